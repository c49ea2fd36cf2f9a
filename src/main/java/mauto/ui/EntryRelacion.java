/*
 * Entry for an Efecto keyed by its nRemesa number, whose description is set blank in every branch
 * shown. search() picks an efecto through a SelectorRelacion and valueChanged() loads the typed
 * number, each reporting CHANGEDOK or CHANGEDERR to listeners. The selector is created on first
 * use by lazySelektor and then shared by search and setAllowMultiOps.
 */
package mauto.ui;

import javax.swing.JTextField;

import mauto.bo.Efecto;
import mauto.form.SelectorRelacion;
import mauto.lang.L;

public class EntryRelacion extends Entry {
    SelectorRelacion selektor;
    boolean editable;

    public EntryRelacion() {
    }
    public EntryRelacion(Efecto unEfecto) {
        bo=unEfecto;
    }
    private void jbInit() throws Exception {
    }

    public void search() {
        // asegura que bo es el que corresponde
        Efecto efecto=(Efecto)bo;

        // lazy creation
        lazySelektor();

        // activa el under-selektor
        if (selektor.search() && efecto!=null) {
            // actualiza campo clave en pantalla
            setText(L.print(efecto.nRemesa));
            // actualiza el campo descripcion
            setLabel(L.print(""));
            // fire CHANGEDOK
            fireAktion("CHANGEDOK",this);
        }
    }

    /**
     * Creates the selector once, bound to bo if set. The editable flag is copied into it only at
     * that moment, so setEditable affects the selector only when called before the first search or
     * setAllowMultiOps.
     */
    private void lazySelektor() {
        // lazy creation
        Efecto efecto=(Efecto)bo;

        if (selektor==null) {
            if (efecto==null)
                selektor=new SelectorRelacion();
            else
                selektor=new SelectorRelacion(efecto);

            if (editable)
                selektor.setEditable(true);
        }
    }

    public void valueChanged() {
        setLabel("");
        Efecto efecto=(Efecto)bo;

        if (efecto!=null) {
            // recoge la entrada en formato relacion
            efecto.nRemesa=L.parse(txCod.getText(),efecto.nRemesa);

            // A number that parses to 0 clears the efecto and counts as a valid empty choice.
            if (efecto.nRemesa==0) {
                efecto.clear();
                fireAktion("CHANGEDOK",this);
            }
            else {
                // The result of get() decides between CHANGEDOK and CHANGEDERR; the description is
                // blank either way.
                if (efecto.get()) {
                    setLabel(L.print(""));
                    fireAktion("CHANGEDOK",this);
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

    /**
     * The key is typed as text and converted by L.parse, which also receives the current nRemesa.
     */
    protected JTextField createKeyField() {
        return new TxText(false,20);
    }

    public void setEditable(boolean isEditable) {
        editable=isEditable;
    }

	public void setAllowMultiOps(boolean b) {
		lazySelektor();
	}
}
