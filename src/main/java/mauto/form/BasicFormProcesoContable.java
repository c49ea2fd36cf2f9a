package mauto.form;

import java.awt.Component;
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
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;

/**
 * Base of the accounting process screens (transfer, recalculation, closings): a bold title on
 * top, the fields of the subclass, and "- Ok -", which runs the process, beside "Cancelar", which
 * puts the default values back. It also holds the steps those processes share.
 */
abstract class BasicFormProcesoContable extends BasicForm {

  JLabel txTit = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  /** Puts the default values in the fields. */
  abstract void omiCampos();

  /** Runs the process. */
  abstract void bOk_actionPerformed(ActionEvent e);

  /**
   * Lays the screen out on a GridBagLayout with the title on row 0 across the columns given, and
   * wires the buttons.
   */
  void initTitulo(String titulo, int columnas) {
    // This must run before addRow and addBotones, because their constraints need the GridBagLayout
    // set here.
    this.setLayout(new GridBagLayout());
    txTit.setFont(new Font("Dialog", Font.BOLD, 14));
    txTit.setText(titulo);
    bOk.setText("- " + L.t("Ok") + " -");
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancelar only puts the default values back. It neither closes the screen nor undoes a
        // process already run.
        omiCampos();
      }
    });
    this.add(txTit, new GridBagConstraints(0, 0, columnas, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 15, 0), 0, 0));
  }

  /** The buttons on the row given, across the columns given. */
  void addBotones(int fila, int columnas) {
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    // fila must come after the last addRow row, or the buttons overlap a field.
    this.add(jPanel1, new GridBagConstraints(0, fila, columnas, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 10, 10), 0, 0));
  }

  /** A label and, filling the second column, its field. */
  void addRow(int row, JLabel label, Component field) {
    this.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    // The field has weightx 0.1 and the label 0, so the field takes all spare width.
    this.add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  // ------------------------------------------------------------------ shared steps

  /** The default company record (the one with empty id), created when missing. */
  static ContableEmpresa empresaOmision() {
    ContableEmpresa emp = new ContableEmpresa();
    emp.checkOmision();
    // id is set after checkOmision, so get() reads the empty-id record.
    emp.id = "";
    emp.get();
    return emp;
  }

  static Date finEjercicio(int eje) {
    // eje is the full year. The result is midnight at the start of 31 December of that year, in
    // the default time zone.
    return new GregorianCalendar(eje, Calendar.DECEMBER, 31).getTime();
  }

  /** Journal code of a journal kombo key "company-journal". */
  static String diario(String key) {
    // The split is at the first '-': "E1-VEN" gives "VEN" and "A-B-C" gives "B-C". A key without
    // '-' comes back whole.
    int i = key.indexOf('-');
    return i < 0 ? key : key.substring(i + 1);
  }

  /** True (and says so) when the year has entries not transferred. */
  static boolean hayPendientes(String emp, String eje) {
    ContableApunteCab cab = new ContableApunteCab();
    // EST<>'T' counts every state except transferred, so entries with errors ("E") also block.
    ArrayList lista = cab.getList(" where EMP=" + S.print(emp) + " and EJE=" + S.print(eje)
        + " and EST<>'T'");
    // A null list counts as no pending entries.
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
    // Calendar.MONTH is 0-based, so March gives 2 and the +1 makes it 3 before printNN.
    cab.periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));
    cab.fMovimiento = fecha;
    cab.estado = "P";
    // Callers must check for null, since no header was written.
    if (!cab.putNew()) {
      Alert.error(L.t("Imposible actualizar"));
      return null;
    }
    return cab;
  }

  /**
   * Checks the entry: a correct one adds its lines to the balances (masas) and is marked "T", a
   * wrong one is written with state "E". True when it was transferred.
   */
  static boolean traspasarApunte(ContableFunciones cf, ContableApunteCab cab) {
    if (cf.comprobarApunte(cab)) {
      // Balances are recorded before the entry is marked "T".
      cf.grabarMasas(cab, true);
      cf.marcarApunte(cab, "T");
      return true;
    }
    cab.estado = "E";
    // The "E" state is written so the error listing can find the entry.
    cab.put();
    return false;
  }

  /** Writes the totals of a generated entry and transfers it; false leaves it with errors. */
  static boolean traspasar(ContableApunteCab cab) {
    // Totals are calculated and written before the check and the transfer.
    cab.calcularSaldo();
    cab.put();
    return traspasarApunte(new ContableFunciones(), cab);
  }

  static void informar(boolean ok, ContableApunteCab cab) {
    // Shown as company-year-number.
    String asiento = cab.id + "-" + cab.ejercicio + "-" + L.print(cab.nRegistro);
    if (ok) {
      Alert.info(L.t("Asiento generado y traspasado") + ": " + asiento, L.t("Atención"));
    } else {
      Alert.info(L.t("Asiento generado con errores, no traspasado") + ": " + asiento + "\n"
          + L.t("Haga un listado de registros erroneos para comprobar el error"), L.t("Atención"));
    }
  }
}
