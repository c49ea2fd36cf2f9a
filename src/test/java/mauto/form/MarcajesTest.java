package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.DocLinea;
import mauto.bo.DocLineaOpe;
import mauto.bo.Documento;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.Operario;
import mauto.bo.OrCabecera;
import mauto.bo.Reloj;
import mauto.bo.RelojFunciones;
import mauto.ui.EntryOr;
import mauto.ui.Kombo;
import mauto.ui.Props;
import mauto.ui.TxDateBox;
import mauto.ui.TxReloj;

/** The workshop time clock (Taller > Marcajes). */
class MarcajesTest {

    /**
     * 4 March 2031 is the day of the seeded ORs and of the punches made by the entry, transfer and
     * import tests; the import file writes it as 20310304.
     */
    static final Date DAY = day(2031, 3, 4);

    @BeforeAll
    static void db() throws IOException {
        Gui.freshDb();
        Gui.reports(); // the reports tab lists report/marcaje
        new Omision(); // as the program's start does
        // The locale is set only when none is stored yet, so an existing setting is kept.
        if (Props.get("locale") == null) {
            Props.set("locale", "es_ES");
        }
        Observaciones obs = new Observaciones();
        obs.type = "MARCA";
        obs.key = "MARCA";
        obs.loc = "_";
        obs.txt = "S";
        obs.put();
        Operario o = new Operario();
        o.id = "TKO";
        o.txt = "Operario TK";
        o.put();
        // OR 91203 takes its series from Omision.contadorOr(DAY) and the number 91203, which is
        // the OR number written in the import test's clock file.
        or(91201, "TKM", 1);
        or(91202, "TKM", 2);
        or(91203, Omision.contadorOr(DAY), 91203);
    }

    /**
     * clear() zeroes the time of day and the milliseconds, so two calls for the same date give
     * equal Dates, which assertEquals(DAY, r.fFin) relies on. The month is given counted from 1
     * and shifted to Calendar's 0-based month, e.g. day(2031, 3, 4) is 4 March.
     */
    static Date day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    /** An OR k/n with one labour line (line 1). */
    static void or(long id, String k, long n) {
        OrCabecera c = new OrCabecera();
        c.id = id;
        c.tDok = "O";
        c.kDok = k;
        c.nDok = n;
        assertTrue(c.put());
        Documento d = new Documento();
        d.id = id;
        d.tDok = "O";
        d.kDok = k;
        d.nDok = n;
        d.fecha = DAY;
        assertTrue(d.put());
        // The planned quantity is 2 hours; the tests only look at cantidadReal, which the
        // transfers fill.
        DocLineaOpe l = new DocLineaOpe();
        l.id = id;
        l.idl = 1;
        l.nLin = 1;
        l.codigo = "TK-MO";
        l.txt = "Mano de obra";
        l.cantidad = 2;
        assertTrue(l.put());
    }

    static void setReal(long id, double h) {
        DocLinea l = new DocLinea();
        l.id = id;
        l.idl = 1;
        assertTrue(l.get());
        l.cantidadReal = h;
        assertTrue(l.put());
    }

    static double real(long id) {
        DocLinea l = new DocLinea();
        l.id = id;
        l.idl = 1;
        assertTrue(l.get());
        return l.cantidadReal;
    }

    /**
     * Seconds are zeroed, so 8:00 is stored as 080000, the start time by which the tests look
     * punches up.
     */
    static void hora(TxReloj r, int h, int m) {
        r.setHora(h);
        r.setMinuto(m);
        r.setSegundo(0);
    }

