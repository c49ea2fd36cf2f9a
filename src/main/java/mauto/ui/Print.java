/*
 * Builds PDF documents with iText into the relative file in outfile, then passes that file to an
 * external viewer or print command, chosen by the license check and the "pmode" setting. The
 * constructor runs loadSettings, which scales the shared static logos, reads page geometry and
 * margins, and builds the company header lines from Omision and the PFISIC observation. A typical
 * document is made by calling beginHeader (new Document and writer, page header with logo and
 * company block, empty two-column cabecera table), filling cabecera, calling endHeader (attaches
 * cabecera and opens the document), adding body content, using skipTo to place totals, and finally
 * calling closeDocument. The inner ItextEvent records each paragraph's end position into pos,
 * which skipTo reads, and stamps page text on every page start. printTest runs the whole flow with
 * sample invoice data.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;

import mauto.CSoft;
import mauto.bo.MetaDatos;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.lang.L;

/**
 * Esta clase implementará las funciones de impresión de documentos
 * Para ello implementa todos los métodos necesarios para generar
 * el documento Pdf usando la librería itext, incluidos tablas, imagenes
 * y demás objetos necesarios para formatear el listado.
 * El estado heredado por las subclases lo toma de ficheros configurables
 * desde la propia aplicación.
 * La salida se almacena en un <i>spool/out.pdf</i> que permite ser
 * visualiado previamente antes de mandárselo al usuario.
 */
public class Print {
    /**
     * Result values of getMode; closeDocument compares against them to decide between opening a
     * viewer, printing, or doing nothing.
     */
    public static final int PRINT=1;
    public static final int PREVIEW=2;
    public static final int NONE=3;

    /**
     * Document kind: beginHeader uses it to pick which PropsPrint title key to check, and
     * ItextEvent uses it to choose the page numbering and the vertical margin text; the values 0,
     * 1, 2, 6 and 10 are tested in this class.
     */
    public int tipoDoc=0;
    /**
     * Page number printed when tipoDoc is 2; ItextEvent increments it on every page start and
     * nothing here resets it, so numbering continues across documents built with the same
     * instance.
     */
    public int counter=1;
    /**
     * Only matters when tipoDoc is 0: true makes beginHeader check "ptital" instead of "ptitle".
     */
    public boolean tipoDocTaller=false;
    /**
     * The registration text in the left margin is drawn only while this is 0.
     */
    public int esB=0;
    /**
     * Controls whether beginHeader adds the company text block next to the logo. beginHeader
     * clears it when the configured title key is "0"; nothing here sets it back to true, so once
     * cleared it stays cleared for this instance.
     */
    boolean noKabEmp=true;
    
    /**
     * Rechecks the license on every call: when CSoft.access returns 0 it logs, shows an alert and
     * returns NONE without reading pmode. Otherwise pmode "1" gives PREVIEW, "2" gives PRINT and
     * any other value gives NONE.
     */
    public static final int getMode() {
        if (CSoft.access(App.license)==0L) {
            L.addLog(3,L.t("Sin Imprimir")+"  "+L.t("Expirada sin Acrobat Reader ")+" -> "+App.license);
            Alert.info(L.t("La licencia es inválida o ha expirado"),L.t("Licencia"));
            return NONE;
        }
        String pmode=Props.get("pmode");
        if (pmode.equalsIgnoreCase("1")) return PREVIEW;
        else if (pmode.equalsIgnoreCase("2")) return PRINT;
        else return NONE;
    }

    MetaDatos metaDatos = new MetaDatos();


    // running variables
    public int pageSizeKey;
    /**
     * Page width in points; it starts at 0 and loadSettings parses "pagesizeX" with the current
     * value as fallback. beginHeader and printTest build the page Rectangle from this pair, not
     * from pageSize.
     */
    public float pageSizeX;
    /**
     * Page height in points, read from "pagesizeY" in the same way as pageSizeX.
     */
    public float pageSizeY;
    /**
     * Set by loadSettings from the "pagesize" name; a name not in its list leaves this value as it
     * was.
     */
    public Rectangle pageSize =PageSize.A4;
    public boolean landscape=false;
    public boolean pageNumbers=false;

    /**
     * Margins in points, passed to Document.setMargins in beginHeader and printTest.
     */
    public int marginLeft=20;
    public int marginRight=20;
    public int marginTop=20;
    public int marginBottom=20;

    /**
     * Width in points of the right-hand cabecera column; it is converted to a percentage of the
     * page width when cabecera is built.
     */
    public int windowX=300;
    /**
     * Used as the offset of the page header table, the space left above it.
     */
    public int windowY=0;
    /**
     * Target height passed to skipTo before the totals block in printTest, measured from the
     * bottom of the page.
     */
    public int totalY =200;
    /**
     * Offset of the cabecera table, the space left above it inside the header.
     */
    public int detailY =100;

    /**
     * Placeholder company lines; loadSettings overwrites every one of them, with headerText2 taken
     * from the PFISIC observation and the rest from Omision.
     */
    public String headerText1= L.t("Nombre de la Empresa, S.A.");
    public String headerText2= L.t("Si existe Persona Física");
    public String headerText3= L.t("Dirección de la Empresa");
    public String headerText4= L.t("CPOSTAL Poblacion, Provincia");
    public String headerText5= L.t("Tel   : 1111111   Fax : 2222222");
    public String headerText6= L.t("email : su@email.es");
    public String headerText7= L.t("NIF   : A08080808  N.R.I  : 234-23");

    /**
     * loadSettings replaces this with the "logo" setting when it matches one of the four names
     * below.
     */
    public int logoType=3; // 0=none 1=left 2=right 3=top
    public static final int LOGO_NONE=0;
    public static final int LOGO_LEFT=1;
    public static final int LOGO_RIGHT=2;
    public static final int LOGO_TOP=3;

