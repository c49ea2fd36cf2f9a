/*
 * Imports clock-in marks from a fixed-width text file into Reloj records, then renames the file so
 * it is not read again. The OK button checks the path and asks for confirmation before calling
 * recepcion; the file is renamed only if recepcion returns true. recepcion reads the file twice,
 * sharing the bf field: the first pass only checks line lengths, and the second builds the marks.
 * For each line of that second pass, it looks up the OR header and its section, then either closes
 * an open pair or stores a new open mark. The txTrasp counter shows how many lines were read.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.DocLineaOpe;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.Reloj;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.TxFile;
import mauto.ui.TxInt;

public class FormMarcajesImportar  extends BasicForm {
	
	/**
	 * Reader shared by both passes of recepcion; it is reassigned when the file is reopened for
	 * the second pass.
	 */
	BufferedReader bf;
	File attach;
	
	
	boolean isAlta=false;

  String tmpKey=""; 
  String tmpKep="";
  
  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel4 = new JPanel();
  private JPanel JTotales = new JPanel();
  private JPanel JTextos = new JPanel();
  JPanel botones = new JPanel();
  JLabel lEmp = new JLabel();
  JLabel lRuta = new JLabel();
  JButton bOk = new JButton();
  JButton bBuscar = new JButton();
  private JButton bCancel = new JButton();
  private JPanel jPanel3 = new JPanel();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel txTit = new JLabel();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private JLabel jLabel3 = new JLabel();
  private TxInt txTrasp = new TxInt();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel tx1 = new JLabel();
  private JLabel tx2 = new JLabel();
  private TxFile fMarcas = new TxFile();
  
  
  /**
   * The layout is built only when directo is true; otherwise the components stay unconfigured and
   * blanquear never runs. Layout exceptions are printed and swallowed, leaving a partly built
   * form.
   */
  public FormMarcajesImportar(boolean directo)
{
  try
    {
  	if (directo)
      jbInit();
    }
  catch(Exception e)
    {
      e.printStackTrace();
    }
}
	
	  private void jbInit() throws Exception
	{
	  pMov.setLayout(gridBagLayout1);
	  bCancel.setText(L.t("Cancelar"));
	  bCancel.addActionListener(new ActionListener()
	  {
	    @Override
			public void actionPerformed(ActionEvent e)
	    {
	      bCancel_actionPerformed(e);
	    }
	  }
	  );
	  bOk.setText(L.t("Ok"));
	  bOk.addActionListener(new ActionListener()
	  {
	    @Override
			public void actionPerformed(ActionEvent e)
	    {
	      bOk_actionPerformed();
	    }
	  }
	  );
	  lRuta.setText(L.t("Fichero Marcajes"));
	  bBuscar.setText(L.t("Buscar"));
	  bBuscar.addActionListener(new ActionListener()
	  {
	    @Override
			public void actionPerformed(ActionEvent e)
	    {
	      bBuscar_actionPerformed(e);
	    }
	  }
	  );

	  // Font style 1 is Font.BOLD; the same style is used for the other labels.
	  txTit.setFont(new java.awt.Font("Dialog", 1, 14));
	  txTit.setText(L.t("Recepción y Control de Presencia"));
	  JTotales.setLayout(gridBagLayout5);
	  jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
	  jLabel3.setText(L.t("Recibidos")+" : ");
	  txTrasp.setEditable(false);
	  setLayout(gridBagLayout6);
	  JTextos.setLayout(gridBagLayout2);
	  tx1.setFont(new java.awt.Font("Dialog", 1, 10));
	  tx1.setText(L.t("El fichero seleccionado será renombrado"));
	  tx2.setFont(new java.awt.Font("Dialog", 1, 10));
	  tx2.setText(L.t("Los marcajes importados se quedaran en estado Procesado"));
	  pMov.add(jPanel4, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
	          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
	  jPanel4.add(bOk, null);
	  jPanel4.add(bBuscar, null);
	  jPanel4.add(bCancel, null);

	  pMov.add(lRuta, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
	  setSize(new Dimension(417, 237));
	  this.add(pMov, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	          ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 4, 10, 4), 0, 0));
	  pMov.add(JTotales, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
	  pMov.add(JTextos, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 12, 10), 0, 0));
	  JTextos.add(tx1, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	  JTextos.add(tx2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	  JTotales.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	  JTotales.add(txTrasp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 50, 0));
	  pMov.add(txTit, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 35, 0), 0, 0));
      pMov.add(fMarcas,  new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	  blanquear();
	}
	
	  /**
	   * A default path is filled in only when the field is empty, so Cancel keeps a path the user
	   * typed. The default comes first from the Observaciones entry with type and key MARCR and
	   * loc "_", if get succeeds and its text is non-empty, and otherwise from the fixed path
	   * below.
	   */
	  void blanquear()
	{
    if (fMarcas.get().length() ==0)
    {
  	   Observaciones obs= new Observaciones();
  	   obs.type="MARCR";
  	   obs.key="MARCR";
  	   obs.loc="_";
  	   if (obs.get()  && obs.txt.length() > 0)
  	   	fMarcas.set(obs.txt);
  	   else
    	 fMarcas.set("c:\\captura\\Marcajes.pro");
    }
		// Both the value and the displayed text are reset, so the field shows 0 right away.
		txTrasp.set(0);
		txTrasp.setText("0");
		fMarcas.requestFocus();
	}

	
	
	
	void bCancel_actionPerformed(ActionEvent e)
 	{
    blanquear();
 	}

	@Override
	public JButton getDefaultButton()
	{
		return bOk;
	}
	
	@Override
	public void setDefaultButton()
	{
		try {
			getRootPane().setDefaultButton(bOk);
		} catch(Exception ex) {}
	}
	
	void bOk_actionPerformed()
	{
		// An empty path is rejected before confirmation, so no reading or renaming is attempted.
		if (fMarcas.get().length() == 0 )
		{
			 Alert.error(L.t("Se requiere Fichero Marcajes"));
	     fMarcas.requestFocus();
       return;
		}
    if (!Alert.konfirma(L.t("Se va a realizar la recepción de marcajes"),(L.t("Atención"))))
       return;
  	// The counter is zeroed so it counts only the lines read in this run.
  	txTrasp.set(0);
  	
  	
  	
  	// An empty kDoc makes recepcion derive each line's OR counter from that line's own date.
  	boolean ok= recepcion(fMarcas.get(),"");
  	// On failure the file keeps its name, so the same file can be imported again.
  	if (!ok)
  		return;

  	File f= new File(fMarcas.get());
		// The backup name is the original path plus "-", the current date and the time, so each
		// run produces a distinct name in the same folder.
		File fBack= new File(fMarcas.get()+"-"+L.printDMA(new Date())+"-"+L.printTime3());
		
		// A failed rename is only printed to the console; the success message below is still
		// shown.
		if (!f.renameTo(fBack))
			{
			 System.out.println("ERROR renombrar!");
			}
    
  	    
  	    
		
  	if (0 == txTrasp.get())
  	{
  		 txTrasp.setText("0");
  	}
		
    Alert.info(L.t("Recepción finalizada correctamente"), L.t("Atención"));
	}
  /**
   * RECEPCION DE MARCAJES
   */
  public boolean recepcion(String nomFich, String kDoc)
  {
  	// The method returns true only after both passes finish without an exception. An open failure
  	// returns false with a console message only, while a read failure also shows an Alert.
  	String linea="";
  	
  	Reloj rel = new Reloj();
    OrCabeceraDoc orDoc = new OrCabeceraDoc();
  	
    try
 		{
      // The reader is opened here to catch a missing or unreadable file before any line is
      // handled.
      bf = new BufferedReader(new FileReader(nomFich));
 		}
 		catch (Exception ex)
 		{
 		System.err.println(   L.t("ERROR.- Imposible abrir el Fichero origen") + ". " +  L.t("Compruebe que exista"));
 		return false;
 		}
  	  
    try
 		{
     // Fixed columns: date 0-7, time 9-14, operator 16-19, OR number 25-44, OR line 46-65. A line
     // shorter than 66 characters throws, which aborts the whole import before anything is stored.
     while ((linea= bf.readLine()) != null)
     {
       linea.substring(46, 66);
     }
     bf.close();
     // The file is reopened because the checking pass consumed the first reader up to its end.
     bf = new BufferedReader(new FileReader(nomFich));
     while ((linea= bf.readLine()) != null)
 		  {
       // Every line counts, including lines that only close an already open pair.
       txTrasp.set(txTrasp.get()+1);
       Date dateFecha =L.getFecha(linea.substring(0, 8));
       String txHora= linea.substring(9,15);
       String txMec= linea.substring(16, 20);
       // '*' padding is turned into spaces and trimmed before parsing, so a field like "*****42"
       // becomes "42".
       int nOr= L.parse(linea.substring(25, 45).replace('*', ' ').trim(),0);
       int nLinOr= L.parse(linea.substring(46, 66).replace('*', ' ').trim(),0);
       String txSecc= "";

       // Buscamos la OR correspondiente para su Seccion
       orDoc.id=0;
       // orDoc is reused across lines, so the key fields are set again for each line. The counter
       // comes from the line's date unless a kDoc was given.
       orDoc.kDok= kDoc.length()==0 ? Omision.contadorOr(dateFecha): kDoc;
       orDoc.nDok= nOr;
       orDoc.get(" ORC.TDOK='O' and ORC.KDOK="+S.print(orDoc.kDok)  +" and ORC.NDOK="+S.print(orDoc.nDok));
       // Si no existe, se prueba con el contador del año anterior
       if (!orDoc.isOk())
			 {
			 	Calendar cal=Calendar.getInstance();
				cal.setTime(dateFecha);
				// roll moves only the year back by one and keeps month and day. The lookup is then
				// retried with that year's counter.
				cal.roll(Calendar.YEAR,-1);
				orDoc.nDok= nOr;
       	orDoc.kDok= Omision.contadorOr(cal.getTime());
       	orDoc.get(" ORC.TDOK='O' and ORC.KDOK="+S.print(orDoc.kDok)  +" and ORC.NDOK="+S.print(orDoc.nDok));
			 }
       
       // If neither year finds the OR, the key falls back to the line date's counter with id 0,
       // and the mark is stored without a section.
       if (!orDoc.isOk())
 			{
       	orDoc.id=0;
       	orDoc.kDok= Omision.contadorOr(dateFecha);
       	orDoc.nDok= nOr;
 			}
       
       // The section lookup needs a found header; otherwise txSecc stays empty.
       if (orDoc.isOk())
         txSecc= buscarSeccion(orDoc, nLinOr);
     
       // rel is reused for each line; clear() drops the previous line's values before the key
       // fields used by buscarPar are set.
       rel.clear();
       rel.idOperario=txMec;
       rel.nOr= orDoc.id;
		   rel.kDoc= orDoc.kDok;
		   rel.nDoc=orDoc.nDok;
		   rel.nLinOr= nLinOr;
		   
		   // Si hay un marcaje abierto, este cierra el par
		   Reloj relPar= rel.buscarPar();
		   if (relPar != null)
		   {
		   	relPar.fFin= dateFecha;
		   	relPar.hFin= txHora;
		   	relPar.estado= "P";
		   	relPar.error= "";
		   	relPar.put();
		   	// A closing line updates the open mark and skips creating a record of its own.
		   	continue;
		   }
		   // A new mark starts open: the end date and traspaso date are L.noDate, the end hour is
		   // empty, and the state is "P".
		   rel.fInicio= dateFecha;
		   rel.hInicio= txHora;
		   rel.fFin= L.noDate; 
		   rel.hFin= "";
		   rel.nLinRel=0;
		   rel.fTraspaso= L.noDate;
		   rel.estado= "P";
		   rel.error=  "";
		   rel.idSeccion= txSecc;
		   rel.put();
      }
     bf.close();
     
     return true;
 		}
     		
     	catch (Exception ex)
     	{
     		// Any exception in either pass, including a short line in the first pass, ends here
     		// and returns false.
     		Alert.error(L.t("Error de lectura del fichero"));
     		System.out.println("Error de lectura del fichero");
     		return false;
     	}
  }
        
  /**
   * Returns the idSeccion of the OR's linBuscar-th line, counting from 1 among lines of type "O"
   * ordered by IDL. For example, linBuscar 3 gives the third such line. A linBuscar of 0, or one
   * past the last line, prints a console message and returns "".
   */
  String buscarSeccion(OrCabeceraDoc orDoc, int linBuscar)
  {
  	DocLineaOpe orLin= new DocLineaOpe();
  	int numLineaAct=0;
  	
  	if (!orDoc.isOk())
  		return ""; 
  	
		ArrayList listaLineas= orLin.getList(" where ID="+orDoc.id + " and TIPO="+S.print("O")+" order by IDL");
		for (Iterator it=listaLineas.iterator(); it.hasNext();)
		{
			numLineaAct++;
		  orLin= (DocLineaOpe) it.next();
		  if (numLineaAct == linBuscar)
		  	return orLin.idSeccion;
		}
		System.out.println("SECCION NO ENCONTRADA!");
  	return "";
  }

  
	void bBuscar_actionPerformed(ActionEvent e)
	{
		// The search opens over a fresh Reloj and uses nothing entered in this form.
		SelectorMarcajes sm = new SelectorMarcajes(new Reloj());
		sm.search();
	}

	void entryHoraH_actionPerformed(ActionEvent e)
	{
	}
	
	public void setAlta(boolean b)
	{
		isAlta=b;
	}

}
