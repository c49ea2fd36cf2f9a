/*
 * Drives the cash-box screens (opening, vouchers, search and close) through Gui against a fresh
 * database, logged in as admin. The setup stores two invoices in the default sales series and year
 * of DAY, for 60 and 100, each with one effect for its whole total. Receipts are filled on the
 * voucher screen for those effects, and the tests then check what was paid on the effect, the
 * invoice and the cash movement. The close test works out the expected balance from the open
 * movements in the database before closing.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.bo.Efecto;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.App;
import mauto.ui.EntryFactura;
import mauto.ui.Kombo;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/** The cash box (menu Caja): opening, vouchers, count and close. */
class CajaTest {

    static final Date DAY = MarcajesTest.day(2031, 3, 4);
    /**
     * The series prefix kFacC followed by the year of DAY, shared by the setup and the lookups.
     */
    static String kFac;

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        kFac = Omision.getDefaultInstance().kFacC + Omision.getYear(DAY);
        factura(kFac, 91301, 60);
        factura(kFac, 91302, 100);
    }

    /** An invoice of that total with one effect (sequence 1) for all of it. */
    static void factura(String k, long n, double total) {
        Factura f = new Factura();
        f.kFac = k;
        f.nFac = n;
        f.fecha = DAY;
        f.nombre = "Cliente TK";
        f.iBase = total;
        f.iTotal = total;
        assertTrue(f.put());
        Efecto e = new Efecto();
        e.kFac = k;
        e.nFac = n;
        e.nSeq = 1;
        e.fecha = DAY;
        e.vto = DAY;
        e.nombre = f.nombre;
        e.iTotal = total;
        assertTrue(e.put());
    }

    /**
     * Sums the IMET column over the rows matching where. A null row gives 0, and S.parse falls
     * back to 0.0.
     */
    static double cash(String where) {
        String[] r = Server.getRekord("select sum(IMET) from CAJM where " + where);
        return r == null ? 0 : S.parse(r[0], 0.0);
    }

    /** Fills a receipt (Recibo cobro) of effect n-1 on the voucher screen. */
    static void recibo(FormCajaMov d, long n) {
        // Chooses the receipt option and fills the invoice entry's own fields, which are reached
        // through Gui.field by name. changeValues then loads that effect into the voucher.
        d.opTRec.doClick();
        EntryFactura ef = d.entryFactura;
        ((Kombo) Gui.field(ef, "kbPrefix")).kb.setSelectedIndex(0); // the series of the invoice
        ((TxText) Gui.field(ef, "txEjer")).set(Omision.getYear(DAY));
        ((TxInt) Gui.field(ef, "txNum")).set(n);
        ((TxInt) Gui.field(ef, "txSeq")).set(1);
        ef.changeValues();
    }

    static Efecto efecto(long n) {
        Efecto e = new Efecto();
        e.kFac = kFac;
        e.nFac = n;
        e.nSeq = 1;
        assertTrue(e.get());
        return e;
    }

    @Test
    void aStoredPartReceiptSavedAgainUnchangedKeepsItsAmounts() {
        // A one-element array lets the form callback pass the stored movement's id to the search
        // callback.
        long[] id = new long[1];
        Gui.when(FormCajaMovSearch.class, s -> {
            // Selects the row of that id in the search list before confirming, so the reopened
            // movement is the stored one.
            for (int i = 0; i < s.lista.size(); i++) {
                if (((CajaMov) s.lista.get(i)).id == id[0]) {
                    s.table.changeSelection(i, 0, false, false);
                }
            }
            s.bOk.doClick();
        });
        Gui.when(FormCajaMov.class, d -> {
            recibo(d, 91302);
            d.txMet.set(40); // a part of the 100 owed: the program asks to confirm what stays owed
            d.bOk.doClick();
            CajaMov m = new CajaMov();
            assertTrue(m.get("KFAC=" + S.print(kFac) + " and NFAC=91302 and TIP='R'"));
            id[0] = m.id;
            d.bSearch.doClick(); // reopens it
            d.bOk.doClick(); // and saves it as it is
            d.bCancel.doClick();
        });
        int seen = Gui.messages.size();
        Gui.edt(() -> new FormCajaMov().doMov());
        // 40 is still paid after the second save, not 80, so saving again unchanged does not add
        // the amount twice.
        assertEquals(40, efecto(91302).iPagado, 1e-9);
        CajaMov m = new CajaMov();
        m.id = id[0];
        assertTrue(m.get());
        assertEquals(40, m.iTotal, 1e-9);
        assertTrue(Gui.messages.subList(seen, Gui.messages.size()).stream().noneMatch(t -> t.startsWith("Cambio")),
                "no change is offered");
    }

    @Test
    void aCashDayIsOpenedTakesAReceiptAndIsClosedWithTheCount() {
        Gui.when(FormCajaApertura.class, d -> {
            d.txFec.set(new Date());
            // The day is opened on today's date with a balance of 100.
            d.txSal.set(100);
            d.bOk.doClick();
        });
        Gui.edt(() -> new FormCajaApertura().doApertura());
        Caja caja = new Caja();
        assertTrue(caja.get());
        assertTrue(caja.abierta);
        assertEquals(100, caja.saldo, 1e-9);

        Gui.when(FormCajaMov.class, d -> {
            recibo(d, 91301);
            // With no amount typed, the receipt takes the whole 60 owed, as the cash amount of the
            // movement.
            d.bOk.doClick();
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormCajaMov().doMov());
        assertEquals(60, efecto(91301).iPagado, 1e-9);
        Factura f = new Factura();
        f.kFac = kFac;
        f.nFac = 91301;
        assertTrue(f.get());
        assertEquals(60, f.iPagado, 1e-9);
        CajaMov mov = new CajaMov();
        assertTrue(mov.get("KFAC=" + S.print(kFac) + " and NFAC=91301 and TIP='R'"));
        assertEquals(60, mov.iMetalico, 1e-9);

        String open = "FEC=" + S.print(caja.fecha) + " and FCON<>'1'";
        // The expected balance is the opening balance plus every unconsolidated cash amount stored
        // for the day, so rows of other tests are counted too.
        double expected = caja.saldo + cash(open);
        Gui.when(FormCajaCierre.class, d -> d.bKlose.doClick());
        Gui.edt(() -> new FormCajaCierre().doCierre());
        assertTrue(caja.get());
        assertFalse(caja.abierta);
        assertFalse(caja.bloqueada);
        assertEquals(expected, caja.saldo, 1e-9);
        assertTrue(mov.get());
        // On close, the movement's FCON is set to 1, which keeps it out of the next count.
        assertEquals("1", Server.getRekord("select FCON from CAJM where ID=" + mov.id)[0]);
    }

}
