/*
 * Holds the workshop-wide settings row of table OMI: a counter-key prefix and a "append year" flag
 * for each document kind, the company's identification data, default ids, a warehouse code and
 * hourly rates. The first Omision built becomes a shared default instance, and the static contador
 * methods read their prefixes and flags from it, so one must exist before any of them is called.
 * For credit notes (abono), the prefix comes instead from an Observaciones record, which is
 * created with a default text on first use. Persistence runs through BizObjekt, and the column
 * order in sqlFields is what ties sqlInsert and the kampos indices in assignPK and assignFields
 * together.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mauto.CSoft;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.App;

//------------------------------------------------------------------------
public class Omision extends BizObjekt {
	/**
	 * Set by whichever constructor runs first while it is still null. Every static contador method
	 * dereferences it, so calling one before any Omision exists throws a NullPointerException.
	 */
	static Omision defaultInstance;
	/**
	 * Returns null until an Omision has been constructed; OpCompOperacion reads its hourly rates
	 * through this.
	 */
	public static Omision getDefaultInstance() {
		return defaultInstance;
	} // getDefaultInstance

	//---------------------------------------------------------------------
	public static String contadorFacP(Date fecha) {
		String knt;
		knt = defaultInstance.kFacP;
		if(knt.length() == 0) { knt = "FP"; }
		if(defaultInstance.yFacP) { knt += getYear(fecha); }
		return knt;
	} // contadorFacP
	
//---------------------------------------------------------------------
	public static String contadorFacPE(String getEjer) {
		String knt;
		knt = defaultInstance.kFacP;
		if(knt.length() == 0) { knt = "FP"; }
		if(defaultInstance.yFacP) { knt += getEjer; }
		return knt;
	} // contadorFacPE

