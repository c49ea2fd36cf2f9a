/*
 * Maps one row of table grcv to the text fields CMAY through ISCT, keyed by the pair id (column
 * grc) and fam. As in the other records, assignPK and assignFields copy from kampos by position in
 * sqlFields order, and sqlInsert, sqlUpdate and sqlWhere build SQL text from the fields. listText
 * works differently: it fills a FamCliente with the fam value and shows that object's txt.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class EnlaceVentas extends BizObjekt {

    /* ============================================================================= */
    public String id = "";
    /**
     * Together with id (column grc), fam forms the row key used by sqlWhere and listKey.
     */
    public String fam = "";
    public String cMay = "";
    public String cSct = "";
    public String gMay = "";
    public String gSct = "";
    public String iMay = "";
    public String iSct = "";
    /* ============================================================================= */
    FamCliente famCliente;
    /* ============================================================================= */
    public EnlaceVentas() {
        super();
        buildObjekt();
    }
    public EnlaceVentas(String[] values) {
        super();
        buildObjekt(values);
    }
    /* ============================================================================= */
    protected void addElement(ArrayList l, String[] vals) {
        EnlaceVentas ele = new EnlaceVentas(vals);
        ele.rc = true;
        l.add(ele);
    }
    /* ============================================================================= */
    public String sqlTable() {
        return  "grcv";
    }
    public String sqlFields() {
        // The first two names are the key, and positions 2 to 7 hold CMAY to ISCT in the order
        // assignFields reads them.
        return  "grc,fam,CMAY,CSCT,GMAY,GSCT,IMAY,ISCT"  ;
    }
    public int sqlnFields() {
        return  8;
    }
    public String sqlWhere() {
        checkLocale() ;
        return new StringBuilder().append (  "grc=" ).append (  S.print(id) ).append (  "and fam=" ).append (  S.print(fam) ).toString () ;
    }
    public String sqlUpdate() {
        checkLocale() ;
        // Updates only the six non-key columns, so grc and fam can be matched but never changed
        // through this statement.
        String s = "update " + sqlTable() + " set " +  " CMAY=" + S.print(cMay) +  ",CSCT=" + S.print(cSct) +  ",GMAY=" + S.print(gMay) +  ",GSCT=" + S.print(gSct) +  ",IMAY=" + S.print(iMay) +  ",ISCT=" + S.print(iSct) +  " where " + sqlWhere() ;
        return s;
    }
    public String sqlInsert() {
        checkLocale() ;
        return ( new StringBuilder().append (  "insert into " ).append (  sqlTable() ).append (  " values(" ).append (  S.print(id) ).append (  " ," ).append (  S.print(fam) ).append (  " ," ).append (  S.print(cMay) ).append (  " ," ).append (  S.print(cSct) ).append (  " ," ).append (  S.print(gMay) ).append (  " ," ).append (  S.print(gSct) ).append (  " ," ).append (  S.print(iMay) ).append (  " ," ).append (  S.print(iSct) ).append (  ")" ).toString () );
    }
    /* ============================================================================= */
    protected void assignPK() {
        id = S.parse(kampos[0], id);
        fam = S.parse(kampos[1], fam);
    }
    protected void assignFields() {
        cMay = S.parse(kampos[2], cMay);
        cSct = S.parse(kampos[3], cSct);
        gMay = S.parse(kampos[4], gMay);
        gSct = S.parse(kampos[5], gSct);
        iMay = S.parse(kampos[6], iMay);
        iSct = S.parse(kampos[7], iSct);
    }
    /* ============================================================================= */
    public String listKey() {
        return new StringBuilder().append (  L.print(id) ).append (  "/" ).append (  L.print(fam) ).toString () ;
    }
    public String listText() {
        // The FamCliente is created on first use and then reused, so each call overwrites its id
        // with this row's fam before calling get().
        if ( null == famCliente ) {
            famCliente = new FamCliente();
        }
        famCliente.id = fam;
        // The label comes from whatever get() leaves in txt, and fam is the only field of this
        // object that listText uses.
        famCliente.get();
        return L.print(famCliente.txt) ;
    }
    public String listExpr() {
        // This orders by the key column grc (held in id), then fam.
        return " order by grc, fam " ;
    }
    /* ============================================================================= */
    private void checkLocale() {
    }
}
