/*
 * Stores the internal and external observation texts of one entry in the DOKOB table, keyed by id
 * and idl, and builds its own where, update and insert SQL from the fields. assignPK reads the two
 * key columns and assignFields reads the two texts, both by position in sqlFields order.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class DocObs extends BizObjekt {
  
  public long id = 0;
  public long idl = 0;
  public String obsInt = "";
  public String obsExt = "";
  
  public DocObs() {
    buildObjekt();
  }
  
  public DocObs(String[] data) {
    buildObjekt(data);
  }
  
  protected void addElement(ArrayList l, String[] data) {
    DocObs o = new DocObs(data);  o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() { return "DOKOB"; }
  public String sqlFields() { return "ID,IDL,OBSI,OBSE"; }
  public int sqlnFields() { return 4; }
  public String sqlWhere() {
    return "ID="+S.print(id) + " and IDL="+S.print(idl);
  }
  /**
   * Only the two texts are rewritten; the key columns are left as they are, because they locate
   * the row through sqlWhere.
   */
  public String sqlUpdate() {
    String s = "update " + sqlTable() + " set "
    + " OBSI="+S.print(obsInt) +" ,"
    + " OBSE="+S.print(obsExt)
    + " where "+ sqlWhere();
    return s;
  }
  /**
   * No column list is given, so the values are matched by position and must follow the table's
   * column order, which is the same as sqlFields.
   */
  public String sqlInsert() {
    return "insert into " + sqlTable() + " values("
    + S.print(id) +" ,"
    + S.print(idl) +" ,"
    + S.print(obsInt) +" ,"
    + S.print(obsExt)
    +")";
  }
  
  protected void assignPK() {
    id = S.parse(kampos[0],id);
    idl = S.parse(kampos[1],idl);
  }
  protected void assignFields() {
    obsInt = S.parse(kampos[2],obsInt);
    obsExt = S.parse(kampos[3],obsExt);
  }
  
  public String listKey() { return L.print(id); }
  public String listText() { return L.print(id) + " " + L.print(idl); }
  public String listExpr() { return " order by ID, IDL "; }
  
}