//---------------------------------------------------------------------
	public static String contadorAsie(String empresa, Date fecha) {
		String knt;
		knt = defaultInstance.kAsie;
		if(knt.length() == 0) { knt = "@ASI"; }
		knt += empresa;
		if(defaultInstance.yFacP) { knt += getYear(fecha); }
		return knt;
	} // contadorAsie

	//---------------------------------------------------------------------
	public static String contadorCon(Date fecha, boolean esAbono) {
		// For a credit note, the prefix is the text of the Observaciones record CONA/CONA/_ rather
		// than kCon. In that case the empty-kCon fallback does not apply, while the year suffix
		// from yCon applies in both cases.
		Observaciones obs = new Observaciones();
		String knt;
		knt = defaultInstance.kCon;
		if(knt.length() == 0) { knt = "C"; }
		if(esAbono) {
			obs.type = "CONA"; obs.key = "CONA"; obs.loc = "_";
			obs.get();
			// An empty text after get means the record is missing or blank, so "C" is stored first
			// and later calls read that persisted value.
			if(obs.txt.equalsIgnoreCase("")) {
				obs.txt = "C";
				obs.put();
			}
			knt = obs.txt;
		}
		if(defaultInstance.yCon) { knt += getYear(fecha); }
		return knt;
	} // contadorCon

	//---------------------------------------------------------------------
	public static String contadorAlb(Date fecha) {
		String knt;
		knt = defaultInstance.kAlb;
		// Example: an empty kAlb with yAlb true and a date in 2023 gives "A23".
		if(knt.length() == 0) { knt = "A"; }
		if(defaultInstance.yAlb) { knt += getYear(fecha); }
		return knt;
	} // contadorAlb

	//---------------------------------------------------------------------
	public static String contadorFac(Date fecha, String imputacion,
	                                 boolean esAbono) {
		// imputacion must not be null, because every branch calls equalsIgnoreCase on it.
		String knt = "";
		Observaciones obs = new Observaciones();

		// The branch is chosen by imputacion: G1 uses kFacG, I1 uses kFacI, C1/C2/C3 use kFacC, VV
		// uses kEfe, and any other value uses kFac. Example: "C2", not a credit note, kFacC "FC"
		// and 2024 give "FC24".
		if(imputacion.equalsIgnoreCase("G1")) {
			knt = defaultInstance.kFacG;
			// A credit note takes its prefix from the Observaciones record FACGA, which is stored
			// with "FG" the first time it is found empty.
			if(esAbono) {
				obs.type = "FACGA"; obs.key = "FACGA"; obs.loc = "_";
				obs.get();
				if(obs.txt.equalsIgnoreCase("")) {
					obs.txt = "FG";
					obs.put();
				}
				knt = obs.txt;
			} // esAbono
		} else if(imputacion.equalsIgnoreCase("I1")) {
			knt = defaultInstance.kFacI;
			if(esAbono) {
				obs.type = "FACIA"; obs.key = "FACIA"; obs.loc = "_";
				obs.get(); 
				if(obs.txt.equalsIgnoreCase("")) {
					obs.txt = "FI";
					obs.put();
				}
				knt = obs.txt;
			} // esAbono
		} else if(imputacion.equalsIgnoreCase("C1") || 
		          imputacion.equalsIgnoreCase("C2") ||
		          imputacion.equalsIgnoreCase("C3") ) {
			knt = defaultInstance.kFacC;
			if(esAbono) {
				obs.type = "FACCA"; obs.key = "FACCA"; obs.loc = "_";
				obs.get();
				if(obs.txt.equalsIgnoreCase("")) {
					obs.txt = "FC";
					obs.put();
				}
				knt = obs.txt;
			} // esAbono
		} else if(imputacion.equalsIgnoreCase("VV")) {
			// VV has no credit-note variant, so esAbono is ignored here.
			knt = defaultInstance.kEfe;
		} else {
			knt = defaultInstance.kFac;
			if(esAbono) {
				obs.type = "FACA"; obs.key = "FACA"; obs.loc = "_";
				obs.get();
				if(obs.txt.equalsIgnoreCase("")) {
					obs.txt = "F";
					obs.put();
				}
				knt = obs.txt;
			} // esAbono
		} // else
		// Fallback when the selected prefix is empty, e.g. imputacion "VV" with an empty kEfe
		// gives "FVV". The year suffix that follows depends only on yFac, whichever branch was
		// taken.
		if(knt.length() == 0) { knt = "F"+imputacion; }
		if(defaultInstance.yFac) { knt += getYear(fecha); }
		return knt;
	} // contadorFac

	//---------------------------------------------------------------------
	public static String contadorOr(Date fecha) {
		String knt;
		knt = defaultInstance.kOr;
		// An empty kOr falls back to "C".
		if(knt.length() == 0) { knt = "C"; }
		if(defaultInstance.yOr) { knt += getYear(fecha); }
		return knt;
	} // contadorOr

	//---------------------------------------------------------------------
	public static String contadorPre(Date fecha) {
		String knt;
		knt = defaultInstance.kPre;
		// An empty kPre falls back to "C".
		if(knt.length() == 0) { knt = "C"; }
		if(defaultInstance.yPre) { knt += getYear(fecha); }
		return knt;
	} // contadorPre

	//---------------------------------------------------------------------
	public static String getYear(Date fecha) {
		// Uses the default time zone's calendar, so a date near midnight on New Year's Eve can
		// yield a different year in another zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(fecha);
		String ret = L.print(cal.get(Calendar.YEAR));
		try {
			// A four-digit year keeps its last two digits, e.g. 2024 gives "24". Any exception
			// here is swallowed and the printed year is returned as it is.
			ret = ret.substring(ret.length()-2);
			if(ret.length() < 2) { ret = "0" + ret; }
		} catch (Exception ignorar) {}
		return ret;
	} // getYear

	//---------------------------------------------------------------------
	public String id = ""; // OMI
	/**
	 * Each kX/yX pair is a counter prefix and whether the contador methods append the two-digit
	 * year to it. The constructor reapplies these same values when no row exists.
	 */
	public String kCon = "C"; public boolean yCon = true; // KCON,YCON
	public String kAlb = "A"; public boolean yAlb = true; // KALB,YALB
	public String kFac = "F"; public boolean yFac = true; // KFAC,YFAC
		// Facturas del taller
	public String kFacC = "FC"; public boolean yFacC = true;
	public String kFacG = "FG"; public boolean yFacG = true;

	public String kFacI = "FI"; public boolean yFacI = true;

	public String kFacP = "FP"; public boolean yFacP = true;

	public String kOr = "O"; public boolean yOr = true;
		// Ordenes
	public String kPre = "P"; public boolean yPre = true;
		// Presupuestos
	public String kEfe = "EFE"; public boolean yEfe = true;
	
	public String kEfp = "EFP"; public boolean yEfp = true;
	
	/**
	 * kAsie and yAsie are not among sqlFields, so they are never loaded or saved and always keep
	 * these initial values.
	 */
	public String kAsie = "@ASI"; public boolean yAsie = true;
		//Asientos Solo codigo.De ahi pueden variar con empresa y año
	
	public String nif = "";
	// Datos de identificacion de la empresa
	public String nombre = "";
	public String direccion = "";
	public String cp = "";
	public String poblacion = "";
	public String provincia = "";
	public String pais = "";
	public String loc = "";
	public String tel = "";
	public String fax = "";
	public String movil = "";
	public String email = "";
	public String idFormaPago = "";
	public String idDto = "";
	public String idImpuesto = "";
	public String idGcRecambios =  ""; // GCREC
	public String idGcOperaciones = ""; // GCOPE
	public String idGcExternos =  ""; // GCEXT
	public String alm = "";
	/**
	 * pHora is the cost rate used by OpCompOperacion.getCoste, and vHora is the sale rate used by
	 * getVenta when an operation has no price of its own.
	 */
	public double pHora = 0.0; // PHORA
	public double vHora = 0.0; // VHORA
	public double dHora = 0.0; // DHORA
	public boolean yPvpc = true;
	/**
	 * Set by the no-arg constructor when it has filled empty prefixes, so that the repaired row is
	 * written back.
	 */
	public boolean bok = false;	
	public String nri = "";

	//---------------------------------------------------------------------
	public Omision(String[] data) {
		// Also used by addElement for every listed row, so a listing made before any other Omision
		// exists makes its first row the default.
		if(defaultInstance == null) { defaultInstance = this; }
		buildObjekt(data);
	} // constructor

	//---------------------------------------------------------------------
	public Omision() {
		// Only the first instance loads the settings row. If get finds none, defaults and
		// warehouse "01" are assigned and inserted with put. Later instances just build an empty
		// object and keep the field initializers.
		if(defaultInstance == null) {
			defaultInstance = this;
			buildObjekt();
			if(!get()) {
				kCon = "C"; yCon = true;
				kAlb = "A"; yAlb = true;
				kFac = "F"; yFac = true;
				kFacC = "FC"; yFacC = true;
				kFacG = "FG"; yFacG = true;
				kFacI = "FI"; yFacI = true;
				kFacP = "FP"; yFacP = true;
				kOr = "O"; yOr = true;
				kPre = "P"; yPre = true;
				kEfe = "EFE"; yEfe = true;
				kEfp = "EFP"; yEfp = true;
				alm = "01";
				put();
			} // not get
			// A stored row can still have empty kEfe, kEfp or kFacP, so these are restored to
			// their defaults and the row is marked for saving.
			if(kEfe.equalsIgnoreCase("")) {
				kEfe = "EFE"; yEfe = true; bok = true;
			} // kEfe
			if(kEfp.equalsIgnoreCase("")) {
				kEfp = "EFP"; yEfp = true; bok = true;
			} // kEfp
			if(kFacP.equalsIgnoreCase("")) {
				kFacP = "FP"; yFacP = true; bok = true;
			} // kFacP
			// Filling alm does not set bok, so an empty alm alone is fixed only in memory and is
			// not saved.
			if(alm.equalsIgnoreCase("")) { alm = "01"; }
			if(bok) { put(); }
		} else {
			buildObjekt();
		} // else
	} // constructor

	//---------------------------------------------------------------------
	protected void addElement(ArrayList l, String[] data) {
		// Each fetched row becomes an Omision through the data constructor.
		Omision o = new Omision(data);
		o.rc = true; l.add(o);
	} // addElement

	//---------------------------------------------------------------------
	public String sqlTable() { return "OMI"; }
	public String sqlFields() {
		// This column order is the contract for the kampos indices in assignPK/assignFields and
		// for the value order in sqlInsert. Its 47 columns match sqlnFields, so adding a column
		// means changing all four.
		return "OMI," + // id 0
			"KCON,YCON,KALB,YALB,KFAC,YFAC,KFACC,YFACC," +
			"KFACG,YFACG,KFACI,YFACI,KOR,YOR,KPRE,YPRE," + 
			"NIF,NOM,DIR,CP,POB,PRO,PAI," +
			"LOC,TEL,FAX,MOVIL,EMAIL," +
			"FPG,DTO,IVA,PHORA," +
			"GCREC,GCOPE,GCEXT," +
			"KEFE,YEFE,KFACP,YFACP,VHORA," +
			"KEFP,YEFP,DHORA,YPVPC,ALM,NRI";
	} // sqlFields
	public int sqlnFields() { return 47; }
	
	//---------------------------------------------------------------------
	public String sqlWhere() {
		checkLocale();
		// Selects the single settings row by its key.
		return "OMI=" + S.print(id);
	} // sqlWhere

	//---------------------------------------------------------------------
	public String sqlUpdate() {
		checkLocale();
		// Rewrites every non-key column; the key id itself is never changed by an update.
		String s = "update " + sqlTable() + " set " +
		           " KCON=" + S.print(kCon) + ",YCON=" + S.print(yCon) + 
		           ",KALB=" + S.print(kAlb) + ",YALB=" + S.print(yAlb) + 
		           ",KFAC=" + S.print(kFac) + ",YFAC=" + S.print(yFac) + 
		           ",KFACC=" + S.print(kFacC) + ",YFACC=" + S.print(yFacC) +
		           ",KFACG=" + S.print(kFacG) + ",YFACG=" + S.print(yFacG) +
		           ",KFACI=" + S.print(kFacI) + ",YFACI=" + S.print(yFacI) +
		           ",KOR =" + S.print(kOr) + ",YOR =" + S.print(yOr) + 
		           ",KPRE=" + S.print(kPre) + ",YPRE=" + S.print(yPre) + 
		           ",nif=" + S.print(nif) + ",nom=" + S.print(nombre) +
		           ",dir=" + S.print(direccion) + ",cp=" + S.print(cp) +
		           ",pob=" + S.print(poblacion) + ",pro=" + S.print(provincia) +
		           ",pai=" + S.print(pais) + ",loc=" + S.print(loc) +
		           ",tel=" + S.print(tel) + ",fax=" + S.print(fax) + 
		           ",movil=" + S.print(movil) + ",email=" + S.print(email) +
		           ",fpg=" + S.print(idFormaPago) + ",dto=" + S.print(idDto) +
		           ",iva=" + S.print(idImpuesto) + ",PHORA=" + S.print(pHora) +
		           ",GCREC=" + S.print(idGcRecambios) + 
		           ",GCOPE=" + S.print(idGcOperaciones) +
		           ",GCEXT=" + S.print(idGcExternos) +
		           ",KEFE=" + S.print(kEfe) + ",YEFE=" + S.print(yEfe) +
		           ",KFACP=" + S.print(kFacP) + ",YFACP=" + S.print(yFacP) +
		           ",VHORA=" + S.print(vHora) + ",KEFP=" + S.print(kEfp) + 
		           ",YEFP=" + S.print(yEfp) + ",DHORA=" + S.print(dHora) +
		           ",YPVPC=" + S.print(yPvpc) + 
		           ",ALM=" + S.print(alm) +
		           ",NRI=" + S.print(nri) +
		           " where " + sqlWhere();
		return s;
	} // sqlUpdate

	//---------------------------------------------------------------------
	public String sqlInsert() {
		checkLocale();
		// The values are positional, so their order must match the table's column order, which
		// sqlFields also follows.
		return "insert into " + sqlTable() + " values(" +
		       S.print(id) +		        
		       " ," + S.print(kCon) + " ," + S.print(yCon) + 
		       " ," + S.print(kAlb) + " ," + S.print(yAlb) +
		       " ," + S.print(kFac) + " ," + S.print(yFac) +
		       " ," + S.print(kFacC)+ " ," + S.print(yFacC) +
		       " ," + S.print(kFacG)+ " ," + S.print(yFacG) +
		       " ," + S.print(kFacI)+ " ," + S.print(yFacI) +
		           " ," + S.print(kOr) + " ," + S.print(yOr) +
		           " ," + S.print(kPre)+ " ," + S.print(yPre) +
		           " ," + S.print(nif) + " ," + S.print(nombre) +
		           " ," + S.print(direccion)+ " ," + S.print(cp) +
		           " ," + S.print(poblacion)+ " ," + S.print(provincia) +
		           " ," + S.print(pais) + " ," + S.print(loc) +
		           " ," + S.print(tel) + " ," + S.print(fax) +
		           " ," + S.print(movil) + " ," + S.print(email) +
		           " ," + S.print(idFormaPago) + " ," + S.print(idDto) +
		           " ," + S.print(idImpuesto) + " ," + S.print(pHora) +
		           " ," + S.print(idGcRecambios)+ 
		           " ,"+ S.print(idGcOperaciones)+
		           " ,"+ S.print(idGcExternos) +
		           " ,"+ S.print(kEfe) + " ,"+ S.print(yEfe)+
		           " ,"+ S.print(kFacP)+ " ,"+ S.print(yFacP) +
		           " ,"+ S.print(vHora)+ " ,"+ S.print(kEfp)+
		           " ,"+ S.print(yEfp)+ " ,"+ S.print(dHora) + 
		           " ,"+ S.print(yPvpc)+
		           " ,"+ S.print(alm)+
		           " ,"+ S.print(nri) +
		           ")";
	} // sqlInsert

	//---------------------------------------------------------------------
	protected void assignPK() {
		// kampos[0] is column OMI; the current value is passed to S.parse as its second argument.
		id = S.parse(kampos[0], id);
	} // assignPK

	//---------------------------------------------------------------------
	protected void assignFields() {
                 // Each kampos index matches the position of the column in sqlFields, e.g. 36 is
                 // KEFE and 46 is NRI.
                 kCon = S.parse(kampos[1], kCon);    yCon = S.parse(kampos[2], yCon);
                 kAlb = S.parse(kampos[3], kCon);    yAlb = S.parse(kampos[4], yCon);
                 kFac = S.parse(kampos[5], kCon);    yFac = S.parse(kampos[6], yCon);
                 kFacC = S.parse(kampos[7], kCon);   yFacC = S.parse(kampos[8], yCon);
                 kFacG = S.parse(kampos[9], kCon);   yFacG = S.parse(kampos[10], yCon);
                 kFacI = S.parse(kampos[11], kCon);  yFacI = S.parse(kampos[12], yCon);
                 kOr = S.parse(kampos[13], kCon);    yOr = S.parse(kampos[14], yCon);
                 kPre = S.parse(kampos[15], kCon);   yPre = S.parse(kampos[16], yCon);
                 nif = S.parse(kampos[17], nif);         nombre = S.parse(kampos[18], nombre);
                 direccion = S.parse(kampos[19], direccion); cp = S.parse(kampos[20], cp);
                 poblacion = S.parse(kampos[21], poblacion); provincia = S.parse(kampos[22], provincia);
                 pais = S.parse(kampos[23], pais); loc = S.parse(kampos[24], loc);
                 tel = S.parse(kampos[25], tel);         fax = S.parse(kampos[26], fax);
                 movil = S.parse(kampos[27], movil);         email = S.parse(kampos[28], email);
                 idFormaPago = S.parse(kampos[29], idFormaPago); idDto = S.parse(kampos[30], idDto);
                 idImpuesto = S.parse(kampos[31], idImpuesto); pHora = S.parse(kampos[32], pHora);
                 idGcRecambios = S.parse(kampos[33], idGcRecambios); 
                       idGcOperaciones = S.parse(kampos[34], idGcOperaciones); 
                 idGcExternos = S.parse(kampos[35], idGcExternos); kEfe = S.parse(kampos[36], kEfe); 
                 yEfe = S.parse(kampos[37], yEfe); kFacP = S.parse(kampos[38], kFacP);
                 yFacP = S.parse(kampos[39], yFacP); vHora = S.parse(kampos[40], vHora);
                 kEfp = S.parse(kampos[41], kEfp); yEfp = S.parse(kampos[42], yEfp);
                 dHora = S.parse(kampos[43], dHora); yPvpc = S.parse(kampos[44], yPvpc); 
                 alm = S.parse(kampos[45], alm); nri = S.parse(kampos[46], nri);
	} // assignFields

	//---------------------------------------------------------------------
	public String listKey() { return L.print(id); }
	public String listText() { return L.print(nombre); } 
	public String listExpr() { return " "; }

	//---------------------------------------------------------------------
	private void checkLocale() {
	} // checkLocale

	//-----------------------------------------------------------------------
	public static String getPrefix(String aKey, Date aDate) {
		// Strips the two-digit year of aDate from the end of a counter key, reversing what the
		// contador methods append. Example: "FP24" with a 2024 date gives "FP", while "FP23" stays
		// unchanged. Any exception, such as a null aKey, is swallowed and aKey is returned
		// unchanged.
		String prefix = aKey;
		try {
			if(prefix.endsWith(Omision.getYear(aDate))) {
				prefix = prefix.substring(0,prefix.length()-2);
			} // if
		} catch (Exception ignore) { ; }
		return prefix;
	} // getPrefix

    public boolean get() {
    	// The loaded result is returned even when the company data is then overwritten. Below a
    	// license access level of 1 the placeholders replace the stored values in memory, and a
    	// later put would save them.
    	boolean ok = super.get();
    	
    	// Sin licencia se muestran datos de demostracion
    	if (CSoft.access(App.license) <= 0) {
    		nif = "DEMO_NIF";
    		nombre = "DEMO_NOMBRE";
    		direccion = "DEMO_DIRECCION";
    		cp = "08001";
			poblacion = "DEMO_POBLACION";
			provincia = "DEMO_PROVINCIA";
			tel = "DEMO_TELEFONO";
			fax = "DEMO_FAX";
			movil = "DEMO_MOVIL";
			email = "demo@empresa.example";
			nri = "DEMO_NRI";
    	}
		return ok;
    } 

} // class Omision
//------------------------------------------------------------------------
