package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;

import mauto.bo.Cliente;
import mauto.bo.Vehiculo;
import mauto.lang.L;

/**
 * Diálogo modal para elegir uno de los vehículos de un cliente.
 */
public class FormVehiculoSearchCli extends JDialog {

	/**
	 * Select panel shown directly; this dialog has no query step.
	 */
	FormVehiculoSearchSelect formVehiculoSearchSelect;
	boolean itemSelected=false;

    Vehiculo vehiculo = new Vehiculo();
    ArrayList losVehiculos;



public FormVehiculoSearchCli() {

    formVehiculoSearchSelect = new FormVehiculoSearchSelect();

	try {
		jbInit();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}


private void jbInit() throws Exception {
	setTitle(L.t("Vehículos"));
    getContentPane().add(formVehiculoSearchSelect, BorderLayout.CENTER);
    formVehiculoSearchSelect.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            handleAktion(e);
            }
        });
	this.setSize(700,320);
	Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension d = this.getSize();
	// Centres the 700x320 dialog on the screen, e.g. a 1920x1080 screen gives location (610,380).
	this.setLocation((s.width-d.width)/2,(s.height-d.height)/2);
}


/**
 * Any action from the select panel closes the dialog; only "SELEKT" counts as a choice, so the
 * cancel button that reuses the search action returns false.
 */
void handleAktion(ActionEvent e) {
	try {
		if(e.getActionCommand().equalsIgnoreCase("SELEKT")) {
			itemSelected=true;
		}
		this.hide();
	}
	catch(Exception ex) { }
}


/**
 * Elige vehículo de un cliente
 * @param idCliente	long
 * @return boolean
 * Es diálogo modal: devuelve true si se ha seleccionado un vehículo,
 *  o false si se ha cancelado o el cliente no existe.
 */

public boolean search(long idCliente) {
	// Reset so a cancel after an earlier selection is not reported as true.
	itemSelected=false;
	setModal(true);
	Cliente cli = new Cliente();
	cli.id=idCliente;
	// Returns before showing anything when the client cannot be loaded.
	if(!cli.get()) {
		return false;			//no puede ser
	}
	losVehiculos = cli.getVehiculos();
    // The list is restricted to this client's vehicles, and the search button acts as cancel.
    formVehiculoSearchSelect.setClienteFijo(idCliente);
    formVehiculoSearchSelect.setList(losVehiculos,vehiculo);
    formVehiculoSearchSelect.setSearchButtonLabel(L.t("Cancelar"));
    // Blocks here until handleAktion hides the modal dialog; the chosen vehicle is left in
    // vehiculo.
    setVisible(true);						//dialog!!!

	this.hide();
	return itemSelected;
}


}
