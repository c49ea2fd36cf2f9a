/*
 * Maps a rec row of code and text, keyed by the string rec, to an object. The column array is read
 * by position, index 0 for the key and 1 for txt, and the SQL methods build where, update and
 * insert text from the fields.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Recepcionista extends BizObjekt {
	public String id;
	/**
	 * loc is not among the columns in sqlFields, so no row fills it and no statement writes it.
	 */
	public String loc;
	public String txt;

	public Recepcionista() {
		id = "";
		loc = "";
		txt = "";
		buildObjekt();
	}

	public Recepcionista(String[] k) {
		id = "";
		loc = "";
		txt = "";
		buildObjekt(k);

	}

	protected void addElement(ArrayList l, String[] k) {
		Recepcionista o = new Recepcionista(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "rec";
	}

	public String sqlFields() {
		return "rec, txt";
	}

	public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		checkLocale();
		return "rec=" + S.print(id);
	}

	public String sqlUpdate() {
		checkLocale();
		String s = "update " + sqlTable() + " set " + " txt=" + S.print(txt)
				+ " where " + sqlWhere();
		return s;
	}

	/**
	 * The value order rec then txt must match the table's columns, since no column list is given.
	 */
	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values(" + S.print(id) + " ,"
				+ S.print(txt) + ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(txt);
	}

	public String listExpr() {
		return " order by txt ";
	}

	private void checkLocale() {
	}

}
