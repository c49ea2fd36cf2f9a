/*
 * Read-only join of dokl and fac that lists the distinct invoices holding lines whose id equals
 * the id field, ordered by imputacion. sqlUpdate and sqlInsert return a readonly marker instead of
 * SQL, and assignPK reads nothing, so all six selected columns are mapped in assignFields.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class FacturaOr extends BizObjekt {

    public long id = 0;
	public String imputacion = "";	
	public String nombre = "";
    public Date fecha = new Date(0);
    public String kFac = "";
    public long nFac = 0;    
    public double iTotal = 0;

    public FacturaOr() { 
    	buildObjekt(); 
    }

    public FacturaOr(String[] datenAusDB) { 
    	buildObjekt(datenAusDB); }

    protected void addElement(ArrayList listeSollGefuelltWerden, String[] resultSet) {
        FacturaOr o = new FacturaOr(resultSet);
        o.rc = true;
        listeSollGefuelltWerden.add(o);
    }

    public String sqlTable() {
        return " dokl, fac";
    }

    public String sqlFields() {
        // distinct collapses the repeats that occur when one invoice has several matching lines;
        // the column order matches the kampos indexes in assignFields.
        return "distinct fac.impu,fac.nom, fac.fec, fac.kFac ,fac.nFac, fac.itot";
    }

    public int sqlnFields() {
        return 6;
    }

    public String sqlWhere() {
        // The join matches on both key parts, so only invoices whose kFac and nFac appear on a
        // matching line are returned.
        return " fac.kFac = dokl.kFac and fac.nFac = dokl.nFac and dokl.id=" + S.print(id) + " order by fac.impu";
    }
    
    public String sqlWhere(String sql) {
        // The extra condition is placed before the order by and directly after the id value, so it
        // must begin with its own leading space and and.
        return " fac.kFac = dokl.kFac and fac.nFac = dokl.nFac and dokl.id=" + S.print(id) + sql + " order by fac.impu";
    }

    protected void assignPK() {
    }

    protected void assignFields() {
        imputacion = S.parse(kampos[0], imputacion);
        nombre = S.parse(kampos[1], nombre);
        fecha = S.parse(kampos[2], fecha);
        kFac = S.parse(kampos[3], kFac);
        nFac = S.parse(kampos[4], nFac);
        iTotal = S.parse(kampos[5], iTotal);
    }

    public String sqlUpdate() {
        return "*readonly*";
    }

    public String sqlInsert() {
        return "*readonly*";
    }

    public String listKey() {
        return L.print(kFac) + "-" + L.print(nFac);
    }

    public String listText() {
        StringBuffer b = new StringBuffer(L.print(fecha));
        b.append(" / ").append(L.print(nombre));
        b.append("    ").append(L.t("Total")).append("  :  ").append(L.printCurrency(iTotal));
        return b.toString();
    }

    /**
     * sqlWhere adds its own order by fac.impu, separate from this key order.
     */
    public String listExpr() {
        return " order by kFac, nFac ";
    }

}
