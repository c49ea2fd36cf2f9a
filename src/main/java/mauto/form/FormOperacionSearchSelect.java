/*
 * Shows a list of Operacion rows in a six-column table and lets the user pick one. setList stores
 * the list, looks up each row's section description into a parallel list and refreshes the table.
 * Choosing a row clones it into the Operacion passed to setList, so the caller sees the pick in
 * its own object. The OK button or a double click sends "SELEKT" to this panel's listeners, and
 * "Otra búsqueda" sends "REQUERY". The model reads lista and listaSec by the same row index, so
 * the two lists must stay the same length.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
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

import mauto.bo.BizObjekt;
import mauto.bo.Operacion;
import mauto.bo.Seccion;
import mauto.lang.L;

public class FormOperacionSearchSelect extends BasicForm {
	/**
	 * The model is created before the table because the Select constructor sizes the columns that
	 * the model already reports.
	 */
	SelectModel model = new SelectModel();
	Select table = new Select(model);
	JScrollPane jScrollPane1 = new JScrollPane(table);

	/**
	 * Rows on display. setList sets it, and the model and klikk read it.
	 */
	ArrayList lista;
	  /**
	   * Section descriptions, one for each entry in lista at the same index.
	   */
	  ArrayList listaSec;
  /**
   * Target of each selection: the chosen row is cloned into it. The row count stays 0 while it is
   * null.
   */
  Operacion laOperacion;
  JPanel  botones = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton bOk = new JButton();
  JButton bSearch = new JButton();

  public FormOperacionSearchSelect() {
      try {
          jbInit();
      }
      catch (Exception e) {
          e.printStackTrace();
      }
  }

  private void jbInit() throws Exception {
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                // A cleared selection changes nothing.
                if (!lsm.isSelectionEmpty()) {
                    // With single selection, the minimum index is the one selected row.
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
  void klikk( int row) {
        try {
            // Nothing is copied until setList has supplied a target. A failure while cloning, such
            // as a stale index, is ignored and leaves OK as it was.
            if ( laOperacion != null) {
                laOperacion.klone( (Operacion) lista.get(row));
                bOk.setEnabled(true);
            }
        } catch( Exception e) {}
  }
  void table_mouseClicked(java.awt.event.MouseEvent e) {
      // Any click enables OK. A double click also fires the selection, using the row the selection
      // listener has already cloned.
      bOk.setEnabled(true);
      if (e.getClickCount() > 1) {
        selectItem();
      }
    }

  public void setList( ArrayList theList, BizObjekt theObject) {
      // OK stays disabled until a row is selected, so a new list never reuses the previous pick.
      bOk.setEnabled(false);
    laOperacion = (Operacion) theObject;
      lista = theList;
      // One Seccion object is reused for every row: its id is set, get loads it, and its txt at
      // that moment is stored.
      Seccion sec=new Seccion();
	  // A null list leaves listaSec unchanged, and getRowCount then reports 0.
	  if ( lista != null) {
	      listaSec = new ArrayList();
	      Iterator iterator = lista.iterator();
	      while ( iterator.hasNext()) {
	    	  Operacion o=(Operacion) iterator.next();
	    	  sec.id=o.idSeccion;
	    	  sec.get();
	    	  listaSec.add(sec.txt);
	      }
	  }
      // Tells the table its data changed, so it reads the rows and values again.
      model.display();
    }
    // inner classes
    class Select extends JTable {
        public Select(TableModel dm) {
            super(dm);
            // The widths are set by column index and assume the model's six columns, in the order
            // used by getValueAt.
            getColumnModel().getColumn(0).setPreferredWidth(100);
            getColumnModel().getColumn(1).setPreferredWidth(30);
            getColumnModel().getColumn(2).setPreferredWidth(250);
            getColumnModel().getColumn(3).setPreferredWidth(80);
            getColumnModel().getColumn(4).setPreferredWidth(80);
            getColumnModel().getColumn(5).setPreferredWidth(200);
        }
    }

    class SelectModel extends AbstractTableModel {
  /*
   * Implementation of AbstractTableModel methods.
   */
    public int getColumnCount() {
        return 6;
    }
    public Object getValueAt( int row, int column) {
    	Operacion o = (Operacion) lista.get(row);

        switch (column) {
        case 0: return o.id;
        // A Boolean value lets JTable's default renderer draw a check box in this column.
        case 1: return new Boolean(o.multi);
        case 2: return o.txt;
        // Rounded to L.digits decimals with mode 4, BigDecimal.ROUND_HALF_UP: 1.125 with 2 digits
        // shows as 1.13.
        case 3: return new BigDecimal( o.precio).setScale( L.digits, 4);
        case 4: return new BigDecimal( o.baremo).setScale( L.digits, 4);
        case 5: return (String) listaSec.get( row);
        default:
          return "?";
      }
    }
    public Class getColumnClass( int column) {
        // The type comes from the first row's value, so the Boolean and BigDecimal columns get
        // their matching default renderers.
        return getValueAt( 0, column).getClass();
    }
    public int getRowCount() {
       // Zero rows when either the target or the list has not been set.
       if ( laOperacion == null || lista == null)
           return 0;
       else
           return lista.size();
    }
    public String getColumnName( int column) {
        switch (column) {
        case 0: return L.t("Código");
        case 1: return L.t("Multi");
        case 2: return L.t("Descripción");
        case 3: return L.t("Valor/Importe");
        case 4: return L.t("Cant/Horas");
        case 5: return L.t("Sección");
        default:return   "?";
      }
    }
    /*
     * Custom Methods
     */
    public boolean display() {
    fireTableDataChanged();
    return true;
  }
}

    void bOk_actionPerformed(ActionEvent e) {
      selectItem();
  }

    void selectItem() {
        // FormOperacionSearch treats "SELEKT" as a finished pick and answers "REQUERY" by going
        // back to the query card.
        fireAktion( "SELEKT", this);
    }

  void bSearch_actionPerformed(ActionEvent e) {
        fireAktion( "REQUERY", this);
  }
    public JButton getDefaultButton() {
        return bOk;
    }
    public void setDefaultButton() {
        // The panel must be inside a window, so that getRootPane is not null.
        getRootPane().setDefaultButton( bOk);
    }
}