    /** Enters a punch for line 1 of OR TKM/n on the Entrada tab, as a user would. */
    static void entrada(FormGestionMarcajes g, long n, int hi, int mi, int hf, int mf) {
        // The Entrada tab is the form's trasp0 field. The operator, start and end are set on DAY,
        // and changeValues loads the lines of OR TKM/n into the table.
        FormMarcajesEntrada e = Gui.field(g, "trasp0");
        ((Kombo) Gui.field(e, "kbMec")).setKey("TKO");
        ((TxDateBox) Gui.field(e, "txFechaI")).set(DAY);
        hora(Gui.field(e, "entryHoraI"), hi, mi);
        ((TxDateBox) Gui.field(e, "txFechaF")).set(DAY);
        hora(Gui.field(e, "entryHoraF"), hf, mf);
        EntryOr or = Gui.field(e, "entryOr");
        or.txKey.set("TKM");
        or.txNum.set(n);
        or.changeValues();
        e.table.changeSelection(0, 1, false, false);
        Gui.mouseClick(e.bOk);
    }

    /** A pending punch of TKO on line 1 of OR TKM/n. */
    static Reloj marca(long id, long n, Date d, String hi, String hf) {
        // Writes the punch straight to the table without the form; an fTraspaso of noDate and
        // estado P leave it pending for the transfer.
        Reloj r = new Reloj();
        r.idOperario = "TKO";
        r.nOr = id;
        r.nLinOr = 1;
        r.kDoc = "TKM";
        r.nDoc = n;
        r.fInicio = d;
        r.hInicio = hi;
        r.fFin = d;
        r.hFin = hf;
        r.fTraspaso = mauto.lang.L.noDate;
        r.estado = "P";
        assertTrue(r.put());
        return r;
    }

    static FormMarcajesTraspaso traspaso(FormGestionMarcajes g) {
        // The transfer tab is trasp1, set to TKO and to the range DAY to DAY; callers may narrow
        // the range before pressing Ok.
        FormMarcajesTraspaso t = Gui.field(g, "trasp1");
        ((Kombo) Gui.field(t, "kbMec")).setKey("TKO");
        ((TxDateBox) Gui.field(t, "txFecD")).set(DAY);
        ((TxDateBox) Gui.field(t, "txFecH")).set(DAY);
        return t;
    }

    @Test
    void aClockInAndOutBecomeWorkedTimeOnTheOr() {
        Gui.edt(() -> {
            FormGestionMarcajes g = new FormGestionMarcajes();
            g.doMarcajes(0);
            assertTrue(g.isShowing());
            // 8:00 to 9:30 on OR TKM/1 gives a pending punch, which the transfer then turns into
            // 1.5 hours on OR 91201.
            entrada(g, 1, 8, 0, 9, 30);
            Reloj r = new Reloj();
            r.idOperario = "TKO";
            r.fInicio = DAY;
            r.hInicio = "080000";
            assertTrue(r.get());
            assertEquals("P", r.estado);
            assertEquals(91201, r.nOr);

            Gui.click(traspaso(g), "Ok");
            assertEquals(1.5, real(91201), 1e-9);
            assertTrue(r.get());
            assertTrue(r.traspasado());
            g.dispose();
        });
    }

    @Test
    void rollbackTakesTheHoursOffAndRecalculationRebuildsTheLineFromThePunches() {
        setReal(91202, 0.25); // hours that no punch accounts for
        Gui.edt(() -> {
            FormGestionMarcajes g = new FormGestionMarcajes();
            g.doMarcajes(3);
            // A 10:00 to 11:00 punch on OR 91202: the transfer adds 1.0 to the 0.25 already there,
            // giving 1.25.
            entrada(g, 2, 10, 0, 11, 0);
            Gui.click(traspaso(g), "Ok");
            assertEquals(1.25, real(91202), 1e-9);

            FormMarcajesRetroceso r = Gui.field(g, "trasp2");
            ((TxDateBox) Gui.field(r, "txFecD")).set(DAY);
            ((TxDateBox) Gui.field(r, "txFecH")).set(DAY);
            // Rollback over DAY takes off only the hour the punch added, back to 0.25, and returns
            // the punch to P.
            Gui.click(r, "Ok");
            assertEquals(0.25, real(91202), 1e-9);
            Reloj p = new Reloj();
            p.idOperario = "TKO";
            p.fInicio = DAY;
            p.hInicio = "100000";
            assertTrue(p.get());
            assertEquals("P", p.estado);

            // The punch is transferred again (1.25). Recalculation then rebuilds the line from its
            // punches alone, giving 1.0 and dropping the 0.25 that no punch accounts for, while OR
            // 91201 keeps its 1.5.
            Gui.click(traspaso(g), "Ok");
            FormMarcajesRecalculo c = Gui.field(g, "trasp3");
            ((TxDateBox) Gui.field(c, "txFecD")).set(DAY);
            ((TxDateBox) Gui.field(c, "txFecH")).set(DAY);
            Gui.click(c, "Ok");
            assertEquals(1.0, real(91202), 1e-9);
            assertEquals(1.5, real(91201), 1e-9);
            assertTrue(p.get());
            assertTrue(p.traspasado());
            g.dispose();
        });
    }

