/*
 * Action listener that forwards each event to the chTrasp_actionPerformed handler of the
 * FormApuntesMov given at construction.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormApuntesMov_chTrasp_actionAdapter implements ActionListener {
	FormApuntesMov adaptee;

	FormApuntesMov_chTrasp_actionAdapter(FormApuntesMov adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.chTrasp_actionPerformed(e);
	}
}
