/*
 * Shows a list of Documento records in an eight-column table and copies the chosen one into a
 * target Documento. setList supplies both the list and the target, and the model shows no rows
 * while either is null. Picking a row runs klikk, which clones that entry into the target and
 * enables OK. OK or a double click then fires "SELEKT", and the second button fires "REQUERY". The
 * selection listener, the mouse handler and the model all read the shared fields lista and
 * elDocumento.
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
import mauto.bo.Documento;
import mauto.lang.L;

/**
 * Result list of FormAlbSearch: delivery notes and cash sales. The row picked is copied into the
 * shared Documento.
 */
public class FormAlbSearchSelect extends BasicForm
{
  /**
   * The model is built before the table because Select sizes columns 0 to 7 in its constructor,
   * and JTable creates those columns from the model's eight.
   */
  SelectModel model = new SelectModel();
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  /**
   * Raw list of Documento. Table row n is entry n, because getValueAt and klikk both index it
   * directly.
   */
  ArrayList lista;
  /**
   * Target of every pick, replaced on each setList call.
   */
  Documento elDocumento;
  JPanel botones = new JPanel();
  JButton bOk = new JButton();
  JButton bSearch = new JButton();

  public FormAlbSearchSelect()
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
        // Events sent while the selection is still moving are skipped, so klone runs once per
        // settled pick.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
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
        fireAktion("REQUERY", FormAlbSearchSelect.this);
      }
    });
    add(jScrollPane1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bSearch, null);
  }

  /**
   * Copies row into the target with klone and enables OK. Any exception, such as an index outside
   * the list or an entry that is not a Documento, is swallowed, and OK keeps its state.
   */
  void klikk(int row)
  {
    try
    {
      if (elDocumento != null)
      {
        elDocumento.klone((Documento) lista.get(row));
        bOk.setEnabled(true);
      }
    }
    catch (Exception e) {}
  }

  void table_mouseClicked(MouseEvent e)
  {
    // Any click on the table enables OK, and a click count above one fires the selection at once.
    bOk.setEnabled(true);
    if (e.getClickCount() > 1) selectItem();
  }

  void selectItem()
  {
    // Listeners receive this form. The picked document is already in elDocumento, copied there by
    // klikk.
    fireAktion("SELEKT", this);
  }

  /**
   * OK stays disabled until a row is picked.
   */
  public void setList(ArrayList theList, BizObjekt theObject)
  {
    bOk.setEnabled(false);
    // The object must be a Documento, or the cast throws.
    elDocumento = (Documento) theObject;
    lista = theList;
    // Fires a data change so the table reads the row count and all values again.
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
      // getRootPane is null while the form is not inside a window, and the resulting exception is
      // swallowed.
      getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {}
  }

  class Select extends JTable
  {
    public Select(TableModel dm)
    {
      super(dm);
      // With auto-resize off, these preferred widths are the real column widths, 540 pixels in
      // total.
      getColumnModel().getColumn(0).setPreferredWidth(80);
      getColumnModel().getColumn(1).setPreferredWidth(40);
      getColumnModel().getColumn(2).setPreferredWidth(50);
      getColumnModel().getColumn(3).setPreferredWidth(70);
      getColumnModel().getColumn(4).setPreferredWidth(30);
      getColumnModel().getColumn(5).setPreferredWidth(50);
      getColumnModel().getColumn(6).setPreferredWidth(180);
      getColumnModel().getColumn(7).setPreferredWidth(40);
    }
  }

  class SelectModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 8;
    }

    public Object getValueAt(int row, int column)
    {
      Documento d = (Documento) lista.get(row);
      switch (column)
      {
        case 0:
          // Known document types get a translated label, checked in this order. Any other type
          // shows its raw tDok.
          if (d.isAlbaran()) return L.t("Albarán");
          if (d.isContado()) return L.t("Contado");
          if (d.isAlbTaller()) return L.t("Albarán taller");
          return d.tDok;
        case 1: return d.kDok;
        // Numbers and flags are boxed as Long and Boolean, so getColumnClass reports those classes
        // and JTable draws columns 4 and 7 as check boxes.
        case 2: return new Long(d.nDok);
        case 3: return L.print(d.fecha);
        case 4: return new Boolean(d.esAbono);
        case 5: return new Long(d.idCliente);
        case 6: return d.nombre;
        case 7: return new Boolean(d.facturado);
        default: return "?";
      }
    }

    public Class getColumnClass(int column)
    {
      // The class comes from the value in row 0, so the method relies on lista holding at least
      // one entry.
      return getValueAt(0, column).getClass();
    }

    public int getRowCount()
    {
      // Zero rows until setList has supplied both fields, so the table can be built while empty.
      if (elDocumento == null || lista == null) return 0;
      return lista.size();
    }

    public String getColumnName(int column)
    {
      switch (column)
      {
        case 0: return L.t("Tipo");
        case 1: return L.t("Serie");
        case 2: return L.t("Nº");
        case 3: return L.t("Fecha");
        case 4: return L.t("Ab.");
        case 5: return L.t("Cliente");
        case 6: return L.t("Nombre");
        case 7: return L.t("Fact.");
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
