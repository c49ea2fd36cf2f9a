/*
 * Builds the main window as a Swing applet. The constructor writes default settings into Props and
 * PropsPrint, loads the stored ones and settles the print command path. It then lets DBWorker
 * check the database, opens the ODBC connection, records a start-up trace and calls jbInit to
 * build the interface. jbInit wires a toolbar of buttons that open KustomBar toolbars, a menu bar
 * whose items mostly open a form created on first use and then kept, and a vertical split pane
 * with panelOR on top and the agenda grid or the totals panel below. The agenda is a flat list of
 * AgendaIkon objects that loadAgenda rebuilds from a filtered query and AgendaTableModel folds
 * into rows whose width follows the table's size. Shared state lives in static fields such as user
 * and dbVersion and in cached records that selectors fill and handlers read back.
 */
package mauto.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import mauto.CSoft;
import mauto.bo.ComLinea;
import mauto.bo.Descuento;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.Factura;
import mauto.bo.Impuesto;
import mauto.bo.Omision;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.UImpuesto;
import mauto.bo.Usuario;
import mauto.form.FormApuntes;
import mauto.form.FormApuntesCons;
import mauto.form.FormBonoDialog;
import mauto.form.FormCajaApertura;
import mauto.form.FormCajaCierre;
import mauto.form.FormCajaMov;
import mauto.form.FormContableCierre;
import mauto.form.FormContableDataVisionBal;
import mauto.form.FormContableDataVisionDia;
import mauto.form.FormContableDataVisionMay;
import mauto.form.FormContableDataVisionReg;
import mauto.form.FormContableDataVisionRes;
import mauto.form.FormContableExtra;
import mauto.form.FormContableModelos;
import mauto.form.FormContableProcesos;
import mauto.form.FormDataVision;
import mauto.form.FormDataVisionCte;
import mauto.form.FormDataVisionTaller;
import mauto.form.FormEfecto;
import mauto.form.FormEmpresa;
import mauto.form.FormExportContab;
import mauto.form.FormFacturacionDlg;
import mauto.form.FormGestionContable;
import mauto.form.FormGestionContador;
import mauto.form.FormGestionEstadisticas;
import mauto.form.FormGestionMarcajes;
import mauto.form.FormGestionPagos;
import mauto.form.FormGestionStock;
import mauto.form.FormLicense;
import mauto.form.FormLineaOpe;
import mauto.form.FormLineaRec;
import mauto.form.FormListaCompraSearch;
import mauto.form.FormMailing;
import mauto.form.FormOr;
import mauto.form.FormParametros;
import mauto.form.FormPrintFormat;
import mauto.form.FormRemesa;
import mauto.form.FormReportIVA;
import mauto.form.FormReportIVASop;
import mauto.form.FormUsuario;
import mauto.form.FormVehiculo;
import mauto.form.FormVersion;
import mauto.form.Planing;
import mauto.form.SelectorAlb;
import mauto.form.SelectorFac;
import mauto.form.SelectorListaCompra;
import mauto.form.SelectorOr;
import mauto.lang.L;
import mauto.server.DBWorker;
import mauto.server.S;
import mauto.server.Server;
import mauto.util.WinRegistry;

public class AppB extends JApplet {
    /**
     * When false, the constructor forces the in-memory "debug" property to "0" after the first
     * Props.store. The flag is also OR'ed into the value passed to Server.setDebug, so true turns
     * server debugging on whatever the property says.
     */
    public static boolean devel = false;
    /**
     * Copied into the "version" entry of the temp properties by generaTempLog.
     */
    public static String release = "4.7.20";
    /**
     * Static and starting at 0. Nothing in this class assigns it; the demo checks here read
     * App.license, not this field.
     */
    public static long license = 0;
    /**
     * Shared by every static helper here. The constructor sets it to id "dev" and level 9 before
     * generaTempLog runs, and userLevel compares its level against each required level.
     */
    public static Usuario user = new Usuario();
    /**
     * Filled from DBWorker.getVersion in the constructor before checkDatabase runs, then written
     * by generaTempLog into the "basedatos" entry.
     */
    public static long dbVersion = 0;
    /**
     * Static slots for dialogs that other code can hold while they are open; this class declares
     * them but never assigns them.
     */
    public static FormLineaRec orDialogActivo = null;
    public static FormLineaOpe orDialogActivo2 = null;
    public static FormVehiculo vehiculoDialogActivo = null;
    public static MainFrame frame;
    JPanel contentPane;
    /**
     * getInstance returns this field, and no code in this class assigns it.
     */
    static MainFrame theInstance = null;

    JPanel toolPanel = new JPanel();
    /**
     * JButtonNF buttons report themselves as not focus traversable, so keyboard focus skips the
     * toolbar.
     */
    JButton bTaller = new JButtonNF();
    JButton bCaja = new JButtonNF();
    JButton bDB = new JButtonNF();
    JButton bTool = new JButtonNF();
    JButton bKustom = new JButtonNF();
    JButton bWeb = new JButtonNF();
    JButton bConfig = new JButtonNF();
    /**
     * Each form field below stays null until its menu handler first needs it; the handler then
     * creates the form once and reuses it on later calls. The exceptions are the report and
     * mailing handlers, which build a new form every time.
     */
    FormGestionContador formContador;
    FormEmpresa formEmpresa;
    FormParametros formParametros;
    FormUsuario formUsuario;
    FormBonoDialog formBono;
    FormPrintFormat formPrintFormat;
    FormListaCompraSearch formListaCompraSearch;
    FormVersion formVersion;
    FormLicense formLicense;
    /**
     * Created eagerly because both the Planing menu item and the Planing button call its shou
     * method.
     */
    Planing planing = new Planing();
    JSplitPane jSplitPane1 = new JSplitPane();
    /**
     * Sits in the top half of the split pane. Search handlers and agenda clicks call loadDok on
     * it, and its cliente field limits the agenda query and labels the totals panel.
     */
    FormOr panelOR = new FormOr();
    // Motor de Busqueda Encadenada
    SelectorOr selectorOr;
    /**
     * A single header record that SelectorOr is built around. After a successful search its id is
     * loaded, and loadAgenda also calls getList on it to fetch the agenda rows.
     */
    OrCabeceraDoc orCabeceraDoc = new OrCabeceraDoc();
    
    SelectorAlb selectorAlb;
    /**
     * Record shared with SelectorAlb. Its id is loaded after a successful delivery-note search.
     */
    Documento documento = new Documento();
    SelectorFac selectorFac;
    /**
     * Record shared with SelectorFac. Its id is cleared before each search and loaded after a
     * successful one.
     */
    Factura factura = new Factura();
    SelectorListaCompra selectorListaCompra;
    /**
     * Passed to SelectorListaCompra when that selector is first built.
     */
    ComLinea comLinea = new ComLinea();
    FormFacturacionDlg formFacturacionDlg;
    FormCajaApertura formCajaApertura;
    FormCajaCierre formCajaCierre;
    FormCajaMov formCajaMov;
    FormEfecto formEfecto;
    FormRemesa formRemesa;
    FormExportContab formExportContab;
    FormDataVision formDataVision;
    FormDataVisionTaller formDataVisionTaller;
    FormDataVisionCte formDataVisionCte;
    FormContableDataVisionReg formContableDataVisionReg;
    FormContableDataVisionDia formContableDataVisionDia;
    FormContableDataVisionBal formContableDataVisionBal;
    FormContableDataVisionMay formContableDataVisionMay;
    FormContableDataVisionRes formContableDataVisionRes;
    FormMailing formMailing;
    FormGestionPagos formGestionPagos;
    FormGestionStock formGestionStock;
    FormGestionContable formGestionContable;
    FormContableProcesos formContableProcesos;
    FormContableCierre  formContableCierre;
    FormGestionEstadisticas formGestionEstadisticas;
    FormReportIVA formReportIVA;
    FormReportIVASop formReportIVASop;
    FormApuntes formApuntes;
    FormApuntesCons formApuntesCons;
    FormContableExtra formContableExtra;
    FormContableModelos formContableModelos;
    FormGestionMarcajes formGestionMarcajes;

    //Status panel
    JPanel panelAgenda = new JPanel();
    /**
     * Swapped into the bottom of the split pane in place of panelAgenda by activarTotales(true),
     * and swapped back out by activarTotales(false).
     */
    JPanel panelTotales = new JPanel();

    JScrollPane scrollAgenda = new JScrollPane();

    // modelo para el 'agendamiento'
    AgendaTableModel model = new AgendaTableModel();
    /**
     * Shows agendaList through model. Its resize listener feeds the column count back into the
     * model.
     */
    AgendaTable table = new AgendaTable(model);
    /**
     * Flat list of AgendaIkon objects in query order. loadAgenda replaces it on each run, and the
     * model maps table cells onto it by index.
     */
    ArrayList agendaList;
    // Para el agendamiento
    private int agendaRow = 0;
    private int agendaKol = 0;

    //Main Menu
    JMenuBar jMenuBar1 = new JMenuBar();
    /**
     * The menus below are filled in jbInit. Their order of addition to jMenuBar1 fixes the order
     * in which they appear.
     */
    JMenu jMenuApli = new JMenu();
    JMenu jMenuHelp = new JMenu();
    JMenu jMenuTaller = new JMenu();
    JMenu jMenuCaja = new JMenu();
    JMenu jMenuCtb = new JMenu();
    JMenu jCTBges = new JMenu();
    JMenu jCTBdiar = new JMenu();
    JMenu jCTBproc = new JMenu();
    JMenu jCTBmes = new JMenu();
    JMenu jCTBano = new JMenu();
    JMenu jMenuBdCte = new JMenu();
    JMenu jMenuBaseDatos = new JMenu();

    JMenu jMenuBdTaller = new JMenu();
    JMenu jMenuBdRec = new JMenu();
    JMenu jMenuBdBanco = new JMenu();
    JMenu jMenuBdProv = new JMenu();
    JMenuItem mSaveSession = new JMenuItem();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenuItem mHelp = new JMenuItem();
    JMenuItem mPrintFormat = new JMenuItem();
    JMenuItem mParam = new JMenuItem();
    JMenuItem mLic = new JMenuItem();
    JMenuItem mContadores = new JMenuItem();
    JMenuItem mEmpresa = new JMenuItem();
    JMenuItem mNew = new JMenuItem();
    JMenuItem mAgenda = new JMenuItem();
    JMenuItem mMarcajes = new JMenuItem();
    JMenuItem mSearchDoc = new JMenuItem();
    JMenuItem mListaCompra = new JMenuItem();
    JMenuItem mFacturacion = new JMenuItem();
    JMenuItem mReportIVA = new JMenuItem();
    JMenuItem mCajaApertura = new JMenuItem();
    JMenuItem mCajaMov = new JMenuItem();
    JMenuItem mCajaCierre = new JMenuItem();
    JMenuItem mEfectos = new JMenuItem();
    JMenuItem mRemesas = new JMenuItem();
    JMenuItem mVersion = new JMenuItem();
    JMenuItem mDBcli = new JMenuItem();

    JMenuItem mSearchFac = new JMenuItem();
    JMenuItem mSearchOr = new JMenuItem();
    JMenuItem mDBfpag = new JMenuItem();
    JMenuItem mDBfamc = new JMenuItem();
    JMenuItem mDBinci = new JMenuItem();
    JMenuItem mDBdto = new JMenuItem();
    JMenuItem mDBimpu = new JMenuItem();
    JMenuItem mDBveh = new JMenuItem();
    JMenuItem mDBmail = new JMenuItem();
    JMenuItem mDBope = new JMenuItem();
    JMenuItem mDBkit = new JMenuItem();
    JMenuItem mDBopr = new JMenuItem();
    JMenuItem mDBherr = new JMenuItem();
    JMenuItem mDBcat = new JMenuItem();
    JMenuItem mDBsec = new JMenuItem();
    JMenuItem mDBrecep = new JMenuItem();
    JMenuItem mDBalm = new JMenuItem();
    JMenuItem mDBmar = new JMenuItem();
    JMenuItem mDBfama = new JMenuItem();
    JMenuItem mDBart = new JMenuItem();
    JMenuItem mDBprov = new JMenuItem();
    JMenuItem mDBfamprov = new JMenuItem();
    JMenuItem mDBban = new JMenuItem();
    JMenuItem mDBgrc = new JMenuItem();
    JMenuItem mDBtef = new JMenuItem();
    // Exportación Contable
    JMenuItem mContab = new JMenuItem();

    JMenuItem mReport = new JMenuItem();

    JMenuItem mCtbEmp = new JMenuItem();
    JMenuItem mCtbDia = new JMenuItem();
    JMenuItem mCtbPer = new JMenuItem();
    JMenuItem mCtbTra = new JMenuItem();
    JMenuItem mCtbPla = new JMenuItem();
    JMenuItem mCtbApu = new JMenuItem();
    JMenuItem mCtbPGen = new JMenuItem();
    JMenuItem mCtbPTra = new JMenuItem();
    JMenuItem mCtbPRet = new JMenuItem();
    JMenuItem mCtbPRec = new JMenuItem();
    JMenuItem mCtbExtra = new JMenuItem();
    JMenuItem mCtbModel = new JMenuItem();

