/*
 * Provides a list-and-detail Swing panel for Herramienta records, with a three-column table above
 * a detail panel and a button row below. loadList picks a query expression and fetches rows
 * through the inherited bo into lista. It also fills listaAux with the operario text of each row
 * and puts the buttons in list mode. Picking a row copies that record into bo with klone and calls
 * display. Añadir clears bo, Suprimir deletes it, and doUpdate saves it with putNew or put, then
 * reloads on success. imprimir, display and update only show an error unless a subclass overrides
 * them.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Herramienta;
import mauto.bo.Operario;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Box;

/**
 * Form básico con objeto herramienta
 */
public class BasicFormTableHerramienta extends BasicForm {
  /**
   * Makes load fetch the list only on its first call; later refreshes go through loadList
   * directly.
   */
  private boolean isLoaded = false;
  JPanel pBotones = new JPanel();
  JButton bNew = new JButton();
  JButton bDel = new JButton();
  JButton bLoad = new JButton();
  JButton bPrint = new JButton();
  JButton bUpd = new JButton();
  JPanel listPanel = new JPanel();
  JPanel dataPanel = new JPanel();
  SelectModel model = new SelectModel();
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  /**
   * Rows shown in the table; listaAux holds, at the same index, the operario text for column 2, so
   * both must be rebuilt together.
   */
  ArrayList lista;
  ArrayList listaAux;
  /**
   * A single Operario instance reused for every lookup in loadListaAux; its id is overwritten for
   * each row before get.
   */
  Operario operario = new Operario();
  /**
   * Last resolved query expression, which loadList() with no argument reruns; it starts empty, so
   * the first load falls back to bo.listExpr().
   */
  String lastFilter = new String();

