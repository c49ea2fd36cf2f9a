/*
 * Form that builds and posts the year-end regularisation entry. Defaults are set by omiCampos
 * during construction, and pressing Enter in the year field moves the date to that year's end. bOk
 * checks user level, year, date, journal, result account and pending entries, asks for
 * confirmation, then creates the header with nuevaCab, lets ContableFunciones add the closing
 * lines of group 6 and then group 7, adds the balancing line on the result account with
 * finalizaCierre, and transfers and reports the entry.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.bo.ContablePlan;
import mauto.lang.L;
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
 */
public class FormContableC1 extends BasicFormProcesoContable {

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

  public FormContableC1() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    initTitulo(L.t("Cierre grupos 6 y 7"), 2);
    lbEmpresa.setText(L.t("Empresa"));
    lbEje.setText(L.t("Ejercicio"));
    lbFecha.setText(L.t("Fecha"));
    lbDiario.setText(L.t("Diario"));
    lbCuenta.setText(L.t("Cuenta de resultados"));
    lbConcepto.setText(L.t("Concepto"));
    txEje.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Text that does not parse becomes year 0.
        txFecha.set(finEjercicio(L.parse(txEje.get(), 0)));
      }
    });
    addRow(1, lbEmpresa, kbEmpresa);
    addRow(2, lbEje, txEje);
    addRow(3, lbFecha, txFecha);
    addRow(4, lbDiario, kbDiario);
    addRow(5, lbCuenta, entryCuenta);
    addRow(6, lbConcepto, txConcepto);
    addBotones(7, 2);
    omiCampos();
  }

  /** The previous year of the default company, its general journal and account 129. */
  void omiCampos() {
    ContableEmpresa emp = empresaOmision();
    kbEmpresa.setKey(emp.empresa);
    // The current calendar year minus one.
    int eje = Calendar.getInstance().get(Calendar.YEAR) - 1;
    txEje.set(L.print(eje));
    txFecha.set(finEjercicio(eje));
    kbDiario.loadList();
    // Combo keys have the form "company-journal", so both parts are joined; loadList must run
    // first so the key can be found.
    kbDiario.setKey(emp.empresa + "-" + emp.diario);
    entryCuenta.setTextMay("129");
    entryCuenta.setTextSub("");
    // Called after setting both parts so the entry re-evaluates the typed account.
    entryCuenta.valueChanged();
    txConcepto.set(L.t("Regularización ejercicio"));
  }

  void bOk_actionPerformed(ActionEvent e) {
    // Nothing happens unless App.userLevel(2) allows it.
    if (!App.userLevel(2)) return;
    String emp = kbEmpresa.getKey();
    int eje = L.parse(txEje.get(), 0);
    String diario = diario(kbDiario.getKey());
    // Also catches unparseable text, which L.parse turned into 0.
    if (eje < 1900) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    // Both years are compared as printed text: year 2023 with a date in 2024 is rejected.
    if (!L.print(anyo(txFecha.get())).equals(L.print(eje))) {
      Alert.error(L.t("La fecha no corresponde al ejercicio"));
      txFecha.requestFocus();
      return;
    }
    if (diario.length() == 0) {
      Alert.error(L.t("Diario no existe"));
      return;
    }
    // The result account must exist and accept postings.
    if (!entryCuenta.esCorrecta() || !entryCuenta.esImputable()) {
      Alert.error(L.t("La cuenta de resultados no existe o no es imputable"));
      entryCuenta.requestFocus();
      return;
    }
    // Stops when hayPendientes reports entries of the year still untransferred.
    if (hayPendientes(emp, L.print(eje))) return;
    if (!Alert.konfirma(L.t("Se generará el asiento de cierre de los grupos 6 y 7 del ejercicio") + " "
        + L.print(eje), L.t("Atención"))) {
      return;
    }
    // An empty concept falls back to the form title.
    String concepto = txConcepto.get().length() > 0 ? txConcepto.get() : txTit.getText();
    ContableApunteCab cab = nuevaCab(emp, L.print(eje), diario, txFecha.get());
    if (cab == null) return;
    ContableFunciones cf = new ContableFunciones();
    cf.generaCierre(eje, cab, 6, concepto, false);
    cf.generaCierre(eje, cab, 7, concepto, false);
    // No lines means both groups had zero balances; the header is deleted so no empty entry is
    // left.
    if (cab.contarLineas() == 0) {
      cab.del();
      Alert.info(L.t("No hay saldos en los grupos 6 y 7"), L.t("Atención"));
      return;
    }
    // Must follow both generaCierre calls, since the balancing line is added after the group
    // lines.
    cf.finalizaCierre(eje, cab, entryCuenta.getTextMay(), entryCuenta.getTextSub(), concepto);
    informar(traspasar(cab), cab);
  }

  /**
   * Year of the date in the default calendar and time zone.
   */
  static int anyo(Date fecha) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    return cal.get(Calendar.YEAR);
  }
}
