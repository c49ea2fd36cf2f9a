/*
 * Maps one row of the PACU table onto public fields. Each row is keyed by supplier, document
 * reference and movement date. The class builds the SQL that the BizObjekt base uses to load,
 * list, save and delete that row. Values pass through the base's kampos string array in the column
 * order given by sqlFields. recalcular totals the matching stock movements into imptot. compensar
 * and descompensar link or unlink a supplier invoice. Each of these three saves with put and does
 * nothing unless isOk() is true.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

public class AlbAcuProveedor extends BizObjekt {

	/**
	 * First part of the three-field key that sqlWhere builds; get, put and del all locate the row
	 * through it.
	 */
	public long idProveedor = 0;
	public String idAlbaran = "";
	public Date idFecAlbaran = new Date(0L);
	public double imptot = 0d;
	public double imppag = 0d;
	public String kFac = "";
	public long kNum = 0L;
	public String suFac = "";
	public boolean esAbono = false;
	public Date fFactura = new Date(0L);
	public Date fCompensado = new Date(0L);
	public Date fEntAlbaran = new Date(0L);

	public AlbAcuProveedor() {
		buildObjekt();
	}
	
	public AlbAcuProveedor(String[] data) {
		buildObjekt(data);
	}

	/**
	 * Called by the base's list queries once per returned row; rc is set so each listed object
	 * reports isOk() as loaded.
	 */
	protected void addElement(ArrayList l, String[] data) {
		AlbAcuProveedor o = new AlbAcuProveedor(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "PACU";
	}

	public String sqlFields() {
		// This order fixes the kampos indexes: the key is at 0 to 2, FFAC is at 8 and ABOSN at 9,
		// matching assignFields.
		return "PROV, RDOC, FMOV, IMPA, IMPP, KFAC, NUM, SUF, FFAC, ABOSN, FCOM, FDEA";
	}

    public int sqlnFields() {
		return 12;
	}

	public String sqlWhere() {
		checkLocale();
		return "PROV="+S.print(idProveedor)+" and RDOC="+S.print(idAlbaran)+
			" and FMOV="+S.print(idFecAlbaran);
	}
	
	public String sqlUpdate() {
		checkLocale();
		String s = "UPDATE "+this.sqlTable()+" SET "+ 
					" PROV="+S.print(idProveedor)+
					" ,RDOC="+S.print(idAlbaran)+
					" ,FMOV="+S.print(idFecAlbaran)+
					" ,IMPA="+S.print(imptot)+
					" ,IMPP="+S.print(imppag)+
					" ,KFAC="+S.print(kFac)+
					" ,NUM="+S.print(kNum)+
					" ,SUF="+S.print(suFac)+
					" ,FFAC="+S.print(fFactura)+
					" ,ABOSN="+S.print(esAbono)+
					" ,FCOM="+S.print(fCompensado)+
					" ,FDEA="+S.print(fEntAlbaran)+
					" WHERE "+this.sqlWhere();

		return s;
	}
	
	public String sqlInsert() {
		checkLocale();
		// A positional VALUES list, so it must follow the table's own column order; here it
		// matches sqlFields.
		return "INSERT INTO "+this.sqlTable()+" VALUES("+
				S.print(idProveedor)+
				" ,"+S.print(idAlbaran)+
				" ,"+S.print(idFecAlbaran)+
				" ,"+S.print(imptot)+
				" ,"+S.print(imppag)+
				" ,"+S.print(kFac)+
				" ,"+S.print(kNum)+
				" ,"+S.print(suFac)+
				" ,"+S.print(fFactura)+
				" ,"+S.print(esAbono)+
				" ,"+S.print(fCompensado)+
				" ,"+S.print(fEntAlbaran)+
				")";
	}
	
	protected void assignPK() {
		idProveedor = S.parse(kampos[0], idProveedor);
		idAlbaran = S.parse(kampos[1], idAlbaran);
		idFecAlbaran = S.parse(kampos[2], idFecAlbaran);
	}
	
	protected void assignFields() {
		imptot = S.parse(kampos[3], imptot);
		imppag = S.parse(kampos[4], imppag);
		kFac = S.parse(kampos[5], kFac);
		kNum = S.parse(kampos[6], kNum);
		suFac = S.parse(kampos[7], suFac);
		fFactura = S.parse(kampos[8], fFactura);
		esAbono = S.parse(kampos[9], esAbono);
		fCompensado = S.parse(kampos[10], fCompensado);
		fEntAlbaran = S.parse(kampos[11], fEntAlbaran);
	}

	public String listKey() {
		// Joins the three key parts with dashes, so rows from different suppliers with the same
		// document reference stay distinct.
		return L.print(idProveedor+"-"+idAlbaran+"-"+idFecAlbaran);
	}
	
	public String listText() {
		return L.print(idAlbaran);
	}
	
	public String listExpr() {
		return " order by PROV, RDOC, FMOV ";	
	}

	private void checkLocale() {
	}
	
	/**
	 * Rebuilds imptot from the type-1 stock movements with this supplier, date and document, then
	 * saves. For example, rows with cost 10 × quantity 2 and 5 × 3 give 35.
	 */
	public void recalcular() {
		
		StockMov movAlb = new StockMov();
		String sqlMov = " where TMOV=1";
		double importe = 0d;
		
		if (!this.isOk()) return;
		
		sqlMov += " and RCP="+S.print(idProveedor);
		sqlMov += " and FMOV="+S.print(idFecAlbaran);
		sqlMov += " and RDOC="+S.print(idAlbaran);
		
		ArrayList listaMov = movAlb.getList(sqlMov);
		Iterator it = listaMov.iterator();
		while (it.hasNext()) {
			movAlb = (StockMov) it.next();
			importe += (movAlb.hcoste * movAlb.hcan);
		}
		
		imptot = importe;
		
		this.put();
	}
	
	/**
	 * Links this note to a supplier invoice and marks it fully paid by copying imptot into imppag;
	 * the compensation date is the current time.
	 */
	public void compensar(FacProveedor fProv) {		
		
		if (!this.isOk() || !fProv.isOk()) return;
		
		this.kFac = fProv.kFac;
		this.kNum = fProv.id;
		this.suFac = fProv.suFac;
		this.fFactura = fProv.fFactura;
		this.fCompensado = new Date();
		this.imppag = this.imptot;
		this.put();
	}

	/**
	 * Undoes compensar by clearing the invoice link and paid amount and setting both dates to
	 * L.noDate before saving.
	 */
	public void descompensar() {
		
		if (!this.isOk()) return;
		
		this.kFac = "";
		this.kNum = 0L;
		this.suFac = "";
		this.fFactura = L.noDate;
		this.fCompensado = L.noDate;
		this.imppag = 0d;
		this.put();
	}
}
