/*
 * Modal supplier picker around FormProveedorSearch whose search takes a text label. search(label)
 * trims the label, hands it to the form's query panel, and shows the dialog only when hayUn() is
 * false; otherwise it returns without displaying anything. A selection is recorded by
 * handleAktion, which the form's action events reach through the listener added in jbInit.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Proveedor;
import mauto.lang.L;

public class SelectorProveedor extends JDialog {
	FormProveedorSearch formProveedorSearch = new FormProveedorSearch();
	boolean				itemSelected		= false;

	public SelectorProveedor() {
		formProveedorSearch = new FormProveedorSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorProveedor(Proveedor unProveedor) {
		formProveedorSearch = new FormProveedorSearch(unProveedor);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Proveedores"));
		getContentPane().add(formProveedorSearch, BorderLayout.CENTER);

		formProveedorSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formProveedorSearch.load();

		setSize(475, 375);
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

	public boolean search(String label) {
		// A null label throws NullPointerException here, before any state is touched; surrounding
		// blanks are dropped, so "  abc " queries as "abc".
		label = label.trim();

		itemSelected = false;
		setModal(true);

		// Personaliza la ventana para que capte el ENTER
		getRootPane().setDefaultButton(formProveedorSearch.getDefaultButton());
		formProveedorSearch.showQueryPanel(label);

		// In this class only handleAktion sets itemSelected, so when the dialog is skipped the
		// result is true only if the form fired its action during showQueryPanel.
		if (!formProveedorSearch.hayUn())
			setVisible(true);

		hide();
		setVisible(false);

		return itemSelected;
	}

	public void setEditable(boolean editable) {
		formProveedorSearch.setEditable(editable);
	}
}
