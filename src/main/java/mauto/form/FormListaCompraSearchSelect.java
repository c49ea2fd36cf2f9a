/*
 * Lets the user pick one purchase line from a search result and act on it. setList receives the
 * lines. For each line it reads the supplier and, when the line has a document id, the workshop
 * document, storing each in a list kept index-aligned with the lines. The inner table model reads
 * all three lists by row. Picking a row copies that line into laLinea and enables the select
 * button. Selecting, by button or double-click, passes laLinea.idc to formListaCompra.doLinea and
 * rebuilds the list, while the other button raises the "REQUERY" action.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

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
import mauto.bo.ComLinea;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.Proveedor;
import mauto.lang.L;

public class FormListaCompraSearchSelect extends BasicForm {
	  //
	  // Variables
	  //
	  ListaCompraModel model = new ListaCompraModel();
	  ListaCompra table = new ListaCompra(model);
	  JScrollPane scrollPane = new JScrollPane(table);
	  JList jList1 = new JList();
	  /**
	   * Receives the values of the picked row through klone. It stays the same object, so holders
	   * of this reference see the copied values, and getRowCount shows nothing while it is null.
	   */
	  public ComLinea laLinea;
	  /**
	   * Entry i of listaTaller and listaProv belongs to entry i of lista, so change lista through
	   * setList, which rebuilds the other two, to keep the table rows aligned.
	   */
	  public ArrayList lista;
	  public ArrayList listaTaller;
	  public ArrayList listaProv;

	  FormListaCompra formListaCompra = new FormListaCompra();

	  JPanel botones = new JPanel();
	  JButton bOk = new JButton();
	  JButton bSearch = new JButton();
	  BorderLayout borderLayout1 = new BorderLayout();

	  //
	  // constructor
	  //
	  public FormListaCompraSearchSelect() {
	    try {
	      jbInit();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  //
	  // Builder
	  //
	  private void jbInit() throws Exception {

	    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    this.setLayout(borderLayout1);

	    bOk.setText(L.t("Seleccionar"));
	    bOk.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        bOk_actionPerformed(e);
	      }
	    });

	    bSearch.setText(L.t("Otra b\u00fasqueda"));
	    bSearch.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        bSearch_actionPerformed(e);
	      }
	    });

	    this.add(scrollPane, BorderLayout.CENTER);
	    this.add(botones, BorderLayout.SOUTH);
	    botones.add(bOk, null);
	    botones.add(bSearch, null);

	    scrollPane.getViewport().setBackground(java.awt.Color.white);
	    table.setShowHorizontalLines(false);

	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	    ListSelectionModel rowSM = table.getSelectionModel();
	    rowSM.addListSelectionListener(new ListSelectionListener() {
	      public void valueChanged(ListSelectionEvent e) {
	        // Skips intermediate events, so klikk runs once per settled selection change.
	        if (e.getValueIsAdjusting())
	          return;
	        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
	        if (!lsm.isSelectionEmpty()) {
	          // Single selection mode makes the minimum index the one selected row.
	          klikk(lsm.getMinSelectionIndex());
	        }
	      }
	    });

	    table.addMouseListener(new java.awt.event.MouseAdapter() {
	      public void mouseClicked(MouseEvent e) {
	        table_mouseClicked(e);
	      }
	    });
	  }
	  //
	  // interface
	  //
	  public void loadLineas() {
		// Does nothing while no line is held, because the list is requested from laLinea itself.
		if (laLinea != null)
	    setList(laLinea.getList(""),laLinea);
	  }

	  //
	  // interface
	  //
	  public void setList(ArrayList theList, BizObjekt theObject) {
	    // A new list starts with nothing picked, so the button waits for the next row choice.
	    bOk.setEnabled(false);	    
	    laLinea = (ComLinea)theObject;
	    lista = theList;
	    // With a null or empty list both side lists stay null; getRowCount then returns 0, so the
	    // model never reads them.
	    listaTaller = null;
	    listaProv = null;
	    
	    if (lista != null && lista.size() != 0) {
	      listaTaller = new ArrayList();
	      for (Iterator i = lista.iterator(); i.hasNext(); ) {
	    	OrCabeceraDoc dokTaller = null;
	    	ComLinea cl = (ComLinea)i.next();
	    	// An id of 0 leaves a null entry in the slot, which columns 11 and 12 show as an empty
	    	// string.
	    	if (cl.idDok != 0) {
	    		dokTaller = new OrCabeceraDoc();
	    		dokTaller.id = cl.idDok;	    	
	    		dokTaller.get();
	    	}	      

	        listaTaller.add(dokTaller);
	      }
	      listaProv = new ArrayList();
	      for (Iterator ii = lista.iterator(); ii.hasNext(); ) {
	        Proveedor p = null;
	        ComLinea cl = (ComLinea)ii.next();
	        // A supplier is created and read for every line, whatever idProveedor holds, keeping
	        // this list as long as lista.
	        p = new Proveedor();
	        p.id = cl.idProveedor;	    	
	        p.get();	        
	        listaProv.add(p);
	      }
	    }
	    display();
	  }

	  void bOk_actionPerformed(ActionEvent e) {
	    selectItem();
	  }
	  void selectItem() {
	    // After the selected line is processed the lines of the current list are read again, so
	    // the table keeps the search results with their new values; a deleted line drops out.
	    formListaCompra.doLinea(laLinea.idc);
	    ArrayList leidas = new ArrayList();
	    for (Iterator i = lista.iterator(); i.hasNext(); ) {
	      ComLinea cl = (ComLinea)i.next();
	      if (cl.get()) leidas.add(cl);
	    }
	    // Runs setList again on the reread lines, which also disables the button until another row
	    // is picked.
	    setList(leidas, laLinea);
	  }
	  void bSearch_actionPerformed(ActionEvent e) {
	    fireAktion("REQUERY", this);
	  }
	  public JButton getDefaultButton() {
	    return bOk;
	  }
	  public void setDefaultButton() {
	    // Needs the form to be inside a window already, because getRootPane returns null
	    // otherwise.
	    this.getRootPane().setDefaultButton(bOk);
	  }

	  //
	  // a table entry has been selected, copy it into laLinea
	  //
	  void klikk(int row) {
	    try {
	      if (laLinea != null) {
	        // If the row is out of range or klone throws, the exception is swallowed and the
	        // button keeps its state.
	        laLinea.klone((ComLinea) lista.get(row));
	        bOk.setEnabled(true);
	      }
	    }
	    catch (Exception e) {
	      ;
	    }
	  }

	  //
	  // a double click on an item in the table selects it
	  //
	  void table_mouseClicked(MouseEvent e) {
	    // Any click enables selection, even one that lands before the selection listener has
	    // filled laLinea.
	    bOk.setEnabled(true);
	    if (e.getClickCount() > 1) {
	      selectItem();
	    }
	  }

	  // display data

	  public boolean display() {
	    // fireTableDataChanged makes the table ask again for the row count and every cell.
	    return model.display();
	  }

	  class ListaCompra extends JTable {
	    public ListaCompra(TableModel dm) {
	      super(dm);
	      // One width per column in the same order as getColumnName, so the 14 calls must match
	      // getColumnCount.
	      getColumnModel().getColumn(0).setPreferredWidth(3);
	      getColumnModel().getColumn(1).setPreferredWidth(80);
	      getColumnModel().getColumn(2).setPreferredWidth(35);
	      getColumnModel().getColumn(3).setPreferredWidth(150);
	      getColumnModel().getColumn(4).setPreferredWidth(45);
	      getColumnModel().getColumn(5).setPreferredWidth(45);
	      getColumnModel().getColumn(6).setPreferredWidth(150);
	      getColumnModel().getColumn(7).setPreferredWidth(70);
	      getColumnModel().getColumn(8).setPreferredWidth(60);
	      getColumnModel().getColumn(9).setPreferredWidth(60);
	      getColumnModel().getColumn(10).setPreferredWidth(70);
	      getColumnModel().getColumn(11).setPreferredWidth(150);
	      getColumnModel().getColumn(12).setPreferredWidth(70);
	      getColumnModel().getColumn(13).setPreferredWidth(200);

	      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    }


	  }

	  //
	  // Model
	  //
	  class ListaCompraModel extends AbstractTableModel {

	    public ListaCompraModel() {
	    }

	    public int getColumnCount() {
	      return 14;
	    }

	    public Object getValueAt(int row, int column) {
	      // All three lists are read at the same index, relying on the alignment built by setList.
	      ComLinea  lin  = (ComLinea)lista.get(row);
	      Proveedor p    = (Proveedor)listaProv.get(row);     
	      OrCabeceraDoc dok  = (OrCabeceraDoc)listaTaller.get(row);

	      switch (column) {
	        case 0:
	          return L.print(lin.tipo);
	        case 1:
	          return L.print(lin.ref);
	        case 2:
	          return L.print(lin.alm);
	        case 3:
	          return L.print(lin.txt);
	        case 4:
	          // Rounds half up to two decimals, e.g. an ordered quantity of 3.125 shows as 3.13.
	          return new BigDecimal(lin.canPed).setScale(2, BigDecimal.ROUND_HALF_UP);
	        case 5:
	          return new BigDecimal(lin.canRec).setScale(2, BigDecimal.ROUND_HALF_UP);
	        case 6:
	          return p != null ? L.print(p.nombre) : " ";
	        case 7:
	          return L.print(lin.fecha);
	        case 8:
	          return L.print(lin.nPed);
	        case 9:
	          return L.print(lin.nAlb);
	        case 10:
	          return L.print(lin.fAlb);
	        case 11:
	            if (dok != null)
	              return L.print(dok.nombre);
	            else
	              return "";
	        case 12:
	            if (dok != null)
	            	if (dok.tDok.equalsIgnoreCase("O"))
	            		return L.t("O.R.") + " " + L.print(dok.nDok);
	            	else
	            		return L.t("Pres.") + " " + L.print(dok.nDok);
	            else
	              return "";
	        case 13:
	          return L.print(lin.observaciones);
	        default:
	          return "?";
	      }
	    }

	    public Class getColumnClass(int i) {
	      // A column's class is taken from the runtime type of row 0's value in that column.
	      return getValueAt(0, i).getClass();
	    }

	    //
	    // The number of records is dependent on the number of items in the list
	    //
	    public int getRowCount() {
	      if (laLinea == null || lista == null)
	        return 0;
	      return lista.size();
	    }

	    public String getColumnName(int column) {
	      switch (column) {
	        case 0:
	          return L.t("T");
	        case 1:
	          return L.t("Codigo");
	        case 2:
	          return L.t("Alm");
	        case 3:
	          return L.t("Descripci\u00f3n");
	        case 4:
	          return L.t("C.Pedida");
	        case 5:
	          return L.t("C.Recibida");
	        case 6:
	          return L.t("Proveedor");
	        case 7:
	          return L.t("F.Ped/Lista");
	        case 8:
	          return L.t("Pedido");
	        case 9:
	          return L.t("Albar\u00e1n");
	        case 10:
	          return L.t("F.Albar\u00e1n");
	        case 11:
	          return L.t("Cliente");
	        case 12:
	          return L.t("O.R./Presup.");
	        case 13:
	          return L.t("Observaciones");
	        default:
	          return "?";
	      }
	    }

	    public boolean display() {
	      fireTableDataChanged();
	      return true;
	    }

	  }
	}
