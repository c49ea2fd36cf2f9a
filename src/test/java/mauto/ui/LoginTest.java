/*
 * With a fresh database, drives the Login dialog: a wrong password leaves the dialog showing and
 * adds exactly one message, and the right password closes it and sets login.user.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import mauto.Gui;

class LoginTest {

    @Test
    void readmeUserGetsInAndWrongPasswordIsRefused() {
        Gui.freshDb();
        Login login = Gui.edtValue(Login::new);
        // Counting first lets the final checks ignore messages left by earlier tests.
        int before = Gui.messages.size();
        Gui.when(Login.class, d -> {
            d.txUsr.setText("admin");
            d.txPass.setText("wrong");
            d.bOk.doClick();
            assertTrue(d.isShowing());
            d.txPass.setText("admin");
            d.bOk.doClick();
        });
        Gui.edt(login::login);
        assertEquals("admin", login.user);
        assertEquals("Identificación incorrecta.", Gui.messages.get(before));
        assertEquals(before + 1, Gui.messages.size());
    }
}
