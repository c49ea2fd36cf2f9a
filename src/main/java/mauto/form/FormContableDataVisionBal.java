/*
 * Lets the user pick a report definition file from the report/<subdir> folder and print it with
 * the chosen company, exercise, period, level and print date. The constructor first fills default
 * values (omiEmpresa) and then builds the layout, including the tree of files from gestionArbol.
 * Selecting a tree node stores that node's file name in report. Pressing OK runs getParmsSel,
 * which turns the form values into a list of numbered key/value Entrada objects, and then hands
 * that list to PrintDataVision with the file name minus its extension. obtenDesc writes the shared
 * column-header strings that getParmsSel later copies into the list.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.Entrada;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.KomboEmpresa;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;

public class FormContableDataVisionBal extends BasicDialog {

    /**
     * Holds the file name of the selected node. An empty string means nothing printable is
     * selected, which includes the root node.
     */
    String report = "";
    JScrollPane treeView;
    /**
     * Replaced with a new list on every OK press, so parameters from an earlier print are not
     * carried over.
     */
    ArrayList lParms = new ArrayList();
    String titListado = "";
    /**
     * These header texts are written by each call to obtenDesc. They keep whatever that last call
     * set until getParmsSel reads them.
     */
    String detListado = "";
    String detListado2 = "";
    String detListado3 = "";
    String detListado4 = "";
    String detListado5 = "";
    String detListado6 = "";
    JPanel pMov = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    ButtonGroup bgIG = new ButtonGroup();
    ButtonGroup bgTipo = new ButtonGroup();
    JPanel jPanel4 = new JPanel();
    JButton bCancel = new JButton();
    JButton bOk = new JButton();
    JLabel Perlab = new JLabel();
    private JTree tDatos = new JTree();
    private JLabel NivelLab = new JLabel();
    private JLabel FechImplab = new JLabel();
    String subDirec = "";
    private JLabel jLabel2 = new JLabel();
    private KomboEmpresa kbEmpresa = new KomboEmpresa();
    private JLabel Ejerlab = new JLabel();
    private TxDbl txeje = new TxDbl();
    private TxInt txper = new TxInt();
    private TxDateBox txFecIm = new TxDateBox(true);
    private TxInt txNivel = new TxInt();
    private JLabel Nivellab1 = new JLabel();
    private ContableDiario cd = new ContableDiario();
    private JLabel Perlab1 = new JLabel();
    TxDateBox txFecD = new TxDateBox(true);
    TxDateBox txFecH = new TxDateBox(true);
    private JLabel Perlab2 = new JLabel();
    private JLabel Perlab3 = new JLabel();
    private JLabel Perlab4 = new JLabel();
    private JLabel Perlab5 = new JLabel();
    private JLabel jLabel3 = new JLabel();

    /**
     * omiEmpresa can run before jbInit because the field initialisers have already created every
     * widget it fills.
     */
    public FormContableDataVisionBal(String subdi) {
        subDirec = subdi;
        omiEmpresa();

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        pMov.setLayout(gridBagLayout1);
        jPanel2.setLayout(gridBagLayout2);
        // The dialog is modal, so the setVisible(true) at the end of jbInit blocks until the
        // dialog is hidden. The constructor therefore does not return while the dialog is open.
        this.setModal(true);
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        Perlab.setText(L.t("Periodo"));
        NivelLab.setText(L.t("Nivel"));
        FechImplab.setText(L.t("Fecha Impresión"));
        this.setVisible(false);
        gestionArbol();
        // The space-only texts here and on Perlab2 to Perlab5 give these labels width, which holds
        // their grid columns open in row 1.
        jLabel2.setText("                ");
        Ejerlab.setText(L.t("Ejercicio") + "    ");
        txeje.setMinimumSize(new Dimension(95, 21));
        txper.setMinimumSize(new Dimension(95, 21));
        Nivellab1.setText(L.t("(1 a 6 )"));
        Perlab1.setText("(" + L.t("Mes") + " " + "1 a 12" + ")");
        Perlab2.setToolTipText("");

        Perlab2.setText("                                 ");
        Perlab3.setText("                            ");

        Perlab4.setText("                  ");

        Perlab5.setText("                              ");
        jLabel3.setText(L.t("Empresa"));
        pMov.add(jPanel2, new GridBagConstraints(2, 3, 4, 1, 0.1, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jPanel4, new GridBagConstraints(0, 8, 6, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
        jPanel4.add(bOk, null);
        jPanel4.add(bCancel, null);
        // The tree spans five columns in row 0, above all the input rows.
        pMov.add(treeView, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 0, 0), 0, 0));
        pMov.add(txeje, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(FechImplab, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pMov.add(txFecIm, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(Perlab, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pMov.add(jLabel2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pMov.add(Ejerlab, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pMov.add(NivelLab, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(bOk);
        this.setSize(465, 425);
        zenter();
        this.getContentPane().add(pMov, BorderLayout.EAST);
        pMov.add(txper, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txNivel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(Perlab1, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        pMov.add(Nivellab1, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        pMov.add(jLabel3, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pMov.add(kbEmpresa, new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(Perlab2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(Perlab3, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(Perlab5, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(Perlab4, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.setTitle(L.t("Impresión de Reports"));
        // Because the dialog is modal, this call blocks until Cancel or the window close hides the
        // dialog.
        this.setVisible(true);
    }

    /**
     * Used as the user object of each tree node. bookXml holds the file name sent for printing,
     * and bookValor holds the text the tree shows, because the default renderer displays the user
     * object's toString.
     */
    private class BookInfo {

        public String bookXml;
        public String bookValor;

        public BookInfo(String book, String file) {
            bookXml = book;
            bookValor = file;
        }

        @Override
        public String toString() {
            return bookValor;
        }

        public String getXML() {
            return bookXml;
        }
    }

    /**
     * File.list returns null when the folder is missing or cannot be read. In that case the tree
     * shows only the root. Otherwise each plain file becomes one leaf, in whatever order the file
     * system returns the names.
     */
    private void creaNodos(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode nodo = null;
        String ruta = "report/";
        File path = new File(ruta + subDirec);

        String[] ficheros = path.list();
        if (ficheros == null) return;
        for (int i = 0; i < ficheros.length; i++) {

            File fich = new File(ruta + subDirec + "/" + ficheros[i]);
            // subdirectories are not offered as reports
            if (fich.isDirectory() == false) {
                nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i],
                        obtenDesc(ficheros[i])));
                top.add(nodo);
            }
        }
    }

    /**
     * Maps three known file names, ignoring case, to translated titles with two trailing spaces.
     * Any other name is returned unchanged. For example, "balancesubcta.xml" gets the
     * per-imputable-account title, and "Otro.xml" stays "Otro.xml". Every call also rewrites the
     * detListado header strings.
     */
    private String obtenDesc(String rep) {
        String desc = rep;
        detListado
                = "COMPTE" +
                "                  TITULO";
        detListado2 = "DEURE" +
                "                HAVER" +
                "                     MES      ACUMULAT";
        detListado3 = "   SALDO INICIAL" +
                "                  DEURE" +
                "             HAVER ";
        detListado4 = "      MOVIMENTS DEL MES" +
                "                  ACUMULAT MOVIMENTS" +
                "                              SALDOS ";

        detListado5 = "      ----------------------------------" +
                "             ---------------------------------------" +
                "            ----------------------------------";

        // This translated title prefix becomes parameter key 3 in getParmsSel.
        detListado6 = L.t("BALANCE DE SUMAS Y SALDOS DEL MES DE") + " : ";
        if (desc.equalsIgnoreCase("BalanceNivel.xml")) {
            desc = L.t("Balance de Sumas y Saldos por un Nivel") + "  ";
        }
        if (desc.equalsIgnoreCase("BalanceSubCta.xml")) {
            desc = L.t("Balance de Sumas y Saldos por Cuenta Imputable") + "  ";
        }
        if (desc.equalsIgnoreCase("BalanceVaNivel.xml")) {
            desc = L.t("Balance de Sumas y Saldos por Niveles") + "  ";
        }
        return desc;
    }

    void bOk_actionPerformed(ActionEvent e) {
        String reportTEMP = "";
        // Selecting the root node also leaves report empty, because the root's BookInfo has "" as
        // its file name.
        if (report.equalsIgnoreCase("")) {
            Alert.error(L.t("No ha elegido ningún report"));
            treeView.requestFocus();
        } else {

            getParmsSel();
            // Drops the last four characters, so "BalanceNivel.xml" becomes "BalanceNivel". A name
            // of three characters or fewer leaves reportTEMP as "".
            if (report.length() > 3) {
                reportTEMP = report.substring(0, report.length() - 4);

            }
            new PrintDataVision(reportTEMP, lParms, subDirec);
        }
    }

    void bCancel_actionPerformed(ActionEvent e) {
        // Hiding the modal dialog releases the setVisible(true) call that is blocking in the
        // constructor.
        this.hide();
    }

    void gestionArbol() {
        // Both references are rebuilt from scratch, so the tree reflects the folder contents at
        // the moment this method is called.
        tDatos = null;
        treeView = null;
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(new BookInfo(
                "", L.t("Reports Disponibles")));

        creaNodos(top);

        tDatos = new JTree(top);
        tDatos.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);

        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // ImageIcon(String) loads the file by path relative to the working directory. If the file
        // is missing, leaves are drawn without an image.
        renderer.setLeafIcon(new ImageIcon("hoja.gif"));
        tDatos.setCellRenderer(renderer);

        tDatos.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // With single-selection mode, the last path component is the node that was just
                // clicked.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().
                        getLastPathComponent();
                Object nodeInfo = node.getUserObject();
                try {
                    BookInfo ui = (((BookInfo) nodeInfo));
                    ui.toString();
                } catch (Exception e1) {

                }

                // Stores the file name of the clicked node, which is what bOk_actionPerformed
                // checks and trims.
                report = ((BookInfo) nodeInfo).getXML();
                node.isLeaf();

            }
        });

        treeView = new JScrollPane(tDatos);
        treeView.setPreferredSize(new Dimension(100, 150));
    }

    /**
     * Clamps the inputs before reading them. Because the list reads getText afterwards, the
     * clamped values are what get sent. For example, a level of 9 is sent as "6", a level of 0 as
     * "1", and a period of 15 as "12". An empty print date is replaced with today's date.
     */
    void getParmsSel() {
        Entrada parm = new Entrada();

        if (txFecIm.getText().equalsIgnoreCase("")) {
            txFecIm.set(new Date());
        }
        if (txNivel.get() <= 0) {
            txNivel.set(1);
        }
        if (txNivel.get() > 6) {
            txNivel.set(6);
        }


        if (txper.get() > 12) {
            txper.set(12);
        }
        if (txper.get() <= 0) {
            txper.set(1);

        }

        if (txper.get() > 12) {
            txper.set(12);
        }
        if (txper.get() <= 0) {
            txper.set(1);

        }

        // Calling obtenDesc here also refreshes the detListado headers read below.
        titListado = obtenDesc(report);
        lParms = new ArrayList();
        parm = new Entrada();// variable clave y valor
        parm.setClave("1");
        parm.setValor(L.t("Usuario") + " : " + PropsTemp.get("usuario"));
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("2");
        parm.setValor(L.t("Versión") + " : " + PropsTemp.get("version")
                + "  -  " + PropsTemp.get("basedatos") + "  -  ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("3");
        parm.setValor(detListado6);
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("7");
        parm.setValor(L.t("TOTALES") + ":");
        lParms.add(parm);

        // Keys 4, 17, 18 and 33, which carry the column headers, are added only when the locale is
        // anything other than es_ES. The list therefore does not always have the same number of
        // entries.
        if (!Props.get("locale").equalsIgnoreCase("es_ES")) {

            parm = new Entrada();
            parm.setClave("4");
            parm.setValor(detListado);
            lParms.add(parm);


            parm = new Entrada();
            parm.setClave("17");
            parm.setValor(detListado2);
            lParms.add(parm);

            parm = new Entrada();
            parm.setClave("18");
            parm.setValor(detListado3);
            lParms.add(parm);

            parm = new Entrada();
            parm.setClave("33");
            parm.setValor(detListado4);
            lParms.add(parm);

        }

        parm = new Entrada();
        parm.setClave("5");
        // Keys 5 and 6 carry the date range as formatted by L.printAAMD. omiEmpresa sets this
        // range, and this dialog has no field to change it.
        parm.setValor(L.printAAMD(txFecD.get()));
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("6");
        parm.setValor(L.printAAMD(txFecH.get()));
        lParms.add(parm);

        // Keys 8 to 13 and 23, 24, 27, 28 and 30 are fixed values. Keys 14 to 16, 19, 20, 26 and
        // 29 are translated labels.
        parm = new Entrada();
        parm.setClave("8");
        parm.setValor("0");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("9");
        parm.setValor("9999999");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("10");
        parm.setValor("");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("11");
        parm.setValor("99999");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("12");
        parm.setValor("");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("13");
        parm.setValor("99999999999");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("14");
        parm.setValor(L.t("Fecha") + " : ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("15");
        parm.setValor(L.t("Rango Cuenta") + " : ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("16");
        parm.setValor(L.t("Rango Balance") + " : ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("19");
        parm.setValor(L.t("Suma de Balance") + " : ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("20");
        parm.setValor(L.t("Total Empresa") + " : ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("21");
        // Key 21 is the company key selected in the combo, and key 22 is the exercise text as
        // typed.
        parm.setValor(kbEmpresa.getKey());
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("22");
        parm.setValor(txeje.getText());
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("23");
        parm.setValor("T");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("24");
        parm.setValor(" ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("25");
        parm.setValor(txNivel.getText());
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("26");
        parm.setValor(L.t("Total Página") + ":");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("27");
        parm.setValor("GEN");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("28");
        parm.setValor("GEN");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("29");
        parm.setValor(L.t("Total Balance") + ":");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("30");
        parm.setValor("0");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("31");
        parm.setValor(txFecIm.getText());
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("32");
        parm.setValor(txper.getText());
        lParms.add(parm);

        parm = new Entrada();
        // Key 34 carries the dashed separator line that obtenDesc last wrote.
        parm.setClave("34");
        parm.setValor(detListado5);
        lParms.add(parm);

    }

    /**
     * Loads the company record with an empty id and uses it to fill the exercise and the company
     * combo. It then fills the date, period and level defaults.
     */
    void omiEmpresa() {
        ContableEmpresa contablempresa = new ContableEmpresa();
        contablempresa.checkOmision();
        contablempresa.id = "";
        contablempresa.get();
        txeje.setText(contablempresa.ejercicio);
        kbEmpresa.setKey(contablempresa.empresa);
        //periodo rellena
        Date fecha = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        // Sets January 1 of the current year. The time of day from new Date() is kept.
        cal.set(cal.get(Calendar.YEAR), 0, 1);
        txFecD.set(cal.getTime());
        cal = Calendar.getInstance();
        // Sets the last day of the current month. For February in a leap year, getActualMaximum
        // gives 29.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        txFecH.set(cal.getTime());
        // Replaces the exercise filled from the company record with the current calendar year.
        txeje.setText(L.print(cal.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so in March this writes 2. In January it writes 0, which
        // getParmsSel raises to 1.
        txper.setText(L.print(cal.get(Calendar.MONTH)));

        txFecIm.set(new Date());
        txNivel.set(3);
    }
}
