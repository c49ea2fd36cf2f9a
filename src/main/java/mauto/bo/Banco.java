/*
 * Maps a bank row of the BAN table onto fields for the BizObjekt base. A bank has a code, a name,
 * three account-number parts, ledger and subaccount codes, and an INE value. The base loads,
 * lists, saves and deletes it with the SQL built here.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class Banco extends BizObjekt {

	public String id = "";
	public String loc = "";
	public String txt = "";
	public String ccBan = "";
	public String ccAge = "";
	public String ccCta = "";
	public String ctMayor = "";
	public String ctSubcta = "";
	public String Ine = "";

	public Banco() {
		buildObjekt();
	}

	public Banco(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Banco o = new Banco(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "BAN";
	}

	public String sqlFields() {
		// CC comes before CCBAN and CCAGE, so kampos index 2 feeds ccCta, 3 ccBan and 4 ccAge;
		// sqlInsert and assignFields follow the same order.
		return "BAN,TXT,CC,CCBAN,CCAGE,MAY,SCT,INE";
	}

    public int sqlnFields() {
		return 8;
	}

	public String sqlWhere() {
		checkLocale();
		return "BAN="+S.print(id);
	}

	public String sqlUpdate() {
		checkLocale();
		String s = "update "+this.sqlTable()+" set "+ 
					" TXT="+S.print(txt)+
					",CC="+S.print(ccCta)+
					",CCBAN="+S.print(ccBan)+
					",CCAGE="+S.print(ccAge)+
					",MAY="+S.print(ctMayor)+
					",SCT="+S.print(ctSubcta)+
					",INE="+S.print(Ine)+
					" where "+this.sqlWhere();

		return s;
	}

	public String sqlInsert() {
		checkLocale();
		return "insert into "+this.sqlTable()+" values("+
				S.print(id)+
				" ,"+S.print(txt)+
				" ,"+S.print(ccCta)+
				" ,"+S.print(ccBan)+
				" ,"+S.print(ccAge)+
				" ,"+S.print(ctMayor)+
				" ,"+S.print(ctSubcta)+
				" ,"+S.print(Ine)+
				")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
		ccCta = S.parse(kampos[2], ccCta);
		ccBan = S.parse(kampos[3], ccBan);
		ccAge = S.parse(kampos[4], ccAge);
		ctMayor = S.parse(kampos[5], ctMayor);
		ctSubcta = S.parse(kampos[6], ctSubcta);
		Ine = S.parse(kampos[7], Ine);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(txt);
	}

	public String listExpr() {
		return " order by TXT ";	
	}


	private void checkLocale() {
	}
	
	public String getContadorName() {
		return "@B"+L.print(id);
	}
}
