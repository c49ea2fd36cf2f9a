/*
 * Reads OPC rows of type 'O' joined with table OPE, so each linked operation carries its text,
 * price and baremo. Sale and cost amounts are computed from the quantity and from the hourly rates
 * of the default Omision, which must exist before they are called.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

//------------------------------------------------------------------------
public class OpCompOperacion extends OpComp {
	public String txt = "";
	public double precio = 0.0;
	public double baremo = 0.0;

	//---------------------------------------------------------------------
	public OpCompOperacion() { buildObjekt(); }

	//---------------------------------------------------------------------
	public OpCompOperacion(String[] data) {
		buildObjekt(data);
	} // constructor

	//---------------------------------------------------------------------
	protected void addElement(ArrayList l, String[] data) {
		OpCompOperacion o = new OpCompOperacion(data); o.rc = true; l.add(o);
	} // addElement

	//---------------------------------------------------------------------
	public String sqlTable() { return "OPC, OPE"; }
	public String sqlFields() { 
		// OPE is qualified because both tables have that column; the indices 0 to 6 follow this
		// order.
		return "OPC.OPE,TYP,KEI,CAN,TXT,PRC,BAR"; 
	}
	public int sqlnFields() { return 7; }

	//---------------------------------------------------------------------
	public String sqlWhere() {
		// Joins KEI to OPE.OPE and restricts the rows to type 'O', so typ does not need to be set.
		return "OPC.OPE=" + S.print(id) +
		       " and KEI=" + S.print(key) + 
		       " and TYP='O' and KEI=OPE.OPE";
	} // sqlWhere

	//---------------------------------------------------------------------
	protected void assignPK() {
		// The inherited method already reads the same three indices.
		super.assignPK();
		id = S.parse(kampos[0], id);
		typ = S.parse(kampos[1], typ);
		key = S.parse(kampos[2], key);
	} // assignPK

	//---------------------------------------------------------------------
	protected void assignFields() {
		super.assignFields();
		cantidad = S.parse(kampos[3], cantidad);
		txt = S.parse(kampos[4], txt);
		precio = S.parse(kampos[5], precio);
		baremo = S.parse(kampos[6], baremo);
	} // assignFields

	//---------------------------------------------------------------------
	public double getVenta() {
		// With no price of its own, the quantity is billed at vHora, otherwise at precio, and then
		// rounded by L.round. Example: cantidad 1.5, precio 0 and vHora 40 give 60.0.
		double iNeto = 0.0;
		if (precio == 0.0) {
		iNeto = cantidad * Omision.getDefaultInstance().vHora;
		} else {
		iNeto = cantidad * precio;
		} // else
		iNeto = L.round(iNeto);
		return iNeto;
	} // getVenta

	//---------------------------------------------------------------------
	public double getCoste() {
		double iNeto = 0.0;
		// Cost always uses pHora, whatever precio is, e.g. 1.5 × 30 = 45.0.
		iNeto = cantidad * Omision.getDefaultInstance().pHora;
		iNeto = L.round(iNeto);
		return iNeto;
	} // getCoste
	
	//---------------------------------------------------------------------
	public String listExpr() { 
		// Carries the whole where clause including the join, so id must be set before listing.
		return " where OPC.OPE=" + S.print(id) +
		       " and TYP='O' and KEI=OPE.OPE order by TYP,KEI "; 
	} // listExpr

} // class OpCompOperacion
//------------------------------------------------------------------------
