/*
 * Swing form that creates, edits, numbers, closes and deletes one workshop document at a time:
 * repair orders (tDok 'O'), estimates ('P'), albaranes ('A') and cash sales ('C'). The customer
 * and vehicle entry widgets are bound to the shared cliente and vehiculo objects, and their
 * listeners copy those objects into the text boxes. Before each put, setDocumento and setOR copy
 * the widgets back into documento and orCabecera. loadDok reads a document and its header and
 * display fills the widgets; setTabModeOr and the two setButtons methods then choose which tabs
 * and actions show, from the document type, numbering and closing dates. The line panels share
 * documento and lasImputaciones with the form, and checkImputaciones refreshes that shared state
 * after loads, saves and tab changes. Numbers are drawn from series counters on first save and
 * handed back by liberarNumero whenever the series changes.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.bo.Articulo;
import mauto.bo.Caja;
import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.DocLinea;
import mauto.bo.DocObs;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Factura;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.Incidencia;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.OrObserva;
import mauto.bo.OrObservaTipo;
import mauto.bo.Recepcionista;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.bo.UCondiciones;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicChart;
import mauto.ui.EntryCliente;
import mauto.ui.EntryVehiculo;
import mauto.ui.Gt;
import mauto.ui.GtLinea;
import mauto.ui.Kombo;
import mauto.ui.MainFrame;
import mauto.ui.PrintAlbaran;
import mauto.ui.PrintFactura;
import mauto.ui.PrintOr;
import mauto.ui.PrintOrDeposito;
import mauto.ui.Props;
import mauto.ui.Tecdoc;
import mauto.ui.TxArea;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;
import mauto.ui.TxText;
import mauto.ui.Vivid;

import org.jfree.chart.JFreeChart;

public class FormOr extends BasicForm
{
	/**
	 * Epoch-zero date used as the "not closed" marker: a closing date on the order header equal to
	 * it means that imputation is still open, and any other value means it has been closed.
	 */
	static Date noDate = new Date(0);
	/**
	 * Set while loadDok fills the widgets. While it is set, the listeners on the imputation
	 * entries and on the payment-method and tax combos return early instead of writing master data
	 * into the header or releasing the document number. loadDok clears it at the end of its main
	 * block.
	 */
	boolean isLoading = false;
	/**
	 * Id of the customer whose agenda was last loaded; entryCliente_actionPerformed reloads the
	 * main frame's customer agenda only when the selected id differs from it.
	 */
	long    bakCli    = 0;
	/**
	 * Incident text of the order, copied into orCabecera.incidencia by setOR; the catalogue and
	 * estimate-import callbacks append to it or replace it.
	 */
	TxArea txInci = new TxArea(false, 250);
	/**
	 * Read-only notes box filled by lineaCliObse with the last order's notes or the vehicle's
	 * notes; it shows on the Avisos tab only when that method returns true.
	 */
	TxArea txObse = new TxArea(false, 250);
	FormVehiculoAdd     vehiculoAdd;
	FormClienteAdd      clienteAdd;
	FormOrCierre        formOrCierre;
	FormObs             formObs;
	FormOrReapertura    formOrReapertura;
	FormCajaMov         formCajaMov;
	FormVehiculoSearchCli formVehiculoSearchCli;
	FormClienteSearchVeh  formClienteSearchVeh;
	PanelChart          panelChart = new PanelChart();
	FormFacturacionParam formFacturacionParam;

	/**
	 * Reused lookup object for the stored VALOR setting read by marcarValorado.
	 */
	Observaciones       obs = new Observaciones();

	PrintFactura   printFactura;
	PrintAlbaran   printAlbaran;
	PrintOr        printOr;
	PrintOrDeposito printOrDeposito;

	/**
	 * Business objects used as working buffers. documento is the document being edited and
	 * orCabecera its order header; both are written from the widgets and put by the save paths.
	 * The entry widgets and line panels below were built with references to these same instances,
	 * so replacing them with new objects would cut that link.
	 */
	Caja           caja        = new Caja();
	Omision        omision     = new Omision();
	Documento      documento   = new Documento();
	DocumentoReabierto docrbto = new DocumentoReabierto();
	DocLinea       docLinea    = new DocLinea();
	OrCabecera     orCabecera  = new OrCabecera();
	/**
	 * Public copy of the header, re-read from storage by loadOr; only its vehicle catalogue codes
	 * are used here, while edits go through orCabecera.
	 */
	public OrCabecera     or          = new OrCabecera();
	public Vehiculo       vehiculo    = new Vehiculo();
	Stocks         stocks        = new Stocks();
	Articulo       articulo      = new Articulo();
	StockMov       stockmov      = new StockMov();
	Impuesto       impuesto      = new Impuesto();
	public Cliente        cliente     = new Cliente();
	/**
	 * Customers of the extra imputations, each bound to its own entry widget: second and third
	 * customer, warranty and internal, going by the labels placed beside them. Their defaults are
	 * copied into the header by the entry listeners.
	 */
	Cliente        C2          = new Cliente();
	Cliente        C3          = new Cliente();
	Cliente        G1          = new Cliente();
	Cliente        I1          = new Cliente();

	JPanel pTop = new JPanel();
	JLabel         lbDok    = new JLabel();
	TxDateBox      txFec    = new TxDateBox();
	Kombo          kbRecepcionista = new Kombo(new Recepcionista());
	JCheckBox      chAbono  = new JCheckBox();
	/**
	 * Entry widgets bound to vehiculo and cliente; their action listeners read these bound objects
	 * after a change.
	 */
	EntryVehiculo  entryVehiculo = new EntryVehiculo(vehiculo);
	EntryCliente   entryCliente = new EntryCliente(cliente);
	JButton        bAddCli  = new JButton();
	JButton        bAddVeh  = new JButton();

	JTabbedPane    tabs     = new JTabbedPane();

	JPanel         pCli     = new JPanel();
	TxText         txNif    = new TxText(true, 25);
	TxText         txNom    = new TxText(true, 45);
	TxText         txDir    = new TxText(false, 45);
	TxText     txCP     = new TxText(false, 20);
	TxText   txPob    = new TxText(false, 45);
	TxText   txPro    = new TxText(false, 45);
	TxInt    txDia    = new TxInt(false, false);
	/**
	 * Copy of the payment method currently in force. kbFormaPago_actionPerformed compares a new
	 * choice's alContado flag with it to detect a move between the cash and credit series, and
	 * setAlbKeyDok uses it to pick the series.
	 */
	FormaPago formaPago = new FormaPago();
	Kombo          kbFormaPago = new Kombo(formaPago);
	Kombo          kbDescuento = new Kombo(new Descuento(), L.t("<sin asignar>"));
	Kombo          kbImpuesto = new Kombo(new Impuesto());
	/**
	 * Tax combo of the Franquicia tab; btSinOk puts its key on the insurer's excess line, while
	 * kbImpuesto's key goes on the customer's line.
	 */
	Kombo          siImpuesto = new Kombo(new Impuesto());

	JPanel         pVeh      = new JPanel();
	TxInt    txKm     = new TxInt(false, false);
	TxDateBox      txFEntrega = new TxDateBox(false);
	TxText     txHEntrega = new TxText(false, 20);
	TxText     txContacto = new TxText(false, 45);
	TxText     txTel    = new TxText(false, 45);
	TxText     txFax    = new TxText(false, 45);
	TxText   txMovil  = new TxText(false, 45);
	TxText   txEmail  = new TxText(false, 45);

	JPanel         pDeposito = new JPanel();
	/**
	 * Imputation names and closed flags, shared by reference with the parts, labour and
	 * external-work panels; checkImputaciones refreshes them from the entry labels and the
	 * header's closing dates.
	 */
	UImputaciones  lasImputaciones = new UImputaciones();
	JPanel         pImput   = new JPanel();
	EntryCliente   entryC2  = new EntryCliente(C2);
	EntryCliente   entryC3  = new EntryCliente(C3);
	EntryCliente   entryG1  = new EntryCliente(G1);
	EntryCliente   entryI1  = new EntryCliente(I1);
	JButton        bC2      = new JButton();
	JButton        bC3      = new JButton();
	JButton        bG1      = new JButton();
	JButton        bI1      = new JButton();

	/**
	 * Single conditions buffer reused by the four condition dialogs: each handler loads it from
	 * the header, runs the dialog and copies the result back.
	 */
	UCondiciones   lasCondiciones = new UCondiciones();
	FormCondiciones formCondiciones;
	JPanel         pSin  = new JPanel();
	TxText         txSin = new TxText(false, 80);
	TxDateBox      txFSin   = new TxDateBox(false);
	TxText         txAseg = new TxText(false, 45);
	TxText         txNPol = new TxText(false, 20);
	TxDbl          txFran   = new TxDbl(false);

	JPanel pDet    = new JPanel();
	JTabbedPane    tabDet   = new JTabbedPane();
	/**
	 * Line panels built over the same documento and lasImputaciones instances; the labour panel is
	 * also given the parts panel. setTabModeOr adds and removes their tabs in tabDet.
	 */
	FormLineaRec   pRecambios = new FormLineaRec(documento, lasImputaciones);
	FormLineaOpe   pOperaciones = new FormLineaOpe(documento, lasImputaciones, pRecambios);
	FormLineaExt   pExternos = new FormLineaExt(documento, lasImputaciones);
	FormLineaVista pVistas   = new FormLineaVista(documento);

	JPanel zButtons = new JPanel();

	JButton        bOk       = new JButton();
	JButton        bAlb      = new JButton();
	JButton        bOR       = new JButton();
	JButton        bPrint    = new JButton();
	JButton        bDel      = new JButton();
	JButton        bNew      = new JButton();
	JButton        bNew2     = new JButton();
	JButton        bPres     = new JButton();

	JLabel         jLabel4  = new JLabel();
	JLabel         jLabel5  = new JLabel();
	JLabel         jLabel3  = new JLabel();
	JLabel         jLabel8  = new JLabel();
	JLabel         jLabel9  = new JLabel();
	JLabel         jLabel11 = new JLabel();
	JLabel         jLabel12 = new JLabel();
	JLabel         jLabel13 = new JLabel();
	JLabel         jLabel14 = new JLabel();
	JLabel         jLabel15 = new JLabel();
	JLabel         jLabel16 = new JLabel();
	JLabel         jLabel17 = new JLabel();
	JLabel         jLabel18 = new JLabel();
	JLabel         jLabel20 = new JLabel();
	JLabel         jLabel21 = new JLabel();
	JLabel         jLabel22 = new JLabel();
	JLabel         jLabel23 = new JLabel();
	JLabel         jLabel24 = new JLabel();
	JLabel         jLabel25 = new JLabel();
	JLabel         jLabel26 = new JLabel();
	JLabel         jLabel31 = new JLabel();
	JLabel         jLabel35 = new JLabel();
	JLabel         jLabel39 = new JLabel();

	JLabel         jLabel6  = new JLabel();
	JLabel         jLabel27 = new JLabel();
	JLabel         jLabel28 = new JLabel();
	JLabel         jLabel29 = new JLabel();
	JLabel         jLabel32 = new JLabel();
	JLabel         jLabels1 = new JLabel();

	JButton        bApe     = new JButton();
	JButton        bReopen  = new JButton();
	JButton        bClose   = new JButton();
	JButton        bFinAlb  = new JButton();

	JPanel         pSinTxt  = new JPanel();
	JButton        bVehCli  = new JButton();
	JCheckBox chPrintValues = new JCheckBox();
   private JLabel jLabel10 = new JLabel();
   private JPanel pInci = new JPanel();
   private JPanel pObse = new JPanel();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private GridBagLayout gridBagLayout2 = new GridBagLayout();
   private TitledBorder titledBorderI;
   private TitledBorder titledBorderII;
   private JPanel pChart = new JPanel();
   private JButton btChart = new JButton();
   private ButtonGroup GGe = new ButtonGroup();
   private JRadioButton opGeCon = new JRadioButton(L.t("Grupos contable"), true);
   private JRadioButton opGeMec = new JRadioButton(L.t("Operarios"), false);
   private JRadioButton opGeImp = new JRadioButton(L.t("Imputación"), false);
   private JRadioButton opGeOpe = new JRadioButton(L.t("Operaciones"), false);
   private JRadioButton opGeAna = new JRadioButton(L.t("Rentabilidad"), false);
   private JLabel txgrafico = new JLabel();
   private JLabel label13 = new JLabel();
   private JLabel label14 = new JLabel();
   private JLabel jpgChart = new JLabel();
   /**
    * Valuation panel shown on the Depósito tab; setTitle loads it for numbered orders and
    * estimates.
    */
   private FormValoracion formValoracion = new FormValoracion();
   private JPanel pTotales = new JPanel();
   private ButtonGroup grupoTot   = new ButtonGroup();
   private JLabel lTotales = new JLabel();
   private JRadioButton rd5 = new JRadioButton();
   private JRadioButton rd4 = new JRadioButton();
   private JRadioButton rd3 = new JRadioButton();
   private JRadioButton rd2 = new JRadioButton();
   private JRadioButton rd1 = new JRadioButton();
   private JLabel lInci = new JLabel();
   private JLabel lBlanca = new JLabel();
   JPanel pCata = new JPanel();
   JButton bCata = new JButton();
   JButton bGt = new JButton();
   JLabel idCata = new JLabel();
   JLabel lBlanca2 = new JLabel();
   JPanel pGt = new JPanel();
   GridBagLayout gridBagLayout3 = new GridBagLayout();
   TxText txGt = new TxText(false, 20);
   GridBagLayout gridBagLayout4 = new GridBagLayout();
   JLabel txItv = new JLabel();
   JLabel txItv1 = new JLabel();
   TxText txSinTxt2 = new TxText();
   JLabel lSinTxt2 = new JLabel();
   TxText txSinTxt1 = new TxText();
   JLabel lSinTxt1 = new JLabel();
   JPanel pSinOk = new JPanel();
   FlowLayout flowLayout1 = new FlowLayout();
   JButton btSinOk = new JButton();
   private JPanel pObs = new JPanel();
   private JLabel obsOrdRep = new JLabel();
   private JLabel obsFecRep = new JLabel();
   private TxInt txOrdRep   = new TxInt();
   private TxDateBox txFecRep = new TxDateBox(false);

   /**
    * Builds the whole layout through jbInit; any exception is only printed, so the form is still
    * created even if it is only partly laid out.
    */
   public FormOr()
   {
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Widgets are configured and their listeners wired first, then placed in their panels, then
	 * the tabs are added. setTabModeOr later rearranges the tabs, so this order is only the
	 * starting layout.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());

		pTop.setLayout(new GridBagLayout());

		pCli.setLayout(new GridBagLayout());

		pVeh.setLayout(new GridBagLayout());

      pInci.setLayout(gridBagLayout1);
		pDeposito.setLayout(new GridBagLayout());
		pImput.setLayout(new GridBagLayout());
		pSin.setLayout(new GridBagLayout());

		pDet.setLayout(new GridBagLayout());
      pObse.setLayout(gridBagLayout2);
		lbDok.setText(L.t("Documento ..."));
      titledBorderI = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)), L.t("Incidencias"));
      txInci.setColumns(45);
		txInci.setRows(5);
		txInci.setMaximumSize(new Dimension(560, 170));
		txInci.setMinimumSize(new Dimension(12, 170));
      txInci.setLineWrap(true);
      txInci.setTabSize(20);
      // The horizontal bar is disabled and line wrap is on, so long incident text wraps instead of
      // scrolling sideways; the vertical bar is then forced to show at all times.
      JScrollPane scrollPaneI = new JScrollPane(txInci, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
      scrollPaneI.setVerticalScrollBarPolicy    ( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
      scrollPaneI.setBorder(titledBorderI );
      scrollPaneI.setPreferredSize( new Dimension(100, 50) );

      titledBorderII = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)), L.t("Observaciones"));
      txObse.setColumns(45);
      txObse.setRows(5);
      txObse.setMaximumSize(new Dimension(560, 170));
      txObse.setMinimumSize(new Dimension(12, 170));
      txObse.setLineWrap(true);
      txObse.setTabSize(20);
      // The notes are read-only here; their text comes only from lineaCliObse.
      txObse.setEditable( false );
      JScrollPane scrollPaneII = new JScrollPane(txObse, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
      scrollPaneII.setVerticalScrollBarPolicy    ( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
      scrollPaneII.setBorder(titledBorderII );
      scrollPaneII.setPreferredSize( new Dimension(100, 50) );
      pObs.setLayout(gridBagLayout4);
      obsOrdRep.setText(L.t("Orden de Reparación"));
      obsFecRep.setText(L.t("Fecha de Reparación"));
      txOrdRep.setEnabled(true);
      txOrdRep.setMaximumSize(new Dimension(11, 20));
      txOrdRep.setMinimumSize(new Dimension(11, 20));
      txOrdRep.setEditable(false);

      txFecRep.setEnabled(true);
      txFecRep.setMaximumSize(new Dimension(35, 20));
      // The reparation date box ends up disabled; it only displays the date of the order found by
      // lineaCliObse.
      txFecRep.setEnabled(false);
      txFecRep.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            txFecRep_actionPerformed(e);
         }
      });
		bAddCli.setText(L.t("Cliente"));
		bAddCli.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bAddCli_actionPerformed(e);
			}
		});

		entryCliente.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryCliente_actionPerformed(e);
			}
		});
		chAbono.setText(L.t("Abono"));
		chAbono.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chAbono_actionPerformed(e);
			}
		});
		jLabel4.setText(L.t("Recepcionista"));
		jLabel5.setText(L.t("Fecha"));
		lbDok.setFont(new java.awt.Font("Dialog", 1, 16));
		lbDok.setDisplayedMnemonic('0');
		lbDok.setHorizontalAlignment(SwingConstants.TRAILING);

		jLabel3.setText(L.t("Kilómetros"));
		jLabel8.setText(" ");
		jLabel9.setText(L.t("Fecha/Hora entrega"));
		jLabel11.setText(L.t("P. de contacto"));
		jLabel12.setText(L.t("Teléfono"));
		jLabel13.setText(L.t("Móvil"));
		jLabel14.setText(L.t("Email"));
		bOk.setFont(new java.awt.Font("Dialog", 0, 11));
		bOk.setToolTipText("");
		bOk.setText("Ok");
		bOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bOk_actionPerformed();
			}
		});
		jLabel15.setText(L.t("NIF"));
		jLabel16.setText(L.t("Nombre"));
		jLabel17.setText(L.t("Direccion"));
		jLabel18.setText(L.t("C.Postal / Población"));
		jLabel20.setText(L.t("Provincia"));

		jLabel22.setText(L.t("Forma de pago"));
		jLabel23.setText(L.t("Dia"));

		jLabel24.setText(L.t("Descuento"));
		jLabel21.setText(" ");
		jLabel25.setText(L.t("Impuesto"));

		jLabel26.setText(L.t("Cliente 2"));
		jLabel31.setText(L.t("Cliente 3"));
		jLabel35.setText(L.t("Garantía"));
		jLabel39.setText(L.t("Interno"));
		bC2.setText("...");
		bC2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bC2_actionPerformed(e);
			}
		});
		bC3.setText("...");
		bC3.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bC3_actionPerformed(e);
			}
		});
		bG1.setText("...");
		bG1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bG1_actionPerformed(e);
			}
		});
		bI1.setText("...");
		bI1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bI1_actionPerformed(e);
			}
		});

		bAlb.setFont(new java.awt.Font("Dialog", 0, 11));
		bAlb.setText(L.t("Crear albarán"));
		bAlb.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bAlb_actionPerformed(e);
			}
		});

		bOR.setFont(new java.awt.Font("Dialog", 0, 11));
		bOR.setText(L.t("Crear OR"));
		bOR.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bOR_actionPerformed(e);
			}
		});

		bPrint.setFont(new java.awt.Font("Dialog", 0, 11));
		bPrint.setText(L.t("Imprimir"));
		bPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bPrint_actionPerformed(e);
			}
		});

		bDel.setFont(new java.awt.Font("Dialog", 0, 11));
		bDel.setText(L.t("Anular"));
		bDel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bDel_actionPerformed(e);
			}
		});

		bNew.setFont(new java.awt.Font("Dialog", 0, 11));
		bNew.setText(L.t("Limpiar"));
		bNew.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bNew_actionPerformed(e);
			}
		});
		// The Inicio button runs the same handler as Limpiar. setButtonsAdd shows Limpiar for
		// unsaved documents, and setButtonsUpdate shows Inicio for saved ones other than cash
		// sales.
		bNew2.setFont(new java.awt.Font("Dialog", 0, 11));
		bNew2.setText(L.t("Inicio"));
		bNew2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bNew_actionPerformed(e);
			}
		});

		bPres.setFont(new java.awt.Font("Dialog", 0, 11));
		bPres.setText(L.t("Crear Presupuesto"));
		bPres.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bPres_actionPerformed(e);
			}
		});

		jLabel6.setText(L.t("Nº") + " " + L.t("Siniestro"));
		jLabel27.setText(L.t("Fecha") + " " + L.t("Siniestro"));
		jLabel28.setText(L.t("Nº Póliza"));
		jLabel29.setText(L.t("Importe") + " " + L.t("Franquicia"));
		jLabels1.setText(L.t("Impuesto"));
		jLabel32.setText("Cía.  aseguradora");

		bAddVeh.setText(L.t("Matrícula"));
		bAddVeh.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bAddVeh_actionPerformed(e);
			}
		});
		bApe.setFont(new java.awt.Font("Dialog", 0, 11));
		bApe.setText(L.t("Abrir OR"));
		bApe.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bApe_actionPerformed(e);
			}
		});

		entryVehiculo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryVehiculo_actionPerformed(e);
			}
		});
		// tabs gets a second change listener further down (tabs_Changed). Each tab change runs
		// both: this one handles totals and the Franquicia and Depósito tabs, the other handles
		// focus.
		tabs.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				tabs_stateChanged(e);
			}
		});

		entryC2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryC2_actionPerformed(e);
			}
		});
		entryC3.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryC3_actionPerformed(e);
			}
		});
		entryG1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryG1_actionPerformed(e);
			}
		});
		entryI1.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryI1_actionPerformed(e);
			}
		});
		tabDet.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				tabDet_stateChanged(e);
			}
		});

		bReopen.setFont(new java.awt.Font("Dialog", 0, 11));
		bReopen.setText(L.t("Reabrir"));
		bReopen.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bReopen_actionPerformed(e);
			}
		});
		bClose.setFont(new java.awt.Font("Dialog", 0, 11));
		bClose.setText(L.t("Cerrar"));
		bClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bClose_actionPerformed(e);
			}
		});

		bFinAlb.setFont(new java.awt.Font("Dialog", 0, 11));
		bFinAlb.setText(L.t("Finalizar/Imprimir"));
		bFinAlb.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bFinAlb_actionPerformed(e);
			}
		});

		kbFormaPago.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				kbFormaPago_actionPerformed(e);
			}
		});
		pSinTxt.setLayout(new GridBagLayout());

		kbImpuesto.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				kbImpuesto_actionPerformed(e);
			}
		});
		siImpuesto.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				siImpuesto_actionPerformed(e);
			}
		});
		entryC2.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				entryC2_actionPerformed(e);
			}
		});
		bVehCli.setFont(new java.awt.Font("Dialog", 0, 12));
		bVehCli.setText(L.t("Vehículos"));
		bVehCli.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bVehCli_actionPerformed();
			}
		});
		jLabel10.setForeground(Color.blue);
		jLabel10.setText(L.t("Imprimir totales"));
      pChart.setLayout(gridBagLayout2);
      btChart.setText(L.t("Generar Gráfico"));
      btChart.setVerticalAlignment(SwingConstants.TOP);
      btChart.setVerticalTextPosition(SwingConstants.TOP);
      btChart.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btChart_actionPerformed(e);
         }
      });
      opGeCon.setText(L.t("Grupo contable"));
      opGeImp.setText(L.t("Imputaciones"));
      opGeMec.setText(L.t("Operarios"));
      opGeOpe.setText(L.t("Operaciones"));
      opGeAna.setText(L.t("Rentabilidad"));
      txgrafico.setText("          ");
      txgrafico.setForeground(Color.blue);
      label13.setText("                              ");
      label14.setText("                              ");
      jpgChart.setToolTipText("");
      jpgChart.setText(" ");
      lTotales.setFont(new java.awt.Font("Dialog", 1, 12));
      lTotales.setText(L.t("Ver Totales") + "      ");
      rd5.setText(L.t("Interno"));
      rd5.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            rd5_actionPerformed(e);
         }
      });
      rd4.setText(L.t("Garantía"));
      rd4.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            rd4_actionPerformed(e);
         }
      });
      rd3.setText(L.t("Cliente") + " 3");
      rd3.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            rd3_actionPerformed(e);
         }
      });
      rd2.setText(L.t("Cliente") + " 2");
      rd2.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            rd2_actionPerformed(e);
         }
      });
      rd1.setText(L.t("Cliente") + " 1");
      rd1.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            rd1_actionPerformed(e);
         }
      });
      // Customer 1 is the default totals view; the radio buttons become mutually exclusive only
      // once they are added to grupoTot at the end of jbInit.
      rd1.setSelected(true);
      lInci.setText(" ");
      txItv.setForeground(Color.blue);
      txItv.setText("  ");
      txItv1.setForeground(Color.red);
      txItv1.setText("  ");
      lBlanca.setText("          ");
      bCata.setText(L.t("Vivid"));
      idCata.setText("           ");
      // The catalogue and estimate-number controls start disabled and hidden; doEnableCatalogos
      // turns on only those whose singleton instance exists.
      bGt.setEnabled(false);
      txGt.setVisible(false);
      bGt.setAlignmentX(0.0F);
      bGt.setText(L.t("Gt"));
      bGt.setIcon(new ImageIcon("./catalogo/gt.png"));
      bGt.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bGt_actionPerformed(e);
         }
      });
      lBlanca2.setText("     ");
      pGt.setLayout(gridBagLayout3);
      pCata.setLayout(gridBagLayout4);
      lSinTxt2.setText(L.t("Texto asegurado"));
      lSinTxt1.setText(L.t("Texto aseguradora"));
      txSinTxt1.setText(L.t("FRANQUICIA ASEGURADORA"));
      txSinTxt2.setText(L.t("FRANQUICIA ASEGURADO"));
      pSinOk.setLayout(flowLayout1);
      btSinOk.setText(L.t("Crear lineas de Franquicia"));
      btSinOk.setToolTipText(L.t("en sección Mano de Obra"));
      btSinOk.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btSinOk_actionPerformed(e);
         }
      });

		// Anchor codes are the GridBagConstraints constants: 17 is WEST, 18 NORTHWEST, 10 CENTER,
		// 13 EAST and 11 NORTH. A negative ipady such as -6 makes a button shorter than its
		// preferred height.
		pTop.add(entryVehiculo, new GridBagConstraints(1, 3, 4, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pTop.add(tabs, new GridBagConstraints(0, 4, 5, 1, 0.1, 0.1
				,18, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pTop.add(bAddCli, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 46, -6));
		pTop.add(entryCliente, new GridBagConstraints(1, 2, 4, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pTop.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		pTop.add(kbRecepcionista, new GridBagConstraints(1, 1, 3, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
		pTop.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
		pTop.add(txFec, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 80, 0));
		pTop.add(chAbono, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
		pTop.add(lbDok, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,18, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));
		pTop.add(bAddVeh, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, -6));
		pTop.add(bVehCli, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
			,13, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 15, -6));

		// The button bar sits below pTop in the form's own grid, at row 7 against row 6.
		this.add(zButtons, new GridBagConstraints(0, 7, 2, 2, 0.0, 0.0
				,10, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(pTop, new GridBagConstraints(0, 6, 1, 1, 0.1, 0.1
				,18, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pVeh.add(jLabel3, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pVeh.add(txKm, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
      		,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(jLabel8, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,10, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pVeh.add(jLabel9, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pVeh.add(txFEntrega, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 80, 0));
		pVeh.add(jLabel11, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pVeh.add(jLabel12, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pVeh.add(jLabel13, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pVeh.add(jLabel14, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pVeh.add(txContacto, new GridBagConstraints(2, 4, 2, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txTel, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txMovil, new GridBagConstraints(2, 6, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txEmail, new GridBagConstraints(2, 7, 2, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txHEntrega, new GridBagConstraints(3, 3, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txFax, new GridBagConstraints(3, 5, 1, 1, 0.1, 0.0
				,17,GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		// Print-values check box; marcarValorado sets its default on each display, and
		// bPrint_actionPerformed passes its state to the order printer.
		pVeh.add(chPrintValues, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, -6));
		pVeh.add(jLabel10,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,17, GridBagConstraints.NONE, new Insets(0, 2, 0, 5), 0, 0));

		pImput.add(jLabel26, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pImput.add(entryC2, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pImput.add(jLabel31, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pImput.add(jLabel35, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pImput.add(jLabel39, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pImput.add(entryC3, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pImput.add(entryG1, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pImput.add(entryI1, new GridBagConstraints(2, 7, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pImput.add(bC2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, -6));
		pImput.add(bC3, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, -6));
		pImput.add(bG1, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, -6));
		pImput.add(bI1, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, -6));
		pImput.add(pTotales,    new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0
         ,17, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		pSin.add(jLabel6, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(txSin, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pSin.add(jLabel27, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(jLabel28, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(jLabel29, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(txFSin, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 80, 0));
		pSin.add(txNPol, new GridBagConstraints(3, 2, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pSin.add(txFran, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pSin.add(jLabels1, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(siImpuesto, new GridBagConstraints(3, 3, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pSin.add(jLabel32, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(txAseg, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pSin.add(pSinTxt, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pSinTxt.add(txSinTxt2, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		pSinTxt.add(lSinTxt2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSinTxt.add(txSinTxt1, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		pSinTxt.add(lSinTxt1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pSin.add(pSinOk, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pSinOk.add(btSinOk, null);
		// The excess amount starts at zero; btSinOk refuses to create lines while it is zero or
		// negative.
		txFran.setText( "0.00" );

		// Initial tab set only. The indices used by tabs_stateChanged and tabs_Changed refer to
		// the order that setTabModeOr produces, not to this one.
		tabs.add(pInci, L.t("Incidencia"));
      tabs.add(pObse, L.t("Avisos"));
      tabs.add(pVeh, L.t("Reparar"));
		tabs.add(pCli, L.t("Cliente"));

      pInci.add(scrollPaneI, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
         ,17, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 270, 75));
      pInci.add(pCata    , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 0), 0, 0));

      pObse.add(scrollPaneII, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
         ,17, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 270, 75));
      pObse.add(pObs      , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
      pObs.add(obsOrdRep, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pObs.add(obsFecRep, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      pObs.add(txOrdRep,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 15, 0));
      pObs.add(txFecRep,    new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 30, 0));

      pCata.add(bCata,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,10, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
      pCata.add(idCata,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,17, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      pCata.add(lBlanca2,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
      ,17, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      pCata.add(bGt,      new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
      ,10, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      pCata.add(pGt,      new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0
      ,10, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));

      pGt.add(txGt,  new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
      ,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 130, 0));


		tabs.add(pDeposito, L.t("Depósito"));
		pDeposito.add(formValoracion, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		tabs.add(pImput, L.t("Imputar"));
		tabs.add(pSin, L.t("Franquicia"));

		tabs.add(pDet, L.t("Detalle"));
		tabs.add(pChart, L.t("Gráfico"));
      pChart.add(opGeOpe,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pChart.add(opGeMec,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pChart.add(opGeImp,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pChart.add(opGeCon,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pChart.add(opGeAna,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      pChart.add(txgrafico,    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
         ,17, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 5));

      pChart.add(btChart, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
         ,11,0, new Insets(0, 0, 0, 0), 0,0));
      pChart.add(label13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,17,0, new Insets(0, 0, 0, 0), 0,0));
      pChart.add(label14, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
         ,17,0, new Insets(0, 0, 0, 0), 0,0));
      pChart.add(jpgChart, new GridBagConstraints(2, 0, 1, 9, 0.1, 0.0
         ,10, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      pDet.add(tabDet, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
			,10, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// All four detail tabs exist at start; in plain-document mode setTabModeOr leaves only
		// Recambios.
		tabDet.add(pRecambios, L.t("Recambios"));
		tabDet.add(pOperaciones, L.t("Mano de obra"));
		tabDet.add(pExternos, L.t("Trabajos externos"));
		tabDet.add(pVistas, L.t("Vistas"));

		pCli.add(jLabel15, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pCli.add(jLabel16, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pCli.add(jLabel17, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pCli.add(jLabel18, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pCli.add(jLabel20, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pCli.add(jLabel21, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,10, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pCli.add(jLabel22, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pCli.add(jLabel24, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		pCli.add(jLabel25, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		pCli.add(txNif, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,17, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 80, 0));
		pCli.add(txNom, new GridBagConstraints(1, 1, 4, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pCli.add(txDir, new GridBagConstraints(1, 2, 4, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pCli.add(txCP, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 80, 0));
		pCli.add(txPob, new GridBagConstraints(2, 3, 3, 1, 0.4, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pCli.add(txPro, new GridBagConstraints(1, 4, 4, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pCli.add(kbFormaPago, new GridBagConstraints(1, 5, 2, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
		pCli.add(kbDescuento, new GridBagConstraints(1, 7, 2, 1, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pCli.add(txDia, new GridBagConstraints(4, 5, 1, 2, 0.1, 0.0
				,17, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pCli.add(kbImpuesto, new GridBagConstraints(1, 8, 2, 1, 0.1, 0.0
				,13, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 4, 0), 0, 0));
      pCli.add(lInci, new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0
        ,17, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
      pCli.add(txItv, new GridBagConstraints(3, 7, 2, 1, 0.0, 0.0
        ,17, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 5), 0, 0));
      pCli.add(txItv1, new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0
      ,17, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 5), 0, 0));
		pCli.add(jLabel23, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
				,17, GridBagConstraints.NONE, new Insets(0, 3, 0, 5), 0, 0));

		// Second listener on tabs: moves focus to the main field of the chosen tab.
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				tabs_Changed();
			}
		});
      bCata.setIcon(new ImageIcon("./catalogo/vividM.png"));
      bCata.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bCata_actionPerformed(e);
         }
      });
      bCata.setEnabled(false);
      bGt.setEnabled(false);
      txGt.setVisible(false);
      // Enables the catalogue buttons whose singletons are already available at construction time.
      doEnableCatalogos(true);
		zButtons.add(bOk, null);
		zButtons.add(bNew, null);
		zButtons.add(bNew2, null);
		zButtons.add(bAlb, null);
		zButtons.add(bOR, null);

		zButtons.add(bPres, null);
		zButtons.add(bApe, null);

		zButtons.add(bPrint, null);
		zButtons.add(bDel, null);
		zButtons.add(bReopen, null);
		zButtons.add(bClose, null);
		zButtons.add(bFinAlb, null);
		zButtons.add(new JLabel("  "), null);
      GGe.add(opGeCon);
      GGe.add(opGeImp);
      GGe.add(opGeMec);
      GGe.add(opGeOpe);
      GGe.add(opGeAna);
      pTotales.add(lTotales, null);
      pTotales.add(rd1, null);
      pTotales.add(rd2, null);
      pTotales.add(rd3, null);
      pTotales.add(rd4, null);
      pTotales.add(rd5, null);
      pTotales.add(lBlanca, null);
		entryCliente.requestFocus();
      grupoTot.add(rd5);
      grupoTot.add(rd1);
      grupoTot.add(rd2);
      grupoTot.add(rd3);
      grupoTot.add(rd4);
      // Preloads the excess texts saved by the last btSinOk run.
      franquiciaOmi();
	}

	/**
	 * Button that reports itself as not focus-traversable, so keyboard focus cycling skips it.
	 */
	class JButtonNF extends JButton
	{
		public boolean isFocusTraversable()
		{
			return false;
		}
	}
	/**
	 * Asks the catalogue singleton to open its maintenance lines, then saves the document if Ok is
	 * showing. setButtonsUpdate shows Ok only for saved, uninvoiced documents that have no closed
	 * imputation.
	 */
	void bCata_actionPerformed(ActionEvent e)
	{
		Vivid.getInstance().doLineas( "[Open Maintenance]" );
		if (bOk.isVisible()) bOk_actionPerformed();
	}

	/**
	 * Creates the vehicle dialog on first use over the shared vehiculo object and passes it the
	 * current customer id formatted by L.print.
	 */
	void bAddVeh_actionPerformed(ActionEvent e)
	{
		if (vehiculoAdd == null) vehiculoAdd = new FormVehiculoAdd(vehiculo);
		vehiculoAdd.doAdd(this, L.print(cliente.id));
	}

	/**
	 * After a successful add the dialog has filled cliente. Writing its id into the entry and
	 * calling valueChanged refreshes the customer the same way a typed id would.
	 */
	void bAddCli_actionPerformed(ActionEvent e)
	{
		if (clienteAdd == null) clienteAdd = new FormClienteAdd(cliente);
		if (clienteAdd.doAdd())
		{
			entryCliente.setText(L.printBl(cliente.id));
			entryCliente.valueChanged();
		}
	}

	/**
	 * Runs when the vehicle entry changes. On a confirmed change (command CHANGEDOK) or an empty
	 * plate, it may take the customer from the vehicle, refreshes the customer entry and switches
	 * bVehCli between vehicle search and customer search. For a vehicle shared by several
	 * customers with no customer chosen yet, the customer search opens at once.
	 */
	void entryVehiculo_actionPerformed(ActionEvent e)
	{
		boolean automatico = false;
		try
		{
			// Makes Enter trigger Ok while a vehicle is being picked; for unsaved documents
			// setButtonsAdd later moves the default to Crear albarán or Crear OR. Any failure here
			// is only printed.
			getRootPane().setDefaultButton(bOk);
		} catch (Exception ex)
		   {
			   ex.printStackTrace();
		   }
		if (e.getActionCommand().equalsIgnoreCase("CHANGEDOK") || vehiculo.matricula.length() == 0)
		{
			// The vehicle's owner replaces the customer unless a non-zero customer flagged as
			// insurer is already chosen, and never for multi-customer vehicles. For example,
			// cliente.id 0 and owner 57 gives 57, while an insurer with id 20 stays 20.
			if ((cliente.id == 0 || cliente.esSeguro == 0) && !vehiculo.multiCliente()) cliente.id = vehiculo.idCliente;
			txKm.set(vehiculo.km);
			entryCliente.setText(L.printBl(cliente.id));
			entryCliente.valueChanged();
			if (vehiculo.multiCliente())
			{
				bVehCli.setText(" " + L.t("Clientes") + "  ");
				automatico = true;
			} else
			   {
				   bVehCli.setText(L.t("Vehículos"));
			   }
		}
		// Unsaved documents re-evaluate their buttons and tabs, since the presence of a plate
		// decides between albarán mode and order mode.
		if (documento.id == 0) setButtonsAdd();
		if (automatico && cliente.id == 0)
		{
			bVehCli_actionPerformed();
		}
	}

	/**
	 * Reads the customer into a separate object so the form's cliente is untouched, then reads its
	 * incidence record. A single space comes back when either read fails, and the caller writes it
	 * straight into lInci.
	 */
	String getIncidencia(long idCliente)
	{
		Cliente cliAux = new Cliente();
		cliAux.id = idCliente;
		if ( !cliAux.get() ) return " ";
		Incidencia inci = new Incidencia();
		inci.id = cliAux.idIncidencia;
		if (inci.get() )return inci.txt;
		else return " ";
	}
	/**
	 * Fills the customer tab from cliente after the entry changes. The payment, discount and tax
	 * combos take the customer's defaults, which setDocumento later copies into the document.
	 */
	void entryCliente_actionPerformed(ActionEvent e)
	{
      lInci.setText(getIncidencia(cliente.id));
		txNif.set(cliente.nif);
		txNom.set(cliente.nombre);
		txDir.set(cliente.direccion);
		txCP.set(cliente.cp);
		txPob.set(cliente.poblacion);
		txPro.set(cliente.provincia);

		kbFormaPago.setKey(cliente.idFormaPago);
		txDia.set(cliente.diaPago);
		kbDescuento.setKey(cliente.idDto);
		kbImpuesto.setKey(cliente.idImpuesto);
		txContacto.set(cliente.contacto);
		txTel.set(cliente.tel);
		txMovil.set(cliente.movil);
		txEmail.set(cliente.email);
      ItvFecha();
		if (documento.id == 0)
		{
			setButtonsAdd();
		}
		// The agenda is reloaded only on a real change of customer, not each time the same
		// customer is re-selected or redisplayed.
		if (bakCli != cliente.id) MainFrame.getInstance().loadAgendaCliente();
		bakCli = cliente.id;
	}

	/**
	 * Resets the form to an unsaved document. Widgets are enabled; the document, the reopened
	 * record and the header are cleared; the date is set to now; the order tabs are removed;
	 * display refills the widgets from the empty objects; and the add buttons are shown.
	 */
	public void newDok()
	{
		doEnable(true);
		documento.clear();
		// The tax list is reloaded unfiltered, undoing the filter that loadDok applies to reopened
		// documents.
		kbImpuesto.loadList();
		docrbto.clear();
		orCabecera.clear();
		documento.fecha = new Date();
		setTabModeOr(false, 0);
		setTitle();
		tabs.setSelectedIndex(0);
		bVehCli.setText(L.t("Vehiculos"));
		// Resets the main frame's imputation to the main customer, with no text.
		MainFrame.getInstance().setImputacion("C1", "");
		entryVehiculo.setLabel("");
		entryCliente.setLabel("");
		entryC2.setLabel("");
		entryC3.setLabel("");
		entryG1.setLabel("");
		entryI1.setLabel("");
		checkImputaciones();
		txgrafico.setText(" ");

		pRecambios.clearLineas();
		pOperaciones.clearLineas();
		pExternos.clearLineas();
		pVistas.clearLineas();
		display(0);
		setButtonsAdd();
		// Focus is requested after pending events run, so it is queued behind the vehicle-entry
		// request that display makes and ends up on the customer entry.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				entryCliente.requestFocus();
			}
		});
	}

	/**
	 * Loads a document and its header into the form. With iniciar true, or when the read fails,
	 * the form is reset with newDok; the error is shown only when iniciar is false. Widgets are
	 * locked during the load and unlocked only for uninvoiced documents, after which each closed
	 * imputation locks its own entry. Finally, a reopened-document record, if present, filters the
	 * tax list and locks the header fields.
	 */
	public void loadDok(long idDocumento, int wTab, boolean iniciar) throws Exception
	{
		try
		{
			isLoading = true;
			doEnable(false);
			documento.id = idDocumento;
			if (documento.get() && !iniciar)
			{
				orCabecera.id = documento.id;
				try
				{
					// Only orders and estimates have a header row; if it is missing, the form
					// falls back to the plain-document layout.
					if (documento.isOr() || documento.isPresupuesto())
					{
						if (orCabecera.get())
						{
							loadOr();
							setTabModeOr(true, wTab);
						} else setTabModeOr(false, wTab);
					} else setTabModeOr(false, wTab);
				} catch (Exception e)
               {
                  e.printStackTrace();
                  Alert.error(L.t("no se puede acceder a la base de datos" + e + " "));
                  return;
				}
				checkImputaciones();
				pRecambios.loadLineas();
				pOperaciones.loadLineas();
				pExternos.loadLineas();
				pVistas.loadLineas();
				display(wTab);
				// Invoiced documents stay fully locked, and setButtonsUpdate also hides Ok and
				// Anular for them.
				if (!documento.facturado)
				{
					doEnable(true);
					// A closing date other than noDate means that imputation was closed. Its entry
					// and condition button are locked, and so is Abono, since any closed
					// imputation freezes the credit flag.
					if (!orCabecera.c1Cierre.equals(noDate))
					{
						entryCliente.setEnabled(false);
						entryVehiculo.setEnabled(false);
						chAbono.setEnabled(false);
					}
					if (!orCabecera.c2Cierre.equals(noDate))
					{
						entryC2.setEnabled(false);
						bC2.setEnabled(false);
						chAbono.setEnabled(false);
					}
					if (!orCabecera.c3Cierre.equals(noDate))
					{
						entryC3.setEnabled(false);
						bC3.setEnabled(false);
						chAbono.setEnabled(false);
					}
					if (!orCabecera.g1Cierre.equals(noDate))
					{
						entryG1.setEnabled(false);
						bG1.setEnabled(false);
						chAbono.setEnabled(false);
					}
					if (!orCabecera.i1Cierre.equals(noDate))
					{
						entryI1.setEnabled(false);
						bI1.setEnabled(false);
						chAbono.setEnabled(false);
					}
				}
				setButtonsUpdate();
			} else
			   {
				   if (!iniciar) Alert.error(L.t("No existe este documento"));
				   newDok();
			   }
			// The reopened-document record is looked up by document id and customer.
			docrbto.id = idDocumento;
			docrbto.cli = documento.idCliente;
			// Without such a record, its fields are blanked and the full tax list is restored.
			if ( !docrbto.get() )
			{
				docrbto.kfac = "";
				docrbto.nfac = 0;
				docrbto.fecha = null;
				docrbto.cli = 0;
				kbImpuesto.loadList();
			} else
			{
				// For a reopened document, the linked invoice is read to learn whether it was
				// grouped; a grouped invoice also locks Abono, discount and tax through
				// doEnableRbto.
				boolean agrupada = false;
				Factura fac = new Factura();
				fac.nFac = docrbto.nfac;
				fac.kFac = docrbto.kfac;
				if (fac.get()) agrupada = fac.agr;
				// The tax list is narrowed to the group the current key belongs to: only key
				// '00010' when the document has it, otherwise every other key. This keeps the key
				// from moving between the two groups.
				if (documento.idImpuesto.equals("00010"))
				kbImpuesto.loadList( new Impuesto().listExprFiltered( " iva = '00010'"));
				else
				kbImpuesto.loadList( new Impuesto().listExprFiltered( " iva <> '00010'"));
				doEnableRbto( false ,agrupada);
			}
			isLoading = false;
		} catch (Exception e)
		   {
			   e.printStackTrace();
			   Alert.error(L.t("no se puede acceder a la base de datos" + e + " "));
		   }
	}

	/**
	 * Pushes documento and orCabecera into the widgets and selects tab wTab.
	 */
	public void display(int wTab)
	{
		setTitle();
		tabs.setSelectedIndex(wTab);
		// When called from loadDok these entries are refreshed while isLoading is set, so their
		// listeners leave the stored header conditions alone.
		entryC2.setText(L.print(orCabecera.c2));
		entryC2.valueChanged();
		entryC3.setText(L.print(orCabecera.c3));
		entryC3.valueChanged();
		entryG1.setText(L.print(orCabecera.g1));
		entryG1.valueChanged();
		entryI1.setText(L.print(orCabecera.i1));
		entryI1.valueChanged();
		txFec.set(documento.fecha);
		kbRecepcionista.setKey(documento.idRecepcionista);
		chAbono.setSelected(documento.esAbono);
		chAbono.setForeground(chAbono.isSelected() ? Color.red : Color.black);
		// The customer entry is refreshed first and the document's stored name, address and
		// conditions are written afterwards. The boxes therefore end up showing the document's
		// copy, not the customer record's current data.
		entryCliente.setText(L.print(documento.idCliente));
		entryCliente.valueChanged();
		// With no customer and an empty plate, this sets the vehicle entry to the empty plate,
		// clearing it; a non-empty plate is handled just below.
		if (documento.idCliente == 0 && orCabecera.matricula.equalsIgnoreCase(""))
		{
			entryVehiculo.setText( orCabecera.matricula );
			entryVehiculo.valueChanged();
		}
      if(!orCabecera.matricula.equalsIgnoreCase(""))
      {
         entryVehiculo.setText( orCabecera.matricula );
		entryVehiculo.valueChanged();
      }
      lInci.setText(getIncidencia(documento.idCliente));
      txItv.setText(" ");
      txItv1.setText("  ");
		txNif.set(documento.nif);
		txNom.set(documento.nombre);
		txDir.set(documento.direccion);
		txCP.set(documento.cp);
		txPob.set(documento.poblacion);
		txPro.set(documento.provincia);

		kbFormaPago.setKey(documento.idFormaPago);
		// formaPago is set to the method now shown, or read by id when the combo has no object for
		// it. kbFormaPago_actionPerformed then compares later choices against the loaded
		// document's method.
		FormaPago fp = (FormaPago) kbFormaPago.getObjekt();
		if (fp != null) formaPago.klone(fp);
		else
		   {
			   formaPago.id = documento.idFormaPago;
			   formaPago.get();
		   }
		txDia.set(documento.diaPago);
		kbDescuento.setKey(documento.idDto);
		kbImpuesto.setKey(documento.idImpuesto);
		txInci.set(orCabecera.incidencia);
		txKm.set(orCabecera.km);
		txContacto.set(orCabecera.contacto);
		txTel.set(orCabecera.telefono);
		txFax.set(orCabecera.fax);
		txMovil.set(orCabecera.movil);
		txEmail.set(orCabecera.email);
		txFEntrega.set(orCabecera.fEntrega);
		txHEntrega.set(orCabecera.hEntrega);
		txSin.set(orCabecera.siniestro);
		txFSin.set(orCabecera.fSiniestro);
		txAseg.set(orCabecera.aseguradora);
		txNPol.set(orCabecera.nPoliza);
		txFran.set(orCabecera.franquicia);
		// The Franquicia tax combo starts from the document's tax key.
		siImpuesto.setKey(documento.idImpuesto);
      ItvFecha();
      // The print-values box is reset to the stored default on every display.
      marcarValorado();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				entryVehiculo.requestFocus();
			}
		});
	}
	/**
	 * Locks or unlocks the header of a reopened document. Abono, discount and tax are touched only
	 * when the linked invoice was grouped. Unlike doEnable, this never touches the receptionist,
	 * the text boxes or the line panels.
	 */
	void doEnableRbto( boolean tf, boolean agrupada)
   {
      bAddCli.setEnabled( tf );
      bAddVeh.setEnabled( tf );
      bC2.setEnabled( tf );
      entryC2.setEnabled( tf );
      bC3.setEnabled( tf );
      entryC3.setEnabled( tf );
      bG1.setEnabled( tf );
      entryG1.setEnabled( tf );
      bI1.setEnabled( tf );
      entryI1.setEnabled( tf );
      txFec.setEnabled( tf );
      if (agrupada)
      {
         chAbono.setEnabled( tf );
         kbDescuento.setEnabled( tf );
         kbImpuesto.setEnabled( tf );
      }
      entryVehiculo.setEnabled( tf );
      entryCliente.setEnabled( tf );
      kbFormaPago.setEnabled( tf );
      txDia.setEnabled( tf );

   }
	/**
	 * Switches every editable widget of the form, the four line panels and the catalogue controls
	 * together; loadDok and newDok call it before applying finer locks.
	 */
	void doEnable(boolean tf)
	{
		bAddCli.setEnabled(tf);
		bAddVeh.setEnabled(tf);
		bC2.setEnabled(tf);
		entryC2.setEnabled(tf);
		bC3.setEnabled(tf);
		entryC3.setEnabled(tf);
		bG1.setEnabled(tf);
		entryG1.setEnabled(tf);
		bI1.setEnabled(tf);
		entryI1.setEnabled(tf);
		txFec.setEnabled(tf);
		kbRecepcionista.setEnabled(tf);
		chAbono.setEnabled(tf);
		entryVehiculo.setEnabled(tf);
		entryCliente.setEnabled(tf);
		txNif.setEnabled(tf);
		txNom.setEnabled(tf);
		txDir.setEnabled(tf);
		txCP.setEnabled(tf);
		txPob.setEnabled(tf);
		txPro.setEnabled(tf);
		kbFormaPago.setEnabled(tf);
		txDia.setEnabled(tf);
		kbDescuento.setEnabled(tf);
		kbImpuesto.setEnabled(tf);
		txInci.setEnabled(tf);
		txObse.setEnabled(tf);
		txKm.setEnabled(tf);
		txContacto.setEnabled(tf);
		txTel.setEnabled(tf);
		txFax.setEnabled(tf);
		txMovil.setEnabled(tf);
		txEmail.setEnabled(tf);
		txFEntrega.setEnabled(tf);
		txHEntrega.setEnabled(tf);
		txSin.setEnabled(tf);
		txFSin.setEnabled(tf);
		txAseg.setEnabled(tf);
		txNPol.setEnabled(tf);
		txFran.setEnabled(tf);
		txSinTxt1.setEnabled(tf);
		txSinTxt2.setEnabled(tf);
		siImpuesto.setEnabled(tf);
		btSinOk.setEnabled(tf);
		pRecambios.doEnable(tf);
		pOperaciones.doEnable(tf);
		pExternos.doEnable(tf);
		pVistas.doEnable(tf);
		doEnableCatalogos(tf);
	}
	/**
	 * Turning off disables both catalogue buttons and hides the estimate-number box. Turning on
	 * enables each only when its singleton exists, so a missing catalogue keeps its button off.
	 */
	void doEnableCatalogos(boolean activar)
   {
      if (activar == false )
      {
         bCata.setEnabled(false);
         bGt.setEnabled(false);
         txGt.setVisible(false);
      }
      else
      {
         if ( Vivid.getInstance()!= null)
            bCata.setEnabled( true );
         if ( Gt.getInstance()!= null){
            bGt.setEnabled( true );
            txGt.setVisible(true);}
      }
   }

	/**
	 * Button set for an unsaved document: only the create actions (albarán, estimate, order) and
	 * Limpiar are shown. The plate decides the mode: no plate gives the plain tab layout with
	 * Crear albarán as the default button, and a plate gives the order tabs with Crear OR as
	 * default.
	 */
	void setButtonsAdd()
	{
		bAlb.setVisible(true);
		bPres.setVisible(true);
		bOR.setVisible(true);
		bDel.setVisible(false);
		bOk.setVisible(false);
		bApe.setVisible(false);
		bPrint.setVisible(false);
		bFinAlb.setVisible(false);
		bNew.setVisible(true);
		bNew2.setVisible(false);
		bClose.setVisible(false);
		bReopen.setVisible(false);
		if (vehiculo.matricula.length() == 0)
		{
			setTabModeOr(false, 0);
			getRootPane().setDefaultButton(bAlb);
		} else
		   {
			   setTabModeOr(true, 0);
			   getRootPane().setDefaultButton(bOR);
		   }
	}

	/**
	 * Button set for a saved document. Ok and Anular show only while it is uninvoiced. Albaranes
	 * and cash sales get Finalizar/Imprimir instead of Imprimir until invoiced, and uninvoiced
	 * estimates get Abrir OR. For orders, Cerrar shows while any assigned imputation is still open
	 * and Reabrir while any is closed; Reabrir also hides Ok and Anular.
	 */
	void setButtonsUpdate()
	{
		// Local copy with the same epoch-zero value as the field.
		Date noDate = new Date(0);
		bAlb.setVisible(false);
		bPres.setVisible(false);
		bOR.setVisible(false);
		bPrint.setVisible(true);
		bNew.setVisible(false);
		if ( documento.tDok.equalsIgnoreCase("C") ) bNew2.setVisible(false);
		else bNew2.setVisible(true);
		if (!documento.facturado)
		{
			bOk.setVisible(true);
			bDel.setVisible(true);
		} else
		   {
			   bOk.setVisible(false);
			   bDel.setVisible(false);
		   }
		if ((documento.isContado() || documento.isAlbaran()) && !documento.facturado)
		{
			bFinAlb.setVisible(true);
			bPrint.setVisible(false);
		} else
		   {
			   bFinAlb.setVisible(false);
			   bPrint.setVisible(true);
		   }
		if ( documento.tDok.equalsIgnoreCase("P") && !documento.facturado) bApe.setVisible(true);
		else bApe.setVisible(false);
		bClose.setVisible(false);
		bReopen.setVisible(false);
		if (documento.tDok.equalsIgnoreCase("O"))
		{
			// The main customer always counts; the others count only when assigned (non-zero id).
			// Example: main customer closed and c2 = 12 still open shows both Cerrar and Reabrir,
			// with Ok and Anular hidden.
			if (orCabecera.c1Cierre.equals(noDate)
					|| (orCabecera.c2 != 0 && orCabecera.c2Cierre.equals(noDate))
					|| (orCabecera.c3 != 0 && orCabecera.c3Cierre.equals(noDate))
					|| (orCabecera.g1 != 0 && orCabecera.g1Cierre.equals(noDate))
					|| (orCabecera.i1 != 0 && orCabecera.i1Cierre.equals(noDate))) bClose.setVisible(true);
			if (!orCabecera.c1Cierre.equals(noDate)
					|| (orCabecera.c2 != 0 && !orCabecera.c2Cierre.equals(noDate))
					|| (orCabecera.c3 != 0 && !orCabecera.c3Cierre.equals(noDate))
					|| (orCabecera.g1 != 0 && !orCabecera.g1Cierre.equals(noDate))
					|| (orCabecera.i1 != 0 && !orCabecera.i1Cierre.equals(noDate)))
			{
				bReopen.setText(L.t("Reabrir"));
				bReopen.setVisible(true);
				bDel.setVisible(false);
				bOk.setVisible(false);
			}
		}

		// An invoiced albarán or cash sale offers Rectificar, which bReopen_actionPerformed
		// handles by undoing the invoice.
		if ((documento.isAlbaran() || documento.isContado()) && (documento.facturado))
		{
			bReopen.setText(L.t("Rectificar"));
			bReopen.setVisible(true);
		}
	}

	/**
	 * Switches the tab layout between plain documents and orders, then rebuilds the trailing tabs.
	 * Example: starting from [Cliente], a new order gets Incidencia, Reparar and Imputar inserted
	 * at 1 to 3. A saved order then gets Franquicia, Depósito, Detalle and Gráfico appended, with
	 * Avisos before them when notes exist. A saved albarán without notes ends as [Cliente,
	 * Detalle, Gráfico].
	 */
	void setTabModeOr(boolean isOr, int wTab)
	{
		// Order mode is detected by the Incidencia tab: when it is present the OR tabs are
		// already there, so inserting them again is skipped.
		boolean orModeActive = tabs.indexOfComponent(pInci) >= 0;
		if (isOr && !orModeActive)
		{
			tabs.insertTab(L.t("Incidencia"), null, pInci, "", 1);
			tabs.insertTab(L.t("Reparar"), null, pVeh, "", 2);
			tabs.insertTab(L.t("Imputar"), null, pImput, "", 3);
			tabDet.insertTab(L.t("Mano de Obra"), null, pOperaciones, "", 1);
			tabDet.insertTab(L.t("Externos"), null, pExternos, "", 2);
			tabDet.insertTab(L.t("Vistas"), null, pVistas, "", 3);
		}
		// Leaving order mode removes every order-only panel and the order detail tabs, leaving
		// Recambios alone in tabDet.
		if (!isOr && orModeActive)
		{
			tabs.remove(pInci);
         tabs.remove(pObse);
			tabs.remove(pVeh);
			tabs.remove(pDeposito);
			tabs.remove(pImput);
			tabs.remove(pSin);
			tabs.remove(pChart);
			tabDet.remove(pOperaciones);
			tabDet.remove(pExternos);
			tabDet.remove(pVistas);
		}
		// The trailing tabs are removed and re-added on every call, so they stay at the end in a
		// fixed order after the insertions above.
		tabs.remove(pDeposito);
		tabs.remove(pSin);
		tabs.remove(pDet);
		tabs.remove(pChart);
      tabs.remove(pObse);
      // lineaCliObse also fills the notes box and its title, so the Avisos tab only appears when
      // it has content.
      if ( lineaCliObse() ) tabs.add( pObse,L.t("Avisos") );
      else  tabs.remove(pObse);

		if (documento.id != 0)
		{
			// At this point three or more tabs means order mode, since a plain document has only
			// Cliente and possibly Avisos; excess and deposit tabs are therefore added only for
			// orders.
			if (tabs.getComponentCount() >= 3)
			{
				tabs.add(pSin, L.t("Franquicia"));

				tabs.add(pDeposito, L.t("Depósito"));
			}
			try
			{
				tabs.add(pDet, L.t("Detalle"));
				tabs.add(pChart, L.t("Gráfico"));
			} catch (Exception ex)
			   {
				   ex.printStackTrace();
				   Alert.error(L.t("no se puede acceder a la base de datos" + ex + " "));
			   }
		}
		tabs.setSelectedIndex(wTab);
	}

	/**
	 * Sets the heading from tDok and the number. A numbered order shows 'O.R. kDok-nDok' and an
	 * unnumbered one 'Nueva O.R. ...'. Numbered orders and estimates also load the valuation
	 * panel. Any other type shows the new-document heading.
	 */
	void setTitle()
	{
		if (documento.tDok.equalsIgnoreCase("O"))
		{
			if (documento.nDok != 0)
			{
				formValoracion.cargarValoracion(documento);
				lbDok.setText(L.t("O.R.") + " " + L.print(documento.kDok) + "-"
						+ L.print(documento.nDok));
			} else lbDok.setText(L.t("Nueva O.R.") + " ...");
		} else if (documento.tDok.equalsIgnoreCase("P"))
		{
			if (documento.nDok != 0)
			{
				formValoracion.cargarValoracion(documento);
				lbDok.setText(L.t("Presupuesto") + " " + L.print(documento.kDok) + "-"
			           	+ L.print(documento.nDok));
			} else lbDok.setText(L.t("Nuevo presupuesto") + " ...");
		} else if (documento.tDok.equalsIgnoreCase("A"))
		{
			if (documento.nDok != 0) lbDok.setText(L.t("Albarán") + " " + L.print(documento.kDok)
					+ "-" + L.print(documento.nDok));
			else lbDok.setText(L.t("Nuevo albarán") + " ...");
		} else if (documento.tDok.equalsIgnoreCase("C"))
		{
			if (documento.nDok != 0) lbDok.setText(L.t("Contado") + " " + L.print(documento.kDok)
					+ "-" + L.print(documento.nDok));
			else lbDok.setText(L.t("Nuevo contado") + " ...");
		} else lbDok.setText(L.t("Nuevo documento") + " ...");
	}

	/**
	 * Shared by Limpiar and Inicio; both leave the form on a fresh unsaved document.
	 */
	void bNew_actionPerformed(ActionEvent e)
	{
		newDok();
		newDok();
	}

	/**
	 * Saves, then refreshes the heading (the save may have drawn a number) and the imputation
	 * flags.
	 */
	void bOk_actionPerformed()
	{
		doUpdate();
		setTitle();
		checkImputaciones();
	}

	/**
	 * Saves the form. It validates, copies the widgets into documento, numbers an unnumbered
	 * albarán or cash sale in its series, and copies the order fields. It then puts the document
	 * and, for orders and estimates, the header. Any failure returns false, and put errors are
	 * only printed to standard output.
	 */
	boolean doUpdate()
	{
		if (!validDocumento() ) return false;
		setDocumento();
		if (!documento.isOr() && !documento.isPresupuesto() && documento.nDok == 0)
		{
			// Orders and estimates get their numbers from bOR and bPres; here only plain documents
			// are numbered, on their first save.
			setAlbKeyDok();
			documento.nDok = documento.next(documento.kDok);
		}
		if (documento.isOr() || documento.isPresupuesto()) setOR();

		// The header is put only after the document put succeeds, so a failed document put leaves
		// no header written by this call.
		if (documento.put() )
		{
			if ((documento.isOr() || documento.isPresupuesto() ) && !orCabecera.put())
			{
				System.out.println(L.t("Error al actualizar orCab"));
				return false;
			}
		} else
		   {
			   System.out.println(L.t("Error al actualizar"));
			   return false;
		   }
		return true;
	}

	/**
	 * Copies the header widgets into documento. The customer id comes from cliente while the name
	 * and address come from the boxes, so edited text overrides the master record for this
	 * document.
	 */
	void setDocumento()
	{
		documento.fecha = txFec.get();
		documento.idRecepcionista = kbRecepcionista.getKey();
		documento.esAbono = chAbono.isSelected();
		documento.idCliente = cliente.id;
		documento.nif = txNif.get();
		documento.nombre = txNom.get();
		documento.direccion = txDir.get();
		documento.cp = txCP.get();
		documento.poblacion = txPob.get();
		documento.provincia = txPro.get();

		documento.idFormaPago = kbFormaPago.getKey();

		documento.diaPago = (int) txDia.get();
		documento.idDto = kbDescuento.getKey();

		documento.idImpuesto = kbImpuesto.getKey();
		// Tax rates are resolved for the document date: pct1 goes to pIVA and pct2 to pRE. When
		// the tax key cannot be read, the previous rates stay on the document.
		impuesto.id = documento.idImpuesto;
		if ( impuesto.get() )
		{
			UImpuesto tipoImpuesto = impuesto.getImpuesto(documento.fecha);
			documento.pIVA = tipoImpuesto.pct1;
			documento.pRE = tipoImpuesto.pct2;
		}
	}

	/**
	 * Checks run before any save: a valid date, a customer name, and no clash among the extra
	 * imputation customers. The imputation errors select tab 3 and put focus on the second
	 * customer entry.
	 */
	boolean validDocumento()
	{
		if( !L.checkDate( txFec.getText().trim(), true ))
		{
			txFec.requestFocus();
			Alert.error(L.t("Fecha errónea"));
			return false;
		}
		if (txNom.get().length() == 0)
      {
		entryCliente.requestFocus();
      Alert.error(L.t("Se requiere nombre del cliente"));
      return false;
      }

		boolean wError1 = false;
		boolean wError2 = false;
		Cliente aux = new Cliente();
		Cliente aux2 = new Cliente();

		// A second customer equal to the main one is a duplicate; otherwise, both being insurers
		// (esSeguro 1) is refused. Example: main customer 10 as insurer and C2 = 20 as insurer
		// gives the insurer error.
		if ( C2.id != 0)
		{
      aux.id = C2.id;
      aux.get();
      if (aux.id == cliente.id )      wError1 =true;
      else
         if ( cliente.esSeguro == 1 && aux.esSeguro == 1 )       wError2 =true;
		}
		// A third customer equal to the main one or to the second is a duplicate. If it is not
		// equal to the second, an insurer third customer together with an insurer main or insurer
		// second customer is refused. aux.id stays 0 when no second customer is set, so that
		// comparison cannot match a non-zero third.
		if ( C3.id != 0)
		{
		   aux2.id = C3.id;
         aux2.get();

      if (aux2.id == cliente.id )      wError1 =true;
      if (aux2.id == aux.id )       wError1 =true;
         else
      if ( cliente.esSeguro == 1 && aux2.esSeguro == 1 )      wError2 =true;
         else
            if ( (aux2.esSeguro == 1 && aux.esSeguro == 1  ) )  wError2 =true;
      }

      // Duplicates are reported before insurer clashes, and only one message is shown.
      if (wError1 == true)
      {
      Alert.error(L.t("Existe más de un cliente imputación igual"));
      tabs.setSelectedIndex(3);
         entryC2.requestFocus();
		return false;
         }
      if (wError2 == true)
      {
      Alert.error(L.t("Existe más de una imputacion aseguradora"));
      tabs.setSelectedIndex(3);
         entryC2.requestFocus();
         return false;
      }
		return true;
	}

	/**
	 * Copies the order widgets into orCabecera. The imputation fields are not touched here; the
	 * entry and condition handlers set them.
	 */
	void setOR()
	{
		orCabecera.matricula = vehiculo.matricula;
		orCabecera.incidencia = txInci.get();
		orCabecera.km = txKm.get();
		orCabecera.contacto = txContacto.get();
		orCabecera.telefono = txTel.get();
		orCabecera.fax = txFax.get();
		orCabecera.movil = txMovil.get();
		orCabecera.email = txEmail.get();
		// The opening date is set once, on the first save of the header.
		if (orCabecera.fApertura.equals(noDate)) orCabecera.fApertura = new Date();
		orCabecera.fEntrega = txFEntrega.get();
		orCabecera.hEntrega = txHEntrega.get();
		orCabecera.siniestro = txSin.get();
		orCabecera.fSiniestro = txFSin.get();
		orCabecera.aseguradora = txAseg.get();
		orCabecera.nPoliza = txNPol.get();
		orCabecera.franquicia = txFran.get();
	}

	/**
	 * Order-only checks, run after validDocumento. A plate is required and must exist
	 * (vehiculo.get reads by the plate already on vehiculo), and the delivery and claim dates must
	 * pass L.checkDate.
	 */
	boolean validOR()
	{
		if (orCabecera.matricula.length() == 0)
		{
			entryVehiculo.requestFocus();
			Alert.error(L.t("Se requiere vehículo"));
			return false;
		}
		if ( !vehiculo.get() )
		{
			entryVehiculo.requestFocus();
			Alert.error(L.t("Vehículo no existe"));
			return false;
		}
		if( !L.checkDate( txFEntrega.getText().trim(), false ))
		{
			txFEntrega.requestFocus();
			Alert.error(L.t("Fecha errónea"));
			return false;
		}
		if( !L.checkDate( txFSin.getText().trim(), false ))
		{
        txFSin.requestFocus();
         Alert.error(L.t("Fecha errónea"));
         return false;
      }
		return true;
	}

	/**
	 * Saves the form as a new albarán or cash sale. The series comes from the payment method, the
	 * id from the 'DOK' counter and the number from the series counter, each drawn only while
	 * still zero. On success the plain layout opens on the detail tabs and parts entry starts.
	 */
	void bAlb_actionPerformed(ActionEvent e)
	{
		if (!validDocumento()) return;
		setDocumento();
		setAlbKeyDok();
		if (documento.id == 0)
		documento.id = documento.next("DOK");
		if (documento.nDok == 0)
		documento.nDok = documento.next(documento.kDok);

		if (documento.put())
		{
			setTitle();
			setTabModeOr(false, 0);
			setButtonsUpdate();
			// Tab 1 is Detalle unless the Avisos tab was added ahead of it.
			tabs.setSelectedIndex(1);
			tabDet.setSelectedIndex(0);
			// Deferred so that add mode starts after the tab switch has been processed.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					pRecambios.startAddMode();
				}
			});
			validate();
		} else
		{
			Alert.error(L.t("Ocurrió un problema al numerar el documento. El nº obtenido es")
					+ " " + L.print(documento.nDok) + ". "
					+ L.t("Reintente para probar con el siguiente o revise los contadores."));
			// The number is cleared so the next attempt draws a new one, as the message tells the
			// user.
			documento.nDok = 0;
		}
	}

	/**
	 * Chooses the series for a plain document. Credit methods give tDok 'A' with the albarán
	 * counter key; cash methods give 'C' with the cash counter key, which also depends on esAbono.
	 * Tax key '00010' prefixes the key with '-', so a key 'K1' becomes '-K1' and such documents
	 * number in a separate series.
	 */
	void setAlbKeyDok()
	{
		String tipDoc = "";
		String keyDoc = "";

		if (!formaPago.alContado)
		{
			tipDoc = "A";
			keyDoc = Omision.contadorAlb(documento.fecha);
		} else
		   {
			   tipDoc = "C";
			   keyDoc = Omision.contadorCon(documento.fecha, documento.esAbono);
		   }
		if ( documento.idImpuesto.equalsIgnoreCase("00010") ) keyDoc = "-" + keyDoc;

		documento.tDok = tipDoc;
		documento.kDok = keyDoc;
	}

	/**
	 * Turns the form into a saved order. Widgets are copied first, so the notes dialog and the
	 * validations see current data. The series key is recomputed from the date while an existing
	 * number is kept, and the header gets the same id and numbering as the document.
	 */
	void bOR_actionPerformed(ActionEvent e)
	{
		setDocumento();
		setOR();
		if(vehiculo!=null&&cliente!=null)
		{
			// Shows the stored notes for this plate and customer before validation, even if the
			// save is then refused.
			formObs=new FormObs();
			formObs.displayObs(vehiculo.matricula,cliente.id);
		}
		if (!validDocumento()) return;
		if (!validOR()) return;
		if (documento.id == 0) documento.id = documento.next("DOK");
		// A number drawn in another series (ticking Abono saves a new document as albarán or
		// contado) is handed back, and the OR draws its own.
		if (!documento.isOr()) liberarNumero();
		documento.tDok = "O";
		documento.kDok = Omision.contadorOr(documento.fecha);
		if (documento.nDok == 0)
		documento.nDok = documento.next(documento.kDok);

		orCabecera.id = documento.id; // Graba cabecera
		orCabecera.tDok = documento.tDok;
		orCabecera.kDok = documento.kDok;
		orCabecera.nDok = documento.nDok;
		// The header is put only if the document put succeeds. On success the catalogue codes are
		// reloaded and the order layout opens on Incidencia. Focus moves to the incident box and
		// then to kilometres, and the last request wins.
		if (documento.put() && orCabecera.put())
		{
			loadOr();
			setTitle();
			setTabModeOr(true, 1);
			setButtonsUpdate();
			MainFrame.getInstance().loadAgenda();
			tabs.setSelectedIndex(1);
			txInci.requestFocus();
			tabDet.setSelectedIndex(0);
			txKm.requestFocus();
		} else
		{
			Alert.error(L.t("Ocurrió un problema al numerar el documento. El nº obtenido es")
					+ " " + L.print(documento.nDok) + ". "
					+ L.t("Reintente para probar con el siguiente o revise los contadores."));
			documento.nDok = 0;
		}
	}

	// The number drawn is handed back to its counter, so that the document draws one in the
	// series it now belongs to.
	void liberarNumero()
	{
		// Example: a document with key K and number 15 whose payment turns to cash gives push(K,
		// 15) and clears kDok and nDok, so the next save draws in the cash series.
		if (documento.nDok != 0)
		{
			documento.push(documento.kDok, documento.nDok);
			documento.kDok = "";
			documento.nDok = 0;
		}
	}

	/**
	 * Reloads the views panel only when its tab (index 3, present in order mode) is picked, so it
	 * reflects lines added on the other detail tabs.
	 */
	void tabDet_stateChanged(ChangeEvent e)
	{
      if(tabDet.getSelectedIndex() == 3)
      {
         pVistas.loadLineas();
      }
   }
	/**
	 * Same flow as bOR_actionPerformed, but in the estimate series ('P' with the estimate
	 * counter); focus is left on the incident box.
	 */
	void bPres_actionPerformed(ActionEvent e)
	{
		setDocumento();
		setOR();
		if(vehiculo!=null&&cliente!=null)
      {
         formObs = new FormObs();
         formObs.displayObs(vehiculo.matricula, cliente.id);
      }
		if (!validDocumento()) return;
		if (!validOR()) return;
		if (documento.id == 0) documento.id = documento.next("DOK");
		if (!documento.isPresupuesto()) liberarNumero(); // as in bOR_actionPerformed
		documento.tDok = "P";
		documento.kDok = Omision.contadorPre(documento.fecha);
		if (documento.nDok == 0)
			documento.nDok = documento.next(documento.kDok);
		orCabecera.id = documento.id; // Graba cabecera
		orCabecera.tDok = documento.tDok;
		orCabecera.kDok = documento.kDok;
		orCabecera.nDok = documento.nDok;
		if (documento.put() && orCabecera.put())
		{
			loadOr();
			setTitle();
			setTabModeOr(true, 1);
			setButtonsUpdate();
			MainFrame.getInstance().loadAgenda();
			tabs.setSelectedIndex(1);
			txInci.requestFocus();
			tabDet.setSelectedIndex(0);
		} else
		   {
			   Alert.error(L.t("Ocurrió un problema al numerar el documento. El nº obtenido es")
					    + " " + L.print(documento.nDok) + ". "
					    + L.t("Reintente para probar con el siguiente o revise los contadores."));
			   documento.nDok = 0;
		   }
	}
	/**
	 * Runs on every tab change. For saved documents, totals are switched on only when the
	 * second-to-last tab (Detalle) is selected, and never in layouts of four tabs or fewer except
	 * exactly three. The excess fields unlock only with a second customer on an uninvoiced
	 * document. The valuation is refreshed at index 6.
	 */
	void tabs_stateChanged(ChangeEvent e)
	{
		if ((tabs.getComponentCount() <= 4 && tabs.getComponentCount() != 3)
				|| (tabs.getSelectedIndex() != (tabs.getComponentCount() - 2)))
			activarTotales(false, 0);
		else
			{
			checkImputaciones();
			// Orders with idRel set report the main customer as closed; bApe_actionPerformed sets
			// idRel on the orders it creates from an estimate.
			if (documento.isOr() && orCabecera.idRel != 0) lasImputaciones.c1f = true;
			activarTotales(true, documento.id);
		}

		// The excess tab sits at index 5 when Avisos is present and at index 4 otherwise, so both
		// positions are checked.
		if ((tabs.getComponentCount() >= 4 && tabs.getSelectedIndex() == 5)
				|| (tabs.getComponentCount() >= 3 && tabs.getSelectedIndex() == 4))
			if (C2.id == 0)
			{
				txSin.setEnabled(false);
				txFSin.setEnabled(false);
				txNPol.setEnabled(false);
				txFran.setEnabled(false);
				txAseg.setEnabled(false);
				txSinTxt1.setEnabled(false);
				txSinTxt2.setEnabled(false);
				siImpuesto.setEnabled(false);
				btSinOk.setEnabled(false);
			} else
			   {
				   if (!documento.facturado)
				   {

					   txSin.setEnabled(true);
					   txFSin.setEnabled(true);
					   txNPol.setEnabled(true);
					   txFran.setEnabled(true);
					   txAseg.setEnabled(true);
					   txSinTxt1.setEnabled(true);
					   txSinTxt2.setEnabled(true);
					   // Unlocking the excess fields also re-enables Abono.
					   chAbono.setEnabled(true);
						siImpuesto.setEnabled(true);
						btSinOk.setEnabled(true);
					}
				}
		// With Avisos present, index 6 is Depósito, whose valuation is recalculated by its Ok
		// handler.
		if ((tabs.getComponentCount() >= 5 && tabs.getSelectedIndex() == 6))
		{
			formValoracion.bOk_actionPerformed();
		}
	}

	/**
	 * Forwards to the main frame, guarded for the case where it does not exist.
	 */
	void activarTotales(boolean activar, long idDoc)
	{
		if (MainFrame.getInstance() != null) MainFrame.getInstance().activarTotales(activar, idDoc);
	}

	/**
	 * Refreshes the shared imputation data used by the line panels: names come from the name box
	 * and the entry labels, and each imputation's closed flag comes from its closing date. Plain
	 * documents get null names, and their flags are left as they were.
	 */
	void checkImputaciones()
	{
		if (documento.isOr() || documento.isPresupuesto())
		{
			lasImputaciones.c1 = txNom.get();
			lasImputaciones.c2 = entryC2.getLabel();
			lasImputaciones.c3 = entryC3.getLabel();
			lasImputaciones.g1 = entryG1.getLabel();
			lasImputaciones.i1 = entryI1.getLabel();

			lasImputaciones.c1f = !orCabecera.c1Cierre.equals(noDate);
			lasImputaciones.c2f = !orCabecera.c2Cierre.equals(noDate);
			lasImputaciones.c3f = !orCabecera.c3Cierre.equals(noDate);
			lasImputaciones.g1f = !orCabecera.g1Cierre.equals(noDate);
			lasImputaciones.i1f = !orCabecera.i1Cierre.equals(noDate);
		} else
		   {
			   lasImputaciones.c1 = null;
			   lasImputaciones.c2 = null;
			   lasImputaciones.c3 = null;
			   lasImputaciones.g1 = null;
			   lasImputaciones.i1 = null;
		   }
		if (documento.isOr() && orCabecera.idRel != 0) lasImputaciones.c1f = true;
	}

	/**
	 * Copies the second customer's id and default payment method, day, discount and tax into the
	 * header when the user picks it. It is skipped during loading, so stored conditions, possibly
	 * edited through bC2, are not overwritten by the customer's defaults.
	 */
	void entryC2_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		orCabecera.c2 = C2.id;
		orCabecera.c2FormaPago = C2.idFormaPago;
		orCabecera.c2DiaPago = C2.diaPago;
		orCabecera.c2Dto = C2.idDto;
		orCabecera.c2Impuesto = C2.idImpuesto;
	}

	/**
	 * Edits the second customer's conditions: the header values go into the shared lasCondiciones,
	 * the dialog edits them, and whatever it leaves there is copied back. Nothing is stored until
	 * the next doUpdate.
	 */
	void bC2_actionPerformed(ActionEvent e)
	{
		if (formCondiciones == null) formCondiciones = new FormCondiciones();
		lasCondiciones.idFormaPago = orCabecera.c2FormaPago;
		lasCondiciones.diaPago = orCabecera.c2DiaPago;
		lasCondiciones.idDto = orCabecera.c2Dto;
		lasCondiciones.idImpuesto = orCabecera.c2Impuesto;
		formCondiciones.doCondiciones(lasCondiciones);
		orCabecera.c2FormaPago = lasCondiciones.idFormaPago;
		orCabecera.c2DiaPago = lasCondiciones.diaPago;
		orCabecera.c2Dto = lasCondiciones.idDto;
		orCabecera.c2Impuesto = lasCondiciones.idImpuesto;
	}

	/**
	 * Same as entryC2_actionPerformed, for the third customer.
	 */
	void entryC3_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		orCabecera.c3 = C3.id;
		orCabecera.c3FormaPago = C3.idFormaPago;
		orCabecera.c3DiaPago = C3.diaPago;
		orCabecera.c3Dto = C3.idDto;
		orCabecera.c3Impuesto = C3.idImpuesto;
	}

	/**
	 * Same as bC2_actionPerformed, for the third customer's conditions.
	 */
	void bC3_actionPerformed(ActionEvent e)
	{
		if (formCondiciones == null) formCondiciones = new FormCondiciones();
		lasCondiciones.idFormaPago = orCabecera.c3FormaPago;
		lasCondiciones.diaPago = orCabecera.c3DiaPago;
		lasCondiciones.idDto = orCabecera.c3Dto;
		lasCondiciones.idImpuesto = orCabecera.c3Impuesto;
		formCondiciones.doCondiciones(lasCondiciones);
		orCabecera.c3FormaPago = lasCondiciones.idFormaPago;
		orCabecera.c3DiaPago = lasCondiciones.diaPago;
		orCabecera.c3Dto = lasCondiciones.idDto;
		orCabecera.c3Impuesto = lasCondiciones.idImpuesto;
	}

	/**
	 * Same as entryC2_actionPerformed, for the warranty imputation.
	 */
	void entryG1_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		orCabecera.g1 = G1.id;
		orCabecera.g1FormaPago = G1.idFormaPago;
		orCabecera.g1DiaPago = G1.diaPago;
		orCabecera.g1Dto = G1.idDto;
		orCabecera.g1Impuesto = G1.idImpuesto;
	}

	/**
	 * Same as bC2_actionPerformed, for the warranty imputation's conditions.
	 */
	void bG1_actionPerformed(ActionEvent e)
	{
		if (formCondiciones == null) formCondiciones = new FormCondiciones();
		lasCondiciones.idFormaPago = orCabecera.g1FormaPago;
		lasCondiciones.diaPago = orCabecera.g1DiaPago;
		lasCondiciones.idDto = orCabecera.g1Dto;
		lasCondiciones.idImpuesto = orCabecera.g1Impuesto;
		formCondiciones.doCondiciones(lasCondiciones);
		orCabecera.g1FormaPago = lasCondiciones.idFormaPago;
		orCabecera.g1DiaPago = lasCondiciones.diaPago;
		orCabecera.g1Dto = lasCondiciones.idDto;
		orCabecera.g1Impuesto = lasCondiciones.idImpuesto;
	}

	/**
	 * Same as entryC2_actionPerformed, for the internal imputation.
	 */
	void entryI1_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		orCabecera.i1 = I1.id;
		orCabecera.i1FormaPago = I1.idFormaPago;
		orCabecera.i1DiaPago = I1.diaPago;
		orCabecera.i1Dto = I1.idDto;
		orCabecera.i1Impuesto = I1.idImpuesto;
	}

	/**
	 * Same as bC2_actionPerformed, for the internal imputation's conditions.
	 */
	void bI1_actionPerformed(ActionEvent e)
	{
		if (formCondiciones == null) formCondiciones = new FormCondiciones();
		lasCondiciones.idFormaPago = orCabecera.i1FormaPago;
		lasCondiciones.diaPago = orCabecera.i1DiaPago;
		lasCondiciones.idDto = orCabecera.i1Dto;
		lasCondiciones.idImpuesto = orCabecera.i1Impuesto;
		formCondiciones.doCondiciones(lasCondiciones);
		orCabecera.i1FormaPago = lasCondiciones.idFormaPago;
		orCabecera.i1DiaPago = lasCondiciones.diaPago;
		orCabecera.i1Dto = lasCondiciones.idDto;
		orCabecera.i1Impuesto = lasCondiciones.idImpuesto;
	}

	/**
	 * Empty command hook: any command passed in is ignored by this form.
	 */
	public void aktion(String cmd)
	{
	}

	/**
	 * Closes imputations of the order. It is blocked while reopened orders exist, unless this
	 * document is itself one of them. Otherwise the form is saved, the close dialog runs on the
	 * shared objects, and the document is reloaded; when the dialog asks to initialise, loadDok
	 * resets the form to a new document.
	 */
	void bClose_actionPerformed(ActionEvent e)
	{
		// Local record, separate from the field of the same name, used for this check and passed
		// to the close dialog.
		DocumentoReabierto docrbto = new DocumentoReabierto();
		docrbto.id = documento.id;
		docrbto.cli = documento.idCliente;

		if (DocumentoReabierto.checkDocrbto() && !docrbto.get() )
			Alert.info(L.t("Existen ORs reabiertas. Deben cerrarse para poder realizar la facturación."), "");
		else
		{
			boolean inicializar = true;
			if (!doUpdate()) return;
			bOk_actionPerformed();
			if (formOrCierre == null) formOrCierre = new FormOrCierre();
			checkImputaciones();
			try
			{
				formOrCierre.doCierre(documento, docrbto, orCabecera, lasImputaciones);
			} catch (Exception ex)
			   {
               ex.printStackTrace();
               Alert.error(L.t("no se puede acceder a la base de datos" + ex + " "));
               return;
			   }
			inicializar = formOrCierre.getInicializar();
			try
			{
				loadDok(documento.id, 0, inicializar);
			} catch (Exception ex1)
			   {
               ex1.printStackTrace();
               Alert.error(L.t("no se puede acceder a la base de datos" + ex1 + " "));
               return;
		}
			MainFrame.getInstance().checkDocrbtoMessage();
			MainFrame.getInstance().loadAgenda();
		}
	}

	/**
	 * Handles Reabrir and Rectificar. Orders run the reopen dialog and reload on Incidencia. An
	 * invoiced albarán has its invoice undone. A cash sale has its invoice, keyed by the
	 * document's own kDok and nDok, deleted in one batch.
	 */
	void bReopen_actionPerformed(ActionEvent e)
	{
		if (documento.isOr()) // Reabre OR
		{
			if (formOrReapertura == null) formOrReapertura = new FormOrReapertura();
			checkImputaciones();
			formOrReapertura.doReapertura(documento, orCabecera, lasImputaciones);
			try
			{
				loadDok(documento.id, 1, false);
			} catch (Exception ex)
			   {
               ex.printStackTrace();
               Alert.error(L.t("no se puede acceder a la base de datos" + ex + " "));
               return;
			   }
			MainFrame.getInstance().checkDocrbtoMessage();
			MainFrame.getInstance().loadAgenda();
		} else
		   {
			   if ( documento.isAlbaran()) // Reabre ALB de origen
			{
				// The invoice is found through the document's line read by 'ID='; with nFac 0
				// nothing is undone, and only the reload follows.
				if ((docLinea.get("ID=" + S.print(documento.id))) && (docLinea.nFac != 0))
				{
					if ( Alert.konfirma(L.t("Se anulará la factura") + " " + docLinea.kFac + "-"
									+ L.print(docLinea.nFac)))
					{
						Iterator it = null;
						boolean avisado = false;
						long numId = 0;
						Documento cab = new Documento();
						DocLinea lineas = new DocLinea();
						// Every line of that invoice is released, across all the documents it
						// covers: each owning document is marked uninvoiced and each line loses
						// its invoice reference. These puts happen immediately; only the invoice
						// deletion is queued and run through doTransaktions.
						ArrayList listaFacs = lineas.getList(" where KFAC= "
										+ S.print(docLinea.kFac)
		               + " and NFAC= "
		               + docLinea.nFac);
		               if (listaFacs != null)
		               it = listaFacs.iterator();
		               while (it != null && it.hasNext())
		               {
		               lineas = (DocLinea) it.next();
		               if (numId == 0)
		               numId = lineas.id;
		               // A change of id between consecutive lines means the invoice groups several
		               // documents; the user is told only once.
		               if (numId != lineas.id)
		               {
		               	if (!avisado)
						{
		                     Alert.info(L.t("Se ha borrado una Factura Agrupada, se reabriran el resto de documentos que la forman"), L.t("Atención"));
							avisado = true;
		                     }
		                  }
		               cab.clear();
		               cab.id = lineas.id;
		               cab.get();
		               cab.facturado = false;
		               cab.put();
		               lineas.kFac = "";
		               lineas.nFac = 0;
		               lineas.put();
		               numId = lineas.id;
                  }
						Factura.addTransaction_DeleteFactura(docLinea.kFac, docLinea.nFac);
						if( !Server.doTransaktions() ) Alert.error(L.t("Error al eliminar el documento"));
					}
			         }
				try
				{
					loadDok(documento.id, 0, false);
				} catch (Exception ex1)
	            				   {
	               ex1.printStackTrace();
	               Alert.error(L.t("no se puede acceder a la base de datos" + ex1 + " "));
					}
			} else // Anula FAC
			   if ( documento.isContado() && (Alert.konfirma(L.t("Se anulará la factura de contado correspondiente.")) ))
			{
				// These are queued together, so the flag, the line references and the invoice
				// deletion run in one doTransaktions call.
				Server.addTransaktion("update DOK set FAC='N' where id="
						+ S.print(documento.id));
				Server.addTransaktion("update DOKL set KFAC='', NFAC=0 where id="
						+ S.print(documento.id));
				Factura.addTransaction_DeleteFactura(documento.kDok, documento.nDok);
				if (!Server.doTransaktions()) Alert.error(L.t("Error al eliminar el documento"));
				try
				{
					loadDok(documento.id, 0, false);
				} catch (Exception ex2)
			   {
                  ex2.printStackTrace();
                  Alert.error(L.t("no se puede acceder a la base de datos" + ex2 + " "));
			   }
			}
		}
	}

	/**
	 * Deletes (Anular) the current document. It is refused when a reopened-document record exists
	 * for it. After confirmation, the stock of its spare-part lines is put back, and the document,
	 * header and lines are deleted in one batch that also returns the number and resets a source
	 * estimate.
	 */
	void bDel_actionPerformed(ActionEvent e)
	{
		// For an order, this is the estimate it came from (set by bApe). It is reset below to
		// uninvoiced and unlinked, so setButtonsUpdate offers Abrir OR on it again.
		long idRel = documento.isOr() ? orCabecera.idRel : 0;
		String msg = L.t("Se va a anular el documento.");
		DocLinea docLinea = new DocLinea();
		ArrayList lasLineas;
		// A reopened-document record means invoices exist for this document, so deletion is
		// refused.
		if (docrbto.get("id = " + docrbto.id ))
		Alert.info(L.t("No se puede anular una OR con facturas generadas. Debería realizarse una abono de la factura."), "");
		else
		if (Alert.konfirma(msg))
		{
			// Estimate lines are skipped. For other documents, each spare-part line of an existing
			// article gets its quantity back in its warehouse, and the matching stock movement is
			// deleted.
			if (!documento.tDok.equalsIgnoreCase("P"))
			{
				lasLineas = docLinea.getList(" where id="
						+ S.print(documento.id));
				if (lasLineas != null)
				{
					Iterator linIter = lasLineas.iterator();
					while (linIter.hasNext())
					{
						DocLinea lin = (DocLinea) linIter.next();

						if (lin.tipo.equalsIgnoreCase("R"))
						{
							articulo.clear();
							articulo.id = lin.codigo;
							articulo.get();
							if (articulo.isOk())
							{
								// Devuelve la cantidad al stock y borra su movimiento
								stocks.clear();
								stocks.idArticulo = lin.codigo;
								stocks.idAlmacen =  lin.idSeccion;
								stocks.get();
								stocks.fdia = new Date();
								// With no stock row yet, the average cost starts from the line
								// cost and the ordered units from zero.
								if (!stocks.isOk())
								{
									stocks.pcpm = lin.coste;
									stocks.uped = 0;
								}
								stocks.ustk += lin.cantidad;
								stocks.put();
								stockmov.clear();
								stockmov.idArticulo = stocks.idArticulo;
								stockmov.idAlmacen  = stocks.idAlmacen;
								if ( lin.fecha != null ) stockmov.fecha = lin.fecha;
								else stockmov.fecha = documento.fecha;
								// The movement is found by article, warehouse, date and the line's
								// kitid used as the time key, which is the key bApe writes when it
								// moves stock.
								stockmov.hora = lin.kitid;
								stockmov.del();
							}
						}
					}
				}
			}
			// These run as one transaction; the stock updates above were already put on their own.
			Server.addTransaktion("delete from DOK where id="+S.print(documento.id));
			Server.addTransaktion("delete from ORC where id="+S.print(documento.id));
			Server.addTransaktion("delete from DOKL where id="+S.print(documento.id));
			// A numbered document hands its number to KNTREC.
			if (documento.nDok != 0)
				Server.addTransaktion("insert into KNTREC values('"+documento.kDok+"',"+documento.nDok+")");
			if (idRel != 0)
			{
				Server.addTransaktion("update DOK set FAC='N' where id="+S.print(idRel));
				Server.addTransaktion("update ORC set IDREL=0,STS='A' where id="+S.print(idRel));
			}
			// On failure the document is reloaded from storage. On success, the source estimate is
			// opened if there is one; otherwise the form is reset.
			if( !Server.doTransaktions() )
			{
				Alert.error(L.t("Error al anular el documento"));
				try
				{
					loadDok(documento.id, 0, false);
				} catch (Exception ex)
			   {
				   ex.printStackTrace();
				   Alert.error(L.t("no se puede acceder a la base de datos" + ex + " "));
			   }
		MainFrame.getInstance().loadAgenda();
			} else
			{
			if (idRel != 0)
			{
				try
				{
					loadDok(idRel, 0, false);
				} catch (Exception ex1)
			   {
                  ex1.printStackTrace();
                  Alert.error(L.t("no se puede acceder a la base de datos" + ex1 + " "));
			   }
	}
			else newDok();
			MainFrame.getInstance().loadAgenda();
			}
		}
	}

	/**
	 * Prints by document type. Orders and estimates go through PrintOr, with or without values.
	 * Albaranes go through PrintAlbaran. Cash sales print as their invoice when one exists under
	 * the document's key and number, and as an albarán otherwise. Credit notes (esAbono) go to
	 * separate spool files.
	 */
	void bPrint_actionPerformed(ActionEvent e)
	{
		if (documento.isOr() || documento.isPresupuesto())
		{
			if (printOr == null) printOr = new PrintOr();
			if ( documento.isOr() ) printOr.outfile = "spool/ort.pdf";
			if ( documento.isPresupuesto() )printOr.outfile = "spool/ortp.pdf";
			printOr.printValues = chPrintValues.isSelected();
			printOr.print(documento, orCabecera);
		} else if (documento.isAlbaran())
		         {
			   if (printAlbaran == null) printAlbaran = new PrintAlbaran();
			                  if (!documento.esAbono) printAlbaran.outfile = "spool/albf.pdf";
			   else printAlbaran.outfile = "spool/alba.pdf";
			   printAlbaran.print(documento);
			} else if (documento.isContado())
			   {
			   Factura f = new Factura();
			   f.kFac = documento.kDok;
			   f.nFac = documento.nDok;
			   if (f.get())
			   {
			   if (printFactura == null) printFactura = new PrintFactura();
							      if (!f.esAbono) printFactura.outfile = "spool/konf.pdf";
			      else printFactura.outfile = "spool/kona.pdf";
			      printFactura.print(f);
			   } else
			   {
			   if (printAlbaran == null) printAlbaran = new PrintAlbaran();
			   if (!documento.esAbono) printAlbaran.outfile = "spool/albf.pdf";
				 else printAlbaran.outfile = "spool/alba.pdf";
					printAlbaran.print(documento);
					}
				}
	}

	/**
	 * Converts the estimate into a new order. The document is copied and numbered in the order
	 * series; the estimate is marked invoiced and linked to the new order; then the same
	 * orCabecera object is re-keyed and saved as the new order's header, linked back to the
	 * estimate. Lines follow under the new id, with stock taken out for spare parts, then the
	 * notes, and finally the new order is loaded.
	 */
	void bApe_actionPerformed(ActionEvent e)
	{
		// Convierte el presupuesto en una OR nueva
		Documento newDok;
		ArrayList lasLineas;
		// Movement time keys are the current time plus a running suffix starting at 2001, so parts
		// moved within the same clock reading still get distinct keys.
		long ireg = 2000;
		if (!validDocumento()) return;
		setDocumento();
		if (!validOR()) return;
		setOR();
		newDok = new Documento();
		newDok.kopy(documento);
		newDok.id = 0;
		newDok.tDok = "O";
		newDok.kDok = Omision.contadorOr(documento.fecha);
		newDok.nDok = newDok.next(newDok.kDok);
		if (!newDok.put()) return;
		documento.facturado = true;
		if (!documento.put()) return;
		// The estimate's header is made to point to the new order before the object is reused for
		// the order's own header.
		orCabecera.idRel = newDok.id;
		if (!orCabecera.put()) return;
		// Graba cabecera de la orden
		orCabecera.id = newDok.id;
		orCabecera.tDok = "O";
		orCabecera.kDok = newDok.kDok;
		orCabecera.nDok = newDok.nDok;
		orCabecera.idRel = documento.id;
		orCabecera.fApertura = new Date();
		if (!orCabecera.put()) return;
		// Copia las lineas a la OR
		loadOr();
		DocLinea docLinea = new DocLinea();
		lasLineas = docLinea.getList(" where id=" + S.print(documento.id));
		if (lasLineas != null)
		{
			Iterator linIter = lasLineas.iterator();
			while (linIter.hasNext())
			{
				DocLinea lin = (DocLinea) linIter.next();
				lin.id = newDok.id;
				// Every moved line is dated now, and that date also becomes its movement date.
				lin.fecha = new Date();
				if (lin.tipo.equalsIgnoreCase("R"))
				{
					articulo.clear();
					articulo.id = lin.codigo;
					articulo.get();
					if (articulo.isOk())
					{
						stocks.clear();
						stocks.idArticulo = lin.codigo;
						stocks.idAlmacen =  lin.idSeccion;
						stocks.get();
						stocks.fdia = new Date();
						if (!stocks.isOk())
						{
							stocks.pcpm = lin.coste;
							stocks.uped = 0;
						}
						// Stock leaves the warehouse: the quantity is subtracted and a negative
						// movement written. Example: quantity 3 gives hcan -3 and the outgoing
						// text, while a line with quantity -2 gives hcan 2 and the incoming text.
						stocks.ustk -= lin.cantidad;
						stocks.put();
						// ES SALIDA
						stockmov.clear();
						stockmov.idArticulo = stocks.idArticulo;
						stockmov.idAlmacen  = stocks.idAlmacen;
						if ( lin.fecha != null ) stockmov.fecha = lin.fecha;
						else stockmov.fecha = documento.fecha;
						stockmov.hora = L.printTime3() +"-"+(ireg += 1); // Hora actual
						// The key is kept on the line so that bDel_actionPerformed can find and
						// delete this movement.
						lin.kitid = stockmov.hora;
						stockmov.htmov = 2;
						stockmov.htxt = lin.txt;
						stockmov.hrcp = documento.idCliente;
						stockmov.hcan = -lin.cantidad;
						stockmov.hventa = lin.precio;
						stockmov.hpcpm = stocks.pcpm;
						stockmov.hcoste = lin.coste;
						stockmov.hdto = lin.dto;
						stockmov.hid = lin.id;
						stockmov.hidl = lin.idl;
						stockmov.hubi = stocks.ubi;
						stockmov.hnfac = orCabecera.nDok;
						stockmov.hkdok = orCabecera.kDok;
						stockmov.hrdoc = orCabecera.tDok + " - " + lin.imputacion
								+ " - " + lin.idGrupoCon;

						stockmov.hrdol = lin.nLin;
						if (stockmov.hcan > 0) stockmov.hobs = L.t("Entrada documento O.R. -R-");
						else stockmov.hobs = L.t("Salida documento O.R. -R-");
						stockmov.put();
					}
				}
				// Each line is put under the new order id.
				lin.put();
			}
			DocObs docObs = new DocObs();
			lasLineas = docObs.getList(" where id=" + S.print(documento.id));
			if (lasLineas != null)
			{
				Iterator obsIter = lasLineas.iterator();
				while (obsIter.hasNext())
				{
					DocObs lin = (DocObs) obsIter.next();
					lin.id = newDok.id;
					lin.put();
				}
			}
		}
		MainFrame.getInstance().loadAgenda();
		try
		{
			loadDok(newDok.id, 0, false);
		} catch (Exception ex)
		   {
			   ex.printStackTrace();
			   Alert.error(L.t("no se puede acceder a la base de datos" + ex + " "));
		   }
	}

	/**
	 * Toggles the credit flag. The change is refused, with the box restored, when any spare-part
	 * line refers to an article that exists in stock, as the message explains. Otherwise the flag
	 * is saved and the lines are reloaded when documento.checkAbono returns true.
	 */
	void chAbono_actionPerformed(ActionEvent e)
	{
		DocLinea docLinea = new DocLinea();
		ArrayList lasLineas;
		String tmp = "";
		Articulo articulo = new Articulo();

		// Only spare-part lines ('R') of a saved document are checked.
		lasLineas = docLinea.getList(" where id=" + S.print(documento.id)
				+ " and TIPO='R' and id<>0");
		if (lasLineas != null)
		{
			Iterator linIter = lasLineas.iterator();
			while (linIter.hasNext())
			{
				DocLinea lin = (DocLinea) linIter.next();
				articulo.id = lin.codigo;
				articulo.get();
				if (articulo.isOk())
				{
					// The message names the switch starting from the current state, for example a
					// credit note being turned into an invoice.
					if (documento.esAbono) tmp = L.t("Abono")+" > "+L.t("Factura");
					else
				   tmp = L.t("Factura")+" > "+L.t("Abono");
				Alert.error(L.t("En las líneas de recambios hay al menos una referencia que existe en el almacén")+" , "
						+ "\n"+L.t("no se permite el cambio") + "  " + tmp + "  "+L.t("para no descuadrar el stocks") + " . "
				+ "\n"+L.t("Primero hay que borrar las líneas de recambios y después realizar el cambio de documento")+" . ");
				chAbono.setSelected(documento.esAbono);
				return;
			}
		}
		}
		documento.esAbono = chAbono.isSelected();
		chAbono.setForeground(chAbono.isSelected() ? Color.red : Color.black);
		if (!doUpdate()) return;
		if (documento.checkAbono() )
		{
			pRecambios.loadLineas();
			pOperaciones.loadLineas();
			pExternos.loadLineas();
			pVistas.loadLineas();
		}
	}

	/**
	 * Finishes a plain document. It is refused while reopened orders exist; otherwise the document
	 * is saved and numbered if needed. A cash sale is then invoiced on a date from the parameter
	 * dialog, printed, and entered in the till when caja.ok(); an albarán is printed. The form
	 * then resets.
	 */
	void bFinAlb_actionPerformed(ActionEvent e)
	{
		if ( DocumentoReabierto.checkDocrbto() )
		{
			Alert.error(L.t("Existen ORs reabiertas. Deben cerrarse para poder realizar la facturación."));
			return;
		}
		Date fechaFac = new Date();
		if (!doUpdate()) return;
		if (documento.nDok == 0) setAlbKeyDok();
		if (documento.isContado())
		{
			if (formFacturacionParam == null) formFacturacionParam = new FormFacturacionParam();
			if (!formFacturacionParam.doFacturacion()) return;
			fechaFac = formFacturacionParam.getFecha();
			// A null invoice stops here, with no printing and no reset.
			Factura f = documento.doFactura(fechaFac);
			if (f == null) return;
			if (printFactura == null) printFactura = new PrintFactura();
			if (!f.esAbono) printFactura.outfile = "spool/konf.pdf";
			else printFactura.outfile = "spool/kona.pdf";
			printFactura.print(f);
			if ( caja.ok() )
			{
			if (formCajaMov == null) formCajaMov = new FormCajaMov();
			formCajaMov.doContado(documento);
			}
		} else
		   {
			   if (printAlbaran == null) printAlbaran = new PrintAlbaran();
			   if (!documento.esAbono) printAlbaran.outfile = "spool/albf.pdf";
			   else printAlbaran.outfile = "spool/alba.pdf";
			   printAlbaran.print(documento);
		   }
		newDok();
	}

	/**
	 * For plain documents, a move between cash and credit payment hands back the drawn number and
	 * switches tDok to 'C' or 'A', since the two use different series. Example: credit to cash on
	 * key K number 7 pushes K 7, sets 'C', and the heading becomes 'Nuevo contado ...'.
	 */
	void kbFormaPago_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		if (!documento.isOr() && !documento.isPresupuesto())
		{
			FormaPago fp = (FormaPago) kbFormaPago.getObjekt();

			if ( fp != null && fp.alContado != formaPago.alContado)
			{
				liberarNumero();

				if ( fp.alContado ) documento.tDok = "C";
				else
				   documento.tDok = "A";
				formaPago.klone(fp);
				setTitle();
			}
		}
	}

	/**
	 * The tax key can change the series key (setAlbKeyDok prefixes '-' for '00010'), so a plain
	 * document hands back its number and draws again on the next save.
	 */
	void kbImpuesto_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		if (!documento.isOr() && !documento.isPresupuesto())
		{
			liberarNumero();
			setTitle();
		}
	}

	/**
	 * Only refreshes the heading.
	 */
	void siImpuesto_actionPerformed(ActionEvent e)
	{
		if (isLoading) return;
		setTitle();
	}

	/**
	 * The button's text selects the action: 'Clientes' searches the customers of the current
	 * plate, and any other text searches the vehicles of the current customer. Nothing happens in
	 * vehicle mode without a customer. A pick is fed through the entry widget as if it had been
	 * typed.
	 */
	void bVehCli_actionPerformed()
	{
		if (cliente.id == 0 && bVehCli.getText().equals(L.t("Vehículos"))) return;
		if (bVehCli.getText().trim().equalsIgnoreCase(L.t("Clientes")))
		{
			if (formClienteSearchVeh == null) formClienteSearchVeh = new FormClienteSearchVeh();
			if (formClienteSearchVeh.search(vehiculo.matricula))
			{
				entryCliente.setText(L.print(formClienteSearchVeh.cliente.id));
				entryCliente.valueChanged();
			}
		} else
		   {
	   	   long clienteId = cliente.id;
		   if (formVehiculoSearchCli == null) formVehiculoSearchCli = new FormVehiculoSearchCli();
	   	   if (formVehiculoSearchCli.search(clienteId))
		   {
			   entryVehiculo.setText(formVehiculoSearchCli.vehiculo.matricula);
			   entryVehiculo.valueChanged();
		   }
	   }
	}

	/**
	 * Empty handler for the reparation date box.
	 */
	void txFecRep_actionPerformed(ActionEvent e) {
   }

	/**
	 * Moves focus to the first field of the chosen tab by fixed index, and refreshes the
	 * imputations when more than five tabs show.
	 */
	public void tabs_Changed()
	{
		if (tabs.getSelectedIndex() == 0) txNif.requestFocus();
		else
		if (tabs.getSelectedIndex() == 1) txInci.requestFocus();
		   else if (tabs.getSelectedIndex() == 2) txKm.requestFocus();
		         else
		   if (tabs.getSelectedIndex() == 3) entryC2.requestFocus();
		else
		if (tabs.getSelectedIndex() == 4) txObse.requestFocus();
		if (tabs.getComponentCount() > 5) checkImputaciones();
	}

	/**
	 * Builds the chart on the Gráfico tab from the document's lines. grTexor holds up to 25
	 * category labels plus the series names at index 25 (Ventas) and 26 (Costes), and grImpor
	 * holds the matching amounts. grInd counts the categories in use, and tipg is the chart type
	 * code handed to BasicChart. Each radio mode fills different slots, then the data become
	 * 'label,amount,series' strings.
	 */
	void btChart_actionPerformed(ActionEvent e)
	{
		DocLinea docLinea = new DocLinea();
		ArrayList lineas;
		ArrayList lg = new ArrayList();
		String[] grTexor = new String[27];
		double[] grImpor = new double[25];
		String grtmp = "";
		int grInd = 0;
		int grtvc = 0;
		int tipg = 0;
		for (int igt = 0; igt < 24; igt++)
		{
			grTexor[igt] = "";
			grImpor[igt] = 0;
		}
		grTexor[25] = L.t("Ventas");
		grTexor[26] = L.t("Costes");
		double grTotav = 0;
		double grTotac = 0;
		double grMargen = 0;
		lineas = docLinea.getList(" where id=" + S.print(documento.id));
		if (lineas != null)
		{
			Iterator linIter = lineas.iterator();
			while (linIter.hasNext())
			{
				DocLinea lin = (DocLinea) linIter.next();
				String tmp = lin.imputacion.trim().substring(0, 1);

				// Imputación mode: slot 0 sums customer net, slot 2 warranty net and slot 1
				// internal cost; internal cost lowers the sales total.
				if (opGeImp.isSelected())
				{
					grInd = 3;
					tipg = 1;
					if (tmp.equalsIgnoreCase("C"))
					{
						grImpor[0] += lin.iNeto;
						grTotav += lin.iNeto;
						grTexor[0] = L.t("Cliente");
					} else
					   if (tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[1] += lin.iCoste;
						   grTotav -= lin.iCoste;
						   grTexor[1] = L.t("Interna");
					   } else
					   if (tmp.equalsIgnoreCase("G"))
					   {
						   grImpor[2] += lin.iNeto;
						   grTotav += lin.iNeto;
						   grTexor[2] = L.t("Garantia");
					   }
				}
				// Grupo contable mode: slots 0, 1 and 2 are labour, parts and external work.
				// Non-internal lines add their net amount, and internal lines subtract their cost.
				if (opGeCon.isSelected())
				{
					grInd = 3;
					tipg = 1;
					if (lin.tipo.equalsIgnoreCase("O") && !tmp.equalsIgnoreCase("I"))
					{
						grImpor[0] += lin.iNeto;
						grTotav += lin.iNeto;
					} else
					   if (lin.tipo.equalsIgnoreCase("R") && !tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[1] += lin.iNeto;
						   grTotav += lin.iNeto;
					   } else
					   if (lin.tipo.equalsIgnoreCase("X") && !tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[2] += lin.iNeto;
						   grTotav += lin.iNeto;
					   } else
					   if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[0] -= lin.iCoste;
						   grTotav -= lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[1] -= lin.iCoste;
						   grTotav -= lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[2] -= lin.iCoste;
						   grTotav -= lin.iCoste;
					   }
				}
				// Labels for Grupo contable and Rentabilidad are set on the first line of each
				// type; Rentabilidad also copies them to the cost slots 3 to 5.
				if ((opGeCon.isSelected()) || (opGeAna.isSelected()))
				{
					if (lin.tipo.equalsIgnoreCase("O") && (grTexor[0].trim().length() == 0))
					{
						grTexor[0] = L.t("Mano obra");
						grTexor[3] = grTexor[0];
					} else
					   if (lin.tipo.equalsIgnoreCase("R") && (grTexor[1].trim().length() == 0))
					   {
						   grTexor[1] = L.t("Recambios");
						   grTexor[4] = grTexor[1];
					   } else
					   if (lin.tipo.equalsIgnoreCase("X") && (grTexor[2].trim().length() == 0))
					   {
						   grTexor[2] = L.t("Externos");
						   grTexor[5] = grTexor[2];
					   }
				}

				// Rentabilidad mode: net amounts of customer and warranty lines go to slots 0 to 2
				// and costs of every line to slots 3 to 5. The sales and cost totals are kept
				// apart for the margin.
				if (opGeAna.isSelected())
				{
					grInd = 6;
					tipg = 5;
					if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("C"))
					{
						grImpor[0] += lin.iNeto;
						grImpor[3] += lin.iCoste;
						grTotav += lin.iNeto;
						grTotac += lin.iCoste;
					} else
					   if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("G"))
					   {
						   grImpor[0] += lin.iNeto;
						   grImpor[3] += lin.iCoste;
						   grTotav += lin.iNeto;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("O") && tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[3] += lin.iCoste;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("C"))
					   {
						   grImpor[1] += lin.iNeto;
						   grImpor[4] += lin.iCoste;
						   grTotav += lin.iNeto;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("G"))
					   {
						   grImpor[1] += lin.iNeto;
						   grImpor[4] += lin.iCoste;
						   grTotav += lin.iNeto;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("R") && tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[4] += lin.iCoste;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("C"))
					   {
						   grImpor[2] += lin.iNeto;
						   grImpor[5] += lin.iCoste;
						   grTotav += lin.iNeto;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("G"))
					   {
						   grImpor[2] += lin.iNeto;
						   grImpor[5] += lin.iCoste;
						   grTotav += lin.iNeto;
						   grTotac += lin.iCoste;
					   } else
					   if (lin.tipo.equalsIgnoreCase("X") && tmp.equalsIgnoreCase("I"))
					   {
						   grImpor[5] += lin.iCoste;
						   grTotac += lin.iCoste;
					   }
				}
				// Operarios and Operaciones group labour lines by operator or by operation code;
				// for the other modes, processing of each line stops here.
				if (!opGeMec.isSelected() && !opGeOpe.isSelected()) continue;
				grtmp = "";
				tipg = 4;
				double tmImp = 0;
				if (lin.tipo.equalsIgnoreCase("O") && ((lin.iNeto != 0) || (lin.iCoste != 0)))
				{
					if (opGeMec.isSelected()) grtmp = lin.idOperario;
					else
					   grtmp = lin.codigo;
					// Lines with no operator or code are grouped under '99999'.
					if (grtmp.trim().length() == 0) grtmp = "99999";
					if (tmp.equalsIgnoreCase("C") || tmp.equalsIgnoreCase("G"))
					{
						grTotav += lin.iNeto;
						tmImp += lin.iNeto;
					}
					if (tmp.equalsIgnoreCase("I"))
					{
						grTotav -= lin.iCoste;
						tmImp -= lin.iCoste;
					}
					boolean bigt = false;
					if (grInd != 0) for (int igt = 0; igt < grInd; igt++)
					{
						if (grTexor[igt].trim().equalsIgnoreCase(grtmp))
						{
							grImpor[igt] += tmImp;
							bigt = true;
							break;
						}
					}
					// A new key takes the next slot. Past 24 the index stays at 24, so any further
					// new key overwrites that slot's label and adds to its amount.
					if (!bigt)
					{
						grTexor[grInd] = grtmp;
						grImpor[grInd] += tmImp;
						grInd++;
						if (grInd > 24) grInd = 24;
					}
				}
			}

			grtvc = 25;
			if (grInd != 0)
			{
				// In the two three-slot modes, when at least two of the three amounts are
				// non-zero, the labels become a single letter plus the amount and tipg becomes 3,
				// or 4 if any amount is negative.
				if ((opGeCon.isSelected()) || opGeImp.isSelected())
					if ((((grImpor[0] != 0) && (grImpor[1] != 0) && (grImpor[2] != 0))
							|| ((grImpor[0] == 0) && (grImpor[1] != 0) && (grImpor[2] != 0))
							|| ((grImpor[0] != 0) && (grImpor[1] == 0) && (grImpor[2] != 0)) || ((grImpor[0] != 0)
							&& (grImpor[1] != 0) && (grImpor[2] == 0))))
					{
						if (opGeCon.isSelected())
						{
							tipg = 3;
							grTexor[0] = L.t("M");
							grTexor[1] = L.t("R");
							grTexor[2] = L.t("E");
						} else
						{
						tipg = 3;
							grTexor[0] = L.t("C");
							grTexor[1] = L.t("I");
							grTexor[2] = L.t("G");
						}
						grTexor[0] = grTexor[0] + ":" + L.printCurrency(grImpor[0]);
						grTexor[1] = grTexor[1] + ":" + L.printCurrency(grImpor[1]);
						grTexor[2] = grTexor[2] + ":" + L.printCurrency(grImpor[2]);
						if ((grImpor[0] < 0) || (grImpor[1] < 0) || (grImpor[2] < 0)) tipg = 4;
					}
				// In Imputación mode with fewer than two non-zero amounts, the internal cost,
				// which was summed as a positive, is negated.
				if ((opGeImp.isSelected() && (tipg == 1)) && (grImpor[1] != 0)) grImpor[1] = -grImpor[1];
				for (int igt = 0; igt < grInd; igt++)
				{
					// In Rentabilidad, cost slots use the Costes series; with zero sales their
					// amounts are negated.
					if ((opGeAna.isSelected()) && igt > 2)
					{
						grtvc = 26;
						if (grTotav == 0) grImpor[igt] = -grImpor[igt];
					}
				// Zero amounts are left out of the chart.
				if (grImpor[igt] != 0) lg.add(grTexor[igt] + "," + L.printCurrency(L.round(grImpor[igt])) + ","
									+ grTexor[grtvc]);
				}
			}
		}
		if (grInd > 0)
		{
			if ((grTotav != 0) && opGeAna.isSelected())
			{
				// Margin percent = 100 - cost × 100 / sales; for example, sales 1000 and cost 600
				// give 40.
				grMargen = (double) 100 - ((grTotac * 100) / grTotav);
				txgrafico.setText(L.t("Margen") + " : " + L.printCurrency(L.round(grMargen)) + " % ");
			}
			// A zero margin, which includes zero sales, shows 'Sin Rentabilidad' with chart type
			// 1, or type 4 when at least two cost slots are non-zero.
			if ((grMargen == 0) && opGeAna.isSelected())
			{
				tipg = 1;
				txgrafico.setText(L.t("Sin Rentabilidad"));
				if (((grImpor[3] != 0) && (grImpor[4] != 0)) || ((grImpor[4] != 0) && (grImpor[5] != 0))
						|| (grImpor[3] != 0) && (grImpor[5] != 0)) tipg = 4;
			}
			if ((grTotav != 0) && !opGeAna.isSelected())
			{
				txgrafico.setText(grTexor[25] + " :  " + L.printCurrency(grTotav) + " € ");
			}
			// The grouped modes with a single group use chart type 1.
			if ((opGeMec.isSelected() || opGeOpe.isSelected()) && (grInd < 2)) tipg = 1;
			// The chart is rendered to an image file through PanelChart, and the file is shown as
			// the icon of jpgChart.
			BasicChart gc = new BasicChart(tipg, lg, false);
			JFreeChart chart = gc.get();
			String rutaImg = panelChart.PanelChartIni(chart);
			jpgChart.setIcon(new ImageIcon(rutaImg));
			panelChart.PanelFinal(rutaImg);
		} else Alert.error(L.t("Sin datos"));
	}

	/**
	 * Selects the main customer as the current imputation in the main frame and in the views
	 * panel.
	 */
	void rd1_actionPerformed(ActionEvent e)
	{
		MainFrame.getInstance().setImputacion("C1", cliente.id + " , " + cliente.nombre);
		pVistas.setImputacion("C1");
	}

	/**
	 * Selects the second customer as the current imputation in the main frame and in the views
	 * panel.
	 */
	void rd2_actionPerformed(ActionEvent e)
	{
		MainFrame.getInstance().setImputacion("C2", C2.id + " , " + C2.nombre);
		pVistas.setImputacion("C2");
	}
   /**
    * Selects the third customer as the current imputation in the main frame and in the views
    * panel.
    */
   void rd3_actionPerformed(ActionEvent e)
   {
			MainFrame.getInstance().setImputacion("C3", C3.id + " , " + C3.nombre);
			pVistas.setImputacion("C3");
   }
   /**
    * Selects the warranty imputation in the main frame and in the views panel.
    */
   void rd4_actionPerformed(ActionEvent e)
   {
			MainFrame.getInstance().setImputacion("G1", G1.id + " , " + G1.nombre);
			pVistas.setImputacion("G1");
   }
   /**
    * Selects the internal imputation in the main frame and in the views panel.
    */
   void rd5_actionPerformed(ActionEvent e)
   {
			MainFrame.getInstance().setImputacion("I1", I1.id + " , " + I1.nombre);
         pVistas.setImputacion("I1");
      }

/**
 * Registers this form as the active order form in App and re-reads the header to show the
 * vehicle's catalogue codes. The parts panel gets 'T' plus its code, and the labour panel and the
 * Incidencia tab get 'V' plus theirs; empty codes stay empty.
 */
public  void loadOr()
{
   String idTekdok = "";
   String idVivid  = "";
   App.orDialogActivo = this;
   txGt.setText("");
   or    = obtenerOr();
   if (or != null)
   {
      idTekdok = or.getVehiculo().codeTekdok;
      idVivid  = or.getVehiculo().codeVivid ;
      if (idTekdok.length()>0) idTekdok = "T" + idTekdok;
      if (idVivid.length()>0) idVivid   = "V" + idVivid;
      pRecambios.idCata.setText(idTekdok);
      pOperaciones.idCata.setText(idVivid);
      idCata.setText(idVivid);
           }
}



/**
 * Reads a fresh header by orCabecera's id; on error it reports the problem and returns the object
 * as far as it was read.
 */
public OrCabecera obtenerOr()
{
	OrCabecera orCab = new OrCabecera();
	orCab.id  = orCabecera.id;
	try
	{
		orCab.get();
	} catch (Exception ex)
   {
       ex.printStackTrace();
       Alert.error(L.t("no se puede acceder a la base de datos" + ex + " "));
   }
	return orCab;
}
/**
 * Forwarded to the labour panel by the catalogue callbacks.
 */
public void lineaFinVivid()
{
   pOperaciones.lineaFinVivid();
}
/**
 * Forwarded to the parts panel by the catalogue callbacks.
 */
public void lineaFinTecdoc()
{
   pRecambios.lineaFinTecdoc();
}
/**
 * Adds a labour line from the labour catalogue. For a vehicle with a plate and no stored labour
 * code, it saves idTec as that code. When the parts catalogue singleton exists, the same id is
 * also stored as the parts code if that one is empty.
 */
public void lineaVividRepa(String idTec, String kCod, String kDes, String kTime, String kPrice)
{
   pOperaciones.lineaVividRepa( kCod, kDes, kTime, kPrice);
   if ( vehiculo.matricula.length()>0 && vehiculo.codeVivid.length() == 0  && idTec.length()>0)
      {
      vehiculo.codeVivid = idTec;
      vehiculo.put();
      pOperaciones.idCata.setText("V" + idTec );
     }
    if(Tecdoc.getInstance()== null ) return;
   if ( vehiculo.matricula.length()>0 && vehiculo.codeTekdok.length() == 0 && idTec.length()>0)
   {
      vehiculo.codeTekdok = idTec;
      vehiculo.put();
      pRecambios.idCata.setText(  "T" + idTec );
   }
}
/**
 * Forwards a catalogue part to the parts panel.
 */
public void lineaTecdoc(String kArt, String kDes, String kCtd, String kPvp)
{
   pRecambios.lineaTecdoc( kArt, kDes, kCtd, kPvp );
}
/**
 * Appends a maintenance description to the incident text followed by '. ', so 'Oil change' adds '
 * Oil change. '; empty text is ignored.
 */
public void lineaVividMant(String kDes)
{
	if ( kDes.length() == 0 ) return;
   txInci.set( txInci.get() + " "+ kDes + ". ");
}
   /**
    * Finds notes for the current customer and plate. When an OrObservaTipo record names an order,
    * that order's number and date are shown and its OrObserva text is loaded, and the method
    * returns true only if that text is non-empty. Otherwise the vehicle's own notes are used. The
    * border title and colour tell the two sources apart.
    */
   public boolean lineaCliObse()
{
	Documento doc=new Documento();
	OrObservaTipo orObsT=new OrObservaTipo();
	OrObserva orObs=new OrObserva();
	orObsT.cli=cliente.id;
	orObsT.mat=vehiculo.matricula;
	orObsT.get();
	if(orObsT.isOk()&&orObsT.id!=0)
	{
		orObs.id=orObsT.id;
		orObs.get();
		doc.id=orObsT.id;
		doc.get();
		txOrdRep.set(doc.nDok);
		txFecRep.set(doc.fecha);
		if (orObs.isOk()&& orObs.txt.length() > 0)
		{
			txObse.set(orObs.txt);
			obsOrdRep.setVisible(true);
         obsFecRep.setVisible(true);
         txOrdRep.setVisible(true);
         txFecRep.setVisible(true);
			titledBorderII.setTitleColor(Color.blue);
			titledBorderII.setTitle(L.t("Observaciones de última orden de reparación"));
			return true;
		}
		return false;
	}
	else if (vehiculo.observaciones.length() > 0)
	{
      txObse.set( vehiculo.observaciones );
      obsOrdRep.setVisible(false);
      obsFecRep.setVisible(false);
      txOrdRep.setVisible(false);
      txFecRep.setVisible(false);
      titledBorderII.setTitleColor(Color.red);
      titledBorderII.setTitle(L.t("Observaciones del vehículo"));
      return true;}
   return false;
}

/**
 * Queries Gt.getInstance() with the number typed in txGt and dispatches each returned line by its
 * tipo: '0' to gtLineaBase, '1' to the parts panel and '2' to the labour panel; other types are
 * ignored. An empty number is refused before the query.
 */
void bGt_actionPerformed(ActionEvent e)
{
   if (txGt.get().trim().length() == 0 )
   {
      Alert.error(L.t("Se requiere número de valoración de Gt-Estimate"));
      txGt.requestFocus()  ;
      return;
   }
   ArrayList listaLineas = Gt.getInstance().realizarConsulta(txGt.get());
   if (listaLineas == null || listaLineas.size()==0) return;
   Iterator it = listaLineas.iterator();
   while ( it.hasNext()   )
   {
      GtLinea gtLin = (GtLinea) it.next();
      if (gtLin.tipo.equals("0"))      gtLineaBase(gtLin);
      else
      if (gtLin.tipo.equals("1"))      pRecambios.lineaGt( gtLin.id, gtLin.txt, gtLin.ctd, gtLin.pvp, gtLin.dto);
      else
      if (gtLin.tipo.equals("2"))      pOperaciones.lineaGt( gtLin.id, gtLin.txt, gtLin.ctd, gtLin.pvp, gtLin.dto, gtLin.obs,"","");
   }
}
/**
 * Uses the line's fields as vehicle data: txt as the plate, ctd as the chassis, pvp as the make
 * and dto as the model. An unknown plate, when id is non-empty, can be created for the current
 * customer and is then selected. A non-empty obs replaces the incident text.
 */
void gtLineaBase(GtLinea gt)
{
   String matr ="";
   boolean procedesi = false;
   Vehiculo vehGt = new Vehiculo();
   vehGt.matricula = gt.txt;
   if ( gt.id.length() >0 && !vehGt.get()  )
   {
     if ( Alert.konfirma(L.t("Vehiculo recibido de Gt-Estimate de matrícula")+": "+gt.txt+" "+
        L.t("no existe. Desea crearlo?")) )
     {
           vehGt.bastidor =  gt.ctd ;
           vehGt.marca    =  gt.pvp ;
           vehGt.modelo   =  gt.dto ;
           vehGt.idCliente =  cliente.id;
           vehGt.put();
           entryVehiculo.setText( vehGt.matricula );
           entryVehiculo.valueChanged();
     }
   }
   else
   if (vehGt.get() != false)
   {
        matr = L.filtrar(vehiculo.matricula, "-");
        procedesi = matr.equalsIgnoreCase(vehGt.matricula);
   }
   if ( gt.obs.length() >0 )
      txInci.set(gt.obs);
}
/**
 * Shows the vehicle's next I.T.V. date on the customer tab. If vehiculo has no plate yet, it is
 * read by the text typed in the entry. With an empty entry both labels are blanked, and a date
 * that prints empty leaves them as they were.
 */
void ItvFecha()
{
	if(entryVehiculo.getText().length()!=0)
	{
		if(vehiculo.matricula.length()==0){ vehiculo.matricula=entryVehiculo.getText(); vehiculo.get();}
		if(L.print(vehiculo.fProxItv).length()!=0)
		{
			txItv.setText( L.t("Pasar") +" "+ "I.T.V.");
			txItv1.setText( L.print(vehiculo.fProxItv) );
		}
	}
	else{	txItv.setText(" ");
	txItv1.setText(" ");}
}
/**
 * Sets print-values on by default; a stored VALOR/VALOR setting of 'N' turns it off.
 */
void marcarValorado()
{
	chPrintValues.setSelected(true);
	obs.clear();
	obs.type = "VALOR";
	obs.key = "VALOR";
	obs.loc = "_";
	if(obs.get() && obs.txt.equalsIgnoreCase("N"))
	{
	chPrintValues.setSelected(false);
	}
}
/**
 * Creates the two excess lines on the labour panel. After both texts and a positive amount are
 * checked, the texts are stored as FRANQ defaults for franquiciaOmi. The imputations are then
 * chosen: by default the customer is C1 and the insurer C2, swapped when the main customer is
 * itself the insurer, and C3 is taken into account when set.
 */
void btSinOk_actionPerformed(ActionEvent e)
{
	if(txSinTxt1.get().length()==0)
	{
		Alert.error(L.t("Texto aseguradora no indicado"));
        txSinTxt1.requestFocus();
        return;
	}
	if(txSinTxt2.get().length()==0)
	{
		Alert.error(L.t("Texto asegurado no indicado"));
		txSinTxt2.requestFocus();
		return;
	}
	if(txFran.get()<=0)
	{
		Alert.error(L.t("Importe Franquicia no indicado"));
		txFran.requestFocus();
		return;
	}
Observaciones obs=new Observaciones();
obs.type = "FRANQ";
obs.key = "TEXT1";
obs.loc = "_";
obs.txt = txSinTxt1.get();
obs.put();
obs.type = "FRANQ";
obs.key = "TEXT2";
obs.loc = "_";
obs.txt = txSinTxt2.get();
obs.put();


// Example: a main customer that is not an insurer, with C2 set and C3 an insurer, gives customer
// C1 and insurer C3.
String impCli="C1";
String impSeguro="C2";
Cliente aux=new Cliente();
if ( C2.id != 0)
{
	aux.id = C2.id;
    aux.get();
    if (cliente.esSeguro == 1)
    { impSeguro="C1";
    	impCli="C2";
    }
}

if ( C3.id != 0)
{
	aux.id = C3.id;
    aux.get();
	if (cliente.esSeguro == 1)
	 { impSeguro="C1";
	    impCli="C3";
	 } else
	if(aux.esSeguro == 1 )
	{  impCli="C1";
	   impSeguro="C3";
	}
}
// The divisor is fixed at 1, so the insurer's line gets minus the excess and the customer's line
// gets the excess itself; 150 gives -150 and 150. The excess tab's tax goes on the insurer line
// and the customer tax on the other.
double divisor=0;
String impuest = siImpuesto.getKey();
String impuesc = kbImpuesto.getKey();
String loc="es_ES";
loc = Props.get( "locale" );
divisor=1;
pOperaciones.lineaGt("Franquicia", txSinTxt1.get(),"1",L.print(((txFran.get()/divisor)*-1)), "0", "",impSeguro,impuest);
pOperaciones.lineaGt("Franquicia", txSinTxt2.get(),"1",L.print((txFran.get()/divisor)), "0", "",impCli,impuesc);
pOperaciones.loadLineas();
Alert.info(L.t("Lineas de franquicia generadas correctamente"),L.t("Ok"));
}
/**
 * Loads the stored excess texts into the two boxes; missing or empty values keep the defaults set
 * in jbInit.
 */
public void franquiciaOmi()
{
	Observaciones obs = new Observaciones();
	obs.type = "FRANQ";
	obs.key = "TEXT1";
	obs.loc = "_";
	if (obs.get() && obs.txt.length() > 0) txSinTxt1.set(obs.txt);
	obs.type = "FRANQ";
	obs.key = "TEXT2";
	obs.loc = "_";
	if (obs.get() && obs.txt.length() > 0) txSinTxt2.set(obs.txt);
}
}
