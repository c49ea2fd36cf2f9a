package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Edit panel of one master record (FormCliente, FormProveedor, FormOperacion), shown by its
 * Form*Search: create when the record is not yet stored, update or delete otherwise. It holds
 * the button row, Actualizar, Eliminar, Buscar and Cancelar: finishing sends CANCEL, Buscar
 * sends SEARCH. The subclass lays out its fields, puts the button row (botones) at the bottom
 * and writes bOk_actionPerformed and display.
 */
public class FormFicha extends BasicForm
{
  /**
   * True while creating: the record is not stored yet and Eliminar and Cancelar are hidden.
   */
  boolean isAlta = false;

  JPanel botones = new JPanel();
  JButton bOk = new JButton();
  JButton bDel = new JButton();
  JButton bBuscar = new JButton();
  JButton bCancel = new JButton();

  public FormFicha() {
    bOk.setText(L.t("Actualizar"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bBuscar.setText(L.t("Buscar"));
    bBuscar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bBuscar_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    botones.add(bOk, null);
    botones.add(bDel, null);
    botones.add(bBuscar, null);
    botones.add(bCancel, null);
  }

  public void setAlta(boolean alta) {
    isAlta = alta;
    // While creating, the only ways out are a store through Actualizar or Buscar.
    bDel.setVisible(!alta);
    bCancel.setVisible(!alta);
  }

  /**
   * Actualizar: the subclass checks the fields and stores the record, ending with guardar().
   */
  void bOk_actionPerformed(ActionEvent e) {
  }

  /**
   * Stores the bound object, a new one through putNew, and finishes. A refused store says so
   * and leaves the form open with what was typed.
   */
  void guardar() {
    // The choice between insert and update follows isAlta, so setAlta must be called before a new
    // record is shown.
    boolean ok = isAlta ? bo.putNew() : bo.put();
    if (!ok) {
      // A subclass can override errorAlta to explain why a new record was refused; the typed
      // fields stay as they were.
      Alert.error(isAlta ? errorAlta() : L.t("Imposible actualizar"));
      return;
    }
    terminar();
  }

  /**
   * The message when putNew refuses a new record.
   */
  String errorAlta() {
    return L.t("Imposible actualizar");
  }

  /**
   * Ends the editing (after a store, a delete or Cancelar): the search panel takes over.
   */
  void terminar() {
    fireAktion("CANCEL", this);
  }

  void bDel_actionPerformed(ActionEvent e) {
    // Nothing is deleted without confirmation, and a refused delete leaves the form open on the
    // record.
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (bo.del()) {
        terminar();
      }
      else Alert.error(L.t("Imposible suprimir"));
    }
  }

  void bBuscar_actionPerformed(ActionEvent e) {
    fireAktion("SEARCH", this);
  }

  void bCancel_actionPerformed(ActionEvent e) {
    terminar();
  }

  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * One labelled row: the label in column 0 and the field over columns 1 and 2, or, when a
   * second field is given, the first field in column 1 and the second in column 2. FormClienteAdd
   * lays out its rows with it too.
   */
  static void addRow(JPanel p, int row, JComponent label, JComponent field, JComponent field2) {
    p.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    if (field2 == null) {
      // A lone field spans columns 1 and 2, so it lines up with the two fields of a split row.
      p.add(field, new GridBagConstraints(1, row, 2, 1, 0.1, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    }
    else {
      // With two fields the weights 0.03 and 0.1 give the second field the larger share of the
      // spare width.
      p.add(field, new GridBagConstraints(1, row, 1, 1, 0.03, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      p.add(field2, new GridBagConstraints(2, row, 1, 1, 0.1, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    }
  }

  /**
   * An empty last row that takes the spare height, so the rows stay packed at the top.
   */
  static void addFiller(JPanel p, int row) {
    p.add(new JLabel(" "), new GridBagConstraints(0, row, 3, 1, 0.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }
}
