/*
 * Checks that a repair order's profitability chart is built from its lines. Two lines are stored:
 * labour "O" at 200/100 and parts "R" at 100/50. The form is opened, and the Rentabilidad tab and
 * chart button are clicked on the event thread. The test then reads the margin label, the
 * JFreeChart dataset and the image the form shows. Two recursive helpers walk the Swing component
 * tree: one finds a label by the start of its text, the other finds the chart icon.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Test;

import mauto.ui.BasicChart;

/** The OR's profitability chart (Gráfico tab, "Rentabilidad") drawn from the OR's lines. */
class FormOrGraficoTest {

    @Test
    void rentabilidadDibujaVentasYCostesDeLasLineas() throws Exception {
        long id = TallerOr.nuevaOr(910001, "TGH0001", "");
        // The last two numbers become sales and costs for the line's category, as the asserts
        // below show: 200 and 100 for "Mano obra", 100 and 50 for "Recambios".
        TallerOr.linea(id, 1, "O", "TGHMO", 200, 100);
        TallerOr.linea(id, 2, "R", "TGHREC", 100, 50);
        FormOr f = TallerOr.abrir(id);

        // invokeAndWait runs both clicks on the event thread and blocks until they finish, so the
        // label, chart and icon are in place before any assertion reads them.
        SwingUtilities.invokeAndWait(() -> {
            mauto.Gui.click(f, "Rentabilidad");
            mauto.Gui.click(f, "Generar Gráfico");
        });

        // Sales 300 and costs 150: half of the sales is margin.
        assertTrue(texto(f, "Margen").contains("50.00"), texto(f, "Margen"));
        JFreeChart chart = BasicChart.get();
        // getValue takes the row key ("Mano obra" or "Recambios") first and the column key
        // ("Ventas" or "Costes") second.
        CategoryDataset d = ((CategoryPlot) chart.getPlot()).getDataset();
        assertEquals(200.0, d.getValue("Mano obra", "Ventas").doubleValue(), 0.001);
        assertEquals(100.0, d.getValue("Recambios", "Ventas").doubleValue(), 0.001);
        assertEquals(100.0, d.getValue("Mano obra", "Costes").doubleValue(), 0.001);
        assertEquals(50.0, d.getValue("Recambios", "Costes").doubleValue(), 0.001);
        // The chart is shown as the 350x170 JPEG the panel saved (and removed once loaded).
        ImageIcon img = icono(f);
        assertEquals(350, img.getIconWidth());
        assertEquals(170, img.getIconHeight());
    }

    /**
     * Depth-first search that returns the text of the first JLabel whose text starts with inicio.
     * Labels with null text are skipped, and null comes back when nothing matches.
     */
    private static String texto(Container c, String inicio) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null && ((JLabel) k).getText().startsWith(inicio)) {
                return ((JLabel) k).getText();
            }
            // A JLabel is also a Container, so matched and unmatched labels alike are searched
            // into; the first hit in component order wins.
            if (k instanceof Container) {
                String t = texto((Container) k, inicio);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Same walk, matching a label whose ImageIcon description starts with "temp/chart";
     * String.valueOf turns a null description into "null", which never matches, instead of
     * throwing.
     */
    private static ImageIcon icono(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getIcon() instanceof ImageIcon
                    && String.valueOf(((ImageIcon) ((JLabel) k).getIcon()).getDescription()).startsWith("temp/chart")) {
                return (ImageIcon) ((JLabel) k).getIcon();
            }
            if (k instanceof Container) {
                ImageIcon t = icono((Container) k);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
