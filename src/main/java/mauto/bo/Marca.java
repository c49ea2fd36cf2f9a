/*
 * Maps one row of table mar, with a single key column and a text column, and no locale. It builds
 * insert, update and where SQL from the public fields. It reads kampos positions 0 and 1 into id
 * and txt.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Marca extends BizObjekt {
	public String id = "";
	public String loc = "";
	public String txt = "";

	public Marca() {
		buildObjekt();
	}
	public Marca(String[] data) {
		buildObjekt(data);
	}
	/**
	 * Each fetched row becomes a new Marca marked with rc set to true.
	 */
	protected void addElement(ArrayList l, String[] data) {
		Marca o = new Marca(data);
		o.rc = true;
		l.add(o);
	}
	public String sqlTable() {
		return "mar";
	}
	public String sqlFields() {
		return "mar, txt";
	}
	public int    sqlnFields(){ return 2; }
	public String sqlWhere() {
		this.checkLocale();
		// The row is found by id alone, so one text is stored for each brand key.
		return "mar=" + S.print(id); 
	}
	public String sqlUpdate() {
		this.checkLocale();
	    String s =  "update " + sqlTable() + " set "
				+ " txt=" + S.print(txt)
				+ " where "+ sqlWhere()
		 		;
		return s;
	}
	public String sqlInsert() {
		this.checkLocale();
		return "insert into " + sqlTable() 
				+ " values("
				+  S.print(id) + " ," 
				+  S.print(txt)  
				+ ")";
	}
    protected void assignPK() {
		id  = S.parse(kampos[0], id);
	}
	protected void assignFields() {
		txt  = S.parse(kampos[1], txt);
	}
	public String listKey() {
		return L.print(id);
	}
	public String listText() {
		return L.print(txt);
	}
	/**
	 * There is no filter here, so every row is listed, sorted by text.
	 */
	public String listExpr()
	{
		return
		 " order by txt ";
	}
	private void checkLocale() {
	}
}
