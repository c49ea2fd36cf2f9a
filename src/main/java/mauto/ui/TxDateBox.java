/*
 * A panel pairing a TxDate with a find button. Clicking the button parses the typed date, opens
 * the shared JCalendar picker seeded with it at the panel's screen position, and writes the picked
 * date back into the field. Losing focus in the field fires a "CHANGEDOK" aktion through
 * AktionPanel. get, set, getText, requestFocus and setEnabled all act on the inner field, and
 * setEnabled also acts on the button.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import mauto.lang.L;

public class TxDateBox extends AktionPanel {

  public JButton bFind = new JButton();
  TxDate txDate;
  /**
   * Static: one calendar instance is shared by every TxDateBox.
   */
  static JCalendar jKalendar = new JCalendar();

	public TxDateBox() {
		txDate = new TxDate(false);
		try {
			// If jbInit fails, the stack trace is printed and the box stays only partly built.
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public TxDateBox(boolean mandatory) {
		txDate = new TxDate(mandatory);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public Date get() {
		Date d = new Date(0);
		d = L.parse(txDate.getText(),d);
		return d;
	}
	public void set(Date date) {
		txDate.setText(L.print(date));
	}

	public String getText() {
		return txDate.getText();
	}

	private void jbInit() throws Exception {

		this.setLayout(new GridBagLayout());
    bFind.setIcon(new ImageIcon(mauto.ui.MainFrame.class.getResource("uiFind.gif")));

		this.bFind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFind_actionPerformed(e);
			}
		});
		txDate.addFocusListener(new java.awt.event.FocusAdapter() {
		      public void focusLost(FocusEvent e) {
		        txDate_focusLost(e);
		      }
		    });
		// The field takes the spare width; the button's negative internal padding (-25, -6)
		// shrinks it below its preferred size.
		this.add(txDate,     new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
										,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(bFind,       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
									 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
	}

	void bFind_actionPerformed(ActionEvent e) {
		Date d = new Date(0);
		d = L.parse(txDate.getText(),d);
		txDate.set(jKalendar.pickDate(d, getLocationOnScreen()));
	}


	public void requestFocus() {
		txDate.requestFocus();
	}
	class JButtonNF extends JButton {
		public boolean isFocusTraversable() {
			return false;
		}

	}
	public void setEnabled(boolean enabled) {
		txDate.setEnabled(enabled);
		bFind.setEnabled(enabled);
	}

	/**
	 * Fires on every focus loss, whether or not the text changed.
	 */
	void txDate_focusLost(FocusEvent e) {
	  fireAktion("CHANGEDOK",this);
	}
  
  
}
