/*
 * Exercises the shared list-and-edit screen base on two concrete screens, the brand tab of one box
 * and the category tab of another, each built in the test. Each test starts from a fresh database
 * with company defaults and presses the New, Update and Delete buttons. It compares the form's
 * table model with the record read back through its business object. rowOf finds a row by the code
 * in column 1, while column 0 holds the description.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Categoria;
import mauto.bo.Marca;
import mauto.bo.Omision;
import mauto.ui.BoxRecambios;
import mauto.ui.BoxTaller;

/**
 * The list-and-edit base (BasicFormTable) through real screens, opened as the Box tabs open them.
 */
class FormMarcaTest {

    static int rowOf(BasicFormTable f, String key) {
        for (int i = 0; i < f.model.getRowCount(); i++) {
            // key.equals tolerates null cells, and -1 means the code is not listed.
            if (key.equals(f.model.getValueAt(i, 1))) {
                return i;
            }
        }
        return -1;
    }

    /** The program's start (App) makes the company defaults before any screen. */
    static void start() {
        Gui.freshDb();
        new Omision();
    }

    @Test
    void brandIsAddedListedEditedAndDeletedThroughItsButtons() {
        start();
        Gui.edt(() -> {
            BoxRecambios box = new BoxRecambios();
            box.tab.setSelectedIndex(1);
            FormMarca f = (FormMarca) box.tab.getSelectedComponent();

            f.bNew.doClick();
            // New shows the data panel with the code field editable.
            assertTrue(f.dataPanel.isVisible() && f.txCod.isEnabled());
            f.txCod.setText("TBIM1");
            f.txTxt.setText("Marca tbi");
            f.bUpd.doClick();
            Marca m = new Marca();
            m.id = "TBIM1";
            assertTrue(m.get());
            assertEquals("Marca tbi", m.txt);
            int row = rowOf(f, "TBIM1");
            assertEquals("Marca tbi", f.model.getValueAt(row, 0));
            // A successful save hides the data panel again.
            assertFalse(f.dataPanel.isVisible());

            f.table.setRowSelectionInterval(row, row);
            // Selecting the row loads it into the panel with the code locked, so only the
            // description can change.
            assertEquals("Marca tbi", f.txTxt.getText());
            assertFalse(f.txCod.isEnabled());
            f.txTxt.setText("Marca tbi 2");
            f.bUpd.doClick();
            assertTrue(m.get());
            assertEquals("Marca tbi 2", m.txt);
            assertEquals("Marca tbi 2", f.model.getValueAt(rowOf(f, "TBIM1"), 0));

            // The row is looked up again instead of reusing the earlier index.
            row = rowOf(f, "TBIM1");
            f.table.setRowSelectionInterval(row, row);
            Gui.answer = true;
            f.bDel.doClick();
            assertFalse(m.get());
            assertEquals(-1, rowOf(f, "TBIM1"));
        });
    }

    @Test
    void blankCodeAndRepeatedCodeAreRefused() {
        start();
        Gui.edt(() -> {
            BoxTaller box = new BoxTaller();
            box.tab.setSelectedIndex(0);
            FormCategoria f = (FormCategoria) box.tab.getSelectedComponent();

            f.bNew.doClick();
            // A code of only spaces counts as blank. It is refused, the panel stays open and
            // nothing is stored.
            f.txCod.setText("  ");
            f.txTxt.setText("Sin codigo tbi");
            f.bUpd.doClick();
            assertEquals("Se requiere código", Gui.lastMessage());
            assertTrue(f.dataPanel.isVisible());
            assertFalse(new Categoria().get(" txt='Sin codigo tbi' "));

            f.txCod.setText("TBIC1");
            // Saving the same panel with a real code stores TBIC1 with the first description.
            f.bUpd.doClick();
            f.bNew.doClick();
            f.txCod.setText("TBIC1");
            f.txTxt.setText("Otra tbi");
            f.bUpd.doClick();
            // A second record under TBIC1 is refused, and the stored description stays as it was.
            assertEquals("Este registro ya existe", Gui.lastMessage());
            Categoria c = new Categoria();
            c.id = "TBIC1";
            assertTrue(c.get());
            assertEquals("Sin codigo tbi", c.txt);
        });
    }

    @Test
    void aNewCodeRefusedForItsDescriptionIsStillNewWhenSavedAgain() {
        start();
        Gui.edt(() -> {
            BoxRecambios box = new BoxRecambios();
            box.tab.setSelectedIndex(1);
            FormMarca f = (FormMarca) box.tab.getSelectedComponent();
            Marca m = new Marca();
            m.id = "TBIM3";
            m.txt = "Marca guardada tbi";
            // Stored directly, so the screen's new record collides with it.
            assertTrue(m.putNew());

            f.bNew.doClick();
            f.txCod.setText("TBIM3");
            f.bUpd.doClick();
            // The first refusal is for the blank description. Saving the same panel again is still
            // treated as new, so it hits the duplicate code instead of overwriting the stored
            // brand.
            assertEquals("Se requiere descripción", Gui.lastMessage());
            f.txTxt.setText("Otra marca tbi");
            f.bUpd.doClick();
            assertEquals("Este registro ya existe", Gui.lastMessage());
            assertTrue(m.get());
            assertEquals("Marca guardada tbi", m.txt);
        });
    }
}
