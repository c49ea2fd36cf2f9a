/*
 * Wraps a FormContablePlanSearch in a centred modal dialog and reports whether the user picked an
 * entry. A constructor builds the form, optionally seeded with a ContablePlan. jbInit embeds the
 * form, subscribes to its action events and loads it. search runs the query for a trimmed label
 * and shows the dialog only when the form's hayUn returns false. An action from the form makes
 * handleAktion set itemSelected and hide the dialog, which ends the modal wait.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import mauto.bo.ContablePlan;
import mauto.lang.L;

public class SelectorContablePlan extends JDialog {
   FormContablePlanSearch formContablePlanSearch = new FormContablePlanSearch();
   /**
    * Within this class, only handleAktion sets this to true. Closing the dialog any other way
    * leaves it false.
    */
   boolean itemSelected = false;
   /**
    * Construct the dialog
    */
   public SelectorContablePlan()
   {
     formContablePlanSearch = new FormContablePlanSearch();
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   public SelectorContablePlan(ContablePlan unContablePlan)
   {
     formContablePlanSearch = new FormContablePlanSearch(unContablePlan);
     try
     { jbInit(); }
     catch(Exception e)
     { e.printStackTrace(); }
   }
   //Component initialization
   private void jbInit() throws Exception
   {
     this.setTitle(L.t("Plan Contable"));
     this.getContentPane().add(formContablePlanSearch, BorderLayout.CENTER);
     formContablePlanSearch.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         handleAktion(e);
       }
     });

     formContablePlanSearch.load();
     this.setSize(575, 375);
     Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension d = this.getSize();
     // Centres the dialog: on a 1280x800 screen, the 575x375 dialog lands at (352, 212).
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
     formContablePlanSearch.showQueryPanel(label);
     // When hayUn returns true the dialog is never shown, so the result depends only on whether
     // the form fired its action during showQueryPanel.
     if(!formContablePlanSearch.hayUn())
       this.setVisible(true);
     this.getRootPane().setDefaultButton(formContablePlanSearch.getDefaultButton());
     this.setVisible(false);
     this.hide();
     return itemSelected;
   }
   public void setEditable(boolean e) {
     // Forwards the flag to the embedded search form, which decides what it affects.
     formContablePlanSearch.setEditable(e);
   }
}
