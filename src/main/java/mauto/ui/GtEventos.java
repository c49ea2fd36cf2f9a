/*
 * Handles the COM component's reply event: peticionAtendida fetches the reply with
 * recuperarPeticion, stores its text in Gt's static xml field and then sets obtenido, which ends
 * Gt.realizarConsulta's polling.
 */
package mauto.ui;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class GtEventos
{
   Dispatch gtInterfaz;

	public GtEventos(Dispatch objeto)
	{
		System.out.println("GTEventos creado");
		gtInterfaz = objeto;
	}
   
   public void peticionAtendida(Variant[] arg)
   {
	   System.out.println("Peticion Atendida!");
       try
       {
     	  Variant result = Dispatch.call(gtInterfaz, "recuperarPeticion");
     	  System.out.println("El resultado de la petición:\n" + result.toString());
     	  Gt.getInstance().xml = result.toString();
		  Gt.getInstance().obtenido = true;
       }
       catch (Exception ex)
       {
          ex.printStackTrace();
       }
   }

}
