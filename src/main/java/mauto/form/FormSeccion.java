/*
 * Edits one section record. The constructor hands the seccion object to the base form as bo before
 * building two labelled fields. display copies its code and description into those fields, and
 * update validates them and writes them back through doUpdate.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Seccion;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintSeccion;

public class FormSeccion extends BasicFormTable {

	Seccion seccion = new Seccion();

	JLabel lbTxt = new JLabel();
	JTextField txTxt = new JTextField();
	JLabel lbCod = new JLabel();
	JTextField txCod = new JTextField();

	public FormSeccion() {
		try {
			bo = seccion;
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		lbTxt.setText(L.t("Descripción"));
		lbCod.setText(L.t("Código"));
		txCod.setEnabled(false);
		addField(0, lbCod, txCod);
		addField(1, lbTxt, txTxt);
	}

	void update() {
		// Whether the record is new is decided from the id held before this edit, so doUpdate
		// receives the mode the record had when it was displayed.
		boolean alta = (seccion.id.length() == 0);
		String id = txCod.getText().trim();
		seccion.txt = txTxt.getText().trim();

		if (id.length() == 0) {
			Alert.error(L.t("Se requiere código"));
			txCod.requestFocus();
			return;
		}
		if (seccion.txt.length() == 0) {
			Alert.error(L.t("Se requiere descripción"));
			txTxt.requestFocus();
			return;
		}

		seccion.id = id;
		doUpdate(alta);
	}

	void display() {
		txCod.setText(seccion.id);
		txTxt.setText(seccion.txt);
		dataPanel.setVisible(true);
		// An empty id means a new record, and that is the only case where the code field can be
		// typed in.
		if (seccion.id.length() == 0) {
			setButtonStatusNew();
			txCod.setEnabled(true);
			txCod.requestFocus();
		} else {
			setButtonStatusEdit();
			txCod.setEnabled(false);
			txTxt.requestFocus();
		}
	}

	void imprimir() {
		if (Alert.konfirma(L.t("Impresión de Listado"))) {
			PrintSeccion fi = new PrintSeccion();
			fi.print2();
		}
	}
}
