package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.server.S;

/**
 * Tax (table IVA), keyed by code and locale: the text is kept per locale, the ledger accounts are
 * the same for every locale of a code. The percentages are kept apart, by the date they are in
 * force from, in ImpuestoPct.
 */
public class Impuesto extends CodigoTextoLocale {

	public String ctMayor = "";
	public String ctSubcta = "";

	/**
	 * One reader per object, reused by every getImpuesto call.
	 */
	private ImpuestoPct porcentajes = new ImpuestoPct();

	public Impuesto() {
		buildObjekt();
	}

	public Impuesto(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Impuesto o = new Impuesto(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "IVA";
	}

	/**
	 * MAY and SCT come after the three columns of CodigoTextoLocale, so the accounts are at kampos
	 * 3 and 4.
	 */
	public String sqlFields() {
		return "IVA, LOC, TXT, MAY, SCT";
	}

	public int sqlnFields() {
		return 5;
	}

	/**
	 * Changes only this locale's row. sqlUpdateLocales carries the accounts to the other locales
	 * of the code.
	 */
	public String sqlUpdate() {
		checkLocale();
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ ",MAY=" + S.print(ctMayor)
				+ ",SCT=" + S.print(ctSubcta)
				+ " where " + sqlWhere();
	}

	/**
	 * Copies the ledger accounts to the rows of every locale of this code; their texts are kept.
	 */
	public String sqlUpdateLocales() {
		// No checkLocale and no LOC condition, so every row of the code gets the accounts,
		// whatever its locale.
		return "update " + sqlTable() + " set "
				+ " MAY=" + S.print(ctMayor)
				+ ",SCT=" + S.print(ctSubcta)
				+ " where IVA=" + S.print(id);
	}

	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(loc)
				+ " ," + S.print(txt)
				+ " ," + S.print(ctMayor)
				+ " ," + S.print(ctSubcta)
				+ ")";
	}

	protected void assignFields() {
		super.assignFields();
		ctMayor = S.parse(kampos[3], ctMayor);
		ctSubcta = S.parse(kampos[4], ctSubcta);
	}

	/**
	 * As listExpr, with one more condition on the rows, for example " iva <> '00010'".
	 */
	public String listExprFiltered(String filtro) {
		checkLocale();
		return " where LOC=" + S.print(loc) + " and " + filtro + " order by TXT ";
	}

	/**
	 * The percentages in force today.
	 */
	public UImpuesto getImpuesto() {
		return getImpuesto(new Date());
	}

	/**
	 * The percentages in force on aDate: those of the latest row of this code dated on or before
	 * it. Both are 0 when there is none.
	 */
	public UImpuesto getImpuesto(Date aDate) {
		UImpuesto u = new UImpuesto();
		// The reader is reused across calls, so it is cleared before each read.
		porcentajes.clear();
		// With FEC descending, the first row found is the latest one dated on or before aDate. A
		// rate dated after aDate is never taken.
		if (porcentajes.get("IVA=" + S.print(id) + " and FEC<=" + S.print(aDate)
				+ " order by FEC desc")) {
			u.pct1 = porcentajes.pct1;
			u.pct2 = porcentajes.pct2;
		}
		return u;
	}
}
