/*
 * Maps one row of table YMOC, an entry header keyed by EMP, EJE and NRE, to public fields, and
 * builds the SQL text that reads, inserts and updates that row. Its line rows are
 * ContableApunteLin objects. They are found through the same three key values, and contarLineas,
 * borrarLineas, calcularSaldo and errorLineas each load them ordered by LIN. putNew takes the
 * register number from a counter chosen by id and fMovimiento. del passes that number to push on
 * the same counter and deletes the lines before the header. calcularSaldo only changes the
 * in-memory totals, so a later put is needed to store them.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

public class ContableApunteCab extends BizObjekt {
	
	/**
	 * Has no body, so the call at the start of each SQL builder does nothing.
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
 	/** impDebe = DBE */
	public double impDebe = 0;
 	/** impHaber = HBE */
	public double impHaber = 0;
 	/** diario = DIA */
	public String diario = "";
 	/** periodo = PER */
	public String periodo = "";
 	/** fMovimiento = FEC */
	public Date fMovimiento = new Date(0);
 	/** nAsiento = ASI */
	public long nAsiento = 0;
 	/** estado = EST */
	public String estado = "";
	
	// CONSTRUCTOR
	public ContableApunteCab(){
		buildObjekt();
	}
	public ContableApunteCab(String[] s) {
		buildObjekt(s);
	}
	/**
	 * Called once per result row of getList, with the row's column values in sqlFields order.
	 */
	protected void addElement(ArrayList l, String[] s) {
		ContableApunteCab o = new ContableApunteCab(s);
		o.rc = true; // Por venir de la DB, siempre se crea el objeto con el estado READY FROM CARRIER
		l.add(o);
	}

	// SQL
	public String sqlTable() { return "YMOC"; }
	/**
	 * The column order here is the order that assignPK and assignFields read from kampos, and the
	 * order that sqlInsert writes values in.
	 */
	public String sqlFields() { return "EMP, EJE, NRE, DBE, HBE, DIA, PER, FEC, ASI, EST"; }
	public int sqlnFields() {return 10;}  // <<<<-- EL NUMERO DE CAMPOS DE ESTE SQL. MISMO QUE CONTANDO LAS ',' + 1
	public String sqlWhere() {
		checkLocale();

		// Also forms the where clause of sqlUpdate, so one header is always matched by EMP, EJE
		// and NRE together.
		return "EMP=" + S.print(id) + " and " + "EJE=" + S.print(ejercicio) + " and " + "NRE=" + S.print(nRegistro) ;
	}
	
	public String sqlUpdate() { 
		checkLocale();

		// Only non-key columns are set; the key columns appear only in the where clause.
		String s = "update " + sqlTable() + " set " + 
			"  DBE=" + S.print(impDebe) +
			" ,HBE=" + S.print(impHaber) +
			" ,DIA=" + S.print(diario) +
			" ,PER=" + S.print(periodo) +
			" ,FEC=" + S.print(fMovimiento) +
			" ,ASI=" + S.print(nAsiento) +
			" ,EST=" + S.print(estado) + 
			" where "+ sqlWhere() ; 
		return s;

	}

	public String sqlInsert() {
		checkLocale();

		// No column list is given, so the values must follow the table's column order, which
		// matches sqlFields.
		return "insert into " + sqlTable() + " values(" +
		S.print(id) + 
		" ," + S.print(ejercicio) + 
		" ," + S.print(nRegistro) + 
		" ," + S.print(impDebe) + 
		" ," + S.print(impHaber) + 
		" ," + S.print(diario) + 
		" ," + S.print(periodo) + 
		" ," + S.print(fMovimiento) + 
		" ," + S.print(nAsiento) + 
		" ," + S.print(estado) +
		")" ;
	}
 	/** ASIGNACION DE KEY FIELDS */
	protected void assignPK(){
		id = S.parse(kampos[0], id);
		ejercicio = S.parse(kampos[1], ejercicio);
		nRegistro = S.parse(kampos[2], nRegistro);
	}
 	/** ASIGNACION DE FIELDS */
	protected void assignFields(){
		impDebe = S.parse(kampos[3], impDebe);
		impHaber = S.parse(kampos[4], impHaber);
		diario = S.parse(kampos[5], diario);
		periodo = S.parse(kampos[6], periodo);
		fMovimiento = S.parse(kampos[7], fMovimiento);
		nAsiento = S.parse(kampos[8], nAsiento);
		estado = S.parse(kampos[9], estado);
	}
	
	/**
	 * Returns 0 when getList gives null as well as when no lines exist.
	 */
	public int contarLineas() {
		int nlin = 0;
		ArrayList lista = new ArrayList();
		ContableApunteLin contableLin = new ContableApunteLin();
		
		lista = contableLin.getList(" where EMP=" + S.print(id) + " and EJE=" + S.print(ejercicio) + " and NRE=" + S.print(nRegistro) + " order by LIN asc");
		
		if( lista != null) {
			nlin = lista.size();
		}
		return nlin;
	}
	
	/**
	 * Each line is removed through its own del rather than in a single statement.
	 */
	void borrarLineas() {
		ArrayList lista = new ArrayList();
		ContableApunteLin contableLin = new ContableApunteLin();
		lista = contableLin.getList(" where EMP=" + S.print(id) + " and EJE=" + S.print(ejercicio) + " and NRE=" + S.print(nRegistro) + " order by LIN asc");
		if( lista != null) {
			Iterator x = lista.iterator();
			while( x.hasNext() ) {
				ContableApunteLin o = (ContableApunteLin)x.next();
				o.del();
			}
		}
	}
	
	public void calcularSaldo() {
		
		// A header with estado "T" in any case returns at once and keeps its stored totals.
		if( estado.equalsIgnoreCase("T") )return; //No se manipula

		ArrayList lista = new ArrayList();
		double impD = 0;
		double impH = 0;
		
		ContableApunteLin contableLinAux = new ContableApunteLin();
		lista = contableLinAux.getList(" where EMP=" + S.print(id) + " and EJE=" + S.print(ejercicio) + " and NRE=" + S.print(nRegistro) + " order by LIN asc");
		
		if( lista != null) {
			Iterator x = lista.iterator();
			while( x.hasNext() ) {
				ContableApunteLin o = (ContableApunteLin)x.next();
				// Lines with dh "D" (any case) add to debit and every other value adds to credit;
				// for lines D 100.5, H 40 and X 10 this gives impD 100.5 and impH 50.
				if( o.dh.equalsIgnoreCase("D")) { impD = impD + o.importe; continue;}
				impH = impH + o.importe;
			}
		}

		// Summing doubles can leave binary fractions, so both totals go through L.round before
		// they are assigned.
		impDebe = L.round(impD);
		impHaber = L.round(impH);
	}
	
	public void errorLineas(boolean error) {
		ArrayList lista = new ArrayList();
		ContableApunteLin contableLin = new ContableApunteLin();
		lista = contableLin.getList(" where EMP=" + S.print(id) + " and EJE=" + S.print(ejercicio) + " and NRE=" + S.print(nRegistro) + " order by LIN asc");
		if( lista != null) {
			Iterator x = lista.iterator();
			while( x.hasNext() ) {
				ContableApunteLin o = (ContableApunteLin)x.next();
				// error true marks the line "E" with a translated message; false marks it "P" and
				// clears the message.
				if(error) { 
					o.estado = "E";
					o.error = L.t("Saldo diferente de 0");
				}else {
					o.estado = "P";
					o.error = "";
				}
				o.put();
				// The loop stops after the first line, so only the line with the lowest LIN is
				// updated and saved.
				break;
			}
		}
	}
	
	public boolean putNew() {
		String kContador = "";
		kContador = Omision.contadorAsie(id, fMovimiento);
		
		// A caller-supplied nRegistro such as 25 is kept; only 0 draws a number from the counter.
		if( nRegistro == 0 ) {
			nRegistro = next(kContador);
			}		
		// Se saltan los numeros de registro menores que 10
		while( nRegistro < 10 ) {
			nRegistro = next(kContador);
		}		
		return super.putNew();
	}
	
	public boolean del() {
		String kContador = "";
		kContador = Omision.contadorAsie(id, fMovimiento);

		// A header that never got a number (0) is not passed to push.
		if( nRegistro != 0 ) { 
			push(kContador, nRegistro); 
		}
		// Lines go first, so none is left referring to a header that no longer exists.
		borrarLineas();
		return super.del();
	}
	
	
	// Send the objekt to a string that will be seen in the interface.
	public String listKey() {
		// Joins the three key values with hyphens, in the same order as sqlWhere.
		return L.print(id) + "-" + L.print(ejercicio) + "-" + L.print(nRegistro);
	}

	public String listText() {
		return listKey();
	}

	public String listExpr() {
		return " order by EMP, EJE, NRE";
	}
	
}
