package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.ContableEmpresa;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Empresas contables
 * 
 */
public class PrintContableEmpresa extends BasicPrint {

	ContableEmpresa empresa = new ContableEmpresa();
	/**
	 * Eight widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 10, 40, 15, 10, 10, 10, 10, 10 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintContableEmpresa() {

		objaux = empresa;
		NCOLS = 8;
		titListado = L.t("Listado de Empresas");
		outfile = "spool/ctbEmp.pdf";
		// Landscape; the eight widths add up to 115.
		apaisado = true;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Empresa"));
		labels.add(L.t("Descripción"));
		labels.add(L.t("N.I.F./D.N.I."));
		labels.add(L.t("Ejercicio"));
		labels.add(L.t("Diario"));
		// The three related company columns share one label with suffix 1, 2 and 3, matching
		// empresa, empresb and empresc below.
		labels.add(L.t("Empresa") + " 1");
		labels.add(L.t("Empresa") + " 2");
		labels.add(L.t("Empresa") + " 3");
		// Codes are centred; only description and tax id are left aligned.
		alig.add("c");
		alig.add("i");
		alig.add("i");
		alig.add("c");
		alig.add("c");
		alig.add("c");
		alig.add("c");
		alig.add("c");
	}

	/**
	 * Llama a print para que escriba el informe, por código de empresa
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
		ContableEmpresa emp = (ContableEmpresa) bo;

		// Values follow the label order exactly.
		lista.add(L.print(emp.id));
		// The 40 repeats the second headerwidths entry.
		lista.add(L.FmtC(emp.txt, 40));
		lista.add(L.print(emp.nif));
		lista.add(L.print(emp.ejercicio));
		lista.add(L.print(emp.diario));
		lista.add(L.print(emp.empresa));
		lista.add(L.print(emp.empresb));
		lista.add(L.print(emp.empresc));
		return lista;
	} // end rellenaLinea

} // endclass
