/*
 * Drives the Contabilidad screens against a fresh database and checks what they write. The
 * one-time setup logs in as the administrator, turns auditing on and creates fifteen TF plan
 * accounts for company EMP. Most tests register dialog handlers with Gui.when before opening a
 * screen on the event thread through edt or enEdt. The handlers type and click, and then hide the
 * dialog so the opening call can return. The test then reads back headers (cab), lines (lineas)
 * and the per-account period totals (masa) through the business objects. Every test shares the one
 * database, so accounts, subaccounts and years are chosen so that assertions on totals do not pick
 * up another test's rows.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.bo.ContableBalance;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.bo.ContableMasas;
import mauto.bo.ContablePeriodo;
import mauto.bo.ContablePlan;
import mauto.bo.DocLinea;
import mauto.bo.EnlaceVentas;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.bo.Usuario;
import mauto.lang.L;
import mauto.ui.App;
import mauto.ui.EntryApuntes;
import mauto.ui.KomboEmpresa;
import mauto.ui.Props;
import mauto.ui.TxDateBox;

/**
 * The Contabilidad menu: companies, journals and periods, entries (posted, duplicated, redated,
 * refused when they do not balance), the account enquiry, the processes on the entries generated
 * from invoices, and the closing of groups 6 and 7. The entries go to the default company 001,
 * whose journals and periods the program makes on first use; the accounts are TF ones.
 */
class ContabilidadTest {

