/*
 * Drives four screens of the database box on the event thread and checks each save with direct
 * SQL. The screens are operations, including compound ones and their components, operators with
 * their category and tools, tools assigned to an operator, and accounting groups with their sales
 * accounts. Each test opens its screen with Boxes.open and works only through its buttons and
 * fields. db creates the fresh database once for the class.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Categoria;
import mauto.bo.Omision;
import mauto.bo.Operario;
import mauto.bo.Seccion;
import mauto.server.Server;
import mauto.ui.Boxes;

/**
 * The Taller tab of the "Base datos" box: operations (Box.setTab(1,5)), operators (1,1), tools
 * (1,2) and accounting groups (1,6).
 */
class TallerScreensTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
    }

    /** The operation screen of the box on a new operation, as its Añadir button leaves it. */
    static FormOperacionSearch newOperation() {
        FormOperacionSearch s = (FormOperacionSearch) Boxes.open(1, 5);
        // Page 3 is the edit page a search leaves open, as the first test checks; bBuscar goes
        // back to the query page, where bAdd is.
        if (s.page == 3) {
            s.editPanel.bBuscar.doClick();
        }
        s.queryPanel.bAdd.doClick();
        // isAlta is true for a new record and false once a stored one is loaded, as the later
        // checks show.
        assertTrue(s.editPanel.isAlta);
        return s;
    }

    @Test
    void addFindEditAndDeleteAnOperation() {
        Seccion sec = new Seccion();
        sec.id = "TDM";
        sec.txt = "TD mecánica";
        sec.put();
        Gui.edt(() -> {
            FormOperacionSearch s = newOperation();
            FormOperacion f = s.editPanel;
            Gui.type(f.txCod, "TDOP1");
            f.txTxt.set("TD cambio de aceite");
            f.txBar.set(0.5);
            f.txPre.set(20.0);
            // The assert checks that setKey found TDM, stored before the event-thread block.
            assertTrue(f.kbSeccion.setKey("TDM"));
            f.bOk.doClick();
            assertArrayEquals(new String[] {"TD cambio de aceite", "TDM"},
                    Server.getRekord("select txt, sec from ope where ope='TDOP1'"));

            f.bBuscar.doClick();
            s.queryPanel.txNom.setText("cambio de aceite");
            // Searching by part of the name finds the single match and opens it on page 3 for
            // editing, with isAlta false.
            s.queryPanel.bDoSearch.doClick();
            assertEquals(3, s.page);
            assertFalse(f.isAlta);
            assertEquals("TDOP1", f.txCod.get());
            assertEquals(0.5, f.txBar.get());
            f.txPre.set(25.0);
            f.bOk.doClick();
            // The second OK on a loaded record updates it: the price goes from 20 to 25 in the prc
            // column.
            assertEquals(25.0, Double.parseDouble(Server.getRekord("select prc from ope where ope='TDOP1'")[0]));

            f.bBuscar.doClick();
            s.queryPanel.txCod.setText("TDOP1");
            s.queryPanel.bDoSearch.doClick();
            // Set before bDel, which needs this answer to go ahead, as the null row checked next
            // shows.
            Gui.answer = true;
            f.bDel.doClick();
            assertNull(Server.getRekord("select ope from ope where ope='TDOP1'"));
        });
    }

    @Test
    void aCompoundOperationKeepsItsComponentsWhileCompound() {
        Gui.edt(() -> {
            FormOperacionSearch s = newOperation();
            FormOperacion f = s.editPanel;
            Gui.type(f.txCod, "TDOP2");
            f.txTxt.set("TD filtro");
            f.txBar.set(0.2);
            f.bOk.doClick();

            s.queryPanel.bAdd.doClick();
            Gui.type(f.txCod, "TDKIT");
            f.txTxt.set("TD revisión");
            // Ticking chMulti makes the operation compound and shows the component panel.
            f.chMulti.doClick();
            assertTrue(f.pComp.isVisible());
            f.entryOpe.setText("TDOP2");
            f.bAddOpe.doClick();
            assertEquals(1, f.table.getRowCount());
            assertEquals("TDOP2", f.table.getValueAt(0, 1));
            assertEquals("TD filtro", f.table.getValueAt(0, 2));
            f.bOk.doClick();
            // The component is stored as an opc row of type O whose quantity, 0.2, is the bar
            // value set for TDOP2 above.
            assertEquals("0.2", Server.getRekord("select can from opc where ope='TDKIT' and typ='O' and kei='TDOP2'")[0]);

            // a compound operation is no component of another
            s.queryPanel.bAdd.doClick();
            Gui.type(f.txCod, "TDKIT2");
            f.chMulti.doClick();
            f.entryOpe.setText("TDKIT");
            f.bAddOpe.doClick();
            assertEquals("El componente no puede ser una operación compuesta", Gui.lastMessage());
            // Leaves the rejected TDKIT2 unsaved and returns to the query page.
            f.bBuscar.doClick();

            // no longer compound: its components go
            s.queryPanel.txCod.setText("TDKIT");
            s.queryPanel.bDoSearch.doClick();
            assertEquals(1, f.table.getRowCount());
            // Unticking and saving removes the components, so no opc row of TDKIT remains.
            f.chMulti.doClick();
            f.bOk.doClick();
            assertNull(Server.getRekord("select can from opc where ope='TDKIT'"));
        });
    }

    @Test
    void anOperatorWithItsCategoryAndTools() {
        Categoria cat = new Categoria();
        cat.id = "TDO";
        cat.txt = "TD oficial";
        cat.put();
        Gui.edt(() -> {
            FormOperario f = (FormOperario) Boxes.open(1, 1);
            f.bNew.doClick();
            // bPct is hidden for a new operator and shows once a stored one is selected, as
            // checked after the select below.
            assertFalse(f.bPct.isVisible());
            f.txCod.setText("TDJ");
            f.txTxt.setText("TD Juan");
            f.kbCat.bLoad.doClick(); // the category was added after the box was built
            assertTrue(f.kbCat.setKey("TDO"));
            f.bUpd.doClick();
            assertEquals("TDO", Server.getRekord("select cat from opr where opr='TDJ'")[0]);
            int row = -1;
            // Scans every row because the table can hold operators of other tests; the category
            // column shows the text, not the code.
            for (int r = 0; r < f.table.getRowCount(); r++) {
                if ("TDJ".equals(f.table.getValueAt(r, 1))) {
                    row = r;
                }
            }
            assertEquals("TD oficial", f.table.getValueAt(row, 2));

            // The tool is inserted directly with TDJ in its third column, so the dialog opened by
            // bPct lists it.
            Server.exek("insert into HER values('TDH', 'TD llave', 'TDJ')");
            CodeTextTablesTest.select(f, "TDJ");
            assertTrue(f.bPct.isVisible());
            // An array so the lambda can hand the value back.
            String[] listed = new String[1];
            Gui.when(FormOperarioHerDlg.class, d -> {
                listed[0] = (String) d.pnHerramientas.table.getValueAt(0, 1);
                // Closed with a window-closing event, the one the window's close button sends.
                d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            });
            f.bPct.doClick();
            assertEquals("TDH", listed[0]);
        });
    }

    @Test
    void aToolAssignedToAnOperator() {
        Operario opr = new Operario();
        opr.id = "TDP";
        opr.txt = "TD Pedro";
        opr.put();
        Gui.edt(() -> {
            FormHerramienta f = (FormHerramienta) Boxes.open(1, 2);
            f.bNew.doClick();
            f.txCod.setText("TDE");
            f.txTxt.setText("TD elevador");
            f.kbOpr.bLoad.doClick(); // the operator was added after the box was built
            assertTrue(f.kbOpr.setKey("TDP"));
            f.bUpd.doClick();
            assertArrayEquals(new String[] {"TD elevador", "TDP"},
                    Server.getRekord("select TXT, OPR from HER where HER='TDE'"));
            for (int r = 0; r < f.table.getRowCount(); r++) {
                if ("TDE".equals(f.table.getValueAt(r, 1))) {
                    // Selecting the row loads the tool into the form, so kbOpr shows its operator
                    // again.
                    f.table.setRowSelectionInterval(r, r);
                }
            }
            assertEquals("TDP", f.kbOpr.getKey());
            f.kbOpr.setKey("");
            f.bUpd.doClick();
            // Clearing the operator stores an empty string, not null, in OPR.
            assertEquals("", Server.getRekord("select OPR from HER where HER='TDE'")[0]);
        });
    }

    @Test
    void anAccountingGroupWithItsSalesAccounts() {
        Gui.edt(() -> {
            FormGrupoContable f = (FormGrupoContable) Boxes.open(1, 6);
            f.bNew.doClick();
            f.txCod.setText("TDG");
            f.txTxt.setText("TD mano de obra");
            f.entryCuentaC.setTextMay("705");
            f.entryCuentaC.setTextSub("00001");
            f.entryCuentaI.setTextMay("705");
            f.entryCuentaI.setTextSub("00009");
            f.bUpd.doClick();
            assertEquals("TD mano de obra", Server.getRekord("select TXT from GRC where GRC='TDG'")[0]);
            assertArrayEquals(new String[] {"705", "00001", "", "", "705", "00009"},
                    Server.getRekord("select CMAY, CSCT, GMAY, GSCT, IMAY, ISCT from grcv where grc='TDG' and fam=''"));
            CodeTextTablesTest.select(f, "TDG");
            // Selecting the group again reloads its accounts into the form from the stored row.
            assertEquals("00009", f.entryCuentaI.getTextSub());
        });
    }
}
