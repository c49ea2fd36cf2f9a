/*
 * Holds one ContablePeriodo as the form's record, also given to the base class as bo, and moves
 * values between it and the fields. leer loads the record from the typed key, display copies it
 * into the fields, bOk_actionPerformed copies the fields back and saves, and bDel deletes it. A
 * focus listener on the year and period fields reloads the record only when the combined key
 * changed while one of them had focus. A successful save, a delete and Cancel all end in
 * blanquear, which keeps company and year and clears only the period.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableEmpresa;
import mauto.bo.ContablePeriodo;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxDateBox;
import mauto.ui.TxText;

/**
 * Edit form for one accounting period (table YPER), keyed by company, year and period: its
 * description, first and last day and closed flag. "Crear ejercicio" writes the twelve monthly
 * periods of the year typed that do not exist yet, as the company defaults do for the current
 * year.
 */
public class FormContablePeriodo extends BasicForm {

  ContablePeriodo contableperiodo = new ContablePeriodo();

  /** Key as it was when the period field gained focus; a change on leaving reads the record. */
  String tmpKey = "";

  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  TxText txEje = new TxText(true, 4);
  TxText txPer = new TxText(true, 2);
  TxText txDes = new TxText(false, 30);
  TxDateBox txFin = new TxDateBox(true);
  TxDateBox txFfi = new TxDateBox(true);
  JCheckBox chCerrado = new JCheckBox();
  JLabel lbEmpresa = new JLabel();
  JLabel lbEje = new JLabel();
  JLabel lbPer = new JLabel();
  JLabel lbDes = new JLabel();
  JLabel lbFin = new JLabel();
  JLabel lbFfi = new JLabel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JButton bDel = new JButton();
  JButton bEjercicio = new JButton();

