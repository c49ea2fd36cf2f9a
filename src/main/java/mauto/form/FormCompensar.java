/*
 * Modal Swing dialog for working through one supplier's delivery notes (albaranes). The query row
 * builds a SQL filter from the supplier, a starting note number, a starting date and the
 * compensated box, and loads the matching notes into listaAlb. listaSel keeps one check flag per
 * note at the same index. Both note tables and all the buttons read these two lists. Clicking a
 * note loads its movement lines into a third table, where quantity, price and discount can be
 * edited and written back. The buttons then recalculate, delete, compensate against the chosen
 * invoice, or decompensate the checked notes.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.AlbAcuProveedor;
import mauto.bo.FacProveedor;
import mauto.bo.Proveedor;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCompras;
import mauto.ui.EntryProveedor;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * The inner table models read the outer fields listaAlb, listaSel and listaMov directly. Any
 * method that replaces listaAlb must rebuild listaSel (load does this through selectAll), or the
 * index-paired loops below read the wrong flags.
 */
public class FormCompensar extends BasicDialog {

  /**
   * Created on first use by the Reports button and kept for later clicks.
   */
  FormGestionCompras formGestionCompras;
  /**
   * Created on first use by the Entradas button and kept for later clicks.
   */
  FormGestionStock formGestionStock;
  //Datos
  boolean desdeFP=false;
  /**
   * okCompensar is the result returned by doCompensar(String,long). It is set true only after a
   * compensation finishes while desdeFP is on. desdeFP is set only by that overload, and it makes
   * the compensate action hide the dialog when it ends.
   */
  boolean okCompensar=false;
  /**
   * Scratch copy, filled by klone from the clicked row, whose keys pick the movement lines to show
   * and which is recalculated after a line edit.
   */
  AlbAcuProveedor albProv = new AlbAcuProveedor();
  /**
   * Serves both as the query object for getList and as the scratch copy that an edited line is
   * cloned into before put.
   */
  StockMov movAlb = new StockMov();
  /**
   * Notes from the last query, in the order given by buildQuery; null until the first query.
   */
  ArrayList listaAlb;
  /**
   * Movement lines of the note last clicked, shown by model3.
   */
  ArrayList listaMov;
  /**
   * One Boolean per entry of listaAlb, matched by index; null when listaAlb is null or empty.
   */
  ArrayList listaSel;
  Proveedor prov = new Proveedor();
  /**
   * Bound to prov. Every setText on it in this class is followed by valueChanged before prov is
   * read.
   */
  EntryProveedor entryProv = new EntryProveedor(prov);
  FacProveedor facProv = new  FacProveedor();
  /**
   * Invoice entry bound to facProv; its action listener runs kFac_actionPerformed.
   */
  EntryCompras kFac = new EntryCompras(facProv);
  JButton bGo = new JButton();
  /**
   * Built with false, so it exposes 4 columns; shows the notes that are not yet compensated.
   */
  TableAlbModel model = new TableAlbModel(false);
  TableAlb table = new TableAlb(model,false);
  JScrollPane scroll = new JScrollPane(table);
  /**
   * Built with true, so it exposes 8 columns including the invoice data; shows compensated notes.
   * It reads the same listaAlb as model.
   */
  TableAlbModel model2 = new TableAlbModel(true);
  TableAlb table2 = new TableAlb(model2,true);
  JScrollPane scroll2 = new JScrollPane(table2);
  /**
   * Line model over listaMov; the only model with editable cells.
   */
  TableMovModel model3 = new TableMovModel();
  TableMov table3 = new TableMov(model3);
  JScrollPane scroll3 = new JScrollPane(table3);
  /**
   * Labelled Cancelar; its handler resets the whole dialog.
   */
  JButton bRemesa = new JButton();
  JPanel pQuery = new JPanel();
  JPanel pBottom = new JPanel();
  JPanel pMovs = new JPanel();
  JPanel pAlb = new JPanel();
  JPanel pNew = new JPanel();
  JLabel jLabel9 = new JLabel();
  JLabel lProv = new JLabel();
  JLabel lAlb = new JLabel();
  JLabel lComp = new JLabel();
  JPanel jPanel2 = new JPanel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  TxText txAlb = new TxText(false,20);
  JCheckBox chCompens = new JCheckBox();
  JLabel lTit2 = new JLabel();
  JLabel lFecha = new JLabel();
  TxDateBox txFecha = new TxDateBox();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel lMovs = new JLabel();
  JLabel lAlbs = new JLabel();
  JLabel lNewAlb = new JLabel();
  JButton bDel = new JButton();
  JButton bAdd = new JButton();
  JButton bCompens = new JButton();
  JButton bDesCompens = new JButton();
  JLabel lDes = new JLabel();
  JButton bRecal = new JButton();
  TxText txNewAlb = new TxText(false,20);
  JLabel lNewFec = new JLabel();
  TxDateBox txNewFec = new TxDateBox();
  JLabel lNewImp = new JLabel();
  JLabel lNewDes = new JLabel();
  JLabel lChange = new JLabel();
  JLabel lAcum = new JLabel();
  TxDbl txAcum = new TxDbl();
  JButton bListados = new JButton();
  JButton bEntrada = new JButton();
  JLabel lBlanca = new JLabel();

