/*
 * Wraps a FormClienteSearch in a centred modal dialog and reports whether the user picked a
 * client. A constructor builds the form, optionally seeded with a Cliente. jbInit embeds the form,
 * subscribes to its action events and loads it. search sets the default button, runs the query for
 * a trimmed label and shows the dialog only when hayUn returns false. An action from the form
 * makes handleAktion set itemSelected and hide the dialog.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Cliente;
import mauto.lang.L;

public class SelectorCliente extends JDialog {
   FormClienteSearch formClienteSearch = new FormClienteSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorCliente()
   {
     formClienteSearch = new FormClienteSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorCliente(Cliente unCliente)
   {
     formClienteSearch = new FormClienteSearch(unCliente);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Clientes"));
     this.getContentPane().add(formClienteSearch, BorderLayout.CENTER);
     formClienteSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });

     formClienteSearch.load();
     this.setSize(475, 375);
     Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension d = this.getSize();
     // Centres the dialog: on a 1280x800 screen, the 475x375 dialog lands at (402, 212).
     this.setLocation((s.width-d.width)/2,(s.height-d.height)/2);
  }
   void handleAktion(ActionEvent e) {
     try
     {
       itemSelected = true;
       this.hide();
     }
     catch (Exception e1) {}
   }
   public boolean search(String label)
   {
     // label must not be null, because trim is called on it.
     label = label.trim();
     itemSelected = false;
     this.setModal(true);
     // The default button is set before the dialog can appear, so Enter triggers the form's button
     // while the dialog is open.
     this.getRootPane().setDefaultButton(formClienteSearch.getDefaultButton());
     formClienteSearch.showQueryPanel(label);
     // When hayUn returns true the dialog is skipped, and itemSelected is true only if the form
     // fired its action during showQueryPanel.
     if(!formClienteSearch.hayUn())
       this.setVisible(true);
     this.hide();
     this.setVisible(false);
     return itemSelected;
   }
   public void setEditable(boolean e) {
     // Forwards the flag to the embedded search form, which decides what it affects.
     formClienteSearch.setEditable(e);
   }
}