    /**
     * Each toolbar loads its position under a fixed key in jbInit and saves it under the same key
     * in mSaveSession_actionPerformed, so the two key lists must match.
     */
    KustomBar tbTaller = new KustomBar();
    KustomBar tbCaja = new KustomBar();
    KustomBar tbWeb = new KustomBar();
    KustomBar tbTool = new KustomBar();
    KustomBar tbConfig = new KustomBar();
    KustomBar tbKustom = new KustomBar();

    /**
     * Created in jbInit when the "box" property is "1", or on first click of the database button.
     * mSaveSession_actionPerformed saves its visibility and bounds only when it exists.
     */
    Box boxDB;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel statusPanel = new JPanel();
    JButton bAgendaReload = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JMenuItem mUser = new JMenuItem();
    JMenuItem mBono = new JMenuItem();
    JMenuItem mDBtef2 = new JMenuItem();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JMenuItem mDBGCRec = new JMenuItem();
    /**
     * Agenda filters for work orders and quotes. Their listeners keep at least one of the two
     * ticked, and loadAgenda adds a tdok exclusion for each one left unticked.
     */
    JCheckBox chAgOR = new JCheckBox();
    JCheckBox chAgPres = new JCheckBox();
    JButton bPlaning = new JButton();
    /**
     * Agenda state toggles. They belong to the agendaStates ButtonGroup, so selecting one clears
     * the others, and loadAgenda branches on which one is selected.
     */
    JToggleButton bOpen = new JToggleButton();
    JToggleButton bModif = new JToggleButton();
    JToggleButton bClosed = new JToggleButton();
    JLabel zSep = new JLabel();
    ButtonGroup agendaStates = new ButtonGroup();
    private JMenu jMenuStocks = new JMenu();
    private JMenu jMenuAdmon = new JMenu();
    private JMenu jMenuGfp = new JMenu();
    private JMenuItem mEntradaFacPrv = new JMenuItem();
    private JMenuItem mIvaSop = new JMenuItem();
    private JMenuItem mEfectosPrv = new JMenuItem();
    private JMenuItem mRemesasPrv = new JMenuItem();
    private JMenuItem mFamConPrv = new JMenuItem();
    private JMenu jMenuGst = new JMenu();
    private JMenuItem mEntradaStk = new JMenuItem();
    private JMenuItem mEntrada = new JMenuItem();
    private JMenuItem mDiferenciaStk = new JMenuItem();
    private JMenuItem mInventarioStk = new JMenuItem();
    private JMenuItem mTraspasoStk = new JMenuItem();
    private JMenuItem mConsultaMov = new JMenuItem();
    private JMenu jMenuEst = new JMenu();
    private JMenuItem mEstCte = new JMenuItem();
    private JMenuItem mEstTar = new JMenuItem();
    private JMenuItem mReportT = new JMenuItem();
    private JMenuItem mReportA = new JMenuItem();
    private JMenuItem mReportReg = new JMenuItem();
    private JMenuItem mCTBcons = new JMenuItem();
    private JMenuItem mReportDia = new JMenuItem();
    private JMenuItem mCierre1 = new JMenuItem();
    private JMenuItem mCierre2 = new JMenuItem();
    private JMenuItem mReportBal = new JMenuItem();
    private JMenuItem mReportMay = new JMenuItem();
    private JMenuItem mReportRes = new JMenuItem();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * lImp2 holds the client text of the totals panel. recalcularTotales writes it only while it
     * is empty, so text set by setImputacion is kept.
     */
    private JLabel lImp = new JLabel();
    private JLabel lImp2 = new JLabel();
    private JLabel lRec = new JLabel();
    private JLabel lMO = new JLabel();
    private JLabel lTe = new JLabel();
    private JLabel lBase = new JLabel();
    private JLabel lIva = new JLabel();
    private JLabel lTot = new JLabel();
    /**
     * Read-only totals fields. recalcularTotales rewrites all six on each call.
     */
    private TxDbl txRec = new TxDbl();
    private TxDbl txMO = new TxDbl();
    private TxDbl txTe = new TxDbl();
    private TxDbl txBase = new TxDbl();
    private TxDbl txIva = new TxDbl();
    private TxDbl txTot = new TxDbl();
    /**
     * Added to the document-line query in recalcularTotales, so only lines with this IMPU value
     * are summed. setImputacion replaces it.
     */
    String numImput = "C1"; // Imputacion
    private GridBagLayout gridBagLayout5 = new GridBagLayout();

    //Construct the applet
    public AppB() {
        // The whole start-up sequence runs here, ending in mostrarMainFrame. A failed database
        // check or connection calls System.exit before any window is built.
        super();
        // Used only to derive the default main-window height below.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Defaults are written before Props.load is called, so load runs over these values rather
        // than before them.
        Props.set("swurl", "http://updates.example/mauto/windows/spain");
        Props.set("license", "0");
        Props.set("tipolicense", L.t("DEMO"));
        Props.set("locale", "es_ES");
        Props.set("debug", devel ? "1" : "0");
        Props.set("pmode", "1");
        Props.set("box", "1"); // Ventana Box visible por defecto
        Props.set("boxX", "479");
        Props.set("boxY", "137");
        Props.set("boxXs", "322");
        Props.set("boxYs", "490");
        Props.set("mainX", "0");
        Props.set("mainY", "0");
        Props.set("mainXs", "480");
        // The default height leaves 30 pixels of the screen free; a 768-pixel-high screen gives
        // 738, passed through L.print.
        Props.set("mainYs", L.print(screenSize.height - 30));
        Props.set("mailHost", L.t("<servidor de correo saliente, p.ej.: smtp.miproveedor.com>"));
        Props.set("propiedad", "C| Soft : Taller Ejemplo, S.A.");
        Props.set("auditoria", "1");
        // Config de properties
        Props.load();
        // Starts from the stored print command, although both branches below overwrite value
        // before it is used.
        String value = Props.get("printcmdv");
        try {
            // Reads the default value of a registry key, passing Integer.MIN_VALUE as the first
            // argument. The result has its double quotes removed and its forward slashes turned
            // into backslashes. If readString returns null, calling replace on it throws, so that
            // case ends in the catch branch with the same fallbacks.
            value = WinRegistry.readString(Integer.MIN_VALUE, "SOFTWARE\\Adobe\\Acrobat\\Exe", "").replace("\"", "").replace("/", "\\");
            // Fallback order: the registry value, then the stored printcmdv, then a hard-coded
            // executable path.
            if (value == null || "".equals(value)) {
                value = Props.get("printcmdv");
                if (value == null || "".equals(value)) {
                    value = "C:\\Archivos de programa\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe";
                }
            }
        } catch (Exception e) {
            // Same fallbacks as the try branch: the stored value, and if it is empty, the fixed
            // path.
            value = Props.get("printcmdv");
            if (value == null || "".equals(value)) {
                value = "C:\\Archivos de programa\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe";
            }
            e.printStackTrace();
        }
        // Both print commands are rebuilt from value on every start. printcmdp is printcmdv
        // followed by the fixed switches " /p /h".
        Props.set("printcmdv", value);
        Props.set("printcmdp", value + " /p /h");
        // Persists the settings as they stand, including the debug value from the store. The
        // override just below changes only the in-memory copy. For example, with a stored "1" and
        // devel false, Props.store writes "1" but Server.setDebug later receives false.
        Props.store();
        if (!devel) {
            Props.set("debug", "0");
        } // Sin devel el debug queda desactivado
        // Page defaults in points: 595 by 842 is the A4 size at 72 points per inch.
        // PropsPrint.load is called after these defaults are written.
        PropsPrint.set("pagesize", "A4");
        PropsPrint.set("pagesizeX", "595.0");
        PropsPrint.set("pagesizeY", "842.0");
        PropsPrint.set("plogo", "c:\\mauto\\imagotipo.gif");
        PropsPrint.set("plogoR", "c:\\mauto\\imagotipoR.gif");
        PropsPrint.set("margintop", "5");
        PropsPrint.set("marginbottom", "5");
        PropsPrint.set("marginleft", "10");
        PropsPrint.set("marginright", "10");
        PropsPrint.set("windowX", "300");
        PropsPrint.set("windowY", "0");
        PropsPrint.set("detailY", "0");
        PropsPrint.set("totalY", "200");
        PropsPrint.set("ptitle", "1");
        PropsPrint.set("ptital", "1");
        PropsPrint.set("ptitfa", "1");
        PropsPrint.load();
        // Because a default locale was set above, the search below runs only when the value read
        // back here is null or empty.
        String propLoc = Props.get("locale");
        L.getLocales();
        // The label lets the loop leave the whole block on its first match; without it, break
        // would only end the for loop.
        x:
        {
            if (propLoc == null || propLoc.length() == 0) {
                for (Iterator iLocales = L.locales.iterator(); iLocales.hasNext();) {
                    String loc = iLocales.next().toString();
                    // Compares each available locale name, ignoring case, with the JVM default
                    // locale's string form. For example, a default of es_ES matches an entry
                    // "ES_es".
                    if (loc.equalsIgnoreCase(Locale.getDefault().toString())) {
                        Props.set("locale", loc);
                        break x;
                    }
                }
            }
        }
        // Read again because the block above may have stored a matched locale. If it is still
        // empty, es_ES is stored as the last resort.
        propLoc = Props.get("locale");
        if (propLoc == null || propLoc.length() == 0) {
            // El valor por defecto con el que se intentara arrancar
            Props.set("locale", "es_ES");
        }
        // Se actualiza el idioma de la app
        L.setLocale(propLoc);
        // Actualizar la base de datos
        DBWorker worker = new DBWorker();
        // The version is read before checkDatabase, so dbVersion holds what the database reported
        // before any update.
        try {
            dbVersion = worker.getVersion();
            // A true result ends the program right after the info alert, so an updated database is
            // only used after a restart.
            if (worker.checkDatabase()) {
                System.out.println("Worker ha actualizado la base de datos!");
                Alert.info(L.t("Actualizaci\u00f3n completada, por favor, reinicie su ordenador"), L.t("Actualizaci\u00f3n completada"));
                System.exit(0);
            }
        } catch (Exception ex) {
            // Any failure while reading the version or checking the database is logged at level 5
            // and shown, and the program exits.
            L.addLog(5, L.t("Cambio") + "  " + L.t("Error ") + " Failed  " + ex.getMessage());
            Alert.error(ex.getMessage());
            System.exit(0);
        }

        // Conectamos con la Base de Datos
        if (Server.konnektDb("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:mauto") == false) {
            // FALLO !!
            L.addLog(2, L.t("Conexi\u00f3n") + "  " + L.t("Error imposible conectar con base de datos "));
            // Without a connection the application cannot start; the failure is logged at level 2
            // before the alert and the exit.
            Alert.error(L.t("Imposible abrir base de datos"));
            System.exit(0);
        }
        // de manera provisional el nivel se a debug
        Server.setDebug(devel | Props.get("debug").equalsIgnoreCase("1"));

        // This call comes after the one made with the stored locale, so it is the locale in force
        // while jbInit builds every label through L.t.
        L.setLocale("ca_ES");
        // Usuario provisional
        user.id = "dev";
        // Level 9 is above the 1 and 2 that userLevel is asked for in this class, so every gated
        // menu item opens.
        user.level = 9L;
        // Runs after user is set, so the temp file records "dev" as the user.
        generaTempLog();

        try {
            // Refreshes the look and feel of the applet's component tree. Any exception is ignored
            // so start-up goes on.
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception ex) {
        }
        // The interface is built from the constructor, not from init or start, which add nothing
        // to it.
        mostrarMainFrame();
    }

    /**
     * Runs jbInit and only prints an exception's stack trace. If jbInit throws partway, the
     * components added so far stay on screen.
     */
    public void mostrarMainFrame() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fixed root with a trailing slash, so callers append relative paths such as "temp/CIT.htm" or
     * "help/spain/index.htm".
     */
    public static String getRootPath() {
        String rutaCarpeta = "C:/mauto/";
        return rutaCarpeta;
    }

