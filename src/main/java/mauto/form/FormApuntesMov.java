/*
 * Shows the ledger lines of one account (major account plus sub-account) for one company from a
 * start date onward, with a running balance, and keeps three rows of debit, credit and balance
 * totals: all lines, reconciled lines, and their difference. getDatos stores the filters, resets
 * the totals and calls loadLineas. loadLineas queries apunteLin, reports the prior balance to
 * formConsulta, fills the totals through a SwingWorker and builds lineas, which the table model
 * reads. A click on the reconciliation column toggles that line's date; a click on any other
 * column opens the entry in FormApuntes and reloads. The Ok button stamps or clears dates over a
 * date range.
 */
package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.ContableApunteLin;
import mauto.bo.ContableMovimientos;
import mauto.lang.L;
import mauto.ui.SwingWorker;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;

public class FormApuntesMov extends BasicForm {

  /**
   * The model reads its rows from lineas, and the table is built on it; both exist before jbInit
   * so it can attach the renderer for column 10.
   */
  DocLineaRecTableModel model = new DocLineaRecTableModel();
  DocLineaRecTable table = new DocLineaRecTable(model);
  JScrollPane scrollPane = new JScrollPane(table);

  JLabel jLabel1 = new JLabel();

  /**
   * Receives the prior balance in loadLineas and re-runs the query when a filter checkbox changes;
   * loadLineas uses it whenever rows are found, so the constructor that takes a FormApuntesCons is
   * the one to load from.
   */
  FormApuntesCons formConsulta;
  /**
   * Serves as the helper for balances, sums and list building; klikk later points it at the
   * clicked row's own object, and later loadLineas calls run on that object.
   */
  ContableMovimientos movimientos = new ContableMovimientos();
  String empresa = "";
  /**
   * Holds the year of fecha as text; the query keeps rows whose EJE is greater than or equal to
   * it.
   */
  String ejercicio = "";
  Date fecha;
  String ctMay = "";
  String ctSub = "";
  double saldoAnterior = 0;
  ContableApunteLin apunteLin = new ContableApunteLin();
  /**
   * Created on the first click outside the reconciliation column and reused afterwards.
   */
  FormApuntes apuntesEdit;

  private JLabel lDes2 = new JLabel();
  private JPanel JAbajo = new JPanel();
  private JPanel JSumas = new JPanel();
  private JPanel JPunt = new JPanel();
  private JPanel JSelec = new JPanel();
  private JLabel lSumas = new JLabel();
  private JLabel lConcil = new JLabel();
  private JLabel lDifer = new JLabel();
  private TxDbl txSumD = new TxDbl();
  private TxDbl txSumH = new TxDbl();
  private TxDbl txSumS = new TxDbl();
  private TxDbl txConD = new TxDbl();
  private TxDbl txConH = new TxDbl();
  private TxDbl txConS = new TxDbl();
  private TxDbl txDifD = new TxDbl();
  private TxDbl txDifH = new TxDbl();
  private TxDbl txDifS = new TxDbl();

  private GridBagLayout gridBagLayoutA = new GridBagLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayoutS = new GridBagLayout();
  JCheckBox chTrasp = new JCheckBox();
  JCheckBox chCasa = new JCheckBox();
  JLabel lSeleccionar = new JLabel();
  JLabel lDebe = new JLabel();
  JLabel lHaber = new JLabel();
  JLabel lSaldo = new JLabel();
  JPanel pDesde = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel lDesde = new JLabel();
  JPanel pFechas = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  TxDateBox txFecH = new TxDateBox();
  JLabel lA = new JLabel();
  TxDateBox txFecD = new TxDateBox();
  ButtonGroup bgFechas = new ButtonGroup();
  JPanel pPunt = new JPanel();
  JRadioButton rdPunt = new JRadioButton();
  JRadioButton rdDesp = new JRadioButton();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JButton bOk = new JButton();
  /**
   * lineasAux holds the raw rows the query returned and feeds the totals, while lineas holds the
   * rows built by listaMovimientos with the running balance, which the table shows; lineas stays
   * null until a load finds rows, and getRowCount then reports 0.
   */
  public ArrayList lineasAux;
  public ArrayList lineas;

