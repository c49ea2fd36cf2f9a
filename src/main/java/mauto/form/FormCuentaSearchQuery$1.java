/*
 * Forwards each action event to the held form's bDoSearch_actionPerformed, discarding the event
 * object; the form reference is fixed at construction.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormCuentaSearchQuery$1 implements ActionListener {
    private final FormCuentaSearchQuery form;
    
    FormCuentaSearchQuery$1(FormCuentaSearchQuery form) {
        super();
        this.form = form;
    }
    
    public void actionPerformed(ActionEvent e) {
        form.bDoSearch_actionPerformed();
    }
}
