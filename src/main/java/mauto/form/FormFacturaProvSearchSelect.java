/*
 * Shows supplier invoices in a nine-column table and reports the user's choice back through
 * fireAktion. setList, or loadLineas which fetches the rows through elFP, stores the rows in lista
 * together with the shared elFP and then refreshes the model. Picking a row calls klone on elFP
 * with that row and enables the buttons. Seleccionar or a double click fires "SELEKT", and Otra
 * búsqueda fires "REQUERY". Descontabilizar resets fTraspaso on elFP, calls put and fires
 * "REQUERY2".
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
import mauto.bo.FacProveedor;
import mauto.lang.L;

//------------------------------------------------------------------------------

// List of FacProveedor (facturas de proveedor)

//------------------------------------------------------------------------------

public class FormFacturaProvSearchSelect extends BasicForm 
{
  /**
   * Field initializers run in textual order, so the model must exist before FPTable, whose
   * constructor sets widths on the model's nine columns.
   */
  FPTableModel model = new FPTableModel(); // orden
  FPTable table = new FPTable(model ); // orden
  JScrollPane scrollPane = new JScrollPane( table );
  JList jList1 = new JList();
  /**
   * elFP holds the chosen invoice: klikk fills it from the picked row and bCont saves it. While it
   * is null, the table shows no rows.
   */
  public FacProveedor elFP;
  public FacProveedor unFP = new FacProveedor();
  /**
   * Rows shown by the table, each cast to FacProveedor. List indexes match table row indexes.
   */
  public ArrayList lista;
  JPanel botones = new JPanel();
  JButton bOk = new JButton();
  JButton bSearch = new JButton();
  JButton bCont = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
//------------------------------------------------------------------------------

  public FormFacturaProvSearchSelect() 
    {
    try  { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

  public FormFacturaProvSearchSelect( FacProveedor unFP )
  {
      // Set before jbInit so loadLineas can fetch rows through this object.
      this.elFP = unFP;
    try  {  jbInit(); } catch (Exception e) { e.printStackTrace(); }
  }

  private void jbInit() throws Exception 
    {
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    this.setLayout(borderLayout1);
    bOk.setText("Seleccionar");
    bOk.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bOk_actionPerformed(e); } });
    bSearch.setText(L.t("Otra búsqueda"));
    bSearch.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bSearch_actionPerformed(e); } });
    bCont.setText(L.t("Descontabilizar"));
    bCont.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bCont_actionPerformed(e); } });
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCont, null);
    botones.add(bSearch, null);
    scrollPane.getViewport().setBackground( Color.white );
    table.setShowHorizontalLines(false);
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener()
    { public void valueChanged(ListSelectionEvent e) 
      {
      // Skips intermediate events while the selection is still changing. With single selection,
      // the minimum index is the chosen row.
      if (e.getValueIsAdjusting()) return;
      ListSelectionModel lsm = (ListSelectionModel)e.getSource();
      if (!lsm.isSelectionEmpty()) klikk( lsm.getMinSelectionIndex() );
      }
    });

    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
            
    }


//------------------------------------------------------------------------------

public void loadLineas()
  {
  if ( this.elFP!=null )
    {
  // Same ordering as the search form's query: KFAC, then NUM, both descending.
  this.setList( this.elFP.getList( " order by KFAC desc, NUM desc" ) , this.elFP );
    }
  }

//------------------------------------------------------------------------------

public void setList( ArrayList theList, BizObjekt theObject ) 
  {
  // A new list clears the choice, so both actions stay disabled until a row is picked. theObject
  // must be a FacProveedor or the cast throws.
  bOk.setEnabled( false );
    bCont.setEnabled(false);
    
  elFP = (FacProveedor) theObject;
  lista = theList;
  display();
  }
    

//------------------------------------------------------------------------------

  void bOk_actionPerformed(ActionEvent e) 
  {
  selectItem();  
  }

  void selectItem()
  {
  fireAktion("SELEKT",this);
  }
  
  void bSearch_actionPerformed(ActionEvent e)
  {
  fireAktion("REQUERY",this);
  }

//------------------------------------------------------------------------------

  public JButton getDefaultButton() { return this.bOk; }
  public void setDefaultButton()
  {
  this.getRootPane().setDefaultButton(bOk);
  
  }

