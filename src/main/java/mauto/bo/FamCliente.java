package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Customer family, keyed by its code alone (column FMC of table FMC). The sales links of a
 * GrupoContable are kept per customer family in GRCV (EnlaceVentas).
 */
public class FamCliente extends BizObjekt {

	public String id = "";
	public String txt = "";

	public FamCliente() {
		buildObjekt();
	}

	public FamCliente(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FamCliente o = new FamCliente(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "FMC";
	}

	public String sqlFields() {
		return "FMC, TXT";
	}

	public int sqlnFields() {
		return 2;
	}

	public String sqlWhere() {
		return "FMC=" + S.print(id);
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
