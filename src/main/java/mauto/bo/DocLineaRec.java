/*
 * Restricts the DocLinea line record to tipo R: the type is forced before the update and insert
 * SQL is built and after fields are read, and lists default to those lines.
 */
package mauto.bo;

import java.util.ArrayList;

public class DocLineaRec extends DocLinea {
  
  public DocLineaRec() {
    buildObjekt();
  }
  
  public DocLineaRec(String[] data) {
    buildObjekt(data);
  }
  
  protected void addElement(ArrayList l, String[] data) {
    DocLineaRec o = new DocLineaRec(data);  o.rc = true;
    l.add(o);
  }
  
  public String sqlUpdate() { tipo = "R"; return super.sqlUpdate(); }
  public String sqlInsert() { tipo = "R"; return super.sqlInsert(); }
  public void assignFields() { super.assignFields(); tipo = "R"; }
  
  public ArrayList getList(String expr) {
    // Only a null or empty filter gets the tipo filter; any other expression passes through
    // unchanged and may return lines of every type.
    if(expr==null || expr.length()==0)
      expr = " where tipo='R' ";
    return super.getList(expr);
  }
  
}
