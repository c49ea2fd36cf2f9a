/*
 * Builds a one-row panel with two id fields, a "by years" checkbox and two buttons, and opens a
 * counter-value dialog for the id typed in the field that belongs to the clicked button. Both
 * click handlers call the same static FormContadorValue, so every instance of this panel shares
 * one dialog. The flags yearAllowed and renameAllowed are read once inside jbInit, so they must be
 * set before it runs, as the four-argument constructor does.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import mauto.lang.L;
import mauto.ui.AktionPanel;
import mauto.ui.TxText;

public class FormContadorDef2 extends AktionPanel
{
    public String id="";
    public String id2="";
    public boolean yearAllowed=false;
    public boolean renameAllowed=false;
    /**
     * Created once per class load; doEdit reconfigures its id and year mode on every call, so
     * sharing it between panels is fine while it is modal.
     */
    static FormContadorValue formContadorValue=new FormContadorValue();
    static FormContadorValue formContadorValue2=new FormContadorValue();

    TxText txId = new TxText();
    JButton bEdit = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox chYear = new JCheckBox();
    TxText txId2 = new TxText();
    JButton bEdit2 = new JButton();

    /**
     * Leaves both flags false, so jbInit hides the checkbox and both text fields and only the two
     * buttons stay visible.
     */
    public FormContadorDef2()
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
    public FormContadorDef2(String id,String id2,boolean yearAllowed,boolean renameAllowed)
    {
        // Assigned before jbInit because the visibility of the checkbox and fields is decided
        // there and never revisited.
        this.id=id;
        this.id2=id2;
        this.yearAllowed=yearAllowed;
        this.renameAllowed=renameAllowed;
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void setText(String text,String text2)
    {
        txId.setText(text);
        txId2.setText(text2);
    }
    public String getText()
    {
        // Trimmed because the result is used directly as a counter id.
        return txId.getText().trim();
    }
    public String getText2()
    {
        return txId2.getText().trim();
    }
    public void setYear(boolean y)
    {
        chYear.setSelected(y);
    }
    public boolean getYear()
    {
        return chYear.isSelected();
    }
    private void jbInit() throws Exception
    {
      bEdit.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bEdit_actionPerformed(e);
        }
      });
      bEdit2.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bEdit2_actionPerformed(e);
        }
      });
      this.setLayout(gridBagLayout1);
      bEdit.setToolTipText(L.t("Cambiar valor del contador"));
      bEdit.setText(L.t("Contador"));
      // A mouse listener is used here because the handler needs the MouseEvent to see whether Ctrl
      // was held.
      bEdit.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          bEdit_mouseClicked(e);
        }
      });
      chYear.setText(L.print(L.t("Por años")));
      txId.setText("");
      txId2.setText("");
      txId.setColumns(15);
      txId2.setColumns(15);
      bEdit2.setToolTipText(L.t("Cambiar valor del contador"));
      bEdit2.setText("  "+L.t("C. Abono")+"   ");
      bEdit2.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          bEdit2_mouseClicked(e);
        }
      });
      // Columns run txId 0, txId2 1, chYear 2, bEdit 3, bEdit2 4; only the two fields carry
      // weight, splitting spare width equally, and the negative ipady makes the buttons shorter.
      this.add(txId, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 7, 0));
      this.add(bEdit, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, -6));
      this.add(chYear, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, -6));
      this.add(txId2, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 7, 0));
      this.add(bEdit2, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, -6));
      // Hidden rather than removed, so the grid columns stay fixed.
      if( !yearAllowed )
        chYear.setVisible(false);
      if( !renameAllowed )
      {
        txId.setVisible(false);
        txId2.setVisible(false);
      }
    }
    void bEdit_actionPerformed(ActionEvent e)
    {

    }
    void bEdit2_actionPerformed(ActionEvent e)
    {

    }
    public void setEnabled(boolean ena)
    {
        // Swing does not cascade setEnabled to children, so each control is switched explicitly.
        super.setEnabled(ena);
        txId.setEnabled( ena );
        txId2.setEnabled(ena);
        bEdit.setEnabled(ena);
        bEdit2.setEnabled(ena);
        chYear.setEnabled(ena);
    }

    void bEdit_mouseClicked(MouseEvent e) {
      // With Ctrl held the id gets a leading minus, so a field holding "FAC" opens counter "-FAC";
      // the checkbox state selects the dialog's year mode.
      if( e.isControlDown() )
        formContadorValue.doEdit("-"+getText(),getYear());
      else
        formContadorValue.doEdit(getText(),getYear());
    }

    void bEdit2_mouseClicked(MouseEvent e) {
      // Same as the first button but uses the second field's text, still through the shared
      // dialog.
      if( e.isControlDown() )
        formContadorValue.doEdit("-"+getText2(),getYear());
      else
        formContadorValue.doEdit(getText2(),getYear());

    }
}
