package mauto.form;

import java.awt.BorderLayout;

import mauto.lang.L;
import mauto.ui.App;
import mauto.ui.BasicDialog;

/**
 * Modal dialog of the vouchers (table BON): the list and the edit panel of FormBono, which also
 * prints the listing.
 */
public class FormBonoDialog extends BasicDialog {

  FormBono formBono = new FormBono();

  public FormBonoDialog() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Control de Bonos"));
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(formBono, BorderLayout.CENTER);
    this.setSize(450, 500);
    this.setModal(true);
    zenter();
  }

  /**
   * Only an administrator (level 2) may open it. The list is read again on every call, and the
   * call returns when the dialog is closed.
   */
  public boolean doEdit() {
    if (!App.userLevel(2)) {
      return false;
    }
    // The list is read again so that changes made since the last opening show.
    formBono.loadList("");
    // Enter presses the default button of FormBono.
    this.getRootPane().setDefaultButton(formBono.getDefaultButton());
    this.show();
    return true;
  }
}