    /**
     * printTest's loop runs from 1 while below this value, so the default of 15 produces 14 sample
     * rows.
     */
    public int numTestLines=15;

    /**
     * Replaced by a new Document in openDocument, beginHeader and printTest, so the previous
     * document is discarded each time.
     */
    protected Document document;
    protected Table headerTable=null;
    /**
     * Two-column table for document data and recipient; callers fill it between beginHeader and
     * endHeader, and endHeader appends it to headerPhrase so it becomes part of the page header.
     */
    protected Table cabecera;
    /**
     * Phrase wrapped by the HeaderFooter; endHeader adds cabecera to this same object after
     * setHeader has been called.
     */
    protected Phrase headerPhrase;
    protected Font font=null;
    protected Font windowFont=null;
    protected Font windowFont8=null;
    protected Font headerFont=null;
    /**
     * Vertical position, in points from the page bottom, of the last paragraph end; ItextEvent
     * writes it and skipTo polls it while adding paragraphs.
     */
    protected volatile float pos=0;
    /**
     * A 4-point blank paragraph that skipTo adds repeatedly to move down the page in small steps;
     * static, so all instances share it.
     */
    protected static Paragraph skipParagraph=new Paragraph(" ", new Font(Font.HELVETICA,(float)4,Font.NORMAL,new Color(0,0,255)));
    /**
     * Logos are static and shared by all instances; every constructor call runs loadLogo, which
     * reloads and rescales them.
     */
    protected static Image imagotipo;
    protected static Image imagotipoR;
    /**
     * Size limits for the main logo, chosen by loadLogo from the page size and the
     * plogoHeight/plogoWidth settings.
     */
    protected static float maxheight;
    protected static float maxwidth;
    /**
     * Size limits for the second logo, from plogoRHeight/plogoRWidth.
     */
    protected static float maxheight_r;
    protected static float maxwidth_r;

    /**
     * Default logo limits in points, per page size; the A5 limits only narrow the width.
     */
    public static final Float IMAGOMAXHEIGHTA4=Float.valueOf((float)60);
    public static final Float IMAGOMAXWIDTHA4=Float.valueOf((float)200);
    public static final Float IMAGOMAXHEIGHTA5=Float.valueOf((float)60);
    public static final Float IMAGOMAXWIDTHA5=Float.valueOf((float)125);
    public static final Float IMAGOR_MAXHEIGHT=Float.valueOf((float)127);
    public static final Float IMAGOR_MAXWIDTH=Float.valueOf((float)100);
    /**
     * Used as the leading of each company block and cabecera Phrase, via Phrase(float leading).
     */
    public static final Integer HEADERBOTTOMSPACE=Integer.valueOf(12);

    /**
     * Newline chunk added by skipLine once per skipped line.
     */
    protected static Chunk nl=new Chunk("\n");
    /**
     * Relative path: FileOutputStream resolves it against the working directory, while
     * closeDocument prepends App.getRootPath() when passing it to the external command.
     */
    public String outfile;

    /**
     * Settings are loaded before outfile is set, and loading also reloads the shared static logos.
     */
    public Print() {
      loadSettings();
      outfile="spool/out.pdf";
    }

    /**
     * Loads the main and the second logo independently, each in its own try, so a failure with one
     * still lets the other load; returns false if either fails. When Image.getInstance throws, the
     * static field keeps its previous image, or null on first use. Example: a 400x100 logo with
     * limits 60 high and 200 wide is first scaled to 60% (240x60), then, still too wide, to
     * 100*200/400 = 50% (200x50), which meets both limits.
     */
    public static boolean loadLogo() {
        boolean rc=true;
        try {
           // An A5 page uses the A5 limits; every other page size name uses the A4 limits.
           String tmp=PropsPrint.get("pagesize");
           imagotipo=Image.getInstance(PropsPrint.get("plogo"));
           // The height setting is read once before the branch; the width setting is read inside
           // each branch.
           String value=PropsPrint.get("plogoHeight");
           if (tmp.equalsIgnoreCase("A5")) {
              if (value==null || "".equals(value)) {
                 maxheight=IMAGOMAXHEIGHTA5.floatValue();
              } else {
                 maxheight=(float) L.parse(value,IMAGOMAXHEIGHTA5.floatValue());
              }
              value=PropsPrint.get("plogoWidth");
              if (value==null || "".equals(value)) {
                 maxwidth=IMAGOMAXWIDTHA5.floatValue();
              } else {
                 maxwidth=(float) L.parse(value,IMAGOMAXWIDTHA5.floatValue());
              }
           } else {
              if (value==null || "".equals(value)) {
                 maxheight=IMAGOMAXHEIGHTA4.floatValue();
              } else {
                 maxheight=(float) L.parse(value,IMAGOMAXHEIGHTA4.floatValue());
              }
              value=PropsPrint.get("plogoWidth");
              if (value==null || "".equals(value)) {
                 maxwidth=IMAGOMAXWIDTHA4.floatValue();
              } else {
                 maxwidth=(float) L.parse(value,IMAGOMAXWIDTHA4.floatValue());
              }
           }
           // scalePercent is computed from the unscaled height, so the result replaces any earlier
           // scale instead of compounding.
           if (imagotipo.scaledHeight()>maxheight) {
             float qTransform=(float)100* (maxheight/(imagotipo.height()));
             imagotipo.scalePercent(qTransform);
          }
          // Checks the width after the height scaling; because both percentages are taken from the
          // original size, applying the smaller width one keeps the height within its limit too.
          if (imagotipo.scaledWidth()>maxwidth) {
             float qTransform=(float)100*(maxwidth/(imagotipo.width()));
             imagotipo.scalePercent(qTransform);
          }
       } catch (Exception ex) {
          rc=false;
       }
       try {
           // Second logo; ItextEvent and the header tables here use only imagotipo, and this image
           // is only loaded and scaled.
           imagotipoR=Image.getInstance(PropsPrint.get("plogoR"));
           String value=PropsPrint.get("plogoRHeight");
           if (value==null || "".equals(value)) {
              maxheight_r=IMAGOR_MAXHEIGHT.floatValue();
           } else {
              maxheight_r=(float) L.parse(value,IMAGOR_MAXHEIGHT.floatValue());
           }
           value=PropsPrint.get("plogoRWidth");
           if (value==null || "".equals(value)) {
              maxwidth_r=IMAGOR_MAXWIDTH.floatValue();
           } else {
              maxwidth_r=(float) L.parse(value,IMAGOR_MAXWIDTH.floatValue());
           }
           if (imagotipoR.scaledHeight()>maxheight_r) {
              float qTransform=(float)100* (maxheight_r/(imagotipoR.height()));
              imagotipoR.scalePercent(qTransform);
           }
           if (imagotipoR.scaledWidth()>maxwidth_r) {
              float qTransform=(float)100*(maxwidth_r/(imagotipoR.width()));
              imagotipoR.scalePercent(qTransform);
           }
        } catch (Exception ex) {
           rc=false;
        }
        return rc;
    }

