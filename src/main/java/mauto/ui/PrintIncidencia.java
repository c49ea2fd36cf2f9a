package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Incidencia;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Incidencias
 * 
 */
public class PrintIncidencia extends BasicPrint {

	Incidencia incidencia = new Incidencia();
	/**
	 * Two widths, one for the description and one for the code.
	 */
	int headerwidths[] = { 45, 20 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintIncidencia() {

		objaux = incidencia;
		// NCOLS, the labels and headerwidths must all count two columns.
		NCOLS = 2;
		titListado = L.t("Listado de Incidencias");
		// Each listing has its own spool file, so printing one does not overwrite another's PDF.
		outfile = "spool/tabInc.pdf";
		apaisado = false;
		labels = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
	}

	/**
	 * Llama a print para que escriba el informe, con las filas que lista su formulario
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
		// Any other kind of BizObjekt fails here with ClassCastException.
		Incidencia o = (Incidencia) bo;

		// Widths 45 and 20 repeat headerwidths; keep them in step. Cells follow the label order.
		lista.add(L.FmtC(o.txt, 45));
		lista.add(L.FmtC(o.id, 20));
		return lista;
	} // end rellenaLinea

} // endclass
