/*
 * Modal chooser for EfectoPago entries built on FormRelacionSearchFP, held in a field named
 * formRelacionSearch. Each constructor assigns the form first and then calls jbInit, which adds,
 * wires and loads it. The order matters because jbInit works on whatever the field holds. search()
 * returns true only when the form's action event hid the dialog.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.EfectoPago;
import mauto.lang.L;

public class SelectorRelacionFP extends JDialog {
	FormRelacionSearchFP formRelacionSearch = new FormRelacionSearchFP();
	boolean				 itemSelected		= false;

	public SelectorRelacionFP() {
		formRelacionSearch = new FormRelacionSearchFP();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorRelacionFP(EfectoPago unEfecto) {
		formRelacionSearch = new FormRelacionSearchFP(unEfecto);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Previsión"));
		getContentPane().add(formRelacionSearch, BorderLayout.CENTER);

		formRelacionSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formRelacionSearch.load();

		// Dialog-Position und -Grôße
		setSize(410, 320);
		// Place dialog on screen centered

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
	}

	void handleAktion(ActionEvent e) {
		try {
			itemSelected = true;
			hide();
		} catch (Exception ex) {}
	}

	public boolean search() {
		// Reset on every call so a selection from an earlier search() does not leak into this
		// result.
		itemSelected = false;
		setModal(true);

		// Personaliza la ventana para que capte el ENTER
		getRootPane().setDefaultButton(formRelacionSearch.getDefaultButton());
		formRelacionSearch.showQueryPanel();
		setVisible(true);
		hide();

		return itemSelected;
	}

	public void setEditable(boolean editable) {
		formRelacionSearch.setEditable(true);
	}
}
