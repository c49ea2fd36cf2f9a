/*
 * Reads spare-part lines (TYP 'R') of an operation from OPC, joined with ART, so only lines whose
 * KEI matches an ART row come back, and prices each line. Row values arrive in kampos in sqlFields
 * order. assignPK and assignFields copy them into the inherited id, typ, key and cantidad and into
 * the local price and discount fields. getVenta and getCoste then derive the sale and cost totals
 * from those fields.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

// linia Recanvis de OpComp
public class OpCompRecambio extends OpComp {
  public String  txt           =   "";
  public double  precioVenta   =   0;
  public double  dtoVenta      =   0;
  public double  precioCompra  =   0;
  public double  dtoCompra1    =   0;
  public double  dtoCompra2    =   0;
  public double  dtoCompra3    =   0;
  //------------------------------------------------------
  public OpCompRecambio() {
    super();
    buildObjekt();
  }
  public OpCompRecambio(String[] data) { buildObjekt(data); }
  
  protected void addElement(ArrayList l, String[] data) {
    // Each row builds its own object through the data constructor and is flagged rc=true before it
    // joins the list.
    OpCompRecambio o = new OpCompRecambio(data);
    o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() {
    return "OPC, ART";
  }

  public String sqlFields() {
    return "OPE,TYP,KEI,CAN,TXT,VP,VDT,CP,CD1,CD2,CD3 ";
  }

  public int sqlnFields() {
    // Must equal the number of columns in sqlFields; assignFields reads indices up to 10.
    return 11;
  }

  public String sqlWhere() {
    return "OPE="+S.print(id)+" and KEI="+S.print(key)+" and TYP='R' and KEI=ART";
  }
  protected void assignPK() {
    super.assignPK();
    id       = S.parse(kampos[0], id);
    typ      = S.parse(kampos[1], typ);
    key      = S.parse(kampos[2], key);
  }
  protected void assignFields() {
  	super.assignFields();
    cantidad       = S.parse(kampos[3], cantidad);
    txt            = S.parse(kampos[4], txt);
    precioVenta    = S.parse(kampos[5], precioVenta);
    dtoVenta       = S.parse(kampos[6], dtoVenta);
    precioCompra   = S.parse(kampos[7], precioCompra);
    dtoCompra1     = S.parse(kampos[8], dtoCompra1);
    dtoCompra2       = S.parse(kampos[9], dtoCompra2);
    dtoCompra3       = S.parse(kampos[10], dtoCompra3);
  }

//------------------------------------------------------------------------
  public double getVenta() {
    double iNeto = cantidad * precioVenta;

		// dtoVenta is a percentage: cantidad 2, precioVenta 50 and dtoVenta 10 give 100 - 10 = 90
		// before rounding; a zero discount skips the subtraction.
		if (dtoVenta != 0) iNeto -= iNeto * dtoVenta / 100;

    iNeto=L.round(iNeto);
    return iNeto;
  }
//------------------------------------------------------------------------
  public double getCoste() {
    double iNetc=cantidad*precioCompra;
    // The gross cost and all three purchase discounts go to StCalculo.getCoste, and no L.round is
    // applied here, unlike in getVenta.
    double iNeto= StCalculo.getCoste(iNetc, dtoCompra1, dtoCompra2,dtoCompra3);
    return iNeto;
  }

public String listExpr() {
  return " where OPE="+S.print(id)+" and TYP='R' and KEI=ART order by TYP,KEI ";
}
}
