/*
 * Builds one PDF with a page set per invoice in the given list, using the com.lowagie iText table
 * API on the document and header objects inherited from Print. print loads each invoice's tax
 * breakdown into datImp, reads its lines and payment method, and fills the header. It then writes
 * a reference and vehicle block from the first line's source document, and a six-column line table
 * grouped by line type that accumulates labour, parts and external totals. printTotal runs after
 * each table and reads those per-invoice fields to lay out subtotals, tax rows, the total, the
 * excess, due dates, collection data and observations. Fields are reused across invoices, so print
 * resets them per invoice, and the document is closed only after the whole list finishes without
 * an exception.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.DocObs;
import mauto.bo.Documento;
import mauto.bo.Efecto;
import mauto.bo.Factura;
import mauto.bo.FormaPago;
import mauto.bo.Observaciones;
import mauto.bo.OrCabecera;
import mauto.bo.OrObserva;
import mauto.bo.UTextosLinea;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;

/**
 * Holds per-invoice state in instance fields, so one instance should run one print call at a time.
 */
public class PrintFacturaLis extends Print {

  /**
   * Invoice currently being printed; print replaces it on each iteration and printTotal reads it.
   */
  Factura dKab;
  DocLinea docLinea = new DocLinea();
  DocObs docObs = new DocObs();
  Cliente cliente = new Cliente();
  Documento documento = new Documento();

  Cliente cliCobro = new Cliente();

  Vehiculo veh = new Vehiculo();
  Efecto efecto = new Efecto();
  /**
   * Instalments of the current invoice, filled only when the payment method is not cash.
   */
  ArrayList losEfectos;
  FormaPago formaPago = new FormaPago();

  /*************************************
   * Totales de documento
   */
  private double iMO = 0;
  /**
   * Sum of the net amounts of the "R" lines; printTotal shows it in the subtotal line.
   */
  private double iREC = 0;
  private double iEXT = 0;
  /**
   * Count of non-zero subtotal categories (labour, parts, external); the subtotal line is printed
   * only when it exceeds 1.
   */
  private int nELEM = 0;
  /**
   * Holds the invoice discount with its sign flipped, so a stored discount of 12.5 prints as
   * -12.5.
   */
  private double iwDto = 0;
  /**
   * Subtotal text built in printTotal; print clears it per invoice so texts from earlier invoices
   * do not pile up.
   */
  private String wrparc = "";

  ArrayList dLin;

  /**
   * True once any line of the current invoice has type "C"; it selects the "CON" observation key
   * instead of "FAC".
   */
  boolean esContado = false;

  // Desglose de impuestos: por fila {pIVA, pRE, iBase, iIVA, iRE}
  private double[][] datImp = new double[6][6];

  /**
   * Static, so every instance shares it, and printTotal changes its type and key on each call.
   */
  static Observaciones obs = new Observaciones();

  public PrintFacturaLis() {
  }

