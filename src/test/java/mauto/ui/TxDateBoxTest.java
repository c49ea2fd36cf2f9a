/*
 * Shows a TxDateBox in a frame, sets it to 10 March 2026, and opens its calendar twice through
 * bFind: picking ">" then "21" sets 21 April, and Cancelar leaves that date unchanged.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import mauto.Gui;

class TxDateBoxTest {

    /**
     * m is 1-based here, while GregorianCalendar counts months from 0, hence m − 1.
     */
    static Date day(int y, int m, int d) {
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    @Test
    void calendarReturnsThePickedDayAndCancelKeepsTheDate() throws Exception {
        Gui.freshDb();
        TxDateBox box = Gui.edtValue(TxDateBox::new);
        JFrame w = Gui.edtValue(JFrame::new);
        Gui.edt(() -> {
            w.add(box);
            w.pack();
            w.setVisible(true);
        });
        // The frame is disposed in finally, so a failed check does not leave the window open.
        try {
            Gui.edt(() -> box.set(day(2026, 3, 10)));
            Gui.when(JCalendar.class, c -> {
                Gui.click(c, ">");
                Gui.click(c, "21");
            });
            Gui.edt(() -> {
                box.bFind.doClick();
                assertEquals(day(2026, 4, 21), box.get());
            });

            Gui.when(JCalendar.class, c -> Gui.click(c, "Cancelar"));
            Gui.edt(() -> {
                box.bFind.doClick();
                assertEquals(day(2026, 4, 21), box.get());
            });
        } finally {
            Gui.edt(w::dispose);
        }
    }
}
