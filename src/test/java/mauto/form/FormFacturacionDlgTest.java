/*
 * Checks the invoicing run. albaran stores type A delivery notes, each with one net line. The
 * dialog callback searches, rejects every listed note of another client and confirms. The test
 * then reads FAC, DOK, DOKL and EFE to see one grouped invoice. The client is set to grouped
 * invoicing before its notes are stored, and messages are compared only from the run onward.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Omision;
import mauto.server.Server;

class FormFacturacionDlgTest {

    @BeforeAll
    static void start() {
        Start.asAdmin();
        Datos.basicos();
    }

    /** A delivery note of the client not yet invoiced, with one line of net amount neto. */
    static Documento albaran(long cliente, double neto) {
        Documento dok = new Documento();
        dok.tDok = "A";
        dok.fecha = new Date();
        // The series comes from this date's delivery-note counter, and nDok is the next number in
        // it.
        dok.kDok = Omision.contadorAlb(dok.fecha);
        dok.nDok = dok.next(dok.kDok);
        dok.idCliente = cliente;
        dok.nombre = "Cliente agrupado TE";
        dok.idFormaPago = Datos.FPAGO;
        dok.idImpuesto = Datos.IVA;
        dok.pIVA = 21;
        assertTrue(dok.put());
        DocLinea lin = new DocLinea();
        // The line takes the document's id only after put has run.
        lin.id = dok.id;
        lin.tipo = "R";
        lin.txt = "Recambio";
        lin.cantidad = 1;
        lin.precio = neto;
        lin.iNeto = neto;
        lin.fecha = dok.fecha;
        lin.idImpuesto = Datos.IVA;
        lin.pIVA = 21;
        assertTrue(lin.putNew());
        return dok;
    }

    /**
     * Administración > Emisión de facturas: the search lists the delivery notes pending, and
     * "Facturar" turns the two of a client who invoices grouped into one invoice with its effect;
     * its printout reaches the printer, which refuses in demo mode.
     */
    @Test
    void theInvoicingRunGroupsTwoDeliveryNotesOfAClientIntoOneInvoice() {
        Cliente cli = Datos.cliente(9301, "Cliente agrupado TE");
        cli.agr = true;
        cli.put();
        Documento a1 = albaran(9301, 100.0);
        Documento a2 = albaran(9301, 50.0);
        // Counts the messages so far, so the last check looks only at messages from this run.
        int before = Gui.messages.size();

        Gui.when(FormFacturacionDlg.class, d -> {
            d.bSearch.doClick();
            FormFacturacionSelect sel = d.selectPanel;
            // Notes of other clients that remain in the database are rejected, so only the two
            // notes of 9301 are invoiced.
            for (int i = 0; i < sel.lista.size(); i++) {
                sel.isRejekted[i] = ((Documento) sel.lista.get(i)).idCliente != 9301;
            }
            sel.bOk.doClick();
            d.hide();
        });
        Gui.edt(() -> new FormFacturacionDlg().doFacturacion());

        String[] f = Server.getRekord("select KFAC, NFAC, AGR, IBAS, IIVA, ITOT from FAC where CLI=9301");
        assertNotNull(f, String.valueOf(Gui.messages));
        assertEquals("1", Server.getRekord("select count(*) from FAC where CLI=9301")[0]);
        assertEquals(Omision.contadorFac(new Date(), "", false), f[0]);
        assertEquals("S", f[2]);
        // 150 is 100 + 50 of bases. At 21 % that gives 31.5 of VAT, for a total of 181.5.
        assertEquals(150.0, Double.parseDouble(f[3]), 0.001);
        assertEquals(31.5, Double.parseDouble(f[4]), 0.001);
        assertEquals(181.5, Double.parseDouble(f[5]), 0.001);
        for (Documento a : new Documento[] {a1, a2}) {
            // Both notes are marked invoiced, and their lines carry the new invoice number.
            assertEquals("S", Server.getRekord("select FAC from DOK where ID=" + a.id)[0]);
            assertEquals(f[1], Server.getRekord("select NFAC from DOKL where ID=" + a.id)[0]);
        }
        // The invoice's effects must add up to its total.
        assertEquals(181.5, Double.parseDouble(Server.getRekord("select sum(ITOT) from EFE where KFAC='"
                + f[0] + "' and NFAC=" + f[1])[0]), 0.001);
        // Only the messages after before are searched, so a license message left by an earlier
        // test cannot satisfy the check.
        assertTrue(Gui.messages.subList(before, Gui.messages.size())
                .contains("La licencia es inválida o ha expirado"), String.valueOf(Gui.messages));
    }
}
