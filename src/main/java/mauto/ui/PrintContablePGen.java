package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Tempo;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión de los asientos generados por el traspaso contable
 * (FormContablePGen). Lista las filas Tempo que el formulario va guardando: tipo, documento,
 * tercero, importe, remesa y registro; una fila vacía separa cada tipo de traspaso.
 */
public class PrintContablePGen extends BasicPrint {

	/**
	 * Rows of the last run, as FormContablePGen built them.
	 */
	ArrayList report;
	/**
	 * Seven widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 12, 20, 10, 35, 12, 22, 10 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintContablePGen(ArrayList lista) {

		// The list is held by reference, so rows the form adds before printing still appear.
		report = lista;
		// A Tempo, matching the cast in rellenaLinea.
		objaux = new Tempo();
		NCOLS = 7;
		titListado = L.t("Listado de Asientos Generados");
		outfile = "spool/ctbGen.pdf";
		apaisado = true;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Tipo"));
		labels.add(L.t("Documento"));
		labels.add(L.t("Código"));
		labels.add(L.t("Nombre"));
		labels.add(L.t("Importe"));
		labels.add(L.t("Remesa"));
		labels.add(L.t("Asiento"));
		alig.add("i");
		alig.add("i");
		alig.add("d");
		alig.add("i");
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
			// The clause is empty because getObjetos below ignores its argument.
			return super.print(headerwidths, "");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	} // end print2

	/**
	 * The rows are the ones handed to the constructor, not read from the database.
	 */
	@Override
	public ArrayList getObjetos(String expr) {
		// Gives back the constructor list itself; a null list is passed on as it is.
		return report;
	}

	/**
	 * Método abstracto implementado. Rellena el array con los datos de cada
	 * registro pasado por parámetro
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList rellenaLinea(BizObjekt bo) {
		ArrayList lista = new ArrayList();
		Tempo tempo = (Tempo) bo;

		// tx7 is always empty in the rows of FormContablePGen and has no column.
		lista.add(L.print(tempo.tx1));
		lista.add(L.print(tempo.tx2));
		lista.add(L.print(tempo.tx3));
		lista.add(L.FmtC(tempo.tx4, 35));
		lista.add(L.print(tempo.tx5));
		lista.add(L.print(tempo.tx6));
		// tx8 fills the seventh column, Asiento.
		lista.add(L.print(tempo.tx8));
		return lista;
	} // end rellenaLinea

} // endclass
