/*
 * Swing form for keeping company records (ContableEmpresa), keyed by the text in the company-code
 * field. The constructor first loads the default company and keeps several of its values, which
 * display() puts into the fields whenever a looked-up key has no record. Leaving the code field
 * reloads the record when the key changed; an existing record locks the key field and shows
 * Eliminar. Actualizar requires description, NIF and Ejercicio before storing, Eliminar needs a
 * non-blank key, and a successful store, a delete attempt and Cancelar all blank the form.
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableEmpresa;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintContableEmpresa;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormContableEmpresa extends BasicForm {

  /**
   * The edited record, also stored in bo by the constructor. bOk_actionPerformed and
   * txempr_focusLost reach it through bo; the other methods use this field.
   */
  ContableEmpresa contablempresa = new ContableEmpresa();

  /**
   * True while the record is new; set by setAlta from the record's isOk() in display().
   */
  boolean isAlta = true;

  /**
   * Default-company values captured once by omiEmpresa and reused each time display() shows a new
   * record. No default is kept for the first linked company, which display() leaves empty.
   */
  String txomides = "", txominif = "", txomieje = "", txomidia = "", txomiempb = "", txomiempc = "";

  /**
   * Key text snapshot taken when the code field gains focus and compared on focus loss.
   */
  String tmpKey = "";

  /**
   * Scratch holder for trimmed field text during validation and delete.
   */
  String tmp = new String();

  JPanel p1 = new JPanel();

  JPanel botones = new JPanel();

  TxDbl txdes = new TxDbl();

  JLabel jLabel2 = new JLabel();

  JLabel jLabel3 = new JLabel();

  JLabel jLabel5 = new JLabel();

  JButton bOk = new JButton();

  JButton bDel = new JButton();

  private JLabel jLabel10 = new JLabel();

  private JButton bCancel = new JButton();

  private JButton bPrint = new JButton();

  private JLabel jLabel4 = new JLabel();

  private JLabel jLabel12 = new JLabel();

  private JLabel jLabel6 = new JLabel();

  private JLabel jLabel13 = new JLabel();

  private TxDbl txnif = new TxDbl();

  private JLabel jLabel11 = new JLabel();

  private TxText txeje = new TxText(true, 4);

  private JLabel jLabel15 = new JLabel();

  private TxText txdiario = new TxText(true, 3);

  private JLabel jLabel16 = new JLabel();

  private JLabel jLabel17 = new JLabel();

  private TxText txempr = new TxText(true, 10);

  private TxText txempa = new TxText(true, 10);

  private TxText txempb = new TxText(true, 10);

  private TxText txempc = new TxText(true, 10);

  private JLabel txBlan = new JLabel();

  /**
   * omiEmpresa runs before bo is assigned, so it works on the field directly. The field then keeps
   * the loaded default record until blanquear clears it or a lookup replaces it.
   */
  public FormContableEmpresa() {
    omiEmpresa();
    try {
      bo = contablempresa;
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
    jLabel10.setText(L.t("Empresa") + " 2");
    setLayout(new BorderLayout());
    bOk.setText(L.t("Actualizar"));
    bPrint.setText(L.t("Listado"));
    jLabel4.setText("  ");
    jLabel12.setText(L.t("Ejercicio"));
    jLabel6.setText("  ");
    jLabel13.setToolTipText("");
    jLabel13.setText(L.t("N.I.F./D.N.I."));
    txnif.setMinimumSize(new Dimension(95, 21));
    jLabel11.setText(L.t("Empresa ") + " 3");
    jLabel15.setText(L.t("Empresa") + " 1");
    jLabel16.setText("                                     ");
    jLabel16.setToolTipText("");
    jLabel17.setToolTipText("");
    jLabel17.setText("                         ");
    this.setMinimumSize(new Dimension(379, 209));
    this.setPreferredSize(new Dimension(353, 209));
    p1.setMinimumSize(new Dimension(487, 118));
    p1.setPreferredSize(new Dimension(396, 118));
    txBlan.setText("            ");
    p1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel5, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel10, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel12, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    this.add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    botones.add(bPrint, null);
    botones.add(bDel, null);
    this.add(p1, BorderLayout.CENTER);
    p1.add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel13, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel15, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel16, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(jLabel17, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txempr, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txdes, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(txnif, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txeje, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txdiario, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txempa, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txempb, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txempc, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txBlan, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The listener forwards a click only when the key is non-blank; bDel_actionPerformed
        // repeats the same check.
        if (!txempr.getText().trim().equalsIgnoreCase("")) {
          bDel_actionPerformed(e);
        }
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });

    bPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrint_actionPerformed(e);
      }
    });
    // Focus on the key field drives lookups: gaining focus snapshots the key, and losing it
    // reloads when the key changed.
    txempr.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txempr_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        txempr_focusLost(e);
      }
    });

  }

  /**
   * For an existing record (b false) the key field is disabled so the stored key can't be edited,
   * and Eliminar appears. For a new record the key stays editable and Eliminar is hidden.
   */
  public void setAlta(boolean b) {
    isAlta = b;
    txempr.setEnabled(b);
    bDel.setVisible(!b);
  }

  /**
   * New mode fills the fields from the default-company values, except the first linked company,
   * which is blanked. Existing mode copies every field from the loaded record. The key field
   * itself is never rewritten here, so the typed key stays.
   */
  public void display() {
    setAlta(!contablempresa.isOk());
    if (contablempresa.isOk() == false) {
      txdes.setText(txomides);
      txnif.setText(txominif);
      txeje.setText(txomieje);
      txdiario.setText(txomidia);
      txempa.setText("");
      txempb.setText(txomiempb);
      txempc.setText(txomiempc);
    }
    else {
      txdes.setText(contablempresa.txt);
      txnif.setText(contablempresa.nif);
      txeje.setText(contablempresa.ejercicio);
      txdiario.setText(contablempresa.diario);
      txempa.setText(contablempresa.empresa);
      txempb.setText(contablempresa.empresb);
      txempc.setText(contablempresa.empresc);
    }
  }

  /**
   * Unlike display(), this unlocks the key field and shows Eliminar directly instead of going
   * through setAlta, and it leaves isAlta unchanged. The defaults are not restored here; they
   * reappear only when a lookup finds no record. Focus returns to the key field so the next focus
   * loss starts a lookup.
   */
  void blanquear() {
    contablempresa.clear();
    txempr.setEnabled(true);
    bDel.setVisible(true);
    txempr.setText("");
    txdes.setText("");
    txempa.setText("");
    txempb.setText("");
    txempc.setText("");
    txnif.setText("");
    txeje.setText("");
    txdiario.setText("");
    txempr.requestFocus();
  }

  void bDel_actionPerformed(ActionEvent e) {
    tmp = txempr.getText().trim();
    // A blank key does nothing at all, not even blanking. Otherwise the form is blanked whatever
    // the user chose and whatever del() returned.
    if (tmp.length() != 0) {
      if (Alert.konfirma(L.t("Suprimir registro"))) {
        if (bo.del() == false) {
          Alert.error(L.t("Imposible suprimir"));
        }
      }
      blanquear();
    }
  }

  void bCancel_actionPerformed(ActionEvent e) {
    blanquear();
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * getRootPane() is null until the form sits in a window. The resulting NullPointerException is
   * swallowed, so the call has no effect then.
   */
  public void setDefaultButton() {
    try {
      this.getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {}
  }

  void bOk_actionPerformed(ActionEvent e) {
    ContableEmpresa contablempresa = (ContableEmpresa) bo;
    // All field values are copied into the record before validation, so a rejected submit still
    // leaves them in the record.
    contablempresa.id = txempr.getText();
    contablempresa.txt = txdes.getText();
    contablempresa.nif = txnif.getText();
    contablempresa.ejercicio = txeje.getText();
    contablempresa.diario = txdiario.getText();
    contablempresa.empresa = txempa.getText();
    contablempresa.empresb = txempb.getText();
    contablempresa.empresc = txempc.getText();

    boolean error = false;
    // Checks run in the order description, NIF, Ejercicio, each on trimmed text, and stop at the
    // first empty one, which gets the focus. For example, a NIF of three spaces trims to length 0
    // and is rejected.
    tmp = txdes.getText().trim();
    if (tmp.length() == 0) {
      Alert.error(L.t("Se requiere el nombre"));
      txdes.requestFocus();
      return;
    }

    tmp = txnif.getText().trim();
    if (tmp.length() == 0) {
      Alert.error(L.t("Se requiere el N.I.F."));
      txnif.requestFocus();
      return;
    }

    tmp = txeje.getText().trim();
    if (tmp.length() == 0) {
      Alert.error(L.t("Se requiere el Ejercicio"));
      txeje.requestFocus();
      return;
    }

    // A failed put keeps the form filled for another try; only success blanks it.
    if (contablempresa.put() == false) {
      Alert.error(L.t("Imposible actualizar"));
      error = true;
    }
    if (!error) {
      blanquear();
    }
  }

  void txempr_focusGained(FocusEvent e) {
    tmpKey = txempr.getText();
  }

  /**
   * The key text is compared by value, so get() runs only when the text differs from the value
   * held when focus was gained.
   */
  void txempr_focusLost(FocusEvent e) {
    // Casting bo gives the same object as the shadowed field. get() loads by the new key, and
    // display() then switches between existing mode and default-filled new mode.
    ContableEmpresa contablempresa = (ContableEmpresa) bo;
    if (!tmpKey.equals(txempr.getText())) {
      contablempresa.id = txempr.getText();
      contablempresa.get();
      display();
    }
  }

  // Loads the default company and keeps its values for new records
  void omiEmpresa() {
    // checkOmision is called before get() with an empty id. The values read afterwards are the
    // ones kept as defaults.
    contablempresa.checkOmision();
    contablempresa.id = "";
    contablempresa.get();
    txomides = contablempresa.txt;
    txominif = contablempresa.nif;
    txomieje = contablempresa.ejercicio;
    txomidia = contablempresa.diario;
    txomiempb = contablempresa.empresb;
    txomiempc = contablempresa.empresc;
  }

  void bPrint_actionPerformed(ActionEvent e) {
    // Prints only after confirmation; nothing from the form is passed to the printer object.
    boolean opcion = Alert.konfirma(L.t("Impresi\u00f3n de Listado"));
    if (opcion) {
      PrintContableEmpresa fi = new PrintContableEmpresa();
      fi.print2();
    }
  }

}
