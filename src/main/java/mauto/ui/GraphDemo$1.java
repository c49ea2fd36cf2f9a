/*
 * On window closing, disposes the demo window and exits the JVM; the cast needs the demo to be a
 * Window at runtime.
 */
package mauto.ui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GraphDemo$1 extends WindowAdapter {
    private final GraphDemo demo;
    
    GraphDemo$1(GraphDemo demo) {
        super();
        this.demo = demo;
    }
    
    public void windowClosing(WindowEvent evt) {
        ((Window)(Object)demo).dispose();
        System.exit(0);
    }
}
