package mauto.ui;

import java.awt.Component;

import mauto.Gui;

/** Test helper: opens the "Base datos" box the way the menu and the toolbar do. */
public final class Boxes {

    private Boxes() {
    }

    /** Box.setTab(tab, sub), then the inner screen that shows. */
    public static Component open(int tab, int sub) {
        return Gui.edtValue(() -> {
            Box.setTab(tab, sub);
            // The outer tab at index tab holds a BasicBox, and its own tab pane holds the sub
            // screen that setTab selected.
            return ((BasicBox) Box.theBox.tab.getComponentAt(tab)).tab.getSelectedComponent();
        });
    }
}
