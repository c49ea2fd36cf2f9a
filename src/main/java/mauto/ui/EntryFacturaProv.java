/*
 * Wraps a supplier invoice (FacProveedor) in an Entry whose key field takes an integer id. search
 * opens a selector bound to the shared object, and valueChanged parses the typed id: 0 clears the
 * object, any other id is loaded through get, firing CHANGEDOK or CHANGEDERR.
 */
package mauto.ui;

import javax.swing.JTextField;

import mauto.bo.FacProveedor;
import mauto.form.SelectorFacturaProv;
import mauto.lang.L;

public class EntryFacturaProv extends Entry {
  SelectorFacturaProv selektor;

  public EntryFacturaProv() {
  }

  public EntryFacturaProv(FacProveedor unaFP) {
    bo = unaFP;
  }

  private void jbInit() throws Exception {
  }

  public void search() {
    FacProveedor fp = (FacProveedor) bo;
    if (selektor == null) {
      // Created once and set read-only; later searches reuse it with the same object.
      if (fp == null) selektor = new SelectorFacturaProv();
      else selektor = new SelectorFacturaProv(fp);
      selektor.setEditable(false);
    }
    if (selektor.search())
      if (fp != null) {
        setText(L.print(fp.id));
        setLabel("");
        fireAktion("CHANGEDOK", this);
      }
  }

  public void valueChanged() {
    setLabel("");
    FacProveedor fp = (FacProveedor) bo;
    if (fp != null) {
      fp.id = L.parse(txCod.getText(), fp.id);
      if (fp.id == 0) {
        fp.clear();
        fireAktion("CHANGEDOK", this);
      }
      else {
        if (fp.get())
          fireAktion("CHANGEDOK", this);
        else {
          setLabel("");
          fireAktion("CHANGEDERR", this);
        }
      }
    }
    else
      fireAktion("CHANGEDOK", this);
  }

    /**
     * An integer field, matching the numeric id parsed in valueChanged.
     */
    protected JTextField createKeyField() {
        return new TxInt();
    }
}
