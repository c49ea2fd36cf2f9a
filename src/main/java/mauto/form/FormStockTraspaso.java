/*
 * Moves a quantity of one article between two warehouses chosen in combos. Changing either
 * warehouse or the article calls leerStocks, which fills stkOrigen and stkDestino through
 * FormStocks.leer. The OK button validates the input, rereads both stocks and changes them in
 * memory, then queues two stock writes and two movement inserts that Server runs as one batch. The
 * document number comes from a counter when the form is built and is written back to the counter
 * only after the first line saves. After each saved line the line number goes up by one.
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
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.EntryArticulo;
import mauto.ui.Kombo;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Transfer of units of an article from one warehouse to another: the stock of both warehouses
 * and one movement in each (kind 3, issue in the origin, entry in the destination) are written
 * together. The destination takes the average cost of the units it already had and the ones it
 * receives. Lines of one transfer share a document number, as in the differences form.
 */
public class FormStockTraspaso extends BasicForm {

  /** Running suffix of each movement's time and base of the document counter name. */
  long ireg = 3000;
  /**
   * Built once from the starting value, so the name stays ALMOV3000 while ireg grows with every
   * movement written.
   */
  String tCont = "ALMOV" + ireg;
  /**
   * Document number taken from the counter; replaced only when the user empties the document
   * field.
   */
  long iCont = 0L;
  /**
   * Line number offered after a reset: 1 at first, then the last saved line plus one.
   */
  long irel = 1L;
  /**
   * Whether the counter has already been written for the current document, so grabarContador runs
   * once per document.
   */
  boolean iGm = false;

