package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Omision;
import mauto.server.Server;

class FormGestionContadorTest {

    /**
     * Both tests open administration screens, so each starts as admin.
     */
    @BeforeEach
    void start() {
        Start.asAdmin();
    }

    /** The "Contador" button of a row opens its value on a mouse click, as a user presses it. */
    static void clickCounter(JButton b) {
        // doClick sends only an action event. This posts the mouse click itself, which is what the
        // row button answers.
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                5, 5, 1, false));
    }

    /**
     * Counters (Aplicación > Contadores, opened behind the demo check): the supplier-invoice
     * counter of this year set to 41 (the last number given) makes the next supplier invoice
     * entered number 42.
     */
    @Test
    void aCounterSetToAValueNumbersTheNextDocument() {
        Datos.basicos();
        Datos.proveedor(9102, "Talleres TE");
        Gui.when(FormContadorValue.class, v -> {
            v.txValue.setText("41");
            v.bOk.doClick();
        });
        Gui.when(FormGestionContador.class, d -> {
            // The check of contadorFacP below holds only if row 10 is that counter.
            clickCounter(d.defs[10].bEdit);
            d.bOk.doClick();
        });
        assertTrue(Gui.edtValue(() -> new FormGestionContador().doEdit()));
        String knt = Omision.contadorFacP(new Date());
        assertEquals("41", Server.getRekord("select VAL from KNT where KNT='" + knt + "'")[0]);

        FormGestionPagos gp = Gui.edtValue(FormGestionPagos::new);
        Gui.edt(() -> gp.doFP(0));
        // 41 is taken as the last number given, so the next invoice entered is number 42.
        assertEquals(42, FormFacturaProvLinTest.cabecera(gp, 9102, "TE-C41", 10.0));
        Gui.edt(gp::dispose);
    }

    @Test
    void anEmptyPrefixIsRefusedAndNothingIsStored() {
        Gui.when(FormGestionContador.class, d -> {
            // An empty prefix for row 0. The refusal message names "Facturas".
            d.defs[0].txId.setText("");
            d.bOk.doClick();
            // Cancel closes the dialog after the refusal, so that doEdit returns.
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormGestionContador().doEdit());
        assertTrue(Gui.lastMessage().contains("Facturas"), Gui.lastMessage());
        // The prefix stored in OMI is still "F".
        assertEquals("F", Server.getRekord("select KFAC from OMI")[0]);
    }
}
