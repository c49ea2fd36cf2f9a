/*
 * Maps one row of table inc, keyed by an id and a locale, with a text column. The SQL text is
 * built from the public fields through S.print. assignPK and assignFields read kampos by index in
 * the column order given by sqlFields. Every SQL builder first runs checkLocale, so a blank locale
 * is never written.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class Incidencia extends BizObjekt {
	public String id = "";
	public String loc = "";
	public String txt = "";

	public Incidencia() {
		buildObjekt();
	}
	public Incidencia(String[] data) {
		buildObjekt(data);
	}
	/**
	 * Each fetched row becomes a new Incidencia with rc set to true, appended to the caller's
	 * list.
	 */
	protected void addElement(ArrayList l, String[] data) {
		Incidencia o = new Incidencia(data);
		o.rc = true;
		l.add(o);
	}
	public String sqlTable() {
		return "inc";
	}
	public String sqlFields() {
		return "inc, loc, txt";
	}
	public int    sqlnFields(){ return 3; }
	/**
	 * The key has two parts, so the same id can carry a separate text for each locale.
	 */
	public String sqlWhere() {
		this.checkLocale();
		return "inc=" + S.print(id) 
		           + "and loc=" + S.print(loc)
		;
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
				+  S.print(loc) + " ," 
				+  S.print(txt)  
				+ ")";
	}
    protected void assignPK() {
		id  = S.parse(kampos[0], id);
		loc = S.parse(kampos[1], loc);
	}
	protected void assignFields() {
		txt  = S.parse(kampos[2], txt);
	}
	public String listKey() {
		return L.print(id);
	}
	public String listText() {
		return L.print(txt);
	}
	/**
	 * The list is limited to the current locale and sorted by text.
	 */
	public String listExpr()
	{
		this.checkLocale();
		return
		" where loc=" + S.print(loc)
        + " order by txt ";
	}
	private void checkLocale() {
		// A blank or all-space loc takes the JVM default locale string, such as "es_ES", and keeps
		// it for later calls.
		if (loc.trim().length()==0) loc =java.util.Locale.getDefault().toString();
	}
}
