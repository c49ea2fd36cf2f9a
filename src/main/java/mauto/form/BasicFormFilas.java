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

import mauto.bo.BizObjekt;
import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Base de las pantallas de lista y edición (BasicFormTable, BasicFormList): arriba la vista de las
 * filas del bo, que pone la subclase con addVista, debajo el panel de datos (dataPanel) que llena
 * con addField/addPanel, y la barra de botones (pBotones) con Aceptar, Añadir y Suprimir. Aquí
 * están la carga de las filas (loadList), la edición de la fila elegida (klikk), los estados de los
 * botones, la grabación (doUpdate) y la supresión; la subclase redefine display y update.
 */
public class BasicFormFilas extends BasicForm {

  /**
   * These are package-visible so BasicFormTable can add its own buttons to pBotones and lay out
   * its table model around lista.
   */
  JPanel pBotones = new JPanel();
  JButton bNew = new JButton();
  JButton bDel = new JButton();
  JButton bUpd = new JButton();
  JPanel listPanel = new JPanel();
  JPanel dataPanel = new JPanel();
  /**
   * Filas del bo, una por fila de la vista, tal como las da bo.getList; null hasta la primera carga.
   */
  ArrayList lista;
  /**
   * Expresión SQL de la última carga, que repiten doUpdate y la recarga.
   */
  String lastFilter = new String();

  public BasicFormFilas() {
    try {
      // Any exception is only printed, so a failure leaves the screen half built.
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

    listPanel.setLayout(new GridBagLayout());
    // The view is not added here. The subclass adds it later through addVista.
    this.add(listPanel, BorderLayout.CENTER);
    this.add(pBotones,  BorderLayout.SOUTH);
  }

  /**
   * Pone la vista de las filas encima del panel de datos. La llama el jbInit de la subclase, pues
   * la vista es campo suyo y no existe aún mientras corre este constructor.
   */
  void addVista(JScrollPane vista) {
    vista.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Only the view takes vertical slack. The data panel on row 1 has weighty 0 and keeps its
    // preferred height.
    listPanel.add(vista, new GridBagConstraints(0, 0, 2, 1, 0.1, 0.1
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    listPanel.add(dataPanel, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  void bNew_actionPerformed(ActionEvent e) {
    bo.clear();
    display();
  }

  void bUpd_actionPerformed(ActionEvent e) {
    update();
  }

  /**
   * Copia la fila elegida en bo y la muestra para editarla; una fila fuera de la lista no hace nada.
   */
  void klikk(int row) {
    try {
      if (bo != null) {
        // Any exception is swallowed, including a null lista or a stale index.
        bo.klone((BizObjekt) lista.get(row));
        display();
        // Once a row is in the data panel, Enter triggers Aceptar.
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
    // This is set first so the given filter is kept for a later loadList() even when bo is still
    // null.
    lastFilter = filter;
    if (bo != null) {
      String sqlExpr;
      // A blank filter such as "   " counts as empty and falls back to listExpr.
      if (filter != null && filter.trim().length() > 0) {
        sqlExpr = filter;
      } else {
        sqlExpr = bo.listExpr();
      }
      // After a fallback, lastFilter holds listExpr itself, so loadList() repeats exactly this
      // query.
      lastFilter = sqlExpr;
      lista = bo.getList(sqlExpr);
      // bo is cleared so the data panel holds no row from before the reload.
      bo.clear();
      setList();
    }
  }

  public void loadList() {
    loadList(lastFilter);
  }

  /**
   * Modo lista: sólo "Añadir" visible y el panel de datos oculto. La subclase renueva antes su
   * vista.
   */
  public void setList() {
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
    // The label has weightx 0 and the field 1.0, so the field takes all spare width.
    dataPanel.add(field, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * Como addField, pero el panel (una Entry) no toma ancho sobrante.
   */
  void addPanel(int row, JComponent label, JComponent field1) {
    dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Here weightx is 0, so the panel keeps its preferred width.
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
    // A false from putNew is reported as a duplicate record, and a false from put as a failed
    // update.
    boolean ok = isAlta ? bo.putNew() : bo.put();
    // bo is cleared whatever the outcome, so after a failed save the typed values are no longer in
    // bo.
    bo.clear();
    if (!ok) {
      if (isAlta) {
        Alert.error(L.t("Este registro ya existe"));
      } else {
        Alert.error(L.t("Imposible actualizar"));
      }
    } else {
      // The reload uses lastFilter, and its setList hides the data panel again.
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
   * Suprime bo tras confirmarlo y, si se ha suprimido, renueva la lista con loadListTrasSuprimir.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      // del acts on the row held in bo, which is the last one clicked.
      if (!bo.del()) {
        Alert.error(L.t("Imposible suprimir"));
      } else {
        loadListTrasSuprimir();
      }
    }
  }

  /**
   * Recarga tras suprimir: con el mismo filtro, para seguir en las filas del mismo registro.
   */
  void loadListTrasSuprimir() {
    loadList();
  }

  public JButton getDefaultButton() {
    return bUpd;
  }

}
