/*
 * Builds the PDF for a repair order, an estimate or a workshop delivery note. The page has a
 * header with document and customer data, a vehicle table, a detail table of lines grouped by
 * type, and a totals block. print loads the vehicle, payment method, header tax and header
 * discount, then reads the lines. While adding each line to the detail table it accumulates bases,
 * VAT and equivalence surcharge per tax in datImp and nomImp. printTotal then renders those
 * accumulated figures, so it must run after the line loop. Line prices and the totals rows appear
 * only when printValues is true, which print sets for workshop delivery notes.
 */
package mauto.ui;

import com.lowagie.text.Cell;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.DocLinea;
import mauto.bo.DocObs;
import mauto.bo.Documento;
import mauto.bo.Factura;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.Observaciones;
import mauto.bo.OrCabecera;
import mauto.bo.UImpuesto;
import mauto.bo.UTextosLinea;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;

/**
 * Lays out the pages through members this class does not declare and takes from Print: cabecera,
 * document, windowFont, W, H and the header and close methods.
 */
public class PrintOr extends Print {

  /**
   * Si es true se imprimen los importes de las líneas y los totales.
   */
  public boolean printValues=false;	
	
  /**
   * dKab is the document whose lines, customer and type are printed; orKab is the repair order
   * that supplies vehicle, contact and insurance data and, for delivery notes, the line id.
   */
  Documento dKab;
  OrCabecera orKab;
  Factura fact = new Factura();
  Vehiculo  vehiculo  = new Vehiculo ();
  DocLinea docLinea = new DocLinea();
  DocObs   docObs   = new DocObs ();
  FormaPago formaPago = new FormaPago();
  Cliente     cliente   = new Cliente();
  ArrayList dLin;
  Date fecha = new Date();
  private Impuesto impuesto  = new Impuesto();
  private Descuento   descuento = new Descuento ();
  /**
   * Header discount percentage applied to every C1 line base; for example, 10 turns a line with a
   * net of 200 into a base of 180.
   */
  double pDto=0;    
  double iBruto=0;
  double iDto=0;
  double iBase=0;
  double iIVA=0;
  double iRE=0;
  double iTotal=0;  
  private double pwDto=0;
  private double pwBase=0;
  /**
   * One row per distinct tax: column 0 is VAT %, 1 surcharge %, 2 accumulated base, 3 VAT amount
   * and 4 surcharge amount. Row 0 holds the header tax loaded by buscaIvaCab.
   */
  double[][] datImp =new double[6][6];
  /**
   * Tax id stored for each datImp row, used to find the row for a line's tax; entries start as
   * empty strings.
   */
  String[] nomImp =new String[6];
  private int datind=0;
  /**
   * Index of the last datImp row given to a new tax; rows 1 and up go to line taxes that differ
   * from the header one.
   */
  int datinx=0;
  private boolean datboo = false;
  /**
   * Static, so one Observaciones record is shared by every PrintOr instance; printTotal overwrites
   * its type and key on each call.
   */
  static Observaciones obs = new Observaciones();

