package mauto.bo;

// Estructura, no base de datos
/**
 * Grupos de imputacion
 *
 *
 */
public class UImputaciones
{
    /**
     * Plain holder; each flag below marks whether the group in the field of the same prefix is
     * billable.
     */
    public String c1;
    public String c2;
    public String c3;
    public String g1;
    public String i1;

    public boolean c1f;   // 'Facturable' para clase 1
    public boolean c2f;   // 'Facturable' para clase 2
    public boolean c3f;   // 'Facturable' para clase 3
    public boolean g1f;   // 'Facturable' para clase gc
    public boolean i1f;   // 'Facturable' para clase ic
}
