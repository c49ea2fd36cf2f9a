/*
 * Modal dialog for the user's print settings, kept through Props under the keys printcmdv,
 * printcmdp and pmode. doEdit fills the two file fields and one of three radio buttons from Props,
 * resets editOk and shows the dialog; because the dialog is modal, show returns only after Ok or
 * Cancel hides it. Ok writes all three keys, persists them with Props.store and sets editOk.
 * Cancel just hides, so doEdit then returns false and this dialog changes nothing in Props.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mauto.bo.Omision;
import mauto.lang.L;
import mauto.ui.BasicDialog;
import mauto.ui.Props;
import mauto.ui.TxFile;

public class FormUserOpts extends BasicDialog {
  /**
   * Result of the current doEdit call: false until Ok runs during that call.
   */
  boolean editOk;
  Omision omi = Omision.getDefaultInstance();

  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  TxFile txV = new TxFile();
  TxFile txP = new TxFile();
  JRadioButton opPMode2 = new JRadioButton();
  JRadioButton opPMode3 = new JRadioButton();
  JRadioButton opPMode1 = new JRadioButton();
  ButtonGroup pMode = new ButtonGroup();
  JLabel jLabel4 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel10 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  //Constructor
  public FormUserOpts() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Opciones de usuario"));
    this.getContentPane().setLayout( new GridBagLayout() );
    bOk.setText( L.t("Ok") );
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText( L.t("Cancelar") );
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    jLabel2.setText(" ");
    jLabel10.setText( L.t("Imprimir") );
    jLabel4.setText(" ");
    opPMode2.setText( L.t("Impresi\u00f3n directa") );
    opPMode3.setText(L.t("Ignorar"));
    opPMode1.setText(L.t("Vista previa"));
    jPanel2.setLayout(gridBagLayout1);
    // Grid rows: the heading label is in row 1 and the three print modes are in rows 3 to 5 of
    // column 0, beside the two file fields in column 1. A spacer sits in row 6, and the Ok/Cancel
    // panel spans three columns in row 7.
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jLabel10, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    this.getContentPane().add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
    this.getContentPane().add(jLabel4, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jPanel2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(txV, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.getContentPane().add(txP, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.getContentPane().add(opPMode1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
    this.getContentPane().add(opPMode2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
    this.getContentPane().add(opPMode3, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
    this.setSize(600,200);
    this.zenter();
    // Grouping makes the three modes mutually exclusive, so exactly one is selected after doEdit.
    pMode.add(opPMode1);
    pMode.add(opPMode2);
    pMode.add(opPMode3);
  }

  /**
   * Loads current settings, shows the dialog modally and returns editOk, which Ok sets to true
   * after storing the settings.
   */
  public boolean doEdit() {
    txV.set( Props.get("printcmdv"));
    txP.set( Props.get("printcmdp"));
    String pmode = Props.get("pmode");
    // Only "1" and "2" map to their own buttons, compared without case; any other stored value,
    // such as "3" or "x", selects the third option.
    if (pmode.equalsIgnoreCase("1")) opPMode1.setSelected(true);
    else if (pmode.equalsIgnoreCase("2")) opPMode2.setSelected(true);
    else opPMode3.setSelected(true);

    // Reset before showing, so any way of leaving the dialog other than Ok reports false.
    editOk = false;
    this.getRootPane().setDefaultButton(bOk);
    this.setModal(true);
    this.show();
    return editOk;
  }

  void bOk_actionPerformed(ActionEvent e) {
    Props.set("printcmdv",txV.get());
    Props.set("printcmdp",txP.get());
    // Mirrors the mapping in doEdit, so the saved pmode is always "1", "2" or "3".
    if (opPMode1.isSelected()) Props.set("pmode","1");
    else if (opPMode2.isSelected()) Props.set("pmode","2");
    else Props.set("pmode","3");
    // Persist only after all three keys are set, so one store call writes the whole change.
    Props.store();
    editOk = true;
    this.hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    // Leaves Props untouched and editOk false.
    this.hide();
  }
}
