/*
 * Shows a modal purchase-order dialog for a single supplier and can either create a new order or
 * open an existing one. Both entry methods fill the header fields, lock the supplier and order
 * number, and call load with a COML filter. load builds the line list and a parallel list of
 * workshop documents, and the table model reads both lists by row index. Clicking a row or
 * pressing Add opens the item editor, and a reload follows. Ok and Enviar/Imprimir both save
 * through doUpdate, and the second then prints a letter or writes a fixed-width text file and
 * emails it to the supplier.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.ComLinea;
import mauto.bo.ComPedido;
import mauto.bo.Omision;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.Proveedor;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.EntryProveedor;
import mauto.ui.Mailer;
import mauto.ui.PrintPedidoCompra;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormPedidoCompra extends BasicDialog 
{
	private boolean detSelekted;
	/**
	 * Last where clause given to load(String); load() reuses it to refresh the table after the
	 * item editor changes lines.
	 */
	private String filter;

	/**
	 * Order header being edited; doUpdate fills it from the form and stores it, and bPrint and
	 * bDel read its number and send type.
	 */
	ComPedido cab=new ComPedido();
	/**
	 * Scratch line object: its getList fetches the table rows, and klikkdet copies the clicked row
	 * into it before opening the editor.
	 */
	ComLinea det=new ComLinea();

	/**
	 * Reused buffer in the email export, cleared and refilled for each line.
	 */
	OrCabeceraDoc or=new OrCabeceraDoc();
	Vehiculo     veh=new Vehiculo();

	Mailer       mailer=new Mailer();

	/**
	 * Rows shown in the table, as returned by det.getList for the current filter.
	 */
	ArrayList listaLineas;
    /**
     * Parallel to listaLineas: entry i is the workshop document of line i, or null when that
     * line's idDok is 0; the whole list is null when there are no lines.
     */
    ArrayList listaTaller;

  	TabdetModel  moddet=new TabdetModel();
  	Tabdet       tabdet=new Tabdet(moddet);

  	Proveedor       proveedor=new Proveedor();
  	EntryProveedor  entryProveedor=new EntryProveedor(proveedor);

	TxInt        txPed=new TxInt(); 
	TxDateBox    txFec=new TxDateBox(); 
	TxText       txObs=new TxText(false,250); 
	
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
	JButton bDel= new JButton();
	JButton bPrint = new JButton();
	JButton bAdd = new JButton();
	FormPedidoCompraItem formPedidoCompraItem=new FormPedidoCompraItem();

	/**
	 * Created on the first letter print and reused afterwards.
	 */
	PrintPedidoCompra pedidoCompraPrinter;

  JPanel pVeh = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JScrollPane scroll= new JScrollPane(tabdet);
  JPanel pBottom = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel1 = new JPanel();
  JRadioButton opFile = new JRadioButton();
  JRadioButton opPrint = new JRadioButton();
  ButtonGroup tipoEnvio=new ButtonGroup();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

	public FormPedidoCompra() 
	{
	try { jbInit(); }
	catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Table model with eight columns, reading row r from listaLineas and listaTaller at the same
	 * index r.
	 */
	class TabdetModel extends AbstractTableModel 
	{
	public TabdetModel() {super();}
	
	public int getColumnCount() {return (8);}
	
	public Object getValueAt(int row,int column)
		{
		// Both lists are indexed together, which load keeps valid by adding exactly one
		// listaTaller entry per line.
		ComLinea lin=(ComLinea)listaLineas.get(row);
		OrCabeceraDoc dok=(OrCabeceraDoc)listaTaller.get(row);
		switch(column)
			{
			case 0:return(L.print(lin.tipo));
			case 1:return(L.print(lin.ref));
			case 2:return(L.print(lin.txt));
			// Quantities are shown as BigDecimal with two decimals, rounded half-up, so a quantity
			// of 3 displays as 3.00.
			case 3:return(new BigDecimal(lin.canPed).setScale(2,BigDecimal.ROUND_HALF_UP));
			case 4:return(new BigDecimal(lin.canRec).setScale(2,BigDecimal.ROUND_HALF_UP));
			// Lines without a workshop document show empty client and document columns.
			case 5:if(dok!=null) return(L.print(dok.nombre));
			      else          return("");
			case 6:if(dok!=null)
					 {
					 // A document type of "O" is labelled as an O.R.; any other type is labelled
					 // as a Pres., each followed by its number.
					 if(dok.tDok.equalsIgnoreCase("O"))
					       return(L.t("O.R.")+" "+L.print(dok.nDok));
					 else  return(L.t("Pres.")+" "+L.print(dok.nDok));
					 }
			      else
					 return("");
			case 7:return(L.print(lin.observaciones));
			}
		// Returned for any column index outside 0 to 7.
		return("?");
		}

	public Class getColumnClass(int column)
		{
		// The class comes from the value in row 0, so columns 3 and 4 report BigDecimal and the
		// rest String; this reads row 0 and so relies on at least one row being present.
		return(getValueAt(0,column).getClass());
		}

	public int getRowCount() 
		{
		if(listaLineas!=null) return(listaLineas.size());
		return(0);
		}

	public String getColumnName(int column) 
		{
		switch(column)
			{
			case 0:return(L.t("Tipo"));
			case 1:return(L.t("Codigo"));
			case 2:return(L.t("Descripción"));
			case 3:return(L.t("C.Pedida"));
			case 4:return(L.t("C.Recibida"));
			case 5:return(L.t("Cliente"));
			case 6:return(L.t("O.R./Presup."));
			case 7:return(L.t("Observaciones"));
			}
		return("?");
		}
	      
	/**
	 * Fires a full data change so the table rereads its row count and every cell; the result is
	 * always true.
	 */
	public boolean display()
		{
		fireTableDataChanged();
		return(true);
		}
	}


	/**
	 * JTable with fixed preferred column widths in pixels; with auto-resize switched off in jbInit
	 * these widths are kept, and the horizontal scroll bar covers any overflow.
	 */
	class Tabdet extends JTable
		{
		public Tabdet(TableModel dm)
			{
			super(dm);
			getColumnModel().getColumn(0).setPreferredWidth(5);   // tipo    
			getColumnModel().getColumn(1).setPreferredWidth(80);  // codigo  
			getColumnModel().getColumn(2).setPreferredWidth(150); // descrip 
			getColumnModel().getColumn(3).setPreferredWidth( 60); // canPed  
			getColumnModel().getColumn(4).setPreferredWidth( 60); // canRec  
			getColumnModel().getColumn(5).setPreferredWidth(200);   // cliente 
			getColumnModel().getColumn(6).setPreferredWidth( 60);   // dok     
			getColumnModel().getColumn(7).setPreferredWidth(200); // observa
			}
		}
		
	/**
	 * Builds the form: a header panel for supplier, number, date, notes and send type, the line
	 * table in the middle, and the button row at the bottom.
	 */
	private void jbInit() throws Exception 
		{
		setModal(true);
		setTitle(L.t("Pedido de compra"));
    this.getContentPane().setLayout(new GridBagLayout());
    setSize(750, 500);
    zenter();
    pVeh.setLayout(gridBagLayout1);
    jLabel9.setText(L.t("Observaciones"));
    jLabel6.setText(L.t("Proveedor"));
    jLabel4.setText(L.t("Nº pedido"));
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener()
      {
			public void actionPerformed(ActionEvent e)
			  {
			  bOk_actionPerformed(e);
			  }
      });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener()
      {
			public void actionPerformed(ActionEvent e)
			  {
			  bCancel_actionPerformed(e);
			  }
      });
		bDel.setText(L.t("Eliminar pedido"));
		bDel.addActionListener(new ActionListener()
		  {
			public void actionPerformed(ActionEvent e)
				{
				bDel_actionPerformed(e);
				}
      });
		bPrint.setText(L.t("Enviar/Imprimir"));
		bPrint.addActionListener(new ActionListener()
		  {
			public void actionPerformed(ActionEvent e)
				{
				bPrint_actionPerformed(e);
				}
      });
    jLabel1.setText(L.t("Fecha"));
    jLabel2.setText(" ");
    bAdd.setText(L.t("Añadir artículo"));
    bAdd.addActionListener(new ActionListener()
      {
			public void actionPerformed(ActionEvent e)
			  {
			  bAdd_actionPerformed(e);
			  }
      });
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jLabel3.setText(L.t("Tipo de envío"));
    opFile.setText(L.t("Adjunto email"));
    opPrint.setText(L.t("Carta"));
    jPanel1.setLayout(gridBagLayout2);
    this.getContentPane().add(pVeh, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pVeh.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    pVeh.add(jLabel4, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pVeh.add(jLabel9, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pVeh.add(jLabel1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pVeh.add(entryProveedor, new GridBagConstraints(2, 0, 2, 1, 0.3, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 2, 0));
    pVeh.add(txPed, new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pVeh.add(txFec, new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pVeh.add(txObs, new GridBagConstraints(2, 3, 2, 1, 0.3, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pVeh.add(jLabel2, new GridBagConstraints(3, 1, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pVeh.add(jLabel3, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    pVeh.add(jPanel1, new GridBagConstraints(2, 4, 2, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    jPanel1.add(opFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(opPrint, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(scroll, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(pBottom, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pBottom.add(bOk, null);
    pBottom.add(bPrint, null);
    pBottom.add(bAdd, null);
    pBottom.add(bDel, null);
    pBottom.add(bCancel, null);
	tabdet.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	tabdet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	ListSelectionModel rowSMdet=tabdet.getSelectionModel();
	// Each settled single-row selection opens the item editor for that row; events still adjusting
	// are skipped so one click triggers only one edit.
	rowSMdet.addListSelectionListener(new ListSelectionListener()
		{public void valueChanged(ListSelectionEvent e)
			{
			if(e.getValueIsAdjusting()) return;
			ListSelectionModel lsm=(ListSelectionModel)e.getSource();
			if(!lsm.isSelectionEmpty()) 
				klikkdet(lsm.getMinSelectionIndex());
			}
		});
	// This size replaces the 750x500 set earlier, and zenter runs again after the resize.
	setSize(700,300);
	zenter();
	// Putting both radio buttons in one group makes the email and letter options mutually
	// exclusive.
	tipoEnvio.add(opFile);
	tipoEnvio.add(opPrint);
	}
	
	/**
	 * Copies the chosen line into det and opens the item editor with its idc, supplier and order
	 * number. A true result triggers a reload with the same filter, and any exception is caught
	 * and ignored, so the table stays as it was.
	 */
	void klikkdet(int row)
		{
		try
			{
      if(det!=null)
          {
          	det.klone((ComLinea)listaLineas.get(row));
          	if(formPedidoCompraItem.doLinea(det.idc,det.idProveedor,det.nPed)) load();
          }
      }
      catch(Exception e)
        {
        }
      }
      

  /**
   * Starts a new order with order number 0, today's date, empty notes and the email option. Its
   * lines are the supplier's pending COML rows with NPED=0, which doUpdate later moves onto the
   * new order.
   */
  public void doNewPedidoCompra(long unProveedor)
    {
    cab.clear();
    det.clear();

    proveedor.id=unProveedor;
    entryProveedor.setText(L.printBl(proveedor.id));
    entryProveedor.valueChanged();
    entryProveedor.setEnabled(false);
    
	txPed.set(0);
	txPed.setEnabled(false);
    txFec.set(new Date());
    txObs.set("");
    opFile.setSelected(true);
    
    // Enter in the dialog triggers Enviar/Imprimir.
    getRootPane().setDefaultButton(bPrint);
    bDel.setVisible(false);

    load(" where PRV="+S.print(proveedor.id)+" and NPED=0 order by COD ");
    // The dialog is modal, so show returns only after the dialog is hidden.
    this.show();
    }
  
  /**
   * Opens an existing order by loading its header through cab.get, then restores the date, notes
   * and send type, where "P" selects the letter option and anything else selects email.
   */
  public void doPedidoCompra(long unPedido)
    {
    cab.nPed=unPedido;
    cab.get();
    proveedor.id=cab.idProveedor;
    entryProveedor.setText(L.printBl(proveedor.id));
    entryProveedor.valueChanged();
    entryProveedor.setEnabled(false);
    
	txPed.set(cab.nPed);
	txPed.setEnabled(false);
    txFec.set(cab.fecha);
    txObs.set(cab.observaciones);
    if(cab.tipoEnvio.equalsIgnoreCase("P"))
    	{opPrint.setSelected(true);
    	 opFile.setSelected(false);
    	}
    else
    	{opPrint.setSelected(false);
    	 opFile.setSelected(true);
    	}
    
    getRootPane().setDefaultButton(bPrint);
    bDel.setVisible(false);

    // Only lines whose NPED matches this order and supplier are listed, ordered by COD.
    load(" where PRV="+S.print(proveedor.id)+" and NPED="+S.print(cab.nPed)+" order by COD");
    this.show();
	}
 
  
  
	/**
	 * Stores the filter, fetches the matching lines and, for each line with a nonzero idDok, loads
	 * its workshop document by id. The null entries added for the other lines keep both lists
	 * aligned with the table rows.
	 */
	private void load(String aFilter)
		{
		filter=aFilter;
		listaLineas=det.getList(filter);
        
        // Reset first so a reload that finds no lines leaves no stale documents behind.
        listaTaller=null;
        
        if(listaLineas!=null && listaLineas.size()>0)
            {
            listaTaller=new ArrayList();
            Iterator i=listaLineas.iterator();
            while(i.hasNext())
                {
                OrCabeceraDoc dokTaller=null;
                ComLinea cl=(ComLinea)i.next();
                if(cl.idDok!=0)
                    {
                    dokTaller=new OrCabeceraDoc();
                    dokTaller.id=cl.idDok;
                    dokTaller.get();
                    }
                listaTaller.add(dokTaller);
                }
            }

		moddet.display();
		}

	/**
	 * Reruns the last filter; used after the item editor reports a change.
	 */
	private void load()
		{
		load(filter);
		}
	
	void bOk_actionPerformed(ActionEvent e)
		{
		if(doUpdate()) hide();
		}
		
	/**
	 * Checks that the supplier exists, copies the form into the header, takes the payment method
	 * from the supplier and stores the header. It returns false if the supplier is missing or put
	 * fails.
	 */
	boolean doUpdate()
	    {
	    // Read before put so it records whether the order was new on entry.
	    boolean esAlta=(cab.nPed==0);
	    
	    if(!proveedor.get())
	        {
	        Alert.error(L.t("Proveedor inexistente"));
	        return(false);
	        }

	    cab.idProveedor   =proveedor.id;
	    cab.fecha         =txFec.get();
        cab.idFormaPago   =proveedor.idFormaPago;
      cab.observaciones =txObs.get();
      // "F" means email attachment and "P" means letter; bPrint branches on this value.
      cab.tipoEnvio=opFile.isSelected()?"F":"P";
	    
        if(!cab.put()) return(false);
                                                   
        // For a new order, every pending line of this supplier (NPED=0) gets the order number cab
        // holds after put and the order date; otherwise those lines would stay pending and not
        // appear under this order.
        if(esAlta) Server.exek("update COML set NPED="+S.print(cab.nPed)+",FEC="+S.print(cab.fecha)
        						+" where PRV="+S.print(proveedor.id)
                            	+" and NPED=0");
     return(true);
     }

	void bAdd_actionPerformed(ActionEvent e)
	  {
	  // A new item gets idc 0 and the current order number, which is 0 on a new order, so it joins
	  // the pending lines that the filter shows.
	  if(formPedidoCompraItem.doLinea(0,proveedor.id,cab.nPed)) load();
	  }

	 /**
	  * Saves first and stops if saving fails, so the output always matches the stored header.
	  */
	 void bPrint_actionPerformed(ActionEvent e)
	   {
	   if(!doUpdate()) return;

	   if(cab.tipoEnvio.equalsIgnoreCase("P"))
	   		{
	   		if(pedidoCompraPrinter==null) pedidoCompraPrinter=new PrintPedidoCompra();
	   		pedidoCompraPrinter.print(cab);
	   		}
	   else
	   		{
	   		File attach;
	   		PrintWriter pr;
	   		try
	   			{
	   			// The output file sits in the export directory relative to the working directory
	   			// and is named P, then the supplier id, a dash and the order number, with
	   			// extension .txt.
	   			attach=new File("export/P"+L.print(cab.idProveedor)+"-"+L.print(cab.nPed)+".txt");
	   			FileOutputStream attachStream=new FileOutputStream(attach);
	   			pr=new PrintWriter(attachStream);
	   			}
	   		catch(Exception ex)
	   			{
	   			Alert.error(L.t("Imposible generar el archivo de salida"));
	   			return;
	   			}
			
			Omision omi=Omision.getDefaultInstance();

		    // The H0 record holds the company's own data; the field widths 2, 20, 50, 50, 10, 50
		    // and 50 add up to 232 characters.
		    pr.print(L.FmtC("H0",2));
			pr.print(L.FmtC(omi.nif      ,20));
			pr.print(L.FmtC(omi.nombre   ,50));
			pr.print(L.FmtC(omi.direccion,50));
			pr.print(L.FmtC(omi.cp       ,10));
			pr.print(L.FmtC(omi.poblacion,50));
			pr.print(L.FmtC(omi.provincia,50));
			pr.print("\n");

		    // The H1 record has the same field layout as H0 but holds the supplier's data.
		    pr.print(L.FmtC("H1",2));
			pr.print(L.FmtC(proveedor.nif      ,20));
			pr.print(L.FmtC(proveedor.nombre   ,50));
			pr.print(L.FmtC(proveedor.direccion,50));
			pr.print(L.FmtC(proveedor.cp       ,10));
			pr.print(L.FmtC(proveedor.poblacion,50));
			pr.print(L.FmtC(proveedor.provincia,50));
			pr.print("\n");

		    // The H2 record holds the supplier id and order number in 9-wide numeric fields, the
		    // date in 8 and the notes in 200.
		    pr.print(L.FmtC("H2",2));
			pr.print(L.FmtN(L.print(cab.idProveedor),9));
			pr.print(L.FmtN(L.print(cab.nPed),9));
			pr.print(L.FmtN(S.print(cab.fecha),8));
			pr.print(L.FmtC(cab.observaciones,200));
			pr.print("\n");
			
			// Each line writes one L0 record, plus an L1 record when it has notes.
			if(listaLineas!=null && listaLineas.size()>0)
				{
				// t walks listaTaller in step with the iterator, so line i is paired with workshop
				// document i.
				int t=0;
				Iterator i=listaLineas.iterator();
				while(i.hasNext())
				    {
				    ComLinea cl=(ComLinea)i.next();
					
					// or is cleared first; if the copy throws, the exception is ignored and the
					// line is written with the cleared document fields.
					or.clear();		
					try
						{
						OrCabeceraDoc dt=(OrCabeceraDoc)listaTaller.get(t);
						or.klone(dt);
						}
					catch(Exception e1)
					    {
					    }
					
					t++;
					if(or==null) veh.clear();
					else
						{
						// The vehicle is looked up by the document's plate to fill the make,
						// model, year and chassis fields.
						veh.matricula=or.matricula;
						veh.get();
						}
				    pr.print(L.FmtC("L0",2));
				    pr.print(L.FmtC(or.tDok,1));
				    pr.print(L.FmtC(or.kDok,5));
				    pr.print(L.FmtN(L.print(or.nDok),9));
				    pr.print(L.FmtN(L.print(cl.idLin),9));
				    pr.print(L.FmtC(cl.ref,20));
				    pr.print(L.FmtC(cl.txt,50));
				    pr.print(L.FmtN(L.printCurrency(cl.canPed),9));
				    pr.print(L.FmtC(veh.marca,30));
				    pr.print(L.FmtC(veh.modelo,30));
				    pr.print(L.FmtN(L.print(veh.anyo),4));
				    pr.print(L.FmtC(veh.bastidor,20));
					pr.print("\n");

		    		if(cl.observaciones.length()>0)
		    			{
		    			pr.print(L.FmtC("L1",2));
		   				pr.print(L.FmtC(cl.observaciones,200));
						pr.print("\n");
						}
					}
				}
				
		  	// The file is flushed and closed before mailing so the attachment is complete on disk.
		  	pr.flush();
		  	pr.close();

		  	String subj= L.t("Order/Pedido nº")+" "+L.print(cab.nPed)+" "+L.t("(Taller Cecauto)");
			
	   		String body= proveedor.nombre+"\n"
		   		        +proveedor.direccion+"\n"
	   		    		+proveedor.cp+" "+proveedor.poblacion+"\n"
		   		        +proveedor.provincia+"\n"
	   		    		+"\n"
		   		        +L.t("Por favor, confirme recepción del pedido")+" : "+Omision.getDefaultInstance().email+"\n"
		   		        +"\n"
		   		        +L.t("Pedido en archivo adjunto")+" : "+attach.getName()+"\n"
		   		        +L.t("Formato en archivo adjunto")+" : "+"DataFormat.htm"+"\n"
		   		        +"\n"
		   		        +L.t("Gracias por leer el email")+"\n"
		   		        +L.t("Saludos")+"\n";
		   		        
	   		// Sends the order file by its absolute path and name, together with
	   		// export/FormatoPedidos.htm under the application root, attached as DataFormat.htm as
	   		// the mail body states.
	   		mailer.sendMail(proveedor.email,subj,body,attach.getAbsolutePath(),attach.getName(),App.getRootPath()+"export/FormatoPedidos.htm","DataFormat.htm");
	   		}
	   }

	 /**
	  * Works only on a saved order; after confirmation it deletes the header, then every COML line
	  * of this order and supplier, and then closes the dialog.
	  */
	 void bDel_actionPerformed(ActionEvent e)
		{
		if(cab.nPed!=0)
			{
			if(Alert.konfirma(L.t("Se va a anular el pedido, incluyendo la lista de la compra.")))
			    {
	 			cab.del();
	 		  	Server.exek("delete from COML where NPED="+S.print(cab.nPed)
			  			   +" and PRV="+S.print(proveedor.id));
	 			hide();
				}
			}
		}

	 void bCancel_actionPerformed(ActionEvent e)
		{
		hide();
		}

}
