/*
 * Modal dialog that shows the current license state and lets the user replace the license key.
 * doEdit turns away users below level 2, fills the labels through getLicense and shows the dialog
 * modally, so it returns only after a button has hidden it. getLicense and bOk both classify a key
 * by the day count from CSoft.access: zero is expired or invalid, negative is demo and positive is
 * permanent. An accepted key is written to App.license, Props and PropsTemp before MainFrame
 * rechecks the license, and the register button opens a registration web page.
 */
package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.CSoft;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.MainFrame;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxInt;

/**
 * Dialog para edicion de los datos de licencia
 */

public class FormLicense extends BasicDialog  {

  /**
   * Result returned by doEdit, which sets it to false before showing the dialog.
   */
  boolean editOk;
  /**
   * Seed from CSoft.getSeed, shown as the license id and written to the log when a key is
   * accepted.
   */
  long tlicense = 0;
  /**
   * Type text computed by getLicense from the key loaded when the dialog opened; bOk stores this
   * same text in Props and PropsTemp.
   */
  String tipolicense = "";

  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JLabel jLabel4 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel10 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lbId = new JLabel();
  JLabel jLabel1 = new JLabel();
  TxInt txKey = new TxInt();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel lbTip = new JLabel();
  JLabel lbExp = new JLabel();
  JButton bRegister = new JButton();

  public FormLicense() {
    // If jbInit fails, the trace is printed and the dialog is still created, possibly without some
    // components.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setTitle(L.t("Gestión de licencia"));
    this.getContentPane().setLayout(new GridBagLayout());
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    jLabel2.setText(" ");
    jLabel10.setText(L.t("Id de licencia"));
    jLabel4.setText(" ");
    jPanel2.setLayout(gridBagLayout1);
    lbId.setForeground(Color.black);
    lbId.setText("<>");
    jLabel1.setText(L.t("Clave"));
    jLabel3.setText(L.t("Tipo"));
    jLabel5.setText(L.t("Expira en")+" ");
    lbTip.setForeground(Color.black);
    lbTip.setText("<>");
    lbExp.setForeground(Color.black);
    lbExp.setText("<>");
    bRegister.setText(L.t("Registro y solicitud de licencias."));
    bRegister.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRegister_actionPerformed(e);
      }
    });
    // Grid rows: 0 spacer, 1 license id, 2 type, 3 expiry, 5 key entry, 6 register button, 7
    // Ok/Cancel panel; labels sit in column 0 and values in column 3, with the empty panel at
    // column 2, row 4.
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jLabel10, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    this.getContentPane().add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
    this.getContentPane().add(jLabel4, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jPanel2, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(lbId, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 20), 0, 0));
    this.getContentPane().add(jLabel1, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
    this.getContentPane().add(txKey, new GridBagConstraints(3, 5, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 20), 0, 0));
    this.getContentPane().add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
    this.getContentPane().add(jLabel5, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
    this.getContentPane().add(lbTip, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 20), 0, 0));
    this.getContentPane().add(lbExp, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 20), 0, 0));
    this.getContentPane().add(bRegister, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 20), 0, 0));
    setSize(400,200);
    this.zenter();
  }

  /** Activacion de ventana de edicion */
  public boolean doEdit() {
    // Users below level 2 get false at once and never see the dialog.
    if (!App.userLevel(2)) return false;
    editOk = false;
    getLicense();
    // With Ok as the default button, pressing Enter in the key field accepts the key.
    getRootPane().setDefaultButton(bOk);
    this.setModal(true);
    // show blocks here because the dialog is modal, so editOk is read only after bOk or bCancel
    // has hidden the dialog.
    show();
    return editOk;
  }

  void getLicense() {
    tlicense = CSoft.getSeed();
    lbId.setText(L.printBl(tlicense));
    txKey.set(App.license);

    // For example, -15 gives type DEMO and "15 días", while 0 shows Expirada in both labels.
    long days = CSoft.access(App.license);
    if (days == 0) {
      tipolicense = L.t("Expirada");
    }
    else if (days < 0) {
      tipolicense = L.t("DEMO");
    }
    else {
      tipolicense = L.t("Permanente");
    }
    lbTip.setText(tipolicense);
    if (days == 0) {
      lbExp.setText(L.t("Expirada"));
    }
    else {
      // Math.abs drops the sign, so demo and permanent keys both show a positive day count.
      lbExp.setText(L.printBl(Math.abs(days))+" "+L.t("días"));
    }
  }

  void bOk_actionPerformed(ActionEvent e) {
    long newlicense = 0;
    long days = 0;
    newlicense = txKey.get();
    // The typed key is checked the same way as in getLicense; only a zero result is rejected, so
    // demo keys are accepted too.
    days = CSoft.access(newlicense);
    if (days == 0) {
      Alert.error(L.t("Clave inválida o expirada"));
      return;
    }
    App.license = newlicense;
    // Props is stored here and again after registrado is set, so the key is saved even before the
    // info alert is closed.
    Props.set("license", L.print(newlicense));
    Props.set("tipolicense", tipolicense);
    Props.store();

    PropsTemp.set("tipolicense", tipolicense);
    PropsTemp.store();

    // App.license already holds the new key at this point, so the main frame rechecks against it.
    MainFrame.getInstance().checkLicense();

    L.addLog(3, L.t("Aceptada")+" -> "+App.license+" Id. -> "+tlicense);
    Alert.info(L.t("Se ha actualizado la información de licencia."),L.t("Gestión de licencia"));
    Props.set("registrado","1");
    Props.store();
    hide();

  }

  void bCancel_actionPerformed(ActionEvent e) {
    hide();
  }

  void bRegister_actionPerformed(ActionEvent e) {
    try {
      L.addLog(3, L.t("Conexión") + "  - WEB PROVEEDOR - ");
      // Passes the address to the Windows rundll32 URL handler so the default browser opens it;
      // exec does not wait for the browser.
      String cmd = "rundll32 url.dll,FileProtocolHandler http://proveedor.example/licencia/";
      Runtime.getRuntime().exec(cmd);
    }
    catch (Exception e1) {
    }
  }
}
