package mauto.ui;

import javax.swing.JTextField;

import mauto.bo.Articulo;
import mauto.form.SelectorArticulo;
import mauto.lang.L;

/**
 * Entry para articulos: el campo clave es la referencia (texto) y la etiqueta muestra la
 * descripcion del articulo.
 */
public class EntryArticulo extends Entry {
    SelectorArticulo selektor;

    public EntryArticulo() {
    }

    public EntryArticulo(Articulo unArticulo) {
        bo = unArticulo;
    }

    /**
     * Opens the article search, created once and bound to the articulo. setEditable is not called
     * on it: an editable form opens the article editor on selection instead of returning the
     * choice.
     */
    public void search() {
        // bo may be null. The selector is then unbound and a selection is not shown in the fields.
        Articulo articulo = (Articulo) bo;

        // lazy creation
        if (selektor == null) {
            if (articulo == null)
                selektor = new SelectorArticulo();
            else
                selektor = new SelectorArticulo(articulo);
        }
        // The search starts with an empty filter.
        if (selektor.search("") && articulo != null) {
            // actualiza campo clave en pantalla
            setText(L.print(articulo.id));
            // actualiza el campo descripcion
            setLabel(L.print(articulo.txt));
            fireAktion("CHANGEDOK", this);
        }
        requestFocus();
    }

    /**
     * Loads the article typed in the key field. An empty reference clears the articulo and is a
     * valid change; an unknown one fires CHANGEDERR.
     */
    public void valueChanged() {
        // The description is cleared first, so a stale one never stays next to a new key.
        setLabel("");
        Articulo articulo = (Articulo) bo;

        if (articulo != null) {
            // recoge la entrada en formato articulo
            articulo.id = L.parse(txCod.getText(), articulo.id);

            if (articulo.id.length() == 0) {
                articulo.clear();
                fireAktion("CHANGEDOK", this);
            }
            else {
                if (articulo.get()) {
                    setLabel(L.print(articulo.txt));
                    fireAktion("CHANGEDOK", this);
                }
                else {
                    setLabel("");
                    fireAktion("CHANGEDERR", this);
                }
            }
        }
        else {
            // With no bound articulo, any text counts as a valid change.
            fireAktion("CHANGEDOK", this);
        }
    }

    protected JTextField createKeyField() {
        // The article reference is free text, unlike the numeric client key.
        return new TxText(false, 20);
    }
}