    /**
     * Reads every print setting in order; any exception stops the remaining steps, so later fields
     * keep their previous values (for example, the fonts stay null if the PFISIC lookup throws).
     * It returns false in every path, and the constructor ignores the result.
     */
    public boolean loadSettings() {
       try {
          // The logo result is ignored; a missing logo surfaces later when beginHeader builds a
          // Cell from imagotipo.
          loadLogo();
          String tmp=PropsPrint.get("pagesize");
          if (tmp.equalsIgnoreCase("A4")) pageSize =PageSize.A4;
          else if (tmp.equalsIgnoreCase("A5")) pageSize =PageSize.A5;
          else if (tmp.equalsIgnoreCase("B3")) pageSize =PageSize.B3;
          else if (tmp.equalsIgnoreCase("B4")) pageSize =PageSize.B4;
          else if (tmp.equalsIgnoreCase("B5")) pageSize =PageSize.B5;
          else if (tmp.equalsIgnoreCase("LETTER")) pageSize =PageSize.LETTER;
          else if (tmp.equalsIgnoreCase("LEGAL")) pageSize =PageSize.LEGAL;
          else if (tmp.equalsIgnoreCase("LEDGER")) pageSize =PageSize.LEDGER;
          else if (tmp.equalsIgnoreCase(L.t("Personalizado"))) pageSize =null;
          pageSizeX=(float)L.parse(PropsPrint.get("pagesizeX"),pageSizeX);
          pageSizeY=(float)L.parse(PropsPrint.get("pagesizeY"),pageSizeY);
          // Cleared first so that the PFISIC observation, when non-blank, is the only source of
          // the second header line.
          headerText2="";

          Observaciones obs=new Observaciones();
          obs.type="PFISIC";
          obs.key="PFISIC";
          obs.loc="_";
          obs.get();
          if (!obs.txt.trim().equalsIgnoreCase("")) headerText2=obs.txt;

          Omision omi=Omision.getDefaultInstance();
          headerText1=omi.nombre;
          headerText3=omi.direccion;
          // Builds the postcode line. Example: cp "08080", poblacion "X", provincia "Y" gives
          // "08080 X - Y"; cp empty and provincia "Y" gives "Y"; a poblacion without cp gives "",
          // because poblacion is only appended together with cp.
          if ((omi.cp!=null && !"".equals(omi.cp)) ||
              (omi.poblacion!=null && !"".equals(omi.poblacion)) ||
              (omi.provincia!=null && !"".equals(omi.provincia))) {
              this.headerText4="";
              if (omi.cp!=null && !"".equals(omi.cp)) {
                 this.headerText4+=omi.cp+" "+omi.poblacion;
              }
              if (omi.provincia!=null && !"".equals(omi.provincia)) {
                 if (!"".equals(this.headerText4)) this.headerText4+=" - "+omi.provincia;
                 else this.headerText4+=omi.provincia;
              }
          } else {
             this.headerText4="";
          }
          // Builds the phone line, for example tel "1" and fax "2" give "Tel: 1  Fax: 2", with the
          // labels translated.
          if ((omi.tel!=null && !"".equals(omi.tel)) ||
              (omi.fax!=null && !"".equals(omi.fax))) {
              this.headerText5="";
              if (omi.tel!=null && !"".equals(omi.tel)) {
                 this.headerText5=L.t("Tel")+": "+omi.tel;
              }
              if (omi.fax!=null && !"".equals(omi.fax)) {
                 if (!"".equals(this.headerText5)) this.headerText5+="  "+L.t("Fax")+": "+omi.fax;
                 else this.headerText5+=L.t("Fax")+": "+omi.fax;
              }
          } else {
             this.headerText5="";
          }
          if (omi.email!=null && !"".equals(omi.email)) {
              headerText6=L.t("e-mail")+": "+omi.email;
          } else {
             headerText6="";
          }
          // When either NIF or N.R.I. is present, both labels are written on one line.
          if ((omi.nif!=null && !"".equals(omi.nif)) ||
              (omi.nri!=null && !"".equals(omi.nri))) {
              headerText7=L.t("NIF")+": "+omi.nif+"  "+L.t("N.R.I")+": "+omi.nri;
          } else {
             headerText7="";
          }
          // The top margin falls back to the left margin's current value; bottom and right fall
          // back to the left margin as it is just read on the next line.
          marginTop=L.parse(PropsPrint.get("margintop"),marginLeft);
          marginLeft=L.parse(PropsPrint.get("marginleft"),marginLeft);
          marginBottom=L.parse(PropsPrint.get("marginbottom"),marginLeft);
          marginRight=L.parse(PropsPrint.get("marginright"),marginLeft);
          windowX=L.parse(PropsPrint.get("windowX"),windowX);
          windowY=L.parse(PropsPrint.get("windowY"),windowY);
          detailY=L.parse(PropsPrint.get("detailY"),detailY);
          totalY=L.parse(PropsPrint.get("totalY"),totalY);
          // A missing "logo" setting counts as "none"; an unrecognised value leaves logoType
          // unchanged.
          tmp=PropsPrint.get("logo");
          if (tmp==null) tmp="none";
          if (tmp.equalsIgnoreCase("left")) logoType=LOGO_LEFT;
          if (tmp.equalsIgnoreCase("right")) logoType=LOGO_RIGHT;
          if (tmp.equalsIgnoreCase("top")) logoType=LOGO_TOP;
          if (tmp.equalsIgnoreCase("none")) logoType=LOGO_NONE;
          // Fonts are created only here; W, H and the cell helpers depend on loadSettings having
          // reached this point.
          font=new Font(Font.TIMES_ROMAN,(float)12,Font.NORMAL,new Color(0,0,0));
          windowFont=new Font(Font.HELVETICA,(float)10,Font.NORMAL,new Color(0,0,0));
          windowFont8=new Font(Font.HELVETICA,(float)8,Font.NORMAL,new Color(0,0,0));
          headerFont=new Font(Font.HELVETICA,(float)10,Font.NORMAL,new Color(0,0,0));
       } catch (Exception ex) {
          ex.printStackTrace();
       }
       return false;
    }

