/*
 * Drives the stock screens the way a user does and checks what they leave in the database.
 * Receipts raise units and the weighted average cost, a difference corrects the count, and a
 * transfer moves units and cost between warehouses. The movement and inventory listings show the
 * stored rows. Each tab is opened through onTab, which registers a handler with Gui.when and then
 * opens the dialog on the event thread. Tests share the warehouses TF1 and TF2 and supplier 7001
 * from db, but each uses its own article code.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.ComLinea;
import mauto.bo.ComPedido;
import mauto.bo.Omision;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.bo.Proveedor;
import mauto.server.Server;
import mauto.ui.PrintStocksInv;

/**
 * The Stocks menu: goods received, inventory differences, transfers, movements and the inventory
 * listing, each on the tab FormGestionStock.doSTOCK(n) opens.
 */
class StockTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // the program's defaults, as App.generaTempLog loads them at its start
        almacen("TF1");
        almacen("TF2");
        Proveedor p = new Proveedor();
        p.id = 7001;
        p.nombre = "TF proveedor";
        assertTrue(p.put());
    }

    static void almacen(String id) {
        Almacen a = new Almacen();
        a.id = id;
        a.txt = "Almacén " + id;
        a.put();
    }

    static void articulo(String id, double coste) {
        Articulo a = new Articulo();
        a.id = id;
        a.txt = "Artículo " + id;
        a.precioCompra = coste;
        a.precioVenta = coste * 2;
        assertTrue(a.put());
    }

    static Stocks stock(String art, String alm) {
        Stocks s = new Stocks();
        s.idArticulo = art;
        s.idAlmacen = alm;
        s.get();
        return s;
    }

    /**
     * Reads the row first so fields this helper does not set, such as uprv, keep their stored
     * values when it is written back.
     */
    static void setStock(String art, String alm, double ustk, double pcpm) {
        Stocks s = stock(art, alm);
        s.ustk = ustk;
        s.pcpm = pcpm;
        s.fdia = new Date();
        assertTrue(s.put());
    }

    /** Opens the Stocks dialog on tab n as the menu does, runs the action on it, and closes it. */
    static void onTab(int n, Consumer<FormGestionStock> action) {
        // The handler is registered before doSTOCK runs, so it is in place when the dialog
        // appears.
        Gui.when(FormGestionStock.class, d -> {
            try {
                action.accept(d);
            } finally {
                // In finally so the dialog is hidden even when an assertion in the action fails,
                // and the next test does not start with it open.
                d.setVisible(false);
            }
        });
        edt(() -> new FormGestionStock().doSTOCK(n));
    }

    /**
     * Must be called off the event thread, since invokeAndWait refuses to run from it; its checked
     * exceptions are wrapped so lambdas can call it.
     */
    static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void articuloEn(mauto.ui.EntryArticulo e, String id) {
        e.setText(id);
        e.valueChanged();
    }

    @Test
    void goodsReceivedRaiseStockAndAverageCostAndWriteTheirMovements() {
        // Set up before onTab because the line dialog opens from the direct receipt that bDirect
        // starts below.
        Gui.when(FormEntradaItem.class, d -> {
            d.kAlmacen.setKey("TF1");
            // Two lines of 4 units at 10 and 20 give stock 8 and average cost (4×10 + 4×20) / 8 =
            // 15. The article's purchase price ends at the last price, 20.
            for (double precio : new double[] {10, 20}) {
                articuloEn(d.entryArticulo, "TFREC");
                d.txTxt.set("Filtro TF");
                d.txCan.set(4);
                d.txPre.set(precio);
                d.bOk.doClick();
            }
            d.bCancel.doClick();
        });
        onTab(1, g -> {
            g.fent.entryProveedor.setText("7001");
            g.fent.entryProveedor.valueChanged();
            g.fent.txAlb.set("TFALB1");
            g.fent.bDirect.doClick();
        });

        Stocks s = stock("TFREC", "TF1");
        assertEquals(8, s.ustk, 0.001);
        assertEquals(15, s.pcpm, 0.001);
        ArrayList movs = new StockMov().getList(" where ART='TFREC' order by FMOV, HMOV");
        assertEquals(2, movs.size());
        // Ordered by date and time, index 1 is the second receipt, the one at 20, typed 1 with the
        // receipt's supplier and delivery note.
        StockMov m = (StockMov) movs.get(1);
        assertEquals(1, m.htmov);
        assertEquals(4, m.hcan, 0.001);
        assertEquals(20, m.hcoste, 0.001);
        assertEquals(7001, m.hrcp);
        assertEquals("TFALB1", m.hrdoc);
        Articulo a = new Articulo();
        a.id = "TFREC";
        assertTrue(a.get());
        assertEquals(20, a.precioCompra, 0.001);
    }

    @Test
    void anOrderLineReceivedThroughTheLineDialogLowersThePendingUnits() {
        recibeTresDeCuatro("TFPED", 7001, "TFALB2");
    }

    @Test
    void deletingAReceivedOrderLineTakesItsUnitsOutOfStock() {
        // Uses its own article TFBOR and line id 7002, so it touches none of the rows the other
        // receipt test made; the supplier is still 7001.
        Proveedor p = recibeTresDeCuatro("TFBOR", 7002, "TFALB3");

        // The received line is opened again and deleted: the order line is gone with its units.
        ComLinea recibida = new ComLinea();
        recibida.idc = 7002;
        assertTrue(recibida.get());
        Gui.when(FormEntradaItem.class, d -> d.bDel.doClick());
        // The same line dialog, opened on the stored line, is answered with bDel instead of bOk.
        edt(() -> new FormEntradaItem().doEntrada(p, new ComPedido(), recibida, "TFALB3", new Date(), false));
        assertFalse(recibida.get());
        Stocks s = stock("TFBOR", "TF1");
        // Both counts drop to 0: the 3 received units leave stock, and the 1 unit still pending
        // goes with the order line.
        assertEquals(0, s.ustk, 0.001);
        assertEquals(0, s.uprv, 0.001);
    }

    /**
     * Order line idc (order idc, supplier 7001) for 4 units of art in TF1, 3 of them received
     * through the line dialog on delivery note albaran; returns the supplier.
     */
    private static Proveedor recibeTresDeCuatro(String art, long idc, String albaran) {
        articulo(art, 6);
        Stocks s = stock(art, "TF1");
        // Set before the receipt so the test can see it drop: 4 ordered, 3 received, 1 left
        // pending.
        s.uprv = 4; // ordered, not yet received
        assertTrue(s.put());
        ComLinea l = new ComLinea();
        l.idc = idc;
        l.idProveedor = 7001;
        l.nPed = idc;
        l.ref = art;
        l.txt = "Artículo " + art;
        l.canPed = 4;
        l.alm = "TF1";
        Proveedor p = new Proveedor();
        p.id = 7001;
        assertTrue(p.get());
        Gui.when(FormEntradaItem.class, d -> {
            d.txCan.set(3);
            d.bOk.doClick();
        });
        edt(() -> new FormEntradaItem().doEntrada(p, new ComPedido(), l, albaran, new Date(), false));
        s = stock(art, "TF1");
        assertEquals(3, s.ustk, 0.001);
        assertEquals(1, s.uprv, 0.001);
        return p;
    }

    @Test
    void anInventoryDifferenceCorrectsTheStock() {
        articulo("TFDIF", 5);
        setStock("TFDIF", "TF1", 10, 5);
        double[] mostrado = new double[1];
        onTab(2, g -> {
            FormStockDiferencia f = Gui.find(g, FormStockDiferencia.class);
            f.kbAlmacen.setKey("TF1");
            articuloEn(f.entryArticulo, "TFDIF");
            mostrado[0] = f.txstk.get();
            f.txcan.set(-3);
            f.bOk.doClick();
        });
        // The dialog shows the stock 10 before the change. The entry of -3 leaves 10 - 3 = 7,
        // written as one movement of type 5 with -3 units.
        assertEquals(10, mostrado[0], 0.001);
        assertEquals(7, stock("TFDIF", "TF1").ustk, 0.001);
        ArrayList movs = new StockMov().getList(" where ART='TFDIF'");
        assertEquals(1, movs.size());
        StockMov m = (StockMov) movs.get(0);
        assertEquals(5, m.htmov);
        assertEquals(-3, m.hcan, 0.001);
    }

    @Test
    void aTransferMovesUnitsBetweenTwoWarehouses() {
        articulo("TFTRA", 8);
        setStock("TFTRA", "TF1", 10, 8);
        setStock("TFTRA", "TF2", 2, 5);
        onTab(3, g -> {
            FormStockTraspaso f = Gui.find(g, FormStockTraspaso.class);
            f.kbOrigen.setKey("TF1");
            f.kbDestino.setKey("TF2");
            articuloEn(f.entryArticulo, "TFTRA");
            f.txCan.set(6);
            f.bOk.doClick();
        });
        assertEquals(4, stock("TFTRA", "TF1").ustk, 0.001);
        Stocks destino = stock("TFTRA", "TF2");
        assertEquals(8, destino.ustk, 0.001);
        // Transferring 6 of 10 leaves 4 in TF1. TF2 gets 2 + 6 = 8 units at (2×5 + 6×8) / 8 = 58 /
        // 8 = 7.25, the origin's cost weighted into the destination's.
        assertEquals(7.25, destino.pcpm, 0.001);
        ArrayList movs = new StockMov().getList(" where ART='TFTRA' order by ALM");
        assertEquals(2, movs.size());
        assertEquals(-6, ((StockMov) movs.get(0)).hcan, 0.001);
        assertEquals(6, ((StockMov) movs.get(1)).hcan, 0.001);
    }

    @Test
    void theMovementsOfAnArticleListThemWithTheirTotals() {
        articulo("TFMOV", 3);
        // Type 1 is listed as Entrada and type 5 as Diferencia. The stock rows below, 5 and -2,
        // add up to the 3 the totals line shows beside entries 5 and outputs 2.
        mov("TFMOV", "TF1", "-1", 1, 5);
        mov("TFMOV", "TF2", "-2", 5, -2);
        setStock("TFMOV", "TF1", 5, 3);
        setStock("TFMOV", "TF2", -2, 3);
        ArrayList rows = new ArrayList();
        onTab(4, g -> {
            FormStockMovimiento f = Gui.find(g, FormStockMovimiento.class);
            // An empty warehouse key, so the movements of both warehouses are listed.
            f.kbAlmacen.setKey("");
            articuloEn(f.entryArticulo, "TFMOV");
            f.bGo.doClick();
            for (int r = 0; r < f.table.getRowCount(); r++) {
                rows.add(f.table.getValueAt(r, 1) + " " + f.table.getValueAt(r, 2));
            }
            // The totals are appended as a last row, so one string comparison checks the table and
            // the totals together.
            rows.add(f.txEntradas.get() + "/" + f.txSalidas.get() + "/" + f.txStock.get());
        });
        assertEquals("[TF1 Entrada, TF2 Diferencia, 5.0/2.0/3.0]", rows.toString());
    }

    static void mov(String art, String alm, String hora, long tipo, double can) {
        StockMov m = new StockMov();
        m.idArticulo = art;
        m.idAlmacen = alm;
        m.fecha = new Date();
        m.hora = "TF" + hora;
        m.htmov = tipo;
        m.hcan = can;
        assertTrue(m.put());
    }

    @Test
    void theInventoryListingReachesItsPrinterAndListsTheValuedStock() {
        articulo("TFINV", 2.5);
        setStock("TFINV", "TF2", 4, 2.5);
        File pdf = new File("C:/mauto/spool/stkInv.pdf");
        int before = Gui.messages.size();
        onTab(5, g -> {
            FormStocksInv f = Gui.find(g, FormStocksInv.class);
            f.kbAlmacen.setKey("TF2");
            f.bOk.doClick();
        });
        // Demo mode: the printer asks the licence, which refuses, and writes nothing.
        assertTrue(Gui.messages.subList(before, Gui.messages.size()).toString().contains("licencia"));
        assertFalse(pdf.exists());

        PrintStocksInv p = new PrintStocksInv(" where ALM='TF2' and USTK<>0 order by ALM, ART", new Date());
        ArrayList rows = new ArrayList();
        // ART='TFINV' narrows the rows, because TF2 can also hold other tests' stock, such as the
        // 8 units of TFTRA once the transfer test has run.
        for (Object o : p.getObjetos(" where ALM='TF2' and USTK<>0 and ART='TFINV'")) {
            rows.add(p.rellenaLinea((Stocks) o));
        }
        assertEquals(1, rows.size());
        assertEquals("TFINV", ((ArrayList) rows.get(0)).get(1).toString().trim());
        // Column 6 is the value, 4 units × 2.5 = 10.00, written with two decimals; the code in
        // column 1 is trimmed before comparing.
        assertEquals("10.00", ((ArrayList) rows.get(0)).get(6));
    }
}
