/*
 * Tests the parameters dialog against mauto.properties. Changes are made inside the dialog, then
 * Ok or Cancel is pressed, and the file is read back from disk with stored(). Each test starts
 * logged in as administrator.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.ui.Props;

class FormParametrosTest {

    @BeforeEach
    void start() {
        Start.asAdmin();
    }

    /**
     * Loads the file afresh on every call, so it shows what was last written to disk, not what
     * Props holds in memory.
     */
    private static Properties stored() throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream("mauto.properties")) {
            p.load(in);
        }
        return p;
    }

    /** Parameters (Aplicación > Parámetros, opened behind the demo check): Ok stores them. */
    @Test
    void aChangedParameterIsStoredInMautoProperties() throws IOException {
        Gui.when(FormParametros.class, d -> {
            d.txMailHost.set("smtp.te.example");
            d.chAuditoria.setSelected(false);
            d.bOk.doClick();
        });
        assertTrue(Gui.edtValue(() -> new FormParametros().doEdit()));
        assertEquals("smtp.te.example", stored().getProperty("mailHost"));
        // An unchecked audit box is written as "0".
        assertEquals("0", stored().getProperty("auditoria"));
        assertEquals("smtp.te.example", Props.get("mailHost"));
        // Turns auditing back on in memory so later tests are not left without it.
        Props.set("auditoria", "1");
    }

    @Test
    void cancelKeepsTheStoredValue() throws IOException {
        // A known value is written to disk first, so the test can show that Cancel leaves both the
        // file and Props unchanged.
        Props.set("propiedad", "Talleres TE");
        Props.store();
        Gui.when(FormParametros.class, d -> {
            d.txPropiedad.set("Otro");
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormParametros().doEdit());
        assertEquals("Talleres TE", stored().getProperty("propiedad"));
        assertEquals("Talleres TE", Props.get("propiedad"));
    }
}
