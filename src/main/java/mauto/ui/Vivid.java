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
 * Link to the Vivid workshop data catalogue (vehicle identification, repair times, maintenance),
 * created by App.activarCatalogos when C:/mauto/catalogo/vivid.ok exists; the first line of that
 * file is the command that starts the catalogue program.
 *
 * Each query writes the order ("[Open Identification]", "[Open Repairtimes]",
 * "[Open Maintenance]"), then "matricula=..." and "vehiculo=..." with the vehicle's Vivid code, to
 * catalogo/vivid.pet, starts the program with the order file and the answer file
 * catalogo/vivid.res as its last two arguments, waits for it to end and reads the answer (UTF-8),
 * one item a line, fields separated by ';':
 *   V;code                               the vehicle identified
 *   R;code;description;hours;price      a labour line; a line without code adds to the one before
 *   M;text                               a maintenance note for the OR's incidents
 * No answer file means nothing was chosen. The vehicle code goes to the vehicle form in use
 * (App.dondeEstoy 0: FormVehiculo, 1: FormVehiculoAdd), the lines to the OR in use
 * (App.orDialogActivo).
 */
public class Vivid
{
   /**
    * Only the first Vivid created is kept, as Gt does.
    */
   static Vivid theInstance = null;
   String comando = "";

   public Vivid()
   {
      if (theInstance == null)
      {
         theInstance = this;
         try
         {
            BufferedReader f = new BufferedReader(new FileReader(App.getRootPath() + "catalogo/vivid.ok"));
            String l = f.readLine();
            f.close();
            if (l != null) comando = l.trim();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
         System.out.println("DETECTADO CATALOGO VIVID!");
      }
   }

   public static Vivid getInstance()
   {
      return theInstance;
   }

   /**
    * Vehicle identification: the code is stored on the vehicle of the form in use (saved at once
    * when the vehicle exists) and shown by the form.
    */
   public void doVehicle(String orden)
   {
      boolean add = App.dondeEstoy == 1 && App.vehiculoDialogActivo2 != null;
      Vehiculo veh = null;
      if (add) veh = App.vehiculoDialogActivo2.vehActivo;
      else if (App.vehiculoDialogActivo != null) veh = App.vehiculoDialogActivo.vehActivo;

      ArrayList lineas = consulta(orden, veh);
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         if (!c[0].equals("V") || c.length < 2 || c[1].length() == 0) continue;
         if (veh != null)
         {
            veh.codeVivid = c[1];
            if (veh.isOk()) veh.put();
         }
         if (add) App.vehiculoDialogActivo2.setCodeVivid(c[1]);
         else if (App.vehiculoDialogActivo != null) App.vehiculoDialogActivo.setCodeVivid(c[1]);
      }
   }

   /**
    * Labour times or maintenance for the OR in use: labour lines become operations of the OR,
    * maintenance notes go to its incidents. The last operation is written by lineaFinVivid, which
    * is called only when some labour line came.
    */
   public void doLineas(String orden)
   {
      FormOr or = App.orDialogActivo;
      if (or == null)
      {
         Alert.error(L.t("No hay ninguna orden de reparación activa"));
         return;
      }
      ArrayList lineas = consulta(orden, or.vehiculo);
      String idVeh = or.vehiculo.codeVivid;
      boolean repa = false;
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         if (c[0].equals("V") && c.length >= 2)
         {
            idVeh = c[1];
         }
         else if (c[0].equals("R") && c.length >= 5)
         {
            or.lineaVividRepa(idVeh, c[1], c[2], c[3], c[4]);
            repa = true;
         }
         else if (c[0].equals("M") && c.length >= 2)
         {
            or.lineaVividMant(c[1]);
         }
      }
      if (repa) or.lineaFinVivid();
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
         Alert.error(L.t("Catálogo") + " Vivid: " + L.t("falta la orden de arranque en") + " catalogo/vivid.ok");
         return lineas;
      }
      File pet = new File(App.getRootPath() + "catalogo/vivid.pet");
      File res = new File(App.getRootPath() + "catalogo/vivid.res");
      try
      {
         res.delete();
         PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(pet), "UTF-8"));
         w.println(orden);
         w.println("matricula=" + (veh == null ? "" : veh.matricula));
         w.println("vehiculo=" + (veh == null ? "" : veh.codeVivid));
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
         Alert.error(L.t("Catálogo") + " Vivid: " + ex.getMessage());
      }
      return lineas;
   }
}
