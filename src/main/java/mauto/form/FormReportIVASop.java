/*
 * Shows a Swing form that takes an accounting-date range, an optional series filter, a starting
 * page number and a print date, then writes a PDF register of the matching records grouped by
 * series. Pressing Ok turns the inputs into a SQL condition and loads the headers ordered by
 * series and number. It then hands control to the inner PrintIVA report, which loads each record's
 * lines, sums base and IVA amounts per rate, and prints one detail row per rate with a per-rate
 * summary at each series change. Per-rate sums live in TipoIVA objects held in TreeSets ordered by
 * rate and merged through addBase. A second table with the overall per-rate summary follows on a
 * new page, and page numbers are stamped by a page event.
 */
package mauto.form;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.Print;
import mauto.ui.PrintReport;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Form state is shared with the inner report. PrintIVA reads txFec, txFecD and txFecH directly
 * while printing and iterates lasFacturas, so bOk_actionPerformed must fill those before print
 * runs.
 */
public class FormReportIVASop extends BasicForm { 
    
  /**
   * Created on the first successful Ok and reused afterwards, so fecha and pagina are reassigned
   * before each print.
   */
  PrintIVA printIVA;

  /**
   * Lower and upper bounds of the accounting-date filter passed to dateSQL; both also appear in
   * the report title.
   */
  TxDateBox txFecD = new TxDateBox();
  TxDateBox txFecH = new TxDateBox();
  /**
   * Text matched as a substring of KFAC; an empty value adds no series condition.
   */
  TxText txKey = new TxText();
  /**
   * First page number for the report; doReport and Cancel both put it back to 1.
   */
  TxInt txPag = new TxInt();
  /**
   * Date handed to the report as fecha; its text is also parsed again when the report is opened.
   */
  TxDateBox txFec = new TxDateBox();

  JButton bOk = new JButton();
  JButton bCancel = new JButton();

  /**
   * Headers from the last query, in KFAC then NUM order; the report loop relies on that order to
   * detect series changes.
   */
  ArrayList lasFacturas; 
  /**
   * Lines of the record being printed, reloaded for each header inside the report loop.
   */
  ArrayList lasLineas; 
  /**
   * Query helper for headers; the report loop declares its own local fp per record, which hides
   * this field there.
   */
  FacProveedor fp = new FacProveedor(); 
  /**
   * Query helper for lines; its getList is called once per header in the report loop.
   */
  FacProveedorLin fpl = new FacProveedorLin();

  JPanel pData = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel pBottom = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();

