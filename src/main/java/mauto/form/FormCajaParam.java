/*
 * Asks for the bank ledger account used for card payments. doCuenta shows the modal dialog and
 * returns true only when OK is pressed with an account that EntryCuenta accepts as existing. The
 * caller then reads the chosen account from getCuenta(). Cancel or closing the window returns
 * false, because doCuenta resets editOk before showing.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCuenta;

public class FormCajaParam extends BasicDialog {

    public java.util.Date laFecha=new Date();
    /**
     * Set to false by doCuenta before showing and to true only by an OK that passes the account
     * check.
     */
    boolean editOk;

    JButton bOk = new JButton();
    JButton bCancel = new JButton();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel4 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel2 = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbFec = new JLabel();
    JLabel jLabel3 = new JLabel();
    private EntryCuenta entryCuenta1 = new EntryCuenta();

    public FormCajaParam() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Row 1 holds the label (column 0), the account entry (column 2), a spacer that takes
        // spare width (column 3, weight 0.1) and an empty panel (column 4); row 3 holds the
        // buttons across six columns.
        this.getContentPane().setLayout(new GridBagLayout());
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        jLabel2.setText(" ");
        jLabel4.setText(" ");
        jPanel2.setLayout(gridBagLayout1);
        lbFec.setText(L.t("Cuenta Contable Banco"));
        jLabel3.setText(" ");
        entryCuenta1.setLabel("");
        this.getContentPane().add(jPanel1,
                                  new GridBagConstraints(0, 3, 6, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bCancel, null);

        this.getContentPane().add(jLabel2,
                                  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
        this.getContentPane().add(jLabel4,
                                  new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jPanel2,
                                  new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(lbFec,
                                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        this.getContentPane().add(jLabel3,
                                  new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(entryCuenta1,
                                  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        this.setSize(400, 200);
        // OK is the default button, so pressing Enter submits and runs the account check.
        this.getRootPane().setDefaultButton(bOk);
        // Modality is set once here, so show() in doCuenta blocks until a button hides the dialog.
        this.setModal(true);
        zenter();
    }

    public boolean doCuenta() {
        this.setTitle(L.t("Cuenta contable banco para Tarjeta")+" ...");
        editOk = false;
        lbFec.setVisible(true);
        entryCuenta1.setVisible(true);
        // Returns only after OK or Cancel has hidden the dialog, so editOk holds the outcome by
        // then.
        this.show();
        return editOk;
    }

    void bOk_actionPerformed(ActionEvent e) {
        // The dialog refuses to close when the account does not exist (esCorrecta() false).
        if(!entryCuenta1.esCorrecta()){
            Alert.error(L.t("Cuenta contable no existe"));
            return;
        }
        editOk = true;
        this.hide();
    }

    /**
     * Cancel leaves editOk at the false set by doCuenta.
     */
    void bCancel_actionPerformed(ActionEvent e) {
        this.hide();
    }

    public String getCuenta(){
        // Joins the two parts of the account with one space, e.g. parts "572" and "001" give "572
        // 001".
        return entryCuenta1.getTextMay() + " " + entryCuenta1.getTextSub();
    }
}
