/*
 * Swing form for entering and editing one vehicle record and the clients linked to it. The record
 * is the inherited bo, cast to Vehiculo. display() copies it into the input fields and reloads the
 * client table. The Ok handler copies the fields back, makes sure at least one client link exists,
 * then inserts or updates depending on isAlta. Client links are VehiculoCliente rows queried by
 * plate: the plus button adds one from the client entry box, and clicking a table row offers to
 * remove it. Leaving the plate field with a new value reloads the vehicle under that plate, and
 * results go out through fireAktion as CANCEL, SEARCH or CATA.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Cliente;
import mauto.bo.Vehiculo;
import mauto.bo.VehiculoCliente;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.EntryClienteSimple;
import mauto.ui.KustomBar;
import mauto.ui.Tecdoc;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;
import mauto.ui.Vivid;

/**
 * Vehicle data form and customer management
 */
public class FormVehiculo extends BasicForm {

    /**
     * True while the form edits a vehicle that is not yet stored. setAlta sets it from display(),
     * and it decides between putNew and put in the Ok handler.
     */
    boolean isAlta = false;
    /**
     * Plate value captured when the plate field gains focus. On focus loss it is compared with the
     * field to tell whether the plate was edited.
     */
    String tmpKey = "";

    JPanel p1 = new JPanel();
    JPanel botones = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Catalog toolbar. It is created only when a Tecdoc or Vivid instance exists, so otherwise it
     * stays null and the catalog button stays disabled.
     */
    KustomBar tbCata;

    /**
     * Plate field. It is the key for the vehicle and for every client-link query in this form, and
     * it is editable only for new vehicles.
     */
    TxText txCod = new TxText(false, 50);
    TxText txMar = new TxText(false, 50);
    TxText txMod = new TxText(false, 50);
    TxText txTip = new TxText(false, 50);
    TxText txColor = new TxText(false, 20);
    TxText txBas = new TxText(false, 50);
    TxText txLub = new TxText(false, 50);
    TxInt txKil = new TxInt();
    TxDateBox txPV = new TxDateBox(false);
    TxDateBox txPR = new TxDateBox(false);
    TxDateBox txITV1 = new TxDateBox(false);
    TxDateBox txITV2 = new TxDateBox(false);
    TxText txObs = new TxText(false, 255);
    TxText txAny = new TxText(false, 20);
    TxText txTip1 = new TxText(false, 50);
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel12 = new JLabel();
    JButton bCancel = new JButton();
    JButton bOk = new JButton();
    JButton bDel = new JButton();
    JButton bCata = new JButton();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    /**
     * Shared client object. The entry box receives this same instance at construction, the Ok
     * handler writes a parsed id into it, and the add handler reads it from the store before
     * linking.
     */
    Cliente cliente = new Cliente();
    JLabel jLabel13 = new JLabel();
    Border border1;
    private JPanel pColor = new JPanel();
    private JPanel pLubr = new JPanel();
    private GridBagLayout gridBagLayoutLub = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel jLabel15 = new JLabel();
    /**
     * These two labels show the catalog codes, prefixed T for Tecdoc and V for Vivid. A single
     * space stands for no code.
     */
    private JLabel idCata = new JLabel();
    private JLabel idCata2 = new JLabel();

    /**
     * Reused link object. Its listExpr and getList feed the table, and klikk passes a clicked row
     * to its klone before deleting.
     */
    VehiculoCliente vehCli = new VehiculoCliente();
    /**
     * Rows of VehiculoCliente objects behind the table model. loadList replaces the whole list.
     */
    ArrayList lista = new ArrayList();
    SelectModel model = new SelectModel();
    Select table = new Select(model);
    private JScrollPane jScrollPane1 =
        new JScrollPane(table);
    JButton bAdd = new JButton();
    JPanel pTabla = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel pCliente = new JPanel();
    EntryClienteSimple entryCliente =
        new EntryClienteSimple(cliente);
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * Public copy of the vehicle most recently shown or saved. display, the Ok handler, klikk and
     * the plate focus handler keep it in step with bo.
     */
    public Vehiculo vehActivo;

