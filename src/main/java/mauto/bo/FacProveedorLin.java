/*
 * Models one line of a supplier invoice in table FPRL, keyed by the invoice's KFAC and NUM plus a
 * line number LIN, and builds its SQL through BizObjekt. A new line with no number is placed after
 * the highest LIN stored for the same invoice. The line type code in idTipo is tested against
 * fixed codes, one per esBase…esReden method; FacProveedor.getBaseLineas relies on esBase. The
 * remaining getters look up IVA percentages and descriptions in Impuesto, TipoIva and FamContable.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class FacProveedorLin extends BizObjekt {

	public String kFac = ""; //PKey

	public long id = 0; //PKey

	public long lin = 0; //PKey
	
	public String idFamc = "";

	public String txt = "";

	public long can = 0;

	public double implinea = 0;

	public String idIva = ""; //iva

	public String idTipo = ""; //iva

	public FacProveedorLin() {

		buildObjekt();
	}

	public FacProveedorLin(String[] parr) {

		buildObjekt(parr);
	}

	protected void addElement(ArrayList fpr, String[] parr) {

		FacProveedorLin bo = new FacProveedorLin(parr);
		bo.rc = true;
		fpr.add(bo);
	}

	public String sqlTable() {

		return "FPRL";
	}

	public String sqlFields() {

		// The order here, nine columns, fixes the kampos indexes and the value order of sqlInsert.
		return "KFAC, NUM, LIN, FAMC, TXT, CAN, IMPLIN, IVA, TIPO";
	}

	public int sqlnFields() {

		return 9;
	}

	public String sqlWhere() {

		checkLocale();
		return new StringBuilder().append("KFAC=").append(
				S.print(kFac)).append(" and NUM=").append(S.print(id)).append(" and LIN=").
					append(S.print(lin)).toString();
	}

	public String sqlUpdate() {

		checkLocale();
		// Key columns KFAC, NUM and LIN stay out of SET and only select the row through sqlWhere.
		String s = new StringBuilder().append("UPDATE ").append(
				sqlTable()).append(" SET ").append(
				" FAMC=").append(S.print(idFamc)).append(" ,TXT=").append(
				S.print(txt)).append(" ,CAN=").append(S.print(can)).append(
				" ,IMPLIN=").append(S.print(implinea)).append(" ,IVA=").append(
				S.print(idIva)).append(" ,TIPO=").append(
				S.print(idTipo)).append(" WHERE ").append(sqlWhere()).toString();
		return s;
	}

	public String sqlInsert() {

		checkLocale();
		return new StringBuilder().append("INSERT INTO ").append(
				sqlTable()).append(" VALUES").append("(").append(
				S.print(kFac)).append(" ,").append(S.print(id)).append(" ,").
				append(S.print(lin)).append(" ,").append(S.print(idFamc)).append(" ,").append(
				S.print(txt)).append(" ,").append(S.print(can)).append(" ,").append(
				S.print(implinea)).append(" ,").append(
				S.print(idIva)).append(" ,").append(S.print(idTipo)).append(")").toString();
	}

	protected void assignPK() {

		kFac = S.parse(kampos[0], kFac);
		id = S.parse(kampos[1], id);
		lin = S.parse(kampos[2], lin);
	}

	protected void assignFields() {

		idFamc = S.parse(kampos[3], idFamc);
		txt = S.parse(kampos[4], txt);
		can = S.parse(kampos[5], can);
		implinea = S.parse(kampos[6], implinea);
		idIva = S.parse(kampos[7], idIva);
		idTipo = S.parse(kampos[8], idTipo);
	}

	public String listKey() {

		// Shows the invoice number only, so all lines of one invoice share the same list key.
		return L.print(id);
	}

	public String listText() {

		return L.print(txt);
	}

	public String listExpr() {

		return " order by KFAC, NUM, LIN";
	}

	public double getImporte() {

		double importe = 0;

		// Unit amount times quantity, e.g. 12.5 × 4 = 50.
		importe = implinea * can;
		return importe;
	}

	public boolean esBase() {

		// The code checked here is the same one getCodBase returns.
		if (idTipo.equals("00010")) { //base
			return true;
		}
		return false;
	}

	public boolean esIva() {

		if (idTipo.equals("00020")) { //iva
			return true;
		}
		return false;
	}

	public boolean esDto() {

		if (idTipo.equals("00030")) { 
			return true;
		}
		return false;
	}

	public boolean esExen() {

		if (idTipo.equals("00040")) { 
			return true;
		}
		return false;
	}
	
	public boolean esReden() {

		if (idTipo.equals("00050")) { 
			return true;
		}
		return false;
	}
	
	public String getCodBase() {

		return "00010"; 
	}
	
	public String getCodIva() {

		return "00020"; 
	}
	
	public String getFamIva() {

		return "47201"; 
	}
	public long obtenerNumLinea() {
		
		ArrayList lista = new ArrayList();
		Iterator iterator;
		long numLinea = 0;
		
		lista = getList(
			" where KFAC='" + kFac + "' and NUM=" + id + " order by LIN asc");

			if (lista != null) {
				iterator = lista.iterator();
				while (iterator.hasNext()) {
					FacProveedorLin o = (FacProveedorLin) iterator.next();
					if (o.lin != 0) {
						numLinea = o.lin;
					}
				}
			} 
			numLinea++;
			return numLinea;	
	}
	
	public boolean putNew() {

		// Only a line with no number is given one, so a caller can still insert at a chosen LIN.
		if(lin==0) {lin = obtenerNumLinea();}
		return super.putNew();
	}

	public String getDescIva() {
		String nombre = "";
		Impuesto impuesto = new Impuesto();
		
		if(!idIva.equals("")) {
			impuesto.id = idIva;
			if (impuesto.get()) {
				nombre = impuesto.txt;
			}
		}
		return nombre;
	}

	public double getPorcIva() {
		double porc= 0;
		// When idIva is empty or not found, the percentage comes from a newly built UImpuesto.
		UImpuesto ui = new UImpuesto();
		Impuesto impuesto = new Impuesto();
		
		if(!idIva.equals("")) {
			impuesto.id = idIva;
			if (impuesto.get()) {
				ui = (impuesto.getImpuesto());
			}
		}
		return ui.pct1;
	}
	
	public double getPorcIva2() {
		double porc= 0;
		UImpuesto ui = new UImpuesto();
		Impuesto impuesto = new Impuesto();
		
		if(!idIva.equals("")) {
			impuesto.id = idIva;
			if (impuesto.get()) {
				ui = (impuesto.getImpuesto());
			}
		}
		return ui.pct2;
	}
	
	public double getPorcIva(Date date) {
		double porc= 0;
		// Same lookup as getPorcIva(), but it asks Impuesto for the rate in force on the given
		// date.
		UImpuesto ui = new UImpuesto();
		Impuesto impuesto = new Impuesto();
		
		if(!idIva.equals("")) {
			impuesto.id = idIva;
			if (impuesto.get()) {
				ui = (impuesto.getImpuesto(date));
			}
		}
		return ui.pct1;
	}
	
	public double getPorcIva2(Date date) {
		double porc= 0;
		UImpuesto ui = new UImpuesto();
		Impuesto impuesto = new Impuesto();
		
		if(!idIva.equals("")) {
			impuesto.id = idIva;
			if (impuesto.get()) {
				ui = (impuesto.getImpuesto(date));
			}
		}
		return ui.pct2;
	}
	
	public String getDescTipo() {
		String nombre = "";
		TipoIva tipo = new TipoIva();
		
		if(!idTipo.equals("")) {
			tipo.id = idTipo;
			// The lookup uses the JVM default locale string, e.g. es_ES, so the description
			// returned depends on the server's locale.
			tipo.loc = Locale.getDefault().toString();
			if (tipo.get()) {
				nombre = tipo.txt;
			}
		}
		return nombre;
	}
	
	public String getDescFam() {
		String nombre = "";
		FamContable fcontable = new FamContable();
		
		// Returns an empty text when idFamc is empty or has no FamContable entry.
		if(!idFamc.equals("")) {
			fcontable.id = idFamc;
			if (fcontable.get()) {
				nombre = fcontable.txt;
			}
		}
		return nombre;
	}
	
	private void checkLocale() {

	}
}
