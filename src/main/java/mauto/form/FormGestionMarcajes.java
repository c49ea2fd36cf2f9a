/*
 * Builds the marcajes management dialog, whose six tabs each host one form, labelled Recepción,
 * Reports, Entrada, Traspaso, Retroceso and Recálculo. doMarcajes is the entry point: it reads a
 * stored parameter through Observaciones and opens the dialog on the requested tab only when that
 * parameter is S; otherwise it shows an error asking the user to enable the option first. Opening
 * goes through newDok, which sizes, centres, titles and shows the dialog and gives focus to the
 * Traspaso form.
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
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.bo.Observaciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;

public class FormGestionMarcajes extends BasicDialog {

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JTabbedPane tabsP = new JTabbedPane();

    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout0 = new GridBagLayout();

    private JLabel txTitle = new JLabel();

    private JPanel JPImp = new JPanel();
    private JPanel JPGen = new JPanel();
    private JPanel JPTras = new JPanel();
    private JPanel JPRetro = new JPanel();
    private JPanel JPRecal = new JPanel();
    private JPanel JPReports = new JPanel();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    /**
     * These forms are placed one per tab. trasp1 sits on the Traspaso tab and is the one that
     * newDok and doMarcajes enable and focus.
     */
    private FormMarcajesImportar traspI = new FormMarcajesImportar(true);
    private FormMarcajesEntrada trasp0 = new FormMarcajesEntrada();
    private FormMarcajesTraspaso trasp1 = new FormMarcajesTraspaso(true);
    private FormMarcajesRetroceso trasp2 = new FormMarcajesRetroceso();
    private FormMarcajesRecalculo trasp3 = new FormMarcajesRecalculo();
    private GridBagLayout gridBagLayout8 = new GridBagLayout();
    private GridBagLayout gridBagLayout9 = new GridBagLayout();
    private GridBagLayout gridBagLayout10 = new GridBagLayout();
    /**
     * Parameter record read by doMarcajes, which calls clear and sets type, key and loc again on
     * every call before reading it.
     */
    private Observaciones obs = new Observaciones();
    FormMarcajesReports traspR = new FormMarcajesReports();

    public FormGestionMarcajes() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout1);
        JPGen.setLayout(gridBagLayout0);
        JPTras.setLayout(gridBagLayout4);
        txTitle.setFont(new java.awt.Font("Dialog", 3, 12));
        txTitle.setText(L.t("Escoja opción") + " " + "...");
        JPRetro.setLayout(gridBagLayout6);
        tabsP.setMinimumSize(new Dimension(486, 290));
        tabsP.setPreferredSize(new Dimension(399, 290));
        JPReports.setLayout(gridBagLayout8);
        JPRecal.setLayout(gridBagLayout9);
        JPImp.setLayout(gridBagLayout10);
        JPReports.setMinimumSize(new Dimension(215, 320));
        JPReports.setPreferredSize(new Dimension(215, 320));
        traspI.setMinimumSize(new Dimension(315, 242));
        // gridheight 28 places the tab pane below the title in row 0. ipady of 175 adds 175 pixels
        // to the tab pane's height.
        this.getContentPane().add(tabsP,
                                  new GridBagConstraints(0, 1, 1, 28, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 175));
        // The order of these add calls fixes the indices that doMarcajes accepts: 0 Recepción, 1
        // Reports, 2 Entrada, 3 Traspaso, 4 Retroceso, 5 Recálculo.
        tabsP.add(JPImp, L.t("Recepción"));
        tabsP.add(JPReports, L.t("Reports"));
        JPReports.add(traspR,
                      new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
                                             , GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(10, 0, 0, 0), 0, 0));
        JPImp.add(traspI,
                  new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(10, 0, 168, 0), 0, 0));
        tabsP.add(JPGen, L.t("Entrada"));
        JPGen.add(trasp0,
                  new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(10, 0, 20, 0), 0, 0));
        tabsP.add(JPTras, L.t("Traspaso"));
        JPTras.add(trasp1,
                   new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
                                          , GridBagConstraints.WEST,
                                          GridBagConstraints.BOTH,
                                          new Insets(10, 0, 150, 0), 0, 0));
        tabsP.add(JPRetro, L.t("Retroceso"));
        JPRetro.add(trasp2,
                    new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(10, 0, 145, 0), 0, 0));
        tabsP.add(JPRecal, L.t("Recálculo"));
        JPRecal.add(trasp3,
                    new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(10, 0, 168, 0), 0, 0));
        this.getContentPane().add(txTitle,
                                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 11, 0), 0, 0));
        // The listener calls tabsP_Changed, whose body is empty, so changing tabs neither resizes
        // nor recentres this dialog.
        tabsP.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabsP_Changed();
            }
        });
    }

    /**
     * opcion must be a tab index from 0 to 5. When marcajes are enabled, an out-of-range value
     * makes setSelectedIndex throw IndexOutOfBoundsException; when they are not, opcion is never
     * used.
     */
    public void doMarcajes(int opcion) {
        obs.clear();
        obs.type = "MARCA";
        obs.key = "MARCA";
        obs.loc = "_";
        // && short-circuits, so txt is read only after get() returns true. The comparison ignores
        // case, so both s and S enable marcajes; any other value, or a failed read, leads to the
        // error message.
        if (obs.get() && obs.txt.equalsIgnoreCase("S")) {
            tabsP.setSelectedIndex(opcion);
            newDok();
            this.show();
            // The focus request is queued on the event thread, so it runs after events already
            // pending from showing the dialog. This is in addition to the request made inside
            // newDok.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    trasp1.requestFocus();
                }
            });
        }
        else {
            // The message tells the user to turn on the option in Aplicación->Parámetros. It also
            // says that, after doing so, the real hours on the labour lines of existing O.R. they
            // want to use must be set to 0.
            Alert.error(L.t(
                "Para trabajar con marcajes debe seleccionar la opción en el menú Aplicación->Parámetros") +
                        ".\n" +
                        L.t("Tenga en cuenta que si lo hace deberá, despu\u00E9s de indicar la opci\u00F3n, poner a 0") +
                        "\n" +
                        L.t("todas las horas reales en la mano de obra de las O.R. ya creadas que quiera utilizar"));
        }
    }

    public void newDok() {
        // The size is reset to 600 by 470 before zenter and before the dialog becomes visible, and
        // trasp1 is re-enabled on every opening.
        this.setSize(600, 470);
        this.zenter();
        this.setTitle(L.t("Gestión de Marcajes"));
        this.setVisible(true);
        trasp1.setEnabled(true);
        trasp1.requestFocus();
    }

    public void tabsP_Changed() {
    }

    public void zenter2() {
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = getSize();
        // Centres horizontally only and keeps the current y. For a 1280-wide screen and the
        // 600-wide dialog, x = 340.
        setLocation( (s.width - d.width) / 2, getY());
    }
}
