/*
 * Builds the PDF for a grouped invoice whose lines may come from several source documents, each
 * either a work order or a delivery note. print loads the invoice's tax brackets and payment
 * method and writes the customer header. It then walks the invoice lines ordered by source
 * document, type and line id; printCabecera emits a reference row whenever the source document
 * changes, and printObs appends the notes of the last work order. printTotal then lays out partial
 * totals, tax breakdown, excess, payment terms, due dates and closing text in a ten-column table.
 * The fields prvDok, prvOr, prvTipo and the running totals carry state between these steps, so
 * printTotal must run after the detail loop.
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

public class PrintFacturaAgrup extends Print {

    /**
     * The invoice being printed; print assigns it at the start of each call, and every other
     * method reads header, totals and customer fields from it.
     */
    Factura dKab;

    DocLinea docLinea = new DocLinea();
    DocObs docObs = new DocObs();
    Cliente cliente = new Cliente();
    Cliente cliCobro = new Cliente();
    Documento documento = new mauto.bo.Documento();
    Vehiculo veh = new Vehiculo();
    Efecto efecto = new Efecto();
    /**
     * Due-date records of the invoice, filled by printTotal only when formaPago.alContado is
     * false.
     */
    ArrayList losEfectos;
    FormaPago formaPago = new FormaPago();

    /**
     * Net amounts of labour, parts and external lines summed during the detail loop; nELEM counts
     * how many of the three are non-zero and is raised only in printTotal.
     */
    private double iMO = 0;
    private double iREC = 0;
    private double iEXT = 0;
    private int nELEM = 0;
    /**
     * Invoice discount with its sign reversed, set in printTotal only when the invoice has a
     * discount.
     */
    private double iwDto = 0.0;
    /**
     * Text of the partial-totals line; print empties it before each run because printTotal only
     * appends to it.
     */
    private String wrparc = "";
    private String wrlinea = "";
    private String wrlinea2 = "";
    /**
     * The source document and work order last loaded by printCabecera. After the loop they hold
     * the last ones met, which is what printObs and the excess row in printTotal read.
     */
    private Documento prvDok = new Documento();
    private OrCabecera prvOr = new OrCabecera();
    /**
     * Line type of the previous detail row; a change triggers a subtitle row. printCabecera clears
     * it on each new source document so that document's first type gets its subtitle again.
     */
    private String prvTipo = "";

    /**
     * Invoice lines read in print, ordered so that rows of one source document and one type are
     * contiguous.
     */
    ArrayList dLin;
    ArrayList dLin2;

    /**
     * Set when any line has type C; printTotal then looks up the closing text under the CON keys
     * instead of FAC.
     */
    boolean esContado = false;

    /**
     * Rows 0 to 4 hold brackets A to E and row 5 is always zero; columns 0 to 4 are VAT rate,
     * surcharge rate, taxable base, VAT amount and surcharge amount.
     */
    double[][] datImp = new double[6][6];

    /**
     * Static, so every instance shares it; printTotal overwrites its type and key on each run.
     */
    static Observaciones obs = new Observaciones();

    // 1 izquierda, 2 derecha, 3 arriba, 0 sin logo
    private int cargarLogo() {
        // Compares the "logo" print property without regard to case; a missing property is treated
        // as "none" and, like any unknown value, yields 0.
        String tmp = PropsPrint.get("logo");
        if (tmp == null)
            tmp = "none";
        if (tmp.equalsIgnoreCase("left"))
            return 1;
        else if (tmp.equalsIgnoreCase("right"))
            return 2;
        else if (tmp.equalsIgnoreCase("top"))
            return 3;
        return 0;
    }

    /**
     * Returns false when the header cannot be started or finished, or when any exception occurs,
     * and in those cases closeDocument is not reached. Returns true without printing anything when
     * the print mode is 3.
     */
    public boolean print(Factura unaFactura) {

        // The logo position is read once and copied into logoType on every call, because a
        // document with tax code 00010 overrides it to 0 for that run only.
        int logoTypeCop = cargarLogo();

        if (Print.getMode() == 3)
            return true;

        tipoDoc = 1;
        UTextosLinea.loadText();

        // Id of the source document whose reference row was written last; starting at 0 means the
        // first line always gets one unless its id is 0.
        long nIdLin = 0L;

        try {
            dKab = unaFactura;
            // Per-run flags are reset here because the same object may print several invoices.
            esB = 0;
            esContado = false;
            prvDok = new Documento();
            prvOr = new OrCabecera();
            logoType = logoTypeCop;

            // Documentos con impuesto 00010: sin logo y marcados como tipo B
            documento.id = dKab.id;
            // The Documento with the invoice's id is loaded; only when it is found with tax code
            // 00010 is the logo hidden and esB set, which also suppresses the closing text in
            // printTotal.
            documento.get();
            if (documento.isOk()
                    && documento.idImpuesto.equalsIgnoreCase("00010")) {
                logoType = 0;
                esB = 1;
            }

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
            datImp[5][0] = 0;
            datImp[5][1] = 0;
            datImp[5][2] = 0;
            datImp[5][3] = 0;
            datImp[5][4] = 0;

            // When brackets B to E all have a zero base, row 0 is replaced by the single-rate
            // fields, so invoices that only fill pIVA, iBase and the like still print a tax line.
            // Example: all bracket bases 0 but iBase 200 at 21 % gives one bracket row with base
            // 200.
            if (datImp[1][2] == 0 && datImp[2][2] == 0 && datImp[3][2] == 0
                    && datImp[4][2] == 0) {
                datImp[0][0] = dKab.pIVA;
                datImp[0][1] = dKab.pRE;
                datImp[0][2] = dKab.iBase;
                datImp[0][3] = dKab.iIVA;
                datImp[0][4] = dKab.iRE;
            }

            formaPago.id = dKab.idFormaPago;
            // Loaded here because printCabecera and printTotal both branch on alContado and
            // printTotal prints its cc field.
            formaPago.get();

            // Ordering by ID then TIPO groups lines by source document and, within it, by type,
            // which the reference-row and subtitle checks rely on. A null result leaves iter null
            // and the loop body never runs.
            dLin = docLinea
                    .getList(" where KFAC=" + S.print(dKab.kFac) + " and NFAC="
                            + S.print(dKab.nFac) + " order by ID, TIPO, IDL");
            Iterator iter = null;
            if (dLin != null)
                iter = dLin.iterator();

            // Running totals are reset before the loop because printTotal reads them.
            iMO = 0;
            iREC = 0;
            iEXT = 0;
            nELEM = 0;
            iwDto = 0.0;
            wrparc = "";

            if (dLin != null)
                iter = dLin.iterator();
            if (!beginHeader())
                return false;

            // Two phrases fill the two header cells: invoice number, date, customer id and tax id
            // on the left, name and address on the right.
            Phrase content = new Phrase(HEADERBOTTOMSPACE.intValue());

            Phrase content2 = new Phrase(HEADERBOTTOMSPACE.intValue());

            String title = dKab.esAbono ? L.t("ABONO") : L.t("FACTURA");
            content.add(H(title + " " + L.print(dKab.kFac) + "-"
                    + L.print(dKab.nFac) + "\n"));
            content.add(H(L.t("FECHA") + " " + L.print(dKab.fecha) + " "
                    + L.printTime() + "\n"));
            content.add(H(L.t("CLIENTE") + " " + L.print(dKab.idCliente)
                    + "\n"));
            content.add(H(L.t("DNI/NIF") + " " + L.t(dKab.nif) + "\n"));
            content2.add(H(L.t(dKab.nombre) + "\n"));
            content2.add(H(L.t(dKab.direccion) + "\n"));
            content2.add(H(L.print(dKab.cp) + " - "
                    + L.print(dKab.poblacion) + "\n"));
            content2.add(H(L.print(dKab.provincia) + "\n"));

            cabecera.addCell(new Cell(content));
            cabecera.addCell(new Cell(content2));

            if (!endHeader())
                return false;

            // DETALLE ////////////////////////////

            PdfPTable detalle = new PdfPTable(6);
            // Six columns: reference, description, quantity, price, discount and amount. Every row
            // below must add exactly six cells, or cells shift into the following row.
            detalle.getDefaultCell().setPadding(3);
            int[] headerwidths = { 17, 55, 8, 8, 6, 10 };
            detalle.setWidths(headerwidths);
            detalle.setWidthPercentage(100);
            detalle.getDefaultCell().setBorderWidth(0);
            // Column titles are shaded light grey; the fill is reset to 0 after the titles so data
            // rows are unshaded.
            detalle.getDefaultCell().setGrayFill(0.9F);
            windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0x00,
                    0x00, 0x00));

            // REFERENCIA
            detalle.getDefaultCell().setHorizontalAlignment(0);
            detalle.addCell(W(L.t("Referencia")));
            detalle.addCell(W(L.t("Descripción")));
            // Alignment 0 is left and 2 is right; the numeric columns are right-aligned.
            detalle.getDefaultCell().setHorizontalAlignment(2);
            detalle.addCell(W(L.t("Cant.")));
            detalle.addCell(W(L.t("Precio")));
            detalle.addCell(W(L.t("Dto")));
            // IMPORTE
            detalle.addCell(W(L.t("Importe")));

            detalle.getDefaultCell().setGrayFill(0);
            windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0x00,
                    0x00, 0x00));
            // Marks the first row as a header row, so it repeats on each page the table spans.
            detalle.setHeaderRows(1); // poner cabecera de columnas

            DocLinea lin;
            while (dLin != null && iter.hasNext()) {
                lin = (DocLinea) iter.next();

                // A change of source document id writes a reference row before the line. Example:
                // line ids 5, 5, 7 give reference rows before the first and third lines.
                if (nIdLin != lin.id) {
                    printCabecera(detalle, lin);
                    nIdLin = lin.id;
                }

                if (lin.tipo.equalsIgnoreCase("C"))
                    esContado = true;

                // A subtitle row is written whenever the type differs from the previous row's,
                // ignoring case.
                if (!prvTipo.equalsIgnoreCase(lin.tipo)) {
                    prvTipo = new String(lin.tipo);

                    detalle.getDefaultCell().setHorizontalAlignment(0);
                    // Each subtitle row must add exactly six cells so that it lines up with the
                    // six-column table, for delivery notes as well as work orders.
                    detalle.addCell(W(" "));

                    windowFont = new Font(Font.BOLD, 10, Font.BOLD,
                            new Color(0x00, 0x00, 0x00));
                    // Parts lines get their subtitle only when the current source document's tDok
                    // is O; otherwise, as for unknown types, the label cell is blank.
                    if (prvTipo.equalsIgnoreCase("R")
                            && prvDok.tDok.equalsIgnoreCase("O")) {
                        detalle.addCell(W(UTextosLinea.textoRecambios));
                    } else if (prvTipo.equalsIgnoreCase("O"))
                        detalle.addCell(W(UTextosLinea.textoOperaciones));
                    else if (prvTipo.equalsIgnoreCase("X"))
                        detalle.addCell(W(UTextosLinea.textoExternos));
                    else if (prvTipo.equalsIgnoreCase("K"))
                        detalle.addCell(W(L.t("Kit")));
                    else
                        detalle.addCell(W(" "));

                    // The label is the only bold cell of the subtitle row; the font returns to the
                    // regular style for the four padding cells and the lines that follow.
                    windowFont = new Font(Font.BOLD, 10, Font.NORMAL,
                            new Color(0x00, 0x00, 0x00));

                    detalle.addCell(W(" "));
                    detalle.addCell(W(" "));
                    detalle.addCell(W(" "));
                    detalle.addCell(W(" "));
                }
                detalle.getDefaultCell().setHorizontalAlignment(0);
                detalle.addCell(W(L.print(lin.codigo))); // CODIGO
                detalle.addCell(W(L.print(lin.txt))); // TXT
                detalle.getDefaultCell()
                        .setHorizontalAlignment(2);
                detalle.addCell(W(L.printCurrencyBl(lin.cantidad))); // CANTIDAD
                detalle.addCell(W(L.printCurrencyBl(lin.precio))); // PRECIO
                detalle.addCell(W(L.printCurrencyBl(lin.dto))); // DTO
                detalle.addCell(W(L.printCurrencyBl(lin.iNeto))); // IMPORTE

                // Labour totals skip lines coded Franquicia, ignoring case; parts and external
                // lines are summed with no exception.
                if (prvTipo.equalsIgnoreCase("O")
                        && !lin.codigo.equalsIgnoreCase("Franquicia"))
                    iMO += lin.iNeto;
                if (prvTipo.equalsIgnoreCase("R"))
                    iREC += lin.iNeto;
                if (prvTipo.equalsIgnoreCase("X"))
                    iEXT += lin.iNeto;

                // observaciones para lineas de operaciones si las hay
                if (prvTipo.equalsIgnoreCase("O")) {
                    // docObs is one object reused for every line, so it is cleared and keyed by
                    // the line's document id and idl before each lookup. A row is added only when
                    // the lookup succeeds and the external text is non-empty.
                    docObs.clear();
                    docObs.id = lin.id;
                    docObs.idl = lin.idl;
                    if (docObs.get() && !docObs.obsExt.equals("")) {
                        detalle.getDefaultCell().setHorizontalAlignment(0);
                        detalle.addCell(W(" "));
                        detalle.addCell(W(L.print(docObs.obsExt)));
                        detalle.addCell(W(" "));
                        detalle.addCell(W(" "));
                        detalle.addCell(W(" "));
                        detalle.addCell(W(" "));
                    }
                }
            }
            // Notes come from prvOr, which holds the last work order loaded, so only that order's
            // notes are printed.
            printObs(detalle, prvOr.id);
            document.add(detalle);
            // /////////////////////////////////////////////
            printTotal();

        } catch (Exception e) {
            // Only the message is written; print returns false and the document is not closed.
            System.err.println(e.getMessage());
            return false;
        }

        closeDocument();

        return true;
    }

    // Observaciones de la O.R. al final del detalle
    private void printObs(PdfPTable detalle, long idOr) {
        // Adds two six-cell rows, a bold title and then the text, only when the work order's note
        // exists and is non-empty.
        OrObserva orObs = new OrObserva();
        orObs.id = idOr;
        if (orObs.get() == false || orObs.txt.length() == 0)
            return;

        detalle.getDefaultCell().setHorizontalAlignment(0);
        windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0x00, 0x00,
                0x00));
        detalle.addCell(W(" "));
        detalle.addCell(W(L.t("OBSERVACIONES")));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));

        windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0x00, 0x00,
                0x00));
        detalle.addCell(W(" "));
        detalle.addCell(W(orObs.txt));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
    }

    /**
     * Writes one six-cell row describing the line's source document. The text is rebuilt only when
     * lin.id differs from prvDok.id, and wrlinea and wrlinea2 are cleared first, so a call for an
     * unchanged document writes an empty row.
     */
    private void printCabecera(PdfPTable detalle, DocLinea lin) {
        wrlinea = "";
        wrlinea2 = "";

        // prvDok, and for work orders prvOr and veh, are reloaded only on a document change; they
        // stay loaded for the subtitle check in print and for printObs and printTotal.
        if (prvDok.id != lin.id) {
            prvDok.id = lin.id;
            prvDok.get();
            if (prvDok.isOr()) {
                // O.R. - Matrícula - kilometros... - Albarán..

                prvOr.id = prvDok.id;
                prvOr.get();

                veh.matricula = prvOr.matricula;
                veh.get();

                String txtAlb = "";
                // With alContado only the imputation code is shown. Otherwise the delivery note is
                // built from the imputation and the order's nDok, plus the closing value matching
                // the imputation. Example: imputation C2 and nDok 123 give "Albarán: C2/123 "
                // followed by c2Cierre. An imputation other than C1, C2, C3, G1 or I1 gets no
                // closing value.
                if (formaPago.alContado)
                    txtAlb = lin.imputacion;
                else {
                    txtAlb = L.t("Albarán:") + " " + lin.imputacion + "/"
                            + prvOr.nDok + " ";
                    if (lin.imputacion.equalsIgnoreCase("C1"))
                        txtAlb = txtAlb.concat(L.print(prvOr.c1Cierre));
                    else if (lin.imputacion.equalsIgnoreCase("C2"))
                        txtAlb = txtAlb.concat(L.print(prvOr.c2Cierre));
                    else if (lin.imputacion.equalsIgnoreCase("C3"))
                        txtAlb = txtAlb.concat(L.print(prvOr.c3Cierre));
                    else if (lin.imputacion.equalsIgnoreCase("G1"))
                        txtAlb = txtAlb.concat(L.print(prvOr.g1Cierre));
                    else if (lin.imputacion.equalsIgnoreCase("I1"))
                        txtAlb = txtAlb.concat(L.print(prvOr.i1Cierre));
                }

                // The first text line carries document number, date, delivery note and the invoice
                // customer's phone; the second carries the plate and vehicle data.
                wrlinea = L.t(L.FmtC("Documento", 12)) + " :  "
                        + L.t("O.R.");

                wrlinea = wrlinea.concat(" ").concat(L.print(prvDok.kDok))
                        .concat("/").concat(L.print(prvDok.nDok)).concat(" ")
                        .concat(L.print(prvDok.fecha)).concat(", ")
                        .concat(txtAlb);

                wrlinea = wrlinea
                        .concat(", ")
                        .concat(L.t("Teléfono"))
                        .concat(" ")
                        .concat(L.t("Cliente"))
                        .concat(" ")
                        .concat(L.print(getTelefono(dKab.idCliente)));

                wrlinea2 = L.t(L.FmtC("Vehículo", 15)) + " :  "
                        + L.print(prvOr.matricula);

                // Each vehicle field is appended only when non-empty, and km only when non-zero,
                // so absent data adds no extra separators.
                if (veh.marca.length() != 0)
                    wrlinea2 = wrlinea2.concat("  ")
                            .concat(L.print(veh.marca));
                if (veh.modelo.length() != 0)
                    wrlinea2 = wrlinea2.concat("  ").concat(
                            L.print(veh.modelo));
                if (veh.tipo.length() != 0)
                    wrlinea2 = wrlinea2.concat("  ").concat(L.print(veh.tipo));
                if (veh.anyo.length() != 0)
                    wrlinea2 = wrlinea2.concat("  ").concat(L.print(veh.anyo));
                if (veh.bastidor.length() != 0)
                    wrlinea2 = wrlinea2.concat("  ").concat(
                            L.print(veh.bastidor));
                if (veh.km != 0)
                    wrlinea2 = wrlinea2.concat("  ").concat(L.t("Km:"))
                            .concat("  ").concat(L.print(veh.km));

                // The document customer is always loaded, and the order's c2 and c3 customers are
                // loaded only when set, so a non-insurer name can be chosen below.
                Cliente cliAux = new Cliente(), cliAux2 = new Cliente(), cliAux3 = new Cliente();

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

                // Claim data is appended only when the invoice is imputed to C1, C2 or C3 and the
                // work order names an insurer.
                if (dKab.imputacion.equalsIgnoreCase("C1")
                        && prvOr.aseguradora.length() > 0
                        || dKab.imputacion.equalsIgnoreCase("C2")
                        && prvOr.aseguradora.length() > 0
                        || dKab.imputacion.equalsIgnoreCase("C3")
                        && prvOr.aseguradora.length() > 0) {
                    wrlinea = wrlinea.concat(L.t(" Siniestro:"));
                    wrlinea = wrlinea.concat(L.print(prvOr.fSiniestro))
                            .concat(" ").concat(L.print(prvOr.siniestro));
                    wrlinea = wrlinea.concat(L.t(" Compañía:"));
                    wrlinea = wrlinea.concat(L.print(prvOr.aseguradora));
                    wrlinea = wrlinea.concat(L.t(" Póliza:"));
                    wrlinea = wrlinea.concat(L.print(prvOr.nPoliza));
                    wrlinea = wrlinea.concat(L.t(" Franquicia:"));
                    wrlinea = wrlinea.concat(
                            L.printCurrencyBl(prvOr.franquicia)).concat(" ");

                    cliente.id = prvOr.c2;
                    cliente.get();
                    // The name shown is that of the first of the document customer and the c2
                    // customer whose esSeguro is 0, falling back to the c3 customer whenever its
                    // id is set. If none qualifies, nothing follows the label.
                    wrlinea = wrlinea.concat(L.t("Cliente:"));

                    // primer cliente que no sea aseguradora
					if (cliAux.esSeguro == 0)
						wrlinea = wrlinea.concat(L.print(cliAux.nombre));
					else if (cliAux2.esSeguro == 0)
						wrlinea = wrlinea.concat(L.print(cliAux2.nombre));
					else if (cliAux3.id != 0)
						wrlinea = wrlinea.concat(L.print(cliAux3.nombre));                    
                }
            } else {
                // Documents that are not work orders get a shorter line: delivery note number,
                // date and the invoice customer's phone, with no vehicle line.
                wrlinea = wrlinea.concat(L.t(" Albarán")).concat(" ");
                wrlinea = wrlinea.concat(L.print(prvDok.kDok)).concat("/")
                        .concat(L.print(prvDok.nDok));
                wrlinea = wrlinea.concat(" ").concat(L.print(prvDok.fecha));
                wrlinea = wrlinea.concat(", ");
                wrlinea = wrlinea.concat(L.t("Teléfono")).concat(" ")
                        .concat(L.t("Cliente")).concat(" ");
                wrlinea = wrlinea.concat(
                        L.print(getTelefono(dKab.idCliente)));
            }
            // Clearing prvTipo forces a subtitle for the new document's first line type, even when
            // it matches the previous document's last type.
            prvTipo = "";
        }

        // The reference row uses a 9-point font, and the 10-point font is restored afterwards for
        // the detail rows.
        windowFont = new Font(Font.BOLD, 9, Font.NORMAL, new Color(0x00, 0x00,
                0x00));
        detalle.addCell(W(" "));
        detalle.getDefaultCell().setHorizontalAlignment(0);
        // Both text lines share the wide description cell; the reference cell and the four numeric
        // cells stay blank.
        detalle.addCell(W(wrlinea.trim() + " " + wrlinea2.trim()));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        detalle.addCell(W(" "));
        windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0x00, 0x00,
                0x00));
    }

    /**
     * Each row of the ten-column totals table must fill ten cells: a label and a value take two,
     * and the rest are padded with empty cells. Any failure is rethrown to print.
     */
    private void printTotal() throws Exception {
        // 10 columnas

        int cont = 0;
        int initc = 0;
        int finc = 0;
        boolean datbin = false;

        try {
            skipTo(totalY);

            PdfPTable total = new PdfPTable(10);
            total.getDefaultCell().setPadding(3);
            int[] totalheaderwidths = { 18, 10, 12, 10, 12, 10, 8, 8, 8, 8 };
            total.setWidths(totalheaderwidths);
            total.setWidthPercentage(100);
            total.getDefaultCell().setBorderWidth(0);

            // Escribe los totales de Mano de Obra/Recambios/Externos
            PdfPTable parc = new PdfPTable(1);
            // A one-column table that holds only the partial-totals line.
            int[] parcwidths = { 50 };
            parc.getDefaultCell().setPadding(1);
            parc.setWidths(parcwidths);
            parc.setWidthPercentage(100);
            parc.getDefaultCell().setBorderWidth(0);

            // Each non-zero partial total adds its label and amount and raises nELEM.
            if (iMO != 0) {
                wrparc = wrparc.concat(L.t("TOTAL MANO OBRA")).concat(": ");
                wrparc = wrparc.concat(L.printCurrencyBl(iMO)).concat("    ");
                nELEM++;
            }
            if (iREC != 0) {
                wrparc = wrparc.concat(L.t("TOTAL RECAMBIOS")).concat(": ");
                wrparc = wrparc.concat(L.printCurrencyBl(iREC)).concat("    ");
                nELEM++;
            }
            if (iEXT != 0) {
                wrparc = wrparc.concat(L.t("TOTAL T.EXTERNOS")).concat(": ");
                wrparc = wrparc.concat(L.printCurrencyBl(iEXT));
                nELEM++;
            }
            // Printed only when at least two of the three totals are non-zero. Example: labour
            // 100, parts 0 and external 50 give nELEM 2 and the line is printed; labour alone
            // prints nothing.
            if (!wrparc.equalsIgnoreCase("") && nELEM > 1) {
                parc.getDefaultCell().setHorizontalAlignment(0);
                parc.addCell(W(wrparc));
                document.add(parc);
            }

            // ESCRIBE LOS TOTALES DEL DOCUMENTO
            if (dKab.iBruto != dKab.iBase) {
                // The gross total row is written only when iBruto differs from iBase.
                total.getDefaultCell().setHorizontalAlignment(0);
                total.addCell(W(L.t("Total bruto")));
                total.getDefaultCell().setHorizontalAlignment(2);
                total.addCell(W(L.printCurrencyBl(dKab.iBruto)));
                for (int ii = 0; ii < 8; ii++)
                    total.addCell(W(""));
            }

            if (dKab.iDto != 0) {
                // The discount is shown negated next to its percentage. Example: iDto 12.5 and
                // pDto 5 print "Descuento 5 %" with -12.5.
                iwDto = dKab.iDto * -1;
                total.getDefaultCell().setHorizontalAlignment(0);
                total.addCell(W(L.t("Descuento") + " "
                        + L.printCurrencyBl(dKab.pDto) + " %"));
                total.getDefaultCell().setHorizontalAlignment(2);
                total.addCell(W(L.printCurrencyBl(iwDto)));
                for (int ii = 0; ii < 8; ii++)
                    total.addCell(W(""));
            }

            datbin = false;
            // Each bracket with a non-zero base adds a label cell and a value cell, and only the
            // first carries the "Base Imponible" title, so all bases share one row.
            for (int ii = 0; ii < datImp.length; ii++) {
                if (datImp[ii][2] != 0) {
                    total.getDefaultCell().setHorizontalAlignment(0);
                    if (!datbin) {
                        datbin = true;
                        total.addCell(W(L.t("Base Imponible")));
                    } else
                        total.addCell(W(""));
                    total.getDefaultCell().setHorizontalAlignment(2);
                    total.addCell(W(L.printCurrencyBl(datImp[ii][2])));
                    cont++;
                    cont++;
                }
            }
            // Pads the row to ten cells. Example: two brackets give cont 4, so six empty cells are
            // added; with all five brackets cont is already 10 and no padding is added.
            if (cont < 10) {
                finc = 10;
                initc = cont;
                while (initc != finc) {
                    initc++;
                    total.addCell(W(""));
                }
                cont = 0;
            }
            datbin = false;
            // The VAT row uses the same non-zero-base test as the base row, showing each bracket's
            // rate and amount, with the IVA title only on the first.
            for (int ii = 0; ii < datImp.length; ii++) {
                if (datImp[ii][2] != 0) {
                    total.getDefaultCell().setHorizontalAlignment(0);
                    if (!datbin) {
                        datbin = true;
                        total.addCell(W(L.t("IVA ") + "      "
                                + L.printCurrencyBl(datImp[ii][0]) + " %"));
                    } else
                        total.addCell(W(L.printCurrencyBl(datImp[ii][0])
                                + " %"));
                    total.getDefaultCell().setHorizontalAlignment(2);
                    total.addCell(W(L.printCurrencyBl(datImp[ii][3])));
                    cont++;
                    cont++;
                }
            }
            if (cont < 10) {
                finc = 10;
                initc = cont;
                while (initc != finc) {
                    initc++;
                    total.addCell(W(""));
                }
                cont = 0;
            }
            datbin = false;
            // The surcharge row selects brackets by a non-zero surcharge rate rather than by base,
            // so it is left out entirely when no bracket has a surcharge.
            for (int ii = 0; ii < datImp.length; ii++) {
                if (datImp[ii][1] != 0) {
                    total.getDefaultCell().setHorizontalAlignment(0);
                    if (!datbin) {
                        datbin = true;
                        total.addCell(W(L.t("REQ ") + "      "
                                + L.printCurrencyBl(datImp[ii][1]) + " %"));
                    } else
                        total.addCell(W(L.printCurrencyBl(datImp[ii][1])
                                + " %"));
                    total.getDefaultCell().setHorizontalAlignment(2);
                    total.addCell(W(L.printCurrencyBl(datImp[ii][4])));
                    cont++;
                    cont++;
                }
            }
            if (cont < 10) {
                finc = 10;
                initc = cont;
                while (initc != finc) {
                    initc++;
                    total.addCell(W(""));
                }
                cont = 0;
            }

            // Total
            if (dKab.iTotal != 0) {
                // The grand total row is shaded and is written only when the total is non-zero;
                // the fill is reset before its padding cells.
                total.getDefaultCell().setHorizontalAlignment(0);
                total.getDefaultCell().setGrayFill(0.9F);
                total.addCell(W(L.t("Total          ")));
                total.getDefaultCell().setHorizontalAlignment(2);
                total.addCell(W(L.printCurrencyBl(dKab.iTotal)));
                total.getDefaultCell().setGrayFill(0);
                for (int ii = 0; ii < 8; ii++)
                    total.addCell(W(""));
            }

            // linea extra en blanco
            for (int ii = 0; ii < 10; ii++)
                total.addCell(W(""));

            // ESCRIBE FRANQUICIA si la hay (solo para seguros)
            if (prvOr.aseguradora.length() > 0) {
                // The row appears only when the last work order names an insurer. When the invoice
                // customer has esSeguro 1, the excess is negated in prvOr itself before it is
                // printed.
                Cliente cliAux = new Cliente();
                cliAux.id = dKab.idCliente;
                cliAux.get();
                if (cliAux.esSeguro == 1)
                    prvOr.franquicia = 0 - prvOr.franquicia;

                total.getDefaultCell().setHorizontalAlignment(0);
                total.addCell(W(L.t("Franquicia") + "             "));
                total.getDefaultCell().setHorizontalAlignment(2);
                total.addCell(W(L.printCurrencyBl(prvOr.franquicia)));
                for (int ii = 0; ii < 8; ii++)
                    total.addCell(W(""));
            }

            // FORMA DE PAGO
            PdfPCell cc = new PdfPCell(new Phrase(dKab.txtFormaPago,
                    windowFont));
            // Spans all ten columns, so the payment text takes a full row.
            cc.setHorizontalAlignment(0);
            cc.setColspan(10);
            cc.setBorder(0);
            total.addCell(cc);

            // VENCIMIENTOS
            if (!formaPago.alContado) {
                // Imprime vencimientos
                String txtVtos = L.t("Vencimientos:") + " ";

                // Each due-date record found for the invoice adds its date and amount to a single
                // line; nothing is written when none are found.
                losEfectos = efecto.getList(" where kFac='" + dKab.kFac
                        + "' and nFac=" + dKab.nFac);
                if (losEfectos != null && losEfectos.size() > 0) {
                    Iterator iEfectos = losEfectos.iterator();
                    while (iEfectos.hasNext()) {
                        Efecto e = (Efecto) iEfectos.next();
                        txtVtos = txtVtos.concat(L.print(e.vto))
                                .concat("    ")
                                .concat(L.printCurrency(e.iTotal))
                                .concat("       ");
                    }
                    PdfPCell cv = new PdfPCell(new Phrase(txtVtos, windowFont));
                    cv.setHorizontalAlignment(0);
                    cv.setColspan(10);
                    cv.setBorder(0);
                    total.addCell(cv);
                }
            }

            // CC si la hay
            if (formaPago.cc.length() > 0) {
                // The cc text of the payment method gets its own full-width row when it is
                // non-empty.
                PdfPCell cu = new PdfPCell(new Phrase(L.t("CC") + ": "
                        + formaPago.cc, windowFont));
                cu.setHorizontalAlignment(0);
                cu.setColspan(10);
                cu.setBorder(0);
                total.addCell(cu);
            }

            // Si no es contado escribe direccion de cobro
            if (!formaPago.alContado) {
                // The invoice customer is reloaded into cliCobro. A bank entry takes precedence
                // and prints ccCuenta; the collection address is used only when ccBanco is empty
                // and a collection name exists.
                cliCobro.id = dKab.idCliente;
                cliCobro.get();

                // C.C.C y Cta/Cte si la hay o direccion de cobro
                if (!cliCobro.ccBanco.equalsIgnoreCase("")) {
                    String txtCobro = L.t("C.C.C. y Cta/Cte:") + " "
                            + cliCobro.ccCuenta;

                    total.getDefaultCell().setHorizontalAlignment(0);

                    PdfPCell cb = new PdfPCell(new Phrase(txtCobro, windowFont));
                    cb.setBorder(0);
                    cb.setColspan(10);
                    total.addCell(cb);

                } else if (!cliCobro.dcNombre.equalsIgnoreCase("")) {
                    String txtCobro = L.t("D.Cobro:") + " "
                            + cliCobro.dcNombre + " " + cliCobro.dcDireccion
                            + " " + cliCobro.dcCp + " " + cliCobro.dcPoblacion;

                    total.getDefaultCell().setHorizontalAlignment(0);

                    PdfPCell cb = new PdfPCell(new Phrase(txtCobro, windowFont));
                    cb.setBorder(0);
                    cb.setColspan(10);
                    total.addCell(cb);
                }
            }

            // Observaciones
            obs.type = "DOK";
            // The base key is CON or FAC; keys with 2, 3 and 4 appended are then tried, and any
            // found are concatenated in that order. Example: FAC, FAC2 and FAC4 found give those
            // three texts. Skipped when esB is 1 or when the base key is not found.
            obs.key = (esContado) ? "CON" : "FAC";
            if (obs.get() && esB != 1) {
                String txObs = obs.txt;
                String firstkey = obs.key;
                for (int i = 2; i <= 4; i++) {
                    obs.key = firstkey + i;
                    if (obs.get())
                        txObs = txObs.concat(obs.txt);
                }

                total.getDefaultCell().setHorizontalAlignment(0);
                PdfPCell c = new PdfPCell(new Phrase(txObs, windowFont8));
                c.setBorder(0);
                c.setColspan(10);
                total.addCell(c);
            }

            // The totals table is added only after all its rows are built.
            document.add(total);

        } catch (Exception ex) {
            throw ex;
        }
    }

    // BUSCO TELEFONO AL CLIENTE DE LA FACTURA
    public String getTelefono(long id) {
        // Returns the phone of the given customer, or an empty string when the customer cannot be
        // loaded.
        Cliente cli = new Cliente();
        cli.id = id;
        if (cli.get())
            return cli.tel;
        return "";
    }
}
