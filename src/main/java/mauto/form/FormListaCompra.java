/*
 * Modal dialog that edits one shopping-list line (ComLinea) and keeps the article's pending-order
 * quantity in Stocks in step with it. Either doLinea overload loads or prepares the line, fills
 * the fields, then blocks in show() until a button handler calls hide(), and finally returns
 * editOk. Saving and deleting go through stockpedida. It first removes the quantity already
 * counted for the line (wkacp) from the stock record and, when saving, then adds the new quantity.
 * A line that already belongs to a purchase order is shown read-only with its order data, and the
 * purchase button opens that order instead of a new one.
 */
package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.ComLinea;
import mauto.bo.Proveedor;
import mauto.bo.StCalculo;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryProveedor;
import mauto.ui.Kombo;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * Lista de la Compra
 * Edición de una línea de la lista de la compra, actualizando
 * las unidades pedidas en el stock del artículo.
 */
public class FormListaCompra extends BasicDialog {

    /**
     * Value doLinea returns; set to true only after a successful put or del.
     */
    boolean editOk;
    ComLinea linea = new ComLinea();
    Proveedor proveedor = new Proveedor();
    Stocks stocks = new Stocks();
    Articulo articulo = new Articulo();
    /**
     * Built around proveedor; doUpdate validates the chosen supplier by calling proveedor.get()
     * and then takes proveedor.id.
     */
    EntryProveedor entryProveedor = new EntryProveedor(proveedor);
    /**
     * Created on first use by bCompras_actionPerformed and reused on later purchases.
     */
    FormPedidoCompra formPedidoCompra;
    TxText txRef = new TxText(true, 25);
    TxText txTxt = new TxText(true, 40);
    TxText txObs = new TxText(false, 200);
    TxDbl txCan = new TxDbl(false, true);
    Kombo kAlmacen = new Kombo(new Almacen());
    /**
     * Quantity of this line already added to stocks.uprv; stockpedida subtracts it before adding
     * the current canPed, so a repeated save changes uprv only by the difference.
     */
    double wkacp = 0;

    JPanel jPanel1 = new JPanel();
    JButton bOk = new JButton();
    JButton bDel = new JButton();
    JButton bCancel = new JButton();
    JButton bCompras = new JButton();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel6 = new JLabel();
    /**
     * zz1 to zz3 hold a single space and act as spacer rows in the grid.
     */
    JLabel zz1 = new JLabel();
    JLabel zz2 = new JLabel();
    JLabel zz3 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel lbPedido = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private TxText txRef1 = new TxText(true, 25);

