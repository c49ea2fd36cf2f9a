package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Documento;
import mauto.bo.Marca;

/**
 * Printing from the screens in demo mode: each printer family is reached from its print button
 * and refused by the licence check (Print.getMode() is NONE), with the licence notice and no PDF.
 */
class ImpresionTest {

    static final String AVISO = "La licencia es inválida o ha expirado";

    @BeforeEach
    void spool() throws Exception {
        TallerOr.mainFrame();
        // The spool folder exists, so a missing PDF means the print was refused, not that there
        // was nowhere to write it.
        new File("spool").mkdirs();
        // Cleared so each test counts only its own notices.
        Gui.messages.clear();
        // Answers yes to any confirmation on the way to the printer.
        Gui.answer = true;
    }

    @Test
    void listadoDeUnMaestroLlegaAlImpresorYLaLicenciaLoRechaza() throws Exception {
        Marca m = new Marca();
        m.id = "TGHM1";
        m.txt = "MARCA TGH";
        m.putNew();
        File pdf = new File("spool/tabMar.pdf");
        // Deleted first, so its absence shows this run wrote none.
        pdf.delete();
        Gui.edt(() -> {
            FormMarca f = new FormMarca();
            f.bPrint.doClick();
        });

        assertTrue(Gui.messages.contains(AVISO), Gui.messages.toString());
        assertFalse(pdf.exists());
    }

    @Test
    void documentosDeLaOrLleganAlImpresorYLaLicenciaLosRechaza() throws Exception {
        long id = TallerOr.nuevaOr(910201, "TGH0201", "");
        TallerOr.linea(id, 1, "R", "TGHREC", 100, 50);
        FormOr f = TallerOr.abrir(id);
        // invokeAndWait lets the print and its notice finish before the next step.
        SwingUtilities.invokeAndWait(() -> f.bPrint.doClick());
        // The same document as a delivery note goes to PrintAlbaran.
        Documento d = new Documento();
        d.id = id;
        d.get();
        d.tDok = "A";
        d.put();
        TallerOr.abrir(id);
        SwingUtilities.invokeAndWait(() -> f.bPrint.doClick());

        // One notice per document type, OR and delivery note.
        assertEquals(2, Gui.messages.stream().filter(AVISO::equals).count(), Gui.messages.toString());
        assertFalse(new File("spool/ort.pdf").exists());
        assertFalse(new File("spool/albf.pdf").exists());
    }
}