    /**
     * Phrase in iText's default font, for plain text.
     */
    protected Phrase P(String s) {
       return new Phrase(s);
    }

    /**
     * Phrase in the 10-point window font, used for table rows and totals.
     */
    protected Phrase W(String s) {
       return new Phrase(s,windowFont);
    }

    /**
     * Phrase in the 10-point header font, used for the company block and cabecera.
     */
    protected Phrase H(String s) {
       return new Phrase(s,headerFont);
    }

    /**
     * "W" selects windowFont and any other value, null included, selects headerFont; returns null
     * if building the Cell throws.
     */
    protected Cell cellLeft(String s,String font) {
       Cell c=null;
       try {
          if ("W".equals(font)) c=new Cell(new Phrase(s,windowFont));
          else c=new Cell(new Phrase(s,headerFont));
          c.setHorizontalAlignment(Cell.ALIGN_LEFT);
       } catch (Exception ex) {
          ex.printStackTrace();
       }
       return c;
    }

    /**
     * Same font rule as cellLeft, but the cell is right-aligned.
     */
    protected Cell cellRight(String s,String font) {
       Cell c=null;
       try {
          if ("W".equals(font)) c=new Cell(new Phrase(s,windowFont));
          else c=new Cell(new Phrase(s,headerFont));
          c.setHorizontalAlignment(Cell.ALIGN_RIGHT);
       } catch (Exception ex) {
          ex.printStackTrace();
       }
       return c;
    }


    /**
     * Creates a fresh Document bound to outfile and opens it straight away; a failure to open the
     * file, such as when it is still locked by a viewer, shows the "in use" alert and returns
     * false.
     */
    protected boolean openDocument()  {
       PdfWriter writer=null;
       document=new Document();
       try {
         writer=PdfWriter.getInstance(document, new FileOutputStream(outfile));
         document.open();
       } catch (Exception e) {
         Alert.error(L.t("El documento de impresión está en uso.")+" ("+outfile+")");
         System.err.println(e.getMessage());
         return false;
       }
       return true;
    }

    /**
     * Same as openDocument, but with doOpen false the document stays closed so the caller can set
     * page size, margins or header before opening it.
     */
    protected boolean openDocument(boolean doOpen)  {
       PdfWriter writer=null;
       document=new Document();
       try {
         writer=PdfWriter.getInstance(document, new FileOutputStream(outfile));
         if (doOpen) document.open();
       } catch (Exception e) {
         Alert.error(L.t("El documento de impresión está en uso.")+" ("+outfile+")");
         System.err.println(e.getMessage());
         return false;
       }
       return true;
    }

    /**
     * Closing the document finishes writing the PDF, so it must precede the external command. Both
     * preview and print run the "printcmdv" command; printing adds the "/p" and "/h" arguments.
     * waitFor blocks the caller until that process exits; a failure to start it is logged and
     * returns false.
     */
    protected boolean closeDocument() {
       document.close();
       if (getMode()==NONE) return true;
       try {
          if (getMode()==PREVIEW) {
            String[] cmd={Props.get("printcmdv"),App.getRootPath()+outfile};
            Process pp=Runtime.getRuntime().exec(cmd);
            pp.waitFor();
          } else {
            String[] cmd={Props.get("printcmdv"),"/p","/h",App.getRootPath()+outfile};
            Process pp=Runtime.getRuntime().exec(cmd);
            pp.waitFor();
          }
          return true;
       } catch (Exception ex) { System.err.println(ex.getMessage()); }
       return false;
    }


