/*
 * Dialog for printing supplier invoice reports from XML report definitions found in the "report/"
 * folder plus the given subdirectory. It lists each definition as a tree leaf, and selecting one
 * records its file name in report and enables or disables the amount range. Pressing OK builds a
 * numbered parameter list from the date, supplier and amount ranges and hands it, with the file
 * name minus its extension, to PrintDataVision. For the "FacPrv3000T.xml" totals report it first
 * rewrites each supplier's stored invoice total: borrarImportePrv zeroes the totals in the
 * supplier range, then saldoFacturaPrv sums the invoices found by a query and stores the sums.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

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

import mauto.bo.Entrada;
import mauto.bo.FacProveedor;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryProveedor;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;

/**
 * The dialog's fields carry state between the tree listener, the OK handler and the two
 * total-rewriting steps, so they are instance fields and not locals.
 */
public class FormDataVisionPrv extends BasicDialog {
  /**
   * Root of the report tree; it holds a BookInfo with an empty file name, so selecting the root
   * leaves report empty and OK then shows an error.
   */
  DefaultMutableTreeNode top;

  /**
   * File name of the selected tree node, or "" when nothing or the root is selected; OK and
   * activarCampos both branch on it.
   */
  String report = "";
  JScrollPane treeView;
  /**
   * Rebuilt as a new list on every OK by getParmsSel, so parameters from an earlier print never
   * carry over.
   */
  ArrayList lParms = new ArrayList();
  String titListado = "";
  String detListado2 = "";
  /**
   * Column header text that obtenDesc sets as a side effect for the two known reports; it stays ""
   * for other file names.
   */
  String detListado = "";

  //------------------------------------------------------
  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel z02 = new JLabel();
  ButtonGroup bgIG = new ButtonGroup();
  ButtonGroup bgTipo = new ButtonGroup();
  JPanel jPanel4 = new JPanel();
  JButton bCancel = new JButton();
  JButton bOk = new JButton();
  JLabel cliD = new JLabel();
  JLabel fecD = new JLabel();
  TxDateBox txFecD = new TxDateBox(true);
  TxDateBox txFecH = new TxDateBox(true);
  TxInt txCliH = new TxInt();
  private JLabel glue01 = new JLabel();
  private JTree tDatos = new JTree();
  private JLabel fecH = new JLabel();

  /**
   * Subfolder under "report/" that creaNodos scans and that PrintDataVision also receives.
   */
  String subDirec = "";

  /**
   * One Proveedor shared by both supplier entry fields and used by borrarImportePrv to run its
   * list query.
   */
  Proveedor proveedor = new Proveedor();
  EntryProveedor entryProveedorD = new EntryProveedor(proveedor);
  EntryProveedor entryProveedorH = new EntryProveedor(proveedor);

  private JLabel TextoCteD = new JLabel();
  private JLabel TextoCteH = new JLabel();
  JLabel Imporlab = new JLabel();
  TxDbl txImpD = new TxDbl();
  JLabel Imporlab1 = new JLabel();
  TxDbl txImpH = new TxDbl();

  /**
   * Query text rebuilt by borrarImportePrv and saldoFacturaPrv before each use.
   */
  String leeqry = new String();


