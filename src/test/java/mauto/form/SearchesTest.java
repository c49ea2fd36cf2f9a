/*
 * Runs the program's search selectors one by one on the event thread against a fresh database.
 * Each test stores a few rows under a name or series of its own and registers a Gui.when handler.
 * That handler fills in the selector's query panel, searches, keeps the listed values and accepts
 * one row. The test then calls search() and checks which rows were listed, in what order, and what
 * was copied into the object handed to the selector.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.ComLinea;
import mauto.bo.Documento;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.OrCabeceraDoc;

/**
 * The searches of OR, delivery notes, invoices, collections, payments and the shopping list, each
 * opened as the program opens it (the selector a menu or an entry builds, then its search()),
 * list the rows that match and hand back the one chosen.
 */
class SearchesTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
    }

    /** The values of one column of the list, top to bottom. */
    static List<Object> column(JTable t, int col) {
        List<Object> l = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            l.add(t.getValueAt(r, col));
        }
        return l;
    }

    /** Keeps the values of one column of the list, then picks the row and accepts it. */
    static void elegir(List<Object> listed, JTable t, int col, int fila, AbstractButton ok) {
        // The column is read before Ok, while the list still holds the rows of the search.
        listed.addAll(column(t, col));
        t.setRowSelectionInterval(fila, fila);
        ok.doClick();
    }

    /**
     * Stores a document of series TD dated now, with the given kind, number and name; the OR test
     * stores its OR header under the same id.
     */
    static Documento dok(long id, String tDok, long nDok, String nombre) {
        Documento d = new Documento();
        d.id = id;
        d.fecha = new Date();
        d.tDok = tDok;
        d.kDok = "TD";
        d.nDok = nDok;
        d.nombre = nombre;
        d.putNew();
        return d;
    }

    @Test
    void theOrSearchListsTheOrdersOfTheNameAndHandsBackTheOneChosen() {
        // Three ORs: two under Ana (99001, 99002) and one under Luis (99003). The search for Ana
        // Orsearch lists the two plates in column 7, and row 1 picks 99002.
        for (long id = 99001; id <= 99003; id++) {
            String nombre = id == 99003 ? "TD Luis Orsearch" : "TD Ana Orsearch";
            dok(id, "O", id, nombre);
            OrCabecera orc = new OrCabecera();
            orc.id = id;
            orc.tDok = "O";
            orc.kDok = "TD";
            orc.nDok = id;
            orc.status = "A";
            orc.matricula = "TD-" + id;
            orc.putNew();
        }
        OrCabeceraDoc picked = new OrCabeceraDoc();
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorOr sel = new SelectorOr(picked); // as MainFrame.mSearchOr_actionPerformed
            Gui.when(SelectorOr.class, d -> {
                d.formOrSearch.queryPanel.txNom.setText("Ana Orsearch");
                d.formOrSearch.queryPanel.bDoSearch.doClick();
                elegir(listed, d.formOrSearch.selectPanel.table, 7, 1,
                        d.formOrSearch.selectPanel.bOk);
            });
            assertTrue(sel.search());
        });
        assertEquals(List.of("TD-99001", "TD-99002"), listed);
        assertEquals(99002, picked.id);
    }

    @Test
    void theDeliveryNoteSearchListsTheNotesOfTheKindsTicked() {
        // Four documents share one name: two of kind A, one C and one O. With chCon unticked, the
        // list shows only the two A notes, number 12 before 11, and row 0 picks 99012.
        dok(99011, "A", 11, "TD Berta Albsearch");
        dok(99012, "A", 12, "TD Berta Albsearch");
        dok(99013, "C", 13, "TD Berta Albsearch");
        dok(99014, "O", 14, "TD Berta Albsearch");
        Documento picked = new Documento();
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorAlb sel = new SelectorAlb(picked); // as MainFrame.mSearchDoc_actionPerformed
            Gui.when(SelectorAlb.class, d -> {
                FormAlbSearchQuery q = d.formAlbSearch.queryPanel;
                q.txNom.setText("Berta Albsearch");
                q.chCon.setSelected(false);
                q.bDoSearch.doClick();
                elegir(listed, d.formAlbSearch.selectPanel.table, 2, 0,
                        d.formAlbSearch.selectPanel.bOk);
            });
            assertTrue(sel.search());
        });
        assertEquals(List.of(12L, 11L), listed);
        assertEquals(99012, picked.id);
    }

    @Test
    void theInvoiceSearchListsThePendingInvoicesOfTheName() {
        // Invoice 3 is fully paid (iPagado equals iTotal, 100), so only 2 and 1 are listed, the
        // higher number first; row 1 picks invoice 1.
        for (long n = 1; n <= 3; n++) {
            Factura f = new Factura();
            f.kFac = "TDF";
            f.nFac = n;
            f.fecha = new Date();
            f.nombre = "TD Carmen Facsearch";
            f.iTotal = 100;
            f.iPagado = n == 3 ? 100 : 0;
            f.putNew();
        }
        Factura picked = new Factura();
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorFac sel = new SelectorFac(picked); // as MainFrame.mSearchFac_actionPerformed
            Gui.when(SelectorFac.class, d -> {
                FormFacSearchQuery q = d.formFacSearch.queryPanel;
                q.txNom.setText("Carmen Facsearch");
                // its Buscar answers the mouse click (a Ctrl-click searches the '-' series)
                Gui.mouseClick(q.bDoSearch);
                elegir(listed, d.formFacSearch.selectPanel.table, 2, 1,
                        d.formFacSearch.selectPanel.bOk);
            });
            assertTrue(sel.search());
        });
        assertEquals(List.of(2L, 1L), listed);
        assertEquals(1, picked.nFac);
    }

    @Test
    void theCollectionSearchListsThePendingEntriesOfTheName() {
        // Entry 2 is fully paid (50 of 50), so the list holds entries 1 and 3, and row 1 picks 3.
        for (long s = 1; s <= 3; s++) {
            Efecto e = new Efecto();
            e.kFac = "TDE";
            e.nFac = 7;
            e.nSeq = s;
            e.fecha = new Date();
            e.nombre = "TD Dora Efesearch";
            e.iTotal = 50;
            e.iPagado = s == 2 ? 50 : 0;
            e.putNew();
        }
        Efecto picked = new Efecto();
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorEfe sel = new SelectorEfe(picked); // as EntryEfectoEfe.searchSeq
            Gui.when(SelectorEfe.class, d -> {
                d.formEfeSearch.queryPanel.txNom.setText("Dora Efesearch");
                d.formEfeSearch.queryPanel.bDoSearch.doClick();
                JTable t = d.formEfeSearch.selectPanel.table;
                // The sequences are read from the panel's list by the same row index as the
                // table's.
                for (int r = 0; r < t.getRowCount(); r++) {
                    listed.add(((Efecto) d.formEfeSearch.selectPanel.lista.get(r)).nSeq);
                }
                t.setRowSelectionInterval(1, 1);
                d.formEfeSearch.selectPanel.bOk.doClick();
            });
            assertTrue(sel.search());
        });
        assertEquals(List.of(1L, 3L), listed);
        assertEquals(3, picked.nSeq);
    }

    @Test
    void thePaymentSearchListsThePendingEntriesOfTheName() {
        // Entry 1 bears another name, so the search for Prov Efpsearch lists entries 2 and 3;
        // column 6 shows their name, and row 0 is handed back.
        for (long s = 1; s <= 3; s++) {
            EfectoPago e = new EfectoPago();
            e.kFac = "TDP";
            e.nFac = 8;
            e.nSeq = s;
            e.fecha = new Date();
            e.nombre = s == 1 ? "TD Otro Efpsearch" : "TD Prov Efpsearch";
            e.iTotal = 70;
            e.putNew();
        }
        EfectoPago picked = new EfectoPago();
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorEfp sel = new SelectorEfp(picked); // as EntryEfectoEfp
            Gui.when(SelectorEfp.class, d -> {
                d.formEfpSearch.queryPanel.txNom.setText("Prov Efpsearch");
                d.formEfpSearch.queryPanel.bDoSearch.doClick();
                elegir(listed, d.formEfpSearch.selectPanel.table, 6, 0,
                        d.formEfpSearch.selectPanel.bOk);
            });
            assertTrue(sel.search());
        });
        assertEquals(List.of("TD Prov Efpsearch", "TD Prov Efpsearch"), listed);
        assertEquals("TD Prov Efpsearch", picked.nombre);
    }

    @Test
    void theShoppingListSearchListsTheLinesStillToOrder() {
        for (long i = 1; i <= 3; i++) {
            ComLinea c = new ComLinea();
            c.idc = 99030 + i;
            c.fecha = new Date();
            c.ref = "TDREF" + i;
            c.txt = "TD pastillas Lcsearch";
            c.nPed = i == 2 ? 5 : 0;
            c.canPed = i;
            c.putNew();
        }
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorListaCompra sel = new SelectorListaCompra(new ComLinea()); // as MainFrame.mListaCompra_actionPerformed
            Gui.when(SelectorListaCompra.class, d -> {
                d.formListaCompraSearch.queryPanel.txTxt.setText("pastillas Lcsearch");
                d.formListaCompraSearch.queryPanel.bDoSearch.doClick();
                listed.addAll(column(d.formListaCompraSearch.selectPanel.table, 1));
                // The dialog is closed without a choice, so the result of search() is not checked.
                d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
            });
            sel.search();
        });
        assertEquals(List.of("TDREF1", "TDREF3"), listed);
    }

    @Test
    void theRemittanceSearchesListEachRemittanceOfTheBankOnce() {
        // On each side, entries 1 and 2 share one remittance (40 for collections, 50 for payments)
        // and entry 3 has another (41, 51), so each search lists two rows, not three.
        for (long s = 1; s <= 3; s++) {
            Efecto e = new Efecto();
            e.kFac = "TDR";
            e.nFac = 9;
            e.nSeq = s;
            e.idBanco = "TDRB";
            e.nRemesa = s == 3 ? 41 : 40;
            e.fRemesa = new Date();
            e.putNew();
            EfectoPago p = new EfectoPago();
            p.kFac = "TDR";
            p.nFac = 9;
            p.nSeq = s;
            p.idBanco = "TDRB";
            p.nRemesa = s == 3 ? 51 : 50;
            p.fRemesa = new Date();
            p.putNew();
        }
        // The bank row is inserted directly; loadList refills the bank combo before setKey so that
        // TDRB can be chosen.
        mauto.server.Server.exek("insert into BAN (BAN, TXT) values('TDRB', 'TD Banco remesas')");
        Efecto cobro = new Efecto();
        EfectoPago pago = new EfectoPago();
        List<Object> cobros = new ArrayList<>();
        List<Object> pagos = new ArrayList<>();
        Gui.edt(() -> {
            SelectorRelacion sel = new SelectorRelacion(cobro); // as FormRemesa.bGo2_actionPerformed
            Gui.when(SelectorRelacion.class, d -> {
                FormRelacionSearchQuery q = d.formRelacionSearch.queryPanel;
                q.kBan.loadList();
                assertTrue(q.kBan.setKey("TDRB"));
                q.bDoSearch.doClick();
                JTable t = d.formRelacionSearch.selectPanel.table;
                cobros.addAll(column(t, 2));
                // Column 1 of the first row gives the bank's name.
                cobros.add(t.getValueAt(0, 1));
                t.setRowSelectionInterval(1, 1);
                d.formRelacionSearch.selectPanel.bOk.doClick();
            });
            sel.search();
            SelectorRelacionFP selFP = new SelectorRelacionFP(pago); // as FormRemesaPago
            Gui.when(SelectorRelacionFP.class, d -> {
                FormRelacionSearchQueryFP q = d.formRelacionSearch.queryPanel;
                q.kBan.loadList();
                assertTrue(q.kBan.setKey("TDRB"));
                q.bDoSearch.doClick();
                elegir(pagos, d.formRelacionSearch.selectPanel.table, 2, 0,
                        d.formRelacionSearch.selectPanel.bOk);
            });
            selFP.search();
        });
        // Remittance 41 is listed before 40 on the collections side and 51 before 50 on the
        // payments side; row 1 picked 40 and row 0 picked 51.
        assertEquals(List.of(41L, 40L, "TD Banco remesas"), cobros);
        assertEquals(40, cobro.nRemesa);
        assertEquals(List.of(51L, 50L), pagos);
        assertEquals(51, pago.nRemesa);
    }

    @Test
    void theSupplierInvoiceSearchListsTheInvoicesOfTheSupplier() {
        // Invoices 1 and 3 belong to supplier 99701 and invoice 2 to 99702. The search for 99701
        // lists their supplier references SU-3 then SU-1 in column 7, and row 0 picks invoice 3.
        for (long n = 1; n <= 3; n++) {
            mauto.bo.FacProveedor f = new mauto.bo.FacProveedor();
            f.kFac = "TDS";
            f.id = n;
            f.fFactura = new Date();
            f.idProveedor = n == 2 ? 99702 : 99701;
            f.suFac = "SU-" + n;
            f.putNew();
        }
        mauto.bo.FacProveedor picked = new mauto.bo.FacProveedor();
        List<Object> listed = new ArrayList<>();
        Gui.edt(() -> {
            SelectorFacturaProv sel = new SelectorFacturaProv(picked); // as EntryFacturaProv.search
            Gui.when(SelectorFacturaProv.class, d -> {
                FormFacturaProvSearchQuery q = d.formFacturaProvSearch.queryPanel;
                q.entryProveedor.setText("99701");
                q.bDoSearch.doClick();
                elegir(listed, d.formFacturaProvSearch.selectPanel.table, 7, 0,
                        d.formFacturaProvSearch.selectPanel.bOk);
            });
            assertTrue(sel.search());
        });
        assertEquals(List.of("SU-3", "SU-1"), listed);
        assertEquals(3, picked.id);
    }
}
