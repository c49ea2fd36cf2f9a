package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Cliente;
import mauto.lang.L;

/**
 * A list of clients in landscape, with the seven columns, the two column orders and the widths of
 * the list of suppliers (PrintProveedor): the clasi flag decides whether name or code is printed
 * first. Only the rows listed, the title and the file are its own.
 */
public class PrintCliente extends PrintProveedor
{
    Cliente cli = new Cliente();

    public PrintCliente(String qry, boolean clasi)
    {
      // Must run first: the lines below replace the supplier values it sets.
      super(qry, clasi);
      // Replaced so the list works with a Cliente rather than the supplier object.
      objaux = cli;
      titListado = L.t("Listado de Clientes");
      outfile = "spool/maeCli.pdf";
    }

    /**
     * Unlike the list of suppliers, it gives back what print gives.
     */
    @Override
    public boolean print2()
    {
      // query is passed through unchanged, so it must contain any where or order by clause.
      return print(tipo ? headerwidths : headerwidthn, query);
    }

    @Override
    public ArrayList rellenaLinea(BizObjekt bo){
      ArrayList lista = new ArrayList();
      Cliente cli = (Cliente) bo;

      // Seven values: name and code in the tipo order, then address, postcode, town, province and
      // phone.
      addNombreCodigo(lista, tipo, L.FmtC(cli.nombre, 30), L.print(cli.id));
      lista.add(L.FmtC(cli.direccion,28));
      lista.add(L.print(cli.cp));
      lista.add(L.FmtC(cli.poblacion,20));
      lista.add(L.FmtC(cli.provincia,20));
      lista.add(L.FmtC(cli.tel,15));

      return lista;
    }
}
