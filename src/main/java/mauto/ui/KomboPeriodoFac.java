/*
 * Offers eight billing periods and stores the choice as a 1-based number: the first item is key 1
 * and the last is key 8.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboPeriodoFac extends Kombo { 

  public KomboPeriodoFac() {
    loadList();
  }

  public void loadList() {
    kb.removeAllItems();
    kb.addItem(L.t("Inmediato"));
    kb.addItem(L.t("Diaria"));
    kb.addItem(L.t("Semanal"));
    kb.addItem(L.t("Quincenal"));
    kb.addItem(L.t("Mensual"));
    kb.addItem(L.t("Trimestral"));
    kb.addItem(L.t("Anual"));
    kb.addItem(L.t("Especial"));
  }

  public String getKey() {
    try {
      if (kb.getSelectedIndex() < 0) {
        return "";
      }
      return L.print(kb.getSelectedIndex() + 1);
    } catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return "";
  }

  public boolean setKey(String aKey) {
    if (aKey == null)
      return false;
    try {
      // Reverses getKey; for example, "3" selects index 2, the third period, and a non-numeric key
      // throws NumberFormatException and returns false.
      kb.setSelectedIndex(Integer.parseInt(aKey) - 1);
      return true;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
      return false;
    }
  }
}
