/*
 * Edits one purchase-order line and keeps the article's pending units in step with it. doLinea
 * loads the line, or starts a new one, and remembers the reference, warehouse and outstanding
 * quantity the line currently counts in stock (antRef, antAlm, antCan). It then shows the modal
 * dialog. Ok saves the line, takes the old count off the old article and warehouse, and adds the
 * new outstanding quantity to the new ones. Delete removes the line and takes off the old count.
 * stockPedido is the one place that changes Stocks.uprv, and editOk tells the caller whether
 * anything was written.
 */
package mauto.form;

import java.awt.Color;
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
import mauto.bo.ComLinea;
import mauto.bo.Omision;
import mauto.bo.Proveedor;
import mauto.bo.StCalculo;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.Kombo;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * Modal dialog that edits one line of a purchase order (table COML): reference, description,
 * quantity, warehouse and remarks. The units ordered are kept in the stock's pending units (uprv)
 * of the article, as the shopping list does.
 */
public class FormPedidoCompraItem extends BasicDialog {

  /** True once the line was saved or deleted; doLinea returns it. */
  boolean editOk;
  /**
   * The line being edited: filled by doLinea and written or deleted by bOk and bDel.
   */
  ComLinea linea = new ComLinea();
  Proveedor proveedor = new Proveedor();
  /**
   * Shared by bOk, which copies arp from it, and by stockPedido; each clears it and sets id before
   * get.
   */
  Articulo articulo = new Articulo();
  Stocks stocks = new Stocks();
  /** Reference, warehouse and quantity the line had when it was opened (pending units to undo). */
  String antRef = "";
  String antAlm = "";
  /**
   * Outstanding units the line counted when opened: ordered 10 and received 4 gives 6, and a new
   * line counts 0.
   */
  double antCan = 0;

  JLabel lbProveedor = new JLabel();
  JLabel txProveedor = new JLabel();
  JLabel lbRef = new JLabel();
  TxText txRef = new TxText(false, 25);
  JLabel lbTxt = new JLabel();
  TxText txTxt = new TxText(true, 40);
  JLabel lbCan = new JLabel();
  TxDbl txCan = new TxDbl(false, true);
  JLabel lbAlm = new JLabel();
  Kombo kAlmacen = new Kombo(new Almacen());
  JLabel lbObs = new JLabel();
  TxText txObs = new TxText(false, 200);
  /**
   * Empty unless the line has received units; then it shows them in red with the delivery note
   * number and date.
   */
  JLabel lbRecibido = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bDel = new JButton();
  JButton bCancel = new JButton();

