/*
 * Key-and-description entry for a Proveedor: the key field holds the numeric id and the editable
 * description holds the name. search() opens a selector starting from the typed description, and
 * valueChanged() looks up the typed id. Both report the outcome to listeners as CHANGEDOK or
 * CHANGEDERR.
 */
package mauto.ui;

import javax.swing.JTextField;

import mauto.bo.Proveedor;
import mauto.form.SelectorProveedor;
import mauto.lang.L;

public class EntryProveedor extends Entry2 {
    SelectorProveedor selektor;

    public EntryProveedor() {
    }
    public EntryProveedor(Proveedor unProveedor) {
        bo=unProveedor;
    }

    private void jbInit() throws Exception {
    }

    public void search() {
        Proveedor proveedor=(Proveedor)bo;

        // lazy creation
        if (selektor==null) {
            // The selector is built once, bound to bo if it is set, and reused on later searches,
            // so a bo assigned afterwards is not passed to it.
            if (proveedor==null)
                selektor=new SelectorProveedor();
            else
                selektor=new SelectorProveedor(proveedor);
            selektor.setEditable(false);
        }
        // The selector starts from whatever the user typed in the description field. Only on
        // success with a bound provider are the key and name redrawn from bo's id and nombre.
        if (selektor.search(getLabel()) && proveedor!=null) {
            // actualiza campo clave en pantalla
            setText(L.print(proveedor.id));
            // actualiza el campo descripcion
            setLabel(L.print(proveedor.nombre));
            // fire CHANGEDOK
            fireAktion("CHANGEDOK",this);
        }
        requestFocus();
    }

    public void valueChanged() {
        setLabel("");
        Proveedor proveedor=(Proveedor)bo;

        if (proveedor!=null) {
            // recoge la entrada en formato proveedor
            proveedor.id=L.parse(txCod.getText(),proveedor.id);

            // A key that parses to 0 means no provider: the object is cleared and the change still
            // counts as valid.
            if (proveedor.id==0) {
                proveedor.clear();
                fireAktion("CHANGEDOK",this);
            }
            else {
                // get() decides the outcome: found gives the name and CHANGEDOK and keeps focus
                // here, not found leaves the description blank and sends CHANGEDERR.
                if (proveedor.get()) {
                    setLabel(L.print(proveedor.nombre));
                    fireAktion("CHANGEDOK",this);
                    requestFocus();
                }
                else {
                    setLabel("");
                    fireAktion("CHANGEDERR",this);
                }
            }
        }
        else {
            fireAktion("CHANGEDOK",this);
        }
    }

    protected JTextField createKeyField() {
        return new TxInt();
    }
}
