package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Banco;
import mauto.bo.Efecto;
import mauto.server.Server;

class FormRemesaTest {

    @BeforeAll
    static void start() {
        Start.asAdmin();
        Datos.basicos();
        Datos.cliente(9401, "Cliente remesa TE");
    }

    /** A pending collection effect of the client, assigned to the bank, due in 30 days. */
    static Efecto efecto(String serie, long num, String banco, double importe) {
        Efecto e = new Efecto();
        e.kFac = serie;
        e.nFac = num;
        e.nSeq = 1;
        e.fecha = new Date();
        e.idCliente = 9401;
        e.nif = "A9401";
        e.nombre = "Cliente remesa TE";
        e.idTipoEfecto = Datos.TIPO_EFECTO;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 30);
        e.vto = c.getTime();
        e.iTotal = importe;
        e.idBanco = banco;
        assertTrue(e.put());
        return e;
    }

    /**
     * Removes files left by earlier runs, so the existence and content checks see only this run's
     * output.
     */
    static void borrar(String... ficheros) throws IOException {
        for (String f : ficheros) {
            Files.deleteIfExists(Paths.get("export", f));
        }
    }

    /** Issues a remittance of the bank on that medium from "Gestión de remesas y recibos". */
    static void emitir(String banco, String soporte) {
        emitir(null, banco, soporte);
    }

    /** The same on that screen, as the main window keeps it; a new one when null. */
    static void emitir(FormRemesa r, String banco, String soporte) {
        Gui.when(FormRemesaParam.class, p -> {
            p.kbBanco.setKey(banco);
            p.kbSoporte.setKey(soporte);
            p.bOk.doClick();
        });
        Gui.when(FormRemesa.class, d -> {
            d.bGo.doClick();
            d.bRemesa.doClick();
            d.hide();
        });
        // Passing the same screen keeps whatever state it holds between remittances; null gives a
        // fresh one each time.
        Gui.edt(() -> (r == null ? new FormRemesa() : r).doRemesa());
    }

    /**
     * Administración > Remesas: a remittance of bank TE1 on medium CSB 19 (1980) writes its bank
     * file in export/ with the presenter, the two effects and the totals, marks both effects with
     * its number and date as paid, and posts them to the accounting export.
     */
    @Test
    void aCollectionsRemittanceWritesItsBankFileAndMarksTheEffects() throws IOException {
        // The file is C<medium>-<bank>-<remittance>.txt. Medium "2" writes a C1980 file, so TE1's
        // first remittance is C1980-TE1-1.txt.
        borrar("C1980-TE1-1.txt");
        Datos.banco("TE1", "Banco remesas TE");
        efecto("TER", 1, "TE1", 120.0);
        efecto("TER", 2, "TE1", 80.5);
        emitir("TE1", "2");

        String nrem = Server.getRekord("select NREM from EFE where KFAC='TER' and NFAC=1")[0];
        assertEquals("1", nrem, String.valueOf(Gui.messages));
        assertEquals("0", Server.getRekord("select count(*) from EFE where BAN='TE1' and"
                + " (NREM<>1 or IPAG<>ITOT)")[0]);
        List<String> f = Files.readAllLines(Paths.get("export/C1980-TE1-1.txt"),
                StandardCharsets.ISO_8859_1);
        // Six lines for two effects of one due date. The 5680 records for the effects start at
        // index 2, and the 5980 total comes last.
        assertEquals(6, f.size());
        assertTrue(f.get(0).startsWith("5180B12345678001"), f.get(0));
        assertTrue(f.get(2).startsWith("5680B12345678001A9401"), f.get(2));
        assertTrue(f.get(2).contains("Cliente remesa TE                       21000001120123456789"), f.get(2));
        // Amounts are cents in 10 digits: 120.0 is 0000012000, and the total 120 + 80.5 = 200.50
        // is 0000020050.
        assertTrue(f.get(2).contains("0000012000"), f.get(2));
        assertTrue(f.get(5).startsWith("5980"), f.get(5));
        assertTrue(f.get(5).contains("0000020050"), f.get(5));
        String acct = new String(Files.readAllBytes(Paths.get("export/CSoftAcct.txt")),
                StandardCharsets.ISO_8859_1);
        assertTrue(acct.contains("Remesa 1 "), acct);
    }

    /** CSB 19: each due date's 5880 total record holds the sum and count of its own effects. */
    @Test
    void eachDueDateTotalsItsOwnEffects() throws IOException {
        borrar("C1980-TE5-1.txt");
        Datos.banco("TE5", "Banco vencimientos TE");
        // The groups total 66.13 + 82.72 = 148.85 and 66.12 + 82.72 = 148.84. They differ by one
        // cent, so mixing effects between groups would show.
        double[] importes = {66.13, 82.72, 66.12, 82.72};
        for (int n = 1; n <= 4; n++) {
            Efecto e = efecto("TEV", n, "TE5", importes[n - 1]);
            if (n > 2) { // the last two fall due a month later
                // 31 days of 86400000 ms moves the due date past the first group's.
                e.vto = new Date(e.vto.getTime() + 31L * 86400000L);
                assertTrue(e.put());
            }
        }
        emitir("TE5", "2");
        List<String> f = Files.readAllLines(Paths.get("export/C1980-TE5-1.txt"),
                StandardCharsets.ISO_8859_1);
        // Each 5880 record closes its own due date, with its sum in cents and a count of 2.
        assertTrue(f.get(4).startsWith("5880") && f.get(4).contains("0000014885      0000000002"), f.get(4));
        assertTrue(f.get(8).startsWith("5880") && f.get(8).contains("0000014884      0000000002"), f.get(8));
    }

    /**
     * The screen used again for a bank without presenter data (Ine): its file takes the company's
     * NIF and suffix 000, not those of the bank of the earlier remittance.
     */
    @Test
    void aBankWithoutIneDoesNotTakeThePresenterOfTheEarlierRemittance() throws IOException {
        borrar("C1980-TE6-1.txt", "C1980-TE7-1.txt");
        Datos.banco("TE6", "Banco presentador TE");
        Banco sinIne = Datos.banco("TE7", "Banco sin INE TE");
        // An empty Ine makes this the bank without presenter data.
        sinIne.Ine = "";
        assertTrue(sinIne.put());
        efecto("TEP", 1, "TE6", 10.0);
        efecto("TEP", 2, "TE7", 20.0);
        // One screen for both remittances, so anything TE6 leaves on it could leak into TE7's
        // file.
        FormRemesa[] r = new FormRemesa[1];
        Gui.edt(() -> r[0] = new FormRemesa());
        emitir(r[0], "TE6", "2");
        emitir(r[0], "TE7", "2");
        String cabecera = Files.readAllLines(Paths.get("export/C1980-TE7-1.txt"),
                StandardCharsets.ISO_8859_1).get(0);
        assertFalse(cabecera.startsWith("5180B12345678"), cabecera);
        // Characters 13 to 15 of the header hold the suffix.
        assertEquals("000", cabecera.substring(13, 16), cabecera);
    }

    @Test
    void theMediumChosenPicksTheFileAndNoneWritesNoFile() throws IOException {
        borrar("C5880-TE2-1.txt", "C1980-TE2-1.txt", "C1980-TE2-2.txt", "C5880-TE2-2.txt");
        Datos.banco("TE2", "Banco anticipos TE");
        efecto("TES", 1, "TE2", 60.0);
        // Medium "3" writes a C5880 file and no C1980 one.
        emitir("TE2", "3");
        assertTrue(new String(Files.readAllBytes(Paths.get("export/C5880-TE2-1.txt")),
                StandardCharsets.ISO_8859_1).contains("21000001120123456789"));
        assertFalse(Files.exists(Paths.get("export/C1980-TE2-1.txt")));

        efecto("TES", 2, "TE2", 40.0);
        // Medium "1" writes no file, but the remittance is still numbered: 2, after TE2's first.
        emitir("TE2", "1");
        assertEquals("2", Server.getRekord("select NREM from EFE where KFAC='TES' and NFAC=2")[0]);
        assertFalse(Files.exists(Paths.get("export/C1980-TE2-2.txt")));
        assertFalse(Files.exists(Paths.get("export/C5880-TE2-2.txt")));
    }

    /** The remittance number entered on a new bank (Base datos > Bancos) is where it goes on. */
    @Test
    void aNewBanksRemittancesGoOnFromTheNumberEnteredForIt() {
        Gui.edt(() -> {
            FormBanco fb = new FormBanco();
            fb.bNew.doClick();
            fb.txCod.setText("TE4");
            fb.txTxt.setText("Banco nuevo TE");
            // The bank's counter starts at 7, so its first remittance gets 8.
            fb.txnRem.setText("7");
            fb.bUpd.doClick();
        });
        efecto("TEU", 1, "TE4", 30.0);
        emitir("TE4", "1");
        assertEquals("8", Server.getRekord("select NREM from EFE where KFAC='TEU' and NFAC=1")[0]);
    }
}
