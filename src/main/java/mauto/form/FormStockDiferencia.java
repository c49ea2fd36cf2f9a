/*
 * Records stock difference entries and exits for one article in one warehouse at a time. Choosing
 * an article loads its stock row for the selected warehouse and computes a purchase cost. Pressing
 * OK adds the signed quantity to that row, saves it, then writes a history movement tagged with a
 * document number and a line number. The document number comes from a named counter that is
 * fetched at construction and saved once per document, and the line number advances after each
 * accepted entry. Changing warehouse, cancelling or finishing an entry clears the article and
 * stock state through blanquear.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Almacen;
import mauto.bo.Articulo;
import mauto.bo.StCalculo;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryArticulo;
import mauto.ui.Kombo;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;

/**
 * <p>Description:  entrada/salida diferencias </p>
 */
public class FormStockDiferencia extends BasicForm {

	boolean isAlta = false;

	JPanel p1 = new JPanel();
	JPanel botones = new JPanel();
	Kombo kbAlmacen = new Kombo(new Almacen());
	TxDbl txcan = new TxDbl();
	TxDbl txstk = new TxDbl();
	TxDbl txpcpm = new TxDbl();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JButton bOk = new JButton();
	/**
	 * Purchase cost of the current article after discounts. It is computed when an article is
	 * accepted and reset to zero on clear, and it fills pcpm whenever the stock row has none.
	 */
	double coste = 0d;
	double cantidad = 0d;

	/**
	 * Seeds both the counter name, fixed here as "ALMOV5000", and the time-suffix sequence in
	 * stockHistoricoDif, which increments ireg on each movement without changing the counter name.
	 */
	long ireg = 5000;
	long irel = 1L;
	String tCont = "ALMOV" + ireg;
	/**
	 * iCont holds the last document number taken from the counter, and iGm records whether that
	 * number has been saved back, so each number is persisted once.
	 */
	long iCont = 0L;
	boolean iGm = false;

	StockMov stockmov = new StockMov();
	Stocks stocks = new Stocks();
	Articulo articulo = new Articulo();
	EntryArticulo entryArticulo = new EntryArticulo(articulo);
	private JLabel jLabel10 = new JLabel();
	private JButton bCancel = new JButton();
	private JLabel jLabel12 = new JLabel();
	private TxDbl txobs = new TxDbl();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel13 = new JLabel();
	private JLabel jLabel14 = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private JLabel jLabel16 = new JLabel();
	private TxDbl txubi = new TxDbl();
	JLabel jLabel18 = new JLabel();
	JLabel jLabel19 = new JLabel();
	TxDbl txDocu = new TxDbl();
	TxInt txLin = new TxInt();

	public FormStockDiferencia() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		// A fresh document number is taken from the counter only while the document field is
		// empty; iGm stays false, so the number is saved only when the first movement is written.
		if (txDocu.getText().length() == 0) {
			iCont = stockmov.nuevoContador(tCont);
			txDocu.setText(L.print(iCont));
		}

