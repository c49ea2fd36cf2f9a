/*
 * Opens the quick-client and conditions dialogs the way the OR screen does, fills them through
 * Gui.when handlers registered before the modal call, and then checks the call's return value and
 * what it wrote to the database or to the object it was given. Two payment methods are stored once
 * for the class so that the dialogs' combos can pick either one.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.FormaPago;
import mauto.bo.Omision;
import mauto.bo.UCondiciones;
import mauto.server.Server;

/**
 * The client dialogs of the OR: quick client creation (FormClienteAdd.doAdd, from FormOr and
 * FormVehiculoAdd) and the conditions of a second party (FormCondiciones.doCondiciones).
 */
class ClientDialogsTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
        // Two methods are needed so that the conditions test can switch from TDQ1 to TDQ2.
        for (String id : new String[] {"TDQ1", "TDQ2"}) {
            FormaPago fp = new FormaPago();
            fp.id = id;
            fp.txt = "TD pago " + id;
            fp.put();
        }
    }

    @Test
    void aQuickClientIsStoredAndHandedBack() {
        Cliente cliente = new Cliente();
        Gui.edt(() -> {
            // The dialog is built around the given Cliente. After OK, doAdd has stored the client
            // and set its id, which is checked below to be positive.
            FormClienteAdd add = new FormClienteAdd(cliente); // as FormOr.bAddCli_actionPerformed
            Gui.when(FormClienteAdd.class, d -> {
                d.txNom.set("TD Cliente Rapido");
                d.txNif.set("TD33333333");
                d.txTel.set("911000000");
                d.kbFormaPago.setKey("TDQ2");
                d.bOk.doClick();
            });
            assertTrue(add.doAdd());
        });
        assertTrue(cliente.id > 0);
        assertArrayEquals(new String[] {"TD Cliente Rapido", "TD33333333", "911000000", "TDQ2"},
                Server.getRekord("select nom, nif, tel, fpg from cli where cli=" + cliente.id));
    }

    @Test
    void theConditionsAreWrittenBackOnOkOnly() {
        UCondiciones c = new UCondiciones();
        c.idFormaPago = "TDQ1";
        c.diaPago = 5;
        Gui.edt(() -> {
            FormCondiciones f = new FormCondiciones(); // as FormOr.bC2_actionPerformed
            Gui.when(FormCondiciones.class, d -> {
                assertEquals("TDQ1", d.kbFormaPago.getKey());
                d.kbFormaPago.setKey("TDQ2");
                d.txDia.set(20);
                d.bCancel.doClick();
            });
            // Cancel returns false and leaves c as it was, even though the combo and the day were
            // edited. The same dialog object is then used again for OK.
            assertFalse(f.doCondiciones(c));
            assertEquals("TDQ1", c.idFormaPago);

            Gui.when(FormCondiciones.class, d -> {
                d.kbFormaPago.setKey("TDQ2");
                d.txDia.set(20);
                d.bOk.doClick();
            });
            // OK returns true and copies the chosen method and day into c; these are checked once
            // the event-thread block has finished.
            assertTrue(f.doCondiciones(c));
        });
        assertEquals("TDQ2", c.idFormaPago);
        assertEquals(20, c.diaPago);
    }
}
