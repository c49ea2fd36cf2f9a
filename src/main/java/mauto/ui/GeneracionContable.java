/*
 * Builds double-entry accounting entries. newAsiento creates the header for a company and date,
 * derives the year, month period and journal, and keeps the header's nRegistro. The caller then
 * sets line fields and calls write for each line. write stores the line under that header and
 * clears the per-line fields. recSaldoAsiento reloads the header and recalculates its balance, so
 * it belongs after the last write.
 */
package mauto.ui;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.bo.ContableEmpresa;
import mauto.lang.L;
import mauto.server.S;

public class GeneracionContable  {

    public String empresa="";
    public long nRegistro=0;
    public Date fecha=new Date(0);
    public String ejercicio="";
    public String periodo="";
    public String diario="";
    public String mayor="";
    public String cuenta="";
    public String dh="";
    public double importe=0.0;
    public String documento="";
    public Date fValor=new Date(0);
    public String concepto="";
    public String contraMayor="";
    public String contraCuenta="";
    public boolean serieB=false;

	public boolean write() {

		ContableApunteLin apunteLin=new ContableApunteLin();
		String idDiario="GEN";
		Calendar cal=Calendar.getInstance();
		cal.setTime(fecha);

		apunteLin.id=empresa;
		apunteLin.ejercicio=ejercicio;
		apunteLin.nRegistro=nRegistro;
		// Every line is stored with nLinea 0.
		apunteLin.nLinea=0;
		apunteLin.ctMay=mayor;
		apunteLin.ctSub=cuenta;
		apunteLin.periodo=periodo;
		apunteLin.fMovimiento=fecha;
		apunteLin.diario=diario;
		apunteLin.txt=concepto;
		apunteLin.dh=dh;
		apunteLin.importe=importe;
		apunteLin.documento=documento;
		apunteLin.contraMay=contraMayor;
		apunteLin.contraSub=contraCuenta;
		apunteLin.fValor=fValor;
        apunteLin.estado="P";
        apunteLin.putNew();
        // The per-line fields are cleared so the next line inherits nothing. The header values
        // (empresa, ejercicio, nRegistro, fecha, periodo, diario) are kept for the following
        // lines.
        mayor="";
        cuenta="";
        dh="";
        importe=0;
        concepto="";
        documento="";
        fValor=new Date(0);
        contraMayor="";
        contraCuenta="";

		return true;

	}



    /**
     * Removes only "/" after trimming, so "01/02" becomes "0102".
     */
    String filtrar(String principal) {
        String filtrado="";
        principal=principal.trim();
        for (int i=0;i<principal.length();i++)
            if (principal.substring(i, i+1).equals("/")==false)
                filtrado+=principal.substring(i, i+1);
        return filtrado;
    }


	public void newAsiento(String unaEmpresa, Date unaFecha) {
		ContableApunteCab apunteCab=new ContableApunteCab();
 		ContableEmpresa emp=new ContableEmpresa();
		String idDiario="GEN";
		Calendar cal=Calendar.getInstance();
		cal.setTime(unaFecha);
    emp.id=unaEmpresa;
    // If the company is not found, the journal stays "GEN".
    if (emp.get()==true)
        idDiario=emp.diario;
    empresa=unaEmpresa;
		ejercicio=L.print(cal.get(Calendar.YEAR));
		fecha=unaFecha;
		// Calendar.MONTH is zero-based, so March (2) becomes period 3.
		periodo=L.printNN(L.print(cal.get(Calendar.MONTH)+1));
		diario=idDiario;
		apunteCab.id=empresa;
		apunteCab.ejercicio=ejercicio;
		apunteCab.nRegistro=0;
		apunteCab.impDebe=0;
		apunteCab.impHaber=0;
		apunteCab.diario=diario;
		apunteCab.periodo=periodo;
		apunteCab.fMovimiento=fecha;
 		apunteCab.estado="P";
 		apunteCab.putNew();
        // The number is read after putNew, and later writes use it to attach their lines to this
        // header.
        nRegistro=apunteCab.nRegistro;
        mayor="";
        cuenta="";
        dh="";
        importe=0;
        concepto="";
        documento="";
        fValor=new Date(0);
        contraMayor="";
        contraCuenta="";
	}

public String editFecha(Date fecha) {
  String s="";
  try {
    // Any exception, such as S.print returning fewer than nine characters, yields an empty string.
    s= S.print(fecha).substring(1,9);
  } catch (Exception e) {}
  return s;
}


public String editDecimal(double x) {
     String s= new BigDecimal(x*100).setScale(0, BigDecimal.ROUND_HALF_UP).toString();

     return s;


}

public void recSaldoAsiento() {
     ContableApunteCab apunteCab=new ContableApunteCab();

     apunteCab.id=empresa;
     apunteCab.ejercicio=ejercicio;
     apunteCab.nRegistro=nRegistro;

     apunteCab.get();
     // The balance is recalculated and saved only when the header was found.
     if (apunteCab.isOk() ) {
        apunteCab.calcularSaldo();
        apunteCab.put();
     }

}
}
