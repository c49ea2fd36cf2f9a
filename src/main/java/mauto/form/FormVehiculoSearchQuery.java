/*
 * Builds a query form with six text fields, a client picker, and buttons for search, add and
 * print. On search, it joins a LIKE condition for each non-empty field, plus a client-id equality
 * when a client is chosen, into a WHERE clause. It sends that clause to registered listeners as
 * the action command. Printing builds the same clause, asks for confirmation and hands it to a
 * vehicle printout. The add button only fires a fixed command, and the containing form decides
 * what follows.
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

import mauto.bo.Cliente;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryCliente;
import mauto.ui.PrintVehiculo;

/**
 * Panel de búsqueda de vehículos.
 */
public class FormVehiculoSearchQuery extends BasicForm {
    JPanel botones = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JButton bDoSearch = new JButton();
    JButton bPrint = new JButton();
    JLabel jLabel10 = new JLabel();
    JButton bAdd = new JButton();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JTextField txMat = new JTextField();
    JTextField txMar = new JTextField();
    JTextField txMod = new JTextField();
    JTextField txTip = new JTextField();
    JTextField txCol = new JTextField();
    JTextField txBas = new JTextField();

	/**
	 * Shared with entryCliente, which fills it in. An id of 0 means no client is chosen, so no
	 * client condition is added.
	 */
	Cliente cliente = new Cliente();
	EntryCliente entryCliente=new EntryCliente(cliente);
    JLabel jLabel7 = new JLabel();


    public FormVehiculoSearchQuery() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(L.t("Matrícula"));
        jLabel2.setText(L.t("Marca"));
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
        jLabel10.setFont(new java.awt.Font("Dialog", 3, 12));
        jLabel10.setText(L.t("Buscar vehículos ..."));
        bAdd.setText(L.t("Añadir"));
        // Starts hidden; a containing form shows it only when new vehicles may be added from here.
        bAdd.setVisible(false);
        bAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
                }
            });
        jLabel3.setText(L.t("Modelo"));
        jLabel4.setText(L.t("Tipo"));
        jLabel5.setText(L.t("Color"));
        jLabel6.setText(L.t("Bastidor"));
        jLabel7.setText(L.t("Cliente"));
        // Grid rows: title at 0, the six fields at 1–6, client at 7, buttons at 8. Labels sit in
        // column 0 and inputs in column 1, where weightx 0.1 lets the inputs take the spare width.
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txMat, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txMar, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(botones, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        botones.add(bDoSearch, null);
        botones.add(bAdd, null);
        botones.add(bPrint, null);
        this.add(jLabel10, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
        this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txMod, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txTip, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txCol, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(txBas, new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel7, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(entryCliente, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    }


    /**
     * Only the six text fields are emptied. The chosen client is kept, so its filter still applies
     * the next time the panel is shown.
     */
    public void klear() {
        txMat.setText("");
        txMar.setText("");
        txMod.setText("");
        txTip.setText("");
        txCol.setText("");
        txBas.setText("");
    }


    /** Duplica las comillas simples para usar el texto dentro de un literal sql */
    private static String sqlText(String s) {
        // Example: O'Neil becomes O''Neil, so the quote does not end the literal early.
        return s.replace("'", "''");
    }


    /**
     * Each trimmed, non-empty field adds "COLUMN like '%text%'", and the and flag inserts " and "
     * before every condition after the first. For example, "12" in the first field and "AB" in the
     * second give " where  MAT like '%12%' and  MAR like '%AB%' order by MAR, MDL".
     */
    void bDoSearch_actionPerformed(ActionEvent e) {
		boolean and=false;
		String sql=new String();
		String tmp=new String();

		tmp=sqlText(txMat.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" MAT like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txMar.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" MAR like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txMod.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" MDL like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txTip.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" TIP like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txCol.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" COL like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txBas.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" BAS like '%"+tmp+"%'";
			and=true;
			}
		// The client condition compares the numeric id directly, so it needs no quoting.
		if(cliente.id!=0) {
		    if(and) sql+=" and ";
            sql+=" CLI ="+cliente.id;
            and=true;
			}
        // With no condition at all, the search is refused instead of returning every vehicle.
        if(sql.length()==0){
            Alert.error(L.t("Introduce algún valor de búsqueda"));
            return;
            }
		sql = " where "+sql;
		sql+=" order by MAR, MDL";
	    // The SQL text itself is the action command. It always begins with " where ", so listeners
	    // can tell it apart from the fixed "ADDNEW" command.
	    fireAktion(sql,this);
    }


    /**
     * Builds the same conditions as the search, so the two methods must change together. The one
     * difference is that an empty form is allowed here.
     */
    void bPrint_actionPerformed(ActionEvent e) {
		boolean and=false;
		String sql=new String();					//where
		String tmp=new String();

		tmp=sqlText(txMat.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" MAT like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txMar.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" MAR like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txMod.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" MDL like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txTip.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" TIP like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txCol.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" COL like '%"+tmp+"%'";
			and=true;
			}
		tmp=sqlText(txBas.getText().trim());
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" BAS like '%"+tmp+"%'";
			and=true;
			}
		if(cliente.id!=0) {
		    if(and) sql+=" and ";
            sql+=" CLI ="+cliente.id;
            and=true;
			}
		// 2>1 is always true, so an empty form lists every vehicle while keeping the same " where
		// ... order by" shape.
		if(sql.equals("")) sql=" where 2>1";
		else sql = " where "+sql;
		sql+=" order by MAR, MDL";
		// Nothing is printed unless the user confirms.
		if(Alert.konfirma(L.t("Impresión de Listado"))) {
		        PrintVehiculo pv=new PrintVehiculo(sql);
				pv.print2();
			}
    }


    public JButton getDefaultButton() {
        return bDoSearch;
    }


    /**
     * Before the panel is placed in a window, getRootPane returns null. The resulting exception is
     * swallowed, so the call then does nothing.
     */
    public void setDefaultButton() {
		try {
            getRootPane().setDefaultButton(bDoSearch);
		}catch(Exception e){}
	}


    void bAdd_actionPerformed(ActionEvent e) {
        // The listener handles "ADDNEW"; the containing search form clears its vehicle and
        // switches to the edit panel.
        fireAktion("ADDNEW",this);
    }


}
