/*
 * Maps one customer to a row of the cli table and back. A row arrives as the kampos array, which
 * assignPK and assignFields read by position in the same order as sqlFields, while sqlInsert and
 * sqlUpdate turn the fields into literal SQL text through S.print. Before saving, put and putNew
 * fill an empty id from the "CLIENTE" counter and derive nif and ctSubcta from it, and checkLocale
 * fills an empty loc before any SQL is built. getVehiculos collects the distinct plates linked to
 * the customer through Vehiculo and VehiculoCliente rows and reloads each one as a Vehiculo.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import mauto.lang.L;
import mauto.server.S;

public class Cliente extends BizObjekt {
    /**
     * Zero means no key yet; put and putNew replace it with the next "CLIENTE" value.
     */
    public long id = 0L;
    public String nif = "";
    public String nombre = "";
    public String direccion = "";
    public String cp = "";
    public String poblacion = "";
    public String provincia = "";
    public String pais = "";
    /**
     * When left blank, checkLocale sets this to the JVM default locale text, for example "en_US",
     * the first time any SQL string is built.
     */
    public String loc = "";
    public String contacto = "";
    public Date cumple = new Date(0);
    public String tel = "";
    public String fax = "";
    public String movil = "";
    public String email = "";
    public String idFormaPago = "";
    public int diaPago = 0;
    public String idIncidencia = "";
    public String idDto = "";
    public String idFamilia = "";
    public int periodoFac = 0;
    /**
     * Stored in column CFAC at position 22 of the row, just after copiasAlb (CALB), although it is
     * declared before copiasAlb.
     */
    public int esSeguro = 0;
    public int copiasAlb = 0;
    public String idImpuesto = "";
    public boolean recargoEq = false;
    public String dcNombre = "";
    public String dcDireccion = "";
    public String dcCp = "";
    public String dcPoblacion = "";
    public String dcProvincia = "";
    public String ccCuenta = "";
    public String ccBanco = "";
    public String ccAgencia = "";
    public double limiteCredito = 0.0;
    public double totalFactura = 0.0; // total a facturar
    public String ctMayor = "";
    public String ctSubcta = "";
    public String obs = "";
    public boolean agr = false;
    public int puntos = 0;

    public Cliente() {
        buildObjekt();
    }

    public Cliente(String[] dane) {
        buildObjekt(dane);
    }

    /**
     * Builds a customer from one result row and sets rc on it before adding it; the list is raw,
     * so callers must cast its elements back to Cliente.
     */
    protected void addElement(ArrayList l, String[] dane) {
        Cliente elem = new Cliente(dane);
        elem.rc = true;
        l.add(elem);
    }

    public String sqlTable() {
        return "cli";
    }

    public String sqlFields() {
        return "CLI,NIF,NOM,DIR,CP,POB,PRO,PAI,LOC,PCO,CUMPLE,TEL,FAX,MOVIL,EMAIL,FPG,DPG,INC,DTO,FMC,PFAC,CALB,CFAC,IVA,RESN,DCNOM,DCDIR,DCCP,DCPOB,DCPRO,CC,CCBAN,CCAGE,LIMC,MAY,SCT,OBS,AGR,PTO,TFAC";
    }

    /**
     * Must equal the number of names in sqlFields; both are 40, covering indexes 0 to 39 in
     * assignPK and assignFields.
     */
    public int sqlnFields() {
        return 40;
    }

    /**
     * Calls checkLocale for its side effect, so even building a plain lookup can change loc on
     * this object.
     */
    public String sqlWhere() {
        checkLocale();
        return "cli=" + S.print(id);
    }

    /**
     * Every column except the key cli is rewritten from the current field values, so a field left
     * at its default overwrites what is stored; the key appears only in the where clause.
     */
    public String sqlUpdate() {
        checkLocale();
        String s =
                "update " + sqlTable() + " set "
                        + " nif=" + S.print(nif)
                        + ",nom=" + S.print(nombre)
                        + ",dir=" + S.print(direccion)
                        + ",cp=" + S.print(cp)
                        + ",pob=" + S.print(poblacion)
                        + ",pro=" + S.print(provincia)
                        + ",pai=" + S.print(pais)
                        + ",loc=" + S.print(loc)
                        + ",pco=" + S.print(contacto)
                        + ",cumple=" + S.print(cumple)
                        + ",tel=" + S.print(tel)
                        + ",fax=" + S.print(fax)
                        + ",movil=" + S.print(movil)
                        + ",email=" + S.print(email)
                        + ",fpg=" + S.print(idFormaPago)
                        + ",dpg=" + S.print(diaPago)
                        + ",inc=" + S.print(idIncidencia)
                        + ",dto=" + S.print(idDto)
                        + ",fmc=" + S.print(idFamilia)
                        + ",pfac=" + S.print(periodoFac)
                        + ",calb=" + S.print(copiasAlb)
                        + ",cfac=" + S.print(esSeguro)
                        + ",iva=" + S.print(idImpuesto)
                        + ",resn=" + S.print(recargoEq)
                        + ",dcnom=" + S.print(dcNombre)
                        + ",dcdir=" + S.print(dcDireccion)
                        + ",dccp=" + S.print(dcCp)
                        + ",dcpob=" + S.print(dcPoblacion)
                        + ",dcpro=" + S.print(dcProvincia)
                        + ",cc=" + S.print(ccCuenta)
                        + ",ccban=" + S.print(ccBanco)
                        + ",ccage=" + S.print(ccAgencia)
                        + ",limc=" + S.print(limiteCredito)
                        + ",may=" + S.print(ctMayor)
                        + ",sct=" + S.print(ctSubcta)
                        + ",obs=" + S.print(obs)
                        + ",agr=" + S.print(agr)
                        + ",pto=" + S.print(puntos)
                        + ",tfac=" + S.print(totalFactura)
                        + " where " + sqlWhere();
        return s;
    }

    /**
     * The values carry no column list, so they match by position and follow the sqlFields order,
     * id first and totalFactura last; a new field must be added here, in sqlFields, sqlnFields,
     * assignFields and sqlUpdate together.
     */
    public String sqlInsert() {
        checkLocale();
        return "insert into " + sqlTable()
                + " values("
                + S.print(id)
                + " ,"
                + S.print(nif)
                + " ,"
                + S.print(nombre)
                + " ,"
                + S.print(direccion)
                + " ,"
                + S.print(cp)
                + " ,"
                + S.print(poblacion)
                + " ,"
                + S.print(provincia)
                + " ,"
                + S.print(pais)
                + " ,"
                + S.print(loc)
                + " ,"
                + S.print(contacto)
                + " ,"
                + S.print(cumple)
                + " ,"
                + S.print(tel)
                + " ,"
                + S.print(fax)
                + " ,"
                + S.print(movil)
                + " ,"
                + S.print(email)
                + " ,"
                + S.print(idFormaPago)
                + " ,"
                + S.print(diaPago)
                + " ,"
                + S.print(idIncidencia)
                + " ,"
                + S.print(idDto)
                + " ,"
                + S.print(idFamilia)
                + " ,"
                + S.print(periodoFac)
                + " ,"
                + S.print(copiasAlb)
                + " ,"
                + S.print(esSeguro)
                + " ,"
                + S.print(idImpuesto)
                + " ,"
                + S.print(recargoEq)
                + " ,"
                + S.print(dcNombre)
                + " ,"
                + S.print(dcDireccion)
                + " ,"
                + S.print(dcCp)
                + " ,"
                + S.print(dcPoblacion)
                + " ,"
                + S.print(dcProvincia)
                + " ,"
                + S.print(ccCuenta)
                + " ,"
                + S.print(ccBanco)
                + " ,"
                + S.print(ccAgencia)
                + " ,"
                + S.print(limiteCredito)
                + " ,"
                + S.print(ctMayor)
                + " ,"
                + S.print(ctSubcta)
                + " ,"
                + S.print(obs)
                + " ,"
                + S.print(agr)
                + " ,"
                + S.print(puntos)
                + " ,"
                + S.print(totalFactura)
                + ")";
    }

    /**
     * Position 0 of kampos is the CLI column, the primary key.
     */
    protected void assignPK() {
        id = S.parse(kampos[0], id);
    }

    /**
     * Each index matches the column at that position in sqlFields, and the field's current value
     * is passed as the second argument to S.parse.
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
        cumple = S.parse(kampos[10], cumple);
        tel = S.parse(kampos[11], tel);
        fax = S.parse(kampos[12], fax);
        movil = S.parse(kampos[13], movil);
        email = S.parse(kampos[14], email);
        idFormaPago = S.parse(kampos[15], idFormaPago);
        diaPago = S.parse(kampos[16], diaPago);
        idIncidencia = S.parse(kampos[17], idIncidencia);
        idDto = S.parse(kampos[18], idDto);
        idFamilia = S.parse(kampos[19], idFamilia);
        periodoFac = S.parse(kampos[20], periodoFac);
        copiasAlb = S.parse(kampos[21], copiasAlb);
        esSeguro = S.parse(kampos[22], esSeguro);
        idImpuesto = S.parse(kampos[23], idImpuesto);
        recargoEq = S.parse(kampos[24], recargoEq);
        dcNombre = S.parse(kampos[25], dcNombre);
        dcDireccion = S.parse(kampos[26], dcDireccion);
        dcCp = S.parse(kampos[27], dcCp);
        dcPoblacion = S.parse(kampos[28], dcPoblacion);
        dcProvincia = S.parse(kampos[29], dcProvincia);
        ccCuenta = S.parse(kampos[30], ccCuenta);
        ccBanco = S.parse(kampos[31], ccBanco);
        ccAgencia = S.parse(kampos[32], ccAgencia);
        limiteCredito = S.parse(kampos[33], limiteCredito);
        ctMayor = S.parse(kampos[34], ctMayor);
        ctSubcta = S.parse(kampos[35], ctSubcta);
        obs = S.parse(kampos[36], obs);
        agr = S.parse(kampos[37], agr);
        puntos = S.parse(kampos[38], puntos);
        totalFactura = S.parse(kampos[39], totalFactura);
    }

    public String listKey() {
        return L.print(id);
    }

    public String listText() {
        return L.print(nombre);
    }

    /**
     * Sort clause for list queries, ordering customers by the NOM column, which holds nombre.
     */
    public String listExpr() {
        return " order by nom ";
    }

    /**
     * The defaults run in order: the id comes first because nif and ctSubcta are built from it.
     * With id 42, both fields empty and L.print giving "42", nif becomes "42" and ctSubcta is
     * padded on the left to "00042"; an id of 123456 stays "123456", since the loop only
     * lengthens.
     */
    public boolean putNew() {
        if (id == 0L)
            id = next("CLIENTE");
        if (nif.length() == 0)
            nif = L.print(id);
        if (ctSubcta.length() == 0) {
            ctSubcta = L.print(id);
            while (ctSubcta.length() < 5)
                ctSubcta = "0" + ctSubcta;
        }
        return super.putNew();
    }

    /**
     * Applies the same defaults as putNew, so a record saved through either path gets an id, a nif
     * and a ctSubcta of at least five characters before the superclass writes it.
     */
    public boolean put() {
        if (id == 0L)
            id = next("CLIENTE");
        if (nif.length() == 0)
            nif = L.print(id);
        if (ctSubcta.length() == 0) {
            ctSubcta = L.print(id);
            while (ctSubcta.length() < 5)
                ctSubcta = "0" + ctSubcta;
        }
        return super.put();
    }

    /**
     * Only a blank or all-space loc is replaced; any other text is kept as is.
     */
    private void checkLocale() {
        if (loc.trim().length() == 0)
            loc = Locale.getDefault().toString();
    }
    
    // Vehiculos propios y asociados al cliente, sin matriculas repetidas
    public ArrayList getVehiculos(){
    	// veh is reused as the loop variable below; this first instance serves only to call
    	// getList.
    	Vehiculo veh = new Vehiculo();
    	ArrayList listaVeh = new ArrayList();
    	ArrayList listaFin = new ArrayList();
    	// Plates from the customer's own Vehiculo rows go in first, so they stay ahead of plates
    	// found only through VehiculoCliente.
    	ArrayList lista = veh.getList(" where CLI="+S.print(id));
    	Iterator it = lista.iterator();
    	while (it.hasNext()) {
			veh = (Vehiculo) it.next();
			if (!listaVeh.contains(veh.matricula))
				listaVeh.add(veh.matricula);
		}
    	VehiculoCliente vc = new VehiculoCliente();
    	lista = vc.getList(" where CLI="+S.print(id));
    	it = lista.iterator();
    	while (it.hasNext()) {
			vc = (VehiculoCliente) it.next();
			// Plates are compared as text, so the VehiculoCliente value goes through L.print
			// before the contains check; a plate already collected is skipped.
			if (!listaVeh.contains(L.print(vc.matricula)))
				listaVeh.add(L.print(vc.matricula));
		}
    	it = listaVeh.iterator();
    	// Each plate is set on a fresh Vehiculo and kept only when get() returns true, so the
    	// result holds Vehiculo objects rather than plate strings.
    	while (it.hasNext()) {
			Vehiculo v = new Vehiculo();
			v.matricula = (String)it.next();
			if(v.get())
				listaFin.add(v);
		}
    	return listaFin;
    }

}
