package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.ComLinea;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.Proveedor;
import mauto.bo.Stocks;
import mauto.server.Server;
import mauto.ui.App;
import mauto.ui.EntryProveedor;

/** Stocks: the shopping list (Lista de la compra), its order and the goods receipt. */
class ListaCompraTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        Proveedor p = new Proveedor();
        p.id = 91901;
        p.nombre = "Proveedor TK";
        assertTrue(p.put());
        // the orders are numbered from 91901 on, whatever other tests drew before
        Server.exek("delete from KNT where KNT='COMP'");
        Server.exek("insert into KNT values('COMP', 91900)");
        Almacen a = new Almacen();
        a.id = "TKA";
        a.txt = "Almacén TK";
        assertTrue(a.put());
        Articulo art = new Articulo();
        art.id = "TK-ART";
        art.txt = "Filtro TK";
        art.precioCompra = 10;
        art.idProveedor = p.id;
        assertTrue(art.put());
        // an OR with a part line, and the shopping-list line the OR made for it
        orConRecambio(91901, 1, new Date(0), 4);
        ComLinea cl = new ComLinea();
        cl.idc = 91901;
        cl.idProveedor = p.id;
        cl.idDok = 91901;
        cl.idLin = 1;
        cl.tipo = "R";
        cl.ref = "TK-ART";
        cl.txt = "Filtro TK";
        cl.canPed = 4;
        cl.alm = "TKA";
        assertTrue(cl.put());
    }

    /**
     * An OR of series TKL (id, number), its imputation C1 closed on c1Cierre (new Date(0): open),
     * with one line of the part TK-ART charged to C1.
     */
    static void orConRecambio(long id, long nDok, Date c1Cierre, double cantidad) {
        OrCabecera c = new OrCabecera();
        c.id = id;
        c.tDok = "O";
        c.kDok = "TKL";
        c.nDok = nDok;
        c.c1Cierre = c1Cierre;
        assertTrue(c.put());
        Documento d = new Documento();
        d.id = id;
        d.tDok = "O";
        d.kDok = "TKL";
        d.nDok = nDok;
        d.fecha = new Date();
        assertTrue(d.put());
        DocLinea l = new DocLinea();
        l.id = id;
        l.idl = 1;
        l.tipo = "R";
        l.codigo = "TK-ART";
        l.cantidad = cantidad;
        l.imputacion = "C1";
        assertTrue(l.put());
    }

    @Test
    void aShoppingListLineIsOrderedAndReceivedAsStock() {
        // Stocks > Lista de la compra: the line is found, opened and ordered from its supplier
        Gui.when(FormPedidoCompra.class, o -> o.bOk.doClick());
        Gui.when(FormListaCompra.class, f -> f.bCompras.doClick());
        Gui.when(SelectorListaCompra.class, s -> {
            FormListaCompraSearch search = s.formListaCompraSearch;
            ((EntryProveedor) Gui.field(search.queryPanel, "entryProveedor")).setText("91901");
            search.queryPanel.bDoSearch.doClick();
            FormListaCompraSearchSelect sel = search.selectPanel;
            assertEquals(1, sel.lista.size());
            // Selects the only row before OK, so that line is the one ordered.
            sel.table.changeSelection(0, 0, false, false);
            sel.bOk.doClick();
            s.hide();
        });
        Gui.edt(() -> new SelectorListaCompra(new ComLinea()).search());
        ComLinea cl = new ComLinea();
        cl.idc = 91901;
        assertTrue(cl.get());
        assertEquals(91901, cl.nPed);

        // Stocks > Entrada de Mercancía: the supplier's open order is received in full
        Gui.when(FormEntradaPedido.class, e -> {
            e.bFull.doClick();
            e.bOk.doClick();
        });
        Gui.when(FormGestionStock.class, g -> {
            FormEntrada f = g.fent;
            f.entryProveedor.setText("91901");
            f.entryProveedor.valueChanged(); // proposes the supplier's open order
            f.txAlb.set("ALB-TK");
            f.bOk.doClick();
            g.hide();
        });
        Gui.edt(() -> new FormGestionStock().doSTOCK(1));
        assertTrue(cl.get());
        // All 4 units received. They move from pending (uprv) to stock (ustk) in warehouse TKA.
        assertEquals(4, cl.canRec, 1e-9);
        assertEquals("ALB-TK", cl.nAlb);
        Stocks s = new Stocks();
        s.idArticulo = "TK-ART";
        s.idAlmacen = "TKA";
        assertTrue(s.get());
        assertEquals(4, s.ustk, 1e-9);
        assertEquals(0, s.uprv, 1e-9);
    }

    @Test
    void seeingTheOrderOfAnOrderedLineLeavesItsPendingUnits() {
        Almacen a = new Almacen();
        a.id = "TKB";
        a.txt = "Almacén TKB";
        assertTrue(a.put());
        ComLinea cl = new ComLinea();
        // idc 91903 and warehouse TKB keep this line apart from the others the class stores in the
        // same database.
        cl.idc = 91903;
        cl.idProveedor = 91901;
        cl.nPed = 91951;
        cl.ref = "TK-ART";
        cl.txt = "Filtro TK";
        cl.canPed = 5;
        cl.alm = "TKB";
        assertTrue(cl.put());
        Stocks s = new Stocks();
        s.idArticulo = "TK-ART";
        s.idAlmacen = "TKB";
        s.uprv = 5; // the line's units, counted when it was ordered
        assertTrue(s.put());
        // The order is only hidden, not saved, so the 5 pending units must stay.
        Gui.when(FormPedidoCompra.class, o -> o.setVisible(false));
        Gui.when(FormListaCompra.class, f -> f.bCompras.doClick()); // "Ver pedido"
        Gui.edt(() -> new FormListaCompra().doLinea(91903));
        assertTrue(s.get());
        assertEquals(5, s.uprv, 1e-9);
    }

    @Test
    void aFullReceiptLeavesOutTheLinesOfAnOrWhoseImputationIsClosed() {
        // new Date() closes imputation C1 today; new Date(0) would leave it open.
        orConRecambio(91902, 2, new Date(), 2); // the client's part of this OR is closed
        ComLinea cl = new ComLinea();
        cl.idc = 91902;
        cl.idProveedor = 91901;
        cl.nPed = 91950;
        cl.idDok = 91902;
        cl.idLin = 1;
        cl.tipo = "R";
        cl.ref = "TK-ART";
        cl.canPed = 2;
        cl.alm = "TKA";
        assertTrue(cl.put());
        // The order 91950 the receipt works on, holding the line above.
        mauto.bo.ComPedido o = new mauto.bo.ComPedido();
        o.nPed = 91950;
        o.idProveedor = 91901;
        assertTrue(o.put());

        // Only errors raised after this index are checked.
        int seen = Gui.errors.size();
        Gui.when(FormEntradaPedido.class, e -> {
            e.bFull.doClick();
            e.bOk.doClick();
        });
        Proveedor p = new Proveedor();
        p.id = 91901;
        assertTrue(p.get());
        Gui.edt(() -> new FormEntradaPedido().doEntrada(p, o, "ALB-TK2", new Date()));
        assertTrue(cl.get());
        // Nothing received on the closed OR's line, and an error mentions "cerrada".
        assertEquals(0, cl.canRec, 1e-9);
        assertTrue(Gui.errors.subList(seen, Gui.errors.size()).stream().anyMatch(m -> m.contains("cerrada")),
                Gui.errors.toString());
    }
}
