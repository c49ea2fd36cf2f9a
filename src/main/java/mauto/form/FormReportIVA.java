/*
 * Collects a date range, a series filter, a starting page number and a report date in a modal
 * dialog, then prints the issued-invoice register with its IVA and RE amounts to a PDF. doReport
 * checks the user level, presets the report date and page, and shows the dialog. OK builds an SQL
 * filter, loads the matching invoices through Factura.getList into the shared lasFacturas field,
 * and asks the inner PrintIVA to print them. PrintIVA reads the dialog fields directly and writes
 * one table row per non-empty tax band of each invoice. It also writes a heading and a subtotal
 * block for each series, then a grand total grouped by IVA/RE rate pair.
 */
package mauto.form;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Font;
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

import mauto.bo.Factura;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.Print;
import mauto.ui.PrintReport;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Modal dialog whose input fields are read both by bOk_actionPerformed and by the inner
 * PrintIVA.print.
 */
public class FormReportIVA extends BasicDialog
{
	 /**
	  * Created on the first OK and reused on later runs; fecha and pagina are overwritten before
	  * each print.
	  */
	 PrintIVA printIVA;				//el objeto Printer

	  /**
	   * dateSQL treats a value equal to new Date(0) as no lower bound.
	   */
	  TxDateBox txFecD = new TxDateBox();				//inicio de las facturas
	  /**
	   * dateSQL treats a value equal to new Date(0) as no upper bound.
	   */
	  TxDateBox txFecH = new TxDateBox();				//fin de las facturas
	  
	  /**
	   * Series filter, matched as a substring anywhere in KFAC.
	   */
	  TxText txKey = new TxText();
	  
	  /**
	   * Copied into PrintIVA.pagina and from there into paginaInicial before the report opens.
	   */
	  TxInt         txPag  = new TxInt();				//numero de pag. inicial
	  /**
	   * print reparses this box's text for the report date and falls back to the current time if
	   * parsing fails.
	   */
	  TxDateBox         txFec  = new TxDateBox();				//fecha a mostrar en informe
	  JButton        bOk      = new JButton();				//boton aceptar formulario
	  JButton        bCancel  = new JButton();				//boton cancelar...

	  /**
	   * Filled by bOk_actionPerformed and iterated by PrintIVA.print, which is only called when
	   * the list is non-empty.
	   */
	  ArrayList      lasFacturas;					//las facturas que vamos a mostrar
	  /**
	   * Used only to run the invoice query.
	   */
	  Factura        factura = new Factura();

	  JPanel pData = new JPanel();
	  GridBagLayout gridBagLayout1 = new GridBagLayout();
	  JPanel pBottom = new JPanel();
	  JLabel jLabel1 = new JLabel();
	  JLabel jLabel2 = new JLabel();
	  JLabel jLabel3 = new JLabel();
	  JLabel jLabel4 = new JLabel();
	  JLabel jLabel5 = new JLabel();
	  JLabel jLabel6 = new JLabel();
	  JLabel jLabel7 = new JLabel();
	  JLabel jLabel8 = new JLabel();
	  JLabel jLabel9 = new JLabel();

