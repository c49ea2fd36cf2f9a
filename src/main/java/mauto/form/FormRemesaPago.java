/*
 * Screen for planning supplier payments. It lists pending payment effects that match the query
 * filters and lets the user tick rows, assign a bank to the ticked rows, issue a numbered
 * remittance for one bank, or reprint and list an earlier remittance. Data flows from buildQuery
 * into load, which fills listaEfectos and a parallel tick list listaSel; the table model reads
 * both directly by row index. Issuing stamps every effect of the chosen bank that meets the
 * pending conditions with a new remittance number in one update, prints it and writes two
 * accounting lines per effect. The list is then reloaded from the database.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import mauto.bo.Banco;
import mauto.bo.EfectoPago;
import mauto.bo.Proveedor;
import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.EntryProveedor;
import mauto.ui.ExportContable;
import mauto.ui.ExportRemesas;
import mauto.ui.Kombo;
import mauto.ui.PrintRemesaPago;
import mauto.ui.Props;
import mauto.ui.TxDateBox;

/**
 * Formulario para emitir remesas de Pago
 */
public class FormRemesaPago extends BasicForm
{
  /**
   * Created lazily by the bank and issue buttons and then reused; after its dialog call returns
   * true, the fields elBanco, laFecha and laContable are read from it.
   */
  FormRemesaParamPago formRemesaParamPago;
  /**
   * Created lazily and shared by the issue path and the reprint path.
   */
  PrintRemesaPago printRemesaPago;

  ExportRemesas exportRemesas = new ExportRemesas();
  /**
   * Receives two accounting lines per remitted effect in bRemesa_actionPerformed, between one open
   * and one close.
   */
  ExportContable export = new ExportContable();

  /**
   * Used only as a query helper for getList and get(where); the effects shown in the table are
   * separate objects from getList.
   */
  EfectoPago efectoPago = new EfectoPago();
  /**
   * Table rows as EfectoPago objects; null before the first load and after doRemesa, which the
   * model reports as zero rows.
   */
  ArrayList listaEfectos;
  /**
   * Boolean ticks kept in step with listaEfectos: entry i is the tick of row i. selectAll rebuilds
   * it, klikkefecto flips one entry, and the bank assignment walks both lists with one shared
   * index.
   */
  ArrayList listaSel;

  // Parámetros de búsqueda
  Proveedor proveedor = new Proveedor();
  Proveedor proveedorH = new Proveedor();
  /**
   * The entries are built on the Proveedor objects, but buildQuery reads the entry text rather
   * than these objects.
   */
  EntryProveedor entryProveedor = new EntryProveedor(proveedor);
  EntryProveedor entryProveedorH = new EntryProveedor(proveedorH);
  TipoEfecto tipo = new TipoEfecto();
  Banco banco = new Banco();
  TxDateBox txFecD = new TxDateBox();
  TxDateBox txFecH = new TxDateBox();
  TxDateBox txVtoD = new TxDateBox();
  TxDateBox txVtoH = new TxDateBox();
  /**
   * The second argument adds an extra option to the bank combo; buildQuery's reprint branch skips
   * the bank condition when the combo key is empty.
   */
  Kombo kBan = new Kombo(banco, L.t("<sin asignar>"));
  /**
   * Ticked means "all banks", so buildQuery adds no BAN condition from the combo.
   */
  JCheckBox chBan = new JCheckBox();
  Kombo kTipo = new Kombo(tipo);
  /**
   * Ticked means "all types", so buildQuery adds no TEF condition.
   */
  JCheckBox chTipo = new JCheckBox();
  JButton bGo = new JButton();

  JButton bAll = new JButton();
  JButton bNone = new JButton();

  TableEfeModel model = new TableEfeModel();
  /**
   * The table is built on the model field above, so the model must be created first; the field
   * order here gives that.
   */
  TableEfe table = new TableEfe(model);
  JScrollPane scroll = new JScrollPane(table);
  JButton bBanco = new JButton();
  JButton bRemesa = new JButton();
  JPanel pQuery = new JPanel();
  JPanel pBottom = new JPanel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel1 = new JPanel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel jLabel11 = new JLabel();
  private JLabel blanca = new JLabel();
  private JLabel txTit = new JLabel();
  JLabel jLabel12 = new JLabel();
  private JButton bGo2 = new JButton();
  private JLabel jLabel13 = new JLabel();

