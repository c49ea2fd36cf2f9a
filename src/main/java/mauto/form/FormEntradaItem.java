/*
 * Swing modal dialog for receiving one purchase line from a supplier. doEntrada loads a ComLinea
 * into the form's fields and shows it. The buttons then either save the line or delete it. Saving
 * validates the input, writes the line, can update the article master, and posts stock, a stock
 * movement and the supplier's delivery-note total through stockhistorico. If the line is tied to a
 * repair order or quote where the reference is missing, saving also adds it there through
 * FormOrRecambio. In loop mode a successful save clears the same ComLinea and reopens the form for
 * the next line, keeping the same supplier, order, note and date.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.AlbAcuProveedor;
import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.Cliente;
import mauto.bo.ComLinea;
import mauto.bo.ComPedido;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Omision;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.Proveedor;
import mauto.bo.StCalculo;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryArticulo;
import mauto.ui.EntryOr;
import mauto.ui.Kombo;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormEntradaItem extends BasicDialog {

   /**
    * Set to true only after a successful delete. Both doEntrada and the save path leave it false.
    */
   boolean editOk;
   /**
    * When true, a successful Ok reopens the form for another line through display instead of
    * closing.
    */
   boolean doLoop;
   /**
    * The epoch date means "no closing date". An imputation counts as closed when its closing date
    * differs from this value.
    */
   private static Date noDate = new Date(0);

   ComPedido pedido;
   ComLinea linea;
   Proveedor proveedor;
   String albaran = "";
   /**
    * Counter appended to each movement's time string. Each call adds one, so the first movement
    * gets suffix 1001, then 1002, and so on. This keeps movements saved in the same second apart
    * within one dialog instance.
    */
   long ireg = 1000;
   /**
    * Makes sure the sale-price box is auto-ticked from omi.yPvpc only once per dialog instance.
    * After that, the user's choice in chUpdPreVen stands.
    */
   boolean checkBpv = false;

   Date fecha = new Date(0);
   Articulo articulo = new Articulo();
   DocLinea docLinea = new DocLinea();
   Stocks stocks = new Stocks();
   StockMov stockmov = new StockMov();
 /**
  * Created on the first save that adds a line to a repair order. Later saves reuse it.
  */
 FormOrRecambio recambioEdit;
   AlbAcuProveedor albacuproveedor = new AlbAcuProveedor();
   Documento documento = new Documento();
   UImputaciones lasImputaciones = new UImputaciones();
   OrCabeceraDoc orCabeceraDoc = new OrCabeceraDoc();

   /**
    * Shared default settings. yPvpc and idGcRecambios are read when the article master is updated.
    */
   Omision omi = Omision.getDefaultInstance();

   EntryArticulo entryArticulo = new EntryArticulo(articulo);
   EntryOr entryOr = new EntryOr(orCabeceraDoc);
   TxText txTxt = new TxText(true, 50);
   TxDbl txCan = new TxDbl(false, true);
   TxDbl txPre = new TxDbl();
   TxDbl txDto1 = new TxDbl();
   TxDbl txDto2 = new TxDbl();
   TxDbl txDto3 = new TxDbl();
   Kombo kAlmacen = new Kombo(new Almacen());

   JPanel jPanel1 = new JPanel();
   JButton bOk = new JButton();
   JButton bDel = new JButton();
   JButton bCancel = new JButton();
   JLabel jLabel2 = new JLabel();
   JLabel jLabel3 = new JLabel();
   JLabel jLabel4 = new JLabel();
   JLabel jLabel6 = new JLabel();
   JLabel jLabel1 = new JLabel();
   JLabel jLabel7 = new JLabel();
   JLabel jLabel8 = new JLabel();
   JCheckBox chUpd = new JCheckBox();
   JCheckBox chUpdPreVen = new JCheckBox();
   JLabel jLabel5 = new JLabel();
   private JLabel jLabel9 = new JLabel();
   private TxText txTxt1 = new TxText(true, 50);
   private JLabel jLabel10 = new JLabel();
   private TxDbl txUbi = new TxDbl(false, true);
   private JLabel jLabel12 = new JLabel();
   private JLabel lbStocks = new JLabel();
   private JLabel jLabel11 = new JLabel();

   /**
    * Any exception from building the layout is printed and swallowed, so the dialog still
    * constructs with whatever part of the layout was built.
    */
   public FormEntradaItem() {
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Sets the labels and wires the buttons, the warehouse combo and the article entry to their
    * handlers. It then places everything on one GridBagLayout. Rows run from warehouse (0) through
    * reference, description, quantity, location, price, the three discounts, the two checkboxes,
    * the order entry and the stock label, down to the button panel in row 12.
    */
   private void jbInit() throws Exception {
      setTitle(L.t("Entrada"));
      this.getContentPane().setLayout(new GridBagLayout());
      jLabel2.setToolTipText("");
      jLabel2.setText("Referencia");
      jLabel3.setText(L.t("Descripción"));
      jLabel4.setText(L.t("Cantidad recibida"));
      jLabel6.setText(L.t("Precio"));
      bOk.setText(L.t("Ok"));
      bOk.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            bOk_actionPerformed(e);
         }
      });
      kAlmacen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            kAlmacen_actionPerformed(e);
         }
      });
      bDel.setText(L.t("Eliminar"));
      bDel.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            bDel_actionPerformed(e);
         }
      });
      bCancel.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            bCancel_actionPerformed(e);
         }
      });
      bCancel.setText(L.t("Cancelar"));
      jLabel1.setText(" ");
      jLabel7.setText(" ");
      jLabel8.setText(L.t("Descuentos"));
      chUpd.setSelected(true);
      chUpd.setText(L.t("Actualizar maestro de referencias"));
      chUpdPreVen.setText(L.t("Actualizar precio de venta"));
      entryArticulo.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            entryArticulo_actionPerformed(e);
         }
      });
      jLabel5.setText(L.t("OR / Presupuesto") + " ");
      jLabel9.setText("Almacén");
      jLabel9.setToolTipText("");
      jLabel10.setText(L.t("Ubicación"));
      jLabel12.setText("    ");
      lbStocks.setText("<>");
      lbStocks.setForeground(SystemColor.activeCaption);
      jLabel11.setText(" ");
      kAlmacen.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            kAlmacen_actionPerformed(e);
         }
      });
      this.getContentPane().add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(entryArticulo, new GridBagConstraints(1, 1, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(txTxt, new GridBagConstraints(1, 2, 4, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(txCan, new GridBagConstraints(1, 3, 3, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(jPanel1, new GridBagConstraints(0, 12, 6, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      jPanel1.add(bOk, null);
      jPanel1.add(bDel, null);
      jPanel1.add(bCancel, null);
      this.getContentPane().add(jLabel1, new GridBagConstraints(4, 3, 1, 1, 0.3, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
      this.getContentPane().add(jLabel7, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(jLabel8, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(txPre, new GridBagConstraints(1, 5, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(txDto1, new GridBagConstraints(1, 6, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(txDto2, new GridBagConstraints(2, 6, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(txDto3, new GridBagConstraints(3, 6, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(chUpd, new GridBagConstraints(1, 7, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(chUpdPreVen, new GridBagConstraints(1, 8, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.getContentPane().add(jLabel9, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(txUbi, new GridBagConstraints(1, 4, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(jLabel10, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(jLabel12, new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.getContentPane().add(lbStocks, new GridBagConstraints(1, 10, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(kAlmacen, new GridBagConstraints(1, 0, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      this.getContentPane().add(jLabel11, new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(jLabel5, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      this.getContentPane().add(entryOr, new GridBagConstraints(1, 9, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      entryOr.setFilterEntradas(0);
      this.setSize(new Dimension(479, 350));
      zenter();
   }

   /**
    * Resets the edit state and copies the arguments into fields used later by doUpdate and
    * stockhistorico. It fills the form from the line and then blocks in a modal show until the
    * dialog is hidden. The quantity box is filled from canPed, the ordered amount, while a save
    * stores it as canRec.
    */
   public void doEntrada(Proveedor unProveedor, ComPedido unPedido, ComLinea unaLinea, String unAlbaran, Date unaFecha, boolean loop) {
      editOk = false;
      doLoop = loop;

      doEnable(true);

      proveedor = unProveedor;
      pedido = unPedido;
      linea = unaLinea;
      albaran = unAlbaran;
      fecha = unaFecha;

      entryArticulo.setText(linea.ref); // dispara query
      entryArticulo.valueChanged();
      kAlmacen.setKey(linea.alm);
      if (linea.precio == 0) getPrecios(); // dejar otros datos intactos
      txTxt.set(linea.txt);
      txCan.set(linea.canPed);
      txPre.set(linea.precio);
      txDto1.set(linea.dtoCompra1);
      txDto2.set(linea.dtoCompra2);
      txDto3.set(linea.dtoCompra3);
      // A line with no linked document starts with an empty, editable order entry. Otherwise the
      // linked document is loaded and shown, with the O/P radio chosen by its type letter.
      if (linea.idDok == 0) {
         orCabeceraDoc.clear();
         entryOr.clear();
         entryOr.setEnabled(true);
      } else {
         // mostrar la OR o presupuesto ya asociado a la linea
         orCabeceraDoc.id = linea.idDok;
         orCabeceraDoc.get();
         entryOr.txKey.set(orCabeceraDoc.kDok);
         entryOr.txNum.set(orCabeceraDoc.nDok);
         // Any type other than "O", including an empty one, is shown as a quote.
         if (orCabeceraDoc.tDok.equalsIgnoreCase("O")) {
            entryOr.oO.setSelected(true);
            entryOr.oP.setSelected(false);
         } else {
            entryOr.oO.setSelected(false);
            entryOr.oP.setSelected(true);
         }
      }
      // Enter triggers Ok. The default button must be set before the modal show blocks.
      this.getRootPane().setDefaultButton(bOk);
      this.setModal(true);
      this.show();
   }

   /**
    * Only called when the line has no price. It copies purchase price and the three purchase
    * discounts from the current articulo into the line, which the text boxes then display.
    */
   void getPrecios() {
      // obtiene precios del articulo relacionados con compras
      linea.precio = articulo.precioCompra;
      linea.dtoCompra1 = articulo.dtoCompra1;
      linea.dtoCompra2 = articulo.dtoCompra2;
      linea.dtoCompra3 = articulo.dtoCompra3;
   }

   /**
    * Closes only on success. In loop mode success restarts the form for the next line, and on
    * failure the dialog stays open for correction.
    */
   void bOk_actionPerformed(ActionEvent e) {
      boolean ok = doUpdate();
      if ((!doLoop) && ok) hide();
      if (doLoop && ok) {
         display();
      }
   }

   void display() {
      // llama desde el loop
      // mantiene el mismo proveedor
      // inicia siguiente linea
      linea.clear();
      doEntrada(proveedor, this.pedido, linea, albaran, fecha, true);
   }

   /**
    * Returns false and keeps the dialog open on any validation failure or when linea.put fails.
    * The order of work is: validate, then check the linked repair order, then write the line, then
    * optionally the article, then stock and history, then optionally add the line to the repair
    * order.
    */
   boolean doUpdate() {

      // valida
      if (entryArticulo.getText().length() == 0) {
         Alert.error(L.t("Se requiere código"));
         return false;
      }
      if (txTxt.get().length() == 0) {
         Alert.error(L.t("Se requiere descripción."));
         return false;
      }
      // A zero quantity is saved as 1, so an empty quantity box records one unit.
      if (txCan.get() == 0.0) {
         txCan.set(1);
      }
      // Reset on every save, so a repair-order addition confirmed on an earlier attempt is not
      // carried over.
      bAltaOr = false;
      if (entryOr.hasInput()) {
         if (entryOr.validateValues() == false) {
            Alert.error(L.t("No existe OR o Presupuesto especificado"));
            return false;
         }
         if (orCabeceraDoc.esAbono) {
            Alert.error(L.t("OR/Presupuesto es de abono, no es válido para una entrada."));
            return false;
         }
         bAltaOr = false;
         // docLinea is looked up by document id and reference. It starts empty for each lookup, so
         // a reference that is not found leaves it empty for the checks below.
         docLinea = new DocLinea();
         if (!docLinea.get(" ID=" + S.print(orCabeceraDoc.id) + " and COD=" + S.print(entryArticulo.getText().trim()))) {
            // If the user declines, nothing is saved. If the user accepts, the save continues and
            // the line is added to the repair order after the stock update.
            if (Alert.konfirma(L.t("NO existe esta referencia en la OR o Presupuesto especificados ") + " - " + L.t("Dar de alta en la O.R.") + " - ")) {
               bAltaOr = true;
            } else {
               return false;
            }
         }
         // or no cerrada
         if (orCabeceraDoc.tDok.equalsIgnoreCase("O") && ((docLinea.imputacion.equalsIgnoreCase("C1") && !orCabeceraDoc.c1Cierre.equals(noDate))
                 || (docLinea.imputacion.equalsIgnoreCase("C2") && !orCabeceraDoc.c2Cierre.equals(noDate))
                 || (docLinea.imputacion.equalsIgnoreCase("C3") && !orCabeceraDoc.c3Cierre.equals(noDate))
                 || (docLinea.imputacion.equalsIgnoreCase("I1") && !orCabeceraDoc.i1Cierre.equals(noDate))
                 || (docLinea.imputacion.equalsIgnoreCase("G1") && !orCabeceraDoc.g1Cierre.equals(noDate)))) {
            Alert.error(L.t("Imputación cerrada, no es válida para una entrada."));
            return false;
         }
         // Links the purchase line to the found document line. When the reference was not found,
         // these come from the freshly created, empty docLinea.
         linea.idDok = docLinea.id;
         linea.idLin = docLinea.idl;
      }



      // update
      linea.ref = entryArticulo.getText().trim();
      // The form values replace the line's own. The delivery note, date and supplier come from
      // doEntrada, not from the form.
      linea.txt = txTxt.get();
      linea.canRec = txCan.get();
      linea.precio = txPre.get();
      linea.dtoCompra1 = txDto1.get();
      linea.dtoCompra2 = txDto2.get();
      linea.dtoCompra3 = txDto3.get();
      linea.nAlb = albaran;
      linea.fAlb = fecha;
      linea.alm = kAlmacen.getKey();
      linea.idProveedor = proveedor.id;

      // The article, stock and history updates below all run only after the line itself is stored.
      if (linea.put() == false) {
         return false;
      }
      // articulo
      if (chUpd.isSelected()) {
         articulo.txt = linea.txt;
         // Keeps the previous purchase price and stamps the change with the delivery-note date
         // before overwriting it with the new price.
         articulo.precioCompraAnt = articulo.precioCompra;
         articulo.precioCompraCambio = linea.fAlb; // fecha albaran
         articulo.precioCompra = linea.precio;
         // With yPvpc set, the first save in this dialog ticks the sale-price box. On that save
         // the sale price then becomes the purchase price.
         if (omi.yPvpc && checkBpv == false) {
            chUpdPreVen.setSelected(true);
            checkBpv = true;
         }
         if (chUpdPreVen.isSelected()) {
            articulo.precioVenta = linea.precio;
         }
         articulo.dtoCompra1 = linea.dtoCompra1;
         articulo.dtoCompra2 = linea.dtoCompra2;
         articulo.dtoCompra3 = linea.dtoCompra3;
         // Fills defaults only where the article has none. For example, an article with sale price
         // 0 gets the new purchase price, lot 0 becomes 1, and supplier 0 becomes this line's
         // supplier.
         if (articulo.idGrupoCon.equalsIgnoreCase("")) {
            articulo.idGrupoCon = omi.idGcRecambios;
         }
         if (articulo.precioVenta == 0) {
            articulo.precioVenta = articulo.precioCompra;
         }
         if (articulo.lote == 0) {
            articulo.lote = 1d;
         }
         if (articulo.idProveedor == 0) {
            articulo.idProveedor = linea.idProveedor;
         }
         articulo.put();
      }

      // stock
      if (articulo.isOk()) this.stockhistorico(false);

      // Runs only when the user accepted adding the reference to the repair order and the article
      // is valid. It loads the document and builds the imputation names and closed flags that
      // FormOrRecambio needs.
      if (bAltaOr && articulo.isOk()) {
         Cliente cli = new Cliente();
         documento.id = orCabeceraDoc.id;
         documento.get();
         // A closing date different from the epoch marks that imputation as closed.
         lasImputaciones.c1f = !orCabeceraDoc.c1Cierre.equals(new Date(0));
         lasImputaciones.c2f = !orCabeceraDoc.c2Cierre.equals(new Date(0));
         lasImputaciones.c3f = !orCabeceraDoc.c3Cierre.equals(new Date(0));
         lasImputaciones.c1 = documento.nombre;
         if (orCabeceraDoc.c2 != 0) {
            cli.id = orCabeceraDoc.c2;
            cli.get();
            lasImputaciones.c2 = cli.nombre;
         } else lasImputaciones.c2 = "";
         if (orCabeceraDoc.c3 != 0) {
            cli.id = orCabeceraDoc.c3;
            cli.get();
            lasImputaciones.c3 = cli.nombre;
         } else lasImputaciones.c3 = "";
         if (recambioEdit == null) recambioEdit = new FormOrRecambio(documento, lasImputaciones);
         // Passes the received quantity from the box and the article's sale price and sale
         // discount as the new repair-order line.
         recambioEdit.newLineaEntrada(linea.alm, linea.ref, txCan.get(),articulo.precioVenta,articulo.dtoVenta);
         this.repaint();
      }
      return true;
   }

   void bCancel_actionPerformed(ActionEvent e) {
      hide();
   }

   void kAlmacen_actionPerformed(ActionEvent e) {
      stocktext();
   }

   /**
    * Stock is reversed only when the line delete succeeds. The reversal uses the line's stored
    * quantities, not the form values.
    */
   void bDel_actionPerformed(ActionEvent e) {
      if (linea.del()) {
         stockhistorico(true); // proceso inverso eliminando linea
         editOk = true;
         hide();
      }
   }

   /**
    * Ok and Delete follow the same flag as the fields, so a disabled form cannot save or delete.
    */
   public void doEnable(boolean enabled) {
      entryArticulo.setEnabled(enabled);
      kAlmacen.setEnabled(enabled);
      txTxt.setEnabled(enabled);
      txCan.setEnabled(enabled);
      txPre.setEnabled(enabled);
      txDto1.setEnabled(enabled);
      txDto2.setEnabled(enabled);
      txDto3.setEnabled(enabled);
      lbStocks.setEnabled(enabled);
      txUbi.setEnabled(enabled);
      bOk.setEnabled(enabled);
      bDel.setEnabled(enabled);
   }

   /**
    * Every article event clears the dependent fields first. Only a "CHANGEDOK" command refills
    * them from articulo, so a failed lookup leaves them empty.
    */
   void entryArticulo_actionPerformed(ActionEvent e) {
      txTxt.set("");
      txPre.set(0);
      txDto1.set(0);
      txDto2.set(0);
      txDto3.set(0);
      txUbi.setText("");
      lbStocks.setText("");
      if (e.getActionCommand().equalsIgnoreCase("CHANGEDOK")) {
         txTxt.set(articulo.txt);
         txPre.set(articulo.precioCompra);
         txDto1.set(articulo.dtoCompra1);
         txDto2.set(articulo.dtoCompra2);
         txDto3.set(articulo.dtoCompra3);
         stocktext();
      }
   }

   // creación de histórico de stocks e historico de stock
   // guarda en proveedor el valor cumulado de merca
   void stockhistorico(boolean delete) {
      // Reads the stock row for this reference and warehouse. If none exists, clear leaves
      // defaults, and put then stores the computed values.
      stocks.clear();
      stocks.idArticulo = linea.ref;
      stocks.idAlmacen = linea.alm;
      stocks.get();
      stocks.fdia = new Date();
      // The average cost is recalculated from the stock level before this receipt is added, so
      // this call must stay before ustk is increased. It does not run on delete.
      if (delete == false) stocks.pcpm = (StCalculo.getPcpm(stocks.pcpm, stocks.ustk, linea.canRec, linea.precio, linea.dtoCompra1, linea.dtoCompra2, linea.dtoCompra3));
      // A normal entry adds the received quantity to ustk, and a received order line takes it off
      // the pending units. A delete takes the received quantity off ustk and what the deleted line
      // still had pending (canPed less what was received on an order line) off the pending units.
      if (delete == false) stocks.ustk = (stocks.ustk+(linea.canRec));
      else stocks.ustk = (stocks.ustk-(linea.canRec));
      if (delete == false && linea.nPed != 0) stocks.uprv = (stocks.uprv-(linea.canRec));
      else if (delete == true) stocks.uprv = (stocks.uprv-(linea.nPed != 0 ? Math.max(linea.canPed-linea.canRec, 0) : linea.canPed));
      // Pending units never go below zero. For example, uprv 2, a delete with canPed 5 and no
      // order number would give -3, which becomes 0. The same delete on an order line that
      // received 4 of 5 takes off only max(5-4, 0) = 1.
      if (stocks.uprv < 0) stocks.uprv = 0;

      stocks.ubi = txUbi.getText();
      // A stock row that did not load starts with uped at zero.
      if (!stocks.isOk()) stocks.uped = 0;
      stocks.put();
      // historico movimientos de articulo
      stockmov.clear();
      stockmov.idArticulo = stocks.idArticulo;
      stockmov.idAlmacen = stocks.idAlmacen;
      stockmov.fecha = linea.fAlb;
      // The suffix from ++ireg keeps the time part of each movement different from the previous
      // one in this dialog.
      stockmov.hora = L.printTime3() + "-" + (++ireg);
      stockmov.htmov = 1;
      stockmov.htxt = linea.txt;
      stockmov.hrcp = linea.idProveedor;
      stockmov.hcan = linea.canRec;
      stockmov.hventa = linea.precio;

      stockmov.hpcpm = stocks.pcpm;
      // Cost and total discount are both derived from the same price and three discounts stored on
      // the line, so the movement and the supplier total agree.
      stockmov.hcoste =StCalculo.getCoste(linea.precio, linea.dtoCompra1, linea.dtoCompra2, linea.dtoCompra3);
      stockmov.hdto =StCalculo.getDtos(linea.dtoCompra1, linea.dtoCompra2, linea.dtoCompra3);
      stockmov.hid = linea.idDok;
      stockmov.hidl = linea.idLin;
      stockmov.hnfac = linea.nPed;
      stockmov.hubi = stocks.ubi;
      stockmov.hrdoc = linea.nAlb;
      stockmov.hrdol = linea.idc;
      stockmov.hmat=orCabeceraDoc.matricula;

      // A positive quantity is labelled as a direct entry. Zero or negative is labelled as a
      // direct credit.
      if (stockmov.hcan> 0) stockmov.hobs = L.t("Entrada directa");
      else stockmov.hobs = L.t("Abono directo");

      // On delete the movement and supplier total are built but not saved. Only the stock row
      // above is updated.
      if (delete == false) {
         stockmov.put();
         // acumulado albaran proveedor
         albacuproveedor.clear();
         albacuproveedor.idProveedor = linea.idProveedor;
         albacuproveedor.idAlbaran = linea.nAlb;
         albacuproveedor.idFecAlbaran = linea.fAlb; // compuesto
         albacuproveedor.get();
         // A delivery note seen for the first time gets today as its entry date. Existing ones
         // keep theirs.
         if (!albacuproveedor.isOk()) {
            albacuproveedor.fEntAlbaran = new Date();
         }
         // Adds this line's value to the note total. For example, 4 units at a cost of 12.5 add
         // 50.
         albacuproveedor.imptot = albacuproveedor.imptot+(stockmov.hcan*stockmov.hcoste);
         albacuproveedor.put();
      }
   }

   /**
    * Shows stock, pending units and average cost for the chosen article and warehouse, and fills
    * the location. When no stock row exists, the label and location keep their previous text.
    */
   void stocktext() {
      stocks.clear();
      stocks.idArticulo = articulo.id;
      stocks.idAlmacen = kAlmacen.getKey();
      stocks.get();
      if (stocks.isOk()) {
         lbStocks.setText(
                 (L.t("Stocks")) + " :  " + L.print(stocks.ustk) + "     " +
                 (L.t("Pendiente")) + "  :  " + L.print(stocks.uprv) + "      " +
                 (L.t("P.C.P.M.")) + "  :  " + L.print(stocks.pcpm)
         );
         txUbi.setText(stocks.ubi);
      }
   }

   /**
    * True while a save is adding a reference missing from the linked repair order. doUpdate resets
    * it on every call.
    */
   boolean bAltaOr =false;
}