  public FormPedidoCompraItem() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Línea de pedido de compra"));
    this.getContentPane().setLayout(new GridBagLayout());
    lbProveedor.setText(L.t("Proveedor"));
    lbRef.setText(L.t("Referencia"));
    lbTxt.setText(L.t("Descripción"));
    lbCan.setText(L.t("Cantidad"));
    lbAlm.setText(L.t("Almacén"));
    lbObs.setText(L.t("Observaciones"));
    lbRecibido.setForeground(Color.red);
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });
    addRow(0, lbProveedor, txProveedor);
    addRow(1, lbRef, txRef);
    addRow(2, lbTxt, txTxt);
    addRow(3, lbCan, txCan);
    addRow(4, lbAlm, kAlmacen);
    addRow(5, lbObs, txObs);
    this.getContentPane().add(lbRecibido, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bDel, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
    this.setSize(450, 280);
    // The dialog is modal, so show() in doLinea returns only after hide(), and only then is editOk
    // read.
    this.setModal(true);
    zenter();
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    this.getContentPane().add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
    this.getContentPane().add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 5), 0, 0));
  }

  /**
   * Edits line aIdc, or a new line of supplier aProveedor and order aPed when aIdc is 0 (aPed 0:
   * the lines not yet ordered). Returns true if the line was saved or deleted.
   */
  public boolean doLinea(long aIdc, long aProveedor, long aPed) {
    editOk = false;
    // Clears what the previous call left, so a new line starts blank apart from the fields set
    // below.
    linea.clear();
    if (aIdc != 0) {
      linea.idc = aIdc;
      // When the line is not found the dialog is not shown and the call returns false.
      if (!linea.get()) {
        Alert.error(L.t("No se encuentra la línea solicitada."));
        return false;
      }
    } else {
      linea.idProveedor = aProveedor;
      linea.nPed = aPed;
      linea.fecha = new Date();
      linea.canPed = 1;
      if (Omision.getDefaultInstance() != null) {
        // A new line starts at quantity 1, with the default warehouse when an Omision default
        // instance exists.
        linea.alm = Omision.getDefaultInstance().alm;
      }
    }
    // An unsaved line has nothing counted in stock, so there is nothing to undo.
    antRef = linea.isOk() ? linea.ref : "";
    antAlm = linea.isOk() ? linea.alm : "";
    antCan = linea.isOk() ? linea.canPed - linea.canRec : 0;
    // An over-received line (received 12 of 10) counts 0, not -2.
    if (antCan < 0) antCan = 0;

    proveedor.id = linea.idProveedor;
    proveedor.get();
    // When the supplier is not found, only its number is shown.
    txProveedor.setText(L.print(linea.idProveedor) + " " + (proveedor.isOk() ? proveedor.nombre : ""));
    txRef.set(linea.ref);
    txTxt.set(linea.txt);
    txCan.set(linea.canPed);
    kAlmacen.setKey(linea.alm);
    txObs.set(linea.observaciones);
    lbRecibido.setText("");
    if (linea.canRec != 0) {
      lbRecibido.setText(L.t("Recibido") + ": " + L.print(linea.canRec) + " (" + L.t("Alb.") + " "
          + linea.nAlb + " " + L.print(linea.fAlb) + ")");
    }
    // A line already (partly) received stays; only a line never received can be deleted.
    bDel.setVisible(linea.isOk() && linea.canRec == 0);
    this.getRootPane().setDefaultButton(bOk);
    this.show();
    return editOk;
  }

  void bOk_actionPerformed(ActionEvent e) {
    // The description is checked before any field is copied into the line, so a refusal leaves the
    // line unchanged.
    if (txTxt.get().length() == 0) {
      Alert.error(L.t("Se requiere descripción."));
      txTxt.requestFocus();
      return;
    }
    linea.ref = txRef.get();
    linea.txt = txTxt.get();
    linea.canPed = txCan.get();
    // A quantity of 0 is saved as 1.
    if (linea.canPed == 0) {
      linea.canPed = 1;
    }
    linea.alm = kAlmacen.getKey();
    linea.observaciones = txObs.get();
    articulo.clear();
    articulo.id = linea.ref;
    // arp is copied only when the reference is an existing article; otherwise the line keeps the
    // arp it had.
    if (articulo.get()) {
      linea.arp = articulo.arp;
    }
    // Stock is only touched after the line is saved; on failure the dialog stays open.
    if (!linea.put()) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    // Old ref A in warehouse 1 with 6 pending; saved as ordered 12, received 4 gives -6 then +8 on
    // A/1, a net +2; with ref changed to B, A loses 6 and B gains 8.
    double pendiente = linea.canPed - linea.canRec;
    stockPedido(antRef, antAlm, -antCan);
    stockPedido(linea.ref, linea.alm, pendiente < 0 ? 0 : pendiente);
    editOk = true;
    this.hide();
  }

  void bDel_actionPerformed(ActionEvent e) {
    if (!Alert.konfirma(L.t("Suprimir registro"))) {
      return;
    }
    if (!linea.del()) {
      Alert.error(L.t("Imposible suprimir"));
      return;
    }
    // Delete is offered only for lines never received, so antCan here is the whole ordered
    // quantity.
    stockPedido(antRef, antAlm, -antCan);
    editOk = true;
    this.hide();
  }

  /**
   * Adds cantidad (negative to take off) to the pending units of article ref in warehouse alm,
   * never below zero. References that are not articles leave the stock untouched.
   */
  void stockPedido(String ref, String alm, double cantidad) {
    // A zero change or an empty reference does nothing, which covers the empty antRef of a new
    // line.
    if (cantidad == 0 || ref.length() == 0) {
      return;
    }
    articulo.clear();
    articulo.id = ref;
    if (!articulo.get()) {
      return;
    }
    stocks.clear();
    stocks.idArticulo = ref;
    stocks.idAlmacen = alm;
    // With no stock row yet for this article and warehouse, the new row gets its pcpm from the
    // article's purchase price and three purchase discounts.
    if (!stocks.get()) {
      stocks.pcpm = StCalculo.getCoste(articulo.precioCompra, articulo.dtoCompra1,
          articulo.dtoCompra2, articulo.dtoCompra3);
    }
    stocks.fdia = new Date();
    stocks.uprv += cantidad;
    // Floored at zero: uprv 3 with -6 becomes 0, not -3.
    if (stocks.uprv < 0) {
      stocks.uprv = 0;
    }
    stocks.put();
  }
}