    public FormListaCompra() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places labels in columns 0 to 2 and inputs in column 3 of a GridBagLayout, with the red
     * order label on row 7 and the button panel on row 9.
     */
    private void jbInit() throws Exception {
        // Establecimiento de las condiciones visuales

        this.setTitle(L.t("Lista de la compra"));
        this.getContentPane().setLayout(new GridBagLayout());
        jLabel2.setToolTipText("");
        jLabel2.setText(L.t("Proveedor"));
        jLabel3.setText(L.t("Descripción"));
        jLabel4.setText(L.t("Cantidad"));
        jLabel6.setText(L.t("Observaciones"));
        zz1.setText(" ");
        zz2.setText(" ");
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }

        });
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
        zz3.setText(" ");
        bCompras.setText(L.t("Comprar"));
        bCompras.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bCompras_actionPerformed(e);
            }

        });
        jLabel7.setText(L.t("Referencia"));
        // Filled by doLinea only when the line is already on an order; cleared otherwise.
        lbPedido.setForeground(Color.red);
        lbPedido.setText("<>");
        jLabel5.setText(L.t("Almacén"));
        this.getContentPane().add(jLabel3, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
        this.getContentPane().add(jLabel4, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
        this.getContentPane().add(jLabel6, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
        this.getContentPane().add(txTxt, new GridBagConstraints(3, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.getContentPane().add(txCan, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.getContentPane().add(txObs, new GridBagConstraints(3, 6, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.getContentPane().add(zz1, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(zz2, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 9, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bCompras, null);
        jPanel1.add(bDel, null);
        jPanel1.add(bCancel, null);
        this.getContentPane().add(zz3, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(lbPedido, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.getContentPane().add(entryProveedor, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 0, 0, 5), 0, 0));
        this.getContentPane().add(txRef, new GridBagConstraints(3, 1, 1, 2, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.getContentPane().add(kAlmacen, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jLabel2, new GridBagConstraints(0, 0, 3, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 5), 0, 0));
        this.getContentPane().add(jLabel7, new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.getContentPane().add(jLabel5, new GridBagConstraints(2, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        setSize(420, 250);
        zenter();
    }

    /**
     * Opens the editor for the line linked to document line aLin, or prepares a new one from the
     * arguments when none exists, and returns true if it was saved or deleted. aPed is assigned to
     * wkacp in both branches, so for an existing line the stored canPed is not taken as the
     * counted quantity.
     */
    public boolean doLinea(String aTipo, String aRef, String aTxt, long aProveedor, double aCantidad, long aDok, long aLin, String aLm, double aPed) {
        editOk = false;
        doEnable(true);
        bOk.setVisible(true);
        bDel.setVisible(true);
        bCompras.setText(L.t("Comprar"));
        linea.clear();
        // Buscar una línea existente para esta línea de documento
        linea.get(" idl=" + S.print(aLin) + " order by id desc");
        lbPedido.setText("");
        if (linea.isOk()) {
            bDel.setVisible(true);
            double canRec = linea.canRec;
            // Línea ya pedida: mostrar los datos del pedido
            if (linea.nPed != 0) {
                bOk.setVisible(false);
                bDel.setVisible(false);
                bCompras.setText(L.t("Ver pedido"));
                lbPedido.setText(L.t("Pedido") + " " + L.print(linea.idProveedor) + "-" + L.print(linea.nPed) + " " + L.print(linea.fecha));
                if (linea.canRec != 0) {
                    lbPedido.setText(lbPedido.getText() + " " + L.t("Recibido") + ":" + L.print(linea.canRec) + " (" + L.t("Alb.") + L.print(linea.fAlb) + ")");
                }
                doEnable(false);
            }
        } else {
            // A new line has nothing to delete yet, so Delete stays visible but disabled.
            bDel.setEnabled(false);
            linea.tipo = aTipo;
            linea.ref = aRef;
            linea.txt = aTxt;
            linea.idProveedor = aProveedor;
            linea.canPed = aCantidad;
            linea.alm = aLm;
            linea.idDok = aDok;
            linea.idLin = aLin;
            wkacp = aPed;
        }
        entryProveedor.setText(L.print(linea.idProveedor));
        entryProveedor.valueChanged();
        txRef.set(linea.ref);
        txTxt.set(linea.txt);
        txCan.set(linea.canPed);
        txObs.set(linea.observaciones);
        kAlmacen.setKey(linea.alm);
        wkacp = aPed;
        // Re-enabled after any doEnable(false) so a line already on an order can still open it.
        bCompras.setEnabled(true);
        this.getRootPane().setDefaultButton(bOk);
        // The modal show blocks until a handler calls hide, so editOk is read only after the user
        // has finished.
        setModal(true);
        show();
        return editOk;
    }

    /**
     * Opens the editor for the line with key aIdc. Returns false without showing the dialog if
     * that line does not exist.
     */
    public boolean doLinea(long aIdc) {
        // RETORNA TRUE SI SE MODIFICA EL CONTENIDO
        editOk = false;
        doEnable(true);
        bOk.setVisible(true);
        bDel.setVisible(true);
        bCompras.setText(L.t("Ok y emitir pedido"));
        // Loads by primary key idc rather than by document line.
        linea.idc = aIdc;
        linea.get();
        lbPedido.setText("");
        if (linea.isOk()) {
            bDel.setVisible(true);
            double canRec = linea.canRec;
            // Línea ya pedida: mostrar los datos del pedido
            if (linea.nPed != 0) {
                bOk.setVisible(false);
                bDel.setVisible(false);
                bCompras.setText(L.t("Ver pedido"));
                lbPedido.setText(L.t("Pedido") + " " + L.print(linea.idProveedor) + "-" + L.print(linea.nPed) + " " + L.print(linea.fecha));
                if (linea.canRec != 0) {
                    lbPedido.setText(lbPedido.getText() + " " + L.t("Recibido") + ":" + L.print(linea.canRec) + " (" + L.t("Alb.") + L.print(linea.fAlb) + ")");
                }
                doEnable(false);
            }
        } else {
            Alert.error(L.t("No se encuentra la línea solicitada."));
            return false;
        }
        entryProveedor.setText(L.print(linea.idProveedor));
        entryProveedor.valueChanged();
        txRef.set(linea.ref);
        kAlmacen.setKey(linea.alm);
        txTxt.set(linea.txt);
        txCan.set(linea.canPed);
        txObs.set(linea.observaciones);
        // The whole stored quantity is taken as already counted in stock, unlike the other
        // overload, which takes it from aPed.
        wkacp = linea.canPed;
        bCompras.setEnabled(true);
        this.getRootPane().setDefaultButton(bOk); // El por defecto es el botón Ok
        setModal(true);
        show();
        return editOk;
    }

    void bOk_actionPerformed(ActionEvent e) {
        doUpdate();
    }

    /**
     * Validates the fields, moves the pending-order quantity between stock records when needed and
     * stores the line; returns true only when put succeeds, in which case the dialog is hidden.
     */
    boolean doUpdate() {



        // An empty or zero quantity is saved as 1.
        if (txCan.get() == 0.0) {
            txCan.set(1.0);
        }
        if (txTxt.get().length() == 0) {
            Alert.error(L.t("Se requiere descripción."));
            return false;
        }
        if (!proveedor.get()) {
            Alert.error(L.t("Proveedor inexistente"));
            return false;
        }
        linea.idProveedor = proveedor.id;
        // When the article or warehouse changes, stockpedida(true) runs while linea still holds
        // the old ref and alm, removing wkacp from the old stock; wkacp is then zeroed so the new
        // stock gains the full canPed. Example: wkacp 5, moved from warehouse A to B with quantity
        // 5, leaves A down 5 and B up 5.
        if (!linea.ref.equals(txRef.get()) || !linea.alm.equals(kAlmacen.getKey())) {
            stockpedida(true);
            wkacp = 0;
        }
        linea.ref = txRef.get();
        linea.alm = kAlmacen.getKey();
        linea.txt = txTxt.get();
        linea.observaciones = txObs.get();
        linea.canPed = txCan.get();
        if (linea.canPed == 0) {
            linea.canPed = 1;
        }
        // With ref and warehouse unchanged, for example wkacp 5 and new quantity 8, uprv changes
        // by +3.
        stockpedida(false);
        // articulo was just loaded by stockpedida for the current ref, so arp comes from that
        // lookup.
        linea.arp = articulo.arp;
        if (linea.put()) {
            editOk = true;
            hide();
            return true;
        }
        return false;
    }

    void bCancel_actionPerformed(ActionEvent e) {
        hide();
    }

    /**
     * Removes the line's counted quantity from stock only after del succeeds; a failed delete
     * leaves stock and the dialog as they are.
     */
    void bDel_actionPerformed(ActionEvent e) {
        if (linea.del()) {
            stockpedida(true);
            editOk = true;
            hide();
        }
    }

    /**
     * Saves first and stops if validation or put fails, so this dialog is already hidden when the
     * order form opens. A line without an order starts a new order for the supplier; otherwise the
     * existing order is opened.
     */
    void bCompras_actionPerformed(ActionEvent e) {
        if (!doUpdate()) {
            return;
        }
        if (formPedidoCompra == null) {
            formPedidoCompra = new FormPedidoCompra();
        }
        if (linea.nPed == 0) {
            formPedidoCompra.doNewPedidoCompra(proveedor.id);
        } else {
            formPedidoCompra.doPedidoCompra(linea.nPed);
        }
    }

    /**
     * Also switches the Ok, purchase and Delete buttons, so callers adjust those buttons
     * afterwards where they differ.
     */
    public void doEnable(boolean enabled) {
        entryProveedor.setEnabled(enabled);
        kAlmacen.setEnabled(enabled);
        txRef.setEnabled(enabled);
        txTxt.setEnabled(enabled);
        txCan.setEnabled(enabled);
        txObs.setEnabled(enabled);
        bOk.setEnabled(enabled);
        bCompras.setEnabled(enabled);
        bDel.setEnabled(enabled);
    }

    /**
     * Adjusts uprv of the stock record for linea.ref in linea.alm, but only when that ref is an
     * existing article. It always subtracts wkacp and, with b false, adds linea.canPed, so true
     * removes the line's quantity and false stores the current one.
     */
    public void stockpedida(boolean b) {
        // Si la referencia se refiere a un artículo, actualizar las cantidades pedidas
        articulo.clear();
        articulo.id = linea.ref;
        articulo.get();
        if (articulo.isOk()) {
            stocks.clear();
            stocks.idArticulo = linea.ref;
            stocks.idAlmacen = linea.alm;
            stocks.get();
            if (!stocks.isOk()) {
                // Crear un registro inexistente
                stocks.pcpm = StCalculo.getCoste(articulo.precioCompra, articulo.dtoCompra1, articulo.dtoCompra2, articulo.dtoCompra3);
                stocks.uped = 0;
            }
            stocks.fdia = new Date();
            stocks.uprv -= wkacp;
            if (!b) {
                stocks.uprv += linea.canPed;
            }
            // Clamped at zero, so subtracting more than was counted never leaves a negative
            // pending quantity.
            if (stocks.uprv < 0.0) {
                stocks.uprv = 0.0;
            }
            stocks.put();
        }
    }
}
