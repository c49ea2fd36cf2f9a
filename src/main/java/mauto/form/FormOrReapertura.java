/*
 * Runs a modal dialog that reopens a closed repair order, one charge code at a time (C1, C2, C3,
 * G1, I1). doReapertura loads the document's lines and builds a row for each code that has a close
 * date, finding that code's invoice series and number as it goes. The per-code kFac/nFac fields it
 * fills are the state that reabrir and doFactura later read, so doReapertura must run before the
 * Reabrir button is used. reabrir handles each visible, ticked row: it refuses invoices already
 * posted to accounting, writes a DocumentoReabierto record, reopens every document grouped under
 * the same invoice, clears the close date, and then recomputes the document's facturado flag.
 */
package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Factura;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.OrCabecera;
import mauto.bo.UImputaciones;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;

public class FormOrReapertura extends BasicDialog {

	boolean editOk;
	Documento documento;
	OrCabecera orCabecera;
	DocLinea linea = new DocLinea();
	Factura factura = new Factura();
	Documento albaran = new Documento();
	Cliente cliente = new Cliente();
	Vehiculo vehiculo = new Vehiculo();
	Descuento dt = new Descuento();
	FormaPago fp = new FormaPago();
	Impuesto impuesto = new Impuesto();
	UImputaciones lasImputaciones;		
	/**
	 * Epoch date used as the "not closed" marker. Close dates are compared with equals, so any
	 * Date holding time 0 counts as unset.
	 */
	java.util.Date noDate = new java.util.Date(0);
	/**
	 * Invoice series (k) and number (n) for each code, paired by prefix. A number of 0 means no
	 * invoice was found. doReapertura resets and fills these, and reabrir and doFactura read them.
	 */
	String c1kFac = "";
	long c1nFac = 0;
	String c2kFac = "";
	long c2nFac = 0;
	String c3kFac = "";
	long c3nFac = 0;
	String g1kFac = "";
	long g1nFac = 0;
	String i1kFac = "";
	long i1nFac = 0;
	
	/**
	 * Loads the lines of the current documento into the lineas field, using documento.sqlWhere()
	 * as the filter. documento must already be assigned, and lineas stays null until this runs.
	 */
	void loadLineas() {
		linea.id = documento.id;
		lineas = linea.getList(" where "+documento.sqlWhere());
	}
	
