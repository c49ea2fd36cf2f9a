/*
 * Drives the main window's OR panel through whole document flows: opening, lines, totals, closing,
 * invoicing, cash payment, search, reopening, credit notes and a second payer. data() stores
 * J-coded taxes, discounts, payment methods, labour, stock and vouchers, plus clients 9002 to 9004
 * with vehicles J-0002 to J-0004. It then builds one MainFrame that every test shares. Each dialog
 * is answered by a handler registered with on() before the click that opens it. Printing reaches
 * the printer and is refused, so tests compare only the messages added after a mark taken just
 * before the action.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.Bono;
import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.DescuentoPct;
import mauto.bo.DocLinea;
import mauto.bo.DocObs;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Efecto;
import mauto.bo.Factura;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.ImpuestoPct;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.Operacion;
import mauto.bo.Operario;
import mauto.bo.OrCabecera;
import mauto.bo.Reloj;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.bo.TipoEfecto;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.Server;
import mauto.ui.App;
import mauto.ui.Kombo;
import mauto.ui.MainFrame;
import mauto.ui.PropsPrint;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

/**
 * The repair order as the main window holds it: opened, filled, closed, printed, invoiced, paid,
 * searched, reopened. Codes of this class begin with J.
 */
class FormOrFlowTest {

    /**
     * Message shown when printing is refused; tests expect it once for each print the flow
     * reaches.
     */
    static final String REFUSED = "La licencia es inválida o ha expirado";

