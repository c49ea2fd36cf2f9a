package mauto.ui;

import java.util.ArrayList;

import mauto.bo.Banco;
import mauto.bo.BizObjekt;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Bancos
 * 
 */
public class PrintBanco extends BasicPrint {

	/**
	 * Assigned to objaux; rellenaLinea reads the Banco it is given instead.
	 */
	Banco banco = new Banco();
	/**
	 * Five widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 35, 10, 15, 20, 15 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintBanco() {

		objaux = banco;
		NCOLS = 5;
		titListado = L.t("Listado de Bancos");
		outfile = "spool/tabBan.pdf";
		apaisado = false;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
		labels.add(L.t("Cod. banco/agencia"));
		labels.add(L.t("DC+Cuenta"));
		labels.add(L.t("Cuenta contable"));
		// All five columns are left aligned, the numeric codes too.
		alig.add("i");
		alig.add("i");
		alig.add("i");
		alig.add("i");
		alig.add("i");
	}

	/**
	 * Llama a print para que escriba el informe, con los bancos que lista su formulario
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		// No where or order clause is given here; the rows and their order are left to
		// printListado.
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
		Banco ban = (Banco) bo;

		// The 35 and 10 here repeat the first two headerwidths entries, so change them together.
		lista.add(L.FmtC(ban.txt, 35));
		lista.add(L.FmtC(ban.id, 10));
		// Bank and branch codes share one column, joined by a space; the ledger pair below does
		// the same.
		lista.add(L.print(ban.ccBan) + " " + L.print(ban.ccAge));
		lista.add(L.print(ban.ccCta));
		lista.add(L.print(ban.ctMayor) + " " + L.print(ban.ctSubcta));
		return lista;
	} // end rellenaLinea

} // endclass
