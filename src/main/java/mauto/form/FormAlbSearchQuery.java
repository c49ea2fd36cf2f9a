/*
 * Builds the search form of FormAlbSearch and turns what the user fills in into an SQL condition.
 * jbInit lays out the kind and state check boxes, the document number, the date range, the client
 * and the name, then calls klear for the start values. Pressing Buscar checks that at least one
 * kind and one state are ticked, adds one condition per filled field, and sends the text to
 * listeners with fireAktion. A field counts as empty when it is zero, blank or Date(0); klear and
 * bDoSearch_actionPerformed share that convention.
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

import mauto.bo.Cliente;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryCliente;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Query panel of FormAlbSearch: delivery notes (TDOK 'A'), cash sales ('C') and workshop
 * delivery notes ('T') of table DOK. It fires the condition of the filled fields, without
 * "where" and without ordering.
 */
public class FormAlbSearchQuery extends BasicForm
{
  JCheckBox chAlb = new JCheckBox();
  JCheckBox chCon = new JCheckBox();
  JCheckBox chTal = new JCheckBox();
  JCheckBox chPdt = new JCheckBox();
  JCheckBox chFac = new JCheckBox();
  /**
   * Zero means no document number, and klear sets it to zero.
   */
  TxInt txDoc = new TxInt(false, false);
  EntryCliente entryCliente = new EntryCliente(new Cliente());
  TxText txNom = new TxText(false, 100);
  /**
   * Date(0) in either date box means that end of the range is not set.
   */
  TxDateBox fDesde = new TxDateBox();
  TxDateBox fHasta = new TxDateBox();
  JPanel botones = new JPanel();
  /**
   * FormAlbSearch returns this button as the default button of its query card.
   */
  JButton bDoSearch = new JButton();
  JLabel jLabel10 = new JLabel();
  JLabel lbTip = new JLabel();
  JPanel pTip = new JPanel();
  JLabel lbSit = new JLabel();
  JPanel pSit = new JPanel();
  JLabel lbDoc = new JLabel();
  JLabel lbCli = new JLabel();
  JLabel lbNom = new JLabel();
  JLabel lbFec = new JLabel();
  JPanel pFec = new JPanel();
  JLabel lbA = new JLabel();

  public FormAlbSearchQuery()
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
    pTip.setLayout(new GridBagLayout());
    pSit.setLayout(new GridBagLayout());
    pFec.setLayout(new GridBagLayout());
    jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    jLabel10.setText(L.t("Buscar albaranes y contados ..."));
    lbTip.setText(L.t("Tipo"));
    chAlb.setText(L.t("Albarán"));
    chCon.setText(L.t("Contado"));
    chTal.setText(L.t("Albarán taller"));
    lbSit.setText(L.t("Situación"));
    chPdt.setText(L.t("Pendiente"));
    chFac.setText(L.t("Facturado"));
    lbDoc.setText(L.t("Nº documento"));
    lbCli.setText(L.t("Cliente"));
    lbNom.setText(L.t("Nombre"));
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

    // The title spans both columns and, with weighty 0.1, takes the spare height on row 0.
    add(jLabel10, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
    add(lbTip, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(pTip, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pTip.add(chAlb, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pTip.add(chCon, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    // Weight 0.1 on the last check box takes the spare width, so the three boxes stay packed to
    // the left.
    pTip.add(chTal, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(lbSit, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(pSit, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pSit.add(chPdt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pSit.add(chFac, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(lbDoc, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txDoc, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbFec, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(pFec, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    // The two date boxes have equal weights, so they share the row's width equally around the "a"
    // label.
    pFec.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pFec.add(lbA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pFec.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(lbCli, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(entryCliente, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbNom, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txNom, new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(botones, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    // Called last, once every field exists, so the panel starts with all kinds and both states
    // ticked and no other filter.
    klear();
  }

  /**
   * Back to the start values: every kind, pending and invoiced, no other filter.
   */
  public void klear()
  {
    chAlb.setSelected(true);
    chCon.setSelected(true);
    chTal.setSelected(true);
    chPdt.setSelected(true);
    chFac.setSelected(true);
    txDoc.set(0);
    entryCliente.setText("");
    txNom.setText("");
    fDesde.set(new Date(0));
    fHasta.set(new Date(0));
  }

  /**
   * The kinds ticked always give a condition, so the command is never empty. A client matches
   * on the document's client column; the number is the document number NDOK.
   */
  void bDoSearch_actionPerformed(ActionEvent e)
  {
    // Each ticked kind adds a leading comma, which the substring(1) below removes. Example: with
    // Albarán and Albarán taller ticked, tipos is ",'A','T'" and the list becomes "'A','T'".
    String tipos = "";
    if (chAlb.isSelected()) tipos += ",'A'";
    if (chCon.isSelected()) tipos += ",'C'";
    if (chTal.isSelected()) tipos += ",'T'";
    if (tipos.length() == 0)
    {
      Alert.error(L.t("Selecciona al menos un tipo de documento."));
      return;
    }
    // With both states unticked nothing could match, so the search is refused.
    if (!chPdt.isSelected() && !chFac.isSelected())
    {
      Alert.error(L.t("Selecciona al menos pendiente o facturado."));
      return;
    }
    String sql = " TDOK in (" + tipos.substring(1) + ")";
    // With both states ticked no FAC condition is added, so pending and invoiced documents are
    // both returned.
    if (chPdt.isSelected() && !chFac.isSelected()) sql += " and FAC<>'S'";
    if (!chPdt.isSelected() && chFac.isSelected()) sql += " and FAC='S'";
    // A number of zero leaves NDOK out of the condition.
    long tmpN = txDoc.get();
    if (tmpN != 0) sql += " and NDOK=" + S.print(tmpN);
    long cliente = 0;
    // cliente starts at 0 and is passed to L.parse as its fallback; a result of 0 leaves CLI out.
    cliente = L.parse(entryCliente.getText(), cliente);
    if (cliente != 0) sql += " and CLI=" + S.print(cliente);
    String tmp = txNom.getText().trim();
    // Single quotes are doubled so a name such as O'Neil stays inside the SQL literal; the % signs
    // match the text anywhere in NOM.
    if (tmp.length() != 0) sql += " and NOM like '%" + tmp.replace("'", "''") + "%'";
    Date desde = fDesde.get();
    Date hasta = fHasta.get();
    Date noDate = new Date(0);
    // Both dates give a range; only one date gives an exact match on that day. Example: a start
    // date alone, with the end left at Date(0), gives " and FEC=" plus that date.
    if (!desde.equals(noDate) && !hasta.equals(noDate))
      sql += " and FEC between " + S.print(desde) + " and " + S.print(hasta);
    else if (!desde.equals(noDate)) sql += " and FEC=" + S.print(desde);
    else if (!hasta.equals(noDate)) sql += " and FEC=" + S.print(hasta);
    // The text starts with a space and has no "where" or ordering, because FormAlbSearch.doSearch
    // adds " where " and its own "order by". With the start values it is " TDOK in ('A','C','T')".
    fireAktion(sql, this);
  }

  public JButton getDefaultButton()
  {
    return bDoSearch;
  }

  /**
   * Sets the root pane's default button directly. When the panel is not yet in a window,
   * getRootPane() returns null and the resulting exception is ignored.
   */
  public void setDefaultButton()
  {
    try
    {
      getRootPane().setDefaultButton(bDoSearch);
    }
    catch (Exception e) {}
  }
}
