package mauto.bo;

import java.util.ArrayList;

/**
 * Accounting group of the document lines (spare parts, labour, outside work...); its sales
 * accounts per customer family are in GRCV (EnlaceVentas). Its text is kept per locale: the key is
 * the code (GRC) with the locale (LOC), and a blank locale stands for the default one.
 */
public class GrupoContable extends CodigoTextoLocale {

	public GrupoContable() {
		buildObjekt();
	}

	public GrupoContable(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		GrupoContable o = new GrupoContable(data);
		o.rc = true;
		l.add(o);
	}

	/**
	 * GRC names both the table and the code column. The key, the columns and the locale handling
	 * come from CodigoTextoLocale.
	 */
	public String sqlTable() {
		return "GRC";
	}
}
