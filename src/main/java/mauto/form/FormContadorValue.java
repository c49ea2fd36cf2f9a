/*
 * Modal dialog that loads a Contador by id, shows its value for editing and stores it on Ok.
 * doEdit records the id and year mode, shows or hides the year arrows, seeds the selected year
 * from the current date and calls getValue. getValue builds the full counter id, loads the counter
 * and fills the field and label; the arrows change the year and reload. Ok writes the edited value
 * back and closes only when the store succeeds.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Contador;
import mauto.lang.L;
import mauto.ui.BasicDialog;
import mauto.ui.TxText;

public class FormContadorValue extends BasicDialog
{
    public Contador contador=new Contador();
    public String id="";
    public boolean yearAllowed=false;
    /**
     * Selected year; only meaningful when yearAllowed, reset by doEdit and moved by the arrow
     * buttons.
     */
    private int y;
    /**
     * Captured when the dialog is built, so every doEdit seeds the year from this same moment.
     */
    private java.util.Date today = new Date();

    TxText txValue = new TxText();
    JButton bNext = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton bPrev = new JButton();
    JLabel lbName = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton bOk = new JButton();
    JButton bCancel = new JButton();

    public FormContadorValue()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Because the dialog is modal, show blocks until hide is called from Ok or Cancel.
     */
    public void doEdit(String id,boolean yearAllowed)
    {
        this.id=id;
        this.yearAllowed=yearAllowed;

        if( ! yearAllowed )
        {
            bNext.setVisible(false);
            bPrev.setVisible(false);
        }
        else
        {
            bNext.setVisible(true);
            bPrev.setVisible(true);
        }
        // The year restarts at the current one on each call, so arrow navigation does not carry
        // over between edits.
        if( yearAllowed )
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            y= cal.get(Calendar.YEAR);
        }
        getValue();
        this.show();
    }

    /**
     * Composes the id from the base id plus, in year mode, the last two characters of the printed
     * year, then reads the counter and shows its value and full id.
     */
    private void getValue()
    {
        contador.id=id;
        if( yearAllowed )
        {
            // append the last two digits of the selected year
            String ys = L.print(y);
            try
            {
              // A printed year shorter than two characters makes substring throw; the empty catch
              // then leaves it whole.
              ys = ys.substring(ys.length()-2);
            }
            catch( Exception e)
            {}
            contador.id+=ys;
        }
        contador.get();
        txValue.setText(L.print(contador.val));
        // The label shows the composed id, so the user sees which year's counter is loaded.
        lbName.setText(contador.id);
    }

    private void jbInit() throws Exception
    {
        bNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                bNext_actionPerformed(e);
            }
        });
      // Row 0 holds prev, next and the name label, row 1 the value field across four columns, row
      // 2 the Ok/Cancel panel.
      this.getContentPane().setLayout(gridBagLayout1);
      bNext.setToolTipText(L.t("Año siguiente"));
      bNext.setText(">");
      txValue.setText("");
      bPrev.setText("<");
      bPrev.setToolTipText(L.t("Año anterior"));
      bPrev.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bPrev_actionPerformed(e);
        }
      });
      lbName.setText("z");
      bOk.setText(L.t("Ok"));
      bOk.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bOk_actionPerformed(e);
        }
      });
      bCancel.setText(L.t("Cancelar"));
      bCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bCancel_actionPerformed(e);
        }
      });
      this.setTitle(L.t("Valor contador"));
      this.getContentPane().add(txValue,
                                new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
      this.getContentPane().add(bNext, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, -6));
      this.getContentPane().add(bPrev, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, -6));
      this.getContentPane().add(lbName, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 20, 0));
      this.getContentPane().add(jPanel1, new GridBagConstraints(1, 2, 3, 1, 0.1, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
      jPanel1.add(bOk, null);
      jPanel1.add(bCancel, null);
      // Setting modal makes doEdit's show block; Ok is the default button, so Enter submits.
      this.setModal(true);
      this.pack();
      this.zenter();
      this.getRootPane().setDefaultButton(bOk);
    }
    void bNext_actionPerformed(ActionEvent e)
    {
      // Reloading replaces any unsaved text in the value field with the stored value for the new
      // year.
      y++;
      getValue();
    }
    void bPrev_actionPerformed(ActionEvent e)
    {
      y--;
      getValue();
    }
    void bCancel_actionPerformed(ActionEvent e)
    {
      // Nothing is stored; the next doEdit reloads the counter anyway.
      hide();
    }
    void bOk_actionPerformed(ActionEvent e)
    {
        contador.val= L.parse(txValue.getText(),contador.val );
        // If put fails the dialog stays open, but contador.val already holds the new value in
        // memory.
        if( contador.put() )
          hide();
    }
}
