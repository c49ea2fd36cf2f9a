/*
 * Cash-desk tab of the master-data dialog: effect types, banks and accounting groups share the
 * inner tab pane inherited from BasicBox. Choosing a tab reloads that form and hands its default
 * button to the dialog.
 */
package mauto.ui;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.form.BasicForm;
import mauto.form.FormBanco;
import mauto.form.FormGrupoContable;
import mauto.form.FormTipoEfecto;
import mauto.lang.L;

public class BoxCaja
    extends BasicBox
{
  FormGrupoContable gruposcontables = new FormGrupoContable();
  FormTipoEfecto tiposefecto = new FormTipoEfecto();
  FormBanco bancos = new FormBanco();

  public BoxCaja()
  {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(new BorderLayout());
    this.add(tab, BorderLayout.CENTER);

    // Added before the tabs, so adding the first one, which selects it, already loads the
    // effect-types form during construction.
    tab.addChangeListener( new javax.swing.event.ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      tab_stateChanged(e);
    }
  });


    tab.add(tiposefecto, L.t("Tipos de efecto"));
    tab.add(bancos, L.t("Bancos"));
    tab.add(gruposcontables, L.t("Grupos contables"));

    setSize(300,200);
  }

  void tab_stateChanged(ChangeEvent e) {
    BasicForm f = (BasicForm)tab.getSelectedComponent();
    f.load();
    setDefaultButton();
  }

  public void setDefaultButton ()
  {
    // Failures, such as no selected tab, are swallowed.
    try {
        ((BasicForm)tab.getSelectedComponent()).setDefaultButton();
    }
    catch (Exception e) {}
  }


  public static void main(String[] args) {
    BoxCaja x = new BoxCaja();
    x.setVisible(true);
  }
}
