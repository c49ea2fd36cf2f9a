/*
 * Edits one Usuario record (id, password, description and level) inside BasicFormTable, with
 * display and update working as in FormTipoEfecto. Unlike that form, the id is written to the
 * record only after validation passes. Delete refuses the ids root and Administrador before asking
 * for confirmation.
 */
package mauto.form;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Usuario;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.KomboUserLevel;
import mauto.ui.PrintUsuario;

public class FormUsuarioPanel extends BasicFormTable {
  Usuario usuario = new Usuario();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbPass = new JLabel();
  JTextField txPass = new JTextField();
  JLabel lbLevel = new JLabel();
  KomboUserLevel kbLevel = new KomboUserLevel();

  public FormUsuarioPanel() {
    try {
      // Inherited actions such as bo.del act on this same usuario.
      bo = usuario;
      jbInit();
     }
     catch (Exception ex) {
       ex.printStackTrace();
     }
  }

  void jbInit() throws Exception {
    lbCod.setText(L.t("Id usuario"));
    lbPass.setText(L.t("Contrase\u00f1a"));
    lbTxt.setText(L.t("Descripci\u00f3n"));
    lbLevel.setText(L.t("Tipo"));

    txCod.setEnabled(false);

    this.addField(0, lbCod, txCod);
    this.addField(1, lbPass, txPass);
    this.addField(2, lbTxt, txTxt);
    this.addField(3, lbLevel, kbLevel);
  }

  @Override
  void update() {
    // A new record is one whose stored id is still empty. Because the id is copied in only at the
    // end, a save rejected for a missing name leaves it empty, and the retry still counts as new.
    boolean alta = usuario.id.length()==0;
    String id = txCod.getText().trim();
    usuario.pass = txPass.getText().trim();
    usuario.txt = txTxt.getText().trim();
    usuario.level = kbLevel.getLevel();
    if (id.length()==0) {
      Alert.error(L.t("Se requiere id de usuario"));
      txCod.requestFocus();
      return;
    }
    if (usuario.txt.length()==0) {
      Alert.error(L.t("Se requiere nombre de usuario"));
      txTxt.requestFocus();
      return;
    }
    usuario.id = id;
    doUpdate(alta);
  }

  @Override
  void display() {
    txCod.setText(usuario.id);
    txTxt.setText(usuario.txt);
    txPass.setText(usuario.pass);
    // The level is passed through L.print to get the key string the combo selects by.
    kbLevel.setKey( L.print(usuario.level) );
    dataPanel.setVisible(true);
    if (usuario.id.length()==0) {
      this.setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
    }
    else {
      this.setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
    }
  }

  @Override
  void bDel_actionPerformed(ActionEvent e) {
    // Compared without case, so "ROOT" or "administrador" are also refused.
    if (!usuario.id.equalsIgnoreCase("root") && !usuario.id.equalsIgnoreCase("Administrador") ) {
      if (Alert.konfirma(L.t("Suprimir registro")) ) {
        if (!bo.del()) {
          Alert.error(L.t("Imposible suprimir"));
        }
        else {
          // After a successful delete, reloads the list with an empty argument.
          this.loadList("");
        }
      }
    }
    else
      Alert.error(L.t("No se puede suprimir el usuario por ser restringido"));
  }

  @Override
  void imprimir() {
    if (Alert.konfirma(L.t("Impresi\u00f3n de Listado")) ) {
      PrintUsuario pu = new PrintUsuario();
      pu.print2();
    }
  }

}
