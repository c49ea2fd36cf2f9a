/*
 * Maps one row of table EFE to public fields and back, keyed by kFac, nFac and nSeq. assignPK and
 * assignFields copy values out of kampos by position, in the column order listed by sqlFields.
 * sqlInsert, sqlUpdate and sqlWhere build SQL text from the current field values. listKey,
 * listText and listExpr give the key, label and ordering used when rows are listed.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class Efecto extends BizObjekt {
    /**
     * kFac, nFac and nSeq together form the row key used by sqlWhere and listKey, and sqlUpdate
     * never writes them.
     */
    public String kFac = "";
    public long nFac = 0L;
    public long nSeq = 0L;
    /**
     * Date fields start as new Date(0L), the epoch instant, so they are non-null from
     * construction.
     */
    public Date fecha = new Date(0L);
    public boolean esAbono = false;
    public long idCliente = 0L;
    public String nif = "";
    public String nombre = "";
    public String idTipoEfecto = "";
    public Date vto = new Date(0L);
    public double iTotal = 0.00;
    public double iPagado = 0.00;
    public long nRemesa = 0L;
    public Date fRemesa = new Date(0L);
    public String idBanco = "";
    public Date fTraspaso = new Date(0L);
    public Date fContable = new Date(0L);
    /* ============================================================================= */
    public Efecto() {
        super();
        buildObjekt();
    }
    public Efecto(String[] values) {
        super();
        buildObjekt(values);
    }
    /* ============================================================================= */
    protected void addElement(ArrayList l, String[] vals) {
        // Builds one element from each row array and sets rc to true on it before appending it to
        // the list.
        Efecto ele = new Efecto(vals);
        ele.rc = true;
        l.add(ele);
    }
    /* ============================================================================= */
    public String sqlTable() {
        return  "EFE";
    }
    public String sqlFields() {
        // This column order is the position order that assignPK and assignFields read (kampos[0]
        // is KFAC, kampos[16] is FCONT), and sqlInsert writes values in the same order.
        return  "KFAC,NFAC,NSEQ,FEC,ABO,CLI,NIF,NOM,TEF,VTO,ITOT,IPAG,NREM,FREM,BAN,FTRAS,FCONT"  ;
    }
    public int sqlnFields() {
        // Must stay equal to the 17 names in sqlFields and to the last kampos index plus one.
        return  17;
    }
    public String sqlWhere() {
        checkLocale() ;
        return new StringBuilder().append (  "kfac=" ).append (  S.print(kFac) ).append (  " and nfac=" ).append (  S.print(nFac) ).append (  " and NSEQ=" ).append (  S.print(nSeq) ).toString () ;
    }
    public String sqlUpdate() {
        checkLocale() ;
        // Sets every non-key column, and the key appears only in the where clause, so changing
        // kFac, nFac or nSeq before calling this targets a different row instead of renaming one.
        String s = "update " + sqlTable() + " set " +  " fec=" + S.print(fecha) +  ",abo=" + S.print(esAbono) +  ",cli=" + S.print(idCliente) +  ",nif=" + S.print(nif) +  ",nom=" + S.print(nombre) +  ",TEF=" + S.print(idTipoEfecto) +  ",VTO=" + S.print(vto) +  ",itot=" + S.print(iTotal) +  ",ipag=" + S.print(iPagado) +  ",NREM=" + S.print(nRemesa) +  ",FREM=" + S.print(fRemesa) +  ",BAN=" + S.print(idBanco) +  ",FTRAS=" + S.print(fTraspaso) +  ",FCONT=" + S.print(fContable) +  " where " + sqlWhere() ;
        return s;
    }
    public String sqlInsert() {
        checkLocale() ;
        // No column list is given, so SQL matches these values to the table's own column order;
        // they follow sqlFields, and adding a column means changing both in step.
        return ( new StringBuilder().append (  "insert into " ).append (  sqlTable() ).append (  " values(" ).append (  S.print(kFac) ).append (  " ," ).append (  S.print(nFac) ).append (  " ," ).append (  S.print(nSeq) ).append (  " ," ).append (  S.print(fecha) ).append (  " ," ).append (  S.print(esAbono) ).append (  " ," ).append (  S.print(idCliente) ).append (  " ," ).append (  S.print(nif) ).append (  " ," ).append (  S.print(nombre) ).append (  " ," ).append (  S.print(idTipoEfecto) ).append (  " ," ).append (  S.print(vto) ).append (  " ," ).append (  S.print(iTotal) ).append (  " ," ).append (  S.print(iPagado) ).append (  " ," ).append (  S.print(nRemesa) ).append (  " ," ).append (  S.print(fRemesa) ).append (  " ," ).append (  S.print(idBanco) ).append (  " ," ).append (  S.print(fTraspaso) ).append (  " ," ).append (  S.print(fContable) ).append (  ")" ).toString () );
    }
    /* ============================================================================= */
    protected void assignPK() {
        // Fills the three key fields from the first three positions, and each call also receives
        // the field's current value.
        kFac = S.parse(kampos[0], kFac);
        nFac = S.parse(kampos[1], nFac);
        nSeq = S.parse(kampos[2], nSeq);
    }
    protected void assignFields() {
        fecha = S.parse(kampos[3], fecha);
        esAbono = S.parse(kampos[4], esAbono);
        idCliente = S.parse(kampos[5], idCliente);
        nif = S.parse(kampos[6], nif);
        nombre = S.parse(kampos[7], nombre);
        idTipoEfecto = S.parse(kampos[8], idTipoEfecto);
        vto = S.parse(kampos[9], vto);
        iTotal = S.parse(kampos[10], iTotal);
        iPagado = S.parse(kampos[11], iPagado);
        nRemesa = S.parse(kampos[12], nRemesa);
        fRemesa = S.parse(kampos[13], fRemesa);
        idBanco = S.parse(kampos[14], idBanco);
        fTraspaso = S.parse(kampos[15], fTraspaso);
        fContable = S.parse(kampos[16], fContable);
    }
    /* ============================================================================= */
    public String listKey() {
        return new StringBuilder().append (  L.print(kFac) ).append (  "-" ).append (  L.print(nFac) ).append (  "-" ).append (  L.print(nSeq) ).toString () ;
    }
    public String listText() {
        // The pending amount is iTotal minus iPagado, computed before it reaches L.printCurrency:
        // with iTotal 150.0 and iPagado 40.0 the value passed on is 110.0.
        return new StringBuilder().append (  L.print(fecha) ).append (  " / " ).append (  L.print(nombre) ).append (  "    " ).append (  L.t("Total") ).append (  "  :  " ).append (  L.printCurrency(iTotal) ).append (  "    " ).append (  L.t("Pdte") ).append (  "  :  " ).append (  L.printCurrency(( iTotal - iPagado )) ).toString () ;
    }
    public String listExpr() {
        return " order by kFac, nFac, NSEQ " ;
    }
    /* ============================================================================= */
    private void checkLocale() {
    }
}
