/*
 * Offers six operator symbols and reads or sets the selection by the symbol text itself.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboFactorO extends Kombo { 
  public KomboFactorO() {
    loadList();
  }

  public void loadList() {
    kb.removeAllItems();
    kb.addItem(L.t("+"));    
    kb.addItem(L.t("-"));    
    kb.addItem(L.t("*"));    
    kb.addItem(L.t("/"));    
    kb.addItem(L.t("<"));    
    kb.addItem(L.t(">"));    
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
      // True only means no exception was raised; it does not confirm that aKey matched an item.
      kb.setSelectedItem(aKey);
      return true;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
      return false;
    }
  }
}
