package mauto.ui;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.bo.Articulo;
import mauto.bo.BizObjekt;
import mauto.bo.Stocks;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Stocks para el inventario
 * 
 */
public class PrintStocksInv extends BasicPrint {

	Stocks stocks = new Stocks();
	/**
	 * Seven widths, matching NCOLS, the labels and the values returned by rellenaLinea.
	 */
	int headerwidths[] = { 10, 15, 30, 10, 12, 12, 12 };
	String query = "";

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintStocksInv(String qry, Date lfecha) {

		objaux = stocks;
		NCOLS = 7;
		query = qry;
		titListado = L.t("Listado de Invetario");
		outfile = "spool/stkInv.pdf";
		labels = new ArrayList();
		alig = new ArrayList();
		apaisado = true;
		// Turns on the listing-by-date mode of BasicPrint, using the date passed in.
		blismodia = true;
		flismodia = lfecha;
		labels.add(L.t("Almacén"));
		labels.add(L.t("Referencia"));
		labels.add(L.t("Descripción"));
		labels.add(L.t("Ubicación"));
		labels.add(L.t("Stocks"));
		labels.add(L.t("P.C.P.M."));
		labels.add(L.t("Total Inv."));
		alig.add("c");
		alig.add("i");
		alig.add("i");
		alig.add("i");
		alig.add("d");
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
			// Stock rows without a matching article return an empty list and are left out of the
			// total.
			return new ArrayList();
		}

		// The total is added up before the row is built, so it only counts rows that are printed.
		// For example, 4 units at 2.50 add 10.00.
		total += stocks.ustk * stocks.pcpm;
		lista.add(L.FmtC(stocks.idAlmacen, 5));
		lista.add(L.FmtC(stocks.idArticulo, 15));
		lista.add(L.FmtC(art.txt, 30));
		lista.add(L.print(stocks.ubi));
		lista.add(L.printCurrencyBl(stocks.ustk));
		lista.add(L.printCurrencyBl(stocks.pcpm));
		// The row value is recomputed with the same product that was added to the total.
		lista.add(L.printCurrencyBl(stocks.ustk * stocks.pcpm));
		return lista;
	} // end rellenaLinea

	/**
	 * Duplica las comillas simples para usar el valor dentro de un literal SQL
	 */
	private static String literal(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}
} // endclass
