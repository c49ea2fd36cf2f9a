/*
 * Maps one row of table OBS, keyed by type, key and locale, with a text column. A blank locale
 * becomes the JVM default before any SQL is built. Saving goes through put or putNew, which check
 * the text first and delete the row instead when it is blank. kampos positions 0 to 2 fill the key
 * and position 3 fills the text.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class Observaciones extends BizObjekt {
	public String type = "";
	public String key  = "";
	public String loc  = "";
	public String txt  = "";
	

	public Observaciones() {
		buildObjekt();
	}
	public Observaciones(String[] data) {
		buildObjekt(data);
	}
	protected void addElement(ArrayList l, String[] data) {
		Observaciones o = new Observaciones(data);
		o.rc = true;
		l.add(o);
	}
	public String sqlTable() {
		return "OBS";
	}
	public String sqlFields() {
		return "TYP,KEI,LOC,TXT";
	}
	public int    sqlnFields(){ return 4; }
	public String sqlWhere() {
		this.checkLocale();
		// All three key parts must match, so a type and key pair can hold one text for each
		// locale.
		return "TYP=" + S.print(type) 
		           + "and KEI=" + S.print(key)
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
				+  S.print(type) + " ," 
				+  S.print(key) + " ," 
				+  S.print(loc) + " ," 
				+  S.print(txt)  
				+ ")";
	}
    protected void assignPK() {
		type  = S.parse(kampos[0], type);
		key   = S.parse(kampos[1], key);
		loc   = S.parse(kampos[2], loc);
	}
	protected void assignFields() {
		txt  = S.parse(kampos[3], txt);
	}
	/**
	 * The shown key joins type and key with a slash and leaves out the locale.
	 */
	public String listKey() {
		return L.print(type)+"/"+L.print(key);
	}
	public String listText() {
		return L.print(txt);
	}
	/**
	 * Unlike sqlWhere, this does not filter by locale, so observations in every locale are listed,
	 * ordered by type.
	 */
	public String listExpr()
	{
		return
		 " order by TYP ";
	}
	private void checkLocale() {
		if (loc.trim().length()==0) loc =java.util.Locale.getDefault().toString();
	}
	// an empty text removes the observation instead of storing it
	public boolean putNew()  {
		// The text is trimmed first, so a text of only spaces, such as "   ", also removes the
		// row. The result is then whatever del returns.
		if (txt.trim().length() == 0) return del();
		return super.putNew();
	}
	public boolean put() {
		if (txt.trim().length() == 0) return del();
		return super.put();
	}
}
