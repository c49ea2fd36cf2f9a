/*
 * Shows a form that lists the report files found in a folder under report/, lets the user pick one
 * and set a date range and an operator range, and on Ok hands the chosen report name and a list of
 * numbered parameter entries to PrintDataVision. The constructor first builds the tree in
 * gestionArbol, which scans the folder through creaNodos. It then lays out the panel and loads
 * default values through omiCampos. Selecting a tree node stores its file name in report. Pressing
 * Ok calls getParmsSel, which rebuilds lParms from the form values and from header texts that
 * obtenDesc writes into shared fields.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import mauto.bo.Cliente;
import mauto.bo.Entrada;
import mauto.bo.Operario;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;

/**
 * Selection state and header texts live in instance fields shared by the tree listener, obtenDesc
 * and getParmsSel, so each holds whatever the last call wrote rather than being passed as
 * arguments.
 */
public class FormMarcajesReports extends BasicForm {
    DefaultMutableTreeNode top;
    /**
     * File name of the selected node, extension included. It is empty until a node is chosen, and
     * empty again if the root is chosen, because the root carries an empty name.
     */
    String report = "";
    JScrollPane treeView;
    ArrayList lParms = new ArrayList();
    /**
     * obtenDesc overwrites titListadoTipo and the detListado fields, and getParmsSel copies them
     * into parameters 3, 4, 12, 13 and 15.
     */
    String titListado = "";
    String titListadoTipo = "";
    String detListado1 = "";
    String detListado2 = "";
    String detListado3 = "";
    String detListado = "";
    /**
     * Operator keys read from the two combos on each Ok press and sent as parameters 7 and 8.
     */
    String operDesde = "";
    String operHasta = "";
    JPanel pMov = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel z02 = new JLabel();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    ButtonGroup bgIG = new ButtonGroup();
    ButtonGroup bgTipo = new ButtonGroup();
    JPanel jPanel4 = new JPanel();
    JButton bCancel = new JButton();
    JButton bOk = new JButton();
    JLabel fecD = new JLabel();
    TxDateBox txFecD = new TxDateBox(true);
    TxDateBox txFecH = new TxDateBox(true);
    private JTree tDatos = new JTree();
    private JLabel fecH = new JLabel();
    /**
     * The tree is filled during construction with the value held at that time, so a later setRuta
     * changes only the folder passed to PrintDataVision.
     */
    String subDirec = "marcaje";
    Cliente cliente = new Cliente();
    private JLabel TextoMecD = new JLabel();
    JLabel lTit = new JLabel();
    Kombo kbMecD = new Kombo(new Operario(), L.t("<todos>"));
    JLabel fecH1 = new JLabel();
    Kombo kbMecH = new Kombo(new Operario(), L.t("<todos>"));

    /**
     * If jbInit throws, the stack trace is printed and the form stays as far as it got built.
     */
    public FormMarcajesReports() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRuta(String subdi) {
        this.subDirec = subdi;
    }

