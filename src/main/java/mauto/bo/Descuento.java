/*
 * Maps a discount entry of table dto, keyed by code and locale, with its text and ledger account
 * (may, sct). Its percentages live in the separate dtop table and are read through a DescuentoPct.
 * Every builder of a where clause, update, insert or list filter first calls checkLocale, so an
 * empty locale is filled before it reaches SQL. getDescuento picks the percentage in force at a
 * given date.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class Descuento extends BizObjekt {

	public String id = "";

	/**
	 * Part of the key together with id; a blank value is replaced by the JVM default locale before
	 * any SQL is built.
	 */
	public String loc = "";

	public String txt = "";

	public String ctMayor = "";

	public String ctSubcta = "";

	/**
	 * Reused by every getDescuento call, so its state is reset each time before a lookup.
	 */
	private DescuentoPct porcentajes = new DescuentoPct();

	public Descuento() {
		this.buildObjekt();
	}

	public Descuento(String[] data) {
		this.buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Descuento o = new Descuento(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "dto";
	}

	public String sqlFields() {
		return "dto, loc, txt, may, sct";
	}

	public int sqlnFields() {
		return 5;
	}

	/**
	 * Matches on both code and locale, so one code can have one row per locale.
	 */
	public String sqlWhere() {
		this.checkLocale();
		return "dto=" + S.print(this.id) + "and loc="
				+ S.print(this.loc);
	}

	public String sqlUpdate() {
		this.checkLocale();
		String s = "update " + this.sqlTable() + " set " + " loc="
				+ S.print(this.loc)
				+ ",txt="
				+ S.print(this.txt)
				+ ",may="
				+ S.print(this.ctMayor)
				+ ",sct="
				+ S.print(this.ctSubcta)
				+ " where " + this.sqlWhere();
		return s;
	}

	/**
	 * Sets the account fields on every row with this code, whatever its locale, while sqlUpdate
	 * touches only the current locale's row.
	 */
	public String sqlUpdateLocales() {
		this.checkLocale();
		String s = "update " + this.sqlTable() + " set " + " may="
				+ S.print(this.ctMayor)
				+ ",sct="
				+ S.print(this.ctSubcta)
				+ " where dto="
				+ S.print(this.id);
		return s;
	}

	public String sqlInsert() {
		this.checkLocale();
		return "insert into " + this.sqlTable()
				+ " values(" + S.print(this.id) + " ,"
				+ S.print(this.loc) + " ,"
				+ S.print(this.txt) + " ,"
				+ S.print(this.ctMayor) + " ,"
				+ S.print(this.ctSubcta) + ")";
	}

	/**
	 * kampos[0] and kampos[1] form the key (dto, loc); assignFields reads indexes 2 to 4 in
	 * sqlFields order.
	 */
	protected void assignPK() {
		this.id = S.parse(this.kampos[0], this.id);
		this.loc = S.parse(this.kampos[1], this.loc);
	}

	protected void assignFields() {
		this.txt = S.parse(this.kampos[2], this.txt);
		this.ctMayor = S.parse(this.kampos[3], this.ctMayor);
		this.ctSubcta = S.parse(this.kampos[4], this.ctSubcta);
	}

	public String listKey() {
		return L.print(this.id);
	}

	public String listText() {
		return L.print(this.txt);
	}

	public String listExpr() {
		this.checkLocale();
		return " where loc=" + S.print(this.loc) + " order by txt ";
	}

	/**
	 * Example: loc "" or "  " becomes Locale.getDefault().toString(), such as "es_ES"; a non-blank
	 * value is kept unchanged.
	 */
	private void checkLocale() {
		if (this.loc.trim().length() == 0) {
			this.loc = Locale.getDefault().toString();
		}
	}

	public double getDescuento() {
		return this.getDescuento(new Date());
	}

	/**
	 * Asks porcentajes for rows of this code dated on or before aDate, newest first, so the rate
	 * in force at that date is ranked first. The result is the pct porcentajes holds after get; it
	 * starts at 0.0 when constructed.
	 */
	public double getDescuento(Date aDate) {
		this.porcentajes.clear();
		this.porcentajes.get("dto=" + S.print(this.id) + " and fec<="
				+ S.print(aDate) + "order by fec desc");
		return this.porcentajes.pct;
	}

}
