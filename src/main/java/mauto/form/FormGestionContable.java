/*
 * Builds a dialog of five tabs, each holding its own accounting sub-form: Empresas, Diarios,
 * Periodos, Traspaso de Cuentas and Plan Contable. The constructor lays everything out once
 * through jbInit. Callers then open the dialog with doCTB, passing the index of the tab to show.
 * doCTB selects that tab before newDok sizes, centres, titles and shows the dialog, and focus is
 * then handed to the companies sub-form.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.lang.L;
import mauto.ui.BasicDialog;

public class FormGestionContable extends BasicDialog {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabsP = new JTabbedPane();
    private JPanel JEmpresa = new JPanel();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private JLabel txTitle = new JLabel();
    private JPanel JDiario = new JPanel();
    private JPanel JPeriodo = new JPanel();
    private JPanel JTra = new JPanel();
    private JPanel JPlan = new JPanel();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private GridBagLayout gridBagLayout8 = new GridBagLayout();
    /**
     * Each sub-form is created once with the dialog and kept for its lifetime, so reopening the
     * dialog reuses the same instances and whatever state they hold.
     */
    private FormContableEmpresa fem = new FormContableEmpresa();
    private FormContableDiario fdia = new FormContableDiario();
    private FormContablePeriodo fped = new FormContablePeriodo();
    private FormContableTraCtaPlan ftra = new FormContableTraCtaPlan();
    private FormContablePlan fplan = new FormContablePlan();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    /**
     * A layout failure is only printed, so the dialog can still be built with its layout partly
     * done.
     */
    public FormGestionContable() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        JEmpresa.setLayout(gridBagLayout4);
        // Style 3 is Font.BOLD plus Font.ITALIC, so the prompt is drawn bold italic.
        txTitle.setFont(new Font("Dialog", 3, 12));
        txTitle.setText(L.t("Escoja opción") + " " + "...");
        JDiario.setLayout(gridBagLayout5);
        JPeriodo.setLayout(gridBagLayout6);
        JTra.setLayout(gridBagLayout8);
        JPlan.setLayout(gridBagLayout2);
        tabsP.setMinimumSize(new Dimension(486, 290));
        tabsP.setPreferredSize(new Dimension(399, 290));
        // The tabs start at row 1, under the title at row 0. The ipady of 77 adds that many pixels
        // to the tab pane's minimum height of 290 in this layout.
        this.getContentPane().add(tabsP,
                                  new GridBagConstraints(0, 1, 1, 13, 0.1, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 0, 0),
                                                         0, 77));
        // Tabs are added in a fixed order, so their indices run from 0 (Empresas) to 4 (Plan
        // Contable). doCTB selects tabs by these indices, so reordering these calls changes what
        // each option opens.
        tabsP.add(JEmpresa, L.t("Empresas"));
        JEmpresa.add(fem,
                     new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(10, 0, 20, 0), 0, 0));
        tabsP.add(JDiario, L.t("Diarios"));
        JDiario.add(fdia,
                    new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(0, 0, 20, 0), 0, 0));

        tabsP.add(JPeriodo, L.t("Periodos"));
        JPeriodo.add(fped,
                     new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(10, 1, 20, 0), 0, 0));
        tabsP.add(JTra, L.t("Traspaso de Cuentas"));
        JTra.add(ftra,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(2, 0, 20, 0), 0, 0));
        tabsP.add(JPlan, L.t("Plan Contable"));
        JPlan.add(fplan,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(2, 0, 20, 0), 0, 0));
        // Zero weights and NONE fill keep the title at its natural size, anchored to the left
        // above the tabs.
        this.getContentPane().add(txTitle,
                                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 0, 11, 0),
                                                         0, 0));
        // Every tab switch is sent to tabsP_Changed, so per-tab behaviour can be added there
        // without touching the layout.
        tabsP.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabsP_Changed();
            }
        });
    }

    /**
     * The option must be a tab index from 0 to 4, or -1 for no selection. Any other value makes
     * JTabbedPane throw an IndexOutOfBoundsException before the dialog is shown.
     */
    public void doCTB(int opcion) {
      tabsP.setSelectedIndex(opcion);
        newDok();
        show();
        // The focus request is queued on the event thread so it runs after the events from showing
        // the dialog have been handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fem.requestFocus();
            }
        });
    }

  /**
   * Resets the size to 450x380 on each call, before centring, so any size the user chose earlier
   * is dropped.
   */
  public void newDok() {
        this.setSize(450, 380);
        zenter();
        this.setTitle(L.t("Gestión Contable"));
        this.setVisible(true);
        fem.setEnabled(true);
        fem.requestFocus();
    }




    /**
     * Called on every tab change; it currently does nothing.
     */
    public void tabsP_Changed() {

    }

    // Centers the dialog horizontally on the screen, keeping its vertical position
    public void zenter2() {
        // With a 1920-pixel-wide screen and a 450-pixel-wide dialog, x becomes (1920 - 450) / 2 =
        // 735.
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = getSize();
        setLocation( (s.width - d.width) / 2, getY());
    }


}
