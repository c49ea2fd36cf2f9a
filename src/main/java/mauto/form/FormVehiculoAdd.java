/*
 * A Swing dialog for creating or editing one vehicle and the list of clients linked to it. Opening
 * it through doAdd or display copies the Vehiculo held in bo into the text and date fields. The
 * table below shows the VehiculoCliente rows whose plate matches txCod. The + button and table
 * clicks add or remove those links. The Ok button copies the fields back into bo, requires a plate
 * and at least one linked client, then stores the vehicle and passes its plate to the FormOr that
 * opened the dialog.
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
import mauto.ui.BasicDialog;
import mauto.ui.EntryClienteSimple;
import mauto.ui.KustomBar;
import mauto.ui.Tecdoc;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;
import mauto.ui.Vivid;

/**
 * The plate in txCod is the key for everything in this dialog, since both the vehicle lookup and
 * the client-link queries filter on it. Change it only through the focus handlers so that the
 * dialog reloads.
 */
public class FormVehiculoAdd extends BasicDialog {
    FormClienteAdd clienteAdd;
    FormOr formOr;
    /**
     * True when the dialog is creating a vehicle and false when editing one; display sets it from
     * bo.isOk(). When false, txCod is disabled and Ok calls put instead of putNew.
     */
    boolean isAlta = true;
    /**
     * The plate as it was when txCod gained focus, so focusLost can tell whether the user changed
     * it.
     */
    String tmpKey = "";
    /**
     * The vehicle being edited; every method casts it to Vehiculo.
     */
    BizObjekt bo;
    JPanel p1 = new JPanel();
    JPanel botones = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    KustomBar tbCata;

    TxText txCod = new TxText(true, 50);
    TxText txMar = new TxText(false, 50);
    TxText txMod = new TxText(false, 50);
    TxText txAny = new TxText(false, 20);
    TxText txCol = new TxText(false, 50);
    TxText txTip = new TxText(false, 50);
    TxText txBas = new TxText(false, 50);
    TxText txObs = new TxText(false, 255);
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel12 = new JLabel();
    JButton bOk = new JButton();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JButtonNF bNewCli = new JButtonNF();
    /**
     * Shared with entryCliente, with FormClienteAdd in bNewCli_actionPerformed, and with
     * bAdd_actionPerformed, so all three read and write the same client id.
     */
    Cliente cliente = new Cliente();
    JLabel jLabel13 = new JLabel();
    Border border1;
    JLabel jLabel3 = new JLabel();
    private JPanel pColor = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel jLabel11 = new JLabel();
    private JPanel pFechas = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private TxDateBox txPR = new TxDateBox();
    private JLabel lBlanca = new JLabel();
    private TxDateBox txPV = new TxDateBox();
    /**
     * Scratch object used to run the client-link list query and, in klikk, to hold a copy of the
     * clicked row before deleting it.
     */
    VehiculoCliente vehCli = new VehiculoCliente();
    /**
     * Rows backing the client table, each a VehiculoCliente; loadList replaces the whole list
     * rather than changing it in place.
     */
    ArrayList lista = new ArrayList();
    SelectModel model = new SelectModel();
    Select table = new Select(model);
    private JScrollPane jScrollPane1 = new JScrollPane(table);
    JButton bAdd = new JButton();
    JPanel pTabla = new JPanel();
    JPanel pCliente = new JPanel();
    EntryClienteSimple entryCliente = new EntryClienteSimple(cliente);
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JButton bCata = new JButton();
    /**
     * Set to bo whenever the dialog loads or saves a vehicle, so outside code can read the vehicle
     * last handled here.
     */
    public Vehiculo vehActivo;
    JPanel pLubr = new JPanel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    TxText txLubr = new TxText();
    TxInt txKil = new TxInt();
    JLabel idCata = new JLabel();
    JLabel idCata2 = new JLabel();
    TxText txTip1 = new TxText(false, 50);
    TxDateBox txITV1 = new TxDateBox();
    TxDateBox txITV2 = new TxDateBox();

