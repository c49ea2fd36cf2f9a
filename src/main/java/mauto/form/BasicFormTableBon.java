/*
 * Builds a Swing form with a scrollable table of Bono entries held in lista, a data panel for one
 * entry's fields below it, and a button row at the bottom. Rows come from bo.getList through
 * loadList, and picking a row copies that entry into bo through klikk before display runs. Saving
 * goes through doUpdate, which writes bo as a new or an existing record and then reloads the list
 * with the last expression used. In this class display, update and imprimir only show an error, so
 * a subclass supplies them and fills dataPanel through addField.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Bono;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Box;

public class BasicFormTableBon extends BasicForm {

	/**
	 * Set by the first call to load; in this class every load call reloads the list either way.
	 */
	private boolean isLoaded = false;

	JPanel pBotones = new JPanel();
	JButton bNew = new JButton();
	JButton bLoad = new JButton();
	JButton bPrint = new JButton();
	JButton bUpd = new JButton();

	JPanel listPanel = new JPanel();
	JPanel dataPanel = new JPanel();

	SelectModel model = new SelectModel();
	Select table = new Select(model);
	JScrollPane jScrollPane1 = new JScrollPane(table);
	/**
	 * Raw list of the rows returned by bo.getList; the model casts each entry to Bono, so it must
	 * hold only Bono objects.
	 */
	ArrayList lista;
	/**
	 * Holds the expression last passed to bo.getList, so the Renovar button and a successful save
	 * repeat the same query.
	 */
	String lastFilter = new String();

	/*
	 * -------------------- TABELL --------------------
	 */

	class Select extends JTable {

		public Select(TableModel dm) {

			super(dm);

			// The preferred widths 130, 40, 50 and 100 act as proportions; sizeColumnsToFit(-1)
			// then resizes all columns to fill the table width.
			getColumnModel().getColumn(0).setPreferredWidth(130);
			getColumnModel().getColumn(1).setPreferredWidth(40);
			getColumnModel().getColumn(2).setPreferredWidth(50);
			getColumnModel().getColumn(3).setPreferredWidth(100);
			sizeColumnsToFit(-1);
		}

	}

	class SelectModel extends AbstractTableModel {

		public SelectModel() {
		}

		public int getColumnCount() {
			return 4;
		}

		/**
		 * Reads row rowIndex straight from lista, so getRowCount must report lista's size; columns
		 * 2 and 3 show the total and puntos fields passed through L.print.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Bono o = (Bono) lista.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return o.listText();
				case 1:
					return o.listKey();
				case 2:
					return L.print(o.total);
				case 3:
					return L.print(o.puntos);
				default:
					return "?";
			}
		}

		/**
		 * The class is taken from row 0's value, so at least one row must exist when the table
		 * asks for it.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public int getRowCount() {
			// Reports zero rows while bo or lista is still null, so the table can be built before
			// any list is loaded.
			return ((bo != null) && (lista != null)) ? lista.size() : 0;
		}

		public String getColumnName(int column) {

			switch (column) {
				case 0:
					return L.t("Descripci\u00f3n");
				case 1:
					return L.t("C\u00f3digo");
				case 2:
					return L.t("Cr\u00e9dito");
				case 3:
					return L.t("Puntos Facturados");
				default:
					return "?";
			}

		}

		/**
		 * fireTableDataChanged makes the table re-read the row count and every cell from lista;
		 * the result is true in every case.
		 */
		public boolean display() {
			fireTableDataChanged();
			return true;
		}

	}

	/*
	 * -------------------- BASICFORMTABLEBON CONSTRUCTOR --------------------
	 */

	public BasicFormTableBon() {
		// Errors while building the layout are printed and not rethrown, so the constructor can
		// return a partly built form.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		this.setLayout(new BorderLayout());
	
		bUpd.setText("- " + L.t("Aceptar") + " -");
		bNew.setText(L.t("A\u00f1adir"));
		bPrint.setText(L.t("Listado"));
		bLoad.setText(L.t("Renovar"));

		dataPanel.setLayout(new GridBagLayout());

		pBotones.add(bUpd, null);
		pBotones.add(bNew, null);
		pBotones.add(bLoad, null);

		pBotones.add(bPrint, null);
		
		this.add(listPanel, BorderLayout.CENTER);
		this.add(pBotones, BorderLayout.SOUTH);


		// action listener; its modifiers tell a Ctrl+click apart
		bUpd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				update((e.getModifiers() & ActionEvent.CTRL_MASK) != 0);
			}
		});
		
		bNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bNew_actionPerformed(e);
			}
		});
		bPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPrint_actionPerformed(e);
			}
		});
		bLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bLoad_actionPerformed(e);
			}
		});

		listPanel.setLayout(new GridBagLayout());

		table.setShowHorizontalLines(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//if there's no indication the changes are done
				if (e.getValueIsAdjusting())
					return;
				// Adjusting events are skipped, so a mouse drag calls klikk once, when the
				// selection settles; with single selection the minimum index is the one chosen
				// row.
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					//select first selected
					int selectedRow = lsm.getMinSelectionIndex();
					klikk(selectedRow);
				}
			}
		});

		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(listPanel, BorderLayout.CENTER);

		// The table sits in grid row 0 and takes the spare height (weighty 0.1, fill BOTH);
		// dataPanel in row 1 has weighty 0.0 and keeps its preferred height.
		listPanel.add(
			jScrollPane1,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.1,
				0.1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));

		listPanel.add(
			dataPanel,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				0.1,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));

	}

	void bNew_actionPerformed(ActionEvent e) {
		// Clearing bo before display gives empty fields for entering a new record.
		bo.clear();
		display();
	}
	
	void bPrint_actionPerformed(ActionEvent e) {
		imprimir();	
	}

	void bLoad_actionPerformed(ActionEvent e) {
		loadList();
	}

	/**
	 * Mouse-event variant of the update handler: holding Ctrl passes true as the baja flag to
	 * update.
	 */
	void bUpd_actionPerformed(MouseEvent e) {
		boolean wBaja = e.isControlDown();
		update(wBaja);
	}

	void klikk(int row) {
	
		// Any exception, for example a row index outside lista, is swallowed, and the form stays
		// as it was.
		try {
			
			// With no bo set, a selection does nothing.
			if (bo != null) {
			
				// copy the selected list entry into the working object
				bo.klone((BizObjekt) lista.get(row));
			
				display();
				setDefaultButton();
				
			}
			
		} catch (Exception ex) {
			return;
		}

	}

	/**
	 * Reloads on every call; only the first call also sets isLoaded.
	 */
	public void load() {

		if (!isLoaded) {
			isLoaded = true;
			loadList();
		}
		else
			loadList();

	}

	public void loadList(String filter) {

		String sqlExpr;

		// When bo is null only lastFilter changes, and the list and table stay as they were.
		lastFilter = filter;

		if (bo != null) {

	 		// A blank filter falls back to bo.listExpr(); for example "  " trims to length 0, so
	 		// the default expression is used and then stored in lastFilter.
	 		if ((filter != null) && (filter.trim().length() > 0)) {
				sqlExpr = filter;
			}
			else {
				sqlExpr = bo.listExpr();
			}

			lastFilter = sqlExpr;

			if (bo != null) {
				lista = bo.getList(sqlExpr);
			}

			// bo is cleared after loading so no earlier entry stays in the working object, and
			// setList then switches the form back to list mode.
			bo.clear();

			setList();

		}
	}

	public void loadList() {
		loadList(lastFilter);
	}

	/**
	 * Puts the form in list mode: rows are refreshed, bUpd is hidden, bNew is shown and dataPanel
	 * is hidden until a subclass shows it again.
	 */
	public void setList() {

		model.display();
		jScrollPane1.repaint();

		bUpd.setVisible(false);
		bNew.setVisible(true);

		dataPanel.setVisible(false);

	}
	/**
	 * Swaps in an outside list and object and refreshes the rows, without touching the buttons or
	 * dataPanel.
	 */
	public void setList(ArrayList theList, BizObjekt theObject) {
		bo = theObject;
		lista = theList;
		model.display();
	}

	/**
	 * The label in column 0 keeps its own width; the field spans columns 1 and 2 with weightx 1.0
	 * and a 5-pixel left gap, so it takes the row's spare width.
	 */
	void addField(int row, JComponent label, JComponent field) {

		dataPanel.add(
			label,
			new GridBagConstraints(
				0,
				row,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		dataPanel.add(
			field,
			new GridBagConstraints(
				1,
				row,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,
				0));

	}

	/**
	 * The label is placed as in the two-argument form, while the two fields take columns 1 and 2
	 * with weights 0.3 and 0.7, splitting spare width roughly 3 to 7.
	 */
	void addField(int row, JComponent label, JComponent field1, JComponent field2) {

		dataPanel.add(
			label,
			new GridBagConstraints(
				0,
				row,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		dataPanel.add(
			field1,
			new GridBagConstraints(
				1,
				row,
				1,
				1,
				0.3,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,
				0));
		dataPanel.add(
			field2,
			new GridBagConstraints(
				2,
				row,
				1,
				1,
				0.7,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
	}

	void setButtonStatusNew() {

		bUpd.setVisible(true);
		bNew.setVisible(false);

	}
	

	
	void setButtonStatusEdit() {

		bUpd.setVisible(true);
		bNew.setVisible(true);

	}
	

	/**
	 * isAlta selects putNew over put. bo is cleared whether the write succeeds or not; on failure
	 * a message for that mode is shown, and on success the list reloads with lastFilter. Returns
	 * the write result.
	 */
	boolean doUpdate(boolean isAlta) {

		boolean ok = (isAlta ? bo.putNew() : bo.put());

		bo.clear();

		if (!ok) {

			if (isAlta) {
				Alert.error(L.t("Este registro ya existe"));
			}
			else {
				Alert.error(L.t("Imposible actualizar"));
			}

		}
		else {
			loadList();
		}

		return ok;

	}

	/**
	 * display, update and imprimir here only show an error, so a subclass overrides them.
	 */
	void imprimir() {
		Alert.error("must override imprimir!");
	}

	void display() {
		Alert.error("must override display!");
	}

	void update(boolean baja) {
		Alert.error("must override update!");
	}

	/**
	 * After a confirmed, successful delete the list reloads with an empty filter, so lastFilter
	 * falls back to bo.listExpr() and any earlier filter is dropped.
	 */
	void bDel_actionPerformed() {

		if (Alert.konfirma(L.t("Suprimir registro"))) {

			if (!bo.del()) {
				Alert.error(L.t("Imposible suprimir"));
			}
			else {
				loadList("");
			}

		}

	}
	
	/**
	 * bUpd serves as the form's default button, both here and in setDefaultButton.
	 */
	public JButton getDefaultButton() {	
		return bUpd;
	}
	
	public void setDefaultButton() {	
		Box.setDefaultButton(bUpd);
	}	


}
