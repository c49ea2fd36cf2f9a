/*
 * Maps one row of table KNT, a long value VAL stored under the key KNT, to SQL text and back.
 * assignPK and assignFields read kampos in the column order given by sqlFields. sqlUpdate rewrites
 * only VAL for the row whose KNT equals id.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Contador extends BizObjekt {

	public String id="";
	public long val=0l;

	public Contador() {
		this.buildObjekt();
	}

	public Contador(String[] data) {
		this.buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Contador o = new Contador(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "KNT";
	}

	public String sqlFields() {
		return "KNT, VAL";
	}

	public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		this.checkLocale();
		return "KNT=" + S.print(this.id);
	}

	public String sqlUpdate() {
		this.checkLocale();
		String s = "update " + this.sqlTable() + " set " + " VAL="
				+ S.print(this.val) + " where " + this.sqlWhere();
		return s;
	}

	public String sqlInsert() {
		this.checkLocale();
		return "insert into " + this.sqlTable()
				+ " values(" + S.print(this.id) + " ,"
				+ S.print(this.val) + ")";
	}

	/**
	 * kampos[0] is KNT and kampos[1] is VAL, matching sqlFields; the current field's type picks
	 * the S.parse overload.
	 */
	protected void assignPK() {
		this.id = S.parse(this.kampos[0], this.id);
	}

	protected void assignFields() {
		this.val = S.parse(this.kampos[1], this.val);
	}

	public String listKey() {
		return L.print(this.id);
	}

	public String listText() {
		return L.print(this.id);
	}

	public String listExpr() {
		return " "; // no "order by" 
	}

	private void checkLocale() {
	}

}
