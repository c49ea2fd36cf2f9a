/*
 * Modal dialog whose public fields carry the values in both directions. The caller may set
 * elBanco, elSoporte and imprimirRecibos before opening it, and reads all the public fields after
 * a true return. doGetBanco and doRemesa first call doVisible to choose which rows show, then
 * doDialog, which loads the widgets and blocks in show until OK or Cancel hides the dialog. The OK
 * handler uses the visibility of the date and medium fields to decide which public fields to
 * update.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Banco;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.Kombo;
import mauto.ui.KomboCSB;
import mauto.ui.TxDateBox;

/**
 * Modal dialog with the data of a collections remittance: the bank and, when the remittance is
 * issued, the medium (KomboCSB key: "1" none, "2" CSB 19, "3" CSB 58), the remittance date, the
 * posting date and whether the receipts are printed. doGetBanco asks the bank alone.
 */
public class FormRemesaParam extends BasicDialog {

  /**
   * Used both as the bank preselected when the dialog opens and as the bank chosen on OK.
   */
  public String elBanco = "";
  public String elSoporte = "1";
  public Date laFecha = new Date();
  /**
   * These two dates are output only: doDialog resets both boxes to today on each showing and
   * ignores the stored values.
   */
  public Date laContable = new Date();
  public boolean imprimirRecibos = false;

  /** False for payment remittances, which have no medium nor receipts. */
  boolean conSoporte = true;
  /**
   * Reset to false at every showing; only the OK handler sets it to true.
   */
  boolean editOk;

  Banco banco = new Banco();
  Kombo kbBanco = new Kombo(banco);
  KomboCSB kbSoporte = new KomboCSB();
  TxDateBox txFecha = new TxDateBox(true);
  TxDateBox txContable = new TxDateBox(true);
  JCheckBox chRecibos = new JCheckBox();
  JLabel lbBanco = new JLabel();
  JLabel lbSoporte = new JLabel();
  JLabel lbFecha = new JLabel();
  JLabel lbContable = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormRemesaParam() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure in jbInit is only printed.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(new GridBagLayout());
    lbBanco.setText(L.t("Banco"));
    lbSoporte.setText(L.t("Soporte"));
    lbFecha.setText(L.t("Fecha remesa"));
    lbContable.setText(L.t("Fecha contable"));
    chRecibos.setText(L.t("Imprimir recibos"));
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    addRow(0, lbBanco, kbBanco);
    addRow(1, lbSoporte, kbSoporte);
    addRow(2, lbFecha, txFecha);
    addRow(3, lbContable, txContable);
    this.getContentPane().add(chRecibos, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    this.setSize(420, 250);
    // Being modal makes show in doDialog block until hide is called.
    this.setModal(true);
    zenter();
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    this.getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    this.getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
  }

  /**
   * Asks only the bank (elBanco). True when accepted.
   */
  public boolean doGetBanco() {
    setTitle(L.t("Asignar banco"));
    doVisible(false);
    return doDialog();
  }

  /**
   * Asks the bank, dates and, for collections, the medium and the receipts. True when accepted.
   */
  public boolean doRemesa() {
    setTitle(L.t("Emisión de remesa"));
    doVisible(true);
    return doDialog();
  }

  void doVisible(boolean remesa) {
    // The medium and receipts rows need both an issue and conSoporte, so a payment subclass never
    // shows them.
    lbSoporte.setVisible(remesa && conSoporte);
    kbSoporte.setVisible(remesa && conSoporte);
    chRecibos.setVisible(remesa && conSoporte);
    lbFecha.setVisible(remesa);
    txFecha.setVisible(remesa);
    lbContable.setVisible(remesa);
    txContable.setVisible(remesa);
  }

  boolean doDialog() {
    editOk = false;
    // The bank list is reloaded at every showing, so banks added since the last call appear.
    kbBanco.loadList();
    kbBanco.setKey(elBanco);
    kbSoporte.setKey(elSoporte);
    txFecha.set(new Date());
    txContable.set(new Date());
    chRecibos.setSelected(imprimirRecibos);
    this.getRootPane().setDefaultButton(bOk);
    // Returns only after OK or Cancel has hidden the dialog.
    this.show();
    return editOk;
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (kbBanco.getKey().length() == 0) {
      Alert.error(L.t("Se requiere banco"));
      return;
    }
    // Dates are required only when their boxes are visible, which is never the case for
    // doGetBanco.
    if (txFecha.isVisible() && (txFecha.get().equals(L.noDate) || txContable.get().equals(L.noDate))) {
      Alert.error(L.t("Se requiere fecha."));
      return;
    }
    elBanco = kbBanco.getKey();
    // When dates are hidden, laFecha and laContable keep their earlier values.
    if (txFecha.isVisible()) {
      laFecha = txFecha.get();
      laContable = txContable.get();
    }
    // elSoporte and imprimirRecibos change only when the medium row is visible, which is never the
    // case for payment remittances or for doGetBanco.
    if (kbSoporte.isVisible()) {
      elSoporte = kbSoporte.getKey();
      imprimirRecibos = chRecibos.isSelected();
    }
    editOk = true;
    // Hiding ends the blocking show in doDialog, which then returns true.
    this.hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    // Cancel leaves editOk false and leaves every public field unchanged.
    this.hide();
  }
}
