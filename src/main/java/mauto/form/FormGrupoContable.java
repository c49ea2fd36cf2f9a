/*
 * Edits one accounting group: its code, its description and three sales accounts (client,
 * warranty, internal), each entered as a major-account part and a subaccount part. display and
 * update override BasicFormTable hooks around the bo record set in the constructor. The group
 * itself is saved through doUpdate, while the account links live in a separate EnlaceVentas record
 * keyed by the group id and an empty family. Links for individual client families are edited in a
 * dialog opened from the last row.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.ContablePlan;
import mauto.bo.EnlaceVentas;
import mauto.bo.GrupoContable;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryCuenta;
import mauto.ui.PrintGrupoContable;

public class FormGrupoContable extends BasicFormTable {
  
  GrupoContable grupoContable = new GrupoContable();
  EnlaceVentas enlace = new EnlaceVentas();
  FormEnlaceVentasDlg dlgEnlaces;
  
  JLabel lbFam = new JLabel();
  JButton bFam = new JButton();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbTit = new JLabel();
  JLabel lbCMay = new JLabel();
  EntryCuenta entryCuentaC = new EntryCuenta(new ContablePlan());
  JLabel lbGMay = new JLabel();
  EntryCuenta entryCuentaG = new EntryCuenta(new ContablePlan());
  JLabel lbIMay = new JLabel();
  EntryCuenta entryCuentaI = new EntryCuenta(new ContablePlan());
  
  public FormGrupoContable() {
    try {
      // Assigned before jbInit so the base class's bo refers to this form's group record.
      bo = grupoContable;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    lbTxt.setText(L.t("Descripción"));
    lbCod.setText(L.t("Código"));
    
    lbCMay.setText(L.t("Ventas cliente"));
    lbGMay.setText(L.t("Ventas garantia"));
    lbIMay.setText(L.t("Ventas internas"));
    
    lbTit.setText(L.t("C. Contables"));
    
    lbFam.setText("");
    bFam.setText(L.t("Definición por familia de cliente"));
    bFam.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog is created on the first click and then reused; for a group not yet saved, the
        // id passed is empty.
        if (dlgEnlaces==null) dlgEnlaces = new FormEnlaceVentasDlg();
        dlgEnlaces.doEnlaces(grupoContable.id);
      }
    });
    
    // The code field stays locked until display sees an empty id, that is, a new group.
    txCod.setEnabled(false);
    addField(0,lbCod,txCod);
    addField(1,lbTxt,txTxt);
    
    addField(2,lbTit,new JLabel(""));
    addPanel(3,lbCMay,entryCuentaC);
    addPanel(4,lbGMay,entryCuentaG);
    addPanel(5,lbIMay,entryCuentaI);
    
    addField(6,lbFam,bFam);
  }
  @Override
  void update() {
    // alta is decided from the id loaded before editing, not from the typed code, so an empty
    // stored id means an insert.
    boolean alta = grupoContable.id.length() == 0;
    String id = txCod.getText().trim();
    // The description is copied to the record before validation, so a rejected save still leaves
    // it changed in memory; the id is set only after both checks pass.
    grupoContable.txt = txTxt.getText().trim();

    if (id.length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }

    if (grupoContable.txt.length() == 0) {
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    grupoContable.id = id;

    enlace.id = grupoContable.id;
    // The empty family selects the group-wide link record, the same one display reads.
    enlace.fam = "";
    // The account links are written only if the group record itself was saved.
    if (doUpdate(alta)) {
      enlace.cMay = entryCuentaC.getTextMay().trim();
      enlace.cSct = entryCuentaC.getTextSub().trim();
      enlace.gMay = entryCuentaG.getTextMay().trim();
      enlace.gSct = entryCuentaG.getTextSub().trim();
      enlace.iMay = entryCuentaI.getTextMay().trim();
      enlace.iSct = entryCuentaI.getTextSub().trim();
      enlace.put();
    }
  }
  @Override
  void display() {
    txCod.setText(grupoContable.id);
    txTxt.setText(grupoContable.txt);
    
    enlace.id = grupoContable.id;
    enlace.fam = "";
    enlace.get();
    
    // Each account entry receives its major and subaccount parts from the link record, and
    // valueChanged is called only after both parts are set.
    entryCuentaC.setTextMay(enlace.cMay);
    entryCuentaC.setTextSub(enlace.cSct);
    entryCuentaC.valueChanged();
    entryCuentaG.setTextMay(enlace.gMay);
    entryCuentaG.setTextSub(enlace.gSct);
    entryCuentaG.valueChanged();
    entryCuentaI.setTextMay(enlace.iMay);
    entryCuentaI.setTextSub(enlace.iSct);
    entryCuentaI.valueChanged();
    
    dataPanel.setVisible(true);

    // An empty id opens the code field for a new group; an existing group keeps its code locked,
    // so its key cannot be edited.
    if (grupoContable.id.length() == 0) {
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
    }
    else {
      setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
    }
  }
  @Override
  void imprimir() {
    // The full group listing is printed only after the user confirms.
    if (Alert.konfirma(L.t("Impresión de Listado"))) {
      PrintGrupoContable fi = new PrintGrupoContable();
      fi.print2();
    }
  }
}
