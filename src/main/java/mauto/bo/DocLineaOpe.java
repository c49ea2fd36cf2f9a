/*
 * Restricts the DocLinea line record to tipo O: the type is forced before the update and insert
 * SQL is built and after fields are read, and lists default to those lines.
 */
package mauto.bo;

import java.util.ArrayList;

public class DocLineaOpe extends DocLinea {
  
  public DocLineaOpe() {
    buildObjekt();
  }
  
  public DocLineaOpe(String[] data) {
    buildObjekt(data);
  }
  
  protected void addElement(ArrayList l, String[] data) {
    DocLineaOpe o = new DocLineaOpe(data);  o.rc = true;
    l.add(o);
  }
  
  public String sqlUpdate() { tipo = "O"; return super.sqlUpdate(); }
  public String sqlInsert() { tipo = "O"; return super.sqlInsert(); }
  public void assignFields() { super.assignFields(); tipo = "O"; }
  
  public ArrayList getList(String expr) {
    // Only a null or empty filter gets the tipo filter; any other expression passes through
    // unchanged and may return lines of every type.
    if(expr==null || expr.length()==0)
      expr = " where tipo='O' ";
    return super.getList(expr);
  }
  
}
