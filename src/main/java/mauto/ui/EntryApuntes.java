package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableEmpresa;
import mauto.form.SelectorApuntes;
import mauto.lang.L;

/**
 * Entry para la clave de un apunte contable (ContableApunteCab): empresa, ejercicio y numero de
 * registro, con boton de busqueda.
 * <p>
 * Al dejar el ejercicio o el numero con un valor distinto se carga el apunte y se avisa
 * CHANGEDOK o CHANGEDERR; valueChanged() carga el apunte con la clave que ya tiene y lo muestra.
 */
public class EntryApuntes extends AktionPanel {
  SelectorApuntes selektor;
  ContableApunteCab apunte;
  /**
   * Shared by both fields. Each focusGained overwrites it, so it always holds the text of the
   * field now losing focus.
   */
  String tmpValue = new String();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  TxText txEjer = new TxText(false, 4);
  TxInt txNum = new TxInt();
  public JButton bFind = new JButton();

  public EntryApuntes(ContableApunteCab unApunte) {
    apunte = unApunte;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    txEjer.setColumns(4);
    txNum.setColumns(8);
    txEjer.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tx_focusGained(txEjer);
      }

      public void focusLost(FocusEvent e) {
        tx_focusLost(txEjer);
      }
    });
    txNum.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tx_focusGained(txNum);
      }

      public void focusLost(FocusEvent e) {
        tx_focusLost(txNum);
      }
    });
    this.setLayout(new GridBagLayout());
    bFind.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
    bFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        search();
      }
    });
    this.add(kbEmpresa, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
    this.add(txEjer, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
    this.add(txNum, new GridBagConstraints(2, 0, 1, 1, 0.15, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bFind, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
    // A new panel starts in the new-entry state: default company, current year and number 0.
    clear();
  }

  void tx_focusGained(JTextField tx) {
    tmpValue = tx.getText();
  }

  /**
   * A changed year or number loads the entry; an empty number (a new entry, numbered on save) is
   * not looked up.
   */
  void tx_focusLost(JTextField tx) {
    // The company combo has no focus listener, so changing only the company loads nothing until
    // the year or number changes.
    if (!tmpValue.equals(tx.getText()) && txNum.get() != 0L) {
      // The key is copied into the bound apunte before it is loaded. apunte.id carries the company
      // key.
      apunte.id = getEmp();
      apunte.ejercicio = getEjer();
      apunte.nRegistro = getNum();
      valueChanged();
    }
  }

  public String getEmp() {
    return kbEmpresa.getKey();
  }

  public String getEjer() {
    return txEjer.get();
  }

  public long getNum() {
    return txNum.get();
  }

  public void setValores(String emp, String ejer, long num) {
    kbEmpresa.setKey(emp);
    txEjer.set(ejer);
    txNum.set(num);
  }

  /**
   * Default company, current year and no number: the state for a new entry.
   */
  public void clear() {
    // A fresh ContableEmpresa is built only to read the default company key.
    kbEmpresa.setKey(new ContableEmpresa().getOmiEmpresa());
    // The year is shown as text through L.print.
    txEjer.set(L.print(Calendar.getInstance().get(Calendar.YEAR)));
    txNum.set(0);
  }

  /**
   * Loads the entry with the key it holds (for instance the number just given by putNew); on
   * success the fields show it and CHANGEDOK is fired, otherwise CHANGEDERR.
   */
  public void valueChanged() {
    // On failure the fields keep the typed key, and apunte keeps that key too.
    if (apunte.get()) {
      display();
      fireAktion("CHANGEDOK", this);
    }
    else {
      fireAktion("CHANGEDERR", this);
    }
  }

  /**
   * The selector is created once and bound to the entry object, which it fills on selection.
   */
  public void search() {
    if (selektor == null) {
      // The selector shares the same apunte object, so a selection is visible through apunte right
      // away.
      selektor = new SelectorApuntes(apunte);
    }
    if (selektor.search()) {
      display();
      fireAktion("CHANGEDOK", this);
    }
    // Focus returns to the number whether or not anything was chosen.
    requestFocus();
  }

  void display() {
    setValores(apunte.id, apunte.ejercicio, apunte.nRegistro);
  }

  public void requestFocus() {
    txNum.requestFocus();
  }

  public void setEnabled(boolean enabled) {
    kbEmpresa.setEnabled(enabled);
    txEjer.setEnabled(enabled);
    txNum.setEnabled(enabled);
    bFind.setEnabled(enabled);
  }
}
