/*
 * Renders a list of invoices into one PDF, starting a new page for each invoice after the first.
 * print drives the loop: for each invoice it loads the tax bands into datImp and fetches the
 * invoice lines sorted by source document, type and line id. It then fills and closes the page
 * header and builds a six-column detail table, where printCabecera inserts a heading row each time
 * the source document changes. printTotal then lays out a ten-column totals block from state the
 * loop left in instance fields: the partial sums, esContado and the last loaded work order in
 * prvOr. printTotal must therefore run after the detail loop for the same invoice.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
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
import mauto.bo.UTextosLinea;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;

/**
 * Impresion de facturaciones masivas.
 */

public class PrintFacturaAgrupLis extends Print {

	/**
	 * Invoice being printed. It is set at the top of each loop pass in print and read by
	 * printCabecera and printTotal.
	 */
	Factura dKab;
	DocLinea docLinea = new DocLinea();
	Documento documento = new Documento();
	DocObs docObs = new DocObs();
	Cliente cliente = new Cliente();
	Cliente cliCobro = new Cliente();
	Vehiculo veh = new Vehiculo();
	Efecto efecto = new Efecto();
	/**
	 * Payment due entries for the current invoice. printTotal reloads them only for payment
	 * methods that are not cash.
	 */
	ArrayList losEfectos;
	FormaPago formaPago = new FormaPago();
	/**
	 * Net amounts summed in print for lines of type O (except code Franquicia), R and X.
	 * printTotal shows them as partial totals.
	 */
	private double iMO = 0.0;
	private double iREC = 0.0;
	private double iEXT = 0.0;
	/**
	 * Count of nonzero partial totals, found by printTotal. print resets it together with wrparc
	 * for each invoice.
	 */
	private int nELEM = 0;
	private double iwDto = 0.0;
	private String wrparc = "";
	private Paragraph wrlinea = new Paragraph();
	/**
	 * Source document whose heading was printed last. print gives it a fresh object per invoice,
	 * so no document carries over between invoices.
	 */
	private Documento prvDok = new Documento();
	/**
	 * Work order loaded for the last order-type source document. printTotal reads its insurer and
	 * excess after the loop, so an invoice that groups several orders uses the last one.
	 */
	private OrCabecera prvOr = new OrCabecera();
	/**
	 * Type of the previous detail line; a change of type starts a heading row. printCabecera
	 * clears it whenever it loads a new source document, so each document restarts its headings.
	 */
	private String prvTipo = "";
	ArrayList dLin;
	/**
	 * Set once any line of the invoice has type C. It makes printTotal pick the CON legal text
	 * instead of FAC.
	 */
	boolean esContado = false;
	/**
	 * Tax bands, one row per rate. Column 0 holds the VAT rate, 1 the surcharge rate, 2 the base,
	 * 3 the VAT amount and 4 the surcharge amount. Rows 0 to 4 come from the invoice's A to E
	 * fields, and row 5 is always zero.
	 */
	private double[][] datImp = new double[6][6];

	/**
	 * Static, so every instance shares one lookup object, and printTotal overwrites its key on
	 * each call.
	 */
	static Observaciones obs = new Observaciones();

	/**
	 * Imprime las facturas.
	 */

