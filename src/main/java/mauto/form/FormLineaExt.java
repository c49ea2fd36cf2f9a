/*
 * Shows a document's external-work lines (rows with tipo 'X') in a seven-column table, with a "+"
 * button to add a line and a row click to edit one. Both actions open a FormOrExterno dialog,
 * repeat it while it returns true, then reload the lines from the database and refresh the table.
 * The inner model reads rows from the shared lineas list and copies each into the shared linea
 * field before formatting it. A line with no tax code gets one from the document or from an order
 * header read at most once per load.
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.DocLinea;
import mauto.bo.DocLineaExt;
import mauto.bo.Documento;
import mauto.bo.Impuesto;
import mauto.bo.OrCabecera;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.MainFrame;

public class FormLineaExt extends BasicForm {
		
    DocLineaExtTableModel model = new DocLineaExtTableModel();
    DocLineaExtTable table = new DocLineaExtTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    JLabel jLabel1 = new JLabel();
    JButton bAdd = new JButton();
    Documento documento;
    UImputaciones lasImputaciones;
    /**
     * linea is a scratch object reused by klikk and getValueAt; klone copies a listed line into
     * it, so its fields hold whichever row was handled last.
     */
    DocLinea docLinea = new DocLinea();
    DocLineaExt linea = new DocLineaExt();
    FormOrExterno externoEdit;
    OrCabecera or = new OrCabecera();
    Impuesto impuesto = new Impuesto();
    /**
     * Set once the order header in or has been read for the current list, so later rows skip the
     * database call; loadLineas clears it.
     */
    boolean leeor = false;

    public FormLineaExt() {
    	documento = new Documento(); lasImputaciones = new UImputaciones();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public FormLineaExt(Documento unDok, UImputaciones unasImputaciones) {
    	documento = unDok; lasImputaciones = unasImputaciones;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Totals are recalculated in the main frame, when both it and the document exist, before the
     * table is told to redraw; the result is always true.
     */
    public boolean display() {
		if (MainFrame.getInstance()!=null && documento!=null) {
			MainFrame.getInstance().recalcularTotales(documento.id);
		}
		return model.display();
    }
	
    private void jbInit() throws Exception 
    {
		setLayout(new GridBagLayout());
		jLabel1.setFont(new Font("Dialog", 1, 16));
		jLabel1.setText(L.t("Trabajo externo"));
		
		bAdd.setText("+");
		bAdd.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
			}
		});
		scrollPane.getViewport().setBackground(Color.white);
		table.setShowHorizontalLines(false);
		add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(bAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			
		//Ask to be notified of selection changes.
		ListSelectionModel rowSM = table.getSelectionModel();
		// Selection acts as a click: once a row is selected, klikk runs and the selection is
		// cleared, so clicking the same row again fires again.
		rowSM.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (!lsm.isSelectionEmpty()) {
					klikk(lsm.getMinSelectionIndex());
					// Clearing raises another event, but its empty selection fails the check above
					// and is ignored.
					lsm.clearSelection();
				}
			}
		});
    }
    
    void doEnable(boolean tf) {
    	table.setEnabled(tf);
    	bAdd.setEnabled(tf);
    }

    /**
     * Does nothing while the panel is disabled through doEnable(false); the edit dialog is created
     * on first use and then reused.
     */
    void klikk(int row) {
    	if (!bAdd.isEnabled()) return;
		if (externoEdit == null) externoEdit = new FormOrExterno(documento, lasImputaciones);
    	// Edits go to the copy in linea, not to the list element; the list is rebuilt from the
    	// database by loadLineas afterwards.
    	linea.klone(model.getObjekt(row));
		while (externoEdit.updLinea(linea)==true) { }
		loadLineas();
    }
    
    void bAdd_actionPerformed(ActionEvent e) {
		if (externoEdit == null) externoEdit = new FormOrExterno(documento, lasImputaciones);
		while (externoEdit.newLinea()==true) { }
		loadLineas();
    }
    
    public ArrayList lineas;
    
    public void loadLineas() {
    	leeor = false;
    	// The filter is the document's own where clause plus tipo='X', sorted by idl.
    	lineas = linea.getList(" where "
					+ documento.sqlWhere()
					+ " and tipo='X' order by idl");
		display();
    }
    
    /**
     * With lineas null, getRowCount returns 0, so the table shows no rows.
     */
    public void clearLineas() {
    	lineas = null;
		display();
    }

    class DocLineaExtTable extends JTable {
		public DocLineaExtTable(TableModel dm) {
			super(dm);
			getColumnModel().getColumn(0).setPreferredWidth(150);
			getColumnModel().getColumn(1).setPreferredWidth(10);
			getColumnModel().getColumn(2).setPreferredWidth(10);
			getColumnModel().getColumn(3).setPreferredWidth(10);
			getColumnModel().getColumn(4).setPreferredWidth(10);
			getColumnModel().getColumn(5).setPreferredWidth(10);
			getColumnModel().getColumn(6).setPreferredWidth(10);
			// Passing -1 scales every column to fit the table width, keeping the 150-to-10
			// proportions that make the description column widest.
			sizeColumnsToFit(-1);
	    }
    }
    
	class DocLineaExtTableModel extends AbstractTableModel
	{
		public DocLineaExtTableModel()
		{
		}
		
		public int getColumnCount() { return 7; }

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			linea.klone((DocLineaExt)lineas.get(rowIndex));
			switch (columnIndex)
			{
				case 0: return linea.txt;
				// Values are rounded half-up to L.digits places; with cantidad 2.125 and L.digits
				// 2 the cell shows 2.13.
				case 1: return (new BigDecimal(linea.cantidad)).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
				case 2: return (new BigDecimal(linea.precio)).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
				// The discount always shows two decimals, whatever L.digits is.
				case 3: return (new BigDecimal(linea.dto)).setScale(2,BigDecimal.ROUND_HALF_UP);
				case 4: return (new BigDecimal(linea.iNeto)).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
				case 5: 
					// Lines without a tax code take one by imputation: C1 uses the document's
					// code, while C2, C3, I1 and G1 use the matching field of the order header.
					// Any other imputation leaves the code unset.
					if (linea.idImpuesto==null || linea.idImpuesto.equalsIgnoreCase("")) {
						// The order header is read from the database once per load of the lines,
						// because loadLineas resets leeor.
						if (!linea.imputacion.equalsIgnoreCase("C1") && !leeor) {
							// The order header is looked up by the document's id.
							or.id = documento.id; or.get(); leeor = true;
						}
						if (linea.imputacion.equalsIgnoreCase("C1")) linea.idImpuesto = documento.idImpuesto;
						else if (linea.imputacion.equalsIgnoreCase("C2")) linea.idImpuesto = or.c2Impuesto;
						else if (linea.imputacion.equalsIgnoreCase("C3")) linea.idImpuesto = or.c3Impuesto;
						else if (linea.imputacion.equalsIgnoreCase("I1")) linea.idImpuesto = or.i1Impuesto;
						else if (linea.imputacion.equalsIgnoreCase("G1")) linea.idImpuesto = or.g1Impuesto;
						impuesto.id = linea.idImpuesto;
						// pct1 becomes the VAT rate and pct2 the surcharge rate, for the tax
						// version valid on the document date; if the lookup fails, the copied
						// rates stay.
						if (impuesto.get()) {
							UImpuesto tipoImpuesto = impuesto.getImpuesto(documento.fecha);
							linea.pIVA = tipoImpuesto.pct1; linea.pRE = tipoImpuesto.pct2;
						}
					}
					return (new BigDecimal(linea.pIVA)).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
				case 6: return linea.imputacion;
			}
			return "?";
		}

		/**
		 * The class of each column comes from the value in row 0.
		 */
		public Class getColumnClass(int columnIndex) { return getValueAt(0, columnIndex).getClass(); }

		public int getRowCount() {
			return (documento==null || lineas==null) ? 0 : lineas.size();
		}

		public String getColumnName(int column) {
			switch (column) {
				case 0: return L.t("Descripción");
				case 1: return L.t("Cant.");
				case 2: return L.t("Precio");
				case 3: return L.t("%Dto");
				case 4: return L.t("Importe");
				case 5: return L.t("Impuesto");
				case 6: return L.t("Im");
			}
			return "?";
		}

		public boolean display() {
			fireTableDataChanged(); return true;
		}

		public DocLineaExt getObjekt(int row) {
			// Returns the list element itself; klikk copies it before editing.
			DocLineaExt l = (DocLineaExt)lineas.get(row);
			return l;
		}
	}
}
