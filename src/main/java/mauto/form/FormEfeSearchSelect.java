/*
 * Shows a list of Efecto records in a ten-column table and lets the user pick one, ask for a new
 * search, or clear one record's transfer date. A caller hands over the list and an Efecto through
 * setList or loadLineas. The inner table model reads this form's lista and elEfecto directly.
 * Picking a row passes that row's record to klone on the caller's Efecto and enables the select
 * button. The buttons and double clicks report back to listeners through fireAktion with SELEKT,
 * REQUERY or REQUERY2.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Efecto;
import mauto.lang.L;

/**
 * FormEfeSearchSelect -- Gestor de búsqueda y resultados de efectos de cobro
 */
public class FormEfeSearchSelect extends BasicForm
{
  /**
   * EfeTableModel is an inner class that reads lista and elEfecto of this form, so both must be
   * stored before display() refreshes the table.
   */
  EfeTableModel model = new EfeTableModel();
  EfeTable table;
  JScrollPane scrollPane;
  JList jList1 = new JList();
  /**
   * elEfecto is the object passed in by the constructor or setList, and klikk calls klone on it
   * with the selected row, so a SELEKT listener reads the choice from that same object.
   */
  public Efecto elEfecto, unEfecto = new Efecto();
  public ArrayList lista; 
  JPanel botones = new JPanel();
  JButton bOk = new JButton();
  JButton bCont = new JButton();
  JButton bSearch = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();

  public FormEfeSearchSelect()
  {
    // The table is built before jbInit, which sets it up and places the scroll pane.
    table = new EfeTable(model);
    scrollPane = new JScrollPane(table);
    try
    {
      jbInit();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public FormEfeSearchSelect(Efecto unEfecto)
  {
    table = new EfeTable(model);
    scrollPane = new JScrollPane(table);
    this.elEfecto = unEfecto;
    try
    {
      jbInit();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  private void jbInit() throws Exception
  {
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    this.setLayout(borderLayout1);
    bOk.setText("Seleccionar");
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCont.setText(L.t("Descontabilizar"));
    bCont.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCont_actionPerformed(e);
      }
    });
    bSearch.setText(L.t("Otra búsqueda"));
    bSearch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSearch_actionPerformed(e);
      }
    });
    this.add(scrollPane,  BorderLayout.CENTER);
    this.add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCont, null);
    botones.add(bSearch, null);
    scrollPane.getViewport().setBackground(Color.white);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
          // Skips the intermediate events of a drag selection, so klikk runs once for the final
          // row.
          if (e.getValueIsAdjusting()) return;
          ListSelectionModel lsm = (ListSelectionModel)e.getSource();
          // In single selection mode the minimum index is the one selected row.
          if (!lsm.isSelectionEmpty()) klikk(lsm.getMinSelectionIndex());
      }});
    table.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
  }

  public void loadLineas()
  {
    // Does nothing until an Efecto was given; rows come sorted by KFAC, then NFAC, both
    // descending.
    if (elEfecto!=null) setList(elEfecto.getList(" order by KFAC desc, NFAC desc"), elEfecto);
  }

  public void setList(ArrayList theList, BizObjekt m)
  {
    // Select stays disabled until a row of the new list is picked, because elEfecto has not
    // received any of its rows yet.
    bOk.setEnabled(false);
    elEfecto = (Efecto)m;
    lista = theList;
    display();
  }

  void bOk_actionPerformed(ActionEvent e)
  {
    selectItem();
  }

  void selectItem()
  {
    fireAktion("SELEKT", this);
  }

  void bSearch_actionPerformed(ActionEvent e)
  {
    fireAktion("REQUERY", this);
  }

  public javax.swing.JButton getDefaultButton()
  {
    return bOk;
  }

  public void setDefaultButton()
  {
    // getRootPane() returns null until the form sits inside a window, so this only works once it
    // is shown in one.
    getRootPane().setDefaultButton(bOk);
  }

  void klikk(int row)
  {
    try
    {
      if (elEfecto!=null)
      {
        // Any exception from the list lookup or klone is caught and ignored, and the button is
        // left as it was.
        elEfecto.klone((Efecto)lista.get(row));
        bOk.setEnabled(true);
      }
    } catch (Exception e) {}
  }

  void table_mouseClicked(MouseEvent e)
  {
    // Any click on the table enables Select; a double click also selects at once.
    bOk.setEnabled(true);
    if (e.getClickCount()>1) selectItem();
  }

   public boolean display()
   {
     return model.display();
   }

  void bCont_actionPerformed(ActionEvent e)
  {
    // A zero nFac means no stored efecto is loaded, so nothing is written. Otherwise fTraspaso is
    // reset to L.noDate, the record is saved, and REQUERY2 asks the listener to reload.
    if (elEfecto.nFac==0) return;
    elEfecto.fTraspaso=L.noDate;
    elEfecto.put();
    fireAktion("REQUERY2", this);
  }

