package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

/**
 * One stock movement of an article in a warehouse (table STKM), keyed by article, warehouse, date
 * (fecha) and time (hora: the time of day with a running suffix, so that movements written in the
 * same second stay apart). htmov is the kind of movement: 1 a receipt from a supplier, 2 a
 * document of the workshop (OR, delivery note), 5 a stock difference.
 */
public class StockMov extends BizObjekt {

	public String idArticulo = "";
	public String idAlmacen = "";
	public Date fecha = new Date(0L);
	/**
	 * Part of the key: two movements of one article and warehouse on the same date need different
	 * hora values, or they share one key.
	 */
	public String hora = "";
	public long htmov = 0L;      // tipo de movimiento
	public String htxt = "";     // descripción del artículo
	public double hcan = 0.0D;   // cantidad, negativa en las salidas
	public double hpcpm = 0.0D;  // precio de coste medio tras el movimiento
	public double hcoste = 0.0D; // coste unitario
	public double hventa = 0.0D; // precio unitario
	public double hdto = 0.0D;   // descuento
	public long hid = 0L;        // id del documento
	public long hidl = 0L;       // id de la línea del documento
	public long hnfac = 0L;      // número del documento o pedido
	public String hkdok = "";    // contador del documento
	public String hrdoc = "";    // referencia del documento (albarán...)
	public long hrdol = 0L;      // línea de la referencia
	public long hrcp = 0L;       // proveedor o cliente
	public String hobs = "";     // observaciones
	public String hubi = "";     // ubicación
	public String hmat = "";     // matrícula

	public StockMov() {
		buildObjekt();
	}

	public StockMov(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		StockMov o = new StockMov(data);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "STKM";
	}

	public String sqlFields() {
		// The order must match sqlInsert and the kampos indexes: the four key columns at 0 to 3,
		// then TMOV at 4 through MAT at 20. sqlnFields counts all 21.
		return "ART, ALM, FMOV, HMOV, TMOV, TXT, CAN, PCPM, COSTE, VENTA, DTO, ID, IDL, NFAC,"
				+ " KDOK, RDOC, RDOL, RCP, OBS, UBI, MAT";
	}

	public int sqlnFields() {
		return 21;
	}

	public String sqlWhere() {
		return "ART=" + S.print(idArticulo)
				+ " and ALM=" + S.print(idAlmacen)
				+ " and FMOV=" + S.print(fecha)
				+ " and HMOV=" + S.print(hora);
	}

	public String sqlUpdate() {
		// The key columns stay out of the set list, so changing any of them makes this update
		// target another row.
		return "update " + sqlTable() + " set "
				+ " TMOV=" + S.print(htmov)
				+ ",TXT=" + S.print(htxt)
				+ ",CAN=" + S.print(hcan)
				+ ",PCPM=" + S.print(hpcpm)
				+ ",COSTE=" + S.print(hcoste)
				+ ",VENTA=" + S.print(hventa)
				+ ",DTO=" + S.print(hdto)
				+ ",ID=" + S.print(hid)
				+ ",IDL=" + S.print(hidl)
				+ ",NFAC=" + S.print(hnfac)
				+ ",KDOK=" + S.print(hkdok)
				+ ",RDOC=" + S.print(hrdoc)
				+ ",RDOL=" + S.print(hrdol)
				+ ",RCP=" + S.print(hrcp)
				+ ",OBS=" + S.print(hobs)
				+ ",UBI=" + S.print(hubi)
				+ ",MAT=" + S.print(hmat)
				+ " where " + sqlWhere();
	}

	public String sqlInsert() {
		return "insert into " + sqlTable() + " values("
				+ S.print(idArticulo)
				+ " ," + S.print(idAlmacen)
				+ " ," + S.print(fecha)
				+ " ," + S.print(hora)
				+ " ," + S.print(htmov)
				+ " ," + S.print(htxt)
				+ " ," + S.print(hcan)
				+ " ," + S.print(hpcpm)
				+ " ," + S.print(hcoste)
				+ " ," + S.print(hventa)
				+ " ," + S.print(hdto)
				+ " ," + S.print(hid)
				+ " ," + S.print(hidl)
				+ " ," + S.print(hnfac)
				+ " ," + S.print(hkdok)
				+ " ," + S.print(hrdoc)
				+ " ," + S.print(hrdol)
				+ " ," + S.print(hrcp)
				+ " ," + S.print(hobs)
				+ " ," + S.print(hubi)
				+ " ," + S.print(hmat)
				+ ")";
	}

	protected void assignPK() {
		idArticulo = S.parse(kampos[0], idArticulo);
		idAlmacen = S.parse(kampos[1], idAlmacen);
		fecha = S.parse(kampos[2], fecha);
		hora = S.parse(kampos[3], hora);
	}

	protected void assignFields() {
		htmov = S.parse(kampos[4], htmov);
		htxt = S.parse(kampos[5], htxt);
		hcan = S.parse(kampos[6], hcan);
		hpcpm = S.parse(kampos[7], hpcpm);
		hcoste = S.parse(kampos[8], hcoste);
		hventa = S.parse(kampos[9], hventa);
		hdto = S.parse(kampos[10], hdto);
		hid = S.parse(kampos[11], hid);
		hidl = S.parse(kampos[12], hidl);
		hnfac = S.parse(kampos[13], hnfac);
		hkdok = S.parse(kampos[14], hkdok);
		hrdoc = S.parse(kampos[15], hrdoc);
		hrdol = S.parse(kampos[16], hrdol);
		hrcp = S.parse(kampos[17], hrcp);
		hobs = S.parse(kampos[18], hobs);
		hubi = S.parse(kampos[19], hubi);
		hmat = S.parse(kampos[20], hmat);
	}

	public String listKey() {
		return L.print(idArticulo) + "/" + L.print(idAlmacen) + "/" + L.print(fecha) + "/"
				+ L.print(hora);
	}

	public String listText() {
		return L.print(fecha) + " " + L.print(htxt) + " " + L.print(hcan);
	}

	public String listExpr() {
		// By date, then by hora within the date.
		return " order by FMOV, HMOV ";
	}

	/**
	 * The number that counter id would give next, without taking it: grabarContador stores it
	 * once the document that uses it is written.
	 */
	public long nuevoContador(String id) {
		Contador contador = new Contador();
		contador.id = id;
		// Only reads the counter: two calls before grabarContador give the same number.
		if (contador.get()) {
			return contador.val + 1;
		}
		// A counter with no row yet starts at 1.
		return 1;
	}

	/**
	 * Stores val as the last number given by counter id.
	 */
	public boolean grabarContador(String id, long val) {
		Contador contador = new Contador();
		contador.id = id;
		// Loads the row if there is one, so put writes over it. The result of get is not needed.
		contador.get();
		// Set again after get, so the key is id whether or not a row was read.
		contador.id = id;
		contador.val = val;
		// val replaces the stored number as it is: a lower value moves the counter back.
		return contador.put();
	}
}
