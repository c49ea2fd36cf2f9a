/*
 * Edits bono records in a form whose table and saving come from BasicFormTableBon; this subclass
 * binds one Bono to the inherited bo field and maps three inputs onto it: code, description and
 * credit. display() fills the inputs from bono and switches between new and edit mode. update()
 * either runs the delete action or validates the inputs, writes them back and hands off to
 * doUpdate.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Bono;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintBono;
import mauto.ui.TxInt;

public class FormBono extends BasicFormTableBon {
    Bono bono = new Bono();

    JLabel lbCod = new JLabel();
    JTextField txCod = new JTextField();
    JLabel lbTxt = new JLabel();
    JTextField txTxt = new JTextField();
    JLabel lbPto = new JLabel();
    TxInt txPto = new TxInt();

    // Construction ////////////
    public FormBono() {
        try {
            // bo must point at bono before jbInit runs, because jbInit calls loadList on the
            // inherited form.
            bo = bono;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        lbCod.setText(L.t("Código"));
        lbTxt.setText(L.t("Descripción"));
        lbPto.setText(L.t("Crédito"));
        
        txCod.setEnabled(false); //no modificable
        addField(0,lbCod, txCod);
        addField(1, lbTxt, txTxt);
        addField(2,lbPto, txPto);
        // The code input is enabled again once it is added; display() sets its final state for
        // each record.
        txCod.setEnabled(true);
        
        loadList();
        setSize(450,500);
    }

    @Override
    void update(boolean wBaja) {
        if(wBaja){
            bDel_actionPerformed();
            return;
        }
        // New versus existing is decided from the stored id before it is overwritten: an empty id
        // means a new record, so editing bono "B1" gives alta false.
        boolean alta = bono.id.length() == 0;
        String id = txCod.getText().trim();
        bono.txt = txTxt.getText().trim();
        // Description and credit are written into bono before the checks, but the id is copied
        // only once every check passes; among credits, only zero is rejected here.
        bono.total= (int)txPto.get();
        
        
        if (id.length() == 0) {
            Alert.error(L.t("Se requiere código"));
            txCod.requestFocus();
            return;
        }
        if (bono.txt.length() == 0) {
            Alert.error(L.t("Se requiere descripción"));
            txTxt.requestFocus();
            return;
        }
        if (bono.total == 0) {
            Alert.error(L.t("Crédito bonos no puede ser 0"));
            txPto.requestFocus();
            return;
        }
        bono.id = id;
        doUpdate(alta);
    }

    @Override
    void display() {
        txCod.setText(bono.id);
        txTxt.setText(bono.txt);
        txPto.set(bono.total);
        dataPanel.setVisible(true);
        // Credit is editable only for a new bono; an existing one shows its credit read-only and
        // locks the code.
        if (bono.id.length() == 0) { // nuevo bono
            txPto.setEnabled(true);
            setButtonStatusNew();
            txCod.setEnabled(true);
            txCod.requestFocus();
        } else { // editar bono
            txPto.setEnabled(false);
            setButtonStatusEdit();
            txCod.setEnabled(false);
            txTxt.requestFocus();
        }
    }

    @Override
    void imprimir() {
        if(Alert.konfirma(L.t("Impresión de Listado"))){
            PrintBono fi = new PrintBono();
            fi.print2();
        }
    }

}
