/*
 * Writes a bank remittance as a fixed-width text file in one of two layouts, export1980 or
 * export5880. Each export loads the bank and then the remittance's effects ordered by due date. It
 * writes one header, then ordering records, one record per effect, ordering totals and a closing
 * general total, each line ending in CRLF. The presenter NIF and suffix are kept in wrnif and
 * wrsuf so that the total helpers can reuse them. The banco and cliente fields are reloaded by id,
 * so the methods are not meant to run at the same time on one instance.
 */
package mauto.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Efecto;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.server.S;

public class ExportRemesas {

	/**
	 * Replaced by each export with the effects of the requested bank and remittance.
	 */
	ArrayList losEfectos;
	Efecto efecto=new Efecto();
	Banco banco=new Banco();
	Cliente cliente=new Cliente();
	Omision omi=Omision.getDefaultInstance();

	/**
	 * Read once, when the object is built; when it is "1", each effect record is also added to log
	 * 11 as a " ; "-separated line.
	 */
	String auditoria=Props.get("auditoria");
	
	/**
	 * Shared by both exports and by the total-record helpers, so an export must set them before
	 * writing any total. Each export clears them first, so a value from an earlier run does not
	 * carry over.
	 */
	String wrnif="";
	String wrsuf="";

	public ExportRemesas() {
 	}

  //1980 -------------------------------------------------------------

