/*
 * Shows a dialog with a title label above two tabs, each holding one embedded accounting form: a
 * FormContableC1 on the first tab and a FormContableC2 on the second. doCierre is the entry point.
 * It selects a tab, then newDok sizes, titles and shows the dialog and gives the second tab's form
 * keyboard focus. Switching tabs calls tabsP_Changed through the change listener registered in
 * jbInit.
 */
package mauto.form;

import java.awt.BorderLayout;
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

public class FormContableCierre extends BasicDialog {

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabsP = new JTabbedPane();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout0 = new GridBagLayout();
    private JLabel txTitle = new JLabel();
    private JPanel JPGen = new JPanel();
    private JPanel JPTras = new JPanel();
    private GridBagLayout gridBagLayout8 = new GridBagLayout();
    private FormContableC1 trasp0 = new FormContableC1();
    private FormContableC2 trasp1 = new FormContableC2();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Exceptions thrown while building the layout are only printed, so the dialog can be left with
     * only part of its components added.
     */
    public FormContableCierre() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        JPGen.setLayout(gridBagLayout0);
        JPTras.setLayout(gridBagLayout4);
        // Style 3 is Font.BOLD | Font.ITALIC (1 | 2).
        txTitle.setFont(new Font("Dialog", 3, 12));
        txTitle.setText(L.t("Escoja opción") + " "  + "...");
        tabsP.setMinimumSize(new Dimension(486, 290));
        tabsP.setPreferredSize(new Dimension(399, 290));
        // The tabs go in row 1, below the title in row 0. An ipady of 178 adds 178 pixels to the
        // pane's minimum height.
        this.getContentPane().add(tabsP, new GridBagConstraints(0, 1, 1, 30, 0.1, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 178));
        tabsP.add(JPGen, L.t("Cierre grupos 6 y 7"));
        JPGen.add(trasp0, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 20, 0), 0, 0));
        tabsP.add(JPTras, L.t("Cierre resto de grupos"));
        JPTras.add(trasp1, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 20, 0), 0, 0));
        this.getContentPane().add(txTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
        tabsP.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                tabsP_Changed();
            }
        });
    }
    public void doCierre(int opcion){

        // Only two tabs exist, so opcion must be 0 or 1. Any other index makes JTabbedPane throw
        // IndexOutOfBoundsException.
        tabsP.setSelectedIndex(opcion);
        newDok();
        show();
        // The focus request is queued on the event thread, so it runs after the events already
        // pending from showing the window. It repeats the request made directly in newDok.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                trasp1.requestFocus();
            }
        });
    }
    
    public void newDok(){
        this.setSize(450, 475);
        this.zenter();
        this.setTitle(L.t("Gestión Contable"));
        this.setVisible(true);
        trasp1.setEnabled(true);
        trasp1.requestFocus();
    }
    
    public void tabsP_Changed(){
        
    }
    
    public void zenter2(){
        // Centres the dialog horizontally only and keeps its current y. For example, a screen
        // width of 1920 and a dialog width of 450 give x = (1920 - 450) / 2 = 735.
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = this.getSize();
    this.setLocation((s.width - d.width) / 2, this.getY());
    }
}
