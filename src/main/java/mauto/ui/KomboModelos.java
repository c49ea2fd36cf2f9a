/*
 * Offers four report models, balance sheet and profit and loss, each detailed or summarised, and
 * maps the selection to a four-digit model code. getKey and setKey hold the same index-to-code
 * table (0→1001, 1→1002, 2→2001, 3→2002), so both must change together with the item order in
 * loadList.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboModelos extends Kombo { 

  public KomboModelos() {
    loadList();
  }

  public void loadList() {
    kb.removeAllItems();
    kb.addItem(L.t("Balance de Situación"));		//1001
    kb.addItem(L.t("Balance de Situación") + " (" + L.t("Resumido") + ")");	//1002
    kb.addItem(L.t("Resultado de Perdidas y Ganancias"));	//2001
    kb.addItem(L.t("Resultado de Perdidas y Ganancias") + " (" + L.t("Resumido") + ")");		//2002
  }

  /**
   * Rebuilds the label of the selected item from the same texts used in loadList; for any other
   * index, such as -1, it returns that index passed through L.print.
   */
  public String getText() {
    try {
	    if (kb.getSelectedIndex() >= 0) {
	      if (kb.getSelectedIndex() == 0) {	//Balance situación detallado
	        return L.t("Balance de Situación");
	      } else if (kb.getSelectedIndex() == 1) {	//Balance situación resumido
	        return L.t("Balance de Situación") + " (" + L.t("Resumido") + ")";
	      } else if (kb.getSelectedIndex() == 2) {	//Resultado de perdidas y ganancias detallado
	        return L.t("Resultado de Perdidas y Ganancias");
	      } else if (kb.getSelectedIndex() == 3) {	//Resultado de perdidas y ganancias resumido
	        return L.t("Resultado de Perdidas y Ganancias") + " (" + L.t("Resumido") + ")";
	      }
	    }
	    return L.print(kb.getSelectedIndex());
    } catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return "";
  }

  public String getKey() {
    try {
        if (kb.getSelectedIndex() >= 0) {
          if (kb.getSelectedIndex() == 0) {	//Balance situación detallado
            return "1001";
          } else if (kb.getSelectedIndex() == 1) {	//Balance situación resumido
            return "1002";
          } else if (kb.getSelectedIndex() == 2) {	//Resultado de perdidas y ganancias detallado
            return "2001";
          } else if (kb.getSelectedIndex() == 3) {	//Resultado de perdidas y ganancias resumido
            return "2002";
          }
        }
        // Reached only for an index outside 0-3, such as -1 when nothing is selected.
        return L.print(kb.getSelectedIndex());
    } catch (Exception e) {
      System.out.println("getText:" + e.toString());
    }
    return "";
  }

  
  /**
   * Returns the 0-based index, so 0 stands both for the first model and for no selection.
   */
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

  public boolean setKey(String aKey) {
    if (aKey == null)
      return false;
    try {
      if (aKey.equalsIgnoreCase("1001")) {
        kb.setSelectedIndex(0);
      } else if (aKey.equalsIgnoreCase("1002")) {
        kb.setSelectedIndex(1);
      } else if (aKey.equalsIgnoreCase("2001")) {
        kb.setSelectedIndex(2);
      } else if (aKey.equalsIgnoreCase("2002")) {
        kb.setSelectedIndex(3);
      }
      // Reports true even when aKey is none of the four codes and the selection is left unchanged.
      return true;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
      return false;
    }
  }
}
