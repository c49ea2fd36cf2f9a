/*
 * Shows the result list of a chart-of-accounts search in a six-column table and lets the user pick
 * one account. setList has to be called first: it stores the list and the ContablePlan object that
 * receives the choice, then refreshes the table. Each final row selection is applied to that
 * stored object through klone. The Select button or a double click then fires SELEKT, and the
 * other-search button fires REQUERY.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.ContablePlan;
import mauto.lang.L;

/**
 * Visor de listas del plan contable.
 */
public class FormContablePlanSearchSelect extends BasicForm {
    /**
     * Declared before table because the Select constructor reads this model's columns during field
     * initialization.
     */
    SelectModel model = new SelectModel();
    Select table = new Select(model); // cuidado, aquí se crea otra clase
    JScrollPane jScrollPane1 = new JScrollPane(table);
    /**
     * Raw list of ContablePlan rows. SelectModel reads it directly, and it stays null until
     * setList.
     */
    ArrayList lista;
    /**
     * Object given to setList; each selected row is applied to it with klone, and while it is null
     * the table shows no rows.
     */
    ContablePlan elContablePlan;
    JPanel botones  = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton bOk = new JButton();
    JButton bSearch = new JButton();

    public FormContablePlanSearchSelect() {
        try  {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Columns keep the widths set in Select, and the always-on horizontal scroll bar handles
        // any overflow.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowHorizontalLines(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
				public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change reaches klikk, so it runs once per
                // pick.
                if (e.getValueIsAdjusting()) {
                    return;  // Ignore extra messages.
                }
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // With single selection, the minimum index is the one selected row.
                    klikk(lsm.getMinSelectionIndex());
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
				public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.setLayout(borderLayout1);
        bOk.setText(L.t("Seleccionar"));
        bOk.addActionListener(new ActionListener() {
            @Override
				public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        bSearch.setText(L.t("Otra búsqueda"));
        bSearch.addActionListener(new ActionListener() {
            @Override
				public void actionPerformed(ActionEvent e) {
                bSearch_actionPerformed(e);
            }
        });
        this.add(jScrollPane1, BorderLayout.CENTER);
        this.add(botones,  BorderLayout.SOUTH);
        botones.add(bOk, null);
        botones.add(bSearch, null);
    }

    void klikk(int row) {
        try {
            // Nothing is applied before setList has supplied an object; exceptions, such as an
            // index outside the list, are silently ignored.
            if (elContablePlan!=null)
            {
                elContablePlan.klone((ContablePlan) lista.get(row));
                bOk.setEnabled(true);
            }
        }
        catch(Exception e)  {;
        }
    }
    void table_mouseClicked(MouseEvent e) {
        // Any click enables Select, and a double click selects at once without pressing the
        // button.
        bOk.setEnabled(true);
        if (e.getClickCount()>1) selectItem();
    }


    public void setList(ArrayList theList, BizObjekt theObject){
        // Select stays disabled until the user chooses a row of the new list.
        bOk.setEnabled(false);
        elContablePlan=(ContablePlan)theObject;
        lista=theList;
        // Fires a data-changed event so the table reads the row count and every cell again from
        // the new list.
        model.display();
    }
    void bOk_actionPerformed(ActionEvent e) {
        selectItem();
    }
    void selectItem() {
        this.fireAktion("SELEKT",this);
    }
    void bSearch_actionPerformed(ActionEvent e) {
        this.fireAktion("REQUERY",this);
    }
    @Override
	public JButton getDefaultButton() {
        return bOk;
    }
    @Override
	public void setDefaultButton() {
        this.getRootPane().setDefaultButton(bOk);
    }

    class Select extends JTable {
        public Select ( TableModel dm){
            super(dm);
            // Widths for major, subaccount, description, type, imputable and centralized. The
            // model always reports six columns, so these indexes exist even before any data
            // arrives.
            this.getColumnModel().getColumn(0).setPreferredWidth( 50 );
            this.getColumnModel().getColumn(1).setPreferredWidth( 80 );
            this.getColumnModel().getColumn(2).setPreferredWidth( 230 );
            this.getColumnModel().getColumn(3).setPreferredWidth( 50 );
            this.getColumnModel().getColumn(4).setPreferredWidth( 70 );
            this.getColumnModel().getColumn(5).setPreferredWidth( 70 );
        }
    }
    class SelectModel extends AbstractTableModel{
        public SelectModel() {
        }
        @Override
		public int getColumnCount() {
            return 6;
        }
        @Override
		public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows map directly onto list indexes; the two flag fields are boxed as Boolean.
            ContablePlan o=((ContablePlan) lista.get(rowIndex));
            switch (columnIndex) {
            case 0:
                return o.ctMayor;
            case 1:
                return o.ctSubcta;
            case 2:
                return o.txt;

            case 3:
                return o.tipo;
            case 4:
                return new Boolean(o.esImpu);
            case 5:
                return new Boolean(o.esCentra);
            default:
                return "?"; // fallo
            }
        }
        @Override
		public Class getColumnClass(int columnIndex) {
            // The class is taken from the first row's value, so columns 4 and 5 report Boolean,
            // which JTable's default renderer draws as check boxes.
            return getValueAt(0,columnIndex).getClass();
        }


        @Override
		public int getRowCount() {
            // Both the target object and the list must be set, so before setList the table is
            // empty.
            if ( (elContablePlan!=null ) && (lista!=null) ) {
                return lista.size();
            }
            return 0;
        }
        @Override
		public String getColumnName(int column){
            switch (column) {
            case 0:
                return L.t("Mayor");
            case 1:
                return L.t("SubCuenta");
            case 2:
                return L.t("Descripción");
            case 3:
                return L.t("Tipo");
            case 4:
                return L.t("Imputable");
            case 5:
                return L.t("Centralizado");
            default:
                return "?"; // fallo
            }
        }

        public boolean display(){
            fireTableDataChanged();
            return true;
        }
    }
}
