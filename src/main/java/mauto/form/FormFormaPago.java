package mauto.form;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.FormaPago;
import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.TxInt;

/**
 * Maintenance of the payment methods: code, description, cash payment, the kind of collection
 * (TipoEfecto) the invoice's due entries get, the number of due entries and their days, and the
 * bank account printed on the invoice. A tab of BoxClientes.
 */
public class FormFormaPago extends BasicFormTable {

  FormaPago formaPago = new FormaPago();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCon = new JLabel();
  JCheckBox chCon = new JCheckBox();
  JLabel lbEfe = new JLabel();
  Kombo kbEfecto = new Kombo(new TipoEfecto(), L.t("<sin asignar>"));
  JLabel lbNVto = new JLabel();
  TxInt txNVto = new TxInt();
  JLabel lbVto1 = new JLabel();
  TxInt txVto1 = new TxInt();
  JLabel lbVtoN = new JLabel();
  TxInt txVtoN = new TxInt();
  JLabel lbCc = new JLabel();
  JTextField txCc = new JTextField();

  public FormFormaPago() {
    try {
      // The inherited bo is bound to this form's record before anything else runs.
      bo = formaPago;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    lbCod.setText(L.t("Código"));
    lbTxt.setText(L.t("Descripción"));
    lbCon.setText(" ");
    chCon.setText(L.t("Al contado"));
    lbEfe.setText(L.t("Tipo de efecto"));
    lbNVto.setText(L.t("Nº vencimientos"));
    lbVto1.setText(L.t("Días 1er vencimiento"));
    lbVtoN.setText(L.t("Días entre vencimientos"));
    lbCc.setText(L.t("Cuenta bancaria"));
    // The code stays locked until display shows a new record.
    txCod.setEnabled(false);
    // The program has no listing of these records, so the list button is not offered.
    bPrint.setVisible(false);
    chCon.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        enableVencimientos();
      }
    });
    addField(0, lbCod, txCod);
    addField(1, lbTxt, txTxt);
    addField(2, lbCon, chCon);
    addField(3, lbEfe, kbEfecto);
    addField(4, lbNVto, txNVto);
    addField(5, lbVto1, txVto1);
    addField(6, lbVtoN, txVtoN);
    addField(7, lbCc, txCc);
  }

  /**
   * A cash payment creates no due entries (Factura.doEfectos returns at once), so their fields
   * are locked while "Al contado" is ticked.
   */
  void enableVencimientos() {
    boolean b = !chCon.isSelected();
    kbEfecto.setEnabled(b);
    txNVto.setEnabled(b);
    txVto1.setEnabled(b);
    txVtoN.setEnabled(b);
  }

  void update() {
    // An empty id before the fields are read marks a new record (insert instead of update).
    boolean alta = formaPago.id.length() == 0;
    formaPago.id = txCod.getText().trim();
    formaPago.txt = txTxt.getText().trim();
    formaPago.alContado = chCon.isSelected();
    formaPago.idEfecto = kbEfecto.getKey();
    formaPago.nVto = (int) txNVto.get();
    formaPago.vto1 = (int) txVto1.get();
    formaPago.vton = (int) txVtoN.get();
    formaPago.cc = txCc.getText().trim();
    if (formaPago.id.length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    if (formaPago.txt.length() == 0) {
      // Clearing the just-typed code keeps a new record marked new, so the next try still inserts
      // instead of updating.
      if (alta) formaPago.id = "";
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    doUpdate(alta);
  }

  void display() {
    txCod.setText(formaPago.id);
    txTxt.setText(formaPago.txt);
    chCon.setSelected(formaPago.alContado);
    // An unknown or empty kind leaves the empty entry selected.
    if (!kbEfecto.setKey(formaPago.idEfecto)) kbEfecto.setKey("");
    txNVto.set(formaPago.nVto);
    txVto1.set(formaPago.vto1);
    txVtoN.set(formaPago.vton);
    txCc.setText(formaPago.cc);
    // setSelected does not fire the check box's ActionListener, so the due-entry fields are locked
    // or unlocked here by hand.
    enableVencimientos();
    dataPanel.setVisible(true);
    // An empty id means a new record: the code is typed now and locked once stored.
    if (formaPago.id.length() == 0) {
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
    }
    else {
      setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
    }
  }
}
