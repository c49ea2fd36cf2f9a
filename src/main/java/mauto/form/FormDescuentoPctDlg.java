package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

import mauto.lang.L;

/**
 * Modal dialog with the dated percentages of one discount, opened from FormDescuento.
 */
public class FormDescuentoPctDlg extends JDialog
{
  FormDescuentoPct pnPorcentajes = new FormDescuentoPct();

  public FormDescuentoPctDlg()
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

  /**
   * Loads the discount's rows and then blocks in the modal dialog until it closes.
   */
  public void doDescuentos( String aDescuento )
  {
    // Rows are loaded before the dialog appears.
    pnPorcentajes.setDescuento( aDescuento );
    // Set before setVisible, so setVisible blocks until the dialog closes.
    setModal( true );
    setVisible( true );
  }

  private void jbInit() throws Exception
  {
    setTitle(L.t("Porcentajes de descuento"));
    getContentPane().add(pnPorcentajes, BorderLayout.CENTER);
    // The default button is taken once, here.
    getRootPane().setDefaultButton( pnPorcentajes.getDefaultButton() );

    setSize( 400, 300 );
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = getSize();
    // Centred on the screen: a 1920x1080 screen puts the 400x300 dialog at (760, 390).
    setLocation( (s.width-d.width)/2, (s.height-d.height)/2 );
  }
}
