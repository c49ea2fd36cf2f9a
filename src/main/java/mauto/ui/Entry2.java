package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import mauto.bo.BizObjekt;

/**
 * Entry con campo clave y un campo de descripcion editable.
 * <p>
 * Como Entry, de la que hereda: el campo clave es <b>txCod</b>, el boton buscar invoca
 * <b>search()</b> y un cambio del campo clave al perder el foco invoca <b>valueChanged()</b>. La
 * descripcion, en cambio, es un campo de texto (<b>txTxt</b>) en lugar de la etiqueta: el usuario
 * puede escribir en el parte del nombre y la busqueda parte de ese texto (getLabel()).
 * <p>
 * search() y valueChanged() se sobreescriben en cada subclase (EntryProveedor).
 */
public class Entry2 extends Entry {

    /**
     * Created by addDescripcion while Entry is constructed; it has no initializer, which would run
     * after that and drop it.
     */
    public JTextField txTxt;

    /**
     * Entry() has already run jbInit, so txTxt exists here with bo still null.
     */
    public Entry2() {
    }

    public Entry2(BizObjekt anObjekt) {
        super(anObjekt);
    }

    /** La descripcion es el campo txTxt, que se lleva el ancho sobrante. */
    protected void addDescripcion() {
        // This replaces lbTxt in column 2. lbTxt is never added, so setLabel and getLabel are
        // redirected to this field below.
        txTxt = new JTextField();
        // Enter in the description field searches with its text (and does not reach the
        // dialog's default button).
        txTxt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This calls the subclass's search(), which can read the typed description through
                // getLabel().
                search();
            }
        });
        txTxt.setColumns(20);
        // The full horizontal weight and fill let the description field stretch over all spare
        // width.
        this.add(txTxt, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));
    }

    /** Pone el texto del campo descripcion. */
    public void setLabel(String text) {
        txTxt.setText(text);
    }

    /** Devuelve el texto del campo descripcion (el mostrado o el tecleado por el usuario). */
    public String getLabel() {
        return txTxt.getText();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // super handles the key field and the button. The description field has to be toggled here
        // as well.
        txTxt.setEnabled(enabled);
    }
}
