/*
 * A panel with a path field and a button that opens a file chooser. On approval, the chosen file's
 * absolute path replaces the field text; on cancel, the text stays as it was. get and set read and
 * write that field.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import mauto.lang.L;

public class TxFile extends JPanel {
	/**
	 * Created on the first click and then reused, so the chooser keeps the directory it last
	 * showed.
	 */
	JFileChooser chooser ;
	public JButton bFind = new JButton();
	TxText txFile = new TxText(false,250);

	public TxFile() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String get() { return txFile.get(); }
	public void set(String file) { txFile.set(file); }

	private void jbInit() throws Exception {

		this.setLayout(new GridBagLayout());
		bFind.setIcon(new ImageIcon(mauto.ui.MainFrame.class.getResource("uiFind.gif")));
		this.bFind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFind_actionPerformed(e);
			}
		});

		// The field stretches horizontally; the button's negative internal padding (-25, -6) keeps
		// it small.
		this.add(txFile,     new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
										,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(bFind,       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
									 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
	}

	void bFind_actionPerformed(ActionEvent e) {
		if (chooser==null) chooser = new JFileChooser();
		// The current text is preselected in the chooser before it opens.
		File f = new File(txFile.get());
		chooser.setSelectedFile(f);
		// The dialog is modal; L.t("Seleccionar") is used as the dialog's approve text.
		int returnVal = chooser.showDialog(this, L.t("Seleccionar"));
		if (returnVal==JFileChooser.APPROVE_OPTION) {
			txFile.set(chooser.getSelectedFile().getAbsolutePath());
		}
	}


	public void requestFocus() { txFile.requestFocus(); }
	class JButtonNF extends JButton {
		public boolean isFocusTraversable() { return false; }
	}
	/**
	 * Enables or disables the field and the button together.
	 */
	public void setEnabled(boolean enabled) {
		txFile.setEnabled(enabled);
		bFind.setEnabled(enabled);
	}

}
