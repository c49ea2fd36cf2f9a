/*
 * Shows a cash-count form for the register's current date and can close the register. doCierre
 * reads the register record and, unless simulating, marks it locked and saves it. It then sums
 * that date's movements not flagged FCON='1' into counts and amounts by kind (cash-basis receipts
 * and payments, receipt collections and payments, other income and other expenses) and by means
 * (cash, cheque, card), and writes the figures into a grid of labels. The two inner printers read
 * those same fields, so doCierre must run first or the PDFs show zeros. The close button saves the
 * closing cash as the new balance and flags movements as closed; closing the window otherwise only
 * releases the lock.
 */
package mauto.form;

import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.Print;

public class FormCajaCierre extends BasicDialog {
	/**
	 * Created on first use by bPrint_actionPerformed and kept for every later summary print.
	 */
	PrintArkeo printArkeo;
	/**
	 * Replaced by a fresh instance on every movement print, so its page counter starts at zero
	 * each time.
	 */
	PrintMov printMov;
	/**
	 * Register record loaded by caja.get(); its abierta, bloqueada, saldo and fecha drive the
	 * title, the lock and the closing balance.
	 */
	Caja caja = new Caja();
	/**
	 * Serves both as the query object for getList and, inside the loops, as the current row; after
	 * a loop it refers to the last row read.
	 */
	CajaMov mov = new CajaMov();
	/**
	 * Holds the last movement list fetched; doCierre and PrintMov.print both overwrite it, and the
	 * window-closing handler clears it.
	 */
	ArrayList losMovs;
	/**
	 * When true, doCierre and the window-closing handler leave bloqueada and the stored register
	 * untouched, so the figures can be viewed without locking.
	 */
	public boolean simulando = false;
	/**
	 * m1 is the opening balance taken from caja.saldo, and mf is the cash in the box, m1 + mt; on
	 * close mf is saved as the new saldo.
	 */
	double m1 = 0.0d, mf = 0.0d;
	/**
	 * Row counts for cash receipts, cash payments, receipt collections, receipt payments, other
	 * income and other expenses.
	 */
	int nc = 0, np = 0, ncr = 0, npr = 0, ni = 0, ng = 0;
	double mc = 0.0d, jc = 0.0d, lc = 0.0d, tc = 0.0d; // Metálico, Tarjeta, Talón, Total cobros contado
	double mp = 0.0d, jp = 0.0d, lp = 0.0d, tp = 0.0d; // Metálico, Tarjeta, Talón, Total pagos contado
	double mcr = 0.0d, jcr = 0.0d, lcr = 0.0d, tcr = 0.0d; // Metálico, Tarjeta, Talón, Total cobros recibos
	double mpr = 0.0d, jpr = 0.0d, lpr = 0.0d, tpr = 0.0d; // Metálico, Tarjeta, Talón, Total pagos recibos
	double mi = 0.0d, li = 0.0d, ji = 0.0d, ti = 0.0d; // Metálico, Talón, Tarjeta, Total ingresos
	double mg = 0.0d, lg = 0.0d, jg = 0.0d, tg = 0.0d; // Metálico, Talón, Tarjeta, Total gastos
	double mt = 0.0d, lt = 0.0d, jt = 0.0d, tt = 0.0d; // Metálico, Talón, Tarjeta, Total general
	/**
	 * Grid panel: column 0 holds row captions, column 1 counts, and columns 2, 3, 5 and 7 hold
	 * cash, cheque, card and total amounts.
	 */
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel lbTot = new JLabel();
	JLabel jLabel11 = new JLabel();
	JLabel jLabel10 = new JLabel();
	/**
	 * Labels named l plus a field name show that field; each starts as "x" and gets its real text
	 * in doCierre.
	 */
	JLabel lm1 = new JLabel();
	JLabel lbTotal = new JLabel();
	JLabel jLabel13 = new JLabel();
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JLabel jLabel17 = new JLabel();
	JLabel lmc = new JLabel();
	JLabel ljc = new JLabel();
	JLabel ltc = new JLabel();
	JLabel lmp = new JLabel();
	JLabel ljp = new JLabel();
	JLabel llc = new JLabel();
	JLabel llp = new JLabel();
	JLabel ltp = new JLabel();
	JLabel lmi = new JLabel();
	JLabel lli = new JLabel();
	JLabel lji = new JLabel();
	JLabel lti = new JLabel();
	JLabel lmg = new JLabel();
	JLabel llg = new JLabel();
	JLabel ljg = new JLabel();
	JLabel ltg = new JLabel();
	JLabel lmt = new JLabel();
	JLabel llt = new JLabel();
	JLabel ljt = new JLabel();
	JLabel ltt = new JLabel();
	JLabel jLabel41 = new JLabel();
	JLabel lmf = new JLabel();
	/**
	 * Count labels for each row, shown in column 1.
	 */
	JLabel lnc = new JLabel();
	JLabel lnp = new JLabel();
	JLabel lni = new JLabel();
	JLabel lng = new JLabel();
	JPanel jPanel2 = new JPanel();
	/**
	 * Performs the closing; doCierre disables it when the register is already closed.
	 */
	JButton bKlose = new JButton();
	JButton bPrint = new JButton();
	JButton bPrintMov = new JButton();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel12 = new JLabel();
	JLabel lncr = new JLabel();
	JLabel lnpr = new JLabel();
	JLabel lmcr = new JLabel();
	JLabel lmpr = new JLabel();
	JLabel llcr = new JLabel();
	JLabel llpr = new JLabel();
	JLabel ljpr = new JLabel();
	JLabel ljcr = new JLabel();
	JLabel ltcr = new JLabel();
	JLabel ltpr = new JLabel();

	/**
	 * Builds the UI only; no register or movement data is read until doCierre is called.
	 */
	public FormCajaCierre() {
		try {
			jbInit();

		} catch (Exception e) {
			// A layout failure is only printed, which can leave a partly built dialog.
			e.printStackTrace();
		}
	}

