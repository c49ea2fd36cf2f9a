/*
 * Builds a Swing panel of workshop statistics options and, on the Listado button, turns them into
 * a SQL query. It then walks the matching document or invoice headers and their lines, and writes
 * comma-separated records into the PropsSort store for PrintEstadistica to print. buildQuery
 * writes the report header records and sets the imputation filter sqlIw, which load appends to
 * every line query, so buildQuery must run first. load calls loadLinOr per header, loadLinOr calls
 * wGrabaLin per counted line, and wGrabaLin merges amounts into any record already stored under
 * the same sort key. State passes between these steps through shared instance fields (w*, tw*,
 * tt*) that each step sets for the next.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Factura;
import mauto.bo.Operacion;
import mauto.bo.Operario;
import mauto.bo.OrCabecera;
import mauto.bo.Seccion;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.PrintEstadistica;
import mauto.ui.PropsSort;
import mauto.ui.TxDateBox;

public class FormEstadisticaTaller extends BasicForm {

	/**
	 * Holds every option control in a GridBagLayout; it is the only panel added to the form, on
	 * its east edge.
	 */
	private JPanel Estcte = new JPanel();
	private JPanel botones = new JPanel();

	/**
	 * Lookup objects reused for every name query: the id is set, get() loads the row, and isOk()
	 * and txt give the description.
	 */
	Cliente  cliente  = new Cliente ();
	Seccion  seccion  = new Seccion ();
	Operario operario = new Operario();
	Operacion operacion = new Operacion();

	/**
	 * Date range for the FEC condition; dateSQL treats a value equal to new Date(0L) as no date.
	 */
	TxDateBox txFecD     = new TxDateBox();
	TxDateBox txFecH     = new TxDateBox();

	JButton bGo = new JButton();

	/**
	 * Labels holding only spaces act as spacers in the grid.
	 */
	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JPanel jPanel1 = new JPanel();
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private JLabel jLabel16 = new JLabel();
	private JLabel jLabel17 = new JLabel();
	private JLabel jLabel18 = new JLabel();
	private JLabel jLabel12 = new JLabel();
	private JLabel jLabel13 = new JLabel();
	private JLabel jLabel14 = new JLabel();
	private JLabel jLabel19 = new JLabel();
	private JLabel jLabel110 = new JLabel();
	private JLabel jLabel111 = new JLabel();
	private JLabel jLabel112 = new JLabel();
	private JLabel jLabel113 = new JLabel();
	private JLabel jLabel114 = new JLabel();

	/**
	 * These three boxes decide which parts (section, operario, operation code) go into each line's
	 * sort key, and so how lines are grouped and merged.
	 */
	private JCheckBox chDdSe = new JCheckBox(L.t("Sección"), true);
	private JCheckBox chDdMe = new JCheckBox(L.t("Operario"), true);
	private JCheckBox chDdOp = new JCheckBox(L.t("Mano de obra"), true);
	/**
	 * Imputation boxes filter lines by the first letter of imputacion (C, I, G) in loadLinOr and
	 * build the IMPU list in sqlIw.
	 */
	private JCheckBox chIdCli = new JCheckBox(L.t("Cliente"), true);
	private JCheckBox chIdInt = new JCheckBox(L.t("Internas"), true);
	private JCheckBox chIdGar = new JCheckBox(L.t("Garantías"), true);
	/**
	 * Label and meaning follow the document type: Abiertas/Cerradas for orders and budgets,
	 * Taller/Recambios for albaranes, Contados/Créditos for invoices.
	 */
	private JCheckBox chTdAb = new JCheckBox(L.t("Abiertas"), true);
	private JCheckBox chTdCer = new JCheckBox(L.t("Cerradas"), true);
	/**
	 * Output targets passed to print2; they start disabled and are enabled only while a chart
	 * option other than Ninguno is chosen.
	 */
	private JCheckBox chImPan = new JCheckBox(L.t("Pantalla"), false);
	private JCheckBox chImImp = new JCheckBox(L.t("Impresora"), true);

	/**
	 * Importes takes iNeto and iCoste from each line; Unidades takes cantidad and cantidadReal.
	 */
	private JRadioButton opTeImp = new JRadioButton(L.t("Importes"), true);
	private JRadioButton opTeUni = new JRadioButton(L.t("Unidades"), false);
	/**
	 * Detalle keys each record by document too; Total Días and Total Mes group by an 8- or
	 * 6-character prefix of sFecha.
	 */
	private JRadioButton opIeDet = new JRadioButton(L.t("Detalle"),false);
	private JRadioButton opIeTotDia = new JRadioButton(L.t("Total Días"),true);
	private JRadioButton opIeTotMes = new JRadioButton(L.t("Total Mes"),true);
	/**
	 * Ninguno writes no chart records; the other three add a 32-prefixed chart record per section,
	 * operario or operation.
	 */
	private JRadioButton opGeNin = new JRadioButton(L.t("Ninguno"), true);
	private JRadioButton opGeSec = new JRadioButton(L.t("Sección"), false);
	private JRadioButton opGeOpe = new JRadioButton(L.t("Operario"), false);
	private JRadioButton opGeOpr = new JRadioButton(L.t("Operación"), false);
	/**
	 * Facturas reads the invoice table; the other three read documents filtered by TDOK.
	 */
	private JRadioButton opTdPre = new JRadioButton(L.t("Presupuestos"), false);
	private JRadioButton opTdOrd = new JRadioButton(L.t("Ordenes"), true);
	private JRadioButton opTdAlb = new JRadioButton(L.t("Albaranes"), false);
	private JRadioButton opTdFac = new JRadioButton(L.t("Facturas"), false);

	private ButtonGroup Gtd = new ButtonGroup();
	private ButtonGroup Gte = new ButtonGroup();
	private ButtonGroup GIe = new ButtonGroup();
	private ButtonGroup GGe = new ButtonGroup();
	/**
	 * Lines of the header being processed, consumed by loadLinOr.
	 */
	ArrayList lineas;
	/**
	 * Key of the record being written; its first character separates headers (0), lines and group
	 * headers (1), the company total (2) and chart rows (3).
	 */
	String wSortClave = "";
	String wSortDato = "";
	/**
	 * Headers from the main query: Factura objects when Facturas is selected, Documento objects
	 * otherwise.
	 */
	ArrayList lasEstadisticas;
    Documento documento;
    DocLinea orLinea;
    Factura factura;
    OrCabecera orCabecera;
	/**
	 * wFecha is the header date as printed; sFecha is the compact form that keys and labels slice
	 * by position.
	 */
	String wFecha = " ";
	String wKdoc = " ";
	String wNdoc = " ";
	/**
	 * Locale string for section lookups, taken from the default locale the first time BSeccion
	 * runs.
	 */
	String loc = "";
	String sFecha = " ";
	Date lFecha = new Date();
	String wDocum = " ";
    String wTipo = " ";
    String wNombre = " ";
	String wTipc = " ";
	String wSortCab = " ";
	String wOperario = "";
	String wSeccionTxt = "";
	String wSortDatoGrafico = "";
	String wOperacion = "";
	/**
	 * True only while the company total is written; wGrabaLin then skips group headers, merging
	 * and chart rows.
	 */
	boolean bTotal = false;
	String wMatricula = " ";
	String wSortClaveGrafico = "";
	char wGraficoTipo = ' ';
	String wCampoTx1 = " ";
	String wSeccion = "";
	String wSortClaveCab = "";
	String wOperarioTxt = "";
	String wTOperacion = " ";
	/**
	 * Imputation condition set in buildQuery and appended to each line query in load.
	 */
	String sqlIw = "";
	double tMOVC = 0;
	double tMOVG = 0;
	double tMOVI = 0;
	double tMOCC = 0;
	double tMOCG = 0;
	double tMOCI = 0;
	String wOperacioc = "";
	/**
	 * tTTT decides whether a line is written; tTEMP is only ever 0 and is passed as L.parse's
	 * second argument.
	 */
	double tTTT = 0;
	double tTEMP = 0;
	double tCOSTE = 0;
	String wCliente = " ";
	/**
	 * Difference and margin percent of the record being written.
	 */
	double tDIFER = 0;
	double tMARGEN = 0;
	/**
	 * Amounts of the record being written, after merging with any stored record of the same key.
	 */
	double twTTVG=0;
	double twTTVC=0;
	double twCOSTE=0;
	/**
	 * Set whenever wGrabaLin stores a record; bGo prints only when it is true and then clears it.
	 */
	boolean bGrabar = false;
	/**
	 * Company running totals over all lines of one load, written as the total record and then
	 * cleared.
	 */
	double ttTTVG = 0;
	double ttTTVC = 0;
	double ttCOSTE = 0;
	char wGraficoEti = ' ';
	private JLabel jLabel115 = new JLabel();

	/**
	 * Creates the business objects before jbInit, which needs them; any setup exception is printed
	 * and the form stays partly built.
	 */
	public FormEstadisticaTaller() {
		try {
			documento = new Documento();
			orLinea = new DocLinea();
			factura = new Factura();
			orCabecera = new OrCabecera();
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets texts, listeners and grid positions; the ButtonGroups at the end make each radio set
	 * mutually exclusive.
	 */
	private void jbInit() throws Exception {
		Estcte.setLayout(new GridBagLayout());

		// Cuerpo de las opciones
		jLabel9.setText(L.t("Imputación"));
		jLabel1.setText(L.t("Fecha"));
		jLabel12.setText(L.t("Tipo de dato"));
		jLabel13.setText(L.t("Impresión"));
		jLabel14.setText(L.t("Gráficos"));
		jLabel15.setText(L.t("Documento"));
		jLabel18.setText(L.t("Detalle"));
		jLabel112.setText("    ");
		jLabel2.setText(" ");
		jLabel3.setText("  ");
		jLabel8.setText("    ");
		jLabel16.setText( "              ");
		jLabel17.setText( "     ");
		jLabel110.setText("              ");
		jLabel5.setToolTipText("");
		jLabel5.setText("    ");
		jLabel10.setText("            ");
		jLabel19.setText("      ");
		bGo.setText(L.t("Listado"));
		jLabel113.setText("               ");
		jLabel114.setText("              ");
		opIeTotDia.setText(L.t("Total Días"));
		opIeTotMes.setText(L.t("Total Mes"));
		jLabel111.setText("         ");
		chDdOp.setText(L.t("Operación"));
		chDdSe.setText(L.t("Sección"));
		chDdMe.setText(L.t("Operario"));
		opGeSec.setText(L.t("Sección"));
		// Print targets start disabled to match the default Ninguno chart choice.
		chImPan.setEnabled(false);
		chImImp.setEnabled(false);
		// The Sección, Operario and Operación chart options share one handler, which enables the
		// print targets.
		opGeSec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opGeSec_actionPerformed(e);
			}
		});
		opGeOpe.setText(L.t("Operario"));
		opGeOpe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opGeSec_actionPerformed(e);
			}
		});
		chImPan.setText(L.t("Pantalla"));
		chImImp.setText(L.t("Impresora"));

		setLayout(new BorderLayout());
		// Presupuestos reuses the Ordenes handler, so its boxes read Abiertas/Cerradas.
		opTdPre.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opTdOrd_actionPerformed(e);
			}
		});
		opTdOrd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opTdOrd_actionPerformed(e);
			}
		});
		opTdAlb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opTdAlb_actionPerformed(e);
			}
		});
		opTdFac.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opTdFac_actionPerformed(e);
			}
		});
		bGo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGo_actionPerformed(e);
			}
		});
		opGeNin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opGeNin_actionPerformed(e);
			}
		});
		opGeOpr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opGeSec_actionPerformed(e);
			}
		});
		jLabel115.setText("         ");
		// Constraints are (column, row, width, height, …); rows stack date, document type,
		// open/closed, detail, imputation, data type, print, chart and the button.
		Estcte.add(jLabel1,   new GridBagConstraints(0,  1, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets( 0,  5,  0, 10),0, 0));
		Estcte.add(txFecD,    new GridBagConstraints(3,  1, 2, 1, 0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets( 3,  2,  0,  0),0, 0));
		txFecD.add(jLabel114,  new GridBagConstraints(0,  0, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets(-7,  0,  7,  0),0, 0));
		Estcte.add(jLabel2,   new GridBagConstraints(8,  1, 1, 1, 0.2,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets( 0,  0,  0,  0),0, 0));
		Estcte.add(jPanel1,   new GridBagConstraints(3,  9, 2, 1, 0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets( 0,  0,  0,  0),0, 0));
		Estcte.add(txFecH,    new GridBagConstraints(5,  1, 2, 1, 0.1,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets( 3, 10,  0, 45),0, 0));
		Estcte.add(chDdSe,    new GridBagConstraints(3,  6, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(chDdMe,    new GridBagConstraints(5,  6, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
		Estcte.add(chIdCli,   new GridBagConstraints(3,  8, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(chDdOp,    new GridBagConstraints(6,  6, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(chIdInt,   new GridBagConstraints(5,  8, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
		Estcte.add(chIdGar,   new GridBagConstraints(6,  8, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(opTeImp,   new GridBagConstraints(5, 10, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
    	Estcte.add(jLabel3,  new GridBagConstraints(0,  9, 3, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  8),0, 0));
		Estcte.add(jLabel12, new GridBagConstraints(0, 10, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0, 15),0, 0));
		Estcte.add(opTeUni,  new GridBagConstraints(3, 10, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(jLabel13, new GridBagConstraints(0, 12, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0, 15),0, 0));
		Estcte.add(opIeDet,  new GridBagConstraints(3, 12, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(opIeTotDia, new GridBagConstraints(5, 12, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
		Estcte.add(jLabel14, new GridBagConstraints(0, 14, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0, 15),0, 0));
		Estcte.add(opGeSec,  new GridBagConstraints(5, 14, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
		Estcte.add(opGeNin,  new GridBagConstraints(3, 14, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(jLabel8,  new GridBagConstraints(0,  2, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  0,  0,  0),1,10));
		Estcte.add(jLabel16, new GridBagConstraints(0, 7, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0,  5),0, 0));
 	    Estcte.add(jLabel15, new GridBagConstraints(0,  3, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0, 15),0, 0));
		Estcte.add(jLabel9, new GridBagConstraints(0,  8, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0, 15),0, 0));
    	Estcte.add(jLabel18,new GridBagConstraints(0,  6, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0,15),0, 0));
		Estcte.add(opTdPre, new GridBagConstraints(3,  3, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(opTdOrd, new GridBagConstraints(5,  3, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
		Estcte.add(opTdFac, new GridBagConstraints(7,  3, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0, 10),0, 0));
		Estcte.add(opTdAlb, new GridBagConstraints(6,  3, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(jLabel17, new GridBagConstraints(0,  4, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0,  5),0, 1));
		Estcte.add(chTdAb, new GridBagConstraints(3,  4, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0,  0),0, 0));
		Estcte.add(chTdCer,new GridBagConstraints(5,  4, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  2,  0, 10),0, 0));
		Estcte.add(jLabel5, new GridBagConstraints(4,  0, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  0,  0,  0),0,10));
		Estcte.add(jLabel10, new GridBagConstraints(5,  0, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  0,  0,  0),0,10));
    	Estcte.add(jLabel19, new GridBagConstraints(0,  5, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  0,  0,  0),0, 0));
		Estcte.add(jLabel111, new GridBagConstraints(0, 17, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0,  0),0, 5));
		Estcte.add(jLabel112,  new GridBagConstraints(0, 13, 2, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0,  5),0, 0));
		Estcte.add(jLabel113, new GridBagConstraints(0, 16, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  5,  0,  5),0, 5));
		Estcte.add(jLabel110,  new GridBagConstraints(3, 0, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,   new Insets( 0,  0,  0,  0),10, 5));
		Estcte.add(bGo,  new GridBagConstraints(5, 16, 1, 2, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets( 0,  0,  0,  0),0,  0));
		Estcte.add(opIeTotMes,  new GridBagConstraints(6, 12, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets( 0,  0,  0,  0),0,  0));
		Estcte.add(opGeOpe,  new GridBagConstraints(6, 14, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets( 0,  2,  0,  2),0,  0));
		Estcte.add(opGeOpr,  new GridBagConstraints(7, 14, 3, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets( 0,  5,  0, 10),0,  0));
		Estcte.add(chImPan,  new GridBagConstraints(5, 15, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets( -1,  0,  1,  0),0,  0));
		Estcte.add(chImImp,  new GridBagConstraints(6, 15, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets( 0,  0,  0,  0),0,  0));
		Estcte.add(jLabel115,  new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets( 0,  0,  0,  0),0,  0));
		Estcte.add(bGo,  new GridBagConstraints(5, 16, 1, 2, 0.0, 0.0,GridBagConstraints.WEST ,GridBagConstraints.NONE, new Insets(20, 0,  0,0),28,  0));
		Gtd.add(opTdPre);
		Gtd.add(opTdOrd);
		Gtd.add(opTdAlb);
		Gtd.add(opTdFac);
		Gte.add(opTeUni);
		Gte.add(opTeImp);
		GGe.add(opGeNin);
		GGe.add(opGeSec);
		GGe.add(opGeOpe);
		GGe.add(opGeOpr);
		// ButtonGroup.add clears a button that arrives selected when the group already has one
		// selected, so Total Días stays the default and Total Mes starts unselected.
		GIe.add(opIeDet);
		GIe.add(opIeTotDia);
		GIe.add(opIeTotMes);
		add(Estcte, BorderLayout.EAST);
	}

	/**
	 * Orders and budgets: the box pair picks open or closed orders, which load applies per header
	 * rather than in SQL.
	 */
	void opTdOrd_actionPerformed(ActionEvent e) {
		chTdAb.setText(L.t("Abiertas"));
		chTdCer.setText(L.t("Cerradas"));
	}

	/**
	 * Albaranes: the box pair picks TDOK T, A or both in buildQuery.
	 */
	void opTdAlb_actionPerformed(ActionEvent e) {
		chTdAb.setText(L.t("Taller"));
		chTdCer.setText(L.t("Recambios"));
	}

	/**
	 * Facturas: the box pair picks FPG equal to or different from a fixed value in buildQuery.
	 */
	void opTdFac_actionPerformed(ActionEvent e) {
		chTdAb.setText(L.t("Contados"));
		chTdCer.setText(L.t("Créditos"));
	}

	/**
	 * Order matters: PropsSort.generaEstad is called first, then buildQuery writes headers and
	 * sets sqlIw before load reads it, and PropsSort.store runs after all records are set.
	 */
	void bGo_actionPerformed(ActionEvent e) {
		PropsSort.generaEstad("Taller");
		load(this.buildQuery());
		PropsSort.store();
		boolean  panT = chImPan.isSelected();
		boolean  impT = chImImp.isSelected();
		String   salT = "tal";
		// bGrabar is true only if at least one record was written, so an empty selection shows an
		// error instead of printing.
		if (bGrabar){
			PrintEstadistica pe = new PrintEstadistica(salT);
			pe.print2(panT, impT);
		} else {
			Alert.error(L.t("No hay registros en la selección"));
		}
		bGrabar = false;
	}

	/**
	 * Runs the header query, and for each header builds its line query and passes the lines to
	 * loadLinOr; afterwards it writes one company total record and clears the totals.
	 */
	private void load(String filter) {
		String tmp = new String();
		// The table read here must match the select list buildQuery chose, so both test opTdFac.
		if ( opTdFac.isSelected()) {
			lasEstadisticas = factura.getListSQL(filter);
		} else {
			lasEstadisticas = documento.getListSQL(filter);
		}
		if (lasEstadisticas != null) {
			Iterator i = lasEstadisticas.iterator();
			while (i.hasNext()) {
				// Invoices are processed without the open/closed check that document headers get
				// below.
				if ( opTdFac.isSelected()) {
					Factura cab = (Factura) i.next();
					// The date goes through print, parse and printAAMD to give sFecha; L.parse
					// receives the previous lFecha as its second argument.
					wFecha = L.print(cab.fecha);
					lFecha = L.parse(wFecha.trim(), lFecha);
					sFecha = L.printAAMD(lFecha);
					wKdoc = cab.kFac;
					wNdoc = L.print(cab.nFac);
					wMatricula  = " ";
	      			wCliente =  L.print(cab.idCliente);
	      			// With invoice id 0 the lines are matched on KFAC and NFAC only; otherwise ID
	      			// is added. Both forms keep TIPO='O' and the sqlIw imputation list.
	      			if ( cab.id == 0) {
	      				tmp = " where KFAC='" + cab.kFac + "' and NFAC=" + cab.nFac + " and TIPO='O'"  + sqlIw;
	      			} else {
	      				tmp = " where ID=" + cab.id + " and KFAC='" + cab.kFac + "' and NFAC=" + cab.nFac + " and TIPO='O'"  + sqlIw;
	      			}
					// Uses orLinea's own fields and table so getListSQL returns DocLinea rows.
					tmp = "select " + orLinea.sqlFields() + " from " +
						  orLinea.sqlTable() + tmp;
					lineas = orLinea.getListSQL(tmp);
					loadLinOr();
				} else {
					Documento cab = (Documento) i.next();
					boolean bcabor = false;
					boolean bcaboc = false;
					// Open/closed filtering is applied here in Java, only when exactly one of the
					// two boxes is ticked and Albaranes is not selected (for Albaranes the boxes
					// choose taller/recambios in the query); bcabor marks a header to skip.
					// Invoiced documents are skipped with Abiertas and kept with Cerradas, and for
					// the rest the order status decides: C is excluded unless Cerradas is ticked,
					// and A and X are excluded unless Abiertas is ticked.
					if ( !opTdAlb.isSelected() && ((!chTdAb.isSelected() && chTdCer.isSelected()) ||
						 (chTdAb.isSelected() && !chTdCer.isSelected())) ) {
						if (cab.facturado && chTdAb.isSelected()) bcabor = true;
						if (cab.facturado && chTdCer.isSelected()) bcaboc = true;
						// The order header is loaded only when the invoiced flag has not already
						// decided the case.
						if (!bcaboc && !bcabor) {
							orCabecera.clear();
							orCabecera.id = cab.id;
							orCabecera.get();
						}
						if (!bcaboc && !bcabor
						&&	orCabecera.status.equalsIgnoreCase("C")
						&& !chTdCer.isSelected()) bcabor = true;
						if (!bcaboc && !bcabor
						&&	orCabecera.status.equalsIgnoreCase("A")
						&& !chTdAb.isSelected()) bcabor = true;
						if (!bcaboc && !bcabor
						&&	orCabecera.status.equalsIgnoreCase("X")
						&& !chTdAb.isSelected()) bcabor = true;
					}
					// For kept headers the line query is documento.sqlWhere() followed by the
					// header id, TIPO='O' and sqlIw.
					if (!bcabor) {
						wFecha = L.print(cab.fecha);
						lFecha = L.parse(wFecha.trim(), lFecha);
						sFecha = L.printAAMD(lFecha);
						wKdoc = cab.kDok;
						wNdoc = L.print(cab.nDok);
		      			wCliente =  L.print(cab.idCliente);
		      			lineas = orLinea.getList(
		      				" where " + documento.sqlWhere() + cab.id + " and TIPO='O'" + sqlIw);
		      			loadLinOr();
					}
				}
			}
		}
		// The company total is written only when the client sales total is non-zero; bTotal makes
		// wGrabaLin store it as-is under this key.
		if (ttTTVC != 0) {
			wSortClave = "29999999999999";
			bTotal = true;
			twTTVG = ttTTVG;
			twTTVC = ttTTVC;
			twCOSTE = ttCOSTE;
			wNombre = L.t("Total Empresa") + " : ";
			wDocum	= " ";
			wTipo	= " ";
			wGrabaLin();
		}
		// Totals and row fields are cleared so the next Listado starts from zero.
		ttTTVG = 0;
		ttTTVC = 0;
		ttCOSTE = 0;
		bTotal = false;
		wNombre = " ";
		wMatricula = " ";
	}

	/**
	 * For each line, picks values by imputation and data type, builds the sort key and hands the
	 * record to wGrabaLin; lines whose counted sum is zero are skipped.
	 */
	public void loadLinOr(){
		Iterator l = lineas.iterator();
		while (l.hasNext()) {
			DocLinea lin = (DocLinea) l.next();
			boolean blid = false;
			boolean blii = false;
			// Reset per line so each line carries only its own imputation column.
			tMOVC = 0;
			tMOVG = 0;
			tMOVI = 0;
			tMOCC = 0;
			tMOCG = 0;
			tMOCI = 0;
			tTTT = 0;
			tTEMP = 0;
			tCOSTE = 0;
			tDIFER = 0;
			tMARGEN = 0;
			String tmp = lin.imputacion.trim().substring(0,1);
			if (chIdCli.isSelected() && tmp.equalsIgnoreCase("C")) {
				blii= true;
			} else {
				if (chIdInt.isSelected() && tmp.equalsIgnoreCase("I")) {
					blii	= true;
				} else {
					if (chIdGar.isSelected() && tmp.equalsIgnoreCase("G")) {
					    blii = true;
					}
				}
			}
			// Importes: iNeto goes to the V column and iCoste to the C column of the matching
			// imputation.
			if (blii && opTeImp.isSelected()) {
				if (tmp.equalsIgnoreCase("C")) {
					tMOVC = lin.iNeto;
					tMOCC = lin.iCoste;
				} else {
					if (tmp.equalsIgnoreCase("I")) {
						tMOVI = lin.iNeto;
						tMOCI = lin.iCoste;
					} else {
						if (tmp.equalsIgnoreCase("G")) {
							tMOVG = lin.iNeto;
							tMOCG = lin.iCoste;
						}
					}
				}
			}
			// Unidades: cantidad and cantidadReal, except that internal lines take no sales
			// quantity, only the real one.
			if (blii && opTeUni.isSelected()) {
				if (tmp.equalsIgnoreCase("C")) {
					tMOVC = lin.cantidad;
					tMOCC = lin.cantidadReal;
				} else {
					if (tmp.equalsIgnoreCase("I")) {
						tMOVI = 0;
						tMOCI = lin.cantidadReal;
					} else {
						if (tmp.equalsIgnoreCase("G")) {
							tMOVG = lin.cantidad;
							tMOCG = lin.cantidadReal;
						}
					}
				}
			}
			// tMOVI is not in this sum, so an internal line counts only through its cost. Example:
			// a client line with iNeto 120 and iCoste 80 gives 200 and is written.
			tTTT = tMOVC + tMOCC + tMOCI + tMOVG;
			if (tTTT != 0) {
				// Key: '1', then the date (8 chars for days or detail, 6 for months), section and
				// operario as 5 chars each or '00000', the operation code if chosen, and the
				// document in detail mode. Lines that produce the same key merge into one record.
				wSortClave = "1";
				wTOperacion = " ";
				wTipo = " ";
				wDocum = " ";
				if (opIeTotDia.isSelected()) {
					// Day label cuts the first 8 chars of sFecha as 4/2/2 with slashes; the month
					// label uses 4/2.
					wDocum = L.FmtC(sFecha, 8);
					wDocum = wDocum.substring(0, 4) + "/" +
					wDocum.substring(4, 6) + "/" +
					wDocum.substring(6, 8);
					wSortClave += L.FmtC(sFecha,8);
				} else {
					if (opIeTotMes.isSelected()) {
						wDocum = L.FmtC(sFecha, 6);
						wDocum = wDocum.substring(0, 4) + "/" +
						wDocum.substring(4, 6);
						wSortClave += L.FmtC(sFecha,6);
					} else {
						if (opIeDet.isSelected()) {
							wSortClave += L.FmtC(sFecha,8);
						}
					}
				}

				wSeccion  = lin.idSeccion;
				wOperario = lin.idOperario;
				wOperacion = lin.codigo;
				// Record values: warranty sales, client sales as income, and client plus internal
				// cost as expense; the same amounts are added to the company totals.
				twTTVG = tMOVG;
				twTTVC = tMOVC;
				twCOSTE = tMOCC + tMOCI;
				ttTTVG += twTTVG;
				ttTTVC += twTTVC;
				ttCOSTE += twCOSTE;
				// A blank operation code is keyed as 99999 and shows blank.
				if (lin.codigo.trim().length() == 0){
					wOperacioc = "99999";
					wOperacion = " ";
				} else {
					wOperacioc = lin.codigo;
					wOperacion = lin.codigo;
				}
				if (chDdSe.isSelected()) {
					wSortClave += L.FmtN(lin.idSeccion,5);
				} else {
					wSortClave += "00000";
				}
				if (chDdMe.isSelected()) {
					wSortClave += L.FmtN(lin.idOperario,5);
				} else {
					wSortClave += "00000";
				}
				if (chDdOp.isSelected()) {
					wSortClave += wOperacioc;
				}
				// Detail mode adds document type and number to the key, so each document keeps its
				// own record, and fills the document and client columns.
				if (opIeDet.isSelected()) {
					wSortClave += wKdoc + wNdoc;
					wDocum = wFecha + "-" + wKdoc + " " + wNdoc;
					wTipo  = wCliente;
				}
				wGrabaLin(); // grabo el registro de la linea
			}
		}
	}

	/**
	 * Writes one record under wSortClave, adding the counter and amounts of any record already
	 * stored there, and updates a chart record when a chart is chosen.
	 */
	public void wGrabaLin(){
	    int wCont = 1;
	    int wdigNom = 1;
	    int wdigDoc = 1;
		// Chart copies are taken before the merge below, so a chart row accumulates only this
		// call's amounts.
		double twTTVGgrafico = twTTVG;
		double twTTVCgrafico = twTTVC;
		double twCOSTEgrafico = twCOSTE;
		// The detail combination chooses the name and group headers. Section alone takes the
		// section name. Mixed choices write group header records and take the last lookup's name.
		// Unlisted combinations, such as section with operario but no operation, call nothing and
		// keep the previous wNombre.
		if (!bTotal && chDdSe.isSelected() && !chDdMe.isSelected() && !chDdOp.isSelected() ) {
			BSeccion(true); // cabecera seccion
		} else {
			if (!bTotal && chDdSe.isSelected() && !chDdMe.isSelected() && chDdOp.isSelected() ) {
				BSeccion(false);
				BOperacion();
				// cabecera seccion + operacion
			} else {
				if (!bTotal && chDdSe.isSelected() && chDdMe.isSelected() && chDdOp.isSelected()) {
					BSeccion(false);
					BOperario(false);
					BOperacion();
					// cabecera seccion + operacion + operario
				} else {
					if (!bTotal && !chDdSe.isSelected() && chDdMe.isSelected() && !chDdOp.isSelected() ){
							BOperario(true);
							// cabecera operario
					} else {
						if (!bTotal && !chDdSe.isSelected() && !chDdMe.isSelected() && chDdOp.isSelected() ) {
							BOperacion();
							// cabecera operacion
						} else {
							if (!bTotal && !chDdSe.isSelected() && chDdMe.isSelected() && chDdOp.isSelected() ) {
								BOperario(false);
								BOperacion();
								// cabecera operacion + operario
							}
						}
					}
				}
			}
		} // End IF
		// A stored record under the same key means the same group again, so its counter and
		// amounts are added to this one.
		wSortDato = PropsSort.get(wSortClave);
		if (!bTotal) {
			if (wSortDato.trim().length() != 0) {
				try { // en el caso de que no haya cambio de nivel
					// Positions 2, 4, 8, 9 and 10 line up, counted from zero, with the counter,
					// name and three amounts in the record built below; a parse failure keeps what
					// was added before it.
					wCont += L.parse(PropsSort.getDatos(wSortDato,",", 2), wCont);  // campo contador
					wNombre = PropsSort.getDatos(wSortDato,",", 4);
					twTTVG += L.parse(PropsSort.getDatos(wSortDato,",", 8), tTEMP);
					twTTVC += L.parse(PropsSort.getDatos(wSortDato,",", 9), tTEMP);
					twCOSTE += L.parse(PropsSort.getDatos(wSortDato,",", 10), tTEMP);
				}
				catch(Exception e){
				}
			}
		}
		tDIFER = twTTVC - twCOSTE;
		tMARGEN = 0;
		String wMARGEN = " ";
		if (twTTVC != 0 && opTeImp.isSelected() ) {
			// Margin percent from expense over income, only for Importes: income 200 and expense
			// 50 give 100 - round(25) = 75; capped at 999.
			tMARGEN = 100 - L.round((twCOSTE*100)/twTTVC);
			if (tMARGEN > 999) tMARGEN = 999;
			wMARGEN = L.print(L.printCurrency(tMARGEN));
		}
		// Name and document columns are padded to 45 and 30 only when they hold text, otherwise to
		// 1.
		if (wNombre.trim().length() != 0) wdigNom = 45;
		if (wDocum.trim().length() != 0) wdigDoc = 30;
		// Commas become periods because records are comma-separated and read back by position.
		wNombre = wNombre.replace(',', '.');

		if (!bTotal) {
			// Line record: 1,1, counter, code, name, first 4 chars of sFecha, document, client,
			// warranty, income, expense, difference, margin.
			wSortDato = "1,1," + L.FmtN(L.print(wCont),8) + "," + wTOperacion + "," +
					L.FmtC(wNombre,wdigNom)+","+ L.FmtC(sFecha,4) + "," + L.FmtC(wDocum,wdigDoc) + "," + wTipo + ","
					+ L.printCurrency(L.round(twTTVG)) + "," + L.printCurrency(L.round(twTTVC)) +
					"," + L.printCurrency(L.round(twCOSTE)) + "," + L.printCurrency(L.round(tDIFER)) +
		   	        "," + wMARGEN;
		} else {
			// Total record: leading 2, counter 1, blank code and date fields, same amount columns.
			wSortDato = "2,1," + L.FmtN("1",8)+ "," + "  " + "," + L.FmtC(wNombre,wdigNom)+","+
				"    " + "," + L.FmtC(wDocum,wdigDoc) + "," + wTipo + "," +
				L.printCurrency(L.round(twTTVG)) + "," + L.printCurrency(L.round(twTTVC)) + "," +
				L.printCurrency(L.round(twCOSTE)) + "," + L.printCurrency(L.round(tDIFER)) +
				"," + wMARGEN;
		}
		PropsSort.set(wSortClave, wSortDato);
		bGrabar = true;
        // Parte para datos estadisticos y grabarlos
		if (!bTotal && !opGeNin.isSelected() ) {
			// The lookup here resets wNombre to the section, operario or operation name; type and
			// label codes are 1, 2 or 3 respectively.
			if (opGeSec.isSelected()) {
		        BSeccion(true); // llamada a cabecera de seccion
				wTipc = wSeccion;
				wGraficoTipo = '1';
				wGraficoEti = '1';
		    } else {
		    	if (opGeOpe.isSelected()) {
		    	    BOperario(true);
			    	wTipc = wOperario;
			    	wGraficoTipo = '2';
			    	wGraficoEti = '2';
		    	} else {
		    		if (opGeOpr.isSelected()) {
		    			BOperacion();
				    	wTipc = wOperacion;
				    	wGraficoTipo = '3';
				    	wGraficoEti = '3';
		    		}
		    	}
		    }
			wCampoTx1 = wNombre;
			int wGraficoCont = 1;
			String wTfecha = "";
			String wGraficoTipc = wTipc;
			wCampoTx1 = wCampoTx1.replace(',', '.');
			// Chart period: first 4 chars of sFecha for Total Mes, first 6 otherwise.
			if (opIeTotMes.isSelected()) {
				wTfecha = sFecha.substring(0, 4);
			} else {
				wTfecha = sFecha.substring(0, 6);
			}
			// Chart key: '32', type code, period and group id, so each group and period
			// accumulates in one chart row.
			wSortClaveGrafico = "32" + wGraficoTipo +  wTfecha + wGraficoTipc;
			wSortDatoGrafico = PropsSort.get(wSortClaveGrafico);
			if (wSortDatoGrafico.trim().length() != 0 ) {
				try {
					wGraficoCont += L.parse(PropsSort.getDatos(wSortDatoGrafico,",", 4), wGraficoCont);
					twTTVGgrafico += L.parse(PropsSort.getDatos(wSortDatoGrafico,",", 7), tTEMP);
					twTTVCgrafico += L.parse(PropsSort.getDatos(wSortDatoGrafico,",", 8), tTEMP);
					twCOSTEgrafico += L.parse(PropsSort.getDatos(wSortDatoGrafico,",", 9), tTEMP);
				}
				catch(Exception e){
				}
			}
			// Chart record: counter at position 4 and the three rounded amounts at 7 to 9,
			// matching the reads above; the name has its commas replaced.
			wSortDatoGrafico = "3,2,1,2," + L.FmtN(L.print(wGraficoCont),8) + "," +
				wTfecha + "," + wTipc + "," + L.round(twTTVGgrafico) + "," +
		    	L.round(twTTVCgrafico) + "," + L.round(twCOSTEgrafico) + "," +
		    	wCampoTx1 + ',' + wGraficoEti;
			PropsSort.set(wSortClaveGrafico,wSortDatoGrafico);
		}
	}

    /**
     * Writes the header records (title, fixed lines, each chosen option, column titles) through
     * wGrabaCab and returns the document or invoice query. It also ticks a default box in empty
     * checkbox groups and sets sqlIw.
     */
    String buildQuery() {
    	boolean and = false;
    	String sql = new String();
    	String tmp = new String();
    	String tmpf = new String();
    	long cliente = 0;
        int wCont = 0;
		// wSortCab is the prefix written before wNombre in each header record; wCont numbers the
		// header keys.
		wSortCab = "0,1,000000000,";
		wNombre = L.t("Estadísticas de Taller");
		wGrabaCab(wCont);
		wCont += 1;
		wSortCab = "0,0,000000001,";
		wNombre = "Programa de Ejemplo, S.A. ";
		wGrabaCab(wCont);
		wCont += 1;
		wNombre = L.t("Dpto de Informática") + " : "+ " Ana Ejemplo - Luis Muestra";
		wGrabaCab(wCont);
		// The select list comes from the same class that load will read with.
		if (!opTdFac.isSelected()) {
	   		tmpf = "select " + documento.sqlFields() + " from "
		 		+ documento.sqlTable() + " where ";
		} else {
			tmpf = "select " + factura.sqlFields() + " from " + factura.sqlTable() + " where ";

		}
		 wSortCab = "0,1,000000001,";
		 // 'and' is false here, so CLI>0 is written without a leading ' and '; being always
		 // present, it lets every later condition prepend ' and '.
		 if (and) sql += " and ";
		 and = true;
		 sql += "CLI>" + cliente;
		 wCont += 1;
		 wNombre = L.t("Fecha") + " :  ";
		 tmp = dateSQL(txFecD.get(),txFecH.get()," FEC");
		 if ( tmp.length() != 0) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += tmp;
		 	wNombre += L.print(txFecD.get()) + " -  " + L.print(txFecH.get());
		 } else {
		 	wNombre += L.t("Todos");
		 }
		 wGrabaCab(wCont);
		 wCont += 1;
		 wNombre = L.t("Documento") + " : ";
		 // Presupuestos and Ordenes filter on TDOK only; open/closed is applied per header in
		 // load.
		 if (opTdPre.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " TDOK='P'";
		 	wNombre += L.t("Presupuestos");
		 }
		 if (opTdOrd.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " TDOK='O'";
		 	wNombre += L.t("Ordenes de reparación");
		 }
		 // With neither box ticked, Cerradas is ticked so each document type has a defined filter.
		 if ( !chTdAb.isSelected() && !chTdCer.isSelected()) {
		 	chTdCer.setSelected(true);
		 }
		 // Albaranes: taller only gives TDOK T, recambios only gives A, both give either.
		 if (opTdAlb.isSelected() && chTdAb.isSelected() &&
		 	!chTdCer.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " TDOK='T'";
		 	wNombre += L.t("Albaranes de taller");
		 }
		 if (opTdAlb.isSelected() && !chTdAb.isSelected() &&
		 	chTdCer.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " TDOK='A'";
		 	wNombre += L.t("Albaranes de recambios");
		 }
		 if (opTdAlb.isSelected() && chTdAb.isSelected() &&
		 	chTdCer.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " TDOK IN ('T', 'A') ";
		 	wNombre += L.t("Albaranes de taller") + " - " +
		 	L.t("Albaranes de recambios");
		 }
		 // Facturas: one box gives FPG equal to or different from the fixed value; both boxes add
		 // no condition, only the header text.
		 if (opTdFac.isSelected() && chTdAb.isSelected() &&
	     	!chTdCer.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " FPG='101001'";
		 	wNombre += L.t("Facturas de contados");
		 }
		 if (opTdFac.isSelected() && !chTdAb.isSelected() &&
		 	chTdCer.isSelected()) {
		 	if (and) sql += " and ";
		 	and = true;
		 	sql += " FPG<>'101001'";
		 	wNombre += L.t("Facturas de créditos");
		 }
		 if (opTdFac.isSelected() && chTdAb.isSelected() &&
		 	chTdCer.isSelected()) {
		 	wNombre += L.t("Facturas de contados") + " - "+
		 	L.t("Facturas de créditos");
		 }
		 wGrabaCab(wCont);
		 // With no detail part ticked, Sección is ticked so each key has a group.
		 if (!chDdSe.isSelected() && !chDdMe.isSelected() &&
		 	!chDdOp.isSelected()) {
		 	chDdSe.setSelected(true);
		 }
		 wCont += 1;
		 wNombre = L.t("Detalle documento") + " : ";
		 if (chDdSe.isSelected()) wNombre += " - " + L.t("Sección")+"  ";
		 if (chDdMe.isSelected()) wNombre += " - " + L.t("Operario")+"  ";
		 if (chDdOp.isSelected()) wNombre += " - " + L.t("Código de Operación")+"  ";
		 wGrabaCab(wCont);
		 wCont += 1;
		 wNombre = L.t("Imputación documento") + " : ";
		 if (chIdCli.isSelected()) wNombre += " - " + L.t("Cliente")+"  ";
		 if (chIdInt.isSelected()) wNombre += " - " + L.t("Internas")+"  ";
		 if (chIdGar.isSelected()) wNombre += " - " + L.t("Garantías")+"  ";
		 wGrabaCab(wCont);
		 // With no imputation ticked, Cliente is ticked; after that exactly one of the seven
		 // branches matches, so sqlIw is always set. Client lines cover IMPU C1, C2 and C3.
		 if (!chIdCli.isSelected() && !chIdInt.isSelected() &&
		 	!chIdGar.isSelected()) {
		 	chIdCli.setSelected(true);
		 }
		 if (chIdCli.isSelected() && chIdInt.isSelected() &&
		 	chIdGar.isSelected()) {
		 	sqlIw = " and IMPU IN ('C1', 'C2', 'C3', 'I1', 'G1') ";
		 } else {
		 	if (chIdCli.isSelected() && chIdInt.isSelected() &&
		 		!chIdGar.isSelected()) {
		 		sqlIw = " and IMPU IN ('C1', 'C2', 'C3', 'I1') ";
		 	} else {
		 	 	if (chIdCli.isSelected() && !chIdInt.isSelected() &&
		 	 		chIdGar.isSelected()) {
		 	 		sqlIw = " and IMPU IN ('C1', 'C2', 'C3', 'G1') ";
		 	 	} else {
		 	 		if (!chIdCli.isSelected() && chIdInt.isSelected() &&
		 	 			chIdGar.isSelected()) {
		 	 			sqlIw = " and IMPU IN ('I1', 'G1') ";
		 	 		} else {
		 	 			if (chIdCli.isSelected() && !chIdInt.isSelected() &&
		 	 				!chIdGar.isSelected()) {
		 	 				sqlIw = " and IMPU IN ('C1', 'C2', 'C3')";
		 	 			} else {
		                     if (!chIdCli.isSelected() && chIdInt.isSelected() &&
		                     	!chIdGar.isSelected()) {
		                     	sqlIw = " and IMPU='I1' ";
		                     } else {
		                        if (!chIdCli.isSelected() && !chIdInt.isSelected() &&
		                        	chIdGar.isSelected()) {
		                        	sqlIw = " and IMPU='G1' ";
		                        }
		                     }
		                  }
		               }
		           }
		   }
		 }
		wCont += 1;
		wNombre = L.t("Tipo dato estadístico") + " : ";
		if (opTeUni.isSelected()) {
			wNombre += L.t("Unidades");
		} else {
			wNombre += L.t("Importes");
		}
		wGrabaCab(wCont);
		wCont += 1;
		wNombre = L.t("Impresión estadísticas") + " : ";
		if (opIeDet.isSelected()) wNombre += L.t("Detalles");
			else wNombre += L.t("Totales");
		wGrabaCab(wCont);
		wCont += 1;
		wNombre = L.t("Gráfico estadísticas") + " : ";
		if (opGeNin.isSelected()) wNombre += L.t("Ninguno");
		else {
			if (opGeSec.isSelected()) wNombre += L.t("Sección");
		    else {
		    	if (opGeOpe.isSelected()) wNombre += L.t("Operario");
		        else {
		        	if (opGeOpr.isSelected()) wNombre += L.t("Operación");
		        }
		    }
		}
		wGrabaCab(wCont);
		// Grabo cabecera columnas
		wCont = 999999999;
		wSortCab = "0,1,000000009,";
		wNombre = L.t("Código") + " , " + L.t("Descripción") + " , "+
		L.t("Año") + " , ";
		if (opIeDet.isSelected()) wNombre += L.t("Documento") + " , "+
			L.t("Cliente") + " , ";
		else wNombre += " " + " , " + " "+ " , ";
		if (opTeImp.isSelected()) {
			wNombre += L.t("Garantías") + "   ,   " + L.t("Ingresos") + "   ,   " +
			L.t("Gastos") + "   ,   " + L.t("Diferencia") + "   ,   " + L.t("Margen");
		} else {
			wNombre += L.t("Garantías") + "   ,   " + L.t("U.") + " " + L.t("Ventas")+ "   ,   " +
			L.t("U.") + " " +  L.t("Real") + "   ,   " + L.t("Diferencia") + " , " + "  ";
		}
		wGrabaCab(wCont);
		wNombre = " ";
		// Conditions follow the select, ordered by client and date.
		sql = tmpf + sql  + " order by CLI, FEC";
		return sql;
	}

	/**
	 * Builds a condition on kampo: between both dates when both are set, equality with the one
	 * that is set, or an empty string when neither is; new Date(0L) counts as unset. Example: only
	 * desde set gives ' FEC=' plus S.print(desde).
	 */
	public String dateSQL(Date desde, Date hasta,String kampo) {
		Date noDate = new Date(0L);
		boolean hayDesde = !desde.equals(noDate);
		boolean hayHasta = !hasta.equals(noDate);
		String sqlDesde = S.print(desde);
		String sqlHasta = S.print(hasta);
		if ( hayDesde && hayHasta ) {
			return " "+kampo+" between " + sqlDesde + " and " + sqlHasta + " ";
		}
		if (hayDesde) {
			return " "+kampo+"=" + sqlDesde + " ";
		}
		if (hayHasta ) {
			return " "+kampo+"=" + sqlHasta + " ";
		}
		return "";
	}

	/**
	 * Stores one header record under '0' plus wCont formatted to 9 places by L.FmtN, with data
	 * wSortCab plus wNombre; it overwrites wSortClave and wSortDato.
	 */
	public void wGrabaCab(int wCont){
		wSortClave =   "0" + L.FmtN(L.print(wCont),9);
		wSortDato = wSortCab + wNombre;
		PropsSort.set(wSortClave, wSortDato);
	}

	/**
	 * With bs true, looks up the section text into wNombre and sets wTOperacion to the section id.
	 * With bs false, makes sure a group header record exists under '1', date, section and '00000'.
	 * It reads the stored text when present, otherwise looks it up and writes the record.
	 */
	public void BSeccion(boolean bs) {
		// Date prefix length follows loadLinOr's key: 6 for Total Mes, 8 otherwise.
		String tmp  = L.FmtC(sFecha, 8);
		if (opIeTotMes.isSelected()) tmp = L.FmtC(sFecha, 6);
		if (loc.trim().length() == 0)
			loc = Locale.getDefault().toString();
		if (bs) {
			seccion.clear();
			wNombre = L.t("Sección");
			seccion.id = wSeccion;
			seccion.loc = loc;
			seccion.get();
			if (seccion.isOk()) wNombre = seccion.txt;
			wTOperacion = wSeccion;
		} else {
			wSortClaveCab = "1" + tmp + L.FmtN(wSeccion,5) + "00000";
			wSortDato = PropsSort.get(wSortClaveCab);
			if (wSortDato.trim().length() != 0) {
				wSeccionTxt = PropsSort.getDatos(wSortDato,",", 4);
			} else {
				seccion.clear();
				wSeccionTxt = ".";
				seccion.id = wSeccion;
				seccion.loc = loc;
				seccion.get();
				if (seccion.isOk()){
					wSeccionTxt = seccion.txt;
					wSeccionTxt = wSeccionTxt.replace(',', '.');
				}
				// Group header record with counter 1, the section id, its text padded to 35, and
				// blank remaining fields.
				wSortDato = "1,1,00000001," + wSeccion + "," +
				L.FmtC(wSeccionTxt,35)+","+ " " + "," +
				" "+ "," + " " + "," + " " + "," + " " + "," + " " + "," + " " + "," + " ";
				PropsSort.set(wSortClaveCab, wSortDato);
			}
		}
	}

	/**
	 * Same as BSeccion for operario, except that the lookup sets no locale. With bs false, the key
	 * uses the section when Sección is ticked, else '00000', so the header sits inside its
	 * section's group.
	 */
	public void BOperario(boolean bs){
		String tmp  = L.FmtC(sFecha, 8);
		if (opIeTotMes.isSelected()) tmp = L.FmtC(sFecha, 6);
		if (bs) {
			operario.clear();
			wNombre = L.t("Operario");
			operario.id = wOperario;
			operario.get();
			if (operario.isOk()) wNombre = operario.txt;
			wTOperacion = wOperario;
		} else {
			wSortClaveCab = "1" + tmp ;
			if (chDdSe.isSelected()) {
				wSortClaveCab +=  L.FmtN(wSeccion,5);
			} else {
				wSortClaveCab += "00000";
			}
			wSortClaveCab += L.FmtN(wOperario,5);
			wSortDato = PropsSort.get(wSortClaveCab);
			if (wSortDato.trim().length() != 0) {
				wOperarioTxt = PropsSort.getDatos(wSortDato,",", 4);
			} else {
				operario.clear();
				wOperarioTxt = ".";
				operario.id = wOperario;
				operario.get();
				if (operario.isOk()){
					wOperarioTxt = operario.txt;
					wOperarioTxt = wOperarioTxt.replace(',', '.');
				}
				wSortDato = "1,1,00000001," + wOperario + "," +
				L.FmtC(wOperarioTxt,35)+","+ " " + "," +
				" "+ "," + " " + "," + " " + "," + " " + "," + " " + "," + " " + "," + " ";
				PropsSort.set(wSortClaveCab, wSortDato);
			}
		}
    }

	/**
	 * Sets wNombre to the operation text, or to Sin datos when the code is blank or not found, and
	 * wTOperacion to the code.
	 */
	public void BOperacion() {
		operacion.clear();
		wNombre = L.t("Sin datos");
		wTOperacion = wOperacion;
		if (wOperacion.trim().length() != 0){
			operacion.id = wOperacion;
			operacion.get();
			if (operacion.isOk()) wNombre = operacion.txt;
		}
	}

	/**
	 * Ninguno disables the print targets, since no chart is produced.
	 */
	void opGeNin_actionPerformed(ActionEvent e) {
		chImPan.setEnabled(false);
		chImImp.setEnabled(false);
	}

	/**
	 * Any chart choice enables the print targets.
	 */
	void opGeSec_actionPerformed(ActionEvent e) {
		chImPan.setEnabled(true);
		chImImp.setEnabled(true);
	}
}
