/*
 * Maps a prv supplier row of 21 columns, keyed by PRV, to public fields. assignPK and assignFields
 * read the column array by position in sqlFields, and sqlWhere, sqlUpdate and sqlInsert rebuild
 * SQL text from the fields. Before any of that text is built, checkLocale fills a blank loc. put
 * and putNew first fill a missing id, nif and ctSubcta, then hand over to the parent.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class Proveedor extends BizObjekt {
	public long id;
	public String nif;
	public String nombre;
	public String direccion;
	public String cp;
	public String poblacion;
	public String provincia;
	public String pais;
	public String loc;
	public String contacto;
	public String tel;
	public String fax;
	public String movil;
	public String email;
	public String idFormaPago;
	public String idIncidencia;
	public String idFamilia;
	public String ctMayor;
	public String ctSubcta;
	public String obs;
	public double totalFacturp;

	public Proveedor() {
		id = 0;
		nif = "";
		nombre = "";
		direccion = "";
		cp = "";
		poblacion = "";
		provincia = "";
		pais = "";
		loc = "";
		contacto = "";
		tel = "";
		fax = "";
		movil = "";
		email = "";
		idFormaPago = "";
		idIncidencia = "";
		idFamilia = "";
		ctMayor = "";
		ctSubcta = "";
		obs = "";
		totalFacturp = 0.0;
		buildObjekt();
	}

	public Proveedor(String[] k) {
		id = 0;
		nif = "";
		nombre = "";
		direccion = "";
		cp = "";
		poblacion = "";
		provincia = "";
		pais = "";
		loc = "";
		contacto = "";
		tel = "";
		fax = "";
		movil = "";
		email = "";
		idFormaPago = "";
		idIncidencia = "";
		idFamilia = "";
		ctMayor = "";
		ctSubcta = "";
		obs = "";
		totalFacturp = 0.0;
		buildObjekt(k);

	}

	protected void addElement(ArrayList l, String[] k) {
		Proveedor o = new Proveedor(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "prv";
	}

	public String sqlFields() {
		return "PRV,NIF,NOM,DIR,CP,POB,PRO,PAI,LOC,PCO,TEL,FAX,MOVIL,EMAIL,"
				+ "FPG,INC,FMP,MAY,SCT,OBS,TFAC";
	}

	public int sqlnFields() {
		return 21;
	}

	/**
	 * checkLocale runs at the start of sqlWhere, sqlUpdate and sqlInsert, so a blank loc is filled
	 * before any of them builds text.
	 */
	public String sqlWhere() {
		checkLocale();
		return "prv=" + S.print(id);
	}

	/**
	 * Rewrites every column except PRV from the fields; the key stays fixed and sqlWhere picks the
	 * row.
	 */
	public String sqlUpdate() {
		checkLocale();
		String s = "update " + sqlTable() + " set " + " nif=" + S.print(nif)
				+ ",nom=" + S.print(nombre)
				+ ",dir=" + S.print(direccion)
				+ ",cp=" + S.print(cp) + ",pob=" + S.print(poblacion)
				+ ",pro=" + S.print(provincia)
				+ ",pai=" + S.print(pais)
				+ ",loc=" + S.print(loc)
				+ ",pco=" + S.print(contacto)
				+ ",tel=" + S.print(tel) + ",fax=" + S.print(fax) 
				+ ",movil=" + S.print(movil) + ",email=" + S.print(email)
				+ ",fpg=" + S.print(idFormaPago) + ",inc=" + S.print(idIncidencia)
				+ ",fmp=" + S.print(idFamilia) + ",may=" + S.print(ctMayor)
				+ ",sct=" + S.print(ctSubcta) + ",obs=" + S.print(obs) 
				+ ",tfac=" + S.print(totalFacturp)
				+ " where " + sqlWhere();
		return s;
	}

	/**
	 * Values are listed without column names, so they must keep the sqlFields order, PRV first and
	 * TFAC last, 21 in all.
	 */
	public String sqlInsert() {
		checkLocale();
		return "insert into " + sqlTable() + " values(" + S.print(id) + " ,"
				+ S.print(nif) + " ,"
				+ S.print(nombre) + " ,"
				+ S.print(direccion) + " ,"
				+ S.print(cp) + " ,"
				+ S.print(poblacion) + " ," 
				+ S.print(provincia) + " ,"
				+ S.print(pais) 
				+ " ," + S.print(loc) + " ," 
				+ S.print(contacto) + " ," 
				+ S.print(tel) + " ," 
				+ S.print(fax) + " ,"
				+ S.print(movil) + " ,"
				+ S.print(email) + " ,"
				+ S.print(idFormaPago) + " ,"
				+ S.print(idIncidencia) + " ,"
				+ S.print(idFamilia) + " ,"
				+ S.print(ctMayor) + " ,"
				+ S.print(ctSubcta) + " ,"
				+ S.print(obs) + " ,"
				+ S.print(totalFacturp)
				+ ")";
	}

	protected void assignPK() {
		id = S.parse(kampos[0], id);
	}

	/**
	 * Indices 1 to 20 follow the names in sqlFields; index 0 is the key, read in assignPK.
	 */
	protected void assignFields() {
		nif = S.parse(kampos[1], nif);
		nombre = S.parse(kampos[2], nombre);
		direccion = S.parse(kampos[3], direccion);
		cp = S.parse(kampos[4], cp);
		poblacion = S.parse(kampos[5], poblacion);
		provincia = S.parse(kampos[6], provincia);
		pais = S.parse(kampos[7], pais);
		loc = S.parse(kampos[8], loc);
		contacto = S.parse(kampos[9], contacto);
		tel = S.parse(kampos[10], tel);
		fax = S.parse(kampos[11], fax);
		movil = S.parse(kampos[12], movil);
		email = S.parse(kampos[13], email);
		idFormaPago = S.parse(kampos[14], idFormaPago);
		idIncidencia = S.parse(kampos[15], idIncidencia);
		idFamilia = S.parse(kampos[16], idFamilia);
		ctMayor = S.parse(kampos[17], ctMayor);
		ctSubcta = S.parse(kampos[18], ctSubcta);
		obs = S.parse(kampos[19], obs);
		totalFacturp = S.parse(kampos[20], totalFacturp);
	}

	public String listKey() {
		return L.print(id);
	}

	public String listText() {
		return L.print(nombre);
	}

	public String listExpr() {
		return " order by nom ";
	}

	/**
	 * Fills defaults in order, id first, because nif and ctSubcta are built from it. A blank nif
	 * becomes L.print(id), and a blank ctSubcta becomes that text left-padded with zeros to at
	 * least five characters: if the text is "42" it becomes "00042", while a six-digit text stays
	 * as it is.
	 */
	public boolean putNew() {
		if (id == 0) {
			id = next("PROVEEDOR");
		}
		if (nif.length() == 0) {
			nif = L.print(id);
		}
		if (ctSubcta.length() == 0) {
			ctSubcta = L.print(id);
			while (ctSubcta.length() < 5) {
				ctSubcta = "0" + ctSubcta;
			}
		}
		return super.putNew();
	}

	/**
	 * Applies the same defaults as putNew before calling the parent put, so either path stores a
	 * nif and ctSubcta.
	 */
	public boolean put() {
		if (id == 0) {
			id = next("PROVEEDOR");
		}
		if (nif.length() == 0) {
			nif = L.print(id);
		}
		if (ctSubcta.length() == 0) {
			ctSubcta = L.print(id);
			while (ctSubcta.length() < 5) {
				ctSubcta = "0" + ctSubcta;
			}
		}
		return super.put();
	}

	/**
	 * Uses the JVM default locale string, such as es_ES, only when loc is empty or only
	 * whitespace; a value that is already set is kept.
	 */
	private void checkLocale() {
		if (loc.trim().length() == 0) {
			loc = Locale.getDefault().toString();
		}
	}

}