    /**
     * Main form constructor
     */
    public FormVehiculo() {
        // Any exception while building the layout is printed and dropped, so the form is still
        // created even if it is only partly laid out.
        try {
            jbInit();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Builds the field grid in p1 and the button row along the south edge, hooks up listeners, and
     * enables the catalog button only when a catalog is present.
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createLineBorder(Color.black, 1);
        p1.setLayout(gridBagLayout1);
        jLabel1.setToolTipText("");
        jLabel1.setText(L.t("Matrícula"));
        jLabel2.setText(L.t("Marca"));
        jLabel12.setText(L.t("Modelo"));
        jLabel5.setText(L.t("Bastidor"));
        jLabel6.setText(L.t("Lubricante") + " / " + L.t("Km"));
        this.setLayout(borderLayout1);
        this.bCancel.setFont(new java.awt.Font("Dialog", 0, 10));
        // The button that fires SEARCH is labelled Buscar, and its handler is
        // bCancel_actionPerformed.
        this.bCancel.setText(L.t("Buscar"));
        this.bCancel.addActionListener(new
            FormVehiculo_bCancel_actionAdapter(this));
        this.bCata.setFont(new java.awt.Font("Dialog", 0, 10));
        this.bCata.setText(L.t("Catálogo"));
        this.bCata.addActionListener(new
                                     FormVehiculo_bCata_actionAdapter(this));
        this.bOk.setFont(new java.awt.Font("Dialog", 0, 10));
        this.bOk.setText("Ok");
        this.bOk.addActionListener(new
                                   FormVehiculo_bOk_actionAdapter(this));
        this.bDel.setFont(new java.awt.Font("Dialog", 0, 10));
        this.bDel.setMaximumSize(new Dimension(70, 23));
        this.bDel.setMinimumSize(new Dimension(70, 23));
        this.bDel.setPreferredSize(new Dimension(70, 23));
        this.bDel.setText(L.t("Borrar"));
        this.bDel.addActionListener(new
                                    FormVehiculo_bDel_actionAdapter(this));
        jLabel7.setText(L.t("Tipo") + " " + L.t("Modelo") + " / " + L.t("Motor"));
        jLabel8.setText(L.t("Año") + " / " + L.t("Color"));
        jLabel9.setText("1ª " + L.t("visita") + " / " + L.t("próxima"));
        jLabel10.setText("1ª " + L.t("ITV") + " / " + L.t("próxima"));
        jLabel11.setText(L.t("Añadir Clientes"));
        jLabel13.setText(L.t("Observaciones"));
        txObs.setColumns(200);
        // This focus listener ties plate edits to reloading the vehicle through txCod_focusGained
        // and txCod_focusLost.
        txCod.addFocusListener(new FormVehiculo_txCod_focusAdapter(this));
        this.pLubr.setLayout(gridBagLayoutLub);
        this.pColor.setLayout(gridBagLayout2);
        pTabla.setLayout(gridBagLayout3);
        entryCliente.setText("");
        pCliente.setLayout(gridBagLayout4);
        bAdd.setMaximumSize(new Dimension(41, 25));
        bAdd.setMinimumSize(new Dimension(41, 25));
        bAdd.setPreferredSize(new Dimension(41, 25));
        bAdd.setText("+");
        bAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bAdd_actionPerformed();
            }
        });
        txLub.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txLub_actionPerformed(e);
            }
        });
        txKil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txKil_actionPerformed(e);
            }
        });
        // Rows of p1 from the top: 0 spacer label, 1 plate, 2 brand, 3 model, 4 type and engine, 5
        // year and color, 6 chassis, 7 lubricant and km, 8 visit dates, 9 inspection dates, 10
        // notes, 11 client table, 12 add-client entry. Labels sit in columns 0 and 1, and inputs
        // start at column 2.
        p1.add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txCod, new GridBagConstraints(2, 1, 2, 1, 0.1, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(10, 0, 0, 5), 0, 0));
        p1.add(jLabel2, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txMar, new GridBagConstraints(2, 2, 3, 1, 0.1, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 5), 0, 0));
        p1.add(txMod, new GridBagConstraints(2, 3, 3, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 5), 0, 0));
        p1.add(jLabel12, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel5, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel6, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel3, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.1
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, 0), 0, 0));
        p1.add(jLabel8, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel7, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel9, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel10, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txTip, new GridBagConstraints(2, 4, 1, 1, 0.1, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 5), 0, 0));
        p1.add(txBas, new GridBagConstraints(2, 6, 2, 1, 0.1, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 5), 0, 0));
        p1.add(pLubr, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
        // Date boxes use fill NONE with an internal horizontal padding of 105 or 100 pixels. This
        // gives them a fixed width instead of letting them stretch with the column.
        p1.add(txPV, new GridBagConstraints(2, 8, 1, 1, 0.1, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 105, 0));
        p1.add(jLabel11, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 5, 10, 0),
                                                0, 0));
        p1.add(jLabel13, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txObs, new GridBagConstraints(2, 10, 2, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 5), 0, 0));
        // The table panel spans all four columns with a vertical weight of 2.0, the largest in p1,
        // so extra height goes to the client list.
        p1.add(pTabla, new GridBagConstraints(0, 11, 4, 1, 0.0, 2.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 5), 0, 0));
        p1.add(pColor, new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL
                                              , new Insets(0, 0, 0, 0), 0, 0));
        this.add(p1, BorderLayout.CENTER);
        this.add(botones, BorderLayout.SOUTH);
        this.botones.add(bOk, null);
        this.botones.add(bDel, null);
        this.botones.add(bCancel, null);
        botones.add(bCata, null);
        idCata.setText(" ");
        idCata2.setText(" ");
        // A grid width and height of 0 equal GridBagConstraints.REMAINDER, so the scroll pane
        // takes the rest of pTabla in both directions. Weights of 1.0 let it grow with the panel.
        pTabla.add(jScrollPane1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 0), 0, 0));
        // Lubricant and km share row 7 inside pLubr, each with weight 0.5. The Tecdoc code label
        // sits between them.
        pLubr.add(txLub, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
        pLubr.add(idCata, new GridBagConstraints(1, 0, 1, 1, 0.0025, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 5, 0, 0), 0, 0));
        pLubr.add(txKil, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
        pLubr.add(idCata2, new GridBagConstraints(2, 0, 1, 1, 0.3, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 5, 0, 0), 0, 0));
        // Visual order in pColor comes from gridx, not from add order: year at 0, the separator
        // label at 1, color at 2.
        pColor.add(txColor, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL
                                                   , new Insets(0, 0, 0, 5), 0, 0));
        pColor.add(jLabel15, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 1, 0, 1), 0, 0));
        pColor.add(txAny, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        p1.add(pCliente, new GridBagConstraints(2, 12, 2, 1, 0.1, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 10, 0), 0, 0));
        pCliente.add(entryCliente, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pCliente.add(bAdd, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 3, 0, 5), 0, 0));
        p1.add(txPR, new GridBagConstraints(3, 8, 1, 1, 0.1, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 100,
                                            0));
        p1.add(txITV1, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 105,
                                              0));
        p1.add(txITV2, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 100,
                                              0));
        p1.add(txTip1, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 5), 0, 0));
        // Linking clients needs a plate, so the add button starts disabled. display() enables it
        // once the plate is not empty.
        bAdd.setEnabled(false);

        // Single selection means klikk always acts on one row index.
        table.setSelectionMode(javax.swing.ListSelectionModel.
                               SINGLE_SELECTION);

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still adjusting are skipped, so klikk runs
                // once per click.
                if (e.getValueIsAdjusting())
                return;
                ListSelectionModel lsm =
                    (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // klikk receives the lowest selected row. Clearing the selection afterwards
                    // lets a second click on the same row produce a new change event.
                    klikk(lsm.getMinSelectionIndex());
                    lsm.clearSelection(); // continuous click
                }
            }
        });

        this.bCata.setEnabled(false);
        // Either catalog singleton is enough. The toolbar is built and loaded with the cata layout
        // before the button becomes usable.
        if (Tecdoc.getInstance() != null || Vivid.getInstance() != null) {
            tbCata = new KustomBar(true);
            tbCata.load("cata");
            this.bCata.setEnabled(true);
        }
    }

    /**
     * Handles a click on a client row, but only while the add button is enabled, meaning a plate
     * is loaded. After confirmation it deletes that link and reloads the stored vehicle by plate.
     * It then sets the vehicle's main client to the first remaining link, or 0 when none remain,
     * and reloads the table. Any exception, including a bad row index, is silently dropped.
     */
    void klikk(int row) {
        try {
            if (vehCli == null) return;
            if (bAdd.isEnabled()) {
                // The clicked row object is passed to vehCli.klone, and the plate check below then
                // reads vehCli.
                vehCli.klone((BizObjekt)lista.get(row));
                if (vehCli.matricula.length() > 0 &&
                    Alert.konfirma(L.t("Suprimir cliente del vehículo"))) {
                    vehCli.del();
                    Vehiculo vehi = (Vehiculo)bo;
                    vehActivo = vehi;
                    vehi.matricula = txCod.get();
                    // Only a vehicle found in the store is updated. For one not yet saved, just
                    // the link is removed.
                    if (vehi.get()) {
                        vehi.idCliente = getPrimerCliente();
                        vehi.put();
                    }
                    bLoad_actionPerformed();
                    entryCliente.requestFocus();
                }
                bLoad_actionPerformed();
            }
        }
        catch (Exception e) {}
    }

    /***
       * Set true in case of insertion / save, false in case of update
       * @param b
       */
    public void setAlta(boolean b) {
        isAlta = b;
        txCod.setEnabled(b); // Matricula only in case of new
        // An unsaved record cannot be deleted, so the delete button is hidden in insert mode.
        bDel.setVisible(!b);
    }

    public void display() {
        Vehiculo vehiculo = (Vehiculo)bo;
        // A vehicle counts as new when isOk() is false. In that case the plate becomes editable
        // and delete is hidden.
        setAlta( !vehiculo.isOk());
        vehActivo = vehiculo;
        // The active form and position 0 are written to these App statics here and again in both
        // plate focus handlers.
        App.vehiculoDialogActivo = this;
        App.dondeEstoy = 0;
        // For a stored vehicle with a main client, this guarantees a matching link row exists,
        // creating it with text Principal. That way the table and getPrimerCliente include the
        // client named on the vehicle record.
        if (!isAlta && vehiculo.idCliente != 0)
        {
            // Test for associated client
            VehiculoCliente vc = new VehiculoCliente();
            vc.matricula = vehiculo.matricula;
            vc.idCliente = vehiculo.idCliente;
            if (!vc.get()) { // no client !
                vc.txt = "Principal";
                vc.putNew();
            }
        }
        if (isAlta)
        {
            // New vehicles get the current date as first visit before the fields are filled from
            // the record.
            vehiculo.primeraVisita = new Date();
        }
        // This reads the plate of the vehicle being displayed, which is written to txCod next.
        bAdd.setEnabled(vehiculo.matricula.length() != 0);
        txCod.set(vehiculo.matricula);
        txMar.set(vehiculo.marca);
        txMod.set(vehiculo.modelo);
        txAny.set(vehiculo.anyo);
        txTip.set(vehiculo.tipo);
        txColor.set(vehiculo.color);
        txBas.set(vehiculo.bastidor);
        txLub.set(vehiculo.lubricante);
        txKil.set(vehiculo.km);
        txPV.set(vehiculo.primeraVisita);
        txPR.set(vehiculo.proximaRevision);
        txITV1.set(vehiculo.fItv);
        txITV2.set(vehiculo.fProxItv);
        txTip1.set(vehiculo.tipoMotor);
        txObs.set(vehiculo.observaciones);
        idCata.setText(" ");
        idCata2.setText(" ");
        // A codeTekdok of 1234 shows as T1234. An empty code leaves the single-space label from
        // just above.
        if (vehiculo.codeTekdok.length() > 0) {
            idCata.setText("T" + vehiculo.codeTekdok);
        }
        if (vehiculo.codeVivid.length() > 0) {
            idCata2.setText("V" + vehiculo.codeVivid);
        }
        // Focus goes to the plate when it is editable and still empty, otherwise to the brand
        // field.
        if (txCod.isEnabled() && txCod.get().length() == 0)
        {
     txCod.requestFocus();
        }
        else {
     txMar.requestFocus();
        }
        // The table reloads last, so its query uses the plate just written to txCod.
        bLoad_actionPerformed();
    }

    /**
     * Deletes after confirmation. On failure the form stays open with an error, and on success
     * CANCEL is fired.
     */
    void bDel_actionPerformed(ActionEvent e) {
        if (Alert.konfirma(L.t("Suprimir registro")))
        {
     if (!bo.del())
     {
         Alert.error(L.t("Imposible suprimir"));
     }
     else {
         fireAktion("CANCEL", this);
     }
        }
    }

    void bCata_actionPerformed(ActionEvent e) {
        // Catalog lookup needs a plate. tbCata is non-null here because the button is enabled only
        // after jbInit created it.
        if (txCod.get().trim().length() == 0) {
            Alert.error(L.t("Se requiere matrícula"));
            txCod.requestFocus();
            return;
        }

        tbCata.setVisible(true);
        fireAktion("CATA", this);
    }

    void bCancel_actionPerformed(ActionEvent e) {
        // Hands control back to the listener through the SEARCH action without saving anything.
        fireAktion("SEARCH", this);
    }

    public JButton getDefaultButton() {
        // Callers use this to make Ok the dialog's default button.
        return bOk;
    }

    public void setDefaultButton() {
        // getRootPane returns null until the form sits inside a window. The resulting exception is
        // swallowed, and no default button is set.
        try { getRootPane().setDefaultButton(bOk); }
        catch( Exception e ) {}
    }

    /**
     * Copies every field into bo, then checks in order: plate present, an optional link created
     * from the entry box, at least one linked client. Only then does it call putNew or put. Each
     * failing check shows an error, moves focus and returns before the vehicle is written.
     */
    void bOk_actionPerformed(ActionEvent e) {
        Vehiculo vehiculo = (Vehiculo)bo;
        vehiculo.matricula = txCod.get();
        vehiculo.marca = txMar.get();
        vehiculo.modelo = txMod.get();
        vehiculo.anyo = txAny.get();
        vehiculo.tipo = txTip.get();
        vehiculo.color = txColor.get();
        vehiculo.bastidor = txBas.get();
        vehiculo.lubricante = txLub.get();
        vehiculo.km = txKil.get();
        vehiculo.primeraVisita = txPV.get();
        vehiculo.proximaRevision = txPR.get();
        vehiculo.fItv = txITV1.get();
        vehiculo.fProxItv = txITV2.get();
        vehiculo.tipoMotor = txTip1.get();
        vehiculo.observaciones = txObs.get();
        // The main client comes from the links already stored for this plate. The entry-box branch
        // below can override it.
        vehiculo.idCliente = getPrimerCliente();
        vehActivo = vehiculo;
        if (vehiculo.matricula.length() == 0) {
            Alert.error(L.t("Se requiere matrícula"));
            txCod.requestFocus();
            return;
        }

        try { // Add cliente from entry box if not yet associated
            // Runs only when the entry box holds a number. Typing 57 with no links yet sets main
            // client 57 and calls bAdd_actionPerformed, which reports an error if client 57 does
            // not exist. Non-numeric text skips the step, and cliente.id keeps its previous value.
            cliente.id = Integer.parseInt(entryCliente.getText());
            if (bAdd.isEnabled() && table.getRowCount() == 0 &&
                cliente.id != 0) {
                vehiculo.idCliente = cliente.id;
                bAdd_actionPerformed();
            }
        }
        catch(NumberFormatException e1) {}
        // The row count here already reflects the reload done inside bAdd_actionPerformed.
        if (table.getRowCount() == 0) {
            Alert.error(L.t("No hay clientes asociados"));
            entryCliente.requestFocus();
            return;
        }
        boolean error = false;
        // A failed insert is reported as a duplicate plate, and a failed update as a generic
        // update error.
        if (isAlta)
        {
     if (!vehiculo.putNew()) {
         Alert.error(L.t("Esta matrícula ya existe"));
         error = true;
     }
        }
        else {
     if (!vehiculo.put()) {
         Alert.error(L.t("Imposible actualizar"));
         error = true;
     }
        }
        // The form closes through CANCEL only when the store accepted the vehicle.
        if (!error)
     fireAktion("CANCEL",this);
    }

    /**
     * Returns the client id of the first link row for the plate in txCod, in CLI order, or 0 when
     * the plate has no links. Single quotes in the plate are doubled, so a plate AB'1 appears as
     * 'AB''1' in the where clause.
     */
    long getPrimerCliente() {
        VehiculoCliente vc = new VehiculoCliente();
        ArrayList listaC =
            vc.getList(" where MAT='" + txCod.get().replace("'", "''") + "' order by CLI");
        Iterator it = listaC.iterator();
        if (it.hasNext()) {
            vc = (VehiculoCliente) it.next();
            return vc.idCliente;
        }
        return 0;
    }

    void txCod_focusGained(FocusEvent e) {
        // The plate at focus gain is the baseline that txCod_focusLost compares against.
        tmpKey = txCod.get();
        App.vehiculoDialogActivo = this;
        App.dondeEstoy = 0;
    }

    void txCod_focusLost(FocusEvent e) {
        App.vehiculoDialogActivo = this;
        App.dondeEstoy = 0;
        Vehiculo vehiculo = (Vehiculo)bo;
        // Reloads only for a changed, non-empty plate. With tmpKey 1234ABC and the field now
        // 5678XYZ, bo gets the new plate and get() fills it from the store when found. display()
        // then picks insert or update mode from isOk(), ignoring get()'s return value.
        if (!txCod.get().equals(tmpKey) && txCod.get().length() != 0)
        { // has changed
            vehiculo.matricula = txCod.get();
            vehiculo.get();
            vehActivo = vehiculo;
            display();
        }
        if (txCod.get().length() == 0) {
            // Links are keyed by plate, so with no plate the add button is disabled.
            bAdd.setEnabled(false); // Cannot save clients yet ...
        }
    }

    /**
     * Refreshes the table with the links of the plate in txCod, using the same query as
     * getPrimerCliente. Without a bo it empties the table instead.
     */
    void bLoad_actionPerformed() {
        if (bo != null) {
            loadList(" where MAT='" + txCod.get().replace("'", "''") + "' order by CLI");
        }
        else clearList();
    }

    /**
     * Load the vehicle's clients, using the default list expression
     * when no filter is given
     * @param filter String
     */
    public void loadList(String filter) {
        if (bo != null) {
            String sqlExpr;
            // A null or blank filter falls back to vehCli.listExpr(). The getList result replaces
            // lista, and setList tells the table.
            if (filter != null && filter.trim().length() > 0)
                sqlExpr = filter;
            else sqlExpr = vehCli.listExpr();
            lista = vehCli.getList(sqlExpr);
            setList();
        }
    }

    public void clearList() {
        // Disables the table and empties the rows, then setList repaints it empty.
        table.setEnabled(false);
        lista.clear();
        setList();
    }

    public void setList() {
        // fireTableDataChanged makes the JTable read the row count and every cell again from
        // lista.
        model.display();
        jScrollPane1.repaint();
    }

    /**
     * Table with a narrow id column of 15 and a wide name column of 150. Both columns exist at
     * construction because SelectModel reports 2.
     */
    class Select extends JTable {

        public Select(TableModel dm) {
            super(dm);
            getColumnModel().getColumn(0).setPreferredWidth(15);
            getColumnModel().getColumn(1).setPreferredWidth(150);
        }
    }

    /**
     * Model reading the outer form's lista directly, so replacing lista and calling display() is
     * enough to refresh the table.
     */
    class SelectModel extends AbstractTableModel {

        public SelectModel() {
            super();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int row, int column) {
            // Every row is a VehiculoCliente. Column 0 shows the client id, column 1 the client's
            // name.
            VehiculoCliente o = (VehiculoCliente) (lista.get(row));
            switch (column) {
                case 0:
                    return L.print(o.idCliente);
                case 1:
                    return getDescCli(o.idCliente);
                default:
                    return "?";
            }
        }

        /**
         * @param idCli long
         * @return String
         */
        public String getDescCli(long idCli) {
            // Loads the client from the store for each cell requested. An unknown client falls
            // back to the printed id.
            Cliente c = new Cliente();
            c.id = idCli;
            if (c.get()) {
                return c.nombre;
            }
            else return L.print(idCli);
        }

        public Class getColumnClass(int column) {
            // The column class is taken from the value in row 0 of that column.
            return getValueAt(0, column).getClass();
        }

        public int getRowCount() {
            // A null list counts as zero rows.
            if (lista != null) {
                return lista.size();
            }
            else {
                return 0;
            }
        }

        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return L.t("Cliente");
            case 1:
                return L.t("Nombre");
            default:
                return "?";
            }
        }

        /**
         * @return boolean
         */
        public boolean display() {
            // Always returns true. Its only effect is the data-changed event.
            fireTableDataChanged();
            return true;
        }
    }

    /**
     * Add (associate) a client to the car.
     */
    void bAdd_actionPerformed() {
        // Links the shared cliente to the current plate. It fails with an error and refocuses the
        // entry when the client is not in the store or already linked to this plate. On success it
        // inserts the link, reloads the table and clears the entry. The vehicle's main client is
        // not changed here.
        if (!cliente.get()) {
            Alert.error(L.t("Cliente inexistente"));
            entryCliente.requestFocus();
            return;
        }
        VehiculoCliente vc = new VehiculoCliente();
        vc.matricula = txCod.get();
        vc.idCliente = cliente.id;
        if (vc.get()) {
            Alert.error(L.t("Cliente")+" "+vc.idCliente+" "+
                L.t("ya existe para este vehículo"));
            entryCliente.requestFocus();
            return;
        }
        vc.putNew();
        bLoad_actionPerformed();
        entryCliente.setText("");
        entryCliente.requestFocus();

    }

    /***
       *
       * @param kIdCata String
       */
    public void setCodeTekdok(String kIdCata) {
        // Updates only the Tecdoc label. Calls are ignored while the form is hidden or the code is
        // empty, and code 1234 shows as T1234.
        if (!this.isVisible() || kIdCata.length() == 0) {
            return;
        }
        idCata.setText("T" + kIdCata);
    }

    /***
     *
     * @param kIdCata String
     */
   public void setCodeVivid(String kIdCata) {
       // Same rule for the Vivid label: code 987 shows as V987, and a hidden form or empty code
       // changes nothing.
       if (!this.isVisible() || kIdCata.length() == 0) {
           return;
       }
       idCata2.setText("V" + kIdCata);
   }

    /***
     * Fill brand, model, type and year fields
     * @param kMar String
     * @param kMdl String
     * @param kTip String
     * @param kAno String
     */
    public void setCodeTekdok(String kMar, String kMdl,
                              String kTip, String kAno) {
        // Fills brand, model, type and year only while the form is visible, so a catalog result
        // arriving after it closed changes nothing.
        if (!this.isVisible()) {
            return;
        }
        txMar.set(kMar);
        txMod.set(kMdl);
        txTip.set(kTip);
        txAny.set(kAno);
    }

    void txLub_actionPerformed(ActionEvent e) {
        ;
    }

    void txKil_actionPerformed(ActionEvent e) {
        ;
    }

}

