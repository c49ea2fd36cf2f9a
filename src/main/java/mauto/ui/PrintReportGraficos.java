/*
 * Draws bar charts into a PDF report. openReport builds the same page setup and header as the list
 * reports and keeps the writer so later drawing can reach its direct content. The caller then
 * calls addGrafics once per bar, passing a comma-separated descriptor, the largest value and the
 * total bar count. Between calls, fields hold the bar count, the current x, the stacking offset,
 * the previous group key and the legend colours and labels. The first call also draws the Y-axis
 * labels. The call whose count reaches the total draws the legend. The helper methods draw axes,
 * text, colours and the legend on that content.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.GrayColor;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfPatternPainter;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import mauto.lang.L;

public class PrintReportGraficos extends Print 
{
	/**
	 * Set in openReport; addGrafics and the legend draw on its direct content, so openReport must
	 * succeed first.
	 */
	PdfWriter writer = null;
	/**
	 * Counts calls to addGrafics. It drives the horizontal step, the colour cycle in obtenColor,
	 * the one-time Y labels and the final legend.
	 */
	int numGraficos = 0;
	int posicionX = 0;
	/**
	 * Vertical base of the next stacked segment, measured upward from the chart bottom.
	 */
	int posicionY = 0;
	double altAcum = 0;
	/**
	 * Group key (field 5) of the previous bar. It starts empty, so the first bar always opens a
	 * new group.
	 */
	String ultimoMes = "";
	/**
	 * Distinct labels in order of first appearance; a label's position here picks its colour in
	 * obtenColor2.
	 */
	Vector vcol = new Vector();
	ArrayList leyendas = new ArrayList();
	/**
	 * Legend texts, drawn in step with leyendas by showLeyenda.
	 */
	ArrayList labels = new ArrayList();

    // Constantes para los gráficos
	int coIniIzqDer   = 25;
	/**
	 * The plot runs from y = 100 to 400, a 300-point span that matches the *300 height scaling in
	 * addGrafics.
	 */
	int coIniAbjArr   = 100;
	int coFinAbjArr   = 400;
	/**
	 * Despite the heading above, this value changes: it holds the x of the current bar and
	 * advances on each call.
	 */
	int coMarIzqDer   = 0;
	int grLinExGrafico= 1; 
	int grLinInGrafico= 2; 
	int coMarSeparar  = 20;
	/**
	 * Bar width in points; also part of the horizontal step between bars.
	 */
	int grRectangulo  = 25;

	// Impresión de informes gráficos
	protected boolean openReport( String title, boolean landScape )
	{
	    pageNumbers = true;
		document = new Document();

		try 
		{
	      // Stored in the field, not a local, because addGrafics draws through the same writer
	      // after the document is open.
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
		  writer.setPageEvent(event);
		  Rectangle pSize = null;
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
		  if ((w!=0) && (imagotipo.scaledWidth()!=0))
			  logoWidth = imagotipo.scaledWidth() * 100 / w;
		  float [] headerTablewidths = {logoWidth,  40, 30};
		  headerTable.setWidths(headerTablewidths);
		  headerTable.setWidth(100);

		  headerTable.setOffset(this.windowY);
		  Cell c = new Cell(imagotipo);
		  headerTable.addCell(c);

		  Phrase content = new Phrase(HEADERBOTTOMSPACE.intValue());
		  content.add("\n\n");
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
		  HeaderFooter header = new HeaderFooter(headerPhrase, false);
		  header.setBorder(Rectangle.NO_BORDER);
		  document.setHeader(header);
	  
		  // Unlike the list report, the page count is not adjusted before opening.
		  document.open();
		}
		catch (Exception e) 
		{ 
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
		PrintReportGraficos.this.pos = position;
	  }
	
	  public void onStartPage(PdfWriter writer, Document document )
	  {
		if (!PrintReportGraficos.this.pageNumbers) return;
	
		try
		{
		  PdfContentByte cb = writer.getDirectContent();
		  BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
	
		  String text = L.t("Pag.")+" - " + writer.getPageNumber();
		  bf.getWidthPoint(text, 12);
	
		  cb.beginText();
		  cb.setFontAndSize(bf, 12);
		  if(  document.getPageSize().width()>700)  // landscape o portrait
		  cb.setTextMatrix(740, 540);
		  else cb.setTextMatrix(525, 790);
		  cb.showText(text);
	
          cb.setFontAndSize(bf, 8);
    	  if(  document.getPageSize().width()>700)  // landscape o portrait
          cb.setTextMatrix(0,1,-1,0, 10, 200);
    	  else cb.setTextMatrix(0,1,-1,0, 10, 300);
          cb.showText(" - Ejemplo Sistemas 2004 - ");
	
		  cb.endText();
		  // Sets the stroke width after the stamp so that bars drawn later on the same content
		  // start from 1.
		  cb.setLineWidth(1);
		}
		catch (Exception ex)
		{
		  ex.printStackTrace();
		}
	  }
	}

	protected void addGrafics(String grafic, double altMax, int numTotal)
	{
		try
		{
	      PdfContentByte cb = writer.getDirectContent();
      	  BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
          numGraficos++;
          // Fields are taken by position: 1 is the chart type, 3 the style, 5 the group key shown
          // under the bar, 6 the data type, 8 the height, 10 the label and 11 the label mode. Mode
          // "3" replaces the label with the data type, so colours then follow the data type.
          String tipoGrafico = PropsSort.getDatos(grafic, ",", 1);
          String tipoDato    = PropsSort.getDatos(grafic, ",", 6);
          String tipoEstilo  = PropsSort.getDatos(grafic, ",", 3);
          String tipoLabel   = PropsSort.getDatos(grafic, ",", 10);
          String tipoFecha   = PropsSort.getDatos(grafic, ",", 5);
          String tipoEtiq    = PropsSort.getDatos(grafic, ",", 11);
		  if (tipoEtiq.trim().equalsIgnoreCase("3")) tipoLabel = tipoDato;	
          boolean primeroGrupo = false;
		  double alturaGraf = 0.0;
		  alturaGraf = L.parse(PropsSort.getDatos(grafic, ",", 8), alturaGraf);

	   	  // Axes are redrawn on every call. On the first call showXY also moves the first bar to x
	   	  // = 45.
	   	  showXY(cb);
		  // Each bar is filled with a 10×10 hatch tile of two diagonal strokes; the colour is
		  // passed later with setPatternFill.
		  PdfPatternPainter pat = cb.createPattern(10f, 10f, null);
	   	  pat.setLineWidth(grLinInGrafico);
		  pat.moveTo(-5f, 0f);
		  pat.lineTo(10f, 15f);
		  pat.stroke();
		  pat.moveTo(0f, -5f);
		  pat.lineTo(15f, 10f);
		  pat.stroke();
		  if (!ultimoMes.equals(tipoFecha)) primeroGrupo = true;

	  	  // For types 2 and 3, a new group moves 45 points right (gap 20 plus bar 25). Style 1
	  	  // also restarts stacking at y = 0. In style 2, a bar in the same group steps 15 points,
	  	  // so it overlaps the previous bar by 10.
	  	  if (tipoGrafico.equals("2") || tipoGrafico.equals("3"))
		  {
		    if (primeroGrupo && numGraficos==1)	      posicionX = coMarIzqDer;
		    if (primeroGrupo && numGraficos>1)	      posicionX = posicionX + coMarSeparar + grRectangulo;
		    if (primeroGrupo &&  numGraficos>1 && tipoEstilo.equals("1"))      posicionY = 0;
		    if (!primeroGrupo &&  tipoEstilo.equals("2")) posicionX = posicionX + grRectangulo -10;
		  	if (tipoDato.equals("2"))  cb.setColorStroke(Color.blue);
		    if (!tipoDato.equals("2")) cb.setColorStroke(Color.black);
		  }
	      // Type 1 bars after the first step a fixed 45 points; types 2 and 3 take the x computed
	      // above.
	      if (tipoGrafico.equals("1") && numGraficos>1)  coMarIzqDer = coMarIzqDer + grRectangulo + coMarSeparar;
	      else if (tipoGrafico.equals("2") || tipoGrafico.equals("3")) coMarIzqDer = posicionX;

          cb.setLineWidth(grLinExGrafico);
		  if (!tipoGrafico.equals("1"))
		  {
			if(!ultimoMes.equals(tipoFecha))  altAcum = alturaGraf; // empieza el acumulado del mes
	        else altAcum = altAcum + alturaGraf; // acumulado mes actual
		  }

		  // Grouped charts colour bars by label; type 1 colours them by position and also records
		  // the amount for the legend.
		  if ( tipoGrafico.equals("2") || tipoGrafico.equals("3")) cb.setPatternFill(pat, obtenColor2(tipoLabel, tipoDato));
		  else cb.setPatternFill(pat, obtenColor(numGraficos, alturaGraf));
		  
		  // The minimum height of 20 is applied after obtenColor, so the legend still shows the
		  // real amount.
		  if (altMax>3500 && alturaGraf<20) alturaGraf =20; // si el gráfico es muy pequeñito
		  // Height is scaled so altMax fills the 300-point span. For example, 250 of 1000 gives
		  // round(75000/1000) = 75 points, drawn upward from y = 100 plus the stack offset.
		  cb.rectangle(coMarIzqDer, coIniAbjArr+posicionY, grRectangulo, (int) L.round((alturaGraf*300)/altMax));
		  cb.fillStroke();
		  
	      // This must run before ultimoMes is updated. Type 1 labels every bar; types 2 and 3
	      // label only the first bar of each group, 25 points below the axis.
	      if (tipoGrafico.equals("1") || ((tipoGrafico.equals("2") && !ultimoMes.equals(tipoFecha)) || (tipoGrafico.equals("3") && !ultimoMes.equals(tipoFecha)))) 
			showTexto(cb, tipoFecha, coMarIzqDer, coIniAbjArr-25);
		  
		  ultimoMes = tipoFecha;
		  if (numGraficos == 1) 
		  	showLabelsY(cb, altMax);

		  cb.setColorStroke(Color.black);
		  // Extends the baseline from the axis to the left edge of the current bar.
		  cb.moveTo(coIniIzqDer,  coIniAbjArr);
		  cb.lineTo(coMarIzqDer, 	coIniAbjArr);
		  cb.stroke();
			
          // In stacked style 1, a data-type "1" bar sets the base to its own height, and any other
          // type adds to it. For example, 75 followed by a 30-point bar puts the next base at 105.
          if ((tipoGrafico.equals("2") || tipoGrafico.equals("3")) && tipoEstilo.equals("1"))
		  {
	  	    if (tipoDato.equals("1")) 
		       posicionY = (int) L.round((alturaGraf*300)/altMax);
		    if (!tipoDato.equals("1"))
		       posicionY = posicionY + (int) L.round((alturaGraf*300)/altMax);
		  }
		  // Called on every bar, but showLeyenda draws only when the count equals numTotal.
		  showLeyenda(cb, numTotal, tipoGrafico);
		}
		catch (Exception ex)
		{
		  ex.printStackTrace();
		}
	}

	// Cada uno de los sectores del gráfico...
	Color obtenColor(int num, double qty)
	{
	  Color red = Color.red;
	  // Colours cycle every six bars: bars 1 and 7 are both red. The colour is listed once, but an
	  // amount label is added on every call, so labels can outnumber the colours.
	  if (num % 6 == 1) red = Color.red;
	  if (num % 6 == 2) red = Color.blue;
	  if (num % 6 == 3) red =  new GrayColor(0.5f);
	  if (num % 6 == 4) red = Color.green;
	  if (num % 6 == 5) red = Color.yellow;
	  if (num % 6 == 0) red = Color.pink;
	  if (!leyendas.contains(red)) leyendas.add(red);
	  labels.add(L.print(qty)+"€");
	  return red;
	}
      
	// Cada uno de los sectores del gráfico...
	Color obtenColor2(String lab, String lab2)
	{
	  int codigo = 0;
	  Color red = Color.red;
	  // Returns the 1-based position of lab in vcol, appending new labels first. For example,
	  // labels A, B, A give 1, 2, 1, which are red, blue, red.
	  if (!vcol.contains(lab)) vcol.add(lab);
	  Iterator it       = vcol.iterator();
	  boolean encont = false;
	  while (!encont && it.hasNext()) 
	  { 
		if (lab.equals((String) it.next())) encont = true; 
		else codigo++;
	  }
	  codigo++;
	  if (codigo == 1) red = Color.red;
	  else if (codigo == 2) red = Color.blue;
	  else if (codigo == 3) red =  new GrayColor(0.5f);
	  else if (codigo == 4) red = Color.green;
	  else if (codigo == 5) red = Color.cyan;
	  else if (codigo == 6) red = Color.pink;
	  else if (codigo == 7) red = Color.yellow;
	  else if (codigo == 8) red = Color.darkGray;
	  else  			    red = Color.red;
	  // A label gets a legend entry only when its colour is new. From the ninth label on, red is
	  // reused, so those labels get no entry.
	  if (!leyendas.contains(red)) 
	  {
		leyendas.add(red);
	    labels.add(L.FmtC(lab, 17));
	  }
	  return red;
	}
	
	void showTexto (PdfContentByte cb, String text, int posX, int posY)
	{
      try
	  {
   	    BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		cb.beginText();
	   	// Text is filled through the hatch pattern in black, the same way the bars are filled.
	   	PdfPatternPainter pat = cb.createPattern(10f, 10f, null);
	   	pat.setLineWidth(8);
		pat.moveTo(-5f, 0f);
		pat.lineTo(10f, 15f);
		pat.stroke();
		pat.moveTo(0f, -5f);
		pat.lineTo(15f, 10f);
		pat.stroke();
		cb.setPatternFill(pat, Color.black);
		cb.setFontAndSize(bf, 10);

		// Coordinates are absolute page points; callers pass the bar x or the axis x.
		cb.setTextMatrix(posX, posY);
		cb.showText(text);
		cb.setFontAndSize(bf, 8);

		cb.endText();
      }
	  catch (Exception ex)
	  {
	    ex.printStackTrace();
	  }
	}

	void showXY (PdfContentByte cb)
	{
	  // A zero x means no bar has been placed yet, so the first bar starts 20 points right of the
	  // axis at x = 45.
	  if (coMarIzqDer == 0) coMarIzqDer = coIniIzqDer+coMarSeparar;

      cb.moveTo(coIniIzqDer, coIniAbjArr);
	  cb.lineTo(coIniIzqDer, coFinAbjArr);
	  cb.stroke();
      cb.moveTo(coIniIzqDer, coFinAbjArr);
  	  cb.lineTo(coIniIzqDer+5, coFinAbjArr);
	  // Ticks sit at integer y values: (100+400)*2/3 = 333, /2 = 250 and /3 = 166.
	  cb.moveTo(coIniIzqDer, (coIniAbjArr+coFinAbjArr)*2/3);
  	  cb.lineTo(coIniIzqDer+5, (coIniAbjArr+coFinAbjArr)*2/3);
	  cb.moveTo(coIniIzqDer, (coIniAbjArr+coFinAbjArr)/2);
  	  cb.lineTo(coIniIzqDer+5, (coIniAbjArr+coFinAbjArr)/2);
	  cb.moveTo(coIniIzqDer, (coIniAbjArr+coFinAbjArr)/3);
  	  cb.lineTo(coIniIzqDer+5, (coIniAbjArr+coFinAbjArr)/3);
      cb.stroke();

	  cb.moveTo(coIniIzqDer,  coIniAbjArr);
	  cb.lineTo(coMarIzqDer, 	coIniAbjArr);
      cb.stroke();
	}

	void showLabelsY (PdfContentByte cb, double alturaM)
	{
	  // The maximum is truncated to int before splitting. For 1000, the labels are 1000 at y 400,
	  // 750 at 333, 500 at 250 and 250 at 166.
	  showTexto(cb, L.print( (int) alturaM), 	  coIniIzqDer+2, coFinAbjArr);
	  showTexto(cb, L.print( ((int) alturaM)*3/4),  coIniIzqDer+2, (coIniAbjArr+coFinAbjArr)*2/3);
	  showTexto(cb, L.print( ((int) alturaM)/2),coIniIzqDer+2, (coIniAbjArr+coFinAbjArr)/2);
	  showTexto(cb, L.print( ((int)alturaM)*1/4),   coIniIzqDer+2, (coIniAbjArr+coFinAbjArr)/3);
	}

	void showLeyenda(PdfContentByte cb, int numTotal, String tipoG)
	{ 
	  int i=0;
	  int wExtra = 0;
	  // With three or fewer labels on grouped charts, each legend slot widens by 100 points.
	  if (!tipoG.equals("1") && labels.size()<=3) wExtra = 100;
	  PdfPatternPainter pat = cb.createPattern(10f, 10f, null);
	  cb.setLineWidth(grLinExGrafico);
	  pat.setLineWidth(grLinInGrafico);
	  Iterator l  = leyendas.iterator();
      if (numGraficos==numTotal)
	  { 
        pat.moveTo(-5f, 0f);
		pat.lineTo(10f, 15f);
		pat.stroke();
		pat.moveTo(0f, -5f);
		pat.lineTo(15f, 10f);
		pat.stroke();
	   while(l.hasNext()) 
	   {
		 // Swatch i sits at x = 50 + wExtra + (120 + wExtra)*i. With wExtra 0 that gives 50, 170,
		 // 290; with wExtra 100 it gives 150, 370, 590, all at y = 430.
		 cb.rectangle(50+wExtra+(120+wExtra)*i, 430, 20, 20);
		 cb.setPatternFill(pat, (Color) l.next());
  	     cb.fillStroke();
         i++;
	   }
       // The frame width scales with the label count: 255 points per label in the wide layout,
       // otherwise 125.
       if (!tipoG.equals("1") && labels.size()<=3) cb.rectangle(40, 425, 255*labels.size(), 30);
       else cb.rectangle(40, 425, 125*labels.size(), 30);
	   cb.stroke();
	   i = 0;
	   l  = labels.iterator();
	   while(l.hasNext()) 
	   {
		 // Each text starts 23 points right of its swatch, on the same column step.
		 showTexto(cb, (String) l.next(), 73+wExtra+(120+wExtra)*i, 435);
         i++;
	   }
    } 
  }
}
