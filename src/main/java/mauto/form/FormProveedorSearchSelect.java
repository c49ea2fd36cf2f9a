/*
 * Shows a list of suppliers in a six-column table and lets the user pick one or ask for a new
 * search. A caller passes the result list and a Proveedor to setList. Each row selection copies
 * that row's values into the caller's Proveedor through klone. The Seleccionar button or a double
 * click then fires SELEKT, and the second button fires REQUERY, so listeners receive SELEKT with
 * the Proveedor already filled.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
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
import mauto.bo.Proveedor;
import mauto.lang.L;

public class FormProveedorSearchSelect extends BasicForm {
  SelectModel model = new SelectModel();
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  /**
   * Rows behind the table. It stays null until setList runs, and getRowCount reports 0 while it or
   * elProveedor is null.
   */
  ArrayList lista;
  /**
   * Caller's object that klikk overwrites with the chosen row's values; nothing is copied while it
   * is null.
   */
  Proveedor elProveedor;
  JPanel botones = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton bOk = new JButton();
  JButton bSearch = new JButton();

//---------------------------------------------------------------------------

  public FormProveedorSearchSelect() {
    try  {
      jbInit();
    } catch(Exception e)  {
      e.printStackTrace();
    }
  }
//---------------------------------------------------------------------------

  private void jbInit() throws Exception {
    // Autoresize is off so the preferred widths set in Select are kept, and the horizontal
    // scrollbar makes columns beyond the visible width reachable.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
          //Ignore extra messages.
          if (e.getValueIsAdjusting()) {return;}
          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          if (!lsm.isSelectionEmpty()) {
              // With single selection the minimum index is the selected row itself; for example,
              // picking the third row passes 2.
              klikk(lsm.getMinSelectionIndex());
          }
      }
    });
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    this.setLayout(borderLayout1);
    bOk.setText(L.t("Seleccionar"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bSearch.setText(L.t("Otra búsqueda"));
    bSearch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSearch_actionPerformed(e);
      }
    });

    this.add(jScrollPane1, BorderLayout.CENTER);
    this.add(botones, BorderLayout.SOUTH);
        botones.add(bOk, null);
        botones.add(bSearch, null);

  }
//---------------------------------------------------------------------------
  void klikk(int row) {
    try {
      if(elProveedor != null) {
        elProveedor.klone((Proveedor)lista.get(row));
        bOk.setEnabled(true);
      }
    }
    catch(Exception e){}
  }
//---------------------------------------------------------------------------
  void table_mouseClicked(MouseEvent e) {
    // Any click enables the button. A double click also selects, and the row selection made by the
    // press has already filled elProveedor through klikk.
    bOk.setEnabled(true);
    if(e.getClickCount()>1) {
      selectItem();
    }
  }
//---------------------------------------------------------------------------
  public void setList(ArrayList theList, BizObjekt theObject) {
    // The button stays disabled until a row is chosen. The new list reaches the table only once
    // display fires a data change.
    bOk.setEnabled(false);
    elProveedor = (Proveedor)theObject;
    lista = theList;
    model.display();
  }
//-----------------------------------------------------------------------------------------------
  void bOk_actionPerformed(ActionEvent e) {
    selectItem();
  }
//-----------------------------------------------------------------------------------------------
  void selectItem() {
    fireAktion("SELEKT", this);
  }
//-----------------------------------------------------------------------------------------------
  void bSearch_actionPerformed(ActionEvent e) {
    fireAktion("REQUERY", this);
  }
//-----------------------------------------------------------------------------------------------
  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * The form must already sit in a window, since getRootPane has no root pane to return otherwise.
   */
  public void setDefaultButton() {
    this.getRootPane().setDefaultButton(bOk);
  }

  /**
   * Widths for columns 0 to 5 follow the six columns of SelectModel, so adding or removing a
   * column means changing both.
   */
  class Select extends JTable {
    public Select(TableModel dm) {
        super(dm);
        getColumnModel().getColumn(0).setPreferredWidth(50);
        getColumnModel().getColumn(1).setPreferredWidth(210);
        getColumnModel().getColumn(2).setPreferredWidth(40);
        getColumnModel().getColumn(3).setPreferredWidth(150);
        getColumnModel().getColumn(4).setPreferredWidth(150);
        getColumnModel().getColumn(5).setPreferredWidth(80);
    }
  }

//--------------------------------------------------------------------

  class SelectModel extends AbstractTableModel {
    public SelectModel() { }
    public int getColumnCount() { return 6; }
    /**
     * Maps a column index to a Proveedor field in the same order as getColumnName. The id is boxed
     * as a Long, and an index outside 0 to 5 shows ?.
     */
    public Object getValueAt(int row, int column) {

    Proveedor o = (Proveedor)lista.get(row);

    switch(column) {
    case 0:
      return new Long(o.id);
    case 1:
      return o.nombre;
    case 2:
      return o.cp;
    case 3:
      return o.poblacion;
    case 4:
      return o.provincia;
    case 5:
      return o.tel;
    }
    return "?";

    }
//--------------------------------------------------------------------
  public Class getColumnClass(int column) {
    // The column type comes from the first row's value, so the code column, for example, is
    // treated as Long for rendering and sorting.
    return getValueAt(0, column).getClass();
    }
//--------------------------------------------------------------------
  public int getRowCount() {
    return (elProveedor==null||lista==null) ? 0 : lista.size();
    }
//--------------------------------------------------------------------
  public String getColumnName(int column)
    {
    switch(column)
      {
      case 0:
        return L.t("Código");
      case 1:
        return L.t("Nombre");
      case 2:
        return L.t("C.P.");
      case 3:
        return L.t("Población");
      case 4:
        return L.t("Provincia");
      case 5:
        return L.t("Teléfono");
      }
    return "?";
    }
//--------------------------------------------------------------------
  public boolean display() {
    // Makes the table reread the row count and every value; it returns true in every case.
    fireTableDataChanged();
    return true;
    }
  }
}
