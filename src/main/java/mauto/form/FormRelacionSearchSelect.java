/*
 * Lists search results in a four-column table and passes the picked row to a business object
 * provided by the caller. setList stores the rows and the target object, looks up bank names once,
 * and refreshes the table model. A settled selection calls klikk, which hands the row to that
 * object and enables OK. OK or a double click fires "SELEKT", and the other button fires
 * "REQUERY". The model and setList read rows only through idBanco, nRemesa and fRemesa, so a
 * subclass that overrides those three can reuse the whole list for another row class.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.Banco;
import mauto.bo.BizObjekt;
import mauto.bo.Efecto;
import mauto.lang.L;

/**
 * Result list of FormRelacionSearch: one row per remittance of collection entries (bank,
 * number, date). The row picked is copied into the shared Efecto, whose idBanco and nRemesa
 * name the remittance.
 */
public class FormRelacionSearchSelect extends BasicForm
{
  SelectModel model = new SelectModel();
  /**
   * model is declared first because Select's constructor reads the model's columns while setting
   * their widths.
   */
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  ArrayList lista;
  /**
   * Bank names, parallel to lista, read once in setList so painting makes no lookups.
   */
  ArrayList listaBan;
  /**
   * Null until setList runs; while it is null the model reports no rows.
   */
  BizObjekt elEfecto;
  JPanel botones = new JPanel();
  JButton bOk = new JButton();
  JButton bSearch = new JButton();

  public FormRelacionSearchSelect()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure in jbInit is only printed.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Skips the intermediate events of a drag, so klikk runs once per settled selection.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // With single selection the lowest selected index is the selected row.
        if (!lsm.isSelectionEmpty()) klikk(lsm.getMinSelectionIndex());
      }
    });
    table.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        table_mouseClicked(e);
      }
    });
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    setLayout(new BorderLayout());
    bOk.setText(L.t("Seleccionar"));
    bOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        selectItem();
      }
    });
    bSearch.setText(L.t("Otra búsqueda"));
    bSearch.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireAktion("REQUERY", FormRelacionSearchSelect.this);
      }
    });
    add(jScrollPane1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bSearch, null);
  }

  void klikk(int row)
  {
    try
    {
      if (elEfecto != null)
      {
        // OK is enabled only when this call returns normally; any exception is swallowed and
        // leaves OK as it was.
        elEfecto.klone((BizObjekt) lista.get(row));
        bOk.setEnabled(true);
      }
    }
    catch (Exception e) {}
  }

  void table_mouseClicked(MouseEvent e)
  {
    bOk.setEnabled(true);
    // A click with a count above one fires SELEKT directly, without waiting for the OK button.
    if (e.getClickCount() > 1) selectItem();
  }

  /**
   * The bank, number and date of a row's remittance (collection entries here; the payments twin
   * reads EfectoPago rows).
   */
  String idBanco(Object ef)
  {
    return ((Efecto) ef).idBanco;
  }

  long nRemesa(Object ef)
  {
    return ((Efecto) ef).nRemesa;
  }

  Date fRemesa(Object ef)
  {
    return ((Efecto) ef).fRemesa;
  }

  void selectItem()
  {
    fireAktion("SELEKT", this);
  }

  /**
   * OK stays disabled until a row is picked.
   */
  public void setList(ArrayList theList, BizObjekt theObject)
  {
    // Disabled on each new list, so the SELEKT of a previous list cannot be repeated before a row
    // of this one is picked.
    bOk.setEnabled(false);
    elEfecto = theObject;
    lista = theList;
    // Rebuilt on each call, with one entry per row in the same order as lista. A bank that
    // banco.get cannot find gives "". Example: rows with banks A, A and B make three lookups and
    // three entries.
    listaBan = new ArrayList();
    if (lista != null)
    {
      // One Banco is reused, with its id reset before each lookup.
      Banco banco = new Banco();
      for (Iterator it = lista.iterator(); it.hasNext();)
      {
        banco.id = idBanco(it.next());
        listaBan.add(banco.get() ? banco.txt : "");
      }
    }
    // Called only after lista and listaBan are both set, so the repaint reads lists of equal
    // length.
    model.display();
  }

  public JButton getDefaultButton()
  {
    return bOk;
  }

  public void setDefaultButton()
  {
    try
    {
      getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {}
  }

  class Select extends JTable
  {
    public Select(TableModel dm)
    {
      super(dm);
      // Widths for bank code, bank name, remittance number and date, in model column order.
      getColumnModel().getColumn(0).setPreferredWidth(50);
      getColumnModel().getColumn(1).setPreferredWidth(160);
      getColumnModel().getColumn(2).setPreferredWidth(70);
      getColumnModel().getColumn(3).setPreferredWidth(80);
    }
  }

  class SelectModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 4;
    }

    public Object getValueAt(int row, int column)
    {
      Object ef = lista.get(row);
      switch (column)
      {
        case 0: return idBanco(ef);
        case 1: return (String) listaBan.get(row);
        // Boxed as a Long so that getColumnClass reports a Number class for this column and JTable
        // uses its number renderer.
        case 2: return new Long(nRemesa(ef));
        case 3: return L.print(fRemesa(ef));
        default: return "?";
      }
    }

    public Class getColumnClass(int column)
    {
      // The class comes from the first row's value, not from a fixed table.
      return getValueAt(0, column).getClass();
    }

    public int getRowCount()
    {
      // Both lista and elEfecto must be set for rows to show.
      if (elEfecto == null || lista == null) return 0;
      return lista.size();
    }

    public String getColumnName(int column)
    {
      switch (column)
      {
        case 0: return L.t("Banco");
        case 1: return L.t("Descripción");
        case 2: return L.t("Nº remesa");
        case 3: return L.t("Fecha remesa");
        default: return "?";
      }
    }

    public boolean display()
    {
      fireTableDataChanged();
      return true;
    }
  }
}
