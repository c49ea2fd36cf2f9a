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
import java.util.Iterator;
import java.util.StringTokenizer;

import mauto.bo.Vehiculo;
import mauto.form.FormOr;
import mauto.lang.L;

/**
 * Link to the TecDoc parts catalogue, created by App.activarCatalogos when
 * C:/mauto/catalogo/tecdoc.ok exists; the first line of that file is the command that starts the
 * catalogue program.
 *
 * Each query writes the order to catalogo/tecdoc.pet (the order in brackets, then
 * "matricula=..." and "vehiculo=..." with the vehicle's TecDoc code), starts the program with the
 * order file and the answer file catalogo/tecdoc.res as its last two arguments, waits for it to
 * end and reads the answer (UTF-8), one item a line, fields separated by ';':
 *   V;code;make;model;type;year             the vehicle chosen
 *   A;reference;description;quantity;price  a part of the basket, quantity and price in hundredths
 * No answer file means nothing was chosen. The vehicle goes to the vehicle form in use
 * (App.dondeEstoy 0: FormVehiculo, 1: FormVehiculoAdd), the basket to the OR in use
 * (App.orDialogActivo).
 */
public class Tecdoc
{
   /**
    * Only the first Tecdoc created is kept, as Gt does.
    */
   static Tecdoc theInstance = null;
   String comando = "";

   public Tecdoc()
   {
      if (theInstance == null)
      {
         theInstance = this;
         try
         {
            BufferedReader f = new BufferedReader(new FileReader(App.getRootPath() + "catalogo/tecdoc.ok"));
            String l = f.readLine();
            f.close();
            if (l != null) comando = l.trim();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
         System.out.println("DETECTADO CATALOGO TECDOC!");
      }
   }

   public static Tecdoc getInstance()
   {
      return theInstance;
   }

   /**
    * Vehicle identification: the code chosen is stored on the vehicle of the form in use (saved at
    * once when the vehicle exists) and the form shows it with the make, model, type and year.
    */
   public void doVehicle()
   {
      boolean add = App.dondeEstoy == 1 && App.vehiculoDialogActivo2 != null;
      Vehiculo veh = null;
      if (add) veh = App.vehiculoDialogActivo2.vehActivo;
      else if (App.vehiculoDialogActivo != null) veh = App.vehiculoDialogActivo.vehActivo;

      ArrayList lineas = consulta("[Vehiculo]", veh);
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         if (!c[0].equals("V") || c.length < 6) continue;
         if (veh != null && c[1].length() > 0)
         {
            veh.codeTekdok = c[1];
            if (veh.isOk()) veh.put();
         }
         if (add)
         {
            App.vehiculoDialogActivo2.setCodeTekdok(c[1]);
            App.vehiculoDialogActivo2.setCodeTekdok(c[2], c[3], c[4], c[5]);
         }
         else if (App.vehiculoDialogActivo != null)
         {
            App.vehiculoDialogActivo.setCodeTekdok(c[1]);
            App.vehiculoDialogActivo.setCodeTekdok(c[2], c[3], c[4], c[5]);
         }
      }
   }

   /**
    * Parts basket for the OR in use: each part becomes a spare-part line of the OR.
    */
   public void doCestaCompra()
   {
      FormOr or = App.orDialogActivo;
      if (or == null)
      {
         Alert.error(L.t("No hay ninguna orden de reparación activa"));
         return;
      }
      ArrayList lineas = consulta("[CestaCompra]", or.vehiculo);
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         if (!c[0].equals("A") || c.length < 5) continue;
         or.lineaTecdoc(c[1], c[2], c[3], c[4]);
      }
      or.lineaFinTecdoc();
   }

   /**
    * Runs the catalogue with one order and returns the answer lines split in fields; empty when
    * the program could not start or chose nothing.
    */
   ArrayList consulta(String orden, Vehiculo veh)
   {
      ArrayList lineas = new ArrayList();
      if (comando.length() == 0)
      {
         Alert.error(L.t("Catálogo") + " TecDoc: " + L.t("falta la orden de arranque en") + " catalogo/tecdoc.ok");
         return lineas;
      }
      File pet = new File(App.getRootPath() + "catalogo/tecdoc.pet");
      File res = new File(App.getRootPath() + "catalogo/tecdoc.res");
      try
      {
         res.delete();
         PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(pet), "UTF-8"));
         w.println(orden);
         w.println("matricula=" + (veh == null ? "" : veh.matricula));
         w.println("vehiculo=" + (veh == null ? "" : veh.codeTekdok));
         w.close();

         ArrayList cmd = new ArrayList();
         StringTokenizer st = new StringTokenizer(comando);
         while (st.hasMoreTokens()) cmd.add(st.nextToken());
         cmd.add(pet.getAbsolutePath());
         cmd.add(res.getAbsolutePath());
         Process p = new ProcessBuilder(cmd).inheritIO().start();
         p.waitFor();

         if (!res.exists()) return lineas;
         BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(res), "UTF-8"));
         String l;
         while ((l = r.readLine()) != null)
         {
            if (l.trim().length() == 0) continue;
            lineas.add(l.split(";", -1));
         }
         r.close();
         res.delete();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         Alert.error(L.t("Catálogo") + " TecDoc: " + ex.getMessage());
      }
      return lineas;
   }
}
