/*
 * Expands one account group's yearly debit and credit totals into twelve monthly balance rows and
 * totals lists of such rows. listaSaldos reads the paired monthly amounts d01..d12 and h01..h12
 * from a ContableMasas. It then builds one ContableSaldos per month, each carrying the running
 * balance forward from the month before. sumaDebe and sumaHaber add the debit or credit column
 * over such a list. The SQL-facing methods return empty strings or zero, so these rows are only
 * built in memory, never loaded from or written to a table.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.lang.L;

public class ContableSaldos extends BizObjekt {

	public String ejercicio;
	/**
	 * Two-digit month label, "01" to "12", assigned by listaSaldos in order.
	 */
	public String periodo;
	public double impDebe;
	public double impHaber;
	/**
	 * impDebe minus impHaber for this month alone, rounded with L.round.
	 */
	public double saldoPeriodo;
	/**
	 * The previous month's accumulated balance plus saldoPeriodo; for month 01 the opening balance
	 * passed to listaSaldos is used instead.
	 */
	public double saldoAcumulado;

	/**
	 * Adds a fresh instance marked with rc; the row data array is not copied into it.
	 */
	protected void addElement(ArrayList l, String[] data) {
		ContableSaldos o = new ContableSaldos();
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "SALDOS";
	}

	protected void assignPK() {
	}

	protected void assignFields() {
	}

	public int sqlnFields() {
		return 0;
	}

	public String sqlFields() {
		return "";
	}
	public String sqlInsert() {
		return "";
	}
	public String sqlUpdate() {
		return "";
	}
	public String sqlWhere() {
		return "";
	}
	public String listKey() {
	return "";
	}
	public String listText() {
	return "";
	}
	public String listExpr() {
	return "";
	}
	
	/**
	 * Every element must be a ContableSaldos or the cast throws ClassCastException. Rounding is
	 * applied once to the final sum, not to each addend, and an empty list gives L.round(0).
	 */
	public double sumaDebe(ArrayList lineas){
		double impDebe=0D;
		Iterator it=lineas.iterator();
		while (it.hasNext()){
			ContableSaldos o=(ContableSaldos)it.next();
			impDebe+=o.impDebe;
		}
		return L.round(impDebe);
	}
	
	/**
	 * Same accumulation as sumaDebe, over impHaber.
	 */
	public double sumaHaber(ArrayList lineas){
		double impHaber=0D;
		Iterator it=lineas.iterator();
		while (it.hasNext()){
			ContableSaldos o=(ContableSaldos)it.next();
			impHaber+=o.impHaber;
		}
		return L.round(impHaber);
	}

	/**
	 * Always returns twelve rows in month order. Example: saldoIni 100, d01 50, h01 20 gives
	 * saldoPeriodo 30 and saldoAcumulado 130; then d02 0, h02 40 gives -40 and 90. Each month only
	 * reads the previous one through saldoArras, so the blocks must stay in this order.
	 */
	public ArrayList listaSaldos(ContableMasas masa, double saldoIni){
		ArrayList saldos=new ArrayList();
		// Carries the last accumulated balance into the next month's block.
		double saldoArras=0D;
		ContableSaldos cs;
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="01";
		cs.impDebe=masa.d01;
		cs.impHaber=masa.h01;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		// Only this first block starts from saldoIni; every later block adds to saldoArras.
		cs.saldoAcumulado=L.round(saldoIni+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="02";
		cs.impDebe=masa.d02;
		cs.impHaber=masa.h02;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="03";
		cs.impDebe=masa.d03;
		cs.impHaber=masa.h03;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="04";
		cs.impDebe=masa.d04;
		cs.impHaber=masa.h04;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="05";
		cs.impDebe=masa.d05;
		cs.impHaber=masa.h05;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="06";
		cs.impDebe=masa.d06;
		cs.impHaber=masa.h06;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="07";
		cs.impDebe=masa.d07;
		cs.impHaber=masa.h07;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="08";
		cs.impDebe=masa.d08;
		cs.impHaber=masa.h08;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="09";
		cs.impDebe=masa.d09;
		cs.impHaber=masa.h09;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="10";
		cs.impDebe=masa.d10;
		cs.impHaber=masa.h10;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="11";
		cs.impDebe=masa.d11;
		cs.impHaber=masa.h11;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		cs=new ContableSaldos();
		cs.ejercicio=masa.ejercicio;
		cs.periodo="12";
		cs.impDebe=masa.d12;
		cs.impHaber=masa.h12;
		cs.saldoPeriodo=L.round(cs.impDebe-cs.impHaber);
		cs.saldoAcumulado=L.round(saldoArras+cs.saldoPeriodo);
		saldoArras=cs.saldoAcumulado;
		saldos.add(cs);
		return saldos;
	}

}