  /**
   * Exceptions from building the layout are printed and not rethrown, so construction always
   * returns a dialog even if jbInit stopped partway.
   */
  public FormCompensar() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Content pane rows, from the grid constraints below: 0 query panel, 1 note tables, 2 new-note
   * row, 3 line table, 4 Entradas and Reports buttons.
   */
  private void jbInit() throws Exception {
    this.setModal(true);
    this.setTitle(L.t("Compensaci\u00f3n y Mantenimiento de Albaranes"));
    this.getContentPane().setLayout(new GridBagLayout());
    this.setSize(670, 560);
    this.zenter();

    pQuery.setLayout(new GridBagLayout());

    jLabel9.setText(L.t("Factura"));
    lProv.setText(L.t("Proveedor"));
    bRemesa.setText(L.t("Cancelar"));
    bRemesa.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancelar_actionPerformed(e);
      }
    });
    lAlb.setText(L.t("N\u00ba Albar\u00e1n"));
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll3.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    lComp.setText(L.t("Compensado"));
    bGo.setText(L.t("Mostrar"));
    bGo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bGo_actionPerformed();
      }
    });
    jLabel12.setText("               ");
    jLabel10.setText("               ");
    jLabel13.setText("               ");
    jLabel14.setText("             ");
    txAlb.setText(" ");
    chCompens.setText("");
    chCompens.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chCompens_actionPerformed();
      }
    });
    lTit2.setFont(new Font("Dialog", 3, 11));
    lTit2.setText(L.t("Factura para Compensaci\u00f3n Manual"));
    lFecha.setText(L.t("Fecha"));
    lAlbs.setFont(new Font("Dialog", 1, 11));
    lAlbs.setText(L.t("Albaranes"));
    lMovs.setFont(new Font("Dialog", 1, 11));
    lMovs.setText(L.t("L\u00edneas de Albar\u00e1n"));
    pAlb.setLayout(gridBagLayout2);
    pNew.setLayout(gridBagLayout3);
    bDel.setEnabled(false);
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bAdd.setMaximumSize(new Dimension(41, 25));
    bAdd.setMinimumSize(new Dimension(41, 25));
    bAdd.setPreferredSize(new Dimension(41, 25));
    bAdd.setText("+");
    bAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAdd_actionPerformed(e);
      }
    });
    bCompens.setEnabled(false);
    bCompens.setText(L.t("Compensar"));
    bCompens.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCompens_actionPerformed(e);
      }
    });
    // Decompensar starts disabled and hidden; chCompens_actionPerformed shows it only in the
    // compensated view.
    bDesCompens.setEnabled(false);
    bDesCompens.setVisible(false);
    bDesCompens.setText(L.t("Descompensar"));
    bDesCompens.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDesCompens_actionPerformed(e);
      }
    });
    lDes.setFont(new Font("Dialog", 2, 11));
    lDes.setText(L.t("Despu\u00e9s de seleccionar")+" :  ");
    bRecal.setEnabled(false);
    bRecal.setText(L.t("Recalcular"));
    bRecal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bRecal_actionPerformed(e);
      }
    });
    lNewAlb.setText("       ");
    lNewFec.setText(" ");
    lNewImp.setText(" ");
    txNewAlb.setText("");
    // The new-note date defaults to the moment the dialog is built, not when it is reopened.
    txNewFec.set(new Date());
    lNewDes.setFont(new Font("Dialog", 2, 11));
    lNewDes.setText("("+L.t("Alta de Albaranes")+")");
    lChange.setFont(new Font("Dialog", 2, 11));
    lChange.setText("("+L.t("Puede modificar")+" "+
                    L.t("cantidad, precio compra y descuento")+" "
                    +L.t("haciendo doble click en las celdas")+")");
    lAcum.setText(L.t("Total Seleccionados")+":");
    txAcum.setEditable(false);
    txAcum.setText("0.00");
    bListados.setText(L.t("Reports"));
    bListados.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bListados_actionPerformed(e);
      }
    });
    bEntrada.setText(L.t("Entradas"));
    bEntrada.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bEntrada_actionPerformed(e);
      }
    });
    // Second hide call on bDesCompens; it has no further effect.
    bDesCompens.setVisible(false);
    lBlanca.setText("       ");
    kFac.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kFac_actionPerformed(e);
      }
    });
    pNew.add(lNewAlb, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pNew.add(txNewAlb,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pNew.add(lNewFec,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pNew.add(txNewFec,  new GridBagConstraints(3, 0, 1, 1, 0.05, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pNew.add(lNewImp,  new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pAlb.add(lAlbs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
    // scroll and scroll2 share grid cell (0,1). chCompens_actionPerformed keeps exactly one of
    // them visible, so the two note tables swap in place.
    pAlb.add(scroll, new GridBagConstraints(0, 1, 5, 1, 0.1, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    pAlb.add(scroll2,  new GridBagConstraints(0, 1, 5, 1, 0.1, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    pAlb.add(bDel,  new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    // bCompens and bDesCompens share cell (2,0) and are swapped by visibility the same way.
    pAlb.add(bCompens,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pAlb.add(bDesCompens,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pAlb.add(lDes,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 150, 0, 0), 0, 0));
    pAlb.add(bRecal,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMovs.setLayout(gridBagLayout1);
    pMovs.add(lMovs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
    pMovs.add(scroll3,  new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    pMovs.add(lChange,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 7), 0, 0));
    this.getContentPane().add(pAlb, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
    this.getContentPane().add(pNew, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    this.getContentPane().add(pMovs, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    this.getContentPane().add(pBottom,  new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    pBottom.add(bEntrada, null);
    pBottom.add(lBlanca, null);
    pBottom.add(bListados,  null);
    this.getContentPane().add(pQuery, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(lProv, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
    // Negative top inset pulls the invoice label up toward the row above.
    pQuery.add(jLabel9, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-10, 10, 0, 5), 0, 0));
    pQuery.add(lAlb, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pQuery.add(entryProv, new GridBagConstraints(1, 0, 5, 1, 0.3, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 2, 0));
    pQuery.add(lComp, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
    pQuery.add(kFac, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    pQuery.add(jPanel2, new GridBagConstraints(0, 6, 6, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-5, 0, 5, 0), 0, 0));
    jPanel2.add(jLabel13, null);
    jPanel2.add(bGo, null);
    jPanel2.add(jLabel12, null);
    jPanel2.add(bRemesa, null);
    jPanel2.add(jLabel10, null);
    jPanel2.add(jLabel14, null);
    pQuery.add(txAlb, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));
    pQuery.add(chCompens, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pQuery.add(lTit2, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 5), 0, 0));
    pQuery.add(lFecha, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    // The 315-pixel right inset keeps the date box narrow in its wide cell.
    pQuery.add(txFecha,  new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 315), 0, 0));
    pNew.add(bAdd,  new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pNew.add(lNewDes,  new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 100), 0, 0));
    pNew.add(lAcum,  new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
    pNew.add(txAcum,  new GridBagConstraints(9, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // Single selection matters because the listeners below load lines for only the first selected
    // index.
    table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    table2.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
    table2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    table.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        bTable_keyPressed(e);
      }
    });
    // Skips intermediate adjusting events so each click loads lines once. An empty selection, as
    // after a data refresh, leaves the shown lines as they were.
    ListSelectionModel rowSMefecto = table.getSelectionModel();
    rowSMefecto.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) loadMovs(lsm.getMinSelectionIndex());
      }
    });
    // Same handling for the compensated table; both tables index the same listaAlb, so the row
    // number means the same note.
    ListSelectionModel rowSMcompens = table2.getSelectionModel();
    rowSMcompens.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) loadMovs(lsm.getMinSelectionIndex());
      }
    });
    // Passes true so a double click refreshes model; the table2 listener below passes false to
    // refresh model2.
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        klikktabla(true,table.getSelectedRow(),table.getSelectedColumn(),e);
      }
    });
    table2.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        klikktabla(false,table2.getSelectedRow(),table2.getSelectedColumn(),e);
      }
    });

    kFac.setModeCons(false);

    zenter();
    // Enter in the dialog presses Mostrar and runs the query.
    this.getRootPane().setDefaultButton(bGo);
  }


  void bTable_keyPressed(KeyEvent e) {
     if (e.getKeyChar()=='\n') {
     }
  }

   /**
    * Column 0 has no editor (AbstractTableModel cells are not editable), so a click on it is the
    * only way to toggle a check flag. If row is -1 or listaSel is null the get throws, and the
    * catch ignores it. Example: clicking column 0 of row 2 flips listaSel[2] from FALSE to TRUE,
    * and the total then includes row 2's imptot. The total is recomputed after every click,
    * whether or not the toggle worked.
    */
   void klikktabla(boolean principal, int row, int col, MouseEvent e)
  {
    try {
      if (col==0) {
        Boolean b = (Boolean) listaSel.get(row);
        listaSel.set(row,new Boolean(!b.booleanValue()));
      }
      if (e.getClickCount()>1) {
        if (principal) model.display();
        else           model2.display();
      }
    } catch (Exception Ex) { }
    mostrarAcumulado();
  }


  /**
   * Returns without showing anything when App.userLevel(1) is false. Otherwise it clears the
   * lists, the query fields, the invoice and the totals, refreshes all three models so the tables
   * empty, and shows the modal dialog.
   */
  public void doCompensar() {
    if (!App.userLevel(1)) return;
    desdeFP=false;
    this.listaAlb=null;
    this.listaMov=null;
    this.listaSel=null;
    this.txFecha.set(L.noDate);
    entryProv.setText("");
    entryProv.valueChanged();
    txAlb.setText("");
    txAcum.set(0.0);
    txAcum.setText("0.00");
    chCompens.setSelected(false);
    activarBotones(false);
    facProv.clear();
    kFac.clear();
    entryProv.requestFocus();
    lMovs.setText(L.t("L\u00edneas de Albar\u00e1n"));
    model2.display();
    model.display();
    model3.display();
    this.show();
  }

