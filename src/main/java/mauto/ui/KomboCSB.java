/*
 * Fixed three-entry combo whose key is the 1-based position of the selected item, formatted by
 * L.print. The superclass keys array is not used, so this constructor fills the list itself.
 */
package mauto.ui;

import mauto.lang.L;

public class KomboCSB extends Kombo
{
   public KomboCSB()
   {
      loadList();
   }

   public void loadList()
   {
      kb.removeAllItems();
      kb.addItem(L.t("Ninguno"));
      kb.addItem(L.t("1980 Adeudos por Domiciliaciones"));
      kb.addItem(L.t("5880 Anticipo de créditos (Domiciliados)"));
   }

   public String getKey()
   {
      try
      {
         if (kb.getSelectedIndex() < 0)
            return "";
         return L.print(kb.getSelectedIndex() + 1);
      }
      catch (Exception e)
      {
          System.out.println("getKey:" + e.toString());
        	return "";
      }
   }

   public boolean setKey(String aKey)
   {
      if (aKey == null)
         return false;

      try
      {
    	  // A non-numeric or out-of-range key throws; the exception is caught and false is
    	  // returned.
    	  kb.setSelectedIndex(Integer.parseInt(aKey) - 1);
        	return true;
      }
      catch (Exception e)
      {
          System.out.println("setKey:" + e.toString());
    	    return false;
      }
   }

}
