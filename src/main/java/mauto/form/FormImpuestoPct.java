/*
 * Lists and edits the dated percentage pairs of one tax. setImpuesto loads the rows whose iva
 * equals the given code, newest date first, and fills in a blank entry when there are none. The
 * epoch date Date(0) marks an entry as not yet stored, and update and display both test it to
 * choose between insert and edit.
 */
package mauto.form;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mauto.bo.ImpuestoPct;
import mauto.lang.L;
import mauto.ui.TxDateBox;

// Porcentajes de Impuesto
public class FormImpuestoPct extends BasicFormList
{
  ImpuestoPct impuestoPct = new ImpuestoPct();
  String impuestoKey = new String();
  String filter = new String();
  JLabel lbCod = new JLabel();
  TxDateBox txCod = new TxDateBox();
  JLabel lbPct1 = new JLabel();
  JTextField txPct1 = new JTextField();
  JLabel lbPct2 = new JLabel();
  JTextField txPct2 = new JTextField();

  public FormImpuestoPct() 
  {
    try
    {
      bo = impuestoPct;
      jbInit();
     }
    catch( Exception ex )
    {
      ex.printStackTrace();
     }
   }

  void jbInit() throws Exception 
  {
    lbCod.setText(L.t("Desde fecha"));
    lbPct1.setText(L.t("Porcentaje 1 (IVA)"));
    lbPct2.setText(L.t("Porcentaje 2 (RE)"));
    txCod.setEnabled(false);
    addField( 0, lbCod, txCod );
    addField( 1, lbPct1, txPct1 );
    addField( 2, lbPct2, txPct2 );
   }

  void setImpuesto( final String anImpuesto )
  {
  	impuestoKey = anImpuesto;
  	
  	// Se duplican las comillas simples para que el codigo no rompa la consulta
  	String keySql = ( impuestoKey == null ) ? null : impuestoKey.replace( "'", "''" );
  	// Single quotes are doubled, so a code like O'X becomes O''X inside the literal.
  	filter = " where iva='" + keySql + "' order by fec desc ";
    loadList( filter );
    
    if ( lista == null || lista.size() == 0 )
    {
    	// With no rows yet, the form opens straight on a blank new entry.
    	impuestoPct.fecha = new Date(0);
    	display();
    }
  }
 
  void update()
  {
    boolean alta = impuestoPct.fecha.equals( new Date(0) );

    impuestoPct.id = impuestoKey;
    // An unparsable date keeps the previous value; if that is still the epoch marker, today's date
    // is used, so a new rate with no typed date starts today.
    impuestoPct.fecha = L.parse( txCod.getText() , impuestoPct.fecha );
    
    if ( impuestoPct.fecha.equals( new Date(0) ) )
    	impuestoPct.fecha = new Date();
    
    // Like the date, each percentage keeps its previous value when the text does not parse.
    impuestoPct.pct1 = L.parse( txPct1.getText() , impuestoPct.pct1 );
    impuestoPct.pct2 = L.parse( txPct2.getText() , impuestoPct.pct2 );

    doUpdate( alta );
  }

  void display()
  {
    txCod.set( impuestoPct.fecha );
    txPct1.setText( L.printBl( impuestoPct.pct1 ) );
    txPct2.setText( L.printBl( impuestoPct.pct2 ) );
    dataPanel.setVisible(true);
    if ( impuestoPct.fecha.equals( new Date(0) ) )
    {
      setButtonStatusNew();
      txCod.setEnabled(true);
      txCod.requestFocus();
      
      // A second focus request is queued on the event thread so it runs after events already
      // pending, such as the dialog becoming visible.
      SwingUtilities.invokeLater( new Runnable() 
      {
	      public void run() 
	      {
            txCod.requestFocus();
	      }
      } );
    }
    else 
    {
      setButtonStatusEdit();
      txCod.setEnabled(false);
      txPct1.requestFocus();
    }
  }
}
