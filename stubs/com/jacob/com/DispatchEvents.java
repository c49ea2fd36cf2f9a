// Stand-in for com.jacob.com.DispatchEvents of JACOB (the Java-COM bridge), which is not served
// here: GT-Estimate's COM server is an absent Windows host. Only the constructor mauto.ui.Gt calls;
// with no COM object no event ever comes.
package com.jacob.com;

public class DispatchEvents {

    /**
     * Ignores its arguments; JACOB connects eventSink to the events of source.
     */
    public DispatchEvents(Dispatch source, Object eventSink, String progId) {
    }
}