  public FormContablePeriodo() {
    try {
      // bo is set before the layout is built, so the base class has the record from the start.
      bo = contableperiodo;
      jbInit();
      // Runs after jbInit because it writes into the company and year fields.
      omiEmpresa();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    p1.setLayout(new GridBagLayout());
    lbEmpresa.setText(L.t("Empresa"));
    lbEje.setText(L.t("Ejercicio"));
    lbPer.setText(L.t("Periodo"));
    lbDes.setText(L.t("Descripción"));
    lbFin.setText(L.t("Fecha inicio"));
    lbFfi.setText(L.t("Fecha final"));
    chCerrado.setText(L.t("Cerrado"));
    bOk.setText(L.t("Actualizar"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blanquear();
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bEjercicio.setText(L.t("Crear ejercicio"));
    bEjercicio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bEjercicio_actionPerformed(e);
      }
    });
    // The key is the raw text of the fields, e.g. company E1 with period "3" gives "E1-<year>-3".
    // Because it is raw text, retyping "3" as "03" counts as a change and rereads the record. Only
    // the year and period fields carry this listener, so a change of company alone triggers no
    // read.
    FocusAdapter clave = new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tmpKey = kbEmpresa.getKey() + "-" + txEje.getText() + "-" + txPer.getText();
      }
      public void focusLost(FocusEvent e) {
        if (!tmpKey.equals(kbEmpresa.getKey() + "-" + txEje.getText() + "-" + txPer.getText())) {
          leer();
        }
      }
    };
    txEje.addFocusListener(clave);
    txPer.addFocusListener(clave);
    addRow(0, lbEmpresa, kbEmpresa);
    addRow(1, lbEje, txEje);
    addRow(2, lbPer, txPer);
    addRow(3, lbDes, txDes);
    addRow(4, lbFin, txFin);
    addRow(5, lbFfi, txFfi);
    p1.add(chCerrado, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
    botones.add(bOk, null);
    botones.add(bCancel, null);
    botones.add(bEjercicio, null);
    botones.add(bDel, null);
    this.add(p1, BorderLayout.CENTER);
    this.add(botones, BorderLayout.SOUTH);
  }

  /**
   * Puts the label in column 0 and the field in column 1, which stretches sideways.
   */
  private void addRow(int row, JLabel label, java.awt.Component field) {
    p1.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 5), 0, 0));
  }

  /** Two-digit period, "3" gives "03". */
  String periodo() {
    String per = txPer.get();
    // Text of any other length passes unchanged, so an empty period stays empty and is caught by
    // the checks that follow.
    return per.length() == 1 ? L.printNN(per) : per;
  }

  void leer() {
    // The record is cleared first so that, when no read happens, display sees a record that is not
    // ok rather than data from the last period.
    contableperiodo.clear();
    contableperiodo.id = kbEmpresa.getKey();
    contableperiodo.ejercicio = txEje.get();
    contableperiodo.periodo = periodo();
    // The record is read only when year and period are both filled. Otherwise the cleared record
    // makes display blank the fields. The company key is not checked here.
    if (contableperiodo.ejercicio.length() > 0 && contableperiodo.periodo.length() > 0) {
      contableperiodo.get();
    }
    display();
  }

  public void display() {
    // Delete is offered only for a period that was read or saved.
    bDel.setVisible(contableperiodo.isOk());
    if (contableperiodo.isOk()) {
      // Writes back the period held by the record, so a typed "3" shows in its padded form.
      txPer.set(contableperiodo.periodo);
      txDes.set(contableperiodo.txt);
      txFin.set(contableperiodo.finicio);
      txFfi.set(contableperiodo.ffinal);
      chCerrado.setSelected(contableperiodo.esCerrado);
    } else {
      txDes.set("");
      txFin.set(L.noDate);
      txFfi.set(L.noDate);
      chCerrado.setSelected(false);
    }
  }

  void blanquear() {
    // Company and year stay as they are, so the next period of the same year can be typed straight
    // away.
    contableperiodo.clear();
    txPer.set("");
    display();
    txPer.requestFocus();
  }

  void bOk_actionPerformed(ActionEvent e) {
    // All fields are copied into the record before any check. A rejected save therefore leaves the
    // record holding the typed values.
    contableperiodo.id = kbEmpresa.getKey();
    contableperiodo.ejercicio = txEje.get();
    contableperiodo.periodo = periodo();
    contableperiodo.txt = txDes.get();
    contableperiodo.finicio = txFin.get();
    contableperiodo.ffinal = txFfi.get();
    contableperiodo.esCerrado = chCerrado.isSelected();
    // Only the length is checked here, exactly 4 characters. bEjercicio_actionPerformed parses the
    // year instead.
    if (contableperiodo.ejercicio.length() != 4) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    if (contableperiodo.periodo.length() == 0) {
      Alert.error(L.t("Se requiere el código"));
      txPer.requestFocus();
      return;
    }
    // Equal start and end dates pass, since only an end before the start is rejected.
    if (contableperiodo.finicio.equals(L.noDate) || contableperiodo.ffinal.equals(L.noDate)
        || contableperiodo.ffinal.before(contableperiodo.finicio)) {
      Alert.error(L.t("Fechas del periodo erróneas"));
      txFin.requestFocus();
      return;
    }
    // On failure the fields are kept, so the user can correct them and try again.
    if (!contableperiodo.put()) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    blanquear();
  }

  void bDel_actionPerformed(ActionEvent e) {
    // blanquear runs whether the user confirmed or not and whether the delete worked or not.
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (!contableperiodo.del()) {
        Alert.error(L.t("Imposible suprimir"));
      }
    }
    blanquear();
  }

  /**
   * Writes the missing months 01 to 12 of the year typed for the chosen company.
   */
  void bEjercicio_actionPerformed(ActionEvent e) {
    // Text that does not parse becomes 0 and is rejected by the lower bound of 1900.
    int eje = L.parse(txEje.get(), 0);
    if (eje < 1900) {
      Alert.error(L.t("Se requiere el ejercicio"));
      txEje.requestFocus();
      return;
    }
    // The Spanish month names are passed through L.t as keys, and the result becomes each period's
    // description.
    String[] meses = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO", "AGOSTO",
        "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};
    int creados = 0;
    // One object is reused for all twelve months, and clear() at the top of each pass keeps values
    // from the previous month out.
    ContablePeriodo per = new ContablePeriodo();
    for (int i = 0; i < 12; i++) {
      per.clear();
      per.id = kbEmpresa.getKey();
      per.ejercicio = L.print(eje);
      // Gives "01" for i = 0 and "12" for i = 11.
      per.periodo = L.printNN(L.print(i + 1));
      // An existing month is left untouched, so a second run for the same year creates 0 periods.
      if (per.get()) continue;
      // GregorianCalendar months count from 0, so i matches the month directly. getActualMaximum
      // then gives the real last day, such as the 29th of February in a leap year.
      Calendar cal = new GregorianCalendar(eje, i, 1);
      per.txt = L.t(meses[i]);
      per.finicio = cal.getTime();
      cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
      per.ffinal = cal.getTime();
      per.esCerrado = false;
      // Only saves that succeed are counted, and a failed month is reported only through a lower
      // total.
      if (per.put()) creados++;
    }
    Alert.info(L.t("Periodos creados") + ": " + L.print(creados), L.t("Periodos"));
    // Rereads the key in the fields, so a period just created shows at once.
    leer();
  }

  /**
   * The default company and its current year.
   */
  void omiEmpresa() {
    ContableEmpresa contablempresa = new ContableEmpresa();
    // The default company and year are read from the ContableEmpresa record with an empty id,
    // after checkOmision.
    contablempresa.checkOmision();
    contablempresa.id = "";
    contablempresa.get();
    kbEmpresa.setKey(contablempresa.empresa);
    // Without a stored year, the current calendar year is used.
    txEje.set(contablempresa.ejercicio.length() > 0 ? contablempresa.ejercicio
        : L.print(Calendar.getInstance().get(Calendar.YEAR)));
    display();
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * Before the panel sits in a window, getRootPane() gives null; the exception that follows is
   * swallowed, so the call does nothing until the panel is shown.
   */
  public void setDefaultButton() {
    try {
      this.getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {
    }
  }
}
