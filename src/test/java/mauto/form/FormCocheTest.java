/*
 * Checks the vehicle drawing on the OR's Depósito tab. A damage mark followed by leaving the tab
 * must store the drawing's file name in deposit row 0 and write the file under the deposito
 * folder. When the SERV observation points at a missing folder, it must report "Imposible
 * actualizar" instead. Both tests create and open an OR with the TallerOr helpers, and marcaYSale
 * does the clicking on the event thread.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Documento;
import mauto.bo.Observaciones;
import mauto.bo.OrDeposito;
import mauto.ui.App;

/** The vehicle drawing of the OR's Depósito tab, saved as a JPEG file under the program's folder. */
class FormCocheTest {

    @Test
    void dibujoDelVehiculoSeGrabaComoJpeg() throws Exception {
        // The folder is made first so that the save in the first test can succeed.
        new File(App.getRootPath() + "deposito").mkdirs();
        long id = TallerOr.nuevaOr(910501, "TGH0501", "");
        FormOr f = TallerOr.abrir(id);
        FormCoche coche = Gui.find(f, FormCoche.class);
        Documento d = new Documento();
        d.id = id;
        d.get();
        // The expected name is the document's kDok and nDok joined with "-", under the deposito
        // folder.
        File jpg = new File(App.getRootPath() + "deposito/" + d.kDok + "-" + d.nDok + ".gif");
        // Deleted so that the file read below can only be one written during this test.
        jpg.delete();

        marcaYSale(f, coche);

        OrDeposito dep = new OrDeposito();
        dep.id = id;
        dep.lin = 0;
        dep.get();
        assertEquals(jpg.getName(), dep.dibujo);
        // The format is taken by ImageIO from the file's content, not from its name, and must be
        // JPEG.
        try (ImageInputStream in = ImageIO.createImageInputStream(jpg)) {
            ImageReader r = ImageIO.getImageReaders(in).next();
            assertEquals("JPEG", r.getFormatName().toUpperCase());
        }
        BufferedImage img = ImageIO.read(jpg);
        assertNotNull(img);
    }

    @Test
    void unDibujoQueNoPuedeGrabarseLoDice() throws Exception {
        // The drawings' folder is the one the SERV observation names, here a missing one.
        Observaciones serv = new Observaciones();
        serv.type = "SERV";
        serv.key = "SERV";
        serv.loc = "_";
        serv.txt = App.getRootPath() + "no-existe";
        // The observation is removed in finally so later tests use the normal folder again.
        serv.putNew();
        try {
            long id = TallerOr.nuevaOr(910502, "TGH0502", "");
            FormOr f = TallerOr.abrir(id);
            // Cleared so that only errors raised by this mark and save are searched.
            Gui.errors.clear();
            marcaYSale(f, Gui.find(f, FormCoche.class));

            assertTrue(Gui.errors.stream().anyMatch(m -> m.startsWith("Imposible actualizar")), Gui.errors.toString());
        } finally {
            serv.del();
        }
    }

    /** A damage mark, then leaving for the next tabs stores the valuation. */
    private static void marcaYSale(FormOr f, FormCoche coche) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            f.tabs.setSelectedIndex(f.tabs.indexOfTab("Depósito"));
            // A press at (60, 80) inside the drawing makes the mark; the tab change to index 6 in
            // the same event-thread call then triggers the save.
            coche.dispatchEvent(new MouseEvent(coche, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 60, 80, 1, false));
            f.tabs.setSelectedIndex(6);
        });
    }
}
