/*
 * Edits a tool record: its code, its description and the worker it is assigned to, chosen from a
 * combo that includes an unassigned entry. update checks code and description before saving
 * through doUpdate. display fills the fields and switches between new and edit mode depending on
 * whether the record's id is empty.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Herramienta;
import mauto.bo.Operario;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.PrintHerramienta;

public class FormHerramienta extends BasicFormTableHerramienta {
  
  Herramienta herramienta = new Herramienta();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbOpr = new JLabel();
  Kombo kbOpr = new Kombo(new Operario(), L.t("<Sin asignar>"));
  
  public FormHerramienta() {
    try {
      bo = herramienta;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    lbTxt.setText(L.t("Descripción"));
    lbCod.setText(L.t("Código"));
    lbOpr.setText(L.t("Asignada a"));
    
    txCod.setEnabled(false);
    addField(0,lbCod,txCod);
    addField(1,lbTxt,txTxt);
    
    addField(2,lbOpr,kbOpr);
  }
  @Override
  void update() {
    // alta comes from the stored id, so it is true only for a record not yet saved. Description
    // and worker are copied before the checks, so a rejected save still leaves them changed in the
    // record.
    boolean alta = herramienta.id.length() == 0;
    
    herramienta.txt = txTxt.getText().trim();
    herramienta.idOperario = kbOpr.getKey();
    String id = txCod.getText().trim();
    
    if (id.length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    
    if (herramienta.txt.length() == 0) {
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    
    herramienta.id = id;
    doUpdate(alta);
  }
  @Override
  void display() {
    txTxt.setText(herramienta.txt);
    kbOpr.setKey(herramienta.idOperario);
    txCod.setText(herramienta.id);
    
    dataPanel.setVisible(true);

    // An empty id puts the form in new-record mode with the code editable; otherwise the code
    // stays locked.
    if (herramienta.id.length() == 0) {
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
  @Override
  void imprimir() {
    if (Alert.konfirma(L.t("Impresión de Listado"))) {
      PrintHerramienta ph = new PrintHerramienta();
      ph.print2();
    }
  }
}
