/*
 * Builds the criteria panel for searching subaccounts of the chart of accounts. The panel has a
 * company combo, text filters for major account, subaccount and description, and a choice of sort
 * order. Search turns the filled fields into a where clause plus an order by and passes that
 * string to fireAktion; the query is not run here. Print builds a similar clause, asks for
 * confirmation and hands it to PrintContablePlan with the clasi flag, which tells the report the
 * chosen sort. klear and aplicar let outside code preset the description and trigger the same
 * search.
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

import mauto.bo.ContableEmpresa;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.KomboEmpresa;
import mauto.ui.PrintContablePlan;

/**
 * Programa buscador de subCuentas del plan de cuentas,
 * a partir de un criterio de búsqueda.
 */
public class FormContablePlanSearchQuery extends BasicForm {
    /**
     * Bottom grid row holding the Search, Add and Print buttons, laid out left to right by the
     * panel's default FlowLayout.
     */
    JPanel botones  = new JPanel();


    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField txSub = new JTextField();
    JTextField txNom = new JTextField();
    JButton bDoSearch = new JButton();
    JButton bPrint = new JButton();
    JLabel jLabel10 = new JLabel();
    JButton bAdd = new JButton();
    private JLabel zz1 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    /**
     * Groups the two sort radio buttons so that choosing one clears the other; description sort
     * starts selected.
     */
    ButtonGroup bgIG = new ButtonGroup();
    private JRadioButton opTNum = new JRadioButton(L.t("Cuenta")+"     ", false);
    private JRadioButton opTNom = new JRadioButton(L.t("Descripción"), true);
    /**
     * Set by bPrint_actionPerformed just before the report is built: true when sorting by
     * description, false when sorting by major and subaccount.
     */
    boolean clasi =false;
    // Parámetros para la búsqueda
    private JLabel jLabel3 = new JLabel();
    private JTextField txMay = new JTextField();
    private JLabel jLabel4 = new JLabel();
    /**
     * Company selector; its key is the first condition of every search.
     */
    private KomboEmpresa kbEmpresa = new KomboEmpresa();
    private JLabel jLabel5 = new JLabel();

    public FormContablePlanSearchQuery() {
        try  {
            // An exception during setup is only printed, so the panel can appear partly built.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Grid rows used below: 0 title, 1 sort options, 3-4 company, 5 major account, 6
        // subaccount, 7 description, 8 buttons.
        this.setLayout(gridBagLayout1);
        jLabel1.setText(L.t("SubCuenta"));
        jLabel2.setText(L.t("Descripción"));
        bDoSearch.setText( L.t("Buscar"));
        bPrint.setText(L.t("Listado"));
        bDoSearch.addActionListener(new ActionListener() {
            @Override
				public void actionPerformed(ActionEvent e) {
                bDoSearch_actionPerformed();
            }
        });
        bPrint.addActionListener(new ActionListener() {
            @Override
				public void actionPerformed(ActionEvent e) {
                bPrint_actionPerformed(e);
            }
        });
        jLabel10.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        jLabel10.setText(L.t("Buscar Cuenta Contable ..."));
        bAdd.setText(L.t("Añadir"));
        // The Add button is wired to fire ADDNEW but starts hidden, and nothing in this panel
        // makes it visible.
        bAdd.setVisible(false);
        bAdd.addActionListener(new ActionListener() {
            @Override
				public void actionPerformed(ActionEvent e) {
                bAdd_actionPerformed(e);
            }
        });
        zz1.setText("    "); // para que deje una buena separación de los de arriba...
        jLabel12.setText(L.t("Clasificado por"));
// Parámetros de búsqueda
        jLabel3.setText(L.t("Mayor"));
        // Replaces the space-padded text given in the field initializer with the plain translated
        // label.
        opTNum.setText(L.t("Cuenta"));
        jLabel5.setText(L.t("Empresa"));
// FIN ajuste parámetros búsqueda

        this.add(txNom,    new GridBagConstraints(3, 7, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,5), 0,0));
        this.add(txMay,   new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,  0,  0,  0), 0, 0));
        this.add(txSub,   new GridBagConstraints(3, 6, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,  0,  0,  0), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(0,  5,  0,  0), 0, 0));
        this.add(botones,      new GridBagConstraints(0, 8, 7, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,  5,  0,  5), 0, 0));
        botones.add(bDoSearch,   null);
        botones.add(bAdd,   null);
        botones.add(bPrint,   null);
        this.add(jLabel10,  new GridBagConstraints(0, 0, 7, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,  0,  0,  5), 1, 0));
        this.add(zz1,       new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,  0,  0,  0), 0, -2));
        this.add(jLabel12,   new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,  5,  0,  0), 0, 0));
        this.add(jLabel1,   new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,  5,  0,  0), 0, 0));
        this.add(jLabel3,  new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,  5,  0,  0), 0, 0));

        this.add(opTNom,   new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,  10,  0,  0), 0, 0));
        this.add(opTNum,   new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,  10,  0,  0), 0, 0));
        // Campo Empresa
        this.add(kbEmpresa, new GridBagConstraints(3, 3, 4, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,  0,  0,  0), 0, 0));
        this.add(jLabel4,   new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,  5,  0,  0), 0, 0));
        this.add(jLabel5,   new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  5,  0,  0), 0, 0));

        // Putting both radios in one group makes them mutually exclusive.
        bgIG.add(opTNum); bgIG.add(opTNom);

        // Empresa por defecto
        kbEmpresa.setKey((new ContableEmpresa()).getOmiEmpresa());
    }