  /**
   * Leaves formConsulta null.
   */
  public FormApuntesMov() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public FormApuntesMov(FormApuntesCons fConsulta) {
    this.formConsulta = fConsulta;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Derives the year from the date, so a date in 2023 gives ejercicio from L.print(2023). The
   * totals are zeroed first because loadLineas only recomputes them when rows are found; with no
   * rows they stay at zero.
   */
  public void getDatos(String emp, Date f, String cMay, String cSub) {

    Calendar cal = Calendar.getInstance();
    cal.setTime(f);
    this.empresa = emp;
    this.ejercicio = L.print(cal.get(Calendar.YEAR));
    this.fecha = f;
    this.ctMay = cMay;
    this.ctSub = cSub;

    // Range-marking controls stay disabled until loadLineas knows whether there are rows.
    txFecD.setEnabled(false);
    txFecH.setEnabled(false);
    bOk.setEnabled(false);

    txSumD.set(0.0);
    txSumH.set(0.0);
    txSumS.set(0.0);

    txSumD.setText("0.00");
    txSumH.setText("0.00");
    txSumS.setText("0.00");

    txConD.set(0.0);
    txConH.set(0.0);
    txConS.set(0.0);

    txConD.setText("0.00");
    txConH.setText("0.00");
    txConS.setText("0.00");

    txDifD.set(0.0);
    txDifH.set(0.0);
    txDifS.set(0.0);

    txDifD.setText("0.00");
    txDifH.setText("0.00");
    txDifS.setText("0.00");

    loadLineas();
  }

  /**
   * klikk returns at once while the panel is disabled, so this acts as the gate for clicks.
   */
  public void setActivo(boolean activar) {
    this.setEnabled(activar);
  }

  /**
   * A structure-change event makes the table read the row count and every cell again from lineas.
   */
  public boolean display() {
    return model.display();
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    jLabel1.setFont(new java.awt.Font("Dialog", 1, 16));
    jLabel1.setText("Lineas");
    scrollPane.getViewport().setBackground(Color.white);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    table.setShowHorizontalLines(false);
    lDes2.setFont(new java.awt.Font("Dialog", 2, 12));
    lDes2.setText("(" + L.t("Haga click en la linea si desea modificar el asiento") + ")");
    lSumas.setText(L.t("Suma Total"));
    lConcil.setText(L.t("Suma Conciliada"));
    lDifer.setText(L.t("Diferencia"));
    txSumD.setBackground(Color.white);
    txSumD.setEditable(false);
    txSumD.setText("0.0");
    txSumH.setBackground(Color.white);
    txSumH.setEditable(false);
    txSumH.setText("0.0");
    txSumS.setBackground(Color.white);
    txSumS.setEditable(false);
    txSumS.setText("0.0");
    txConD.setBackground(Color.white);
    txConD.setEditable(false);
    txConD.setText("0.0");
    txConH.setBackground(Color.white);
    txConH.setEditable(false);
    txConH.setText("0.0");
    txConS.setBackground(Color.white);
    txConS.setEditable(false);
    txConS.setText("0.0");
    txDifD.setBackground(Color.white);
    txDifD.setEditable(false);
    txDifD.setText("0.0");
    txDifH.setBackground(Color.white);
    txDifH.setEditable(false);
    txDifH.setText("0.0");
    txDifS.setBackground(Color.white);
    txDifS.setEditable(false);
    txDifS.setText("0.0");
    JAbajo.setLayout(gridBagLayoutA);
    JSumas.setLayout(gridBagLayout1);
    JSelec.setLayout(gridBagLayoutS);
    // Selected by default, so the first query already adds EST='T'.
    chTrasp.setSelected(true);
    chTrasp.setText(L.t("Solo Traspasados"));
    chTrasp.addActionListener(new mauto.form.FormApuntesMov_chTrasp_actionAdapter(this));
    chCasa.setText(L.t("Solo No Punteados"));
    chCasa.addActionListener(new mauto.form.FormApuntesMov_chCasa_actionAdapter(this));

    lSeleccionar.setFont(new java.awt.Font("Dialog", 1, 11));
    lSeleccionar.setText(L.t("Mostrar"));
    lDebe.setText(L.t("Debe"));
    lHaber.setText(L.t("Haber"));
    lSaldo.setText(L.t("Saldo"));

    pDesde.setLayout(gridBagLayout2);
    lDesde.setText(L.t("Desde"));
    pFechas.setLayout(gridBagLayout3);
    lA.setText(" a ");
    // Marking, not clearing, is the default for the Ok button; the button group set further down
    // makes the two choices exclusive.
    rdPunt.setSelected(true);
    rdPunt.setText(L.t("Puntear"));
    rdDesp.setText(L.t("Despuntear"));
    pPunt.setLayout(gridBagLayout4);
    bOk.setText("Ok");
    bOk.addActionListener(new mauto.form.FormApuntesMov_bOk_actionAdapter(this));
    // pPuntear and its parts are declared at the end of the class, but Java runs every field
    // initializer before the constructor body, so they exist when jbInit runs.
    pPuntear.setLayout(gridBagLayout5);
    lFecPunt.setText(L.t("Fecha Conciliación") + ": ");
    lFecPunt.setToolTipText(L.t("Por cada línea haga click en el campo") + " '" + L.t("Fecha Concil") + "' " +
                            L.t("para asignarle la") +
                            " " + L.t("Fecha Conciliación"));
    txFecPunt.setToolTipText(lFecPunt.getToolTipText());
    // The scroll pane spans all three columns of row 1 and is the only part given both weights, so
    // it takes the extra space when the form is resized.
    this.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1
                                                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(lDes2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(JAbajo, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JAbajo.add(JSelec, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JSelec.add(chTrasp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JSelec.add(chCasa, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JAbajo.add(JSumas, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
    JSumas.add(lSumas, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    JSumas.add(txSumD, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
    JSumas.add(txSumH, new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    JSumas.add(txSumS, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    JSumas.add(txConD, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
    JSumas.add(txConH, new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    JSumas.add(txConS, new GridBagConstraints(3, 2, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    JSumas.add(lDifer, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JSumas.add(txDifD, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 50, 0));
    JSumas.add(txDifH, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 50, 0));
    JSumas.add(txDifS, new GridBagConstraints(3, 3, 1, 1, 0.1, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 50, 0));
    JSumas.add(lConcil, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
    JSumas.add(lDebe, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JSumas.add(lHaber, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JSumas.add(lSaldo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.add(pPuntear, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JSelec.add(lSeleccionar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JSelec.add(pDesde, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pDesde.add(lDesde, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pDesde.add(pFechas, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pFechas.add(txFecH, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pFechas.add(lA, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pFechas.add(txFecD, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pFechas.add(bOk, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 0), 0, 0));
    pDesde.add(pPunt, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pPunt.add(rdPunt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pPunt.add(rdDesp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // With single selection, getMinSelectionIndex below is the one clicked row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();

    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) {
          return;
        }
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
          //no rows are selected
        }
        else {
          // The selection is cleared after handling so a second click on the same row fires a new
          // event; the event caused by clearing finds the selection empty and does nothing.
          int selectedRow = lsm.getMinSelectionIndex();
          klikk(selectedRow, table.getSelectedColumn());
          lsm.clearSelection();
        }
      }
    });

    // Column 10 shows the reconciliation date; it gets a left-aligned MyRenderer.
    javax.swing.table.TableColumn col = table.getColumnModel().getColumn(10);
    col.setCellRenderer(new MyRenderer(SwingConstants.LEFT));
    // Both range dates default to today.
    txFecD.set(new Date());
    txFecH.set(new Date());
    bgFechas.add(rdDesp);
    bgFechas.add(rdPunt);
    pPuntear.add(txFecPunt, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 70, 0));
    pPuntear.add(lFecPunt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    txFecD.setEnabled(false);
    txFecH.setEnabled(false);
    bOk.setEnabled(false);
    // This is the date that klikk and the Ok button write onto lines; it defaults to today.
    txFecPunt.set(new Date());
  }

  void doEnable(boolean tf) {
    table.setEnabled(tf);
  }

  /**
   * Column 10 toggles the reconciliation date instead of opening the entry. Any other column loads
   * the row's entry into FormApuntes by id, ejercicio and nRegistro, then reloads the lines.
   */
  void klikk(int row, int col) {
    // Control setEnable false
    if (!isEnabled()) {
      return;
    }

    // Si es columna Casado entonces en vez de grabar
    // el asiento en la otra tabla hay que marcarlo como casado.
    if (col == 10) {
      ContableMovimientos movAux = new ContableMovimientos();
      movAux = (ContableMovimientos)lineas.get(row);
      if (movAux == null) {
        return;
      }
      // A line is cleared only when it already has a date and that date equals the current one in
      // txFecPunt. With line date D1 and txFecPunt D1 it is cleared to L.noDate; with D1 and D2 it
      // is overwritten with D2; with L.noDate it gets txFecPunt's date.
      boolean despuntear = !movAux.fCasado.equals(L.noDate) && movAux.fCasado.equals(txFecPunt.get()); //borrar fecha casado
      if (!despuntear) {
        movAux.fCasado = txFecPunt.get();
      }
      else {
        movAux.fCasado = L.noDate;
      }
      // After setCasado, only the reconciled and difference totals are recomputed, because the
      // full sums do not depend on reconciliation.
      movAux.setCasado(movAux.fCasado);
      updateTotales();
      this.display();
      return;
    }

    // Actualiza FormApuntes
    if (this.apuntesEdit == null) {
      this.apuntesEdit = new FormApuntes();
    }
    // clear() resets the object the field holds at that moment. The field is then pointed at the
    // row's object from lineas.
    movimientos.clear();
    movimientos = model.getObjekt(row);
    this.apuntesEdit.updAsiento(movimientos.id, movimientos.ejercicio, movimientos.nRegistro);
    // Reloads with the stored filters, so the grid reflects any change made through FormApuntes.
    loadLineas();

  }

  // escapa comillas simples para literales SQL
  private static String sqlLit(String s) {
    // Doubles each single quote, so a'b becomes a''b, which SQL reads back as the literal a'b;
    // null is returned as null.
    return s == null ? null : s.replace("'", "''");
  }

  /**
   * Builds the WHERE clause from the stored filters and the two checkboxes. With both checked,
   * estado is " and EST='T' and (FCAS is NULL or FCAS='' or FCAS='0')", and the rows come back
   * ordered by date and then register number.
   */
  public void loadLineas() {

    String estado = chTrasp.isSelected() ? " and EST='T'" : "";

    // estado (solo no punteados)
    if (chCasa.isSelected()) {
      estado += " and (FCAS is NULL or FCAS='' or FCAS='0')"; //solo filtra no punteados '0', '' or NULL
    }

    // genera lista de apuntes en tabla consulta (rejilla)
    lineasAux = apunteLin.getList(" where EMP='" + sqlLit(empresa) +
                                  "' and EJE>='" + ejercicio + "'" +
                                  " and FEC>='" +
                                  L.printAAMD(fecha) + "'" +
                                  " and MAY='" + sqlLit(ctMay) + "'" +
                                  " and SCT='" + sqlLit(ctSub) + "'" +
                                  estado +
                                  " order by FEC, NRE");

    // Everything below the count check, including lineas, runs only when the query returned rows;
    // with none, lineas and the totals are left as they were.
    if (lineasAux.size() > 0) {

      setActivo(true);

      // The prior balance goes both to formConsulta for display and to listaMovimientos as the
      // starting value of the running balance.
      double saldoAnt = movimientos.getSaldoAnt(empresa, fecha, ctMay, ctSub);
      formConsulta.setSaldo(saldoAnt);

      // Sums with false cover all lines and with true only reconciled ones; each balance is debit
      // minus credit, and each difference is total minus reconciled. For example, totals 1000 and
      // 400 and reconciled 700 and 400 give balances 600 and 300 and differences 300, 0 and 300,
      // each passed through L.round.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {

          // asigna val a los tx (totales)
          txSumD.set(movimientos.sumaDebe(lineasAux, false));
          txSumH.set(movimientos.sumaHaber(lineasAux, false));
          txConD.set(movimientos.sumaDebe(lineasAux, true));
          txConH.set(movimientos.sumaHaber(lineasAux, true));
          txSumS.set(L.round(txSumD.get() - txSumH.get()));
          txConS.set(L.round(txConD.get() - txConH.get()));
          txDifD.set(L.round(txSumD.get() - txConD.get()));
          txDifH.set(L.round(txSumH.get() - txConH.get()));
          txDifS.set(L.round(txSumS.get() - txConS.get()));
          return "ok";
        }
      };
      // The worker is started before lineas is built and before display runs, so the totals are
      // filled by the worker's own run, not by this method's remaining steps.
      worker.start();
      lineas = movimientos.listaMovimientos(lineasAux, saldoAnt);

    }
    // The range controls follow whether this load found rows.
    txFecD.setEnabled(lineasAux.size() > 0);
    txFecH.setEnabled(lineasAux.size() > 0);
    bOk.setEnabled(lineasAux.size() > 0);
    display();
  }

  // actualiza los totales 'Conciliado' y 'Diferencia'
  public void updateTotales() {
    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        // asigna val a los tx (totales)
        txConD.set(movimientos.sumaDebe(lineasAux, true));
        txConH.set(movimientos.sumaHaber(lineasAux, true));
        txConS.set(L.round(txConD.get() - txConH.get()));
        txDifD.set(L.round(txSumD.get() - txConD.get()));
        txDifH.set(L.round(txSumH.get() - txConH.get()));
        txDifS.set(L.round(txSumS.get() - txConS.get()));
        return "ok";
      }
    };
    worker.start();
  }

  // Limpia Tabla Consulta
  public void clearLineas() {
    lineas = null;
    txFecD.setEnabled(false);
    txFecH.setEnabled(false);
    bOk.setEnabled(false);
    txSumD.setText("0.00");
    txSumH.setText("0.00");
    txSumS.setText("0.00");
    txConD.setText("0.00");
    txConH.setText("0.00");
    txConS.setText("0.00");
    txDifD.setText("0.00");
    txDifH.setText("0.00");
    txDifS.setText("0.00");
    this.display();
  }

  /**
   * The JTable constructor has already built the 11 columns when autoCreateColumnsFromModel is
   * switched off. From then on, fireTableStructureChanged in display keeps these columns, their
   * widths and the column 10 renderer instead of rebuilding them.
   */
  class DocLineaRecTable
      extends JTable {

    public DocLineaRecTable(TableModel dm) {
      super(dm);
      super.autoCreateColumnsFromModel = false;
      getColumnModel().getColumn(0).setPreferredWidth(45);
      getColumnModel().getColumn(1).setPreferredWidth(20);
      getColumnModel().getColumn(2).setPreferredWidth(4);
      getColumnModel().getColumn(3).setPreferredWidth(135);
      getColumnModel().getColumn(4).setPreferredWidth(15);
      getColumnModel().getColumn(5).setPreferredWidth(80);
      getColumnModel().getColumn(6).setPreferredWidth(45);
      getColumnModel().getColumn(7).setPreferredWidth(45);
      getColumnModel().getColumn(8).setPreferredWidth(50);

      getColumnModel().getColumn(9).setPreferredWidth(2); //Estado (P o T)
      getColumnModel().getColumn(10).setPreferredWidth(50); //Registrado Casado

      // With -1, sizeColumnsToFit spreads the preferred widths over the table width.
      sizeColumnsToFit(-1);
    }
  }

  class DocLineaRecTableModel
      extends AbstractTableModel {

    public DocLineaRecTableModel() {
    }

    public int getColumnCount() {
      return 11;
    }

    /**
     * Pending rows (estado "P") get their estado and balance wrapped in HTML red font, which a
     * label-based renderer shows in red. The BigDecimal is built from the exact binary value of
     * the double, so 1.125 with L.digits at 2 rounds half-up to 1.13.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      ContableMovimientos movAux = new ContableMovimientos();
      movAux = (ContableMovimientos)lineas.get(rowIndex);

      // asientos pendientes ('P') en rojo
      String est = movAux.estado;
      String saldo = new BigDecimal(movAux.saldoAcumulado).setScale(L.digits, BigDecimal.ROUND_HALF_UP).
          toString();
      if (est.equals("P")) {
        est = "<html><font color='#FF0000'>" + est + "</font></html>";
        saldo = "<html><font color='#FF0000'>" + saldo + "</font></html>";
      }
      switch (columnIndex) {

        case 0:
          return L.print(movAux.fecha);
        case 1:
          return L.print(movAux.nRegistro);
        case 2:
          return L.print(movAux.linea);
        case 3:
          return L.FmtC(movAux.concepto, 30);
        case 4:
          return L.print(movAux.diario);
        case 5:
          return movAux.documento;
        case 6:
          // Columns 6 and 7 return BigDecimal while 8 returns a String, so getColumnClass gives
          // them different default renderers.
          return new BigDecimal(movAux.impDebe).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        case 7:
          return new BigDecimal(movAux.impHaber).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
        case 8:
          return saldo;
        case 9:
          return est;
        case 10:
          //Fecha de casado
          return movAux.fCasado;
        default:
          return "?";
      }
    }

    public Class getColumnClass(int i) {
      // The class comes from row 0's value, so a column's renderer follows what getValueAt returns
      // for the first line.
      return getValueAt(0, i).getClass();
    }

    public int getRowCount() {
      if (lineas != null) {
        return lineas.size();
      }
      else {
        return 0;
      }
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return L.t("Fecha");
        case 1:
          return L.t("Nº Reg");
        case 2:
          return L.t("Linea");
        case 3:
          return L.t("Concepto");
        case 4:
          return L.t("Dia");
        case 5:
          return L.t("Documento");
        case 6:
          return L.t("Debe");
        case 7:
          return L.t("Haber");
        case 8:
          return L.t("Saldo");

        case 9:
          return L.t("Est");
        case 10:
          return L.t("Fecha Concil");
        default:
          return "?";
      }
    }

    /**
     * Because columns are not recreated from the model, this only makes the table reload rows and
     * values.
     */
    public boolean display() {
      this.fireTableStructureChanged();

      return true;
    }

    public ContableMovimientos getObjekt(int row) {
      ContableMovimientos cm = (ContableMovimientos)lineas.get(row);
      return cm;
    }
  }


  /**
   * Re-runs the whole consultation through formConsulta rather than calling loadLineas directly;
   * the same holds for the other checkbox.
   */
  void chTrasp_actionPerformed(ActionEvent e) {
    formConsulta.bGo_actionPerformed();
  }

  void chCasa_actionPerformed(ActionEvent e) {
    formConsulta.bGo_actionPerformed();
  }

  // boton 'Ok' - punteo masivo por rango de fechas
  void bOk_actionPerformed() {
    ContableMovimientos mov = new ContableMovimientos();
    for (int i = 0; i < lineas.size(); i++) {
      mov = (ContableMovimientos)lineas.get(i);
      if (mov.fecha.compareTo(txFecD.get()) >= 0 && mov.fecha.compareTo(txFecH.get()) <= 0) {
        if (rdPunt.isSelected()) {
          mov.fCasado = txFecPunt.get();
        }
        else {
          mov.fCasado = L.noDate;
        }
        mov.setCasado(mov.fCasado);
      }
    }
    updateTotales();
    display();
  }

  /**
   * These fields are declared last but are still initialized before jbInit uses them, since field
   * initializers run ahead of the constructor body.
   */
  JPanel pPuntear = new JPanel();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  TxDateBox txFecPunt = new TxDateBox();
  JLabel lFecPunt = new JLabel();
}
