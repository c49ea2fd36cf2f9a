/*
 * Maps an article row of the art table. It holds a description, grouping codes, lot, sale and
 * purchase prices with their previous value and change date, discounts, a supplier and an ARP
 * code. The BizObjekt base fills these fields by position from the kampos string array. The base
 * also uses the SQL built here to load, list and save rows.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class Articulo extends BizObjekt {

	public String id = "";
	public String txt = "";
	public String idGrupoCon = "";
	public String idFamilia = "";
	public String idMarca = "";
	public double lote = 0d;
	public double precioVenta = 0d;
	public double precioVentaAnt = 0d;
	public Date precioVentaCambio = new Date(0L);
	public double dtoVenta = 0d;
	public double precioCompra = 0d;
	public double precioCompraAnt = 0d;
	public Date precioCompraCambio = new Date(0L);
	public double dtoCompra1 = 0d;
	public double dtoCompra2 = 0d;
	public double dtoCompra3 = 0d;
	public long idProveedor = 0L;
	public String arp = "";

	public Articulo() {
		buildObjekt();
	}
	
	public Articulo(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		Articulo o = new Articulo(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "art";
	}

	public String sqlFields() {
		// kampos follows this order, so index 3 is the brand (mar) and 4 the family (fma);
		// assignFields and both SQL builders keep that order.
		return "art, txt, grc, mar, fma, lot, vp, vpa, vpaf, vdt, cp, cpa, cpaf, cd1, cd2, cd3, PRV, ARP";
	}

    /**
     * Eighteen, one for each column in sqlFields; kampos is sized from this value.
     */
    public int sqlnFields() {
		return 18;
	}

	public String sqlWhere() {
		checkLocale();
		return "art="+S.print(id);
	}
	
	/**
	 * The key column art is not in the SET list, so changing id makes the WHERE target a different
	 * row instead of renaming this one.
	 */
	public String sqlUpdate() {
		checkLocale();
		String s = "update "+this.sqlTable()+" set "+ 
					" txt="+S.print(txt)+
					" ,grc="+S.print(idGrupoCon)+
					" ,mar="+S.print(idMarca)+
					" ,fma="+S.print(idFamilia)+
					" ,lot="+S.print(lote)+
					" ,vp="+S.print(precioVenta)+
					" ,vpa="+S.print(precioVentaAnt)+
					" ,vpaf="+S.print(precioVentaCambio)+
					" ,vdt="+S.print(dtoVenta)+
					" ,cp="+S.print(precioCompra)+
					" ,cpa="+S.print(precioCompraAnt)+
					" ,cpaf="+S.print(precioCompraCambio)+
					" ,cd1="+S.print(dtoCompra1)+
					" ,cd2="+S.print(dtoCompra2)+
					" ,cd3="+S.print(dtoCompra3)+
					" ,PRV="+S.print(idProveedor)+
					" ,ARP="+S.print(arp)+
					" where "+this.sqlWhere();

		return s;
	}
	
	public String sqlInsert() {
		checkLocale();
		return "insert into "+this.sqlTable()+" values("+
				S.print(id)+
				" ,"+S.print(txt)+
				" ,"+S.print(idGrupoCon)+
				" ,"+S.print(idMarca)+
				" ,"+S.print(idFamilia)+
				" ,"+S.print(lote)+
				" ,"+S.print(precioVenta)+
				" ,"+S.print(precioVentaAnt)+
				" ,"+S.print(precioVentaCambio)+
				" ,"+S.print(dtoVenta)+
				" ,"+S.print(precioCompra)+
				" ,"+S.print(precioCompraAnt)+
				" ,"+S.print(precioCompraCambio)+
				" ,"+S.print(dtoCompra1)+
				" ,"+S.print(dtoCompra2)+
				" ,"+S.print(dtoCompra3)+
				" ,"+S.print(idProveedor)+
				" ,"+S.print(arp)+
				")";
	}
	
	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}
	
	protected void assignFields() {
		txt = S.parse(kampos[1], txt);
		idGrupoCon = S.parse(kampos[2], idGrupoCon);
		idMarca = S.parse(kampos[3], idMarca);
		idFamilia = S.parse(kampos[4], idFamilia);
		lote = S.parse(kampos[5], lote);
		precioVenta = S.parse(kampos[6], precioVenta);
		precioVentaAnt = S.parse(kampos[7], precioVentaAnt);
		precioVentaCambio = S.parse(kampos[8], precioVentaCambio);
		dtoVenta = S.parse(kampos[9], dtoVenta);
		precioCompra = S.parse(kampos[10], precioCompra);
		precioCompraAnt = S.parse(kampos[11], precioCompraAnt);
		precioCompraCambio = S.parse(kampos[12], precioCompraCambio);
		dtoCompra1 = S.parse(kampos[13], dtoCompra1);
		dtoCompra2 = S.parse(kampos[14], dtoCompra2);
		dtoCompra3 = S.parse(kampos[15], dtoCompra3);
		idProveedor = S.parse(kampos[16], idProveedor);
		arp = S.parse(kampos[17], arp);
	}

	public String listKey() {
		return L.print(id);
	}
	
	public String listText() {
		return L.print(txt);
	}
	
	public String listExpr() {
		return " order by txt ";	
	}

	/**
	 * An extra ordering fragment outside the BizObjekt contract, sorting by ARP and then supplier.
	 * It starts with a space, so it can be passed as getList's expression.
	 */
	public String listArp() {
		return " order by ARP, PRV ";	
	}

	private void checkLocale() {
	}
	
}
