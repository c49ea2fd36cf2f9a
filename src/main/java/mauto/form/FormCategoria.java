/*
 * Edits categories in a BasicFormTable form with two inputs, code and description, bound to one
 * Categoria through the inherited bo field. display() switches between new mode, where the code is
 * editable, and edit mode, where the code is locked. update() validates both inputs before calling
 * doUpdate with whether the record is new.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.Categoria;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintCategoria;

public class FormCategoria extends BasicFormTable {
    Categoria categoria = new Categoria();
    JLabel lbTxt = new JLabel();
    JTextField txTxt = new JTextField();
    JLabel lbCod = new JLabel();
    JTextField txCod = new JTextField();

    // Construction ////////////
    public FormCategoria() {
        try {
            bo = categoria;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        lbTxt.setText(L.t("Descripción"));
        lbCod.setText(L.t("Código"));
        
        txCod.setEnabled(false); //no modificable
        addField(0,lbCod, txCod);
        addField(1,lbTxt, txTxt);
    }

    @Override
    void update() {
        // An empty stored id means a new category; this is read before the id is overwritten so
        // doUpdate gets the right mode.
        boolean alta = categoria.id.length() == 0;
        String id = txCod.getText().trim();
        categoria.txt = txTxt.getText().trim();
        
        if (id.length() == 0) {
            Alert.error(L.t("Se requiere código"));
            txCod.requestFocus();
            return;
        }
        if (categoria.txt.length() == 0) {
            Alert.error(L.t("Se requiere descripción"));
            txTxt.requestFocus();
            return;
        }
        // The code is copied only after both checks pass, so a failed check leaves the record
        // marked new or existing as before.
        categoria.id = id;
        doUpdate(alta);
    }

    @Override
    void display() {
        txCod.setText(categoria.id);
        txTxt.setText(categoria.txt);
        dataPanel.setVisible(true);
        if (categoria.id.length() == 0) { // nueva categoria
            setButtonStatusNew();
            txCod.setEnabled(true);
            txCod.requestFocus();
        } else { // editar categoria
            setButtonStatusEdit();
            txCod.setEnabled(false);
            txTxt.requestFocus();
        }
    }

    @Override
    void imprimir() {
        if(Alert.konfirma(L.t("Impresión de Listado"))){
            PrintCategoria fi = new PrintCategoria();
            fi.print2();
        }
    }

}
