/*
 * A small dialog shown while the database is updated. It has a fixed title line, a message line
 * that callers change through message(), and a Cancel button. After confirmation, the button ends
 * the whole process.
 */
package mauto.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Omision;
import mauto.lang.L;

public class FormDBWorker extends BasicDialog {
    boolean editOk;
	Omision omi=Omision.getDefaultInstance();
	JPanel jPanel1 = new JPanel();
	JButton bCancel = new JButton();
	JLabel lbMsg = new JLabel();
	JLabel jLabel10 = new JLabel();

	public FormDBWorker() {
		try {
			// A failure while building the layout is printed, and the dialog is left partly built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setTitle("C|Soft");
		this.getContentPane().setLayout(new GridBagLayout());
	    bCancel.setText(L.t("Cancelar"));
	    bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
	    jLabel10.setFont(new Font("Dialog", 0, 12));
	    jLabel10.setText(L.t("Actualizando base de datos"));
	    // A single space keeps the label's height, so the row is not collapsed before the first
	    // message.
	    lbMsg.setText(" ");
	    // Rows: 0 is the title, 1 is the message, and 3 is the button panel spanning two columns.
	    this.getContentPane().add(lbMsg,new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
	    this.getContentPane().add(jPanel1,new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
	    jPanel1.add(bCancel, null);
	    this.getContentPane().add(jLabel10,new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		this.setSize(300,200);
		zenter();
	}

	public void message(String t) {
		lbMsg.setText(t);
	}

	void bCancel_actionPerformed(ActionEvent e) {
	   // Exits the JVM with status -1; no cleanup of the update is done here.
	   if (Alert.konfirma(L.t("Cancelar la actualización?"), L.t("Cancelar")))
        System.exit(-1);
	}


}
