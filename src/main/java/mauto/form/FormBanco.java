/*
 * Edits one Banco record in a BasicFormTable, together with a Contador holding that bank's
 * remittance number under the name from getContadorName. display loads the bank into the fields,
 * reads the counter and keeps its value in valBak. update validates the fields and saves the bank
 * through doUpdate, then writes the counter, but for an existing bank only if its stored value
 * still equals valBak. imprimir prints the bank listing after confirmation.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Banco;
import mauto.bo.ContablePlan;
import mauto.bo.Contador;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryCuenta;
import mauto.ui.PrintBanco;
import mauto.ui.TxInt;

public class FormBanco extends BasicFormTable {

	// business object
	Banco banco = new Banco();

	// referencia al numero por remesa
	Contador contador = new Contador();


	// valor del contador al mostrarlo, -1 si el banco es nuevo
	long valBak = 0;


	// fields
	JLabel lbCod = new JLabel();
	JTextField txCod = new JTextField();
	JLabel lbTxt = new JLabel();
	JTextField txTxt = new JTextField();
	JLabel lbBan = new JLabel();
	JTextField txBan = new JTextField();
	JLabel lbAge = new JLabel();
	JTextField txAge = new JTextField();
	JLabel lbCta = new JLabel();
	JTextField txCta = new JTextField();
	JLabel lbnRem = new JLabel();
	TxInt txnRem = new TxInt();
	JLabel lbMay = new JLabel();
	EntryCuenta entryCuenta1 = new EntryCuenta(new ContablePlan());
	JLabel lbIne = new JLabel();
	JTextField txIne = new JTextField();


	public FormBanco() {
		try {
			// bo is set before jbInit so the base form works on this banco object.
			bo = banco;
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {

		lbCod.setText(L.t("Código"));
		lbTxt.setText(L.t("Descripción"));
		lbMay.setText(L.t("Cuenta contable"));
		lbBan.setText(L.t("Cod. banco/agencia"));
		lbCta.setText(L.t("DC+Cuenta"));
		lbnRem.setText(L.t("Nº remesa"));
		lbIne.setText(L.t("Código INE"));

		// Disabled by default; display enables it only when the bank is new.
		txCod.setEnabled(false);

		addField(0, lbCod, txCod);
		addField(1, lbTxt, txTxt);
		// Bank and branch codes share one row as two fields.
		addField(2, lbBan, txBan, txAge);
		addField(3, lbCta, txCta);
		addField(4, lbnRem, txnRem);
		addField(5, lbIne, txIne);
		addPanel(6, lbMay, entryCuenta1);
	}


	void update() {

		// Taken before banco.id is overwritten from the field: an empty id means the record is
		// being created.
		boolean alta = (banco.id.length()==0);

		// datos de dentro del formulario
		String id = txCod.getText().trim();
		banco.txt = txTxt.getText().trim();
		banco.ccBan = txBan.getText().trim();
		banco.ccAge = txAge.getText().trim();
		banco.ccCta = txCta.getText().trim();
		banco.ctMayor = entryCuenta1.getTextMay().trim();
		banco.ctSubcta = entryCuenta1.getTextSub().trim();
		banco.Ine = txIne.getText().trim();



		if (id.length() == 0) {
			Alert.error(L.t("Se requiere código"));
			txCod.requestFocus();
		} else if (banco.txt.length() == 0) {
			Alert.error(L.t("Se requiere descripción"));
			txTxt.requestFocus();
		} else {
			banco.id = id;
			// doUpdate clears banco, so a new bank's counter is named before it
			String contadorName = banco.getContadorName();
			// If the save fails the counter is left untouched.
			if (!doUpdate(alta)) return;
			// aquí el contador

			if (valBak != -1) {
				// confirmar que no haya cambiado desde que se mostró
				contador.get();
				// Another change to the counter since display makes the values differ; the bank is
				// already saved, but the new remittance number is not written.
				if (valBak != contador.val) {
					Alert.error(L
							.t("El valor del contador ha cambiado desde que se mostró. No se actualiza"));
					return;
				}
			} else {
				// siendo nuevo
				contador.id = contadorName;

				// releer
				contador.get();
			}

			// enter the new value
			contador.val = L.parse(txnRem.getText(), contador.val);
			contador.put();

		}
	}


	void display() {

		// -1 marks a new bank, telling update to name and read the counter after saving instead of
		// comparing values.
		if (banco.id.length() == 0) {
			valBak = -1;
			contador.clear();
		} else {
			// rellenar el contador
			contador.id = banco.getContadorName();
			contador.get();
			valBak = contador.val;
		}

		txCod.setText(banco.id);
		txTxt.setText(banco.txt);
		txBan.setText(banco.ccBan);
		txAge.setText(banco.ccAge);
		txCta.setText(banco.ccCta);
		txnRem.setText(L.print(contador.val));
		entryCuenta1.setTextMay(banco.ctMayor);
		entryCuenta1.setTextSub(banco.ctSubcta);
		entryCuenta1.valueChanged();
		txIne.setText(banco.Ine);

		// main panel
		dataPanel.setVisible(true);

		// foco y botones segun edicion/nuevo
		if (banco.id.length() == 0) {
			// will be a new item
			setButtonStatusNew();
			// Only a new bank lets the user type the code; an existing one keeps it locked, since
			// the id also names its counter.
			txCod.setEnabled(true);
			txCod.requestFocus();
		} else {
			// item exists, editing
			setButtonStatusEdit();
			txCod.setEnabled(false);
			txTxt.requestFocus();
		}
	}

	void imprimir() {
		if (Alert.konfirma(L.t("Impresión de Listado"))) {
			PrintBanco fi = new PrintBanco();
			fi.print2();
		}
	}

}
