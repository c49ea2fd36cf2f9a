/*
 * Offers four operand-type choices and uses the selected label text itself as the key.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboFactorT extends Kombo { 
  public KomboFactorT() {
    loadList();
  }

  public void loadList() {
    kb.removeAllItems();
    kb.addItem(L.t("Cuenta"));    
    kb.addItem(L.t("Linea"));    
    kb.addItem(L.t("Valor"));    
    kb.addItem(L.t("Saldo Ex"));    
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
      // Returns true whenever no exception is raised, so an aKey that matches no item still
      // reports success.
      kb.setSelectedItem(aKey);
      return true;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
      return false;
    }
  }
}
