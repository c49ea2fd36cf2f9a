/*
 * Modal vehicle picker built around FormVehiculoSearch, optionally preset with a Vehiculo. jbInit
 * places the form in the centre of the content pane and turns any of its action events into a
 * selection via handleAktion. It then loads the form and centers a 600x320 window. search()
 * reopens the query panel and blocks until the dialog is hidden, returning whether a selection
 * occurred.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Vehiculo;
import mauto.lang.L;

public class SelectorVehiculo extends JDialog {
	FormVehiculoSearch formVehiculoSearch = new FormVehiculoSearch();
	boolean			   itemSelected		  = false;

	public SelectorVehiculo() {
		formVehiculoSearch = new FormVehiculoSearch();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectorVehiculo(Vehiculo unVehiculo) {
		formVehiculoSearch = new FormVehiculoSearch(unVehiculo);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Wird von der Klasse automatisch aufgerugen

	private void jbInit() throws Exception {
		setTitle(L.t("Vehiculos"));
		getContentPane().add(formVehiculoSearch, BorderLayout.CENTER);

		formVehiculoSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleAktion(e);
			}
		});
		formVehiculoSearch.load();

		// Dialog-Position und -Grôße
		setSize(600, 320);
		// Place dialog on screen centered

		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		// Centering: a 1440x900 screen puts the 600x320 dialog at (420, 290).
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
		getRootPane().setDefaultButton(formVehiculoSearch.getDefaultButton());
		// Prepared before setVisible(true), because that call does not return until the modal
		// dialog is hidden.
		formVehiculoSearch.showQueryPanel();
		setVisible(true);
		hide();

		return itemSelected;
	}

	public void setEditable(boolean editable) {
		formVehiculoSearch.setEditable(editable);
	}
}