  /**
   * Returns true without printing when Print.getMode() is 3. Otherwise it returns true after
   * closeDocument, or false when beginHeader or endHeader fails or any exception occurs.
   */
  public boolean print(Documento unDoc, OrCabecera unaOr) {
    if(Print.getMode()==3){
      return true;
    }
    //inicialización de la plantilla
    this.tipoDoc=0;
    this.tipoDocTaller=false;
    try {
      // The vehicle is looked up by the order's plate and the payment method by the document's id
      // before any output begins.
      dKab=unDoc;
      orKab=unaOr;
      vehiculo.matricula=orKab.matricula;
      vehiculo.get();
      formaPago.id=dKab.idFormaPago;
      formaPago.get();
    //Inicialización de variables
      inicioVar();
      buscaIvaCab();
      buscaDtoCab();
      //Leer las líneas.
    if(dKab.isAlbTaller()){
      //En este caso el documento que leemos es el de la cabecera de Taller.
      this.tipoDocTaller=true;
      // A workshop delivery note takes its lines from the repair order, limited to those whose
      // impu equals the note's kDok. Ordering by tipo keeps lines of one type together, which the
      // group-title logic in the loop relies on.
      dLin = docLinea.getList(" where id="+S.print(orKab.id) + " and impu="+S.print(dKab.kDok) + " order by id, tipo, idl");
    }else
      dLin = docLinea.getList(" where id="+S.print(dKab.id) + " order by id, tipo, idl");
    Iterator iter = null;
    if(dLin!=null)
      iter=dLin.iterator();
    iBruto=0;
    iDto=0;
    iBase=0;
    iIVA=0;
    iRE=0;
    iTotal=0;    
      // Loads the group titles textoRecambios, textoOperaciones and textoExternos, used when the
      // line type changes.
      UTextosLinea.loadText();
    if(!beginHeader()) return false;
    // Two phrases fill the two header cells: document title, date, customer code and NIF on the
    // left; name and address on the right.
    Phrase content  = new Phrase(HEADERBOTTOMSPACE.intValue());
      Phrase content2  = new Phrase(HEADERBOTTOMSPACE.intValue());
      if(dKab.isOr()){
        content.add( H(L.t("ORDEN DE REPARACIÓN")+" "+L.t("Y")+" "+L.t("RESGUARDO DE DEPÓSITO")+"\n"));
        content.add( H(L.t("DOCUMENTO")+" "+L.t("Nº")+" "+L.print(dKab.kDok)+"-"+L.print(dKab.nDok)+"\n"));
      }else if(dKab.isPresupuesto()){
        content.add( H(L.t("PRESUPUESTO")+" "+L.print(dKab.kDok) + "-" + L.print(dKab.nDok) + "\n"));
      }else if(dKab.isAlbTaller()){
      	// The only place in print that sets printValues; for other document types the field keeps
      	// whatever value it already had.
      	printValues=true;
        content.add( H(L.t("ALBARÁN de TALLER")+" "+ L.print(dKab.kDok) + "-" +L.print(this.orKab.nDok)+"\n"));
      }
      content.add( H(L.t("FECHA")+" "  + L.print(dKab.fecha)+" " + L.printTime()+"\n"));
      content.add( H(L.t("CLIENTE")+" "  + L.print(dKab.idCliente)+"\n"));
      content.add( H(L.t("DNI/NIF")+" "  + L.t(dKab.nif)+"\n"));
      content2.add( H(L.t(dKab.nombre)+"\n"));
      content2.add( H(L.t(dKab.direccion)+"\n"));
      content2.add( H(L.print(dKab.cp) + " - "  + L.print(dKab.poblacion)+"\n"));
      content2.add( H(L.print(dKab.provincia)+"\n"));
    
      cabecera.addCell(new Cell(content));
      cabecera.addCell(new Cell(content2));
    if(!endHeader()) return false;
      // Two-column label/value table at 20%/80%. Each row is added only when its value part is
      // non-empty, so absent data leaves no blank labels.
      PdfPTable datosVehiculo = new PdfPTable(2);
      datosVehiculo.getDefaultCell().setPadding(3);
      int[] dvheaderwidths = {20,80};
      datosVehiculo.setWidths(dvheaderwidths);
      datosVehiculo.setWidthPercentage(100);
      datosVehiculo.getDefaultCell().setBorderWidth(0f);
      //incidencia
      if(orKab.incidencia.length()!=0){
        datosVehiculo.addCell(W(L.t("Incidencia:")));
        datosVehiculo.addCell(W(L.print(orKab.incidencia)));
      }
      //marca modelo
      String tmpCamp="";
      if(vehiculo.marca.length()!=0)
        tmpCamp+= L.print(vehiculo.marca) + " ";
      if(vehiculo.modelo.length()!=0)
        tmpCamp+= L.print(vehiculo.modelo) + " ";
      if(vehiculo.tipo.length()!=0)
        tmpCamp+= L.print(vehiculo.tipo) + " ";
      if(vehiculo.anyo.length()!=0)
        tmpCamp+= L.print(vehiculo.anyo) + " ";
      if(tmpCamp.length()!=0){
        datosVehiculo.addCell(W(L.t("Vehículo:")));
        datosVehiculo.addCell(W(tmpCamp));
      }
      tmpCamp="";
      // matrícula - kms - bastidor
      if(vehiculo.matricula.length()!=0)
        tmpCamp+= L.print(vehiculo.matricula) + " ";
      if(vehiculo.bastidor.length()!=0)
        tmpCamp+= L.print(L.t("Bastidor:")+" " + vehiculo.bastidor) + " " ;
      // A kilometre reading of 0 is treated as unknown and omitted.
      if(orKab.km!=0)
        tmpCamp+= L.print(L.t("Km:")+" " + L.printBl(orKab.km)) + " " ;
      if(tmpCamp.length()!=0){
        datosVehiculo.addCell(W(L.t("Matrícula:")));
        datosVehiculo.addCell(W(tmpCamp));
      }
      //OBSERVACIONES
      if(vehiculo.observaciones.length()!=0){
        datosVehiculo.addCell(W(L.t("Observaciones:")));
        datosVehiculo.addCell(W(L.print(vehiculo.observaciones)));
      }
      //CLIENTE
      tmpCamp="";
      if(orKab.contacto.length()!=0)
        tmpCamp+= L.print(orKab.contacto) + " ";
      if(orKab.telefono.length()!=0)
       
          tmpCamp+= L.t("Tel:") + " " +orKab.telefono+ " ";
      if(orKab.movil.length()!=0)
        tmpCamp+= L.t("Móvil:") + " " +L.print(orKab.movil)+ " ";
      if(orKab.email.length()!=0)
        tmpCamp+= L.t("email:") + " " +L.print(orKab.email)+ " ";
      if(tmpCamp.length()!=0){
        datosVehiculo.addCell(W(L.t("Cliente:")));
        datosVehiculo.addCell(W(tmpCamp));
      }
      //doc siniestro
      if(orKab.franquicia !=0){
        datosVehiculo.addCell(W(L.t("Siniestro:")));
        datosVehiculo.addCell(W(L.print(orKab.fSiniestro) + " " + L.print(orKab.siniestro)));
        datosVehiculo.addCell(W(L.t("Compa\u00f1\u00eda:")));
        datosVehiculo.addCell(W(L.print(orKab.aseguradora)));
        datosVehiculo.addCell(W(L.t("Póliza:")));
        datosVehiculo.addCell(W(L.print(orKab.nPoliza)));
      }
      document.add(datosVehiculo);
      skipLine();
      //Detalle
      PdfPTable detalle = new PdfPTable(7);
      detalle.getDefaultCell().setPadding(3);
      int[] headerwidths = {5,17,55,8,8,6,10};//porcentajes
      detalle.setWidths(headerwidths);
      detalle.setWidthPercentage(100);
      detalle.getDefaultCell().setBorderWidth(0f);
      detalle.getDefaultCell().setGrayFill(.9f); // Color de la celda
      windowFont     = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
      detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
      detalle.addCell(W(L.t(" ")));
      detalle.addCell(W(L.t("Referencia")));
      detalle.addCell(W(L.t("Descripción")));
      detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
      detalle.addCell(W(L.t("Cant.")));
      if (printValues){
        detalle.addCell(W(L.t("Precio")));
        detalle.addCell(W(L.t("Dto")));
        detalle.addCell(W(L.t("Importe")));
      }
      else{
       detalle.addCell(W(" ")); 
       detalle.addCell(W(" "));
       detalle.addCell(W(" "));
      }
      detalle.getDefaultCell().setGrayFill(0f); // Desactivar color relleno de celda
      windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.NORMAL, new Color(0,0,0));
      // Repeats the shaded header row at the top of each page the table spans.
      detalle.setHeaderRows(1);
      String prvTipo="";
      String txtImp="";      
      // Leaves at once when no lines were read or the iterator is exhausted, so a document without
      // lines prints only the column header.
      do{
    	  if (dLin != null){
    		  if (!iter.hasNext()) break;
    	  } else
    		  break;
        DocLinea lin = (DocLinea) iter.next(); 
        if(lin.imputacion.equalsIgnoreCase("G1"))
          txtImp = "GA";
        else if(lin.imputacion.equalsIgnoreCase("I1"))
          txtImp = "IN";
        else if(lin.imputacion.equalsIgnoreCase("C1"))
          txtImp = "C1";
        else if(lin.imputacion.equalsIgnoreCase("C2"))
          txtImp = "C2";
        else if(lin.imputacion.equalsIgnoreCase("C3"))
          txtImp = "C3";  
        else
          txtImp  = " ";
        txtImp = lin.imputacion;
        // Operation lines with a quantity get a label built from their line number, padded to two
        // digits and prefixed with L: nLin 5 gives "L05" and nLin 12 gives "L12". Other lines keep
        // their imputacion code.
        if(lin.cantidad!=0 && lin.tipo.equalsIgnoreCase("O")){
          txtImp = L.print(lin.nLin);
          if(txtImp.length()<2)
            txtImp = "0" + txtImp;
            txtImp = "L" + txtImp;
            }
        // When the type differs from the previous line's type (case ignored), a seven-cell title
        // row is inserted with a bold title in the description column. Unknown types get a blank
        // title.
        if(prvTipo.equalsIgnoreCase(lin.tipo)==false){
          prvTipo = new String(lin.tipo);
          detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
          if(prvTipo.equalsIgnoreCase("R"))detalle.addCell(W(UTextosLinea.textoRecambios));
          else if(prvTipo.equalsIgnoreCase("O"))detalle.addCell(W(UTextosLinea.textoOperaciones));
          else if(prvTipo.equalsIgnoreCase("X"))detalle.addCell(W(UTextosLinea.textoExternos));
          else if(prvTipo.equalsIgnoreCase("K"))detalle.addCell(W(L.t("Kit")));
          else detalle.addCell(W(" "));
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.NORMAL , new Color(0,0,0));
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
          detalle.addCell(W(" "));
        }
        //informacion de la linea
        detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        // Lines with zero quantity are shown as text rows, with no label in the first column.
        if(lin.cantidad!=0)
          detalle.addCell(W(L.print(txtImp)));
        else
          detalle.addCell(W(" "));
        detalle.addCell(W(L.print(lin.codigo)));
        detalle.addCell(W(L.print(lin.txt)));
        detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        detalle.addCell(W(L.printCurrencyBl(lin.cantidad)));
        if (printValues){
         detalle.addCell(W(L.printCurrencyBl(lin.precio)));
         detalle.addCell(W(L.printCurrencyBl(lin.dto)));
         detalle.addCell(W(L.printCurrencyBl(lin.iNeto))); }
        else{
         detalle.addCell(W(" ")); 
         detalle.addCell(W(" "));
         detalle.addCell(W(" "));
        }
        // Only lines imputed C1 count toward bases and taxes; lines with other imputations are
        // printed but not totalled.
        if(lin.imputacion.equalsIgnoreCase("C1")){
          // A line with its own tax id is matched against nomImp rows 0 to 4. If none matches, it
          // takes the next row (datinx plus 1), capped at row 5, and that row's rates and name are
          // set from the line.
          if(lin.idImpuesto!=null && lin.idImpuesto.equalsIgnoreCase("")==false){
            datind=0;
            datboo=false;
            for(int ii = 0; ii < nomImp.length - 1; ii++)
              if(nomImp[ii].equals(lin.idImpuesto)){
                datind=ii;
                datboo=true;
                break;
              }//for ii
              if(datboo==false){
                datinx++;
                datind=datinx;
                if(datind > nomImp.length-1)
                  datind=nomImp.length-1;
                datImp[datind][0] = lin.pIVA;
                datImp[datind][1] = lin.pRE;
                nomImp[datind] = lin.idImpuesto;
              }//datboo=false;
          }else{
              // Sin impuesto propio se usa el de la cabecera
              datind = 0;
              lin.pIVA = datImp[0][0];
              lin.pRE = datImp[0][1];
              lin.idImpuesto = nomImp[0];
            }
            // The gross total adds the undiscounted net. With pDto 10 and iNeto 200, pwDto is 20,
            // pwBase is 180 and iDto grows by 20. At 21% VAT the tax row then gets a base of 180
            // and 37.8 of VAT.
            iBruto +=lin.iNeto;
            if(pDto != 0) {
              pwDto   = lin.iNeto*pDto/100;
          pwBase  = lin.iNeto-pwDto;
          iDto   += pwDto;
            } else
              pwBase = lin.iNeto;
            datImp[datind][2] += pwBase;   //Base imponible
            datImp[datind][3] += pwBase*lin.pIVA/100; // IVA
            datImp[datind][4] += pwBase*lin.pRE/100; // REQUIVALENCIA
          } //find-imputacion C1
          // After each line in an operations group, its external observation, looked up by id and
          // idl, is printed as an extra seven-cell row with the text in the description column.
          // Empty text adds nothing.
          if(prvTipo.equalsIgnoreCase("O"))
            {
          docObs.clear();
          docObs.id = lin.id;
          docObs.idl = lin.idl;
          if(docObs.get() &&docObs.obsExt.equals("")==false ){
              detalle.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
              for(int ii=0;ii<7;ii++){
                if(ii==2)
                  detalle.addCell(W(L.print(docObs.obsExt)));
                else
                  detalle.addCell(W(" "));
              }
            }
          }
//           informacion de la Tareas u obsevaciones
          docLinea.id = lin.id;
          docLinea.idl = lin.idl;
          docLinea.get();
      } while ((iter != null) && (iter.hasNext()));
      document.add(detalle);
      //suma de cantidades imputadas
      iBase=L.round(datImp[0][2] + datImp[1][2]+ datImp[2][2] +
                  datImp[3][2] + datImp[4][2]+ datImp[5][2]);
      iIVA= L.round(datImp[0][3] + datImp[1][3]+ datImp[2][3] +
                  datImp[3][3] + datImp[4][3]+ datImp[5][3]);
      iRE= L.round(datImp[0][4] + datImp[1][4]+ datImp[2][4] +
                datImp[3][4] + datImp[4][4]+ datImp[5][4]);
      iTotal=L.round(iBase + iIVA + iRE);
      // Imprimir los datos de la última página y el pie
      printTotal();
    } catch (Exception e) {
      // On failure only the message is logged and false is returned; closeDocument is not reached
      // on that path.
      System.err.println(e.getMessage());
      return false;
    }
    closeDocument();
    return true;
  } //End print

  /**
   * Clears the totals, the discount, the tax table and datinx so a reused instance starts fresh.
   * nomImp gets empty strings rather than null so the equals lookup in the line loop can compare
   * every row.
   */
  void inicioVar(){
    this.pDto=0;
    this.iBruto=0;
    this.iDto=0;
    this.iBase=0;
    this.iIVA=0;
    this.iRE=0;
    this.iTotal=0;
    this.datinx=0;
    //inicilizal datos importe
    for(int ii=0; ii < datImp.length;ii++)
      for(int ij=0;ij<datImp[0].length;ij++)
        this.datImp[ii][ij]=0;
    for(int ii=0; ii < nomImp.length;ii++)
      this.nomImp[ii]="";
  }

  /**
   * Carga en la primera posición de la tabla de impuestos el impuesto de la cabecera.
   */
  void buscaIvaCab(){
    // If the header tax id is not found, row 0 keeps zero rates and an empty name, so lines
    // without their own tax are taxed at 0.
    this.impuesto.id = this.dKab.idImpuesto;
    if ( this.impuesto.get()==true ){
      // The rates are the ones valid at the document date: pct1 is stored as VAT % and pct2 as
      // surcharge %.
      UImpuesto tipoImpuesto = impuesto.getImpuesto(this.dKab.fecha);
      datImp[0][0]=tipoImpuesto.pct1;
      datImp[0][1]=tipoImpuesto.pct2;
      nomImp[0]=this.dKab.idImpuesto;
    }
  }//end buscaIvaCab

  void buscaDtoCab(){
    pDto=0;
    this.descuento.id = this.dKab.idDto;
    // The discount percentage is read for the document date and becomes pDto as returned.
    pDto = this.descuento.getDescuento(this.dKab.fecha);
  }

  /**
   * Reads only iBruto, iDto, iTotal and datImp, so it needs print's line loop to have run first.
   * Every row of the 10-column table needs exactly 10 cells, so each section pads with empty
   * cells.
   */
  private void printTotal()throws Exception {
     int cont=0;
     int initc=0;
     int finc=0;
     boolean datbin=false;
     try{
       //Accedemos a la linea
       skipTo(totalY);

       PdfPTable total = new PdfPTable(10);
       total.getDefaultCell().setPadding(3);
       int[] totalheaderwidths = {18,10,12,10,12,10,8,8,8,6};
       total.setWidths(totalheaderwidths);
       total.setWidthPercentage(100);
       total.getDefaultCell().setBorderWidth(0f);
      if (printValues){ 
      // When the discount changed nothing (gross equals base), the first row carries only the
      // signature label: 7 blanks, FIRMA: and 2 blanks. Otherwise it starts with the gross total.
      // Both versions make 10 cells.
      if(iBruto==iBase){
        for(int ii=0;ii<7;ii++)
          total.addCell(W(""));
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
    	total.addCell(W("FIRMA:"));	
        total.addCell(W(""));
        total.addCell(W(""));
      }else{
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        total.addCell(W(L.t("Total bruto")));
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(this.iBruto)));
        total.addCell(W(""));
        total.addCell(W(""));
        total.addCell(W(""));
        total.addCell(W(""));
        total.addCell(W(""));
	    total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        total.addCell(W("FIRMA:"));	
        total.addCell(W(""));
        total.addCell(W(""));
      }
      //descuento general
      if(this.iDto!=0){
        // pwDto is reused to hold the negated discount, so 20 prints as -20. The label, the amount
        // and 8 blanks make a full row.
        pwDto = this.iDto*-1;
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        total.addCell(W(L.t("Descuento")+" "+L.printCurrencyBl(this.pDto)+" %"));
        total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        total.addCell(W(L.printCurrencyBl(this.pwDto)));
        for(int ii=0;ii<8;ii++)
          total.addCell(W(""));
      }
      //columna base i
      datbin=false;
      // Each tax row with a non-zero base adds a label cell and an amount cell, and cont counts
      // the cells; the label text appears only before the first. With two bases cont is 4, so 6
      // blanks complete the row.
      for(int ii=0; ii<this.datImp.length;ii++){
        if(this.datImp[ii][2]!=0){
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if(datbin==false){
            datbin=true;
            total.addCell(W(L.t("Base Imponible")));
          }else total.addCell(W(""));
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(this.datImp[ii][2])));
          cont++;cont++;
        }
      }//for contador de base i
      if(cont<10){
        finc=10;
        initc=cont;
        for (initc=cont; initc != finc; initc++)
          total.addCell(W(""));
          cont=0;
      }
      //columna % iva i
      datbin=false;
      // Uses the same rows as the base line, chosen by a non-zero base, showing each rate and its
      // VAT amount so the figures line up under their bases.
      for(int ii=0; ii<this.datImp.length;ii++){
        if(this.datImp[ii][2]!=0){
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if(datbin==false){
            datbin=true;
            total.addCell(W(L.t("IVA ")+ "      " +L.printCurrencyBl(this.datImp[ii][0]) + " %"));
          }else total.addCell(W(L.printCurrencyBl(this.datImp[ii][0]) + " %"));
          // cantidad de iva i
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(this.datImp[ii][3])));
          cont++;cont++;
        }
      }//for contador de IVA
      if(cont<10){
        finc=10;
        initc=cont;
        for (initc=cont; initc != finc; initc++) total.addCell(W(""));
          cont=0;
      }
      //contador de r.equivalencia
      datbin=false;
      // Surcharge rows are chosen by a non-zero surcharge rate rather than by base, so they can
      // differ from the rows above.
      for(int ii=0; ii<this.datImp.length;ii++){
        if(this.datImp[ii][1]!=0){
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          if(datbin==false){
            datbin=true;
            total.addCell(W(L.t("REQ ") + "      " +L.printCurrencyBl(this.datImp[ii][1]) + " %"));
          }else total.addCell(W(L.printCurrencyBl(this.datImp[ii][1]) + " %"));
          //cantidad de r.equivalencia
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(this.datImp[ii][4])));
          cont++;cont++;
        }
      }//for contador de r.equivalencia
      if(cont<10){
        finc=10;
        initc=cont;
        for (initc=cont; initc != finc; initc++) total.addCell(W(""));
        cont=0;
      }
       // Sin importes: filas de celdas vacías con la firma en la primera
      }else{
	  
        // Ten passes of five cells make five 10-cell rows; the signature label sits in the fifth
        // cell of the first row.
        for(int i = 0; i < 10; i++) {
    	  total.addCell(W(""));
    	  total.addCell(W(""));
    	  total.addCell(W(""));
    	  total.addCell(W(""));
    	  if(i==0){
    		total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
    	    total.addCell(W("FIRMA:"));  		  
    	  }else total.addCell(W("")); 	
    	  }
        }
        // The bold, shaded Total row appears only when values are printed and the total is not
        // zero: 2 cells plus 8 blanks.
        if (printValues && iTotal!=0){
        //importe total
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
          total.getDefaultCell().setGrayFill(.9f); // Color de la celda
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          total.addCell(W(L.t("Total")));
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
          total.addCell(W(L.printCurrencyBl(iTotal)));
          total.getDefaultCell().setGrayFill(0f); // Desactivar color relleno de celda
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.NORMAL, new Color(0,0,0));
          for(int ii=0; ii<8; ii++)
            total.addCell(W(""));
        }
        //Si existe franquicia la imprimimos en negrita
        if(orKab.franquicia !=0){
          // The insurer's customer record is read using orKab.c2, and its name follows the
          // deductible amount in one full-width cell. windowFont is left bold here, so the payment
          // lines below are also bold when a deductible is printed.
          cliente.id = this.orKab.c2;
          cliente.get();
          windowFont  = new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 10, com.lowagie.text.Font.BOLD , new Color(0,0,0));
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          PdfPCell frc = new PdfPCell(new Phrase(L.t("Importe franquicia") + "             "
          + L.printCurrencyBl(this.orKab.franquicia) + "    " + cliente.nombre, windowFont));
          frc.setHorizontalAlignment(Element.ALIGN_LEFT);
          frc.setColspan(10);
          frc.setBorder(0);
          total.addCell(frc);
        }
        // The payment method text always gets a full-width row; the account line appears only when
        // cc is not empty.
        PdfPCell fp = new PdfPCell(new Phrase(formaPago.txt, windowFont));
        fp.setHorizontalAlignment(Element.ALIGN_LEFT);
        fp.setColspan(10);
        fp.setBorder(0);
        total.addCell(fp);
        if(formaPago.cc.length()>0){
          PdfPCell cc = new PdfPCell(new Phrase(L.t("CC") + ": " + formaPago.cc, windowFont));
          cc.setHorizontalAlignment(Element.ALIGN_LEFT);
          cc.setColspan(10);
          cc.setBorder(0);
          total.addCell(cc);
        }
        // Footer text comes from observation records of type DOK, keyed by document kind: OR for
        // repair orders, ALB for workshop notes and PRE for everything else. If the base key
        // exists, the texts of keys with suffixes 2 to 4 that exist are appended, for example OR,
        // OR2, OR3 and OR4.
        obs.type="DOK";
        obs.key= dKab.isOr() ?"OR" : "PRE";
        if(dKab.isAlbTaller()) obs.key="ALB"; 
        if (obs.get()) {
          String txObs= obs.txt;
          String firstkey=obs.key;
          for (int i=2; i<=4;i++){
        	obs.key=firstkey+i;
        	if (obs.get())  
              txObs+=obs.txt;  	
          }
          total.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
          PdfPCell c = new PdfPCell(new Phrase(txObs, this.windowFont8));
          c.setBorder(0);
          c.setColspan(10);
          total.addCell(c);
        }
        document.add(total);
      }catch(Exception ex){
          throw ex;
        }
  }
}
