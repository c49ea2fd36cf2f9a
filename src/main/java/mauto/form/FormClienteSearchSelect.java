/*
 * Shows a list of Cliente objects in a six-column table and copies the row the user picks into a
 * Cliente object that the caller supplies. The caller hands the list and that target to setList,
 * which disables OK and refreshes the table. Choosing a row clones it into the target and enables
 * OK. OK or a double click fires "SELEKT", the search button fires "REQUERY" and the hidden add
 * button fires "ADDNEW", so the host decides what happens next.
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
import mauto.bo.Cliente;
import mauto.lang.L;

/**
 * Tabla para seleccionar un cliente de una lista
 *
 */
public class FormClienteSearchSelect extends BasicForm 
  {
  /**
   * Must come before table, because field initializers run in text order and the Select
   * constructor needs this model's columns to set their widths.
   */
  SelectModel model = new SelectModel();

  /**
   * The table showing the clients
   */
  Select table = new Select(model);
  
  /**
   * Scroll pane holding the table
   */
  JScrollPane jScrollPane1 = new JScrollPane(table);

  /**
   * El cliente a seleccionar
   */
  Cliente elCliente;

  /**
   * La lista de clientes mostrada
   */
  ArrayList lista;

  /**
   * Simple constructor
   */
  public FormClienteSearchSelect() 
    {
    try
    {
    jbInit();
    }
    catch (Exception e)
    {
    e.printStackTrace();
    }
    }

    /**
     * Although written after the constructor, these initializers run before its body, so the
     * buttons exist when jbInit sets them up.
     */
    JPanel botones = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton bOk = new JButton();
    JButton bSearch = new JButton();
    JButton bAdd = new JButton();

  private void jbInit() throws Exception
    {

    // With auto-resize off, the preferred widths set in Select add up to 680 pixels
    // (50+210+40+150+150+80), and the horizontal scroll bar covers anything wider than the
    // viewport.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() 
    {
    public void valueChanged(ListSelectionEvent e) 
      {
      //Ignore extra messages.
      if (e.getValueIsAdjusting()) return;

      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      // An emptied selection is ignored, so the target keeps the values of the last row copied
      // into it.
      if (lsm.isSelectionEmpty()) 
      {
      } else 
      {
      int selectedRow = lsm.getMinSelectionIndex();
      klikk(selectedRow);
      }
      }
    });
    table.addMouseListener(new MouseAdapter()
      {
      public void mouseClicked(MouseEvent e)
        {
        table_mouseClicked(e);
        }
      }
    );
    
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.setLayout(borderLayout1);
    bOk.setText(L.t("Seleccionar"));
    bOk.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bOk_actionPerformed(e);
        }
      });
    bSearch.setText(L.t("Otra búsqueda"));
    bSearch.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bSearch_actionPerformed(e);
        }
      });
    bAdd.setText(L.t("Añadir"));
    // Hidden, so ADDNEW can only be fired once some caller makes this button visible.
    bAdd.setVisible(false);
    bAdd.addActionListener(
      new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bAdd_actionPerformed(e);
        }
      });

    add(jScrollPane1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bSearch, null);
    botones.add(bAdd, null);
    }

  /**
   * With no target, nothing happens; any exception from the list lookup or the copy is discarded,
   * and OK keeps its state.
   */
  void klikk(int row)
    {
    try
    {
    if (elCliente != null)
    {
    elCliente.klone( (Cliente) lista.get(row));
    bOk.setEnabled(true);
    }
    }
    catch (Exception e) {}
    }

  void table_mouseClicked(MouseEvent e)
    {
    bOk.setEnabled(true);
    // double click selects
    if (e.getClickCount() > 1) selectItem();
    }

  /**
   * Keeps references to the list and the target without copying them; OK stays disabled until a
   * row is chosen.
   */
  public void setList(ArrayList theList, BizObjekt theObject)
    {
    bOk.setEnabled(false);
    elCliente = (Cliente)theObject;
    lista = theList;
    model.display();
    }

  void bOk_actionPerformed(ActionEvent e)
    {
    selectItem();
    }

  void selectItem()
    {
    // The host form receives this string as the action command; FormClienteSearchVeh treats only
    // SELEKT as a successful pick.
    fireAktion("SELEKT", this);
    }

  void bSearch_actionPerformed(ActionEvent e)
    {
    fireAktion("REQUERY", this);
    }

  public JButton getDefaultButton()
    {
    return bOk;
    }

  public void setDefaultButton()
    {
    try
    {
    // getRootPane is null until the panel sits inside a window, and that exception is swallowed,
    // so the call only takes effect after the form has been added.
    getRootPane().setDefaultButton(bOk);
    }
    catch (Exception ex) {}
    }

  void bAdd_actionPerformed(ActionEvent e) 
    {
    fireAktion("ADDNEW", this);
    }

    class Select extends JTable 
  {

  /**
   * Sets the preferred column widths
   */
  public Select(TableModel dm) 
  {
  super(dm);
  this.getColumnModel().getColumn(0).setPreferredWidth(50);
  this.getColumnModel().getColumn(1).setPreferredWidth(210);
  this.getColumnModel().getColumn(2).setPreferredWidth(40);
  this.getColumnModel().getColumn(3).setPreferredWidth(150);
  this.getColumnModel().getColumn(4).setPreferredWidth(150);
  this.getColumnModel().getColumn(5).setPreferredWidth(80);
  }
  }

  /**
   * Table model over the client list
   */
  class SelectModel extends AbstractTableModel 
  {

  public SelectModel() 
  {}

  /**
   * Number of Columns
   */
  public int getColumnCount() 
  {
  return 6;
  }

  /**
   * Value representing Column of this row
   */
  public Object getValueAt(int row, int column) 
  {
    Cliente c=(Cliente)lista.get(row);
    switch(column) {
    // The id is wrapped as a Long so that the column reports a numeric class.
    case 0: return new Long(c.id);
    case 1: return c.nombre;
    case 2: return c.cp;
    case 3: return c.poblacion;
    case 4: return c.provincia;
    case 5: return c.tel;
    default: return "?";
    }
  }

  /**
   * Needed by javax to show the correct columnclass
   */
  public Class getColumnClass(int column) 
  {
  // The class of each column comes from the value in row 0, so it follows whatever types the
  // Cliente fields hold.
  return getValueAt(0, column).getClass();
  }

  /**
   * No of Rows, 0 while no client or list is set
   */
  public int getRowCount() 
  {
  // Stays at zero until setList has supplied both a target and a list, so getValueAt is not asked
  // for rows before then.
  if (elCliente != null && lista != null) return lista.size();
  else return 0;
  }

  /**
   * Title of columns
   */
  public String getColumnName(int column) 
  {
    switch(column) {
    case 0: return L.t("Código");
    case 1: return L.t("Nombre");
    case 2: return L.t("C.P.");
    case 3: return L.t("Población");
    case 4: return L.t("Provincia");
    case 5: return L.t("Teléfono");
    default: return "?";
    }
  }

  /**
   * Update Table showing the correct columnlist, rows, titles
   *
   * @return always true
   */
  public boolean display() 
  {
  fireTableDataChanged();
  return true;
  }

  }
  }
