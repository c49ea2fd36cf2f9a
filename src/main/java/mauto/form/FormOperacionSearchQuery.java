/*
 * Collects a code filter and a description filter and turns them into an SQL where clause.
 * "Buscar" sends the clause, with an ordering, to this panel's listeners. "Listado" prints a
 * listing with it after the user confirms. "Añadir" asks the listener to start a new record. Both
 * builders add a LIKE test for each non-empty field and, when allowMulti is false, leave out rows
 * whose MUL column is 'S'.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintOperacion;

public class FormOperacionSearchQuery extends BasicForm {
	/**
	 * When false, both searches and listings leave out rows flagged MUL = 'S'. The owning search
	 * panel sets it through setAllowMultiOps.
	 */
	boolean allowMulti=true;
	JPanel  		botones = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField txCod = new JTextField();
	JTextField txNom = new JTextField();
	JButton bDoSearch = new JButton();
	JButton bPrint = new JButton();
	JLabel jLabel10 = new JLabel();
	JButton bAdd = new JButton();
  public FormOperacionSearchQuery() {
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
    jLabel2.setText(L.t("Descripción"));
    bDoSearch.setText(L.t("Buscar"));
    bPrint.setText(L.t("Listado"));
    bDoSearch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDoSearch_actionPerformed(e);
      }
    });
    bPrint.addActionListener(new java.awt.event.ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		bPrint_actionPerformed(e);
    	}
    });
    // Style 3 is Font.BOLD | Font.ITALIC.
    jLabel10.setFont(new java.awt.Font("Dialog", 3, 12));
    jLabel10.setText(L.t("Buscar operaciones ..."));
    bAdd.setText(L.t("Añadir"));
    // Hidden by default. FormOperacionSearch.setEditable makes it visible.
    bAdd.setVisible(false);
    bAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAdd_actionPerformed(e);
      }
    });
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(txCod, new GridBagConstraints(1, 1, 1, 1, .1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

    this.add(txNom, new GridBagConstraints(1, 2, 1, 1, .1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(botones, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    botones.add(bAdd, null);
    botones.add(bPrint, null);
    // Only the title row has vertical weight, so it takes up spare height, and its SOUTHWEST
    // anchor keeps the text just above the fields.
    this.add(jLabel10, new GridBagConstraints(0, 0, 2, 1, .1, .1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
  }
  public void klear( ) {

        txCod.setText( "");
        txNom.setText( "");
  }
  void bDoSearch_actionPerformed(ActionEvent e) {
    // Records whether a condition is already present, so " and " goes only between conditions and
    // never first.
    boolean   and = false;
    String    sql;
    String    tmp;

    sql = "";
        // Doubling single quotes keeps a typed apostrophe inside the SQL literal: a'b becomes
        // a''b.
        tmp = txCod.getText().trim().replace("'", "''");
        if (tmp.length() != 0) {
            if( and) sql += " and ";
            // Wildcards on both sides match the text anywhere in the code, so "12" finds both
            // "A12" and "120".
            sql += " OPE like '%" + tmp + "%'";
            and = true;
        }
    tmp = txNom.getText().trim().replace("'", "''");
        if (tmp.length() != 0) {
            if( and) sql += " and ";
            sql += " TXT like '%" + tmp + "%'";
            and = true;
        }
    // Example: code "A1", an empty description and allowMulti false give " where  OPE like '%A1%'
    // and  MUL<>'S' order by TXT".
    if ( !allowMulti) {
        if( and) sql += " and ";
            sql += " MUL<>'S'";
            and = true;
    }
    // With allowMulti true and both fields empty there is no condition, so nothing is sent and the
    // user is asked for a value. With allowMulti false, the MUL test alone lets the search run.
    if (sql.length() == 0) {
      Alert.error( L.t("Introduce algún valor de búsqueda"));
    }
    else {
        sql = " where " + sql;
      sql = sql + " order by TXT";
      // The finished clause becomes the action command. FormOperacionSearch passes every command
      // other than "ADDNEW" to Operacion.getList.
      fireAktion(  sql , this);
    }
  }
  void bPrint_actionPerformed(ActionEvent e) {
	    boolean   and = false;
	    String    sql;
	    String    tmp;

	    sql = "";
	        tmp = txCod.getText().trim().replace("'", "''");
	        if (tmp.length() != 0) {
	            if( and) sql += " and ";
	            sql += " OPE like '%" + tmp + "%'";
	            and = true;
	        }
	    tmp = txNom.getText().trim().replace("'", "''");
	        if (tmp.length() != 0) {
	            if( and) sql += " and ";
	            sql += " TXT like '%" + tmp + "%'";
	            and = true;
	        }
	    if ( !allowMulti) {
	        if( and) sql += " and ";
	            sql += " MUL<>'S'";
	            and = true;
	    }
	    // Unlike the search, an empty filter is accepted here: " where 2>1" is always true, so the
	    // listing covers every row. No order by is added.
	    if (sql.equals("")) {
	      sql=" where 2>1";
	    }
	    else {
	        sql = " where " + sql;
	    }
	    if (Alert.konfirma( L.t("Impresión de Listado"))) {
	    	// The listing is built and printed only after the user confirms.
	    	PrintOperacion po=new PrintOperacion(sql);
	    	po.print2();
	    }

  }
    public JButton getDefaultButton() {
        return bDoSearch;
    }
    public void setDefaultButton() {
        try {
            // getRootPane is null until the panel is inside a window. The exception this causes is
            // ignored, so an early call does nothing.
            getRootPane().setDefaultButton( bDoSearch);
                } catch ( Exception e) {
                }
    }

    void bAdd_actionPerformed(ActionEvent e) {
        // FormOperacionSearch answers "ADDNEW" by clearing the shared Operacion and opening its
        // edit card.
        fireAktion( "ADDNEW", this);
    }
}
