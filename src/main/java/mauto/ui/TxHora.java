/*
 * Builds a time-entry panel of three two-character fields for hours, minutes and seconds,
 * separated by colon labels, with up and down buttons that step whichever field last lost focus.
 * Each field's focus-lost handler records its index in focoHora. It also range-checks the value,
 * clears it when it is out of range or not numeric, and pads a single digit with a leading zero.
 * The buttons read all three fields, treat blanks as zero, wrap the selected value (hours modulo
 * 24, minutes and seconds modulo 60) and write only that field back. Changes are announced to
 * listeners with a CHANGEDOK action, and the panel starts at the current time and clears back to
 * it.
 */
package mauto.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import mauto.lang.L;

public class TxHora extends AktionPanel {
  public JButton bUp = new JButton();

  TxText txHora;
  TxText txMin;
  TxText txSeg;

  private JButton bDown = new JButton();
  private JLabel lPuntos = new JLabel();
  private JLabel lPuntos2 = new JLabel();

  //donde está el foco: 0=hora, 1=min, 2=seg
  int focoHora = 0;

  public TxHora() {
    // Each field takes at most two characters, so longer typing is cut off with a beep by TxText's
    // document.
    txHora = new TxText(false, 2);
    txMin = new TxText(false, 2);
    txSeg = new TxText(false, 2);

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getHora() {
    // Pads the trimmed text to two characters: empty gives "00", "7" gives "07", and two
    // characters come back unchanged.
    if (txHora.get().length() == 0) {
      return "00" + txHora.get();
    } else if (txHora.get().length() == 1) {
      return "0" + txHora.get();
    } else {
      return txHora.get();
    }
  }

  public String getMinuto() {
    // Same padding rule as getHora, applied to the minutes field.
    if (txMin.get().length() == 0) {
      return "00" + txMin.get();
    } else if (txMin.get().length() == 1) {
      return "0" + txMin.get();
    } else {
      return txMin.get();
    }
  }

  public String getSegundo() {
    // Same padding rule, applied to the seconds field.
    if (txSeg.get().length() == 0) {
      return "00" + txSeg.get();
    } else if (txSeg.get().length() == 1) {
      return "0" + txSeg.get();
    } else {
      return txSeg.get();
    }
  }

  /**
   * Resets the fields to the current time rather than emptying them.
   */
  public void clear() {
    getHoraActual();
  }

  public void setHora(String hora) {
    // Writes the text as given, with no padding or range check; validation only runs when the
    // field loses focus.
    txHora.setText(hora);
  }

  public void setMinuto(String min) {
    txMin.setText(min);
  }

  public void setSegundo(String seg) {
    txSeg.setText(seg);
  }

  public String getText() {
    // Returns only the raw hour field text, not the whole time.
    return txHora.getText();
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    bUp.setMaximumSize(new Dimension(25, 12));
    bUp.setMinimumSize(new Dimension(25, 12));
    bUp.setPreferredSize(new Dimension(25, 12));
    bUp.setIcon(new ImageIcon(MainFrame.class.getResource("arriba.jpg")));
    bUp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUp_actionPerformed(e);
      }
    });
    bDown.setMaximumSize(new Dimension(25, 12));
    bDown.setMinimumSize(new Dimension(25, 12));
    bDown.setPreferredSize(new Dimension(25, 12));
    bDown.setIcon(new ImageIcon(MainFrame.class.getResource("abajo.jpg")));
    bDown.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDown_actionPerformed(e);
      }
    });
    // The focus-lost handlers both validate their field and mark it as the target of the up and
    // down buttons.
    txHora.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txHora_focusLost();
      }
    });
    txMin.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txMin_focusLost();
      }
    });
    txSeg.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txSeg_focusLost();
      }
    });
    lPuntos.setText(":");
    lPuntos2.setText(":");
    // Six grid columns in one row: hour, colon, minutes, colon, seconds, then the buttons stacked
    // in rows 0 and 1 of column 5, which is why fields and labels span two rows.
    this.add(txHora,  new GridBagConstraints(0, 0, 1, 2, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    this.add(bUp, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bDown, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txMin, new GridBagConstraints(2, 0, 1, 2, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    this.add(txSeg, new GridBagConstraints(4, 0, 1, 2, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    this.add(lPuntos, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lPuntos2, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // Fills the fields with the current time once the components exist.
    getHoraActual();

  }

  /**
   * Splits the string from L.printTime3 by position: characters 0-1 go to hours, 2-3 to minutes
   * and 4-5 to seconds, so that string must hold at least six characters.
   */
  void getHoraActual() {
    String horaAct = L.printTime3();
    this.txHora.set(horaAct.substring(0, 2));
    this.txMin.set(horaAct.substring(2, 4));
    this.txSeg.set(horaAct.substring(4, 6));
  }

  /**
   * Increments only the field named by focoHora, but all three are parsed, so a non-numeric value
   * in any field stops the step. Example: hours "23" with focus on hours gives 24 % 24 = 0,
   * written as "0" and then padded to "00"; minutes "59" gives 60 % 60 = 0.
   */
  void bUp_actionPerformed(ActionEvent e) {
    String sHora = this.txHora.get();
    String sMin = this.txMin.get();
    String sSeg = this.txSeg.get();
    // Blank fields count as zero, so an empty field steps to 1.
    if (sHora.length() == 0) {
      sHora = "0";
    }
    if (sMin.length() == 0) {
      sMin = "0";
    }
    if (sSeg.length() == 0) {
      sSeg = "0";
    }
    try {
      int vHora = Integer.parseInt(sHora);
      int vMin = Integer.parseInt(sMin);
      int vSeg = Integer.parseInt(sSeg);
      vHora += 1; vMin += 1; vSeg+=1;

      if (this.focoHora == 0) {
      this.txHora.set(L.print(vHora % 24));
      }
      else if (this.focoHora == 1){
        this.txMin.set(L.print(vMin % 60));
      }
      else if (this.focoHora == 2){
        this.txSeg.set(L.print(vSeg % 60));
      }
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
    }

    // Pads every single-digit field, not only the one just changed.
    if (this.txHora.get().length() == 1) {
      this.txHora.set("0" + this.txHora.get());
    }
    if (this.txMin.get().length() == 1) {
      this.txMin.set("0" + this.txMin.get());
    }
    if (this.txSeg.get().length() == 1) {
      this.txSeg.set("0" + this.txSeg.get());
    }

    // Fires even when parsing failed and no field changed.
    fireAktion("CHANGEDOK", this);
  }

  /**
   * Decrements the field named by focoHora and wraps below zero to the top of its range: hours
   * "00" become 23, minutes or seconds "00" become 59. Any focoHora other than 0 or 1 steps the
   * seconds field.
   */
  void bDown_actionPerformed(ActionEvent e) {
    String sHora = this.txHora.get();
    String sMin = this.txMin.get();
    String sSeg = this.txSeg.get();

    if (sHora.length() == 0) {
      sHora = "0";
    }
    if (sMin.length() == 0) {
      sMin = "0";
    }
    if (sSeg.length() == 0) {
      sSeg = "0";
    }

    try {
      int vHora = Integer.parseInt(sHora);
      int vMin = Integer.parseInt(sMin);
      int vSeg = Integer.parseInt(sSeg);
      vHora -= 1; vMin -= 1; vSeg -=1;
      if (vHora < 0) {
        vHora = 23;
      }
      if (vMin < 0) {
        vMin = 59;
      }
      if (vSeg < 0) {
        vSeg = 59;
      }

      if (this.focoHora ==0){
        this.txHora.set(L.print(vHora % 24));
      }
      else if (this.focoHora ==1){
        this.txMin.set(L.print(vMin % 60));
      }
      else {
        this.txSeg.set(L.print(vSeg % 60));
      }

      // Unlike the up button, this event fires only when all three fields parsed.
      fireAktion("CHANGEDOK", this);
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
    }

    if (this.txHora.get().length() == 1) {
      this.txHora.set("0" + this.txHora.get());
    }
    if (this.txMin.get().length() == 1) {
      this.txMin.set("0" + this.txMin.get());
    }
    if (this.txSeg.get().length() == 1) {
      this.txSeg.set("0" + this.txSeg.get());
    }
  }

  public void requestFocus() {
    // Focus goes to the hour field first.
    this.txHora.requestFocus();
  }

  /**
   * Button that answers false to isFocusTraversable, so keyboard focus traversal passes over it.
   */
  class JButtonNF extends JButton {
    public boolean isFocusTraversable() {
      return false;
    }
  }

  public void setEnabled(boolean enabled) {
    // Enables or disables all three fields and both buttons together.
    this.txHora.setEnabled(enabled);
    this.txMin.setEnabled(enabled);
    this.txSeg.setEnabled(enabled);
    this.bUp.setEnabled(enabled);
    this.bDown.setEnabled(enabled);
  }


  /**
   * Fires CHANGEDOK before validating, so listeners see the value as typed; an empty field is left
   * empty. A non-numeric entry is cleared and sHoraF stays 0, so the range check passes and no
   * padding applies; "24" is cleared and "7" becomes "07".
   */
  void txHora_focusLost() {
    int sHoraF = 0;
    fireAktion("CHANGEDOK", this);
    focoHora =0;
    if (this.txHora.get().length()==0){
      return;
    }
    try{
     sHoraF = Integer.parseInt(this.txHora.get());
    }
    catch (NumberFormatException ex) {
      this.txHora.set("");
    }
    if (sHoraF > 23 || sHoraF < 0){
      this.txHora.set("");
    }
    if (this.txHora.get().length() == 1) {
      this.txHora.set("0" + this.txHora.get());
    }
  }

  /**
   * Same sequence as the hour handler, with 59 as the upper bound and focoHora set to 1.
   */
  void txMin_focusLost() {
    int sMinF=0;
    fireAktion("CHANGEDOK", this);
    focoHora = 1;
    if ((this.txMin.get().length()==0)){
      return;
    }
    try{
     sMinF = Integer.parseInt(this.txMin.get());
    }
    catch (NumberFormatException ex) {
      this.txMin.set("");
    }

    if (sMinF > 59 || sMinF < 0){
      this.txMin.set("");
    }
    if (this.txMin.get().length() == 1) {
      this.txMin.set("0" + this.txMin.get());
    }
    // Because get() trims, an hour field holding only blanks is emptied here.
    if (this.txHora.get().length() == 0) {
      this.txHora.set("");
    }
  }

  /**
   * Seconds counterpart with focoHora set to 2; it too empties a blank-only hour field.
   */
  void txSeg_focusLost() {
    int sSegF = 0;
    fireAktion("CHANGEDOK", this);
    focoHora = 2;
    if (this.txSeg.get().length() == 0) {
      return;
    }
    try {
      sSegF = Integer.parseInt(this.txSeg.get());
    }
    catch (NumberFormatException ex) {
      this.txSeg.set("");
    }
    if (sSegF > 59 || sSegF < 0) {
      this.txSeg.set("");
    }
    if (this.txSeg.get().length() == 1) {
      this.txSeg.set("0" + this.txSeg.get());
    }
    if (this.txHora.get().length() == 0) {
      this.txHora.set("");
    }
  }

}
