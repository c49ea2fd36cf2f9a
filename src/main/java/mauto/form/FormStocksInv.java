/*
 * Builds a where clause from the warehouse choice and the existence check box. It hands the
 * clause, with the chosen date, to PrintStocksInv, which prints the listing. The form keeps no
 * state between prints: each press of Imprimir reads the current fields again.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Almacen;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.PrintStocksInv;
import mauto.ui.TxDateBox;

/**
 * Inventory listing: the stocks of one warehouse, or of all, valued at their average cost,
 * printed by PrintStocksInv with the date of the inventory.
 */
public class FormStocksInv extends BasicForm {

  Kombo kbAlmacen = new Kombo(new Almacen(), L.t("<todos>"));
  TxDateBox txFecha = new TxDateBox(true);
  JCheckBox chExist = new JCheckBox();
  JLabel lbTit = new JLabel();
  JLabel lbAlmacen = new JLabel();
  JLabel lbFecha = new JLabel();
  JPanel botones = new JPanel();
  JButton bOk = new JButton();

  public FormStocksInv() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    lbTit.setFont(new java.awt.Font("Dialog", 1, 14));
    lbTit.setText(L.t("Listado de Inventario"));
    lbAlmacen.setText(L.t("Almacén"));
    lbFecha.setText(L.t("Fecha"));
    chExist.setText(L.t("Sólo artículos con existencias"));
    // On by default. The filter USTK<>0 keeps negative stock as well as positive.
    chExist.setSelected(true);
    txFecha.set(new Date());
    bOk.setText(L.t("Imprimir"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    this.add(lbTit, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbAlmacen, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(kbAlmacen, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    this.add(lbFecha, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txFecha, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 80, 0));
    this.add(chExist, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    botones.add(bOk, null);
    this.add(botones, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
  }

  void bOk_actionPerformed(ActionEvent e) {
    // A date equal to L.noDate counts as missing, and the inventory cannot be printed without a
    // date.
    if (txFecha.get().equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      txFecha.requestFocus();
      return;
    }
    // An always-true condition lets each filter be appended with "and". For example, warehouse A
    // with the check box on gives where 2>1 and ALM=A and USTK<>0, with A formatted by S.print.
    String where = " where 2>1";
    if (kbAlmacen.getKey().length() > 0) {
      where += " and ALM=" + S.print(kbAlmacen.getKey());
    }
    if (chExist.isSelected()) {
      where += " and USTK<>0";
    }
    // Ordering by warehouse and then article groups the listing by warehouse when all warehouses
    // are chosen.
    PrintStocksInv pi = new PrintStocksInv(where + " order by ALM, ART", txFecha.get());
    pi.print2();
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  public void setDefaultButton() {
    try {
      // The root pane is null before the panel is in a window; the exception is ignored.
      this.getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {
    }
  }
}