    /**
     * Writes a fixed HTML page, overwriting any earlier copy. The path "temp/CIT.htm" is relative
     * to the process's working directory, not to getRootPath.
     */
    public static void generarCIT() {
        try {
            FileOutputStream outStream = new FileOutputStream("temp/CIT.htm", false);
            PrintWriter pr = new PrintWriter(outStream);
            String cadena = "";
            // The whole page is written in one print call. Its body runs the script's ventana
            // function on load and also offers a button that calls it by hand.
            pr.print("<html><head><script language=\"javascript\" src=\"http://cit.example/TSWeb/cit.js\"></script>\n" +
                    "</head><body bgcolor=\"#D2E0C8\" onload=\"ventana();\">" +
                    "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"" +
                    "style=\"border-collapse: collapse\" bordercolor=\"#111111\" width=\"650\" id=\"AutoNumber3\" height=\"48\">\n" +
                    " <tr>" +
                    " <td width=\"140\" align=\"center\" height=\"29\">&nbsp;</td>" +
                    "<td width=\"280\" height=\"29\">" +
                    "<font color=\"#008000\" size=\"4\">C | Soft conexi\u00f3n al C.I.T</font></td></tr></table>\n" +
                    "<p>&nbsp;</p><p>&nbsp;</p><p>&nbsp;&nbsp;</p><p align=\"center\">\n" +
                    "<INPUT TYPE=\"button\" VALUE=\"Pique aqui para abrir CIT de manera manual\" onClick=\"ventana()\"></p></p>\n" +
                    "</body></html>");
            // Closing the writer flushes its buffer into the file. Any I/O error is printed and
            // the method returns normally.
            pr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the temp properties file, writes the session's start values, stores them, and then
     * logs six of them. It depends on user, dbVersion and Props being set first, which the
     * constructor does before calling it.
     */
    public static void generaTempLog() {
        //Crea el fichero de control y general de temp
        Omision omision = new Omision();
        // PropsTemp.generaTemp runs before any PropsTemp.set call.
        PropsTemp.generaTemp();
        PropsTemp.set("finicio", L.print(new Date()));
        PropsTemp.set("hinicio", L.printTime2());
        PropsTemp.set("idioma", Props.get("locale"));
        PropsTemp.set("usuario", user.id);
        // The company name comes from the default instance of Omision.
        PropsTemp.set("empresa", omision.getDefaultInstance().nombre);
        PropsTemp.set("version", release);
        PropsTemp.set("basedatos", L.print(dbVersion));
        // The "license" entry is filled from the pmode property, not from the license field.
        PropsTemp.set("license", L.print(Props.get("pmode")));
        PropsTemp.set("tipolicense", Props.get("tipolicense"));
        PropsTemp.set("propiedad", Props.get("propiedad"));
        PropsTemp.set("cataTecdoc", "no");
        PropsTemp.set("cataVivid", "no");
        // The log lines below read their values back through PropsTemp.get, after this store.
        PropsTemp.store();
        L.addLog(1, L.t("Fecha Inicio") + " -> " + PropsTemp.get("finicio"));
        L.addLog(1, L.t("Hora Inicio") + " -> " + PropsTemp.get("hinicio"));
        L.addLog(1, L.t("Idioma") + " -> " + PropsTemp.get("idioma"));
        L.addLog(1, L.t("Usuario") + " -> " + PropsTemp.get("usuario"));
        L.addLog(1, L.t("Empresa") + " -> " + PropsTemp.get("empresa"));
        L.addLog(1, L.t("Propiedad") + " -> " + PropsTemp.get("propiedad"));
    }

    /**
     * Returns true when the static user's level is at least the required one. Otherwise it logs at
     * level 4, shows an alert and returns false. A required level of 1 names the cashier role in
     * the alert; any other level names the administrator role. For example, a level 1 user asked
     * for level 2 gets false and the administrator message.
     */
    public static boolean userLevel(int level) {
        if (user.level >= level) {
            return true;
        }
        L.addLog(4, L.t("Nivel") + "  " + L.t("Error se requiere otro nivel") + " -> " + user.id + " -> " + user.level);
        if (level == 1) {
            Alert.error(L.t("Se requiere nivel de usuario") + " 'Cajero'");
        } else {
            Alert.error(L.t("Se requiere nivel de usuario") + " 'Administrador'");
        }
        return false;
    }

    public static void alFrente() {
    }

//Applet Implementaciones
    public void init() {
        // Applet life-cycle hook. It only refreshes the look and feel; the UI was already built by
        // the constructor.
        System.out.println("INIT");
        try { 
            super.init(); 
            try { 
                SwingUtilities.updateComponentTreeUI(this); 
            } catch (Exception ex) { 
            } 
    	} catch (Exception e) { 
            e.printStackTrace(); 
    	} 
    }

//Start the applet
    public void start() {

    }

//Destroy the applet
    public void destroy() {
    }

//Stop the applet
    public void stop() {
    }

    //Component initialization
    private void jbInit() throws Exception {
        // The content pane uses BorderLayout: the toolbar panel goes north, the split pane in the
        // center and the status panel south.
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        // Each anonymous listener only forwards to a named handler method, so behaviour lives in
        // the handlers further down.
        mSaveSession.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mSaveSession_actionPerformed(e);
            }
        });
        toolPanel.setToolTipText(L.t("Barra de herramientas principal"));
        // Dark green background. The toolbar buttons set white bold text and turn off their own
        // opaque painting so it shows through.
        toolPanel.setBackground(new Color(0, 74, 0));

        jMenuApli.setText(L.t("Aplicaci\u00f3n"));
        jMenuFileExit.setText(L.t("Salir"));
        jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuFileExit_actionPerformed(e);
            }
        });
        jMenuHelp.setText(L.t("Ayuda"));
        jMenuHelpAbout.setText(L.t("Acerca de C|Soft"));
        jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuHelpAbout_actionPerformed(e);
            }
        });
        // Icons are resources located relative to the MainFrame class. If one is missing,
        // getResource returns null and the ImageIcon constructor throws, which ends jbInit early;
        // mostrarMainFrame prints that exception.
        bTaller.setIcon(new ImageIcon(MainFrame.class.getResource("cTaller.png")));
        bTaller.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mTaller.png")));
        bTaller.setRolloverEnabled(true);
        bTaller.setMargin(new Insets(0, 5, 0, 5));
        bTaller.setText(L.t("Taller"));
        // Text below the icon and centered horizontally. The preferred size of 60 by 65 fits the
        // icon with its label.
        bTaller.setVerticalTextPosition(SwingConstants.BOTTOM);
        bTaller.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bTaller_actionPerformed(e);
            }
        });
        bTaller.setFont(new Font("Dialog", Font.BOLD, 10));
        bTaller.setForeground(Color.white);
        bTaller.setAlignmentX(1.0F);
        bTaller.setBorder(null);
        bTaller.setOpaque(false);
        bTaller.setPreferredSize(new Dimension(60, 65));
        bTaller.setToolTipText(L.t("Taller"));
        bTaller.setBorderPainted(false);
        bTaller.setFocusPainted(false);
        bTaller.setHorizontalTextPosition(SwingConstants.CENTER);


        bCaja.setIcon(new ImageIcon(MainFrame.class.getResource("cCaja.png")));
        bCaja.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mCaja.png")));
        bCaja.setRolloverEnabled(true);
        bCaja.setMargin(new Insets(0, 5, 0, 5));
        bCaja.setText(L.t("Caja"));
        bCaja.setVerticalTextPosition(SwingConstants.BOTTOM);
        bCaja.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bCaja_actionPerformed(e);
            }
        });
        bCaja.setFont(new Font("Dialog", Font.BOLD, 10));
        bCaja.setForeground(Color.white);
        bCaja.setAlignmentX(1.0F);
        bCaja.setBorder(null);
        bCaja.setOpaque(false);
        bCaja.setPreferredSize(new Dimension(60, 65));
        bCaja.setToolTipText(L.t("Caja"));
        bCaja.setBorderPainted(false);
        bCaja.setFocusPainted(false);
        bCaja.setHorizontalTextPosition(SwingConstants.CENTER);
        mSaveSession.setText(L.t("Salvar sesi\u00f3n"));
        jMenuTaller.setActionCommand("Taller");
        jMenuTaller.setText("Taller");
        jMenuCaja.setText(L.t("Caja"));
        jMenuCtb.setText(L.t("Contabilidad"));
        jMenuBaseDatos.setText(L.t("Base datos"));
        mHelp.setText(L.t("Guia del usuario"));
        mHelp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mHelp_actionPerformed(e);
            }
        });
        mContadores.setText(L.t("Contadores"));
        mContadores.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mContadores(e);
            }
        });
        mLic.setText(L.t("Gesti\u00f3n de licencias"));
        mLic.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mLic_actionPerformed(e);
            }
        });
        mEmpresa.setText(L.t("Datos de la empresa"));
        mEmpresa.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mEmpresa_actionPerformed(e);
            }
        });
        mParam.setText(L.t("Par\u00e1metros"));
        mParam.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mParam_actionPerformed(e);
            }
        });
        mPrintFormat.setText(L.t("Personalizar impresos"));
        mPrintFormat.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mPrintFormat_actionPerformed(e);
            }
        });
        mNew.setText(L.t("Nuevo documento"));
        mNew.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mNew_actionPerformed(e);
            }
        });
        mMarcajes.setActionCommand(L.t("Marcajes"));
        mMarcajes.setText(L.t("Marcajes"));
        mMarcajes.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mMarcajes_actionPerformed(e);
            }
        });
        mAgenda.setActionCommand(L.t("Recargar agenda"));
        mAgenda.setText(L.t("Planing"));
        mAgenda.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mAgenda_actionPerformed(e);
            }
        });
        mSearchDoc.setText(L.t("Buscar albaranes y contados de recambios"));
        mSearchDoc.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mSearchDoc_actionPerformed(e);
            }
        });
        mListaCompra.setText(L.t("Lista de la compra"));
        mListaCompra.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mListaCompra_actionPerformed(e);
            }
        });
        mFacturacion.setText(L.t("Emisi\u00f3n de facturas"));
        mFacturacion.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mFacturacion_actionPerformed(e);
            }
        });
        mReportIVA.setText(L.t("Registro de IVA repercutido"));
        mReportIVA.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mReportIVA_actionPerformed(e);
            }
        });
        mCajaApertura.setText(L.t("Apertura de caja"));
        mCajaApertura.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mCajaApertura_actionPerformed(e);
            }
        });
        mCajaMov.setText(L.t("Cobros y otros comprobantes"));
        mCajaMov.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mCajaMov_actionPerformed(e);
            }
        });
        mCajaCierre.setText(L.t("Arqueo y cierre de caja"));
        mCajaCierre.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mCajaCierre_actionPerformed(e);
            }
        });
        mEfectos.setText(L.t("Cobro de Efectos"));
        mEfectos.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mEfectos_actionPerformed(e);
            }
        });
        mRemesas.setText(L.t("Gesti\u00f3n de remesas y recibos"));
        mRemesas.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mRemesas_actionPerformed(e);
            }
        });
        mVersion.setText(L.t("Control de versi\u00f3n"));
        mVersion.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mVersion_actionPerformed(e);
            }
        });
        jCTBges.setText(L.t("Gesti\u00f3n Contable"));
        jCTBdiar.setText(L.t("Procesos Diarios"));
        jCTBproc.setText(L.t("Procesos Contables"));
        jCTBmes.setText(L.t("Procesos Mensuales"));
        jCTBano.setText(L.t("Procesos Anuales"));
        mCtbEmp.setText(L.t("Empresas"));
        mCtbDia.setText(L.t("Diarios"));
        mCtbPer.setText(L.t("Periodos"));
        mCtbTra.setText(L.t("Traspaso de Cuentas"));
        mCtbPla.setText(L.t("Plan Contable"));
        mCtbExtra.setText(L.t("Saldos Extracontables"));
        mCtbModel.setText(L.t("Modelos de An\u00e1lisis"));
        mCtbApu.setText(L.t("Entrada Apuntes Contables"));
        mCtbPGen.setText(L.t("Generaci\u00f3n Contable"));
        mCtbPTra.setText(L.t("Traspaso a Contabilidad"));
        mCtbPRet.setText(L.t("Retroceso Contable"));
        mCtbPRec.setText(L.t("Rec\u00e1lculo Movimientos"));
        mReportReg.setText(L.t("Reports Registros"));
        mCTBcons.setText(L.t("Consulta de Cuentas"));
        mReportDia.setText(L.t("Reports Diarios"));
        mReportBal.setText(L.t("Reports Balances"));
        mReportMay.setText(L.t("Reports Libro Mayor"));
        mCierre1.setText(L.t("Cierre grupos 6 y 7"));
        mCierre2.setText(L.t("Cierre resto de grupos"));
        mReportRes.setText(L.t("Reports An\u00e1lisis"));

        // Starts empty so that recalcularTotales fills it with the loaded client when nothing else
        // has set it.
        lImp2.setFont(new java.awt.Font("Dialog", 0, 11));
        lImp2.setText(L.t(""));
        lImp.setFont(new java.awt.Font("Dialog", 1, 11));
        lImp.setText(L.t("Cliente"));
        lRec.setText(L.t("Recambios"));
        lMO.setText(L.t("Mano de Obra"));
        lTe.setText(L.t("Externos"));
        lBase.setText(L.t("Base Imp"));
        lIva.setText(L.t("Iva"));
        lTot.setText(L.t("Total"));
        // Background shades mirror each other between the columns: Recambios and Total share one
        // shade, Mano de Obra and Iva another, Externos and Base the lightest.
        txRec.setBackground(new java.awt.Color(255, 255, 130));
        txRec.setEditable(false);
        txRec.setText("0.00");
        txMO.setBackground(new java.awt.Color(255, 255, 180));
        txMO.setEditable(false);
        txMO.setText("0.00");
        txTe.setBackground(new java.awt.Color(255, 255, 220));
        txTe.setEditable(false);
        txTe.setText("0.00");
        txBase.setBackground(new java.awt.Color(255, 255, 220));
        txBase.setEditable(false);
        txBase.setText("0.00");
        txIva.setBackground(new java.awt.Color(255, 255, 180));
        txIva.setEditable(false);
        txIva.setText("0.00");
        txTot.setBackground(new java.awt.Color(255, 255, 130));
        txTot.setEditable(false);
        txTot.setText("0.00");
        panelTotales.setLayout(gridBagLayout5);
        // The accounting menu has the management items, then the daily processes with a nested
        // processes submenu, then the monthly reports and the yearly closings.
        jCTBges.add(mCtbEmp);
        jCTBges.add(mCtbDia);
        jCTBges.add(mCtbPer);
        jCTBges.add(mCtbTra);
        jCTBges.add(mCtbPla);
        jCTBges.addSeparator();
        jCTBges.add(mCtbExtra);
        jCTBges.add(mCtbModel);
        jCTBdiar.add(mCtbApu);
        jCTBdiar.addSeparator();
        jCTBdiar.add(jCTBproc);
        jCTBproc.add(mCtbPGen);
        jCTBproc.add(mCtbPTra);
        jCTBproc.add(mCtbPRet);
        jCTBproc.add(mCtbPRec);
        jCTBdiar.addSeparator();
        jCTBdiar.add(mCTBcons);
        jCTBdiar.addSeparator();
        jCTBdiar.add(mReportReg);

        // The four process items share one pattern: a level 2 check, then gestionCtbProc with
        // their index. Generation is 0, transfer 1, rollback 2 and recalculation 3, matching their
        // order in the submenu.
        mCtbPGen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 0;
                gestionCtbProc(e, opcPag);
            }
        });
        mCtbPTra.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 1;
                gestionCtbProc(e, opcPag);
            }
        });
        mCtbPRet.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 2;
                gestionCtbProc(e, opcPag);
            }
        });
        mCtbPRec.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 3;
                gestionCtbProc(e, opcPag);
            }
        });
        // Management items map to gestionCtb indexes in menu order: companies 0, journals 1,
        // periods 2, account transfer 3, chart of accounts 4.
        mCtbEmp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 0;
                gestionCtb(e, opcPag);
            }
        });
        mCtbDia.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 1;
                gestionCtb(e, opcPag);
            }
        });
        mCtbPer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 2;
                gestionCtb(e, opcPag);
            }
        });
        mCtbTra.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 3;
                gestionCtb(e, opcPag);
            }
        });
        mCtbPla.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 4;
                gestionCtb(e, opcPag);
            }
        });
        // Entry of accounting entries passes index 0 to gestionApu after the same level 2 check.
        mCtbApu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                int opcPag = 0;
                gestionApu(e, opcPag);
            }
        });
        // Account queries need level 2 and then show the cached FormApuntesCons.
        mCTBcons.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                consultaApu();
            }
        });
        // Creates the extra-accounting balances form on first use and calls doEdit on it each
        // time.
        mCtbExtra.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                if (formContableExtra == null) {
                    formContableExtra = new FormContableExtra();
                }
                formContableExtra.doEdit();
            }
        });
        mCtbModel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!App.userLevel(2)) {
                    return;
                }
                if (formContableModelos == null) {
                    formContableModelos = new FormContableModelos();
                }
                formContableModelos.doEdit();
            }
        });
