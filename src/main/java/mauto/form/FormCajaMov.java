/*
 * Lets the user enter, edit and delete cash vouchers (CajaMov) that can be linked to a sales
 * invoice, a sales instalment, a supplier invoice or a supplier instalment, or to no document at
 * all. Callers open it through one of the do* entry points. Each entry point resets the shared
 * state (idMov, bakTotal, mode and the document objects), fills the fields and shows the dialog,
 * while the type options and setMode() decide which document panel is visible. On Ok the voucher
 * is rebuilt from the fields, checked against the document's pending amount, made negative for
 * expenses and queued together with paid-amount updates on the linked document tables, and then
 * the queue is run through Server.doTransaktions(). Edits and deletes use bakTotal, the stored
 * signed total, so only the difference reaches the linked document.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import mauto.bo.Banco;
import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.bo.Cliente;
import mauto.bo.Documento;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.bo.FacProveedor;
import mauto.bo.Factura;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCompras;
import mauto.ui.EntryEfectoEfp;
import mauto.ui.EntryFactura;
import mauto.ui.Kombo;
import mauto.ui.PrintRecibo;
import mauto.ui.PrintReciboFac;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * Fields show amounts as positive numbers, and the store holds them negative for expenses.
 * doMov(long) flips the signs when a voucher is loaded and bOk_actionPerformed flips them back
 * before saving, so a 40 expense is shown as 40 and stored as -40.
 */
public class FormCajaMov extends BasicDialog{
    /**
     * Built on the first search and kept for later searches.
     */
    FormCajaMovSearch movSearch;
    /**
     * Lookup buffer that setCtaCliente refills by id; it only supplies the ledger accounts.
     */
    Cliente cliente = new Cliente();
    Proveedor proveedor = new Proveedor();
    /**
     * Checked with ok() before Ok, Delete and Search run; partida_actionPerformed reads its
     * accounts.
     */
    Caja caja = new Caja();
    /**
     * Working buffer shared by every path: it is cleared at each entry point and again in bOk, and
     * it holds the loaded record between doMov(long) and a delete.
     */
    CajaMov mov = new CajaMov();
    /**
     * Sales invoice, sales instalment, supplier instalment and supplier invoice: the voucher type
     * picks which of these supplies kFac, nFac, nSeq and nif when the voucher is saved.
     */
    Factura factura;
    Efecto efecto ;
    EfectoPago fcompraef;
    FacProveedor fcompra ;
    EntryFactura entryFactura;
    EntryCompras entryFCompra;
    EntryEfectoEfp entryFCompraEf;
    /**
     * Absolute amount still owed on the selected document. It prefills the cash field and is
     * recomputed in bOk before it is compared with the entered total.
     */
    double iPendiente = 0;

    /**
     * MOV is the free entry opened by doMov(). CON is the entry tied to a document, set by the
     * doContado and doPago paths. After a save or delete, only MOV reopens a blank voucher.
     */
    public final static int MOV = 0;
    public final static int CON = 1;
    public final static int CRE = 2;
    private int mode = MOV;
    /**
     * Zero means a new voucher. Otherwise it holds the id being edited, and it decides between
     * insert and update, the title, and whether an id is generated.
     */
    private long idMov = 0;
    /**
     * Signed total of the voucher as stored when it was loaded, for example -40 for a 40 expense,
     * and 0 for new vouchers. It is kept before doMov(long) flips the signs.
     */
    private double bakTotal = 0;

    JPanel pMov = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel z02 = new JLabel();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel7 = new JLabel();
    JLabel lbTitle = new JLabel();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabel10 = new JLabel();
    ButtonGroup bgIG = new ButtonGroup();
    JRadioButton opGasto = new JRadioButton();
    JRadioButton opIngreso = new JRadioButton();
    ButtonGroup bgTipo = new ButtonGroup();
    JRadioButton opTCon = new JRadioButton();
    JRadioButton opTOth = new JRadioButton();
    JRadioButton opTRec = new JRadioButton();
    JRadioButton opTRecP = new JRadioButton();
    JRadioButton opTConP = new JRadioButton();
    TxText txTxt = new TxText(false, 50);
    TxDbl txMet = new TxDbl(false, true);
    TxDbl txTal = new TxDbl(false, true);
    TxDbl txTar = new TxDbl(false, true);
    JPanel jPanel4 = new JPanel();
    JButton bDel = new JButton();
    JButton bCancel = new JButton();
    JButton bOk = new JButton();
    JPanel jPanel1 = new JPanel();
    JLabel lTitle = new JLabel();
    JButton bSearch = new JButton();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel lbDok = new JLabel();
    JLabel jLabel9 = new JLabel();
    TxText txMay = new TxText(false, 10);
    TxText txCta = new TxText(false, 10);
    TxText txDok = new TxText(false, 25);
    JLabel glue01 = new JLabel();
    Banco banco1 = new Banco();
    Banco banco2 = new Banco();
    Banco bancoPar = new Banco();
    /**
     * kBan1 sits beside the card amount and kBan2 beside the cheque amount. Both start disabled
     * and are enabled by the focus-lost handlers only when their amount is not zero.
     */
    private Kombo kBan1 = new Kombo(banco1, L.t("<sin asignar>"));
    private Kombo kBan2 = new Kombo(banco2, L.t("<sin asignar>"));
    /**
     * Bank chosen as counterpart when rdBan is selected. Its key becomes mov.idBan0 on save.
     */
    Kombo kbPartida = new Kombo(bancoPar);
    private JLabel lBan1 = new JLabel();
    private JLabel lBan2 = new JLabel();
    /**
     * Chooses whether the counterpart is the till (rdCaja) or a bank (rdBan plus kbPartida).
     * lPartCC shows the matching accounts.
     */
    JPanel pPartida = new JPanel();
    JRadioButton rdBan = new JRadioButton();
    JRadioButton rdCaja = new JRadioButton();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    ButtonGroup bgPartida = new ButtonGroup();
    JLabel lPartCC = new JLabel();
    JLabel lFCont = new JLabel();
    /**
     * Accounting date stored as mov.fContable. It defaults to today in jbInit and is kept between
     * entries.
     */
    TxDateBox txFCont = new TxDateBox();

