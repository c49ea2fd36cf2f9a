/*
 * A report-picking panel: it lists the plain files in report/<subDirec> as leaves of a tree and
 * lets the user pick one and enter date, client, article and warehouse ranges. On Ok it turns
 * those values into numbered Entrada key/value pairs and passes them, with the file name minus its
 * extension, to PrintDataVision. The tree listener writes the chosen file name into report, which
 * the Ok handler then reads. The constructor runs jbInit, which must call gestionArbol before
 * laying out pMov so that treeView exists. omiCampos resets the filters at startup and on Cancel.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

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

import mauto.bo.Entrada;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintDataVision;
import mauto.ui.Props;
import mauto.ui.PropsTemp;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormDataVision extends BasicForm {

	/**
	 * Root of the report tree; its BookInfo has an empty file name, so selecting the root leaves
	 * report empty and Ok shows an error instead of printing.
	 */
	DefaultMutableTreeNode top;
	
	/**
	 * File name of the selected tree node, set by the selection listener; empty until something is
	 * selected.
	 */
	String report = ""; 
	
	JScrollPane treeView;
	
	/**
	 * Rebuilt as a new list on each getParmsSel call, so each Ok sends only that press's entries.
	 */
	ArrayList lParms = new ArrayList();
	
	String titListado = "";	
	String detListado2 = "";	
	/**
	 * Set to a column header only by obtenDesc for the historic-articles file; getParmsSel clears
	 * it and then calls obtenDesc again, so entry 4 has text only for that report.
	 */
	String detListado = "";	
	
	JPanel pMov = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel spacer1 = new JLabel();

	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel jLabel10 = new JLabel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	ButtonGroup bgIG = new ButtonGroup();
	ButtonGroup bgTipo = new ButtonGroup();
	JPanel jPanel4 = new JPanel();
	JButton bCancel = new JButton();
	JButton bOk = new JButton();

	JLabel cliD = new JLabel();
	JLabel fecD = new JLabel();
	JLabel lTit = new JLabel();
	
	TxDateBox txFecD = new TxDateBox(true);
	TxDateBox txFecH = new TxDateBox(true);

	TxInt txCliD = new TxInt();
	TxInt txCliH = new TxInt();
	TxText txArtD = new TxText(false,25);
	TxText txArtH = new TxText(false,25);
	TxText txAlmD = new TxText(false,25);
	
	private JTree tDatos = new JTree();
	private JLabel fecH = new JLabel();
	private JLabel cliH = new JLabel();
	private JLabel artD = new JLabel();
	private JLabel artH = new JLabel();
	private JLabel almD = new JLabel();
	/**
	 * Subdirectory under report/ that is listed for the tree, and is also passed on to
	 * PrintDataVision.
	 */
	String subDirec = "";

	
	/**
	 * Any exception from jbInit is only printed, so the panel may be left partly built.
	 */
	public FormDataVision(String subdi) {
		subDirec=subdi;
		try {
			jbInit();
		} catch(Exception e) {e.printStackTrace();}
	}

	private void jbInit() throws Exception {
		pMov.setLayout(gridBagLayout1);
		spacer1.setText("                    ");
		jLabel10.setText(" ");
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(e);
			}
		});
		bOk.setText(L.t("Ok"));
		bOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		setVisible(false);


		// Must run before treeView is added to pMov below, because treeView is created here and is
		// null until then.
		gestionArbol();
		
		cliD.setText(L.t("Cliente/Prov"));
		fecD.setText(L.t("Fecha"));
		fecH.setText(" "+L.t("a")+" ");
		cliH.setText(" "+L.t("a")+" ");
		artD.setText(L.t("Artículo"));
		artH.setText(" "+L.t("a")+" ");
		almD.setText(L.t("Almacén"));
		lTit.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		lTit.setText(L.t("Reports Historico Movimientos"));
		setDebugGraphicsOptions(0);
		setActionMap(null);
		setLayout(gridBagLayout3);
		// spacer2 is declared at the end of the class, but field initializers run before the
		// constructor body, so it already exists here.
		spacer2.setText("                    ");
		pMov.add(jPanel4, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
		jPanel4.add(bOk, null);
		jPanel4.add(bCancel, null);
		pMov.add(fecD, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		pMov.add(fecH, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txFecD, new GridBagConstraints(1, 3, 1, 1, 0.2, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txFecH, new GridBagConstraints(3, 3, 1, 1, 0.2, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(cliD, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		pMov.add(cliH, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txCliD, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
		pMov.add(txCliH, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(artD, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		pMov.add(artH, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		pMov.add(txArtD, new GridBagConstraints(1, 5, 1, 1, 0.10, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(txArtH, new GridBagConstraints(3, 5, 1, 1, 0.10, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(almD, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		pMov.add(txAlmD, new GridBagConstraints(1, 6, 1, 1, 0.10, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pMov.add(jLabel10, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		pMov.add(lTit, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		pMov.add(treeView, new GridBagConstraints(0, 1, 4, 1, .1, .2
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
 		pMov.add(spacer1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
 				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 70, 0));
 		pMov.add(spacer2, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0
 				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80, 0));
 		this.setSize(new Dimension(350, 275));
		// pMov was already added in gestionArbol; AWT removes a component from its parent before
		// adding it again, so it ends up once, under these grid bag constraints.
		add(pMov,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 4, 10, 4), 0, 0));
		// Fills the default ranges before the panel becomes visible.
		omiCampos();
		setVisible(true);
	}
	
	// Un nodo por cada fichero del directorio de reports
	private void creaNodos() {
		
		// Only plain files become leaves; subdirectories are skipped, and the order follows
		// File.list, which is not sorted.
		DefaultMutableTreeNode nodo = null;
		// The path is relative to the working directory. If report/<subDirec> does not exist,
		// list() returns null and no nodes are added.
		File path = new File("report/"+subDirec);
        String [] ficheros = path.list();
        if (ficheros == null) return;
        for (int i=0;i<ficheros.length;i++){        	
        	File fich = new File("report/"+subDirec+"/"+ficheros[i]);
        	if(!fich.isDirectory()){
        		nodo = 
        			new DefaultMutableTreeNode(
        				new BookInfo(ficheros[i], obtenDesc(ficheros[i]))
        			);
        		top.add(nodo); 
        	}
		}
	}
	
	// Nombre del fichero del report, separado de la descripción que se muestra en el arbol
    private class BookInfo {
        /**
         * bookXml is the report file name passed on to printing; bookValor is the label, and JTree
         * shows it through toString.
         */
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

    //Modifica la cadena que se mostrará en el arbol de Reports
	private String obtenDesc(String rep) {
		// Returns the file name unchanged, except for AlmRefHis.xml (matched ignoring case), which
		// gets a translated title and, as a side effect, sets detListado. It is called once per
		// file while the tree is built and again from getParmsSel.
		String desc = rep;
		if (desc.equalsIgnoreCase("AlmRefHis.xml")) {
			desc = L.t("Listado Histórico Artículos"); 
			detListado = "   DATA      HORES    MOV   UBICACIÓ      QUANTITAT       PREU        DTES      COSTOS  CTE/PROV   DOCUMENT        OBSERVACIONS      MATRÍCULA";
		}
		
		return desc;
	}
	
	void bOk_actionPerformed(ActionEvent e) {
		String reportTEMP = "";
		if (report.equalsIgnoreCase("")){ 
			Alert.error(L.t("No ha elegido ningún report"));
			treeView.requestFocus();
		} else {
			getParmsSel();
			// Cuts off the last four characters, e.g. "AlmRefHis.xml" becomes "AlmRefHis"; a name
			// of four characters gives "", and a shorter one leaves reportTEMP empty.
			if (report.length()>3){
				reportTEMP = report.substring(0, report.length() -4 );
			}
			// getParmsSel starts a new list, so each Ok press passes only the current set of keyed
			// entries.
			new PrintDataVision(reportTEMP, lParms, subDirec);
		}
	}
	
	void bCancel_actionPerformed(ActionEvent e) {
		omiCampos();
	}

	
	void gestionArbol(){
	
		tDatos=null; 
		treeView=null;

		// The root label is shown through BookInfo.toString, just as the leaves are.
		top = new DefaultMutableTreeNode(  new BookInfo("", L.t("Reports Disponibles")));
		creaNodos();

		tDatos = new JTree(top);
		tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		
		// The icon path is relative to the working directory.
		renderer.setLeafIcon(new ImageIcon("hoja.gif"));

		tDatos.setCellRenderer(renderer);
		tDatos.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Every node in this tree holds a BookInfo, so the cast on the selected node's
				// user object holds for the root and the leaves alike.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)
	                            e.getPath().getLastPathComponent();
				    Object nodeInfo = node.getUserObject();
				    try {
				    	((BookInfo) nodeInfo).toString();
				    } catch (Exception ex) {}
				    report = ((BookInfo) nodeInfo).getXML();
				    // Moves focus to the start-date field after each selection.
				    hideSelect(report);
				    if (node.isLeaf()) {
				    }
			}
		});
		treeView = new JScrollPane(tDatos);
		treeView.setPreferredSize(new Dimension(100, 110));
		add(pMov, BorderLayout.CENTER);
	}
	
	/**
	 * Empty filters are written back into the fields themselves, so the defaults stay visible, and
	 * then the entries are built. Keys 4 and 12 are added only when the locale is not es_ES, and
	 * entries are added in the order 1, 2, 3, 7, then 4 and 12, then 5 onward, not in numeric
	 * order.
	 */
	void getParmsSel(){

		Entrada parm = new Entrada();
		lParms = new ArrayList();
		// new Date(1) is one millisecond after the epoch, so an empty start date covers everything
		// from then on.
		if (txFecD.getText().equalsIgnoreCase(""))  txFecD.set(new Date(1));
		if (txFecH.getText().equalsIgnoreCase(""))  txFecH.set(new Date());
		if (txCliD.get()==0)  txCliD.set(0);
		if (txCliH.get()==0)  txCliH.set(999999999);
		if (txArtH.getText().equalsIgnoreCase(""))  txArtH.setText("ZZZZZZZZZZZ");
		if (txAlmD.getText().equalsIgnoreCase(""))  txAlmD.setText("01");
		detListado="";detListado2="";
		// Runs after the clear above, so detListado is refilled for the historic-articles report.
		titListado=obtenDesc(report);
		parm = new Entrada(); parm.setClave("1");parm.setValor(L.t("Usuario")+" : "+PropsTemp.get("usuario")); lParms.add(parm);
		parm = new Entrada(); parm.setClave("2");parm.setValor(L.t("Versión")+" : "+PropsTemp.get("version") + "  -  " + PropsTemp.get("basedatos") + "  -  "); lParms.add(parm);
		parm = new Entrada(); parm.setClave("3");parm.setValor(titListado); lParms.add(parm);
		parm = new Entrada(); parm.setClave("7");parm.setValor(L.t("TOTALES")+":"); lParms.add(parm);
		if (!Props.get("locale").equalsIgnoreCase("es_ES")) {
			parm = new Entrada(); parm.setClave("4");parm.setValor(detListado); lParms.add(parm);
			parm = new Entrada(); parm.setClave("12");parm.setValor(detListado2); lParms.add(parm);
		}
		// Dates are formatted by L.printAAMD and client numbers by L.print before they are stored
		// as text.
		parm = new Entrada(); parm.setClave("5");parm.setValor(L.printAAMD(txFecD.get())); lParms.add(parm);
		parm = new Entrada(); parm.setClave("6");parm.setValor(L.printAAMD(txFecH.get())); lParms.add(parm);
		parm = new Entrada(); parm.setClave("8");parm.setValor(L.print(txCliD.get())); lParms.add(parm);
		parm = new Entrada(); parm.setClave("9");parm.setValor(L.print(txCliH.get())); lParms.add(parm);
		parm = new Entrada(); parm.setClave("10");parm.setValor(""); lParms.add(parm);
		// Keys 10 and 11 always hold these fixed values and do not depend on any field.
		parm = new Entrada(); parm.setClave("11");parm.setValor("ZZZZZZZZZZZZZZZ"); lParms.add(parm);
		parm = new Entrada(); parm.setClave("13");parm.setValor(L.t("Rango Cliente")+":"); lParms.add(parm);
		parm = new Entrada(); parm.setClave("14");parm.setValor(L.t("Rango Fechas")+":"); lParms.add(parm);
		parm = new Entrada(); parm.setClave("15");parm.setValor(L.t("Rango Matrícula")+":"); lParms.add(parm);
		parm = new Entrada(); parm.setClave("16");parm.setValor(txArtD.getText()); lParms.add(parm);
		parm = new Entrada(); parm.setClave("17");parm.setValor(txArtH.getText()); lParms.add(parm);
		parm = new Entrada(); parm.setClave("18");parm.setValor(L.t("Rango Referencia")+":"); lParms.add(parm);
		parm = new Entrada(); parm.setClave("19");parm.setValor(txAlmD.getText()); lParms.add(parm);
		parm = new Entrada(); parm.setClave("20");parm.setValor(L.t("Almacén")+":"); lParms.add(parm);
	}

	/**
	 * The report argument is not read; only the focus changes.
	 */
	void hideSelect(String report) {
		txFecD.requestFocus();
	}

	/**
	 * Resets the filters. Start date is 1 January of the current year, end date is the last day of
	 * the current month (e.g. in April, 30 April). Both keep the current time of day, since
	 * Calendar.set leaves the hour fields alone. The chosen report is not cleared.
	 */
	void omiCampos(){
		//annio en curso de fecha desde
		Date fecha = new Date(); 
		Calendar cal = Calendar.getInstance();
		cal.setTime(fecha);
		cal.set(cal.get(Calendar.YEAR), 0, 1);
		txFecD.set(cal.getTime());
		// último día del mes actual para fecha hasta
		cal = Calendar.getInstance();
		// getActualMaximum is read from a calendar still on today, so it gives the length of the
		// current month, e.g. 29 in February of a leap year.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		txFecH.set(cal.getTime());
		txCliD.setText("0");txCliH.setText("999999999");
		txAlmD.setText("01");txArtH.setText("ZZZZZZZZZZZZZZZZZZZ");txArtD.setText(""); 
    }	
 
	/**
	 * Used in jbInit; its ipadx of 80 there widens the last grid columns.
	 */
	JLabel spacer2 = new JLabel();
}
