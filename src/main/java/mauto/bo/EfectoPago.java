/*
 * Maps one row of table EFP to public fields and back, keyed by kFac, nFac and nSeq. It is laid
 * out like Efecto, but has idProveedor in column PRV where Efecto has CLI, and four extra text
 * columns SUF, TCO, MAY and SCT between BAN and FTRAS. assignPK and assignFields copy from kampos
 * by position in sqlFields order. The SQL builders and list methods work as in Efecto.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class EfectoPago extends BizObjekt {
    public String kFac = "";
    public long nFac = 0L;
    public long nSeq = 0L;
    public Date fecha = new Date(0L);
    public boolean esAbono = false;
    /**
     * Stored in column PRV, the sixth position (kampos[5]).
     */
    public long idProveedor = 0L;
    public String nif = "";
    public String nombre = "";
    public String idTipoEfecto = "";
    public Date vto = new Date(0L);
    public double iTotal = 0.00;
    public double iPagado = 0.00;
    public long nRemesa = 0L;
    public Date fRemesa = new Date(0L);
    public String idBanco = "";
    /**
     * These four are declared as may, sct, suf, tco, but every SQL string and assignFields use the
     * column order SUF, TCO, MAY, SCT, so follow the column order when editing.
     */
    public String may = "";
    public String sct = "";
    public String suf = "";
    public String tco = "";
    public Date fTraspaso = new Date(0L);
    public Date fContable = new Date(0L);
    /* ============================================================================= */
    public EfectoPago() {
        super();
        buildObjekt();
    }
    public EfectoPago(String[] values) {
        super();
        buildObjekt(values);
    }
    /* ============================================================================= */
    protected void addElement(ArrayList l, String[] vals) {
        // Builds one element from each row array and sets rc to true on it before appending it.
        EfectoPago ele = new EfectoPago(vals);
        ele.rc = true;
        l.add(ele);
    }
    /* ============================================================================= */
    public String sqlTable() {
        return  "EFP";
    }
    public String sqlFields() {
        // Positions 15 to 18 are SUF, TCO, MAY and SCT, and FTRAS and FCONT come last at positions
        // 19 and 20.
        return  "KFAC,NFAC,NSEQ,FEC,ABO,PRV,NIF,NOM,TEF,VTO,ITOT,IPAG,NREM,FREM,BAN,SUF,TCO,MAY,SCT,FTRAS,FCONT"  ;
    }
    public int sqlnFields() {
        // Kept equal to the 21 names in sqlFields.
        return  21;
    }
    public String sqlWhere() {
        checkLocale() ;
        return new StringBuilder().append (  "kfac=" ).append (  S.print(kFac) ).append (  " and nfac=" ).append (  S.print(nFac) ).append (  " and NSEQ=" ).append (  S.print(nSeq) ).toString () ;
    }
    public String sqlUpdate() {
        checkLocale() ;
        // Only non-key columns are set, with the four extra ones after BAN in SUF, TCO, MAY, SCT
        // order, and the key serves only to find the row.
        String s = "update " + sqlTable() + " set " +  " fec=" + S.print(fecha) +  ",abo=" + S.print(esAbono) +  ",prv=" + S.print(idProveedor) +  ",nif=" + S.print(nif) +  ",nom=" + S.print(nombre) +  ",TEF=" + S.print(idTipoEfecto) +  ",VTO=" + S.print(vto) +  ",itot=" + S.print(iTotal) +  ",ipag=" + S.print(iPagado) +  ",NREM=" + S.print(nRemesa) +  ",FREM=" + S.print(fRemesa) +  ",BAN=" + S.print(idBanco) +  ",SUF=" + S.print(suf) +  ",TCO=" + S.print(tco) +  ",MAY=" + S.print(may) +  ",SCT=" + S.print(sct) +  ",FTRAS=" + S.print(fTraspaso) +  ",FCONT=" + S.print(fContable) +  " where " + sqlWhere() ;
        return s;
    }
    public String sqlInsert() {
        checkLocale() ;
        // The values are positional with no column list, so their order, including SUF, TCO, MAY
        // and SCT after idBanco, must match the table's column order.
        return ( new StringBuilder().append (  "insert into " ).append (  sqlTable() ).append (  " values(" ).append (  S.print(kFac) ).append (  " ," ).append (  S.print(nFac) ).append (  " ," ).append (  S.print(nSeq) ).append (  " ," ).append (  S.print(fecha) ).append (  " ," ).append (  S.print(esAbono) ).append (  " ," ).append (  S.print(idProveedor) ).append (  " ," ).append (  S.print(nif) ).append (  " ," ).append (  S.print(nombre) ).append (  " ," ).append (  S.print(idTipoEfecto) ).append (  " ," ).append (  S.print(vto) ).append (  " ," ).append (  S.print(iTotal) ).append (  " ," ).append (  S.print(iPagado) ).append (  " ," ).append (  S.print(nRemesa) ).append (  " ," ).append (  S.print(fRemesa) ).append (  " ," ).append (  S.print(idBanco) ).append (  " , " ).append (  S.print(suf) ).append (  " , " ).append (  S.print(tco) ).append (  " , " ).append (  S.print(may) ).append (  " , " ).append (  S.print(sct) ).append (  " , " ).append (  S.print(fTraspaso) ).append (  " , " ).append (  S.print(fContable) ).append (  ")" ).toString () );
    }
    /* ============================================================================= */
    protected void assignPK() {
        // The key fields come from positions 0 to 2, the same layout as in Efecto.
        kFac = S.parse(kampos[0], kFac);
        nFac = S.parse(kampos[1], nFac);
        nSeq = S.parse(kampos[2], nSeq);
    }
    protected void assignFields() {
        fecha = S.parse(kampos[3], fecha);
        esAbono = S.parse(kampos[4], esAbono);
        idProveedor = S.parse(kampos[5], idProveedor);
        nif = S.parse(kampos[6], nif);
        nombre = S.parse(kampos[7], nombre);
        idTipoEfecto = S.parse(kampos[8], idTipoEfecto);
        vto = S.parse(kampos[9], vto);
        iTotal = S.parse(kampos[10], iTotal);
        iPagado = S.parse(kampos[11], iPagado);
        nRemesa = S.parse(kampos[12], nRemesa);
        fRemesa = S.parse(kampos[13], fRemesa);
        idBanco = S.parse(kampos[14], idBanco);
        // Indexes 15 to 18 follow the sqlFields order, not the order in which these fields are
        // declared.
        suf = S.parse(kampos[15], suf);
        tco = S.parse(kampos[16], tco);
        may = S.parse(kampos[17], may);
        sct = S.parse(kampos[18], sct);
        fTraspaso = S.parse(kampos[19], fTraspaso);
        fContable = S.parse(kampos[20], fContable);
    }
    /* ============================================================================= */
    public String listKey() {
        return new StringBuilder().append (  L.print(kFac) ).append (  "-" ).append (  L.print(nFac) ).append (  "-" ).append (  L.print(nSeq) ).toString () ;
    }
    public String listText() {
        // Same label as in Efecto: iTotal 80.0 with iPagado 80.0 gives a pending value of 0.0.
        return new StringBuilder().append (  L.print(fecha) ).append (  " / " ).append (  L.print(nombre) ).append (  "    " ).append (  L.t("Total") ).append (  "  :  " ).append (  L.printCurrency(iTotal) ).append (  "    " ).append (  L.t("Pdte") ).append (  "  :  " ).append (  L.printCurrency(( iTotal - iPagado )) ).toString () ;
    }
    public String listExpr() {
        // The ordering follows the three key parts in the same order that listKey joins them.
        return " order by kFac, nFac, NSEQ " ;
    }
    /* ============================================================================= */
    private void checkLocale() {
    }
}