  Articulo articulo = new Articulo();
  EntryArticulo entryArticulo = new EntryArticulo(articulo);
  Kombo kbOrigen = new Kombo(new Almacen());
  Kombo kbDestino = new Kombo(new Almacen());
  Stocks stkOrigen = new Stocks();
  Stocks stkDestino = new Stocks();
  StockMov stockmov = new StockMov();

  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  JLabel lbOrigen = new JLabel();
  JLabel lbDestino = new JLabel();
  JLabel lbArticulo = new JLabel();
  JLabel lbStkOrigen = new JLabel();
  JLabel lbStkDestino = new JLabel();
  JLabel lbCan = new JLabel();
  JLabel lbObs = new JLabel();
  JLabel lbDocu = new JLabel();
  JLabel lbLin = new JLabel();
  TxDbl txStkOrigen = new TxDbl();
  TxDbl txStkDestino = new TxDbl();
  TxDbl txCan = new TxDbl();
  TxText txObs = new TxText(false, 50);
  TxText txDocu = new TxText(false, 20);
  TxInt txLin = new TxInt();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  public FormStockTraspaso() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    iCont = stockmov.nuevoContador(tCont);
    txDocu.setText(L.print(iCont));
    txLin.set(irel);
    this.setLayout(new BorderLayout());
    p1.setLayout(new GridBagLayout());
    lbOrigen.setText(L.t("Almacén origen"));
    lbDestino.setText(L.t("Almacén destino"));
    lbArticulo.setText(L.t("Código"));
    lbStkOrigen.setText(L.t("Stocks origen"));
    lbStkDestino.setText(L.t("Stocks destino"));
    lbCan.setText(L.t("Cantidad"));
    lbObs.setText(L.t("Observaciones"));
    lbDocu.setText(L.t("Documento"));
    lbLin.setText(L.t("Línea"));
    txStkOrigen.setEditable(false);
    txStkDestino.setEditable(false);
    bOk.setText(L.t("OK"));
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
    // One listener serves both warehouses and the article, so any of the three changing rereads
    // the two stocks shown.
    ActionListener leer = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        leerStocks();
      }
    };
    kbOrigen.addActionListener(leer);
    kbDestino.addActionListener(leer);
    entryArticulo.addActionListener(leer);
    addRow(0, lbOrigen, kbOrigen);
    addRow(1, lbDestino, kbDestino);
    addRow(2, lbArticulo, entryArticulo);
    addRow(3, lbCan, txCan);
    addRow(4, lbDocu, txDocu);
    addRow(5, lbLin, txLin);
    addRow(6, lbObs, txObs);
    addRow(7, lbStkOrigen, txStkOrigen);
    addRow(8, lbStkDestino, txStkDestino);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    this.add(p1, BorderLayout.CENTER);
    this.add(botones, BorderLayout.SOUTH);
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    p1.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    p1.add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 5), 0, 0));
  }

  /**
   * Reads the stock of the article in both warehouses; a warehouse without a record starts at
   * zero units with the cost computed from the article.
   */
  void leerStocks() {
    FormStocks.leer(stkOrigen, articulo, kbOrigen.getKey());
    FormStocks.leer(stkDestino, articulo, kbDestino.getKey());
    txStkOrigen.setCurrency(stkOrigen.ustk);
    txStkDestino.setCurrency(stkDestino.ustk);
  }

  /**
   * Keeps the document number, so the next line belongs to the same transfer.
   */
  void blanquear() {
    articulo.clear();
    entryArticulo.setText("");
    entryArticulo.setLabel("");
    txCan.setCurrency(0.0);
    txObs.setText("");
    // After a save irel is the saved line plus one, so the next line continues the same document.
    txLin.set(irel);
    // With the article cleared, FormStocks.leer leaves both records cleared, and the stock fields
    // show them that way.
    leerStocks();
    entryArticulo.requestFocus();
  }

  void bOk_actionPerformed(ActionEvent e) {
    if (!articulo.isOk()) {
      Alert.error(L.t("Artículo inexistente"));
      entryArticulo.requestFocus();
      return;
    }
    // Origin and destination must differ, or both stock writes would target the same article and
    // warehouse record.
    if (kbOrigen.getKey().equals(kbDestino.getKey())) {
      Alert.error(L.t("Los almacenes de origen y destino deben ser distintos"));
      kbDestino.requestFocus();
      return;
    }
    double can = txCan.get();
    if (can <= 0) {
      Alert.error(L.t("Se requiere cantidad"));
      txCan.requestFocus();
      return;
    }
    // Stocks are read again just before saving, so the quantities changed below start from the
    // stored values and not from what was shown earlier.
    leerStocks();
    // A quantity above the origin stock is allowed after confirmation, which leaves the origin
    // stock negative.
    if (can > stkOrigen.ustk
        && !Alert.konfirma(L.t("La cantidad supera el stock del almacén origen. ¿Continuar?"))) {
      return;
    }
    // The document number: a field emptied by the user takes a new one and restarts the lines.
    if (txDocu.get().length() == 0) {
      iCont = stockmov.nuevoContador(tCont);
      iGm = false;
      txDocu.setText(L.print(iCont));
      txLin.set(1);
    }

    // Existence is captured before the fields change; it later chooses between update and insert
    // for each warehouse.
    boolean origenExiste = stkOrigen.isOk();
    boolean destinoExiste = stkDestino.isOk();
    // Cost of the moved units is the origin's average cost; the origin keeps that cost unchanged.
    double pcpm = stkOrigen.pcpm;
    Date hoy = new Date();

    stkOrigen.ustk -= can;
    stkOrigen.fdia = hoy;
    // A weighted average applies only when the destination already holds units: 10 units at 5.00
    // receiving 4 at 6.00 give (50 + 24) / 14 = 5.2857 before L.round. With zero or negative stock
    // the destination simply takes the origin cost.
    if (stkDestino.ustk > 0 && stkDestino.ustk + can > 0) {
      stkDestino.pcpm = L.round((stkDestino.ustk * stkDestino.pcpm + can * pcpm)
          / (stkDestino.ustk + can));
    } else {
      stkDestino.pcpm = pcpm;
    }
    stkDestino.ustk += can;
    stkDestino.fdia = hoy;

    // The four statements are only queued here; nothing is written until doTransaktions runs them.
    Server.addTransaktion(origenExiste ? stkOrigen.sqlUpdate() : stkOrigen.sqlInsert());
    Server.addTransaktion(destinoExiste ? stkDestino.sqlUpdate() : stkDestino.sqlInsert());
    // The origin movement carries the quantity as a negative number; both movements record the
    // origin cost as hcoste.
    Server.addTransaktion(movimiento(stkOrigen, -can, pcpm, hoy,
        L.t("Salida traspaso a almacén") + " " + kbDestino.getKey()).sqlInsert());
    Server.addTransaktion(movimiento(stkDestino, can, pcpm, hoy,
        L.t("Entrada traspaso de almacén") + " " + kbOrigen.getKey()).sqlInsert());
    // On failure the in-memory records already hold the new quantities, so they are reread from
    // the database.
    if (!Server.doTransaktions()) {
      Alert.error(L.t("Imposible actualizar"));
      leerStocks();
      return;
    }
    // The counter is written after the first successful line only; emptying the document field
    // resets the flag, so a new number gets recorded too.
    if (!iGm) {
      stockmov.grabarContador(tCont, L.parse(txDocu.get(), iCont));
      iGm = true;
    }
    irel = txLin.get() + 1;
    blanquear();
  }

  /**
   * Builds one movement of the transfer for stk. hpcpm is the stock's average after the change, so
   * for the destination it is the new average, while hcoste is the cost passed in. Document and
   * line come from the fields. The observation comes from txObs or, when that is empty, from the
   * default text naming the other warehouse.
   */
  StockMov movimiento(Stocks stk, double can, double coste, Date fecha, String obsDefecto) {
    StockMov m = new StockMov();
    m.idArticulo = stk.idArticulo;
    m.idAlmacen = stk.idAlmacen;
    m.fecha = fecha;
    // ireg is increased before use, so the two movements of the first transfer end in -3001 and
    // -3002 and their times never coincide.
    m.hora = L.printTime3() + "-" + (ireg += 1);
    m.htmov = 3;
    m.htxt = articulo.txt;
    m.hcan = can;
    m.hpcpm = stk.pcpm;
    m.hcoste = coste;
    m.hventa = articulo.precioVenta;
    m.hrdoc = txDocu.get();
    m.hrdol = txLin.get();
    m.hrcp = articulo.idProveedor;
    m.hubi = stk.ubi;
    m.hobs = txObs.get().length() > 0 ? txObs.get() : obsDefecto;
    return m;
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  public void setDefaultButton() {
    try {
      // getRootPane() is null until the panel sits in a window; the exception that causes is
      // ignored.
      this.getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {
    }
  }
}
