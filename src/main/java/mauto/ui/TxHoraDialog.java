/*
 * Shows a modal dialog with a TxHora entry panel, an Ok button and a Clock face, and returns the
 * chosen time as an "hh:mm:ss" string. recogeHora loads the panel and shows the dialog, and
 * because the dialog is modal it returns only after the dialog is hidden. editOk then tells the
 * caller whether Ok closed it. Changes in the panel are pushed to the clock through
 * txHora_actionPerformed.
 */
package mauto.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.lang.L;

public class TxHoraDialog extends BasicDialog {
  private JPanel jPanel2 = new JPanel();
  private Clock reloj = new Clock();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel jPanel3 = new JPanel();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private TxHora txHora = new TxHora();
  private JButton bOk = new JButton();
  private JLabel jLabel1 = new JLabel();

  /**
   * Marks that recogeHora has run before; the first call skips the clock update.
   */
  private boolean activo = false;
  public boolean editOk = false;

  public TxHoraDialog() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.jPanel2.setLayout(gridBagLayout1);
    this.jPanel3.setLayout(gridBagLayout2);
    this.bOk.setText(L.t("Ok"));
    this.bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    this.jLabel1.setText(L.t("Hora"));
    // Redraws the clock from the panel's values whenever the panel reports an action, such as a
    // step or a focus change.
    this.txHora.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txHora_actionPerformed();
      }
    });
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    this.getContentPane().add(jPanel2, BorderLayout.CENTER);
    this.getContentPane().add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(txHora,  new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    jPanel3.add(bOk, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    jPanel2.add(reloj, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 1, 1, 1), 0, 0));
    // Modal, so show() in recogeHora blocks until Ok or closing ends the dialog.
    this.setModal(true);
  }


  /**
   * When the hour or minute argument is blank, the current time from Calendar is loaded and the
   * seconds argument is ignored; otherwise all three strings go in unchanged. The returned string
   * is read after the dialog closes, so it holds whatever the user left in the panel, whether or
   * not Ok was pressed.
   */
  public String recogeHora(String hora,String min,String seg) {
    if ((hora.trim().length() == 0) || (min.trim().length() == 0)) {
      Calendar cal = Calendar.getInstance();
      txHora.setHora(L.print(cal.get(Calendar.HOUR_OF_DAY)));
      txHora.setMinuto(L.print(cal.get(Calendar.MINUTE)));
      txHora.setSegundo(L.print(cal.get(Calendar.SECOND)));
    }
    else {
      txHora.setHora(hora);
      txHora.setMinuto(min);
      txHora.setSegundo(seg);
     }
     if (txHora.getHora().length() == 1){
       txHora.setHora("0" + txHora.getHora());
     }
     if (txHora.getMinuto().length() == 1){
       txHora.setMinuto("0" + txHora.getMinuto());
     }
     if (txHora.getSegundo().length() == 1){
       txHora.setSegundo("0" + txHora.getSegundo());
     }
     if (activo){
       txHora_actionPerformed();
     }
     activo = true;
     this.show();
    return txHora.getHora() + ":" + txHora.getMinuto() + ":" + txHora.getSegundo();
  }

  void bOk_actionPerformed(ActionEvent e) {
    this.editOk = true;
    this.hide();
  }

  void txHora_actionPerformed() {
    // Reads the padded values, so an empty field counts as "00" and parses to 0.
    int vHora = Integer.parseInt(txHora.getHora());
    int vMin = Integer.parseInt(txHora.getMinuto());
    int vSeg = Integer.parseInt(txHora.getSegundo());

    this.reloj.updateClock(vHora, vMin, vSeg);
  }

  /**
   * Closing the window counts as cancel.
   */
  void this_windowClosing(WindowEvent e) {
    this.editOk = false;
  }

}
