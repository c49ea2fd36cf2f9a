/*
 * Builds a PDF purchase order for one supplier order. It loads the order's lines, payment form and
 * supplier, then writes a two-cell header with order number, date, supplier code, tax id and
 * postal address. A three-column table follows with reference, description and ordered quantity,
 * and a vehicle block is inserted whenever a line links to a different document than the line
 * before. printTotal ends the page with the payment form text, so it depends on print having
 * loaded formaPago first.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.ComLinea;
import mauto.bo.ComPedido;
import mauto.bo.FormaPago;
import mauto.bo.OrCabecera;
import mauto.bo.Proveedor;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;

public class PrintPedidoCompra extends Print
{
    ComPedido dKab;
    ArrayList dLin;
    ComLinea comLinea = new ComLinea();
    Proveedor proveedor = new Proveedor();
    FormaPago formaPago = new FormaPago();
    OrCabecera or = new OrCabecera();
    Vehiculo vehiculo = new Vehiculo();

    public PrintPedidoCompra()
    {
    }

    public boolean print( ComPedido unDocumento )
    {
      // When the print mode is 3 nothing is generated and the call still reports success.
      if( Print.getMode()==3 ) return true;

      outfile = "spool/pedPrv.pdf";
      try
      {
        dKab = unDocumento;
        // Lines are selected by order number and supplier and sorted by id then idl; the vehicle
        // logic below compares each line only with the previous one, so a linked document gets a
        // single block only when its lines are consecutive.
        dLin = comLinea.getList(" where NPED="+S.print(dKab.nPed)
          +" and PRV="+S.print(dKab.idProveedor)
          +" order by id, idl");


        // The supplier fills the header, and the payment form text is printed later by printTotal.
        formaPago.id = dKab.idFormaPago;
        formaPago.get();
        proveedor.id = dKab.idProveedor;
        proveedor.get();

        // With no lines, iter stays null and the loop adds no rows, leaving only the column
        // titles.
        Iterator iter = null;
        if( dLin!=null )
          iter = dLin.iterator();

        // Header content must be added between beginHeader and endHeader; if either returns false,
        // print returns false.
        if( !beginHeader() ) return false;

        Phrase content  = new Phrase(HEADERBOTTOMSPACE.intValue());
        Phrase content2 = new Phrase(HEADERBOTTOMSPACE.intValue());

        // The order is shown as supplier-order; supplier 12 with order 345 prints "Pedido 12-345".
        content.add (H(L.t("Pedido")+" "+L.print(dKab.idProveedor)+"-"+L.print(dKab.nPed)+"\n"));
        content.add (H(L.t("FECHA")+" "+L.print(dKab.fecha)+" "+L.printTime()+"\n"));
        content.add (H(L.t("PROVEEDOR")+" "+L.print(dKab.idProveedor)+"\n"));
        content.add (H(L.t("DNI/NIF")+" "+L.t(proveedor.nif)+"\n"));

        content2.add(H(L.t(proveedor.nombre)+"\n"));
        content2.add(H(L.t(proveedor.direccion)+"\n"));
        content2.add(H(L.print(proveedor.cp)+" "+L.print(proveedor.poblacion)+"\n"));
        content2.add(H(L.print(proveedor.provincia)+"\n"));

        cabecera.addCell(new Cell(content));
        cabecera.addCell(new Cell(content2));

        if( !endHeader() ) return false;
        document.add( new Phrase(L.print(dKab.observaciones), windowFont) );

        // Relative widths 30:50:20 split the full page width between reference, description and
        // quantity.
        PdfPTable detalle   = new PdfPTable( 3 );

        detalle.getDefaultCell().setPadding(3);
        int[] headerwidths = {30, 50, 20};
        detalle.setWidths(headerwidths);
        detalle.setWidthPercentage(100);
        detalle.getDefaultCell().setBorderWidth(0);

        // The gray fill is set only around the three title cells and changed again before any data
        // row.
        detalle.getDefaultCell().setGrayFill( 0.9f );
        detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);

        detalle.addCell(W(L.t("Referencia")));
        detalle.addCell(W(L.t("Descripción")));
        detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
        detalle.addCell(W(L.t("Cant.")));
        detalle.getDefaultCell().setGrayFill( 0.0f );

        // Marks the title row as the header row, so iText repeats it on each page the table spans.
        detalle.setHeaderRows(1); // this is the end of the table header

        // Holds the last linked document seen; 0 means none, and lines with idDok 0 never trigger
        // a vehicle block.
        long prvIdDok = 0;
        while (iter!=null && dLin!=null && iter.hasNext()){
          ComLinea lin = (ComLinea)iter.next();

          // For lines with idDok 7, 7, 9 a block is attempted before the first and third lines
          // only.
          if( lin.idDok!=0 && lin.idDok!=prvIdDok ){
            prvIdDok = lin.idDok;
            or.id = lin.idDok;
            // The block prints only if both the work order and its vehicle (looked up by plate)
            // are found; prvIdDok is already updated, so later lines of the same document do not
            // retry.
            if( or.get() ){
              vehiculo.matricula = or.matricula;
              if( vehiculo.get() ){
                // The block is three full rows: a blank spacer, make and model, then type, year
                // and chassis, each with an empty quantity cell.
                detalle.addCell(W(" "));
                detalle.addCell(W(" "));
                detalle.addCell(W(" "));
                detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
                detalle.addCell(W(L.t("Marca/Modelo")));
                detalle.addCell(W(L.print(vehiculo.marca)+" "+L.print(vehiculo.modelo)));
                detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
                detalle.addCell(W(""));
                detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
                detalle.addCell(W(L.t("Tipo/Año/Bastidor")));
                detalle.addCell(W(L.print(vehiculo.tipo)+" "+L.print(vehiculo.anyo)+" "+L.print(vehiculo.bastidor)));
                detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
                detalle.addCell(W(""));
              }
            }
          }
          // Alignment is set again per line because the vehicle block leaves it right-aligned.
          detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_LEFT);
          detalle.addCell(W(L.print(lin.ref)));
          detalle.addCell(W(L.print(lin.txt)));
          detalle.getDefaultCell().setHorizontalAlignment(Cell.ALIGN_RIGHT);
          detalle.addCell(W(L.printCurrencyBl(lin.canPed)));
        }
        document.add(detalle);

        printTotal();
      }
      catch (Exception e)
      {
        System.err.println(e.getMessage());
        return false;
      }

      closeDocument();
      return true;

    }



    /**
     * Moves to totalY, adds seven rows of five blank cells as spacing, then one cell spanning all
     * five columns with the payment form text, and starts a new page; exceptions reach print's
     * catch.
     */
    private void printTotal() throws Exception
    {
      try
      {
        skipTo(totalY);

        PdfPTable total   = new PdfPTable( 5 );

        total.getDefaultCell().setPadding(3);
        int[] totalheaderwidths = {22, 5, 10, 20, 58};
        total.setWidths(totalheaderwidths);
        total.setWidthPercentage(100);
        total.getDefaultCell().setBorderWidth(0);

        PdfPCell cc;

        for (int i=0;i<7;i++){
          total.addCell(W(" "));
          total.addCell(W(" "));
          total.addCell(W(" "));
          total.addCell(W(" "));
          total.addCell(W(" "));
        }
        cc = new PdfPCell( new Phrase(formaPago.txt, windowFont));
        cc.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cc.setColspan(5);
        cc.setBorder(Cell.NO_BORDER);
        total.addCell( cc );

        document.add(total);
        document.newPage();
      } catch (Exception ex) {
        throw ex;
      }
    }


}
