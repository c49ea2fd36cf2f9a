package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Article family, keyed by its code alone (column FMA of table FMA).
 */
public class FamArticulo extends BizObjekt {

	public String id = "";
	public String txt = "";

	public FamArticulo() {
		buildObjekt();
	}

	public FamArticulo(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FamArticulo o = new FamArticulo(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "FMA";
	}

	public String sqlFields() {
		return "FMA, TXT";
	}

	public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		return "FMA=" + S.print(id);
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

	public String listExpr() {
		return " order by TXT ";
	}
}
