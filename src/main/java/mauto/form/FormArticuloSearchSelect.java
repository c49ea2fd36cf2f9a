/*
 * Shows a list of Articulo objects in a five-column table and reports the user's choice to its
 * listeners. setList supplies both the list and a target Articulo; each row the user selects is
 * copied into that target with klone, so the owner reads the choice from its own object rather
 * than from an index. OK or a double click fires "SELEKT", the other button fires "REQUERY", and
 * the owning FormArticuloSearch switches panels on those commands.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.Articulo;
import mauto.bo.BizObjekt;
import mauto.lang.L;

/**
 * FormArticuloSearchSelect Muestra una selección de Articulos para que elija el
 * usuario cual.
 */
public class FormArticuloSearchSelect extends BasicForm {

	/**
	 * The model reads lista and elArticulo from this outer form directly, so setList must run
	 * before it shows rows.
	 */
	SelectModel model = new SelectModel();
	Select table = new Select(model);
	JScrollPane jScrollPane1 = new JScrollPane(table);
	ArrayList lista;
	Articulo elArticulo;

	JPanel botones = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JButton bOk = new JButton();

	JButton bSearch = new JButton();

	public FormArticuloSearchSelect() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowHorizontalLines(false);
		// With single selection the minimum selected index is the one chosen row passed to klikk.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();

		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the events sent while a drag or click is still in progress, so the article
				// is copied once per final selection.
				if (e.getValueIsAdjusting())
					return; // esperar hasta el final de la seleccion
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty())
					klikk(lsm.getMinSelectionIndex());
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});

		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		setLayout(borderLayout1);
		bOk.setText(L.t("Seleccionar"));
		bOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bSearch.setText(L.t("Otra búsqueda"));
		bSearch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSearch_actionPerformed(e);
			}
		});
		add(jScrollPane1, BorderLayout.CENTER);
		add(botones, BorderLayout.SOUTH);
		botones.add(bOk, null);
		botones.add(bSearch, null);
	}

	void klikk(int row) {
		try {
			// Nothing is copied until setList has given a target; an exception from get or klone
			// is swallowed and leaves OK as it was.
			if (elArticulo != null) {
				elArticulo.klone((Articulo) lista.get(row));
				bOk.setEnabled(true);
			}
		} catch (Exception e) {
		}
	}

	void table_mouseClicked(MouseEvent e) {
		bOk.setEnabled(true);
		// doble click
		if (e.getClickCount() > 1) {
			// The row was already copied by the selection listener, so a double click only has to
			// fire the selection.
			selectItem();
		}
	}

	public void setList(ArrayList aList, BizObjekt obj) {
		// OK starts disabled and is enabled by klikk or a click on the table.
		bOk.setEnabled(false);
		elArticulo = (Articulo) obj;
		lista = aList;
		// Tells the table to reread row count and values from the new list.
		model.display();
	}

	void bOk_actionPerformed(ActionEvent e) {
		// firing selected
		selectItem();
	}

	void selectItem() {
		// The owner treats SELEKT as final: it opens the edit panel or passes SELEKTED to its own
		// parent.
		fireAktion("SELEKT", this);
	}

	void bSearch_actionPerformed(ActionEvent e) {
		// firing requery
		fireAktion("REQUERY", this);
	}

	public javax.swing.JButton getDefaultButton() {
		return bOk;
	}

	public void setDefaultButton() {
		getRootPane().setDefaultButton(bOk);
	}

	/**
	 * class Select fija los anchos iniciales de las columnas
	 */
	class Select extends JTable {
		public Select(TableModel dm) {
			super(dm);
			// Preferred widths in pixels for reference, description, supplier reference, price and
			// discount; auto resize is off, so they are kept and scrolled horizontally.
			getColumnModel().getColumn(0).setPreferredWidth(100);
			getColumnModel().getColumn(1).setPreferredWidth(200);
			getColumnModel().getColumn(2).setPreferredWidth(100);
			getColumnModel().getColumn(3).setPreferredWidth(70);
			getColumnModel().getColumn(4).setPreferredWidth(50);
		}
	}

	class SelectModel extends AbstractTableModel {
		public SelectModel() {
			super();
		}

		public int getColumnCount() {
			return 5;
		}

		/**
		 * Price and discount are shown as BigDecimal rounded half up to L.digits places; with two
		 * digits a price of 3.14159 shows as 3.14.
		 */
		public Object getValueAt(int row, int column) {
			Articulo art = (Articulo) lista.get(row);
			switch (column) {
			case 0:
				return art.id;
			case 1:
				return art.txt;
			case 2:
				return art.arp;
			case 3:
				return new BigDecimal(art.precioVenta).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 4:
				return new BigDecimal(art.dtoVenta).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			default:
				return "?";
			}
		}

		// la clase de cada columna la da el primer elemento
		public Class getColumnClass(int column) {
			// The class comes from row 0, so the table picks its renderer by value type, for
			// example a number renderer for the BigDecimal columns.
			return getValueAt(0, column).getClass();
		}

		public int getRowCount() {
			// Zero rows until setList has supplied both the list and the target article.
			if ((elArticulo == null) || (lista == null))
				return 0;
			else
				return lista.size();
		}

		// las columnas
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return L.t("Referencia");
			case 1:
				return L.t("Descripción");
			case 2:
				return L.t("Ref. Proveedor");
			case 3:
				return L.t("Precio");
			case 4:
				return L.t("% Dto");
			default:
				return "?";
			}
		}

		// cuando ya están cargados los datos
		public boolean display() {
			this.fireTableDataChanged();
			return true;
		}
	}
}
