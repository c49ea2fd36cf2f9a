/*
 * Maps one row of the fac table to public fields and builds the SQL to read, insert and update it.
 * The column list in sqlFields, the value order in sqlInsert and the kampos indexes in assignPK
 * and assignFields all follow the same 57-column order. The key is the pair kFac and nFac, and
 * putNew fills either part when it is blank or zero before calling the superclass putNew.
 * doEfectos turns the unpaid part of the invoice into Efecto rows using the payment terms loaded
 * through FormaPago. addTransaction_DeleteFactura queues the deletes that remove an invoice
 * together with its EFE and CAJM rows.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;

public class Factura extends BizObjekt {
    /**
     * Series part of the primary key; it stays blank until putNew asks Omision.contadorFac for
     * one.
     */
    public String kFac = "";
    /**
     * Number within the series; 0 means unassigned, and both putNew and del test for 0.
     */
    public long nFac = 0;
    /**
     * Date(0) is the epoch and stands for an unset date; fechaContab uses the same default.
     */
    public Date fecha = new Date(0);
    public boolean esAbono = false;
    public long idCliente = 0;
    public String nif = "";
    public String nombre = "";
    public String direccion = "";
    public String cp = "";
    public String poblacion = "";
    public String provincia = "";
    public String pais = "";
    /**
     * Locale string; checkLocale replaces a blank value with the JVM default locale before any SQL
     * is built, so rows written through this class carry a locale.
     */
    public String loc = "";
    public String idFormaPago = "";
    public String txtFormaPago = "";
    /**
     * Preferred day of month for due dates; 0 or less leaves the computed dates alone in
     * doEfectos, and a value past the end of a month is clamped to that month's last day.
     */
    public int diaPago = 0;
    public double pDto = 0;
    public double pIVA = 0;
    public double pRE = 0;
    /**
     * Key of a related invoice, stored in KFACR and NFACR; nothing in this class reads it beyond
     * loading and saving.
     */
    public String kFacRel = "";
    public long nFacRel = 0;
    public double iBruto = 0;
    public double iDto = 0;
    public double iBase = 0;
    public double iIVA = 0;
    public double iRE = 0;
    public Date fechaContab = new Date(0);
    public String imputacion = "";
    /**
     * Amount already paid; listText and doEfectos both treat iTotal minus iPagado as the
     * outstanding amount.
     */
    public double iPagado = 0;
    public long id = 0;
    public boolean agr = false;
    public double iTotal = 0;
    /**
     * Groups A to E each hold a base, IVA and RE amount plus the IVA and RE percentages, stored in
     * columns IBASA to PREQE; this class only loads and saves them and never computes them.
     */
    public double iBaseA = 0;
    public double iIVAA = 0;
    public double iReqA = 0;
    public double pIvaA = 0;
    public double pReqA = 0;
    public double iBaseB = 0;
    public double iIVAB = 0;
    public double iReqB = 0;
    public double pIvaB = 0;
    public double pReqB = 0;
    public double iBaseC = 0;
    public double iIVAC = 0;
    public double iReqC = 0;
    public double pIvaC = 0;
    public double pReqC = 0;
    public double iBaseD = 0;
    public double iIVAD = 0;
    public double iReqD = 0;
    public double pIvaD = 0;
    public double pReqD = 0;
    public double iBaseE = 0;
    public double iIVAE = 0;
    public double iReqE = 0;
    public double pIvaE = 0;
    public double pReqE = 0;
    /**
     * Created on first use by doEfectos and reused across calls; doEfectos calls clear() on it
     * before filling it for this invoice.
     */
    private Efecto efecto;
    private FormaPago formaPago;

    public Factura() { 
    	buildObjekt(); 
    }

    public Factura(String[] datenAusDB) { 
    	buildObjekt(datenAusDB); 
    }

    /**
     * Builds a Factura from one result row, sets its rc flag to true and appends it to the given
     * list.
     */
    protected void addElement(ArrayList listeSollGefuelltWerden, String[] resultSet) {
        Factura o = new Factura(resultSet);
        o.rc = true;
        listeSollGefuelltWerden.add(o);
    }

    public String sqlTable() {
        return "fac";
    }

    /**
     * This order is the order sqlInsert writes values and the order assignPK and assignFields read
     * kampos, so a new column must be added in all three places and counted in sqlnFields.
     */
    public String sqlFields() {
        return "KFAC,NFAC,FEC,ABO,CLI,NIF,NOM,DIR,"
                + "CP,POB,PRO,PAI,LOC,FPG,FPGTXT,DPG,PDTO,PIVA,"
                + "PREQ,KFACR,NFACR,IBRU,IDTO,IBAS,IIVA,IREQ,"
                + "ITOT,FECC,IMPU,IPAG,ID,AGR,"
                + "IBASA,IIVAA,IREQA,PIVAA,PREQA,"
                + "IBASB,IIVAB,IREQB,PIVAB,PREQB,"
                + "IBASC,IIVAC,IREQC,PIVAC,PREQC,"
                + "IBASD,IIVAD,IREQD,PIVAD,PREQD,"
                + "IBASE,IIVAE,IREQE,PIVAE,PREQE";
    }

    /**
     * Must equal the number of columns in sqlFields: 2 key columns plus the 55 read in
     * assignFields at indexes 2 to 56.
     */
    public int sqlnFields() {
        return 57;
    }

    public String sqlWhere() {
        checkLocale();
        // Built from kFac and nFac only, so sqlUpdate targets the row with this invoice's key.
        return "kfac=" + S.print(kFac) + "and nfac=" + S.print(nFac);
    }

    public String sqlUpdate() {
        checkLocale();
        // kfac and nfac are left out of the set list and appear only in the where clause, so this
        // statement cannot change an invoice's key.
        String w = "update " + sqlTable() + " set "
                + " fec=" + S.print(fecha)
                + ",abo=" + S.print(esAbono)
                + ",cli=" + S.print(idCliente)
                + ",nif=" + S.print(nif)
                + ",nom=" + S.print(nombre)
                + ",dir=" + S.print(direccion)
                + ",cp=" + S.print(cp)
                + ",pob=" + S.print(poblacion)
                + ",pro=" + S.print(provincia)
                + ",pai=" + S.print(pais)
                + ",loc=" + S.print(loc)
                + ",fpg=" + S.print(idFormaPago)
                + ",fpgtxt=" + S.print(txtFormaPago)
                + ",dpg=" + S.print(diaPago)
                + ",pdto=" + S.print(pDto)
                + ",piva=" + S.print(pIVA)
                + ",preq=" + S.print(pRE)
                + ",kfacr=" + S.print(kFacRel)
                + ",nfacr=" + S.print(nFacRel)
                + ",ibru=" + S.print(iBruto)
                + ",idto=" + S.print(iDto)
                + ",ibas=" + S.print(iBase)
                + ",iiva=" + S.print(iIVA)
                + ",ireq=" + S.print(iRE)
                + ",itot=" + S.print(iTotal)
                + ",fecc=" + S.print(fechaContab)
                + ",impu=" + S.print(imputacion)
                + ",ipag=" + S.print(iPagado)
                + ",id=" + S.print(id)
                + ",agr=" + S.print(agr)
                + ",ibasa=" + S.print(iBaseA)
                + ",iivaa=" + S.print(iIVAA)
                + ",ireqa=" + S.print(iReqA)
                + ",pivaa=" + S.print(pIvaA)
                + ",preqa=" + S.print(pReqA)
                + ",ibasb=" + S.print(iBaseB)
                + ",iivab=" + S.print(iIVAB)
                + ",ireqb=" + S.print(iReqB)
                + ",pivab=" + S.print(pIvaB)
                + ",preqb=" + S.print(pReqB)
                + ",ibasc=" + S.print(iBaseC)
                + ",iivac=" + S.print(iIVAC)
                + ",ireqc=" + S.print(iReqC)
                + ",pivac=" + S.print(pIvaC)
                + ",preqc=" + S.print(pReqC)
                + ",ibasd=" + S.print(iBaseD)
                + ",iivad=" + S.print(iIVAD)
                + ",ireqd=" + S.print(iReqD)
                + ",pivad=" + S.print(pIvaD)
                + ",preqd=" + S.print(pReqD)
                + ",ibase=" + S.print(iBaseE)
                + ",iivae=" + S.print(iIVAE)
                + ",ireqe=" + S.print(iReqE)
                + ",pivae=" + S.print(pIvaE)
                + ",preqe=" + S.print(pReqE)
                + " where " + sqlWhere();
        return w;
    }

    public String sqlInsert() {
        checkLocale();
        // Values are positional with no column list, so they must stay in the exact order of
        // sqlFields and of the table's columns.
        String w = "insert into " + sqlTable() + " values("
                + S.print(kFac) + " ,"
                + S.print(nFac) + " ,"
                + S.print(fecha) + " ,"
                + S.print(esAbono) + " ,"
                + S.print(idCliente) + " ,"
                + S.print(nif) + " ,"
                + S.print(nombre) + " ,"
                + S.print(direccion) + " ,"
                + S.print(cp) + " ,"
                + S.print(poblacion) + " ,"
                + S.print(provincia) + " ,"
                + S.print(pais) + " ,"
                + S.print(loc) + " ,"
                + S.print(idFormaPago) + " ,"
                + S.print(txtFormaPago) + " ,"
                + S.print(diaPago) + " ,"
                + S.print(pDto) + " ,"
                + S.print(pIVA) + " ,"
                + S.print(pRE) + " ,"
                + S.print(kFacRel) + " ,"
                + S.print(nFacRel) + " ,"
                + S.print(iBruto) + " ,"
                + S.print(iDto) + " ,"
                + S.print(iBase) + " ,"
                + S.print(iIVA) + " ,"
                + S.print(iRE) + " ,"
                + S.print(iTotal) + " ,"
                + S.print(fechaContab) + " ,"
                + S.print(imputacion) + " ,"
                + S.print(iPagado) + " ,"
                + S.print(id) + " ,"
                + S.print(agr) + " ,"
                + S.print(iBaseA) + " ,"
                + S.print(iIVAA) + " ,"
                + S.print(iReqA) + " ,"
                + S.print(pIvaA) + " ,"
                + S.print(pReqA) + " ,"
                + S.print(iBaseB) + " ,"
                + S.print(iIVAB) + " ,"
                + S.print(iReqB) + " ,"
                + S.print(pIvaB) + " ,"
                + S.print(pReqB) + " ,"
                + S.print(iBaseC) + " ,"
                + S.print(iIVAC) + " ,"
                + S.print(iReqC) + " ,"
                + S.print(pIvaC) + " ,"
                + S.print(pReqC) + " ,"
                + S.print(iBaseD) + " ,"
                + S.print(iIVAD) + " ,"
                + S.print(iReqD) + " ,"
                + S.print(pIvaD) + " ,"
                + S.print(pReqD) + " ,"
                + S.print(iBaseE) + " ,"
                + S.print(iIVAE) + " ,"
                + S.print(iReqE) + " ,"
                + S.print(pIvaE) + " ,"
                + S.print(pReqE)
                + ")";
        return w;
    }

    protected void assignPK() {
        // Each S.parse call gets the field's current value as its second argument, which also
        // picks the overload for that field's type.
        kFac = S.parse(kampos[0], kFac);
        nFac = S.parse(kampos[1], nFac);
    }

    protected void assignFields() {
        fecha = S.parse(kampos[2], fecha);
        esAbono = S.parse(kampos[3], esAbono);
        idCliente = S.parse(kampos[4], idCliente);
        nif = S.parse(kampos[5], nif);
        nombre = S.parse(kampos[6], nombre);
        direccion = S.parse(kampos[7], direccion);
        cp = S.parse(kampos[8], cp);
        poblacion = S.parse(kampos[9], poblacion);
        provincia = S.parse(kampos[10], provincia);
        pais = S.parse(kampos[11], pais);
        loc = S.parse(kampos[12], loc);
        idFormaPago = S.parse(kampos[13], idFormaPago);
        txtFormaPago = S.parse(kampos[14], txtFormaPago);
        diaPago = S.parse(kampos[15], diaPago);
        pDto = S.parse(kampos[16], pDto);
        pIVA = S.parse(kampos[17], pIVA);
        pRE = S.parse(kampos[18], pRE);
        kFacRel = S.parse(kampos[19], kFacRel);
        nFacRel = S.parse(kampos[20], nFacRel);
        iBruto = S.parse(kampos[21], iBruto);
        iDto = S.parse(kampos[22], iDto);
        iBase = S.parse(kampos[23], iBase);
        iIVA = S.parse(kampos[24], iIVA);
        iRE = S.parse(kampos[25], iRE);
        iTotal = S.parse(kampos[26], iTotal);
        fechaContab = S.parse(kampos[27], fechaContab);
        imputacion = S.parse(kampos[28], imputacion);
        iPagado = S.parse(kampos[29], iPagado);
        id = S.parse(kampos[30], id);
        agr = S.parse(kampos[31], agr);
        iBaseA = S.parse(kampos[32], iBaseA);
        iIVAA = S.parse(kampos[33], iIVAA);
        iReqA = S.parse(kampos[34], iReqA);
        pIvaA = S.parse(kampos[35], pIvaA);
        pReqA = S.parse(kampos[36], pReqA);
        iBaseB = S.parse(kampos[37], iBaseB);
        iIVAB = S.parse(kampos[38], iIVAB);
        iReqB = S.parse(kampos[39], iReqB);
        pIvaB = S.parse(kampos[40], pIvaB);
        pReqB = S.parse(kampos[41], pReqB);
        iBaseC = S.parse(kampos[42], iBaseC);
        iIVAC = S.parse(kampos[43], iIVAC);
        iReqC = S.parse(kampos[44], iReqC);
        pIvaC = S.parse(kampos[45], pIvaC);
        pReqC = S.parse(kampos[46], pReqC);
        iBaseD = S.parse(kampos[47], iBaseD);
        iIVAD = S.parse(kampos[48], iIVAD);
        iReqD = S.parse(kampos[49], iReqD);
        pIvaD = S.parse(kampos[50], pIvaD);
        pReqD = S.parse(kampos[51], pReqD);
        iBaseE = S.parse(kampos[52], iBaseE);
        iIVAE = S.parse(kampos[53], iIVAE);
        iReqE = S.parse(kampos[54], iReqE);
        pIvaE = S.parse(kampos[55], pIvaE);
        pReqE = S.parse(kampos[56], pReqE);
    }

    public String listKey() {
        // Series and number joined by a hyphen, the same form FacturaOr uses.
        return L.print(kFac) + "-" + L.print(nFac);
    }

    public String listText() {
        // The second amount is the outstanding balance; for example, a total of 120 with 50 paid
        // shows 70 as pending.
        return L.print(fecha) + " / " + L.print(nombre) +
                "    " + L.t("Total") + "  :  " + L.printCurrency(iTotal) +
                "    " + L.t("Pdte") + "  :  " + L.printCurrency(iTotal - iPagado);
    }

    public String listExpr() {
        return " order by kFac, nFac ";
    }

    public boolean putNew() {
        // The series is derived from the date, imputacion and esAbono only when none was set, so
        // FacturaAgrupada can preassign a series.
        if (kFac.length() == 0)
            kFac = Omision.contadorFac(fecha, imputacion, esAbono);
        // next(kFac) supplies a number only when nFac is 0, so a preset number, such as the
        // document number FacturaAgrupada uses for cash sales, is kept.
        if (nFac == 0)
            nFac = next(kFac);
        return super.putNew();
    }

    public boolean del() {
        // push is skipped for unnumbered invoices; addTransaction_DeleteFactura applies the same
        // nFac != 0 test before its KNTREC insert.
        if (nFac != 0)
            push(kFac, nFac);
        return super.del();
    }

    private void checkLocale() {
        // Only a blank or whitespace-only value is replaced, with the default locale's toString
        // form such as es_ES.
        if (loc.trim().length() == 0)
            loc = Locale.getDefault().toString();
    }

    /**
     * Returns true without writing anything when nothing is outstanding, when the payment method
     * cannot be loaded, or when it is marked alContado. An abono returns the result of its single
     * put, while the installment path returns true after the loop without checking each put.
     */
    public boolean doEfectos() {
        int nVto, vto1, vton, diasVto, dp, d;
        double importeVto, iTotalValores;
        Calendar fecVto;
        if (efecto == null)
            efecto = new Efecto();
        if (formaPago == null)
            formaPago = new FormaPago();

        iTotalValores = iTotal - iPagado;

        if (iTotalValores <= 0)
            return true;

        formaPago.id = idFormaPago;
        if (formaPago.get()) {
            if (formaPago.alContado)
                return true;
            nVto = formaPago.nVto;
            vto1 = formaPago.vto1;
            vton = formaPago.vton;
            // Missing terms get defaults: at least one installment, a first due date 30 days out,
            // and later ones spaced like the first.
            if (nVto < 1)
                nVto = 1;
            if (vto1 < 1)
                vto1 = 30;
            if (vton < 1)
                vton = vto1;
            diasVto = vto1;
            // Example: 100 outstanding in 3 installments gives L.round(33.333...) each, and
            // restoVto adds 100 minus three times that to the last one, so the installments sum to
            // the outstanding amount.
            importeVto = L.round(iTotalValores / nVto);
            // Rundungsrest, wird dem letzten Vencimiento zugeschlagen
            double restoVto = iTotalValores - importeVto * nVto;
            // One calendar runs through the whole loop, so each due date is counted from the
            // previous one after its pay-day adjustment, not from the invoice date.
            fecVto = Calendar.getInstance();
            fecVto.setLenient(true);
            fecVto.setTime(fecha);

            efecto.clear();
            efecto.kFac = kFac;
            efecto.nFac = nFac;
            efecto.esAbono = esAbono;
            efecto.fecha = fecha;
            efecto.idCliente = idCliente;
            efecto.nif = nif;
            efecto.nombre = nombre;
            efecto.idTipoEfecto = formaPago.idEfecto;

            // A credit note gets one effect for the whole outstanding amount, due on the invoice
            // date, with no installment split and no pay-day adjustment.
            if (esAbono) {
                efecto.nSeq = 1;
                efecto.iTotal = iTotal - iPagado;
                efecto.vto.setTime(fecha.getTime());
                return efecto.put();
            } else
                for (int e = 1; e <= nVto; e++) {
                    efecto.nSeq = e;
                    efecto.iTotal = importeVto;
                    if (e == nVto) {
                        efecto.iTotal = efecto.iTotal + restoVto;
                    }
                    // Multiples of 30 days count as whole months. add carries the year when the
                    // month wraps around.
                    if (diasVto % 30 == 0) {
                        // Example: an invoice dated 31 January with 30 days adds one month and
                        // lands on the last day of February, not in March.
                        fecVto.add(Calendar.MONTH, diasVto / 30);
                    } else {
                        // Any other count, such as 45, adds plain days.
                        fecVto.add(Calendar.DAY_OF_MONTH, diasVto);
                    }

                    dp = diaPago;
                    // Example with diaPago 25: a due date of 15 March moves to 25 March. With
                    // diaPago 5 it moves to 5 April, because that day has already passed in March.
                    // A pay day equal to the current day changes nothing.
                    if (dp > 0) {
                        d = fecVto.get(Calendar.DAY_OF_MONTH);
                        if (dp > d) {
                            // Clamping keeps a pay day such as 31 inside shorter months, giving
                            // for example 30 April or the last day of February.
                            if (dp > fecVto.getActualMaximum(fecVto.DAY_OF_MONTH))
                                dp = fecVto.getActualMaximum(fecVto.DAY_OF_MONTH);
                            fecVto.set(fecVto.DAY_OF_MONTH, dp);
                        } else if (dp < d) {
                            fecVto.add(Calendar.MONTH, 1);
                            if (dp > fecVto.getActualMaximum(fecVto.DAY_OF_MONTH))
                                dp = fecVto.getActualMaximum(fecVto.DAY_OF_MONTH);
                            fecVto.set(fecVto.DAY_OF_MONTH, dp);
                        }
                    }

                    // A due date before the invoice date is moved one year ahead.
                    if (fecVto.getTime().before(fecha)) {
                        fecVto.add(Calendar.YEAR, 1);
                    }
                    // getTime returns a new Date, so each stored effect keeps its own due date
                    // while fecVto keeps moving.
                    efecto.vto = fecVto.getTime();
                    efecto.put();
                    // From the second installment on, the gap is vton days.
                    diasVto = vton;
                }
            return true;
        }
        return true;
    }

    public static void addTransaction_DeleteFactura(String kFac, long nFac) {
        // These statements are only queued with Server.addTransaktion, not run here; they remove
        // the invoice row and its EFE and CAJM rows by the same key.
        Server.addTransaktion("delete from FAC where KFAC=" + S.print(kFac) + " and NFAC="
                + S.print(nFac));
        Server.addTransaktion("delete from EFE where KFAC=" + S.print(kFac) + " and NFAC="
                + S.print(nFac));
        Server.addTransaktion("delete from CAJM where KFAC=" + S.print(kFac) + " and NFAC="
                + S.print(nFac));
        // nFac goes in unformatted; an unnumbered invoice adds no KNTREC row.
        if (nFac != 0)
            Server.addTransaktion("insert into KNTREC values(" + S.print(kFac) + "," + nFac + ")");
    }

}