	public void export1980(String idBanco, int nrem) {
 	  // Starts as the current time, but the header writes the first effect's fRemesa instead.
 	  Date  fecha;


	  // The bank record supplies Ine for the presenter, plus ccBan, ccAge and ccCta for the header
	  // and ordering records.
	  banco.id=idBanco;
		banco.get();
    //NIF (9) y sufijo (3) del presentador a partir del campo Ine del banco

    String nifsuf=f2(banco.Ine.trim());

	wrnif=""; wrsuf="";
	// For example, Ine "B12345678-001" passes through f2 as "B12345678001", giving wrnif
	// "B12345678" and wrsuf "001". A cleaned value of 9 to 11 characters keeps the NIF but falls
	// back to suffix "000".
	if (nifsuf.length()>=9) wrnif=nifsuf.substring(0, 9);
	if (nifsuf.length()>=12) wrsuf=nifsuf.substring(9, 12);
	if (wrnif.trim().length()==0) wrnif=L.FmtC( f2(omi.nif), 9);
	if (wrsuf.trim().length()==0) wrsuf="000";

		//Carregar remesas

	  	losEfectos=efecto.getList(" where BAN="+S.print(banco.id)+
									" and NREM="+S.print(nrem)+
									" order by VTO");

	  // The check runs before the file is opened, so an empty remittance leaves no file behind.
	  if (losEfectos == null || losEfectos.size()<=0) {
				Alert.error(L.t("No se hen encontrado efectos para la remesa"));
				return;
		}

	  PrintWriter pr;
		try {
			// The path is relative to the working directory, and an existing file with the same
			// bank and remittance is overwritten. If the export directory is missing, the error
			// path is taken.
			File out=new File("export/C1980-"+L.print(idBanco)+"-"+L.print(nrem)+".txt");
			FileOutputStream outStream=new FileOutputStream(out);
			pr=new PrintWriter(outStream);

		} catch(Exception ex) {
			Alert.error(L.t("Imposible generar el archivo de salida"));
			return;
		}

		fecha=new Date();
	  boolean firstPass=true;
	  // "@" marks that no due date has been seen yet, so the first effect always opens a group.
	  String prvVto="@";

	  double totVto=0;
	  double totGen=0;
	  int nVto=0, nTot=0;
	  // Counts every line written, including the header, ordering and total records, for the final
	  // record.
	  int nReg=0;

	  for (Iterator iter=losEfectos.iterator();iter.hasNext( );) {
	  	Efecto ef=(Efecto)iter.next();
		cliente.id=ef.idCliente;
		cliente.get();

		// The general totals cover every effect, whatever its due date.
		nTot++;
		totGen+=ef.iTotal;

		if (firstPass==true) {
           firstPass=false;
		   	fecha=ef.fRemesa;
           nReg++;
				pr.print(L.FmtC("5180",4));
				pr.print(L.FmtC(wrnif,9));
				pr.print(L.FmtC(wrsuf,3));
				pr.print(L.FmtC(L.printDMA(fecha),6));
				pr.print(L.FmtC(" ",6));

				//Nombre ordenante
				String cad=omi.nombre;
				pr.print(L.FmtC(cad,40));


				pr.print(L.FmtC("",20));

				String bco=f2(banco.ccBan.trim());

				//Numero de Bco ordenante
				cad=bco;
				pr.print(L.FmtC(cad,4));


				String age=f2(banco.ccAge.trim());
				cad=age;
				pr.print(L.FmtC(cad,4));


				pr.print(L.FmtC("",65));
				pr.print(L.FmtC(".",1));
				pr.print("\r\n");
		}


		// The list is ordered by VTO, so each due date forms one run. Due dates A, A, B give
		// 5380(A), 5680, 5680, 5880(A, total of two), 5380(B), 5680, and the 5880 for B is written
		// after the loop.
		if (prvVto.equalsIgnoreCase(L.print(ef.vto))==false) {
		//Primer registro de otro vencimiento; salvo en la primera vuelta,
		//totalizar el vencimiento anterior

		  if (prvVto.equalsIgnoreCase("@")==false) {
           	// Counts the 5880 that closes the previous due date before that group's totals are
           	// reset.
           	nReg++;
          		totalOrdenante1980(totVto, nVto, pr);
               	totVto=0;
               	nVto=0;
          }
      	prvVto=L.print(ef.vto);

		nReg++;
		pr.print(L.FmtC("5380", 4));
		pr.print(L.FmtC(wrnif,9));
		pr.print(L.FmtC(wrsuf,3));

		pr.print(L.FmtC(L.printDMA(fecha),6));
		pr.print(L.FmtC(L.printDMA(ef.vto),6));


		//Nombre ordenante
		String cad=omi.nombre;
		pr.print(L.FmtC(cad,40));
		String bco=f2(banco.ccBan.trim());
		pr.print(L.FmtC(bco,4));

		String age=f2(banco.ccAge.trim());
		pr.print(L.FmtC(age,4));
		bco=f2(banco.ccCta.trim());
		pr.print(L.FmtC(bco,12));
		pr.print(L.FmtC("",8));
		pr.print(L.FmtC("01",2));
		pr.print(L.FmtC("",63));
		pr.print(L.FmtC(".",1));
		pr.print("\r\n");


  		}
		// Added after the group test, so a closing total never includes the effect that started
		// the next group.
		nVto++;
		totVto+=ef.iTotal;


  //Efecto

		nReg++;
		pr.print(L.FmtC("5680",4));
		pr.print(L.FmtC(wrnif,9));
		pr.print(L.FmtC(wrsuf,3));
		String nif=f2(ef.nif);
		pr.print(L.FmtC(nif,12));
		//Usar exclusivamente o nombre del cliente
			pr.print(L.FmtC(ef.nombre,40));

		// Account of the debtor: bank and branch codes, then DC and account (as the audit line below)
		String ln=f2(cliente.ccBanco+cliente.ccAgencia+cliente.ccCuenta);
		pr.print(L.FmtC(ln,20));
		// The amount is written in cents, for example 0.125 becomes "13".
		pr.print(L.FmtN(editDecimal(ef.iTotal),10));
		pr.print(L.FmtC(L.printDMA(ef.vto),6));
		pr.print(L.FmtC(L.print(cliente.id),10));
		//Concepto: factura del efecto
		String log="FACTURA "+ef.kFac+"-"+L.printl(ef.nFac)+"-"+L.printl(ef.nFac)+" de "+L.print(ef.fecha);
		pr.print(L.FmtC(log,40));
		pr.print(L.FmtC("",7));
		pr.print(L.FmtC(".",1));
		pr.print("\r\n");
	
		// The audit line keeps the raw values: the NIF and account are not passed through f2.
		if (auditoria.equalsIgnoreCase("1")) {
	 		String l="CSB1980 ; "+
	 				L.FmtN(L.print(idBanco),5)+" ; "+
	 				L.FmtN(L.print(nrem),6)+" ; "+
	 				L.FmtN(L.printDMA(fecha),6)+" ; "+
	 				L.FmtN(L.printDMA(fecha), 6)+" ; "+
	 				wrnif+" ; "+
	 				wrsuf+" ; "+
	 				ef.nif+" ; "+
	 				ef.nombre+" ; "+
	 				cliente.ccBanco+cliente.ccAgencia+cliente.ccCuenta+" ; "+
	 				L.FmtN(editDecimal(ef.iTotal), 10)+" ; "+
	 				L.FmtN(L.printDMA(ef.vto),6)+" ; "+
	 				L.FmtN(L.print(cliente.id), 10)+" ; "+
	 				"FACTURA "+ef.kFac+"-"+L.printl(ef.nFac)+"-"+L.printl(ef.nFac)+" de "+L.print(ef.fecha);

			L.addLog(11, l);
		}
	}


		// Closes the last due-date group; the list is known to be non-empty, so at least one group
		// is open.
		nReg++;
		totalOrdenante1980(totVto, nVto, pr);

		// nReg is incremented before printing, so the count includes this record. One due date
		// with two effects gives 1+1+2+1+1 = 6.
		nReg++;
		pr.print(L.FmtC( "5980", 4));
		pr.print(L.FmtC(wrnif,9));
		pr.print(L.FmtC(wrsuf,3));
		pr.print(L.FmtC("",12));
		pr.print(L.FmtC("", 40));
		pr.print(L.FmtC("0001",4));
		pr.print(L.FmtC("",16));
		pr.print(L.FmtN(editDecimal(totGen),10));
		pr.print(L.FmtC("",6));
		pr.print(L.FmtN(L.print(nTot),10));
		pr.print(L.FmtN(L.print(nReg),10));
		pr.print(L.FmtC("", 37));
		pr.print(L.FmtC(".",1));
		pr.print("\r\n");

		pr.flush();
		pr.close();
	}

