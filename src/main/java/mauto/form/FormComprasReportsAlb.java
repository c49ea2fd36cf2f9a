/*
 * A Swing form for choosing a purchase delivery-note report and its ranges, then handing them to
 * PrintDataVision for printing. The constructor builds the layout through jbInit, which calls
 * gestionArbol and creaNodos to fill a tree with the files found in the report subfolder, labelled
 * by obtenDesc. Selecting a tree node stores its file name in report. Ok runs getParmsSel, which
 * turns the widgets into a list of numbered Entrada key/value pairs, passes them on, and then
 * resets the widgets to their defaults through omiCampos. obtenDesc writes the shared header
 * fields and tmp, which getParmsSel later reads.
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import mauto.bo.Articulo;
import mauto.bo.Entrada;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryProveedor;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxText;

/**
 * The constructor argument picks the folder under report/ whose files are offered, and that same
 * value is passed to PrintDataVision with each run.
 */
public class FormComprasReportsAlb extends BasicForm {

    DefaultMutableTreeNode top;
    /**
     * This is the file name of the selected tree node. The root node carries an empty name, so an
     * empty value means no report file is chosen, and Ok refuses to run.
     */
    String report = "";
    JScrollPane treeView;
    /**
     * These are the Entrada parameters for the current run. getParmsSel rebuilds the list from
     * scratch each time.
     */
    ArrayList lParms = new ArrayList();

    /**
     * titListado and the detListado fields hold the translated title and column-header lines,
     * which are only set by obtenDesc for the four known report files.
     */
    String titListado = "";
    String titListadoTipo = "";
    String detListado1 = "";
    String detListado2 = "";
    String detListado3 = "";
    String detListado = "";;
    String wrproveedor = "";
    int proveedorDesde = 0;
    int proveedorHasta = 0;
    /**
     * This is the first character of the last name given to obtenDesc. getParmsSel checks it for
     * "D" to decide whether the document range is blanked.
     */
    String tmp = "";
    /**
     * This is sent as parameter 12 after translation. getParmsSel sets it from the checkbox on
     * every run, so this initial value is never sent as it stands.
     */
    String wrDetalle = "COMPENSADOS";      // Pendientes / Compensados
  
    JPanel pMov = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel z02 = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    ButtonGroup bgIG = new ButtonGroup();
    ButtonGroup bgTipo = new ButtonGroup();
    JPanel jPanel4 = new JPanel();
    JButton bCancel = new JButton();
    JButton bOk = new JButton();

    JLabel jlabel6 = new JLabel();

    private JTree tDatos = new JTree();

    /**
     * The constructor always overwrites this default before jbInit reads it.
     */
    String subDirec = "almacen/compras/albaran";

    Proveedor proveedor = new Proveedor();
    Articulo articulo = new Articulo();

    JLabel lTit = new JLabel();
    JLabel jlabel5 = new JLabel();

    /**
     * Both supplier entries are built around the same Proveedor instance.
     */
    EntryProveedor entryProveeD = new EntryProveedor(proveedor);
    EntryProveedor entryProveeH = new EntryProveedor(proveedor);
    JLabel jlabel7 = new JLabel();
    
    JLabel jlabel2 = new JLabel();
    JLabel jlabel9 = new JLabel();
    TxDateBox txFecH = new TxDateBox(true);
    TxDateBox txFecD = new TxDateBox(true);

