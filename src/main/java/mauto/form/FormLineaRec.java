/*
 * Shows the spare-part lines (tipo 'R') of one document in a table and lets the user add or edit
 * them through a FormOrRecambio editor. The "+" button and a row click each run the editor in a
 * loop and then reload the lines from the database. loadLineas fills the shared lineas list, and
 * display recalculates the document totals in the main frame before the table model refreshes.
 * Lines can also come from the TecDoc catalog (lineaTecdoc, then lineaFinTecdoc) or from lineaGt,
 * each of which goes through the same editor. The table model works out each line's tax percentage
 * from its imputation code, and it reads the order header only when that is needed.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.DocLinea;
import mauto.bo.DocLineaRec;
import mauto.bo.Documento;
import mauto.bo.Impuesto;
import mauto.bo.OrCabecera;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.MainFrame;
import mauto.ui.Tecdoc;

public class FormLineaRec extends BasicForm {
  /**
   * The model and table are built in field initializers, which run before either constructor
   * assigns documento, so the model reports nine columns while the table sets its column widths.
   */
  DocLineaRecTableModel model = new DocLineaRecTableModel();
  DocLineaRecTable table = new DocLineaRecTable(model);
  JScrollPane scrollPane = new JScrollPane(table);
  JLabel jLabel1 = new JLabel();
  JButton bAdd = new JButton();
  JButton bCata = new JButton();
  JPanel pCata = new JPanel();
  JLabel idCata = new JLabel();
  Documento documento;
  UImputaciones lasImputaciones;
  DocLinea docLinea = new DocLinea();
  /**
   * Scratch row shared by the table model and the edit path: getValueAt klones each displayed row
   * into it, and klikk klones the clicked row into it before passing it to the editor.
   */
  DocLineaRec linea = new DocLineaRec();
  FormOrRecambio recambioEdit;
  /**
   * Reused lookup objects for the tax column; or holds the order header of the last document read.
   */
  OrCabecera or = new OrCabecera();
  Impuesto impuesto = new Impuesto();
  /**
   * Set once the OrCabecera has been read for this document. The header is read again when the
   * document id no longer matches the one it was read for.
   */
  boolean leeor = false;

  /**
   * Rows currently shown, or null before the first load and after clearLineas; getRowCount returns
   * 0 while it is null.
   */
  public ArrayList lineas;

  public FormLineaRec() {
    documento = new Documento();
    lasImputaciones = new UImputaciones();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public FormLineaRec(Documento unDok, UImputaciones unasImputaciones) {
    documento = unDok;
    lasImputaciones = unasImputaciones;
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
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 16));
    jLabel1.setText(L.t("Recambios"));
    bAdd.setText("+");
    bAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAdd_actionPerformed(e);
      }
    });
    scrollPane.getViewport().setBackground(Color.white);
    table.setShowHorizontalLines(false);
    bCata.setText(L.t("TecDoc"));
    idCata.setText("           ");
    bCata.setIcon(new ImageIcon("./catalogo/tecdoc.png"));
    bCata.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCata_actionPerformed(e);
      }
    });
    bCata.setEnabled(false);
    this.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1
                                                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(bAdd,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    this.add(pCata,    new GridBagConstraints(2, 0, 1, 1, 0.0
                                              ,0.0, GridBagConstraints.EAST, GridBagConstraints.NONE
                                              ,new Insets(0, 0, 0, 5), 0, 0));
    pCata.add(idCata, null);
    pCata.add(bCata, null);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting())
          return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if(!lsm.isSelectionEmpty()) {
          // The selection is cleared after handling the click, so a later click on the same row
          // again produces a selection change and reopens it.
          klikk(lsm.getMinSelectionIndex());
          lsm.clearSelection();
        }
      }
    });
    // The catalog button is enabled only when a Tecdoc instance exists at build time.
    if (Tecdoc.getInstance()!=null)
      bCata.setEnabled(true);
  }

  /**
   * Disabling also turns off bAdd, which klikk checks, so row clicks are ignored while the form is
   * disabled.
   */
  void doEnable(boolean tf) {
    table.setEnabled(tf);
    bAdd.setEnabled(tf);
    if(!tf)
      bCata.setEnabled(false);
    else if(Tecdoc.getInstance()!=null)
      bCata.setEnabled(true);
  }

  void klikk(int row) {
    if(!bAdd.isEnabled())
      return;

    // The editor is created on first use and reused by klikk, startAddMode, lineaTecdoc and
    // lineaGt.
    if(recambioEdit==null)
      recambioEdit = new FormOrRecambio(documento, lasImputaciones);
    linea.klone(model.getObjekt(row));
    // The editor is reopened as long as updLinea returns true, and the list is reloaded once it
    // returns false.
    while(recambioEdit.updLinea(linea))
      ;
    loadLineas();
  }

  void bAdd_actionPerformed(ActionEvent e) {
    startAddMode();
  }

  public void startAddMode() {
    if(recambioEdit==null)
      recambioEdit = new FormOrRecambio(documento, lasImputaciones);
    // Each true return from newLinea(false) starts another new line, so several lines can be
    // entered in one go before the reload.
    while(recambioEdit.newLinea(false))
      ;
    loadLineas();
  }

  public void loadLineas() {
    // Only lines of type 'R' for this document are loaded, in idl order.
    lineas = linea.getList(" where " + documento.sqlWhere() + " and tipo='R' order by idl");
    display();
  }

  public void clearLineas() {
    lineas = null;
    display();
  }

  public void lineaTecdoc(String kArt, String kDes,
    String kCtd, String kPvp) {
    double ctd=0.00, pvp=0.00;
    // cantidad y precio llegan en centésimas
    try {
      // For example, "250" becomes 2.5; if a parse fails, that value and the ones after it stay 0,
      // and the discount is always 0.
      ctd = Double.parseDouble(kCtd)/100;
      pvp = Double.parseDouble(kPvp)/100;
    } catch(Exception e) {}
    if(recambioEdit==null)
      recambioEdit = new FormOrRecambio(documento, lasImputaciones);
    // No reload happens here; lineaFinTecdoc reloads the list once, after the catalog lines have
    // been passed in.
    recambioEdit.newLinea(true);
    recambioEdit.lineaCatalogo(kArt, kDes, ctd, pvp, 0.00);
  }

  public void lineaGt(String kArt, String kDes,
    String kCtd, String kPvp, String kDto) {
    double ctd=0.00, pvp=0.00, dto=0.00;
    try {
      // Unlike lineaTecdoc, these values are used as given and are not divided by 100, and the
      // list is reloaded right after the single line.
      ctd = Double.parseDouble(kCtd);
      pvp = Double.parseDouble(kPvp);
      dto = Double.parseDouble(kDto);
    } catch(Exception e) {}
    if(recambioEdit==null)
      recambioEdit = new FormOrRecambio(documento, lasImputaciones);
    recambioEdit.newLinea(true);
    recambioEdit.lineaCatalogo(kArt, kDes, ctd, pvp, dto);
    loadLineas();
  }

  public void lineaFinTecdoc() {
    loadLineas();
  }

  class DocLineaRecTable extends JTable {
    public DocLineaRecTable(TableModel dm) {
      super(dm);
      // Because columns are not recreated from the model, these widths survive the
      // fireTableStructureChanged calls made by display.
      super.autoCreateColumnsFromModel = false;
      this.getColumnModel().getColumn(0).setPreferredWidth(20);
      this.getColumnModel().getColumn(1).setPreferredWidth(10);
      this.getColumnModel().getColumn(2).setPreferredWidth(150);
      this.getColumnModel().getColumn(3).setPreferredWidth(10);
      this.getColumnModel().getColumn(4).setPreferredWidth(20);
      this.getColumnModel().getColumn(5).setPreferredWidth(10);
      this.getColumnModel().getColumn(6).setPreferredWidth(10);
      this.getColumnModel().getColumn(7).setPreferredWidth(10);
      this.getColumnModel().getColumn(8).setPreferredWidth(10);
      this.sizeColumnsToFit(-1);
    }
  }

  class DocLineaRecTableModel extends AbstractTableModel {
    public DocLineaRecTableModel() {
    }

    public int getColumnCount() {
      // For albaranes and contado documents, the last column (imputación, index 8) is dropped.
      if(documento!=null && (documento.isAlbaran() || documento.isContado()))
        return 8;
      return 9;
    }

    public Object getValueAt(int row, int column) {
      // Every cell read copies the whole row into the shared linea object before picking the
      // field.
      linea.klone((DocLineaRec)lineas.get(row));
      switch(column) {
        case 0: return linea.codigo;
        case 1: return linea.idSeccion;
        case 2: return linea.txt;
        // new BigDecimal(double) takes the exact binary value, so a stored 1.005 is shown as 1.00
        // and not 1.01.
        case 3: return new BigDecimal(linea.cantidad).setScale(2, BigDecimal.ROUND_HALF_UP);
        case 4: return new BigDecimal(linea.precio).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        case 5: return new BigDecimal(linea.dto).setScale(2, BigDecimal.ROUND_HALF_UP);
        case 6: return new BigDecimal(linea.iNeto).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        case 7: {
          // The tax is looked up only when the line has no tax id of its own; otherwise the stored
          // pIVA is shown.
          if(linea.idImpuesto==null || linea.idImpuesto.equalsIgnoreCase("")) {
            // C1 lines take the document's own tax, so the header is read only for other
            // imputations, and again when the document id changed since the last read.
            if(!linea.imputacion.equalsIgnoreCase("C1")
               && (!leeor || or.id != documento.id)) {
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
            // If impuesto.get() fails, or the imputation matches none of the five codes, pIVA
            // keeps the value the line was loaded with.
            impuesto.id = linea.idImpuesto;
            if(impuesto.get()) {
              // The rate in force on the document date supplies pct1 as the VAT percentage and
              // pct2 as the surcharge.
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
        case 0: return L.t("Ref.");
        case 1: return L.t("Alm");
        case 2: return L.t("Descripción");
        case 3: return L.t("Cant.");
        case 4: return L.t("Precio");
        case 5: return L.t("%Dto");
        case 6: return L.t("Importe");
        case 7: return L.t("Impuesto");
        case 8: return L.t("Im");
      }
      return "?";
    }

    public boolean display() {
      fireTableStructureChanged();
      return true;
    }

    public DocLineaRec getObjekt(int row) {
      DocLineaRec l = (DocLineaRec)lineas.get(row);
      return l;
    }
  }

  void bCata_actionPerformed(ActionEvent e) {
    // The button is enabled only when Tecdoc.getInstance() was non-null.
    Tecdoc.getInstance().doCestaCompra();
  }
}
