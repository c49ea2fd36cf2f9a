/*
 * Action listener that forwards each event to the chCasa_actionPerformed handler of the
 * FormApuntesMov given at construction.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormApuntesMov_chCasa_actionAdapter implements ActionListener {
	FormApuntesMov adaptee;

	FormApuntesMov_chCasa_actionAdapter(FormApuntesMov adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.chCasa_actionPerformed(e);
	}
}
