package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Articulo;
import mauto.lang.L;

/**
 * Stacks the query, select and, when editable, edit panels in one CardLayout. page records the
 * shown card (1 query, 2 select, 3 edit) so setDefaultButton can pick that card's button.
 */
public class FormArticuloSearch extends BasicForm {

	// modos de presentacion y entrada
	boolean isEditable = false;

	// la ultima busqueda dio un solo resultado
	public boolean hayUno = false;

	// which page are we on?
	int page = 0;

	// business object
	Articulo articulo;

	// area de datos
	ArrayList losArticulos;

	// la pila
	CardLayout cards = new CardLayout();

	// los subformularios
	FormArticuloSearchQuery queryPanel = new FormArticuloSearchQuery();
	FormArticuloSearchSelect selectPanel = new FormArticuloSearchSelect();
	FormArticulo editPanel;

	// un constructor generico con un objeto nuevo
	public FormArticuloSearch() {
		articulo = new Articulo();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// un constructor generico para un objeto dado
	public FormArticuloSearch(Articulo unArticulo) {
		articulo = unArticulo;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// una inicializacion de presentacion
	private void jbInit() throws Exception {

		queryPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				queryPanelActions(e.getActionCommand());
			}
		});

		selectPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectPanelActions(e.getActionCommand());
			}
		});

		// The query panel, the edit panel and the select panel all work on this same Articulo
		// instance.
		queryPanel.bo = articulo;

		setLayout(cards);
		add(queryPanel, "queryPanel");
		add(selectPanel, "selectPanel");
		page = 0;
	}

	// la decision crucial: buscamos uno? varios?
	void doSearch(final String sql) {

		// se encarga el obj de buscar
		losArticulos = articulo.getList(sql);

		// que decidir
		hayUno = false;
		// Only exactly one hit skips the list. Zero hits also go to the select panel, which then
		// shows an empty table.
		if (losArticulos.size() == 1) {
			hayUno = true;
			// The single hit is copied into the shared articulo and handled as if the user had
			// selected it.
			articulo.klone((Articulo) losArticulos.get(0));
			selectPanelActions("SELEKT");
		} else {
			// va al select panel
			selectPanel.setList(losArticulos, articulo);
			showSelectPanel();
		}
	}

	// aciones aceptadas del queryPanel
	void queryPanelActions(String cmd) {
		// The query panel fires either "ADDNEW" or the built where/order clause itself, so any
		// other command is taken as SQL.
		if (cmd.equalsIgnoreCase("ADDNEW")) {
			// clear
			articulo.clear();
			showEditPanel();
		} else {
			// do search and pass the sql statement along
			doSearch(cmd);
		}
	}

	// acciones aceptadas nel selectPanel
	void selectPanelActions(String kommand) {
		if (kommand.equalsIgnoreCase("SELEKT")) {
			// In edit mode a selection opens the edit panel. Otherwise the parent is told and
			// reads the result from articulo or hayUn().
			if (isEditable) {
				showEditPanel();
			} else {
				// avisar al padre de la seleccion
				fireAktion("SELEKTED", this);
			}
		} else if (kommand.equalsIgnoreCase("REQUERY")) {
			showQueryPanel("");
		}
	}

	// al cargar , mostrar lo que reza el editable
	public void load() {
		// Runs only once, and later calls do nothing, including the one made from setEditable.
		if (!isLoaded) {
			isLoaded = true;
			if (isEditable) {
				articulo.clear();
				showEditPanel();
			} else {
				showQueryPanel("");
			}
		}

	}

	// seteando que vaya el formulario con su campo de edicion
	public void setEditable(boolean editable) {
		// Only switches editing on; false changes nothing. isEditable and the edit card are set
		// together, so showEditPanel is reached only once editPanel exists.
		if (editable) {
			isEditable = true;
			editPanel = new FormArticulo();
			editPanel.bo = articulo;
			editPanel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editPanelActions(e.getActionCommand());
				}
			});
			add(editPanel, "editPanel");
			queryPanel.bAdd.setVisible(true);
			selectPanel.bOk.setText(L.t("Modificar"));
			load();
		}
	}

	// acciones aceptadas del editPanel
	void editPanelActions(String cmd) {
		if (cmd.equalsIgnoreCase("CANCEL")) {
			if (isEditable) {
				// Cancelling in edit mode starts a blank new article instead of going back to the
				// query.
				articulo.clear();
				showEditPanel();
			} else {
				showQueryPanel("");
			}
		}
		if (cmd.equalsIgnoreCase("SEARCH")) {
			showQueryPanel("");
		}
	}

	public JButton getDefaultButton() {
		return queryPanel.bDoSearch;
	}

	public void showQueryPanel(String label) {
		// Reset so that hayUn() reports only on the latest search.
		hayUno = false;
		queryPanel.klear(label);
		cards.show(this, "queryPanel");
		page = 1;
		setDefaultButton();
		// A non-empty label goes into the description field and the search runs at once; "" just
		// shows an empty query.
		if (!label.equalsIgnoreCase("")) this.queryPanel.aplicar();
	}

	public void showSelectPanel() {
		cards.show(this, "selectPanel");
		page = 2;
		setDefaultButton();
	}

	public void showEditPanel() {
		cards.show(this, "editPanel");
		editPanel.display();
		page = 3;
		setDefaultButton();
	}

	public void setDefaultButton() {

		switch (page) {
		case 1:
			queryPanel.setDefaultButton();
			break;
		case 2:
			selectPanel.setDefaultButton();
			break;
		case 3:
			editPanel.setDefaultButton();
			break;
		// page 0, before any card is shown, falls back to the query button.
		default:
			queryPanel.setDefaultButton();
		}
	}

	public boolean hayUn() {
		return hayUno;
	}

}
