/*
 * A text field holding a date: set shows it with L.print, and get parses the text with L.parse,
 * passing the epoch Date(0) as the second argument.
 */
package mauto.ui;

import java.util.Date;

import javax.swing.JTextField;

import mauto.lang.L;

public class TxDate extends JTextField {
	public TxDate() {
		init(false);
	}
	public TxDate(boolean isMandatory) {
		init(isMandatory);
	}
	private void init( boolean isMandatory) {
	}
	public void setMandatory(boolean isMandatory) {
	}
	public Date get() {
		Date d = new Date(0);
		d = L.parse(getText(),d);
		return d;
	}
	public void set(Date date) {
		setText(L.print(date));
	}

}
