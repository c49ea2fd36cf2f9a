/*
 * Builds a customer statistics report from a Swing form and writes it as keyed, comma-separated
 * records into the PropsSort store, which PrintEstadistica then prints. The user picks a customer
 * range, a date range, a document kind, line types, imputations, amounts or units, detail or
 * totals, and a chart style. The Listado button opens the store and calls buildQuery, which writes
 * the header rows and sets the line filters and chart codes, then load, which fetches the
 * documents or invoices and their lines. loadLinOr sums each document's lines and hands the sums
 * to wGrabaLin or wGrabaLid, which merge them into records. These methods pass data through shared
 * instance fields rather than parameters, so they only work in that call order.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Factura;
import mauto.bo.OrCabecera;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryCliente;
import mauto.ui.PrintEstadistica;
import mauto.ui.PropsSort;
import mauto.ui.TxDateBox;

public class FormEstadisticaCte extends BasicForm {
  /**
   * Main option grid, laid out with GridBagLayout in jbInit; the button strip below it ends up
   * empty because bGo is moved into this panel.
   */
  private JPanel Estcte = new JPanel();
  private JPanel botones = new JPanel();
  /**
   * Reused by Bcliente for each customer lookup: cleared, given an id and fetched again every
   * time.
   */
  Cliente cliente = new Cliente();
  Cliente clienteH = new Cliente();
  /**
   * Date range for the FEC column; an unset box is recognised in dateSQL by comparing its value to
   * new Date(0).
   */
  TxDateBox txFecD = new TxDateBox();
  TxDateBox txFecH = new TxDateBox();
  JButton bGo = new JButton();
  private JLabel jLabel9 = new JLabel();
  private JLabel lCliD = new JLabel();
  private JLabel lFechaD = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel110 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel15 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JLabel jLabel17 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel19 = new JLabel();
  /**
   * Line-type filters (tipo O, R and X); buildQuery ticks chDdMo if all three are cleared, so at
   * least one is always on when lines are read.
   */
  private JCheckBox chDdMo = new JCheckBox(L.t("Mano de obra"), true);
  private JCheckBox chDdRe = new JCheckBox(L.t("Recambios"), true);
  private JCheckBox chDdTe = new JCheckBox(L.t("Trabajos externos"), true);
  private JCheckBox chIdCli = new JCheckBox(L.t("Cliente"), true);
  private JCheckBox chIdInt = new JCheckBox(L.t("Internas"), true);
  private JCheckBox chIdGar = new JCheckBox(L.t("Garantías"), true);
  private JRadioButton opTeImp = new JRadioButton(L.t("Importes"), true);
  private JRadioButton opTeUni = new JRadioButton(L.t("Unidades"), false);
  private JRadioButton opIeDet = new JRadioButton(L.t("Detalle"), false);
  private JRadioButton opIeTot = new JRadioButton(L.t("Totales"), true);
  private JRadioButton opGeNin = new JRadioButton(L.t("Ninguno"), true);
  private JRadioButton opGeAgr = new JRadioButton(L.t("Agrupado"), false);
  private JRadioButton opGeApi = new JRadioButton(L.t("Apilado"), false);
  /**
   * Document kind; exactly one is selected through the Gtd group, and it decides both the source
   * table and the meaning of chTdAb and chTdCer.
   */
  private JRadioButton opTdPre = new JRadioButton(L.t("Presupuestos"), false);
  private JRadioButton opTdOrd = new JRadioButton(L.t("Ordenes"), true);
  private JRadioButton opTdAlb = new JRadioButton(L.t("Albaranes"), false);
  private JRadioButton opTdFac = new JRadioButton(L.t("Facturas"), false);
  /**
   * Their labels change with the document kind: open/closed for orders and budgets,
   * taller/recambios for delivery notes, cash/credit for invoices.
   */
  private JCheckBox chTdAb = new JCheckBox(L.t("Abiertas"), true);
  private JCheckBox chTdCer = new JCheckBox(L.t("Cerradas"), true);
  /**
   * Output targets passed to PrintEstadistica.print2; disabled while no chart is chosen and
   * enabled by the chart radio buttons.
   */
  private JCheckBox chImPan = new JCheckBox(L.t("Pantalla"), false);
  private JCheckBox chImImp = new JCheckBox(L.t("Impresora"), true);
  /**
   * Each group makes its radio buttons mutually exclusive; the groups are filled at the end of
   * jbInit.
   */
  private ButtonGroup Gtd = new ButtonGroup();
  private ButtonGroup Gte = new ButtonGroup();
  private ButtonGroup GIe = new ButtonGroup();
  private ButtonGroup GGe = new ButtonGroup();
  /**
   * Lines of the document being processed; load fills it before each call to loadLinOr, which
   * iterates it.
   */
  ArrayList lineas;
  /**
   * Key and record of the next PropsSort entry; set by whichever write method runs, so their
   * values only hold until the next write.
   */
  String wSortClave = "";
  String wSortDato = "";
  /**
   * Documento or Factura rows returned by the main query, depending on whether Facturas is
   * selected.
   */
  ArrayList lasEstadisticas;
  Documento documento;
  DocLinea orLinea;
  Factura factura;
  OrCabecera orCabecera;
  /**
   * Data of the current document, set by load and read by loadLinOr, wGrabaLid and wGrabaLin:
   * customer id as text, date, document series and number.
   */
  String wCliente = " ";
  String wFecha = " ";
  String wKdoc = " ";
  String wNdoc = " ";
  /**
   * Date in the form from L.printAAMD, used in sort keys; its first six characters group chart
   * entries.
   */
  String sFecha = " ";
  Date lFecha = new Date();
  /**
   * Row fields: wDocum non-blank marks a per-document row, wTipo labels the line category, wNombre
   * is the name column, and wTipc is the category code added to detail keys.
   */
  String wDocum = " ";
  String wTipo = " ";
  String wNombre = " ";
  String wTipc = " ";
  /**
   * Prefix of header records, written by buildQuery before each wGrabaCab call.
   */
  String wSortCab = " ";
  /**
   * True only while the company total row is written; it makes wGrabaLin write a "2" record, skip
   * merging with an existing entry and skip charts.
   */
  boolean bTotal = false;
  String wRazon = " ";
  /**
   * Id of the last customer whose name Bcliente fetched; a repeat id gives a blank name so the
   * name is not printed again.
   */
  long bwCliente = 0;
  /**
   * Last customer for which wGrabaLid wrote a customer heading row; reset to 0 at the end of load.
   */
  long bdCliente = 0;
  String wCampoTx = " ";
  String wMatricula = " ";
  /**
   * Chart codes set in buildQuery and placed in every chart key and record.
   */
  char wGrafico = ' ';
  char wGraficoTipo = ' ';
  String wSortClaveGrafico = "";
  String wCampoTx1 = "";
  String wSortDatoGrafico = "";
  /**
   * Extra line filters appended to every line query in load; buildQuery sets them, so it must run
   * first.
   */
  String sqlIw = "";
  String sqlTw = "";
  /**
   * Set by wGrabaLin whenever a record is written; bGo uses it to decide between printing and the
   * empty-selection alert.
   */
  boolean bGrabar = false;
  /**
   * Per-document accumulators reset at the start of loadLinOr, one for each line type (MO, RE, EX)
   * crossed with sale (V) or cost (C) and imputation (C, G, I), plus the TT columns that sum over
   * the types.
   */
  double tMOVC = 0;
  double tMOVG = 0;
  double tMOVI = 0;
  double tMOCC = 0;
  double tMOCG = 0;
  double tMOCI = 0;
  double tREVC = 0;
  double tREVG = 0;
  double tREVI = 0;
  double tRECC = 0;
  double tRECG = 0;
  double tRECI = 0;
  double tEXVC = 0;
  double tEXVG = 0;
  double tEXVI = 0;
  double tEXCC = 0;
  double tEXCG = 0;
  double tEXCI = 0;
  double tTTVC = 0;
  double tTTVG = 0;
  double tTTVI = 0;
  double tTTCC = 0;
  double tTTCG = 0;
  double tTTCI = 0;
  /**
   * Non-zero after loadLinOr only if some line passed the filters; a zero value writes nothing for
   * the document.
   */
  double tTTT = 0;
  /**
   * Always 0; used only as the default value for L.parse.
   */
  double tTEMP = 0;
  double tCOSTE = 0;
  double tDIFER = 0;
  double tMARGEN = 0;
  /**
   * Values handed to wGrabaLin for one row: the G sale, the C sale and the cost.
   */
  double twTTVG = 0;
  double twTTVC = 0;
  double twCOSTE = 0;
  /**
   * Company-wide running totals, added to by wTotales and written as the final row in load when
   * the report is in amounts.
   */
  double ttTTVG = 0;
  double ttTTVC = 0;
  double ttCOSTE = 0;
  private JLabel jLabel111 = new JLabel();
  private JLabel jLabel112 = new JLabel();
  private JLabel jLabel113 = new JLabel();
  private JPanel pCliD = new JPanel();
  private JPanel pCliH = new JPanel();
  /**
   * Customer number inputs; buildQuery parses their text, and an empty or unparsable entry counts
   * as 0.
   */
  private EntryCliente entryCliente = new EntryCliente(new Cliente());
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private EntryCliente entryClienteH = new EntryCliente(new Cliente());
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Creates the business objects used for queries and lookups before building the form; any
   * exception is printed and the form stays as far as it got.
   */
  public FormEstadisticaCte() {
    try {
      documento = new Documento();
      orLinea = new DocLinea();
      factura = new Factura();
      orCabecera = new OrCabecera();
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets labels and listeners and places every control in the grid; the blank-text labels only
   * take up cells to space the grid.
   */
  private void jbInit() throws Exception {
    Estcte.setLayout(new GridBagLayout());
    jLabel9.setText(L.t("Imputación"));
    lCliD.setText(L.t("Desde cliente"));
    lFechaD.setText(L.t("Fecha"));
    jLabel11.setText(L.t("Hasta cliente"));
    jLabel12.setText(L.t("Tipo de datos"));
    jLabel13.setText(L.t("Impresión"));
    jLabel14.setText(L.t("Gráficos"));
    jLabel15.setText(L.t("Documento"));
    jLabel18.setText(L.t("Detalle"));
    jLabel3.setText("  ");
    jLabel8.setText("    ");
    jLabel16.setText("              ");
    jLabel17.setText("     ");
    jLabel110.setText("              ");
    jLabel5.setText("           ");
    jLabel10.setText("            ");
    jLabel19.setText("      ");
    this.setLayout(new BorderLayout());
    // Presupuestos shares the order handler, so budgets show the same open/closed labels as
    // orders.
    opTdPre.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opTdOrd_actionPerformed(e);
        }
      });
    opTdOrd.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opTdOrd_actionPerformed(e);
        }
      });
    opTdAlb.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opTdAlb_actionPerformed(e);
        }
      });
    opTdFac.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opTdFac_actionPerformed(e);
        }
      });
    jLabel111.setText("         ");
    jLabel112.setText("    ");
    // Both start disabled because Ninguno is the default chart choice.
    chImPan.setEnabled(false);
    chImPan.setText(L.t("Pantalla"));
    chImImp.setEnabled(false);
    chImImp.setText(L.t("Impresora"));
    opGeAgr.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opGeAgr_actionPerformed(e);
        }
      });
    opGeApi.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opGeAgr_actionPerformed(e);
        }
      });
    opGeNin.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          opGeNin_actionPerformed(e);
        }
      });
    jLabel113.setText("         ");
    pCliD.setLayout(gridBagLayout1);
    pCliH.setLayout(gridBagLayout2);
    // bGo is first added to botones, but the later add to Estcte moves it, since a Swing component
    // has only one parent.
    this.add(botones, BorderLayout.SOUTH);
    botones.add(bGo, null);
    this.add(Estcte, BorderLayout.CENTER);
    bGo.setText(L.t("Listado"));
    bGo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bGo_actionPerformed(e);
        }
      });
    Estcte.add(lCliD,
               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(lFechaD,
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(txFecD,
               new GridBagConstraints(3, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(3, 2, 0, 0), 0, 0));
    Estcte.add(txFecH,
               new GridBagConstraints(5, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(3, 10, 0, 100), 0, 0));
    Estcte.add(jLabel11,
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(chDdMo,
               new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(chDdRe,
               new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(chIdCli,
               new GridBagConstraints(3, 10, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(chDdTe,
               new GridBagConstraints(6, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(chIdInt,
               new GridBagConstraints(5, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(chIdGar,
               new GridBagConstraints(6, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(opTeImp,
               new GridBagConstraints(5, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(jLabel3,
               new GridBagConstraints(0, 11, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 8), 0, 0));
    Estcte.add(jLabel12,
               new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(opTeUni,
               new GridBagConstraints(3, 12, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(jLabel13,
               new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(opIeDet,
               new GridBagConstraints(3, 13, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(opIeTot,
               new GridBagConstraints(5, 13, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, -1, 0, 1), 0, 0));
    Estcte.add(jLabel14,
               new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(opGeAgr,
               new GridBagConstraints(5, 15, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(opGeApi,
               new GridBagConstraints(6, 15, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(opGeNin,
               new GridBagConstraints(3, 15, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(jLabel8,
               new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(jLabel16,
               new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(jLabel15,
               new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(jLabel9,
               new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(jLabel18,
               new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(opTdPre,
               new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(opTdOrd,
               new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(opTdFac,
               new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 2), 0, 0));
    Estcte.add(opTdAlb,
               new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(jLabel17,
               new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 1));
    Estcte.add(chTdAb,
               new GridBagConstraints(3, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 2, 0, 0), 0, 0));
    Estcte.add(chTdCer,
               new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    // The internal padding of 48 widens column 3, where the first column of options starts.
    Estcte.add(jLabel110,
               new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 48, 0));
    Estcte.add(jLabel5,
               new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(jLabel10,
               new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(jLabel19,
               new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(jLabel111,
               new GridBagConstraints(0, 16, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 0), 0, 0));
    Estcte.add(jLabel112,
               new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 5, 0, 5), 0, 0));
    Estcte.add(bGo,
               new GridBagConstraints(5, 18, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 28, 0));
    Estcte.add(chImImp,
               new GridBagConstraints(6, 16, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 5), 0, 0));
    Estcte.add(jLabel113,
               new GridBagConstraints(0, 17, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(chImPan,
               new GridBagConstraints(5, 16, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(pCliD,
               new GridBagConstraints(3, 1, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    Estcte.add(pCliH,
               new GridBagConstraints(3, 2, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    pCliH.add(entryClienteH,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 25), 0, 0));

    // Filling the groups only after all buttons exist makes the initial selections from the
    // constructors the ones the groups start with.
    Gtd.add(opTdPre);
    Gtd.add(opTdOrd);
    Gtd.add(opTdAlb);
    Gtd.add(opTdFac);
    Gte.add(opTeUni);
    Gte.add(opTeImp);
    GGe.add(opGeNin);
    GGe.add(opGeAgr);
    GGe.add(opGeApi);
    GIe.add(opIeDet);
    GIe.add(opIeTot);
    pCliD.add(entryCliente,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 25), 0, 0));

  }

  /**
   * Relabels the two status boxes for orders and budgets; load uses them to filter documents by
   * status.
   */
  void opTdOrd_actionPerformed(ActionEvent e) {
    chTdAb.setText(L.t("Abiertas"));
    chTdCer.setText(L.t("Cerradas"));
  }

  /**
   * For delivery notes the two boxes choose the document kind in buildQuery (T for taller, A for
   * recambios).
   */
  void opTdAlb_actionPerformed(ActionEvent e) {
    chTdAb.setText(L.t("Taller"));
    chTdCer.setText(L.t("Recambios"));
  }

  /**
   * For invoices the two boxes pick cash or credit through the FPG filter in buildQuery.
   */
  void opTdFac_actionPerformed(ActionEvent e) {
    chTdAb.setText(L.t("Contados"));
    chTdCer.setText(L.t("Créditos"));
  }

  /**
   * Runs the whole report: the store is set up first, then buildQuery runs as the argument of
   * load, so its header rows and line filters exist before any document is read, then the store is
   * saved. Printing happens only if at least one data row was written.
   */
  void bGo_actionPerformed(ActionEvent e) {
    PropsSort.generaEstad("Clientes");
    load(buildQuery());
    PropsSort.store();
    boolean panT = chImPan.isSelected();
    boolean impT = chImImp.isSelected();
    String salT = "cte";
    if (bGrabar) {
      PrintEstadistica pe = new PrintEstadistica(salT);
      pe.print2(panT, impT);
    } else {
      Alert.error(L.t("No hay registros en la selección"));
    }
    // Reset so the next run starts with no rows counted.
    bGrabar = false;
  }

  /**
   * Fetches the selected documents and, for each one that passes the status rules, its lines, then
   * calls loadLinOr to sum and write them. The company total row and all running state are written
   * or cleared at the end, so a second run starts fresh.
   */
  private void load(String filter) {
    String tmp = new String();
    if (opTdFac.isSelected()) {
      lasEstadisticas = factura.getListSQL(filter);
    } else {
      lasEstadisticas = documento.getListSQL(filter);
    }

    if (lasEstadisticas != null) {
      Iterator i = lasEstadisticas.iterator();
      while (i.hasNext()) {
        if (opTdFac.isSelected()) {
          Factura cab = (Factura)i.next();
          wCliente = L.print(cab.idCliente);
          wFecha = L.print(cab.fecha);
          lFecha = L.parse(wFecha.trim(), lFecha);
          sFecha = L.printAAMD(lFecha);
          wKdoc = cab.kFac;
          wNdoc = L.print(cab.nFac);
          wMatricula = " ";
          if (cab.id == 0) {
            // An invoice with id 0 is matched to its lines only by series and number; otherwise
            // the id is also required.
            tmp = " where KFAC='" + cab.kFac + "' and NFAC=" + cab.nFac + sqlTw + sqlIw;
          }
          else {
            tmp = " where ID=" + cab.id + " and KFAC='" + cab.kFac + "' and NFAC=" + cab.nFac + sqlTw + sqlIw;
          }
          // The same sqlTw and sqlIw line filters apply as for documents, so unchecked line types
          // and imputations are excluded in SQL before loadLinOr filters again.
          tmp = "select " + orLinea.sqlFields() + " from " + orLinea.sqlTable() + tmp;
          lineas = orLinea.getListSQL(tmp);
          loadLinOr();
        }
        else {
          Documento cab = (Documento)i.next();
          boolean bcabor = false,
              bcaboc = false;
          // The order header is read for its status, matricula and km, which the document row
          // itself lacks.
          orCabecera.clear();
          orCabecera.id = cab.id;
          orCabecera.get();
          // The skip rules only apply when exactly one of the two boxes is ticked and Albaranes is
          // not selected (for Albaranes the boxes choose taller/recambios in the query); with both
          // ticked every document is kept, and buildQuery makes sure at least one is ticked.
          // Invoiced documents are skipped when exactly one box is ticked; otherwise status "C" is
          // skipped unless "Cerradas" is ticked, and "A" or "X" unless "Abiertas" is ticked.
          // bcaboc is set but never read.
          if ( !opTdAlb.isSelected() && ((!chTdAb.isSelected() && chTdCer.isSelected()) ||
              (chTdAb.isSelected() && !chTdCer.isSelected()))) {
            if (cab.facturado && chTdAb.isSelected()) {
              bcabor = true;
            }
            if (cab.facturado && chTdCer.isSelected()) {
              bcaboc = true;
            }
            if (!bcaboc && !bcabor &&
                orCabecera.status.equalsIgnoreCase("C") &&
                !chTdCer.isSelected()) {
              bcabor = true;
            }
            if (!bcaboc && !bcabor &&
                orCabecera.status.equalsIgnoreCase("A") &&
                !chTdAb.isSelected()) {
              bcabor = true;
            }
            if (!bcaboc && !bcabor &&
                orCabecera.status.equalsIgnoreCase("X") &&
                !chTdAb.isSelected()) {
              bcabor = true;
            }
          }
          if (!bcabor) {
            wCliente = L.print(cab.idCliente);
            wFecha = L.print(cab.fecha);
            lFecha = L.parse(wFecha.trim(), lFecha);
            sFecha = L.printAAMD(lFecha);
            wKdoc = cab.kDok;
            wNdoc = L.print(cab.nDok);
            // wMatricula is shown in place of the name on the first per-document row written, and
            // wGrabaLin clears it after each write.
            wMatricula = orCabecera.matricula + "  ";
            if (orCabecera.km != 0) {
              wMatricula += " " + L.t("Km") + " : " + L.print(orCabecera.km);
            }

            // Line query built from the document's own where clause with the document id appended,
            // then the same type and imputation filters.
            lineas = orLinea.getList(" where " + documento.sqlWhere() + cab.id + sqlTw + sqlIw);
            loadLinOr();
          }
        }
      }
    }
    // The company total is written only in amounts mode and only if the C sales added up to
    // non-zero. Its key starts with "2" and a long run of nines, keeping it apart from the "0"
    // header and "1" data keys.
    if (ttTTVC != 0 && opTeImp.isSelected()) {
      wSortClave = "29999999999999";
      twTTVG = ttTTVG;
      twTTVC = ttTTVC;
      twCOSTE = ttCOSTE;
      bTotal = true;
      wNombre = L.t("Total Empresa") + " : ";
      wDocum = " ";
      wTipo = " ";
      wGrabaLin();
    }
    // Clearing these makes the next run start without leftover totals or a cached customer.
    ttTTVG = 0;
    ttTTVC = 0;
    ttCOSTE = 0;
    bTotal = false;
    bwCliente = 0;
    bdCliente = 0;
    wMatricula = " ";
  }

  /**
   * Sums the current lines into the per-document accumulators, then writes the document's rows. A
   * line counts only if both its type box and its imputation box are ticked. Example in amounts:
   * one O line imputed C with iNeto 100 and iCoste 40 gives tMOVC 100, tMOCC 40, tTTVC 100, tTTCC
   * 40, tTTT 140 and tCOSTE 40.
   */
  public void loadLinOr() {
    tMOVC = 0;
    tMOVG = 0;
    tMOVI = 0;
    tMOCC = 0;
    tMOCG = 0;
    tMOCI = 0;
    tREVC = 0;
    tREVG = 0;
    tREVI = 0;
    tRECC = 0;
    tRECG = 0;
    tRECI = 0;
    tEXVC = 0;
    tEXVG = 0;
    tEXVI = 0;
    tEXCC = 0;
    tEXCG = 0;
    tEXCI = 0;
    tTTVC = 0;
    tTTVG = 0;
    tTTVI = 0;
    tTTCC = 0;
    tTTCG = 0;
    tTTCI = 0;
    tTTT = 0;
    tTEMP = 0;
    tCOSTE = 0;
    tDIFER = 0;
    tMARGEN = 0;
    // lineas must have been set by load; a document with no lines leaves every accumulator at 0
    // and writes nothing.
    Iterator l = lineas.iterator();
    while (l.hasNext()) {
      DocLinea lin = (DocLinea)l.next();
      boolean blid = false;
      boolean blii = false;
      // Only the first letter of the imputation counts, so several codes starting with C all go to
      // the C column.
      String tmp = lin.imputacion.trim().substring(0, 1);
      if (chDdMo.isSelected() && lin.tipo.equalsIgnoreCase("O")) {
        blid = true;
      }
      else if (chDdRe.isSelected() && lin.tipo.equalsIgnoreCase("R")) {
        blid = true;
      }
      else if (chDdTe.isSelected() && lin.tipo.equalsIgnoreCase("X")) {
        blid = true;
      }
      if (chIdCli.isSelected() && tmp.equalsIgnoreCase("C")) {
        blii = true;
      }
      else if (chIdInt.isSelected() && tmp.equalsIgnoreCase("I")) {
        blii = true;
      }
      else if (chIdGar.isSelected() && tmp.equalsIgnoreCase("G")) {
        blii = true;
      }
      // In amounts mode sales take iNeto and costs take iCoste, each added to the matching
      // type/imputation cell and to the total column for that imputation.
      if (blid && blii && opTeImp.isSelected()) {
        if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("C")) {
          tMOVC += lin.iNeto;
          tMOCC += lin.iCoste;
          tTTVC += lin.iNeto;
          tTTCC += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("I")) {
          tMOVI += lin.iNeto;
          tMOCI += lin.iCoste;
          tTTVI += lin.iNeto;
          tTTCI += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("G")) {
          tMOVG += lin.iNeto;
          tMOCG += lin.iCoste;
          tTTVG += lin.iNeto;
          tTTCG += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("C")) {
          tREVC += lin.iNeto;
          tRECC += lin.iCoste;
          tTTVC += lin.iNeto;
          tTTCC += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("I")) {
          tREVI += lin.iNeto;
          tRECI += lin.iCoste;
          tTTVI += lin.iNeto;
          tTTCI += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("G")) {
          tREVG += lin.iNeto;
          tRECG += lin.iCoste;
          tTTVG += lin.iNeto;
          tTTCG += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("C")) {
          tEXVC += lin.iNeto;
          tEXCC += lin.iCoste;
          tTTVC += lin.iNeto;
          tTTCC += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("I")) {
          tEXVI += lin.iNeto;
          tEXCI += lin.iCoste;
          tTTVI += lin.iNeto;
          tTTCI += lin.iCoste;
        }
        else if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("G")) {
          tEXVG += lin.iNeto;
          tEXCG += lin.iCoste;
          tTTVG += lin.iNeto;
          tTTCG += lin.iCoste;
        }
        tTTT = tTTVC + tTTCI + tTTCC;
        tCOSTE = tTTCI + tTTCC;
      }
      // In units mode some cells get cantidad, others cantidadReal and some 0, per the branches
      // below.
      if (blid && blii && opTeUni.isSelected()) {
        if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("C")) {
          tMOVC += lin.cantidad;
          tMOCC += lin.cantidadReal;
          tTTVC += lin.cantidad;
          tTTCC += lin.cantidadReal;
        }
        else if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("I")) {
          tMOVI += 0;
          tMOCI += lin.cantidadReal;
          tTTVI += 0;
          tTTCI += lin.cantidadReal;
        }
        else if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("G")) {
          tMOVG += lin.cantidad;
          tMOCG += lin.cantidadReal;
          tTTVG += lin.cantidad;
          tTTCG += lin.cantidadReal;
        }
        else if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("C")) {
          tREVC += lin.cantidad;
          tRECC += 0;
          tTTVC += 0;
          tTTCC += lin.cantidad;
        }
        else if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("I")) {
          tREVI += 0;
          tRECI += lin.cantidad;
          tTTVI += 0;
          tTTCI += lin.cantidad;
        }
        else if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("G")) {
          tREVG += lin.cantidad;
          tRECG += 0;
          tTTVG += lin.cantidad;
          tTTCG += 0;
        }
        else if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("C")) {
          tEXVC += lin.cantidad;
          tEXCC += 0;
          tTTVC += lin.cantidad;
          tTTCC += 0;
        }
        else if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("I")) {
          tEXVI += 0;
          tEXCI += lin.cantidad;
          tTTVI += 0;
          tTTCI += lin.cantidad;
        }
        else if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("G")) {
          tEXVG += lin.cantidad;
          tEXCG += 0;
          tTTVG += lin.cantidad;
          tTTCG += 0;
        }

        // Unlike amounts mode, tTTT here accumulates every counted line's cantidad, including
        // lines whose cells add 0.
        tTTT += lin.cantidad;
        tCOSTE = tTTCI + tTTCC;
      }
    }
    // Keys of document rows start with "1", then the customer and the first four characters of
    // sFecha, so documents of the same customer and key merge into one row in wGrabaLin.
    if (tTTT != 0) {
      wSortClave = "1" + L.FmtN(wCliente, 9) + L.FmtC(sFecha, 4);
      wSortDato = "";
      wNombre = " ";
      wTipc = " ";
      // Totals mode: units go through wGrabaLid for per-category rows; amounts give one row per
      // customer and key, named after the customer and added to the company totals.
      if (!opIeDet.isSelected()) {
        if (opTeUni.isSelected()) {
          wGrabaLid();
        }
        else if (opTeImp.isSelected()) {
          Bcliente();
          wNombre = wRazon;
          twTTVG = tTTVG;
          twTTVC = tTTVC;
          twCOSTE = tCOSTE;
          wDocum = " ";
          wTipo = " ";
          wTotales();
          wGrabaLin();
        }
      }
      else {
        // Detail mode adds the document series and number to the key, giving one row per document.
        wSortClave += wKdoc + L.FmtN(wNdoc, 9);
        wDocum = wFecha + "-" + wKdoc + " " + wNdoc;
        wTipo = " ";
        wTipc = " ";
        // Invoices are written as one row with the customer name; other documents get per-category
        // rows via wGrabaLid.
        if (opTdFac.isSelected()) {
          Bcliente();
          wNombre = wRazon;
          twTTVG = tTTVG;
          twTTVC = tTTVC;
          twCOSTE = tCOSTE;
          wTotales();
          wGrabaLin();
        }
        else {
          wGrabaLid();
        }
      }
    }
  }

  /**
   * Writes one statistics record at wSortClave, merging it with any record already there, and
   * optionally a chart record. The chart copies are taken before the merge so charts add only this
   * call's values to their own stored totals.
   */
  public void wGrabaLin() {
    wSortDato = PropsSort.get(wSortClave);
    int wCont = 1;
    int wdigNom = 1;
    int wdigDoc = 1;
    double twTTVGgrafico = twTTVG;
    double twTTVCgrafico = twTTVC;
    double twCOSTEgrafico = twCOSTE;
    // An existing record under the same key is merged: its count plus one, its name, and its three
    // amounts added. Positions 2, 4, 8, 9 and 10, counted from zero, match the fields this method
    // writes. Example: a key already holding count 2 becomes 3. Parse errors are ignored and leave
    // the merge partly done.
    if (!bTotal && wSortDato.trim().length() != 0) {
      try {
        wCont += L.parse(PropsSort.getDatos(wSortDato, ",", 2), wCont);
        wNombre = PropsSort.getDatos(wSortDato, ",", 4);
        twTTVG += L.parse(PropsSort.getDatos(wSortDato, ",", 8), tTEMP);
        twTTVC += L.parse(PropsSort.getDatos(wSortDato, ",", 9), tTEMP);
        twCOSTE += L.parse(PropsSort.getDatos(wSortDato, ",", 10), tTEMP);
      }
      catch (Exception e) {}
    }
    // Example: sales 200 and cost 60 give a difference of 140 and a margin of 100 -
    // round(60*100/200) = 70. A margin over 999 is capped at 999.
    tDIFER = twTTVC - twCOSTE;
    tMARGEN = 0;
    String wMARGEN = " ";
    // In units mode, or with zero C sales, the margin stays blank, which also avoids dividing by
    // zero.
    if (twTTVC != 0 && opTeImp.isSelected()) {
      tMARGEN = 100 - L.round(twCOSTE * 100 / twTTVC);
      if (tMARGEN > 999) {
        tMARGEN = 999;
      }
      wMARGEN = L.print(L.printCurrency(tMARGEN));
    }
    // A per-document row shows wMatricula in the name column and gets a document width of 30
    // instead of 1.
    if (wDocum.trim().length() != 0) {
      wdigDoc = 30;
      wNombre = wMatricula;
    }
    if (wNombre.trim().length() != 0) {
      wdigNom = 45;
    }
    if (!bTotal) {
      // Record layout: type, flag, count, customer, name, date, document, line type, G sale, C
      // sale, cost, difference and margin, comma-separated; the name passes through Bcliente,
      // which replaces commas.
      wSortDato = "1,1," + L.FmtN(L.print(wCont), 8) + "," + L.FmtC(wCliente, 9) +
          "," + L.FmtC(wNombre, wdigNom) + "," + L.FmtC(sFecha, 4) + "," +
          L.FmtC(wDocum, wdigDoc) + "," + wTipo + ",";
      wSortDato += L.printCurrency(L.round(twTTVG)) + "," +
          L.printCurrency(L.round(twTTVC)) + "," +
          L.printCurrency(L.round(twCOSTE)) + "," +
          L.printCurrency(L.round(tDIFER)) + "," + wMARGEN;
    }
    else {
      // The total row carries a fixed count and blank customer and date, and its record starts
      // with "2".
      wSortDato = "2,1," + L.FmtN("1", 8) + "," + "  " + "," +
          L.FmtC(wNombre, wdigNom) + "," + "    " + "," +
          L.FmtC(wDocum, wdigDoc) + "," + wTipo + ",";
      wSortDato += L.printCurrency(L.round(twTTVG)) + "," +
          L.printCurrency(L.round(twTTVC)) + "," +
          L.printCurrency(L.round(twCOSTE)) + "," +
          L.printCurrency(L.round(tDIFER)) + "," + wMARGEN;
    }
    PropsSort.set(wSortClave, wSortDato);
    bGrabar = true;
    // Cleared so wMatricula appears only on the first row written for a document.
    wMatricula = " ";
//  Gráficos
    if (!opGeNin.isSelected() && !bTotal) {
      if (!wTipc.trim().equals("7")) {
        int wGraficoCont = 1;
        String wGraficoTipc = wTipc;
        // A blank category counts as 0, the general chart series.
        if (wGraficoTipc.trim().length() == 0) {
          wGraficoTipc = "0";
        }
        if (wGraficoTipc.trim().equals("0")) {
          wCampoTx1 = L.t("General");
        }
        else if (wGraficoTipc.trim().equals("1")) {
          wCampoTx1 = L.t("Mano de obra");
        }
        else if (wGraficoTipc.trim().equals("2")) {
          wCampoTx1 = L.t("Recambios");
        }
        else if (wGraficoTipc.trim().equals("3")) {
          wCampoTx1 = L.t("Trabajos externos");
        }
        // Chart entries are keyed by "3", the two chart codes, the first six characters of sFecha
        // and the category, so every row of that period and category adds into one chart point.
        wSortClaveGrafico = "3" + wGrafico + wGraficoTipo + sFecha.substring(0, 6) +
            wGraficoTipc;
        wSortDatoGrafico = PropsSort.get(wSortClaveGrafico);
        // Merge as for the main record: positions 4, 7, 8 and 9 are the count and the three
        // amounts written below.
        if (wSortDatoGrafico.trim().length() != 0) {
          try {
            wGraficoCont += L.parse(PropsSort.getDatos(wSortDatoGrafico, ",", 4),
                                    wGraficoCont);
            twTTVGgrafico += L.parse(PropsSort.getDatos(wSortDatoGrafico, ",", 7),
                                     tTEMP);
            twTTVCgrafico += L.parse(PropsSort.getDatos(wSortDatoGrafico, ",", 8),
                                     tTEMP);
            twCOSTEgrafico += L.parse(PropsSort.getDatos(wSortDatoGrafico, ",", 9),
                                      tTEMP);
          }
          catch (Exception e) {}
        }
        wSortDatoGrafico = "3," + wGrafico + "," + "1" + "," + wGraficoTipo + "," +
            L.FmtN(L.print(wGraficoCont), 8) + "," + L.FmtC(sFecha, 6) + "," +
            wTipc + ",";
        wSortDatoGrafico += L.round(twTTVGgrafico) + "," + L.round(twTTVCgrafico) +
            "," + L.round(twCOSTEgrafico) + "," + wCampoTx1 + "," + "1";
        PropsSort.set(wSortClaveGrafico, wSortDatoGrafico);
      }
    }
  }

  /**
   * Splits the current document's sums into category rows under wSortClave plus a one-character
   * category code. A heading row with the customer name is written once per change of customer,
   * and a category 7 total row only in amounts mode when more than one category row was written.
   */
  public void wGrabaLid() {
    String tmp = wSortClave;
    int wContLinea = 0; //  Para totalizar si hay más de 1 línea
    long bdwCliente = 0;
    bdwCliente = L.parse(wCliente, bdwCliente);
    // Customers arrive in CLI order from the query, so comparing with the last heading's customer
    // is enough to write one heading per customer.
    if (bdCliente != bdwCliente) {
      bdCliente = bdwCliente;
      Bcliente();
      wNombre = wRazon;
      wTipc = "0";
      wSortClave = tmp + wTipc;
      wCampoTx = L.FmtC(wCliente, 9);
      wGrabaLiT();
    }
    if (tMOVC + tMOCC != 0) {
      twTTVG = tMOVG;
      twTTVC = tMOVC;
      // Cost combines the internal and customer costs of the category.
      twCOSTE = tMOCI + tMOCC;
      wTipc = "1";
      wTipo = L.t("M.O.");
      wNombre = " ";
      wSortClave = tmp + wTipc;
      wContLinea++;
      wTotales();
      wGrabaLin();
    }
    if (tREVC + tRECC != 0) {
      twTTVG = tREVG;
      twTTVC = tREVC;
      twCOSTE = tRECI + tRECC;
      wTipc = "2";
      wTipo = L.t("Rec.");
      wNombre = " ";
      wSortClave = tmp + wTipc;
      wContLinea++;
      wTotales();
      wGrabaLin();
    }
    if (tEXVC + tEXCC != 0) {
      twTTVG = tEXVG;
      twTTVC = tEXVC;
      twCOSTE = tEXCI + tEXCC;
      wTipc = "3";
      wTipo = L.t("T.E.");
      wNombre = " ";
      wSortClave = tmp + wTipc;
      wContLinea++;
      wTotales();
      wGrabaLin();
    }
    // Example: a document with M.O. and Rec. rows in amounts gets a third row "7" with the
    // document totals; one category alone gets no total row. The 7 row is not added to the company
    // totals again, since its parts already were.
    if (opTeImp.isSelected() && wContLinea > 1) {
      twTTVG = tTTVG;
      twTTVC = tTTVC;
      twCOSTE = tCOSTE;
      wTipc = "7";
      wTipo = L.t("Total");
      wNombre = " ";
      wSortClave = tmp + wTipc;
      wGrabaLin();
    }
  }

  /**
   * Writes the report header rows and returns the document query; it also ticks default boxes and
   * sets sqlTw, sqlIw, wGrafico and wGraficoTipo used later by load and wGrabaLin. The result is
   * the select of documents or invoices with the filters joined by "and" and ordered by CLI and
   * FEC.
   */
  String buildQuery() {
    boolean and = false;
    String sql = new String();
    String tmp = new String();
    String tmpf = new String();
    long cliente = 0;
    // With a "to" customer the documents of the range between both are taken.
    long clienteH = 0;
    cliente = L.parse(entryCliente.getText(), cliente);
    clienteH = L.parse(entryClienteH.getText(), clienteH);

    int wCont = 0;
    wSortCab = "0,1,000000000,";
    wNombre = L.t("Estadísticas de Clientes");
    // Each header row gets key "0" plus its counter, so the counter order decides the header line
    // order.
    wGrabaCab(wCont);
    wCont += 1;
    wSortCab = "0,0,000000001,";
    wNombre = "Empresa Ejemplo, S.A. ";
    wGrabaCab(wCont);
    wCont += 1;
    wNombre = L.t("Dpto de Informática") + " : " +
        " Ana Ruiz - Pedro Gil";
    wGrabaCab(wCont);
    wCont += 1;
    wSortCab = "0,1,000000001,";
    wNombre = L.t("Cliente") + " : ";
    // Invoices come from the Factura table, everything else from the Documento table, matching
    // which class load casts the rows to.
    if (!opTdFac.isSelected()) {
      tmpf = "select " + documento.sqlFields() + " from " + documento.sqlTable() +
          " where ";
    }
    else {
      tmpf = "select " + factura.sqlFields() + " from " + factura.sqlTable() +
          " where ";
    }

//  cte - cliente

    if (cliente != 0 && clienteH == 0) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += "CLI=" + cliente;
      wNombre += L.print(cliente);
    }
    if (clienteH != 0) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += "(CLI  between " + cliente + " and " + clienteH + ")";
      wNombre += "  " + L.t("Desde") + " : " + L.print(cliente) + "   " +
          L.t("Hasta") + " : " + L.print(clienteH);
    }
    if (cliente == 0 && clienteH == 0) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += "CLI>" + cliente;
      wNombre += L.t("Todos") + "  ";
    }
    wGrabaCab(wCont);
    wCont += 1;
    wNombre = L.t("Fecha") + " :  ";
    tmp = dateSQL(txFecD.get(), txFecH.get(), " FEC");
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += tmp;
      wNombre += L.print(txFecD.get()) + " -  " + L.print(txFecH.get());
    }
    else {
      wNombre += L.t("Todos");
    }
    wGrabaCab(wCont);

//  documento - tipo documento

    wCont += 1;
    wNombre = L.t("Documento") + " : ";
    if (opTdPre.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      // For budgets and orders only the kind is filtered here; the open/closed boxes are applied
      // per document in load.
      sql += " TDOK='P'";
      wNombre += L.t("Presupuestos");
    }
    if (opTdOrd.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += " TDOK='O'";
      wNombre += L.t("Ordenes de reparación");
    }
    // Keeps at least one status box ticked so the combinations below and the skip rules in load
    // always have a case to match.
    if (!chTdAb.isSelected() && !chTdCer.isSelected()) {
      chTdCer.setSelected(true);
    }
    // For delivery notes the boxes pick the document kind: only the first gives T, only the second
    // gives A, both give either.
    if (opTdAlb.isSelected() && chTdAb.isSelected() && !chTdCer.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += " TDOK='T'";
      wNombre += L.t("Albaranes de taller");
    }
    if (opTdAlb.isSelected() && !chTdAb.isSelected() && chTdCer.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += " TDOK='A'";
      wNombre += L.t("Albaranes de recambios");
    }
    if (opTdAlb.isSelected() && chTdAb.isSelected() && chTdCer.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += " TDOK IN ('T', 'A') ";
      wNombre += L.t("Albaranes de taller") + " - " +
          L.t("Albaranes de recambios");
    }
    // For invoices the boxes filter on the FPG code; with both ticked no payment filter is added
    // and only the header mentions both.
    if (opTdFac.isSelected() && chTdAb.isSelected() && !chTdCer.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += " FPG='101001'";
      wNombre += L.t("Facturas de contados");
    }
    if (opTdFac.isSelected() && !chTdAb.isSelected() && chTdCer.isSelected()) {
      if (and) {
        sql += " and ";
      }

      and = true;
      sql += " FPG<>'101001'";
      wNombre += L.t("Facturas de créditos");
    }
    if (opTdFac.isSelected() && chTdAb.isSelected() && chTdCer.isSelected()) {
      wNombre += L.t("Facturas de contados") + " - " +
          L.t("Facturas de créditos");
    }
    wGrabaCab(wCont);
    //documento - detalle documento
    if (!chDdMo.isSelected() && !chDdRe.isSelected() && !chDdTe.isSelected()) {
      chDdMo.setSelected(true);
    }
    wCont += 1;
    wNombre = L.t("Detalle documento") + " : ";
    if (chDdMo.isSelected()) {
      wNombre += " - " + L.t("Mano de obra") + "  ";
    }
    if (chDdRe.isSelected()) {
      wNombre += " - " + L.t("Recambios") + "  ";
    }
    if (chDdTe.isSelected()) {
      wNombre += " - " + L.t("Trabajos externos") + "  ";
    }
    wGrabaCab(wCont);
    // sqlTw lists exactly the ticked line types; it starts with " and " because load appends it
    // after an existing where clause.
    if (chDdMo.isSelected() && chDdRe.isSelected() && chDdTe.isSelected()) {
      sqlTw = " and TIPO IN ('O', 'R', 'X') ";
    }
    else if (chDdMo.isSelected() && chDdRe.isSelected() &&
             !chDdTe.isSelected()) {
      sqlTw = " and TIPO IN ('O', 'R') ";
    }
    else if (chDdMo.isSelected() && !chDdRe.isSelected() &&
             chDdTe.isSelected()) {
      sqlTw = " and TIPO IN ('O', 'X') ";
    }
    else if (!chDdMo.isSelected() && chDdRe.isSelected() &&
             chDdTe.isSelected()) {
      sqlTw = " and TIPO IN ('R', 'X') ";
    }
    else if (chDdMo.isSelected() && !chDdRe.isSelected() &&
             !chDdTe.isSelected()) {
      sqlTw = " and TIPO='O' ";
    }
    else if (!chDdMo.isSelected() && chDdRe.isSelected() &&
             !chDdTe.isSelected()) {
      sqlTw = " and TIPO='R' ";
    }
    else if (!chDdMo.isSelected() && !chDdRe.isSelected() &&
             chDdTe.isSelected()) {
      sqlTw = " and TIPO='X' ";
    }
    //documento - Imputación documento
    if (!chIdCli.isSelected() && !chIdInt.isSelected() &&
        !chIdGar.isSelected()) {
      chIdCli.setSelected(true);
    }
    wCont += 1;
    wNombre = L.t("Imputación documento") + " : ";
    if (chIdCli.isSelected()) {
      wNombre += " - " + L.t("Cliente") + "  ";
    }
    if (chIdInt.isSelected()) {
      wNombre += " - " + L.t("Internas") + "  ";
    }
    if (chIdGar.isSelected()) {
      wNombre += " - " + L.t("Garantías") + "  ";
    }
    wGrabaCab(wCont);
    // Each ticked imputation adds its codes to the IMPU list; Cliente covers three codes.
    if (chIdCli.isSelected() && chIdInt.isSelected() && chIdGar.isSelected()) {
      sqlIw = " and IMPU IN ('C1', 'C2', 'C3', 'I1', 'G1') ";
    }
    else if (chIdCli.isSelected() && chIdInt.isSelected() &&
             !chIdGar.isSelected()) {
      sqlIw = " and IMPU IN ('C1', 'C2', 'C3', 'I1') ";
    }
    else if (chIdCli.isSelected() && !chIdInt.isSelected() &&
             chIdGar.isSelected()) {
      sqlIw = " and IMPU IN ('C1', 'C2', 'C3', 'G1') ";
    }
    else if (!chIdCli.isSelected() && chIdInt.isSelected() &&
             chIdGar.isSelected()) {
      sqlIw = " and IMPU IN ('I1', 'G1') ";
    }
    else if (chIdCli.isSelected() && !chIdInt.isSelected() &&
             !chIdGar.isSelected()) {
      sqlIw = " and IMPU IN ('C1', 'C2', 'C3') ";
    }
    else if (!chIdCli.isSelected() && chIdInt.isSelected() &&
             !chIdGar.isSelected()) {
      sqlIw = " and IMPU='I1' ";
    }
    else if (!chIdCli.isSelected() && !chIdInt.isSelected() &&
             chIdGar.isSelected()) {
      sqlIw = " and IMPU='G1' ";
    }
    //tp dato estadístico
    wCont += 1;
    wNombre = L.t("Tipo dato estadístico") + " : ";
    // Chart codes: amounts with totals give 1, amounts with detail give 2, and units give 3 in
    // both cases. wGraficoTipo becomes 2 for Apilado, except with units and detail, where it stays
    // 1.
    wGraficoTipo = '1';
    if (opTeUni.isSelected()) {
      wNombre += L.t("Unidades");
      wGrafico = '3';
    }
    else {
      wNombre += L.t("Importes");
      wGrafico = '1';
    }
    wGrabaCab(wCont);
    wCont += 1;
    wNombre = L.t("Impresión estadísticas") + " : ";
    if (opIeDet.isSelected()) {
      wNombre += L.t("Detalles");
      if (wGrafico == '1') {
        wGrafico = '2';

        if (opGeApi.isSelected()) {
          wGraficoTipo = '2';
        }
      }
    }
    else {
      wNombre += L.t("Totales");
      wGrafico = '1';
      if (opGeApi.isSelected()) {
        wGraficoTipo = '2';
      }
    }
    wGrabaCab(wCont);
    // Units with totals was set to 1 by the totals branch above and is put back to 3 here.
    if (opTeUni.isSelected() && opIeTot.isSelected()) {
      wGrafico = '3';
    }
    wCont += 1;
    wNombre = L.t("Gráfico estadísticas") + " : ";
    if (opGeNin.isSelected()) {
      wNombre += L.t("Ninguno");
    }
    else if (opGeAgr.isSelected()) {
      wNombre += L.t("Agrupado");
    }
    else if (opGeApi.isSelected()) {
      wNombre += L.t("Apilado");
    }
    wGrabaCab(wCont);
    // The column-title row gets the largest counter so it comes after all other header rows.
    wCont = 999999999;
    wSortCab = "0,1,000000009,";
    wNombre = L.t("Cliente") + " , " +
        L.t("Nombre") + " , " +
        L.t("Año") + " , ";
    if (opIeDet.isSelected()) {
      wNombre += L.t("Documento") + " , " + L.t("Tipo") + " , ";
    }
    else {
      wNombre += " " + " , " + " " + " , ";
    }
    if (opTeImp.isSelected()) {
      wNombre += L.t("Garantías") + " , " +
          L.t("Ingresos") + " , " +
          L.t("Gastos") + "   ,   " +
          L.t("Diferencia") + "   ,   " +
          L.t("Margen");
    }
    else {
      wNombre += L.t("Garantías") + " , " +
          L.t("U.") + " " + L.t("Ventas") + "  ,  "
          + L.t("U.") + " " + L.t("Real") + "" + "  ,  "
          + L.t("Diferencia") + " , " + "  ";
    }
    wGrabaCab(wCont);
    wNombre = " ";
    // The filters collected in sql follow the select prefix chosen above; at least the customer
    // condition is always present, so the where clause is never empty.
    sql = tmpf + sql + " order by CLI, FEC";
    return sql;
  }

  /** adds SQL for date fields. */
  public String dateSQL(Date desde, Date hasta, String kampo) {
    // A date equal to new Date(0) counts as unset; with one date only, the field must equal that
    // date, and with neither the result is empty.
    Date noDate = new Date(0);
    boolean hayDesde = ! (desde.equals(noDate));
    boolean hayHasta = ! (hasta.equals(noDate));
    String sqlDesde = S.print(desde);
    String sqlHasta = S.print(hasta);
    if (hayDesde && hayHasta) {
      return " " + kampo + " between " + sqlDesde + " and " + sqlHasta + " ";
    }
    if (hayDesde) {
      return " " + kampo + "=" + sqlDesde + " ";
    }
    if (hayHasta) {
      return " " + kampo + "=" + sqlHasta + " ";
    }
    return "";
  }

  /**
   * Writes one header row: key "0" plus the counter, and the current wSortCab prefix followed by
   * wNombre.
   */
  public void wGrabaCab(int wCont) {
    wSortClave = "0" + L.FmtN(L.print(wCont), 9);
    wSortDato = wSortCab + wNombre;
    PropsSort.set(wSortClave, wSortDato);
  }

  /**
   * Writes the customer heading row for wGrabaLid: count 1, the customer number and name, and
   * blank value columns, so it shows no amounts.
   */
  public void wGrabaLiT() {
    wSortDato = "1,1,00000001," + wCampoTx + "," + L.FmtC(wNombre, 45) + "," +
        " " + "," + "  " + "," + " " + "," + " " + "," + " " + "," + " " +
        "," + " " + "," + " " + "," + " ";
    PropsSort.set(wSortClave, wSortDato);
  }

  /**
   * Amounts are rounded before being added, so the company total is the sum of the rounded row
   * values.
   */
  public void wTotales() {
    ttTTVG += L.round(twTTVG);
    ttTTVC += L.round(twTTVC);
    ttCOSTE += L.round(twCOSTE);
  }

  /**
   * Looks up the name of the customer in wCliente into wRazon. The same id as the previous lookup
   * gives a blank name without a fetch, so consecutive rows of one customer print the name once.
   * Commas become dots because the name goes into comma-separated records. An unknown customer
   * gives "Sin datos" and clears the cache.
   */
  public void Bcliente() {
   cliente.clear();
   cliente.id = L.parse(wCliente, cliente.id);
   if (cliente.id == bwCliente)  wRazon = " ";
   else {
     cliente.get();
     if (cliente.isOk()) {
      wRazon = cliente.nombre;
      wRazon = wRazon.replace(',', '.');
      bwCliente = cliente.id;
     }
     else {
      wRazon = L.t("Sin datos");
      bwCliente = 0;
     }
   }
  }

  /**
   * With no chart the output targets cannot be changed; Agrupado and Apilado share the handler
   * that enables them.
   */
  void opGeNin_actionPerformed(ActionEvent e) {
    chImPan.setEnabled(false);
    chImImp.setEnabled(false);
  }

  void opGeAgr_actionPerformed(ActionEvent e) {
    chImPan.setEnabled(true);
    chImImp.setEnabled(true);
  }

}