  /**
   * Errors from jbInit are printed and swallowed, so the form is still constructed with whatever
   * was built before the failure.
   */
  public FormReportIVASop() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the grid with the date range on row 1 and explanatory labels on rows 2 to 4. The
   * series, page and date inputs sit on rows 5 to 7, and the Ok and Cancel buttons go in a bottom
   * panel. Labels take the GridBag rows given here, not their numeric order.
   */
  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(750,500);
    pData.setLayout(gridBagLayout1);
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            bOk_actionPerformed(e);
        }});
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            bCancel_actionPerformed(e);
         }
    });
    jLabel1.setText(L.t("De fecha"));
    // A blank label spanning columns 3 and 4 of row 0, giving that row height and width above the
    // date fields.
    jLabel2.setText(" ");
    jLabel3.setToolTipText("");
    jLabel3.setText(L.t("a fecha"));
    jLabel4.setText(L.t("N\u00BA p\u00E1gina"));
    jLabel5.setText(L.t("Serie"));
    jLabel6.setFont(new Font("Dialog", 0, 12));
    jLabel6.setText(L.t("Para emitir el libro oficial, especifique tambi\u00E9n una serie (contador),"));
    jLabel7.setFont(new Font("Dialog", 0, 12));
    jLabel7.setText(L.t("y la fecha a mostrar en el informe :"));
    jLabel8.setFont(new Font("Dialog", 0, 12));
    jLabel8.setText(L.t("el n\u00famero de p\u00e1gina desde el cual empezar a numerar"));
    jLabel9.setText(L.t("Fecha"));
    this.add(pData,       new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pData.add(jLabel1,         new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pData.add(txFecD,       new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pData.add(jLabel2,       new GridBagConstraints(3, 0, 2, 1, 0.2, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pData.add(jLabel3,    new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pData.add(txFecH,    new GridBagConstraints(4, 1, 1, 1, 0.2, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    pData.add(jLabel6,         new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), 0, 0));
    pData.add(jLabel5,          new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
    pData.add(jLabel4,        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pData.add(txKey,          new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pData.add(txPag,         new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pData.add(jLabel7,         new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 20, 10), 0, 0));
    // The ipadx of 250 widens this label's minimum size, which in turn widens the columns it
    // spans.
    pData.add(jLabel8,         new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 250, 0));
    pData.add(jLabel9,           new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
    pData.add(txFec,          new GridBagConstraints(2, 7, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(pBottom,    new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    pBottom.add(bOk, null);
    pBottom.add(bCancel, null);
  }


  /**
   * When App.userLevel(1) is false the method returns without touching any field. Otherwise the
   * print date is set to now, the page counter to 1, and focus moves to the first date.
   */
  public void doReport() {
    if(!App.userLevel(1)) return;
    txFec.set(new Date());
    txPag.set(1);
    txFecD.requestFocus();
  }

  /**
   * Builds the extra WHERE text and prints if any headers match; otherwise it shows an error. The
   * flag and starts true, so every non-empty piece is prefixed with and, which joins it to the
   * fixed KFAC not like '-%' clause below.
   */
  void bOk_actionPerformed(ActionEvent e) {
    boolean and = true;
    String sql = new String();
    String tmp = new String();
    long tmpN = 0;

    tmp = dateSQL(txFecD.get(),txFecH.get()," FCONT");
    if(tmp.length() != 0) {
      if(and) sql += " and ";
      sql += tmp;
      and = true;
    }
    // Quotes are doubled before the text goes into the LIKE pattern, so a key such as O'B becomes
    // KFAC like '%O''B%'.
    tmp = txKey.get();
    if(tmp.length() != 0) {
      if(and) sql += " and ";
      sql += (" KFAC like '%" + tmp.replace("'", "''") +"%'");
      and = true;
    }
    // Ordering by KFAC then NUM keeps all records of one series together, which the series-break
    // logic in PrintIVA.print needs. Headers whose KFAC starts with a minus sign are always
    // excluded.
    lasFacturas = fp.getList(" where KFAC not like '-%' " + sql + " order by KFAC, NUM");
    // A null or empty result takes the error branch, so the report never opens with no data.
    if(lasFacturas != null && lasFacturas.size() > 0) {
      if(printIVA == null) printIVA = new PrintIVA();
      printIVA.fecha = txFec.get();
      printIVA.pagina = (int)txPag.get();      
      printIVA.print();
    } else {
      Alert.error(L.t("No hay facturas en el per\u00edodo solicitado")); 
    }
  }

  /**
   * Clears every input back to its starting state and returns focus to the first date; the page
   * field goes back to 1 rather than empty.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    txKey.setText("");
    txPag.setText("1");
    txFec.set(null);
    txFecD.set(null);
    txFecH.set(null);
    txFecD.requestFocus();

  }

  // builds a "between" or "=" condition on the given field, or "" when neither date is set
  public String dateSQL(Date desde, Date hasta, String kampo) {
    // A date equal to new Date(0) counts as unset. Both arguments must be non-null, since equals
    // is called on each of them.
    Date noDate = new Date(0L);
    boolean hayDesde = !desde.equals(noDate);
    boolean hayHasta = !hasta.equals(noDate);
    String sqlDesde = S.print(desde);
    String sqlHasta = S.print(hasta);

    // With both dates set and kampo FCONT, the result is a between clause over the two printed
    // dates. With only hasta set, it is an equality test FCONT= that date. With neither set, the
    // empty string tells the caller to add nothing.
    if(hayDesde && hayHasta)
      return " " + kampo + " between " + sqlDesde + " and " + sqlHasta + " ";
    else if(hayDesde)
      return " " + kampo + "=" + sqlDesde + " ";
    else if(hayHasta)
      return " " + kampo + "=" + sqlHasta + " ";
    else
      return "";
  }



  /**
   * Inner report that walks lasFacturas and writes the detail and totals tables to the PDF,
   * reading form fields of the enclosing class directly.
   */
  private class PrintIVA extends PrintReport{
    /**
     * Rows fill left to right in groups of this many cells, so every logical row of either table
     * must add exactly this many.
     */
    static final int NCOLS = 10;
    /**
     * Print date and first page number, set by bOk_actionPerformed before each call to print.
     */
    public Date fecha = new Date();
    public int pagina = 0;     

    /**
     * Returns false when the report cannot be opened or any exception occurs; exceptions are
     * printed, not rethrown.
     */
    public boolean print() {
      try {
        // In print mode 3, no PDF is written and success is reported.
        if(Print.getMode() == 3) return true;
        // Each run overwrites the same spool file.
        outfile = "spool/RepIctP.pdf";


        // sumGroup is cleared by printTotal at each series break, while sumTotal keeps
        // accumulating until the final summary.
        TreeSet sumGroup = new TreeSet(); // holds groups of equals %IVA for subtotals
        TreeSet sumTotal = new TreeSet();// idem for totals
        // A single reusable holder: each rate branch overwrites it with set, and addBase stores a
        // copy, so the sets never hold this object.
        TipoIVA base = new TipoIVA();

        Date lfecha = new Date();
        lfecha = L.parse(txFec.getText().trim(),lfecha);

        // Passes the requested first page to the inherited paginaInicial before the report is
        // opened.
        paginaInicial = pagina;
        // This is the three-argument openReport, not the two-argument one defined in this class.
        // It receives the parsed date lfecha, and the title shows the two range dates.
        if(!openReport(L.t("Registro de Facturas Emitidas desde") + " " + L.print(txFecD.get()) +
                           " a " + L.print(txFecH.get()), true, lfecha)) return false;

            // open and set the header for the table
            PdfPTable detalle = new PdfPTable(NCOLS);
            detalle.getDefaultCell().setPadding(2.0f);
            // Widths are relative and add up to 106, so the Proveedor column gets 26/106 of the
            // table, about 24.5 percent.
            int headerwidths[] = { 7, 8, 10, 26, 10, 10, 6, 8, 12, 9 }; // percent
            detalle.setWidths(headerwidths);
            detalle.setWidthPercentage(100);
            detalle.getDefaultCell().setBorderWidth(0);
            // Header cells are shaded with gray fill 0.9 until the last header label has been
            // added.
            detalle.getDefaultCell().setGrayFill(0.9f);
            detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            detalle.addCell(L.t("N\u00BA Reg"));
            detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            detalle.addCell(L.t("Fecha"));
            detalle.addCell(L.t("Factura"));
            detalle.addCell(L.t("Proveedor"));
            detalle.addCell(L.t("Nif"));
            detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            detalle.addCell(L.t("Base Imp."));
            detalle.addCell(L.t("% IVA"));
            detalle.addCell(L.t("IVA Ded"));
            detalle.addCell(L.t("IVA No Ded"));
            detalle.addCell(L.t("Total"));
            detalle.getDefaultCell().setGrayFill(0.0f);
            // The first row is marked as a header, so iText repeats it at the top of every page
            // the table spans.
            detalle.setHeaderRows(1);
            skipRow(detalle, 10);


// open and set the header for the Totals table
            PdfPTable totales = new PdfPTable(NCOLS);
            // Same ten-column layout as the detail table, with padding 3 instead of 2 and
            // different labels in the first and third columns.
            totales.getDefaultCell().setPadding(3.0f);
            int theaderwidths[] = { 7, 8, 10, 26, 10, 10, 6, 8, 12, 9 }; // percent
            totales.setWidths(theaderwidths);
            totales.setWidthPercentage(100);
            totales.getDefaultCell().setBorderWidth(0);
            totales.getDefaultCell().setGrayFill(0.9f);
            totales.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            totales.addCell(L.t("N\u00BA Fra"));
            totales.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            totales.addCell(L.t("Fecha"));
            totales.addCell(L.t("Docum"));
            totales.addCell(L.t("Proveedor"));
            totales.addCell(L.t("Nif"));
            totales.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            totales.addCell(L.t("Base Imp."));
            totales.addCell(L.t("% IVA"));
            totales.addCell(L.t("IVA Ded"));
            totales.addCell(L.t("IVA No Ded"));
            totales.addCell(L.t("Total"));
            totales.getDefaultCell().setGrayFill(0.0f);
            totales.setHeaderRows(1);
            skipRow(totales, 10);


// form Body of printing detail

  // temps for each TIPO IVA and totals
  String bakTip = "";
  // Rates printed in the % IVA column for each bucket; the 0 bucket also collects base lines at
  // any rate not listed.
  double wrpIVA0 = 0.0,     wrpIVA16 = 16,  wrpIVA7 = 7, wrpIVA4 = 4, wrpIVA8 = 8,
         wrpIVA10 = 10,     wrpIVA18 = 18, wrpIVA21 = 21;


  // Per-record sums of base lines by rate, reset at the start of each record.
  double wrbase0 = 0.0,     wrbase16 = 0.0, wrbase7 = 0.0, wrbase4 = 0.0,  wrbase8 = 0.0,
         wrbase10 = 0.0,    wrbase18 = 0.0, wrbase21 = 0.0;

           // Per-record deductible IVA sums by rate.
           double  wriIVA0 = 0.0,     wriIVA16 = 0.0, wriIVA7 = 0.0, wriIVA4 = 0.0,
                   wriIVA8 = 0.0,     wriIVA10 = 0.0, wriIVA18 = 0.0, wriIVA21 = 0.0;

  // Per-record non-deductible IVA sums; they are filled only by the transfer for records whose
  // esDeduc is false.
  double    wrniIVA0 = 0.0,     wrniIVA16 = 0.0, wrniIVA7 = 0.0, wrniIVA4 = 0.0,
            wrniIVA8 = 0.0,     wrniIVA10 = 0.0, wrniIVA18 = 0.0, wrniIVA21 = 0.0;

  // wrTotalGen accumulates the signed imptot of every record and is passed to printTotal.
  double    wrTotal = 0.0, wrTotal0 = 0.0, wrTotal4 = 0.0, wrTotal7 = 0.0, wrTotal16 = 0.0,
            wrTotal8 = 0.0, wrTotal10 = 0.0, wrTotal18 = 0.0, wrTotal21 = 0.0, wrTotalGen = 0.0,
            wrTotalGen0 = 0.0;  // amount for each TIPO IVA and general Total

  // Sum of getBaseLineas over all records, passed to printTotal.
  double wrTotalBase = 0.0;

  // Code of the rate bucket of the last base line seen: 1 for the fallback bucket, 2 to 8 for 4,
  // 7, 16, 8, 10, 18 and 21 percent, and 0 before any base line. It is declared outside the record
  // loop and is not reset per record.
  int mid= 0;

  Iterator ifras = lasFacturas.iterator();
  while (ifras.hasNext()) {
    FacProveedor fp = (FacProveedor) ifras.next();

    // All per-record sums are reset here so amounts never carry from one record into the next.
    wriIVA0 = 0.0;     wrniIVA0 = 0.0;
    wriIVA16 = 0.0;    wrniIVA16 = 0.0;
    wriIVA7 = 0.0;     wrniIVA7 = 0.0;
    wriIVA4 = 0.0;     wrniIVA4 = 0.0;
    wriIVA8 = 0.0;     wrniIVA8 = 0.0;
    wriIVA10 = 0.0;    wrniIVA10 = 0.0;
    wriIVA18 = 0.0;    wrniIVA18 = 0.0;
    wriIVA21 = 0.0;    wrniIVA21 = 0.0;

wrbase0 = 0.0;     wrbase16 = 0.0;
wrbase7 = 0.0;     wrbase4 = 0.0;
wrbase8 = 0.0;     wrbase10 = 0.0;
wrbase18 = 0.0;  wrbase21 = 0.0;

       // new series: print the previous group's summary and a heading for the new one
      if (!bakTip.equalsIgnoreCase(fp.kFac)) {
          if (!bakTip.equalsIgnoreCase(""))
              printTotal(detalle, bakTip, sumGroup, wrTotalBase, wrTotalGen);
        
          skipRow(detalle, 10);
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          // Ten cells in all: the series name sits in the fourth column, under Proveedor.
          detalle.addCell(" ");
          detalle.addCell(" ");
          detalle.addCell(" ");
          detalle.addCell(L.t("Serie") + ":" + fp.kFac);
          detalle.addCell(" ");
          detalle.addCell(" ");
          detalle.addCell(" ");
          detalle.addCell(" ");
          detalle.addCell(" ");
          detalle.addCell(" ");

          skipRow(detalle, 10);
          bakTip = fp.kFac;
      }

      // Loads the record's lines by series and number. Here fpl is still the field; the loop
      // variable of the same name below hides it inside the loop.
      lasLineas = fpl.getList(" where KFAC=" + S.print(fp.kFac) + " and NUM=" + S.print(fp.id) + " order by TIPO");

      // A record with no lines keeps all sums at zero and falls through to the total-only row.
      if(lasLineas != null && lasLineas.size() > 0) {
          Iterator ifrasl = lasLineas.iterator();
          while (ifrasl.hasNext()) {
            FacProveedorLin fpl = (FacProveedorLin) ifrasl.next();
            // accumulate base lines by IVA rate
            if (fpl.esBase()) {
                if (fpl.getPorcIva(fp.fContable) == 4)   {
                    wrbase4 += fpl.implinea;
                    mid =2;           }
                else if (fpl.getPorcIva(fp.fContable) == 7) {
                    wrbase7 += fpl.implinea;
                    mid=3;                       }
                else if (fpl.getPorcIva(fp.fContable) == 16) {
                    wrbase16 += fpl.implinea;
                    mid=4;                       }
                else if (fpl.getPorcIva(fp.fContable) == 8) {
                    wrbase8 += fpl.implinea;
                    mid=5;
                }
                else if (fpl.getPorcIva(fp.fContable) == 10) {
                    wrbase10 += fpl.implinea;
                    mid=6;
                }
                else if (fpl.getPorcIva(fp.fContable) == 18) {
                    wrbase18 += fpl.implinea;
                    mid=7;
                }
                else if (fpl.getPorcIva(fp.fContable) == 21) {
                    wrbase21 += fpl.implinea;
                    mid=8;
                }
                       
              else                   {
                    wrbase0 += fpl.implinea;
                    mid=1;
                    }
                                   }
            
                // IVA lines are matched against the same rates with 0 checked first; a line at any
                // other rate is not added to any sum.
                if (fpl.esIva())        {
                     if (fpl.getPorcIva(fp.fContable) == 0)      wriIVA0 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 4) wriIVA4 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 7) wriIVA7 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 16) wriIVA16 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 8) wriIVA8 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 10) wriIVA10 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 18) wriIVA18 += fpl.implinea;
                     else if (fpl.getPorcIva(fp.fContable) == 21) wriIVA21 += fpl.implinea;
                        
                }

          }
     }

            // non-deductible invoices move their IVA to the non-deductible amounts
          if  ( !fp.esDeduc)    {
              // For a record not marked deductible, every IVA sum moves to the non-deductible
              // column and the deductible one is zeroed, so each amount is counted once. Example:
              // a 21 percent IVA of 42 ends as wriIVA21 0 and wrniIVA21 42.
              wrniIVA0 = wriIVA0; wriIVA0 = 0;
              wrniIVA16 = wriIVA16; wriIVA16 = 0;
              wrniIVA7 = wriIVA7; wriIVA7 = 0;
              wrniIVA4 = wriIVA4; wriIVA4 = 0;
              wrniIVA8 = wriIVA8; wriIVA8 = 0;
              wrniIVA10 = wriIVA10; wriIVA10 = 0;
              wrniIVA18 = wriIVA18; wriIVA18 = 0;
              wrniIVA21 = wriIVA21; wriIVA21 = 0;
                                }

      // credit notes get negative amounts
      wrTotal = fp.imptot;
      // Records with esAbono set have every sum and the record total negated. A base of 100 with
      // IVA 21 at 21 percent then prints as -100 and -21 and lowers the summaries by those
      // amounts.
      if (fp.esAbono) {
                    wrbase0 *= -1;           wrbase16 *= -1;
                    wrbase7 *= -1;           wrbase4 *= -1;
                    wrbase8 *= -1;           wrbase10 *= -1;
                    wrbase18 *= -1;           wrbase21 *= -1;

                    wriIVA0  *= -1;           wriIVA16  *= -1;
                    wriIVA7  *= -1;           wriIVA4 *= -1;
                    wriIVA8 *= -1;           wriIVA10 *= -1;
                    wriIVA18 *= -1;           wriIVA21 *= -1;

                    wrniIVA0  *= -1;           wrniIVA16  *= -1;
                    wrniIVA7  *= -1;           wrniIVA4 *= -1;
                    wrniIVA8 *= -1;           wrniIVA10 *= -1;
                    wrniIVA18 *= -1;           wrniIVA21 *= -1;

                    wrTotal *= -1;

                               }
      // The record total comes from imptot, not from the line sums, so it can differ from the
      // per-rate totals.
      wrTotalGen += wrTotal;
      wrTotalBase += fp.getBaseLineas();
      // create a TipoIVA object for going into TreeSet

      if (wrbase4 != 0 || mid ==2)          {
          wrTotal4 = wrbase4 + wriIVA4 + wrniIVA4;
          base.set(wrbase4, wrpIVA4, wriIVA4, wrniIVA4, wrTotal4);
          addBase(sumGroup, base);  // add to groups of IVA
          addBase(sumTotal, base);  //add to general total
                                               }

      if (wrbase7 != 0 || mid==3)    {
          wrTotal7 = wrbase7 + wriIVA7 + wrniIVA7;
          base.set(wrbase7, wrpIVA7, wriIVA7, wrniIVA7, wrTotal7);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                          }

      if (wrbase16 != 0 || mid==4)  {
          wrTotal16 = wrbase16 + wriIVA16 + wrniIVA16;
          base.set(wrbase16, wrpIVA16, wriIVA16, wrniIVA16, wrTotal16);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                       }

      if (wrbase8 != 0 || mid ==5)  {
          wrTotal8 = wrbase8 + wriIVA8 + wrniIVA8;
          base.set(wrbase8, wrpIVA8, wriIVA8, wrniIVA8, wrTotal8);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                       }

      if (wrbase10 != 0 || mid==6)  {
          wrTotal10 = wrbase10 + wriIVA10 + wrniIVA10;
          base.set(wrbase10, wrpIVA10, wriIVA10, wrniIVA10, wrTotal10);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                       }

      if (wrbase18 != 0 || mid ==7)  {
          wrTotal18 = wrbase18 + wriIVA18 + wrniIVA18;
          base.set(wrbase18, wrpIVA18, wriIVA18, wrniIVA18, wrTotal18);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                       }

      if (wrbase21 != 0 || mid ==8)  {
          wrTotal21 = wrbase21 + wriIVA21 + wrniIVA21;
          base.set(wrbase21, wrpIVA21, wriIVA21, wrniIVA21, wrTotal21);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                       }

      // The fallback bucket also matches mid 0, so a record with no base line so far still adds
      // its IVA-0 amounts to the summaries.
      if (wrbase0 != 0 || mid ==1  || mid==0 )    {
          wrTotal0 = wrbase0 + wriIVA0 + wrniIVA0;
          base.set(wrbase0, wrpIVA0, wriIVA0, wrniIVA0, wrTotal0);
          addBase(sumGroup, base);
          addBase(sumTotal, base);                }

      // One detail row per non-zero base bucket, each repeating the record's identifying columns;
      // a record with bases at two rates prints two rows.
      if (wrbase0 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          // When esCC is set, the fourth column shows ccMay and ccSub instead of the getNomPrv
          // value, passed through FmtC with 25.
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase0));
          detalle.addCell(L.printCurrency(wrpIVA0));
          detalle.addCell(L.printCurrency(wriIVA0));
          detalle.addCell(L.printCurrency(wrniIVA0));
          detalle.addCell(L.printCurrency(wrTotal0));
          wrTotalGen0 += wrTotalGen;
                               }

      if (wrbase4 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase4));
          detalle.addCell(L.printCurrency(wrpIVA4));
          detalle.addCell(L.printCurrency(wriIVA4));
          detalle.addCell(L.printCurrency(wrniIVA4));
          detalle.addCell(L.printCurrency(wrTotal4));
               }

      if (wrbase7 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase7));
          detalle.addCell(L.printCurrency(wrpIVA7));
          detalle.addCell(L.printCurrency(wriIVA7));
          detalle.addCell(L.printCurrency(wrniIVA7));
          detalle.addCell(L.printCurrency(wrTotal7));
               }

      if (wrbase16 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase16));
          detalle.addCell(L.printCurrency(wrpIVA16));
          detalle.addCell(L.printCurrency(wriIVA16));
          detalle.addCell(L.printCurrency(wrniIVA16));
          detalle.addCell(L.printCurrency(wrTotal16));
                     }

         if (wrbase8 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase8));
          detalle.addCell(L.printCurrency(wrpIVA8));
          detalle.addCell(L.printCurrency(wriIVA8));
          detalle.addCell(L.printCurrency(wrniIVA8));
          detalle.addCell(L.printCurrency(wrTotal8));
                     }

        if (wrbase10 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase10));
          detalle.addCell(L.printCurrency(wrpIVA10));
          detalle.addCell(L.printCurrency(wriIVA10));
          detalle.addCell(L.printCurrency(wrniIVA10));
          detalle.addCell(L.printCurrency(wrTotal10));
                      }

         if (wrbase18 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase18));
          detalle.addCell(L.printCurrency(wrpIVA18));
          detalle.addCell(L.printCurrency(wriIVA18));
          detalle.addCell(L.printCurrency(wrniIVA18));
          detalle.addCell(L.printCurrency(wrTotal18));
                      }

         if (wrbase21 != 0.0)      {
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(L.print(fp.id));
          detalle.addCell(L.printl(fp.fContable));
          detalle.addCell(L.print(fp.suFac));
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
          else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
          detalle.addCell(fp.getNifPrv());
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          detalle.addCell(L.printCurrency(wrbase21));
          detalle.addCell(L.printCurrency(wrpIVA21));
          detalle.addCell(L.printCurrency(wriIVA21));
          detalle.addCell(L.printCurrency(wrniIVA21));
          detalle.addCell(L.printCurrency(wrTotal21));
                      }

        // no bases at all: print only the invoice total
          if (wrbase0==0.0 && wrbase4==0.0 && wrbase7==0.0 && wrbase16==0.0 && wrbase8==0.0 && wrbase10==0.0 && wrbase18==0.0 && wrbase21==0.0) {
              detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
              detalle.addCell(L.print(fp.id));
              detalle.addCell(L.printl(fp.fContable));
              detalle.addCell(L.print(fp.suFac));
              detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
              if (fp.esCC) detalle.addCell(L.FmtC(fp.ccMay + " " + fp.ccSub, 25));
              else         detalle.addCell(L.FmtC(fp.getNomPrv(), 25));
              detalle.addCell(fp.getNifPrv());

              detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
              detalle.addCell("");
              detalle.addCell("");
              detalle.addCell("");
              detalle.addCell("");
              detalle.addCell(L.printCurrency(wrTotal));
              }

          

}

      // Closes the last series, since the loop prints a series summary only when the next series
      // starts.
      if (!bakTip.equalsIgnoreCase("")) printTotal(detalle, bakTip, sumGroup, wrTotalBase, wrTotalGen);

      // The detail table goes in as one element, and the overall summary starts on a new page.
      document.add(detalle);
      document.newPage();
      // sumTotal is printed under the label General and then cleared by printTotal.
      printTotal(totales, L.t("General"), sumTotal, wrTotalBase, wrTotalGen);
      document.add(totales);
      closeDocument();
      return true;
         }catch (Exception ex){
          ex.printStackTrace();
          return false;
         }

}

    /**
     * Writes one row per rate in ascending rate order, labelling only the first, then a Total row,
     * then clears the set so the next series starts empty. The totals are recomputed from the set:
     * entries of 4 percent (base 100, total 104) and 21 percent (base 200, total 242) give a Total
     * row of 300 and 346.
     */
    private void printTotal(PdfPTable detalle, String txt, TreeSet data, double wrtbas, double wrtgen)
    {
            detalle.addCell("");
            String res = L.t("Resumen");
            double base = 0.0, iva = 0.0, ivan=0.0 , ivap=0.0, total = 0.0, totalBase=0.0, totalGeneral=0.0;
            skipRow(detalle, 10);
            Iterator idata = data.iterator();
            while (idata.hasNext())
            {
                TipoIVA t = (TipoIVA) idata.next();
                base = t.base;    // base imponible
                iva = t.cuotaIVA; // cuota IVA
                ivan = t.cuotaIVAN;
                ivap = t.pIVA;
                total = t.total;  // base + iva
                totalBase += base;
                totalGeneral += total;

                detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                detalle.addCell("");
                detalle.addCell("");
                detalle.addCell(res + " " + txt);
                // Clearing the label after the first row keeps the caption from repeating on later
                // rate rows.
                txt = "";
                res= "";
                detalle.addCell("");
                detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                detalle.addCell(L.printCurrency(base));
                detalle.addCell(L.printCurrency(ivap));
                detalle.addCell(L.printCurrency(iva));
                detalle.addCell(L.printCurrency(ivan));
                detalle.addCell(L.printCurrency(total));
                detalle.addCell("");
            }


            skipRow(detalle, 10);
            detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            detalle.addCell("");
            detalle.addCell("");
            detalle.addCell(L.t("Total"));
            detalle.addCell("");
            detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            detalle.addCell(L.printCurrency(totalBase));
            detalle.addCell("");
            detalle.addCell("");
            detalle.addCell("");
            detalle.addCell(L.printCurrency(totalGeneral));
            skipRow(detalle, 10);
            data.clear();
    }



        /**
         * Opens the spool file and builds the page header: a two-column 80/20 table with the
         * nombre of the Omision default instance and an empty cell, then the title and the current
         * date and time. Returns false with an error alert if the output stream cannot be created
         * or the header setup fails.
         */
        protected boolean openReport(String title,boolean landScape) {
            pageNumbers = true;
            document = new Document();
            PdfWriter writer = null;
            try {
                writer = PdfWriter.getInstance(document, new FileOutputStream(outfile));
            } catch (Exception e) {
                Alert.error(L.t("El documento de impresi\u00F3n est\u00E1 en uso.") + " (" + outfile + ")");
                return false;
            }
            try {
                ItextEvent event = new ItextEvent();
                writer.setPageEvent(event);
                Rectangle pSize = null;
                // Landscape swaps the two page dimensions.
                if (landScape) pSize = new Rectangle(pageSizeY,pageSizeX);
                else  pSize = new Rectangle(pageSizeX,pageSizeY);
                document.setPageSize(pSize);
                // Seeds the document page counter from pagina, one below it.
                document.setPageCount(pagina-1);
                headerTable = new Table(2);
                headerTable.setDefaultCellBorder(Rectangle.NO_BORDER);
                headerTable.setBorder(Rectangle.NO_BORDER);
                float headerTablewidths[] = {80, 20};
                headerTable.setWidths(headerTablewidths);
                headerTable.setWidth(100);
                headerTable.setOffset(windowY);
                headerTable.addCell(cellLeft(Omision.getDefaultInstance().nombre,"H"));
                headerTable.addCell("");
                headerTable.addCell(cellLeft(title,"H"));
                headerTable.addCell(cellRight(L.print(new Date()) + " " + L.printTime(),"H"));
                headerPhrase = new Phrase(HEADERBOTTOMSPACE.intValue());
                headerPhrase.add(headerTable);
                HeaderFooter header = new HeaderFooter(headerPhrase,false);
                header.setBorder(Rectangle.NO_BORDER);
                document.setHeader(header);
                document.open();
                return true;
            } catch(Exception e) {
                Alert.error(L.t("Imposible abrir el documento de impresi\u00F3n"));
                e.printStackTrace();
                return false;
            }
        }

        class ItextEvent extends PdfPageEventHelper { // tracks paragraph positions and prints page numbers
            // This will be called at the end of the paragraph's insertion into the current page
            public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {
                // pos is kept for the inherited report code; each finished paragraph overwrites
                // it.
                pos = paragraphPosition;
            }
            // This will be called at the beginning of every Page
            public void onStartPage(PdfWriter writer,Document document) {
                // Page numbers are drawn only when pageNumbers is set, which openReport does
                // before opening the document.
                if(!pageNumbers) return;
                try {
                    PdfContentByte cb = writer.getDirectContent();
                    BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,BaseFont.CP1252,false);
                    String text = L.t("Pag.") + writer.getPageNumber();
                    float len = bf.getWidthPoint(text, 12);
                    cb.beginText();
                    cb.setFontAndSize(bf, 12);
                    // x is page width minus right margin minus the text width measured at 12
                    // points, so the text ends at the right margin; y puts it 12 points below the
                    // top margin.
                    cb.setTextMatrix(document.getPageSize().width()-document.rightMargin()-len, document.getPageSize().height() - document.topMargin() - 12);
                    cb.showText(text);
                    cb.endText();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

   // accumulated amounts for one IVA rate
   private class TipoIVA implements Comparable {
       /**
        * Base, rate, deductible IVA, non-deductible IVA and total accumulated for one rate.
        */
       double  base,
               pIVA,
               cuotaIVA,
               cuotaIVAN,
               total;

       public TipoIVA() {};
       /**
        * Copy used by addBase so a stored entry stays independent of the reused holder.
        */
       public TipoIVA(TipoIVA t) {
           this.base = t.base;
            this.pIVA = t.pIVA;
            this.cuotaIVA = t.cuotaIVA;
            this.cuotaIVAN = t.cuotaIVAN;
            this.total = t.total;
       }

       /**
        * Ordering and equals both use only pIVA, so with addBase a TreeSet keeps one entry per
        * rate and iterates them from lowest to highest.
        */
       public int compareTo(Object o) {
           TipoIVA t =(TipoIVA)o;
           double t1 = pIVA * 1000;
           double t2 = t.pIVA * 1000;
           if (t1 > t2) return 1;
           else if (t1 < t2) return -1;
           else return 0;
       }

       public boolean equals(Object o) {
           TipoIVA t = (TipoIVA)o;
           // Two entries are equal when their rates match, whatever their amounts.
           if (pIVA == t.pIVA ) {
               return true; }
           else            return false;
       }

       // add the value of the amounts
       public void sum(TipoIVA t) {
           sum(t.base, t.cuotaIVA, t.cuotaIVAN, t.total);
       }

       public void sum(double unaBase, double unaCuotaIVA, double unaCuotaIVAN, double unaTotal) {
           base += unaBase;
           cuotaIVA += unaCuotaIVA ;
           cuotaIVAN += unaCuotaIVAN;

           // When unaBase is non-zero, the total grows by the three amounts; otherwise by
           // unaTotal. Example: base 100, IVA 21 and non-deductible 0 raise total by 121, while
           // base 0 with unaTotal 5 raises it by 5.
           if (unaBase != 0) total += unaBase + unaCuotaIVA + unaCuotaIVAN;
           else total += unaTotal;
       }
       // Re-sets the values of the amounts
       public void set(double unaBase, double unPIVA, double unaCuotaIVA, double unaCuotaIVAN, double wrTotal) {
           base = unaBase;
           pIVA = unPIVA;
           cuotaIVA = unaCuotaIVA;
           cuotaIVAN = unaCuotaIVAN;
           // total is rebuilt from the three amounts, so the value passed as wrTotal does not
           // change it; base 100, IVA 4 and non-deductible 0 give 104.
           total = unaBase + unaCuotaIVA + unaCuotaIVAN;
        }


   }

   // add all bases to the corresponding group
   void addBase(TreeSet set, TipoIVA base)
   {
       // Linear search for an entry with the same rate. If one is found, its amounts grow in place
       // and the rate that orders it stays unchanged; otherwise a copy is inserted, never the
       // caller's object.
       Iterator i = set.iterator();
       while (i.hasNext()) {
           TipoIVA t = (TipoIVA)i.next();
           if (t.equals(base))
           {
               t.sum(base);
               dumpSet(set);
               return;
           }
       }
       // Storing a copy matters because print reuses one holder; storing it directly would let the
       // next set call change an element already inside the set.
       set.add(new TipoIVA(base));
       dumpSet(set);
   }

   // debug
   void dumpSet(TreeSet set) {
       Iterator i = set.iterator();
       while (i.hasNext()) {
           TipoIVA iva = (TipoIVA)i.next();
       }
   }

}
