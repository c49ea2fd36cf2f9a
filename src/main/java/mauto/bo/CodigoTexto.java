package mauto.bo;

import mauto.lang.L;
import mauto.server.S;

/**
 * A table of codes with a text, keyed by the code alone, whose code column is named as the table
 * (FMA, FMC, FMP): columns (code, TXT). Each subclass is one table and names it in sqlTable.
 */
public abstract class CodigoTexto extends BizObjekt {

	public String id = "";
	public String txt = "";

	/**
	 * The code column has the same name as the table, so sqlTable gives both the table and the key
	 * column.
	 */
	public String sqlFields() {
		return sqlTable() + ", TXT";
	}

	public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		return sqlTable() + "=" + S.print(id);
	}

	public String sqlUpdate() {
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(txt)
				+ ")";
	}

	/**
	 * Indexes follow sqlFields: the code is at 0 and the text at 1, and sqlnFields must stay 2.
	 */
	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(txt);
	}

	/**
	 * No condition, so every code of the table is listed, sorted by text.
	 */
	public String listExpr() {
		return " order by TXT ";
	}
}
