/*
 * Each row of table OPC links an operation id to a typed key with a quantity, identified by all
 * three values together. BizObjekt builds the SQL from sqlTable, sqlFields, sqlWhere and the
 * insert and update methods, and fills fields from kampos through assignPK and then assignFields.
 * Lists are ordered by type and then key.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

//------------------------------------------------------------------------
// Operaciones complementarias
public class OpComp extends BizObjekt {
	/**
	 * Column OPE; together with typ (TYP) and key (KEI) it forms the composite key.
	 */
	public String id = "";
	public String typ = "";
	public String key = "";
	/**
	 * Column CAN, the only column an update changes.
	 */
	public double cantidad = 0.0;

	//---------------------------------------------------------------------
	public OpComp() { buildObjekt(); }

	//---------------------------------------------------------------------
	public OpComp(String[] data) {
		buildObjekt(data);
	} // constructor

	//---------------------------------------------------------------------
	protected void addElement(ArrayList l, String[] data) {
		// Called for each fetched row; the row is built by the data constructor.
		OpComp o = new OpComp(data); o.rc = true; l.add(o);
	} // addElement

	//---------------------------------------------------------------------
	public String sqlTable() { return "OPC"; }
	/**
	 * The order gives the kampos indices 0 to 3 used by assignPK and assignFields.
	 */
	public String sqlFields() { return "OPE, TYP, KEI, CAN"; }
	public int sqlnFields() { return 4; }

	//---------------------------------------------------------------------
	public String sqlWhere() {
		checkLocale();
		// All three key columns are needed, because several rows can share an operation id.
		return "OPE=" + S.print(id) +
		       " and TYP=" + S.print(typ) + " and KEI=" + S.print(key);
	} // sqlWhere

	//---------------------------------------------------------------------
	public String sqlUpdate() {
		checkLocale();
		// Only CAN is written, since the other three columns identify the row.
		String s = "update " + sqlTable() + " set " +
		           " CAN=" + S.print(cantidad) +
		           " where " + sqlWhere();
		return s;
	} // sqlUpdate

	//---------------------------------------------------------------------
	public String sqlInsert() {
		checkLocale();
		// The values are positional and must follow the table's column order: OPE, TYP, KEI, CAN.
		return "insert into " + sqlTable() + " values(" +
		       S.print(id) + " ," + S.print(typ) + " ," + S.print(key) +
		       " ," + S.print(cantidad) + ")";
	} // sqlInsert

	//---------------------------------------------------------------------
	protected void assignPK() {
		id = S.parse(kampos[0], id);
		typ = S.parse(kampos[1], typ);
		key = S.parse(kampos[2], key);
	} // assignPK

	//---------------------------------------------------------------------
	protected void assignFields() {
		cantidad = S.parse(kampos[3], cantidad);
	} // assignFields

	//---------------------------------------------------------------------
	public String listKey()  { return L.print(id) + "/" + 
	                                  L.print(typ) + "/" + L.print(key); }
	public String listText() { return listKey(); } 
	/**
	 * Lists come sorted by TYP and then KEI.
	 */
	public String listExpr() { return " order by TYP,KEI "; }

	//---------------------------------------------------------------------
	private void checkLocale() {
	} // checkLocale

} // class OpComp
//------------------------------------------------------------------------
