package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Pantalla de mantenimiento de una tabla: arriba la lista de los registros del bo (descripción y
 * código), debajo el panel de datos (dataPanel) que la subclase llena con addField/addPanel, y la
 * barra de botones (pBotones): los de BasicFormFilas más Renovar y Listado. La subclase fija bo y
 * redefine display (muestra bo en los campos), update (lee los campos, valida y llama a doUpdate)
 * e imprimir (listado).
 */
public class BasicFormTable extends BasicFormFilas {

  JButton bLoad = new JButton();
  JButton bPrint = new JButton();
  SelectModel model = new SelectModel();
  /**
   * Select sets widths on columns 0 and 1 in its constructor, so the model must already report two
   * columns.
   */
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);

  public BasicFormTable() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    bLoad.setText(L.t("Renovar"));
    bPrint.setText(L.t("Listado"));

    // These are appended after the base buttons: Aceptar, Añadir, Suprimir, Renovar, Listado.
    pBotones.add(bLoad,  null);
    pBotones.add(bPrint, null);

    bLoad.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bLoad_actionPerformed(e);
      }
    });
    bPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrint_actionPerformed(e);
      }
    });

    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Sólo la selección final; con selección simple la fila es el índice mínimo.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) {
          klikk(lsm.getMinSelectionIndex());
        }
      }
    });
    // There is no horizontal bar; sizeColumnsToFit keeps the columns within the view width.
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    addVista(jScrollPane1);
  }

  void bPrint_actionPerformed(ActionEvent e) {
    imprimir();
  }

  void bLoad_actionPerformed(ActionEvent e) {
    // Renovar repeats the last filter, not the default list.
    loadList();
  }

  /**
   * Carga la lista la primera vez; luego se renueva con loadList().
   */
  public void load() {
    // Without the guard, showing the tab again would reload and, through loadList's bo.clear(),
    // drop a row being edited.
    if (!isLoaded) {
      isLoaded = true;
      loadList();
    }
  }

  /**
   * Modo lista: tabla renovada, sólo "Añadir" visible y el panel de datos oculto.
   */
  public void setList() {
    // The model fires before super hides the data panel and sets the buttons.
    model.display();
    jScrollPane1.repaint();
    super.setList();
  }

  /**
   * Dos campos en una fila, que se reparten el ancho sobrante 30/70.
   */
  void addField(int row, JComponent label, JComponent field1, JComponent field2) {
    dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // With 0.3 and 0.7, 100 spare pixels split as 30 and 70.
    dataPanel.add(field1, new GridBagConstraints(1, row, 1, 1, 0.3, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    dataPanel.add(field2, new GridBagConstraints(2, row, 1, 1, 0.7, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * imprimir lo redefine la subclase; aquí sólo avisa.
   */
  void imprimir() {
    Alert.error("must override imprimir!");
  }

  /**
   * Tras suprimir, la lista con bo.listExpr().
   */
  void loadListTrasSuprimir() {
    // The empty filter makes loadList use bo.listExpr(), dropping any earlier filter.
    loadList("");
  }

  /* -------------------------------------------------------------------------- */

  class Select extends JTable {
    public Select(TableModel dm) {
      super(dm);
      // 240 and 50 are starting proportions. sizeColumnsToFit(-1) scales them to the table width.
      getColumnModel().getColumn(0).setPreferredWidth(240);
      getColumnModel().getColumn(1).setPreferredWidth(50);
      sizeColumnsToFit(-1);
    }
  }

  /* -------------------------------------------------------------------------- */

  class SelectModel extends AbstractTableModel {

    public SelectModel() { }

    public int getColumnCount() {
      return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // This is only called for rows below getRowCount, which is zero while lista is null.
      BizObjekt o = (BizObjekt) lista.get(rowIndex);
      switch (columnIndex) {
      case 0: return o.listText();
      case 1: return o.listKey();
      default: return "?";
      }
    }

    public Class getColumnClass(int columnIndex) {
      return String.class;
    }

    public int getRowCount() {
      // Cero filas mientras no haya bo y lista.
      return (bo != null && lista != null) ? lista.size() : 0;
    }

    public String getColumnName(int column) {
      switch (column) {
      case 0: return L.t("Descripción");
      case 1: return L.t("Código");
      default: return "?";
      }
    }

    public boolean display() {
      fireTableDataChanged();
      return true;
    }
  }

}
