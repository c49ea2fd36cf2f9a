/*
 * Relays named commands to listeners. addActionListener keeps the listeners in order, and
 * fireAktion gives each of them the same ActionEvent in that order.
 */
package mauto.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * A panel that hands its actions ("CHANGED", "CHANGEDOK", ...) on to its listeners.
 */
public class AktionPanel extends JPanel {

    private ArrayList listeners = new ArrayList();

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void fireAktion(String cmd) {
        fireAktion(cmd, this);
    }

    public void fireAktion(String cmd, Object source) {
        ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, cmd);
        // Iterating a copy lets a listener register others during delivery without a
        // ConcurrentModificationException; new listeners receive only later events.
        for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
            ((ActionListener) i.next()).actionPerformed(e);
        }
    }
}