//------------------------------------------------------------------------------
  class FPTable extends JTable 
  {
  public FPTable( TableModel dm ) 
    {
    super(dm); 
   
    // These are preferred widths only; JTable's auto-resize spreads the remaining width across the
    // columns.
    getColumnModel().getColumn(0).setPreferredWidth(6); // Tip ( Factura/Abono )
    getColumnModel().getColumn(1).setPreferredWidth(2); // nRegistro
    getColumnModel().getColumn(2).setPreferredWidth( 1 ); // Abono
    getColumnModel().getColumn(3).setPreferredWidth( 55 ); // fecha
    getColumnModel().getColumn(4).setPreferredWidth( 10 ); // provedor
    getColumnModel().getColumn(5).setPreferredWidth( 95 ); // nombre
 	 getColumnModel().getColumn(6).setPreferredWidth( 68 ); // contabilidad
    getColumnModel().getColumn(7).setPreferredWidth( 50 );   // SU factura
    getColumnModel().getColumn(8).setPreferredWidth( 55 ); // fecha traspaso
    }
         }

//------------------------------------------------------------------------------
    
  void klikk(int row)
    {
    try
        {
        // With no elFP there is nothing to pass the row into, so the buttons stay disabled. Any
        // exception from the lookup or from klone is ignored.
        if ( elFP != null )
          {
          elFP.klone((FacProveedor)lista.get(row));
          bOk.setEnabled(true);
            bCont.setEnabled(true);
          }
        } catch ( Exception e ) {}
    }

  void table_mouseClicked(MouseEvent e) 
  {
  // Any click on the table enables both actions; a click count above one also confirms the choice
  // at once.
  bOk.setEnabled(true);
    
    bCont.setEnabled(true);
    
  if ( e.getClickCount()>1 )
    selectItem();
  }

  class FPTableModel extends AbstractTableModel {
  public int getColumnCount() { return 9; }
  public int getRowCount() 
    { 
    // Both elFP and lista must be set before any row shows, so the table stays empty until setList
    // has run.
    if ( elFP != null && lista != null)
      return lista.size(); 
    else return 0;
    }
  public Object getValueAt( final int row, final int column ) 
    {
    // Column 6 joins ccMay and ccSub with a space, e.g. 400 and 12 become "400 12". Unknown
    // columns read "?".
    FacProveedor f = (FacProveedor) lista.get(row);
      switch ( column )
        {
        case 0: return f.kFac;
        case 1: return new Long( f.id );
        case 2: return new Boolean( f.esAbono );
        case 3: return L.print( f.fFactura );
        case 4: return new Long( f.idProveedor );
        case 5: return f.getNomPrv();
        case 6: return f.ccMay+" "+f.ccSub; 
        case 7: return f.suFac; 
        case 8: return L.print( f.fTraspaso );
        }
    return "?";
    }

//------------------------------------------------------------------------------

  public Class getColumnClass( final int column )
    {
    // The class is taken from row 0, so this needs at least one row with a non-null value in that
    // column. Column 2 therefore reports Boolean, which JTable draws as a check box.
    return getValueAt( 0, column ).getClass();
    }

 //------------------------------------------------------------------------------
    
    public String getColumnName( final int column )
	{
      	switch ( column )
        	{
   	case	0: return L.t("T");
        case  1: return L.t("Núm");
        case  2: return L.t("Ab.");
        case  3: return L.t("Fecha");
        case  4: return L.t("Proveedor");
        case  5: return L.t("Nombre");
        case  6: return L.t("C.Contable");
        case  7: return L.t("Su Fact");
        case  8: return L.t("F.Cont");
        default: return "?";
      }
    }
    }
  public boolean display() 
    {
    // Makes the table re-read the row count and every cell from lista.
    model.fireTableDataChanged(); 
    return true; 
    } 

//------------------------------------------------------------------------------
    void bCont_actionPerformed(ActionEvent e) {
        
        // Requires a chosen invoice in elFP. fTraspaso is reset to L.noDate and saved with put
        // before REQUERY2 is fired.
        this.elFP.fTraspaso = L.noDate;
        this.elFP.put();
        
        fireAktion("REQUERY2",this);
    }
    

}
