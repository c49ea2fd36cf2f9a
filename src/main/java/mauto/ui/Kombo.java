/*
 * Combo box with a reload button that lists BizObjekt records: loadList shows each record's
 * listText and keeps its listKey at the same position in keys. getKey, setKey and getKeyText
 * translate between a key and a combo index, and getObjekt returns the record at the selected
 * index. When emptyString is not empty, an extra last item with key "" is added. Selection changes
 * are fired as a "CHANGED" aktion.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;

import mauto.bo.BizObjekt;

public class Kombo extends AktionPanel
{
   private BizObjekt theObjekt;

   /**
    * keys[i] is the key of combo item i; rebuilt on each load, null until the bound object is
    * first loaded.
    */
   private String keys[];
   /**
    * Records from the last load, in the same order as keys but without the empty item.
    */
   private ArrayList lista;

   /**
    * Text of the optional trailing empty item; "" means no such item.
    */
   String emptyString = new String();
   /**
    * Appended as is to listExpr() by loadList().
    */
   public String filter = new String();

   private boolean bound;
   public JComboBox kb = new JComboBox();
   public JButton bLoad = new JButton();

   GridBagLayout gridBagLayout1 = new GridBagLayout();

   public Kombo()
   {
      try
      {
         jbInit();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Binding before jbInit fills the combo before its listeners exist, so this first load fires no
    * CHANGED.
    */
   public Kombo(BizObjekt anObjekt)
   {
      bind(anObjekt);
	     try
	    {
	       jbInit();
	    }
	    catch (Exception e)
	    {
	       e.printStackTrace();
	    }
   }

   public Kombo(BizObjekt anObjekt, String anEmptyString)
   {
      emptyString = anEmptyString;
      bind(anObjekt);
	     try
	    {
	       jbInit();
	    }
	    catch (Exception e)
	    {
	       e.printStackTrace();
	    }
   }

   public void bind(BizObjekt anObjekt)
   {
      theObjekt = anObjekt;
      bound = true;
      loadList();
   }

   public boolean isBound()
   {
      return bound;
   }

   public void loadList()
   {
      BizObjekt bo;
      boolean emptyItem = false;

      // E.g. emptyString "(ninguno)" and three records give four keys, with keys[3] = "".
      if (emptyString.length() != 0)
         emptyItem = true;

      kb.removeAllItems();
      if (theObjekt != null)
      {
    	  lista = theObjekt.getList(theObjekt.listExpr() + filter);
         Iterator rekords = lista.iterator();
         keys = new String[lista.size() + (emptyItem ? 1 : 0) ];
         int i;

          for (i = 0; rekords.hasNext(); )
          {
            bo = (BizObjekt) rekords.next();
            keys[i++] = bo.listKey();
            kb.addItem(bo.listText());
          }
          if (emptyItem)
          {
          	keys[i++] = "";
          	kb.addItem(emptyString);
          }
      }
   }

   /**
    * Same as loadList(), but passes the given expression unchanged, without listExpr() or the
    * filter field.
    */
   public void loadList(String filter)
   {
      BizObjekt bo;
      boolean emptyItem = false;

      if (emptyString.length() != 0)
         emptyItem = true;

      kb.removeAllItems();
      if (theObjekt != null)
      {
    	  lista = theObjekt.getList(filter);
         Iterator rekords = lista.iterator();
         keys = new String[lista.size() + (emptyItem ? 1 : 0) ];
         int i;

          for (i = 0; rekords.hasNext(); )
          {
            bo = (BizObjekt) rekords.next();
            keys[i++] = bo.listKey();
            kb.addItem(bo.listText());
          }
          if (emptyItem)
          {
          	keys[i++] = "";
          	kb.addItem(emptyString);
          }
      }
   }

   public String getKey()
   {
      try
      {
         // Index -1 means nothing is selected.
         if (kb.getSelectedIndex() < 0)
            return "";
         return keys[kb.getSelectedIndex()];
      }
      catch (Exception e)
      {
          System.out.println("getKey:" + e.toString());
        return "";
      }
   }

   /**
    * Selects the first item whose key equals aKey. Returns false on null, before any load, or with
    * no match; in those cases the selection is left as it was.
    */
   public boolean setKey(String aKey)
   {
      if (aKey == null)
         return false;

      try
      {
      	if (keys == null) return false;
         for (int i = 0; i < keys.length; i++)
         {
            if (aKey.equals(keys[i]))
            {
            	kb.setSelectedIndex(i);
               return true;
            }
         }
         return false;
      }
      catch (Exception e)
      {
          System.out.println("setKey:" + e.toString());
        return false;
      }
   }

   /**
    * Finds a key's display text without changing the selection.
    */
   public String getKeyText(String aKey)
   {
   	  if (aKey == null) return "";
      if (keys == null) return "";

      try
      {
         for (int i = 0; i < keys.length; i++)
         {
            if (aKey.equals(keys[i]))
            	return kb.getItemAt(i).toString();
         }
         return "";
      }
      catch (Exception e)
      {
          System.out.println("getKeyText:" + e.toString());
        return "";
      }
   }
   
   /**
    * Falls back to the bound object when nothing is selected, or when the trailing empty item has
    * no record in lista and the failed lookup is caught.
    */
   public BizObjekt getObjekt()
   {
      try
      {
         if (kb.getSelectedIndex() >= 0)
            return (BizObjekt) lista.get(kb.getSelectedIndex());
      }
      catch (Exception e)
      {
          System.out.println("getObjekt:" + e.toString());
      }
      return theObjekt;
   }

   protected void jbInit() throws Exception
   {
      bLoad.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bLoad_actionPerformed(e);
         }
      });
      this.setLayout(gridBagLayout1);
      bLoad.setToolTipText("Recargar lista");
      bLoad.setIcon(new ImageIcon(MainFrame.class.getResource("uiRefresh.gif")));
      kb.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            kb_actionPerformed(e);
         }
      });
      // The negative internal padding makes the combo 6 pixels shorter and the button 25 narrower
      // and 6 shorter.
      this.add(kb, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, -6));
      this.add(bLoad, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
   }

   /**
    * Remembers the selected key, reloads, then reselects that key if it is still listed.
    */
   void bLoad_actionPerformed(ActionEvent e)
   {
        String bak = getKey();
   	loadList();
   	setKey(bak);
   }

   public void setEnabled(boolean enable)
   {
        super.setEnabled(enable);
        kb.setEnabled(enable);
        bLoad.setEnabled(enable);
    }

   /**
    * Every action event from the combo is reported as CHANGED.
    */
   void kb_actionPerformed(ActionEvent e)
   {
      fireAktion("CHANGED");
   }

    public void setLoadButton(boolean b)
    {
        bLoad.setVisible(b);
    }

}
