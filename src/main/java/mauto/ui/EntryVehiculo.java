/*
 * Entry for a Vehiculo keyed by its matricula, with an extra button that opens the history of the
 * typed plate. search() picks a vehicle through a SelectorVehiculo and valueChanged() loads the
 * typed matricula. Both show the vehicle's listText() as the description and notify listeners with
 * CHANGEDOK or CHANGEDERR. The selector and the history form are each created on first use and
 * reused afterwards.
 */
package mauto.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

import mauto.bo.Vehiculo;
import mauto.form.FormHistorico;
import mauto.form.SelectorVehiculo;
import mauto.lang.L;

/**
 * Entry para vehiculos, con acceso al historico.
 */
public class EntryVehiculo extends Entry {
    SelectorVehiculo selektor;
    boolean editable;
    JButton bHist = new JButton(L.t("Histórico"));
    FormHistorico formHistorico;

    public EntryVehiculo() {
        // jbInit runs after the superclass constructor, so the button is added after the
        // components the superclass places. An exception is only printed and construction
        // continues.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public EntryVehiculo(Vehiculo unVehiculo) {
        bo = unVehiculo;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        bHist.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bHist_actionPerformed(e);
            }
        });
        // Style 0 is Font.PLAIN.
        bHist.setFont(new Font("Dialog", 0, 12));
        // Grid column 3 at preferred size with no weight or fill. ipadx 20 makes it 20 pixels
        // wider and ipady -6 makes it 6 pixels shorter.
        this.add(bHist, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 20, -6));
    }

    public void search() {
        // asegura que bo es el que corresponde
        Vehiculo vehiculo = (Vehiculo) bo;

        // lazy creation
        if (selektor == null) {
            // Built once, bound to bo if set; a bo assigned afterwards is not passed to it.
            if (vehiculo == null)
                selektor = new SelectorVehiculo();
            else
                selektor = new SelectorVehiculo(vehiculo);
            // Always read-only here, whatever setEditable stored.
            selektor.setEditable(false);
        }

        // activa el under-selektor
        if (selektor.search() && vehiculo != null) {
            // actualiza campo clave en pantalla
            setText(L.print(vehiculo.matricula));
            // actualiza el campo descripcion
            setLabel(L.print(vehiculo.listText()));
            // fire CHANGEDOK
            fireAktion("CHANGEDOK", this);
        }

    }

    public void valueChanged() {
        setLabel("");
        Vehiculo vehiculo = (Vehiculo) bo;

        if (vehiculo != null) {
            // recoge la entrada en formato vehiculo
            vehiculo.matricula = L.parse(txCod.getText(), vehiculo.matricula);

            // For this text key an empty matricula is the "no vehicle" case: the object is cleared
            // and CHANGEDOK is sent. Any non-empty value goes to a lookup.
            if (vehiculo.matricula.length() == 0) {
                vehiculo.clear();
                fireAktion("CHANGEDOK", this);
            } else {
                // get() decides: found shows listText() and sends CHANGEDOK, not found leaves the
                // description blank and sends CHANGEDERR.
                if (vehiculo.get()) {
                    setLabel(L.print(vehiculo.listText()));
                    fireAktion("CHANGEDOK", this);
                } else {
                    setLabel("");
                    fireAktion("CHANGEDERR", this);
                }
            }
        } else {
            fireAktion("CHANGEDOK", this);
        }
    }

    protected JTextField createKeyField() {
        return new TxText(false, 20);
    }

    /**
     * The flag is only stored; search does not read it.
     */
    public void setEditable(boolean isEditable) {
        editable = isEditable;
    }

    /**
     * Uses the trimmed key text, so an empty or blank key does nothing. The form is built on the
     * first click with a plate and reused on later clicks.
     */
    void bHist_actionPerformed(ActionEvent e) {
        String mat = txCod.getText().trim();

        if (mat.length() > 0) {
            if (formHistorico == null)
                formHistorico = new FormHistorico();

            formHistorico.doHistorico(txCod.getText().trim());
        }
    }
}
