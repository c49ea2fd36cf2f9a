/*
 * Edits one Recepcionista record, made of a code and a description, in the shared table-form
 * layout. display fills the fields and picks new or edit mode from whether the id is empty. update
 * validates the input and hands off to doUpdate. imprimir prints a listing after the user
 * confirms.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Recepcionista;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintRecepcionista;

public class FormRecepcionista extends BasicFormTable {
  Recepcionista recepcionista = new Recepcionista();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
//---------------------------------------------------------------------------
  public FormRecepcionista() {
    try {
      // The business object is assigned before jbInit so the base form works on this instance.
      bo = recepcionista;
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
//---------------------------------------------------------------------------
  void jbInit() throws Exception {

    lbTxt.setText(L.t("Descripción"));

    lbCod.setText(L.t("Código"));

    txCod.setEnabled(false);

    addField(0, lbCod, txCod);
    addField(1, lbTxt, txTxt);
        
  }
//***************************************************************************
  void update() {
    // Decides whether this is a new record, and must read the id before it is overwritten below.
    boolean alta = (recepcionista.id.length()==0);
    String id = txCod.getText().trim();
    // The description is stored before validation, so a rejected save still leaves the trimmed
    // text in the object.
    recepcionista.txt = txTxt.getText().trim();
    if(id.length()==0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    if(recepcionista.txt.length()==0) {
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    // The code is written into the object only after both checks pass.
    recepcionista.id = id;
    doUpdate(alta);       // proceso común al final
  }
//***************************************************************************
  void display() { // Escribe los datos en pantalla
    txCod.setText(recepcionista.id);
    txTxt.setText(recepcionista.txt);

    dataPanel.setVisible(true);   // refresca pantalla
    if(recepcionista.id.length()==0) {  // ALTA
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
    }
    else {  // MODIFICACION
      setButtonStatusEdit();
      // An existing record keeps its code, and only the description can be edited.
      txCod.setEnabled(false);
      txTxt.requestFocus();
    }
  }
//---------------------------------------------------------------------------
  void imprimir() {                                          // IMPRIMIR
    if(Alert.konfirma(L.t("Impresión de Listado"))) {
      PrintRecepcionista fi = new PrintRecepcionista();
      fi.print2();
    }
  }
//***************************************************************************
}
