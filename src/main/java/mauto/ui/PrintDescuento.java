package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Descuento;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Descuentos
 * 
 */
public class PrintDescuento extends BasicPrint {

	/**
	 * Assigned to objaux; rellenaLinea works on the Descuento it receives.
	 */
	Descuento descuento = new Descuento();
	/**
	 * Four widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 40, 15, 12, 20 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintDescuento() {

		objaux = descuento;
		NCOLS = 4;
		titListado = L.t("Listado de Descuentos");
		outfile = "spool/tabDto.pdf";
		apaisado = false;
		labels = new ArrayList();
		alig = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
		labels.add(L.t("% Dto"));
		labels.add(L.t("Cuenta contable"));
		// Only the percentage is right aligned.
		alig.add("i");
		alig.add("i");
		alig.add("d");
		alig.add("i");
	}

	/**
	 * Llama a print para que escriba el informe, con los descuentos que lista su formulario
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		// No clause is given; the rows and their order are left to printListado.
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
		Descuento dto = (Descuento) bo;

		// The 40 and 15 repeat the first two headerwidths entries.
		lista.add(L.FmtC(dto.txt, 40));
		lista.add(L.FmtC(dto.id, 15));
		// The percentage in force today, as the form shows it.
		lista.add(L.printCurrency(dto.getDescuento()) + "%");
		// Major and subaccount are joined by a space into one column.
		lista.add(L.print(dto.ctMayor) + " " + L.print(dto.ctSubcta));
		return lista;
	} // end rellenaLinea

} // endclass
