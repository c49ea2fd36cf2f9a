/*
 * Modal chooser for Operacion records built around FormOperacionSearch. The form is created,
 * optionally from an Operacion, before jbInit runs, and jbInit depends on it being assigned
 * because it adds, wires and loads that very instance. Any action event the form fires marks a
 * selection and hides the dialog, letting the blocked search() call return true.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Operacion;
import mauto.lang.L;

public class SelectorOperacion extends JDialog {
	FormOperacionSearch formOperacionSearch = new FormOperacionSearch();
	boolean				itemSelected		= false;

	public SelectorOperacion() {
		formOperacionSearch = new FormOperacionSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorOperacion(Operacion unaOperacion) {
		formOperacionSearch = new FormOperacionSearch(unaOperacion);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Operaciones"));
		getContentPane().add(formOperacionSearch, BorderLayout.CENTER);

		formOperacionSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formOperacionSearch.load();

		// Dialog-Position und -Grôße
		setSize(400, 320);
		// Place dialog on screen centered

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		// Centering example: on a 1280x1024 screen the 400x320 dialog is placed at (440, 352).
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
		// Modality must be set before setVisible(true) so that the call blocks until handleAktion
		// or a window close hides the dialog.
		setModal(true);

		// Personaliza la ventana para que capte el ENTER
		getRootPane().setDefaultButton(formOperacionSearch.getDefaultButton());
		formOperacionSearch.showQueryPanel();
		setVisible(true);
		hide();

		return itemSelected;
	}

	public void setEditable(boolean editable) {
		// The argument is passed straight to the form.
		formOperacionSearch.setEditable(editable);
	}

	public void setAllowMultiOps(boolean b) {
		formOperacionSearch.setAllowMultiOps(b);
	}
}
