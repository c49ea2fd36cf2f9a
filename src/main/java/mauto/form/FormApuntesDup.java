/*
 * doDuplicar keeps the entry in cab, reads it with leerAsiento and opens the dialog with today's
 * date. bOk_actionPerformed builds a new header from the chosen date and the source entry, writes
 * it with putNew, and only then copies each source line onto it. Lines follow the header because
 * they take ejercicio and nRegistro from the written header.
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
 * Modal dialog that copies an accounting entry, header and lines, to a new entry on the date
 * given: same company, journal, accounts and amounts, a new register number, pending ("P").
 */
public class FormApuntesDup extends BasicDialogContable {

  /**
   * Source entry, set by doDuplicar and read by bOk_actionPerformed.
   */
  ContableApunteCab cab;

  JLabel lbAsiento = new JLabel();
  JLabel txAsiento = new JLabel();
  JLabel lbFecha = new JLabel();
  TxDateBox txFecha = new TxDateBox(true);

  public FormApuntesDup() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    initDialogo(L.t("Duplicar Registros"));
    lbAsiento.setText(L.t("Asiento"));
    lbFecha.setText(L.t("Fecha del nuevo asiento"));
    this.getContentPane().add(lbAsiento, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 10), 0, 0));
    this.getContentPane().add(txAsiento, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 0, 0));
    this.getContentPane().add(lbFecha, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 10), 0, 0));
    this.getContentPane().add(txFecha, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 80, 0));
    addBotones(2, 380, 160);
  }

  /**
   * Asks the date of the copy of entry unApunte and, when accepted, writes it and tells its
   * register number.
   */
  public void doDuplicar(ContableApunteCab unApunte) {
    cab = unApunte;
    // When the entry cannot be read, the dialog is not shown.
    if (!leerAsiento(cab)) return;
    txAsiento.setText(cab.id + "-" + cab.ejercicio + "-" + L.print(cab.nRegistro));
    // The new date defaults to today.
    txFecha.set(new Date());
    this.getRootPane().setDefaultButton(bOk);
    this.show();
  }

  void bOk_actionPerformed(ActionEvent e) {
    Date fecha = txFecha.get();
    if (fecha.equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      txFecha.requestFocus();
      return;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    ContableApunteCab nuevo = new ContableApunteCab();
    nuevo.id = cab.id;
    // The year comes from the new date, so a copy can land in a different year from its source.
    nuevo.ejercicio = L.print(cal.get(Calendar.YEAR));
    // Register and entry numbers start at 0. The message below shows the nRegistro that nuevo
    // holds after putNew.
    nuevo.nRegistro = 0;
    nuevo.diario = cab.diario;
    // Calendar months start at 0, so a June date gives 5 and period 6, formatted by printNN.
    nuevo.periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));
    nuevo.fMovimiento = fecha;
    nuevo.impDebe = cab.impDebe;
    nuevo.impHaber = cab.impHaber;
    nuevo.nAsiento = 0;
    nuevo.estado = "P";
    // If the header write fails, no lines are copied.
    if (!nuevo.putNew()) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    ArrayList lista = lineas(cab);
    if (lista != null) {
      Iterator i = lista.iterator();
      while (i.hasNext()) {
        ContableApunteLin lin = (ContableApunteLin) i.next();
        lin.ejercicio = nuevo.ejercicio;
        // Each line read from the source takes the new header's year and register number before
        // putNew writes it as a new row.
        lin.nRegistro = nuevo.nRegistro;
        lin.fMovimiento = fecha;
        lin.periodo = nuevo.periodo;
        lin.estado = "P";
        // The error text is emptied and fCasado is set to L.noDate on the copy.
        lin.error = "";
        lin.fCasado = L.noDate;
        lin.putNew();
      }
    }
    // The dialog is hidden first, so the confirmation appears after it closes.
    this.hide();
    Alert.info(L.t("Asiento duplicado con número de registro") + " " + nuevo.id + "-"
        + nuevo.ejercicio + "-" + L.print(nuevo.nRegistro), L.t("Duplicar Registros"));
  }
}
