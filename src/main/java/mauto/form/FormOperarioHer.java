/*
 * Lists the tools assigned to one operario, with a date field and a percentage field and its
 * button panel hidden. setOperario reloads the list for the given operario. update and display are
 * empty.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Herramienta;
import mauto.lang.L;

public class FormOperarioHer extends BasicFormTable {
  Herramienta herramienta = new Herramienta();
  String operarioKey = new String();
  String filter = new String();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbPct = new JLabel();
  JTextField txPct = new JTextField();
  public FormOperarioHer() {
    try {
      bo = herramienta;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    lbCod.setText(L.t("Desde fecha"));
    lbPct.setText(L.t("Porcentaje"));
    txCod.setEnabled(false);
    addField( 0, lbCod, txCod);
    addField( 1, lbPct, txPct);
    pBotones.setVisible( false);
  }
  void setOperario( String unOperario) {
	  operarioKey = unOperario;
      // Example: operario a'b gives " where opr='a''b' order by txt ". The quotes are doubled so
      // they stay inside the literal.
      filter = " where opr='" + (operarioKey == null ? null : operarioKey.replace("'", "''")) + "' order by txt ";
      loadList( filter);
  }
    void update( ) {
    }
    void display( ) {
    }
}
