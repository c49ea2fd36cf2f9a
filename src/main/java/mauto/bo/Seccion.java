package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

/**
 * Workshop section of the operations, the time-clock entries and the statistics. Its text is
 * kept per locale: the key is the code (SEC) with the locale (LOC), and a blank locale stands for
 * the default one.
 */
public class Seccion extends BizObjekt {

	public String id = "";
	public String loc = "";
	public String txt = "";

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

	public String sqlTable() {
		return "SEC";
	}

	public String sqlFields() {
		return "SEC, LOC, TXT";
	}

	public int sqlnFields() {
		return 3;
	}

	public String sqlWhere() {
		checkLocale();
		return "SEC=" + S.print(id) + " and LOC=" + S.print(loc);
	}

	public String sqlUpdate() {
		checkLocale();
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(loc)
				+ " ," + S.print(txt)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
		loc = S.parse(kampos[1], loc);
	}

	protected void assignFields() {
		txt = S.parse(kampos[2], txt);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(txt);
	}

	/**
	 * Only the rows of this object's locale, by text.
	 */
	public String listExpr() {
		checkLocale();
		return " where LOC=" + S.print(loc) + " order by TXT ";
	}

	private void checkLocale() {
		if (loc.trim().length() == 0) {
			loc = Locale.getDefault().toString();
		}
	}
}
