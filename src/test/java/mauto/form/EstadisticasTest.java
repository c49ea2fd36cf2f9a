/*
 * Stores two clients, four invoices and three repair orders, each with one line charged to "C1".
 * It then runs the client and workshop statistics screens for August 2031 and reads the results
 * from PropsSort, where each row is a comma-separated value under a sortable key. Client rows are
 * keyed by "1", the client number padded to nine characters, and the year; the workshop total is
 * read from one fixed key. The client tests go through run, while the workshop tests drive their
 * own tab directly.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.ui.App;
import mauto.ui.EntryCliente;
import mauto.ui.PropsSort;

/** The statistics (Administración > Estadísticas). */
class EstadisticasTest {

    /**
     * Bounds of the period. The invoice on 1 September falls outside it; the order lines of 5, 6
     * and 7 August fall inside.
     */
    static final Date FROM = MarcajesTest.day(2031, 8, 1);
    static final Date TO = MarcajesTest.day(2031, 8, 31);

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        cliente(91701);
        cliente(91702);
        factura(91701, 1, MarcajesTest.day(2031, 8, 2), 100);
        factura(91701, 2, MarcajesTest.day(2031, 8, 20), 50);
        factura(91702, 3, MarcajesTest.day(2031, 8, 21), 70);
        factura(91701, 4, MarcajesTest.day(2031, 9, 1), 999); // after the period
        orden(91711, MarcajesTest.day(2031, 8, 5), "O", 80);
        orden(91712, MarcajesTest.day(2031, 8, 6), "O", 40);
        orden(91713, MarcajesTest.day(2031, 8, 7), "R", 500); // parts are not workshop time
    }

    /** A repair order of client 91701 with one line of that type charged to the client. */
    static void orden(long id, Date d, String tipo, double neto) {
        // Line and document share the same id, which is how the line belongs to this repair order.
        mauto.bo.Documento o = new mauto.bo.Documento();
        o.id = id;
        o.tDok = "O";
        o.kDok = "TKE";
        o.nDok = id;
        o.fecha = d;
        o.idCliente = 91701;
        assertTrue(o.put());
        DocLinea l = new DocLinea();
        l.id = id;
        l.idl = 1;
        l.tipo = tipo;
        l.idOperario = "TKO";
        l.imputacion = "C1";
        l.iNeto = neto;
        assertTrue(l.put());
    }

    static void cliente(long id) {
        Cliente c = new Cliente();
        c.id = id;
        c.nombre = "Cliente TK " + id;
        assertTrue(c.put());
    }

    /** An invoice of that client with one labour line charged to the client. */
    static void factura(long cli, long n, Date d, double neto) {
        Factura f = new Factura();
        f.kFac = "TKE";
        f.nFac = n;
        f.fecha = d;
        f.idCliente = cli;
        f.iBase = neto;
        f.iTotal = neto;
        assertTrue(f.put());
        DocLinea l = new DocLinea();
        // The line id is derived from the invoice number (invoice 2 gives 91702); the line is tied
        // to its invoice through kFac and nFac.
        l.id = 91700 + n;
        l.idl = 1;
        l.tipo = "O";
        l.kFac = "TKE";
        l.nFac = n;
        l.imputacion = "C1";
        l.iNeto = neto;
        assertTrue(l.put());
    }

    /** The client's row of the statistics for 2031: count of documents, amount charged and name. */
    static String[] fila(long cli) {
        // Builds the key from "1", the client number padded by L.FmtN to nine characters, and
        // "2031", then picks fields 2, 9 and 4 of the comma-separated value.
        String v = PropsSort.get("1" + L.FmtN(L.print(cli), 9) + "2031");
        return new String[] {PropsSort.getDatos(v, ",", 2).trim(), PropsSort.getDatos(v, ",", 9).trim(),
            PropsSort.getDatos(v, ",", 4).trim()};
    }

    /**
     * A hasta of 0 leaves the upper client field empty, so only the client in desde is taken. The
     * screen runs through Gui.edtValue and is returned after bGo.
     */
    static FormEstadisticaCte run(long desde, long hasta) {
        return Gui.edtValue(() -> {
            FormGestionEstadisticas g = new FormGestionEstadisticas();
            // Tab 0 is the client statistics; the workshop tests use tab 1.
            g.doESTADISTICA(0);
            FormEstadisticaCte c = Gui.field(g, "formEstadisticaCte1");
            ((JRadioButton) Gui.field(c, "opTdFac")).doClick(); // invoices
            ((EntryCliente) Gui.field(c, "entryCliente")).setText(L.print(desde));
            ((EntryCliente) Gui.field(c, "entryClienteH")).setText(hasta == 0 ? "" : L.print(hasta));
            c.txFecD.set(FROM);
            c.txFecH.set(TO);
            c.bGo.doClick();
            g.dispose();
            return c;
        });
    }

    @Test
    void theClientStatisticsTotalAClientsInvoices() {
        run(91701, 0);
        // Client 91701 has invoices 1 and 2 in August, so the count is 2 and the amount is 100 +
        // 50 = 150.00; invoice 4 of 999 is outside the period.
        assertEquals("00000002", fila(91701)[0]);
        assertEquals("150.00", fila(91701)[1]);
        assertEquals("Cliente TK 91701", fila(91701)[2]);
        String otro = "1" + L.FmtN("91702", 9) + "2031";
        // PropsSort.get returns an empty string for a key that has no row.
        assertEquals("", PropsSort.get(otro), "only the client asked for");
    }

    @Test
    void aRangeOfClientsTakesEachClientOfTheRange() {
        run(91701, 91702);
        assertEquals("150.00", fila(91701)[1]);
        // Widening the range brings in 91702 with its single invoice of 70.
        assertEquals("00000001", fila(91702)[0]);
        assertEquals("70.00", fila(91702)[1]);
    }

    @Test
    void theWorkshopStatisticsTotalTheLabourOfThePeriodsOrders() {
        Gui.edt(() -> {
            FormGestionEstadisticas g = new FormGestionEstadisticas();
            g.doESTADISTICA(1);
            FormEstadisticaTaller t = Gui.field(g, "formEstadisticaTaller1");
            ((mauto.ui.TxDateBox) Gui.field(t, "txFecD")).set(FROM);
            ((mauto.ui.TxDateBox) Gui.field(t, "txFecH")).set(TO);
            ((javax.swing.JButton) Gui.field(t, "bGo")).doClick();
            g.dispose();
        });
        // Only the repair orders' labour lines are summed: 80 + 40 = 120. The parts line of 500
        // and the invoices' labour lines are not counted.
        String total = PropsSort.get("29999999999999");
        assertEquals("120.00", PropsSort.getDatos(total, ",", 9).trim(), total);
    }

    @Test
    void theWorkshopStatisticsByOperatorShowTheOperatorInTheCodeColumn() {
        Gui.edt(() -> {
            FormGestionEstadisticas g = new FormGestionEstadisticas();
            g.doESTADISTICA(1);
            FormEstadisticaTaller t = Gui.field(g, "formEstadisticaTaller1");
            ((mauto.ui.TxDateBox) Gui.field(t, "txFecD")).set(FROM);
            ((mauto.ui.TxDateBox) Gui.field(t, "txFecH")).set(TO);
            ((javax.swing.JCheckBox) Gui.field(t, "chDdSe")).setSelected(false);
            ((javax.swing.JCheckBox) Gui.field(t, "chDdOp")).setSelected(false); // Operario only
            ((javax.swing.JButton) Gui.field(t, "bGo")).doClick();
            g.dispose();
        });
        int filas = 0;
        for (Object o : PropsSort.getLista()) {
            mauto.bo.Entrada e = (mauto.bo.Entrada) o;
            // Only keys starting with "1" are detail rows; field 3 must hold the operator, TKO, on
            // every one of them.
            if (e.clave.startsWith("1")) {
                filas++;
                assertEquals("TKO", PropsSort.getDatos(e.valor, ",", 3).trim(), e.valor);
            }
        }
        // Makes sure at least one detail row was checked, so the loop above cannot pass without
        // testing anything.
        assertTrue(filas > 0);
    }
}
