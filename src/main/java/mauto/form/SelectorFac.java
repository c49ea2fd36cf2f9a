/*
 * Wraps a FormFacSearch in a centred modal dialog and reports whether the user picked an entry. A
 * constructor builds the form, optionally seeded with a Factura. jbInit embeds the form,
 * subscribes to its action events and loads it. search clears itemSelected and blocks in
 * setVisible until the form's action makes handleAktion set the flag and hide the dialog, after
 * which search returns the flag.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import mauto.bo.Factura;
import mauto.lang.L;
import mauto.ui.BasicDialog;

public class SelectorFac extends BasicDialog {
   FormFacSearch formFacSearch = new FormFacSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorFac()
   {
     formFacSearch = new FormFacSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorFac(Factura unaFac)
   {
     formFacSearch = new FormFacSearch(unaFac);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Facturas ..."));
     this.getContentPane().add(formFacSearch, BorderLayout.CENTER);
     formFacSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });

     formFacSearch.load();
     this.setSize(630, 325);
     Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension d = this.getSize();
     // Centres the dialog: on a 1280x800 screen, the 630x325 dialog lands at (325, 237).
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
     // The form's default button becomes the dialog's, so Enter triggers it while the dialog is
     // open.
     this.getRootPane().setDefaultButton(formFacSearch.getDefaultButton());
     formFacSearch.showQueryPanel();
     this.setVisible(true);
     this.hide();
     return itemSelected;
   }
}
