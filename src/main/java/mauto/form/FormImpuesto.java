/*
 * Edits tax records through the shared bo field. display copies the selected Impuesto into the
 * text fields and picks new or edit mode from whether its id is empty. update validates the fields
 * and saves through doUpdate, which stores the record and reloads the list. Rates are kept apart
 * and edited in a FormImpuestoPctDlg built on first use; it opens from the Porcentajes button for
 * an existing tax, and by itself right after a new tax is saved.
 */
package mauto.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Impuesto;
import mauto.bo.UImpuesto;
import mauto.lang.L;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.PrintImpuesto;

// Impuesto
public class FormImpuesto extends BasicFormTableImpuesto
{
  Impuesto impuesto = new Impuesto();
  FormImpuestoPctDlg dlgPorcentajes;
  JLabel lbCod = new JLabel();
  JTextField txCod = new JTextField();
  JLabel lbTxt = new JLabel();
  JTextField txTxt = new JTextField();
  JLabel lbMay = new JLabel();
  JTextField txMay = new JTextField();
  JLabel lbSct = new JLabel();
  JTextField txSct = new JTextField();
  JLabel lbPct = new JLabel();
  JButton bPct = new JButton();

  public FormImpuesto() 
  {
    try 
    {
      // bo points at the same object the fields fill, so the base class selection and doUpdate's
      // put or putNew act on this impuesto.
      bo = impuesto;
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
    lbMay.setText(L.t("Cuenta mayor"));
    lbSct.setText(L.t("Subcuenta"));
    lbPct.setText( "" );
    bPct.setText( L.t("Porcentajes") );
    bPct.addActionListener( new java.awt.event.ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
      	// The dialog is created once and reused afterwards, here and in update.
      	if ( dlgPorcentajes == null )
      		dlgPorcentajes = new FormImpuestoPctDlg();
      	
        dlgPorcentajes.doImpuestos( impuesto.id );
      }
    });
    txCod.setEnabled(false);
    addField( 0, lbCod, txCod );
    addField( 1, lbTxt, txTxt );
    addField( 2, lbPct, bPct );
    addField( 3, lbMay, txMay );
    addField( 4, lbSct, txSct );
  }
  
  void update()
  {
    // An empty id means display showed a blank record, so the save is an insert; it is read before
    // the typed code is copied into impuesto.id.
    boolean alta = (impuesto.id.length() == 0);

    String id = txCod.getText().trim();
    impuesto.txt = txTxt.getText().trim();
    impuesto.ctMayor = txMay.getText().trim();
    impuesto.ctSubcta = txSct.getText().trim();

    if ( id.length() == 0 ) 
    {
      Alert.error( L.t("Se requiere código") );
      txCod.requestFocus();
      return;
    }

    if ( impuesto.txt.length() == 0 ) 
    {
      Alert.error( L.t("Se requiere descripción") );
      txTxt.requestFocus();
      return;
    }
    
    impuesto.id = id;
    // The code is copied before doUpdate, which calls bo.clear() on this same object, so the
    // dialog gets the typed code whatever clear leaves in impuesto.id.
    final String save = impuesto.id;
    
    if ( doUpdate( alta ) && alta )
    {
    	// Dar de alta los porcentajes del impuesto
    	if ( dlgPorcentajes == null )
    		dlgPorcentajes = new FormImpuestoPctDlg();
      	
        // After creating a tax the percentages dialog opens so its rates can be entered.
        dlgPorcentajes.doImpuestos( save );
    }
  }
  
  boolean doUpdate( boolean isAlta ) 
  {
    // The locale statement runs only after a successful write; clear runs in every case.
    boolean ok = isAlta ? bo.putNew() : bo.put();

    if ( ok ) Server.exek( impuesto.sqlUpdateLocales() );
    bo.clear();

    if ( ok==false ) 
    {
      if ( isAlta ) Alert.error( L.t("Este registro ya existe") );
      else Alert.error( L.t("Imposible actualizar") );
    }
    else 
    {
      loadList();
    }
    
    return ok;
  }


  void display() 
  {
    txCod.setText( impuesto.id );
    txTxt.setText( impuesto.txt );
    txMay.setText( impuesto.ctMayor );
    txSct.setText( impuesto.ctSubcta );
    
    UImpuesto pct = impuesto.getImpuesto();
    
    // Shows the two rates from getImpuesto side by side, first and second percentage separated by
    // a dash.
    lbPct.setText( L.print( pct.pct1 ) + "%  - "+ L.print( pct.pct2 ) + "%" );
    
    dataPanel.setVisible(true);

    if ( impuesto.id.length() == 0 ) 
    {
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
      // A new tax has no stored code yet, so the percentages button stays hidden until it is
      // saved.
      bPct.setVisible( false );
    }
    else 
    {
      setButtonStatusEdit();
      txCod.setEnabled(false);
      txTxt.requestFocus();
      bPct.setVisible( true );
    }
  }

  void imprimir() 
  {
    if ( Alert.konfirma( L.t("Impresión de Listado") ) ) 
    {
      PrintImpuesto pi = new PrintImpuesto();
      pi.print2();
    }
  }
}
