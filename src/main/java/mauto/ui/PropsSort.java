package mauto.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import mauto.bo.Entrada;

/**
 * Encapsula la lógica de acceso a las propiedades de la estadística. Se basa en el uso de la clase PropertiesSort
 * Su uso se prevé con métodos estáticos. El nombre del fichero de datos se almacena como propiedad en PropsTemp.
 */
public class PropsSort {
  static PropertiesSort props=new PropertiesSort();

	private void PropsSort() {
	}

  /**
   * Escribe las propiedades en el fichero destino
   */
  public synchronized static void store()
  {
  try
       {
        // The file name comes from PropsTemp "estad"; if it is not set, the exception is ignored
        // and nothing is written.
        OutputStream out = new FileOutputStream (PropsTemp.get("estad"));
        props.store(out,null);
        out.close();
       }
  catch(Exception e)
       { e.toString();
       }
  }
  

  /**
   * Genera el nombre del fichero de estadística, borrando el anterior si existe, y vacía la lista
   * @param title IN: título que forma parte del nombre del fichero
   */
  public static void generaEstad(String title)
  {
	  //	generamos el temporal
	  String fichero = "temp/e" + title + ".txt";
		// borro el fichero de estadística anterior
		if(PropsTemp.get("estad")!=null){
			// Deletion goes through App.getRootPath(), but store opens the name unprefixed.
			File fEst = new File(App.getRootPath()+PropsTemp.get("estad"));
			if(fEst.exists())
				fEst.delete();
		}
		// The relative name, such as temp/eVentas.txt for the title Ventas, is saved for store.
		PropsTemp.set("estad", fichero);
		props.clear();
  }
  
  /**
   * Borra la Lista
   */
  public static void clearEstad()
  {
		props.clear();
  }
  
  /**
   * Recupera la propiedad demandada
   * @param key IN: código de la propiedad
   * @return valor de la propiedad o vacío si no existe
   */
  public static String get(String key)
  {
    // A missing key returns an empty text, so a lookup never gives null.
    String resultado = "";
     resultado = props.getProperty(key);
    if(resultado==null)
    	resultado= "";
     return resultado;
  }

  /**
   * Establece el valor de una propiedad
   * @param key IN: código de la propiedad
   * @param value IN: valor de la propiedad
   * @return OBJECT: valor de la propiedad establecida
   */
  public synchronized static Object set(String key, String value)
  {
	Entrada par = new Entrada();
	// Any earlier entry for the key is removed first, so each key appears once in the list.
	par = props.getProperty2(key);
	if(par!=null)
		props.removeKey(par);
    return props.setProperty(key,value);
  }

  /**
   * Devuelve la Lista
   */
  public synchronized static ArrayList getLista()
  {
    return props.getLista();
  }
  
  /**
   * accesor de datos en un string con separador
   * @param valor IN: string con datos separados con "|"
   * @param sep IN: separador
   * @param posicion IN: posicion del que se quiere el valor
   * @return dato SALIDA
   */
  public synchronized static String getDatos(String valor, String sep,int posicion){
    // Empty fields are skipped, so "a||b" with "|" gives the list [a, b].
    ArrayList lista = new ArrayList(); 
    String subvalor = "";
    // The results of trim are thrown away; valor and sep are not changed.
    valor.trim();
    sep.trim();
    for(int i=0;i<valor.length();i++){
      // Compares one character at a time, so only a single-character separator can match.
      if(!valor.substring(i,i+1).equals(sep))
        subvalor = subvalor + valor.substring(i,i+1);
      else{
          if(!subvalor.equals(""))
            lista.add(subvalor);
          subvalor = "";
      }
    }
    if(!subvalor.equals(""))
      lista.add(subvalor);
    // A negative position returns a marker text, not an exception.
    if(posicion<0)
    	return "pos invalida";
    // A position past the end returns a single space. For example, position 2 on "a|b" gives " ".
    if(posicion>=lista.size()){
        System.out.println("acceso dato outrange");
    	return " ";
    }
      
    return (String)lista.get(posicion);
  }
  
}// end class
