/*
 * Records time clock entries in REL. Each row ties an operator and a start date and time, which
 * form the key, to an order (NOR), an order line (LINOR) and a clock line number LINREL, along
 * with end time, transfer date, state and hours. put numbers new entries through obtenerNumLinea,
 * which reads the existing rows for the same operator, order and line. buscarPar runs the same
 * query without rows in state T to find an entry that has no end yet. The key columns sit at
 * indices 0, 5 and 6, so assignPK and assignFields split the column array.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class Reloj extends BizObjekt {
	public String idOperario;	
	public long nOr;
	public long nLinOr;
	public long nLinRel;
	public String idSeccion;
	public Date fInicio;
	public String hInicio;
	public Date fFin;
	public String hFin;
	public Date fTraspaso;
	public String estado;
	public String error;
	public String locale;
	public double hReales;
	public String kDoc;
	public long nDoc;

	/**
	 * Start and end both default to the current time, while fTraspaso starts at the epoch.
	 */
	public Reloj() {
		idOperario = "";
		nOr = 0;
		nLinOr = 0;
		nLinRel = 0;
		idSeccion = "";		
		fInicio = new Date();
		hInicio = "";
		fFin = new Date();
		hFin = "";
		fTraspaso = new Date(0);
		estado = "";
		error = "";
		locale = "";
		hReales=0.0;
		kDoc = "";
		nDoc = 0;
		buildObjekt();
	}

	public Reloj(String[] k) {
		idOperario = "";
		nOr = 0;
		nLinOr = 0;
		nLinRel = 0;
		idSeccion = "";
		fInicio = new Date();
		hInicio = "";
		fFin = new Date();
		hFin = "";
		fTraspaso = new Date(0);
		estado = "";
		error = "";
		locale = "";
		hReales=0.0;
		kDoc = "";
		nDoc = 0;
		buildObjekt(k);
	}

	protected void addElement(ArrayList l, String[] k) {
		Reloj o = new Reloj(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "REL";
	}

	public String sqlFields() {
		return "OPR,NOR,LINOR,LINREL,SEC,FINI,HINI,FFIN,HFIN,FTRAS,EST,ERR,LOC,HREAL,KDOK,NDOK";
	}

	public int sqlnFields() {
		return 16;
	}

	public String sqlWhere() {
		checkLocale();
		return "OPR=" + S.print(idOperario) 
		+ " and FINI=" + S.print(fInicio)
		+ " and HINI=" + S.print(hInicio);
	}

	/**
	 * Sets every non-key column; OPR, FINI and HINI only pick the row in sqlWhere.
	 */
	public String sqlUpdate() {
		checkLocale();
		String s = "update " + sqlTable() + " set " 
				+ " NOR=" + S.print(nOr)
				+ ",LINOR=" + S.print(nLinOr)
				+ ",LINREL=" + S.print(nLinRel)
				+ ",SEC=" + S.print(idSeccion)				
				+ ",FFIN=" + S.print(fFin)
				+ ",HFIN=" + S.print(hFin)
				+ ",FTRAS=" + S.print(fTraspaso)
				+ ",EST=" + S.print(estado)
				+ ",ERR=" + S.print(error)
				+ ",LOC=" + S.print(locale)
				+ ",HREAL=" + S.print(hReales)
				+ ",KDOK=" + S.print(kDoc)
				+ ",NDOK=" + S.print(nDoc)				
				+ " where " + sqlWhere();
		return s;
	}

	/**
	 * There is no column list, so the values must keep the sqlFields order of 16 entries, OPR
	 * first and NDOK last.
	 */
	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values(" 
				+ S.print(idOperario) + " ,"
				+ S.print(nOr) + " ,"
				+ S.print(nLinOr) + " ,"
				+ S.print(nLinRel) + " ,"
				+ S.print(idSeccion) + " ,"				
				+ S.print(fInicio) + " ," + S.print(hInicio) + " ,"				
				+ S.print(fFin) + " ," + S.print(hFin) + " ,"
				+ S.print(fTraspaso) + " ," + S.print(estado) + " ," 
				+ S.print(error) + " ,"				
				+ S.print(locale) + " ,"
				+ S.print(hReales) + " ,"
				+ S.print(kDoc) + " ,"
				+ S.print(nDoc) + ")";
	}

	/**
	 * The key columns are positions 0, 5 and 6 of sqlFields, not the first three.
	 */
	protected void assignPK() {
		idOperario = S.parse(kampos[0], idOperario);
		fInicio = S.parse(kampos[5], fInicio);
		hInicio = S.parse(kampos[6], hInicio);
	}

	protected void assignFields() {
		nOr = S.parse(kampos[1], nOr);
		nLinOr = S.parse(kampos[2], nLinOr);
		nLinRel = S.parse(kampos[3], nLinRel);
		idSeccion= S.parse(kampos[4], idSeccion);		
		fFin = S.parse(kampos[7], fFin);
		hFin = S.parse(kampos[8], hFin);
		fTraspaso = S.parse(kampos[9], fTraspaso);
		estado = S.parse(kampos[10], estado);
		error = S.parse(kampos[11], error);
		locale = S.parse(kampos[12], locale);
		hReales = S.parse(kampos[13], hReales);
		kDoc = S.parse(kampos[14], kDoc);
		nDoc = S.parse(kampos[15], nDoc);
	}

	public String listKey() {
		return L.print(idOperario + "-" + fInicio + "-" + hInicio);
	}

	public String listText() {
		return L.print(nOr + "-" + nLinOr);
	}

	public String listExpr() {
		return " order by OPR,FINI,HINI ";
	}

	/**
	 * Fills locale with the JVM default only when it is blank, before each SQL text is built.
	 */
	private void checkLocale() {
		if (locale.trim().length() == 0) {
			locale = Locale.getDefault().toString();
		}
	}
	
	/**
	 * Siguiente número de línea de reloj para el operario, OR y línea de OR.
	 */
	public long obtenerNumLinea() {
		ArrayList lista=new ArrayList();
		long numLinea=0;
		
		// nOr and nLinOr are joined in as plain numbers, while the operator goes through S.print.
		lista=this.getList(" where OPR="+S.print(idOperario)+" and NOR="+nOr+" and LINOR="+nLinOr+" order by LINREL asc");
		if (lista != null) {			
			Iterator it= lista.iterator();
			while (it.hasNext()) {
				Reloj r=(Reloj)it.next();
				if (r.nLinRel != 0)
				numLinea=r.nLinRel;
			}
		}
		numLinea++;
		
		return numLinea;
	}
		
	/**
	 * Only a zero nLinRel is replaced, so a line number set by the caller is kept.
	 */
	public boolean put() {
		if (nLinRel==0)
		nLinRel=obtenerNumLinea();
		return super.put();
	}

	
	/** Devuelve el estado
	 * 
	 */
	public String getEstado() {
		return estado;
	}
	
	/**
	 * "P" and "E" map to their labels in any letter case; any other value, even an empty one, gets
	 * the Traspasado label, whereas traspasado() is true only for "T".
	 */
	public String getNomEstado() {
		if (getEstado().equalsIgnoreCase("P"))
			return L.t("Proceso");
		else if (getEstado().equalsIgnoreCase("E"))
			return L.t("Error");
		else 
			return L.t("Traspasado");
	}

	public boolean traspasado() {
		return getEstado().equalsIgnoreCase("T");
	}

	/**
	 * Último registro no traspasado de la misma línea, si aún no tiene fecha de fin.
	 */
	public Reloj buscarPar() {
		ArrayList lista=new ArrayList();
		Reloj relPar = new Reloj();
		
		// The list is ascending by LINREL, so the loop leaves relPar on the last, highest-numbered
		// row that is not in state T.
		lista=this.getList(" where EST<>'T' and OPR="+S.print(idOperario)+" and NOR="+nOr+" and LINOR="+nLinOr+" order by LINREL asc");
		if (lista != null) {
			Iterator it = lista.iterator();
			while (it.hasNext()) {
				relPar = (Reloj) it.next();
			}
		}
		
		// An empty result leaves the fresh Reloj with nLinRel 0 and yields null; otherwise the row
		// is returned only while its fFin still equals L.noDate.
		if(relPar.nLinRel != 0){
			if (relPar.fFin.equals(L.noDate)) {
				return relPar;
			} else {
				return null;
			}			
		} 		
		return null;			
	}
	
}
