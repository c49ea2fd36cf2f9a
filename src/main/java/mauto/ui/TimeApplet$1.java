/*
 * Exits the JVM with status 0 when its window is closing.
 */
package mauto.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TimeApplet$1 extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
