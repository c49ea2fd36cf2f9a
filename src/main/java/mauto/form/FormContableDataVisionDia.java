/*
 * Shows a dialog for picking and printing accounting journal reports. The constructor first fills
 * default company, fiscal year, journal range and date range (omiEmpresa), then jbInit lays out
 * the controls and builds a tree from the files found under report/<subDirec>. Selecting a tree
 * node stores that node's file name in report. Ok turns the control values and header texts into a
 * keyed list of Entrada objects and hands it, with the report name minus its extension, to
 * PrintDataVision. obtenDesc returns a display label and also rewrites the shared detListado
 * header fields, so the values sent depend on the last report name it was given.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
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
import mauto.ui.Kombo;
import mauto.ui.KomboEmpresa;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;

public class FormContableDataVisionDia extends BasicDialog{
  
   //variables del informe a cambiar
  String report="";  
  /**
   * Scroll pane that gestionArbol creates around the report tree. It is null until gestionArbol
   * runs, so jbInit must call gestionArbol before adding treeView to pMov.
   */
  JScrollPane treeView;
  /**
   * Key/value Entrada parameters for PrintDataVision. Each Ok replaces the list, and getParmsSel
   * then refills it.
   */
  ArrayList lParms=new ArrayList();
  /**
   * The detListado fields are column-header texts. obtenDesc writes them and getParmsSel sends
   * them under keys 3, 4, 17, 18, 33 and 34.
   */
  String titListado="";
  String detListado="";
  String detListado2="";
  String detListado3="";
  String detListado4="";
  String detListado5="";
  String detListado6="";
  
  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  ButtonGroup bgIG = new ButtonGroup();
  ButtonGroup bgTipo = new ButtonGroup();
  JPanel jPanel4 = new JPanel();
  JButton bCancel = new JButton();
  JButton bOk = new JButton();
  private JTree tDatos = new JTree();

  private JLabel DiarioLab = new JLabel();
  private JLabel FechImplab = new JLabel();

  /**
   * Subfolder of report/ that lists the available reports. The same value is passed on to
   * PrintDataVision.
   */
  String subDirec="";
  private JLabel jLabel2 = new JLabel();
  private KomboEmpresa kbEmpresa = new KomboEmpresa();
  private JLabel Ejerlab = new JLabel();
  private TxDbl txeje = new TxDbl();
  private TxDateBox txFecIm= new TxDateBox(true);
  /**
   * The two journal combos bound a journal range. omiEmpresa sets their keys as company code, a
   * dash, then journal code.
   */
  private Kombo kbDiarioD = new Kombo(new ContableDiario());
  private Kombo kbDiarioH = new Kombo(new ContableDiario());
  private JLabel Nivellab2 = new JLabel();
  private JLabel Label14 = new JLabel();
  private JLabel Label15 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel Feclab1 = new JLabel();
  private TxDateBox txFecD = new TxDateBox(true);
  private JLabel Feclab2 = new JLabel();
  private TxDateBox txFecH = new TxDateBox(true);
  private JLabel DiarioLab1 = new JLabel();
  private JButton bRenDiario= new JButton();
  /**
   * Renumbering dialog that the last click on bRenDiario opened.
   */
  FormContableRenDiario formContableRenDiario;
  
  public FormContableDataVisionDia(String subdi){
    super();
    subDirec =subdi;
    // Runs before jbInit. The field initializers have already created every control it writes to.
    omiEmpresa();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
  }


  
  /**
   * Builds and places every control, then makes the dialog visible. Everything added to pMov must
   * exist by then, which is why the tree is built partway through.
   */
  private void jbInit() throws Exception{
    pMov.setLayout(gridBagLayout1);
    jPanel2.setLayout(gridBagLayout2);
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
    
    DiarioLab.setText(L.t("Diario")+" "+L.t("Desde"));
    FechImplab.setText(L.t("Fecha Impresión"));
    this.setVisible(false);
    // Creates tDatos and treeView. treeView is added to the grid further down and would be null
    // without this call.
    gestionArbol();
    jLabel2.setText(L.t("Empresa"));
    Ejerlab.setText(L.t("Ejercicio")+"    ");
    txeje.setMinimumSize(new Dimension(95, 21));
    Nivellab2.setText("       ");
    Label14.setText("                ");
    Label15.setToolTipText("");
    Label15.setText("                                                 ");
    jLabel3.setText("                ");
    Feclab1.setText(L.t("Fecha"));
    Feclab2.setText("   "+L.t("a")+"   ");
    DiarioLab1.setText(L.t("Diario")+" "+L.t("Hasta"));
    bRenDiario.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRenDiario_actionPerformed(e);
      }
    });
    bRenDiario.setText(L.t("Renumerar")+" "+L.t("Asientos"));
    // Grid rows: 0 the tree, 1 spacer labels, 2 company, 3 jPanel2, 4 fiscal year, 5 print date, 6
    // and 7 the date range, 8 and 9 the journal range, 11 the buttons.
    pMov.add(jPanel2,        new GridBagConstraints(1, 3, 4, 1, .1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jPanel4,     new GridBagConstraints(0, 11, 5, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bCancel, null);
    jPanel4.add(bRenDiario, null);
    pMov.add(treeView,  new GridBagConstraints(0, 0, 4, 1, .1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 0, 0), 0, 0));
    pMov.add(kbEmpresa,   new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, -1, 0, 1), 0, 0));
    pMov.add(txeje,   new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 120, 0));
    pMov.add(kbDiarioD,   new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(FechImplab,   new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(txFecIm,   new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jLabel2,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(Ejerlab,   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(DiarioLab,   new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(Nivellab2,   new GridBagConstraints(5, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    // Pressing Enter anywhere in the dialog fires Ok.
    this.getRootPane().setDefaultButton(bOk);
    this.setSize(485,470);
    zenter();
    // All controls live in pMov, which sits on the east side of the content pane.
    getContentPane().add(pMov, BorderLayout.EAST);
    pMov.add(Label14,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Label15,    new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(kbDiarioH,    new GridBagConstraints(1, 9, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jLabel3,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Feclab1,   new GridBagConstraints(0, 6, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pMov.add(txFecD,    new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Feclab2,   new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txFecH,   new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(DiarioLab1,   new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    this.setTitle(L.t("Impresión de Reports"));
    this.setVisible(true);
  }
  
  /**
   * Adds one leaf under top for each plain file in report/<subDirec>. Subdirectories are skipped.
   * Each leaf holds the file name and the label from obtenDesc. File.list gives no guaranteed
   * order, so the tree order can vary.
   */
  private void creaNodos(DefaultMutableTreeNode top){
    DefaultMutableTreeNode nodo=null;
    String ruta="report/";
    File path= new File(ruta+subDirec);
    String[] ficheros= path.list();
    // path.list() returns null when the report folder for subDirec does not exist; the tree then
    // shows only the root.
    if (ficheros==null) ficheros=new String[0];
    for (int i=0; i<ficheros.length; i++){
      File fich= new File(ruta+subDirec+"/"+ficheros[i]);
      if (!fich.isDirectory()){
        // For example, a file named Diario.xml shows the translated "Listado de Diario a Fecha". A
        // file with any other name shows its own file name.
        nodo=new DefaultMutableTreeNode(new BookInfo(ficheros[i], obtenDesc(ficheros[i])));
        top.add(nodo);
      }
    }
  }

  /**
   * Resets detListado through detListado5 to the default headers, then matches rep
   * case-insensitively against three known file names. DiarioResumen.xml also replaces detListado,
   * detListado2 and detListado3. detListado6 is only set on a match, so for an unknown name it
   * keeps whatever an earlier call left. Because creaNodos calls this for every file, the fields
   * hold the last file's values until getParmsSel calls it again with the chosen report.
   */
  private String obtenDesc(String rep) {
    String desc=rep;
    detListado="DATA ASSENTAMENT  COMPTE           TITULO ";
    detListado2="    DEURE                      HAVER         DOCUMENT  REGISTRE";
    detListado3=L.t("CONCEPTO");
    detListado4="--";
    detListado5=" ";
    
    if (desc.equalsIgnoreCase("Diario.xml")){
      desc=L.t("Listado de Diario a Fecha");
      detListado6=L.t("LISTADO DE DIARIO A FECHA") +" : ";
    }
    if (desc.equalsIgnoreCase("DiarioFechas.xml")){
      desc=L.t("Listado de Diario por Fechas")+" ( "+L.t("Oficial")+" ) " ;
      detListado6=L.t("LISTADO DE DIARIO POR FECHAS") ;
      
    }
    if (desc.equalsIgnoreCase("DiarioResumen.xml")){
      desc=L.t("Diarios Resumidos");
      detListado6=L.t("DIARIOS RESUMIDOS") ;
      detListado="      DEURE                COMPTE";
      detListado3="TITULO         ";
      detListado2="HAVER              ";
    }
    return desc;
  }
  
  
    /**
     * Requires a selected report. The root node carries an empty file name, so choosing the root
     * counts as no selection.
     */
    void bOk_actionPerformed(ActionEvent e) {
    String reportTEMP="";
    if (report.equalsIgnoreCase("")){
      Alert.error(L.t("No ha elegido ningún report"));
      treeView.requestFocus();
      return;
    }
    // lParms is a field, so it starts as a new list on each Ok before the entries are added.
    lParms=new ArrayList();
    getParmsSel();
    // Drops the last four characters, the extension: "Diario.xml" (10 characters) becomes
    // "Diario". A name of three characters or fewer leaves reportTEMP empty.
    if (report.length()>3)
      reportTEMP=report.substring(0, report.length()-4);
    // The dialog stays open after printing, so the user can change the settings and print again.
    new PrintDataVision(reportTEMP, lParms, subDirec);
     
  }
  
  /**
   * User object of every tree node. It pairs the report file name (bookXml) with the text that
   * toString returns, which is what DefaultTreeCellRenderer shows for the node.
   */
  private class BookInfo {
    public String bookXml;
    public String bookValor;
    
    public BookInfo(String book, String file) {
      bookXml = book;
      bookValor = file;
    }
    
    public String toString() {
      return bookValor;
    }
    public String getXML(){
      return bookXml;
    }
    
  }

  /**
   * Only hides the dialog. The fields and the selected report keep their values.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    hide();
  }

  /**
   * Builds a fresh root, leaves and JTree, limits selection to one node, and wires the listener
   * that copies the selected node's file name into report. It finishes by wrapping the tree in a
   * new scroll pane.
   */
  void gestionArbol(){
    tDatos = null;
    treeView=null;
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(new BookInfo("", L.t("Reports Disponibles")));
    creaNodos(top);
    
    tDatos= new JTree(top);
    tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(new ImageIcon("hoja.gif"));
    
    tDatos.setCellRenderer(renderer);
    tDatos.addTreeSelectionListener(new TreeSelectionListener(){
      
      public void valueChanged(TreeSelectionEvent e){
        // With single selection, the last path component is the node just chosen.
        DefaultMutableTreeNode node= (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        Object nodeInfo=node.getUserObject();
        try {
          ((BookInfo)nodeInfo).toString();
        } catch (Exception f){}
        // Every node holds a BookInfo, so this cast holds. Selecting the root sets report back to
        // "".
        report=((BookInfo)nodeInfo).getXML();
        if (node.isLeaf()){
          
        }
      }
    });
    //Create the scroll pane and add the tree to it.
    treeView = new JScrollPane(tDatos);
    //Provide a preferred size for the scroll pane.
    treeView.setPreferredSize(new Dimension(100, 150));
  }

  /**
   * Appends the report parameters to lParms. Each Entrada has a string key from "1" to "34" and a
   * string value. Keys 4 and 17, the translated column headers, are added only when the locale
   * property is not es_ES.
   */
  void getParmsSel(){
    Entrada parm=new Entrada();
    
    // An empty print date defaults to today. That date is sent later under key 31.
    if (txFecIm.getText().equalsIgnoreCase("")) txFecIm.set(new Date());
    
    // Re-runs obtenDesc for the chosen report, so the detListado fields match that report rather
    // than the last file listed in the tree.
    titListado=obtenDesc(report);
    
    
    parm= new Entrada();
    parm.setClave("1");
    parm.setValor(L.t("Usuario")+" : "+PropsTemp.get("usuario"));
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("2");
    parm.setValor(L.t("Versión")+" : "+PropsTemp.get("version")+"  -  "+PropsTemp.get("basedatos")+"  -  ");
    lParms.add(parm);

    
    parm= new Entrada();
    parm.setClave("3");
    parm.setValor(detListado6);
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("7");
    parm.setValor(L.t("TOTALES")+" : ");
    lParms.add(parm);
    if (!Props.get("locale").equalsIgnoreCase("es_ES")){
      parm= new Entrada();
      parm.setClave("4");
      parm.setValor(detListado);
      lParms.add(parm);
     
      parm= new Entrada();
      parm.setClave("17");
      parm.setValor(detListado2);
      lParms.add(parm);
    }
    
    parm= new Entrada();
    parm.setClave("5");
    // The date range is sent under keys 5 and 6 in the format L.printAAMD produces.
    parm.setValor(L.printAAMD(txFecD.get()));
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("6");
    parm.setValor(L.printAAMD(txFecH.get()));
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("8");
    // Keys 8 through 13 get fixed values on every run. The dialog has no control for them.
    parm.setValor("0");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("9");
    parm.setValor("99999999");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("10");
    parm.setValor("");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("11");
    parm.setValor("99999");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("12");
    parm.setValor("");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("13");
    parm.setValor("999999999999");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("14");
    parm.setValor(L.t("Rango Fecha")+" : ");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("15");
    parm.setValor(L.t("Rango Cuenta")+" : ");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("16");
    parm.setValor(L.t("Rango Diario")+" : ");
    lParms.add(parm);       
    
    parm= new Entrada();
    parm.setClave("18");
    parm.setValor(detListado3);
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("19");
    parm.setValor(L.t("Suma") +" "+ L.t("Diario")+" : ");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("20");
    parm.setValor(L.t("Suma")+" " + L.t("Diario")+" : ");
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("21");
    // Keys 21 and 22 carry the selected company key and the fiscal-year text as typed.
    parm.setValor(kbEmpresa.getKey());
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("22");
    parm.setValor(txeje.getText());
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("23");
    parm.setValor("T");
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("24");
    parm.setValor(" ");
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("25");
    parm.setValor("3");
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("26");
    parm.setValor(L.t("Total Página")+":");
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("27");
    // Keys 27 and 28 are taken from the journal combo keys through L.substring2 with arguments 4
    // and 3.
    parm.setValor(L.substring2(kbDiarioD.getKey(),  4, 3));
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("28");
    parm.setValor(L.substring2(kbDiarioH.getKey(),  4, 3));
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("29");
    parm.setValor(L.t("Rango Diario")+":");
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("30");
    parm.setValor("0");
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("31");
    parm.setValor(txFecIm.getText());
    lParms.add(parm);

    parm= new Entrada();
    parm.setClave("32");
    parm.setValor("01");
    lParms.add(parm);


    parm= new Entrada();
    parm.setClave("33");
    parm.setValor(detListado4);
    lParms.add(parm);
    
    parm= new Entrada();
    parm.setClave("34");
    parm.setValor(detListado5);
    lParms.add(parm);
    
  }

  //Establecer Empresa y Diario Omision
  void omiEmpresa(){
    // Loads the default company record and sets the dialog's starting values from it.
    ContableEmpresa contablempresa=new ContableEmpresa();
    contablempresa.checkOmision();
    contablempresa.id="";
    contablempresa.get();
    // This value is overwritten near the end of the method with the current year, so the field
    // ends up showing the calendar year.
    txeje.setText(contablempresa.ejercicio);
    kbEmpresa.setKey(contablempresa.empresa);
    // The journal range runs from journal 001 to the company's default journal. For example,
    // company 01 with diario 005 gives 01-001 to 01-005.
    kbDiarioD.setKey(contablempresa.empresa+"-"+"001");
    kbDiarioH.setKey(contablempresa.empresa+"-"+contablempresa.diario);
    Date fecha=new Date();
    Calendar cal=Calendar.getInstance();
    cal.setTime(fecha);
    // January 1 of the current year. Only the date fields change, so the time of day stays at the
    // present time.
    cal.set(cal.get(Calendar.YEAR), 0, 1);
    txFecD.set(cal.getTime());
    // A new Calendar set to now, so the start-of-year date above does not carry over.
    cal=Calendar.getInstance();
    // last day of the current month
    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    txFecH.set(cal.getTime());
    // The year comes from this calendar, which points at the current month, so it is the current
    // calendar year.
    txeje.setText(L.print(cal.get(Calendar.YEAR)));
    txFecIm.set(new Date());

  }

  /**
   * Each click creates a new renumbering dialog and drops the reference to any earlier one.
   */
  void bRenDiario_actionPerformed(ActionEvent e) {
    if (formContableRenDiario!=null)
      formContableRenDiario=null;
    formContableRenDiario=new FormContableRenDiario();
  } 
}
