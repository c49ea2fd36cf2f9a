/*
 * Swing panel that, once the user confirms, walks customer invoices, cash movements and supplier
 * invoices and opens one accounting entry per record through a shared GeneracionContable exporter.
 * It also stamps each processed record with today's date. The three export methods run in a fixed
 * order, each only when its checkbox is ticked. They share the exporter, whose fields are
 * overwritten before every write, and the counter nAnu, which totals the entries opened.
 * doTraspaso, called from jbInit, loads the cash register whose accounts exportCaj later uses and
 * shows or hides the open-cash warning.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.bo.Cliente;
import mauto.bo.Contador;
import mauto.bo.Descuento;
import mauto.bo.DocLineaGC;
import mauto.bo.Documento;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.bo.EnlaceVentas;
import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.bo.Factura;
import mauto.bo.FamContable;
import mauto.bo.Impuesto;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.GeneracionContable;
import mauto.ui.Props;
import mauto.ui.TxInt;

/**
 * Form state lives in fields so the button handlers and the three export methods can share the
 * cash register, the exporter and the running entry count.
 */
public class FormContablePAnu extends BasicForm {
	boolean editOk;
	/**
	 * Filled by caja.get() in doTraspaso; exportCaj reads its ctMayor/ctSubcta as the cash side of
	 * every movement, so it must be loaded before Ok is pressed.
	 */
	Caja caja =new Caja();
	/**
	 * A single exporter is reused for every line and keeps its field values between write() calls,
	 * so each write sets mayor, cuenta, dh, importe, documento, fValor, concepto and both contra
	 * fields explicitly.
	 */
	GeneracionContable export=new GeneracionContable();

