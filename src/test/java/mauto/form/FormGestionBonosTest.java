/*
 * Checks that voucher points follow the net amounts of the lines that carry each voucher.
 * puntosPorEuro stores the points-per-euro rate, and orAbierta builds an open OR with its header
 * and one line tied to a voucher. The tests either close such an OR or call doPuntos directly,
 * then read BON and CLI. The rate is a stored setting shared by both tests, and the second test
 * puts it back to 1 at its end.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Bono;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.UImputaciones;
import mauto.server.Server;

class FormGestionBonosTest {

    @BeforeAll
    static void start() {
        Start.asAdmin();
        Datos.basicos();
    }

    /** The points given per euro (Observaciones "BON", which FormOrCierre creates as 1). */
    static void puntosPorEuro(String n) {
        Observaciones obs = new Observaciones();
        obs.type = "BON";
        obs.key = "BON";
        obs.loc = "_";
        // Reading before writing keeps the record's other fields as stored, so only txt changes.
        obs.get();
        obs.txt = n;
        obs.put();
    }

    /** "Aceptar" of the voucher list answers a mouse click (a Ctrl-click deletes). */
    static void accept(JButton b) {
        b.doClick();
    }

    /** An open OR of the client with one line of the voucher, of net amount neto. */
    static Documento orAbierta(long cliente, String bono, double neto) {
        Documento dok = new Documento();
        dok.tDok = "O";
        dok.kDok = Omision.contadorOr(new Date());
        dok.nDok = dok.next(dok.kDok);
        dok.fecha = new Date();
        dok.idCliente = cliente;
        dok.nombre = "Cliente bonos TE";
        dok.idFormaPago = Datos.FPAGO;
        dok.idImpuesto = Datos.IVA;
        assertTrue(dok.put());
        // The OR header mirrors the document's id, series and number and opens on its date.
        OrCabecera or = new OrCabecera();
        or.id = dok.id;
        or.tDok = dok.tDok;
        or.kDok = dok.kDok;
        or.nDok = dok.nDok;
        or.fApertura = dok.fecha;
        assertTrue(or.put());
        DocLinea lin = new DocLinea();
        lin.id = dok.id;
        lin.tipo = "O";
        lin.txt = "Cambio de aceite";
        lin.cantidad = 1;
        lin.precio = neto;
        lin.iNeto = neto;
        // idBono ties this line to voucher bono.
        lin.imputacion = "C1";
        lin.idBono = bono;
        lin.fecha = dok.fecha;
        assertTrue(lin.putNew());
        return dok;
    }

    /**
     * Vouchers (Aplicación > Control de Bonos, opened behind the demo check) adds one of credit
     * 100; closing an OR of the client whose line carries it (FormOr's "Cerrar" opens FormOrCierre)
     * adds the line's points, one per euro, to the voucher and to the client.
     */
    @Test
    void aVouchersPointsGrowWhenAnOrOfTheClientIsClosed() {
        Gui.when(FormBonoDialog.class, d -> {
            d.formBono.bNew.doClick();
            d.formBono.txCod.setText("TEB1");
            d.formBono.txTxt.setText("Bono lavado TE");
            d.formBono.txPto.set(100);
            accept(d.formBono.bUpd);
            d.hide();
        });
        // doEdit must return true after the callback accepts, and the voucher is stored with TOT
        // 100 from txPto.
        assertTrue(Gui.edtValue(() -> new FormBonoDialog().doEdit()));
        assertEquals("100", Server.getRekord("select TOT from BON where ID='TEB1'")[0]);

        puntosPorEuro("1");
        Datos.cliente(9201, "Cliente bonos TE");
        Documento dok = orAbierta(9201, "TEB1", 30.0);
        OrCabecera or = new OrCabecera();
        or.id = dok.id;
        or.get();
        // The reopened-document record gives doCierre the OR and its client.
        DocumentoReabierto docrbto = new DocumentoReabierto();
        docrbto.id = dok.id;
        docrbto.cli = dok.idCliente;
        // Both dialogs that the closing opens are accepted as soon as they appear.
        Gui.when(FormGestionBonos.class, g -> g.bOk.doClick());
        Gui.when(FormOrCierre.class, c -> c.bOk.doClick());
        Gui.edt(() -> new FormOrCierre().doCierre(dok, docrbto, or, new UImputaciones()));

        // 30 of net at one point per euro gives 30 points, both on the voucher and on the client.
        assertEquals("30", Server.getRekord("select PTO from BON where ID='TEB1'")[0],
                String.valueOf(Gui.messages));
        assertEquals(30, Integer.parseInt(Server.getRekord("select PTO from CLI where CLI=9201")[0]));
        // The closing date must no longer start with 1970, which shows it was set.
        assertTrue(!Server.getRekord("select C1CIE from ORC where ID=" + dok.id)[0]
                .startsWith("1970"), "the OR is closed");
    }

    @Test
    void eachVoucherGetsThePointsOfItsOwnLinesAndIsMarkedWhenItsCreditIsReached() {
        puntosPorEuro("2");
        Bono b = new Bono();
        b.id = "TEB2";
        b.txt = "Bono neumáticos TE";
        b.total = 50;
        b.puntos = 40;
        b.put();
        Datos.cliente(9202, "Cliente bonos 2 TE");
        ArrayList lineas = new ArrayList();
        // TEB2 with 12.4, a line without a voucher of 100, and TEB2 again with 0.3.
        lineas.add(linea("TEB2", 12.4));
        lineas.add(linea("", 100.0));
        lineas.add(linea("TEB2", 0.3));
        FormGestionBonos g = Gui.edtValue(FormGestionBonos::new);
        Gui.when(FormGestionBonos.class, d -> d.bOk.doClick());
        Gui.edt(() -> g.doPuntos(9202, 26, lineas));

        b.get();
        // The voucher goes from 40 to 66, so its own lines add 26. At 2 per euro, 12.4 and 0.3
        // give 24.8 and 0.6, and the line of 100 without a voucher adds nothing to it.
        assertEquals(66, b.puntos);
        // The client gets exactly the 26 passed to doPuntos.
        assertEquals("26", Server.getRekord("select PTO from CLI where CLI=9202")[0]);
        assertTrue(g.txResumen.getText().contains("TEB2"), g.txResumen.getText());
        // 66 exceeds the total of 50, so the summary marks the voucher's credit as reached.
        assertTrue(g.txResumen.getText().contains("Crédito alcanzado"), g.txResumen.getText());
        // Puts the rate back so later tests see one point per euro.
        puntosPorEuro("1");
    }

    private static DocLinea linea(String bono, double neto) {
        DocLinea l = new DocLinea();
        l.idBono = bono;
        l.iNeto = neto;
        return l;
    }
}
