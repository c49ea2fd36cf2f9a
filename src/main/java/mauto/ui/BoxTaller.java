/*
 * Workshop tab of the master-data dialog: categories, operators, tools, receptionists, sections,
 * operations search and accounting groups share the inherited inner tab pane. Changing the inner
 * tab loads the newly selected form and then makes its default button the dialog's.
 */
package mauto.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.form.BasicForm;
import mauto.form.FormCategoria;
import mauto.form.FormGrupoContable;
import mauto.form.FormHerramienta;
import mauto.form.FormOperacionSearch;
import mauto.form.FormOperario;
import mauto.form.FormRecepcionista;
import mauto.form.FormSeccion;
import mauto.lang.L;

public class BoxTaller
    extends BasicBox
{
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  FormOperacionSearch operaciones = new FormOperacionSearch();
  FormOperario operarios = new FormOperario();
  FormHerramienta herramientas = new FormHerramienta();
  FormCategoria categorias = new FormCategoria();
  FormSeccion secciones = new FormSeccion();
  FormRecepcionista recepcionistas = new FormRecepcionista();
  FormGrupoContable gruposcontables = new FormGrupoContable();

  public BoxTaller()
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
    this.setLayout(borderLayout1);
    // Only the operations search form is made editable, and this happens before it is added to the
    // tabs.
    operaciones.setEditable(true);
    this.add(tab, BorderLayout.CENTER);

    // Attached before the tabs are added, so inserting categories, the first and therefore
    // selected tab, triggers its load during construction.
    tab.addChangeListener( new javax.swing.event.ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      tab_stateChanged(e);
    }
  });

    // Indices follow this order, categories 0 through accounting groups 6, and are what
    // BasicBox.setTab receives.
    tab.add(categorias, L.t("Categorías"));
    tab.add(operarios, L.t("Operarios"));
    tab.add(herramientas, L.t("Herramientas"));
    tab.add(recepcionistas, L.t("Recepcionistas"));
    tab.add(secciones, L.t("Secciones"));
    tab.add(operaciones, L.t("Operaciones"));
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
    // Any failure, including no selected tab, is ignored.
    try {
        ((BasicForm)tab.getSelectedComponent()).setDefaultButton();
    }
    catch (Exception e) {}
  }

  public static void main(String[] args) {
    BoxTaller x = new BoxTaller();
    x.setVisible(true);
  }
}
