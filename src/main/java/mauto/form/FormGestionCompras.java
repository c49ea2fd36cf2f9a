/*
 * Modal chooser of warehouse and purchase reports. jbInit builds three tabs, each wrapping one
 * report panel bound to its own report path. doCompras picks the tab, sets the title and size, and
 * shows the dialog. Because the dialog is modal, doCompras returns only once the user closes it.
 * The three panels are created once with the dialog and are reused on every later doCompras call.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import mauto.lang.L;
import mauto.ui.BasicDialog;

/**
 * Modal dialog of the warehouse and purchase reports, one tab each: the warehouse reports of
 * report/almacen (index 0, the Stocks menu), the restocking reports (1) and the purchase delivery
 * note reports (2, from the compensation of delivery notes).
 */
public class FormGestionCompras extends BasicDialog {

  private JTabbedPane tabsP = new JTabbedPane();
  private JLabel txTitle = new JLabel();
  private JPanel JAlmacen = new JPanel();
  private JPanel JReapro = new JPanel();
  private JPanel JAlbaranes = new JPanel();
  /**
   * Each panel gets the report path it works on: the warehouse reports, then the restocking and
   * purchase delivery note reports under almacen/compras.
   */
  private FormDataVision formAlmacen = new FormDataVision("almacen");
  private FormComprasReportsRea formReapro = new FormComprasReportsRea("almacen/compras/reapro");
  private FormComprasReportsAlb formAlbaranes = new FormComprasReportsAlb("almacen/compras/albaran");

  public FormGestionCompras() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Modal, so setVisible(true) at the end of doCompras blocks the caller until the dialog is
    // closed.
    this.setModal(true);
    this.getContentPane().setLayout(new GridBagLayout());
    JAlmacen.setLayout(new GridBagLayout());
    JReapro.setLayout(new GridBagLayout());
    JAlbaranes.setLayout(new GridBagLayout());
    // Style 3 is Font.BOLD combined with Font.ITALIC.
    txTitle.setFont(new Font("Dialog", 3, 12));
    txTitle.setText(L.t("Escoja opción") + " ...");
    this.getContentPane().add(txTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 11, 0), 0, 0));
    this.getContentPane().add(tabsP, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The order in which tabs are added fixes the indexes doCompras accepts: Almacén 0,
    // Reaprovisionamiento 1, Albaranes de compra 2.
    tabsP.add(JAlmacen, L.t("Almacén"));
    JAlmacen.add(formAlmacen, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    tabsP.add(JReapro, L.t("Reaprovisionamiento"));
    JReapro.add(formReapro, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    tabsP.add(JAlbaranes, L.t("Albaranes de compra"));
    JAlbaranes.add(formAlbaranes, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
  }

  /**
   * Opens on tab opcion and returns when the dialog is closed.
   */
  public void doCompras(int opcion) {
    // JTabbedPane throws IndexOutOfBoundsException for an opcion below -1 or above 2.
    tabsP.setSelectedIndex(opcion);
    this.setTitle(L.t("Reports de Almacén y Compras"));
    // Title and size are set again on every call, just before the dialog is shown.
    this.setSize(600, 560);
    zenter();
    this.setVisible(true);
  }
}
