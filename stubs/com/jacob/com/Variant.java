// Stand-in for com.jacob.com.Variant of JACOB (the Java-COM bridge), which is not served here:
// GT-Estimate's COM server is an absent Windows host. mauto.ui.GtEventos only takes it as an
// event argument and as the result of Dispatch.call, and reads it with toString().
package com.jacob.com;

public class Variant {
}
