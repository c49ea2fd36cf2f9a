/*
 * List-and-detail panel that maps each customer family, within a group, to three pairs of account
 * codes (major and sub-account) for customer, warranty and internal sales. setEnlace stores the
 * group key and loads the list for it. display() copies the current EnlaceVentas into the widgets,
 * and update() copies them back and hands over a new-or-existing flag. Both methods work on the
 * enlaceVentas object, which is also assigned to the inherited bo.
 */
package mauto.form;

import javax.swing.JLabel;

import mauto.bo.ContablePlan;
import mauto.bo.EnlaceVentas;
import mauto.bo.FamCliente;
import mauto.lang.L;
import mauto.ui.EntryCuenta;
import mauto.ui.Kombo;

public class FormEnlaceVentas extends BasicFormList {
	
	EnlaceVentas enlaceVentas = new EnlaceVentas();
	/**
	 * Group key from setEnlace. update() writes it into each record's id.
	 */
	String enlaceKey = new String();
	String filter = new String();
	
	JLabel lbFam = new JLabel();
	FamCliente fam = new FamCliente();
	Kombo kFam = new Kombo(fam);
	JLabel lbTit = new JLabel();
	JLabel lbCMay = new JLabel();
	EntryCuenta entryCuentaC = new EntryCuenta(new ContablePlan());
	JLabel lbGMay = new JLabel();
	EntryCuenta entryCuentaG = new EntryCuenta(new ContablePlan());
	JLabel lbIMay = new JLabel();
	EntryCuenta entryCuentaI = new EntryCuenta(new ContablePlan());

	/**
	 * bo is assigned before jbInit so the inherited field already refers to enlaceVentas when the
	 * layout is built.
	 */
	public FormEnlaceVentas() {
		
		try {
			bo = enlaceVentas;
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		
		lbCMay.setText(L.t("Ventas cliente"));
		lbGMay.setText(L.t("Ventas garantia"));
		lbIMay.setText(L.t("Ventas internas"));
		lbTit.setText(L.t("Cuentas contables"));
		lbFam.setText(L.t("Familia"));
		// Starts locked. display() unlocks it only for a record with no family yet.
		kFam.setEnabled(false);
		addField(0, lbFam, kFam);
		addField(1, lbTit, new JLabel(""));
		addPanel(2, lbCMay, entryCuentaC);
		addPanel(3, lbGMay, entryCuentaG);
		addPanel(4, lbIMay, entryCuentaI);
	}

	/**
	 *
	 * @param unGrupo String
	 */
	void setEnlace(String unGrupo) {
		
		enlaceKey = unGrupo;
		// For unGrupo "A1" the filter is " where grc='A1' and fam<>'' order by fam ", so rows with
		// a blank family are left out.
		filter = " where grc='"+enlaceKey+"' and fam<>'' order by fam ";
		loadList(filter);
	}

	void update() {
		
		boolean alta;

		// Read before fam is overwritten below. A blank family means the record was not saved yet,
		// so it is an insert and not an update.
		alta = (enlaceVentas.fam.equals(""));
		enlaceVentas.id = enlaceKey;
		enlaceVentas.fam = kFam.getKey();
		enlaceVentas.cMay = entryCuentaC.getTextMay().trim();
		enlaceVentas.cSct = entryCuentaC.getTextSub().trim();
		enlaceVentas.gMay = entryCuentaG.getTextMay().trim();
		enlaceVentas.gSct = entryCuentaG.getTextSub().trim();
		enlaceVentas.iMay = entryCuentaI.getTextMay().trim();
		enlaceVentas.iSct = entryCuentaI.getTextSub().trim();
		doUpdate(alta);
	}

	void display() {
		
		kFam.setKey(enlaceVentas.fam);
		entryCuentaC.setTextMay(enlaceVentas.cMay);
		entryCuentaC.setTextSub(enlaceVentas.cSct);
		// Runs after both parts are set, so each account entry refreshes from the new codes.
		entryCuentaC.valueChanged();
		entryCuentaG.setTextMay(enlaceVentas.gMay);
		entryCuentaG.setTextSub(enlaceVentas.gSct);
		entryCuentaG.valueChanged();
		entryCuentaI.setTextMay(enlaceVentas.iMay);
		entryCuentaI.setTextSub(enlaceVentas.iSct);
		entryCuentaI.valueChanged();
		this.dataPanel.setVisible(true);

		// A blank family marks a new record. Only then may the family be chosen; an existing
		// record keeps its family locked, since that is its key.
		if (enlaceVentas.fam.equalsIgnoreCase("")) {
			setButtonStatusNew();
			kFam.setEnabled(true);
			kFam.requestFocus();
		}
		else {
			setButtonStatusEdit();
			kFam.setEnabled(false);
			entryCuentaC.requestFocus();
		}
	}
}
