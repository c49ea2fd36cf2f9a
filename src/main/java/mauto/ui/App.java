/*
 * Starts the desktop application and holds the session state that other UI code reads through
 * static fields: the current user, the license number, the database version, the open dialogs and
 * the main frame. The constructor runs a fixed sequence. It applies default settings and loads
 * saved ones, resolves the PDF reader command and the locale, checks the database schema,
 * connects, logs in, evaluates the license, writes session data to PropsTemp, enables catalogs and
 * finally shows MainFrame. main and go install the look and feel before constructing App, so every
 * window created afterwards uses it. Any fatal step ends the process with System.exit.
 */
package mauto.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.UIManager;

import mauto.CSoft;
import mauto.bo.Omision;
import mauto.bo.Usuario;
import mauto.form.FormOr;
import mauto.form.FormVehiculo;
import mauto.form.FormVehiculoAdd;
import mauto.lang.L;
import mauto.lf.KunststoffLookAndFeel;
import mauto.lf.KunststoffTheme;
import mauto.server.DBWorker;
import mauto.server.Server;
import mauto.util.WinRegistry;

public class App {

    /**
     * When true, the look and feel, the login and the debug reset are skipped, and the session
     * runs as user "dev" at level 9 with the ca_ES locale.
     */
    public static boolean devel = false;

    public static String release = "5.6.22";

    /**
     * Parsed from the "license" property in the constructor; it stays 0 when parsing throws.
     */
    public static long license = 0;
    public static Usuario user = new Usuario();
    /**
     * Filled from DBWorker.getVersion and written to PropsTemp as "basedatos".
     */
    public static long dbVersion = 0;
    public static FormOr orDialogActivo;
    public static FormVehiculo vehiculoDialogActivo;
    public static FormVehiculoAdd vehiculoDialogActivo2;

    public static int dondeEstoy = 0;
    public static MainFrame frame;