// Conexión con Menu Base de datos
        mDBcli.setText(L.t("Clientes"));
        // The database items each call a handler that selects one tab of the shared Box window
        // through Box.setTab.
        mDBcli.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBcli_actionPerformed(e);
            }
        });
        mSearchFac.setText(L.t("Consulta de facturas"));
        mSearchFac.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mSearchFac_actionPerformed(e);
            }
        });
        mSearchOr.setText(L.t("Buscar OR y presupuestos"));
        mSearchOr.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mSearchOr_actionPerformed(e);
            }
        });
        mDBfpag.setText(L.t("Formas de pago"));
        mDBfpag.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBfpag_actionPerformed(e);
            }
        });
        mDBfamc.setText(L.t("Familias de cliente"));
        mDBfamc.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBfamc_actionPerformed(e);
            }
        });
        mDBinci.setText(L.t("Incidencias"));
        mDBinci.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBinci_actionPerformed(e);
            }
        });
        mDBdto.setText(L.t("Descuentos"));
        mDBdto.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBdto_actionPerformed(e);
            }
        });
        mDBimpu.setText(L.t("Impuestos"));
        mDBimpu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBimpu_actionPerformed(e);
            }
        });
        jMenuBdCte.setText(L.t("Clientes"));
        mDBveh.setText(L.t("Vehiculos"));
        mDBveh.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBveh_actionPerformed(e);
            }
        });
        mDBmail.setText(L.t("Mailing"));
        mDBmail.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBmail_actionPerformed(e);
            }
        });
        jMenuBdTaller.setText(L.t("Taller"));
        mDBope.setText(L.t("Operaciones"));
        mDBope.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBope_actionPerformed(e);
            }
        });
        mDBkit.setText(L.t("Grupos Contables"));
        mDBkit.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBkit_actionPerformed(e);
            }
        });
        mDBopr.setText(L.t("Operarios"));
        mDBopr.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBopr_actionPerformed(e);
            }
        });
        mDBherr.setText(L.t("Herramientas"));
        mDBherr.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBherr_actionPerformed(e);
            }
        });
        mDBcat.setText(L.t("Categor\u00edas"));
        mDBcat.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBcat_actionPerformed(e);
            }
        });
        mDBsec.setText(L.t("Secciones"));
        mDBsec.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBsec_actionPerformed(e);
            }
        });
        mDBrecep.setText(L.t("Recepcionistas"));
        mDBrecep.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBrecep_actionPerformed(e);
            }
        });
        jMenuBdRec.setText(L.t("Recambios"));
        mDBart.setText(L.t("Art\u00edculos"));
        mDBart.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBart_actionPerformed(e);
            }
        });
        mDBmar.setText(L.t("Marcas"));
        mDBmar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBmar_actionPerformed(e);
            }
        });
        mDBalm.setText(L.t("Almac\u00e9n"));
        mDBalm.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBalm_actionPerformed(e);
            }
        });
        mDBfama.setText(L.t("Familias art\u00edculo"));
        mDBfama.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBfama_actionPerformed(e);
            }
        });
        mDBprov.setText(L.t("Proveedores"));
        mDBprov.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBprov_actionPerformed(e);
            }
        });
        mDBfamprov.setText(L.t("Familias proveedor"));
        mDBfamprov.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBfamprov_actionPerformed(e);
            }
        });
        jMenuBdBanco.setText(L.t("Bancos"));
        mDBban.setText(L.t("Bancos"));
        mDBban.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBban_actionPerformed(e);
            }
        });
        mDBgrc.setText(L.t("Grupos contables"));
        mDBgrc.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBgrc_actionPerformed(e);
            }
        });
        mDBtef.setText(L.t("Tipos de efecto"));
        mDBtef.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBtef_actionPerformed(e);
            }
        });
        mContab.setText(L.t("Exportaci\u00f3n Contable"));
        mContab.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mContab_actionPerformed(e);
            }
        });
        mReport.setText(L.t("Impresi\u00f3n de Reports"));
        mReport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Index 0 picks the client report form in mReport_actionPerformed. Indexes 1 to 7
                // come from the workshop, stock and accounting report items.
                int opcDta = 0;
                mReport_actionPerformed(e, opcDta);
            }
        });
        panelAgenda.setBackground(Color.white);
        panelAgenda.setLayout(gridBagLayout1);
        scrollAgenda.getViewport().setBackground(Color.white);

