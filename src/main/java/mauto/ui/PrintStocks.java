package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Articulo;
import mauto.bo.BizObjekt;
import mauto.bo.Stocks;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Stocks
 * 
 */
public class PrintStocks extends BasicPrint {

	/**
	 * Fields are shared with BasicPrint through objaux, which is set to this instance in the
	 * constructor.
	 */
	Stocks stocks = new Stocks();
	/**
	 * Eight widths, one per column; the count must match NCOLS, labels and alig.
	 */
	int headerwidths[] = { 10, 15, 30, 10, 15, 10, 10, 10 };
	String query = "";

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintStocks(String qry) {

		objaux = stocks;
		// Must equal the number of labels, alignments and values returned by rellenaLinea.
		NCOLS = 8;
		query = qry;
		titListado = L.t("Listado de Stocks");
		outfile = "spool/maeStk.pdf";
		labels = new ArrayList();
		alig = new ArrayList();
		apaisado = true;
		labels.add(L.t("Almacén"));
		labels.add(L.t("Referencia"));
		labels.add(L.t("Descripción"));
		labels.add(L.t("Stocks"));
		labels.add(L.t("Ctdad Recibir"));
		labels.add(L.t("P.C.P.M."));
		labels.add(L.t("Ubicación"));
		labels.add(L.t("P. Pedido"));
		// Alignment codes follow the label order; the numeric columns use "d".
		alig.add("c");
		alig.add("i");
		alig.add("i");
		alig.add("d");
		alig.add("d");
		alig.add("d");
		alig.add("i");
		alig.add("d");
	}

	/**
	 * Llama a print para que escriba el informe
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		try {
			// el metodo print decide si es apaisado o vertical
			super.print(headerwidths, query);
			return true;
		} catch (Exception ex) {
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
		Stocks stocks = new Stocks();
		Articulo art = new Articulo();

		stocks = (Stocks) bo;

		// lectura del articulo del stocks
		ArrayList lasArt = art
				.getList(" where ART='" + literal(stocks.idArticulo) + "'");
		Iterator itArt = null;
		if (lasArt != null)
			itArt = lasArt.iterator();
		// If getList returns null, itArt stays null and the article is taken as not found.
		if (itArt != null && itArt.hasNext()) {
			art = (Articulo) itArt.next();
		} else {
			// When no article is found, an empty Articulo is used, so the row is still printed
			// with a blank description.
			art = new Articulo();
		}

		// Values are added in the same order as the labels set up in the constructor.
		lista.add(L.FmtC(stocks.idAlmacen, 5));
		lista.add(L.FmtC(stocks.idArticulo, 15));
		lista.add(L.FmtC(art.txt, 30));
		lista.add(L.printCurrencyBl(stocks.ustk));
		lista.add(L.printCurrencyBl(stocks.uprv));
		lista.add(L.printCurrencyBl(stocks.pcpm));
		lista.add(L.print(stocks.ubi));
		lista.add(L.printCurrencyBl(stocks.uped));
		return lista;
	} // end rellenaLinea

	/**
	 * Duplica las comillas simples para usar el valor dentro de un literal SQL
	 */
	private static String literal(String valor) {
		// For example, O'Neil becomes O''Neil, so the quote cannot end the SQL literal early.
		return valor == null ? null : valor.replace("'", "''");
	}
} // endclass
