package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Vehiculo;
import mauto.form.FormOr;
import mauto.lang.L;

/**
 * Link to the Vivid workshop data catalogue (vehicle identification, repair times, maintenance),
 * created by App.activarCatalogos when C:/mauto/catalogo/vivid.ok exists; the file exchange is
 * CatalogoExterno's, with files catalogo/vivid.*, the orders "[Open Identification]",
 * "[Open Repairtimes]" and "[Open Maintenance]" and the vehicle's Vivid code. Answer lines:
 *   V;code                               the vehicle identified
 *   R;code;description;hours;price      a labour line; a line without code adds to the one before
 *   M;text                               a maintenance note for the OR's incidents
 * The vehicle code goes to the vehicle form in use (App.dondeEstoy 0: FormVehiculo,
 * 1: FormVehiculoAdd), the lines to the OR in use (App.orDialogActivo).
 */
public class Vivid extends CatalogoExterno
{
   /**
    * Only the first Vivid created is kept, as Gt does.
    */
   static Vivid theInstance = null;

   public Vivid()
   {
      super("vivid", "Vivid");
      // Later instances are built but neither kept nor started on leerComando; getInstance keeps
      // returning the first.
      if (theInstance == null)
      {
         theInstance = this;
         leerComando();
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
      // Decided once: with add, both the vehicle and the answer go to FormVehiculoAdd.
      boolean add = App.dondeEstoy == 1 && App.vehiculoDialogActivo2 != null;
      Vehiculo veh = null;
      if (add) veh = App.vehiculoDialogActivo2.vehActivo;
      else if (App.vehiculoDialogActivo != null) veh = App.vehiculoDialogActivo.vehActivo;

      // orden is passed through unchanged, one of the bracketed orders listed above.
      ArrayList lineas = consulta(orden, veh);
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         // Lines with an empty code are skipped entirely, so vehicle and form keep their code;
         // with several V lines the last one wins.
         if (!c[0].equals("V") || c.length < 2 || c[1].length() == 0) continue;
         if (veh != null)
         {
            veh.codeVivid = c[1];
            // Only a vehicle that passes isOk is saved; otherwise the code is kept in memory only.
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
      // Starting code for labour lines; a V line replaces it only for the lines after it and is
      // not saved on the vehicle.
      String idVeh = or.vehiculo.codeVivid;
      boolean repa = false;
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         if (c[0].equals("V") && c.length >= 2)
         {
            // Even an empty code is taken here.
            idVeh = c[1];
         }
         else if (c[0].equals("R") && c.length >= 5)
         {
            or.lineaVividRepa(idVeh, c[1], c[2], c[3], c[4]);
            // repa records that lineaFinVivid has an operation to close.
            repa = true;
         }
         else if (c[0].equals("M") && c.length >= 2)
         {
            // Maintenance notes alone never trigger lineaFinVivid.
            or.lineaVividMant(c[1]);
         }
      }
      if (repa) or.lineaFinVivid();
   }

   String codigo(Vehiculo veh)
   {
      return veh.codeVivid;
   }
}