	/**
	 * Sets text, colours and alignment on every label, wires the three buttons and the close
	 * handler, then places every component in jPanel1's grid. The "x" texts are placeholders that
	 * doCierre overwrites.
	 */
	private void jbInit() throws Exception {
		jPanel1.setLayout(gridBagLayout1);
		jLabel2.setText(" ");
		this.setModal(true);
		this.setTitle(L.t("Arqueo de caja"));
		// Closing from the window frame goes through this_windowClosing, which releases the lock
		// placed by doCierre.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		jLabel3.setText(" ");
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jLabel4.setText(" ");
		jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel5.setText(L.t("Metálico"));
		jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel6.setText(L.t("Talón"));
		jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel7.setText(L.t("Tarjeta"));
		jLabel9.setText(" ");
		jLabel8.setText(" ");
		lbTot.setHorizontalAlignment(SwingConstants.LEFT);
		lbTot.setText(" ");
		jLabel11.setText(L.t("Total"));
		jLabel10.setText(L.t("Saldo inicial"));
		lm1.setBackground(Color.white);
		lm1.setForeground(Color.black);
		lm1.setOpaque(true);
		lm1.setHorizontalAlignment(SwingConstants.RIGHT);
		lm1.setHorizontalTextPosition(SwingConstants.RIGHT);
		lm1.setText("x");
		lbTotal.setHorizontalAlignment(SwingConstants.CENTER);
		lbTotal.setHorizontalTextPosition(SwingConstants.CENTER);
		lbTotal.setText(L.t("Total"));
		jLabel13.setText("Pago contados");
		jLabel14.setText(L.t("Otros ingresos"));
		jLabel15.setText("Cobro contados");
		jLabel17.setText(L.t("Otros gastos"));
		// Pale yellow marks per-means amounts, green marks row totals and ltt's bright yellow
		// marks the grand total. Payment and expense labels use a red foreground.
		lmc.setBackground(new Color(255, 248, 182));
		lmc.setForeground(Color.black);
		lmc.setOpaque(true);
		lmc.setHorizontalAlignment(SwingConstants.RIGHT);
		lmc.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmc.setText("x");
		ljc.setBackground(new Color(255, 248, 182));
		ljc.setForeground(Color.black);
		ljc.setOpaque(true);
		ljc.setHorizontalAlignment(SwingConstants.RIGHT);
		ljc.setHorizontalTextPosition(SwingConstants.RIGHT);
		ljc.setText("x");
		ltc.setBackground(new Color(204, 231, 149));
		ltc.setForeground(Color.black);
		ltc.setOpaque(true);
		ltc.setHorizontalAlignment(SwingConstants.RIGHT);
		ltc.setHorizontalTextPosition(SwingConstants.RIGHT);
		ltc.setText("x");
		lmp.setBackground(new Color(255, 248, 182));
		lmp.setForeground(Color.red);
		lmp.setOpaque(true);
		lmp.setHorizontalAlignment(SwingConstants.RIGHT);
		lmp.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmp.setText("x");
		ljp.setBackground(new Color(255, 248, 182));
		ljp.setForeground(Color.red);
		ljp.setOpaque(true);
		ljp.setHorizontalAlignment(SwingConstants.RIGHT);
		ljp.setHorizontalTextPosition(SwingConstants.RIGHT);
		ljp.setText("x");
		llc.setBackground(new Color(255, 248, 182));
		llc.setForeground(Color.black);
		llc.setOpaque(true);
		llc.setHorizontalAlignment(SwingConstants.RIGHT);
		llc.setHorizontalTextPosition(SwingConstants.RIGHT);
		llc.setText("x");
		llp.setBackground(new Color(255, 248, 182));
		llp.setForeground(Color.red);
		llp.setOpaque(true);
		llp.setHorizontalAlignment(SwingConstants.RIGHT);
		llp.setHorizontalTextPosition(SwingConstants.RIGHT);
		llp.setText("x");
		ltp.setBackground(new Color(204, 231, 149));
		ltp.setForeground(Color.red);
		ltp.setOpaque(true);
		ltp.setHorizontalAlignment(SwingConstants.RIGHT);
		ltp.setHorizontalTextPosition(SwingConstants.RIGHT);
		ltp.setText("x");
		lmi.setBackground(new Color(255, 248, 182));
		lmi.setForeground(Color.black);
		lmi.setOpaque(true);
		lmi.setHorizontalAlignment(SwingConstants.RIGHT);
		lmi.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmi.setText("x");
		lli.setBackground(new Color(255, 248, 182));
		lli.setForeground(Color.black);
		lli.setOpaque(true);
		lli.setHorizontalAlignment(SwingConstants.RIGHT);
		lli.setHorizontalTextPosition(SwingConstants.RIGHT);
		lli.setText("x");
		lji.setBackground(new Color(255, 248, 182));
		lji.setForeground(Color.black);
		lji.setOpaque(true);
		lji.setHorizontalAlignment(SwingConstants.RIGHT);
		lji.setHorizontalTextPosition(SwingConstants.RIGHT);
		lji.setText("x");
		lti.setBackground(new Color(204, 231, 149));
		lti.setForeground(Color.black);
		lti.setOpaque(true);
		lti.setHorizontalAlignment(SwingConstants.RIGHT);
		lti.setHorizontalTextPosition(SwingConstants.RIGHT);
		lti.setText("x");
		lmg.setBackground(new Color(255, 248, 182));
		lmg.setForeground(Color.red);
		lmg.setOpaque(true);
		lmg.setHorizontalAlignment(SwingConstants.RIGHT);
		lmg.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmg.setText("x");
		llg.setBackground(new Color(255, 248, 182));
		llg.setForeground(Color.red);
		llg.setOpaque(true);
		llg.setHorizontalAlignment(SwingConstants.RIGHT);
		llg.setHorizontalTextPosition(SwingConstants.RIGHT);
		llg.setText("x");
		ljg.setBackground(new Color(255, 248, 182));
		ljg.setForeground(Color.red);
		ljg.setOpaque(true);
		ljg.setHorizontalAlignment(SwingConstants.RIGHT);
		ljg.setHorizontalTextPosition(SwingConstants.RIGHT);
		ljg.setText("x");
		ltg.setBackground(new Color(204, 231, 149));
		ltg.setForeground(Color.red);
		ltg.setOpaque(true);
		ltg.setHorizontalAlignment(SwingConstants.RIGHT);
		ltg.setHorizontalTextPosition(SwingConstants.RIGHT);
		ltg.setText("x");
		lmt.setBackground(new Color(204, 231, 149));
		lmt.setForeground(Color.black);
		lmt.setOpaque(true);
		lmt.setHorizontalAlignment(SwingConstants.RIGHT);
		lmt.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmt.setText("x");
		llt.setBackground(new Color(204, 231, 149));
		llt.setForeground(Color.black);
		llt.setOpaque(true);
		llt.setHorizontalAlignment(SwingConstants.RIGHT);
		llt.setHorizontalTextPosition(SwingConstants.RIGHT);
		llt.setText("x");
		ljt.setBackground(new Color(204, 231, 149));
		ljt.setForeground(Color.black);
		ljt.setOpaque(true);
		ljt.setHorizontalAlignment(SwingConstants.RIGHT);
		ljt.setHorizontalTextPosition(SwingConstants.RIGHT);
		ljt.setText("x");
		ltt.setBackground(new Color(231, 255, 8));
		ltt.setForeground(Color.black);
		ltt.setOpaque(true);
		ltt.setHorizontalAlignment(SwingConstants.RIGHT);
		ltt.setHorizontalTextPosition(SwingConstants.RIGHT);
		ltt.setText("x");
		jLabel41.setText(L.t("Metálico en caja"));
		lmf.setBackground(Color.white);
		lmf.setForeground(Color.black);
		lmf.setOpaque(true);
		lmf.setHorizontalAlignment(SwingConstants.RIGHT);
		lmf.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmf.setText("x");
		lnc.setForeground(Color.black);
		lnc.setHorizontalAlignment(SwingConstants.CENTER);
		lnc.setHorizontalTextPosition(SwingConstants.CENTER);
		lnc.setText("x");
		lnp.setForeground(Color.red);
		lnp.setHorizontalAlignment(SwingConstants.CENTER);
		lnp.setHorizontalTextPosition(SwingConstants.CENTER);
		lnp.setText("x");
		lni.setForeground(Color.black);
		lni.setHorizontalAlignment(SwingConstants.CENTER);
		lni.setHorizontalTextPosition(SwingConstants.CENTER);
		lni.setText("x");
		lng.setForeground(Color.red);
		lng.setHorizontalAlignment(SwingConstants.CENTER);
		lng.setHorizontalTextPosition(SwingConstants.CENTER);
		lng.setText("x");
		bKlose.setText(L.t("Cerrar"));
		bKlose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bKlose_actionPerformed(e);
			}
		});
		bPrint.setText(L.t("Imprimir arqueo"));
		bPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPrint_actionPerformed(e);
			}
		});
		bPrintMov.setText(L.t("Imprimir movimientos"));
		bPrintMov.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPrintMov_actionPerformed(e);
			}
		});
		jLabel1.setText(L.t("Cobro recibos"));
		jLabel12.setText(L.t("Pago recibos"));
		lncr.setForeground(Color.black);
		lncr.setToolTipText("");
		lncr.setText("x");
		lnpr.setForeground(Color.red);
		lnpr.setToolTipText("");
		lnpr.setText("x");
		lmcr.setBackground(new Color(255, 248, 182));
		lmcr.setForeground(Color.black);
		lmcr.setOpaque(true);
		lmcr.setToolTipText("");
		lmcr.setHorizontalAlignment(SwingConstants.RIGHT);
		lmcr.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmcr.setText("x");
		lmpr.setBackground(new Color(255, 248, 182));
		lmpr.setForeground(Color.red);
		lmpr.setOpaque(true);
		lmpr.setToolTipText("");
		lmpr.setHorizontalAlignment(SwingConstants.RIGHT);
		lmpr.setHorizontalTextPosition(SwingConstants.RIGHT);
		lmpr.setText("x");
		llcr.setBackground(new Color(255, 248, 182));
		llcr.setForeground(Color.black);
		llcr.setOpaque(true);
		llcr.setToolTipText("");
		llcr.setHorizontalAlignment(SwingConstants.RIGHT);
		llcr.setHorizontalTextPosition(SwingConstants.RIGHT);
		llcr.setText("x");
		llpr.setBackground(new Color(255, 248, 182));
		llpr.setForeground(Color.red);
		llpr.setOpaque(true);
		llpr.setToolTipText("");
		llpr.setHorizontalAlignment(SwingConstants.RIGHT);
		llpr.setHorizontalTextPosition(SwingConstants.RIGHT);
		llpr.setText("x");
		ljpr.setBackground(new Color(255, 248, 182));
		ljpr.setForeground(Color.red);
		ljpr.setOpaque(true);
		ljpr.setToolTipText("");
		ljpr.setHorizontalAlignment(SwingConstants.RIGHT);
		ljpr.setHorizontalTextPosition(SwingConstants.RIGHT);
		ljpr.setText("x");
		ljcr.setBackground(new Color(255, 248, 182));
		ljcr.setForeground(Color.black);
		ljcr.setOpaque(true);
		ljcr.setToolTipText("");
		ljcr.setHorizontalAlignment(SwingConstants.RIGHT);
		ljcr.setHorizontalTextPosition(SwingConstants.RIGHT);
		ljcr.setText("x");
		ltcr.setBackground(new Color(204, 231, 149));
		ltcr.setForeground(Color.black);
		ltcr.setOpaque(true);
		ltcr.setToolTipText("");
		ltcr.setHorizontalAlignment(SwingConstants.RIGHT);
		ltcr.setHorizontalTextPosition(SwingConstants.RIGHT);
		ltcr.setText("x");
		ltpr.setBackground(new Color(204, 231, 149));
		ltpr.setForeground(Color.red);
		ltpr.setOpaque(true);
		ltpr.setToolTipText("");
		ltpr.setHorizontalAlignment(SwingConstants.RIGHT);
		ltpr.setHorizontalTextPosition(SwingConstants.RIGHT);
		ltpr.setText("x");
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);

		// Grid rows: 1 headings, 2 opening balance, 3 cash receipts, 4 cash payments, 5 receipt
		// collections, 6 receipt payments, 7 other income, 8 other expenses, 9 totals, 10 cash in
		// box, 12 buttons. Columns 4, 6 and 9 hold only blank spacer labels.
		jPanel1.add(jLabel2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 50, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel4, new GridBagConstraints(7, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel9, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// lbTot shares cell (7,9) with ltt, which is added later; both remain in the panel.
		jPanel1.add(lbTot, new GridBagConstraints(7, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel8, new GridBagConstraints(9, 11, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel11, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 5, 10), 0, 0));
		jPanel1.add(jLabel10, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 5, 10), 0, 0));
		jPanel1.add(jLabel5, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 10, 10, 0), 0, 0));
		jPanel1.add(jLabel6, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 10, 10, 0), 50, 0));
		jPanel1.add(jLabel13, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 5, 10), 0, 0));
		jPanel1.add(jLabel14, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 10), 0, 0));
		jPanel1.add(jLabel15, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 10), 0, 0));
		jPanel1.add(jLabel17, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 10, 10), 0, 0));
		jPanel1.add(jLabel7, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 10, 10, 0), 50, 0));
		jPanel1.add(lbTotal, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 10), 50, 0));
		jPanel1.add(lm1, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(lmc, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(ljc, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(ltc, new GridBagConstraints(7, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 10), 50, 0));
		jPanel1.add(lmp, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(ljp, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(llc, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(llp, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(ltp, new GridBagConstraints(7, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 10), 50, 0));
		jPanel1.add(lmi, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(lli, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(lji, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(lti, new GridBagConstraints(7, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 10), 50, 0));
		jPanel1.add(lmg, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 0), 50, 0));
		jPanel1.add(llg, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 0), 50, 0));
		jPanel1.add(ljg, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 0), 50, 0));
		jPanel1.add(ltg, new GridBagConstraints(7, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 10, 10), 50, 0));
		jPanel1.add(lmt, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(llt, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(ljt, new GridBagConstraints(5, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(jLabel41, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 10), 0, 0));
		jPanel1.add(lmf, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(lnp, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 5, 0), 50, 0));
		jPanel1.add(lni, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 50, 0));
		jPanel1.add(lng, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 10, 0), 50, 0));
		jPanel1.add(lnc, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 50, 0));

		jPanel1.add(ltt, new GridBagConstraints(7, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 10), 50, 0));
		// The button bar spans all ten grid columns on row 12, below blank row 11.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 12, 10, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 10, 10), 0, 0));
		jPanel2.add(bKlose, null);
		jPanel2.add(bPrint, null);
		jPanel2.add(bPrintMov, null);
		jPanel1.add(jLabel1, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 0, 0));
		jPanel1.add(jLabel12, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 5, 0), 0, 0));
		jPanel1.add(lncr, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(lnpr, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		jPanel1.add(lmcr, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(lmpr, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(llcr, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(llpr, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(ljpr, new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 50, 0));
		jPanel1.add(ljcr, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 50, 0));
		jPanel1.add(ltcr, new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 10), 50, 0));
		jPanel1.add(ltpr, new GridBagConstraints(7, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 10), 50, 0));
		this.setSize(600, 300);
		this.zenter();
	}

	/**
	 * Fills the dialog for the register's current date and shows it. Returns false without showing
	 * anything when the user lacks level 1; otherwise it returns true after showing. The same
	 * instance can be reused because every accumulator is reset before summing.
	 */
	public boolean doCierre() {
		if (!App.userLevel(1))
			return false;
		// The title and the close button follow abierta: an open register can be closed, while a
		// closed one can only be viewed and printed.
		caja.get();
		if (caja.abierta) {
			bKlose.setEnabled(true);
			this.setTitle(L.t("Cierre de caja") + " " + L.print(caja.fecha));
		} else {
			this.setTitle(L.t("Caja cerrada") + " " + L.print(caja.fecha));
			bKlose.setEnabled(false);
		}
		// Every sum and count is an instance field that persists between calls, so each one is
		// zeroed here. Without this, a second call would add onto the previous figures.
		m1 = 0.0d;
		mf = 0.0d;
		nc = 0;
		np = 0;
		ncr = 0;
		npr = 0;
		ni = 0;
		ng = 0;
		mc = 0.0d;
		jc = 0.0d;
		tc = 0.0d;
		mp = 0.0d;
		jp = 0.0d;
		lc = 0.0d;
		lp = 0.0d;
		tp = 0.0d;
		mcr = 0.0d;
		jcr = 0.0d;
		tcr = 0.0d;
		mpr = 0.0d;
		jpr = 0.0d;
		lcr = 0.0d;
		lpr = 0.0d;
		tpr = 0.0d;
		mi = 0.0d;
		li = 0.0d;
		ji = 0.0d;
		ti = 0.0d;
		mg = 0.0d;
		lg = 0.0d;
		jg = 0.0d;
		tg = 0.0d;
		mt = 0.0d;
		lt = 0.0d;
		jt = 0.0d;
		tt = 0.0d;
		// The lock is written before the movements are read. It stays set until the register is
		// closed or the window is closed; in simulation nothing is written.
		if (!simulando) {
			caja.bloqueada = true;
			caja.put();
		}
		System.out
				.println("Cierre caja, buscando movimientos de fecha caja:"
						+ S.print(caja.fecha));

		// ********************************* MOVIMIENTOS *********************************
		losMovs = mov
				.getList(" where FEC="
						+ S.print(caja.fecha)
						+ " and FCON<>'1' "
						+ // Aún no marcados como cerrados
						" order by TIP,IG,ID");
		// Only movements dated exactly caja.fecha and not flagged FCON='1' are counted. A null or
		// empty result leaves every figure at zero, so mf equals m1.
		if (losMovs != null && losMovs.size() != 0) {
			Iterator movs = losMovs.iterator();
			while (movs.hasNext()) {
				// Reassigns the shared mov field, so each row in turn replaces the query object.
				mov = (CajaMov) movs.next();
				// C and CP feed the same cash-basis sums and R and RP the same receipt sums, split
				// by esGasto. Any other tipo goes to other income or other expense by esGasto
				// alone. tipo must be non-null because equalsIgnoreCase is called on it. Example:
				// a CP row with esGasto false and 30 in cash adds 30 to mc and 1 to nc.
				if (mov.tipo.equalsIgnoreCase("C") && !mov.esGasto) { // Cobros contado
					mc = mc + mov.iMetalico;
					lc = lc + mov.iTalon;
					jc = jc + mov.iTarjeta;
					nc++;
				} else if (mov.tipo.equalsIgnoreCase("C") && mov.esGasto) { // Pagos contado
					mp = mp + mov.iMetalico;
					lp = lp + mov.iTalon;
					jp = jp + mov.iTarjeta;
					np++;
				} else if (mov.tipo.equalsIgnoreCase("CP") && !mov.esGasto) { // Cobros contado pendiente
					mc = mc + mov.iMetalico;
					lc = lc + mov.iTalon;
					jc = jc + mov.iTarjeta;
					nc++;
				} else if (mov.tipo.equalsIgnoreCase("CP") && mov.esGasto) { // Pagos contado pendiente
					mp = mp + mov.iMetalico;
					lp = lp + mov.iTalon;
					jp = jp + mov.iTarjeta;
					np++;
				} else if (mov.tipo.equalsIgnoreCase("R") && !mov.esGasto) { // Cobros a crédito
					mcr = mcr + mov.iMetalico;
					lcr = lcr + mov.iTalon;
					jcr = jcr + mov.iTarjeta;
					ncr++;
				} else if (mov.tipo.equalsIgnoreCase("R") && mov.esGasto) { // Pagos a crédito
					mpr = mpr + mov.iMetalico;
					lpr = lpr + mov.iTalon;
					jpr = jpr + mov.iTarjeta;
					npr++;
				} else if (mov.tipo.equalsIgnoreCase("RP") && !mov.esGasto) { // Cobros a crédito pendiente
					mcr = mcr + mov.iMetalico;
					lcr = lcr + mov.iTalon;
					jcr = jcr + mov.iTarjeta;
					ncr++;
				} else if (mov.tipo.equalsIgnoreCase("RP") && mov.esGasto) { // Pagos a crédito pendiente
					mpr = mpr + mov.iMetalico;
					lpr = lpr + mov.iTalon;
					jpr = jpr + mov.iTarjeta;
					npr++;
				} else if (mov.esGasto) {
					mg = mg + mov.iMetalico;
					lg = lg + mov.iTalon;
					jg = jg + mov.iTarjeta;
					ng++;
				} else {
					mi = mi + mov.iMetalico;
					li = li + mov.iTalon;
					ji = ji + mov.iTarjeta;
					ni++;
				}
			}
		}
		// *********************************************************************************
		mt = mc + mp + mg + mi + mcr + mpr; // Totales
		lt = lc + lp + lg + li + lcr + lpr;
		jt = jc + jp + jg + ji + jcr + jpr;
		// Row totals add cash, cheque and card for one category; for example mc 50, lc 10 and jc 5
		// give tc 65.
		tc = mc + lc + jc;
		tp = mp + lp + jp;
		tcr = mcr + lcr + jcr;
		tpr = mpr + lpr + jpr;

		ti = mi + li + ji; // Total ingresos
		tg = mg + lg + jg; // Total gastos
		// tt sums the three column totals, so it equals the sum of all six category row totals.
		tt = mt + lt + jt; // Total

		m1 = caja.saldo;
		// Only cash moves the box balance: with saldo 100 and mt 30, mf is 130. Cheque and card
		// totals never reach mf.
		mf = m1 + mt;
		// Counts and amounts are formatted through L and written into the matching labels,
		// replacing the "x" placeholders.
		lnc.setText(L.printBl(nc));
		lnp.setText(L.printBl(np));
		lncr.setText(L.printBl(ncr));
		lnpr.setText(L.printBl(npr));
		lni.setText(L.printBl(ni));
		lng.setText(L.printBl(ng));
		lm1.setText(" " + L.printCurrencyBl(m1));
		lmf.setText(" " + L.printCurrencyBl(mf));
		lmc.setText(" " + L.printCurrencyBl(mc));
		lmp.setText(" " + L.printCurrencyBl(mp));
		lmcr.setText(" " + L.printCurrencyBl(mcr));
		lmpr.setText(" " + L.printCurrencyBl(mpr));
		lmi.setText(" " + L.printCurrencyBl(mi));
		lmg.setText(" " + L.printCurrencyBl(mg));
		lmt.setText(" " + L.printCurrencyBl(mt));

		llc.setText(" " + L.printCurrencyBl(lc));
		llp.setText(" " + L.printCurrencyBl(lp));
		llcr.setText(" " + L.printCurrencyBl(lcr));
		llpr.setText(" " + L.printCurrencyBl(lpr));
		lli.setText(" " + L.printCurrencyBl(li));
		llg.setText(" " + L.printCurrencyBl(lg));
		llt.setText(" " + L.printCurrencyBl(lt));

		ljc.setText(" " + L.printCurrencyBl(jc));
		ljp.setText(" " + L.printCurrencyBl(jp));
		ljcr.setText(" " + L.printCurrencyBl(jcr));
		ljpr.setText(" " + L.printCurrencyBl(jpr));
		lji.setText(" " + L.printCurrencyBl(ji));
		ljg.setText(" " + L.printCurrencyBl(jg));
		ljt.setText(" " + L.printCurrencyBl(jt));

		ltc.setText(" " + L.printCurrencyBl(tc));
		ltp.setText(" " + L.printCurrencyBl(tp));
		ltcr.setText(" " + L.printCurrencyBl(tcr));
		ltpr.setText(" " + L.printCurrencyBl(tpr));
		lti.setText(" " + L.printCurrencyBl(ti));
		ltg.setText(" " + L.printCurrencyBl(tg));
		ltt.setText(" " + L.printCurrencyBl(tt));
		// Shown only after every label is filled.
		this.show();
		return true;
	}

	/**
	 * Closes the register. It re-reads the register from storage, so a close made elsewhere since
	 * doCierre is detected. It then stores mf as the new balance, clears both flags, flags
	 * movements as closed and saves.
	 */
	void bKlose_actionPerformed(ActionEvent e) {
		// If the re-read fails or finds the register already closed, the dialog is hidden with an
		// error and nothing is written.
		if (!caja.get() || !caja.abierta) {
			Alert.error(L.t("Caja cerrada"));
			this.hide();
			return;
		}
		// The balance saved is the mf computed when the form was filled; it is not recomputed
		// here. The next doCierre reads it back as m1.
		caja.saldo = mf;
		caja.abierta = false;
		caja.bloqueada = false;
		// Marca como cerrados los movimientos pendientes hasta hoy
		Server.addTransaktion("update CAJM "
				+ " set FCON='1' "
				+ "where  (FCON='' or FCON='0' or FCON is NULL) "
				+ "and FEC <= '" + L.printAAMD(new Date()) + "'");

		// The update added above with addTransaktion flags every movement with an empty, '0' or
		// NULL FCON and a date up to today, not only those of caja.fecha. doTransaktions sends it
		// before caja.put runs, so a failing put only raises the alert below.
		Server.doTransaktions();
		if (!caja.put())
			Alert.error(L.t("Error en el cierre de caja"));
		this.hide();
	}

	/**
	 * Reuses one PrintArkeo, which reads the current field values on each print, so a reprint
	 * after another doCierre shows the new figures.
	 */
	void bPrint_actionPerformed(ActionEvent e) {
		if (printArkeo == null)
			printArkeo = new PrintArkeo();
		printArkeo.print();
	}

	/**
	 * Prints one page per calendar day, from caja.fecha up to now, into a single PDF; the new
	 * PrintMov starts with nPags 0, so its first print opens the document. Example: a caja.fecha
	 * two days ago at midnight gives pages for that day, yesterday and today, since today's
	 * midnight is still before the current time; tomorrow fails the before test and ends the loop.
	 */
	void bPrintMov_actionPerformed(ActionEvent e) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(caja.fecha);
		printMov = null;
		printMov = new PrintMov();
		printMov.fechaMov = caja.fecha;
		// cal drives the date: fechaMov starts as caja.fecha itself and is then replaced by a new
		// Date each day. nPags grows even for days that print nothing, which tells print() the
		// document is already open.
		while (printMov.fechaMov.before(new Date())) { // Un día por página, desde la fecha de caja hasta hoy
			printMov.print();
			cal.add(Calendar.DATE, 1);
			printMov.fechaMov = cal.getTime();
			printMov.nPags++;
		}
		// print() never closes the file, so it is closed once here after the last day.
		printMov.cerrarDoc();
	}

	/**
	 * Releases the lock only while bloqueada is set and not simulating. After a successful close,
	 * bloqueada is already false, so nothing is written.
	 */
	void this_windowClosing(WindowEvent e) {
		if (caja.bloqueada && !simulando) {
			caja.bloqueada = false;
			losMovs = null;
			caja.put();
		}
	}

	/**
	 * Writes the summary as one six-column PDF table to spool/cajArq.pdf, reading the totals that
	 * doCierre computed in the enclosing form.
	 */
	private class PrintArkeo extends Print {

		static final int NCOLS = 6;

		public boolean print() {
			try {
				// Mode 3 returns success without creating any file.
				if (Print.getMode() == 3)
					return true;
				outfile = "spool/cajArq.pdf";
				// outfile must be set before openDocument; a failed open returns false with
				// nothing written.
				if (!this.openDocument())
					return false;
				printHeader();

				PdfPTable detalle = new PdfPTable(NCOLS);
				detalle.getDefaultCell().setPadding(3);
				// Relative column widths: caption, count, then cash, cheque, card and total.
				int headerwidths[] = { 30, 10, 15, 15, 15, 15 };
				detalle.setWidths(headerwidths);
				detalle.setWidthPercentage(100);
				detalle.getDefaultCell().setBorderWidth((float) 0);
				detalle.getDefaultCell().setGrayFill((float) 0.9);
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				// Cells fill rows left to right, so every row added below must contribute exactly
				// NCOLS cells or later values slide into the wrong columns.
				detalle.addCell(" ");
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.t("Nº"));
				detalle.addCell(L.t("Metálico"));
				detalle.addCell(L.t("Talón"));
				detalle.addCell(L.t("Tarjeta"));
				detalle.addCell(L.t("Total"));
				detalle.getDefaultCell().setGrayFill(0);
				detalle.setHeaderRows(1); // Cabecera se repite en las hojas
											// siguientes..

				skipRow(detalle, NCOLS);
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Saldo inicial"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				// The opening balance appears only in the cash column; the other four cells are
				// blank.
				detalle.addCell(" ");
				detalle.addCell(L.printCurrencyBl(m1));
				detalle.addCell(" ");
				detalle.addCell(" ");
				detalle.addCell(" ");
				skipRow(detalle, NCOLS);
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Cobros contado"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.printBl(nc));
				detalle.addCell(L.printCurrencyBl(mc));
				detalle.addCell(L.printCurrencyBl(lc));
				detalle.addCell(L.printCurrencyBl(jc));
				detalle.addCell(L.printCurrencyBl(tc));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Pagos contado"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.printBl(np));
				detalle.addCell(L.printCurrencyBl(mp));
				detalle.addCell(L.printCurrencyBl(lp));
				detalle.addCell(L.printCurrencyBl(jp));
				detalle.addCell(L.printCurrencyBl(tp));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Cobros crédito"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.printBl(ncr));
				detalle.addCell(L.printCurrencyBl(mcr));
				detalle.addCell(L.printCurrencyBl(lcr));
				detalle.addCell(L.printCurrencyBl(jcr));
				detalle.addCell(L.printCurrencyBl(tcr));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Pagos crédito"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.printBl(npr));
				detalle.addCell(L.printCurrencyBl(mpr));
				detalle.addCell(L.printCurrencyBl(lpr));
				detalle.addCell(L.printCurrencyBl(jpr));
				detalle.addCell(L.printCurrencyBl(tpr));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Otros ingresos"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.printBl(ni));
				detalle.addCell(L.printCurrencyBl(mi));
				detalle.addCell(L.printCurrencyBl(li));
				detalle.addCell(L.printCurrencyBl(ji));
				detalle.addCell(L.printCurrencyBl(ti));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Otros gastos"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.printBl(ng));
				detalle.addCell(L.printCurrencyBl(mg));
				detalle.addCell(L.printCurrencyBl(lg));
				detalle.addCell(L.printCurrencyBl(jg));
				detalle.addCell(L.printCurrencyBl(tg));
				skipRow(detalle, NCOLS);
				// The total row is shaded like the header, and the shading is reset right after
				// it.
				detalle.getDefaultCell().setGrayFill(0.9f);
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Total"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(" ");
				detalle.addCell(L.printCurrencyBl(mt));
				detalle.addCell(L.printCurrencyBl(lt));
				detalle.addCell(L.printCurrencyBl(jt));
				detalle.addCell(L.printCurrencyBl(tt));
				detalle.getDefaultCell().setGrayFill(0);
				skipRow(detalle, NCOLS);
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Metálico en caja"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				// Cash in the box is again shown only in the cash column, since it ignores cheque
				// and card.
				detalle.addCell(" ");
				detalle.addCell(L.printCurrencyBl(mf));
				detalle.addCell(" ");
				detalle.addCell(" ");
				detalle.addCell(" ");

				// The table is added once complete and the document is closed straight after, so
				// each call produces a complete document.
				document.add(detalle);

				this.closeDocument();
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			;
			return false;
		}

		/**
		 * Adds the optional logo and a right-aligned title with the register date, followed by
		 * blank lines. Errors are only printed, and the caller still writes the table.
		 */
		private void printHeader() {
			try {
				if (imagotipo != null) {
					imagotipo.setAlignment(4);
					document.add(imagotipo);
				}
				Paragraph title = new Paragraph();
				title.add(L.t("Arqueo de caja") + " "
						+ L.print(caja.fecha) + "\n\n\n");
				title.setAlignment(Element.ALIGN_RIGHT);
				document.add(title);
				this.skipLine();
				this.skipLine();
				this.skipLine();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			;
		}
	}

	/**
	 * Writes movement details day by day into spool/cajMov.pdf. The caller sets fechaMov and nPags
	 * before each print and calls cerrarDoc at the end, because print leaves the document open.
	 */
	private class PrintMov extends Print {

		static final int NCOLS = 5;
		/**
		 * Day whose movements the next print() lists.
		 */
		Date fechaMov;
		/**
		 * Number of days already handled; 0 means the document is not open yet.
		 */
		int nPags = 0;

		/**
		 * Must be called once after the last print().
		 */
		public void cerrarDoc() {
			this.closeDocument();
		}

		public boolean print() {
			try {
				if (Print.getMode() == 3)
					return true;
				outfile = "spool/cajMov.pdf";
				// Only the first day opens the document and writes the header.
				if (nPags == 0) {
					if (!this.openDocument())
						return false;
					printHeader();
				}
				// A new table is built for every day, with columns for concept, cash, cheque, card
				// and total.
				PdfPTable detalle = new PdfPTable(NCOLS);
				detalle.getDefaultCell().setPadding(3);
				int headerwidths[] = { 40, 15, 15, 15, 15 };
				detalle.setWidths(headerwidths);
				detalle.setWidthPercentage(100);
				detalle.getDefaultCell().setBorderWidth((float) 0);
				detalle.getDefaultCell().setGrayFill((float) 0.9);
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);
				detalle.addCell(L.t("Concepto"));
				detalle.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_RIGHT);
				detalle.addCell(L.t("Metálico"));
				detalle.addCell(L.t("Talón"));
				detalle.addCell(L.t("Tarjeta"));
				detalle.addCell(L.t("Total"));
				detalle.getDefaultCell().setGrayFill(0);
				detalle.setHeaderRows(1); // Cabecera se repite en las hojas
											// siguientes..

				skipRow(detalle, NCOLS);
				String bakTip = "";
				double im = 0, il = 0, ij = 0, it = 0; // Totales por tipo
				double tim = 0, til = 0, tij = 0, tit = 0; // Globales

				// Unlike doCierre, all movements of the day are listed, whatever FCON holds. A
				// null list would fail on size() and end in the catch, returning false.
				losMovs = mov.getList(" where FEC=" + S.print(fechaMov)
						+ " order by TIP,IG,ID");
				// After the first day, an empty day adds nothing, not even a page. On the first
				// day the header row and a zero TOTAL GENERAL are still written.
				if (losMovs.size() == 0 && nPags > 0)
					return true;
				// Each later non-empty day starts a new page with its own header, and the day's
				// table is added to it below.
				if (losMovs.size() > 0 && nPags > 0) {
					document.newPage();
					printHeader();
				}
				Iterator movs = losMovs.iterator();
				while (movs.hasNext()) {
					mov = (CajaMov) movs.next();

					String mt = mov.tipo + (mov.esGasto ? "G" : "I");
					if (mt.equalsIgnoreCase("CPG")) // Para que salgan juntos los
													// pendientes
						mt = "CG";
					if (mt.equalsIgnoreCase("CPI"))
						mt = "CI";
					if (mt.equalsIgnoreCase("RPG"))
						mt = "RG";
					if (mt.equalsIgnoreCase("RPI"))
						mt = "RI";

					// A group ends whenever the key differs from the previous row's. A key
					// therefore appears under its label in more than one group if its rows are not
					// adjacent in query order. The first row only opens a group, since bakTip
					// starts empty.
					if (!bakTip.equalsIgnoreCase(mt)) {
						if (!bakTip.equalsIgnoreCase("")) {// Fin de grupo
							printTotal(detalle, L.t("TOTAL"), im, il, ij, it);
							// Group sums reset after their subtotal, while the global sums keep
							// running for the day.
							it = 0;
							ij = 0;
							il = 0;
							im = 0;
						}
						detalle.getDefaultCell().setHorizontalAlignment(
								Element.ALIGN_LEFT);
						// Keys other than CG, CI, RG, RI, XG and XI fall under Varios.
						if (mt.equalsIgnoreCase("CG"))
							detalle.addCell(L.t("Pago contados"));
						else if (mt.equalsIgnoreCase("CI"))
							detalle.addCell(L.t("Cobro contados"));
						else if (mt.equalsIgnoreCase("RG"))
							detalle.addCell(L.t("Pago recibos"));
						else if (mt.equalsIgnoreCase("RI"))
							detalle.addCell(L.t("Cobro recibos"));
						else if (mt.equalsIgnoreCase("XG"))
							detalle.addCell(L.t("Otros gastos"));
						else if (mt.equalsIgnoreCase("XI"))
							detalle.addCell(L.t("Otros ingresos"));
						else
							detalle.addCell(L.t("Varios"));
						// Four blanks complete the five-cell label row, so the movement rows stay
						// aligned.
						detalle.addCell(" ");
						detalle.addCell(" ");
						detalle.addCell(" ");
						detalle.addCell(" ");

						bakTip = mt;
					}
					im += mov.iMetalico;
					il += mov.iTalon;
					ij += mov.iTarjeta;
					// The total column uses the row's iTotal rather than adding the three means.
					it += mov.iTotal;
					tim += mov.iMetalico;
					til += mov.iTalon;
					tij += mov.iTarjeta;
					tit += mov.iTotal;
					detalle.getDefaultCell().setHorizontalAlignment(
							Element.ALIGN_LEFT);
					detalle.addCell(mov.txt);
					detalle.getDefaultCell().setHorizontalAlignment(
							Element.ALIGN_RIGHT);
					detalle.addCell(L.printCurrencyBl(mov.iMetalico));
					detalle.addCell(L.printCurrencyBl(mov.iTalon));
					detalle.addCell(L.printCurrencyBl(mov.iTarjeta));
					detalle.addCell(L.printCurrencyBl(mov.iTotal));
				}
				if (!bakTip.equalsIgnoreCase("")) { // Ultimo grupo
					printTotal(detalle, L.t("TOTAL"), im, il, ij, it);
				}
				// The day's grand total is always written, even when there are no rows.
				printTotal(detalle, L.t("TOTAL GENERAL"), tim, til, tij, tit);

				// The table goes into the still-open document; nothing is closed here.
				document.add(detalle);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			;
			return false;
		}

		/**
		 * Adds a five-cell, right-aligned summary row labelled txt + " :" with the four amounts,
		 * then calls skipRow with NCOLS.
		 */
		private void printTotal(PdfPTable detalle, String txt, double met,
				double tal, double tar, double tot) {
			detalle.getDefaultCell().setHorizontalAlignment(
					Element.ALIGN_RIGHT);
			detalle.addCell(txt + " :");
			detalle.addCell(L.printCurrencyBl(met));
			detalle.addCell(L.printCurrencyBl(tal));
			detalle.addCell(L.printCurrencyBl(tar));
			detalle.addCell(L.printCurrencyBl(tot));
			skipRow(detalle, NCOLS);
		}

		/**
		 * Adds the logo and title for each day's page; after the first day, two extra blank lines
		 * follow the logo. The title uses fechaMov, so each page shows its own day.
		 */
		private void printHeader() {
			try {
				if (imagotipo != null && nPags >= 0) {
					imagotipo.setAlignment(4);
					document.add(imagotipo);
					if (nPags > 0) {
						this.skipLine();
						this.skipLine();
					}
				}
				;
				Paragraph title = new Paragraph();
				title.add(L.t("Arqueo de caja") + " "
						+ L.print(fechaMov) + "\n"
						+ L.t("Detalle de movimientos") + "\n\n");
				title.setAlignment(Element.ALIGN_RIGHT);
				document.add(title);
				this.skipLine();
				this.skipLine();
				this.skipLine();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			;
		}
	}
}