    /**
     * One window and its OR panel, made in data(); every test leaves the panel in a state the next
     * test can start from.
     */
    static MainFrame frame;
    static FormOr or;
    /** Failures inside dialog handlers, which run on the event thread. */
    static final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());

    @BeforeAll
    static void data() {
        Gui.freshDb();
        // The administrator at level 2 is set on the already-present App.user rather than loaded
        // from the database.
        App.user.id = "admin";
        App.user.level = 2;
        // The print settings the program's start puts in place.
        PropsPrint.set("pagesize", "A4");
        PropsPrint.set("pagesizeX", "595.0");
        PropsPrint.set("pagesizeY", "842.0");
        // Time 0 as the start date makes every percentage stored below apply to any document date
        // in the tests.
        Date since = new Date(0);
        Impuesto iva = new Impuesto();
        iva.id = "J21";
        iva.txt = "J IVA 21";
        assertTrue(iva.put());
        ImpuestoPct ivaPct = new ImpuestoPct();
        ivaPct.id = "J21";
        ivaPct.fecha = since;
        ivaPct.pct1 = 21;
        assertTrue(ivaPct.put());
        descuento("J10", "J Dto 10", since, 10);
        descuento("J05", "J Dto 5", since, 5);
        TipoEfecto tef = new TipoEfecto();
        tef.id = "JR";
        tef.txt = "J Recibo";
        assertTrue(tef.put());
        FormaPago credito = new FormaPago();
        credito.id = "J30";
        credito.txt = "J 30 y 60 dias";
        // Two maturities of effect type JR; the invoicing step expects two effects whose amounts
        // add up to the invoice total.
        credito.nVto = 2;
        credito.vto1 = 30;
        credito.vton = 30;
        credito.idEfecto = "JR";
        assertTrue(credito.put());
        FormaPago contado = new FormaPago();
        contado.id = "JCO";
        contado.txt = "J Contado";
        contado.alContado = true;
        assertTrue(contado.put());
        Operacion ope = new Operacion();
        ope.id = "JOP1";
        ope.txt = "J Cambio de aceite";
        ope.baremo = 1.5;
        ope.precio = 40;
        assertTrue(ope.put());
        Operario opr = new Operario();
        opr.id = "J01";
        opr.txt = "J Mecanico";
        assertTrue(opr.put());
        Almacen alm = new Almacen();
        alm.id = "J1";
        alm.txt = "J Almacen";
        assertTrue(alm.put());
        Articulo art = new Articulo();
        art.id = "JART1";
        art.txt = "J Filtro de aceite";
        art.precioVenta = 20;
        art.precioCompra = 10;
        assertTrue(art.put());
        Stocks stk = new Stocks();
        stk.idArticulo = "JART1";
        stk.idAlmacen = "J1";
        stk.ustk = 10;
        stk.pcpm = 10;
        assertTrue(stk.put());
        Bono bono = new Bono();
        bono.id = "JB1";
        bono.txt = "J Bono";
        bono.total = 1000;
        assertTrue(bono.put());
        // Known clients with a vehicle each, paying cash, with no discount; 9004 has 5 %.
        for (int i = 2; i <= 4; i++) {
            Cliente cli = new Cliente();
            cli.id = 9000 + i;
            cli.nombre = "J Cliente " + i;
            cli.idFormaPago = "JCO";
            cli.idImpuesto = "J21";
            cli.idDto = i == 4 ? "J05" : "";
            assertTrue(cli.put());
            Vehiculo veh = new Vehiculo();
            veh.matricula = "J-000" + i;
            veh.idCliente = cli.id;
            assertTrue(veh.put());
        }
        // The window is built on the event thread, and the panelOR field is then read from it once
        // for all tests.
        edt(() -> frame = new MainFrame());
        or = Gui.field(frame, "panelOR");
    }

    /** A discount and its percentage in force since that date. */
    static void descuento(String id, String txt, Date since, double pct) {
        Descuento dto = new Descuento();
        dto.id = id;
        dto.txt = txt;
        assertTrue(dto.put());
        DescuentoPct dtoPct = new DescuentoPct();
        dtoPct.id = id;
        dtoPct.fecha = since;
        dtoPct.pct = pct;
        assertTrue(dtoPct.put());
    }

    /** The cash box is open for the day. */
    @BeforeEach
    void cajaAbierta() {
        // Cleared before each test, so each test's final failures check covers only its own
        // handlers.
        failures.clear();
        Caja caja = new Caja();
        // The result of get() is ignored; the box is put as open, unlocked and dated today whether
        // or not a row was found.
        caja.get();
        caja.fecha = new Date();
        caja.abierta = true;
        caja.bloqueada = false;
        assertTrue(caja.put());
    }

    /**
     * Runs r directly when already on the event thread, so helpers like menu can be called from
     * inside another edt block. invokeAndWait would throw an Error there.
     */
    static void edt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Handles the dialog when it shows; a failure is kept and the dialog never stays open. */
    static <T extends JDialog> void on(Class<T> cls, Consumer<T> action) {
        // Catching Throwable keeps an assertion failing inside a handler from escaping into Swing;
        // the dialog is hidden only if the action has not already closed it.
        Gui.when(cls, d -> {
            try {
                action.accept(d);
            } catch (Throwable t) {
                failures.add(t);
            } finally {
                if (d.isShowing()) {
                    d.setVisible(false);
                }
            }
        });
    }

    /** Waits until no dialog of that class shows. */
    static void waitGone(Class<?> cls) {
        // Polls up to 100 times at 100 ms, about 10 seconds. The i > 2 guard makes it wait at
        // least 3 rounds, so a dialog that has not opened yet is not taken as gone. If the dialog
        // is still showing after the last round, it returns without failing.
        for (int i = 0; i < 100; i++) {
            boolean showing = false;
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                showing |= cls.isInstance(w) && w.isShowing();
            }
            if (!showing && i > 2) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // An empty edt call lets the event thread finish the events already queued before the
        // caller reads the panel.
        edt(() -> { });
    }

    static void menu(String name) {
        edt(() -> ((AbstractButton) Gui.field(frame, name)).doClick());
    }

    static String total(String name) {
        return ((JTextField) Gui.field(frame, name)).getText();
    }

    /**
     * Clicks the agenda filter button named by state, then collects the docId of each entry in
     * agendaList.
     */
    static List<Long> agenda(String state) {
        edt(() -> ((AbstractButton) Gui.field(frame, state)).doClick());
        List<Long> ids = new ArrayList<>();
        for (Object ikon : (List<?>) Gui.field(frame, "agendaList")) {
            ids.add(Gui.field(ikon, "docId"));
        }
        return ids;
    }

    static List<String> messagesSince(int n) {
        // Copied because subList is only a view of the shared message list, which keeps growing.
        return new ArrayList<>(Gui.messages.subList(n, Gui.messages.size()));
    }

    /** Taller > Nuevo documento and a known vehicle (its client comes with it); on the EDT. */
    static void nuevoConVehiculo(String plate) {
        menu("mNew");
        // Setting the text and calling valueChanged loads the vehicle and its client as typing
        // would; must run on the event thread.
        or.entryVehiculo.setText(plate);
        or.entryVehiculo.valueChanged();
    }

    /** Taller > Nuevo documento and a known client, with no vehicle; on the EDT. */
    static void nuevoConCliente(String id) {
        menu("mNew");
        or.entryCliente.setText(id);
        or.entryCliente.valueChanged();
    }

    /** Taller > Nuevo documento, a known vehicle (its client comes with it), Crear OR. */
    static long openOr(String plate) {
        edt(() -> {
            nuevoConVehiculo(plate);
            or.bOR.doClick();
        });
        // The document id is read after edt returns, once Crear OR has numbered the document.
        return or.documento.id;
    }

    static void load(long id) {
        edt(() -> {
            try {
                // Checked exceptions from loadDok are rethrown unchecked so the lambda can be
                // passed to edt.
                or.loadDok(id, 0, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static void addExterno(String txt, double precio) {
        // The handler is registered before bAdd, which opens the external-job dialog.
        on(FormOrExterno.class, d -> {
            d.txTxt.set(txt);
            d.txPre.set(precio);
            d.bOk.doClick();
        });
        edt(() -> or.pExternos.bAdd.doClick());
    }

    static Date endOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Last day of the current month at 00:00:00.000; with the time fields at zero it can equal
        // the invoice date read back. In a 30-day month it is day 30 at midnight.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @Test
    void repairOrderFromOpeningToPayment() {
        // The time clock is in use: the labour hours really worked come from the clock.
        Observaciones marca = new Observaciones();
        marca.type = "MARCA";
        marca.key = "MARCA";
        marca.loc = "_";
        marca.txt = "S";
        assertTrue(marca.put());
        try {
            wholeWay();
        } finally {
            // The clock observation is deleted in finally so no other test runs with the time
            // clock on.
            marca.del();
        }
        // Checked after the flow, so a handler failure that did not stop the flow still fails the
        // test.
        assertEquals(List.of(), failures);
    }

    void wholeWay() {
        // A new client and a new vehicle through the quick-add dialogs.
        menu("mNew");
        on(FormClienteAdd.class, d -> {
            d.txNom.set("J Cliente Nuevo");
            d.txNif.set("J1111111");
            d.kbFormaPago.setKey("J30");
            d.bOk.doClick();
        });
        // bAddCli opens the quick client dialog whose handler was registered above; the new client
        // then fills the panel with its name and payment method J30.
        edt(() -> or.bAddCli.doClick());
        long idCli = or.cliente.id;
        assertNotEquals(0, idCli);
        assertEquals("J Cliente Nuevo", or.txNom.get());
        assertEquals("J30", or.kbFormaPago.getKey());
        edt(() -> or.bAddVeh.doClick());
        edt(() -> {
            FormVehiculoAdd v = or.vehiculoAdd;
            v.txCod.set("J-1111");
            // Calling the focus-lost handler checks the new plate as leaving the field would,
            // before the make is typed.
            v.txCod_focusLost(null);
            v.txMar.set("J Marca");
            v.bOk.doClick();
        });
        assertEquals(idCli, or.vehiculo.idCliente);

        // The client's conditions, then the OR.
        edt(() -> {
            or.kbDescuento.setKey("J10");
            or.kbImpuesto.setKey("J21");
            or.bOR.doClick();
        });
        long id = or.documento.id;
        assertEquals("O", or.documento.tDok);
        // The OR is numbered from today's OR counter, and the new document appears under the open
        // filter of the agenda.
        assertEquals(Omision.contadorOr(new Date()), or.documento.kDok);
        assertTrue(agenda("bOpen").contains(id));

        // Incidence, a labour operation with a comment for the client, a part from stock with a
        // voucher, an external job.
        edt(() -> or.txInci.set("J Ruido al frenar"));
        on(FormGestionOperacion.class, d -> {
            FormOrOperacion f = Gui.field(d, "fope");
            f.entryOperacion.setText("JOP1");
            f.entryOperacion.valueChanged();
            f.kOperario.setKey("J01");
            // Area 1 of the operation dialog holds the comment for the client, later read back as
            // obsExt of the line's DocObs.
            d.setArea(1, "J Aceite 5W30");
            f.bOk.doClick();
        });
        edt(() -> or.pOperaciones.bAdd.doClick());
        Stocks stk = new Stocks();
        stk.idArticulo = "JART1";
        stk.idAlmacen = "J1";
        assertTrue(stk.get());
        double enStock = stk.ustk;
        on(FormOrRecambio.class, d -> {
            d.kAlmacen.setKey("J1");
            d.entryArticulo.setText("JART1");
            d.entryArticulo.valueChanged();
            // Two units go out of warehouse J1, so stock falls by 2 and the movement has hcan of
            // -2.
            d.txCan.set(2);
            ((Kombo) Gui.field(d, "kBono")).setKey("JB1");
            d.bOk.doClick();
        });
        edt(() -> or.pRecambios.bAdd.doClick());
        addExterno("J Alineado en taller externo", 30);
        assertEquals(1, or.pOperaciones.lineas.size());
        assertEquals(1, or.pRecambios.lineas.size());
        assertEquals(1, or.pExternos.lineas.size());
        DocLinea ope = (DocLinea) new DocLinea().getList(" where ID=" + id + " and TIPO='O'").get(0);
        // 60 is baremo 1.5 times price 40 of operation JOP1.
        assertEquals(60.0, ope.iNeto, 1e-9);
        assertEquals("J01", ope.idOperario);
        DocObs comentario = new DocObs();
        comentario.id = id;
        comentario.idl = ope.idl;
        assertTrue(comentario.get());
        assertEquals("J Aceite 5W30", comentario.obsExt);
        stk.get();
        assertEquals(enStock - 2, stk.ustk, 1e-9);
        StockMov salida = (StockMov) new StockMov().getList(" where ID=" + id).get(0);
        assertEquals(-2.0, salida.hcan, 1e-9);

        // Totals, discount and VAT in the status panel (Detalle tab).
        edt(() -> or.tabs.setSelectedComponent(or.pDet));
        // Labour 60, parts 2 x 20 = 40 and external 30 add to 130. Discount J10 takes 13, leaving
        // a base of 117, and VAT at 21 % adds 24.57 for a total of 141.57.
        assertEquals("60.00", total("txMO"));
        assertEquals("40.00", total("txRec"));
        assertEquals("30.00", total("txTe"));
        assertEquals("13.00", total("txDto"));
        assertEquals("117.00", total("txBaseTot"));
        assertEquals("24.57", total("txIvaTot"));
        assertEquals("141.57", total("txTot"));
        edt(() -> or.tabs.setSelectedIndex(0));

        // Printed as OR: the printer is reached and refuses in demo mode.
        int n = Gui.messages.size();
        edt(() -> or.bPrint.doClick());
        assertEquals(List.of(REFUSED), messagesSince(n));

        // The operator clocks two hours on the labour line.
        Reloj rel = new Reloj();
        rel.idOperario = "J01";
        rel.nOr = id;
        rel.nLinOr = ope.nLin;
        // 09:00 to 11:00 is two hours, which closing with chReloj ticked must copy into the line's
        // cantidadReal.
        rel.hInicio = "090000";
        rel.hFin = "110000";
        rel.estado = "P";
        rel.kDoc = or.documento.kDok;
        rel.nDoc = or.documento.nDok;
        assertTrue(rel.put());

        // Closed, remembering an observation for the vehicle; the workshop delivery note is
        // printed (refused) and the voucher summary shown.
        Bono bono = new Bono();
        bono.id = "JB1";
        bono.get();
        int puntosBono = bono.puntos;
        // The voucher summary shown at closing is simply accepted.
        on(FormGestionBonos.class, d -> d.bOk.doClick());
        on(FormOrCierre.class, d -> {
            d.txObs.set("J Revisar frenos en 1000 km");
            d.chRec.setSelected(true);
            d.chReloj.setSelected(true);
            d.bOk.doClick();
        });
        n = Gui.messages.size();
        edt(() -> or.bClose.doClick());
        assertEquals(List.of(REFUSED), messagesSince(n));
        OrCabecera orc = new OrCabecera();
        orc.id = id;
        assertTrue(orc.get());
        assertEquals("C", orc.status);
        Documento albTaller = new Documento();
        // Closing makes the workshop delivery note, TDOK T and KDOK C1, numbered with the OR's id;
        // it is not yet invoiced and keeps J30 and J10.
        assertTrue(albTaller.get(" TDOK='T' and KDOK='C1' and NDOK=" + id));
        assertFalse(albTaller.facturado);
        assertEquals("J30", albTaller.idFormaPago);
        assertEquals("J10", albTaller.idDto);
        stk.get();
        assertEquals(enStock - 2, stk.ustk, 1e-9);
        ope.get();
        assertEquals(2.0, ope.cantidadReal, 1e-9);
        rel.get();
        assertEquals("T", rel.estado);
        Observaciones bon = new Observaciones();
        bon.type = "BON";
        bon.key = "BON";
        bon.loc = "_";
        assertTrue(bon.get());
        // The expected points are the BON observation's value times 40; the same figure must reach
        // the OR and the client and be added to the voucher.
        int puntos = (int) Math.round(40 * Integer.parseInt(bon.txt));
        assertEquals(puntos, orc.puntos);
        Cliente cli = new Cliente();
        cli.id = idCli;
        cli.get();
        assertEquals(puntos, cli.puntos);
        bono.get();
        assertEquals(puntosBono + puntos, bono.puntos);
        assertTrue(agenda("bClosed").contains(id));

        // Invoiced on the date asked in the invoicing run; two effects fall due.
        Date fechaFac = endOfMonth();
        on(FormFacturacionDlg.class, d -> {
            d.bSearch.doClick();
            FormFacturacionSelect sel = d.selectPanel;
            // Every listed document except the delivery note is rejected, so only this OR is
            // invoiced, on the date typed in the selection panel.
            for (int i = 0; i < sel.lista.size(); i++) {
                sel.isRejekted[i] = ((Documento) sel.lista.get(i)).id != albTaller.id;
            }
            ((TxDateBox) Gui.field(sel, "txFecha")).set(fechaFac);
            sel.bOk.doClick();
        });
        n = Gui.messages.size();
        menu("mFacturacion");
        assertEquals(List.of(REFUSED), messagesSince(n));
        Factura fac = new Factura();
        assertTrue(fac.get(" ID=" + id));
        assertEquals(fechaFac, fac.fecha);
        assertEquals(Omision.contadorFac(new Date(), "C1", false), fac.kFac);
        // The invoice number must equal the value now stored in its counter's KNT row.
        assertEquals(String.valueOf(fac.nFac),
                Server.getRekord("select VAL from KNT where KNT='" + fac.kFac + "'")[0]);
        assertEquals(141.57, fac.iTotal, 1e-9);
        assertEquals(13.0, fac.iDto, 1e-9);
        assertEquals(24.57, fac.iIVA, 1e-9);
        albTaller.get();
        assertTrue(albTaller.facturado);
        List<?> efectos = new Efecto().getList(" where KFAC='" + fac.kFac + "' and NFAC=" + fac.nFac
                + " order by NSEQ");
        assertEquals(2, efectos.size());
        Efecto e1 = (Efecto) efectos.get(0);
        Efecto e2 = (Efecto) efectos.get(1);
        assertEquals(fac.iTotal, e1.iTotal + e2.iTotal, 1e-9);
        assertEquals("JR", e1.idTipoEfecto);
        // The first effect falls due one month after the invoice date, and the second one later
        // still.
        Calendar vto = Calendar.getInstance();
        vto.setTime(fechaFac);
        vto.add(Calendar.MONTH, 1);
        assertEquals(vto.getTime(), e1.vto);
        assertTrue(e2.vto.after(e1.vto));

        // The first effect is paid at the cash box, with a receipt (refused in demo mode).
        on(FormCajaMov.class, d -> {
            // opTRec picks payment of a receipt; the invoice is given by prefix, year, number and
            // effect sequence 1. Ok pays it and Cancel closes the dialog.
            d.opTRec.doClick();
            Object entry = d.entryFactura;
            ((Kombo) Gui.field(entry, "kbPrefix")).setKey(Omision.getPrefix(fac.kFac, fac.fecha));
            ((JTextField) Gui.field(entry, "txEjer")).setText(Omision.getYear(fac.fecha));
            ((TxInt) Gui.field(entry, "txNum")).set(fac.nFac);
            ((TxInt) Gui.field(entry, "txSeq")).set(1);
            d.entryFactura.changeValues();
            d.bOk.doClick();
            d.bCancel.doClick();
        });
        n = Gui.messages.size();
        menu("mCajaMov");
        // The receipt printing question comes first, then its refusal.
        assertEquals(List.of("Impresión de recibo de comprobante", REFUSED), messagesSince(n));
        e1.get();
        assertEquals(e1.iTotal, e1.iPagado, 1e-9);
        fac.get();
        assertEquals(e1.iTotal, fac.iPagado, 1e-9);
        CajaMov mov = (CajaMov) new CajaMov().getList(" where KFAC='" + fac.kFac + "' and NFAC="
                + fac.nFac).get(0);
        // The cash movement is of type R, for the full amount of the first effect.
        assertEquals("R", mov.tipo);
        assertEquals(e1.iTotal, mov.iTotal, 1e-9);

        // Found again by the OR search and the invoice search.
        on(SelectorOr.class, d -> {
            FormOrSearchQuery q = d.formOrSearch.queryPanel;
            q.chOr.setSelected(true);
            q.chClosed.setSelected(true);
            q.entryVehiculo.setText("J-1111");
            q.bDoSearch.doClick();
        });
        // mNew empties the panel first, so the id check afterwards shows the search really
        // reloaded the OR.
        menu("mNew");
        menu("mSearchOr");
        assertEquals(id, or.documento.id);
        on(SelectorFac.class, d -> {
            FormFacSearchQuery q = d.formFacSearch.queryPanel;
            q.chCar.setSelected(true);
            q.txDoc.set(fac.nFac);
            q.entryCliente.setText(String.valueOf(idCli));
            // A mouse click rather than doClick is used to run this search.
            Gui.mouseClick(q.bDoSearch);
            FormFacSearchSelect sel = d.formFacSearch.selectPanel;
            sel.table.getValueAt(0, 0); // as painting the list does
            sel.table.setRowSelectionInterval(0, 0);
            sel.bOk.doClick();
        });
        menu("mNew");
        menu("mSearchFac");
        assertEquals(id, or.documento.id);

        // A quote for the same client and vehicle shows the remembered observation.
        List<String> shown = new ArrayList<>();
        on(FormObs.class, d -> {
            shown.add(((JTextField) Gui.field(d, "txNombre")).getText());
            shown.add(((mauto.ui.TxArea) Gui.field(d, "txObs")).get());
            ((AbstractButton) Gui.field(d, "bAcep")).doClick();
        });
        edt(() -> {
            // Loading the same vehicle and pressing Crear Presupuesto makes the observation dialog
            // show the client's name and the note saved when the OR was closed.
            nuevoConVehiculo("J-1111");
            or.bPres.doClick();
        });
        assertEquals(List.of("J Cliente Nuevo", "J Revisar frenos en 1000 km"), shown);
        assertEquals("P", or.documento.tDok);
        assertEquals(idCli, or.documento.idCliente);
        assertTrue(or.tabs.indexOfComponent(Gui.field(or, "pObse")) >= 0);
    }

    @Test
    void closingWithoutLinesIsRefused() {
        long id = openOr("J-0002");
        List<Boolean> stillOpen = new ArrayList<>();
        on(FormOrCierre.class, d -> {
            // C1 is ticked and Ok pressed on an OR with no lines: the dialog must still be showing
            // after Ok, and Cancel then closes it.
            d.chC1.setSelected(true);
            d.bOk.doClick();
            stillOpen.add(d.isShowing());
            d.bCancel.doClick();
        });
        int n = Gui.messages.size();
        edt(() -> or.bClose.doClick());
        assertEquals(List.of(), failures);
        assertEquals(List.of(true), stillOpen);
        assertEquals(List.of("La OR no puede cerrarse para la línea de imputación C1 ya que no tiene"
                + " líneas de facturación\n"), messagesSince(n));
        OrCabecera orc = new OrCabecera();
        orc.id = id;
        orc.get();
        // The refused close leaves the OR open, status A, with no invoice.
        assertEquals("A", orc.status);
        assertFalse(new Factura().get(" ID=" + id));
    }

    @Test
    void reopenedOrKeepsItsInvoiceNumber() {
        // A cash client with no discount: the OR is invoiced when it is closed.
        long id = openOr("J-0003");
        assertEquals("", or.kbDescuento.getKey());
        // External job of 10 plus 21 % VAT gives the 12.1 invoiced at closing.
        addExterno("J Lavado", 10);
        on(FormOrCierre.class, d -> d.bOk.doClick());
        edt(() -> or.bClose.doClick());
        Factura fac = new Factura();
        assertTrue(fac.get(" ID=" + id));
        assertEquals(12.1, fac.iTotal, 1e-9);
        String kFac = fac.kFac;
        long nFac = fac.nFac;

        load(id);
        // Reopening line C1 records the invoice's kFac and nFac in a DocumentoReabierto row, and
        // the OR appears under the reopened filter.
        on(FormOrReapertura.class, d -> {
            d.chC1.setSelected(true);
            d.bOk.doClick();
        });
        edt(() -> or.bReopen.doClick());
        DocumentoReabierto rbto = new DocumentoReabierto();
        assertTrue(rbto.get(" ID=" + id));
        assertEquals(kFac, rbto.kfac);
        assertEquals(nFac, rbto.nfac);
        assertTrue(agenda("bReOpen").contains(id));

        // A line more, and closed again: the same invoice, with the new total.
        addExterno("J Aspirado", 10);
        on(FormOrCierre.class, d -> d.bOk.doClick());
        edt(() -> or.bClose.doClick());
        assertEquals(List.of(), failures);
        assertFalse(new DocumentoReabierto().get(" ID=" + id));
        assertFalse(agenda("bReOpen").contains(id));
        List<?> facturas = new Factura().getList(" where ID=" + id);
        assertEquals(1, facturas.size());
        fac = (Factura) facturas.get(0);
        assertEquals(kFac, fac.kFac);
        assertEquals(nFac, fac.nFac);
        assertEquals(24.2, fac.iTotal, 1e-9);
    }

    @Test
    void reopeningAnOrWhoseLinesCarryNoInvoiceNumberLeavesOtherOrsClosed() {
        // Two ORs closed and invoiced; their lines carry no invoice number, so the reopening
        // finds the invoice of the first one by its document.
        long otra = openOr("J-0004");
        addExterno("J Revision", 10);
        on(FormOrCierre.class, d -> d.bOk.doClick());
        edt(() -> or.bClose.doClick());
        long id = openOr("J-0003");
        addExterno("J Engrase", 10);
        on(FormOrCierre.class, d -> d.bOk.doClick());
        edt(() -> or.bClose.doClick());
        assertTrue(new Factura().get(" ID=" + id));
        // Clears the invoice number on the lines of both ORs, so the reopening must find the
        // invoice of id through its document.
        Server.exek("update DOKL set KFAC='', NFAC=0 where ID in (" + id + "," + otra + ")");
        OrCabecera cerrada = new OrCabecera();
        cerrada.id = otra;
        assertTrue(cerrada.get());
        // The other OR's closing date is kept to show the reopening of id leaves it untouched.
        Date cierre = cerrada.c1Cierre;
        assertNotEquals(new Date(0), cierre);

        load(id);
        on(FormOrReapertura.class, d -> {
            d.chC1.setSelected(true);
            d.bOk.doClick();
        });
        edt(() -> or.bReopen.doClick());
        assertEquals(List.of(), failures);
        OrCabecera reabierta = new OrCabecera();
        reabierta.id = id;
        assertTrue(reabierta.get());
        // The reopened OR's closing date returns to time 0, while the other stays closed and
        // invoiced.
        assertEquals(new Date(0), reabierta.c1Cierre);
        assertTrue(cerrada.get());
        assertEquals(cierre, cerrada.c1Cierre);
        Documento doc = new Documento();
        doc.id = otra;
        assertTrue(doc.get());
        assertTrue(doc.facturado);

        // Closed again, so no reopened OR is left behind.
        on(FormOrCierre.class, d -> d.bOk.doClick());
        edt(() -> or.bClose.doClick());
        assertFalse(new DocumentoReabierto().get(" ID=" + id));
    }

    @Test
    void savingAnOrKeepsItsOpeningDate() {
        long id = openOr("J-0003");
        OrCabecera cab = new OrCabecera();
        cab.id = id;
        assertTrue(cab.get());
        assertEquals(L.print(new Date()), L.print(cab.fApertura));
        Date apertura = new GregorianCalendar(2026, Calendar.JANUARY, 15).getTime();
        // The opening date is changed directly in the database; saving from the panel with Ok must
        // not overwrite it with today.
        cab.fApertura = apertura;
        assertTrue(cab.put());

        load(id);
        edt(() -> or.bOk.doClick());
        assertTrue(cab.get());
        assertEquals(apertura, cab.fApertura);
    }

    @Test
    void cashSaleIsInvoicedOnTheDateAskedAndPaidAtTheCashBox() {
        // A counter sale without vehicle: the client pays cash, and has a 5 % discount.
        edt(() -> nuevoConCliente("9004"));
        on(FormOrRecambio.class, d -> {
            d.kAlmacen.setKey("J1");
            d.entryArticulo.setText("JART1");
            d.entryArticulo.valueChanged();
            d.bOk.doClick();
        });
        // bAlb creates the counter sale, type C; the part dialog opens only after numbering, so
        // waitGone waits for it before the id is read.
        edt(() -> or.bAlb.doClick());
        waitGone(FormOrRecambio.class); // it opens once the document is numbered
        long id = or.documento.id;
        assertEquals("C", or.documento.tDok);
        assertEquals(1, new DocLinea().getList(" where ID=" + id).size());

        // 40 days of 86400000 ms before the end of the month: the invoice must take this date, not
        // today.
        Date ayer = new Date(endOfMonth().getTime() - 86400000L * 40);
        on(FormFacturacionParam.class, d -> {
            d.txFecha.set(ayer);
            d.bOk.doClick();
        });
        on(FormCajaMov.class, d -> d.bOk.doClick());
        int n = Gui.messages.size();
        edt(() -> or.bFinAlb.doClick());
        assertEquals(List.of(), failures);
        assertEquals(List.of(REFUSED, "Impresión de recibo de comprobante", REFUSED),
                messagesSince(n));
        Factura fac = new Factura();
        assertTrue(fac.get(" ID=" + id));
        assertEquals(ayer, fac.fecha);
        // One part at 20, less 5 % for client 9004, is 19; plus 21 % VAT that is 22.99, paid in
        // full at the cash box.
        assertEquals(22.99, fac.iTotal, 1e-9);
        assertEquals(fac.iTotal, fac.iPagado);
        // No invoice row of this document has a paid amount different from its total.
        assertNull(Server.getRekord("select NFAC from FAC where ID=" + id + " and IPAG<>ITOT"));
    }

    /** An open OR to be delivered today carries the delivery mark in the agenda. */
    @Test
    void anOrDueTodayIsMarkedInTheAgenda() {
        long id = openOr("J-0004");
        OrCabecera orc = new OrCabecera();
        orc.id = id;
        assertTrue(orc.get());
        // Delivery set to today; the agenda entry of this OR must then have its b32 flag set.
        orc.fEntrega = new Date();
        assertTrue(orc.put());
        agenda("bOpen");
        boolean marcada = false;
        for (Object ikon : (List<?>) Gui.field(frame, "agendaList")) {
            if ((Long) Gui.field(ikon, "docId") == id) {
                marcada = Gui.field(ikon, "b32");
            }
        }
        assertTrue(marcada);
    }

    @Test
    void counterSalesTakeNumbersInTurn() {
        // Two counter sales of a cash client, each left by Inicio.
        List<Long> numeros = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // An empty handler: on() still hides the part dialog, which leaves the counter sale as
            // it is.
            on(FormOrRecambio.class, d -> { });
            edt(() -> {
                nuevoConCliente("9002");
                or.bAlb.doClick();
            });
            waitGone(FormOrRecambio.class);
            numeros.add(or.documento.nDok);
        }
        menu("mNew");
        // The two counter sales take consecutive numbers.
        assertEquals(numeros.get(0) + 1, numeros.get(1));
    }

    /** The number the counter gives next, left free for the program. */
    static long libre(String knt) {
        // The test later compares Server.next on the same counter with this value, to show that
        // nothing used the number.
        long n = Server.next(knt);
        Server.push(knt, n);
        return n;
    }

    /** Taller > Nuevo documento for vehicle J-0002, Abono ticked, then the button that creates it. */
    static void abonoY(AbstractButton crear) {
        edt(() -> {
            nuevoConVehiculo("J-0002");
            // Abono is ticked after the vehicle loads and before the create button is pressed.
            or.chAbono.doClick();
            crear.doClick();
        });
    }

    @Test
    void creditOrTakesTheNextOrNumber() {
        // Abono ticked before Crear OR: no cash-sale number is used up.
        String kCon = Omision.contadorCon(new Date(), true);
        long libre = libre(kCon);
        abonoY(or.bOR);
        long abono = or.documento.nDok;
        assertTrue(or.documento.esAbono);
        assertEquals(Omision.contadorOr(new Date()), or.documento.kDok);
        // The next plain OR gets abono + 1, so the credit OR used the OR counter.
        openOr("J-0002");
        assertEquals(abono + 1, or.documento.nDok);
        // The cash-sale counter still offers the number left free before the credit OR.
        assertEquals(libre, Server.next(kCon));
    }

    @Test
    void creditQuoteTakesTheNextQuoteNumber() {
        // Abono ticked before Crear Presupuesto: the quote draws its own number.
        String kCon = Omision.contadorCon(new Date(), true);
        String kPre = Omision.contadorPre(new Date());
        long libre = libre(kCon);
        long siguiente = libre(kPre);
        abonoY(or.bPres);
        assertTrue(or.documento.esAbono);
        assertEquals(kPre, or.documento.kDok);
        assertEquals(siguiente, or.documento.nDok);
        // The quote counter moved on by exactly one, while the cash-sale counter still offers the
        // same number.
        assertEquals(siguiente + 1, Server.next(kPre));
        assertEquals(libre, Server.next(kCon));
    }

    @Test
    void secondPayerHasItsOwnConditions() {
        long id = openOr("J-0002");
        edt(() -> {
            // Client 9003 becomes the second payer. Its dialog sets J30, payment day 15 and J10,
            // and bOk_actionPerformed saves the OR with these conditions.
            or.entryC2.setText("9003");
            or.entryC2.valueChanged();
        });
        on(FormCondiciones.class, d -> {
            d.kbFormaPago.setKey("J30");
            d.txDia.set(15);
            d.kbDescuento.setKey("J10");
            d.bOk.doClick();
        });
        edt(() -> {
            or.bC2.doClick();
            or.bOk_actionPerformed();
        });
        OrCabecera orc = new OrCabecera();
        orc.id = id;
        assertTrue(orc.get());
        assertEquals(9003, orc.c2);
        assertEquals("J30", orc.c2FormaPago);
        assertEquals(15, orc.c2DiaPago);
        assertEquals("J10", orc.c2Dto);
        // The tax J21 comes from client 9003, since the conditions dialog did not set it.
        assertEquals("J21", orc.c2Impuesto);

        // A job charged to the second payer; its totals carry its discount.
        on(FormOrExterno.class, d -> {
            d.txTxt.set("J Peritaje");
            d.txPre.set(100);
            // The job is charged to C2, so it counts in the second payer's totals.
            d.imputaciones.setImputacion("C2");
            d.bOk.doClick();
        });
        edt(() -> or.pExternos.bAdd.doClick());
        assertEquals(List.of(), failures);
        edt(() -> {
            ((AbstractButton) Gui.field(or, "rd2")).doClick();
            or.tabs.setSelectedComponent(or.pDet);
        });
        assertEquals("100.00", total("txTe"));
        assertEquals("10.00", total("txDto"));
        assertEquals("108.90", total("txTot"));
        edt(() -> {
            ((AbstractButton) Gui.field(or, "rd1")).doClick();
            or.tabs.setSelectedIndex(0);
        });
    }
}
