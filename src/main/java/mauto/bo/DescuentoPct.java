/*
 * Stores a dated discount percentage for a discount code in table dtop, keyed by code and start
 * date. Descuento queries it for the latest row not after a given date. assignPK and assignFields
 * read kampos in sqlFields order: code, date, percentage.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class DescuentoPct extends BizObjekt {

	public String id = "";

	/**
	 * Start date of the rate and part of the key; holds the epoch Date(0) until a row is loaded or
	 * it is set.
	 */
	public Date fecha = new Date(0l);

	public double pct = 0.0D;

	public DescuentoPct() {
		this.buildObjekt();
	}

	public DescuentoPct(String[] data) {
		this.buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		DescuentoPct o = new DescuentoPct(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "dtop";
	}

	public String sqlFields() {
		return "dto, fec, pct";
	}

	public int sqlnFields() {
		return 3;
	}

	/**
	 * Both key parts are needed because one code holds several rows, one per start date.
	 */
	public String sqlWhere() {
		this.checkLocale();
		return "dto=" + S.print(this.id) + "and fec="
				+ S.print(this.fecha);
	}

	public String sqlUpdate() {
		this.checkLocale();
		String s = "update " + this.sqlTable() + " set " + " fec="
				+ S.print(this.fecha)
				+ ",pct="
				+ S.print(this.pct)
				+ " where " + this.sqlWhere();
		return s;
	}

	public String sqlInsert() {
		this.checkLocale();
		return "insert into " + this.sqlTable()
				+ " values(" + S.print(this.id) + " ,"
				+ S.print(this.fecha) + " ,"
				+ S.print(this.pct) + ")";
	}

	protected void assignPK() {
		this.id = S.parse(this.kampos[0], this.id);
		this.fecha = S.parse(this.kampos[1], this.fecha);
	}

	protected void assignFields() {
		this.pct = S.parse(this.kampos[2], this.pct);
	}

	public String listKey() {
		return L.print(this.id);
	}

	public String listText() {
		// Example: a rate from a given date at 12.5 reads "Desde <date>, 12.5%", with formatting
		// by L.print.
		return "Desde " + L.print(this.fecha) + ", "
				+ L.print(this.pct) + "%";
	}

	public String listExpr() {
		// Lists newest start date first, the same order getDescuento relies on.
		return " order by fec desc ";
	}

	private void checkLocale() {
	}

}
