package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

/**
 * Type of a collection or payment effect (table TEF). Its text is kept per locale: the key is the
 * code (TEF) with the locale (LOC). alAcepto marks the types that are settled on acceptance.
 */
public class TipoEfecto extends BizObjekt {

	public String id = "";
	public String loc = "";
	public String txt = "";
	public boolean alAcepto = false;

	public TipoEfecto() {
		buildObjekt();
	}

	public TipoEfecto(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		TipoEfecto o = new TipoEfecto(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "TEF";
	}

	public String sqlFields() {
		return "TEF, LOC, TXT, ACE";
	}

	public int sqlnFields() {
		return 4;
	}

	public String sqlWhere() {
		checkLocale();
		return "TEF=" + S.print(id) + " and LOC=" + S.print(loc);
	}

	public String sqlUpdate() {
		checkLocale();
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ ",ACE=" + S.print(alAcepto)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(loc)
				+ " ," + S.print(txt)
				+ " ," + S.print(alAcepto)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
		loc = S.parse(kampos[1], loc);
	}

	protected void assignFields() {
		txt = S.parse(kampos[2], txt);
		alAcepto = S.parse(kampos[3], alAcepto);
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
