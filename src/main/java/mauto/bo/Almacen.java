/*
 * Maps a warehouse row of the ALM table, code and description, onto fields for the BizObjekt base.
 * The base uses these SQL fragments to load, list, save and delete it.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Almacen extends BizObjekt {

	public String id = "";
	public String loc = "";
	public String txt = "";

	public Almacen() {
		buildObjekt();
	}

	public Almacen(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Almacen o = new Almacen(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "ALM";
	}

	public String sqlFields() {
		return "ALM, TXT";
	}

    /**
     * Must equal the column count in sqlFields, because the base sizes kampos from this value.
     */
    public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		checkLocale();
		return "ALM="+S.print(id);
	}

	public String sqlUpdate() {
		checkLocale();
		String s = "update "+this.sqlTable()+" set "+ 
					" TXT="+S.print(txt)+
					" where "+this.sqlWhere();

		return s;
	}

	public String sqlInsert() {
		checkLocale();
		return "insert into "+this.sqlTable()+" values("+
				S.print(id)+
				" ,"+S.print(txt)+
				")";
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
	 * Lists warehouses sorted by description rather than by code.
	 */
	public String listExpr() {
		return " order by TXT ";	
	}


	private void checkLocale() {
	}
}
