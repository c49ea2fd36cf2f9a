package mauto.form;

import javax.swing.JButton;
import javax.swing.JRootPane;

import mauto.bo.BizObjekt;
import mauto.ui.AktionPanel;

/**
 * Base de las pantallas: un panel con su objeto de negocio (bo) que avisa a sus oyentes con
 * fireAktion (heredado de AktionPanel) y ofrece su botón por defecto a la ventana que lo contiene.
 * Las pantallas de pestañas (Box*) llaman a load() al mostrarlas y a setDefaultButton().
 */
public class BasicForm extends AktionPanel {

  /**
   * Objeto de negocio con el que trabaja la pantalla; lo fija la subclase o el panel que la
   * contiene, que puede compartir el suyo.
   */
  public BizObjekt bo;

  /**
   * Indica que load() ya se ha hecho, para que la carga inicial se haga una sola vez.
   */
  protected boolean isLoaded = false;

  public BasicForm() {
  }

  /**
   * Carga inicial al mostrar la pantalla; las subclases con datos la redefinen.
   */
  public void load() {
    // Subclasses that redefine load() set this flag themselves. Here it only marks the load as
    // done.
    isLoaded = true;
  }

  /**
   * Botón que acepta la pantalla con Intro; null si no tiene.
   */
  public JButton getDefaultButton() {
    return null;
  }

  /**
   * Hace de getDefaultButton() el botón por defecto de la ventana que contiene la pantalla; no hace
   * nada mientras la pantalla no esté en una ventana o no tenga botón.
   */
  public void setDefaultButton() {
    JButton b = getDefaultButton();
    // getRootPane() is null until the panel sits in a window. The check makes an early call a
    // no-op instead of a NullPointerException.
    JRootPane rp = getRootPane();
    if (b != null && rp != null) {
      rp.setDefaultButton(b);
    }
  }
}
