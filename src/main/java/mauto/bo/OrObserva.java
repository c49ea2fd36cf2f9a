/*
 * Maps an ORO row that holds one TXT per ID. assignPK reads column 0 and assignFields reads column
 * 1, matching the order in sqlFields, and the SQL methods build update and insert text keyed on
 * ID.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class OrObserva extends BizObjekt {
	public long id;
	public String txt;

	public OrObserva() {
		id = 0;
		txt = "";
		buildObjekt();
	}

	public OrObserva(String[] k) {
		id = 0;
		txt = "";
		buildObjekt(k);

	}

	protected void addElement(ArrayList l, String[] k) {
		OrObserva o = new OrObserva(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "ORO";
	}

	public String sqlFields() {
		return "ID, TXT";
	}

	public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		return "ID=" + S.print(id);
	}

	public String sqlUpdate() {
		String s = "update " + sqlTable() + " set " + " TXT=" + S.print(txt)
				+ " where " + sqlWhere();
		return s;
	}

	/**
	 * The value order ID then TXT must match the table's column order, since no column list is
	 * given.
	 */
	public String sqlInsert() {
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

	/**
	 * Returns a single blank, so no ordering clause is added to lists.
	 */
	public String listExpr() {
		return " ";
	}

}
