/*
 * Builds a fixed-size About dialog for MainFrame. jbInit fills an image and four text labels from
 * the translations, App.release and two Props keys, lays them out on a grid and packs the dialog
 * once. Ok is both the only listener source and the root pane's default button, so a click or
 * Enter reaches actionPerformed, which disposes the dialog.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import mauto.lang.L;

/**
 * "Acerca de C|Soft": el nombre del programa, la versión (App.release), el propietario (Props
 * "propiedad") y el tipo de licencia (Props "tipolicense"). El llamante lo coloca con su tamaño
 * preferido, lo hace modal y lo muestra; Ok lo cierra.
 */
public class MainFrame_AboutBox extends JDialog implements ActionListener {

  JLabel lImagen = new JLabel();
  JLabel lNombre = new JLabel();
  JLabel lVersion = new JLabel();
  JLabel lPropiedad = new JLabel();
  JLabel lLicencia = new JLabel();
  JButton bOk = new JButton();

  /**
   * If building fails, the error is only printed and the dialog stays partly filled.
   */
  public MainFrame_AboutBox(MainFrame parent) {
    super(parent);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Acerca de C|Soft"));
    this.getContentPane().setLayout(new GridBagLayout());
    this.setResizable(false);
    // The image is resolved relative to MainFrame's class, so it has to sit in the same package as
    // MainFrame.
    lImagen.setIcon(new ImageIcon(MainFrame.class.getResource("csoft.jpg")));
    lNombre.setText("C|Soft");
    // The name uses the label's own font, 4 points larger.
    lNombre.setFont(lNombre.getFont().deriveFont(lNombre.getFont().getSize2D() + 4f));
    lVersion.setText(L.t("Versión") + " " + App.release);
    lPropiedad.setText(L.t("Propiedad") + ": " + texto(Props.get("propiedad")));
    lLicencia.setText(L.t("Licencia") + ": " + texto(Props.get("tipolicense")));
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(this);

    // The image spans rows 0 to 3 (gridheight 4), so the four labels stack in column 1 beside it;
    // Ok goes in row 4 across both columns.
    this.getContentPane().add(lImagen, new GridBagConstraints(0, 0, 1, 4, 0.0, 0.0
        , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    this.getContentPane().add(lNombre, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 10), 0, 0));
    this.getContentPane().add(lVersion, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
    this.getContentPane().add(lPropiedad, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
    this.getContentPane().add(lLicencia, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
    this.getContentPane().add(bOk, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
    // Enter presses Ok, closing the dialog without a click.
    this.getRootPane().setDefaultButton(bOk);
    // Tamaño fijado aquí: el llamante usa getPreferredSize para centrarlo antes de mostrarlo.
    pack();
  }

  /**
   * A missing property shows as an empty value, so the label reads "Propiedad: " and not
   * "Propiedad: null".
   */
  private static String texto(String s) {
    return s == null ? "" : s;
  }

  /**
   * Ok cierra el diálogo.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == bOk) {
      dispose();
    }
  }
}