    /**Constructor*/
    public FormVehiculoAdd() {
        // A fresh Vehiculo, so the dialog starts in create mode once display finds it not isOk.
        bo = new Vehiculo();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FormVehiculoAdd(Vehiculo aParent) {
        // The given vehicle is edited directly, so values saved by Ok also show up in the caller's
        // object.
        bo = aParent;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**Inicializar parametros y constantes*/
    private void jbInit() throws Exception {
        border1 = BorderFactory.createLineBorder(Color.black, 1);
        p1.setLayout(gridBagLayout1);
        jLabel1.setToolTipText("");
        jLabel1.setText(L.t("Matrícula"));
        jLabel2.setText(L.t("Marca"));
        jLabel12.setText(L.t("Modelo"));
        jLabel5.setText(L.t("Bastidor"));
        jLabel6.setText(L.t("Lubricante") + " / " + L.t("Km"));
        getContentPane().setLayout(borderLayout1);
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        jLabel7.setText(L.t("Tipo") + " " + L.t("Modelo") + " / " + L.t("Motor"));
        jLabel8.setText(L.t("Año") + " / " + L.t("Color"));
        jLabel3.setText("1ª " + L.t("visita") + " / " + L.t("próxima"));
        jLabel10.setText("1ª " + L.t("ITV") + " / " + L.t("próxima"));
        bNewCli.setText(L.t("Cliente"));
        bNewCli.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bNewCli_actionPerformed(e);
            }
        });
        jLabel13.setText(L.t("Observaciones"));
        txObs.setColumns(200);
        setTitle(L.t("Nuevo vehículo"));
        txCod.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                txCod_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                txCod_focusLost(e);
            }
        });
        pColor.setLayout(gridBagLayout2);
        pFechas.setLayout(gridBagLayout3);
        pTabla.setLayout(gridBagLayout4);
        // Adding clients stays disabled until a plate exists; display and txCod_focusLost toggle
        // it.
        bAdd.setEnabled(false);
        bAdd.setMaximumSize(new Dimension(41, 25));
        bAdd.setMinimumSize(new Dimension(41, 25));
        bAdd.setPreferredSize(new Dimension(41, 25));
        bAdd.setText("+");
        bAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bAdd_actionPerformed();
            }
        });
        // Enabled further down only when one of the two catalogue singletons is available.
        bCata.setEnabled(false);
        bCata.setText(L.t("Catálogo"));
        bCata.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bCata_actionPerformed(e);
            }
        });
        pLubr.setLayout(gridBagLayout5);
        txLubr.setText("");
        txKil.setText("");
        idCata.setText(" ");
        idCata2.setText(" ");

        // p1 is a grid with labels in column 0 and inputs in columns 2 and 3. The rows run from
        // plate (0) through observations (9), then the client table (11) and the client entry with
        // its buttons (12).
        p1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txCod, new GridBagConstraints(2, 0, 2, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
        p1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txMar, new GridBagConstraints(2, 1, 3, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        p1.add(txMod, new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        p1.add(jLabel12, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel8, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txTip, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 130, 0));
        p1.add(txBas, new GridBagConstraints(2, 5, 2, 1, 0.1, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        p1.add(bNewCli, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, -6));
        p1.add(entryCliente, new GridBagConstraints(2, 12, 1, 1, 0.1, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        p1.add(jLabel13, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txObs, new GridBagConstraints(2, 9, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        p1.add(jLabel3, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 2), 0, 0));
        p1.add(pColor, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pColor.add(txCol, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pColor.add(jLabel11, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
        pColor.add(txAny, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        p1.add(pFechas, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        entryCliente.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                entryClienteAction(e.getActionCommand());
            }
        });

        getContentPane().add(p1, java.awt.BorderLayout.CENTER);
        getContentPane().add(botones, java.awt.BorderLayout.SOUTH);
        botones.add(bOk, null);
        botones.add(bCata, null);
        pFechas.add(txPR, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 5), 90, 0));
        pFechas.add(lBlanca, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
        pFechas.add(txPV, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 90, 0));
        // A weighty of 2.0 makes the client table the only row that takes spare vertical space
        // when the dialog grows.
        p1.add(pTabla, new GridBagConstraints(0, 11, 4, 1, 0.0, 2.0
                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pTabla.add(jScrollPane1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
        p1.add(bAdd, new GridBagConstraints(3, 12, 1, 1, 0.1, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 50, 0));
        p1.add(pLubr, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pLubr.add(txLubr, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pLubr.add(txKil, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pLubr.add(idCata, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pLubr.add(idCata2, new GridBagConstraints(2, 0, 1, 1, 0.3, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        p1.add(txTip1, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 135, 0));
        p1.add(jLabel10, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        p1.add(txITV1, new GridBagConstraints(2, 8, 1, 1, 0.5, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 90, 0));
        p1.add(txITV2, new GridBagConstraints(3, 8, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 90, 0));
        // With single selection, a click reports exactly one row to klikk.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //Ask to be notified of selection changes.
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    //Find out which indexes are selected.
                    int minIndex = lsm.getMinSelectionIndex();
                    // The table acts as a list of buttons: the clicked row goes to klikk and the
                    // selection is then cleared, so clicking the same row again fires once more.
                    klikk(minIndex);
                    lsm.clearSelection();
                }

            }
        });
        bCata.setEnabled(false);
        // tbCata is created only here, and bCata is enabled only here, so bCata_actionPerformed is
        // reachable only when tbCata exists.
        if (Tecdoc.getInstance() != null || Vivid.getInstance() != null) {
            tbCata = new KustomBar(true);
            tbCata.load("cata");
            bCata.setEnabled(true);
        }

        getRootPane().setDefaultButton(bOk);
        setSize(new Dimension(380, 401));
        zenter();
    }

    /**
     * Handles a click on a client row; it works only while bAdd is enabled, which means the plate
     * is non-empty.
     */
    void klikk(int row) {
        try {
            if(vehCli == null)
                return;
            if (bAdd.isEnabled()) {
                // Copies the clicked row into the shared vehCli before it is deleted; the row
                // index comes straight from the table, which mirrors lista.
                vehCli.klone((BizObjekt) lista.get(row));
                if (vehCli.matricula.length() > 0) {
                    if (Alert.konfirma(L.t("Suprimir cliente del vehículo"))) {
                        vehCli.del();
                        // After a link is removed, the stored vehicle is reloaded by plate and its
                        // main client is reset to the lowest client id still linked, or 0 if none
                        // remain. The vehicle is written back only if the lookup found it.
                        Vehiculo vehi = (Vehiculo) bo;
                        vehActivo = vehi;
                        vehi.matricula = this.txCod.get();
                        if (vehi.get()) {
                            vehi.idCliente = this.getPrimerCliente();
                            vehi.put();
                        }
                        bLoad_actionPerformed();
                        entryCliente.requestFocus();
                    }
                }

                // The list is refreshed whether or not the user confirmed, so the table always
                // matches the stored links.
                bLoad_actionPerformed();
            }
        } catch (Exception ex) {
        }
    }

    public void entryClienteAction(String action) {
    }

    /**
     * Opens the dialog without modality on a cleared vehicle, so it starts in create mode. A
     * non-empty cli pre-fills the client entry. fOr is kept so Ok can hand the new plate back, and
     * the method always returns true.
     */
    public boolean doAdd(FormOr fOr, String cli) {
        setModal(false);
        this.formOr = fOr;
        if (cli.length() != 0) {
            this.entryCliente.setText(cli);
            entryCliente.valueChanged();
        }
        // Clearing bo after filling the client entry means the client choice survives while every
        // vehicle field is reset.
        bo.clear();
        display();
        this.txCod.requestFocus();
        this.show();
        return true;
    }

    /**
     * Keeps isAlta and the plate field in step, since an existing vehicle's key must not be
     * edited.
     */
    public void setAlta(boolean b) {
        isAlta = b;
        this.txCod.setEnabled(b);
    }

    /**Muestra el objeto activo en la pantalla*/
    public void display() {
        Vehiculo vehiculo = (Vehiculo) bo;
        this.getRootPane().setDefaultButton(bOk);
        // A vehicle that is not isOk is treated as new, which enables the plate field and makes Ok
        // insert rather than update.
        this.setAlta(!vehiculo.isOk());
        vehActivo = vehiculo;
        App.vehiculoDialogActivo2 = this;
        App.dondeEstoy = 1;
        // When editing a vehicle that names a main client, a link row with text "Principal" is
        // created for that client if none exists, so the table always lists the vehicle's own
        // client.
        if (!isAlta && vehiculo.idCliente != 0) {
            VehiculoCliente vc = new VehiculoCliente();
            vc.matricula = vehiculo.matricula;
            vc.idCliente = vehiculo.idCliente;
            if (!vc.get()) {
                vc.txt = "Principal";
                vc.putNew();
            }
        }
        // A new vehicle gets the current date as its first visit, shown in txPV below.
        if (isAlta) {
            vehiculo.primeraVisita = new Date();
        }
        // This reads the matrícula of the vehicle being displayed, which is written to txCod below.
        this.bAdd.setEnabled(vehiculo.matricula.length() != 0);
        txCod.set(vehiculo.matricula);
        txMar.set(vehiculo.marca);
        txMod.set(vehiculo.modelo);
        txAny.set(vehiculo.anyo);
        txTip.set(vehiculo.tipo);
        this.txTip1.set(vehiculo.tipoMotor);
        txCol.set(vehiculo.color);
        txBas.set(vehiculo.bastidor);
        txLubr.set(vehiculo.lubricante);
        txKil.set(vehiculo.km);
        txPV.set(vehiculo.primeraVisita);
        txPR.set(vehiculo.proximaRevision);
        txITV1.set(vehiculo.fItv);
        txITV2.set(vehiculo.fProxItv);
        txObs.set(vehiculo.observaciones);
        idCata2.setText(" ");
        idCata.setText(" ");
        // The catalogue codes are shown with a T or V prefix, and the labels are blanked first so
        // an earlier vehicle's code does not remain.
        if (vehiculo.codeTekdok.length() > 0) {
            idCata.setText("T" + vehiculo.codeTekdok);
        }
        if (vehiculo.codeVivid.length() > 0) {
            idCata2.setText("V" + vehiculo.codeVivid);
        }

        // Focus goes to the plate only when it can be typed into and is still empty, and to the
        // brand otherwise.
        if ((txCod.isEnabled()) && (txCod.get().length() == 0)) {
            txCod.requestFocus();
        } else {
            txMar.requestFocus();
        }
        // Reloads the client table for the plate just written into txCod.
        bLoad_actionPerformed();
    }

    /**Devuelve el boton por defecto*/
    public JButton getDefaultButton() {
        return bOk;
    }

    /**Activa el botón por defecto*/
    public void setDefaultButton() {
        this.getRootPane().setDefaultButton(bOk);
    }

    /**Escribir objecto a la tabla*/
    void bOk_actionPerformed(ActionEvent e) {
        // Every field is copied into bo before any check, so a failed save still leaves the user's
        // edits in bo and vehActivo.
        Vehiculo vehiculo = (Vehiculo) bo;
        vehiculo.matricula = txCod.get();
        vehiculo.marca = txMar.get();
        vehiculo.modelo = txMod.get();
        vehiculo.anyo = txAny.get();
        vehiculo.tipo = txTip.get();
        vehiculo.tipoMotor = this.txTip1.get();
        vehiculo.color = txCol.get();
        vehiculo.bastidor = txBas.get();
        vehiculo.lubricante = txLubr.get();
        vehiculo.km = txKil.get();
        vehiculo.primeraVisita = txPV.get();
        vehiculo.proximaRevision = txPR.get();
        // The main client starts as the lowest linked client id. It may be replaced below when the
        // table is empty and a client number was typed.
        vehiculo.idCliente = getPrimerCliente();
        vehiculo.observaciones = txObs.get();
        vehiculo.fItv = txITV1.get();
        vehiculo.fProxItv = txITV2.get();
        vehActivo = vehiculo;
        // The plate is checked after copying, so an empty plate stops the save before any client
        // handling.
        if (vehiculo.matricula.length() == 0) {
            Alert.error(L.t("Se requiere matrícula"));
            txCod.requestFocus();
            return;
        }
        try {
            // Text that is not a number, such as an empty entry, skips the automatic link and
            // leaves cliente.id at its earlier value. For example, with an empty table and "42"
            // typed, cliente.id becomes 42, the vehicle's main client becomes 42, and
            // bAdd_actionPerformed links it if client 42 exists.
            cliente.id = Integer.parseInt(entryCliente.getText());
            if (bAdd.isEnabled()) {
                if (table.getRowCount() == 0 && cliente.id != 0) {
                    vehiculo.idCliente = cliente.id;
                    bAdd_actionPerformed();
                }
            }
        } catch (NumberFormatException e1) {
        }

        // At least one linked client is required. This is checked after the automatic link so that
        // typing a client and pressing Ok is enough for a new vehicle.
        if (table.getRowCount() == 0) {
            Alert.error(L.t("No hay clientes asociados"));
            entryCliente.requestFocus();
            return;
        }

        boolean error = false;
        // In create mode a failed putNew is reported as a duplicate plate. In edit mode a failed
        // put is a generic update error. Either way the dialog stays open.
        if (isAlta) {
            if (!vehiculo.putNew()) {
                Alert.error(L.t("Esta matrícula ya existe"));
                error = true;
            }
        } else {
            if (!vehiculo.put()) {
                Alert.error(L.t("Imposible actualizar"));
                error = true;
            }
        }
        // On success the owning FormOr receives the plate and is told to refresh its vehicle entry
        // before this dialog hides.
        if (!error) {
            formOr.entryVehiculo.setText(vehiculo.matricula);
            formOr.entryVehiculo.valueChanged();
            hide();
        }
    }

    /**
     * Returns the id of the first link row, which is the lowest client id because the query orders
     * by CLI, or 0 when the plate has no links. The loop returns on its first pass.
     */
    long getPrimerCliente() {
        VehiculoCliente vc = new VehiculoCliente();
        // Single quotes in the plate are doubled so the value fits inside the quoted literal of
        // the where clause.
        ArrayList listaC = vc.getList(" where MAT='" + txCod.get().replace("'", "''") + "' order by CLI");
        for (Iterator it = listaC.iterator(); it.hasNext();) {
            vc = (VehiculoCliente) it.next();
            return vc.idCliente;
        }
        return 0;
    }

    /**
     * Records the plate on entry so focusLost compares against the value the user started from.
     */
    void txCod_focusGained(FocusEvent e) {
        tmpKey = txCod.get();
        App.vehiculoDialogActivo2 = this;
        App.dondeEstoy = 1;
    }

    /**
     * Leaving the plate field with a changed value loads the vehicle stored under that plate into
     * bo and redraws everything through display. That redraw also decides create or edit mode from
     * whether the lookup succeeded.
     */
    void txCod_focusLost(FocusEvent e) {
        Vehiculo vehiculo = (Vehiculo) bo;
        App.vehiculoDialogActivo2 = this;
        App.dondeEstoy = 1;
        if (!txCod.get().equals(tmpKey)) {
            vehiculo.matricula = txCod.get();
            vehiculo.get();
            vehActivo = vehiculo;
            display();
        }
        // An emptied plate disables adding clients even when the plate was not changed.
        if (txCod.get().length() == 0) {
            bAdd.setEnabled(false);
        }
    }

    /**
     * A button that is skipped by keyboard focus traversal, so tabbing moves past the client
     * button.
     */
    class JButtonNF extends JButton {

        public boolean isFocusTraversable() {
            return false;
        }
    }

    /**
     * The client form is created once and reused. It fills the shared cliente object, whose id is
     * then written into the client entry when doAdd reports success.
     */
    void bNewCli_actionPerformed(ActionEvent e) {
        if (clienteAdd == null) {
            clienteAdd = new FormClienteAdd(cliente);
        }
        if (clienteAdd.doAdd()) {
            entryCliente.setText(L.printBl(cliente.id));
            entryCliente.valueChanged();
        }
    }

// ********************** TABLA DE CLIENTES ********************
    void bLoad_actionPerformed() {
        // Lists the links for the plate currently typed in txCod, not the plate stored in bo.
        if (bo != null) {
            loadList(" where MAT='" + txCod.get().replace("'", "''") + "' order by CLI");
        } else {
            clearList();
        }
    }

    /**Load list synchronized with the vector*/
    public void loadList(String filter) {
        if (this.bo != null) {
            String sqlExpr;

            // A blank or null filter falls back to vehCli's default list expression.
            if (filter != null && filter.trim().length() > 0) {
                sqlExpr = filter;
            } else {
                sqlExpr = vehCli.listExpr();
            }
            lista = vehCli.getList(sqlExpr);
            setList();
        }
    }

    /**Clear a Vector que apoya a la tabla*/
    public void clearList() {
        // Clearing also disables the table, and loading does not re-enable it.
        table.setEnabled(false);
        lista.clear();
        setList();
    }

    /**Refresca la tabla, pues se le ha cambiado los datos*/
    public void setList() {
        // Tells the table its rows changed and repaints, so it must follow any change to lista.
        model.display();
        jScrollPane1.repaint();
    }

    /**
     * A two-column table whose first column, the client id, is kept narrow next to the name
     * column.
     */
    class Select extends JTable {

        public Select(TableModel dm) {
            super(dm);
            getColumnModel().getColumn(0).setPreferredWidth(15);
            getColumnModel().getColumn(1).setPreferredWidth(150);
        }
    };

    /**
     * Reads lista directly on every call, so replacing lista and calling display is enough to
     * refresh it.
     */
    class SelectModel extends AbstractTableModel {

        public SelectModel() {
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Column 0 shows the client id and column 1 shows the client's name. Any other index gives
         * "?".
         */
        public Object getValueAt(int row, int column) {
            VehiculoCliente o = (VehiculoCliente) lista.get(row);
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
         * Looks up the client for each cell painted. When no client with that id is found, it
         * falls back to the id text so the row still shows something.
         */
        public String getDescCli(long idCli) {
            Cliente c = new Cliente();
            c.id = idCli;
            if (c.get()) {
                return c.nombre;
            } else {
                return (L.print(idCli));
            }
        }

        /**
         * Each column's class comes from the value in row 0.
         */
        public Class getColumnClass(int i) {
            return getValueAt(0, i).getClass();
        }

        /**
         * A null list is shown as zero rows.
         */
        public int getRowCount() {
            if (lista != null) {
                return lista.size();
            } else {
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
         * Always returns true after telling listeners that all data changed.
         */
        public boolean display() {
            this.fireTableDataChanged();
            return true;
        }
    }

    /**
     * Links the client whose id is in the shared cliente object to the current plate. It rejects a
     * client that cannot be found and a link that already exists, and focus returns to the client
     * entry in each case.
     */
    void bAdd_actionPerformed() {
        if (!cliente.get()) {
            Alert.error(L.t("Cliente inexistente"));
            entryCliente.requestFocus();
            return;
        }
        VehiculoCliente vc = new VehiculoCliente();
        vc.matricula = this.txCod.get();
        vc.idCliente = cliente.id;
        if (vc.get()) {
            Alert.error(L.t("Cliente") + " " + vc.idCliente + " " + L.t("ya existe para este vehículo"));
            entryCliente.requestFocus();
            return;
        }

        // After storing the link, the table is reloaded and the entry cleared, ready for the next
        // client.
        vc.putNew();
        bLoad_actionPerformed();
        this.entryCliente.setText("");
        this.entryCliente.requestFocus();
    }

    void bCata_actionPerformed(ActionEvent e) {
        // A plate of only spaces counts as missing here, while Ok rejects only an empty plate.
        if (txCod.get().trim().length() == 0) {
            Alert.error(L.t("Se requiere matrícula"));
            txCod.requestFocus();
            return;
        }

        // tbCata is non-null here because this button is enabled only where tbCata is created.
        tbCata.setVisible(true);
    }

    /**
     * Ignored while the dialog is hidden or the code is empty, so an earlier code stays on screen.
     * Otherwise it shows the code with a T prefix; only the label changes, not bo.
     */
    public void setCodeTekdok(String kIdCata) {
        if (!isVisible()) {
            return;
        }
        if (kIdCata.length() == 0) {
            return;
        }
        idCata.setText("T" + kIdCata);
        return;
    }

    /**
     * Same rules as setCodeTekdok, but for the second catalogue label with a V prefix; bo is left
     * unchanged.
     */
    public void setCodeVivid(String kIdCata2) {
        if (!isVisible()) {
            return;
        }
        if (kIdCata2.length() == 0) {
            return;
        }
        idCata2.setText("V" + kIdCata2);
        return;
    }

    /**
     * Fills brand, model, type and year from a catalogue pick while the dialog is visible. The
     * values reach bo only when Ok copies the fields.
     */
    public void setCodeTekdok(String kMar, String kMdl, String kTip, String kAno) {
        if (!isVisible()) {
            return;
        }
        txMar.set(kMar);
        txMod.set(kMdl);
        txTip.set(kTip);
        txAny.set(kAno);

    }
}
