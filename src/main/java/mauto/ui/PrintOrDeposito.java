/*
 * Renders one document as a repair order with deposit receipt, or as a quote, into a PDF. print
 * loads the order header by the document id and the vehicle by its plate. It joins the DOK
 * observation texts RGT01 to RGT08 and opens the header, either the full-size one from the parent
 * or the compact A5 one from beginHeader2. It then adds a vehicle and contact table, a damage
 * drawing table and the joined text table. The fields orKab, dKab and vehiculo must be filled
 * before beginHeader2 runs, because it reads them. beginHeader2 leaves the logo header in outer so
 * that A5 mode can print a second copy of the page.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;

import mauto.bo.Cliente;
import mauto.bo.Documento;
import mauto.bo.Observaciones;
import mauto.bo.OrCabecera;
import mauto.bo.OrDeposito;
import mauto.bo.Vehiculo;
import mauto.lang.L;

    public class PrintOrDeposito extends Print
        {
         Documento dKab;
         OrCabecera orKab;
         Vehiculo vehiculo = new Vehiculo();
         Cliente cliente = new Cliente();
         String txDep = "";
         Image imagenCoche;
         PdfPTable outer;
         boolean noKabEmp = true;
         /**
          * Static, so every instance shares this one object; type and key are reset before each
          * get.
          */
         static Observaciones obs = new Observaciones();
         public boolean print(Documento unDoc, boolean esA5)
            {
             // In print mode 3 nothing is produced and the call reports success.
             if (Print.getMode() == 3)
             {
              return true;
             }
             this.tipoDoc = 10;
             try
                {
                 orKab = new OrCabecera();
                 dKab = unDoc;
                 orKab.id =  dKab.id;
                 // Without a stored order header the document cannot be printed, so it stops
                 // before any PDF is opened.
                 if (!orKab.get()) { return false; }
                 vehiculo.matricula = orKab.matricula;
                 vehiculo.get();

                 txDep = "";
                 // Each RGT key that loads is appended with no separator, and missing keys are
                 // skipped. Underscores become spaces afterwards, so "A_B" followed by "C" becomes
                 // "A BC".
                 obs.type = "DOK"; obs.key="RGT01"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT02"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT03"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT04"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT05"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT06"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT07"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 obs.key="RGT08"; obs.get();
                 if (obs.isOk() ) { txDep += obs.txt;}
                 
                 txDep = txDep.replace('_',' ');
                 // The full-size page uses a 9-point window font and A5 uses 8.
                 if (!esA5)
                    {
                     windowFont = new Font(Font.BOLD, 9, Font.NORMAL, new Color(00, 00, 00));
                    }
                 else
                    {
                     windowFont = new Font(Font.BOLD, 8, Font.NORMAL, new Color(00, 00, 00));
                    }
                 if (!esA5)
                    {
                     if (!beginHeader()) { return false; }
                    }
                 else
                    {
                     if (!beginHeader2(dKab, vehiculo)) { return false; }
                    }
                 // The int from HEADERBOTTOMSPACE is used as the phrase leading. content holds the
                 // title, date and customer id, and content2 holds the name and address.
                 Phrase content = new Phrase(HEADERBOTTOMSPACE.intValue() );
                 Phrase content2 = new Phrase(HEADERBOTTOMSPACE.intValue() );

                 // Orders and quotes get a title; a workshop delivery note stops with false. Any
                 // other type continues with no title line.
                 if ( dKab.isOr())
                    {content.add(H(L.t("ORDEN DE REPARACIÓN")
                                  +" "+L.t("Y")+" "+L.t("RESGUARDO DE DEPÓSITO")+"\n"));
                     content.add(H(L.t("DOCUMENTO")+" "+L.t("Nº")+" "+L.print(dKab.kDok)+"-"+L.print(dKab.nDok)+"\n"));
                    }
                 else
                 if ( dKab.isPresupuesto() )
                    {content.add(H(L.t("PRESUPUESTO")+" "+L.print(dKab.kDok)+"-"+L.print(dKab.nDok)+"\n"));
                    }
                 else
                 if ( dKab.isAlbTaller() )
                    {return false;
                    }
                 content.add(H(L.t("FECHA")
                          +" "+L.print(dKab.fecha)+" "+L.printTime()+"\n"));
                 content.add(H(L.t("CLIENTE")+" "+L.print(dKab.idCliente)+"\n"));
                 content.add(H( L.t("DNI/NIF")+" "+L.t(dKab.nif)+"\n"));
                 content2.add(H( L.t(dKab.nombre)+"\n"));
                 content2.add(H( L.t(dKab.direccion)+"\n"));
                 content2.add(H( L.print(dKab.cp)+" - "+ L.print(dKab.poblacion)+"\n"));
                 content2.add(H( L.print(dKab.provincia)+"\n"));

                 // cabecera has to exist by now; on the A5 path beginHeader2 creates it as a
                 // three-column Table.
                 cabecera.addCell(new Cell(content));
                 cabecera.addCell(new Cell(content2));

                 if (!esA5)
                    {
                     if (!endHeader()) { return false; }
                    }
                 else
                 if (!endHeader2())
                    {
                     return false;
                    }
                 // Two-column label/value table at 20/80 percent. Cells are always added in pairs
                 // so that every row is complete.
                 PdfPTable datosVehiculo = new PdfPTable(2);
                 datosVehiculo.getDefaultCell().setPadding(3);
                 int[] dvheaderwidths = {20,80};
                 datosVehiculo.setWidths(dvheaderwidths);
                 datosVehiculo.setWidthPercentage(100);
                 datosVehiculo.getDefaultCell().setBorderWidth(Rectangle.NO_BORDER);
                 // The incidence row is followed by a blank pair of cells that acts as a spacer.
                 if ( orKab.incidencia.length() != 0)
                    {
                     datosVehiculo.addCell(W(L.t("Incidencia:")));
                     datosVehiculo.addCell(W(L.print(orKab.incidencia)));
                     datosVehiculo.addCell(W(" "));
                     datosVehiculo.addCell(W(" "));
                    }

            // Each non-empty part is added with a trailing space; if every part is empty, the
            // Vehículo row is left out entirely.
            String tmpCamp = "";
            if ( vehiculo.marca.length() != 0)
                    {  tmpCamp += L.print(vehiculo.marca)+" "; }
            if ( vehiculo.modelo.length() != 0)
                    {  tmpCamp += L.print(vehiculo.modelo)+" "; }
            if ( vehiculo.tipo.length() != 0)
                    {  tmpCamp += L.print(vehiculo.tipo)+" "; }
            if ( vehiculo.anyo.length() != 0)
                    {  tmpCamp += L.print(vehiculo.anyo)+" "; }

            if ( tmpCamp.length() != 0)
               {
                datosVehiculo.addCell(W(L.t("Vehículo:")));
                datosVehiculo.addCell(W(tmpCamp));
               }
            tmpCamp = "";

            if ( vehiculo.matricula.length() != 0)
                    {  tmpCamp += L.print(vehiculo.matricula)+" "; }
            if ( vehiculo.bastidor.length() != 0)
                    {  tmpCamp += L.print(L.t("Bastidor:")+" "+vehiculo.bastidor)+" "; }
            // Km is added only when it is non-zero, so a zero reading prints nothing.
            if ( orKab.km != 0) //km no puede ser null.
                    {  tmpCamp += L.print(L.t("Km:")+" "+L.printBl(orKab.km))+" "; }
            if ( tmpCamp.length() != 0)
               {
                datosVehiculo.addCell(W(L.t("Matrícula:")));
                datosVehiculo.addCell(W(tmpCamp));
               }
            if ( vehiculo.observaciones.length() != 0)
            {
             datosVehiculo.addCell(W(L.t("Observaciones:")));
             datosVehiculo.addCell(W(L.print(vehiculo.observaciones)));
            }
            tmpCamp = "";
            if ( orKab.contacto.length() != 0)
                    {  tmpCamp += L.print(orKab.contacto)+" "; }
            if ( orKab.telefono.length() != 0)
                    {  tmpCamp += L.t("Tel:")+" "+orKab.telefono+" "; }
            if ( orKab.movil.length() != 0)
                    {  tmpCamp += L.t("Móvil:")+" "+L.print(orKab.movil)+" "; }
            if ( orKab.email.length() != 0)
                    {  tmpCamp += L.t("email:")+" "+L.print(orKab.email)+" "; }

            if ( tmpCamp.length() != 0)
               {
                datosVehiculo.addCell(W(L.t("Cliente:")));
                datosVehiculo.addCell(W(tmpCamp));
               }

            // In A5 this table is not printed, because beginHeader2 already shows the vehicle and
            // plate in outer; observations and contact data then appear only on full-size pages.
            if (!esA5) document.add(datosVehiculo);

            String rutaImagen  = "./deposito/vehiculo.gif";
            String txReparacion  = "";
            OrDeposito orDep = new OrDeposito();
            orDep.id = orKab.id;
            orDep.lin = 0;
            if (orDep.get())
                  {
                   if (orDep.dibujo.length() > 0)
                        { rutaImagen  = "./deposito/"+orDep.dibujo; }
                   txReparacion  = orDep.txt;
                  }
                  
                  // A missing image file throws here, so print ends through the catch with false.
                  imagenCoche = Image.getInstance(rutaImagen);
                  imagenCoche.setRotationDegrees(-90);
                  PdfPTable dibujo = new PdfPTable(2);
                  float wCoche = document.getPageSize().width();
                  float cocheWidth = 50;
                  // The drawing column is the image's width as a percentage of page width, plus
                  // 15. For a 200-point image on an 842-point page that is about 23.75 + 15 =
                  // 38.75, leaving 61.25 for the text. If either width is zero, the split is
                  // 50/50.
                  if ( (wCoche != 0) && (imagenCoche.width() != 0) )
                      { cocheWidth = imagenCoche.width() * 100 / wCoche + 15; }
                  dibujo.getDefaultCell().setPadding(5);
                  float[] totalheaderwidths2 = {cocheWidth,100 - cocheWidth};
                  dibujo.setWidths(totalheaderwidths2);
                  dibujo.setWidthPercentage(100);
                  dibujo.getDefaultCell().setBorderWidth(Rectangle.NO_BORDER);
                  // On full-size pages an empty row is added first as spacing; A5 omits it to save
                  // height.
                  if (!esA5)
                  {
                     dibujo.addCell(W(" "));
                     dibujo.addCell(W(" "));
                  }
                  dibujo.addCell(imagenCoche);
                  dibujo.addCell(W2(L.t("DESPERFECTOS"),"\n\n"+txReparacion,8));
                  dibujo.addCell(W("          "+L.t("Indicar con una X los desperfectos")));
                  dibujo.addCell(W(" "));
                  document.add(dibujo);

                  // The joined observation text is printed with a 6-point window font in the wide
                  // column of a 95/5 split.
                  windowFont = new Font(Font.BOLD, 6, Font.NORMAL, new Color(00, 00, 00));
                  PdfPTable detalle = new PdfPTable(2);
                  detalle.getDefaultCell().setPadding(3);
                  int[] totalheaderwidths = {95,5};
                  detalle.setWidths(totalheaderwidths);
                  detalle.setWidthPercentage(100);
                  detalle.getDefaultCell().setBorderWidth(Rectangle.NO_BORDER);
                  if (!esA5)
                  {
                     detalle.addCell(" ");
                     detalle.addCell(" ");
                  }
                  detalle.addCell(W(txDep));
                  detalle.addCell(" ");
                  document.add(detalle);
                 // A5 puts two copies on one page: after a separator line, the same outer, dibujo
                 // and detalle tables are added a second time.
                 if (esA5)
                    {
                     document.add(W("_________________________________________________________________________________________________________________________________________________________________________"));
                     document.add(outer);
                     document.add(dibujo);
                     document.add(detalle);
                    }

                }
             catch(Exception e)
                {
                 // Every failure, like each early return false, skips closeDocument; only the
                 // complete path closes the document.
                 System.err.println(e.getMessage() );
                 return false;
                }
            closeDocument();
            return true;
        }
        /**
         * fuente is the point size used for both parts: s in bold, then s2 in normal weight.
         */
        protected Phrase W2(String s, String s2, int fuente)
         // Frase con un título en negrita seguido de texto normal.
          {
            Phrase p = new Phrase();
            Font windowFont2 = new Font(Font.BOLD, fuente, Font.BOLD, new Color(00, 00, 00));
            p.add(new Phrase(s,windowFont2));
            windowFont2 = new Font(Font.BOLD, fuente, Font.NORMAL, new Color(00, 00, 00));
            p.add(new Phrase(s2,windowFont2));
            return p;
          }
        /**
         * Opens the PDF for the compact layout and writes its header: a logo at the left and, at
         * the right, a nested table of document, customer and vehicle details. It is called from
         * print before the document type is checked, so here only isOr decides between the order
         * title and the quote title. It also creates cabecera as a three-column Table so that
         * print can add its cells. outer is kept in a field so that print can add it again for the
         * second copy.
         */
        protected boolean beginHeader2(Documento doc, Vehiculo veh)
         {
          if (  PropsPrint.get("ptitle").equalsIgnoreCase("0") )
               { noKabEmp = false; }
          document = new Document();
          PdfWriter writer = null;
          try
             {
              // If outfile cannot be opened for writing, the user is told the document is in use
              // and false is returned.
              writer = PdfWriter.getInstance(document, new FileOutputStream(outfile));
             }
          catch(Exception e)
             {
              Alert.error(L.t("El documento de impresión está en uso.")+
                          " ("+outfile+")");
              return false;
             }
          try
             {
              Print.ItextEvent event = new Print.ItextEvent();
              writer.setPageEvent(event);
              Rectangle pSize = new Rectangle(pageSizeX,pageSizeY);
              document.setPageSize(pSize);
              // Margins are left 15, right 15, top 2 and bottom 1, in iText's setMargins order.
              document.setMargins(15,15,2,1);
              float w = document.getPageSize().width();
              Image imagen;
              outer = null;
              // When no logo path is stored, a default is saved and persisted so that the next
              // print finds it.
              if (PropsPrint.get("plogo") == null)
                  {
                   PropsPrint.set("plogo", "c:\\mauto\\imagotipo.gif");
                   // Para que al imprimir por primera vez ya funcione.
                   PropsPrint.store();
                  }
              imagen = Image.getInstance(PropsPrint.get("plogo"));

              float maxheight = IMAGOMAXHEIGHTA5;
              float maxwidth = IMAGOMAXWIDTHA5;

              String value = PropsPrint.get("plogoA5Height");
              // Comprobar si error o vacio numero
              if (value != null && !"".equals(value))
              {
                 maxheight = (float)L.parse(value,IMAGOMAXHEIGHTA5.floatValue());
              }
              value = PropsPrint.get("plogoA5Width");
              // Comprobar si error o vacio numero
              if (value != null && !"".equals(value))
              {
                 maxwidth = (float)L.parse(value,IMAGOMAXWIDTHA5.floatValue());
              }
              // scalePercent is relative to the original size, so the width check replaces the
              // height scaling. For a 400x200 logo with limits 100 and 150, the first step gives
              // 50% (200x100). The width 200 is still over 150, so 37.5% is applied, giving
              // 150x75.
              if ( imagen.scaledHeight() > maxheight)
                 {
                  float qTransform =  100 * ( maxheight / imagen.height() );
                  imagen.scalePercent(qTransform);
                 }
              if ( imagen.scaledWidth() > maxwidth)
                 {
                  float qTransform =  100 * (  maxwidth / imagen.width() ) ;
                  imagen.scalePercent(qTransform);
                 }
              Cell c = new Cell(imagen);
              float logoWidth = 50;
              // The logo column takes the logo's scaled width as a percentage of page width; if
              // either value is zero, it takes 50.
              if ( (w != 0) && (imagen.scaledWidth() != 0) )
                   { logoWidth = imagen.scaledWidth() * 100 / w; }
              outer = new PdfPTable(2);
              outer.getDefaultCell().setPadding(0);
              outer.setWidthPercentage(100);
              outer.getDefaultCell().setBorderWidth(Rectangle.NO_BORDER);
              float[] headerTablewidths = {logoWidth,100 - logoWidth};
              outer.setWidths(headerTablewidths);
              c.setRowspan(8);
              outer.addCell(imagen);
              PdfPTable data = new PdfPTable(2);
              data.getDefaultCell().setPadding(0);
              int[] datawidths = {40,60};
              data.setWidths(datawidths);
              data.setWidthPercentage(100);
              data.getDefaultCell().setBorderWidth(Rectangle.NO_BORDER);
              // An empty first row comes before the inherited headerText labels, each of which
              // sits in the left column beside its value.
              data.addCell(W(""));
              data.addCell(W(""));
              data.addCell(W(headerText1));
              if ( doc.isOr())
                {
                 data.addCell(W(L.t("O.R. Y RESGUARDO DE DEPÓSITO")));
                }
              else
                {
                 data.addCell(W(L.t("PRESUPUESTO")));
                }
              data.addCell(W(headerText2));
              // dKab is the same Documento as doc when this is called from print.
              data.addCell(W(L.print(dKab.kDok)+"-"+L.print(dKab.nDok)+" - "+
                             L.print(dKab.fecha)+" "+L.printTime()+ " - "+
                             L.t("NIF")+" "+L.print(dKab.nif)));
              data.addCell(W(headerText3));
              data.addCell(W(  L.t("Cliente")+" "+L.print(dKab.idCliente)+
                             " - "+L.print(dKab.nombre) ));
              data.addCell(W(headerText4));
              data.addCell(W( L.t("CP")+" "+L.print(dKab.cp)+" - "+
                             L.print(dKab.poblacion)+" - "+L.print(dKab.provincia)));
              data.addCell(W(headerText5));
              String tmpCamp  = "";
              if ( vehiculo.marca.length() != 0)
                    {  tmpCamp += L.print(vehiculo.marca)+" "; }
            if ( vehiculo.modelo.length() != 0)
                    {  tmpCamp += L.print(vehiculo.modelo)+" "; }
            if ( vehiculo.tipo.length() != 0)
                    {  tmpCamp += L.print(vehiculo.tipo)+" "; }
            if ( vehiculo.anyo.length() != 0)
                    {  tmpCamp += L.print(vehiculo.anyo)+" "; }
              data.addCell(W(L.t("Vehículo:")+" "+tmpCamp));
              data.addCell(W(headerText6));
              tmpCamp = "";
              if ( vehiculo.matricula.length() != 0)
                    {  tmpCamp += L.print(vehiculo.matricula)+" "; }
              if ( vehiculo.bastidor.length() != 0)
                    {  tmpCamp += L.print(L.t("Bastidor:")+" "+vehiculo.bastidor)+" "; }
              if ( orKab.km != 0) //km no puede ser null.
                    {  tmpCamp += L.print(L.t("Km:")+" "+L.printBl(orKab.km))+" "; }
              data.addCell(W(L.t("Matrícula:")+" "+tmpCamp));
              data.addCell(W(headerText7));

              outer.addCell(data);

              // The document is opened only after every table is built, so a failure above leaves
              // nothing written to it.
              document.open();
              document.add(outer);

              // Construccion de la tabla:
              cabecera = new Table(3);
              return true;
             }
          catch(Exception e)
             {
              System.err.println(e.getMessage() );
              return false;
             }
         }
        /**
         * Does nothing, so on the A5 path cabecera, filled by print, is never written by this
         * class.
         */
        protected boolean endHeader2()
         {
                  return true;
         }

  }
