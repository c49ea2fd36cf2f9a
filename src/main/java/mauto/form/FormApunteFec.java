/*
 * doCambiar keeps the entry in cab, reads it with leerAsiento, refuses a transferred one and opens
 * the dialog showing the current date. bOk_actionPerformed then checks the new date against the
 * entry's year and rewrites the date and period, first on each line and then on the header.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JLabel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.TxDateBox;

/**
 * Modal dialog that moves an accounting entry (header and lines) to another date of the same
 * year; the period follows the month. A transferred entry must be rolled back first.
 */
public class FormApunteFec extends BasicDialogContable {

  /**
   * Entry being changed, set by doCambiar and read by bOk_actionPerformed.
   */
  ContableApunteCab cab;

  JLabel lbAsiento = new JLabel();
  JLabel txAsiento = new JLabel();
  JLabel lbActual = new JLabel();
  JLabel txActual = new JLabel();
  JLabel lbNueva = new JLabel();
  TxDateBox txNueva = new TxDateBox(true);

  public FormApunteFec() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    initDialogo(L.t("Cambiar fecha"));
    lbAsiento.setText(L.t("Asiento"));
    lbActual.setText(L.t("Fecha actual"));
    lbNueva.setText(L.t("Nueva fecha"));
    addRow(0, lbAsiento, txAsiento);
    addRow(1, lbActual, txActual);
    addRow(2, lbNueva, txNueva);
    addBotones(3, 350, 180);
  }

  /**
   * The label goes in column 0. The field goes in column 1, takes the spare width through weight
   * 0.1 and is padded 80 pixels wider.
   */
  private void addRow(int row, JLabel label, java.awt.Component field) {
    this.getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 10), 0, 0));
    this.getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 80, 0));
  }

  /**
   * Asks the new date of entry unApunte and, when accepted, writes it. The caller reads the entry
   * again afterwards.
   */
  public void doCambiar(ContableApunteCab unApunte) {
    cab = unApunte;
    // When the entry cannot be read, the dialog is not shown.
    if (!leerAsiento(cab)) return;
    if (cab.estado.equalsIgnoreCase("T")) {
      Alert.error(L.t("Asiento traspasado: retroceda el traspaso para cambiar la fecha"));
      return;
    }
    txAsiento.setText(cab.id + "-" + cab.ejercicio + "-" + L.print(cab.nRegistro));
    txActual.setText(L.print(cab.fMovimiento));
    txNueva.set(cab.fMovimiento);
    this.getRootPane().setDefaultButton(bOk);
    this.show();
  }

  void bOk_actionPerformed(ActionEvent e) {
    Date fecha = txNueva.get();
    if (fecha.equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      txNueva.requestFocus();
      return;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    // The year is compared as printed text, so the date's year must print exactly as ejercicio
    // does.
    if (!L.print(cal.get(Calendar.YEAR)).equalsIgnoreCase(cab.ejercicio)) {
      Alert.error(L.t("Ejercicio") + ": " + cab.ejercicio + " " + L.t("y año de fecha indicada") + ": "
          + L.print(cal.get(Calendar.YEAR)) + " " + L.t("no corresponden"));
      txNueva.requestFocus();
      return;
    }
    // Calendar months start at 0, so March gives 2 and is stored as period 3, formatted by
    // printNN.
    String periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));
    // Lines are written before the header. Only a failed header write reports an error and keeps
    // the dialog open.
    ArrayList lista = lineas(cab);
    if (lista != null) {
      Iterator i = lista.iterator();
      while (i.hasNext()) {
        ContableApunteLin lin = (ContableApunteLin) i.next();
        lin.fMovimiento = fecha;
        lin.periodo = periodo;
        lin.put();
      }
    }
    cab.fMovimiento = fecha;
    cab.periodo = periodo;
    if (!cab.put()) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    // Hiding the modal dialog returns control to the show call in doCambiar.
    this.hide();
  }
}
