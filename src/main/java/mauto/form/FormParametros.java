/*
 * Shows the program settings, lets an administrator change them and writes them back when Ok is
 * pressed. doEdit fills the fields from Props and from the MARCA observation, then shows the modal
 * dialog and blocks. Ok writes the properties, stores them, then writes the MARCA record, and
 * Cancel just hides the dialog. The cash-box account is different: the Cuenta contable button
 * writes it to the Caja record at once, so Cancel does not undo it. The two sub-dialogs are built
 * on first use and reused afterwards.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Caja;
import mauto.bo.Observaciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.Props;
import mauto.ui.TxText;

/**
 * Modal dialog with the program's settings kept in mauto.properties (owner name, mail server and
 * sender, update address, audit log, debug), the time-clock switch that the Marcajes menu asks
 * for (observation MARCA, "S" or "N"), plus two buttons that open the printing options
 * (FormUserOpts) and the accounting account of the cash box (FormCajaParam).
 */
public class FormParametros extends BasicDialog {

  /**
   * Left null until bImpresion or bCaja first needs them; the same instance is reused for every
   * later click.
   */
  FormUserOpts formUserOpts;
  FormCajaParam formCajaParam;
  Caja caja = new Caja();
  /**
   * One MARCA record is shared by read and write, and marcajes() resets it to its key before each
   * get or put.
   */
  Observaciones marcajes = new Observaciones();

  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JButton bImpresion = new JButton();
  JButton bCaja = new JButton();
  JLabel lbPropiedad = new JLabel();
  JLabel lbMailHost = new JLabel();
  JLabel lbMailAddr = new JLabel();
  JLabel lbUrl = new JLabel();
  JLabel lbCaja = new JLabel();
  /**
   * A read-only label, refreshed by showCaja from the Caja record and in the same "major
   * subaccount" form that bCaja parses.
   */
  JLabel txCaja = new JLabel();
  TxText txPropiedad = new TxText(false, 80);
  TxText txMailHost = new TxText(false, 80);
  TxText txMailAddr = new TxText(false, 80);
  TxText txUrl = new TxText(false, 120);
  JCheckBox chAuditoria = new JCheckBox();
  JCheckBox chDebug = new JCheckBox();
  JCheckBox chMarcajes = new JCheckBox();

