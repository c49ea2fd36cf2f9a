package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Bono;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Bonos
 * 
 */
public class PrintBono extends BasicPrint {

	/**
	 * Assigned to objaux; rellenaLinea works on the Bono it receives.
	 */
	Bono bono = new Bono();
	/**
	 * Four widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 40, 15, 15, 15 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintBono() {

		objaux = bono;
		NCOLS = 4;
		titListado = L.t("Listado de Bonos");
		outfile = "spool/tabBon.pdf";
		apaisado = false;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
		labels.add(L.t("Crédito"));
		labels.add(L.t("Puntos Facturados"));
		alig.add("i");
		alig.add("i");
		// Credit and points are the right-aligned columns.
		alig.add("d");
		alig.add("d");
	}

	/**
	 * Llama a print para que escriba el informe
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		try {
			// Rows come ordered by the TXT column; the clause has spaces on both sides.
			return super.print(headerwidths, " order by TXT ");
		} catch (Exception ex) {
			// Any failure is logged and reported as false, so the caller only sees the boolean.
			ex.printStackTrace();
			return false;
		}
	} // end print2

	/**
	 * Método abstracto implementado. Rellena el array con los datos de cada
	 * registro pasado por parámetro
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList rellenaLinea(BizObjekt bo) {
		ArrayList lista = new ArrayList();
		Bono bon = (Bono) bo;

		lista.add(L.FmtC(bon.txt, 40));
		lista.add(L.FmtC(bon.id, 15));
		// Credit and points go through print, not a currency format.
		lista.add(L.print(bon.total));
		lista.add(L.print(bon.puntos));
		return lista;
	} // end rellenaLinea

} // endclass
