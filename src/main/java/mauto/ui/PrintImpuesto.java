package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Impuesto;
import mauto.bo.UImpuesto;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Impuestos
 * 
 */
public class PrintImpuesto extends BasicPrint {

	Impuesto impuesto = new Impuesto();
	/**
	 * Five widths, matching NCOLS and the labels, in the column order of the impuestos table.
	 */
	int headerwidths[] = { 40, 10, 10, 15, 20 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintImpuesto() {

		objaux = impuesto;
		NCOLS = 5;
		titListado = L.t("Listado de Impuestos");
		outfile = "spool/tabImp.pdf";
		apaisado = false;
		labels = new ArrayList();
		// alig holds one entry per column, in label order: the two rates get "d", the text columns
		// "i".
		alig = new ArrayList();
		labels.add(L.t("Descripción"));
		// Here the code comes after the rates, so labels, alig, headerwidths and the cells in
		// rellenaLinea must keep this order.
		labels.add(L.t("% IVA"));
		labels.add(L.t("% RE"));
		labels.add(L.t("Código"));
		labels.add(L.t("Cuenta"));
		alig.add("i");
		alig.add("d");
		alig.add("d");
		alig.add("i");
		alig.add("i");
	}

	/**
	 * Llama a print para que escriba el informe, con los impuestos que lista su formulario
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		return printListado(headerwidths);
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
		Impuesto imp = (Impuesto) bo;
		// The rates in force today.
		UImpuesto pct = imp.getImpuesto();

		lista.add(L.FmtC(imp.txt, 40));
		// The rates go through printCurrency, not FmtC, so they are not padded to the column
		// width.
		lista.add(L.printCurrency(pct.pct1));
		lista.add(L.printCurrency(pct.pct2));
		lista.add(L.FmtC(imp.id, 15));
		// Account cell: major account and subaccount joined by one space, not padded.
		lista.add(L.print(imp.ctMayor) + " " + L.print(imp.ctSubcta));
		return lista;
	} // end rellenaLinea

} // endclass
