/*
 * Lists suppliers as a landscape seven-column report built by BasicPrint. The clasi flag swaps the
 * first two columns, putting the name before the code or after it. The constructor sets labels and
 * alignments, print2 chooses matching widths, and rellenaLinea supplies each row's values in the
 * same order.
 */
package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Proveedor;
import mauto.lang.L;

public class PrintProveedor extends BasicPrint
{
    Proveedor prv = new Proveedor();
    int[]  headerwidths = {35,  8, 32,  7,   26, 20, 15};
    /**
     * Mirrors headerwidths with the first two entries swapped to follow the swapped columns.
     */
    int[]  headerwidthn = { 8, 35, 32,  7,   26, 20, 15};
    String query;
    boolean tipo=false;

    public PrintProveedor(String qry, boolean clasi)
    {

      objaux = prv;
      NCOLS  = 7;
      query = qry;

      titListado = L.t("Listado de Proveedores");
      outfile = "spool/maePrv.pdf";
      labels = new ArrayList();
      alig = new ArrayList();
      apaisado = true;
      blismodia = true;
      // tipo fixes column order in the labels here, in the widths in print2 and in the values in
      // rellenaLinea; all three must agree.
      tipo = clasi;

      if (tipo){
        labels.add(L.t("Nombre"));labels.add(L.t("Código"));
        alig.add("i");alig.add("i");
      }
      else{
        labels.add(L.t("Código"));labels.add(L.t("Nombre"));
        alig.add("i");alig.add("i");
      };
      labels.add(L.t("Dirección"));labels.add(L.t("C.P."));labels.add(L.t("Población"));labels.add(L.t("Provincia"));labels.add(L.t("Teléfono"));
      // One alignment code per column; C.P. is the only one coded "d".
      alig.add("i");alig.add("d");alig.add("i");alig.add("i");alig.add("i");
    }

    /**
     * The query is passed to super.print unchanged; any exception is printed and false returned.
     */
    public boolean print2()
    {
      try
      {
        if (tipo) {
          super.print(headerwidths, query);
        } else {
          super.print(headerwidthn, query);
        }
        return true;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return false;
      }
    }

    /**
     * bo must be a Proveedor or the cast fails; text fields pass through L.FmtC with lengths 30,
     * 28, 20, 20 and 15, while cp is added as is.
     */
    public ArrayList rellenaLinea(BizObjekt bo){
      ArrayList lista = new ArrayList();
      Proveedor prv = new Proveedor();
      prv=(Proveedor)bo;

      if (tipo) {
        lista.add(L.FmtC(prv.nombre, 30));
        lista.add(L.print(prv.id));
      } else {
        lista.add(L.print(prv.id));
        lista.add(L.FmtC(prv.nombre, 30));
      }
      lista.add(L.FmtC(prv.direccion,28));
      lista.add(prv.cp);
      lista.add(L.FmtC(prv.poblacion,20));
      lista.add(L.FmtC(prv.provincia,20));
      lista.add(L.FmtC(prv.tel,15));

      return lista;
    }
}
