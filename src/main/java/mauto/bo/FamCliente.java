package mauto.bo;

import java.util.ArrayList;

/**
 * Customer family, keyed by its code alone (column FMC of table FMC). The sales links of a
 * GrupoContable are kept per customer family in GRCV (EnlaceVentas).
 */
public class FamCliente extends CodigoTexto {

	public FamCliente() {
		buildObjekt();
	}

	public FamCliente(String[] data) {
		buildObjekt(data);
	}

	protected void addElement(ArrayList l, String[] data) {
		FamCliente o = new FamCliente(data);
		o.rc = true;
		l.add(o);
	}

	/**
	 * Also the name of the key column: CodigoTexto builds sqlFields and sqlWhere from it.
	 */
	public String sqlTable() {
		return "FMC";
	}
}
