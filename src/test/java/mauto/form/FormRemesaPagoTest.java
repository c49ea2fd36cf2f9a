/*
 * Tests the payment-remittance screen opened from the supplier invoice management form. Two
 * pending payment effects of supplier 9501 are stored and listed by supplier. They are given bank
 * TE3 and issued as a remittance. The EFP table, the accounting export file and the licence notice
 * are then checked.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.EfectoPago;
import mauto.server.Server;

class FormRemesaPagoTest {

    @BeforeAll
    static void start() {
        Start.asAdmin();
        Datos.basicos();
        Datos.proveedor(9501, "Proveedor previsión TE");
        Datos.banco("TE3", "Banco pagos TE");
    }

    /**
     * Stores one effect of series "TEP", sequence 1, dated and due today, for supplier 9501. Its
     * suffix "S-<num>" reappears in the accounting export; num 2 gives "TEP/2/1 / S-2". put() must
     * succeed.
     */
    static void efectoPago(long num, double importe) {
        EfectoPago e = new EfectoPago();
        e.kFac = "TEP";
        e.nFac = num;
        e.nSeq = 1;
        e.fecha = new Date();
        e.vto = new Date();
        e.idProveedor = 9501;
        e.nombre = "Proveedor previsión TE";
        e.suf = "S-" + num;
        e.idTipoEfecto = Datos.TIPO_EFECTO;
        e.may = "4000";
        e.sct = "9501";
        e.iTotal = importe;
        assertTrue(e.put());
    }

    /**
     * Administración > Gestión Facturas Prov > Gestión de Previsión Pagos (doFP(2)): the supplier's
     * pending effects are listed, "Asignar banco" gives them bank TE3 and "Emitir previsión" issues
     * the payment remittance of that bank: both effects get its number and are paid, and the
     * remittance is posted to the accounting export file; its listing is refused in demo mode.
     */
    @Test
    void aPaymentRemittanceMarksTheSupplierEffectsAndWritesItsFile() throws IOException {
        efectoPago(1, 300.0);
        efectoPago(2, 45.25);
        FormGestionPagos gp = Gui.edtValue(FormGestionPagos::new);
        Gui.edt(() -> gp.doFP(2));
        // The remittance screen is the one doFP(2) opened inside the management form, found by its
        // class.
        FormRemesaPago frp = Gui.find(gp, FormRemesaPago.class);
        Gui.edt(() -> {
            frp.entryProveedor.setText("9501");
            frp.chTipo.setSelected(true);
            // The bank filter is switched off and its key cleared, so both effects, which have no
            // bank yet, are listed.
            frp.chBan.setSelected(false);
            frp.kBan.setKey("");
            frp.bGo.doClick();
        });
        assertEquals(2, frp.listaEfectos.size());

        // The parameter dialog's handler is queued before the button that opens it is clicked.
        Gui.when(FormRemesaParamPago.class, p -> {
            p.kbBanco.setKey("TE3");
            p.bOk.doClick();
        });
        Gui.edt(() -> frp.bBanco.doClick());
        assertEquals("2", Server.getRekord("select count(*) from EFP where PRV=9501 and BAN='TE3'")[0]);

        // Marks where this step's messages begin, so the licence check below cannot match an
        // earlier notice.
        int before = Gui.messages.size();
        // Ok with the defaults issues the remittance for the bank assigned above.
        Gui.when(FormRemesaParamPago.class, p -> p.bOk.doClick());
        Gui.edt(() -> frp.bRemesa.doClick());
        // No row may have a remittance number other than 1, or a paid amount different from the
        // total. That proves both effects were numbered 1 and paid in full.
        assertEquals("0", Server.getRekord("select count(*) from EFP where PRV=9501 and"
                + " (NREM<>1 or IPAG<>ITOT)")[0], String.valueOf(Gui.messages));
        // Read as ISO-8859-1, the same charset the bank files are read in.
        String acct = new String(Files.readAllBytes(Paths.get("export/CSoftAcct.txt")),
                StandardCharsets.ISO_8859_1);
        assertTrue(acct.contains("TEP/2/1 / S-2"), acct);
        assertTrue(Gui.messages.subList(before, Gui.messages.size())
                .contains("La licencia es inválida o ha expirado"), String.valueOf(Gui.messages));
        // The management form is disposed on the event thread so it does not stay open for other
        // tests.
        Gui.edt(gp::dispose);
    }
}
