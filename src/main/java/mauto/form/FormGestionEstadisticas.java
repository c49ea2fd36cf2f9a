/*
 * Builds a dialog with two tabs, one holding the client statistics form and one the workshop
 * statistics form, under a bold italic title label. Callers open it through doESTADISTICA, which
 * picks the tab and then calls newDok to size and horizontally centre the dialog, set its title
 * and show it. Every tab change runs the same resize-and-centre step, so switching tabs always
 * restores the fixed 550 by 530 size.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.lang.L;
import mauto.ui.BasicDialog;

public class FormGestionEstadisticas extends BasicDialog {

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabsP = new JTabbedPane();

    private JLabel txTitle = new JLabel();

    private JPanel EstaCte = new JPanel();
    private FormEstadisticaCte formEstadisticaCte1 = new FormEstadisticaCte();
    private JPanel EstaTaller = new JPanel();
    private FormEstadisticaTaller formEstadisticaTaller1 =
        new FormEstadisticaTaller();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    public FormGestionEstadisticas() {
        try {
            // Layout errors are only printed, so the dialog is still constructed, possibly with a
            // partial layout.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        // Style 3 is Font.BOLD | Font.ITALIC.
        txTitle.setFont(new java.awt.Font("Dialog", 3, 12));
        txTitle.setText(L.t("Escoja opción") + " " + "...");
        formEstadisticaCte1.setToolTipText("");
        EstaCte.setLayout(gridBagLayout2);
        this.getContentPane().add(tabsP,
                                  new GridBagConstraints(0, 1, 3, 6, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 25, 0));
        this.getContentPane().add(txTitle,
                                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 11, 0), 0, 0));
        tabsP.add(EstaCte, L.t("Estadísticas Clientes"));
        EstaCte.add(formEstadisticaCte1,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 20, 5, 5), 0, 0));
        tabsP.add(EstaTaller, L.t("Estadísticas Taller"));
        EstaTaller.add(formEstadisticaTaller1, null);
        tabsP.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        tabsP_Changed();
                    }
                });
    }

    /**
     * opcion is the tab index: 0 for clients and 1 for the workshop. Any other value makes
     * setSelectedIndex throw IndexOutOfBoundsException before the dialog is shown.
     */
    public void doESTADISTICA(int opcion) {
        tabsP.setSelectedIndex(opcion);
        newDok();
        this.show();
    }

    public void newDok() {
        tabsP_Changed();
        this.setTitle(L.t("Gestión de Estadísticas"));
        this.setVisible(true);
    }

    public void tabsP_Changed() {
        this.setSize(550, 530);
        zenter2();
    }

    public void zenter2() {
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = getSize();
        // Only x is recomputed and the current y is kept. For a 1920-pixel-wide screen and the
        // 550-pixel dialog, x = (1920 - 550) / 2 = 685.
        setLocation( (s.width - d.width) / 2, getY());
    }

}
