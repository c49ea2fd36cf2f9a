/*
 * Modal picker over a FormMarcajesSearch, optionally built for a given Reloj. jbInit adds the form
 * to the content pane, routes its action events to handleAktion and loads it before sizing and
 * centering the dialog. search() shows the query panel and blocks until the dialog is hidden,
 * returning true only if the form fired an action in between.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Reloj;
import mauto.lang.L;

public class SelectorMarcajes extends JDialog {
	FormMarcajesSearch formMarcajesSearch = new FormMarcajesSearch();
	boolean			   itemSelected		  = false;

	public SelectorMarcajes() {
		formMarcajesSearch = new FormMarcajesSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorMarcajes(Reloj unReloj) {
		formMarcajesSearch = new FormMarcajesSearch(unReloj);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Marcajes"));
		getContentPane().add(formMarcajesSearch, BorderLayout.CENTER);

		formMarcajesSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formMarcajesSearch.load();

		// Dialog-Position und -Grôße
		setSize(650, 325);
		// Place dialog on screen centered

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
	}

	/**
	 * Hiding the dialog ends the modal setVisible(true) call in search(), which then returns the
	 * flag.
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
		getRootPane().setDefaultButton(formMarcajesSearch.getDefaultButton());
		formMarcajesSearch.showQueryPanel();
		setVisible(true);
		hide();

		return itemSelected;
	}

	/**
	 * Only forwards the flag to the form; the dialog itself keeps no editable state.
	 */
	public void setEditable(boolean editable) {
		formMarcajesSearch.setEditable(editable);
	}
}
