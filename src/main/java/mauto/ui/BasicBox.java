/*
 * Form base that adds a public tabbed pane; setTab selects a tab by index and silently ignores an
 * index the pane rejects.
 */
package mauto.ui;

import javax.swing.JTabbedPane;

import mauto.form.BasicForm;

public class BasicBox extends BasicForm {
    public JTabbedPane tab = new JTabbedPane();

    void setTab(int y) {
        try {
            tab.setSelectedIndex(y);
        } catch (Exception ignore) {
        }
    }
}
