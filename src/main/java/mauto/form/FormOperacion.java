package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.BorderFactory;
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

import mauto.bo.Articulo;
import mauto.bo.GrupoContable;
import mauto.bo.OpComp;
import mauto.bo.OpCompOperacion;
import mauto.bo.OpCompRecambio;
import mauto.bo.Operacion;
import mauto.bo.Seccion;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryArticulo;
import mauto.ui.EntryOperacion;
import mauto.ui.Kombo;
import mauto.ui.Tx;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * Edit form for one labour operation, the edit panel of FormOperacionSearch: create when it is
 * not yet stored, update or delete otherwise. Finishing sends CANCEL, the Buscar button sends
 * SEARCH. A compound operation ("Compuesta", Operacion.multi) lists its components, operations
 * (type O) and parts (type R) with their quantities, kept in table OPC; FormOrOperacion expands
 * them when the operation is put on an OR.
 */
public class FormOperacion extends FormFicha
{
  /**
   * Code held when the field gained focus, so focus loss can tell whether another code was typed.
   */
  String tmpKey = "";

  JPanel p1 = new JPanel();
  JLabel lbCod = new JLabel();
  TxText txCod = new TxText(true, 20);
  JLabel lbTxt = new JLabel();
  TxText txTxt = new TxText(true, 100);
  JLabel lbBar = new JLabel();
  TxDbl txBar = new TxDbl(false, 0.0);
  JLabel lbPre = new JLabel();
  TxDbl txPre = new TxDbl(false, 0.0);
  JLabel lbGrc = new JLabel();
  Kombo kbGrupoCon = new Kombo(new GrupoContable());
  JLabel lbSec = new JLabel();
  Kombo kbSeccion = new Kombo(new Seccion());
  JLabel lbMul = new JLabel();
  JCheckBox chMulti = new JCheckBox();

  // componentes de la operacion compuesta
  JPanel pComp = new JPanel();
  /**
   * Reused as query templates: loadComponentes sets their id to the current code before each
   * getList.
   */
  OpCompOperacion opCompOperacion = new OpCompOperacion();
  OpCompRecambio opCompRecambio = new OpCompRecambio();
  /**
   * Rows of the component table: the OpCompOperacion rows first, then the OpCompRecambio rows.
   */
  ArrayList lista = new ArrayList();
  SelectModel model = new SelectModel();
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  /**
   * Bound to the two entry fields; the add buttons set their id from the typed text and read them
   * with get before checking them.
   */
  Operacion compOpe = new Operacion();
  Articulo compRec = new Articulo();
  JLabel lbCompOpe = new JLabel();
  EntryOperacion entryOpe = new EntryOperacion(compOpe);
  TxDbl txCanOpe = new TxDbl(false, 0.0);
  JButton bAddOpe = new JButton();
  JLabel lbCompRec = new JLabel();
  EntryArticulo entryRec = new EntryArticulo(compRec);
  TxDbl txCanRec = new TxDbl(false, 0.0);
  JButton bAddRec = new JButton();