  public FormParametros() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Parámetros"));
    this.getContentPane().setLayout(new GridBagLayout());
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    bImpresion.setText(L.t("Impresión") + " ...");
    bImpresion.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bImpresion_actionPerformed(e);
      }
    });
    bCaja.setText(L.t("Cuenta contable") + " ...");
    bCaja.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCaja_actionPerformed(e);
      }
    });
    lbPropiedad.setText(L.t("Propietario"));
    lbMailHost.setText(L.t("Servidor de correo"));
    lbMailAddr.setText(L.t("Dirección de correo"));
    lbUrl.setText(L.t("Dirección de actualizaciones"));
    lbCaja.setText(L.t("Caja"));
    chAuditoria.setText(L.t("Registro de auditoría"));
    chDebug.setText(L.t("Depuración"));
    chMarcajes.setText(L.t("Marcajes"));

    addRow(0, lbPropiedad, txPropiedad);
    addRow(1, lbMailHost, txMailHost);
    addRow(2, lbMailAddr, txMailAddr);
    addRow(3, lbUrl, txUrl);
    this.getContentPane().add(chAuditoria, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    this.getContentPane().add(chDebug, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.getContentPane().add(chMarcajes, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.getContentPane().add(lbCaja, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
    this.getContentPane().add(txCaja, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    jPanel2.add(bImpresion, null);
    jPanel2.add(bCaja, null);
    this.getContentPane().add(jPanel2, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    this.setSize(550, 355);
    // Because the dialog is modal, show() in doEdit blocks until bOk or bCancel calls hide().
    this.setModal(true);
    zenter();
  }

  private void addRow(int row, JLabel label, TxText field) {
    this.getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    this.getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
  }

  /**
   * Only an administrator (level 2) may open it. The fields show the stored values; the call
   * returns when the dialog is closed.
   */
  public boolean doEdit() {
    // A user below level 2 gets false and the dialog is never shown.
    if (!App.userLevel(2)) {
      return false;
    }
    txPropiedad.set(Props.get("propiedad", ""));
    txMailHost.set(Props.get("mailHost", ""));
    txMailAddr.set(Props.get("mailAddr", ""));
    txUrl.set(Props.get("swurl", ""));
    // The flags are stored as "1"/"0"; a missing key defaults to "0", and any value other than "1"
    // shows unchecked.
    chAuditoria.setSelected(Props.get("auditoria", "0").equalsIgnoreCase("1"));
    chDebug.setSelected(Props.get("debug", "0").equalsIgnoreCase("1"));
    marcajes();
    // The box is checked only when the record exists and its txt is "S" in any case, so a missing
    // record reads as off.
    chMarcajes.setSelected(marcajes.get() && marcajes.txt.equalsIgnoreCase("S"));
    showCaja();
    // Pressing Enter in any field runs bOk.
    this.getRootPane().setDefaultButton(bOk);
    this.show();
    return true;
  }

  /**
   * clear() comes first so nothing read earlier survives, such as the txt of a previous get; the
   * type, key and loc set here address the single MARCA record.
   */
  void marcajes() {
    marcajes.clear();
    marcajes.type = "MARCA";
    marcajes.key = "MARCA";
    marcajes.loc = "_";
  }

  void showCaja() {
    caja.get();
    // Shows "ctMayor ctSubcta" with one space, for example "430 12".
    txCaja.setText(caja.ctMayor + " " + caja.ctSubcta);
  }

  void bOk_actionPerformed(ActionEvent e) {
    Props.set("propiedad", txPropiedad.get());
    Props.set("mailHost", txMailHost.get());
    Props.set("mailAddr", txMailAddr.get());
    Props.set("swurl", txUrl.get());
    Props.set("auditoria", chAuditoria.isSelected() ? "1" : "0");
    Props.set("debug", chDebug.isSelected() ? "1" : "0");
    // The properties are stored before the MARCA record is written, so if that put fails the
    // properties are already saved and the dialog still closes.
    Props.store();
    marcajes();
    marcajes.txt = chMarcajes.isSelected() ? "S" : "N";
    if (!marcajes.put()) {
      Alert.error(L.t("Imposible actualizar"));
    }
    this.hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    // Field edits are dropped, but an account already saved through bCaja stays saved.
    this.hide();
  }

  void bImpresion_actionPerformed(ActionEvent e) {
    if (formUserOpts == null) {
      formUserOpts = new FormUserOpts();
    }
    formUserOpts.doEdit();
  }

  /**
   * The account chosen in FormCajaParam ("major subaccount") is stored on the cash box record,
   * which the accounting generation posts cash movements to.
   */
  void bCaja_actionPerformed(ActionEvent e) {
    if (formCajaParam == null) {
      formCajaParam = new FormCajaParam();
    }
    // When doCuenta returns false, the Caja record and the label are left as they were.
    if (!formCajaParam.doCuenta()) {
      return;
    }
    String cuenta = formCajaParam.getCuenta();
    // The account string must hold a space, which separates the two parts: "430 12" gives i = 3,
    // ctMayor "430" and ctSubcta "12".
    int i = cuenta.indexOf(' ');
    // The record is re-read before the two accounts are set, so its other fields are put back as
    // stored.
    caja.get();
    caja.ctMayor = cuenta.substring(0, i).trim();
    caja.ctSubcta = cuenta.substring(i + 1).trim();
    if (!caja.put()) {
      Alert.error(L.t("Imposible actualizar"));
    }
    // The label is reloaded from the record even when put failed, so it shows what is actually
    // stored.
    showCaja();
  }
}
