package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.ContablePlan;
import mauto.lang.L;

/**
 * A list of accounts of the chart of accounts, with the columns of the account search. The
 * clasi flag (ordered by description) puts the description before the account number.
 */
public class PrintContablePlan extends BasicPrint
{
    ContablePlan plan = new ContablePlan();
    /**
     * The width arrays differ in the order of the account and description entries, which match
     * the two column orders.
     */
    int[]  headerwidths = { 8, 40, 10, 10,  8, 10, 10};
    /**
     * The 40 for the description moves from the second column (tipo true) to the fourth, after
     * Mayor and SubCuenta.
     */
    int[]  headerwidthn = { 8, 10, 10, 40,  8, 10, 10};
    String query;
    boolean tipo=false;

    public PrintContablePlan(String qry, boolean clasi)
    {
      objaux = plan;
      NCOLS  = 7;
      query = qry;

      titListado = L.t("Listado del Plan Contable");
      outfile = "spool/ctbPla.pdf";
      labels = new ArrayList();
      alig = new ArrayList();
      apaisado = false;
      tipo = clasi;

      // The labels, alig and rellenaLinea values follow the same column order set by tipo.
      labels.add(L.t("Empresa"));
      // Company always comes first, whatever tipo says.
      alig.add("c");
      // Only the order of description, major and subaccount depends on tipo.
      if (tipo){
        labels.add(L.t("Descripción"));labels.add(L.t("Mayor"));labels.add(L.t("SubCuenta"));
        alig.add("i");alig.add("i");alig.add("i");
      }
      else{
        labels.add(L.t("Mayor"));labels.add(L.t("SubCuenta"));labels.add(L.t("Descripción"));
        // Both orders align these three left, so only the labels change place.
        alig.add("i");alig.add("i");alig.add("i");
      };
      // The last three columns are the same in both orders.
      labels.add(L.t("Tipo"));labels.add(L.t("Imputable"));labels.add(L.t("Centralizado"));
      alig.add("c");alig.add("c");alig.add("c");
    }

    public boolean print2()
    {
      // query is passed through unchanged, so it must contain any where or order by clause.
      return print(tipo ? headerwidths : headerwidthn, query);
    }

    @Override
    public ArrayList rellenaLinea(BizObjekt bo){
      ArrayList lista = new ArrayList();
      ContablePlan cta = (ContablePlan) bo;

      // Mirrors the label order built in the constructor; a change in one needs the same change in
      // the other.
      lista.add(L.print(cta.id));
      if (tipo) {
        // The 40 matches the description width of that order.
        lista.add(L.FmtC(cta.txt, 40));
        lista.add(L.print(cta.ctMayor));
        lista.add(L.print(cta.ctSubcta));
      } else {
        lista.add(L.print(cta.ctMayor));
        lista.add(L.print(cta.ctSubcta));
        lista.add(L.FmtC(cta.txt, 40));
      }
      lista.add(L.print(cta.tipo));
      lista.add(L.print(cta.esImpu));
      lista.add(L.print(cta.esCentra));

      return lista;
    }
}