// Compensar una factura dada; devuelve si se ha compensado
  public boolean doCompensar(String kFactura, long idFactura) {
      if (!App.userLevel(1)) return true;
      desdeFP=true;
      okCompensar=false;
      this.listaAlb=null;
      this.listaMov=null;
      this.listaSel=null;
      this.txFecha.set(L.noDate);
      facProv.clear();
      facProv.kFac = kFactura;
      facProv.id = idFactura;
      if (!facProv.get()) return true;
      // kFac is bound to facProv, so valueChanged runs after get has filled the invoice.
      kFac.valueChanged();
      prov.id = facProv.idProveedor;
      entryProv.setText(L.print(facProv.idProveedor));
      entryProv.valueChanged();
      txAlb.setText("");
      txAcum.set(0.0);
      txAcum.setText("0.00");
      chCompens.setSelected(false);
      activarBotones(false);
      entryProv.requestFocus();
      lMovs.setText(L.t("L\u00edneas de Albar\u00e1n"));
      model2.display();
      model.display();
      model3.display();
      // The query runs before show, so the notes are already listed when the modal dialog appears.
      bGo_actionPerformed();
      this.show();
      return okCompensar;
  }


// Carga Albaranes
  private void load(String filter) {
    listaAlb = albProv.getList(filter);
    selectAll(false);
    if (!this.chCompens.isSelected()) model.display();
    else model2.display();
  }

