/*
 * Seeds a fresh database once with four sales invoices and two supplier invoices around May 2031,
 * then runs the output register (FormReportIVA) and the input register (FormReportIVASop, a tab of
 * FormGestionPagos) over May, one series each. Each test drives the form's dialog or tab on the
 * event thread, lets the register gather its invoices into lasFacturas, and checks which invoices
 * came in and with what amounts.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.ui.App;

/**
 * The VAT registers. Their listings are refused in demo mode (the licence check stays), so the
 * tests read the invoices each register gathers for its period, behind the check.
 */
class IvaTest {

    /**
     * Bounds of the period, 1 to 31 May 2031; MarcajesTest.day takes the month counted from 1, so
     * 5 is May.
     */
    static final Date FROM = MarcajesTest.day(2031, 5, 1);
    static final Date TO = MarcajesTest.day(2031, 5, 31);

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        // Of these, only invoices 1 and 2 of TKV fall inside FROM..TO, so the output test expects
        // two entries, with bases 100 and 200 and VAT 21 and 42.
        venta("TKV", 1, MarcajesTest.day(2031, 5, 2), 100, 21);
        venta("TKV", 2, MarcajesTest.day(2031, 5, 30), 200, 42);
        venta("TKV", 3, MarcajesTest.day(2031, 6, 1), 300, 63); // after the period
        venta("-TKV", 4, MarcajesTest.day(2031, 5, 3), 400, 84); // a series the register leaves out
        // Invoice 91501, dated 5 May, is the only supplier invoice in the period; its stored total
        // is 50 + 10.5 = 60.5.
        compra("TKC", 91501, MarcajesTest.day(2031, 5, 5), 50, 10.5);
        compra("TKC", 91502, MarcajesTest.day(2031, 4, 30), 70, 14.7); // before the period
    }

    /**
     * Stores a sales invoice whose total is base plus VAT, e.g. 100 + 21 = 121; the rate is 21
     * whatever the amounts, and a failed put stops the setup.
     */
    static void venta(String k, long n, Date d, double base, double iva) {
        Factura f = new Factura();
        f.kFac = k;
        f.nFac = n;
        f.fecha = d;
        f.nombre = "Cliente TK";
        f.iBase = base;
        f.iIVA = iva;
        f.pIVA = 21;
        f.iTotal = base + iva;
        assertTrue(f.put());
    }

    static void compra(String k, long id, Date d, double base, double iva) {
        FacProveedor f = new FacProveedor();
        f.kFac = k;
        f.id = id;
        f.fFactura = d;
        f.fContable = d;
        f.suFac = "SU-" + id;
        f.imptot = base + iva;
        assertTrue(f.put());
        FacProveedorLin l = new FacProveedorLin();
        l.kFac = k;
        l.id = id;
        l.lin = 1;
        l.idTipo = l.getCodBase();
        l.implinea = base;
        assertTrue(l.put());
        l.lin = 2;
        l.idTipo = l.getCodIva();
        l.implinea = iva;
        assertTrue(l.put());
    }

    @Test
    void theOutputVatRegisterListsTheInvoicesOfThePeriodWithBasesAndVat() {
        // The Gui.when handler for the FormReportIVA dialog fills in the period and series and
        // presses Ok, then Cancel; it is registered before doReport runs the report on the event
        // thread.
        FormReportIVA r = Gui.edtValue(FormReportIVA::new);
        Gui.when(FormReportIVA.class, d -> {
            d.txFecD.set(FROM);
            d.txFecH.set(TO);
            d.txKey.set("TKV");
            d.bOk.doClick();
            d.bCancel.doClick();
        });
        Gui.edt(() -> r.doReport());
        // Keying by invoice number makes a size of 2 show that invoice 3 (in June) and invoice 4
        // (series -TKV) were left out.
        Map<Long, Factura> got = new HashMap<>();
        for (Object o : r.lasFacturas) {
            got.put(((Factura) o).nFac, (Factura) o);
        }
        assertEquals(2, got.size(), got.keySet().toString());
        assertEquals(100, got.get(1L).iBase, 1e-9);
        assertEquals(21, got.get(1L).iIVA, 1e-9);
        assertEquals(200, got.get(2L).iBase, 1e-9);
        assertEquals(42, got.get(2L).iIVA, 1e-9);
    }

    @Test
    void theInputVatRegisterListsTheSupplierInvoicesOfThePeriodWithBasesAndVat() {
        // doFP(4) opens the register tab, whose form is the fiva field; opening the tab alone sets
        // its page to 1.
        FormGestionPagos g = Gui.edtValue(FormGestionPagos::new);
        Gui.edt(() -> g.doFP(4)); // the "Registro Iva" tab
        FormReportIVASop r = Gui.field(g, "fiva");
        assertEquals(1, r.txPag.get(), "the register's tab sets its first page");
        Gui.edt(() -> {
            r.txFecD.set(FROM);
            r.txFecH.set(TO);
            r.txKey.set("TKC");
            r.bOk.doClick();
            g.dispose();
        });
        // Invoice 91502 of 30 April falls before FROM, so one invoice remains.
        ArrayList l = r.lasFacturas;
        assertEquals(1, l.size());
        FacProveedor f = (FacProveedor) l.get(0);
        assertEquals(91501, f.id);
        assertEquals(50, f.getBaseLineas(), 1e-9);
        assertEquals(60.5, f.imptot, 1e-9);
    }
}
