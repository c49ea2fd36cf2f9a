package mauto.form;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mauto.bo.DescuentoPct;
import mauto.lang.L;
import mauto.ui.TxDateBox;

/**
 * Percentages of one discount, each valid from its date (table dtop); the panel of
 * FormDescuentoPctDlg.
 */
public class FormDescuentoPct extends BasicFormList
{
  /**
   * Row being edited; a date of epoch zero marks a new unsaved row.
   */
  DescuentoPct descuentoPct = new DescuentoPct();
  String descuentoKey = new String();
  String filter = new String();
  JLabel lbCod = new JLabel();
  TxDateBox txCod = new TxDateBox();
  JLabel lbPct = new JLabel();
  JTextField txPct = new JTextField();

  public FormDescuentoPct()
  {
    try
    {
      bo = descuentoPct;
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
    lbPct.setText(L.t("% Descuento"));
    txCod.setEnabled(false);
    addField( 0, lbCod, txCod );
    addField( 1, lbPct, txPct );
  }

  void setDescuento( String aDescuento )
  {
    descuentoKey = aDescuento;
    // Single quotes are doubled so the key stays inside the literal; newest date first.
    String keySql = ( descuentoKey == null ) ? "" : descuentoKey.replace( "'", "''" );
    filter = " where dto='" + keySql + "' order by fec desc ";
    loadList( filter );

    // With no rows a blank new row is shown straight away so the first percentage can be typed.
    if ( lista == null || lista.size() == 0 )
    {
      // Date(0) is the new-row marker that display and update test for.
      descuentoPct.fecha = new Date(0);
      display();
    }
  }

  void update()
  {
    // The new-row check must run before fecha is overwritten from the date box.
    boolean alta = descuentoPct.fecha.equals( new Date(0) );

    descuentoPct.id = descuentoKey;
    // Text that cannot be read keeps the current date, which on a new row is still Date(0) and
    // then becomes today.
    descuentoPct.fecha = L.parse( txCod.getText(), descuentoPct.fecha );
    // An unset date becomes today, so a saved row never keeps the new-row marker.
    if ( descuentoPct.fecha.equals( new Date(0) ) )
      descuentoPct.fecha = new Date();
    // A percentage that cannot be read keeps the previous value.
    descuentoPct.pct = L.parse( txPct.getText(), descuentoPct.pct );

    doUpdate( alta );
  }

  void display()
  {
    txCod.set( descuentoPct.fecha );
    txPct.setText( L.printBl( descuentoPct.pct ) );
    dataPanel.setVisible(true);
    if ( descuentoPct.fecha.equals( new Date(0) ) )
    {
      setButtonStatusNew();
      // The date can be typed only on a new row; a saved row's date stays locked.
      txCod.setEnabled(true);
      txCod.requestFocus();
      // Asked again after pending events: the first request may come while the panel is still
      // being shown.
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
      // With the date locked, focus goes straight to the percentage.
      txPct.requestFocus();
    }
  }
}
