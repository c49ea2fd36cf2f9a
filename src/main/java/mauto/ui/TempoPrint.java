/*
 * Abstract PDF listing: subclasses supply the row objects through getObjetos and turn each object
 * into a list of cell strings through rellenaLinea, and print lays them out in an NCOLS-column
 * PdfPTable. print opens the report via printHeader, writes one grey row of translated labels,
 * then the data rows, then an optional total row, and finally adds the table to the inherited
 * document and closes it. The alig list is shared by the label row and by every data row, so the
 * i-th code sets the alignment of column i throughout.
 */
package mauto.ui;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;

/*** 
uso: heredar e implementar getObjetos y rellenaLinea

*/
public abstract 
class TempoPrint extends PrintReport {
	/**
	 * Static, so every subclass shares it; the width array given to print must have NCOLS entries,
	 * otherwise setWidths throws and print returns false.
	 */
	static int      NCOLS 	= 5;

	/**
	 * Static and shared by all instances; it is passed through L.t when the report opens.
	 */
	static String   titListado  = new String();
	boolean         apaisado    = false;
	/**
	 * When true, the header date is flismodia instead of the current time.
	 */
	boolean         blismodia   = false;
	Date            flismodia   = new Date();

	ArrayList       losObj;
	Object          obj;
	ArrayList       labels;
	ArrayList       alig;
	/* 
       alig por columna:
       d    right
       c    center
       otro left (default)
	 */
	int[]           headerwidths = new int[0];

	/**
	 * A non-zero value adds a TOTAL row at the end; a total of exactly 0 adds no row.
	 */
	double          total       = 0;

	public boolean print(int[] headerw)
	{

		String         lab    = new String();
		String         det    = new String();
		int            i      = 0;

		try {

			// In mode 3 nothing is produced, yet the call still reports success.
			if (Print.getMode() == 3) {
				return true;
			}

			printHeader();

			// Cells fill the table left to right and wrap after NCOLS, so a rellenaLinea list that
			// is shorter or longer than NCOLS shifts the following cells into the next row.
			PdfPTable detalle = new PdfPTable(NCOLS);
			detalle.getDefaultCell().setPadding(3);
			detalle.setWidths(headerw);
			detalle.setWidthPercentage(100);
			detalle.getDefaultCell().setBorderWidth(0);
			detalle.getDefaultCell().setGrayFill(0.9f);

			Iterator itLabs = null;
			Iterator itAlig = null;


			if (labels != null)
				itLabs = labels.iterator();
			if (alig != null)
				itAlig = alig.iterator();

			// Each label uses up one alignment code, so label and data cells in the same column
			// line up the same way.
			while (itLabs != null && itLabs.hasNext()) {
				lab = (String) itLabs.next();
				setAlig(detalle, itAlig);
				detalle.addCell(W(L.t(lab)));
			}

			// Data cells no longer get the 0.9 grey fill that the label row used.
			detalle.getDefaultCell().setGrayFill(0.0f);
			// The first row (the labels, when there are NCOLS of them) repeats at the top of each
			// PDF page.
			detalle.setHeaderRows(1);
			skipRow(detalle, NCOLS);

			losObj = getObjetos();
			Iterator itObjs = null;

			if (losObj != null)
				itObjs = losObj.iterator();

			while (itObjs != null && itObjs.hasNext()) {
				obj = itObjs.next();

				// The alignment iterator restarts for each object, so every row reads the codes
				// from column 0.
				if (alig != null)
					itAlig = alig.iterator();

				ArrayList datos = rellenaLinea(obj);

				Iterator itDets = null;

				if (datos != null)
					itDets = datos.iterator();

				// A null or empty list from rellenaLinea adds no cells for that object.
				if (itDets != null && itDets.hasNext()) {
					det = (String) itDets.next();
					setAlig(detalle, itAlig);
					detalle.addCell(W(det));
					while (itDets.hasNext()) {
						det = (String) itDets.next();
						setAlig(detalle, itAlig);
						detalle.addCell(W(det));
					}
				}
			}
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

	public abstract ArrayList rellenaLinea (Object obj);
	public abstract ArrayList getObjetos();

	/**
	 * Fills the first NCOLS-2 cells with blanks and puts the label and the amount in the last two;
	 * with NCOLS 5 that gives three blanks, then "TOTAL:", then the amount.
	 */
	private void printTotal(PdfPTable detalle, String txt, double totimp) {
		skipRow(detalle, NCOLS);
		detalle.getDefaultCell().setHorizontalAlignment(Rectangle.ALIGN_LEFT);
		for (int k = 0; k < NCOLS - 2; k++)
			detalle.addCell("");
		detalle.addCell(W(txt + ":"));
		detalle.addCell(W(L.printCurrencyBl(totimp)));
		skipRow(detalle, NCOLS);
	}
	/**
	 * Errors while opening the report are printed and swallowed, so print goes on to build the
	 * table anyway.
	 */
	private void printHeader() {
		Date fecha = new Date();
		if (blismodia) {
			fecha = flismodia;
		}

		try {
			openReport(L.t(titListado), apaisado, fecha);
			skipLine();
			skipLine();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Resets to left before each cell and reads one code per call: with alig ["c","d"] and 5
	 * columns, column 1 is centred, column 2 is right-aligned, and columns 3 to 5 are left, as are
	 * unknown codes and a null iterator.
	 */
	void setAlig(PdfPTable det, Iterator it){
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
