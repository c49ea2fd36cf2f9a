package mauto.ui;

import java.util.ArrayList;

import mauto.bo.Articulo;
import mauto.bo.BizObjekt;
import mauto.lang.L;

/**
 * A list of articles with the columns of the article search. The clasi flag decides whether
 * description or reference is printed first.
 */
public class PrintArticulo extends BasicPrint
{
    /**
     * Assigned to objaux in the constructor; rellenaLinea shadows it with a local of the same
     * name.
     */
    Articulo art = new Articulo();
    /**
     * The width arrays differ only in their first two entries, which match the two column orders.
     */
    int[]  headerwidths = {45, 15, 15, 12,  8};
    /**
     * With tipo true the 45 goes to the first column, where the description then sits;
     * headerwidthn gives it to the second.
     */
    int[]  headerwidthn = {15, 45, 15, 12,  8};
    String query;
    boolean tipo=false;

    public PrintArticulo(String qry, boolean clasi)
    {
      objaux = art;
      NCOLS  = 5;
      query = qry;

      titListado = L.t("Listado de Artículos");
      outfile = "spool/maeArt.pdf";
      labels = new ArrayList();
      alig = new ArrayList();
      apaisado = false;
      tipo = clasi;

      // The labels, alig and rellenaLinea values follow the same column order set by tipo.
      addNombreCodigo(labels, tipo, L.t("Descripción"), L.t("Referencia"));
      // Description and reference are both left aligned, so the tipo order does not change these
      // two entries.
      alig.add("i");alig.add("i");
      // Five labels in all, one per NCOLS column and per width entry.
      labels.add(L.t("Ref. Proveedor"));labels.add(L.t("Precio"));labels.add(L.t("% Dto"));
      alig.add("i");alig.add("d");alig.add("d");
    }

    public boolean print2()
    {
      // query is passed through unchanged, so it must contain any where or order by clause.
      return print(tipo ? headerwidths : headerwidthn, query);
    }

    @Override
    public ArrayList rellenaLinea(BizObjekt bo){
      ArrayList lista = new ArrayList();
      Articulo art = (Articulo) bo;

      // Added in the same tipo order as the labels, so header and values stay in step.
      addNombreCodigo(lista, tipo, L.FmtC(art.txt, 40), L.print(art.id));
      lista.add(L.print(art.arp));
      // Price and discount are the two right-aligned columns.
      lista.add(L.printCurrency(art.precioVenta));
      lista.add(L.printCurrencyBl(art.dtoVenta));

      return lista;
    }
}
