package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Cliente;
import mauto.lang.L;

/**
 * A list of clients in landscape, with seven columns. The clasi flag decides whether name or
 * code is printed first.
 */
public class PrintCliente extends BasicPrint
{
    Cliente cli = new Cliente();
    /**
     * The width arrays differ only in their first two entries, which match the two column orders.
     */
    int[]  headerwidths = {35,  8, 32,  7,   26, 20, 15};
    int[]  headerwidthn = { 8, 35, 32,  7,   26, 20, 15};
    String query;
    boolean tipo=false;

    public PrintCliente(String qry, boolean clasi)
    {
      objaux = cli;
      NCOLS  = 7;
      query = qry;

      titListado = L.t("Listado de Clientes");
      outfile = "spool/maeCli.pdf";
      labels = new ArrayList();
      alig = new ArrayList();
      apaisado = true;
      blismodia = true;
      tipo = clasi;

      // The labels, alig and rellenaLinea values follow the same column order set by tipo.
      if (tipo){
        labels.add(L.t("Nombre"));labels.add(L.t("Código"));
        alig.add("i");alig.add("i");
      }
      else{
        labels.add(L.t("Código"));labels.add(L.t("Nombre"));
        alig.add("i");alig.add("i");
      };
      labels.add(L.t("Dirección"));labels.add(L.t("C.P."));labels.add(L.t("Población"));labels.add(L.t("Provincia"));labels.add(L.t("Teléfono"));
      alig.add("i");alig.add("d");alig.add("i");alig.add("i");alig.add("i");
    }

    public boolean print2()
    {
      try
      {
        // query is passed through unchanged, so it must contain any where or order by clause.
        if (tipo) {
          return super.print(headerwidths, query);
        } else {
          return super.print(headerwidthn, query);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        return false;
      }
    }

    @Override
    public ArrayList rellenaLinea(BizObjekt bo){
      ArrayList lista = new ArrayList();
      Cliente cli = (Cliente) bo;

      if (tipo) {
        lista.add(L.FmtC(cli.nombre, 30));
        lista.add(L.print(cli.id));
      } else {
        lista.add(L.print(cli.id));
        lista.add(L.FmtC(cli.nombre, 30));
      }
      lista.add(L.FmtC(cli.direccion,28));
      lista.add(L.print(cli.cp));
      lista.add(L.FmtC(cli.poblacion,20));
      lista.add(L.FmtC(cli.provincia,20));
      lista.add(L.FmtC(cli.tel,15));

      return lista;
    }
}
