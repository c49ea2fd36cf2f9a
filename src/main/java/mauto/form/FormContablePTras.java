/*
 * Places its fields on the BasicFormProcesoContable grid: the title on row 0, the date range on
 * row 1, the read-only counters on rows 2 and 3 and the inherited buttons on row 4. omiCampos sets
 * the start values once every field exists. bOk_actionPerformed reads the headers not marked T in
 * the range and passes each to the inherited traspasarApunte. It fills the two counters from that
 * method's true or false results.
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
import mauto.bo.ContableFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

/**
 * Transfer to the accounts: every entry not yet transferred (pending or with errors) dated in the
 * range is checked; a correct one adds its lines to the balances (masas) and is marked "T", a
 * wrong one is marked "E" with the error on its line, as the entry editor does for one entry.
 */
public class FormContablePTras extends BasicFormProcesoContable {

  JLabel lFec = new JLabel();
  JLabel la1 = new JLabel();
  TxDateBox txFecD = new TxDateBox(true);
  TxDateBox txFecH = new TxDateBox(true);
  JLabel lbTras = new JLabel();
  TxInt txTras = new TxInt();
  JLabel lbErr = new JLabel();
  TxInt txErr = new TxInt();

  public FormContablePTras() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    initTitulo(L.t("Traspaso a Contabilidad"), 4);
    lFec.setText(L.t("Fecha"));
    la1.setText("   " + L.t("a") + "   ");
    lbTras.setText(L.t("Asientos traspasados"));
    lbErr.setText(L.t("Asientos con errores"));
    // Both counters only display results, so they are disabled for input.
    txTras.setEnabled(false);
    txErr.setEnabled(false);
    this.add(lFec, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(txFecD, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80, 0));
    this.add(la1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txFecH, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80, 0));
    this.add(lbTras, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));
    this.add(txTras, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 50, 0));
    this.add(lbErr, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
    this.add(txErr, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 50, 0));
    addBotones(4, 4);
    // Runs last, because it writes into fields that must already exist.
    omiCampos();
  }

  /** From 1 January to today, counters at zero. */
  void omiCampos() {
    Calendar cal = Calendar.getInstance();
    // Calendar.set(year, month, day) leaves the hour, minute and second of the current moment
    // untouched, so the start date carries today's time of day.
    cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
    txFecD.set(cal.getTime());
    txFecH.set(new Date());
    txTras.set(0);
    txErr.set(0);
  }

  void bOk_actionPerformed(ActionEvent e) {
    // Returns with no message of its own when App.userLevel(1) is false.
    if (!App.userLevel(1)) return;
    if (txFecD.get().equals(L.noDate) || txFecH.get().equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      return;
    }
    ContableApunteCab cab = new ContableApunteCab();
    // EST<>'T' takes both pending headers and headers already marked E, so a header with errors is
    // tried again on every run. Both ends of the range are included, and the oldest headers come
    // first.
    ArrayList lista = cab.getList(" where EST<>'T' and FEC>=" + S.print(txFecD.get())
        + " and FEC<=" + S.print(txFecH.get()) + " order by FEC, EMP, EJE, NRE");
    int nTras = 0, nErr = 0;
    // A null list leaves both counters at 0 and ends with the success message.
    if (lista != null) {
      ContableFunciones cf = new ContableFunciones();
      Iterator i = lista.iterator();
      while (i.hasNext()) {
        cab = (ContableApunteCab) i.next();
        // A true result counts the header as transferred. Any other result counts it as an error,
        // so nTras + nErr always equals the number of headers read.
        if (traspasarApunte(cf, cab)) {
          nTras++;
        } else {
          nErr++;
        }
      }
    }
    txTras.set(nTras);
    txErr.set(nErr);
    // One failed header is enough to replace the success message with the advice to list the wrong
    // records.
    if (nErr > 0) {
      Alert.info(L.t("Hay errores con algunos asientos") + "\n"
          + L.t("Haga un listado de registros erroneos para comprobar el error"), L.t("Atención"));
    } else {
      Alert.info(L.t("Traspaso de asientos finalizado correctamente"), L.t("Atención"));
    }
  }
}
