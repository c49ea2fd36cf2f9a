/*
 * Edits one article (Articulo) held in the inherited bo field: display copies its fields into the
 * inputs, and the OK handler copies them back, fills defaults and stores it with put. An article
 * that is not yet isOk opens in new-record mode with an editable code, a default accounting group
 * and hidden delete and cancel buttons. Leaving the code field with a changed value loads the
 * article with that code and redisplays it. Deleting first removes the article's stock records
 * when it has any. Search, save, cancel and delete report to listeners through fireAktion with
 * SEARCH or CANCEL.
 */
package mauto.form;

import java.awt.BorderLayout;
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
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Articulo;
import mauto.bo.FamArticulo;
import mauto.bo.GrupoContable;
import mauto.bo.Marca;
import mauto.bo.Omision;
import mauto.bo.Proveedor;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryProveedor;
import mauto.ui.Kombo;
import mauto.ui.Tx;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormArticulo extends BasicForm 
{
  /**
   * Supplies idGcRecambios, the accounting group given to a new article when it is first
   * displayed.
   */
  Omision omi = Omision.getDefaultInstance();
  
  /**
   * True while the form edits a new article; set only through setAlta.
   */
  boolean isAlta = false;

  /**
   * Code held by txCod when it gained focus, so focusLost can tell whether the user changed it.
   */
  String tmpKey = "";

  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  TxText txCod = new TxText(true, 20);
  TxText txArp = new TxText(true, 20);
  TxText txTxt = new TxText(true, 60);
  
  Kombo kbMarca = new Kombo(new Marca());      
  Kombo kbFamilia = new Kombo(new FamArticulo());

  Kombo kbGrupoCon = new Kombo(new GrupoContable()); 
  
  TxDbl txLot = new TxDbl(false,0.0);  
  
  TxDbl txVP = new TxDbl(true, false);
  TxDbl txVD = new TxDbl(false, 0.0);
  TxDbl txCP = new TxDbl();
  TxDbl txCD1 = new TxDbl();
  TxDbl txCD2 = new TxDbl();
  TxDbl txCD3 = new TxDbl();

  /**
   * Show the previous price and the date of its change next to the current sale and purchase
   * prices.
   */
  JLabel lbVP = new JLabel();
  JLabel lbCP = new JLabel();

  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();

  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JButton bBuscar = new JButton();
  JButton bCancel = new JButton();
  JButton bOk = new JButton();
  JButton bDel = new JButton();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel jLabel11 = new JLabel();
  JLabel jLabel13 = new JLabel();
  JLabel jLabel14 = new JLabel();
  JLabel jLabel15 = new JLabel();
  JLabel jLabel16 = new JLabel();

  /**
   * The entry widget edits this Proveedor; the OK handler reads proveedor.id from it, not from the
   * widget's text.
   */
  Proveedor proveedor = new Proveedor();
  EntryProveedor entryProveedor = new EntryProveedor(proveedor);

  public FormArticulo() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception {
    p1.setLayout(new GridBagLayout());
    jLabel1.setText(L.t("Código"));
    jLabel2.setText(L.t("Descripción"));
    jLabel12.setText(L.t("Lote"));
    jLabel4.setText(L.t("Precio venta"));
    jLabel5.setText(L.t("Marca"));
    jLabel6.setText(L.t("Familia"));
    setLayout(new BorderLayout());
    bBuscar.setText(L.t("Buscar"));
    bBuscar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bBuscar_actionPerformed(e);
      }
    });
    bOk.setText(L.t("Actualizar"));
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
    jLabel7.setText(L.t("Grupo contable"));
    jLabel8.setText(" ");
    jLabel16.setText(" ");
    jLabel9.setText(L.t("% Descuento venta"));
    jLabel10.setText(L.t("Precio compra"));
    jLabel11.setText(" ");
    jLabel13.setText(L.t("% Descuento Compra"));
    jLabel14.setText(L.t("Proveedor"));
    jLabel15.setText(L.t("Ref. Proveedor"));
    txCod.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        txCod_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        txCod_focusLost(e);
      }
    });
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    lbCP.setText("");
    lbVP.setRequestFocusEnabled(true);
    // GridBagLayout uses gridy only to order rows, and rows with no components take no space, so
    // gaps such as 6 to 46 leave no blank area.
    p1.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txCod, new GridBagConstraints(1, 1, 3, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txTxt, new GridBagConstraints(1, 2, 4, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(jLabel12, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txVP, new GridBagConstraints(1, 46, 1, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel4, new GridBagConstraints(0, 46, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel5, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(kbMarca, new GridBagConstraints(1, 3, 3, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 5), 0, 0));
    p1.add(kbFamilia, new GridBagConstraints(1, 4, 3, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    // This empty label in row 0 has the only nonzero weighty, so all extra vertical space goes
    // above the fields.
    p1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.1
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel7, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txLot, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    p1.add(kbGrupoCon, new GridBagConstraints(1, 5, 3, 1, 0.1, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    // Spacer labels holding a single blank give an empty row its text height.
    p1.add(jLabel8, new GridBagConstraints(0, 48, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel16, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel9, new GridBagConstraints(0, 47, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel10, new GridBagConstraints(0, 51, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel11, new GridBagConstraints(0, 50, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel13, new GridBagConstraints(0, 53, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txVD, new GridBagConstraints(1, 47, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    // The three purchase discounts share row 53 in columns 1 to 3, each with weightx 0.3, so they
    // split the width evenly.
    p1.add(txCD1, new GridBagConstraints(1, 53, 1, 1, 0.3, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txCP, new GridBagConstraints(1, 51, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txCD2, new GridBagConstraints(2, 53, 1, 1, 0.3, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    p1.add(txCD3, new GridBagConstraints(3, 53, 1, 1, 0.3, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 5), 0, 0));
    p1.add(jLabel14, new GridBagConstraints(0, 49, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(entryProveedor, new GridBagConstraints(1, 49, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel15, new GridBagConstraints(0, 50, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(0, 5, 0, 5), 0, 0));
    p1.add(txArp, new GridBagConstraints(1, 50, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 0, 0, 5), 0, 0));
    p1.add(lbCP, new GridBagConstraints(2, 51, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 5, 0, 0), 0, 0));
    p1.add(lbVP, new GridBagConstraints(2, 46, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(0, 5, 0, 0), 0, 0));
    add(p1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bDel, null);
    botones.add(bBuscar, null);
    botones.add(bCancel, null);
  }


  /**
   * New-record mode lets the code be typed and hides delete and cancel; edit mode locks the code,
   * because changing it would point the form at another record.
   */
  public void setAlta(boolean alta)
  {
    isAlta = alta;
    txCod.setEnabled(alta);
    bDel.setVisible(!alta);
    bCancel.setVisible(!alta);
  }


  public void display() {
    Articulo articulo= (Articulo)bo;
    // isOk is false for an article that has not been loaded or saved, which switches the form to
    // new-record mode.
    setAlta(!articulo.isOk());

    if (!articulo.isOk())   //solo a la primera
    {
    	 articulo.idGrupoCon=omi.idGcRecambios;
    }

    
    txCod.set(articulo.id);
    txTxt.set(articulo.txt);
    txLot.set(articulo.lote);
    txArp.set(articulo.arp);
    txVP.setCurrency(articulo.precioVenta);
    // The label is set only when an earlier price was recorded and differs from the current one;
    // for example, previous 10.00 and current 12.00 shows the previous price followed by "cambiado
    // el" and the change date.
    if (articulo.precioVentaAnt!=0)
    {
      if (articulo.precioVentaAnt!=articulo.precioVenta)
      {
        lbVP.setText(L.printCurrency(articulo.precioVentaAnt)+" "+L.t("cambiado el")+" "+L.print(articulo.precioVentaCambio));
      }
    }
    txVD.set(articulo.dtoVenta);
    txCP.setCurrency(articulo.precioCompra);
    if (articulo.precioCompraAnt!=0)
    {
      if (articulo.precioCompraAnt!=articulo.precioCompra)
      {
        lbCP.setText(L.printCurrency(articulo.precioCompraAnt)+" "+L.t("cambiado el")+" "+L.print(articulo.precioCompraCambio));
      }
    }
    txCD1.set(articulo.dtoCompra1);
    txCD2.set(articulo.dtoCompra2);
    txCD3.set(articulo.dtoCompra3);

    kbMarca.setKey(articulo.idMarca);
    kbFamilia.setKey(articulo.idFamilia);
    kbGrupoCon.setKey(articulo.idGrupoCon);

    // The provider id is written as text, and valueChanged makes the widget resolve that text into
    // proveedor.
    entryProveedor.setText(L.printBl(articulo.idProveedor));
    entryProveedor.valueChanged();
  }

  /**
   * Looks up the stock records whose ART column equals the current code. An article with stock
   * needs one confirmation that covers both the stock and the article. An article without stock
   * goes through the usual delete confirmation.
   */
  void bDel_actionPerformed(ActionEvent e) 
  {
	  Stocks stock=new Stocks();
	// elimino todos los stocks que tiene
	  ArrayList listaS = stock.getList(" where ART="+ S.print(txCod.get()));
	  // The confirmation is asked only when stock exists, because && stops at a false left side.
	  if ((listaS.size()>0)&&(Alert.konfirma(L.t("Este artículo tiene movimientos de stock"))))
	  {
		 Iterator it =listaS.iterator();
		 while (it.hasNext())
		 {
			 Stocks st= (Stocks)it.next(); 
			 st.del();
					 
		 }
		 // Runs after every stock record is deleted; the form then closes with CANCEL.
		 bo.del();
		    fireAktion("CANCEL", this); //Send cancel
		    txCod.requestFocus();
		    return;  
	  }
	  else 
		  if (listaS.size()==0) 
		    {
		      if (Alert.konfirma(L.t("Suprimir registro"))) 
		      {
		        if (bo.del()) 
		        {
		          fireAktion("CANCEL", this); //Send cancel
		          txCod.requestFocus();
		        }
		        else Alert.error(L.t("Imposible suprimir"));
		      }

		    }
  }


  void bBuscar_actionPerformed(ActionEvent e) 
  {
    fireAktion("SEARCH", this); //Send search
  }


  public JButton getDefaultButton()
  {
    return bOk;
  }

  /**
   * getRootPane returns null while the panel is not inside a window, so the call can throw; that
   * exception is ignored.
   */
  public void setDefaultButton()
  {
    try
    {
      getRootPane().setDefaultButton(bOk);
    }
    catch (Exception x) {}
  }


  /**
   * Stops on any field error reported by Tx.hasErrors for the main panel. Fields are copied into
   * the article before the code and description checks, so a rejected save still leaves the edited
   * values in bo.
   */
  void bOk_actionPerformed(ActionEvent e) 
  {
    if (Tx.hasErrors(p1)) return;
    Articulo articulo = (Articulo)bo;
    articulo.id=txCod.get();

    articulo.txt=txTxt.get();
    articulo.idMarca=kbMarca.getKey();
    articulo.idFamilia=kbFamilia.getKey();
    articulo.idGrupoCon=kbGrupoCon.getKey();

    articulo.lote = txLot.get();
    articulo.arp = txArp.get();
    double precio = txVP.get();
    // A changed price keeps the old value and the current time, and display shows them later; an
    // unchanged price keeps the earlier history.
    if (articulo.precioVenta!=precio)
    {
      articulo.precioVentaAnt=articulo.precioVenta;
      articulo.precioVentaCambio=new Date();
    }
    articulo.precioVenta=precio;
    articulo.dtoVenta = txVD.get();
    precio = txCP.get();
    if (articulo.precioCompra!=precio)
    {
      articulo.precioCompraAnt=articulo.precioCompra;
      articulo.precioCompraCambio=new Date();
    }
    articulo.precioCompra=precio; 
    articulo.dtoCompra1 = txCD1.get();
    articulo.dtoCompra2 = txCD2.get();
    articulo.dtoCompra3 = txCD3.get();

    articulo.idProveedor=proveedor.id;
       
    // An empty code or description stops the save with a message; focus goes to the description
    // field in both cases.
    if (articulo.id.length() == 0) 
    {
      Alert.error(L.t("Se requiere código"));
      txTxt.requestFocus();
      return;
    }
    if (articulo.txt.length() == 0) 
    {
      Alert.error(L.t("Se requiere descripción de la articulo"));
      txTxt.requestFocus();
      return;
    }
    // The sale price is filled from the purchase price first, then the purchase price from the
    // sale price. With a sale price of 0 and a purchase price of 12.5, both end at 12.5; if both
    // are 0, both stay 0.
    if (articulo.precioVenta==0.0) articulo.precioVenta=articulo.precioCompra; // si no ponen pvp
    if (articulo.precioCompra==0.0) articulo.precioCompra=articulo.precioVenta; // si no ponen pc
    if (articulo.lote==0.0) articulo.lote=1; // si no ponen lote
    if (articulo.arp.equalsIgnoreCase("")) articulo.arp=articulo.id; // si no ponen ref. proveedor
    if (articulo.idProveedor==0L) articulo.idProveedor=1L; // si no ponen proveedor
    
    // The form closes with CANCEL only when put succeeds; on failure the user stays on the form
    // with the error shown.
    boolean error = false;
    if (!articulo.put()) 
    {
      Alert.error(L.t("Imposible actualizar"));
      error = true;
    }
    if (!error) fireAktion("CANCEL", this); //Send cancel
    txCod.requestFocus();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    fireAktion("CANCEL", this); //Send cancel
    txCod.requestFocus();
  }

  /**
   * Stores the code present when editing starts, for comparison in txCod_focusLost.
   */
  void txCod_focusGained(FocusEvent e) {
    tmpKey = txCod.get();
  }

  /**
   * When the code changed, the same article object is reloaded under the new key and redisplayed;
   * display then sets new-record mode again from isOk.
   */
  void txCod_focusLost(FocusEvent e) {
    Articulo articulo = (Articulo)bo;
    if (!Objects.equals(tmpKey, txCod.get())) {
      articulo.id= txCod.get();
      articulo.get();
      display();
    }
  }
}
