package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Payment terms (table FPG), keyed by code. A cash payment (alContado) makes no effects; otherwise
 * an invoice is split into nVto effects of type idEfecto, the first due vto1 days after the
 * invoice and each next one vton days later. cc is the bank account printed on the documents.
 */
public class FormaPago extends BizObjekt {

	public String id = "";
	public String txt = "";
	public boolean alContado = false;
	/**
	 * With nVto 3, vto1 30 and vton 30, the effects fall due 30, 60 and 90 days after the invoice.
	 */
	public int nVto = 0;
	public int vto1 = 0;
	public int vton = 0;
	public String idEfecto = "";
	public String cc = "";

	public FormaPago() {
		buildObjekt();
	}

	public FormaPago(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FormaPago o = new FormaPago(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "FPG";
	}

	/**
	 * CON holds alContado and TEF the effect type code (idEfecto). This order must match
	 * sqlInsert, which names no columns.
	 */
	public String sqlFields() {
		return "FPG, TXT, CON, NVTO, VTO1, VTON, TEF, CC";
	}

	public int sqlnFields() {
		return 8;
	}

	public String sqlWhere() {
		return "FPG=" + S.print(id);
	}

	/**
	 * FPG stays out of the set list: the code chooses the row, so a changed id updates a different
	 * row.
	 */
	public String sqlUpdate() {
		return "update " + sqlTable() + " set "
				+ " TXT=" + S.print(txt)
				+ ",CON=" + S.print(alContado)
				+ ",NVTO=" + S.print(nVto)
				+ ",VTO1=" + S.print(vto1)
				+ ",VTON=" + S.print(vton)
				+ ",TEF=" + S.print(idEfecto)
				+ ",CC=" + S.print(cc)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("
				+ S.print(id)
				+ " ," + S.print(txt)
				+ " ," + S.print(alContado)
				+ " ," + S.print(nVto)
				+ " ," + S.print(vto1)
				+ " ," + S.print(vton)
				+ " ," + S.print(idEfecto)
				+ " ," + S.print(cc)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	/**
	 * Indexes match sqlFields: 2 CON, 3 NVTO, 4 VTO1, 5 VTON, 6 TEF, 7 CC.
	 */
	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
		alContado = S.parse(kampos[2], alContado);
		nVto = S.parse(kampos[3], nVto);
		vto1 = S.parse(kampos[4], vto1);
		vton = S.parse(kampos[5], vton);
		idEfecto = S.parse(kampos[6], idEfecto);
		cc = S.parse(kampos[7], cc);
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
}
