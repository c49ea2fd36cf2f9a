/*
 * Offers standard paper sizes plus a custom entry and uses the selected label text as the key, so
 * setKey expects the exact size name, such as A4.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboPageSize extends Kombo { 

 public KomboPageSize() {
    loadList();
  }

  public void loadList() {
    kb.removeAllItems();
    kb.addItem("A4");
    kb.addItem("A5");
    kb.addItem("B3");
    kb.addItem("B4");
    kb.addItem("B5");
    kb.addItem("LETTER");
    kb.addItem("LEGAL");
    kb.addItem("LEDGER");
    kb.addItem(L.t("Personalizado"));
  }

  public String getKey() {
    try {
      if (kb.getSelectedIndex() < 0) {
        return "";
      }
      return kb.getSelectedItem().toString();
    } catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return "";
  }

  public boolean setKey(String aKey) {
    if (aKey == null)
      return false;
    try {
      // Returns true whenever no exception is raised, whether or not aKey matched an item.
      kb.setSelectedItem(aKey);
      return true;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
      return false;
    }
  }
}
