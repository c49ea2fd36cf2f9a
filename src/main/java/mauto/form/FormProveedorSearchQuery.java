/*
 * Collects supplier search criteria from text fields and turns them into a SQL where clause plus
 * an order by, chosen by the name/code radio pair. The search button, or aplicar, sends that
 * clause to listeners as the action command through fireAktion. The list button builds the same
 * clause and, after confirmation, hands it to PrintProveedor. The add button only fires ADDNEW and
 * starts hidden, so the owning form decides whether it appears. klear resets the fields between
 * searches, and setDefaultButton binds Enter to the search button.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.PrintProveedor;

public class FormProveedorSearchQuery extends BasicForm
{
    /**
     * Holds the search, add and list buttons on grid row 11, below all the fields.
     */
    JPanel botones = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JTextField txCod = new JTextField();
    JTextField txNom = new JTextField();
    JTextField txCon = new JTextField();
    JTextField txTel = new JTextField();
    JTextField txMov = new JTextField();
    JTextField txEml = new JTextField();
    JTextField txCP = new JTextField();
    JTextField txPob = new JTextField();
    JTextField txPro = new JTextField();
    JButton bDoSearch = new JButton();
    JButton bPrint = new JButton();
    JLabel jLabel10 = new JLabel();
    /**
     * Hidden by default; FormProveedorSearch makes it visible only in editable mode.
     */
    JButton bAdd = new JButton();
    private JLabel jLabel11 = new JLabel();
    /**
     * Groups the two order radios so only one can be selected; opTNom starts selected, so results
     * sort by NOM unless the user picks code.
     */
    ButtonGroup bgIG = new ButtonGroup();
    private JRadioButton opTNum = new JRadioButton(L.t("Código")+"     ",false);
    private JRadioButton opTNom = new JRadioButton(L.t("Nombre"),true);
	/**
	 * Copied from opTNom when a listing is printed and passed to PrintProveedor; the search path
	 * does not read it.
	 */
	boolean clasi = false;

    public FormProveedorSearchQuery()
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
        this.setLayout(gridBagLayout1);
        jLabel1.setText(L.t("Código"));
        jLabel2.setText(L.t("Nombre"));
        jLabel3.setText(L.t("Persona contacto"));
        jLabel9.setText(L.t("e-mail"));
        jLabel8.setText(L.t("Teléfono"));
        jLabel7.setText(L.t("Móvil"));
        jLabel4.setText(L.t("Código postal"));
        jLabel5.setText(L.t("Población"));
        jLabel6.setText(L.t("Provincia"));
        bDoSearch.setText(L.t("Buscar"));
        bPrint.setText(L.t("Listado"));
        bDoSearch.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)   {  bDoSearch_actionPerformed(); }
        });
        bPrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)   { bPrint_actionPerformed(e); }
        });
        jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        jLabel10.setText(L.t("Buscar proveedores")+" ...");
        bAdd.setText(L.t("Añadir"));
        bAdd.setVisible(false);
        bAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)   { bAdd_actionPerformed(e); }
        });
        jLabel11.setText(L.t("Clasificado por"));
        // Grid rows run top to bottom: 0 title, 1 order radios, 2 code, 3 name, 4 contact, 5
        // phone, 6 mobile, 7 e-mail, 8 postal code, 9 town, 10 province, 11 buttons. Labels take
        // columns 0-1 and fields take columns 2-3, and the add calls below are not in row order.
        this.add(jLabel1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txCod, new GridBagConstraints(2, 2, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txNom, new GridBagConstraints(2, 3, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txCon, new GridBagConstraints(2, 4, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel6, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txPob, new GridBagConstraints(2, 9, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txPro, new GridBagConstraints(2, 10, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(botones, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        botones.add(bDoSearch, null);
        botones.add(bAdd, null);
        botones.add(bPrint, null);
        this.add(jLabel8, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel7, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel9, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txCP, new GridBagConstraints(2, 8, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txTel, new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txMov, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txEml, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel10, new GridBagConstraints(1, 0, 3, 1, 0.1, 0.1
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 1, 0));
        this.add(opTNum, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabel11, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(opTNom, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        bgIG.add(opTNum);
        bgIG.add(opTNom);
    }

    /**
     * Puts label in the name field and empties every other field; the order radios keep their
     * current choice.
     */
    public void klear(String label)
    {
        txCod.setText("");
        txNom.setText(label);
        txCon.setText("");
        txTel.setText("");
        txMov.setText("");
        txEml.setText("");
        txCP.setText("");
        txPob.setText("");
        txPro.setText("");
    }

    public void aplicar()
    {
        // Runs the same code as pressing the search button, so an empty form still raises the
        // alert.
        bDoSearch_actionPerformed();
    }

    // trimmed field text with single quotes doubled so it stays inside the SQL literal
    private static String sqlText(JTextField tx)
    {
        // For example, "  O'Hara " becomes "O''Hara", so the fragment NOM like '%O''Hara%' matches
        // the name O'Hara.
        return tx.getText().trim().replace("'", "''");
    }

    // ACTIONS ------------------------------------------------
    void bDoSearch_actionPerformed()
    {
        // and records that sql already holds a condition, so each later condition is joined with "
        // and " and the first one is not.
        boolean and = false;
        String sql = new String();
        String tmp = new String();
        long tmpN = 0;

        // The code goes through L.parse with 0 as the fallback value; a result of 0 adds no PRV
        // condition, and a non-zero value is written through S.print without quotes.
        tmpN = L.parse(txCod.getText(),tmpN);
        if (tmpN != 0)
        {
            if (and) sql += " and ";
            sql += " PRV=" + S.print(tmpN);
            and = true;
        }

        // Each text field adds a substring match on its column only when it is non-blank after
        // trimming.
        tmp = sqlText(txNom);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " NOM like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txCon);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " PCO like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txTel);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " TEL like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txMov);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " MOVIL like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txEml);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " EMAIL like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txCP);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " CP like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txPob);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " POB like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txPro);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " PRO like '%"+tmp+"%'";
            and = true;
        }

        // With no criteria nothing is fired; the user gets an alert and no query runs.
        if (sql.length()==0) Alert.error(L.t("Introduce algún valor de búsqueda"));
        else
        {
            // For example, name Gar and town Sevilla with the name radio selected give " where
            // NOM like '%Gar%' and  POB like '%Sevilla%' order by NOM".
            sql = " where " + sql;
            if (opTNom.isSelected()) sql += " order by NOM";
            else  sql += " order by PRV";


            // The clause travels as the action command; FormProveedorSearch treats any command
            // other than ADDNEW as a where clause for getList.
            fireAktion(sql,this);
        }
    }

    /**
     * Builds the same conditions as the search but, unlike it, accepts an empty form.
     */
    void bPrint_actionPerformed(ActionEvent e)
    {
        boolean and = false;
        String sql = new String();
        String tmp = new String();
        long tmpN = 0;

        tmpN = L.parse(txCod.getText(),tmpN);
        if (tmpN != 0)
        {
            if (and) sql += " and ";
            sql += " PRV=" + S.print(tmpN);
            and = true;
        }

        tmp = sqlText(txNom);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " NOM like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txCon);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " PCO like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txTel);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " TEL like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txMov);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " MOVIL like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txEml);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " EMAIL like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txCP);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " CP like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txPob);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " POB like '%"+tmp+"%'";
            and = true;
        }

        tmp = sqlText(txPro);
        if (tmp.length()!=0)
        {
            if (and) sql += " and ";
            sql += " PRO like '%"+tmp+"%'";
            and = true;
        }

        // no filter: list every supplier
        if (sql.equals("")) sql = " where 2>1";
        else sql = " where " + sql;
        if (opTNom.isSelected()) sql += " order by NOM";
        else  sql += " order by PRV";

        // clasi tells PrintProveedor which ordering was chosen, matching the order by just
        // appended.
        if (opTNom.isSelected()) clasi=true;
        else clasi = false;

        // Printing runs only if the user confirms; otherwise the built clause is dropped.
        if (Alert.konfirma(L.t("Impresión de Listado")))
        {
            PrintProveedor pp = new PrintProveedor(sql,clasi);
            pp.print2();
        }
    }

    public JButton getDefaultButton()    {   return bDoSearch; }

    void bAdd_actionPerformed(ActionEvent e)
    {
        // ADDNEW is the only command the owning form does not treat as a where clause.
        fireAktion("ADDNEW",this);
    }

    public void setDefaultButton()
    {
        try
        {
            // getRootPane returns null until the panel sits in a window or dialog; the resulting
            // exception is caught and ignored, and the default button stays as it was.
            this.getRootPane().setDefaultButton(bDoSearch);
        } catch(Exception e){}
    }

}
