package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * One account of a company's chart of accounts, keyed by company, major account and subaccount.
 */
public class ContablePlan extends BizObjekt {

	public String id = "", 		// EMP
				  ctMayor = "", 	// MAY
				  ctSubcta = ""; 	// SCT
	public String txt = "",		// TXT 
				tipo = "";		// TIP	
	public int nivel = 0; 		// NIV
	public boolean esImpu = false,   // CIP
                   esCentra = false; // CTR


	/**
	 * constructors
	 */
	public ContablePlan() {
		buildObjekt();
	}

	public ContablePlan(String[] data) {
		buildObjekt(data);
	}

	/**
	 * Adds to the list a new object built from a data row
	 */
	protected void addElement(ArrayList l, String[] data) {
		ContablePlan o = new ContablePlan(data);
		o.rc = true;
		l.add(o);
	}

	/**
	 * Returns table to use in SELECT
	 */
	public String sqlTable() {
		return "Plan";
	}

	/**
	 * Returns fields to use in SELECT
	 */
	public String sqlFields() {
		// The order must match kampos[0..7], the positional INSERT values and sqlnFields() (8).
		return "EMP,MAY,SCT,TXT,TIP,NIV,CIP,CTR";
	}

	/**
	 * Returns number of fields to use in SELECT
	 */
	public int sqlnFields() {
		return 8;
	}

	/**
	 * Returns WHERE expression to use in SELECT to get the row
	 */
	public String sqlWhere() {
		checkLocale();
		return "EMP=" + S.print(id) + " and MAY=" + S.print(ctMayor)
				+ " and SCT=" + S.print(ctSubcta);
	}

	/**
	 * Returns an UPDATE statement
	 */
	public String sqlUpdate() {
		checkLocale();
		// The key columns are rewritten with their own values, and the row is picked by those same
		// fields.
		String s = "update "+sqlTable()+" set "+
            					" emp="+S.print(id)+
            					",may="+S.print(ctMayor)+
            					",sct="+S.print(ctSubcta)+
            					",txt="+S.print(txt)+
           						",tip="+S.print(tipo)+
            					",niv="+S.print(nivel)+
            					",cip="+S.print(esImpu)+
                                ",ctr="+S.print(esCentra)+
            					" where "+sqlWhere();
        return s;
	}

	/**
	 * Returns an INSERT statement
	 */
	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values("
				+ S.print(id) + " ," + S.print(ctMayor) + " ,"
				+ S.print(ctSubcta) + " ," + S.print(txt) +" ,"
				+ S.print(tipo) + " ," + S.print(nivel) + " ,"
				+ S.print(esImpu) + " ,"+ S.print(esCentra) +")";
	}

	/**
	 * It assigns values to the PK fields
	 */
	protected void assignPK() {
		id = S.parse(kampos[0], id);
		ctMayor = S.parse(kampos[1], ctMayor);
		ctSubcta = S.parse(kampos[2], ctSubcta);
	}

	/**
	 * It assigns values from kampos[] to the object fields
	 */
	protected void assignFields() {
		txt = S.parse(kampos[3], txt);
		tipo = S.parse(kampos[4], tipo);
		nivel = S.parse(kampos[5], nivel);
		esImpu = S.parse(kampos[6], esImpu);
		esCentra = S.parse(kampos[7], esCentra);
	}

	/**
	 * Returns the unique key for list combo box
	 */
	public String listKey() {
		// The key joins the three key parts with "-".
		return L.print(id) + "-" + L.print(ctMayor) + "-"
				+ L.print(ctSubcta);
	}

	/**
	 * Returns the text for combo box list
	 */
	public String listText() {
		return L.print(txt);
	}

	/**
	 * Returns the ordering expression to use in SELECT to get a list of records
	 */
	public String listExpr() {
		// Sorted by description, not by account number, so the list order follows txt.
		return " order by EMP, TXT ";
	}

	private void checkLocale() {
	}
}
