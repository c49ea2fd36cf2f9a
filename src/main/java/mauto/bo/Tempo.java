package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;

/**
 * One row of eight texts for a listing built in memory (FormContablePGen fills them for its
 * report): it is never read from or written to the database, so the SQL builders return empty
 * strings and the field count is 0.
 */
public class Tempo extends BizObjekt {

	public String tx1 = "";
	public String tx2 = "";
	public String tx3 = "";
	public String tx4 = "";
	public String tx5 = "";
	public String tx6 = "";
	public String tx7 = "";
	public String tx8 = "";

	public Tempo() {
		buildObjekt();
	}

	/**
	 * The row data are not read: each element is a new Tempo with blank texts.
	 */
	protected void addElement(ArrayList l, String[] data) {
		Tempo o = new Tempo();
		o.rc = true;
		l.add(o);
	}

	/**
	 * Only a name: every SQL builder of this class returns an empty string.
	 */
	public String sqlTable() {
		return "TEMPO";
	}

	public String sqlFields() {
		return "";
	}

	public int sqlnFields() {
		return 0;
	}

	public String sqlWhere() {
		return "";
	}

	public String sqlUpdate() {
		return "";
	}

	public String sqlInsert() {
		return "";
	}

	protected void assignPK() {
	}

	protected void assignFields() {
	}

	/**
	 * tx1 serves as the list key and tx2 as its text; tx3 to tx8 only carry report columns.
	 */
	public String listKey() {
		return L.print(tx1);
	}

	public String listText() {
		return L.print(tx2);
	}

	public String listExpr() {
		return "";
	}
}