    /**
     * Writes one 5880 ordering total. The last count, num+2, equals a group's 5380, its num 5680
     * records and this 5880.
     */
    void totalOrdenante1980(double imp, int num, 	PrintWriter pr) {
			pr.print(L.FmtC( "5880", 4));
			pr.print(L.FmtC(wrnif,9));
			pr.print(L.FmtC(wrsuf,3));

			// Uses the default instance's NIF cleaned by f2, not wrnif.
			String nif=f2(omi.nif);
			pr.print(L.FmtC(nif,12));
			pr.print(L.FmtC("", 40));
			pr.print(L.FmtC("",20));
			pr.print(L.FmtN(editDecimal(imp),10));
			pr.print(L.FmtC("",6));
			pr.print(L.FmtN(L.print(num),10));
			pr.print(L.FmtN(L.print(num+2),10));
			pr.print(L.FmtC("", 37));
			pr.print(L.FmtC(".",1));
			pr.print("\r\n");
			}

	//5880 -------------------------------------------------

	public void export5880(String idBanco, int nrem) {
 	   Date  fecha;

	  // Unlike export1980, a 5370 ordering record is written only for the first due date, and a
	  // single 5870 total covers every effect.
	  banco.id=idBanco;
		banco.get();
    //NIF (9) y sufijo (3) del presentador a partir del campo Ine del banco

    String nifsuf=f2(banco.Ine.trim());

	wrnif=""; wrsuf="";
	if (nifsuf.length()>=9) wrnif=nifsuf.substring(0, 9);
	if (nifsuf.length()>=12) wrsuf=nifsuf.substring(9, 12);
	if (wrnif.trim().length()==0) wrnif=L.FmtC( f2(omi.nif), 9);
	if (wrsuf.trim().length()==0) wrsuf="000";

		//Carregar remesas

	  	losEfectos=efecto.getList(" where BAN="+S.print(banco.id)+
									" and NREM="+S.print(nrem)+
									" order by VTO");

	  if (losEfectos == null || losEfectos.size()<=0) {
				Alert.error(L.t("No se hen encontrado efectos para la remesa"));
				return;
		}

	  PrintWriter pr;
		try {
			File out=new File("export/C5880-"+L.print(idBanco)+"-"+L.print(nrem)+".txt");
			FileOutputStream outStream=new FileOutputStream(out);
			pr=new PrintWriter(outStream);

		} catch(Exception ex) {
			Alert.error(L.t("Imposible generar el archivo de salida"));
			return;
		}

		fecha=new Date();
	  boolean firstPass=true;
	  String prvVto="@";

	  double totVto=0;
	  double totGen=0;
	  int nVto=0, nTot=0;
	  int nReg=0;

	  for (Iterator iter=losEfectos.iterator();iter.hasNext( );) {
	  	Efecto ef=(Efecto)iter.next();
		cliente.id=ef.idCliente;
		cliente.get();

		// There is only one group, so nVto and totVto stay equal to nTot and totGen.
		nVto++;
		nTot++;
		totVto+=ef.iTotal;
		totGen+=ef.iTotal;

		if (firstPass==true) {
           firstPass=false;
		   	fecha=ef.fRemesa;
           nReg++;
				pr.print(L.FmtC("5170",4));
				pr.print(L.FmtC(wrnif,9));
				pr.print(L.FmtC(wrsuf,3));
				pr.print(L.FmtC(L.printDMA(fecha),6));
				pr.print(L.FmtC("",6));

				//Nombre ordenante
				String cad=omi.nombre;
				pr.print(L.FmtC(cad,40));


				pr.print(L.FmtC("",20));

				String bco=f2(banco.ccBan.trim());

				//Numero de Bco ordenante
				cad=bco;
				pr.print(L.FmtC(cad,4));


				String age=f2(banco.ccAge.trim());

				cad=age;
				pr.print(L.FmtC(cad,4));

				pr.print(L.FmtC("",65));
				pr.print(L.FmtC(".",1));
				pr.print("\r\n");
		}


		if (prvVto.equalsIgnoreCase(L.print(ef.vto))==false) {
		//Cabecera de ordenante solo en el primer vencimiento

		  if (prvVto.equalsIgnoreCase("@")) {
	          nReg++;
			pr.print(L.FmtC("5370", 4));
			pr.print(L.FmtC(wrnif,9));
			pr.print(L.FmtC(wrsuf,3));

			pr.print(L.FmtC(L.printDMA(fecha),6));
			pr.print(L.FmtC(L.printDMA(ef.vto),6));


			//Nombre ordenante
			String cad=omi.nombre;
			pr.print(L.FmtC(cad,40));
			String bco=f2(banco.ccBan.trim());
			pr.print(L.FmtC(bco,4));

			String age=f2(banco.ccAge.trim());
			pr.print(L.FmtC(age,4));
			bco=f2(banco.ccCta.trim());
			pr.print(L.FmtC(bco,12));
			pr.print(L.FmtC("",8));
			pr.print(L.FmtC("06",2));
			pr.print(L.FmtC("",52));
			// The bank's Ine, cleaned by f2, is repeated at width 9.
			pr.print(L.FmtC( f2(banco.Ine), 9));
			pr.print(L.FmtC("",2));
			pr.print(L.FmtC(".",1));
			pr.print("\r\n");


  		}
      	prvVto=L.print(ef.vto);
      }


  //Efecto

		nReg++;
		pr.print(L.FmtC("5670",4));
		pr.print(L.FmtC(wrnif,9));
		pr.print(L.FmtC(wrsuf,3));
		String nif=f2(ef.nif);
		pr.print(L.FmtC(nif,12));
		//Usar exclusivamente o nombre do cliente
		pr.print(L.FmtC(ef.nombre,40));


		String ln=f2(cliente.ccBanco+cliente.ccAgencia+cliente.ccCuenta);
		// Unlike export1980, the account and the client id are formatted with L.FmtN.
		pr.print(L.FmtN(ln,20));
		pr.print(L.FmtN(editDecimal(ef.iTotal),10));
		pr.print(L.FmtC(L.printDMA(ef.vto),6));
		pr.print(L.FmtN(L.print(cliente.id),10));
		//Concepto: factura del efecto
		String log="FACTURA "+ef.kFac+"-"+L.printl(ef.nFac)+"-"+L.printl(ef.nFac)+" de "+L.print(ef.fecha);
		pr.print(L.FmtC(log,40));
		pr.print(L.FmtC(L.printDMA(ef.vto),6));
		pr.print(L.FmtC("",1));
		pr.print(L.FmtC(".",1));
		pr.print("\r\n");
	
		if (auditoria.equalsIgnoreCase("1")) {
	 		String l="CSB5880 ; "+
	 				L.FmtN(L.print(idBanco),5)+" ; "+
	 				L.FmtN(L.print(nrem),6)+" ; "+
	 				L.FmtN(L.printDMA(fecha),6)+" ; "+
	 				wrnif+" ; "+
	 				wrsuf+" ; "+
	 				ef.nif+" ; "+
	 				ef.nombre+" ; "+
	 				cliente.ccCuenta+" ; "+
	 				L.FmtN(editDecimal(ef.iTotal), 10)+" ; "+
	 				L.FmtC(L.printDMA(ef.vto),6)+" ; "+
	 				L.FmtN(L.print(cliente.id), 10)+" ; "+
	 				"FACTURA "+ef.kFac+"-"+L.printl(ef.nFac)+"-"+L.printl(ef.nFac)+" de "+L.print(ef.fecha);

			L.addLog(11, l);
		}
	}


		// A single total for the whole remittance, so num+2 matches the one 5370, the num 5670
		// records and this 5870.
		nReg++;
		totalOrdenante5880(totVto, nVto, pr);

		nReg++;
		pr.print(L.FmtC( "5970", 4));
		pr.print(L.FmtC(wrnif,9));
		pr.print(L.FmtC(wrsuf,3));
		pr.print(L.FmtC("", 52));
		pr.print(L.FmtC("0001",4));
		pr.print(L.FmtC("",16));
		pr.print(L.FmtN(editDecimal(totGen),10));
		pr.print(L.FmtC("",6));
		pr.print(L.FmtN(L.print(nTot),10));
		pr.print(L.FmtN(L.print(nReg),10));
		pr.print(L.FmtC("", 37));
		pr.print(L.FmtC(".",1));
		pr.print("\r\n");

		pr.flush();
		pr.close();
	}

