/*
 * For each report menu option from 0 to 8, registers a handler for that option's dialog, fires
 * MainFrame.mReport_actionPerformed with the option, and captures System.out. The handler selects
 * the report in the tree and presses Ok. DataVision then prints the report and parameter file it
 * was given. Finally, the parameter ids in the written temp file are compared with those the
 * report's XML asks for.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import mauto.Gui;
import mauto.form.FormContableDataVisionBal;
import mauto.form.FormContableDataVisionDia;
import mauto.form.FormContableDataVisionMay;
import mauto.form.FormContableDataVisionReg;
import mauto.form.FormContableDataVisionRes;
import mauto.form.FormDataVision;
import mauto.form.FormDataVisionCte;
import mauto.form.FormDataVisionPrv;
import mauto.form.FormDataVisionTaller;
import mauto.form.FormGestionCompras;
import mauto.form.TallerOr;

/**
 * The report menus (MainFrame.mReport_actionPerformed): each lists the reports of its folder,
 * and Ok on the one shipped hands DataVision that report with a parameter file that gives every
 * parameter the report asks for.
 */
class ReportesTest {

    @BeforeAll
    static void reports() throws Exception {
        // The main window and Gui.reports run once, before all nine cases.
        TallerOr.mainFrame();
        Gui.reports();
    }

    @ParameterizedTest
    @CsvSource({
        "0, admon, FacCteDiario",
        "1, taller, OrdPtesCerrar",
        "2, almacen, AlmRefHis",
        "3, conta/registro, Registrotr",
        "4, conta/diario, Diario",
        "5, conta/balance, BalanceSubCta",
        "6, conta/mayor, LibroMayor",
        "7, conta/analisis, ResPerdGan",
        "8, admpn, FacPrv3000D"})
    void cadaMenuPasaSuReportYSusParametrosADataVision(int opcion, String sub, String report) throws Exception {
        // Indexed by option, so this order must match the CsvSource rows; position 2 is the
        // purchases dialog that holds the almacén tab.
        Class<?>[] pantallas = {FormDataVisionCte.class, FormDataVisionTaller.class, FormGestionCompras.class,
            FormContableDataVisionReg.class, FormContableDataVisionDia.class, FormContableDataVisionBal.class,
            FormContableDataVisionMay.class, FormContableDataVisionRes.class, FormDataVisionPrv.class};
        File params = new File("temp/" + report + "_param.xml");
        // Deleting the file first ensures the one read at the end was written by this run.
        params.delete();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // DataVision's main reports to System.out, so output is captured before the menu fires and
        // restored in the finally block even on failure.
        System.setOut(new PrintStream(salida, true, "UTF-8"));
        @SuppressWarnings("unchecked")
        Class<BasicDialog> cls = (Class<BasicDialog>) pantallas[opcion];
        Gui.when(cls, d -> {
            // Almacén is a tab of the purchases reports dialog; the others are dialogs of their own.
            try {
                java.awt.Container c = opcion == 2 ? Gui.find(d, FormDataVision.class) : d;
                JTree t = Gui.find(c, JTree.class);
                // Row 1 is the tree's second visible row, the one each case expects to be its
                // report.
                t.setSelectionRow(1);
                JButton ok = opcion == 2 ? boton(c, "Ok") : d.getRootPane().getDefaultButton();
                // Cliente takes the click through a mouse listener (Ctrl+click adds a hidden
                // report); the others through an action listener. Each fires on one of the two.
                ok.doClick();
                // A MOUSE_CLICKED with modifiers 0 is a plain click, not Ctrl+click, at point 5,5
                // with click count 1.
                ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            } finally {
                // Hiding in finally means the dialog never stays open after the handler, even if a
                // lookup throws.
                d.setVisible(false);
            }
        });
        try {
            Gui.edt(() -> MainFrame.getInstance().mReport_actionPerformed(null, opcion));
        } finally {
            System.setOut(out);
        }

        // For option 3 this reads "report report/conta/registro/Registrotr.xml, parameter file
        // temp/Registrotr_param.xml".
        String pedido = "report " + "report/" + sub + "/" + report + ".xml, parameter file temp/" + report + "_param.xml";
        assertTrue(salida.toString("UTF-8").contains("DataVision (stand-in): " + pedido), salida.toString("UTF-8"));
        Set<String> dados = ids(params, "parameter");
        Set<String> pedidos = ids(new File("report/" + sub + "/" + report + ".xml"), "parameter");
        // The given file may hold more ids than the report asks for; only a missing id fails the
        // test.
        assertTrue(dados.containsAll(pedidos), "given " + dados + ", asked " + pedidos);
    }

    /**
     * Depth-first search of the component tree for the first JButton whose text is exactly texto;
     * returns null if there is none.
     */
    private static JButton boton(java.awt.Container c, String texto) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JButton && texto.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
            if (k instanceof java.awt.Container) {
                JButton b = boton((java.awt.Container) k, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Collects the id attribute of every element with the tag, sorted; an element without the
     * attribute adds an empty string.
     */
    private static Set<String> ids(File xml, String tag) throws Exception {
        NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(tag);
        Set<String> s = new TreeSet<>();
        for (int i = 0; i < l.getLength(); i++) {
            s.add(((Element) l.item(i)).getAttribute("id"));
        }
        return s;
    }
}
