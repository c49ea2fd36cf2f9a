/*
 * Writes a bar definition as a Properties file under the application root, loads it into a
 * KustomBar on the event thread, and checks the title, the visibility and the buttons built from
 * the numbered entries. Clicking the first button runs an internal command: its shopping-list
 * dialog is caught and hidden, and after that the bar is hidden. Clicking the second button runs a
 * shell command, whose only visible effect is a marker file.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.form.SelectorListaCompra;
import mauto.form.TallerOr;

/** The custom toolbar (Personal): a KustomBar loaded from its .bar file, and its buttons. */
class KustomBarTest {

    @Test
    void aCustomButtonRunsItsAction() throws Exception {
        TallerOr.mainFrame(); // internal buttons hand their command to the main window
        File done = new File("temp/tk-kustom.done").getAbsoluteFile();
        // Removes any marker left by an earlier run, so only this run's command can make the final
        // check pass.
        done.delete();
        Properties p = new Properties();
        p.setProperty("title", "Barra TK");
        p.setProperty("visible", "true");
        p.setProperty("1", "I;MATLST;tk.gif;Compra;Lista de la compra"); // an internal command
        p.setProperty("2", "S;touch " + done.getPath() + ";tk.gif;Marca;Marca TK"); // a system command
        try (FileOutputStream out = new FileOutputStream(App.getRootPath() + "tkbar.bar")) {
            p.store(out, null);
        }
        KustomBar bar = Gui.edtValue(() -> new KustomBar(true));
        Gui.edt(() -> bar.load("tkbar"));
        assertEquals("Barra TK", bar.getTitle());
        assertTrue(bar.isVisible());
        List<KustomButton> b = new java.util.ArrayList<>();
        // The content pane holds only the buttons, in entry order, so index 0 is entry "1" and
        // index 1 is entry "2".
        for (java.awt.Component c : bar.getContentPane().getComponents()) {
            b.add((KustomButton) c);
        }
        assertEquals("Compra", b.get(0).getText());

        boolean[] opened = new boolean[1];
        Gui.when(SelectorListaCompra.class, s -> {
            opened[0] = true;
            s.hide();
        });
        Gui.edt(() -> b.get(0).doClick()); // opens the shopping list, as the menu does
        assertTrue(opened[0]);
        assertFalse(bar.isVisible(), "a bar made to close after its command hides");

        Gui.edt(() -> b.get(1).doClick());
        // The system command finishes outside the event thread, so the test polls up to 50 times
        // at 100 ms, about 5 seconds, for the marker.
        for (int i = 0; i < 50 && !done.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.exists(), "the system command ran");
    }
}
