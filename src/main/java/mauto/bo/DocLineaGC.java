/*
 * Maps one summary row of the dokl table to a group code, the largest line id and the summed net
 * amount, read by position from kampos. Instances come from getList through addElement, which sets
 * rc on each one.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class DocLineaGC extends BizObjekt {
  
  public long id = 0;
  public String gc = "";
  public double iNeto = 0.;
  
  public DocLineaGC() {
    buildObjekt();
  }
  
  public DocLineaGC(String[] data) {
    buildObjekt(data);
  }
  
  protected void addElement(ArrayList l, String[] data) {
    DocLineaGC o = new DocLineaGC(data); o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() { return "dokl"; }
  public String sqlFields() { return "grc,max(id),sum(impnet)"; }
  public int sqlnFields() { return 3; }
  public String sqlWhere() { return "N/A"; }
  public String sqlUpdate() { return "N/A"; }
  public String sqlInsert() { return "N/A"; }
  
  protected void assignPK() { }
  /**
   * The primary-key hook is empty, so the group code is filled here along with the other columns;
   * kampos indices follow the three columns of sqlFields.
   */
  protected void assignFields() {
    gc = S.parse(kampos[0],gc);
    id = S.parse(kampos[1],id);
    iNeto = S.parse(kampos[2],iNeto);
    
  }
  
  public String listKey() { return L.print(gc); }
  public String listText() { return L.print(gc); }
  public String listExpr() { return " order by gc "; }
  
  
  private void checkLocale() { }
  
}
