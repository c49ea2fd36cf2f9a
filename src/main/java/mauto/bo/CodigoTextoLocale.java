package mauto.bo;

import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

/**
 * A table of codes whose text is kept per locale, and whose code column is named as the table
 * (GRC, SEC, TEF, IVA): the key is the code with the locale (LOC), and a blank locale stands for
 * the default one. Here the columns are (code, LOC, TXT); a subclass with more columns names them
 * in its own sqlFields, sqlUpdate and sqlInsert.
 */
public abstract class CodigoTextoLocale extends BizObjekt {

	public String id = "";
	public String loc = "";
	public String txt = "";

	public String sqlFields() {
		return sqlTable() + ", LOC, TXT";
	}

	public int sqlnFields() {
		return 3;
	}

	/**
	 * checkLocale runs first, so a blank locale becomes the default one before it enters the key,
	 * and the object keeps that value afterwards.
	 */
	public String sqlWhere() {
		checkLocale();
		return sqlTable() + "=" + S.print(id) + " and LOC=" + S.print(loc);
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

	/**
	 * The key spans the first two columns, code then locale, so assignFields starts at index 2.
	 */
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

	/**
	 * Locale.toString gives forms such as "es_ES". That string is what LOC holds for a row written
	 * from a blank locale, so reads with a blank locale find it.
	 */
	protected void checkLocale() {
		if (loc.trim().length() == 0) {
			loc = Locale.getDefault().toString();
		}
	}
}
