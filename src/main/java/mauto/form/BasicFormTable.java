package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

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
import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Pantalla de mantenimiento de una tabla: arriba la lista de los registros del bo (descripción y
 * código), debajo el panel de datos (dataPanel) que la subclase llena con addField/addPanel, y la
 * barra de botones (pBotones). La subclase fija bo y redefine display (muestra bo en los campos),
 * update (lee los campos, valida y llama a doUpdate) e imprimir (listado).
 */
public class BasicFormTable extends BasicForm {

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
   * Registros de la tabla, uno por fila, tal como los da bo.getList; null hasta la primera carga.
   */
  ArrayList lista;
  /**
   * Expresión SQL de la última carga, para que Renovar y doUpdate repitan la misma consulta.
   */
  String lastFilter = new String();

  public BasicFormTable() {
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
    bLoad.setText(L.t("Renovar"));
    bPrint.setText(L.t("Listado"));
    dataPanel.setLayout(new GridBagLayout());

    pBotones.add(bUpd,   null);
    pBotones.add(bNew,   null);
    pBotones.add(bDel,   null);
    pBotones.add(bLoad,  null);
    pBotones.add(bPrint, null);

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
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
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
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    listPanel.setLayout(new GridBagLayout());
    listPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    listPanel.add(dataPanel, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    this.add(listPanel, BorderLayout.CENTER);
    this.add(pBotones,  BorderLayout.SOUTH);
  }

  void bNew_actionPerformed(ActionEvent e) {
    bo.clear();
    display();
  }

  void bPrint_actionPerformed(ActionEvent e) {
    imprimir();
  }

  void bLoad_actionPerformed(ActionEvent e) {
    loadList();
  }

  void bUpd_actionPerformed(ActionEvent e) {
    update();
  }

  /**
   * Copia la fila pulsada en bo y la muestra para editarla; una fila fuera de la lista no hace nada.
   */
  void klikk(int row) {
    try {
      if (bo != null) {
        bo.klone((BizObjekt) lista.get(row));
        display();
        setDefaultButton();
      }
    } catch(Exception e) { }
  }

  /**
   * Carga la lista la primera vez; luego se renueva con loadList().
   */
  public void load() {
    if (!isLoaded) {
      isLoaded = true;
      loadList();
    }
  }

  /**
   * Carga la lista con la expresión dada (" where ... order by ..."); vacía o null toma
   * bo.listExpr(). La expresión usada queda en lastFilter. Deja bo vacío y el panel de datos
   * oculto.
   */
  public void loadList(String filter) {
    lastFilter = filter;
    if (bo != null) {
      String sqlExpr;
      if (filter != null && filter.trim().length() > 0) {
        sqlExpr = filter;
      } else {
        sqlExpr = bo.listExpr();
      }
      lastFilter = sqlExpr;
      lista = bo.getList(sqlExpr);
      bo.clear();
      setList();
    }
  }

  public void loadList() {
    loadList(lastFilter);
  }

  /**
   * Modo lista: tabla renovada, sólo "Añadir" visible y el panel de datos oculto.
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
   * Etiqueta en la columna 0 y campo en las columnas 1-2, que se lleva el ancho sobrante.
   */
  void addField(int row, JComponent label, JComponent field) {
    dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    dataPanel.add(field, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * Dos campos en una fila, que se reparten el ancho sobrante 30/70.
   */
  void addField(int row, JComponent label, JComponent field1, JComponent field2) {
    dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    dataPanel.add(field1, new GridBagConstraints(1, row, 1, 1, 0.3, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    dataPanel.add(field2, new GridBagConstraints(2, row, 1, 1, 0.7, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Como addField, pero el panel (una Entry) no toma ancho sobrante.
   */
  void addPanel(int row, JComponent label, JComponent field1) {
    dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    dataPanel.add(field1, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * Registro nuevo: sólo "Aceptar", pues no hay nada guardado que suprimir.
   */
  void setButtonStatusNew() {
    bUpd.setVisible(true);
    bNew.setVisible(false);
    bDel.setVisible(false);
  }

  void setButtonStatusEdit() {
    bUpd.setVisible(true);
    bNew.setVisible(true);
    bDel.setVisible(true);
  }

  /**
   * Graba bo: alta con putNew, si no put. bo queda vacío en ambos casos y la lista se renueva sólo
   * si se ha grabado.
   */
  boolean doUpdate(boolean isAlta) {
    boolean ok = isAlta ? bo.putNew() : bo.put();
    bo.clear();
    if (!ok) {
      if (isAlta) {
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
   * imprimir, display y update los redefine la subclase; aquí sólo avisan.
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
   * Suprime bo tras confirmarlo y renueva la lista con bo.listExpr().
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (!bo.del()) {
        Alert.error(L.t("Imposible suprimir"));
      } else {
        loadList("");
      }
    }
  }

  public JButton getDefaultButton() {
    return bUpd;
  }

  /* -------------------------------------------------------------------------- */

  class Select extends JTable {
    public Select(TableModel dm) {
      super(dm);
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
