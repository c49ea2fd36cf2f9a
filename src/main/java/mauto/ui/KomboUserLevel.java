/*
 * Offers three user roles and stores the choice as its 0-based index: Recepcionista is 0, Cajero 1
 * and Administrador 2.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboUserLevel extends Kombo { 

  public KomboUserLevel() {
    loadList();
  }

  public void loadList() {
    kb.removeAllItems();
    kb.addItem(L.t("Recepcionista"));
    kb.addItem(L.t("Cajero"));
    kb.addItem(L.t("Administrador"));
  }

  public String getKey() {
    try {
      if (kb.getSelectedIndex() < 0) {
        return "";
      }
      return L.print(kb.getSelectedIndex());
    } catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return "";
  }

  public long getLevel() {
    try {
      if (kb.getSelectedIndex() < 0) {
        return 0;
      }
      return kb.getSelectedIndex();
    } catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return 0;
  }

  /**
   * Takes the same 0-based number that getKey gives, so "2" selects Administrador; text that is
   * not a number returns false through the caught exception.
   */
  public boolean setKey(String aKey) {
    if (aKey == null)
      return false;
    try {
      kb.setSelectedIndex(Integer.parseInt(aKey));
      return true;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
      return false;
    }
  }
}
