/*
 * Stores one client, one supplier, a client effect of 120 and a supplier effect of 80, all dated
 * DAY. It then drives the collection and payment screens and reads the effects back to check the
 * amount paid, the fields that must stay, and the chosen bank. An effect's key is a series prefix
 * from the workshop defaults plus the year, a number and sequence 1; key() types these into an
 * entry. Dialogs that doEfecto shows are worked through Gui.when handlers registered before the
 * call.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.bo.Omision;
import mauto.bo.Proveedor;
import mauto.ui.App;
import mauto.ui.Kombo;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/** Collection of effects (Administración > Cobro de Efectos) and payment of supplier effects. */
class EfectoTest {

    static final Date DAY = MarcajesTest.day(2031, 3, 4);
    /**
     * Set in db from DAY and used in every effect key.
     */
    static String yy;

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        yy = Omision.getYear(DAY);
        Cliente c = new Cliente();
        c.id = 91401;
        c.nombre = "Cliente TK";
        assertTrue(c.put());
        Proveedor p = new Proveedor();
        p.id = 91402;
        p.nombre = "Proveedor TK";
        assertTrue(p.put());

        Efecto e = new Efecto();
        // kEfe plus the year is the series for client effects; the supplier effect below uses kEfp
        // plus the year.
        e.kFac = Omision.getDefaultInstance().kEfe + yy;
        e.nFac = 91401;
        e.nSeq = 1;
        e.fecha = DAY;
        e.vto = DAY;
        e.idCliente = c.id;
        e.nombre = c.nombre;
        e.iTotal = 120;
        assertTrue(e.put());
        EfectoPago f = new EfectoPago();
        f.kFac = Omision.getDefaultInstance().kEfp + yy;
        f.nFac = 91402;
        f.nSeq = 1;
        f.fecha = DAY;
        f.vto = DAY;
        f.idProveedor = p.id;
        f.nombre = p.nombre;
        f.suf = "SU-91402";
        f.iTotal = 80;
        assertTrue(f.put());
    }

    /** Types the key of an effect in its entry (first series, "Efectos") and leaves the field. */
    static void key(Object entry, long n) {
        ((Kombo) Gui.field(entry, "kbPrefix")).kb.setSelectedIndex(0);
        ((TxText) Gui.field(entry, "txEjer")).set(yy);
        ((TxInt) Gui.field(entry, "txNum")).set(n);
        ((TxInt) Gui.field(entry, "txSeq")).set(1);
    }

    @Test
    void anEffectIsCollected() {
        Gui.when(FormEfecto.class, d -> {
            key(d.entryEfe, 91401);
            // Loads the effect whose key was just typed, which fills txImp with its amount.
            d.entryEfe.changeValues();
            // Copies the amount due into the collected field, so iPagado becomes 120.
            d.txCob.setCurrency(d.txImp.get()); // collected in full
            d.bOk.doClick();
            // bOk saves, and bCancel then closes the dialog so that doEfecto returns.
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormEfecto().doEfecto());
        Efecto e = new Efecto();
        e.kFac = Omision.getDefaultInstance().kEfe + yy;
        e.nFac = 91401;
        e.nSeq = 1;
        assertTrue(e.get());
        assertEquals(120, e.iPagado, 1e-9);
        assertEquals(91401, e.idCliente);
    }

    @Test
    void anInvoiceEffectChosenInTheSearchKeepsItsSeries() {
        Efecto e = new Efecto();
        e.kFac = Omision.getDefaultInstance().kFac + yy; // "F": the start of the workshop series "FC"
        e.nFac = 91403;
        e.nSeq = 1;
        e.fecha = DAY;
        e.idCliente = 91401;
        e.iTotal = 66.12;
        assertTrue(e.put());
        Gui.when(FormEfecto.class, d -> {
            // key() always selects the first series, so an invoice-series key cannot be typed with
            // it; the key is set on the form's effect directly instead.
            d.efecto.kFac = e.kFac;
            d.efecto.nFac = e.nFac;
            d.efecto.nSeq = 1;
            d.entryEfe.valueChanged(); // as a choice in the search shows it
            d.txCob.setCurrency(30);
            d.bOk.doClick();
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormEfecto().doEfecto());
        assertTrue(e.get());
        // A partial payment of 30 out of 66.12 is found under the invoice-series key, which shows
        // the series was kept.
        assertEquals(30, e.iPagado, 1e-9);
    }

    @Test
    void aSupplierEffectIsPaid() {
        Gui.edt(() -> {
            // The payment dialog lives inside FormGestionPagos: doFP(1) builds it, and the fep
            // field gives access to it without Gui.when.
            FormGestionPagos g = new FormGestionPagos();
            g.doFP(1);
            FormEfectoPago d = Gui.field(g, "fep");
            key(d.entryEfp, 91402);
            d.entryEfp.changeValues();
            d.txCob.setCurrency(d.txImp.get()); // paid in full
            d.bOk.doClick();
            g.dispose();
        });
        EfectoPago f = new EfectoPago();
        f.kFac = Omision.getDefaultInstance().kEfp + yy;
        f.nFac = 91402;
        f.nSeq = 1;
        assertTrue(f.get());
        assertEquals(80, f.iPagado, 1e-9);
        // Paying the effect leaves the supplier's own invoice reference unchanged.
        assertEquals("SU-91402", f.suf);
    }

    @Test
    void theBankChosenForAnEffectIsSaved() {
        Banco b = new Banco();
        // Stored before the dialog opens so that kBan can find TK1.
        b.id = "TK1";
        b.txt = "Banco TK";
        assertTrue(b.put());
        Efecto e = new Efecto();
        e.kFac = Omision.getDefaultInstance().kEfe + yy;
        e.nFac = 91404;
        e.nSeq = 1;
        e.fecha = DAY;
        e.vto = DAY;
        e.idCliente = 91401;
        e.nombre = "Cliente TK";
        e.iTotal = 50;
        assertTrue(e.put());
        Gui.when(FormEfecto.class, d -> {
            key(d.entryEfe, 91404);
            d.entryEfe.changeValues();
            // The bank is chosen after the effect is loaded and is saved together with it by bOk.
            d.kBan.setKey("TK1");
            d.bOk.doClick();
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormEfecto().doEfecto());
        assertTrue(e.get());
        assertEquals("TK1", e.idBanco);
    }
}
