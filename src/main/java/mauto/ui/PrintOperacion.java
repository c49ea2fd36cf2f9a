/*
 * Prints a landscape, six-column listing of operations grouped by section. print2 asks the base
 * printer for the sections in the current locale, sorted by text. rellenaLinea then turns each
 * section into one six-cell row per operation, fetching those operations with the constructor's
 * query plus a filter on that section.
 */
package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.BizObjekt;
import mauto.bo.Operacion;
import mauto.bo.Seccion;
import mauto.lang.L;

public class PrintOperacion extends BasicPrint
   {
	    Seccion sec = new Seccion (); 
        int[] headerwidths = {25,10,5,35,7,7};  
        String query;

       /**
        * qry must already be a where clause with a condition, because rellenaLinea appends " and
        * SEC=..." and its own order by to it.
        */
       public PrintOperacion(String qry)
         {
          objaux = sec;
          NCOLS = 6;
          query = qry;
          titListado = L.t("Listado de Operaciones");
          outfile = "spool/maeOpe.pdf";
          labels = new ArrayList();
          alig = new ArrayList();
          apaisado = true;
          labels.add(L.t("Sección"));
          labels.add(L.t("Código"));
          labels.add(L.t("Multi"));
          labels.add(L.t("Descripción"));
          labels.add(L.t("Horas"));
          labels.add(L.t("Importe"));
         }

      public boolean print2()
         // Devuelve true si no hay error.
        {
          try {
               // Sends the column widths and a where clause that selects sections by the locale
               // property, sorted by TXT; any exception is printed and reported as false.
               super.print(headerwidths," where LOC='"+Props.get("locale")+"'"
                           +" order by TXT");
              }
          catch(Exception ex)
              {
               ex.printStackTrace();
               return false;
              }
          return true;
        }


      @Override
      public ArrayList rellenaLinea(BizObjekt bo)
        {
          ArrayList lista = new ArrayList();
          Seccion sec = new Seccion();
          Operacion ope = new Operacion();
          int num_regs = 0;
          sec = (Seccion) bo;
          String querytemp =  query + " and SEC='" + sec.id +"'"+
                   " order by OPE";
          ArrayList lasOpe = ope.getList(querytemp);
          Iterator itOpe = null;
          // If getList returns null or no rows, the loop never runs and the section contributes an
          // empty list.
          if (lasOpe != null)
              {
               itOpe = lasOpe.iterator();
              }
          ope = new Operacion();
          while (itOpe != null && itOpe.hasNext())
             {
              ope = (Operacion) itOpe.next();
              num_regs +=1;
              // Only the first operation carries the section name; later rows get an empty first
              // cell, so with three operations the column reads name, "", "".
              if (num_regs < 2)
                {
                 lista.add(L.FmtC(sec.txt,25));
                } 
              else 
                {
                 lista.add("");  
                }
             // Each operation adds exactly six cells, matching NCOLS and the six headerwidths
             // entries.
             lista.add( L.FmtC(ope.id,10));
             lista.add( L.print(ope.multi)); 
             lista.add( L.FmtC(ope.txt,35));
             lista.add( L.printCurrencyBl(ope.baremo));
             lista.add( L.printCurrencyBl(ope.precio));
            }
          return lista;
        }

   }
