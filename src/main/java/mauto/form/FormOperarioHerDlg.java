/*
 * Modal dialog wrapping FormOperarioHer. It is built once, and doOperario loads the given
 * operario's tools and then shows the dialog.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

import mauto.lang.L;

public class FormOperarioHerDlg extends JDialog {

    FormOperarioHer pnHerramientas;

    public FormOperarioHerDlg() {
        pnHerramientas = new FormOperarioHer();

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doOperario(String unOperario) {
        pnHerramientas.setOperario(unOperario);
        this.setModal(true);
        // Because the dialog is modal, setVisible blocks the caller until it is closed.
        this.setVisible(true);
    }

    private void jbInit() throws Exception {
        this.setTitle(L.t("Herramientas asignadas"));
        this.getContentPane().add(pnHerramientas, BorderLayout.CENTER);
        // Enter triggers the panel's default button.
        this.getRootPane().setDefaultButton(pnHerramientas.getDefaultButton());
        this.setSize(400, 300);
        // Centered on the screen: on a 1920x1080 screen, the 400x300 dialog is placed at (760,
        // 390).
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();       // Centrar en pantalla
        Dimension d = this.getSize();
        this.setLocation(
        		(s.width - d.width) / 2,
                (s.height - d.height) / 2);
    }

}
