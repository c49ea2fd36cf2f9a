/*
 * Prints the payable bills of one bank remittance as a PDF report written to spool/relBacPago.pdf.
 * It loads the bank for its name, fetches the bills for that bank and remittance number in kfac,
 * nfac, nseq order, and uses the first bill's remittance date as the report's title date. One row
 * is added per bill, then a totals row with the count and the sum. Each row takes the town from
 * the supplier looked up by idProveedor and shows the supplier's own invoice reference rather than
 * an account number.
 */
package mauto.ui;

import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.bo.Banco;
import mauto.bo.EfectoPago;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.server.S;

/**
 * Imprime  una Remesa de efectosPago.
 */
public class PrintRemesaPago extends PrintReport {
 
 ArrayList losEfectos;
 EfectoPago    efectoPago = new EfectoPago();
 Proveedor   proveedor = new Proveedor();
 Banco     banco   = new Banco();
 static final int NCOLS = 7;
  
 public PrintRemesaPago() {
 }
 
 /**
  * Imprime una remesa bancaria
  */
 public boolean print(String idBanco,long nRem) {
  try {
   // Mode 3 returns success without building or writing the report.
   if(Print.getMode() == 3) return true;
   outfile= "spool/relBacPago.pdf";
   banco.id = idBanco; banco.get();
   losEfectos = efectoPago.getList(" where BAN="+S.print(idBanco)+" and nREM="+S.print(nRem)+" order by kfac,nfac,nseq");  
   // A null or empty result shows an error and returns false before any report is opened.
   if (losEfectos==null || losEfectos.size()==0) {
    Alert.error(L.t("No hay efectos en la remesa!"));
    return false;
   }   
   // Every bill fetched shares this remittance, so the first one's fRemesa dates the whole report.
   Date fecha = ((EfectoPago)losEfectos.get(0)).fRemesa; 
   if (!openReport(L.t("Relaci\u00f3n de efectos ")+
                   " "+L.print(banco.txt)+" "+L.t("N\u00ba")+" "+L.print(nRem)+" "+
                   L.print(fecha),true,fecha)) return false;
   PdfPTable detalle = new PdfPTable(NCOLS);
   detalle.getDefaultCell().setPadding(3);
   {
    // Relative widths for bill number, supplier NIF, name, town, supplier invoice, amount and due
    // date, in header order.
    int[] headerwidths = {15,12,35,25,10,9,11};
    detalle.setWidths(headerwidths);
    detalle.setWidthPercentage(100);
    detalle.getDefaultCell().setBorderWidth(0);
   }
   // The header row is shaded at 0.9 gray and the fill is reset to 0 for data rows;
   // setHeaderRows(1) repeats it when the table runs onto a new page.
   detalle.getDefaultCell().setGrayFill(0.9f);
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   detalle.addCell(W(L.FmtC(L.t("N\u00ba Efecto"),15)));
   detalle.addCell(W(L.FmtC(L.t("Proveedor"),12)));
   detalle.addCell(W(L.FmtC(L.t("Nombre"),35)));
   detalle.addCell(W(L.FmtC(L.t("Plaza"),25)));
   detalle.addCell(W(L.FmtC(L.t("Su Factura"),10)));
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
   detalle.addCell(W(L.t("Importe")));
   detalle.addCell(W(L.t("Vencimiento")));
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   detalle.getDefaultCell().setGrayFill(0);
   detalle.setHeaderRows(1);
   skipRow (detalle,NCOLS);
   double totImp = 0;
   long   totEfe = 0;
   EfectoPago  e;
   for (Iterator iEfe =losEfectos.iterator();iEfe.hasNext();) {
    e = (EfectoPago)iEfe.next();
    proveedor.id = e.idProveedor;
    proveedor.get();
    // Running totals, e.g. bills of 10, 20 and 30 leave totImp at 60.0 and totEfe at 3.
    totImp = totImp + e.iTotal;
    totEfe = totEfe + 1;
    detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
    detalle.addCell(W(L.print(e.kFac)+"/"+L.print(e.nFac)+"/"+L.print(e.nSeq)));
    detalle.addCell(W(L.FmtC(e.nif,12)));
    detalle.addCell(W(L.FmtC(e.nombre,35)));
    detalle.addCell(W(L.FmtC(proveedor.poblacion,25)));    
    detalle.addCell(W(L.FmtC(e.suf,10)));
    detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
    detalle.addCell(W(L.printCurrencyBl(e.iTotal)));
    detalle.addCell(W(L.print(e.vto)));
    detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   }
   skipRow (detalle,NCOLS,1);
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   // A leading blank cell shifts the label into the second column, so the count lands in the
   // fourth column and the sum in the sixth, under Importe.
   detalle.addCell("");
   detalle.addCell(W(L.t("Total")));
   detalle.addCell("");
   detalle.addCell(W(L.print(totEfe)+" "+L.t("documentos")));
   detalle.addCell("");
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
   detalle.addCell(W(L.printCurrencyBl(totImp)));
   detalle.addCell("");
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   detalle.addCell("");
   document.add(detalle);
   closeDocument();
  } catch (Exception ex) {
   ex.printStackTrace();
   return false;
  }
  return true;
 }

}
