package mauto.lf;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Aspecto del programa: Metal con el tema KunststoffTheme y los campos de texto con degradado
 * de KunststoffTextFieldUI. App lo instala: setCurrentTheme(new KunststoffTheme()) y
 * UIManager.setLookAndFeel.
 */
public class KunststoffLookAndFeel extends MetalLookAndFeel {

  public String getID() {
    return "Kunststoff";
  }

  public String getName() {
    return "Kunststoff";
  }

  public String getDescription() {
    return "Kunststoff: Metal con campos de texto en degradado";
  }

  protected void initClassDefaults(UIDefaults table) {
    super.initClassDefaults(table);
    // UIManager loads this class by its name when a text field needs a UI, so the string must
    // follow the class if it is renamed or moved.
    table.put("TextFieldUI", "mauto.lf.KunststoffTextFieldUI");
  }
}
