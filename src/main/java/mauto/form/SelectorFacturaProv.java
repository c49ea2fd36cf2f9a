/*
 * Wraps a FormFacturaProvSearch in a centred modal dialog and reports whether the user picked an
 * entry. A constructor builds the form, optionally seeded with a FacProveedor. jbInit embeds the
 * form, subscribes to its action events and loads it. search clears itemSelected and blocks until
 * handleAktion marks a selection and hides the dialog. setEditable passes its flag straight to the
 * form.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.FacProveedor;
import mauto.lang.L;

public class SelectorFacturaProv extends JDialog {
   FormFacturaProvSearch formFacturaProvSearch = new FormFacturaProvSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorFacturaProv()
   {
    formFacturaProvSearch = new FormFacturaProvSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorFacturaProv(FacProveedor unFP)
   {
    formFacturaProvSearch = new FormFacturaProvSearch(unFP);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Facturas Proveedor"));
     this.getContentPane().add(formFacturaProvSearch, BorderLayout.CENTER);
     formFacturaProvSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });
     formFacturaProvSearch.load();
     this.setSize(625, 325);
     Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension d = this.getSize();
     // Centres the dialog: on a 1280x800 screen, the 625x325 dialog lands at (327, 237), because
     // integer division drops the half pixel.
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
   public boolean search() {
     itemSelected = false;
     this.setModal(true);
     this.getRootPane().setDefaultButton(formFacturaProvSearch.getDefaultButton());
     formFacturaProvSearch.showQueryPanel();
     // Because the modal flag is set, setVisible blocks until the dialog is hidden, either by
     // handleAktion or by closing the window.
     this.setVisible(true);
     this.hide();
     return itemSelected;
   }
   public void setEditable(boolean e) {
     // Forwards the flag to the embedded search form, which decides what it affects.
     formFacturaProvSearch.setEditable(e);
   }
}
