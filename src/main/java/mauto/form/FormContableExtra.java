/*
 * Shows a modal dialog for keeping extra-accounting balances: a monthly amount and an accumulated
 * amount for one company, fiscal year, period and account. doEdit resets the fields and shows the
 * dialog. Choosing an account, or leaving the period field, builds a ContableBalanceExt key from
 * the five key fields and loads any stored record into the amount fields. Ok validates and saves,
 * and Eliminar deletes after confirmation. Each handler rebuilds the same key from the current
 * field values, so every step acts on whatever the user has typed at that moment.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableBalanceExt;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContablePlan;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCuenta;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;

public class FormContableExtra extends BasicDialog {
    /**
     * Value that doEdit returns. It is set to false at the start of each doEdit call.
     */
    boolean editOk;
    JPanel jPanel1 = new JPanel();
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
    JLabel lEmp = new JLabel();
    JLabel lEjer = new JLabel();
    JLabel lPer = new JLabel();
    JLabel lTit = new JLabel();
    JLabel lCuenta = new JLabel();
    /**
     * Holds a major account part and a subaccount part, read through getTextMay and getTextSub.
     * Its action event starts the record lookup.
     */
    private EntryCuenta entryCuenta1 = new EntryCuenta(new ContablePlan());
    private KomboEmpresa kbEmpresa = new KomboEmpresa();
    private TxInt txeje = new TxInt();
    private TxInt txper = new TxInt();
    private JLabel lValor = new JLabel();
    private JLabel lAcum = new JLabel();
    private TxDbl txValorMes = new TxDbl();
    private TxDbl txValorAcum = new TxDbl();
    /**
     * Hidden by default and shown only after a lookup finds a stored record, so deletion is
     * offered only for a key that exists.
     */
    private JButton bDel = new JButton();

    /**
     * Any exception from jbInit is only printed, so the dialog can open partly built.
     */
    public FormContableExtra() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a GridBag with labels in column 0 and inputs in column 4. Rows are 0 title, 1
     * company, 3 year, 4 period, 6 account, 7 and 8 amounts, and 9 buttons. The right inset of 150
     * keeps the numeric fields narrow.
     */
    private void jbInit() throws Exception {
        this.setTitle(L.t("Saldos Extracontables"));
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
                bCancel_actionPerformed(true);
            }
        });
        lTit.setFont(new Font("Dialog", 1, 12));
        lTit.setText(L.t("Saldos Extracontables"));
        lEmp.setText(L.t("Empresa"));
        lEjer.setText(L.t("Ejercicio"));
        lPer.setText(L.t("Periodo"));
        lCuenta.setText(L.t("Cuenta contable"));
        txeje.setMinimumSize(new Dimension(95, 21));
        lValor.setText(L.t("Valor Mes"));
        lAcum.setText(L.t("Valor Acumulado"));
        entryCuenta1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                entryCuenta1_actionPerformed();
            }
        });
        bDel.setText(L.t("Eliminar"));
        bDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bDel_actionPerformed();
            }
        });
        bDel.setVisible(false);
        // Leaving the period field runs the lookup again, so changing the period after picking an
        // account reloads that period's amounts.
        txper.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                txper_focusLost(e);
            }
        });
        this.getContentPane().add(lEmp, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
        this.getContentPane().add(lEjer, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 9, 6, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bDel, null);
        jPanel1.add(bCancel, null);
        this.getContentPane().add(lPer, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
        this.getContentPane().add(lTit, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.getContentPane().add(lCuenta, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 10), 0, 0));
        this.getContentPane().add(entryCuenta1, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(new Dimension(409, 301));
        zenter();
        this.getContentPane().add(kbEmpresa, new GridBagConstraints(4, 1, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        this.getContentPane().add(txeje, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 150), 0, 0));
        this.getContentPane().add(txper, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 150), 0, 0));
        this.getContentPane().add(lValor, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
        this.getContentPane().add(lAcum, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
        this.getContentPane().add(txValorMes, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 150), 0, 0));
        this.getContentPane().add(txValorAcum, new GridBagConstraints(4, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 150), 0, 0));
    }

    /**
     * Returns false without showing anything when App.userLevel(2) fails. Because setModal(true)
     * comes before show(), show() blocks until the dialog closes, and only then is editOk
     * returned.
     */
    public boolean doEdit() {
        if (!App.userLevel(2)) return false;
        editOk = false;
        this.getRootPane().setDefaultButton(bOk);
        this.setModal(true);
        bCancel_actionPerformed(true);
        show();
        return editOk;
    }

    void bCancel_actionPerformed(boolean todo) {
        Calendar cal = Calendar.getInstance();
        ContableEmpresa emp = new ContableEmpresa();
        this.bDel.setVisible(false);
        if (todo) {
            this.kbEmpresa.setKey(emp.getOmiEmpresa());
            this.txeje.set(cal.get(Calendar.YEAR));
            this.txper.setText("");
            this.entryCuenta1.setTextMay("");
            this.entryCuenta1.setTextSub("");
            // Called after both account parts are blanked.
            this.entryCuenta1.valueChanged();
            this.txeje.requestFocus();
        }
        this.txValorMes.setText("");
        this.txValorAcum.setText("");
    }

    /**
     * Looks the record up again by the current key before asking for confirmation. If get() finds
     * nothing, the method does nothing and shows no message.
     */
    void bDel_actionPerformed() {
        ContableBalanceExt balanceExt = new ContableBalanceExt();
        balanceExt.id = this.kbEmpresa.getKey();
        // Year and period are stored as text produced by L.print from the integer field values.
        balanceExt.ejercicio = L.print(this.txeje.get());
        balanceExt.periodo = L.print(this.txper.get());
        balanceExt.ctMayor = this.entryCuenta1.getTextMay();
        balanceExt.ctSubcta = this.entryCuenta1.getTextSub();
        if (balanceExt.get()) {
            if (Alert.konfirma(L.t("Suprimir registro"))) {
                if (!balanceExt.del()) {
                    Alert.error(L.t("Imposible suprimir"));
                } else {
                    this.bCancel_actionPerformed(true);
                }
            }
        }
    }

    /**
     * Checks run in this order: year, period, account. The first failure shows its message, moves
     * focus to that field and stops, so put() is never reached.
     */
    void bOk_actionPerformed(ActionEvent e) {
        if (this.txeje.get() == 0) {
            Alert.error(L.t("Se requiere Ejercicio"));
            txeje.requestFocus();
            return;
        }
        // Only periods 1 to 12 pass. For example, 0 and 13 are both rejected here.
        if (this.txper.get() < 1 || this.txper.get() > 12) {
            Alert.error(L.t("Se requiere Periodo") + " " + L.t("entre 1 y 12"));
            txper.requestFocus();
            return;
        }
        // The check fails only when both parts are empty. A major account with an empty subaccount
        // passes.
        if (this.entryCuenta1.getTextMay().length() == 0 && this.entryCuenta1.getTextSub().length() == 0) {
            Alert.error(L.t("Se requiere Cuenta Contable"));
            entryCuenta1.requestFocus();
            return;
        }
        ContableBalanceExt balanceExt = new ContableBalanceExt();
        balanceExt.id = this.kbEmpresa.getKey();
        balanceExt.ejercicio = L.print(this.txeje.get());
        balanceExt.periodo = L.print(this.txper.get());
        balanceExt.ctMayor = this.entryCuenta1.getTextMay();
        balanceExt.ctSubcta = this.entryCuenta1.getTextSub();
        // The amounts are taken as typed, with no range check.
        balanceExt.sbeximporte = this.txValorMes.get();
        balanceExt.saeximporte = this.txValorAcum.get();
        // If put() fails, an error is shown and the typed values stay. The form resets only after
        // a successful save.
        if (!balanceExt.put()) {
            Alert.error(L.t("Imposible actualizar"));
            return;
        }
        bCancel_actionPerformed(true);
    }

    /**
     * Unlike Ok, this runs with no validation, so the key may hold a period of 0 or a blank
     * account. On a hit it fills both amounts, moves focus to the monthly value and shows
     * Eliminar.
     */
    void entryCuenta1_actionPerformed() {
        ContableBalanceExt balanceExt = new ContableBalanceExt();
        balanceExt.id = this.kbEmpresa.getKey();
        balanceExt.ejercicio = L.print(this.txeje.get());
        balanceExt.periodo = L.print(this.txper.get());
        balanceExt.ctMayor = this.entryCuenta1.getTextMay();
        balanceExt.ctSubcta = this.entryCuenta1.getTextSub();
        if (balanceExt.get()) {
            this.txValorMes.set(balanceExt.sbeximporte);
            this.txValorAcum.set(balanceExt.saeximporte);
            this.txValorMes.requestFocus();
            this.bDel.setVisible(true);
        } else {
            // When no record exists, the amounts are cleared and Eliminar is hidden, but the key
            // fields are kept, so Ok then creates a record for that key.
            bCancel_actionPerformed(false);
        }
    }

    /**
     * Delegates to the lookup and ignores the event.
     */
    void txper_focusLost(FocusEvent e) {
        entryCuenta1_actionPerformed();
    }
}
