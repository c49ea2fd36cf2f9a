/*
 * Searches the stock movements of one article and shows them in a nine-column table with three
 * totals below. The article comes from entryArticulo, which fills the shared Articulo.
 * bGo_actionPerformed builds one where clause for the movements, with article, optional warehouse
 * and dates, and a second one for the stock rows, with article and optional warehouse only. It
 * then replaces lista, works out the totals and refreshes MovModel, which reads its rows from
 * lista. So the movements and the period totals follow the date range, while the stock figure
 * ignores it.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryArticulo;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;

/**
 * Warehouse movements of an article (table STKM) between two dates, in one warehouse or in all,
 * with the units entered and issued in the period and the current stock.
 */
public class FormStockMovimiento extends BasicForm {

  /**
   * Filled through entryArticulo; bGo_actionPerformed requires isOk before it builds any query.
   */
  Articulo articulo = new Articulo();
  EntryArticulo entryArticulo = new EntryArticulo(articulo);
  Kombo kbAlmacen = new Kombo(new Almacen(), L.t("<todos>"));
  TxDateBox txFecD = new TxDateBox();
  TxDateBox txFecH = new TxDateBox();
  /**
   * Only a query object: its getList supplies the rows, and its own fields are not shown.
   */
  StockMov stockMov = new StockMov();
  /**
   * Null until the first search; MovModel then reports no rows.
   */
  ArrayList lista;

  MovModel model = new MovModel();
  JTable table = new JTable(model);
  JScrollPane scrollPane = new JScrollPane(table);

  JPanel pQuery = new JPanel();
  JPanel pTotales = new JPanel();
  JLabel lbAlmacen = new JLabel();
  JLabel lbArticulo = new JLabel();
  JLabel lbFecha = new JLabel();
  JLabel lbA = new JLabel();
  JButton bGo = new JButton();
  JLabel lbEntradas = new JLabel();
  JLabel lbSalidas = new JLabel();
  JLabel lbStock = new JLabel();
  TxDbl txEntradas = new TxDbl();
  TxDbl txSalidas = new TxDbl();
  TxDbl txStock = new TxDbl();