  /**
   * Returns false when the first header cannot be started or any exception occurs, and true
   * otherwise; in print mode 3 it returns true without printing anything.
   */
  public boolean print(ArrayList listaFacturas) {

    if (Print.getMode() == 3)
      return true;
    tipoDoc = 2;
    counter = 1;
    // Text loading runs before the loop because the group labels for the "R", "O" and "X" lines
    // are read from UTextosLinea.
    UTextosLinea.loadText();

    int numFacturas = 0;
    // The logo setting is read once per call; each invoice starts from this value because the
    // tax-code branch below may set logoType to 0.
    int _logoType = cargarLogo();

    // loop
    try {
      for (Iterator i = listaFacturas.iterator(); i.hasNext(); ) {

// Factura
        dKab = (Factura) i.next();
        numFacturas++;

//   Para las facturas normales y listas es B ****************************
        esB = 0;
        logoType = _logoType; // porque se le estaba cambiando el valor a 0
        documento.id = dKab.id;
        documento.get();
        // When the document exists and has tax code "00010", the invoice prints without a logo,
        // and esB = 1 also suppresses the document observations in printTotal.
        if (documento.isOk())
          if (documento.idImpuesto.equalsIgnoreCase("00010")) {
            logoType = 0;
            esB = 1;
          }
//  ****************************************************************************************
//

        // Impuestos por tipo: filas 0 a 4 -> tipos A a E
        datImp[0][0] = dKab.pIvaA;
        datImp[0][1] = dKab.pReqA;
        datImp[0][2] = dKab.iBaseA;
        datImp[0][3] = dKab.iIVAA;
        datImp[0][4] = dKab.iReqA;
        datImp[1][0] = dKab.pIvaB;
        datImp[1][1] = dKab.pReqB;
        datImp[1][2] = dKab.iBaseB;
        datImp[1][3] = dKab.iIVAB;
        datImp[1][4] = dKab.iReqB;
        datImp[2][0] = dKab.pIvaC;
        datImp[2][1] = dKab.pReqC;
        datImp[2][2] = dKab.iBaseC;
        datImp[2][3] = dKab.iIVAC;
        datImp[2][4] = dKab.iReqC;
        datImp[3][0] = dKab.pIvaD;
        datImp[3][1] = dKab.pReqD;
        datImp[3][2] = dKab.iBaseD;
        datImp[3][3] = dKab.iIVAD;
        datImp[3][4] = dKab.iReqD;
        datImp[4][0] = dKab.pIvaE;
        datImp[4][1] = dKab.pReqE;
        datImp[4][2] = dKab.iBaseE;
        datImp[4][3] = dKab.iIVAE;
        datImp[4][4] = dKab.iReqE;
        // 5  --   para totales generales
        datImp[5][0] = 0;
        datImp[5][1] = 0;
        datImp[5][2] = 0;
        datImp[5][3] = 0;
        datImp[5][4] = 0;

        // workarround: caso de que haya solo un tipo
        if (datImp[1][2] == 0 &&
                datImp[2][2] == 0 &&
                datImp[3][2] == 0 &&
                datImp[4][2] == 0) {
          datImp[0][0] = dKab.pIVA;
          datImp[0][1] = dKab.pRE;
          datImp[0][2] = dKab.iBase;
          datImp[0][3] = dKab.iIVA;
          datImp[0][4] = dKab.iRE;
        }

        formaPago.id = dKab.idFormaPago;
        formaPago.get();

        // Lines are ordered by source document, then type, then line id, so lines of the same type
        // come together and the group change below triggers once per type within each document.
        dLin = docLinea.getList(" where kfac=" + S.print(dKab.kFac) + " and nfac=" + S.print(dKab.nFac) + " order by id, tipo, IDL");
        Iterator iter = null;
        Iterator iter2 = null;

        // Reset de totales de documento ***********************
        iMO = 0;
        iREC = 0;
        iEXT = 0;
        nELEM = 0;
        iwDto = 0;
        wrparc = "";
        esContado = false;

        // With no lines, both iterators stay null; the do-while below then runs once and adds
        // nothing, so the table holds only its heading row.
        if (dLin != null) {
          iter = dLin.iterator();
          iter2 = dLin.iterator();
        }

        // The first invoice opens the header; later invoices rebuild it and start a new page. A
        // failed open returns false before closeDocument is reached.
        if (numFacturas == 1) {
          if (!this.beginHeader())
            return false;
        } else {
          this.regeneraHeader();
          this.document.newPage();
        }

        Phrase content = new Phrase(HEADERBOTTOMSPACE.intValue());
        Phrase content2 = new Phrase(HEADERBOTTOMSPACE.intValue());
        final String title = dKab.esAbono ? L.t("ABONO") : L.t("FACTURA");

        content.add(H(title + " " +
                L.print(dKab.kFac) + "-" + L.print(dKab.nFac) + "\n"));
        content.add(H(L.t("FECHA") + " " + L.print(dKab.fecha) + " " +
                L.printTime() + "\n"));
        content.add(H(L.t("CLIENTE") + " " + L.print(dKab.idCliente) + "\n"));
        content.add(H(L.t("DNI/NIF") + " " + L.t(dKab.nif) + "\n"));

        content2.add(H(L.t(dKab.nombre) + "\n"));
        content2.add(H(L.t(dKab.direccion) + "\n"));
        content2.add(H(L.print(dKab.cp) + " - " + L.print(dKab.poblacion) + "\n"));
        content2.add(H(L.print(dKab.provincia) + "\n"));

        cabecera.addCell(new Cell(content));
        cabecera.addCell(new Cell(content2));
        // When the "escopia" print property is "s" or "S", the copy marker is added to the header
        // before endHeader.
        if ("s".equalsIgnoreCase(PropsPrint.get("escopia")))
          imprimirCopia();

        // These hold the source document and repair order of the first line; printObs and
        // printTotal later read prvOr, so its id, insurer and excess come from that first line
        // only.
        Documento prvDok = new Documento();
        OrCabecera prvOr = new OrCabecera();
        String prvTipo = "";
        String wrlinea = "";
        String wrlinea2 = "";

//   Print Cabecera *********************************************************
//
        if (!this.endHeader())
          return false;

//   Doct/Orden cabecera
        /******************************************
         * Si es albaran es un solo string
         *   Si es O.R.
         *         datos vehiculo
         *         siniestro poliza cia, cliente
         */

        if (dLin != null && iter2.hasNext()) {
          DocLinea lin = (DocLinea) iter2.next();

          if (prvDok.id != lin.id) {
            prvDok.id = lin.id;
            prvDok.get();
            // For a repair order, the reference text includes the imputation and the vehicle data,
            // plus claim details when the invoice is billed to an insurer.
            if (prvDok.isOr()) {

              prvOr.id = prvDok.id;
              prvOr.get();
              veh.matricula = prvOr.matricula;
              veh.get();

              String txtAlb = "";
              // For cash payment only the imputation code is shown. Otherwise the delivery-note
              // text gets "imputation/order number" plus the closing date that matches the
              // imputation: C1, C2, C3, G1 or I1.
              if (formaPago.alContado) { // contado

                txtAlb = lin.imputacion;
              } else {
                txtAlb = L.t("Albarán:") + " " + lin.imputacion + "/" + prvOr.nDok + " ";
                if (lin.imputacion.equalsIgnoreCase("C1"))
                  txtAlb += L.print(prvOr.c1Cierre);
                else if (lin.imputacion.equalsIgnoreCase("C2"))
                  txtAlb += L.print(prvOr.c2Cierre);
                else if (lin.imputacion.equalsIgnoreCase("C3"))
                  txtAlb += L.print(prvOr.c3Cierre);
                else if (lin.imputacion.equalsIgnoreCase("G1"))
                  txtAlb += L.print(prvOr.g1Cierre);
                else if (lin.imputacion.equalsIgnoreCase("I1"))
                  txtAlb += L.print(prvOr.i1Cierre);

              }

              wrlinea = L.t(L.FmtC("Documento", 12)) + " :  " + L.t("O.R.");
              wrlinea += " " + L.print(prvDok.kDok) + "/" + L.print(prvDok.nDok) + " " +
                      L.print(prvDok.fecha) + ", " + txtAlb;
              wrlinea += ", " + L.t("Teléfono") + " " + L.t("Cliente") + " " +
                      L.print(getTelefono(dKab.idCliente));

              // Each vehicle field is added only when it is non-empty (or the km is non-zero), so
              // missing data leaves no gaps.
              wrlinea2 = L.t(L.FmtC("Vehículo", 15)) + " :  " +
                      L.print(prvOr.matricula);
              if (veh.marca.length() != 0)
                wrlinea2 += "  " + L.print(veh.marca);
              if (veh.modelo.length() != 0)
                wrlinea2 += "  " + L.print(veh.modelo);
              if (veh.tipo.length() != 0)
                wrlinea2 += "  " + L.print(veh.tipo);
              if (veh.anyo.length() != 0)
                wrlinea2 += "  " + L.print(veh.anyo);
              if (veh.bastidor.length() != 0)
                wrlinea2 += "  " + L.print(veh.bastidor);
              if (veh.km != 0)
                wrlinea2 += "  " + L.t("Km:") + "  " + L.print(veh.km);

              // The owner of the source document is always loaded; the C2 and C3 clients are
              // loaded only when their ids are non-zero.
              Cliente cliAux = new Cliente();
              Cliente cliAux2 = new Cliente();
              Cliente cliAux3 = new Cliente();
              cliAux.id = prvDok.idCliente;
              cliAux.get();
              if (prvOr.c2 != 0) {
                cliAux2.id = prvOr.c2;
                cliAux2.get();
              }
              if (prvOr.c3 != 0) {
                cliAux3.id = prvOr.c3;
                cliAux3.get();
              }

              // Claim data is added only when the invoice imputation is C1, C2 or C3 and the order
              // has an insurer. The client name shown is the first of these that is not an
              // insurer: the document client, then C2, then C3 if set.
              if ((dKab.imputacion.equalsIgnoreCase("C1") && prvOr.aseguradora.length() > 0) ||
                      (dKab.imputacion.equalsIgnoreCase("C2") && prvOr.aseguradora.length() > 0) ||
                      (dKab.imputacion.equalsIgnoreCase("C3") && prvOr.aseguradora.length() > 0)) {
                wrlinea += " " + L.t("Siniestro") + ":";
                wrlinea += L.print(prvOr.fSiniestro) + " " + L.print(prvOr.siniestro);
                wrlinea += " " + L.t("Compañía") + ":";
                wrlinea += L.print(prvOr.aseguradora);
                wrlinea += " " + L.t("Póliza") + ":";
                wrlinea += L.print(prvOr.nPoliza);
                wrlinea += " " + L.t("Franquicia") + ":";
                wrlinea += L.printCurrencyBl(prvOr.franquicia) + " ";
                cliente.id = prvOr.c2;
                cliente.get();
                wrlinea += L.t("Cliente:");
                if (cliAux.esSeguro == 0) {
                  wrlinea += L.print(cliAux.nombre);
                } else if (cliAux2.esSeguro == 0) {
                  wrlinea += L.print(cliAux2.nombre);
                } else if (cliAux3.id != 0) {
                  wrlinea += L.print(cliAux3.nombre);
                }
              }
            } else {
              // A source document that is not a repair order shows only its number and date.
              wrlinea += L.t(" Albarán") + " ";
              wrlinea += L.print(prvDok.kDok) + "/" + L.print(prvDok.nDok) + " " +
                      L.print(prvDok.fecha);
            }
            // prvTipo is empty again, so the first line in the loop always starts a new group row.
            prvTipo = "";
          }
        }

// Doct/Orden tabla
        PdfPTable headerT = new PdfPTable(1);
        headerT.getDefaultCell().setBorderWidth(0);
        float[] headerTwidths = {100f};
        headerT.setWidths(headerTwidths);
        headerT.setWidthPercentage(100); // percentage
        headerT.addCell(W(wrlinea));
        headerT.addCell(W(wrlinea2));
        document.add(headerT);

//   Print Lineas *********************************************************
//   Print Cabecera Lineas
        PdfPTable detalle = new PdfPTable(6);
        detalle.getDefaultCell().setPadding(3);
        int[] headerwidths = {17, 55, 8, 8, 6, 10}; // percentage
        detalle.setWidths(headerwidths);
        detalle.setWidthPercentage(100); // percentage
        detalle.getDefaultCell().setBorderWidth(0);
        detalle.getDefaultCell().setGrayFill(0.9f);
        windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));

        detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        detalle.addCell(W(L.t("Referencia")));
        detalle.addCell(W(L.t("Descripción")));
        detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
        detalle.addCell(W(L.t("Cant.")));
        detalle.addCell(W(L.t("Precio")));
        detalle.addCell(W(L.t("Dto")));
        detalle.addCell(W(L.t("Importe")));
        detalle.getDefaultCell().setGrayFill(0);
        windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));
        // The shaded first row repeats as the heading when the table breaks across pages.
        detalle.setHeaderRows(1);

        // do-while rather than while, so an invoice without lines still reaches the checks below
        // without taking an element.
        do {

// Line shift
          if (dLin != null && iter.hasNext()) {

            DocLinea lin = (DocLinea) iter.next();

            if (lin.tipo.equalsIgnoreCase("C")) // Se activa el flag solo si hay uno
              esContado = true;

            // si es el cambio de linea imprimo una vacia
            if (!prvTipo.equalsIgnoreCase(lin.tipo)) {
              prvTipo = new String(lin.tipo);
              detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
              detalle.addCell(W(" "));
              windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));

              // descriptores de grupo de elementos
              // recambios y ordenes de reparacion
              if (prvTipo.equalsIgnoreCase("R") && prvDok.tDok.equalsIgnoreCase("O")) {
                detalle.addCell(W(UTextosLinea.textoRecambios));
              } else if (prvTipo.equalsIgnoreCase("O")) {
                detalle.addCell(W(UTextosLinea.textoOperaciones));
              } else if (prvTipo.equalsIgnoreCase("X")) {
                detalle.addCell(W(UTextosLinea.textoExternos));
              } else if (prvTipo.equalsIgnoreCase("K")) {
                detalle.addCell(W(L.t("Kit")));
              } else {
                detalle.addCell(W(" "));
              }
              windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));
              detalle.addCell(W(" "));
              detalle.addCell(W(" "));
              detalle.addCell(W(" "));
              detalle.addCell(W(" "));
            }

            detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
            detalle.addCell(W(L.print(lin.codigo)));
            detalle.addCell(W(L.print(lin.txt)));
            detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
            detalle.addCell(W(L.printCurrencyBl(lin.cantidad)));
            detalle.addCell(W(L.printCurrencyBl(lin.precio)));
            detalle.addCell(W(L.printCurrencyBl(lin.dto)));
            detalle.addCell(W(L.printCurrencyBl(lin.iNeto)));

            // calculos para totales
            if (prvTipo.equalsIgnoreCase("O") && !lin.codigo.equalsIgnoreCase("Franquicia"))
              iMO = iMO += lin.iNeto;
            if (prvTipo.equalsIgnoreCase("R"))
              iREC = iREC += lin.iNeto;
            if (prvTipo.equalsIgnoreCase("X"))
              iEXT = iEXT += lin.iNeto;

