package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.Entrada;
import mauto.lang.L;

/**
 * Listado de las estadísticas que FormEstadisticaCte ("cte") y FormEstadisticaTaller ("tal")
 * dejan en PropsSort, ordenadas por clave. Cada fila es un texto separado por comas cuyo primer
 * campo dice su clase:
 * <ul>
 * <li>0: cabecera; campo 1 "1" si se imprime, campo 2 su número y el resto el texto. La de
 * número 000000009 lleva los títulos de las columnas, separados por comas.
 * <li>1: fila de datos (campos 3 a 12 son las diez columnas); 2: fila del total.
 * <li>3: datos de los gráficos, que BasicPrintGraficos dibuja tras el listado.
 * </ul>
 */
public class PrintEstadistica extends BasicPrintGraficos
{
	/**
	 * Ten widths: code, name, year, document, type, then the five amounts.
	 */
	int[] headerwidths = { 8, 24, 5, 16, 6, 9, 9, 9, 9, 7 };

	/** Campo 2 de la cabecera que lleva los títulos de las columnas. */
	static final String CAB_COLUMNAS = "000000009";

	/**
	 * @param salT "cte" para la estadística de clientes, "tal" para la de taller
	 */
	public PrintEstadistica(String salT)
	{
		// Ten columns, matching the ten widths and fields 3 to 12 read by rellenaLinea.
		NCOLS = 10;
		apaisado = true;
		// Any value other than tal, in any case, gives the client statistics.
		if (salT.equalsIgnoreCase("tal")) {
			titListado = L.t("Estadísticas de Taller");
			outfile = "spool/estTal.pdf";
		} else {
			titListado = L.t("Estadísticas de Clientes");
			outfile = "spool/estCte.pdf";
		}
	}

	/**
	 * Escribe el listado con las filas de PropsSort.
	 * @param panT muestra el gráfico en una ventana
	 * @param impT dibuja el gráfico en el documento
	 * @return true si no se produce Exception.
	 */
	public boolean print2(boolean panT, boolean impT)
	{
		try {
			panTimp = panT;
			impTimp = impT;
			// Rebuilt on every call, so a second print does not keep headers or titles from the
			// first.
			cabs = new ArrayList();
			labels = new ArrayList();
			ArrayList lineas = new ArrayList();

			ArrayList lista = PropsSort.getLista();
			Iterator it = lista.iterator();
			while (it.hasNext()) {
				String linea = ((Entrada) it.next()).getValor();
				// Every row that is not of class 0 goes to lineas unchanged, in PropsSort order.
				if (!PropsSort.getDatos(linea, ",", 0).equals("0")) {
					lineas.add(linea);
					continue;
				}
				// Cabecera: sólo las marcadas con "1" en el campo 1. El texto es lo que sigue a la
				// tercera coma, que puede llevar comas.
				if (!PropsSort.getDatos(linea, ",", 1).equals("1")) continue;
				String texto = textoCabecera(linea);
				if (PropsSort.getDatos(linea, ",", 2).equals(CAB_COLUMNAS)) {
					// A title text that holds commas itself would be split across columns here.
					String[] titulos = texto.split(",");
					// Missing titles are padded with a blank label and extra ones are dropped, so
					// labels always ends with exactly NCOLS entries.
					for (int i = 0; i < NCOLS; i++) {
						if (i < titulos.length) labels.add(titulos[i].trim());
						else labels.add(" ");
					}
				} else {
					cabs.add(texto);
				}
			}
			// With no printable header, the title stands in as the only one.
			if (cabs.isEmpty()) cabs.add(titListado);
			// Here objaux holds an Iterator over the text rows, not a business object.
			objaux = lineas.iterator();
			return print(headerwidths);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * The ten column values of a data or total row: fields 3 to 12.
	 */
	@Override
	public ArrayList rellenaLinea(String linea)
	{
		ArrayList lista = new ArrayList();
		// For NCOLS 10, i runs from 3 to 12.
		for (int i = 3; i < 3 + NCOLS; i++) {
			lista.add(PropsSort.getDatos(linea, ",", i).trim());
		}
		return lista;
	}

	/**
	 * The text after the third comma, trimmed; with fewer than three commas it gives an empty
	 * string. Example: "0,1,000000009,Código, Nombre" gives "Código, Nombre".
	 */
	private String textoCabecera(String linea)
	{
		int pos = -1;
		for (int i = 0; i < 3; i++) {
			pos = linea.indexOf(',', pos + 1);
			if (pos < 0) return "";
		}
		return linea.substring(pos + 1).trim();
	}
}
