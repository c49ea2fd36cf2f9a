package mauto.bo;

// Estructura, no base de datos
/**
 * Impuestos
 *
 *
 */
public class UImpuesto
{
    /**
     * Plain holder of two surcharge percentages; never stored as a row.
     */
    public double pct1 = 0; // 1er recargo
    public double pct2 = 0; // 2o recargo
}
