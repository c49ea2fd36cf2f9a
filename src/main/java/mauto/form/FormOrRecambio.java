/*
 * Swing dialog that adds, edits and deletes item lines of type "R" on a Documento, and keeps
 * warehouse stock and stock-movement records in step with each saved or deleted line. Callers open
 * it with newLinea, newLineaEntrada or updLinea. Each of these resets or fills the fields,
 * refreshes the imputación state from the OrCabecera through checkImputaciones and, when modal,
 * blocks until the dialog hides, then returns editOk. doUpdate checks the fields, resolves the tax
 * and writes the line, then calls stockhistorico to adjust the Stocks row and write or remove the
 * StockMov record. Fields such as wkcta, wkctp, h and ireg carry state between these calls, so an
 * open method must run before OK or delete.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.Bono;
import mauto.bo.Cliente;
import mauto.bo.ComLinea;
import mauto.bo.DocLineaRec;
import mauto.bo.Documento;
import mauto.bo.GrupoContable;
import mauto.bo.Impuesto;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.StCalculo;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryArticulo;
import mauto.ui.Kombo;
import mauto.ui.Tx;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormOrRecambio extends BasicDialog {
	/**
	 * Result returned by the open methods; set true only after doUpdate stores the line, and set
	 * false again when a line is deleted.
	 */
	boolean editOk;
	/**
	 * Decides what a successful OK does: true hides the dialog, false clears the form for another
	 * line.
	 */
	boolean esEntrada = false;

	/**
	 * Shared with the caller when passed to the second constructor; supplies the line id, date,
	 * tax, client and document type used for every save.
	 */
	Documento documento;
	UImputaciones lasImputaciones;
	FormImputaciones imputaciones = new FormImputaciones();

	DocLineaRec linea = new DocLineaRec();
	ComLinea listaCompra = new ComLinea();
	FormListaCompra formListaCompra;
	OrCabecera orCabecera = new OrCabecera();
	Articulo articulo = new Articulo();
	EntryArticulo entryArticulo = new EntryArticulo(articulo);
	Stocks stocks = new Stocks();
	StockMov stockmov = new StockMov();
	Bono bono = new Bono();

	Impuesto impuesto = new Impuesto();
	TxText txTxt = new TxText(true, 60);
	TxDbl txCan = new TxDbl(false, true);
	TxDbl txPre = new TxDbl(false, false);
	TxDbl txDto = new TxDbl(false, false);

	Kombo kGrupoCon = new Kombo(new GrupoContable());
	Kombo kAlmacen = new Kombo(new Almacen());
	TxDbl txCos = new TxDbl(false, false);
	JTextField txCosPWD = new JPasswordField();
	Kombo kbImpuesto = new Kombo(new Impuesto());

	/**
	 * Tax code chosen by checkImpuestos from the line's imputación; pIvai and pReqi hold its two
	 * percentages at the document date and stay 0 when that tax record is not found.
	 */
	String linImpuesto = new String();
	double pIvai = 0;
	double pReqi = 0;

	/**
	 * Quantity the line held before this edit (or the preset quantity in entry mode);
	 * stockhistorico adds it back to stock before subtracting the new quantity.
	 */
	double wkcta = 0;
	/**
	 * Quantity still waiting in the shopping list for this line; a deletion takes it off the stock
	 * record's pending units.
	 */
	double wkctp = 0;
	/**
	 * Counter appended to the time text to build stock-movement keys, so two saves inside the same
	 * time reading still get different keys; it only grows during the dialog's life.
	 */
	long ireg = 2000;
	String data;

	/**
	 * Flag pair passed to stockhistorico: b marks a deletion and h an edit of an existing line;
	 * both false means a new line.
	 */
	boolean b = false;
	boolean h = false;

	JPanel jPanel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bDel = new JButton();
	JButton bCancel = new JButton();
	JButton bCompras = new JButton();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JLabel spacer3 = new JLabel();
	JLabel spacer4 = new JLabel();
	JLabel spacer5 = new JLabel();
	JLabel spacer6 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel lbCompras = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel lbStocks = new JLabel();
	JLabel lbStockn = new JLabel();
	private JLabel spacer1 = new JLabel();
	private JLabel spacer2 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private Kombo kBono = new Kombo(bono, L.t("<sin asignar>"));

	/**
	 * Builds the dialog around a fresh Documento and UImputaciones; layout errors are only
	 * printed, so the object is still returned.
	 */
	public FormOrRecambio() {
		documento = new Documento();
		lasImputaciones = new UImputaciones();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the caller's document and imputaciones objects directly, so changes that
	 * checkImputaciones makes are visible to the caller.
	 */
	public FormOrRecambio(Documento unDocumento, UImputaciones unasImputaciones) {
		documento = unDocumento;
		lasImputaciones = unasImputaciones;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jLabel1.setText(L.t("Recambio"));
		jLabel1.setFont(new Font("Dialog", 1, 16));
		this.setTitle(L.t("Recambio"));
		this.getContentPane().setLayout(new GridBagLayout());
		jLabel2.setText(L.t("Almacén"));
		jLabel3.setText(L.t("Descripción"));
		jLabel4.setText(L.t("Cantidad"));
		jLabel5.setText(L.t("Precio"));
		jLabel6.setText(L.t("% Descuento"));
		jLabel8.setText(L.t("Precio coste"));
		jLabel12.setText(L.t("Impuesto"));
		spacer4.setText("  ");
		spacer5.setText("  ");
		spacer6.setText("  ");
		jLabel10.setText(L.t("Grupo contable"));
		bOk.setText("- " + L.t("Ok") + " -");
		bOk.setText(L.t("Ok"));
		// The OK listener passes no event, so a plain click always takes the save path of
		// bOk_actionPerformed.
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(null);
			}
		});
		bDel.setText(L.t("Eliminar"));
		bDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bDel_actionPerformed(e);
			}
		});
		bCancel.setText(L.t("Cancelar") + "/" + L.t("Finalizar"));
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		spacer3.setText(" ");
		bCompras.setText(L.t("Lista de la compra"));
		bCompras.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCompras_actionPerformed(e);
			}
		});
		kAlmacen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				kAlmacen_actionPerformed(e);
			}
		});
		entryArticulo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				entryArticulo_actionPerformed(e);
			}
		});
		jLabel9.setText(" ");
		lbCompras.setForeground(Color.red);
		lbCompras.setText("<>");
		jLabel7.setToolTipText("");
		jLabel7.setText(L.t("Referencia"));
		lbStocks.setText("<>");
		lbStockn.setText("<>");
		lbStocks.setForeground(SystemColor.activeCaption);
		lbStockn.setForeground(Color.red);
		spacer1.setText("    ");
		spacer2.setToolTipText("");
		spacer2.setText("    ");
		jLabel11.setText("Bono");
		txDto.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				txDto_focusGained();
			}
		});
		kbImpuesto.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				kbImpuesto_actionPerformed(e);
			}
		});
		this.getContentPane().add(
				jLabel3,
				new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel4,
				new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel12,
				new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel5,
				new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel6,
				new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(entryArticulo,
				new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(txTxt,
				new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(txCan,
				new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(txPre,
				new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(txDto,
				new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(
				jLabel8,
				new GridBagConstraints(0, 13, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel10,
				new GridBagConstraints(0, 12, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(kGrupoCon,
				new GridBagConstraints(3, 12, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(txCos,
				new GridBagConstraints(3, 13, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		// Cost appears either as the number field or as a masked field in the same grid cell; only
		// one is visible at a time, starting with the number field.
		this.getContentPane().add(txCosPWD,
				new GridBagConstraints(3, 13, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(jPanel1,
				new GridBagConstraints(0, 17, 4, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		txCosPWD.setVisible(false);
		this.getContentPane().add(kbImpuesto,
				new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		jPanel1.add(bOk, null);
		jPanel1.add(bDel, null);
		jPanel1.add(bCompras, null);
		jPanel1.add(bCancel, null);
		this.getContentPane().add(spacer3,
				new GridBagConstraints(0, 15, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(imputaciones,
				new GridBagConstraints(0, 15, 4, 1, .1, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10),
						0, 0));
		this.getContentPane().add(jLabel9,
				new GridBagConstraints(0, 16, 3, 1, 0.0, 0.1,
						GridBagConstraints.WEST,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0,
						0));
		this.getContentPane().add(jLabel7,
				new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(spacer5,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(
				jLabel2,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));
		this.getContentPane().add(spacer6,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(
				jLabel1,
				new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));
		// Both stock labels share this cell; stocktext makes one visible, the red one for negative
		// stock.
		this.getContentPane().add(lbStocks,
				new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		this.getContentPane().add(lbStockn,
				new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		this.getContentPane().add(kAlmacen,
				new GridBagConstraints(3, 3, 1, 2, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.getContentPane().add(lbCompras,
				new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		this.getContentPane().add(spacer1,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(spacer4,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(spacer2,
				new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(
				jLabel11,
				new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(kBono,
				new GridBagConstraints(3, 14, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10),
						0, 0));
		this.setSize(475, 485);
		zenter();
	}

	/**
	 * Fills the form from catalogue values and saves at once through the same path as OK. On
	 * success the form then hides in entry mode or resets for another line.
	 */
	public void lineaCatalogo(String kArt, String kDes, double kCtd,
			double kPvp, double kDto) {
		entryArticulo.setText(kArt);
		entryArticulo.valueChanged();
		txTxt.set(kDes);
		txCan.set(kCtd);
		txPre.set(kPvp);
		txDto.set(kDto);
		bOk_actionPerformed(null);
	}

	/**
	 * With tekDoc true the dialog is only prepared and not shown, so the call returns false
	 * straight away. With tekDoc false it shows modally and returns whether a line was saved
	 * before the dialog hid.
	 */
	public boolean newLinea(boolean tekDoc) {
		esEntrada = tekDoc;
		checkImputaciones();
		new Bono();
		// Lists only bonos whose PTO differs from TOT; txDto_focusGained later narrows this list
		// by price.
		kBono.filter = "where PTO<>TOT";
		kBono.loadList();
		editOk = false;
		linea.clear();
		Tx.reset(this);
		imputaciones.setImputaciones(lasImputaciones);
		imputaciones.setImputacion("C1");
		// New lines start on imputación C1 with the default recambio accounting group, and
		// checkImpuestos then picks the tax from that imputación.
		kGrupoCon.setKey(Omision.getDefaultInstance().idGcRecambios);
		checkImpuestos();
		kbImpuesto.setKey(linImpuesto);
		bDel.setVisible(false);
		doEnable(true);
		b = false;
		h = false;
		this.blanquear();
		entryArticulo.setText("");
		entryArticulo.setLabel("");
		this.getRootPane().setDefaultButton(bOk);
		// Focus is requested through invokeLater so it is applied after the dialog has been shown.
		if (!tekDoc) {
			this.setModal(true);
			this.show();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					entryArticulo.requestFocus();
				}
			});
		}
		return editOk;
	}

	/**
	 * Opens a modal form preset with an article, quantity, price and discount, and returns whether
	 * it was saved. The shopping-list button is hidden in this mode. wkcta takes the preset
	 * quantity so that stock arithmetic starts from it.
	 */
	public boolean newLineaEntrada(String wAlmacen, String wArticulo,
			double wCantidad, double wPrecio, double wDto) {
		esEntrada = true;
		bCancel.setText(L.t("Cancelar"));
		checkImputaciones();
		editOk = false;
		bCompras.setVisible(false);
		linea.clear();
		blanquear();
		Tx.reset(this);
		imputaciones.setImputaciones(lasImputaciones);
		imputaciones.setImputacion("C1");
		kGrupoCon.setKey(Omision.getDefaultInstance().idGcRecambios);
		checkImpuestos();
		kbImpuesto.setKey(linImpuesto);
		bDel.setVisible(false);
		doEnable(true);
		b = false;
		h = false;
		entryArticulo.setText(wArticulo);
		entryArticulo.valueChanged();
		txCan.set(wCantidad);
		txPre.setCurrency(wPrecio);
		txDto.setCurrency(wDto);
		this.getRootPane().setDefaultButton(bOk);
		wkcta = wCantidad;
		stocktext();
		this.setModal(true);
		this.show();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				txTxt.requestFocus();
			}
		});
		// Runs only after the modal show returns, which puts back the cancel/finish label changed
		// at the start.
		bCancel.setText(L.t("Cancelar") + "/" + L.t("Finalizar"));
		return editOk;
	}

	/**
	 * Edits a copy of the given line made by klone, so the caller's object is not written by this
	 * form. Closed imputaciones disable every control before showing. The return value says
	 * whether the edit was saved.
	 */
	public boolean updLinea(DocLineaRec laLinea) {
		editOk = false;
		esEntrada = false;
		checkImputaciones();
		linea.klone(laLinea);
		imputaciones.setImputaciones(lasImputaciones);
		entryArticulo.setText(laLinea.codigo);
		entryArticulo.valueChanged();
		txTxt.set(linea.txt);
		txCan.set(linea.cantidad);
		txPre.setCurrency(linea.precio);
		txDto.set(linea.dto);
		txCos.setCurrency(linea.coste);
		txCosPWD.setText(L.printCurrencyBl(txCos.get()));
		imputaciones.setImputacion(linea.imputacion);
		kGrupoCon.setKey(linea.idGrupoCon);
		kBono.setKey(linea.idBono);
		kAlmacen.setKey(linea.idSeccion);
		txTxt.requestFocus();
		// A line with no tax code of its own falls back to the document's tax.
		if (linea.idImpuesto.equalsIgnoreCase("")) {
			kbImpuesto.setKey(documento.idImpuesto);
		} else {
			kbImpuesto.setKey(linea.idImpuesto);
		}
		bDel.setVisible(true);
		b = false;
		// Marks this session as an edit: doUpdate keeps the original line date and stockhistorico
		// reverses the old quantity held in wkcta.
		h = true;
		wkcta = linea.cantidad;
		wkctp = 0;
		stocktext();
		this.getRootPane().setDefaultButton(bOk);
		lbCompras.setText("");
		// Looks up a shopping-list entry for this line. If it is not yet ordered (nPed 0), its
		// quantity goes into wkctp; otherwise the label shows the ordered quantity and any
		// received quantity with its delivery note.
		if (listaCompra.get(" idl=" + L.print(linea.idl))) {
			if (listaCompra.nPed == 0) {
				wkctp = listaCompra.canPed;
				lbCompras.setText(L.t("En lista de compra") + ", "
						+ L.t("Cantidad") + ": "
						+ L.printBl(listaCompra.canPed));
			} else {
				lbCompras.setText(L.t("En pedido") + ", " + L.t("Cantidad")
						+ ": " + L.printBl(listaCompra.canPed));
				if (listaCompra.canRec != 0) {
					lbCompras.setText(lbCompras.getText() + " "
							+ L.t("Cantidad recibida") + ": "
							+ L.printBl(listaCompra.canRec) + " " + L.t("Alb")
							+ ": " + L.print(listaCompra.nAlb) + " "
							+ L.print(listaCompra.fAlb));
				}
			}
		}

		this.setModal(true);
		doEnable(true);
		// For work orders and quotes, a line whose imputación is closed opens read-only;
		// checkImputaciones sets these flags.
		if (documento.isOr() || documento.isPresupuesto()) {
			if (linea.imputacion.equalsIgnoreCase("C1") && lasImputaciones.c1f) {
				doEnable(false);
			}
			if (linea.imputacion.equalsIgnoreCase("C2") && lasImputaciones.c2f) {
				doEnable(false);
			}
			if (linea.imputacion.equalsIgnoreCase("C3") && lasImputaciones.c3f) {
				doEnable(false);
			}
			if (linea.imputacion.equalsIgnoreCase("G1") && lasImputaciones.g1f) {
				doEnable(false);
			}
			if (linea.imputacion.equalsIgnoreCase("I1") && lasImputaciones.i1f) {
				doEnable(false);
			}
		}
		this.show();
		return editOk;
	}

	/**
	 * A mouse event with Control held swaps the number and masked cost fields, hiding and showing
	 * the dialog around the change, and saves nothing. Otherwise it saves, then hides or resets as
	 * esEntrada says.
	 */
	void bOk_actionPerformed(MouseEvent e) {
		if (e != null && e.isControlDown()) {
			this.setVisible(false);
			txCosPWD.setVisible(!txCosPWD.isVisible());
			txCos.setVisible(!txCos.isVisible());
			if (txCosPWD.isVisible()) {
				txCosPWD.setText(L.printCurrencyBl(txCos.get()));
			}
			this.setVisible(true);
			return;
		}
		if (doUpdate()) {
			if (esEntrada) {
				this.hide();
			} else {
				this.newLinea(false);
			}
		}
	}

	/**
	 * Copies the fields into linea and stores it, returning false on any rejection. The steps are:
	 * a description is required; zero quantity becomes 1; a tax mismatch needs confirmation; the
	 * imputación must be valid; stock is adjusted; the line is written.
	 */
	public boolean doUpdate() {
		if (txTxt.get().length() == 0) {
			Alert.error(L.t("Se requiere descripción."));
			return false;
		}

		// Example: an empty or 0 quantity is stored as 1.0, and the field shows it too.
		if (txCan.get() == 0) {
			txCan.set(1.0);
		}
		linea.id = documento.id;
		linea.tipo = "R";
		linea.codigo = entryArticulo.getText();
		linea.txt = txTxt.get();
		linea.cantidad = txCan.get();
		linea.precio = txPre.get();
		linea.dto = txDto.get();
		linea.coste = txCos.get();
		linea.imputacion = imputaciones.getImputacion();
		impuesto.id = kbImpuesto.getKey();
		// Tax percentages are taken at the document date, not today, both here and in
		// checkImpuestos.
		UImpuesto tipoImpuesto = impuesto.getImpuesto(documento.fecha);

		checkImpuestos();
		// If the selected tax's percentages differ from the ones expected for the imputación, the
		// user must confirm; declining returns false with nothing written.
		if (((tipoImpuesto.pct1 == pIvai) && (tipoImpuesto.pct2 == pReqi))
				|| Alert.konfirma(L.t("Iva Línea") + " : "
						+ L.print(tipoImpuesto.pct1) + "% <> "
						+ L.t("Iva Cliente") + " : " + L.print(pIvai) + " % ",
						L.t("En Imputación") + " : " + linea.imputacion)) {

			// When the masked cost field is showing, its text overrides the cost; text that does
			// not parse leaves the number field's cost in place.
			if (this.txCosPWD.isVisible()) {
				try {
					linea.coste = Double.parseDouble(txCosPWD.getText());
				} catch (NumberFormatException ne) {
				}
			}
			linea.idImpuesto = kbImpuesto.getKey();
			linea.idGrupoCon = kGrupoCon.getKey();
			linea.pIVA = tipoImpuesto.pct1;
			linea.pRE = tipoImpuesto.pct2;
			linea.idBono = kBono.getKey();
			linea.idSeccion = kAlmacen.getKey();

			// Only new lines get the current date; edits keep the stored one, which stockhistorico
			// also uses for the movement.
			if (!h) {
				linea.fecha = new Date();
			}
			// Work orders and quotes accept only the five imputaciones C1, C2, C3, G1 and I1;
			// other document types accept any value.
			if ((!documento.isOr() && !documento.isPresupuesto())
					|| linea.imputacion.equalsIgnoreCase("C1")
					|| linea.imputacion.equalsIgnoreCase("C2")
					|| linea.imputacion.equalsIgnoreCase("C3")
					|| linea.imputacion.equalsIgnoreCase("G1")
					|| linea.imputacion.equalsIgnoreCase("I1")) {
				// On a work order a closed C1 blocks saving here, since newLinea does not disable
				// the form for it.
				if (documento.isOr() && linea.imputacion.equalsIgnoreCase("C1")
						&& lasImputaciones.c1f) {
					Alert.error(L.t("La imputación principal no puede modificarse"));
					return false;
				}
				linea.kalk(documento.esAbono);

				// A zero idl or nLin marks a line not yet stored; both are assigned before saving
				// so the stock movement can record them.
				if (linea.idl == 0) {
					linea.idl = linea.next("DOKL");
				}
				if (linea.nLin == 0) {
					linea.nLin = linea.numLinea();
				}
				// Builds a fresh movement key from the time text plus the counter, e.g. counter
				// 2000 becomes 2001 and is appended after a hyphen.
				ireg = ireg + 1;
				stockmov.hora = L.printTime3() + "-" + ireg;

				// Stock is touched only when the article was found and the document type is not
				// "P".
				if (articulo.isOk() && !documento.tDok.equalsIgnoreCase("P")) {
					stockhistorico(h, b);
				}
				// stockhistorico reads the old linea.kitid before this line sets it. An edit
				// therefore writes its movement under the existing key, and a new line stores the
				// key that stockhistorico generated.
				linea.kitid = stockmov.hora;
				linea.put();

				editOk = true;
				return true;
			} else {
				Alert.error(L.t("Imputación no válida"));
				return false;
			}
		}
		return false;
	}

	/**
	 * The article entry reports "CHANGEDOK" when a valid article is chosen. The fields then take
	 * its description, sale price, discount, group and a cost worked out from the purchase price
	 * and three discounts. Any other command clears the fields.
	 */
	void entryArticulo_actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase("CHANGEDOK")) {
			txTxt.set(articulo.txt);
			txPre.setCurrency(articulo.precioVenta);
			txDto.setCurrency(articulo.dtoVenta);
			kGrupoCon.setKey(articulo.idGrupoCon);
			txCos.setCurrency(StCalculo.getCoste(articulo.precioCompra,
					articulo.dtoCompra1, articulo.dtoCompra2,
					articulo.dtoCompra3));
			txCosPWD.setText(L.printCurrencyBl(txCos.get()));
			stocktext();
			// Refilters the bono list for the new sale price.
			txDto_focusGained();
		} else {
			blanquear();
		}
	}

	/**
	 * Changing warehouse redisplays the stock of the current article in the newly chosen
	 * warehouse.
	 */
	void kAlmacen_actionPerformed(ActionEvent e) {
		stocktext();
		entryArticulo.requestFocus();
	}

	void bCancel_actionPerformed(ActionEvent e) {
		this.hide();
	}

	/**
	 * Deletes the stored line after confirmation, then reverses its stock effect with deletion
	 * flags. A failed delete leaves the dialog open and stock unchanged.
	 */
	void bDel_actionPerformed(ActionEvent e) {
		if (Alert.konfirma(L.t("Suprimir registro"))) {
			if (!linea.del()) {
				Alert.error(L.t("Imposible suprimir"));
			} else {
				boolean b = true;
				boolean h = false;
				if (articulo.isOk() && !documento.tDok.equalsIgnoreCase("P")) {
					stockhistorico(h, b);
				}
				editOk = false;
				this.hide();
			}
		}
	}

	void kbImpuesto_actionPerformed(ActionEvent e) {
	}

	/**
	 * Saves the line first, so a failed save or a negative quantity stops before the shopping list
	 * opens. The list form is created once and reused. It receives wkctp as the quantity already
	 * listed, and the dialog hides when it reports success.
	 */
	void bCompras_actionPerformed(ActionEvent e) {
		if (!this.doUpdate()) {
			return;
		}
		if (linea.cantidad < 0) {
			Alert.error(L.t("La cantidad no pueder negativa"));
			return;
		}
		if (formListaCompra == null) {
			formListaCompra = new FormListaCompra();
		}
		if (formListaCompra.doLinea("R", articulo.id, articulo.txt,
				articulo.idProveedor, linea.cantidad, linea.id, linea.idl,
				linea.idSeccion, this.wkctp)) {
			this.hide();
		}
	}

	/**
	 * Turns every editing control on or off, including OK and delete, while cancel stays usable so
	 * a read-only line can still be closed.
	 */
	public void doEnable(boolean enabled) {
		entryArticulo.setEnabled(enabled);
		txTxt.setEnabled(enabled);
		txCan.setEnabled(enabled);
		txPre.setEnabled(enabled);
		txDto.setEnabled(enabled);
		kGrupoCon.setEnabled(enabled);
		kBono.setEnabled(enabled);
		kAlmacen.setEnabled(enabled);
		txCos.setEnabled(enabled);
		txCosPWD.setEnabled(enabled);
		bOk.setEnabled(enabled);
		bDel.setEnabled(enabled);
		kbImpuesto.setEnabled(enabled);
	}

	// Deja en blanco los campos de la línea
	void blanquear() {
		// Resets the visible values to quantity 1 with zero price, discount and cost, clears the
		// shopping-list quantity and bono, and does not touch linea or the imputación.
		lbCompras.setText("");
		lbStocks.setText("");
		lbStockn.setText("");
		txCan.setCurrency(1.00);
		txTxt.set("");
		txPre.setCurrency(0.00);
		txDto.setCurrency(0.00);
		txCos.setCurrency(0.00);
		txCosPWD.setText(L.printCurrencyBl(txCos.get()));
		wkctp = 0;
		entryArticulo.setLabel("");
		kBono.setKey("");
	}

	void stockhistorico(boolean h, boolean b) {
		// Lines without an article code never change stock.
		if (linea.codigo.trim().equals("")) {
			return;
		}
		// Loads the stock row for the article and warehouse. A row that does not exist yet starts
		// with the line cost as average cost and no units on order.
		stocks.clear();
		stocks.idArticulo = linea.codigo;
		stocks.idAlmacen = linea.idSeccion;
		stocks.get();
		stocks.fdia = new Date();
		if (!stocks.isOk()) {
			stocks.pcpm = linea.coste;
			stocks.uped = 0;
		}
		// Worked example with 10 units in stock. New line of 3: 10 - 3 = 7. Edit from 3 to 5: 10 +
		// 3 - 5 = 8. Deletion of a line of 3: 10 + 3 = 13, with no subtraction.
		if (b || h) {
			stocks.ustk = stocks.ustk + wkcta;
		}
		if (!b) {
			stocks.ustk = stocks.ustk - linea.cantidad;
		}
		// A deletion also takes the line's pending shopping-list quantity off uprv, never going
		// below 0.
		if (b) {
			stocks.uprv = stocks.uprv - wkctp;
		}
		if (stocks.uprv < 0) {
			stocks.uprv = 0;
		}
		stocks.put();

		stockmov.clear();
		stockmov.idArticulo = stocks.idArticulo;
		stockmov.idAlmacen = stocks.idAlmacen;
		// The movement date is the line's date, or the document's date if the line has none.
		if (linea.fecha != null) {
			stockmov.fecha = linea.fecha;
		} else {
			stockmov.fecha = documento.fecha;
		}
		// Edits and deletions address the movement by the key stored on the line; a deletion
		// removes it, and other cases write a full record.
		if (b || h) {
			stockmov.hora = linea.kitid;
		}
		if (b) {
			stockmov.del();
		} else { // Nuevo registro
			if (!h) {
				stockmov.hora = L.printTime3() + "-" + ireg;
			}
			stockmov.htmov = 2;
			stockmov.htxt = linea.txt;
			stockmov.hrcp = documento.idCliente;
			// A sale is written as a negative movement, so a line with a negative quantity (a
			// return) becomes a positive entry.
			stockmov.hcan = -linea.cantidad;
			stockmov.hventa = linea.precio;
			stockmov.hpcpm = stocks.pcpm;
			stockmov.hcoste = linea.coste;
			stockmov.hdto = linea.dto;
			stockmov.hid = linea.id;
			stockmov.hidl = linea.idl;
			stockmov.hubi = stocks.ubi;
			stockmov.hnfac = documento.nDok;
			stockmov.hkdok = documento.kDok + "-" + linea.idGrupoCon;
			stockmov.hrdoc = documento.tDok + " - " + linea.imputacion + " - "
					+ documento.kDok + "-" + documento.nDok;
			stockmov.hrdol = linea.nLin;
			stockmov.hmat = orCabecera.matricula;
			if (stockmov.hcan > 0) {
				stockmov.hobs = L.t("Entrada documento") + " O.R.";
			} else {
				stockmov.hobs = L.t("Salida documento") + " O.R.";
			}
			stockmov.put();
		}
	}

	/**
	 * Reads stock for the current article in the selected warehouse. It shows units, location and
	 * pending units on the normal label, or on the red label when units are negative. If no row
	 * exists, the normal label keeps its previous text.
	 */
	void stocktext() {

		stocks.clear();
		stocks.idArticulo = articulo.id;
		stocks.idAlmacen = kAlmacen.getKey();
		stocks.get();
		lbStocks.setVisible(true);
		lbStockn.setVisible(false);
		if (stocks.isOk()) {
			if (stocks.ustk < 0) {
				lbStocks.setVisible(false);
				lbStockn.setVisible(true);
				lbStockn.setText(L.t("Stocks") + " :  "
						+ L.print(stocks.ustk) + "    " + L.t("Ubicación")
						+ " : " + stocks.ubi + "    " + L.t("Pendiente") + " : "
						+ L.print(stocks.uprv));
			} else {
				lbStocks.setText(L.t("Stocks") + " :  " + L.print(stocks.ustk)
						+ "    " + L.t("Ubicación") + " : " + stocks.ubi
						+ "    " + L.t("Pendiente") + " : "
						+ L.print(stocks.uprv));
			}
		}
	}

	/**
	 * Rebuilds the names and closed flags of the five imputaciones from the document header. If
	 * the header is not found, the method returns at once and leaves the previous values.
	 */
	void checkImputaciones() {
		// A closing date equal to the epoch (new Date(0)) means still open; any other date marks
		// that imputación closed.
		Date noDate = new Date(0);
		orCabecera.id = documento.id;
		if (!orCabecera.get()) {
			return; // Debe estar dado de alta la cabecera
		}
		if (documento.isOr() || documento.isPresupuesto()) {
			lasImputaciones.c1 = getDesc(documento.idCliente);
			lasImputaciones.c2 = getDesc(orCabecera.c2);
			lasImputaciones.c3 = getDesc(orCabecera.c3);
			lasImputaciones.g1 = getDesc(orCabecera.g1);
			lasImputaciones.i1 = getDesc(orCabecera.i1);
			lasImputaciones.c1f = !orCabecera.c1Cierre.equals(noDate);
			lasImputaciones.c2f = !orCabecera.c2Cierre.equals(noDate);
			lasImputaciones.c3f = !orCabecera.c3Cierre.equals(noDate);
			lasImputaciones.g1f = !orCabecera.g1Cierre.equals(noDate);
			lasImputaciones.i1f = !orCabecera.i1Cierre.equals(noDate);
		} else {
			lasImputaciones.c1 = null;
			lasImputaciones.c2 = null;
			lasImputaciones.c3 = null;
			lasImputaciones.g1 = null;
			lasImputaciones.i1 = null;
		}
		// A work order whose header has a non-zero idRel always treats C1 as closed.
		if (documento.isOr() && orCabecera.idRel != 0) {
			lasImputaciones.c1f = true;
		}
	}

	/**
	 * Returns the client's name, or an empty string for id 0 or a client that cannot be loaded.
	 */
	String getDesc(long idCl) {
		String desc = "";
		if (idCl == 0) {
			return desc;
		}
		Cliente cli = new Cliente();
		cli.id = idCl;
		if (cli.get()) {
			desc = cli.nombre;
		}
		return desc;
	}

	// Impuestos determinados por la imputación de la línea
	void checkImpuestos() {
		// C1 uses the document tax. C2, C3, G1 and I1 use the tax stored on the header, if it
		// loads. Any empty result falls back to the document tax.
		linImpuesto = "";
		pIvai = 0;
		pReqi = 0;
		if (linea.imputacion.equalsIgnoreCase("C1")) {
			linImpuesto = documento.idImpuesto;
		}
		if (orCabecera.get()) {
			if (linea.imputacion.equalsIgnoreCase("C2")) {
				linImpuesto = orCabecera.c2Impuesto;
			} else if (linea.imputacion.equalsIgnoreCase("C3")) {
				linImpuesto = orCabecera.c3Impuesto;
			} else if (linea.imputacion.equalsIgnoreCase("G1")) {
				linImpuesto = orCabecera.g1Impuesto;
			} else if (linea.imputacion.equalsIgnoreCase("I1")) {
				linImpuesto = orCabecera.i1Impuesto;
			}
		}
		if (linImpuesto.equalsIgnoreCase("")) {
			linImpuesto = documento.idImpuesto;
		}
		impuesto.id = linImpuesto;
		if (impuesto.get()) {
			UImpuesto tipiImpuesto = impuesto.getImpuesto(documento.fecha);
			pIvai = tipiImpuesto.pct1;
			pReqi = tipiImpuesto.pct2;
		}
	}

	/**
	 * Reads an integer factor from the BON/BON/_ Observaciones record, creating it with "1" when
	 * absent. The factor times the price, rounded, sets a minimum for TOT - PTO, and the bono list
	 * is filtered by it. Example: factor 1 and price 12.60 give 13, so the filter is (TOT - PTO) >
	 * 13.
	 */
	void txDto_focusGained() {
		int euroApunto = 0;
		// A zero or negative price leaves the bono list as it was.
		if (txPre.get() > 0) {
			Observaciones obs = new Observaciones();
			obs.type = "BON";
			obs.key = "BON";
			obs.loc = "_";
			obs.get();
			if (obs.isOk()) {
				euroApunto = Integer.parseInt(obs.txt);
			} else {
				obs.txt = "1";
				obs.put();
				euroApunto = 1;
			}
			euroApunto = (int) Math.round(euroApunto * txPre.get());
			kBono.filter = " where (TOT - PTO) > " + euroApunto;
			kBono.loadList();
			// The selection is cleared after each refilter, so an earlier choice must be picked
			// again.
			kBono.setKey("");
		}

	}

}
