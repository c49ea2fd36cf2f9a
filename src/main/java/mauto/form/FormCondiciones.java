package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Descuento;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.UCondiciones;
import mauto.lang.L;
import mauto.ui.BasicDialog;
import mauto.ui.Kombo;
import mauto.ui.TxInt;

/**
 * Modal dialog with the conditions (payment method, payment day, discount, tax) that apply to
 * one of the OR's other payers (C2, C3, G1, I1). FormOr fills an UCondiciones, calls
 * doCondiciones and reads the same object back.
 */
public class FormCondiciones extends BasicDialog {

  /**
   * The conditions being edited; written back only on Ok.
   */
  UCondiciones condiciones;
  /**
   * True only after Ok; reset at the start of every doCondiciones call.
   */
  boolean editOk = false;

  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  JLabel lbFpg = new JLabel();
  Kombo kbFormaPago = new Kombo(new FormaPago());
  JLabel lbDia = new JLabel();
  TxInt txDia = new TxInt();
  JLabel lbDto = new JLabel();
  Kombo kbDescuento = new Kombo(new Descuento(), L.t("<sin asignar>"));
  JLabel lbIva = new JLabel();
  Kombo kbImpuesto = new Kombo(new Impuesto());
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormCondiciones() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle(L.t("Condiciones"));
    p1.setLayout(new GridBagLayout());
    lbFpg.setText(L.t("Forma de pago"));
    lbDia.setText(L.t("Día de pago"));
    lbDto.setText(L.t("Descuento"));
    lbIva.setText(L.t("Impuesto"));
    bOk.setText(L.t("Ok"));
    bCancel.setText(L.t("Cancelar"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    p1.add(lbFpg, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
    p1.add(kbFormaPago, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
    p1.add(lbDia, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txDia, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 40, 0));
    p1.add(lbDto, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(kbDescuento, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(lbIva, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(kbImpuesto, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p1, BorderLayout.CENTER);
    getContentPane().add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    getRootPane().setDefaultButton(bOk);
    setSize(new Dimension(360, 200));
    zenter();
  }

  /**
   * Shows the given conditions and blocks until the dialog closes. On Ok the edited values are
   * written back into the same object and true is returned; on Cancel it is left untouched.
   */
  public boolean doCondiciones(UCondiciones unasCondiciones) {
    condiciones = unasCondiciones;
    // The instance is reused, so a previous Ok must not carry over into this result.
    editOk = false;
    // The lists are reloaded so that payment methods, discounts or taxes added meanwhile appear.
    kbFormaPago.loadList();
    kbDescuento.loadList();
    kbImpuesto.loadList();
    kbFormaPago.setKey(condiciones.idFormaPago);
    txDia.set(condiciones.diaPago);
    // A stored discount missing from the list falls back to the empty key, instead of keeping
    // whatever the combo showed for the previous payer.
    if (!kbDescuento.setKey(condiciones.idDto)) kbDescuento.setKey("");
    kbImpuesto.setKey(condiciones.idImpuesto);
    getRootPane().setDefaultButton(bOk);
    // Modal, so show blocks and the return value reflects the button that was pressed.
    setModal(true);
    show();
    return editOk;
  }

  /**
   * The four values are written together and only here, so a Cancel leaves the caller's object
   * exactly as it was passed in.
   */
  void bOk_actionPerformed(ActionEvent e) {
    condiciones.idFormaPago = kbFormaPago.getKey();
    // The day is stored as typed, narrowed to int.
    condiciones.diaPago = (int) txDia.get();
    condiciones.idDto = kbDescuento.getKey();
    condiciones.idImpuesto = kbImpuesto.getKey();
    editOk = true;
    hide();
  }

  /**
   * Closing the window any other way also returns false, since editOk was reset before show.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    editOk = false;
    hide();
  }
}