// Boton de refresco de Agenda en Status
        bAgendaReload.setIcon(new ImageIcon(MainFrame.class.getResource("uiRefresh.gif")));
        // Reloads the agenda with the current filters and state toggle.
        bAgendaReload.setToolTipText(L.t("Recargar agenda"));
        bAgendaReload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bAgendaReload_actionPerformed(e);
            }
        });
        statusPanel.setLayout(gridBagLayout2);
        mUser.setText(L.t("Usuarios"));
        mUser.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mUser_actionPerformed(e);
            }
        });
        mBono.setText(L.t("Control de Bonos"));
        mBono.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mBono_actionPerformed(e);
            }
        });
        mDBtef2.setText(L.t("Tipos de efecto"));
        mDBtef2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBtef2_actionPerformed(e);
            }
        });
        // The remaining toolbar buttons repeat the style of bTaller: transparent, borderless,
        // white bold text and a 60 by 65 size.
        bDB.setFont(new Font("Dialog", Font.BOLD, 10));
        bDB.setForeground(Color.white);
        bDB.setAlignmentX(1.0F);
        bDB.setBorder(null);
        bDB.setOpaque(false);
        bDB.setPreferredSize(new Dimension(60, 65));
        bDB.setBorderPainted(false);
        bDB.setFocusPainted(false);
        bDB.setMargin(new Insets(0, 5, 0, 5));
        bDB.setText(L.t("Base datos"));

        bWeb.setFont(new Font("Dialog", Font.BOLD, 10));
        bWeb.setForeground(Color.white);
        bWeb.setAlignmentX(1.0F);
        bWeb.setBorder(null);
        bWeb.setOpaque(false);
        bWeb.setPreferredSize(new Dimension(60, 65));
        bWeb.setBorderPainted(false);
        bWeb.setFocusPainted(false);
        bWeb.setMargin(new Insets(0, 5, 0, 5));
        bWeb.setText(L.t("Localizador"));

        bTool.setFont(new Font("Dialog", Font.BOLD, 10));
        bTool.setForeground(Color.white);
        bTool.setBorder(null);
        bTool.setOpaque(false);
        bTool.setPreferredSize(new Dimension(60, 65));
        bTool.setBorderPainted(false);
        bTool.setFocusPainted(false);
        bTool.setMargin(new Insets(0, 5, 0, 5));
        bTool.setText(L.t("Herramientas"));

        bConfig.setFont(new Font("Dialog", Font.BOLD, 10));
        bConfig.setForeground(Color.white);
        bConfig.setAlignmentX(1.0F);
        bConfig.setBorder(null);
        bConfig.setOpaque(false);
        bConfig.setPreferredSize(new Dimension(60, 65));
        bConfig.setBorderPainted(false);
        bConfig.setFocusPainted(false);
        bConfig.setMargin(new Insets(0, 5, 0, 5));
        bConfig.setText("Config");

        bKustom.setFont(new Font("Dialog", Font.BOLD, 10));
        bKustom.setForeground(Color.white);
        bKustom.setAlignmentX(1.0F);
        bKustom.setBorder(null);
        bKustom.setOpaque(false);
        bKustom.setPreferredSize(new Dimension(60, 65));
        bKustom.setToolTipText(L.t("Personal"));
        bKustom.setBorderPainted(false);
        bKustom.setFocusPainted(false);
        bKustom.setMargin(new Insets(0, 5, 0, 5));
        bKustom.setText(L.t("Personal"));

        // Disabled and hidden, yet still placed in the toolbar grid at column 6 below.
        bKustom.setEnabled(false);
        bKustom.setVisible(false);
        toolPanel.setLayout(gridBagLayout3);
        mDBGCRec.setText(L.t("Grupos Contables"));
        mDBGCRec.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mDBGCRec_actionPerformed(e);
            }
        });
        // The two filter listeners only keep one box ticked. They do not reload the agenda; the
        // new filter applies on the next reload or state change.
        chAgOR.setText(L.t("O.R."));
        chAgOR.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                chAgOR_actionPerformed(e);
            }
        });
        chAgPres.setText(L.t("Pres."));
        chAgPres.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                chAgPres_actionPerformed(e);
            }
        });
        bPlaning.setText(L.t("Planing"));
        bPlaning.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bPlaning_actionPerformed(e);
            }
        });
        // Each state toggle reloads the agenda, so the list always matches the selected state.
        bOpen.setText(L.t("Abierto"));
        bOpen.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bOpen_actionPerformed(e);
            }
        });
        bModif.setText(L.t("Modificado"));
        bModif.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bModif_actionPerformed(e);
            }
        });
        bClosed.setText(L.t("Cerrado"));
        bClosed.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bClosed_actionPerformed(e);
            }
        });
        zSep.setText(" ");
        jMenuBdProv.setText(L.t("Proveedores"));
        jMenuStocks.setText(L.t("Stocks"));
        jMenuAdmon.setText(L.t("Administraci\u00f3n"));
        jMenuGfp.setText(L.t("Gesti\u00f3n Facturas Prov"));
        mIvaSop.setText(L.t("Registro de IVA Soportado"));
        mIvaSop.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The supplier-invoice items call gestionPagos with these indexes: entry 0,
                // remittances paid 1, remittances 2, accounting families 3, and this VAT register
                // 4, even though it is listed second.
                int opcPag = 4;
                gestionPagos(e, opcPag);
            }
        });
        mEntradaFacPrv.setText(L.t("Entrada de Facturas"));
        mEntradaFacPrv.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcPag = 0;
                gestionPagos(e, opcPag);
            }
        });
        mEfectosPrv.setText(L.t("Pago de Efectos"));
        mEfectosPrv.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcPag = 1;
                gestionPagos(e, opcPag);
            }
        });
        mRemesasPrv.setText(L.t("Gesti\u00f3n de Remesas"));
        mRemesasPrv.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcPag = 2;
                gestionPagos(e, opcPag);
            }
        });
        mFamConPrv.setText(L.t("Familias Contables"));
        mFamConPrv.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcPag = 3;
                gestionPagos(e, opcPag);
            }
        });
        jMenuGst.setText(L.t("Gesti\u00f3n de Stocks"));
        mEntradaStk.setText(L.t("Mantenimiento de Stocks"));
        mEntradaStk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Stock item indexes passed to gestionStock: maintenance 0, goods entry 1,
                // inventory differences 2, transfers 3, movements 4, inventory listing 5. The
                // menus place them in a different order.
                int opcStk = 0;
                gestionStock(e, opcStk);
            }
        });
        mEntrada.setText(L.t("Entrada de Mercanc\u00eda"));
        mEntrada.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcStk = 1;
                gestionStock(e, opcStk);
            }
        });
        mDiferenciaStk.setText(L.t("Diferencias de Inventario"));
        mDiferenciaStk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcStk = 2;
                gestionStock(e, opcStk);
            }
        });
        mTraspasoStk.setText(L.t("Traspaso entre Almacenes"));
        mTraspasoStk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcStk = 3;
                gestionStock(e, opcStk);
            }
        });
        mConsultaMov.setText(L.t("Movimientos de Almac\u00e9n"));
        mConsultaMov.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcStk = 4;
                gestionStock(e, opcStk);
            }
        });
        mInventarioStk.setText(L.t("Listado de Inventario"));
        mInventarioStk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcStk = 5;
                gestionStock(e, opcStk);
            }
        });
        jMenuEst.setText(L.t("Estad\u00edsticas"));
        mEstCte.setText(L.t("Estad\u00edsticas Clientes"));
        mEstCte.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcEst = 0;
                gestionEstadistica(e, opcEst);
            }
        });
        mEstTar.setText(L.t("Estad\u00edsticas Taller"));
        mEstTar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcEst = 1;
                gestionEstadistica(e, opcEst);
            }
        });
        // The workshop and stock report items reuse mReport_actionPerformed with indexes 1 and 2.
        mReportT.setText(L.t("Impresi\u00f3n de Reports"));
        mReportT.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 1;
                mReport_actionPerformed(e, opcDta);
            }
        });
        mReportA.setText(L.t("Impresi\u00f3n de Reports"));
        mReportA.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 2;
                mReport_actionPerformed(e, opcDta);
            }
        });
        mReportReg.setText(L.t("Reports Registros"));
        mReportReg.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 3;
                mReport_actionPerformed(e, opcDta);
            }
        });
        mReportDia.setText(L.t("Reports Diarios"));
        mReportDia.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 4;
                mReport_actionPerformed(e, opcDta);
            }
        });
        mReportBal.setText(L.t("Reports Balances"));
        mReportBal.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 5;
                mReport_actionPerformed(e, opcDta);
            }
        });
        mReportMay.setText(L.t("Reports Libro Mayor"));
        mReportMay.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 6;
                mReport_actionPerformed(e, opcDta);
            }
        });
        mReportRes.setText(L.t("Reports An\u00e1lisis"));
        mReportRes.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int opcDta = 7;
                mReport_actionPerformed(e, opcDta);
            }
        });
        // Both closing items go through mCierre_actionPerformed, which passes 0 or 1 to doCierre.
        mCierre1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mCierre_actionPerformed(e, 0);
            }
        });
        mCierre2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mCierre_actionPerformed(e, 1);
            }
        });

        // The agenda table becomes the view of scrollAgenda.
        scrollAgenda.getViewport().add(table, null);

        bDB.setToolTipText(L.t("Base de datos"));
        bDB.setHorizontalTextPosition(SwingConstants.CENTER);
        bDB.setIcon(new ImageIcon(MainFrame.class.getResource("cBD.png")));
        bDB.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mBD.png")));
        bDB.setRolloverEnabled(true);
        bDB.setVerticalTextPosition(SwingConstants.BOTTOM);
        bDB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bDB_actionPerformed(e);
            }
        });

        bTool.setVerticalTextPosition(SwingConstants.BOTTOM);
        bTool.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bTool_actionPerformed(e);
            }
        });
        bTool.setToolTipText(L.t("Herramientas"));
        bTool.setHorizontalTextPosition(SwingConstants.CENTER);
        bTool.setIcon(new ImageIcon(MainFrame.class.getResource("cTool.png")));
        bTool.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mTool.png")));
        bTool.setRolloverEnabled(true);

        bKustom.setVerticalTextPosition(SwingConstants.BOTTOM);
        bKustom.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bKustom_actionPerformed(e);
            }
        });
        bKustom.setHorizontalTextPosition(SwingConstants.CENTER);
        bKustom.setIcon(new ImageIcon(MainFrame.class.getResource("cKustom.png")));
        bKustom.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mKustom.png")));
        bKustom.setRolloverEnabled(true);

        bWeb.setVerticalTextPosition(SwingConstants.BOTTOM);
        bWeb.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bWeb_actionPerformed(e);
            }
        });
        bWeb.setToolTipText(L.t("Localizador"));
        bWeb.setHorizontalTextPosition(SwingConstants.CENTER);
        bWeb.setIcon(new ImageIcon(MainFrame.class.getResource("cWeb.png")));
        bWeb.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mWeb.png")));
        bWeb.setRolloverEnabled(true);

        bConfig.setIcon(new ImageIcon(MainFrame.class.getResource("cConfig.png")));
        bConfig.setRolloverIcon(new ImageIcon(MainFrame.class.getResource("mConfig.png")));
        bConfig.setRolloverEnabled(true);
        bConfig.setHorizontalTextPosition(SwingConstants.CENTER);
        bConfig.setToolTipText(L.t("Configuraci\u00f3n"));
        bConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
        bConfig.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bConfig_actionPerformed(e);
            }
        });
        // Toolbar buttons take grid columns 0 to 6 of one row, each with weightx 0.1 and
        // horizontal fill, so extra width is shared evenly.
        toolPanel.add(bTaller, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolPanel.add(bCaja, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolPanel.add(bDB, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jMenuApli.add(mContadores);
        jMenuApli.add(mParam);
        jMenuApli.add(mUser);
        jMenuApli.add(mBono);
        jMenuApli.add(mEmpresa);
        jMenuApli.add(mPrintFormat);
        jMenuApli.addSeparator();
        jMenuApli.add(mVersion);
        jMenuApli.add(mLic);
        jMenuApli.addSeparator();
        jMenuApli.add(mSaveSession);
        jMenuApli.add(jMenuFileExit);
        jMenuHelp.add(mHelp);
        jMenuHelp.add(jMenuHelpAbout);
        jMenuBar1.add(jMenuApli);
        jMenuBar1.add(jMenuStocks);
        jMenuBar1.add(jMenuTaller);
        jMenuBar1.add(jMenuAdmon);
        jMenuBar1.add(jMenuCaja);
        jMenuBar1.add(jMenuCtb);
        jMenuBar1.add(jMenuBaseDatos);
        jMenuBar1.add(jMenuHelp);
        // Installs the menu bar. The menus above appear left to right in the order they were
        // added.
        this.setJMenuBar(jMenuBar1);

        // Both filters start ticked, so the first loadAgenda at the end of jbInit includes work
        // orders and quotes.
        chAgOR.setSelected(true);
        chAgPres.setSelected(true);
        contentPane.add(toolPanel, BorderLayout.NORTH);
        toolPanel.add(bWeb, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolPanel.add(bTool, new GridBagConstraints(4, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolPanel.add(bConfig, new GridBagConstraints(5, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolPanel.add(bKustom, new GridBagConstraints(6, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // panelOR fills the top half; the bottom half starts with the agenda and is later swapped
        // by activarTotales.
        jSplitPane1.add(panelOR, JSplitPane.TOP);
        jSplitPane1.add(panelAgenda, JSplitPane.BOTTOM);
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the scroll pane
        // takes the rest of the row and column. With both weights at 1.0 and BOTH fill it
        // stretches over the whole panel.
        panelAgenda.add(scrollAgenda, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Status row layout: state toggles in columns 0 to 2, filters in 5 and 6, reload in 7, an
        // expanding spacer in 8 and Planing in 9. Columns 3 and 4 hold nothing and take no width.
        statusPanel.add(chAgOR, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        statusPanel.add(chAgPres, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // The negative internal padding of -25 and -6 shrinks the reload button below its
        // preferred size so that only the icon shows.
        statusPanel.add(bAgendaReload, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), -25, -6));
        statusPanel.add(bPlaning, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
        statusPanel.add(bOpen, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        statusPanel.add(bModif, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        statusPanel.add(bClosed, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // zSep is the only status component with a nonzero weightx, so it takes the spare width
        // and pushes Planing to the right edge.
        statusPanel.add(zSep, new GridBagConstraints(8, 0, 1, 1, 0.1, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(statusPanel, BorderLayout.SOUTH);

        jMenuTaller.add(mNew);
        jMenuTaller.add(mSearchOr);

        jMenuTaller.add(mSearchDoc);
        jMenuTaller.addSeparator();

        jMenuTaller.add(mMarcajes);
        jMenuTaller.add(mAgenda);
        jMenuTaller.add(mReportT);

        jMenuStocks.add(mListaCompra);
        jMenuStocks.add(mEntrada);
        jMenuStocks.addSeparator();
        jMenuStocks.add(mConsultaMov);
        jMenuStocks.addSeparator();
        jMenuStocks.add(jMenuGst);
        jMenuStocks.add(mReportA);
        jMenuAdmon.add(mFacturacion);
        jMenuAdmon.add(mReportIVA);
        jMenuAdmon.add(mSearchFac);
        jMenuAdmon.addSeparator();
        jMenuAdmon.add(mEfectos);
        jMenuAdmon.add(mRemesas);
        jMenuAdmon.addSeparator();
        jMenuAdmon.add(jMenuGfp);
        jMenuAdmon.addSeparator();
        jMenuAdmon.add(jMenuEst);
        jMenuAdmon.addSeparator();
        jMenuAdmon.add(mContab);
        jMenuAdmon.addSeparator();
        jMenuAdmon.add(mReport);
        // mCajaMov is added twice. A Swing component has a single parent, so the second add moves
        // it, and the menu ends as opening, receipts, closing.
        jMenuCaja.add(mCajaMov);
        jMenuCaja.add(mCajaApertura);
        jMenuCaja.add(mCajaMov);
        jMenuCaja.add(mCajaCierre);
        jMenuCtb.add(jCTBges);
        jMenuCtb.addSeparator();
        jMenuCtb.add(jCTBdiar);
        jMenuCtb.add(jCTBmes);
        jMenuCtb.add(jCTBano);
        jCTBmes.add(mReportDia);
        jCTBmes.add(mReportBal);
        jCTBmes.add(mReportMay);
        jCTBmes.add(mReportRes);
        jCTBano.add(mCierre1);
        jCTBano.add(mCierre2);

        jMenuBdCte.add(mDBcli);
        jMenuBdCte.addSeparator();
        jMenuBdCte.add(mDBfamc);
        jMenuBdCte.add(mDBinci);
        jMenuBdCte.add(mDBtef2);
        jMenuBdCte.add(mDBfpag);
        jMenuBdCte.add(mDBimpu);
        jMenuBdCte.add(mDBdto);

        jMenuBaseDatos.add(jMenuBdCte);
        jMenuBaseDatos.add(jMenuBdProv);
        jMenuBaseDatos.add(mDBveh);
        jMenuBaseDatos.add(jMenuBdTaller);
        jMenuBaseDatos.add(jMenuBdRec);
        jMenuBaseDatos.add(jMenuBdBanco);
        jMenuBaseDatos.add(mDBmail);
        jMenuBdTaller.add(mDBope);
        jMenuBdTaller.addSeparator();
        jMenuBdTaller.add(mDBsec);
        jMenuBdTaller.add(mDBcat);
        jMenuBdTaller.add(mDBrecep);
        jMenuBdTaller.add(mDBkit);
        jMenuBdTaller.add(mDBopr);
        jMenuBdTaller.add(mDBherr);
        jMenuBdRec.add(mDBart);
        jMenuBdRec.add(mDBalm);
        jMenuBdRec.addSeparator();
        jMenuBdRec.add(mDBmar);
        jMenuBdRec.add(mDBfama);
        jMenuBdBanco.add(mDBban);
        jMenuBdBanco.addSeparator();
        jMenuBdBanco.add(mDBtef);
        jMenuBdProv.add(mDBprov);
        jMenuBdProv.addSeparator();
        jMenuBdProv.add(mDBfamprov);

        try {
            // Places the divider 350 pixels from the top. Any exception from this call is ignored.
            jSplitPane1.setDividerLocation(350);
        } catch (Exception ex) {
        }
//
// Cargar ToolBars y Ubicarlos
//
        tbTaller.load("taller");
        // Each toolbar restores its saved position under its own key; "custom" belongs to
        // tbKustom.
        tbCaja.load("caja");
        tbWeb.load("web");
        tbTool.load("tool");
        tbConfig.load("config");
        tbKustom.load("custom");
        // Single selection with cell selection on means a click selects one icon cell, which the
        // mouse listener below reads.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);

// Evento para el click en la agenda
        table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                try {
                    // Converts the selected row and column to an icon through the model. With
                    // nothing selected both are -1, which gives a negative index; the list lookup
                    // then throws and the empty catch ignores the click.
                    AgendaIkon ikon = (AgendaIkon) model.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
                    if (ikon != null) {
                        // Empty trailing cells return null and are skipped. Agenda clicks pass 1
                        // as the second argument of loadDok, while the search handlers pass 0.
                        panelOR.loadDok(ikon.docId, 1, false);
                    }
                } catch (Exception eg) {
                }
            }
        });

        // Grouping makes the three state toggles exclusive.
        agendaStates.add(bOpen);
        agendaStates.add(bModif);
        agendaStates.add(bClosed);

        jMenuGfp.add(mEntradaFacPrv);
        jMenuGfp.add(mIvaSop);
        jMenuGfp.add(mEfectosPrv);
        jMenuGfp.add(mRemesasPrv);
        jMenuGfp.add(mFamConPrv);
        jMenuGst.add(mEntradaStk);
        jMenuGst.addSeparator();
        jMenuGst.add(mInventarioStk);
        jMenuGst.add(mDiferenciaStk);
        jMenuGst.add(mTraspasoStk);
        jMenuEst.add(mEstCte);
        jMenuEst.add(mEstTar);
        // The totals grid puts labels in columns 0 and 2 and values in columns 1 and 3. Row 0
        // holds the client caption, with lImp2 spanning three columns.
        panelTotales.add(lImp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(-2, 20, 2, 0), 0, 0));
        panelTotales.add(lImp2, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(-2, 10, 2, 0), 0, 0));
        panelTotales.add(lRec, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        panelTotales.add(lMO, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        panelTotales.add(lTe, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        panelTotales.add(lBase, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 75, 0, 0), 0, 0));
        panelTotales.add(lIva, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 75, 0, 0), 0, 0));
        panelTotales.add(lTot, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 75, 0, 0), 0, 0));
        panelTotales.add(txRec, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        panelTotales.add(txMO, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        panelTotales.add(txTe, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        panelTotales.add(txBase, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
        panelTotales.add(txIva, new GridBagConstraints(3, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
        panelTotales.add(txTot, new GridBagConstraints(3, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
        checkLicense();
        // A blank document is opened first, so panelOR.cliente.id is read by loadAgenda once
        // newDok has run.
        panelOR.newDok();
        // Selecting Abierto before the first load makes the start-up agenda show statuses A and X
        // with no date limit.
        bOpen.setSelected(true);
        loadAgenda();

// Mostrar la Box
        if (Props.get("box", "0").equalsIgnoreCase("1")) {
            // The box window opens at start only when the stored "box" property is "1". The
            // constructor's default is "1", and Props.get falls back to "0" when the key is
            // missing.
            boxDB = new Box();
            boxDB.setVisible(true);
        }
    }

    //File | Exit action performed
    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        // Logs at level 99 when the session ends, then removes the session's temp files before
        // disconnecting and exiting.
        L.addLog(99, L.t("Fecha Final") + " -> " + L.print(new Date()));
        L.addLog(99, L.t("Hora Final") + " -> " + L.printTime2());
        // The file names come from PropsTemp. A missing key is added to the string as "null", and
        // such a path usually does not exist, so nothing is deleted.
        File fProps = new File(App.getRootPath() + PropsTemp.get("temp"));
        if (fProps.exists()) {
            fProps.delete();
        }
        File fEst = new File(App.getRootPath() + PropsTemp.get("estad"));
        if (fEst.exists()) {
            fEst.delete();
        }     
        File fCIT = new File(App.getRootPath() + "temp/CIT.htm");
        if (fCIT.exists()) {
            fCIT.delete();
        }
        // The database is disconnected before System.exit.
        Server.diskonnektDb();
        System.exit(0);
    }

    //Help | About action performed
    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    // Screen & frame size
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(new MainFrame());
        // Centers the dialog on the screen and offsets it by the applet's location. For example, a
        // 1024 by 768 screen, a 400 by 300 dialog and a location of (0, 0) put it at (312, 234).
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
        Point loc = getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        // The dialog is made modal first, so show blocks until it is closed.
        dlg.show();
    }

    /**
     * Saves toolbar positions, the box window's visibility and bounds, and the applet's bounds,
     * then stores everything in one Props.store call.
     */
    void mSaveSession_actionPerformed(ActionEvent e) {
    //Grabar Ubicaciones de toolbars
        tbTaller.save("taller");
        tbCaja.save("caja");
        tbWeb.save("web");
        tbTool.save("tool");
        tbConfig.save("config");
        tbKustom.save("custom");
        // With no box window the flag is saved as "0".
        if (boxDB != null && boxDB.isVisible()) {
            Props.set("box", "1");
        } else {
            Props.set("box", "0");
        }
        // The box bounds are written only when the window exists; otherwise the earlier values in
        // Props are stored unchanged.
        if (boxDB != null) {
            Props.set("boxX", L.print(boxDB.getX()));
            Props.set("boxY", L.print(boxDB.getY()));
            Props.set("boxXs", L.print(boxDB.getWidth()));
        Props.set("boxYs", L.print(boxDB.getHeight()));
        }
        Props.set("mainX", L.print(this.getX()));
        Props.set("mainY", L.print(this.getY()));
        Props.set("mainXs", L.print(this.getWidth()));
        Props.set("mainYs", L.print(this.getHeight()));
        Props.store();
    }

    /**
     * The toolbar buttons only show their KustomBar. Its contents and position come from the load
     * done in jbInit.
     */
    void bTaller_actionPerformed(ActionEvent e) {
        tbTaller.setVisible(true);
    }

    void bCaja_actionPerformed(ActionEvent e) {
        tbCaja.setVisible(true);
    }

    void bWeb_actionPerformed(ActionEvent e) {
        // The locator toolbar opens only when CSoft.access returns more than 0 for App.license;
        // otherwise a demo alert is shown.
        if (CSoft.access(App.license) <= 0) {
            Alert.error(L.t("Opci\u00f3n no disponible en modo demo"), "Demo");
            return;
        }
        tbWeb.setVisible(true);
    }

    void bTool_actionPerformed(ActionEvent e) {
        tbTool.setVisible(true);
    }

    void bConfig_actionPerformed(ActionEvent e) {
        tbConfig.setVisible(true);
    }

    void bKustom_actionPerformed(ActionEvent e) {
        tbKustom.setVisible(true);
    }

    /**
     * The box window is created on first use and reused afterwards, including the one jbInit may
     * already have made.
     */
    void bDB_actionPerformed(ActionEvent e) {
        if (boxDB == null) {
            boxDB = new Box();
        }
        boxDB.setVisible(true);
    }

    class JButtonNF
    extends JButton {
        /**
         * Returning false keeps these buttons out of the keyboard focus cycle.
         */
        public boolean isFocusTraversable() {
            return false;
        }
    }

    /**
     * The shared record and its selector are created once. The selector is built around that same
     * record, so after search returns true the record's id is the one loaded.
     */
    void mSearchDoc_actionPerformed(ActionEvent e) {
        if (documento == null) {
            documento = new Documento();
        }
        if (selectorAlb == null) {
            selectorAlb = new SelectorAlb(documento);
        }
        if (selectorAlb.search()) {
            try {
                // Any exception from loadDok is ignored, and panelOR keeps whatever it showed
                // before.
                panelOR.loadDok(documento.id, 0, false);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same pattern as the delivery-note search, using the work-order header record.
     */
    void mSearchOr_actionPerformed(ActionEvent e) {
        if (orCabeceraDoc == null) {
            orCabeceraDoc = new OrCabeceraDoc();
        }
        if (selectorOr == null) {
            selectorOr = new SelectorOr(orCabeceraDoc);
        }
        if (selectorOr.search()) {
            try {
                panelOR.loadDok(orCabeceraDoc.id, 0, false);
            } catch (Exception ex) {
            }
        }
    }

    void mSearchFac_actionPerformed(ActionEvent e) {
        if (factura == null) {
            factura = new Factura();
        }
        // Cleared before every search, so the record does not start a search with the previous
        // result's id.
        factura.id = 0;
        if (selectorFac == null) {
            selectorFac = new SelectorFac(factura);
        }
        if (selectorFac.search()) {
            try {
                panelOR.loadDok(factura.id, 0, false);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns theInstance, which this class never assigns.
     */
    public static MainFrame getInstance() {
        return theInstance;
    }

// Direcciona en proceso a las opciones
    public boolean internalKommand(String aktion) {
        // Maps a command name, ignoring case, onto the handler a menu item or button uses, passing
        // a new ActionEvent with id 0 and a null command. It returns true when a branch handled
        // the name, and false for null, unknown names or a demo-mode refusal.
        if (aktion == null) {
            return false;
        }
        if (aktion.equalsIgnoreCase("AGENDA")) {
            mAgenda_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("NEWDOK")) {
            mNew_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("MATLST")) {
            mListaCompra_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("MATENT")) {
            // Goods entry reaches gestionStock with index 1, the same value the goods-entry menu
            // item uses.
            int opcStk = 1;
            gestionStock(new ActionEvent(this, 0, null), opcStk);
            return true;
        } else if (aktion.equalsIgnoreCase("FNDDOK")) {
            mSearchOr_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("FNDALB")) {
            mSearchDoc_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("FNDFAC")) {
            mSearchFac_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("CAJAPE")) {
            mCajaApertura_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("CAJCIE")) {
            mCajaCierre_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("FACTUR")) {
            mFacturacion_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("CAJDOC")) {
            mEfectos_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("CAJMOV")) {
            mCajaMov_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("HELP")) {
            mHelp_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("LICENSE")) {
            mLic_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("VERSION")) {
            mVersion_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("HELP")) {
            mHelp_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("PRINT")) {
            // The four configuration commands first check CSoft.access(App.license) and return
            // false with a demo alert when it is 0 or less.
            if (CSoft.access(App.license) <= 0) {
                Alert.error(L.t("Opci\u00f3n no disponible en modo demo"), "Demo");
                return false;
            }
            mPrintFormat_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("IDENT")) {
            if (CSoft.access(App.license) <= 0) {
                Alert.error(L.t("Opci\u00f3n no disponible en modo demo"), "Demo");
                return false;
            }
            mEmpresa_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("CONT")) {
            if (CSoft.access(App.license) <= 0) {
                Alert.error(L.t("Opci\u00f3n no disponible en modo demo"), "Demo");
                return false;
            }
            mContadores(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("USERS")) {
            if (CSoft.access(App.license) <= 0) {
                Alert.error(L.t("Opci\u00f3n no disponible en modo demo"), "Demo");
                return false;
            }
            mUser_actionPerformed(new ActionEvent(this, 0, null));
            return true;
        } else if (aktion.equalsIgnoreCase("CATTEK")) {
        // Arrancar el TECDOC
            if (Tecdoc.getInstance() != null) {
                // The two catalogue branches call getInstance on their class and show an alert
                // when it returns null. Both return true even when no catalogue was found.
                Tecdoc.getInstance().doVehicle();
            } else {
                Alert.error(L.t("Cat\u00e1logo") + " TecDoc " + L.t("no detectado"));
            }
            return true;
        } else if (aktion.equalsIgnoreCase("CATVIV")) {
        // Arrancar el VIVID
            if (Vivid.getInstance() != null) {
                Vivid.getInstance().doVehicle("[Open Identification]");
            } else {
                Alert.error(L.t("Cat\u00e1logo") + " Vivid " + L.t("no detectado"));
            }
            return true;
        }
        // Unknown names fall through to false without any alert.
        return false;
    }

    /**
     * Loads the document, sums the net amounts of its lines for the current imputation by type,
     * applies the document's discount and tax rates valid today, and writes six totals. For
     * example, MO 100, parts 60 and external 40 with a 10% discount give a discount of 20 and a
     * base of 180; a 21% rate then gives 37.8 and a 5.2% surcharge 9.36, before L.round, for a
     * total of 227.16.
     */
    public void recalcularTotales(long idDoc) {
        Documento doc = new Documento();
        DocLinea docLinea = new DocLinea();
        double iMO = 0.0; // Suman el total MO
        double iREC = 0.0; // Suman el total Recambios
        double iEXT = 0.0; // Suman el total Externos
        double iBase = 0.0; // Base sin impuestos
        double iIva = 0.0; // IVA
        double iTot = 0.0; // Total con impuestos
        double iDto = 0.0; // Descuento
        double iRe = 0.0; // Recargo de equivalencia

        // If the document cannot be read, the method returns and the totals fields keep their
        // previous text.
        doc.id = idDoc;
        if (!doc.get()) {
            return;
        }

        // Lines are selected by document id and by numImput, so switching imputation with
        // setImputacion changes which lines are summed.
        ArrayList lineas = docLinea.getList(" where ID=" + S.print(doc.id) + "and IMPU=" +
                S.print(numImput) + " order by ID, TIPO, IDL");
        Iterator it = lineas.iterator();
        while (it.hasNext()) {
            docLinea = (DocLinea) it.next();
            // Only types O, R and X are summed; lines of any other type add nothing.
            if (docLinea.tipo.equalsIgnoreCase("O")) {
                iMO += docLinea.iNeto;
            }
            if (docLinea.tipo.equalsIgnoreCase("R")) {
                iREC += docLinea.iNeto;
            }
            if (docLinea.tipo.equalsIgnoreCase("X")) {
                iEXT += docLinea.iNeto;
            }
        }
        // The rates stay 0 when the tax or discount record cannot be read, so the base is then the
        // plain sum with no discount or tax.
        double pIVA = 0.0;
        double pRE = 0.0;
        double pDto = 0.0;
        Impuesto impuesto = new Impuesto();
        impuesto.id = doc.idImpuesto;
        if (impuesto.get()) {
            // The tax record gives the rates valid today: pct1 is used as the VAT rate and pct2 as
            // the surcharge rate.
            UImpuesto tipoImpuesto = impuesto.getImpuesto(new java.util.Date());
            pIVA = tipoImpuesto.pct1;
            pRE = tipoImpuesto.pct2;
        }
        Descuento dt = new Descuento();
        dt.id = doc.idDto;
        // The discount percentage is also the one valid today.
        if (dt.get()) {
            pDto = dt.getDescuento(new java.util.Date());
        }
        // Saca los descuentos
        iDto = L.round((iMO + iREC + iEXT) * pDto / 100);
        // The base is the three sums minus the discount; it is not rounded itself.
        iBase = iMO + iREC + iEXT - iDto; // Ya tenemos la Base Imponible
        // The surcharge and the VAT are each worked out on the discounted base, never on each
        // other, and each passes through L.round.
        iRe = L.round(iBase * pRE / 100);
        iIva = L.round(iBase * pIVA / 100);
        // The total adds the base, the VAT and the surcharge.
        iTot = iBase + iIva + iRe;

        // The fields show the results of L.printCurrencyBl, not the raw doubles.
        txMO.setText(L.printCurrencyBl(iMO));
        txRec.setText(L.printCurrencyBl(iREC));
        txTe.setText(L.printCurrencyBl(iEXT));
        txBase.setText(L.printCurrencyBl(iBase));
        txIva.setText(L.printCurrencyBl(iIva));
        txTot.setText(L.printCurrencyBl(iTot));
        // The client caption is filled only while empty and only when a client is loaded, so a
        // caption from setImputacion is not overwritten.
        if (lImp2.getText().length() == 0 && panelOR != null) {
            if (panelOR.cliente.id != 0) {
                lImp2.setText(panelOR.cliente.id + " , " + panelOR.cliente.nombre);
            }
        }
    }

    /**
     * Switches the bottom of the split pane between the agenda and the totals panel. True hides
     * the status row and the agenda, recomputes the totals for idDoc and installs the totals;
     * false puts the agenda back.
     */
    public void activarTotales(boolean activar,
            long idDoc) {
        // The status row is shown only with the agenda, since its controls act on the agenda.
        statusPanel.setVisible(! activar);
        panelAgenda.setVisible(! activar);
        // The divider is reset to 350 pixels on every switch.
        jSplitPane1.setDividerLocation(350);
        if (activar) {
            recalcularTotales(idDoc);
            // Adding a component at JSplitPane.BOTTOM replaces whatever was there.
            jSplitPane1.add(panelTotales, JSplitPane.BOTTOM);
        } else {
            jSplitPane1.add(panelAgenda, JSplitPane.BOTTOM);
        }
        // updateUI makes the split pane refresh after its bottom component changes.
        jSplitPane1.updateUI();
    }

    /**
     * Sets both the imputation used for line queries and the client caption. Call it before
     * recalcularTotales so the totals use the new imputation.
     */
    public void setImputacion(String numImp, String txCli) { // Fija la imputacion y el texto del cliente
        numImput = numImp;
        lImp2.setText(txCli);
    }

    /**
     * With no client loaded, the agenda switches to Abierto; with a client, to Modificado. The
     * reload then runs with that state.
     */
    public void loadAgendaCliente() {
        if (panelOR.cliente.id == 0) {
            bOpen.setSelected(true);
            loadAgenda();
        } else {
            bModif.setSelected(true);
            loadAgenda();
        }
    }

    /**
     * Rebuilds agendaList from a query joining headers (ORC) to documents (DOK), filtered by the
     * type checkboxes, the loaded client and the selected state, then refreshes the table.
     */
    public void loadAgenda() {
        java.util.Date today = new java.util.Date(0);
        today = new java.util.Date();
        agendaList = new ArrayList();
        // The join condition always comes first, so every optional filter after it starts with "
        // and ".
        String sql = " where ORC.id=DOK.id ";
        // An unticked filter excludes its document type: O for work orders, P for quotes.
        if (! chAgOR.isSelected()) {
            sql += " and ORC.tdok<>'O' ";
        }
        if (! chAgPres.isSelected()) {
            sql += " and ORC.tdok<>'P' ";
        }
        // Acotamos al cliente
        if (panelOR.cliente.id != 0) {
            // With a client loaded, only that client's documents are listed.
            sql += " and cli=" + S.print(panelOR.cliente.id);
        }
        // State rules: Abierto lists statuses A and X with no date limit. Cerrado with a client
        // lists statuses C and X with no date limit. Cerrado without a client adds a 30-day limit.
        // Modificado applies only the 30-day limit, whatever the status.
        if (bOpen.isSelected()) {
            sql += " and (sts='A' or sts='X') ";
        } else {
            // This empty branch leaves out the date limit when closed documents are listed for one
            // client.
            if (bClosed.isSelected() && (panelOR.cliente.id != 0)) {
            // El visto cerrado aparece si va con cliente
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setLenient(true);
                cal.setTime(today);
                // Goes back 30 days from the current moment. A document last changed 31 days ago
                // falls outside the list; one changed 10 days ago stays in it.
                cal.add(Calendar.DATE, -30);

                sql += " and fum>=" + S.print(cal.getTime()) + " ";
            }
            if (bClosed.isSelected()) {
                sql += " and (sts='C' or sts='X') ";
            }
        }
        // The results are ordered by client, type, series and number, and the icons fill the table
        // row by row in that order.
        ArrayList documentos = orCabeceraDoc.getList(sql + " order by cli, ORC.tDok, ORC.kdok, ORC.ndok");
        if (documentos != null) {
            Iterator docs = documentos.iterator();
            while (docs.hasNext()) {
                OrCabeceraDoc doc = (OrCabeceraDoc) docs.next();
                // Every document becomes one icon holding its id, which an agenda click passes to
                // loadDok.
                AgendaIkon ikon = new AgendaIkon();
                ikon.docId = doc.id;
                String text1;
                // Flag 0 is true for a work order and false for a quote, and the first text line
                // gets the matching prefix.
                if (doc.tDok.equalsIgnoreCase("O")) {
                    text1 = "O.R. " + doc.nDok;
                    ikon.setImageState(0, true);
                } else {
                    text1 = "Pres. " + doc.nDok;
                    ikon.setImageState(0, false);
                }
                // Abierto
                if (doc.status.equalsIgnoreCase("X")) {
                    // Flags 11, 12, 13, 31 and 32 follow the status X, the status C, a nonzero g1,
                    // the esAbono field and a delivery day equal to today.
                    ikon.setImageState(11, true);
                } else {
                    ikon.setImageState(11, false);
                }
                // Cerrado
                if (doc.status.equalsIgnoreCase("C")) {
                    ikon.setImageState(12, true);
                } else {
                    ikon.setImageState(12, false);
                }
                // Para el deposito
                if (doc.g1 != 0) {
                    ikon.setImageState(13, true);
                } else {
                    ikon.setImageState(13, false);
                }
                // Es un pedido e Abono
                if (doc.esAbono) {
                    ikon.setImageState(31, true);
                } else {
                    ikon.setImageState(31, false);
                }
                // Información de agendamiento
                if (L.print(doc.fEntrega).equals(L.print(today))) {
                    // Compares the L.print strings of the two dates, not the Date values.
                    ikon.setImageState(32, true);
                } else {
                    ikon.setImageState(32, false);
                }
                String text2 = doc.nombre;
                String text3 = doc.matricula;
                // The tooltip is HTML: the title in bold, the name and plate on their own lines,
                // the delivery date and time in italics, and the incident last. A null field is
                // added to the string as "null".
                String tip = "<html><b>" + text1 + "</b><br>" + text2 + "<br>" + text3 + "<br>" +
                        "<i>"+L.print(doc.fEntrega)+"  "+doc.hEntrega+"</i><br>" + doc.incidencia + "</html>";

                ikon.setText(text1, text2, text3, tip);
                agendaList.add(ikon);
            }
            // Notifies the table that all its data changed, so it asks again for rows and cells.
            model.display();
        }
    }

    /**
     * A SplitIcon that also keeps the id of the document it stands for.
     */
    class AgendaIkon
    extends SplitIcon {
        public long docId = 0;
    }

    /**
     * A JTable that shows icons in a grid. It has no header and no grid lines, and its column
     * count follows its width.
     */
    class AgendaTable
    extends JTable {
        public AgendaTable(TableModel tm) {
            super(tm);

            // Hiding the header and giving it a zero size removes the header row completely.
            tableHeader.setVisible(false);
            tableHeader.setPreferredSize(new Dimension(0, 0));
            // The renderer is registered for SplitIcon while the model reports AgendaIkon; JTable
            // looks up renderers along the superclass chain, so AgendaIkon cells use it.
            setDefaultRenderer(new SplitIcon().getClass(), new AgendaRender());
            // Each row is two icon tiles high.
            setRowHeight(SplitIcon.getTesselHeight() * 2);
            setShowGrid(false);
            addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    // Columns are the width divided by two tile widths. A 600-pixel table with
                    // 50-pixel tiles gets 6 columns; a width below one cell gives 0.
                    int numKols = e.getComponent().getWidth() /
                            (SplitIcon.getTesselWidth() * 2);
                    ((AgendaTableModel) dataModel).setKols(numKols);
                    // With -1 as the argument, sizeColumnsToFit spreads the columns evenly over
                    // the new width.
                    sizeColumnsToFit( -1);
                }
            });
        }
    }

    /**
     * Folds the flat agendaList into a grid whose column count kols comes from the table's width.
     */
    class AgendaTableModel
    extends AbstractTableModel {
        /**
         * Starts at 2 until the table's first resize event sets the real count.
         */
        private int kols = 2;

        public void setKols(int numKols) {
            // The structure event fires only when the count changes, so resizes that keep the same
            // count do not rebuild the columns.
            if (numKols != kols) {
                kols = numKols;
                fireTableStructureChanged();
            }
        }

        public int getColumnCount() {
            return kols;
        }

        /**
         * Returns null while there is no list yet and for cells past its end.
         */
        public Object getValueAt(int row, int kol) {
            if (agendaList == null) {
                return null;
            }
            // Row-major index: with 3 columns, row 1 and column 2 give index 5.
            int idx = (row * kols) + kol;
            if (idx < agendaList.size()) {
                return agendaList.get(idx);
            }
            return null;
        }

        public String getColumnName(int column) {
            return " ";
        }

        public Class getColumnClass(int i) {
            return AgendaIkon.class;
        }

        /**
         * Rounds up: 7 icons in 3 columns give 2 full rows plus 1 more, so the last row has one
         * icon and two empty cells. With 1 or 0 columns, each icon gets its own row.
         */
        public int getRowCount() {
            int nRows = 0;
            if (agendaList != null) {
                if (kols > 1) {
                    nRows = agendaList.size() / kols;
                    if ((agendaList.size() % kols) != 0) ++nRows;
                } else {
                    nRows = agendaList.size();
                }
            }
            return nRows;
        }

        /**
         * Always returns true after firing the data-changed event.
         */
        public boolean display() {
            fireTableDataChanged();
            return true;
        }
    }

    /**
     * Returns the cell value itself as the component to paint; selection and focus are ignored.
     */
    public class AgendaRender
    extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable t, Object value,
                boolean isSelected,
                boolean hasFocus, int row,
                int column) {
            return (SplitIcon) value;
        }
    }

    /**
     * Clears panelOR for a new document.
     */
    void mNew_actionPerformed(ActionEvent e) {
        panelOR.newDok();
    }

    /**
     * Box.setTab takes a group index and a tab index. Clients use group 0, workshop data group 1,
     * parts and suppliers group 2, and banks group 3.
     */
    void mDBcli_actionPerformed(ActionEvent e) {
        Box.setTab(0, 0);
    }

    void mDBfpag_actionPerformed(ActionEvent e) {
        Box.setTab(0, 2);
    }

    void mDBfamc_actionPerformed(ActionEvent e) {
        Box.setTab(0, 3);
    }

    void mDBinci_actionPerformed(ActionEvent e) {
        Box.setTab(0, 4);
    }

    void mDBimpu_actionPerformed(ActionEvent e) {
        Box.setTab(0, 6);
    }

    void mDBdto_actionPerformed(ActionEvent e) {
        Box.setTab(0, 5);
    }

    void mDBveh_actionPerformed(ActionEvent e) {
        Box.setTab(0, 1);
    }

    /**
     * The workshop tabs run from 0 to 7 across categories, operators, tools, receptionists,
     * sections, operations, the kit item and accounting groups.
     */
    void mDBope_actionPerformed(ActionEvent e) {
        Box.setTab(1, 5);
    }

    void mDBkit_actionPerformed(ActionEvent e) {
        Box.setTab(1, 6);
    }

    void mDBopr_actionPerformed(ActionEvent e) {
        Box.setTab(1, 1);
    }
    void mDBherr_actionPerformed(ActionEvent e) {
        Box.setTab(1, 2);
    }

    void mDBcat_actionPerformed(ActionEvent e) {
        Box.setTab(1, 0);
    }

    void mDBsec_actionPerformed(ActionEvent e) {
        Box.setTab(1, 4);
    }

    void mDBrecep_actionPerformed(ActionEvent e) {
        Box.setTab(1, 3);
    }

    void mDBgrc_actionPerformed(ActionEvent e) {
        Box.setTab(1, 7);
    }

    /**
     * Warehouse, brands, article families, articles, supplier families and suppliers are tabs 0 to
     * 5 of group 2.
     */
    void mDBalm_actionPerformed(ActionEvent e) {
        Box.setTab(2, 0);
    }
    void mDBmar_actionPerformed(ActionEvent e) {
        Box.setTab(2, 1);
    }

    void mDBfama_actionPerformed(ActionEvent e) {
        Box.setTab(2, 2);
    }

    void mDBart_actionPerformed(ActionEvent e) {
        Box.setTab(2, 3);
    }

    void mDBfamprov_actionPerformed(ActionEvent e) {
        Box.setTab(2, 4);
    }

    void mDBprov_actionPerformed(ActionEvent e) {
        Box.setTab(2, 5);
    }

    /**
     * Banks are tab 1 of group 3, and effect types are tab 0, which both the bank and client menus
     * open.
     */
    void mDBban_actionPerformed(ActionEvent e) {
        Box.setTab(3, 1);
    }

    void mDBtef_actionPerformed(ActionEvent e) {
        Box.setTab(3, 0);
    }

    /**
     * Calls BasicDialog.restoreDialog and ignores any exception from it.
     */
    void this_windowActivated(WindowEvent e) {
        try {
            BasicDialog.restoreDialog();
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the clock-in form with argument 0 through its doMarcajes method.
     */
    void mMarcajes_actionPerformed(ActionEvent e) {
        if (formGestionMarcajes == null) {
            formGestionMarcajes = new FormGestionMarcajes();
        }
        formGestionMarcajes.doMarcajes(0);
    }

    /**
     * The Planing menu item and the Planing button both just show the shared Planing instance.
     */
    void mAgenda_actionPerformed(ActionEvent e) {
        planing.shou();
    }

    void bAgendaReload_actionPerformed(ActionEvent e) {
        loadAgenda();
    }

    /**
     * The handlers from here on reuse one pattern: create the form on first use, keep it in its
     * field, and call its entry method each time.
     */
    void mContadores(ActionEvent e) {
        if (formContador == null) {
            formContador = new FormGestionContador();
        }
        formContador.doEdit();
    }

    void mEmpresa_actionPerformed(ActionEvent e) {
        if (formEmpresa == null) {
            formEmpresa = new FormEmpresa();
        }
        formEmpresa.doEdit();
    }

    void mParam_actionPerformed(ActionEvent e) {
        if (formParametros == null) {
            formParametros = new FormParametros();
        }
        formParametros.doEdit();
    }

    void mUser_actionPerformed(ActionEvent e) {
        if (formUsuario == null) {
            formUsuario = new FormUsuario();
        }
        formUsuario.doEdit();
    }

    void mBono_actionPerformed(ActionEvent e) {
        if (formBono == null) {
            formBono = new FormBonoDialog();
        }
        formBono.doEdit();
    }

    void mCajaApertura_actionPerformed(ActionEvent e) {
        if (formCajaApertura == null) {
            formCajaApertura = new FormCajaApertura();
        }
        formCajaApertura.doApertura();
    }

    void mCajaCierre_actionPerformed(ActionEvent e) {
        if (formCajaCierre == null) {
            formCajaCierre = new FormCajaCierre();
        }
        formCajaCierre.doCierre();
    }

    /**
     * Opens the same tab as mDBtef; one is in the client menu and the other in the bank menu.
     */
    void mDBtef2_actionPerformed(ActionEvent e) {
        Box.setTab(3, 0);
    }

    void mCajaMov_actionPerformed(ActionEvent e) {
        if (formCajaMov == null) {
            formCajaMov = new FormCajaMov();
        }
        formCajaMov.doMov();
    }

    void mPrintFormat_actionPerformed(ActionEvent e) {
        if (formPrintFormat == null) {
            formPrintFormat = new FormPrintFormat();
        }
        formPrintFormat.doEdit();
    }

    /**
     * Opens the same tab as mDBprov.
     */
    void mDBGCRec_actionPerformed(ActionEvent e) {
        Box.setTab(2, 5);
    }

    /**
     * If unticking work orders would leave both filters off, quotes are ticked again, so the query
     * never excludes both types.
     */
    void chAgOR_actionPerformed(ActionEvent e) {
        if (! chAgOR.isSelected() && ! chAgPres.isSelected()) {
            chAgPres.setSelected(true);
        }
    }

    /**
     * Same rule in the other direction: unticking quotes while work orders are off ticks work
     * orders again.
     */
    void chAgPres_actionPerformed(ActionEvent e) {
        if (! chAgOR.isSelected() && ! chAgPres.isSelected()) {
            chAgOR.setSelected(true);
        }
    }

    /**
     * The selector is built once around comLinea; the result of search is not used here.
     */
    void mListaCompra_actionPerformed(ActionEvent e) {
        if (selectorListaCompra == null) {
            selectorListaCompra = new SelectorListaCompra(comLinea);
        }
        selectorListaCompra.search();
    }

    /**
     * Opens the help index through the Windows rundll32 URL handler, so it only works on Windows.
     * Any failure is printed to standard output and otherwise ignored.
     */
    void mHelp_actionPerformed(ActionEvent e) {
        try {
            String cmd = "rundll32 url.dll,FileProtocolHandler file://" + App.getRootPath() + "help/spain/index.htm";
            Runtime.getRuntime().exec(cmd);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Same action as the Planing menu item.
     */
    void bPlaning_actionPerformed(ActionEvent e) {
        planing.shou();
    }

    /**
     * Each state change reloads the agenda at once, so the list always matches the selected
     * toggle.
     */
    void bOpen_actionPerformed(ActionEvent e) {
        loadAgenda();
    }

    void bModif_actionPerformed(ActionEvent e) {
        loadAgenda();
    }

    void bClosed_actionPerformed(ActionEvent e) {
        loadAgenda();
    }

    /**
     * Issuing invoices goes through the cached dialog's doFacturacion method.
     */
    void mFacturacion_actionPerformed(ActionEvent e) {
        if (formFacturacionDlg == null) {
            formFacturacionDlg = new FormFacturacionDlg();
        }
        formFacturacionDlg.doFacturacion();
    }

    void mEfectos_actionPerformed(ActionEvent e) {
        if (formEfecto == null) {
            formEfecto = new FormEfecto();
        }
        formEfecto.doEfecto();
    }

    void mReportIVA_actionPerformed(ActionEvent e) {
        if (formReportIVA == null) {
            formReportIVA = new FormReportIVA();
        }
        formReportIVA.doReport();
    }

    /**
     * Version and license forms follow the same create-once pattern through doEdit.
     */
    void mVersion_actionPerformed(ActionEvent e) {
        if (formVersion == null) {
            formVersion = new FormVersion();
        }
        formVersion.doEdit();
    }

    void mLic_actionPerformed(ActionEvent e) {
        if (formLicense == null) {
            formLicense = new FormLicense();
        }
        formLicense.doEdit();
    }

    public void checkLicense() {
    }

    /**
     * Remittances and receipts go through the cached form's doRemesa method.
     */
    void mRemesas_actionPerformed(ActionEvent e) {
        if (formRemesa == null) {
            formRemesa = new FormRemesa();
        }
        formRemesa.doRemesa();
    }

    /**
     * Yearly closing needs level 2. opc is 0 from the first closing item and 1 from the second.
     */
    void mCierre_actionPerformed(ActionEvent e, int opc) {
        if (!App.userLevel(2)) {
            return;
        }
        if (formContableCierre == null) {
            formContableCierre = new FormContableCierre();
        }
        formContableCierre.doCierre(opc);
    }

    /**
     * The accounting export needs level 2 before the cached form's doTraspaso runs.
     */
    void mContab_actionPerformed(ActionEvent e) {
        if (!App.userLevel(2)) {
            return;
        }
        if (formExportContab == null) {
            formExportContab = new FormExportContab();
        }
        formExportContab.doTraspaso();
    }

    /**
     * Every option needs level 2. Unlike most handlers, each call builds a new report form with a
     * fixed subfolder name and drops the old reference. Options outside 0 to 7 only pass the level
     * check and do nothing else.
     */
    void mReport_actionPerformed(ActionEvent e, int opcion) {
        // Mostrar la seleccion de criterios
        if (!App.userLevel(2)) {
            return;
        }
       String subDiv = null;
       // The subfolder names are "admon", "taller" and "almacen" for options 0 to 2, then "conta/"
       // plus registro, diario, balance, mayor and analisis for options 3 to 7.
       if (opcion == 0) {
            // Opciones Clientes
            subDiv = "admon";
            if (formDataVisionCte != null) {
                formDataVisionCte = null;
            }
            formDataVisionCte = new FormDataVisionCte(subDiv);
        } else if (opcion == 1) {
            // Opciones Taller
            subDiv = "taller";
            if (formDataVisionTaller != null) {
                formDataVisionTaller = null;
            }
            formDataVisionTaller = new FormDataVisionTaller(subDiv);
        } else if (opcion == 2) {
            // Opciones Stocks
            subDiv = "almacen";
            if (formDataVision != null) {
                formDataVision = null;
            }
            formDataVision = new FormDataVision(subDiv);
        } else if (opcion == 3) {
            // Opciones Registros Contables
            subDiv = "conta/registro";
            if (formContableDataVisionReg != null) {
                formContableDataVisionReg = null;
            }
            formContableDataVisionReg = new FormContableDataVisionReg(subDiv);
        } else if (opcion == 4) {
            // Opciones Diario Contable
            subDiv = "conta/diario";
            if (formContableDataVisionDia != null) {
                formContableDataVisionDia = null;
            }
            formContableDataVisionDia = new FormContableDataVisionDia(subDiv);
        } else if (opcion == 5) {
            // Opciones Balance Contable
            subDiv = "conta/balance";
            if (formContableDataVisionBal != null) {
                formContableDataVisionBal = null;
            }
            formContableDataVisionBal = new FormContableDataVisionBal(subDiv);
        } else if (opcion == 6) {
            // Opciones Libro Mayor Contable
            subDiv = "conta/mayor";
            if (formContableDataVisionMay != null) {
                formContableDataVisionMay = null;
            }
            formContableDataVisionMay = new FormContableDataVisionMay(subDiv);
        } else if (opcion == 7) {
            // Opciones Análisis Contable
            subDiv = "conta/analisis";
            if (formContableDataVisionRes != null) {
                formContableDataVisionRes = null;
            }
            formContableDataVisionRes = new FormContableDataVisionRes(subDiv);
        }
    }

    /**
     * Builds a new mailing form on every call, like the report handler.
     */
    void mDBmail_actionPerformed(ActionEvent e) {
        if (formMailing != null) {
            formMailing = null;
        }
        formMailing = new FormMailing();
    }

    /**
     * Passes the menu index to doCTB on the cached accounting-management form.
     */
    void gestionCtb(ActionEvent e, int opcion) {
        if (formGestionContable == null) {
            formGestionContable = new FormGestionContable();
        }
        formGestionContable.doCTB(opcion);
    }

    /**
     * Passes the process index from 0 to 3 to the cached process form.
     */
    void gestionCtbProc(ActionEvent e, int opcion) {
         if (formContableProcesos == null) {
            formContableProcesos = new FormContableProcesos();
        }
        formContableProcesos.doCTB(opcion);
    }

    /**
     * Creates the account-query form once and shows it on every call.
     */
    void consultaApu() {
        if (formApuntesCons == null) {
            formApuntesCons = new FormApuntesCons();
        }
        formApuntesCons.show();
    }

    /**
     * Shows the cached entries form; opcion is not passed on.
     */
    void gestionApu(ActionEvent e, int opcion) {
        if (formApuntes == null) {
            formApuntes = new FormApuntes();
        }
        formApuntes.show();
    }

    /**
     * Passes the stock index from 0 to 5 to doSTOCK on the cached form. Menu items and the
     * goods-entry command of internalKommand both arrive here.
     */
    void gestionStock(ActionEvent e, int opcion) {
        if (formGestionStock == null) {
            formGestionStock = new FormGestionStock();
        }
        formGestionStock.doSTOCK(opcion);
    }

    /**
     * Passes the supplier-invoice index from 0 to 4 to doFP on the cached form.
     */
    void gestionPagos(ActionEvent e, int opcion) {
        if (formGestionPagos == null) {
            formGestionPagos = new FormGestionPagos();
        }
        formGestionPagos.doFP(opcion);
    }

    /**
     * Index 0 gives client statistics and 1 gives workshop statistics, both passed to
     * doESTADISTICA.
     */
    void gestionEstadistica(ActionEvent e, int opcion) {
        if (formGestionEstadisticas == null) {
            formGestionEstadisticas = new FormGestionEstadisticas();
        }
        formGestionEstadisticas.doESTADISTICA(opcion);
    }
}
