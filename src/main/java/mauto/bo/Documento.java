/*
 * Represents a document header stored in table dok, with its customer, payment, discount and tax
 * data, and turns qualifying documents into invoices. Field values move to and from SQL through
 * S.print and S.parse in the fixed 24-column order of sqlFields. checkLocale fills an empty loc
 * before any where, update or insert text is built. doFactura copies header data into a Factura,
 * numbers it through Omision counters, stamps the matching dokl lines, sums them into totals and
 * marks the document invoiced, and for every type except C it then calls doEfectos.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;

public class Documento extends BizObjekt {
  
  public long id = 0;
  public Date fecha = new Date(0);
  public boolean esAbono = false;
  public boolean facturado = false;
  public String idRecepcionista = "";
  public long idCliente = 0;
  public String nif = "";
  public String nombre = "";
  public String direccion = "";
  public String cp = "";
  public String poblacion = "";
  public String provincia = "";
  public String pais = "";
  public String loc = "";
  public String idFormaPago = "";
  public int diaPago = 0;
  public String idDto = "";
  public String idImpuesto = "";
  public double pIVA = 0.;
  public double pRE = 0.;
  public String tDok = "";
  public String kDok = "";
  public long nDok = 0;
  public String fUmod = "";
  
  public Documento() {
    buildObjekt();
  }
  
  public Documento(String[] data) {
    buildObjekt(data);
  }
  
  /**
   * Created once when the class loads, so every update and insert in the same run writes this same
   * instant into fum rather than the time of each save.
   */
  private static Date today = new Date();
  
  protected void addElement(ArrayList l, String[] data) {
    Documento o = new Documento(data);  o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() { return "dok"; }
  public String sqlFields() {
    return "ID,FEC,ABO,CLI,NIF,NOM,DIR,CP,POB,PRO,PAI,LOC,REC,TDOK,KDOK,NDOK,FPG,DPG,DTO,IVA,PIVA,PREQ,FAC,FUM";
  }
  /**
   * Same 24 columns, qualified with the DOK table name.
   */
  public String sqlFieldsQ(){
    return "DOK.ID,DOK.FEC,DOK.ABO,DOK.CLI,DOK.NIF,DOK.NOM,DOK.DIR,DOK.CP,DOK.POB,DOK.PRO,DOK.PAI,DOK.LOC,DOK.REC,DOK.TDOK,DOK.KDOK,DOK.NDOK,DOK.FPG,DOK.DPG,DOK.DTO,DOK.IVA,DOK.PIVA,DOK.PREQ,DOK.FAC,DOK.FUM";}
  
  /**
   * Must equal the column count of sqlFields; assignPK and assignFields read kampos indices 0 to
   * 23.
   */
  public int sqlnFields() { return 24; }
  /**
   * Besides building the key condition, this normalises loc through checkLocale as a side effect.
   */
  public String sqlWhere() {
    checkLocale();
    return "id="+S.print(id);
  }
  /**
   * id is not set here because sqlWhere uses it as the row key; fum takes the class-load timestamp
   * and fUmod is ignored.
   */
  public String sqlUpdate() {
    checkLocale();
    String s = "update " + sqlTable() + " set "
    + " fec="+S.print(fecha)
    + ",abo="+S.print(esAbono)
    + ",cli="+S.print(idCliente)
    + ",nif="+S.print(nif)
    + ",nom="+S.print(nombre)
    + ",dir="+S.print(direccion)
    + ",cp="+S.print(cp)
    + ",pob="+S.print(poblacion)
    + ",pro="+S.print(provincia)
    + ",pai="+S.print(pais)
    + ",loc="+S.print(loc)
    + ",rec="+S.print(idRecepcionista)
    + ",tdok="+S.print(tDok)
    + ",kdok="+S.print(kDok)
    + ",ndok="+S.print(nDok)
    + ",fpg="+S.print(idFormaPago)
    + ",dpg="+S.print(diaPago)
    + ",dto="+S.print(idDto)
    + ",iva="+S.print(idImpuesto)
    + ",piva="+S.print(pIVA)
    + ",preq="+S.print(pRE)
    + ",fac="+S.print(facturado)
    + ",fum="+S.print(today)
    + " where "+ sqlWhere();
    return s;
  }
  /**
   * Values are positional, so their order must stay in step with sqlFields and with the dok
   * table's columns.
   */
  public String sqlInsert() {
    checkLocale();
    return "insert into " + sqlTable() + " values("
    + S.print(id) +" ,"
    + S.print(fecha) +" ,"
    + S.print(esAbono) +" ,"
    + S.print(idCliente) +" ,"
    + S.print(nif) +" ,"
    + S.print(nombre) +" ,"
    + S.print(direccion) +" ,"
    + S.print(cp) +" ,"
    + S.print(poblacion) +" ,"
    + S.print(provincia) +" ,"
    + S.print(pais) +" ,"
    + S.print(loc) +" ,"
    + S.print(idRecepcionista) +" ,"
    + S.print(tDok) +" ,"
    + S.print(kDok) +" ,"
    + S.print(nDok) +" ,"
    + S.print(idFormaPago) +" ,"
    + S.print(diaPago) +" ,"
    + S.print(idDto) +" ,"
    + S.print(idImpuesto) +" ,"
    + S.print(pIVA) +" ,"
    + S.print(pRE) +" ,"
    + S.print(facturado) +" ,"
    + S.print(today)
    +")";
  }
  
  protected void assignPK() {
    id = S.parse(kampos[0],id);
  }
  protected void assignFields() {
    fecha = S.parse(kampos[1],fecha);
    esAbono = S.parse(kampos[2],esAbono);
    idCliente = S.parse(kampos[3],idCliente);
    nif = S.parse(kampos[4],nif);
    nombre = S.parse(kampos[5],nombre);
    direccion = S.parse(kampos[6],direccion);
    cp = S.parse(kampos[7],cp);
    poblacion = S.parse(kampos[8],poblacion);
    provincia = S.parse(kampos[9],provincia);
    pais = S.parse(kampos[10],pais);
    loc = S.parse(kampos[11],loc);
    idRecepcionista = S.parse(kampos[12],idRecepcionista);
    tDok = S.parse(kampos[13],tDok);
    kDok = S.parse(kampos[14],kDok);
    nDok = S.parse(kampos[15],nDok);
    idFormaPago = S.parse(kampos[16],idFormaPago);
    diaPago = S.parse(kampos[17],diaPago);
    idDto = S.parse(kampos[18],idDto);
    idImpuesto = S.parse(kampos[19],idImpuesto);
    pIVA = S.parse(kampos[20],pIVA);
    pRE = S.parse(kampos[21],pRE);
    facturado = S.parse(kampos[22],facturado);
    fUmod = S.parse(kampos[23],fUmod);
  }
  
  /**
   * Copies every persisted field by assignment, so fecha ends up as the same Date object as in the
   * source.
   */
  public void kopy(Documento o) {
    id = o.id;
    fecha = o.fecha;
    esAbono = o.esAbono;
    idCliente = o.idCliente;
    nif = o.nif;
    nombre = o.nombre;
    direccion = o.direccion;
    cp = o.cp;
    poblacion = o.poblacion;
    provincia = o.provincia;
    pais = o.pais;
    loc = o.loc;
    idRecepcionista = o.idRecepcionista;
    tDok = o.tDok;
    kDok = o.kDok;
    nDok = o.nDok;
    idFormaPago = o.idFormaPago;
    diaPago = o.diaPago;
    idDto = o.idDto;
    idImpuesto = o.idImpuesto;
    pIVA = o.pIVA;
    pRE = o.pRE;
    facturado = o.facturado;
    fUmod = o.fUmod;
  }
  
  public String listKey() { return L.print(id); }
  public String listText() { return L.print(tDok) + " " + L.print(kDok) + " " + L.print(nDok); }
  public String listExpr() { return " order by tDok, kDok, nDok "; }
  
  /**
   * A blank or whitespace-only loc becomes the string form of the default locale; a non-empty
   * value is kept.
   */
  private void checkLocale() {
    if(loc.trim().length()==0) loc = Locale.getDefault().toString();
  }
  
  public boolean isOr() {
    return tDok.equalsIgnoreCase("O");
  }
  public boolean isPresupuesto() {
    return tDok.equalsIgnoreCase("P");
  }
  public boolean isAlbaran() {
    return tDok.equalsIgnoreCase("A");
  }
  public boolean isContado() {
    return tDok.equalsIgnoreCase("C");
  }
  public boolean isAlbTaller() {
    return tDok.equalsIgnoreCase("T");
  }
  
  /**
   * An id of 0 means no number has been assigned yet, so the next value for DOK is taken before
   * saving; an existing id is reused.
   */
  public boolean putNew() {
    
    if(id==0) id = next("DOK");
    return super.putNew();
    
  }
  public boolean put(){
    if (id==0) id = next("DOK");
    return super.put();
  }
  
  /**
   * Makes the sign of each line agree with esAbono and saves each line it changes; returns true if
   * at least one line was rewritten, and false when the list is null.
   */
  public boolean checkAbono() {
    
    boolean changesDone = false;
    
    DocLinea linea = new DocLinea();
    // Lines are matched by the header's id condition.
    ArrayList lineas = linea.getList(" where " + this.sqlWhere());
    if(lineas==null) return changesDone;
    Iterator i = lineas.iterator();
    while(i.hasNext()){
      linea = (DocLinea) i.next();
      // A credit note needs non-positive line amounts and any other document non-negative ones,
      // and zero amounts are never touched. For example, on a credit note a line of 30 is
      // recalculated by kalk and saved, while a line of -30 is left alone.
      if(   (this.esAbono && linea.iNeto > 0.) 
          ||(!this.esAbono && linea.iNeto < 0.)){
        linea.kalk(esAbono);
        linea.put();
        changesDone = true;
      }
    }
    
    return changesDone;
  }
  
  /**
   * Returns null when the type is not A, C or T, when the document is already invoiced, or when
   * creating or saving the invoice fails.
   */
  public Factura doFactura(Date fFac){
    
    FormaPago fp = new FormaPago();
    Descuento dt = new Descuento();
    Impuesto imp = new Impuesto();
    UImpuesto ui;
    DocLinea linea;
    Factura factura = null;
    
    if(!(this.isAlbaran() || this.isContado() || this.isAlbTaller()) || this.facturado) return null;
    
    factura = new Factura();
    
    factura.fecha = fFac;
    factura.esAbono = esAbono;
    factura.idCliente = idCliente;
    factura.nif = nif;
    factura.nombre = nombre;
    factura.direccion = direccion;
    factura.cp = cp;
    factura.poblacion = poblacion;
    factura.provincia = provincia;
    factura.pais = pais;
    factura.loc = loc;
    // The invoice id defaults to nDok and is replaced by id for types A and C, so only type T
    // keeps nDok.
    factura.id = nDok;
    if(this.isAlbaran() || this.isContado()) factura.id = id;
    factura.idFormaPago = idFormaPago;
    fp.id = factura.idFormaPago; fp.get();
    factura.txtFormaPago = fp.txt;
    factura.diaPago = diaPago;
    
    dt.id = this.idDto;
    // Discount and tax percentages are looked up for the invoice date, not the document date.
    factura.pDto = dt.getDescuento(factura.fecha);
    
    imp.id = this.idImpuesto;
    ui = imp.getImpuesto(factura.fecha);
    factura.pIVA = ui.pct1;
    factura.pRE = ui.pct2;
    
    // Type C takes kFac from contadorCon and nFac from nDok. Type A takes kFac from contadorFac
    // with an empty string. Type T is the only type left after the guard; it passes kDok, which is
    // also stored as imputacion.
    if(this.isContado()){
      factura.kFac = Omision.contadorCon(this.fecha,this.esAbono);
      factura.nFac = nDok;
    } else {
      if(this.tDok.equalsIgnoreCase("A"))
        factura.kFac = Omision.contadorFac(this.fecha,"",this.esAbono);
      else {
        factura.kFac = Omision.contadorFac(this.fecha,this.kDok,this.esAbono);
        factura.imputacion=this.kDok;
      }
    }
    
    if(this.idImpuesto.equalsIgnoreCase("00010")) 
    	factura.kFac = "-"+factura.kFac;
    // If putNew fails, an error is shown and null is returned before any line or the document is
    // touched.
    if (!factura.putNew()) {
      Alert.error(L.t("Imposible crear la factura"));
      return null;
    }
    
    // Poner Factura en las lineas del documento
    String sqlExpr;
    // Type T lines are found by nDok in id and kDok in impu, and lines of other types by the
    // document id. The same condition is reused for the stamping update and for the totals query.
    if(this.tDok.equalsIgnoreCase("T")){
      sqlExpr = " where id="+S.print(this.nDok)+" and impu="+S.print(this.kDok);
    } else {
      sqlExpr = " where id="+S.print(this.id);
    }
    // Stamps every matching line with the invoice's counter and number.
    Server.exek("update dokl set kfac="+S.print(factura.kFac)+", nfac ="+S.print(factura.nFac)+sqlExpr);
    
    // actualiza datos de la factura
    linea = new DocLinea();
    ArrayList lineas = linea.getList(sqlExpr);
    Iterator i = lineas.iterator();
    while(i.hasNext()){
      DocLinea lin = (DocLinea) i.next();
      factura.iBruto = factura.iBruto + lin.iNeto;
    }
    // Totals are built in a chain from the summed line amounts. For example, lines of 100 and 50
    // with pDto 10, pIVA 21 and pRE 0 give iBruto 150, iDto 15, iBase 135, iIVA 28.35 and iTotal
    // 163.35 before rounding.
    factura.iDto = L.round(factura.iBruto * factura.pDto / 100.);
    factura.iBase = factura.iBruto - factura.iDto;
    factura.iIVA = L.round(factura.iBase * factura.pIVA / 100.);
    factura.iRE = L.round(factura.iBase * factura.pRE / 100.);
    factura.iTotal = L.round(factura.iBase + factura.iIVA + factura.iRE);
    
    // The document is marked and saved before the invoice totals are stored, so if factura.put
    // fails the document stays marked invoiced and its lines stay stamped.
    this.facturado = true;
    this.put();
    if(!factura.put()) { return null; }
    // Invoices from type C documents skip doEfectos.
    if(!this.isContado())factura.doEfectos();
    return factura;
  }
}
