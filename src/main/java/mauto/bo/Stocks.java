package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

/**
 * Stock of an article in a warehouse (table STK), keyed by article and warehouse: units in stock
 * (ustk), units ordered by customers (uped), units pending from suppliers (uprv), the weighted
 * average cost (pcpm), the location (ubi) and the day of the last change (fdia).
 */
public class Stocks extends BizObjekt {

	public String idArticulo = "";
	public String idAlmacen = "";
	public double ustk = 0.0D;
	public double uped = 0.0D;
	public double uprv = 0.0D;
	public double pcpm = 0.0D;
	public String ubi = "";
	public Date fdia = new Date(0L);

	public Stocks() {
		buildObjekt();
	}

	public Stocks(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Stocks o = new Stocks(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "STK";
	}

	public String sqlFields() {
		return "ART, ALM, USTK, UPED, UPRV, PCPM, UBI, FDIA";
	}

	public int sqlnFields() {
		return 8;
	}

	/**
	 * One row per article and warehouse. The same article in another warehouse has its own stock
	 * and average cost.
	 */
	public String sqlWhere() {
		return "ART=" + S.print(idArticulo) + " and ALM=" + S.print(idAlmacen);
	}

	/**
	 * Every field is written, so read the row with get before changing one of them. Otherwise the
	 * rest are overwritten with whatever the object holds.
	 */
	public String sqlUpdate() {
		return "update " + sqlTable() + " set "
				+ " USTK=" + S.print(ustk)
				+ ",UPED=" + S.print(uped)
				+ ",UPRV=" + S.print(uprv)
				+ ",PCPM=" + S.print(pcpm)
				+ ",UBI=" + S.print(ubi)
				+ ",FDIA=" + S.print(fdia)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("
				+ S.print(idArticulo)
				+ " ," + S.print(idAlmacen)
				+ " ," + S.print(ustk)
				+ " ," + S.print(uped)
				+ " ," + S.print(uprv)
				+ " ," + S.print(pcpm)
				+ " ," + S.print(ubi)
				+ " ," + S.print(fdia)
				+ ")";
	}

	/**
	 * The key is the first two columns, article then warehouse, so assignFields starts at index 2.
	 */
	protected void assignPK() {
		idArticulo = S.parse(kampos[0], idArticulo);
		idAlmacen = S.parse(kampos[1], idAlmacen);
	}

	protected void assignFields() {
		ustk = S.parse(kampos[2], ustk);
		uped = S.parse(kampos[3], uped);
		uprv = S.parse(kampos[4], uprv);
		pcpm = S.parse(kampos[5], pcpm);
		ubi = S.parse(kampos[6], ubi);
		fdia = S.parse(kampos[7], fdia);
	}

	public String listKey() {
		return L.print(idArticulo) + "/" + L.print(idAlmacen);
	}

	public String listText() {
		return L.print(idArticulo) + " " + L.print(idAlmacen) + " " + L.print(ustk);
	}

	public String listExpr() {
		// Grouped by warehouse, then by article within it.
		return " order by ALM, ART ";
	}
}
