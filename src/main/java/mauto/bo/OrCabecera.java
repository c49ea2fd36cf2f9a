/*
 * Holds a document header stored in ORC with 52 columns. The columns cover document type and
 * numbering, status, dates, contact data, plate, mileage, insurance claim data and billing
 * sections. Four sections (c2, c3, g1, i1) each carry a client id, payment terms, discount, tax
 * and close date; c1 carries only a close date. A Date at the epoch, shared as noDate, marks an
 * unset date, and every date field starts there. put derives fCierre from the section close dates
 * before the inherited save, and sqlUpdate and sqlInsert call checkStatus so the written status
 * follows those dates for type O and idRel for type P.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class OrCabecera extends BizObjekt {
  /**
   * Compared through Date.equals, which compares time values, so any Date at time 0 counts as
   * unset, not only this instance.
   */
  static Date noDate=new Date(0);
  /**
   * Primary key; sqlUpdate leaves it out of the set list and uses it only in the where clause.
   */
  public long    id            =   0;
  /**
   * tDok "O" and "P" select the rules in checkStatus, and "O" also the fCierre rule in put; both
   * comparisons ignore case.
   */
  public String  tDok          =   "";
  public String  kDok          =   "";
  public long    nDok          =   0;
  /**
   * For tDok O or P, this is overwritten each time an update or insert statement is built, so a
   * value a caller sets is not what gets stored.
   */
  public String  status        =   "";
  public boolean recambiosPdtes=   false;
  public Date    fApertura     =   new Date(0);
  /**
   * For tDok O, put recomputes this before saving; it goes back to the epoch while any counted
   * section is still open.
   */
  public Date    fCierre       =   new Date(0);
  public Date    fEntrega      =   new Date(0);
  public String  hEntrega      =   "";
  public String  contacto      =   "";  // persona de contacto
  public String  telefono      =   "";
  public String  fax           =   "";
  public String  movil         =   "";
  public String  email         =   "";
  public String  matricula     =   "";
  public String  incidencia    =   "";
  public String  incidencia2   =   "";
  public long    km            =   0;
  public String  siniestro     =   "";
  public Date    fSiniestro    =   new Date(0);
  public String  aseguradora   =   "";
  public String  nPoliza       =   "";
  public double  franquicia    =   0;
  /**
   * c1 has only a close date, with no client id or terms, and put treats it as present the same
   * way checkStatus does.
   */
  public Date    c1Cierre      =   new Date(0);
  // contrapart 1
  public long    c2            =   0;
  public String  c2FormaPago   =   "";
  public int     c2DiaPago     =   0;
  public String  c2Dto         =   "";
  public String  c2Impuesto    =   "";
  public Date    c2Cierre      =   new Date(0);
  // contrapart 2
  public long    c3            =   0;
  public String  c3FormaPago   =   "";
  public int     c3DiaPago     =   0;
  public String  c3Dto         =   "";
  public String  c3Impuesto    =   "";
  public Date    c3Cierre      =   new Date(0);
  // garantia 1
  public long    g1            =   0;
  public String  g1FormaPago   =   "";
  public int     g1DiaPago     =   0;
  public String  g1Dto         =   "";
  public String  g1Impuesto    =   "";
  public Date    g1Cierre      =   new Date(0);
  // interno 1
  public long    i1            =   0;
  public String  i1FormaPago   =   "";
  public int     i1DiaPago     =   0;
  public String  i1Dto         =   "";
  public String  i1Impuesto    =   "";
  public Date    i1Cierre      =   new Date(0);
  // pedido compra
  public String    comSts      =   "";
  public long    idRel         =   0;   // id del or vinculado si es pedido compra
  public int     puntos        =   0;
  //----------------------------------------------------------------------------------------
  public OrCabecera() { buildObjekt(); }
  public OrCabecera(String[] data) { buildObjekt(data); }
  
  protected void addElement(ArrayList l, String[] data) {
    // Each row builds its own object through the data constructor and is flagged rc=true before it
    // joins the list.
    OrCabecera o = new OrCabecera(data);
    o.rc = true;
    l.add(o);
  }
  
  public String sqlTable() {
    return "ORC";
  }

  public String sqlFields() {
    // This order fixes kampos indices 0 to 51 in assignPK and assignFields, and sqlnFields must
    // match the 52 names; adding a column means changing all of these plus sqlUpdate and
    // sqlInsert.
    return "ORC.ID,ORC.TDOK,ORC.KDOK,ORC.NDOK,STS,RECP,FAPE,FCIE,FENT,HEN,PCO,TEL,FAX,MOVIL,EMAIL,MAT,TXT,TXT2,KM,SIN,SFEC,SCIA,SPOL,SIMP,C1CIE,C2CLI,C2FPG,C2DPG,C2DTO,C2IVA,C2CIE,C3CLI,C3FPG,C3DPG,C3DTO,C3IVA,C3CIE,G1CLI,G1FPG,G1DPG,G1DTO,G1IVA,G1CIE,I1CLI,I1FPG,I1DPG,I1DTO,I1IVA,I1CIE,LCOM,IDREL,PTO";
  }

  public int sqlnFields() {
    return 52;
  }

  public String sqlWhere() {
    return "id="+S.print(id);
  }

  public String sqlUpdate() {
  	// Runs before the string is built, so the sts value written is the derived one rather than
  	// whatever the caller left in status.
  	checkStatus();
    String s= 
    "update "+sqlTable()+" set "
    +" tdok="               +S.print(tDok)
    +",kdok="               +S.print(kDok)
    +",ndok="               +S.print(nDok)
    +",sts="                +S.print(status)
    +",recp="               +S.print(recambiosPdtes)
    +",fape="               +S.print(fApertura)
    +",fcie="               +S.print(fCierre)
    +",fent="               +S.print(fEntrega)
    +",hen="               +S.print(hEntrega)
    +",pco="               +S.print(contacto)
    +",tel="               +S.print(telefono)
    +",fax="                +S.print(fax)
    +",movil="              +S.print(movil)
    +",email="              +S.print(email)
    +",mat="                 +S.print(matricula)
    +",txt="                 +S.print(incidencia)
    +",txt2="                 +S.print(incidencia2)
    +",km="                 +S.print(km)
    +",sin="                 +S.print(siniestro)
    +",sfec="               +S.print(fSiniestro)
    +",scia="              +S.print(aseguradora)
    +",spol="              +S.print(nPoliza)
    +",simp="               +S.print(franquicia)
    +",c1cie="              +S.print(c1Cierre)
    +",c2cli="              +S.print(c2)
    +",c2fpg="              +S.print(c2FormaPago)
    +",c2dpg="              +S.print(c2DiaPago)
    +",c2dto="              +S.print(c2Dto)
    +",c2iva="              +S.print(c2Impuesto)
    +",c2cie="              +S.print(c2Cierre)
    +",c3cli="              +S.print(c3)
    +",c3fpg="              +S.print(c3FormaPago)
    +",c3dpg="              +S.print(c3DiaPago)
    +",c3dto="              +S.print(c3Dto)
    +",c3iva="              +S.print(c3Impuesto)
    +",c3cie="              +S.print(c3Cierre)
    +",g1cli="              +S.print(g1)
    +",g1fpg="              +S.print(g1FormaPago)
    +",g1dpg="              +S.print(g1DiaPago)
    +",g1dto="              +S.print(g1Dto)
    +",g1iva="              +S.print(g1Impuesto)
    +",g1cie="              +S.print(g1Cierre)
    +",i1cli="             +S.print(i1)
    +",i1fpg="             +S.print(i1FormaPago)
    +",i1dpg="             +S.print(i1DiaPago)
    +",i1dto="             +S.print(i1Dto)
    +",i1iva="             +S.print(i1Impuesto)
    +",i1cie="             +S.print(i1Cierre)
    +",LCOM="             +S.print(comSts)
    +",IDREL="             +S.print(idRel)
    +",PTO="             +S.print(puntos)
    +" where " + sqlWhere();

    return s;
  }
  
  public String sqlInsert() {
  	checkStatus();
 
    // No column list is given, so the 52 values rely on ORC's column order; they are written in
    // exactly the sqlFields order.
    return
    "insert into "+sqlTable()+" values("+S.print(id) 
    +" ,"          +S.print(tDok)
    +" ,"          +S.print(kDok)
    +" ,"          +S.print(nDok)
    +" ,"          +S.print(status)
    +" ,"          +S.print(recambiosPdtes)
    +" ,"          +S.print(fApertura)
    +" ,"          +S.print(fCierre)
    +" ,"          +S.print(fEntrega)
    +" ,"          +S.print(hEntrega)
    +" ,"          +S.print(contacto)
    +" ,"          +S.print(telefono)
    +" ,"           +S.print(fax)
    +" ,"           +S.print(movil)
    +" ,"           +S.print(email)
    +" ,"           +S.print(matricula)
    +" ,"           +S.print(incidencia)
    +" ,"           +S.print(incidencia2)
    +" ,"           +S.print(km)
    +" ,"           +S.print(siniestro)
    +" ,"           +S.print(fSiniestro)
    +" ,"           +S.print(aseguradora)
    +" ,"           +S.print(nPoliza)
    +" ,"           +S.print(franquicia)
    +" ,"           +S.print(c1Cierre)
    +" ,"           +S.print(c2)
    +" ,"           +S.print(c2FormaPago)
    +" ,"           +S.print(c2DiaPago)
    +" ,"           +S.print(c2Dto)
    +" ,"           +S.print(c2Impuesto)
    +" ,"           +S.print(c2Cierre)
    +" ,"           +S.print(c3)
    +" ,"           +S.print(c3FormaPago)
    +" ,"           +S.print(c3DiaPago)
    +" ,"           +S.print(c3Dto)
    +" ,"           +S.print(c3Impuesto)
    +" ,"           +S.print(c3Cierre)
    +" ,"           +S.print(g1)
    +" ,"           +S.print(g1FormaPago)
    +" ,"           +S.print(g1DiaPago)
    +" ,"           +S.print(g1Dto)
    +" ,"           +S.print(g1Impuesto)
    +" ,"           +S.print(g1Cierre)
    +" ,"          +S.print(i1)
    +" ,"          +S.print(i1FormaPago)
    +" ,"          +S.print(i1DiaPago)
    +" ,"          +S.print(i1Dto)
    +" ,"          +S.print(i1Impuesto)
    +" ,"          +S.print(i1Cierre)
    +" ,"          +S.print(comSts)
    +" ,"          +S.print(idRel)
    +" ,"          +S.print(puntos)
    +")";
  }
  
  protected void assignPK() {
    id             = S.parse(kampos[0], id);
  }
  /**
   * Indices follow sqlFields: 24 is C1CIE, 25 to 30 belong to c2, 31 to 36 to c3, 37 to 42 to g1,
   * 43 to 48 to i1, then LCOM, IDREL and PTO.
   */
  protected void assignFields() {
    tDok         = S.parse(kampos[1], tDok);
    kDok         = S.parse(kampos[2], kDok);
    nDok         = S.parse(kampos[3], nDok);
    status       = S.parse(kampos[4], status);
    recambiosPdtes  = S.parse(kampos[5], recambiosPdtes);
    fApertura    = S.parse(kampos[6], fApertura);
    fCierre      = S.parse(kampos[7], fCierre);
    fEntrega     = S.parse(kampos[8], fEntrega);
    hEntrega     	= S.parse(kampos[9], hEntrega);
    contacto     = S.parse(kampos[10], contacto);
    telefono    	= S.parse(kampos[11], telefono);
    fax    	= S.parse(kampos[12], fax);
    movil    	= S.parse(kampos[13], movil);
    email    	= S.parse(kampos[14], email);
    matricula    	= S.parse(kampos[15], matricula);
    incidencia  	= S.parse(kampos[16], incidencia);
    incidencia2  	= S.parse(kampos[17], incidencia2);
    km  	= S.parse(kampos[18], km);
    siniestro  	= S.parse(kampos[19], siniestro);    
    fSiniestro      = S.parse(kampos[20], fSiniestro);
    aseguradora  	= S.parse(kampos[21], aseguradora);
    nPoliza  	= S.parse(kampos[22], nPoliza);
    franquicia  	= S.parse(kampos[23], franquicia);
    c1Cierre      = S.parse(kampos[24], c1Cierre);
    c2          	= S.parse(kampos[25], c2);
    c2FormaPago   = S.parse(kampos[26], c2FormaPago);
    c2DiaPago 		= S.parse(kampos[27], c2DiaPago);
    c2Dto       		= S.parse(kampos[28], c2Dto);
    c2Impuesto    = S.parse(kampos[29], c2Impuesto);
    c2Cierre      = S.parse(kampos[30], c2Cierre);
    c3            = S.parse(kampos[31], c3);
    c3FormaPago   = S.parse(kampos[32], c3FormaPago);
    c3DiaPago     = S.parse(kampos[33], c3DiaPago);
    c3Dto         = S.parse(kampos[34], c3Dto);
    c3Impuesto    = S.parse(kampos[35], c3Impuesto);
    c3Cierre      = S.parse(kampos[36], c3Cierre);
    g1            = S.parse(kampos[37], g1);
    g1FormaPago   = S.parse(kampos[38], g1FormaPago);
    g1DiaPago     = S.parse(kampos[39], g1DiaPago);
    g1Dto         = S.parse(kampos[40], g1Dto);
    g1Impuesto   		= S.parse(kampos[41], g1Impuesto);
    g1Cierre      = S.parse(kampos[42], g1Cierre);
    i1            = S.parse(kampos[43], i1);
    i1FormaPago   = S.parse(kampos[44], i1FormaPago);
    i1DiaPago     = S.parse(kampos[45], i1DiaPago);
    i1Dto         = S.parse(kampos[46], i1Dto);
    i1Impuesto   	= S.parse(kampos[47], i1Impuesto);
    i1Cierre      = S.parse(kampos[48], i1Cierre);
    comSts        = S.parse(kampos[49], comSts);
    idRel        	  = S.parse(kampos[50], idRel);
    puntos        = S.parse(kampos[51], puntos);
  }
  public String listKey() {
    return L.print(id);
  }
  public String listText() {
    // The key is the numeric id, while the text joins tDok, kDok and nDok, the same fields
    // listExpr sorts by.
    return L.print(tDok)+" "+L.print(kDok)+" "+L.print(nDok);
  }
  public String listExpr() {
    return " order by tDok, kDok, nDok ";
  }
  
  /**
   * For tDok "O", section c1 is always counted. c2, c3, g1 and i1 are counted when their id is
   * non-zero. Sections with both open and closed dates give "X", all open give "A", otherwise "C".
   * Example: c1 closed and c2 set but open gives "X". For "P", status is "A" while idRel is 0 and
   * "C" once it is set. Any other tDok keeps its status.
   */
  private void checkStatus() {
  	if (tDok.equalsIgnoreCase("O")) {
      // impAbierta records whether any counted section is open and impCerrada whether any is
      // closed; each counted section sets exactly one of them.
      boolean impAbierta=false;
      boolean impCerrada=false;
      if (c1Cierre.equals(noDate)) impAbierta=true;
      else impCerrada=true;
      if (c2!=0) {
        if (c2Cierre.equals(noDate)) impAbierta=true;
        else impCerrada=true;
      }
      if (c3!=0) {
        if (c3Cierre.equals(noDate)) impAbierta=true;
        else impCerrada=true;
      }
      if (g1!=0) {
        if (g1Cierre.equals(noDate)) impAbierta=true;
        else impCerrada=true;
      }    
      if (i1!=0) {
        if (i1Cierre.equals(noDate)) impAbierta=true;
        else impCerrada=true;
      }
      
      // c1 always sets one of the flags, so both cannot be false, and the final else means every
      // counted section is closed.
      if (impAbierta && impCerrada) status="X";
      else if (impAbierta) status="A";
      else status="C";
      
    }
    
        // asignar status pedidos compra
        
    if (tDok.equalsIgnoreCase("P")) status=(idRel==0)? "A":"C";
   
  }
 
 public boolean put() {
  	// Only tDok O derives fCierre here; for other types, the value the caller set goes to the save
  	// unchanged.
  	if (tDok.equalsIgnoreCase("O")) {
  	  // fcierre: el cierre mas tardio si todas las secciones estan cerradas
      if (c1Cierre.equals(noDate) || 
      	 (c2!=0       && c2Cierre.equals(noDate)) ||
      	 (c3!=0       && c3Cierre.equals(noDate)) ||
      	 (g1!=0       && g1Cierre.equals(noDate)) ||
      	 (i1!=0       && i1Cierre.equals(noDate)))
      {
       // A single open counted section is enough to reset fCierre; for example, c1 closed but g1
       // set and open gives the epoch.
       fCierre = new Date(0L);
      }
      else {
      	
        // The maximum starts from the current fCierre, so the result is the latest of that value
        // and every counted close date: with c1 at T1 and c2 at a later T2, fCierre becomes T2
        // unless it already held a later time.
        if (!c1Cierre.equals(noDate)) {
          if (c1Cierre.after(fCierre))  fCierre=c1Cierre;
        }
        if (c2!=0 && !c2Cierre.equals(noDate)) if (c2Cierre.after(fCierre)) fCierre=c2Cierre;
        if (c3!=0 && !c3Cierre.equals(noDate)) if (c3Cierre.after(fCierre)) fCierre=c3Cierre;
        if (g1!=0 && !g1Cierre.equals(noDate)) if (g1Cierre.after(fCierre)) fCierre=g1Cierre;
        if (i1!=0 && !i1Cierre.equals(noDate)) if (i1Cierre.after(fCierre)) fCierre=i1Cierre;
      }
    }
    
    
 		// fCierre is assigned before the inherited save runs, so that save works with the derived
 		// value.
 		return super.put();  	
  }
 
  public Vehiculo getVehiculo() {
  	// Only matricula is set before get(), and the result of get() is not checked, so the caller
  	// receives the object whatever the lookup found.
  	Vehiculo veh = new Vehiculo();
  	veh.matricula=matricula;
  	veh.get();
		return veh;  	
  }
}
