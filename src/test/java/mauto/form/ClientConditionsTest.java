/*
 * Drives the payment-method, tax and discount screens of the master-data box through their buttons
 * on the event thread, then reads the stored rows back with Server.getRekord to check what each
 * button wrote. The database is reset once for the whole class, and the boxes from Boxes.open are
 * shared across tests, so each test works on its own code (TD30, TD1, TD10, TD2, TD5) to stay
 * clear of the others' rows. Dialogs that a click opens are answered by Gui.when handlers, which
 * are registered before that click.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Descuento;
import mauto.bo.Impuesto;
import mauto.bo.Omision;
import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.server.Server;
import mauto.ui.Boxes;

/**
 * The client conditions of the "Base datos" box: payment methods (Box.setTab(0,2)), discounts
 * (0,5) and taxes (0,6), the last two with their dated percentages.
 */
class ClientConditionsTest {

    @BeforeAll
    static void db() {
        // Runs once for the class, so rows written by one test are still there for the next; this
        // is why every test uses a different code.
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
    }

    /** Closes the dialog as its window's close box does. */
    static void close(JDialog d) {
        // WINDOW_CLOSING goes through the dialog's window listeners and default close operation,
        // the same way a user closing it does, instead of just hiding it.
        d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    }

    @Test
    void aPaymentMethodWithDueEntries() {
        // Stored directly while the box may already be built, which is why the effect combo has to
        // reload before it can find TDG.
        TipoEfecto tef = new TipoEfecto();
        tef.id = "TDG";
        tef.txt = "TD giro";
        tef.put();
        Gui.edt(() -> {
            FormFormaPago f = (FormFormaPago) Boxes.open(0, 2);
            f.bNew.doClick();
            f.txCod.setText("TD30");
            f.txTxt.setText("TD giro a 30 y 60");
            // Ticking this disables the number-of-dues field and unticking enables it again; the
            // box ends unticked, so the row stores CON as "N".
            f.chCon.doClick();
            assertFalse(f.txNVto.isEnabled());
            f.chCon.doClick();
            assertTrue(f.txNVto.isEnabled());
            f.kbEfecto.bLoad.doClick(); // the type was added after the box was built
            assertTrue(f.kbEfecto.setKey("TDG"));
            // Two dues, the first at 30 days and the next 30 days later; these are stored as "2",
            // "30", "30".
            f.txNVto.set(2);
            f.txVto1.set(30);
            f.txVtoN.set(30);
            f.txCc.setText("0049 0001 11 1234567890");
            f.bUpd.doClick();
            assertArrayEquals(new String[] {"TD giro a 30 y 60", "N", "2", "30", "30", "TDG", "0049 0001 11 1234567890"},
                    Server.getRekord("select TXT, CON, NVTO, VTO1, VTON, TEF, CC from FPG where FPG='TD30'"));
        });
    }

    @Test
    void aTaxAndItsPercentages() {
        Gui.edt(() -> {
            FormImpuesto f = (FormImpuesto) Boxes.open(0, 6);
            f.bNew.doClick();
            f.txCod.setText("TD1");
            f.txTxt.setText("TD IVA general");
            f.txMay.setText("477");
            // a new tax asks for its percentages at once
            Gui.when(FormImpuestoPctDlg.class, d -> {
                d.pnPorcentajes.txPct1.setText("21");
                d.pnPorcentajes.txPct2.setText("5.2");
                d.pnPorcentajes.bUpd.doClick();
                close(d);
            });
            f.bUpd.doClick();
            assertArrayEquals(new String[] {"TD IVA general", "477"},
                    Server.getRekord("select TXT, MAY from IVA where IVA='TD1'"));
            // IVAP holds the dated percentages; this test creates only one row for TD1.
            String[] pct = Server.getRekord("select PCT1, PCT2 from IVAP where IVA='TD1'");
            assertEquals(21.0, Double.parseDouble(pct[0]));
            assertEquals(5.2, Double.parseDouble(pct[1]));

            // In this table the code is in column 3, not column 1 as in CodeTextTablesTest.select.
            // Selecting the row reloads the fields and the percentage label from the stored tax.
            for (int r = 0; r < f.table.getRowCount(); r++) {
                if ("TD1".equals(f.table.getValueAt(r, 3))) {
                    f.table.setRowSelectionInterval(r, r);
                }
            }
            assertEquals("TD1", f.txCod.getText());
            // Built with L.print on each percentage, so the check holds whatever number format the
            // locale uses.
            assertEquals(L.print(21.0) + "%  - " + L.print(5.2) + "%", f.lbPct.getText());
        });
    }

