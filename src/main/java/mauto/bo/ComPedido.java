/*
 * Maps a purchase order header to a row of the COM table, keyed by nPed. Rows are read by position
 * through assignPK and assignFields in sqlFields order, written as literal SQL built with S.print,
 * and listed by order number. put and putNew take nPed from the "COMP" counter when it is zero.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class ComPedido extends BizObjekt {
    public long nPed = 0L;
    public long idProveedor = 0L;
    public Date fecha = new Date(0);
    public String idFormaPago = "";
    /**
     * Declared before observaciones, but its column TENV comes after OBS, at position 5 of the
     * row.
     */
    public String tipoEnvio = "";
    public String observaciones = "";
    public boolean fin = false;

    public ComPedido() {
        buildObjekt();
    }

    public ComPedido(String[] dane) {
        buildObjekt(dane);
    }

    protected void addElement(ArrayList l, String[] dane) {
        ComPedido elem = new ComPedido(dane);
        elem.rc = true;
        l.add(elem);
    }

    public String sqlTable() {
        return "COM";
    }

    public String sqlFields() {
        return "NPED,PRV,FEC,FPG,OBS,TENV,FIN";
    }

    public int sqlnFields() {
        return 7;
    }

    public String sqlWhere() {
        checkLocale();
        return "NPED=" + S.print(nPed);
    }

    /**
     * NPED is set to the value the where clause matches on, so the key stays the same; the other
     * six columns are overwritten with the current fields.
     */
    public String sqlUpdate() {
        checkLocale();
        String s =
                "update " + sqlTable() + " set "
                        + " NPED=" + S.print(nPed)
                        + ",PRV=" + S.print(idProveedor)
                        + ",FEC=" + S.print(fecha)
                        + ",FPG=" + S.print(idFormaPago)
                        + ",OBS=" + S.print(observaciones)
                        + ",TENV=" + S.print(tipoEnvio)
                        + ",FIN=" + S.print(fin)
                        + " where " + sqlWhere();
        return s;
    }

    /**
     * Positional values with no column list, in sqlFields order: NPED, PRV, FEC, FPG, OBS, TENV,
     * FIN.
     */
    public String sqlInsert() {
        checkLocale();
        return "insert into " + sqlTable()
        + " values("
        + S.print(nPed)
        + " ,"
        + S.print(idProveedor)
        + " ,"
        + S.print(fecha)
        + " ,"
        + S.print(idFormaPago)
        + " ,"
        + S.print(observaciones)
        + " ,"
        + S.print(tipoEnvio)
        + " ,"
        + S.print(fin) + ")";
    }

    protected void assignPK() {
        nPed = S.parse(kampos[0], nPed);
    }

    protected void assignFields() {
        idProveedor = S.parse(kampos[1], idProveedor);
        fecha = S.parse(kampos[2], fecha);
        idFormaPago = S.parse(kampos[3], idFormaPago);
        observaciones = S.parse(kampos[4], observaciones);
        tipoEnvio = S.parse(kampos[5], tipoEnvio);
        fin = S.parse(kampos[6], fin);
    }

    public String listKey() {
        return L.print(nPed);
    }

    public String listText() {
        return L.print(nPed);
    }

    public String listExpr() {
        return " order by NPED ";
    }

    /**
     * One counter, "COMP", is shared by all suppliers, so numbering runs across every supplier
     * and nPed stays unique.
     */
    public boolean putNew() {
        if (nPed == 0L)
            nPed = next("COMP");
        return super.putNew();
    }

    /**
     * Same default as putNew, so saving through put also assigns a number from "COMP" when nPed is
     * zero.
     */
    public boolean put() {
        if (nPed == 0L)
            nPed = next("COMP");
        return super.put();
    }

    private void checkLocale() {
    }

}
