/*
 * Prints a portrait, three-column listing of every operario with its text, its code and the locale
 * text of its category. print2 hands the widths and a catch-all where clause to the base printer,
 * and rellenaLinea builds each row, fetching the category separately.
 */
package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.BizObjekt;
import mauto.bo.Categoria;
import mauto.bo.Operario;
import mauto.lang.L;

public class PrintOperario extends BasicPrint
   {
	    Operario ope = new Operario(); 
        int[] headerwidths = {40,15,40};  
 

       public PrintOperario()
         {
          objaux = ope;
          NCOLS = 3;
          titListado = L.t("Listado de Operarios");
          outfile = "spool/tabOpe.pdf";
          apaisado = false;
          labels = new ArrayList();
          labels.add(L.t("Descripción"));
          labels.add(L.t("Código"));
          labels.add(L.t("Categoría"));
         }

      public boolean print2()
         // Devuelve true si no hay error.
        {
          try {
               // The condition 2>1 is always true, so every operario is selected.
               super.print(headerwidths," where 2>1");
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
          Operario opr = new Operario();
          Categoria cat = new Categoria();
          opr = (Operario) bo; 
          // Fetches categories in the current locale whose CAT matches the operario's idCategoria;
          // only the first one is used.
          ArrayList lasCat = cat.getList(" where LOC='"+Props.get("locale")+"'"+
                                          " and CAT='"+opr.idCategoria+"'"+
                                          " order by TXT ");
          Iterator itCat = null;
          if (lasCat != null)
               {
                itCat = lasCat.iterator();
               }
          // With no match, a fresh Categoria replaces the lookup result, so the row still gets its
          // third cell.
          if (itCat != null && itCat.hasNext()) { cat = (Categoria) itCat.next(); }
          else { cat = new Categoria(); }
          
          // Three cells per row, matching NCOLS; FmtC widths 40, 15 and 40 follow headerwidths.
          lista.add(L.FmtC(opr.txt,40));
          lista.add( L.FmtC(opr.id,15));
          lista.add(L.FmtC(cat.txt,40));
          return lista;
        }

   }