  /**
   * A failure while building the layout is only printed, leaving the form partly built.
   */
  public FormOperacion() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new BorderLayout());
    p1.setLayout(new GridBagLayout());
    pComp.setLayout(new GridBagLayout());
    pComp.setBorder(BorderFactory.createTitledBorder(L.t("Componentes")));

    lbCod.setText(L.t("Código"));
    lbTxt.setText(L.t("Descripción"));
    lbBar.setText(L.t("Cant/Horas"));
    lbPre.setText(L.t("Valor/Importe"));
    lbGrc.setText(L.t("Grupo contable"));
    lbSec.setText(L.t("Sección"));
    lbMul.setText(" ");
    chMulti.setText(L.t("Compuesta"));
    lbCompOpe.setText(L.t("Operación"));
    lbCompRec.setText(L.t("Recambio"));
    bAddOpe.setText("+");
    bAddRec.setText("+");
    bAddOpe.setPreferredSize(new Dimension(41, 25));
    bAddRec.setPreferredSize(new Dimension(41, 25));

    txCod.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txCod_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        txCod_focusLost(e);
      }
    });
    chMulti.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Ticking only shows or hides the panel; the flag reaches the Operacion in bOk. revalidate
        // lets the layout give the panel its space.
        pComp.setVisible(chMulti.isSelected());
        revalidate();
      }
    });
    bAddOpe.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAddOpe_actionPerformed(e);
      }
    });
    bAddRec.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAddRec_actionPerformed(e);
      }
    });

    addRow(0, lbCod, txCod);
    addRow(1, lbTxt, txTxt);
    addRow(2, lbBar, txBar);
    addRow(3, lbPre, txPre);
    addRow(4, lbGrc, kbGrupoCon);
    addRow(5, lbSec, kbSeccion);
    addRow(6, lbMul, chMulti);
    // The components panel spans both columns and takes all the vertical weight, so the table
    // grows with the form.
    p1.add(pComp, new GridBagConstraints(0, 7, 2, 1, 0.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    // Component table over the two entry rows; each entry row has the code, the quantity and
    // the add button.
    pComp.add(jScrollPane1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    pComp.add(lbCompOpe, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pComp.add(entryOpe, new GridBagConstraints(1, 1, 1, 1, 0.6, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pComp.add(txCanOpe, new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pComp.add(bAddOpe, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pComp.add(lbCompRec, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    pComp.add(entryRec, new GridBagConstraints(1, 2, 1, 1, 0.6, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pComp.add(txCanRec, new GridBagConstraints(2, 2, 1, 1, 0.2, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    pComp.add(bAddRec, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // One row at a time, since klikk acts on a single row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Skips the events of a selection still being dragged, so klikk runs once per click.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) {
          klikk(lsm.getMinSelectionIndex());
          // Cleared at once so the same row can be clicked again.
          lsm.clearSelection();
        }
      }
    });

    add(p1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    // Hidden until display or the check box shows it for a compound operation.
    pComp.setVisible(false);
  }

  private void addRow(int row, JLabel label, java.awt.Component field) {
    p1.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(field, new GridBagConstraints(1, row, 1, 1, 0.1, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
  }

  /**
   * While creating the code field is editable too.
   */
  public void setAlta(boolean alta) {
    super.setAlta(alta);
    txCod.setEnabled(alta);
  }

  /**
   * The code is typed, so putNew refuses a code already stored.
   */
  String errorAlta() {
    return L.t("Este registro ya existe");
  }

  /**
   * After finishing the code field takes the focus, ready for the next code.
   */
  void terminar() {
    super.terminar();
    txCod.requestFocus();
  }

  /**
   * Copies the bound Operacion into the fields and loads its components.
   */
  public void display() {
    Operacion operacion = (Operacion) bo;
    // A record not read from the store (isOk false) opens in create mode with the code field
    // editable.
    setAlta(!operacion.isOk());
    // The lists are reloaded so that groups or sections added meanwhile appear.
    kbGrupoCon.loadList();
    kbSeccion.loadList();
    txCod.set(operacion.id);
    txTxt.set(operacion.txt);
    txBar.set(operacion.baremo);
    txPre.setCurrency(operacion.precio);
    kbGrupoCon.setKey(operacion.idGrupoCon);
    kbSeccion.setKey(operacion.idSeccion);
    chMulti.setSelected(operacion.multi);
    pComp.setVisible(operacion.multi);
    // The entry rows are emptied so a component typed for the operation shown before is not added
    // to this one.
    entryOpe.setText("");
    entryOpe.setLabel("");
    entryRec.setText("");
    entryRec.setLabel("");
    txCanOpe.set(0.0);
    txCanRec.set(0.0);
    // Components are read by the code in txCod, so this must follow txCod.set.
    loadComponentes();
    revalidate();
    // Focus goes to the code only when creating with no code yet; otherwise to the description.
    if (txCod.isEnabled() && txCod.get().length() == 0) txCod.requestFocus();
    else txTxt.requestFocus();
  }

  /**
   * Reads the components of the code in the code field: operations first, then parts, each in
   * key order.
   */
  void loadComponentes() {
    // A new list replaces the old one; an empty code leaves it empty, and a null result of getList
    // adds nothing.
    lista = new ArrayList();
    String id = txCod.get();
    if (id.length() != 0) {
      opCompOperacion.id = id;
      ArrayList l = opCompOperacion.getList(opCompOperacion.listExpr());
      if (l != null) lista.addAll(l);
      opCompRecambio.id = id;
      l = opCompRecambio.getList(opCompRecambio.listExpr());
      if (l != null) lista.addAll(l);
    }
    model.display();
  }

  /**
   * Adds or, when already there, updates one component of the current code. The component is
   * written at once, keyed by the code typed, as FormVehiculo does with its clients.
   */
  boolean putComponente(String typ, String key, double cantidad) {
    OpComp oc = new OpComp();
    oc.id = txCod.get();
    oc.typ = typ;
    oc.key = key;
    oc.cantidad = cantidad;
    if (!oc.put()) {
      Alert.error(L.t("Imposible actualizar"));
      return false;
    }
    // Reloaded so the table shows what is stored, including a replaced quantity.
    loadComponentes();
    return true;
  }

  void bAddOpe_actionPerformed(ActionEvent e) {
    // Components are keyed by the operation code, so no component can be added before one is
    // typed.
    if (txCod.get().length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    // An empty code is refused before any read.
    compOpe.id = entryOpe.getText().trim();
    if (compOpe.id.length() == 0 || !compOpe.get()) {
      Alert.error(L.t("Operación inexistente"));
      entryOpe.requestFocus();
      return;
    }
    // FormOrOperacion expands one level only, so a component must be a simple operation other
    // than this one.
    if (compOpe.multi || compOpe.id.equals(txCod.get())) {
      Alert.error(L.t("El componente no puede ser una operación compuesta"));
      entryOpe.requestFocus();
      return;
    }
    double cantidad = txCanOpe.get();
    // A zero quantity means none was typed: the component's own baremo is used, so baremo 1.5
    // gives quantity 1.5.
    if (cantidad == 0.0) cantidad = compOpe.baremo;
    // Type "O" marks an operation component, "R" a part; the table tells them apart by this
    // letter.
    if (putComponente("O", compOpe.id, cantidad)) {
      // Cleared only after a successful write, so a failed add keeps what was typed for another
      // try.
      entryOpe.setText("");
      entryOpe.setLabel("");
      txCanOpe.set(0.0);
      entryOpe.requestFocus();
    }
  }

  void bAddRec_actionPerformed(ActionEvent e) {
    if (txCod.get().length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    compRec.id = entryRec.getText().trim();
    if (compRec.id.length() == 0 || !compRec.get()) {
      Alert.error(L.t("Artículo inexistente"));
      entryRec.requestFocus();
      return;
    }
    double cantidad = txCanRec.get();
    // A zero quantity for a part means one unit.
    if (cantidad == 0.0) cantidad = 1.0;
    if (putComponente("R", compRec.id, cantidad)) {
      entryRec.setText("");
      entryRec.setLabel("");
      txCanRec.set(0.0);
      entryRec.requestFocus();
    }
  }

  /**
   * A click on a component row offers to remove it.
   */
  void klikk(int row) {
    try {
      OpComp o = (OpComp) lista.get(row);
      if (Alert.konfirma(L.t("Suprimir componente") + " " + o.key)) {
        // Only the key fields id, typ and key are set on the object deleted; the listed row is
        // left as read.
        OpComp oc = new OpComp();
        oc.id = o.id;
        oc.typ = o.typ;
        oc.key = o.key;
        oc.del();
        loadComponentes();
      }
    }
    catch (Exception e) {}
  }

  void bOk_actionPerformed(ActionEvent e) {
    // Field errors stop the save before any value is copied into the bound Operacion.
    if (Tx.hasErrors(p1)) return;
    Operacion operacion = (Operacion) bo;
    operacion.id = txCod.get();
    operacion.txt = txTxt.get();
    operacion.baremo = txBar.get();
    operacion.precio = txPre.get();
    operacion.idGrupoCon = kbGrupoCon.getKey();
    operacion.idSeccion = kbSeccion.getKey();
    operacion.multi = chMulti.isSelected();
    // These checks run after the copy, so a refused save still leaves the typed values in bo.
    if (operacion.id.length() == 0) {
      Alert.error(L.t("Se requiere código"));
      txCod.requestFocus();
      return;
    }
    if (operacion.txt.length() == 0) {
      Alert.error(L.t("Se requiere descripción"));
      txTxt.requestFocus();
      return;
    }
    // put also removes the components when the operation is no longer compound (and
    // Operacion.del, behind Eliminar, removes them too).
    guardar();
  }

  void txCod_focusGained(FocusEvent e) {
    tmpKey = txCod.get();
  }

  /**
   * A changed code loads that operation and redraws the form; when none matches, display keeps
   * the form in create mode with the typed code.
   */
  void txCod_focusLost(FocusEvent e) {
    Operacion operacion = (Operacion) bo;
    // An unchanged code reloads nothing, so leaving the field unedited keeps the changes in the
    // other fields.
    if (!tmpKey.equals(txCod.get())) {
      String typed = txCod.get();
      operacion.id = typed;
      if (!operacion.get()) {
        // clear drops the values of the operation shown before; the typed code is put back after
        // it.
        operacion.clear();
        operacion.id = typed;
      }
      display();
    }
  }

  class Select extends JTable {
    public Select(TableModel dm) {
      super(dm);
      // Columns in order: type, code, description, quantity.
      getColumnModel().getColumn(0).setPreferredWidth(60);
      getColumnModel().getColumn(1).setPreferredWidth(80);
      getColumnModel().getColumn(2).setPreferredWidth(200);
      getColumnModel().getColumn(3).setPreferredWidth(60);
    }
  }

  class SelectModel extends AbstractTableModel {
    public int getColumnCount() {
      return 4;
    }

    public Object getValueAt(int row, int column) {
      Object o = lista.get(row);
      OpComp oc = (OpComp) o;
      // Each row is an OpCompOperacion or an OpCompRecambio; both carry the description in txt.
      String txt = (o instanceof OpCompOperacion) ? ((OpCompOperacion) o).txt
          : ((OpCompRecambio) o).txt;
      switch (column) {
        case 0: return oc.typ.equalsIgnoreCase("O") ? L.t("Operación") : L.t("Recambio");
        case 1: return oc.key;
        case 2: return txt;
        // Display only: new BigDecimal(double) takes the exact binary value, rounded half up to
        // L.digits places. With 2 digits 0.125 gives 0.13, but 1.005, stored just under, gives
        // 1.00.
        case 3: return new BigDecimal(oc.cantidad).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        default: return "?";
      }
    }

    public Class getColumnClass(int column) {
      return getValueAt(0, column).getClass();
    }

    public int getRowCount() {
      // A null list shows as an empty table.
      return lista == null ? 0 : lista.size();
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0: return L.t("Tipo");
        case 1: return L.t("Código");
        case 2: return L.t("Descripción");
        case 3: return L.t("Cantidad");
        default: return "?";
      }
    }

    /**
     * Redraws the whole table from lista; always returns true.
     */
    public boolean display() {
      fireTableDataChanged();
      return true;
    }
  }
}
