/*
 * Builds a form for one appointment (Cita): a date, a from/to hour pair and contact, phone,
 * subject and plate fields. setCita supplies the object. display copies it into the widgets,
 * clamping the hour values to valid combo indices. assign writes the edited end hour, as a
 * duration, and the text fields back into the same object. Both hour combos hold a leading
 * placeholder followed by the hour texts from Planing, so a combo index and an hour share one
 * numbering.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Cita;
import mauto.lang.L;
import mauto.ui.TxDateBox;
import mauto.ui.TxText;

public class PlaningPanel extends BasicForm {
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  TxDateBox txFecha = new TxDateBox();
  JLabel jLabel2 = new JLabel();
  JComboBox cbDesde = new JComboBox();
  JLabel jLabel3 = new JLabel();
  JComboBox cbHasta = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  /**
   * Appointment being edited. display and assign both dereference it, so setCita must be called
   * before either of them.
   */
  Cita cita;
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  TxText txNom = new TxText(false, 50);
  TxText txTel = new TxText(false, 50);
  TxText txAsu = new TxText(false, 250);
  TxText txMat = new TxText(false, 50);
  JLabel jLabel11 = new JLabel();

  public PlaningPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setLayout(gridBagLayout1);
    jLabel1.setText(L.t("Fecha"));
    jLabel2.setText(L.t("De"));
    jLabel3.setText(L.t("A"));
    jLabel4.setText(" ");
    jLabel5.setText(" ");
    jLabel6.setText(L.t("Matrícula"));
    jLabel7.setText(L.t("Contacto"));
    jLabel8.setText(L.t("Asunto"));
    jLabel9.setText(L.t("Teléfono"));
    jLabel11.setText(" ");
    txAsu.setAutoscrolls(false);
    txAsu.setMargin(new Insets(0, 0, 0, 0));
    this.add(jPanel1, BorderLayout.CENTER);
    // Rows run top to bottom as contact, phone, subject, plate, date, from and to. Row 4 stays
    // empty, and the blank labels placed in rows 0 and 9 pad the top and bottom.
    jPanel1.add(jLabel1, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    jPanel1.add(txFecha, new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // An ipady of -6 makes each hour combo six pixels shorter than its minimum height.
    jPanel1.add(cbDesde, new GridBagConstraints(1, 7, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, -6));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    jPanel1.add(cbHasta, new GridBagConstraints(1, 8, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, -6));
    jPanel1.add(jLabel4, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel5, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel1.add(jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel1.add(jLabel8, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    jPanel1.add(jLabel9, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    // Name and subject span three columns while phone and plate take one, so the weighted blank
    // label in column 2 keeps those two fields narrower.
    jPanel1.add(txNom, new GridBagConstraints(1, 1, 3, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    jPanel1.add(txTel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    jPanel1.add(txAsu, new GridBagConstraints(1, 3, 3, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
    jPanel1.add(txMat, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    jPanel1.add(jLabel11, new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Index 0 of each combo is the placeholder, so the hour texts sit at indices 1 to
    // Planing.horas, and Planing.horas is the highest valid index.
    cbDesde.addItem("...");
    cbHasta.addItem("...");
    for (int h=0; h<Planing.horas; h++) {
      cbDesde.addItem(Planing.horasTxt[h]);
      cbHasta.addItem(Planing.horasTxt[h]);
    }
 }
  public void setCita(Cita unaCita) {
    cita = unaCita;
  }
  public boolean display() {
    // The start index is planHora clamped to the range 0 to Planing.horas, so setSelectedIndex
    // never gets an out-of-range value. The stored hour is used directly as the combo index.
    int h = cita.planHora;
    if(h < 0)
      h = 0;
    if(h > Planing.horas)
      h = Planing.horas;
    // The end index is start plus duration minus one. For example, planHora 3 with planDuracion 2
    // gives 4, and a duration of 0 or less gives the start index itself. The sum is then clamped
    // to Planing.horas.
    int d = cita.planDuracion - 1;
    if(d < 0)
      d = 0;
    d = d + h;
    if(d > Planing.horas)
      d = Planing.horas;
    txFecha.set(cita.planFecha);
    cbDesde.setSelectedIndex(h);
    cbHasta.setSelectedIndex(d);
    // Date and start hour are read-only, so only the end hour and the text fields can change,
    // which matches what assign writes back.
    txFecha.setEnabled(false);
    cbDesde.setEnabled(false);
    txNom.set(cita.nombre);
    txAsu.setText(cita.asunto);
    txMat.set(cita.matricula);
    txTel.set(cita.tel);
    txNom.requestFocus();
    return true;
  }
  public boolean assign() {
    // The duration counts both ends inclusively: from 3 to 4 gives 2. An end before the start,
    // such as 2 with a start of 3, gives 0 and is raised to 1.
    int d = cbHasta.getSelectedIndex() - cbDesde.getSelectedIndex()+1;
    if(d <= 0)
      d = 1;
    // planHora and planFecha are left untouched, because their widgets are disabled in display.
    cita.planDuracion = d;
    cita.nombre = txNom.get();
    cita.asunto = txAsu.getText();
    cita.tel = txTel.get();
    cita.matricula = txMat.get();
    return true;
  }
}