    @Test
    void aTimeGivenOnOneSideOnlyBoundsTransferAndRollbackOnThatSide() {
        // On 11 March there are two pending one-hour punches on OR 91204: 8:00 to 9:00 and 11:00
        // to 12:00.
        Date d = day(2031, 3, 11);
        or(91204, "TKM", 4);
        marca(91204, 4, d, "080000", "090000");
        marca(91204, 4, d, "110000", "120000");
        Gui.edt(() -> {
            FormGestionMarcajes g = new FormGestionMarcajes();
            g.doMarcajes(2);
            FormMarcajesTraspaso t = traspaso(g);
            ((TxDateBox) Gui.field(t, "txFecD")).set(d);
            ((TxDateBox) Gui.field(t, "txFecH")).set(d);
            // With only an upper time of 10:00, only the 8:00 to 9:00 punch is transferred: 1.0
            // hour.
            hora(Gui.field(t, "entryHoraH"), 10, 0);
            Gui.click(t, "Ok");
            assertEquals(1.0, real(91204), 1e-9);

            // from 10:00 on, over two days
            ((TxReloj) Gui.field(t, "entryHoraH")).clear();
            // With a lower time of 10:00 and the range over the 11th and 12th, the 11:00 to 12:00
            // punch is added: 2.0 hours.
            hora(Gui.field(t, "entryHoraD"), 10, 0);
            ((TxDateBox) Gui.field(t, "txFecH")).set(day(2031, 3, 12));
            Gui.click(t, "Ok");
            assertEquals(2.0, real(91204), 1e-9);

            FormMarcajesRetroceso r = Gui.field(g, "trasp2");
            ((TxDateBox) Gui.field(r, "txFecD")).set(d);
            ((TxDateBox) Gui.field(r, "txFecH")).set(d);
            // Rollback up to 10:00 on the 11th takes off the 8:00 to 9:00 hour, leaving the 1.0 of
            // the later punch.
            hora(Gui.field(r, "entryHoraH"), 10, 0);
            Gui.click(r, "Ok");
            assertEquals(1.0, real(91204), 1e-9);
            g.dispose();
        });
    }

    @Test
    void aTransferredPunchIsNotSavedAgainThroughTheDisabledOk() {
        Date d = day(2031, 3, 13);
        or(91205, "TKM", 5);
        Reloj p = marca(91205, 5, d, "080000", "093000");
        // grabarTiempos transfers the 8:00 to 9:30 punch directly, putting 1.5 hours on OR 91205
        // before the form opens.
        assertTrue(new RelojFunciones().grabarTiempos(p, true));
        Gui.edt(() -> {
            FormGestionMarcajes g = new FormGestionMarcajes();
            g.doMarcajes(0);
            FormMarcajesEntrada e = Gui.field(g, "trasp0");
            ((Kombo) Gui.field(e, "kbMec")).setKey("TKO");
            ((TxDateBox) Gui.field(e, "txFechaI")).set(d);
            hora(Gui.field(e, "entryHoraI"), 8, 0);
            // Loading this start time finds the already transferred punch, and Ok is then
            // disabled; the click that follows must leave the hours at 1.5 rather than count them
            // twice.
            e.entryHoraI_actionPerformed();
            assertFalse(e.bOk.isEnabled());
            Gui.mouseClick(e.bOk);
            g.dispose();
        });
        assertTrue(p.get());
        assertTrue(p.traspasado(), p.estado);
        assertEquals(1.5, real(91205), 1e-9);
    }

