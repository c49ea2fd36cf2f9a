package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

/**
 * Percentages of a tax in force from a date (table IVAP), keyed by tax code and date: pct1 is the
 * tax (IVA) and pct2 the surcharge (RE).
 */
public class ImpuestoPct extends BizObjekt {

	/**
	 * Holds the code of the tax (column IVA), not a key of its own.
	 */
	public String id = "";
	/**
	 * Epoch start stands for "no date" until a row is loaded.
	 */
	public Date fecha = new Date(0L);
	public double pct1 = 0.0D;
	public double pct2 = 0.0D;

	public ImpuestoPct() {
		buildObjekt();
	}

	public ImpuestoPct(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		ImpuestoPct o = new ImpuestoPct(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "IVAP";
	}

	public String sqlFields() {
		return "IVA, FEC, PCT1, PCT2";
	}

	public int sqlnFields() {
		return 4;
	}

	/**
	 * Code and date form the key, so a tax has at most one row per date. A second rate for the
	 * same code and date falls on the same key.
	 */
	public String sqlWhere() {
		return "IVA=" + S.print(id) + " and FEC=" + S.print(fecha);
	}

	public String sqlUpdate() {
		return "update " + sqlTable() + " set "
				+ " PCT1=" + S.print(pct1)
				+ ",PCT2=" + S.print(pct2)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(fecha)
				+ " ," + S.print(pct1)
				+ " ," + S.print(pct2)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
		// The key is the first two columns, code then date, so the percentages start at index 2.
		fecha = S.parse(kampos[1], fecha);
	}

	protected void assignFields() {
		pct1 = S.parse(kampos[2], pct1);
		pct2 = S.parse(kampos[3], pct2);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.t("Desde") + " " + L.print(fecha) + ", " + L.print(pct1) + "% - "
				+ L.print(pct2) + "%";
	}

	/**
	 * Newest first, so the first row is the one in force.
	 */
	public String listExpr() {
		return " order by FEC desc ";
	}
}