    public App() {
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();

        // Defaults are set before Props.load so that saved values override them. The main window
        // defaults to the screen size minus 50 px of height, e.g. a 1280x1024 screen gives
        // 1280x974.
        Props.set("swurl", "http://mauto-updates.example/mauto/windows/spain");
        Props.set("license", "0");
        Props.set("tipolicense", L.t("DEMO"));
        Props.set("locale", "es_ES");
        Props.set("debug", devel ? "1" : "0");
        Props.set("pmode", "1");
        Props.set("box", "0");
        Props.set("boxX", "479");
        Props.set("boxY", "137");
        Props.set("boxXs", "322");
        Props.set("boxYs", "490");
        Props.set("mainX", "0");
        Props.set("mainY", "0");
        Props.set("mainXs", L.print(s.width));
        Props.set("mainYs", L.print(s.height - 50));
        Props.set("mailHost", L.t("<servidor de correo saliente, p.ej.: smtp.miproveedor.com>"));
        Props.set("propiedad", "C| Soft : Ejemplo Talleres, S.A.");
        Props.set("auditoria", "1");
        Props.load();

        // The registry value wins when it is present and non-empty; otherwise the stored
        // "printcmdv" is used, and otherwise the hard-coded reader path.
        String printcmd = Props.get("printcmdv");
        try {
            // Ruta del lector de PDF registrada en Windows
            printcmd = WinRegistry.readString(Integer.MIN_VALUE, "SOFTWARE\\Adobe\\Acrobat\\Exe", "");
            // Quotes are stripped and forward slashes become backslashes, so the value becomes a
            // plain Windows path.
            printcmd = printcmd.replace("\"", "").replace("/", "\\");
            if (printcmd == null || "".equals(printcmd)) {
                printcmd = Props.get("printcmdv");
                if (printcmd == null || "".equals(printcmd)) {
                    printcmd = "C:\\Archivos de programa\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe";
                }
            }
        } catch (Exception e) {
            // Any failure while reading the registry falls back in the same order as above.
            printcmd = Props.get("printcmdv");
            if (printcmd == null || "".equals(printcmd)) {
                printcmd = "C:\\Archivos de programa\\Adobe\\Acrobat 6.0\\Reader\\AcroRd32.exe";
            }
        }
        Props.set("printcmdv", printcmd);
        // The print variant is the same executable with switches appended.
        Props.set("printcmdp", printcmd + " /p /h");

        // This persists the loaded settings together with the resolved reader paths. The debug
        // reset below happens after the store, so it only affects this run until something stores
        // again.
        Props.store();

        if (!devel) {
            Props.set("debug", "0");
        }

        // PropsPrint follows the same pattern: defaults first, then load. 595x842 is the A4 page
        // size in PDF points.
        PropsPrint.set("pagesize", "A4");
        PropsPrint.set("pagesizeX", "595.0");
        PropsPrint.set("pagesizeY", "842.0");
        PropsPrint.set("plogo", getRootPath() + "imagotipo.gif");
        PropsPrint.set("plogoR", getRootPath() + "imagotipoR.gif");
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

        // The JVM default locale is matched case-insensitively against L.locales only when no
        // locale is stored.
        String loc = Props.get("locale");
        L.getLocales();
        if (loc == null || loc.length() == 0) {
            for (Iterator i = L.locales.iterator(); i.hasNext();) {
                String loc2 = i.next().toString();
                if (loc2.equalsIgnoreCase(Locale.getDefault().toString())) {
                    Props.set("locale", loc2);
                    break;
                }
            }
        }
        loc = Props.get("locale");
        if (loc == null || loc.length() == 0) {
            Props.set("locale", "es_ES");
        }
        L.setLocale(loc);
        // checkDatabase returning true means the schema was upgraded, and the app exits asking for
        // a restart. Any exception here is logged, shown to the user, and also ends the process.
        DBWorker v = new DBWorker();
        try {
            dbVersion = v.getVersion();
            if (v.checkDatabase()) {
                System.out.println("Worker ha actualizado la base de datos!");
                Alert.info(L.t("Actualización completada, por favor, reinicie su ordenador"), L.t("Actualización completada"));
                System.exit(0);
            }
        } catch (Exception ex) {
            L.addLog(5, L.t("Cambio") + "  " + L.t("Error ") + " Failed  " + ex.getMessage());
            Alert.error(ex.getMessage());
            System.exit(0);
        }

        // Connects through the JDBC-ODBC bridge to the ODBC source "mauto". If the connection
        // fails, the program exits.
        if (!Server.konnektDb("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:mauto")) {
            L.addLog(2, L.t("Conexión") + "  " + L.t("Error imposible conectar con base de datos "));
            Alert.error(L.t("Imposible abrir base de datos"));
            System.exit(0);
        }
        // Server debug output is on in devel mode, or when the "debug" setting is "1".
        Server.setDebug(devel | Props.get("debug").equalsIgnoreCase("1"));

        if (!devel) {
            // Login supplies only the user id; user.get must then succeed, or the program logs the
            // failure and exits.
            Login login = new Login();
            login.login();
            user.id = login.user;
            if (!user.get()) {
                L.addLog(4, L.t("Usuario") + "  " + L.t("Error en") + " -> " + user.id);
                Alert.error(L.t("Identificación incorrecta."));
                System.exit(0);
            }
        } else {
            L.setLocale("ca_ES");
            user.id = "dev";
            user.level = 9;
        }

        // A parse failure is ignored, so license keeps its previous value of 0.
        try {
            license = L.parse(Props.get("license"), license);
        } catch (Exception ignore) {
        }
        // The absolute value of CSoft.access is treated as days remaining. Zero means no usable
        // license: without a "registrado" property the app is shown as unlicensed, otherwise as
        // expired, and "Expirada" is stored as the license type.
        long elias = CSoft.access(license);
        long eleph = Math.abs(elias);
        if (eleph == 0) {
            if (Props.get("registrado", null) == null) {
                L.addLog(3, L.t("Registro") + " -> " + license);
                Alert.info(L.t("En el la opción de menú 'Aplicación->Gestión de licencias'")
                        + "\n" + L.t("puede registrarse y obtener una licencia de uso") + "\n"
                        + L.t("gratuita de evaluación de 30 días.") + "\n\n"
                        + L.t("Consulte la Ayuda en línea para conocer las restricciones de") + "\n"
                        + L.t("la aplicación cuando opera en modo 'Demo' o 'Sin licencia'") + "\n\n",
                        L.t("Aplicación sin licencia"));
            } else {
                L.addLog(3, L.t("Expirada") + " -> " + license);
                Alert.info(L.t("La licencia es inválida o ha expirado"), L.t("Licencia"));
                Props.set("tipolicense", L.t("Expirada"));
                Props.store();
            }
        } else {
            if (eleph < 0) {
                eleph -= eleph;
            }
            // A count below 5, e.g. 3, shows "expires in 3 days".
            if (eleph < 5) {    // Menos de 5 días de licencia
                L.addLog(3, L.t("Aviso Días") + " -> " + eleph);
                Alert.info(L.t("La licencia expira en") + " " + eleph + " " + L.t("días"),
                        L.t("Licencia"));
            }
            // The CIT page is only written when a license is active.
            generarCIT();
        }
        // This must run after login, because PropsTemp records user.id.
        generaTempLog();
        activarCatalogos();
        frame = new MainFrame();
        // Each parsed position value is passed on when the matching size value is read below.
        int x = 0;
        x = L.parse(Props.get("mainX"), x);
        int y = 0;
        y = L.parse(Props.get("mainY"), y);
        frame.setLocation(x, y);
        x = L.parse(Props.get("mainXs"), x);
        y = L.parse(Props.get("mainYs"), y);
        frame.setSize(x, y);
        frame.setVisible(true);
    }

