/*
 * Maps operator rows in table opr, each with an id key, a text and a category. Rows are loaded
 * through kampos in sqlFields order and saved by the update and insert statements built here.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Operario extends BizObjekt {
  public String  id              =   "";
  public String  idCategoria     =   "";
  public String  txt             =   "";
  //----------------------------------------------------------------------------------------
  public Operario() { buildObjekt(); }
  public Operario(String[] data) { buildObjekt(data); }
  
  protected void addElement(ArrayList l, String[] data) {
    Operario o = new Operario(data);
    o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() {
    return "opr";
  }

  public String sqlFields() {
    return "opr, txt, cat";
  }

  public int sqlnFields() {
    return 3;
  }

  public String sqlWhere() {
  	checkLocale();
    return "opr="+S.print(id);
  }

  public String sqlUpdate() {
  	checkLocale();
    String s= 
    "update "+sqlTable()+" set "
    +" txt="   +S.print(txt)
    +" ,cat="  +S.print(idCategoria)
    +" where " + sqlWhere();

    return s;  
  }

  public String sqlInsert() {
    checkLocale();
    // No column list is given, so the values rely on opr's column order; they are written as opr,
    // txt, cat, the same order as sqlFields.
    return
    "insert into "+sqlTable()+" values("+S.print(id) 
    +" ,"          +S.print(txt)
    +" ,"          +S.print(idCategoria)
    +")";
  }
  protected void assignPK() {
    id             = S.parse(kampos[0], id);
  }
  protected void assignFields() {
    txt         = S.parse(kampos[1], txt);
    idCategoria = S.parse(kampos[2], idCategoria);
  }
  public String listKey() {
    return L.print(id);
  }
  public String listText() {
    // The list key is the full id, while the list text is txt passed through L.substring2 with the
    // bounds 0 and 22.
    return L.substring2(txt,0,22);
  }
  public String listExpr() {
    return " order by txt ";
  }

  private void checkLocale() { }
  
}
