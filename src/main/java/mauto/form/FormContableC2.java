package mauto.form;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.Kombo;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxText;

/**
 * Closing of the remaining groups (1 to 5): a closing entry on the last day of the year, in a
 * closing journal, cancels every balance, and an opening entry on the first day of the next year,
 * in an opening journal, carries them over; both are transferred at once. Groups 6 and 7 must be
 * closed and every entry of the year transferred first, and the periods of the next year must
 * exist.
 */
public class FormContableC2 extends BasicFormProcesoContable {

  JLabel lbEmpresa = new JLabel();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  JLabel lbEje = new JLabel();
  TxText txEje = new TxText(true, 4);
  JLabel lbDiarioC = new JLabel();
  Kombo kbDiarioC = new Kombo(new ContableDiario());
  JLabel lbDiarioA = new JLabel();
  Kombo kbDiarioA = new Kombo(new ContableDiario());
  JLabel lbConceptoC = new JLabel();
  TxText txConceptoC = new TxText(false, 40);
  JLabel lbConceptoA = new JLabel();
  TxText txConceptoA = new TxText(false, 40);

  public FormContableC2() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    initTitulo(L.t("Cierre resto de grupos"), 2);
    lbEmpresa.setText(L.t("Empresa"));
    lbEje.setText(L.t("Ejercicio"));
    lbDiarioC.setText(L.t("Diario cierre"));
    lbDiarioA.setText(L.t("Diario apertura"));
    lbConceptoC.setText(L.t("Concepto cierre"));
    lbConceptoA.setText(L.t("Concepto apertura"));
    addRow(1, lbEmpresa, kbEmpresa);
    addRow(2, lbEje, txEje);
    addRow(3, lbDiarioC, kbDiarioC);
    addRow(4, lbConceptoC, txConceptoC);
    addRow(5, lbDiarioA, kbDiarioA);
    addRow(6, lbConceptoA, txConceptoA);
    addBotones(7, 2);
    omiCampos();
  }

  /** The previous year of the default company and its closing (C) and opening (A) journals. */
  void omiCampos() {
    ContableEmpresa emp = empresaOmision();
    kbEmpresa.setKey(emp.empresa);
    txEje.set(L.print(Calendar.getInstance().get(Calendar.YEAR) - 1));
    kbDiarioC.loadList();
    kbDiarioA.loadList();
    kbDiarioC.setKey(diarioModo(emp.empresa, "C"));
    kbDiarioA.setKey(diarioModo(emp.empresa, "A"));
    txConceptoC.set(L.t("Asiento de cierre"));
    txConceptoA.set(L.t("Asiento de apertura"));
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (!App.userLevel(2)) return;
    String emp = kbEmpresa.getKey();
    int eje = L.parse(txEje.get(), 0);
    String diarioC = diario(kbDiarioC.getKey());
    String diarioA = diario(kbDiarioA.getKey());
    if (eje < 1900) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    // Both journals are checked before anything is created, so a missing one never leaves a
    // half-done closing.
    if (diarioC.length() == 0 || diarioA.length() == 0) {
      Alert.error(L.t("Diario no existe"));
      return;
    }
    ContableFunciones cf = new ContableFunciones();
    // The periods are those of the default company, the one the transfer checks.
    if (!cf.esCorrectoPer(new ContableEmpresa().getOmiEmpresa(), L.print(eje + 1), "01")) {
      Alert.error(L.t("Periodo no existe") + ": " + L.print(eje + 1) + "-01. "
          + L.t("Cree los periodos del ejercicio siguiente"));
      return;
    }
    if (hayPendientes(emp, L.print(eje))) return;
    if (!Alert.konfirma(L.t("Se generarán los asientos de cierre del ejercicio") + " " + L.print(eje)
        + " " + L.t("y de apertura del ejercicio") + " " + L.print(eje + 1), L.t("Atención"))) {
      return;
    }
    Date fCierre = finEjercicio(eje);
    // Year N closes on its last day, and the opening goes on 1 January of N+1.
    Date fApertura = new GregorianCalendar(eje + 1, Calendar.JANUARY, 1).getTime();
    // Empty concepts fall back to the same default texts omiCampos proposes.
    String concC = txConceptoC.get().length() > 0 ? txConceptoC.get() : L.t("Asiento de cierre");
    String concA = txConceptoA.get().length() > 0 ? txConceptoA.get() : L.t("Asiento de apertura");

    // Both entries read the balances of the year before either is transferred.
    ContableApunteCab cierre = nuevaCab(emp, L.print(eje), diarioC, fCierre);
    if (cierre == null) return;
    for (int g = 1; g <= 5; g++) {
      cf.generaCierre(eje, cierre, g, concC, false);
    }
    // With nothing to close, the header is deleted and no opening entry is created.
    if (cierre.contarLineas() == 0) {
      cierre.del();
      Alert.info(L.t("No hay saldos en los grupos 1 a 5"), L.t("Atención"));
      return;
    }
    ContableApunteCab apertura = nuevaCab(emp, L.print(eje + 1), diarioA, fApertura);
    // If the opening header cannot be created, the closing entry is left created but not
    // transferred.
    if (apertura == null) return;
    for (int g = 1; g <= 5; g++) {
      // eje, not eje+1, so the opening reads the balances of the year being closed. The true flag
      // marks the opening side.
      cf.generaCierre(eje, apertura, g, concA, true);
    }
    // The closing is transferred before the opening, each reported on its own.
    informar(traspasar(cierre), cierre);
    informar(traspasar(apertura), apertura);
  }

  /** Key "company-journal" of the first journal of mode A or C of the company, or "". */
  static String diarioModo(String emp, String modo) {
    ContableDiario d = new ContableDiario();
    ArrayList lista = d.getList(" where EMP=" + S.print(emp) + " and MTD=" + S.print(modo)
        + " order by DIA");
    if (lista == null || lista.size() == 0) return "";
    return ((ContableDiario) lista.get(0)).listKey();
  }
}
