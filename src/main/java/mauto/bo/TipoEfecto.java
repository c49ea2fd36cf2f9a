package mauto.bo;

import java.util.ArrayList;

import mauto.server.S;

/**
 * Type of a collection or payment effect (table TEF). Its text is kept per locale: the key is the
 * code (TEF) with the locale (LOC). alAcepto marks the types that are settled on acceptance.
 */
public class TipoEfecto extends CodigoTextoLocale {

	public boolean alAcepto = false;

	public TipoEfecto() {
		buildObjekt();
	}

	public TipoEfecto(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		TipoEfecto o = new TipoEfecto(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "TEF";
	}

	public String sqlFields() {
		// ACE follows the three base columns, so it is at kampos 3. sqlInsert gives its values in
		// this order.
		return "TEF, LOC, TXT, ACE";
	}

	public int sqlnFields() {
		return 4;
	}

	/**
	 * Changes only this locale's row of the code. Rows of other locales keep their own ACE.
	 */
	public String sqlUpdate() {
		checkLocale();
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ ",ACE=" + S.print(alAcepto)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(loc)
				+ " ," + S.print(txt)
				+ " ," + S.print(alAcepto)
				+ ")";
	}

	protected void assignFields() {
		super.assignFields();
		alAcepto = S.parse(kampos[3], alAcepto);
	}
}