	public boolean print(ArrayList listaFacturas) {
		// In mode 3 nothing is printed and the call still reports success.
		if (getMode() == 3)
			return true;
		tipoDoc = 2;
		counter = 1;
		UTextosLinea.loadText();
		long nIdLin = 0;
		int numFacturas = 0;

		// The logo setting is read once. logoType is restored from this copy for each invoice,
		// because a single invoice can switch the logo off.
		int logoTypeCop = cargarLogo();
		try {
			Iterator i = listaFacturas.iterator();
			while (i.hasNext()) {
				dKab = (Factura) i.next();
				numFacturas++;
				// Per-invoice flags and previous-document state are reset here, so nothing from
				// the prior invoice leaks into its headings or totals.
				esB = 0;
				esContado = false;
				nIdLin = 0;
				prvDok = new Documento();
				prvOr = new OrCabecera();
				logoType = logoTypeCop;
				documento.id = dKab.id;
				documento.get();
				// A document whose tax id equals this code prints without a logo and sets esB to
				// 1. That flag also suppresses the legal text in printTotal.
				if (documento.isOk() && documento.idImpuesto.equalsIgnoreCase("00010")) {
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
				// Row 5 is zeroed explicitly because datImp is reused across invoices.
				datImp[5][0] = 0.0;
				datImp[5][1] = 0.0;
				datImp[5][2] = 0.0;
				datImp[5][3] = 0.0;
				datImp[5][4] = 0.0;

				// When only band A has a base, row 0 is refilled from the single-rate totals.
				// Example: iBaseB to iBaseE are all 0, iBase is 100 and pIVA is 21; row 0 then
				// holds 21, pRE, 100, iIVA and iRE, and printTotal shows one base pair and one VAT
				// pair.
				if (datImp[1][2] == 0.0 && datImp[2][2] == 0.0 && datImp[3][2] == 0.0 && datImp[4][2] == 0.0) {
					datImp[0][0] = dKab.pIVA;
					datImp[0][1] = dKab.pRE;
					datImp[0][2] = dKab.iBase;
					datImp[0][3] = dKab.iIVA;
					datImp[0][4] = dKab.iRE;
				}

				// The payment method is loaded before the lines, because printCabecera and
				// printTotal both test formaPago.alContado.
				formaPago.id = dKab.idFormaPago;
				formaPago.get();

				// Sorting by ID first groups the lines by source document, which the heading logic
				// in the loop relies on. Sorting by TIPO next keeps each type together, so each
				// type heading appears once per document.
				dLin = docLinea.getList(
						" where KFAC=" + S.print(dKab.kFac) + " and NFAC=" + S.print(dKab.nFac) + " order by ID, TIPO, IDL");

				Iterator iter = null;
				iMO = 0.0;
				iREC = 0.0;
				iEXT = 0.0;
				nELEM = 0;
				iwDto = 0.0;
				wrparc = "";
				// If the query returns null, iter stays null and the dLin check in the while
				// condition avoids using it. The invoice then prints with an empty detail table.
				if (dLin != null)
					iter = dLin.iterator();

				// The first invoice opens the document header; later invoices rebuild it and start
				// a new page. If beginHeader fails, the whole batch ends with false.
				if (numFacturas == 1) {
					if (!beginHeader())
						return false;
				} else {
					regeneraHeader();
					document.newPage();
				}

				// Two header cells: the left one holds invoice number, date, client id and tax id;
				// the right one holds name and postal address.
				Phrase content = new Phrase(HEADERBOTTOMSPACE.intValue());
				Phrase content2 = new Phrase(HEADERBOTTOMSPACE.intValue());

				String title = (dKab.esAbono ? L.t("ABONO") : L.t("FACTURA"));
				content.add(H(title + " " + L.print(dKab.kFac) + "-" + L.print(dKab.nFac) + "\n"));
				content.add(H(L.t("FECHA") + " " + L.print(dKab.fecha) + " " + L.printTime() + "\n"));
				content.add(H(L.t("CLIENTE") + " " + L.print(dKab.idCliente) + "\n"));
				content.add(H(L.t("DNI/NIF") + " " + L.t(dKab.nif) + "\n"));
				content2.add(H(L.t(dKab.nombre) + "\n"));
				content2.add(H(L.t(dKab.direccion) + "\n"));
				content2.add(H(L.print(dKab.cp) + " - " + L.print(dKab.poblacion) + "\n"));
				content2.add(H(L.print(dKab.provincia) + "\n"));
                
				cabecera.addCell(new Cell(content));
				cabecera.addCell(new Cell(content2));

				// When the print property escopia is s, the COPIA banner is added to the header
				// before it closes.
				if ("s".equalsIgnoreCase(PropsPrint.get("escopia")))
					imprimirCopia();

				// endHeader must come after every cabecera cell for this invoice; a failure aborts
				// the batch.
				if (!endHeader())
					return false;

				// Table.
				PdfPTable detalle = new PdfPTable(6);
				// Column widths are relative: reference, description, quantity, price, discount
				// and amount.
				detalle.getDefaultCell().setPadding(3f);
				int[] headerwidths = { 17, 55, 8, 8, 6, 10 };
				detalle.setWidths(headerwidths);
				detalle.setWidthPercentage(100);

				// The column title row is grey and bold. Fill and font go back to plain after it,
				// so data rows are not shaded.
				detalle.getDefaultCell().setBorderWidth(0);
				detalle.getDefaultCell().setGrayFill(0.9f);
				windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0, 0, 0));
				detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				detalle.addCell(W(L.t("Referencia")));
				detalle.addCell(W(L.t("Descripción")));
				detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				detalle.addCell(W(L.t("Cant.")));
				detalle.addCell(W(L.t("Precio")));
				detalle.addCell(W(L.t("Dto")));
				detalle.addCell(W(L.t("Importe")));
				detalle.getDefaultCell().setGrayFill(0.0f);
				windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));

