/*
 * Edits the print layout settings and the fixed footer texts used on printed documents, inside a
 * modal dialog with four tabs. doEdit() checks the user level and calls display() to copy values
 * from PropsPrint keys and from Observaciones records of type DOK into the fields. It then blocks
 * on show(). The Ok buttons on every tab go to bOk_actionPerformed, which runs assign() to
 * validate the layout fields and copy them into PropsPrint, persists them with PropsPrint.store(),
 * and rewrites the footer records in 250-character chunks. Cancel reloads PropsPrint, so values
 * that Comprobar or the defaults button set in memory are dropped.
 */
package mauto.form;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.KomboPageSize;
import mauto.ui.Print;
import mauto.ui.PropsPrint;
import mauto.ui.TxArea;
import mauto.ui.TxDbl;
import mauto.ui.TxFile;
import mauto.ui.TxText;

/**
 * Each editor field corresponds to a PropsPrint key or an observation key that display() reads and
 * the Ok handler writes back. The obs record and PropsPrint are the state these methods share.
 */
public class FormPrintFormat extends BasicDialog
{
   /**
    * Result of doEdit(). It is reset to false each time the dialog opens and returned once show()
    * comes back.
    */
   boolean editOk;
   Omision omi =Omision.getDefaultInstance();
   /**
    * Used only by the Comprobar button, after assign() has placed the edited values in PropsPrint.
    */
   Print printTester = new Print();
   /**
    * A single record object is reused for every observation read, write and delete. Each step sets
    * key, and txt for writes, before calling get, put or del, so the order of assignments in
    * display() and the Ok handler matters.
    */
   Observaciones obs = new Observaciones();
   JPanel jPanel1 = new JPanel();
   /**
    * Path of the main header image, stored under plogo. assign() rejects an empty value.
    */
   TxFile txImg = new TxFile();
   /**
    * Receipt image path, stored under plogoR. No emptiness check applies to it.
    */
   TxFile txImgR = new TxFile();
   /**
    * assign() checks this field for emptiness. display() fills it from the same plogo key as
    * txImg.
    */
   TxFile txImgA5= new TxFile();
   /**
    * Named page size. Its action listener fills and locks txPX and txPY for known sizes.
    */
   KomboPageSize kbPageSize = new KomboPageSize();
   /**
    * Page width and height in points, stored as pagesizeX and pagesizeY. assign() requires both to
    * be at least 10 and uses them to bound the margins.
    */
   TxDbl txPX = new TxDbl();
   TxDbl txPY= new TxDbl();
   /**
    * Margins in points. Top plus bottom may not exceed the page height, and left plus right may
    * not exceed the width, as checked in assign().
    */
   TxDbl txMTop= new TxDbl();
   TxDbl txMBottom= new TxDbl();
   TxDbl txMLeft= new TxDbl();
   TxDbl txMRight= new TxDbl();
   /**
    * Vertical and horizontal position of the window area in points, saved under windowY and
    * windowX without range checks.
    */
   TxDbl txWY= new TxDbl();
   TxDbl txWX= new TxDbl();
   /**
    * Vertical start of the detail lines in points, saved as detailY. txTot below is the start of
    * the totals, saved as totalY.
    */
   TxDbl txDet= new TxDbl();
   TxDbl txTot= new TxDbl();
   /**
    * Holds the four pages Formato, Observaciones, Resguardo depósito and Recibo, added in that
    * order in jbInit().
    */
   JTabbedPane tabs = new JTabbedPane();
   JPanel pAdjust = new JPanel();
   /**
    * Logo placement options, grouped in ikonTypeGroup so only one is selected at a time. assign()
    * maps them to left, right, top or none under the logo key.
    */
   JRadioButton opLogoLeft= new JRadioButton();
   JRadioButton opLogoRight= new JRadioButton();
   JRadioButton opLogoNone= new JRadioButton();
   JRadioButton opLogoTop= new JRadioButton();
   /**
    * Footer texts for Albaranes (OA), Facturas (OF), Contados (OC), Ordenes (OO) and Presupuestos
    * (OP). Each is saved as up to four 250-character observation records, which covers up to 1000
    * characters.
    */
   TxArea txOA= new TxArea(false,1000,7,140);;
   TxArea txOF= new TxArea(false,1000,7,140);;
   TxArea txOC= new TxArea(false,1000,7,140);;
   TxArea txOO= new TxArea(false,1000,7,140);;
   TxArea txOP= new TxArea(false,1000,7,140);;
   /**
    * Single-record text saved whole under key REG. It sits below the Registro Mercantil label on
    * the observations tab.
    */
   TxText txReg=new TxText(false,500);
   private TitledBorder titledBorderOO;
   private TitledBorder titledBorderOA;
   private TitledBorder titledBorderOC;
   private TitledBorder titledBorderOF;
   private TitledBorder titledBorderOP;
   /**
    * Deposit receipt regulation text, saved in 250-character slices under keys RGT01 to RGT08,
    * which covers up to 2000 characters.
    */
   TxArea txDep= new TxArea(false,2000);
   private TitledBorder titledBorderI;
   /**
    * Working buffer for the regulation text. display() rebuilds it from the RGT records, and the
    * Ok handler copies txDep into it before slicing.
    */
   String tmpReg="";

