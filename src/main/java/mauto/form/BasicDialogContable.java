package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;

/**
 * Base of the small modal dialogs of the accounting entries (change date, duplicate, renumber):
 * the fields of the subclass on a GridBagLayout and, below them, "Ok", which does the work, beside
 * "Cancelar", which closes the dialog.
 */
abstract class BasicDialogContable extends BasicDialog {

  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  /** Does the work of the dialog. */
  abstract void bOk_actionPerformed(ActionEvent e);

  /** Title, GridBagLayout and the buttons' texts and actions. */
  void initDialogo(String titulo) {
    this.setTitle(titulo);
    this.getContentPane().setLayout(new GridBagLayout());
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only calls the subclass, so the dialog stays open unless bOk_actionPerformed hides it.
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hides the dialog without disposing of it, so it can be shown again.
        hide();
      }
    });
  }

  /** The buttons on the row given; then the size, modal, centred. */
  void addBotones(int fila, int ancho, int alto) {
    // Call after the subclass has added its fields. setSize and zenter come last, so the dialog is
    // sized and centred with everything in it.
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    // The button row spans grid columns 0 and 1, below the rows of fields.
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, fila, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    this.setSize(ancho, alto);
    this.setModal(true);
    zenter();
  }

  /** Reads the entry chosen; false, saying so, when there is none. */
  static boolean leerAsiento(ContableApunteCab cab) {
    // nRegistro 0 counts as no entry chosen, and no read is made.
    if (cab == null || cab.nRegistro == 0 || !cab.get()) {
      Alert.error(L.t("Seleccione un asiento"));
      return false;
    }
    return true;
  }

  /** The lines of an entry in line order. */
  static ArrayList lineas(ContableApunteCab cab) {
    // Lines are selected by company (cab.id), fiscal year and register number. LIN ascending gives
    // them in the order they are numbered.
    return new ContableApunteLin().getList(" where EMP=" + S.print(cab.id) + " and EJE="
        + S.print(cab.ejercicio) + " and NRE=" + S.print(cab.nRegistro) + " order by LIN asc");
  }
}
