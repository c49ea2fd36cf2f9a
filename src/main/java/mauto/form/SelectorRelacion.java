/*
 * Modal dialog that lists results through FormRelacionSearch, optionally built from an Efecto, and
 * reports whether one was chosen. jbInit, run by each constructor, titles the dialog, embeds and
 * loads the form, and subscribes handleAktion to its action events, then sizes the dialog to
 * 410x320 and centers it. search() blocks in setVisible(true) until handleAktion or a window close
 * hides the dialog.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Efecto;
import mauto.lang.L;

public class SelectorRelacion extends JDialog {
	FormRelacionSearch formRelacionSearch = new FormRelacionSearch();
	boolean			   itemSelected		  = false;

	public SelectorRelacion() {
		formRelacionSearch = new FormRelacionSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorRelacion(Efecto unEfecto) {
		formRelacionSearch = new FormRelacionSearch(unEfecto);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Remesas"));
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

		// With a 1366x768 screen the 410x320 dialog goes to (478, 224).
		setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
	}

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
		getRootPane().setDefaultButton(formRelacionSearch.getDefaultButton());
		formRelacionSearch.showQueryPanel();
		setVisible(true);
		hide();

		// False when the dialog was dismissed without the form firing an action.
		return itemSelected;
	}

	public void setEditable(boolean editable) {
		formRelacionSearch.setEditable(true);
	}
}
