/*
 * Provides an entry panel for a document header (OrCabeceraDoc) identified by a key text and a
 * number. Two radio buttons choose between "O.R." and "Pres", and the choice fills the key field
 * from the matching counter reference in Omision. A changed key or number, on focus loss, triggers
 * changeValues. That copies both fields into the object, loads it with a condition on ORC.KDOK and
 * ORC.NDOK, shows its registration (matricula) and fires CHANGEDOK or CHANGEDERR. search and
 * setFilterEntradas share one lazily built selector bound to the same object.
 */
package mauto.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mauto.bo.Omision;
import mauto.bo.OrCabeceraDoc;
import mauto.form.SelectorOr;
import mauto.server.S;

public class EntryOr extends AktionPanel {

  SelectorOr selektor;

  /**
   * Shared with the selector, so a selector pick and a typed lookup both end up in this one
   * object.
   */
  OrCabeceraDoc or;

  /**
   * Static and set when the class loads, so every counter reference for the rest of the session is
   * computed from that same instant.
   */
  static Date ahora = new Date();
  /**
   * Saved by whichever of the key and number fields last gained focus and compared when it loses
   * focus.
   */
  String tmpValue = new String();
  public JButton bFind = new JButton();
  public TxText txKey = new TxText(false, 20);
  public TxInt txNum = new TxInt();
  public JLabel lbTxt = new JLabel();
  JPanel pTipo = new JPanel();
  public JRadioButton oP = new JRadioButton();
  public JRadioButton oO = new JRadioButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ButtonGroup bgTipo = new ButtonGroup();

