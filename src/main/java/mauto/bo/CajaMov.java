/*
 * Maps one cash movement row of table CAJM, keyed by the numeric ID, to public fields and builds
 * the SQL text the BizObjekt base uses to read, insert and update it. Loading goes through
 * assignPK for kampos[0] and assignFields for kampos[1] to kampos[23], whose indices follow the
 * sqlFields column list. sqlInsert writes values positionally in that same order, so the three
 * lists and sqlnFields (24) must change together. Column names do not always follow field names:
 * FCON holds fTraspaso and FCONT holds fContable. Building the insert text also stamps the
 * introduction date.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

/**
 * Represents the cash movements.
 */
public class CajaMov extends BizObjekt {

    /**
     * Primary key matched by sqlWhere; this class sets it only when parsing a row, so a caller
     * must set it before an insert.
     */
    public long id = 0;
    /**
     * Date of transaction. Note that it is different from the accounting date
     * {@link #fContable}.
     */
    public Date fecha = new Date(0);
    /**
     * Movement type.
     */
    public String tipo = "";
    /**
     * If true, the movement is a payment (gasto).
     */
    public boolean esGasto;
    /**
     * The four amounts are stored as given in IMET, ITAL, ITAR and ITOT; iTotal is not derived
     * from the other three anywhere in this class.
     */
    public double iMetalico;
    public double iTalon;
    public double iTarjeta;
    public double iTotal;
    public String txt = "";
    public String nif = "";
    public String kFac = "";
    public long nFac = 0;
    public long nSeq = 0;
    public String idCaja = "";
    public String idBanco = "";
    public String ctMayor = "";
    public String ctSubcta = "";
    /**
     * Set to the current time by every sqlInsert call and written back unchanged by sqlUpdate, so
     * it holds the moment the insert text was built.
     */
    public Date fIntrod = new Date(0);
    /**
     * Persisted in column FCON, not FCONT, which belongs to fContable.
     */
    public Date fTraspaso = new Date(0);
    public String doc = "";
    /**
     * idBan0, idBan1 and idBan2 map to BAN0, BAN1 and BAN2, but sit at kampos indices 22, 20 and
     * 21 because the column list puts BAN0 last of the three.
     */
    public String idBan0 = "";
    public String idBan1 = "";
    public String idBan2 = "";
    /**
     * Accounting date. See field {@link #fecha}.
     */
    public Date fContable = new Date(0);

    public CajaMov() {
        buildObjekt();

    }

    public CajaMov(String[] data) {
        buildObjekt(data);

    }

    @Override
    protected void addElement(ArrayList l, String[] data) {
        CajaMov o = new CajaMov(data);
        o.rc = true;
        l.add(o);

    }

    @Override
    public String sqlTable() {
        return "CAJM";
    }

    @Override
    public String sqlFields() {
        return "ID,FEC,TIP,IG,IMET,ITAL,ITAR,ITOT,TXT,NIF,KFAC,NFAC,NSEQ,CAJ,BAN,MAY,SCT,FINT,FCON,DOC,BAN1,BAN2,BAN0,FCONT";
    }

    @Override
    public int sqlnFields() {
        return 24;
    }

    @Override
    public String sqlWhere() {
        checkLocale();
        return "ID=" + S.print(id);
    }

    @Override
    public String sqlUpdate() {
        checkLocale();
        // Every non-key column is rewritten, so the full row should be loaded first; otherwise
        // fields still at their defaults, such as Date(0), overwrite stored values.
        String s = "update " + sqlTable()
                + " set " + " FEC=" + S.print(fecha)
                + " ,TIP=" + S.print(tipo)
                + " ,IG=" + S.print(esGasto)
                + " ,IMET=" + S.print(iMetalico)
                + " ,ITAL=" + S.print(iTalon)
                + " ,ITAR=" + S.print(iTarjeta)
                + " ,ITOT=" + S.print(iTotal)
                + " ,TXT=" + S.print(txt)
                + " ,NIF=" + S.print(nif)
                + " ,KFAC=" + S.print(kFac)
                + " ,NFAC=" + S.print(nFac)
                + " ,NSEQ=" + S.print(nSeq)
                + " ,CAJ=" + S.print(idCaja)
                + " ,BAN=" + S.print(idBanco)
                + " ,MAY=" + S.print(ctMayor)
                + " ,SCT=" + S.print(ctSubcta)
                + " ,FINT=" + S.print(fIntrod)
                + " ,FCON=" + S.print(fTraspaso)
                + " ,DOC=" + S.print(doc)
                + " ,BAN1=" + S.print(idBan1)
                + " ,BAN2=" + S.print(idBan2)
                + " ,BAN0=" + S.print(idBan0)
                + " ,FCONT=" + S.print(fContable)
                + " where " + sqlWhere();

        return s;
    }

    @Override
    public String sqlInsert() {
        checkLocale();
        // Generating the insert text changes the object, so two calls to sqlInsert may produce
        // different FINT values.
        fIntrod = new Date();

        // Values are positional, so their order must match the CAJM column order given in
        // sqlFields, including BAN1, BAN2 and BAN0 in that sequence.
        return "insert into " + sqlTable() + " values(" + S.print(id)
                + " ," + S.print(fecha)
                + " ," + S.print(tipo)
                + " ," + S.print(esGasto)
                + " ," + S.print(iMetalico)
                + " ," + S.print(iTalon)
                + " ," + S.print(iTarjeta)
                + " ," + S.print(iTotal)
                + " ," + S.print(txt)
                + " ," + S.print(nif)
                + " ," + S.print(kFac)
                + " ," + S.print(nFac)
                + " ," + S.print(nSeq)
                + " ," + S.print(idCaja)
                + " ," + S.print(idBanco)
                + " ," + S.print(ctMayor)
                + " ," + S.print(ctSubcta)
                + " ," + S.print(fIntrod)
                + " ," + S.print(fTraspaso)
                + " ," + S.print(doc)
                + " ," + S.print(idBan1)
                + " ," + S.print(idBan2)
                + " ," + S.print(idBan0)
                + " ," + S.print(fContable)
                + ")";
    }

    @Override
    protected void assignPK() {
        id = S.parse(kampos[0], id);


    }

    @Override
    protected void assignFields() {
        fecha = S.parse(kampos[1], fecha);
        tipo = S.parse(kampos[2], tipo);
        esGasto = S.parse(kampos[3], esGasto);
        iMetalico = S.parse(kampos[4], iMetalico);
        iTalon = S.parse(kampos[5], iTalon);
        iTarjeta = S.parse(kampos[6], iTarjeta);
        iTotal = S.parse(kampos[7], iTotal);
        txt = S.parse(kampos[8], txt);
        nif = S.parse(kampos[9], nif);
        kFac = S.parse(kampos[10], kFac);
        nFac = S.parse(kampos[11], nFac);
        nSeq = S.parse(kampos[12], nSeq);
        idCaja = S.parse(kampos[13], idCaja);
        idBanco = S.parse(kampos[14], idBanco);
        ctMayor = S.parse(kampos[15], ctMayor);
        ctSubcta = S.parse(kampos[16], ctSubcta);
        fIntrod = S.parse(kampos[17], fIntrod);
        fTraspaso = S.parse(kampos[18], fTraspaso);
        doc = S.parse(kampos[19], doc);
        idBan1 = S.parse(kampos[20], idBan1);
        idBan2 = S.parse(kampos[21], idBan2);
        idBan0 = S.parse(kampos[22], idBan0);
        fContable = S.parse(kampos[23], fContable);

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
        // Lists sort by text, not by date or ID.
        return " order by TXT ";
    }

    private void checkLocale() {
    }
}
