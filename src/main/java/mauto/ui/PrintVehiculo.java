package mauto.ui;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.bo.BizObjekt;
import mauto.bo.Cliente;
import mauto.bo.Vehiculo;
import mauto.lang.L;

/**
 * Clase que gestiona la impresión del listado de Vehiculos
 * 
 */
public class PrintVehiculo extends BasicPrint {

	Vehiculo veh = new Vehiculo();
	/**
	 * Eight widths, matching NCOLS and the eight labels.
	 */
	int headerwidths[] = { 12, 15, 22, 16, 9, 15, 35, 10 };
	String query = "";

	/**
	 * Constructor
	 * Rellena nombre encabezado y tamaño de columnas para richtext
	 */
	public PrintVehiculo(String qry) {

		objaux = veh;
		NCOLS = 8;
		query = qry;
		titListado = L.t("Listado de Vehículos");
		outfile = "spool/maeVeh.pdf";
		labels = new ArrayList();
		apaisado = true;
		labels.add(L.t("Matrícula"));
		labels.add(L.t("Marca"));
		labels.add(L.t("Modelo"));
		labels.add(L.t("Tipo"));
		labels.add(L.t("Color"));
		labels.add(L.t("Bastidor"));
		labels.add(L.t("Nombre"));
		labels.add(L.t("Prox. ITV"));
	}

	/**
	 * Llama a print para que escriba el informe
	 * 
	 * @return true si no se produce Exception.
	 */
	public boolean print2() {
		try {
			// el metodo print decide si es apaisado o vertical
			super.print(headerwidths, query);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	} // end print2

	/**
	 * Método abstracto implementado. Rellena el array con los datos de cada
	 * registro pasado por parámetro
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList rellenaLinea(BizObjekt bo) {
		ArrayList lista = new ArrayList();
		Vehiculo veh = new Vehiculo();
		Cliente cli = new Cliente();

		veh = (Vehiculo) bo;

		// lectura del cliente del vehiculo
		ArrayList losCli = cli.getList(" where CLI=" + veh.idCliente);
		Iterator itCli = null;
		if (losCli != null)
			itCli = losCli.iterator();
		// If getList returns null, itCli stays null and the client is taken as not found.
		if (itCli != null && itCli.hasNext()) {
			cli = (Cliente) itCli.next();
		} else {
			// When no client is found, an empty Cliente is used, so the Nombre column is blank.
			cli = new Cliente();
		}

		lista.add(L.FmtC(veh.matricula, 12));
		lista.add(L.FmtC(veh.marca, 15));
		lista.add(L.FmtC(veh.modelo, 22));
		lista.add(L.FmtC(veh.tipo, 16));
		lista.add(L.FmtC(veh.color, 9));
		lista.add(L.FmtC(veh.bastidor, 15));
		lista.add(L.FmtC(cli.nombre, 35));
		lista.add(L.print(veh.fProxItv));
		return lista;
	} // end rellenaLinea
}
