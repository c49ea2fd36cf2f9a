/*
 * Edits an Operario record: code, description and category, plus a button that opens the
 * tool-assignment dialog for the record. display copies the record into the fields and sets up new
 * or edit mode. update reads the fields back, checks them and hands over to doUpdate with a flag
 * that says whether the record is new. An empty id marks a new record throughout.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Categoria;
import mauto.bo.Operario;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.PrintOperario;

public class FormOperario extends BasicFormTableOperario {
  Operario operario = new Operario();
  FormOperarioHerDlg dlgHerramientas;
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel   lbCat = new JLabel();
  Kombo    kbCat = new Kombo(  new Categoria());
  JLabel lbPct = new JLabel();
  JButton bPct = new JButton();
  public FormOperario() {
    try {
      // bo is assigned before jbInit so that the base form works on this record.
      bo = operario;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    lbTxt.setText(L.t("Descripción"));
    lbCod.setText(L.t("Código"));
    lbCat.setText( L.t("Categoria"));
    txCod.setEnabled(false);
    lbPct.setText( "");
    bPct.setText( L.t("Herramientas"));
    bPct.addActionListener( new java.awt.event.ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		// The dialog is built on first use and then reused, reloaded each time with the
    		// current id.
    		if ( dlgHerramientas == null) {
    			dlgHerramientas = new FormOperarioHerDlg();
    		}
    		dlgHerramientas.doOperario( operario.id);
    	}
    });
    addField( 0, lbCod, txCod);
    addField( 1, lbTxt, txTxt);
    addField( 2, lbCat, kbCat);
    addField( 3, lbPct, bPct);
  }
    void update( ) {
        // Read before the fields overwrite id, because an empty id means the record is new.
        boolean alta = (operario.id.length() == 0);

        operario.id = txCod.getText().trim();
        operario.txt = txTxt.getText().trim();
        operario.idCategoria = kbCat.getKey();
        if (operario.id.length() == 0) {
          Alert.error(L.t("Se requiere código"));
          txCod.requestFocus();
          return;
        }
        if (operario.txt.length() == 0) {
          Alert.error(L.t("Se requiere descripción"));
          // The code field has already been copied into id, so resetting it keeps a rejected new
          // record marked as new.
          if (alta) operario.id = "";
          txTxt.requestFocus();
          return;
        }
        doUpdate( alta);
    }
    void display( ) {
        txCod.setText(operario.id);
        txTxt.setText(operario.txt);
        kbCat.setKey( operario.idCategoria);

        dataPanel.setVisible(true);
        if (operario.id.length() == 0) {
            // A new record has no id yet, so the tools button is hidden and the code can be typed.
            // An existing record's code is locked.
            setButtonStatusNew();
            bPct.setVisible( false);
            txCod.setEnabled( true);
            txCod.requestFocus();
        } else {
            setButtonStatusEdit();
            bPct.setVisible( true);
            txCod.setEnabled( false);
            txTxt.requestFocus();
        }
    }
    void imprimir() {
    	if (Alert.konfirma( L.t("Impresión de Listado"))) {
    		PrintOperario po=new PrintOperario();
    		po.print2();
    	}
    }
}
