/*
 * Modal dialog that wraps a FormListaCompraSearch, optionally seeded with a ComLinea, and reports
 * whether the user picked an entry. jbInit installs the form, routes its action events to
 * handleAktion and loads it. search() resets itemSelected, then blocks in setVisible(true) until
 * the dialog is hidden, so closing the window any other way yields false.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import mauto.bo.ComLinea;
import mauto.lang.L;
import mauto.ui.BasicDialog;

public class SelectorListaCompra extends BasicDialog {
	FormListaCompraSearch formListaCompraSearch = new FormListaCompraSearch();
	/**
	 * In this class only handleAktion sets this true, and search() clears it before each showing.
	 */
	boolean				  itemSelected			= false;

	public SelectorListaCompra() {
		formListaCompraSearch = new FormListaCompraSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorListaCompra(ComLinea unaCabecera) {
		formListaCompraSearch = new FormListaCompraSearch(unaCabecera);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Lista de la compra ..."));
		getContentPane().add(formListaCompraSearch, BorderLayout.CENTER);

		formListaCompraSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formListaCompraSearch.load();

		setSize(600, 325);
		// Place dialog on screen centered

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		// Centers the dialog: on a 1920x1080 screen a 600x325 dialog lands at (660, 377), the
		// integer division dropping the half pixel.
		setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
	}

	/**
	 * Any action event from the form counts as a selection, whatever its command.
	 */
	void handleAktion(ActionEvent e) {
		try {
			itemSelected = true;
			hide();
		} catch (Exception ex) {}
	}

	public boolean search() {
		itemSelected = false;
		setModal(true);

		// Personaliza la ventana para que capte el ENTER
		getRootPane().setDefaultButton(formListaCompraSearch.getDefaultButton());
		formListaCompraSearch.showQueryPanel();
		setVisible(true);
		hide();

		return itemSelected;
	}
}
