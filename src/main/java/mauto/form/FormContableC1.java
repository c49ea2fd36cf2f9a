package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.bo.ContablePlan;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.EntryCuenta;
import mauto.ui.Kombo;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxDateBox;
import mauto.ui.TxText;

/**
 * Closing of groups 6 and 7 (regularisation): one entry, on the last day of the year and in a
 * management journal, cancels the balance of every account of groups 6 and 7 against the result
 * account, and is transferred at once. All the entries of the year must be transferred first.
 * The static helpers are shared with FormContableC2.
 */
public class FormContableC1 extends BasicForm {

  JLabel txTit = new JLabel();
  JLabel lbEmpresa = new JLabel();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  JLabel lbEje = new JLabel();
  TxText txEje = new TxText(true, 4);
  JLabel lbFecha = new JLabel();
  TxDateBox txFecha = new TxDateBox(true);
  JLabel lbDiario = new JLabel();
  Kombo kbDiario = new Kombo(new ContableDiario());
  JLabel lbCuenta = new JLabel();
  EntryCuenta entryCuenta = new EntryCuenta(new ContablePlan());
  JLabel lbConcepto = new JLabel();
  TxText txConcepto = new TxText(false, 40);
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormContableC1() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    txTit.setFont(new Font("Dialog", Font.BOLD, 14));
    txTit.setText(L.t("Cierre grupos 6 y 7"));
    lbEmpresa.setText(L.t("Empresa"));
    lbEje.setText(L.t("Ejercicio"));
    lbFecha.setText(L.t("Fecha"));
    lbDiario.setText(L.t("Diario"));
    lbCuenta.setText(L.t("Cuenta de resultados"));
    lbConcepto.setText(L.t("Concepto"));
    txEje.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txFecha.set(finEjercicio(L.parse(txEje.get(), 0)));
      }
    });
    bOk.setText("- " + L.t("Ok") + " -");
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        omiCampos();
      }
    });
    this.add(txTit, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 15, 0), 0, 0));
    addRow(1, lbEmpresa, kbEmpresa);
    addRow(2, lbEje, txEje);
    addRow(3, lbFecha, txFecha);
    addRow(4, lbDiario, kbDiario);
    addRow(5, lbCuenta, entryCuenta);
    addRow(6, lbConcepto, txConcepto);
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.add(jPanel1, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 10, 10), 0, 0));
    omiCampos();
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    this.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
  }

  /** The previous year of the default company, its general journal and account 129. */
  void omiCampos() {
    ContableEmpresa emp = new ContableEmpresa();
    emp.checkOmision();
    emp.id = "";
    emp.get();
    kbEmpresa.setKey(emp.empresa);
    int eje = Calendar.getInstance().get(Calendar.YEAR) - 1;
    txEje.set(L.print(eje));
    txFecha.set(finEjercicio(eje));
    kbDiario.loadList();
    kbDiario.setKey(emp.empresa + "-" + emp.diario);
    entryCuenta.setTextMay("129");
    entryCuenta.setTextSub("");
    entryCuenta.valueChanged();
    txConcepto.set(L.t("Regularización ejercicio"));
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (!App.userLevel(2)) return;
    String emp = kbEmpresa.getKey();
    int eje = L.parse(txEje.get(), 0);
    String diario = diario(kbDiario.getKey());
    if (eje < 1900) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    if (!L.print(anyo(txFecha.get())).equals(L.print(eje))) {
      Alert.error(L.t("La fecha no corresponde al ejercicio"));
      txFecha.requestFocus();
      return;
    }
    if (diario.length() == 0) {
      Alert.error(L.t("Diario no existe"));
      return;
    }
    if (!entryCuenta.esCorrecta() || !entryCuenta.esImputable()) {
      Alert.error(L.t("La cuenta de resultados no existe o no es imputable"));
      entryCuenta.requestFocus();
      return;
    }
    if (hayPendientes(emp, L.print(eje))) return;
    if (!Alert.konfirma(L.t("Se generará el asiento de cierre de los grupos 6 y 7 del ejercicio") + " "
        + L.print(eje), L.t("Atención"))) {
      return;
    }
    String concepto = txConcepto.get().length() > 0 ? txConcepto.get() : txTit.getText();
    ContableApunteCab cab = nuevaCab(emp, L.print(eje), diario, txFecha.get());
    if (cab == null) return;
    ContableFunciones cf = new ContableFunciones();
    cf.generaCierre(eje, cab, 6, concepto, false);
    cf.generaCierre(eje, cab, 7, concepto, false);
    if (cab.contarLineas() == 0) {
      cab.del();
      Alert.info(L.t("No hay saldos en los grupos 6 y 7"), L.t("Atención"));
      return;
    }
    cf.finalizaCierre(eje, cab, entryCuenta.getTextMay(), entryCuenta.getTextSub(), concepto);
    informar(traspasar(cab), cab);
  }

  // ------------------------------------------------------------------ shared with FormContableC2

  static int anyo(Date fecha) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    return cal.get(Calendar.YEAR);
  }

  static Date finEjercicio(int eje) {
    return new GregorianCalendar(eje, Calendar.DECEMBER, 31).getTime();
  }

  /** Journal code of a journal kombo key "company-journal". */
  static String diario(String key) {
    int i = key.indexOf('-');
    return i < 0 ? key : key.substring(i + 1);
  }

  /** Key "company-journal" of the first journal of mode A or C of the company, or "". */
  static String diarioModo(String emp, String modo) {
    ContableDiario d = new ContableDiario();
    ArrayList lista = d.getList(" where EMP=" + S.print(emp) + " and MTD=" + S.print(modo)
        + " order by DIA");
    if (lista == null || lista.size() == 0) return "";
    return ((ContableDiario) lista.get(0)).listKey();
  }

  /** True (and says so) when the year has entries not transferred. */
  static boolean hayPendientes(String emp, String eje) {
    ContableApunteCab cab = new ContableApunteCab();
    ArrayList lista = cab.getList(" where EMP=" + S.print(emp) + " and EJE=" + S.print(eje)
        + " and EST<>'T'");
    if (lista != null && lista.size() > 0) {
      Alert.error(L.t("Existen asientos pendientes de traspasar en el ejercicio") + " " + eje
          + " (" + L.print(lista.size()) + ")");
      return true;
    }
    return false;
  }

  /** A new pending header, its period the month of the date; null when it cannot be written. */
  static ContableApunteCab nuevaCab(String emp, String eje, String diario, Date fecha) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    ContableApunteCab cab = new ContableApunteCab();
    cab.id = emp;
    cab.ejercicio = eje;
    cab.nRegistro = 0;
    cab.diario = diario;
    cab.periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));
    cab.fMovimiento = fecha;
    cab.estado = "P";
    if (!cab.putNew()) {
      Alert.error(L.t("Imposible actualizar"));
      return null;
    }
    return cab;
  }

  /** Checks the entry and transfers it to the balances; false leaves it with errors. */
  static boolean traspasar(ContableApunteCab cab) {
    ContableFunciones cf = new ContableFunciones();
    cab.calcularSaldo();
    cab.put();
    if (cf.comprobarApunte(cab)) {
      cf.grabarMasas(cab, true);
      cf.marcarApunte(cab, "T");
      return true;
    }
    cab.estado = "E";
    cab.put();
    return false;
  }

  static void informar(boolean ok, ContableApunteCab cab) {
    String asiento = cab.id + "-" + cab.ejercicio + "-" + L.print(cab.nRegistro);
    if (ok) {
      Alert.info(L.t("Asiento generado y traspasado") + ": " + asiento, L.t("Atención"));
    } else {
      Alert.info(L.t("Asiento generado con errores, no traspasado") + ": " + asiento + "\n"
          + L.t("Haga un listado de registros erroneos para comprobar el error"), L.t("Atención"));
    }
  }

  public JButton getDefaultButton() {
    return bOk;
  }
}
