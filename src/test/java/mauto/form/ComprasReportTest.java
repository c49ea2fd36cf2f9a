/*
 * Runs a delivery-note purchase report from the purchases screen. It checks, from what the run
 * prints on standard output, which report definition and parameter file were used, and one value
 * written into that parameter file. Before that, the report definitions are copied into the report
 * folder under the working directory.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Omision;
import mauto.ui.Props;

/**
 * A purchase report of the Stocks menu: FormGestionCompras, its delivery-note reports tab (as
 * FormCompensar opens it), PrintDataVision and the DataVision stand-in.
 */
class ComprasReportTest {

    @BeforeAll
    static void db() throws Exception {
        Gui.freshDb();
        new Omision();
        Props.set("locale", "es_ES"); // as App sets it at the program's start
        // The program's working folder holds the report definitions (mauto.sh copies them there).
        Path from = Path.of("../../report");
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = Path.of("report").resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (!Files.exists(to)) {
                    Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    @Test
    void aPurchaseDeliveryNoteReportRunsWithItsParameters() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        Gui.when(FormGestionCompras.class, d -> {
            try {
                FormComprasReportsAlb f = Gui.find(d, FormComprasReportsAlb.class);
                JTree tree = Gui.find(f, JTree.class);
                // Selects row 1 of the report tree; the assertion below names the definition this
                // choice leads to.
                tree.setSelectionRow(1);
                // Standard output is captured only around the click and is restored in finally, so
                // a failure cannot leave System.out redirected.
                System.setOut(new PrintStream(said, true));
                f.bOk.dispatchEvent(new MouseEvent(f.bOk, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            } finally {
                System.setOut(out);
                d.setVisible(false);
            }
        });
        // doCompras(2) shows the purchases screen with the tab that the registered handler works
        // on.
        SwingUtilities.invokeAndWait(() -> new FormGestionCompras().doCompras(2));

        assertTrue(said.toString().contains(
                "report report/almacen/compras/albaran/B01AlbCompras.xml, parameter file temp/B01AlbCompras_param.xml"),
                said.toString());
        String params = Files.readString(new File("temp/B01AlbCompras_param.xml").toPath());
        // The parameter file must hold TOTALES as the value of parameter 7.
        assertTrue(params.contains("<parameter id=\"7\"><value>TOTALES</value></parameter>"), params);
    }
}
