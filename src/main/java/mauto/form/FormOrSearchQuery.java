/*
 * Builds a Swing search form for estimates and repair orders and turns its fields into a string of
 * SQL conditions. Each filled or unticked field adds one clause. Each clause, including the first,
 * is prefixed with " and ", and the result goes to listeners through fireAktion. setFilterEntradas
 * can fix a preset clause and lock some checkboxes, and klear restores that preset after resetting
 * the fields. Dates equal to new Date(0) count as empty, both in klear and in dateSQL.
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
import mauto.bo.Recepcionista;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryCliente;
import mauto.ui.EntryVehiculo;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormOrSearchQuery extends BasicForm{
	
	/**
	 * Extra SQL condition set by setFilterEntradas; empty means no preset, and klear compares it
	 * with the two preset strings to know which mode to restore.
	 */
	String presetFilter="";
	
	JCheckBox chPre = new JCheckBox();
	JCheckBox chOr = new JCheckBox();
	
	TxInt txDoc = new TxInt(false,false);
	JCheckBox chOpen = new JCheckBox();
	JCheckBox chClosed = new JCheckBox();

	EntryCliente entryCliente = new EntryCliente(new Cliente());
	EntryVehiculo entryVehiculo = new EntryVehiculo(new Vehiculo());
	TxText txNom = new TxText(false,100);
	/**
	 * The second argument is the label of the choice for all receptionists;
	 * bDoSearch_actionPerformed adds a receptionist condition only when getKey returns a non-empty
	 * key.
	 */
	Kombo kRecepcionista = new Kombo(new Recepcionista(),L.t("<Todos>"));
	TxDateBox fDesde = new TxDateBox();
	TxDateBox fHasta = new TxDateBox();

	
	JPanel botones = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton bDoSearch = new JButton();
	JLabel jLabel10 = new JLabel();
	JButton bAdd = new JButton();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel11 = new JLabel();

	public FormOrSearchQuery() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		jLabel1.setText(L.t("Nº documento"));
		jLabel2.setText(L.t("Cliente"));
		bDoSearch.setText(L.t("Buscar"));
		bDoSearch.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bDoSearch_actionPerformed(e);	}});
		jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
		jLabel10.setText(L.t("Buscar presupuestos / O.R. ..."));
		bAdd.setText(L.t("Añadir"));
		// Stays hidden unless some caller shows it; when pressed it fires "ADDNEW" instead of a
		// query.
		bAdd.setVisible(false);
		bAdd.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bAdd_actionPerformed(e); }});
		jLabel3.setText(L.t("Tipo"));
		chPre.setText(L.t("Presupuesto"));
		chOr.setText(L.t("O.R."));
		jPanel1.setLayout(gridBagLayout2);
		jLabel4.setText(L.t("Situación"));
		jLabel5.setText(L.t("De fecha"));
		chOpen.setText(L.t("Abierto"));
		chClosed.setText(L.t("Cerrado"));
		jPanel2.setLayout(gridBagLayout3);
		jPanel3.setLayout(gridBagLayout4);
		jLabel6.setText(L.t("a"));
		jLabel7.setText(" ");
		jLabel8.setText(L.t("Vehículo"));
		jLabel9.setText(L.t("Nombre"));
		jLabel11.setText(L.t("Recepcionista"));
		add(jLabel1,            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(txDoc,           new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(jLabel2,          new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(botones,          new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		botones.add(bDoSearch, null);
		botones.add(bAdd, null);
		add(jLabel10,         new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
		add(jLabel3,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(jPanel1,          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, -1));
		jPanel1.add(chPre,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		jPanel1.add(chOr,     new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jLabel4,          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(jLabel5,          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		add(jPanel2,           new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(chOpen,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		jPanel2.add(chClosed,        new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jPanel3,          new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		jPanel3.add(fDesde,           new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(jLabel6,          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		jPanel3.add(fHasta,              new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(jLabel7,      new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(entryCliente,  new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(jLabel8,         new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		add(entryVehiculo,               new GridBagConstraints(1, 7, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(jLabel9,       new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		add(txNom,        new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		add(jLabel11,          new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		add(kRecepcionista,              new GridBagConstraints(1, 8, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		
		// All four boxes start ticked, which adds no type or status condition until the user
		// unticks one.
		chPre.setSelected(true);
		chOr.setSelected(true);
		chOpen.setSelected(true);
		chClosed.setSelected(true);
	}


	/**
	 * tipo 0 limits results to rows whose ABO is not 'S', ticks open only and disables both status
	 * boxes so the user can't widen it. Any other value ticks open and O.R. only but leaves the
	 * boxes enabled. Its preset is a condition true for every row, which keeps presetFilter
	 * non-empty so klear can tell this mode apart.
	 */
	public void setFilterEntradas(int tipo){
		if(tipo==0){
			chOpen.setSelected(true);
			chClosed.setSelected(false);
			chOpen.setEnabled(false);
			chClosed.setEnabled(false);
			
			presetFilter = " ABO<>'S' ";
		}
		else{
			chOpen.setSelected(true);
			chClosed.setSelected(false);
			
			chOr.setSelected(true);
			chPre.setSelected(false);
			
			presetFilter = " 2>1 ";
		}
	}

	/**
	 * Resets every field to its no-filter value. The epoch dates are what dateSQL treats as
	 * absent. It then re-applies the preset mode, because the reset above would otherwise re-tick
	 * the boxes that setFilterEntradas turned off.
	 */
	public void klear(){
		chPre.setSelected(true);
		chOr.setSelected(true);
		chOpen.setSelected(true);
		chClosed.setSelected(true);
		entryVehiculo.setText("");
		entryCliente.setText("");
		txDoc.set(0);
		txNom.setText("");
		
		fDesde.set(new java.util.Date(0));
		fHasta.set(new java.util.Date(0));
		if(presetFilter.equalsIgnoreCase(" ABO<>'S' ")) setFilterEntradas(0);
		if(presetFilter.equalsIgnoreCase(" 2>1 ")) setFilterEntradas(1);
	}

	void bDoSearch_actionPerformed(ActionEvent e) {
		// Starts true, so even the first clause gets " and "; the result always begins with " and
		// " and is meant to follow some other condition.
		boolean and=true;
		String sql=new String();
		String tmp=new String();
		long tmpN=0;
		String matricula=entryVehiculo.getText().trim();
		long cliente=0;
		// L.parse receives 0 as its second argument; a resulting 0 means no client condition is
		// added below.
		cliente = L.parse( entryCliente.getText(),cliente);
		boolean orSearch = true;
		if(chOr.isSelected() || chPre.isSelected() || matricula.length()!=0){
			orSearch=true;
		}
		if(presetFilter.length()>0){
			if(and) sql+=" and ";
			and=true;
		 	sql+= presetFilter;
		}
		// An unticked box excludes that type. Example: with Presupuesto unticked and document 25
		// entered, the string becomes " and  ORC.TDOK<>'P'  and  ORC.NDOK=25".
		if(!chPre.isSelected()){
			if(and) sql+=" and ";
			and=true;
			sql+=" ORC.TDOK<>'P' ";
		}
		if(!chOr.isSelected()){
			if(and) sql+=" and ";
			and=true;
			sql+=" ORC.TDOK<>'O' ";
		}
		tmpN = txDoc.get();
		// 0 is the empty value that klear sets, so it means no document-number filter.
		if(tmpN!=0){
			if(and) sql+=" and ";
			sql += " ORC.NDOK="+tmpN;
			and=true;
		}

		if(orSearch){
			// Unticking Abierto excludes both status 'A' and status 'X'; unticking Cerrado
			// excludes 'C'. With both ticked no status clause is added.
			if(!chOpen.isSelected()){
				if(and) sql+=" and ";
				and=true;
				sql+=" STS<>'A' and STS<>'X'";
			}
			if(!chClosed.isSelected()){
				if(and) sql+=" and ";
				and=true;
				sql+=" STS<>'C'";
			}
		}
		// One client number is matched against five client columns, so a document is found
		// whichever of those roles the client holds.
		if(cliente!=0){
			if(and) sql+=" and ";
			sql+="(CLI="+cliente;
			sql+=" or C2CLI="+cliente;
			sql+=" or C3CLI="+cliente;
			sql+=" or G1CLI="+cliente;
			sql+=" or I1CLI="+cliente;
			sql+=")";
			and=true;
		}
		if(matricula.length()!=0){
			if(and) sql+=" and ";
			// quotes doubled so typed text stays inside the SQL literal
			sql+=" MAT='"+matricula.replace("'", "''")+"'";
			and=true;
		}

		tmp = txNom.getText().trim();
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			// The name is matched as a substring anywhere in NOM through the surrounding %
			// wildcards.
			sql+=" NOM like '%"+tmp.replace("'", "''")+"%'";
			and=true;
		}

		tmp = kRecepcionista.getKey();

		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=" REC='"+tmp.replace("'", "''")+"'";
			and=true;
		}

		// An empty string from dateSQL means neither date was entered.
		tmp=dateSQL(fDesde.get(),fHasta.get()," FEC");
		if(tmp.length()!=0){
			if(and) sql+=" and ";
			sql+=tmp;
			and=true;
		}

		// If no field added a clause, the user gets an error instead of an unfiltered search.
		if(sql.length()==0)
			Alert.error(L.t("Introduce algún valor de búsqueda"));
		else
			fireAktion(sql,this);

	}

	/**
	 * Builds the date condition for column kampo, with dates formatted by S.print. Both dates give
	 * a between range. Only one date gives an equality on that single day's value. Both at the
	 * epoch value give "". Example: desde set and hasta left at new Date(0) gives " FEC=" followed
	 * by the printed desde.
	 */
	public  String dateSQL(Date desde, Date hasta,String kampo){
		Date noDate=new Date(0);
		boolean hayDesde = !desde.equals(noDate);
		boolean hayHasta = !hasta.equals(noDate);
		String sqlDesde = S.print(desde);
		String sqlHasta = S.print(hasta);
		if(hayDesde && hayHasta)
			return " "+kampo+" between "+sqlDesde+" and "+sqlHasta+" ";
			else
			if(hayDesde)
				return " "+kampo+"="+sqlDesde+" ";
			else if(hayHasta)
				return " "+kampo+"="+sqlHasta+" ";
			else
				return "";
	}

	public JButton getDefaultButton(){
		return bDoSearch;
	}

	public void setDefaultButton(){
		try {
			// getRootPane is null while the form is not inside a window, and the empty catch
			// swallows the resulting exception.
			getRootPane().setDefaultButton(bDoSearch);
		}
		catch (Exception ex) {}
	}

	void bAdd_actionPerformed(ActionEvent e) {
		fireAktion("ADDNEW",this);
	}

}
