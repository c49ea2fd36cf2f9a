/*
 * Tests purchase orders of a supplier, built through the item dialog and then mailed or printed.
 * Shared setup logs in as administrator and stores basic data, warehouse "01" and two suppliers.
 * It also starts a GreenMail SMTP server on a free port and passes that port to the mail library
 * through a system property. Each test queues dialog handlers with Gui.when, then opens a new
 * order for its own supplier. It checks the COM header and COML line, plus either the received
 * mail or the licence notice.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import mauto.Gui;
import mauto.bo.Almacen;
import mauto.server.Server;
import mauto.ui.Mailer;
import mauto.ui.Props;

class FormPedidoCompraItemTest {

    /**
     * A dynamic port keeps the server from clashing with anything bound to a fixed one; it serves
     * both tests and is stopped once after all of them.
     */
    static GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    @BeforeAll
    static void start() {
        Start.asAdmin();
        Datos.basicos();
        Almacen alm = new Almacen();
        alm.id = "01";
        alm.txt = "Almacén central";
        alm.put();
        Datos.proveedor(9601, "Proveedor pedidos TE");
        Datos.proveedor(9602, "Proveedor cartas TE");
        smtp.start();
        // The mail server of the parameters, and its port for javax.mail (Mailer sends with the
        // system properties).
        Props.set("mailHost", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @AfterAll
    static void stop() {
        smtp.stop();
    }

    /** Adds a line of 3 units through "Añadir artículo" (FormPedidoCompraItem). */
    static void lineaDeTres() {
        Gui.when(FormPedidoCompraItem.class, i -> {
            i.txRef.set("TEREF1");
            i.txTxt.set("Filtro de aceite TE");
            i.txCan.set(3.0);
            i.bOk.doClick();
        });
    }

    /**
     * A new purchase order of a supplier (FormListaCompra's "Pedido" opens FormPedidoCompra):
     * "Añadir artículo" adds a line, "Enviar/Imprimir" with "Adjunto email" saves the order and
     * mails it with the order file and its layout through the SMTP host of the parameters, from
     * their sender address.
     */
    @Test
    void aPurchaseOrderGetsALineAndIsMailed() throws Exception {
        Props.set("mailAddr", "pedidos@taller-te.example");
        // Set inside the Mailer handler to true when clicking Enviar has already closed the mail
        // dialog; the Cancelar click after it only matters if the dialog stayed open.
        AtomicBoolean mailerClosedBySending = new AtomicBoolean();
        lineaDeTres();
        Gui.when(Mailer.class, m -> {
            Gui.click(m, "Enviar");
            mailerClosedBySending.set(!m.isShowing());
            Gui.click(m, "Cancelar");
        });
        // Steps run in this order: add a line, which opens the item dialog handled by lineaDeTres;
        // choose the file attachment; press Enviar/Imprimir, which leads to the Mailer handled
        // above; then hide the order form.
        Gui.when(FormPedidoCompra.class, d -> {
            d.bAdd.doClick();
            d.opFile.setSelected(true);
            d.bPrint.doClick();
            d.hide();
        });
        Gui.edt(() -> new FormPedidoCompra().doNewPedidoCompra(9601));

        // The order number given on save ties the COM header to its COML line and appears in the
        // mail subject and the attachment's name.
        String nPed = Server.getRekord("select NPED from COM where PRV=9601")[0];
        String[] lin = Server.getRekord("select TXT, CANTP, NPED from COML where PRV=9601");
        assertEquals("Filtro de aceite TE", lin[0]);
        assertEquals(3.0, Double.parseDouble(lin[1]), 0.001);
        assertEquals(nPed, lin[2]);
        // Gui.messages is shown on failure, so any message the program raised instead of sending
        // is visible.
        assertTrue(mailerClosedBySending.get(), String.valueOf(Gui.messages));
        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(1, got.length);
        assertEquals("compras9601@prv.example", got[0].getAllRecipients()[0].toString());
        assertEquals("pedidos@taller-te.example", got[0].getFrom()[0].toString());
        assertTrue(got[0].getSubject().contains(nPed), got[0].getSubject());
        // Part 1 is the order file, named P<supplier>-<order>.txt, for example P9601-1.txt for
        // order 1. It holds the line text. Part 2 is the layout file.
        MimeMultipart mp = (MimeMultipart) got[0].getContent();
        assertEquals("P9601-" + nPed + ".txt", mp.getBodyPart(1).getFileName());
        assertTrue(GreenMailUtil.getBody(mp.getBodyPart(1)).contains("Filtro de aceite TE"));
        assertEquals("DataFormat.htm", mp.getBodyPart(2).getFileName());
    }

    @Test
    void aPurchaseOrderSentAsALetterGoesToThePrinterWhichRefusesInDemoMode() {
        lineaDeTres();
        // Only messages added after this point are searched, so the licence notice must come from
        // printing this order.
        int before = Gui.messages.size();
        Gui.when(FormPedidoCompra.class, d -> {
            d.bAdd.doClick();
            d.opPrint.setSelected(true);
            d.bPrint.doClick();
            d.hide();
        });
        Gui.edt(() -> new FormPedidoCompra().doNewPedidoCompra(9602));
        // TENV "P" records the order as sent by letter. The line still gets an order number
        // (NPED>0) even though the printer refuses.
        assertEquals("P", Server.getRekord("select TENV from COM where PRV=9602")[0]);
        assertEquals("1", Server.getRekord("select count(*) from COML where PRV=9602 and NPED>0")[0]);
        assertTrue(Gui.messages.subList(before, Gui.messages.size())
                .contains("La licencia es inválida o ha expirado"), String.valueOf(Gui.messages));
    }
}
