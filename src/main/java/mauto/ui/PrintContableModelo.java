package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.BizObjekt;
import mauto.bo.ContableBalance;
import mauto.bo.ContableBalanceLin;
import mauto.lang.L;
import mauto.server.S;

/**
 * Clase que gestiona la impresión de un modelo de análisis (balance o cuenta de resultados) de
 * una empresa: cada línea del modelo con su tipo y su modo de impresión, seguida de sus factores
 * de cálculo, como los muestra FormContableModelos.
 */
public class PrintContableModelo extends BasicPrint {

	ContableBalance balance = new ContableBalance();
	/**
	 * Seven widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 8, 45, 10, 10, 8, 10, 25 };
	/**
	 * Kept as given; modelo becomes a number only when print runs.
	 */
	String empresa = "";
	String modelo = "";

	/**
	 * Constructor
	 * @param emp empresa
	 * @param mod clave del modelo (1001, 1002, 2001, 2002)
	 * @param txMod texto del modelo, que forma parte del título
	 */
	public PrintContableModelo(String emp, String mod, String txMod) {

		objaux = balance;
		NCOLS = 7;
		empresa = emp;
		modelo = mod;
		titListado = L.t("Modelo de Análisis") + ": " + L.print(txMod) + " - " + L.t("Empresa") + " " + L.print(emp);
		outfile = "spool/ctbMod.pdf";
		apaisado = true;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Línea"));
		labels.add(L.t("Descripción"));
		labels.add(L.t("Tipo linea"));
		labels.add(L.t("Imprimir linea"));
		labels.add(L.t("Inv. Sig"));
		labels.add(L.t("Operación"));
		labels.add(L.t("Factor"));
		alig.add("d");
		alig.add("i");
		alig.add("i");
		alig.add("i");
		alig.add("c");
		alig.add("c");
		alig.add("i");
	}

	/**
	 * Escribe el informe con las líneas del modelo, por número de línea
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print() {
		try {
			int mod = 0;
			mod = L.parse(modelo, mod);
			// Only the lines of this company and model, ordered by AGR.
			return super.print(headerwidths, " where EMP=" + S.print(empresa) + " and MOT=" + S.print(mod) + " order by AGR ");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	} // end print

	/**
	 * Método abstracto implementado. Da una fila para la línea del modelo y, si es de cálculo,
	 * una fila más por cada factor.
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList rellenaLinea(BizObjekt bo) {
		ArrayList lista = new ArrayList();
		ContableBalance lin = (ContableBalance) bo;

		// Any tlinea other than T counts as a calculation line.
		String txTipo = L.t("Cálculo");
		if (lin.tlinea.equalsIgnoreCase("T")) txTipo = L.t("Texto");
		String txImprimir = L.t("No");
		if (lin.tipo.equalsIgnoreCase("S")) txImprimir = L.t("Si");
		else if (lin.tipo.equalsIgnoreCase("I")) txImprimir = L.t("Inicial");
		else if (lin.tipo.equalsIgnoreCase("F")) txImprimir = L.t("Final");

		lista.add(L.print(lin.nlinea));
		lista.add(L.FmtC(lin.texto, 45));
		lista.add(txTipo);
		lista.add(txImprimir);
		// The last three columns belong to the factors and stay blank on the line row.
		lista.add("");
		lista.add("");
		lista.add("");

		// Los factores sólo pertenecen a las líneas de cálculo.
		if (lin.tlinea.equalsIgnoreCase("T")) return lista;
		ArrayList factores = lin.obtenerFactores();
		// A calculation line with no factor list prints as its single row.
		if (factores == null) return lista;
		Iterator it = factores.iterator();
		// Each factor adds seven more values to the same list, so it ends with 7 × (1 + factors)
		// values; with 2 factors that is 21. S keeps the account text and only changes the label.
		while (it.hasNext()) {
			ContableBalanceLin fac = (ContableBalanceLin) it.next();
			// The factor shows major and sub account by default; L the referenced line, V a value.
			String txFactor = fac.ctMayor + " " + fac.ctSubcta;
			String txFac = L.t("Cuenta");
			if (fac.toperac.equalsIgnoreCase("L")) {
				txFactor = L.print(fac.glinea);
				txFac = L.t("Linea");
			} else if (fac.toperac.equalsIgnoreCase("V")) {
				txFactor = L.printCurrency(fac.sbalvalor);
				txFac = L.t("Valor");
			} else if (fac.toperac.equalsIgnoreCase("S")) txFac = L.t("Saldo Ex");

			// The line number and the two type columns stay blank on a factor row.
			lista.add("");
			// The three leading spaces set the factor under the description of its line.
			lista.add("   " + L.print(fac.slinea) + "  " + txFac);
			lista.add("");
			lista.add("");
			lista.add(L.print(fac.esSigno));
			lista.add(L.print(fac.operac));
			lista.add(txFactor);
		}
		return lista;
	} // end rellenaLinea

} // endclass
