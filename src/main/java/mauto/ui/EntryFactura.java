/*
 * Provides an entry panel for picking an invoice (factura) or one of its effects (efecto) by
 * series, year, number and, in efecto mode, a sequence number. Each text field saves its text in
 * tmpValue when it gains focus and compares it when it loses focus. On a real change, changeValues
 * copies the fields into both business objects and valueChanged loads the one the current mode
 * selects. It then redisplays it and fires CHANGEDOK or CHANGEDERR. The find buttons open
 * selectors bound to the same factura or efecto objects, so a pick updates them directly.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import mauto.bo.Efecto;
import mauto.bo.Factura;
import mauto.bo.Omision;
import mauto.form.SelectorEfe;
import mauto.form.SelectorFac;

public class EntryFactura extends AktionPanel {
  SelectorFac selektor;
  SelectorEfe selektorEfe;
  Factura factura;
  Efecto efecto;
  /**
   * Chooses which object valueChanged, validateValues and the visible find button work on; changed
   * only through setModeEfecto.
   */
  private boolean modeEfecto = false;
  /**
   * Shared by the year, number and sequence focus handlers; this works because only one field
   * holds focus at a time, so each focus-lost compares against its own field's saved text.
   */
  String tmpValue = new String();
  String tmpValuePrefix = new String();
  public JButton bFind = new JButton();
  public JButton bFindSeq = new JButton();
  KomboSerieFac kbPrefix = new KomboSerieFac();
  TxText txEjer = new TxText(false, 2);
  TxInt txNum = new TxInt();
  TxInt txSeq = new TxInt();
  public JLabel lbTxt = new JLabel();
  JLabel lbSeq = new JLabel();
  JLabel glue01 = new JLabel();

  /**
   * With no arguments the panel starts in Efecto mode and factura and efecto stay null until
   * search, searchSeq or changeValues creates them, so assignValues must not run before that.
   */
  public EntryFactura() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Applied after jbInit because it toggles the visibility of components jbInit configures.
    setModeEfecto(true);
  }

  public EntryFactura(Factura unaFac) {
    factura = unaFac;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    setModeEfecto(false);
    // The null checks run after jbInit, so both objects exist before any handler can call
    // assignValues or valueChanged.
    if (factura == null) factura = new Factura();
    if (efecto == null) efecto = new Efecto();

  }

  public EntryFactura(Factura unaFac, Efecto unEfecto) {
    factura = unaFac;
    efecto = unEfecto;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    setModeEfecto(true);
    if (factura == null) factura = new Factura();
    if (efecto == null) efecto = new Efecto();
  }

  /**
   * Sequence label, field and its find button are shown only in efecto mode, while the invoice
   * find button is shown only in factura mode.
   */
  public void setModeEfecto(boolean onoff) {
    lbSeq.setVisible(onoff);
    txSeq.setVisible(onoff);
    bFindSeq.setVisible(onoff);
    bFind.setVisible(!onoff);
    modeEfecto = onoff;
  }

  private void jbInit() throws Exception {
    txNum.setColumns(8);
    txEjer.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txEjer_focusGained(e);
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
    // The icon is resolved relative to MainFrame's package on the classpath.
    bFind.setIcon(new ImageIcon(mauto.ui.MainFrame.class.getResource("uiFind.gif")));
    bFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFind_actionPerformed(e);
      }
    });
    // The sequence button and field start disabled and become usable only through
    // setEnabled(true).
    bFindSeq.setEnabled(false);
    bFindSeq.setIcon(new ImageIcon(mauto.ui.MainFrame.class.getResource("uiFind.gif")));
    bFindSeq.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFindSeq_actionPerformed(e);
      }
    });
    lbTxt.setText(" ");
    lbSeq.setText("Nº");
    txSeq.setEnabled(false);
    txSeq.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txSeq_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        txSeq_focusLost(e);
      }
    });
    txEjer.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txEjer_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        txEjer_focusLost(e);
      }
    });
    glue01.setText(" ");
    kbPrefix.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kbPrefix_actionPerformed(e);
      }
    });
    // Row 0 holds series combo, year, number, find, "Nº", sequence, sequence find and a glue label
    // in columns 0 to 7; lbTxt fills row 1 across all eight.
    this.add(txEjer, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txNum, new GridBagConstraints(2, 0, 1, 1, 0.15, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Negative internal padding shrinks the button below its preferred size so it sits tight
    // around the icon.
    this.add(bFind, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
    this.add(lbSeq, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.add(txSeq, new GridBagConstraints(5, 0, 1, 1, 0.15, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bFindSeq, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
    this.add(lbTxt, new GridBagConstraints(0, 1, 8, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(glue01, new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(kbPrefix, new GridBagConstraints(0, 0, 1, 1, 0.05, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Runs last so the combo's initial series decides whether the year field is cleared or
    // prefilled.
    setDefaultYear();
  }

  /**
   * Any year mode other than -1 or 1 leaves the year field untouched, and mode 1 never overwrites
   * a year already typed.
   */
  public void setDefaultYear(){
    // -1: la serie no lleva ejercicio; 1: se propone el ejercicio actual
    switch (kbPrefix.getKeyYearMode()){
      case -1:
        txEjer.set("");
        break;
      case 1:
        if (txEjer.get().equalsIgnoreCase(""))
          txEjer.set(Omision.getYear(new Date()).toString());
        break;
    }

  }


  /**
   * In factura mode with a non-zero number, a new series reloads the invoice at once; otherwise
   * the year default is only re-applied.
   */
  void kbPrefix_actionPerformed(ActionEvent e) {
    if (txNum.get()!=0L && !modeEfecto)
      changeValues();
    else{
      setDefaultYear();
    }

  }

  void txEjer_focusGained(FocusEvent e) {
    tmpValue = txEjer.getText();

  }

  /**
   * The saved value is compared with the current year text, so only a change of year triggers a
   * reload. The trimmed local string is not used afterwards.
   */
  void txEjer_focusLost(FocusEvent e) {
    if (!tmpValue.equals(txEjer.getText())) {
      String tmp = txNum.getText().trim();


      if (tmp.length() > 2) {
        tmp = tmp.substring(0, 1);
      }
      // Efecto mode never reloads here; it waits for the sequence field.
      if (txNum.get() != 0L && !modeEfecto) changeValues();

    }
  }

  void txNum_focusGained(FocusEvent e) {
    tmpValue = txNum.getText();

  }

  void txNum_focusLost(FocusEvent e) {

    // Reloads only when the number text changed, is non-zero, and the panel is in factura mode.
    if (!tmpValue.equals(txNum.getText()) && txNum.get() != 0L && !modeEfecto)
      changeValues();

  }

  void txSeq_focusGained(FocusEvent e) {
    tmpValue = txSeq.getText();

  }

  void txSeq_focusLost(FocusEvent e) {

    // No mode check here, but the sequence field is only visible in efecto mode; both number and
    // sequence must be non-zero.
    if (!tmpValue.equals(txSeq.getText()) && txNum.get() != 0L && txSeq.get() != 0L)
      changeValues();

  }

  /**
   * The key is series plus year text concatenated, e.g. series "A" and year "24" give kFac "A24";
   * both objects get the same key before valueChanged picks one to load.
   */
  public boolean changeValues() {
    if (factura == null) factura = new Factura();
    if (efecto == null) efecto = new Efecto();
    factura.kFac = kbPrefix.getKey() + txEjer.get();
    factura.nFac = txNum.get();

    efecto.kFac = kbPrefix.getKey() + txEjer.get();
    efecto.nFac = txNum.get();
    efecto.nSeq = txSeq.get();
    return valueChanged();
  }

  public void clear(){
    lbTxt.setText(" ");
    txNum.set(0);
    txSeq.set(0);
  }

  /**
   * lbTxt is blanked first so a failed lookup leaves no stale description; on success the display
   * methods rewrite every field from the loaded object.
   */
  public boolean valueChanged() {
    if(!modeEfecto) {
      lbTxt.setText(" ");
      if (factura.get()) {
        displayFac();
        fireAktion("CHANGEDOK", this);
        return true;
      }
      fireAktion("CHANGEDERR", this);
      return false;
    }

    lbTxt.setText(" ");
    if (efecto.get()) {
      displayEfe();
      fireAktion("CHANGEDOK", this);
      return true;
    }
    fireAktion("CHANGEDERR", this);
    return false;
  }

  /**
   * Does the same copying as changeValues but without creating missing objects, so factura and
   * efecto must already exist.
   */
  public void assignValues() {
    factura.kFac = kbPrefix.getKey() + txEjer.get();
    factura.nFac = txNum.get();
    efecto.kFac = kbPrefix.getKey() + txEjer.get();
    efecto.nFac = txNum.get();
    efecto.nSeq = txSeq.get();
  }

  /**
   * Same lookup as valueChanged but fires no event, for callers that check the entry themselves.
   */
  public boolean validateValues() {
    assignValues();
    if(!modeEfecto) {
      lbTxt.setText(" ");
      if (factura.get()) {
        displayFac();
        return true;
      }
      return false;
    }

    lbTxt.setText(" ");
    if (efecto.get()) {
      displayEfe();
      return true;
    }
    return false;
  }


  void bFind_actionPerformed(ActionEvent e) {
    search();
  }

  void bFindSeq_actionPerformed(ActionEvent e) {
    searchSeq();
  }

  /**
   * The selector is created once and keeps the factura object it was first given; displayFac then
   * reads that shared object.
   */
  public void search() {
    if (selektor == null) {
      if (factura == null) factura = new Factura();
      selektor = new SelectorFac(factura);

    }
    if (selektor.search())
      if (factura != null) {
        displayFac();
        fireAktion("CHANGEDOK", this);
      }

  }

  /**
   * Same pattern as search, using a selector bound to efecto.
   */
  public void searchSeq() {
    if (selektorEfe == null) {
      if (efecto == null) efecto = new Efecto();
      selektorEfe = new SelectorEfe(efecto);

    }
    if (selektorEfe.search())
      if (efecto != null) {
        displayEfe();
        fireAktion("CHANGEDOK", this);
      }
  }

  /**
   * Series is recovered through Omision.getPrefix from the stored key and date, the year from the
   * invoice date, and the sequence is reset to 0 because an invoice has none.
   */
  public void displayFac() {

    kbPrefix.setKey(Omision.getPrefix(factura.kFac, factura.fecha));
    txEjer.set(Omision.getYear(factura.fecha));
    txNum.set(factura.nFac);
    txSeq.set(0);
    lbTxt.setText(factura.listText());

  }

  /**
   * Like displayFac, but the sequence field shows the effect's own sequence number.
   */
  public void displayEfe() {

    kbPrefix.setKey(Omision.getPrefix(efecto.kFac, efecto.fecha));
    txEjer.set(Omision.getYear(efecto.fecha));
    txNum.set(efecto.nFac);
    txSeq.set(efecto.nSeq);
    lbTxt.setText(efecto.listText());

  }

  /**
   * Focus goes to the number field, the first one that triggers a lookup.
   */
  public void requestFocus() {

    txNum.requestFocus();
  }

  /**
   * A button that reports itself as not focus-traversable, so tabbing skips it.
   */
  class JButtonNF extends JButton {
    public boolean isFocusTraversable() {
      return false;
    }
  }

  /**
   * Enabling turns on both find buttons, so setModeEfecto is re-applied to hide the one the mode
   * does not use; disabling leaves visibility as it is.
   */
  public void setEnabled(boolean enabled) {
    kbPrefix.setEnabled(enabled);
    txEjer.setEnabled(enabled);
    txNum.setEnabled(enabled);
    txSeq.setEnabled(enabled);
    bFindSeq.setEnabled(enabled);
    bFind.setEnabled(enabled);
    if (enabled)
      setModeEfecto(modeEfecto);
  }

  public boolean isVarios() {
    return kbPrefix.isVarios();
  }

}
