/*
 * Opens the appointment board and adds an appointment by clicking a cell and filling in the
 * dialog. It then moves the appointment the way a drop would, handing the source cell's
 * transferable string to the target cell and clearing the source. The stored Cita and the cells'
 * dok ids are checked after each step.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cita;

/** The appointment board (Taller > Planing): an appointment added, dragged to another hour, stored. */
class PlaningTest {

    @Test
    void citaAnadidaYArrastradaAOtraHoraQuedaGrabada() throws Exception {
        TallerOr.mainFrame();
        Planing p = Gui.edtValue(Planing::new);
        SwingUtilities.invokeAndWait(p::shou);

        // A click on Wednesday 10:00 (slot 5) opens a new appointment there, of two slots.
        Gui.when(Planing.FichaCita.class, d -> {
            d.panel.txNom.set("TGH CITA");
            d.panel.txMat.set("TGH0401");
            d.panel.txAsu.setText("Revisión");
            d.panel.cbHasta.setSelectedIndex(6);
            d.bOk.doClick();
        });
        // celdas is indexed by day, then by slot minus one: [2][4] is Wednesday slot 5, and [3][8]
        // below is Thursday slot 9.
        PlaningCell origen = p.celdas[2][4];
        SwingUtilities.invokeAndWait(() -> origen.dispatchEvent(
                new MouseEvent(origen, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        Cita c = new Cita();
        assertTrue(c.get("txmat='TGH0401'"));
        assertEquals(5, c.planHora);
        assertEquals(2, c.planDuracion);
        assertEquals(fmt(p.fecha(2)), fmt(c.planFecha));

        // Dragged onto Thursday 12:00 (slot 9): what the drop hands the target, the source clears.
        PlaningCell destino = p.celdas[3][8];
        String t = (String) origen.getTransferable().getTransferData(DataFlavor.stringFlavor);
        SwingUtilities.invokeAndWait(() -> {
            destino.set(t);
            origen.klearDragged();
        });
        // An empty task flushes the events the drop queued before the database is read.
        SwingUtilities.invokeAndWait(() -> { });

        c.get("txmat='TGH0401'");
        assertEquals(9, c.planHora);
        assertEquals(2, c.planDuracion);
        assertEquals(fmt(p.fecha(3)), fmt(c.planFecha));
        // The appointment spans slots 9 and 10, so index 9, its second slot, holds its id, while
        // the old cell holds 0.
        assertEquals(c.id, p.celdas[3][9].dok);
        assertEquals(0, p.celdas[2][4].dok);
        Gui.edt(() -> p.dispose());
    }

    /**
     * Compares dates by day only.
     */
    private static String fmt(java.util.Date d) {
        return new SimpleDateFormat("yyyyMMdd").format(d);
    }
}
