/*
 * Looks up the stock record of one article in one warehouse and lets the user change its average
 * cost and location. Choosing a warehouse or an article calls leerStock, which loads the record
 * through the static leer; the transfer form also uses leer. display then copies the record to the
 * fields and enables the buttons. Actualizar writes the record with put, Eliminar deletes it when
 * it holds no units, and Listado prints the stocks of the selected warehouse. After a successful
 * save, and after any delete attempt, blanquear clears the article and the record.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.StCalculo;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryArticulo;
import mauto.ui.Kombo;
import mauto.ui.PrintStocks;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * Stock maintenance of an article in a warehouse (table STK): shows the units in stock, ordered
 * by customers and pending from suppliers, and edits the average cost and the location. The
 * units change only through entries, differences and transfers, which leave a movement.
 */
public class FormStocks extends BasicForm {

  /**
   * Record on screen; leer refills it, and display reads it to decide which actions are enabled.
   */
  Stocks stocks = new Stocks();
  Articulo articulo = new Articulo();
  EntryArticulo entryArticulo = new EntryArticulo(articulo);
  Kombo kbAlmacen = new Kombo(new Almacen());

  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  JLabel lbAlmacen = new JLabel();
  JLabel lbArticulo = new JLabel();
  JLabel lbStk = new JLabel();
  JLabel lbPed = new JLabel();
  JLabel lbPrv = new JLabel();
  JLabel lbPcpm = new JLabel();
  JLabel lbUbi = new JLabel();
  JLabel lbFdia = new JLabel();
  TxDbl txStk = new TxDbl();
  TxDbl txPed = new TxDbl();
  TxDbl txPrv = new TxDbl();
  TxDbl txPcpm = new TxDbl();
  TxText txUbi = new TxText(false, 20);
  JLabel txFdia = new JLabel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JButton bPrint = new JButton();
  JButton bDel = new JButton();

  public FormStocks() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    p1.setLayout(new GridBagLayout());
    lbAlmacen.setText(L.t("Almacén"));
    lbArticulo.setText(L.t("Código"));
    lbStk.setText(L.t("Stocks"));
    lbPed.setText(L.t("Pedido clientes"));
    lbPrv.setText(L.t("Ctdad Recibir"));
    lbPcpm.setText(L.t("P.C.P.M."));
    lbUbi.setText(L.t("Ubicación"));
    lbFdia.setText(L.t("Último movimiento"));
    txStk.setEditable(false);
    txPed.setEditable(false);
    txPrv.setEditable(false);
    bOk.setText(L.t("Actualizar"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blanquear();
      }
    });
    bPrint.setText(L.t("Listado"));
    bPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrint_actionPerformed(e);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    kbAlmacen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        leerStock();
      }
    });
    entryArticulo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        leerStock();
      }
    });
    addRow(0, lbAlmacen, kbAlmacen);
    addRow(1, lbArticulo, entryArticulo);
    addRow(2, lbStk, txStk);
    addRow(3, lbPed, txPed);
    addRow(4, lbPrv, txPrv);
    addRow(5, lbPcpm, txPcpm);
    addRow(6, lbUbi, txUbi);
    addRow(7, lbFdia, txFdia);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    botones.add(bPrint, null);
    botones.add(bDel, null);
    this.add(p1, BorderLayout.CENTER);
    this.add(botones, BorderLayout.SOUTH);
    // Drawn once at build time with no article, so the editable fields and Actualizar start
    // disabled.
    display();
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    p1.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 5), 0, 0));
  }

  /**
   * Reads the stock of the chosen article in the chosen warehouse. A missing record is shown
   * with the cost computed from the article, and is created when updated.
   */
  void leerStock() {
    leer(stocks, articulo, kbAlmacen.getKey());
    display();
  }

  /**
   * Reads into stk the stock of the article in the warehouse; without a record it stays at zero
   * units with the cost computed from the article, and with no article it stays cleared.
   */
  static void leer(Stocks stk, Articulo articulo, String almacen) {
    // Cleared first so nothing of the previous article or warehouse remains, including when no
    // article is chosen.
    stk.clear();
    if (!articulo.isOk()) return;
    stk.idArticulo = articulo.id;
    stk.idAlmacen = almacen;
    // When get finds no record the units stay cleared, and the cost is the purchase price with its
    // three discounts as StCalculo.getCoste computes it.
    if (!stk.get()) {
      stk.pcpm = StCalculo.getCoste(articulo.precioCompra, articulo.dtoCompra1,
          articulo.dtoCompra2, articulo.dtoCompra3);
    }
  }

  public void display() {
    // Cost, location and Actualizar need a valid article; the three quantities are always
    // read-only.
    boolean hay = articulo.isOk();
    txStk.setCurrency(stocks.ustk);
    txPed.setCurrency(stocks.uped);
    txPrv.setCurrency(stocks.uprv);
    txPcpm.setCurrency(stocks.pcpm);
    txUbi.set(stocks.ubi);
    // A record not yet stored has no last movement date to show.
    txFdia.setText(stocks.isOk() ? L.print(stocks.fdia) : "");
    txPcpm.setEnabled(hay);
    txUbi.setEnabled(hay);
    bOk.setEnabled(hay);
    // Delete applies only to a stored record whose stock, customer orders and units pending from
    // suppliers are all exactly zero.
    bDel.setEnabled(stocks.isOk() && stocks.ustk == 0 && stocks.uped == 0 && stocks.uprv == 0);
  }

  void blanquear() {
    stocks.clear();
    articulo.clear();
    entryArticulo.setText("");
    entryArticulo.setLabel("");
    display();
    entryArticulo.requestFocus();
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (!articulo.isOk()) {
      Alert.error(L.t("Artículo inexistente"));
      entryArticulo.requestFocus();
      return;
    }
    // The keys are set again from the current selection. ustk, uped and uprv keep the values read,
    // so this form never changes units.
    stocks.idArticulo = articulo.id;
    stocks.idAlmacen = kbAlmacen.getKey();
    stocks.pcpm = txPcpm.get();
    stocks.ubi = txUbi.get();
    // The last movement date becomes now on every update, even when only the cost or the location
    // changed.
    stocks.fdia = new Date();
    // On failure the form is not cleared, so the values typed stay for another try.
    if (!stocks.put()) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    blanquear();
  }

  /**
   * Only a record with no units at all can be deleted.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (!stocks.del()) {
        Alert.error(L.t("Imposible suprimir"));
      }
    }
    // The form is cleared whether the user confirmed or cancelled, and also when the delete
    // failed.
    blanquear();
  }

  /**
   * Lists the stocks of the chosen warehouse.
   */
  void bPrint_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Impresión de Listado"))) {
      // The warehouse key goes into the where clause through S.print; rows are ordered by article.
      PrintStocks ps = new PrintStocks(" where ALM=" + S.print(kbAlmacen.getKey()) + " order by ART");
      ps.print2();
    }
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
