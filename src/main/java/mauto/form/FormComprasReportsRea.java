/*
 * Shows a restocking report picker: each plain file in the folder report/<subDirec> becomes a leaf
 * of a single-selection tree, and below the tree sit range fields for warehouse, brand, supplier
 * and article. Selecting a node stores its file name in the shared field report. Pressing Ok
 * checks that a report is chosen, collects the fields into a list of numbered Entrada parameters,
 * and hands the name without its extension, the list and the folder to PrintDataVision. The
 * constructor's jbInit builds the tree through gestionArbol before laying out the panel, then
 * omiCampos fills the default ranges, which Cancel also restores. obtenDesc both returns a report
 * title and sets the column header fields, so getParmsSel calls it again for the chosen report
 * before sending them.
 */
package mauto.form;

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

import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.Entrada;
import mauto.bo.Marca;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryArticulo;
import mauto.ui.EntryProveedor;
import mauto.ui.Kombo;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;

public class FormComprasReportsRea extends BasicForm {
    // Configuración de informes de Reaprovisionamiento
    DefaultMutableTreeNode top;
    /**
     * File name of the selected tree node, such as A01Compras.xml; it is empty until a node is
     * chosen, and choosing the root sets it back to empty because the root's BookInfo holds an
     * empty name, so Ok then shows an error instead of printing.
     */
    String report ="";
    /**
     * Scroll pane around the tree; it is null until gestionArbol creates it, so jbInit must call
     * gestionArbol before adding it to pMov.
     */
    JScrollPane treeView;
    /**
     * Report parameters, replaced by a fresh list on every call of getParmsSel, so nothing from an
     * earlier run is kept.
     */
    ArrayList lParms = new ArrayList();
    String titListado = "";
    String titListadoTipo = "";
    /**
     * Column header lines sent as keys 21 to 23 and 4; obtenDesc sets detListado, detListado2 and
     * detListado3 to fixed text, while detListado1 depends on the report name.
     */
    String detListado1 = "";
    String detListado2 = "";
    String detListado3 = "";
    String detListado = "";
    String marcaDesde = "";
    String marcaHasta = "";
    String articuloDesde = "";
    String articuloHasta = "";
    /**
     * Raw text of one supplier field at a time, parsed into proveedorDesde and then
     * proveedorHasta.
     */
    String wrproveedor = "";
    int proveedorDesde = 0;
    int proveedorHasta = 0;
    String almacenDesde = "";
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
    private JTree tDatos = new JTree ();
    /**
     * Folder below report/ that holds the report files; the constructor replaces this value with
     * its argument before the tree is read.
     */
    String subDirec = "almacen/compras/reapro";
    /**
     * One Proveedor object is shared by both supplier entries, and one Articulo object by both
     * article entries.
     */
    Proveedor proveedor = new Proveedor();
    Articulo articulo = new Articulo();
    private JLabel jlabel8 = new JLabel();
    JLabel lTit = new JLabel();
    JLabel jlabel5 = new JLabel();
    EntryProveedor entryProveeD = new EntryProveedor(proveedor);
    EntryProveedor entryProveeH = new EntryProveedor(proveedor);
    JLabel jlabel7 = new JLabel();
    Kombo kbMarcaD = new Kombo(new Marca());
    Kombo kbMarcaH = new Kombo(new Marca());
    EntryArticulo entryArticuloD = new EntryArticulo(articulo);
    JLabel jlabel9 = new JLabel();
    EntryArticulo entryArticuloH = new EntryArticulo(articulo);
    Kombo kbAlmacen = new Kombo(new Almacen());
    JLabel jlabel11 = new JLabel();
    JLabel jlabel12 = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * An exception while building the form is printed and not rethrown, so the caller still gets
     * the object, possibly only partly built.
     */
    public FormComprasReportsRea(String subdi) {
  	    subDirec  = subdi;
        try  {
            jbInit();
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }
    /**
     * The form stays hidden while built. Rows of pMov from the top: title 0, tree 1, spacer 2,
     * warehouse 4, brand range 5 and 6, supplier range 7 and 8, article range 9 and 10, buttons
     * 11; row 3 holds nothing.
     */
    private void jbInit() throws Exception {
        pMov.setLayout(gridBagLayout1);
        z02.setText(" ");
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e)
            {
                bCancel_actionPerformed(e);
            }
        });
        bOk.setText(L.t("Ok"));
        // Ok is bound to a mouse click rather than an action event, so the report runs when the
        // button is clicked with the mouse.
        bOk.addMouseListener(new MouseAdapter()  {
	        public void mouseClicked(MouseEvent e)
            {
    	        bOk_actionPerformed(e);
            }
        });
        setVisible(false);
        // Must come before treeView is added to pMov below, because this call creates treeView;
        // adding a null component to a container throws a NullPointerException.
        gestionArbol();
        jlabel8.setText(L.t("Marcas") + " " + L.t("Desde"));
        jlabel6.setText(L.t("Proveedor") + " " + L.t("Desde"));
        lTit.setFont(new Font("Dialog", 1, 14));
        lTit.setText(L.t("Reports (Reaprovisionamiento)"));
        jlabel5.setText(L.t("Artículo") + " " + L.t("Desde"));
        jlabel7.setText(L.t("Proveedor") + " " + L.t("Hasta"));
        entryArticuloD.setRequestFocusEnabled(false);
        jlabel9.setText(L.t("Artículo") + " " + L.t("Hasta"));
        entryArticuloH.setRequestFocusEnabled(false);
        jlabel11.setText(L.t("Almacén"));
        jlabel12.setText(L.t("Marcas") + " " + L.t("Hasta"));
        setLayout(gridBagLayout3);
        pMov.add(jPanel4, new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        jPanel4.add(bOk, null);
        jPanel4.add(bCancel, null);
        pMov.add(entryProveeD, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryProveeH, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(kbMarcaD, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryArticuloD, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryArticuloH, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(kbAlmacen, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(z02, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jlabel11, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(jlabel8, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        pMov.add(jlabel6, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pMov.add(jlabel7, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(jlabel5, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(jlabel9, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(treeView, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.2
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(lTit, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        pMov.add(jlabel12, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(kbMarcaH, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        setSize(new Dimension(400, 300));
        // gestionArbol already added pMov to this form; adding it again first removes it and puts
        // it back with these GridBag constraints under the layout set above.
        add(pMov, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 4, 10, 4), 0, 0));
        // Defaults are filled only after every field is placed, so the form first appears with
        // them.
        omiCampos();
        setVisible(true);
  	}

  	/**
  	 * Adds a leaf under top for each plain file in report/<subDirec>, keyed by file name and
  	 * labelled with obtenDesc's text; top must exist before the call. Because obtenDesc runs for
  	 * each file, the header fields are left set for the last file listed.
  	 */
  	private void creaNodos() {
        DefaultMutableTreeNode
        nodo=null;
        File fich,
        path = new File("report/" + subDirec);
        String[] ficheros = path.list();

        // The folder report/<subDirec> is relative to the working directory; File.list returns
        // null if it is missing, and the tree then has only its root. The order of the entries is
        // whatever the file system gives. Subfolders are skipped, so only plain files become
        // selectable reports.
        if (ficheros == null) return;
        for (int i=0; i < ficheros.length; i++) {
            fich = new File("report/" + subDirec + "/" + ficheros[i]);

            //Nombre del fichero
            if (!fich.isDirectory()) {
                nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i], obtenDesc(ficheros[i])));
                top.add(nodo);
            }
        }
    }
    /**
     * Only A01Compras.xml and A02Compras.xml, matched ignoring case, get a translated title ending
     * in " - " and their own first header line; any other name is returned unchanged and leaves
     * detListado1 with the value it held before. The other three header lines are set the same way
     * for every name.
     */
    private String obtenDesc(String rep)
    //------------------------------------
    // Obtener descripcion del informe seleccionado
    //
    {
        String desc = rep;

        detListado = "MAG  REFERÈNCIA    DESCRIPCIÓ";
        detListado2 = "P. COMPRA       DTES          P. COST   LOT";
        detListado3 = "STOCKS        MINIMA   DEMANAR  V.COMPRA";

        if (desc.equalsIgnoreCase("A01Compras.xml")) {
            desc = L.t("Listado de Reaprovisionamiento") + " - " + L.t("Marcas") + " - ";
            detListado1 = "PROV  FAMÍLIA";
        } else if (desc.equalsIgnoreCase("A02Compras.xml")) {
            desc = L.t("Listado de Reaprovisionamiento") + " - " + L.t("Proveedores") + " - ";
            detListado1 = "MARQUES FAMÍLIA";
        }
        return desc;
    }
    /**
     * Runs the selected report; getParmsSel must run before PrintDataVision so that lParms holds
     * the current ranges.
     */
    void bOk_actionPerformed(MouseEvent e)
    {
        String reportTEMP = "";

        if (report.equalsIgnoreCase(""))
        {
            // With nothing chosen, focus returns to the tree and nothing is printed.
            Alert.error(L.t("No ha elegido ningún report"));
            treeView.requestFocus();
        }
        else {
            getParmsSel();
            // The last four characters are cut, as with A01Compras.xml giving A01Compras; a name
            // of three characters or fewer leaves the name empty.
            if (report.length() > 3)
                reportTEMP = report.substring(0,report.length()-4);
            new PrintDataVision(reportTEMP, lParms, subDirec);
        }
    }
    /**
     * Cancel does not close the form; it only restores the range defaults set by omiCampos.
     */
    void bCancel_actionPerformed(ActionEvent e)
    //------------------------------------------
    // Restablecer los valores del rango
    //
    {
        omiCampos();
    }
    /**
     * User object of every tree node: bookXml is the report file name and bookValor the label.
     * JTree draws a node through its toString, so the label is what the user sees, while getXML is
     * what ends up in report.
     */
    private class BookInfo
    {
        public String bookXml;
        public String bookValor;

        public BookInfo(String book, String file) {
            bookXml = book;
            bookValor = file;
        }
        public String toString() { return bookValor; }
        public String getXML() { return bookXml; }
    }
    /**
     * Builds the root, fills it through creaNodos, wraps the tree in treeView and adds pMov to the
     * form; the tree lists only the files present when this runs.
     */
    void gestionArbol() {
        // Descartar el árbol anterior
        tDatos = null;
        treeView = null;
/*
Crear nuevamente el JTree.
*/
        top = new DefaultMutableTreeNode(new BookInfo("",L.t("Reports Disponibles")));

	    creaNodos();

	    tDatos = new JTree (top);
/*
Marcar el JTree con la opcion de
seleccion UNICA
*/
	    tDatos.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
	    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    	// The leaf icon is loaded from hoja.gif relative to the working directory; ImageIcon does
    	// not throw when the file is missing, the icon simply has no image.
    	renderer.setLeafIcon(new ImageIcon("hoja.gif"));
	    tDatos.setCellRenderer(renderer);

        tDatos.addTreeSelectionListener(new TreeSelectionListener() {
//        Método que responde al evento de seleccionar un report/informe

            public void valueChanged(TreeSelectionEvent e) {
                // With single selection, the last element of the path is the one node picked;
                // every node built here carries a BookInfo, so the cast below holds.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                Object nodeInfo = node.getUserObject();

                try {
                    ((BookInfo) nodeInfo).toString();
                } catch (Exception fsce1) {
                }
                report = ((BookInfo) nodeInfo).getXML();
                hideSelect(report);
                if (node.isLeaf())
                {

                }
            }
        });
        treeView = new JScrollPane(tDatos);
        treeView.setPreferredSize(new Dimension(100, 110));
        treeView.setRequestFocusEnabled(true);

        add(pMov,"Center");
    }
    /**
     * Reads every range field and rebuilds lParms as Entrada objects whose keys are numbers as
     * text, added out of numeric order.
     */
    void getParmsSel()
    //----------------------
    // Obtener datos seleccionados
    //
    {
        Entrada
            parm = new Entrada();
        lParms = new ArrayList();

        // Calling obtenDesc for the selected report resets the header fields, which creaNodos left
        // set for the last file listed.
        titListado = obtenDesc(report);
        marcaDesde = kbMarcaD.getKey();
        marcaHasta = kbMarcaH.getKey();
        // An empty brand or article lower limit stays empty, while an empty upper limit becomes
        // 99999.
        if (marcaDesde.equalsIgnoreCase(""))
            marcaDesde = "";
        if (marcaHasta.equalsIgnoreCase(""))
            marcaHasta = "99999";
        articuloDesde = entryArticuloD.getText();
        articuloHasta = entryArticuloH.getText();
        if (articuloDesde.equalsIgnoreCase(""))
            articuloDesde = "";
        if (articuloHasta.equalsIgnoreCase(""))
            articuloHasta = "99999";

        wrproveedor = entryProveeD.getText();
        proveedorDesde = L.parse(wrproveedor, proveedorDesde);
        wrproveedor = entryProveeH.getText();
        proveedorHasta = L.parse(wrproveedor, proveedorHasta);

        // A supplier upper limit of 0 becomes 999999999. If the lower limit then exceeds the
        // upper, as with 5 to 3, the upper becomes 99999999.
        if (proveedorHasta == 0)
            proveedorHasta = 999999999;
        if (proveedorDesde > proveedorHasta)
            proveedorHasta = 99999999;

        almacenDesde = kbAlmacen.getKey();
        if (almacenDesde.equalsIgnoreCase(""))
            almacenDesde = "01";  //Almacén por defecto

        // Keys 1 and 2 carry the user name and the version with the database name, read from
        // PropsTemp.
        parm = new Entrada();
        parm.setClave("1");
        parm.setValor(L.t("Usuario") + " : " + PropsTemp.get("usuario"));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("2");
        parm.setValor(L.t("Versión") + " : " + PropsTemp.get("version") + "  -  " + PropsTemp.get("basedatos") + "  -  ");
        lParms.add(parm);
        // The title and header lines, keys 3, 4 and 21 to 23, are sent only when the locale
        // setting is not es_ES.
        if (!Props.get("locale").equalsIgnoreCase("es_ES"))
        {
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
        // Keys 5, 6 and 28 all carry today's date formatted by L.printAAMD; key 7 is a translated
        // totals label.
        parm = new Entrada();
        parm.setClave("5");
        parm.setValor(L.printAAMD(new Date()));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("6");
        parm.setValor(L.printAAMD(new Date()));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("7");
        parm.setValor(L.t("TOTALES"));
        lParms.add(parm);

        // Keys 16 and 17 are the article range and 18 its label; keys 19 and 20 are the warehouse
        // and its label.
        parm = new Entrada();
        parm.setClave("16");
        parm.setValor(articuloDesde);
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("17");
        parm.setValor(articuloHasta);
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("18");
        parm.setValor(L.t("Rango Referencia") + " : ");
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("19");
        parm.setValor(almacenDesde);
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("20");
        parm.setValor(L.t("Almacén") + " : ");
        lParms.add(parm);

        // Supplier limits are sent as text through L.print under keys 24 and 25; brand limits
        // follow as keys 26 and 27.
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
        parm.setValor(marcaDesde);
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("27");
        parm.setValor(marcaHasta);
        lParms.add(parm);

        parm = new Entrada();
        parm.setClave("28");
        parm.setValor(L.printAAMD(new Date()));
        lParms.add(parm);
        parm = new Entrada();
        // Keys 29 and 30 are a fixed range from a space to a run of Z characters, independent of
        // the form fields; keys 31 and 32 are translated total labels.
        parm.setClave("29");
        parm.setValor(" ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("30");
        parm.setValor("ZZZZZZZZZZZ");
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("31");
        parm.setValor(L.t("Total Proveedor"));
        lParms.add(parm);
        parm = new Entrada();
        parm.setClave("32");
        parm.setValor(L.t("TOTALES") + " : ");
        lParms.add(parm);
  	}
    /**
     * Whatever node is chosen, focus moves to the warehouse combo.
     */
    void hideSelect(String report)
    //----------------------------------------
    //
    // Pasar el foco al campo de almacén
    {
        kbAlmacen.requestFocus();
    }
    /**
     * Defaults used at start and on Cancel: warehouse 01, suppliers 0 to 999999999, articles from
     * a space to a run of Z characters, brands from a space to 00740.
     */
    void omiCampos()
    //--------------------
    // Inicializar valores
    //
    {
        kbAlmacen.setKey("01");
        entryProveeD.setText("0");
        entryProveeH.setText("999999999");
        entryArticuloD.setText(" ");
        entryArticuloH.setText("ZZZZZZZZZZZZZZ");
        kbMarcaD.setKey(" ");
        kbMarcaH.setKey("00740");
    }
}