  //---------------------------------------------------------------
  public FormDataVisionPrv(String subdi) {
    // subDirec must be set before jbInit, since jbInit builds the tree by scanning that folder.
    subDirec = subdi;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //-------------------------------------------------------------------------------------------------
  private void jbInit() throws Exception {
    pMov.setLayout(gridBagLayout1);
    z02.setText(" ");
    this.setModal(true);
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    bOk.setText("- " + L.t("Ok") + " -");
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(null);
      }
    });

    cliD.setText(L.t("Proveedor"));
    fecD.setText(L.t("Fecha"));
    fecH.setText(" " + L.t("a") + " ");
    glue01.setText(" ");
    this.setVisible(false);
    // The tree must be built here, before the grid layout below adds treeView; until gestionArbol
    // runs, treeView is null.
    gestionArbol();
    TextoCteD.setText(L.t("Proveedor") + " " + L.t("Desde"));
    TextoCteH.setText(L.t("Proveedor") + " " + L.t("Hasta"));
    Imporlab.setText(L.t("Importe"));
    Imporlab1.setText("   " + L.t("a") + "   ");

    pMov.add(z02,
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(fecD, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 0, 10), 0, 0));
    pMov.add(fecH, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(txFecH, new GridBagConstraints(4, 2, 1, 1, 0.2, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 5), -40, 0));
    pMov.add(jPanel4, new GridBagConstraints(0, 6, 6, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 10, 15, 10), 0, 0));
    pMov.add(glue01, new GridBagConstraints(5, 2, 1, 1, 0.2, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(treeView, new GridBagConstraints(0, 0, 5, 1, 0.1, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(1, 10, 0, 0), 0, 0));
    pMov.add(entryProveedorH,
             new GridBagConstraints(2, 4, 4, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(2, 5, 0, 5), 0, 0));
    pMov.add(txFecD, new GridBagConstraints(2, 2, 1, 1, 0.2, 0.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 5), -30, 0));
    pMov.add(entryProveedorD,
             new GridBagConstraints(2, 3, 4, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(2, 5, 0, 5), 0, 0));
    pMov.add(TextoCteD,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(2, 5, 0, 10), 0, 0));
    pMov.add(TextoCteH,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(2, 5, 0, 10), 0, 0));
    pMov.add(Imporlab,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                    new Insets(2, 5, 0, 0), 0, 0));
    pMov.add(txImpD, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 0), 0, 0));
    pMov.add(Imporlab1,
               new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,	 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txImpH, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 0), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bCancel, null);
    // Makes Enter trigger OK from anywhere in the dialog.
    this.getRootPane().setDefaultButton(bOk);
    this.setSize(560, 420);

   zenter();

    this.getContentPane().add(pMov, BorderLayout.CENTER);
    this.setTitle(L.t("Impresi" + (char) 243 + "n de Reports"));
    // Loads the default ranges before the dialog is shown, so the user sees filled-in fields.
    omiCampos();
    this.setVisible(true);
    txImpD.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txImpD_focusLost(e);
      }
    });
    txImpH.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txImpH_focusLost(e);
      }
    });
  }
  //-------------------------------------------------------------------------
  private void creaNodos() {
    DefaultMutableTreeNode nodo = null;
    File fich;
    // Relative path, resolved against the process working directory.
    File path = new File("report/" + subDirec);
    String[] ficheros = path.list();
    // File.list returns null when the path is not a readable directory; the tree then keeps only
    // its root.
    if (ficheros == null) return;

    for (int i = 0; i < ficheros.length; i++) {
      fich = new File("report/" + subDirec + "/" + ficheros[i]);
      // Subfolders are skipped; each plain file becomes one leaf in the order File.list returns
      // the names.
      if (!fich.isDirectory()) {
        nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i],
            obtenDesc(ficheros[i])));
        top.add(nodo);
      }
    }
  }
  //--------------------------------------------------------------------------
  private String obtenDesc(String rep) {
    // Any file name other than the two known reports is returned unchanged as its own description.
    String desc = rep;;

    // Besides picking the title, the two matches set detListado, so calling this for the selected
    // report also prepares the header text for parameter "4".
    if (desc.equalsIgnoreCase("FacPrv3000T.xml")) {
      desc = L.t("Listado de Facturas por Proveedor (Totales)");
      detListado =
          "PROVEIDORS                                        NOM                                                    NIF                       TEL\u00c8FON                                                              TOTAL FACTURA";
    }
    if (desc.equalsIgnoreCase("FacPrv3000D.xml")) {
      desc = L.t("Listado de Facturas por Proveedor (Detalle)");
      detListado =
          "PROVEIDORS                                       NOM                                   S/N    COMPTE COMPTABLE        DOCUMENT                       DATA           TOTAL FACTURA";
    }

    return desc;
  }
  //--------------------------------------------------------------------------
  void bOk_actionPerformed(MouseEvent e) {
    String reportTEMP = "";

    // An empty report means no leaf, or the root, is selected; focus goes back to the tree so the
    // user can pick one.
    if (report.equalsIgnoreCase("")) {
      Alert.error(L.t("No ha elegido ningún report"));
      treeView.requestFocus();
    }
    else {
      getParmsSel();
      // Only the totals report relies on stored supplier totals, so only it rebuilds them:
      // clearing first means suppliers with no matching invoices end at 0.
      if (report.equalsIgnoreCase("FacPrv3000T.xml")) {
        borrarImportePrv();
        saldoFacturaPrv();
      }
      // Strips the four-character extension, e.g. "FacPrv3000T.xml" becomes "FacPrv3000T"; names
      // of three characters or fewer leave reportTEMP as "".
      if (report.length() > 3) {
       reportTEMP = report.substring(0, report.length() - 4);
      }
      new PrintDataVision(reportTEMP, lParms, subDirec);
    }
  }

  //---------------------------------------------------------------------------
  void bCancel_actionPerformed(ActionEvent e) {
      hide();
  }
  //-----------------------------------------------------------------------
  // Sirve para la construcción del arbol de directorios
  //----------------------------------------------------------------------
  private class BookInfo {
    public String bookXml;
    public String bookValor;

    public BookInfo(String book, String file) {
      bookXml = book;
      bookValor = file;
    }

    /**
     * JTree shows a node's user object through toString, so the tree displays the description and
     * not the file name.
     */
    public String toString() {
      return bookValor;
    }

    public String getXML() {
      return bookXml;
    }
  }

  /**
   * Rebuilds the tree from scratch: the root, one leaf per report file, single selection and a
   * custom leaf icon loaded from "hoja.gif" in the working directory.
   */
  void gestionArbol() {

    tDatos = null;
    treeView = null;
    // The root's empty file name is what the OK handler treats as "no report chosen".
    top = new DefaultMutableTreeNode(new BookInfo("",
        L.t("Reports Disponibles")));
    creaNodos();
    tDatos = new JTree(top);

    tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.
        SINGLE_TREE_SELECTION);

    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(new ImageIcon("hoja.gif"));
    tDatos.setCellRenderer(renderer);

    tDatos.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().
            getLastPathComponent();
        Object nodeInfo = node.getUserObject();
        try {
          nodeInfo.toString();
        }
        catch (Exception ee) {
          ;
        }
        // Every node's user object is a BookInfo, so this cast holds for both the root and the
        // leaves.
        report = ( (BookInfo) nodeInfo).getXML();
        hideSelect(report);
        activarCampos(report);
        if (node.isLeaf()) {
        }
        else {
          ;
        }
      }
    }
    );

    treeView = new JScrollPane(tDatos);
    treeView.setPreferredSize(new Dimension(100, 150));
    this.getContentPane().add(pMov, BorderLayout.CENTER);
  }
  //---------------------------------------------------------------------------
  void activarCampos(String report) {
    txFecD.requestFocus();

    // The amount range is used only by the totals report, which filters on the recomputed supplier
    // totals; other reports get the fields disabled.
    if (report.equalsIgnoreCase("FacPrv3000T.xml") ) {
       txImpD.setEnabled(true);
      txImpH.setEnabled(true);
    }
    else {
      txImpD.setEnabled(false);
      txImpH.setEnabled(false);
    }
  }