   JButton bOk  =  new JButton();
   JButton bCancel = new JButton();
   JLabel jLabel2 = new JLabel();
   JLabel jLabel10 = new JLabel();
   JLabel jLabel4 = new JLabel();
   JPanel jPanel2 = new JPanel();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   ButtonGroup pMode = new ButtonGroup();
   JButton bTest = new JButton();
   JLabel jLabel3 = new JLabel();
   JPanel jPanel3 = new JPanel();
   JLabel jLabel5 = new JLabel();
   /**
    * Receives the four logo radio buttons near the end of jbInit().
    */
   ButtonGroup ikonTypeGroup = new ButtonGroup();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JLabel jLabel1 = new JLabel();
   JLabel jLabel6 = new JLabel();
   JLabel jLabel7 = new JLabel();
   JLabel jLabel8 = new JLabel();
   JLabel jLabel9 = new JLabel();
   JLabel jLabel11 = new JLabel();
   JLabel jLabel12 = new JLabel();
   JPanel jPanel5 = new JPanel();
   JLabel jLabel13 = new JLabel();
   JLabel jLabel14 = new JLabel();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   JLabel jLabel15 = new JLabel();
   JLabel jLabel16 = new JLabel();
   JLabel jLabel17 = new JLabel();
   JPanel jPanel4 = new JPanel();
   GridBagLayout gridBagLayout4 = new GridBagLayout();
   JLabel jLabel18 = new JLabel();
   JLabel jLabel19 = new JLabel();
   JLabel jLabel20 = new JLabel();
   JPanel jPanel6 = new JPanel();
   GridBagLayout gridBagLayout5 = new GridBagLayout();
   JLabel jLabel21 = new JLabel();
   JLabel jLabel22 = new JLabel();
   JPanel jPanel7 = new JPanel();
   GridBagLayout gridBagLayout6 = new GridBagLayout();
   JLabel jLabel23 = new JLabel();
   JPanel jPanel8 = new JPanel();
   JLabel jLabel24 = new JLabel();
   JLabel jLabel25 = new JLabel();
   GridBagLayout gridBagLayout7 = new GridBagLayout();
   JPanel pObs = new JPanel();
   GridBagLayout gridBagLayout8 = new GridBagLayout();
   /**
    * Groups the receipt orientation buttons rdVertical and rdApaisada.
    */
   private ButtonGroup bgTipo=new ButtonGroup();
   /**
    * Saved as ptitle, "1" or "0". chTal and chTfa are saved the same way as ptital and ptitfa.
    */
   JCheckBox chTX = new JCheckBox();
   JButton bDefault = new JButton();
   JLabel jLabel31 = new JLabel();
   JPanel pRecibo = new JPanel();
   GridBagLayout gridBagLayout9 = new GridBagLayout();
   JLabel jLabel32 = new JLabel();
   JLabel jLabel33 = new JLabel();
   private JPanel pReglamento = new JPanel();
   private JScrollPane scrollPaneI1 = new JScrollPane(txDep,20,31);
   /**
    * Extra Ok buttons for the observations, regulation and receipt tabs. Each calls the same
    * handler as bOk, so saving from any tab saves the contents of every tab.
    */
   private JButton bOk1 = new JButton();
   private JButton bOk2 = new JButton();
   private JButton bOk3 = new JButton();
   private Border border1;
   private TitledBorder titledBorder1;
   private Border border2;
   private TitledBorder titledBorder2;
   private Border border3;
   private TitledBorder titledBorder3;
   private Border border4;
   private TitledBorder titledBorder4;
   private Border border5;
   private TitledBorder titledBorder5;
   private JLabel jLabel26 = new JLabel();
   private JLabel txImpresion = new JLabel();
   /**
    * Receipt orientation, stored under reciboP as a for landscape and v for portrait.
    */
   private JRadioButton rdApaisada = new JRadioButton();
   private JRadioButton rdVertical = new JRadioButton();
   private JLabel jLabel27 = new JLabel();
   private JLabel jLabel28 = new JLabel();
   JLabel jLabel29 = new JLabel();
   JCheckBox chTal = new JCheckBox();
   JCheckBox chTfa = new JCheckBox();

   
   
