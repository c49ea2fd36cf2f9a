/*
 * Collects search filters for accounting entries (company, registration number range, state
 * checkboxes and a date range) and turns them into a SQL where clause with an order by. On the
 * search button it first checks that at least one state is ticked. It then builds the clause in
 * bDoSearch_actionPerformed, using dateSQL for the dates, and fires the whole text as the action
 * command to its listener. The hidden add button fires ADDNEW instead. klear restores the defaults
 * set in jbInit and also empties the number range and sets both dates to the epoch-zero value that
 * means no date.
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

import mauto.bo.ContableEmpresa;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

public class FormApuntesSearchQuery extends BasicForm
{

    /**
     * chPro, chErr and chTra select the states P, E and T respectively. They are joined with OR in
     * the query.
     */
    JCheckBox chPro = new JCheckBox();
    JCheckBox chTra = new JCheckBox();
    TxDateBox fDesde = new TxDateBox();
    TxDateBox fHasta = new TxDateBox();
    JPanel botones = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JButton bDoSearch = new JButton();
    JLabel jLabel10 = new JLabel();
    JButton bAdd = new JButton();
    JLabel lbEst = new JLabel();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel5 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    private JPanel jPanel5 = new JPanel();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    /**
     * Upper bound on NRE. A value of 0 adds no upper limit.
     */
    private TxInt txCodH = new TxInt();
    /**
     * Lower bound on NRE. It is always added to the query, including when it is 0.
     */
    private TxInt txCodD = new TxInt();
    private JLabel jLabel12 = new JLabel();
    private JLabel lbEmp = new JLabel();
    private JCheckBox chErr = new JCheckBox();
    private KomboEmpresa kbEmpresa = new KomboEmpresa();
    private ContableEmpresa emp = new ContableEmpresa();

    public FormApuntesSearchQuery()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component initialization

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(L.t("Nº Registro"));
        bDoSearch.setText(L.t("Buscar"));
        bDoSearch.addActionListener(
                new java.awt.event.ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        bDoSearch_actionPerformed(e);
                    }
                });
        // Style 3 is Font.BOLD plus Font.ITALIC.
        jLabel10.setFont(new java.awt.Font("Dialog", 3, 12));
        jLabel10.setText(L.t("Buscar apuntes contables"));
        bAdd.setText(L.t("Añadir"));
        // Hidden by default. When shown, it fires ADDNEW for the parent form to handle.
        bAdd.setVisible(false);
        bAdd.addActionListener(
                new java.awt.event.ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        bAdd_actionPerformed(e);
                    }
                });
        lbEst.setText(L.t("Estado"));
        chPro.setText(L.t("Proceso"));
        chTra.setText(L.t("Traspasado"));
        jPanel1.setLayout(gridBagLayout2);
        jLabel5.setText(L.t("De fecha"));
        jPanel2.setLayout(gridBagLayout3);
        jPanel3.setLayout(gridBagLayout4);
        jLabel6.setText(L.t("a"));
        jLabel7.setText(" ");
        jPanel5.setLayout(gridBagLayout6);
        jLabel12.setToolTipText("");
        jLabel12.setText(L.t("a"));
        this.setMinimumSize(new Dimension(212, 225));
        this.setPreferredSize(new Dimension(212, 225));
        lbEmp.setText(L.t("Empresa"));
        chErr.setSelected(true);
        chErr.setText(L.t("Error"));
        // Grid rows run 0 title, 1 states, 2 company, 3 number range, 4 an empty panel, 5 dates, 7
        // a blank spacer label and 8 the buttons. Labels go in column 0 and inputs in column 2.
        this.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(botones, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        botones.add(bDoSearch, null);
        botones.add(bAdd, null);
        this.add(jLabel10, new GridBagConstraints(0, 0, 4, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 1, 0));
        this.add(lbEst, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jPanel1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(chPro, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        jPanel1.add(chTra, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(chErr, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jPanel2, new GridBagConstraints(2, 4, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanel3, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        jPanel3.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jPanel3.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel7, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanel5, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(txCodH, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 1, 0, 3), 9, 0));
        jPanel5.add(txCodD, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(jLabel12, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), 0, 0));
        this.add(lbEmp, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.add(kbEmpresa, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
        chPro.setSelected(true);
        chTra.setSelected(false);
        // Starts on the company returned by getOmiEmpresa. klear restores the same one.
        kbEmpresa.setKey(emp.getOmiEmpresa());
    }

    public void klear()
    {
        kbEmpresa.setKey(emp.getOmiEmpresa());
        chPro.setSelected(true);
        chErr.setSelected(true);
        chTra.setSelected(false);
        txCodD.setText("");
        txCodH.setText("");
        // Date(0), the epoch, is the no-date marker that dateSQL tests for.
        fDesde.set(new java.util.Date(0l));
        fHasta.set(new java.util.Date(0l));
    }

    void bDoSearch_actionPerformed(ActionEvent e)
    {
        // Tracks whether a condition already exists so the next one is prefixed with and. After
        // the EMP term it is always true.
        boolean and = false;
        String sql = new String();
        String tmp = new String();
        long tmpN = 0;


        // At least one state must be ticked, otherwise the state group would be empty.
        if (!chPro.isSelected() && !chErr.isSelected() && !chTra.isSelected())
        {
            Alert.error(L.t("Seleccione al menos un estado"));
            return;
        }



        //Empresa y numero de registro
        tmp = kbEmpresa.getKey();
        if (and)
        {
            sql += " and ";
        }
        // Single quotes in the key are doubled for the SQL literal: a key like A'B becomes 'A''B'.
        sql += " EMP='" + tmp.replace("'", "''") + "'";
        and = true;
        tmpN = txCodD.get();
        if (and)
        {
            sql += " and ";
        }
        sql += " NRE>=" + tmpN;
        and = true;
        tmpN = txCodH.get();
        // Only a nonzero upper bound adds NRE<=, so 0 leaves the range open at the top.
        if (tmpN != 0)
        {
            if (and)
            {
                sql += " and ";
            }
            sql += " NRE<=" + tmpN;
            and = true;
        }



        //Estado
        String sqlEst = "";
        // Each term starts with " or ", so after the checks the string always has at least one
        // term with a leading connector.
        if (chPro.isSelected())
        {
            sqlEst += " or EST='P' ";
        }
        if (chErr.isSelected())
        {
            sqlEst += " or EST='E' ";
        }
        if (chTra.isSelected())
        {
            sqlEst += " or EST='T' ";
        }

        // " or " is exactly four characters, so cutting from position 4 drops the first term's
        // connector. For example, P and E ticked gives " and (EST='P'  or EST='E' )".
        sql += " and (" + L.substring2(sqlEst,4,sqlEst.length()) + ")";

        //Fecha
        tmp = dateSQL(fDesde.get(), fHasta.get(), " FEC");
        if (tmp.length() != 0)
        {
            if (and)
            {
                sql += " and ";
            }
            sql += tmp;
            and = true;
        }


        if (sql.length() == 0)
        {
            Alert.error(L.t("Introduce algún valor de búsqueda"));
        } else
        {
            // Example: with company 01, from-number 5, no upper bound, only P ticked and no dates,
            // the action command is " where  EMP='01' and  NRE>=5 and (EST='P' ) order by FEC
            // desc, NRE desc". The newest entries come first.
            sql = " where " + sql;
            sql += " order by FEC desc, NRE desc";
            fireAktion(sql, this);
        }
    }

    //*//  Metodos para formatos de fecha

    public String dateSQL(java.util.Date desde, java.util.Date hasta, String kampo)
    {

        // The epoch date marks an unset field. Both dates are formatted with S.print before the
        // checks, even when unset.
        java.util.Date noDate = new java.util.Date(0l);
        boolean hayDesde = !desde.equals(noDate);
        boolean hayHasta = !hasta.equals(noDate);
        String sqlDesde = S.print(desde);
        String sqlHasta = S.print(hasta);

        if (hayDesde && hayHasta)
        {
            // With both dates set, SQL between includes both ends.
            return " " + kampo + " between " + sqlDesde + " and " + sqlHasta + " ";
        }
        if (hayDesde)
        {
            // With a single date the field must equal it exactly, rather than being open-ended.
            // Only the to-date set gives FEC equal to that date.
            return " " + kampo + "=" + sqlDesde + " ";
        }
        if (hayHasta)
        {
            return " " + kampo + "=" + sqlHasta + " ";
        }
        // No dates set adds no condition, and the caller skips the date part.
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
            // getRootPane returns null while the panel is not inside a window. The resulting
            // exception is swallowed, leaving the default button unset.
            this.getRootPane().setDefaultButton(bDoSearch);
        } catch (Exception doNothing)
        {
        }
    }

    void bAdd_actionPerformed(ActionEvent e)
    {
        // ADDNEW is passed to FormApuntesSearch, which clears its header and switches to the edit
        // card.
        fireAktion("ADDNEW", this);
    }
}
