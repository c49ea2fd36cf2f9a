/*
 * Maps one line of a document in table dokl, keyed by document id and line id. Each line carries
 * quantities, price, discount, cost, tax percentages and billing references. The 25 columns must
 * appear in the same order in sqlFields, sqlInsert, sqlUpdate and the kampos indexes of
 * assignFields. kalk derives the net and cost amounts from quantity, price, cost and discount.
 * negate flips the signed amounts, and numLinea finds the next free line number per document and
 * type.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

public class DocLinea extends BizObjekt {

	/**
	 * id and idl together are the primary key used by sqlWhere and read by assignPK.
	 */
	public long id = 0L;

	public long idl = 0L;

	public String tipo = "";

	public String codigo = "";

	public String txt = "";

	public double precio = 0.0D;

	public double cantidad = 0.0D;

	/**
	 * Used by kalk for cost when non-zero, and as the quantity when cantidad is zero.
	 */
	public double cantidadReal = 0.0D;

	public double dto = 0.0D;

	public double iNeto = 0.0D;

	public String idOperario = "";

	public String kitid = "";

	public double iCoste = 0.0D;

	public double coste = 0.0D;

	public String idGrupoCon = "";

	public Date fecha = new Date(0l);

	public String imputacion = "";

	public String idSeccion = "";

	public String kFac = "";

	public long nFac = 0L;

	public String idBono = "";

	public long nLin = 0L;

	/**
	 * Stored in column IVA, while the percentage pIVA goes to column PIVA.
	 */
	public String idImpuesto = "";

	public double pIVA = 0.0D;

	public double pRE = 0.0D;

	public DocLinea() {
		this.buildObjekt();
	}

	public DocLinea(String[] data) {
		this.buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		DocLinea o = new DocLinea(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "dokl";
	}

	/**
	 * The column order here fixes kampos indexes 0 to 24 in assignPK and assignFields and the
	 * value order in sqlInsert; changing one requires changing all, plus sqlnFields.
	 */
	public String sqlFields() {
		return "ID,IDL,TIPO,COD,TXT,PRECIO,CANT,CANTR,DTO,IMPNET,OPR,KIT,ICOSTE,"
				+ "COSTE,GRC,FEC,IMPU,SEC,KFAC,NFAC,KBON,NLIN,IVA,PIVA,PREQ";
	}

	public int sqlnFields() {
		return 25;
	}

	public String sqlWhere() {
		this.checkLocale();
		return "id=" + S.print(this.id) + " and idl="
				+ S.print(this.idl);
	}

	public String sqlUpdate() {
		this.checkLocale();
		String s = "update "
				+ this.sqlTable()
				+ " set "
				+ " tipo="
				+ S.print(this.tipo)
				+ " ,"
				+ " cod="
				+ S.print(this.codigo)
				+ " ,"
				+ " txt="
				+ S.print(this.txt)
				+ " ,"
				+ " precio="
				+ S.print(this.precio)
				+ " ,"
				+ " cant="
				+ S.print(this.cantidad)
				+ " ,"
				+ " cantr="
				+ S.print(this.cantidadReal)
				+ " ,"
				+ " dto="
				+ S.print(this.dto)
				+ " ,"
				+ " impnet="
				+ S.print(this.iNeto)
				+ " ,"
				+ " opr="
				+ S.print(this.idOperario)
				+ " ,"
				+ " kit="
				+ S.print(this.kitid)
				+ " ,"
				+ " icoste="
				+ S.print(this.iCoste)
				+ " ,"
				+ " coste="
				+ S.print(this.coste)
				+ " ,"
				+ " grc="
				+ S.print(this.idGrupoCon)
				+ " ,"
				+ " fec="
				+ S.print(this.fecha)
				+ " ,"
				+ " impu="
				+ S.print(this.imputacion)
				+ " ,"
				+ " sec="
				+ S.print(this.idSeccion)
				+ " ,"
				+ " kfac="
				+ S.print(this.kFac)
				+ " ,"
				+ " nfac="
				+ S.print(this.nFac)
				+ " ,"
				+ " kbon="
				+ S.print(this.idBono)
				+ " ,"
				+ " nlin="
				+ S.print(this.nLin)
				+ " ,"
				+ " iva="
				+ S.print(this.idImpuesto)
				+ " ,"
				+ " piva="
				+ S.print(this.pIVA)
				+ " ,"
				+ " preq="
				+ S.print(this.pRE)
				+ " where " + this.sqlWhere();
		return s;
	}

	public String sqlInsert() {
		this.checkLocale();
		return "insert into " + this.sqlTable()
				+ " values(" + S.print(this.id) + " ,"
				+ S.print(this.idl) + " ,"
				+ S.print(this.tipo) + " ,"
				+ S.print(this.codigo) + " ,"
				+ S.print(this.txt) + " ,"
				+ S.print(this.precio) + " ,"
				+ S.print(this.cantidad) + " ,"
				+ S.print(this.cantidadReal) + " ,"
				+ S.print(this.dto) + " ,"
				+ S.print(this.iNeto) + " ,"
				+ S.print(this.idOperario) + " ,"
				+ S.print(this.kitid) + " ,"
				+ S.print(this.iCoste) + " ,"
				+ S.print(this.coste) + " ,"
				+ S.print(this.idGrupoCon) + " ,"
				+ S.print(this.fecha) + " ,"
				+ S.print(this.imputacion) + " ,"
				+ S.print(this.idSeccion) + " ,"
				+ S.print(this.kFac) + " ,"
				+ S.print(this.nFac) + " ,"
				+ S.print(this.idBono) + " ,"
				+ S.print(this.nLin) + " , "
				+ S.print(this.idImpuesto) + " ,"
				+ S.print(this.pIVA) + " ,"
				+ S.print(this.pRE) + " )";
	}

	/**
	 * kampos[0] is ID and kampos[1] IDL; the rest start at index 2.
	 */
	protected void assignPK() {
		this.id = S.parse(this.kampos[0], this.id);
		this.idl = S.parse(this.kampos[1], this.idl);
	}

	protected void assignFields() {
		this.tipo = S.parse(this.kampos[2], this.tipo);
		this.codigo = S.parse(this.kampos[3], this.codigo);
		this.txt = S.parse(this.kampos[4], this.txt);
		this.precio = S.parse(this.kampos[5], this.precio);
		this.cantidad = S.parse(this.kampos[6], this.cantidad);
		this.cantidadReal = S.parse(this.kampos[7], this.cantidadReal);
		this.dto = S.parse(this.kampos[8], this.dto);
		this.iNeto = S.parse(this.kampos[9], this.iNeto);
		this.idOperario = S.parse(this.kampos[10], this.idOperario);
		this.kitid = S.parse(this.kampos[11], this.kitid);
		this.iCoste = S.parse(this.kampos[12], this.iCoste);
		this.coste = S.parse(this.kampos[13], this.coste);
		this.idGrupoCon = S.parse(this.kampos[14], this.idGrupoCon);
		this.fecha = S.parse(this.kampos[15], this.fecha);
		this.imputacion = S.parse(this.kampos[16], this.imputacion);
		this.idSeccion = S.parse(this.kampos[17], this.idSeccion);
		this.kFac = S.parse(this.kampos[18], this.kFac);
		this.nFac = S.parse(this.kampos[19], this.nFac);
		this.idBono = S.parse(this.kampos[20], this.idBono);
		this.nLin = S.parse(this.kampos[21], this.nLin);
		this.idImpuesto = S.parse(this.kampos[22], this.idImpuesto);
		this.pIVA = S.parse(this.kampos[23], this.pIVA);
		this.pRE = S.parse(this.kampos[24], this.pRE);
	}

	public String listKey() {
		return L.print(this.id);
	}

	public String listText() {
		return L.print(this.id) + " "
				+ L.print(this.idl) + " "
				+ L.print(this.tipo);
	}

	public String listExpr() {
		return " order by id, idl ";
	}

	private void checkLocale() {
	}

	/**
	 * For a credit note (isAbono) quantities are forced negative, otherwise positive, then the net
	 * and cost amounts are recomputed. Example: isAbono, cantidad 2, cantidadReal 0, precio 10,
	 * coste 6, dto 10 gives cantidad -2, iNeto -20 less 10% = -18, iCoste -12. iCoste is not
	 * rounded, only iNeto.
	 */
	public void kalk(boolean isAbono) {
		// Fallback multiplier when both quantities are zero, so iNeto becomes plus or minus
		// precio.
		double kantidad = isAbono ? -1.0D : 1.0D;
		// Both quantities flip only when cantidad has the wrong sign; a zero cantidad leaves
		// cantidadReal's sign as it is.
		if (isAbono && this.cantidad > 0.0D || !isAbono
				&& this.cantidad < 0.0D) {
			this.cantidad = -this.cantidad;
			this.cantidadReal = -this.cantidadReal;
		}
		// cantidad takes precedence over cantidadReal, which is used only when cantidad is zero.
		if (this.cantidad != 0.0D) kantidad = this.cantidad;
		if (this.cantidad == 0.0D && this.cantidadReal != 0.0D)
			kantidad = this.cantidadReal;

		this.iNeto = kantidad * this.precio;
		// Cost uses the real quantity when one is set, even if cantidad was used for the net
		// amount.
		if (this.cantidadReal == 0.0D)
			this.iCoste = kantidad * this.coste;
		else
			this.iCoste = this.cantidadReal * this.coste; 

		// Discount is a percentage of the signed net, so it shrinks the amount toward zero for
		// both signs.
		if (this.dto != 0.0D) this.iNeto -= this.iNeto * this.dto / 100.0D;

		this.iNeto = L.round(this.iNeto);

	}

	/**
	 * Flips quantities and computed amounts only; precio, coste and dto keep their sign, so a
	 * later kalk recomputes from the flipped quantities.
	 */
	public void negate() {
		this.cantidad *= -1.0D;
		this.cantidadReal *= -1.0D;
		this.iCoste *= -1.0D;
		this.iNeto *= -1.0D;
	}

	/**
	 * Maps R, O, X and K to short labels; any other code gives a single blank.
	 */
	public String sayTipo() {
		if (this.tipo.equals("R")) return "Rec";
		if (this.tipo.equals("O")) return "M.O.";
		if (this.tipo.equals("X")) return "Ext.";
		if (this.tipo.equals("K")) return "Kit";
		return " ";
	}
	
	/**
	 * Loads every line with the same document id and type ordered by NLIN ascending and keeps the
	 * last one's nLin, the highest. It returns that plus one, or 1 when none exist. The scan uses
	 * a new DocLinea, so this object's fields stay untouched.
	 */
	public long numLinea(){
		long numLinea=0;
		DocLinea docLinea = new DocLinea(); 
		ArrayList listaDocs=docLinea.getList(" where ID="+S.print(id)+" and TIPO="+S.print(tipo)+" order by NLIN asc");
		Iterator it=listaDocs.iterator();
		while(it.hasNext()){
			docLinea=(DocLinea)it.next();
			numLinea=docLinea.nLin;
		}
	    return numLinea+1;
	}

}
