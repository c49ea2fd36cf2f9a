/*
 * SAX handler that passes each element's qualified name, plus its attributes at the start, to the
 * Gt given to its constructor. Character data is printed and then handed to Gt.characters.
 */
package mauto.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GtXML extends DefaultHandler
{
   private Gt gt;

   public GtXML(Gt oo)
   {
      gt = oo;
   }

   public void startDocument()
      throws SAXException
   {}

   public void endDocument()
      throws SAXException
   {}

   public void startElement(String xuri, String xlocalName, String xqname, Attributes attrs)
      throws SAXException
   {
      // The qualified name is used, so Gt compares names exactly as they are written in the XML.
      gt.inicioElemento(xqname, attrs);
   }

   public void endElement(String xuri, String xlocalName, String xqname)
      throws SAXException
   {
      gt.finElemento(xqname);
   }

   public void characters(char[] buf, int offset, int len)
      throws SAXException
   {
      String s = new String(buf, offset, len);
      System.out.println("dentro XML:" + s);
      if (! (s.equals("")) && ! (s.trim() == ""))
      {
         if (s.startsWith("\n"))
            s.substring(1, s.length());
         gt.characters(s);
      }
   }
}
