/*
 * Edits one TipoEfecto record inside the shared BasicFormTable frame. The constructor points the
 * inherited bo at its own tipoEfecto and lays out a code box, a description box and a checkbox.
 * display copies the record into those widgets and picks new or edit mode from an empty id. update
 * copies the widgets back, checks both texts and passes the new-or-existing flag to doUpdate.
 */
package mauto.form;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintTipoEfecto;
import mauto.ui.TxText;

public class FormTipoEfecto extends BasicFormTable {
  TipoEfecto tipoEfecto = new TipoEfecto();
  JLabel lbCod = new JLabel();
  TxText txCod = new TxText();
  JLabel lbTxt = new JLabel();
  TxText txTxt = new TxText();
  JLabel lbAce = new JLabel();
  JCheckBox chAce = new JCheckBox();

  public FormTipoEfecto() {
    try {
      // bo must be this same object, so the inherited actions work on the record that display and
      // update read and write.
      bo = tipoEfecto;
      jbInit();
     }
     catch (Exception ex) {
       ex.printStackTrace();
     }
  }

  void jbInit() throws Exception {
    lbCod.setText(L.t("C\u00f3digo"));
    lbTxt.setText(L.t("Descripci\u00f3n"));
    lbAce.setText(" ");
    chAce.setText(L.t("Al acepto"));

    // Starts locked; display unlocks it only for a record with an empty id, so an existing code
    // cannot be changed.
    txCod.setEnabled(false);

    this.addField(0, lbCod, txCod);
    this.addField(1, lbTxt, txTxt);
    this.addField(3, lbAce, chAce);
  }

  @Override
  void update() {
    // The code box is editable only for a new record, so its state tells a new record from an
    // existing one even when an earlier rejected save already copied the id in.
    boolean alta = txCod.isEnabled();
    tipoEfecto.id = txCod.getText().trim();
    tipoEfecto.txt = txTxt.getText().trim();
    tipoEfecto.alAcepto = chAce.isSelected();
    if (tipoEfecto.id.length()==0) {
      Alert.error(L.t("Se requiere c\u00f3digo"));
      txCod.requestFocus();
      return;
    }
    if (tipoEfecto.txt.length()==0) {
      Alert.error(L.t("Se requiere descripci\u00f3n"));
      txTxt.requestFocus();
      return;
    }
    doUpdate(alta);
  }

  @Override
  void display() {
    txCod.setText(tipoEfecto.id);
    txTxt.setText(tipoEfecto.txt);
    chAce.setSelected(tipoEfecto.alAcepto);
    dataPanel.setVisible(true);
    if (tipoEfecto.id.length()==0) {
      this.setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
    }
    else {
      this.setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
    }
  }

  @Override
  void imprimir() {
    if (Alert.konfirma(L.t("Impresi\u00f3n de Listado")) ) {
      PrintTipoEfecto fi = new PrintTipoEfecto();
      fi.print2();
    }
  }

}