	/**
	 * Any exception from jbInit is only printed, so the dialog can be left partly built.
	 */
	public FormOrReapertura() {
		documento = new Documento();
		lasImputaciones = new UImputaciones();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * doReapertura overwrites both documento and lasImputaciones again, so the values passed here
	 * only matter until it runs.
	 */
	public FormOrReapertura(Documento unDocumento, UImputaciones unasImputaciones) {
		documento = unDocumento;
		lasImputaciones = unasImputaciones;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	JPanel jPanel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bCancel = new JButton();
	JLabel jLabel9 = new JLabel();
	ArrayList lineas;
	/**
	 * Each code has a checkbox, an "M" label for its close date and an "O" label for its invoice.
	 * The texts set in jbInit are placeholders that doReapertura replaces.
	 */
	JCheckBox chC1 = new JCheckBox();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JCheckBox chC2 = new JCheckBox();
	JCheckBox chC3 = new JCheckBox();
	JCheckBox chG1 = new JCheckBox();
	JCheckBox chI1 = new JCheckBox();
	JLabel c1M = new JLabel();
	JLabel c2M = new JLabel();
	JLabel c3M = new JLabel();
	JLabel g1M = new JLabel();
	JLabel i1M = new JLabel();
	JLabel c1O = new JLabel();
	JLabel c2O = new JLabel();
	JLabel c3O = new JLabel();
	JLabel g1O = new JLabel();
	JLabel i1O = new JLabel();
	JLabel jLabel3 = new JLabel();

	/**
	 * Lays out a grid with headers in row 0 (columns 2 and 3) and one row per code in rows 1 to 5:
	 * checkbox in column 0, close date in column 2, invoice in column 3. Row 7 has weighty 0.1, so
	 * it takes the extra height. Row 8 holds the button panel across five columns.
	 */
	private void jbInit() throws Exception {
		this.setTitle(L.t("Reabrir orden de reparación"));
		this.getContentPane().setLayout(new GridBagLayout());
		bOk.setText(L.t("Reabrir"));
		bOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		jLabel9.setText(" ");
		chC1.setText("jCheckBox1");
		jLabel5.setText(L.t("Fecha cierre"));
		jLabel6.setText(L.t("Nº Factura"));
		chC2.setText("jCheckBox2");
		chC3.setText("jCheckBox3");
		chG1.setText("jCheckBox4");
		chI1.setText("jCheckBox5");
		c1M.setBackground(new Color(173, 223, 0));
		c1M.setOpaque(true);
		c1M.setHorizontalAlignment(SwingConstants.RIGHT);
		c1M.setText("jLabel3");
		c2M.setBackground(new Color(173, 223, 0));
		c2M.setOpaque(true);
		c2M.setHorizontalAlignment(SwingConstants.RIGHT);
		c2M.setText("jLabel4");
		c3M.setBackground(new Color(173, 223, 0));
		c3M.setOpaque(true);
		c3M.setHorizontalAlignment(SwingConstants.RIGHT);
		c3M.setText("jLabel10");
		g1M.setBackground(new Color(173, 223, 0));
		g1M.setOpaque(true);
		g1M.setHorizontalAlignment(SwingConstants.RIGHT);
		g1M.setText("jLabel11");
		i1M.setBackground(new Color(173, 223, 0));
		i1M.setOpaque(true);
		i1M.setHorizontalAlignment(SwingConstants.RIGHT);
		i1M.setText("jLabel12");
		c1O.setBackground(new Color(173, 223, 0));
		c1O.setOpaque(true);
		c1O.setHorizontalAlignment(SwingConstants.RIGHT);
		c1O.setText("jLabel13");
		c2O.setBackground(new Color(173, 223, 0));
		c2O.setOpaque(true);
		c2O.setHorizontalAlignment(SwingConstants.RIGHT);
		c2O.setText("jLabel14");
		c3O.setBackground(new Color(173, 223, 0));
		c3O.setOpaque(true);
		c3O.setHorizontalAlignment(SwingConstants.RIGHT);
		c3O.setText("jLabel15");
		g1O.setBackground(new Color(173, 223, 0));
		g1O.setOpaque(true);
		g1O.setHorizontalAlignment(SwingConstants.RIGHT);
		g1O.setText("jLabel16");
		i1O.setBackground(new Color(173, 223, 0));
		i1O.setOpaque(true);
		i1O.setHorizontalAlignment(SwingConstants.RIGHT);
		i1O.setText("jLabel17");
		jLabel3.setText(" ");
		this.getContentPane().add(
				jPanel1,
				new GridBagConstraints(0, 8, 5, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(bOk, null);
		jPanel1.add(bCancel, null);
		this.getContentPane().add(
				jLabel9,
				new GridBagConstraints(1, 7, 2, 1, 0.0, 0.1,
						GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(
				chC1,
				new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(
				jLabel5,
				new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(15, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel6,
				new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(15, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				chC2,
				new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(
				chC3,
				new GridBagConstraints(0, 3, 2, 1, 0.2, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(
				chG1,
				new GridBagConstraints(0, 4, 2, 1, 0.2, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(
				chI1,
				new GridBagConstraints(0, 5, 2, 1, 0.2, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(
				c1M,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				c2M,
				new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				c3M,
				new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				g1M,
				new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				i1M,
				new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				c1O,
				new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				c2O,
				new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				c3O,
				new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				g1O,
				new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				i1O,
				new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(
				jLabel3,
				new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		setSize(600, 350);
		zenter();
	}

	/**
	 * Prepares and shows the dialog for one order. Because setModal(true) is called before show(),
	 * the call blocks until hide() runs from Cancelar or from a successful reabrir.
	 */
	public void doReapertura(Documento dok, OrCabecera or,
			UImputaciones imp) {
		documento = dok;
		orCabecera = or;
		lasImputaciones = imp;
		
		// Any document type other than "O" returns early. Lines are not reloaded and nothing is
		// shown in that case.
		if (!documento.tDok.equalsIgnoreCase("O")) {
			// error
			return;
		}
		
		vehiculo.matricula = orCabecera.matricula;
		vehiculo.get();

		// Every row starts unticked and hidden, and every invoice pair is cleared, so a reused
		// dialog keeps nothing from a previous order.
		chC1.setSelected(false);
		chC2.setSelected(false);
		chC3.setSelected(false);
		chI1.setSelected(false);
		chG1.setSelected(false);

		chC1.setVisible(false);
		c1M.setVisible(false);
		c1O.setVisible(false);

		chC2.setVisible(false);
		c2M.setVisible(false);
		c2O.setVisible(false);

		chC3.setVisible(false);
		c3M.setVisible(false);
		c3O.setVisible(false);

		chG1.setVisible(false);
		g1M.setVisible(false);
		g1O.setVisible(false);

		chI1.setVisible(false);
		i1M.setVisible(false);
		i1O.setVisible(false);

		c1kFac = "";
		c1nFac = 0;
		c2kFac = "";
		c2nFac = 0;
		c3kFac = "";
		c3nFac = 0;
		g1kFac = "";
		g1nFac = 0;
		i1kFac = "";
		i1nFac = 0;

		// Lines must be loaded before the per-code blocks, because each block scans them.
		loadLineas();
		
		// C1 needs only a close date. The other four codes also require their party field on
		// orCabecera to be non-zero.
		if (!orCabecera.c1Cierre.equals(noDate)) {
			// The first line whose code matches, ignoring case, supplies the invoice pair. Later
			// matching lines are not looked at, even if they carry a different invoice.
			Iterator i = lineas.iterator();
			while (i.hasNext()) {
				DocLinea lin = (DocLinea) i.next();
				if (lin.imputacion.equalsIgnoreCase("C1")) {
					c1kFac = lin.kFac;
					c1nFac = lin.nFac;
					break;
				}
			}
			if (c1nFac == 0) { //hay que sacarlo de la factura
				// Fallback query on the invoice table for this document id and code, sorted by
				// kfac desc, nfac desc. For example, with invoices B-7 and A-12, B-7 comes first.
				// res[0] is the series and res[1] the number; res[2] must be non-null but is not
				// used. A non-numeric res[1] throws NumberFormatException, which nothing in this
				// method catches.
				String[] res = factura.getRecord(" id = "+documento.id+" and impu = 'C1' ","kfac desc, nfac desc");
				if (res!=null && res.length>0 && res[1]!=null && res[0]!=null && res[2]!=null) {
					c1nFac = new Long(res[1]);
					c1kFac = res[0];
				} 
			}
			chC1.setText(lasImputaciones.c1);
			chC1.setVisible(true);
			c1M.setText(L.print(orCabecera.c1Cierre));
			// Shows "Pdte.Fra." while the number is still 0; otherwise shows series and number
			// joined by a dash, e.g. "A-15".
			c1O.setText(c1nFac==0?L.t("Pdte.Fra.")
					:L.print(c1kFac) + "-" + L.print(c1nFac));
			c1M.setVisible(true);
			c1O.setVisible(true);
		}

		// When c2 is 0 this row stays hidden. reabrir then skips it, and the final facturado check
		// ignores it too.
		if (orCabecera.c2 != 0 && !orCabecera.c2Cierre.equals(noDate)) {
			Iterator i = lineas.iterator();
			while (i.hasNext()) {
				DocLinea lin = (DocLinea) i.next();
				if (lin.imputacion.equalsIgnoreCase("C2")) {
					c2kFac = lin.kFac;
					c2nFac = lin.nFac;
					break;
				}
			}
			if (c2nFac == 0) { //hay que sacarlo de la factura
				String[] res = factura.getRecord(" id = "+documento.id+" and impu = 'C2' "," kfac desc, nfac desc");
				if (res!=null && res.length>0 && res[1]!=null && res[0]!=null && res[2]!=null) {
					c2nFac = new Long(res[1]);
					c2kFac = res[0];
				}
			}
			chC2.setText(lasImputaciones.c2);
			chC2.setVisible(true);
			c2M.setText(L.print(orCabecera.c2Cierre));
			c2O.setText(c2nFac==0?L.t("Pdte.Fra.")
					:L.print(c2kFac) + "-" + L.print(c2nFac));
			c2M.setVisible(true);
			c2O.setVisible(true);
		}

		if (orCabecera.c3 != 0 && !orCabecera.c3Cierre.equals(noDate)) {
			Iterator i = lineas.iterator();
			while (i.hasNext()) {
				DocLinea lin = (DocLinea) i.next();
				if (lin.imputacion.equalsIgnoreCase("C3")) {
					c3kFac = lin.kFac;
					c3nFac = lin.nFac;
					break;
				}
			}
			if (c3nFac == 0) { //hay que sacarlo de la factura
				String[] res = factura.getRecord(" id = "+documento.id+" and impu = 'C3' "," kfac desc, nfac desc");
				if (res!=null && res.length>0 && res[1]!=null && res[0]!=null && res[2]!=null) {
					c3nFac = new Long(res[1]);
					c3kFac = res[0];				
				}
			}
			chC3.setText(lasImputaciones.c3);
			chC3.setVisible(true);
			c3M.setText(L.print(orCabecera.c3Cierre));
			c3O.setText(c3nFac==0?L.t("Pdte.Fra.")
					:L.print(c3kFac) + "-" + L.print(c3nFac));
			c3M.setVisible(true);
			c3O.setVisible(true);
		}

		if (orCabecera.g1 != 0 && !orCabecera.g1Cierre.equals(noDate)) {
			Iterator i = lineas.iterator();
			while (i.hasNext()) {
				DocLinea lin = (DocLinea) i.next();
				if (lin.imputacion.equalsIgnoreCase("G1")) {
					g1kFac = lin.kFac;
					g1nFac = lin.nFac;
					break;
				}
			}
			if (g1nFac == 0) { //hay que sacarlo de la factura
				String[] res = factura.getRecord(" id = "+documento.id+" and impu = 'G1' "," kfac desc, nfac desc");
				if (res!=null && res.length>0 && res[1]!=null && res[0]!=null && res[2]!=null) {
					g1nFac = new Long(res[1]);
					g1kFac = res[0];
				} 
			}
			chG1.setText(lasImputaciones.g1);
			chG1.setVisible(true);
			g1M.setText(L.print(orCabecera.g1Cierre));
			g1O.setText(g1nFac==0?L.t("Pdte.Fra.")
					:L.print(g1kFac) + "-" + L.print(g1nFac));
			g1M.setVisible(true);
			g1O.setVisible(true);
		}

		if (orCabecera.i1 != 0 && !orCabecera.i1Cierre.equals(noDate)) {
			Iterator i = lineas.iterator();
			while (i.hasNext()) {
				DocLinea lin = (DocLinea) i.next();
				if (lin.imputacion.equalsIgnoreCase("I1")) {
					i1kFac = lin.kFac;
					i1nFac = lin.nFac;
					break;
				}
			}
			
			if (i1nFac == 0) { //hay que sacarlo de la factura
				String[] res = factura.getRecord(" id = "+documento.id+" and impu = 'I1' "," kfac desc, nfac desc");
				if (res!=null && res.length>0 && res[1]!=null && res[0]!=null && res[2]!=null) {
					i1nFac = new Long(res[1]);
					i1kFac = res[0];			
				}
			}

			chI1.setText(lasImputaciones.i1);
			chI1.setVisible(true);
			i1M.setText(L.print(orCabecera.i1Cierre));
			i1O.setText(i1nFac==0?L.t("Pdte.Fra.")
					:L.print(i1kFac) + "-" + L.print(i1nFac));
			i1M.setVisible(true);
			i1O.setVisible(true);
		}

		// The dialog is set modal right before show(), so this call does not return until the
		// dialog is hidden.
		setModal(true);
		this.show();
	}

	/**
	 * The result of reabrir is ignored. On failure the dialog stays open, because only the success
	 * path hides it.
	 */
	void bOk_actionPerformed(ActionEvent e) {
		reabrir();
	}
	
	/**
	 * Closes without writing anything.
	 */
	void bCancel_actionPerformed(ActionEvent e) {
		hide();
	}

	/**
	 * Codes are handled in the order C1, C2, C3, G1, I1, and each one's writes happen before the
	 * next is checked. If a later code returns false, what earlier codes already wrote stays in
	 * place. Returns true only after the facturado update and hide().
	 */
	boolean reabrir() {
		try {
			// Orders with voucher points are refused before anything is written.
			if (orCabecera.puntos>0) {
				Alert.error(L.t("Atención, no se puede reabrir una O.R con puntos por bonos"));
				return false;
			}
			// One record object serves every code, with its id set once. The branches without an
			// invoice set only cli, so nfac, kfac and fecha keep whatever an earlier code put
			// there.
			DocumentoReabierto docrbto = new DocumentoReabierto();
			docrbto.id = documento.id;
			if (chC1.isVisible() && chC1.isSelected()) {
				if(c1nFac!=0){
					factura.clear();
					factura.kFac = c1kFac ;
					factura.nFac = c1nFac;
					
					// A fechaContab other than the epoch marks the invoice as posted to
					// accounting, which blocks the reopening. If get() fails the check is skipped,
					// and the cleared factura fields are used below.
					if (factura.get() && !factura.fechaContab.equals(new java.util.Date(0))) { 
						Alert.error(L.t("Atención, no se puede reabrir una O.R. con factura traspasada a Contabilidad"));
						return false;
					}
					docrbto.nfac = c1nFac;
					docrbto.kfac = c1kFac;
					docrbto.fecha = factura.fecha;
					docrbto.cli = factura.idCliente;
					docrbto.put();
					// Runs after this document's own record is written. It reopens every other
					// document that shares the invoice.
					if (!doFactura("C1",lineas)) return false;
				}
				else {
					// With no invoice, C1 records the document's own client. C2 to I1 record the
					// party id held on orCabecera.
					docrbto.cli = documento.idCliente;
					docrbto.put();
				}
				// Setting the close date back to noDate makes this code count as open in the
				// facturado check at the end.
				orCabecera.c1Cierre = noDate;
				orCabecera.put();
			}

			if (chC2.isVisible() && chC2.isSelected()) {
				if (c2nFac!=0) {
					factura.clear();
					factura.kFac = c2kFac ;
					factura.nFac = c2nFac;
					
					if (factura.get() && !factura.fechaContab.equals(new java.util.Date(0))) { 
						Alert.error(L.t("Atención, no se puede reabrir una O.R. con factura traspasada a Contabilidad"));
						return false;
					}
					docrbto.nfac = c2nFac;
					docrbto.kfac = c2kFac;
					docrbto.fecha = factura.fecha;
					docrbto.cli = factura.idCliente;
					docrbto.put();
					if (!doFactura("C2",lineas)) return false;
				}
				else {
					docrbto.cli = orCabecera.c2;
					docrbto.put();
				}
				orCabecera.c2Cierre = noDate;
				orCabecera.put();
			}

			if (chC3.isVisible() && chC3.isSelected()) {
				if(c3nFac!=0){	
					factura.clear();			
					factura.kFac = c3kFac ;
					factura.nFac = c3nFac;
					// As in C1 and C2, the C3, G1 and I1 branches check fechaContab, and they use
					// factura's fields even when get() finds nothing.
					if (factura.get() && !factura.fechaContab.equals(new java.util.Date(0))) { 
						Alert.error(L.t("Atención, no se puede reabrir una O.R. con factura traspasada a Contabilidad"));
						return false;
					}
					docrbto.nfac = c3nFac;
					docrbto.kfac = c3kFac;
					docrbto.fecha = factura.fecha;
					docrbto.cli = factura.idCliente;
					docrbto.put();
					if (!doFactura("C3",lineas)) return false;			
				}
				else {
					docrbto.cli = orCabecera.c3;
					docrbto.put();
				}
				orCabecera.c3Cierre = noDate;
				orCabecera.put();				
			}

			if (chG1.isVisible() && chG1.isSelected()) {
				if(g1nFac!=0){
					factura.clear();
					factura.kFac = g1kFac ;
					factura.nFac = g1nFac;
					if (factura.get() && !factura.fechaContab.equals(new java.util.Date(0))) { 
						Alert.error(L.t("Atención, no se puede reabrir una O.R. con factura traspasada a Contabilidad"));
						return false;
					}
					docrbto.nfac = g1nFac;
					docrbto.kfac = g1kFac;
					docrbto.fecha = factura.fecha;
					docrbto.cli = factura.idCliente;
					docrbto.put();
					if (!doFactura("G1",lineas)) return false;	
				}
				else {
					docrbto.cli = orCabecera.g1;
					docrbto.put();
				}
				orCabecera.g1Cierre = noDate;
				orCabecera.put();				
			}

			if (chI1.isVisible() && chI1.isSelected()) {
				if(i1nFac!=0){
					factura.clear();
					factura.kFac = i1kFac ;
					factura.nFac = i1nFac;
					if (factura.get() && !factura.fechaContab.equals(new java.util.Date(0))) { 
						Alert.error(L.t("Atención, no se puede reabrir una O.R. con factura traspasada a Contabilidad"));
						return false;
					}
					docrbto.nfac = i1nFac;
					docrbto.kfac = i1kFac;
					docrbto.fecha = factura.fecha;
					docrbto.cli = factura.idCliente;
					docrbto.put();
					if (!doFactura("I1",lineas)) return false;				
				}
				else {
					docrbto.cli = orCabecera.i1;
					docrbto.put();
				}
				orCabecera.i1Cierre = noDate;
				orCabecera.put();				
			}
			// fin stays true only if every active code still has a close date; C1 always counts,
			// the others only when their party is non-zero. For example, if C1 is kept and C2 is
			// reopened, fin becomes false and documento.facturado changes from true to false. The
			// document is written only when the flag actually changes.
			boolean fin = true;
			if (orCabecera.c1Cierre.equals(noDate))
				fin = false;
			if (orCabecera.c2!=0 && orCabecera.c2Cierre.equals(noDate))
				fin = false;
			if (orCabecera.c3!=0 && orCabecera.c3Cierre.equals(noDate))
				fin = false;
			if (orCabecera.g1!=0 && orCabecera.g1Cierre.equals(noDate))
				fin = false;
			if (orCabecera.i1!=0 && orCabecera.i1Cierre.equals(noDate))
				fin = false;
			if (documento.facturado != fin) {
				documento.facturado = fin;
				documento.put();
			}
			// The dialog is hidden only here, so the blocked show() in doReapertura returns only
			// after a successful reopening.
			hide();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including those thrown from doFactura, ends here. The user sees a
			// database access error with the exception text appended.
			Alert.error(L.t("no se puede acceder a la base de datos"+e+" "));
			return false;
		}
	}
	
	// Reabre todos los documentos que forman la factura de cada línea con esa imputación
	boolean doFactura(String imputacion,ArrayList lineas){
		// avisado makes the grouped-invoice notice appear at most once per call, however many
		// lines and documents are involved.
		boolean avisado = false;
		OrCabecera orCab = new OrCabecera();
		java.util.Iterator i = lineas.iterator();
		
		while (i.hasNext()) {
			DocLinea lin = (DocLinea) i.next();
			if (lin.imputacion.equalsIgnoreCase(imputacion)){				
				java.util.Iterator it = null;
				long numId = 0;
				Documento	cab = new Documento();
				DocumentoReabierto docrbto = new DocumentoReabierto();
				DocLinea lineasAux = new DocLinea();
				String qKfac = lin.kFac;
				long qNfac = lin.nFac;
				// A line without its own invoice number falls back to the pair doReapertura found,
				// which may have come from the invoice table.
				if (qNfac == 0) {
					if (imputacion.equals("C1")) { qKfac = c1kFac; qNfac = c1nFac; }
					if (imputacion.equals("C2")) { qKfac = c2kFac; qNfac = c2nFac; }
					if (imputacion.equals("C3")) { qKfac = c3kFac; qNfac = c3nFac; }
					if (imputacion.equals("G1")) { qKfac = g1kFac; qNfac = g1nFac; }
					if (imputacion.equals("I1")) { qKfac = i1kFac; qNfac = i1nFac; }
				}
				// Fetches every line, in any document, that carries this series and number. These
				// are all the documents grouped under one invoice.
				ArrayList listaFacs =  lineasAux.getList(" where KFAC= " + S.print(qKfac) + 
						" and NFAC= " + qNfac);
				if (listaFacs != null)
					it = listaFacs.iterator();
				String kfac = "";
				Long nfac = new Long(0);
				while(it.hasNext()){
					lineasAux = (DocLinea) it.next();	
					// numId holds the previous line's document id. The first time the id changes,
					// the notice appears: for lines from documents 10, 10, 11, it shows on the
					// third line.
					if (numId == 0) numId = lineasAux.id;
					if (numId !=lineasAux.id && !avisado) {
						Alert.info(L.t("Se ha borrado una Factura Agrupada, se reabriran el resto de documentos que la forman"),
								L.t("Atención"));
						avisado = true;
					}
					
					// Every document in the group is marked as not invoiced. This is written once
					// per fetched line, so a document with several lines is written several times.
					cab.clear();
					cab.id = lineasAux.id;
					cab.get();
					cab.facturado = false;
					cab.put();
					kfac = lineasAux.kFac;
					nfac = lineasAux.nFac;
					numId = lineasAux.id;
					
					// Comparing with the previous id means consecutive lines of the same document
					// produce one reopening record. A new record object is created for each
					// matching line in lineas, so a second matching line repeats the whole pass.
					if (docrbto.id != lineasAux.id) {
						docrbto.id = lineasAux.id;
						
						factura.clear();
						factura.kFac = kfac ;
						factura.nFac = nfac;
						factura.get();
						docrbto.nfac = nfac;
						docrbto.kfac = kfac;
						docrbto.fecha = factura.fecha;
						docrbto.cli = factura.idCliente;
						docrbto.put();						
					}
					
					// The order being reopened is skipped here, because reabrir clears and writes
					// its close date itself. Every other order in the group has only the close
					// date for this code cleared.
					if (orCabecera.id != lineasAux.id) {
						orCab.id = lineasAux.id;
						orCab.get();
						if (imputacion.equals("C1"))
							orCab.c1Cierre = noDate;
						if (imputacion.equals("C2"))
							orCab.c2Cierre = noDate;
						if (imputacion.equals("C3"))
							orCab.c3Cierre = noDate;
						if (imputacion.equals("G1"))
							orCab.g1Cierre = noDate;
						if (imputacion.equals("I1"))
							orCab.i1Cierre = noDate;
						orCab.put();						
					}
				}
			}
		}
		
		// Always returns true. Failures reach reabrir only as exceptions.
		return true;
	}
}
