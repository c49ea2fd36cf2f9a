/*
 * Runs App.main on the event thread with a handler already registered that fills in the Login
 * dialog as admin/admin and presses Ok. System.out is redirected to a UTF-8 buffer during the
 * start and restored in a finally block. The assertions then check that the printed text reports
 * the unread card, that the main frame shows and is the MainFrame instance, and that the logged-in
 * user is admin at level 2.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import mauto.Gui;

/** The start with the smart-card step: without a reader the card is not read and the start goes on. */
class AppMainTest {

    @Test
    void pasoDeLaTarjetaSinLectorYSigueHastaLaVentanaPrincipal() throws Exception {
        Gui.freshDb();
        Gui.answer = true;
        // The handler is registered before App.main runs, so it is in place when the Login dialog
        // appears during the start.
        Gui.when(Login.class, d -> {
            d.txUsr.setText("admin");
            d.txPass.setText("admin");
            d.bOk.doClick();
        });
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(salida, true, "UTF-8"));
        try {
            Gui.edt(() -> App.main(new String[0]));
        } finally {
            System.setOut(out);
        }

        // The whole captured output is passed as the failure message, so a failing run shows what
        // the start actually printed.
        assertTrue(salida.toString("UTF-8").contains("Tarjeta no leída: no card terminal available"), salida.toString("UTF-8"));
        assertTrue(App.frame.isShowing());
        assertSame(App.frame, MainFrame.getInstance());
        assertTrue(App.user.id.equals("admin") && App.user.level == 2);
    }
}
