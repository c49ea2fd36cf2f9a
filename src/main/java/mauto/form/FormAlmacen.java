package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Almacen;
import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Maintenance of the warehouses (table ALM): a code and a description, with the code fixed once
 * saved. A tab of BoxRecambios.
 */
public class FormAlmacen extends BasicFormTable {

  Almacen almacen = new Almacen();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();

  public FormAlmacen() {
    try {
      // bo is pointed at almacen so the base table form lists and saves this form's object.
      bo = almacen;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    lbCod.setText(L.t("Código"));
    lbTxt.setText(L.t("Descripción"));
    // The code stays locked until display shows a new record.
    txCod.setEnabled(false);
    // The program has no listing of these records, so the list button is not offered.
    bPrint.setVisible(false);
    addField(0, lbCod, txCod);
    addField(1, lbTxt, txTxt);
  }

  void update() {
    // An empty id before the fields are read marks a new record (insert instead of update).
    boolean alta = almacen.id.length() == 0;
    // For a stored record the code field is locked, so this reads back the same id.
    almacen.id = txCod.getText().trim();
    almacen.txt = txTxt.getText().trim();
    if (almacen.id.length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    if (almacen.txt.length() == 0) {
      // A refused new record gets its empty id back, so the next save is still an insert.
      if (alta) almacen.id = "";
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    // doUpdate inserts when alta is true and updates otherwise.
    doUpdate(alta);
  }

  void display() {
    txCod.setText(almacen.id);
    txTxt.setText(almacen.txt);
    dataPanel.setVisible(true);
    // An empty id means a new record, and only then can the code be typed.
    if (almacen.id.length() == 0) {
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
