/*
 * Tests the accounting transfer dialog against a fresh database. A shared setup stores a client,
 * an invoice with one line, and a cash receipt on a day already closed. Each test sets the
 * dialog's date range in a callback, presses Ok, runs doTraspaso and reads the export file under
 * export/ back line by line. The tests share that database, so the invoice's transfer mark and the
 * entry counter carry over from one test to the next.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.ui.App;
import mauto.ui.Props;
import mauto.ui.TxDateBox;

/** The accounting export (Administración > Traspaso a contabilidad) into export/. */
class ExportContabTest {

    /**
     * The invoice day. CASH_DAY is the next day, so the invoice test's one-day range leaves the
     * receipt out and the cash test's range leaves the invoice out.
     */
    static final Date DAY = MarcajesTest.day(2031, 7, 9);
    static final Date CASH_DAY = MarcajesTest.day(2031, 7, 10);

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        // Sets auditoria only when it is absent, so a value already stored is kept.
        if (Props.get("auditoria") == null) {
            Props.set("auditoria", "0");
        }
        new File("export").mkdirs(); // the start script makes it
        Cliente c = new Cliente();
        c.id = 91601;
        c.nombre = "Cliente TK";
        // Major account and subaccount appear joined in the export as 4300091601. Both the
        // invoice's customer line and the receipt's counterpart line carry that account.
        c.ctMayor = "43000";
        c.ctSubcta = "91601";
        assertTrue(c.put());
        Factura f = new Factura();
        f.kFac = "TKX";
        f.nFac = 91601;
        f.fecha = DAY;
        f.idCliente = c.id;
        f.iBase = 100;
        f.iIVA = 21;
        f.pIVA = 21;
        // 121 is the base of 100 plus VAT of 21 at 21 %. These three amounts give the three export
        // lines checked later.
        f.iTotal = 121;
        assertTrue(f.put());
        DocLinea l = new DocLinea();
        l.id = 91601;
        l.idl = 1;
        l.tipo = "O";
        l.kFac = "TKX";
        l.nFac = 91601;
        l.idGrupoCon = "TKG";
        l.iNeto = 100;
        assertTrue(l.put());
        // a receipt of a cash day already closed (the close marks its movements with '1')
        mauto.bo.CajaMov m = new mauto.bo.CajaMov();
        m.id = 91601;
        m.fecha = CASH_DAY;
        m.tipo = "X";
        m.iMetalico = 30;
        m.iTotal = 30;
        m.txt = "Cobro TK";
        m.doc = "TKCAJA";
        m.ctMayor = "43000";
        m.ctSubcta = "91601";
        assertTrue(m.put());
        mauto.server.Server.exek("update CAJM set FCON='1' where ID=91601");
    }

    @Test
    void theExportWritesTheInvoiceEntriesToItsFile() throws Exception {
        // The callback runs on the dialog that doTraspaso opens, setting both dates to DAY before
        // pressing Ok.
        Gui.when(FormExportContab.class, d -> {
            ((TxDateBox) Gui.field(d, "txFecD")).set(DAY);
            ((TxDateBox) Gui.field(d, "txFecH")).set(DAY);
            Gui.mouseClick(d.bOk);
        });
        Gui.edt(() -> new FormExportContab().doTraspaso());
        List<String> lines = Files.readAllLines(new File("export/CSoftAcct.txt").toPath()).stream()
                .filter(s -> s.contains("TKX/91601")).collect(Collectors.toList());
        assertEquals(3, lines.size(), lines.toString()); // customer, sales, VAT
        // Each amount is written as ten digits in hundredths after a side letter. So 121 becomes
        // D0000012100 on account 4300091601, and 100 and 21 become H0000010000 and H0000002100.
        assertTrue(lines.get(0).contains("4300091601       D0000012100 "), lines.get(0));
        assertTrue(lines.get(1).contains("H0000010000 "), lines.get(1));
        assertTrue(lines.get(2).contains("H0000002100 "), lines.get(2));
        Factura f = new Factura();
        f.kFac = "TKX";
        f.nFac = 91601;
        // Reloads the invoice by series and number to see the transfer date the export stamps on
        // it.
        assertTrue(f.get());
        assertTrue(f.fechaContab.getTime() != 0, "the invoice is marked as transferred");
    }

    @Test
    void theMovementsOfAClosedCashDayAreExportedOnce() throws Exception {
        // Two runs over the same closed day. The first must export the receipt, and the second
        // must find it already exported.
        for (int run = 0; run < 2; run++) {
            Gui.when(FormExportContab.class, d -> {
                ((TxDateBox) Gui.field(d, "txFecD")).set(CASH_DAY);
                ((TxDateBox) Gui.field(d, "txFecH")).set(CASH_DAY);
                Gui.mouseClick(d.bOk);
            });
            Gui.edt(() -> new FormExportContab().doTraspaso());
            List<String> lines = Files.readAllLines(new File("export/CSoftAcct.txt").toPath()).stream()
                    .filter(s -> s.contains("TKCAJA")).collect(Collectors.toList());
            if (run == 0) {
                // The 30 received becomes H0000003000 on the client account 4300091601, after the
                // cash account line.
                assertEquals(2, lines.size(), lines.toString()); // the cash account and its counterpart
                assertTrue(lines.get(1).contains("4300091601       H0000003000 "), lines.get(1));
            } else {
                // The second run's file must hold no TKCAJA line at all, so the movement cannot be
                // exported a second time.
                assertEquals(0, lines.size(), "a movement once exported is not exported again");
            }
        }
    }

    @Test
    void theDialogShownAgainStartsAfterTheStoredCounter() {
        // The form is built before the counter is stored. A shown value of 8 therefore proves the
        // dialog reads @CONASI when it is shown, not when it is built.
        FormExportContab form = Gui.edtValue(FormExportContab::new);
        mauto.bo.Contador k = new mauto.bo.Contador();
        k.id = "@CONASI";
        k.val = 7; // as a run after the dialog was built leaves it
        assertTrue(k.put());
        long[] shown = {0};
        Gui.when(FormExportContab.class, d -> {
            // Records the first entry number offered, then cancels the dialog.
            shown[0] = ((mauto.ui.TxInt) Gui.field(d, "txAsien")).get();
            d.bCancel.doClick();
        });
        Gui.edt(form::doTraspaso);
        // The 7 stored plus one gives 8 as the next entry number.
        assertEquals(8, shown[0]);
    }
}