class EfeTable extends JTable
{
 public EfeTable(TableModel dm)
 {
   super(dm);
   // Columns 0 to 9 must exist in the model, which reports ten; the widths are relative
   // preferences that JTable shares out.
   getColumnModel().getColumn(0).setPreferredWidth(3);
   getColumnModel().getColumn(1).setPreferredWidth(15);
   getColumnModel().getColumn(2).setPreferredWidth(3);
   getColumnModel().getColumn(3).setPreferredWidth(30);
   getColumnModel().getColumn(4).setPreferredWidth(30);
   getColumnModel().getColumn(5).setPreferredWidth(30);
   getColumnModel().getColumn(6).setPreferredWidth(100);
   getColumnModel().getColumn(7).setPreferredWidth(40);
   getColumnModel().getColumn(8).setPreferredWidth(40);
   getColumnModel().getColumn(9).setPreferredWidth(55);
 }
}

class EfeTableModel extends AbstractTableModel
{

  public EfeTableModel(){}

  public int getColumnCount(){return 10;}
  
  public Object getValueAt(int row, int column)
  {
    // Each cell casts the row's element to Efecto, so lista must hold only Efecto objects.
    Efecto f=(Efecto)((FormEfeSearchSelect.this.lista.get(row)));
    switch(column)
    {
      case 0: return f.kFac;
      case 1: return new Long(f.nFac);
      case 2: return new Boolean(f.esAbono);
      case 3: return L.print(f.fecha);
      case 4: return L.print(f.vto);
      case 5: return new Long(f.idCliente);
      case 6: return f.nombre;
      // Amounts are BigDecimal rounded half-up to L.digits places. Column 8 is the unpaid rest:
      // iTotal 100.0 and iPagado 40.0 give 60.0.
      case 7: return new BigDecimal(f.iTotal).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
      case 8: return new BigDecimal(f.iTotal-f.iPagado).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
      case 9: return L.print(f.fTraspaso);
      default: return "?";
    }
  }

  /**
   * The column type is taken from the value in row 0, so JTable's default renderers fit it; for
   * example, column 2 shows as a check box.
   */
  public Class getColumnClass(int i)  {return getValueAt(0, i).getClass();}

  public int getRowCount()
  {
    // With no Efecto or no list the table shows no rows.
    if (elEfecto==null) return 0;
    if (lista==null) return 0; else return lista.size();
  }
  public String getColumnName(int c)
  { 
    switch (c)
    {
      case 0: return L.t("T");
      case 1: return L.t("Nº");
      case 2: return L.t("Ab.");
      case 3: return L.t("Fecha");
      case 4: return L.t("Vto.");
      case 5: return L.t("Cliente");
      case 6: return L.t("Nombre");
      case 7: return L.t("Total");
      case 8: return L.t("Pendiente");
      case 9: return L.t("F.Cont");
      default: return "?";
    }
  }

  public boolean display()
  {
    // Makes the JTable read the row count and every cell again.
    fireTableDataChanged();
    return true;
  }
 } // EfeTableModel

}
