/*
 * Writes accounting journal lines in one of two fixed-width layouts, a plain one to
 * export/CSoftAcct.txt and a Contaplus one to export/XDiario.txt. Callers open(), start each entry
 * with newAsiento(), fill the public line fields and call write() once per line, then close().
 * When open is given 0 the entry number continues from the Contador "@CONASI", and close stores it
 * back there. write() resets the per-line fields after each line, while empresa, area and fecha
 * keep their values until the next newAsiento.
 */
package mauto.ui;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Date;

import mauto.bo.Contador;
import mauto.lang.L;
import mauto.server.S;

public class ExportContable {
	private Contador contador = new Contador();
	
	/**
	 * Line number within the current entry: newAsiento resets it and each plain line increments it
	 * before printing, so the first line is 1.
	 */
	private long nReg = 0;
	private long nAsiento = 0;
	private String area = "";
	public String empresa = "";
	public Date fecha = new Date(0);
	public String mayor = "";
	public String cuenta = "";
	public String dh = "";
	public double importe = 0;
	public String documento = "";
	public Date vencimiento = new Date(0);
	public String concepto = "";
	public String contraMayor = "";
	public String contraCuenta = "";
	
	/* CONTAPLUS */
	public int nFac=0;
	public double ivaBase=0;
	public double porIva=0;
	public boolean serieB=false;
	
	FileOutputStream outStream;
	FileOutputStream outStream2;
	PrintWriter pr;
	PrintWriter pr2;
	boolean esContaplus=false;
	
	/**
	 * Only the writer for the chosen layout is opened. borrar true truncates the file and false
	 * appends to it. If opening fails an alert is shown and false is returned before the entry
	 * counter is set.
	 */
	public boolean open(boolean esContap, long numAsien, boolean borrar) {
		try 	{	
			esContaplus=esContap;
			
			if (!esContaplus)
				outStream = new FileOutputStream("export/CSoftAcct.txt",!borrar);
			if (esContaplus)
				outStream2 = new FileOutputStream("export/XDiario.txt",!borrar);
			
			if (!esContaplus)
				pr = new PrintWriter(outStream);
			if (esContaplus)
				pr2 = new PrintWriter(outStream2);
		}
		catch (Exception ex) 
		{
			Alert.error(L.t("Imposible generar el archivo de salida"));
			return false;
		}
		
		nAsiento=numAsien; 
		// A stored counter of N makes the first newAsiento produce entry N+1, because newAsiento
		// increments before the number is printed.
		if (nAsiento==0) {
			contador.id = "@CONASI";
			contador.get();
			nAsiento = contador.val;
		}
		
		return true;
	}
	
	public boolean close() {
		// Returns false without saving the counter when the writer for this layout was never
		// opened.
		if (!esContaplus) {
			if (pr==null) return false;
			pr.flush();
			pr.close();
		}

		if (esContaplus) {
			if (pr2==null) return false;
			pr2.flush();
			pr2.close();
		}
		
		
		contador.id="@CONASI";
		contador.val=nAsiento;
		contador.put();
		return true;
	}
	
	public boolean write() {
		if (!esContaplus) {
			if (pr==null) return false;
			nReg++;
			pr.print(L.FmtC(empresa,3));
			pr.print(L.FmtN(L.print(nAsiento),8));
			pr.print(L.FmtN(L.print(nReg),8));
			pr.print(L.FmtC(area,1));
			pr.print(L.FmtC(editFecha(fecha),8));
			pr.print(L.FmtC(mayor,5));
			pr.print(L.FmtC(cuenta,12));
			pr.print(L.FmtC(dh,1));
			// The amount is printed in cents without a sign, and the sign goes in its own column
			// right after it: -7.25 gives 725 followed by "-".
			pr.print(L.FmtN(editDecimal(Math.abs(importe)),10));
			pr.print(importe>=0?" ":"-");
			pr.print(L.FmtC(documento,15));
			pr.print(L.FmtC(editFecha(vencimiento),8));
			pr.print(L.FmtC(concepto,50));
			pr.print(L.FmtC(contraMayor,5));
			pr.print(L.FmtC(contraCuenta,12));
			pr.print("\r\n");
		}
		
		// write still returns true here even if generaCPlus found no writer and printed nothing.
		if (esContaplus)
			generaCPlus() ;
		
		mayor = "";
		cuenta = "";
		dh = "";
		importe = 0;
		documento = "";
		vencimiento = new Date(0);
		concepto = "";
		contraMayor = "";
		contraCuenta = "";
		
		/* CONTAPLUS */
		nFac=0;
		ivaBase=0;
		porIva=0;
		
		return true;
	}
	
