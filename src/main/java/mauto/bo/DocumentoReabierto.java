/*
 * Records a reopened document in table dokrbto, keyed by document id and customer, together with
 * an invoice counter, an invoice number and a date. SQL text is built from the fields. Parsing
 * reads the key columns at kampos 0 and 4 and the rest at 1 to 3, matching sqlFields order.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class DocumentoReabierto extends BizObjekt {
  
  public long id = 0;
  public String kfac = "";
  public long nfac = 0;
  /**
   * Starts as null, unlike the Date fields of Documento, and is read with parse2 in assignFields.
   */
  public Date fecha = null;
  public long cli = 0;
  
  public DocumentoReabierto() {
    buildObjekt();
  }
  
  public DocumentoReabierto(String[] data) {
    buildObjekt(data);
  }
  
  protected void addElement(ArrayList l, String[] data) {
    DocumentoReabierto o = new DocumentoReabierto(data);  o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() { return "dokrbto"; }
  public String sqlFields() {
    return "ID,KFAC,NFAC,FEC,CLI";
  }
  public String sqlFieldsQ() {
    return 
    "DOKRBTO.ID,DOKRBTO.KFAC,DOKRBTO.NFAC,DOKRBTO.FEC,DOKRBTO.CLI";
  }
  public int sqlnFields() { return 5; }
  public String sqlWhere() {
    return "id="+S.print(id)+" and cli="+S.print(cli);
  }
  /**
   * Only kfac, nfac and fecha change; id and cli identify the row through sqlWhere.
   */
  public String sqlUpdate() {
    String s = 
    "update " + sqlTable() + " set "
    + " kfac="+S.print(kfac)+","
    + " nfac="+S.print(nfac)+","
    + " fec="+S.print(fecha)
    + " where "+sqlWhere();
    return s;
  }
  /**
   * Values follow sqlFields order, with cli last even though it is part of the key.
   */
  public String sqlInsert() {
    return "insert into " + sqlTable() + " values("
    + S.print(id) +" ,"
    + S.print(kfac) +" ,"
    + S.print(nfac) +" ,"
    + S.print(fecha) +","
    + S.print(cli)
    +")";
  }
  
  protected void assignPK() {
    id = S.parse(kampos[0],id);
    cli = S.parse(kampos[4],cli);
  }
  protected void assignFields() {
    kfac = S.parse(kampos[1],kfac);
    nfac = S.parse(kampos[2],nfac);
    fecha = S.parse2(kampos[3],fecha);
  }
  
  public String listKey() { return L.print(id)+L.print(cli); }
  public String listText() { return L.print(id) + " " + L.print(id) + " " + L.print(kfac) + " " + L.print(nfac); }
  public String listExpr() { return " order by id,cli "; }
  
  public boolean putNew() { return super.putNew(); }
  public boolean put(){ return super.put(); }
  
  /**
   * Calls get with a condition that is true for every row, so no column filter is applied and the
   * result is whatever get reports for the table as a whole.
   */
  public static boolean checkDocrbto() {
    DocumentoReabierto doc = new DocumentoReabierto();
    return doc.get(" 1=1 ");
  }
  
}
