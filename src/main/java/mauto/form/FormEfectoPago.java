/*
 * Swing form for creating, editing and deleting one EfectoPago record. The key entry entryEfp
 * loads a record into the shared efectoPago object, and entryEfp_actionPerformed shows it and
 * decides whether its fields can be edited. The form widgets and entry components share the
 * proveedor, efectoPago, tipoEfecto and banco instances created as fields, so a value written by
 * one is read by the others. bOk_actionPerformed validates the widgets, copies them into
 * efectoPago and gives new records their nFac and nSeq counters before saving. Every successful
 * save, delete or cancel ends in newDok, which resets the form for the next entry, and nuevoEfecto
 * opens a new effect prefilled from a supplier invoice.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import mauto.bo.Banco;
import mauto.bo.ContablePlan;
import mauto.bo.EfectoPago;
import mauto.bo.FacProveedor;
import mauto.bo.FormaPago;
import mauto.bo.Proveedor;
import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.EntryCuenta;
import mauto.ui.EntryEfectoEfp;
import mauto.ui.EntryProveedor;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * The business objects are created once and passed to their entry components in the field
 * initialisers, so the form reads and writes the same instances that the components fill in.
 */
public class FormEfectoPago extends BasicForm {
    /**
     * Shared with entryProveedor; display writes proveedor.id, and bOk_actionPerformed reads id,
     * nif, nombre and the account parts from it.
     */
    Proveedor proveedor=new Proveedor();
    EfectoPago efectoPago=new EfectoPago();
    TipoEfecto tipoEfecto=new TipoEfecto();
    /**
     * Bound to efectoPago, so a record loaded through this entry lands in the instance that
     * entryEfp_actionPerformed and bOk_actionPerformed inspect.
     */
    EntryEfectoEfp entryEfp=new EntryEfectoEfp(efectoPago);
    Banco banco=new Banco();
    private boolean editingMode = false;
    TxDateBox tbFecha = new TxDateBox();
    TxDateBox tbVto = new TxDateBox();
    JCheckBox chAbono = new JCheckBox();
    EntryProveedor entryProveedor = new EntryProveedor(proveedor);
    TxDbl txImp = new TxDbl(false,true);
    TxDbl txCob = new TxDbl(false,true);
    Kombo kBan = new Kombo(banco,L.t("<sin asignar>"));
    Kombo kTipo = new Kombo(tipoEfecto);
    /**
     * The remittance date and number fields are disabled here, and setEditingMode never enables
     * them, so they only show what display() writes into them.
     */
    TxText txFRem = new TxText(false, 25);
    TxText txNRem = new TxText(false, 25);
    JButton bDel = new JButton();
    JButton bCancel = new JButton();
    JButton bOk = new JButton();
    JPanel pMov = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel4 = new JPanel();
    JLabel lbDok = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel11 = new JLabel();
    private JPopupMenu jPopupMenu1 = new JPopupMenu();
    private JPopupMenu jPopupMenu2 = new JPopupMenu();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel13 = new JLabel();
    private TxText txSuf = new TxText(false,30);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel jLabel3 = new JLabel();
    private JLabel blanca = new JLabel();
    private JLabel titulo = new JLabel();
    EntryCuenta entryCuenta1 = new EntryCuenta(new ContablePlan());
    JLabel lFCont = new JLabel();
    TxDateBox txFCont = new TxDateBox();
    /**
     * Any exception from jbInit is printed and swallowed, so construction never fails, but the
     * form may then be only partly built.
     */
    public FormEfectoPago() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Component initialization
    private void jbInit() throws Exception {
        // Grid rows from top to bottom: 0 title, 1 spacer, 2 effect key, 3 supplier, 4 account, 5
        // supplier invoice, 6 type and credit flag, 7 date and due date, 8 accounting date and
        // amount paid, 9 nominal amount, 10 bank, 11 remittance date and number, 12 buttons.
        pMov.setLayout(gridBagLayout1);
        jLabel1.setAlignmentX((float) 0.5);
        jLabel1.setText(L.t("Importe nominal"));
        jLabel2.setText(L.t("Importe Pagado"));
        jLabel5.setAlignmentX((float) 0.5);
        jLabel5.setText(L.t("Banco"));
        jLabel6.setAlignmentX((float) 0.5);
        jLabel6.setToolTipText("");
        jLabel6.setText(L.t("Tipo"));
        bDel.setText(L.t("Eliminar"));
        bDel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bDel_actionPerformed(e);
            }
        });
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        entryEfp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                entryEfp_actionPerformed(e);
            }
        });
        lbDok.setText(L.t("Nº relación"));
        jLabel9.setAlignmentX((float) 0.5);
        jLabel9.setText(L.t("Fecha remesa"));
        entryProveedor.setText("");
        jLabel8.setAlignmentX((float) 0.5);
        jLabel8.setText(L.t("Fecha"));
        jLabel11.setText(L.t("Vencimiento"));
        chAbono.setText(L.t("Abono"));
        txFRem.setEnabled(false);
        txNRem.setEnabled(false);
        jLabel7.setText(L.t("Su Factura"));
        jLabel7.setAlignmentX((float) 0.5);
        jLabel12.setAlignmentX((float) 0.5);
        jLabel12.setText("C.Contable");
        jLabel13.setText(L.t("Proveedor"));
        jLabel13.setAlignmentX((float) 0.5);
        this.setLayout(borderLayout1);
        jLabel3.setText(" ");
        blanca.setText(" ");
        titulo.setText(L.t("Efectos de Pago"));
        entryCuenta1.setLabel("");
        entryCuenta1.setTextMay("");
        entryCuenta1.setTextSub("");
        lFCont.setText(L.t("F.Contable"));
        pMov.add(jPanel4, new GridBagConstraints(0, 12, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(15, 10, 15, 10), 0, 0));
        jPanel4.add(bOk, null);
        jPanel4.add(bDel, null);
        jPanel4.add(bCancel, null);
        pMov.add(txFRem,
            new GridBagConstraints(1, 11, 1, 1, 0.2, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        pMov.add(txNRem,
            new GridBagConstraints(3, 11, 2, 1, 0.2, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 2), 0, 0));
        pMov.add(jLabel2,
            new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));
        pMov.add(txCob,
            new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txImp,
            new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        pMov.add(kBan,
            new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        pMov.add(jLabel7,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryEfp,
            new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jLabel12,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(kTipo,
            new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        pMov.add(jLabel6,
            new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(tbFecha,
            new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        pMov.add(jLabel8,
            new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jLabel11,
            new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));
        // Each column takes the largest weightx of its cells, so column 3 gets 5.0 (from tbVto)
        // against 0.2 for column 1 (from txFRem), which is about 96% of any extra width.
        pMov.add(tbVto,
            new GridBagConstraints(3, 7, 1, 1, 5.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 2), 0, 0));
        pMov.add(jLabel1,
            new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(jLabel5,
            new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryProveedor,
            new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, -1, 2), 0, 0));
        pMov.add(jLabel13,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(lbDok,
            new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));
        pMov.add(jLabel9,
            new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(txSuf,
            new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        pMov.add(chAbono,
            new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(blanca,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(titulo,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(entryCuenta1,
            new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pMov.add(lFCont, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabel3, BorderLayout.WEST);
        this.add(pMov, BorderLayout.CENTER);
        pMov.add(txFCont, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 10), 0, 0));
        this.setSize(new Dimension(480, 380));
        entryEfp.setModeEfecto(true);
        tbVto.set(new Date());
        tbFecha.set(new Date());
        txFCont.set(new Date());
        // The form starts in lookup mode: only the key entry is enabled, and the Ok and Delete
        // buttons are hidden until a record is chosen or newDok runs.
        setEditingMode(false);
    }
    double iPendiente=0;
    public void doEfecto() {
        // Returns silently when App.userLevel(1) is false, so the form is neither cleared nor
        // focused.
        if( !App.userLevel(1) ) return;
        newDok();
        // The focus request is queued on the event thread, so it runs after the events already
        // pending there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                entryEfp.requestFocus();
            }
        });
    }
    public void newDok() {
        // The record and key entry are cleared first, so display() copies an empty record into the
        // widgets. setEditingMode(true) disables the key entry, and the next lines turn it back
        // on, so a new document can be typed in by key or filled in field by field.
        efectoPago.clear();
        entryEfp.clear();
        tbVto.set(new Date());
        tbFecha.set(new Date());
        txFCont.set(new Date());
        display();
        setEditingMode(true);
        entryEfp.setEnabled(true);
        entryEfp.requestFocus();
        // A cleared record has nothing to delete, so Delete stays hidden even though
        // setEditingMode(true) showed it.
        bDel.setVisible(false);
    }
    /**
     * The key entry is enabled only when not editing, while the data fields, Ok and Delete follow
     * the flag. Focus goes to the supplier when editing and to the key entry otherwise.
     */
    public void setEditingMode(boolean editing) {
        editingMode = editing;
        entryEfp.setEnabled( !editing);
        tbFecha.setEnabled(editing);
        txFCont.setEnabled(editing);
        tbVto.setEnabled(editing);
        kTipo.setEnabled(editing);
        chAbono.setEnabled(editing);
        entryProveedor.setEnabled(editing);
        entryCuenta1.setEnabled(editing);
        txSuf.setEnabled(editing);
        txImp.setEnabled(editing);
        txCob.setEnabled(editing);
        kBan.setEnabled(editing);
        bDel.setVisible(editing);
        bOk.setVisible(editing);
        if (editing)
            entryProveedor.requestFocus();
        else
            entryEfp.requestFocus();
    }
    /**
     * The checks run in a fixed order, and each failure shows an alert, focuses the offending
     * field and returns without saving. A set supplier must be valid; with no supplier, major plus
     * sub account must not be empty. Su Factura is required. Nominal must be above 0, and paid
     * must lie in 0..nominal, so nominal 100 with paid 120 is rejected.
     */
    void bOk_actionPerformed(ActionEvent e) {
        efectoPago.idProveedor = proveedor.id;
        String cuenta=entryCuenta1.getTextMay()+entryCuenta1.getTextSub();
        if( proveedor.id!=0 && !proveedor.isOk() ) {
            Alert.error(L.t("Proveedor erróneo"));
            entryProveedor.requestFocus();
            return;
        }
        if(proveedor.id==0 && cuenta.length()==0) {
            Alert.error(L.t("Cuenta Contable o Proveedor"));
            entryProveedor.requestFocus();
            return;
        }
        efectoPago.suf=txSuf.get();
        if( efectoPago.suf.length()==0 ) {
            Alert.error(L.t("Su Factura erróneo"));
            txSuf.requestFocus();
            return;
        }
        efectoPago.iTotal = txImp.get();
        efectoPago.iPagado = txCob.get();
        if( efectoPago.iTotal<=0 ) {
            Alert.error(L.t("Importe nominal erróneo"));
            txImp.requestFocus();
            return;
        }
        if( efectoPago.iPagado<0 || efectoPago.iPagado>efectoPago.iTotal ) {
            Alert.error(L.t("Importe pagado erróneo"));
            txCob.requestFocus();
            return;
        }
        // This runs before the field copies below, so the values copied there take precedence over
        // anything assignValues writes to the same fields of efectoPago.
        entryEfp.assignValues();
        efectoPago.esAbono = chAbono.isSelected();
        efectoPago.fecha = tbFecha.get();
        efectoPago.fContable = txFCont.get();
        efectoPago.vto = tbVto.get();
        efectoPago.idProveedor = proveedor.id;
        efectoPago.nif = proveedor.nif;
        efectoPago.nombre = proveedor.nombre;
        efectoPago.suf=txSuf.get();
        efectoPago.may=entryCuenta1.getTextMay();
        efectoPago.sct=entryCuenta1.getTextSub();
        // Each account part left blank falls back to the supplier's own part, but only when a
        // supplier is set. For example, major typed and sub left empty takes sct from
        // proveedor.ctSubcta.
        if( efectoPago.may.length()==0 && efectoPago.idProveedor!=0 ) efectoPago.may=proveedor.ctMayor;
        if( efectoPago.sct.length()==0 && efectoPago.idProveedor!=0 ) efectoPago.sct=proveedor.ctSubcta;
        efectoPago.idTipoEfecto = kTipo.getKey();
        efectoPago.idBanco = kBan.getKey();
        if (efectoPago.esAbono) {
            efectoPago.iTotal = Math.abs(efectoPago.iTotal);
            efectoPago.iPagado= Math.abs(efectoPago.iPagado);
        }
        // A zero nFac or nSeq marks the record as new. nFac comes from efectoPago.next for the
        // series kFac, and nSeq from the server's max nSeq within that kFac and nFac. A new record
        // is stored with putNew, and an existing one with put.
        boolean altaFac=efectoPago.nFac==0;
        boolean altaSeq=efectoPago.nSeq==0;
        if( altaFac ) efectoPago.nFac=efectoPago.next(efectoPago.kFac);
        if( altaSeq ) efectoPago.nSeq=Server.popNextValue("select max(nSeq) from EFP " +
                "where KFAC="+S.print(efectoPago.kFac)+" and NFAC ="+S.print(efectoPago.nFac));
        if( altaFac || altaSeq ) efectoPago.putNew();
        else efectoPago.put();
        // Only the counters assigned in this call are reset to 0, so a retry allocates them again
        // while an existing record keeps its numbers. On success, newDok clears the form.
        if (!efectoPago.isOk()) {
            Alert.error(L.t("Imposible añadir el documento.\n" +
                    "Compruebe el contador"));
            if( altaFac ) efectoPago.nFac=0;
            if( altaSeq ) efectoPago.nSeq=0;
            return;
        }
        newDok();
    }
    void bDel_actionPerformed(ActionEvent e) {
        // Deletion needs confirmation. A failed delete leaves the record on screen, and a
        // successful one clears the form.
        if (Alert.konfirma(L.t("Suprimir documento"))) {
            if (!efectoPago.del())
                Alert.error(L.t("Imposible suprimir"));
            else
                newDok();
        }
    }
    void bCancel_actionPerformed(ActionEvent e) {
        newDok();
    }
    /**
     * For a loaded credit (abono) the amounts are made positive before display. A loaded record is
     * editable only while nRemesa is 0, so one already in a remittance is read-only. When no
     * record loads, the form opens for a new entry with Delete hidden.
     */
    void entryEfp_actionPerformed(ActionEvent e) {
        if( efectoPago.isOk() && efectoPago.esAbono) {
            efectoPago.iTotal=Math.abs(efectoPago.iTotal);
            efectoPago.iPagado=Math.abs(efectoPago.iPagado);
        }
        display();
        if( efectoPago.isOk() ) {
            if (efectoPago.nRemesa==0)
                setEditingMode(true);
            else
                setEditingMode(false);
        } else {
            setEditingMode(true);
            bDel.setVisible(false);
        }
    }
    /**
     * Copies every field of efectoPago into its widget. The supplier is set by id through
     * L.printBl, and valueChanged is then fired on the supplier and account entries after their
     * text is set.
     */
    public void display() {
        chAbono.setSelected(efectoPago.esAbono);
        proveedor.id=efectoPago.idProveedor;
        entryProveedor.setText(L.printBl(proveedor.id));
        entryProveedor.valueChanged();
        kTipo.setKey(efectoPago.idTipoEfecto);
        tbFecha.set(efectoPago.fecha);
        txFCont.set(efectoPago.fContable);
        tbVto.set(efectoPago.vto);
        txImp.setCurrency(efectoPago.iTotal);
        txCob.setCurrency(efectoPago.iPagado);
        txSuf.set(efectoPago.suf);
        entryCuenta1.setTextMay(efectoPago.may);
        entryCuenta1.setTextSub(efectoPago.sct);
        entryCuenta1.valueChanged();
        txSuf.set(efectoPago.suf);
        kBan.setKey(efectoPago.idBanco);
        txFRem.set(L.print(efectoPago.fRemesa));
        txNRem.set(L.print(efectoPago.nRemesa));
    }
    void bNew_actionPerformed(ActionEvent e) {
        newDok();
    }
    /**
     * Starts a new effect for a supplier invoice: the series, number and date come from the
     * invoice, and nSeq is 1. The two characters at positions 2 and 3 of kFac are passed to
     * displayEfpEje when kFac is longer than three characters, so "ABCD" passes "CD", and a
     * shorter kFac passes "".
     */
    void nuevoEfecto(FacProveedor fp) {
        newDok();
        String getEjer="";
        if( fp.kFac.length()>3) getEjer=fp.kFac.substring(2,4);
        efectoPago.nFac=fp.id;
        efectoPago.kFac=fp.kFac;
        efectoPago.fecha=fp.fFactura;
        efectoPago.nSeq=1;
        entryEfp.displayEfpEje(getEjer);
        entryEfp.lbTxt.setText(" ");
        // The invoice data fills the supplier, account, supplier invoice, dates, credit flag,
        // total and effect type only when valueChanged returns false. When it returns true, these
        // widgets are left as the entry set them.
        if( !entryEfp.valueChanged() ) {
            proveedor.id=fp.idProveedor;
            entryProveedor.setText(L.printBl(proveedor.id));
            entryProveedor.valueChanged();
            setCtaProveedor(fp.idProveedor);
            txSuf.setText(fp.suFac);
            tbFecha.set(fp.fFactura);
            txFCont.set(fp.fContable);
            chAbono.setSelected(fp.esAbono);
            txImp.set(fp.imptot);
            kTipo.setKey(setModoEfecto(fp.idFormaPago));
        }
        // Focus goes to the due date, queued after pending events, since that is the field left to
        // fill in when the rest comes from the invoice.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tbVto.requestFocus();
            }
        });
    }
    /**
     * Reloads the supplier by id and copies its account into both efectoPago and the account
     * entry, overwriting any account already there.
     */
    private void setCtaProveedor(long idProveedor) {
        proveedor.id=idProveedor;
        proveedor.get();
        efectoPago.may=proveedor.ctMayor;
        efectoPago.sct=proveedor.ctSubcta;
        entryCuenta1.setTextMay(efectoPago.may);
        entryCuenta1.setTextSub(efectoPago.sct);
        entryCuenta1.valueChanged();
    }
    /**
     * Maps a payment form to an effect type: the FormaPago is loaded by id, and its idEfecto
     * becomes the kTipo key.
     */
    private String setModoEfecto(String idFP) {
        FormaPago fpago=new FormaPago();
        fpago.id=idFP; fpago.get();
        return fpago.idEfecto;
    }
}
