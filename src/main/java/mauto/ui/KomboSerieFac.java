/*
 * Offers the fixed invoice series, with the Interna one optional, and maps the selection to series
 * keys from the shared Omision default instance. setKey matches a key against those series, then
 * against free-text items added earlier, and otherwise appends it, so unknown series can still be
 * shown and read back.
 */
package mauto.ui;

import java.util.Date;

import mauto.bo.Omision;
import mauto.lang.L;

public class KomboSerieFac extends Kombo { 
  Omision omi=Omision.getDefaultInstance();
  Date hoy=new Date();
  int numSeries;

  public KomboSerieFac() {
    loadList();
  }

  public KomboSerieFac(boolean internas) {
    loadList(internas);
  }
  
  public void loadList() {
    loadList(true);
  }

  public void loadList(boolean internas) {
    bLoad.setVisible(false);
    kb.removeAllItems();
    kb.addItem(L.t("Taller"));
    kb.addItem(L.t("Recambios"));
    kb.addItem(L.t("Garantía"));
    kb.addItem(L.t("Varios"));
    if (internas) kb.addItem(L.t("Interna"));
    // Counts the fixed items; setKey searches added items only from this index on.
    numSeries=internas?5:4;
  }

  public String getKey() {
    try {
      switch (kb.getSelectedIndex() + 1) {
      case 1:
        return omi.kFacC;
      case 2:
        return omi.kFac;
      case 3:
        return omi.kFacG;
      case 4:
          return omi.kEfe;
      // Without Interna, index 4 is the first added item, so control breaks out and returns its
      // text.
      case 5:
          if (numSeries==5)
            return omi.kFacI;
          break;
      }
      return kb.getSelectedItem().toString();
    }
    catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return "";
  }

 
  
  /**
   * Returns 1 or -1 from the year flag of the chosen fixed series, and 0 for added items or when
   * nothing is selected.
   */
  public int getKeyYearMode() {
    try {
      switch (kb.getSelectedIndex() + 1) {
      case 1:
          return omi.yFacC?1:-1;
      case 2:
          return omi.yFac?1:-1;
      case 3:
        return omi.yFacG?1:-1;
      case 4:
        return omi.yEfe?1:-1;
      case 5:
        if (numSeries==5)
          return omi.yFacI?1:-1;
        return 0;
      }
      return 0;
    }
    catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return 0;
  }

  public boolean setKey(String aKey) {
    if (aKey == null)
      return false;
    int i, idx = -1;
    if (aKey.equalsIgnoreCase(omi.kFac))
      idx = 1;
    else if (aKey.equalsIgnoreCase(omi.kFacC))
      idx = 0;
    else if (aKey.equalsIgnoreCase(omi.kFacG))
      idx = 2;
    else if (aKey.equalsIgnoreCase(omi.kFacI))
      idx = 4;
    else if (aKey.equalsIgnoreCase(omi.kEfe))
      idx = 3;
    if (idx==-1) {
      try {
        for (i=numSeries;i<kb.getItemCount();i++) {
          if (aKey.equalsIgnoreCase(kb.getItemAt(i).toString())) {
            idx=i;
            break;
          }
        }
      }
      catch (Exception e) {
      }
    }
    // Appending keeps the caller's key selectable; a later call finds it in the search above and
    // does not add it again.
    if (idx==-1) {
      try {
        kb.addItem(aKey);
        idx=kb.getItemCount()-1;
      }
      catch (Exception e) {
      }
    }
    
    if (idx != -1) {
      try {
        kb.setSelectedIndex(idx);
        return true;
      }
      catch (Exception e) {
        System.out.println("setKey:" + e.toString());
        return false;
      }
    }
    return false;
  }

  /**
   * True only when the fourth item, Varios, is selected.
   */
  public boolean isVarios() {
    if (kb.getSelectedIndex() == 3) {
      return true;
    }
    return false;
  }
}
