package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * YEXT row keyed by five columns: EMP, EJE, PER, MAY and SCT. The only non-key values are the two
 * amounts.
 */
public class ContableBalanceExt extends BizObjekt {
	
	//CAMPOS A ALMACENAR
 	/** id = EMP */
	public String id = "";
 	/** ejercicio = EJE */
	public String ejercicio = "";
 	/** periodo = PER */
	public String periodo = "";
 	/** ctMayor = MAY */
	public String ctMayor = "";
 	/** ctSubcta = SCT */
	public String ctSubcta = "";
 	/** sbeximporte = VMP */
	public double sbeximporte = 0;
 	/** saeximporte = VMA */
	public double saeximporte = 0;
	
			// CONSTRUCTOR
	public ContableBalanceExt(){
		buildObjekt();
	}
	public ContableBalanceExt(String[] s) {
		buildObjekt(s);
	}
	protected void addElement(ArrayList l, String[] s) {
		ContableBalanceExt o = new ContableBalanceExt(s);
		o.rc=true; // Por venir de la DB, siempre se crea el objeto con el estado READY FROM CARRIER
		l.add(o);
	}

	// SQL
	public String sqlTable() { return "YEXT"; }
	/**
	 * The column order must match sqlInsert and the kampos indexes: 0 to 4 are the key, and 5 and
	 * 6 the amounts. sqlnFields must equal the number of columns.
	 */
	public String sqlFields() { return "EMP, EJE, PER, MAY, SCT, VMP, VMA"; }
	public int sqlnFields() {return 7;}  // <<<<-- EL NUMERO DE CAMPOS DE ESTE SQL. MISMO QUE CONTANDO LAS ',' + 1
	public String sqlWhere() {
		checkLocale();

		return "EMP=" + S.print(id) + " and " + "EJE=" + S.print(ejercicio) + " and " + "PER=" + S.print(periodo) + " and " + "MAY=" + S.print(ctMayor) + " and " + "SCT=" + S.print(ctSubcta) ;
	}
	
	public String sqlUpdate() { 
		checkLocale();

		// The key columns are rewritten with the values that sqlWhere also uses, so the key cannot
		// change through an update.
		String s = "update " + sqlTable() + " set " + 
			" EMP=" + S.print(id) +
			",EJE=" + S.print(ejercicio) +
			",PER=" + S.print(periodo) +
			",MAY=" + S.print(ctMayor) +
			",SCT=" + S.print(ctSubcta) +
			",VMP=" + S.print(sbeximporte) +
			",VMA=" + S.print(saeximporte) + 
			" where "+ sqlWhere() ; 
		return s;

	}

	public String sqlInsert() {
		checkLocale();

		return "insert into " + sqlTable() + " values(" +
		S.print(id) + 
		" ," + S.print(ejercicio) + 
		" ," + S.print(periodo) + 
		" ," + S.print(ctMayor) + 
		" ," + S.print(ctSubcta) + 
		" ," + S.print(sbeximporte) + 
		" ," + S.print(saeximporte) + 
		")" ;
	}
 	/** ASIGNACION DE KEY FIELDS */
	protected void assignPK(){
		id = S.parse(kampos[0], id);
		ejercicio = S.parse(kampos[1], ejercicio);
		periodo = S.parse(kampos[2], periodo);
		ctMayor = S.parse(kampos[3], ctMayor);
		ctSubcta = S.parse(kampos[4], ctSubcta);
	}
 	/** ASIGNACION DE FIELDS */
	protected void assignFields(){
		sbeximporte = S.parse(kampos[5], sbeximporte);
		saeximporte = S.parse(kampos[6], saeximporte);
	}

	// Send the objekt to a string that will be seen in the interface.
	public String listKey() {
		return L.print(id) + "-" + L.print(ejercicio) + "-" + L.print(periodo) + "-" + L.print(ctMayor) + "-" + L.print(ctSubcta);
	}

	public String listText() {
		return L.print(ctMayor);
	}

	public String listExpr() {
		return " order by EMP, EJE, PER, MAY, SCT ";
	}

	private void checkLocale() {

	}

}
