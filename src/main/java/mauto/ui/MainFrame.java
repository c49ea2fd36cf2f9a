/*
 * Builds the main application window: a menu bar and a row of large toolbar buttons that open the
 * program's forms, a vertical split whose top holds the work-order editor panelOR and whose bottom
 * shows either the agenda grid or a totals panel, and a status bar of agenda filters. The
 * constructor publishes the frame through the static theInstance, and then jbInit wires every menu
 * item and button to a handler; most handlers create one form on first use and call its entry
 * method. loadAgenda queries work orders and estimates into agendaList, and AgendaTableModel lays
 * that list out row by row over a column count that follows the table's width. recalcularTotales
 * sums one document's lines for the imputation set by setImputacion and fills the totals fields,
 * and activarTotales swaps that panel in place of the agenda. Session state is written by
 * mSaveSession_actionPerformed, and every exit path runs through jMenuFileExit_actionPerformed.
 */
package mauto.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import mauto.CSoft;
import mauto.bo.ComLinea;
import mauto.bo.Descuento;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Factura;
import mauto.bo.Impuesto;
import mauto.bo.OrCabecera;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.UImpuesto;
import mauto.form.FormApuntes;
import mauto.form.FormApuntesCons;
import mauto.form.FormBonoDialog;
import mauto.form.FormCajaApertura;
import mauto.form.FormCajaCierre;
import mauto.form.FormCajaMov;
import mauto.form.FormCompensar;
import mauto.form.FormContableCierre;
import mauto.form.FormContableDataVisionBal;
import mauto.form.FormContableDataVisionDia;
import mauto.form.FormContableDataVisionMay;
import mauto.form.FormContableDataVisionReg;
import mauto.form.FormContableDataVisionRes;
import mauto.form.FormContableExtra;
import mauto.form.FormContableModelos;
import mauto.form.FormContableProcesos;
import mauto.form.FormDataVisionCte;
import mauto.form.FormDataVisionPrv;
import mauto.form.FormDataVisionTaller;
import mauto.form.FormEfecto;
import mauto.form.FormEmpresa;
import mauto.form.FormExportContab;
import mauto.form.FormFacturacionDlg;
import mauto.form.FormGestionCompras;
import mauto.form.FormGestionContable;
import mauto.form.FormGestionContador;
import mauto.form.FormGestionEstadisticas;
import mauto.form.FormGestionMarcajes;
import mauto.form.FormGestionPagos;
import mauto.form.FormGestionStock;
import mauto.form.FormLicense;
import mauto.form.FormListaCompraSearch;
import mauto.form.FormMailing;
import mauto.form.FormOr;
import mauto.form.FormParametros;
import mauto.form.FormPrintFormat;
import mauto.form.FormRemesa;
import mauto.form.FormReportIVA;
import mauto.form.FormReportIVASop;
import mauto.form.FormUsuario;
import mauto.form.FormVersion;
import mauto.form.Planing;
import mauto.form.SelectorAlb;
import mauto.form.SelectorFac;
import mauto.form.SelectorListaCompra;
import mauto.form.SelectorOr;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;

/**
 * The constructor overwrites the static theInstance, so getInstance returns whichever MainFrame
 * was built last; the rest of the code expects a single instance.
 */
public class MainFrame extends JFrame {
  /**
   * Set in jbInit from getContentPane; it holds toolPanel in the north, the split pane in the
   * center and statusPanel in the south of a BorderLayout.
   */
  JPanel contentPane;
  /**
   * Assigned in the constructor before jbInit runs, so getInstance already returns this frame
   * while the components are still being built.
   */
  static MainFrame theInstance;

  /**
   * One GridBag row of icon buttons in columns 0 to 6. bDB opens boxDB; every other button shows
   * the KustomBar of the same name.
   */
  JPanel toolPanel = new JPanel();
  JButton bTaller = new JButtonNF();
  JButton bCaja = new JButtonNF();
  JButton bDB = new JButtonNF();
  JButton bTool = new JButtonNF();
  JButton bKustom = new JButtonNF();
  JButton bWeb = new JButtonNF();
  JButton bConfig = new JButtonNF();

  /**
   * Forms below start as null and are created by their handler on first use, then reused, so each
   * one keeps its state between openings. The report forms in mReport_actionPerformed and
   * formMailing are the exceptions and are rebuilt on every call.
   */
  FormGestionContador formContador;
  FormEmpresa formEmpresa;
  FormParametros formParametros;
  FormUsuario formUsuario;
  FormBonoDialog formBono;
  FormPrintFormat formPrintFormat;
  FormListaCompraSearch formListaCompraSearch;
  FormCompensar formCompensar;
  FormVersion formVersion;
  FormLicense formLicense;

  /**
   * Shown by both the Planing menu item and the bPlaning status-bar button, through shou.
   */
  Planing planing = new Planing();
  JSplitPane jSplitPane1 = new JSplitPane();
  /**
   * Document editor in the top half of the split. Search handlers and agenda clicks load documents
   * into it by id with loadDok, and loadAgenda and recalcularTotales read its current client.
   */
  FormOr panelOR = new FormOr();

  SelectorOr selectorOr;
  /**
   * Shared with selectorOr: the selector is built once around this object and writes the chosen
   * document into it. This field must keep pointing at that same instance, or
   * mSearchOr_actionPerformed would read an id the selector never filled.
   */
  OrCabeceraDoc orCabeceraDoc = new OrCabeceraDoc();

  SelectorAlb selectorAlb;
  /**
   * Bound to selectorAlb in the same way; mSearchDoc_actionPerformed reads documento.id after a
   * successful search.
   */
  Documento documento = new Documento();

  SelectorFac selectorFac;
  /**
   * Bound to selectorFac; mSearchFac_actionPerformed clears its id before each search and reads it
   * afterwards.
   */
  Factura factura = new Factura();

  SelectorListaCompra selectorListaCompra;
  /**
   * Passed to selectorListaCompra when that selector is first built; this class never reads it
   * back.
   */
  ComLinea comLinea = new ComLinea();

  /**
   * Reused by every recalcularTotales call; its id is set to the chosen tax code just before get
   * loads it.
   */
  Impuesto impuesto = new Impuesto();

  FormFacturacionDlg formFacturacionDlg;
  FormCajaApertura formCajaApertura;
  FormCajaCierre formCajaCierre;
  FormCajaMov formCajaMov;
  FormEfecto formEfecto;
  FormRemesa formRemesa;
  FormExportContab formExportContab;
  FormGestionCompras formGestionCompras;
  FormDataVisionTaller formDataVisionTaller;
  FormDataVisionCte formDataVisionCte;
  FormDataVisionPrv formDataVisionPrv;

  FormContableDataVisionReg formContableDataVisionReg;
  FormContableDataVisionDia formContableDataVisionDia;
  FormContableDataVisionBal formContableDataVisionBal;
  FormContableDataVisionMay formContableDataVisionMay;
  FormContableDataVisionRes formContableDataVisionRes;
  FormMailing formMailing;
  FormGestionPagos formGestionPagos;
  FormGestionStock formGestionStock;
  FormGestionContable formGestionContable;
  FormContableProcesos formContableProcesos;
  FormContableCierre formContableCierre;
  FormGestionEstadisticas formGestionEstadisticas;
  FormReportIVA formReportIVA;
  FormReportIVASop formReportIVASop;
  FormApuntes formApuntes;
  FormApuntesCons formApuntesCons;
  FormContableExtra formContableExtra;
  FormContableModelos formContableModelos;
  FormGestionMarcajes formGestionMarcajes;

  /**
   * panelAgenda and panelTotales take turns as the bottom component of jSplitPane1, switched by
   * activarTotales.
   */
  JPanel panelAgenda = new JPanel();
  JPanel panelTotales = new JPanel();

  JScrollPane scrollAgenda = new JScrollPane();
  /**
   * The model and the table are built together as field initializers, so the table already has its
   * model when jbInit adds it to scrollAgenda.
   */
  AgendaTableModel model = new AgendaTableModel();
  AgendaTable table = new AgendaTable(model);
  /**
   * Flat list of AgendaIkon cells in query order. loadAgenda replaces it on every reload, and
   * AgendaTableModel maps it onto a grid row by row.
   */
  ArrayList agendaList;
  private int agendaRow = 0, agendaKol = 0;

