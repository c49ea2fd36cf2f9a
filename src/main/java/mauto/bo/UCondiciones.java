package mauto.bo;

// Estructura, no base de datos
/**
 * Condiciones
 *
 *
 */
public class UCondiciones
{
    /**
     * Plain holder of payment conditions; it is never stored itself.
     */
    public String idFormaPago = "";
    public int diaPago = 0;
    public String idDto = "";
    public String idImpuesto = "";
}
