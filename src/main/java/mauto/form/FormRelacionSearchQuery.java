/*
 * Turns the search fields into an SQL filter clause for collection remittances and passes it to
 * the listener through fireAktion. Empty values use sentinels: the empty bank key, remittance
 * number 0 and new Date(0) as "no date". klear puts those sentinels back, and
 * bDoSearch_actionPerformed appends a condition only for fields that differ from them. The Añadir
 * button sends the fixed command "ADDNEW" instead of a clause.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Banco;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

/**
 * Query panel of FormRelacionSearch: remittances of collection entries (table EFE) by bank,
 * number and date. It fires a whole "where ... order by" clause; the rows come ordered by bank
 * and remittance so that FormRelacionSearch can drop the repeats of one remittance.
 */
public class FormRelacionSearchQuery extends BasicForm
{
  Kombo kBan = new Kombo(new Banco(), L.t("<Todos>"));
  TxInt txRem = new TxInt(false, false);
  TxDateBox fDesde = new TxDateBox();
  TxDateBox fHasta = new TxDateBox();
  JPanel botones = new JPanel();
  JButton bDoSearch = new JButton();
  JButton bAdd = new JButton();
  JLabel jLabel10 = new JLabel();
  JLabel lbBan = new JLabel();
  JLabel lbRem = new JLabel();
  JLabel lbFec = new JLabel();
  JPanel pFec = new JPanel();
  JLabel lbA = new JLabel();

  public FormRelacionSearchQuery()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure in jbInit is only printed, leaving the panel partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    pFec.setLayout(new GridBagLayout());
    jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    jLabel10.setText(L.t("Buscar remesas de cobro"));
    lbBan.setText(L.t("Banco"));
    lbRem.setText(L.t("Nº remesa"));
    lbFec.setText(L.t("Fecha remesa"));
    lbA.setText(L.t("a"));
    bDoSearch.setText(L.t("Buscar"));
    bDoSearch.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bDoSearch_actionPerformed(e);
      }
    });
    bAdd.setText(L.t("Añadir"));
    // Hidden; FormRelacionSearch shows it only in editable mode.
    bAdd.setVisible(false);
    bAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireAktion("ADDNEW", FormRelacionSearchQuery.this);
      }
    });

    // The heading spans both columns of row 0; the inner panel pFec puts the two date boxes and
    // the "a" label on one grid cell.
    add(jLabel10, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
    add(lbBan, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(kBan, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbRem, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(txRem, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    add(lbFec, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    add(pFec, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pFec.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pFec.add(lbA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pFec.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(botones, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    botones.add(bAdd, null);
    // Called last so that the fields already hold their sentinel values when the panel is first
    // shown.
    klear();
  }

  /**
   * Back to the start values: every bank, no number and no dates.
   */
  public void klear()
  {
    // The empty key is what bDoSearch_actionPerformed reads as "no bank filter".
    kBan.setKey("");
    txRem.set(0);
    // Date(0) is the sentinel for "no date", and bDoSearch_actionPerformed compares against a
    // fresh new Date(0).
    fDesde.set(new Date(0));
    fHasta.set(new Date(0));
  }

  /**
   * Only entries that went into a remittance (NREM other than 0) are searched, so an empty form
   * lists every remittance, newest number first within each bank.
   */
  void bDoSearch_actionPerformed(ActionEvent e)
  {
    // Every search starts from this condition, and each extra condition is joined with " and ".
    // The values go through S.print before they are appended.
    String sql = " where NREM<>0";
    String tmp = kBan.getKey();
    if (tmp.length() != 0) sql += " and BAN=" + S.print(tmp);
    long nRem = txRem.get();
    // Zero is the "no number" sentinel, so a search for remittance 0 itself cannot be expressed.
    if (nRem != 0) sql += " and NREM=" + S.print(nRem);
    Date desde = fDesde.get();
    Date hasta = fHasta.get();
    Date noDate = new Date(0);
    // With both dates set the range is between (inclusive in SQL). With one date only, the search
    // matches that exact day rather than an open range. Example: from 1 March and no end date
    // gives " and FREM=" plus 1 March, so 2 March is not listed.
    if (!desde.equals(noDate) && !hasta.equals(noDate))
      sql += " and FREM between " + S.print(desde) + " and " + S.print(hasta);
    else if (!desde.equals(noDate)) sql += " and FREM=" + S.print(desde);
    else if (!hasta.equals(noDate)) sql += " and FREM=" + S.print(hasta);
    // Example with bank B1 chosen and nothing else: " where NREM<>0 and BAN=" plus the printed B1,
    // then " order by BAN, NREM desc".
    sql += " order by BAN, NREM desc";
    // The command sent is the clause itself, unlike the fixed "ADDNEW" of the add button.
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
      // getRootPane returns null while the panel is not in a window; the resulting exception is
      // swallowed, so the call does nothing then.
      getRootPane().setDefaultButton(bDoSearch);
    }
    catch (Exception e) {}
  }
}
