/*
 * Models a supplier invoice row in table FPR, keyed by KFAC and NUM, and builds the SQL for
 * reading, updating and inserting it through the BizObjekt base. New rows take their KFAC from an
 * Omision counter code for today or for a given exercise, and their NUM from next() unless one is
 * already set. Deleting an invoice also deletes its FacProveedorLin rows. Other methods total the
 * base lines, look up the supplier and payment method, and release linked AlbAcuProveedor delivery
 * notes.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

public class FacProveedor extends BizObjekt {

	public String kFac = "";// PK

	public long id = 0; // PK

	public boolean esAbono = false;

	/**
	 * Date fields start at the epoch (new Date(0)) rather than null, so S.print always has a value
	 * to write.
	 */
	public Date fFactura = new Date(0);

	public boolean esCC = false;

	public long idProveedor = 0; // proveedor

	public String ccMay = ""; // cta contable ctmayor

	public String ccSub = ""; // cta contable subcta

	public String suFac = ""; // su factura

	public String concepto = "";

	public double imptot = 0; // importe total ft

	public boolean esDeduc = true; // deducible

	public Date fContable = new Date(0);

	public String idFormaPago = ""; // Codigo Forma de pago

	public Date fTraspaso = new Date(0);

	public double imppag = 0; // Importe Pagado

	public FacProveedor() {

		buildObjekt();
	}

	public FacProveedor(String[] parr) {

		buildObjekt(parr);
	}

	protected void addElement(ArrayList list, String[] parr) {

		FacProveedor bo = new FacProveedor(parr);
		bo.rc = true;
		list.add(bo);
	}

	public String sqlTable() {

		return "FPR";
	}

	public String sqlFields() {

		// Column order here must match the kampos indexes in assignPK/assignFields and the value
		// order in sqlInsert; there are 16 columns, which sqlnFields must report.
		return "KFAC, NUM, ABOSN, FFAC, CTASN, PROV, MAY, SUB, SUF, CONCEP, IMPTOT, IVDSN, "
				+ "FCONT, MPG, FTRAS, IMPPAG";
	}

	public int sqlnFields() {

		return 16;
	}

	public String sqlWhere() {

		checkLocale();
		return new StringBuilder().append("KFAC=").append(
				S.print(kFac)).append(" and NUM=").append(
				S.print(id)).toString();
	}

	public String sqlUpdate() {

		checkLocale();
		// Only non-key columns go in SET; the row is located through sqlWhere, so kFac and id
		// cannot be changed by an update.
		String s = new StringBuilder().append("UPDATE ").append(
				sqlTable()).append(" SET ").append(
				" ABOSN=").append(S.print(esAbono)).append(" ,FFAC=").append(
				S.print(fFactura)).append(" ,CTASN=").append(
				S.print(esCC)).append(" ,PROV=").append(
				S.print(idProveedor)).append(" ,MAY=").append(
				S.print(ccMay)).append(" ,SUB=").append(
				S.print(ccSub)).append(" ,SUF=").append(
				S.print(suFac)).append(" ,CONCEP=").append(
				S.print(concepto)).append(" ,IMPTOT=").append(
				S.print(imptot)).append(" ,IVDSN=").append(
				S.print(esDeduc)).append(" ,FCONT=").append(
				S.print(fContable)).append(" ,MPG=").append(
				S.print(idFormaPago)).append(
				" ,FTRAS=").append(S.print(fTraspaso)).append(
				" ,IMPPAG=").append(S.print(imppag)).append(
				" WHERE ").append(sqlWhere()).toString();
		return s;
	}

	public String sqlInsert() {

		checkLocale();
		// No column list is given, so SQL fills the table's columns in their defined order; the 16
		// values follow the sqlFields order from KFAC to IMPPAG.
		return new StringBuilder().append("INSERT INTO ").append(
				sqlTable()).append(" VALUES").append("(").append(
				S.print(kFac)).append(" ,").append(S.print(id)).append(
				" ,").append(S.print(esAbono)).append(" ,").append(
				S.print(fFactura)).append(" ,").append(S.print(esCC)).append(
				" ,").append(S.print(idProveedor)).append(" ,").append(
				S.print(ccMay)).append(" ,").append(S.print(ccSub)).append(
				" ,").append(S.print(suFac)).append(" ,").append(
				S.print(concepto)).append(" ,").append(S.print(imptot)).append(
				" ,").append(S.print(esDeduc)).append(" ,").append(S
				.print(fContable)).append(" ,").append(S.print(idFormaPago))
				.append(" ,").append(S.print(fTraspaso)).append(" ,").append(
						S
								.print(imppag)).append(")").toString();
	}

	protected void assignPK() {

		// kampos[0] and [1] are KFAC and NUM, the first two columns of sqlFields.
		kFac = S.parse(kampos[0], kFac);
		id = S.parse(kampos[1], id);
	}

	protected void assignFields() {

		// Each index matches the column's position in sqlFields, from ABOSN at index 2 to IMPPAG
		// at index 15.
		esAbono = S.parse(kampos[2], esAbono);
		fFactura = S.parse(kampos[3], fFactura);
		esCC = S.parse(kampos[4], esCC);
		idProveedor = S.parse(kampos[5], idProveedor);
		ccMay = S.parse(kampos[6], ccMay);
		ccSub = S.parse(kampos[7], ccSub);
		suFac = S.parse(kampos[8], suFac);
		concepto = S.parse(kampos[9], concepto);
		imptot = S.parse(kampos[10], imptot);
		esDeduc = S.parse(kampos[11], esDeduc);
		fContable = S.parse(kampos[12], fContable);
		idFormaPago = S.parse(kampos[13], idFormaPago);
		fTraspaso = S.parse(kampos[14], fTraspaso);
		imppag = S.parse(kampos[15], imppag);
	}

	public String listKey() {

		return L.print(new StringBuilder().append(kFac).append("-").append(id)
				.toString());
	}

	public String getNomPrv() {

		// Returns an empty name when idProveedor is 0 or when no supplier with that id is found.
		Proveedor prv = new Proveedor();
		String nombre = "";

		if (idProveedor != 0) {
			prv.id = idProveedor;
			if (prv.get()) {
				nombre = prv.nombre;
			}
		}
		return nombre;
	}

	public String getNifPrv() {

		Proveedor prv = new Proveedor();
		String nif = "";

		if (idProveedor != 0) {
			prv.id = idProveedor;
			if (prv.get()) {
				nif = prv.nif;
			}
		}
		return nif;
	}

	public String listText() {

		String valor = "";
		// With a supplier, the text shows its name; with idProveedor 0, it shows the ledger
		// account ccMay and ccSub instead.
		if (idProveedor != 0) {
			valor = L.print(fFactura) + " / " + L.print("Prov") + "  :  "
					+ getNomPrv() + "    " + L.t("Importe") + "  :  "
					+ L.printCurrency(imptot);
		} else {
			valor = L.print(fFactura) + " / " + L.print("C.Contable") + "  :  "
					+ ccMay + " " + ccSub + "    " + L.t("Importe") + "  :  "
					+ L.printCurrency(imptot);
		}
		if (esDeduc) {
			valor += " (" + L.t("Deduc") + ".)";
		}
		return valor;
	}

	public String listExpr() {

		return " order by KFAC, NUM ";
	}

	public long nuevoRegistro() {

		long nreg = 0;
		String kF = "";

		// Reads the counter for today's invoice code and returns its value plus one. The increment
		// is applied only to the local Contador and is not written back here.
		kF = Omision.contadorFacP(new Date());
		Contador cn = new Contador();
		cn.id = kF;
		cn.get();
		return cn.val = cn.val + 1;
	}

	public long nuevoRegistroE(String getEjer) {

		long nreg = 0;
		String kF = "";

		// Same as nuevoRegistro, but the counter code comes from the given exercise string instead
		// of today's date.
		kF = Omision.contadorFacPE(getEjer);
		Contador cn = new Contador();
		cn.id = kF;
		cn.get();
		return cn.val = cn.val + 1;
	}

	public void setCtaProveedor() {

		// Copies the supplier's ledger account into ccMay and ccSub, replacing whatever the
		// invoice held.
		Proveedor proveedor = new Proveedor();
		proveedor.id = idProveedor;
		proveedor.get();
		ccMay = proveedor.ctMayor;
		ccSub = proveedor.ctSubcta;
	}

	public boolean putNew() {

		String kF = "";

		// kFac is always replaced by the counter code for today's date, so a kFac set by the
		// caller is discarded. id is drawn from next(kF) only when it is still 0; a caller-set id
		// is kept.
		kF = Omision.contadorFacP(new Date());
		kFac = kF;
		if (id == 0) {
			id = next(kF);
		}
		return super.putNew();
	}

	public boolean putNewEjer(String getEjer) {

		String kF = "";

		// Same as putNew, but the code comes from the given exercise, so invoices can be filed
		// under a year other than the current one.
		kF = Omision.contadorFacPE(getEjer);
		kFac = kF;
		if (id == 0) {
			id = next(kF);
		}
		return super.putNew();
	}

	public double getBaseLineas() {

	    ArrayList lista = new ArrayList();
	    double wrbase = 0;
	    FacProveedorLin facLinea = new FacProveedorLin();
		lista = facLinea.getList(
		        " where KFAC='" + kFac + "' and NUM=" + id + " order by LIN asc");
		if (lista != null) {
		    Iterator iterator = lista.iterator();
		    while (iterator.hasNext()) {
		        FacProveedorLin o = (FacProveedorLin) iterator.next();
		        if (o.esBase()) {
		        	wrbase = wrbase + o.implinea;
		        }
		    }
		} 
		if (esAbono) {
			wrbase = wrbase * -1;
		}
		return wrbase;	
	}
	
	void borrarLineas() {
		
		ArrayList lista = new ArrayList();
		FacProveedorLin facLinea = new FacProveedorLin();
		
		// Each line is removed with its own del; the results of those calls are ignored.
		lista = facLinea.getList(
				" where KFAC='" + kFac + "' and NUM=" + id + " order by LIN asc");
			if (lista != null) {
				Iterator iterator = lista.iterator();
				while (iterator.hasNext()) {
					FacProveedorLin o = (FacProveedorLin) iterator.next();
					o.del();
				}
			} 
				
	}
	
	public boolean del() {

		// The delete and the line removal act on the invoice's own kFac. A nonzero id is handed
		// back to the counter through push before anything is removed.
		if(id!=0) {push(kFac, id);}
		// Lines are removed before the header row; the value returned is the result of the header
		// delete alone.
		borrarLineas();
		return super.del();
	}

	public boolean esContado() {
		FormaPago forma = new FormaPago();
		forma.id = idFormaPago;
		// True only when the payment method exists and is marked alContado; an unknown idFormaPago
		// gives false.
		if (forma.get() && forma.alContado) {
			return true;
		}
		return false;
	}

	public void descompensarAlb() {

		AlbAcuProveedor alb = new AlbAcuProveedor();
		String sqlAlb = "";
		double importe = 0.0;
		
		// Nothing is released unless isOk() holds for this invoice.
		if (!isOk()) {
			return;
		}

		// Matches delivery notes by invoice key and by supplier, so notes under the same KFAC/NUM
		// for another supplier are left alone.
		sqlAlb += " where KFAC=" + S.print(kFac);
		sqlAlb += " and NUM=" + S.print(id);
		sqlAlb += " and PROV=" + S.print(idProveedor);
		ArrayList listaAlb = alb.getList(sqlAlb);
		for (Iterator it = listaAlb.iterator(); it.hasNext();) {
			alb = (AlbAcuProveedor) it.next();
			alb.descompensar();
		}
	}
	
	private void checkLocale() {

	}
	
}
