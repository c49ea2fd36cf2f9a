/*
 * Modal date prompt for invoicing. doFacturacion clears the result flag and fills the box with
 * today. It then blocks in show until Ok or Cancelar hides the dialog. Ok copies a non-empty date
 * into laFecha and sets editOk, which doFacturacion returns. getFecha means something only after a
 * true result, because a cancel leaves laFecha at its previous value, which at first is the
 * construction time.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.TxDateBox;

/**
 * Modal dialog that asks the date of the invoice about to be issued; today by default.
 */
public class FormFacturacionParam extends BasicDialog {

  /**
   * Set only by Ok when a date is present. doFacturacion reads it after show returns.
   */
  boolean editOk;
  /**
   * Keeps the last accepted date across uses of the same dialog. Cancelar leaves it untouched.
   */
  Date laFecha = new Date();

  JLabel lbFecha = new JLabel();
  TxDateBox txFecha = new TxDateBox(true);
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormFacturacionParam() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Facturación"));
    this.getContentPane().setLayout(new GridBagLayout());
    lbFecha.setText(L.t("Fecha de facturación"));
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
    this.getContentPane().add(lbFecha, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
    this.getContentPane().add(txFecha, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 80, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    this.setSize(350, 150);
    // Because the dialog is modal, show in doFacturacion does not return until one of the buttons
    // calls hide.
    this.setModal(true);
    zenter();
  }

  /**
   * True when the date was accepted with Ok; getFecha then returns it.
   */
  public boolean doFacturacion() {
    // Cleared on every call, so a reused dialog does not report an earlier Ok.
    editOk = false;
    txFecha.set(new Date());
    this.getRootPane().setDefaultButton(bOk);
    this.show();
    return editOk;
  }

  public Date getFecha() {
    return laFecha;
  }

  void bOk_actionPerformed(ActionEvent e) {
    // L.noDate is compared against as the empty date. The dialog stays open, editOk stays false
    // and focus returns to the box for another try.
    if (txFecha.get().equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      txFecha.requestFocus();
      return;
    }
    laFecha = txFecha.get();
    editOk = true;
    // The flag and date are set before hide, so they are in place when show returns in
    // doFacturacion.
    this.hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    this.hide();
  }
}
