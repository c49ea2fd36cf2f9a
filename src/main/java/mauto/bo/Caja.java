/*
 * Maps a cash pool row of table CAJ to public fields and builds the SQL text that the BizObjekt
 * base uses to read, insert and update it, with loading done through assignPK and assignFields
 * over the kampos array. The column list in sqlFields, the kampos indices and the value order in
 * sqlInsert all line up, so a column added in one place must be added in all three and sqlnFields
 * raised. ok() reloads the pool and decides whether a caller may use it, reopening a closed pool
 * after the user confirms.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;

/**
 * Manages cash pools.
 */
public class Caja extends BizObjekt {

    public String id = "";
    public String txt = "";
    public Date fecha = new Date(0);
    /**
     * abierta is stored in STS and bloqueada in LCK; ok() lets a closed pool be reopened but
     * refuses an open pool that is blocked.
     */
    public boolean abierta = true;
    public boolean bloqueada = false;
    /**
     * Stored in column SMET; this class only reads and writes it and never recomputes it.
     */
    public double saldo;
    public String ctMayor = "";
    public String ctSubcta = "";

    public Caja() {
        buildObjekt();
    }

    public Caja(String[] data) {
        buildObjekt(data);
    }

    @Override
    protected void addElement(ArrayList l, String[] data) {
        Caja o = new Caja(data);
        o.rc = true;
        l.add(o);
    }

    @Override
    public String sqlTable() {
        return "CAJ";
    }

    @Override
    public String sqlFields() {
        return "CAJ,TXT,FEC,STS,LCK,SMET,MAY,SCT";
    }

    @Override
    public int sqlnFields() {
        return 8;
    }

    @Override
    public String sqlWhere() {
        checkLocale();
        return "CAJ=" + S.print(id);
    }

    @Override
    public String sqlUpdate() {
        checkLocale();
        String s = "update " + sqlTable()
                + " set " + " TXT=" + S.print(txt)
                + " ,FEC=" + S.print(fecha)
                + " ,STS=" + S.print(abierta)
                + " ,LCK=" + S.print(bloqueada)
                + " ,SMET=" + S.print(saldo)
                + " ,MAY=" + S.print(ctMayor)
                + " ,SCT=" + S.print(ctSubcta)
                + " where " + sqlWhere();

        return s;
    }

    @Override
    public String sqlInsert() {
        checkLocale();
        // The insert names no columns, so the values must follow the table's own column order,
        // which here is the sqlFields order.
        return "insert into " + sqlTable() + " values(" + S.print(id)
                + " ," + S.print(txt)
                + " ," + S.print(fecha)
                + " ," + S.print(abierta)
                + " ," + S.print(bloqueada)
                + " ," + S.print(saldo)
                + " ," + S.print(ctMayor)
                + " ," + S.print(ctSubcta)
                + ")";
    }

    @Override
    protected void assignPK() {
        id = S.parse(kampos[0], id);


    }

    @Override
    protected void assignFields() {
        txt = S.parse(kampos[1], txt);
        fecha = S.parse(kampos[2], fecha);
        abierta = S.parse(kampos[3], abierta);
        bloqueada = S.parse(kampos[4], bloqueada);
        saldo = S.parse(kampos[5], saldo);
        ctMayor = S.parse(kampos[6], ctMayor);
        ctSubcta = S.parse(kampos[7], ctSubcta);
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
        return " order by TXT ";
    }

    private void checkLocale() {
    }

    /**
     * Check if we can access the cash pool. If the pool is closed propose
     * automatic opening.
     *
     * @return true if ok; false if not
     */
    public boolean ok() {
        // clear() then get() reload the row for the current id, so the checks below use stored
        // state rather than whatever the object held before.
        clear();
        get();

        if (!abierta) {
            if (Alert.konfirma(L.t("Caja cerrada. Se abrirá automáticamente."))) {
                fecha = new Date();
                abierta = true;
                // Reopening counts as success only when put() stores it; on failure the error is
                // shown and control falls through to return false, with fecha and abierta already
                // changed in memory.
                if (put()) {
                    return true;
                } else {
                    Alert.error(L.t("Error al abrir la caja"));
                }
            }
            return false;
        } else {
            // An open but blocked pool is refused outright, with no offer to unblock it.
            if (bloqueada) {
                Alert.error(L.t("La caja se está cerrando."));
                return false;
            } else {
                return true;
            }
        }

    }
}