// Condiciones de la consulta de albaranes
  private String buildQuery() {
    String sql = new String();
    sql = "PROV="+S.print(prov.id);
    if (txAlb.get().length()>0) sql += " and RDOC>="+S.print(txAlb.get());
    if (!txFecha.equals(L.noDate))   sql += " and FMOV>="+S.print(txFecha.get());
    if (chCompens.isSelected()) sql += " and NUM>0";
    else                        sql += " and NUM<=0";
    sql = " where "+sql;
    sql += " order by PROV, RDOC, FMOV";
    return sql;
  }

//Carga las líneas del albarán
  private void loadMovs(int row) {
     String sqlMov = " where TMOV=1";
     try {
       if (albProv!=null)  albProv.klone( (AlbAcuProveedor) listaAlb.get(row));
     }
     catch (Exception e) { }
     if (!albProv.isOk()) return;
     lMovs.setText(L.t("L\u00edneas de Albar\u00e1n")+": "+albProv.idAlbaran);
     sqlMov += " and RCP="+S.print(albProv.idProveedor);
     sqlMov += " and FMOV="+S.print(albProv.idFecAlbaran);
     sqlMov += " and RDOC="+S.print(albProv.idAlbaran);
     listaMov = movAlb.getList(sqlMov);
     model3.display();
   }

