/*
 * Shows a list of OrCabeceraDoc headers in a nine-column table and lets the user pick one. setList
 * stores the list and a target header and then redraws. Choosing a row copies that row into the
 * target through klone and enables Seleccionar. Pressing it or double-clicking fires "SELEKT", so
 * listeners read the choice from laOr; Otra búsqueda fires "REQUERY". The inner table model reads
 * lista and laOr straight from the outer form.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Documento;
import mauto.bo.OrCabeceraDoc;
import mauto.lang.L;

public class FormOrSearchSelect extends BasicForm{
	
	OrTableModel model  = new OrTableModel();
	OrTable table  = new OrTable(model);

	JScrollPane scrollPane = new JScrollPane(table);
	JList jList1 = new JList();

	/**
	 * Target object that receives a copy of the selected row; the table shows no rows while it is
	 * null.
	 */
	public OrCabeceraDoc laOr;
	public	Documento elDocumento = new Documento();
	/**
	 * Every element is cast to OrCabeceraDoc by the table model and by klikk.
	 */
	public ArrayList lista;

	JPanel botones = new JPanel();
	JButton bOk = new JButton();
	JButton bSearch = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();

	public FormOrSearchSelect(){
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public FormOrSearchSelect(OrCabeceraDoc unaOr){
		laOr=unaOr;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception{
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.setLayout(borderLayout1);
		bOk.setText(L.t("Seleccionar"));
		bOk.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bOk_actionPerformed(e); } });
		bSearch.setText(L.t("Otra búsqueda"));
		bSearch.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bSearch_actionPerformed(e); } });
		add(scrollPane, BorderLayout.CENTER);
		add(botones, BorderLayout.SOUTH);
		botones.add(bOk, null);
		botones.add(bSearch, null);

		scrollPane.getViewport().setBackground(Color.white);

		table.setShowHorizontalLines(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while a selection drag is in progress, so klikk runs
				// once per final selection.
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty())
					klikk(lsm.getMinSelectionIndex());
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){table_mouseClicked(e);}
		});
	}

	public void loadLineas(){
		if(laOr!=null)
			setList(laOr.getList(""),laOr);
	}

	public void setList(ArrayList theList,BizObjekt theObject){
		// Disabled until a row is picked, so a new list can't be confirmed with a previous choice.
		bOk.setEnabled(false);
		laOr = (OrCabeceraDoc)theObject;
		lista = theList;
		display();
	}

	void bOk_actionPerformed(ActionEvent e) {
		selectItem();
	}

	void selectItem(){
		fireAktion("SELEKT",this);
	}

	void bSearch_actionPerformed(ActionEvent e) {
		fireAktion("REQUERY",this);
	}

	public JButton getDefaultButton(){
		return bOk;
	}

	public void setDefaultButton(){
		getRootPane().setDefaultButton(bOk);
	}

	void klikk(int row){
		try{
			if(laOr!=null){
				// Copies the row into the existing laOr instead of replacing the reference, so
				// anyone holding laOr sees the chosen values. A bad index or cast is swallowed and
				// leaves the button disabled.
				laOr.klone((OrCabeceraDoc)(lista.get(row)));
				bOk.setEnabled(true);
			}
		}
		catch(Exception e){}
	}

	void table_mouseClicked(MouseEvent e) {
		bOk.setEnabled(true);
		// A double click confirms at once without pressing Seleccionar.
		if (e.getClickCount() > 1)
			selectItem();
  }

	public boolean display(){
		return model.display();
	}

	class OrTable extends JTable{
		public OrTable(TableModel dm){
			super(dm);
			// Widths are relative proportions; sizeColumnsToFit then spreads the table's width
			// across the columns.
			getColumnModel().getColumn(0).setPreferredWidth( 3);
			getColumnModel().getColumn(1).setPreferredWidth( 15);
			getColumnModel().getColumn(2).setPreferredWidth( 3);
			getColumnModel().getColumn(3).setPreferredWidth( 3);
			getColumnModel().getColumn(4).setPreferredWidth( 45);
			getColumnModel().getColumn(5).setPreferredWidth( 45);
			getColumnModel().getColumn(6).setPreferredWidth( 100);
			getColumnModel().getColumn(7).setPreferredWidth( 25);
			getColumnModel().getColumn(8).setPreferredWidth( 100);
			sizeColumnsToFit(-1);
		}
	}

	class OrTableModel extends AbstractTableModel {

		public OrTableModel(){
		}

		public int getColumnCount(){
			return 9;
		}

		public Object getValueAt(int row, int col){
			OrCabeceraDoc tmpOr = (OrCabeceraDoc)lista.get(row);

			switch(col){
				case 0: return tmpOr.tDok;
				case 1: return new Long(tmpOr.nDok);
				case 2: return tmpOr.status;
				// Returned as a Boolean so that, through getColumnClass, the JTable draws this
				// column as a checkbox.
				case 3: return new Boolean(tmpOr.esAbono);
				case 4: return L.print(tmpOr.fApertura );
				case 5: return L.print(tmpOr.fCierre);
				case 6: return tmpOr.nombre;
				case 7: return tmpOr.matricula;
				case 8: return tmpOr.incidencia;
			}
			return "?";
		}

		public Class getColumnClass(int column){
			// The column type is taken from the first row's value, so the renderer matches what
			// getValueAt returns.
			return getValueAt(0,column).getClass();
		}

		public int getRowCount(){
			// Both the target and the list must be set before any rows are shown.
			if(laOr==null || lista==null) return 0;
			return lista.size();
		}

		public String getColumnName(int column){
			switch(column){
				case 0: return L.t("T");
				case 1: return L.t("Nº");
				case 2: return L.t("Sit");
				case 3: return L.t("Abono");
				case 4: return L.t("Apertura");
				case 5: return L.t("Cierre");
				case 6: return L.t("Cliente principal");
				case 7: return L.t("Matricula");
				case 8: return L.t("Incidencia");
			}
			return "?";
		}

		public boolean display(){
			// Makes the JTable re-read the row count and all cells after lista has been replaced.
			fireTableDataChanged();
			return true;
		}

	}

}
