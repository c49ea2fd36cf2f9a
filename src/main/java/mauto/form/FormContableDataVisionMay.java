/*
 * Shows a modal dialog for choosing a report file from report/ plus the sub directory, together
 * with a company, a date range, a print date and an account range, and then starts the report. The
 * constructor fills default values, builds the layout and shows the dialog, and the tree's
 * selection listener keeps the chosen file name in report. On Ok, SaldoInicial first computes
 * opening balances and writes them into the matching ContableMasas rows. It also sets ejeri and
 * ejerc and may move the start date back to the first of its month. getParmsSel then reads those
 * fields into a keyed parameter list, which goes to PrintDataVision with the report name minus its
 * extension.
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

import mauto.bo.ContableEmpresa;
import mauto.bo.ContableMasas;
import mauto.bo.ContablePlan;
import mauto.bo.Entrada;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCuenta;
import mauto.ui.KomboEmpresa;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;

public class FormContableDataVisionMay extends BasicDialog{

   /**
    * File name of the selected tree node; it is "" until a leaf is chosen and again whenever the
    * root is selected, since the root's BookInfo carries "" as its file.
    */
   String report = "";

   JScrollPane treeView;
   
   /**
    * Entrada key/value pairs for the report; it is rebuilt from empty on every Ok before
    * getParmsSel fills it.
    */
   ArrayList lParms = new ArrayList();

  String titListado = "";
  /**
   * Header texts that obtenDesc sets and getParmsSel sends. Only LibroMayor.xml sets detListado,
   * detListado2, detListado3 and detListado6, so any other report name leaves them as the last
   * call set them.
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
  private JTree tDatos = new JTree();
  private JLabel DiarioLab = new JLabel();
  private JLabel FechImplab = new JLabel();
  /**
   * Sub directory under report/ that is listed in the tree and also passed on to PrintDataVision.
   */
  String subDirec = "";
  private JLabel jLabel2 = new JLabel();
  private KomboEmpresa kbEmpresa = new KomboEmpresa();
  private TxDateBox txFecIm = new TxDateBox(true);
  private JLabel Nivellab2 = new JLabel();
  private JLabel Label14 = new JLabel();
  private JLabel Label15 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel Feclab1 = new JLabel();
  private TxDateBox txFecD = new TxDateBox(true);
  private JLabel Feclab2 = new JLabel();
  private TxDateBox txFecH = new TxDateBox(true);
  private JLabel DiarioLab1 = new JLabel();
  private EntryCuenta entryCuentaD = new EntryCuenta(new ContablePlan());
  private EntryCuenta entryCuentaH = new EntryCuenta(new ContablePlan());
  
  /**
   * Scratch text for SaldoInicial: tmp holds the select prefix and then sql holds the full query.
   */
  String sql = new String();
  String tmp = new String();
  /**
   * ejerc is the year of the end date and ejeri the year of the start date, both as text.
   * SaldoInicial sets them, and getParmsSel sends ejerc as key 22, so SaldoInicial must run first.
   */
  String ejerc = new String();
  String ejeri = new String();

  private JLabel Ejerlab1 = new JLabel();
  
  
/**
 * Defaults are set before jbInit because jbInit ends by showing the modal dialog, so the
 * constructor does not return until the dialog is hidden.
 */