    void totalOrdenante5880(double imp, int num, 	PrintWriter pr) {
			pr.print(L.FmtC( "5870", 4));
			pr.print(L.FmtC(wrnif,9));
			pr.print(L.FmtC(wrsuf,3));
			// Written without f2, unlike the 1980 total.
			String nif=omi.nif;
			pr.print(L.FmtC(nif,12));
			pr.print(L.FmtC("", 60));
			pr.print(L.FmtN(editDecimal(imp),10));
			pr.print(L.FmtC("",6));
			pr.print(L.FmtN(L.print(num),10));
			pr.print(L.FmtN(L.print(num+2),10));
			pr.print(L.FmtC("", 37));
			pr.print(L.FmtC(".",1));
			pr.print("\r\n");
			}


	/**
	 * Scales to cents and rounds half up to an integer string: 0.125 becomes 12.5 and then "13",
	 * and -0.125 becomes "-13".
	 */
	public String editDecimal(double x) {
     String s= new BigDecimal(x*100).setScale(0, BigDecimal.ROUND_HALF_UP).toString();

     return s;


	}

	/**
	 * Trims the value and removes each "/", ".", space, "-", ",", ";" and "_", so "12.345-6 A"
	 * becomes "1234556A". A null argument throws a NullPointerException in filtrar.
	 */
	String f2(String principal) {
  		String resul="";
    	resul=filtrar(principal, "/");
    	resul=filtrar(resul, ".");
    	resul=filtrar(resul, " ");
    	resul=filtrar(resul, "-");
    	resul=filtrar(resul, ",");
    	resul=filtrar(resul, ";");
    	resul=filtrar(resul, "_");
    	return resul;
	}

	String filtrar(String principal, String filtro) 	{
		String filtrado  = "";
		// Each pass trims again; inner spaces go only in the " " pass.
		principal = principal.trim();
		for (int i = 0; i < principal.length(); i++)
			if (!principal.substring(i, i + 1).equals(filtro))
				filtrado = filtrado + principal.substring(i, i + 1);
		return filtrado;
	}


}
