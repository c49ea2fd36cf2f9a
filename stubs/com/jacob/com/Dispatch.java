// Stand-in for com.jacob.com.Dispatch of JACOB (the Java-COM bridge), which is not served here:
// GT-Estimate's COM server is an absent Windows host. Only what mauto.ui.Gt and GtEventos call.
// With no COM object behind it, a call fails.
package com.jacob.com;

public class Dispatch {

    /**
     * Always throws, unlike JACOB, which calls the named member on the COM object.
     */
    public static Variant call(Dispatch target, String name, Object... args) {
        throw new RuntimeException("Dispatch.call " + name + ": no COM object here");
    }
}