/**
 * Forwards delete-button clicks to bDel_actionPerformed on the form given at construction.
 */
class FormVehiculo_bDel_actionAdapter
implements
java.awt.event.ActionListener {
    FormVehiculo adaptee;

    FormVehiculo_bDel_actionAdapter(FormVehiculo adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.bDel_actionPerformed(e);
    }
}

/**
 * Forwards clicks of the Buscar button to bCancel_actionPerformed, which fires SEARCH.
 */
class FormVehiculo_bCancel_actionAdapter
implements
java.awt.event.ActionListener {
    FormVehiculo adaptee;

    FormVehiculo_bCancel_actionAdapter(FormVehiculo adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.bCancel_actionPerformed(e);
    }
}

/**
 * Forwards Ok clicks to bOk_actionPerformed, where the record is validated and saved.
 */
class FormVehiculo_bOk_actionAdapter
implements
java.awt.event.ActionListener {
    FormVehiculo adaptee;

    FormVehiculo_bOk_actionAdapter(FormVehiculo adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.bOk_actionPerformed(e);
    }
}

/**
 * Forwards both focus events of the plate field, so the focus-gained baseline and the focus-lost
 * reload stay paired.
 */
class FormVehiculo_txCod_focusAdapter extends FocusAdapter {
    FormVehiculo adaptee;

    FormVehiculo_txCod_focusAdapter(FormVehiculo adaptee) {
        this.adaptee = adaptee;
    }

    public void focusGained(FocusEvent e) {
        adaptee.txCod_focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        adaptee.txCod_focusLost(e);
    }
}

/**
 * Forwards catalog-button clicks to bCata_actionPerformed.
 */
class FormVehiculo_bCata_actionAdapter
implements
java.awt.event.ActionListener {
    FormVehiculo adaptee;

    FormVehiculo_bCata_actionAdapter(FormVehiculo adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.bCata_actionPerformed(e);
    }
}
