package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Herramienta;
import mauto.bo.Operario;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Herramientas
 * 
 */
public class PrintHerramienta extends BasicPrint {

	Herramienta herramienta = new Herramienta();
	/**
	 * Three widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 40, 15, 35 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintHerramienta() {

		objaux = herramienta;
		// NCOLS, the three labels and headerwidths must all count the same columns.
		NCOLS = 3;
		titListado = L.t("Listado de Herramientas");
		outfile = "spool/tabHer.pdf";
		apaisado = false;
		labels = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
		labels.add(L.t("Asignada a"));
	}

	/**
	 * Llama a print para que escriba el informe, con las herramientas que lista su formulario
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
		Herramienta her = (Herramienta) bo;
		// lectura del operario al que está asignada; sin operario la columna queda en blanco
		Operario opr = new Operario();
		// One operator read per printed row.
		opr.id = her.idOperario;
		// Clearing txt keeps the column blank even if a failed get left text in opr.
		if (!opr.get()) opr.txt = "";

		// Widths 40, 15 and 35 repeat headerwidths; keep them in step.
		lista.add(L.FmtC(her.txt, 40));
		lista.add(L.FmtC(her.id, 15));
		lista.add(L.FmtC(opr.txt, 35));
		return lista;
	} // end rellenaLinea

} // endclass
