/*
 * Swing form for keeping the journal records of a company. It edits one ContableDiario, held both
 * in its own field and, through the constructor, as the inherited bo. At construction it prefills
 * the company selector and the journal code from the default company. Leaving the journal-code
 * field looks up the record for the current company and code, then redisplays it, which switches
 * the form between new and existing mode. Actualizar validates and stores the record, Eliminar
 * deletes it, and a successful store, any delete attempt and Cancelar all blank the form; Listado
 * prints a listing after confirmation.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.KomboEmpresa;
import mauto.ui.PrintContableDiario;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormContableDiario extends BasicForm {

  /**
   * The single record this form edits. The constructor also stores it in bo, so code that works
   * through bo and code that uses this field act on the same object.
   */
  ContableDiario contablediario = new ContableDiario();

  /**
   * True while the shown record is new. It is set only by setAlta, which display() drives from the
   * record's isOk().
   */
  boolean isAlta = false;

  /**
   * Journal code and company key as they were when the journal field gained focus. txdia_focusLost
   * compares against both to decide whether to reload.
   */
  String tmpKey = "";

  String tmpKep = "";

  JPanel p1 = new JPanel();

  JPanel botones = new JPanel();

  KomboEmpresa kbEmpresa = new KomboEmpresa();

  JLabel jLabel2 = new JLabel();

  JLabel jLabel3 = new JLabel();

  JLabel jLabel5 = new JLabel();

  JButton bOk = new JButton();

  JButton bDel = new JButton();

  private JButton bCancel = new JButton();

  private JButton bPrint = new JButton();

  private JLabel jLabel12 = new JLabel();

  private JLabel jLabel6 = new JLabel();

  private TxDbl txdes = new TxDbl();

  private JLabel jLabel13 = new JLabel();

  private JLabel jLabel14 = new JLabel();

  private JLabel jLabel44 = new JLabel();

  private TxText txdia = new TxText(true, 3);

  private TxText txmodo = new TxText(true, 1);

  private JLabel txBlan = new JLabel();

  private JLabel txBlan11 = new JLabel();

  private JLabel txBlan22 = new JLabel();

  private JLabel txBlan3 = new JLabel();

  private JLabel txBlan4 = new JLabel();

  /**
   * omiEmpresa runs before jbInit. This works because the field initializers have already created
   * the components it fills, and jbInit only lays them out and adds listeners, so those values
   * stay in place.
   */
  public FormContableDiario() {
    omiEmpresa();
    try {
      bo = contablediario;
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    p1.setLayout(new GridBagLayout());
    jLabel2.setText(L.t("Empresa"));
    jLabel3.setText(L.t("Descripci\u00f3n"));
    jLabel5.setText(L.t("Diario"));
    setLayout(new BorderLayout());
    bOk.setText(L.t("Actualizar"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    // Focus on the journal field drives record lookup: gaining focus snapshots both keys, and
    // losing it reloads if either changed.
    txdia.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txdia_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        txdia_focusLost(e);
      }
    });
    bPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrint_actionPerformed(e);
      }
    });
    bPrint.setText(L.t("Listado"));
    jLabel12.setText(L.t("Tipo"));
    txmodo.setMinimumSize(new Dimension(95, 21));
    jLabel6.setText("  ");
    txdes.setMinimumSize(new Dimension(95, 21));
    jLabel13.setText("          ");
    // Hint next to the mode field listing the accepted modes; bOk_actionPerformed enforces the
    // same set.
    jLabel14.setText("(A=" + L.t("Apertura") + ",C=" + L.t("Cierre") + "," + L.t("Gesti\u00f3n") + ")");

    jLabel44.setText("   ");
    txdia.setMinimumSize(new Dimension(95, 21));
    txBlan.setText(" ");
    txBlan11.setText("     ");
    txBlan22.setText("     ");
    txBlan3.setText("     ");
    txBlan4.setText("     ");
    p1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(kbEmpresa, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(jLabel12, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel13, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel14, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 19, 0));

    p1.add(jLabel44, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 19, 0));
    p1.add(txdia, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txdes, new GridBagConstraints(1, 3, 3, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(txmodo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 65, 0));
    p1.add(txBlan, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txBlan11, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txBlan22, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txBlan3, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txBlan4, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    botones.add(bPrint, null);
    botones.add(bDel, null);
    add(p1, BorderLayout.CENTER);
  }

  /**
   * Eliminar is shown only for an existing record, that is when b is false.
   */
  public void setAlta(boolean b) {
    isAlta = b;
    bDel.setVisible(!b);
  }

  /**
   * New mode clears the description and mode but keeps the typed journal code and company, so the
   * record can then be created under that key. An existing record fills all four fields.
   */
  public void display() {
    setAlta(!contablediario.isOk());
    if (contablediario.isOk() == false) {
      txdes.setText("");
      txmodo.setText("");
    }
    else {
      kbEmpresa.setKey(contablediario.id);
      txdia.setText(contablediario.diario);
      txdes.setText(contablediario.txt);
      txmodo.setText(contablediario.moddiario);
    }
  }

  /**
   * Blanks the record and the fields, then moves focus to the journal field so the next focus loss
   * triggers a lookup. It ends with display() so that the new/existing state and the visibility of
   * Eliminar follow the cleared record.
   */
  void blanquear() {
    contablediario.clear();
    txdes.setText("");
    txmodo.setText("");
    txdia.setText("");
    txdia.requestFocus();
    display();
  }

  /**
   * blanquear runs in every case: when the user declines, when the delete fails and when it
   * succeeds.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (bo.del() == false) {
        Alert.error(L.t("Imposible suprimir"));
      }
    }

    blanquear();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    blanquear();
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * getRootPane() is null until the form sits in a window. The resulting NullPointerException is
   * swallowed, so the call simply has no effect then.
   */
  public void setDefaultButton() {
    try {
      this.getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {}
  }

  void bOk_actionPerformed(ActionEvent e) {
    // Form values are copied into the record before validation, so a rejected submit still leaves
    // the record holding the edited values.
    contablediario.id = kbEmpresa.getKey();
    contablediario.diario = txdia.getText();
    contablediario.txt = txdes.getText();
    contablediario.moddiario = txmodo.getText();
    // The code check uses the raw length, so a code made only of spaces passes; only a truly empty
    // field is rejected.
    if (contablediario.diario.length() == 0) {
      Alert.error(L.t("Se requiere el c\u00f3digo"));
      txdia.requestFocus();
      return;
    }
    if (contablediario.txt.length() == 0) {
      Alert.error(L.t("Se requiere el nombre"));
      txdes.requestFocus();
      return;
    }

    // Journal type must be A (opening), C (closing) or empty (management)
    if (!(contablediario.moddiario.trim().equalsIgnoreCase("A"))
            && !(contablediario.moddiario.trim().equalsIgnoreCase("C"))
            && !(contablediario.moddiario.trim().equalsIgnoreCase(""))) {
      // For example, a mode of " c " is accepted because it is trimmed and compared ignoring case,
      // while "G" is rejected and focus returns to the mode field.
      Alert.error(L.t(
              "Tipos de Diarios : A=" + L.t("Apertura") + " ,C=" + L.t("Cierre") + " , " + " ''="
                      + L.t("Gesti\u00f3n")));

      txmodo.requestFocus();
      return;
    }

    boolean error = false;
    // On a failed put the form keeps its contents so the user can correct them and retry; only
    // success blanks it.
    if (contablediario.put() == false) {
      Alert.error(L.t("Imposible actualizar"));
      error = true;
    }
    if (!error) {
      blanquear();
    }
  }

  void txdia_focusGained(FocusEvent e) {
    tmpKep = kbEmpresa.getKey();
    tmpKey = txdia.getText();
  }

  void txdia_focusLost(FocusEvent e) {
    // Works through bo, the same object as the field this local shadows. get() loads by the
    // company and code just set, and display() then shows either the stored values or the
    // new-record layout.
    ContableDiario contablediario = (ContableDiario) bo;
    // The test compares String contents, so a lookup happens only when the company or the journal
    // code has actually changed since focus was gained.
    if (!Objects.equals(tmpKey, txdia.getText()) || !Objects.equals(tmpKep, kbEmpresa.getKey())) {
      contablediario.id = kbEmpresa.getKey();
      contablediario.diario = txdia.getText();
      contablediario.get();
      display();
    }
  }

  void omiEmpresa() {
    // Uses its own ContableEmpresa. After checkOmision, get() with an empty id loads the default
    // company, whose diario value becomes the initial journal code and whose empresa value becomes
    // the selected company.
    ContableEmpresa contablempresa = new ContableEmpresa();
    contablempresa.checkOmision();
    contablempresa.id = "";
    contablempresa.get();
    txdia.setText(contablempresa.diario);
    kbEmpresa.setKey(contablempresa.empresa);
  }

  void bPrint_actionPerformed(ActionEvent e) {
    // Prints the listing only when the user confirms; nothing from the form is passed to the
    // printer object.
    boolean opcion = Alert.konfirma(L.t("Impresi\u00f3n de Listado"));
    if (opcion) {
      PrintContableDiario pa = new PrintContableDiario();
      pa.print2();
    }
  }
}
