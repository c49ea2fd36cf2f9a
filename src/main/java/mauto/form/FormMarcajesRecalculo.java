/*
 * Recalculates labour times from the clock marks whose FINI falls within a chosen date range. The
 * OK handler checks both dates, builds the WHERE clause with dateSQL and asks for confirmation. It
 * then makes two passes over the same query. The first pass clears the times of every mark through
 * RelojFunciones.borrarTiempos. The second pass re-saves the times of each mark that passes
 * comprobarMarcaje and counts the rest as errors. Because all times are cleared before any is
 * summed again, each affected labour time ends up as the sum of the valid marks only, as the tx2
 * label tells the user.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Reloj;
import mauto.bo.RelojFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

public class FormMarcajesRecalculo  extends BasicForm {
	
	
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
  JLabel lFec = new JLabel();
  JButton bOk = new JButton();
  JButton bBuscar = new JButton();
  private JButton bCancel = new JButton();
  /**
   * End of the date range, shown after the la1 separator.
   */
  private TxDateBox txFecH = new TxDateBox();
  private JPanel jPanel3 = new JPanel();
  /**
   * Start of the date range, compared against FINI.
   */
  private TxDateBox txFecD = new TxDateBox();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private JLabel la1 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel txTit = new JLabel();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private JLabel jLabel3 = new JLabel();
  private TxInt txTrasp = new TxInt();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel tx1 = new JLabel();
  private JLabel tx2 = new JLabel();
  JLabel jLabel2 = new JLabel();
  TxInt txError = new TxInt();
	
	
  /******************************************************************
   * Crea nueva ventada del Formulario 
   ******************************************************************/
	public FormMarcajesRecalculo()
{
  try
    {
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
	      bOk_actionPerformed(e);
	    }
	  }
	  );
	  lFec.setText(L.t("Fecha Inicio"));
	  // Spaces pad the translated separator between the two date boxes.
	  la1.setText("   " + L.t("a") + "   ");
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

	  txTit.setFont(new java.awt.Font("Dialog", 1, 14));
	  txTit.setText(L.t("Recálculo de Marcajes y Tiempos"));
	  JTotales.setLayout(gridBagLayout5);
	  jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
	  jLabel3.setText(L.t("Recalculados")+" : ");
	  txTrasp.setEditable(false);
	  setLayout(gridBagLayout6);
	  JTextos.setLayout(gridBagLayout2);
	  tx1.setFont(new java.awt.Font("Dialog", 1, 10));
	  tx1.setText(L.t("Los marcajes quedaran en estado Traspasado"));
	  tx2.setFont(new java.awt.Font("Dialog", 1, 10));
	  // This label describes to the user the two-loop order used in bOk_actionPerformed.
	  tx2.setText(L.t("Se dejan a 0 todos los tiempos de las mano de obra implicadas y luego se sumaran los tiempos correspondientes"));
	  jLabel2.setFont(new java.awt.Font("Dialog", 1, 12));
	  jLabel2.setText(L.t("Errores")+" : ");
	  txError.setEditable(false);
	  txError.setText("0");
	  pMov.add(jPanel4, new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0
	          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
	  jPanel4.add(bOk, null);
	  jPanel4.add(bBuscar, null);
	  jPanel4.add(bCancel, null);

	  pMov.add(lFec, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
	  pMov.add(txFecD, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 100, 0));
	  pMov.add(la1, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0
	          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	  pMov.add(txFecH, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 100), 100, 0));
	  setSize(new Dimension(480, 237));
	  this.add(pMov, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	          ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 4, 10, 4), 0, 0));
	  pMov.add(JTotales, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
	  pMov.add(JTextos, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 12, 10), 0, 0));
	  JTextos.add(tx1, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	  JTextos.add(tx2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	  JTotales.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	  JTotales.add(txTrasp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 50, 0));
	  // The error counter sits beside the recalculated counter in the same totals row.
	  JTotales.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
	  JTotales.add(txError, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 50, 0));
	  pMov.add(txTit, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 35, 0), 0, 0));

	  blanquear();
	  txError.set(0);
	}
	
	
	    public void setAlta(boolean b)
	{
		isAlta=b;
	}

	    /**
	     * Both dates are set to today, so the default range covers the marks of a single day.
	     */
	    void blanquear()
	{
		// Both counters are reset in value and text so the totals row shows 0 right away.
		txFecD.set(new Date());
		txFecH.set(new Date());
		txTrasp.set(0);
		txError.set(0);
		txTrasp.setText("0");
		txError.setText("0");
		txFecD.requestFocus();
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
	
	void bOk_actionPerformed(ActionEvent e)
	{
  	
    // Comienza el proceso

  	Reloj           rel= new Reloj();
  	RelojFunciones  relFunciones= new RelojFunciones();
  	// "2>1" is always true, so each added condition can start with " and ".
  	String  sql=" where 2>1 ";
  	
  	// Epoch zero is treated as an empty date box.
  	if (txFecD.get().equals(new Date(0L)))
 		{
  			 Alert.error("Se requiere Fecha Inicio");
 		   txFecD.requestFocus();
	       return;
 		}
 		if (txFecH.get().equals(new Date(0L)))
 		{
 			 Alert.error("Se requiere Fecha Fin");
 		   txFecH.requestFocus();
	       return;
 		} 
 		sql+= " and "+dateSQL(txFecD.get(),txFecH.get(),"FINI");
 	
 		// after() is strict, so equal dates pass and select a single day.
 		if (txFecD.get().after(txFecH.get()))
 		{
  			 Alert.error("Fecha Fin ha de ser posterior a Fecha Inicio");
 		   txFecD.requestFocus();
	       return;
 		}
 		
    if (!Alert.konfirma(L.t("Se va a realizar el Recálculo"),(L.t("Atención"))))
       return;

    // The counters are reset before each run, so the totals reflect only this recalculation.
    txTrasp.set(0);
    txError.set(0);
    // Primero se borran los tiempos de todos los marcajes y luego se vuelven a grabar
    ArrayList lista  = rel.getList(sql);
    // A second, separate fetch of the same rows drives the re-save loop, so the erase loop runs to
    // completion before any grabarTiempos call.
    ArrayList lista2 = rel.getList(sql);
  		Iterator it= lista.iterator();
    	while (it.hasNext())
    	{
    		rel = (Reloj) it.next();
    		relFunciones.borrarTiempos(rel);
    	}
    	Iterator it2= lista2.iterator();
    	while (it2.hasNext())
    	{
    		rel= (Reloj) it2.next();
    		// A mark that fails comprobarMarcaje is not re-saved. Its times stay as the first loop
    		// left them, and it adds one to the error count.
    		if (relFunciones.comprobarMarcaje(rel))
    			{
    			    relFunciones.grabarTiempos(rel,true);
    			    // The recalculated count includes only the marks that passed the check.
    			    txTrasp.set(txTrasp.get()+1);
    			}
    			else
    			{
    				txError.set(txError.get()+1);
    			}
    	}

	  // The message shown depends only on whether any mark failed the check.
	  if (txError.get() == 0)
        Alert.info(L.t("Recálculo finalizado correctamente"), L.t("Ok"));
      else
        Alert.info(L.t("Recálculo finalizado con incidencias"), L.t("Atención"));
  		  		
  		// fin proceso
  	  	
	}

  
  /**
   * Builds a condition on kampo from the two dates, with epoch zero meaning "not set". With both
   * dates it uses BETWEEN, which includes both ends. With only one date it uses equality on that
   * date, and with neither it returns "". For example, kampo FINI with both dates set gives " FINI
   * between <desde> and <hasta> ".
   */
  public String dateSQL(Date desde, Date hasta, String kampo)
  {
  	Date noDate= new Date(0L);
  	boolean hayDesde= !desde.equals(noDate);
  	boolean hayHasta= !hasta.equals(noDate);
  	  
  	// Both dates are formatted up front, even if only one of them ends up in the result.
  	String sqlDesde= S.print(desde);
  	String sqlHasta= S.print(hasta);
  	
  	if (hayDesde &&  hayHasta)
  		return " " +kampo+" between " +sqlDesde +" and "+sqlHasta+" ";
  	if (hayDesde)
  		return " "+kampo+"="+sqlDesde+" ";
  	if (hayHasta)
  		return " "+kampo+"="+sqlHasta+" ";
  	else
  		return "";
  	
  }

	void bBuscar_actionPerformed(ActionEvent e)
	{
		// The search opens over a fresh Reloj and ignores the date range entered here.
		SelectorMarcajes sm = new SelectorMarcajes(new Reloj());
		sm.search();

	}
	
	
	void entryHoraH_actionPerformed(ActionEvent e)
	{
	}
  
}
