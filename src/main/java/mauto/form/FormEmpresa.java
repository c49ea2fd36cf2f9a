/*
 * Modal dialog that edits the company data held in an Omision object, plus a "Persona Física" text
 * kept as an Observaciones record with type and key PFISIC. doEdit checks the user level and
 * copies omi's fields and that text into the boxes. It then shows the dialog modally and blocks
 * until the Ok or Cancel handler hides it. The Ok handler copies the boxes back into omi and the
 * observation, saves both and sets editOk, which doEdit returns once show() comes back.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Documento;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.TxText;

public class FormEmpresa extends BasicDialog {
	
	/**
	 * Taken once at construction from getDefaultInstance(); doEdit reads from this object and the
	 * Ok handler writes to it.
	 */
	Omision omi = Omision.getDefaultInstance();
  /**
   * Result of the last doEdit. The Ok handler sets it to true after both saves; Cancel leaves it
   * false.
   */
  boolean editOk;
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel2 = new JLabel();
	JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
  JLabel jLabel11 = new JLabel();
	JLabel jLabel12 = new JLabel();
  JLabel jLabel13 = new JLabel();
	JLabel jLabel1 = new JLabel();

	TxText txNif = new TxText(true, 20);
	TxText txNom = new TxText(true, 50);
	TxText txFis = new TxText(true, 50);
	TxText txDir = new TxText(true, 50);
	TxText txCP = new TxText(true, 10);
	TxText txPob = new TxText(true, 50);
	TxText txPro = new TxText(true, 50);
	TxText txTel = new TxText(true, 50);
	TxText txFax = new TxText(true, 50);
	TxText txMov = new TxText(true, 50);
	TxText txEml = new TxText(true, 50);
	TxText txNRI = new TxText(true, 50);

	public FormEmpresa(Documento unDocumento, UImputaciones unasImputaciones) {
		
		try {
   		jbInit();
    }
		catch(Exception e) {
			e.printStackTrace();
		}
	}

  public FormEmpresa() {
		
		try {
   		jbInit();
    }
		catch(Exception e) {
			e.printStackTrace();
		}
	}

  	
	/**
   * Component initialization
	 */
	private void jbInit() throws Exception  {
		
		setTitle(L.t("Datos de la empresa"));
		getContentPane().setLayout(new GridBagLayout());
    bOk.setText(L.t("Ok"));
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { bOk_actionPerformed(e);
			}
		});
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { bCancel_actionPerformed(e);
			}
		});
		// A blank label at row 0 with a 25-pixel left inset, acting as a spacer above the NIF row.
		jLabel2.setText(" ");
    jLabel10.setText(L.t("NIF"));
    jLabel3.setText(L.t("Nombre"));
    jLabel5.setText(L.t("Dirección"));
		jLabel6.setText(L.t("CP / Población"));
    jLabel7.setText(L.t("Teléfono"));
		jLabel8.setText(L.t("Provincia"));
    jLabel9.setText(L.t("Fax"));
		jLabel11.setText(L.t("Móvil"));
    jLabel12.setText(L.t("e-Mail"));
		jLabel13.setText(L.t("N.R.I"));
    jLabel1.setText(L.t("Persona Física"));
		// Labels go in column 0 and their boxes in columns 1–2. The add calls are not in row
		// order, so find a field by its gridy. The rows are 1 NIF, 2 Nombre, 3 Persona Física, 4
		// Dirección, 5 CP/Población, 6 Provincia, 7 Teléfono, 8 Fax, 9 Móvil, 10 e-Mail and 11
		// N.R.I.
		getContentPane().add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    // The button panel spans four columns at row 13. No component uses row 12, so the panel sits
    // right under the N.R.I row.
    getContentPane().add(jPanel1, new GridBagConstraints(0, 13, 4, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 10, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
		getContentPane().add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel7, new GridBagConstraints(0, 7, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel8, new GridBagConstraints(0, 6, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel9, new GridBagConstraints(0, 8, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel10, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel12, new GridBagConstraints(0, 10, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    // Most boxes span two columns (gridwidth 2) so they line up with row 5, where CP and Población
    // take one column each.
    getContentPane().add(txNif,     new GridBagConstraints(1, 1, 2, 1, 0.1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txNom,     new GridBagConstraints(1, 2, 2, 1, 0.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txDir,     new GridBagConstraints(1, 4, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    // Any extra width is shared between columns 1 and 2 through these weights. Población (0.2)
    // grows more than CP (0.1).
    getContentPane().add(txCP,   new GridBagConstraints(1, 5, 1, 1, 0.1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txPob, new GridBagConstraints(2, 5, 1, 1, 0.2, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txPro,   new GridBagConstraints(1, 6, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txTel,     new GridBagConstraints(1, 7, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txFax,     new GridBagConstraints(1, 8, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txMov,   new GridBagConstraints(1, 9, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txEml,        new GridBagConstraints(1, 10, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 25, 0, 5), 0, 0));
    getContentPane().add(jLabel13, new GridBagConstraints(0, 11, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(txNRI,  new GridBagConstraints(1, 11, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(txFis,        new GridBagConstraints(1, 3, 2, 1, 0.0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
		setSize(400, 300);
      zenter();
		}

  public boolean doEdit() {
		
    Observaciones obs = new Observaciones();

    // Below the required level the method returns false before any field is loaded, and the dialog
    // is never shown.
    if (!App.userLevel(2)) {
			return false;
    }
		
    txNif.set(omi.nif);
    txNom.set(omi.nombre);
    txDir.set(omi.direccion);
    txCP.set(omi.cp);
    txPob.set(omi.poblacion);
    txPro.set(omi.provincia);
    txTel.set(omi.tel);
    txFax.set(omi.fax);
    txMov.set(omi.movil);
    txEml.set(omi.email);
    txNRI.set(omi.nri);
    // The record is addressed by type, key and loc. The Ok handler sets the same three values, so
    // both methods read and write one record.
    obs.type = "PFISIC";
    obs.key = "PFISIC";
    obs.loc = "_";
    obs.get();
    txFis.set(obs.txt);
    // Reset before showing so each call starts from false; the Ok handler sets it to true after
    // saving.
    editOk = false;
    // Pressing Enter in any box fires Ok.
    this.getRootPane().setDefaultButton(bOk);
    setModal(true);
    // show() on a modal dialog blocks until one of the handlers calls hide(), so the editOk
    // returned below reflects the button pressed.
    this.show();
    return editOk;
	}


  void bOk_actionPerformed(ActionEvent e) {
		
    Observaciones obs = new Observaciones();

    // Reloads omi before the edited fields overwrite it, so put() writes the stored values
    // combined with the form's values.
    omi.get();
    omi.nif = txNif.get();
    omi.nombre = txNom.get();
    omi.direccion = txDir.get();
    omi.cp = txCP.get();
    omi.poblacion = txPob.get();
    omi.provincia = txPro.get();
    omi.tel = txTel.get();
    omi.fax = txFax.get();
    omi.movil = txMov.get();
    omi.email = txEml.get();
    omi.nri = txNRI.get();
    obs.type = "PFISIC";
    obs.key = "PFISIC";
    obs.loc = "_";
    // Loads the existing observation first, so put() stores the new text under the record that
    // get() found.
    obs.get();
    obs.txt = txFis.get();
    // The observation is saved before the company record. editOk is set only after both put()
    // calls return.
    obs.put();
    omi.put();
    editOk = true;
    // Hiding ends the modal show() in doEdit, which then returns true.
    this.hide();
	}

  void bCancel_actionPerformed(ActionEvent e) {
    // editOk keeps the false set in doEdit, so doEdit returns false and nothing is written.
    hide();
	}
}
