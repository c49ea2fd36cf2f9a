/*
 * Wraps a FormApuntesSearch in a centred modal dialog and reports whether the user picked an
 * entry. A constructor builds the form, optionally seeded with a ContableApunteCab. jbInit embeds
 * the form, subscribes to its action events and loads it. search clears itemSelected and blocks
 * until handleAktion marks a selection and hides the dialog. setEditable passes its flag straight
 * to the form.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.ContableApunteCab;
import mauto.lang.L;

public class SelectorApuntes extends JDialog {
   FormApuntesSearch formApuntesSearch = new FormApuntesSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorApuntes()
   {
     formApuntesSearch = new FormApuntesSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorApuntes(ContableApunteCab unApunte)
   {
    formApuntesSearch = new FormApuntesSearch(unApunte);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Apuntes Contables"));
     this.getContentPane().add(formApuntesSearch, BorderLayout.CENTER);
     formApuntesSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });

     formApuntesSearch.load();
     this.setSize(600, 325);
     Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension d = this.getSize();
     // Centres the dialog: on a 1280x800 screen, the 600x325 dialog lands at (340, 237).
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
   public boolean search()
   {
     itemSelected = false;
     this.setModal(true);
     this.getRootPane().setDefaultButton(formApuntesSearch.getDefaultButton());
     formApuntesSearch.showQueryPanel();
     // Because the modal flag is set, setVisible blocks until the dialog is hidden, either by
     // handleAktion or by closing the window.
     this.setVisible(true);
     this.hide();
     return itemSelected;
   }
   public void setEditable(boolean e) {
     // Forwards the flag to the embedded search form, which decides what it affects.
     formApuntesSearch.setEditable(e);
   }
}
