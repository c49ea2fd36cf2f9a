/*
 * Maps one row of table YMOL, an entry line keyed by EMP, EJE, NRE and LIN, and builds the SQL
 * text for it. Lines that share EMP, EJE and NRE belong to the ContableApunteCab with those
 * values, which obtenerCab loads. putNew numbers a new line by reading its siblings ordered by LIN
 * and taking one past the last non-zero number. The amount and the dh flag are what the header's
 * calcularSaldo adds up, and estado and error are what the header's errorLineas writes.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

public class ContableApunteLin extends BizObjekt {
	
	/**
	 * Has no body, so the calls before building SQL have no effect.
	 */
	private void checkLocale() { 
	
	}
	
	//CAMPOS A ALMACENAR
 	/** id = EMP */
	public String id = "";
 	/** ejercicio = EJE */
	public String ejercicio = "";
 	/** nRegistro = NRE */
	public long nRegistro = 0;
 	/** nLinea = LIN */
	public long nLinea = 0;
 	/** ctMay = MAY */
	public String ctMay = "";
 	/** ctSub = SCT */
	public String ctSub = "";
 	/** periodo = PER */
	public String periodo = "";
 	/** fMovimiento = FEC */
	public Date fMovimiento = new Date(0);
 	/** diario = DIA */
	public String diario = "";
 	/** idMovimiento = MOV */
	public String idMovimiento = "";
 	/** txt = TXT */
	public String txt = "";
 	/** dh = DH */
	public String dh = "";
 	/** importe = IMPLIN */
	public double importe = 0;
 	/** documento = DOC */
	public String documento = "";
 	/** contraMay = MAYC */
	public String contraMay = "";
 	/** contraSub = STCC */
	public String contraSub = "";
 	/** fValor = FVAL */
	public Date fValor = new Date(0);
 	/** estado = EST */
	public String estado = "";
 	/** error = ERR */
	public String error = "";
 	/** fCasado = FCAS */
	public Date fCasado = new Date(0);
	
	// CONSTRUCTOR
	public ContableApunteLin(){
		buildObjekt();
		}
	public ContableApunteLin(String[] s) {
		buildObjekt(s);
	}
	/**
	 * Used by getList to turn each result row into a line object.
	 */
	protected void addElement(ArrayList l, String[] s) {
		ContableApunteLin o = new ContableApunteLin(s);
		o.rc=true; // Por venir de la DB, siempre se crea el objeto con el estado READY FROM CARRIER
		l.add(o);
	}

	// SQL
	public String sqlTable() { return "YMOL"; }   
	/**
	 * assignPK and assignFields read kampos 0 to 19 in this column order, and sqlInsert writes
	 * values in it, so all three must change together.
	 */
	public String sqlFields() { return "EMP, EJE, NRE, LIN, MAY, SCT, PER, FEC, DIA, MOV, TXT, DH, IMPLIN, DOC, MAYC, STCC, FVAL, EST, ERR, FCAS"; }
	public int sqlnFields() {return 20;}  // <<<<-- EL NUMERO DE CAMPOS DE ESTE SQL. MISMO QUE CONTANDO LAS ',' + 1
	public String sqlWhere() {
		checkLocale();

		// Four key columns identify a single line within its header.
		return "EMP=" + S.print(id) + " and " + "EJE=" + S.print(ejercicio) + " and " + "NRE=" + S.print(nRegistro) + " and " + "LIN=" + S.print(nLinea) ;
	}
	
	public String sqlUpdate() { 
		checkLocale();

		// Only non-key columns are set, so a line cannot move to another header through put.
		String s = "update " + sqlTable() + " set " + 
					" MAY=" + S.print(ctMay) +
					" ,SCT=" + S.print(ctSub) +
					" ,PER=" + S.print(periodo) +
					" ,FEC=" + S.print(fMovimiento) +
					" ,DIA=" + S.print(diario) +
					" ,MOV=" + S.print(idMovimiento) +
					" ,TXT=" + S.print(txt) +
					" ,DH=" + S.print(dh) +
					" ,IMPLIN=" + S.print(importe) +
					" ,DOC=" + S.print(documento) +
					" ,MAYC=" + S.print(contraMay) +
					" ,STCC=" + S.print(contraSub) +
					" ,FVAL=" + S.print(fValor) +
					" ,EST=" + S.print(estado) + 
					" ,ERR=" + S.print(error) + 
					" ,FCAS=" + S.print(fCasado) + 
					" where "+ sqlWhere() ; 
		return s;

	}

	public String sqlInsert() {
		checkLocale();

		// Values are positional with no column list, so they must follow the table's column order.
		return "insert into " + sqlTable() + " values(" +
		S.print(id) + 
		" ," + S.print(ejercicio) + 
		" ," + S.print(nRegistro) + 
		" ," + S.print(nLinea) + 
		" ," + S.print(ctMay) + 
		" ," + S.print(ctSub) + 
		" ," + S.print(periodo) + 
		" ," + S.print(fMovimiento) + 
		" ," + S.print(diario) + 
		" ," + S.print(idMovimiento) + 
		" ," + S.print(txt) + 
		" ," + S.print(dh) +
		" ," + S.print(importe) + 
		" ," + S.print(documento) + 
		" ," + S.print(contraMay) + 
		" ," + S.print(contraSub) + 
		" ," + S.print(fValor) + 
		" ," + S.print(estado) + 
		" ," + S.print(error) +
		" ," + S.print(fCasado) +
		")" ;
	}
 	/** ASIGNACION DE KEY FIELDS */
	protected void assignPK(){
		// kampos 0 to 3 are the key columns, in the order of sqlFields.
		id = S.parse(kampos[0], id);
		ejercicio = S.parse(kampos[1], ejercicio);
		nRegistro = S.parse(kampos[2], nRegistro);
		nLinea = S.parse(kampos[3], nLinea);
	}
 	/** ASIGNACION DE FIELDS */
	protected void assignFields(){
		ctMay = S.parse(kampos[4], ctMay);
		ctSub = S.parse(kampos[5], ctSub);
		periodo = S.parse(kampos[6], periodo);
		fMovimiento = S.parse(kampos[7], fMovimiento);
		diario = S.parse(kampos[8], diario);
		idMovimiento = S.parse(kampos[9], idMovimiento);
		txt = S.parse(kampos[10], txt);
		dh = S.parse(kampos[11], dh);
		importe = S.parse(kampos[12], importe);
		documento = S.parse(kampos[13], documento);
		contraMay = S.parse(kampos[14], contraMay);
		contraSub = S.parse(kampos[15], contraSub);
		fValor = S.parse(kampos[16], fValor);
		estado = S.parse(kampos[17], estado);
		error = S.parse(kampos[18], error);
		fCasado = S.parse(kampos[19], fCasado);
	}
	
	/**
	 * Copies the three shared key values into a new header and loads it with get, so the result
	 * depends on a matching YMOL header row existing.
	 */
	public ContableApunteCab obtenerCab() {
		ContableApunteCab apunteCab = new ContableApunteCab();
		
		apunteCab.id = this.id;
		apunteCab.ejercicio = this.ejercicio;
		apunteCab.nRegistro = this.nRegistro;
		
		apunteCab.get();
		return apunteCab;
	}
	
	/**
	 * Scans the lines that share this line's header, with LIN ascending, and ends with the last
	 * non-zero LIN seen.
	 */
	public long obtenerNumLinea() {
		
		ArrayList lista = new ArrayList();
		long numLinea = 0;
		
		lista = getList( " where EMP=" + S.print(this.id) + " and EJE=" + S.print(this.ejercicio) + " and NRE=" + S.print(this.nRegistro) + " order by LIN asc");
		if( lista != null) {
			Iterator x = lista.iterator();
			while( x.hasNext() ) {
				ContableApunteLin o = (ContableApunteLin)x.next();
				if(o.nLinea != 0) numLinea = o.nLinea; 
			}
		}
		numLinea = numLinea + 1;
		return numLinea;
	}
	
	public boolean putNew() {

		// Only an unset number (0) is replaced, so a caller-chosen nLinea is kept.
		if( this.nLinea == 0 ) {
			this.nLinea = obtenerNumLinea();
		}
		return super.putNew();
	}
	
	// Send the objekt to a string that will be seen in the interface.
	public String listKey() {
		// Joins the four key values with hyphens.
		return L.print(id) + "-" + L.print(ejercicio) + "-" + L.print(nRegistro) + "-" + L.print(nLinea);
	}

	public String listText() {
		// Shows the line's text rather than its key.
		return L.print(txt);
	}

	public String listExpr() {
		return " order by EMP, EJE, NRE, LIN ";
	}

}
