package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.bo.DocLinea;
import mauto.ui.App;

/**
 * The parts catalogues: with catalogo/vivid.ok and catalogo/tecdoc.ok naming the catalogue
 * programs (the stand-ins in stubs/catalogo), the program's start links them, and the OR's
 * catalogue buttons bring their lines into the OR.
 */
class CatalogoTest {

    @BeforeAll
    static void catalogos() throws Exception {
        mauto.Gui.freshDb();
        // The catalogue command runs the stubs' classes on this same Java, with the class folder
        // taken relative to the working folder.
        String java = System.getProperty("java.home") + "/bin/java -cp " + new File("../classes").getAbsolutePath();
        new File("C:/mauto/catalogo").mkdirs();
        // Each .ok file holds one command line that starts its catalogue program.
        try (FileWriter w = new FileWriter("C:/mauto/catalogo/vivid.ok")) {
            w.write(java + " catalogo.VividHost\n");
        }
        try (FileWriter w = new FileWriter("C:/mauto/catalogo/tecdoc.ok")) {
            w.write(java + " catalogo.TecdocHost\n");
        }
        // This must run after both .ok files are written, because the linking reads them.
        App.activarCatalogos();
    }

    /** The other tests start the program without catalogues. */
    @AfterAll
    static void sinCatalogos() throws Exception {
        new File("C:/mauto/catalogo/vivid.ok").delete();
        new File("C:/mauto/catalogo/tecdoc.ok").delete();
        // Deleting the files does not undo the linking already done, so each catalogue's singleton
        // is also cleared by reflection for the tests that run later in this JVM.
        for (Class<?> c : new Class<?>[] {mauto.ui.Vivid.class, mauto.ui.Tecdoc.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("theInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    void vividTraeLasManosDeObraALaOr() throws Exception {
        long id = TallerOr.nuevaOr(910101, "TGH0101", "");
        FormOr f = TallerOr.abrir(id);
        assertTrue(f.pOperaciones.bCata.isEnabled());

        // The click runs on the event thread, and the test waits for it to end before reading the
        // stored lines.
        SwingUtilities.invokeAndWait(() -> f.pOperaciones.bCata.doClick());

        // The 'O' lines in order of idl are the catalogue's operations in the order they were
        // brought in.
        ArrayList l = new DocLinea().getList(" where id=" + id + " and tipo='O' order by idl");
        assertEquals(2, l.size());
        DocLinea a = (DocLinea) l.get(0);
        DocLinea b = (DocLinea) l.get(1);
        assertEquals("10400", a.codigo);
        // The line without code adds its time to the operation before it.
        assertEquals(0.9, a.cantidad, 0.001);
        assertEquals("10410", b.codigo);
        assertEquals(1.2, b.cantidad, 0.001);
        // The vehicle keeps the catalogue's code.
        assertEquals("V21345", f.pOperaciones.idCata.getText());
    }

    @Test
    void tecdocTraeLosRecambiosDeLaCesta() throws Exception {
        long id = TallerOr.nuevaOr(910102, "TGH0102", "");
        FormOr f = TallerOr.abrir(id);
        assertTrue(f.pRecambios.bCata.isEnabled());

        SwingUtilities.invokeAndWait(() -> f.pRecambios.bCata.doClick());

        // The 'R' lines are the spare parts taken from the basket.
        ArrayList l = new DocLinea().getList(" where id=" + id + " and tipo='R' order by idl");
        assertEquals(2, l.size());
        DocLinea a = (DocLinea) l.get(0);
        assertEquals("0986452041", a.codigo);
        // Quantity and price come in hundredths.
        assertEquals(1.0, a.cantidad, 0.001);
        assertEquals(8.95, a.precio, 0.001);
        assertEquals("0986494031", ((DocLinea) l.get(1)).codigo);
    }
}
