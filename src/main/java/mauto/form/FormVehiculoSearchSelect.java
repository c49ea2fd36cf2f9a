/*
 * Shows a list of vehicles in a nine-column table and lets the user pick one. The caller passes
 * the list and a target Vehiculo to setList. Choosing a row copies that row's vehicle into the
 * target with klone, so the caller reads the result from its own object. The select button or a
 * double click fires a "SELEKT" action, and the second button fires "REQUERY" so the owner can run
 * a new search. When clienteFijo is nonzero, the client column shows that id on every row instead
 * of each vehicle's own.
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
import mauto.bo.Vehiculo;
import mauto.lang.L;

public class FormVehiculoSearchSelect extends BasicForm {
    /**
     * The model must be built before the table below, because the Select constructor sizes columns
     * that the model defines.
     */
    SelectModel model = new SelectModel();
    Select table = new Select(model);
    JScrollPane jScrollPane1 = new JScrollPane(table);
    /**
     * Raw list whose elements are cast to Vehiculo when read. After changing its contents, call
     * model.display() so the table reads it again.
     */
    ArrayList lista;
    /**
     * Object owned by the caller that receives a copy of the selected row. While it is null the
     * table shows no rows and selections copy nothing.
     */
    Vehiculo elVehiculo;
    /**
     * Zero means no fixed client. Any other value replaces every row's idCliente in column 1.
     */
    long clienteFijo=0;

    JPanel botones = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton bOk = new JButton();
    JButton bSearch = new JButton();

    public FormVehiculoSearchSelect() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        table.setShowHorizontalLines(false);
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;
                ListSelectionModel lsm =(ListSelectionModel)e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // With single selection the minimum index is the only selected row, and it is
                    // used directly as an index into lista.
                    int selectedRow = lsm.getMinSelectionIndex();
                    klikk(selectedRow);
                }
            }
         });
        table.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                table_mouseClicked(e);
            }
        });
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.setLayout(borderLayout1);
        bOk.setText(L.t("Seleccionar"));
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
        this.add(jScrollPane1,  BorderLayout.CENTER);
        this.add(botones,  BorderLayout.SOUTH);
        botones.add(bOk, null);
        botones.add(bSearch, null);
    }

    public void setSearchButtonLabel(String s){
        bSearch.setText(s);
    }

    /**
     * Copies the vehicle at row into elVehiculo and enables the select button. Any failure, such
     * as a bad index or an element that is not a Vehiculo, is swallowed and leaves the button as
     * it was.
     */
    void klikk(int row){
        try{
            if(elVehiculo!=null){
                elVehiculo.klone((Vehiculo)lista.get(row));
                bOk.setEnabled(true);
            }
        }catch(Exception e){}
    }
    void table_mouseClicked(MouseEvent e) {
        // Any click enables the select button, and a double click also fires the selection at
        // once.
        bOk.setEnabled(true);
        if(e.getClickCount()>1){
            selectItem();
        }
    }
    /**
     * Sets both the target and the list, which the table needs before it shows any row. It
     * disables the select button until a row is chosen and tells the table to reload.
     */
    public void setList(ArrayList theList, BizObjekt theObject){
        bOk.setEnabled(false);
        elVehiculo=(Vehiculo)theObject;
        lista=theList;
        model.display();
    }
    void bOk_actionPerformed(ActionEvent e) {
        selectItem();
    }
    void selectItem(){
        fireAktion("SELEKT",this);
    }
    void bSearch_actionPerformed(ActionEvent e) {
        fireAktion("REQUERY",this);
    }
    public JButton getDefaultButton(){
        return bOk;
    }
    public void setDefaultButton() {
        getRootPane().setDefaultButton(bOk);
    }
    public void setClienteFijo(long idCli){
        clienteFijo=idCli;
    }
    /**
     * Fixed preferred widths for the nine columns add up to 800 pixels. With AUTO_RESIZE_OFF the
     * always-visible horizontal scroll bar covers any width beyond the view.
     */
    class Select extends JTable{
        public Select(TableModel dm){
            super(dm);
            getColumnModel().getColumn(0).setPreferredWidth(80);
            getColumnModel().getColumn(1).setPreferredWidth(65);
            getColumnModel().getColumn(2).setPreferredWidth(100);
            getColumnModel().getColumn(3).setPreferredWidth(100);
            getColumnModel().getColumn(4).setPreferredWidth(100);
            getColumnModel().getColumn(5).setPreferredWidth(70);
            getColumnModel().getColumn(6).setPreferredWidth(95);
            getColumnModel().getColumn(7).setPreferredWidth(70);
            getColumnModel().getColumn(8).setPreferredWidth(120);
        }
    }
    class SelectModel extends AbstractTableModel{
        public SelectModel(){}
        public int getColumnCount(){return 9;}
        public Object getValueAt(int row, int column) {
            Vehiculo o = (Vehiculo)lista.get(row);
            long idCliente=o.idCliente;
            if(clienteFijo!=0)idCliente=clienteFijo;
            switch(column){
                case 0:
                    return o.matricula;
                case 1:
                    return L.print(idCliente);
                case 2:
                    return o.marca;
                case 3:
                    return o.modelo;
                case 4:
                    return o.tipo;
                case 5:
                    return o.color;
                case 6:
                    return o.bastidor;
                case 7:
                    return L.print(o.fProxItv);
                case 8:
                    return o.observaciones;
                default:
                    return "?";
            }
        }
        public Class getColumnClass(int i){
            // Takes each column's class from row 0, so it assumes at least one row exists and that
            // row's values are not null.
            return getValueAt(0,i).getClass();
        }
        public int getRowCount(){
            // Both the target and the list must be set. Otherwise the row count is zero and the
            // table shows nothing.
            if((elVehiculo!=null) && (lista!=null)){
                return lista.size();
            }else{
                return 0;
            }
        }
        public String getColumnName(int column){
            switch(column){
                case 0:
                    return L.t("Matricula");
                case 1:
                    return L.t("Cliente");
                case 2:
                    return L.t("Marca");
                case 3:
                    return L.t("Modelo");
                case 4:
                    return L.t("Tipo");
                case 5:
                    return L.t("Color");
                case 6:
                    return L.t("Bastidor");
                case 7:
                    return L.t("Prox. ITV");
                case 8:
                    return L.t("Observaciones");
                default:
                    return "?";
            }
        }
        /**
         * Fires a full data change so the table reads the row count and every cell again. It
         * always returns true.
         */
        public boolean display(){
            fireTableDataChanged();
            return true;
        }
    }
}
