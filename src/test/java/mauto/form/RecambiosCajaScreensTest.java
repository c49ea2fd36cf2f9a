/*
 * Drives the Recambios and Caja screens of the Base datos box on the event thread, each opened
 * through Boxes.open, and checks each save or delete straight in the tables with Server.getRekord.
 * The article and supplier tests go from the query page to the edit page and back through the
 * search. The bank tests store a bank together with its remittance counter, which is kept in KNT
 * under @B followed by the bank code.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.FamArticulo;
import mauto.bo.FamProveedor;
import mauto.bo.Marca;
import mauto.bo.Omision;
import mauto.server.Server;
import mauto.ui.Boxes;

/**
 * The Recambios and Caja tabs of the "Base datos" box: articles (Box.setTab(2,3)), suppliers
 * (2,5) and banks (3,1).
 */
class RecambiosCajaScreensTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
    }

    @Test
    void addFindEditAndDeleteAnArticle() {
        Marca mar = new Marca();
        mar.id = "TDB";
        mar.txt = "TD Bosch";
        mar.put();
        FamArticulo fam = new FamArticulo();
        fam.id = "TDF";
        fam.txt = "TD filtros";
        fam.put();
        Gui.edt(() -> {
            FormArticuloSearch s = (FormArticuloSearch) Boxes.open(2, 3);
            // A box left on page 3, the edit page, is sent back to the query page first so that
            // bAdd can be pressed.
            if (s.page == 3) {
                s.editPanel.bBuscar.doClick();
            }
            s.queryPanel.bAdd.doClick();
            FormArticulo f = s.editPanel;
            assertTrue(f.isAlta);
            // The code is typed rather than set, as a user would enter it.
            Gui.type(f.txCod, "TDA-001");
            f.txTxt.set("TD filtro de aceite");
            f.kbMarca.bLoad.doClick(); // brand and family were added after the box was built
            f.kbFamilia.bLoad.doClick();
            assertTrue(f.kbMarca.setKey("TDB"));
            assertTrue(f.kbFamilia.setKey("TDF"));
            f.txVP.set(12.5);
            f.txCP.set(8.0);
            f.bOk.doClick();
            // lot and arp were never entered: the save fills lot with 1.0 and arp with the article
            // code.
            String[] r = Server.getRekord("select txt, mar, fma, vp, cp, lot, arp from art where art='TDA-001'");
            assertArrayEquals(new String[] {"TD filtro de aceite", "TDB", "TDF"}, java.util.Arrays.copyOf(r, 3));
            assertEquals(12.5, Double.parseDouble(r[3]));
            assertEquals(8.0, Double.parseDouble(r[4]));
            assertEquals(1.0, Double.parseDouble(r[5]));
            assertEquals("TDA-001", r[6]);

            // A search by name that finds the article opens it on page 3 for editing, no longer as
            // a new article.
            f.bBuscar.doClick();
            s.queryPanel.txNom.setText("TD filtro de aceite");
            s.queryPanel.bDoSearch.doClick();
            assertEquals(3, s.page);
            assertFalse(f.isAlta);
            assertEquals("TDA-001", f.txCod.get());
            f.txVP.set(14.0);
            f.bOk.doClick();
            // Saving a new sale price of 14.0 keeps the previous 12.5 in vpa.
            r = Server.getRekord("select vp, vpa from art where art='TDA-001'");
            assertEquals(14.0, Double.parseDouble(r[0]));
            assertEquals(12.5, Double.parseDouble(r[1]));

            f.bBuscar.doClick();
            s.queryPanel.txCod.setText("TDA-001");
            s.queryPanel.bDoSearch.doClick();
            // Presets the answer to the delete confirmation as yes.
            Gui.answer = true;
            f.bDel.doClick();
            // getRekord yields null once no row matches.
            assertNull(Server.getRekord("select art from art where art='TDA-001'"));
        });
    }

    @Test
    void addFindEditAndDeleteASupplier() {
        FamProveedor fam = new FamProveedor();
        fam.id = "TDR";
        fam.txt = "TD recambistas";
        fam.put();
        Gui.edt(() -> {
            FormProveedorSearch s = (FormProveedorSearch) Boxes.open(2, 5);
            if (s.page == 3) {
                s.editPanel.bBuscar.doClick();
            }
            s.queryPanel.bAdd.doClick();
            FormProveedor f = s.editPanel;
            assertTrue(f.isAlta);
            f.txNif.set("TDB12345678");
            f.txNom.set("TD Recambios Norte");
            assertTrue(f.kbFamilia.setKey("TDR"));
            f.bOk.doClick();
            // The save gives the supplier a code, read back here by name, that must be positive.
            String[] r = Server.getRekord("select PRV, NIF, FMP from prv where NOM='TD Recambios Norte'");
            assertTrue(Long.parseLong(r[0]) > 0);
            assertArrayEquals(new String[] {"TDB12345678", "TDR"}, java.util.Arrays.copyOfRange(r, 1, 3));

            f.bBuscar.doClick();
            s.queryPanel.txNom.setText("Recambios Norte");
            s.queryPanel.bDoSearch.doClick();
            assertEquals(3, s.page);
            assertFalse(f.isAlta);
            // The edit page shows the same code the save gave.
            assertEquals(r[0], f.lbCodVal.getText());
            f.txTel.set("944000000");
            f.bOk.doClick();
            assertEquals("944000000", Server.getRekord("select TEL from prv where PRV=" + r[0])[0]);

            f.bBuscar.doClick();
            s.queryPanel.txNom.setText("Recambios Norte");
            s.queryPanel.bDoSearch.doClick();
            Gui.answer = true;
            f.bDel.doClick();
            assertNull(Server.getRekord("select PRV from prv where PRV=" + r[0]));
        });
    }

    @Test
    void aBankWithItsRemittanceCounter() {
        Gui.edt(() -> {
            FormBanco f = (FormBanco) Boxes.open(3, 1);
            f.bNew.doClick();
            f.txCod.setText("TDK");
            f.txTxt.setText("TD Banco");
            f.txBan.setText("0049");
            f.txAge.setText("0001");
            f.txCta.setText("111234567890");
            f.txnRem.setText("5");
            f.entryCuenta1.setTextMay("572");
            f.entryCuenta1.setTextSub("00001");
            // bUpd stores the bank in BAN and the remittance counter 5 in KNT as @BTDK.
            f.bUpd.doClick();
            assertArrayEquals(new String[] {"TD Banco", "0049", "0001", "572", "00001"},
                    Server.getRekord("select TXT, CCBAN, CCAGE, MAY, SCT from BAN where BAN='TDK'"));
            assertEquals("5", Server.getRekord("select VAL from KNT where KNT='@BTDK'")[0]);

            // Selecting the stored bank loads its counter back, and a new value of 6 overwrites
            // the same KNT row.
            CodeTextTablesTest.select(f, "TDK");
            assertEquals("5", f.txnRem.getText());
            f.txnRem.setText("6");
            f.bUpd.doClick();
            assertEquals("6", Server.getRekord("select VAL from KNT where KNT='@BTDK'")[0]);
        });
    }

    @Test
    void aRefusedNewBankLeavesTheExistingBanksCounter() {
        // TDJ exists before the form opens, so a new bank with the same code is refused.
        Datos.banco("TDJ", "TD Banco existente");
        Gui.edt(() -> {
            FormBanco f = (FormBanco) Boxes.open(3, 1);
            // Messages are cleared so that lastMessage is the one this save gives.
            Gui.messages.clear();
            f.bNew.doClick();
            f.txCod.setText("TDJ");
            f.txTxt.setText("TD Banco repetido");
            f.txnRem.setText("99");
            f.bUpd.doClick();
            assertEquals("Este registro ya existe", Gui.lastMessage());
            // The refused save writes no counter, so the 99 never reaches KNT.
            assertNull(Server.getRekord("select VAL from KNT where KNT='@BTDJ'"));
        });
    }
}
