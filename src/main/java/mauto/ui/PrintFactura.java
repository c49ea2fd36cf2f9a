/*
 * Builds a PDF invoice or credit note for one Factura on the document, header table and fonts
 * inherited from Print, using iText (com.lowagie) tables. print loads the tax breakdown into
 * datImp and fetches the payment form and invoice lines. It then writes the header cells, adds an
 * OrCabecera or albarán block taken from the first line, and lists every line grouped by type
 * while summing labour, parts and external amounts into fields. printObs appends OrObserva notes
 * to the detail table. printTotal reads those sums, datImp, formaPago and esContado to lay out
 * totals, due dates, bank data and configured footer text. print resets the fields at its start,
 * so state passes from print to printTotal only within one call.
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
import mauto.bo.OrObserva;
import mauto.bo.UTextosLinea;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;

/**
 * Per-invoice values live in instance fields that print resets and printTotal reads, so one
 * instance cannot print two invoices at the same time.
 */
public class PrintFactura extends Print {

	/**
	 * The invoice being printed, set at the start of print and read by both the header code and
	 * printTotal.
	 */
	Factura dKab;
	/**
	 * Used only as a query helper: print calls getList on it to fetch the invoice lines.
	 */
	DocLinea docLinea=new DocLinea();
	/**
	 * Cleared and refilled for each "O" line to look up that line's external observation.
	 */
	DocObs docObs=new DocObs();
	Documento documento=new Documento()	;
	/**
	 * Filled in the insurance branch of print from the OrCabecera's c2 client.
	 */
	Cliente cliente=new Cliente();
	/**
	 * Loaded in printTotal from the invoice client to choose between bank account and collection
	 * address text.
	 */
	Cliente cliCobro=new Cliente();
	Vehiculo veh=new Vehiculo();
	Efecto efecto=new Efecto();
	/**
	 * Due-date records for this invoice, fetched in printTotal only when the payment form is not
	 * alContado.
	 */
	ArrayList losEfectos;
	FormaPago formaPago=new FormaPago();

	/**
	 * Running sums of line net amounts for groups "O" (excluding code "Franquicia"), "R" and "X",
	 * reset at the start of print and printed by printTotal.
	 */
	private double iMO=0;
	private double iREC=0;
	private double iEXT=0;
	/**
	 * Counts how many of the three group sums are nonzero; the partial-totals line is printed only
	 * when this reaches 2.
	 */
	private int nELEM=0;
	/**
	 * Invoice discount with its sign flipped for display, for example iDto 25 is shown as -25.
	 */
	private double iwDto=0;
	/**
	 * Text of the partial-totals line, built up in printTotal from the nonzero group sums.
	 */
	private String wrparc="";
	/**
	 * Rows 0 to 4 hold the invoice's A to E tax brackets and row 5 is always zero. Columns 0 to 4
	 * are VAT percent, surcharge percent, base, VAT amount and surcharge amount.
	 */
	private double [][] datImp= new double[6][6];
	/**
	 * Invoice lines from docLinea.getList; may be null, and every loop over it checks for that
	 * first.
	 */
	ArrayList dLin;
	/**
	 * Set when any line has tipo "C"; printTotal then reads footer key "CON" instead of "FAC".
	 */
	boolean esContado=false;
	
	/**
	 * Static, so it is shared by every PrintFactura; printTotal overwrites its type and key on
	 * each call.
	 */
	static Observaciones obs=new Observaciones();
	
	/**
	 * Maps the "logo" print property to a layout code: left is 1, right is 2, top is 3, and a
	 * missing or other value is 0 (comparison ignores case).
	 */
	private int cargarLogo() {
	    String tmp=PropsPrint.get("logo");
        if (tmp==null) tmp="none";
        if (tmp.equalsIgnoreCase("left")) return 1;
        if (tmp.equalsIgnoreCase("right")) return 2;
        if (tmp.equalsIgnoreCase("top")) return 3;
        return 0;
        }

