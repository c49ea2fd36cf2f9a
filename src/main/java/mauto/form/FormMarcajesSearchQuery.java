/*
 * Builds a search panel for marcajes and turns its inputs into a SQL where clause. The user sets
 * status checkboxes, an operator combo, a start-time range and a start-date range. Pressing Buscar
 * validates these inputs, then appends one condition per filled input, joined by "and", and passes
 * the finished clause with an ordering to fireAktion. Date(0) serves as the empty-date marker:
 * klear sets it and dateSQL tests for it. Añadir is hidden, but when shown it fires "ADDNEW"
 * instead of a query.
 */
package mauto.form;

import java.awt.Dimension;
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

import mauto.bo.Operario;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxReloj;

public class FormMarcajesSearchQuery extends BasicForm
{

  /**
   * Status filters: checked boxes become the alternatives EST='P' (chPro), EST='E' (chError) and
   * EST='T' (chTra), and at least one must be checked before a search runs.
   */
  JCheckBox       chPro       = new JCheckBox();
  JCheckBox       chTra       = new JCheckBox();
  /**
   * Start-date range over FINI; a value equal to new Date(0) counts as not entered.
   */
  TxDateBox       fDesde      = new TxDateBox();
  TxDateBox       fHasta      = new TxDateBox();

  JPanel          botones     = new JPanel();
  GridBagLayout   gridBagLayout1 = new GridBagLayout();
  JLabel          jLabel1     = new JLabel();
  JButton         bDoSearch   = new JButton();
  JLabel          jLabel10    = new JLabel();
  JButton         bAdd        = new JButton();
  JLabel          lbEst       = new JLabel();
  JPanel          jPanel1     = new JPanel();
  GridBagLayout   gridBagLayout2 = new GridBagLayout();
  JLabel          jLabel5     = new JLabel();
  JPanel          jPanel3     = new JPanel();
  GridBagLayout   gridBagLayout4 = new GridBagLayout();
  JLabel          jLabel6     = new JLabel();
  JLabel          jLabel7     = new JLabel();
  private JPanel jPanel5               = new JPanel();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  /**
   * horaD is the lower and horaH the upper bound of the time range, and both are compared against
   * HINI, the start-time column.
   */
  private TxReloj horaH     = new TxReloj();
  private TxReloj horaD     = new TxReloj();
  private JLabel jLabel12              = new JLabel();
  private JLabel lbMec                 = new JLabel();
  /**
   * Operator picker; an empty key means no operator filter, which is also its initial state.
   */
  private Kombo kbMec = new Kombo(new Operario(), L.t("<sin asignar>"));
  JCheckBox chError = new JCheckBox();

