/*
 * Search form for shopping-list lines. Each press of Buscar reads the filled fields and appends
 * one " and ..." condition per active filter to a string. The string goes out through fireAktion
 * for FormListaCompraSearch to append to its own where clause. The two situation boxes decide the
 * NPED condition, and the text fields become quoted LIKE patterns. The two dates give a range or a
 * single day. klear sets the start values, and the new Date(0) it puts in both date boxes is the
 * "no date" value the search tests against.
 */
package mauto.form;

import java.awt.Font;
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

import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryProveedor;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Query panel of FormListaCompraSearch (lines of the shopping list, table COML). It fires the
 * conditions of the filled fields, each starting with " and ", since FormListaCompraSearch puts
 * them after its own " where IDC<>0 "; an empty command lists every line.
 */
public class FormListaCompraSearchQuery extends BasicForm
{
  /**
   * Situation filter. Exactly one ticked adds an NPED condition, both ticked add none, and neither
   * ticked is refused.
   */
  JCheckBox chSinPedir = new JCheckBox();
  JCheckBox chPedidas = new JCheckBox();
  EntryProveedor entryProveedor = new EntryProveedor(new Proveedor());
  TxText txRef = new TxText(false, 20);
  TxText txTxt = new TxText(false, 100);
  TxInt txPed = new TxInt(false, false);
  /**
   * Date range. A box holding new Date(0) counts as empty.
   */
  TxDateBox fDesde = new TxDateBox();
  TxDateBox fHasta = new TxDateBox();
  JPanel botones = new JPanel();
  JButton bDoSearch = new JButton();
  JLabel jLabel10 = new JLabel();
  JLabel lbSit = new JLabel();
  JPanel pSit = new JPanel();
  JLabel lbPrv = new JLabel();
  JLabel lbRef = new JLabel();
  JLabel lbTxt = new JLabel();
  JLabel lbPed = new JLabel();
  JLabel lbFec = new JLabel();
  JPanel pFec = new JPanel();
  JLabel lbA = new JLabel();

  public FormListaCompraSearchQuery()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    pSit.setLayout(new GridBagLayout());
    pFec.setLayout(new GridBagLayout());
    jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    jLabel10.setText(L.t("Buscar en la lista de la compra"));
    lbSit.setText(L.t("Situación"));
    chSinPedir.setText(L.t("Sin pedir"));
    chPedidas.setText(L.t("Pedidas"));
    lbPrv.setText(L.t("Proveedor"));
    lbRef.setText(L.t("Código"));
    lbTxt.setText(L.t("Descripción"));
    lbPed.setText(L.t("Pedido"));
    lbFec.setText(L.t("De fecha"));
    lbA.setText(L.t("a"));
    bDoSearch.setText(L.t("Buscar"));
    bDoSearch.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bDoSearch_actionPerformed(e);
      }
    });

    add(jLabel10, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
    add(lbSit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(pSit, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pSit.add(chSinPedir, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pSit.add(chPedidas, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(lbPrv, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(entryProveedor, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbRef, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txRef, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbTxt, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txTxt, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbPed, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txPed, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbFec, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(pFec, new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pFec.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pFec.add(lbA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pFec.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(botones, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    // Called last, so the panel opens with the start values, not the boxes' defaults.
    klear();
  }

  /**
   * Back to the start values: lines not yet ordered only, no other filter.
   */
  public void klear()
  {
    chSinPedir.setSelected(true);
    chPedidas.setSelected(false);
    entryProveedor.setText("");
    txRef.setText("");
    txTxt.setText("");
    txPed.set(0);
    // new Date(0) is the value bDoSearch compares with to detect an empty date box.
    fDesde.set(new Date(0));
    fHasta.set(new Date(0));
  }

  /**
   * A line with order number 0 (NPED) is still to be ordered; the date is the list or order
   * date (FEC).
   */
  void bDoSearch_actionPerformed(ActionEvent e)
  {
    String sql = "";
    String tmp;
    // Neither box ticked would select no lines at all, so the search stops with a message instead
    // of firing.
    if (!chSinPedir.isSelected() && !chPedidas.isSelected())
    {
      Alert.error(L.t("Selecciona al menos sin pedir o pedidas."));
      return;
    }
    if (chSinPedir.isSelected() && !chPedidas.isSelected()) sql += " and NPED=0 ";
    if (!chSinPedir.isSelected() && chPedidas.isSelected()) sql += " and NPED<>0 ";
    // The 0 is passed as the fallback to L.parse. A result of 0 adds no supplier condition.
    long proveedor = 0;
    proveedor = L.parse(entryProveedor.getText(), proveedor);
    if (proveedor != 0) sql += " and PRV=" + S.print(proveedor);
    tmp = txRef.getText().trim();
    // Single quotes are doubled so the text stays inside the SQL literal. For example, ab'c gives
    // " and COD like '%ab''c%'", a match anywhere in the code.
    if (tmp.length() != 0) sql += " and COD like '%" + tmp.replace("'", "''") + "%'";
    tmp = txTxt.getText().trim();
    if (tmp.length() != 0) sql += " and TXT like '%" + tmp.replace("'", "''") + "%'";
    // An order number of 0 means no filter here. With "Pedidas" ticked it combines with NPED<>0.
    // With only "Sin pedir" ticked it sits next to NPED=0, so no line can match.
    long nPed = txPed.get();
    if (nPed != 0) sql += " and NPED=" + S.print(nPed);
    Date desde = fDesde.get();
    Date hasta = fHasta.get();
    Date noDate = new Date(0);
    // Both dates give an inclusive BETWEEN range. With only one of them, the search matches
    // exactly that date, not an open range. For example, only Hasta filled gives " and FEC=" plus
    // that date.
    if (!desde.equals(noDate) && !hasta.equals(noDate))
      sql += " and FEC between " + S.print(desde) + " and " + S.print(hasta);
    else if (!desde.equals(noDate)) sql += " and FEC=" + S.print(desde);
    else if (!hasta.equals(noDate)) sql += " and FEC=" + S.print(hasta);
    // An empty string is also fired, and the list then shows every line.
    fireAktion(sql, this);
  }

  public JButton getDefaultButton()
  {
    return bDoSearch;
  }

  public void setDefaultButton()
  {
    try
    {
      // getRootPane is null while the panel is not inside a window. The resulting
      // NullPointerException is swallowed, so the call does nothing then.
      getRootPane().setDefaultButton(bDoSearch);
    }
    catch (Exception e) {}
  }
}
