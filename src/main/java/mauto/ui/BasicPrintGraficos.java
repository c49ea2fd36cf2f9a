package mauto.ui;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.form.FormChart;
import mauto.lang.L;

import org.jfree.chart.JFreeChart;

/**
 * Builds a PDF listing from the lines in objaux: a header table from cabs, a detail table of NCOLS
 * columns from labels and rellenaLinea, and then charts for the trailing lines whose first field
 * is "3".
 */
public abstract class BasicPrintGraficos
        extends PrintReportGraficos
{
    /**
     * Column count of the detail table; headerw passed to print must hold exactly this many widths
     * or setWidths rejects it.
     */
    static int NCOLS = 5;
    static String titListado = new String();

    boolean apaisado= false;
    // Elementos para generar los datos
    ArrayList losObj;
    /**
     * Holds the last line read, so after the loop print can tell whether it stopped on a chart
     * line.
     */
    String obj; // Linea del datos actual
    /**
     * Must be set before print is called; print reads it without a null check and printGrafics
     * keeps reading from the same position.
     */
    Iterator objaux; // Iterador que recorre las lineas de datos

    // Cabeceras y etiquetas
    ArrayList labels;
    ArrayList cabs;
    int[] headerwidths = new int[]{};

    /**
     * Running sums of chart values: analizaDatos leaves the largest single or stacked value in
     * alturaMax.
     */
    double total = 0;


    // Variables para pasar las gráficas a la otra clase
    double alturaMax = 0;
    double alturaAct = 0;

    // Tipos de impresiones
    // Controlan los mensajes entre el print y getChart
    boolean panTimp = false;
    /**
     * panTimp opens the chart in a window and impTimp draws it into the PDF; both may be true at
     * once.
     */
    boolean impTimp = false;

    /**
     * Returns true when mode 3 skips printing or the document closes normally, and false when any
     * exception is thrown on the way.
     */
    public   boolean print(int[] headerw) {
        String wcab = new String();
        String lab = new String();
        String det = new String();


        // Header table split into 30% and 70%: a blank cell on the left and the heading text on
        // the right.
        int[] headercab = new int[]{30,70};

        int i = 0;
        try {
            if (Print.getMode() == 3)
                return true;
            printHeader();
             // Prepara las cabeceras para el cliente
            PdfPTable cab = new PdfPTable(2);
            cab.getDefaultCell().setPadding(3);
            cab.setWidths(headercab);
            cab.setWidthPercentage(100);
            cab.getDefaultCell().setBorderWidth(0);
            cab.getDefaultCell().setGrayFill(0.0f);
            cab.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            skipRow(cab, 10);//Espacio en blanco
            Iterator titCabs = null;

            if(cabs != null){
                titCabs = cabs.iterator();
            }
             // The first entry of cabs is always read, so cabs must be non-null and non-empty or
             // this throws and print returns false.
             wcab = (String)titCabs.next();// Titulo vacio.
             // Ahora rellena las lineas que tenga.
             cab.addCell(" ");
             cab.addCell(W(wcab));
             while (titCabs.hasNext()) {
                 wcab = (String)titCabs.next();
                 cab.addCell(" ");
                 cab.addCell(W(wcab));
             }
             // A trailing single cell leaves the two-column row incomplete.
             cab.addCell(" "); // Por si acaso falta una linea
             document.add(cab);
             // The detail listing always starts on a new page after the header.
             document.newPage(); // Genera Página Principal *************************************

             // Prepara columnas
             PdfPTable detalle = new PdfPTable(NCOLS);
             detalle.getDefaultCell().setPadding(3);
             detalle.setWidths(headerw);
             detalle.setWidthPercentage(100);
             detalle.getDefaultCell().setBorderWidth(0);
             detalle.getDefaultCell().setGrayFill(0.9f);
             detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

              // The first five labels are the left-aligned header row; every later cell defaults
              // to right alignment so numbers line up on the right.
              Iterator titLabs =  null;
              //Carga el Iterador labels con las etiquetas de las
              // columnas definidas en la lista
              if(labels != null){
                  // Si hay labels asignadas, rellena los datos, el iterador.
                 titLabs = labels.iterator();
                 // Necesario para que cada numero se coloque a la derecha.
                 lab = (String)titLabs.next();
                 detalle.addCell(W(L.t(lab)));
                 lab = (String)titLabs.next();
                 detalle.addCell(W(L.t(lab)));
                 lab = (String)titLabs.next();
                 detalle.addCell(W(L.t(lab)));
                 lab = (String)titLabs.next();
                 detalle.addCell(W(L.t(lab)));
                 lab = (String)titLabs.next();
                 detalle.addCell(W(L.t(lab)));
                 detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
              }
              // Por si se coloca una etiqueta por cada dato
              while (titLabs != null && titLabs.hasNext()) {
                 lab = (String)titLabs.next();
                 detalle.addCell(W(L.t(lab)));
              }
                detalle.getDefaultCell().setGrayFill(0.0f);
                // The first row repeats as a header on every page the table spans.
                detalle.setHeaderRows(1);
                // Espacio en blanco
                 skipRow(detalle,NCOLS);

            // Recorre todo el iterador hasta el final( difernetes tipo de linea)
            while (objaux.hasNext()) {
                obj = (String)objaux.next();
                // Cabecera del Documento Cargamos lineas a posteriori.***********************************
                if (PropsSort.getDatos(obj,",",0).equals("2")) {
                    windowFont = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10.0f, com.lowagie.text.Font.BOLD, new Color(0, 0, 0));
                    skipRow(detalle,NCOLS);
                }

                // A type "3" line stops the listing; it and the chart lines after it go to
                // printGrafics.
                if (PropsSort.getDatos(obj,",",0).equals("3")) { // Algun grafico
                    windowFont = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10.0f, com.lowagie.text.Font.NORMAL, new Color(0, 0, 0));
                    break;
                }
                // Recoge la informacion para la linea
                ArrayList datos = rellenaLinea(obj);
                Iterator dets = null;
                detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                // Con el Iterador rellena uno por uno las labels-
                if(datos != null){
                     // Each data line must yield at least five values; the first five are
                     // left-aligned and any further values right-aligned.
                     dets = datos.iterator();
                     // Necesario para que cada numero se coloque a la derecha.
                     det = (String)dets.next();
                     detalle.addCell(W(det));
                     det = (String)dets.next();
                     detalle.addCell(W(det));
                     det = (String)dets.next();
                     detalle.addCell(W(det));
                     det = (String)dets.next();
                     detalle.addCell(W(det));
                     det = (String)dets.next();
                     detalle.addCell(W(det));
                     detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                 }
                 // Por si se coloca cada dato con su etiqueta
                 while (dets != null && dets.hasNext()) {
                   det = (String)dets.next();
                   detalle.addCell(W(det));
                 }
            }
            // Una vez finalizado el listado lo coloca en el documento
            document.add(detalle);
            // Si ha finalizado el bucle se pone a prepera para llamar a getChart
            if(obj != null){
                if(PropsSort.getDatos(obj,",",0).equals("3")){ // Algun grafico
                    printGrafics(obj,objaux);
                }
            }
            // Cierra el documento y da la tarea por finalizada
            closeDocument();

            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();;
            return false;
        }
    }


    public abstract ArrayList rellenaLinea(String linea);

    /**
     * Writes five empty cells, then the caption and the amount.
     */
    private void printTotal(PdfPTable detalle, String txt, double totimp)
    {
      // Imprime
      skipRow(detalle,NCOLS);
      detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                  detalle.addCell("");
           detalle.addCell("");
                  detalle.addCell("");
           detalle.addCell("");
                  detalle.addCell("");
           detalle.addCell(W(txt+":"));
      detalle.addCell(W(L.printCurrencyBl(totimp)));
      skipRow(detalle,NCOLS);
    }

    private  void printHeader() {
        java.util.Date fecha = new java.util.Date();
        try {
            openReport(L.t(titListado)+" "+L.print(fecha),apaisado);
            skipLine();
            skipLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
   }

   /**
    * Collects the consecutive type "3" lines that start at primero and draws them as one chart,
    * stacked when any of them asks for it.
    */
   private void printGrafics(String primero, Iterator it)
    {
        boolean apilado = false;
        String grafico = "";
        ArrayList listaGraf = new ArrayList();
        int numTotal = 0;
        try {
            // Si voy a imprimir el grafico, hago un salto de pagina
            if(impTimp){
                document.newPage();
            }
            // Primer dato del la lista
            analizaDatos(primero);
            listaGraf.add(primero);
            numTotal = 1;
            while (it.hasNext()) {
                grafico = (String)it.next();
                if (!PropsSort.getDatos(grafico, ",", 0).equals("3")){
                    break;
                }
                // Only lines after the first can turn on stacking; primero's own fields are never
                // tested.
                if (PropsSort.getDatos(grafico, ",", 3).equals("1") ||
                   PropsSort.getDatos(grafico, ",", 1).equals("1") ||
                   PropsSort.getDatos(grafico, ",", 1).equals("3")) {
                    apilado = true;
                }
                // Este metodo es el que prepara las alterturaMax y
                // alturaAct
                analizaDatos(grafico);
                listaGraf.add(grafico);
                numTotal++;
            }
            // Si termino saca la lista.;
            it = listaGraf.iterator();
            // Para comprobar el valor maximo;
            if(alturaAct> alturaMax)
                alturaMax = alturaAct;

            // Genera el gráfico con la lista, apilado o no
            getChart(listaGraf,apilado);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Este método va recorriendo los datos y va calculando la altura
    // que necesitan los graficos
    private void analizaDatos(String graf){
        double wGaran = 0.0;
        double wIngres = 0.0;
        double wGasto = 0.0;
        String tipoGrafico = "";
        String tipoDato = "";
        String tipoEstilo = "";


        tipoGrafico = PropsSort.getDatos(graf, ",", 1);
        tipoDato = PropsSort.getDatos(graf, ",", 6);
        tipoEstilo = PropsSort.getDatos(graf, ",", 3);
        wGaran = L.parse(PropsSort.getDatos(graf, ",", 7),wGaran);
        wIngres = L.parse(PropsSort.getDatos(graf, ",", 8),wIngres);
        wGasto =  L.parse(PropsSort.getDatos(graf, ",", 9),wGasto);
        //Altura Maxima
         if(wIngres > alturaMax)
             alturaMax = wIngres;
         // Stacking applies only to chart types 2, 3 and 5 in style 1; a kind "1" line closes the
         // previous group and starts a new one at its own value.
         if((tipoGrafico.equals("2") || tipoGrafico.equals("3") || tipoGrafico.equals("5"))
           && tipoEstilo.equals("1")){
             // Estilo apilado
             if(tipoDato.equals("1")){
                 // la agrupacion pone el total al primer campo
                 if(alturaAct > alturaMax)
                     alturaMax = alturaAct;
                 alturaAct = wIngres;
             }
             else
                alturaAct += wIngres;
         }
    }

    public void getChart(ArrayList listaGraf, boolean apilado)
    {
        int width = 700;
        int height = 350;

        // Chart kind 5 is the stacked version of kind 4.
        if (!apilado)
            new BasicChart(4,listaGraf,true);
        else
            new BasicChart(5,listaGraf,true);


        // Reads the chart that the BasicChart constructor just built.
        JFreeChart chart = BasicChart.get();

        if(impTimp){
            PdfContentByte cb = writer.getDirectContent();
            // The template is 80 points larger than the chart, and the chart is drawn 50 points
            // from its left edge.
            PdfTemplate tp = cb.createTemplate(width + 80, height + 80);
            Graphics2D g2 = tp.createGraphics(width + 80, height + 80);
            Rectangle2D r2D = new Rectangle2D.Double(50, 0, width, height);
            chart.draw(g2, r2D);
            g2.dispose();
            // The template is placed at the page origin, at the bottom left corner.
            cb.addTemplate(tp, 0, 0);
        }
        if(panTimp){
            new FormChart(L.t("Gr\u00e1fico Estad\u00edstico"), chart);
        }

  }
}
