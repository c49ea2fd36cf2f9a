package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.EnlaceVentas;
import mauto.bo.GrupoContable;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Grupos Contables, con las cuentas de ventas
 * de cada grupo (su enlace sin familia de cliente)
 * 
 */
public class PrintGrupoContable extends BasicPrint {

	GrupoContable grupoContable = new GrupoContable();
	/**
	 * Five widths, matching NCOLS and the labels.
	 */
	int headerwidths[] = { 35, 10, 18, 18, 18 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintGrupoContable() {

		objaux = grupoContable;
		// NCOLS, the five labels and headerwidths must all count the same columns.
		NCOLS = 5;
		titListado = L.t("Listado de Grupos Contables");
		outfile = "spool/tabGrc.pdf";
		apaisado = false;
		labels = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
		labels.add(L.t("Ventas cliente"));
		labels.add(L.t("Ventas garantia"));
		labels.add(L.t("Ventas internas"));
	}

	/**
	 * Llama a print para que escriba el informe, con los grupos que lista su formulario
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
		GrupoContable grc = (GrupoContable) bo;
		// Las cuentas del grupo son las de su enlace con familia vacía, como las muestra el
		// formulario; sin enlace las columnas quedan en blanco.
		EnlaceVentas enlace = new EnlaceVentas();
		// One database read per printed row, for the group's link whose family is empty.
		enlace.id = grc.id;
		enlace.fam = "";
		// A failed get is replaced by a new object, so the account cells show a new EnlaceVentas's
		// values rather than whatever the lookup left.
		if (!enlace.get()) enlace = new EnlaceVentas();

		// Widths 35 and 10 repeat headerwidths; the three account cells are not padded.
		lista.add(L.FmtC(grc.txt, 35));
		lista.add(L.FmtC(grc.id, 10));
		// Each account is major and subaccount joined by a space, in label order: customer,
		// warranty, internal.
		lista.add(L.print(enlace.cMay) + " " + L.print(enlace.cSct));
		lista.add(L.print(enlace.gMay) + " " + L.print(enlace.gSct));
		lista.add(L.print(enlace.iMay) + " " + L.print(enlace.iSct));
		return lista;
	} // end rellenaLinea

} // endclass
