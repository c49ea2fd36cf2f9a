/*
 * Edits discount records through the list-and-detail behaviour of BasicFormTable. The constructor
 * points the shared bo at the Descuento before jbInit lays out the code, description, percentage
 * button and account fields. display copies the record into the fields and switches between new
 * mode (code editable, percentages button hidden) and edit mode. update validates the input and
 * writes it into the record, then doUpdate inserts or updates it, runs the follow-up SQL from
 * sqlUpdateLocales on success, clears the record and reloads the list.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Descuento;
import mauto.lang.L;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.PrintDescuento;

/**
 * Líneas de descuento
 *
 */
public class FormDescuento extends BasicFormTable {

  /**
   * Same object as bo, so bo.putNew, bo.put and bo.clear all act on this record.
   */
  Descuento descuento=new Descuento();

  /**
   * Created on the first button press and then reused.
   */
  FormDescuentoPctDlg dlgPorcentajes;
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbMay = new JLabel();
  JTextField txMay = new JTextField();
  JLabel lbSct = new JLabel();
  JTextField txSct = new JTextField();
  JLabel lbPct = new JLabel();
  JButton bPct = new JButton();
  public FormDescuento() {
    try {
			bo = descuento;
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

  }

  //set up fields and events------------------------------------------------
  void jbInit() throws Exception { 
    lbCod.setText(L.t("Código"));
    lbTxt.setText(L.t("Descripción"));
    lbMay.setText(L.t("Cuenta contable"));
    lbPct.setText("");
    bPct.setText(L.t("Porcentajes"));
    bPct.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only the creation depends on the null check; doDescuentos runs on every press, using the
        // id of the record currently shown.
        if (dlgPorcentajes==null)
          dlgPorcentajes = new FormDescuentoPctDlg();
          dlgPorcentajes.doDescuentos(descuento.id);
      }
    });
    txCod.setEnabled(false);

    addField(0, lbCod, txCod);
    addField(1, lbTxt, txTxt);
    addField(2, lbPct, bPct);
    addField(3, lbMay, txMay, txSct);
  } // jbInit

  @Override
  void update() {
    // Whether this is a new record is decided from the stored id before the typed code replaces
    // it.
    boolean alta = descuento.id.length()==0;
    String id = txCod.getText().trim();
    // The text and account fields are copied before validation, so a failed check still leaves
    // them changed in the record while the id stays as it was.
    descuento.txt = txTxt.getText().trim();
    descuento.ctMayor = txMay.getText().trim();
    descuento.ctSubcta = txSct.getText().trim();
    if (id.length()==0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    if (descuento.txt.length()==0) {
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    descuento.id = id;
    doUpdate(alta);
  } // update

  @Override
	boolean doUpdate(boolean isAlta) {
		// A failed putNew is reported as a duplicate record; a failed put as an update error.
		boolean ok = isAlta ? bo.putNew() : bo.put();
		// The follow-up SQL runs only after a successful write.
		if (ok) Server.exek(descuento.sqlUpdateLocales());
		// The record is cleared whether or not the write succeeded.
		bo.clear();
		if (!ok) {
      if (isAlta)
        Alert.error(L.t("Este registro ya existe"));
      else
        Alert.error(L.t("Imposible actualizar"));
		} else
			loadList();
		return ok;
	} // doUpdate

  @Override
  void display() {
    txCod.setText(descuento.id);
    txTxt.setText(descuento.txt);
    txMay.setText(descuento.ctMayor);
    txSct.setText(descuento.ctSubcta);
    lbPct.setText(L.print(descuento.getDescuento())+"%");
		dataPanel.setVisible(true);
		// An empty id means a new record: the code becomes editable and the percentages button is
		// hidden, as there is no id to pass to it yet.
		if (descuento.id.length()==0) {
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
      this.bPct.setVisible(false);
		}
		else {
      setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
      this.bPct.setVisible(true);
		}
  } // display

  @Override
  void imprimir() {
		// Printing runs only after the user confirms.
		if (Alert.konfirma(L.t("Impresión de Listado"))) {
			PrintDescuento pd = new PrintDescuento();
			pd.print2();
		}
  } // imprimir

} // FormDescuento
