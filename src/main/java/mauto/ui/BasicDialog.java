package mauto.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;

/**
 * Base of the program's dialogs: centred on the screen, and brought back to the front when
 * the main window is activated.
 */
public class BasicDialog extends JDialog {

    /**
     * Dialogs are never taken out of the list; restoreDialog skips those no longer showing.
     */
    private static ArrayList dialogs = new ArrayList();

    public BasicDialog() {
        super(App.frame);
        dialogs.add(this);
    }

    public void zenter() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        // A dialog larger than the screen goes to the edge instead of off screen: width 1200 on a
        // 1024 screen gives 0, not -88.
        setLocation(Math.max(0, (screen.width - size.width) / 2),
                Math.max(0, (screen.height - size.height) / 2));
    }

    /**
     * Brings the dialogs that are still showing back in front of the main window.
     */
    public static void restoreDialog() {
        for (Iterator i = dialogs.iterator(); i.hasNext();) {
            BasicDialog d = (BasicDialog) i.next();
            if (d.isShowing()) {
                d.toFront();
            }
        }
    }
}