  /**
   * constructor
   */
  public BasicFormTableHerramienta() {
    // Setup errors are only printed, so the panel is still built, possibly without all its parts.
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  
  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    bUpd.setText(L.t("Aceptar"));
    bNew.setText(L.t("Añadir"));
    bDel.setText(L.t("Suprimir"));
    bPrint.setText(L.t("Listado"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    
    bLoad.setText(L.t("Renovar"));
    dataPanel.setLayout(new GridBagLayout());
    
    pBotones.add(bUpd,    null);
    pBotones.add(bNew,    null);
    pBotones.add(bDel,    null);
    pBotones.add(bLoad,   null);
    pBotones.add(bPrint,  null);

    this.add(listPanel, BorderLayout.CENTER);
    this.add(pBotones,  BorderLayout.SOUTH);
    
    bUpd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bUpd_actionPerformed(e);
      }
    });
    bNew.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bNew_actionPerformed(e);
      }
    });
    bPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrint_actionPerformed(e);
      }
    });
    bLoad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bLoad_actionPerformed(e);
      }
    });

    listPanel.setLayout(new GridBagLayout());

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();

    // Skips intermediate drag events and empty selections, such as the one left after the table
    // data is replaced, then hands the single selected row index to klikk.
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if(lsm.isSelectionEmpty()) return;
        klikk(lsm.getMinSelectionIndex());
      }
    });
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.add(listPanel,BorderLayout.CENTER);
    // The scroll pane in grid row 0 has vertical weight and takes the spare height; dataPanel in
    // row 1 has weighty 0 and keeps its preferred height.
    listPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    listPanel.add(dataPanel, new GridBagConstraints(0, 1, 2, 1, 0.1, 0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  void bPrint_actionPerformed(ActionEvent e) {
    imprimir();
  }
  
  /**
   * Starts a new record by clearing bo before the subclass shows the form.
   */
  void bNew_actionPerformed(ActionEvent e) {
    bo.clear();
    display();
  }
  
  void bLoad_actionPerformed(ActionEvent e) {
    loadList();
  }
  
  void bUpd_actionPerformed(ActionEvent e) {
    update();
  }
  
  /**
   * Loads the chosen row into bo via klone, shows it and makes Aceptar the default button; any
   * exception, such as a row index outside lista, is dropped silently.
   */
  void klikk(int row) {
    try {
      if(bo != null) {
        bo.klone((BizObjekt) lista.get(row));
        display();
        setDefaultButton();
      }
    } catch(Exception e) { }
  }

  public void load() {
    if(!isLoaded) {
      isLoaded = true;
      loadList();
    }
  }
  
  /**
   * A null or blank filter, e.g. the "" passed after a delete, falls back to bo.listExpr(). The
   * resolved expression is kept in lastFilter so loadList() repeats it. Without bo nothing is
   * fetched and lastFilter keeps the raw filter.
   */
  public void loadList(String filter) {
    lastFilter = filter;
    if(bo != null) {
      String sqlExpr;
      if(filter != null && filter.trim().length() > 0) {
        sqlExpr = filter;
      } else {
        sqlExpr = bo.listExpr();
      }
      lastFilter = sqlExpr;
      if(bo != null) {
        lista = bo.getList(sqlExpr);
        loadListaAux();
      }
      // bo is cleared after every fetch so no record is left loaded for editing when the list is
      // shown.
      bo.clear();
      setList();
    }
  }
  
  public void loadList() {
    loadList(lastFilter);
  }
  
  /**
   * Refreshes the table and enters list mode: Aceptar and Suprimir hidden, Añadir shown, detail
   * panel hidden; Renovar and Listado are not touched.
   */
  public void setList() {
    model.display();
    jScrollPane1.repaint();
    bUpd.setVisible(false);
    bNew.setVisible(true);
    bDel.setVisible(false);
    dataPanel.setVisible(false);
  }

  /**
   * Replaces the list and business object from outside; listaAux is rebuilt here so column 2
   * matches the new list.
   */
  public void setList(ArrayList theList, BizObjekt theObject) {
    bo = theObject;
    lista = theList;
    loadListaAux();
    model.display();
  }

  /** Rebuilds listaAux, the operario of each row of lista, for column 2. */
  void loadListaAux() {
    // Replaced on every call, and left empty when lista is null, so entry i is always the operario
    // text of lista row i. Every element of lista must be a Herramienta or the cast throws.
    listaAux = new ArrayList();
    if(lista != null) {
      for(Iterator iterator = lista.iterator(); iterator.hasNext();) {
        Herramienta o  = (Herramienta) iterator.next();
        operario.id = o.idOperario;
        operario.get();
        listaAux.add(operario.txt);
      }
    }
  }

  /**
   * Places the label in grid column 0 at its natural size and the field in column 1, stretched
   * horizontally with a 5-pixel left gap, both on the given dataPanel row.
   */
  void addField(int row, JComponent label, JComponent field) {
    dataPanel.add(label,
        new GridBagConstraints(0,row,1,1,0,0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    dataPanel.add(field,
        new GridBagConstraints(1,row,1,1,1,0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * New-record mode: Aceptar shown, Añadir and Suprimir hidden.
   */
  void setButtonStatusNew() {
    bUpd.setVisible(true);
    bNew.setVisible(false);
    bDel.setVisible(false);
  }

  /**
   * Edit mode: all three record buttons shown.
   */
  void setButtonStatusEdit() {
    bUpd.setVisible(true);
    bNew.setVisible(true);
    bDel.setVisible(true);
  }

  /**
   * Inserts bo when isAlta is true, else updates it, and clears bo either way. A failed insert is
   * reported as an existing record and a failed update as impossible; success reloads with
   * lastFilter. Returns the save result.
   */
  boolean doUpdate(boolean isAlta) {
    boolean ok = isAlta ? bo.putNew() : bo.put();
    bo.clear();
    if(!ok) {
      if(isAlta) {
        Alert.error(L.t("Este registro ya existe"));
      } else {
        Alert.error(L.t("Imposible actualizar"));
      }
    } else {
      loadList();
    }
    return ok;
  }

  /**
   * Each of these three only shows an error here, so a subclass must override every one reachable
   * through Listado, Aceptar, Añadir or a row click.
   */
  void imprimir() {
    Alert.error("must override imprimir!");
  }
  void display() {
    Alert.error("must override display!");
  }
  void update() {
    Alert.error("must override update!");
  }

  /**
   * After confirmation deletes the record held in bo; on success reloads with "", so the query
   * falls back to bo.listExpr() rather than lastFilter.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if(Alert.konfirma(L.t("Suprimir registro"))) {
      if(!bo.del()) {
        Alert.error(L.t("Imposible suprimir"));
      } else {
        loadList("");
      }
    }
  }

  public JButton getDefaultButton() {
    return bUpd;
  }
  public void setDefaultButton() {
    Box.setDefaultButton(bUpd);
  }
  
  /**
   * Widths are set by column index, so the model must report at least three columns; with
   * auto-resize off, these widths stay and the horizontal scroll bar absorbs any overflow.
   */
  class Select extends JTable {
    public Select(TableModel dm) {
      super(dm);
      getColumnModel().getColumn(0).setPreferredWidth(300);
      getColumnModel().getColumn(1).setPreferredWidth(50);
      getColumnModel().getColumn(2).setPreferredWidth(200);
    }
  }
  
  class SelectModel extends AbstractTableModel {

    public SelectModel() { }
    
    public int getColumnCount() {
      return 3;
    }

    /**
     * Columns 0 and 1 come from the Herramienta itself and column 2 from listaAux at the same
     * index; any other index shows "?".
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      Herramienta o = (Herramienta) lista.get(rowIndex);
      switch(columnIndex) {
      case 0: return o.listText();
      case 1: return o.listKey();
      case 2: return (String) listaAux.get(rowIndex);
      default: return "?";
      }
    }

    /**
     * The column type is taken from the value in row 0, so it depends on the first entry of lista.
     */
    public Class getColumnClass(int columnIndex) {
      return getValueAt(0, columnIndex).getClass();
    }

    /**
     * No rows are reported until both bo and lista are set.
     */
    public int getRowCount() {
      if(bo != null && lista != null) {
        return lista.size();
      } else {
        return 0;
      }
    }

    public String getColumnName(int column) {
      switch(column) {
      case 0: return L.t("Descripción");
      case 1: return L.t("Código");
      case 2: return L.t("Asignada a");
      default: return "?";
      }
    }
  
    /**
     * Signals a full data change so the JTable re-reads every cell; always returns true.
     */
    public boolean display() {
      this.fireTableDataChanged();
      return true;
    }
  
  }

}
