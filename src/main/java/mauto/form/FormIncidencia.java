/*
 * Edits incident records, each a code and a description, through the shared bo field. display
 * fills the two fields and picks new or edit mode from whether the id is empty, and update
 * validates both fields before handing the save to doUpdate.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Incidencia;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintIncidencia;

// Incidencia
public class FormIncidencia extends BasicFormTable
{
  Incidencia incidencia = new Incidencia();
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();

  public FormIncidencia() 
  {
    try 
    {
      bo = incidencia;
      jbInit();
    }
    catch( Exception ex ) 
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception 
  {
    lbCod.setText(L.t("Código"));
    lbTxt.setText(L.t("Descripción"));
    txCod.setEnabled(false);
    addField( 0, lbCod, txCod );
    addField( 1, lbTxt, txTxt );
  }

  void update()
    {
    // Read before the typed code is stored, so an empty stored id means a new record.
    boolean alta = (incidencia.id.length() == 0);

    String id = txCod.getText().trim();
    incidencia.txt = txTxt.getText().trim();

    if ( id.length() == 0 ) 
    {
      Alert.error( L.t("Se requiere código") );
      txCod.requestFocus();
      return;
    }

    if ( incidencia.txt.length() == 0 ) 
    {
      Alert.error( L.t("Se requiere descripción") );
      txTxt.requestFocus();
      return;
    }

    incidencia.id = id;
    doUpdate( alta );
  }

  void display() 
  {
    txCod.setText( incidencia.id );
    txTxt.setText( incidencia.txt );
    dataPanel.setVisible(true);

    // Only a new record lets the code be typed; an existing one keeps its code fixed and puts
    // focus on the description.
    if ( incidencia.id.length() == 0 ) 
    {
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
    }
    else 
    {
      setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
    }
  }

  void imprimir() 
  {
    if ( Alert.konfirma( L.t("Impresión de Listado") ) ) 
    {
      PrintIncidencia fi = new PrintIncidencia();
      fi.print2();
    }
  }
}