    /**
     * Same startup as main, except that no Tarjeta is created.
     */
    public static void go() {
        if (!devel) {
            try {
                KunststoffLookAndFeel klaf = new KunststoffLookAndFeel();
                KunststoffLookAndFeel.setCurrentTheme(new KunststoffTheme());
                UIManager.setLookAndFeel(klaf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        App i = new App();
    }

    public static void main(String[] args) {
        // Tarjeta is created before the look and feel is installed.
        Tarjeta t = new Tarjeta();
        if (!devel) {
            try {
                KunststoffLookAndFeel klaf = new KunststoffLookAndFeel();
                KunststoffLookAndFeel.setCurrentTheme(new KunststoffTheme());
                UIManager.setLookAndFeel(klaf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        App i = new App();
    }

    /**
     * Fixed install folder; logo images and catalog marker files are resolved against it.
     */
    public static String getRootPath() {
        return "C:/mauto/";
    }

    /**
     * Overwrites temp/CIT.htm, relative to the working directory, with a page that runs ventana()
     * from a remote script on load. The page also offers a button that calls ventana() again
     * manually. Errors are only printed.
     */
    public static void generarCIT() {
        try {
            FileOutputStream hf = new FileOutputStream("temp/CIT.htm", false);
            PrintWriter pr3 = new PrintWriter(hf);
            String pr3r = "";
            pr3.print("<html><head><script language=\"javascript\" src=\"http://terminal.example/TSWeb/cit.js\"></script>\n" +
                    "</head><body bgcolor=\"#D2E0C8\" onload=\"ventana();\">" +
                    "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"" +
                    "style=\"border-collapse: collapse\" bordercolor=\"#111111\" width=\"650\" id=\"AutoNumber3\" height=\"48\">\n" +
                    " <tr> <td width=\"140\" align=\"center\" height=\"29\">&nbsp;</td>" +
                    "<td width=\"280\" height=\"29\"><font color=\"#008000\" size=\"4\">C | Soft conexión al C.I.T</font></td></tr></table>\n" +
                    "<p>&nbsp;</p><p>&nbsp;</p><p>&nbsp;&nbsp;</p>" +
                    "<p align=\"center\">\n" +
                    "<INPUT TYPE=\"button\" VALUE=\"Pique aqui para abrir CIT de manera manual\" onClick=\"ventana()\"></p></p>\n" +
                    "</body></html>");
            pr3.close();
        } catch (Exception eq) {
            eq.printStackTrace();
        }
    }



    /**
     * Starts a new PropsTemp record and stores the session start date and time, locale, user,
     * company name from the default Omision instance, release, database version and license
     * fields, then logs a subset of them. The "license" key receives the "pmode" setting. Both
     * catalog flags begin as "no".
     */
    public static void generaTempLog() {
        Omision o = new Omision();
        PropsTemp.generaTemp();
        PropsTemp.set("finicio", L.print(new Date()));
        PropsTemp.set("hinicio", L.printTime2());
        PropsTemp.set("idioma", Props.get("locale"));
        PropsTemp.set("usuario", user.id);
        PropsTemp.set("empresa", o.getDefaultInstance().nombre);
        PropsTemp.set("version", release);
        PropsTemp.set("basedatos", L.print(dbVersion));
        PropsTemp.set("license", L.print(Props.get("pmode")));
        PropsTemp.set("tipolicense", Props.get("tipolicense"));
        PropsTemp.set("propiedad", Props.get("propiedad"));
        PropsTemp.set("cataTecdoc", "no");
        PropsTemp.set("cataVivid", "no");
        PropsTemp.store();
        L.addLog(1, L.t("Fecha Inicio") + " -> " + PropsTemp.get("finicio"));
        L.addLog(1, L.t("Hora Inicio") + " -> " + PropsTemp.get("hinicio"));
        L.addLog(1, L.t("Idioma") + " -> " + PropsTemp.get("idioma"));
        L.addLog(1, L.t("Usuario") + " -> " + PropsTemp.get("usuario"));
        L.addLog(1, L.t("Empresa") + " -> " + PropsTemp.get("empresa"));
        L.addLog(1, L.t("Propiedad") + " -> " + PropsTemp.get("propiedad"));
    }

    /**
     * A catalog is enabled only when its marker .ok file can be opened. Its flag is set to "si"
     * and stored before the catalog object is constructed, so an exception from the constructor
     * still leaves the flag set. Each catalog is tried independently, so one failure does not stop
     * the others.
     */
    public static synchronized void activarCatalogos() {
        try {
            try {
                BufferedReader f = new BufferedReader(new FileReader(getRootPath() + "catalogo/tecdoc.ok"));
                PropsTemp.set("cataTecdoc", "si");
                PropsTemp.store();
                Tecdoc y = new Tecdoc();
            } catch (Exception ignore) {
            }
            try {
                BufferedReader f2 = new BufferedReader(new FileReader(getRootPath() + "catalogo/vivid.ok"));
                PropsTemp.set("cataVivid", "si");
                PropsTemp.store();
                Vivid vv = new Vivid();
            } catch (Exception ignore) {
            }
            try {
                BufferedReader f2 = new BufferedReader(new FileReader(getRootPath() + "catalogo/gt.ok"));
                PropsTemp.set("cataGt", "si");
                PropsTemp.store();
                Gt gt = new Gt();
            } catch (Exception ignore) {
            }
        } catch (Exception ignore) {
        }
    }

    public static void alFrente() {
    }

    /**
     * Returns true when the user's level is at least the required level. Otherwise it logs the
     * attempt and shows an error naming "Cajero" for level 1 and "Administrador" for any other
     * level. For example, a level-0 user asking for level 2 gets the Administrador message and
     * false.
     */
    public static boolean userLevel(int level) {
        if (user.level >= level) {
            return true;
        }
        L.addLog(4, L.t("Nivel") + "  " + L.t("Error se requiere otro nivel") + " -> " + user.id + " -> " + user.level);
        if (level == 1) {
            Alert.error(L.t("Se requiere nivel de usuario") + " 'Cajero'");
        } else {
            Alert.error(L.t("Se requiere nivel de usuario") + "' Administrador'");
        }
        return false;
    }
}
