/*
 * Forwards each action event unchanged to the held form's bBanco_actionPerformed; the form
 * reference is set once in the constructor.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormReportAlmacen$1 implements ActionListener {
    private final FormReportAlmacen form;
    
    FormReportAlmacen$1(FormReportAlmacen form) {
        super();
        this.form = form;
    }
    
    public void actionPerformed(ActionEvent e) {
        form.bBanco_actionPerformed(e);
    }
}
