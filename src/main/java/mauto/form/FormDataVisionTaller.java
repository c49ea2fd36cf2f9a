/*
 * A modal dialog lists the files in report/<subDirec> as a tree, lets the user pick one, and
 * enables the date, client and plate range fields that apply to it. On Ok it builds a list of
 * numbered key/value entries (header text, title, column headings, range bounds and labels) and
 * passes it, with the report name stripped of its extension, to PrintDataVision. The constructor
 * builds the tree through gestionArbol, which calls creaNodos and obtenDesc for each file, before
 * jbInit lays out pMov. obtenDesc returns a title and also sets detListado and detListado2, which
 * getParmsSel clears before calling it again. omiCampos fills the default ranges before the dialog
 * is shown.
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

import mauto.bo.Cliente;
import mauto.bo.Entrada;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCliente;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxText;

public class FormDataVisionTaller extends BasicDialog {
  /**
   * File name of the selected tree node; empty means nothing usable is selected, and the root
   * node's file name is empty, so selecting the root counts as no choice.
   */
  String report  = "";
  /**
   * Built by gestionArbol and must be non-null before jbInit adds it to pMov.
   */
  JScrollPane treeView;
  /**
   * Replaced by a fresh list on every Ok press, so each report gets only the current set of keyed
   * entries.
   */
  ArrayList lParms = new ArrayList();
  /**
   * Report title, heading line and second heading line; obtenDesc sets them only for the file
   * names it recognises, and getParmsSel resets them so an unrecognised report sends empty
   * headings.
   */
  String titListado = "" ;
  String detListado2 = "";
  String detListado = "";
  JPanel pMov         = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ButtonGroup bgIG    = new ButtonGroup();
  ButtonGroup bgTipo    = new ButtonGroup();
  JPanel jPanel4      = new JPanel();
  JButton bCancel     = new JButton();
  JButton bOk         = new JButton();
  JLabel cliD         = new JLabel();
  JLabel fecD         = new JLabel();
  TxDateBox txFecD    = new TxDateBox(true);
  TxDateBox txFecH    = new TxDateBox(true);
  TxText txMatD       = new TxText(false,25);
  TxText txMatH       = new TxText(false,25);
  private JTree tDatos = new JTree();
  private JLabel fecH = new JLabel();
  private JLabel matD = new JLabel();
  /**
   * Subfolder under report/ whose files fill the tree; it is also passed on to PrintDataVision.
   */
  String subDirec="";
  Cliente cliente = new Cliente();
  /**
   * Both client range entries are built on the same Cliente object.
   */
  EntryCliente entryClienteD = new EntryCliente(cliente);
  EntryCliente entryClienteH = new EntryCliente(cliente);
  private JLabel MatH = new JLabel();
  private JLabel cliH = new JLabel();
  /**
   * Labels holding only spaces, placed in row 1, columns 4 to 6, to give the grid width.
   */
  private JLabel Text1 = new JLabel();
  private JLabel Text2 = new JLabel();
  private JLabel Text3 = new JLabel();

  /**
   * subDirec is assigned before jbInit because gestionArbol, called from there, reads it to find
   * the report folder.
   */
  public FormDataVisionTaller(String subdi) {
    subDirec=subdi;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception {
    pMov.setLayout(gridBagLayout1);
    this.setModal(true);

    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });

    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    cliD.setText(L.t("Cliente")+" "+L.t("Desde"));
    fecD.setText(L.t("Fecha"));
    fecH.setText(" "+L.t("a")+" ");
    matD.setText(L.t("Matrícula"));
    MatH.setText(" "+L.t("a")+" ");
    cliH.setText(L.t("Cliente")+" "+L.t("Hasta"));
    this.setVisible(false);

    // Must run before treeView is added below; it creates the scroll pane, which is null until
    // then.
    gestionArbol();

    Text1.setText("                                ");
    Text2.setToolTipText("");
    Text2.setText("  ");
    Text3.setToolTipText("");
    Text3.setText("                                    ");

    // ********* gestión pMov *********
    pMov.add(fecD, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
    pMov.add(fecH, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(txFecD, new GridBagConstraints(2, 2, 1, 1, 0.2, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 10, 0));
    pMov.add(txFecH, new GridBagConstraints(4, 2, 2, 1, 0.2, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(cliD, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
    pMov.add(entryClienteD, new GridBagConstraints(2, 3, 6, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
    pMov.add(jPanel4,  new GridBagConstraints(0, 6, 8, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bCancel, null);
    // The report tree takes row 0 across six columns, above the date (row 2), client (rows 3 and
    // 4) and plate (row 5) rows, with the buttons in row 6.
    pMov.add(treeView, new GridBagConstraints(0, 0, 6, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 0, 0), 0, 0));
    pMov.add(matD, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
    pMov.add(txMatD, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(entryClienteH, new GridBagConstraints(2, 4, 37, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txMatH, new GridBagConstraints(4, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(MatH, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(cliH, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
    pMov.add(Text3, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Text1, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Text2, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Pressing Enter anywhere in the dialog triggers Ok.
    this.getRootPane().setDefaultButton(bOk);
    setSize(550,400);
    zenter();
    getContentPane().add(pMov, BorderLayout.CENTER);
    setTitle(L.t("Impresión de Reports"));

    // Defaults are filled before the dialog is shown, so the user first sees the current-year date
    // range and the widest client and plate ranges.
    omiCampos();
    this.setVisible(true);
  }
  /**
   * Adds one leaf under top for each plain file in the report folder, labelled by obtenDesc, in
   * the order File.list returns them.
   */
  private void creaNodos(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode nodo = null;
        File path = null;
        String[] ficheros;

        // The path is relative to the working directory. If the folder is missing, list() returns
        // null and the tree has only its root.
        path = new File("report/"+subDirec);
        ficheros = path.list();
        if (ficheros == null) return;
        for (int i = 0; i < ficheros.length; i++) {
          File fich = new File("report/"+subDirec+"/"+ficheros[i]);
          // Subdirectories are skipped; only files become selectable reports.
          if (!fich.isDirectory() ) {
            nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i], obtenDesc(ficheros[i])));
            top.add(nodo);
          }
        }
  }
  /**
   * Maps a recognised file name, matched without regard to case, to a translated title and, as a
   * side effect, sets the column heading lines; any other name is returned unchanged and leaves
   * the headings as they were. Because creaNodos calls it for every file, the fields hold the last
   * file's headings after the tree is built.
   */
  private String obtenDesc(String rep){
        String desc = rep;
        if (desc.equalsIgnoreCase("OprPtesCerrar.xml")) {
            desc = L.t("Listado de Presupuestos Pendientes de Cerrar");
            // Heading lines are fixed strings and are not passed through L.t, unlike the titles.
            detListado="MATRÍCULA       ORDRE             DATA    CLIENTS                                NOM                                 TELÈFON                      DATA I HORA LLIURAMENT";
        } else if (desc.equalsIgnoreCase("OrdHisCli.xml")) {
            desc = L.t("Listado de O.R")+" "+L.t("(Histórico)")+" "+L.t("por Cliente");
            detListado="    DOCUMENT                  DATA           ABONAMENT  ORDRE(A=Ab,C=Tan,X=Par)";
            detListado2="        Tipus         Codig                                                       Descripció                                                        Sec/Mag   Mecànic   Imp.       Qtat          Pr. Venda       C.Real";
        } else if (desc.equalsIgnoreCase("OrdHisMat.xml")) {
            desc = L.t("Listado de O.R")+" "+L.t("(Histórico)")+" "+L.t("por Matrícula");
            detListado="    DOCUMENT                  DATA           ABONAMENT  ORDRE(A=Ab,C=Tan,X=Par)";
            detListado2="        Tipus         Codig                                                       Descripció                                                        Sec/Mag   Mecànic   Imp.       Qtat          Pr. Venda       C.Real";
        } else if (desc.equalsIgnoreCase("OrdHisMovi.xml")) {
            desc = L.t("Listado de O.R")+" "+L.t("(Histórico)")+" "+L.t("por Documento");
            detListado="    DOCUMENT                  DATA       MATRÍCULA         CLIENT                         RAÓ SOCIAL                               ABONAMENT  ORDRE(A=Ab,C=Tan,X=Par)";
            detListado2="        Tipus         Codig                                                       Descripció                                                         Sec/Mag   Mecànic    Imp.       Qtat          Pr.Venda         C.Real";
        } else if (desc.equalsIgnoreCase("OrdMecanico.xml")) {
            desc = L.t("Listado de O.R")+" "+L.t("por Operario Pendientes de Cerrar");
            // This report sets only detListado, so detListado2 keeps whatever it held before;
            // getParmsSel clears both first for that reason.
            detListado="DOCUMENT   MATRÍCULA    ENTRADA  LLIURAM. CLIENT   OPERACIÓ                            TEXT                                          SECC    IMP        C.FAC  C.REAL";
        } else if (desc.equalsIgnoreCase("OrdPtesCerrar.xml")) {
            desc = L.t("Listado de O.R")+" "+L.t("Pendientes de Cerrar");
            detListado="MATRÍCULA       ORDRE             DATA       CLIENTS                             NOM                                 TELÈFON                      DATA I HORA LLIURAMENT";
        }  else if (desc.equalsIgnoreCase("UItvFechaMat.xml")) {
            desc = L.t("Listado de Vehiculos por Fechas")+" "+L.t("I.T.V.");
            detListado="   DATA      MATRÍCULA              MARQUES                          MODELS                 ANY";
            detListado2="            NOM                                          D.P.            TELF.              E-MAIL";
        }
        return desc;
  }
  /**
   * Rejects an empty selection; otherwise rebuilds lParms and opens the print with the name minus
   * its last four characters, for example "OrdHisCli.xml" becomes "OrdHisCli".
   */
  void bOk_actionPerformed(ActionEvent e) {
    String reportTEMP = "";
    if (report.equalsIgnoreCase("")) {
      Alert.error(L.t("No ha elegido ningún report"));
      treeView.requestFocus();
    }
    else {
       getParmsSel();
       // Names of three characters or fewer are not cut, and reportTEMP stays empty.
       if (report.length()>3)
          reportTEMP= (report.substring(0,report.length()-4));
       new PrintDataVision(reportTEMP,lParms,subDirec);
    }
  }
  /**
   * Only hides the dialog; field values and the selected report are kept.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    this.hide();
  }
  /**
   * The root carries an empty file name, so choosing it sets report to "" and Ok then refuses.
   */
  void gestionArbol() {   //genera el arbol con lo que hay en report/<subDirec>
    tDatos = null;
    treeView= null;
    DefaultMutableTreeNode top =
            new DefaultMutableTreeNode(new BookInfo("", L.t("Reports Disponibles")));
    creaNodos(top);
    tDatos = new JTree(top);
    tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    // The leaf icon is loaded from hoja.gif relative to the working directory.
    renderer.setLeafIcon( new ImageIcon("hoja.gif"));
    tDatos.setCellRenderer(renderer);
    //listener para cuando se selecciona un report del arbol
    tDatos.addTreeSelectionListener(new TreeSelectionListener() {
       public void valueChanged(TreeSelectionEvent e) {
           // With single selection, the last path component is the one node the user picked.
           DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
           Object nodeInfo = node.getUserObject();
           try{
             ((BookInfo)nodeInfo).toString();
           }catch (Exception ee) {}
           report=((BookInfo)nodeInfo).getXML();
           // Enables only the range fields the chosen report uses.
           hideSelect(report);
           if (!node.isLeaf()) {
             }
       }
    });
    treeView = new JScrollPane(tDatos);
    treeView.setPreferredSize(new Dimension(100, 150));
    getContentPane().add(pMov, BorderLayout.CENTER);
  }
  /**
   * Fills blank fields with the widest bounds, writing them back into the fields: start date new
   * Date(1), one millisecond after the epoch, end date now, clients 0 to 999999999, plate upper
   * bound of Zs; a blank lower plate bound stays empty. Then builds lParms from scratch with keys
   * "1" to "20", added in code order rather than key order.
   */
  void getParmsSel() {
    Entrada parm = new Entrada();
    lParms = new ArrayList();
    if (txFecD.getText().equalsIgnoreCase("")) txFecD.set(new Date(1));
    if (txFecH.getText().equalsIgnoreCase("")) txFecH.set(new Date());
    if (entryClienteD.getText().equalsIgnoreCase("")) entryClienteD.setText("0");
    if (entryClienteH.getText().equalsIgnoreCase("")) entryClienteH.setText("999999999");
    if (txMatH.getText().equalsIgnoreCase("")) txMatH.setText("ZZZZZZZZZZZ");

    // Cleared so a report obtenDesc does not recognise cannot inherit headings from an earlier
    // choice.
    detListado = ""; detListado2 = "";
    titListado = obtenDesc(report); //titulo del report
    //******************************************************************* IMPRESION ********
    // CABECERA IMPRESION
    parm = new Entrada(); parm.setClave("1"); parm.setValor(L.t("Usuario") +" : "+ PropsTemp.get("usuario"));
    lParms.add(parm);
    parm = new Entrada(); parm.setClave("2"); parm.setValor(L.t("Versión") +" : "+ PropsTemp.get("version")+"  -  "+PropsTemp.get("basedatos")+"  -  ");
    lParms.add(parm);
    // TITULO REPORT
    parm = new Entrada(); parm.setClave("3"); parm.setValor(titListado);
    lParms.add(parm);
    //TOTALES
    parm = new Entrada(); parm.setClave("7"); parm.setValor(L.t("TOTALES")+":");
    lParms.add(parm);
    // titulos listado
    if (!Props.get("locale").equalsIgnoreCase("es_ES")) {
      parm = new Entrada(); parm.setClave("4"); parm.setValor(detListado);
      lParms.add(parm);
      parm = new Entrada(); parm.setClave("12"); parm.setValor(detListado2);
      lParms.add(parm);
    }

    // * PARAMETROS LISTADO
    parm = new Entrada(); parm.setClave("5"); parm.setValor(L.printAAMD(txFecD.get()));
    lParms.add(parm);
    parm = new Entrada(); parm.setClave("6"); parm.setValor(L.printAAMD(txFecH.get()));
    lParms.add(parm);
    // clienteD
    parm = new Entrada(); parm.setClave("8"); parm.setValor(entryClienteD.getText());
    lParms.add(parm);
    // clienteH
    parm = new Entrada(); parm.setClave("9"); parm.setValor(entryClienteH.getText());
    lParms.add(parm);
    //matriculaD
    parm = new Entrada(); parm.setClave("10"); parm.setValor(txMatD.getText());
    lParms.add(parm);
    //matriculaH
    parm = new Entrada(); parm.setClave("11"); parm.setValor(txMatH.getText());
    lParms.add(parm);

    // RANGO CLIENTE
    parm = new Entrada(); parm.setClave("13"); parm.setValor(L.t("Rango Cliente")+":");
    lParms.add(parm);
    // RANGO FECHAS
    parm = new Entrada(); parm.setClave("14"); parm.setValor(L.t("Rango Fechas")+":");
    lParms.add(parm);
    // RANGO MATRICULA
    parm = new Entrada(); parm.setClave("15"); parm.setValor(L.t("Rango Matrícula")+":");
    lParms.add(parm);
    // Keys 16, 17 and 19 carry fixed values that no field in this dialog sets.
    parm = new Entrada(); parm.setClave("16"); parm.setValor("");
    lParms.add(parm);
    parm = new Entrada(); parm.setClave("17"); parm.setValor("ZZZZZZZZZZZZZZZZZZZZ");
    lParms.add(parm);
    // RANGO REFERENCIA
    parm = new Entrada(); parm.setClave("18"); parm.setValor(L.t("Rango Referencia")+":");
    lParms.add(parm);
    parm = new Entrada(); parm.setClave("19"); parm.setValor("01");
    lParms.add(parm);
    // ALMACEN
    parm = new Entrada(); parm.setClave("20"); parm.setValor(L.t("Almacén")+":");
    lParms.add(parm);


  }

  /**
   * Each recognised report enables the date range; only the three history reports, OrdHisCli,
   * OrdHisMat and OrdHisMovi, also enable the client and plate ranges. For any other name no call
   * is made, so the fields keep the state left by the previous selection.
   */
  void hideSelect(String report){
    txFecD.requestFocus();
    if (report.equalsIgnoreCase("OprPtesCerrar.xml")) enableSel(true, false, false);
    if (report.equalsIgnoreCase("OrdHisCli.xml"))     enableSel(true, true, true);
    if (report.equalsIgnoreCase("OrdHisMat.xml"))     enableSel(true, true, true);
    if (report.equalsIgnoreCase("OrdHisMovi.xml"))    enableSel(true, true, true);
    if (report.equalsIgnoreCase("OrdMecanico.xml"))   enableSel(true, false, false);
    if (report.equalsIgnoreCase("OrdPtesCerrar.xml")) enableSel(true, false, false);
    if (report.equalsIgnoreCase("UItvFechaMat.xml"))  enableSel(true, false, false);
    }
  /**
   * act1 switches the date fields, act2 the client entries and their labels, act3 the plate fields
   * and the lower plate label.
   */
  void enableSel(boolean act1, boolean act2,boolean act3) {
    txFecD.setEnabled(act1);
    txFecH.setEnabled(act1);
    entryClienteD.setEnabled(act2);
    entryClienteH.setEnabled(act2);
    cliD.setEnabled(act2);
    cliH.setEnabled(act2);
    txMatD.setEnabled(act3);
    txMatH.setEnabled(act3);
    matD.setEnabled(act3);
    txFecD.requestFocus();
  }



  /**
   * Tree node payload: toString gives the text JTree displays, and getXML gives the report file
   * name used to select and print.
   */
  private class BookInfo {
    public String bookXml;
    public String bookValor;
    public BookInfo(String book, String file){
      bookXml = book;
      bookValor = file;
    }
    public String toString() {
      return bookValor;
    }
    public String getXML() {
      return bookXml;
    }
  } // class BookInfo

  /**
   * Sets the date range from 1 January of the current year to the last day of the current month;
   * for example, any day in February of a leap year gives 1 January to 29 February.
   * Calendar.set(year, month, day) leaves the time of day at the current time.
   */
  void omiCampos() {
      Date fecha = new Date();
      Calendar cal = Calendar.getInstance();
      cal.setTime(fecha);
      cal.set(cal.get(Calendar.YEAR), 0, 1);
      txFecD.set(cal.getTime());
      cal=Calendar.getInstance();
      // ultimo dia del mes actual
      cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
      txFecH.set(cal.getTime());

      entryClienteD.setText("0");
      entryClienteH.setText("999999999");
      txMatD.setText("");
      // Default upper plate bound; the lower bound starts empty, so the default range covers every
      // plate.
      txMatH.setText("ZZZZZZZZZZZZZZ");
  }

}