    /**
     * Company code put on every header, line, period and plan row the helpers build.
     */
    static final String EMP = "001";
    /**
     * Current calendar year, read once when the class loads; fecha(EJE, ...) dates fall in it.
     */
    static final int EJE = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Runs once before every test in the class, so all tests share these rows and the logged-in
     * user.
     */
    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision();
        Usuario admin = new Usuario();
        admin.id = "admin";
        // The administrator must already exist in the fresh database, or every later screen would
        // run without a valid App.user.
        assertTrue(admin.get());
        App.user = admin; // logged in as the administrator
        Props.set("auditoria", "1"); // as App sets it at the program's start
        new ContableEmpresa().checkOmision();
        // Three subaccounts times five majors gives fifteen accounts: TF01 and TF02 are shared by
        // several tests, and TF09 is used only by the unbalanced-entry test.
        for (String sub : new String[] {"TF01", "TF02", "TF09"}) {
            for (String may : new String[] {"129", "430", "572", "600", "700"}) {
                cuenta(may, sub);
            }
        }
    }

    /**
     * Stores one plan account at level 6 with esImpu set, under company EMP; a failed put stops
     * the setup.
     */
    static void cuenta(String may, String sub) {
        ContablePlan c = new ContablePlan();
        c.id = EMP;
        c.ctMayor = may;
        c.ctSubcta = sub;
        c.txt = "Cuenta " + may + " " + sub;
        c.nivel = 6;
        c.esImpu = true;
        assertTrue(c.put());
    }

    /**
     * Takes a 1-based month and passes mes - 1 to GregorianCalendar, whose months start at 0:
     * fecha(EJE, 5, 20) is 20 May of EJE at 00:00 local time.
     */
    static Date fecha(int eje, int mes, int dia) {
        return new GregorianCalendar(eje, mes - 1, dia).getTime();
    }

    /**
     * Reads a private component of a form by reflection. getDeclaredField looks only at the
     * runtime class itself, not its superclasses, so a field inherited from a parent form is not
     * found. A missing or unreadable field becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the supplier on the event thread and waits for it; the one-element array carries the
     * result out because a lambda cannot assign a local variable.
     */
    static <T> T enEdt(java.util.function.Supplier<T> s) {
        Object[] r = new Object[1];
        edt(() -> r[0] = s.get());
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    /**
     * invokeAndWait blocks until r has run. An exception thrown by r arrives wrapped in
     * InvocationTargetException and is rethrown as IllegalStateException. Calling this from the
     * event thread itself makes invokeAndWait throw an Error, which this catch does not handle.
     */
    static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Header key is company, year as text and register number; the test fails with the number in
     * its message if no row matches.
     */
    static ContableApunteCab cab(long nre, int eje) {
        ContableApunteCab c = new ContableApunteCab();
        c.id = EMP;
        c.ejercicio = L.print(eje);
        c.nRegistro = nre;
        assertTrue(c.get(), "entry " + nre);
        return c;
    }

    /**
     * sqlWhere supplies the header's key, and ordering by LIN makes index 0 the first line typed
     * or written.
     */
    static ArrayList lineas(ContableApunteCab c) {
        return new ContableApunteLin().getList(" where " + c.sqlWhere() + " order by LIN");
    }

    /**
     * The result of get() is not checked, so callers read whatever the object holds when no
     * balance row exists yet.
     */
    static ContableMasas masa(String may, String sub, int eje) {
        ContableMasas m = new ContableMasas();
        m.id = EMP;
        m.ejercicio = L.print(eje);
        m.ctMayor = may;
        m.ctSubcta = sub;
        m.get();
        return m;
    }

    /** One line typed in the line dialog: account, concept, side and amount, then Ok. */
    static void linea(FormApuntesLin l, String may, String sub, String dh, double importe) {
        // Both halves of the account are set first, and valueChanged then makes the entry field
        // react as if the user had finished typing, before the concept and amount are filled.
        l.entryCuenta1.setTextMay(may);
        l.entryCuenta1.setTextSub(sub);
        l.entryCuenta1.valueChanged();
        l.txTxt.set("Apunte TF " + may);
        // Presses the control named by dh, "D" or "H", choosing the side before the amount is set.
        Gui.click(l, dh);
        l.txImp.set(importe);
        l.bOk.doClick();
    }

    /**
     * Posts a new entry through the entries screen as the menu opens it: the date, Ok, then its
     * lines {account, sub, D/H, amount}; then the action on the screen (which has the entry
     * loaded). Returns the entry's register number.
     */
    static long asiento(Date fecha, Object[][] lins, Consumer<FormApuntes> despues) {
        // One-element array so the screen handler, a lambda, can hand the register number back.
        long[] nre = new long[1];
        // Registered before the entries screen opens, because bAdd below opens the line dialog
        // while the screen handler is still running. The handler types every row of lins in order,
        // then Cancel closes the dialog and control returns to the screen handler.
        Gui.when(FormApuntesLin.class, l -> {
            for (Object[] x : lins) {
                linea(l, (String) x[0], (String) x[1], (String) x[2], (Double) x[3]);
            }
            l.bCancel.doClick();
        });
        Gui.when(FormApuntes.class, a -> {
            try {
                // Ok with only the date creates the header; its register number is then read from
                // the EntryApuntes field on the screen.
                a.txFecha.set(fecha);
                a.bGo.doClick();
                nre[0] = Gui.find(a, EntryApuntes.class).getNum();
                a.formLineas.bAdd.doClick();
                // The action runs with the entry and its lines still loaded, so a button such as
                // bTrasp or bDuplica acts on this entry.
                despues.accept(a);
            } finally {
                // Hidden in finally so that a failing action still lets show() return and the test
                // reports the failure instead of hanging.
                a.setVisible(false);
            }
        });
        edt(() -> new FormApuntes().show());
        // nre stays 0 when the handler never reached getNum, so this check catches a screen that
        // did not open or did not number the entry.
        assertTrue(nre[0] >= 10, "register number");
        return nre[0];
    }

    @Test
    void aCompanyItsJournalAndAPeriodAreSetUp() {
        // The company screens offer the default company and the second one (999, made empty on
        // first use): the second is given its data, a journal and the periods of the year.
        FormGestionContable g = enEdt(FormGestionContable::new);
        // doCTB(0), (1) and (2) open the company, journal and period screens inside g in turn;
        // each screen is found in g by class and filled in a separate edt call.
        edt(() -> g.doCTB(0));
        edt(() -> {
            FormContableEmpresa e = Gui.find(g, FormContableEmpresa.class);
            ((JTextField) campo(e, "txempr")).setText("999");
            // Calling the focus-lost handler directly loads company 999 as leaving the code field
            // would, so the description and other fields typed next go into that record.
            e.txempr_focusLost(null);
            e.txdes.setText("Empresa TF");
            ((JTextField) campo(e, "txnif")).setText("B00000000");
            ((JTextField) campo(e, "txeje")).setText(L.print(EJE));
            ((JTextField) campo(e, "txdiario")).setText("TF1");
            e.bOk.doClick();
        });
        edt(() -> {
            // g is hidden before the next doCTB, so Gui.find in the next step finds the screen
            // doCTB opens next.
            g.setVisible(false);
            g.doCTB(1);
        });
        edt(() -> {
            FormContableDiario d = Gui.find(g, FormContableDiario.class);
            d.kbEmpresa.setKey("999");
            ((JTextField) campo(d, "txdia")).setText("TF1");
            // Loads journal TF1 of company 999 before its description is typed, as leaving the
            // code field would.
            d.txdia_focusLost(null);
            ((JTextField) campo(d, "txdes")).setText("Diario TF");
            d.bOk.doClick();
        });
        edt(() -> {
            g.setVisible(false);
            g.doCTB(2);
        });
        edt(() -> {
            FormContablePeriodo p = Gui.find(g, FormContablePeriodo.class);
            p.kbEmpresa.setKey("999");
            p.txEje.set(L.print(EJE));
            p.txPer.set("13");
            // leer reads period 13 of 999 for EJE before its description and dates are set; Ok
            // then stores it, and bEjercicio runs on the same company and year.
            p.leer();
            p.txDes.set("Regularización");
            p.txFin.set(fecha(EJE, 12, 31));
            p.txFfi.set(fecha(EJE, 12, 31));
            p.bOk.doClick();
            p.bEjercicio.doClick();
        });
        edt(g::dispose);

        ContableEmpresa e = new ContableEmpresa();
        e.id = "999";
        assertTrue(e.get());
        assertEquals("Empresa TF", e.txt);
        assertEquals("TF1", e.diario);
        ContableDiario d = new ContableDiario();
        d.id = "999";
        d.diario = "TF1";
        // On failure, the messages the screens showed are printed with the assertion.
        assertTrue(d.get(), Gui.messages.toString());
        assertEquals("Diario TF", d.txt);
        // Counts every period row of company 999 in EJE: the one saved by Ok plus those bEjercicio
        // added.
        assertEquals(13, new ContablePeriodo().getList(" where EMP='999' and EJE='" + EJE + "'").size());
    }

    @Test
    void anEntryIsPostedAndTransferredToTheBalances() {
        // A date in month 5, so the transfer must write its amounts into the d05 and h05 columns
        // checked below.
        Date hoy = fecha(EJE, 5, 20);
        long nre = asiento(hoy, new Object[][] {{"572", "TF01", "D", 121.0}, {"700", "TF01", "H", 121.0}},
                a -> a.bTrasp.doClick());
        ContableApunteCab c = cab(nre, EJE);
        // State T is a transferred entry; the header also holds the summed debit and credit of its
        // two lines, 121 each.
        assertEquals("T", c.estado);
        assertEquals(121, c.impDebe, 0.001);
        assertEquals(121, c.impHaber, 0.001);
        assertEquals(2, lineas(c).size());
        assertEquals(121, masa("572", "TF01", EJE).d05, 0.001);
        assertEquals(121, masa("700", "TF01", EJE).h05, 0.001);
    }

    @Test
    void anEntryIsDuplicatedOnAnotherDate() {
        // The duplicate dialog is answered with 3 June; the entry it copies is dated 2 June.
        Gui.when(FormApuntesDup.class, d -> {
            d.txFecha.set(fecha(EJE, 6, 3));
            d.bOk.doClick();
        });
        long nre = asiento(fecha(EJE, 6, 2), new Object[][] {{"600", "TF01", "D", 40.0}, {"572", "TF01", "H", 40.0}},
                a -> a.bDuplica.doClick());
        // The last message ends with "-" and the copy's register number. The part after the last
        // '-' is parsed with 0 as default, so a message without a number gives 0 and fails copia >
        // nre.
        String msg = Gui.lastMessage();
        long copia = L.parse(msg.substring(msg.lastIndexOf('-') + 1).trim(), 0L);
        assertTrue(copia > nre, msg);
        ContableApunteCab c = cab(copia, EJE);
        // The copy is P, not transferred, and its period 06 follows from the new date; each copied
        // line carries the new date too.
        assertEquals("P", c.estado);
        assertEquals(fecha(EJE, 6, 3), c.fMovimiento);
        assertEquals("06", c.periodo);
        ArrayList ls = lineas(c);
        assertEquals(2, ls.size());
        assertEquals("600", ((ContableApunteLin) ls.get(0)).ctMay);
        assertEquals(40, ((ContableApunteLin) ls.get(1)).importe, 0.001);
        assertEquals(fecha(EJE, 6, 3), ((ContableApunteLin) ls.get(1)).fMovimiento);
    }

    @Test
    void anEntryIsRedated() {
        // The redating dialog moves the entry from 1 July to 14 August, so the period changes from
        // 07 to 08.
        Gui.when(FormApunteFec.class, d -> {
            d.txNueva.set(fecha(EJE, 8, 14));
            d.bOk.doClick();
        });
        Date[] shown = new Date[1];
        long nre = asiento(fecha(EJE, 7, 1), new Object[][] {{"600", "TF02", "D", 15.0}, {"572", "TF02", "H", 15.0}},
                a -> {
                    a.bCambiar.doClick();
                    // The screen's date is read inside the action, while the entry is still
                    // loaded, to show that the screen itself moved.
                    shown[0] = a.txFecha.get();
                });
        assertEquals(fecha(EJE, 8, 14), shown[0]);
        ContableApunteCab c = cab(nre, EJE);
        assertEquals("08", c.periodo);
        // Every line, not just the header, must take the new date and period.
        for (Object o : lineas(c)) {
            assertEquals(fecha(EJE, 8, 14), ((ContableApunteLin) o).fMovimiento);
            assertEquals("08", ((ContableApunteLin) o).periodo);
        }
    }

    @Test
    void anEntryThatDoesNotBalanceIsRefused() {
        // Debit 100 against credit 60 leaves 100 - 60 = 40 unbalanced, so the transfer must refuse
        // the entry.
        long nre = asiento(fecha(EJE, 9, 9), new Object[][] {{"572", "TF09", "D", 100.0}, {"700", "TF09", "H", 60.0}},
                a -> a.bTrasp.doClick());
        assertTrue(Gui.lastMessage().contains("errores"), Gui.lastMessage());
        ContableApunteCab c = cab(nre, EJE);
        // The refused entry is marked E on its header and its first line, and keeps its unbalanced
        // totals.
        assertEquals("E", c.estado);
        assertEquals(40, c.impDebe - c.impHaber, 0.001);
        assertEquals("E", ((ContableApunteLin) lineas(c).get(0)).estado);
        // No other test here posts to TF09, so any TF09 balance row would have come from this
        // refused transfer.
        assertTrue(new ContableMasas().getList(" where SCT='TF09'").isEmpty());
    }

    @Test
    void theAccountEnquiryShowsItsMovementsAndBalance() {
        // Account 430 TF02: debit 50 on 15 January, then credit 20 on 10 March; both entries are
        // transferred.
        asiento(fecha(EJE, 1, 15), new Object[][] {{"430", "TF02", "D", 50.0}, {"700", "TF02", "H", 50.0}},
                a -> a.bTrasp.doClick());
        asiento(fecha(EJE, 3, 10), new Object[][] {{"572", "TF02", "D", 20.0}, {"430", "TF02", "H", 20.0}},
                a -> a.bTrasp.doClick());
        ArrayList filas = new ArrayList();
        double[] saldos = new double[2];
        Gui.when(FormApuntesCons.class, f -> {
            try {
                f.entryCuenta.setTextMay("430");
                f.entryCuenta.setTextSub("TF02");
                f.entryCuenta.valueChanged();
                // Query from 1 February, so the January movement counts only in the balance before
                // the range.
                f.txFecha.set(fecha(EJE, 2, 1));
                f.bGo.doClick();
                saldos[0] = f.txSaldo.get();
                // Each row's columns 7 and 8 are joined with a slash; the pattern at the end
                // expects the March 20 first and the running balance of 30 second.
                for (int r = 0; r < f.formMov.table.getRowCount(); r++) {
                    filas.add(f.formMov.table.getValueAt(r, 7) + "/" + f.formMov.table.getValueAt(r, 8));
                }
                // The balances tab is selected before its table is read; row 0, column 4 is
                // compared with the 50 moved in January.
                f.tabs.setSelectedComponent(f.formSal);
                saldos[1] = ((Number) f.formSal.table.getValueAt(0, 4)).doubleValue();
            } finally {
                f.setVisible(false);
            }
        });
        edt(() -> new FormApuntesCons().show());
        // From 1 February: the January debit of 50 is the balance before, and the credit of 20 in
        // March leaves 30.
        assertEquals(50, saldos[0], 0.001);
        assertEquals(1, filas.size());
        assertTrue(filas.get(0).toString().matches("20\\.0+/.*30\\.0+.*"), filas.toString());
        // The balances by period show the transferred January movement.
        assertEquals(50, saldos[1], 0.001);
    }

    /**
     * Sends a MOUSE_CLICKED event straight to the button at (5, 5) with button 1. This reaches
     * mouse listeners, which doClick does not fire, since doClick only produces action events.
     */
    static void clicRaton(javax.swing.JButton b) {
        b.dispatchEvent(new java.awt.event.MouseEvent(b, java.awt.event.MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
    }

    @Test
    void invoicesGeneratedToAccountingAreTransferredRolledBackAndRecalculated() {
        Date dia = fecha(EJE, 1, 2);
        // Client 7201 posts to 430 TF01, its one invoice TF/1 of 100 is dated 2 January, and its
        // line's group TFG is linked to sales account 700 TF01.
        Cliente cte = new Cliente();
        cte.id = 7201;
        cte.nombre = "Cliente TF";
        cte.ctMayor = "430";
        cte.ctSubcta = "TF01";
        assertTrue(cte.put());
        Factura fac = new Factura();
        fac.kFac = "TF";
        fac.nFac = 1;
        fac.fecha = dia;
        fac.idCliente = cte.id;
        fac.iBruto = fac.iBase = fac.iTotal = 100;
        assertTrue(fac.put());
        DocLinea lin = new DocLinea();
        lin.id = 7201;
        lin.idl = 1;
        lin.kFac = "TF";
        lin.nFac = 1;
        lin.idGrupoCon = "TFG";
        lin.iNeto = 100;
        assertTrue(lin.put());
        EnlaceVentas ev = new EnlaceVentas();
        ev.id = "TFG";
        ev.cMay = "700";
        ev.cSct = "TF01";
        assertTrue(ev.put());

        FormContableProcesos p = enEdt(FormContableProcesos::new);
        // doCTB(0) to (3) open, in this order, the generation, transfer, rollback and
        // recalculation screens inside p.
        edt(() -> p.doCTB(0));
        edt(() -> {
            FormContablePGen g = Gui.find(p, FormContablePGen.class);
            ((TxDateBox) campo(g, "txFecD")).set(dia);
            ((TxDateBox) campo(g, "txFecH")).set(dia);
            // Cash, paid-invoice and remittance options are cleared so the run generates only from
            // the invoice dated dia.
            g.chCaj.setSelected(false);
            ((JCheckBox) campo(g, "chFacP")).setSelected(false);
            ((JCheckBox) campo(g, "chRem")).setSelected(false);
            ((JCheckBox) campo(g, "chRemP")).setSelected(false);
            clicRaton(g.bOk);
        });
        // The generated lines carry the invoice's document reference TF/1; the client line, 430
        // debit 100, comes first.
        ArrayList ls = new ContableApunteLin().getList(" where DOC='TF/1' order by LIN");
        assertEquals(2, ls.size());
        ContableApunteLin l0 = (ContableApunteLin) ls.get(0);
        assertEquals("430 D 100.0", l0.ctMay + " " + l0.dh + " " + l0.importe);
        ContableApunteCab c = cab(l0.nRegistro, EJE);
        assertEquals("P", c.estado);
        fac.get();
        // The invoice is marked with an accounting date, read back after generation.
        assertTrue(fac.fechaContab.getTime() != 0);

        edt(() -> p.doCTB(1));
        edt(() -> {
            FormContablePTras t = Gui.find(p, FormContablePTras.class);
            t.txFecD.set(dia);
            t.txFecH.set(dia);
            t.bOk.doClick();
        });
        assertEquals("T", cab(l0.nRegistro, EJE).estado);
        // Dated in January, so the transfer writes the 100 into d01.
        assertEquals(100, masa("430", "TF01", EJE).d01, 0.001);

        edt(() -> p.doCTB(2));
        edt(() -> {
            FormContablePRetro r = Gui.find(p, FormContablePRetro.class);
            r.txFecD.set(dia);
            r.txFecH.set(dia);
            r.bRetro.doClick();
        });
        // Rolling back the same day returns the entry to P and takes the 100 back off d01.
        assertEquals("P", cab(l0.nRegistro, EJE).estado);
        assertEquals(0, masa("430", "TF01", EJE).d01, 0.001);

        // Transferred again, then its balance spoilt: the recalculation rebuilds it.
        edt(() -> p.doCTB(1));
        // This second transfer is run without setting the dates on the screen.
        edt(() -> Gui.find(p, FormContablePTras.class).bOk.doClick());
        ContableMasas m = masa("430", "TF01", EJE);
        // d01 is overwritten with 999 so that only a real rebuild by the recalculation can bring
        // it back to 100.
        m.d01 = 999;
        m.put();
        edt(() -> p.doCTB(3));
        edt(() -> Gui.find(p, FormContablePRecal.class).bOk.doClick());
        edt(p::dispose);
        assertEquals("T", cab(l0.nRegistro, EJE).estado);
        assertEquals(100, masa("430", "TF01", EJE).d01, 0.001);
        // The recalculation also rebuilds the sales side: 100 credited to 700 TF01 in January.
        assertEquals(100, masa("700", "TF01", EJE).h01, 0.001);
    }

    @Test
    void closingGroups6And7PostsTheClosingEntry() {
        // The previous year, so the closing does not touch the current year's entries; its twelve
        // periods run from day 1 to day 28 of each month.
        int eje = EJE - 1;
        for (int mes = 1; mes <= 12; mes++) {
            ContablePeriodo per = new ContablePeriodo();
            per.id = EMP;
            per.ejercicio = L.print(eje);
            per.periodo = L.printNN(L.print(mes));
            per.finicio = fecha(eje, mes, 1);
            per.ffinal = fecha(eje, mes, 28);
            assertTrue(per.put());
        }
        ContableApunteCab c = new ContableApunteCab();
        c.id = EMP;
        c.ejercicio = L.print(eje);
        c.diario = "100";
        c.periodo = "06";
        c.fMovimiento = fecha(eje, 6, 30);
        c.estado = "P";
        assertTrue(c.putNew());
        // Debits 300 + 200 equal the credit of 500, so comprobarApunte accepts the entry.
        Object[][] lins = {{"600", "D", 300.0}, {"700", "H", 500.0}, {"572", "D", 200.0}};
        for (Object[] x : lins) {
            ContableApunteLin l = new ContableApunteLin();
            l.id = EMP;
            l.ejercicio = c.ejercicio;
            l.nRegistro = c.nRegistro;
            l.ctMay = (String) x[0];
            l.ctSub = "TF01";
            l.periodo = c.periodo;
            l.fMovimiento = c.fMovimiento;
            l.diario = c.diario;
            l.txt = "Ejercicio anterior TF";
            l.dh = (String) x[1];
            l.importe = (Double) x[2];
            l.estado = "P";
            assertTrue(l.putNew());
        }
        ContableFunciones cf = new ContableFunciones();
        assertTrue(cf.comprobarApunte(c));
        // Writes the balance rows from the entry and marks it T, as a transfer would, without
        // using the screens.
        cf.grabarMasas(c, true);
        cf.marcarApunte(c, "T");

        FormContableCierre cierre = enEdt(FormContableCierre::new);
        edt(() -> cierre.doCierre(0));
        edt(() -> {
            FormContableC1 f = Gui.find(cierre, FormContableC1.class);
            // The closing screen opens on the previous year already, which the test checks before
            // setting the subaccount.
            assertEquals(L.print(eje), f.txEje.get());
            f.entryCuenta.setTextSub("TF01");
            f.entryCuenta.valueChanged();
            f.bOk.doClick();
        });
        edt(cierre::dispose);
        // The closing entry is dated 31 December of that year; FEC is compared as year followed by
        // "1231".
        ArrayList ls = new ContableApunteLin().getList(" where EMP='001' and EJE='" + eje
                + "' and FEC='" + eje + "1231' order by LIN");
        ArrayList txt = new ArrayList();
        for (Object o : ls) {
            ContableApunteLin l = (ContableApunteLin) o;
            txt.add(l.ctMay + " " + l.dh + " " + l.importe);
        }
        // Groups 6 and 7 are reversed: 600 is credited 300 and 700 debited 500. The difference 500
        // - 300 = 200 goes to the credit of 129.
        assertEquals("[600 H 300.0, 700 D 500.0, 129 H 200.0]", txt.toString());
        assertEquals("T", cab(((ContableApunteLin) ls.get(0)).nRegistro, eje).estado);
        // The closing amounts land in period 12: 300 credited to 600 and 200 to 129.
        assertEquals(300, masa("600", "TF01", eje).h12, 0.001);
        assertEquals(200, masa("129", "TF01", eje).h12, 0.001);
    }

    /** A mass row of an account in that year with its opening balance and January debit. */
    static void masaMayor(String sub, int eje, double saldoini, double d01) {
        // Always major 431 at level 6; only the subaccount, year, opening balance and January
        // debit vary.
        ContableMasas m = new ContableMasas();
        m.id = EMP;
        m.ejercicio = L.print(eje);
        m.ctMayor = "431";
        m.ctSubcta = sub;
        m.nivel = 6;
        m.esImpu = true;
        m.saldoini = saldoini;
        m.d01 = d01;
        assertTrue(m.put());
    }

    @Test
    void theLedgerOverTwoYearsGivesEachAccountItsOwnOpeningBalance() throws Exception {
        Gui.reports();
        Props.set("locale", "es_ES"); // as App sets it at the program's start
        // Ten years ahead, so no other test's balance rows share these years.
        int eje = EJE + 10;
        // TM01 has an opening balance of 100 and a January debit of 10 in the first year only,
        // while TM02 has rows in both years.
        masaMayor("TM01", eje, 100, 10); // only in the first year of the range
        masaMayor("TM02", eje, 5, 0);
        masaMayor("TM02", eje + 1, 0, 0);
        Gui.when(FormContableDataVisionMay.class, d -> {
            try {
                TxDateBox desde = campo(d, "txFecD");
                TxDateBox hasta = campo(d, "txFecH");
                desde.set(fecha(eje, 3, 1));
                hasta.set(fecha(eje + 1, 2, 15));
                ((mauto.ui.KomboEmpresa) campo(d, "kbEmpresa")).setKey(EMP);
                mauto.ui.EntryCuenta cd = campo(d, "entryCuentaD");
                mauto.ui.EntryCuenta ch = campo(d, "entryCuentaH");
                cd.setTextMay("431");
                cd.setTextSub("TM01");
                ch.setTextMay("431");
                ch.setTextSub("TM02");
                // Row 1 of the screen's tree picks the report that the default button then runs.
                Gui.find(d, javax.swing.JTree.class).setSelectionRow(1);
                d.getRootPane().getDefaultButton().doClick();
            } finally {
                d.setVisible(false);
            }
        });
        edt(() -> new FormContableDataVisionMay("conta/mayor"));
        // Both years of TM02 get a salinmay of 5, its own first-year opening balance, and not a
        // figure taken from TM01.
        assertEquals(5, masa("431", "TM02", eje + 1).salinmay, 0.001);
        assertEquals(5, masa("431", "TM02", eje).salinmay, 0.001);
    }

    @Test
    void aNewCashAccountDefaultsToAssetAndTheRestOfGroup5ToLiability() {
        FormContablePlan f = enEdt(FormContablePlan::new);
        // The loop variable is effectively final inside each iteration, so each edt lambda types
        // its own major.
        for (String may : new String[] {"570", "520"}) {
            edt(() -> {
                f.txmay.setText(may);
                ((JTextField) campo(f, "txsub")).setText("TF05");
                ((JTextField) campo(f, "txt")).setText("Cuenta TF " + may);
                f.bOk.doClick();
            });
        }
        ContablePlan c = new ContablePlan();
        c.id = EMP;
        c.ctMayor = "570";
        c.ctSubcta = "TF05";
        // The same ContablePlan object is reused: only the major changes before the second get.
        assertTrue(c.get());
        assertEquals("A", c.tipo);
        c.ctMayor = "520";
        assertTrue(c.get());
        assertEquals("P", c.tipo);
    }

    @Test
    void aBalanceModelLineThatIsNotStoredTakesNoFactors() {
        ContableBalance calculo = new ContableBalance();
        calculo.id = EMP;
        calculo.modelo = 1001;
        calculo.nlinea = 10;
        calculo.tlinea = "C";
        calculo.texto = "Activo";
        calculo.tipo = "N";
        assertTrue(calculo.put());
        FormContableModelos f = enEdt(FormContableModelos::new);
        for (String lin : new String[] {"10", "99"}) {
            edt(() -> {
                ((KomboEmpresa) campo(f, "kbEmpresa")).setKey(EMP);
                ((JTextField) campo(f, "txLin")).setText(lin);
                // Calling the focus-lost handler makes the screen load or start the line just as
                // leaving the field would.
                f.txLin_focusLost();
            });
            // Factors go only on the stored calculation line 10; line 99 shows as a new Text line.
            assertEquals(lin.equals("10"), f.bAdd.isEnabled(), lin);
        }
    }
}