    /**
     * First step of a document: creates the Document and writer and builds the page header, but
     * does not open the document, so the caller can fill cabecera before endHeader opens it.
     * Returns false when the output file cannot be opened or the header cannot be built.
     */
    protected boolean beginHeader() {
       document=new Document();
       PdfWriter writer=null;
       // A title setting of "0" hides the company text block: tipoDoc 0 checks "ptital" for taller
       // documents and "ptitle" otherwise, tipoDoc 1 and 2 check "ptitfa", and tipoDoc 6 checks
       // "ptital".
       if (tipoDoc==0 && tipoDocTaller && PropsPrint.get("ptital").equalsIgnoreCase("0")) noKabEmp=false;
       if (tipoDoc==0 && !tipoDocTaller && PropsPrint.get("ptitle").equalsIgnoreCase("0")) noKabEmp=false;
       if (tipoDoc==1 && PropsPrint.get("ptitfa").equalsIgnoreCase("0")) noKabEmp=false;
       if (tipoDoc==2 && PropsPrint.get("ptitfa").equalsIgnoreCase("0")) noKabEmp=false;
       if (tipoDoc==6 && PropsPrint.get("ptital").equalsIgnoreCase("0")) noKabEmp=false;

       try {
         writer=PdfWriter.getInstance(document, new FileOutputStream(outfile));
       } catch (Exception e) {
         Alert.error(L.t("El documento de impresión está en uso.")+" ("+outfile+")");
         System.err.println(e.getMessage());
         return false;
       }
       try {
          // The page event keeps pos up to date for skipTo and stamps page text on each page.
          ItextEvent event = new ItextEvent();
          writer.setPageEvent(event);

          // While pageSizeX/pageSizeY are still 0 the width is 0, and the fallback column widths
          // below are used.
          Rectangle pSize =new Rectangle(pageSizeX,pageSizeY);
          document.setPageSize(pSize);
          document.setMargins(marginLeft,marginRight,marginTop,marginBottom);
          float w=document.getPageSize().width();
          headerTable=null;
          // A null imagotipo makes this throw, which leads to the logo-or-file-in-use alert in the
          // catch below.
          Cell c=new Cell(imagotipo);
          float logoWidth=(float)50.0;
          // Logo column share is the logo width as a percentage of the page width, plus 2.
          // Example: a 200-point logo on a 595-point page gives 2+200*100/595 ≈ 35.6, leaving 64.4
          // for the text column.
          if ((w!=0) && imagotipo.scaledWidth()!=0) logoWidth=2+imagotipo.scaledWidth()*100/w;
          if (logoType==LOGO_LEFT) {
              headerTable=new Table(2);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              float[] headerTablewidths={logoWidth,(float)100.0-logoWidth};
              headerTable.setWidths(headerTablewidths);
              headerTable.addCell(c);
              // With noKabEmp false the two-column row receives only the logo cell.
              if (noKabEmp) {
                 Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
                 content.add("\n\n");
                 if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
                 if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
                 // Address and postcode lines are joined with a space and printed on one line, and
                 // skipped when they contain only spaces; the phone and e-mail lines are handled
                 // the same way below.
                 String s=new String(headerText3+" "+headerText4).trim();
                 if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
                 s=new String(headerText5+" "+headerText6).trim();
                 if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
                 if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
                 headerTable.addCell(new Cell(content));
              }
          } else if (logoType==LOGO_RIGHT) {
              headerTable=new Table(2);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              float[] headerTablewidths={(float)100.0-logoWidth,logoWidth};
              headerTable.setWidths(headerTablewidths);
              if (noKabEmp) {
                 Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
                 content.add("\n\n");
                 if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
                 if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
                 String s=new String(headerText3+" "+headerText4).trim();
                 if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
                 s=new String(headerText5+" "+headerText6).trim();
                 if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
                 if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
                 headerTable.addCell(new Cell(content));
              }
              headerTable.addCell(c);
          } else if (logoType==LOGO_TOP) {
              headerTable=new Table(1);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              headerTable.addCell(c);
              if (noKabEmp) {
                 Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
                 content.add("\n\n");
                 if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
                 if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
                 String s=new String(headerText3+" "+headerText4).trim();
                 if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
                 s=new String(headerText5+" "+headerText6).trim();
                 if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
                 if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
                 headerTable.addCell(new Cell(content));
              }
          } else {
              // With no logo, a single blank cell still gives the header a table to render.
              headerTable=new Table(1);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              headerTable.addCell(H(" "));
          }

          headerTable.setWidth(100);
          // windowY is the space left above the header table.
          headerTable.setOffset(windowY);
          headerPhrase=new Phrase();
          headerPhrase.add(headerTable);
          // false means HeaderFooter appends no page number; numbering is drawn by ItextEvent
          // instead.
          HeaderFooter header=new HeaderFooter(headerPhrase,false);
          header.setBorder(0);
          document.setHeader(header);

          cabecera=new Table(2);
          cabecera.setDefaultCellBorder(0);
          cabecera.setBorder(0);

          // Fallback percentages used when the page width is 0.
          int wp12=35;
          int wp3=30;
          if (w!=0) {
             // Example: windowX 300 on a 595-point page gives (int)(30000/595.0) = 50, so both
             // columns get 50%; the first column takes what is left after the windowX share.
             wp12=(int)(windowX*100/w);
             wp3=100-wp12;
          }
          int[] cabeceraheaderwidths={wp3,wp12};
          cabecera.setWidth(100);
          cabecera.setWidths(cabeceraheaderwidths);
          cabecera.setOffset(detailY);
       } catch (Exception e) {
          // The detailed alert is shown only when the logo is missing; other failures are just
          // logged.
          if (imagotipo==null)
             Alert.error(L.t("Error al crear el documento Pdf")+". "+L.t("Posibles causas")+":\n- "+L.t("Imagen indicada en Personalizar Impresos no existe")+"\n- "+L.t("El documento de impresión está en uso.")+" ("+outfile+")");
          System.err.println(e.getMessage());
          return false;
       }
       return true;
    }

