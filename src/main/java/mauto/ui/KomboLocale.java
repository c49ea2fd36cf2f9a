/*
 * Builds a language picker in which es_ES is always the first choice, further locales come from a
 * text file named lang, and each choice shows a flag image with its language name. The locale
 * codes live in a static list whose order matches the items, so getKey and setKey translate
 * between index and code through it.
 */
package mauto.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class KomboLocale extends Kombo { 
  private static ArrayList locales=new ArrayList();
  ImageIcon[] iconos;
  
  public KomboLocale() {
    setLoadButton(false);
    loadList();
  }

  public void loadList() {
    String loc,txt;
    //Dos variables auxiliares para saber el idioma y la imagen
    BufferedReader in;
    locales.clear();
    locales.add("es_ES");
    ArrayList idiomas=new ArrayList();
    idiomas.add("Castellano");
    try {
      in = new BufferedReader(new FileReader("lang"));
      loc=new String();
      txt=new String();
      //Leemos los diferentes idiomas y banderas
      while((loc=in.readLine())!=null && (txt=in.readLine())!=null) {
        locales.add(loc);
        idiomas.add(txt);
      }
      iconos = new ImageIcon[locales.size()];
      for (int i=0;i<locales.size();i++) {
        // The image path is the root path plus the locale code plus .gif, for example root +
        // es_ES.gif.
        iconos[i] = new ImageIcon(App.getRootPath() +(locales.get(i)) + ".gif");
        // The description carries the language name so the renderer can show it as text.
        iconos[i].setDescription((String)idiomas.get(i));
        kb.addItem(iconos[i]);
      }
      ComboBoxRenderer renderer = new ComboBoxRenderer();
      renderer.setPreferredSize(new Dimension(100, 25));
      kb.setRenderer(renderer);
      kb.setMaximumRowCount(3);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
 
  public String getKey() {
    try {
      if (kb.getSelectedIndex() < 0) {
        return "es_ES";
      }
      return locales.get(kb.getSelectedIndex()).toString();
    } catch (Exception e) {
      System.out.println("getLocale kombo: " + e.toString());
    }
    return "es_ES";
  }


  public boolean setKey(String aKey) {
    int i;
    try {
      for (i=0; i<locales.size();i++) {
        if (locales.get(i).toString().equalsIgnoreCase(aKey)) {
            kb.setSelectedIndex(i);
            return true;
        }
      }
      return false;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
    }
    return false;
  }

  class ComboBoxRenderer extends JLabel
                          implements ListCellRenderer {
    public ComboBoxRenderer() {
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list,Object value,
    int index,boolean isSelected,
    boolean cellHasFocus) {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      // Items are the ImageIcons added in loadList, so the cast holds for them.
      ImageIcon icon = (ImageIcon)value;
      setText(icon.getDescription());
      setIcon(icon);
      return this;
    }
  }
}
