/*
 * Variant of DocLinea that pins every line to tipo "X". It forces that type before building update
 * or insert SQL and after loading fields. getList filters to it only when no expression is given;
 * an expression passed by a caller is used as is.
 */
package mauto.bo;

import java.util.ArrayList;

public class DocLineaExt extends DocLinea {


	public DocLineaExt() {
		super();
		this.buildObjekt();
	}

	public DocLineaExt(String[] data) {
		super();
		this.buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		DocLineaExt o = new DocLineaExt(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlUpdate() {
		this.tipo="X";
		return super.sqlUpdate();
	}

	public String sqlInsert() {
		this.tipo="X";
		return super.sqlInsert();
	}

	/**
	 * Overrides whatever TIPO was read, so loaded objects always report "X".
	 */
	public void assignFields() {
		super.assignFields();
		this.tipo="X";
	}

	public ArrayList getList(String expr) {
		// Null or empty becomes the type filter; any other expression is not combined with it.
		if (expr == null || expr.length() == 0)
			expr = " where tipo='X' ";
		return super.getList(expr);
	}
	

}
