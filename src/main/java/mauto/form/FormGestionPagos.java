/*
 * Hosts the supplier-invoice screens in one dialog. An outer tab pane holds an inner Facturas pane
 * (header, plus a lines tab once activaLineas inserts it), and also payment items, forecast,
 * accounting families and the input VAT listing. doFP selects a starting tab and calls newDok,
 * which resets the dialog, hides the lines tab and passes this dialog to both invoice forms
 * through addPadre. activaLineas, activaCab and activaEfectos are public entry points that insert
 * the lines tab, return to the header, or open payment items for a given invoice. Both tab panes
 * route their change events to handlers that resize the dialog by tab index, so tab order and
 * whether the lines tab is present decide the size.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.bo.FacProveedor;
import mauto.lang.L;
import mauto.ui.BasicDialog;

public class FormGestionPagos extends BasicDialog {
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JTabbedPane tabsP = new JTabbedPane();
	private FormFacturaProv ffp = new FormFacturaProv();
	private JTabbedPane tabs = new JTabbedPane();
	private JPanel JCabecera = new JPanel();
	  private FormFacturaProvLin ffpl = new FormFacturaProvLin();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JPanel JLineas = new JPanel();
	private JPanel JEfectos = new JPanel();
	private JLabel txTitle = new JLabel();
	private JPanel JRemesas = new JPanel();
	private JPanel JFamilias = new JPanel();
	private GridBagLayout gridBagLayout5 = new GridBagLayout();
	private FormRemesaPago frp = new FormRemesaPago();
	private FormEfectoPago fep = new FormEfectoPago();
	private GridBagLayout gridBagLayout8 = new GridBagLayout();
	private FormFamContable ffc = new FormFamContable();
  private JLabel txTit = new JLabel();
  private JPanel JListado = new JPanel();
  private FormReportIVASop fiva = new FormReportIVASop();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();

	public FormGestionPagos() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Tab order in tabsP matters: tabsP_Changed treats index 1 as "Efectos" and index 4 as
	 * "Registro Iva". Adding or reordering tabs shifts these meanings.
	 */
	private void jbInit() throws Exception {
		getContentPane().setLayout(gridBagLayout1);
		JCabecera.setLayout(gridBagLayout2);
		JLineas.setLayout(gridBagLayout3);
		JLineas.setMinimumSize(new Dimension(424, 500));
		JLineas.setPreferredSize(new Dimension(424, 500));
		JEfectos.setLayout(gridBagLayout4);
		// Style 3 is Font.BOLD | Font.ITALIC, so the prompt shows bold italic.
		txTitle.setFont(new Font("Dialog", 3, 12));
		txTitle.setText(L.t("Escoja opción") + " ...");
		JRemesas.setLayout(gridBagLayout5);
    JFamilias.setPreferredSize(new Dimension(441, 525));
		JFamilias.setLayout(gridBagLayout8);
    txTit.setText(L.t("Mant. Familias"));
    ffpl.setMinimumSize(new Dimension(318, 380));
    ffpl.setPreferredSize(new Dimension(477, 400));
    JCabecera.setMinimumSize(new Dimension(424, 430));
    JCabecera.setPreferredSize(new Dimension(424, 430));
    ffp.setPreferredSize(new Dimension(424, 500));
    tabs.setMinimumSize(new Dimension(429, 500));
    tabs.setPreferredSize(new Dimension(429, 500));
    JListado.setLayout(gridBagLayout6);
    // Style 1 is Font.BOLD.
    jLabel1.setFont(new Font("Dialog", 1, 12));
    jLabel1.setText(" " + L.t("Listado Iva Soportado"));
    JEfectos.setMinimumSize(new Dimension(342, 490));
    // The tab pane sits at grid row 3, below the title at row 0; the negative ipady trims 24
    // pixels from the height the layout gives it.
    getContentPane().add(tabsP, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0
									   , GridBagConstraints.WEST,
									   GridBagConstraints.HORIZONTAL,
									   new Insets(0, 0, 0, 0), 0, -24));
		tabsP.add(tabs, L.t("Facturas"));
		tabs.add(JCabecera, L.t("Cabecera"));
		JCabecera.add(ffp,
					  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
											 , GridBagConstraints.WEST,
											 GridBagConstraints.NONE,
											 new Insets(1, 0, 60, 0), 0, 35));
		// The lines tab is added here so its layout is built, but newDok removes it again until
		// activaLineas reinserts it at index 1.
		tabs.add(JLineas, L.t("Líneas"));
		JLineas.add(ffpl,
					new GridBagConstraints(0, 0, 1, 4, 0.1, 0.0, GridBagConstraints.WEST,
										   GridBagConstraints.HORIZONTAL,
										   new Insets(1, 0, 0, 0), 0, 79));
    tabsP.add(JEfectos, L.t("Efectos"));
    JEfectos.add(fep,      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), -133, 137));
    tabsP.add(JRemesas, L.t("Previsión"));
		tabsP.add(JFamilias, L.t("Familias"));
    JFamilias.add(ffc, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 2, 0, 0), 0, 0));
    JFamilias.add(txTit, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 5, 0), 0, 0));
    tabsP.add(JListado, L.t("Registro Iva"));
    getContentPane().add(txTitle,
												  new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
												  ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
												  new Insets(0, 0, 1, 0), 0, 0));
    JRemesas.add(frp,    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 60, 0), 0, 0));
    JListado.add(fiva, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 75, 0), 0, 55));
    JListado.add(jLabel1,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 0), 0, 0));
    // Every outer tab switch goes through tabsP_Changed, including programmatic setSelectedIndex
    // calls that actually change the index.
    tabsP.addChangeListener(new ChangeListener() {
			  public void stateChanged(ChangeEvent p1) {
					tabsP_Changed();
				}
			}
    );
    tabs.addChangeListener(new ChangeListener() {
			  public void stateChanged(ChangeEvent p1) {
			    tabs_Changed();
				}
			}
    );
	}
	/**
	 * opcion is an outer tab index from 0 to 4, and a value outside that range makes
	 * setSelectedIndex throw. Focus on the header form is queued with invokeLater so it runs after
	 * the events already pending from showing the dialog.
	 */
	public void doFP(int opcion){
	  tabsP.setSelectedIndex(opcion);
	  show();
	  newDok();
	  SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
	      ffp.requestFocus();
	    }
	  });
	}
	public void newDok(){
	  // Called explicitly because setSelectedIndex fires no change event when that index is
	  // already selected, so without this call the size rule would not be applied.
	  tabsP_Changed();
	  setTitle(L.t("Gestión de Facturas de Proveedor"));
	  setVisible(true);
	  ffp.setEnabled(true);
	  ffp.requestFocus();
	  // Every new session starts with the lines tab hidden; it comes back only through
	  // activaLineas.
	  desactivaLineas();
	  ffp.addPadre(this);
	  ffpl.addPadre(this);
	  zenter2();
	}
	/**
	 * JTabbedPane.remove does nothing when the lines panel is already absent, so calling this
	 * twice has no further effect.
	 */
	public void desactivaLineas(){
	  tabs.remove(JLineas);
	}
	/**
	 * Gives the lines form its invoice key, number and amount before the tab appears. If the panel
	 * is still in the pane, insertTab first removes the old tab, so no duplicate tab results. With
	 * posicionar true, selecting index 1 fires tabs_Changed, which widens the dialog to 700.
	 */
	public void activaLineas(boolean posicionar, String kFac , long num , double imp){
	  ffpl.setClave(kFac,num,imp);
	  tabs.insertTab(L.t("Líneas"),null,JLineas,"",1);
	  if (posicionar) tabs.setSelectedIndex(1);
	}
    /**
     * Selecting the header tab fires tabs_Changed, which narrows the dialog to 550, but only if
     * another tab was selected; the header form then starts a new header.
     */
    public void activaCab(){
      tabs.setSelectedIndex(0);
      ffp.nuevaCab();
    }
	/**
	 * Sizes and shows the dialog first, then switches to the payment items tab at index 1 and
	 * passes the invoice to that form.
	 */
	public void activaEfectos(FacProveedor fp){
	  setSize(700,550);
	  show();
      tabsP.setSelectedIndex(1);
      fep.nuevoEfecto(fp);
    }
    /**
     * Widens the dialog to 700x550 for the payment items tab or for the invoice lines tab. Index 4,
     * the input VAT register, gets its defaults (date, first page) on every selection. All other
     * tabs use 550x550.
     */
    public void tabsP_Changed(){
	  if (tabsP.getSelectedIndex()==1){
	    zenter2();
	    setSize(700,550);
		show();
	  }
	  else if (tabsP.getSelectedIndex()==0
               && tabs.getSelectedIndex()==1){
	    zenter2();
	    setSize(700,550);
	  	show();
	  }
	  else if (tabsP.getSelectedIndex()==4){
		  setSize(550,550);
		  fiva.doReport();
	  }
	  else{
	    setSize(550,550);
	  }
	}
	/**
	 * Runs only from the inner pane's listener. Index 1 is the lines tab only while that tab is
	 * inserted; otherwise index 0 is the only tab.
	 */
	public void tabs_Changed(){
	  if (tabs.getSelectedIndex()==1){
	    zenter2();
	    setSize(700,550);
	  }
	  else{
	    setSize(550,550);
	  }
	}
	/**
	 * Centers horizontally as if the dialog were 650 wide, whatever its actual size, and keeps the
	 * current y. Example: a 1920-pixel screen gives x = (1920 - 650) / 2 = 635.
	 */
	public void zenter2(){
	  Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension d = getSize();
	  setLocation((s.width - 500-150) / 2 , getY());
	}
}