		txLin.set(irel);
		p1.setLayout(new GridBagLayout());
		jLabel1.setText(L.t("Código"));
		jLabel2.setText(L.t("Almacén"));
		jLabel3.setText(L.t("Cantidad"));
		jLabel5.setText(L.t("Observaciones"));
		jLabel10.setText(L.t("Stocks"));
		setLayout(new BorderLayout());
		bOk.setText(L.t("OK"));
		bOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		kbAlmacen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				kbAlmacen_actionPerformed(e);
			}
		});
		entryArticulo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				entryArticulo_actionPerformed(e);
			}
		});
		txpcpm.setAlignmentX((float) 0.0);
		txpcpm.setAlignmentY((float) 0.0);
		txpcpm.setEditable(false);
		txcan.setMinimumSize(new Dimension(95, 21));
		entryArticulo.setRequestFocusEnabled(false);
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		jLabel12.setText(L.t("P.C.P.M."));
		txobs.setMinimumSize(new Dimension(95, 21));
		jLabel4.setText("  ");
		jLabel13.setText("  ");
		jLabel14.setText("  ");
		jLabel15.setText("          ");
		txstk.setEditable(false);
		jLabel16.setText(L.t("Ubicación"));
		txubi.setEditable(false);
		txubi.setAlignmentY((float) 0.0);
		txubi.setAlignmentX((float) 0.0);
		jLabel18.setText(L.t("Documento"));
		jLabel19.setText(L.t("Línea"));
		txDocu.setMinimumSize(new Dimension(95, 21));
		txLin.setMinimumSize(new Dimension(95, 21));
		p1.add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
																					,
																					GridBagConstraints.WEST,
																					GridBagConstraints.NONE,
																					new Insets(0, 6, 0, 10), 0, 0));
		p1.add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
																					,
																					GridBagConstraints.WEST,
																					GridBagConstraints.NONE,
																					new Insets(0, 6, 0, 10), 0, 0));
		p1.add(jLabel3, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
																					,
																					GridBagConstraints.WEST,
																					GridBagConstraints.NONE,
																					new Insets(0, 6, 0, 10), 0, 0));
		p1.add(jLabel5, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
																					,
																					GridBagConstraints.WEST,
																					GridBagConstraints.NONE,
																					new Insets(0, 6, 0, 10), 0, 0));
		p1.add(kbAlmacen, new GridBagConstraints(2, 0, 2, 1, 0.1, 0.0
																						,
																						GridBagConstraints.WEST,
																						GridBagConstraints.HORIZONTAL,
																						new Insets(0, 0, 0, 5), 0, 0));
		p1.add(jLabel10, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
																						,
																						GridBagConstraints.WEST,
																						GridBagConstraints.NONE,
																						new Insets(0, 6, 0, 10), 0, 0));
		p1.add(entryArticulo, new GridBagConstraints(2, 1, 2, 1, 0.1, 0.0
																								,
																								GridBagConstraints.WEST,
																								GridBagConstraints.HORIZONTAL,
																								new Insets(0, 0, 0, 5), 0, 0));
		p1.add(txpcpm, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
																					,
																					GridBagConstraints.WEST,
																					GridBagConstraints.HORIZONTAL,
																					new Insets(0, 0, 0, 0), 0, 0));
		p1.add(txstk, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
																				 ,
																				 GridBagConstraints.WEST,
																				 GridBagConstraints.HORIZONTAL,
																				 new Insets(0, 0, 0, 0), 0, 0));
		p1.add(jLabel4, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
																					 ,
																					 GridBagConstraints.WEST,
																					 GridBagConstraints.NONE,
																					 new Insets(0, 0, 0, 0), 0, 0));
		this.add(botones, BorderLayout.SOUTH);
		botones.add(bOk, null);
		botones.add(jLabel15, null);
		botones.add(bCancel, null);
		this.add(p1, BorderLayout.CENTER);
		p1.add(jLabel13, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
																						,
																						GridBagConstraints.WEST,
																						GridBagConstraints.NONE,
																						new Insets(0, 0, 0, 0), 0, 0));
		p1.add(txobs, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0
																						,
																						GridBagConstraints.WEST,
																						GridBagConstraints.HORIZONTAL,
																						new Insets(0, 0, 0, 5), 0, 0));
		p1.add(jLabel14, new GridBagConstraints(0, 10, 1, 2, 0.0, 0.0
																						,
																						GridBagConstraints.WEST,
																						GridBagConstraints.NONE,
																						new Insets(0, 0, 0, 0), 0, 0));
		p1.add(jLabel12, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0
																					 ,
																					 GridBagConstraints.WEST,
																					 GridBagConstraints.NONE,
																					 new Insets(0, 6, 0, 10), 0, 0));
		p1.add(jLabel16, new GridBagConstraints(1, 11, 1, 2, 0.0, 0.0
																					 ,
																					 GridBagConstraints.WEST,
																					 GridBagConstraints.NONE,
																					 new Insets(0, 0, 0, 0), 0, 0));
		p1.add(txubi, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0
																				 ,
																				 GridBagConstraints.WEST,
																				 GridBagConstraints.HORIZONTAL,
																				 new Insets(0, 0, 0, 0), 0, 0));
		p1.add(jLabel18, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
																					 ,
																					 GridBagConstraints.WEST,
																					 GridBagConstraints.NONE,
																					 new Insets(0, 0, 0, 0), 0, 0));
		p1.add(txcan, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
																				 ,
																				 GridBagConstraints.WEST,
																				 GridBagConstraints.HORIZONTAL,
																				 new Insets(0, 0, 0, 0), 0, 0));
		p1.add(txDocu, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
																					,
																					GridBagConstraints.WEST,
																					GridBagConstraints.NONE,
																					new Insets(0, 0, 0, 0), 0, 0));
		p1.add(jLabel19, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
																						,
																						GridBagConstraints.WEST,
																						GridBagConstraints.NONE,
																						new Insets(0, 0, 0, 0), 0, 0));
		p1.add(txLin, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
																				 ,
																				 GridBagConstraints.WEST,
																				 GridBagConstraints.NONE,
																				 new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Resets quantity, stock, observations and location, then shows coste as P.C.P.M. unless a
	 * loaded stock row carries a nonzero pcpm of its own. For example, with coste 12.5, a stored
	 * pcpm of 10 shows 10, while a stored 0 shows 12.5.
	 */
	public void display() {
		txstk.setCurrency(0.0);
		txcan.setCurrency(0.0);
		txobs.setText("");
		txubi.setText("");
		txpcpm.setCurrency(coste);
		if (stocks.isOk()) {
			if (stocks.pcpm != 0) {
				txpcpm.setCurrency(stocks.pcpm);
			}
			txstk.setCurrency(stocks.ustk);
			txubi.setText(stocks.ubi);
		}
	}

	/**
	 * Clears the loaded stock row and cost before display, so the fields fall back to zero. It
	 * then restores the line number from irel and returns focus to an empty article entry.
	 */
	void blanquear() {
		stocks.clear();
		coste = 0;
		txLin.set(irel);
		display();
		entryArticulo.setText("");
		entryArticulo.setLabel("");
		entryArticulo.requestFocus();
	}

	/**
	 * The loaded stock row is keyed by warehouse as well as article, so a warehouse change
	 * discards it.
	 */
	void kbAlmacen_actionPerformed(ActionEvent e) {
		blanquear();
	}

	void bCancel_actionPerformed(ActionEvent e) {
		blanquear();
	}

	public JButton getDefaultButton() {
		return bOk;
	}

	/**
	 * getRootPane returns null while the form is not yet inside a window, and the resulting
	 * exception is ignored.
	 */
	public void setDefaultButton() {
		try {
			this.getRootPane().setDefaultButton(bOk);
		}
		catch (Exception e) { /*DO NOTHING*/
		}
	}

	/**
	 * Checks run in order: article found, article code present, nonzero quantity. The quantity is
	 * signed, so the same path both adds and removes stock.
	 */
	void bOk_actionPerformed(ActionEvent e) {

		if (!articulo.isOk()) {
			Alert.error(L.t("Artículo inexistente"));
			entryArticulo.requestFocus();
			return;
		}

		if (articulo.id.length() == 0) {
			Alert.error(L.t("Se requiere código"));
			entryArticulo.requestFocus();
			return;
		}

		if (txcan.get() == 0) {
			Alert.error(L.t("Se requiere cantidad"));
			txcan.requestFocus();
			return;
		}

		if (stocks.isOk()) { // si existe
			// For example, stock 10 with quantity -3 leaves 7.
			stocks.ustk += txcan.get(); // la cantidad de entrada / salida
			if (stocks.pcpm == 0) {
				stocks.pcpm = coste; // si es cero se actualiza
			}
		}
		else { // si no existe
			// A missing row is created with the entered quantity as its whole stock and the
			// computed cost as its P.C.P.M., with the other counters zeroed and no location.
			stocks.pcpm = coste; // se alta con este coste
			stocks.ustk = txcan.get();
			stocks.uprv = 0;
			stocks.uped = 0;
			stocks.ubi = "";
		}
		stocks.fdia = new Date();
		stocks.put();
		// The history movement must be written before blanquear, because it reads the ids, pcpm
		// and location from stocks, which blanquear clears.
		stockHistoricoDif();
		// The next line number comes from the line field, so a line number edited by hand sets the
		// sequence that follows it.
		irel = txLin.get() + 1;
		blanquear();
	}

	void entryArticulo_actionPerformed(ActionEvent e) {
		// Only a CHANGEDOK event for a found article loads data. CHANGEDOK for an unknown article
		// leaves the previous state in place, and any other command clears stock and cost.
		if (e.getActionCommand().equalsIgnoreCase("CHANGEDOK")) {
			if (articulo.isOk()) {
				stocks.clear();
				stocks.idArticulo = articulo.id;
				stocks.idAlmacen = kbAlmacen.getKey();
				// Loads the stock row for this article in the selected warehouse; OK and display
				// later check isOk to tell whether one exists.
				stocks.get();
				// se calcula coste
				coste = StCalculo.getCoste(articulo.precioCompra
																	 , articulo.dtoCompra1, articulo.dtoCompra2
																	 , articulo.dtoCompra3);
				display();
			}
		}
		else {
			stocks.clear();
			coste = 0;
			display();
		}
	}

	/**
	 * Builds the history movement from the stock row just saved and from the article, then appends
	 * it with putNew.
	 */
	void stockHistoricoDif() {
		stockmov.clear();
		stockmov.idArticulo = stocks.idArticulo;
		stockmov.idAlmacen = stocks.idAlmacen;
		stockmov.fecha = new Date();
		// ireg is incremented before use, so the first movement gets suffix 5001 and the next
		// 5002, which separates movements recorded with the same printed time.
		stockmov.hora = L.printTime3() + "-" + (ireg += 1);
		stockmov.htmov = 5;
		stockmov.htxt = articulo.txt;
		stockmov.hcan = txcan.get();
		stockmov.hpcpm = stocks.pcpm;
		stockmov.hcoste = articulo.precioCompra;
		stockmov.hventa = articulo.precioVenta;
		stockmov.hrdoc = txDocu.getText();
		// If the document field was emptied, a new number is drawn and marked unsaved, and the
		// line sequence restarts at 1.
		if (stockmov.hrdoc.length() == 0) {
			iCont = stockmov.nuevoContador(tCont);
			iGm = false;
			stockmov.hrdoc = L.print(iCont);
			txDocu.setText(stockmov.hrdoc);
			irel = 1;
			txLin.set(irel);
		}
		// Saves the counter value once per document number: the first movement saves it and sets
		// iGm, and a newly drawn number resets iGm.
		if (!iGm) {
			stockmov.grabarContador(tCont, iCont);
			iGm = true;
		}
		stockmov.hrdol = txLin.get();
		stockmov.hrcp = articulo.idProveedor;
		stockmov.hobs = txobs.getText();
		stockmov.hubi = stocks.ubi;
		stockmov.hmat = "";
		// Without typed observations, the text is chosen by sign, so a quantity of 4 records an
		// entry and -4 an exit.
		if (stockmov.hobs.length() == 0) {
			if (stockmov.hcan > 0) {
				stockmov.hobs = (L.t("Entrada diferencia"));
			}
			else {
				stockmov.hobs = (L.t("Salida diferencia"));
			}
		}
		stockmov.putNew();
	}
}
