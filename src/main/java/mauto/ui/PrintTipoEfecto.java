package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.TipoEfecto;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Tipos de Efectos
 * 
 */
public class PrintTipoEfecto extends BasicPrint {

	TipoEfecto tefe = new TipoEfecto();
	/**
	 * Three widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 40, 15, 20 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintTipoEfecto() {

		objaux = tefe;
		NCOLS = 3;
		titListado = L.t("Listado de Tipos de Efectos");
		outfile = "spool/tabTef.pdf";
		apaisado = false;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Al acepto"));
		labels.add(L.t("Código"));
		alig.add("i");
		alig.add("c");
		alig.add("c");
	}

	/**
	 * Llama a print para que escriba el informe
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		try {
			// el metodo print decide si es apaisado o vertical
			super.print(headerwidths, " where LOC='" + Props.get("locale") + "'"
					+ " order by TXT ");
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
		TipoEfecto tefe = new TipoEfecto();

		tefe = (TipoEfecto) bo;

		// Column order is description, the alAcepto flag, then code, as in the labels.
		lista.add(L.FmtC(tefe.txt, 40));
		lista.add(L.print(tefe.alAcepto));
		lista.add(L.FmtC(tefe.id, 20));
		return lista;
	} // end rellenaLinea

} // endclass
