/*
 * Drives the client screen of the first box tab through its own buttons and checks each step
 * against the cli table by direct query. A fresh database gets the company defaults and a payment
 * method TDC. newClient and find bring the same FormClienteSearch to a new client or to a found
 * one, and both tests run inside Gui.edt.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.FormaPago;
import mauto.bo.Omision;
import mauto.server.Server;
import mauto.ui.Boxes;

/** Clients in the "Base datos" box (Box.setTab(0,0)): FormClienteSearch with its FormCliente. */
class FormClienteTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
        FormaPago fp = new FormaPago();
        fp.id = "TDC";
        fp.txt = "TD contado";
        fp.put();
    }

    /** The client screen of the box, on a new client as its Añadir button leaves it. */
    static FormClienteSearch newClient() {
        FormClienteSearch s = (FormClienteSearch) Boxes.open(0, 0);
        // Page 3 is the edit view. Its Buscar button returns to the query panel, where the Añadir
        // button is found.
        if (s.page == 3) {
            s.editPanel.bBuscar.doClick();
        }
        s.queryPanel.bAdd.doClick();
        // Precondition for the callers: the edit panel is in add mode.
        assertTrue(s.editPanel.isAlta);
        return s;
    }

    /** Searches by name through the query panel, as the Buscar buttons do. */
    static void find(FormClienteSearch s, String name) {
        s.editPanel.bBuscar.doClick();
        s.queryPanel.txNom.setText(name);
        s.queryPanel.bDoSearch.doClick();
    }

    static String[] row(String name) {
        // Returns null when no client has that name, which the delete and refusal checks rely on.
        return Server.getRekord("select cli, nif, fpg, tel from cli where nom=" + mauto.server.S.print(name));
    }

    @Test
    void addFindEditAndDeleteAClient() {
        Gui.edt(() -> {
            FormClienteSearch s = newClient();
            FormCliente f = s.editPanel;
            f.txNif.set("TD11111111");
            f.txNom.set("TD Cliente Uno");
            assertTrue(f.kbFormaPago.setKey("TDC"));
            f.bOk.doClick();
            String[] r = row("TD Cliente Uno");
            // The client code is assigned on save, so the test only checks that it is positive.
            assertTrue(Long.parseLong(r[0]) > 0);
            assertEquals("TD11111111", r[1]);
            assertEquals("TDC", r[2]);

            find(s, "TD Cliente Uno");
            // A found client opens on page 3 in edit mode, showing the stored code, NIF and
            // payment method.
            assertEquals(3, s.page);
            assertFalse(f.isAlta);
            assertEquals(r[0], f.lbCodVal.getText());
            assertEquals("TD11111111", f.txNif.get());
            assertEquals("TDC", f.kbFormaPago.getKey());
            f.txTel.set("600111222");
            f.bOk.doClick();
            assertEquals("600111222", row("TD Cliente Uno")[3]);

            find(s, "TD Cliente Uno");
            // The confirmation that Borrar asks for takes this answer.
            Gui.answer = true;
            f.bDel.doClick();
            assertNull(row("TD Cliente Uno"));
        });
    }

    @Test
    void aClientWithoutNameIsRefused() {
        Gui.edt(() -> {
            FormClienteSearch s = newClient();
            FormCliente f = s.editPanel;
            f.txNif.set("TD22222222");
            f.txNom.set("");
            f.bOk.doClick();
            // The refusal stores no row for the NIF and leaves the form in add mode.
            assertEquals("Se requiere nombre", Gui.lastMessage());
            assertNull(Server.getRekord("select cli from cli where nif='TD22222222'"));
            assertTrue(f.isAlta);
        });
    }
}
