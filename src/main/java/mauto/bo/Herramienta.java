/*
 * Maps one HER row to a business object: assignPK takes the code from kampos[0], and assignFields
 * takes the text and the operator from positions 1 and 2, the order of sqlFields. Updates find the
 * row by its code and rewrite the text and the operator.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Workshop tool (table HER), keyed by its code; idOperario is the operator it is assigned to, or
 * blank when it is not assigned.
 */
public class Herramienta extends BizObjekt {

	public String id = "";
	public String txt = "";
	public String idOperario = "";

	public Herramienta() {
		buildObjekt();
	}

	public Herramienta(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Herramienta o = new Herramienta(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "HER";
	}

	public String sqlFields() {
		return "HER, TXT, OPR";
	}

	public int sqlnFields() {
		return 3;
	}

	public String sqlWhere() {
		return "HER=" + S.print(id);
	}

	public String sqlUpdate() {
		// A blank idOperario is written as it is, which leaves the tool unassigned.
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ ",OPR=" + S.print(idOperario)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(txt)
				+ " ," + S.print(idOperario)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
		idOperario = S.parse(kampos[2], idOperario);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(txt);
	}

	/**
	 * No condition, so every tool is listed, sorted by its text rather than by its code.
	 */
	public String listExpr() {
		return " order by TXT ";
	}
}
