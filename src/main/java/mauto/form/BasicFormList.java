package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mauto.bo.BizObjekt;
import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Panel de lista y edición para las filas que dependen de otro registro (porcentajes de un
 * impuesto, cuentas por familia de un grupo): arriba una lista con el texto (listText) de cada
 * fila, debajo el panel de datos (dataPanel) que la subclase llena con addField/addPanel, y los
 * botones Aceptar, Añadir y Suprimir. La subclase fija bo, carga sus filas con loadList(filtro) y
 * redefine display y update (que termina en doUpdate).
 */
public class BasicFormList extends BasicForm {

  JPanel pBotones = new JPanel();
  JButton bNew = new JButton();
  JButton bDel = new JButton();
  JButton bUpd = new JButton();
  JPanel listPanel = new JPanel();
  JPanel dataPanel = new JPanel();
  SelectModel model = new SelectModel();
  JList list = new JList(model);
  JScrollPane jScrollPane1 = new JScrollPane(list);
  /**
   * Filas de la lista, tal como las da bo.getList; null hasta la primera carga.
   */
  ArrayList lista;
  /**
   * Paralela a lista: el texto de cada fila, leído una vez por carga.
   */
  ArrayList listaTxt = new ArrayList();
  /**
   * Expresión SQL de la última carga, que repiten doUpdate y Suprimir.
   */
  String lastFilter = new String();

  public BasicFormList() {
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
    dataPanel.setLayout(new GridBagLayout());

    pBotones.add(bUpd, null);
    pBotones.add(bNew, null);
    pBotones.add(bDel, null);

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

    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Sólo la selección final.
        if (e.getValueIsAdjusting()) return;
        int row = list.getSelectedIndex();
        if (row >= 0) {
          klikk(row);
        }
      }
    });
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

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

  void bUpd_actionPerformed(ActionEvent e) {
    update();
  }

  /**
   * Copia la fila elegida en bo y la muestra para editarla.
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
      listaTxt = new ArrayList();
      if (lista != null) {
        for (Iterator i = lista.iterator(); i.hasNext();) {
          listaTxt.add(((BizObjekt) i.next()).listText());
        }
      }
      bo.clear();
      setList();
    }
  }

  public void loadList() {
    loadList(lastFilter);
  }

  /**
   * Modo lista: lista renovada, sólo "Añadir" visible y el panel de datos oculto.
   */
  public void setList() {
    list.clearSelection();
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
   * Como addField, pero el panel (una Entry) no toma ancho sobrante.
   */
  void addPanel(int row, JComponent label, JComponent field1) {
    dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    dataPanel.add(field1, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * Fila nueva: sólo "Aceptar", pues no hay nada guardado que suprimir.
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
   * display y update los redefine la subclase; aquí sólo avisan.
   */
  void display() {
    Alert.error("must override display!");
  }

  void update() {
    Alert.error("must override update!");
  }

  /**
   * Suprime bo tras confirmarlo y renueva la lista con el mismo filtro, para seguir en las filas
   * del mismo registro.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (!bo.del()) {
        Alert.error(L.t("Imposible suprimir"));
      } else {
        loadList();
      }
    }
  }

  public JButton getDefaultButton() {
    return bUpd;
  }

  /* -------------------------------------------------------------------------- */

  class SelectModel extends AbstractListModel {

    public int getSize() {
      // Cero filas mientras no haya bo y lista.
      return (bo != null && lista != null) ? lista.size() : 0;
    }

    public Object getElementAt(int index) {
      return index < listaTxt.size() ? listaTxt.get(index) : "";
    }

    public boolean display() {
      fireContentsChanged(this, 0, Integer.MAX_VALUE);
      return true;
    }
  }

}
