package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.ContableDiario;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Diarios contables
 * 
 */
public class PrintContableDiario extends BasicPrint {

	ContableDiario diario = new ContableDiario();
	/**
	 * Four widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 10, 10, 45, 15 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintContableDiario() {

		objaux = diario;
		NCOLS = 4;
		titListado = L.t("Listado de Diarios");
		outfile = "spool/ctbDia.pdf";
		apaisado = false;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Empresa"));
		labels.add(L.t("Diario"));
		labels.add(L.t("Descripción"));
		labels.add(L.t("Tipo"));
		// Company and journal codes are centred; description and type are left aligned.
		alig.add("c");
		alig.add("c");
		alig.add("i");
		alig.add("i");
	}

	/**
	 * Llama a print para que escriba el informe, por empresa y diario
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
		ContableDiario dia = (ContableDiario) bo;

		// Modo del diario: A=Apertura, C=Cierre, vacío=General.
		String modo = L.t("General");
		// The trim lets a padded value still match; any value other than A or C also prints as
		// General.
		if (dia.moddiario.trim().equalsIgnoreCase("A")) modo = L.t("Apertura");
		else if (dia.moddiario.trim().equalsIgnoreCase("C")) modo = L.t("Cierre");

		// Values follow the label order: company, journal, description, mode.
		lista.add(L.print(dia.id));
		lista.add(L.print(dia.diario));
		// The 45 repeats the third headerwidths entry.
		lista.add(L.FmtC(dia.txt, 45));
		lista.add(modo);
		return lista;
	} // end rellenaLinea

} // endclass
