package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.lang.L;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Construye un gráfico JFreeChart a partir de líneas de texto separadas por comas; get() da el
 * último gráfico construido.
 * <p>
 * Tipos: 1 barras (una barra por etiqueta), 3 tarta, 4 barras agrupadas, 5 barras apiladas.
 * <p>
 * Líneas de un documento (FormOr): "etiqueta,importe,categoría", por ejemplo
 * "Mano obra,120.00,Ventas". En 4 y 5 cada etiqueta es una serie y la categoría agrupa las barras
 * (Ventas, Costes); en 1 cada etiqueta es una barra; en 3 cada etiqueta es un sector.
 * <p>
 * Líneas de estadística (PropsSort, tipo "3"): el campo 5 es el periodo (categoría), el 8 los
 * ingresos (valor) y el 10 el texto de la serie; si el campo 11 es "3" la serie es el campo 6.
 */
public class BasicChart
{
    /**
     * The chart the constructor built last; BasicPrintGraficos reads it through the static get().
     */
    static JFreeChart chart = null;

    /**
     * @param tipo clase de gráfico (1, 3, 4, 5)
     * @param lineas líneas de datos
     * @param estadistica true si las líneas vienen de la estadística, false si son
     * "etiqueta,importe,categoría"
     */
    public BasicChart(int tipo, ArrayList lineas, boolean estadistica)
    {
        // Reset first, so get() returns null after a failed build instead of the previous chart.
        chart = null;
        try {
            if (tipo == 3) {
                DefaultPieDataset pie = new DefaultPieDataset();
                for (Iterator it = lineas.iterator(); it.hasNext();) {
                    String linea = (String) it.next();
                    String serie = getSerie(linea, estadistica);
                    double valor = getValor(linea, estadistica);
                    // Repeated labels add up into one sector.
                    if (pie.getIndex(serie) >= 0) valor += pie.getValue(serie).doubleValue();
                    pie.setValue(serie, valor);
                }
                // No title; legend and tooltips on, no URLs.
                chart = ChartFactory.createPieChart(null, pie, true, true, false);
            } else {
                DefaultCategoryDataset datos = new DefaultCategoryDataset();
                for (Iterator it = lineas.iterator(); it.hasNext();) {
                    String linea = (String) it.next();
                    String serie = getSerie(linea, estadistica);
                    String categoria = getCategoria(linea, estadistica);
                    double valor = getValor(linea, estadistica);
                    if (tipo == 4 || tipo == 5) suma(datos, valor, serie, categoria);
                    // Kind 1 draws one bar per label: the label is the category and the category
                    // text names the only series.
                    else suma(datos, valor, categoria, serie);
                }
                if (tipo == 5)
                    chart = ChartFactory.createStackedBarChart(null, null, null, datos,
                            PlotOrientation.VERTICAL, true, true, false);
                else if (tipo == 4)
                    chart = ChartFactory.createBarChart(null, null, null, datos,
                            PlotOrientation.VERTICAL, true, true, false);
                else
                    // The legend is shown only when there is more than one series to tell apart.
                    chart = ChartFactory.createBarChart(null, null, null, datos,
                            PlotOrientation.VERTICAL, datos.getRowCount() > 1, true, false);
            }
        } catch (Exception ex) {
            // On any failure chart stays null, which is what get() then reports.
            ex.printStackTrace();
        }
    }

    /**
     * @return el último gráfico construido, o null si falló
     */
    public static JFreeChart get()
    {
        return chart;
    }

    /**
     * Adds valor to the cell of serie and categoria, so repeated pairs add up.
     */
    private void suma(DefaultCategoryDataset datos, double valor, String serie, String categoria)
    {
        // getValue rejects keys the dataset does not hold yet, so both are checked first. 120 then
        // 30 for the same pair store 150.
        if (datos.getRowIndex(serie) >= 0 && datos.getColumnIndex(categoria) >= 0) {
            Number v = datos.getValue(serie, categoria);
            if (v != null) valor += v.doubleValue();
        }
        datos.addValue(valor, serie, categoria);
    }

    private String getSerie(String linea, boolean estadistica)
    {
        // Fields count from 0: "Mano obra,120.00,Ventas" gives series "Mano obra", amount 120.00
        // and category "Ventas".
        if (!estadistica) return PropsSort.getDatos(linea, ",", 0).trim();
        // When field 11 is "3", field 6 names the series instead of field 10.
        if (PropsSort.getDatos(linea, ",", 11).trim().equals("3"))
            return PropsSort.getDatos(linea, ",", 6).trim();
        return PropsSort.getDatos(linea, ",", 10).trim();
    }

    private String getCategoria(String linea, boolean estadistica)
    {
        if (!estadistica) return PropsSort.getDatos(linea, ",", 2).trim();
        return PropsSort.getDatos(linea, ",", 5).trim();
    }

    private double getValor(String linea, boolean estadistica)
    {
        double valor = 0;
        if (!estadistica) return L.parse(PropsSort.getDatos(linea, ",", 1), valor);
        return L.parse(PropsSort.getDatos(linea, ",", 8), valor);
    }
}
