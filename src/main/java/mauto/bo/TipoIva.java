/*
 * Maps a VAT type row of table IVAT to a BizObjekt whose base class loads and saves it through the
 * SQL builders here. The key is the IVA code plus a locale string. Each builder first calls
 * checkLocale, so a blank loc takes the JVM default locale before it enters a key or filter, and
 * listExpr lists only that locale's rows, ordered by code.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

/**
 * Tipos de iva
 *
 *
 */
public class TipoIva extends BizObjekt {
    public String id = "";
    public String loc = ""; // Locale
    public String txt = "";

    public TipoIva() { buildObjekt(); }
    public TipoIva(String[] data) { buildObjekt(data); }
    
    protected void addElement(ArrayList l, String[] data) {
        TipoIva o = new TipoIva(data); o.rc = true; l.add(o);
    }

    // Rellenar con los datos de la clase

    public String sqlTable() { return "IVAT"; }
    public String sqlFields() { return "IVA, LOC, TXT"; }
    public int sqlnFields() { return 3; }
    public String sqlWhere(){ 
        checkLocale();
        return "IVA="+S.print(id)+"and LOC="+S.print(loc);
    }
    public String sqlUpdate() {
        checkLocale();
       String s = "update "+sqlTable()+" set "+
          " TXT="+S.print(txt)+
          " where "+sqlWhere();
       return s;
     }
     public String sqlInsert(){
       checkLocale();
       return "insert into "+sqlTable() +" values("+
           S.print(id)+
           " ,"+S.print(loc)+
           " ,"+S.print(txt)+
           ")";
     }
    /**
     * kampos positions follow the column order of sqlFields: 0 is IVA, 1 is LOC, 2 is TXT.
     */
    protected void assignPK() {
        id           = S.parse(kampos[0], id);
        loc          = S.parse(kampos[1], loc);
    }
    protected void assignFields() {
        txt             = S.parse(kampos[2], txt);
    }
    public String listKey() { return L.print(id); }
    public String listText() { return L.print(txt); }
    public String listExpr() { 
        checkLocale();
        return " where LOC="+S.print(loc)+" order by IVA "; }
    /**
     * Changes loc in place: with a default locale of Spanish-Spain, a blank or all-space loc
     * becomes es_ES.
     */
    private void checkLocale() {
          if(loc.trim().length()==0) loc = Locale.getDefault().toString();
    }

}
