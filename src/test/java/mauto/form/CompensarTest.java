/*
 * Stores one supplier, three delivery notes and a supplier invoice of 100. It then drives the
 * compensation screen to tick the notes of 60 and 40 against that invoice, and checks that only
 * those two notes now carry the invoice's key, its number and its supplier reference, and are
 * fully paid. The screen is worked through a Gui.when handler that is registered before
 * doCompensar shows it.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.AlbAcuProveedor;
import mauto.bo.FacProveedor;
import mauto.bo.Omision;
import mauto.bo.Proveedor;
import mauto.ui.App;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/** Compensation and matching of delivery notes (Stocks > Compensación y Punteo). */
class CompensarTest {

    /**
     * The notes and the invoice all share this day; leer depends on it, because a note is read
     * back by supplier, number and date.
     */
    static final Date DAY = MarcajesTest.day(2031, 10, 6);
    static String kFac;

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        Proveedor p = new Proveedor();
        p.id = 92001;
        p.nombre = "Proveedor TK";
        assertTrue(p.put());
        // The first two notes add up to 60 + 40 = 100, the invoice's total; the third note of 25
        // is left out.
        albaran("TK-ALB-1", 60);
        albaran("TK-ALB-2", 40);
        albaran("TK-ALB-3", 25); // not on this invoice
        // The invoice key comes from the purchase-invoice counter for DAY's year. It is kept in
        // kFac so the notes can be compared with that exact key.
        kFac = Omision.contadorFacPE(Omision.getYear(DAY));
        FacProveedor f = new FacProveedor();
        f.kFac = kFac;
        f.id = 92001;
        f.idProveedor = p.id;
        f.fFactura = DAY;
        f.fContable = DAY;
        f.suFac = "SU-92001";
        f.esDeduc = false;
        f.imptot = 100;
        assertTrue(f.put());
    }

    static void albaran(String n, double importe) {
        AlbAcuProveedor a = new AlbAcuProveedor();
        a.idProveedor = 92001;
        a.idAlbaran = n;
        a.idFecAlbaran = DAY;
        a.fEntAlbaran = DAY;
        a.imptot = importe;
        assertTrue(a.put());
    }

    static AlbAcuProveedor leer(String n) {
        AlbAcuProveedor a = new AlbAcuProveedor();
        a.idProveedor = 92001;
        a.idAlbaran = n;
        a.idFecAlbaran = DAY;
        assertTrue(a.get());
        return a;
    }

    @Test
    void twoDeliveryNotesAreMatchedAgainstASupplierInvoice() {
        Gui.when(FormCompensar.class, d -> {
            d.entryProv.setText("92001");
            // Makes the screen react to the typed supplier, as leaving the field would.
            d.entryProv.valueChanged();
            ((TxText) Gui.field(d.kFac, "txEjer")).set(Omision.getYear(DAY));
            ((TxInt) Gui.field(d.kFac, "txNum")).set(92001);
            d.kFac.assignValues();
            d.kFac.valueChanged(); // the invoice found shows its supplier's open delivery notes
            // All three of the supplier's open notes are listed, including TK-ALB-3, which stays
            // unticked.
            assertEquals(3, d.listaAlb.size());
            for (int row = 0; row < 2; row++) { // ticks the first two, as a click on their first cell
                d.table.changeSelection(row, 0, false, false);
                // changeSelection first makes the row the selected one; then a single left click
                // on its first cell, passed to klikktabla, ticks it.
                d.klikktabla(true, row, 0, new MouseEvent(d.table, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
            // The running total of the ticked notes is 60 + 40 = 100, equal to the invoice.
            assertEquals(100, d.txAcum.get(), 1e-9);
            d.bCompens.doClick();
            d.hide();
        });
        Gui.edt(() -> new FormCompensar().doCompensar());
        for (String n : new String[] {"TK-ALB-1", "TK-ALB-2"}) {
            AlbAcuProveedor a = leer(n);
            assertEquals(92001, a.kNum, n);
            assertEquals(kFac, a.kFac, n);
            assertEquals("SU-92001", a.suFac, n);
            assertEquals(a.imptot, a.imppag, 1e-9, n);
        }
        // A kNum of 0 shows that no invoice number was set on the third note.
        assertEquals(0, leer("TK-ALB-3").kNum);
    }
}
