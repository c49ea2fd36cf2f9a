/*
 * A text field for a number: set shows it through L.printBl or L.printCurrencyBl, and get parses
 * the text with L.parse.
 */
package mauto.ui;

import javax.swing.JTextField;

import mauto.lang.L;

public class TxDbl extends JTextField {

	public TxDbl() {
		init(false,-1E13,1E13);
	}
	public TxDbl(boolean mandatory) {
		init(mandatory,-1E13,1E13);
	}
	public TxDbl(boolean mandatory, double min) {
		init(mandatory, min, 1E13);
	}
	public TxDbl(boolean mandatory, double min, double max) {
		init(mandatory, min, max);
	}
	public TxDbl(boolean mandatory, boolean negative) {
		init(mandatory,negative?-1E13:0.00001,1E13);
	}
	private void init( boolean mandatory, double min, double max) {

	}
	public void setMandatory(boolean isMandatory) {
	}
	public void setRange(double min, double max) {
	}
	public void set(double dblValue) {
		setText(L.printBl(dblValue));
	}
	public void setCurrency(double dblValue) {
		setText(L.printCurrencyBl(dblValue));
	}
	public double get() {
		// Because d is a double, the double overload of L.parse is the one called.
		double d = 0.0;
		d = L.parse(getText(),d);
		return d;
	}

}
