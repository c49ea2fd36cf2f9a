/*
 * The constructor lays out the rows and fills company and year from
 * BasicFormProcesoContable.empresaOmision(), with 1 as the first number, and then shows the
 * dialog. bOk_actionPerformed reads the transferred headers of that company and year in order and
 * queues one ASI update per header through Server. It runs all the updates together with
 * Server.doTransaktions and hides the dialog only when they succeed.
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
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Modal dialog, opened on construction, that renumbers the journal: the transferred entries of a
 * company's year get consecutive entry numbers (ASI) in date and register order, from the number
 * given.
 */
public class FormContableRenDiario extends BasicDialogContable {

  KomboEmpresa kbEmpresa = new KomboEmpresa();
  TxText txEje = new TxText(true, 4);
  TxInt txDesde = new TxInt();
  JLabel lbEmpresa = new JLabel();
  JLabel lbEje = new JLabel();
  JLabel lbDesde = new JLabel();

  public FormContableRenDiario() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The defaults are set after jbInit and before show(), so the fields already hold them when
    // the dialog appears.
    ContableEmpresa emp = BasicFormProcesoContable.empresaOmision();
    kbEmpresa.setKey(emp.empresa);
    txEje.set(emp.ejercicio);
    txDesde.set(1);
    this.getRootPane().setDefaultButton(bOk);
    this.show();
  }

  private void jbInit() throws Exception {
    initDialogo(L.t("Renumerar") + " " + L.t("Asientos"));
    lbEmpresa.setText(L.t("Empresa"));
    lbEje.setText(L.t("Ejercicio"));
    lbDesde.setText(L.t("Primer número de asiento"));
    addRow(0, lbEmpresa, kbEmpresa);
    addRow(1, lbEje, txEje);
    addRow(2, lbDesde, txDesde);
    addBotones(3, 400, 180);
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    this.getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 10, 1, 10), 0, 0));
    this.getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
  }

  void bOk_actionPerformed(ActionEvent e) {
    // Needs user level 2, a stricter level than the transfer screens, and returns with no message
    // of its own.
    if (!App.userLevel(2)) return;
    String emp = kbEmpresa.getKey();
    String eje = txEje.get();
    long n = txDesde.get();
    if (eje.length() != 4) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    // A zero or negative start is raised to 1, so typing 0 numbers the first entry 1.
    if (n <= 0) n = 1;
    ContableApunteCab cab = new ContableApunteCab();
    // Company and year are fixed by the filter, so ordering by date and register number alone sets
    // the sequence.
    ArrayList lista = cab.getList(" where EMP=" + S.print(emp) + " and EJE=" + S.print(eje)
        + " and EST='T' order by FEC, NRE");
    // With nothing to renumber, the dialog stays open for another company or year.
    if (lista == null || lista.size() == 0) {
      Alert.info(L.t("No hay asientos traspasados en el ejercicio"), L.t("Atención"));
      return;
    }
    // All or none: the numbers are written in one transaction.
    Iterator i = lista.iterator();
    while (i.hasNext()) {
      cab = (ContableApunteCab) i.next();
      // n++ hands out the current number before increasing it, so a start of 5 over three headers
      // gives 5, 6 and 7. Each update is keyed by that header's own sqlWhere().
      Server.addTransaktion("update " + cab.sqlTable() + " set ASI=" + S.print(n++)
          + " where " + cab.sqlWhere());
    }
    // On failure the dialog stays open with its values, so the run can be repeated.
    if (!Server.doTransaktions()) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    // The total reported is the number of headers read, since every one of them was updated.
    Alert.info(L.t("Asientos renumerados") + ": " + L.print(lista.size()), L.t("Atención"));
    this.hide();
  }
}
