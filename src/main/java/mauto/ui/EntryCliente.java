package mauto.ui;

import javax.swing.JTextField;

import mauto.bo.Cliente;
import mauto.form.SelectorCliente;
import mauto.lang.L;

/**
 * Entry para clientes: el campo clave es el numero de cliente y la etiqueta muestra su nombre.
 */
public class EntryCliente extends Entry {
    SelectorCliente selektor;

    public EntryCliente() {
    }

    public EntryCliente(Cliente unCliente) {
        bo = unCliente;
    }

    /**
     * Opens the client search. The selector is created once and fills the bound cliente itself;
     * it starts with an empty name, so the query panel always shows.
     */
    public void search() {
        Cliente cliente = (Cliente) bo;

        // lazy creation
        if (selektor == null) {
            if (cliente == null)
                selektor = new SelectorCliente();
            else
                selektor = new SelectorCliente(cliente);
            // The form is made non-editable, so selection returns the chosen client.
            selektor.setEditable(false);
        }
        if (selektor.search("") && cliente != null) {
            // actualiza campo clave en pantalla
            setText(L.print(cliente.id));
            // actualiza el campo descripcion
            setLabel(L.print(cliente.nombre));
            fireAktion("CHANGEDOK", this);
        }
        requestFocus();
    }

    /**
     * Loads the client typed in the key field. An empty or zero number clears the cliente and is a
     * valid change; an unknown number fires CHANGEDERR.
     */
    public void valueChanged() {
        setLabel("");
        Cliente cliente = (Cliente) bo;

        if (cliente != null) {
            // recoge la entrada en formato cliente
            cliente.id = L.parse(txCod.getText().trim(), cliente.id);

            // 0 means no client: the bound cliente is emptied and the change is still accepted.
            if (cliente.id == 0) {
                cliente.clear();
                fireAktion("CHANGEDOK", this);
            }
            else {
                if (cliente.get()) {
                    setLabel(L.print(cliente.nombre));
                    fireAktion("CHANGEDOK", this);
                }
                else {
                    setLabel("");
                    fireAktion("CHANGEDERR", this);
                }
            }
        }
        else {
            // With no bound cliente, any text counts as a valid change.
            fireAktion("CHANGEDOK", this);
        }
    }

    protected JTextField createKeyField() {
        // The client key is numeric.
        return new TxInt();
    }
}
