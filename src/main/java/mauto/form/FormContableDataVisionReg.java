/*
 * A modal dialog that lists the report definition files found under report/ plus the subdirectory
 * given to the constructor. The user picks one and sets filters for company, fiscal year, print
 * date, date range, record number range and amount range, and the dialog passes a numbered
 * parameter list to PrintDataVision. The constructor first fills default filter values through
 * omiEmpresa, then jbInit builds the layout. jbInit calls gestionArbol, which scans the directory
 * and builds the tree. Selecting a tree node stores its file name in report, and the OK handler
 * reads that field. obtenDesc sets the shared heading literals and the txTreg state code, both
 * when nodes are created and again when parameters are built.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.Entrada;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.KomboEmpresa;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormContableDataVisionReg extends BasicDialog {
	/**
	 * File name of the selected tree node. An empty string means nothing usable is chosen; the
	 * root node also carries an empty name, so selecting it counts as no choice.
	 */
	String report = "";
	JScrollPane treeView;
	/**
	 * Holds Entrada key/value pairs for PrintDataVision. It is replaced with a new list on every
	 * OK press, so keys from earlier runs never pile up.
	 */
	ArrayList lParms = new ArrayList();

	/**
	 * Heading and caption literals. obtenDesc fills them and getParmsSel copies them into the
	 * parameter list.
	 */
	String titListado = "";
	String detListado = "";
	String detListado2 = "";
	String detListado3 = "";
	String detListado4 = "";
	String detListado5 = "";
	String detListado6 = "";
	String detListado7 = "";

	JPanel pMov = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	ButtonGroup bgIG = new ButtonGroup();
	ButtonGroup bgTipo = new ButtonGroup();
	JPanel jPanel4 = new JPanel();
	JButton bCancel = new JButton();
	JButton bOk = new JButton();
	JLabel Reglab = new JLabel();
	JLabel Feclab = new JLabel();
	TxDateBox txFecD = new TxDateBox(true);
	TxDateBox txFecH = new TxDateBox(true);
	TxInt txRegD = new TxInt();
	TxInt txRegH = new TxInt();
	/**
	 * Holds the record state code ("T", "E" or "P") chosen by obtenDesc. It is not placed on the
	 * panel, so only code sets its value.
	 */
	TxText txTreg = new TxText();
	private JTree tDatos = new JTree();
	private JLabel Feclab1 = new JLabel();
	private JLabel Reglab1 = new JLabel();
	private JLabel FechImplab = new JLabel();
	/**
	 * Subdirectory below report/ that is scanned for report files and is also passed on to
	 * PrintDataVision.
	 */
	String subDirec = "";
	private JLabel jLabel2 = new JLabel();
	private KomboEmpresa kbEmpresa = new KomboEmpresa();
	private JLabel Ejerlab = new JLabel();
	private TxDbl txeje = new TxDbl();
	private TxDateBox txFecIm = new TxDateBox(true);
	private JLabel Nivellab1 = new JLabel();
	private ContableDiario cd = new ContableDiario();
	private JLabel Perlab1 = new JLabel();
	private JLabel jLabel12 = new JLabel();
	private JLabel jLabel15 = new JLabel();
	private JLabel jLabel16 = new JLabel();
	private JLabel jLabel13 = new JLabel();
	private JButton bBuscar = new JButton();
	private JLabel Imporlab = new JLabel();
	private TxDbl txImpD = new TxDbl();
	private JLabel Imporlab1 = new JLabel();
	private TxDbl txImpH = new TxDbl();


	/**
	 * omiEmpresa runs before jbInit, so the fields already hold their defaults when the layout is
	 * built and shown.
	 */
	public FormContableDataVisionReg(String subdi) {
		subDirec = subdi;
		omiEmpresa();
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		pMov.setLayout(gridBagLayout1);
		jPanel2.setLayout(gridBagLayout2);
		setModal(true);
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		bOk.setText(L.t("OK"));
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		Reglab.setText(L.t("Nº") + " " + L.t("Registro"));
		Feclab.setText(L.t("Fecha"));
		Feclab1.setText("   "+L.t("a")+ "   ");
		Reglab1.setText("   "+L.t("a")+ "   ");
		FechImplab.setText(L.t("Fecha") + " " + L.t("Impresión"));
		setVisible(false);
		// Must run before treeView is added to pMov further down, because treeView stays null
		// until gestionArbol creates it.
		gestionArbol();
		jLabel2.setText(L.t("Empresa"));
		Ejerlab.setText(L.t("Ejercicio")+"    ");
		txeje.setMinimumSize(new Dimension(95, 21));
		Nivellab1.setText("                 ");
		Perlab1.setText("               ");
		jLabel12.setToolTipText("");
		jLabel12.setText("                                                  ");
		jLabel15.setToolTipText("");
		jLabel15.setText("                    ");
		jLabel16.setText("                          ");
		jLabel13.setText("                     ");
		jLabel13.setToolTipText("");
		bBuscar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bBuscar_actionPerformed(e);
			}
		});
		bBuscar.setText(L.t("Buscar"));
		Imporlab.setText(L.t("Importe"));
		Imporlab1.setText("   "+L.t("a")+ "   ");
		// When focus leaves the amount fields, blanks are filled in: an empty lower bound becomes
		// 0 and an empty upper bound copies the lower one.
		txImpD.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(FocusEvent e) {
				txImpD_focusLost(e);
			}
		});
		txImpH.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(FocusEvent e) {
				txImpH_focusLost(e);
			}
		});

		pMov.add(jPanel2, new GridBagConstraints(1, 3, 5, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(jPanel4, new GridBagConstraints(0, 10, 6, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
		jPanel4.add(bOk, null);
		jPanel4.add(bBuscar, null);
		jPanel4.add(bCancel, null);
		pMov.add(treeView, new GridBagConstraints(0, 0, 5, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 10, 0, 0), 0, 0));
		
		pMov.add(kbEmpresa, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, -1, 0, 1), 0, 0));
		pMov.add(txeje, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txRegD, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txRegH, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(Reglab1, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(FechImplab, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pMov.add(txFecIm, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(Feclab, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pMov.add(txFecD, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(Feclab1, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txFecH, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pMov.add(Ejerlab, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pMov.add(Reglab, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		// Pressing Enter in the dialog triggers bOk, so it runs the same checks as a click.
		getRootPane().setDefaultButton(bOk);
		setSize(525, 450);
		zenter();
		this.getContentPane().add(pMov, BorderLayout.EAST);
		pMov.add(jLabel12, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(jLabel15, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(jLabel16, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(Perlab1, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		pMov.add(Nivellab1, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		pMov.add(jLabel13, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(Imporlab, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pMov.add(txImpD, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(Imporlab1, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txImpH, new GridBagConstraints(4, 8, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.setTitle(L.t("Impresión de Reports"));
		 // Showing the dialog is the last step, so every component has been added and sized before
		 // it appears.
		 this.setVisible(true);
	}

	/**
	 * Adds one child node for each plain file in report/<subDirec>; subdirectories are skipped. If
	 * the path is missing or not a directory, list() returns null and the tree shows only the
	 * root. Because obtenDesc runs once per file, detListado6 and txTreg end up holding whatever
	 * the last recognised file set. getParmsSel therefore calls obtenDesc again for the chosen
	 * report.
	 */
	private void creaNodos(DefaultMutableTreeNode top) {
		DefaultMutableTreeNode nodo = null;
		String ruta = "report/";

		File path = new File(ruta + subDirec);
		String[] ficheros = path.list();
		if (ficheros == null) return;
		for (int i = 0; i < ficheros.length; i++) {
			File fich = new File(ruta + subDirec + "/" + ficheros[i]);
			if (!fich.isDirectory()) {
				nodo = new DefaultMutableTreeNode(new
						BookInfo(ficheros[i], obtenDesc(ficheros[i])));
				top.add(nodo);
			}
		}
	}

	/**
	 * Maps a known report file name to a translated label and sets the matching state literal and
	 * state code. For example, "Registroer.xml" gives the "Listado Registros Erroneos" label,
	 * "REGISTROS ERRONEOS" and code "E". "Registrozm.xml" uses code "T", like "Registrotr.xml". An
	 * unknown name is returned unchanged and leaves detListado6 and txTreg as the previous call
	 * left them. The four fixed literals are reset on every call.
	 */
	private String obtenDesc(String rep) {
		String desc = rep;

		detListado = " EMP NÚMERO LÍNIA DIA     DATA             COMPTE              TÍTOL";
		detListado2 = "DEURE                HAVER  DOCUMENT";
		detListado3 = L.t("CONCEPTO");
		detListado7 = L.t("LISTADO DE REGISTRO") + " : ";
		detListado5 = L.t("ESTADO");

		// Each test compares desc, which is replaced by a translated label once a name matches.
		// Later tests then see that label instead of the file name.
		if (desc.equalsIgnoreCase("Registrotr.xml")) {
			desc = L.t("Listado Registros Traspasados");
			detListado6 = L.t("TRASPASO A CONTABILIDAD");
			txTreg.setText("T");
		}
		if (desc.equalsIgnoreCase("Registroer.xml")) {
			desc = L.t("Listado Registros Erroneos");
			detListado6 = L.t("REGISTROS ERRONEOS");
			txTreg.setText("E");
		}
		if (desc.equalsIgnoreCase("Registrope.xml")) {
			desc = L.t("Listado Registros en Proceso");
			detListado6 = L.t("REGISTROS EN PROCESO");
			txTreg.setText("P");
		}
		if (desc.equalsIgnoreCase("Registrozm.xml"))	{
			desc = L.t("Listado Registros") + " ( " + L.t("Buscar Importe") + " ) ";
			detListado6 = L.t("BUSCAR IMPORTES");
			txTreg.setText("T");
		}
		return desc;
	}

	/**
	 * Refuses to print while report is empty. Otherwise it rebuilds lParms and cuts the
	 * four-character extension from the name, so "Registrope.xml" becomes "Registrope". A name of
	 * three characters or fewer leaves reportTEMP as "".
	 */
	void bOk_actionPerformed(ActionEvent e) {
		String reportTEMP = "";
		if (report.equalsIgnoreCase("")) {
			Alert.error(L.t("No ha elegido ningún report"));
			treeView.requestFocus();
		} else {
			lParms = new ArrayList();
			getParmsSel();
			if (report.length() > 3)
				reportTEMP = report.substring(0, report.length() - 4);
			new PrintDataVision(reportTEMP, lParms,subDirec);
		}
	}

	void bCancel_actionPerformed(ActionEvent e) {
		hide();
	}

	/**
	 * Builds a single-selection tree whose root carries an empty file name under the "Reports
	 * Disponibles" label. Leaf nodes are drawn with the hoja.gif icon. Each selection copies the
	 * node's file name into report and enables or disables the amount fields to suit it.
	 */
	void gestionArbol() {
		tDatos = null;
		treeView = null;
		DefaultMutableTreeNode top =
				new DefaultMutableTreeNode(new
						BookInfo("", L.t("Reports Disponibles")));
		creaNodos(top);
		tDatos = new JTree(top);

		tDatos.getSelectionModel().setSelectionMode
				(TreeSelectionModel.SINGLE_TREE_SELECTION);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setLeafIcon(new ImageIcon("hoja.gif"));
		tDatos.setCellRenderer(renderer);
		tDatos.addTreeSelectionListener(new
				javax.swing.event.TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						e.getPath().getLastPathComponent();
				Object nodeInfo = node.getUserObject();
				try {
					((BookInfo) nodeInfo).toString();
				}
				catch (Exception e1) {}
				// The cast assumes every node holds a BookInfo, which creaNodos and the root both
				// guarantee.
				report = ((BookInfo) nodeInfo).getXML();
				activarCampos(report);
				if (node.isLeaf()) {
				}
			}
		});
		treeView = new JScrollPane(tDatos);
		treeView.setPreferredSize(new Dimension(100, 150));
	}

	/**
	 * Only "Registrozm.xml" uses the amount range, so txImpD and txImpH are enabled for it alone
	 * and disabled for every other selection, including the root.
	 */
	void activarCampos(String report) {
		txFecD.requestFocus();

		if (report.equalsIgnoreCase("Registrozm.xml")) {
			txImpD.setEnabled(true);
			txImpH.setEnabled(true);
		}
		else {
			txImpD.setEnabled(false);
			txImpH.setEnabled(false);
		}
	}

	/**
	 * Fills blanks with defaults before reading the fields. An empty lower record number becomes
	 * "0", an upper record number of 0 becomes 9999999, an empty print date becomes today and an
	 * empty state code becomes "T". It then calls obtenDesc(report) so the literals and state code
	 * match the selected report rather than the last file scanned. Values are appended under the
	 * string keys "1" to "36" that PrintDataVision receives.
	 */
	void getParmsSel() {

		Entrada parm = new Entrada();

		if (txRegD.getText().length() == 0)
			txRegD.setText("0");
		if (txRegH.get() == 0)
			txRegH.set(9999999);
		if (txFecIm.getText().equalsIgnoreCase(""))
			txFecIm.set(new java.util.Date());
		if (txTreg.getText().equalsIgnoreCase(""))
			txTreg.setText("T");

		titListado = obtenDesc(report);

		//---- Nombre del usuario.
		parm = new Entrada();
		parm.setClave("1");
		parm.setValor(L.t("Usuario")+" : " + PropsTemp.get("usuario"));
		lParms.add(parm);

		//---- Version del programa y nombre de la Base de Datos.
		parm = new Entrada();
		parm.setClave("2");
		parm.setValor(L.t("Versión")+" : " + PropsTemp.get("version") +
				"  -  " + PropsTemp.get("basedatos") + "  -  ");
		lParms.add(parm);

		//---- Título del Listado.
		parm = new Entrada();
		parm.setClave("3");
		parm.setValor(detListado7);
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("7");
		parm.setValor(L.t("TOTALES")+" :");
		lParms.add(parm);

		// The column heading lines under keys "4" and "17" are added only when the "locale"
		// property is not es_ES. In that locale, both keys are absent from the list.
		if (!Props.get("locale").equalsIgnoreCase("es_ES")) {
			parm = new Entrada();
			parm.setClave("4");
			parm.setValor(detListado);
			lParms.add(parm);

			parm = new Entrada();
			parm.setClave("17");
			parm.setValor(detListado2);
			lParms.add(parm);
		}

		parm = new Entrada();
		parm.setClave("5");
		// Keys "5" and "6" carry the date range formatted by L.printAAMD, and keys "8" and "9"
		// carry the record number bounds formatted by L.print.
		parm.setValor(L.printAAMD(txFecD.get()));
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("6");
		parm.setValor(L.printAAMD(txFecH.get()));
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("8");
		parm.setValor(L.print(txRegD.get()));
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("9");
		parm.setValor(L.print(txRegH.get()));
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("10");
		parm.setValor("");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("11");
		parm.setValor("999999");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("12");
		parm.setValor("");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("13");
		parm.setValor("999999999999");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("14");
		parm.setValor(L.t("Fecha")+" :");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("15");
		parm.setValor(L.t("Rango Importe")+" :");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("16");

		parm.setValor(L.t("Rango Registro")+" :");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("18");
		parm.setValor(detListado3);
		lParms.add(parm);

		//---- Importe Suma de Registros.
		parm = new Entrada();
		parm.setClave("19");
		parm.setValor(L.t("Suma de Registros")+" :");
		lParms.add(parm);

		//---- Importe Total de registros.
		parm = new Entrada();
		parm.setClave("20");
		parm.setValor(L.t("Total Registros")+" :");
		lParms.add(parm);

		//-----Id Empresa
		parm = new Entrada();
		parm.setClave("21");
		// Key "21" is the key of the company selected in kbEmpresa, and key "22" is the fiscal
		// year text from txeje as typed.
		parm.setValor(kbEmpresa.getKey());
		lParms.add(parm);

		//-----Ejercicio
		parm = new Entrada();
		parm.setClave("22");
		parm.setValor(txeje.getText());
		lParms.add(parm);
		
		//-----Estado del registro
		parm = new Entrada();
		parm.setClave("23");
		// Key "23" passes the state code set by obtenDesc or the "T" default, and key "24" passes
		// the matching state literal.
		parm.setValor(txTreg.getText());
		lParms.add(parm);

		//-----Literal
		parm = new Entrada();
		parm.setClave("24");
		parm.setValor(detListado6);
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("25");
		parm.setValor("3");
		lParms.add(parm);

		//------Total Página
		parm = new Entrada();
		parm.setClave("26");
		parm.setValor(L.t("Total Página")+" :");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("27");
		parm.setValor("GEN");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("28");
		parm.setValor("GEN");
		lParms.add(parm);

		//------Total Registro
		parm = new Entrada();
		parm.setClave("29");
		parm.setValor(L.t("Total Registro")+" :");
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("30");

		parm.setValor("0");
		lParms.add(parm);

		//------Fecha de impresión
		parm = new Entrada();
		parm.setClave("31");

		// Key "31" sends the print date as the field's text, not as a formatted date like keys "5"
		// and "6".
		parm.setValor(txFecIm.getText());
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("32");

		parm.setValor("01");
		lParms.add(parm);
		
		parm = new Entrada();
		parm.setClave("33");
		
		parm.setValor(detListado4);
		lParms.add(parm);

		//------ Literal Estado
		parm = new Entrada();
		parm.setClave("34");

		parm.setValor(detListado5);
		lParms.add(parm);

		//------ Importe desde a hasta
		parm = new Entrada();
		parm.setClave("35");

		// The amount bounds go through setValorNum as raw field text. The focus handlers keep
		// these fields non-empty once focus has left them.
		parm.setValorNum(txImpD.getText());
		lParms.add(parm);

		parm = new Entrada();
		parm.setClave("36");

		parm.setValorNum(txImpH.getText());
		lParms.add(parm);
	}

	/**
	 * User object for each tree node. JTree's default renderer shows toString, so the label comes
	 * from bookValor, and getXML gives the file name stored in report.
	 */
	private class BookInfo {
		public String bookXml;
		public String bookValor;

		public BookInfo(String book, String file) {
			bookXml = book;
			bookValor = file;
		}

		public String toString() {
			return bookValor;
		}

		public String getXML() {
			return bookXml;
		}
	}

	/**
	 * Loads the default company record and puts its company into kbEmpresa and its year into
	 * txeje. txeje is then overwritten with the current calendar year. It also sets every filter
	 * field to a wide default range.
	 */
	void omiEmpresa() {
		ContableEmpresa contablempresa = new ContableEmpresa();
		contablempresa.checkOmision();
		contablempresa.id = "";
		contablempresa.get();
		txeje.setText(contablempresa.ejercicio);
		kbEmpresa.setKey(contablempresa.empresa);
		java.util.Date fecha = new java.util.Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(fecha);
		// The start date is 1 January of the current year. cal keeps the current time of day,
		// because set with three fields changes only the date.
		cal.set(cal.get(cal.YEAR), 0, 1);
		txFecD.set(cal.getTime());
		cal = Calendar.getInstance();
		// The end date is the last day of the current month.
		cal.set(cal.get(cal.YEAR), cal.get(cal.MONTH), cal.getActualMaximum(cal.DAY_OF_MONTH));
		txFecH.set(cal.getTime());
		txeje.setText(L.print(cal.get(cal.YEAR)));
		txRegD.set(0);
		txRegH.set(9999999);
		txFecIm.set(new java.util.Date());
		txTreg.setText("T");
		txImpD.set(0.0);
		// Together with the 0 lower bound, this makes the default amount range wide enough that
		// the filter rarely excludes anything.
		txImpH.set(9999999.99);
	}

	/**
	 * Opens a SelectorApuntes search over accounting entry headers. Nothing it returns is read
	 * here, so it does not change the parameters sent by OK.
	 */
	void bBuscar_actionPerformed(ActionEvent e) { 
		SelectorApuntes SR = new SelectorApuntes(new ContableApunteCab());
		SR.search();
	}

	void txImpD_focusLost(FocusEvent e) {
		if (txImpD.getText().length() == 0 ) {
			txImpD.setText("0");
		}
	}

	/**
	 * An empty upper bound copies the lower one, so entering 150 as the lower bound and leaving
	 * the upper blank searches for exactly 150.
	 */
	void txImpH_focusLost(FocusEvent e) {
		if (txImpH.getText().length() == 0 ) {
			txImpH.setText(txImpD.getText());
		}
	}
}
