package mauto.ui;

import java.io.FileOutputStream;
import java.io.OutputStream;

import mauto.lang.L;

/**
 * Encapsula la lógica de acceso a las propiedades del fichero temporal. Se basa en el uso de la clase Properties de Java
 * Su uso se prevé con métodos estáticos. El nombre del fichero de datos se almacena como propiedad.
 */
public class PropsTemp {
  /**
   * Holds the temporary file name under "temp" along with the other values.
   */
  static java.util.Properties props=new java.util.Properties();

	private void PropsTemp() {
	}

  /**
   * Escribe las propiedades en el fichero destino
   */
  public synchronized static void store()
  {
  try
       {
        // Writes to the file named by "temp"; if generaTemp has not run, the error is ignored.
        OutputStream out = new FileOutputStream (get("temp"));
        props.store(out,null);
        out.close();
       }
  catch(Exception e)
       { e.toString();
       }
  }
  

  /**
   * Genera el nombre del fichero temporal y lo guarda en la propiedad "temp"
   */
  public static void generaTemp()
  {
	  //	generamos el temporal
	  String fichero = "temp/u" + L.printTime3() + ".txt";
		PropsTemp.set("temp", fichero);		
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
  public static String get(String key,String defaultValue)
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
