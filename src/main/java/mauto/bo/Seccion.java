package mauto.bo;

import java.util.ArrayList;

/**
 * Workshop section of the operations, the time-clock entries and the statistics. Its text is
 * kept per locale: the key is the code (SEC) with the locale (LOC), and a blank locale stands for
 * the default one.
 */
public class Seccion extends CodigoTextoLocale {

	public Seccion() {
		buildObjekt();
	}

	public Seccion(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Seccion o = new Seccion(data);
		o.rc = true;
		l.add(o);
	}

	/**
	 * SEC names both the table and the code column. The key and the locale handling come from
	 * CodigoTextoLocale.
	 */
	public String sqlTable() {
		return "SEC";
	}
}
