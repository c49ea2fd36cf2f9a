package mauto.form;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mauto.bo.BizObjekt;

/**
 * Panel de lista y edición para las filas que dependen de otro registro (porcentajes de un
 * impuesto, cuentas por familia de un grupo): arriba una lista con el texto (listText) de cada
 * fila, debajo el panel de datos (dataPanel) que la subclase llena con addField/addPanel, y los
 * botones Aceptar, Añadir y Suprimir (de BasicFormFilas). La subclase fija bo, carga sus filas con
 * loadList(filtro) y redefine display y update (que termina en doUpdate).
 */
public class BasicFormList extends BasicFormFilas {

  SelectModel model = new SelectModel();
  /**
   * The JList reads its row texts from listaTxt through SelectModel.
   */
  JList list = new JList(model);
  JScrollPane jScrollPane1 = new JScrollPane(list);
  /**
   * Paralela a lista: el texto de cada fila, leído una vez por carga.
   */
  ArrayList listaTxt = new ArrayList();

  public BasicFormList() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Sólo la selección final.
        if (e.getValueIsAdjusting()) return;
        int row = list.getSelectedIndex();
        // The index is -1 after clearSelection in setList, so a reload loads no row.
        if (row >= 0) {
          klikk(row);
        }
      }
    });
    addVista(jScrollPane1);
  }

  /**
   * Modo lista: lee los textos de las filas recién cargadas y renueva la lista, sin selección.
   */
  public void setList() {
    // Texts are rebuilt before the model fires, so getElementAt reads the new rows.
    listaTxt = new ArrayList();
    if (lista != null) {
      for (Iterator i = lista.iterator(); i.hasNext();) {
        listaTxt.add(((BizObjekt) i.next()).listText());
      }
    }
    // The event this fires has no selected index and is skipped by the listener.
    list.clearSelection();
    model.display();
    jScrollPane1.repaint();
    // super runs last: it hides the data panel and sets the buttons after the list is renewed.
    super.setList();
  }

  /* -------------------------------------------------------------------------- */

  class SelectModel extends AbstractListModel {

    public int getSize() {
      // Cero filas mientras no haya bo y lista.
      return (bo != null && lista != null) ? lista.size() : 0;
    }

    public Object getElementAt(int index) {
      // getSize counts lista but the texts come from listaTxt. An index past listaTxt shows ""
      // instead of throwing.
      return index < listaTxt.size() ? listaTxt.get(index) : "";
    }

    public boolean display() {
      // Integer.MAX_VALUE as the end index covers both the old and the new size.
      fireContentsChanged(this, 0, Integer.MAX_VALUE);
      return true;
    }
  }

}
