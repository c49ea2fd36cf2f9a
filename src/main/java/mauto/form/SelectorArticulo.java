/*
 * Wraps a FormArticuloSearch in a centred modal dialog and reports whether the user picked an
 * article. A constructor builds the form, optionally seeded with an Articulo. jbInit embeds the
 * form, subscribes to its action events and loads it. search runs the query for a trimmed label
 * and shows the dialog only when the form's hayUn returns false. An action from the form makes
 * handleAktion set itemSelected and hide the dialog.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.Articulo;
import mauto.lang.L;

public class SelectorArticulo extends JDialog {
   FormArticuloSearch formArticuloSearch = new FormArticuloSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorArticulo()
   {
     formArticuloSearch = new FormArticuloSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorArticulo(Articulo unArticulo)
   {
     formArticuloSearch = new FormArticuloSearch(unArticulo);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Artículos"));
     this.getContentPane().add(formArticuloSearch, BorderLayout.CENTER);
     formArticuloSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });

     formArticuloSearch.load();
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
     formArticuloSearch.showQueryPanel(label);
     // When hayUn returns true the dialog is never shown, so the result depends only on whether
     // the form fired its action during showQueryPanel.
     if(!formArticuloSearch.hayUn())
       this.setVisible(true);
     this.getRootPane().setDefaultButton(formArticuloSearch.getDefaultButton());
     this.setVisible(false);
     this.hide();
     return itemSelected;
   }
   public void setEditable(boolean e) {
     // Forwards the flag to the embedded search form, which decides what it affects.
     formArticuloSearch.setEditable(e);
   }
}