    @Test
    void aDiscountAndItsPercentage() {
        Gui.edt(() -> {
            FormDescuento f = (FormDescuento) Boxes.open(0, 5);
            f.bNew.doClick();
            f.txCod.setText("TD10");
            f.txTxt.setText("TD descuento diez");
            f.bUpd.doClick();
            assertEquals("TD descuento diez", Server.getRekord("select txt from dto where dto='TD10'")[0]);

            // The discount was saved without a percentage. bPct adds it afterwards and needs the
            // row to be selected first.
            CodeTextTablesTest.select(f, "TD10");
            Gui.when(FormDescuentoPctDlg.class, d -> {
                d.pnPorcentajes.txPct.setText("10");
                d.pnPorcentajes.bUpd.doClick();
                close(d);
            });
            f.bPct.doClick();
            assertEquals(10.0, Double.parseDouble(Server.getRekord("select pct from dtop where dto='TD10'")[0]));
            // Selecting the row again refreshes lbPct from the percentage just stored.
            CodeTextTablesTest.select(f, "TD10");
            assertEquals(L.print(10.0) + "%", f.lbPct.getText());
        });
    }

    @Test
    void aNewTaxWithAnExistingCodeIsRefusedWithoutItsPercentages() {
        Impuesto i = new Impuesto();
        i.id = "TD2";
        i.txt = "TD IVA reducido";
        // putNew writes TD2 directly, so the screen's insert of the same code finds an existing
        // row.
        i.putNew();
        Gui.edt(() -> {
            FormImpuesto f = (FormImpuesto) Boxes.open(0, 6);
            String[] opened = {null};
            // Replaces the box's percentage dialog with one that only records the code it was
            // asked for, so the test can see whether the refused save still tried to open it.
            f.dlgPorcentajes = new FormImpuestoPctDlg() {
                @Override
                public void doImpuestos(String id) {
                    opened[0] = id;
                }
            };
            // Cleared so that lastMessage returns this save's message and not one left over from
            // an earlier test.
            Gui.messages.clear();
            f.bNew.doClick();
            f.txCod.setText("TD2");
            f.txTxt.setText("TD IVA repetido");
            f.bUpd.doClick();
            f.dlgPorcentajes = null; // the box and its screens stay for the other cases
            // The duplicate is refused with this message, and opened stays null because no
            // percentages were asked for TD2.
            assertEquals("Este registro ya existe", Gui.lastMessage());
            assertNull(opened[0]);
        });
    }

    @Test
    void aNewDiscountWithAnExistingCodeIsRefused() {
        Descuento d = new Descuento();
        d.id = "TD5";
        d.txt = "TD descuento cinco";
        // No dialog needs replacing here: a new discount saves without opening one, as the save of
        // TD10 above shows.
        d.putNew();
        Gui.edt(() -> {
            FormDescuento f = (FormDescuento) Boxes.open(0, 5);
            Gui.messages.clear();
            f.bNew.doClick();
            f.txCod.setText("TD5");
            f.txTxt.setText("TD descuento repetido");
            f.bUpd.doClick();
            assertEquals("Este registro ya existe", Gui.lastMessage());
        });
    }
}
