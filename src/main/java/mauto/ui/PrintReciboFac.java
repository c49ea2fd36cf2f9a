/*
 * Builds a PDF of payment receipts, one page for each invoice in the given list, each showing the
 * invoice reference, town and amount, the dates, a payment sentence, the client's bank details and
 * the client's delivery address. For each invoice the shared cliente and documento objects are
 * reloaded by id. The document's tax id then sets the esB flag, which decides whether the issuing
 * company's name and NIF appear. Layout is nested PdfPTables: a two-column outer table holds the
 * logo and a one-column data table, which stacks the boxed sections built with casilla. The
 * reciboP print property picks the page size and whether a separator line follows each receipt.
 */
package mauto.ui;

import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Documento;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.lang.L;

public class PrintReciboFac extends Print {

 Factura factura;
 /**
  * The same cliente, banco and documento objects serve every invoice in the list; cliente is
  * cleared and reloaded per invoice, while documento only gets a new id and another get call.
  */
 Cliente cliente = new Cliente();
 Banco banco = new Banco();
 Documento documento = new Documento();
 
 public PrintReciboFac () {
 }
 
 /** Imprime los Recibos generados desde factura */
 public boolean print (ArrayList listaFacturas,double importe) {
  try {
   // Mode 3 returns success at once and writes nothing; the document is not even opened.
   if (Print.getMode() == 3) return true;
   if (!openDocument(false)) return false;
   // reciboP equal to "a" selects a 560 by 300 point page with 10-point margins; any other value,
   // or no value, uses A4 with only a 12-point top margin. The same test later decides whether a
   // separator line is drawn after each receipt.
   if ( PropsPrint.get("reciboP")!=null && PropsPrint.get("reciboP").equals("a")) {
    Rectangle pSize = new Rectangle (560,300);
    document.setPageSize(pSize);
    document.setMargins(10, 10, 10, 10);
   } else {
    Rectangle pSize = PageSize.A4;
    document.setPageSize(pSize);
    document.setMargins(0, 0, 12, 0);
   }
   try {
    // Page size and margins are set before open so they apply from the first page; if open fails,
    // false is returned without closing.
    document.open();
   } catch (Exception ex) {return false;}
   Factura factura;
   for (Iterator i = listaFacturas.iterator(); i.hasNext();) {
    factura = (Factura)i.next();
    // Cleared first because the one shared cliente object is reused for every invoice in the list.
    cliente.clear();
    cliente.id = factura.idCliente;
    cliente.get();
    documento.id = factura.id;
    documento.get();
    // esB is reset for each invoice and set to 1 only when the document loads and its tax id
    // equals "00010"; with esB 1 the company name, the P.P. line and the NIF line are left out.
    esB = 0;
    if ( (documento.isOk()) && (documento.idImpuesto.equalsIgnoreCase("00010")))
      esB = 1;
    // Empty delivery fields fall back one by one to the client's main address, e.g. an empty dcCp
    // with cp 28001 prints 28001.
    if (cliente.dcDireccion.equalsIgnoreCase("")) cliente.dcDireccion = cliente.direccion;
    if (cliente.dcNombre.equalsIgnoreCase(""))    cliente.dcNombre   = cliente.nombre;
    if (cliente.dcCp.equalsIgnoreCase(""))        cliente.dcCp       = cliente.cp;
    if (cliente.dcPoblacion.equalsIgnoreCase("")) cliente.dcPoblacion= cliente.poblacion;
    if (cliente.dcProvincia.equalsIgnoreCase("")) cliente.dcProvincia= cliente.provincia;
    // Outer row splits 20% for the logo and 80% for the data column, with no default border so
    // only the inner boxes draw lines.
    PdfPTable outer = new PdfPTable(2);
    outer.getDefaultCell().setPadding(3);
    {
     int[] outerwidths = {20, 80};
     outer.setWidths(outerwidths);
     outer.setWidthPercentage(100);
     outer.getDefaultCell().setBorderWidth(0);
    }
    PdfPTable data = new PdfPTable(1);
    data.getDefaultCell().setPadding(0);
    {
     int[] datawidths = {100};
     data.setWidths(datawidths);
     data.setWidthPercentage(100);
     data.getDefaultCell().setBorderWidth(0);
    }
 /// CASILLAS efecto plaza e importe -------------------------//
    PdfPTable d1 = new PdfPTable(3);
    d1.getDefaultCell().setPadding(0);
    {
     int[] d1w = {25, 50, 25};
     d1.setWidths(d1w);
     d1.setWidthPercentage(100);
     d1.getDefaultCell().setBorderWidth(1);
    }
    // Efecto shows kFac/nFac, Plaza the default Omision town, and Importe the importe argument,
    // which is the same value for every invoice in the list.
    d1.addCell(casilla(L.t("Efecto"),L.print(factura.kFac)+"/"+L.print(factura.nFac)));
    d1.addCell(casilla(L.t("Plaza"),L.print(mauto.bo.Omision.getDefaultInstance().poblacion)));
    d1.addCell(casilla(L.t("Importe"),L.printCurrency(importe)));
    data.addCell(d1);
 // CASILLAS de Fecha y Vencimiento--------------------------- //
    PdfPTable d2 = new PdfPTable(2);
    d2.getDefaultCell().setPadding(0);
    {
     int[] d2w = {50, 50};
     d2.setWidths(d2w);
     d2.setWidthPercentage(100);
     d2.getDefaultCell().setBorderWidth(1);
    }
    d2.addCell(casilla(L.t("Fecha"),L.print(factura.fecha)));
    d2.addCell(casilla(L.t("Vencimiento"),L.print(factura.fecha)));
    data.addCell(d2);
 // PARRAFO por este documento--------------------------------//
    N2t n2t = new N2t(0);
    Paragraph p1 = new Paragraph (); {
     p1.add(W("\n"));
     // The sentence reads: payment phrase, then the company name unless esB is 1, then the amount
     // as text from N2t.convertirLetras, then the payment-address phrase.
     p1.add(W(L.t("Por este documento ha pagado usted al vencimiento expresado a")+" "));
     if (esB!=1) {
       p1.add(W(mauto.bo.Omision.getDefaultInstance().nombre+" "));
     }
     p1.add(W(L.t("la cantidad de")+" "));
     p1.add(W(n2t.convertirLetras(importe)+" "));
     p1.add(W(L.t("en el domicilio de pago siguiente")+" "));
    }
    data.addCell(p1);
 // Datos bancarios-------------------------------------------//
    String personaOEntidad = "";
    String domicilio       = "";
    String ccCta           = "";
    // Bank fields are filled only when the client has an account number; otherwise the labels
    // still print with blank values.
    if (!cliente.ccCuenta.equalsIgnoreCase("")) {
     personaOEntidad = cliente.ccBanco;
     domicilio       = cliente.ccAgencia;
     ccCta           = cliente.ccCuenta;
    }
    PdfPTable d3 = new PdfPTable(1);
    d3.getDefaultCell().setPadding(3);
    {
      int[] d3w = {100};
      d3.setWidths(d3w);
      d3.setWidthPercentage(100);
      d3.getDefaultCell().setBorderWidth(1);
    }
    // A 30/70 label and value grid placed inside the bordered single-cell d3, so one border
    // surrounds all three rows.
    PdfPTable d31 = new PdfPTable(2);
    {
      d31.getDefaultCell().setPadding(0);
      int[] d31w = {30, 70};
      d31.setWidths(d31w);
      d31.setWidthPercentage(100);
      d31.getDefaultCell().setBorderWidth(0);
    }
    d31.addCell(W(L.t("Persona o entidad")));
    d31.addCell(W(personaOEntidad));
    d31.addCell(W(L.t("Domicilio")));
    d31.addCell(W(domicilio));
    d31.addCell(W(L.t("CCC")));
    d31.addCell(W(ccCta));
    d3.addCell(d31);
    data.addCell(W(" "));
    data.addCell(d3);
    PdfPTable d4 = new PdfPTable(2);
    {
      d4.getDefaultCell().setPadding(0);
      int[] d4w = {50, 50};
      d4.setWidths(d4w);
      d4.setWidthPercentage(100);
      d4.getDefaultCell().setBorderWidth(0);
    }
    PdfPTable d40 = new PdfPTable(1);
    {
      d40.getDefaultCell().setPadding(3);
      int[] d40w = {100};
      d40.setWidths(d40w);
      d40.setWidthPercentage(100);
      d40.getDefaultCell().setBorderWidth(1);
    }
    PdfPTable d41 = new PdfPTable(1);
    {
      d41.getDefaultCell().setPadding(0);
      int[] d41w = {100};
      d41.setWidths(d41w);
      d41.setWidthPercentage(100);
      d41.getDefaultCell().setBorderWidth(0);
    }
    if (cliente.dcDireccion.equalsIgnoreCase("")) cliente.dcDireccion = cliente.direccion;
    if (cliente.dcNombre.equalsIgnoreCase(""))    cliente.dcNombre   = cliente.nombre;
    if (cliente.dcCp.equalsIgnoreCase(""))        cliente.dcCp       = cliente.cp;
    if (cliente.dcPoblacion.equalsIgnoreCase("")) cliente.dcPoblacion= cliente.poblacion;
    if (cliente.dcProvincia.equalsIgnoreCase("")) cliente.dcProvincia= cliente.provincia;
    d41.addCell(W(cliente.dcNombre));
    d41.addCell(W(cliente.dcDireccion));
    d41.addCell(W(cliente.dcCp+" "+cliente.dcPoblacion));
    d41.addCell(W(cliente.dcProvincia));
    // d41 holds the address lines and d40 wraps them in a bordered box that becomes the left cell
    // of d4.
    d40.addCell(d41);
    d4.addCell(d40);
    // With esB not 1, d4 gets four cells (address box, P.P. line, empty cell, NIF line), making
    // two full rows. With esB 1 it gets only the box and the empty cell, one row, and blank rows
    // go to data instead.
    if (esB!=1)  {
       d4.addCell(W(" P.P. "+mauto.bo.Omision.getDefaultInstance().nombre));
    } else {
       data.addCell(W(" "));
    }
    d4.addCell("");
    if (esB!=1) {
       d4.addCell(W("             NIF :"+mauto.bo.Omision.getDefaultInstance().nif));
    } else {
       data.addCell(W(" "));
    }
    data.addCell(W(" "));
    data.addCell(W(" "));
    data.addCell(W(" "));
    data.addCell(W(" "));
    data.addCell(d4);
    data.addCell(W(" "));
    data.addCell(W(" "));
    data.addCell(W(" "));
    data.addCell(W(" "));

    outer.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
    outer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
    // Invoices whose kFac starts with "-" get an empty cell instead of the logo, which keeps the
    // outer row at two cells.
    if (!factura.kFac.startsWith("-"))
      outer.addCell(imagotipoR);
    else
      outer.addCell("");
    outer.addCell(data);
    document.add(outer);
    if ( PropsPrint.get("reciboP")!=null && PropsPrint.get("reciboP").equals("a")) {
    } else {
      document.add(W("___________________________________________________________________________________________________________"));
    }
    // Each invoice ends its own page, so the output holds one receipt per page.
    document.newPage();
   }
   closeDocument();
  } catch (Exception ex) {
   ex.printStackTrace();
   return false;
  }
  return true;
 }

 /** Devuelve una casilla del Recibo */
 public  PdfPTable casilla(String title,String value) {
  PdfPTable d = new PdfPTable (2);
  try {
   d.getDefaultCell().setPadding(3);
   int[] dw = {40, 60};
   d.setWidths(dw);
   d.setWidthPercentage(100);
   d.getDefaultCell().setBorderWidth(0);
   d.addCell(W(title));
   d.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
   d.addCell(W(value));
  } catch (Exception ex) {}
  return d;
 }
 
 /** Devuelve una casilla del Recibo */
 public  PdfPTable kasilla(String title,String value) {
  PdfPTable d = new PdfPTable(1);
  try {
   d.getDefaultCell().setPadding(3);
   int[] dw = {100};
   d.setWidths(dw);
   d.setWidthPercentage(100);
   d.getDefaultCell().setBorderWidth(0);
   d.addCell(W(title));
   d.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
   d.addCell(W(value));
  } catch (Exception ex) {}
  return d;
 }
}
