/*
 * Shows a list of documents in a table where the user marks which ones to invoice, then creates
 * and prints the invoices. The list, a parallel list of source documents and the per-row rejection
 * flags arrive together through setList. The table model reads all three by row index. Clicking a
 * row toggles its flag and also copies that document into elDocumento. The invoice button makes a
 * separate invoice for each document whose client does not group. It gathers documents of grouping
 * clients into invoices that share one client and the same type, series, credit flag, payment
 * method and discount, prints both kinds and fires REQUERY.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Cliente;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Factura;
import mauto.bo.FacturaAgrupada;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintFacturaAgrupLis;
import mauto.ui.PrintFacturaLis;
import mauto.ui.PropsPrint;
import mauto.ui.TxDateBox;

@SuppressWarnings("serial")
public class FormFacturacionSelect extends BasicForm {
	
	/**
	 * The model keeps no data of its own; it reads lista, listaOr and isRejekted of the enclosing
	 * form on every call.
	 */
	AlbTableModel model = new AlbTableModel();
	AlbTable table = new AlbTable(model);
	
	JScrollPane scrollPane = new JScrollPane(table);

	JList jList1 = new JList();
	
	/**
	 * Receives a copy of the last selected row through klikk; while null the table reports zero
	 * rows.
	 */
	public Documento elDocumento;
	public Documento unDocumento = new Documento();
	/**
	 * lista and listaOr must line up by index, since the model reads the same row from both.
	 */
	public ArrayList lista;
	public ArrayList listaOr;
	
	/**
	 * One flag per row of lista; true leaves the row out of invoicing, and column 0 shows the
	 * negated value as the "Facturar" tick.
	 */
	boolean[] isRejekted;
	
	private int cLinf=0;
	private int cLina=0;
	
      PrintFacturaLis printFactura;
      PrintFacturaAgrupLis printFacturaAgrup;
	
	JPanel botones = new JPanel();
	JButton bOk = new JButton();
	JButton bSearch = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pFecha = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel lFecha = new JLabel();
	private TxDateBox txFecha = new TxDateBox();

	
	/**
	 * Leaves elDocumento null, so the table stays empty until setList supplies a document.
	 */
	public FormFacturacionSelect() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public FormFacturacionSelect(Documento unDok) {
		
		elDocumento=unDok;
		
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		this.setLayout(borderLayout1);
		bOk.setText(L.t("Facturar"));
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bSearch.setText(L.t("Otra búsqueda"));
		bSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bSearch_actionPerformed(e);
			}
		});
		pFecha.setLayout(gridBagLayout1);
		lFecha.setText(L.t("Fecha de facturación"));
		txFecha.set(new Date());
		this.add(scrollPane, BorderLayout.CENTER);
		this.add(botones, BorderLayout.SOUTH);
		botones.add(bOk, null);
		botones.add(bSearch, null);
		this.add(pFecha, BorderLayout.NORTH);
		pFecha.add(lFecha, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, -10, 5, 0), 0, 0));
		pFecha.add(txFecha, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 25), 0, 0));
		
		
		
		scrollPane.getViewport().setBackground(Color.white);
		table.setShowHorizontalLines(false);
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		ListSelectionModel rowSM = table.getSelectionModel();
		// Adjusting events are skipped so klikk runs once per settled selection rather than for
		// every intermediate change while dragging.
		rowSM.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (!lsm.isSelectionEmpty()) klikk(lsm.getMinSelectionIndex());
			}
		});
		table.addMouseListener(new MouseAdapter () {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
  		}
  	});
	}
	
	/**
	 * All three arrays must have been set before the invoice button is pressed, because its loop
	 * runs over isRejekted and indexes lista with the same counter.
	 */
	public void setList(ArrayList theList, ArrayList theListOr,boolean[] rejekted,BizObjekt theObject) {
		elDocumento=(Documento)theObject;

		lista=theList;
		listaOr=theListOr;
		isRejekted=rejekted;
		display();
	}
	
	/**
	 * Walks the unrejected rows in list order, invoicing non-grouping clients one by one and
	 * batching grouping clients by key, then prints the grouped batch and the individual batch
	 * separately.
	 */
	void bOk_actionPerformed(ActionEvent e) {

		boolean konfirmed=true;
                Date fechaFac=new Date();
		Cliente cli=new Cliente();
		ArrayList listaAgrupados = new ArrayList();
		Documento dokAnt=new Documento(); 
		FacturaAgrupada facturaAgrupada=new FacturaAgrupada();
		ArrayList listaFacturasPrint=new ArrayList();
		ArrayList listaFacturasAgrPrint=new ArrayList();
		
		// Invoicing is refused outright while the check reports reopened documents, before any
		// invoice is made.
		if (DocumentoReabierto.checkDocrbto()){
			Alert.info(L.t("Existen ORs reabiertas. Deben cerrarse para poder realizar la facturación."),"");
			return;
		}
		// An empty date field comes back as L.noDate, which stops the run with an error.
		if (txFecha.get().equals(L.noDate)) { Alert.error(L.t("Se requiere fecha.")); return;}
 		fechaFac=txFecha.get();
		// The "escopia" print property is set to "n" before any of the printers below run.
		PropsPrint.set("escopia","n");
		for (int i=0;i<isRejekted.length;i++){
			if (!isRejekted[i]) {
				Documento dok = (Documento)lista.get(i);
				cli.id = dok.idCliente;
				cli.get();
                // The client record is reloaded for each row because its agr flag decides between
                // an individual and a grouped invoice.
                if (!cli.agr){
                	Factura f=dok.doFactura(fechaFac);
                	// Stops at the first failed invoice; invoices already generated in this loop
                	// are still printed but not rolled back, and the pending group is dropped.
                	if (f==null){ Alert.error(L.t("Ocurrió un error al generar la factura del albarán")+" "+L.print(dok.tDok)+"-"+L.print(dok.kDok)+"-"+L.print(dok.nDok)); listaAgrupados.clear(); break; }
                	listaFacturasPrint.add(f);
				}
				else{ // agrupar factura
					// Only the first grouping document seeds dokAnt; dokAnt is then updated after
					// every grouped document, so each document is compared with the previous
					// grouped one, never with an individual one.
					if (dokAnt.id==0) dokAnt.kopy(dok);
					// A key change flushes the pending group before the current document starts a
					// new one. Example: grouped rows A and B for client 5 and C for client 7 with
					// the other keys equal: A and B collect, C flushes [A,B] and starts [C], and
					// the flush after the loop invoices [C].
					if (dokAnt.id==0 || dokAnt.idCliente!=dok.idCliente||
							!dokAnt.tDok.equalsIgnoreCase(dok.tDok)||
							!dokAnt.kDok.equalsIgnoreCase(dok.kDok)||
                            dokAnt.esAbono!=dok.esAbono||
                            !dokAnt.idFormaPago.equalsIgnoreCase(dok.idFormaPago)||
                            !dokAnt.idDto.equalsIgnoreCase(dok.idDto))
                       {
                			Factura f=facturaAgrupada.doFacturaAgrupada(listaAgrupados,fechaFac);
                	    	listaAgrupados.clear();
                		    listaFacturasAgrPrint.add(f);
					   }
					listaAgrupados.add(dok);
					dokAnt.kopy(dok);
				}
			}
		}
		// facturar el último grupo pendiente, si lo hay
		if (listaAgrupados.size()>0)
		{ 	
			// The loop flushes a group only when a later document breaks the key, so the last
			// group would otherwise never be invoiced.
			Factura f=facturaAgrupada.doFacturaAgrupada(listaAgrupados,fechaFac);
            listaFacturasAgrPrint.add(f);
		    listaAgrupados.clear();							
		}
		
		// Grouped invoices are printed before individual ones, and both printers get the same
		// output path.
		if (listaFacturasAgrPrint.size()>0){
			if (printFacturaAgrup==null)printFacturaAgrup=new PrintFacturaAgrupLis();
			printFacturaAgrup.outfile="spool/fac.pdf";
			printFacturaAgrup.print(listaFacturasAgrPrint);
		}
			
		if (listaFacturasPrint.size()>0){
			if (printFactura==null)printFactura=new PrintFacturaLis();
			printFactura.outfile="spool/fac.pdf";
			printFactura.print(listaFacturasPrint);
		}
		
		// konfirmed is never cleared, so a completed run always ends by asking the owner to
		// requery.
		if (konfirmed) fireAktion("REQUERY", this);
		
	}
	
	void selectItem() {
		fireAktion("SELEKT", this);
	}
	
	void bSearch_actionPerformed(ActionEvent e) {
		fireAktion("REQUERY", this);
	}
	
	public JButton getDefaultButton() {
		return bOk;
	}
	
	public void setDefaultButton() {
		this.getRootPane().setDefaultButton(bOk);
	}
	

 	/**
 	 * Preferred widths are only relative weights; the client name column, at 190, takes most of
 	 * the room.
 	 */
 	class AlbTable extends JTable {
  		public AlbTable(TableModel dm) {
  			super(dm);
  			getColumnModel().getColumn(0).setPreferredWidth(1);
  			getColumnModel().getColumn(1).setPreferredWidth(1);
  			getColumnModel().getColumn(2).setPreferredWidth(20);
  			getColumnModel().getColumn(3).setPreferredWidth(2);
  			getColumnModel().getColumn(4).setPreferredWidth(40);
  			getColumnModel().getColumn(5).setPreferredWidth(10);
  			getColumnModel().getColumn(6).setPreferredWidth(190);
  			getColumnModel().getColumn(7).setPreferredWidth(25);
  		}
  	}
  	
    class AlbTableModel extends AbstractTableModel {
    	public AlbTableModel() {
    	}
    	 	
  	  	public int getColumnCount() {
    		return 8;
  	  	}
  	  	 
    	/**
    	 * Reads the row from lista and, for column 2, from listaOr at the same index, so a shorter
    	 * listaOr fails for workshop delivery notes.
    	 */
    	public Object getValueAt(int row, int column) {
    		Documento tmpDok = (Documento)lista.get(row);
    		Documento tmpDokO = (Documento)listaOr.get(row);
    		switch (column) {
    			case 0: return new Boolean(!isRejekted[row]);
    			case 1: return tmpDok.tDok;
    			// For documents where isAlbTaller is true the number shown is taken from the
    			// matching listaOr document rather than from the listed one.
    			case 2: return L.print(tmpDok.kDok)+"-"+
    						   (tmpDok.isAlbTaller() ? L.print(tmpDokO.nDok): L.print(tmpDok.nDok));
    			case 3: return new Boolean(tmpDok.esAbono);
    			case 4: return L.print(tmpDok.fecha);
    			case 5: return L.print(tmpDok.idCliente);
    			case 6: return tmpDok.nombre;
    			case 7: return tmpDok.idFormaPago;
    			default: return "?";
    		}
    	}
    	
    	/**
    	 * Uses row 0 to learn each column's type, so columns 0 and 3 report Boolean and JTable
    	 * draws them as check boxes; this needs at least one row to exist.
    	 */
    	public Class getColumnClass(int i) {
    		return getValueAt(0, i).getClass();
    	}
    	
  	  	/**
  	  	 * Both elDocumento and lista must be set for any row to show.
  	  	 */
  	  	public int getRowCount() {
    		if (elDocumento!=null && lista!=null) return lista.size();
    		else return 0;
  	  	} 
  	  	
  	  	public String getColumnName(int column) {
    		switch (column) {
    			case 0: return L.t("Facturar");
    			case 1: return L.t("Tipo");
    			case 2: return L.t("Nº");
    			case 3: return L.t("Abono");
    			case 4: return L.t("Fecha");
    			case 5: return L.t("Código");
    			case 6: return L.t("Cliente");
    			case 7: return L.t("Formas Pago");
    			default: return "?";
    		}
  	  	}
  	  	  	 
    	public boolean display() {
    		fireTableDataChanged();
    		return true;
    	}
    }
	 
    /**
     * Copies the chosen document into elDocumento with klone and re-enables the invoice button;
     * any exception is swallowed and leaves the state as it was.
     */
    void klikk(int row) {
    	try {
    		if ( elDocumento != null) {
       			elDocumento.klone((Documento)lista.get(row));
       			bOk.setEnabled(true);
       		}
  		} catch (Exception e) {
  		}	
    }
     
    //Cambiar el estado de los items que marcas en "Facturar" pr lo contrario
    void table_mouseClicked(MouseEvent e) {
    	// The flip works on the current selection; with no row selected getSelectedRow is -1, the
    	// array access throws and the catch drops the click.
    	try {
    		  //si ya lo tenemos marcado, lo descartarte
    	      isRejekted[table.getSelectedRow()]=!isRejekted[table.getSelectedRow()];
    		  model.fireTableRowsUpdated(table.getSelectedRow(), table.getSelectedRow());
    	} catch (Exception e1) {
    	}
    }
    
    /**
     * Delegates to the model, which fires a full data change so the table re-reads every row.
     */
    public boolean display() {
        return model.display();
    }

}
