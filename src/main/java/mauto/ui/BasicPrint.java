package mauto.ui;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.bo.BizObjekt;
import mauto.lang.L;

/***
 * Base de los listados de tablas (la forma general de TempoPrint).
 * uso: heredar, poner en el constructor objaux, NCOLS, titListado, outfile, apaisado, labels
 * (y alig si hace falta), e implementar rellenaLinea; print lista las filas de objaux que
 * cumplen la expresión where/order dada.
 */
public abstract
class BasicPrint extends PrintReport {
	/**
	 * Column count of the detail table. The widths passed to print must have this many entries,
	 * and labels and rellenaLinea values fill cells left to right in that order.
	 */
	int             NCOLS       = 5;

	String          titListado  = new String();
	boolean         apaisado    = false;
	/**
	 * When set, flismodia is the date of the listing instead of the current date.
	 */
	boolean         blismodia   = false;
	Date            flismodia   = new Date();

	/**
	 * The business object listed: its getList(expr) gives the rows handed to rellenaLinea.
	 */
	BizObjekt       objaux;
	ArrayList       losObj;
	ArrayList       labels;
	ArrayList       alig;
	/*
       alig por columna:
       d    right
       c    center
       otro left (default)
	 */

	/**
	 * A non-zero total is printed as a last TOTAL row under the two right-hand columns.
	 */
	double          total       = 0;

	/**
	 * Writes the listing into outfile: the report header, a grey header row from labels, then the
	 * cells rellenaLinea gives for every row of objaux.getList(expr). A rellenaLinea list may hold
	 * several table rows (NCOLS cells each) or none. Returns false if any exception was caught.
	 * Nothing is written when the licence refuses printing (getMode() NONE).
	 */
	public boolean print(int[] headerw, String expr)
	{
		String         lab    = new String();
		String         det    = new String();

		try {
			// Without a licence nothing is printed, and the call still reports success.
			if (Print.getMode() == NONE) return true;
			if (!printHeader()) return false;

			PdfPTable detalle = new PdfPTable(NCOLS);
			detalle.getDefaultCell().setPadding(3);
			// The widths must have exactly NCOLS entries; another count throws here and print
			// returns false.
			detalle.setWidths(headerw);
			detalle.setWidthPercentage(100);
			detalle.getDefaultCell().setBorderWidth(0);
			// Header cells get a 0.9 gray fill, which is reset to 0 before the detail rows are
			// added.
			detalle.getDefaultCell().setGrayFill(0.9f);

			Iterator itLabs = null;
			Iterator itAlig = null;

			if (labels != null)
				itLabs = labels.iterator();
			if (alig != null)
				itAlig = alig.iterator();

			// Labels beyond NCOLS wrap into a second row, and only the first row repeats on each
			// page.
			while (itLabs != null && itLabs.hasNext()) {
				lab = (String) itLabs.next();
				// Header cells use alig too, one entry per label.
				setAlig(detalle, itAlig);
				detalle.addCell(W(L.t(lab)));
			}

			detalle.getDefaultCell().setGrayFill(0.0f);
			// The first row is marked as the header row so it repeats on every page.
			detalle.setHeaderRows(1);
			// Only one header row is set, so this blank row under it prints on the first page
			// only.
			skipRow(detalle, NCOLS);

			// The listed rows stay in losObj after printing.
			losObj = getObjetos(expr);
			Iterator itObjs = null;

			if (losObj != null)
				itObjs = losObj.iterator();

			while (itObjs != null && itObjs.hasNext()) {
				BizObjekt bo = (BizObjekt) itObjs.next();

				ArrayList datos = rellenaLinea(bo);
				// A null list skips the object; an empty list adds no cells.
				if (datos == null) continue;

				// The alignment iterator restarts at the start of every table row, so that a
				// rellenaLinea giving several rows aligns each of them the same way. Cells beyond
				// the end of alig are left aligned.
				int nCell = 0;
				Iterator itDets = datos.iterator();
				while (itDets.hasNext()) {
					if (nCell % NCOLS == 0) {
						itAlig = (alig != null) ? alig.iterator() : null;
					}
					det = (String) itDets.next();
					setAlig(detalle, itAlig);
					// rellenaLinea must give a multiple of NCOLS cells; otherwise the next
					// object's cells finish the open row while alig counts again from their first
					// cell.
					detalle.addCell(W(det));
					nCell++;
				}
			}
			// A total of exactly zero prints no total line.
			if (total != 0) {
				printTotal(detalle, L.t("TOTAL"), total);
			}
			document.add(detalle);
			closeDocument();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Lists every row of objaux in the order its screen lists them (objaux.listExpr()), as the
	 * print2 of the plain table listings does. Returns false if an exception was caught.
	 */
	public boolean printListado(int[] headerw) {
		try {
			return print(headerw, objaux.listExpr());
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The name and the code of the listings that their search screen orders by name or by code
	 * (clasi): the name goes first when porNombre, the code otherwise. Labels and cells alike.
	 */
	void addNombreCodigo(ArrayList lista, boolean porNombre, String nombre, String codigo) {
		if (porNombre) {
			lista.add(nombre);
			lista.add(codigo);
		} else {
			lista.add(codigo);
			lista.add(nombre);
		}
	}

	/**
	 * Cells of one row (or of several rows) for the object bo, in the order of labels.
	 */
	public abstract ArrayList rellenaLinea(BizObjekt bo);

	/**
	 * The rows to list: by default the rows of objaux selected by expr.
	 */
	public ArrayList getObjetos(String expr) {
		if (objaux == null) return null;
		return objaux.getList(expr);
	}

	/**
	 * Writes NCOLS-2 empty cells, then the caption and the amount, between two blank rows.
	 */
	private void printTotal(PdfPTable detalle, String txt, double totimp) {
		skipRow(detalle, NCOLS);
		detalle.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_LEFT);
		// With NCOLS 5: three empty cells, "TOTAL:", then the amount right aligned.
		for (int i = 0; i < NCOLS - 2; i++)
			detalle.addCell("");
		detalle.addCell(W(txt + ":"));
		detalle.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
		detalle.addCell(W(L.printCurrencyBl(totimp)));
		skipRow(detalle, NCOLS);
	}

	private boolean printHeader() {
		Date fecha = new Date();
		// When blismodia is set, the fixed flismodia date replaces the current date in the header.
		if (blismodia) {
			fecha = flismodia;
		}

		try {
			// If the report cannot be opened nothing is written and print returns false.
			if (!openReport(L.t(titListado), apaisado, fecha)) return false;
			skipLine();
			skipLine();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Resets the cell to left, then consumes one alig entry: "d" gives right, "c" gives center. A
	 * null or exhausted iterator keeps left.
	 */
	void setAlig(PdfPTable det, Iterator it){
		// The alignment stays on the default cell for every later cell, so it is reset before each
		// one.
		det.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_LEFT);
		if (it!=null)
			if (it.hasNext()) {
				String elemento=(String) it.next();
				if (elemento.equals("d")) det.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
				else
					if (elemento.equals("c")) det.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_CENTER);
			}
	}
}
