/*
 * Builds a query bar above two tabs: company, account, date, a read-only balance and two buttons.
 * Both tab forms receive this dialog so they can call back into it. bGo_actionPerformed checks the
 * account and the date, resets the balance to zero and loads only the selected tab. Switching tabs
 * runs it again whenever an account is typed. While loading, the tab reports its starting balance
 * through setSaldo.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.bo.ContableEmpresa;
import mauto.bo.ContablePlan;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCuenta;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;

/**
 * Account enquiry: for a company, an account and a starting date, the tab "Movimientos"
 * (FormApuntesMov: the entry lines from that date, with running balance and reconciliation) and
 * the tab "Saldos" (FormApuntesSal: the balances by period of the year of that date). Both tabs
 * report their starting balance through setSaldo, and ask for a new query through bGo.
 */
public class FormApuntesCons extends BasicDialog {

  KomboEmpresa kbEmpresa = new KomboEmpresa();
  /**
   * Account bound to entryCuenta. The query reads the typed parts through getTextMay and
   * getTextSub.
   */
  ContablePlan cuenta = new ContablePlan();
  EntryCuenta entryCuenta = new EntryCuenta(cuenta);
  TxDateBox txFecha = new TxDateBox(true);
  TxDbl txSaldo = new TxDbl();

  JTabbedPane tabs = new JTabbedPane();
  /**
   * Each tab gets this dialog so it can call setSaldo and bGo_actionPerformed.
   */
  FormApuntesMov formMov = new FormApuntesMov(this);
  FormApuntesSal formSal = new FormApuntesSal(this);

  JPanel pQuery = new JPanel();
  JLabel lbEmpresa = new JLabel();
  JLabel lbCuenta = new JLabel();
  JLabel lbFecha = new JLabel();
  JLabel lbSaldo = new JLabel();
  JButton bGo = new JButton();
  JButton bCerrar = new JButton();

  public FormApuntesCons() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Consulta de Cuentas"));
    this.getContentPane().setLayout(new GridBagLayout());
    pQuery.setLayout(new GridBagLayout());
    lbEmpresa.setText(L.t("Empresa"));
    lbCuenta.setText(L.t("Cuenta"));
    lbFecha.setText(L.t("Desde fecha"));
    lbSaldo.setText(L.t("Saldo anterior"));
    // Read-only, so only setSaldo writes the figure.
    txSaldo.setEditable(false);
    bGo.setText(L.t("Consultar"));
    bGo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGo_actionPerformed();
      }
    });
    bCerrar.setText(L.t("Cerrar"));
    bCerrar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });
    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Reloads on a tab change only when an account is typed, so switching tabs on an empty
        // form raises no "Se requiere cuenta" alert.
        if (entryCuenta.getTextMay().length() > 0) bGo_actionPerformed();
      }
    });

    pQuery.add(lbEmpresa, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pQuery.add(kbEmpresa, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    pQuery.add(lbCuenta, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    // The account entry spans three columns and takes the row's spare width.
    pQuery.add(entryCuenta, new GridBagConstraints(1, 1, 3, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    pQuery.add(lbFecha, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pQuery.add(txFecha, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 80, 0));
    pQuery.add(bGo, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    pQuery.add(bCerrar, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // The balance label and value sit in columns 4 and 5 of the date row, after the buttons.
    pQuery.add(lbSaldo, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 5), 0, 0));
    pQuery.add(txSaldo, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 80, 0));

    tabs.add(formMov, L.t("Movimientos"));
    tabs.add(formSal, L.t("Saldos"));
    this.getContentPane().add(pQuery, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    this.getContentPane().add(tabs, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // The company starts at the one returned by getOmiEmpresa.
    kbEmpresa.setKey(new ContableEmpresa().getOmiEmpresa());
    Calendar cal = Calendar.getInstance();
    // Only year, month and day are set, so the default date is the first of January of the current
    // year with today's time of day.
    cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
    txFecha.set(cal.getTime());
    this.getRootPane().setDefaultButton(bGo);
    this.setSize(900, 600);
    // Modal, so showing the dialog blocks the caller until it is hidden.
    this.setModal(true);
    zenter();
  }

  /**
   * Starting balance of the tab being loaded: the balance before the date for the movements,
   * the opening balance of the year for the balances.
   */
  public void setSaldo(double saldo) {
    txSaldo.setCurrency(saldo);
  }

  /**
   * Loads the selected tab for the company, account and date shown; the other tab is emptied
   * and loads when selected.
   */
  public void bGo_actionPerformed() {
    if (entryCuenta.getTextMay().length() == 0) {
      Alert.error(L.t("Se requiere cuenta"));
      entryCuenta.requestFocus();
      return;
    }
    Date fecha = txFecha.get();
    if (fecha.equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      txFecha.requestFocus();
      return;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    // The balance is cleared before loading so a figure from an earlier query never stays on
    // screen.
    setSaldo(0);
    if (tabs.getSelectedComponent() == formMov) {
      // Both tabs are cleared so neither keeps lines from an older query. Only the movements tab
      // is loaded.
      formSal.clearLineas();
      formMov.clearLineas();
      formMov.getDatos(kbEmpresa.getKey(), fecha, entryCuenta.getTextMay(), entryCuenta.getTextSub());
    } else {
      formMov.clearLineas();
      // The balances tab uses only the year of the date. Any date in a given year loads that
      // year's periods.
      formSal.getDatos(kbEmpresa.getKey(), L.print(cal.get(Calendar.YEAR)),
          entryCuenta.getTextMay(), entryCuenta.getTextSub());
    }
  }
}
