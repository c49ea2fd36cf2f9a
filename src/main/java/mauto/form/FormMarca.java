/*
 * Edits brand records by showing the code and description of the shared Marca held as bo, and
 * saves them through doUpdate. The code field can be edited only while the record has no id yet.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Marca;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintMarca;

/**
 * M\u00f3dulo para gestionar las Marcas
 *
 */
public class FormMarca extends BasicFormTable {

  Marca marca = new Marca();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();

  public FormMarca() {
    try {
      bo = marca;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  //
  // Construir y maquetar el formulario
  //
  void jbInit() throws Exception {
	lbTxt.setText(L.t("Descripción"));
	lbCod.setText(L.t("Código"));
	txCod.setEnabled(false);
    addField(0,lbCod,txCod);
    addField(1,lbTxt,txTxt);
  }

  void update() {
    // Recupero los datos del formulario
	boolean alta = marca.id.length() == 0;
	String id = txCod.getText().trim();
	// The description is stored before validation, while the id is set only after both checks
	// pass.
	marca.txt = txTxt.getText().trim();
	if (id.length() == 0) {
	  Alert.error(L.t("Se requiere código"));
	  txCod.requestFocus();
	  return;
	} 
	if (marca.txt.length() == 0) {
	  Alert.error(L.t("Se requiere descripción"));
	  txTxt.requestFocus();
	  return;
	} 
    // Grabo
    marca.id = id;
    doUpdate(alta);
  }

  void display() {
	//Muestro los datos en el formulario
    txCod.setText(marca.id);
    txTxt.setText(marca.txt);
    dataPanel.setVisible(true);
    // An empty id marks a new brand, and only then may a code be typed, so existing keys stay
    // fixed.
    if (marca.id.length() == 0) { //Si es nueva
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

  void imprimir() {
    // Printing starts only after the user confirms.
    if (Alert.konfirma(L.t("Impresi\u00f3n de Listado"))) {
      PrintMarca fi = new PrintMarca();
      fi.print2();
    }
  }
}