    private void jbInit() throws Exception {
        pMov.setLayout(gridBagLayout1);
        z02.setText(" ");
        jPanel2.setLayout(gridBagLayout2);
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        bOk.setText(L.t("Ok"));
        bOk.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                bOk_actionPerformed(e);
            }
        });
        fecD.setText(L.t("Fecha") + " " + L.t("Desde"));
        fecH.setText(" " + L.t("a") + " ");
        setVisible(false);
        // Must run before treeView is added to pMov below, since gestionArbol is what creates the
        // scroll pane.
        gestionArbol();
        TextoMecD.setText(L.t("Operario") + " " + L.t("Desde"));
        lTit.setFont(new java.awt.Font("Dialog", 1, 14));
        lTit.setText(L.t("Reports de Marcajes"));
        fecH1.setText(" " + L.t("a") + " ");
        // Grid rows are 0 title, 1 tree, 2 spacer, 3 jPanel2, 4 operator range, 5 date range and 6
        // buttons; fecH sits between the operator combos in row 4 and fecH1 between the date boxes
        // in row 5.
        pMov.add(z02, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jPanel2, new GridBagConstraints(2, 3, 5, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(fecD, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 10), 0, 0));
        pMov.add(fecH, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txFecH, new GridBagConstraints(5, 5, 1, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 5), 0, 0));
        pMov.add(jPanel4, new GridBagConstraints(0, 6, 7, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(15, 10, 15, 10), 0, 0));
        pMov.add(treeView, new GridBagConstraints(0, 1, 6, 1, 0.1, 0.1,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 5), 0, 0));
        pMov.add(txFecD, new GridBagConstraints(2, 5, 2, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 5), 0, 0));
        pMov.add(TextoMecD, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 10), 0, 0));
        pMov.add(lTit, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 15, 0), 0, 0));
        pMov.add(kbMecD, new GridBagConstraints(2, 4, 1, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(fecH1, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(kbMecH, new GridBagConstraints(5, 4, 1, 1, 0.2, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 5), 0, 0));
        jPanel4.add(bOk, null);
        jPanel4.add(bCancel, null);
        this.add(pMov, BorderLayout.CENTER);
        // Loads the default dates and clears both operator combos before the form is shown.
        omiCampos();
        setVisible(true);
    }

    private void creaNodos() {
        DefaultMutableTreeNode nodo = null;
        // This path is relative to the working directory. If the directory is missing, list()
        // returns null and no nodes are added. The order of the nodes follows
        // list(), which gives no fixed order.
        File path = new File("report/" + subDirec);
        String[] ficheros = path.list();
        if (ficheros == null) {
            return;
        }
        // Bucle de extracción -> generación árbol
        for (int i = 0; i < ficheros.length; i++) {
            // Each entry is rebuilt as a full path under the current subDirec so the directory
            // check works on it, while the node keeps only the bare name.
            File fich = new File("report/" + subDirec + "/" + ficheros[i]);
            if (!fich.isDirectory()) { // no se muestran directorios
                nodo = new DefaultMutableTreeNode(
                        new BookInfo(ficheros[i], obtenDesc(ficheros[i])));
                top.add(nodo);
            }
        }
    }

    /**
     * Parseo del nombre del fichero para seleccionar los datos en función al
     * tipo de report índice
     */
    private String obtenDesc(String rep) {
        String desc = rep;
        // The type letter is the first character after trimming, matched without regard to case;
        // an empty or all-blank name makes substring throw StringIndexOutOfBoundsException.
        String tmp = desc.trim().substring(0, 1); // Extracción del índice
        detListado3 = " ";
        // Letters other than A, B or C leave titListadoTipo, detListado, detListado1 and
        // detListado2 with their previous values; only detListado3 is reset to a blank.
        if (tmp.equalsIgnoreCase("A")) {
            titListadoTipo = L.t("Erroneos");
            detListado = "  OPERARI       SECCI\u00d3            O.R.          L\u00cdNEA";
            detListado1 = "  D. INICI       H. INICI      D. FINAL    H. FINAL";
            detListado2 = "     ERROR";

        } else if (tmp.equalsIgnoreCase("B")) {
            titListadoTipo = L.t("Pendientes");
            detListado = "  OPERARI       SECCI\u00d3            O.R.          L\u00cdNEA";
            detListado1 = "  D. INICI       H. INICI      D. FINAL    H. FINAL";
            detListado2 = "     ";
        } else if (tmp.equalsIgnoreCase("C")) {
            titListadoTipo = L.t("Traspasados");
            detListado1 = "O.R.      L\u00cdNEA      CLIENT      MATRICULA      OPERACI\u00d3";
            detListado2 = "T.RELLOGE  H.FACT.  H.COST   DIFER IMP";
            detListado3 = "      -- " + L.t("ORDEN REPARACIÓN") + " --";

        }

        // Personalización del Título dependiendo del tipo de
        // listado
        if (desc.equalsIgnoreCase("A01TraspasoOpEr.xml")) {
            desc = L.t("Listado de Marcajes por Operario") + " - "
                    + titListadoTipo + " - ";
        } else if (desc.equalsIgnoreCase("A02TraspasoFeEr.xml")) {
            desc = L.t("Listado de Marcajes por Fechas") + "  - "
                    + titListadoTipo + " - ";
        } else if (desc.equalsIgnoreCase("B01TraspasoOpPe.xml")) {
            desc = L.t("Listado de Marcajes por Operario") + " - "
                    + titListadoTipo + " - ";
        } else if (desc.equalsIgnoreCase("B02TraspasoFePe.xml")) {
            desc = L.t("Listado de Marcajes por Fechas") + "  - "
                    + titListadoTipo + " - ";
        } else if (desc.equalsIgnoreCase("C01TraspasoOpTr.xml")) {
            desc = L.t("Listado de Marcajes por Operario") + " - "
                    + titListadoTipo + " - ";
            // For type C the column line detListado is set only by these three names, since the C
            // branch above leaves it alone.
            detListado = "SECCI\u00d3                F. INICI     H. INICI     F. FINAL     H. FINAL";
        } else if (desc.equalsIgnoreCase("C02TraspasoSeTr.xml")) {
            desc = L.t("Listado de Marcajes por Sección") + " - "
                    + titListadoTipo + " - ";
            detListado = "OPERARI               F. INICI     H. INICI      F. FINAL     H. FINAL";
        } else if (desc.equalsIgnoreCase("C03TraspasoFeTr.xml")) {
            desc = L.t("Listado de Marcajes por Fechas") + " - "
                    + titListadoTipo + " - ";
            detListado = "F. INICI         H. INICI     F. FINAL     H. FINAL   OPERARI   SECC.";
        }

        return desc;
    }

    /**
     * Lanza el report seleccionado con los parámetros del formulario
     */
    void bOk_actionPerformed(MouseEvent e) {
        String reportTEMP = "";
        // Covers both no selection yet and a click on the root node, whose file name is empty.
        if (report.equalsIgnoreCase("")) {
            Alert.error(L.t("No ha elegido ningún report"));
            treeView.requestFocus();
        } else {
            getParmsSel();
            // Drops the last four characters, the extension, so A01TraspasoOpEr.xml becomes
            // A01TraspasoOpEr; names of three characters or fewer leave reportTEMP empty.
            if (report.length() > 3) {
                reportTEMP = report.substring(0, report.length() - 4);
            }
            // The parameter list must be rebuilt by getParmsSel first, as it reads the current
            // dates, operators and header texts.
            new PrintDataVision(reportTEMP, lParms, subDirec); // Imprimir
        }
    }

    void bCancel_actionPerformed(ActionEvent e) {
        // Cancel does not close the form; it only restores the default dates and clears the
        // operator selection.
        omiCampos();
    }

    void gestionArbol() { // Gestion del árbol de ficheros
        // Builds a fresh root and tree on each call; the root shows the translated heading and
        // carries an empty file name.
        tDatos = null;
        treeView = null;
        top = new DefaultMutableTreeNode(
                new BookInfo("", L.t("Reports Disponibles")));
        creaNodos();
        tDatos = new JTree(top);
        tDatos.getSelectionModel()
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Distribución de los nodos
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // The leaf icon is loaded from a path relative to the working directory.
        renderer.setLeafIcon(new ImageIcon("hoja.gif")); // Icono de las hojas
        tDatos.setCellRenderer(renderer);
        tDatos.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Every node in this tree carries a BookInfo, so the cast below holds for the root
                // and for each report node.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e
                        .getPath().getLastPathComponent();
                Object nodeInfo = node.getUserObject();
                try {
                    @SuppressWarnings("unused")
                    String x = ((BookInfo) nodeInfo).toString();
                } catch (Exception ex) {
                }
                // Stores the file name, not the displayed description, since the file name is what
                // the print call needs.
                report = ((BookInfo) nodeInfo).getXML();
                hideSelect(report); // Foco en el primer campo
                // No tratamiento de las hojas
                if (node.isLeaf()) {
                }
            }
        });
        treeView = new JScrollPane(tDatos);
        treeView.setPreferredSize(new Dimension(100, 150));
        this.add(pMov, BorderLayout.CENTER);
    }

    /**
     * activación de los diferentes parámetros para la llamada a los reports
     */
    void getParmsSel() {
        // Entries are Entrada pairs of a numeric key, as a string, and a text value.
        lParms = new ArrayList();
        Entrada parm = new Entrada();
        if (txFecD.getText().equalsIgnoreCase("")) {
            // An empty start date becomes one millisecond after the epoch and an empty end date
            // becomes now, so blank boxes are filled in on screen before being sent.
            txFecD.set(new java.util.Date(1)); // Desde el principio de los
                                               // tiempos
        }
        if (txFecH.getText().equalsIgnoreCase("")) {
            txFecH.set(new java.util.Date()); // hasta hoy
        }
        // obtenDesc sets detListado and detListado2 again for A and B names and for the three
        // named C files; for other names they stay empty instead of keeping text from the tree
        // scan.
        detListado = "";
        detListado2 = "";
        // Runs obtenDesc on the selected file so the header fields match this report rather than
        // the last file scanned.
        titListado = obtenDesc(report);
        operDesde = this.kbMecD.getKey();
        operHasta = this.kbMecH.getKey();
        if (operDesde.equalsIgnoreCase("")) {
            operDesde = "";
        }
        if (operHasta.equalsIgnoreCase("")) {
            // An empty upper operator is sent as ten Z characters instead of an empty key.
            operHasta = "ZZZZZZZZZZ";
        }
        parm = new Entrada();
        parm.setClave("1");
        parm.setValor(L.t("Usuario") + " : " + PropsTemp.get("usuario"));
        // lParms starts as a new list on each Ok press, so each run sends one full set of entries.
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("2"); // Versión y base de datos
        parm.setValor(L.t("Versión") + " : " + PropsTemp.get("version") + "  -  "
                + PropsTemp.get("basedatos") + "  -  ");
        lParms.add(parm);
        // Parameters 3, 4, 12, 13, 15 and 17 are added only when the locale property is anything
        // other than es_ES, compared ignoring case.
        if (!Props.get("locale").equalsIgnoreCase("es_ES")) {
            parm = new Entrada();
            parm.setClave("3");
            parm.setValor(titListado);
            lParms.add(parm);
            parm = new Entrada();
            parm.setClave("4");
            parm.setValor(detListado);
            lParms.add(parm);
            parm = new Entrada();
            parm.setClave("12");
            parm.setValor(detListado2);
            lParms.add(parm);
            parm = new Entrada();
            parm.setClave("13");
            parm.setValor(detListado1);
            lParms.add(parm);
            parm = new Entrada();
            parm.setClave("15");
            parm.setValor(detListado3);
            lParms.add(parm);
            parm = new Entrada();
            parm.setClave("17");
            parm.setValor(" ");
            lParms.add(parm);
        }
        parm = new Entrada();
        parm.setClave("5");
        // Both dates are formatted through L.printAAMD from the values now in the date boxes,
        // including any defaults set above.
        parm.setValor(L.printAAMD(txFecD.get()));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("6");
        parm.setValor(L.printAAMD(txFecH.get()));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("7");
        parm.setValor(operDesde);
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("8");
        parm.setValor(operHasta);
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("9");
        parm.setValor(L.t("Rango Operario") + " : ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("11");
        parm.setValor(L.t("Fechas") + " : ");
        lParms.add(parm);
        // Fecha i Hora
        parm = new Entrada();
        parm.setClave("19");
        // Parameter 19 stamps the moment of printing through L.print, followed by a colon.
        parm.setValor(L.print(new java.util.Date()) + " : ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("20");
        parm.setValor(L.t("TOTALES") + " : ");
        lParms.add(parm);
    }

    /**
     * Deja el foco en el primer campo a introducir
     */
    void hideSelect(String report) {
        txFecD.requestFocus(); // Focus on date
    }

    /**
     * Clase especializada para árboles
     */
    private class BookInfo {
        public String bookXml;
        public String bookValor;

        public BookInfo(String book, String file) {
            this.bookXml = book;
            this.bookValor = file;
        }

        public String toString() {
            return bookValor;
        }

        public String getXML() {
            return bookXml;
        }
    }

    /**
     * Sets the start date to January 1 of the current year and the end date to the last day of the
     * current month, both keeping the current time of day.
     */
    void omiCampos() {
        java.util.Date fecha = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        // Calendar.set with year, month and day changes only those fields, so hours and minutes
        // stay as read from the clock.
        cal.set(cal.get(Calendar.YEAR), 0, 1);
        txFecD.set(cal.getTime());
        cal = Calendar.getInstance();
        // Último día del mes en curso
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        txFecH.set(cal.getTime());
        kbMecD.setKey("");
        kbMecH.setKey("");
    }
}
