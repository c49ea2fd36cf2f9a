/*
 * Handles only window activation, passing the event to the held form's this_windowActivated; the
 * other window events do nothing.
 */
package mauto.form;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormGestionReport$1 extends WindowAdapter {
    private final FormGestionReport form;
    
    FormGestionReport$1(FormGestionReport form) {
        super();
        this.form = form;
    }
    
    public void windowActivated(WindowEvent e) {
        form.this_windowActivated(e);
    }
}
