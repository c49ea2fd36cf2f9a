/*
 * Opens the cash register. doApertura loads the current Caja state, sets up a modal dialog for one
 * of three states and blocks until the user confirms or cancels. The OK handler validates the
 * opening balance and date, marks the Caja open and unlocked, and saves it with put(). Only after
 * a successful save does it set editOk and close, so doApertura reports true only for a saved
 * opening. When App.userLevel(1) is false it returns false without loading anything or showing the
 * dialog.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Caja;
import mauto.bo.Documento;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;

public class FormCajaApertura extends BasicDialog {
    /**
     * Result flag that doApertura reads once the modal dialog has closed.
     */
    boolean editOk;
    /**
     * Loaded by doApertura, then updated and saved by the OK handler; both work on this same
     * instance.
     */
    Caja caja = new Caja();
    JPanel jPanel1 = new JPanel();
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel4 = new JLabel();
    TxDateBox txFec = new TxDateBox(true);
    TxDbl txSal = new TxDbl(true,false);
    JLabel jLabel1 = new JLabel();
    JLabel lbStatus = new JLabel();

    public FormCajaApertura() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FormCajaApertura(Documento unDocumento, UImputaciones unasImputaciones) {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setTitle(L.t("Caja"));
        // Grid rows from top to bottom: 0 blank spacer, 1 heading, 2 state label and value, 3
        // opening date, 4 cash balance, 6 spacer, 7 button panel; column 1 holds the inputs.
        this.getContentPane().setLayout(new GridBagLayout());
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        jLabel2.setText(" ");
        // Font style 1 is Font.BOLD, so the heading is drawn bold at 16 points.
        jLabel10.setFont(new java.awt.Font("Dialog", 1, 16));
        jLabel10.setText(L.t("Apertura de caja"));
        jLabel3.setText(L.t("Fecha apertura"));
        jLabel6.setText(L.t("Saldo metálico"));
        jLabel4.setText(" ");
        jLabel1.setText(L.t("Estado actual"));
        lbStatus.setText(L.t("<estado>"));

        this.getContentPane().add(jLabel3,
                                  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(jPanel1,
                                  new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 10, 10, 10), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bCancel, null);
        this.getContentPane().add(jLabel6,
                                  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(jLabel10,
                                  new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
                                                         , GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(jLabel2,
                                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 5), 0, 0));
        this.getContentPane().add(jLabel4,
                                  new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(txFec,
                                  new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
                                                         , GridBagConstraints.SOUTHWEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 0, 10), 0, 0));
        this.getContentPane().add(txSal,
                                  new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 0, 10), 0, 0));
        this.getContentPane().add(jLabel1,
                                  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(lbStatus,
                                  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 0, 10), 0, 0));
        this.setSize(300, 250);
        zenter();
    }

    public boolean doApertura() {
        // The permission check comes first, so a refused user triggers no Caja load and no dialog.
        if (!App.userLevel(1))
            return false;

        caja.get();
        // Already open: the date is locked to the recorded opening date, the balance stays
        // editable and OK is enabled; Cancel is the default button, so Enter closes the dialog
        // rather than saving again.
        if (caja.abierta) {
            lbStatus.setText(L.t("Abierta"));
            txFec.set(caja.fecha);
            txSal.setCurrency(caja.saldo);
            bOk.setEnabled(true);
            txFec.setEnabled(false);
            txSal.setEnabled(true);
            this.getRootPane().setDefaultButton(bCancel);
        } else if (caja.bloqueada) {
            lbStatus.setText(L.t("Cerrándose"));
            txFec.set(caja.fecha);
            txSal.setCurrency(0.0);
            bOk.setEnabled(false);
            txFec.setEnabled(false);
            txSal.setEnabled(false);
            this.getRootPane().setDefaultButton(bCancel);
        } else {
            lbStatus.setText(L.t("Cerrada"));
            txFec.set(new java.util.Date());
            txSal.setCurrency(caja.saldo);
            bOk.setEnabled(true);
            txFec.setEnabled(true);
            txSal.setEnabled(true);
            this.getRootPane().setDefaultButton(bOk);
        }
        // editOk is reset before the modal show() blocks and is returned after. Only a successful
        // save sets it to true.
        editOk=false;
        this.setModal(true);
        this.show();
        return editOk;
    }

    void bOk_actionPerformed(ActionEvent e) {
        //get values
        caja.saldo = txSal.get();
        if(caja.saldo<0){
            Alert.error(L.t("Saldo metálico erróneo."));
            return;
        }
        caja.fecha = txFec.get();
        // A date equal to L.noDate is rejected as an invalid opening date.
        if(caja.fecha.equals(L.noDate)){
            Alert.error(L.t("Fecha apertura errónea."));
            return;
        }
        // Both flags are set so that put() stores the Caja as open and no longer locked.
        caja.abierta = true;
        caja.bloqueada = false;
        // If put() fails, the in-memory caja keeps the new values but editOk stays false and the
        // dialog stays open, so the user can retry or cancel.
        if(!caja.put()){
            Alert.error(L.t("Imposible abrir la caja."));
            return;
        }
        editOk = true;
        this.hide();
    }

    void bCancel_actionPerformed(ActionEvent e) {
        // Cancel only hides the dialog, so doApertura returns the false it set before show().
        this.hide();
    }



}
