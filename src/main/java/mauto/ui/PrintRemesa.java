/*
 * Prints the receivable bills of one bank remittance as a PDF report written to spool/relBac.pdf.
 * It loads the bank for its name, fetches the bills for that bank and remittance number ordered by
 * kfac, nfac and nseq, and uses the first bill's remittance date as the report's title date. Each
 * bill becomes one row of a seven-column table, with the client looked up for town and account
 * number, and a final row gives the count and the sum of amounts.
 */
package mauto.ui;

import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Efecto;
import mauto.lang.L;
import mauto.server.S;

/**
 * Imprime  una Remesa de efectos.
 */
public class PrintRemesa extends PrintReport {
 
 ArrayList losEfectos;
 Efecto    efecto = new Efecto();
 Cliente   cliente = new Cliente();
 Banco     banco   = new Banco();
 static final int NCOLS = 7;
  
 public PrintRemesa() {
 }
 
 /**
  * Imprime una remesa bancaria
  */
 public boolean print(String idBanco,long nRem) {
  try {
   // Mode 3 returns success without building or writing the report.
   if(Print.getMode() == 3) return true;
   outfile= "spool/relBac.pdf";
   banco.id = idBanco; banco.get();
   losEfectos = efecto.getList(" where BAN="+S.print(idBanco)+" and nREM="+S.print(nRem)+" order by kfac,nfac,nseq");  
   // A null or empty result shows an error and returns false before any report is opened.
   if (losEfectos==null || losEfectos.size()==0) {
    Alert.error(L.t("No hay efectos en la remesa!"));
    return false;
   }   
   // Every bill fetched belongs to the same remittance, so the first one's fRemesa dates the whole
   // report.
   Date fecha = ((Efecto)losEfectos.get(0)).fRemesa; 
   if (!openReport(L.t("Relaci\u00f3n de efectos ")+
                   " "+L.print(banco.txt)+" "+L.t("N\u00ba")+" "+L.print(nRem)+" "+
                   L.print(fecha),true,fecha)) return false;
   PdfPTable detalle = new PdfPTable(NCOLS);
   detalle.getDefaultCell().setPadding(3);
   {
    // Relative widths, one for each column in the order of the headers below.
    int[] headerwidths = {12,12,36,20,9,11,26};
    detalle.setWidths(headerwidths);
    detalle.setWidthPercentage(100);
    detalle.getDefaultCell().setBorderWidth(0);
   }
   // The header row is shaded at 0.9 gray and the fill is reset to 0 for data rows;
   // setHeaderRows(1) repeats it when the table runs onto a new page.
   detalle.getDefaultCell().setGrayFill(0.9f);
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   detalle.addCell(W(L.FmtC(L.t("N\u00ba Efecto"),12)));
   detalle.addCell(W(L.FmtC(L.t("Cliente"),12)));
   detalle.addCell(W(L.FmtC(L.t("Nombre"),36)));
   detalle.addCell(W(L.FmtC(L.t("Plaza"),20)));
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
   detalle.addCell(W(L.t("Importe")));
   detalle.addCell(W(L.t("Vencimiento")));
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   detalle.addCell(W(L.FmtC(L.t("Cta.cte."),26)));
   detalle.getDefaultCell().setGrayFill(0);
   detalle.setHeaderRows(1);
   skipRow (detalle,NCOLS);
   double totImp = 0;
   long   totEfe = 0;
   Efecto e;
   for (Iterator iEfe =losEfectos.iterator();iEfe.hasNext();) {
    e = (Efecto)iEfe.next();
    cliente.id = e.idCliente;
    cliente.get();
    // Running totals, e.g. bills of 100.50 and 49.50 give totImp 150.0 and totEfe 2.
    totImp = totImp + e.iTotal;
    totEfe = totEfe + 1;
    detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
    detalle.addCell(W(L.print(e.kFac)+"/"+L.print(e.nFac)+"/"+L.print(e.nSeq)));
    detalle.addCell(W(L.FmtC(e.nif,12)));
    detalle.addCell(W(L.FmtC(e.nombre,36)));
    detalle.addCell(W(L.FmtC(cliente.poblacion,20)));    
    detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
    detalle.addCell(W(L.printCurrencyBl(e.iTotal)));
    detalle.addCell(W(L.print(e.vto)));
    detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
    detalle.addCell(W(L.FmtC(cliente.ccCuenta,25)));
   }
   skipRow (detalle,NCOLS,1);
   detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
   // The totals row fills exactly seven cells: label, blank, count under Nombre, blank, sum under
   // Importe, then two blanks.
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
