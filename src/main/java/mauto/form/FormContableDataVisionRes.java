/*
 * Shows a modal dialog that lists the report files under report/<subDirec> in a tree and collects
 * a company, year, period and print date. On Ok it recomputes the stored ContableBalance rows for
 * the chosen report's model and passes a keyed parameter list to PrintDataVision. The constructor
 * loads defaults (omiEmpresa), then builds the UI (jbInit, gestionArbol). Ok runs getParmsSel,
 * borrarSaldos and calculoSaldos in that order, because getParmsSel sets nivel, per and eje, which
 * the other two read. calculoSaldos and its helpers saldoCuenta, saldoLinea and saldoExtra pass
 * values through shared instance fields rather than parameters or return values.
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

import mauto.bo.ContableBalance;
import mauto.bo.ContableBalanceExt;
import mauto.bo.ContableBalanceLin;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableMasas;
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

public class FormContableDataVisionRes extends BasicDialog
{
  /**
   * File name of the selected tree leaf, set by the tree listener. Selecting the root sets it back
   * to empty, and Ok then shows the "no report chosen" error.
   */
  String report =  "";
  JScrollPane treeView;
  /**
   * Parameter entries for PrintDataVision. getParmsSel replaces the list with a new one on every
   * Ok press, so entries never pile up across runs.
   */
  ArrayList  lParms =  new ArrayList();
  String titListado =  "";
  /**
   * Header texts rewritten by each obtenDesc call; detListado6 is the only one that depends on the
   * report name.
   */
  String detListado =  "";
  String detListado2 =  "";
  String detListado3 =  "";
  String detListado4=  "";
  String detListado5 =  "";
  String detListado6 =  "";
  /**
   * Filter text for the balance rows of the chosen company and model (leeqry) and for the lines of
   * one row (leeqrylin).
   */
  String leeqry =  new String();
  String leeqrylin =  new String();
  /**
   * fglinea is the target row number for saldoLinea; nivel is the model code chosen in getParmsSel
   * (1001, 1002, 2001 or 2002); per is the clamped period; after getParmsSel, eje is the year
   * before the one typed; ejex and perx are scratch values for saldoExtra.
   */
  int fglinea=0, nivel=0, per=0, eje=0, ejex=0, perx=0;
  /**
   * Type of the balance row being processed; the value "I" makes saldoExtra subtract the previous
   * period's figures.
   */
  String exi300 = new String();
  /**
   * Scratch figures that calculoSaldos resets before each line and the helpers fill. What each one
   * means depends on which helper filled it, so the same name can hold different quantities in
   * saldoCuenta and saldoExtra.
   */
  double smd=0, smh=0, sad=0, sah=0, smdh=0, sadh=0;
  /**
   * a-prefixed values are the comparison-year counterparts from saldoCuenta; the dh values are the
   * net differences used by the merge step; sinm is the opening value from saldoCuenta or the
   * stored sinid from saldoLinea.
   */
  double amd=0, amh=0, aad=0, aah=0, amdh=0, aadh=0, sinm=0;
  /**
   * Set by saldoCuenta or saldoLinea when they find data; only then does calculoSaldos merge the
   * net values into the row.
   */
  boolean mok=false;
  /**
   * Sign flag of the current line; when true, each helper negates the figures it produced.
   */
  boolean fsigno=false;
  /**
   * Account keys of the current line, read by saldoCuenta and saldoExtra.
   */
  String mayor = new String();
  String subcta = new String();
  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel10 = new JLabel();
  ButtonGroup bgIG = new ButtonGroup();
  ButtonGroup bgTipo = new ButtonGroup();
  JPanel jPanel4 = new JPanel();
  JButton bCancel = new JButton();
  JButton bOk = new JButton();
  JLabel Perlab = new JLabel();
  private JTree tDatos = new JTree();
  private JLabel FechImplab = new JLabel();
  /**
   * Subfolder under report/ whose files fill the tree; it is also passed to PrintDataVision.
   */
  String subDirec = "";
  private JLabel Perlab7 = new JLabel();
  private KomboEmpresa kbEmpresa = new KomboEmpresa();
  private JLabel Ejerlab = new JLabel();
  private TxDbl txeje = new TxDbl();
  private TxInt txper = new TxInt();
  private TxDateBox txFecIm = new TxDateBox(true);
  private ContableDiario cd = new ContableDiario();
  private JLabel Perlab1 = new JLabel();
  TxDateBox txFecD = new TxDateBox(true);
  TxDateBox txFecH = new TxDateBox(true);
  private JLabel Perlab2 = new JLabel();
  private JLabel Perlab3 = new JLabel();
  private JLabel Perlab4 = new JLabel();
  private JLabel Perlab5 = new JLabel();
  private JLabel Perlab6 = new JLabel();
  

  /**
   * Because jbInit ends with setVisible(true) on a modal dialog, this constructor does not return
   * until the dialog is hidden by Cancel.
   */
  public FormContableDataVisionRes(String subdi)
  {
	subDirec=subdi;
	// Fills the year, company, date and period fields before layout; these components already
	// exist as field initialisers.
	omiEmpresa();
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure inside jbInit is only printed, so the dialog can remain partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    pMov.setLayout(gridBagLayout1);
    jPanel2.setLayout(gridBagLayout2);
    jLabel10.setText(" ");
    // Must be set before setVisible(true) at the end of this method so that the call blocks.
    setModal(true);
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener()
      {
	  public void actionPerformed(ActionEvent e)
	  {
	      bCancel_actionPerformed(e);
	  }
      });
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener()
      {
	  public void actionPerformed(ActionEvent e)
	  {
	      bOk_actionPerformed(e);
	  }
      });
    Perlab.setText(L.t("Periodo"));
    FechImplab.setText(L.t("Fecha Impresión"));
    setVisible(false);
    // Must run before treeView is added to the panel below, because this call is where treeView is
    // created.
    gestionArbol();
    Perlab7.setText("                ");
    Ejerlab.setText(L.t("Ejercicio")+"    ");
    txeje.setMinimumSize(new Dimension(95, 21));
    txper.setMinimumSize(new Dimension(95, 21));
    Perlab1.setText("(" + L.t("Mes")+" "+ "1 a 12" + ")");
    Perlab2.setToolTipText("");
    Perlab2.setText("                                     ");
    Perlab3.setText("                            ");
    Perlab4.setText("                  ");
    Perlab5.setText("                              ");
    Perlab6.setText(L.t("Empresa"));
    // Column 1 holds the labels and column 2 the input fields. The spacer labels with blank text
    // in row 1 reserve width for the other columns.
    pMov.add(jPanel2,         new GridBagConstraints(2, 3, 4, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jLabel10,       new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    pMov.add(jPanel4,   new GridBagConstraints(0, 7, 6, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bCancel, null);
    pMov.add(treeView, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 0, 0), 0, 0));
    pMov.add(txeje,         new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(FechImplab,  new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(txFecIm,     new GridBagConstraints(2, 5, 1, 1,
             0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 0, 0, 0),
             0, 0));
    pMov.add(Perlab,    new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(Perlab7,        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(Ejerlab,         new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
               ,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    // Pressing Enter anywhere in the dialog triggers Ok.
    getRootPane().setDefaultButton(bOk);
    setSize(465, 425);
    zenter();
    this.getContentPane().add(pMov, BorderLayout.EAST);
    pMov.add(txper,       new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Perlab1,     new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    pMov.add(Perlab6,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
             ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(kbEmpresa,  new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0
               ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Perlab2,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
             ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Perlab5,   new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Perlab4,  new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(Perlab3, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(-1, 0, 1, 0), 0, 0));
    setTitle(L.t("Impresión de Reports"));
    // Blocks here because the dialog is modal; control returns when bCancel hides it.
    setVisible(true);
  }

  /**
   * Lists the files in report/<subDirec> as tree leaves. If the folder does not exist, list()
   * returns null and the tree has only its root.
   */
  private void creaNodos(DefaultMutableTreeNode top)
  {
    DefaultMutableTreeNode nodo = null;
    String ruta = "report/";
    // The path is relative to the process working directory.
    File path = new File(ruta+subDirec);
    String[] ficheros = path.list();
    if (ficheros == null) return;
    for(int i=0;i<ficheros.length;i++)
    {
      File fich=new File(ruta+subDirec+"/"+ficheros[i]);
      // subdirectories are not listed as reports
      if(!fich.isDirectory())
      {
        // The leaf keeps the bare file name for getXML and the translated description as its
        // label. Calling obtenDesc here also overwrites the detListado texts, leaving them set for
        // the last file listed.
        nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i],obtenDesc(ficheros[i])));
        top.add(nodo);
      }
    }
  }

  /**
   * Maps the four known report file names (case-insensitive) to translated titles and sets
   * detListado6 to the matching heading. Any other name is returned unchanged and gets the generic
   * heading. Each call first resets all detListado texts, so the most recent call decides their
   * contents.
   */
  private String obtenDesc(String rep)
  {
    String desc=rep;
    detListado="TITULO";
    detListado2="         REAL            ANY -1      DIFERÈNCIA";
    detListado3="   S. INICIAL                    REAL              ANY -1     DIFERÈNCIA";
    detListado4="-------------------------- "+L.t("MES")+" -----------------------------";
    detListado5="------------------- "+L.t("ACUMULADO")+" ----------------------";
    detListado6=L.t("BALANCE DE SITUACIÓN")+" : ";
    // At most one branch can match, because each replacement text ends in spaces and matches none
    // of the later file names.
    if (desc.equalsIgnoreCase("BalSituacion.xml"))
    {
      detListado6=L.t("BALANCE DE SITUACIÓN")+" "+L.t("MES")+" "+L.t("DE")+" : ";
      desc =  L.t("Balance de Situación")+"  ";
    }
    if (desc.equalsIgnoreCase("BalSituacionRes.xml"))
    {
      detListado6=L.t("BALANCE DE SITUACIÓN")+" (" + L.t("RESUMIDO") + ") " + L.t("MES")+" "+L.t("DE")+" : ";
      desc =  L.t("Balance de Situación")+" (" + L.t("Resumido") + ")  ";
    }
    if (desc.equalsIgnoreCase("ResPerdGan.xml"))
    {
      detListado6=L.t("RESULTADO DE PERDIDAS Y GANANCIAS")+" "+L.t("MES")+" "+L.t("DE")+" : ";
      desc =  L.t("Resultado de Perdidas y Ganancias")+"  ";
    }
    if (desc.equalsIgnoreCase("ResPerdGanRes.xml"))
    {
      detListado6=L.t("RESULTADO DE PERDIDAS Y GANANCIAS")+" (" + L.t("RESUMIDO") + ") " + L.t("MES")+" "+L.t("DE")+" : ";
      desc =  L.t("Resultado de Perdidas y Ganancias")+" (" + L.t("Resumido") + ")  ";
    }
    return desc;
  }

  /**
   * Runs only when a leaf is chosen. Parameters are read first so that nivel, per and eje are
   * current, then stored figures are zeroed and rebuilt, then the report is printed with the new
   * list.
   */
  void bOk_actionPerformed(ActionEvent e)
  {
    String reportTEMP = "";
    if(report.equalsIgnoreCase(""))
    {
      Alert.error(L.t("No ha elegido ningún report"));
      treeView.requestFocus();
    }
    else
    {
      getParmsSel();
      borrarSaldos();
      calculoSaldos();
      // Removes the four-character extension, e.g. "BalSituacion.xml" (16 chars) becomes
      // "BalSituacion". A name of three characters or fewer is passed as an empty string.
      if (report.length() > 3)
      {
        reportTEMP = report.substring(0,report.length()-4);
      }      	
      new PrintDataVision(reportTEMP,lParms,subDirec);
    }
  }

  

  /**
   * Hiding the modal dialog releases the setVisible call in jbInit, which lets the constructor
   * return.
   */
  void bCancel_actionPerformed(ActionEvent e)
  {
	  hide();
  }
  
  void gestionArbol()
  {
    // Clears the old references so the tree is rebuilt from the folder as it is now.
    tDatos=null;
    treeView=null;
    // The root carries an empty file name, which is what lets selecting the root clear report.
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(new BookInfo("", L.t("Reports Disponibles")));
    creaNodos(top);
    tDatos=new JTree(top);
    // Only one node can be selected, so report always names a single file.
    tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    DefaultTreeCellRenderer renderer=new DefaultTreeCellRenderer();
    // The icon file is loaded by a path relative to the working directory.
    renderer.setLeafIcon(new ImageIcon("hoja.gif"));
    tDatos.setCellRenderer(renderer);
    tDatos.addTreeSelectionListener(new TreeSelectionListener() 
    {
      public void valueChanged(TreeSelectionEvent e) 
      {
        // The last component of the event path is the node just selected.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        Object nodeInfo = node.getUserObject();
        try
        {
          ((BookInfo) nodeInfo).toString();
        }
        catch(Exception ex)
        {
        }
        // Every node in this tree holds a BookInfo, so the cast matches the objects it is built
        // from.
        report=(((BookInfo)nodeInfo)).getXML();
        node.isLeaf();
      }
    });
    treeView=new JScrollPane(tDatos);
    treeView.setPreferredSize(new Dimension(100, 150));
  }
  
  /**
   * Clamps the period to 1..12 and reads the year and period. It then turns eje into the previous
   * year used for the comparison columns. The named entries (keys "1".."34") passed to
   * PrintDataVision are appended to lParms, which starts as a new list on each Ok press.
   */
  void getParmsSel()
  {
    Entrada parm  =  new Entrada();
    lParms = new ArrayList();
    if (txFecIm.getText().equalsIgnoreCase(""))
    {
      txFecIm.set(new Date());
    }
    if (txper.get() > 12)
    {
      txper.set(12);
    }
    if (txper.get() <= 0)
    {
      txper.set(1);
    }
    if (txper.get() > 12)
    {
      txper.set(12);
    }
    if (txper.get() <= 0)
    {
      txper.set(1);
    }
    // Both values are parsed from the fields as they stand after clamping; the current values act
    // as the fallback argument.
    per = L.parse(txper.getText(), per);
    eje = L.parse(txeje.getText(), eje);
    // previous fiscal year, used for the comparison columns
    eje = eje - 1;
    // Any other file name leaves nivel as it was, which is 0 before the first run.
    if (report.equalsIgnoreCase("BalSituacion.xml"))
    {
      nivel = 1001;
    }
    else if (report.equalsIgnoreCase("BalSituacionRes.xml"))
         {
           nivel = 1002;
         }
    else if (report.equalsIgnoreCase("ResPerdGan.xml"))
         {
           nivel = 2001;
         }
    else if (report.equalsIgnoreCase("ResPerdGanRes.xml"))
         {
           nivel = 2002;
         }
    // Calls obtenDesc again for the chosen report, because building the tree left detListado6 set
    // for the last file listed.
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
    parm.setValor(L.t("TOTALES")+":");
    lParms.add(parm);
    // The column header texts (keys 4, 17, 18, 33, 34) are added only when the configured locale
    // is not es_ES.
    if (!Props.get("locale").equalsIgnoreCase("es_ES"))
    {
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
      parm  =  new Entrada();
      parm.setClave("33");
      parm.setValor(detListado4);
      lParms.add(parm);
      parm  =  new Entrada();
      parm.setClave("34");
      parm.setValor(detListado5);
      lParms.add(parm);
    }
    parm = new Entrada();
    parm.setClave("5");
    // Keys 5 and 6 hold the from and to dates that omiEmpresa sets to the first of January and the
    // last day of the current month.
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
    parm  =  new Entrada();
    parm.setClave("14");
    parm.setValor(L.t("Fecha")+" : ");
    lParms.add(parm);
    parm  =  new Entrada();
    parm.setClave("15");
    parm.setValor(L.t("Rango Cuenta")+" : ");
    lParms.add(parm);
    parm  =  new Entrada();
    parm.setClave("16");
    parm.setValor(L.t("Rango Balance")+" : ");
    lParms.add(parm);
    parm  =  new Entrada();
    parm.setClave("19");
    parm.setValor(L.t("Suma de Balance")+" : ");
    lParms.add(parm);
    parm  =  new Entrada();
    parm.setClave("20");
    parm.setValor(L.t("Total Empresa")+" : ");
    lParms.add(parm);
    parm = new Entrada();
    parm.setClave("21");
    // Key 21 is the company key, key 22 the year as typed (not the decremented eje), and key 25
    // the model code from nivel.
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
    parm.setValor(L.print(nivel));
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
    parm.setValor(L.t("Total Balance")+":");
    lParms.add(parm);
    parm = new Entrada();
    parm.setClave("30");
    parm.setValor("0");
    lParms.add(parm);
    parm = new Entrada();
    parm.setClave("31");
    // Key 31 is the print date, filled with today when left blank, and key 32 is the period after
    // clamping.
    parm.setValor(txFecIm.getText());
    lParms.add(parm);
    parm = new Entrada();
    parm.setClave("32");
    parm.setValor(txper.getText());
    lParms.add(parm);
  }
  
  /**
   * User object of each tree node. JTree's default renderer shows toString(), so the tree displays
   * bookValor, while getXML() returns the file name used as report.
   */
  private class BookInfo
  {
    public String bookXml;
    public String bookValor;

    public BookInfo(String book,String file)
    {
      bookXml=book;
      bookValor=file;
    }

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
   * Loads the default company record to set the company selection, then fills the date range from
   * the first of January to the last day of the current month, and sets the year and period fields
   * from today.
   */
  void omiEmpresa()
  {
    ContableEmpresa contablempresa = new ContableEmpresa();
    contablempresa.checkOmision();
    contablempresa.id="";
    contablempresa.get();
	txeje.setText(contablempresa.ejercicio);
    kbEmpresa.setKey(contablempresa.empresa);
    Date fecha = new Date();
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    cal.set(cal.get(Calendar.YEAR),Calendar.JANUARY,1);
    txFecD.set(cal.getTime());
    cal = Calendar.getInstance(); 
    // getActualMaximum gives the length of the current month, e.g. 28 for February in a non-leap
    // year.
    cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    txFecH.set(cal.getTime());
    // Replaces the year read from the company record with the current calendar year.
    txeje.setText(L.print(cal.get(Calendar.YEAR)));
    // Calendar.MONTH counts from 0, so in March this writes 2. In January it writes 0, which
    // getParmsSel raises to 1.
    txper.setText(L.print(cal.get(Calendar.MONTH)));
    txFecIm.set(new Date());
  }

  /**
   * Doubles every single quote so the value can sit inside a quoted literal in the filter text,
   * e.g. O'Neil becomes O''Neil; null becomes empty.
   */
  private static String literal(String value)
  {
    return value == null ? "" : value.replace("'", "''");
  }

  /**
   * Zeroes the seven stored figures of every row matching the company, model nivel and TLI 'C'. A
   * row whose figures were already all zero is not written back.
   */
  void borrarSaldos()
  {
    ArrayList lista = new ArrayList();
    leeqry =  " where EMP='" + literal(kbEmpresa.getKey()) + "' and MOT=" + nivel+ " and TLI='C' "
           +" order by AGR asc";
    ContableBalance contableBalance = new ContableBalance();
    // A null result means there is nothing to clear.
    lista = contableBalance.getList(leeqry);
    if(lista != null)
    {
      Iterator iterator=lista.iterator();
      while(iterator.hasNext())
      {
        ContableBalance o=(ContableBalance)iterator.next();
        int s = 0;
        if (o.smesa != 0)
        {
          s = 1;
          o.smesa = 0;
        }
        if (o.smest != 0)
        {
          s = 1;
          o.smest = 0;
        }
        if (o.smesd != 0)
        {
          s = 1;
          o.smesd = 0;
        }
        if (o.sanoa != 0)
        {
          s = 1;
          o.sanoa = 0;
        }
        if (o.sanot != 0)
        {
          s = 1;
          o.sanot = 0;
        }
        if (o.sanod != 0)
        {
          s = 1;
          o.sanod = 0;
        }
        if (o.sinid != 0)
        {
          s = 1;
          o.sinid = 0;
        }
        if (s == 1)
        {
          o.put();
        }
      }
    }
  }

  /**
   * For each matching row in AGR order, reads its lines in LIN order and applies them one by one.
   * Each line adds to or changes the row's figures, and the row is written back after each line
   * that changes it. Because saldoLinea reads other rows from storage, a row read later in AGR
   * order sees the values already rebuilt in this run. Rows not yet reached still hold the zeros
   * from borrarSaldos.
   */
  void calculoSaldos()
  {
    ArrayList lista = new ArrayList();
    leeqry =  " where EMP='" + literal(kbEmpresa.getKey()) + "' and MOT=" + nivel+ " and TLI='C' "
           +" order by AGR asc";
    ContableBalance contableBalance = new ContableBalance();
    lista = contableBalance.getList(leeqry);
    if(lista != null)
    {
      Iterator iterator=lista.iterator();
      while(iterator.hasNext())
      {
        ContableBalance o=(ContableBalance)iterator.next();
        ArrayList listalin = new ArrayList();
        // The line query keys on the row's own id, model and line number.
        leeqrylin = " where EMP='" + literal(o.id) + "' and MOT=" + o.modelo+ " and AGR=" + o.nlinea
            + " order by LIN asc";
        ContableBalanceLin contableBalanceLin = new ContableBalanceLin();
        listalin = contableBalanceLin.getList(leeqrylin);
        if(listalin != null)
        {
          Iterator iteratorlin=listalin.iterator();
          while(iteratorlin.hasNext())
          {
            ContableBalanceLin olin=(ContableBalanceLin)iteratorlin.next();
		   	exi300 = o.tipo;
            mayor = olin.ctMayor;
            subcta = olin.ctSubcta;
            fsigno = olin.esSigno;
            fglinea = olin.glinea;
            // Resets the scratch values because the helpers assign them only when a record is
            // found, so nothing carries over from the previous line.
            smd =0;
            smh =0;
            sad =0;
            sah =0;
            smdh =0;
            sadh =0;
            amd =0;
            amh =0;
            aad =0;
            aah =0;
            amdh =0;
            aadh =0;
            sinm =0;
            mok = false;
            // toperac picks the source: C reads account figures, L copies another balance row, V
            // applies the constant sbalvalor, and S reads the extra-figures table.
            if (olin.toperac.equalsIgnoreCase("C"))
            {
              saldoCuenta(); 
            }	
            else if (olin.toperac.equalsIgnoreCase("L"))
                 {
                   saldoLinea();
                 }
            else if (olin.toperac.equalsIgnoreCase("V"))
                 {
                   // Only the first matching condition in the chain applies. For example, with
                   // "<", smesa 50 and sbalvalor 100, only smesa becomes 0 and smest stays as it
                   // is. For "/" with sbalvalor 0, no branch matches and the figures are left
                   // alone.
                   if (olin.operac.equalsIgnoreCase("<") && o.smesa < olin.sbalvalor)
                   {
                     o.smesa = 0;
                   }
                   else if (olin.operac.equalsIgnoreCase("<") && o.smest < olin.sbalvalor)
                        {
                          o.smest = 0;
                        }
                   else if (olin.operac.equalsIgnoreCase(">") && o.smesa > olin.sbalvalor)
                        {
                          o.smesa = 0;
                        }
                   else if (olin.operac.equalsIgnoreCase(">") && o.smest > olin.sbalvalor)
                        {
                          o.smest = 0;
                        }							
                   else if (olin.operac.equalsIgnoreCase("+"))
                        {
                          o.smest = o.smest +  olin.sbalvalor; 
                          o.smesa = o.smesa +  olin.sbalvalor; 
                        }
                   else if (olin.operac.equalsIgnoreCase("-"))
                        {
                          o.smest = o.smest -  olin.sbalvalor; 
                          o.smesa = o.smesa -  olin.sbalvalor; 
                        }
                   else if (olin.operac.equalsIgnoreCase("*"))
                        {
                          o.smest = o.smest *  olin.sbalvalor; 
                          o.smesa = o.smesa *  olin.sbalvalor; 
                        }
                   else if (olin.operac.equalsIgnoreCase("/") && olin.sbalvalor != 0)
                        {
                          o.smest = o.smest /  olin.sbalvalor; 
                          o.smesa = o.smesa /  olin.sbalvalor; 
                        }
                   // The difference is recomputed after the change, e.g. smesa 140 and smest 110
                   // give smesd 30.
                   o.smesd =  L.round(o.smesa -  o.smest);
                   // The same one-branch rule applies separately to the year pair sanoa and sanot.
                   if (olin.operac.equalsIgnoreCase("<") && o.sanoa < olin.sbalvalor)
                   {
                     o.sanoa = 0;
                   }
                   else if (olin.operac.equalsIgnoreCase("<") && o.sanot < olin.sbalvalor)
                        {
                          o.sanot = 0;
                        }
                   else if (olin.operac.equalsIgnoreCase(">") && o.sanoa > olin.sbalvalor)
                        {
                          o.sanoa = 0;
                        }
                   else if (olin.operac.equalsIgnoreCase(">") && o.sanot > olin.sbalvalor)
                        {
                          o.sanot = 0;
                        }							
                   else if (olin.operac.equalsIgnoreCase("+"))
                        {
                          o.sanoa = o.sanoa +  olin.sbalvalor; 
                          o.sanot = o.sanot +  olin.sbalvalor; 
                        }
                   else if (olin.operac.equalsIgnoreCase("-"))
                        {
                          o.sanoa = o.sanoa -  olin.sbalvalor; 
                          o.sanot = o.sanot -  olin.sbalvalor; 
                        }
                   else if (olin.operac.equalsIgnoreCase("*"))
                        {
                          o.sanoa = o.sanoa *  olin.sbalvalor; 
                          o.sanot = o.sanot *  olin.sbalvalor; 
                        }
                   else if (olin.operac.equalsIgnoreCase("/") && olin.sbalvalor != 0)
                        {
                          o.sanoa = o.sanoa /  olin.sbalvalor; 
                          o.sanot = o.sanot /  olin.sbalvalor; 
                        }							
                   o.sanod =  L.round(o.sanoa -  o.sanot);
                   o.put();
                 }
            else if (olin.toperac.equalsIgnoreCase("S"))
                 {
                   // saldoExtra's results are stored as smd to smesa, sad to smest, smh to sanoa
                   // and sah to sanot, replacing the earlier values rather than adding to them.
                   saldoExtra();
                   o.smesa = L.round(smd);
                   o.smest = L.round(sad);
                   o.smesd =  L.round(o.smesa -  o.smest);
                   o.sanoa = L.round(smh);
                   o.sanot = L.round(sah);
                   o.sanod =  L.round(o.sanoa -  o.sanot);
                   o.put();
                 }
            // Only C and L lines can set mok, so V and S lines never reach this merge. For "+",
            // smesa 100 with smdh 40 gives 140, smest 80 with amdh 30 gives 110, and smesd becomes
            // 30. The year pair and sinid change the same way.
            if ((mok && olin.toperac.equalsIgnoreCase("C")) || (mok && olin.toperac.equalsIgnoreCase("L")))
            {
              if (olin.operac.equalsIgnoreCase("+"))
              {
                o.smesa = o.smesa +  smdh;
                o.smest = o.smest +  amdh;
                o.smesd = o.smesa -  o.smest;
                o.sanoa = o.sanoa +  sadh;
                o.sanot = o.sanot +  aadh;
                o.sanod = o.sanoa -  o.sanot;
                o.sinid = o.sinid +  sinm; 
              }
              if (olin.operac.equalsIgnoreCase("-"))
              {
                o.smesa = o.smesa -  smdh;
                o.smest = o.smest -  amdh;
                o.smesd = o.smesa -  o.smest;
                o.sanoa = o.sanoa -  sadh;
                o.sanot = o.sanot -  aadh;
                o.sanod = o.sanoa -  o.sanot;
                o.sinid = o.sinid -  sinm; 
              }
              if (olin.operac.equalsIgnoreCase("*"))
              {
                o.smesa = o.smesa *  smdh;
                o.smest = o.smest *  amdh;
                o.smesd = o.smesa -  o.smest;
                o.sanoa = o.sanoa *  sadh;
                o.sanot = o.sanot *  aadh;
                o.sanod = o.sanoa -  o.sanot;
                o.sinid = o.sinid *  sinm; 
              }
              if (olin.operac.equalsIgnoreCase("/"))
              {
                o.smesa = o.smesa /  smdh;
                o.smest = o.smest /  amdh;
                o.smesd = o.smesa -  o.smest;
                o.sanoa = o.sanoa /  sadh;
                o.sanot = o.sanot /  aadh;
                o.sanod = o.sanoa -  o.sanot;
                o.sinid = o.sinid /  sinm; 
              }
              // The row is written once per merged line, so the next line starts from the stored
              // result.
              o.put();
            }							
          }
        }
      }
    }
  }
   
  /**
   * Reads the account's figures for the typed year, then for year eje, which is the prior year
   * after getParmsSel. For period per it takes that month's d and h values and the sum of months 1
   * to per. Example: with per 3, smd is d03 and sad is d01+d02+d03. The net values are rounded
   * differences, negated when fsigno is set. If a year's record is missing, its figures stay at
   * the zeros set by calculoSaldos.
   */
  void saldoCuenta()
  {
    ContableMasas masa = new ContableMasas();
    // Clears the object so that no key or figure from a previous read stays in it.
    masa.clear();
    masa.id = kbEmpresa.getKey();
    masa.ejercicio = txeje.getText();
    masa.ctMayor = mayor;
    masa.ctSubcta = subcta;
    masa.get();
    if(masa.isOk())
    {	
      // The opening value is taken only from the typed year's record.
      sinm = masa.saldoini;
      if (per == 1)
      {
        smd = masa.d01;
        smh = masa.h01;
        sad = masa.d01;
        sah = masa.h01;                
      }
      else if (per == 2)
           {
             smd = masa.d02;
             smh = masa.h02;
             sad = masa.d01 + masa.d02;
             sah = masa.h01 + masa.h02;                
           }
      else if (per == 3)
           {
             smd = masa.d03;
             smh = masa.h03;
             sad = masa.d01 + masa.d02 + masa.d03;
             sah = masa.h01 + masa.h02 + masa.h03;                
           }
      else if (per == 4)
           {
             smd = masa.d04;
             smh = masa.h04;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04;                
           }
      else if (per == 5)
           {
             smd = masa.d05;
             smh = masa.h05;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05;                
           }
      else if (per == 6)
           {
             smd = masa.d06;
             smh = masa.h06;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06;                
          }
      else if (per == 7)
           {
             smd = masa.d07;
             smh = masa.h07;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07;                
          }
      else if (per == 8)
           {
             smd = masa.d08;
             smh = masa.h08;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08;
          }
      else if (per == 9)
           {
             smd = masa.d09;
             smh = masa.h09;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 + masa.d09;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 + masa.h09;
          }
      else if (per == 10)
           {
             smd = masa.d10;
             smh = masa.h10;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 
                 + masa.d09 + masa.d10;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 
                 + masa.h09 + masa.h10;
          }
      else if (per == 11)
           {
             smd = masa.d11;
             smh = masa.h11;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 
                 + masa.d09 + masa.d10 + masa.d11;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 
                 + masa.h09 + masa.h10 + masa.h11;
          }
      else if (per == 12)
           {
             smd = masa.d12;
             smh = masa.h12;
             sad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 
                 + masa.d09 + masa.d10 + masa.d11 + masa.d12;
             sah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 
                 + masa.h09 + masa.h10 + masa.h11 + masa.h12;
           }
       // mok is set whenever the record exists, even if all its figures are zero.
       mok = true;
       // Example: smd 500 and smh 320 give smdh 180, or -180 when fsigno is set.
       smdh = L.round(smd -  smh);
       sadh = L.round(sad -  sah);
       if (fsigno)
       {
         smdh = smdh * -1;
         sadh = sadh * -1;
       }
    }
    // Reuses the same object with the same keys except the year, which becomes eje.
    masa.clear();
    masa.id = kbEmpresa.getKey();
    masa.ejercicio = L.print(eje);
    masa.ctMayor = mayor;
    masa.ctSubcta = subcta;
    masa.get();
    if(masa.isOk())
    {
      if (per == 1)
      {
        amd = masa.d01;
        amh = masa.h01;
        aad = masa.d01;
        aah = masa.h01;
      }
      else if (per == 2)
           {
             amd = masa.d02;
             amh = masa.h02;
             aad = masa.d01 + masa.d02;
             aah = masa.h01 + masa.h02;
           }
      else if (per == 3)
           {
             amd = masa.d03;
             amh = masa.h03;
             aad = masa.d01 + masa.d02 + masa.d03;
             aah = masa.h01 + masa.h02 + masa.h03;
           }
      else if (per == 4)
           {
             amd = masa.d04;
             amh = masa.h04;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04;
           }
      else if (per == 5)
           {
             amd = masa.d05;
             amh = masa.h05;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05;
           }
      else if (per == 6)
           {
             amd = masa.d06;
             amh = masa.h06;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06;
          }
      else if (per == 7)
           {
             amd = masa.d07;
             amh = masa.h07;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07;
          }
      else if (per == 8)
           {
             amd = masa.d08;
             amh = masa.h08;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08;
          }
      else if (per == 9)
           {
             amd = masa.d09;
             amh = masa.h09;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 + masa.d09;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 + masa.h09;
          }
      else if (per == 10)
           {
             amd = masa.d10;
             amh = masa.h10;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 
                 + masa.d09 + masa.d10;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 
                 + masa.h09 + masa.h10;
          }
      else if (per == 11)
           {
             amd = masa.d11;
             amh = masa.h11;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 
                 + masa.d09 + masa.d10 + masa.d11;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 
                 + masa.h09 + masa.h10 + masa.h11;
          }
      else if (per == 12)
           {
             amd = masa.d12;
             amh = masa.h12;
             aad = masa.d01 + masa.d02 + masa.d03 + masa.d04 
                 + masa.d05 + masa.d06 + masa.d07 + masa.d08 
                 + masa.d09 + masa.d10 + masa.d11 + masa.d12;
             aah = masa.h01 + masa.h02 + masa.h03 + masa.h04 
                 + masa.h05 + masa.h06 + masa.h07 + masa.h08 
                 + masa.h09 + masa.h10 + masa.h11 + masa.h12;
          }
      // Finding only the comparison-year record is enough to set mok, and the merge then uses
      // zeros for the typed year's values.
      mok = true;
      amdh = L.round(amd -  amh);
      aadh = L.round(aad -  aah);
      if (fsigno)
      {
        amdh = amdh * -1;
        aadh = aadh * -1;
      }
    }
  } 
  
  /**
   * Copies the stored figures of row fglinea for the company and model nivel into the net values
   * used by the merge. Since this is a stored read, it sees whatever that row holds at this point
   * in calculoSaldos.
   */
  void saldoLinea()
  {
    ContableBalance balance = new ContableBalance();
    balance.clear();
    balance.id = kbEmpresa.getKey();
    balance.modelo = nivel;
    balance.nlinea = fglinea;
    balance.get();
    if(balance.isOk())
    {
      smdh = balance.smesa;
      amdh = balance.smest;
      sadh = balance.sanoa;
      aadh = balance.sanot;
      sinm = balance.sinid;
      // An all-zero row leaves mok false, so the line is skipped by the merge rather than adding,
      // multiplying or dividing by zeros.
      if (smdh != 0 || amdh != 0 || sadh != 0 || aadh != 0 || sinm != 0)
      {
        // Unlike saldoCuenta, this also negates the opening value sinm.
        if (fsigno)
        {
          smdh = smdh * -1;
          amdh = amdh * -1;
          sadh = sadh * -1;
          aadh = aadh * -1;
          sinm = sinm * -1;
        }
        mok = true;
      }
    }
  }	

  /**
   * Reads the two amounts from the extra-figures record for the typed year and period, and for
   * year eje with the same period. For rows of type "I" each amount becomes the previous period's
   * value minus the current one. Results land in smd and smh (typed year) and in sad and sah (year
   * eje); fsigno negates all four. When a read finds no record, the values from the step before
   * are kept.
   */
  void saldoExtra()
  {
    ContableBalanceExt balancext = new ContableBalanceExt();
    balancext.clear();
    balancext.id = kbEmpresa.getKey();
    balancext.ejercicio = txeje.getText();
    balancext.periodo = txper.getText();
    balancext.ctMayor = mayor;
    balancext.ctSubcta = subcta;
    balancext.get();
    if(balancext.isOk())
    {	
      smd = balancext.sbeximporte;
      smh = balancext.saeximporte;
    }
    if (exi300.equalsIgnoreCase("I"))
    {
      // Takes the year as typed; in January the previous period is period 12 of year eje, the year
      // before.
      ejex = L.parse(txeje.getText(), ejex);
      perx = per - 1;
      if (perx == 0)
      {
        ejex = eje;
        perx = 12;                
      }
      // The keys for company and accounts are kept from the first read; only the year and period
      // change.
      balancext.ejercicio = L.print(ejex);
      balancext.periodo = L.print(perx);
      balancext.get();
      if (balancext.isOk())
      {
        // Example: current amount 400 and previous-period amount 1000 give 600.
        smd = balancext.sbeximporte - smd;
        smh = balancext.saeximporte - smh;
      }
    }
    // The second pair is read for year eje and the same period.
    balancext.ejercicio = L.print(eje);
    balancext.periodo = txper.getText();
    balancext.get();
    if(balancext.isOk())
    {
      sad = balancext.sbeximporte;
      sah = balancext.saeximporte;
    }
    if (exi300.equalsIgnoreCase("I"))
    {
      // When per is 1, the previous period is period 12 of the year before eje.
      ejex = eje;
      perx = per - 1;
      if (perx == 0)
      {
        ejex = eje-1;
        perx = 12;                
      }
      balancext.ejercicio = L.print(ejex);
      balancext.periodo = L.print(perx);
      balancext.get();
      if (balancext.isOk())
      {
        sad = balancext.sbeximporte - sad;
        sah = balancext.saeximporte - sah;
      }
    }
    if (fsigno)
    {
      smd = smd * -1;
      smh = smh * -1;
      sad = sad * -1;
      sah = sah * -1;
    }
  }
  
 
}
