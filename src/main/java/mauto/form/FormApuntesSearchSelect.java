/*
 * Shows a list of accounting entries (ContableApunteCab) in a six-column table and lets the user
 * pick one. setList or loadLineas stores the list and the target entry and refreshes the table.
 * Selecting a row clones that row's entry into elApunte and enables the OK button. OK or a double
 * click fires SELEKT to the form's listeners, and the second button fires REQUERY. The inner table
 * model reads lista and elApunte directly, so both must be set before rows appear.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.ContableApunteCab;
import mauto.lang.L;

public class FormApuntesSearchSelect extends BasicForm 
{
  /**
   * The model must exist before the table: JTable builds its columns from the model in its
   * constructor, and FPTable then sets widths for columns 0 to 5.
   */
  FPTableModel model = new FPTableModel();
  FPTable table = new FPTable(model);
  JScrollPane scrollPane = new JScrollPane(table);
  JList jList1 = new JList();
  /**
   * Target that each selected row is cloned into; while it is null, klikk does nothing and the
   * model reports no rows.
   */
  public ContableApunteCab elApunte;
  public ContableApunteCab unApunte = new ContableApunteCab();
  /**
   * Rows of the table; getValueAt casts every element to ContableApunteCab.
   */
  public ArrayList lista;
  JPanel botones = new JPanel();
  JButton bOk = new JButton();
  JButton bSearch = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();

  public FormApuntesSearchSelect() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public FormApuntesSearchSelect(ContableApunteCab unApu) {
	elApunte = unApu;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    setLayout(borderLayout1);
    bOk.setText("Seleccionar");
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
    add(scrollPane, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bSearch, null);

    scrollPane.getViewport().setBackground(Color.white);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) 
      {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;

        // With SINGLE_SELECTION, the minimum selected index is the one selected row.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
        	klikk(lsm.getMinSelectionIndex());
        }
      }
    });

    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });
  }
	
	/**
	 * Does nothing without a target entry; otherwise passes the list returned by
	 * elApunte.getList("") to setList, with elApunte as the target.
	 */
	public void loadLineas()
	{
		if (elApunte != null)
			setList(elApunte.getList(""), elApunte);
	}

	/**
	 * Disables OK until a row is picked, because the new list may not contain the previously
	 * chosen row.
	 */
	public void setList(ArrayList theList, BizObjekt theObject)
	{
		bOk.setEnabled(false);
		elApunte = (ContableApunteCab)theObject;
		lista    = theList;
		display();
	}


	void bOk_actionPerformed(ActionEvent e)
	{
	  selectItem();
	}

	void selectItem()
	{
	  fireAktion("SELEKT",this); //Send Selekt
	}


	void bSearch_actionPerformed(ActionEvent e)
	{
	  fireAktion("REQUERY",this); //Send Requery
	}


	public JButton getDefaultButton()
	{
	  return bOk;
	}

	public void setDefaultButton()
	{
	  getRootPane().setDefaultButton(bOk);
	}


	/**
	 * Copies row `row` of lista into the existing elApunte object rather than replacing the
	 * reference, so callers holding elApunte see the change. Any exception, such as a bad cast or
	 * index, is swallowed and OK keeps its state.
	 */
	void klikk(int row) 
	{
	  try
	  {
	  	if (elApunte != null)
	  	{
		    elApunte.klone((ContableApunteCab)lista.get(row));
		    bOk.setEnabled(true);
	  	}
	  }
	  catch (Exception ex)
	  {
	  }
	}


	/**
	 * On a double click the first click has already gone through the selection listener and klikk,
	 * so SELEKT fires with elApunte holding the clicked row.
	 */
	void table_mouseClicked(MouseEvent e)
	{
	  bOk.setEnabled(true);
	  if (e.getClickCount() > 1) selectItem(); 
	}


  public boolean display() 
  {
    return model.display();
  }


  class FPTable extends JTable 
  {

    /**
     * Preferred widths are relative: with widths 20, 30, 30, 45, 45 and 20, the debit and credit
     * columns get the largest share.
     */
    public FPTable(TableModel dm) {
      super(dm);
	  getColumnModel().getColumn(0).setPreferredWidth(20);
      getColumnModel().getColumn(1).setPreferredWidth(30);
      getColumnModel().getColumn(2).setPreferredWidth(30);      
      getColumnModel().getColumn(3).setPreferredWidth(45);
      getColumnModel().getColumn(4).setPreferredWidth(45);
      getColumnModel().getColumn(5).setPreferredWidth(20);
    }
    
  }


  
  class FPTableModel extends AbstractTableModel 
  {
    public FPTableModel()
    {
    }

    /**
     * Must match the cases handled in getValueAt and getColumnName.
     */
    public int getColumnCount() {
      return 6;
    }
	
	  public Object getValueAt(int row, int column) 
	  {
		  // The state text is worked out first for every cell: estado "t" or "T" gives
		  // "Traspasado", "e" or "E" gives "Error", and any other value gives "Proceso".
		  ContableApunteCab apunte = (ContableApunteCab)lista.get(row);

		  String txEst = L.t("Proceso");
		  if (apunte.estado.equalsIgnoreCase("T"))
			  txEst = L.t("Traspasado");  
		  else if (apunte.estado.equalsIgnoreCase("E"))
			  txEst = L.t("Error");
		  
	    switch (column) {
			  case 0:
			  {
			  	return apunte.fMovimiento;
			  }
			  case 1:
			  {
			    // Boxed as a Long so the cell carries an object.
			    return new Long(apunte.nRegistro);
			  }
	      case 2:
	      {
	        return apunte.diario;
	      }
	      case 3:
	      {
	        // Amounts are rounded with L.round before L.print formats them as text.
	        return L.print(L.round(apunte.impDebe));
	      }
	      case 4:
	      {
	        return L.print(L.round(apunte.impHaber));
	      }
	      case 5:
	      {
	        return txEst;
	      }

	    }
	    // Returned only for a column outside 0 to 5.
	    return "?";
	  }

    public Class getColumnClass(int column) 
    {
        return getValueAt(0, column).getClass();
    }


    /**
     * Reports zero rows until both the target entry and the list are set.
     */
    public int getRowCount() 
    {
    	if (elApunte != null && lista != null)
    		return lista.size();
    	else
  		  return 0;
    }
    
    

	  public String getColumnName(int column) 
	  {
	    switch (column) {
			  case 0:
			  {
			    return L.t("Fecha");
			  }
			  case 1:
			  {
			    return L.t("Nº Registro");
			  }			  
	      case 2:
	      {
	        return L.t("Diario");
	      }
	      case 3:
	      {
	        return L.t("Debe");
	      }
	      case 4:
	      {
	        return L.t("Haber");
	      }
	      case 5:
	      {
	        return L.t("Estado");
	      }
	    }
	    return "?";
	  }

    /**
     * Tells the table that all data changed, so it rereads lista after setList.
     */
    public boolean display ()
    {
      fireTableDataChanged(); 
      return true;
    }

  }

  
}
