package mauto.ui;

import mauto.bo.Cliente;

/**
 * Entry de cliente reducida: numero de cliente y boton de busqueda, sin la etiqueta con el
 * nombre. La usan las fichas de vehiculo, que muestran los clientes del vehiculo en su propia
 * tabla y colocan un boton junto al campo.
 * <p>
 * Busqueda y validacion son las de EntryCliente: el cliente enlazado queda cargado (o vacio)
 * tras valueChanged().
 */
public class EntryClienteSimple extends EntryCliente {

    public EntryClienteSimple() {
        // The label is hidden rather than removed, so setLabel and getLabel still work while
        // GridBagLayout gives it no space.
        lbTxt.setVisible(false);
    }

    public EntryClienteSimple(Cliente unCliente) {
        super(unCliente);
        lbTxt.setVisible(false);
    }
}