    TxText txAlbD = new TxText(false,25);
    TxText txAlbH = new TxText(false,25);
    JLabel jlabel3 = new JLabel();
    JLabel jlabel15 = new JLabel();
    /**
     * The checkbox starts checked, so "COMPENSADOS" is the default choice. Its text is cleared in
     * jbInit, and the label jlabel15 supplies the caption instead.
     */
    JCheckBox chComp = new JCheckBox(L.t("  "), true);
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * If jbInit throws, the stack trace is printed and the form is left as far as it was built.
     */
    public FormComprasReportsAlb(String subdi) {
        subDirec = subdi;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        pMov.setLayout(gridBagLayout1);
        z02.setText(" ");
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        bOk.setText(L.t("Ok"));
        // Ok is wired through mouseClicked rather than an ActionListener, so its handler receives
        // a MouseEvent.
        bOk.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                bOk_actionPerformed(e);
            }
        });
        setVisible(false);
        // This must run before treeView is placed in the grid below, because treeView is null
        // until gestionArbol creates it.
        gestionArbol();
        
        jlabel6.setText(L.t("Proveedor")+" "+L.t("Desde"));
        lTit.setFont(new java.awt.Font("Dialog", 1, 14));
        lTit.setText(L.t("Reports Albaranes de Compras"));
        jlabel5.setText(L.t("Documento")+" "+L.t("Desde"));

        jlabel7.setText(L.t("Proveedor")+" "+L.t("Hasta"));
        jlabel2.setText("    "+L.t("a")+"    ");
        jlabel9.setText(L.t("Fecha")+" "+L.t("Desde"));
        jlabel3.setText("    "+L.t("a")+"    ");
        jlabel15.setText(L.t("Compensados"));
        chComp.setText("");
        this.setDebugGraphicsOptions(0);
        this.setActionMap(null);
        this.setLayout(gridBagLayout3);
        
        // Grid rows of pMov: 0 title, 1 tree, 2 spacer label, 3 date range, 5–6 supplier from/to,
        // 7 document range, 8 checkbox, 9 buttons.
        pMov.add(jPanel4, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        jPanel4.add(bOk, null);
        jPanel4.add(bCancel, null);

        pMov.add(entryProveeD, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryProveeH, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pMov.add(z02, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jlabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        
        pMov.add(jlabel7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(jlabel5, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(lTit, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // The tree is the only cell with non-zero weights inside pMov, so it takes the extra space
        // when the panel grows.
        pMov.add(treeView, new GridBagConstraints(0, 1, 4, 1, 0.1, 0.2
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        // The ipadx of 80 widens the date boxes beyond their preferred width, because they do not
        // stretch (fill NONE).
        pMov.add(txFecD, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80,0));
        pMov.add(jlabel2, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txFecH, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80, 0));
        pMov.add(jlabel9, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(txAlbD, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txAlbH, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
        pMov.add(jlabel3, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
                        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jlabel15, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(chComp, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(new Dimension(400, 300));
        
        // pMov was already added in gestionArbol. Swing removes a component from its parent before
        // adding it again, so this grid placement is the one that stays.
        this.add(pMov, new GridBagConstraints(0, 0, 1, 1, 1.00, 1.00
            , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 4, 10, 4), 0, 0));

        // The default ranges are set before the form is shown again.
        omiCampos();
        setVisible(true);
    }

    /**
     * Adds one leaf per plain file in report/<subDirec>. Subdirectories are skipped. The file
     * names are resolved against the working directory. File.list returns null if the folder is
     * missing or unreadable, and the tree then has only its root.
     */
    private void creaNodos() {
        DefaultMutableTreeNode nodo = null;
        
        File path = new File("report/"+subDirec);
        String ficheros[] = path.list();
        if (ficheros == null) return;
        for (int i = 0; i < ficheros.length; i++) {
            File fich = new File("report/"+subDirec+"/" + ficheros[i]); 
            if (fich.isDirectory())
                continue;
            // Calling obtenDesc for each file also overwrites the header fields and tmp, so
            // afterwards they describe the last file listed, not the selected one.
            nodo = new DefaultMutableTreeNode(new BookInfo( ficheros[i],obtenDesc(ficheros[i])));
            top.add(nodo);
        }
    }

    /**
     * Maps four known file names, compared case-insensitively, to translated titles and sets the
     * four header lines for them. Any other name is returned unchanged and leaves the headers as
     * they were. For example, "D02CompFecha.xml" gives "Acumulado de Albaranes - Fecha - " (after
     * translation), and tmp becomes "D".
     */
    private String obtenDesc(String rep) {
        String desc = rep;
        // substring(0,1) throws on an empty or all-blank name. Both callers pass non-empty names:
        // file names from creaNodos, and report only after bOk has rejected the empty value.
        tmp = desc.trim().substring(0,1);
        if (desc.equalsIgnoreCase("B01AlbCompras.xml")) {
                desc = L.t("Listado Albaranes de Compra");
                detListado = "ALBARAN               DATA            LIN     MAG     REFERÈNCIA               DESCRIPCIÓ"; 
                detListado1 = "P. COMPRA            DTES   QUANTITAT"; 
                detListado2 = "PR. COST    V.COMPRA";
                detListado3 = "MATRÍCULA";
        } else
        if (desc.equalsIgnoreCase("D01CompProv.xml")) {
                desc = L.t("Acumulado de Albaranes")+" - "+L.t("Proveedores")+" - ";
                detListado = "ALBARAN               DATA                   F/A"; 
                detListado1 = "    T. ALBARAN     D. ENTRADES"; 
                detListado2 = "    IMP. PAGAT     NÚMERO REGISTRE             D. FACTURA            Nº FACTURA PROV";
                detListado3 = " ";
        } else
        if (desc.equalsIgnoreCase("D02CompFecha.xml")) {
                desc = L.t("Acumulado de Albaranes")+" - "+L.t("Fecha")+" - ";
                detListado = "    DATA    ALBARAN             PROVEÏDOR                F/A"; 
                detListado1 = "T. ALBARAN     D. ENTRADES"; 
                detListado2 = "    IMP. PAGAT     NÚMERO REGISTRE             D. FACTURA        Nº FACTURA PROV";
                detListado3 = " ";
        } else
        if (desc.equalsIgnoreCase("E01CompNumReg.xml")) {
                desc = L.t("Acumulado de Albaranes")+" - "+L.t("Nº Registro")+" - ";
                detListado = "D. ALBARAN    Nº ALBARAN                 F/A"; 
                detListado1 = " T. ALBARAN      D. COMPENSATS   I. PAGAT"; 
                detListado2 = "      Nº REGISTRE            D. FACTURA           Nº FACTURA        PROVEÏDOR";
                detListado3 = " ";
        }
        return desc;
    }

    void bOk_actionPerformed(MouseEvent e) {
        String reportTEMP = "";
        if (report.equalsIgnoreCase("")) {
            Alert.error(L.t("No ha elegido ningún report"));
            treeView.requestFocus();
        } else {
            getParmsSel();
            // Drops the last four characters, the extension, so "B01AlbCompras.xml" becomes
            // "B01AlbCompras". A name of three characters or fewer is passed as an empty string.
            if (report.length() > 3) {
                reportTEMP = report.substring(0, report.length() - 4);
            }
            new PrintDataVision(reportTEMP, lParms,subDirec);
            // Resets the ranges right after the report is launched, so each run starts from the
            // defaults.
            omiCampos();
        }
    }

    void bCancel_actionPerformed(ActionEvent e) {
        // Cancel does not close the form; it only restores the default ranges.
        omiCampos();
    }

    void gestionArbol() {
        tDatos = null;
        treeView = null;
        // The root's user object has an empty file name, so selecting the root clears report.
        top = new DefaultMutableTreeNode(new BookInfo("", L.t("Reports Disponibles")));
        // creaNodos must fill top before the JTree is built on it.
        creaNodos();
        //Create a tree that allows one selection at a time.
        tDatos = new JTree(top);
        tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // The icon file is looked up relative to the working directory.
        renderer.setLeafIcon(new ImageIcon("hoja.gif"));
        tDatos.setCellRenderer(renderer);
        //Listen for when the selection changes.
        tDatos.addTreeSelectionListener(new TreeSelectionListener() {

            // Any selection, including the root, replaces report with that node's file name.
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (
                        DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                Object nodeInfo = node.getUserObject();

                try {
                    ((BookInfo) nodeInfo).toString();
                } catch (Exception e1) {
                }
                // The cast holds because every node in this tree is created with a BookInfo user
                // object.
                report = ((BookInfo) nodeInfo).getXML();
                hideSelect(report);
                node.isLeaf();
            }
        });
        treeView = new JScrollPane(tDatos);
        treeView.setPreferredSize(new java.awt.Dimension(100, 130));
        // This places pMov before jbInit sets the grid layout; jbInit later adds it again with
        // grid constraints.
        add(pMov, BorderLayout.CENTER);
    }

    void getParmsSel() {
        Entrada parm = new Entrada();
        lParms = new ArrayList();
        // Recomputes the title, headers and tmp for the chosen report, because creaNodos left them
        // describing the last listed file.
        titListado = obtenDesc(report);
        wrproveedor = entryProveeD.getText();
        proveedorDesde = L.parse(wrproveedor,proveedorDesde);
        wrproveedor = entryProveeH.getText();
        proveedorHasta = L.parse(wrproveedor,proveedorHasta);
        // A "to" supplier of 0, or text that parses to 0, is treated as no upper bound, 999999999.
        if (proveedorHasta == 0)
            proveedorHasta = 999999999;
        // If "from" exceeds "to", the upper bound is widened. For example, from 500 and to 200
        // gives to 99999999 (eight nines), which still covers 500.
        if (proveedorDesde > proveedorHasta) {
            proveedorHasta = 99999999;
        }
        // Empty fields are filled in the widgets themselves, so the defaults stay visible. An
        // empty "from" becomes 1 ms after the epoch, and an empty "to" becomes now.
        if (txFecD.getText().equalsIgnoreCase(""))
            txFecD.set(new Date(1));
        if (txFecH.getText().equalsIgnoreCase(""))
            txFecH.set(new Date());
        if (txAlbD.getText().equalsIgnoreCase(""))
            txAlbD.setText("0");
        if (txAlbH.getText().equalsIgnoreCase(""))
            txAlbH.setText("ZZZZZZZZZZZZ");
        if (chComp.isSelected()) {
            wrDetalle = "COMPENSADOS";
        } else {
            wrDetalle = "PENDIENTES";
        }
        // For reports whose file name starts with "D", unchecking the box replaces both document
        // bounds with a single space, and that is sent as parameters 29 and 30.
        if (tmp.equalsIgnoreCase("D") && (!chComp.isSelected())) {
            txAlbD.setText(" ");
            txAlbH.setText(" ");
        }
        parm = new Entrada();
        parm.setClave("1");
        parm.setValor(L.t("Usuario")+" : "+PropsTemp.get("usuario"));
        // Every parameter is appended to lParms, which is a field. A new list is made at the start
        // of each run, so it holds only this run's values.
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("2");
        parm.setValor(L.t("Versión")+" : "+PropsTemp.get("version")+"  -  "+PropsTemp.get("basedatos") + "  -  ");
        lParms.add(parm);
        // Keys 3, 4 and 21–23 carry the title and header lines only when the locale setting is not
        // "es_ES". Otherwise, these keys are absent from the list.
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
         parm.setClave("21");
         parm.setValor(detListado1);
         lParms.add(parm);
         parm = new Entrada();
         parm.setClave("22");
         parm.setValor(detListado2);
         lParms.add(parm);
         parm = new Entrada();
         parm.setClave("23");
         parm.setValor(detListado3);
         lParms.add(parm);
        }
        // Keys 5 and 6 are the date range, formatted with L.printAAMD from the values after the
        // empty-field defaults above.
        parm = new Entrada();
        parm.setClave("5");
        parm.setValor(L.printAAMD(txFecD.get()));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("6");
        parm.setValor(L.printAAMD(txFecH.get()));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("7");
        parm.setValor(L.t("TOTALES"));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("12");
        parm.setValor(L.t(wrDetalle));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("16");
        parm.setValor(" ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("17");
        parm.setValor("ZZZZZZZZZZZZZZZZZZZZ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("18");
        parm.setValor(L.t("Rango Referencia")+" : ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("19");
        parm.setValor("01");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("20");
        parm.setValor(L.t("Almacén")+" : ");
        lParms.add(parm);
        // Keys 24 and 25 are the supplier bounds after the 0 and reversed-range adjustments.
        parm = new Entrada();
        parm.setClave("24");
        parm.setValor(L.print(proveedorDesde));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("25");
        parm.setValor(L.print(proveedorHasta));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("26");
        parm.setValor(" ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("27");
        parm.setValor("ZZZZZZZZZZ");
        lParms.add(parm);
        // Key 28 is the time of the run, not a user field.
        parm = new Entrada();
        parm.setClave("28");
        parm.setValor(L.printAAMD(new Date()));
        lParms.add(parm);
        // Keys 29 and 30 are the document bounds exactly as the fields now read, including any
        // defaults or blanking applied above.
        parm = new Entrada();
        parm.setClave("29");
        parm.setValor(txAlbD.getText());
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("30");
        parm.setValor(txAlbH.getText());
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("31");
        parm.setValor(L.t("Total Proveedor"));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("32");
        parm.setValor(L.t("TOTALES")+" : ");
        lParms.add(parm);
    }

    /**
     * Called after every tree selection, this only moves focus to the "from" date box.
     */
    void hideSelect(String report) {
        txFecD.requestFocus();
    }

    // Guarda los datos (book,file) en el nodo
    private class BookInfo {

        public String bookXml;
        public String bookValor;

        public BookInfo(String book, String file) {
            bookXml = book;
            bookValor = file;
        }

        /**
         * The tree's default renderer shows this text, so nodes display the description, not the
         * file name.
         */
        public String toString() {
            return bookValor;
        }

        public String getXML() { return bookXml; }
    }

    /**
     * Restores the default ranges: from 1 January of the current year to the end of the current
     * month, documents "0" to "ZZZZZZZZZZZZ", and suppliers 0 to 999999999. The supplier upper
     * default equals the open bound getParmsSel uses.
     */
    void omiCampos() {
        java.util.Date fecha = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        // set(year, month, day) leaves the hour, minute and second unchanged, so both default
        // dates keep the current time of day.
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
        txFecD.set(cal.getTime());
        cal = Calendar.getInstance();
        // The "to" date is the last day of the current month.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        txFecH.set(cal.getTime());
        txAlbD.setText("0");
        txAlbH.setText("ZZZZZZZZZZZZ");
        // These become the supplier bounds that getParmsSel parses on the next Ok.
        entryProveeD.setText("0");
        entryProveeH.setText("999999999");
    }
}
