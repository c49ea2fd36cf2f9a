/*
 * Supplies the six Metal palette colours as soft greens, so that controls, selections and borders
 * take a green tint. DefaultMetalTheme builds those colours from these getters. Each colour is
 * created once per theme instance and the same object is returned on every call.
 */
package mauto.lf;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Tema de KunststoffLookAndFeel: los colores de Metal con tonos verdes suaves, a juego con el
 * degradado verde de KunststoffTextFieldUI.
 */
public class KunststoffTheme extends DefaultMetalTheme {

  /**
   * The primary colours run from darkest to lightest: red goes 70, 140, 200. The secondary colours
   * are greyer, with green always 5 or 10 above equal red and blue, e.g. 110, 120, 110.
   */
  private final ColorUIResource primary1 = new ColorUIResource(70, 110, 70);
  private final ColorUIResource primary2 = new ColorUIResource(140, 180, 140);
  private final ColorUIResource primary3 = new ColorUIResource(200, 225, 200);
  private final ColorUIResource secondary1 = new ColorUIResource(110, 120, 110);
  private final ColorUIResource secondary2 = new ColorUIResource(180, 190, 180);
  private final ColorUIResource secondary3 = new ColorUIResource(225, 230, 225);

  public String getName() {
    return "Kunststoff";
  }

  protected ColorUIResource getPrimary1() {
    return primary1;
  }

  protected ColorUIResource getPrimary2() {
    return primary2;
  }

  protected ColorUIResource getPrimary3() {
    return primary3;
  }

  protected ColorUIResource getSecondary1() {
    return secondary1;
  }

  protected ColorUIResource getSecondary2() {
    return secondary2;
  }

  protected ColorUIResource getSecondary3() {
    return secondary3;
  }
}
