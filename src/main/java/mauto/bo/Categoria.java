/*
 * Maps category texts of table cat, one row per category id and locale, to public fields and
 * builds the SQL the BizObjekt base uses to read, insert, update and list them. The key is the
 * pair cat and loc, loaded by assignPK from kampos[0] and kampos[1], while assignFields takes only
 * txt. Every SQL builder first calls checkLocale, so a blank loc is replaced by the JVM default
 * locale before it reaches any statement.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

/**
 * Represents the categories, with a text per locale.
 */
public class Categoria extends BizObjekt {

    public String id = "";
    public String loc = "";
    public String txt = "";

    public Categoria() {
        buildObjekt();

    }

    public Categoria(String[] data) {
        buildObjekt(data);

    }

    @Override
    protected void addElement(ArrayList l, String[] data) {
        Categoria o = new Categoria(data);
        o.rc = true;
        l.add(o);

    }

    @Override
    public String sqlTable() {
        return "cat";
    }

    @Override
    public String sqlFields() {
        return "cat, loc, txt";
    }

    @Override
    public int sqlnFields() {
        return 3;
    }

    @Override
    public String sqlWhere() {
        checkLocale();
        return "cat=" + S.print(id) + "and loc=" + S.print(loc);
    }

    @Override
    public String sqlUpdate() {
        checkLocale();
        String s = "update " + sqlTable()
                + " set " + " loc=" + S.print(loc)
                + ",txt=" + S.print(txt)
                + " where " + sqlWhere();

        return s;
    }

    @Override
    public String sqlInsert() {
        checkLocale();
        return "insert into " + sqlTable() + " values(" + S.print(id)
                + " ," + S.print(loc)
                + " ," + S.print(txt)
                + ")";
    }

    @Override
    protected void assignPK() {
        id = S.parse(kampos[0], id);
        loc = S.parse(kampos[1], loc);


    }

    @Override
    protected void assignFields() {
        txt = S.parse(kampos[2], txt);
    }

    @Override
    public String listKey() {
        return L.print(id);
    }

    @Override
    public String listText() {
        return L.print(txt);
    }

    @Override
    public String listExpr() {
        checkLocale();
        // Lists only rows of the current locale; with loc blank and a default locale of Spanish in
        // Spain, the filter uses es_ES.
        return " where loc=" + S.print(loc) + " order by txt ";
    }

    private void checkLocale() {
        // trim() makes a loc made only of spaces count as blank as well.
        if (loc.trim().length() == 0) {
            loc = Locale.getDefault().toString();

        }
    }
}