// Ejecuta la búsqueda
    void bDoSearch_actionPerformed() {
        // Builds the where clause from the company, the CIP='S' flag and each non-blank text
        // field, each text filter as a contains match. Example: major 57 and description Banco
        // with description sort gives roughly where EMP=<printed key> and CIP='S' and MAY like
        // '%57%' and TXT like '%Banco%' order by EMP, TXT.
        boolean and=false;
        String sql = new String();
        String tmp = new String();

// EMPRESA es obligatoria...
        sql+=" EMP="+S.print(kbEmpresa.getKey());
        // The company clause is always written first, so and is already true and every later
        // filter is prefixed with " and ".
        and=true;
// Sólo cuentas con CIP='S'
        sql+=" and CIP='S'";

        // INTRODUCE CLAUSULAS
        tmp=txMay.getText().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" MAY like '%"+tmp+"%'";
            and=true;
        }
        
        tmp=txSub.getText().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" SCT like '%"+tmp+"%'";
            and=true;
        }
        tmp=txNom.getText().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" TXT like '%"+tmp+"%'";
            and=true;
        }
        if (sql.length()==0 ) {
            Alert.error(L.t("Introduce algún valor de búsqueda"));
        } else {
            // The where keyword is added only now, so the clauses above could be concatenated
            // without knowing which of them would be present.
            sql =" where "+sql;
            // AÑADE CLASIFICACIÓN
            if (opTNom.isSelected() ) {
                sql+=" order by EMP, TXT";
            } else {
                sql+=" order by EMP, MAY, SCT";
            }
            // Ejecución de la petición...
            // De momento admito una petición SQL "cruda", sin más
            this.fireAktion(sql,this);
        }
    }
// Imprime manejando parámetros
// ---------------
    void bPrint_actionPerformed(ActionEvent e) {
        // Unlike the search, the company is optional here and no CIP filter is added. The company
        // key is trimmed and quote-doubled like the text fields and is compared as a quoted
        // literal.
        boolean and=false;
        String sql = new String();
        String tmp = new String();
// -------------- Parametros ------------------
// Rellena clausuls "Where" con los datos del cuadro de selección
// Campo Empresa:
        tmp=kbEmpresa.getKey().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" EMP='"+tmp+"'";
            and=true;
        }
// Campo clave Mayor E/S!:
        tmp=txMay.getText().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" MAY like '%"+tmp+"%'";
            and=true;
        }
// Campo cad. Texto:
        tmp=txSub.getText().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" SCT like '%"+tmp+"%'";
            and=true;
        }
// Campo cad. Texto:
        tmp=txNom.getText().trim().replace("'", "''");
        if (tmp.length()!=0 ) {
            if (and) {
                sql+=" and ";
            }
            sql+=" TXT like '%"+tmp+"%'";
            and=true;
        }
        if (sql.equals("")) {
            // With every field blank the clause becomes where 2>1, a condition true for each row,
            // so the report lists all accounts in the chosen order.
            sql =" where 2>1";
        } else {
            sql =" where "+sql;
        }
        // AÑADE CLASIFICACIÓN
        if (opTNom.isSelected() ) {
            sql+=" order by EMP, TXT";
        } else {
            sql+=" order by EMP, MAY, SCT";
        }

        // Prepara el tipo de informe según la clasificación
        if (opTNom.isSelected() ) {
            clasi=true; // True: ordena por nombre (txt); false: ordena por cta contable
        } else {
            clasi=false;
        }
        // Lanza la impresión
        if (Alert.konfirma( L.t("Impresión de Listado")) ){
            PrintContablePlan pa = new PrintContablePlan(sql, clasi);
            pa.print2(); // imprime la página
        }
    }


    /**
     * Clears the subaccount filter and preloads the description filter with nombre; the major
     * account and company keep their current values.
     */
    public void klear(String nombre) {
        txSub.setText(""); // borra campo xq no leo en qué situación se kedó
        txNom.setText(nombre);
    }
    public void aplicar(){
        // Runs the same search as the Search button, so callers can apply criteria set through
        // klear.
        bDoSearch_actionPerformed();
    }

    @Override
	public JButton getDefaultButton() {
        return bDoSearch;
    }
    @Override
	public void setDefaultButton() {
        // getRootPane() is null while the panel is not inside a window, which makes the call
        // throw; the exception is ignored and no default button is set.
        try {
            this.getRootPane().setDefaultButton(bDoSearch);
        } catch(Exception ex) {;
        }
    }
    void bAdd_actionPerformed(ActionEvent e) {
        // Sends the ADDNEW command instead of a query string, through the same fireAktion channel
        // as the search.
        fireAktion("ADDNEW", this);
    }
}
