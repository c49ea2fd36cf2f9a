/*
 * Closes an OR for billing, one imputation at a time (C1, C2, C3, G1, I1). For each one it writes
 * either a workshop delivery note or an invoice, chosen by the payment method's alContado flag.
 * doCierre loads the order lines, fills one row per still-open imputation with material, labour,
 * external and total amounts, and then shows the dialog modally. The Ok button checks that each
 * ticked imputation has amounts and then calls cerrar. cerrar saves km, vehicle data, bonus points
 * and clock punches, and then runs doFactura for each ticked imputation. Most of this work shares
 * the instance fields lineas, factura, orCabecera, dt, impuesto and the tax accumulators, so
 * doCierre must run before the Ok button is used.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import mauto.bo.Caja;
import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Factura;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.OrObserva;
import mauto.bo.OrObservaTipo;
import mauto.bo.Reloj;
import mauto.bo.RelojFunciones;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.PrintFactura;
import mauto.ui.PrintOr;
import mauto.ui.PropsPrint;
import mauto.ui.TxArea;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;

public class FormOrCierre extends BasicDialog {

  /**
   * Set to true at the start of cerrar and to false when any imputation is left open; callers read
   * it through getInicializar.
   */
  boolean iniciar = true;
  boolean editOk;
  /**
   * True when C1 has no amounts and the header has no franquicia. doFactura then marks the C1
   * delivery note as facturado.
   */
  boolean sMov = false;
  /**
   * Copies the state of chRec at the moment of closing; no other method in this class reads it.
   */
  boolean cRec = false;

  /**
   * The document being closed; its id is the key used for lines, delivery notes, reopened records
   * and the SQL updates of dokl.
   */
  Documento documento;
  /**
   * A single delivery-note object reused for every imputation; doFactura clears it, or reloads it,
   * before each use.
   */
  Documento albTaller = new Documento();
  OrCabecera orCabecera;
  DocLinea linea = new DocLinea();
  /**
   * Shared invoice buffer. cerrar clears and refills it for each imputation, so after the loop it
   * holds the last imputation processed, and bOk_actionPerformed reads its fecha.
   */
  Factura factura = new Factura();
  Cliente cliente = new Cliente();
  Vehiculo vehiculo = new Vehiculo();
  /**
   * cerrar sets the ids of dt and impuesto before each doFactura call, and doFactura reads the
   * discount percentage and the tax rates from them.
   */
  Descuento dt = new Descuento();
  FormaPago fp = new FormaPago();
  Impuesto impuesto = new Impuesto();
  OrObservaTipo orObsT = new OrObservaTipo();
  /**
   * Used by comprobarObsTipo to delete stored observations; doCierre declares its own local of the
   * same name and does not touch this field.
   */
  OrObserva orObs = new OrObserva();
  UImputaciones lasImputaciones;
  /**
   * Epoch-zero date that marks an imputation as not yet closed. Every cXCierre/g1Cierre/i1Cierre
   * test compares against it with equals.
   */
  static Date noDate = new Date(0);


  private TitledBorder titledBorder;
  FormCajaMov formCajaMov;

  Caja caja = new Caja();

  /**
   * One row per tax group, up to six. Column 0 is the IVA percent, 1 the RE percent, 2 the taxable
   * base, 3 the IVA amount and 4 the RE amount. Row 0 is always the document's own tax.
   */
  private double datImp[][] = new double[6][6];
  /**
   * Tax id of each row of datImp. The "" entries mark free rows and are reset at the start of
   * doFactura.
   */
  private String nomImp[] = new String[6];
  /**
   * datind is the row that the current line accumulates into; datinx is the highest row handed out
   * so far, and it stays 0 when only one tax is seen.
   */
  private int datind = 0;
  private int datinx = 0;
  /**
   * Scratch values per line: the discount amount and the base after discount.
   */
  private double pwDto = 0.0;
  private double pwBase = 0.0;
  private boolean datboo = false;

  PrintFactura impresoFactura = new PrintFactura();
  PrintOr impresoAlbTaller = new PrintOr();

  /**
   * Raw list of DocLinea objects for the document. loadLineas fills it, and doCierre,
   * bOk_actionPerformed, cerrar and generaPuntos all iterate the same instance.
   */
  ArrayList  lineas;

  /**
   * Reloads every line matched by the document's own where clause. If the query fails, an alert is
   * shown and lineas keeps its previous value.
   */
  void loadLineas() {
    try {
      // Copies the document id into the query helper before the list is fetched.
      linea.id = documento.id;
      lineas = linea.getList(" where "+documento.sqlWhere());
    } catch (Exception ex) {
        ex.printStackTrace();
      Alert.error(L.t("no se puede acceder a la base de datos"+ex+" "));
    }
  }

  /**
   * Returns the lines already assigned to invoice kfac/nfac plus all lines of this document. It is
   * used for grouped invoices, so the totals cover every document on that invoice. On failure it
   * returns an empty list, and the totals built from it come out as zero.
   */
  ArrayList loadLineasFac(String kfac, Long nfac) {
    try {
      return linea.getList(" where (kfac='" + kfac + "' and nfac= "+ nfac.toString() + ") or id="+documento.id );
    } catch (Exception ex) {
        ex.printStackTrace();
      Alert.error(L.t("no se puede acceder a la base de datos"+ex+" "));
      return new ArrayList();
    }
  }

  javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
  javax.swing.JButton bOk = new javax.swing.JButton();
  javax.swing.JButton bCancel = new javax.swing.JButton();
  javax.swing.JLabel jLabel9 = new javax.swing.JLabel();
  JCheckBox chC1 = new JCheckBox();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JCheckBox chC2 = new JCheckBox();
  JCheckBox chC3 = new JCheckBox();
  JCheckBox chG1 = new JCheckBox();
  JCheckBox chI1 = new JCheckBox();
  JLabel c1M = new JLabel();
  JLabel c2M = new JLabel();
  JLabel c3M = new JLabel();
  JLabel g1M = new JLabel();
  JLabel i1M = new JLabel();
  JLabel c1O = new JLabel();
  JLabel c2O = new JLabel();
  JLabel c3O = new JLabel();
  JLabel g1O = new JLabel();
  JLabel i1O = new JLabel();
  JLabel c1E = new JLabel();
  JLabel c2E = new JLabel();
  JLabel c3E = new JLabel();
  JLabel g1E = new JLabel();
  JLabel i1E = new JLabel();
  JLabel c1T = new JLabel();
  JLabel c2T = new JLabel();
  JLabel c3T = new JLabel();
  JLabel g1T = new JLabel();
  JLabel i1T = new JLabel();

  JLabel jLabel3 = new JLabel();
  TxInt txKm = new TxInt();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel10 = new JLabel();
  TxArea txObs = new TxArea(false,250);
  private JLabel jLabel11 = new JLabel();
  private TxDateBox txFec = new TxDateBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel12 = new JLabel();
  TxDateBox txItv = new TxDateBox();
  JCheckBox chObs = new JCheckBox();
  JCheckBox chReloj = new JCheckBox();
  JCheckBox chRec = new JCheckBox();
  JPanel pMarcaje = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  TxDbl txMec1 = new TxDbl();
  JLabel lMec1 = new JLabel();
  TxDbl txMec2 = new TxDbl();
  JLabel lMec2 = new JLabel();
  JLabel lMec3 = new JLabel();
  TxDbl txMec3 = new TxDbl();
  JLabel lMec4 = new JLabel();
  TxDbl txMec4 = new TxDbl();

  /**
   * Builds the form with an empty document and empty imputation names; doCierre replaces both
   * before the dialog is shown.
   */
  public FormOrCierre() {
    documento = new Documento();
    lasImputaciones = new UImputaciones();
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps the given document and imputation names and builds the form; doCierre still overrides
   * them when it is called.
   */
  public FormOrCierre(Documento unDocumento, UImputaciones unasImputaciones) {
    this.documento = unDocumento;
    this.lasImputaciones = unasImputaciones;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out a GridBagLayout. Rows 1 to 5 hold one checkbox per imputation with its amounts in
   * columns 3 to 6. Rows 7 to 9 hold the close date, km and ITV, row 10 the observation
   * checkboxes, row 11 the text, row 12 the clock panel and row 13 the buttons. The placeholder
   * texts are replaced in doCierre.
   */
  private void jbInit() throws Exception {
    this.setTitle(L.t("Cierre"));
    getContentPane().setLayout(new GridBagLayout());
    bOk.setText(L.t("Cerrar"));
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
    // Etched border with an empty title, used only around the observations text area.
    titledBorder = new TitledBorder(
                                      BorderFactory.createEtchedBorder(Color.
        white, new Color(165, 163, 151)), "");
    txObs.setRows(5);
    txObs.setMaximumSize(new Dimension(560, 170));
    txObs.setMinimumSize(new Dimension(12, 170));
    txObs.setLineWrap(true);
    txObs.setBorder(titledBorder);
    jLabel9.setText(" ");
    chC1.setText("jCheckBox1");
    jLabel5.setText(L.t("Material"));
    jLabel6.setText(L.t("Mano obra"));
    jLabel7.setText(L.t("Externos"));
    jLabel8.setText(L.t("Total"));
    chC2.setText("jCheckBox2");
    chC3.setText("jCheckBox3");
    chG1.setText("jCheckBox4");
    chI1.setText("jCheckBox5");
    // Opaque, right-aligned amount cells; each one is filled with L.printCurrencyBl in doCierre.
    c1M.setBackground(new Color(173, 223, 0));
    c1M.setOpaque(true);
    c1M.setHorizontalAlignment(SwingConstants.RIGHT);
    c1M.setText("jLabel3");
    c2M.setBackground(new Color(173, 223, 0));
    c2M.setOpaque(true);
    c2M.setHorizontalAlignment(SwingConstants.RIGHT);
    c2M.setText("jLabel4");
    c3M.setBackground(new Color(173, 223, 0));
    c3M.setOpaque(true);
    c3M.setHorizontalAlignment(SwingConstants.RIGHT);
    c3M.setText("jLabel10");
    g1M.setBackground(new Color(173, 223, 0));
    g1M.setOpaque(true);
    g1M.setHorizontalAlignment(SwingConstants.RIGHT);
    g1M.setText("jLabel11");
    i1M.setBackground(new Color(173, 223, 0));
    i1M.setOpaque(true);
    i1M.setHorizontalAlignment(SwingConstants.RIGHT);
    i1M.setText("jLabel12");
    c1O.setBackground(new Color(173, 223, 0));
    c1O.setOpaque(true);
    c1O.setHorizontalAlignment(SwingConstants.RIGHT);
    c1O.setText("jLabel13");
    c2O.setBackground(new Color(173, 223, 0));
    c2O.setOpaque(true);
    c2O.setHorizontalAlignment(SwingConstants.RIGHT);
    c2O.setText("jLabel14");
    c3O.setBackground(new Color(173, 223, 0));
    c3O.setOpaque(true);
    c3O.setHorizontalAlignment(SwingConstants.RIGHT);
    c3O.setText("jLabel15");
    g1O.setBackground(new Color(173, 223, 0));
    g1O.setOpaque(true);
    g1O.setHorizontalAlignment(SwingConstants.RIGHT);
    g1O.setText("jLabel16");
    i1O.setBackground(new Color(173, 223, 0));
    i1O.setOpaque(true);
    i1O.setHorizontalAlignment(SwingConstants.RIGHT);
    i1O.setText("jLabel17");
    c1E.setBackground(new Color(173, 223, 0));
    c1E.setOpaque(true);
    c1E.setHorizontalAlignment(SwingConstants.RIGHT);
    c1E.setText("jLabel18");
    c2E.setBackground(new Color(173, 223, 0));
    c2E.setOpaque(true);
    c2E.setHorizontalAlignment(SwingConstants.RIGHT);
    c2E.setText("jLabel19");
    c3E.setBackground(new Color(173, 223, 0));
    c3E.setOpaque(true);
    c3E.setHorizontalAlignment(SwingConstants.RIGHT);
    c3E.setText("jLabel20");
    g1E.setBackground(new Color(173, 223, 0));
    g1E.setOpaque(true);
    g1E.setHorizontalAlignment(SwingConstants.RIGHT);
    g1E.setText("jLabel21");
    i1E.setBackground(new Color(173, 223, 0));
    i1E.setOpaque(true);
    i1E.setHorizontalAlignment(SwingConstants.RIGHT);
    i1E.setText("jLabel22");
    // The total column uses a darker background and a bold 14-point font.
    c1T.setBackground(new Color(107, 204, 8));
    c1T.setFont(new Font("Dialog", 1, 14));
    c1T.setOpaque(true);
    c1T.setHorizontalAlignment(SwingConstants.RIGHT);
    c1T.setText("jLabel23");
    c2T.setBackground(new Color(107, 204, 8));
    c2T.setFont(new Font("Dialog", 1, 14));
    c2T.setOpaque(true);
    c2T.setHorizontalAlignment(SwingConstants.RIGHT);
    c2T.setText("jLabel24");
    c3T.setBackground(new Color(107, 204, 8));
    c3T.setFont(new Font("Dialog", 1, 14));
    c3T.setOpaque(true);
    c3T.setHorizontalAlignment(SwingConstants.RIGHT);
    c3T.setText("jLabel25");
    g1T.setBackground(new Color(107, 204, 8));
    g1T.setFont(new Font("Dialog", 1, 14));
    g1T.setOpaque(true);
    g1T.setHorizontalAlignment(SwingConstants.RIGHT);
    g1T.setText("jLabel26");
    i1T.setBackground(new Color(107, 204, 8));
    i1T.setFont(new Font("Dialog", 1, 14));
    i1T.setOpaque(true);
    i1T.setHorizontalAlignment(SwingConstants.RIGHT);
    i1T.setText("jLabel27");
    jLabel3.setText(" ");
    jLabel4.setText(L.t("Fecha Cierre"));
    jLabel10.setText(L.t("Observaciones"));
    jLabel11.setText(L.t("Km"));
    jLabel12.setText(L.t("ITV") + " / "+L.t("próxima"));
    chObs.setSelected(false);
    chObs.setText(L.t("Imprimir Observaciones en la Factura"));
    chRec.setSelected(false);
    chRec.setText(L.t("Recordad Observaciones"));
    pMarcaje.setLayout(gridBagLayout2);
    // Ticked by default, so clock punches are transferred on close unless the user unticks it.
    chReloj.setSelected(true);
    chReloj.setText(L.t("Traspasar Marcajes"));
    // The four time fields only display data; tiemposMecanicos fills them from the clock records.
    txMec1.setBackground(Color.white);
    txMec1.setEditable(false);
    txMec1.setText("0.00");
    lMec1.setText(L.t("Mecánico")+" 1:");
    txMec2.setBackground(Color.white);
    txMec2.setEditable(false);
    txMec2.setText("0.00");
    lMec2.setText(L.t("Mecánico")+" 2:");
    lMec3.setText(L.t("Mecánico")+" 3:");
    txMec3.setBackground(Color.white);
    txMec3.setEditable(false);
    txMec3.setText("0.00");
    lMec4.setText(L.t("Mecánico")+" 4:");
    txMec4.setText("0.00");
    // Buttons sit in row 13 across all seven columns, below the clock panel.
    getContentPane().add(jPanel1, new GridBagConstraints(0, 13, 7, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    getContentPane().add(jLabel9, new GridBagConstraints(3, 10, 1, 3, 0.0, .1,
        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
        new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(chC1, new GridBagConstraints(0, 1, 2, 1, .2, 0.0,
                                                      GridBagConstraints.
        WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(jLabel5, new GridBagConstraints(3, 0, 1, 1, .1, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(15, 0, 0, 5), 0, 0));
    getContentPane().add(jLabel6, new GridBagConstraints(4, 0, 1, 1, .1, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(15, 0, 0, 5), 0, 0));
    getContentPane().add(jLabel7, new GridBagConstraints(5, 0, 1, 1, .1, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(15, 0, 0, 5), 0, 0));
    getContentPane().add(jLabel8, new GridBagConstraints(6, 0, 1, 1, .1, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(15, 0, 0, 5), 0, 0));
    getContentPane().add(chC2, new GridBagConstraints(0, 2, 2, 1, .2, 0.0,
                                                      GridBagConstraints.
        WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(chC3, new GridBagConstraints(0, 3, 3, 1, .2, 0.0,
                                                      GridBagConstraints.
        WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(chG1, new GridBagConstraints(0, 4, 3, 1, .2, 0.0,
                                                      GridBagConstraints.
        WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(chI1, new GridBagConstraints(0, 5, 3, 1, .2, 0.0,
                                                      GridBagConstraints.
        WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(c1M, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c2M, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c3M, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(g1M, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(i1M, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c1O, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c2O, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c3O, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(g1O, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(i1O, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c1E, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c2E, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c3E, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(g1E, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(i1E, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c1T, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c2T, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(c3T, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(g1T, new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(i1T, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(jLabel3, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jLabel4, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 2));
    getContentPane().add(txObs, new GridBagConstraints(0, 11, 7, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5), 0, 0));
    getContentPane().add(jLabel10, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 5));
    getContentPane().add(jLabel11, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 2));
    getContentPane().add(txKm, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 2));
    getContentPane().add(txFec, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 2));
    getContentPane().add(jLabel12, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    getContentPane().add(txItv, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(chRec, new GridBagConstraints(1, 10, 4, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(chObs, new GridBagConstraints(4, 10, 4, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // The clock panel spans the full width; doCierre shows it only when the MARCA observation is
    // "S".
    getContentPane().add(pMarcaje, new GridBagConstraints(0, 12, 7, 1, .1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5), 0, 0));
    pMarcaje.add(chReloj, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    pMarcaje.add(txMec1, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pMarcaje.add(lMec1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    pMarcaje.add(txMec2, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pMarcaje.add(lMec2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    pMarcaje.add(lMec3, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    pMarcaje.add(txMec3, new GridBagConstraints(5, 1, 1, 1, 0.1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pMarcaje.add(lMec4, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    pMarcaje.add(txMec4, new GridBagConstraints(7, 1, 1, 1, 0.1, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    // Fixed initial size, after which zenter positions the dialog.
    setSize(600, 420);
    zenter();

  }

  /**
   * Entry point. It takes the document, its reopened record, the OR header and the imputation
   * names, prepares every field, and blocks in a modal show until cerrar or Cancel hides the
   * dialog.
   */
  public void doCierre(Documento dok, DocumentoReabierto docrbto, OrCabecera or, UImputaciones imp) {
    Observaciones obs = new Observaciones();
    OrObserva orObs = new OrObserva();
    this.documento = dok;
    this.orCabecera = or;
    this.lasImputaciones = imp;

    // When a reopened record exists and has a date, the close date is forced to that date and
    // locked; otherwise it defaults to today and can be edited.
    if (docrbto.get() && docrbto.fecha != null) {
      txFec.set(docrbto.fecha);
      txFec.setEnabled(false);
    } else {
      txFec.set(new Date());
      txFec.setEnabled(true);
    }

    // Any document type other than "O" returns here, after the date is set, without showing the
    // dialog.
    if (!documento.tDok.equalsIgnoreCase("O")) return;

    chObs.setSelected(false);

    orObs.id = or.id;
    // Observations will be printed on the invoice by default only when the OR already has stored
    // observation text that is not empty.
    chObs.setSelected (orObs.get() && orObs.txt.length() > 0);

    // The vehicle is loaded by plate, so that km, observations and the next ITV date prefill the
    // form.
    vehiculo.matricula = orCabecera.matricula;
    vehiculo.get();
    txKm.set(orCabecera.km);
    txObs.set(vehiculo.observaciones);
    txItv.set(vehiculo.fProxItv);

    // Every imputation row starts hidden and unticked. Visibility later also means "open for
    // closing", because bOk_actionPerformed and cerrar only act on visible rows.
    chC1.setSelected(false);
    chC2.setSelected(false);
    chC3.setSelected(false);
    chI1.setSelected(false);
    chG1.setSelected(false);
    // Ocultar info:
    chC1.setVisible(false);
    c1M.setVisible(false);
    c1O.setVisible(false);
    c1E.setVisible(false);
    c1T.setVisible(false);
    chC2.setVisible(false);
    c2M.setVisible(false);
    c2O.setVisible(false);
    c2E.setVisible(false);
    c2T.setVisible(false);
    chC3.setVisible(false);
    c3M.setVisible(false);
    c3O.setVisible(false);
    c3E.setVisible(false);
    c3T.setVisible(false);
    chG1.setVisible(false);
    g1M.setVisible(false);
    g1O.setVisible(false);
    g1E.setVisible(false);
    g1T.setVisible(false);
    chI1.setVisible(false);
    i1M.setVisible(false);
    i1O.setVisible(false);
    i1E.setVisible(false);
    i1T.setVisible(false);

    // Control de imputaciones:
    // Buscar OR para cada imputación.
    loadLineas();

    // C1 has no client check; it is shown whenever it is not yet closed, and cerrar bills it to
    // the document's own client.
    if (orCabecera.c1Cierre.equals(noDate)) {
      double wRec = 0.0;
      double wOpe = 0.0;
      double wExt = 0.0;
      double wTot = 0.0;
      sMov = false;
      Iterator i = lineas.iterator();
      while (i.hasNext()) {
        DocLinea lin = (DocLinea) i.next();
        if (lin.imputacion.equalsIgnoreCase("C1")) {
          // wTot sums only the lines not yet invoiced (nFac 0), while the three column sums take
          // every C1 line. Type R goes to material, O to labour and anything else to external.
          if (lin.nFac == 0) wTot += lin.iNeto;
          if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
          else if (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
          else {wExt += lin.iNeto;}
        }
      }
      // Example: no C1 lines and franquicia 0 give 0 for all sums, so sMov becomes true and the C1
      // box starts unticked. Any amount, or a positive franquicia, ticks it.
      if (wRec + wOpe + wExt == 0.0 && wTot == 0.0 && orCabecera.franquicia == 0.0)
        sMov = true;

      chC1.setText(lasImputaciones.c1);
      c1M.setText(L.printCurrencyBl(wRec));
      c1O.setText(L.printCurrencyBl(wOpe));
      c1E.setText(L.printCurrencyBl(wExt));
      c1T.setText(L.printCurrencyBl(wRec + wOpe + wExt));

      chC1.setVisible(true);
      if (sMov && !(orCabecera.franquicia > 0.0)) {
        chC1.setSelected(false);
      } else {
        chC1.setSelected(true);
      }
      c1M.setVisible(true);
      c1O.setVisible(true);
      c1E.setVisible(true);
      c1T.setVisible(true);
    }

    // C2 is offered only when the header has a C2 client id and C2 is not closed yet. C3, G1 and
    // I1 below follow the same rule.
    if (orCabecera.c2 != 0 && orCabecera.c2Cierre.equals(noDate)) {
      double wRec = 0.0;
      double wOpe = 0.0;
      double wExt = 0.0;
      Iterator i = lineas.iterator();
      while (i.hasNext()) {
        DocLinea lin = (DocLinea) i.next();
        if (lin.imputacion.equalsIgnoreCase("C2")) {
          if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
          else if (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
          else {wExt += lin.iNeto;}
        }
      }
      // seleccionar ends up true whatever the sums are, so the C2 box starts unticked unless the
      // header's franquicia is above zero.
      boolean seleccionar = true;
      if (wRec + wOpe + wExt == 0.0 && orCabecera.franquicia == 0.0)
        seleccionar = true;

      chC2.setText(lasImputaciones.c2);
      c2M.setText(L.printCurrencyBl(wRec));
      c2O.setText(L.printCurrencyBl(wOpe));
      c2E.setText(L.printCurrencyBl(wExt));
      c2T.setText(L.printCurrencyBl(wRec + wOpe + wExt));

      chC2.setVisible(true);
      if (seleccionar && !(orCabecera.franquicia > 0.0)) {
        chC2.setSelected(false);
      } else {
        chC2.setSelected(true);
      }
      c2M.setVisible(true);
      c2O.setVisible(true);
      c2E.setVisible(true);
      c2T.setVisible(true);
    }

    if (orCabecera.c3 != 0 && orCabecera.c3Cierre.equals(noDate)) {
      double wRec = 0.0;
      double wOpe = 0.0;
      double wExt = 0.0;
      Iterator i = lineas.iterator();
      while (i.hasNext()) {
        DocLinea lin = (DocLinea) i.next();
        if (lin.imputacion.equalsIgnoreCase("C3")) {
          if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
          else if (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
          else {wExt += lin.iNeto;}
        }
      }
      // As for C2, seleccionar is true on every path, so C3 starts ticked only when franquicia is
      // positive.
      boolean seleccionar = true;
      if (wRec + wOpe + wExt == 0.0 )
        seleccionar = true;

      chC3.setText(lasImputaciones.c3);
      c3M.setText(L.printCurrencyBl(wRec));
      c3O.setText(L.printCurrencyBl(wOpe));
      c3E.setText(L.printCurrencyBl(wExt));
      c3T.setText(L.printCurrencyBl(wRec + wOpe + wExt));

      chC3.setVisible(true);
      if (seleccionar && !(orCabecera.franquicia > 0.0)) {
        chC3.setSelected(false);
      } else {
        chC3.setSelected(true);
      }
      c3M.setVisible(true);
      c3O.setVisible(true);
      c3E.setVisible(true);
      c3T.setVisible(true);
    }

    if (orCabecera.g1 != 0 && orCabecera.g1Cierre.equals(noDate)) {
      double wRec = 0.0;
      double wOpe = 0.0;
      double wExt = 0.0;
      Iterator i = lineas.iterator();
      while (i.hasNext()) {
        DocLinea lin = (DocLinea) i.next();
        if (lin.imputacion.equalsIgnoreCase("G1")) {
          if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
          else if (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
          else {wExt += lin.iNeto;}
        }
      }
      // seleccionar is true on every path, so after these lines the G1 box ends up unticked
      // whatever the sums are.
      boolean seleccionar = true;
      if (wRec + wOpe + wExt == 0.0 )
        seleccionar = true;

      chG1.setText(lasImputaciones.g1);
      g1M.setText(L.printCurrencyBl(wRec));
      g1O.setText(L.printCurrencyBl(wOpe));
      g1E.setText(L.printCurrencyBl(wExt));
      g1T.setText(L.printCurrencyBl(wRec + wOpe + wExt));

      chG1.setVisible(true);

      chG1.setSelected(true);
      if (!seleccionar) {
        chG1.setSelected(true);
      } else {
        chG1.setSelected(false);
      }
      g1M.setVisible(true);
      g1O.setVisible(true);
      g1E.setVisible(true);
      g1T.setVisible(true);
    }
    if (orCabecera.i1 != 0 && orCabecera.i1Cierre.equals(noDate)) {
      double wRec = 0.0;
      double wOpe = 0.0;
      double wExt = 0.0;
      Iterator i = lineas.iterator();
      while (i.hasNext()) {
        DocLinea lin = (DocLinea) i.next();
        if (lin.imputacion.equalsIgnoreCase("I1")) {
          if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
          else if (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
          else {wExt += lin.iNeto;}
        }
      }
      // The I1 box likewise ends up unticked, because seleccionar is true on every path.
      boolean seleccionar = true;
      if (wRec + wOpe + wExt == 0.0)
        seleccionar = true;

      chI1.setText(lasImputaciones.i1);
      i1M.setText(L.printCurrencyBl(wRec));
      i1O.setText(L.printCurrencyBl(wOpe));
      i1E.setText(L.printCurrencyBl(wExt));
      i1T.setText(L.printCurrencyBl(wRec + wOpe + wExt));

      chI1.setVisible(true);
      if (!seleccionar) {
        chI1.setSelected(true);
      } else {
        chI1.setSelected(false);
      }
      i1M.setVisible(true);
      i1O.setVisible(true);
      i1E.setVisible(true);
      i1T.setVisible(true);
    }
    ///// Obtener marca:
    obs.clear();
    // The MARCA observation decides whether the clock panel is used: only the text "S" shows it. A
    // missing record or any other text hides it.
    obs.type = "MARCA";
    obs.key = "MARCA";
    obs.loc = "_";
    if (obs.get()) {
      if (obs.txt.equalsIgnoreCase("S")) {
        pMarcaje.setVisible(true);
        // Importing the clock file happens here, when the dialog opens. The source file is
        // rewritten before the user confirms or cancels.
        muestraTiempos(orCabecera.kDok, orCabecera.nDok);
      } else {
        pMarcaje.setVisible(false);
      }
    } else {
      pMarcaje.setVisible(false);
    }
    // The modal show blocks the caller until cerrar or bCancel_actionPerformed hides the dialog.
    this.setModal(true);
    this.show();
  }

  /**
   * Checks each imputation that is visible, ticked and still open. One with no amounts adds a
   * message and blocks the close. cerrar runs only if every check passes; otherwise the messages
   * are shown together.
   */
  void bOk_actionPerformed(ActionEvent e) {
    // Control de imputaciones:
    // Buscar OR para cada imputación.
    // Si no tiene cargos no se podrá cerrar.
    boolean canClose = true;
    try {
      double wRec = 0.0;
      double wOpe = 0.0;
      double wExt = 0.0;
      double wTot = 0.0;
      Iterator i;
      String message = "";
      // The accumulators start at zero, so C1 needs no reset. Its refusal requires both the column
      // sums and the not-yet-invoiced sum wTot to be zero.
      if (chC1.isVisible() && chC1.isSelected()) {
        // Control si C1 ya ha sido cerrada.
        if (orCabecera.c1Cierre.equals(noDate)) {
          i = lineas.iterator();
          while (i.hasNext()) {
            DocLinea lin = (DocLinea) i.next();
            if (lin.imputacion.equalsIgnoreCase("C1")) {
              if (lin.nFac == 0) wTot += lin.iNeto;
              if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
              else if
                (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
              else {wExt += lin.iNeto;}
            }
          }
          if (wRec + wOpe + wExt == 0 && wTot == 0) {
            message += L.t(
                "La OR no puede cerrarse para la línea de imputación C1 ya que no tiene líneas de facturación") +
                "\n";
            canClose &= false;
          } else {
            canClose &= true;
          }
        }
      }
      if (chC2.isVisible() && chC2.isSelected()) {
        // Control si C2 ya ha sido cerrada.
        if (orCabecera.c2Cierre.equals(noDate)) {
          // The accumulators are reset here because C1 may already have added into them.
          wRec = 0.0;
          wOpe = 0.0;
          wExt = 0.0;
          i = lineas.iterator();
          while (i.hasNext()) {
            DocLinea lin = (DocLinea) i.next();
            if (lin.imputacion.equalsIgnoreCase("C2")) {
              if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
              else if
                (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
              else {wExt += lin.iNeto;}
            }
          }
          if (wRec + wOpe + wExt == 0) {
            message += L.t(
                "La OR no puede cerrarse para la línea de imputación C2 ya que no tiene líneas de facturación") +
                "\n";
            canClose &= false;
          } else {
            canClose &= true;
          }
        }
      }
      if (chC3.isVisible() && chC3.isSelected()) {
        // Control si C3 ya ha sido cerrada.
        if (orCabecera.c3Cierre.equals(noDate)) {
          wRec = 0.0;
          wOpe = 0.0;
          wExt = 0.0;
          i = lineas.iterator();
          while (i.hasNext()) {
            DocLinea lin = (DocLinea) i.next();
            if (lin.imputacion.equalsIgnoreCase("C3")) {
              if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
              else if
                (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
              else {wExt += lin.iNeto;}
            }
          }
          if (wRec + wOpe + wExt == 0) {
            message += L.t(
                "La OR no puede cerrarse para la línea de imputación C3 ya que no tiene líneas de facturación") +
                "\n";
            canClose &= false;
          } else {
            canClose &= true;
          }
        }
      }
      if (chG1.isVisible() && chG1.isSelected()) {
        // Control si G1 ya ha sido cerrada.
        if (orCabecera.g1Cierre.equals(noDate)) {
          wRec = 0.0;
          wOpe = 0.0;
          wExt = 0.0;
          i = lineas.iterator();
          while (i.hasNext()) {
            DocLinea lin = (DocLinea) i.next();
            if (lin.imputacion.equalsIgnoreCase("G1")) {
              if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
              else if
                (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
              else {wExt += lin.iNeto;}
            }
          }
          if (wRec + wOpe + wExt == 0) {
            message += L.t(
                "La OR no puede cerrarse para la línea de imputación G1 ya que no tiene líneas de facturación") +
                "\n";
            canClose &= false;
          } else {
            canClose &= true;
          }
        }
      }
      if (chI1.isVisible() && chI1.isSelected()) {
        // Control si I1 ya ha sido cerrada.
        if (orCabecera.i1Cierre.equals(noDate)) {
          wRec = 0.0;
          wOpe = 0.0;
          wExt = 0.0;
          i = lineas.iterator();
          while (i.hasNext()) {
            DocLinea lin = (DocLinea) i.next();
            if (lin.imputacion.equalsIgnoreCase("I1")) {
              if (lin.tipo.equalsIgnoreCase("R")) {wRec += lin.iNeto;}
              else if
                (lin.tipo.equalsIgnoreCase("O")) {wOpe += lin.iNeto;}
              else {wExt += lin.iNeto;}
            }
          }
          if (wRec + wOpe + wExt == 0) {
            message += L.t(
                "La OR no puede cerrarse para la línea de imputación I1 ya que no tiene líneas de facturación") +
                "\n";
            canClose &= false;
          } else {
            canClose &= true;
          }
        }
      }
      // cerrar's result replaces canClose, so the stamping below runs only when both the checks
      // and the invoicing succeeded.
      if (canClose) {
        canClose = cerrar();
      } else {
        Alert.info(message, L.t("Cierre sin imputación"));
      }
    } catch (Exception ex) {
        ex.printStackTrace();
      // The method returns right after the alert, so nothing is stamped after an exception.
      canClose = true;
      Alert.error(L.t("no se puede acceder a la base de datos"+ex+" "));
      return;
    }

    // canClose reflects the validation and whether cerrar succeeded. The dates are stamped
    // with factura.fecha as left by the last invoice built.
    if (canClose) {
      // cerrar has already stamped each imputation it invoiced, so those fail the noDate test
      // here. put runs only when a ticked imputation is still unstamped.
      boolean esControl = false;
      // Marcar fecha de cierre en OrCabecera:
      if (chC1.isVisible() && chC1.isSelected()) {
        // Control si C1 ya ha sido cerrada.
        if (orCabecera.c1Cierre.equals(noDate)) {
          orCabecera.c1Cierre = factura.fecha;
          esControl = true;
        }
      }
      if (chC2.isVisible() && chC2.isSelected()) {
        // Control si C2 ya ha sido cerrada.
        if (orCabecera.c2Cierre.equals(noDate)) {
          orCabecera.c2Cierre = factura.fecha;
          esControl = true;
        }
      }
      if (chC3.isVisible() && chC3.isSelected()) {
        // Control si C3 ya ha sido cerrada.
        if (orCabecera.c3Cierre.equals(noDate)) {
          orCabecera.c3Cierre = factura.fecha;
          esControl = true;
        }
      }
      if (chG1.isVisible() && chG1.isSelected()) {
        // Control si G1 ya ha sido cerrada.
        if (orCabecera.g1Cierre.equals(noDate)) {
          orCabecera.g1Cierre = factura.fecha;
          esControl = true;
        }
      }
      if (chI1.isVisible() && chI1.isSelected()) {
        // Control si I1 ya ha sido cerrada.
        if (orCabecera.i1Cierre.equals(noDate)) {
          orCabecera.i1Cierre = factura.fecha;
          esControl = true;
        }
      }
      if (esControl) {
        orCabecera.put();
      }
    }

  }

  /**
   * Hides the dialog without saving anything from the form. The clock file split done while
   * opening is not undone.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    this.hide();
  }

  /**
   * Saves the header and vehicle first, then bills C1, C2, C3, G1 and I1 in that fixed order. A
   * failed doFactura returns false at once, and imputations already billed stay invoiced and
   * stamped. Returns true only when the loop finishes and the dialog is hidden.
   */
  boolean cerrar() {
    // Aquí se procede a pasar al Servidor:
    try {
      iniciar = true;
      orCabecera.km = txKm.get();
      vehiculo.observaciones = txObs.get();
      // The ITV dates are compared as printed text. Example: stored next date A and field B give
      // fItv = A and fProxItv = B. An empty field, or a field equal to A, changes nothing.
      if (L.print(txItv.get()).length() != 0 && !L.print(vehiculo.fProxItv).equals(L.print(txItv.get()))) {
        if (L.print(vehiculo.fProxItv).length() != 0) {
          vehiculo.fItv = vehiculo.fProxItv;
        }
        vehiculo.fProxItv = txItv.get();
      }
      vehiculo.km = orCabecera.km;
      // Points are computed before the put so that orCabecera.puntos is stored with the header.
      generaPuntos(lineas);// Generar los puntos correspondientes
      orCabecera.put();
      vehiculo.put();
      // Clock punches are transferred only when the panel is shown and its box is ticked.
      if (pMarcaje.isVisible() && chReloj.isSelected()) {
        generaMarcaje(orCabecera.kDok, orCabecera.nDok);
      }
      if (chRec.isSelected()) {
        cRec = true;
      } else {
        cRec = false;
      }
      // The observation text is stored against the header id only when it is not empty; an empty
      // field leaves any stored text in place.
      if (vehiculo.observaciones.length() > 0) {
        OrObserva orObs = new OrObserva();
        orObs.id = orCabecera.id;
        orObs.txt = vehiculo.observaciones;
        orObs.put();
      }
      // C1 is billed to the document's own client, payment terms, discount and tax. The other
      // imputations take the client and terms from the header's per-imputation fields.
      if (chC1.isVisible() && chC1.isSelected()) {
        // Generamos factura C1
        factura.clear();
        factura.imputacion = "C1";
        factura.fecha = txFec.get();
        factura.esAbono = documento.esAbono;
        factura.idCliente = documento.idCliente;
        factura.nif = documento.nif;
        factura.nombre = documento.nombre;
        factura.direccion = documento.direccion;
        factura.cp = documento.cp;
        factura.poblacion = documento.poblacion;
        factura.provincia = documento.provincia;
        factura.pais = documento.pais;
        factura.loc = documento.loc;
        factura.id = documento.id;
        factura.idFormaPago = documento.idFormaPago;
        factura.diaPago = documento.diaPago;
        dt.id = documento.idDto;
        impuesto.id = documento.idImpuesto;

        // comprobarObsTipo unticks chRec when it ends. A later call for C2 or C3 therefore takes
        // its not-ticked branch.
        comprobarObsTipo(factura.idCliente);
        if (!doFactura("C1", lineas, orCabecera.franquicia)) {
          return false;
        }
        // Y marcamos cierre C1:
        orCabecera.c1Cierre = factura.fecha;
        orCabecera.put();
      }
      if (chC2.isVisible() && chC2.isSelected()) {
        // Generamos factura C2
        factura.clear();
        factura.imputacion = "C2";
        factura.fecha = txFec.get();
        factura.esAbono = documento.esAbono;
        factura.idFormaPago = orCabecera.c2FormaPago;
        factura.diaPago = orCabecera.c2DiaPago;
        dt.id = orCabecera.c2Dto;
        impuesto.id = orCabecera.c2Impuesto;
        factura.id = documento.id;
        // setDatosCliente loads the client by this id and overwrites the identity fields of
        // factura.
        cliente.id = orCabecera.c2;
        setDatosCliente(cliente);
        comprobarObsTipo(factura.idCliente);
        if (!doFactura("C2",lineas,orCabecera.franquicia)) {
          return false;
        }
        orCabecera.c2Cierre = factura.fecha;
        orCabecera.put();
      }
      if (chC3.isVisible() && chC3.isSelected()) {
        // Generamos factura C3
        factura.clear();
        factura.imputacion = "C3";
        factura.fecha = txFec.get();
        factura.esAbono = documento.esAbono;
        factura.idFormaPago = orCabecera.c3FormaPago;
        factura.diaPago = orCabecera.c3DiaPago;
        dt.id = orCabecera.c3Dto;
        impuesto.id = orCabecera.c3Impuesto;
        factura.id = documento.id;
        cliente.id = orCabecera.c3;
        setDatosCliente(cliente);
        comprobarObsTipo(factura.idCliente);
        if (!doFactura("C3",lineas,orCabecera.franquicia)) {
          return false;
        }
        orCabecera.c3Cierre = factura.fecha;
        orCabecera.put();
      }
      if (chG1.isVisible() && chG1.isSelected()) {
        // Generamos factura G1
        factura.clear();
        factura.imputacion = "G1";
        factura.fecha = txFec.get();
        factura.esAbono = documento.esAbono;
        factura.idFormaPago = orCabecera.g1FormaPago;
        factura.diaPago = orCabecera.g1DiaPago;
        dt.id = orCabecera.g1Dto;
        impuesto.id = orCabecera.g1Impuesto;
        factura.id = documento.id;
        cliente.id = orCabecera.g1;
        setDatosCliente(cliente);
        // G1 and I1 go straight to doFactura without calling comprobarObsTipo.
        if (!doFactura("G1",lineas,orCabecera.franquicia)) {
          return false;
        }
        orCabecera.g1Cierre = factura.fecha;
        orCabecera.put();
      }
      if (chI1.isVisible() && chI1.isSelected()) {
        // Generamos factura I1
        factura.clear();
        factura.imputacion = "I1";
        factura.fecha = txFec.get();
        factura.esAbono = documento.esAbono;
        factura.idFormaPago = orCabecera.i1FormaPago;
        factura.diaPago = orCabecera.i1DiaPago;
        dt.id = orCabecera.i1Dto;
        impuesto.id = orCabecera.i1Impuesto;
        factura.id = documento.id;
        cliente.id = orCabecera.i1;
        setDatosCliente(cliente);
        if (!doFactura("I1",lineas,orCabecera.franquicia)) {
          return false;
        }
        orCabecera.i1Cierre = factura.fecha;
        orCabecera.put();
      }
      // Comprobar si cerramos el documento:
      boolean fin = true;
      // C1 must always be closed; C2, C3, G1 and I1 count only when a client id is assigned.
      // Example: c2 set but not closed gives fin = false.
      if (orCabecera.c1Cierre.equals(noDate))
        fin = false;
      if (orCabecera.c2 != 0 && orCabecera.c2Cierre.equals(noDate))
        fin = false;
      if (orCabecera.c3 != 0 && orCabecera.c3Cierre.equals(noDate))
        fin = false;
      if (orCabecera.g1 != 0 && orCabecera.g1Cierre.equals(noDate))
        fin = false;
      if (orCabecera.i1 != 0 && orCabecera.i1Cierre.equals(noDate))
        fin = false;
      // The document is saved only when its facturado flag actually changes.
      if (documento.facturado != fin) {
        documento.facturado = fin;
        documento.put();
      }
      if (!fin) {
        iniciar = false;
      }

      this.hide();

      return true;
    }
    catch (Exception ex) {
        ex.printStackTrace();
      Alert.error(L.t("no se puede acceder a la base de datos"+ex+" "));
      return false;
    }
  }

  /**
   * Keys the observation-type record by document id, client and plate. If chRec is ticked and
   * there is text, the record is saved. If unticked, an existing record is deleted together with
   * the OrObserva that has the same id. chRec is always cleared at the end.
   */
  void comprobarObsTipo(long id) {
    orObsT.id = documento.id;
    orObsT.cli = id;
    orObsT.mat = vehiculo.matricula;
    if (chRec.isSelected() && vehiculo.observaciones.length() > 0) {
      orObsT.put();
    }
    if (!chRec.isSelected()) {
      orObsT.get();
      if (orObsT.isOk()) {
        orObs.id = orObsT.id;
        orObsT.del();

        orObs.get();
        if (orObs.isOk()) {
          orObs.del();
        }
      }
    }
    chRec.setSelected(false);
  }

  /**
   * Returns false after a close that left some imputation open; returns true before cerrar runs
   * and after a full close.
   */
  public boolean getInicializar() {
    return iniciar;
  }

  /**
   * The caller sets cliente.id first. The client is read, and its id, nif, name, address and loc
   * are copied into factura.
   */
  void setDatosCliente(Cliente cliente) {
    cliente.get();
    factura.idCliente = cliente.id;
    factura.nif = cliente.nif;
    factura.nombre = cliente.nombre;
    factura.direccion = cliente.direccion;
    factura.cp = cliente.cp;
    factura.poblacion = cliente.poblacion;
    factura.provincia = cliente.provincia;
    factura.pais = cliente.pais;
    factura.loc = cliente.loc;
  }

  /**
   * Builds and prints the document for one imputation. Returns false only when a cash invoice
   * cannot be created or updated; the non-cash path always returns true. All accumulators are
   * reset first, so no totals from the previous imputation carry over.
   */
  boolean doFactura(String imputacion, ArrayList lineas, double franqu) {
    // procesar datos:
    datind = 0;
    datinx = 0;
    datboo = false;
    for (int ii = 0; ii < datImp.length; ii++) {
      for (int ij = 0; ij < datImp[0].length; ij++) {
        datImp[ii][ij] = 0.0;
      }
    }
    for (int ii = 0; ii < nomImp.length; ii++) {
        nomImp[ii] = "";
    }
    // Sets the "escopia" print property to "n" before either document is printed.
    PropsPrint.set("escopia", "n");
    // The payment method decides the branch: not alContado gives a workshop delivery note,
    // alContado gives an invoice.
    fp.id = factura.idFormaPago;
    fp.get();
    factura.txtFormaPago = fp.txt;
    DocumentoReabierto docrbto = new DocumentoReabierto();
    // docrbto is looked up per client below, so a reopened record is used and deleted by the first
    // imputation billed to that client.
    docrbto.id = documento.id; // Número OR
    if (!fp.alContado) {
      // Albarán de Taller:
      // Leer si ya tiene un albarán creado
      albTaller.clear();
      // Reuses an existing delivery note of type T for this imputation and OR. Otherwise the note
      // is new, keyed by the imputation as kDok and the document id as nDok.
      if (!albTaller.get(" TDOK='T' and KDOK='" + imputacion + "' and NDOK=" + documento.id)) {
        albTaller.tDok = "T";
        albTaller.kDok = imputacion;
        albTaller.nDok = documento.id;
      }
      albTaller.fecha = factura.fecha;
      albTaller.esAbono = factura.esAbono;
      albTaller.idCliente = factura.idCliente;
      albTaller.nif = factura.nif;
      albTaller.nombre = factura.nombre;
      albTaller.direccion = factura.direccion;
      albTaller.cp = factura.cp;
      albTaller.poblacion = factura.poblacion;
      albTaller.provincia = factura.provincia;
      albTaller.pais = factura.pais;
      albTaller.loc = factura.loc;
      albTaller.idRecepcionista = documento.idRecepcionista;
      albTaller.idFormaPago   = factura.idFormaPago;
      albTaller.diaPago = factura.diaPago;
      albTaller.idDto   = dt.id;
      albTaller.idImpuesto=impuesto.id;
      albTaller.pIVA    = factura.pIVA;
      albTaller.pRE     = factura.pRE;
      // A C1 note with no amounts and no franquicia is marked facturado from the start.
      if (sMov && franqu == 0 && "C1".equalsIgnoreCase(imputacion))
        albTaller.facturado = true;

      // Update Albarán de Taller por el bloqueo de la OR.
      docrbto.cli = factura.idCliente;
      // If the reopened record points at an existing invoice for this imputation, the note counts
      // as invoiced. That invoice is then recomputed with the same series and number, and saved
      // again.
      if (docrbto.get()) {
        Factura factura2 = new Factura();
        if (docrbto.kfac != null && !"".equals(docrbto.kfac) && docrbto.nfac > 0
             && factura2.get(" KFAC='"+docrbto.kfac+"' and NFAC="+new Long(docrbto.nfac).toString()+" and IMPU='"+imputacion+"' ")) {
          albTaller.facturado = true;
          factura.nFac = factura2.nFac;
          factura.kFac = factura2.kFac;
          factura.agr = factura2.agr;

          Server.exek("update dokl set kfac=" + S.print(factura.kFac) + ", nfac =" + S.print(factura.nFac) +
                      " where id= " + S.print(documento.id) +  " and impu=" + S.print(imputacion) );

          // The discount percentage and the tax rates are taken as of the invoice date; the
          // document's tax fills row 0.
          factura.pDto = dt.getDescuento(factura.fecha);
          if (impuesto.get()) {
            UImpuesto tipoImpuesto = impuesto.getImpuesto(factura.fecha);
            factura.pIVA = tipoImpuesto.pct1;
            factura.pRE = tipoImpuesto.pct2;
            datImp[0][0] = tipoImpuesto.pct1;
            datImp[0][1] = tipoImpuesto.pct2;
          }
          nomImp[0] = impuesto.id;
          // A grouped invoice recomputes from the lines of every document on it, not just this
          // one.
          if (factura.agr) {
            lineas = loadLineasFac(factura.kFac, factura.nFac);
          }
          Iterator i = lineas.iterator();
          while (i.hasNext()) {
            DocLinea lin = (DocLinea) i.next();
            if (lin.imputacion.equalsIgnoreCase(imputacion)) {
              factura.iBruto += lin.iNeto;
              // Obtener impuestos de las líneas:
              if (lin.idImpuesto != null &&
                  !lin.idImpuesto.equalsIgnoreCase("")) {
                // Looks up rows 0 to 4 for the line's tax id; a new id takes the next row.
                // Example: document tax A in row 0 and lines with A, B, B put A in row 0 and B in
                // row 1, with datinx = 1.
                datind = 0;
                datboo = false;
                for (int ii = 0; ii < nomImp.length - 1; ii++) {
                  if (nomImp[ii].equals(lin.idImpuesto)) {
                    datind = ii;
                    datboo = true;
                    break;
                  }
                }
                if (!datboo) {
                  datinx++;
                  datind = datinx;
                  // The row index stops at 5, so a sixth or later distinct tax shares row 5 and
                  // resets that row's rates.
                  if (datind > nomImp.length - 1) {
                    datind = nomImp.length - 1;
                  }
                  datImp[datind][0] = lin.pIVA;
                  datImp[datind][1] = lin.pRE;
                  nomImp[datind] = lin.idImpuesto;
                }
              } else {
                datind = 0;
                // A line without a tax id takes row 0's rates and id, and the line object itself
                // is updated.
                lin.pIVA = datImp[0][0];
                lin.pRE = datImp[0][1];
                lin.idImpuesto = nomImp[0];
              }
              //Controlar la posibilidad que no de descuento
              if (factura.pDto != 0.0) {
                // Example: iNeto 200 and pDto 10 give pwDto 20 and pwBase 180, and 20 is added to
                // iDto.
                pwDto = lin.iNeto * factura.pDto / 100.0;
                pwBase = lin.iNeto - pwDto;
                factura.iDto += pwDto;
              } else {
                pwBase = lin.iNeto;
              }
              // Continuing the example with a 21 IVA percent and 0 RE: the base grows by 180, IVA
              // by 37.8 and RE by 0.
              datImp[datind][2] += pwBase;
              datImp[datind][3] += pwBase * lin.pIVA / 100.0;
              datImp[datind][4] += pwBase * lin.pRE / 100.0;
            }
          }
          if (factura.pDto == 0.0) factura.iDto = 0.0;
          // Each total is the rounded sum of that column over all six rows, and iTotal rounds the
          // sum of the three totals.
          factura.iBase = L.round(datImp[0][2] + datImp[1][2] + datImp[2][2] +
                                  datImp[3][2] + datImp[4][2] + datImp[5][2]);
          factura.iIVA = L.round(datImp[0][3] + datImp[1][3] + datImp[2][3] +
                                 datImp[3][3] + datImp[4][3] + datImp[5][3]);
          factura.iRE = L.round(datImp[0][4] + datImp[1][4] + datImp[2][4] +
                                datImp[3][4] + datImp[4][4] + datImp[5][4]);
          factura.iTotal = L.round(factura.iBase + factura.iIVA + factura.iRE);
          // Header rates are filled only when a single tax row was used; with mixed taxes they are
          // 0 and the A to E breakdown carries the detail.
          if (datinx == 0) {
            factura.pIVA = datImp[0][0];
            factura.pRE = datImp[0][1];
          } else {
            factura.pIVA = 0.0;
            factura.pRE = 0.0;
          }
          // Rows 0 to 4 map to the A to E fields of the invoice; row 5 shows up only in the totals
          // above.
          factura.pIvaA = datImp[0][0];
          factura.pReqA = datImp[0][1];
          factura.iBaseA = datImp[0][2];
          factura.iIVAA = datImp[0][3];
          factura.iReqA = datImp[0][4];
          factura.pIvaB = datImp[1][0];
          factura.pReqB = datImp[1][1];
          factura.iBaseB = datImp[1][2];
          factura.iIVAB = datImp[1][3];
          factura.iReqB = datImp[1][4];
          factura.pIvaC = datImp[2][0];
          factura.pReqC = datImp[2][1];
          factura.iBaseC = datImp[2][2];
          factura.iIVAC = datImp[2][3];
          factura.iReqC = datImp[2][4];
          factura.pIvaD = datImp[3][0];
          factura.pReqD = datImp[3][1];
          factura.iBaseD = datImp[3][2];
          factura.iIVAD = datImp[3][3];
          factura.iReqD = datImp[3][4];
          factura.pIvaE = datImp[4][0];
          factura.pReqE = datImp[4][1];
          factura.iBaseE = datImp[4][2];
          factura.iIVAE = datImp[4][3];
          factura.iReqE = datImp[4][4];

          boolean rc = factura.put();
          if (rc) {
            // Grabar datos en tabla de efectos:
            factura.doEfectos();
          }
        } else {
          // With no matching invoice, facturado follows the same empty-C1 rule as above and is
          // false in every other case.
          if (sMov && franqu == 0 && "C1".equalsIgnoreCase(imputacion))
            albTaller.facturado = true;
          else
            albTaller.facturado = false;
        }
        // The reopened record is deleted after use, whether or not an invoice was found.
        docrbto.del();
      }
      // Actualizar el Albarán de Taller ya generado
      albTaller.put();
      // Impresion de O.R. (albarán)
      if (!albTaller.esAbono)
        impresoAlbTaller.outfile = "spool/altf"+imputacion+".pdf";
      else
        impresoAlbTaller.outfile = "spool/alta"+imputacion+".pdf";

      impresoAlbTaller.print(albTaller, orCabecera);

      // The non-cash path reports success once the note is printed.
      return true;
    } else {
      // Es una factura:
      factura.pDto = dt.getDescuento(factura.fecha);
      if (impuesto.get()) {
        UImpuesto tipoImpuesto = impuesto.getImpuesto(factura.fecha);
        factura.pIVA = tipoImpuesto.pct1;
        factura.pRE = tipoImpuesto.pct2;
        datImp[0][0] = tipoImpuesto.pct1;
        datImp[0][1] = tipoImpuesto.pct2;
      }
      nomImp[0] = impuesto.id;

      // Si ya existe una factura para este cliente: reutilizar su número
      String kFac = "";
      long nFac = 0;
      docrbto.cli = factura.idCliente;
      if (docrbto.get()) {
        if (docrbto.kfac != null) kFac = docrbto.kfac;
        if (docrbto.nfac > 0 ) nFac = docrbto.nfac;
        docrbto.del();
      }
      if ("".equals(kFac) ) {
        // Factura:
        factura.kFac = Omision.contadorFac(factura.fecha, factura.imputacion, factura.esAbono);
        // When the tax id equals that code, a leading minus sign is added to the series.
        if (impuesto.id.equalsIgnoreCase("00010")) {
          factura.kFac = "-"+ factura.kFac;
        }
      } else {
        factura.kFac = kFac;
      }
      // A kept number means updating the existing invoice; otherwise putNew creates one, and the
      // SQL below uses factura.nFac as putNew leaves it.
      if (nFac > 0 ) {
        factura.nFac = nFac;
        if (!factura.put()) {
            Alert.error(L.t("Imposible actualizar la factura"));
            return false;
        }
      } else {
        if (!factura.putNew()) {
            Alert.error(L.t("Imposible crear la factura"));
            return false;
        }
      }

      // Asignar la factura a las líneas del documento
      Server.exek("update dokl set kfac=" + S.print(factura.kFac) + ", nfac =" + S.print(factura.nFac) +
                  " where id= " + S.print(documento.id) +  " and impu=" + S.print(imputacion) );

      if (factura.agr) {
        lineas = loadLineasFac(factura.kFac, factura.nFac);
      }
      // The line grouping and discount loop works exactly as in the reopened-invoice branch above.
      Iterator i = lineas.iterator();
      while (i.hasNext()) {
        DocLinea lin = (DocLinea) i.next();
        if (lin.imputacion.equalsIgnoreCase(imputacion)) {
          factura.iBruto += lin.iNeto;
          // Obtener impuestos de las líneas:
          if (lin.idImpuesto != null &&
              !lin.idImpuesto.equalsIgnoreCase("")) {
            datind = 0;
            datboo = false;
            for (int ii = 0; ii < nomImp.length - 1; ii++) {
              if (nomImp[ii].equals(lin.idImpuesto)) {
                datind = ii;
                datboo = true;
                break;
              }
            }
            if (!datboo) {
              datinx++;
              datind = datinx;
              if (datind > nomImp.length - 1) {
                datind = nomImp.length - 1;
              }
              datImp[datind][0] = lin.pIVA;
              datImp[datind][1] = lin.pRE;
              nomImp[datind] = lin.idImpuesto;
            }
          } else {
            datind = 0;
            lin.pIVA = datImp[0][0];
            lin.pRE = datImp[0][1];
            lin.idImpuesto = nomImp[0];
          }
          //Controlar la posibilidad que no de descuento
          if (factura.pDto != 0.0) {
            pwDto = lin.iNeto * factura.pDto / 100.0;
            pwBase = lin.iNeto - pwDto;
            factura.iDto += pwDto;
          } else {
            pwBase = lin.iNeto;
          }
          datImp[datind][2] += pwBase;
          datImp[datind][3] += pwBase * lin.pIVA / 100.0;
          datImp[datind][4] += pwBase * lin.pRE / 100.0;
        }
      }
      if (factura.pDto == 0.0) factura.iDto = 0.0;
      factura.iBase = L.round(datImp[0][2] + datImp[1][2] + datImp[2][2] +
                              datImp[3][2] + datImp[4][2] + datImp[5][2]);
      factura.iIVA = L.round(datImp[0][3] + datImp[1][3] + datImp[2][3] +
                             datImp[3][3] + datImp[4][3] + datImp[5][3]);
      factura.iRE = L.round(datImp[0][4] + datImp[1][4] + datImp[2][4] +
                            datImp[3][4] + datImp[4][4] + datImp[5][4]);
      factura.iTotal = L.round(factura.iBase + factura.iIVA + factura.iRE);
      if (datinx == 0) {
        factura.pIVA = datImp[0][0];
        factura.pRE = datImp[0][1];
      } else {
        factura.pIVA = 0.0;
        factura.pRE = 0.0;
      }
      factura.pIvaA = datImp[0][0];
      factura.pReqA = datImp[0][1];
      factura.iBaseA = datImp[0][2];
      factura.iIVAA = datImp[0][3];
      factura.iReqA = datImp[0][4];
      factura.pIvaB = datImp[1][0];
      factura.pReqB = datImp[1][1];
      factura.iBaseB = datImp[1][2];
      factura.iIVAB = datImp[1][3];
      factura.iReqB = datImp[1][4];
      factura.pIvaC = datImp[2][0];
      factura.pReqC = datImp[2][1];
      factura.iBaseC = datImp[2][2];
      factura.iIVAC = datImp[2][3];
      factura.iReqC = datImp[2][4];
      factura.pIvaD = datImp[3][0];
      factura.pReqD = datImp[3][1];
      factura.iBaseD = datImp[3][2];
      factura.iIVAD = datImp[3][3];
      factura.iReqD = datImp[3][4];
      factura.pIvaE = datImp[4][0];
      factura.pReqE = datImp[4][1];
      factura.iBaseE = datImp[4][2];
      factura.iIVAE = datImp[4][3];
      factura.iReqE = datImp[4][4];
      boolean rc = factura.put();
      // Payment entries and the PDF are produced only when the save succeeds; the file name
      // depends on esAbono.
      if (rc) {
        // Grabar datos en tabla de efectos:
        factura.doEfectos();
        if (!factura.esAbono)
          impresoFactura.outfile = "spool/fac"+imputacion+".pdf";
        else
          impresoFactura.outfile = "spool/abo"+imputacion+".pdf";

        impresoFactura.print(factura);
      }

      // The cash box step runs whether or not the save succeeded.
      abrirCajaOr();

      return rc;
    }
  }

  /**
   * Returns franqu for C1, C2 and C3, with the sign flipped when the client's esSeguro is 1; any
   * other imputation, or a zero franqu, gives 0. Example: 150 for an esSeguro client gives -150.
   */
  double calcularFranquicia(double franqu, long idCliente, String imput) {
    double franquicia = 0.0;

    Cliente cliAux = new Cliente();
    cliAux.id = idCliente;
    cliAux.get();

    if (imput.equalsIgnoreCase("C1") ||
        imput.equalsIgnoreCase("C2") ||
        imput.equalsIgnoreCase("C3")) {
      if (franqu != 0.0) {
        franquicia = franqu;
        if (cliAux.esSeguro == 1) {
          franquicia = franquicia * (-1.0);
        }
      }
    }
    return franquicia;
  }

  /**
   * Reads the points-per-unit rate from the BON observation, creating it with "1" when it is
   * missing. A text that is not numeric makes parseInt throw into cerrar's catch. Points are
   * recalculated from zero on each call.
   */
  void generaPuntos(ArrayList lineas) {
    FormGestionBonos formGestionBonos=null;
    Observaciones obs = new Observaciones();
    int euroApunto=0;
    obs.type = "BON";
    obs.key = "BON";
    obs.loc = "_";
    obs.get();
    if (obs.isOk()) {
        euroApunto=Integer.parseInt(obs.txt);
    } else {
        obs.txt="1";
        obs.put();
        euroApunto=1;
    }
    orCabecera.puntos=0;
    Iterator i = lineas.iterator();
    while (i.hasNext()) {
      DocLinea lin = (DocLinea) i.next();
      if (!lin.idBono.trim().equals("")) { // Existe un bono
        // Only lines with a non-blank idBono count. Example: iNeto 45.6 at rate 2 rounds to 91
        // points.
        orCabecera.puntos+=(int) Math.round(lin.iNeto*euroApunto);
      }
    }
      // The bonus form is called only for a positive total, using the document's client and the
      // same line list.
      if (orCabecera.puntos>0) {
      if (formGestionBonos==null) formGestionBonos = new FormGestionBonos();
      formGestionBonos.doPuntos(documento.idCliente,orCabecera.puntos,lineas);
    }
  }

  /**
   * Splits the clock file by order number. Matching lines go to a per-OR file that
   * FormMarcajesImportar imports, and the source is then replaced by the remaining lines. The
   * source path comes from the MARCR observation when its text is not empty.
   */
  void muestraTiempos(String kOr, long nOr) {
    String txOrigen = "c:\\captura\\Marcajes.pro"; // ruta por defecto
    String linea = "";

    Observaciones obs = new Observaciones();
    obs.type = "MARCR";
    obs.key = "MARCR";
    obs.loc = "_";
    if (obs.get()) {
      if (obs.txt.length() > 0) {
        txOrigen = obs.txt;
      }
    }

    System.out.println("generando marcaje para:"+kOr+","+nOr+","+"fichero:"+txOrigen);

    File fileOrigen;
    BufferedReader bfOrigen;

    try {
      fileOrigen = new File(txOrigen);
      // If the source cannot be opened, a message is printed to standard output and the method
      // returns with nothing imported.
      bfOrigen = new BufferedReader(new FileReader(txOrigen));
    } catch (Exception ex) {
      System.out.println(L.t("ERROR.- Imposible abrir el Fichero origen") +
                         ": " + txOrigen + "." +
                         L.t("Compruebe que exista"));
      return;
    }
    File fileOr;
    File fileTemp;
    FileOutputStream outOr;
    FileOutputStream outTemp;
    PrintWriter prOr;
    PrintWriter prTemp;

    try {
      // The output files are created under temp/; if they cannot be created, the method returns
      // before any line is read.
      fileOr = new File("temp/reloj-" + kOr + "-" + nOr + ".txt");
      fileTemp = new File("temp/relojTemp.txt");
      outOr = new FileOutputStream(fileOr);
      outTemp = new FileOutputStream(fileTemp);
      prOr = new PrintWriter(outOr);
      prTemp = new PrintWriter(outTemp);
    } catch (Exception ex) {
      System.out.println(L.t("Imposible generar los archivos de reloj de salida"));
      ex.printStackTrace();
      return;
    }
    try {
      int nFichOr = 0;
      while ((linea = bfOrigen.readLine()) != null) {
        // Characters 25 to 44 hold the order number padded with '*'. Text that L.parse cannot read
        // becomes 0. Only the number is compared, not kOr. A line shorter than 45 characters
        // throws into the final catch, which skips the import and the file swap.
        nFichOr = L.parse(linea.substring(25, 45).replace('*',
                                                          ' ').trim(), 0);
        if (nFichOr == nOr) {
          prOr.println(linea);
        } else {
          prTemp.println(linea);
        }
      }
      bfOrigen.close();
      prOr.flush();
      prOr.close();
      outOr.flush();
      outOr.close();
      prTemp.flush();
      prTemp.close();
      outTemp.flush();
      outTemp.close();

      // Pasar el archivo de OR al form de Marcajes
      FormMarcajesImportar formMarcajesImportar = new FormMarcajesImportar(
          false);
      formMarcajesImportar.recepcion("temp/reloj-" + kOr + "-" + nOr + ".txt", kOr);

      // borrar los archivos, renombrar...
      if (!fileOrigen.delete()) System.out.println("ERROR: Reloj borrando fichero origen");
      if (!fileTemp.renameTo(fileOrigen)) System.out.println("ERROR: Reloj renombrando temporal a origen");
      if (!fileOr.delete()) System.out.println("ERROR: Reloj borrando fichero O.R.");

      // Mechanic times are shown only after a successful import.
      tiemposMecanicos(kOr, nOr);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sums the durations of clock records in state P or E for this OR, one slot per operator. A new
   * idOperario opens the next slot, up to the fifth. Grouping relies on one operator's records
   * arriving one after another in OPR order.
   */
  void tiemposMecanicos(String kOr, long nOr) {
    Reloj rel = new Reloj();
    RelojFunciones relF = new RelojFunciones();
    String idOp = "";
    int nOp = 0;
    // índice 0 sin usar; 1..4 se muestran, 5 recoge el resto
    double tiempos[] = new double[6];
    String operari[] = new String[6];
    String sql = " where (EST='P' or EST='E')";

    for (int i = 0; i < 5; i++) operari[i] = "";
    lMec1.setText(L.t("Mecánico") + ":");
    lMec2.setText(L.t("Mecánico") + ":");
    lMec3.setText(L.t("Mecánico") + ":");
    lMec4.setText(L.t("Mecánico") + ":");
    txMec1.set(0.0);
    txMec2.set(0.0);
    txMec3.set(0.0);
    txMec4.set(0.0);
    sql += " and KDOK=" + S.print(kOr) + " and NDOK=" + S.print(nOr);
    sql += " order by OPR";
    ArrayList lista = rel.getList(sql);
    Iterator it = lista.iterator();
    while (it.hasNext()) {
      rel = (Reloj) it.next();
      // Example: records A 1.5, A 0.5, B 2.0 give slot 1 = A with 2.0 and slot 2 = B with 2.0.
      // Once five slots are taken, further records add to slot 5.
      if ( (! idOp.equalsIgnoreCase(rel.idOperario)) && nOp < 5) {
        nOp++;
        idOp = rel.idOperario;
        operari[nOp] = idOp;
        tiempos[nOp] = relF.tiempoDecimal(rel);
      } else {
        tiempos[nOp] += relF.tiempoDecimal(rel);
      }
    }
    // Slots 2 to 4 stay disabled unless an operator fills them; slot 1 is always enabled.
    lMec2.setEnabled(false);
    lMec3.setEnabled(false);
    lMec4.setEnabled(false);
    txMec2.setEnabled(false);
    txMec3.setEnabled(false);
    txMec4.setEnabled(false);
    if (operari[1].length() > 0) {
      lMec1.setText(L.t("Mecánico") + " " + operari[1] + ":");
      txMec1.set(tiempos[1]);
    }
    if (operari[2].length() > 0) {
      lMec2.setText(L.t("Mecánico") + " " + operari[2] + ":");
      txMec2.set(tiempos[2]);
      lMec2.setEnabled(true);
      txMec2.setEnabled(true);
    }
    if (operari[3].length() > 0) {
      lMec3.setText(L.t("Mecánico") + " " + operari[3] + ":");
      txMec3.set(tiempos[3]);
      lMec3.setEnabled(true);
      txMec3.setEnabled(true);
    }
    if (operari[4].length() > 0) {
      lMec4.setText(L.t("Mecánico") + " " + operari[4] + ":");
      txMec4.set(tiempos[4]);
      lMec4.setEnabled(true);
      txMec4.setEnabled(true);
    }
  }

  /**
   * Hands the transfer of this OR's clock punches to FormMarcajesTraspaso, created anew on each
   * call.
   */
  void generaMarcaje(String kOr, long nOr) {
    FormMarcajesTraspaso formMarcajesTraspaso = new FormMarcajesTraspaso(false);
    formMarcajesTraspaso.traspaso(kOr, nOr);

  }


  /**
   * Opens a cash movement for the invoice only when its payment method is alContado, the CAJAOR
   * observation is "S" and caja.ok() is true. The FormCajaMov is created on first use and reused
   * afterwards.
   */
  void abrirCajaOr() {

    FormaPago fpago = new FormaPago();
    fpago.id=factura.idFormaPago;

    if (fpago.get() && fpago.alContado) {
      Observaciones obs = new Observaciones();
      obs.clear();
      obs.type="CAJAOR";
      obs.key="CAJAOR";
      obs.loc="_";
      if (obs.get() && obs.txt.equalsIgnoreCase("S")) {
        if (caja.ok()) {
          if (formCajaMov == null) formCajaMov = new FormCajaMov();
          formCajaMov.doContadoOr(factura);
        }
      }
    }
  }
}