	  // **************************************************************
	  		public FormReportIVA()
	  		{
	  			 //las acciones que tiene asociado el formulario
				  
			    try
			    {
			      jbInit();
			    }
			    catch(Exception e)
			    {
			      // A setup failure is only printed; the dialog object is still created.
			      e.printStackTrace();
			    }
			}
	  // **************************************************************
	  		private void jbInit() throws Exception
	  		{
		  
		  		//el formulario
				  setModal(true);
				  setTitle(L.t("Resgistro de IVA repercutido"));

				  //el layout principal
				  this.getContentPane().setLayout(new GridBagLayout());
				  // The size and centering set here are replaced by the second setSize/zenter pair
				  // at the end of this method, so 450x300 is the size that remains.
				  this.setSize(750, 500);
				  this.zenter();

				//grupo de ofrecer los datos en relacion a la inclusion en el informe
				  pData.setLayout(gridBagLayout1);
				  
				  //boton ok de la parte inferior
				  bOk.setText(L.t("Ok"));
				  bOk.addActionListener(new ActionListener()
				  {
				    public void actionPerformed(ActionEvent e)
				    {
				      bOk_actionPerformed(e);
				    }
				  });

				  //boton cancelar
				  bCancel.setText(L.t("Cancelar"));
				  bCancel.addActionListener(new ActionListener()
				  {
				    public void actionPerformed(ActionEvent e)
				    {
				      bCancel_actionPerformed(e);
				    }
				  });
				  jLabel1.setText(L.t("De fecha"));
				  jLabel2.setText(" ");
				  jLabel3.setToolTipText("");
				  jLabel3.setText(L.t("a fecha"));
				  jLabel4.setText(L.t("N\u00ba p\u00e1gina"));
				  jLabel5.setText(L.t("Serie"));
				  jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
				  jLabel6.setText(L.t("Para emitir el libro oficial, especifique tambi\u00e9n una serie (contador),"));
				  jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
				  jLabel7.setText(L.t("y la fecha a mostrar en el informe :"));
				  jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
				  jLabel8.setText(L.t("el n\u00famero de p\u00e1gina desde el cual empezar a numerar"));
				  jLabel9.setText(L.t("Fecha"));
				  // pData rows: 0 holds the blank spacer jLabel2; 1 holds the date range; 2, 3 and
				  // 4 hold the three help lines in the order jLabel6, jLabel8, jLabel7; 5 holds
				  // the series; 6 the page; 7 the report date.
				  this.getContentPane().add(pData,
				                            new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0
				    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				  pData.add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				                                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
				  pData.add(txFecD, new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0
				                                           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				  pData.add(jLabel2, new GridBagConstraints(3, 0, 2, 1, 0.2, 0.0
				                                            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				  pData.add(jLabel3, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
				                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
				  pData.add(txFecH, new GridBagConstraints(4, 1, 1, 1, 0.2, 0.0
				                                           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
				  pData.add(jLabel6, new GridBagConstraints(0, 2, 5, 1, 0.0, 0.0
				                                            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 10, 0, 10), 0, 0));
				  pData.add(jLabel5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				                                            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
				  pData.add(jLabel4, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
				  pData.add(txKey, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
				                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				  pData.add(txPag, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
				                                          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				  pData.add(jLabel7, new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0
				                                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 20, 10), 0, 0));
				  // The internal padding of 250 on jLabel8 widens the whole panel so the help text
				  // fits on one line.
				  pData.add(jLabel8, new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0
				                                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 250, 0));
				  pData.add(jLabel9, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				                                            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
				  pData.add(txFec, new GridBagConstraints(2, 7, 1, 1, 0.1, 0.0
				                                          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				  this.getContentPane().add(pBottom,
				                            new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
				    ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 0, 0), 0, 0));

				  pBottom.add(bOk, null);
				  pBottom.add(bCancel, null);

				  //ponemos botones por defecto.
				  this.getRootPane().setDefaultButton(bOk);
				  // These calls come after every component has been added, so they set the final
				  // size and position.
				  this.setModal(true);
				  this.setSize(450, 300);
				  this.zenter();
  		}

	 
	  // **************************************************************
	  		public void doReport()
	  		{
	  			// Returns without showing anything when App.userLevel(1) is false.
	  			if(!App.userLevel(1))return;
	  			
	  			// Only the report date and page are reset each time the dialog opens; the date
	  			// range and series keep the values from the last run.
	  			txFec.set(new Date());
	  			txPag.set(1);
	  			// For a modal dialog this call blocks until Cancel hides it; OK prints but leaves
	  			// the dialog open.
	  			this.show();
	  		}

	  // **************************************************************
	  		void bOk_actionPerformed(ActionEvent e)
	  		{
	  			// Starts true so that even the first clause gets an " and " prefix, which joins it
	  			// to the fixed where clause built below.
	  			boolean and = true;
	  			String sql = new String();
	  			String tmp = new String();
	  			  long   tmpN= 0;
	
	  			
	  			  // For example, with both dates set the result is " FEC between <from> and <to>
	  			  // "; with no dates it is empty and nothing is added.
	  			  tmp = dateSQL(txFecD.get(), txFecH.get(), " FEC");
	  			  if(tmp.length() != 0)
	  			  {
	  			    if(and)sql += " and ";
	  			    sql += tmp; and = true;
	  			  }
	
	  			  // For example, a series of A adds " and KFAC like '%A%'".
	  			  tmp = txKey.get();
		  			if(tmp.length() != 0)
		  			{
			  		    if(and)sql += " and ";
			  		    //se doblan las comillas para no romper el literal SQL
			  		    sql += " KFAC like '%"+tmp.replace("'", "''")+"%'"; and = true;
			  		  }
	
		  			// Series starting with '-' are always excluded. Ordering by KFAC then NFAC
		  			// keeps each series contiguous, which PrintIVA relies on to detect series
		  			// changes by comparing each invoice with the previous one.
		  			lasFacturas = factura.getList((" where KFAC not like '-%' ") +sql+ " order by KFAC, NFAC");
			  // A null or empty result shows an error and prints nothing.
			  if(lasFacturas != null && lasFacturas.size() > 0)
			  {
			        if(printIVA == null)
			          printIVA =  new PrintIVA();
			
			        printIVA.fecha = txFec.get();
			        // TxInt's value is narrowed to int.
			        printIVA.pagina = (int)txPag.get();
			        printIVA.print();
			  }
			  else
			    Alert.error(L.t("No hay facturas en el per\u00edodo solicitado"));
		}	// bOk_actionPerformed(e)


		  // **************************************************************
		void bCancel_actionPerformed(ActionEvent e)
		{
		 // Hiding ends the blocking show() started in doReport.
		 this.hide();
		}	// bCancel_actionPerformed(e)


	// **************************************************************
	/**
	 * crea la clausula sql para un rango de fechas sobre el campo indicado.
	 * si hay las dos fechas crea un BETWEEN; si solo hay una, compara por
	 * igualdad con ella; si no hay ninguna retorna un string vacio.
	 * una fecha igual a new Date(0) se considera vacia.
	 *
	 * @param desde Date.
	 * @param hasta Date.
	 * @param kampo String.
	 * @return String.
	 */
	public String dateSQL(Date desde, Date hasta, String kampo)
	{
	  // The epoch date acts as the empty marker for both bounds.
	  Date noDate = new Date(0);
	  boolean hayDesde = !desde.equals(noDate);
	  boolean hayHasta = !hasta.equals(noDate);
	  // Both dates are formatted by S.print even when they are the empty marker; only the flags
	  // decide which text is used.
	  String sqlDesde = S.print(desde);
	  String sqlHasta = S.print(hasta);

	  // With a single bound the clause is an equality on that date, not an open range; for
	  // example, only desde set gives " FEC=<desde> ".
	  if(hayDesde && hayHasta)
	    return (" "+kampo+" between "+sqlDesde+" and "+sqlHasta+" ");
	  else
	    if(hayDesde)
	      return (" "+kampo+"="+sqlDesde+" ");
	    else
	      if(hayHasta)
	        return (" "+kampo+"="+sqlHasta+" ");
	      else
	        return "";
	}



			//*****************************************************************
			//*****************************************************************
			private class PrintIVA extends PrintReport
			{
				/**
				 * Every row added to detalle must contribute exactly this many cells, or later
				 * cells shift into the wrong columns.
				 */
				static final int NCOLS = 10;				//una constante con el numero de columnas requeridas
			  
				/**
				 * Not read by print, which takes the report date from txFec's text instead.
				 */
				public Date fecha = new Date();
				public int  pagina = 0;

			  // **************************************************************
			  
		
				public boolean print()
				{
					
					try
					{
						// In mode 3 print reports success without building anything.
						if (Print.getMode() == 3)
				        	return true;
					    
						outfile = "spool/RepIct.pdf";								//la definicion del texto
					    Date lfecha = new Date();
					    lfecha = L.parse(txFec.getText().trim(), lfecha);
				
	
				    // Set before openReport so the report starts numbering from the page chosen in
				    // the dialog.
				    paginaInicial = pagina;
				    // The title shows the raw date range boxes; if openReport fails, print stops
				    // and returns false.
				    if(!openReport((L.t("Registro de Facturas Emitidas desde")+
				    			" "+L.print(txFecD.get())+" a "+L.print(txFecH.get())),
				                   true, lfecha))
				      return false;
	
				    			    
				        PdfPTable    detalle = new PdfPTable(NCOLS);  //declaramos el nombre del objeto 
				        						//y el numero de columnas para ver como se distribuyen
				        
				        detalle.getDefaultCell().setPadding(3);
				        // Relative widths summing to 115, so for example the client column gets
				        // 35/115, about 30% of the page width.
				        int[] headerwidths = {7, 10, 35, 13, 10, 6, 6, 10, 8, 10}; // anchos relativos
				        detalle.setWidths(headerwidths);
				        detalle.setWidthPercentage(100);
				        detalle.getDefaultCell().setBorderWidth(0);
				        // Gray fill applies only to the header cells and is reset to 0 below for
				        // all body cells.
				        detalle.getDefaultCell().setGrayFill(.9f);
	
				        detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
				        detalle.addCell(L.t("Nº Fra"));
				        detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
				        detalle.addCell("    "+L.t("Fecha"));
				        detalle.addCell(L.t("Cliente"));
				        detalle.addCell(L.t("Nif"));
				        detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
				        detalle.addCell(L.t("Base Imp."));
				        detalle.addCell(L.t("% IVA"));
				        detalle.addCell(L.t("% RE"));
				        detalle.addCell(L.t("IVA"));
				        detalle.addCell(L.t("RE"));
				        detalle.addCell(L.t("Total"));
				        detalle.getDefaultCell().setGrayFill(0);
	
				        // The first row is the header, which iText repeats at the top of each page
				        // the table spans.
				        detalle.setHeaderRows(1);
				        
				        skipRow(detalle, NCOLS);
		        String  bakTip = "";
		        // Rows 0 to 4 hold tax bands A to E of the current invoice. Columns are 0 %IVA, 1
		        // %RE, 2 base, 3 IVA, 4 RE, 5 total. Row 5 is never filled from an invoice.
		        double  datImp[][] = new double[6][6];        
		        // Series subtotals and grand totals use the same column layout, one row per
		        // distinct %IVA/%RE pair, so each can hold at most six pairs.
		        double  datSub[][] = new double[6][6];
		        double  datTot[][] = new double[6][6];
		        // Row from which the search for a free grand-total row starts; a row is free when
		        // its base is zero.
		        int 		datind = 1;
		        // Same role as datind for datSub; it is reset to 1 at each series change.
		        int 		datinx = 1;		        
		        // Counts series headings written; it decides whether the final series subtotal is
		        // printed and how the grand total is labelled.
		        int     datsec = 0;
		        boolean datboo = false;
		        boolean datboi = false;
		        boolean datbos = false;
		        boolean datbii = false;		        		        
		        boolean datbin = false;
		        
		        String res = L.t("Resumen");
		        
      	        for(int ii=0; ii<datImp.length; ii++)
      	        	for(int ij=0; ij<datImp[0].length; ij++)
      	        	{
      	        		datImp[ii][ij] = datSub[ii][ij] = datTot[ii][ij] = 0.00;
      	        	}
        
          Iterator ifras = lasFacturas.iterator();

          while(ifras.hasNext())
          {
              Factura  f = (Factura)ifras.next();              
              datImp[0][0] = f.pIvaA;
              datImp[0][1] = f.pReqA;      		      		        		        
              datImp[0][2] = f.iBaseA;
              datImp[0][3] = f.iIVAA;
              datImp[0][4] = f.iReqA;
              // Band total is the sum of base, IVA and RE.
              datImp[0][5] = datImp[0][2] + datImp[0][3] + datImp[0][4];
              
              datImp[1][0] = f.pIvaB;
              datImp[1][1] = f.pReqB; 
              datImp[1][2] = f.iBaseB;
              datImp[1][3] = f.iIVAB;
              datImp[1][4] = f.iReqB;
              datImp[1][5] = datImp[1][2] + datImp[1][3] + datImp[1][4];
              
              datImp[2][0] = f.pIvaC;
              datImp[2][1] = f.pReqC; 
              datImp[2][2] = f.iBaseC;
              datImp[2][3] = f.iIVAC;
              datImp[2][4] = f.iReqC;
              datImp[2][5] = datImp[2][2] + datImp[2][3] + datImp[2][4];              
              
              datImp[3][0] = f.pIvaD;
              datImp[3][1] = f.pReqD; 
              datImp[3][2] = f.iBaseD;
              datImp[3][3] = f.iIVAD;
              datImp[3][4] = f.iReqD;
              datImp[3][5] = datImp[3][2] + datImp[3][3] + datImp[3][4];
              
              datImp[4][0] = f.pIvaE;
              datImp[4][1] = f.pReqE; 
              datImp[4][2] = f.iBaseE;
              datImp[4][3] = f.iIVAE;
              datImp[4][4] = f.iReqE;
              datImp[4][5] = datImp[4][2] + datImp[4][3] + datImp[4][4];
              
              // When bands B to E have no base, band A is replaced by the invoice-level fields,
              // and its total comes from iTotal instead of being summed.
              if(datImp[1][2]==0 && datImp[2][2]==0 && datImp[3][2]==0 && datImp[4][2]==0)
              {
                  datImp[0][0] = f.pIVA;
                  datImp[0][1] = f.pRE; 
                  datImp[0][2] = f.iBase;
                  datImp[0][3] = f.iIVA;
                  datImp[0][4] = f.iRE;
                  datImp[0][5] = f.iTotal;
              }
              
              // The first invoice copies all six rows, including zero rows; those zero-base rows
              // later serve as free slots.
              if(!datboi)
              {
            	  for(int ii=0; ii<datImp.length; ii++)
            	  {
            		  datTot[ii][0] = datImp[ii][0];
            		  datTot[ii][1] = datImp[ii][1];            		  
            		  datTot[ii][2] = datImp[ii][2];
            		  datTot[ii][3] = datImp[ii][3];
            		  datTot[ii][4] = datImp[ii][4];
            		  datTot[ii][5] = datImp[ii][5];            		  
            	  }
            	  datboi = true;
            	  
              }
              else
              {
            	  for(int ii=0; ii<datImp.length; ii++)
            	  {
            		  // Bands with a zero base are skipped, so they never match or create a total
            		  // row.
            		  if(datImp[ii][2]!=0)
            		  {
            			  datboo = false;
            			  
                    	  for(int iT=0; iT<datTot.length; iT++)
                          {
              	            // Matching needs both rates equal; datboo makes only the first
              	            // matching row receive the amounts.
              	            if(datTot[iT][0]==datImp[ii][0] && datTot[iT][1]==datImp[ii][1] && !datboo)
              	            {
              	           	    datTot[iT][2] += datImp[ii][2];
              	            	datTot[iT][3] += datImp[ii][3];
              	            	datTot[iT][4] += datImp[ii][4];
              	            	datTot[iT][5] += datImp[ii][5];              	            	
              	            	datboo = true;
              	            }
                          }
                    	  // Example: if row 0 holds 21/0 and a band at 10/0 arrives, no row
                    	  // matches, so the search from datind finds row 1 (base zero) and stores
                    	  // the band there.
                    	  if(!datboo)
                    	  {
    	            		 while(datTot[datind][2]!=0) datind++;
    	            		 datTot[datind][0] = datImp[ii][0];
    	            		 datTot[datind][1] = datImp[ii][1];            	            		 
    	            		 datTot[datind][2] = datImp[ii][2];
    	            		 datTot[datind][3] = datImp[ii][3];
    	            		 datTot[datind][4] = datImp[ii][4];
    	            		 datTot[datind][5] = datImp[ii][5];              	            	
    	            		 datind++;              	           		  
                    	  }
            		  }
            	  }
              }
              
              // Compared without case, so series differing only in case form one group. If the
              // first invoice has an empty series, no heading is written for it.
              if(!bakTip.equalsIgnoreCase(f.kFac))
              {
            	  // Before the new heading, writes a blank row and the subtotal block of the
            	  // series just finished, one row per rate pair with a nonzero base.
            	  if(!bakTip.equalsIgnoreCase("") )
            	  {
            		  datbin = false;
            		  
            		  for(int ii=0; ii<NCOLS; ii++)
                    	  detalle.addCell("");
            			  
                	  for(int ii=0; ii<datSub.length; ii++)
                	  {
                    	  if(datSub[ii][2]!=0)
                    	  {
                    		  detalle.addCell("");
                    		  detalle.addCell("");
                    		  if(!datbin)
                    		  {
                    			  datbin = true;
                    	          detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                    			  
                    			  // Only the first subtotal row carries the label; later rows
                    			  // leave the client column blank.
                    			  detalle.addCell(res+" : "+bakTip);
                    		  }
                    		  else  detalle.addCell("");

                    		  detalle.addCell("");
    	            		  detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
                    		  // Cells follow the header order (base, %IVA, %RE, IVA, RE, total),
                    		  // not the column order of the arrays.
                    		  detalle.addCell(L.printCurrencyBl(datSub[ii][2]));
                    		  detalle.addCell(L.printCurrencyBl(datSub[ii][0]));
                    		  detalle.addCell(L.printCurrencyBl(datSub[ii][1]));
                    		  detalle.addCell(L.printCurrencyBl(datSub[ii][3]));
                    		  detalle.addCell(L.printCurrencyBl(datSub[ii][4]));
                    		  detalle.addCell(L.printCurrencyBl(datSub[ii][5]));                    		                    		  
                    	  }
                	  }
                	  // Clears the subtotals for the next series; datbii stays true, so the next
                	  // invoice merges into the zeroed rows, and new rate pairs start at row 1.
                	  datbos = false;
                	  datinx = 1;
            	      for(int ik=0; ik<datImp.length; ik++)
            	      	for(int ij=0; ij<datImp[0].length; ij++)
            	      		datSub[ik][ij] = 0.00;
            	  }
            	  
        		  for(int ii=0; ii<NCOLS; ii++)
        			  detalle.addCell("");            	  
            	  
                  // The heading row has ten cells, with the series name in the client column,
                  // between two blank rows.
                  datsec++;
            	  detalle.addCell(" ");
            	  detalle.addCell(" ");
                  detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            	  detalle.addCell(L.t("Serie")+" : "+f.kFac);
                  detalle.addCell(" ");
                  detalle.addCell(" ");
                  detalle.addCell(" ");
                  detalle.addCell(" ");
                  detalle.addCell(" ");
                  detalle.addCell(" ");
                  detalle.addCell(" ");
                  
        		  for(int ii=0; ii<NCOLS; ii++)
        			  detalle.addCell("");                          
                  
        		  bakTip = f.kFac;
              }
              
              // Same merge-or-insert logic as for datTot, applied to the current series subtotal.
              if(!datbii)
              {
            	  for(int ii=0; ii<datImp.length; ii++)
            	  {
            		  datSub[ii][0] = datImp[ii][0];
            		  datSub[ii][1] = datImp[ii][1];            		  
            		  datSub[ii][2] = datImp[ii][2];
            		  datSub[ii][3] = datImp[ii][3];
            		  datSub[ii][4] = datImp[ii][4];
            		  datSub[ii][5] = datImp[ii][5];            		  
            	  }
            	  datbii = true;
              }
              else
              {
            	  for(int ii=0; ii<datImp.length; ii++)
            	  {
            		  if(datImp[ii][2]!=0)
            		  {
            			  datbos = false;
            			  
                    	  // datTot.length is used as the bound, which equals datSub.length (six).
                    	  for(int iT=0; iT<datTot.length; iT++)
                          {
              	            if(datSub[iT][0]==datImp[ii][0] && datSub[iT][1]==datImp[ii][1] && !datbos)
              	            {
              	           	    datSub[iT][2] += datImp[ii][2];
              	            	datSub[iT][3] += datImp[ii][3];
              	            	datSub[iT][4] += datImp[ii][4];
              	            	datSub[iT][5] += datImp[ii][5];              	            	
              	            	datbos = true;
              	            }
                          }
                    	  if(!datbos)
                    	  {
    	            		 while(datSub[datinx][2]!=0) datinx++;
    	            		 datSub[datinx][0] = datImp[ii][0];
    	            		 datSub[datinx][1] = datImp[ii][1];            	            		 
    	            		 datSub[datinx][2] = datImp[ii][2];
    	            		 datSub[datinx][3] = datImp[ii][3];
    	            		 datSub[datinx][4] = datImp[ii][4];
    	            		 datSub[datinx][5] = datImp[ii][5];              	            	
    	            		 datinx++;              	           		  
                    	  }
            		  }
            	  }
              }
              
              // The first non-empty band of an invoice writes number, date, name and NIF; further
              // bands of the same invoice leave those four columns blank. An invoice whose bands
              // all have zero base writes no row.
              datbin = false;
              for(int ii=0; ii<datImp.length; ii++)
              {
                  if(datImp[ii][2]!=0)
                  {
                	  if(!datbin)
                	  {
	                      detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                                	        	  
                	      detalle.addCell(L.print(f.nFac));
	                      detalle.addCell(L.print(f.fecha));
	                      detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	                      // The client name is passed through L.FmtC with a width of 28.
	                      detalle.addCell(L.FmtC(f.nombre,28));
	                      detalle.addCell(f.nif);
	                      datbin = true;
                	  }
                	  else
                	  {
                		 detalle.addCell(" ");  
                		 detalle.addCell(" ");                		 
                		 detalle.addCell(" "); 
                		 detalle.addCell(" ");                		                		                		 
                	  }
                	  
                      detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                                	        	  
                      detalle.addCell(L.printCurrencyBl(datImp[ii][2]));
            	      detalle.addCell(L.printCurrencyBl(datImp[ii][0]));        	                	      
            	      detalle.addCell(L.printCurrencyBl(datImp[ii][1]));    
	            	  detalle.addCell(L.printCurrencyBl(datImp[ii][3]));
	            	  detalle.addCell(L.printCurrencyBl(datImp[ii][4]));
	            	  detalle.addCell(L.printCurrencyBl(datImp[ii][5]));
                  }
              }
              
          }
          
         // The last series gets a subtotal only when there is more than one series; with a single
         // series, the grand total carries the series name instead.
         if(!bakTip.equalsIgnoreCase("") && datsec > 1)
         {             		 
    		  for(int ii=0; ii<NCOLS; ii++)
            	  detalle.addCell("");         
    		  
        	  datbin = false;
        	  for(int ii=0; ii<datSub.length; ii++)
        	  {
            	  if(datSub[ii][2]!=0)
            	  {
            		  detalle.addCell("");
            		  detalle.addCell("");
            		  if(!datbin)
            		  {
            			  datbin = true;
            	          detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT); 
            			  // This label has no colon, unlike the subtotals written inside the loop.
            			  detalle.addCell(res+" "+bakTip);
            		  }
            		  else  detalle.addCell("");
            		  detalle.addCell("");
      	              detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                		   
            		  detalle.addCell(L.printCurrencyBl(datSub[ii][2]));
            		  detalle.addCell(L.printCurrencyBl(datSub[ii][0]));
            		  detalle.addCell(L.printCurrencyBl(datSub[ii][1]));
            		  detalle.addCell(L.printCurrencyBl(datSub[ii][3]));
            		  detalle.addCell(L.printCurrencyBl(datSub[ii][4]));
            		  detalle.addCell(L.printCurrencyBl(datSub[ii][5]));            		  
            	  }
        	  }
         }
         	          
         datbin = false;
		  for(int ii=0; ii<NCOLS; ii++)
      	      detalle.addCell("");          
         
     	  // The grand total has one row per rate pair with a nonzero base, with the label on the
     	  // first row only.
     	  for(int ii=0; ii<datTot.length; ii++)
          {
           	  if(datTot[ii][2]!=0)
           	  {
        		  detalle.addCell("");
        		  detalle.addCell("");
        		  // With several series, the label is plain Total.
        		  if(!datbin && datsec > 1 ) 
	      	      {  
	      	          detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                		   
	                  detalle.addCell(L.t("Total")); 
	      	      }
    		      // With a single series, the label includes its name.
    		      if(!datbin && datsec == 1 ) 
	      	      {
	      	          detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                		   
	                  detalle.addCell(L.t("Total")+" : "+bakTip);   
	      	      }	      	      
        		  // The first row has already written its label cell, so only later rows need a
        		  // blank in the client column.
        		  if(!datbin)  datbin = true;
        		  else  detalle.addCell("");       			              		   
	              detalle.addCell("");
      		      detalle.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);                		   
	              detalle.addCell(L.printCurrencyBl(datTot[ii][2]));
           		  detalle.addCell(L.printCurrencyBl(datTot[ii][0]));
           		  detalle.addCell(L.printCurrencyBl(datTot[ii][1]));
          		  detalle.addCell(L.printCurrencyBl(datTot[ii][3]));
          		  detalle.addCell(L.printCurrencyBl(datTot[ii][4]));
          		  detalle.addCell(L.printCurrencyBl(datTot[ii][5]));                		   
           	  }
         }              
          
         // The whole table is added in one step after all rows are built.
         document.add(detalle);					//el detalle lo agg al documento

				        document.newPage();
						// closeDocument runs after the page break.
						closeDocument();

				        return true;			//terminamos todo de forma correcta
				} 
																//y la posibilidad de cachar excepciones...
				catch(Exception ex)
				{
					// Any failure while building or writing the report is printed and reported as
					// false; bOk_actionPerformed does not check this result.
					ex.printStackTrace();
				  return false;
				}
			  } // public boolean print()
			}	// private class PrintIVA

}	// public class FormReportIVA
