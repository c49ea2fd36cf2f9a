/*
 * Combo of four fixed series, mapped in order to the default Omision's kEfe, kFacC, kFac and kFacG
 * codes and to the yEfe, yFacC, yFac and yFacG year flags. setKey first matches a key against
 * those codes, then against the item texts, and otherwise appends it. getKey returns the mapped
 * code for a fixed item and the item text for an added one.
 */
package mauto.ui;

import java.util.Date;

import mauto.bo.Omision;
import mauto.lang.L;

public class KomboEfectoEfe extends Kombo
{
   Omision omi = Omision.getDefaultInstance();

   Date hoy = new Date();

   int numSeries;

   public KomboEfectoEfe()
   {
      loadList();
   }

   public void loadList()
   {
      loadList(true);
   }

   public void loadList(boolean internas)
   {
      bLoad.setVisible(false);
      kb.removeAllItems();

      kb.addItem(L.t("Efectos"));
      kb.addItem(L.t("Taller"));
      kb.addItem(L.t("Recambios"));
      kb.addItem(L.t("Garantía"));

  }

   public String getKey()
   {
   	String s;
      try
      {
      	// Shifted to 1-based, so case 1 is item 0. With nothing selected, the default branch
      	// throws on the null item and "" is returned.
      	switch (kb.getSelectedIndex() + 1)
      	{
      		case 1:
      			return omi.kEfe;
      		case 2:
      			return omi.kFacC;
      		case 3:
      			return omi.kFac;
      		case 4:
      			return omi.kFacG;
      		default:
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
      			// 1 when the flag is true, -1 when false; added items and no selection give 0.
      			return omi.yEfe ? 1 : -1;
      		case 2:
      			return omi.yFacC ? 1 : -1;
      		case 3:
      			return omi.yFac ? 1 : -1;
      		case 4:
      			return omi.yFacG ? 1 : -1;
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

      int idx = -1;

      // Codes are checked in order, ignoring case, so if two codes are equal the earlier item
      // wins. E.g. a key equal to kFacC selects item 1, "Taller".
      if (aKey.equalsIgnoreCase(omi.kEfe))
      {
         idx = 0;
      }
      else if (aKey.equalsIgnoreCase(omi.kFacC))
      {
         idx = 1;
      }
      else if (aKey.equalsIgnoreCase(omi.kFac))
      {
         idx = 2;
      }
      else if (aKey.equalsIgnoreCase(omi.kFacG))
      {
         idx = 3;
      }

      if (idx == -1)
      {
       try
       {
          // The search starts at numSeries, which stays 0, so the fixed items' texts are compared
          // as well.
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
            // An unmatched key becomes a new last item and is selected; added items stay until
            // loadList clears the combo.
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
 * True only when the fifth item is selected, which is the first key added by setKey.
 */
public boolean isVarios()
{
	if (kb.getSelectedIndex() == 4)
		return true;
	else
		return false;
	}
}
