// Stand-in for com.jacob.activeX.ActiveXComponent of JACOB (the Java-COM bridge), which is not
// served here: GT-Estimate's COM server is an absent Windows host. Only what mauto.ui.Gt calls.
// Creating the component fails as it does when no COM server is registered under the name.
package com.jacob.activeX;

import com.jacob.com.Dispatch;

public class ActiveXComponent extends Dispatch {

    /**
     * Always throws, unlike JACOB, which creates the COM object registered under progId.
     */
    public ActiveXComponent(String progId) {
        throw new RuntimeException("Can't get object clsid from progid " + progId
                + ": no COM server here");
    }

    public Dispatch getObject() {
        return this;
    }
}