//--------------------------------------------------------------------------
// parametros del listado
//--------------------------------------------------------------------------
  void getParmsSel() {
    Entrada parm = new Entrada();
    lParms = new ArrayList();

    // Empty date bounds are widened: an empty start becomes Date(1), one millisecond after the
    // epoch, and an empty end becomes the current moment.
    if (txFecD.getText().equalsIgnoreCase("")) {
      txFecD.set(new Date(1));
    }
    if (txFecH.getText().equalsIgnoreCase("")) {
      txFecH.set(new Date());
    }
    // Cleared so obtenDesc refills detListado for the current report only; detListado2 is never
    // filled here and so stays "".
    detListado="";detListado2="";
    titListado = obtenDesc(report);

    // Each Entrada pairs a numeric key string with a value; keys "1" to "23" are added, though not
    // in numeric order.
    parm = new Entrada();
    parm.setClave("1");
    parm.setValor(L.t("Usuario") + " : " + PropsTemp.get("usuario"));
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("2");
    parm.setValor(L.t("Versi" + (char) 243 + "n") + " : " +
                  PropsTemp.get("version") + "  -  " +
                  PropsTemp.get("basedatos") + "  -  ");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("3");
    parm.setValor(titListado);
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("7");
    parm.setValor(L.t("TOTALES") + ":");
    lParms.add(parm);

    // The header entries "4" and "12" are added only when the "locale" property is not "es_ES".
    if (!Props.get("locale").equalsIgnoreCase("es_ES")) {
    parm = new Entrada();
    parm.setClave("4");
    parm.setValor(detListado);
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("12");
    parm.setValor(detListado2);
    lParms.add(parm);
    }

    parm = new Entrada();
    parm.setClave("5");
    parm.setValor(L.printAAMD(txFecD.get()));
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("6");
    parm.setValor(L.printAAMD(txFecH.get()));
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("8");
    parm.setValor(L.print(entryProveedorD.getText()));
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("9");
    parm.setValor(L.print(entryProveedorH.getText()));
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("10");
    parm.setValor( "");
    lParms.add(parm);


    parm = new Entrada();
    parm.setClave("11");
    parm.setValor("");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("13");
    parm.setValor(L.t("Rango Terceros") + ":");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("14");
    parm.setValor(L.t("Rango Fechas") + ":");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("15");
    parm.setValor(L.t("Rango Matr" + (char) 237 + "cula") + ":");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("16");
    parm.setValor( "");
    lParms.add(parm);


    parm = new Entrada();
    parm.setClave("17");
    parm.setValor("");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("18");
    parm.setValor(L.t("Rango Referencia") + ":");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("19");
    parm.setValor("");
    lParms.add(parm);


    parm = new Entrada();
    parm.setClave("20");
    parm.setValor( L.t("Almac" + (char) 233 + "n") + ":");
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("21");
    parm.setValor( L.t("Rango Importe") + ":");
    lParms.add(parm);

    // The two amount bounds go in through setValorNum, while all other entries use setValor.
    parm = new Entrada();
    parm.setClave("22");
    parm.setValorNum(txImpD.getText());
    lParms.add(parm);

    parm = new Entrada();
    parm.setClave("23");
    parm.setValorNum(txImpH.getText());
    lParms.add(parm);


  }

  void hideSelect(String report) {
    txFecD.requestFocus();
  }

  void omiCampos() {
    // Default dates run from January 1 of the current year to the last day of the current month;
    // for a mid-March date that is January 1 to March 31.
    Date fecha = new Date();
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    // Only the date is changed, so the start keeps the current time of day.
    cal.set(cal.get(cal.YEAR), 0, 1);
    txFecD.set(cal.getTime());

    cal = Calendar.getInstance();
    // getActualMaximum returns the real month length, e.g. 28 or 29 for February.
    cal.set(cal.get(cal.YEAR), cal.get(cal.MONTH), cal.getActualMaximum(cal.DAY_OF_MONTH));
    txFecH.set(cal.getTime());

    // Default supplier range "0" to "999999999" takes in every supplier code of up to nine digits.
    entryProveedorD.setText("0");
    entryProveedorH.setText("999999999");
    // Default amount range; only the totals report uses it.
    txImpD.set(3005.06);
    txImpH.set(9999999.99);

  }

  void txImpD_focusLost(FocusEvent e) {
    // An emptied lower amount falls back to "0", so parameter "22" is never blank after focus
    // leaves the field.
    if (txImpD.getText().length() == 0 ) {
      txImpD.setText("0");
    }
  }

  void txImpH_focusLost(FocusEvent e) {
    // An emptied upper amount copies the lower one, which gives a range of a single value.
    if (txImpH.getText().length() == 0 ) {
      txImpH.setText(txImpD.getText());
    }
  }

  void borrarImportePrv() {
    Proveedor o;
    ArrayList lista = new ArrayList();

    // The supplier bounds go straight into the query text, so they must hold numbers.
    leeqry =
        " where PRV between " +
        L.print(entryProveedorD.getText()) + " and " +
        L.print(entryProveedorH.getText()) + " ";
     lista = proveedor.getList(leeqry);
     if (lista != null) {
      Iterator iterator = lista.iterator();
      while (iterator.hasNext()) {
          o = (Proveedor) iterator.next();
           // Only suppliers with a nonzero total are written back with put, which skips writes
           // that would change nothing.
           if (o.totalFacturp != 0 ) {
             o.totalFacturp = 0;
             o.put();
           }
      }
    }
  }
  //-------------------------------------------------------------------------------
