/*
 * Produces a portrait two-column list of receptionists through BasicPrint, with description before
 * code: the constructor sets labels and output path, print2 runs the listing ordered by TXT, and
 * rellenaLinea gives each row's two values.
 */
package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Recepcionista;
import mauto.lang.L;

public class PrintRecepcionista extends BasicPrint
{
    Recepcionista rece = new Recepcionista();
    int[]  headerwidths = {45, 20};

    public PrintRecepcionista(){
      objaux = rece;
      NCOLS  = 2;

      titListado = L.t("Listado de Recepcionista");
      outfile = "spool/tabRec.pdf";
      apaisado = false;
      labels = new ArrayList();
      labels.add(L.t("Descripción"));labels.add(L.t("Código"));
    }

    public boolean print2() {
      try {
        super.print(headerwidths," order by TXT ");
        return true;
      } catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
    }

    /**
     * bo must be a Recepcionista; both values pass through L.FmtC with the widths 45 and 20 used
     * in headerwidths.
     */
    public ArrayList rellenaLinea(BizObjekt bo){
      ArrayList lista = new ArrayList();
      Recepcionista rece = new Recepcionista();
      rece=(Recepcionista)bo;

      lista.add(L.FmtC(rece.txt,45));
      lista.add(L.FmtC(rece.id,20));

      return lista;
    }
}