public FormContableDataVisionMay(String subdi){

	this.subDirec=subdi;
	omiEmpresa();
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {

    pMov.setLayout(gridBagLayout1);
    jPanel2.setLayout(gridBagLayout2);
    // Being modal, the setVisible(true) at the end of this method blocks until Cancel hides the
    // dialog.
    setModal(true);
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  FormContableDataVisionMay.this.bCancel_actionPerformed(e);
      }
    });
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  FormContableDataVisionMay.this.bOk_actionPerformed(e);
      }
    });
    
    DiarioLab.setText(L.t("Cuenta")+" "+L.t("Desde"));
    FechImplab.setText(L.t("Fecha Impresión"));
    setVisible(false);
    // gestionArbol creates treeView, so it must run before treeView is added to pMov further down;
    // adding it while it is null would fail.
    gestionArbol();
    jLabel2.setText(L.t("Empresa"));
    Nivellab2.setText("       ");
    Label14.setText("                ");
    Label15.setToolTipText("");
    Label15.setText("                                                 ");
    jLabel3.setText("                ");
    Feclab1.setText(L.t("Fecha"));
    Feclab2.setText("  "+L.t("a")+"  ");
    DiarioLab1.setText(L.t("Cuenta")+" "+L.t("Hasta"));
    Ejerlab1.setText("                         ");
     // Grid rows from the top are: row 0 tree, row 1 blank spacer labels, row 2 company, row 3
     // jPanel2, row 4 print date, row 5 date range, rows 6 and 7 account from/to, row 10 buttons.
     pMov.add(jPanel2,      new GridBagConstraints(1, 3, 4, 1, 0.1, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jPanel4,    new GridBagConstraints(0, 10, 5, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
    jPanel4.add(bOk, null);
      jPanel4.add(bCancel, null);
      pMov.add(treeView,    new GridBagConstraints(0, 0, 4, 1, 0.1, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 0,0), 0, 0));
      pMov.add(kbEmpresa,    new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, -1, 0, 1), 0, 0));
      pMov.add(FechImplab,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pMov.add(txFecIm,    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(jLabel2,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pMov.add(DiarioLab,       new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pMov.add(Nivellab2, new GridBagConstraints(5, 7, 1, 3, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
          // Enter in any field triggers Ok.
          getRootPane().setDefaultButton(bOk);
          this.setSize(465, 475);
          zenter();
      this.getContentPane().add(pMov, BorderLayout.EAST);
      pMov.add(Label14, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(Label15, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(jLabel3, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(Feclab1,      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pMov.add(txFecD,          new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(Feclab2, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(txFecH,           new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(DiarioLab1,      new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pMov.add(entryCuentaD,             new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pMov.add(entryCuentaH,             new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
 pMov.add(Ejerlab1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 48, 0));


   this.setTitle(L.t("Impresión de Reports"));
    // Shown last so that the layout, size and title are all in place before the modal wait begins.
    setVisible(true);
  }

  /**
   * Lists the files of report/ plus the sub directory as leaves of the tree; if that directory is
   * missing, list returns null and the tree has only its root.
   */
  private void creaNodos(DefaultMutableTreeNode top)
  {
    DefaultMutableTreeNode nodo = null;
    String ruta = "report/";

     // The path is relative to the working directory, e.g. subdirectory "cont" gives report/cont.
     File path = new File(ruta + subDirec);
     String[] ficheros = path.list();
     // A missing or unreadable directory leaves only the root node, so no report can be chosen.
     if (ficheros == null) return;

    for (int i=0; i<ficheros.length; i++)
    {
      File fich = new File(ruta+subDirec+"/"+ficheros[i]);
      // Subdirectories are not listed as reports
      if (!fich.isDirectory())
      {
        nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i], obtenDesc(ficheros[i])));
        top.add(nodo);
      }
    }
  }

  /**
   * Returns the tree label for a report file name and sets the shared header fields as a side
   * effect; creaNodos calls it once per file and getParmsSel calls it again for the chosen file.
   */
  private String obtenDesc(String rep)
  {
 String desc = rep;
  // These two are reset on every call, whatever the name.
  detListado4 = "--";
  detListado5 = " ";

  // Only this name, matched without regard to case, gets a translated label. Any other file is
  // shown by its own file name.
  if(desc.equalsIgnoreCase("LibroMayor.xml"))     {
    desc = L.t("Listado Libro de Mayor");
  detListado6 = L.t("LIBRO DE MAYOR");
  detListado = "   DATA    NÙMERO  LÌNEA    DIA   DOCUMENT           CONTRAPARTIDA";
  detListado3 = L.t("CONCEPTO");
  detListado2 = "DATA VALOR               DEURE                HAVER                 SALDO";
  }

    return desc;
  }

/**
 * Runs the report for the selected file, or warns and moves focus to the tree when none is chosen.
 */
void bOk_actionPerformed(ActionEvent e) {

 String reportTEMP="";

   if (report.equalsIgnoreCase("")) {
     Alert.error(L.t("No ha elegido ningún report"));
     treeView.requestFocus();
   } else {
	   // Must come before getParmsSel. It sets ejerc, which is sent as key 22, and may move txFecD
	   // to the first of its month, which changes the dates sent as key 5.
	   SaldoInicial();
	   // lParms starts as a new list on each Ok, so each run sends one set of parameters.
	   lParms = new ArrayList();
	   getParmsSel();
	   // Strips the last four characters, e.g. "LibroMayor.xml" becomes "LibroMayor". A name of
	   // three characters or fewer passes "" on instead.
	   if (report.length() > 3) {
		   reportTEMP =  report.substring(0, report.length() - 4 );
	   }
	   new mauto.ui.PrintDataVision(reportTEMP,lParms,subDirec);
   }
 }


/**
 * Hiding the dialog ends the modal wait in jbInit, so the constructor returns.
 */
void bCancel_actionPerformed(ActionEvent e) {
    hide(); 
 }

  /**
   * Rebuilds the tree and its scroll pane from the files on disk, with one root labeled as the
   * list of available reports.
   */
  void gestionArbol()
  {
    tDatos = null;
    treeView = null;
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(
                                 new BookInfo("",L.t("Reports Disponibles")));

    creaNodos(top);
    tDatos = new JTree(top);
    // Only one report can be chosen at a time, so report always refers to a single file.
    tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    renderer.setLeafIcon(new ImageIcon("hoja.gif"));
    tDatos.setCellRenderer(renderer);

    // On each selection the node's BookInfo gives its file name to report. Every node is built
    // with a BookInfo, so the cast at the assignment holds.
    tDatos.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        Object nodeInfo = node.getUserObject();
        try
        {
          ((BookInfo)nodeInfo).toString();
        }
        catch (Exception cce)
        {
        }
        report = ((BookInfo)nodeInfo).getXML();
        node.isLeaf();
      }
    });

    treeView = new JScrollPane(tDatos);
    // Fixed height of 150 keeps the tree from pushing the date and account fields off the 465 by
    // 475 dialog.
    treeView.setPreferredSize(new Dimension(100,150));
  }

  /**
   * Appends one Entrada per report parameter to lParms, keyed by number as text.
   */
  void getParmsSel() {

    Entrada parm = new Entrada();
    // An empty print date is filled with today before key 31 reads its text.
    if (txFecIm.getText().equalsIgnoreCase("")) {txFecIm.set(new Date());}

    // Calling obtenDesc again sets the header fields for the chosen file, whatever file creaNodos
    // listed last.
    titListado = obtenDesc(report);

      parm = new Entrada();
      parm.setClave("1");
      parm.setValor(L.t("Usuario")+" : "+PropsTemp.get("usuario"));
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("2");
      parm.setValor(L.t("Versión")+" : "+PropsTemp.get("version")+"  -  "+PropsTemp.get("basedatos")+"  -  ");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("3");
      parm.setValor(detListado6);
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("7");
      parm.setValor(L.t("TOTALES")+" : ");
      lParms.add(parm);
      // Keys 4 and 17 carry the fixed column header lines, and they are left out entirely when the
      // locale property is es_ES.
      if (!(Props.get("locale").equalsIgnoreCase("es_ES"))) {
       parm = new Entrada();
      parm.setClave("4");
      parm.setValor(detListado);
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("17");
      parm.setValor(detListado2);
      lParms.add(parm);
      }
      // Start and end dates are formatted by L.printAAMD. The start date is the one that
      // SaldoInicial may already have moved to day one.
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
      parm.setValor("0");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("9");
      parm.setValor("99999999");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("10");
      // Keys 10 to 13 carry the trimmed major and sub account parts of the from and to accounts.
      parm.setValor(entryCuentaD.getTextMay().trim());
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("11");
      parm.setValor(entryCuentaH.getTextMay().trim());
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("12");
      parm.setValor(entryCuentaD.getTextSub().trim());
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("13");
      parm.setValor(entryCuentaH.getTextSub().trim());
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("14");
      parm.setValor(L.t("Fecha")+" : ");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("15");
      parm.setValor(L.t("Cuenta")+" : ");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("16");
      parm.setValor(L.t("Cuenta")+" : ");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("18");
      parm.setValor(detListado3);;
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("19");
      parm.setValor(L.t("Saldo")+" "+L.t("Inicial")+" : ");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("20");
      parm.setValor(L.t("Suma")+" "+L.t("Cuenta")+" : ");
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("21");
      // Company key currently selected in the combo.
      parm.setValor(kbEmpresa.getKey());
      lParms.add(parm);
      parm = new Entrada();
      parm.setClave("22");
      parm.setValor(ejerc);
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
      parm.setValor("3");
      lParms.add(parm);

      parm = new Entrada();
      parm.setClave("26");
      parm.setValor(L.t("Total Página")+":");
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
      parm.setValor(L.t("Rango Cuenta")+":");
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
      parm.setValor("01");
      lParms.add(parm);
      
      parm = new Entrada();
      parm.setClave("33");
      parm.setValor(detListado4);
      lParms.add(parm);
    
      parm = new Entrada();
      parm.setClave("34");
      parm.setValor(detListado5);
      lParms.add(parm);

 }

  /**
   * Tree node payload: bookXml is the file name that report takes, and bookValor is the label.
   */
  private class BookInfo
  {
    public String bookXml;
    public String bookValor;

    public BookInfo(String book, String file)
    {
      bookXml = book;
      bookValor = file;
    }

    /**
     * DefaultMutableTreeNode shows its user object's toString, so this return value is what the
     * tree displays.
     */
    public String toString()
    {
      return bookValor;
    }

    public String getXML()
    {
      return bookXml;
    }
  }
  
  /**
   * Sets the defaults. The company comes from the ContableEmpresa record read with an empty id
   * after checkOmision. The account range runs from blank to all nines, the dates run from 1
   * January of the current year to today, and the print date is today.
   */
  void omiEmpresa(){
	  
	  ContableEmpresa contablempresa = new ContableEmpresa();
	  
	  contablempresa.checkOmision();
	  contablempresa.id = "";
	  contablempresa.get();
	  
	  kbEmpresa.setKey(contablempresa.empresa);
	  // Each EntryCuenta gets its major and sub parts set and then valueChanged is called on it.
	  entryCuentaD.setTextMay(" ");
	  entryCuentaD.setTextSub(" ");
	  entryCuentaD.valueChanged();
	  entryCuentaH.setTextMay("99999");
	  entryCuentaH.setTextSub("999999999999");
	  entryCuentaH.valueChanged(); 
	  Date fecha = new Date();
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(fecha);
	  // Month 0 is January in Calendar, so this gives 1 January of the current year.
	  cal.set(cal.get(Calendar.YEAR),0,1);
	  txFecD.set(cal.getTime());
     
	  cal = Calendar.getInstance();
	  txFecH.set(cal.getTime());
	  txFecIm.set(new Date());
  }
  
  /**
   * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'B becomes
   * O''B; null returns null.
   */
  private static String literal(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  // Accumulates the balance of the months before the start date and stores it as the opening balance
  void SaldoInicial(){

	  // Both are cleared because they are fields that the previous Ok left filled.
	  sql = "";
	  tmp = "";

	  boolean and = false;

	  String mayord = "";
	  String mayorh = "";
	  String cuentad = "";
	  String cuentah = "";
	  String peri = "";
	  
	  double saldo = 0;
	  String cuentaAnt = "";
	  
	  int per = 0;
	  
	  String perdia = "";
	  int perdim = 0;

	  Calendar cal = Calendar.getInstance();
	  cal = Calendar.getInstance();
	  cal.setTime(txFecD.get());
	  // Calendar months count from 0, so after the increment below per holds the start month as 1
	  // to 12, e.g. March gives 3.
	  tmp = L.print(cal.get(Calendar.MONTH));
	  per = L.parse(tmp, per);
          per++;
          ejeri = L.print(cal.get(Calendar.YEAR));
	  perdia = L.print(cal.get(Calendar.DAY_OF_MONTH));
	  perdim = L.parse(perdia, perdim);
          // A start day after the first moves the start date back to day one of that month, e.g.
          // 15 March becomes 1 March. The balance below only covers whole months before it.
          if (perdim>1) {
              cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),1);
              txFecD.set(cal.getTime());
          }
	  cal.setTime(txFecH.get());
	  ejerc = L.print(cal.get(Calendar.YEAR));

	  mayord = L.parse(entryCuentaD.getTextMay().trim(), mayord);
	  mayorh = L.parse(entryCuentaH.getTextMay().trim(), mayorh);

	  cuentad = L.parse(entryCuentaD.getTextSub().trim(), cuentad);
	  cuentah = L.parse(entryCuentaH.getTextSub().trim(), cuentah);
          ArrayList lasMasas = new ArrayList();
          ContableMasas contablemasas= new ContableMasas();

	  tmp = "select "+
	  contablemasas.sqlFields()+		
	  " from "+
	  contablemasas.sqlTable()+
	  " where ";

	  // The filter takes the selected company, years from start to end year, the major and sub
	  // account ranges, and CIP='S'. The and flags are always true, so every clause is joined with
	  // " and ".
	  sql += "EMP='"+literal(kbEmpresa.getKey())+"'";
	  and = true;
          if (and) sql += " and ";

      and = true;
      sql += "(EJE  between '"+ejeri+"'"+" and "+
	 "'"+ejerc+"'"+")";
       if (and) sql += " and ";
     and = true;
     sql += "(MAY  between '"+literal(mayord)+"'"+" and "+
                 "'"+literal(mayorh)+"'"+")";
     if (and) sql += " and ";

    and = true;
    sql += "(SCT  between '"+literal(cuentad)+"'"+" and "+
                 "'"+literal(cuentah)+"'"+")";
    if (and) sql += " and ";

    and = true;
    sql += " CIP='S'";

    // Ordering by account and then year puts each account's rows together, with the start-year row
    // before the end-year row. The loop relies on this to reset and carry saldo.
    sql = tmp + sql + " order by EMP, MAY, SCT, EJE";
           lasMasas=contablemasas.getListSQL(sql);
    // A null result skips all updates; nothing is written.
    if (lasMasas != null){
      Iterator i = lasMasas.iterator(); 
      while(i.hasNext()){
       ContableMasas lin = (ContableMasas)i.next();
       // Account keys are joined as major/sub, e.g. 430/0001, and the running balance restarts at
       // 0 for each new account.
       if (!(lin.ctMayor+"/"+lin.ctSubcta).equals(cuentaAnt)) {
         saldo = 0;
         cuentaAnt = lin.ctMayor+"/"+lin.ctSubcta;
       }
       // Only the start-year row adds to the balance. Rows of years strictly between start and end
       // year match neither branch and are ignored.
       if (lin.ejercicio.equalsIgnoreCase(ejeri)) {
        // Adds the opening balance and each month's debit minus credit for the months before the
        // start month. For per 3 (March) that is saldoini + (d01−h01) + (d02−h02). For per 1
        // nothing is added, so the balance is 0.
        if (per >= 2) {
         saldo += lin.saldoini;
         saldo += lin.d01 - lin.h01;
        }
         if (per >= 3) saldo += lin.d02 - lin.h02;
         if (per >= 4) saldo += lin.d03 - lin.h03;
         if (per >= 5) saldo += lin.d04 - lin.h04;
         if (per >= 6) saldo += lin.d05 - lin.h05;
         if (per >= 7) saldo += lin.d06 - lin.h06;
         if (per >= 8) saldo += lin.d07 - lin.h07;
         if (per >= 9) saldo += lin.d08 - lin.h08;
         if (per>=10) saldo += lin.d09 - lin.h09;
         if (per>=11) saldo += lin.d10 - lin.h10;
         if (per>=12) saldo += lin.d11 - lin.h11;
       }
       // The rounded total is written to the end-year row as salinmay. If the account has no
       // start-year row, 0 is written.
       if (lin.ejercicio.equalsIgnoreCase(ejerc)) {
         lin.salinmay = L.round(saldo);
         lin.put();
         // Same-year range: this row was also the start-year row, so the balance is reset and the
         // account is done.
         if (ejerc.equalsIgnoreCase(ejeri)) saldo=0;
         else {
         // For a range spanning two years the same total is also stored on the start-year row of
         // the same account, looked up by id, year and account keys; saldo is reset here only if
         // that row exists, and is always reset when the next account begins.
         contablemasas.clear();
         contablemasas.id = lin.id;
         contablemasas.ejercicio = ejeri;
         contablemasas.ctMayor = lin.ctMayor;
         contablemasas.ctSubcta = lin.ctSubcta;
         contablemasas.get();
         if (contablemasas.isOk()){
         contablemasas.salinmay = L.round(saldo);
         contablemasas.put();
         saldo=0;
         }
         }
       }
        }
      }
   }
}
