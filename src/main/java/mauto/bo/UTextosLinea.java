/*
 * Holds the three line description texts as static strings, filled by loadText from the accounting
 * groups named in the default Omision, with translated fixed words when a group has no text.
 */
package mauto.bo;

import mauto.lang.L;

// Todos los textos de apunte
public class UTextosLinea
{
   public static String textoRecambios; // Descripcion de linea
   public static String textoOperaciones; // Descripcion de linea
   public static String textoExternos; // Descripcion de linea

   private static GrupoContable gc = new GrupoContable();
   static Omision omi = Omision.getDefaultInstance();
   /**
    * Must run before the texts are read, since until then they are null.
    */
   public static void loadText()
   {
      gc.id = omi.idGcRecambios;
      gc.get();

      if(gc.txt.equalsIgnoreCase(""))gc.txt=L.t("Recambios");

      textoRecambios = gc.txt;

      gc.id = omi.idGcOperaciones;
      gc.get();
      if(gc.txt.equalsIgnoreCase(""))gc.txt=L.t("Mano de obra");

      textoOperaciones = gc.txt;

      gc.id = omi.idGcExternos;
      gc.get();
      if(gc.txt.equalsIgnoreCase(""))gc.txt=L.t("Trabajos externos");

      textoExternos = gc.txt;
   }


}
