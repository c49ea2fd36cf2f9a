/*
 * Dialog that collects a new client's details and stores them as a new record. The constructor
 * lays out the fields once, and doAdd empties them, reloads the payment methods, preselects the
 * default one and shows the dialog modally. The Ok handler checks the name, fills the shared
 * Cliente and calls putNew, setting editOk, which doAdd returns once the dialog is hidden. Because
 * doAdd resets every field and the flag, one instance can be shown again for another client.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Cliente;
import mauto.bo.FormaPago;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.Kombo;
import mauto.ui.TxText;

/**
 * Quick creation of a client from the OR and the new-vehicle dialog: name, identification and
 * contact only, the conditions taken from the workshop's defaults (Omision). doAdd() fills the
 * Cliente given to the constructor and stores it; the caller then puts cliente.id in its entry.
 */
public class FormClienteAdd extends BasicDialog {

  /**
   * Owned by the caller and written to only when Ok passes the name check.
   */
  Cliente cliente;
  /**
   * The value doAdd returns: true only after putNew succeeds, and reset by doAdd and by Cancel, so
   * closing the window any other way yields false.
   */
  boolean editOk = false;

  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  JLabel lbNif = new JLabel();
  TxText txNif = new TxText(false, 20);
  JLabel lbNom = new JLabel();
  TxText txNom = new TxText(true, 100);
  JLabel lbDir = new JLabel();
  TxText txDir = new TxText(false, 100);
  JLabel lbPob = new JLabel();
  TxText txCP = new TxText(false, 10);
  TxText txPob = new TxText(false, 50);
  JLabel lbPro = new JLabel();
  TxText txPro = new TxText(false, 50);
  JLabel lbTel = new JLabel();
  TxText txTel = new TxText(false, 20);
  JLabel lbMov = new JLabel();
  TxText txMov = new TxText(false, 20);
  JLabel lbEml = new JLabel();
  TxText txEml = new TxText(false, 100);
  JLabel lbFpg = new JLabel();
  /**
   * Empty until doAdd calls loadList.
   */
  Kombo kbFormaPago = new Kombo(new FormaPago());
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormClienteAdd(Cliente unCliente) {
    cliente = unCliente;
    try {
      // Setup errors are printed and swallowed, which can leave a partly built dialog.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle(L.t("Nuevo cliente"));
    p1.setLayout(new GridBagLayout());
    lbNif.setText(L.t("NIF"));
    lbNom.setText(L.t("Nombre"));
    lbDir.setText(L.t("Dirección"));
    lbPob.setText(L.t("C.P.") + " / " + L.t("Población"));
    lbPro.setText(L.t("Provincia"));
    lbTel.setText(L.t("Teléfono"));
    lbMov.setText(L.t("Móvil"));
    lbEml.setText(L.t("e-mail"));
    lbFpg.setText(L.t("Forma de pago"));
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
    // Rows 0 to 8 top to bottom; row 3 puts the postcode and town side by side after one label.
    FormFicha.addRow(p1, 0, lbNom, txNom, null);
    FormFicha.addRow(p1, 1, lbNif, txNif, null);
    FormFicha.addRow(p1, 2, lbDir, txDir, null);
    FormFicha.addRow(p1, 3, lbPob, txCP, txPob);
    FormFicha.addRow(p1, 4, lbPro, txPro, null);
    FormFicha.addRow(p1, 5, lbTel, txTel, null);
    FormFicha.addRow(p1, 6, lbMov, txMov, null);
    FormFicha.addRow(p1, 7, lbEml, txEml, null);
    FormFicha.addRow(p1, 8, lbFpg, kbFormaPago, null);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p1, BorderLayout.CENTER);
    getContentPane().add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    // Enter in any field acts as Ok.
    getRootPane().setDefaultButton(bOk);
    setSize(new Dimension(420, 300));
    zenter();
  }

  /**
   * Shows an empty form and blocks until it closes. Returns true when a client was stored; the
   * Cliente passed to the constructor then holds it, with its new number in id.
   */
  public boolean doAdd() {
    editOk = false;
    txNif.set("");
    txNom.set("");
    txDir.set("");
    txCP.set("");
    txPob.set("");
    txPro.set("");
    txTel.set("");
    txMov.set("");
    txEml.set("");
    // Reloaded on each call so payment methods added since the last one are offered; this must
    // come before setKey, which picks from the loaded list.
    kbFormaPago.loadList();
    Omision omi = Omision.getDefaultInstance();
    // Without a default record the combo keeps whatever loadList left selected.
    if (omi != null) kbFormaPago.setKey(omi.idFormaPago);
    getRootPane().setDefaultButton(bOk);
    txNom.requestFocus();
    setModal(true);
    // Being modal, show blocks until hide is called by a button, so editOk is final when read on
    // the next line.
    show();
    return editOk;
  }

  void bOk_actionPerformed(ActionEvent e) {
    // Only the name is required; every other field may be stored as an empty string.
    if (txNom.get().length() == 0) {
      Alert.error(L.t("Se requiere nombre"));
      txNom.requestFocus();
      return;
    }
    // Clears whatever the caller left in the object, including id, before the form values are
    // copied in.
    cliente.clear();
    Omision omi = Omision.getDefaultInstance();
    // Discount and tax are not on the form: they come only from the defaults and keep their
    // cleared values when there are none.
    if (omi != null) {
      cliente.idDto = omi.idDto;
      cliente.idImpuesto = omi.idImpuesto;
    }
    cliente.nif = txNif.get();
    cliente.nombre = txNom.get();
    cliente.direccion = txDir.get();
    cliente.cp = txCP.get();
    cliente.poblacion = txPob.get();
    cliente.provincia = txPro.get();
    cliente.tel = txTel.get();
    cliente.movil = txMov.get();
    cliente.email = txEml.get();
    cliente.idFormaPago = kbFormaPago.getKey();
    // id is 0 after clear, so putNew takes the number from the CLIENTE counter.
    if (!cliente.putNew()) {
      // The dialog stays open with the typed data so the user can retry or cancel, although
      // cliente has already been overwritten.
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    editOk = true;
    hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    // Cancel leaves cliente unchanged.
    editOk = false;
    hide();
  }
}
