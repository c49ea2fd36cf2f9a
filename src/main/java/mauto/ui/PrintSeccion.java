/*
 * Prints the list of sections. The constructor fills the inherited report settings: a two-column
 * layout, the title, the output file, portrait orientation and the column headings. print2 runs
 * the inherited print with the column widths and a clause that keeps rows for the configured
 * locale, sorted by TXT. rellenaLinea turns each fetched object into row texts.
 */
package mauto.ui;

import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Seccion;
import mauto.lang.L;

public class PrintSeccion extends BasicPrint 
{
	Seccion secci = new Seccion();
	int [] headerwidths = {45, 20};

	public PrintSeccion() 
	{
	  objaux   = secci; 
	  NCOLS = 2;
	  titListado = L.t("Listado de Secciones");
	  outfile    = "spool/tabSec.pdf";
	  apaisado = false;
	  labels = new ArrayList();
	  labels.add(L.t("Descripción"));
	  labels.add(L.t("Código"));
	}

	public boolean print2() 
	{
	  try
	  {
 	    // Any failure is printed and returned as false, not thrown.
 	    super.print(headerwidths, " where LOC='"+Props.get("locale")+"'"+" order by TXT ");
		return true;
	  }
	  catch (Exception ex)
	  {
        ex.printStackTrace();
        return false;
	  }
	}

    @Override
    public ArrayList rellenaLinea( BizObjekt bo )
	{
      ArrayList lista = new ArrayList();
      Seccion secci = new Seccion();
      secci = (Seccion) bo;
      // Cell order matches the headings (description, then code), and each text is fitted with the
      // same width used for its column.
      lista.add(L.FmtC(secci.txt, headerwidths[0] )); 	// TXT
      lista.add(L.FmtC(secci.id,  headerwidths[1] )); 	// ID
      return lista;
	}
}
