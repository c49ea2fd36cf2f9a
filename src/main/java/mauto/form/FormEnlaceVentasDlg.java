/*
 * Modal dialog that hosts a FormEnlaceVentas panel. doEnlaces loads the group's list into the
 * panel and then blocks until the dialog closes.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

import mauto.lang.L;

public class FormEnlaceVentasDlg extends JDialog {
	
	FormEnlaceVentas pnEnlace = new FormEnlaceVentas();
	
  public FormEnlaceVentasDlg() {
		
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void doEnlaces(String unGrupo) {
		
		// The list is loaded before the dialog is shown, so it is filled on first paint.
		pnEnlace.setEnlace(unGrupo);
		this.setModal(true);
		setVisible(true);
	}

	private void jbInit() throws Exception {
		
		this.setTitle(L.t("Cuentas de ventas por familia de cliente"));
		this.getContentPane().add(pnEnlace, BorderLayout.CENTER);
		this.getRootPane().setDefaultButton(pnEnlace.getDefaultButton());
		setSize(500, 400);
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = getSize();
    // Centres the window. On a 1920×1080 screen the 500×400 window goes to (710, 340).
    setLocation((s.width  - d.width)/2, (s.height - d.height)/2);
	}
}
