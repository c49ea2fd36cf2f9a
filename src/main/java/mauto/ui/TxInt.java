package mauto.ui;

import javax.swing.JTextField;

import mauto.lang.L;

/**
 * Campo de texto para numeros enteros (codigos, numeros de documento, kilometros, contadores).
 * <p>
 * get() devuelve el valor como long (un texto vacio o no numerico vale 0) y set() muestra el 0
 * como campo vacio, igual que TxDbl.
 */
public class TxInt extends JTextField {

	public TxInt() {
		init(false, true);
	}
	public TxInt(boolean mandatory) {
		init(mandatory, true);
	}
	public TxInt(boolean mandatory, boolean negative) {
		init(mandatory, negative);
	}
	private void init(boolean mandatory, boolean negative) {
		// Like the other Tx fields, the flags are accepted but not enforced.
	}
	public void set(int intValue) {
		// Shows 0 as an empty field, which get reads back as 0.
		setText(L.printBl(intValue));
	}
	public void set(long longValue) {
		setText(L.printBl(longValue));
	}
	public long get() {
		// 0L is handed to L.parse as the default value; surrounding blanks are ignored.
		long l = 0L;
		// An empty or non-numeric text returns 0, so a typed 0 and an empty field cannot be told
		// apart.
		l = L.parse(getText().trim(), l);
		return l;
	}

}
