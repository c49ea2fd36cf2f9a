/*
 * Edits the header of a supplier invoice (FacProveedor), charged either to a supplier or to a
 * ledger account chosen by two radio buttons. Choosing a code in txCod calls display(), which
 * copies the shared facprov record into the widgets. The OK and Compensar buttons validate the
 * widgets, copy them back into facprov and save it, as a new record through putNewEjer or an
 * existing one through put. On success the parent FormGestionPagos is told to show the invoice
 * lines. addPadre must run before display, delete or reset, because those call formPadre.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mauto.bo.BizObjekt;
import mauto.bo.ContablePlan;
import mauto.bo.FacProveedor;
import mauto.bo.FormaPago;
import mauto.bo.Omision;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryCompras;
import mauto.ui.EntryCuenta;
import mauto.ui.EntryProveedor;
import mauto.ui.Kombo;
import mauto.ui.Tx;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormFacturaProv
    extends BasicForm {
  Omision omi = Omision.getDefaultInstance();

  /**
   * True when the header is handled as a new record. setAlta sets it from display, and bOk
   * recomputes it from the invoice number before saving.
   */
  boolean isAlta = false;
  String tmpKey = "";
  /**
   * Only display assigns this, always to facprov, and the delete button deletes through it.
   */
  BizObjekt bo;
  /**
   * Set by addPadre and used to show or hide the invoice lines of the parent form.
   */
  FormGestionPagos formPadre;
  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  TxText txSufac = new TxText(true, 40);
  TxDbl txImp = new TxDbl(false, 0.00);
  JLabel lbVP = new JLabel();
  JLabel lbCP = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JButton bOk = new JButton();
  JButton bDel = new JButton();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel11 = new JLabel();
  JLabel jLabel13 = new JLabel();
  /**
   * Shared with entryProveedor, and this form reads its id, nombre and idFormaPago after the
   * supplier entry has been used.
   */
  Proveedor proveedor = new Proveedor();
  EntryProveedor entryProveedor = new EntryProveedor(proveedor);
  private JCheckBox chTipoFac = new JCheckBox();
  private TxDateBox txFFac = new TxDateBox();
  TxDateBox txFCont = new TxDateBox(true);
  /**
   * Occupies the same grid cell as entryProveedor; the radio buttons keep exactly one of the two
   * visible.
   */
  EntryCuenta entryCuenta1 = new EntryCuenta(new ContablePlan());
  private JLabel jLabel14 = new JLabel();
  private TxText txModo = new TxText(false, 5);
  private JCheckBox chIva = new JCheckBox();
  private Kombo kbFormaPago = new Kombo(new FormaPago());
  private ButtonGroup bgTipo = new ButtonGroup();
  private JRadioButton optProv = new JRadioButton();
  private JRadioButton optCC = new JRadioButton();
  private JLabel jLabel2 = new JLabel();
  private TxText txConcep = new TxText(true, 40);
  /**
   * Shared with txCod, so selecting a code in txCod and the reads and writes here act on the same
   * record.
   */
  private FacProveedor facprov = new FacProveedor();
  private EntryCompras txCod = new EntryCompras(facprov);

  private JLabel blanca = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton bNew = new JButton();
  JLabel lBlanca = new JLabel();

  JButton bCompensar = new JButton();
  FormCompensar formCompensar;
  /**
   * Any exception from jbInit is only printed, so the form can still be shown partly built.
   */
  public FormFacturaProv() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the grid layout and wires each listener to its handler. It also sets the starting
   * state: supplier mode, today's dates, delete hidden and the code field in non-query mode.
   */
  private void jbInit() throws Exception {
    p1.setLayout(new GridBagLayout());
    jLabel12.setRequestFocusEnabled(false);
    jLabel12.setText(L.t("Proveedor"));
    jLabel4.setText(L.t("Su Factura nº"));
    jLabel5.setText(L.t("Fecha Factura"));
    setLayout(new BorderLayout());
    bOk.setToolTipText("");
    bOk.setText(L.t("Siguiente"));
    // Passes false so a plain save never opens the compensation dialog.
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(false);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    jLabel7.setToolTipText("");
    jLabel8.setText(" ");
    jLabel9.setText(L.t("Importe Total"));
    jLabel11.setText(" ");
    jLabel13.setText(L.t("Modo de Pago"));
    chTipoFac.setNextFocusableComponent(txFFac);
    chTipoFac.setText(L.t("Abono"));
    chTipoFac.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chTipoFac_actionPerformed(e);
      }
    });
    // Picking an invoice code reloads every field from facprov through display.
    txCod.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txCod_actionPerformed();
      }
    });
    // Fills an empty accounting date from the invoice date when the amount field loses focus.
    txImp.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txImp_focusLost(e);
      }
    });
    txSufac.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txSufac_focusLost();
      }
    });
    entryProveedor.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        entryProv_actionPerformed();
      }
    });
    jLabel14.setText(L.t("Fecha Contable"));
    chIva.setToolTipText("");
    chIva.setSelected(true);
    chIva.setText(L.t("Iva Deduc."));
    optProv.setToolTipText("");
    optProv.setSelected(true);
    optProv.setText(L.t("Proveedor"));
    optProv.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optProv_actionPerformed(e);
      }
    });
    optCC.setActionCommand("C.Contable");
    optCC.setText(L.t("C.Contable"));
    optCC.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optCC_actionPerformed(e);
      }
    });
    jLabel2.setText(L.t("Concepto"));
    txConcep.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txConcep_focusGained();
      }
    });
    blanca.setText(" ");
    jLabel3.setText(L.t("Cabeceras"));
    bNew.setToolTipText("");
    bNew.setText(L.t("Cancelar"));
    bNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bNew_actionPerformed();
      }
    });
    lBlanca.setToolTipText("");
    lBlanca.setText("     ");
    bCompensar.setText(L.t("Compensar"));
    bCompensar.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCompensar_actionPerformed();
      }
    });
    bCompensar.setEnabled(true);
    p1.add(jLabel12,
           new GridBagConstraints(0, 6, 8, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel4, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(3, 5, 0, 0), 0, 0));
    p1.add(jLabel5,
           new GridBagConstraints(0, 4, 6, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel7, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel8, new GridBagConstraints(0, 11, 1, 2, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel11, new GridBagConstraints(0, 13, 7, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 5, 0, 0), 0, 0));
    p1.add(lbVP, new GridBagConstraints(8, 11, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    p1.add(lbCP, new GridBagConstraints(8, 13, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txCod, new GridBagConstraints(1, 3, 7, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(3, -2, 1, 5), 0, 6));
    p1.add(txSufac, new GridBagConstraints(2, 7, 6, 1, 0.1, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(2, 3, 0, 182), 0, 0));
    p1.add(txFFac, new GridBagConstraints(2, 4, 3, 1, 0.1, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets( -1, 3, 0, 74), 0, 0));
    // entryProveedor and entryCuenta1 share cell (2,6); visibility decides which one is seen.
    p1.add(entryProveedor, new GridBagConstraints(2, 6, 6, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 3, 0, 0), 0, 0));
    p1.add(entryCuenta1, new GridBagConstraints(2, 6, 6, 1, 0.1, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 3, 0, 2), 0, 0));
    p1.add(jLabel9, new GridBagConstraints(0, 9, 8, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0), 0, 0));
    p1.add(txImp, new GridBagConstraints(2, 9, 5, 1, 0.1, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets( -1, 4, 0, 74), 0, 0));
    p1.add(txFCont, new GridBagConstraints(2, 10, 6, 1, 0.1, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets( -1, 3, 0, 180), 0, 0));
    p1.add(jLabel14, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 5, 0, 5), 0, 0));
    p1.add(kbFormaPago, new GridBagConstraints(2, 11, 6, 1, 0.1, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 3, 0, 30), 0, 0));
    p1.add(jLabel13, new GridBagConstraints(1, 11, 7, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, -3, 0, 16), 0, 3));
    p1.add(optProv, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 2, 0, 0), 0, 0));
    p1.add(optCC, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 2), 0, 0));
    p1.add(jLabel2, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0), 0, 0));
    // The internal padding of 316 pixels widens the concept field, which does not stretch because
    // its fill is NONE.
    p1.add(txConcep,
           new GridBagConstraints(3, 8, 5, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(2, 3, 0, 4), 316, 0));
    p1.add(chIva, new GridBagConstraints(7, 9, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.SOUTHEAST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 2, 0, 12), 0, 0));
    p1.add(chTipoFac, new GridBagConstraints(7, 4, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 2, 1, 46), 0, 0));
    p1.add(blanca, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel3, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
    add(p1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bDel, null);
    botones.add(bNew, null);
    botones.add(bCompensar, null);
    // Starts hidden because optProv is the selected option at start.
    entryCuenta1.setVisible(false);
    bDel.setVisible(false);
    bNew.setVisible(true);
    txFFac.set(new Date());
    txFCont.set(new Date());
    this.setSize(450, 560);
    txCod.setModeCons(false);
    // The buttons are grouped only after optProv has been selected, and that selection becomes the
    // group's initial choice.
    bgTipo.add(optProv);
    bgTipo.add(optCC);

  }

  /**
   * A new header enables code entry and compensation and hides delete. An existing header disables
   * both and shows delete.
   */
  public void setAlta(final boolean alta) {
    isAlta = alta;
    txCod.setEnabled(alta);
    if (!isAlta) {
      bDel.setVisible(true);
      bCompensar.setEnabled(false);
    }
    else {
      bDel.setVisible(false);
      bCompensar.setEnabled(true);
    }
  }

  /**
   * Copies facprov into the widgets and treats a record whose isOk() is false as new. For a new
   * record both dates fall back to today.
   */
  public void display() {
    bo = facprov;
    setAlta(!facprov.isOk());
    chTipoFac.setSelected(facprov.esAbono);
    chTipoFac.setForeground(chTipoFac.isSelected() ? Color.red : Color.black);
    txFFac.set(facprov.isOk() ? facprov.fFactura : new Date());
    // The ledger-account branch shows the account entry filled from ccMay and ccSub. The supplier
    // branch shows the supplier entry filled from idProveedor.
    if (facprov.esCC) {
      optCC.setSelected(true);
      optProv.setSelected(false);
      entryProveedor.setVisible(false);
      entryCuenta1.setVisible(true);
      entryCuenta1.setTextMay(facprov.ccMay);
      entryCuenta1.setTextSub(facprov.ccSub);
      entryCuenta1.valueChanged();
      jLabel12.setText(L.t("Cuenta Contable"));
    }
    else {
      optCC.setSelected(false);
      optProv.setSelected(true);
      entryCuenta1.setVisible(false);
      entryProveedor.setVisible(true);
      entryProveedor.setText(L.printBl(facprov.idProveedor));
      entryProveedor.valueChanged();
      kbFormaPago.setKey(proveedor.idFormaPago);
      jLabel12.setText(L.t("Proveedor"));
    }
    txSufac.set(facprov.suFac);
    txConcep.set(facprov.concepto);
    kbFormaPago.setKey(facprov.idFormaPago);
    txImp.set(facprov.imptot);
    // For a new record the deductible checkbox keeps whatever state it already had.
    if (!isAlta) {
      chIva.setSelected(facprov.esDeduc);
    }
    txFCont.set(facprov.isOk() ? facprov.fContable : new Date());
    // Existing headers make the parent show their lines, passing false where
    // bLineas_actionPerformed passes true.
    if (!isAlta) {
      formPadre.activaLineas(false, facprov.kFac, facprov.id, facprov.imptot);
    }
  }

  /**
   * Asks for confirmation, then refuses to delete if fTraspaso differs from new Date(0), the value
   * this form treats as no transfer date. Otherwise it undoes the delivery-note compensation
   * before deleting and clears the form on success.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir Factura de Proveedor") + "\n"
                       +
                       L.t("Si la factura tiene albaranes compensados se descompensarán"))) {
      if (!facprov.fTraspaso.equals(new Date(0))) {
        Alert.error(L.t(
            "Atención, no se puede borrar una factura de proveedor traspasada a Contabilidad"));
        return;
      }
      facprov.descompensarAlb();
      if (!bo.del()) {
        Alert.error(L.t("Imposible suprimir"));
      }
      else {
        blanquearCampos();
      }
    }
  }

  public void chTipoFac_actionPerformed(ActionEvent e) {
    chTipoFac.setForeground(chTipoFac.isSelected() ? Color.red : Color.black);
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * getRootPane can be null before the form sits in a window, and the resulting exception is
   * swallowed.
   */
  public void setDefaultButton() {
    try {
      this.getRootPane().setDefaultButton(bOk);
    }
    catch (Exception ex) {}
  }

  /**
   * Validates in order: widget errors, then supplier or account, then su factura, then amount.
   * Each failure shows an error, focuses the field and returns before facprov is touched.
   * compensar is true only from the Compensar button.
   */
  void bOk_actionPerformed(final boolean compensar) {
    if (Tx.hasErrors(p1)) {
      return;
    }
    if (optProv.isSelected() && !proveedor.get()) {
      Alert.error(L.t("Proveedor inexistente"));
      entryProveedor.requestFocus();
      return;
    }
    if (!optProv.isSelected()
        && entryCuenta1.getTextMay().trim().equals("")) {
      Alert.error(L.t("Se requiere cuenta contable"));
      entryCuenta1.requestFocus();
      return;
    }
    if (txSufac.getText().trim().equals("")) {
      Alert.error(L.t("Se requiere campo su factura"));
      txSufac.requestFocus();
      return;
    }
    if (txImp.getText().trim().equals("")) {
      Alert.error(L.t("Se requiere el importe"));
      txImp.requestFocus();
      return;
    }
    // new Date(0) is read as an empty date. If both dates are empty, the invoice date becomes
    // today and the accounting date copies it.
    if (txFFac.get().equals(new Date(0))) {
      txFFac.set(new Date());
    }
    if (txFCont.get().equals(new Date(0))) {
      txFCont.set(txFFac.get());
    }
    double precio = 0.0;
    // Must run before getNum and getEjer so they reflect what was typed into txCod.
    txCod.assignValues();
    // Without an invoice number it is a new record
    if (txCod.getNum().trim().equals("") ||
        txCod.getNum().equals("0")) {
      isAlta = true;
    }
    else {
      isAlta = false;
    }
    facprov.esAbono = chTipoFac.isSelected();
    facprov.fFactura = txFFac.get();
    facprov.esCC = optCC.isSelected();
    facprov.idProveedor = proveedor.id;
    facprov.ccMay = entryCuenta1.getTextMay().trim();
    facprov.ccSub = entryCuenta1.getTextSub().trim();
    // When no account was entered, which is always the case in supplier mode because optProv
    // clears the account fields, facprov.setCtaProveedor() is called instead.
    if (facprov.ccMay.trim().equals("")) {
      facprov.setCtaProveedor();
    }
    facprov.suFac = txSufac.get();
    facprov.concepto = txConcep.get();
    precio = txImp.get();
    facprov.imptot = precio;
    // Only the absolute value is stored, so an entered -120.50 is saved as 120.50.
    facprov.imptot = Math.abs(facprov.imptot);
    facprov.esDeduc = chIva.isSelected();
    facprov.fContable = txFCont.get();
    facprov.idFormaPago = kbFormaPago.getKey();
    // A new record starts with nothing paid and fTraspaso set to L.noDate.
    if (isAlta) {
      facprov.imppag = 0.0;
      facprov.fTraspaso = L.noDate;
    }
    boolean error = false;
    if (isAlta) {
      String getEjer = txCod.getEjer();
      // putNewEjer saves under the exercise taken from txCod; false is reported as a duplicate
      // invoice code.
      if (!facprov.putNewEjer(getEjer)) {
        Alert.error(L.t("Este código de factura de proveedor ya existe"));
        error = true;
      }
      else if (compensar && !doCompensar(facprov)) {
        error = true;
        txCod.displayFp();
        txFFac.requestFocus();
      }
    }
    else if (!facprov.put()) {
      Alert.error(L.t("Imposible actualizar"));
      error = true;
    }
    // After any successful save, txCod redisplays the stored record and the parent opens the lines
    // for its kFac, id and amount.
    if (!error) {
      txCod.displayFp();
      txFFac.requestFocus();
      bLineas_actionPerformed(facprov.kFac, facprov.id, facprov.imptot);
    }
  }

  /**
   * Returns true without doing anything when fp is not loaded. Otherwise it creates one
   * FormCompensar on first use, reuses it afterwards and returns its result.
   */
  boolean doCompensar(final FacProveedor fp) {
    if (!fp.isOk()) {
      return true;
    }
    if (formCompensar == null) {
      formCompensar = new FormCompensar();
    }
    return formCompensar.doCompensar(fp.kFac, fp.id);
  }

  /**
   * Resets every widget to new-header defaults: supplier mode, today's dates, empty texts, zero
   * amount, deductible checked and a fixed default payment key. It then gives focus back to the
   * code field.
   */
  void blanquearCampos() {
    formPadre.desactivaLineas();
    txCod.clear();
    bDel.setVisible(false);
    bCompensar.setEnabled(true);
    chTipoFac.setSelected(false);
    chTipoFac.setForeground(Color.black);
    txFFac.set(new Date());
    optCC.setSelected(false);
    optProv.setSelected(true);
    entryCuenta1.setVisible(false);
    entryProveedor.setVisible(true);
    jLabel12.setText(L.t("Proveedor"));
    entryCuenta1.setTextMay("");
    entryCuenta1.setTextSub("");
    entryCuenta1.valueChanged();
    entryProveedor.setText(L.printBl(0L));
    entryProveedor.valueChanged();
    txSufac.set("");
    txConcep.set("");
    txImp.set(0.0);
    chIva.setSelected(true);
    txFCont.set(new Date());
    kbFormaPago.setKey("101001");
    txCod.setEnabled(true);
    txCod.requestFocus();
  }

  /**
   * Fills the accounting date only when its text is blank, copying the invoice date.
   */
  void txImp_focusLost(final FocusEvent e) {
    if (txFCont.getText().trim().equals("")) {
      txFCont.set(txFFac.get());
    }
  }

  /**
   * Builds a default concept only when the concept field is empty. A blank number is replaced by
   * the next number from nuevoRegistroE for the exercise. Example: number 57, su factura A-12,
   * supplier X gives "57 S/F A-12, X".
   */
  void txConcep_focusGained() {
    String numero = txCod.getNum().trim();
    String getEjer = txCod.getEjer();
    if (numero.equals("")) {
      numero = L.print(facprov.nuevoRegistroE(getEjer));
    }
    if (txConcep.getText().trim().equals("")) {
      txConcep.set(numero + " S/F " + txSufac.get() + ", " +
                   proveedor.nombre);
    }
  }

  void txCod_actionPerformed() {
    display();
    txFFac.requestFocus();
  }

  /**
   * Takes the supplier's payment method. Unlike the focus handlers, it overwrites the concept
   * whenever su factura is non-empty, even if a concept was already typed.
   */
  void entryProv_actionPerformed() {
    String numero = txCod.getNum().trim();
    String getEjer = txCod.getEjer();
    if (numero.equals("")) {
      numero = L.print(facprov.nuevoRegistroE(getEjer));
    }
    kbFormaPago.setKey(proveedor.idFormaPago);
    if (!txSufac.get().equals("")) {
      txConcep.set(numero + " S/F " + txSufac.get() + ", " +
                   proveedor.nombre);
    }
  }

  /**
   * Clears the account fields so bOk finds ccMay empty, then switches the shared cell to the
   * supplier entry.
   */
  void optProv_actionPerformed(ActionEvent e) {
    entryCuenta1.setTextMay("");
    entryCuenta1.setTextSub("");
    entryCuenta1.valueChanged();
    optProv.setSelected(true);
    optCC.setSelected(false);
    entryCuenta1.setVisible(false);
    entryProveedor.setVisible(true);
    jLabel12.setText(L.t("Proveedor"));
  }

  /**
   * Clears only the supplier entry's text before switching the shared cell to the account entry.
   */
  void optCC_actionPerformed(ActionEvent e) {
    entryProveedor.setText("");
    optCC.setSelected(true);
    optProv.setSelected(false);
    entryProveedor.setVisible(false);
    entryCuenta1.setVisible(true);
    jLabel12.setText(L.t("Cuenta Contable"));
  }

  /**
   * Same concept rule as txConcep_focusGained, triggered when su factura loses focus.
   */
  void txSufac_focusLost() {
    String numero = txCod.getNum().trim();
    String getEjer = txCod.getEjer();
    if (numero.equals("")) {
      numero = L.print(facprov.nuevoRegistroE(getEjer));
    }
    if (txConcep.getText().trim().equals("")) {
      txConcep.set(numero + " S/F " + txSufac.get() + ", " +
                   proveedor.nombre);
    }
  }

  /**
   * Tells the parent to show the lines of the saved invoice, passing true for the flag.
   */
  void bLineas_actionPerformed(final String kFac, final long id,
                               final double imp) {
    formPadre.activaLineas(true, kFac, id, imp);
  }

  void addPadre(final FormGestionPagos fp) {
    formPadre = fp;
  }

  /**
   * Entry point for other forms to start a fresh header.
   */
  void nuevaCab() {
    bNew_actionPerformed();
  }

  /**
   * Clears the form, hides the parent's lines and returns focus to the code field.
   */
  void bNew_actionPerformed() {
    blanquearCampos();
    formPadre.desactivaLineas();
    txCod.requestFocus();
  }

  /**
   * Saves with compensation requested; the button is enabled only while the header is new.
   */
  void bCompensar_actionPerformed() {
    bOk_actionPerformed(true);
  }
}