    @Test
    void importPairsTheClockFilesPunchesIntoOneEntry() throws IOException {
        File f = new File("temp/tk-marcajes.pro").getAbsoluteFile();
        try (PrintWriter w = new PrintWriter(f)) {
            // date 0-7, time 9-14, operator 16-19, OR number 25-44, OR line 46-65, padded with '*'
            String[][] lines = {{"070000", "91203"}, {"074500", "91203"}, {"120000", "99999"}};
            for (String[] l : lines) {
                // Number fields are right-aligned to 20 characters with '*' in place of spaces,
                // e.g. 91203 becomes fifteen '*' followed by the digits.
                w.println("20310304 " + l[0] + " TKO " + "     " + String.format("%20s", l[1]).replace(' ', '*')
                        + " " + String.format("%20s", "1").replace(' ', '*'));
            }
        }
        Gui.edt(() -> {
            FormGestionMarcajes g = new FormGestionMarcajes();
            g.doMarcajes(0);
            FormMarcajesImportar i = Gui.field(g, "traspI");
            ((mauto.ui.TxFile) Gui.field(i, "fMarcas")).set(f.getPath());
            // The import pairs the 7:00 and 7:45 punches into one pending entry from 070000 to
            // 074500 and renames the file.
            Gui.click(i, "Ok");
            Reloj r = new Reloj();
            r.idOperario = "TKO";
            r.fInicio = DAY;
            r.hInicio = "070000";
            assertTrue(r.get());
            assertEquals(91203, r.nOr);
            assertEquals(1, r.nLinOr);
            assertEquals(DAY, r.fFin);
            assertEquals("074500", r.hFin);
            assertEquals("P", r.estado);
            assertTrue(!f.exists(), "the file is renamed once received");

            // the transfer takes the pair and marks the punch of an unknown OR as wrong
            FormMarcajesTraspaso t = traspaso(g);
            // The transfer over DAY turns the pair into 0.75 hours (45 minutes) and counts one
            // wrong punch in txError.
            Gui.click(t, "Ok");
            assertEquals(0.75, real(91203), 1e-9);
            assertEquals(1, ((mauto.ui.TxInt) Gui.field(t, "txError")).get());
            // The same Reloj, now keyed on 12:00, reads the lone punch of the unknown OR, marked E
            // with its error text.
            r.hInicio = "120000";
            assertTrue(r.get());
            assertEquals("E", r.estado);
            assertEquals("O.R. inexistente", r.error);
            g.dispose();
        });
    }

    @Test
    void aReportRunsWithTheChosenRange() throws IOException {
        // The form is built outside the block so that it can be disposed after the parameter file
        // is read.
        FormGestionMarcajes g = Gui.edtValue(FormGestionMarcajes::new);
        Gui.edt(() -> {
            g.doMarcajes(1);
            FormMarcajesReports r = g.traspR;
            javax.swing.JTree t = Gui.field(r, "tDatos");
            // Row 1 of the report tree is selected, then the date range and operator are given
            // before Ok.
            t.setSelectionRow(1);
            r.txFecD.set(DAY);
            r.txFecH.set(DAY);
            r.kbMecD.setKey("TKO");
            Gui.mouseClick(r.bOk);
        });
        // The run leaves its parameters in temp; the date is written as yyyyMMdd, which is
        // 20310304 for DAY.
        String p = new String(Files.readAllBytes(new File("temp/A01TraspasoOpEr_param.xml").toPath()), "UTF-8");
        assertTrue(p.contains("<parameter id=\"5\"><value>20310304</value>"), p);
        assertTrue(p.contains("<parameter id=\"7\"><value>TKO</value>"), p);
        Gui.edt(g::dispose);
    }
}