  /**
   * Build errors are printed and swallowed, so a failure in jbInit leaves a partly built panel
   * rather than failing construction.
   */
  public FormMarcajesSearchQuery()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    jLabel1.setText(L.t("Hora Inicio"));
    bDoSearch.setText(L.t("Buscar"));
    bDoSearch.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        bDoSearch_actionPerformed(e);
      }
    });
    jLabel10.setFont(new Font("Dialog", 3, 12));
    jLabel10.setText(L.t("Buscar marcajes"));
    bAdd.setText(L.t("Añadir"));
    bAdd.setVisible(false);
    bAdd.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        bAdd_actionPerformed(e);
      }
    });
    lbEst.setText(L.t("Estado"));
    chPro.setText(L.t("Proceso"));
    chTra.setText(L.t("Traspasado"));
    jPanel1.setLayout(gridBagLayout2);
    jLabel5.setText(L.t("Fecha Inicio"));
    jPanel3.setLayout(gridBagLayout4);
    jLabel6.setText(L.t("a"));
    jLabel7.setText(" ");
    jPanel5.setLayout(gridBagLayout6);
    jLabel12.setToolTipText("");
    jLabel12.setText(L.t("a"));
    this.setMinimumSize(new Dimension(212, 225));
    this.setPreferredSize(new Dimension(212, 225));
    lbMec.setText(L.t("Mecánico"));
    chError.setSelected(true);
    chError.setText("Error");
    // Rows of the outer grid: 0 title, 1 status, 2 operator, 3 start date, 4 start time, 6 spacer
    // label, 7 buttons. Labels sit in column 0 and their inputs in column 2, except the operator
    // combo, which starts in column 1 and spans two columns.
    this.add(jLabel1,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(0, 5, 0, 5), 0, 0));
    this.add(botones,
             new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.HORIZONTAL
                                    , new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    botones.add(bAdd, null);
    this.add(jLabel10,
             new GridBagConstraints(0, 0, 4, 1, 0.1, 0.1
                                    , GridBagConstraints.NORTHWEST
                                    , GridBagConstraints.HORIZONTAL
                                    , new Insets(0, 0, 0, 5), 1, 0));
    this.add(lbEst,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(0, 5, 0, 5), 0, 0));
    this.add(jPanel1,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH
                                    , new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(chPro,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.NORTHWEST
                                       , GridBagConstraints.HORIZONTAL
                                       , new Insets(0, 0, 0, 5), 0, 0));
    jPanel1.add(chError,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST
                                       , GridBagConstraints.NONE
                                       , new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(chTra,
                new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
                                       , GridBagConstraints.WEST
                                       , GridBagConstraints.HORIZONTAL
                                       , new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel5,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(0, 5, 0, 5), 0, 0));
    this.add(jPanel3,
             new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL
                                    , new Insets(0, 0, 0, 5), 0, 0));
    jPanel3.add(fDesde,
                new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                                       , GridBagConstraints.WEST
                                       , GridBagConstraints.HORIZONTAL
                                       , new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel6,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER
                                       , GridBagConstraints.NONE
                                       , new Insets(0, 5, 0, 5), 0, 0));
    jPanel3.add(fHasta,
                new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
                                       , GridBagConstraints.CENTER
                                       , GridBagConstraints.HORIZONTAL
                                       , new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel7,
             new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));
    this.add(jPanel5,
             new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.EAST
                                      , GridBagConstraints.HORIZONTAL
                                      , new Insets(0, 0, 0, 0), 0, 0));
    // horaH is added before horaD but placed in grid column 2, so on screen horaD appears first,
    // then the "a" label, then horaH.
    jPanel5.add(horaH,
                new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
                                       , GridBagConstraints.WEST
                                       , GridBagConstraints.HORIZONTAL
                                       , new Insets(0, 1, 0, 3), 9, 0));
    jPanel5.add(horaD,
                new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                                       , GridBagConstraints.WEST
                                       , GridBagConstraints.HORIZONTAL
                                       , new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(jLabel12,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER
                                       , GridBagConstraints.NONE
                                       , new Insets(0, 5, 0, 5), 0, 0));
    this.add(lbMec,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(0, 5, 0, 0), 0, 0));
    this.add(kbMec,
             new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(0, 0, 0, 0), 0, 0));

    // These defaults match klear: Proceso checked, Traspasado unchecked and no operator; chError
    // was already checked earlier.
    chPro.setSelected(true);
    chTra.setSelected(false);
    kbMec.setKey("");
  }

  /**
   * Resets the status boxes and times to their defaults and sets both dates to Date(0) so dateSQL
   * treats them as empty; the operator choice is left unchanged.
   */
  public void klear()
  {
    chPro.setSelected(true);
    chError.setSelected(true);
    chTra.setSelected(false);

    horaD.clear();
    horaH.clear();

    fDesde.set(new Date(0));
    fHasta.set(new Date(0));
  }

  void bDoSearch_actionPerformed(ActionEvent e)
  {
    // Records whether a condition was already written, so each later condition is prefixed with "
    // and " only when needed.
    boolean and = false;
    String sql = new String();
    String tmp = new String();
    long tmpN = 0;

    // Required because the status group is always appended; with no box checked, sqlEst would be
    // empty.
    if (!chPro.isSelected() &&
      !chError.isSelected()  &&
      !chTra.isSelected())
    {
      Alert.error(L.t("Seleccione al menos un estado"));
      return;
    }

    // A time must have both hour and minute or neither. For example, hour "08" with an empty
    // minute is rejected and focus moves to that field, while both empty means no bound.
    if ( (horaD.getHora().length() == 0 && horaD.getMinuto().length() != 0) ||
        (horaD.getHora().length() != 0 && horaD.getMinuto().length() == 0))
    {
      Alert.error(L.t("Se requiere Hora Inicio") + " " + L.t("completa"));
      horaD.requestFocus();
      return;
    }
    if ( (horaH.getHora().length() == 0 && horaH.getMinuto().length() != 0) ||
        (horaH.getHora().length() != 0 && horaH.getMinuto().length() == 0))
    {
      Alert.error(L.t("Se requiere Hora Fin") + " " + L.t("completa"));
      horaH.requestFocus();
      return;
    }

  //---------------------------------------- Operario
    tmp = kbMec.getKey();
    if (!tmp.equalsIgnoreCase(""))
    {
      if (and) sql += " and ";
      sql += " OPR='" + tmp + "'";
      and = true;
    }

  //---------------------------------------- Hora Inicio
    tmp = horaD.getHora() + horaD.getMinuto();
    if (tmp.length() > 0)
    {
      if (and) sql += " and ";
      sql += " HINI>=" + S.print(tmp);
      and = true;
    }

    tmp = horaH.getHora() + horaH.getMinuto();
    if (tmp.length() > 0)
    {
      if (and) sql += " and ";
      sql += " HINI<=" + S.print(tmp);
      and = true;
    }

  //---------------------------------------- Estado
    String sqlEst = "";

    // Each checked box adds one alternative. For example, Proceso and Error give " or (EST='P') or
    // (EST='E')", which becomes the parenthesised group (EST='P') or (EST='E').
    if (chPro.isSelected()) sqlEst += " or (EST='P')";
    if (chError.isSelected()) sqlEst += " or (EST='E')";
    if (chTra.isSelected()) sqlEst += " or (EST='T')";

    // The status group is always added, and because of the earlier check it is never empty.
    if (and) sql += " and ";
    // drop the leading " or "
    sql += "(" + L.substring2(sqlEst, 4, sqlEst.length())+")";
    and = true;

  //---------------------------------------- Fecha Inicio
    tmp = dateSQL(fDesde.get(), fHasta.get(), " FINI");
    if (tmp.length() != 0)
    {
      if (and) sql += " and ";
      sql += tmp;
      and = true;
    }

    if (sql.length() == 0)
    {
      Alert.error(L.t("Introduce algún valor de búsqueda"));
    }
    else
    {
      // The clause handed to fireAktion starts with " where " and is ordered newest first by FINI,
      // then by HINI.
      sql = " where " + sql;
      sql += " order by FINI desc, HINI desc";
      fireAktion(sql, this);
    }
  }

  /**
   * Returns a condition on kampo for a date range, or "" when neither date is set; Date(0) marks
   * an unset date. With both dates set it gives " kampo between desde and hasta ". With only one
   * set it gives an equality test on that single date.
   */
  public String dateSQL(Date desde, Date hasta, String kampo)
  {
    Date noDate = new Date(0);

    boolean hayDesde = !desde.equals(noDate);
    boolean hayHasta = !hasta.equals(noDate);
    String sqlDesde = S.print(desde);
    String sqlHasta = S.print(hasta);

    if (hayDesde && hayHasta)
    {
      return " " + kampo + " between " + sqlDesde + " and " + sqlHasta + " ";
    }
    else if (hayDesde)
    {
      return " " + kampo + "=" + sqlDesde + " ";
    }
    else if (hayHasta)
    {
      return " " + kampo + "=" + sqlHasta + " ";
    }
    return "";

  }

  @Override
  public JButton getDefaultButton()
  {
    return bDoSearch;
  }

  /**
   * getRootPane returns null until the panel is inside a window; the resulting exception is
   * ignored, so in that case the call has no effect.
   */
  @Override
  public void setDefaultButton()
  {
    try
    {
      this.getRootPane().setDefaultButton(bDoSearch);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Runs only if bAdd is made visible, since jbInit hides it.
   */
  void bAdd_actionPerformed(ActionEvent e)
  {
    fireAktion("ADDNEW", this);
  }
}
