/*
 * Modal dialog for choosing among OrCabeceraDoc results shown by a FormOrSearch. Construction
 * wires the form's action events to handleAktion and loads the form. search() then resets the
 * flag, makes the dialog modal, points Enter at the form's default button and blocks until the
 * dialog is hidden. The return value tells whether that hiding came from the form's action rather
 * than from closing the window.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import mauto.bo.OrCabeceraDoc;
import mauto.lang.L;
import mauto.ui.BasicDialog;

public class SelectorOr extends BasicDialog {
	FormOrSearch formOrSearch = new FormOrSearch();
	boolean	   itemSelected	  = false;

	public SelectorOr() {
		formOrSearch = new FormOrSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorOr(OrCabeceraDoc unaCabecera) {
		formOrSearch = new FormOrSearch(unaCabecera);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("O.R. y presupuestos ..."));
		getContentPane().add(formOrSearch, BorderLayout.CENTER);

		formOrSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formOrSearch.load();

		setSize(600, 325);
		// Place dialog on screen centered

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
	}

	/**
	 * Set before hide() so the flag is already true when search() resumes.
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
		getRootPane().setDefaultButton(formOrSearch.getDefaultButton());
		formOrSearch.showQueryPanel();
		setVisible(true);
		hide();

		return itemSelected;
	}

	/**
	 * Delegates to the form; the dialog does not read tipo itself.
	 */
	public void setFilterEntradas(int tipo) {
		formOrSearch.setFilterEntradas(tipo);
	}
}
