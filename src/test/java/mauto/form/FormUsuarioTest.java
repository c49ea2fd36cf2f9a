/*
 * Tests the users screen and the login dialog. One test adds a level-0 user, logs in as that user
 * and checks that the users screen is then refused. The other enters a wrong password, checks that
 * the dialog stays open with its message, and retries with the right one. Every test starts and
 * ends logged in as administrator, so a changed user does not carry into other tests.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.server.Server;
import mauto.ui.App;
import mauto.ui.Login;

class FormUsuarioTest {

    @BeforeEach
    void start() {
        Start.asAdmin();
    }

    @AfterEach
    void backToAdmin() {
        Start.asAdmin();
    }

    /** Users (Aplicación > Usuarios, opened behind the demo check) adds a receptionist. */
    @Test
    void anAddedUserLogsInAndIsRefusedAnAdministratorScreen() {
        Gui.when(FormUsuario.class, d -> {
            d.panel.bNew.doClick();
            d.panel.txCod.setText("teRecep");
            d.panel.txPass.setText("tePw");
            d.panel.txTxt.setText("Recepción TE");
            // Level key "0" is stored as LVL 0 in ZUS, which the administrator-only screen turns
            // away below.
            d.panel.kbLevel.setKey("0");
            d.panel.bUpd.doClick();
            d.hide();
        });
        assertTrue(Gui.edtValue(() -> new FormUsuario().doEdit()));
        assertEquals("0", Server.getRekord("select LVL from ZUS where ZUS='teRecep'")[0]);

        Login login = Gui.edtValue(Login::new);
        Gui.when(Login.class, l -> {
            // The first text field is taken as the user name. The password field is looked up by
            // its own type, so its text goes to the right box.
            List<JTextField> fields = Gui.findAll(l, JTextField.class);
            fields.get(0).setText("teRecep");
            Gui.find(l, JPasswordField.class).setText("tePw");
            Gui.click(l, "Ok");
        });
        // login shows the dialog, and the handler queued above fills it and presses Ok.
        Gui.edt(login::login);
        // As App does after the login dialog closes.
        App.user.id = login.user;
        assertTrue(App.user.get());

        // doEdit returns false for this user, and the last message names the Administrador level
        // it requires.
        assertFalse(Gui.edtValue(() -> new FormUsuario().doEdit()));
        assertTrue(Gui.lastMessage().contains("Administrador"), Gui.lastMessage());
        assertTrue(App.userLevel(0));
    }

    @Test
    void aWrongPasswordIsRefusedAndTheLoginStaysOpen() {
        AtomicBoolean openAfterWrong = new AtomicBoolean();
        Login login = Gui.edtValue(Login::new);
        Gui.when(Login.class, l -> {
            Gui.findAll(l, JTextField.class).get(0).setText("admin");
            Gui.find(l, JPasswordField.class).setText("admn");
            Gui.click(l, "Ok");
            // Read right after the wrong attempt, before the retry with the right password can
            // close the dialog.
            openAfterWrong.set(l.isShowing());
            Gui.find(l, JPasswordField.class).setText("admin");
            Gui.click(l, "Ok");
        });
        Gui.edt(login::login);
        assertTrue(openAfterWrong.get());
        assertTrue(Gui.messages.contains("Identificaci\u00F3n incorrecta."));
        // The retry was accepted, so login.user holds the name that was typed.
        assertEquals("admin", login.user);
    }
}