				// The first row is the table header, which iText repeats at the top of each page
				// the table spans.
				detalle.setHeaderRows(1);

				while ((dLin != null) && iter.hasNext()) {
					DocLinea lin = (DocLinea) iter.next();

					// nIdLin is reset for each invoice, so the first line of every invoice gets
					// its document header.
					if (nIdLin != lin.id) {
						printCabecera(detalle, lin);
						nIdLin = lin.id;
					}

					if (lin.tipo.equalsIgnoreCase("C"))
						esContado = true;

					if (!prvTipo.equalsIgnoreCase(lin.tipo)) {
						prvTipo = new String(lin.tipo);
						// A heading row is emitted when the previous document is not a delivery
						// note, for parts under an order, and for operations, externals and kits.
						// When conFila is true, exactly one label or blank cell follows the
						// leading blank. When it is false, none of the branches below adds a cell,
						// so no partial row is left.
						boolean conFila = !prvDok.isAlbaran() || (prvTipo.equalsIgnoreCase("R") && prvDok.tDok.equalsIgnoreCase("O"))
								|| prvTipo.equalsIgnoreCase("O") || prvTipo.equalsIgnoreCase("X") || prvTipo.equalsIgnoreCase("K");
						detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
						if (conFila)
							detalle.addCell(W(" "));
						windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0, 0, 0));
						if (prvTipo.equalsIgnoreCase("R") && prvDok.tDok.equalsIgnoreCase("O"))
							detalle.addCell(W(UTextosLinea.textoRecambios));
						else if (prvTipo.equalsIgnoreCase("O"))
							detalle.addCell(W(UTextosLinea.textoOperaciones));
						else if (prvTipo.equalsIgnoreCase("X"))
							detalle.addCell(W(UTextosLinea.textoExternos));
						else if (prvTipo.equalsIgnoreCase("K"))
							detalle.addCell(W(L.t("Kit")));
						else if (!prvDok.isAlbaran())
							detalle.addCell(W(" "));
						windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
						// Each row must fill all six columns of detalle; the padding cells here
						// complete the heading row whenever one is started.
						if (conFila) {
							detalle.addCell(W(" "));
							detalle.addCell(W(" "));
							detalle.addCell(W(" "));
							detalle.addCell(W(" "));
						}
					}

					// Each data line fills the six columns: code and text left-aligned, the four
					// figures right-aligned.
					detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					detalle.addCell(W(L.print(lin.codigo)));
					detalle.addCell(W(L.print(lin.txt)));
					detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
					detalle.addCell(W(L.printCurrencyBl(lin.cantidad)));
					detalle.addCell(W(L.printCurrencyBl(lin.precio)));
					detalle.addCell(W(L.printCurrencyBl(lin.dto)));
					detalle.addCell(W(L.printCurrencyBl(lin.iNeto)));

					// Lines coded Franquicia are still listed, but they are left out of the labour
					// subtotal.
					if (prvTipo.equalsIgnoreCase("O") && !lin.codigo.equalsIgnoreCase("Franquicia"))
						iMO = iMO += lin.iNeto;
					if (prvTipo.equalsIgnoreCase("R"))
						iREC = iREC += lin.iNeto;
					if (prvTipo.equalsIgnoreCase("X"))
						iEXT = iEXT += lin.iNeto;

					// docObs is one shared object, cleared before each lookup by document id and
					// line id. A non-empty obsExt adds an extra six-cell row under the operation
					// line.
					if (prvTipo.equalsIgnoreCase("O")) {
						docObs.clear();
						docObs.id = lin.id;
						docObs.idl = lin.idl;
						if (docObs.get() && !docObs.obsExt.equals("")) {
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

				// The table is added only after all of its lines, and the totals block follows it.
				document.add(detalle);
				printTotal();
				// counter is 1 only while the first invoice is built and 0 for every later one.
				counter = 0;
			}

		} catch (Exception e) {
			// On any exception the message goes to standard error and print returns false.
			// closeDocument is reached only after every invoice has printed.
			System.err.println(e.getMessage());
			return false;
		}

		closeDocument();
		return true;
	}

	/**
	 * print Observaciones.
	 */
	private void printObs(PdfPTable detalle) {
		// Adds two six-cell rows: a bold OBSERVACIONES heading, then the text of veh.observaciones
		// for the vehicle printCabecera loaded last.
		detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
		windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0, 0, 0));
		detalle.addCell(W(" "));
		detalle.addCell(W(L.t("OBSERVACIONES")));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));

		windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
		detalle.addCell(W(" "));
		detalle.addCell(W(veh.observaciones));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
	}

	/**
	 * Maps the logo print property to a position code: left gives 1, right 2, top 3, and any other
	 * value or a missing property gives 0.
	 */
	private int cargarLogo() {
		String tmp = PropsPrint.get("logo");
		if (tmp == null)
			tmp = "none";
		if (tmp.equalsIgnoreCase("left"))
			return 1;
		if (tmp.equalsIgnoreCase("right"))
			return 2;
		if (tmp.equalsIgnoreCase("top"))
			return 3;
		return 0;
	}

	/**
	 * Builds the heading row for a source document, reloading prvDok only when the line's id
	 * differs from it. A work order gets its number, billing part, vehicle data and, for insured
	 * charges, claim data; any other document gets a short delivery-note reference. The text
	 * always lands in one six-cell row, in the wide second column.
	 */
	private void printCabecera(PdfPTable detalle, DocLinea lin) {
		wrlinea = new Paragraph();
		if (prvDok.id != lin.id) {
			prvDok.id = lin.id;
			prvDok.get();
			if (prvDok.isOr()) {
				prvOr.id = prvDok.id;
				prvOr.get();
				// The vehicle is looked up by the order's plate; printObs reads this same veh.
				veh.matricula = prvOr.matricula;
				veh.get();

				windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0, 0, 0));
				wrlinea.add(W(L.FmtC(L.t("Documento"), 12)));
				
				windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
				wrlinea.add(W(" :  " + L.t("O.R.") + " " + L.print(prvDok.kDok) + "/" + L.print(prvDok.nDok) + " " + L.print(prvDok.fecha) + ", "));
				// For cash payment only the billing part code is shown. Otherwise the delivery
				// note reads part/order number, followed by that part's closing date for codes C1,
				// C2, C3, G1 and I1; any other code gets no date.
				if (formaPago.alContado)
					wrlinea.add(W(lin.imputacion));
				else {
					windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0, 0, 0));
					wrlinea.add(W(L.t("Albarán:")));
					windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
					wrlinea.add(W(" " + lin.imputacion + "/" + prvOr.nDok + " "));
					if (lin.imputacion.equalsIgnoreCase("C1"))
						wrlinea.add(W(L.print(prvOr.c1Cierre)));
					else if (lin.imputacion.equalsIgnoreCase("C2"))
						wrlinea.add(W(L.print(prvOr.c2Cierre)));
					else if (lin.imputacion.equalsIgnoreCase("C3"))
						wrlinea.add(W(L.print(prvOr.c3Cierre)));
					else if (lin.imputacion.equalsIgnoreCase("G1"))
						wrlinea.add(W(L.print(prvOr.g1Cierre)));
					else if (lin.imputacion.equalsIgnoreCase("I1"))
						wrlinea.add(W(L.print(prvOr.i1Cierre)));
				}
				windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
				wrlinea.add(W(" "+ L.FmtC(L.t("Vehículo"), 15) + " :  " + L.print(prvOr.matricula)));
				
				
				// Each vehicle attribute is appended only when non-empty, so missing data leaves
				// no stray separators.
				if (veh.marca.length() != 0)
					wrlinea.add(W("  " + L.print(veh.marca)));
				if (veh.modelo.length() != 0)
					wrlinea.add(W("  " + L.print(veh.modelo)));
				if (veh.tipo.length() != 0)
					wrlinea.add(W("  " + L.print(veh.tipo)));
				if (veh.anyo.length() != 0)
					wrlinea.add(W("  " + L.print(veh.anyo)));
				if (veh.bastidor.length() != 0)
					wrlinea.add(W("  " + L.print(veh.bastidor)));
				if (veh.km != 0)
					wrlinea.add(W("  " + L.t("Km:") + "  " + L.print(veh.km)));

				// Three client records: the document's client, plus the order's c2 and c3 clients,
				// which are loaded only when their ids are nonzero.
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

				/** Datos siniestros**/
				if (((dKab.imputacion.equalsIgnoreCase("C1")) && prvOr.aseguradora.length() > 0)
						|| (dKab.imputacion.equalsIgnoreCase("C2")) && prvOr.aseguradora.length() > 0
						|| (dKab.imputacion.equalsIgnoreCase("C3")) && prvOr.aseguradora.length() > 0) {
					// Reached only when the invoice's billing part is C1, C2 or C3 and the order
					// names an insurer.
					wrlinea.add(W(" " + L.t("Siniestro") + ":"));
					wrlinea.add(W(L.print(prvOr.fSiniestro) + " " + L.print(prvOr.siniestro)));
					wrlinea.add(W(" " + L.t("Compañía") + ":"));
					wrlinea.add(W(L.print(prvOr.aseguradora)));
					wrlinea.add(W(" " + L.t("Póliza") + ":"));
					wrlinea.add(W(L.print(prvOr.nPoliza)));
					wrlinea.add(W(" " + L.t("Franquicia:") + ":"));
					wrlinea.add(W(L.printCurrencyBl(prvOr.franquicia)));
					cliente.id = prvOr.c2;
					cliente.get();
					wrlinea.add(W(L.t("Cliente") + ":"));
					// The name shown is the first of the document client and the c2 client not
					// flagged as insurer, falling back to c3 when its id is nonzero. If none
					// matches, only the label prints.
					if (cliAux.esSeguro == 0)
						wrlinea.add(W(L.print(cliAux.nombre)));
					else if (cliAux2.esSeguro == 0)
						wrlinea.add(W(L.print(cliAux2.nombre)));
					else if (cliAux3.id != 0)
						wrlinea.add(W(L.print(cliAux3.nombre)));
				}
			} else {
				windowFont = new Font(Font.BOLD, 10, Font.BOLD, new Color(0, 0, 0));
				wrlinea.add(W(" " + L.t("Albarán") + " "));
				windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
				wrlinea.add(W(L.print(prvDok.kDok) + "/" + L.print(prvDok.nDok) + " " + L.print(prvDok.fecha)));
			}

			// Clearing prvTipo forces a type heading for the first line of this document.
			prvTipo = "";
		}
		// The heading row uses a 9-point font, restored to 10 points afterwards.
		windowFont = new Font(Font.BOLD, 9, Font.NORMAL, new Color(0, 0, 0));
		detalle.addCell(W(" "));
		detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
		detalle.addCell(wrlinea);
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		detalle.addCell(W(" "));
		windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));

	}

	/**
	 * Imprime la palabra COPIA
	 */
	private void imprimirCopia() throws Exception {
		try {
			// Appends three cells to cabecera: a blank, the COPIA banner in 12-point bold, and a
			// blank. The font then returns to 10-point normal for the rest of the header.
			windowFont = new Font(Font.BOLD, 12, Font.BOLD, new Color(0, 0, 0));
			cabecera.addCell(H(""));
			cabecera.addCell(H("                             -- " + L.t("COPIA") + " --"));
			cabecera.addCell(H(""));
			windowFont = new Font(Font.BOLD, 10, Font.NORMAL, new Color(0, 0, 0));
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Imprime el total.
	 */
	private void printTotal() throws Exception {
		// cont counts cells placed in the current ten-cell row of the tax section; initc and finc
		// drive the padding loops.
		int cont = 0;
		int initc = 0;
		int finc = 0;
		boolean datbin = false;
		try {
			// The totals block starts at the fixed vertical position totalY.
			skipTo(totalY);

			// Table.
			PdfPTable total = new PdfPTable(10);
			total.getDefaultCell().setPadding(3f);
			int[] totalheaderwidths = { 18, 10, 12, 10, 12, 10, 8, 8, 8, 8 };
			total.setWidths(totalheaderwidths);
			total.setWidthPercentage(100);
			total.getDefaultCell().setBorderWidth(0);

			// Calculo partes
			PdfPTable parc = new PdfPTable(1);
			// parc is a one-column table that holds the partial-totals line.
			int[] parcwidths = { 50 };
			parc.getDefaultCell().setPadding(1f);
			parc.setWidths(parcwidths);
			parc.setWidthPercentage(100);
			parc.getDefaultCell().setBorderWidth(0);

			// The partial-totals line prints only when at least two of labour, parts and externals
			// are nonzero. Example: iMO 100 and iREC 50 give nELEM 2 and a line; iMO alone gives
			// nELEM 1 and no line.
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
				parc.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				parc.addCell(W(wrparc));
				document.add(parc);
			}

			if (dKab.iBruto != dKab.iBase) {
				// The gross and discount rows each fill ten cells: label, amount and eight blanks.
				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				total.addCell(W(L.t("Total bruto")));

				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(dKab.iBruto)));

				for (int ii = 0; ii < 8; ii++)
					total.addCell(W(""));
			}

			if (dKab.iDto != 0) {
				// The discount is shown negated; an iDto of 15 prints as -15.
				iwDto = dKab.iDto * -1.0;
				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				total.addCell(W(L.t("Descuento") + " " + L.printCurrencyBl(dKab.pDto) + " %"));

				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(iwDto)));

				for (int ii = 0; ii < 8; ii++)
					total.addCell(W(""));
			}

			// Base imponible
			datbin = false;
			// Each band with a nonzero base adds a label/amount pair, and only the first pair
			// carries the Base Imponible label. cont grows by two per pair.
			for (int ii = 0; ii < datImp.length; ii++) {
				if (datImp[ii][2] != 0.0) {
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					if (!datbin) {
						datbin = true;
						total.addCell(W(L.t("Base Imponible")));
					} else {
						total.addCell(W(""));
					}
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
					total.addCell(W(L.printCurrencyBl(datImp[ii][2])));
					cont++;
					cont++;
				}
			}

			// Padding completes the row to ten cells. Example: bands 0 and 1 have bases, so cont
			// is 4 and six blanks are added.
			if (cont < 10) {
				finc = 10;
				initc = cont;
				for (initc = cont; initc != finc; initc++)
					total.addCell(W(""));
				cont = 0;
			}

			// IVAS
			datbin = false;
			// VAT pairs use the same base filter, so a band with a base and a zero rate still gets
			// a pair; only the first pair carries the IVA label.
			for (int ii = 0; ii < datImp.length; ii++) {
				if (datImp[ii][2] != 0.0) {
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					if (!datbin) {
						datbin = true;
						total.addCell(W(L.t("IVA ") + "      " + L.printCurrencyBl(datImp[ii][0]) + " %"));
					} else {
						total.addCell(W(L.printCurrencyBl(datImp[ii][0]) + " %"));
					}
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
					total.addCell(W(L.printCurrencyBl(datImp[ii][3])));
					cont++;
					cont++;
				}
			}

			if (cont < 10) {
				finc = 10;
				initc = cont;
				for (initc = cont; initc != finc; initc++)
					total.addCell(W(""));
				cont = 0;
			}

			// REQ
			datbin = false;
			// Surcharge pairs filter on the rate in column 1 instead, so bands without surcharge
			// are omitted.
			for (int ii = 0; ii < datImp.length; ii++) {
				if (datImp[ii][1] != 0.0) {
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					if (!datbin) {
						datbin = true;
						total.addCell(W(L.t("REQ ") + "      " + L.printCurrencyBl(datImp[ii][1]) + " %"));
					} else {
						total.addCell(W(L.printCurrencyBl(datImp[ii][1]) + " %"));
					}
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
					total.addCell(W(L.printCurrencyBl(datImp[ii][4])));
					cont++;
					cont++;
				}
			}

			if (cont < 10) {
				finc = 10;
				initc = cont;
				for (initc = cont; initc != finc; initc++)
					total.addCell(W(""));
				cont = 0;
			}

			// TOTAL
			if (dKab.iTotal != 0) {
				// The shaded total row appears only when the invoice total is nonzero.
				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				total.getDefaultCell().setGrayFill(0.9f);
				total.addCell(W(L.t("Total          ")));

				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(dKab.iTotal)));
				total.getDefaultCell().setGrayFill(0.0f);
				for (int ii = 0; ii < 8; ii++)
					total.addCell(W(""));
			}

			// A full row of ten blanks separates the figures from the payment details.
			for (int ii = 0; ii < 10; ii++)
				total.addCell(W(""));

			// An excess row is shown when the last loaded order names an insurer. If the invoice
			// client is an insurer, the amount is negated, e.g. 300 becomes -300. This writes into
			// prvOr, which print replaces for each invoice.
			if (prvOr.aseguradora.length() > 0) {
				Cliente cliAux = new Cliente();
				cliAux.id = dKab.idCliente;
				cliAux.get();
				if (cliAux.esSeguro == 1)
					prvOr.franquicia = 0.0 - prvOr.franquicia;

				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				total.addCell(W(L.t("Franquicia") + "             "));

				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(prvOr.franquicia)));
				for (int ii = 0; ii < 8; ii++)
					total.addCell(W(""));
			}

			// Payment text, due dates, account and collection data each take a single borderless
			// cell spanning all ten columns.
			PdfPCell cc = new PdfPCell(new Phrase(dKab.txtFormaPago, windowFont));
			cc.setHorizontalAlignment(Element.ALIGN_LEFT);
			cc.setColspan(10);
			cc.setBorder(0);
			total.addCell(cc);

			if (!formaPago.alContado) {
				String txtVtos = L.t("Vencimientos:") + " ";
				// Due entries are looked up by invoice series and number, and each one adds its
				// date and amount to one line.
				losEfectos = efecto.getList(" where kFac='" + dKab.kFac + "' and nFac=" + dKab.nFac);
				if (losEfectos != null && losEfectos.size() > 0) {
					Iterator iEfectos = losEfectos.iterator();

					while (iEfectos.hasNext()) {
						Efecto e = (Efecto) iEfectos.next();
						txtVtos += L.print(e.vto) + "    " + L.printCurrency(e.iTotal) + "       ";
					}
					PdfPCell cv = new PdfPCell(new Phrase(txtVtos, windowFont));
					cv.setHorizontalAlignment(Element.ALIGN_LEFT);
					cv.setColspan(10);
					cv.setBorder(0);
					total.addCell(cv);
				}
			}

			// The payment method's account is shown whenever it is set, cash or not.
			if (formaPago.cc.length() > 0) {
				PdfPCell cu = new PdfPCell(new Phrase(L.t("CC") + ": " + formaPago.cc, windowFont));
				cu.setHorizontalAlignment(Element.ALIGN_LEFT);
				cu.setColspan(10);
				cu.setBorder(0);
				total.addCell(cu);
			}

			if (!formaPago.alContado) {
				// For non-cash payment, the client's bank account is shown when ccBanco is set.
				// Otherwise the collection address is shown when dcNombre is set; otherwise
				// nothing.
				cliCobro.id = dKab.idCliente;
				cliCobro.get();
				if (!cliCobro.ccBanco.equalsIgnoreCase("")) {
					String txtCobro = L.t("C.C.C. y Cta/Cte:") + " " + cliCobro.ccCuenta;
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					PdfPCell cb = new PdfPCell(new Phrase(txtCobro, windowFont));
					cb.setBorder(0);
					cb.setColspan(10);
					total.addCell(cb);
				} else if (!cliCobro.dcNombre.equalsIgnoreCase("")) {
					String txtCobro = L.t("D.Cobro:") + " " + cliCobro.dcNombre + " " + cliCobro.dcDireccion + " " + cliCobro.dcCp + " " + cliCobro.dcPoblacion;
					total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
					PdfPCell cb = new PdfPCell(new Phrase(txtCobro, windowFont));
					cb.setBorder(0);
					cb.setColspan(10);
					total.addCell(cb);
				}
			}

			// Legal text is read from key "CON" or "FAC" plus continuations with suffixes 2 to 4,
			// concatenated in order. esContado is reset per invoice, so only invoices with a cash
			// line use "CON".
			obs.type = "DOK";
			obs.key = (esContado ? "CON" : "FAC");
			// The legal text is skipped when esB is 1 or the first key is missing. A missing
			// continuation key is skipped on its own, and the text prints in the smaller
			// windowFont8.
			if (obs.get() && esB != 1) {
				String txObs = obs.txt;
				String firstkey = obs.key;
				for (int i = 2; i <= 4; i++) {
					obs.key = firstkey + i;
					if (obs.get())
						txObs += obs.txt;
				}

				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

				PdfPCell c = new PdfPCell(new Phrase(txObs, windowFont8));
				c.setBorder(0);
				c.setColspan(10);
				total.addCell(c);
			}

			document.add(total);

		} catch (Exception ex) {
			// The exception is rethrown to print, which reports it and returns false.
			throw ex;
		}
	}

	/**
	 * Obtiene el telefono del cliente
	 */
	public String getTelefono(long id) {
		// Returns the client's phone, or an empty string when no client with that id is found.
		Cliente cli = new Cliente();
		cli.id = id;
		if (cli.get())
			return cli.tel;
		return "";
	}
}
