package mauto.form;

import java.awt.BorderLayout;

import mauto.lang.L;
import mauto.ui.App;
import mauto.ui.BasicDialog;

/**
 * Modal dialog of the users (table ZUS): the list and the edit panel of FormUsuarioPanel, which
 * also prints the listing.
 */
public class FormUsuario extends BasicDialog {

  FormUsuarioPanel panel = new FormUsuarioPanel();

  public FormUsuario() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Usuarios"));
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(panel, BorderLayout.CENTER);
    this.setSize(450, 450);
    this.setModal(true);
    zenter();
  }

  /**
   * Only an administrator (level 2) may open it. The list is read again on every call, and the
   * call returns when the dialog is closed.
   */
  public boolean doEdit() {
    // Below level 2 the dialog is never shown and false is returned.
    if (!App.userLevel(2)) {
      return false;
    }
    panel.loadList("");
    // The panel's default button is set again on each call, before the modal show blocks.
    this.getRootPane().setDefaultButton(panel.getDefaultButton());
    this.show();
    return true;
  }
}
