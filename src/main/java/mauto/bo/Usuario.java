/*
 * Maps a user row of table ZUS (id, password, name and numeric level) to a BizObjekt whose base
 * class loads and saves it through the SQL builders here. The key is the ZUS id alone, and lists
 * are ordered by name. The loc field is not among the columns and checkLocale does nothing, so loc
 * is not read or written by these builders.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Usuarios
 *
 *
 */
public class Usuario extends BizObjekt {
    public String id = "";
    public String loc = ""; // Locale
    public String txt = "";
    public String pass = "";
    public long level = 0;
    
    public Usuario() { buildObjekt(); }
    public Usuario(String[] data) { buildObjekt(data); } 

    protected void addElement(ArrayList l, String[] data) {
        Usuario o = new Usuario(data); o.rc = true; l.add(o);
    }

    // Rellenar con los datos de la clase

    public String sqlTable() { return "ZUS"; }
    public String sqlFields() { return "ZUS, ZPW, TXT, LVL"; }
    public int sqlnFields() { return 4; }
    public String sqlWhere(){ 
        checkLocale();
        return "ZUS="+S.print(id);
    }
    /**
     * Only password, name and level are updated; the id stays fixed as the WHERE key.
     */
    public String sqlUpdate() {
        checkLocale();
       String s = "update "+sqlTable()+" set "+
          " ZPW="+S.print(pass)+
          " ,TXT="+S.print(txt)+
          " ,LVL="+S.print(level)+
          " where "+sqlWhere();
       return s;
     }
     public String sqlInsert(){
       checkLocale();
       return "insert into "+sqlTable() +" values("+
           S.print(id)+
           " ,"+S.print(pass)+
           " ,"+S.print(txt)+
           " ,"+S.print(level)+
           ")";
     }
    /**
     * kampos positions follow sqlFields order: 0 is ZUS, 1 ZPW, 2 TXT, 3 LVL.
     */
    protected void assignPK() {
        id           = S.parse(kampos[0], id);
    }
    protected void assignFields() {
        pass            = S.parse(kampos[1], pass);
        txt             = S.parse(kampos[2], txt);
        level           = S.parse(kampos[3], level);
    }
    public String listKey() { return L.print(id); }
    public String listText() { return L.print(txt); }
    public String listExpr() { return " order by txt "; }
    private void checkLocale() {
    }

}
