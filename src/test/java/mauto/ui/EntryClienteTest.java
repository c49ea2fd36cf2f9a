/*
 * Tests that EntryCliente, bound to a Cliente, looks up a client code when its field loses focus.
 * type fakes the user's edit by calling the code field's focus listeners directly, gain, set text,
 * then loss, so no real focus owner is needed. A stored code fills the label, sets the bound id
 * and fires CHANGEDOK. An unknown code blanks the label and fires CHANGEDERR. An empty code resets
 * the id to 0 and fires CHANGEDOK.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;

/**
 * The entry widgets: a key typed into the field brings the record's name and tells the screen.
 */
class EntryClienteTest {

    static void type(Entry e, String text) {
        for (FocusListener l : e.txCod.getFocusListeners()) {
            l.focusGained(new FocusEvent(e.txCod, FocusEvent.FOCUS_GAINED));
        }
        e.txCod.setText(text);
        for (FocusListener l : e.txCod.getFocusListeners()) {
            l.focusLost(new FocusEvent(e.txCod, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    void clientCodeShowsTheNameAndFiresTheAction() {
        Gui.freshDb();
        Cliente c = new Cliente();
        c.id = 620001;
        c.nombre = "Cliente tbi";
        // Deleting first clears any client already stored with this id, so putNew inserts the row
        // anew and its success can be asserted.
        c.del();
        assertTrue(c.putNew());

        Gui.edt(() -> {
            Cliente bound = new Cliente();
            EntryCliente entry = new EntryCliente(bound);
            List<String> fired = new ArrayList<>();
            entry.addActionListener(e -> fired.add(e.getActionCommand()));

            // Runs on the event thread because it builds and drives a Swing component.
            type(entry, "620001");
            assertEquals("Cliente tbi", entry.getLabel());
            assertEquals(620001, bound.id);
            // fired holds the action commands in firing order, so the later steps read the second
            // and third events by index.
            assertEquals(List.of("CHANGEDOK"), fired);

            type(entry, "620999");
            // 620999 has no stored client, so the label is cleared instead of keeping the previous
            // name.
            assertEquals("", entry.getLabel());
            assertEquals("CHANGEDERR", fired.get(1));

            type(entry, "");
            // An empty code unbinds the client, with id 0, and still counts as a successful
            // change.
            assertEquals(0, bound.id);
            assertEquals("CHANGEDOK", fired.get(2));
        });
    }
}
