/*
 * Wraps a FormEfeSearch in a centred modal dialog and reports whether the user picked an entry. A
 * constructor builds the form, optionally seeded with an Efecto. jbInit embeds the form,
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

import mauto.bo.Efecto;
import mauto.lang.L;
import mauto.ui.BasicDialog;

public class SelectorEfe extends BasicDialog {
   FormEfeSearch formEfeSearch = new FormEfeSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorEfe() {
     formEfeSearch = new FormEfeSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorEfe(Efecto unEfecto) {
     formEfeSearch = new FormEfeSearch(unEfecto);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Efectos de Cobro"));
     this.getContentPane().add(formEfeSearch, BorderLayout.CENTER);
     formEfeSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });
     formEfeSearch.load();
     this.setSize(700, 325);
     Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension d = this.getSize();
     // Centres the dialog: on a 1280x800 screen, the 700x325 dialog lands at (290, 237).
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
     // The form's default button becomes the dialog's, so Enter triggers it while the dialog is
     // open.
     this.getRootPane().setDefaultButton(formEfeSearch.getDefaultButton());
     formEfeSearch.showQueryPanel();
     this.setVisible(true);
     this.hide();
     return itemSelected;
   }
}
