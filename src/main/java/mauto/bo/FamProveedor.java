package mauto.bo;

import java.util.ArrayList;

/**
 * Supplier family, keyed by its code alone (column FMP of table FMP).
 */
public class FamProveedor extends CodigoTexto {

	public FamProveedor() {
		buildObjekt();
	}

	public FamProveedor(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FamProveedor o = new FamProveedor(data);
		o.rc = true;
		l.add(o);
	}

	/**
	 * Table and key column alike, and CodigoTexto uses it for both.
	 */
	public String sqlTable() {
		return "FMP";
	}
}
