package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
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

  Cliente cliente;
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
  Kombo kbFormaPago = new Kombo(new FormaPago());
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormClienteAdd(Cliente unCliente) {
    cliente = unCliente;
    try {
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
    addRow(0, lbNom, txNom, null);
    addRow(1, lbNif, txNif, null);
    addRow(2, lbDir, txDir, null);
    addRow(3, lbPob, txCP, txPob);
    addRow(4, lbPro, txPro, null);
    addRow(5, lbTel, txTel, null);
    addRow(6, lbMov, txMov, null);
    addRow(7, lbEml, txEml, null);
    addRow(8, lbFpg, kbFormaPago, null);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p1, BorderLayout.CENTER);
    getContentPane().add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    getRootPane().setDefaultButton(bOk);
    setSize(new Dimension(420, 300));
    zenter();
  }

  private void addRow(int row, JComponent label, JComponent field, JComponent field2) {
    p1.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    if (field2 == null) {
      p1.add(field, new GridBagConstraints(1, row, 2, 1, 0.1, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    }
    else {
      p1.add(field, new GridBagConstraints(1, row, 1, 1, 0.03, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      p1.add(field2, new GridBagConstraints(2, row, 1, 1, 0.1, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    }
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
    kbFormaPago.loadList();
    Omision omi = Omision.getDefaultInstance();
    if (omi != null) kbFormaPago.setKey(omi.idFormaPago);
    getRootPane().setDefaultButton(bOk);
    txNom.requestFocus();
    setModal(true);
    show();
    return editOk;
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (txNom.get().length() == 0) {
      Alert.error(L.t("Se requiere nombre"));
      txNom.requestFocus();
      return;
    }
    cliente.clear();
    Omision omi = Omision.getDefaultInstance();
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
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    editOk = true;
    hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    editOk = false;
    hide();
  }
}