  public FormRemesaPago()
  {
    try {
      // If jbInit throws, the stack trace is printed and the form stays partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    // Outer grid: title in row 0, query panel in row 1, table in row 2 and the tick buttons in row
    // 3; only the table gets vertical weight.
    this.setLayout(new GridBagLayout());
    this.setSize(750, 500);

    // The type filter starts as "all" with its combo disabled; doRemesa later unticks it and
    // enables the combo.
    chTipo.setSelected(true);
    kTipo.setEnabled(false);
    // The bank combo starts on the empty key.
    kBan.setKey("");

    pQuery.setLayout(new GridBagLayout());
    jLabel9.setText(L.t("Tipo efecto"));
    jLabel6.setText(L.t("Proveedor"));
    bBanco.setMargin(new Insets(2, 8, 2, 8));
    bBanco.setText(L.t("Asignar banco"));
    bBanco.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        bBanco_actionPerformed(e);
      }
    });
    bRemesa.setMaximumSize(new Dimension(100, 27));
    bRemesa.setMinimumSize(new Dimension(100, 27));
    bRemesa.setActionCommand("Emitir previsión");
    bRemesa.setMargin(new Insets(2, 8, 2, 8));
    bRemesa.setText(L.t("Emitir previsión"));
    bRemesa.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        bRemesa_actionPerformed(e);
      }
    });
    jLabel1.setText(L.t("Fecha"));
    jLabel2.setText(" ");
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    jLabel3.setText(L.t("Banco"));
    jPanel1.setLayout(new GridBagLayout());
    jLabel5.setText(L.t("Vencimiento"));
    bGo.setText(L.t("Mostrar no Emitidas"));
    bGo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        bGo_actionPerformed(e);
      }
    });
    jLabel7.setText("             ");
    bAll.setMargin(new Insets(2, 8, 2, 8));
    bAll.setText(L.t("Todos"));
    bAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        bAll_actionPerformed(e);
      }
    });
    bNone.setMaximumSize(new Dimension(57, 27));
    bNone.setMinimumSize(new Dimension(57, 27));
    bNone.setMargin(new Insets(2, 8, 2, 8));
    bNone.setMnemonic('0');
    bNone.setText(L.t("Ninguno"));
    bNone.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        bNone_actionPerformed(e);
      }
    });
    chBan.setText(L.t("Todos"));
    chBan.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        chBan_actionPerformed(e);
      }
    });
    chTipo.setText(L.t("Todos"));
    chTipo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        chTipo_actionPerformed(e);
      }
    });
    jLabel4.setText("  " + L.t("Seleccionar") + "  :   ");
    jLabel8.setText("     ");
    jLabel10.setText("               ");
    jLabel11.setText(L.t("Hasta Proveedor"));
    blanca.setText(" ");
    txTit.setText(L.t("Previsión de Pagos"));
    jLabel12.setToolTipText("");
    jLabel12.setText("        ");
    setMinimumSize(new Dimension(429, 300));
    setPreferredSize(new Dimension(441, 300));
    bGo2.setText(L.t("Reimprimir Previsión"));
    bGo2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e)
        {
        bGo2_actionPerformed(e);
      }
    });
    jLabel13.setText("       ");
    pBottom.add(jLabel4, null);
    pBottom.add(bAll, null);
    pBottom.add(jLabel12, null);
    pBottom.add(bNone, null);
    pBottom.add(jLabel7, null);
    pBottom.add(bBanco, null);
    pBottom.add(jLabel8, null);

    this.add(scroll, new GridBagConstraints(0, 2, 3, 1, 0.1, 0.1
                                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1, 0, 1), 0, 0));
    this.add(pQuery, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0
                                            , GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // The query panel holds row 0 spacer, row 1 from-supplier, row 2 to-supplier, row 3 date
    // range, row 4 due range, row 5 type, rows 6–7 bank, and row 8 the action buttons.
    pQuery.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

    pQuery.add(jLabel9, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

    pQuery.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

    pQuery.add(entryProveedor, new GridBagConstraints(1, 1, 3, 1, 0.3, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5)
                                                      , 2, 0));

    pQuery.add(txFecD, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(jLabel2, new GridBagConstraints(3, 3, 1, 1, 0.2, 0.0
                                               , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0
                                               , 0));

    pQuery.add(jLabel3, new GridBagConstraints(0, 6, 1, 2, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0
                                               , 0));

    pQuery.add(jPanel1, new GridBagConstraints(1, 6, 1, 1, 0.1, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0
                                               , 0));

    pQuery.add(txFecH, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0
                                               , 0));

    pQuery.add(txVtoD, new GridBagConstraints(1, 4, 1, 1, 0.1, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(txVtoH, new GridBagConstraints(2, 4, 1, 1, 0.1, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(kTipo, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(kBan, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    jPanel2.add(bGo, null);
    jPanel2.add(jLabel10, null);
    jPanel2.add(bRemesa, null);
    jPanel2.add(jLabel13, null);
    jPanel2.add(bGo2, null);

    pQuery.add(chBan, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, -6));
    pQuery.add(chTipo, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, -6));

    pQuery.add(jLabel11, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0
                                                , 0));

    pQuery.add(entryProveedorH, new GridBagConstraints(1, 2, 3, 1, 0.3, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5)
                                                       , 0, 0));
    pQuery.add(blanca, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    pQuery.add(jPanel2, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0
                                               , GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 4, 6), 0, 0));

    this.add(txTit, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));

    this.add(pBottom, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0
                                             , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0
                                             , 0));
    // With auto-resize off, the widths set in TableEfe are kept and the always-shown horizontal
    // scroll bar takes up any overflow.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Single selection lets the click handler name exactly one row with getSelectedRow.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSMefecto = table.getSelectionModel();
    rowSMefecto.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
        {
        if (e.getValueIsAdjusting()) {
          return;
        }

        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        lsm.isSelectionEmpty();

      }

    }
    );
    // A click anywhere on a row, not only in the tick column, flips that row's tick and then
    // redraws the whole table.
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e)
        {
        klikkefecto(table.getSelectedRow());
        model.display();
      }
    }
    );

    // This final size replaces the 750x500 set at the start of jbInit.
    setSize(700, 450);
  }

  void klikkefecto(int row)
    {
    try {
      // Boolean is immutable, so a new value is stored in its place; for example, a true tick on
      // row 2 becomes false and every other entry stays as it was.
      Boolean b = (Boolean) listaSel.get(row);
      listaSel.set(row, new Boolean(!b.booleanValue()));
    }
     // esto da una excepcion si no encuentra coincidencia y no es grave
    catch (Exception e) {
    }

  }

  // Funciones públicas
  public void doRemesa()
  {
    // Only users who pass App.userLevel(1) get past here. The form is reset to an empty table, and
    // the bank and type filters are made active so a new query must be chosen.
    if (!App.userLevel(1)) {
      return;
    }

    listaEfectos = null;
    listaSel = null;
    model.display(); // lista vacia de momento
    chBan.setSelected(false);
    kBan.setEnabled(true);
    chTipo.setSelected(false);
    kTipo.setEnabled(true);

  }

  private void load(String filter)
  {
    // Cargar efectos
    listaEfectos = efectoPago.getList(filter);
    selectAll(true);
    model.display();
  }

  private void selectAll(boolean selected)
  {
    // One tick per effect is rebuilt from scratch, so earlier ticks are lost. For 3 effects,
    // selectAll(false) gives [false, false, false]. With a null or empty effect list, listaSel
    // stays null, which isSelectionAvailable reports as nothing selected.
    listaSel = null;
    if (listaEfectos != null && listaEfectos.size() > 0) {
      listaSel = new ArrayList();
      Iterator i = listaEfectos.iterator();
      while (i.hasNext()) {
        i.next();
        listaSel.add(new Boolean(selected));
      }
    }
    model.display();
  }

  boolean isSelectionAvailable()
    {
    // Returns true at the first ticked entry. Otherwise it shows an error and returns false, so
    // callers only need to return.
    if (listaSel != null && listaSel.size() > 0) {
      for (int i = 0; i < listaSel.size(); i++) {
        if (((Boolean) listaSel.get(i)).booleanValue()) {
          return true;
        }
      }
    }

    Alert.error(L.t("Nada seleccionado"));
    return false;
  }

  // EVENTOS DE BOTONES
  void bBanco_actionPerformed(ActionEvent e)
  {
    if (!isSelectionAvailable()) {
      return;
    }
    if (formRemesaParamPago == null) {
      formRemesaParamPago = new FormRemesaParamPago();
    }
    // The loop runs only if the bank dialog returns true and there are rows to change. Each ticked
    // effect gets the chosen bank and is stored with its own put call.
    if (formRemesaParamPago.doGetBanco() && // Cancel 
        listaEfectos != null && listaEfectos.size() > 0) { // Sin nada que hacer
      // idx advances once per effect, ticked or not, so it stays aligned with listaSel.
      int idx = 0;
      EfectoPago efp;
      Iterator i = listaEfectos.iterator();
      while (i.hasNext()) {
        efp = (EfectoPago) i.next();
        if (((Boolean) listaSel.get(idx)).booleanValue()) {
          efp.idBanco = formRemesaParamPago.elBanco;
          efp.put();
        }
        ++idx;
      }
    }
    // The rows stay in the list with their updated bank, so column 9 shows the new value after the
    // redraw.
    model.display();
  }

  void bRemesa_actionPerformed(ActionEvent e)
  {
    if (formRemesaParamPago == null) {
      formRemesaParamPago = new FormRemesaParamPago();
    }

    // Issuing does not look at the ticks or the on-screen filters: it covers every effect of the
    // bank chosen in the dialog that meets sqlWhere.
    if (formRemesaParamPago.doRemesa()) {
      // Obtener datos banco y fecha
      banco.id = formRemesaParamPago.elBanco;
      // Loads the bank record so its ledger accounts, text and counter name are available below.
      banco.get();
      Date fecha = formRemesaParamPago.laFecha;
      Date fCont = formRemesaParamPago.laContable;
      // The current moment, stored in TCO.
      Date fechc = new Date();
      // When this property is "1", each accounting line written below is also logged at level 9.
      String auditoria = Props.get("auditoria");

      // Seleccionar y actualizar efectos
      String sqlWhere = " BAN=" + S.print(banco.id)
          + " and NREM=0 and ITOT>IPAG and ABO='N' and PRV>0";
      // When no effect matches, nothing is numbered or printed and the table is not reloaded.
      if (! (efectoPago.get(sqlWhere))) {
        Alert.error(L.t("Nada que remesar para este banco"));
        return;
      }
      // The remittance number comes from the counter named by the bank.
      long numRemesa = Server.next(banco.getContadorName());
      // After this update NREM is no longer 0 and IPAG equals ITOT, so these effects fail both
      // pending conditions, and a second issue for the same bank finds nothing.
      Server.exek("update EFP set NREM=" + S.print(numRemesa)
                  + " ,FREM=" + S.print(fecha)
                  + " ,TCO=" + S.print(fechc)
                  + " ,FCONT=" + S.print(fCont)
                  + " ,IPAG=ITOT where " + sqlWhere);

      // Imprimir remesa
      if (printRemesaPago == null) {
        printRemesaPago = new PrintRemesaPago();
      }

      // Printing runs after the update so the print reads the rows already stamped with numRemesa.
      printRemesaPago.print(banco.id, numRemesa);

      // Generar exportaciones para la contabilidad
      ArrayList losEfectos = efectoPago.getList(" where BAN=" + S.print(banco.id)
          + " and NREM=" + S.print(numRemesa) + " order by kfac,nfac,nseq");

      // If open returns false, no accounting lines are written, while the effects keep their
      // remittance stamp.
      if (export.open(false, 0L, false)) {
        Proveedor prv = new Proveedor();
        if (losEfectos != null && losEfectos.size() > 0) {
          Iterator i = losEfectos.iterator();
          while (i.hasNext()) {
            EfectoPago ef = (EfectoPago) i.next();
            prv.id = ef.idProveedor;
            prv.get();

            // Los efectos a abonar restarán el efecto
            // Emisión previsión
            String D = "D";
            String H = "H";
            double importe = ef.iTotal;
            if (ef.esAbono) {
              D = "H";
              H = "D";
              importe *= -1;
            }
            // One newAsiento per effect comes before its two write calls; every export field is
            // set again before each write.
            export.newAsiento("R", fecha);
            export.mayor = banco.ctMayor;
            export.cuenta = banco.ctSubcta;
            export.dh = H;
            export.importe = importe; // positivo o negativo segun esAbono
            export.documento = ef.kFac + "/" + ef.nFac + "/" + ef.nSeq + " / " + ef.suf;
            export.vencimiento = ef.vto;
            export.concepto = L.t("Remesa") + " " + numRemesa + " " + L.print(fecha) + " "
                + banco.txt;
            // Each line carries the other line's account as its contra account, so the pair points
            // at each other.
            export.contraMayor = prv.ctMayor;
            export.contraCuenta = prv.ctSubcta;
            export.write();
            // The log line holds semicolon-separated fields: account, side, amount, document, due
            // date, remittance text and contra account.
            if (auditoria.equalsIgnoreCase("1"))
            L.addLog(9,
                L.t("Banco") + " ; " + banco.ctMayor + " " + banco.ctSubcta + " ; "
                + H + " ; " + L.printBl(importe) //tiene en cuenta el ABONO
                + " ; " + ef.kFac + "/" + L.FmtN(L.print(ef.nFac), 6) + "/" + ef.nSeq + " / " + ef.suf
                + " ; " + L.FmtN(L.printDMA(ef.vto), 6)
                + " ; " + L.t("Remesa") + " " + L.FmtN(L.print(numRemesa), 6) + " "
                + L.FmtN(L.printDMA(fecha), 6) + " " + banco.txt + " ; "
                + prv.ctMayor + " " + prv.ctSubcta);

            // The second line mirrors the first with the bank and supplier accounts swapped and
            // side D.
            export.mayor = prv.ctMayor;
            export.cuenta = prv.ctSubcta;
            export.dh = D;
            export.importe = importe; // positivo o negativo segun esAbono
            export.documento = ef.kFac + "/" + ef.nFac + "/" + ef.nSeq + " / " + ef.suf;
            export.vencimiento = ef.vto;
            export.concepto = L.t("Remesa") + " " + numRemesa + " " + L.print(fecha) + " "
                + banco.txt;
            export.contraMayor = banco.ctMayor;
            export.contraCuenta = banco.ctSubcta;
            export.write();
            if (auditoria.equalsIgnoreCase("1"))
            L.addLog(9,
                L.t("Proveedor") + " ; " + prv.ctMayor + " " + prv.ctSubcta + " ; "
                + D + " ; " + L.printBl(importe) //tiene en cuenta el ABONO
                +	" ; " + ef.kFac + "/" + L.FmtN(L.print(ef.nFac), 6) + "/" + ef.nSeq +  " / " + ef.suf
                + " ; " + L.FmtN(L.printDMA(ef.vto), 6)
                + " ; " + L.t("Previsión") + " " + L.FmtN(L.print(numRemesa), 6) + " "
                + L.FmtN(L.printDMA(fecha), 6) + " " + banco.txt + " ; "
                + banco.ctMayor + " " + banco.ctSubcta);
          }
        }
        // Reached only when open succeeded.
        export.close();
      }

    }
    // Runs after a cancelled dialog as well as after an issue. It reloads with the current
    // filters, so just-remitted effects drop out of the list.
    load(buildQuery(false, "", 0));
  }

  // Funciones de la tabla
  class TableEfe extends JTable
  {
    public TableEfe(TableModel dm)
      {
      // Sets preferred widths for columns 0 to 9, which relies on the model reporting ten columns.
      super(dm);
      this.getColumnModel().getColumn(0).setPreferredWidth(25);
      this.getColumnModel().getColumn(1).setPreferredWidth(75);
      this.getColumnModel().getColumn(2).setPreferredWidth(70);
      this.getColumnModel().getColumn(3).setPreferredWidth(70);
      this.getColumnModel().getColumn(4).setPreferredWidth(75);
      this.getColumnModel().getColumn(5).setPreferredWidth(45);
      this.getColumnModel().getColumn(6).setPreferredWidth(65);
      this.getColumnModel().getColumn(7).setPreferredWidth(60);
      this.getColumnModel().getColumn(8).setPreferredWidth(60);
      this.getColumnModel().getColumn(9).setPreferredWidth(60);

    }
  }

  class TableEfeModel extends AbstractTableModel
  {
    public TableEfeModel()
    {
    }
    public int getColumnCount()
    {
      // Fixed at ten, matching cases 0–9 of getValueAt and getColumnName.
      return 10;
    }
    public Object getValueAt(int row, int column)
    {
      // Reads the outer lists directly; row indexes are positions in listaEfectos and listaSel.
      EfectoPago e = (EfectoPago) listaEfectos.get(row);
      switch (column) {
      case 0:
        return (Boolean) listaSel.get(row);
      case 1:
        // Document key as kFac/nFac/ nSeq; for example kFac "A", nFac 12, nSeq 3 gives "A/12/ 3".
        return new StringBuilder(String.valueOf(e.kFac)).append("/").append(new Long(e.nFac)).append("/ ").append(
          new Long(e.nSeq)).toString();
      case 2:
        return L.print(e.suf);
      case 3:
        return L.print(e.fecha);
      case 4:
        return L.print(e.vto);
      case 5:
        return new Long(e.idProveedor);
      case 6:
        return e.nombre;
      case 7:
        // Amounts are shown as BigDecimal, rounded half-up to L.digits places.
        return new BigDecimal(e.iTotal).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
      case 8:
        // Pending amount is total minus paid; for iTotal 150 and iPagado 50 the cell shows 100 at
        // that scale.
        return new BigDecimal(e.iTotal - e.iPagado).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
      case 9:
        return e.idBanco;

      default:
        return "?";
      }
    }

    public Class getColumnClass(int i)
    {
      // The class is taken from the first row's value, so column 0 reports Boolean, which the
      // table shows as a check box, and columns 7–8 report BigDecimal.
      return getValueAt(0, i).getClass();
    }

    public int getRowCount()
    {
      // A null list gives zero rows, so the table can be shown before any load and after doRemesa.
      return (listaEfectos != null ? listaEfectos.size() : 0);
    }

    public String getColumnName(int column)
    {
      switch (column) {
      case 0:
        return L.t("Sel");
      case 1:
        return L.t("Documento");
      case 2:
        return L.t("Su Factura");
      case 3:
        return L.t("Fecha");
      case 4:
        return L.t("Vto.");
      case 5:
        return L.t("Proveedor");
      case 6:
        return L.t("Nombre");
      case 7:
        return L.t("Total");
      case 8:
        return L.t("Pendiente");
      case 9:
        return L.t("Banco");

      default:
        return "?";
      }
    }
    public boolean display()
    {
      // Announces a full data change, so rows and values are all read again from the lists; always
      // returns true.
      fireTableDataChanged();
      return true;
    }
  }

  void bGo_actionPerformed(ActionEvent e)
  {
    // Re-enables the two buttons that the reprint path turns off.
    bRemesa.setEnabled(true);
    bBanco.setEnabled(true);

    load(buildQuery(false, "", 0)); // no emitidas
  }

  // Construye la query para enviar a la base de datos
  // depende de si queremos las emitidas o no
  String buildQuery(boolean emitidas, String idBanco, long nRemesa)
  {
    // Builds " where <conditions> order by kFac,nFac,nSeq" for getList. The base condition is
    // always present, so every later condition is joined with " and ". Example for non-issued rows
    // with only supplier 7 set: " where ABO='N' and NREM=0 and PRV>0 and ITOT>IPAG and (PRV=7)
    // order by kFac,nFac,nSeq".
    boolean and = false;
    String sql = new String();
    String tmp = new String();
    long tmpN = 0;

    // Parámetros iniciales - la clave del banco y el numero de remesa
    // Para la busqueda de emitidas
    if (emitidas) {
      sql = "ABO='N' and NREM=" + L.print(nRemesa)
          + " and BAN=" + S.print(idBanco) + " and PRV>0";
    }
    else { // Para la busqueda de no emitidas
      sql = "ABO='N' and NREM=0 and PRV>0 and ITOT>IPAG"; // iPagado es lo previsto !
    }
    and = true;

    // Desde y hasta proveedor
    long proveedor = 0;
    // 0 is passed as the default to L.parse, and a supplier bound of 0 is treated as unset below.
    proveedor = L.parse(entryProveedor.getText(), proveedor);
    long proveedorH = 0;
    proveedorH = L.parse(entryProveedorH.getText(), proveedorH);

    // Only the from-supplier set gives an exact match. When a to-supplier is set, the range is
    // used, starting from 0 if the from-supplier is empty: from 0 and to 50 gives "PRV between 0
    // and 50".
    if (proveedor != 0 && proveedorH == 0) {
      if (and) {
        sql += " and ";
      } // La primera y con el pseudo parámetro
      sql += "(PRV=" + proveedor + ")";
      and = true;
    }

    if (proveedorH != 0) {
      if (and) {
        sql += " and ";
      } // La primera y con el pseudo parámetro
      sql += "(PRV between " + proveedor + " and " + proveedorH + ")";
      and = true;
    }
    // Fechas
    tmp = dateSQL(txFecD.get(), txFecH.get(), " FEC");
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      } // La primera y con el pseudo parámetro
      sql += tmp;
      and = true;
    }
    tmp = dateSQL(txVtoD.get(), txVtoH.get(), " VTO");
    if (tmp.length() != 0) {
      if (and) {
        sql += " and ";
      } // La primera y con el pseudo parámetro
      sql += tmp;
      and = true;
    }
    // Tipo de efecto
    if (!chTipo.isSelected()) {
      if (and) {
        sql += " and ";
      } // La primera y con el pseudo parámetro
      // The type condition is added only when "all types" is unticked, using the combo key.
      sql += "TEF=" + S.print(kTipo.getKey());
      and = true;
    }
    // Tipo de Banco
    if (!chBan.isSelected() && (! (emitidas) || (emitidas && !kBan.getKey().equals("")))) {
      if (and) {
        sql += " and ";
      } // La primera y con el pseudo parámetro
      sql += "BAN=" + S.print(kBan.getKey());
      and = true;
    }

    // Poner el where y el order by
    sql = " where " + sql;
    sql += " order by kFac,nFac,nSeq";
    return sql;
  }

  // Componer expresión para hasta y desde una fecha
  public String dateSQL(Date desde, Date hasta, String kampo)
    {
    // A date equal to Date(0) counts as unset. With both bounds set the result is " FEC between d1
    // and d2 "; with one bound set it is an equality on that date; with none it is "".
    Date noDate = new Date( 0 ); // fecha vacía
    boolean hayDesde = !desde.equals(noDate);
    boolean hayHasta = !hasta.equals(noDate);

    String sqlDesde = S.print(desde);
    String sqlHasta = S.print(hasta);

    if (hayDesde && hayHasta) {
      return " " + kampo + " between " + sqlDesde + " and " + sqlHasta + " ";
    }
    if (hayDesde) {
      return " " + kampo + "=" + sqlDesde + " ";
    }
    if (hayHasta) {
      return " " + kampo + "=" + sqlHasta + " ";
    }
    return "";
  }

  void chTipo_actionPerformed(ActionEvent e)
  {
    // The combo is usable only when "all types" is unticked, the same state in which buildQuery
    // adds the type condition.
    kTipo.setEnabled(!chTipo.isSelected());
  }

  void chBan_actionPerformed(ActionEvent e)
  {
    // The combo is usable only when "all banks" is unticked, the same state in which buildQuery
    // can add the bank condition.
    kBan.setEnabled(! (chBan.isSelected()));

  }

  void bAll_actionPerformed(ActionEvent e)
  {
    // Ticks every loaded row; the row list itself is unchanged.
    selectAll(true);
  }

  void bNone_actionPerformed(ActionEvent e)
  {
    // Unticks every loaded row, so the bank button then reports nothing selected.
    selectAll(false);

  }

  void bGo2_actionPerformed(ActionEvent e)
  {
    // These stay disabled while an issued remittance is listed; bGo_actionPerformed re-enables
    // them.
    bRemesa.setEnabled(false);
    bBanco.setEnabled(false);

    EfectoPago efAux = new EfectoPago();
    // The selector fills efAux; a remittance number still 0 afterwards means none was chosen, and
    // the method returns before printing.
    SelectorRelacionFP sr = new SelectorRelacionFP(efAux);
    sr.search();
    if (efAux.nRemesa == 0) {
      return; // Salir sin borrar nada
    }
    // Reimprimir
    if (printRemesaPago == null) {
      printRemesaPago = new PrintRemesaPago();
    }

    // Reprints by bank and number, then lists that remittance's effects through buildQuery's
    // issued branch, which also applies the on-screen filters.
    printRemesaPago.print(efAux.idBanco, efAux.nRemesa);

    // Hacer la lista
    load(buildQuery(true, efAux.idBanco, efAux.nRemesa));
  }

}
