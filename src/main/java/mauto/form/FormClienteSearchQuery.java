/*
 * Builds the customer search form and turns its filled-in fields into an SQL where clause with an
 * order by. Each non-empty text field adds a LIKE test on its column, using the trimmed text
 * wrapped in % wildcards with single quotes doubled. A non-zero code adds an equality test on CLI,
 * and all tests are joined with and. Buscar passes the clause to fireAktion, and FormClienteSearch
 * treats any command from this panel other than ADDNEW as such a clause. Listado builds the same
 * clause, accepts it empty, and prints through PrintCliente after confirmation.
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
import mauto.ui.PrintCliente;
import mauto.ui.TxInt;

public class FormClienteSearchQuery extends BasicForm
{
  /**
   * Button strip in grid row 12, holding Buscar, Añadir and Listado in that order.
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
  TxInt txCod = new TxInt(false);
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
  JButton bAdd = new JButton();
  ButtonGroup bgIG = new ButtonGroup();
  /**
   * These two radio buttons choose the sort. Nombre starts selected, which gives order by NOM;
   * Código gives order by CLI.
   */
  private JRadioButton opTNum = new JRadioButton(L.t("Código"),false);
  private JRadioButton opTNom = new JRadioButton(L.t("Nombre"),true);
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  /**
   * Set by bPrint_actionPerformed to whether name ordering is chosen, and passed to PrintCliente
   * together with the clause.
   */
  boolean clasi = false;

  public FormClienteSearchQuery() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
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
    bDoSearch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDoSearch_actionPerformed();
      }
    });
    bPrint.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bPrint_actionPerformed(e);
        }
      });
    jLabel10.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    jLabel10.setText(L.t("Buscar clientes ..."));
    bAdd.setText(L.t("Añadir"));
    // Stays hidden unless FormClienteSearch.setEditable(true) makes it visible.
    bAdd.setVisible(false);
    bAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAdd_actionPerformed(e);
      }
    });
    jLabel11.setText(L.t("Clasificado por"));
    jLabel12.setToolTipText("");
    // The blank text makes this label occupy row 2 as a gap between the sort choice and the
    // fields.
    jLabel12.setText("     ");

    // Grid rows: 0 title, 1 sort choice, 2 spacer, 3 to 11 one field per row (labels in column 0,
    // fields spanning columns 1 and 2), 12 buttons.
    this.add(jLabel1,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(txCod,    new GridBagConstraints(1, 3, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel2,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel3,    new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(txNom,    new GridBagConstraints(1, 4, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(txCon,    new GridBagConstraints(1, 5, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel4,    new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel5,    new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel6,    new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(txPob,    new GridBagConstraints(1, 10, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(txPro,    new GridBagConstraints(1, 11, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(botones,   new GridBagConstraints(0, 12, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    botones.add(bAdd,null);
    botones.add(bPrint, null);
    this.add(jLabel8,    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel7,    new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel9,    new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));
    this.add(txCP,    new GridBagConstraints(1, 9, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(txTel,    new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(txMov,    new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(txEml,    new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel10,  new GridBagConstraints(0, 0, 3, 1, 0.1, 0.1
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 5), 1, 0));
    this.add(jLabel11,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5), 0, 0));
    this.add(opTNum,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.NORTHEAST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 18), 0, 0));
    this.add(opTNom,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 20, 0, 0), 0, 0));
    this.add(jLabel12,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // Grouping makes the two options exclusive, and with Nombre preselected one ordering is
    // selected.
    bgIG.add(opTNum);
    bgIG.add(opTNom);
  }

  public void klear(String label) { //por si se accede despues de acceder por primera vez
           //a cambiar el flujo del panel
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

  public void aplicar() {
    // Runs the same search as pressing Buscar; showQueryPanel calls it after presetting the name
    // field.
    bDoSearch_actionPerformed();
  }

  //dobla las comillas simples para usar el texto dentro de un literal SQL
  private static String escape(String value) {
    // Example: the input a'b becomes a''b, so the name test reads NOM like '%a''b%'.
    return value.replace("'", "''");
  }

  void bDoSearch_actionPerformed() {
    // Tracks whether a test is already written, so " and " goes before every test except the
    // first.
    boolean and = false;
    String sql = new String();
    String tmp = new String();

    long tmpN = 0;
    // L.parse gets the code text and 0, and a result of 0 adds no CLI test, so a code of 0 is
    // never used as a filter.
    tmpN = L.parse(txCod.getText(),tmpN);
    if (tmpN != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " CLI=" + S.print(tmpN);
      and = true;
    }

    // Each text field is trimmed and tested with % on both sides, so its text may appear anywhere
    // in the column. A field holding only spaces is ignored.
    tmp = txNom.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      // Example: name ab and town x produce " NOM like '%ab%' and  POB like '%x%'".
      sql += " NOM like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txCon.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " PCO like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txTel.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " TEL like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txMov.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " MOVIL like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txEml.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " EMAIL like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txCP.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " CP like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txPob.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " POB like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txPro.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
          sql += " and ";
      }
      sql += " PRO like '%" + escape(tmp) + "%'";
      and = true;
    }

    // With every field empty, nothing is sent and an error alert is shown. Otherwise the where
    // keyword and the chosen ordering are added; for example, name ab with name ordering gives "
    // where  NOM like '%ab%' order by NOM".
    if (sql.length() == 0) {
      Alert.error(L.t("Introduce algún valor de búsqueda"));
    } else {
      sql = " where " + sql;
      if (opTNom.isSelected()) {
        sql += " order by NOM";
      } else {
        sql += " order by CLI";
      }
      // FormClienteSearch receives this clause as the command and passes it to Cliente.getList.
      fireAktion(sql,this);
    }
  }


  void bPrint_actionPerformed(ActionEvent e) {
    // Repeats the tests of bDoSearch_actionPerformed field by field, so a new search field must be
    // added to both methods to keep search and listing in step.
    boolean and = false;
    String sql = new String();
    String tmp = new String();

    long tmpN = 0;
    tmpN = L.parse(txCod.getText(),tmpN);
    if (tmpN != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " CLI=" + S.print(tmpN);
      and = true;
    }


    tmp = txNom.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " NOM like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txCon.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " PCO like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txTel.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " TEL like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txMov.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " MOVIL like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txEml.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " EMAIL like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txCP.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " CP like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txPob.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " POB like '%" + escape(tmp) + "%'";
      and = true;
    }
    tmp = txPro.getText().trim();
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      }
      sql += " PRO like '%" + escape(tmp) + "%'";
      and = true;
    }

    if (sql.equals("")) {
      //sin filtros: se listan todos los clientes
      sql = " where 2>1";
    } else {
      sql = " where " + sql;
    }
    // The order by and clasi come from the same radio choice, so PrintCliente gets a flag that
    // matches the clause's ordering.
    if (opTNom.isSelected()) {
      sql += " order by NOM";
    } else {
      sql += " order by CLI";
    }
    if (opTNom.isSelected()) {
      clasi=true;
    } else {
      clasi=false;
    }
    // Nothing is printed unless Alert.konfirma returns true.
    if(Alert.konfirma(L.t("Impresión de Listado"))) {
      PrintCliente pc=new PrintCliente(sql,clasi);
      pc.print2();
    }
  }


  public JButton getDefaultButton() {
    return bDoSearch;
  }
  void bAdd_actionPerformed(ActionEvent e) {
    // FormClienteSearch reacts to ADDNEW by clearing the shared cliente and showing its edit card.
    fireAktion("ADDNEW",this);
  }
  public void setDefaultButton() {
    try {
      // Swing's getRootPane returns null while the panel is not inside a window; the empty catch
      // absorbs the resulting exception, so the call just has no effect then.
      this.getRootPane().setDefaultButton(bDoSearch);
    }
    catch (Exception ex) {
    }
  }
}
