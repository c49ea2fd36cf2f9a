/*
 * Swing panel for entering the key of an EfectoPago: prefix combo, year, number and sequence in
 * one GridBag row, with a description line below. Focus handlers store a field's text in tmpValue
 * on entry and compare it on exit. A changed value makes changeValues copy prefix+year, number and
 * sequence into efectoPago, and valueChanged redraws the fields and fires CHANGEDOK or CHANGEDERR.
 * The search buttons use a SelectorEfp that is created lazily over that same efectoPago.
 * modeEfecto toggles which controls show and whether prefix, year and number edits reload
 * immediately.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import mauto.bo.EfectoPago;
import mauto.bo.Omision;
import mauto.form.SelectorEfp;

public class EntryEfectoEfp extends AktionPanel {

  SelectorEfp selektorEfp;
  EfectoPago efectoPago;
  /**
   * The constructor leaves this true. When it is false, prefix, year and number edits each reload
   * efectoPago at once.
   */
  private boolean modeEfecto = false;   // false = prefactura, true = efecto.
  /**
   * Shared by the year, number and sequence focus handlers. It holds the text of whichever of
   * these fields gained focus most recently.
   */
  String tmpValue = new String();
  String tmpValuePrefix = new String();
  public JButton bFind = new JButton();
  public JButton bFindSeq = new JButton();
  KomboEfectoEfp kbPrefix = new KomboEfectoEfp();
  TxText txEjer = new TxText(false, 2); //El 2 indica que tiene tama;os especiales
  TxInt txNum = new TxInt();
  TxInt txSeq = new TxInt();
  public JLabel lbTxt = new JLabel();
  JLabel lbSeq = new JLabel();
  JLabel glue01 = new JLabel();

  /**
   * jbInit runs before setModeEfecto(true), so panels begin in efecto mode. A null EfectoPago is
   * replaced only after layout, and exceptions from jbInit are printed, not rethrown.
   */
  public EntryEfectoEfp(EfectoPago unEfectoPago)  {

    // En modeEfecto se pdr;a modificar el n; de secuencia y modifica el efecto, en caso contrario modifica la prefactura.
    efectoPago = unEfectoPago;
    try {

      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();}
    setModeEfecto(true);
    if (efectoPago == null) efectoPago = new EfectoPago();
  }

  public void setModeEfecto(boolean onoff) {

    // True shows the sequence controls and hides bFind; false hides the sequence controls and
    // shows bFind.
    lbSeq.setVisible(onoff);
    txSeq.setVisible(onoff);
    bFindSeq.setVisible(onoff);
    bFind.setVisible(!onoff);
    modeEfecto = onoff;
  }


  /**
   * Row 0 holds prefix, year, number, bFind, the "Nº" label, sequence, bFindSeq and a glue label
   * in column 7 that absorbs spare width. lbTxt spans all eight columns in row 1.
   */
  private void jbInit() throws Exception {

    txNum.setColumns(8);
    txEjer.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txEjer_focusGained(e);
      }
    });

    txNum.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txNum_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        txNum_focusLost(e);
      }
    });
    this.setLayout(new GridBagLayout());
    bFind.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
    bFind.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFind_actionPerformed(e);
      }
    });
    // The sequence field and its search button stay disabled until setEnabled(true) is called.
    bFindSeq.setEnabled(false);
    bFindSeq.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
    bFindSeq.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFindSeq_actionPerformed(e);
      }
    });
    lbTxt.setText(" ");
    lbSeq.setText("N\u00BA");
    txSeq.setEnabled(false);

    txSeq.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txSeq_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        txSeq_focusLost(e);
      }
    });

    txEjer.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txEjer_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        txEjer_focusLost(e);
      }
    });

    glue01.setText(" ");
    kbPrefix.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kbPrefix_actionPerformed(e);
      }
    });
    this.add(txEjer, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txNum, new GridBagConstraints(2, 0, 1, 1, 0.15, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Internal padding of -25 and -6 makes the icon button smaller than its preferred size.
    this.add(bFind, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));

    this.add(lbSeq, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.add(txSeq, new GridBagConstraints(5, 0, 1, 1, 0.15, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bFindSeq, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));

    this.add(lbTxt, new GridBagConstraints(0, 1, 8, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(glue01, new GridBagConstraints(7, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(kbPrefix, new GridBagConstraints(0, 0, 1, 1, 0.05, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    setDefaultYear();
  }

  public void setDefaultYear() {
    // A year mode of -1 blanks the year. A mode of 1 writes the current year, but only into an
    // empty field. Any other value leaves the year unchanged.
    switch (kbPrefix.getKeyYearMode()) {
      case -1:
        txEjer.set("");
        break;
      case 1:
        // Solo se pone el a;o actual si el ejercicio esta vacio
        if (txEjer.get().equalsIgnoreCase("")) txEjer.set(Omision.getYear(new Date()).toString());
        break;
      default:
        break;
    }
  }

  void kbPrefix_actionPerformed(ActionEvent e) {
    // With a non-zero number and efecto mode off, a prefix change reloads right away; otherwise
    // the default year is reapplied.
    if ((txNum.get() != 0) && (modeEfecto == false)) {
      changeValues();
    }
    else setDefaultYear();
  }

  void txEjer_focusGained(FocusEvent e) {

    tmpValue = txEjer.getText();
  }

  void txEjer_focusLost(FocusEvent e) {

    // Reloads only if the year text changed, the number is non-zero, and efecto mode is off.
    if (!tmpValue.equals(txEjer.getText())) {
      String tmp = txNum.getText().trim();
      if (tmp.length() > 2) tmp = tmp.substring(0,1);
      if ((txNum.get() != 0) && (modeEfecto == false)) changeValues();
    }
  }

  void txNum_focusGained(FocusEvent e) {

    tmpValue = txNum.getText();
  }

  void txNum_focusLost(FocusEvent e) {

    if ((!tmpValue.equals(txNum.getText())) && (txNum.get() != 0) && (modeEfecto == false)) changeValues();
  }

  void txSeq_focusGained(FocusEvent e) {

    tmpValue = txSeq.getText();
  }

  void txSeq_focusLost(FocusEvent e) {

    // A changed sequence reloads regardless of mode, as long as number and sequence are both
    // non-zero.
    if ((!tmpValue.equals(txSeq.getText())) && (txNum.get() != 0) && (txSeq.get() != 0)) changeValues();
  }


  /**
   * Concatenates the prefix key with the year text into kFac; for example, prefix B and year 24
   * give B24. Number and sequence are also copied, and then valueChanged reports the outcome.
   */
  public boolean changeValues() {

    efectoPago.kFac = "" + kbPrefix.getKey() + txEjer.get();
    efectoPago.nFac = txNum.get();
    efectoPago.nSeq = txSeq.get();
    return valueChanged();
  }

  /**
   * Only number, sequence and the text line are reset; prefix and year keep their values.
   */
  public void clear() {

    lbTxt.setText(" ");
    txNum.set(0);
    txSeq.set(0);
  }

  public boolean valueChanged() {

    // The line is blanked to a single space before the check, so a failed get() leaves it blank.
    lbTxt.setText(" ");
    boolean vaccion = false;
    if (efectoPago.get()) {
      displayEfp();
      vaccion = true;
    }
    // The event name follows the result of efectoPago.get(): CHANGEDOK after the fields are
    // redrawn, CHANGEDERR otherwise.
    if (vaccion) fireAktion("CHANGEDOK", this);
    else fireAktion("CHANGEDERR", this);
    return vaccion;
  }

  public void assignValues() {

    efectoPago.kFac = "" + kbPrefix.getKey() + txEjer.get();
    efectoPago.nFac = txNum.get();
    efectoPago.nSeq = txSeq.get();
  }

  /**
   * Performs the same assignment and check as changeValues but fires no event.
   */
  public boolean validateValues() {

    assignValues();
    lbTxt.setText(" ");
    boolean vaccion = false;
    if (efectoPago.get()) {
      displayEfp();
      vaccion = true;
    }
    return vaccion;
  }

  // BUSCAR EFECTO
  void bFind_actionPerformed(ActionEvent e) {
    searchSeqPago();
  }

  void bFindSeq_actionPerformed(ActionEvent e) {
    searchSeqPago();
  }

  /**
   * Both search buttons share one SelectorEfp, built on first use around the current efectoPago.
   * After a successful search the fields are redrawn from that same instance and CHANGEDOK is
   * fired.
   */
  public void searchSeqPago() {
    if ( selektorEfp == null ) {
      if  ( efectoPago == null ) efectoPago = new EfectoPago();
      selektorEfp = new SelectorEfp(efectoPago);
    }
    if ( selektorEfp.search() ) {
      if ( (efectoPago != null)){
        displayEfp();
        fireAktion("CHANGEDOK", this);
      }
    }
  }

  public void displayEfp() {

    // The prefix comes from Omision.getPrefix on kFac and fecha, and the year comes from fecha.
    kbPrefix.setKey (Omision.getPrefix( efectoPago.kFac , efectoPago.fecha));
    txEjer.set(Omision.getYear(efectoPago.fecha));
    txNum.set(efectoPago.nFac);
    txSeq.set(efectoPago.nSeq);
    lbTxt.setText(efectoPago.listText());
  }

  /**
   * Same as displayEfp except for the year. A non-blank getEjer is shown as given, while a blank
   * one falls back to the year of fecha; for example, passing "" shows Omision.getYear(fecha).
   */
  public void displayEfpEje( String getEjer ){

    kbPrefix.setKey (Omision.getPrefix( efectoPago.kFac , efectoPago.fecha));
    if (getEjer.equalsIgnoreCase("")) {
      txEjer.set(Omision.getYear(efectoPago.fecha));
    } else {
      txEjer.set( getEjer );
    }
    txNum.set(efectoPago.nFac);
    txSeq.set(efectoPago.nSeq);
    lbTxt.setText(efectoPago.listText());
  }

  public void requestFocus() {
    // Sends focus to the number field instead of the panel itself.
    txNum.requestFocus();
  }
// ----------------------------
//   Clase para evitar que salten los botones
class JButtonNF extends JButton {

      /**
       * Buttons of this type are left out of focus traversal.
       */
      public boolean isFocusTraversable() {
        return false;
      }
    }

    public void setEnabled(boolean enabled) {
      kbPrefix.setEnabled(enabled);
      txEjer.setEnabled(enabled);
      txNum.setEnabled(enabled);
      txSeq.setEnabled(enabled);
      bFindSeq.setEnabled(enabled);
      bFind.setEnabled(enabled);
      // When enabling, setModeEfecto is rerun with the current mode so visibility matches it. The
      // call also enables txSeq and bFindSeq, which start disabled.
      if (enabled) setModeEfecto(modeEfecto);
    }

  public boolean isVarios() {
    // Delegates the check to the prefix combo.
    return kbPrefix.isVarios();
  }
}