    /**
     * Any exception from jbInit is printed, not rethrown.
     */
    public FormCajaMov() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the invoice before jbInit, so jbInit keeps this object instead of creating a new one
     * and hands it to the sales panel.
     */
    public FormCajaMov(Factura unaFac){
        this.factura = unaFac;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the document objects and their entry panels, wires the handlers, and lays out the
     * form.
     */
    private void jbInit() throws Exception {
        // Documents are created only when missing. The same objects go to the entry panels and are
        // later read by the handlers and by bOk.
        if (factura == null) factura = new Factura();
        if (efecto == null) efecto = new Efecto();
        if (fcompra == null) fcompra = new FacProveedor();
        if (fcompraef == null) fcompraef = new EfectoPago();
        entryFactura = new EntryFactura(factura, efecto);
        entryFCompra = new EntryCompras(fcompra);
        entryFCompraEf = new EntryEfectoEfp(fcompraef);
        opGasto.setText(L.t("Gasto"));
        pMov.setLayout(gridBagLayout1);
        jLabel1.setText(L.t("Metálico"));
        jLabel2.setText(L.t("Tarjeta"));
        jLabel3.setText(L.t("Talón"));
        jLabel5.setText(L.t("Concepto"));
        jLabel6.setToolTipText("");
        jLabel6.setText(L.t("Tipo"));
        z02.setText(" ");
        opIngreso.setText(L.t("Ingreso"));
        jPanel2.setLayout(gridBagLayout2);
        jLabel7.setText(" ");
        lbTitle.setFont(new java.awt.Font("Dialog", 1, 16));
        lbTitle.setText(" ");
        opTCon.setText(L.t("Contado"));
        // Every type option calls setMode(), which shows and enables the panel for that type.
        opTCon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opTCon_actionPerformed(e);
            }
        });
        opTOth.setText(L.t("Otros"));
        opTOth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opTOth_actionPerformed(e);
            }
        });
        opTRec.setText(L.t("Recibo cobro"));
        opTRec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opTRec_actionPerformed(e);
            }
        });
        opTRecP.setText(L.t("Recibo pago"));
        opTRecP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opTRecP_actionPerformed(e);
            }
        });
        opTConP.setText(L.t("Facturas Compra"));
        opTConP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opTConP_actionPerformed(e);
            }
        });
        jPanel3.setLayout(gridBagLayout4);
        jLabel10.setText(" ");
        // Modal, so each super.show() in the entry points blocks the caller until hide() is
        // called.
        this.setModal(true);
        this.setTitle(L.t("Comprobante de caja"));
        bDel.setText(L.t("Eliminar"));
        bDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bDel_actionPerformed(e);
            }
        });
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        // The document panels raise these events. The handlers copy the chosen document's pending
        // amount, text, reference and accounts into the fields.
        entryFactura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                entryFactura_actionPerformed(e);
            }
        });
        entryFCompraEf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                entryFCompraEf_actionPerformed(e);
            }
        });
        entryFCompra.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                entryFCompra_actionPerformed(e);
            }
        });
        lTitle.setFont(new java.awt.Font("Dialog", 1, 14));
        lTitle.setText(" ");
        bSearch.setText(L.t("Buscar comprobante"));
        bSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bSearch_actionPerformed(e);
            }
        });
        jPanel1.setLayout(gridBagLayout3);
        lbDok.setText(L.t("Ref. Docum."));
        jLabel9.setText(L.t("Contrapartida"));
        glue01.setText(" ");
        lBan1.setText(L.t("Banco"));
        lBan2.setText(L.t("Banco"));
        // Bank combos stay disabled until a card or cheque amount is entered.
        kBan1.setEnabled(false);
        kBan2.setEnabled(false);
        // Leaving the card or cheque field turns its bank combo on or off according to whether the
        // amount is zero.
        txTar.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                txTar_focusLost();
            }
        });
        txTal.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                txTal_focusLost();
            }
        });
        // Till is the default counterpart. partida_actionPerformed applies that state at the end
        // of jbInit.
        rdCaja.setEnabled(true);
        rdCaja.setSelected(true);
        rdCaja.setText(L.t("Caja"));
        rdCaja.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                partida_actionPerformed();
            }
        });
        rdBan.setText(L.t("Banco"));
        rdBan.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                partida_actionPerformed();
            }
        });
        pPartida.setLayout(gridBagLayout5);
        kbPartida.setEnabled(false);
        kbPartida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                kbPartida_actionPerformed(e);
            }
        });
        lPartCC.setText(" ");
        lFCont.setText(L.t("Fecha Contable"));
        this.getContentPane().add(pMov, BorderLayout.CENTER);
        // pMov rows run top to bottom: 0 title and search, 1 voucher type, 2 document panel, 3
        // counterpart, 4 income or expense, 5 concept, 6 ledger accounts, 7 document reference, 8
        // accounting date, 10 to 13 cash, card and cheque with their banks, and 14 buttons.
        pMov.add(jLabel1,
                 new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));
        pMov.add(jLabel2,
                 new GridBagConstraints(0, 11, 2, 2, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(jLabel3,
                 new GridBagConstraints(0, 13, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txTal,
                 new GridBagConstraints(2, 13, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txTar,
                 new GridBagConstraints(2, 11, 1, 1, 0.1, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jLabel5,
                 new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(jLabel6,
                 new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txTxt,
                 new GridBagConstraints(2, 5, 6, 1, 0.6, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jPanel2, new GridBagConstraints(2, 4, 7, 1, 0.1, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(opIngreso, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0),
                                                      0, 0));
        jPanel2.add(opGasto, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        // The three document panels share the cell at row 2. Callers keep only one of them visible
        // at a time.
        pMov.add(entryFCompra,
                 new GridBagConstraints(0, 2, 9, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(entryFCompraEf,
                 new GridBagConstraints(0, 2, 9, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(entryFactura,
                 new GridBagConstraints(0, 2, 9, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txMet,
                 new GridBagConstraints(2, 10, 1, 1, 0.1, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 0, 0, 0), 0, 0));
        pMov.add(jLabel7,
                 new GridBagConstraints(4, 8, 4, 3, 0.1, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(lbTitle,
                 new GridBagConstraints(0, 0, 4, 1, 0.0, 0.1
                                        , GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jPanel3, new GridBagConstraints(0, 1, 8, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 5, 0, 0), 0, 0));
        jPanel3.add(opTCon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 5, 0, 0), 0,
                0));
        jPanel3.add(opTOth, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0,
                0));
        jPanel3.add(opTRec, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0,
                0));
        jPanel3.add(opTRecP, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        jPanel3.add(opTConP, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0,
                0));
        pMov.add(jLabel10,
                 new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 10, 0), 0, 0));
        pMov.add(jPanel4,
                 new GridBagConstraints(0, 14, 9, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(15, 10, 15, 10), 0, 0));
        jPanel4.add(bOk, null);
        jPanel4.add(bDel, null);
        jPanel4.add(bCancel, null);
        pMov.add(jPanel1,
                 new GridBagConstraints(0, 0, 9, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(lTitle, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(5, 10, 0, 0), 0,
                                                   0));
        jPanel1.add(bSearch,
                    new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 10), 0, 0));
        pMov.add(lbDok,
                 new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txDok,
                 new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jLabel9,
                 new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txMay,
                 new GridBagConstraints(2, 6, 2, 1, 0.2, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txCta,
                 new GridBagConstraints(4, 6, 3, 1, 0.1, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(glue01,
                 new GridBagConstraints(8, 6, 1, 1, 0.2, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // Button groups make each set of options exclusive. setMode and bOk test options with
        // isSelected() and expect one per group.
        bgIG.add(opIngreso);
        bgIG.add(opGasto);
        bgTipo.add(opTCon);
        bgTipo.add(opTRec);
        bgTipo.add(opTRecP);
        bgTipo.add(opTConP);
        bgTipo.add(opTOth);
        pMov.add(kBan1,
                 new GridBagConstraints(6, 11, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(kBan2,
                 new GridBagConstraints(5, 13, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(lBan1,
                 new GridBagConstraints(4, 11, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 5, 0, 2), 0, 0));
        pMov.add(lBan2,
                 new GridBagConstraints(4, 13, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 5, 0, 2), 0, 0));
        pMov.add(pPartida,
                 new GridBagConstraints(0, 3, 7, 1, 0.1, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 5, 0), 0, 0));
        pPartida.add(rdCaja,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
        pPartida.add(rdBan,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
        pPartida.add(kbPartida,
                     new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 0), 0, 0));
        pPartida.add(lPartCC,
                     new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 5, 0, 0), 0, 0));
        pMov.add(lFCont,
                 new GridBagConstraints(0, 8, 1, 2, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 10, 0, 10), 0, 0));
        pMov.add(txFCont,
                 new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // Only the sales panel starts visible.
        entryFCompra.setVisible(false);
        entryFCompraEf.setVisible(false);
        // Enter triggers Ok.
        this.getRootPane().setDefaultButton(bOk);
        this.setSize(550, 420);
        txFCont.set(new Date());
        zenter();
        bgPartida.add(rdCaja);
        bgPartida.add(rdBan);
        partida_actionPerformed();
    }

    public void doCobro(Documento dok) {
    }

    /**
     * Opens a cash-sale voucher for the invoice keyed by dok.kDok and dok.nDok. If that invoice
     * cannot be read, an error is shown and the dialog never opens.
     */
    public void doContado(Documento dok) {
        idMov = 0;
        bakTotal = 0;
        mode = CON;
        mov.clear();
        // Clears both bank choices so that nothing is left from an earlier voucher.
        kBan1.setKey("");
        kBan1.setEnabled(false);
        kBan2.setKey("");
        kBan2.setEnabled(false);
        factura.kFac = dok.kDok;
        factura.nFac = dok.nDok;
        if (factura.get() == false) {
            Alert.error(L.t("No se encuentra la factura") + " " + factura.listKey());
            return;
        }
        // Runs only after factura.get() has loaded the invoice, which doContado() needs.
        doContado();
    }

    /**
     * Same as doContado(Documento), but the invoice keys come from a Factura instead of a
     * Documento.
     */
    public void doContadoOr(Factura fact) {
        idMov = 0;
        bakTotal = 0;
        mode = CON;
        mov.clear();
        kBan1.setKey("");
        kBan1.setEnabled(false);
        kBan2.setKey("");
        kBan2.setEnabled(false);
        factura.kFac = fact.kFac;
        factura.nFac = fact.nFac;
        if (factura.get() == false) {
            Alert.error(L.t("No se encuentra la factura") + " " + factura.listKey());
            return;
        }
        doContado();
    }

    /**
     * Fills a cash-sale voucher from the invoice already loaded in factura, locks the type and
     * income/expense options, and shows the dialog.
     */
    public void doContado() {
        // A credit note gives a negative balance, so the value is made positive: total -50 and
        // paid 0 give -50, shown as 50.
        iPendiente = factura.iTotal - factura.iPagado;
        if (iPendiente < 0) iPendiente = -iPendiente;
        opGasto.setEnabled(false);
        opIngreso.setEnabled(false);
        // A credit note pays money out, so it is recorded as an expense. Ordinary invoices are
        // income.
        if (factura.esAbono) opGasto.setSelected(true);
        else opIngreso.setSelected(true);
        // Type is fixed to cash sale and every type option is locked. bOk skips panel validation
        // in CON mode because the invoice was loaded here.
        opTCon.setSelected(true);
        opTCon.setEnabled(false);
        opTRec.setEnabled(false);
        opTRecP.setEnabled(false);
        opTConP.setEnabled(false);
        opTOth.setEnabled(false);

        entryFactura.setVisible(true);
        entryFCompra.setVisible(false);
        entryFCompraEf.setVisible(false);

        // Shows the loaded invoice but keeps the panel read-only.
        entryFactura.displayFac();
        entryFactura.setEnabled(false);
        txTxt.set(L.t("Cobro contado") + " " + factura.listKey());
        txMet.setCurrency(iPendiente);
        txTal.setCurrency(0);
        txTar.setCurrency(0);
        // Fills the ledger accounts from the invoice's customer.
        setCtaCliente(factura.idCliente);
        displayTitle();
        // A new voucher cannot be deleted, so the button is hidden.
        bDel.setVisible(false);
        super.show();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txMet.requestFocus();
            }
        });
    }

    /**
     * Opens a supplier-invoice payment voucher for the invoice keyed by kFP and idFP. If that
     * invoice cannot be read, an error is shown and the dialog never opens.
     */
    public void doPago(String kFP, long idFP) {
        idMov = 0;
        bakTotal = 0;
        mode = CON;

        mov.clear();
        // Supplier invoices are keyed by kFac and id, not by nFac.
        fcompra.kFac = kFP;
        fcompra.id = idFP;
        if (fcompra.get() == false) {
            Alert.error(L.t("No se encuentra la factura") + " " +
                        fcompra.listKey());
            return;
        }
        // The cash field starts from the invoice total imptot, made positive for credit notes.
        iPendiente = fcompra.imptot;
        if (iPendiente < 0) iPendiente = -iPendiente;
        opGasto.setEnabled(false);
        opIngreso.setEnabled(false);

        // Signs are the reverse of sales: a supplier credit note is income, and a supplier invoice
        // is an expense.
        if (fcompra.esAbono) opIngreso.setSelected(true);
        else opGasto.setSelected(true);

        entryFCompra.setVisible(true);
        entryFCompraEf.setVisible(false);
        entryFactura.setVisible(false);

        opTConP.setSelected(true);

        opTCon.setEnabled(false);
        opTRec.setEnabled(false);
        opTRecP.setEnabled(false);
        opTConP.setEnabled(false);
        opTOth.setEnabled(false);

        entryFCompra.displayFp();
        entryFCompra.setEnabled(false);
        // The reference is the supplier's own invoice number, suFac.
        txDok.set(L.print(fcompra.suFac));
        txTxt.set(L.t("Pago contado") + " " + fcompra.listKey());
        txMet.setCurrency(iPendiente);
        txTal.setCurrency(0);
        txTar.setCurrency(0);
        // Fills the ledger accounts from the invoice's supplier.
        setCtaProveedor(fcompra.idProveedor);
        displayTitle();
        bDel.setVisible(false);
        super.show();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txMet.requestFocus();
            }
        });
    }

    /**
     * Opens a blank free-entry voucher. If App.userLevel(1) is false it returns without showing
     * anything.
     */
    public void doMov() {
        if (!App.userLevel(1))return;
        idMov = 0;
        mode = MOV;
        bakTotal = 0;
        // Clears the voucher and all four document buffers, so the save cannot pick up keys from
        // an earlier voucher.
        mov.clear();
        factura.clear();
        fcompra.clear();
        fcompraef.clear();
        efecto.clear();
        txTxt.set("");
        txMet.setCurrency(0);
        txTal.setCurrency(0);
        txTar.setCurrency(0);
        txDok.set("");
        txMay.set("");
        txCta.set("");
        kBan1.setEnabled(false);
        kBan2.setEnabled(false);

        opTCon.setEnabled(true);
        opTRec.setEnabled(true);
        opTRecP.setEnabled(true);
        opTConP.setEnabled(true);
        opTOth.setEnabled(true);
        entryFactura.setEnabled(false);

        opIngreso.setEnabled(true);
        opGasto.setEnabled(true);
        // Defaults to Other and Income, and setMode() then sets the panels for that choice.
        opTOth.setSelected(true);
        opIngreso.setSelected(true);
        setMode();
        bDel.setVisible(false);
        displayTitle();
        super.show();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txTxt.requestFocus();
            }
        });
    }

    /**
     * Loads voucher aMovId for editing or deleting. If it cannot be read, an error is shown, the
     * dialog is not shown, and idMov and bakTotal keep their earlier values.
     */
    public void doMov(long aMovId) {
        mov.id = aMovId;
        if (mov.get() == false) {
            Alert.error(L.t("Este movimiento no puede accederse."));
            return;
        }
        // Both values are kept before the signs are flipped, so bakTotal stays signed, for example
        // -40 for an expense.
        idMov = aMovId;
        bakTotal = mov.iTotal;
        factura.clear();
        efecto.clear();
        fcompra.clear();
        fcompraef.clear();
        // Expenses are stored negative and made positive for display: -40 becomes 40.
        if (mov.esGasto) {
            mov.iMetalico = -mov.iMetalico;
            mov.iTarjeta = -mov.iTarjeta;
            mov.iTalon = -mov.iTalon;
            mov.iTotal = -mov.iTotal;
        }
        txTxt.set(mov.txt);
        txMet.setCurrency(mov.iMetalico);
        txTal.setCurrency(mov.iTalon);
        txTar.setCurrency(mov.iTarjeta);
        txDok.set(mov.doc);
        txMay.set(mov.ctMayor);
        txCta.set(mov.ctSubcta);
        // Type codes: C cash sale, CP supplier invoice, R sales instalment, RP supplier
        // instalment, X other. Each code selects its option and shows its panel. An unknown code
        // changes none of them.
        if (mov.tipo.equalsIgnoreCase("C")) {
            opTCon.setSelected(true);
            entryFCompraEf.setVisible(false);
            entryFCompra.setVisible(false);
            entryFactura.setVisible(true);
            entryFactura.setModeEfecto(false);
        }
        if (mov.tipo.equalsIgnoreCase("CP")) {
            opTConP.setSelected(true);
            entryFCompraEf.setVisible(false);
            entryFactura.setVisible(false);
            entryFCompra.setVisible(true);
            entryFCompra.setModeCons(false);
        }
        if (mov.tipo.equalsIgnoreCase("R")) {
            opTRec.setSelected(true);
            entryFCompra.setVisible(false);
            entryFCompraEf.setVisible(false);
            entryFactura.setVisible(true);
            entryFactura.setModeEfecto(true);
        }
        if (mov.tipo.equalsIgnoreCase("RP")) {
            opTRecP.setSelected(true);
            entryFactura.setVisible(false);
            entryFCompra.setVisible(false);
            entryFCompraEf.setVisible(true);
            entryFCompraEf.setModeEfecto(true);
        }
        if (mov.tipo.equalsIgnoreCase("X")) {
            opTOth.setSelected(true);
            entryFCompra.setVisible(false);
            entryFCompraEf.setVisible(false);
            entryFactura.setVisible(true);
            entryFactura.setModeEfecto(false);
        }
        // An edited voucher keeps its type and document. Only the amounts and texts can be
        // changed.
        opTCon.setEnabled(false);
        opTRec.setEnabled(false);
        opTRecP.setEnabled(false);
        opTConP.setEnabled(false);
        opTOth.setEnabled(false);
        // The panels are cleared before the linked document is reloaded below and shown read-only.
        entryFactura.clear();
        entryFCompra.clear();
        entryFCompraEf.clear();
        entryFactura.setEnabled(false);
        entryFCompra.setEnabled(false);
        entryFCompraEf.setEnabled(false);

        // If the document no longer exists, the alert is shown but the voucher still opens, so it
        // can be deleted.
        if (opTCon.isSelected()) {
            factura.kFac = mov.kFac;
            factura.nFac = mov.nFac;
            if (factura.get() == false)
                Alert.error(L.t(
                        "Ya no existe el documento original. Se recomienda eliminar el comprobante"));
            // This voucher's total is taken out of the paid amount, so the panel shows the balance
            // as if this voucher did not exist. For example, total 100 and paid 100 with this
            // voucher at 100 show paid 0.
            factura.iPagado = factura.iPagado - bakTotal;
            entryFactura.displayFac();
        }
        if (opTConP.isSelected()) {
            fcompra.kFac = mov.kFac;
            fcompra.id = mov.nFac;
            if (fcompra.get() == false)
                Alert.error(L.t(
                        "Ya no existe el documento original. Se recomienda eliminar el comprobante"));
            // Supplier paid amounts are positive while an expense bakTotal is negative, so the
            // absolute value is subtracted: imppag 100 and bakTotal -100 give 0.
            fcompra.imppag = fcompra.imppag - Math.abs(bakTotal);
            entryFCompra.displayFp();
        }
        if (opTRec.isSelected()) {
            efecto.kFac = mov.kFac;
            efecto.nFac = mov.nFac;
            efecto.nSeq = mov.nSeq;
            if (efecto.get() == false)
                Alert.error(L.t(
                        "Ya no existe el documento original. Se recomienda eliminar el comprobante"));
            // Same balance adjustment as above, applied to the sales instalment.
            efecto.iPagado = efecto.iPagado - bakTotal;
            entryFactura.displayEfe();
        }
        if (opTRecP.isSelected()) {
            fcompraef.kFac = mov.kFac;
            fcompraef.nFac = mov.nFac;
            fcompraef.nSeq = mov.nSeq;
            if (fcompraef.get() == false)
                Alert.error(L.t(
                        "Ya no existe el documento original. Se recomienda eliminar el comprobante"));
            // Same absolute-value adjustment as for supplier invoices, applied to the supplier
            // instalment.
            fcompraef.iPagado = fcompraef.iPagado - Math.abs(bakTotal);
            entryFCompraEf.displayEfp();
        }
        // Income or expense can be changed only for type X. Document types keep the sign that
        // comes from their document.
        opGasto.setSelected(mov.esGasto);
        opIngreso.setSelected(!mov.esGasto);
        opGasto.setEnabled(opTOth.isSelected());
        opIngreso.setEnabled(opTOth.isSelected());
        entryFactura.setEnabled(false);
        entryFCompra.setEnabled(false);
        entryFCompraEf.setEnabled(false);
        // Delete is offered only for stored vouchers.
        bDel.setVisible(true);
        displayTitle();
        super.show();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txTxt.requestFocus();
            }
        });

    }

    /**
     * Applies the selected voucher type: it sets whether income/expense can be chosen, which panel
     * is visible and enabled, and whether the sales panel works on invoices or on instalments. It
     * then clears that panel.
     */
    private void setMode() {
        // Cash sale: income is forced and locked, and the sales panel is editable in invoice mode.
        if (opTCon.isSelected()) {
            opGasto.setEnabled(false);
            opIngreso.setEnabled(false);
            opIngreso.setSelected(true);
            entryFCompraEf.setEnabled(false);
            entryFCompraEf.setVisible(false);
            entryFCompra.setEnabled(false);
            entryFCompra.setVisible(false);
            entryFactura.setEnabled(true);
            entryFactura.setVisible(true);
            entryFactura.setModeEfecto(false);
            entryFactura.clear();
        } else if (opTOth.isSelected()) {
            opGasto.setEnabled(true);
            opIngreso.setEnabled(true);
            opIngreso.setSelected(true);
            entryFCompraEf.setEnabled(false);
            entryFCompraEf.setVisible(false);
            entryFCompra.setEnabled(false);
            entryFCompra.setVisible(false);
            entryFactura.setVisible(true);
            entryFactura.setEnabled(false);
            entryFactura.clear();
        } else if (opTRec.isSelected()) {
            opGasto.setEnabled(false);
            opIngreso.setEnabled(false);
            opIngreso.setSelected(true);
            entryFCompraEf.setEnabled(false);
            entryFCompraEf.setVisible(false);
            entryFCompra.setEnabled(false);
            entryFCompra.setVisible(false);
            entryFactura.setEnabled(true);
            entryFactura.setVisible(true);
            entryFactura.setModeEfecto(true);
            entryFactura.clear();
        } else if (opTRecP.isSelected()) {
            opGasto.setEnabled(false);
            opIngreso.setEnabled(false);
            if (fcompraef != null && fcompraef.esAbono) opIngreso.setSelected(
                    true);
            else opGasto.setSelected(true);
            entryFactura.setEnabled(false);
            entryFactura.setVisible(false);
            entryFCompra.setEnabled(false);
            entryFCompra.setVisible(false);
            entryFCompraEf.setEnabled(true);
            entryFCompraEf.setVisible(true);
            entryFCompraEf.setModeEfecto(true);
            entryFCompraEf.clear();
        }
        // The options share one ButtonGroup, so this separate if runs only when none of the
        // branches above matched.
        if (opTConP.isSelected()) {
            opGasto.setEnabled(false);
            opIngreso.setEnabled(false);
            if (fcompra != null && fcompra.esAbono) opIngreso.setSelected(true);
            else opGasto.setSelected(true);
            entryFactura.setEnabled(false);
            entryFactura.setVisible(false);
            entryFCompraEf.setEnabled(false);
            entryFCompraEf.setVisible(false);
            entryFCompra.setEnabled(true);
            entryFCompra.setVisible(true);
            entryFCompra.setModeCons(false);
            entryFCompra.clear();
        }
    }

    /**
     * Saves the voucher. It rebuilds mov from the fields, validates the amounts and the document,
     * settles change or a partial payment, and queues the voucher row and the linked paid-amount
     * updates. It then runs the queue, and on success balances the instalments and offers a
     * receipt.
     */
    void bOk_actionPerformed(ActionEvent e) {
        // Returns without saving when caja.ok() is false.
        if (!caja.ok()) return;
        // The loaded record is dropped, so every value comes from the form and the document
        // buffers. The id is restored later from idMov.
        mov.clear();
        if (opTCon.isSelected()) mov.tipo = "C";
        if (opTRec.isSelected()) mov.tipo = "R";
        if (opTRecP.isSelected()) mov.tipo = "RP";
        if (opTConP.isSelected()) mov.tipo = "CP";
        if (opTOth.isSelected()) mov.tipo = "X";
        // Income or expense must be chosen, which matters mostly for type X where both are
        // enabled.
        if (!opGasto.isSelected() && !opIngreso.isSelected()) {
            Alert.error(L.t("Ingreso o gasto?"));
            return;
        }
        mov.esGasto = opGasto.isSelected();
        mov.fContable = txFCont.get();
        mov.iMetalico = txMet.get();
        mov.iTarjeta = txTar.get();
        mov.iTalon = txTal.get();
        // Example: cash 50, card 30 and cheque 0 give a total of 80.
        mov.iTotal = mov.iMetalico + mov.iTarjeta + mov.iTalon;
        // Bank keys are taken as they are. idBan0 is set only when a bank is the counterpart.
        mov.idBan1 = kBan1.getKey();
        mov.idBan2 = kBan2.getKey();
        if (rdBan.isSelected()) mov.idBan0 = kbPartida.getKey();
        mov.txt = txTxt.get();
        // nif starts empty and is filled below from the linked document. Type X keeps it empty.
        mov.nif = "";
        mov.doc = txDok.get();
        mov.ctMayor = txMay.get();
        mov.ctSubcta = txCta.get();
        // Totals are checked after summing, so cash 50 with cheque -60 gives -10 and is rejected.
        if (mov.iTotal == 0) {
            Alert.error(L.t("Se requiere importe"));
            return;
        }
        if (mov.iTotal < 0) {
            Alert.error(L.t("El importe debe ser positivo"));
            return;
        }
        // Outside CON mode the document entered in the panel must exist. Here that means cash
        // sales and sales instalments, which use the sales panel.
        if (mode != CON && !opTOth.isSelected() && !opTRecP.isSelected() &&
            !opTConP.isSelected()) {
            // The typed cash amount is kept across validateValues() and written back to the field.
            // mov.iMetalico was already read above.
            double imp = txMet.get();
            if (entryFactura.validateValues() == false) {
                Alert.error(L.t("No existe el documento"));
                return;
            }
            txMet.set(imp);
        }
        if (mode != CON && opTRecP.isSelected() && entryFCompraEf.validateValues() == false) {
            Alert.error(L.t("No existe el documento"));
            return;
        }
        if (mode != CON && opTConP.isSelected() && entryFCompra.validateValues() == false) {
            Alert.error(L.t("No existe el documento"));
            return;
        }

        // Copies the linked document's keys and nif into the voucher. Cash sales and supplier
        // invoices have no sequence, so nSeq is 0.
        if (mov.tipo.equalsIgnoreCase("C")) {
            mov.kFac = factura.kFac;
            mov.nFac = factura.nFac;
            mov.nSeq = 0;
            mov.nif = factura.nif;
        }
        if (mov.tipo.equalsIgnoreCase("R")) {
            mov.kFac = efecto.kFac;
            mov.nFac = efecto.nFac;
            mov.nSeq = efecto.nSeq;
            mov.nif = efecto.nif;
        }
        if (mov.tipo.equalsIgnoreCase("RP")) {
            mov.kFac = fcompraef.kFac;
            mov.nFac = fcompraef.nFac;
            mov.nSeq = fcompraef.nSeq;
            mov.nif = fcompraef.nif;
        }
        if (mov.tipo.equalsIgnoreCase("CP")) {
            mov.kFac = fcompra.kFac;
            // A supplier invoice's id is stored in the voucher's nFac.
            mov.nFac = fcompra.id;
            mov.nSeq = 0;
            mov.nif = fcompra.getNifPrv();
        }

        // Type X has no document, so the pending check applies only to the other types.
        if (!mov.tipo.equalsIgnoreCase("X")) {
            if (mov.tipo.equalsIgnoreCase("C")) {
                // The document was read again above, so its paid amount includes this voucher's
                // stored total (bakTotal), which is given back here. Example: total 100, paid 30
                // that includes an old 30 gives 100. For new vouchers bakTotal is 0.
                iPendiente = factura.iTotal - factura.iPagado + bakTotal;
                if (iPendiente < 0) iPendiente = -iPendiente;
            }
            if (mov.tipo.equalsIgnoreCase("R")) {
                iPendiente = efecto.iTotal - efecto.iPagado + bakTotal;
                if (iPendiente < 0) iPendiente = -iPendiente;
            }
            if (mov.tipo.equalsIgnoreCase("RP")) {
                iPendiente = fcompraef.iTotal - fcompraef.iPagado + Math.abs(bakTotal);
                if (iPendiente < 0) iPendiente = -iPendiente;
            }
            if (mov.tipo.equalsIgnoreCase("CP")) {
                iPendiente = fcompra.imptot - fcompra.imppag + Math.abs(bakTotal);
                if (iPendiente < 0) iPendiente = -iPendiente;
            }
            // Example with pending 80: a tendered total of 100 asks to confirm 20 change and then
            // saves cash and total reduced by 20, so 80. A tendered total of 50 asks to confirm
            // that 30 stays pending and saves 50. Declining either prompt cancels the save.
            if (iPendiente != mov.iTotal) {
                if (iPendiente < mov.iTotal) {
                    if (!Alert.
                        konfirma(L.t("Cambio") + " : " +
                                 L.printCurrency(mov.iTotal - iPendiente)))
                        return;
                    mov.iMetalico -= mov.iTotal - iPendiente;
                    mov.iTotal -= mov.iTotal - iPendiente;
                }
                else if (!Alert.
                         konfirma(L.t("Importe pendiente") + " : " +
                                  L.printCurrency(iPendiente - mov.iTotal)))
                    return;
            }
        }

        // Expenses are stored negative: 80 is saved as -80.
        if (mov.esGasto) {
            mov.iMetalico = -mov.iMetalico;
            mov.iTarjeta = -mov.iTarjeta;
            mov.iTalon = -mov.iTalon;
            mov.iTotal = -mov.iTotal;
        }

        // fecha records when the voucher was saved. The accounting date was taken from the field
        // above.
        mov.fecha = new Date();
        mov.id = idMov;
        // A new voucher gets its id from mov.next("CAJA") before the insert is queued, so the
        // insert carries that id.
        if (mov.id == 0) {
            mov.id = mov.next("CAJA");
        }
        if (idMov == 0) Server.addTransaktion(mov.sqlInsert());
        else Server.addTransaktion(mov.sqlUpdate());
        // Set only for cash sales whose paid amount changed. The instalments are balanced after
        // the queue has run successfully.
        boolean compensarEfectos = false;
        // Cash sales and sales instalments both move FAC.IPAG by the change against the stored
        // total. New 100 adds 100, and an edit from 60 to 100 adds 40. A credit note edited from
        // -50 to -30 adds 20. The sign of the change picks + or -.
        if ( (mov.tipo.equalsIgnoreCase("C") ||
              mov.tipo.equalsIgnoreCase("R")) &&
            mov.iTotal - bakTotal != 0) {
            if (mov.iTotal - bakTotal > 0) {
                Server.addTransaktion(
                        "update FAC set IPAG=IPAG+" +
                        S.print(mov.iTotal - bakTotal) + " where " +
                        factura.sqlWhere());
            }
            else {
                Server.addTransaktion(
                        "update FAC set IPAG=IPAG-" +
                        S.print( -(mov.iTotal - bakTotal)) + " where " +
                        factura.sqlWhere());
            }
            if (mov.tipo.equalsIgnoreCase("C"))compensarEfectos = true;
        }
        // Supplier documents add the change in absolute amount, so a lowered amount reduces
        // IMPPAG, as the FAC and EFE branches do on a decrease.
        if (mov.tipo.equalsIgnoreCase("CP") && mov.iTotal - bakTotal != 0) {
            Server.addTransaktion("update FPR set IMPPAG=IMPPAG+(" +
                                  S.print(Math.abs(mov.iTotal) - Math.abs(bakTotal)) + ")" +
                                  " where " + fcompra.sqlWhere());
        }
        // Example: an expense voucher edited from stored -100 to -70 gives abs 70 minus abs 100,
        // so IPAG+(-30).
        if (mov.tipo.equalsIgnoreCase("RP") && mov.iTotal - bakTotal != 0) {
            Server.addTransaktion("update EFP set IPAG=IPAG+(" + S.print(Math.abs(mov.iTotal) - Math.abs(bakTotal)) + ")" +
                                  " where " + fcompraef.sqlWhere());
        }
        else if (mov.tipo.equalsIgnoreCase("R") &&
                 mov.iTotal - bakTotal != 0) {
            if (mov.iTotal - bakTotal > 0) {
                Server.addTransaktion(
                        "update EFE set IPAG=IPAG+" +
                        S.print(mov.iTotal - bakTotal) + " where " +
                        efecto.sqlWhere());
            }
            else {
                Server.addTransaktion(
                        "update EFE set IPAG=IPAG-" +
                        S.print( -(mov.iTotal - bakTotal)) + " where " +
                        efecto.sqlWhere());
            }
        }
        // If the queue fails, the dialog stays open with the fields as entered, and no balancing
        // or receipt follows.
        if (Server.doTransaktions() == false) {
            Alert.error(L.t("Imposible actualizar el movimiento."));
            return;
        }

        // Runs after the commit, so the invoice is read with its new paid amount.
        if (compensarEfectos)doCompensarEfectos(factura);
        double precio = 0.0;
        // A receipt is offered only for cash sales and instalment receipts with a positive amount.
        // It uses the change-adjusted mov total, not the tendered field values.
        if (opTCon.isSelected() || opTRec.isSelected() ) {
            // The amount printed is positive even when the voucher was stored negative.
            precio = Math.abs(mov.iTotal);
            
            if (precio > 0) {// hay ingreso
                    if (Alert.konfirma(L.t("Impresión de recibo de comprobante"),L.t("Movimiento de caja realizado"))) {
                        if (opTRec.isSelected()){
                            PrintRecibo pr = new PrintRecibo();
                            ArrayList listaEfecto = new ArrayList();
                            listaEfecto.add(efecto);
                            pr.outfile = "spool/recibo.pdf";
                            pr.print(listaEfecto, precio, true);
                        }
                        if (opTCon.isSelected()){
                            PrintReciboFac prf = new PrintReciboFac();
                            ArrayList listaFactura = new ArrayList();
                            listaFactura.add(factura);
                            prf.outfile = "spool/reciboFac.pdf";
                            prf.print(listaFactura, precio);
                        }
                    }
            }
        }
        // Document-bound entries close after saving. Free entry starts a fresh voucher through
        // doMov().
        if (mode != MOV) hide();
        else doMov();
    }
    /**
     * After a cash sale, it reloads the invoice. If paid equals total, it marks every EFE
     * instalment row of that invoice (kfac and nfac) as fully paid by setting IPAG to ITOT.
     * Invoices with any balance left are not changed.
     */
    void doCompensarEfectos(Factura f) {
        if (f.get() && f.iTotal == f.iPagado) { //Ponemos a pagado todos los vencimientos.
            String sql = "kfac=" + S.print(f.kFac) + " and nfac=" +S.print(f.nFac) ;
            Server.addTransaktion("update EFE set IPAG=ITOT where " + sql);
            // Runs its own queue, separate from the voucher save that has already finished.
            Server.doTransaktions();
        }
    }
    /**
     * Removes the voucher and reverses its effect on the linked sales invoice or instalment by the
     * stored total (bakTotal). Supplier documents ("CP" and "RP") are reversed by its absolute
     * value. The document objects must still hold the keys loaded by doMov(long).
     */
    void bDel_actionPerformed(ActionEvent e) {
        if (!caja.ok()) return;
        // Delete is keyed by idMov, the loaded id. The other mov fields are still those read in
        // doMov(long).
        mov.id = idMov;
        Server.addTransaktion("delete from " + mov.sqlTable() + " where " + mov.sqlWhere());
        // Both C and R take the stored total back out of FAC.IPAG. A positive total is subtracted,
        // and a negative one, for example -25, is added back as +25.
        if ( (mov.tipo.equalsIgnoreCase("C") ||
              mov.tipo.equalsIgnoreCase("R")) &&
            bakTotal != 0) {
            if (bakTotal > 0) {
                Server.addTransaktion(
                        "update FAC set IPAG=IPAG-" + S.print(bakTotal) +
                        " where " + factura.sqlWhere());
            }
            else {
                Server.addTransaktion(
                        "update FAC set IPAG=IPAG+" + S.print( -bakTotal) +
                        " where " + factura.sqlWhere());
            }
        }
        // A sales instalment voucher also takes the total back out of its EFE row.
        if (mov.tipo.equalsIgnoreCase("R") && bakTotal != 0) {
            if (bakTotal > 0) {
                Server.addTransaktion("update EFE set IPAG=IPAG-" + S.print(bakTotal) +
                                      " where " + efecto.sqlWhere());
            }
            else {
                Server.addTransaktion("update EFE set IPAG=IPAG+" + S.print( -bakTotal) +
                                      " where " + efecto.sqlWhere());
            }
        }
        // Supplier paid amounts drop by the absolute stored total, so -100 lowers IMPPAG by 100.
        if (mov.tipo.equalsIgnoreCase("CP") && bakTotal != 0) {
            Server.addTransaktion("update FPR set IMPPAG=IMPPAG-" + S.print(Math.abs(bakTotal)) +
                                  " where " + fcompra.sqlWhere());
        }
        if (mov.tipo.equalsIgnoreCase("RP") && bakTotal != 0) {
            Server.addTransaktion("update EFP set IPAG=IPAG-" + S.print(Math.abs(bakTotal)) +
                                  " where " + fcompraef.sqlWhere());
        }
        // If the queue fails, the voucher and the dialog stay as they were.
        if (Server.doTransaktions() == false) {
            Alert.error(L.t("Imposible eliminar el movimiento."));
            return;
        }
        if (mode != MOV) hide();
        else doMov();
    }

    /**
     * Closes without saving. Nothing has been queued at this point.
     */
    void bCancel_actionPerformed(ActionEvent e) {
        hide();
    }

    void opTCon_actionPerformed(ActionEvent e) {
        setMode();
    }

    void opTRec_actionPerformed(ActionEvent e) {
        setMode();
    }

    void opTRecP_actionPerformed(ActionEvent e) {
        setMode();
    }

    void opTOth_actionPerformed(ActionEvent e) {
        setMode();

    }

    void opTConP_actionPerformed(ActionEvent e) {
        setMode();

    }

    /**
     * Runs when the sales panel raises an event and prefills the voucher from the invoice or
     * instalment it chose. Cash sale and instalment differ only in which buffer supplies the
     * amounts and reference.
     */
    void entryFactura_actionPerformed(ActionEvent e) {
        if (opTCon.isSelected()) {
            // A credit note selects expense.
            opGasto.setSelected(factura.esAbono);
            // Pending is made positive, as in doContado().
            iPendiente = factura.iTotal - factura.iPagado;
            if (iPendiente < 0) iPendiente = -iPendiente;
            txTxt.set(L.t("Cobro contado") + " " + factura.listKey());
            txMet.setCurrency(iPendiente);
            txTal.setCurrency(0);
            txTar.setCurrency(0);
            // The reference is the invoice key and number joined by "/".
            txDok.set(L.print(factura.kFac) + "/" + L.print(factura.nFac));
            setCtaCliente(factura.idCliente);
            // llama a txTar_focusLost y a txTal_focusLost
            txTar_focusLost();
            txTal_focusLost();
        } else if (opTRec.isSelected()) {
            // The income/expense choice still comes from factura.esAbono, while the amounts come
            // from the instalment.
            opGasto.setSelected(factura.esAbono);
            iPendiente = efecto.iTotal - efecto.iPagado;
            if (iPendiente < 0) iPendiente = -iPendiente;
            txTxt.set(L.t("Cobro efecto") + " " + efecto.listKey());
            txMet.setCurrency(iPendiente);
            txTal.setCurrency(0);
            txTar.setCurrency(0);
            // Instalment references add "-" and the sequence number to the invoice key and number.
            txDok.set(L.print(efecto.kFac) + "/" + L.print(efecto.nFac) + "-" +
                      L.print(efecto.nSeq));
            setCtaCliente(efecto.idCliente);
        }
    }

    /**
     * Prefills a supplier instalment payment: a credit note is income and anything else is an
     * expense. The positive pending amount goes into the cash field.
     */
    void entryFCompraEf_actionPerformed(ActionEvent e) {
        opIngreso.setSelected(fcompraef.esAbono);
        opGasto.setSelected(!fcompraef.esAbono);
        iPendiente = fcompraef.iTotal - fcompraef.iPagado;
        if (iPendiente < 0) iPendiente = -iPendiente;
        txTxt.set(L.t("Pago efecto") + " " + fcompraef.listKey());
        txMet.setCurrency(iPendiente);
        txTal.setCurrency(0);
        txTar.setCurrency(0);
        txDok.set(L.print(fcompraef.kFac) + "/" + L.print(fcompraef.nFac) + "-" +
                  L.print(fcompraef.nSeq));
        setCtaProveedor(fcompraef.idProveedor);
    }


    /**
     * Prefills a supplier invoice payment. Pending here is imptot minus imppag, made positive.
     */
    void entryFCompra_actionPerformed(ActionEvent e) {
        opIngreso.setSelected(fcompra.esAbono);
        opGasto.setSelected(!fcompra.esAbono);
        iPendiente = fcompra.imptot - fcompra.imppag;
        if (iPendiente < 0) iPendiente = -iPendiente;
        txTxt.set(L.t("Pago contado") + " " + fcompra.listKey());
        txMet.setCurrency(iPendiente);
        txTal.setCurrency(0);
        txTar.setCurrency(0);
        txDok.set(L.print(fcompra.kFac) + "/" + L.print(fcompra.id));
        setCtaProveedor(fcompra.idProveedor);
    }

    /**
     * Loads the customer by id and copies its ledger accounts into mov and into the account
     * fields. bOk saves the field values.
     */
    private void setCtaCliente(long idCliente) {
        cliente.id = idCliente;
        cliente.get();
        mov.ctMayor = cliente.ctMayor;
        mov.ctSubcta = cliente.ctSubcta;
        txMay.set(mov.ctMayor);
        txCta.set(mov.ctSubcta);
    }

    /**
     * Supplier version of setCtaCliente.
     */
    private void setCtaProveedor(long idProveedor) {
        proveedor.id = idProveedor;
        proveedor.get();
        mov.ctMayor = proveedor.ctMayor;
        mov.ctSubcta = proveedor.ctSubcta;
        txMay.set(mov.ctMayor);
        txCta.set(mov.ctSubcta);
    }

    /**
     * The title follows idMov, so it must be called after idMov is set.
     */
    private void displayTitle() {
        if (idMov == 0) lTitle.setText(L.t("Nuevo comprobante"));
        else lTitle.setText(L.t("Modificar comprobante"));
    }

    /**
     * Opens the voucher search for the till date. A result of 0 means nothing was chosen, and any
     * other id is loaded for editing.
     */
    void bSearch_actionPerformed(ActionEvent e) {
        if (!caja.ok()) return;
        if (movSearch == null) movSearch = new FormCajaMovSearch();
        long mv = movSearch.doSearch(caja.fecha);
        if (mv != 0) doMov(mv);
    }

    /**
     * Enables the card bank combo only for a non-zero card amount. The list is loaded only while
     * no bank is selected, so an existing choice is kept.
     */
    void txTar_focusLost() {
        kBan1.setEnabled(txTar.get() != 0);
        if (kBan1.isEnabled() && kBan1.getKey().equalsIgnoreCase(""))
            kBan1.loadList();

    }

    /**
     * Same rule for the cheque amount and its bank combo.
     */
    void txTal_focusLost() {
        kBan2.setEnabled(txTal.get() != 0);
        if (kBan2.isEnabled() && kBan2.getKey().equalsIgnoreCase(""))
            kBan2.loadList();
    }

    /**
     * Returns the chosen counterpart bank's ledger and sub-account separated by a space, or a
     * single space when no bank can be read.
     */
    String getCCBan() {
        Banco ban = new Banco();
        ban.id = kbPartida.getKey();
        if (ban.get()) {
            return ban.ctMayor + " " + ban.ctSubcta;
        }
        return " ";
    }
    /**
     * Applies the counterpart choice. The till keeps the card and cheque fields and shows the till
     * accounts. A bank disables card and cheque, clears their bank choices, and shows the selected
     * bank's accounts.
     */
    void partida_actionPerformed() {
        // Reads the till only when it is not loaded yet, because its accounts are shown below.
        if ( !caja.isOk() ) caja.get();
        if ( rdCaja.isSelected() ) {
            kbPartida.setEnabled(false);
            txTar.setEnabled(true);
            txTal.setEnabled(true);
            lPartCC.setText(
                    L.FmtC(caja.ctMayor + " " + caja.ctSubcta, 15));
        }
        else {
            kbPartida.setEnabled(true);
            txTar.setEnabled(false);
            txTal.setEnabled(false);
            // Card and cheque are not used with a bank counterpart, so their banks are cleared.
            // bOk then saves empty keys for them.
            kBan1.setKey("");
            kBan1.setEnabled(false);
            kBan2.setKey("");
            kBan2.setEnabled(false);
            lPartCC.setText(L.FmtC(getCCBan(), 15));
        }
    }
    /**
     * A new bank choice refreshes the accounts shown beside it.
     */
    void kbPartida_actionPerformed(ActionEvent e) {
         partida_actionPerformed();
    }
}
