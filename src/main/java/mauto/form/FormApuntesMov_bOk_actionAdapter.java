/*
 * Passes action events to FormApuntesMov's bOk_actionPerformed, dropping the event, so the form's
 * Ok handler can be attached as a listener.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormApuntesMov_bOk_actionAdapter implements ActionListener {
    FormApuntesMov adaptee;

    FormApuntesMov_bOk_actionAdapter(FormApuntesMov adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.bOk_actionPerformed();
    }
}
