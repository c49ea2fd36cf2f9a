/*
 * Builds two stacked areas: a titled date-range panel at the top that stretches only sideways, and
 * the annulment form below it that takes the remaining space both ways. The Retroceder button
 * reads the transferred headers in the range and hands each to ContableFunciones. It then writes
 * how many headers it went through into the read-only counter. The same button is returned as the
 * form's default button.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

/**
 * Rollback tab: above, the rollback of the transfer (the transferred entries dated in the range
 * take their lines off the balances and become pending again, as the entry editor does for one
 * entry); below, FormContablePAnu, the annulment of the entries generated from invoices and
 * cash movements.
 */
public class FormContablePRetro extends BasicForm {

  JPanel pRetro = new JPanel();
  JLabel lFec = new JLabel();
  JLabel la1 = new JLabel();
  TxDateBox txFecD = new TxDateBox(true);
  TxDateBox txFecH = new TxDateBox(true);
  JButton bRetro = new JButton();
  JLabel lbRetro = new JLabel();
  TxInt txRetro = new TxInt();
  FormContablePAnu formAnu = new FormContablePAnu();

  public FormContablePRetro() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    pRetro.setLayout(new GridBagLayout());
    pRetro.setBorder(BorderFactory.createTitledBorder(L.t("Retroceso de Traspaso")));
    lFec.setText(L.t("Fecha"));
    la1.setText("  " + L.t("a") + "  ");
    lbRetro.setText(L.t("Asientos retrocedidos"));
    // The counter only displays the result of the last run, so it cannot be edited.
    txRetro.setEnabled(false);
    txRetro.set(0);
    // Both ends start at today, so a run without editing covers only the current day.
    txFecD.set(new Date());
    txFecH.set(new Date());
    bRetro.setText(L.t("Retroceder"));
    bRetro.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRetro_actionPerformed(e);
      }
    });
    pRetro.add(lFec, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pRetro.add(txFecD, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80, 0));
    pRetro.add(la1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pRetro.add(txFecH, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 80, 0));
    pRetro.add(bRetro, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
    pRetro.add(lbRetro, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
    pRetro.add(txRetro, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 40, 0));
    this.add(pRetro, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    this.add(formAnu, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  void bRetro_actionPerformed(ActionEvent e) {
    // Returns with no message of its own when App.userLevel(1) is false.
    if (!App.userLevel(1)) return;
    // L.noDate marks an empty date box, and both ends are required. A "from" later than "to" is
    // not rejected; it simply matches no headers and the counter shows 0.
    if (txFecD.get().equals(L.noDate) || txFecH.get().equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      return;
    }
    // Nothing is read or changed until the user confirms.
    if (!Alert.konfirma(L.t("Los asientos traspasados de las fechas indicadas volverán a quedar pendientes"),
        L.t("Atención"))) {
      return;
    }
    ContableApunteCab cab = new ContableApunteCab();
    // Only headers in state T are taken, with both ends of the range included. Ordering by date,
    // company, year and register number handles the oldest entries first.
    ArrayList lista = cab.getList(" where EST='T' and FEC>=" + S.print(txFecD.get())
        + " and FEC<=" + S.print(txFecH.get()) + " order by FEC, EMP, EJE, NRE");
    int n = 0;
    // A null list is treated as no headers: the counter shows 0 and the success message still
    // appears.
    if (lista != null) {
      ContableFunciones cf = new ContableFunciones();
      Iterator i = lista.iterator();
      while (i.hasNext()) {
        cab = (ContableApunteCab) i.next();
        // For each header the balances are written first and only then is it marked "P". n counts
        // every header the loop reaches, whatever these two calls do.
        cf.grabarMasas(cab, false);
        cf.marcarApunte(cab, "P");
        n++;
      }
    }
    // The count and the message are shown even when n is 0.
    txRetro.set(n);
    Alert.info(L.t("Retroceso de asientos finalizado correctamente"), L.t("Atención"));
  }

  public JButton getDefaultButton() {
    return bRetro;
  }
}
