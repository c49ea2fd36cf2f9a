/*
 * Prints one receipt per Efecto from a list into a single PDF. The page format follows the
 * PropsPrint key reciboP: "a" gives a 560 by 300 page with 10-point margins and a new page per
 * receipt, while any other value gives A4 with receipts separated by an underscore rule. Each
 * receipt is a two-column table, logo at left, and at right a stack of nested tables: effect id,
 * place and amount, issue and due dates, a sentence with the amount in words, the client's bank
 * details, and the client's address beside the issuer's name and NIF.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Efecto;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.lang.L;

public class PrintRecibo extends Print {

   Efecto efecto;
   Cliente cliente = new Cliente();
   Banco banco = new Banco();

   public PrintRecibo()
   {
   }

   /**
    * When totalGen is 0 each receipt shows its effect's own iTotal; otherwise every receipt shows
    * totalGen, so two effects of 100 and 50 with totalGen 150 both print 150. pagado switches the
    * wording between will pay and has paid.
    */
   public boolean print(ArrayList listaEfectos,double totalGen,boolean pagado) {
     // Counts receipts so the extra blank line further down is added only to the first one.
     int vBucle = 0;
     double total = 0;
     Observaciones obs = new Observaciones();

     if( Print.getMode()==3 ) return true;

     try
     {
       // Page size and margins are set here, before document.open, so the first page already uses
       // them.
       if( !openDocument(false) ) return false;

       if (PropsPrint.get("reciboP") != null && PropsPrint.get("reciboP").equals("a")) {
           Rectangle pSize = new Rectangle(560f, 300f);
           document.setPageSize(pSize);
       } else {
           Rectangle pSize = PageSize.A4;
           document.setPageSize(pSize);
           document.setMargins(0, 0, 12, 0);
       }

       if (PropsPrint.get("reciboP") != null && PropsPrint.get("reciboP").equals("a")) document.setMargins(10, 10, 10, 10);

       try
       {
          // A failure to open the document returns false without printing anything.
          document.open();
       }
       catch (Exception ex)
       {
          return false;
       }

        // An empty list yields a closed document with no receipts; a null list throws and the
        // outer catch returns false.
        Iterator i = listaEfectos.iterator();
        while (i.hasNext()) {
          Efecto efecto = (Efecto) i.next();
          vBucle++;
          if (totalGen == 0) {
            total = efecto.iTotal;
          } else {
            total = totalGen;
          }

          // cliente is shared across iterations, so it is cleared before each effect's client is
          // loaded.
          cliente.clear();
          cliente.id = efecto.idCliente;
          cliente.get();
          // Each empty domicile field (dc prefix) falls back to the client's main address field.
          if (cliente.dcDireccion.equalsIgnoreCase(""))
            cliente.dcDireccion = cliente.direccion;
          if (cliente.dcNombre.equalsIgnoreCase(""))
            cliente.dcNombre = cliente.nombre;
          if (cliente.dcCp.equalsIgnoreCase(""))
            cliente.dcCp = cliente.cp;
          if (cliente.dcPoblacion.equalsIgnoreCase(""))
            cliente.dcPoblacion = cliente.poblacion;
          if (cliente.dcProvincia.equalsIgnoreCase(""))
            cliente.dcProvincia = cliente.provincia;


         // Relative widths 20:80 hold the logo cell and the data stack.
         PdfPTable outer   = new PdfPTable( 2 );

         outer.getDefaultCell().setPadding(3);
         int[] outerwidths = {20, 80};
         outer.setWidths(outerwidths);
         outer.setWidthPercentage(100);
         outer.getDefaultCell().setBorderWidth(0);

         PdfPTable data   = new PdfPTable( 1 );

         data.getDefaultCell().setPadding(0);
         int[] datawidths = {100};
         data.setWidths(datawidths);
         data.setWidthPercentage(100);
         data.getDefaultCell().setBorderWidth(0);

         PdfPTable d1 = new PdfPTable(3);
         d1.getDefaultCell().setPadding(0);
         int[] d1w = {30, 45, 25};
         d1.setWidths(d1w);
         d1.setWidthPercentage(100);
         d1.getDefaultCell().setBorderWidth(1);

         // The effect id joins kFac, nFac and nSeq with slashes, e.g. A/120/2; the place comes
         // from the default Omision record.
         d1.addCell(casilla(L.t("Efecto"),
                            L.print(efecto.kFac) + "/" + L.print(efecto.nFac) +
                            "/" + L.print(efecto.nSeq)));
         d1.addCell(casilla(L.t("Plaza"),
                            L.print(Omision.getDefaultInstance().poblacion)));
         d1.addCell(casilla(L.t("Importe"), L.printCurrency(total)));

         data.addCell(d1);

         PdfPTable d2 = new PdfPTable(2);
         d2.getDefaultCell().setPadding(0);
         int[] d2w = {50, 50};
         d2.setWidths(d2w);
         d2.setWidthPercentage(100);
         d2.getDefaultCell().setBorderWidth(1);

         d2.addCell(casilla(L.t("Fecha"), L.print(efecto.fecha)));
         d2.addCell(casilla(L.t("Vencimiento"), L.print(efecto.vto)));

         data.addCell(d2);
         N2t n2t = new N2t(0);
         Paragraph p1 = new Paragraph();
         // The payee starts as the Omision name and is replaced by the PFISIC observation text
         // when that text is not blank.
         String persona = Omision.getDefaultInstance().nombre;

           obs.type = "PFISIC";
           obs.key = "PFISIC";
           obs.loc = "_";
           obs.get();
           if (!(obs.txt.trim().equalsIgnoreCase(""))) persona = obs.txt;

         p1.add(W("\n"));
         if (pagado==false) p1.add(W(L.t("Por este documento pagará usted al vencimiento expresado a")+ " "));
         else p1.add(W(L.t("Por este documento ha pagado usted al vencimiento expresado a") + " "));
         p1.add(W(persona + " "));
         p1.add(W(L.t("la cantidad de") + " "));
         // The same total shown in the Importe box is written out in words here.
         p1.add(W(n2t.convertirLetras(total) + " "));
         p1.add(W(L.t("en el domicilio de pago siguiente") + " "));
         data.addCell(p1);

         String personaOEntidad = "";
         String domicilio = "";
         String ccBan = "";
         String ccAge = "";
         String ccCta = "";

         // Bank name, branch and account are filled only when the client has an account number;
         // otherwise the three rows below print empty values.
         if (!cliente.ccCuenta.equalsIgnoreCase("")) {
           personaOEntidad = cliente.ccBanco;
           domicilio = cliente.ccAgencia;
           ccCta = cliente.ccCuenta;
         }

         PdfPTable d3 = new PdfPTable(1);
         d3.getDefaultCell().setPadding(3);
         int[] d3w = {100};
         d3.setWidths(d3w);
         d3.setWidthPercentage(100);
         d3.getDefaultCell().setBorderWidth(1);

         PdfPTable d31 = new PdfPTable(2);
         d31.getDefaultCell().setPadding(0);
         int[] d31w = {30, 70};
         d31.setWidths(d31w);
         d31.setWidthPercentage(100);
         d31.getDefaultCell().setBorderWidth(0);

         d31.addCell(W(L.t("Persona o entidad")));
         d31.addCell(W(personaOEntidad));
         d31.addCell(W(L.t("Domicilio")));
         d31.addCell(W(domicilio));
         d31.addCell(W(L.t("CCC")));
         d31.addCell(W(ccCta));
         d3.addCell(d31);

         data.addCell(W(" "));
         data.addCell(d3);

         // Two columns: the boxed client address and the issuer line on the first row, an empty
         // cell and the issuer NIF on the second.
         PdfPTable d4   = new PdfPTable(2);
         d4.getDefaultCell().setPadding(0);
         int[] d4w = {50, 50};
         d4.setWidths(d4w);
         d4.setWidthPercentage(100);
         d4.getDefaultCell().setBorderWidth(0);

         PdfPTable d40 = new PdfPTable(1);
         d40.getDefaultCell().setPadding(3);
         int[] d40w = {100};
         d40.setWidths(d40w);
         d40.setWidthPercentage(100);
         d40.getDefaultCell().setBorderWidth(1);

         PdfPTable d41 = new PdfPTable(1);
         d41.getDefaultCell().setPadding(0);
         int[] d41w = {100};
         d41.setWidths(d41w);
         d41.setWidthPercentage(100);
         d41.getDefaultCell().setBorderWidth(0);

         if (cliente.dcDireccion.equalsIgnoreCase(""))
           cliente.dcDireccion = cliente.direccion;
         if (cliente.dcNombre.equalsIgnoreCase(""))
           cliente.dcNombre = cliente.nombre;
         if (cliente.dcCp.equalsIgnoreCase(""))
           cliente.dcCp = cliente.cp;
         if (cliente.dcPoblacion.equalsIgnoreCase(""))
           cliente.dcPoblacion = cliente.poblacion;
         if (cliente.dcProvincia.equalsIgnoreCase(""))
           cliente.dcProvincia = cliente.provincia;
         d41.addCell(W(cliente.dcNombre));
         d41.addCell(W(cliente.dcDireccion));
         d41.addCell(W(cliente.dcCp + " " + cliente.dcPoblacion));
         d41.addCell(W(cliente.dcProvincia));
         d40.addCell(d41);
         d4.addCell(d40);
         d4.addCell(W(" P.P." + Omision.getDefaultInstance().nombre));
         d4.addCell("");
         d4.addCell(W("             NIF :"+Omision.getDefaultInstance().nif));


         data.addCell(W(" "));
         data.addCell(W(" "));
         data.addCell(W(" "));
         data.addCell(W(" "));

         data.addCell(d4);

         data.addCell(W(" "));
         data.addCell(W(" "));
         data.addCell(W(" "));
         data.addCell(W(" "));

         // The extra blank cell is added only on the first receipt and only when reciboP is set to
         // something other than "a"; when reciboP is absent it is not added.
         if (PropsPrint.get("reciboP") != null &&  PropsPrint.get("reciboP").equals("a") == false) {
           if (vBucle == 1) data.addCell(W(" "));
         }
         outer.getDefaultCell().setVerticalAlignment(4);
         outer.getDefaultCell().setHorizontalAlignment(0);

         // The logo is shown unless kFac starts with "-"; the empty cell keeps the data in the
         // second column.
         if (efecto.kFac.startsWith("-") == false)
             outer.addCell(imagotipoR);
         else
             outer.addCell("");

         outer.addCell(data);
         document.add(outer);
          // In format "a" each receipt gets its own page; otherwise an underscore rule divides
          // consecutive receipts.
          if (PropsPrint.get("reciboP") != null &&  PropsPrint.get("reciboP").equals("a")) document.newPage();
         else
           document.add(W("___________________________________________________________________________________________________________"));
        }

       closeDocument();
       return true;
     }
     catch (Exception ex)
     {
       ex.printStackTrace();
       // An exception is printed and false is returned, so callers see the failure.
       return false;
     }
  }


 /**
  * Builds a two-column 40:60 box with the title left and the value right-aligned; any exception is
  * ignored and the table is returned as built so far.
  */
 public PdfPTable casilla(String title, String value) {
   PdfPTable d   = new PdfPTable(2);
   try {
     d.getDefaultCell().setPadding(3);
     int[] dw = {40, 60};
     d.setWidths(dw);
     d.setWidthPercentage(100);
     d.getDefaultCell().setBorderWidth(0);

     d.addCell(W(title));
     d.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
     d.addCell(W(value));

   } catch (Exception e) {
   }
    return d;
 }

  /**
   * Same as casilla but in one column, so the right-aligned value falls on a second row below the
   * title.
   */
  public PdfPTable kasilla(String title, String value) {
    PdfPTable d   = new PdfPTable(1);
    try {
      d.getDefaultCell().setPadding(3);
      int[] dw = {100};
      d.setWidths(dw);
      d.setWidthPercentage(100);
      d.getDefaultCell().setBorderWidth(0);

      d.addCell(W(title));
      d.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
      d.addCell(W(value));

    } catch (Exception e) {
    }
    return d;
  }

 }
