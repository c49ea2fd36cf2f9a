/*
 * Maps a BON table row for the BizObjekt base to load, list and save. The row holds an id with a
 * description and two integer counts, points and total.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Bono extends BizObjekt {

	public String id = "";
	public String txt = "";
	public int puntos = 0;
	public int total = 0;

	public Bono() {
		buildObjekt();
	}

	public Bono(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Bono o = new Bono(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "BON";
	}

	public String sqlFields() {
		return "ID, TXT, PTO, TOT";
	}

    /**
     * Four, matching the columns in sqlFields; kampos is sized from this value.
     */
    public int sqlnFields() {
		return 4;
	}

	public String sqlWhere() {
		checkLocale();
		return "ID="+S.print(id);
	}
	
	public String sqlUpdate() {
		checkLocale();
		String s = "update "+this.sqlTable()+" set "+ 
					" TXT="+S.print(txt)+
					" ,PTO="+S.print(puntos)+
					" ,TOT="+S.print(total)+
					" where "+this.sqlWhere();

		return s;
	}
	
	public String sqlInsert() {
		checkLocale();
		return "insert into "+this.sqlTable()+" values("+
				S.print(id)+
				" ,"+S.print(txt)+
				" ,"+S.print(puntos)+
				" ,"+S.print(total)+
				")";
	}
	
	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
		puntos = S.parse(kampos[2], puntos);
		total = S.parse(kampos[3], total);
	}

	public String listKey() {
		return L.print(id);
	}
	
	public String listText() {
		return L.print(txt);
	}
	
	/**
	 * A single space adds no WHERE or ORDER BY, so getList with this expression returns every row
	 * in whatever order the database gives.
	 */
	public String listExpr() {
		return " ";
	}

	private void checkLocale() {
	}
}
