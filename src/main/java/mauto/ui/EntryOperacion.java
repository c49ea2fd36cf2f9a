/*
 * Wraps an Operacion in an Entry whose key field is a text field. search and setAllowMultiOps both
 * build the selector lazily from the shared object, and valueChanged parses the typed id. An empty
 * id clears the object, and any other id is loaded, setting the label to the operation's
 * description.
 */
package mauto.ui;

import javax.swing.JTextField;

import mauto.bo.Operacion;
import mauto.form.SelectorOperacion;
import mauto.lang.L;

public class EntryOperacion extends Entry {
  SelectorOperacion selektor;
  boolean editable;

  public EntryOperacion() {
  }

  public EntryOperacion(Operacion unaOperacion) {
    bo = unaOperacion;
  }

  private void jbInit() throws Exception {
  }

  public void search() {
    Operacion operacion = (Operacion) bo;
    // Creates the selector on first use, so an editable flag set afterwards no longer applies.
    lazySelektor();
    if (selektor.search())
      if (operacion != null) {
        setText(L.print(operacion.id));
        setLabel(L.print(operacion.listText()));
        fireAktion("CHANGEDOK", this);
      }
  }

  private void lazySelektor() {
    Operacion operacion = (Operacion) bo;
    if (selektor == null) {
      if (operacion == null) selektor = new SelectorOperacion();
      else selektor = new SelectorOperacion(operacion);
      // Read only here, so setEditable must be called before the first search or setAllowMultiOps.
      if (editable) selektor.setEditable(true);
    }
  }

  public void valueChanged() {
    setLabel("");
    Operacion operacion = (Operacion) bo;
    if (operacion != null) {
      operacion.id = L.parse(txCod.getText(), operacion.id);
      // An empty code clears the operation and still counts as a valid entry.
      if (operacion.id.length() == 0) {
        operacion.clear();
        fireAktion("CHANGEDOK", this);
      }
      else {
        if (operacion.get()) {
          setLabel(L.print(operacion.listText()));
          fireAktion("CHANGEDOK", this);
        }
        else {
          setLabel("");
          fireAktion("CHANGEDERR", this);
        }
      }
    }
    else
      fireAktion("CHANGEDOK", this);
  }

    protected JTextField createKeyField() {
        return new TxText(false, 20);
    }

    /**
     * Indica si el selector, al crearse, debe ser editable.
     */
    public void setEditable(boolean isEditable) {
    editable = isEditable;
  }

    /**
     * Cambia la configuracion inicial del panel para que pueda escojer una o mas operaciones
     * (True)
     *
     * @param b boolean
     */
    public void setAllowMultiOps(boolean b) {
        // Forces the selector into existence so the option can be stored on it before any search.
        lazySelektor();
        selektor.setAllowMultiOps(b);
    }
}
