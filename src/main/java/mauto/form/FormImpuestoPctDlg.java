/*
 * Modal dialog wrapping one FormImpuestoPct panel; doImpuestos loads the given tax's rates into it
 * and then shows it, and since the dialog is modal the call returns only once it is closed.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

import mauto.lang.L;

public class FormImpuestoPctDlg extends JDialog
{
  FormImpuestoPct pnPorcentajes = new FormImpuestoPct();

  public FormImpuestoPctDlg()
  {
    try
    {
      jbInit();
     }
    catch ( Exception e )
    {
      e.printStackTrace();
     }
   }
  
  public void doImpuestos( String aImpuesto )
  {
    pnPorcentajes.setImpuesto( aImpuesto );
    setModal( true );
    setVisible( true );
  }


  private void jbInit() throws Exception
  {
    setTitle(L.t("Porcentajes de impuesto"));
    getContentPane().add(pnPorcentajes, BorderLayout.CENTER);
    getRootPane().setDefaultButton( pnPorcentajes.getDefaultButton() );
    
    setSize( 400, 300 );
    // Centres the window: on a 1920x1080 screen the 400x300 dialog goes to (760, 390).
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = getSize();
    setLocation( (s.width-d.width)/2, (s.height-d.height)/2 );
  }

      
}