// Imprime observaciones extendidas en las lineas de Mano de Obra
            if (prvTipo.equalsIgnoreCase("O")) {
              // Clearing first keeps text from the previous line out of the lookup.
              docObs.clear();
              docObs.id = lin.id;
              docObs.idl = lin.idl;
              if (docObs.get() && !docObs.obsExt.equals("")) {
                detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
                detalle.addCell(W(" "));
                detalle.addCell(W(L.print(docObs.obsExt)));
                detalle.addCell(W(" "));
                detalle.addCell(W(" "));
                detalle.addCell(W(" "));
                detalle.addCell(W(" "));
              }
            }

          }

        } while (dLin != null && iter.hasNext());

        // Order observations go inside the line table, so they appear after the last line and
        // before the table is added to the page.
        printObs(detalle, prvOr.id);
        document.add(detalle);

        printTotal(prvOr.aseguradora, prvOr.franquicia);

        // counter goes back to 0 after the first invoice, while print sets it to 1 at the start of
        // the call.
        counter = 0;
      }
    } catch (Exception e) {
      System.err.println(e.getMessage());
      return false;
    }

    this.closeDocument();
    return true;
  }

  //
// PRINT Observaciones DE LA ORDEN DE REPARACION
//
  private void printObs(PdfPTable detalle, long idOr) {
    OrObserva orObs = new OrObserva();
    orObs.id = idOr;
    if (orObs.get() && orObs.txt.length() != 0) { // solo imprime linea de obs. si hay algo

      detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
      windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));
      detalle.addCell(W(" "));
      detalle.addCell(W(L.t("OBSERVACIONES")));
      detalle.addCell(W(" "));
      detalle.addCell(W(" "));
      detalle.addCell(W(" "));
      detalle.addCell(W(" "));

      windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));
      detalle.addCell(W(" "));
      detalle.addCell(W(orObs.txt));
      detalle.addCell(W(" "));
      detalle.addCell(W(" "));
      detalle.addCell(W(" "));
      detalle.addCell(W(" "));

    }
  }

  /**********************************************************
   * Carga el tipo de logo
   */
  private int cargarLogo() {
    String tmp = PropsPrint.get("logo");
    if (tmp == null)
      tmp = "none";

    if (tmp.equalsIgnoreCase("left"))
      return 1;
    else if (tmp.equalsIgnoreCase("right"))
      return 2;
    else if (tmp.equalsIgnoreCase("top"))
      return 3;
    else
      return 0;
  }

  /**
   * Imprime la palabra copia en el cuadro de datos del cliente (clipper)
   */
  private void imprimirCopia() throws Exception {
    try {

      windowFont = new Font(Font.BOLD, 12f, Font.BOLD, new Color(0x00, 0x00, 0x00));
      cabecera.addCell(H(""));
      cabecera.addCell(H(new StringBuilder().append("                             -- ").append(L.t("COPIA")).append(" --").toString()));
      cabecera.addCell(H(""));
      windowFont = new Font(Font.BOLD, 10f, 0, new Color(0x00, 0x00, 0x00));
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**********************************************************
   * Imprime totales
   */
  private void printTotal(String aseg, double franquicia) throws Exception {
    try {
      // Moves to totalY before any totals are added.
      skipTo(totalY);

      int cont = 0, initc = 0, finc = 0;
      boolean datbin = false;

      PdfPTable total = new PdfPTable(10);

      total.getDefaultCell().setPadding(3);
      // la ultima poner menor por si tiene que llevar el %
      int[] totalheaderwidths = {18, 10, 12, 10, 12, 10, 8, 8, 8, 8}; // percentage
      total.setWidths(totalheaderwidths);
      total.setWidthPercentage(100); // percentage
      total.getDefaultCell().setBorderWidth(0);

      PdfPTable parc = new PdfPTable(1);
      int[] parcwidths = {50};
      parc.getDefaultCell().setPadding(1);
      parc.setWidths(parcwidths);
      parc.setWidthPercentage(100);
      parc.getDefaultCell().setBorderWidth(0);

      // Each non-zero category adds its text and increments nELEM. For example, labour 100 and
      // parts 50 give nELEM = 2, so the subtotal line prints; labour alone gives 1 and prints
      // nothing.
      if (iMO != 0) {
        wrparc += L.t("TOTAL MANO OBRA") + ": " + L.printCurrencyBl(iMO) + "    ";
        nELEM++;
      }
      if (iREC != 0) {
        wrparc += L.t("TOTAL RECAMBIOS") + ": " + L.printCurrencyBl(iREC) + "    ";
        nELEM++;
      }
      if (iEXT != 0) {
        wrparc += L.t("TOTAL T.EXTERNOS") + ": " + L.printCurrencyBl(iEXT);
        nELEM++;
      }
      if (!wrparc.equalsIgnoreCase("") && nELEM > 1) {
        parc.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        parc.addCell(W(wrparc));
        document.add(parc);
      }

      // Gross total is shown only when it differs from the taxable base.
      if (dKab.iBruto != dKab.iBase) {
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        total.addCell(W(L.t("Total bruto")));
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(dKab.iBruto)));
        for (int ii = 0; ii < 8; ii++)
          total.addCell(W(""));
      }

      if (dKab.iDto != 0) {
        iwDto = dKab.iDto * -1;
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        total.addCell(W(L.t("Descuento") + " " + L.printCurrencyBl(dKab.pDto) + " %"));
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(iwDto)));
        for (int ii = 0; ii < 8; ii++)
          total.addCell(W(""));
      }

      // BASE IMPONIBLE - in line
      datbin = false;
      // Each tax row with a non-zero base adds a label cell and an amount cell; only the first
      // gets the "Base Imponible" label, the rest a blank, so up to five bases share one row.
      for (int ii = 0; ii < datImp.length; ii++) {
        if (datImp[ii][2] != 0) {
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          if (!datbin) {
            datbin = true;
            total.addCell(W(L.t("Base Imponible")));
          } else {
            total.addCell(W(""));
          }
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(datImp[ii][2])));
        cont += 1;
        cont += 1;
        }
      }
      /**********************
       * Fill con blancos
       */
      if (cont < 10) {
        finc = 10;
        initc = cont;
        for (initc = cont; initc != finc; initc++)
          total.addCell(W(""));
        cont = 0;
      }

      // IVA - in line
      datbin = false;
      // Uses the same base test as the base row, so each rate sits above its base column.
      for (int ii = 0; ii < datImp.length; ii++) {
        if (datImp[ii][2] != 0) {
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          if (!datbin) {
            datbin = true;
            total.addCell(W(L.t("IVA ") + "      " + L.printCurrencyBl(datImp[ii][0]) + " %"));
          } else {
            total.addCell(W(L.printCurrencyBl(datImp[ii][0]) + " %"));
          }
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(datImp[ii][3])));
        cont += 1;
        cont += 1;
        }
      }
      /**********************
       * Fill con blancos
       */
      if (cont < 10) {
        finc = 10;
        initc = cont;
        for (initc = cont; initc != finc; initc++)
          total.addCell(W(""));
        cont = 0;
      }

      // REQ - in line
      datbin = false;
      // Equivalence surcharge rows are chosen by a non-zero surcharge rate, not by base, so they
      // may fall in different columns from the rows above.
      for (int ii = 0; ii < datImp.length; ii++) {
        if (datImp[ii][1] != 0) {
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          if (!datbin) {
            datbin = true;
            total.addCell(W(L.t("REQ ") + "      " + L.printCurrencyBl(datImp[ii][1]) + " %"));

          } else {
            total.addCell(W(L.printCurrencyBl(datImp[ii][1]) + " %"));
          }
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(datImp[ii][4])));
        cont += 1;
        cont += 1;
        }
      }
      /**********************
       * Fill con blancos
       */
      if (cont < 10) {
        finc = 10;
        initc = cont;
        for (initc = cont; initc != finc; initc++)
          total.addCell(W(""));
        cont = 0;
      }

      // Total - in line
      if (dKab.iTotal != 0) {
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        total.getDefaultCell().setGrayFill(0.9f);
        total.addCell(W(L.t("Total          ")));
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(dKab.iTotal)));
        total.getDefaultCell().setGrayFill(0);
        for (int ii = 0; ii < 8; ii++)
          total.addCell(W(""));
      }

      // A blank full row separates the tax block from the payment details.
      for (int ii = 0; ii < 10; ii++)
        total.addCell(W(""));

      // The excess row prints only when the order has an insurer. An insurer client sees the
      // excess as negative; for example, 300 prints as -300, while an owner sees 300.
      if (aseg.length() > 0) {

        Cliente cliAux = new Cliente();
        cliAux.id = dKab.idCliente;
        cliAux.get();
        // Si es cliente Seguro siempre a negativo la franquicia, si es propietario siempre positivo
        if (cliAux.esSeguro == 1)
          franquicia = 0 - franquicia;

        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        total.addCell(W(L.t("Franquicia") + "             "));
        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(franquicia)));
        for (int ii = 0; ii < 8; ii++)
          total.addCell(W(""));
      }


      // Single cells spanning all 10 columns carry the free-text lines: payment method, due dates,
      // account and collection address.
      PdfPCell cc = new PdfPCell(new Phrase(dKab.txtFormaPago, windowFont));
      cc.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cc.setColspan(10);
      cc.setBorder(0);
      total.addCell(cc);

      // For payment that is not cash, all instalments of the invoice are listed on one line as due
      // date and amount pairs.
      if (!formaPago.alContado) { // Vtos
        String txtVtos = L.t("Vencimientos:") + " ";
        losEfectos = efecto.getList(" where kFac='" + dKab.kFac + "' and nFac=" + dKab.nFac);
        if (losEfectos != null && losEfectos.size() > 0) {
          Efecto e;
          for (Iterator iEfectos = losEfectos.iterator(); iEfectos.hasNext(); ) {
            e = (Efecto) iEfectos.next();
            txtVtos += L.print(e.vto) + "    " + L.printCurrency(e.iTotal) + "       ";
          }
          PdfPCell cv = new PdfPCell(new Phrase(txtVtos, windowFont));
          cv.setHorizontalAlignment(Cell.ALIGN_LEFT);
          cv.setColspan(10);
          cv.setBorder(0);
          total.addCell(cv);
        }
      }

      if (formaPago.cc.length() > 0) {
        PdfPCell cu = new PdfPCell(new Phrase(L.t("CC") + ": " + formaPago.cc, windowFont));
        cu.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cu.setColspan(10);
        cu.setBorder(0);
        total.addCell(cu);
      }

      // The account number is shown when the client has a bank code; otherwise the collection
      // address, if it has a name; otherwise nothing.
      if (!formaPago.alContado) // CC o Direc cobro
      {
        cliCobro.id = dKab.idCliente;
        cliCobro.get();
        if (!cliCobro.ccBanco.equalsIgnoreCase("")) {
          String txtCobro = L.t("C.C.C. y Cta/Cte:") + " " +
                  cliCobro.ccCuenta;
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          PdfPCell cb = new PdfPCell(new Phrase(txtCobro, windowFont));
          cb.setBorder(0);
          cb.setColspan(10);
          total.addCell(cb);
        } else if (!cliCobro.dcNombre.equalsIgnoreCase("")) {
          String txtCobro = L.t("D.Cobro:") + " " +
                  cliCobro.dcNombre + " " +
                  cliCobro.dcDireccion + " " +
                  cliCobro.dcCp + " " +
                  cliCobro.dcPoblacion;
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          PdfPCell cb = new PdfPCell(new Phrase(txtCobro, windowFont));
          cb.setBorder(0);
          cb.setColspan(10);
          total.addCell(cb);
        }
      }

      // OBSERVACIONES
      obs.type = "DOK";
      // Observation text is joined from the base key and keys ending 2, 3 and 4, for example FAC,
      // FAC2, FAC3 and FAC4. It prints only if the base key exists and the invoice does not have
      // esB = 1.
      obs.key = esContado ? "CON" : "FAC";
      if (obs.get() && esB != 1) {

        String txObs = obs.txt;
        String firstkey = obs.key;
        for (int i = 2; i <= 4; i++) {
          obs.key = firstkey + i;
          if (obs.get()) {
            txObs += obs.txt;
          }
        }

        total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
        PdfPCell c = new PdfPCell(new Phrase("\n" + txObs, windowFont8));
        c.setBorder(0);
        c.setColspan(10);
        total.addCell(c);
      }

      document.add(total);
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Returns the client's phone, or an empty string when the client record cannot be loaded.
   */
  public String getTelefono(long id) {
    Cliente cli = new Cliente();
    cli.id = id;
    if (cli.get()) {
      return cli.tel;
    }
    return "";
  }

}
