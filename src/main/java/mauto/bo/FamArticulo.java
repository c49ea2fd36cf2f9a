package mauto.bo;

import java.util.ArrayList;

/**
 * Article family, keyed by its code alone (column FMA of table FMA).
 */
public class FamArticulo extends CodigoTexto {

	public FamArticulo() {
		buildObjekt();
	}

	public FamArticulo(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FamArticulo o = new FamArticulo(data);
		o.rc = true;
		l.add(o);
	}

	/**
	 * The key column has the same name, and CodigoTexto relies on that.
	 */
	public String sqlTable() {
		return "FMA";
	}
}
