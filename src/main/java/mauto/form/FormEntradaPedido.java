/*
 * Modal Swing dialog for receiving goods against one purchase order. doEntrada stores the
 * supplier, order, delivery-note number and date, then loads that order's lines and shows the
 * dialog. load keeps two lists in step, one entry per row: the order lines, and either the
 * document each line points to or null. The inner table model reads both lists by row index.
 * Clicking a row or pressing Add opens FormEntradaItem for one line and then reloads with the
 * saved filter; Full entry posts every line at once, and Finish closes the order.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.AlbAcuProveedor;
import mauto.bo.Articulo;
import mauto.bo.ComLinea;
import mauto.bo.ComPedido;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.Proveedor;
import mauto.bo.StCalculo;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;

public class FormEntradaPedido extends BasicDialog {

	/**
	 * Where/order clause from the last load(String); load() reuses it, so doEntrada must run
	 * before any reload.
	 */
	private String filter;

	/**
	 * Epoch date that marks an imputation closing date as still open; closing dates are compared
	 * to it with equals.
	 */
	private static java.util.Date noDate = new java.util.Date(0);

	/**
	 * Set by doEntrada, which also stamps the supplier id onto it; bFin marks this same object
	 * finished.
	 */
	ComPedido pedido;

	Proveedor proveedor;

	/**
	 * Delivery-note number and date from doEntrada; bFull writes them onto each posted line and
	 * uses them to find the supplier delivery-note total.
	 */
	String albaran = "";

	/**
	 * Reused by every button handler; each use clears or refills them before reading, so no state
	 * carries between lines.
	 */
	Articulo articulo = new Articulo();

	Stocks stocks = new Stocks();

	StockMov stockmov = new StockMov();

	AlbAcuProveedor albacuproveedor = new AlbAcuProveedor();

	java.util.Date fecha = new java.util.Date(0);

	/**
	 * Working copy handed to FormEntradaItem; klikklinea fills it from a table row, bAdd clears it
	 * for a new line.
	 */
	ComLinea linea = new ComLinea();

	OrCabeceraDoc orCabeceraDoc = new OrCabeceraDoc();

	DocLinea docLinea = new DocLinea();

	/**
	 * Order lines for the current filter; null before the first load.
	 */
	ArrayList listaLineas;

	/**
	 * One Documento per entry of listaLineas at the same index, null where the line has no
	 * document id; null when there are no lines.
	 */
	ArrayList listaTaller;

	TablineaModel modlinea = new TablineaModel();

	Tablinea tablinea = new Tablinea(modlinea);

	JButton bOk = new JButton();

	JButton bFin = new JButton();

	JButton bFull = new JButton();

	JButton bAdd = new JButton();

	FormEntradaItem formEntradaItem = new FormEntradaItem();

	JPanel pVeh = new JPanel();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel lbPedido = new JLabel();

	JScrollPane scroll = new JScrollPane(tablinea);

	JPanel pBottom = new JPanel();

	JPanel jPanel1 = new JPanel();

	ButtonGroup tipoEnvio = new ButtonGroup();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Any exception from jbInit is only printed, so the dialog can open partly built.
	 */
	public FormEntradaPedido() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Size is set twice; the later 700 by 300 is the one that holds.
	 */
	private void jbInit() throws Exception {
		setModal(true);
		setTitle(L.t("Pedido de compra"));
		getContentPane().setLayout(new GridBagLayout());
		setSize(750, 500);
		zenter();
		pVeh.setLayout(gridBagLayout1);
		lbPedido.setText("<>");
		bOk.setText(L.t("Ok"));
		bOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bFin.setText(L.t("Finalizar pedido"));
		bFin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFin_actionPerformed(e);
			}
		});
		bFull.setActionCommand(L.t("Entrada completa"));
		bFull.setText(L.t("Entrada Completa"));
		bFull.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bFull_actionPerformed(e);
			}
		});

		bAdd.setText(L.t("Añadir artículo"));
		bAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
			}
		});

		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		jPanel1.setLayout(gridBagLayout2);
		getContentPane().add(pVeh,
				new GridBagConstraints(0, 0, 2, 1, 0.1, 0.0, 17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		pVeh.add(lbPedido, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0));

		pVeh.add(jPanel1, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		getContentPane().add(scroll,
				new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(pBottom,
				new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		pBottom.add(bOk, null);

		pBottom.add(bFull, null);
		pBottom.add(bAdd, null);
		pBottom.add(bFin, null);

		tablinea.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tablinea.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSMlinea = tablinea.getSelectionModel();

		// Skips events while the selection is still changing and empty selections; with single
		// selection the minimum index is the clicked row.
		rowSMlinea.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					klikklinea(lsm.getMinSelectionIndex());
				}
			}
		});

		setSize(700, 300);
		zenter();
	}

	/**
	 * Copies the chosen row into linea, edits it in FormEntradaItem, then reloads so the table
	 * shows saved changes. Any exception is caught and dropped, leaving the table as it was.
	 */
	void klikklinea(int row) {
		try {
			if (linea != null) {
				linea.klone((ComLinea) listaLineas.get(row));
				formEntradaItem.doEntrada(proveedor, pedido, linea, albaran, fecha, false);
				load();
			}
		} catch (Exception er) {
		}
	}

	/**
	 * The filter picks this supplier's lines for this order number, sorted by code. show blocks
	 * until the dialog is hidden because the dialog is modal.
	 */
	public void doEntrada(Proveedor unProveedor, ComPedido unPedido, String unAlbaran, java.util.Date unaFecha) {
		proveedor = unProveedor;
		pedido = unPedido;
		pedido.idProveedor = proveedor.id;
		albaran = unAlbaran;
		fecha = unaFecha;
		lbPedido.setText(
				proveedor.nombre + "  " + L.t("Pedido") + " " + L.print(pedido.nPed) + " - " + L.print(pedido.fecha));
		load(" where PRV=" + S.print(proveedor.id) + " and NPED=" + S.print(pedido.nPed) + " order by COD ");
		show();
	}

	/** carga todas las lineas para cada linea de trabajo cargo su dokTaller */
	private void load(String aFilter) {
		filter = aFilter;
		listaLineas = null;
		listaLineas = linea.getList(filter);
		listaTaller = null;
		if (listaLineas != null && listaLineas.size() > 0) {
			listaTaller = new ArrayList();
			Iterator i = listaLineas.iterator();
			while (i.hasNext()) {
				Documento dokTaller = null;
				ComLinea cl = (ComLinea) i.next();
				if (cl.idDok != 0) {
					dokTaller = new Documento();
					dokTaller.id = cl.idDok;
					dokTaller.get();
				}
				listaTaller.add(dokTaller);
			}
		}
		modlinea.display();
	}

	private void load() {
		load(filter);
	}

	void bOk_actionPerformed(ActionEvent e) {
		hide();
	}

	void bAdd_actionPerformed(ActionEvent e) {
		linea.clear();
		formEntradaItem.doEntrada(proveedor, pedido, linea, albaran, fecha, false);
		load();
	}

	/** Acepta Linea a Linea la cantidad y cantidad pendiente */

	void bFull_actionPerformed(ActionEvent e) {
		// Counter pre-incremented per posted line, so the first movement gets 1001; appending it
		// to the time string keeps the hora values of movements posted in one run distinct.
		long ireg = 1000L;
		if (listaLineas != null && listaLineas.size() > 0) {
			Iterator i = listaLineas.iterator();
			while (i.hasNext()) {
				ComLinea cl = (ComLinea) i.next();
				// Looks up the document line first by this line's id, then by document id plus
				// article code, newest first; if both fail the line is skipped with no stock
				// change and no delivery-note stamp.
				if (!docLinea.get(" IDL=" + S.print(cl.idLin) + " order by id desc")) {
					if (docLinea.get(
							" ID=" + S.print(cl.idDok) + " and COD=" + S.print(cl.ref) + " order by idl desc") == false) {
						Alert.error(L.t("NO existe la referencia") + " " + L.print(cl.ref) + " "
								+ L.t("en OR/Presupuesto especificado. Se ignora esta entrada"));
						continue;
					}
				}
				// The document header is found through the id of the matched document line.
				orCabeceraDoc.id = docLinea.id;
				if (orCabeceraDoc.get() == false) {
					Alert.error(L.t("NO existe la OR/Presupuesto especificado. Se ignora esta entrada"));
					continue;
				}
				if (orCabeceraDoc.esAbono) {
					Alert.error(L.t("OR/Presupuesto es un abono, Se ignora esta entrada"));
					continue;

				}

				// Only repair orders (type O) are checked: each of C1, C2, C3, I1 and G1 is closed
				// once its closing date differs from the epoch, and a closed imputation skips the
				// line. Quotes pass without this check.
				if (orCabeceraDoc.tDok.equalsIgnoreCase("O")) {
					if (docLinea.imputacion.equalsIgnoreCase("C1") && orCabeceraDoc.c1Cierre.equals(noDate) == false) {
						Alert.error(L.t("OR/Presupuesto, la imputación está cerrada. Se ignora esta entrada."));
						continue;

					}
					if (docLinea.imputacion.equalsIgnoreCase("C2") && orCabeceraDoc.c2Cierre.equals(noDate) == false) {
						Alert.error(L.t("OR/Presupuesto, la imputación está cerrada. Se ignora esta entrada."));
						continue;
					}
					if (docLinea.imputacion.equalsIgnoreCase("C3") && orCabeceraDoc.c3Cierre.equals(noDate) == false) {
						Alert.error(L.t("OR/Presupuesto, la imputación está cerrada. Se ignora esta entrada."));
						continue;
					}

					if (docLinea.imputacion.equalsIgnoreCase("I1") && orCabeceraDoc.i1Cierre.equals(noDate) == false) {
						Alert.error(L.t("OR/Presupuesto, la imputación está cerrada. Se ignora esta entrada."));
						continue;
					}

					if (docLinea.imputacion.equalsIgnoreCase("G1") && orCabeceraDoc.g1Cierre.equals(noDate) == false) {
						Alert.error(L.t("OR/Presupuesto, la imputación está cerrada. Se ignora esta entrada."));
						continue;
					}
				}
				// Full entry means the received quantity equals the ordered quantity.
				cl.canRec = cl.canPed;
				articulo.id = cl.ref;
				articulo.get();
				// A zero price falls back to the article's purchase price and its three discounts,
				// replacing any discounts already on the line.
				if (cl.precio == 0.0d) {
					cl.precio = articulo.precioCompra;
					cl.dtoCompra1 = articulo.dtoCompra1;
					cl.dtoCompra2 = articulo.dtoCompra2;
					cl.dtoCompra3 = articulo.dtoCompra3;
				}
				// sumo stock entrada
				if (articulo.isOk()) {

					stocks.clear();
					stocks.idArticulo = cl.ref;
					stocks.idAlmacen = cl.alm;
					stocks.get();
					stocks.fdia = new java.util.Date();
					// Average cost is computed before ustk is increased, so it blends the old
					// stock quantity with the incoming quantity and net price.
					stocks.pcpm = StCalculo.getPcpm(stocks.pcpm, stocks.ustk, cl.canRec, cl.precio, cl.dtoCompra1,
							cl.dtoCompra2, cl.dtoCompra3);
					stocks.ustk += cl.canRec;
					// Pending-from-supplier drops by the ordered quantity but never below zero.
					stocks.uprv -= cl.canPed;
					if (stocks.uprv < 0.0d)
						stocks.uprv = 0.0d;
					// When no stock record existed, the uped quantity is set to zero before the
					// record is saved.
					if (!stocks.isOk()) {
						stocks.uped = 0.0d;
					}
					stocks.put();

					// anotamos stockmove
					stockmov.clear();
					stockmov.idArticulo = stocks.idArticulo;
					stockmov.idAlmacen = stocks.idAlmacen;
					stockmov.fecha = fecha;
					stockmov.hora = L.printTime3() + "-" + (++ireg);
					stockmov.htmov = 1;
					stockmov.htxt = cl.txt;
					stockmov.hrcp = cl.idProveedor;
					stockmov.hcan = cl.canRec;
					stockmov.hventa = cl.precio;
					stockmov.hpcpm = stocks.pcpm;
					stockmov.hcoste = StCalculo.getCoste(cl.precio, cl.dtoCompra1, cl.dtoCompra2, cl.dtoCompra3);
					stockmov.hdto = StCalculo.getDtos(cl.dtoCompra1, cl.dtoCompra2, cl.dtoCompra3);
					stockmov.hid = cl.idDok;
					stockmov.hidl = cl.idLin;
					stockmov.hnfac = cl.nPed;
					stockmov.hubi = stocks.ubi;
					stockmov.hrdoc = albaran; // albaran nfac o pedido
					stockmov.hrdol = cl.idc;

					// A positive quantity is recorded as an entry and zero or negative as a credit
					// note, chosen by sign.
					if (stockmov.hcan > 0) {
						stockmov.hobs = L.t("Entrada con pedido");
					} else {
						stockmov.hobs = L.t("Abono con pedido");
					}
					stockmov.put();

					// sumo importe al albaran

					albacuproveedor.clear();
					albacuproveedor.idProveedor = cl.idProveedor;
					albacuproveedor.idAlbaran = albaran;
					albacuproveedor.idFecAlbaran = fecha;
					// The supplier delivery note is keyed by supplier, number and date; a new one
					// gets today's entry date, and each posted line adds quantity times net cost,
					// e.g. 4 units at 2.50 adds 10.00.
					albacuproveedor.get();
					if (!albacuproveedor.isOk()) {
						albacuproveedor.fEntAlbaran = new java.util.Date();
					}
					albacuproveedor.imptot += (stockmov.hcan * stockmov.hcoste);
					albacuproveedor.put();
				}// if articulo isOk
				// anotar entrada linea pedido
				cl.nAlb = albaran;
				cl.fAlb = fecha;
				cl.put();
			}// while
		}
		// Reload so the received quantities and delivery-note columns show what was saved.
		load();
	}

	/**
	 * Sets widths for the eleven columns; the indexes must stay in step with getColumnCount and
	 * getColumnName.
	 */
	class Tablinea extends JTable {

		public Tablinea(TableModel dm) {
			super(dm);
			getColumnModel().getColumn(0).setPreferredWidth(5);
			getColumnModel().getColumn(1).setPreferredWidth(80);
			getColumnModel().getColumn(2).setPreferredWidth(35);
			getColumnModel().getColumn(3).setPreferredWidth(150);
			getColumnModel().getColumn(4).setPreferredWidth(60);
			getColumnModel().getColumn(5).setPreferredWidth(60);
			getColumnModel().getColumn(6).setPreferredWidth(80);
			getColumnModel().getColumn(7).setPreferredWidth(80);
			getColumnModel().getColumn(8).setPreferredWidth(60);
			getColumnModel().getColumn(9).setPreferredWidth(60);
			getColumnModel().getColumn(10).setPreferredWidth(60);
		}

	}

	class TablineaModel extends AbstractTableModel {

		public TablineaModel() {
		}

		public int getColumnCount() {
			return 11;
		}

		/**
		 * Reads the same index from both lists, so listaTaller must hold one entry per line.
		 */
		public Object getValueAt(int row, int column) {
			ComLinea lin = (ComLinea) listaLineas.get(row);
			Documento dok = (Documento) listaTaller.get(row);
			switch (column) {
			case 0:
				return L.print(lin.tipo);
			case 1:
				return L.print(lin.ref);
			case 2:
				return L.print(lin.alm);
			case 3:
				return L.print(lin.txt);
			case 4:
				// Quantities and price show as BigDecimal with two decimals, half-up, e.g. 7.5
				// shows as 7.50.
				return new BigDecimal(lin.canPed).setScale(2, BigDecimal.ROUND_HALF_UP);
			case 5:
				return new BigDecimal(lin.canRec).setScale(2, BigDecimal.ROUND_HALF_UP);
			case 6:
				return new BigDecimal(lin.precio).setScale(2, BigDecimal.ROUND_HALF_UP);
			case 7:
				return L.printBl(lin.dtoCompra1) + " " + L.printBl(lin.dtoCompra2) + " " + L.printBl(lin.dtoCompra3);
			case 8:
				// A linked document shows as repair order or quote with its number; a line with no
				// document shows blank.
				if (dok != null) {
					if (dok.tDok.equalsIgnoreCase("O"))
						return L.t("O.R.") + " " + L.print(dok.nDok);
					else
						return L.t("Pres.") + " " + L.print(dok.nDok);
				} else
					return "";
			case 9:
				return L.print(lin.nAlb);
			case 10:
				return L.print(lin.fAlb);
			default:
				return "?";
			}
		}

		/**
		 * The column class is taken from the value in row 0.
		 */
		public Class getColumnClass(int i) {
			return getValueAt(0, i).getClass();
		}

		public int getRowCount() {
			if (listaLineas != null)
				return listaLineas.size();
			return 0;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return L.t("Tipo");
			case 1:
				return L.t("Codigo");
			case 2:
				return L.t("Alm");
			case 3:
				return L.t("Descripción");
			case 4:
				return L.t("C.Pedida");
			case 5:
				return L.t("C.Recibida");
			case 6:
				return L.t("Precio");
			case 7:
				return L.t("Dtos");
			case 8:
				return L.t("O.R./Presup.");
			case 9:
				return L.t("N.Alb");
			case 10:
				return L.t("Fecha");
			default:
				return "?";
			}
		}

		/**
		 * Tells the table to re-read every row; load calls it after rebuilding both lists.
		 */
		public boolean display() {
			fireTableDataChanged();
			return true;
		}
	}// tablineModel

	/**
	 * Marks the order finished and saves it without posting any line, then closes the dialog.
	 */
	void bFin_actionPerformed(ActionEvent e) {
		pedido.fin = true;
		pedido.put();
		hide();
	}

}
