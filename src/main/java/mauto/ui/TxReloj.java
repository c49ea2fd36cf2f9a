/*
 * Offers a time field of hours, minutes and seconds with a button that opens a TxHoraDialog to
 * pick the time on a clock. Typed values are checked when each field loses focus: out-of-range or
 * non-numeric entries are cleared and single digits get a leading zero. After the dialog is closed
 * with Ok, the returned "hh:mm:ss" string is split back into the three fields. Listeners get a
 * CHANGEDOK action after each non-empty field edit and each accepted dialog.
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

public class TxReloj extends AktionPanel {

  /**
   * One dialog is created per panel and reused for each button press.
   */
  TxHoraDialog pReloj;

  TxText txHora;
  TxText txMin;
  TxText txSeg;

  private JButton bFind = new JButton();
  private JLabel lPuntos = new JLabel();
  private JLabel lPuntos2 = new JLabel();

  //donde está el foco: 0=hora, 1=min, 2=seg
  int focoHora = 0;

  public TxReloj() {
    pReloj = new TxHoraDialog();
    txHora = new TxText(false, 2);
    txMin = new TxText(false, 2);
    txSeg = new TxText(false, 2);

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pads a single digit but returns an empty field as empty: "5" gives "05", "" gives "".
   */
  public String getHora() {
    String sHora = this.txHora.get();
    if (sHora.length() == 1) {
      sHora = "0" + sHora;
    }
    return sHora;
  }

  public String getMinuto() {
    String sMin = this.txMin.get();
    if (sMin.length() == 1) {
      sMin = "0" + sMin;
    }
    return sMin;
  }

  public String getSegundo() {
    // Unlike hours and minutes, an empty seconds field reads as "00".
    String sSeg = this.txSeg.get();
    if (sSeg.length() == 1) {
      sSeg = "0" + sSeg;
    }
    if (sSeg.length() == 0) {
      sSeg = "00";
    }
    return sSeg;
  }

  public void clear() {
    // Empties all three fields, unlike TxHora, which resets to the current time.
    txHora.set("");
    txMin.set("");
    txSeg.set("");
  }

  public void setHora(int hora) {
    // Writes the number and pads a single digit, so 7 is shown as "07".
    txHora.setText(L.print(hora));
    if (txHora.get().length() == 1) {
      this.txHora.set("0" + this.txHora.get());
    }
  }

  public void setMinuto(int min) {
    txMin.setText(L.print(min));
    if (this.txMin.get().length() == 1) {
      this.txMin.set("0" + this.txMin.get());
    }
  }

  public void setSegundo(int seg) {
    txSeg.setText(L.print(seg));
    if (this.txSeg.get().length() == 1) {
      this.txSeg.set("0" + this.txSeg.get());
    }
  }

  public String getText() {
    return txHora.getText();
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    bFind.setMaximumSize(new Dimension(26, 21));
    bFind.setMinimumSize(new Dimension(26, 21));
    bFind.setPreferredSize(new Dimension(26, 21));
    bFind.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
    bFind.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bFind_actionPerformed(e);
      }
    });

    txHora.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txHora_focusLost(e);
      }
    });
    txMin.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txMin_focusLost(e);
      }
    });
    txSeg.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txSeg_focusLost(e);
      }
    });

    lPuntos.setText(":");
    lPuntos2.setText(":");
    this.add(txHora,  new GridBagConstraints(0, 0, 1, 2, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    // Only the find button sits in column 5, in row 1, below an empty row 0.
    this.add(bFind, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txMin, new GridBagConstraints(2, 0, 1, 2, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    this.add(txSeg, new GridBagConstraints(4, 0, 1, 2, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0));
    this.add(lPuntos, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lPuntos2, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

  }

  public void requestFocus() {
    this.txHora.requestFocus();
  }

  class JButtonNF extends JButton {
    public boolean isFocusTraversable() {
      return false;
    }
  }

  public void setEnabled(boolean enabled) {
    this.txHora.setEnabled(enabled);
    this.txMin.setEnabled(enabled);
    this.txSeg.setEnabled(enabled);
    this.bFind.setEnabled(enabled);
  }


  /**
   * Returns before firing when the field is empty, so clearing a field sends no CHANGEDOK. A
   * non-numeric entry is cleared and leaves sHoraF at 0, which passes the range check; "25" is
   * cleared and "9" becomes "09".
   */
  void txHora_focusLost(FocusEvent e) {
    int sHoraF = 0;
    focoHora = 0;
    if (this.txHora.get().length() == 0) {
      return;
    }
    try {
      sHoraF = Integer.parseInt(this.txHora.get());
    }
    catch (NumberFormatException ex) {
      this.txHora.set("");
    }
    if (sHoraF > 23 || sHoraF < 0) {
      this.txHora.set("");
    }
    if (this.txHora.get().length() == 1) {
      this.txHora.set("0" + this.txHora.get());
    }
    fireAktion("CHANGEDOK", this);
  }

  /**
   * Minutes version of the same check, bounded by 59; a blank-only hour field is emptied because
   * get() trims.
   */
  void txMin_focusLost(FocusEvent e) {
    int sMinF = 0;
    focoHora = 1;
    if ((this.txMin.get().length() == 0)) {
      return;
    }
    try {
      sMinF = Integer.parseInt(this.txMin.get());
    }
    catch (NumberFormatException ex) {
      this.txMin.set("");
    }

    if (sMinF > 59 || sMinF < 0) {
      this.txMin.set("");
    }
    if (this.txMin.get().length() == 1) {
      this.txMin.set("0" + this.txMin.get());
    }
    if (this.txHora.get().length() == 0) {
      this.txHora.set("");
    }
    fireAktion("CHANGEDOK", this);
  }

  /**
   * Seconds version, bounded by 59, with focoHora set to 2.
   */
  void txSeg_focusLost(FocusEvent e) {
    int sSegF = 0;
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
    fireAktion("CHANGEDOK", this);
  }

  /**
   * Passes the raw field values, so a blank hour or minute makes the dialog start at the current
   * time. recogeHora blocks until the modal dialog closes, and the fields change only if Ok was
   * pressed. The result is cut at fixed positions: "08:30:15" gives "08", "30" and "15".
   */
  void bFind_actionPerformed(ActionEvent e) {
    String sHora = "";
    pReloj.setSize(200, 250);
    pReloj.zenter();
    sHora = pReloj.recogeHora(txHora.get(), txMin.get(), txSeg.get());
    if (pReloj.editOk) {
      try {
        this.txHora.set(sHora.substring(0, 2));
        this.txMin.set(sHora.substring(3, 5));
        this.txSeg.set(sHora.substring(6, 8));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      fireAktion("CHANGEDOK", this);
    }

  }

}
