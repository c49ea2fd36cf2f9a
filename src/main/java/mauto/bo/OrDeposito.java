/*
 * Maps one ORV row, keyed by ID and LIN, to an object. assignPK and assignFields read the column
 * array by the position of each name in sqlFields, and sqlWhere, sqlUpdate and sqlInsert turn the
 * fields back into SQL text through S.print.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class OrDeposito extends BizObjekt {
	public long id;
	public int lin;
	public String txt;
	public String dibujo;

	public OrDeposito() {
		id = 0;
		lin = 0;
		txt = "";
		dibujo = "";
		buildObjekt();
	}

	public OrDeposito(String[] k) {
		id = 0;
		lin = 0;
		txt = "";
		dibujo = "";
		buildObjekt(k);

	}

	/**
	 * Each row handed in becomes a new OrDeposito with rc set before it joins the list.
	 */
	protected void addElement(ArrayList l, String[] k) {
		OrDeposito o = new OrDeposito(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "ORV";
	}

	public String sqlFields() {
		return "ID,LIN,TXT,DIB";
	}

	public int sqlnFields() {
		return 4;
	}

	public String sqlWhere() {
		checkLocale();
		return "ID=" + S.print(id) + " and LIN=" + S.print(lin);
	}

	public String sqlUpdate() {
		checkLocale();
		String s = "update " + sqlTable() + " set " + " TXT=" + S.print(txt) + ",DIB=" + S.print(dibujo) + " where "
				+ sqlWhere();
		return s;
	}

	/**
	 * Values go in without a column list, so their order must stay ID, LIN, TXT, DIB, the same as
	 * in sqlFields.
	 */
	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values(" 
				+ S.print(id) + " ,"
				+ S.print(lin) + " ,"
				+ S.print(txt) + " ,"
				+ S.print(dibujo) + ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
		lin = S.parse(kampos[1], lin);
	}

	protected void assignFields() {
		txt = S.parse(kampos[2], txt);
		dibujo = S.parse(kampos[3], dibujo);
	}

	public String listKey() {
		return L.print(id + "-" + lin);
	}

	public String listText() {
		return L.print(txt);
	}

	public String listExpr() {
		return " order by TXT ";
	}

	private void checkLocale() {
	}

}
