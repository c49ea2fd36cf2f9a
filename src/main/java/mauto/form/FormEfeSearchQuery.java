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
import mauto.ui.AktionPanel;
import mauto.ui.Alert;
import mauto.ui.EntryCliente;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Query panel of FormEfeSearch (collection entries, table EFE). It builds a condition from the
 * filled fields, without "where" and without ordering, and fires it as the action command;
 * FormEfeSearch puts it after its own "where". FormEfpSearchQuery extends it for payment entries,
 * asking for the supplier instead of the client.
 */
public class FormEfeSearchQuery extends BasicForm
{
  JCheckBox chCar = new JCheckBox();
  JCheckBox chAbo = new JCheckBox();
  TxInt txDoc = new TxInt(false, false);
  JCheckBox chPdt = new JCheckBox();
  /**
   * Made by entryTitular() when jbInit lays out the panel, so FormEfpSearchQuery, which shows its
   * supplier entry there instead, makes none.
   */
  EntryCliente entryCliente;
  TxText txNom = new TxText(false, 100);
  TxDateBox fDesde = new TxDateBox();
  TxDateBox fHasta = new TxDateBox();
  JPanel botones = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JButton bDoSearch = new JButton();
  JLabel jLabel10 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel9 = new JLabel();

  public FormEfeSearchQuery()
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
    jPanel1.setLayout(new GridBagLayout());
    jPanel3.setLayout(new GridBagLayout());
    jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    jLabel10.setText(L.t("Buscar efectos de cobro"));
    jLabel3.setText(L.t("Tipo"));
    chCar.setText(L.t("Cargo"));
    chAbo.setText(L.t("Abono"));
    jLabel1.setText(L.t("Nº documento"));
    jLabel4.setText(L.t("Situación"));
    chPdt.setText(L.t("Sólo pendientes"));
    jLabel5.setText(L.t("De fecha"));
    jLabel6.setText(L.t("a"));
    jLabel2.setText(L.t("Cliente"));
    jLabel9.setText(L.t("Nombre"));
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
    add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(jPanel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(chCar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    jPanel1.add(chAbo, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txDoc, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(chPdt, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(jPanel3, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    jPanel3.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    jPanel3.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(jLabel2, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    // Runs inside jbInit, during the constructor, so a subclass can put its own entry in this
    // cell.
    add(entryTitular(), new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(jLabel9, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txNom, new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(botones, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    // Must come after the holder entry is added, since setTitular writes into that entry.
    klear();
  }

  /**
   * Back to the start values: both kinds, pending only, no number, client, name or dates.
   */
  public void klear()
  {
    chCar.setSelected(true);
    chAbo.setSelected(true);
    chPdt.setSelected(true);
    txDoc.set(0);
    setTitular("");
    txNom.setText("");
    // Date(0) is the empty value that dateSQL skips.
    fDesde.set(new Date(0));
    fHasta.set(new Date(0));
  }

  /**
   * Joins one condition per filled field with " and ". With nothing filled an always-true
   * condition is fired, so the search lists every entry. FormEfeSearch calls it with a null
   * event to repeat the search.
   */
  void bDoSearch_actionPerformed(ActionEvent e)
  {
    String sql = "";
    String tmp;

    // Both boxes ticked adds no ABO condition, and both empty is refused.
    if (!chCar.isSelected() && !chAbo.isSelected())
    {
      Alert.error(L.t("Selecciona al menos cargo o abono."));
      return;
    }
    // Charges only give ABO='N'; credits only give ABO='S'.
    if (chCar.isSelected() && !chAbo.isSelected()) sql = and(sql, " ABO='N' ");
    if (!chCar.isSelected() && chAbo.isSelected()) sql = and(sql, " ABO='S' ");
    long tmpN = txDoc.get();
    // Number 0 means no number filter.
    if (tmpN != 0) sql = and(sql, " NFAC=" + S.print(tmpN));
    // Pending means IPAG differs from ITOT.
    if (chPdt.isSelected()) sql = and(sql, " IPAG<>ITOT ");
    long titular = 0;
    titular = L.parse(getTitular(), titular);
    // A holder that gives 0 adds no condition.
    if (titular != 0) sql = and(sql, " " + columnaTitular() + "=" + S.print(titular));
    tmp = txNom.getText().trim();
    // Matches the name anywhere in NOM. Single quotes are doubled, so L'A becomes NOM like
    // '%L''A%'.
    if (tmp.length() != 0) sql = and(sql, " NOM like '%" + tmp.replace("'", "''") + "%'");
    tmp = dateSQL(fDesde.get(), fHasta.get(), "FEC");
    if (tmp.length() != 0) sql = and(sql, tmp);
    if (sql.length() == 0) sql = " 1<2 ";
    // The condition travels as the action command.
    fireAktion(sql, this);
  }

  /**
   * The entry of the holder of the entries, the client. It is asked for while the constructor of
   * this class runs, before the fields of a subclass are set, so it is made on the first call.
   */
  AktionPanel entryTitular()
  {
    if (entryCliente == null) entryCliente = new EntryCliente(new Cliente());
    return entryCliente;
  }

  String getTitular()
  {
    return entryCliente.getText();
  }

  void setTitular(String text)
  {
    entryCliente.setText(text);
  }

  /**
   * The column of the holder's number.
   */
  String columnaTitular()
  {
    // A subclass can return another column for its holder.
    return "CLI";
  }

  private String and(String sql, String cond)
  {
    // The first condition is taken as is; later ones are joined with " and ".
    return sql.length() == 0 ? cond : sql + " and " + cond;
  }

  /**
   * Date(0) counts as absent. Both dates give a range with both ends included, one date an
   * equality on that day, none an empty string.
   */
  public String dateSQL(Date desde, Date hasta, String kampo)
  {
    Date noDate = new Date(0);
    boolean hayDesde = !desde.equals(noDate);
    boolean hayHasta = !hasta.equals(noDate);
    if (hayDesde && hayHasta)
      return " " + kampo + " between " + S.print(desde) + " and " + S.print(hasta) + " ";
    if (hayDesde) return " " + kampo + "=" + S.print(desde) + " ";
    if (hayHasta) return " " + kampo + "=" + S.print(hasta) + " ";
    return "";
  }

  public JButton getDefaultButton()
  {
    return bDoSearch;
  }

  public void setDefaultButton()
  {
    try
    {
      // getRootPane gives null until the panel is inside a window; the exception that follows is
      // ignored.
      getRootPane().setDefaultButton(bDoSearch);
    }
    catch (Exception e) {}
  }
}
