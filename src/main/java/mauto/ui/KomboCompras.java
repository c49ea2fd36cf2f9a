/*
 * Purchases series combo with one fixed item, "Compras", which stands for the default Omision's
 * kFacP code. getKeyYearMode gives 1 or -1 from yFacP. setKey selects that item when the key's
 * first two characters match kFacP. Any other key is searched among the items and appended if
 * absent; for such items getKey returns the item text and the year mode is 0.
 */
package mauto.ui;

import java.util.Date;

import mauto.bo.Omision;
import mauto.lang.L;

public class KomboCompras extends Kombo
{
   Omision omi = Omision.getDefaultInstance();

   Date hoy = new Date();

   /**
    * Start index of the setKey search; never assigned here, so it stays 0.
    */
   int numSeries;

   public KomboCompras()
   {
      loadList();
   }

   public void loadList()
   {
      loadList(true);
   }

   public void loadList(boolean internas)
   {
      // The list is fixed, so the reload button is hidden.
      bLoad.setVisible(false);
      kb.removeAllItems();

      kb.addItem(L.t("Compras"));
   }

   public String getKey()
   {
   	String s;
      try
      {
      	switch (kb.getSelectedIndex() + 1)
      	{
      		case 1:
      			return omi.kFacP;
      		default:
    				// Added items use their own text as key; with no selection the null item
    				// throws, and "" is returned.
    				s = kb.getSelectedItem().toString();
    				return s;
      		}
      }
      catch (Exception e)
      {
          System.out.println("getKey:" + e.toString());
      	return "";
      }
   }

   public int getKeyYearMode()
   {
      try
      {
      	switch (kb.getSelectedIndex() + 1)
      	{
      		case 1:
      			// 1 when yFacP is true, -1 when false; added items and no selection give 0.
      			return omi.yFacP ? 1 : -1;
      		default:
      			return 0;
      		}
      }
      catch (Exception e)
      {
          System.out.println("getKey:" + e.toString());
      	return 0;
      }
   }

   public boolean setKey(String aKey)
   {
      if (aKey == null)
         return false;

      int idx = -1, lonVarC;

      lonVarC = aKey.length();
      // At most two characters are compared, ignoring case: "FX123" matches if kFacP starts with
      // "fx". A one-character key compares one character, and "" always matches.
      if (lonVarC > 2) lonVarC = 2;

      if (aKey.substring(0, lonVarC).equalsIgnoreCase(omi.kFacP.substring(0, lonVarC)))
      {
         idx = 0;
      }

      if (idx == -1)
      {
       try
       {
          for (int i = numSeries; i < kb.getItemCount(); i++) // miro si la pongo
          {
            if (aKey.equalsIgnoreCase(kb.getItemAt(i).toString()))
            {
            	idx = i;
               break;
            }
          }
       }
       catch (Exception e)
       {
       }
      }

      if (idx == -1) // la he de añadir explícitamente
      {
         try
         {
            // Unknown keys are added as items so they can be shown; they stay until loadList
            // clears the combo.
            kb.addItem(aKey);
            idx = kb.getItemCount() - 1;
         }
         catch (Exception e)
         {
         }
      }

      if (idx != -1)
      {
        try
        {
          kb.setSelectedIndex(idx);
           return true;
        }
        catch (Exception e)
        {
            System.out.println("setKey:" + e.toString());
            return false;
        }
      }
      else
         return false;
   }

/**
 * True only when index 1 is selected, which exists only once setKey has added a key.
 */
public boolean isVarios()
{
	if (kb.getSelectedIndex() == 1)
		return true;
	else
		return false;
	}
}
