/*
 * Shows a list of Reloj records in a nine-column table and lets the user pick one. setList stores
 * the rows and refreshes the model; loadLineas does the same with a list fetched from elReloj.
 * Until elReloj and lista are both set, the table has no rows. Selecting a row copies that record
 * into elReloj via klone and enables Seleccionar. Seleccionar or a double-click fires "SELEKT",
 * and "Otra búsqueda" fires "REQUERY". Each cell request looks up the operator, section and order
 * header.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import mauto.bo.Operario;
import mauto.bo.OrCabecera;
import mauto.bo.Reloj;
import mauto.bo.Seccion;
import mauto.lang.L;

public class FormMarcajesSearchSelect extends BasicForm
{

  FPTableModel model       = new FPTableModel();
  FPTable      table       = new FPTable(model);
  JScrollPane  scrollPane  = new JScrollPane(table);
  JList        jList1      = new JList();
  /**
   * Shared result holder: the selected row is copied into this object, so the choice can be read
   * from it after "SELEKT".
   */
  public Reloj elReloj;
  /**
   * Rows shown by the table, each cast to Reloj; a row index in the table is the index in this
   * list.
   */
  public ArrayList lista;
  /**
   * Reused for every cell read; getValueAt overwrites its id and reloads it each time.
   */
  public OrCabecera orDoc = new OrCabecera();

  JPanel       botones     = new JPanel();
  JButton      bOk         = new JButton();
  JButton      bSearch     = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();

  public FormMarcajesSearchSelect()
  {
    try
    { jbInit(); } 
    catch(Exception e)
    { e.printStackTrace(); }
  }

  public FormMarcajesSearchSelect(Reloj unRel)
  {
    elReloj = unRel;
    try
    { jbInit(); } 
    catch(Exception e)
    { e.printStackTrace(); }
  }

  private void jbInit() throws Exception
  {
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    this.setLayout(borderLayout1);
    bOk.setText("Seleccionar");
    bOk.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      { bOk_actionPerformed(e); }
    });
    bSearch.setText(L.t("Otra búsqueda"));
    bSearch.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      { bSearch_actionPerformed(e); }
    });
    this.add(scrollPane, java.awt.BorderLayout.CENTER);
    this.add(botones, java.awt.BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bSearch, null);
    scrollPane.getViewport().setBackground(Color.white);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    //Ask the table for its row selection model.
    ListSelectionModel rowSM = table.getSelectionModel();
    // Reacts only to the final selection event. With single selection, the minimum index is the
    // chosen row, which klikk copies into elReloj.
    rowSM.addListSelectionListener(new ListSelectionListener() 
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())
        {
          // No row selected
        } else 
        {
          int selectedRow = lsm.getMinSelectionIndex();
          klikk(selectedRow);
        }
      }
    });
  
    table.addMouseListener(new MouseAdapter() 
    {
      @Override
      public void mouseClicked(MouseEvent e)
      { table_mouseClicked(e); }
    });
  }
  
  public void loadLineas()
  {
    if (elReloj != null)
      setList(elReloj.getList(""), elReloj);
  }

  /**
   * Disables Seleccionar until a row is chosen and replaces the Reloj holder with theObject, which
   * must be a Reloj or the cast fails.
   */
  public void setList(ArrayList theList, BizObjekt theObject)
  {
    bOk.setEnabled(false);
    elReloj=(Reloj)theObject;
    lista = theList;
    display();
  }
  
  void bOk_actionPerformed(ActionEvent e)
  {
    selectItem(); 
  }

  void selectItem()
  { fireAktion("SELEKT", this); }

  void bSearch_actionPerformed(ActionEvent e)
  { fireAktion("REQUERY", this); }

  @Override
  public JButton getDefaultButton()
  { return bOk; }

  @Override
  public void setDefaultButton()
  { this.getRootPane().setDefaultButton(bOk); }

  /**
   * Any error, such as a row outside lista or a non-Reloj element, is ignored and leaves
   * Seleccionar unchanged.
   */
  void klikk(int row)
  {
    try 
    {
      if (elReloj != null)
      { 
        elReloj.klone((Reloj)lista.get(row));
        bOk.setEnabled(true);
      }
    }
    catch(Exception e) 
    { }
  }

  /**
   * Any click enables Seleccionar, and a double-click selects at once without the button.
   */
  void table_mouseClicked(MouseEvent e)
  {
    bOk.setEnabled(true);
    if (e.getClickCount() > 1)
      selectItem();
  }
  
  public boolean display()
  {
    return model.display();
  }

  class FPTableModel extends AbstractTableModel
  {

    public FPTableModel()
    { }

    @Override
    public int getColumnCount()
    { return 9; }

    @Override
    public Object getValueAt(int row, int column)
    {
      Reloj r = (Reloj)lista.get(row);
      String horaIni = "";
      String horaFin = "";

      // Times are six-digit strings shown as hh:mm:ss, so "083015" becomes "08:30:15"; values with
      // five or fewer characters show as empty.
      if (r.hInicio.length() > 5)
        horaIni = r.hInicio.substring(0,2)+":"+r.hInicio.substring(2,4)+":"+r.hInicio.substring(4,6);

      if (r.hFin.length() > 5)
        horaFin = r.hFin.substring(0,2)+":"+r.hFin.substring(2,4)+":"+r.hFin.substring(4,6);
      
      // The order header is loaded for every cell, not only for column 5, which is the one that
      // uses it.
      orDoc.id = r.nOr;
      orDoc.get();
      
      switch(column)
      {
        case 0: return getDescOpe(r.idOperario);
        case 1: return L.print(r.fInicio);
        case 2: return horaIni;
        case 3: return L.print(r.fFin);
        case 4: return horaFin;
        case 5: return L.print(orDoc.kDok+"-"+orDoc.nDok);
        case 6: return L.print(r.nLinOr);
        case 7: return getDescSec(r.idSeccion);
        case 8: return r.getNomEstado();
        default: return "?";
      }
    }

    /**
     * The class is taken from the first row's value in that column.
     */
    @Override
    public Class getColumnClass(int column)
    { return getValueAt(0, column).getClass(); }

    @Override
    public int getRowCount()
    {
      // Returns zero rows while elReloj or lista is null, so the table is empty before setList.
      if ( elReloj == null || lista == null) return 0;
      return lista.size();
    }

    @Override
    public String getColumnName(int column)
    {
        switch(column)
        {
            case 0: return L.t("Operario");
            case 1: return L.t("Fecha Inicio");
            case 2: return L.t("Hora Inicio");
            case 3: return L.t("Fecha Fin");
            case 4: return L.t("Hora Fin");
            case 5: return L.t("O.R.");
            case 6: return L.t("Lin");
            case 7: return L.t("Sección");
            case 8: return L.t("Estado");
            default: return "?";
        }
    }

    public boolean display()
    {
      fireTableDataChanged();
      return true;
    }
  
    /**
     * Returns the operator's txt, or "" when the id is empty or the lookup fails; getDescSec does
     * the same for sections.
     */
    public String getDescOpe(String id) 
    { 
      String txt = "";
      Operario ope = new Operario();
      if (!id.equals(""))
      {
        ope.id = id;
        if (ope.get())
          txt = ope.txt;
      }
      return txt;
    }

    public String getDescSec(String id) 
    { 
      String txt = "";
      Seccion sec = new Seccion();
      if (!id.equals(""))
      {
        sec.id = id;
        if (sec.get())
          txt = sec.txt;
      }
      return txt;
    }
  }
  
  /**
   * Sets preferred widths for columns 0 to 8, so these columns must exist and getColumnCount must
   * stay at least 9.
   */
  class FPTable extends JTable
  {
    public FPTable( TableModel dm )
    {
      super( dm );
      
      getColumnModel().getColumn(0).setPreferredWidth(65);    //Operario
      getColumnModel().getColumn(1).setPreferredWidth(30);    //Fecha Inicio
      getColumnModel().getColumn(2).setPreferredWidth(23);    //Hora Inicio
      getColumnModel().getColumn(3).setPreferredWidth(28);    //Fecha Fin
      getColumnModel().getColumn(4).setPreferredWidth(15);    //Hora Fin
      getColumnModel().getColumn(5).setPreferredWidth(20);    //O.R.
      getColumnModel().getColumn(6).setPreferredWidth(3);     //Linea
      getColumnModel().getColumn(7).setPreferredWidth(70);    //Sección
      getColumnModel().getColumn(8).setPreferredWidth(30);    //Estado
    }
  }  
}
