package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.Iterator;

import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.UTextosLinea;
import mauto.lang.L;
import mauto.server.S;

/**
 * Impresión del albarán (de recambios, o de contado aún sin factura) que FormOr imprime: la forma
 * de albarán de PrintOr, con cabecera de documento y cliente, las líneas agrupadas por tipo con
 * sus importes, y el pie con bases, impuestos, total, forma de pago y el texto configurado para
 * los albaranes. From PrintOr it takes the document fields, the totals, the table of taxes (one
 * row per tax code: 0 IVA %, 1 RE %, 2 base, 3 IVA, 4 RE; row 0 holds the header tax) and the
 * steps that reset them and load the header tax and discount.
 */
public class PrintAlbaran extends PrintOr {

  public boolean print(Documento unDoc) {
    // Without a licence nothing is printed, and the call still reports success.
    if(Print.getMode()==3){
      return true;
    }
    // Albarán: beginHeader takes the "ptital" setting for the company text.
    this.tipoDoc=6;
    this.tipoDocTaller=false;
    try {
      dKab=unDoc;
      // The payment method is loaded here and printed in the totals block.
      formaPago.id=dKab.idFormaPago;
      formaPago.get();
      // The reset comes before the header tax and discount are loaded, which write into the
      // cleared totals.
      inicioVar();
      buscaIvaCab();
      buscaDtoCab();
      // A workshop delivery note holds the lines of its repair order (id nDok) charged to its
      // imputation (kDok); any other delivery note holds its own lines.
      if (dKab.isAlbTaller())
        dLin = docLinea.getList(" where id="+S.print(dKab.nDok) + " and impu="+S.print(dKab.kDok) + " order by id, tipo, idl");
      else
        dLin = docLinea.getList(" where id="+S.print(dKab.id) + " order by id, tipo, idl");
      // With no lines, iter stays null. Header and totals still print, with zero amounts.
      Iterator iter = null;
      if (dLin!=null)
        iter=dLin.iterator();
      // The group titles use these texts, so they must be loaded before the loop.
      UTextosLinea.loadText();
      if (!beginHeader()) return false;
      Phrase content  = new Phrase(HEADERBOTTOMSPACE.intValue());
      Phrase content2  = new Phrase(HEADERBOTTOMSPACE.intValue());
      String title = L.t("ALBARÁN");
      if (dKab.esAbono) title = L.t("ALBARÁN DE ABONO");
      content.add( H(title+" "+ L.print(dKab.kDok) + "-" +L.print(dKab.nDok)+"\n"));
      content.add( H(L.t("FECHA")+" "  + L.print(dKab.fecha)+" " + L.printTime()+"\n"));
      content.add( H(L.t("CLIENTE")+" "  + L.print(dKab.idCliente)+"\n"));
      content.add( H(L.t("DNI/NIF")+" "  + L.t(dKab.nif)+"\n"));
      content2.add( H(L.t(dKab.nombre)+"\n"));
      content2.add( H(L.t(dKab.direccion)+"\n"));
      content2.add( H(L.print(dKab.cp) + " - "  + L.print(dKab.poblacion)+"\n"));
      content2.add( H(L.print(dKab.provincia)+"\n"));

      // The first cell holds the document data and the second the client data.
      cabecera.addCell(new Cell(content));
      cabecera.addCell(new Cell(content2));
      if (!endHeader()) return false;

      //Detalle
      PdfPTable detalle = new PdfPTable(6);
      detalle.getDefaultCell().setPadding(3);
      int[] headerwidths = {17,55,8,8,6,10};//porcentajes
      detalle.setWidths(headerwidths);
      detalle.setWidthPercentage(100);
      detalle.getDefaultCell().setBorderWidth(0f);
      detalle.getDefaultCell().setGrayFill(.9f); // Color de la celda
      // The W cells take their font from windowFont at the moment they are added: the header row
      // and the group titles come out bold.
      windowFont     = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
      detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      detalle.addCell(W(L.t("Referencia")));
      detalle.addCell(W(L.t("Descripción")));
      detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
      detalle.addCell(W(L.t("Cant.")));
      detalle.addCell(W(L.t("Precio")));
      detalle.addCell(W(L.t("Dto")));
      detalle.addCell(W(L.t("Importe")));
      detalle.getDefaultCell().setGrayFill(0f); // Desactivar color relleno de celda
      windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.NORMAL, new Color(0,0,0));
      // The first row repeats on every page the detail table spans.
      detalle.setHeaderRows(1);
      // Starting from "" makes the first line with a non-empty tipo open a group.
      String prvTipo="";
      while (iter != null && iter.hasNext()) {
        DocLinea lin = (DocLinea) iter.next();
        // A title row of 6 cells opens each group of lines of one type; the query orders the
        // lines by tipo.
        if (prvTipo.equalsIgnoreCase(lin.tipo)==false) {
          prvTipo = new String(lin.tipo);
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(W(" "));
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
          if (prvTipo.equalsIgnoreCase("R")) detalle.addCell(W(UTextosLinea.textoRecambios));
          else if (prvTipo.equalsIgnoreCase("O")) detalle.addCell(W(UTextosLinea.textoOperaciones));
          else if (prvTipo.equalsIgnoreCase("X")) detalle.addCell(W(UTextosLinea.textoExternos));
          else if (prvTipo.equalsIgnoreCase("K")) detalle.addCell(W(L.t("Kit")));
          else detalle.addCell(W(" "));
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.NORMAL , new Color(0,0,0));
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
        }
        //informacion de la linea
        detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        detalle.addCell(W(L.print(lin.codigo)));
        detalle.addCell(W(L.print(lin.txt)));
        detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        detalle.addCell(W(L.printCurrencyBl(lin.cantidad)));
        detalle.addCell(W(L.printCurrencyBl(lin.precio)));
        detalle.addCell(W(L.printCurrencyBl(lin.dto)));
        detalle.addCell(W(L.printCurrencyBl(lin.iNeto)));
        // Every line of a delivery note is charged to its client, so every line adds to the
        // totals, under its own tax code or, without one, under the header tax (row 0).
        int datind;
        // A null or empty tax code is charged to the header tax, row 0.
        if (lin.idImpuesto!=null && lin.idImpuesto.equalsIgnoreCase("")==false) {
          datind=0;
          boolean datboo=false;
          // The search starts at row 0, so a line whose code equals the header tax adds to row 0.
          for (int ii = 0; ii < nomImp.length; ii++)
            if (nomImp[ii].equals(lin.idImpuesto)) {
              datind=ii;
              datboo=true;
              break;
            }
          if (datboo==false) {
            // A new tax code takes the next free row; past the last row they share it.
            datinx++;
            datind=datinx;
            if (datind > nomImp.length-1)
              datind=nomImp.length-1;
            datImp[datind][0] = lin.pIVA;
            datImp[datind][1] = lin.pRE;
            nomImp[datind] = lin.idImpuesto;
          }
        } else {
          datind = 0;
        }
        // The gross amount adds each line before the header discount.
        iBruto +=lin.iNeto;
        double pwBase;
        // With pDto 10, a line of 200 gives pwDto 20 and a base of 180. At 21 % IVA that adds
        // 37.8.
        if (pDto != 0) {
          // The header discount is spread line by line, and the taxes go on what is left.
          double pwDto = lin.iNeto*pDto/100;
          pwBase  = lin.iNeto-pwDto;
          iDto   += pwDto;
        } else
          pwBase = lin.iNeto;
        datImp[datind][2] += pwBase;   //Base imponible
        datImp[datind][3] += pwBase*datImp[datind][0]/100; // IVA
        datImp[datind][4] += pwBase*datImp[datind][1]/100; // REQUIVALENCIA
        // prvTipo equals the current line's tipo here, so this tests the current line.
        if (prvTipo.equalsIgnoreCase("O")) {
          // Cleared before the keys are set, so no field of the previous observation remains.
          docObs.clear();
          docObs.id = lin.id;
          docObs.idl = lin.idl;
          // The external observation of an operation line goes on its own row, in the
          // Descripción column.
          if (docObs.get() && docObs.obsExt.equals("")==false) {
            detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            detalle.addCell(W(" "));
            detalle.addCell(W(L.print(docObs.obsExt)));
            detalle.addCell(W(" "));
            detalle.addCell(W(" "));
            detalle.addCell(W(" "));
            detalle.addCell(W(" "));
          }
        }
      }
      // The detail goes into the document before the totals block.
      document.add(detalle);
      //suma de cantidades
      iBase=0;
      iIVA=0;
      iRE=0;
      for (int ii=0; ii<datImp.length; ii++) {
        iBase += datImp[ii][2];
        iIVA += datImp[ii][3];
        iRE += datImp[ii][4];
      }
      iBase=L.round(iBase);
      iIVA=L.round(iIVA);
      iRE=L.round(iRE);
      iTotal=L.round(iBase + iIVA + iRE);
      printTotal();
    } catch (Exception e) {
      // On any exception the message goes to stderr and false is returned. closeDocument is
      // reached only on success.
      System.err.println(e.getMessage());
      return false;
    }
    closeDocument();
    return true;
  } //End print

  /**
   * The totals block at totalY, 10 columns: bruto and discount when there is a discount, the
   * bases, IVA and RE of each tax, the total, the signature, the payment and the configured text
   * of delivery notes.
   */
  private void printTotal()throws Exception {
    int cont=0;
    boolean datbin=false;
    skipTo(totalY);

    // Every row must add exactly 10 cells, or the cells run on into the next row.
    PdfPTable total = new PdfPTable(10);
    total.getDefaultCell().setPadding(3);
    int[] totalheaderwidths = {18,10,12,10,12,10,8,8,8,6};
    total.setWidths(totalheaderwidths);
    total.setWidthPercentage(100);
    total.getDefaultCell().setBorderWidth(0f);
    // The Total bruto row is left out when there was no discount; the row still carries the
    // signature cell.
    if (iDto==0) {
      // 7 empty cells, then FIRMA and 2 empty cells, make the 10. The other branch gives 2 + 5 +
      // 3.
      for (int ii=0;ii<7;ii++)
        total.addCell(W(""));
    } else {
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      total.addCell(W(L.t("Total bruto")));
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
      total.addCell(W(L.printCurrencyBl(this.iBruto)));
      for (int ii=0;ii<5;ii++)
        total.addCell(W(""));
    }
    total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
    total.addCell(W(L.t("FIRMA:")));
    total.addCell(W(""));
    total.addCell(W(""));
    //descuento general, en negativo
    if (this.iDto!=0) {
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      total.addCell(W(L.t("Descuento")+" "+L.printCurrencyBl(this.pDto)+" %"));
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
      total.addCell(W(L.printCurrencyBl(0-this.iDto)));
      for (int ii=0;ii<8;ii++)
        total.addCell(W(""));
    }
    //bases imponibles: a label and an amount for each tax with a base, in one row
    datbin=false;
    cont=0;
    // Each tax with a base adds 2 cells, so five taxes fill one row.
    for (int ii=0; ii<this.datImp.length;ii++) {
      if (this.datImp[ii][2]!=0) {
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        if (datbin==false) {
          datbin=true;
          total.addCell(W(L.t("Base Imponible")));
        } else total.addCell(W(""));
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(this.datImp[ii][2])));
        cont+=2;
      }
    }
    // A section with no base adds no row.
    fila(total, cont);
    //IVA
    datbin=false;
    cont=0;
    for (int ii=0; ii<this.datImp.length;ii++) {
      if (this.datImp[ii][2]!=0) {
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        if (datbin==false) {
          datbin=true;
          total.addCell(W(L.t("IVA ")+ "      " +L.printCurrencyBl(this.datImp[ii][0]) + " %"));
        } else total.addCell(W(L.printCurrencyBl(this.datImp[ii][0]) + " %"));
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(this.datImp[ii][3])));
        cont+=2;
      }
    }
    fila(total, cont);
    //recargo de equivalencia
    datbin=false;
    cont=0;
    for (int ii=0; ii<this.datImp.length;ii++) {
      // Only taxes with an RE rate appear, so the RE row is left out when no line has RE.
      if (this.datImp[ii][2]!=0 && this.datImp[ii][1]!=0) {
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        if (datbin==false) {
          datbin=true;
          total.addCell(W(L.t("REQ ") + "      " +L.printCurrencyBl(this.datImp[ii][1]) + " %"));
        } else total.addCell(W(L.printCurrencyBl(this.datImp[ii][1]) + " %"));
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(this.datImp[ii][4])));
        cont+=2;
      }
    }
    fila(total, cont);
    //importe total
    if (iTotal!=0) {
      windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
      total.getDefaultCell().setGrayFill(.9f);
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      total.addCell(W(L.t("Total")));
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
      total.addCell(W(L.printCurrencyBl(iTotal)));
      total.getDefaultCell().setGrayFill(0f);
      windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.NORMAL, new Color(0,0,0));
      for (int ii=0; ii<8; ii++)
        total.addCell(W(""));
    }
    // The payment text and the lines below span all 10 columns.
    PdfPCell fp = new PdfPCell(new Phrase(formaPago.txt, windowFont));
    fp.setHorizontalAlignment(Element.ALIGN_LEFT);
    fp.setColspan(10);
    fp.setBorder(0);
    total.addCell(fp);
    // The CC row appears only when the payment method has one.
    if (formaPago.cc.length()>0) {
      PdfPCell cc = new PdfPCell(new Phrase(L.t("CC") + ": " + formaPago.cc, windowFont));
      cc.setHorizontalAlignment(Element.ALIGN_LEFT);
      cc.setColspan(10);
      cc.setBorder(0);
      total.addCell(cc);
    }
    // The configured text of delivery notes (key ALB), followed by ALB2, ALB3 and ALB4 when they
    // exist.
    obs.type="DOK";
    obs.key="ALB";
    if (obs.get()) {
      String txObs= obs.txt;
      // Each key is read on its own, so a missing ALB3 does not stop ALB4. The texts are joined
      // with no separator.
      for (int i=2; i<=4;i++) {
        obs.key="ALB"+i;
        if (obs.get())
          txObs+=obs.txt;
      }
      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      PdfPCell c = new PdfPCell(new Phrase(txObs, this.windowFont8));
      c.setBorder(0);
      c.setColspan(10);
      total.addCell(c);
    }
    document.add(total);
  }

  /**
   * Pads a row of the totals table with empty cells up to its 10 columns; an empty row adds
   * nothing.
   */
  private void fila(PdfPTable total, int cont) {
    // Pads only from cont up to 10.
    if (cont==0) return;
    for (int ii=cont; ii<10; ii++)
      total.addCell(W(""));
  }
}
