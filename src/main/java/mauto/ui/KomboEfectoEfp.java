/*
 * Offers two fixed choices and maps the selection to one of two series keys held in the shared
 * Omision default instance, kEfp or kFacP. setKey matches a key to a fixed choice by a short
 * case-insensitive prefix; otherwise it reuses or appends a free-text item, so keys not known in
 * advance can still be shown and read back.
 */
package mauto.ui;

import java.util.Date;

import mauto.bo.Omision;
import mauto.lang.L;

public class KomboEfectoEfp extends Kombo { 
  Omision omi=Omision.getDefaultInstance();
  Date hoy=new Date();
  /**
   * Never assigned here, so it stays 0 and the free-text search in setKey starts at item 0.
   */
  int numSeries;

  public KomboEfectoEfp() {
    loadList();
  }

  public void loadList() {
    loadList(true);
  }

  public void loadList(boolean internas) {
    bLoad.setVisible(false);
    kb.removeAllItems();
    kb.addItem(L.t("Efectos"));
    kb.addItem(L.t("Compras"));
  }

  public String getKey() {
    try {
      switch (kb.getSelectedIndex() + 1) {
      case 1:
        return omi.kEfp;
      case 2:
        return omi.kFacP;
      }
      // Items past the two fixed ones are keys added by setKey, so their own text is the key.
      return kb.getSelectedItem().toString();
    }
    catch (Exception e) {
      System.out.println("getKey:" + e.toString());
    }
    return "";
  }

 
  
  /**
   * Returns 1 or -1 from the yEfp or yFacP flag of the chosen fixed choice, and 0 for any added
   * item or when nothing is selected.
   */
  public int getKeyYearMode() {
    try {
      switch (kb.getSelectedIndex() + 1) {
      case 1:
          return omi.yEfp?1:-1;
      case 2:
          return omi.yFacP?1:-1;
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
    int lonVarE, lonVarC;
    lonVarE = aKey.length();
    lonVarC = lonVarE;
    // Compares at most 3 leading characters against kEfp and at most 2 against kFacP; for example,
    // key "ABCD" is compared as "ABC" with the first 3 characters of kEfp.
    if (lonVarE > 3)
      lonVarE = 3;
    if (lonVarC>2) lonVarC=2;
    if (aKey.substring(0, lonVarE).equalsIgnoreCase(omi.kEfp.substring(0, lonVarE)))
      idx = 0;
    else if (aKey.substring(0, lonVarC).equalsIgnoreCase(omi.kFacP.substring(0, lonVarC)))
      idx = 1;
    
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
    // Unmatched keys are appended so the caller's value stays selectable; a later call finds it in
    // the loop above instead of adding it again.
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

  public boolean isVarios() {
    if (kb.getSelectedIndex() == 1) {
      return true;
    }
    return false;
  }
}
