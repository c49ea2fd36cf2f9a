package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import mauto.Gui;
import mauto.bo.BizObjekt;
import mauto.bo.Omision;
import mauto.ui.Boxes;

/**
 * The code and description tables of the "Base datos" box, which all take the BasicFormTable
 * path: open the tab as the menu does, add, edit and delete a row through the screen's buttons.
 */
class CodeTextTablesTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog): the workshop defaults
    }

    /** The description stored under that code, read back from the database; null if none. */
    static String stored(BizObjekt bo, String code) {
        // The value is read through the same business object as the screen uses, so the check sees
        // the database and not the screen.
        for (Object o : bo.getList(bo.listExpr())) {
            if (code.equals(((BizObjekt) o).listKey())) {
                return ((BizObjekt) o).listText();
            }
        }
        return null;
    }

    /** Selects the row of that code in the screen's list, as a click on it does. */
    static void select(BasicFormTable f, String code) {
        Gui.edt(() -> {
            for (int r = 0; r < f.table.getRowCount(); r++) {
                // Column 1 holds the code in these tables.
                if (code.equals(f.table.getValueAt(r, 1))) {
                    // Selecting a row that is already selected fires no selection change. Clearing
                    // first makes the form reload the row.
                    f.table.clearSelection();
                    f.table.setRowSelectionInterval(r, r);
                    return;
                }
            }
            throw new AssertionError(code + " not listed");
        });
    }

    @ParameterizedTest(name = "Box.setTab({0},{1}) {2}")
    @CsvSource({
        "0, 3, client families",
        "0, 4, incidences",
        "1, 0, categories",
        "1, 3, receptionists",
        "1, 4, sections",
        "2, 0, warehouses",
        "2, 1, brands",
        "2, 2, article families",
        "2, 4, supplier families",
        "3, 0, effect types",
    })
    void addEditAndDeleteARow(int tab, int sub, String what) {
        Gui.edt(() -> addEditAndDelete(tab, sub, what));
    }

    private void addEditAndDelete(int tab, int sub, String what) {
        BasicFormTable f = (BasicFormTable) Boxes.open(tab, sub);
        // One code per tab and sub-tab, e.g. tab 2, sub 4 gives "TD24", so the parameterized cases
        // do not collide.
        String code = "TD" + tab + sub;
        JTextField cod = Gui.field(f, "txCod");
        JTextField txt = Gui.field(f, "txTxt");

        f.bNew.doClick();
        assertTrue(cod.isEnabled());
        cod.setText(code);
        txt.setText("Alta " + what);
        f.bUpd.doClick();
        assertEquals("Alta " + what, stored(f.bo, code));

        select(f, code);
        // The code of a stored row cannot be edited; only a new row enables it.
        assertFalse(cod.isEnabled());
        assertEquals("Alta " + what, txt.getText());
        txt.setText("Cambio " + what);
        f.bUpd.doClick();
        assertEquals("Cambio " + what, stored(f.bo, code));

        select(f, code);
        // This answers the delete confirmation with yes.
        Gui.answer = true;
        f.bDel.doClick();
        assertNull(stored(f.bo, code));
    }
}
