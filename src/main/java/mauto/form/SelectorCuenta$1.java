/*
 * Forwards each action event, with the event, to the held selector's handleAktion; the selector is
 * fixed when the listener is built.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectorCuenta$1 implements ActionListener {
    private final SelectorCuenta selector;
    
    SelectorCuenta$1(SelectorCuenta selector) {
        super();
        this.selector = selector;
    }
    
    public void actionPerformed(ActionEvent e) {
        selector.handleAktion(e);
    }
}