   /**
    * An exception from jbInit() is printed and swallowed, so construction never fails but may
    * leave the dialog partly laid out.
    */
   public FormPrintFormat() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Creates the borders and text areas, sets label texts, wires the listeners, then places every
   * component with GridBagConstraints on the four tab panels. The button groups are filled near
   * the end.
   */
  private void jbInit() throws Exception {
    // Each titled border labels one footer text area by document type. The pairing is made further
    // down, where the scroll panes get their borders.
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    titledBorder1 = new TitledBorder(border1,L.t("Albaranes"));
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    titledBorder2 = new TitledBorder(border2,L.t("Facturas"));
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    titledBorder3 = new TitledBorder(border3,L.t("Contados"));
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    titledBorder4 = new TitledBorder(border4,L.t("Ordenes de reparación")+" ( "+ L.t("Texto Simplificado")+"  ) ");
    border5 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    titledBorder5 = new TitledBorder(border5,L.t("Presupuestos"));

    // The five footer areas get identical settings: seven rows, line wrapping, and minimum and
    // maximum heights both at 170.
    txOO.setRows(7);
    txOO.setMaximumSize(new Dimension(760,170));
    txOO.setMinimumSize(new Dimension(12,170));
    txOO.setLineWrap(true);
    JScrollPane scrollPaneOO = new JScrollPane(txOO,20,31);
    
    txOF.setRows(7);
    txOF.setMaximumSize(new Dimension(760,170));
    txOF.setMinimumSize(new Dimension(12,170));
    txOF.setLineWrap(true);
    JScrollPane scrollPaneOF = new JScrollPane(txOF,20,31);
    
    txOP.setRows(7);
    txOP.setMaximumSize(new Dimension(760,170));
    txOP.setMinimumSize(new Dimension(12,170));
    txOP.setLineWrap(true);
    JScrollPane scrollPaneOP = new JScrollPane(txOP,20,31);

    txOA.setRows(7);
    txOA.setMaximumSize(new Dimension(760,170));
    txOA.setMinimumSize(new Dimension(12,170));
    txOA.setLineWrap(true);
    JScrollPane scrollPaneOA = new JScrollPane(txOA,20,31);

    txOC.setRows(7);
    txOC.setMaximumSize(new Dimension(760,170));
    txOC.setMinimumSize(new Dimension(12,170));
    txOC.setLineWrap(true);
    JScrollPane scrollPaneOC= new JScrollPane(txOC,20,31);


    // Title border for the deposit regulation area on the Resguardo depósito tab.
    titledBorderI = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
      new Color(165, 163, 151)), L.t("Reglamento resguardo depósito"));  
    
    // The regulation area is set to 60 columns by 25 rows. Its scroll pane below always shows the
    // vertical bar.
    txDep.setColumns(60);
    txDep.setRows(25);
    txDep.setMaximumSize(new Dimension(560,170));
    txDep.setMinimumSize(new Dimension(12,170));
    txDep.setLineWrap(true);   
    txDep.setTabSize(20);
    JScrollPane scrollPaneI = new JScrollPane(txDep,20,31);
    // Overrides the vertical policy given in the constructor, so the bar stays visible even when
    // the text fits.
    scrollPaneI.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPaneI.setBorder(titledBorderI);
    // The small preferred size leaves the real size to the BOTH fill and the weights of its cell
    // in pReglamento.
    scrollPaneI.setPreferredSize(new Dimension(100, 50));
    
    
    pReglamento.setLayout(gridBagLayout1);
    pObs.setLayout(gridBagLayout8);
    chTX.setEnabled(true);
    chTX.setContentAreaFilled(true);
    chTX.setText("O.R");
    jLabel12.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel10.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel5.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel17.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel20.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel22.setFont(new java.awt.Font("Dialog", 3, 12));
    opLogoLeft.setFont(new java.awt.Font("Dialog", 0, 10));
    opLogoRight.setFont(new java.awt.Font("Dialog", 0, 10));
    opLogoTop.setFont(new java.awt.Font("Dialog", 0, 10));
    opLogoNone.setFont(new java.awt.Font("Dialog", 0, 10));
    bDefault.setActionCommand(L.t("Valores por defecto"));
    bDefault.setText(L.t("Valores por defecto"));
    bDefault.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDefault_actionPerformed(e);
      }
    });
    jLabel31.setFont(new java.awt.Font("Dialog", 1, 10));
    // Hint for the fields measured in points. An A4 width of 595 points is about 21 cm (595 /
    // 28.35).
    jLabel31.setText(L.t("( 1 pulgada = 72 puntos, 1 cm = 28.35 puntos aprox. )"));
    pRecibo.setLayout(gridBagLayout9);
    jLabel32.setText(L.t("Imagen recibo"));
    jLabel33.setText(" ");
    this.setTitle(L.t("Personalizar impresos ..."));
    pAdjust.setLayout(new GridBagLayout());
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    jLabel2.setText(" ");
    jLabel10.setText(L.t("Membrete"));
    jLabel4.setText(" ");
    jPanel2.setLayout(gridBagLayout1);
    bTest.setText(L.t("Comprobar"));
    bTest.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bTest_actionPerformed(e);
      }
    });
    jLabel3.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("print.gif")));
    jLabel5.setText(L.t("Tamaño"));
    opLogoLeft.setText(L.t("Izquierda"));
    opLogoRight.setText(L.t("Derecha"));
    opLogoNone.setText(L.t("Ninguno"));
    opLogoTop.setText(L.t("Superior"));
    jPanel3.setLayout(gridBagLayout2);
    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel1.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("lLeft.gif")));
    jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel6.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("lRigth.gif")));
    jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel7.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("lTop.gif")));
    jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel8.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("lNone.gif")));
    jLabel9.setText(L.t("Imagen"));
    jLabel11.setText(L.t("Texto empresa"));
    jLabel12.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("pBlack.gif")));
    jLabel12.setIconTextGap(10);
    jLabel12.setText(L.t("Margen (en puntos)"));
    jLabel13.setText(L.t("Superior"));
    jLabel14.setText(L.t("Inferior"));
    jPanel5.setLayout(gridBagLayout3);
    jLabel15.setText(L.t("Izquierdo"));
    jLabel16.setText(L.t("Derecho"));
    jLabel17.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("pRed.gif")));
    jLabel17.setIconTextGap(10);
    jLabel17.setText(L.t("Posicion de la ventanilla (en puntos)"));
    jPanel4.setLayout(gridBagLayout4);
    jLabel18.setText(L.t("Vertical"));
    jLabel19.setText(L.t("Horizontal"));
    jLabel20.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("pGreen.gif")));
    jLabel20.setIconTextGap(10);
    jLabel20.setText(L.t("Posición inicio del detalle (en puntos)"));
    jPanel6.setLayout(gridBagLayout5);
    jLabel21.setText(L.t("Vertical"));
    jLabel22.setIcon(new ImageIcon(mauto.form.FormPrintFormat.class.getResource("pBlue.gif")));
    jLabel22.setIconTextGap(10);
    jLabel22.setText(L.t("Posición inicio de totales (en puntos)"));
    jPanel7.setLayout(gridBagLayout6);
    jLabel23.setText(L.t("Vertical"));
    jLabel24.setText(L.t("Horizontal"));
    jLabel25.setText(L.t("Vertical"));
    jPanel8.setLayout(gridBagLayout7);
    // Choosing a page size refills and locks, or unlocks, the width and height fields.
    kbPageSize.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kbPageSize_actionPerformed(e);
      }
    });
    // bOk1, bOk2 and bOk3 share bOk's handler, so validation and saving behave the same from every
    // tab.
    bOk1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bOk1.setText(L.t("Ok"));
    bOk2.setText(L.t("Ok"));
    bOk2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bOk3.setText(L.t("Ok"));
    bOk3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    // Pairs each footer scroll pane with its document-type title. OO gets the Ordenes title.
    scrollPaneOA.setBorder(this.titledBorder1);
    scrollPaneOF.setBorder(this.titledBorder2);
    scrollPaneOC.setBorder(this.titledBorder3);
    scrollPaneOP.setBorder(this.titledBorder5);
    scrollPaneOO.setBorder(this.titledBorder4);
    
    scrollPaneOO.setPreferredSize(new Dimension(100, 50));
    jLabel26.setText(L.t("Registro Mercantil"));
    txImpresion.setText(L.t("Impresión"));
    rdApaisada.setText(L.t("Apaisada"));
    rdApaisada.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdApaisada_actionPerformed(e);
      }
    });
    // Portrait is the initial choice. display() resets it on every opening and switches to
    // landscape only when reciboP is a.
    rdVertical.setSelected(true);
    rdVertical.setText(L.t("Vertical"));
    rdVertical.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdVertical_actionPerformed(e);
      }
    });
    jLabel27.setText(L.t("Imagen")+ " "+ L.t("A5"));
    jLabel28.setFont(new java.awt.Font("Dialog", 2, 10));
    jLabel28.setText("("+L.t("La Imagen A5 no debe exceder de 100x75 píxeles")+")");
    jLabel29.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel29.setText("Orientación");
    chTal.setText(L.t("Albarán"));
    chTfa.setText("Factura");
    jPanel1.add(bOk, null);
    jPanel1.add(bTest, null);
    jPanel1.add(bDefault, null);
    jPanel1.add(bCancel, null);
    // pAdjust grid: column 0 holds the printer icon spanning 20 rows, columns 2 to 7 hold labels
    // and editors in rows 0 to 19, and row 20 holds the button bar across 8 columns.
    pAdjust.add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
    pAdjust.add(jLabel4, new GridBagConstraints(0, 6, 3, 2, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pAdjust.add(jLabel3, new GridBagConstraints(0, 0, 1, 20, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    pAdjust.add(jLabel10, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    pAdjust.add(jPanel3, new GridBagConstraints(3, 7, 4, 2, 0.1, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pAdjust.add(jPanel1, new GridBagConstraints(0, 20, 8, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 10), 0, 0));
    // jPanel3 puts each logo option in row 1 under its picture in row 0, column by column: left,
    // right, top, none.
    jPanel3.add(opLogoLeft, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(opLogoRight, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(opLogoTop, new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(opLogoNone, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel7, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel8, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pAdjust.add(jLabel5, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    // Row 0 holds the size combo. Row 1 (jPanel8) holds the width and height fields that the combo
    // locks or enables.
    pAdjust.add(kbPageSize, new GridBagConstraints(3, 0, 5, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    pAdjust.add(jPanel2, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // jPanel5 is a 2 by 2 grid: top and bottom margins on row 0, left and right margins on row 1.
    pAdjust.add(jPanel5, new GridBagConstraints(2, 12, 6, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel5.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    jPanel5.add(txMTop, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel5.add(jLabel14, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    jPanel5.add(txMBottom, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel5.add(jLabel15, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    jPanel5.add(txMLeft, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel5.add(jLabel16, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    jPanel5.add(txMRight, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pAdjust.add(jLabel12, new GridBagConstraints(2, 11, 6, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    pAdjust.add(jLabel17, new GridBagConstraints(2, 13, 6, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    pAdjust.add(jPanel4, new GridBagConstraints(2, 14, 6, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel4.add(jLabel18, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 12), 0, 0));
    jPanel4.add(txWY, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel4.add(jLabel19, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    jPanel4.add(txWX, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pAdjust.add(jLabel20, new GridBagConstraints(2, 15, 6, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    pAdjust.add(jPanel6, new GridBagConstraints(2, 16, 6, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel6.add(jLabel21, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 12), 0, 0));
    // The right inset of 180 narrows the single detail field. The totals field below uses the same
    // inset.
    jPanel6.add(txDet, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 180), 0, 0));
    pAdjust.add(jLabel22, new GridBagConstraints(2, 17, 5, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    pAdjust.add(jPanel7, new GridBagConstraints(2, 18, 6, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    jPanel7.add(jLabel23, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 12), 0, 0));
    jPanel7.add(txTot, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 180), 0, 0));
    pAdjust.add(jPanel8, new GridBagConstraints(2, 1, 6, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel8.add(jLabel24, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    jPanel8.add(txPX, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    jPanel8.add(jLabel25, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
    jPanel8.add(txPY, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    pAdjust.add(jLabel9, new GridBagConstraints(2, 3, 1, 2, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pAdjust.add(txImg, new GridBagConstraints(3, 3, 4, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pAdjust.add(jLabel31, new GridBagConstraints(2, 19, 5, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    pAdjust.add(jLabel29, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    pAdjust.add(jLabel11, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 13), 0, 0));
    // chTX, chTal and chTfa sit beside the Texto empresa label on row 10, one per document type.
    pAdjust.add(chTX, new GridBagConstraints(4, 10, 1, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pAdjust.add(chTal, new GridBagConstraints(5, 10, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pAdjust.add(chTfa, new GridBagConstraints(6, 10, 1, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    // pObs rows are Albaranes 0, Facturas 1, the Registro Mercantil label 2 with its field on row
    // 3, Contados 4, Ordenes 5, Presupuestos 7 and the Ok button 8. Only the first pane uses fill
    // NONE with 700 pixels of horizontal padding.
    pObs.add(scrollPaneOA, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 700, 40));
    pObs.add(scrollPaneOF, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 40));
    pObs.add(scrollPaneOC, new GridBagConstraints(0, 4, 2, 1, 0.1, 0.1
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 40));
    pObs.add(scrollPaneOO, new GridBagConstraints(0, 5, 2, 1, 0.1, 0.1
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 40));
    pObs.add(scrollPaneOP, new GridBagConstraints(0, 7, 2, 1, 0.1, 0.1
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 40));
    pObs.add(txReg, new GridBagConstraints(0, 3, 2, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pObs.add(bOk2, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 70, 0));
    pObs.add(jLabel26, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    
    pRecibo.add(jLabel32, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
    pRecibo.add(txImgR, new GridBagConstraints(1, 0, 2, 1, 0.2, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 10), 0, 0));
    pRecibo.add(jLabel33, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The 400-pixel top inset pushes this Ok button well below the image and orientation rows.
    pRecibo.add(bOk3, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(400, 0, 0, 0), 70, 0));
    
    pRecibo.add(txImpresion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // Tab order here is the order the user sees: Formato, Observaciones, Resguardo depósito,
    // Recibo.
    tabs.add(pAdjust,L.t("Formato"));
    tabs.add(pObs,L.t("Observaciones a pie de documento"));
    tabs.add(pReglamento,L.t("Resguardo depósito"));
    tabs.add(pRecibo,L.t("Recibo"));
    // The regulation scroll pane is the only cell on this tab with weights and fill BOTH, so it
    // takes all spare space above its Ok button.
    pReglamento.add(scrollPaneI, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 1, 1));
    pReglamento.add(bOk1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 70, 0));
    this.setSize(new Dimension(660, 557));
    zenter();
    // Makes the four logo options mutually exclusive. bgTipo does the same for the two orientation
    // buttons.
    ikonTypeGroup.add(opLogoLeft);
    ikonTypeGroup.add(opLogoRight);
    ikonTypeGroup.add(opLogoTop);
    ikonTypeGroup.add(opLogoNone); 
    bgTipo.add(rdVertical);
    bgTipo.add(rdApaisada);
    this.getContentPane().add(tabs, BorderLayout.CENTER);
    // Orientation row of pRecibo: the Impresión label in column 0, portrait in column 1 and
    // landscape in column 2.
    pRecibo.add(rdApaisada, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pRecibo.add(rdVertical, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getRootPane().setDefaultButton(bOk);
    
  }
  /**
   * Returns false at once, without showing anything, when App.userLevel(2) is false. Otherwise the
   * fields are refreshed from storage before each opening. The dialog is made modal before show(),
   * so the call blocks until Ok or Cancel hides it, and the value returned is editOk as it stands
   * at that point.
   */
  public boolean doEdit() {
    if (!App.userLevel(2))
      return false;
    display();
    editOk = false;
    getRootPane().setDefaultButton(bOk);
    setModal(true);
    show();
    return editOk;
  }
  /**
   * Copies stored settings into every field. Layout values come from PropsPrint keys as raw text,
   * and footer texts are rebuilt by joining observation chunks. The defaults button also calls
   * this method, so it replaces any unsaved edits in the text areas with what is stored.
   */
  void display() {
    // Checkboxes are on only when the stored value is 1, which matches what assign() writes.
    chTX.setSelected(PropsPrint.get("ptitle").equalsIgnoreCase("1"));
    chTfa.setSelected(PropsPrint.get("ptitfa").equalsIgnoreCase("1"));
    chTal.setSelected(PropsPrint.get("ptital").equalsIgnoreCase("1"));
    txImg.set(PropsPrint.get("plogo"));
    txImgR.set(PropsPrint.get("plogoR"));
    txImgA5.set(PropsPrint.get("plogo"));
    rdVertical.setSelected(true);
    rdApaisada.setSelected(false);
    // Any reciboP other than a, including a missing value, leaves portrait selected.
    if(PropsPrint.get("reciboP")!=null && PropsPrint.get("reciboP").equals("a")){
      rdVertical.setSelected(false);
      rdApaisada.setSelected(true);
    }    
    kbPageSize.setKey(PropsPrint.get("pagesize"));
    txPX.setText(PropsPrint.get("pagesizeX"));
    txPY.setText(PropsPrint.get("pagesizeY"));
    txMTop.setText(PropsPrint.get("margintop"));
    txMBottom.setText(PropsPrint.get("marginbottom"));
    txMLeft.setText(PropsPrint.get("marginleft"));
    txMRight.setText(PropsPrint.get("marginright"));
    txWX.setText(PropsPrint.get("windowX"));
    txWY.setText(PropsPrint.get("windowY"));
    txDet.setText(PropsPrint.get("detailY"));
    txTot.setText(PropsPrint.get("totalY"));
    // A missing logo key counts as none. Values are compared case-insensitively, and a value other
    // than left, right, top or none selects no button.
    String tmp = PropsPrint.get("logo");
    if(tmp==null) {
      tmp = "none";
    }
    if(tmp.equalsIgnoreCase("left")) {
      opLogoLeft.setSelected(true);
    }
    if(tmp.equalsIgnoreCase("right")) {
      opLogoRight.setSelected(true);
    }
    if(tmp.equalsIgnoreCase("top")) {
      opLogoTop.setSelected(true);
    }
    if(tmp.equalsIgnoreCase("none")) {
      opLogoNone.setSelected(true);
    }
    // All observation records here share type DOK; only the key changes from step to step.
    obs.type="DOK";
    obs.key="ALB";
    // The first chunk is copied without checking the result of get(). Keys ALB2 to ALB4 are
    // appended only when get() reports a record. Example: ALB with 250 characters and ALB2 with
    // 100 give a 350-character text, and an absent ALB3 or ALB4 adds nothing.
    obs.get();
    txOA.set(obs.txt);
    for(int i=2;i<=4;i++){
      obs.key="ALB"+i;
      if(obs.get()){
        txOA.set(txOA.get()+obs.txt);
      }
    }
    // Same join for Contados, then Facturas, Ordenes (key OR) and Presupuestos below, each using
    // its base key plus suffixes 2 to 4.
    obs.key="CON";
    obs.get();
    txOC.set(obs.txt);
    for(int i=2;i<=4;i++){
      obs.key="CON"+i;
      if(obs.get()){
        txOC.set(txOC.get()+obs.txt);
      }
    }
    obs.key="FAC";
    obs.get();
    txOF.set(obs.txt);
    for(int i=2;i<=4;i++){
      obs.key="FAC"+i;
      if(obs.get()){
        txOF.set(txOF.get()+obs.txt);
      }
    }
    obs.key="OR";
    obs.get();
    txOO.set(obs.txt);
    for(int i=2;i<=4;i++){
      obs.key="OR"+i;
      if(obs.get()){
        txOO.set(txOO.get()+obs.txt);
      }
    }

    obs.key="PRE";
    obs.get();
    txOP.set(obs.txt);
    for(int i=2;i<=4;i++){
      obs.key="PRE"+i;
      if(obs.get()){
        txOP.set(txOP.get()+obs.txt);
      }
    }
    

    // REG is a single record, loaded whole.
    obs.key="REG";
    obs.get();
    txReg.set(obs.txt);
    // Reset because tmpReg is a field and display() can run more than once per dialog, for example
    // after the defaults button. Without the reset, the regulation text would be appended twice.
    tmpReg="";
    
    // RGT01 to RGT08 are appended in order, each only when isOk() holds after its get(),
    // rebuilding the regulation text from its slices.
    obs.key="RGT01";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;
    
    obs.key="RGT02";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;
    
    obs.key="RGT03";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;
    
    obs.key="RGT04";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;

    obs.key="RGT05";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;

    
    obs.key="RGT06";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;

    obs.key="RGT07";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;


    obs.key="RGT08";
    obs.get();
    if (obs.isOk()) tmpReg+=obs.txt;

    txDep.set(tmpReg);
  }
    
  /**
   * Saves only when assign() accepts the fields. On rejection assign() has already shown an error
   * and the dialog stays open. The order is: layout settings persisted with PropsPrint.store(),
   * then the footer records, then the regulation slices, and last the dialog is hidden.
   */
  void bOk_actionPerformed(ActionEvent e) {
    if (assign()) {
      PropsPrint.store();
      obs.type="DOK";
      // Each observation is stored in chunks of 250 characters under numbered keys (the first
      // under the key itself), which display() and the printers join again
      obs.key="ALB";
      // The base key holds characters 0 to 249 and is always written, even when the text is empty.
      obs.txt=L.substring2(txOA.get(),0,250);
      obs.put();
      // Chunk keys ALB2 to ALB4 start at offsets 250, 500 and 750. A chunk is written when the
      // text length reaches its offset. Otherwise any existing record is deleted, so a shortened
      // text leaves no tail chunk that display() would append. Example: a 600-character text
      // writes ALB (0), ALB2 (250) and ALB3 (500) and deletes ALB4.
      for(int i=1;i<4;i++){
        obs.key="ALB"+(i+1);
        if(txOA.get().length()>=(250*i)){
          obs.txt=L.substring2(txOA.get(),250*i,250);
          obs.put();
        }else{
          if(obs.get())obs.del();
        }
      }
      // Same scheme for Contados, then Facturas, Ordenes (key OR) and Presupuestos.
      obs.key="CON";
      obs.txt=L.substring2(txOC.get(),0,250);
      obs.put();
      for(int i=1;i<4;i++){
        obs.key="CON"+(i+1);
        if(txOC.get().length()>=(250*i)){
          obs.txt=L.substring2(txOC.get(),250*i,250);
          obs.put();
        }else{
          if(obs.get())obs.del();
        }
      }
      obs.key="FAC";
      obs.txt=L.substring2(txOF.get(),0,250);
      obs.put();
      for(int i=1;i<4;i++){
        obs.key="FAC"+(i+1);
        if(txOF.get().length()>=(250*i)){
          obs.txt=L.substring2(txOF.get(),250*i,250);
          obs.put();
        }else{
          if(obs.get())obs.del();
        }
      }
      obs.key="OR";
      obs.txt=L.substring2(txOO.get(),0,250);
      obs.put();
      for(int i=1;i<4;i++){
        obs.key="OR"+(i+1);
        if(txOO.get().length()>=(250*i)){
          obs.txt=L.substring2(txOO.get(),250*i,250);
          obs.put();
        }else{
          if(obs.get())obs.del();
        }
      }
      obs.key="PRE";
      obs.txt=L.substring2(txOP.get(),0,250);
      obs.put();
      for(int i=1;i<4;i++){
        obs.key="PRE"+(i+1);
        if(txOP.get().length()>=(250*i)){
          obs.txt=L.substring2(txOP.get(),250*i,250);
          obs.put();
        }else{
          if(obs.get())obs.del();
        }
      }

      // REG is written whole, without slicing.
      obs.key="REG";
      obs.txt=txReg.get();
      obs.put();
      
      // All eight RGT records are removed first. The writes below then start from nothing, and a
      // shorter text leaves no old slices behind for display() to pick up.
      obs.key="RGT01";
      obs.get();
      if (obs.isOk()) obs.del();

      obs.key="RGT02";
      obs.get();
      if (obs.isOk()) obs.del();
      
      obs.key="RGT03";
      obs.get();
      if (obs.isOk()) obs.del();
      
      obs.key="RGT04";
      obs.get();
      if (obs.isOk()) obs.del();

      obs.key="RGT05";
      obs.get();
      if (obs.isOk()) obs.del();

      obs.key="RGT06";
      obs.get();
      if (obs.isOk()) obs.del();

      obs.key="RGT07";
      obs.get();
      if (obs.isOk()) obs.del();

      obs.key="RGT08";
      obs.get();
      if (obs.isOk()) obs.del();
      
      tmpReg=txDep.get();
      String tmpRegA="";

      // Slices start at offsets 0, 250 and so on up to 1750, and each is written only when it is
      // not blank. tmpRegA is cleared after every write, so when the next length check fails, the
      // following test sees an empty string and skips that key. Example: a 600-character text
      // without surrounding spaces yields RGT01, RGT02 and RGT03; the check at 750 fails, and
      // RGT04 to RGT08 stay absent.
      tmpRegA=L.substring2(tmpReg,0,250);
      if (tmpRegA.trim().length()!=0) {
        obs.key="RGT01";
        obs.txt=tmpRegA;
        obs.put();
        tmpRegA="";
      }
      // The offset checks use the trimmed length of the whole text, so leading and trailing spaces
      // do not count towards reaching the next slice.
      if (tmpReg.trim().length()>=250) 
          tmpRegA=L.substring2(tmpReg,250,250);
      if (tmpRegA.trim().length()!=0) {
        obs.key="RGT02";
        obs.txt=tmpRegA;
        obs.put();
        tmpRegA="";
      }
      if (tmpReg.trim().length()>=500) 
        tmpRegA=L.substring2(tmpReg,500,250);
    if (tmpRegA.trim().length()!=0) {
        obs.key="RGT03";
        obs.txt=tmpRegA;
        obs.put();
        tmpRegA="";
      }
    if (tmpReg.trim().length()>=750) 
        tmpRegA=L.substring2(tmpReg,750,250);
    if (tmpRegA.trim().length()!=0) {
        obs.key="RGT04";
        obs.txt=tmpRegA;
        obs.put();
        tmpRegA="";
      }
    if (tmpReg.trim().length()>=1000) 
        tmpRegA=L.substring2(tmpReg,1000,250);
    if (tmpRegA.trim().length()!=0) {
        obs.key="RGT05";
        obs.txt=tmpRegA;
        obs.put();
        tmpRegA="";
      }
    if (tmpReg.trim().length()>=1250) 
        tmpRegA=L.substring2(tmpReg,1250,250);
    if (tmpRegA.trim().length()!=0) {
            obs.key="RGT06";
            obs.txt=tmpRegA;
            obs.put();
            tmpRegA="";
          }
    if (tmpReg.trim().length()>=1500) 
        tmpRegA=L.substring2(tmpReg,1500,250);
    if (tmpRegA.trim().length()!=0) {
            obs.key="RGT07";
            obs.txt=tmpRegA;
            obs.put();
            tmpRegA="";
          }
    if (tmpReg.trim().length()>=1750) 
        tmpRegA=L.substring2(tmpReg,1750,250);
    if (tmpRegA.trim().length()!=0) {
            obs.key="RGT08";
            obs.txt=tmpRegA;
            obs.put();
            tmpRegA="";
          }    
      
      // Hidden only after all records are written, which lets show() in doEdit() return.
      this.hide();
    }
  }
  /**
   * Validates the layout fields, then copies them into PropsPrint in memory; nothing is persisted
   * here. Every check runs before the first set(), so a rejected form leaves PropsPrint unchanged.
   * Returns false after showing an error.
   */
  boolean assign() {
    // Each page side must be at least 10 points.
    if (txPX.get() < 10 || txPY.get() < 10) {
      Alert.error(L.t("Tamaño de página erróneo"));
      return false;
    }
    // Margins are bounded by the page. With a height of 842, top 5 plus bottom 5 gives 10 and
    // passes, while 500 plus 400 gives 900 and is rejected. The comparison is strict, so margins
    // that add up to exactly the page size still pass.
    if ((txMTop.get() + txMBottom.get()) > txPY.get()) {
      Alert.error(L.t("Los márgenes superan el tamaño de página"));
      return false;
    }
    if ((txMLeft.get() + txMRight.get()) > txPX.get()) {
      Alert.error(L.t("Los márgenes superan el tamaño de página"));
      return false;
    }
    // Focus moves to the empty field so it can be filled at once.
    if (txImg.get().length()==0) {
      Alert.error(L.t("Se requiere imagen")+". "+L.t("Si no desea trabajar con imagen indique ninguno"));
      txImg.requestFocus();
      return false;
    }
    if (txImgA5.get().length()==0) {
      Alert.error(L.t("Se requiere imagen")+" "+L.t("A5"));
      txImgA5.requestFocus();
      return false;
    }
    // Checkbox states become 1 or 0, the form that display() tests for.
    PropsPrint.set("ptitle",chTX.isSelected() ? "1" : "0");
    PropsPrint.set("ptitfa",chTfa.isSelected() ? "1" : "0");
    PropsPrint.set("ptital",chTal.isSelected() ? "1" : "0");
    PropsPrint.set("plogo",txImg.get());
    PropsPrint.set("plogoR",txImgR.get());
    // Only a is tested on reading, so writing v keeps portrait as the default shown.
    if(rdApaisada.isSelected()){
      PropsPrint.set("reciboP","a");
    }else{PropsPrint.set("reciboP","v");}
    // Stores the field text as typed, not the numbers checked above.
    PropsPrint.set("pagesize",kbPageSize.getKey());
    PropsPrint.set("pagesizeX",txPX.getText());
    PropsPrint.set("pagesizeY",txPY.getText());
    PropsPrint.set("margintop",txMTop.getText());
    PropsPrint.set("marginbottom",txMBottom.getText());
    PropsPrint.set("marginleft",txMLeft.getText());
    PropsPrint.set("marginright",txMRight.getText());
    PropsPrint.set("windowX",txWX.getText());
    PropsPrint.set("windowY",txWY.getText());
    PropsPrint.set("detailY",txDet.getText());
    PropsPrint.set("totalY",txTot.getText());
    // ikonTypeGroup allows at most one selected option. If none is selected, the logo key keeps
    // its previous value.
    if (opLogoLeft.isSelected())
      PropsPrint.set("logo","left");
    if (opLogoRight.isSelected())
      PropsPrint.set("logo","right");
    if (opLogoTop.isSelected())
      PropsPrint.set("logo","top");
    if (opLogoNone.isSelected())
      PropsPrint.set("logo","none");
    return true;
  }
  /**
   * Reloads PropsPrint from storage before hiding. This discards values that assign() (through
   * Comprobar) or the defaults button placed in memory. Observation records are untouched, since
   * only Ok writes them.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    PropsPrint.load();
    hide();
  }
  /**
   * Maps the combo key to an iText PageSize rectangle for eight named sizes, compared
   * case-insensitively. Any other key leaves pageSize null.
   */
  void kbPageSize_actionPerformed(ActionEvent e) {
    Rectangle pageSize = null;
    String tmp = kbPageSize.getKey();
    if (tmp.equalsIgnoreCase("A4"))
      pageSize = PageSize.A4;
    else if (tmp.equalsIgnoreCase("A5"))
      pageSize = PageSize.A5;
    else if (tmp.equalsIgnoreCase("B3"))
      pageSize = PageSize.B3;
    else if (tmp.equalsIgnoreCase("B4"))
      pageSize = PageSize.B4;
    else if (tmp.equalsIgnoreCase("B5"))
      pageSize = PageSize.B5;
    else if (tmp.equalsIgnoreCase("LETTER"))
      pageSize = PageSize.LETTER;
    else if (tmp.equalsIgnoreCase("LEGAL"))
      pageSize = PageSize.LEGAL;
    else if (tmp.equalsIgnoreCase("LEDGER"))
      pageSize = PageSize.LEDGER;
    // For a named size, the width and height come from the rectangle (A4 gives 595 by 842 points)
    // and the fields are locked. Otherwise the fields are unlocked so a custom size can be typed.
    if (pageSize != null) {
      txPX.setText(L.printBl(pageSize.width()));
      txPY.setText(L.printBl(pageSize.height()));
      txPX.setEnabled(false);
      txPY.setEnabled(false);
    }
    else {
      txPX.setEnabled(true);
      txPY.setEnabled(true);
    }
  }
  /**
   * assign() runs first, so the values are checked and placed in PropsPrint before printTest() is
   * called. Nothing is stored here, and Cancel later reloads the saved values.
   */
  void bTest_actionPerformed(ActionEvent e) {
    if (assign()) {
      printTester.printTest();
    }
  }
  /**
   * Writes default layout values into PropsPrint in memory only, then calls display() to show
   * them. They persist only if Ok follows; Cancel reloads the stored ones. The page values equal
   * A4 at 595 by 842 points. reciboP, plogoR and logo are left as they are.
   */
  void bDefault_actionPerformed(ActionEvent e) {
    PropsPrint.set("pagesize","A4");
    PropsPrint.set("pagesizeX","595.0");
    PropsPrint.set("pagesizeY","842.0");
    PropsPrint.set("plogo","c:\\mauto\\imagotipo.gif");
    PropsPrint.set("margintop", "5");
    PropsPrint.set("marginbottom", "5");
    PropsPrint.set("marginleft", "10");
    PropsPrint.set("marginright", "10");
    PropsPrint.set("windowX","300");
    PropsPrint.set("windowY","0");
    PropsPrint.set("detailY","0");
    PropsPrint.set("totalY","200");
    PropsPrint.set("ptitle", "1");
    PropsPrint.set("ptitfa", "1");
    PropsPrint.set("ptital", "1");
    // Image size limits come from Print constants. No field in this dialog shows or edits these
    // keys.
    PropsPrint.set("plogoHeight",Print.IMAGOMAXHEIGHTA4.toString());
    PropsPrint.set("plogoWidth",Print.IMAGOMAXWIDTHA4.toString());
    PropsPrint.set("plogoA5Height",Print.IMAGOMAXHEIGHTA5.toString());
    PropsPrint.set("plogoA5Width",Print.IMAGOMAXWIDTHA5.toString());
    PropsPrint.set("plogoRHeight",Print.IMAGOR_MAXHEIGHT.toString());
    PropsPrint.set("plogoRWidth",Print.IMAGOR_MAXWIDTH.toString());
    display();
  }
  /**
   * Keeps the orientation pair in opposite states. assign() reads rdApaisada to store a or v.
   */
  void rdVertical_actionPerformed(ActionEvent e) {
    rdVertical.setSelected(true);
    rdApaisada.setSelected(false);
    
  }
  /**
   * Mirror of the portrait handler, so exactly one of the two stays selected.
   */
  void rdApaisada_actionPerformed(ActionEvent e) {
    rdApaisada.setSelected(true);
    rdVertical.setSelected(false);
  }
}
