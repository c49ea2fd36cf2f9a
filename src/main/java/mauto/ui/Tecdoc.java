package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Vehiculo;
import mauto.form.FormOr;
import mauto.lang.L;

/**
 * Link to the TecDoc parts catalogue, created by App.activarCatalogos when
 * C:/mauto/catalogo/tecdoc.ok exists; the file exchange is CatalogoExterno's, with files
 * catalogo/tecdoc.*, orders in brackets and the vehicle's TecDoc code. Answer lines:
 *   V;code;make;model;type;year             the vehicle chosen
 *   A;reference;description;quantity;price  a part of the basket, quantity and price in hundredths
 * The vehicle goes to the vehicle form in use (App.dondeEstoy 0: FormVehiculo,
 * 1: FormVehiculoAdd), the basket to the OR in use (App.orDialogActivo).
 */
public class Tecdoc extends CatalogoExterno
{
   /**
    * Only the first Tecdoc created is kept, as Gt does.
    */
   static Tecdoc theInstance = null;

   public Tecdoc()
   {
      super("tecdoc", "TecDoc");
      // Later instances are built but neither kept nor started on leerComando; getInstance keeps
      // returning the first.
      if (theInstance == null)
      {
         theInstance = this;
         leerComando();
      }
   }

   public static Tecdoc getInstance()
   {
      // null until the first Tecdoc is built.
      return theInstance;
   }

   /**
    * Vehicle identification: the code chosen is stored on the vehicle of the form in use (saved at
    * once when the vehicle exists) and the form shows it with the make, model, type and year.
    */
   public void doVehicle()
   {
      // Decided once: with add, both the vehicle and the answer go to FormVehiculoAdd.
      boolean add = App.dondeEstoy == 1 && App.vehiculoDialogActivo2 != null;
      Vehiculo veh = null;
      if (add) veh = App.vehiculoDialogActivo2.vehActivo;
      else if (App.vehiculoDialogActivo != null) veh = App.vehiculoDialogActivo.vehActivo;

      ArrayList lineas = consulta("[Vehiculo]", veh);
      for (Iterator i = lineas.iterator(); i.hasNext();)
      {
         String[] c = (String[]) i.next();
         // Other line kinds and short V lines are skipped; with several V lines the last one wins.
         if (!c[0].equals("V") || c.length < 6) continue;
         // An empty code leaves the vehicle as it is, but the form still receives the answer's
         // fields.
         if (veh != null && c[1].length() > 0)
         {
            veh.codeTekdok = c[1];
            // Only a vehicle that passes isOk is saved; otherwise the code is kept in memory only.
            if (veh.isOk()) veh.put();
         }
         if (add)
         {
            // The form is updated even when no vehicle was found to store the code on.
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
      // Called even when no part came, unlike Vivid's lineaFinVivid.
      or.lineaFinTecdoc();
   }

   String codigo(Vehiculo veh)
   {
      return veh.codeTekdok;
   }
}