    /**
     * Rebuilds the page header on the current document without creating a new writer. The company
     * block is always included here, whatever noKabEmp says, and the new cabecera is not attached
     * to headerPhrase by this method.
     */
    protected boolean regeneraHeader() {
       try {
          // Drops the current header before a new one is set.
          document.resetHeader();

          float w=document.getPageSize().width();
          headerTable=null;
          Cell c=new Cell(imagotipo);
          float logoWidth=(float)50.0;
          if ((w!=0) && imagotipo.scaledWidth()!=0) logoWidth=2+imagotipo.scaledWidth()*100/w;

          if (logoType==LOGO_LEFT) {
              headerTable=new Table(2);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              float[] headerTablewidths={logoWidth,(float)100.0-logoWidth};
              headerTable.setWidths(headerTablewidths);
              headerTable.addCell(c);
              Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
              content.add("\n\n");
              if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
              if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
              String s=new String(headerText3+" "+headerText4).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              s=new String(headerText5+" "+headerText6).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
              headerTable.addCell(new Cell(content));
          } else if (logoType==LOGO_RIGHT) {
              headerTable=new Table(2);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              float[] headerTablewidths={(float)100.0-logoWidth,logoWidth};
              headerTable.setWidths(headerTablewidths);
              Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
              content.add("\n\n");
              if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
              if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
              String s=new String(headerText3+" "+headerText4).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              s=new String(headerText5+" "+headerText6).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
              headerTable.addCell(new Cell(content));
              headerTable.addCell(c);
          } else if (logoType==LOGO_TOP) {
              headerTable=new Table(1);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              headerTable.addCell(c);
              Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
              content.add("\n\n");
              if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
              if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
              String s=new String(headerText3+" "+headerText4).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              s=new String(headerText5+" "+headerText6).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
              headerTable.addCell(new Cell(content));
          } else {
              headerTable=new Table(1);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              headerTable.addCell(H(" "));
          }

          headerTable.setWidth(100);
          headerTable.setOffset(windowY);
          headerPhrase=new Phrase();
          headerPhrase.add(headerTable);
          HeaderFooter header=new HeaderFooter(headerPhrase,false);
          header.setBorder(0);
          document.setHeader(header);

          cabecera=new Table(2);
          cabecera.setDefaultCellBorder(0);
          cabecera.setBorder(0);

          int wp12=35;
          int wp3=30;
          if (w!=0) {
             wp12=(int)(windowX*100/w);
             wp3=100-wp12;
          }
          int[] cabeceraheaderwidths={wp3,wp12};
          cabecera.setWidth(100);
          cabecera.setWidths(cabeceraheaderwidths);
          cabecera.setOffset(detailY);
       } catch (Exception e) {
         System.err.println(e.getMessage());
         return false;
       }
       return true;
    }



    /**
     * Appends cabecera to the header phrase and opens the document; it must follow beginHeader,
     * because headerPhrase and cabecera are null until then. Opening after the header has been set
     * lets the header appear on the first page.
     */
    protected boolean endHeader() {
       try {
          headerPhrase.add(cabecera);
          document.open();
       } catch (Exception e) {
         System.err.println(e.getMessage());
         return false;
       }
       return true;
    }

    /**
     * Adds a single line break to the document.
     */
    protected void skipLine() {
       skipLine(1);
    }

    /**
     * Adds n line breaks to the document; errors are ignored, and n of 0 or less adds nothing.
     */
    protected void skipLine(int n) {
       try {
          for(int i=0;i<n;i++) document.add(nl);
       } catch (Exception e) {}
    }

    /**
     * Adds one row of blank cells to t.
     */
    protected void skipRow(PdfPTable t,int nCols) {
       skipRow(t,nCols,1);
    }

    /**
     * Adds nRows*nCols blank cells; this forms nRows full rows only when nCols equals the table's
     * column count.
     */
    protected void skipRow(PdfPTable t,int nCols,int nRows) {
       try {
          for(int i=0;i<nRows;i++) for(int j=0;j<nCols;j++) t.addCell(" ");
       } catch (Exception e) {}
    }

    /**
     * Moves the write position down to a height measured from the page bottom. The first paragraph
     * refreshes pos through onParagraphEnd. If pos is already below the target, the content has
     * passed it, so a new page is started. Paragraphs of 4 points are then added until pos drops
     * below the target. Example: target 200 with pos 350 adds paragraphs until pos < 200; with pos
     * 150 it starts a new page and steps down from the top.
     */
    protected void skipTo(int position) {
       float floatPosition=(float)position;
       try {
          document.add(skipParagraph);
          if (pos<floatPosition) { document.newPage(); document.add(skipParagraph); };
          while(pos>=floatPosition) document.add(skipParagraph);
       } catch (Exception ex) { System.out.println(ex.getMessage()); }
    }


