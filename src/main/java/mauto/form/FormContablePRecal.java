/*
 * Form that rebuilds a year's account balances from its transferred entries. omiCampos proposes
 * the default company and its current year with both counters at zero. bOk checks user level and
 * the year, asks for confirmation, lists the transferred entries ordered by date and entry number,
 * clears the balances with borrarMasas and transfers each entry again after marking it pending,
 * counting successes and failures into two read-only fields.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Recalculation of the balances (masas) of a company's year: they are set to zero and the
 * entries that were transferred are transferred again, in date order. An entry that no longer
 * passes the checks stays with errors ("E").
 */
public class FormContablePRecal extends BasicFormProcesoContable {

  JLabel lbEmpresa = new JLabel();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  JLabel lbEje = new JLabel();
  TxText txEje = new TxText(true, 4);
  JLabel lbRecal = new JLabel();
  /**
   * Display only: number of entries transferred again.
   */
  TxInt txRecal = new TxInt();
  JLabel lbErr = new JLabel();
  TxInt txErr = new TxInt();

  public FormContablePRecal() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    initTitulo(L.t("Recálculo de Saldos"), 2);
    lbEmpresa.setText(L.t("Empresa"));
    lbEje.setText(L.t("Ejercicio"));
    lbRecal.setText(L.t("Asientos recalculados"));
    lbErr.setText(L.t("Asientos con errores"));
    // Disabled so the counters cannot be edited.
    txRecal.setEnabled(false);
    txErr.setEnabled(false);
    // Components are placed directly instead of through addRow so the counters sit below a
    // 15-pixel gap and the year and counters get 50 pixels of width padding.
    this.add(lbEmpresa, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(kbEmpresa, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    this.add(lbEje, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txEje, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 50, 0));
    this.add(lbRecal, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 10), 0, 0));
    this.add(txRecal, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 50, 0));
    this.add(lbErr, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 10), 0, 0));
    this.add(txErr, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 50, 0));
    // The buttons go on row 5, under the counters.
    addBotones(5, 2);
    omiCampos();
  }

  /** Default company and its current year, counters at zero. */
  void omiCampos() {
    ContableEmpresa emp = empresaOmision();
    kbEmpresa.setKey(emp.empresa);
    // The year is taken as text from the company record.
    txEje.set(emp.ejercicio);
    txRecal.set(0);
    txErr.set(0);
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (!App.userLevel(2)) return;
    String emp = kbEmpresa.getKey();
    String eje = txEje.get();
    // Only the length is checked, so any four characters pass.
    if (eje.length() != 4) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    if (!Alert.konfirma(L.t("Se recalcularán los saldos del ejercicio") + " " + eje, L.t("Atención"))) {
      return;
    }
    ContableApunteCab cab = new ContableApunteCab();
    // The transferred entries are read before borrarMasas turns them back to pending.
    ArrayList lista = cab.getList(" where EMP=" + S.print(emp) + " and EJE=" + S.print(eje)
        + " and EST='T' order by FEC, NRE");
    ContableFunciones cf = new ContableFunciones();
    cf.borrarMasas(emp, eje);
    int nRecal = 0, nErr = 0;
    // A null list counts as no entries, and both counters end at zero.
    if (lista != null) {
      Iterator i = lista.iterator();
      while (i.hasNext()) {
        cab = (ContableApunteCab) i.next();
        // Marked pending in memory so traspasarApunte treats it as an entry awaiting transfer; the
        // date order of the list is kept.
        cab.estado = "P";
        // A false result counts as an error, and the entry keeps its error state.
        if (traspasarApunte(cf, cab)) {
          nRecal++;
        } else {
          nErr++;
        }
      }
    }
    txRecal.set(nRecal);
    txErr.set(nErr);
    // Shown even when the error counter is above zero; the counter is the only sign of failures.
    Alert.info(L.t("Recálculo de saldos finalizado correctamente"), L.t("Atención"));
  }
}
