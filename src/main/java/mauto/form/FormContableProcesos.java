/*
 * Dialog that groups four accounting process forms in tabs: generation, transfer, rollback and
 * recalculation. Callers open it with doCTB, which picks the tab by index and then sizes, centers
 * and shows the dialog. Focus then moves to the transfer form. The four forms are built once with
 * the dialog, and the same instances are shown each time it opens.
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

public class FormContableProcesos extends BasicDialog {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabsP = new JTabbedPane();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout0 = new GridBagLayout();
    private JLabel txTitle = new JLabel();
    private JPanel JPGen = new JPanel();
    private JPanel JPTras = new JPanel();
    private JPanel JPRetro = new JPanel();
    private JPanel JPRecal = new JPanel();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private FormContablePGen trasp0 = new FormContablePGen();
    private FormContablePTras trasp1 = new FormContablePTras();
    private FormContablePRetro trasp2 = new FormContablePRetro();
    private FormContablePRecal trasp3 = new FormContablePRecal();

    public FormContableProcesos() {
        try  {
            jbInit();
        } catch(Exception e)  {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        JPGen.setLayout(gridBagLayout0);
        JPTras.setLayout(gridBagLayout4);
        txTitle.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        txTitle.setText(L.t("Escoja opción") + " ...");
        JPRetro.setLayout(gridBagLayout5);
        JPRecal.setLayout(gridBagLayout6);
        tabsP.setMinimumSize(new Dimension(486, 290));
        tabsP.setPreferredSize(new Dimension(399, 290));
        // The tabs sit in grid row 1 below the title and stretch horizontally; the internal
        // padding of 30 adds extra height.
        this.getContentPane().add(tabsP,
                                  new GridBagConstraints(0, 1, 1, 19, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 30));
        // The order in which tabs are added fixes the indexes used by doCTB: 0 generation, 1
        // transfer, 2 rollback, 3 recalculation.
        tabsP.add(JPGen, L.t("Generación"));
        JPGen.add(trasp0,
                     new GridBagConstraints(0, 3, 1, 4, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 2, 0), 0, 10));
        tabsP.add(JPTras, L.t("Traspaso"));
        JPTras.add(trasp1,
                     new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 20, 0), 0, 0));
        tabsP.add(JPRetro, L.t("Retroceso"));
        JPRetro.add(trasp2,
                    new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 20, 0), 0, 0));
        tabsP.add(JPRecal, L.t("Recálculo"));
        JPRecal.add(trasp3,
                    new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 20, 0), 0, 0));
        this.getContentPane().add(txTitle,
                                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));

        // Añade evento de cambio de Pestaña
        tabsP.addChangeListener(new ChangeListener() {
            @Override
				public void stateChanged(ChangeEvent e) {
                // Every tab switch calls tabsP_Changed, which has an empty body, so switching tabs
                // has no side effect here.
                tabsP_Changed();
            }
        });
    }



    // ------------------- doCTB ------------------
    public void doCTB(int opcion) {
        // opcion must be 0 to 3, or -1 for no selection; JTabbedPane throws
        // IndexOutOfBoundsException for any other value.
        tabsP.setSelectedIndex(opcion);
        newDok();
        this.show();

        // The focus request is queued behind pending events so it runs once the shown dialog can
        // take focus. It targets the transfer form whichever tab was chosen.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
				public void run() {
                trasp1.requestFocus();
            }
        });
    }

    // ------------------------newDok--------------------------------
    public void newDok() {
        // Fixed 450 by 370 size; zenter is called before the dialog is made visible.
        setSize(450, 370);
        zenter();
        setTitle(L.t("Gestión Contable"));

        setVisible(true);
        trasp1.setEnabled(true);
        trasp1.requestFocus();
    }
    public void tabsP_Changed(){
    }

    // Centra la ventana en horizontal, manteniendo su posición vertical
    public void zenter2() {
        // Example: on a 1920-pixel-wide screen, a 450-wide dialog gets x = (1920 - 450) / 2 = 735,
        // and y keeps its current value.
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize ();
        Dimension d=this.getSize();
        setLocation( (s.width - d.width) / 2, this.getY());
    }
}