  //Construct the frame
  public MainFrame() {
    theInstance = this;
    // Enabling window events makes the closing event reach processWindowEvent, which routes it to
    // the exit handler.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    // Java runs every field initializer before this method body, so the menus, KustomBars, layouts
    // and text fields declared further down the class already exist here despite their position in
    // the source.
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.
        getResource("mAuto16.gif")));
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    // The window title joins the company, user, version and database values held in PropsTemp; the
    // company value goes through L.FmtC with 40.
    setTitle(L.FmtC(PropsTemp.get("empresa"), 40) + "  " +
             PropsTemp.get("usuario") + "    " + PropsTemp.get("version") +
             " -" + PropsTemp.get("basedatos"));
    // Each time the frame becomes active, this_windowActivated asks BasicDialog to restore its
    // dialog.
    addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        this_windowActivated(e);
      }
    });
    mSaveSession.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mSaveSession_actionPerformed(e);
      }
    });

    toolPanel.setToolTipText(L.t("Barra de herramientas principal"));
    toolPanel.setBackground(new Color(0, 74, 0));

    jMenuApli.setText(L.t("Aplicación"));
    jMenuFileExit.setText(L.t("Salir"));
    jMenuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText(L.t("Ayuda"));
    jMenuHelpAbout.setText(L.t("Acerca de C|Soft"));
    jMenuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    // Each toolbar button gets a normal and a rollover icon, text under the icon, bold 10-point
    // white text, no border or focus painting and a preferred size of 60 by 65. The same settings
    // repeat for every button below.
    bTaller.setIcon(new ImageIcon(MainFrame.class.getResource("cTaller.png")));
    bTaller.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mTaller.png")));
    bTaller.setRolloverEnabled(true);
    bTaller.setMargin(new Insets(0, 5, 0, 5));
    bTaller.setText(L.t("Taller"));
    bTaller.setVerticalTextPosition(JButton.BOTTOM);
    bTaller.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bTaller_actionPerformed(e);
      }
    });
    bTaller.setFont(new java.awt.Font("Dialog", 1, 10));
    bTaller.setForeground(Color.white);
    bTaller.setAlignmentX( (float) 1.0);
    bTaller.setBorder(null);
    bTaller.setOpaque(false);
    bTaller.setPreferredSize(new Dimension(60, 65));
    bTaller.setToolTipText(L.t("Taller"));
    bTaller.setBorderPainted(false);
    bTaller.setFocusPainted(false);
    bTaller.setHorizontalTextPosition(SwingConstants.CENTER);
    bCaja.setIcon(new ImageIcon(MainFrame.class.getResource("cCaja.png")));
    bCaja.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mCaja.png")));
    bCaja.setRolloverEnabled(true);
    bCaja.setMargin(new Insets(0, 5, 0, 5));
    bCaja.setText(L.t("Caja"));
    bCaja.setVerticalTextPosition(JButton.BOTTOM);
    bCaja.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCaja_actionPerformed(e);
      }
    });
    bCaja.setFont(new java.awt.Font("Dialog", 1, 10));
    bCaja.setForeground(Color.white);
    bCaja.setAlignmentX( (float) 1.0);
    bCaja.setBorder(null);
    bCaja.setOpaque(false);
    bCaja.setPreferredSize(new Dimension(60, 65));
    bCaja.setToolTipText(L.t("Caja"));
    bCaja.setBorderPainted(false);
    bCaja.setFocusPainted(false);
    bCaja.setHorizontalTextPosition(SwingConstants.CENTER);
    mSaveSession.setText(L.t("Salvar sesión"));
    jMenuTaller.setActionCommand("Taller");
    jMenuTaller.setText("Taller");
    jMenuCaja.setText(L.t("Caja"));
    jMenuCtb.setText(L.t("Contabilidad"));
    jMenuBaseDatos.setText(L.t("Base datos"));
    mHelp.setText(L.t("Guia del usuario"));
    mHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mHelp_actionPerformed(e);
      }
    });
    mOnline.setText(L.t("Ayuda") + " " + L.t("Online"));
    mOnline.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mOnline_actionPerformed();
      }
    });
    mContadores.setText(L.t("Contadores"));
    mContadores.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mContadores(e);
      }
    });
    mLic.setText(L.t("Gestión de licencias"));
    mLic.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mLic_actionPerformed(e);
      }
    });
    mEmpresa.setText(L.t("Datos de la empresa"));
    mEmpresa.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mEmpresa_actionPerformed(e);
      }
    });
    mParam.setText(L.t("Parámetros"));
    mParam.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mParam_actionPerformed(e);
      }
    });
    mPrintFormat.setText(L.t("Personalizar impresos"));
    mPrintFormat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mPrintFormat_actionPerformed(e);
      }
    });
    mNew.setText(L.t("Nuevo documento"));
    mNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mNew_actionPerformed(e);
      }
    });
    mMarcajes.setActionCommand(L.t("Marcajes"));
    mMarcajes.setText(L.t("Marcajes"));
    mMarcajes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mMarcajes_actionPerformed(e);
      }
    });
    mAgenda.setActionCommand(L.t("Recargar agenda"));
    mAgenda.setText(L.t("Planing"));
    mAgenda.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mAgenda_actionPerformed(e);
      }
    });
    mSearchDoc.setText(L.t("Buscar albaranes y contados de recambios"));
    mSearchDoc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mSearchDoc_actionPerformed(e);
      }
    });
    mListaCompra.setText(L.t("Lista de la compra"));
    mListaCompra.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mListaCompra_actionPerformed(e);
      }
    });
    mCompensar.setText(L.t("Compensación y Punteo"));
    mCompensar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCompensar_actionPerformed(e);
      }
    });
    mFacturacion.setText(L.t("Emisión de facturas"));
    mFacturacion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mFacturacion_actionPerformed(e);
      }
    });
    mReportIVA.setText(L.t("Registro de IVA repercutido"));
    mReportIVA.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mReportIVA_actionPerformed(e);
      }
    });
    mCajaApertura.setText(L.t("Apertura de caja"));
    mCajaApertura.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCajaApertura_actionPerformed(e);
      }
    });
    mCajaMov.setText(L.t("Cobros y otros comprobantes"));
    mCajaMov.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCajaMov_actionPerformed(e);
      }
    });
    mCajaCierre.setText(L.t("Arqueo y cierre de caja"));
    mCajaCierre.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCajaCierre_actionPerformed(e);
      }
    });
    mEfectos.setText(L.t("Cobro de Efectos"));
    mEfectos.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mEfectos_actionPerformed(e);
      }
    });
    mRemesas.setText(L.t("Gestión de remesas y recibos"));
    mRemesas.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mRemesas_actionPerformed(e);
      }
    });
    mVersion.setText(L.t("Control de versión"));
    mVersion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mVersion_actionPerformed(e);
      }
    });
    jCTBges.setText(L.t("Gestión Contable"));
    jCTBdiar.setText(L.t("Procesos Diarios"));
    jCTBproc.setText(L.t("Procesos Contables"));
    jCTBmes.setText(L.t("Procesos Mensuales"));
    jCTBano.setText(L.t("Procesos Anuales"));
    mCtbEmp.setText(L.t("Empresas"));
    mCtbDia.setText(L.t("Diarios"));
    mCtbPer.setText(L.t("Periodos"));
    mCtbTra.setText(L.t("Traspaso de Cuentas"));
    mCtbPla.setText(L.t("Plan Contable"));
    mCtbExtra.setText(L.t("Saldos Extracontables"));
    mCtbModel.setText(L.t("Modelos de Análisis"));
    mCtbApu.setText(L.t("Entrada Apuntes Contables"));
    mCtbPGen.setText(L.t("Generación Contable"));
    mCtbPTra.setText(L.t("Traspaso a Contabilidad"));
    mCtbPRet.setText(L.t("Retroceso Contable"));
    mCtbPRec.setText(L.t("Recálculo Movimientos"));
    mReportReg.setText(L.t("Reports Registros"));
    mCTBcons.setText(L.t("Consulta de Cuentas"));
    mReportDia.setText(L.t("Reports Diarios"));
    mReportBal.setText(L.t("Reports Balances"));
    mReportMay.setText(L.t("Reports Libro Mayor"));
    mCierre1.setText(L.t("Cierre grupos 6 y 7"));
    mCierre2.setText(L.t("Cierre resto de grupos"));
    mReportRes.setText(L.t("Reports Análisis"));
    // From here to the menu assembly, the labels and read-only fields of panelTotales are set up;
    // the per-rate labels are retitled later by recalcularTotales.
    lImp2.setFont(new java.awt.Font("Dialog", 0, 11));
    lImp2.setText(L.t(""));
    lImp.setFont(new java.awt.Font("Dialog", 1, 11));
    lImp.setText(L.t("Cliente"));
    lRec.setText(L.t("Recambios"));
    lMO.setText(L.t("Mano de Obra"));
    lTe.setText(L.t("Externos"));
    lBase1.setText(L.t("Base"));
    lBase2.setText(L.t("Base"));
    lBase3.setText(L.t("Base"));
    lBase4.setText(L.t("Base"));
    lBase5.setText(L.t("Base"));
    lBaseTot.setHorizontalTextPosition(SwingConstants.CENTER);
    lBaseTot.setText(L.t("Base Total"));
    lIva1.setText(L.t("Iva"));
    lIva2.setText(L.t("Iva"));
    lIva3.setText(L.t("Iva"));
    lIva4.setText(L.t("Iva"));
    lIva5.setText(L.t("Iva"));
    lIvaTot.setToolTipText("");
    lIvaTot.setHorizontalAlignment(SwingConstants.LEADING);
    lIvaTot.setHorizontalTextPosition(SwingConstants.CENTER);
    lIvaTot.setText(L.t("Iva Total"));
    lTot.setHorizontalTextPosition(SwingConstants.CENTER);
    lTot.setText(L.t("Total"));
    lDto.setText(L.t("Dtos"));
    lDto.setHorizontalTextPosition(SwingConstants.CENTER);
    // The totals fields are display-only and start at 0.00; recalcularTotales overwrites their
    // text and controls the visibility of the per-rate pairs.
    txRec.setBackground(new Color(255, 255, 130));
    txRec.setEditable(false);
    txRec.setText("0.00");
    txMO.setBackground(new Color(255, 255, 180));
    txMO.setEditable(false);
    txMO.setText("0.00");
    txTe.setBackground(new Color(255, 255, 220));
    txTe.setEditable(false);
    txTe.setText("0.00");
    txBase1.setBackground(new Color(255, 255, 220));
    txBase1.setEditable(false);
    txBase1.setText("0.00");
    txBase1.setScrollOffset(18);
    txBase2.setBackground(new Color(255, 255, 220));
    txBase2.setEditable(false);
    txBase2.setText("0.00");
    txBase2.setScrollOffset(18);
    txBase3.setBackground(new Color(255, 255, 220));
    txBase3.setEditable(false);
    txBase3.setText("0.00");
    txBase4.setBackground(new Color(255, 255, 220));
    txBase4.setEditable(false);
    txBase4.setText("0.00");
    txBase5.setBackground(new Color(255, 255, 220));
    txBase5.setEditable(false);
    txBase5.setText("0.00");
    txBaseTot.setBackground(new Color(255, 255, 130));
    txBaseTot.setEditable(false);
    txBaseTot.setText("0.00");
    txBaseTot.setScrollOffset(18);
    txIva1.setBackground(new Color(255, 255, 180));
    txIva1.setEditable(false);
    txIva1.setText("0.00");
    txIva2.setBackground(new Color(255, 255, 180));
    txIva2.setEditable(false);
    txIva2.setText("0.00");
    txIva2.setScrollOffset(18);
    txIva3.setBackground(new Color(255, 255, 180));
    txIva3.setEditable(false);
    txIva3.setText("0.00");
    txIva4.setBackground(new Color(255, 255, 180));
    txIva4.setEditable(false);
    txIva4.setText("0.00");
    txIva5.setBackground(new Color(255, 255, 180));
    txIva5.setEditable(false);
    txIva5.setText("0.00");
    txIvaTot.setBackground(new Color(255, 255, 130));
    txIvaTot.setEditable(false);
    txIvaTot.setText("0.00");
    txIvaTot.setScrollOffset(18);
    txTot.setBackground(new Color(255, 255, 130));
    txTot.setEditable(false);
    txTot.setText("0.00");
    txTot.setScrollOffset(18);
    // panelTotales uses its own GridBag grid: column 0 holds the line-type labels, the base and
    // tax pairs run over columns 2 to 11, and row 3 carries the overall totals.
    panelTotales.setLayout(gridBagLayout5);
    txDto.setScrollOffset(18);
    txDto.setText("0.00");
    txDto.setEditable(false);
    txDto.setBackground(new Color(255, 255, 130));
    // Builds the accounting submenus: management pages, daily processes with a nested processes
    // menu, and the monthly and yearly report and closing items.
    jCTBges.add(mCtbEmp);
    jCTBges.add(mCtbDia);
    jCTBges.add(mCtbPer);
    jCTBges.add(mCtbTra);
    jCTBges.add(mCtbPla);
    jCTBges.addSeparator();
    jCTBges.add(mCtbExtra);
    jCTBges.add(mCtbModel);
    jCTBdiar.add(mCtbApu);
    jCTBdiar.addSeparator();
    jCTBdiar.add(jCTBproc);
    jCTBproc.add(mCtbPGen);
    jCTBproc.add(mCtbPTra);
    jCTBproc.add(mCtbPRet);
    jCTBproc.add(mCtbPRec);
    jCTBdiar.addSeparator();
    jCTBdiar.add(mCTBcons);
    jCTBdiar.addSeparator();
    jCTBdiar.add(mReportReg);
    // Every accounting item first calls App.userLevel(2) and returns silently when that check
    // fails. The number passed on selects a page of a shared form: 0 to 3 in FormContableProcesos
    // here, and 0 to 4 in FormGestionContable below.
    mCtbPGen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 0;
        gestionCtbProc(e, opcPag);
      }
    });

    mCtbPTra.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 1;
        gestionCtbProc(e, opcPag);
      }
    });

    mCtbPRet.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 2;
        gestionCtbProc(e, opcPag);
      }
    });

    mCtbPRec.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 3;
        gestionCtbProc(e, opcPag);
      }
    });

    mCtbEmp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 0;
        gestionCtb(e, opcPag);
      }
    });

    mCtbDia.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 1;
        gestionCtb(e, opcPag);
      }
    });

    mCtbPer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 2;
        gestionCtb(e, opcPag);
      }
    });

    mCtbTra.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 3;
        gestionCtb(e, opcPag);
      }
    });
    mCtbPla.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 4;
        gestionCtb(e, opcPag);
      }
    });
    // Posting entry goes through gestionApu, which only shows FormApuntes; the page number 0 is
    // passed but not forwarded.
    mCtbApu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        int opcPag = 0;
        gestionApu(e, opcPag);
      }
    });
    // Account queries also need user level 2 and open the single FormApuntesCons instance.
    mCTBcons.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        consultaApu();
      }
    });

    // These two accounting forms are created on first use and then reopened with doEdit, behind
    // the same level check.
    mCtbExtra.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        if (formContableExtra == null) {
          formContableExtra = new FormContableExtra();
        }
        formContableExtra.doEdit();
      }
    });

    mCtbModel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
          return;
        }
        if (formContableModelos == null) {
          formContableModelos = new FormContableModelos();
        }
        formContableModelos.doEdit();
      }
    });

    // Each database item calls the static Box.setTab with a pair of indices; the pairs are listed
    // together in the handlers further down.
    mDBcli.setText(L.t("Clientes"));
    mDBcli.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBcli_actionPerformed(e);
      }
    });
    mSearchFac.setText(L.t("Consulta de facturas"));
    mSearchFac.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mSearchFac_actionPerformed(e);
      }
    });
    mSearchOr.setText(L.t("Buscar OR y presupuestos"));
    mSearchOr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mSearchOr_actionPerformed(e);
      }
    });
    mDBfpag.setText(L.t("Formas de pago"));
    mDBfpag.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBfpag_actionPerformed(e);
      }
    });
    mDBfamc.setText(L.t("Familias de cliente"));
    mDBfamc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBfamc_actionPerformed(e);
      }
    });
    mDBinci.setText(L.t("Incidencias"));
    mDBinci.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBinci_actionPerformed(e);
      }
    });
    mDBdto.setText(L.t("Descuentos"));
    mDBdto.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBdto_actionPerformed(e);
      }
    });
    mDBimpu.setText(L.t("Impuestos"));
    mDBimpu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBimpu_actionPerformed(e);
      }
    });
    jMenuBdCte.setText(L.t("Clientes"));
    mDBveh.setText(L.t("Vehiculos"));
    mDBveh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBveh_actionPerformed(e);
      }
    });
    mDBmail.setText(L.t("Mailing"));
    mDBmail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBmail_actionPerformed(e);
      }
    });
    jMenuBdTaller.setText(L.t("Taller"));
    mDBope.setText(L.t("Operaciones"));
    mDBope.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBope_actionPerformed(e);
      }
    });
    mDBkit.setText(L.t("Grupos Contables"));
    mDBkit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBkit_actionPerformed(e);
      }
    });
    mDBopr.setText(L.t("Operarios"));
    mDBopr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBopr_actionPerformed(e);
      }
    });
    mDBherr.setText(L.t("Herramientas"));
    mDBherr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBherr_actionPerformed(e);
      }
    });
    mDBcat.setText(L.t("Categorías"));
    mDBcat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBcat_actionPerformed(e);
      }
    });
    mDBsec.setText(L.t("Secciones"));
    mDBsec.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBsec_actionPerformed(e);
      }
    });
    mDBrecep.setText(L.t("Recepcionistas"));
    mDBrecep.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBrecep_actionPerformed(e);
      }
    });
    jMenuBdRec.setText(L.t("Recambios"));
    mDBart.setText(L.t("Artículos"));
    mDBart.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBart_actionPerformed(e);
      }
    });
    mDBmar.setText(L.t("Marcas"));
    mDBmar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBmar_actionPerformed(e);
      }
    });
    mDBalm.setText(L.t("Almacén"));
    mDBalm.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBalm_actionPerformed(e);
      }
    });
    mDBfama.setText(L.t("Familias artículo"));
    mDBfama.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBfama_actionPerformed(e);
      }
    });
    mDBprov.setText(L.t("Proveedores"));
    mDBprov.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBprov_actionPerformed(e);
      }
    });
    mDBfamprov.setText(L.t("Familias proveedor"));
    mDBfamprov.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBfamprov_actionPerformed(e);
      }
    });
    jMenuBdBanco.setText(L.t("Bancos"));
    mDBban.setText(L.t("Bancos"));
    mDBban.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBban_actionPerformed(e);
      }
    });
    mDBgrc.setText(L.t("Grupos contables"));
    mDBgrc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBgrc_actionPerformed(e);
      }
    });
    mDBtef.setText(L.t("Tipos de efecto"));
    mDBtef.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBtef_actionPerformed(e);
      }
    });
    mContab.setText(L.t("Exportación Contable"));
    mContab.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mContab_actionPerformed(e);
      }
    });
    // The client and supplier report items share mReport_actionPerformed, with option 0 and option
    // 8.
    mReport.setText(L.t("Impresión de Reports") + " "+L.t("Cliente"));
    mReport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 0;
        mReport_actionPerformed(e, opcDta);
      }
    });
    mReportP.setText(L.t("Impresión de Reports") + " "+L.t("Proveedor"));
    mReportP.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 8;
        mReport_actionPerformed(e, opcDta);
      }
    });
    // The agenda table sits in a white scroll pane so that empty space beyond the last icon row
    // matches the cells.
    panelAgenda.setBackground(Color.white);
    panelAgenda.setLayout(gridBagLayout1);
    scrollAgenda.getViewport().setBackground(Color.white);
    bAgendaReload.setIcon(new ImageIcon(MainFrame.class.getResource("uiRefresh.gif")));
    bAgendaReload.setToolTipText(L.t("Recargar agenda"));
    bAgendaReload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAgendaReload_actionPerformed(e);
      }
    });
    // statusPanel gets its own GridBag layout; its components are placed by column further down.
    statusPanel.setLayout(gridBagLayout2);
    mUser.setText(L.t("Usuarios"));
    mUser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mUser_actionPerformed(e);
      }
    });
    mBono.setText(L.t("Control de Bonos"));
    mBono.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mBono_actionPerformed(e);
      }
    });
    mDBtef2.setText(L.t("Tipos de efecto"));
    mDBtef2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBtef2_actionPerformed(e);
      }
    });
    // bDB, bWeb, bTool and bConfig reuse the toolbar button styling; their icons and listeners are
    // attached further down.
    bDB.setFont(new java.awt.Font("Dialog", 1, 10));
    bDB.setForeground(Color.white);
    bDB.setAlignmentX( (float) 1.0);
    bDB.setBorder(null);
    bDB.setOpaque(false);
    bDB.setPreferredSize(new Dimension(60, 65));
    bDB.setBorderPainted(false);
    bDB.setFocusPainted(false);
    bDB.setMargin(new Insets(0, 5, 0, 5));
    bDB.setText(L.t("Base datos"));
    bWeb.setFont(new java.awt.Font("Dialog", 1, 10));
    bWeb.setForeground(Color.white);
    bWeb.setAlignmentX( (float) 1.0);
    bWeb.setBorder(null);
    bWeb.setOpaque(false);
    bWeb.setPreferredSize(new Dimension(60, 65));
    bWeb.setBorderPainted(false);
    bWeb.setFocusPainted(false);
    bWeb.setMargin(new Insets(0, 5, 0, 5));
    bWeb.setText(L.t("Localizador"));
    bTool.setFont(new java.awt.Font("Dialog", 1, 10));
    bTool.setForeground(Color.white);
    bTool.setBorder(null);
    bTool.setOpaque(false);
    bTool.setPreferredSize(new Dimension(60, 65));
    bTool.setBorderPainted(false);
    bTool.setFocusPainted(false);
    bTool.setMargin(new Insets(0, 5, 0, 5));
    bTool.setText(L.t("Herramientas"));
    bConfig.setFont(new java.awt.Font("Dialog", 1, 10));
    bConfig.setForeground(Color.white);
    bConfig.setAlignmentX( (float) 1.0);
    bConfig.setBorder(null);
    bConfig.setOpaque(false);
    bConfig.setPreferredSize(new Dimension(60, 65));
    bConfig.setBorderPainted(false);
    bConfig.setFocusPainted(false);
    bConfig.setMargin(new Insets(0, 5, 0, 5));
    bConfig.setText("Config");
    bKustom.setFont(new java.awt.Font("Dialog", 1, 10));
    bKustom.setForeground(Color.white);
    bKustom.setAlignmentX( (float) 1.0);
    bKustom.setBorder(null);
    bKustom.setOpaque(false);
    bKustom.setPreferredSize(new Dimension(60, 65));
    bKustom.setToolTipText(L.t("Personal"));
    bKustom.setBorderPainted(false);
    bKustom.setFocusPainted(false);
    bKustom.setMargin(new Insets(0, 5, 0, 5));
    bKustom.setText(L.t("Personal"));
    // bKustom is both disabled and hidden, yet it still takes grid column 6 of the toolbar, and
    // its KustomBar is loaded and saved with the others.
    bKustom.setEnabled(false);
    bKustom.setVisible(false);
    toolPanel.setLayout(gridBagLayout3);
    mDBGCRec.setText(L.t("Grupos Contables"));
    mDBGCRec.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDBGCRec_actionPerformed(e);
      }
    });
    // The two checkboxes choose whether work orders and estimates appear in the agenda. Their
    // handlers keep at least one of them ticked but do not reload the agenda.
    chAgOR.setText(L.t("O.R."));
    chAgOR.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chAgOR_actionPerformed(e);
      }
    });
    chAgPres.setText(L.t("Pres."));
    chAgPres.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chAgPres_actionPerformed(e);
      }
    });
    bPlaning.setText(L.t("Planing"));
    bPlaning.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPlaning_actionPerformed(e);
      }
    });
    // The red alert is visible only while at least one reopened document exists;
    // checkDocrbtoMessage sets that once here.
    docrbtoAlert.setText(L.t("Hay facturas reabiertas pendientes"));
    docrbtoAlert.setForeground(Color.red);
    this.checkDocrbtoMessage();
    // These four toggles pick the agenda's state filter. Each one reloads the agenda, and
    // agendaStates makes them mutually exclusive.
    bReOpen.setText(L.t("Reabierto"));
    bReOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bReOpen_actionPerformed(e);
      }
    });
    bOpen.setText(L.t("Abierto"));
    bOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOpen_actionPerformed(e);
      }
    });
    bModif.setText(L.t("Modificado"));
    bModif.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bModif_actionPerformed(e);
      }
    });
    bClosed.setText(L.t("Cerrado"));
    bClosed.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bClosed_actionPerformed(e);
      }
    });
    zSep.setText(" ");
    jMenuBdProv.setText(L.t("Proveedores"));
    jMenuStocks.setText(L.t("Stocks"));
    jMenuAdmon.setText(L.t("Administración"));
    jMenuGfp.setText(L.t("Gestión Facturas Prov"));
    mIvaSop.setText(L.t("Registro de IVA Soportado"));
    // The supplier-invoice items pass the page number of FormGestionPagos.doFP: entry 0, payments
    // 1, forecasts 2, accounting families 3 and VAT register 4.
    mIvaSop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcPag = 4;
        gestionPagos(e, opcPag);
      }
    });

    mEntradaFacPrv.setText(L.t("Entrada de Facturas"));
    mEntradaFacPrv.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcPag = 0;
        gestionPagos(e, opcPag);
      }
    });

    mEfectosPrv.setText(L.t("Pago de Efectos"));
    mEfectosPrv.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcPag = 1;
        gestionPagos(e, opcPag);
      }
    });

    mRemesasPrv.setText(L.t("Gestión de Previsión Pagos"));
    mRemesasPrv.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcPag = 2;
        gestionPagos(e, opcPag);
      }
    });

    mFamConPrv.setText(L.t("Familias Contables"));
    mFamConPrv.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcPag = 3;
        gestionPagos(e, opcPag);
      }
    });

    jMenuGst.setText(L.t("Gestión de Stocks"));
    mEntradaStk.setText(L.t("Mantenimiento de Stocks"));
    // Stock items pass the page number of FormGestionStock.doSTOCK, from maintenance 0 through
    // inventory listing 5; internalKommand reuses page 1 for goods entry.
    mEntradaStk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcStk = 0;
        gestionStock(e, opcStk);
      }
    });
    mEntrada.setText(L.t("Entrada de Mercancía"));
    mEntrada.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcStk = 1;
        gestionStock(e, opcStk);
      }
    });
    mDiferenciaStk.setText(L.t("Diferencias de Inventario"));
    mDiferenciaStk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcStk = 2;
        gestionStock(e, opcStk);
      }
    });
    mTraspasoStk.setText(L.t("Traspaso entre Almacenes"));
    mTraspasoStk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcStk = 3;
        gestionStock(e, opcStk);
      }
    });
    mConsultaMov.setText(L.t("Movimientos de Almacén"));
    mConsultaMov.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcStk = 4;
        gestionStock(e, opcStk);
      }
    });
    mInventarioStk.setText(L.t("Listado de Inventario"));
    mInventarioStk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcStk = 5;
        gestionStock(e, opcStk);
      }
    });
    jMenuEst.setText(L.t("Estadísticas"));
    mEstCte.setText(L.t("Estadísticas Clientes"));
    // Both statistics items share one FormGestionEstadisticas, with page 0 for clients and 1 for
    // the workshop.
    mEstCte.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcEst = 0;
        gestionEstadistica(e, opcEst);
      }
    });
    mEstTar.setText(L.t("Estadísticas Taller"));
    mEstTar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcEst = 1;
        gestionEstadistica(e, opcEst);
      }
    });
    // The remaining report items map to mReport_actionPerformed options: workshop 1, stock 2,
    // registers 3, journals 4, balances 5, ledger 6 and analysis 7.
    mReportT.setText(L.t("Impresión de Reports"));
    mReportT.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 1;
        mReport_actionPerformed(e, opcDta);
      }
    });
    mReportA.setText(L.t("Impresión de Reports"));
    mReportA.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 2;
        mReport_actionPerformed(e, opcDta);
      }
    });
    // mReportReg gets the same text here that it received earlier.
    mReportReg.setText(L.t("Reports Registros"));
    mReportReg.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 3;
        mReport_actionPerformed(e, opcDta);
      }
    });
    mReportDia.setText(L.t("Reports Diarios"));
    mReportDia.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 4;
        mReport_actionPerformed(e, opcDta);
      }
    });
    mReportBal.setText(L.t("Reports Balances"));
    mReportBal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 5;
        mReport_actionPerformed(e, opcDta);
      }
    });
    mReportMay.setText(L.t("Reports Libro Mayor"));
    mReportMay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 6;
        mReport_actionPerformed(e, opcDta);
      }
    });
    mReportRes.setText(L.t("Reports Análisis"));
    mReportRes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcDta = 7;
        mReport_actionPerformed(e, opcDta);
      }
    });
    // The two closing items call one handler, with 0 for the first closing and 1 for the rest.
    mCierre1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCierre_actionPerformed(e,0);
      }
    });
    mCierre2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCierre_actionPerformed(e,1);
      }
    });
    // The agenda table becomes the scroll pane's view; the mouse listener and selection mode are
    // added further down.
    scrollAgenda.getViewport().add(table, null);
    bDB.setToolTipText(L.t("Base de datos"));
    bDB.setHorizontalTextPosition(SwingConstants.CENTER);
    bDB.setIcon(new ImageIcon(MainFrame.class.getResource("cBD.png")));
    bDB.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mBD.png")));
    bDB.setRolloverEnabled(true);
    bDB.setVerticalTextPosition(SwingConstants.BOTTOM);
    bDB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDB_actionPerformed(e);
      }
    });
    bTool.setVerticalTextPosition(SwingConstants.BOTTOM);
    bTool.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bTool_actionPerformed(e);
      }
    });
    bTool.setToolTipText(L.t("Herramientas"));
    bTool.setHorizontalTextPosition(SwingConstants.CENTER);
    bTool.setIcon(new ImageIcon(MainFrame.class.getResource("cTool.png")));
    bTool.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mTool.png")));
    bTool.setRolloverEnabled(true);
    bKustom.setVerticalTextPosition(SwingConstants.BOTTOM);
    bKustom.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bKustom_actionPerformed(e);
      }
    });
    bKustom.setHorizontalTextPosition(SwingConstants.CENTER);
    bKustom.setIcon(new ImageIcon(MainFrame.class.getResource("cKustom.png")));
    bKustom.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mKustom.png")));
    bKustom.setRolloverEnabled(true);
    bWeb.setVerticalTextPosition(SwingConstants.BOTTOM);
    bWeb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bWeb_actionPerformed(e);
      }
    });
    bWeb.setToolTipText(L.t("Localizador"));
    bWeb.setHorizontalTextPosition(SwingConstants.CENTER);
    bWeb.setIcon(new ImageIcon(MainFrame.class.getResource("cWeb.png")));
    bWeb.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mWeb.png")));
    bWeb.setRolloverEnabled(true);
    bConfig.setIcon(new ImageIcon(MainFrame.class.getResource("cConfig.png")));
    bConfig.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mConfig.png")));
    bConfig.setRolloverEnabled(true);
    bConfig.setHorizontalTextPosition(SwingConstants.CENTER);
    bConfig.setToolTipText(L.t("Configuración"));
    bConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
    bConfig.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bConfig_actionPerformed(e);
      }
    });
    // Every toolbar button has weightx 0.1 and horizontal fill, so spare width is shared equally
    // among the seven columns.
    toolPanel.add(bTaller, new GridBagConstraints(0, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    toolPanel.add(bCaja, new GridBagConstraints(1, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    toolPanel.add(bDB, new GridBagConstraints(2, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Assembles the Application and Help menus and then the menu bar in the order shown, left to
    // right.
    jMenuApli.add(mContadores);
    jMenuApli.add(mParam);
    jMenuApli.add(mUser);
    jMenuApli.add(mBono);
    jMenuApli.add(mEmpresa);
    jMenuApli.add(mPrintFormat);
    jMenuApli.addSeparator();
    jMenuApli.add(mVersion);
    jMenuApli.add(mLic);
    jMenuApli.addSeparator();
    jMenuApli.add(mSaveSession);
    jMenuApli.add(jMenuFileExit);
    jMenuHelp.add(mHelp);
    jMenuHelp.add(mOnline);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuApli);
    jMenuBar1.add(jMenuStocks);
    jMenuBar1.add(jMenuTaller);
    jMenuBar1.add(jMenuAdmon);
    jMenuBar1.add(jMenuCaja);
    jMenuBar1.add(jMenuCtb);
    jMenuBar1.add(jMenuBaseDatos);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    // Both agenda types start ticked, so the first loadAgenda includes work orders and estimates.
    chAgOR.setSelected(true);
    chAgPres.setSelected(true);
    contentPane.add(toolPanel, BorderLayout.NORTH);
    toolPanel.add(bWeb, new GridBagConstraints(3, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    toolPanel.add(bTool, new GridBagConstraints(4, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    toolPanel.add(bConfig, new GridBagConstraints(5, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    toolPanel.add(bKustom, new GridBagConstraints(6, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    contentPane.add(jSplitPane1, BorderLayout.CENTER);
    // The split is vertical: panelOR on top and the agenda at the bottom, until activarTotales
    // swaps in the totals panel.
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.add(panelOR, "top");
    jSplitPane1.add(panelAgenda, "bottom");
    // A grid width and height of 0 (REMAINDER) plus weights of 1.0 and BOTH fill let the scroll
    // pane take the whole agenda panel.
    panelAgenda.add(scrollAgenda, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Status bar columns: state toggles 0 to 3, checkboxes 6 and 7, reload 8, the spacer zSep 9,
    // alert 10 and Planing 11. Only zSep has a weight, so it takes up the slack. The negative
    // padding on the reload button shrinks it to roughly its icon.
    statusPanel.add(chAgOR, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    statusPanel.add(chAgPres, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    statusPanel.add(bAgendaReload, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), -25, -6));
    statusPanel.add(bPlaning, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
    statusPanel.add(docrbtoAlert, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
    statusPanel.add(bReOpen, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPanel.add(bOpen, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPanel.add(bModif, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPanel.add(bClosed, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    statusPanel.add(zSep, new GridBagConstraints(9, 0, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    contentPane.add(statusPanel, BorderLayout.SOUTH);
    // The remaining menu-tree assembly follows; the submenus filled here were already added to
    // their parents above.
    jMenuTaller.add(mNew);
    jMenuTaller.add(mSearchOr);
    jMenuTaller.add(mSearchDoc);
    jMenuTaller.addSeparator();
    jMenuTaller.add(mMarcajes);
    jMenuTaller.add(mAgenda);
    jMenuTaller.add(mReportT);
    jMenuStocks.add(mListaCompra);
    jMenuStocks.add(mEntrada);
    jMenuStocks.addSeparator();
    jMenuStocks.add(mConsultaMov);
    jMenuStocks.addSeparator();
    jMenuStocks.add(jMenuGst);
    jMenuStocks.add(mCompensar);
    jMenuStocks.add(mReportA);
    jMenuAdmon.add(mFacturacion);
    jMenuAdmon.add(mReportIVA);
    jMenuAdmon.add(mSearchFac);
    jMenuAdmon.addSeparator();
    jMenuAdmon.add(mEfectos);
    jMenuAdmon.add(mRemesas);
    jMenuAdmon.addSeparator();
    jMenuAdmon.add(jMenuGfp);
    jMenuAdmon.addSeparator();
    jMenuAdmon.add(jMenuEst);
    jMenuAdmon.addSeparator();
    jMenuAdmon.add(mContab);
    jMenuAdmon.addSeparator();
    jMenuAdmon.add(mReport);
    jMenuAdmon.add(mReportP);
    jMenuCaja.add(mCajaMov);
    jMenuCaja.add(mCajaApertura);
    jMenuCaja.add(mCajaMov);
    jMenuCaja.add(mCajaCierre);
    jMenuCtb.add(jCTBges);
    jMenuCtb.addSeparator();
    jMenuCtb.add(jCTBdiar);
    jMenuCtb.add(jCTBmes);
    jMenuCtb.add(jCTBano);
    jCTBmes.add(mReportDia);
    jCTBmes.add(mReportBal);
    jCTBmes.add(mReportMay);
    jCTBmes.add(mReportRes);
    jCTBano.add(mCierre1);
    jCTBano.add(mCierre2);
    jMenuBdCte.add(mDBcli);
    jMenuBdCte.addSeparator();
    jMenuBdCte.add(mDBfamc);
    jMenuBdCte.add(mDBinci);
    jMenuBdCte.add(mDBtef2);
    jMenuBdCte.add(mDBfpag);
    jMenuBdCte.add(mDBimpu);
    jMenuBdCte.add(mDBdto);
    jMenuBaseDatos.add(jMenuBdCte);
    jMenuBaseDatos.add(jMenuBdProv);
    jMenuBaseDatos.add(mDBveh);
    jMenuBaseDatos.add(jMenuBdTaller);
    jMenuBaseDatos.add(jMenuBdRec);
    jMenuBaseDatos.add(jMenuBdBanco);
    jMenuBaseDatos.add(mDBmail);
    jMenuBdTaller.add(mDBope);
    jMenuBdTaller.addSeparator();
    jMenuBdTaller.add(mDBsec);
    jMenuBdTaller.add(mDBcat);
    jMenuBdTaller.add(mDBrecep);
    jMenuBdTaller.add(mDBkit);
    jMenuBdTaller.add(mDBopr);
    jMenuBdTaller.add(mDBherr);
    jMenuBdRec.add(mDBart);
    jMenuBdRec.add(mDBalm);
    jMenuBdRec.addSeparator();
    jMenuBdRec.add(mDBmar);
    jMenuBdRec.add(mDBfama);
    jMenuBdBanco.add(mDBban);
    jMenuBdBanco.addSeparator();
    jMenuBdBanco.add(mDBtef);
    jMenuBdProv.add(mDBprov);
    jMenuBdProv.addSeparator();
    jMenuBdProv.add(mDBfamprov);


    // Any exception from placing the divider at 350 pixels is ignored, so startup continues with
    // the default split.
    try {
      jSplitPane1.setDividerLocation(350);
    } catch (Exception ex) {
    }
    // Each KustomBar restores itself under a fixed key; mSaveSession_actionPerformed saves under
    // the same six keys, so these must stay in step.
    tbTaller.load("taller");
    tbCaja.load("caja");
    tbWeb.load("web");
    tbTool.load("tool");
    tbConfig.load("config");
    tbKustom.load("custom");

    // Single cell selection lets one click select exactly one icon cell, which the mouse listener
    // then reads.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setCellSelectionEnabled(true);

    // A click loads the selected cell's document into panelOR with mode 1. With no selection, row
    // and column are -1, so getValueAt computes a negative index and the list lookup throws; the
    // catch turns that into a silent no-op. With 2 columns, a click on row 1 and column 0 gives
    // index 2, the third document.
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        try {
          AgendaIkon ikon =
              (AgendaIkon) model.getValueAt(table.getSelectedRow(),
                                            table.getSelectedColumn());
          if (ikon != null) {
            panelOR.loadDok(ikon.docId, 1, false);
          }
        } catch (Exception ex) {
        }
      }
    });

    // The ButtonGroup allows only one of the four state toggles to be selected at a time.
    agendaStates.add(bReOpen);
    agendaStates.add(bOpen);
    agendaStates.add(bModif);
    agendaStates.add(bClosed);

    jMenuGfp.add(mEntradaFacPrv);
    jMenuGfp.add(mIvaSop);
    jMenuGfp.add(mEfectosPrv);
    jMenuGfp.add(mRemesasPrv);
    jMenuGfp.add(mFamConPrv);
    jMenuGst.add(mEntradaStk);
    jMenuGst.addSeparator();
    jMenuGst.add(mInventarioStk);
    jMenuGst.add(mDiferenciaStk);
    jMenuGst.add(mTraspasoStk);
    jMenuEst.add(mEstCte);
    jMenuEst.add(mEstTar);
    // Places the totals labels and fields; each value field sits one column to the right of its
    // label.
    panelTotales.add(lImp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lImp2, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( -2, 10, 2, 0), 0, 0));
    panelTotales.add(lRec, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lMO, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lTe, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lBase1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lBase2, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lBase3, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lBase4, new GridBagConstraints(8, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lBase5, new GridBagConstraints(10, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lBaseTot, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lIva1, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lIva2, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lIva3, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lIva4, new GridBagConstraints(8, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lIva5, new GridBagConstraints(10, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lIvaTot, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lTot, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(lDto, new GridBagConstraints(8, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txRec, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txMO, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txTe, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txBase1, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txBase2, new GridBagConstraints(5, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txBase3, new GridBagConstraints(7, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txBase4, new GridBagConstraints(9, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txBase5, new GridBagConstraints(11, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txBaseTot, new GridBagConstraints(3, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txIva1, new GridBagConstraints(3, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txIva2, new GridBagConstraints(5, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txIva3, new GridBagConstraints(7, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txIva4, new GridBagConstraints(9, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txIva5, new GridBagConstraints(11, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txIvaTot, new GridBagConstraints(5, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txTot, new GridBagConstraints(7, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    panelTotales.add(txDto, new GridBagConstraints(9, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

    //licencias
    checkLicense();

    // Order matters here: a fresh document, then bOpen selected, then loadAgenda, because
    // loadAgenda builds its query from the toggles and from panelOR's client.
    panelOR.newDok();
    bOpen.setSelected(true);
    loadAgenda();
    // A saved box value of 1 reopens boxDB at startup; mSaveSession_actionPerformed writes 1 or 0
    // depending on whether it was visible.
    String box = Props.get("box","0");
    if ( box.equalsIgnoreCase("1")) {
      boxDB = new Box();
      boxDB.setVisible(true);
    }
  }

  //File | Exit action performed: removes temporary files and closes the application
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // Logs the end date and time under code 99 before cleanup.
    L.addLog(99, L.t("Fecha Final") + " -> " + L.print(new Date()));
    L.addLog(99, L.t("Hora Final") + " -> " + L.printTime2());
    // Deletes, when present, the two temporary files whose names come from PropsTemp and the fixed
    // temp/CIT.htm file, all relative to App.getRootPath.
    File fProps = new File(App.getRootPath() + PropsTemp.get("temp"));
    if (fProps.exists()) {
      fProps.delete();
    }
    fProps = new File(App.getRootPath() + PropsTemp.get("estad"));
    if (fProps.exists()) {
      fProps.delete();
    }
    fProps = new File(App.getRootPath() + "temp/CIT.htm");
    if (fProps.exists()) {
      fProps.delete();
    }
    // The database connection is dropped before System.exit ends the JVM. Both the menu item and
    // the window-close path arrive here; the close path passes null.
    Server.diskonnektDb();
    System.exit(0);
  }

  //Overridden so we can exit when System Close is requested
  protected void processWindowEvent(WindowEvent e) {
    // The superclass call runs first, so registered window listeners still see the closing event
    // before the application exits.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit_actionPerformed(null);
    }
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    // Centers the modal about box on the screen and then offsets it by the frame's position. With
    // a 1024 by 768 screen, a 400 by 300 dialog and the frame at 0,0, the dialog lands at 312,234.
    MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
    Point loc = this.getLocation();
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    // The modal show blocks until the about box is closed.
    dlg.setModal(true);
    dlg.show();
  }

  // Graba sesion
  void mSaveSession_actionPerformed(ActionEvent e) {
    // Saves each KustomBar under the key it was loaded from in jbInit.
    tbTaller.save("taller");
    tbCaja.save("caja");
    tbWeb.save("web");
    tbTool.save("tool");
    tbConfig.save("config");
    tbKustom.save("custom");
    // The box flag records visibility only; the geometry is stored only if boxDB was ever created.
    if (boxDB != null && boxDB.isVisible()) {
      Props.set("box", "1");
    }
    else {
      Props.set("box", "0");
    }
    if (boxDB != null) {
      Props.set("boxX", L.print(boxDB.getX()));
      Props.set("boxY", L.print(boxDB.getY()));
      Props.set("boxXs", L.print(boxDB.getWidth()));
      Props.set("boxYs", L.print(boxDB.getHeight()));
    }
    // The frame's position and size are stored as printed numbers and then written out in one step
    // by Props.store.
    Props.set("mainX", L.print(this.getX()));
    Props.set("mainY", L.print(this.getY()));
    Props.set("mainXs", L.print(this.getWidth()));
    Props.set("mainYs", L.print(this.getHeight()));
    Props.store();
  }

  // Kustombars
  void bTaller_actionPerformed(ActionEvent e) {
    tbTaller.setVisible(true);
  }

  void bCaja_actionPerformed(ActionEvent e) {
    tbCaja.setVisible(true);
  }

  void bWeb_actionPerformed(ActionEvent e) {
    // When CSoft.access reports 0 or less for App.license, this bar is refused with an error
    // dialog; the other toolbar bars have no such check.
    if (CSoft.access(App.license) <= 0L) {
      Alert.error(L.t("Opción no disponible en modo demo"), "Demo");
      return;
    }
    tbWeb.setVisible(true);
  }

  void bTool_actionPerformed(ActionEvent e) {
    tbTool.setVisible(true);
  }

  void bConfig_actionPerformed(ActionEvent e) {
    tbConfig.setVisible(true);
  }

  void bKustom_actionPerformed(ActionEvent e) {
    tbKustom.setVisible(true);
  }

  void bDB_actionPerformed(ActionEvent e) {
    // boxDB is created on the first click and reused afterwards; the same object may already exist
    // if the saved session opened it at startup.
    if (boxDB == null) {
      boxDB = new Box();
    }
    boxDB.setVisible(true);
  }

  /**
   * Reads and writes of boxDB happen in bDB_actionPerformed, jbInit and
   * mSaveSession_actionPerformed; it stays null until one of the first two creates it.
   */
  Box boxDB;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel statusPanel = new JPanel();
  JButton bAgendaReload = new JButton();

  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuApli = new JMenu();
  JMenu jMenuHelp = new JMenu();
  JMenu jMenuTaller = new JMenu();
  JMenu jMenuCaja = new JMenu();
  JMenu jMenuCtb = new JMenu();
  JMenu jCTBges = new JMenu();
  JMenu jCTBdiar = new JMenu();
  JMenu jCTBproc = new JMenu();
  JMenu jCTBmes = new JMenu();
  JMenu jCTBano = new JMenu();
  JMenu jMenuBdCte = new JMenu();
  JMenu jMenuBaseDatos = new JMenu();
  JMenu jMenuBdTaller = new JMenu();
  JMenu jMenuBdRec = new JMenu();
  JMenu jMenuBdBanco = new JMenu();
  JMenu jMenuBdProv = new JMenu();
  private JMenu jMenuStocks = new JMenu();
  private JMenu jMenuAdmon = new JMenu();
  private JMenu jMenuGfp = new JMenu();
  JMenuItem mSaveSession = new JMenuItem();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenuItem mHelp = new JMenuItem();
  JMenuItem mOnline = new JMenuItem();
  JMenuItem mPrintFormat = new JMenuItem();
  JMenuItem mParam = new JMenuItem();
  JMenuItem mLic = new JMenuItem();
  JMenuItem mContadores = new JMenuItem();
  JMenuItem mEmpresa = new JMenuItem();
  JMenuItem mNew = new JMenuItem();
  JMenuItem mAgenda = new JMenuItem();
  JMenuItem mMarcajes = new JMenuItem();
  JMenuItem mSearchDoc = new JMenuItem();
  JMenuItem mListaCompra = new JMenuItem();
  JMenuItem mCompensar = new JMenuItem();
  JMenuItem mFacturacion = new JMenuItem();
  JMenuItem mReportIVA = new JMenuItem();
  JMenuItem mCajaApertura = new JMenuItem();
  JMenuItem mCajaMov = new JMenuItem();
  JMenuItem mCajaCierre = new JMenuItem();
  JMenuItem mEfectos = new JMenuItem();
  JMenuItem mRemesas = new JMenuItem();
  JMenuItem mVersion = new JMenuItem();
  JMenuItem mDBcli = new JMenuItem();
  JMenuItem mSearchFac = new JMenuItem();
  JMenuItem mSearchOr = new JMenuItem();
  JMenuItem mDBfpag = new JMenuItem();
  JMenuItem mDBfamc = new JMenuItem();
  JMenuItem mDBinci = new JMenuItem();
  JMenuItem mDBdto = new JMenuItem();
  JMenuItem mDBimpu = new JMenuItem();
  JMenuItem mDBveh = new JMenuItem();
  JMenuItem mDBmail = new JMenuItem();
  JMenuItem mDBope = new JMenuItem();
  JMenuItem mDBkit = new JMenuItem();
  JMenuItem mDBopr = new JMenuItem();
  JMenuItem mDBherr = new JMenuItem();
  JMenuItem mDBcat = new JMenuItem();
  JMenuItem mDBsec = new JMenuItem();
  JMenuItem mDBrecep = new JMenuItem();
  JMenuItem mDBalm = new JMenuItem();
  JMenuItem mDBmar = new JMenuItem();
  JMenuItem mDBfama = new JMenuItem();
  JMenuItem mDBart = new JMenuItem();
  JMenuItem mDBprov = new JMenuItem();
  JMenuItem mDBfamprov = new JMenuItem();
  JMenuItem mDBban = new JMenuItem();
  JMenuItem mDBgrc = new JMenuItem();
  JMenuItem mDBtef = new JMenuItem();
  JMenuItem mContab = new JMenuItem();
  JMenuItem mReport = new JMenuItem();
  JMenuItem mCtbEmp = new JMenuItem();
  JMenuItem mCtbDia = new JMenuItem();
  JMenuItem mCtbPer = new JMenuItem();
  JMenuItem mCtbTra = new JMenuItem();
  JMenuItem mCtbPla = new JMenuItem();
  JMenuItem mCtbApu = new JMenuItem();
  JMenuItem mCtbPGen = new JMenuItem();
  JMenuItem mCtbPTra = new JMenuItem();
  JMenuItem mCtbPRet = new JMenuItem();
  JMenuItem mCtbPRec = new JMenuItem();
  JMenuItem mCtbExtra = new JMenuItem();
  JMenuItem mCtbModel = new JMenuItem();

  /**
   * Overriding isFocusTraversable to return false keeps these toolbar buttons out of keyboard
   * focus, so pressing one does not pull focus away from the form being edited.
   */
  class JButtonNF
      extends JButton {
    public boolean isFocusTraversable() {
      return false;
    }
  }

  /**
   * The selector fills documento when search returns true, and the chosen document then opens in
   * panelOR with mode 0. Load failures are swallowed.
   */
  void mSearchDoc_actionPerformed(ActionEvent e) {
    if (documento == null) {
      documento = new Documento();
    }
    if (selectorAlb == null) {
      selectorAlb = new SelectorAlb(documento);
    }
    if (selectorAlb.search()) {
      try {
        panelOR.loadDok(documento.id, 0, false);
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Same pattern for work orders and estimates, through the orCabeceraDoc object shared with
   * selectorOr.
   */
  void mSearchOr_actionPerformed(ActionEvent e) {
    if (orCabeceraDoc == null) {
      orCabeceraDoc = new OrCabeceraDoc();
    }
    if (selectorOr == null) {
      selectorOr = new SelectorOr(orCabeceraDoc);
    }
    if (selectorOr.search()) {
      try {
        panelOR.loadDok(orCabeceraDoc.id, 0, false);
      } catch (Exception ex1) {
      }
    }
  }

  void mSearchFac_actionPerformed(ActionEvent e) {
    if (factura == null) {
      factura = new Factura();
    }
    // Clears the id left by the previous search before the selector runs again, so a stale id is
    // not loaded.
    factura.id = 0;
    if (selectorFac == null) {
      selectorFac = new SelectorFac(factura);
    }
    if (selectorFac.search()) {
      try {
        panelOR.loadDok(factura.id, 0, false);
      } catch (Exception ex1) {
      }
    }
  }

  KustomBar tbTaller = new KustomBar();
  KustomBar tbCaja = new KustomBar();
  KustomBar tbWeb = new KustomBar();
  KustomBar tbTool = new KustomBar();
  KustomBar tbConfig = new KustomBar();
  KustomBar tbKustom = new KustomBar();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JMenuItem mUser = new JMenuItem();
  JMenuItem mBono = new JMenuItem();
  JMenuItem mDBtef2 = new JMenuItem();

  /**
   * Returns the frame registered by the constructor, or null before any MainFrame exists.
   */
  public static MainFrame getInstance(){
    return theInstance;
  }

  /**
   * Runs a named command without a real UI event, matching names case-insensitively and passing a
   * synthetic ActionEvent to the same handlers the menus use. It returns true when it handled the
   * command, and false for null, unknown names or commands refused by the license check.
   */
  public boolean internalKommand( String aktion ){
    if (aktion == null) return false;
    if ( aktion.equalsIgnoreCase("AGENDA") ) {
      this.mAgenda_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("NEWDOK") ) {
      this.mNew_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("MATLST") ) {
      this.mListaCompra_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("MATENT") ) {
      // Goods entry is stock page 1, the same page the Entrada de Mercancía menu item opens.
      int opcStk = 1;
      this.gestionStock(new ActionEvent(this,0,null),opcStk);
      return(true);
    }
    if ( aktion.equalsIgnoreCase("FNDDOK") ) {
      this.mSearchOr_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("FNDALB") ) {
      this.mSearchDoc_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("FNDFAC") ) {
      this.mSearchFac_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("CAJAPE") ) {
      this.mCajaApertura_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("CAJCIE") ) {
      this.mCajaCierre_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("FACTUR") ) {
      this.mFacturacion_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("CAJDOC") ) {
      this.mEfectos_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("CAJMOV") ) {
      this.mCajaMov_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("HELP") ) {
      this.mHelp_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("LICENSE") ) {
      this.mLic_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("VERSION") ) {
      this.mVersion_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("HELP") ) {
      this.mHelp_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    // These four commands first check CSoft.access for App.license; at 0 or less they show an
    // error dialog and return false without opening anything.
    if ( aktion.equalsIgnoreCase("PRINT") ) {
      if (CSoft.access(App.license) <= 0L) {
        Alert.error(L.t("Opción no disponible en modo demo"), "Demo");
        return(false);
      }
      this.mPrintFormat_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("IDENT") ) {
      if (CSoft.access(App.license) <= 0L) {
        Alert.error(L.t("Opción no disponible en modo demo"), "Demo");
        return(false);
      }
      this.mEmpresa_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("CONT") ) {
      if (CSoft.access(App.license) <= 0L) {
        Alert.error(L.t("Opción no disponible en modo demo"), "Demo");
        return(false);
      }
      this.mContadores(new ActionEvent(this,0,null));
      return(true);
    }
    if ( aktion.equalsIgnoreCase("USERS") ) {
      if (CSoft.access(App.license) <= 0L) {
        Alert.error(L.t("Opción no disponible en modo demo"), "Demo");
        return(false);
      }
      this.mUser_actionPerformed(new ActionEvent(this,0,null));
      return(true);
    }
    // The two catalog commands call the catalog's singleton when getInstance returns one and
    // otherwise show an error; both return true either way.
    if ( aktion.equalsIgnoreCase("CATTEK") ) {
      if (Tecdoc.getInstance() != null) {
        Tecdoc.getInstance().doVehicle();
      }
      else {
        Alert.error(L.t("Catálogo")+" TecDoc "+L.t("no detectado"));
      }
      return (true);
    }
    if ( aktion.equalsIgnoreCase("CATVIV") ) {
      if (Vivid.getInstance() != null) {
        Vivid.getInstance().doVehicle("[Open Identification]");
      }
      else {
        Alert.error(L.t("Catálogo") + " Vivid " + L.t("no detectado"));
      }
      return (true);
    }
    // This catalog command only shows an error and still reports itself as handled.
    if ( aktion.equalsIgnoreCase("CATGTE") ) {
      Alert.error(L.t("Enlace a")+" "+L.t("Catálogo")+" GT-Estimate "+L.t("no disponible actualmente"));
      return(true);
    }
    // Unmatched names fall through to false, so callers can try other handlers.
    return false;
  }

  /**
   * Imputation code whose lines recalcularTotales sums. C1 takes the document's own tax and
   * discount; C2, C3, G1 and I1 read them from the work-order header. Only setImputacion changes
   * it.
   */
  String numImput = "C1";

  /**
   * Recomputes the totals panel for document idDoc from its lines under the current imputation,
   * grouping bases and taxes by tax code into at most six slots. It writes only to the panel's
   * fields and never to the document.
   */
  public void recalcularTotales( long idDoc ){
    Documento doc = new Documento();
    DocLinea linea = new DocLinea();
    OrCabecera orCabecera = new OrCabecera();
    double iMO = 0.00;
    double iREC = 0.00;
    double iEXT = 0.00;
    double iBase = 0.00;
    double iIva = 0.00;
    double iReq = 0.00;
    double iTot = 0.00;
    double iDto = 0.00;
    double pwDto = 0.00;
    double pwBase = 0.00;
    double pDto = 0.00;
    boolean datboo = false;
    String linImpuesto = new String();
    String linDto = new String();
    // Each nomImp entry holds a slot's tax code. A datImp row holds the slot's two rates in
    // columns 0 and 1, then its accumulated base, first tax and second tax in columns 2 to 4. Slot
    // 0 is the document-level tax.
    String nomImp[] = new String[6];
    double datImp[][] = new double[6][6];
    int datind = 0, datinx = 0;

    // All per-rate pairs and the discount field are hidden first, so slots filled for a previous
    // document do not stay on screen. Only slots with a nonzero base are shown again below.
    lBase1.setVisible(false);
    lIva1.setVisible(false);
    lBase2.setVisible(false);
    lIva2.setVisible(false);
    lBase3.setVisible(false);
    lIva3.setVisible(false);
    lBase4.setVisible(false);
    lIva4.setVisible(false);
    lBase5.setVisible(false);
    lIva5.setVisible(false);
    lDto.setVisible(false);
    txBase1.setEnabled(false);
    txBase1.setEditable(false);
    txBase1.setVisible(false);
    txBase2.setEnabled(false);
    txBase2.setEditable(false);
    txBase2.setVisible(false);
    txBase3.setEnabled(false);
    txBase3.setEditable(false);
    txBase3.setVisible(false);
    txBase4.setEnabled(false);
    txBase4.setEditable(false);
    txBase4.setVisible(false);
    txBase5.setEnabled(false);
    txBase5.setEditable(false);
    txBase5.setVisible(false);
    txIva1.setEnabled(false);
    txIva1.setEditable(false);
    txIva1.setVisible(false);
    txIva2.setEnabled(false);
    txIva2.setEditable(false);
    txIva2.setVisible(false);
    txIva3.setEnabled(false);
    txIva3.setEditable(false);
    txIva3.setVisible(false);
    txIva4.setEnabled(false);
    txIva4.setEditable(false);
    txIva4.setVisible(false);
    txIva5.setEnabled(false);
    txIva5.setEditable(false);
    txIva5.setVisible(false);
    txDto.setEnabled(false);
    txDto.setEditable(false);
    txDto.setVisible(false);

    // Clears every local accumulator and slot so the arrays start empty for this document.
    doc.id = idDoc;
    linImpuesto = "";
    linDto =  "";
    datind = 0;
    datinx = 0;
    datboo = false;
    for (int ii=0; ii<datImp.length; ii++)
      for (int ij=0; ij<datImp[0].length; ij++)
        datImp[ii][ij] = 0.00;
    for (int ii=0; ii<nomImp.length; ii++)
      nomImp[ii] = "";
    // If the document cannot be loaded, the method stops here: the per-rate fields stay hidden,
    // and the line-type and total fields keep their previous text.
    if ( doc.get() ){
      // Imputation C1 uses the document's tax and discount. Any other code needs the work-order
      // header with the same id, and a missing header leaves both strings empty.
      if (numImput.equalsIgnoreCase("C1")){
        linImpuesto = doc.idImpuesto;
        linDto = doc.idDto;
      }
      else {
        orCabecera.id = doc.id;
        if (orCabecera.get()){ //seleccion de los impuestos de la o.r. por imputacion
          if (numImput.equalsIgnoreCase("C2")){
            linImpuesto = orCabecera.c2Impuesto;
            linDto = orCabecera.c2Dto;
          }
          else if (numImput.equalsIgnoreCase("C3")){
            linImpuesto = orCabecera.c3Impuesto;
            linDto = orCabecera.c3Dto;
          }
          else if (numImput.equalsIgnoreCase("G1")){
            linImpuesto = orCabecera.g1Impuesto;
            linDto = orCabecera.g1Dto;
          }
          else if (numImput.equalsIgnoreCase("I1")){
            linImpuesto = orCabecera.i1Impuesto;
            linDto = orCabecera.i1Dto;
          }
        }
      }
      // An empty tax or discount code, whether from the header or from a missing header, falls
      // back to the document's own code.
      if (linImpuesto.equalsIgnoreCase(""))
        linImpuesto = doc.idImpuesto;
      if (linDto.equalsIgnoreCase(""))
        linDto = doc.idDto;

      // The tax's two rates as of the document date fill slot 0. The slot's name is the document's
      // tax code, even when the imputation chose a different one.
      impuesto.id = linImpuesto;
      if (impuesto.get()) {
        UImpuesto tipoImpuesto = impuesto.getImpuesto(doc.fecha);
        datImp[0][0] = tipoImpuesto.pct1;
        datImp[0][1] = tipoImpuesto.pct2;
        nomImp[0] = doc.idImpuesto;
      }
      // The discount percentage is read as of the document date. If the discount cannot be loaded,
      // pDto stays 0 and no discount is applied to any line.
      Descuento dt = new Descuento();
      dt.id = linDto;
      if (dt.get()) {
        pDto = dt.getDescuento(doc.fecha);
      }
      // Only lines of this document booked to the current imputation are read, ordered by type and
      // line id.
      ArrayList lineas = linea.getList( " where ID="+S.print(doc.id) + " and IMPU="+S.print(numImput) + " order by ID, TIPO, IDL" );
      Iterator it = lineas.iterator();
      while ( it.hasNext() ){
        linea = (DocLinea) it.next();
        // Only types O, R and X feed the labour, parts and external fields; a line of any other
        // type still enters the base and tax sums below.
        if (linea.tipo.equalsIgnoreCase("O")) iMO = iMO += linea.iNeto;
        if (linea.tipo.equalsIgnoreCase("R")) iREC = iREC += linea.iNeto;
        if (linea.tipo.equalsIgnoreCase("X")) iEXT = iEXT += linea.iNeto;
        // A line with its own tax code looks for that code in slots 0 to 4; unused slots hold an
        // empty name and never match a line's code. An unseen code takes the next slot number, so
        // the first new code gets slot 1, the next slot 2, and so on. From the fifth new code on,
        // the index is held at 5, and since the lookup never checks slot 5, each line landing
        // there rewrites that slot's rates and name.
        if (linea.idImpuesto!=null && !linea.idImpuesto.equalsIgnoreCase(""))
        {
          datind = 0;
          datboo = false;
          for (int ii = 0; ii < nomImp.length - 1; ii++)
          {
            if (nomImp[ii].equals(linea.idImpuesto)) {
              datind = ii;
              datboo = true;
              break;
            }
          }
          if (!datboo) {
            datinx++;
            datind = datinx;
            if ( datind > nomImp.length - 1 ) {
              datind = nomImp.length - 1;
            }
            // A new slot takes its rates from the first line that brings its code; later lines
            // with the same code add to the slot without changing its rates.
            datImp[ datind ][0] = linea.pIVA;
            datImp[ datind ][1] = linea.pRE;
            nomImp[ datind ] = linea.idImpuesto;
          }
        }
        else
        {
          // A line with no tax of its own inherits the slot 0 rates and name, and is accumulated
          // there.
          datind = 0;
          linea.pIVA = datImp[0][0];
          linea.pRE = datImp[0][1];
          linea.idImpuesto = nomImp[0];
        }
        // The discount comes off each line before tax. For a line with iNeto 200 and pDto 10:
        // pwDto is 20 and pwBase is 180; with rates of 21 and 5.2, the slot gains a base of 180, a
        // first tax of 37.8 and a second tax of 9.36, and iDto grows by 20.
        if (pDto!=0) {
          pwDto = linea.iNeto * pDto / 100;
          pwBase = linea.iNeto - pwDto;
          iDto += pwDto;
        } else
          pwBase = linea.iNeto;

        datImp[datind][2] += pwBase;
        datImp[datind][3] += pwBase * linea.pIVA / 100;
        datImp[datind][4] += pwBase * linea.pRE / 100;
      }
      // Base, first tax and second tax are summed over all six slots and passed through L.round;
      // slot 5 counts here even though it has no field of its own.
      iBase = L.round(datImp[0][2]+datImp[1][2]+datImp[2][2]+datImp[3][2]+datImp[4][2]+datImp[5][2]);
      iIva = L.round(datImp[0][3]+datImp[1][3]+datImp[2][3]+datImp[3][3]+datImp[4][3]+datImp[5][3]);
      iReq = L.round(datImp[0][4]+datImp[1][4]+datImp[2][4]+datImp[3][4]+datImp[4][4]+datImp[5][4]);
      iTot = L.round(iBase+iIva+iReq);
      // Slots 0 to 4 with a nonzero base become visible. Slot 0 keeps its fixed labels, while
      // slots 1 to 4 are relabelled with their first rate, for example Base 10.0% and Iva 10.0%.
      for (int ii=0; ii<datImp.length; ii++) {
        if (datImp[ii][2]!=0.00) {
          if (ii == 0) {
            lBase1.setVisible(true);
            lIva1.setVisible(true);
            txBase1.setVisible(true);
            txBase1.setEnabled(true);
            txIva1.setVisible(true);
            txIva1.setEnabled(true);
            txBase1.setText(L.printCurrencyBl(datImp[ii][2]));
            txIva1.setText(L.printCurrencyBl(datImp[ii][3]));
          }
          else if (ii == 1) {
            lBase2.setVisible(true);
            lIva2.setVisible(true);
            lBase2.setText(L.t("Base " + datImp[ii][0] + "%"));
            lIva2.setText(L.t("Iva " + datImp[ii][0] + "%"));
            txBase2.setVisible(true);
            txBase2.setEnabled(true);
            txIva2.setVisible(true);
            txIva2.setEnabled(true);
            txBase2.setText(L.printCurrencyBl(datImp[ii][2]));
            txIva2.setText(L.printCurrencyBl(datImp[ii][3]));
          }
          else if (ii == 2) {
            lBase3.setVisible(true);
            lIva3.setVisible(true);
            lBase3.setText(L.t("Base " + datImp[ii][0] + "%"));
            lIva3.setText(L.t("Iva " + datImp[ii][0] + "%"));
            txBase3.setVisible(true);
            txBase3.setEnabled(true);
            txIva3.setVisible(true);
            txIva3.setEnabled(true);
            txBase3.setText(L.printCurrencyBl(datImp[ii][2]));
            txIva3.setText(L.printCurrencyBl(datImp[ii][3]));
          }
          else if (ii == 3) {
            lBase4.setVisible(true);
            lIva4.setVisible(true);
            lBase4.setText(L.t("Base " + datImp[ii][0] + "%"));
            lIva4.setText(L.t("Iva " + datImp[ii][0] + "%"));
            txBase4.setVisible(true);
            txBase4.setEnabled(true);
            txIva4.setVisible(true);
            txIva4.setEnabled(true);
            txBase4.setText(L.printCurrencyBl(datImp[ii][2]));
            txIva4.setText(L.printCurrencyBl(datImp[ii][3]));
          }
          else if (ii == 4) {
            lBase5.setVisible(true);
            lIva5.setVisible(true);
            lBase5.setText(L.t("Base " + datImp[ii][0] + "%"));
            lIva5.setText(L.t("Iva " + datImp[ii][0] + "%"));
            txBase5.setVisible(true);
            txBase5.setEnabled(true);
            txIva5.setVisible(true);
            txIva5.setEnabled(true);
            txBase5.setText(L.printCurrencyBl(datImp[ii][2]));
            txIva5.setText(L.printCurrencyBl(datImp[ii][3]));
          }
        }
      }
      // Line-type sums are shown unrounded by L.round; they include lines of every tax slot but
      // none of the discount.
      txRec.setText(L.printCurrencyBl(iREC));
      txMO.setText(L.printCurrencyBl(iMO));
      txTe.setText(L.printCurrencyBl(iEXT));
      // The total is recomputed from the three already-rounded parts, replacing the earlier value
      // of iTot.
      iTot =   iBase + iIva + iReq;
      txBaseTot.setText(L.printCurrencyBl(iBase));
      txIvaTot.setText(L.printCurrencyBl(iIva));
      txTot.setText(L.printCurrencyBl(iTot));
      // The discount field appears only when some line was discounted, so a document without a
      // discount keeps it hidden from the reset above.
      if (iDto != 0) {
        lDto.setVisible(true);
        txDto.setVisible(true);
        txDto.setEnabled(true);
        txDto.setText(L.printCurrencyBl(iDto));
      }
      // The imputation label is filled with the client's id and name only when setImputacion left
      // it empty and panelOR has a client loaded.
      if ( lImp2.getText().length()==0 && panelOR!=null && panelOR.cliente.id!=0) {
        lImp2.setText(panelOR.cliente.id + " , " + panelOR.cliente.nombre);
      }
    }
  }

  /**
   * With activar true, the status bar and agenda are hidden, the totals for idDoc are computed,
   * and panelTotales becomes the bottom of the split; with false, the agenda is restored.
   * JSplitPane.add with the "bottom" constraint replaces the current bottom component, and the
   * divider returns to 350 pixels each time.
   */
  public void activarTotales( boolean activar, long idDoc ){
    statusPanel.setVisible(!activar);
    panelAgenda.setVisible(!activar);
    jSplitPane1.setDividerLocation(350);
    if (activar) {
      recalcularTotales( idDoc );
      jSplitPane1.add(panelTotales, "bottom");
    }
    else
       jSplitPane1.add(panelAgenda, "bottom");
    jSplitPane1.updateUI();
  }

  /**
   * Call this before activarTotales(true) so the totals use the intended imputation; the client
   * text also stops recalcularTotales from filling lImp2 itself when it is not empty.
   */
  public void setImputacion( String numImp, String txCli ){
    numImput = numImp;
    lImp2.setText(txCli);
  }

  /**
   * Without a client in panelOR, the agenda shows open documents; with one, it switches to the
   * modified view, which loadAgenda then restricts to that client.
   */
  public void loadAgendaCliente() {
    if (panelOR.cliente.id == 0) {
      bOpen.setSelected(true);
      loadAgenda();
    }
    else {
      bModif.setSelected(true);
      loadAgenda();
    }
  }

  /**
   * Rebuilds agendaList from a query built out of the two type checkboxes, panelOR's client and
   * the selected state toggle, then tells the table to repaint. Each document becomes one
   * AgendaIkon whose state flags and texts drive its drawing.
   */
  public void loadAgenda() {
    Date now = new Date(0);
    Date today = new Date();

    agendaList = new ArrayList();
    // The base condition joins the work-order header to the document row by id.
    String sql = " where ORC.id=DOK.id ";
    // Unticked types are excluded; the checkbox handlers keep one of them ticked, so both
    // exclusions are never added together.
    if ( !chAgOR.isSelected()) {
      sql +=  " and ORC.tdok<>'O' ";
    }
    if ( !chAgPres.isSelected()) {
      sql += " and ORC.tdok<>'P' ";
    }
    if (panelOR.cliente.id != 0) {
      sql += " and cli="+S.print(panelOR.cliente.id);
    }
    // Reopened lists the documents present in DOKRBTO. Open lists the documents not present there
    // with status A. Otherwise the view is modified or closed: modified always keeps the last 30
    // days by fum, and closed keeps status C or X, limited to 30 days only when no client is
    // selected. For example, closed with a client selected lists every closed document of that
    // client.
    if (bReOpen.isSelected()) {
      sql += " and DOK.id in (SELECT DOKRBTO.id FROM DOKRBTO) ";
    }
    else if (bOpen.isSelected()) {
      sql += " and DOK.id not in (SELECT DOKRBTO.id FROM DOKRBTO) ";
      sql += " and (sts='A') ";
    }
    else {
      if ( !bClosed.isSelected() || panelOR.cliente.id == 0) {
        // Calendar.add rolls across month boundaries, so 10 March minus 30 days gives 8 February
        // in a non-leap year; the time of day is kept in the cutoff.
        Calendar cal = Calendar.getInstance();
        cal.setLenient(true);
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, -30);
        sql += " and fum>=" + S.print(cal.getTime()) + " ";
      }
      if (bClosed.isSelected()) {
        sql += " and (sts='C' or sts='X') ";
      }
    }

    // Ordering by type and then number puts all of one type before the other in the grid.
    ArrayList documentos = orCabeceraDoc.getList(sql + " order by ORC.tDok, ORC.ndok");

    if (documentos != null) {
      Iterator docs = documentos.iterator();
      while (docs.hasNext()) {
        OrCabeceraDoc doc = (OrCabeceraDoc) docs.next();

        // Each icon keeps its document id for the click handler. Flags: 0 marks a work order
        // rather than an estimate, 11 status X, 12 status C, 13 a nonzero g1, 31 a credit document
        // and 32 delivery due today.
        AgendaIkon ikon = new AgendaIkon();
        ikon.docId = doc.id;

        String text1;
        if (doc.tDok.equalsIgnoreCase("O")) {
          text1 = "O.R. " + doc.nDok;
          ikon.setImageState(0, true);
        }
        else {
          text1 = "Pres. " + doc.nDok;
          ikon.setImageState(0, false);
        }
        if (doc.status.equalsIgnoreCase("X")) {
          ikon.setImageState(11, true);
        }
        else {
          ikon.setImageState(11, false);
        }

        if (doc.status.equalsIgnoreCase("C")) {
          ikon.setImageState(12, true);
        }
        else {
          ikon.setImageState(12, false);
        }
        if (doc.g1 != 0) {
          ikon.setImageState(13, true);
        }
        else {
          ikon.setImageState(13, false);
        }
        if (doc.esAbono) {
          ikon.setImageState(31, true);
        }
        else {
          ikon.setImageState(31, false);
        }
        // Dates are compared through their printed form, so the time of day does not matter.
        if (L.print(doc.fEntrega).equals(L.print(today))) {
          ikon.setImageState(32, true);
        }
        else {
          ikon.setImageState(32, false);
        }

        String text2 = doc.nombre;
        String text3 = doc.matricula;
        // The tooltip is HTML: the bold type and number, the name, the plate, the italic delivery
        // date and time, and the incident text.
        String tip = "<html><b>" + text1 + "</b><br>" + text2 + "<br>" + text3 +
            "<br><i>" + L.print(doc.fEntrega) + "  " + doc.hEntrega +
            "</i><br>" + doc.incidencia + "</html>";
        ikon.setText(text1, text2, text3, tip);
        agendaList.add(ikon);
      }
      // fireTableDataChanged makes the table fetch the new list; when the query returns null, this
      // is skipped.
      model.display();
    }
  }

  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JMenuItem mDBGCRec = new JMenuItem();
  JCheckBox chAgOR = new JCheckBox();
  JCheckBox chAgPres = new JCheckBox();
  JButton bPlaning = new JButton();
  JLabel docrbtoAlert = new JLabel();
  JToggleButton bReOpen = new JToggleButton();
  JToggleButton bOpen = new JToggleButton();
  JToggleButton bModif = new JToggleButton();
  JToggleButton bClosed = new JToggleButton();
  JLabel zSep = new JLabel();
  ButtonGroup agendaStates = new ButtonGroup();
  private JMenuItem mIvaSop = new JMenuItem();
  private JMenuItem mEfectosPrv = new JMenuItem();
  private JMenuItem mRemesasPrv = new JMenuItem();
  private JMenuItem mFamConPrv = new JMenuItem();
  private JMenu jMenuGst = new JMenu();
  private JMenuItem mEntradaStk = new JMenuItem();
  private JMenuItem mEntrada = new JMenuItem();
  private JMenuItem mDiferenciaStk = new JMenuItem();
  private JMenuItem mInventarioStk = new JMenuItem();
  private JMenuItem mTraspasoStk = new JMenuItem();
  private JMenuItem mConsultaMov = new JMenuItem();
  private JMenu jMenuEst = new JMenu();
  private JMenuItem mEstCte = new JMenuItem();
  private JMenuItem mEstTar = new JMenuItem();
  private JMenuItem mReportT = new JMenuItem();
  private JMenuItem mReportA = new JMenuItem();
  private JMenuItem mReportReg = new JMenuItem();
  private JMenuItem mCTBcons = new JMenuItem();
  private JMenuItem mReportDia = new JMenuItem();
  private JMenuItem mCierre1 = new JMenuItem();
  private JMenuItem mCierre2 = new JMenuItem();
  private JMenuItem mReportBal = new JMenuItem();
  private JMenuItem mReportMay = new JMenuItem();
  private JMenuItem mReportRes = new JMenuItem();
  private JMenuItem mReportP = new JMenuItem();
  private JLabel lImp = new JLabel();
  private JLabel lImp2 = new JLabel();
  private JLabel lRec = new JLabel();
  private JLabel lMO = new JLabel();
  private JLabel lTe = new JLabel();
  private JLabel lBase1 = new JLabel();
  private JLabel lBase2 = new JLabel();
  private JLabel lBase3 = new JLabel();
  private JLabel lBase4 = new JLabel();
  private JLabel lBase5 = new JLabel();
  private JLabel lBaseTot = new JLabel();
  private JLabel lIva1 = new JLabel();
  private JLabel lIva2 = new JLabel();
  private JLabel lIva3 = new JLabel();
  private JLabel lIva4 = new JLabel();
  private JLabel lIva5 = new JLabel();
  private JLabel lIvaTot = new JLabel();
  private JLabel lTot = new JLabel();
  private JLabel lDto = new JLabel();
  private TxDbl txRec = new TxDbl();
  private TxDbl txMO = new TxDbl();
  private TxDbl txTe = new TxDbl();
  private TxDbl txBase1 = new TxDbl();
  private TxDbl txBase2 = new TxDbl();
  private TxDbl txBase3 = new TxDbl();
  private TxDbl txBase4 = new TxDbl();
  private TxDbl txBase5 = new TxDbl();
  private TxDbl txBaseTot = new TxDbl();
  private TxDbl txIva1 = new TxDbl();
  private TxDbl txIva2 = new TxDbl();
  private TxDbl txIva3 = new TxDbl();
  private TxDbl txIva4 = new TxDbl();
  private TxDbl txIva5 = new TxDbl();
  private TxDbl txIvaTot = new TxDbl();
  private TxDbl txTot = new TxDbl();
  private TxDbl txDto = new TxDbl();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();

  /**
   * Each database item opens a page of Box through the static setTab(group, page): client data in
   * group 0, workshop in 1, parts and suppliers in 2, banking in 3.
   */
  void mDBcli_actionPerformed(ActionEvent e) { Box.setTab(0,0);   }
  void mDBfpag_actionPerformed(ActionEvent e) {Box.setTab(0,2);  }
  void mDBfamc_actionPerformed(ActionEvent e) { Box.setTab(0,3);  }
  void mDBinci_actionPerformed(ActionEvent e) {Box.setTab(0,4);  }
  void mDBimpu_actionPerformed(ActionEvent e) {Box.setTab(0,6);  }
  void mDBdto_actionPerformed(ActionEvent e) { Box.setTab(0,5); }
  void mDBveh_actionPerformed(ActionEvent e) {Box.setTab(0,1);  }
  void mDBope_actionPerformed(ActionEvent e) { Box.setTab(1,5);  }
  void mDBkit_actionPerformed(ActionEvent e) {Box.setTab(1,6);  }
  void mDBopr_actionPerformed(ActionEvent e) { Box.setTab(1,1);  }
  void mDBherr_actionPerformed(ActionEvent e) { Box.setTab(1,2); }
  void mDBcat_actionPerformed(ActionEvent e) { Box.setTab(1,0);  }
  void mDBsec_actionPerformed(ActionEvent e) {  Box.setTab(1,4); }
  void mDBrecep_actionPerformed(ActionEvent e) { Box.setTab(1,3); }
  void mDBgrc_actionPerformed(ActionEvent e) {Box.setTab(1,7);  }
  void mDBalm_actionPerformed(ActionEvent e) {Box.setTab(2,0);  }
  void mDBmar_actionPerformed(ActionEvent e) {  Box.setTab(2,1);}
  void mDBfama_actionPerformed(ActionEvent e) {Box.setTab(2,2);  }
  void mDBart_actionPerformed(ActionEvent e) {Box.setTab(2,3);  }
  void mDBfamprov_actionPerformed(ActionEvent e) { Box.setTab(2,4); }
  void mDBprov_actionPerformed(ActionEvent e) { Box.setTab(2,5); }
  void mDBban_actionPerformed(ActionEvent e) { Box.setTab(3,1); }
  void mDBtef_actionPerformed(ActionEvent e) { Box.setTab(3,0); }

  /**
   * Runs on every activation of the frame; any exception from BasicDialog.restoreDialog is
   * ignored.
   */
  void this_windowActivated(WindowEvent e) {
     try {
       BasicDialog.restoreDialog();
     }
     catch( Exception ex ) {
     }
  }

  /**
   * Opens the time-clock form on page 0, creating it the first time.
   */
  void mMarcajes_actionPerformed(ActionEvent e) {
      if (formGestionMarcajes == null) {
        formGestionMarcajes = new FormGestionMarcajes();
      }
      formGestionMarcajes.doMarcajes(0);
  }

  /**
   * Agenda cell: a SplitIcon that also carries the id of the document it stands for, so a click
   * can load it.
   */
  class AgendaIkon
      extends SplitIcon {
    public long docId = 0;

    public AgendaIkon() {
      super();
    }

  }

  /**
   * Presents the flat agendaList as a grid filled row by row, with kols cells per row; the last
   * row may be partly empty.
   */
  class AgendaTableModel
      extends AbstractTableModel {
    /**
     * Starts at 2 and is replaced from the table width on the first resize.
     */
    private int kols = 2;

    /**
     * Structure change is fired only when the count actually changes, since it rebuilds the
     * table's columns.
     */
    public void setKols(int numKols) {
      if (numKols != kols) {
        kols = numKols;
        this.fireTableStructureChanged();
      }
    }

    public int getColumnCount() {
      return (kols);
    }

    /**
     * Row-major index: with kols 3, row 2 and column 1 give index 7. Cells past the end of the
     * list return null, which is the case for the empty trailing cells of the last row.
     */
    public Object getValueAt(int row, int kol) {
      if (agendaList != null) {
        int idx = row * kols + kol;
        if (idx < agendaList.size()) {
          return agendaList.get(idx);
        }
      }
      return null;
    }

    /**
     * Blank column names, since the header is hidden anyway.
     */
    public String getColumnName(int column) {
      return (" ");
    }

    /**
     * Every column reports AgendaIkon, which lets the table pick the SplitIcon renderer.
     */
    public Class getColumnClass(int i) {
      return (AgendaIkon.class);
    }

    /**
     * Rounds up to whole rows: 7 items with 3 columns make 2 full rows plus 1, so 3. With one
     * column, or zero after a very narrow resize, each item gets its own row.
     */
    public int getRowCount() {
      int nRows = 0;
      if (agendaList != null) {
        if (kols > 1) {
          nRows = agendaList.size() / kols;
          if (agendaList.size() % kols != 0) {
            nRows++;
          }
        }
        else {
          nRows = agendaList.size();
        }
      }
      return (nRows);
    }

    /**
     * Fires a data change so the table asks again for rows and cell values; it always returns
     * true.
     */
    public boolean display() {
      fireTableDataChanged();
      return (true);
    }
  }

  /**
   * Returns the cell value itself as the renderer component, so each SplitIcon draws itself; the
   * selection and focus flags are not used.
   */
  public class AgendaRender extends DefaultTableCellRenderer {
    public AgendaRender() {
    }

    public Component getTableCellRendererComponent(JTable t, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      return ( (SplitIcon) value);
    }
  }

  class AgendaTable
      extends JTable {
    /**
     * The header is hidden and given a zero size, so the grid starts at the top of the scroll
     * pane.
     */
    public AgendaTable(TableModel tm) {
      super(tm);
      this.getTableHeader().setVisible(false);
      this.getTableHeader().setPreferredSize(new Dimension(0, 0));
      // The renderer is registered for SplitIcon; JTable looks up renderers through the column
      // class's superclasses, so AgendaIkon columns use it.
      this.setDefaultRenderer(new SplitIcon().getClass(), new AgendaRender());
      // Each row is two tessels high.
      this.setRowHeight(SplitIcon.getTesselHeight() * 2);
      this.setShowGrid(false);
      this.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          // The column count is the width divided by two tessel widths, using integer division:
          // 900 pixels with 75-pixel tessels gives 900 / 150 = 6 columns. sizeColumnsToFit(-1)
          // then spreads the width across them.
          int numKols = e.getComponent().getWidth() /
              (SplitIcon.getTesselWidth() * 2);
          ( (AgendaTableModel) dataModel).setKols(numKols);
          sizeColumnsToFit( -1);
        }
      });
    }
  }

  /**
   * Starts a new empty document in panelOR.
   */
  void mNew_actionPerformed(ActionEvent e) {
    panelOR.newDok();
  }

  void mAgenda_actionPerformed(ActionEvent e) {
    planing.shou();
  }

  /**
   * Reload button: re-runs the agenda query with the current filters, which is the way to apply
   * checkbox changes.
   */
  void bAgendaReload_actionPerformed(ActionEvent e) {
    loadAgenda();
  }

  /**
   * The counters, company, parameters, users, vouchers and print-format forms below follow one
   * pattern: create on first use, then doEdit. checkLicense can disable their menu items.
   */
  void mContadores(ActionEvent e) {
    if (formContador == null) {
      formContador = new FormGestionContador();
    }
    formContador.doEdit();
  }

  void mEmpresa_actionPerformed(ActionEvent e) {
    if (formEmpresa == null) {
      formEmpresa = new FormEmpresa();
    }
    formEmpresa.doEdit();
  }

  void mParam_actionPerformed(ActionEvent e) {
    if (formParametros == null) {
      formParametros = new FormParametros();
    }
    formParametros.doEdit();
  }

  void mUser_actionPerformed(ActionEvent e) {
    if (formUsuario == null) {
      formUsuario = new FormUsuario();
    }
    formUsuario.doEdit();
  }

  void mBono_actionPerformed(ActionEvent e) {
    if (formBono == null) {
      formBono = new FormBonoDialog();
    }
    formBono.doEdit();
  }

  /**
   * The cash-desk forms each have their own entry method: doApertura, doCierre and doMov.
   */
  void mCajaApertura_actionPerformed(ActionEvent e) {
    if (formCajaApertura == null) {
      formCajaApertura = new FormCajaApertura();
    }
    formCajaApertura.doApertura();
  }

  void mCajaCierre_actionPerformed(ActionEvent e) {
    if (formCajaCierre == null) {
      formCajaCierre = new FormCajaCierre();
    }
    formCajaCierre.doCierre();
  }

  void mDBtef2_actionPerformed(ActionEvent e) { Box.setTab(3,0); }

  void mCajaMov_actionPerformed(ActionEvent e) {
    if (formCajaMov == null) {
      formCajaMov = new FormCajaMov();
    }
    formCajaMov.doMov();
  }

  void mPrintFormat_actionPerformed(ActionEvent e) {
    if (formPrintFormat == null) {
      formPrintFormat = new FormPrintFormat();
    }
    formPrintFormat.doEdit();
  }

  void mDBGCRec_actionPerformed(ActionEvent e) { Box.setTab(2,5);   }

  /**
   * Unticking the last ticked type re-ticks the other one, so the agenda query always includes at
   * least one type.
   */
  void chAgOR_actionPerformed(ActionEvent e) {
    if (!chAgOR.isSelected() && !chAgPres.isSelected()) {
      chAgPres.setSelected(true);
    }
  }

  void chAgPres_actionPerformed(ActionEvent e) {
    if (!chAgOR.isSelected() && !chAgPres.isSelected()) {
      chAgOR.setSelected(true);
    }
  }

  /**
   * The shopping-list selector is built once around comLinea, and the result of search is not used
   * here.
   */
  void mListaCompra_actionPerformed(ActionEvent e) {
    if (selectorListaCompra == null) {
      selectorListaCompra = new SelectorListaCompra(comLinea);
    }
    selectorListaCompra.search();
  }

  void mCompensar_actionPerformed(ActionEvent e) {
    if (formCompensar == null) {
      formCompensar = new FormCompensar();
    }
    formCompensar.doCompensar();
  }

  /**
   * Opens the local help index through the Windows rundll32 URL handler; any exception, for
   * example on another platform, is printed to standard output.
   */
  void mHelp_actionPerformed(ActionEvent e) {
    try {
      String cmd = "rundll32 url.dll,FileProtocolHandler file://" +
          App.getRootPath() + "help/spain/index.htm";
      Runtime rt = Runtime.getRuntime();
      rt.exec(cmd);
    }
    catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }

  /**
   * Opens the support web page with the same Windows handler and the same error handling.
   */
  void mOnline_actionPerformed() {
    try {
      String onl = "http://www.soporte.example/soporte/";
      String cmd = "rundll32 url.dll,FileProtocolHandler " + onl;
      Runtime rt = Runtime.getRuntime();
      rt.exec(cmd);
    }
    catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }

  void bPlaning_actionPerformed(ActionEvent e) {
    planing.shou();
  }

  /**
   * Each state toggle reloads the agenda; by the time this runs, the ButtonGroup has already made
   * it the only selected toggle.
   */
  void bReOpen_actionPerformed(ActionEvent e) {
     this.loadAgenda();
  }

  void bOpen_actionPerformed(ActionEvent e) {
     this.loadAgenda();
  }

  void bModif_actionPerformed(ActionEvent e) {
     this.loadAgenda();
  }

  void bClosed_actionPerformed(ActionEvent e) {
     this.loadAgenda();
  }

  /**
   * The invoicing, bills and VAT report forms follow the same lazy pattern, each with its own
   * entry method.
   */
  void mFacturacion_actionPerformed(ActionEvent e) {
    if (formFacturacionDlg == null) {
      formFacturacionDlg = new FormFacturacionDlg();
    }
    formFacturacionDlg.doFacturacion();
  }

  void mEfectos_actionPerformed(ActionEvent e) {
    if (formEfecto == null) {
      formEfecto = new FormEfecto();
    }
    formEfecto.doEfecto();
  }

  void mReportIVA_actionPerformed(ActionEvent e) {
    if (formReportIVA == null) {
      formReportIVA = new FormReportIVA();
    }
    formReportIVA.doReport();
  }

  void mVersion_actionPerformed(ActionEvent e) {
    if (formVersion == null) {
      formVersion = new FormVersion();
    }
    formVersion.doEdit();
  }

  void mLic_actionPerformed(ActionEvent e) {
    if (formLicense == null) {
      formLicense = new FormLicense();
    }
    formLicense.doEdit();
  }

  /**
   * At a license access value of 0 or less, the six administration items are disabled; the version
   * item stays enabled in both branches. This runs once during jbInit.
   */
  public void checkLicense( ) {
    if (CSoft.access(App.license) <= 0L) {
      mEmpresa.setEnabled(false);
      mContadores.setEnabled(false);
      mParam.setEnabled(false);
      mUser.setEnabled(false);
      mBono.setEnabled(false);
      mPrintFormat.setEnabled(false);
      mVersion.setEnabled(true);
    }
    else{
      mEmpresa.setEnabled(true);
      mContadores.setEnabled(true);
      mParam.setEnabled(true);
      mUser.setEnabled(true);
      mBono.setEnabled(true);
      mPrintFormat.setEnabled(true);
      mVersion.setEnabled(true);
    }
  }

  void mRemesas_actionPerformed(ActionEvent e) {
    if (formRemesa == null) {
      formRemesa = new FormRemesa();
    }
    formRemesa.doRemesa();
  }

  /**
   * Year-end closing needs user level 2; opc 0 or 1 comes from the two closing menu items.
   */
  void mCierre_actionPerformed(ActionEvent e, int opc) {
    if (!App.userLevel(2))
      return;
    if (formContableCierre == null) {
      formContableCierre = new FormContableCierre();
    }
    formContableCierre.doCierre( opc );
  }

  /**
   * Accounting export is also gated by user level 2 and reuses one FormExportContab.
   */
  void mContab_actionPerformed(ActionEvent e) {
    if (!App.userLevel(2))
      return;
    if (formExportContab == null) {
      formExportContab = new FormExportContab();
    }
    formExportContab.doTraspaso();
  }

  /**
   * After the level-2 check, the option picks a report form and the subfolder name it receives;
   * every option except 2 builds a fresh form on each call. Options outside 0 to 8 do nothing.
   */
  void mReport_actionPerformed(ActionEvent e, int opcion) {
    if (!App.userLevel(2))
      return;
    String subDiv =null;
    if (opcion==0) {
      subDiv = "admon";
      if (formDataVisionCte != null) {
        formDataVisionCte = null;
      }
      formDataVisionCte = new FormDataVisionCte(subDiv);
    }
    else if (opcion==1) {
      subDiv = "taller";
      if (formDataVisionTaller != null) {
        formDataVisionTaller = null;
      }
      formDataVisionTaller = new FormDataVisionTaller(subDiv);
    }
    else if (opcion==2) {
      subDiv = "almacen";
      // Option 2 opens the purchasing form on page 0 instead of a report form, reusing it, so the
      // subfolder value is not passed on.
      if (formGestionCompras == null) {
        formGestionCompras = new FormGestionCompras();
      }
      formGestionCompras.doCompras( 0 );
    }
    else if (opcion==3) {
      subDiv = "conta/registro";
      if (formContableDataVisionReg != null) {
        formContableDataVisionReg = null;
      }
      formContableDataVisionReg = new FormContableDataVisionReg(subDiv);
    }
    else if (opcion==4) {
      subDiv = "conta/diario";
      if (formContableDataVisionDia != null) {
        formContableDataVisionDia = null;
      }
      formContableDataVisionDia = new FormContableDataVisionDia(subDiv);
    }
    else if (opcion==5) {
      subDiv = "conta/balance";
      if (formContableDataVisionBal != null) {
        formContableDataVisionBal = null;
      }
      formContableDataVisionBal = new FormContableDataVisionBal(subDiv);
    }
    else if (opcion==6) {
      subDiv = "conta/mayor";
      if (formContableDataVisionMay != null) {
        formContableDataVisionMay = null;
      }
      formContableDataVisionMay = new FormContableDataVisionMay(subDiv);
    }
    else if (opcion==7) {
      subDiv = "conta/analisis";
      if (formContableDataVisionRes != null) {
        formContableDataVisionRes = null;
      }
      formContableDataVisionRes = new FormContableDataVisionRes(subDiv);
    }
    else if (opcion==8) {
      subDiv = "admpn";
      if (formDataVisionPrv != null) {
        formDataVisionPrv = null;
      }
      formDataVisionPrv = new FormDataVisionPrv(subDiv);
    }
  }

  /**
   * A new mailing form is built on every call; the previous reference is simply replaced.
   */
  void mDBmail_actionPerformed(ActionEvent e) {
    if (formMailing != null) {
      formMailing = null;
    }
    formMailing = new FormMailing();
  }
  private JMenuItem mEntradaFacPrv = new JMenuItem();

  /**
   * Accounting management pages 0 to 4 come from the menu listeners in jbInit.
   */
  void gestionCtb(ActionEvent e, int opcion) {
    if (formGestionContable == null) {
      formGestionContable = new FormGestionContable();
    }
    formGestionContable.doCTB( opcion );
  }

  /**
   * Accounting process pages 0 to 3, behind the same level check in the listeners.
   */
  void gestionCtbProc(ActionEvent e, int opcion) {
    if (formContableProcesos == null) {
      formContableProcesos = new FormContableProcesos();
    }
    formContableProcesos.doCTB( opcion );
  }

  void consultaApu() {
    if (formApuntesCons == null){
      formApuntesCons = new FormApuntesCons();
    }
    formApuntesCons.show();
  }

  void gestionApu(ActionEvent e, int opcion) {
    if (formApuntes == null){
      formApuntes = new FormApuntes();
    }
    formApuntes.show();
  }

  /**
   * Shared by the stock menu items and by internalKommand's goods-entry command.
   */
  void gestionStock(ActionEvent e, int opcion) {
    if (formGestionStock == null) {
      formGestionStock = new FormGestionStock();
    }
    formGestionStock.doSTOCK( opcion );
  }

  void gestionPagos(ActionEvent e, int opcion) {
    if (formGestionPagos == null) {
      formGestionPagos = new FormGestionPagos();
    }
    formGestionPagos.doFP( opcion );
  }

  void gestionEstadistica(ActionEvent e, int opcion) {
    if (formGestionEstadisticas == null) {
      formGestionEstadisticas = new FormGestionEstadisticas();
    }
    formGestionEstadisticas.doESTADISTICA( opcion );
  }

  /**
   * DocumentoReabierto.get with the always-true condition 1=1 succeeds when any reopened document
   * exists, and only then is the red alert shown.
   */
  public void checkDocrbtoMessage() {
    DocumentoReabierto doc = new DocumentoReabierto();
    if ( doc.get(" 1=1 ") )
      docrbtoAlert.setVisible(true);
    else
      docrbtoAlert.setVisible(false);
  }
}
