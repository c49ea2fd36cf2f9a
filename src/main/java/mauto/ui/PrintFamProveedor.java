package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.FamProveedor;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Familias de Proveedores
 * 
 */
public class PrintFamProveedor extends BasicPrint {

	FamProveedor famProveedor = new FamProveedor();
	/**
	 * Two widths, one for the description and one for the code.
	 */
	int headerwidths[] = { 45, 20 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintFamProveedor() {

		// Only famProveedor is given to objaux; the rows come in through rellenaLinea.
		objaux = famProveedor;
		NCOLS = 2;
		titListado = L.t("Listado de Familias de Proveedores");
		// Each listing has its own spool file, so printing one does not overwrite another's PDF.
		outfile = "spool/tabFpr.pdf";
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
		// headerwidths must have NCOLS entries, one per label, in label order.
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
		FamProveedor o = (FamProveedor) bo;

		// Widths 45 and 20 repeat headerwidths, so change both together; cells follow the label
		// order.
		lista.add(L.FmtC(o.txt, 45));
		lista.add(L.FmtC(o.id, 20));
		return lista;
	} // end rellenaLinea

} // endclass
