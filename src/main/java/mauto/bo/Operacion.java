/*
 * Reads and writes operation rows in table ope and keeps their detail rows in opc in step. Values
 * loaded from the database land in kampos in sqlFields order, and assignPK and assignFields copy
 * them out. sqlUpdate and sqlInsert build the matching statements. del and put first run the
 * inherited operation and touch opc only if it returned true, so a failed delete or save leaves
 * the detail rows as they were.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;

public class Operacion extends BizObjekt {
  public String  id            =   "";
  public String  txt           =   "";
  public double baremo        =   0;
  public double precio        =   0;
  public String  idGrupoCon         =   "";
  public String  idSeccion         =   "";
  public boolean multi        =   false;
  //----------------------------------------------------------------------------------------
  public Operacion() { buildObjekt(); }
  public Operacion(String[] data) { buildObjekt(data); }
  
  protected void addElement(ArrayList l, String[] data) {
    Operacion o = new Operacion(data);
    o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() {
    return "ope";
  }

  public String sqlFields() {
    // This column order fixes the kampos indices read in assignPK and assignFields, and sqlnFields
    // must keep the same count of 7.
    return "ope, txt, bar, prc, grc, sec, mul";
  }

  public int sqlnFields() {
    return 7;
  }

  public String sqlWhere() {
  	checkLocale();
    return "ope="+S.print(id);
  }

  public String sqlUpdate() {
  	checkLocale();
    String s= 
    "update "+sqlTable()+" set "
    +" txt="   +S.print(txt)
    +" ,bar="  +S.print(baremo)
    +" ,prc="  +S.print(precio)
    +" ,grc="  +S.print(idGrupoCon)    
    +" ,sec="  +S.print(idSeccion)
    +" ,mul="  +S.print(multi)
    +" where " + sqlWhere();

    return s;  
  }

  public String sqlInsert() {
    checkLocale();
    // No column list is given, so the values rely on the ope table's column order; they are
    // written in the same order as sqlFields.
    return
    "insert into "+sqlTable()+" values("+S.print(id) 
    +" ,"          +S.print(txt)
    +" ,"          +S.print(baremo)
    +" ,"          +S.print(precio)
    +" ,"          +S.print(idGrupoCon)
    +" ,"          +S.print(idSeccion)
    +" ,"          +S.print(multi)
    +")";
  }
  protected void assignPK() {
    id             = S.parse(kampos[0], id);
  }
  protected void assignFields() {
    txt            = S.parse(kampos[1], txt);
    baremo         = S.parse(kampos[2], baremo);
    precio         = S.parse(kampos[3], precio);
    idGrupoCon       = S.parse(kampos[4], idGrupoCon);
    idSeccion       = S.parse(kampos[5], idSeccion);
    multi      	   = S.parse(kampos[6], multi);
  }
  public String listKey() {
    return L.print(id);
  }
  public String listText() {
    return L.print(txt);
  }
  public String listExpr() {
    return " order by txt ";
  }

  private void checkLocale() {
  }
  
  public boolean del() {
  	boolean rc=super.del();
  	if (rc) {
  	  // borrar tb el detalle
  	  Server.exek("delete from opc where ope="+S.print(id));
  	}
		return rc;  	
  }
  
 public boolean put() {
  	boolean rc=super.put();
  	// With multi set, the opc rows are kept; once it is cleared, the next successful save removes
  	// every opc row whose ope equals this id.
  	if (rc && !multi) {
  	  // no multimodelo: borrar el detalle
  	  Server.exek("delete from opc where ope="+S.print(id));
  	}
		return rc;  	
  }  
  
}
