/*
 * Maps an ORT row that links a CLI and MAT pair to an ID. The pair is the key: sqlWhere selects on
 * it and assignPK reads it, while ID is the only column that sqlUpdate changes.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class OrObservaTipo extends BizObjekt {
	public long id;
	public long cli;
	public String mat;

	public OrObservaTipo() {
		id = 0;
		cli = 0;
		mat = "";
		buildObjekt();
	}

	public OrObservaTipo(String[] k) {
		id = 0;
		cli = 0;
		mat = "";
		buildObjekt(k);

	}

	protected void addElement(ArrayList l, String[] k) {
		OrObservaTipo o = new OrObservaTipo(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "ORT";
	}

	/**
	 * ID comes last here, so assignPK reads indices 0 and 1 and assignFields reads index 2.
	 */
	public String sqlFields() {
		return "CLI, MAT, ID";
	}

	public int sqlnFields() {
		return 3;
	}

	public String sqlWhere() {
		return "CLI=" + S.print(cli) + " and MAT=" + S.print(mat);
	}

	public String sqlUpdate() {
		String s = "update " + sqlTable() + " set " + " ID=" + S.print(id)
				+ " where " + sqlWhere();
		return s;
	}

	/**
	 * The value order CLI, MAT, ID follows sqlFields, because no column list names the targets.
	 */
	public String sqlInsert() {
		return "insert into " + sqlTable() + " values(" + S.print(cli) + " ,"
				+ S.print(mat) + " ," + S.print(id)+")";
	}

	protected void assignPK() {
		cli = S.parse(kampos[0], cli);
		mat = S.parse(kampos[1], mat);
	}

	protected void assignFields() {
		id = S.parse(kampos[2], id);
	}

	/**
	 * The key text joins the pair with a dash; client 7 and MAT "1234ABC" give "7-1234ABC" before
	 * L.print.
	 */
	public String listKey() {
		return L.print(cli + "-" + mat);
	}

	public String listText() {
		return L.print(id);
	}

	public String listExpr() {
		// Orders by the key columns CLI and MAT, then by ID.
		return " order by CLI, MAT, ID";
	}

}