/** Marca todos los albaranes con el valor indicado */
  private void selectAll(boolean b) {
    listaSel = null;
    if (listaAlb!=null && listaAlb.size()>0) {
      listaSel = new ArrayList();
      Iterator i = listaAlb.iterator();
      while (i.hasNext()) {
        i.next();
        listaSel.add(new Boolean(b));
      }
    }
    model.display();
  }

  /**
   * Returns true at the first checked note. When nothing is checked it shows the error itself, so
   * callers only need to return.
   */
  boolean isSelectionAvailable() {
    if (listaSel!=null && listaSel.size()>0) {
      for (int i=0; i<listaSel.size(); i++) {
        if ( ((Boolean) listaSel.get(i)).booleanValue() ) return true;
      }
    }
    Alert.error(L.t("Nada seleccionado"));
    return false;
  }


  /**
   * Runs the full reset of doCompensar(), including its user level check, then reapplies the view
   * for the now-unchecked compensated box.
   */
  void bCancelar_actionPerformed(ActionEvent e)
  { doCompensar();
    chCompens_actionPerformed();
  }

  //Tabla de albaranes
  class TableAlb extends JTable
  {
    public TableAlb(TableModel dm, boolean compensadas) {
      super(dm);
      getColumnModel().getColumn(0).setPreferredWidth(25);
      getColumnModel().getColumn(1).setPreferredWidth(100);
      getColumnModel().getColumn(2).setPreferredWidth(75);
      getColumnModel().getColumn(3).setPreferredWidth(90);
      if (compensadas) {
        getColumnModel().getColumn(4).setPreferredWidth(50);
        getColumnModel().getColumn(5).setPreferredWidth(100);
        getColumnModel().getColumn(6).setPreferredWidth(75);
        getColumnModel().getColumn(7).setPreferredWidth(115);
      }
    }
  }

  //Tabla de líneas de albarán
  class TableMov extends JTable
  {
    public TableMov(TableModel dm) {
      super(dm);
      getColumnModel().getColumn(0).setPreferredWidth(30);
      getColumnModel().getColumn(1).setPreferredWidth(30);
      getColumnModel().getColumn(2).setPreferredWidth(15);
      getColumnModel().getColumn(3).setPreferredWidth(70);
      getColumnModel().getColumn(4).setPreferredWidth(120);
      getColumnModel().getColumn(5).setPreferredWidth(25);
      getColumnModel().getColumn(6).setPreferredWidth(50);
      getColumnModel().getColumn(7).setPreferredWidth(40);
      getColumnModel().getColumn(8).setPreferredWidth(50);
    }
  }

  // Table Model
  class TableAlbModel extends AbstractTableModel
  {
    private boolean columnasVisible;
    public TableAlbModel(boolean compensadas) {
      columnasVisible=compensadas;
    }
    public int getColumnCount()
    { if (columnasVisible) return 8; else return 4; }

    /**
     * Column 0 returns the stored Boolean so the table draws a check box. Column 3 turns imptot
     * into a BigDecimal rounded half-up to L.digits places; with 2 digits, 10.006 shows as 10.01.
     */
    public Object getValueAt(int row, int col)
    {
      AlbAcuProveedor alb = (AlbAcuProveedor) listaAlb.get(row);
      switch (col)
      {
        case 0: return listaSel.get(row);
        case 1: return (Object) alb.idAlbaran;
        case 2: return (Object) L.print(alb.idFecAlbaran);
        case 3: return (Object) new BigDecimal(alb.imptot).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
        case 4: return (Object) L.print(alb.kFac);
        case 5: return (Object) L.print(alb.kNum);
        case 6: return (Object) L.print(alb.fFactura);
        case 7: return (Object) alb.suFac;
      }
      return (Object) "?";
    }
    /**
     * The class comes from row 0's value, which is what makes column 0 render as a check box.
     */
    public Class getColumnClass(int i) {
      return getValueAt(0,i).getClass();
    }
    public int getRowCount()
    {
      if (listaAlb!=null) return listaAlb.size();
      else return 0;
    }
    public String getColumnName(int column) {
      switch (column) {
        case 0: return L.t("Sel");
        case 1: return L.t("Albar\u00e1n");
        case 2: return L.t("Fecha");
        case 3: return L.t("Importe");
        case 4: return L.t("Tipo");
        case 5: return L.t("Factura");
        case 6: return L.t("F.Fact");
        case 7: return L.t("Su Factura");
      }
      return "?";
    }
    /**
     * fireTableDataChanged makes the table re-read row count and cells from listaAlb.
     */
    public boolean display()
    {
      fireTableDataChanged();
      return true;
    }
  }



  // Table Model
  class TableMovModel extends AbstractTableModel {
    public int getColumnCount() { return 9; }

    /**
     * A hora longer than 5 characters is split as two-digit groups: "143025" shows as "14:30:25".
     * Shorter values are shown unchanged. Column 8 is hcoste times hcan: hcoste 9.5 and hcan 3
     * give 28.5 at L.digits scale.
     */
    public Object getValueAt(int row, int col) {
      StockMov mov = (StockMov) listaMov.get(row);
      String horaAux=mov.hora;
      if (mov.hora.length()>5)
        horaAux=mov.hora.substring(0,2)+":"+mov.hora.substring(2,4)+":"+
                mov.hora.substring(4,6);

      switch (col)
      {
        case 0: return (Object) L.print(mov.hrdol);
        case 1: return (Object) horaAux;
        case 2: return (Object) mov.idAlmacen;
        case 3: return (Object) mov.idArticulo;
        case 4: return (Object) L.FmtC(mov.htxt,21);
        case 5: return (Object) new BigDecimal(mov.hcan).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
        case 6: return (Object) new BigDecimal(mov.hventa).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
        case 7: return (Object) new BigDecimal(mov.hdto).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
        case 8: return (Object) new BigDecimal(mov.hcoste*mov.hcan).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
      }
      return (Object) "?";
    }
    /**
     * Quantity, purchase price and discount (columns 5 to 7) are editable only while the
     * uncompensated view is active, so compensated notes cannot have their lines changed here.
     */
    public boolean isCellEditable(int row, int col) {
      if (!chCompens.isSelected() && (col>=5 && col<=7)) return true;
      else return false;
    }
    /**
     * The edited text is parsed as a double; a non-numeric entry throws NumberFormatException from
     * parseDouble. Entering the value already stored returns before anything is written.
     */
    public void setValueAt (Object value, int row, int column) {
      double valor = Double.parseDouble(value.toString());
      if (listaAlb!=null && listaMov!=null) {
       movAlb.klone((StockMov) listaMov.get(row));
       if (!movAlb.isOk()) return;
       if (column==5) {
          if (movAlb.hcan==valor)  return;
          // A quantity change moves the article's warehouse stock by the difference. Example: hcan
          // 4 edited to 6 adds 2 to ustk. Nothing changes if the Stocks row is not found.
          Stocks stock = new Stocks();
          stock.idAlmacen = movAlb.idAlmacen;
          stock.idArticulo = movAlb.idArticulo;
          if (stock.get()) {
            stock.ustk+=(valor-movAlb.hcan);
            stock.put();
          }
          movAlb.hcan=valor;
       }
       else  if (column==6) {
          if (movAlb.hventa==valor)  return;
          movAlb.hventa=valor;
       }
       else  if (column==7) {
          if (movAlb.hdto==valor)  return;
          movAlb.hdto=valor;
       }
       // Net cost is recomputed after any of the three edits: hventa 20 with hdto 10 gives 20 - 2
       // = 18.
       movAlb.hcoste=L.round(movAlb.hventa-(movAlb.hventa*movAlb.hdto/100));
       movAlb.put();
       // Recalculates the note selected in table, the uncompensated table, which is the only view
       // where these cells can be edited.
       if (table.getSelectedRow()>=0) {
         albProv.klone((AlbAcuProveedor)listaAlb.get(table.getSelectedRow()));
         if (albProv.isOk()) albProv.recalcular();
       }
       // The reload resets the check marks. The previously selected row is then reselected and its
       // lines reloaded so the edited note stays in view.
       int albSelec = table.getSelectedRow();
       load(buildQuery());
       table.changeSelection(albSelec,1,false,false);
       loadMovs(table.getSelectedRow());
       mostrarAcumulado();
      }
      else return;
    }
    public Class getColumnClass(int i) {
      return getValueAt(0,i).getClass();
    }
    public int getRowCount()
    {
      if (listaMov!=null) return listaMov.size();
      else return 0;
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0: return L.t("N\u00ba Lin");
        case 1: return L.t("Hora");
        case 2: return L.t("Alm");
        case 3: return L.t("Art\u00edculo");
        case 4: return L.t("Descripci\u00f3n");
        case 5: return L.t("Ctd");
        case 6: return L.t("Pr. compra");
        case 7: return L.t("Dto");
        case 8: return L.t("V. Compra");
      }
      return "?";
    }
    public boolean display() {
      fireTableDataChanged();
      return true;
    }
  }

  /**
   * Checks run in this order: a supplier is entered, the supplier exists, and the invoice is
   * valid. The first failure shows an error, focuses the field and skips the query.
   */
  void bGo_actionPerformed() {
    if (prov.id == 0) { Alert.error(L.t("Se requiere proveedor")); entryProv.requestFocus(); return; }
    if (!prov.isOk()) { Alert.error(L.t("Proveedor inexistente")); entryProv.requestFocus(); return; }
    if ((kFac.getNum().length()>0 && facProv.id>0 && !facProv.isOk()) || kFac.equals("0") ) { Alert.error(L.t("Factura de Proveedor inexistente")); kFac.requestFocus(); return; }
    selectAll(false);
    // Editing and action buttons are enabled only in the uncompensated view.
    activarBotones(!chCompens.isSelected());
    lMovs.setText(L.t("L\u00edneas de Albar\u00e1n"));
    if (!chCompens.isSelected()) lChange.setText("("+L.t("Puede modificar")+" "+
                                                    L.t("cantidad, precio compra y descuento")+" "+
                                                    L.t("haciendo doble click en las celdas")+")");
    else lChange.setText("");
    txAcum.set(0.0);
    txAcum.setText("0.00");
    // Clears the shown lines before the new query so they do not outlive their note.
    if (this.listaMov!=null) listaMov.clear();
    table3.removeAll();
    model3.display();
    load( buildQuery() );
  }
  void bAll_actionPerformed(ActionEvent e) { selectAll(true); }
  void bNone_actionPerformed(ActionEvent e)  { selectAll(false); }

  /**
   * Decompensar always gets the opposite state of the other buttons. The last line disables
   * Compensar in the uncompensated view until an invoice with an id is chosen.
   */
  void activarBotones(boolean activar) {
    bAdd.setEnabled(activar);
    txNewAlb.setEnabled(activar);
    txNewFec.setEnabled(activar);
    pNew.setEnabled(activar);
    bCompens.setEnabled(activar);
    bDesCompens.setEnabled(!activar);
    bRecal.setEnabled(activar);
    bDel.setEnabled(activar);
    if (!activar) txNewAlb.setText("");
    if (!chCompens.isSelected() && activar && facProv.id==0) bCompens.setEnabled(false);
  }

  /**
   * The invoice entry is disabled in the compensated view. listaAlb is cleared so the table being
   * revealed shows no stale rows, and the query reruns only if the supplier is valid.
   */
  void chCompens_actionPerformed() {
    kFac.setEnabled(!chCompens.isSelected());
    scroll.setVisible(!chCompens.isSelected());
    scroll2.setVisible(chCompens.isSelected());
    bCompens.setVisible(!chCompens.isSelected());
    bDesCompens.setVisible(chCompens.isSelected());
    if (this.listaAlb!=null) listaAlb.clear();
    if (prov.isOk()) bGo_actionPerformed();
  }

  /**
   * Walks listaAlb and listaSel in step by index and adds imptot of each checked note. Example:
   * checked notes of 100.00 and 50.25 show 150.25. A zero sum is written as the text "0.00".
   */
  void mostrarAcumulado() {
    int idx=0;
    double impAcum=0;
    if (listaAlb==null) return;
    for (Iterator it = listaAlb.iterator(); it.hasNext();) {
      AlbAcuProveedor albaran = (AlbAcuProveedor)it.next();
      Boolean valorSel = (Boolean)listaSel.get(idx);
      if (valorSel.booleanValue()) impAcum+=albaran.imptot;
      idx ++;
    }
    txAcum.set(L.round(impAcum));
    if (impAcum==0) txAcum.setText("0.00");
  }

  /**
   * Recalculates each checked note, then clears all checks, so the total returns to 0.
   */
  void bRecal_actionPerformed(ActionEvent e) {
    int idx=0;
    if (listaAlb==null) return;
    if (!isSelectionAvailable()) return;
    for (Iterator it = listaAlb.iterator(); it.hasNext();) {
      AlbAcuProveedor albaran = (AlbAcuProveedor)it.next();
      Boolean valorSel = (Boolean)listaSel.get(idx);
      if (valorSel.booleanValue()) albaran.recalcular();
      idx ++;
    }
    model.display();
    selectAll(false);
    mostrarAcumulado();
  }

  /**
   * Validates number, date and supplier, in that order. It needs at least one TMOV=1 movement for
   * that supplier, date and number, and refuses a note that get already finds. The note is stored
   * with imptot 0 and kNum 0, then recalculated after put so the totals come from its lines.
   */
  void bAdd_actionPerformed(ActionEvent e) {
    AlbAcuProveedor albNew = new AlbAcuProveedor();
    if (txNewAlb.get().length()==0) { Alert.error(L.t("N\u00famero de Albar\u00e1n requerido")); txNewAlb.requestFocus(); return; }
    if (txNewFec.equals(L.noDate)) { Alert.error(L.t("Fecha de Albar\u00e1n requerida")); txNewFec.requestFocus(); return; }
    if (prov.id==0) return;
    String sqlMov = " where TMOV=1";
    sqlMov += " and RCP="+S.print(prov.id);
    sqlMov += " and FMOV="+S.print(txNewFec.get());
    sqlMov += " and RDOC="+S.print(txNewAlb.get());
    ArrayList lMov = movAlb.getList(sqlMov);
    if (lMov.size()==0) { Alert.error(L.t("El albar\u00e1n no tiene l\u00edneas de movimientos")); txNewAlb.requestFocus(); return; }
    albNew.idProveedor = prov.id;
    albNew.idAlbaran = txNewAlb.get();
    albNew.idFecAlbaran = txNewFec.get();
    if (albNew.get()) { Alert.error(L.t("Albar\u00e1n indicado ya existe")); txNewAlb.requestFocus(); return; }
    albNew.imptot=0;
    albNew.kNum=0;
    albNew.fEntAlbaran = new Date();
    albNew.put();
    albNew.recalcular();
    txNewAlb.set("");
    load( buildQuery() );
    mostrarAcumulado();
  }

  /**
   * Asks for confirmation, then deletes each checked note. It reloads the list and empties the
   * line table.
   */
  void bDel_actionPerformed(ActionEvent e) {
    int idx=0;
    if (listaAlb==null) return;
    if (!isSelectionAvailable()) return;
    if ( !Alert.konfirma(L.t("Se eliminar\u00e1n los albaranes seleccionados")) ) return;
    for (Iterator it = listaAlb.iterator(); it.hasNext();) {
      AlbAcuProveedor albaran = (AlbAcuProveedor)it.next();
      Boolean valorSel = (Boolean)listaSel.get(idx);
      if (valorSel.booleanValue()) albaran.del();
      idx ++;
    }
    load( buildQuery() );
    listaMov.clear();
    model3.display();
    mostrarAcumulado();
  }

  /**
   * An empty invoice number or "0" is rejected. The total of the checked notes is compared with
   * the invoice amount, which is divided by 1.16 when esDeduc is set. Example: checked 116.00
   * against an invoice of 116.00 with esDeduc gives 100.00 and triggers the mismatch prompt.
   */
  void bCompens_actionPerformed(ActionEvent e) {
    int idx=0;
    double impAcum=0;
    if (listaAlb==null) return;
    if (!isSelectionAvailable()) return;
    if ((kFac.getNum().length()>0 && facProv.id>0 && !facProv.isOk()) || kFac.getNum().equals("0") || kFac.getNum().length()==0 )
    { Alert.error(L.t("Factura de Proveedor inexistente"));
      kFac.requestFocus(); 
      return; 
    }
    for (Iterator it = listaAlb.iterator(); it.hasNext();) {
      AlbAcuProveedor albaran = (AlbAcuProveedor)it.next();
      Boolean valorSel = (Boolean)listaSel.get(idx);
      if (valorSel.booleanValue()) impAcum+=albaran.imptot;
      idx ++;
    }
    double impFac = facProv.esDeduc ? facProv.imptot/1.16 : facProv.imptot;
    String deducible = facProv.esDeduc ? " ("+L.t("iva deducido")+")" : "";
    // Declining the mismatch prompt stops without compensating. When opened from
    // doCompensar(String,long), it also hides the dialog with okCompensar false.
    if ( (L.round(impAcum)!=L.round(impFac)) && !Alert.konfirma(L.t("El importe de los albaranes seleccionados")+": "+L.print(L.round(impAcum))+"\n"+
                                                           L.t("no es igual al importe de la factura")+": "+L.print(impFac)+deducible) ) {
      if (desdeFP) {
        okCompensar=false;
        this.hide();
      }
      return;
    }
    // Reset so the second pass pairs listaSel with listaAlb from index 0.
    idx=0;
    for (Iterator it = listaAlb.iterator(); it.hasNext();) {
      AlbAcuProveedor albaran = (AlbAcuProveedor)it.next();
      Boolean valorSel = (Boolean)listaSel.get(idx);
      if (valorSel.booleanValue()) albaran.compensar(facProv);
      idx ++;
    }
    load( buildQuery() );
    listaMov.clear();
    model3.display();
    mostrarAcumulado();
    // Hiding ends the modal show in doCompensar(String,long), which then returns true.
    if (desdeFP) {
        okCompensar=true;
        this.hide();
    }
  }

  /**
   * Asks for confirmation, then calls descompensar on each checked note and reloads, so those
   * notes drop out of the compensated list.
   */
  void bDesCompens_actionPerformed(ActionEvent e) {
    int idx=0;
    double impAcum=0;
    if (listaAlb==null) return;
    if (!isSelectionAvailable()) return;
    if (!Alert.konfirma(L.t("Se descompensar\u00e1n los albaranes seleccionados"))) return;
    idx=0;
    for (Iterator it = listaAlb.iterator(); it.hasNext();) {
      AlbAcuProveedor albaran = (AlbAcuProveedor)it.next();
      Boolean valorSel = (Boolean)listaSel.get(idx);
      if (valorSel.booleanValue()) albaran.descompensar();
      idx ++;
    }
    load( buildQuery() );
    listaMov.clear();
    model3.display();
    mostrarAcumulado();
  }

   /**
    * When the chosen invoice belongs to another supplier, the supplier field switches to the
    * invoice's supplier before the query runs.
    */
   void kFac_actionPerformed(ActionEvent e) {
      if (facProv.isOk() && facProv.idProveedor>0 && prov.id!=facProv.idProveedor) {
         entryProv.setText(L.print(facProv.idProveedor));
         entryProv.valueChanged();
      }
      bGo_actionPerformed();
   }

  /**
   * Reuses one FormGestionCompras across clicks and calls doCompras with 2.
   */
  void bListados_actionPerformed(ActionEvent e) {
    if (formGestionCompras==null) {
      formGestionCompras = new FormGestionCompras();
    }
    formGestionCompras.doCompras(2);
  }

  /**
   * Reuses one FormGestionStock across clicks and calls doSTOCK with 1.
   */
  void bEntrada_actionPerformed(ActionEvent e) {
    if (formGestionStock==null) {
      formGestionStock = new FormGestionStock();
    }
    formGestionStock.doSTOCK(1);
  }


}