    /**
     * Produces a sample invoice with the current settings: it repeats beginHeader's header
     * construction into local variables that hide the headerTable, headerPhrase and cabecera
     * fields, always includes the company block, and fills the header, lines and totals with fixed
     * test values.
     */
    public void printTest() {
        loadSettings();
       document=new Document();
       PdfWriter writer=null;

       try {
         // Changes the alignment of the shared static logo; a null logo throws here and shows the
         // alert.
         imagotipo.setAlignment(Image.TEXTWRAP);
         writer=PdfWriter.getInstance(document, new FileOutputStream(outfile));
       } catch (Exception e) {
         Alert.error(L.t("Error al crear el documento Pdf")+". "+L.t("Posibles causas")+":\n- "+L.t("Imagen indicada en Personalizar Impresos no existe")+"\n- "+L.t("El documento de impresión está en uso.")+" ("+outfile+")");
         System.err.println(e.getMessage());
         return;
       }
       try {

          // Empezar a generar las CAB/TOTAL y los ítems.

          ItextEvent event = new ItextEvent();
          // Page events are needed so that skipTo(totalY) further down can read pos.
          writer.setPageEvent(event);

          Rectangle pSize =new Rectangle(pageSizeX,pageSizeY);
          document.setPageSize(pSize);
          document.setMargins(marginLeft,marginRight,marginTop,marginBottom);
          float w=document.getPageSize().width();
          Table headerTable=null;
          Cell c=new Cell(imagotipo);
          float logoWidth=(float)50.0;
          if ((w!=0) && imagotipo.scaledWidth()!=0) logoWidth=2+imagotipo.scaledWidth()*100/w;
          if (logoType==LOGO_LEFT) {
              headerTable=new Table(2);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              float[] headerTablewidths={logoWidth,(float)100.0-logoWidth};
              headerTable.setWidths(headerTablewidths);
              headerTable.addCell(c);
              Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
              content.add("\n\n");
              if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
              if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
              String s=new String(headerText3+" "+headerText4).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              s=new String(headerText5+" "+headerText6).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
              headerTable.addCell(new Cell(content));
          }
          else if (logoType==LOGO_RIGHT) {
              headerTable=new Table(2);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              float[] headerTablewidths={(float)100.0-logoWidth,logoWidth};
              headerTable.setWidths(headerTablewidths);
              Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
              content.add("\n\n");
              if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
              if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
              String s=new String(headerText3+" "+headerText4).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              s=new String(headerText5+" "+headerText6).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
              headerTable.addCell(new Cell(content));
              headerTable.addCell(c);
          }
          else if (logoType==LOGO_TOP) {
              headerTable=new Table(1);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              headerTable.addCell(c);
              Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
              content.add("\n\n");
              if (headerText1!=null && !"".equals(headerText1)) content.add(H(headerText1+"\n"));
              if (headerText2!=null && !"".equals(headerText2)) content.add(H(headerText2+"\n"));
              String s=new String(headerText3+" "+headerText4).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              s=new String(headerText5+" "+headerText6).trim();
              if (!"".equals(s.replace(" ",""))) content.add(H(s+"\n"));
              if (headerText7!=null && !"".equals(headerText7)) content.add(H(headerText7));
              headerTable.addCell(new Cell(content));
          } else {
              headerTable=new Table(1);
              headerTable.setDefaultCellBorder(0);
              headerTable.setBorder(0);
              headerTable.addCell(H(" "));
          }

          headerTable.setWidth(100);
          headerTable.setOffset(windowY);
          // The local header phrase keeps this method independent of the field used by beginHeader
          // and endHeader.
          Phrase headerPhrase=new Phrase();
          headerPhrase.add(headerTable);
          HeaderFooter header=new HeaderFooter(headerPhrase,false);
          header.setBorder(0);
          document.setHeader(header);

          Table cabecera=new Table(2);
          cabecera.setDefaultCellBorder(0);
          cabecera.setBorder(0);

          int wp12=35;
          int wp3=30;
          if (w!=0) {
             wp12=(int)(windowX*100/w);
             wp3=100-wp12;
          }
          // columna 0: datos del documento; columna 1: destinatario
          int[] cabeceraheaderwidths={wp3,wp12};
          cabecera.setWidth(100);
          cabecera.setWidths(cabeceraheaderwidths);
          cabecera.setOffset(detailY);

          // Content for the two cabecera cells: document data on the left, recipient on the right.
          Phrase content=new Phrase(HEADERBOTTOMSPACE.intValue());
          Phrase content2=new Phrase(HEADERBOTTOMSPACE.intValue());
          String c11=new String(L.t("FACTURA: "))+new String("FAC-1250\n");
          String c12=new String(L.t("FECHA: "))+new String(L.t("29/02/2004 16:30\n"));
          String c14=new String(L.t("CLIENTE: "))+new String("3460 \n");
          String c15=new String(L.t("NIF/DNI: "))+new String("11223344Q\n");
          String c31=new String(L.t("Nombre del cliente")+"\n");
          String c33=new String(L.t("Dirección")+"\n");
          String c34=new String(L.t("08080 Población")+"\n");
          String c35=new String(L.t("Provincia")+"\n");

          content.add(H(c11));
          content.add(H(c12));
          content.add(H(c14));
          content.add(H(c15));
          content2.add(H(c31));
          content2.add(H(c33));
          content2.add(H(c34));
          content2.add(H(c35));

          cabecera.addCell(new Cell(content));
          cabecera.addCell(new Cell(content2));

          // Adding cabecera before open makes it part of the first page's header, as endHeader
          // does for normal documents.
          headerPhrase.add(cabecera);

          document.open();

          // Lineas
          PdfPTable lineas=new PdfPTable(6);
          // Six-column line table; the widths are relative values, and the first row is the
          // gray-filled column header.
          lineas.getDefaultCell().setPadding(3);
          int[] headerwidths = {17,50,12,12,9,12};
          lineas.setWidths(headerwidths);
          lineas.setWidthPercentage(100);
          lineas.getDefaultCell().setBorderWidth(0);
          lineas.getDefaultCell().setGrayFill((float).9);
          lineas.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          lineas.addCell(W(L.t("Referencia")));
          lineas.addCell(W(L.t("Descripción")));
          lineas.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          lineas.addCell(W(L.t("Cant")));
          lineas.addCell(W(L.t("Precio")));
          lineas.addCell(W(L.t("Dto")));
          lineas.addCell(W(L.t("Importe")));
          // The gray fill is returned to 0.0 before the data rows are added.
          lineas.getDefaultCell().setGrayFill((float)0.0);
          // Marks the first row as a header row, so PdfPTable repeats it when the lines continue
          // on another page.
          lineas.setHeaderRows(1);

          lineas.getDefaultCell().setBorderWidth(0);
          // With the default numTestLines of 15 this adds 14 rows.
          int max=numTestLines;
          for(int i=1;i<max;i++) {
             lineas.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
             lineas.addCell(W("R001"));
             lineas.addCell(W(L.t("** CECAUTO ** -- ** CECAUTO ** -- CECAUTO **")));
             lineas.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
             lineas.addCell(W("1,00"));
             lineas.addCell(W("1.500,00"));
             lineas.addCell(W("30%"));
             lineas.addCell(W("1.100.50"));
          }
          document.add(lineas);

          // Pushes the totals block down to totalY points above the page bottom, or to the next
          // page if the lines have already passed that height.
          skipTo(totalY);

          // Totales
          PdfPTable total=new PdfPTable(5);
          total.getDefaultCell().setPadding(3);
          int[] totalheaderwidths = {22,5,10,20,58};
          total.setWidths(totalheaderwidths);
          total.setWidthPercentage(100);
          total.getDefaultCell().setBorderWidth(0);
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);

          String t11=new String(L.t("Total bruto"));
          String t12=new String(L.t("Descuento"));
          String t13=new String(L.t("Base imponible"));
          String t14=new String(L.t("IVA"));
          String t15=new String(L.t("RE"));
          String t16=new String(L.t("Total"));

          String t21=new String("");
          String t22=new String("10%");
          String t23=new String("");
          String t24=new String("16%");
          String t25=new String("5%");
          String t26=new String("");

          String t31=new String("12.500,00");
          String t32=new String(" 1.250,00");
          String t33=new String("11.750,00");
          String t34=new String("3.000,00");
          String t35=new String("800,00");
          String t36=new String("12.500,00");

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          total.addCell(W(t11));
          total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(t21));
          total.addCell(W(t31));
          total.addCell(W(""));

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          total.addCell(W(t12));
          total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(t22));
          total.addCell(W(t32));
          total.addCell(W(""));

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          total.addCell(W(t13));
          total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(t23));
          total.addCell(W(t33));
          total.addCell(W(""));

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          total.addCell(W(t14));
          total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(t24));
          total.addCell(W(t34));
          total.addCell(W(""));

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          total.addCell(W(t15));
          total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(t25));
          total.addCell(W(t35));
          total.addCell(W(""));

          // Only the final total row is gray-filled; the fill is reset right after its amount
          // cell.
          total.getDefaultCell().setGrayFill((float).9);
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          total.addCell(W(t16));
          total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          total.addCell(W(t26));
          total.addCell(W(t36));
          total.getDefaultCell().setGrayFill((float)0.0);

          // Se cierra la fila del total y se añade una fila vacía
          total.addCell(W(""));
          total.addCell(W(""));
          total.addCell(W(""));
          total.addCell(W(""));
          total.addCell(W(""));
          total.addCell(W(""));

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          // A colspan of 5 makes the payment and remarks cells span the full width.
          PdfPCell cc=new PdfPCell(new Phrase(L.t("Forma de Pago"),windowFont));
          cc.setHorizontalAlignment(Cell.ALIGN_LEFT);
          cc.setColspan(5);
          cc.setBorder(0);
          total.addCell(cc);

          total.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          PdfPCell cf=new PdfPCell(new Phrase(L.t("Observaciones ..."),windowFont));
          cf.setColspan(5);
          cf.setBorder(0);
          total.addCell(cf);
          document.add(total);

        } catch (Exception e) {
           System.err.println(e.getMessage());
        }
        // Reached even when building the content throws, so the document is still closed and,
        // depending on getMode, shown or printed.
        closeDocument();    
    }

    // implementar los eventos de itex para paginar
    class ItextEvent extends PdfPageEventHelper {
       /**
        * Records where each paragraph ends, in points from the page bottom, so that skipTo can
        * tell how far down the page the content has reached.
        */
       public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition){
          pos=paragraphPosition;
       }

       /**
        * Runs at every new page. It draws "Pag. - n" at the fixed point (525, 10), whatever the
        * page size; n is the writer's page number, or counter when tipoDoc is 2. Then it writes
        * 8-point text rotated 90 degrees along the left edge, starting at (10, 300): a fixed label
        * for tipoDoc 0, nothing for tipoDoc 10, and for any other value the DOK/REG observation,
        * shown only while esB is 0. Exceptions are printed and the page continues without the
        * text.
        */
       public void onStartPage(PdfWriter writer, Document document){
          int pageNumb=0;
          try {
             pageNumb=writer.getPageNumber();
             if (tipoDoc==2) {
                pageNumb=counter;
                counter++;
             }
             PdfContentByte cb = writer.getDirectContent();
             // Built-in Helvetica with Cp1252 encoding, not embedded, created again on every page.
             BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
             String text=L.t("Pag.")+" - "+pageNumb;
             bf.getWidthPoint(text, 12);
             cb.beginText();
             cb.setFontAndSize(bf, 12);
             cb.setTextMatrix(525,10);
             cb.showText(text);

             cb.setFontAndSize(bf, 8);
             // The matrix (0, 1, -1, 0) rotates the text a quarter turn so it reads upward,
             // starting at x 10 and y 300.
             cb.setTextMatrix(0,1,-((float) 1),(float) 0,10,300);
             if (tipoDoc==0) cb.showText(" - C|Soft 2004 - ");
             else if (tipoDoc!=10) {
                // The observation is read from storage again on every page start.
                Observaciones obs=new Observaciones();
                obs.type="DOK";
                obs.key="REG";
                obs.get();
                if (esB==0) cb.showText(obs.txt); // Solo si no es B
             }
             cb.endText();
          } catch(Exception ex) { ex.printStackTrace(); }
      }
    }

}
