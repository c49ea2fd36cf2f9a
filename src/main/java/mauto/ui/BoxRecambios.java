/*
 * Spare-parts tab of the master-data dialog, with seven forms covering warehouse, brands, article
 * families, parts search, supplier families, supplier search and accounting groups. Each inner tab
 * change loads the chosen form and hands its default button to the enclosing dialog.
 */
package mauto.ui;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.form.BasicForm;
import mauto.form.FormAlmacen;
import mauto.form.FormArticuloSearch;
import mauto.form.FormFamArticulo;
import mauto.form.FormFamProveedor;
import mauto.form.FormGrupoContable;
import mauto.form.FormMarca;
import mauto.form.FormProveedorSearch;
import mauto.lang.L;

public class BoxRecambios
    extends BasicBox
{
  FormArticuloSearch recambios = new FormArticuloSearch();
  FormAlmacen almacen = new FormAlmacen();
  FormMarca marcas = new FormMarca();
  FormFamArticulo famarticulo = new FormFamArticulo();
  FormProveedorSearch proveedores = new FormProveedorSearch();
  FormFamProveedor famproveedor = new FormFamProveedor();
  FormGrupoContable gruposcontables = new FormGrupoContable();

  public BoxRecambios()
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

    // Registered before any tab exists, so adding the warehouse tab, which becomes selected, loads
    // that form while the box is being built.
    tab.addChangeListener( new javax.swing.event.ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      tab_stateChanged(e);
    }
  });


    // Only the two search forms are switched to editable; the others keep their own setting.
    recambios.setEditable(true);
    proveedores.setEditable(true);
    // Insertion order fixes inner tab indices for BasicBox.setTab: parts search is 3, suppliers 5.
    tab.add(almacen, L.t("Almacén"));
    tab.add(marcas, L.t("Marcas"));
    tab.add(famarticulo, L.t("Familias Art."));
    tab.add(recambios, L.t("Recambios"));
    tab.add(famproveedor, L.t("Familia Prov."));
    tab.add(proveedores, L.t("Proveedores"));
    tab.add(gruposcontables,(L.t("Grupos contables")));

    setSize(300,200);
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
    BoxRecambios x = new BoxRecambios();
    x.setVisible(true);
  }
}
