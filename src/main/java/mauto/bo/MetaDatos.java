/*
 * Maps one row of table met with an id, two text columns and a date. The update rewrites all three
 * non-key columns, and the insert writes the four values in sqlFields order. kampos positions 0 to
 * 3 map to id, txt1, txt2 and fecha.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class MetaDatos extends BizObjekt {
	public String id    = "";
	public String txt1  = "";
	public String txt2  = "";
	/**
	 * This defaults to the moment the object was built, and S.parse gets it as the fallback for
	 * kampos[3].
	 */
	public Date   fecha = new Date();

	public MetaDatos() { buildObjekt();  }
	public MetaDatos(String[] data) { buildObjekt(data); }
	
	protected void addElement(ArrayList l, String[] data) {
		MetaDatos o = new MetaDatos(data);
		o.rc = true;
		l.add(o);
	}
	public String sqlTable() { return "met"; }
	public String sqlFields() { return "id, txt1, txt2, fecha"; }
	public int    sqlnFields(){ return 4; }
	public String sqlWhere() { return "id=" + S.print(id); }
	/**
	 * The update rewrites txt1, txt2 and fecha together, so a caller must set all three, not only
	 * the one that changed.
	 */
	public String sqlUpdate() {
	    String s =  "update " + sqlTable() + " set "
				+ " txt1=" + S.print(txt1)+ ", txt2=" + S.print(txt2) 
				+ ", fecha=" + S.print(fecha)
				+ " where "+ sqlWhere()
		 		;
		return s;
	}
	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("+S.print(id)+" ,"+S.print(txt1)+" ,"+S.print(txt2)+" ," + S.print(fecha) + ")";
	}
    protected void assignPK() { id  = S.parse(kampos[0], id); }
	protected void assignFields() {
		txt1  = S.parse(kampos[1], txt1);
		txt2  = S.parse(kampos[2], txt2);
		fecha = S.parse(kampos[3], fecha);
	}
	public String listKey() { return L.print(id); }
	public String listText() { return L.print(txt1); }
	/**
	 * The condition 2>1 is always true, so the leading where keeps every row while still giving
	 * the same where-then-order shape as the other classes.
	 */
	public String listExpr() { return  " where 2>1 order by txt1 "; }
}
