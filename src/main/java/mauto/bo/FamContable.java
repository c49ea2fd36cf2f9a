/*
 * Maps one FCC row to a business object: assignPK and assignFields read the values of kampos by
 * position, in the column order of sqlFields, and sqlInsert writes them back in that same order.
 * Updates find the row by its code alone and rewrite the other three columns, so an update never
 * changes the code itself.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Accounting family of the supplier invoice lines, keyed by its code (table FCC). Each family
 * names the ledger account, major account and subaccount, its lines are posted to.
 */
public class FamContable extends BizObjekt {

	public String id = "";
	public String txt = "";
	public String ccMay = "";
	public String ccSub = "";

	public FamContable() {
		buildObjekt();
	}

	public FamContable(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FamContable o = new FamContable(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "FCC";
	}

	public String sqlFields() {
		return "FCC, TXT, MAY, SCT";
	}

	public int sqlnFields() {
		return 4;
	}

	public String sqlWhere() {
		return "FCC=" + S.print(id);
	}

	public String sqlUpdate() {
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ ",MAY=" + S.print(ccMay)
				+ ",SCT=" + S.print(ccSub)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		// The insert names no columns, so its values must follow the table's own column order, the
		// one sqlFields lists.
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(txt)
				+ " ," + S.print(ccMay)
				+ " ," + S.print(ccSub)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
		ccMay = S.parse(kampos[2], ccMay);
		ccSub = S.parse(kampos[3], ccSub);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(txt);
	}

	public String listExpr() {
		return " order by TXT ";
	}
}