	JPanel jPanel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bCancel = new JButton();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JCheckBox chFac = new JCheckBox();
	JCheckBox chCaj = new JCheckBox();
	JLabel lbCaj = new JLabel();
	private JCheckBox chFacP = new JCheckBox();
	private ButtonGroup bgTipo = new ButtonGroup();
	/**
	 * Number of entries opened in the current run, incremented once per invoice or movement rather
	 * than once per written line; reset at the start of each Ok and by Cancel.
	 */
	int nAnu=0;
	private JLabel lbAsien = new JLabel();
	private Contador contador = new Contador();
	private JLabel txTit = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private TxInt txGen = new TxInt();
	public FormContablePAnu() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public FormContablePAnu(Documento unDocumento) {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		bOk.setText("- "+L.t("Ok")+" -");
		// A mouse listener is used instead of an action listener so the handler receives a
		// MouseEvent and can test isControlDown(); activating the button from the keyboard does
		// not go through mouseClicked.
		bOk.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		jLabel2.setText(" ");
		jLabel4.setText(" ");
		jLabel1.setText(" ");
		jLabel5.setText("Anular asientos de ...");
		chFac.setActionCommand("Facturaci\u00f3n clientes");
		chFac.setText(L.t("Facturaci\u00f3n clientes"));
		chCaj.setText(L.t("Movimientos de caja"));
		lbCaj.setForeground(Color.red);
		lbCaj.setHorizontalAlignment(SwingConstants.RIGHT);
		lbCaj.setText(L.t("La caja est\u00e1 abierta!"));
		chFacP.setText(L.t("Facturaci\u00f3n proveedores"));
		lbAsien.setText(L.t("N\u00BA Asiento Inicial"));
		txTit.setFont(new Font("Dialog", 1, 14));
		txTit.setText("Anulaci\u00f3n Contable");
		jLabel3.setText("Asientos Anulados");
		txGen.setEnabled(false);
		txGen.setText("0");
		// Grid rows are title 0, caption 1, checkboxes 3 to 5, open-cash warning 6, counter 7 and
		// buttons 8; the blank labels only occupy cells for spacing.
		this.add(jPanel1, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
		jPanel1.add(bOk, null);
		jPanel1.add(bCancel, null);
		this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		this.add(jLabel4, new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jLabel1, new GridBagConstraints(3, 3, 1, 1, 0.2, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jLabel5, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		this.add(chFac, new GridBagConstraints(1, 3, 3, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		this.add(chCaj, new GridBagConstraints(1, 4, 3, 1, 0.5, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		this.add(lbCaj, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,110), 0, 0));
		this.add(chFacP, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		this.add(txTit, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 15), 0, 0));
		this.add(jLabel3, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(txGen, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 50, 0));
		this.setSize(new Dimension(350, 260));
		// Runs the first refresh during construction, so the cash state and the counter are set
		// before the panel is shown.
		doTraspaso();

	}
	/**
	 * Reloads the cash register and shows the red warning only while it is open or blocked.
	 * Returns false when App.userLevel(1) denies access, and nothing is reloaded then. It also
	 * returns false after a normal refresh, because editOk is reset here and only set true by a
	 * completed Ok.
	 */
	public boolean doTraspaso() {
		if (!App.userLevel(1))
			return false;
		txGen.setText("0");
		caja.get();
		lbCaj.setVisible(caja.abierta || caja.bloqueada);
		editOk = false;
		return editOk;
	}
	void bOk_actionPerformed(MouseEvent e) {
		// Having all three options unticked is rejected before the confirmation dialog, so no
		// entry is opened and nAnu is left untouched.
		if (!chFac.isSelected() && !chCaj.isSelected() && !chFacP.isSelected()) {
			Alert.error(L.t("Seleccione al menos una opci\u00f3n"));
			return;
		}
		if(!Alert.konfirma(L.t("Anulaci\u00f3n de asientos eliminar\u00e1 los asientos indicados (se podr\u00e1n volver a traspasar)"),L.t("Atenci\u00f3n"))){
			return;
		}

		// Con Control pulsado se trabaja sobre la serie B
		if(e.isControlDown()){
			export.serieB=true;
		}else{
			export.serieB=false;
		}

		// The counter and its display are reset before exporting, so a second Ok shows only that
		// run's total.
		nAnu=0;
		txGen.setText("0");
		// Each export method returns early on an empty query result, so an unticked or empty
		// source adds nothing to nAnu.
		if (chFac.isSelected())
			exportFac();
		if (chCaj.isSelected()) {
			exportCaj();
		}
		if (chFacP.isSelected())
			exportFacP();
		editOk = true;
		// txGen already shows 0 from the reset above, so it is rewritten only when at least one
		// entry was opened; the success alert appears however many records were processed.
		if(nAnu!=0)  txGen.set(nAnu);
		Alert.info(L.t("Anulaci\u00f3n de asientos finalizada correctamente"), L.t("Atenci\u00f3n"));
	}
	void bCancel_actionPerformed(ActionEvent e) {
		// Cancel does not close the form; it re-ticks all three options and clears the counter.
		chFac.setSelected(true);
		chCaj.setSelected(true);
		chFacP.setSelected(true);
		txGen.setText("0");
		nAnu=0;
	}
	/**
	 * For each matching customer invoice, opens an entry and writes the customer line on D, one
	 * sales line per GC group on H, and optional discount, VAT and RE lines. It then saves the
	 * invoice with today as its accounting date.
	 */
	void exportFac() {
		Date today = new Date();
		Cliente cliente = new Cliente(); Factura fac = new Factura();
		// Selects invoices whose FECC is neither empty nor '0'; the serie B flag then keeps NFAC
		// above or below 900000, so an invoice numbered exactly 900000 matches neither run.
		String argum = ""; argum = " where (FECC<>'' and FECC<>'0') ";
		DocLineaGC lin = new DocLineaGC();Documento doc = new Documento();
		if(export.serieB)	argum +=" and NFAC>900000";
		else 				argum +=" and NFAC<900000";
		argum +=" order by KFAC,NFAC";

		ArrayList facturas = fac.getList(argum);

		EnlaceVentas enlaceVentas = new EnlaceVentas(); Descuento dto = new Descuento();Impuesto impuesto = new Impuesto();
		String D = "D", H = "H";
		double iTotal = 0, iDto = 0, iIva = 0, iRe = 0;
		double textoImporte;
		String txtVenta = "",  txtVentaG = "", txtIVA = "", txtDto = "";
		String textoAsiento;
		String textoDocumento;
		String auditoria = Props.get("auditoria");
		// A null or empty list ends the method before anything is written or counted.
		if (facturas == null || facturas.size() <= 0) return;
		Iterator ifacturas = facturas.iterator();
		while (ifacturas.hasNext()) {
			fac = (Factura) ifacturas.next();
			doc.clear();
			// Factura.
			D = "D"; H = "H";
			iTotal = fac.iTotal;
			// Credit notes swap the sides and negate the amount. An abono of 121.00 gets dh "H"
			// and importe -121.00 on the customer line, and its sales lines get dh "D" with
			// negated net amounts.
			if (fac.esAbono) {
				D = "H"; H = "D"; iTotal *= -1;
			}
			cliente.id = fac.idCliente; cliente.get();

			nAnu++;

			// Series 999 for numbers above 900000, otherwise 001, so the entry series follows the
			// same split as the serie B filter.
			export.newAsiento( fac.nFac > 900000 ? "999" : "001", fac.fecha);
			textoDocumento = fac.kFac + "/" + fac.nFac;
			textoAsiento = L.t("N/F") + " " + textoDocumento
					+ " " + L.print(fac.fecha);

			export.mayor = cliente.ctMayor;
			export.cuenta = cliente.ctSubcta;
			export.dh = D;
			export.importe = iTotal;
			export.concepto = textoAsiento;
			export.documento = textoDocumento;
			// new Date(0) serves as the no-value-date marker throughout, matching the noDate
			// convention in dateSQL.
			export.fValor = new Date(0);
			// The header line has no contra account; the later lines point back to the customer
			// accounts instead.
			export.contraMayor = "";
			export.contraCuenta = "";
			export.write();


			// Audit lines are logged only when the auditoria property equals 1, ignoring case;
			// category 6 marks every customer-invoice log line.
			if (auditoria.equalsIgnoreCase("1")) {
				L.addLog(6, L.t("Cliente") + " ; " + cliente.ctMayor
						+ " " + cliente.ctSubcta + " ; " + D + " ; "
						+ fac.iTotal + " ; " + textoDocumento + " ; "
						+ textoAsiento + " ; " + " ; ");
			}
			// Lineas
			double totRE = 0, totMO = 0; double totEX = 0;
			// Lines are grouped by grc, so each group yields one sales line with its net amount.
			ArrayList lineas = lin.getList(" where kfac=" +S.print(fac.kFac) +" and nfac="+ S.print(fac.nFac) + " group by grc order by grc");

			if (lineas != null && lineas.size() > 0) {
				Iterator ilineas = lineas.iterator();
				while (ilineas.hasNext()) {
					lin = (DocLineaGC) ilineas.next();
					// doc.id keeps the id of the last line read, and that document later supplies
					// the discount and tax ids; with no lines, doc stays as cleared above.
					doc.id = lin.id;
					txtVenta = ""; txtVentaG = L.t("*VENTA");

					// Looks up the sales link for the line's GC code and the customer's family
					// first, then falls back to the link without a family when none exists.
					enlaceVentas.id = lin.gc;
					enlaceVentas.fam = cliente.idFamilia;
					if (!enlaceVentas.get()) {
						enlaceVentas.fam = ""; enlaceVentas.get();
					}
					// Imputation G1 takes the g accounts, I1 the i accounts, and any other value
					// the c accounts. If no link is found, mayor stays empty and the subaccount
					// keeps the translated *VENTA placeholder.
					if (enlaceVentas.isOk()) {
						if(fac.imputacion.equalsIgnoreCase("G1")) {
							txtVenta = enlaceVentas.gMay; txtVentaG = enlaceVentas.gSct;
						}
						else if(fac.imputacion.equalsIgnoreCase("I1")) {
							txtVenta = enlaceVentas.iMay; txtVentaG = enlaceVentas.iSct;
						}
						else {
							txtVenta = enlaceVentas.cMay; txtVentaG = enlaceVentas.cSct;
						}
					}

					textoImporte = fac.esAbono ? -lin.iNeto : lin.iNeto;
					export.mayor = txtVenta;
					export.cuenta = txtVentaG;
					export.dh = H;
					export.importe = fac.esAbono ? -lin.iNeto : lin.iNeto;
					export.documento =  fac.kFac + "/" + fac.nFac;
					export.fValor = new Date(0);
					export.concepto = L.t("N/F") + " " + export.documento
							+ " " + L.print(fac.fecha);
					export.contraMayor = cliente.ctMayor;
					export.contraCuenta = cliente.ctSubcta;
					export.write();

					if (auditoria.equalsIgnoreCase("1")) {
						L.addLog(
								6,
								L.t("Ventas") + " ; " + txtVenta
								+ " " + txtVentaG + " ; " + H
								+ " ; " + textoImporte + " ; "
								+ textoDocumento + " ; " + textoAsiento + " ; "
								+ cliente.ctMayor + " " + cliente.ctSubcta
								+ " ; ");
					}
				}

			}

			// Descuento.
			iDto = fac.esAbono ? -fac.iDto : fac.iDto;
			iIva = fac.esAbono ? -fac.iIVA : fac.iIVA;
			iRe = fac.esAbono ? -fac.iRE : fac.iRE;
			// The source document is fetched only when a discount or tax line will be written.
			if (iDto != 0 || iIva != 0 || iRe != 0) {
				doc.get();
			}
			// The discount goes on the customer's side (D). Its accounts come from the document's
			// discount record, or an empty mayor plus the *DTO placeholder when they cannot be
			// resolved.
			if (iDto != 0) {
				txtDto = ""; txtVenta = L.t("*DTO");
				if (doc.isOk()) {
					dto.id = doc.idDto;
					if (dto.get()) {
						txtDto = dto.ctMayor;
						txtVenta = dto.ctSubcta;
					}
				}
				export.mayor = txtDto;
				export.cuenta = txtVenta;
				export.dh = D;
				export.importe = iDto;
				export.documento = fac.kFac + "/" + fac.nFac;
				export.fValor = new Date(0);
				export.concepto = L.t("N/F") + " " + export.documento
						+ " " + L.print(fac.fecha);
				export.contraMayor = cliente.ctMayor;
				export.contraCuenta = cliente.ctSubcta;
				export.write();

				if (auditoria.equalsIgnoreCase("1")) {
					L.addLog(6, L.t("Descuento") + " ; " + txtDto
							+ " " + txtVenta + " ; " + D + " ; "
							+ iDto + " ; " + textoDocumento + " ; "
							+ textoAsiento + " ; " + cliente.ctMayor + " "
							+ cliente.ctSubcta + " ; ");
				}
			}


			// Impuesto
			if (iIva != 0 || iRe != 0) {
				// VAT and RE share one account pair taken from the document's tax record,
				// defaulting to an empty mayor and the *IVA/RE placeholder.
				txtIVA = ""; txtVenta = L.t("*IVA/RE");
				if (doc.isOk()) {
					impuesto.id = doc.idImpuesto;
					if (impuesto.get()) {
						txtIVA = impuesto.ctMayor;
						txtVenta = impuesto.ctSubcta;
					}
				}
				if (iIva != 0) {
					export.mayor = txtIVA;
					export.cuenta = txtVenta;
					export.dh = H;
					export.importe = iIva;
					export.documento = fac.kFac + "/" + fac.nFac;
					export.fValor = new Date(0);
					export.concepto = L.t("N/F") + " "+ export.documento
							+ " " + L.print(fac.fecha);
					export.contraMayor = cliente.ctMayor;
					export.contraCuenta = cliente.ctSubcta;
					export.write();

					if (auditoria.equalsIgnoreCase("1")) {
						L.addLog(6, L.t("Impuesto") + " ; " + txtIVA
								+ " " + txtVenta + " ; " + H + " ; "
								+ iIva + " ; " + textoDocumento + " ; "
								+ textoAsiento + " ; " + cliente.ctMayor + " "
								+ cliente.ctSubcta + " ; ");
					}
				}
				// RE gets its own H line with the same accounts as VAT, written only when nonzero.
				if (iRe != 0) {
					export.mayor = txtIVA;
					export.cuenta = txtVenta;
					export.dh = H;
					export.importe = iRe;
					export.documento = fac.kFac + "/" + fac.nFac;
					export.fValor = new Date(0);
					export.concepto = L.t("N/F") + " "+ export.documento
							+ " " + L.print(fac.fecha);
					export.contraMayor = cliente.ctMayor;
					export.contraCuenta = cliente.ctSubcta;
					export.write();

					if (auditoria.equalsIgnoreCase("1")) {
						L.addLog(6, L.t("Impuesto") + " R.E. " + " ; " + txtIVA
								+ " " + txtVenta + " ; " + H + " ; "
								+ iRe + " ; " + textoDocumento + " ; "
								+ textoAsiento + " ; " + cliente.ctMayor + " "
								+ cliente.ctSubcta + " ; ");
					}
				}
			}
			// The invoice is saved after its lines, so the date is stamped even when no line,
			// discount or tax was written.
			fac.fechaContab=today; fac.put();
		}

	}
	/**
	 * Does a fresh lookup of the accounting family by id and returns the object whether or not
	 * get() found it.
	 */
	FamContable getFamCta(String idFam) {
		FamContable fc = new FamContable(); fc.id = idFam; fc.get();
		return fc;
	}
	/**
	 * Processes supplier invoices whose FTRAS is empty or '0', ordered by KFAC and NUM. Each gets
	 * one entry with a supplier line and one line per invoice line, then has fTraspaso stamped
	 * with today.
	 */
	void exportFacP() {
		Date today = new Date();
		FacProveedor fp = new FacProveedor();
		FacProveedorLin lin = new FacProveedorLin();
		ArrayList fcompras = fp.getList(" where (FTRAS='' or FTRAS='0') " +
				" order by KFAC,NUM");
		String textoDocumento = "", textoAsiento = "";
		String auditoria = Props.get("auditoria");
		if (fcompras == null || fcompras.size() <= 0)
			return;
		Iterator ifcompras = fcompras.iterator();
		while (ifcompras.hasNext()) {
			fp = (FacProveedor) ifcompras.next();
			String D = "D";
			String H = "H";
			double iTotal = fp.imptot;
			// Credit notes swap D and H, which changes the sides used by the supplier line and by
			// every invoice line below.
			if (fp.esAbono) {
				D = "H";
				H = "D";
				iTotal *= -1;
			}

			nAnu++;

			// The series is chosen from the invoice id, using the same 900000 threshold as the
			// customer flow.
			export.newAsiento( fp.id > 900000 ? "999" : "001", fp.fFactura);
			textoDocumento = fp.suFac;
			textoAsiento = fp.concepto ;

			export.mayor = fp.ccMay;
			export.cuenta = fp.ccSub;
			// The supplier line goes on the H side with fp.imptot as stored; for a credit note H
			// is "D".
			export.dh = H;
			export.importe = fp.imptot;
			export.documento = textoDocumento;
			export.fValor = new Date(0);
			export.concepto = textoAsiento;
			export.contraMayor = "";
			export.contraCuenta = "";
			export.write();

			if (auditoria.equalsIgnoreCase("1")) {
				L.addLog(10, L.t("Proveedor") + " ; " +
						fp.ccMay + " " + fp.ccSub + " ; " + D
						+ " ; " + fp.imptot + " ; "
						+ textoDocumento + " ; " + textoAsiento + " ; "
						+ " ; ");
			}

			// Lineas
			String wrD = "";
			ArrayList lineas = lin.getList(" where KFAC=" +S.print(fp.kFac)  +" and NUM=" + S.print(fp.id)+" order by LIN");
			if (lineas != null && lineas.size() > 0) {
				Iterator ilineas = lineas.iterator();
				while (ilineas.hasNext()) {
					// Each line starts on the D side and discount lines flip to H, so for a credit
					// note (D is "H") a discount line lands on "D".
					wrD = D;
					lin = (FacProveedorLin) ilineas.next();
					if (lin.esDto()) {
						wrD = H;
					}


					// getFamCta is called twice per line, doing two separate lookups of the same
					// family for the mayor and the subaccount.
					export.mayor = getFamCta(lin.idFamc).ccMay;
					export.cuenta = getFamCta(lin.idFamc).ccSub;
					export.dh = wrD;
					// implinea is written as stored, without the credit-note negation used in the
					// customer flow.
					export.importe = lin.implinea;
					export.documento = fp.suFac;
					export.fValor = new Date(0);
					export.concepto=fp.concepto;
					export.contraMayor = fp.ccMay;
					export.contraCuenta = fp.ccSub;
					export.write();

					if (auditoria.equalsIgnoreCase("1")) {
						L.addLog(
								10,
								L.t("Compras") + " ; " + export.mayor
										+ " " + export.cuenta + " ; "
										+ wrD + " ; " + lin.implinea + " ; "
										+ textoDocumento + " ; " + textoAsiento
										+ " ; " + fp.ccMay + " "
										+ fp.ccSub + " ; ");
					}
				}
			}
			fp.fTraspaso=today;
			fp.put();
		}
	}
	/**
	 * Processes cash movements whose FCON is empty, '0' or NULL, in date and id order. Each gets a
	 * cash line and a contra line and then has fTraspaso stamped with today.
	 */
	void exportCaj() {
		Date today = new Date();
		Efecto efe = new Efecto();
		EfectoPago efp = new EfectoPago();
		CajaMov mov = new CajaMov();
		ArrayList efivtos = mov.getList(" where (FCON='' or FCON='0' or FCON is NULL) " +
				" order by FEC, ID");
		String textoDocumento = "", textoAsiento = "";
		String auditoria = Props.get("auditoria");
		if (efivtos == null || efivtos.size() <= 0)
			return;
		Iterator iefivtos = efivtos.iterator();
		while (iefivtos.hasNext()) {
			mov = (CajaMov) iefivtos.next();
			String D = "D";
			String H = "H";
			Date txVto = new Date(0);
			long txFac = 0;
			double importe = mov.iTotal;
			// Expenses swap the sides and negate the amount: a 50.00 expense is written as -50.00,
			// with the cash line on H and the contra line on D.
			if (mov.esGasto) {
				D = "H";
				H = "D";
				importe *= -1;
			}
			efe.clear();
			// For a sequenced movement whose tipo is not CP or RP, the receivable effect supplies
			// the invoice number and due date.
			if (mov.nSeq != 0 && !mov.tipo.equalsIgnoreCase("CP") && !mov.tipo.equalsIgnoreCase("RP")) {
				efe.kFac = mov.kFac;
				efe.nFac = mov.nFac;
				efe.nSeq = mov.nSeq;
				efe.get();
				txFac = efe.nFac;
				txVto = efe.vto;
			}
			efp.clear();
			// For a sequenced movement whose tipo is not C or R, the payable effect does the same.
			// When both conditions hold, as for any other tipo, this later lookup overwrites txFac
			// and txVto.
			if (mov.nSeq != 0 && !mov.tipo.equalsIgnoreCase("C") && !mov.tipo.equalsIgnoreCase("R")) {
				efp.kFac = mov.kFac;
				efp.nFac = mov.nFac;
				efp.nSeq = mov.nSeq;
				efp.get();
				txFac = efp.nFac;
				txVto = efp.vto;
			}

			nAnu++;

			// With nSeq 0 no effect is read, txFac stays 0 and the series is 001.
			export.newAsiento( txFac > 900000 ? "999" : "001", mov.fecha);
			textoDocumento = mov.doc;
			textoAsiento = mov.txt;

			// The cash side uses the register loaded in doTraspaso.
			export.mayor = caja.ctMayor;
			export.cuenta = caja.ctSubcta;
			export.dh = D;
			export.importe = importe;
			export.documento = textoDocumento;
			export.fValor = txVto;
			export.concepto = textoAsiento;
			export.contraMayor = mov.ctMayor;
			export.contraCuenta = mov.ctSubcta;
			export.write();

			if (auditoria.equalsIgnoreCase("1")) {
				L.addLog(7, L.t("Partida") + "; " + caja.ctMayor + " "
						+ caja.ctSubcta + " ; " + D
						+ " ; " + importe + " ; "
						+ textoDocumento + " ; " + textoAsiento + " ; "
						+ mov.ctMayor + " " + mov.ctSubcta + " ; ");
			}
			export.mayor = mov.ctMayor;
			export.cuenta = mov.ctSubcta;
			export.dh = H;
			export.importe = importe;
			export.documento = mov.doc;
			export.fValor = txVto;
			export.concepto = mov.txt;
			export.contraMayor = caja.ctMayor;
			export.contraCuenta = caja.ctSubcta;
			export.write();
			// The movement is saved between the contra write and its audit log, so it is stamped
			// even when auditing is off.
			mov.fTraspaso=today;
			mov.put();
			if (auditoria.equalsIgnoreCase("1")) {
				L.addLog(
						7,
						L.t("Contrapartida") + "; " + mov.ctMayor
								+ " " + mov.ctSubcta + " ; "
								+ H + " ; " + importe + " ; "
								+ mov.doc + "; " + mov.txt + " ; "
								+ caja.ctMayor + " " + caja.ctSubcta
								+ " ; ");
			}
		}
	}

	/**
	 * Builds a SQL date condition on kampo in which new Date(0) means "not given". Both dates give
	 * "kampo between desde and hasta", and only hasta gives "kampo<=hasta". Any other case,
	 * including desde alone, returns the always-true "2>1".
	 */
	public String dateSQL(Date desde, Date hasta, String kampo) {
		Date noDate = new Date(0);
		boolean hayDesde = !desde.equals(noDate);
		boolean hayHasta = !hasta.equals(noDate);
		String sqlDesde = S.print(desde);
		String sqlHasta = S.print(hasta);
		if (!hayHasta) {
			sqlHasta = S.print((new Date()));
		}
		if (hayDesde && hayHasta)
			return " " + kampo + " between " + sqlDesde + " and " + sqlHasta
					+ " ";
		if (hayHasta)
			return " " + kampo + "<=" + sqlHasta + " ";
		return "2>1";
	}

}
