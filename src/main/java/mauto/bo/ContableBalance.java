package mauto.bo;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

/**
 * Balance line: a YBAL row keyed by EMP, MOT and AGR. Its factors are ContableBalanceLin rows with
 * the same three values.
 */
public class ContableBalance extends BizObjekt {
	
	//CAMPOS A ALMACENAR
 	/** id = EMP */
	public String id = "";
 	/** modelo = MOT */
	public int modelo = 0;
 	/** nlinea = AGR */
	public int nlinea = 0;
 	/** tlinea = TLI */
	public String tlinea = "";
 	/** texto = TXT */
	public String texto = "";
 	/** tipo = TIP */
	public String tipo = "";
 	/** smesa = SMA */
	public double smesa = 0;
 	/** smest = SMT */
	public double smest = 0;
 	/** smesd = SMD */
	public double smesd = 0;
 	/** sanoa = SAA */
	public double sanoa = 0;
 	/** sanot = SAT */
	public double sanot = 0;
 	/** sanod = SAD */
	public double sanod = 0;
 	/** sinid = SIN */
	public double sinid = 0;
	
		// CONSTRUCTOR
	public ContableBalance(){
		buildObjekt();
	}
	public ContableBalance(String[] s) {
		buildObjekt(s);
	}
	protected void addElement(ArrayList l, String[] s) {
		ContableBalance o = new ContableBalance(s);
		o.rc=true; // Por venir de la DB, siempre se crea el objeto con el estado READY FROM CARRIER
		l.add(o);
	}

	// SQL
	public String sqlTable() { return "YBAL"; }
	public String sqlFields() { return "EMP, MOT, AGR, TLI, TXT, TIP, SMA, SMT, SMD, SAA, SAT, SAD, SIN"; }
	public int sqlnFields() {return 13;}  // <<<<-- EL NUMERO DE CAMPOS DE ESTE SQL. MISMO QUE CONTANDO LAS ',' + 1
	public String sqlWhere() {
		checkLocale();

		return "EMP=" + S.print(id) + " and " + "MOT=" + S.print(modelo) + " and " + "AGR=" + S.print(nlinea) ;
	}
	
	public String sqlUpdate() { 
		checkLocale();
		// texto is quoted by hand here, so any ' is first turned into ´ to keep the literal
		// closed. The change is kept in the field itself.
		texto = texto.replace('\'','´');
		// The key columns are set to the same values the where clause matches on, so the key stays
		// unchanged.
		String s = "update " + sqlTable() + " set " + 
			" EMP=" + S.print(id) +
			",MOT=" + S.print(modelo) +
			",AGR=" + S.print(nlinea) +
			",TLI=" + S.print(tlinea) +
			",TXT=" + "'" + texto + "'" +
			",TIP=" + S.print(tipo) +
			",SMA=" + S.print(smesa) +
			",SMT=" + S.print(smest) +
			",SMD=" + S.print(smesd) +
			",SAA=" + S.print(sanoa) +
			",SAT=" + S.print(sanot) +
			",SAD=" + S.print(sanod) +
			",SIN=" + S.print(sinid) + 
			" where "+ sqlWhere() ; 
		return s;

	}

	public String sqlInsert() {
		checkLocale();
		texto = texto.replace('\'','´');
		return "insert into " + sqlTable() + " values(" +
		S.print(id) + 
		" ," + S.print(modelo) + 
		" ," + S.print(nlinea) + 
		" ," + S.print(tlinea) + 
		" ," + "'" + texto + "'" +
		" ," + S.print(tipo) + 
		" ," + S.print(smesa) + 
		" ," + S.print(smest) + 
		" ," + S.print(smesd) + 
		" ," + S.print(sanoa) + 
		" ," + S.print(sanot) + 
		" ," + S.print(sanod) + 
		" ," + S.print(sinid) + 
		")" ;
	}
 	/** ASIGNACION DE KEY FIELDS */
	protected void assignPK(){
		id = S.parse(kampos[0], id);
		modelo = S.parse(kampos[1], modelo);
		nlinea = S.parse(kampos[2], nlinea);
	}
 	/** ASIGNACION DE FIELDS */
	protected void assignFields(){
		tlinea = S.parse(kampos[3], tlinea);
		// texto is taken as read. A quote saved earlier comes back as ´.
		texto = kampos[4];
		tipo = S.parse(kampos[5], tipo);
		smesa = S.parse(kampos[6], smesa);
		smest = S.parse(kampos[7], smest);
		smesd = S.parse(kampos[8], smesd);
		sanoa = S.parse(kampos[9], sanoa);
		sanot = S.parse(kampos[10], sanot);
		sanod = S.parse(kampos[11], sanod);
		sinid = S.parse(kampos[12], sinid);
	}
	
	// Send the objekt to a string that will be seen in the interface.
	public String listKey() {
		return L.print(id) + "-" + L.print(modelo) + "-" + L.print(nlinea);
	}

	public String listText() {
		return L.print(texto);
	}

	public String listExpr() {
		return " order by EMP, MOT, AGR ";
	}

	private void checkLocale() {

	}
	
	/**
	 * Factors are returned in ascending LIN order. The callers below test for a null list.
	 */
	public ArrayList obtenerFactores() {
		ArrayList lista = new ArrayList();
		ContableBalanceLin balanceLin = new ContableBalanceLin();
		lista = balanceLin.getList( " where EMP=" + S.print(id) + " and MOT=" + S.print(modelo) + " and AGR=" + S.print(nlinea) + " order by LIN asc");
		return lista;
	}
	
	public void borrarFactores() {
		ArrayList lista = obtenerFactores();
		if( lista != null) {
			Iterator x = lista.iterator();
			while( x.hasNext() ) {
				ContableBalanceLin o = (ContableBalanceLin)x.next();
				o.del();
			}
		}
	}
	
	public boolean hayFactores() {
		ArrayList lista = obtenerFactores();
		
		if ( lista.size() > 0)return true;
		
		return false;
		
	}
	
	/**
	 * Factors are deleted before the balance line itself.
	 */
	public boolean del() {
			borrarFactores();
			return super.del();
	}
}
