/*
 * Shows, read-only, every line of one document that belongs to a single imputation code (C1 by
 * default), across all line types. setImputacion switches the code and reloads the lines. The
 * table model labels each line's type and works out its tax percentage, reading the order header
 * at most once per load. Rows cannot stay selected.
 */
package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Impuesto;
import mauto.bo.OrCabecera;
import mauto.bo.UImpuesto;
import mauto.lang.L;
import mauto.ui.MainFrame;

public class FormLineaVista extends BasicForm {
  DocLineaVisTableModel model = new DocLineaVisTableModel();
  DocLineaVisTable table = new DocLineaVisTable(model);
  JScrollPane scrollPane = new JScrollPane(table);
  /**
   * Left unassigned by either constructor.
   */
  FormLineaVista formLineaVista;
  Documento documento;
  /**
   * Scratch row into which getValueAt klones each displayed line.
   */
  DocLinea linea = new DocLinea();
  OrCabecera or = new OrCabecera();
  Impuesto impuesto = new Impuesto();
  /**
   * The imputation code inserted into the query built by loadLineas; setImputacion replaces it.
   */
  String imputacion = "C1";
  /**
   * The order header is read at most once per load of the lines. It is only fetched when a line other than C1 is met.
   */
  boolean leeor = false;

  public ArrayList lineas;

  public FormLineaVista() {
    documento = new Documento();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public FormLineaVista(Documento unDok) {
    documento = unDok;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public boolean display() {
    if(MainFrame.getInstance()!=null && documento!=null)
      MainFrame.getInstance().recalcularTotales(documento.id);
    return model.display();
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    scrollPane.getViewport().setBackground(Color.white);
    table.setShowHorizontalLines(false);
    // The scroll pane spans two grid columns and takes all extra space through its 0.1 weights.
    this.add(scrollPane,        new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting())
          return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if(!lsm.isSelectionEmpty()) {
          // Any selection is removed as soon as it settles, so the view stays read-only.
          lsm.clearSelection();
        }
      }
    });
  }

  void doEnable(boolean tf) {
    table.setEnabled(tf);
  }

  public void loadLineas() {
    // Resetting the flag makes the first non-C1 row after each reload read the header for the
    // current document.
    leeor = false;
    // For example, with imputacion "C2" the query keeps only C2 lines, grouped by tipo and then
    // ordered by idl.
    lineas = linea.getList(" where " + documento.sqlWhere() + " and IMPU='" + imputacion +"' order by tipo, idl");
    display();
  }

  public void clearLineas() {
    lineas = null;
    display();
  }

  public void setImputacion(String impu) {
    imputacion = impu;
    loadLineas();
  }

  class DocLineaVisTable extends JTable {
    public DocLineaVisTable(TableModel dm) {
      super(dm);
      this.getColumnModel().getColumn(0).setPreferredWidth(5);
      this.getColumnModel().getColumn(1).setPreferredWidth(50);
      this.getColumnModel().getColumn(2).setPreferredWidth(170);
      this.getColumnModel().getColumn(3).setPreferredWidth(25);
      this.getColumnModel().getColumn(4).setPreferredWidth(30);
      this.getColumnModel().getColumn(5).setPreferredWidth(20);
      this.getColumnModel().getColumn(6).setPreferredWidth(30);
      this.getColumnModel().getColumn(7).setPreferredWidth(10);
      this.getColumnModel().getColumn(8).setPreferredWidth(3);
      this.sizeColumnsToFit(-1);
    }
  }

  class DocLineaVisTableModel extends AbstractTableModel {
    public DocLineaVisTableModel() {
    }

    public int getColumnCount() {
      return 9;
    }

    public Object getValueAt(int row, int column) {
      linea.klone((DocLinea)lineas.get(row));
      switch(column) {
        case 0: {
          // 'R' lines are labelled as spare parts and 'O' lines as labour; any other type is
          // labelled external.
          if(linea.tipo.equalsIgnoreCase("R"))
            return L.t("Rec.");
          if(linea.tipo.equalsIgnoreCase("O"))
            return L.t("M.O.");
          return L.t("Ext.");
        }
        case 1: return linea.codigo;
        case 2: return linea.txt;
        // Quantity and discount are rounded half-up to 2 decimals, while price, amount and tax use
        // L.digits.
        case 3: return new BigDecimal(linea.cantidad).setScale(2, BigDecimal.ROUND_HALF_UP);
        case 4: return new BigDecimal(linea.precio).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        case 5: return new BigDecimal(linea.dto).setScale(2, BigDecimal.ROUND_HALF_UP);
        case 6: return new BigDecimal(linea.iNeto).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        case 7: {
          if(linea.idImpuesto==null || linea.idImpuesto.equalsIgnoreCase("")) {
            // The header is fetched on the first line whose imputation is not C1.
            if(!linea.imputacion.equalsIgnoreCase("C1") && !leeor) {
              or.id = documento.id;
              or.get();
              leeor = true;
            }
            if(linea.imputacion.equalsIgnoreCase("C1"))
              linea.idImpuesto = documento.idImpuesto;
            else if(linea.imputacion.equalsIgnoreCase("C2"))
              linea.idImpuesto = or.c2Impuesto;
            else if(linea.imputacion.equalsIgnoreCase("C3"))
              linea.idImpuesto = or.c3Impuesto;
            else if(linea.imputacion.equalsIgnoreCase("I1"))
              linea.idImpuesto = or.i1Impuesto;
            else if(linea.imputacion.equalsIgnoreCase("G1"))
              linea.idImpuesto = or.g1Impuesto;
            // If the lookup fails, or the imputation is none of the five codes, pIVA keeps the
            // value the line was loaded with.
            impuesto.id = linea.idImpuesto;
            if(impuesto.get()) {
              UImpuesto tipoImpuesto = impuesto.getImpuesto(documento.fecha);
              linea.pIVA = tipoImpuesto.pct1;
              linea.pRE = tipoImpuesto.pct2;
            }
          }
          return new BigDecimal(linea.pIVA).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        }

        case 8: return linea.imputacion;
      }
      return "?";
    }

    public Class getColumnClass(int column) {
      // The column class is taken from the value in row 0.
      return getValueAt(0, column).getClass();
    }

    public int getRowCount() {
      if(documento==null || lineas==null)
        return 0;
      return lineas.size();
    }

    public String getColumnName(int column) {
      switch(column) {
        case 0: return L.t("Tipo");
        case 1: return L.t("Referencia");
        case 2: return L.t("Descripción");
        case 3: return L.t("Cant");
        case 4: return L.t("Precio");
        case 5: return L.t("%Dto");
        case 6: return L.t("Importe");
        case 7: return L.t("Impuesto");
        case 8: return L.t("Im");
      }
      return "?";
    }

    public boolean display() {
      // Only a data change is fired, because the nine columns never change here.
      fireTableDataChanged();
      return true;
    }
  }
}
