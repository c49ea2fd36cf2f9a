package mauto.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import mauto.bo.Categoria;
import mauto.bo.Operario;
import mauto.lang.L;

/**
 * BasicFormTable de operarios: la lista muestra además la categoría de cada operario.
 */
public class BasicFormTableOperario extends BasicFormTable {

  /**
   * Paralela a lista: la entrada i es el texto de la categoría del operario i de lista.
   */
  ArrayList listaCat = new ArrayList();

  public BasicFormTableOperario() {
    // This replaces the superclass model. setModel rebuilds the columns, so all three widths are
    // set again here.
    model = new SelectModelOpe();
    table.setModel(model);
    table.getColumnModel().getColumn(0).setPreferredWidth(240);
    table.getColumnModel().getColumn(1).setPreferredWidth(50);
    table.getColumnModel().getColumn(2).setPreferredWidth(150);
    table.sizeColumnsToFit(-1);
  }

  /**
   * Rehace los textos de categoría de la lista recién cargada y la muestra.
   */
  public void setList() {
    listaCat = new ArrayList();
    if (lista != null) {
      // Las categorías del idioma actual, leídas una vez por carga.
      Categoria categoria = new Categoria();
      // The map from category id to text costs one query per load instead of one per operator.
      HashMap textos = new HashMap();
      ArrayList cats = categoria.getList(categoria.listExpr());
      if (cats != null) {
        for (Iterator i = cats.iterator(); i.hasNext();) {
          Categoria c = (Categoria) i.next();
          textos.put(c.id, c.txt);
        }
      }
      for (Iterator i = lista.iterator(); i.hasNext();) {
        Operario o = (Operario) i.next();
        String txt = (String) textos.get(o.idCategoria);
        // An operator whose category is unknown or missing shows "".
        listaCat.add(txt == null ? "" : txt);
      }
    }
    // super runs last, so the model fires after listaCat matches lista.
    super.setList();
  }

  /* -------------------------------------------------------------------------- */

  class SelectModelOpe extends SelectModel {

    public int getColumnCount() {
      return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      if (columnIndex == 2) {
        // The bound check shows "" if listaCat is shorter than lista.
        return rowIndex < listaCat.size() ? listaCat.get(rowIndex) : "";
      }
      return super.getValueAt(rowIndex, columnIndex);
    }

    public String getColumnName(int column) {
      if (column == 2) {
        return L.t("Categoría");
      }
      return super.getColumnName(column);
    }
  }

}
