package mauto.ui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encapsula la lógica de acceso a las propiedades de la impresora. Se basa en el uso de la clase Properties de Java
 * Su uso se prevé con métodos estáticos; los métodos que cargan, graban o modifican están sincronizados.
 * 
 */

public class PropsPrint {
  /**
   * A separate table for printer settings, kept apart from Props.
   */
  static java.util.Properties props=new java.util.Properties();

	private void PropsPrint() {
	}

  /**
   * Escribe las propiedades en el fichero destino
   */
  public synchronized static void store()
  {
  try
       {
        // The path is relative to the working directory. Errors are ignored without a message.
        OutputStream out = new FileOutputStream ("impreso.properties");
        props.store(out,null);
        out.close();
       }
  catch(Exception e)
       { e.toString();
       }
  }
  
  /**
   * Carga las propiedades desde el fichero 
   */
  public synchronized static void load()
  {
  try
       {
        // If the file is missing, the earlier values stay and nothing is reported.
        InputStream in = new FileInputStream ("impreso.properties");
        props.load(in);
        in.close();
       }
  catch(Exception e)
       { e.toString();
       }
  }

  /**
   * Recupera la propiedad demandada
   * @param key IN: código de la propiedad
   * @return valor de la propiedad o null si no existe
   */
  public static String get(String key)
  {
     return props.getProperty(key);
  }
  
  /**
   * Recupera la propiedad demandada, con posibilidad de especificar un defecto
   * @param key IN: código de la propiedad
   * @param defaultValue IN: valor por defecto de la propiedad
   * @return valor de la propiedad o valor por defecto
   */
  public static String get(String key , String defaultValue)
  {
     return props.getProperty(key,defaultValue);
  }
  
  /**
   * Establece el valor de una propiedad
   * @param key IN: código de la propiedad
   * @param value IN: valor de la propiedad
   * @return OBJECT: valor anterior de la propiedad
   */
  public synchronized static Object set(String key, String value)
  {
     return props.setProperty(key,value);
  } 
  
  
} // end class
