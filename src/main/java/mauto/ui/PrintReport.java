/*
 * Sets up a PDF report through iText, writing to the inherited outfile. openReport creates the
 * writer, sizes the page (width and height swap for landscape) and builds a borderless
 * three-column header: the logo, up to four header texts, and a block with user, version,
 * database, the current date and time, and the title. That table goes into the page header before
 * the document is opened. The inner ItextEvent is registered on the writer; it copies each
 * paragraph's end position into the shared pos field and, while pageNumbers is set, stamps a page
 * number and a rotated margin text at the start of every page.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.util.Date;

import mauto.lang.L;

public class PrintReport extends Print 
{
	// Number of the first page printed
	protected int paginaInicial = 1;

	// Impresión de listados generales
	protected boolean openReport( String title, boolean landScape, Date fecha )
	{
	    // onStartPage returns at once while this flag is false, so it must be true for page
	    // numbers to appear.
	    pageNumbers = true;
		document = new Document();
		PdfWriter writer = null;

		try 
		{
	      // Any exception here, not only a file held open elsewhere, produces the "in use" alert,
	      // and the method returns false without opening the document.
	      writer = PdfWriter.getInstance(document, new FileOutputStream(outfile));
		}
		catch (Exception e)  
		{ 
		  Alert.error(L.t("El documento de impresión está en uso.")+ " ("+outfile+")");
		  return false; 
		}

		try
		{
		  ItextEvent event = new ItextEvent();
		  // The event has to be registered before document.open(), because opening starts the
		  // first page and that page's onStartPage must already see the handler.
		  writer.setPageEvent(event);
		  Rectangle pSize = null;
		  // Landscape only swaps the inherited pageSizeX and pageSizeY, so both orientations keep
		  // the same two dimensions.
		  if (landScape)
		  {
			pSize = new Rectangle(pageSizeY, pageSizeX);
		  }
		  else
		  {
		    pSize = new Rectangle(pageSizeX, pageSizeY);
		  }
		  document.setPageSize(pSize);

		  headerTable = new Table(3);
		  headerTable.setDefaultCellBorder(0);
		  headerTable.setBorder(0);

		  float w = document.getPageSize().width(); 
		  float logoWidth = 50;
		  // The logo column takes the logo's share of the page width as a percentage. For example,
		  // a 120-point logo on a 595-point page gives 120*100/595 ≈ 20.2, so the widths become
		  // {20.2, 40, 30}. If either width is zero, the column falls back to 50.
		  if ((w!=0) && (imagotipo.scaledWidth()!=0))
			  logoWidth = imagotipo.scaledWidth() * 100 / w;
		  float [] headerTablewidths = {logoWidth,  40, 30};
		  headerTable.setWidths(headerTablewidths);
		  headerTable.setWidth(100);

		  headerTable.setOffset(this.windowY);
		  Cell c = new Cell(imagotipo);
		  headerTable.addCell(c);

		  // Both text cells start with two blank lines, which pushes their text down beside the
		  // logo.
		  Phrase content = new Phrase(HEADERBOTTOMSPACE.intValue());
		  content.add("\n\n");
		  // Null or empty header texts are skipped, so a blank line leaves no gap. The fourth text
		  // gets no trailing newline because it is the last in the cell.
		  if (headerText1!=null && !"".equals(headerText1))
			  content.add(H(headerText1+"\n"));
		  if (headerText2!=null && !"".equals(headerText2))
			  content.add(H(headerText2+"\n"));
		  if (headerText3!=null && !"".equals(headerText3))
			  content.add(H(headerText3+"\n"));
		  if (headerText4!=null && !"".equals(headerText4))
			  content.add(H(headerText4));
		  headerTable.addCell(new Cell(content));

		  Phrase content2 = new Phrase(HEADERBOTTOMSPACE.intValue());
		  content2.add("\n\n");
		  content2.add(H(L.t("Usuario")+" : "+PropsTemp.get("usuario")+"\n"));
		  content2.add(H(L.t("Versión")+" : "+PropsTemp.get("version")+"  -  "+PropsTemp.get("basedatos")+"  -  "+"\n\n"));
		  content2.add(W(L.print(new java.util.Date())+"  - "+L.printTime()+" - "+"\n"));
		  content2.add(W(title));
		  headerTable.addCell(new Cell(content2));

		  headerPhrase = new Phrase();
		  headerPhrase.add(headerTable);
		  // Passing false stops HeaderFooter from adding its own page number; numbering comes from
		  // ItextEvent.onStartPage instead.
		  HeaderFooter header = new HeaderFooter(headerPhrase, false);
		  header.setBorder(Rectangle.NO_BORDER);
		  document.setHeader(header);
	  
		  // The header, page size and first page number are set before open, because they must be
		  // in place before the first page starts.
		  document.setPageCount(paginaInicial - 1);
		  document.open();
		}
		catch (Exception e) 
		{ 
		  // Errors while building the header or opening the document are reported and return
		  // false, so callers must not write to the document in that case.
		  Alert.error(L.t("Imposible abrir el documento de impresión")); 
		  e.printStackTrace(); 
		  return false; 
		}

		return true;
	}

	//-------------------------------------------------------------------------
	// ITEXT PageEvent
	//-------------------------------------------------------------------------
	class ItextEvent extends PdfPageEventHelper
	{
	  public void onParagraphEnd(PdfWriter writer, Document document,float position ) 
	  {
		// Records where the latest paragraph ended, so the enclosing report can read it through
		// pos.
		PrintReport.this.pos = position;
	  }
	
	  public void onStartPage(PdfWriter writer, Document document )
	  {
		if (!PrintReport.this.pageNumbers) return;
	
		try
		{
		  PdfContentByte cb = writer.getDirectContent();
		  BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
	
		  String text = L.t("Pag.")+" - " + writer.getPageNumber();
		  bf.getWidthPoint(text, 12);

		  cb.beginText();
		  cb.setFontAndSize(bf, 12);
		  // A page wider than 700 points counts as landscape and gets the number at (740, 540); a
		  // 595-point-wide page takes the portrait position (525, 790). Both are absolute
		  // coordinates, not derived from the page size.
		  if (  document.getPageSize().width()>700)  // landscape o portrait
			  cb.setTextMatrix(740, 540);
		  else cb.setTextMatrix(525, 790);
		  cb.showText(text);
	
          // The matrix (0, 1, -1, 0) rotates the text 90° counterclockwise, so it runs upward
          // along the left edge at x = 10.
          cb.setFontAndSize(bf, 8);
  	      if (  document.getPageSize().width()>700)  // landscape o portrait
          cb.setTextMatrix(0,1,-1,0, 10, 200);
  	      else cb.setTextMatrix(0,1,-1,0, 10, 300);
          cb.showText(" - Ejemplo Sistemas 2004 - ");

		  cb.endText();
		}
		catch (Exception ex)
		{
		  // A font or drawing failure only prints the trace; that page goes out without its stamp
		  // and the document continues.
		  ex.printStackTrace();
		}
	  }
	}
}
