package mauto.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import mauto.bo.Vehiculo;
import mauto.lang.L;

/**
 * File exchange with an external catalogue program (Tecdoc, Vivid). The first line of
 * catalogo/NAME.ok is the command that starts the program. Each query writes the order to
 * catalogo/NAME.pet (the order, then "matricula=..." and "vehiculo=..." with the vehicle's code in
 * that catalogue), starts the program with the order file and the answer file catalogo/NAME.res as
 * its last two arguments, waits for it to end and reads the answer (UTF-8), one item a line, fields
 * separated by ';'. No answer file means nothing was chosen.
 */
public abstract class CatalogoExterno
{
   /** File name of the catalogue, "tecdoc" or "vivid". */
   String fichero;
   /** Name shown in messages, "TecDoc" or "Vivid". */
   String nombre;
   String comando = "";

   CatalogoExterno(String fichero, String nombre)
   {
      this.fichero = fichero;
      this.nombre = nombre;
   }

   /**
    * Reads the start command from catalogo/NAME.ok; done by the kept instance only.
    */
   void leerComando()
   {
      try
      {
         BufferedReader f = new BufferedReader(new FileReader(App.getRootPath() + "catalogo/" + fichero + ".ok"));
         String l = f.readLine();
         f.close();
         // A missing file or an empty first line leaves comando empty, which consulta reports as a
         // missing start command.
         if (l != null) comando = l.trim();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      System.out.println("DETECTADO CATALOGO " + nombre.toUpperCase(Locale.ROOT) + "!");
   }

   /**
    * The vehicle's code in this catalogue.
    */
   abstract String codigo(Vehiculo veh);

   /**
    * Runs the catalogue with one order and returns the answer lines split in fields; empty when
    * the program could not start or chose nothing.
    */
   ArrayList consulta(String orden, Vehiculo veh)
   {
      ArrayList lineas = new ArrayList();
      if (comando.length() == 0)
      {
         Alert.error(L.t("Catálogo") + " " + nombre + ": " + L.t("falta la orden de arranque en") + " catalogo/" + fichero + ".ok");
         return lineas;
      }
      File pet = new File(App.getRootPath() + "catalogo/" + fichero + ".pet");
      File res = new File(App.getRootPath() + "catalogo/" + fichero + ".res");
      try
      {
         // The old answer is removed first, so a program that writes none is not taken to have
         // answered with the previous query's items.
         res.delete();
         PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(pet), "UTF-8"));
         w.println(orden);
         w.println("matricula=" + (veh == null ? "" : veh.matricula));
         w.println("vehiculo=" + (veh == null ? "" : codigo(veh)));
         w.close();

         ArrayList cmd = new ArrayList();
         // The command is split at whitespace with no quoting, so a path containing spaces becomes
         // several arguments.
         StringTokenizer st = new StringTokenizer(comando);
         while (st.hasMoreTokens()) cmd.add(st.nextToken());
         cmd.add(pet.getAbsolutePath());
         cmd.add(res.getAbsolutePath());
         // The program's output goes straight to this console, so nothing here has to read it.
         Process p = new ProcessBuilder(cmd).inheritIO().start();
         // Blocks the calling thread until the program ends; the exit code is not checked, only
         // whether an answer file exists.
         p.waitFor();

         if (!res.exists()) return lineas;
         BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(res), "UTF-8"));
         String l;
         while ((l = r.readLine()) != null)
         {
            // Blank lines are not items.
            if (l.trim().length() == 0) continue;
            // The -1 limit keeps trailing empty fields: "a;b;;" gives four fields, not two.
            lineas.add(l.split(";", -1));
         }
         r.close();
         // The answer is deleted only after a full read; after an error it stays until the next
         // query deletes it.
         res.delete();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         Alert.error(L.t("Catálogo") + " " + nombre + ": " + ex.getMessage());
      }
      return lineas;
   }
}
