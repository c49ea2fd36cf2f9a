/*
 * Tests business rules directly on the business objects, each against the freshly built database.
 * These cover VAT rates by date, receipt cost and running average cost, line rounding, and
 * clock-in time posted to a work-order labour line and taken back. They also cover due dates of
 * invoices made from delivery notes, and row keys of orders and supplier invoices. A last test
 * checks that each listed object keeps one row through insert, update and get. Keys carry a TAC
 * prefix, and the invoice tests first build the Omision defaults.
 */
package mauto.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.server.S;
import mauto.server.Server;

/**
 * The rules that invoices, receipts and the time clock rest on, through their business objects,
 * and their rows.
 */
class ObjetosNegocioTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
    }

    /**
     * The text is parsed as a day at midnight in the default time zone. A parse failure is
     * rethrown unchecked, so lambdas and helpers can call d without handling checked exceptions.
     */
    static Date d(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Stores one rate row for tax iva, in force from desde. The assertion fails the test if put is
     * refused.
     */
    private static void pct(String iva, String desde, double pct1, double pct2) {
        ImpuestoPct p = new ImpuestoPct();
        p.id = iva;
        p.fecha = d(desde);
        p.pct1 = pct1;
        p.pct2 = pct2;
        assertTrue(p.put());
    }

    @Test
    void theVatRateInForceIsTheOneWithTheLatestStartNotAfterTheDate() {
        // TACV1 is 18/4 from 2010-07-01 and 21/5.2 from 2012-09-01. TACV2 starts later, in 2015,
        // and must not affect TACV1.
        pct("TACV1", "20100701", 18, 4);
        pct("TACV1", "20120901", 21, 5.2);
        pct("TACV2", "20150101", 10, 1.4);
        Impuesto imp = new Impuesto();
        imp.id = "TACV1";

        // Before any start date, a value with pct1 0 comes back rather than null, since reading
        // pct1 of null would throw.
        assertEquals(0, imp.getImpuesto(d("20100630")).pct1);
        assertEquals(18, imp.getImpuesto(d("20100701")).pct1);
        // The day before the second start still gets the first rate.
        assertEquals(18, imp.getImpuesto(d("20120831")).pct1);
        UImpuesto u = imp.getImpuesto(d("20120901"));
        assertEquals(21, u.pct1);
        assertEquals(5.2, u.pct2);
        // a later start of another tax does not count
        assertEquals(21, imp.getImpuesto(d("20200101")).pct1);
    }

    @Test
    void receiptCostsChainTheDiscountsAndAverageTheStock() {
        // 100 less 10% less 5%: 90, then 85.50
        assertEquals(85.5, StCalculo.getCoste(100, 10, 5, 0));
        // 19.99 less 10% is 17.991, and 17.99 is expected, so the cost is rounded to cents.
        assertEquals(17.99, StCalculo.getCoste(19.99, 10, 0, 0));
        // The discounts combine as chained factors: 1 - 0.90 × 0.95 = 0.145, which is 14.5%.
        assertEquals(14.5, StCalculo.getDtos(10, 5, 0), 1e-9);
        // With a third discount of 15: 1 - 0.90 × 0.95 × 0.85 = 0.27325, which is 27.325%.
        assertEquals(27.325, StCalculo.getDtos(10, 5, 15), 1e-9);
        // 10 units at 80 and 10 more at 85.50: (800 + 855) / 20
        assertEquals(82.75, StCalculo.getPcpm(80, 10, 10, 100, 10, 5, 0));
        // 4 units at 12.30 and 6 more at 10 less 20% (8): (49.20 + 48) / 10
        assertEquals(9.72, StCalculo.getPcpm(12.3, 4, 6, 10, 20, 0, 0));
        // no stock before, or none after: the receipt's own cost
        assertEquals(85.5, StCalculo.getPcpm(80, 0, 10, 100, 10, 5, 0));
        // Ten units before and minus ten received leave zero stock, so the average falls back to
        // the receipt's cost of 85.50.
        assertEquals(85.5, StCalculo.getPcpm(80, 10, -10, 100, 10, 5, 0));
    }

    @Test
    void aLineAmountRoundsHalfACentUp() {
        // 2 x 8.35 less 5%: 15.865
        DocLinea l = new DocLinea();
        l.cantidad = 2;
        l.precio = 8.35;
        l.dto = 5;
        // kalk works out iNeto from cantidad, precio and dto. 15.865 becomes 15.87, with the half
        // cent going up.
        l.kalk(false);
        assertEquals(15.87, l.iNeto);
    }

    @Test
    void aClockInAndOutGiveTheWorkedHoursWrittenOnTheLabourLineAndTakenOff() {
        Operario op = new Operario();
        op.id = "TACM1";
        op.txt = "TAC mecánico";
        assertTrue(op.put());
        Documento or = new Documento();
        or.tDok = "O";
        or.fecha = d("20240304");
        assertTrue(or.putNew());
        DocLinea mo = new DocLinea();
        mo.id = or.id;
        mo.idl = 1;
        mo.nLin = 1;
        mo.tipo = "O";
        mo.cantidadReal = 0.5;
        assertTrue(mo.put());

        Reloj rel = new Reloj();
        rel.idOperario = op.id;
        rel.nOr = or.id;
        rel.nLinOr = 1;
        rel.fInicio = d("20240304");
        rel.hInicio = "083000";
        rel.fFin = d("20240304");
        rel.hFin = "101500";
        rel.estado = "P";
        assertTrue(rel.put());

        RelojFunciones rf = new RelojFunciones();
        // 1 h 45 min is 1.75 decimal hours.
        assertEquals(1.75, rf.tiempoDecimal(rel));
        assertTrue(rf.comprobarMarcaje(rel));
        // With true, the 1.75 hours are added to the line: 0.5 + 1.75 = 2.25. The record is then
        // marked as transferred with hReales 1.75.
        assertTrue(rf.grabarTiempos(rel, true));
        assertEquals(2.25, linea(or.id).cantidadReal);
        // Operator, start day and start time are enough to read the record back.
        Reloj back = reloj(op.id, "20240304", "083000");
        assertTrue(back.traspasado());
        assertEquals(1.75, back.hReales);

        // the rollback takes them off (borrarTiempos zeroes the line, for the recalculation)
        assertTrue(rf.grabarTiempos(back, false));
        // The line is back to its own 0.5 and the record is pending again with no real hours, so
        // the posting can be repeated.
        assertEquals(0.5, linea(or.id).cantidadReal);
        back = reloj(op.id, "20240304", "083000");
        assertEquals("P", back.estado);
        assertEquals(0, back.hReales);

        // over midnight the days count; an end before the start is stored as wrong
        rel.fInicio = d("20240305");
        rel.hInicio = "2300";
        rel.fFin = d("20240306");
        rel.hFin = "0115";
        // From 23:00 to 01:15 on the next day is 2 h 15 min, which is 2.25. Four-digit HHmm times
        // are accepted as well as the six-digit ones above.
        assertEquals(2.25, rf.tiempoDecimal(rel));
        rel.fFin = d("20240305");
        rel.nLinRel = 0;
        // A refused check is also written to the database: the record read back under the new
        // start has state E and the message.
        assertFalse(rf.comprobarMarcaje(rel));
        back = reloj(op.id, "20240305", "2300");
        assertEquals("E", back.estado);
        assertEquals("Hora Fin ha de ser posterior a Hora Inicio", back.error);
    }

    private static DocLinea linea(long id) {
        DocLinea l = new DocLinea();
        l.id = id;
        l.idl = 1;
        assertTrue(l.get());
        return l;
    }

    /**
     * Reads a clock record by its operator, start day and start time, and fails the test if it is
     * missing.
     */
    private static Reloj reloj(String opr, String fini, String hini) {
        Reloj r = new Reloj();
        r.idOperario = opr;
        r.fInicio = d(fini);
        r.hInicio = hini;
        assertTrue(r.get());
        return r;
    }

    /**
     * A delivery note of one line of that net amount, paid by fp, with a new VAT iva of 21 %,
     * invoiced on its own date.
     */
    static Factura facturaDeAlbaran(FormaPago fp, String iva, String fecha, double neto) {
        // Puts the rate in force from 2000-01-01, so it covers every test date. The line is of
        // tipo R and carries the net amount directly.
        pct(iva, "20000101", 21, 0);
        Documento alb = new Documento();
        alb.tDok = "A";
        alb.fecha = d(fecha);
        alb.nombre = "TAC cliente";
        alb.idFormaPago = fp.id;
        alb.idImpuesto = iva;
        assertTrue(alb.putNew());
        DocLinea l = new DocLinea();
        l.id = alb.id;
        l.idl = 1;
        l.tipo = "R";
        l.iNeto = neto;
        assertTrue(l.put());

        Factura f = alb.doFactura(d(fecha));
        assertNotNull(f);
        return f;
    }

    @Test
    void anInvoiceOfADeliveryNoteFallsDueOnThePaymentMethodsDates() {
        new Omision(); // the defaults the program loads at its start (counter prefixes)
        FormaPago fp = new FormaPago();
        fp.id = "TACP3";
        fp.txt = "60, 105 y 150 días";
        // Three due dates: the first 60 days after the invoice, then one every 45 days.
        fp.nVto = 3;
        fp.vto1 = 60;
        fp.vton = 45;
        fp.idEfecto = "TACR";
        assertTrue(fp.put());
        Factura f = facturaDeAlbaran(fp, "TACV3", "20241115", 100);
        // 100 net plus 21% VAT.
        assertEquals(121, f.iTotal);
        ArrayList efectos = new Efecto().getList(" where KFAC=" + S.print(f.kFac) + " and NFAC="
                + S.print(f.nFac) + " order by NSEQ");
        // 2024-11-15 moves to 2025-01-15. Then 45 days reach 2025-03-01, since February has 28
        // days, and 45 more reach 2025-04-15.
        String[] vtos = {"20250115", "20250301", "20250415"};
        // 121 / 3 = 40.333…, so two effects are rounded to 40.33 and the last takes the remainder,
        // 40.34, keeping the total at 121.
        double[] importes = {40.33, 40.33, 40.34};
        assertEquals(3, efectos.size());
        for (int i = 0; i < 3; i++) {
            Efecto e = (Efecto) efectos.get(i);
            // two months on wraps into the next year; then 45 days at a time
            assertEquals(vtos[i], new SimpleDateFormat("yyyyMMdd").format(e.vto));
            assertEquals(importes[i], e.iTotal, 1e-9);
            assertEquals("TACR", e.idTipoEfecto);
        }
    }

    @Test
    void twelveMonthlyDueDatesOfAJanuaryInvoiceEndInTheNextJanuary() {
        new Omision();
        FormaPago fp = new FormaPago();
        fp.id = "TACP12";
        fp.txt = "12 meses";
        fp.nVto = 12;
        fp.vto1 = 30;
        fp.vton = 30;
        fp.idEfecto = "TACR";
        assertTrue(fp.put());
        Factura f = facturaDeAlbaran(fp, "TACV4", "20250115", 1200);
        ArrayList efectos = new Efecto().getList(" where KFAC=" + S.print(f.kFac) + " and NFAC="
                + S.print(f.nFac) + " order by NSEQ");
        assertEquals(12, efectos.size());
        // A 30-day step is taken as a month, keeping day 15. Plain 30-day steps from 2025-01-15
        // would end on 2026-01-10 instead. The eleventh due date falls in December and the twelfth
        // in the next January.
        assertEquals("20251215", new SimpleDateFormat("yyyyMMdd").format(((Efecto) efectos.get(10)).vto));
        assertEquals("20260115", new SimpleDateFormat("yyyyMMdd").format(((Efecto) efectos.get(11)).vto));
    }

    @Test
    void newOrdersOfTwoSuppliersKeepARowEach() {
        ComPedido a = new ComPedido();
        a.idProveedor = 9701;
        a.fecha = d("20250310");
        assertTrue(a.put());
        ComPedido b = new ComPedido();
        b.idProveedor = 9702;
        b.fecha = d("20250311");
        assertTrue(b.put());
        assertEquals("1", Server.getRekord("select count(*) from COM where PRV=9701")[0]);
        assertEquals("1", Server.getRekord("select count(*) from COM where PRV=9702")[0]);
    }

    @Test
    void deletingASupplierInvoiceOfAnEarlierYearLeavesThisYearsOfTheSameNumber() {
        new Omision();
        FacProveedor vieja = new FacProveedor();
        vieja.id = 7;
        vieja.idProveedor = 9703;
        vieja.fFactura = d("20190320");
        assertTrue(vieja.putNewEjer("19"));
        FacProveedor nueva = new FacProveedor();
        nueva.id = 7;
        nueva.idProveedor = 9703;
        nueva.fFactura = new Date();
        assertTrue(nueva.putNew());

        assertTrue(vieja.del());
        assertEquals("0", Server.getRekord("select count(*) from FPR where " + vieja.sqlWhere())[0]);
        assertEquals("1", Server.getRekord("select count(*) from FPR where " + nueva.sqlWhere())[0]);
    }

    @Test
    void theRowOfEachNewObjectSurvivesAnInsertAnUpdateAndAGet() throws Exception {
        List<IntFunction<BizObjekt>> makers = List.of(
            v -> { FamArticulo o = new FamArticulo(); o.id = "TACFA"; o.txt = "Frenos " + v; return o; },
            v -> { FamCliente o = new FamCliente(); o.id = "TACFC"; o.txt = "Flotas " + v; return o; },
            v -> { FamProveedor o = new FamProveedor(); o.id = "TACFP"; o.txt = "Recambios " + v; return o; },
            v -> { FamContable o = new FamContable(); o.id = "TACCC"; o.txt = "Ventas " + v;
                   o.ccMay = "700" + v; o.ccSub = "0000" + v; return o; },
            v -> { GrupoContable o = new GrupoContable(); o.id = "TACGC"; o.loc = "es_ES";
                   o.txt = "Taller " + v; return o; },
            v -> { Herramienta o = new Herramienta(); o.id = "TACHE"; o.txt = "Gato " + v;
                   o.idOperario = "TACM" + v; return o; },
            v -> { Seccion o = new Seccion(); o.id = "TACSE"; o.loc = "es_ES"; o.txt = "Chapa " + v; return o; },
            v -> { TipoEfecto o = new TipoEfecto(); o.id = "TACTE"; o.loc = "es_ES"; o.txt = "Letra " + v;
                   o.alAcepto = v == 2; return o; },
            v -> { FormaPago o = new FormaPago(); o.id = "TACFG"; o.txt = "Giro " + v; o.alContado = v == 2;
                   o.nVto = v + 1; o.vto1 = 30 * v; o.vton = 15 * v; o.idEfecto = "TACTE";
                   o.cc = "2100-0000-" + v; return o; },
            v -> { Impuesto o = new Impuesto(); o.id = "TACIV"; o.loc = "es_ES"; o.txt = "IVA " + v;
                   o.ctMayor = "477" + v; o.ctSubcta = "0001" + v; return o; },
            v -> { ImpuestoPct o = new ImpuestoPct(); o.id = "TACIV"; o.fecha = d("20240101");
                   o.pct1 = 20 + v; o.pct2 = 4.5 + v; return o; },
            v -> { Stocks o = new Stocks(); o.idArticulo = "TACART"; o.idAlmacen = "01"; o.ustk = 10 * v;
                   o.uped = v; o.uprv = 2 * v; o.pcpm = 12.5 * v; o.ubi = "A" + v;
                   // The day changes with v too, 20240301 or 20240302, so the date column is
                   // checked by the update.
                   o.fdia = d("2024030" + v); return o; },
            v -> { StockMov o = new StockMov(); o.idArticulo = "TACART"; o.idAlmacen = "01";
                   o.fecha = d("20240301"); o.hora = "101500-1"; o.htmov = v; o.htxt = "Pastillas " + v;
                   o.hcan = 4 * v; o.hpcpm = 11.5 * v; o.hcoste = 10.25 * v; o.hventa = 20.5 * v;
                   o.hdto = 14.5 * v; o.hid = 100 + v; o.hidl = v; o.hnfac = 200 + v; o.hkdok = "K" + v;
                   o.hrdoc = "ALB" + v; o.hrdol = v; o.hrcp = 300 + v; o.hobs = "Entrada " + v;
                   o.hubi = "B" + v; o.hmat = "1234TAC" + v; return o; });
        for (IntFunction<BizObjekt> make : makers) {
            BizObjekt first = make.apply(1);
            String name = first.getClass().getSimpleName();
            assertTrue(first.put(), name + " insert");
            BizObjekt second = make.apply(2);
            assertTrue(second.put(), name + " update");
            // The class is created again through its no-argument constructor, so every maker's
            // class needs one that this package can reach.
            BizObjekt back = first.getClass().getDeclaredConstructor().newInstance();
            assertTrue(back.get(second.sqlWhere()), name + " get");
            assertEquals(second.sqlInsert(), back.sqlInsert(), name);
            assertEquals("1", Server.getRekord("select count(*) from " + back.sqlTable() + " where "
                    + second.sqlWhere())[0], name + " rows");
        }
    }
}