void saldoFacturaPrv() {
  FacProveedor o;
  ArrayList lista = new ArrayList();
  long wCli = 0;
  double wSaldo = 0;
  FacProveedor factura = new FacProveedor();
  Proveedor proveedor = new Proveedor();
         leeqry =
          "select  " +
          factura.sqlFields() + "  from " +
          factura.sqlTable() + " where ";
          // Excludes invoices whose KFAC key begins with a hyphen.
          leeqry += "KFAC not like '-%'";
          leeqry += " and ";
          leeqry += "(PROV  between " +
          L.print(entryProveedorD.getText()) + " and " +
          L.print(entryProveedorH.getText()) + ")";
          leeqry += " and ";
          // The date bounds are quoted as strings and compared against FCONT.
          leeqry += "(FCONT  between '" + L.printAAMD(txFecD.get()) + "'" +
          " and " + "'" + L.printAAMD(txFecH.get())+ "'" + ")";
          leeqry += " order by PROV, KFAC, NUM";

     lista = factura.getListSQL(leeqry);
     if (lista !=null) {
     Iterator iterator = lista.iterator();
     while (iterator.hasNext()) {
      o = (FacProveedor) iterator.next();
      // wCli 0 means no run has started yet, so the first row's supplier starts the first run.
      if (wCli == 0) wCli = o.idProveedor;
      // A new supplier id ends the previous run. Example: rows (5, 100), (5, 50), (7, 30) give
      // 100, then 150, then write 150 for supplier 5 and start supplier 7 at 30.
      if (wCli != o.idProveedor) {
        proveedor.id = wCli;
        proveedor.get();
        if (proveedor.isOk()) {
          proveedor.totalFacturp = L.round(wSaldo);
          proveedor.put();
        }
       wCli = o.idProveedor;
       wSaldo = o.imptot;
      }
      else
       wSaldo += o.imptot;
   }
   // The last run has no following row to end it, so it is written here; with a sum of 0 it is
   // skipped, and that supplier keeps the 0 set by borrarImportePrv.
   if (wSaldo != 0) {
        proveedor.id = wCli;
        proveedor.get();
        if (proveedor.isOk()) {
          proveedor.totalFacturp = L.round(wSaldo);
          proveedor.put();
        }
   }
 }
}
}
