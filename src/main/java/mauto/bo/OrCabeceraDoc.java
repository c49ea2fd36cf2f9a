package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.server.S;

/**
 * Row of the ORC/DOK join; the document header values follow the 52 inherited columns, so
 * assignFields reads them from index 52 on.
 */
public class OrCabeceraDoc extends OrCabecera {
	public Date fecha;
	public boolean esAbono;
	public String idRecepcionista;
	public long idCliente;
	public String nif;
	public String nombre;
	public String direccion;
	public String cp;
	public String poblacion;
	public String provincia;
	public String pais;
	public String loc;
	public String idFormaPago;
	public int diaPago;
	public String idDto;
	public String idImpuesto;
	public double pIVA;
	public double pRE;
	public boolean facturado;

	public OrCabeceraDoc() {
		fecha = new Date(0);
		esAbono = false;
		idRecepcionista = "";
		idCliente = 0;
		nif = "";
		nombre = "";
		direccion = "";
		cp = "";
		poblacion = "";
		provincia = "";
		pais = "";
		loc = "";
		idFormaPago = "";
		diaPago = 0;
		idDto = "";
		idImpuesto = "";
		pIVA = 0.00;
		pRE = 0.0;

		buildObjekt();
	}

	public OrCabeceraDoc(String[] k) {
		fecha = new Date(0);
		esAbono = false;
		idRecepcionista = "";
		idCliente = 0;
		nif = "";
		nombre = "";
		direccion = "";
		cp = "";
		poblacion = "";
		provincia = "";
		pais = "";
		loc = "";
		idFormaPago = "";
		diaPago = 0;
		idDto = "";
		idImpuesto = "";
		pIVA = 0.00;
		pRE = 0.0;

		buildObjekt(k);

	}

	protected void addElement(ArrayList l, String[] k) {
		OrCabeceraDoc o = new OrCabeceraDoc(k);
		o.rc = true;
		l.add(o);
	}

	public String sqlTable() {
		return "ORC, DOK";
	}

	public String sqlFields() {
		// Column order is positional: the first 52 entries must keep the layout the parent reads,
		// and the rest must match indices 52 to 70 in assignFields.
		return "ORC.ID,ORC.TDOK,ORC.KDOK,ORC.NDOK," + "STS,RECP,FAPE,FCIE,FENT,HEN,PCO,TEL,FAX,MOVIL,EMAIL,MAT,TXT,TXT2,KM,"
				+ "SIN,SFEC,SCIA,SPOL,SIMP,"
				+ "C1CIE,C2CLI,C2FPG,C2DPG,C2DTO,C2IVA,C2CIE,C3CLI,C3FPG,C3DPG,C3DTO,C3IVA,C3CIE,G1CLI,G1FPG,G1DPG,G1DTO,G1IVA,G1CIE,I1CLI,I1FPG,I1DPG,I1DTO,I1IVA,I1CIE,"
				+ "LCOM,IDREL,PTO," + "FEC,ABO,CLI,NIF,NOM,DIR,CP,POB,PRO,PAI,LOC," + "REC,FPG,DPG,DTO,IVA,piva,preq,FAC";
	}

	/**
	 * Must equal the number of names in sqlFields (52 inherited plus 19 here); changing one
	 * without the other shifts every index.
	 */
	public int sqlnFields() {
		return 71;
	}

	public String sqlWhere() {
		// Joins ORC and DOK on the same id, so a header without a DOK row returns nothing.
		return "orc.id=" + S.print(id) + " and orc.id=dok.id";
	}

	protected void assignFields() {
		super.assignFields();
		// The parent fills the first 52 columns before these are read. REC sits at index 63,
		// after LOC, not next to FEC.
		fecha = S.parse(kampos[52], fecha);
		esAbono = S.parse(kampos[53], esAbono);
		idCliente = S.parse(kampos[54], idCliente);
		nif = S.parse(kampos[55], nif);
		nombre = S.parse(kampos[56], nombre);
		direccion = S.parse(kampos[57], direccion);
		cp = S.parse(kampos[58], cp);
		poblacion = S.parse(kampos[59], poblacion);
		provincia = S.parse(kampos[60], provincia);
		pais = S.parse(kampos[61], pais);
		loc = S.parse(kampos[62], loc);
		idRecepcionista = S.parse(kampos[63], idRecepcionista);
		idFormaPago = S.parse(kampos[64], idFormaPago);
		diaPago = S.parse(kampos[65], diaPago);
		idDto = S.parse(kampos[66], idDto);
		idImpuesto = S.parse(kampos[67], idImpuesto);
		pIVA = S.parse(kampos[68], pIVA);
		pRE = S.parse(kampos[69], pRE);
		facturado = S.parse(kampos[70], facturado);
	}

}
