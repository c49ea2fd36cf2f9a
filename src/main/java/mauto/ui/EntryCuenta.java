package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.bo.ContablePlan;
import mauto.form.SelectorContablePlan;
import mauto.lang.L;

/**
 * Entry para cuentas contables del plan (ContablePlan) de la empresa por omision.
 * <p>
 * La cuenta tiene dos partes: cuenta mayor (el campo clave txCod) y subcuenta (txSub). La
 * etiqueta muestra la descripcion de la cuenta cuando existe. esCorrecta() dice si la cuenta
 * existe en el plan y esImputable() si admite apuntes.
 */
public class EntryCuenta extends Entry {
    /**
     * Created on the first search and kept, so it stays bound to the account object that was
     * current at that time.
     */
    SelectorContablePlan selektor;

    // control
    String tmpSub = new String();

    // tiperia
    public TxText txSub = new TxText(false, 20);

    public EntryCuenta() {
        // Without a given account the entry keeps its own, so the description is still shown.
        bo = new ContablePlan();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EntryCuenta(ContablePlan unaCuenta) {
        bo = unaCuenta;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base lays out key field, find button and label in columns 0-2; the subaccount goes
     * right after the major account, so the button and the label move one column on.
     */
    private void jbInit() throws Exception {
        txCod.setColumns(5);
        txSub.setColumns(8);
        // The text is taken on focus gain so that focus loss reloads only when the subaccount
        // changed. Tabbing through without editing fires nothing.
        txSub.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                tmpSub = txSub.getText();
            }

            public void focusLost(FocusEvent e) {
                if (!tmpSub.equals(txSub.getText())) {
                    valueChanged();
                }
            }
        });
        // The button and the label are taken out and added back with the new column constraints.
        remove(bFind);
        remove(lbTxt);
        // The ipadx of 60 widens the subaccount field beyond its 8 columns.
        this.add(txSub, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 0, 0), 60, 0));
        this.add(bFind, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), -25, -6));
        this.add(lbTxt, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
    }

    protected JTextField createKeyField() {
        return new TxText(false, 20);
    }

    public String getTextMay() {
        return txCod.getText().trim();
    }

    public String getTextSub() {
        return txSub.getText().trim();
    }

    public void setTextMay(String text) {
        txCod.setText(text);
    }

    public void setTextSub(String text) {
        txSub.setText(text);
    }

    /** Empresa contable por omision, la de las cuentas que se teclean aqui. */
    String getEmpresa() {
        // A new ContableEmpresa is made on every call, so each check uses the default company
        // current at that moment.
        return new ContableEmpresa().getOmiEmpresa();
    }

    /**
     * True when the account typed exists in the chart of accounts of the default company.
     */
    public boolean esCorrecta() {
        return new ContableFunciones().esCorrectaCC(getEmpresa(), getTextMay(), getTextSub());
    }

    /**
     * False only for an account that exists and does not admit entries. An empty account, or one
     * that does not exist (which esCorrecta reports), counts as imputable.
     */
    public boolean esImputable() {
        return new ContableFunciones().esImputable(getEmpresa(), getTextMay(), getTextSub());
    }

    /**
     * Opens the chart-of-accounts search (imputable accounts), created once and bound to the
     * account object, which it fills on selection.
     */
    public void search() {
        ContablePlan cuenta = (ContablePlan) bo;

        // lazy creation
        if (selektor == null) {
            // bo is null only when it was built with a null account. The selector is then unbound,
            // and a selection fills no field.
            if (cuenta == null)
                selektor = new SelectorContablePlan();
            else
                selektor = new SelectorContablePlan(cuenta);
            selektor.setEditable(false);
        }
        // Fields and label change only on a confirmed selection with an account object. Focus
        // returns to the entry either way.
        if (selektor.search("") && cuenta != null) {
            setTextMay(L.print(cuenta.ctMayor));
            setTextSub(L.print(cuenta.ctSubcta));
            setLabel(L.print(cuenta.listText()));
            fireAktion("CHANGEDOK", this);
        }
        requestFocus();
    }

    /**
     * Loads the account typed in both fields. An empty account clears the object and is a valid
     * change; an account that is not in the plan fires CHANGEDERR.
     */
    public void valueChanged() {
        // Cleared first so that no description from an earlier account stays on failure.
        setLabel("");
        ContablePlan cuenta = (ContablePlan) bo;

        if (cuenta != null) {
            String may = getTextMay();
            String sub = getTextSub();
            // Only both parts empty counts as empty. A major account with an empty subaccount, or
            // the reverse, is still looked up.
            if (may.length() == 0 && sub.length() == 0) {
                cuenta.clear();
                fireAktion("CHANGEDOK", this);
            }
            else {
                // The lookup uses the default company and both parts exactly as typed, trimmed.
                cuenta.id = getEmpresa();
                cuenta.ctMayor = may;
                cuenta.ctSubcta = sub;
                if (cuenta.get()) {
                    setLabel(L.print(cuenta.listText()));
                    fireAktion("CHANGEDOK", this);
                }
                else {
                    setLabel("");
                    fireAktion("CHANGEDERR", this);
                }
            }
        }
        else {
            // Without an account object nothing can be checked, so any change is reported as
            // valid.
            fireAktion("CHANGEDOK", this);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // txSub is added by this class, so it is enabled and disabled together with the rest.
        txSub.setEnabled(enabled);
    }
}
