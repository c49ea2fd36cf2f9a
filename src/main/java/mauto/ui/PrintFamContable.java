package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.FamContable;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Familias Contables
 * 
 */
public class PrintFamContable extends BasicPrint {

	FamContable famContable = new FamContable();
	/**
	 * Three widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 45, 15, 25 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintFamContable() {

		objaux = famContable;
		// NCOLS, the labels and headerwidths must all count three columns.
		NCOLS = 3;
		titListado = L.t("Listado de Familias Contables");
		// Each listing has its own spool file, so printing one does not overwrite another's PDF.
		outfile = "spool/tabFco.pdf";
		apaisado = false;
		labels = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
		labels.add(L.t("Cuenta Contable"));
	}

	/**
	 * Llama a print para que escriba el informe, con las familias que lista su formulario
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
		FamContable fam = (FamContable) bo;

		// Widths 45 and 15 repeat headerwidths; keep them in step.
		lista.add(L.FmtC(fam.txt, 45));
		lista.add(L.FmtC(fam.id, 15));
		// The account cell is not padded: major account and subaccount joined by one space.
		lista.add(L.print(fam.ccMay) + " " + L.print(fam.ccSub));
		return lista;
	} // end rellenaLinea

} // endclass