	public void generaCPlus() {
		// CONTAPLUS
		double importeD=0, importeH=0;
		
		if (pr2==null) return ;
		
		// dh is compared case-insensitively, and any other value, including empty, goes to the
		// credit column: importe -50 with "d" gives debit 50, credit 0.
		if ( dh.equalsIgnoreCase("D") )
			importeD= Math.abs(importe);
		else
			importeH=Math.abs(importe);

		ivaBase= Math.abs(ivaBase);
		
		pr2.print( L.FmtN2( L.print(nAsiento) ,6) );
		pr2.print( L.FmtC( editFecha(fecha),8));
		pr2.print( L.FmtC( mayor+cuenta ,12));
		pr2.print( L.FmtC( contraMayor+contraCuenta ,12));
		pr2.print( L.FmtN2( L.print("0.00") ,16) );
		pr2.print( L.FmtC( concepto ,25) );
		pr2.print( L.FmtN2( L.print("0.00") ,16) );
		pr2.print( L.FmtN2( L.print(nFac)  ,8) );
		pr2.print( L.FmtN2( L.print("0.00") ,16) );
		pr2.print( L.FmtN2( L.printCurrency(porIva) ,5) );
		pr2.print( L.FmtN2( L.print("0.00") ,5) ); 
		pr2.print( L.FmtC( limpia(documento), 20));
		pr2.print("     00     0");
		pr2.print("        0.000000");
		pr2.print(L.FmtN2( L.print("0.00") ,16));
		pr2.print(L.FmtN2( L.print("0.00") ,16));
		pr2.print("           ");
		pr2.print( L.FmtN2( L.print("0.00") ,16) );
		pr2.print("2");
		pr2.print( L.FmtN2( L.printCurrency(importeD) ,16) );
		pr2.print( L.FmtN2( L.printCurrency(importeH) ,16) );
		pr2.print( L.FmtN2( L.printCurrency(ivaBase) ,16) );
		pr2.print("F");

		pr2.print("\r\n");
	}
	
	// quita el signo inicial y las barras de un documento negativo
	public String limpia(String cadena)  {
		
			// Only documents with a leading "-" change: "-12/05" becomes "1205". Other values are
			// returned untouched and not trimmed.
			if (cadena.startsWith("-")) {
				cadena= cadena.substring(1,cadena.length());
				cadena= filtrar( cadena, "/" );
			}
			
			return cadena;
			
		
	}
	/**
	 * Applies filtrar for seven separators in turn, trimming between passes.
	 */
	String filtrar2(String principal)  {
		String resul="";
		resul = filtrar( principal, "/" );
		resul = filtrar( resul, "." );
		resul = filtrar( resul, " " );
		resul = filtrar( resul, "-" );
		resul = filtrar( resul, "," );
		resul = filtrar( resul, ";" );
		resul = filtrar( resul, "_" );
		
		return resul;
	}
	
	/**
	 * Compares one character at a time, so only a one-character filtro can ever match. The input
	 * is trimmed first: " a/b " with "/" gives "ab".
	 */
	String filtrar(String principal, String filtro)  {
		String filtrado="";
		principal=principal.trim();
		
		for (int i=0; i<principal.length(); i++) {
			if (! (principal.substring(i,i+1)).equals(filtro)  )
				filtrado+=principal.substring(i,i+1);
		}
		
		return filtrado;
	}
	
	public void newAsiento(String unArea, Date unaFecha) { // defecto Empresa:001
		newAsiento(unArea,unaFecha,"001");
	}
	
	public void newAsiento(String unArea, Date unaFecha, String unaEmpresa) {
		empresa = unaEmpresa;
		area = unArea;
		fecha = unaFecha;
		// Entry numbers rise by one per entry, and nReg restarts for its lines.
		nAsiento ++;
		nReg = 0;
	}
	
	public String editFecha(Date fecha) {
		String s = "";
		try {
			// Keeps characters 1 to 8 of S.print's output; any exception, such as a shorter
			// result, gives an empty field.
			s = S.print(fecha).substring(1,9);
		}
		catch (Exception e) {}
		return s;
	}
	
	public String editDecimal(double x) {
		// Scales to cents and rounds half up to a whole number: 12.5 gives "1250".
		String s = new BigDecimal(x * 100).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
		return s;
	}
}
