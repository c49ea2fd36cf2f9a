/*
 * Shows and edits the labour lines of a document in a Swing panel. loadLineas reads the lines of
 * type 'O' into lineas, and the table model renders them, filling in a missing tax rate from the
 * charge type. The add button and a click on a row hand the work to one shared
 * FormGestionOperacion, then reload both this table and the parts panel. Lines from Vivid go
 * through lineaVividRepa, which keeps one operation pending in the k...Act fields and folds
 * uncoded lines into it. lineaFinVivid writes out the last pending operation, so it must follow
 * the final lineaVividRepa call.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.DocLinea;
import mauto.bo.DocLineaOpe;
import mauto.bo.Documento;
import mauto.bo.Impuesto;
import mauto.bo.OrCabecera;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.MainFrame;
import mauto.ui.Vivid;

public class FormLineaOpe extends BasicForm {

	DocLineaOpeTableModel model = new DocLineaOpeTableModel();
	DocLineaOpeTable table = new DocLineaOpeTable(model);
	JScrollPane scrollPane = new JScrollPane(table);
	JLabel jLabel1 = new JLabel();
	JButton bAdd = new JButton();
	JButton bCata = new JButton();
	JLabel idCata = new JLabel();
	JPanel pCata = new JPanel();

	Documento documento;
	UImputaciones lasImputaciones;
	DocLinea docLinea=new DocLinea();
	
	/**
	 * Scratch line shared by getValueAt, which loads each rendered row into it through klone, and
	 * by klikk, which loads the clicked row into it before editing; it holds only the last row
	 * touched.
	 */
	DocLineaOpe linea = new DocLineaOpe();
	
	FormOr panelOR;
	FormGestionOperacion operacionEdit;
	FormLineaRec losRecambios;
	/**
	 * Repair-order header, read lazily by the tax column for non-C1 lines; leeor marks that it has
	 * been read since the last loadLineas.
	 */
	OrCabecera or = new OrCabecera();
	Impuesto impuesto=new Impuesto();
	boolean leeor=false;
	/**
	 * True while kCodAct, kDesAct, kTimeAct, kPriceAct and kDesObs hold a Vivid operation not yet
	 * written through operacionEdit.
	 */
	boolean pendiente=false;
	double kTimeAct=0,kPriceAct=0;
	String kCodAct="",kDesAct="", kDesObs="";

	/**
	 * Rows from loadLineas; null before the first load or after clearLineas, and the table then
	 * shows no rows.
	 */
	public ArrayList lineas;

	/**
	 * Builds the panel over a new Documento and UImputaciones; losRecambios stays null here.
	 */
	public FormLineaOpe() {
		documento = new Documento();
		lasImputaciones = new UImputaciones();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pRecambios is the parts panel that is reloaded after each add or edit made from this panel.
	 */
	public FormLineaOpe(Documento unDok, UImputaciones unasImputaciones,FormLineaRec pRecambios) {
		documento = unDok;
		lasImputaciones = unasImputaciones;
		losRecambios = pRecambios;

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes out the operation left pending by lineaVividRepa, which is the last coded line plus
	 * the uncoded lines after it. It then clears the pending flag and code and reloads the table,
	 * and does nothing if nothing is pending or the pending code is blank.
	 */
	public void lineaFinVivid(){

			if(!pendiente || kCodAct.trim().length()==0)
				return;

			if (operacionEdit == null) {
				operacionEdit = new FormGestionOperacion(documento, lasImputaciones);
			}
			
			operacionEdit.newLinea(true);
			operacionEdit.lineaVivid(kCodAct, kDesAct, kTimeAct, kDesObs, kPriceAct);
			
			pendiente=false;
			kCodAct="";
			loadLineas();
	}

	/**
	 * Adds one line at once, with no pending state, and blank time, price or discount count as 0.
	 * The strings reach Double.parseDouble unchanged, so a decimal comma fails the parse; the
	 * exception is printed, values parsed before it are kept and the rest stay 0.
	 */
	public void lineaGt(String kCod, String kDes, String kTime, String kPrice, String kDto, String kObs, String kImp, String kiva){

		double tiempo=0,price=0,dto=0;
		
		try {
			if(kTime.length()==0) kTime="0";
			if(kPrice.length()==0) kPrice="0";
			if(kDto.length()==0) kDto="0";
			
			tiempo=Double.parseDouble(kTime);
			price=Double.parseDouble(kPrice);
			dto=Double.parseDouble(kDto);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (operacionEdit == null) {
			operacionEdit = new FormGestionOperacion(documento, lasImputaciones);
		}
		
		operacionEdit.newLinea(true);
		operacionEdit.lineaGt(kCod, kDes, tiempo, price, dto, kObs, kImp, kiva);
				
		loadLineas();
	}
	
	/**
	 * Feeds one Vivid repair line. A coded line starts a new pending operation, first writing out
	 * any pending one. An uncoded line adds its time and price to the pending one and appends its
	 * text to the observations, one per line. Example: A01 with 1,5 h and 30, then an uncoded line
	 * with 0,5 h, 10 and text 'extra', then B02: A01 is written with 2.0 h, 40 and 'extra', and
	 * B02 becomes pending.
	 */
	public void lineaVividRepa(String kCod, String kDes, String kTime, String kPrice){
		
		double tiempo=0,price=0;
		
		try {
			if(kTime.length()==0) kTime="0";
			if(kPrice.length()==0) kPrice="0";
			
			// Commas become dots, so input such as 1,5 parses as 1.5.
			tiempo=Double.parseDouble(kTime.replace(',','.'));
			price=Double.parseDouble(kPrice.replace(',','.'));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Lines without code are added to the pending operation
		if(kCod.trim().length()==0){
			kTimeAct+=tiempo;
			kPriceAct+=price;
		
			if(this.kDesObs.length()!=0)
				this.kDesObs+="\n";

			this.kDesObs+=kDes;
			
			// An uncoded line that arrives before any coded one still adds to the totals but
			// leaves nothing pending.
			if(kCodAct.trim().length()!=0)
				pendiente=true;
		
		}else{

			if (pendiente) {

				if (operacionEdit == null) {
					operacionEdit = new FormGestionOperacion(documento, lasImputaciones);
				}

				operacionEdit.newLinea(true);
				operacionEdit.lineaVivid(kCodAct, kDesAct, kTimeAct, this.kDesObs, kPriceAct);

				// The coded line just received replaces the one written out, and its observations
				// start empty.
				kCodAct = kCod;
				kDesAct = kDes;
				kTimeAct = tiempo;
				kPriceAct = price;
				this.kDesObs = "";

				pendiente = true;

			}else {
				kCodAct = kCod;
				kDesAct = kDes;
				kTimeAct = tiempo;
				kPriceAct = price;
				pendiente = true;
			
				this.kDesObs = "";
			}
		}
	}
		
	/**
	 * Recalculates the document totals in the main frame when both exist, then refreshes the
	 * table; the return runs in either case.
	 */
	public boolean display() {
		if (MainFrame.getInstance() != null &&
			documento != null) MainFrame.getInstance().recalcularTotales(documento.id);
			return model.display();
	}


	/**
	 * Row 0 holds the add button, the title and the Vivid panel; row 1 holds the table, which
	 * spans all three columns and takes all extra space.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		jLabel1.setFont(new java.awt.Font("Dialog", 1, 16));
		jLabel1.setText(L.t("Mano de obra"));
		bAdd.setText("+");
		bAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
			}
		});
		scrollPane.getViewport().setBackground(Color.white);
		table.setShowHorizontalLines(false);
		bCata.setText(L.t("Vivid"));
		idCata.setText("           ");

		this.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 0, 0));
		this.add(bAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 10), 0, 0));
		this.add(pCata, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));

		pCata.add(idCata, null);
		pCata.add(bCata, null);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = table.getSelectionModel();
		
		// Selecting a row opens it for editing
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;
				
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// The selection is cleared after the edit so that another click on the same
					// row fires again.
					klikk(lsm.getMinSelectionIndex());
					lsm.clearSelection();
				}
			}
		});
		bCata.setText("Vivid");
		bCata.setIcon(new ImageIcon("./catalogo/vividT.png"));
		
		bCata.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCata_actionPerformed(e);
			}
		});
		// The Vivid button works only when a Vivid instance exists, here and in doEnable.
		bCata.setEnabled(false);
		if(Vivid.getInstance()!=null)bCata.setEnabled(true);
	}

	/**
	 * Enables or disables the table and the add button together; klikk checks the add button, so
	 * disabling also blocks row edits.
	 */
	void doEnable(boolean tf) {
		table.setEnabled(tf);
		bAdd.setEnabled(tf);
		
		if(!tf)bCata.setEnabled(false);
		else if(Vivid.getInstance()!=null)bCata.setEnabled(true);

	}

	class DocLineaOpeTable extends JTable {
		public DocLineaOpeTable(TableModel dm) {
			super(dm);
			
			getColumnModel().getColumn(0).setPreferredWidth( 25);
			getColumnModel().getColumn(1).setPreferredWidth( 22);
			getColumnModel().getColumn(2).setPreferredWidth(140); //texto
			getColumnModel().getColumn(3).setPreferredWidth( 10); //ct
			getColumnModel().getColumn(4).setPreferredWidth( 20); //precio
			getColumnModel().getColumn(5).setPreferredWidth( 10); //%dto
			getColumnModel().getColumn(6).setPreferredWidth( 10); //importe
			getColumnModel().getColumn(7).setPreferredWidth( 10); //% IVA
			getColumnModel().getColumn(8).setPreferredWidth(  1); //IM
			getColumnModel().getColumn(9).setPreferredWidth( 22); //mecanico

			this.sizeColumnsToFit(-1);
		}

	}

	class DocLineaOpeTableModel extends AbstractTableModel {

		public DocLineaOpeTableModel() {
		}

		public int getColumnCount() {

			return 10;
		}

		/**
		 * Each call loads the row into the shared linea and returns one field. Numbers come back
		 * as BigDecimal rounded half up: hours and discount to 2 places, and price, net amount and
		 * tax to L.digits places.
		 */
		public Object getValueAt(int row, int column) {
			linea.klone((DocLineaOpe) lineas.get(row));
			switch (column) {
			case 0:
				return linea.codigo;
			case 1:
				return linea.idSeccion;
			case 2:
				return linea.txt;
			case 3:
				return new BigDecimal(linea.cantidad).setScale(2,
						BigDecimal.ROUND_HALF_UP);
			case 4:
				return new BigDecimal(linea.precio).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 5:
				return new BigDecimal(linea.dto).setScale(2,
						BigDecimal.ROUND_HALF_UP);
			case 6:
				return new BigDecimal(linea.iNeto).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 7:
				// A line with no stored tax takes it from the charge type: C1 from the document,
				// the others from the repair-order header. The header is read once per load of the
				// lines and cached through leeor.
				if (linea.idImpuesto == null|| linea.idImpuesto.equalsIgnoreCase("")) {
					if (!linea.imputacion.equalsIgnoreCase("C1")&&!leeor) {
						or.id = documento.id;
						or.get();
						leeor = true;
					}
					if (linea.imputacion.equalsIgnoreCase("C1"))
						linea.idImpuesto = documento.idImpuesto;
					else if (linea.imputacion.equalsIgnoreCase("C2"))
						linea.idImpuesto = or.c2Impuesto;
					else if (linea.imputacion.equalsIgnoreCase("C3"))
						linea.idImpuesto = or.c3Impuesto;
					else if (linea.imputacion.equalsIgnoreCase("I1"))
						linea.idImpuesto = or.i1Impuesto;
					else if (linea.imputacion.equalsIgnoreCase("G1"))
						linea.idImpuesto = or.g1Impuesto;
					// The rate in force on the document date is taken from the tax; if the tax is
					// not found, pIVA and pRE are left as loaded.
					impuesto.id=linea.idImpuesto;
					if(impuesto.get()){
					  UImpuesto tipoImpuesto = impuesto.getImpuesto(documento.fecha);
					  linea.pIVA=tipoImpuesto.pct1;
					  linea.pRE =tipoImpuesto.pct2;
					}
				}
				return new BigDecimal(linea.pIVA).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 8:
				return linea.imputacion;
			case 9:
				return linea.idOperario;

			default:
				return "?";
			}
		}

		/**
		 * The class comes from the value in row 0, so the first line decides each column's type.
		 */
		public Class getColumnClass(int i) {
			return getValueAt(0, i).getClass();
		}

		public int getRowCount() {
			// Returns 0 rows when there is no document or no loaded list.
			return (documento == null || lineas==null)?0:lineas.size();
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return L.t("Ref.");
			case 1:
				return L.t("Sección") ;
			case 2:
				return L.t("Descripción");
			case 3:
				return L.t("Horas.");
			case 4:
				return L.t("Precio");
			case 5:
				return L.t("%Dto");
			case 6:
				return L.t("Importe");
			case 7:
				return L.t("Impuesto");
			case 8:
				return L.t("Im");
			case 9:
				return L.t("Mec");

			default:
				return "?";
			}
		}

		public boolean display() {
			fireTableDataChanged();
			return true;
		};

		/**
		 * Returns the list element itself, not the shared scratch line.
		 */
		public DocLineaOpe getObjekt(int row) {
			DocLineaOpe l = (DocLineaOpe) lineas.get(row);
			return l;
		}
	}

	/**
	 * Edits the clicked row in the shared editor, rebinding an existing editor to the current
	 * document first; updLinea is called again for as long as it returns true. Afterwards both the
	 * labour and the parts tables are reloaded.
	 */
	void klikk(int row) {
		if (!bAdd.isEnabled())
			return;
		if (operacionEdit == null) {
			operacionEdit = new FormGestionOperacion(documento,lasImputaciones);
		}
		else{
			operacionEdit.doOperacion(documento,lasImputaciones);
		}
		
		linea.klone(model.getObjekt(row));
		while (operacionEdit.updLinea(linea));
		
		loadLineas();
		losRecambios.loadLineas();
	}

	/**
	 * Adds lines through the shared editor, calling newLinea(false) again while it returns true,
	 * then reloads both tables.
	 */
	void bAdd_actionPerformed(ActionEvent e) {
		
		if (operacionEdit == null) {
			operacionEdit = new FormGestionOperacion(documento,lasImputaciones);
		}
		else{
			operacionEdit.doOperacion(documento,lasImputaciones);
		}

		while (operacionEdit.newLinea(false));
		
		loadLineas();
		losRecambios.loadLineas();
	}
	
	/**
	 * Resets leeor so the tax column reads the header afresh after each load, then selects this
	 * document's lines of type 'O' in idl order.
	 */
	public void loadLineas() {
		leeor = false;
		lineas = linea.getList(" where " + documento.sqlWhere() + " and tipo='O' order by idl");
		display();
	}
	
	public void clearLineas() {
		lineas=null;
		display();
	}

	/**
	 * Asks the Vivid instance for repair lines; the button is enabled only when that instance
	 * exists.
	 */
	void bCata_actionPerformed(ActionEvent e) {
		Vivid.getInstance().doLineas("[Open Repairtimes]");
	}

}
