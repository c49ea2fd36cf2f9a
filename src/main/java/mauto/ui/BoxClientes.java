/*
 * Clients tab of the master-data dialog, holding seven forms in the inherited inner tab pane, from
 * client and vehicle search to taxes. Selecting an inner tab loads its form and then passes that
 * form's default button up to the dialog. The two search forms are made editable and flagged as
 * boxed before use.
 */
package mauto.ui;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.form.BasicForm;
import mauto.form.FormClienteSearch;
import mauto.form.FormDescuento;
import mauto.form.FormFamCliente;
import mauto.form.FormFormaPago;
import mauto.form.FormImpuesto;
import mauto.form.FormIncidencia;
import mauto.form.FormVehiculoSearch;
import mauto.lang.L;

/** Implantacion visual del maestro de clientes. Hereda de BasicBox la mayor parte de la funcionalidad **/
public class BoxClientes
    extends BasicBox
{
  /**
   * Package-visible because Box attaches its action listener to this form directly.
   */
  FormClienteSearch clientes = new FormClienteSearch();
  FormVehiculoSearch vehiculos = new FormVehiculoSearch();
  FormFormaPago formaspago = new FormFormaPago();
  FormFamCliente famclientes = new FormFamCliente();
  FormIncidencia incidencias = new FormIncidencia();
  FormDescuento descuentos = new FormDescuento();
  FormImpuesto impuestos = new FormImpuesto();

  public BoxClientes()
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
    tab.add(clientes, L.t("Clientes"));
    // Insertion order sets the indices BasicBox.setTab receives; index 1, vehicles, is the one
    // Box.alFrente opens.
    tab.add(vehiculos, L.t("Vehículos"));
    tab.add(formaspago, L.t("Formas Pago"));
    tab.add(famclientes, L.t("Familias"));
    tab.add(incidencias, L.t("Incidencias"));
    tab.add(descuentos, L.t("Descuentos"));
    tab.add(impuestos, L.t("Impuestos"));

    clientes.setEditable(true);
    clientes.isBoxed = true;
    vehiculos.setEditable(true);
    vehiculos.isBoxed = true;
    this.add(tab, BorderLayout.CENTER);
    setSize(300,200);
    // Runs before the listener is attached, so unlike the other boxes no form is loaded during
    // construction; the first load happens on the first tab change.
    tab.setSelectedComponent(clientes);

    tab.addChangeListener( new javax.swing.event.ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      tab_stateChanged(e);
    }
  });


  }

  void tab_stateChanged(ChangeEvent e) {
    BasicForm f = (BasicForm)tab.getSelectedComponent();
    f.load();
    setDefaultButton();
  }

  public void setDefaultButton ()
  {
    try {
        ((BasicForm)tab.getSelectedComponent()).setDefaultButton();
    }
    catch (Exception e) {}
  }

  public static void main(String[] args) {
    BoxClientes x = new BoxClientes();
    x.setVisible(true);
  }
}