  public FormStockMovimiento() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure in jbInit is only printed, leaving the form partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    pQuery.setLayout(new GridBagLayout());
    pTotales.setLayout(new GridBagLayout());
    lbAlmacen.setText(L.t("Almacén"));
    lbArticulo.setText(L.t("Código"));
    lbFecha.setText(L.t("Fecha"));
    lbA.setText("   " + L.t("a") + "   ");
    lbEntradas.setText(L.t("Entradas"));
    lbSalidas.setText(L.t("Salidas"));
    lbStock.setText(L.t("Stocks"));
    txEntradas.setEditable(false);
    txSalidas.setEditable(false);
    txStock.setEditable(false);
    bGo.setText(L.t("Buscar"));
    bGo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGo_actionPerformed(e);
      }
    });
    // The default range runs from 1 January of the current year to today.
    Calendar cal = Calendar.getInstance();
    cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
    txFecD.set(cal.getTime());
    txFecH.set(new Date());

    pQuery.add(lbAlmacen, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    pQuery.add(kbAlmacen, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    pQuery.add(lbArticulo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    pQuery.add(entryArticulo, new GridBagConstraints(1, 1, 4, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 5), 0, 0));
    pQuery.add(lbFecha, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 10), 0, 0));
    pQuery.add(txFecD, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 80, 0));
    pQuery.add(lbA, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pQuery.add(txFecH, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 80, 0));
    pQuery.add(bGo, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

    pTotales.add(lbEntradas, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 5), 0, 0));
    pTotales.add(txEntradas, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 70, 0));
    pTotales.add(lbSalidas, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 5), 0, 0));
    pTotales.add(txSalidas, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 70, 0));
    pTotales.add(lbStock, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 10, 2, 5), 0, 0));
    pTotales.add(txStock, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 70, 0));

    scrollPane.getViewport().setBackground(Color.white);
    // The tab gives the form no more height than this: a larger preferred height makes the
    // layout fall back to the minimum size, which leaves no room for the rows.
    scrollPane.setPreferredSize(new Dimension(760, 230));
    table.setShowHorizontalLines(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // One width per MovModel column; an entry beyond the ninth would ask for a column that does
    // not exist.
    int[] anchos = {70, 35, 90, 130, 60, 60, 60, 60, 230};
    for (int i = 0; i < anchos.length; i++) {
      table.getColumnModel().getColumn(i).setPreferredWidth(anchos[i]);
    }
    this.add(pQuery, BorderLayout.NORTH);
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(pTotales, BorderLayout.SOUTH);
  }

  /**
   * Movements of the article, in date order; the totals count the positive quantities as
   * entries and the negative ones as issues. The stock is the current one of the warehouse, or
   * the sum of all warehouses.
   */
  void bGo_actionPerformed(ActionEvent e) {
    // Without a valid article no query runs, and the table and totals keep the previous search.
    if (!articulo.isOk()) {
      Alert.error(L.t("Artículo inexistente"));
      entryArticulo.requestFocus();
      return;
    }
    String where = " where ART=" + S.print(articulo.id);
    // The copy is taken before the dates are added, so the stock query never has a date condition.
    String whereStk = where;
    if (kbAlmacen.getKey().length() > 0) {
      where += " and ALM=" + S.print(kbAlmacen.getKey());
      // Reassigned because strings are immutable; both clauses now carry the warehouse condition.
      whereStk = where;
    }
    // Each date bound is added on its own when set, so one empty box leaves that side of the range
    // open.
    if (!txFecD.get().equals(L.noDate)) {
      where += " and FMOV>=" + S.print(txFecD.get());
    }
    if (!txFecH.get().equals(L.noDate)) {
      where += " and FMOV<=" + S.print(txFecH.get());
    }
    // HMOV orders movements made on the same date.
    lista = stockMov.getList(where + " order by FMOV, HMOV");
    double entradas = 0, salidas = 0;
    if (lista != null) {
      Iterator i = lista.iterator();
      while (i.hasNext()) {
        StockMov m = (StockMov) i.next();
        // A quantity of zero takes the else branch and changes nothing. Example: quantities +10,
        // -3 and -2 give 10 entries and 5 issues, both shown as positive numbers.
        if (m.hcan > 0) entradas += m.hcan;
        else salidas -= m.hcan;
      }
    }
    double stock = 0;
    ArrayList stocks = new Stocks().getList(whereStk);
    if (stocks != null) {
      Iterator i = stocks.iterator();
      while (i.hasNext()) {
        // With no warehouse chosen, the stock rows of every warehouse for the article are added
        // together.
        stock += ((Stocks) i.next()).ustk;
      }
    }
    txEntradas.setCurrency(entradas);
    txSalidas.setCurrency(salidas);
    txStock.setCurrency(stock);
    // Refreshes the table even when getList returned null, which then shows no rows.
    model.fireTableDataChanged();
  }

  /**
   * Text of a movement kind (StockMov.htmov).
   */
  String tipo(long htmov) {
    // Codes 1, 2, 3 and 5 get a text; any other code, 4 included, shows as the number itself.
    if (htmov == 1) return L.t("Entrada");
    if (htmov == 2) return L.t("Documento");
    if (htmov == 3) return L.t("Traspaso");
    if (htmov == 5) return L.t("Diferencia");
    return L.print(htmov);
  }

  class MovModel extends AbstractTableModel {

    public int getColumnCount() {
      return 9;
    }

    public int getRowCount() {
      return lista == null ? 0 : lista.size();
    }

    public Object getValueAt(int row, int column) {
      StockMov m = (StockMov) lista.get(row);
      switch (column) {
        case 0: return L.print(m.fecha);
        case 1: return m.idAlmacen;
        case 2: return tipo(m.htmov);
        // A movement with a nonzero hnfac shows hkdok and the printed number; otherwise it shows
        // the hrdoc text.
        case 3: return m.hnfac != 0 ? m.hkdok + " " + L.print(m.hnfac) : m.hrdoc;
        case 4: return L.printCurrencyBl(m.hcan);
        case 5: return L.printCurrencyBl(m.hcoste);
        case 6: return L.printCurrencyBl(m.hventa);
        case 7: return L.printCurrencyBl(m.hpcpm);
        case 8: return m.hobs;
        default: return "?";
      }
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0: return L.t("Fecha");
        case 1: return L.t("Alm.");
        case 2: return L.t("Tipo");
        case 3: return L.t("Documento");
        case 4: return L.t("Cantidad");
        case 5: return L.t("Coste");
        case 6: return L.t("Venta");
        case 7: return L.t("P.C.P.M.");
        case 8: return L.t("Observaciones");
        default: return "?";
      }
    }
  }

  public JButton getDefaultButton() {
    return bGo;
  }

  public void setDefaultButton() {
    try {
      // getRootPane returns null while the form is not in a window, and the resulting exception is
      // swallowed.
      this.getRootPane().setDefaultButton(bGo);
    }
    catch (Exception e) {
    }
  }
}
