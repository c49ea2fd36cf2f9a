package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Usuario;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Usuarios
 * 
 */
public class PrintUsuario extends BasicPrint {

	Usuario usu = new Usuario();
	/**
	 * Two widths, one for the description and one for the code.
	 */
	int headerwidths[] = { 45, 25 };

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintUsuario() {

		objaux = usu;
		NCOLS = 2;
		titListado = L.t("Listado de Usuarios");
		outfile = "spool/tabUsu.pdf";
		apaisado = false;
		// No alignment list is filled here, unlike the other listings.
		labels = new ArrayList();
		labels.add(L.t("Descripción"));
		labels.add(L.t("Código"));
	}

	/**
	 * Llama a print para que escriba el informe
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		try {
			// el metodo print decide si es apaisado o vertical
			super.print(headerwidths, " where 2>1 order by TXT ");
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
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
		Usuario usu = new Usuario();

		usu = (Usuario) bo;

		lista.add(L.FmtC(usu.txt, 45));
		lista.add(L.FmtC(usu.id, 25));

		return lista;
	} // end rellenaLinea
} // endclass