	/**
	 * Returns true after closing the document, and also returns true at once in mode 3 without
	 * building anything. Returns false when beginHeader or endHeader fails or any exception is
	 * thrown; on those paths closeDocument is not reached.
	 */
	public boolean print(Factura unaFactura) {
	    // Read before the mode check and copied into logoType after esB is reset, so each invoice
	    // starts from the configured logo layout.
	    int logoTypeCop=cargarLogo();
	    
	    if (getMode() == 3) return true;
		tipoDoc=1;
		UTextosLinea.loadText();
		try {
			dKab = unaFactura;
			// esB is reset per invoice and set to 1 only when the source Documento loads and its
			// idImpuesto matches the literal below. That also removes the logo and, in printTotal,
			// the configured footer text.
			esB=0;
			logoType=logoTypeCop;
			documento.id=dKab.id;
			documento.get();
			if (documento.isOk()) {
				if (documento.idImpuesto.equalsIgnoreCase("00010")) {
					logoType=0;
					esB=1;
				}
			}
			// Copies the five per-bracket tax fields of the invoice into rows 0 to 4 of datImp.
			datImp[0][0]=dKab.pIvaA;
			datImp[0][1]=dKab.pReqA;
			datImp[0][2]=dKab.iBaseA;
			datImp[0][3]=dKab.iIVAA;
			datImp[0][4]=dKab.iReqA;
			datImp[1][0]=dKab.pIvaB;
			datImp[1][1]=dKab.pReqB;
			datImp[1][2]=dKab.iBaseB;
			datImp[1][3]=dKab.iIVAB;
			datImp[1][4]=dKab.iReqB;
			datImp[2][0]=dKab.pIvaC;
			datImp[2][1]=dKab.pReqC;
			datImp[2][2]=dKab.iBaseC;
			datImp[2][3]=dKab.iIVAC;
			datImp[2][4]=dKab.iReqC;
			datImp[3][0]=dKab.pIvaD;
			datImp[3][1]=dKab.pReqD;
			datImp[3][2]=dKab.iBaseD;
			datImp[3][3]=dKab.iIVAD;
			datImp[3][4]=dKab.iReqD;
			datImp[4][0]=dKab.pIvaE;
			datImp[4][1]=dKab.pReqE;
			datImp[4][2]=dKab.iBaseE;
			datImp[4][3]=dKab.iIVAE;
			datImp[4][4]=dKab.iReqE;
			// The sixth row is zeroed on every call so values from an earlier invoice cannot show
			// up in the totals loops.
			datImp[5][0]=0;
			datImp[5][1]=0;
			datImp[5][2]=0;
			datImp[5][3]=0;
			datImp[5][4]=0;
			// When brackets B to E all have a zero base, row 0 is replaced by the invoice's
			// single-rate fields. For example, with only iBase set to 100, pIVA 21 and iIVA 21,
			// the totals show one base of 100 and one VAT of 21.
			if (datImp[1][2]==0 && datImp[2][2]==0 && datImp[3][2]==0 && datImp[4][2]==0) {
				datImp[0][0]=dKab.pIVA;
				datImp[0][1]=dKab.pRE;
				datImp[0][2]=dKab.iBase;
				datImp[0][3]=dKab.iIVA;
				datImp[0][4]=dKab.iRE;
				}
			
			// Loads the payment form, whose alContado flag selects the albarán text and due-date
			// and collection blocks, and whose cc is printed in the totals.
			formaPago.id=dKab.idFormaPago;
			formaPago.get();

			// Sorting by id, then tipo, then IDL keeps lines of the same type next to each other,
			// which the group-title logic in the main loop relies on.
			dLin = docLinea.getList(" where kfac=" + S.print(dKab.kFac) + " and nfac=" + S.print(dKab.nFac) + " order by id, tipo, IDL");
            Iterator iter=null;
            Iterator iter2=null;

            // Accumulators are reset here because the instance may already have printed another
            // invoice.
            iMO=0;
            iREC=0;
            iEXT=0;
            nELEM=0;
            iwDto=0;
            wrparc="";
            esContado=false;

            // Two separate iterators are used: iter2 reads only the first line for the document
            // block, and iter walks every line in the detail loop.
            if (dLin!=null) {
                iter=dLin.iterator();
                iter2=dLin.iterator();
            }
			
			//cabecera
			if (!beginHeader()) return false;
			// Left header cell holds number, date, client id and tax id; the right cell holds name
			// and address.
			Phrase ac = new Phrase(HEADERBOTTOMSPACE);
			Phrase acd = new Phrase(HEADERBOTTOMSPACE);

			// Credit notes (esAbono) get the ABONO title; all other invoices get FACTURA.
			String title="";if (dKab.esAbono) title=L.t("ABONO");
                             else             title=L.t("FACTURA");
			ac.add(H(title+" "+L.print(dKab.kFac)+"-"+L.print(dKab.nFac)+"\n"));
			ac.add(H(L.t("FECHA")+" "+L.print(dKab.fecha)+" "+L.printTime()+"\n"));
			ac.add(H(L.t("CLIENTE")+" "+L.print(dKab.idCliente)+"\n"));
			ac.add(H(L.t("DNI/NIF")+" "+L.t(dKab.nif)+"\n"));

			acd.add(H(L.t(dKab.nombre)+"\n"));
			acd.add(H(L.t(dKab.direccion)+"\n"));
			acd.add(H(L.print(dKab.cp)+" - "+L.print(dKab.poblacion)+"\n"));
			acd.add(H(L.print(dKab.provincia)+"\n"));

			// Adds both phrases as cells of the inherited cabecera table between beginHeader and
			// endHeader.
			cabecera.addCell(new Cell(ac));
			cabecera.addCell(new Cell(acd));
			//fin de cabecera.
			
			/*
			 * prv   = Variables de proceso.
			 * wr    = Variables de información.
			 */
			Documento prvDok=new Documento();
			// Stays at its default when the first line's document is not an OrCabecera, and
			// printObs and printTotal still read its id, aseguradora and franquicia.
			OrCabecera prvOr=new OrCabecera();
			// Holds the current group type in the detail loop; an empty value makes the first line
			// always start a group.
			String prvTipo="";
			// wrlinea gathers the document, phone and insurance text, and wrlinea2 the vehicle
			// text; both go into headerT even when empty.
			Paragraph wrlinea = new Paragraph();
			Paragraph wrlinea2 = new Paragraph();

			//inicio lineas detalle.
			if (!endHeader()) return false;

			// Datos del documento y vehículo, tomados de la primera línea.
            if (dLin!=null && iter2.hasNext() ) {
                // Only the first invoice line decides which document, OrCabecera and vehicle are
                // described above the detail table.
                DocLinea lin=(DocLinea) iter2.next();
                
                if (prvDok.id!=lin.id) {
                    prvDok.id=lin.id;
                    prvDok.get();
                    // OrCabecera branch: loads the OrCabecera with the same id and the vehicle by
                    // its matricula.
                    if (prvDok.isOr()) {
                        prvOr.id=prvDok.id;
                        prvOr.get();
                        veh.matricula=prvOr.matricula;
                        veh.get();

                        String txtAlb="";
                        // For alContado payments only the imputation code is shown. Otherwise the
                        // albarán text adds imputacion/nDok and the closing value for that
                        // imputation; for example, imputation "C2" appends c2Cierre, and an
                        // unlisted code adds nothing more.
                        if (formaPago.alContado) txtAlb=lin.imputacion; //LLevar imputacion.
                        else {
                        txtAlb=L.t("Albarán:")+" "+lin.imputacion+"/"+prvOr.nDok+" ";
                        if (lin.imputacion.equalsIgnoreCase("C1")) txtAlb+=L.print(prvOr.c1Cierre);
                        else if (lin.imputacion.equalsIgnoreCase("C2")) txtAlb+=L.print(prvOr.c2Cierre);
                        else if (lin.imputacion.equalsIgnoreCase("C3")) txtAlb+=L.print(prvOr.c3Cierre);
                        else if (lin.imputacion.equalsIgnoreCase("G1")) txtAlb+=L.print(prvOr.g1Cierre);
                        else if (lin.imputacion.equalsIgnoreCase("I1")) txtAlb+=L.print(prvOr.i1Cierre);
                        }
                        
                        // windowFont is set to bold before each label and back to normal before
                        // each value in these runs.
                        windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(L.FmtC(L.t("Documento"), 12)+" :  "+L.t("O.R.")));
                        windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(" "+L.print(prvDok.kDok)+"/"+L.print(prvDok.nDok)+" "+L.print(prvDok.fecha)+", "+txtAlb ));
                        windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(", "+L.t("Teléfono")+" "+L.t("Cliente")));
                        windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(" "+ getTelefono(dKab.idCliente) +" "));
                        
                        windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00)); wrlinea2.add(W(L.FmtC(L.t("Vehículo"), 15)));
                        // Brand, model, type, year and chassis are appended only when non-empty,
                        // and km only when nonzero.
                        windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00)); wrlinea2.add(W(" :  "+L.print(prvOr.matricula)));if (veh.marca.length()!=0) wrlinea2.add(W("  "+L.print(veh.marca)));
                                                                                                           if (veh.modelo.length()!=0) wrlinea2.add(W("  "+L.print(veh.modelo)));
                                                                                                           if (veh.tipo.length()!=0) wrlinea2.add(W("  "+L.print(veh.tipo)));
                                                                                                           if (veh.anyo.length()!=0) wrlinea2.add(W("  "+L.print(veh.anyo)));
                                                                                                           if (veh.bastidor.length()!=0) wrlinea2.add(W("  "+L.print(veh.bastidor)));
                                                                                                           if (veh.km!=0) wrlinea2.add(W("  "+L.t("Km:")+"  "+L.print(veh.km)));
                        
                        // Three client records: the document's client and the OrCabecera's c2 and
                        // c3 clients. Their esSeguro flags choose which name is printed as the
                        // client in the insurance block.
                        Cliente cliAux=new Cliente();
                        Cliente cliAux2=new Cliente();
                        Cliente cliAux3=new Cliente();
                        cliAux.id=prvDok.idCliente;
                        cliAux.get();
                        if (prvOr.c2!=0) cliAux2.id=prvOr.c2;
                        cliAux2.get();
                        if (prvOr.c3!=0) cliAux3.id=prvOr.c3;
                        cliAux3.get();
                        // The insurance block (claim, company, policy, excess and client) appears
                        // only when the invoice's imputation is C1, C2 or C3 and the OrCabecera
                        // names an insurer.
                        if ((dKab.imputacion.equalsIgnoreCase("C1") && prvOr.aseguradora.length()>0) 
                           ||(dKab.imputacion.equalsIgnoreCase("C2") && prvOr.aseguradora.length()>0)
                           ||(dKab.imputacion.equalsIgnoreCase("C3") && prvOr.aseguradora.length()>0)) {
                            windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));    wrlinea.add(W(" "+L.t("Siniestro")+":"));
                            windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));  wrlinea.add(W(L.print(prvOr.fSiniestro)+" "+L.print(prvOr.siniestro)+" "));
                            windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));    wrlinea.add(W(" "+L.t("Compañía")+":"));
                                                                                                                  wrlinea.add(W(L.print(prvOr.aseguradora)+" "));
                            windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));  
                            windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));    wrlinea.add(W(" "+L.t("Póliza")+":"));
                                                                                                                  wrlinea.add(W(L.print(prvOr.nPoliza)+" "));
                            windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));  
                            windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));    wrlinea.add(W(" "+L.t("Franquicia")+":"));
                                                                                                                  wrlinea.add(W(L.printCurrencyBl(prvOr.franquicia)+" "));
                            windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));  
                            cliente.id=prvOr.c2; cliente.get();
                              wrlinea.add(W(L.t("Cliente")+":"));
                               // Prints the first of the three clients whose esSeguro is 0,
                               // checked in order document client, c2, c3. c3 is printed only if
                               // its id is nonzero, otherwise no name follows the label.
                               if (cliAux.esSeguro==0) wrlinea.add(W(L.print(cliAux.nombre)));
                              else if (cliAux2.esSeguro==0) wrlinea.add(W(L.print(cliAux2.nombre)));
                                   else {if (cliAux3.id!=0) {
                                             wrlinea.add(W(L.print(cliAux3.nombre)));}
                                        }
                        } //fin if.
                    } else { //albaran sin or 
                             // A source document that is not an OrCabecera gets a plain albarán
                             // line with number, date and the invoice client's phone.
                             windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(" "+L.t("Albarán")+" "));
                             windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(L.print(prvDok.kDok)+"/"+L.print(prvDok.nDok)+" "+L.print(prvDok.fecha)));
                             windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(", "+L.t("Teléfono")+" "+L.t("Cliente")));
                             windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00)); wrlinea.add(W(" "+ getTelefono(dKab.idCliente) +" "));
                    }
                    
                    // Cleared so the first line of the detail loop always opens a group title row.
                    prvTipo="";
                }//fin control cambio.
                
            } //fin if.
			
			/*** Cabecera de conceptos.***/
			PdfPTable headerT = new PdfPTable(1);
			headerT.getDefaultCell().setBorderWidth(0);
			float[] headerTwidths = { 100f };
			headerT.setWidths(headerTwidths);
			headerT.setWidthPercentage(100);
			headerT.addCell(wrlinea);
			headerT.addCell(wrlinea2);
			document.add(headerT);
			
			// Six columns with relative widths 17/55/8/8/6/10 for reference, description,
			// quantity, price, discount and amount; every row must supply six cells.
			PdfPTable detalle=new PdfPTable(6);
			detalle.getDefaultCell().setPadding(3);
			int [] headerwidths={17, 55,8,8,6,10};
			detalle.setWidths(headerwidths);
			detalle.setWidthPercentage(100);

			detalle.getDefaultCell().setBorderWidth(0);
			// The column-title row is gray-filled and then the fill is reset to 0 for the lines
			// below.
			detalle.getDefaultCell().setGrayFill(.9f);
			windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));
			detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			detalle.addCell(W(L.t("Referencia")));
			detalle.addCell(W(L.t("Descripción")));
			detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
			detalle.addCell(W(L.t("Cant.")));
			detalle.addCell(W(L.t("Precio")));
			detalle.addCell(W(L.t("Dto"))); //%
			detalle.addCell(W(L.t("Importe")));
			detalle.getDefaultCell().setGrayFill(0);
			windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));
			// Marks the first row as the table header so iText repeats it on each new page.
			detalle.setHeaderRows(1);
            
            while (dLin!=null && iter.hasNext() ) {
                DocLinea lin=(DocLinea) iter.next();
                
                // esContado stays true for the rest of the invoice once any "C" line is met.
                if (lin.tipo.equalsIgnoreCase("C")) esContado=true;
                
                // A new group title row is emitted whenever tipo changes from the previous line,
                // always as six cells: blank, title, and four blanks.
                if (!prvTipo.equalsIgnoreCase(lin.tipo)) {
                    // Cambio de tipo de línea: título del grupo.
                    prvTipo=new String(lin.tipo);
            		detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            		detalle.addCell(W(" "));
            		windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));
            		     // Type "R" gets the parts title only when the first line's document has
            		     // tDok "O"; "R" groups elsewhere and unknown types get a blank title.
            		     if (prvTipo.equalsIgnoreCase("R") && prvDok.tDok.equalsIgnoreCase("O")) detalle.addCell(W(UTextosLinea.textoRecambios));
                    else if (prvTipo.equalsIgnoreCase("O") )     detalle.addCell(W(UTextosLinea.textoOperaciones));
                    else if (prvTipo.equalsIgnoreCase("X") )     detalle.addCell(W(UTextosLinea.textoExternos));
                    else if (prvTipo.equalsIgnoreCase("K") )     detalle.addCell(W(L.t("Kit")));
                    else if ( true               )     detalle.addCell(W(" "));
            		windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));
                    detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));
                }
            
                // Every line gives exactly six cells, so the row count of detail grows by one per
                // line.
                detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                detalle.addCell(W(L.print(lin.codigo)));
                detalle.addCell(W(L.print(lin.txt)));
                detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                detalle.addCell(W(L.printCurrencyBl(lin.cantidad)));
                detalle.addCell(W(L.printCurrencyBl(lin.precio)));
                detalle.addCell(W(L.printCurrencyBl(lin.dto)));
                detalle.addCell(W(L.printCurrencyBl(lin.iNeto)));
                // Group sums follow the current group type. "O" lines with code "Franquicia" are
                // left out of the labour sum but still printed in the table.
                if (prvTipo.equalsIgnoreCase("O") && !lin.codigo.equalsIgnoreCase("Franquicia") ) iMO=+ iMO+lin.iNeto;
                if (prvTipo.equalsIgnoreCase("R")) iREC= iREC+ lin.iNeto;
                if (prvTipo.equalsIgnoreCase("X")) iEXT= iEXT+ lin.iNeto;
                // For each "O" line the matching DocObs (same id and idl) is read, and a non-empty
                // obsExt adds its own six-cell row under that line.
                if (prvTipo.equalsIgnoreCase("O")) {
                    docObs.clear();
                    docObs.id=lin.id;
                    docObs.idl=lin.idl;
                    if (docObs.get()) {
                           if (!docObs.obsExt.equals("")) {
                               detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                               detalle.addCell(W(" "));
                               detalle.addCell(W(L.print(docObs.obsExt)));
                               detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));
                           }}
                }
            }
            // OrObserva notes are looked up by the OrCabecera id taken from the first line and
            // appended at the end of the detail table.
            printObs(detalle,prvOr.id);
            document.add(detalle);
            // Runs after the detail table is added so the totals follow it, and passes the insurer
            // and excess from the first line's OrCabecera.
            printTotal(prvOr.aseguradora,prvOr.franquicia);

		} catch (Exception e) {
			// Any failure ends printing with false after writing the message to standard error;
			// the document is then left unclosed.
			System.err.println(e.getMessage());
			return false;
		}
		closeDocument();
		return true;
	}

	/**
	 * Adds a bold OBSERVACIONES row and a row with the note text, each six cells wide. Nothing is
	 * added when the OrObserva is not found or its text is empty.
	 */
	private void printObs(PdfPTable detalle, long idOr) {
	    OrObserva orObs = new OrObserva();	    
	    orObs.id=idOr;
	    if (!orObs.get()) return;
	    
	    if (orObs.txt.length()==0) return;
	    
        detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        windowFont = new Font(Font.HELVETICA, 10, Font.BOLD, new Color(0x00, 0x00, 0x00));
        detalle.addCell(W(" "));
        detalle.addCell(W(L.t("OBSERVACIONES")));
        detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));
        windowFont = new Font(Font.HELVETICA, 10, Font.NORMAL, new Color(0x00, 0x00, 0x00));
        detalle.addCell(W(" "));
        detalle.addCell(W(orObs.txt));
        detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));detalle.addCell(W(" "));
    }

    /**
     * Exceptions are rethrown so print's handler reports them and returns false.
     */
    private void printTotal(String aseg,double franquicia) throws Exception {
		try{
		    // Moves output down to the totalY position before the totals are added.
		    skipTo(totalY);

            int cont =0;
            int initc=0;
            int finc =0;
            boolean datbin=false;
			
			// Ten-column totals table; each section is filled with empty cells up to a multiple of
			// ten so the next section starts on a new row.
			PdfPTable total=new PdfPTable(10);
			total.getDefaultCell().setPadding(3);
			int [] totalheaderwidths={18,10,12,10,12,10,8,8,8,8};
			total.setWidths(totalheaderwidths);
			total.setWidthPercentage(100);

			total.getDefaultCell().setBorderWidth(0);
			
			// One-column table used only for the partial-totals line.
			PdfPTable parc=new PdfPTable(1);
			int [] parcwidths={50};
			parc.getDefaultCell().setPadding(1);
			parc.setWidths(parcwidths);
			parc.setWidthPercentage(100);

			parc.getDefaultCell().setBorderWidth(0);

			// Example: iMO 120, iREC 0, iEXT 30 gives text for labour and external work with nELEM
			// 2, so the line is printed; a single nonzero sum is not printed.
			if (iMO!=0  ) { wrparc=wrparc+L.t("TOTAL MANO OBRA")+": "+L.printCurrencyBl(iMO)+"    "; nELEM++;}
            if (iREC!=0 ) { wrparc=wrparc+L.t("TOTAL RECAMBIOS")+": "+L.printCurrencyBl(iREC)+"    "; nELEM++;}
            if (iEXT!=0 ) { wrparc=wrparc+L.t("TOTAL T.EXTERNOS")+": "+L.printCurrencyBl(iEXT); nELEM++;}
            if (!wrparc.equalsIgnoreCase("") && nELEM>1){
                parc.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                parc.addCell(W(wrparc));
                document.add(parc);
            }

			
			// Gross total is shown only when it differs from the taxable base, as one label cell,
			// one amount cell and eight blanks.
			if (dKab.iBruto!=dKab.iBase) {
			   	total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				total.addCell(W(L.t("Total bruto")));
				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(dKab.iBruto)));
				for(int ii=0;ii<8;ii++) total.addCell(W(""));
			}
			// Shows the discount percent with the negated amount.
			if (dKab.iDto!=0) {
			    iwDto=0-dKab.iDto;
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                total.addCell(W(L.t("Descuento")+" "+L.printCurrencyBl(dKab.pDto)+" %"));
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(iwDto)));
                for(int ii=0;ii<8;ii++) total.addCell(W(""));
            }

            // base imponible.
            datbin=false;
             // Each bracket with a nonzero base adds a label (text only on the first) and an
             // amount, two cells each. For example, brackets A and B give cont 4, then six blanks
             // finish the row.
             for (int ii=0;ii<datImp.length;ii++) {
               if (datImp[ii][2]!=0) {
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                if (!datbin) { datbin=true;
                               total.addCell(W(L.t("Base Imponible")));
                } else {
                               total.addCell(W(""));
                }
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                total.addCell(W(L.printCurrencyBl(datImp[ii][2])));
                cont++; cont++;
              }
             }
             // Pads the row with empty cells and resets cont for the next section.
             if (cont < 10) {// faltan valores para completar la matriz.
                    finc=10; initc=cont;
                    for (initc=cont;initc!=finc;initc++) total.addCell(W(""));
                    cont = 0;
             }

            // IVA.
            datbin=false;
             // VAT rows are chosen by a nonzero base, not a nonzero rate, so a 0 % bracket with a
             // base still prints a VAT entry.
             for (int ii=0;ii<datImp.length;ii++) {
              if (datImp[ii][2]!=0) {
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                if (!datbin)  {  datbin=true;
                                 total.addCell(W(L.t("IVA ")+"      "+L.printCurrencyBl(datImp[ii][0])+" %"));
                }
                else          {  total.addCell(W(L.printCurrencyBl(datImp[ii][0])+" %"));
                }
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                total.addCell(W(L.printCurrencyBl(datImp[ii][3])));
                cont++; cont++;
              }
             }
             if (cont < 10) {// faltan valores para completar la matriz.
                    finc=10; initc=cont;
                    for (initc=cont;initc!=finc;initc++) total.addCell(W(""));
                    cont = 0;
             }

            // Recargo equivalencia.
            datbin=false;
             // Surcharge rows are chosen by a nonzero surcharge rate, so brackets without
             // surcharge are skipped.
             for (int ii=0;ii<datImp.length;ii++) {
             if (datImp[ii][1]!=0) {
                      total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                            if (!datbin)  { datbin=true;total.addCell(W(L.t("REQ ")+"      "+L.printCurrencyBl(datImp[ii][1])+" %"));
                     } else               total.addCell(W(L.printCurrencyBl(datImp[ii][1])+" %"));
               total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
               total.addCell(W(L.printCurrencyBl(datImp[ii][4])));
               cont++; cont++;
             }
            }
              if (cont < 10) {// faltan valores para completar la matriz.
                    finc=10; initc=cont;
                    for (initc=cont;initc!=finc;initc++) total.addCell(W(""));
                    cont = 0;
              }
			
            
			// The gray-filled total row is skipped for a zero total.
			if (dKab.iTotal!=0) {
			    total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			    total.getDefaultCell().setGrayFill(.9f);
				total.addCell(W(L.t("Total")+"          "));
				total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				total.addCell(W(L.printCurrencyBl(dKab.iTotal)));
				total.getDefaultCell().setGrayFill(0);
				for(int ii=0;ii<8;ii++) total.addCell(W(""));
			}
            // Ten empty cells make a full blank spacer row.
            for(int ii=0;ii<10;ii++) total.addCell(W(""));

            // When an insurer is set, the excess is shown negated if the invoice client is itself
            // an insurer; for example, 300 is printed as -300.
            if (aseg.length()>0) {
              Cliente cliAux=new Cliente();
              cliAux.id=dKab.idCliente;
              cliAux.get();
              if (cliAux.esSeguro==1) franquicia=0-franquicia;
              total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
              total.addCell(W(L.t("Franquicia")+"             "));
              total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
              total.addCell(W(L.printCurrencyBl(franquicia)));
              for(int ii=0;ii<8;ii++) total.addCell(W(""));
            }

            // Payment form text spans all ten columns in one borderless cell.
            PdfPCell cc=new PdfPCell(new Phrase(dKab.txtFormaPago,windowFont));
            cc.setHorizontalAlignment(Element.ALIGN_LEFT);
            cc.setColspan(10);
            cc.setBorder(0);
            total.addCell(cc);

            // For credit payments each due date and amount of this invoice is appended into one
            // line; no line is added when there are none.
            if (!formaPago.alContado) {
                //efectos.
                String txtVtos=L.t("Vencimientos")+": ";
                losEfectos=efecto.getList(" where kFac='"+dKab.kFac+"' and nFac="+dKab.nFac);
                if (losEfectos!=null && losEfectos.size()>0) {
                    for (Iterator iEfectos= losEfectos.iterator();iEfectos.hasNext();) {
                        Efecto e=(Efecto)iEfectos.next();
                        txtVtos+=L.print(e.vto)+"    "+L.printCurrency(e.iTotal)+"       ";
                    }
                    PdfPCell cv=new PdfPCell(new Phrase(txtVtos,windowFont));
                    cv.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cv.setColspan(10);
                    cv.setBorder(0);
                    total.addCell(cv);
                }
            }
            // The payment form's cc is printed whenever it is non-empty, whatever the alContado
            // flag.
            if (formaPago.cc.length()>0) {
                PdfPCell cu=new PdfPCell(new Phrase(L.t("CC")+": "+formaPago.cc,windowFont));
                cu.setHorizontalAlignment(Element.ALIGN_LEFT);
                cu.setColspan(10);
                cu.setBorder(0);
                total.addCell(cu);
            }

            // For credit payments, a client with a bank set gets its account line; otherwise a
            // collection-address line appears only if dcNombre is set.
            if (!formaPago.alContado) {
            //cobro.
            cliCobro.id=dKab.idCliente;
            cliCobro.get();
            if (!cliCobro.ccBanco.equalsIgnoreCase("")) {
               String txtCobro=L.t("C.C.C. y Cta/Cte:")+" "+cliCobro.ccCuenta;
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                PdfPCell cb=new PdfPCell(new Phrase(txtCobro,windowFont));cb.setBorder(0);cb.setColspan(10);
                total.addCell(cb);
            } else {
            if (!cliCobro.dcNombre.equalsIgnoreCase("")) {
               String txtCobro=L.t("D.Cobro:")+" "+cliCobro.dcNombre+" "+cliCobro.dcDireccion+" "+cliCobro.dcCp+" "+cliCobro.dcPoblacion;
               total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
               PdfPCell cb=new PdfPCell(new Phrase(txtCobro,windowFont));cb.setBorder(0);cb.setColspan(10);
               total.addCell(cb);
            }}}
            //leer configuración.
            obs.type="DOK";
            obs.key=esContado?"CON":"FAC";
            if (obs.get() && esB!=1) {
                String txObs=obs.txt;
                String firstkey=obs.key;
                // Continuation texts under the base key plus 2, 3 and 4 (for example FAC2 to FAC4)
                // are appended when present. obs.key is left at the last key tried.
                for(int i=2;i<=4;i++) {
                  obs.key=firstkey+i;
                  if (obs.get()) txObs+=obs.txt;
                }
                total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                // The footer uses the smaller windowFont8 and spans the full width, with a leading
                // line break.
                PdfPCell c=new PdfPCell(new Phrase("\n"+txObs,windowFont8));c.setBorder(0);c.setColspan(10);
                total.addCell(c);
            }
            // The totals table is added to the document only after all its rows are built.
            document.add(total);
		} catch (Exception ex) { throw ex; }
	}
	
	/**
	 * Returns the client's tel when the Cliente record loads, otherwise an empty string.
	 */
	public String getTelefono(long id) {
	    Cliente cli=new Cliente();
	    cli.id=id;
	    if (cli.get()) return cli.tel;
	    return "";
	}
}