  public EntryOr() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With the no-argument constructor, or stays null until changeValues, validateValues, search or
   * setFilterEntradas creates it, so valueChanged called first will fail.
   */
  public EntryOr(OrCabeceraDoc unaOr) {
    or = unaOr;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    txNum.setColumns(8);
    txKey.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txKey_focusGained(e);
      }
    });
    txNum.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txNum_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        txNum_focusLost(e);
      }
    });
    this.setLayout(new GridBagLayout());
    bFind.setIcon(new ImageIcon(mauto.ui.MainFrame.class.getResource("uiFind.gif")));
    bFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFind_actionPerformed(e);
      }
    });
    lbTxt.setText("      ");
    txKey.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txKey_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        txKey_focusLost(e);
      }
    });
    oP.setText("Pres");
    oP.setFont(new Font("Dialog", 0, 12));
    oP.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        oP_actionPerformed(e);
      }
    });
    // O.R. starts selected, but the key field stays empty until setModeOr runs through clear or a
    // click on the option.
    oO.setSelected(true);
    oO.setText("O.R.");
    oO.setFont(new Font("Dialog", 0, 12));
    oO.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        oO_actionPerformed(e);
      }
    });
    pTipo.setLayout(gridBagLayout1);
    // Focus given to the panel itself is passed on to the number field.
    this.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        this_focusGained(e);
      }
    });
    this.add(txKey, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txNum, new GridBagConstraints(2, 0, 1, 1, 0.21, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bFind, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
    this.add(lbTxt, new GridBagConstraints(4, 0, 9, 1, 0.5, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
    this.add(pTipo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pTipo.add(oP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, -6));
    pTipo.add(oO, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, -6));

    // Grouping makes the two options mutually exclusive.
    bgTipo.add(oP);
    bgTipo.add(oO);

  }

  void txKey_focusGained(FocusEvent e) {
    tmpValue = txKey.getText();

  }

  void txKey_focusLost(FocusEvent e) {
    // A number of 0 never triggers a lookup.
    if (!tmpValue.equals(txKey.getText()) && txNum.get() != 0)
      changeValues();

  }

  void txNum_focusGained(FocusEvent e) {
    tmpValue = txNum.getText();
  }

  void txNum_focusLost(FocusEvent e) {
    // Changing the number to 0 does not reset the loaded document.
    if (!tmpValue.equals(txNum.getText()) && txNum.get() != 0)
      changeValues();
  }

  /**
   * Creates the object on demand, then copies key and number before the lookup.
   */
  public boolean changeValues() {
    if (or == null) or = new OrCabeceraDoc();

    or.kDok = txKey.get();
    or.nDok = txNum.get();

    return valueChanged();
  }

  public boolean valueChanged() {
      lbTxt.setText("      ");
      // The condition is assembled from fixed column text plus S.print of the key and the number,
      // so the lookup matches both fields at once.
      if (or.get(new StringBuilder(" ORC.KDOK=").append(S.print(or.kDok)).append(" and ORC.NDOK=").append(
              S.print(or.nDok)).
                 toString())) {
      display();
      fireAktion("CHANGEDOK", this);
      return true;
    }
    // On failure only the id is reset, so callers can tell no document is loaded while kDok and
    // nDok keep the typed values.
    or.id = 0;
    fireAktion("CHANGEDERR", this);
    return false;
  }

  /**
   * Same lookup as changeValues, but no event is fired and the id is left as it was on failure.
   */
  public boolean validateValues() {
    if (or == null) or = new OrCabeceraDoc();
    or.kDok = txKey.get();
    or.nDok = txNum.get();
    lbTxt.setText("      ");
      if (or.get(new StringBuilder(" ORC.KDOK=").append(S.print(or.kDok)).append(" and ORC.NDOK=").append(
              S.print(or.nDok)).
                 toString())) {
      display();
      return true;
    }
    return false;
  }

  /**
   * Only the number counts as input; a key without a number does not.
   */
  public boolean hasInput() {
    if (txNum.get() != 0) {
      return true;
    }
    return false;
  }

  void bFind_actionPerformed(ActionEvent e) {
    search();

  }

  /**
   * Forces the O.R. option and hides both choices; the key field is not refreshed here.
   */
  public void desactivaPresupuesto() {
    oO.setSelected(true);
    oP.setEnabled(false);
    oP.setVisible(false);
    oO.setVisible(false);
  }

  /**
   * The selector is built once around the shared object, possibly already by setFilterEntradas, so
   * its filter carries over.
   */
  public void search() {
    if (selektor == null) {
      if (or == null) or = new OrCabeceraDoc();
      selektor = new SelectorOr(or);
    }
    if (selektor.search())
      if (or != null) {
        display();
        fireAktion("CHANGEDOK", this);
      }
  }

  /**
   * Shows the registration, but blanks the label when the document has no list text or the number
   * is 0.
   */
  public void display() {
    txKey.set(or.kDok);
    txNum.set(or.nDok);
    lbTxt.setText(or.matricula);
    if (or.listText().length() == 0 || txNum.get() == 0) lbTxt.setText("      ");
  }

  /**
   * Always refills the key with the O.R. counter, whichever option is currently selected.
   */
  public void clear() {
    txKey.set("");
    txNum.set(0);
    lbTxt.setText("      ");
    setModeOr();

  }

  public void requestFocus() {
    txNum.requestFocus();
  }

  class JButtonNF extends JButton {
    public boolean isFocusTraversable() {
      return false;
    }
  }

  /**
   * The radio buttons are not affected, and isEnabled reports the key field's state.
   */
  public void setEnabled(boolean enabled) {
    txKey.setEnabled(enabled);
    txNum.setEnabled(enabled);
    bFind.setEnabled(enabled);
  }

  public boolean isEnabled() {
    return txKey.isEnabled();
  }

  void oP_actionPerformed(ActionEvent e) {
    setModePre();
  }

  void setModeOr() {
    String ref = Omision.contadorOr(ahora);
    txKey.set(ref);
  }

  void oO_actionPerformed(ActionEvent e) {
    setModeOr();
  }

  /**
   * Unlike setModeOr, moves focus to the number so the user can type it right after choosing a
   * budget.
   */
  void setModePre() {
    String ref = Omision.contadorPre(ahora);
    txKey.set(ref);
    txNum.requestFocus();
  }

  void this_focusGained(FocusEvent e) {
      txNum.requestFocus();
  }

    /**
     * Builds the selector the same way search does, so the filter is kept for later searches.
     */
    public void setFilterEntradas(int tipo) {
      if (selektor == null) {
          if (or == null) or = new OrCabeceraDoc();
          selektor = new SelectorOr(or);

      }
      selektor.setFilterEntradas(tipo);
  }


}
