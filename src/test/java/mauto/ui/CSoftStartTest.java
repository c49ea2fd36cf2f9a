/*
 * Starts the real program through CSoft's main in a prepared working folder and drives it as a
 * user would. start runs main on its own thread, logs in through the Login dialog and waits for
 * the main frame. run executes one action on the event thread, then polls the visible windows,
 * hiding each new one and recording its class. It fails if the action did not finish, if an
 * exception went uncaught, or if one was printed to System.err. Static state changed by the start
 * (user, look and feel, locale, frame and Box singletons) is saved before each test and reset
 * after it.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Usuario;

/**
 * The whole program as a user starts it: CSoft's main on the working folder that mauto.sh
 * prepares, the login, the demo notice, then every menu item, toolbar button, toolbar bar button
 * and Box tab of the main window, each to its screen (closed again by the test).
 */
class CSoftStartTest {

    /**
     * Collects exceptions from the default uncaught handler and from CSoft's main thread; it is
     * synchronized because several threads add to it.
     */
    static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
    /**
     * Copy of everything written to System.err through Tee; writers and readers lock on this
     * buffer itself.
     */
    static final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * The message expected from any option refused in demo mode.
     */
    static final String DEMO = "Opción no disponible en modo demo";

    Usuario user;
    LookAndFeel laf;
    Locale locale;

    /** What one action on the main window gave. */
    static class Result {
        String name;
        List<String> opened = new ArrayList<>();
        List<String> errors;
        String stderr;
        boolean done;

        /**
         * Used as the assertion message; stderr is either empty or already starts with a line
         * break.
         */
        public String toString() {
            return name + ": opened " + opened + ", errors " + errors + (done ? "" : ", not done") + stderr;
        }
    }

    @BeforeEach
    void keep() {
        user = App.user;
        laf = UIManager.getLookAndFeel();
        locale = Locale.getDefault();
    }

    /** Puts back the static state the start changed, for the other test classes. */
    @AfterEach
    void restore() throws Exception {
        // invokeAndWait makes sure the windows are disposed and the look and feel is back before
        // the static fields below are cleared.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            try {
                UIManager.setLookAndFeel(laf);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        App.user = user;
        // Clearing the singletons makes the next start build a new frame and Box instead of
        // reusing disposed ones.
        App.frame = null;
        MainFrame.theInstance = null;
        Box.theBox = null;
        Locale.setDefault(locale);
    }

    /** The working folder as mauto.sh prepares it: its folders, lang, report/ and the toolbars. */
    static void prepareWorkFolder() throws Exception {
        Gui.freshDb();
        for (String d : new String[] {"temp", "spool", "log", "export", "C:/mauto/temp", "C:/mauto/catalogo",
            "C:/mauto/help", "report/word/mailing"}) {
            Files.createDirectories(Path.of(d));
        }
        // The folder two levels above the working folder, which holds the lang file, the report
        // tree and the bar files that are copied in.
        Path here = new File("../..").toPath();
        Files.copy(here.resolve("lang"), Path.of("lang"), StandardCopyOption.REPLACE_EXISTING);
        // Files.walk visits each directory before its contents, so every target directory exists
        // before the files inside it are copied.
        try (Stream<Path> s = Files.walk(here.resolve("report"))) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = Path.of("report").resolve(here.resolve("report").relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        for (File b : here.resolve("bar").toFile().listFiles()) {
            Files.copy(b.toPath(), Path.of("C:/mauto", b.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Without these files the start does not pick up a session stored by an earlier test, such
        // as the one the session test saves.
        new File("mauto.properties").delete();
        new File("impreso.properties").delete();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            uncaught.add(e);
            e.printStackTrace();
        });
        // System.err is wrapped only once, so repeated calls do not chain one Tee onto another.
        if (!(System.err instanceof Tee)) {
            System.setErr(new Tee(System.err));
        }
    }

    /** Keeps what is written to System.err, and writes it on. */
    static class Tee extends PrintStream {
        Tee(OutputStream out) {
            super(out, true);
        }

        /**
         * Each write is copied into err under its lock before being passed on to the real stream.
         */
        public void write(byte[] b, int off, int len) {
            synchronized (err) {
                err.write(b, off, len);
            }
            super.write(b, off, len);
        }

        public void write(int b) {
            synchronized (err) {
                err.write(b);
            }
            super.write(b);
        }
    }

    /**
     * Polls up to 600 times at 100 ms, about a minute, for a showing window of the class, and
     * fails with an AssertionError naming it otherwise.
     */
    static <T extends Window> T waitFor(Class<T> cls) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (cls.isInstance(w) && w.isShowing()) {
                    return cls.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + cls.getSimpleName() + " showed");
    }

    /**
     * Starts the program through CSoft's main (its login is modal, so in a thread), logs in as the
     * README's user, once first with a wrong password if asked, and waits for the main window.
     */
    static MainFrame start(boolean wrongFirst) throws Exception {
        // Cleared so the later checks read the frame made by this start, not one left from before.
        App.frame = null;
        Thread main = new Thread(() -> {
            try {
                // CSoft is reached by reflection because a class in the default package cannot be
                // imported here. The array is cast to Object so it is passed as main's single
                // argument rather than spread as varargs.
                Class.forName("CSoft").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (Exception e) {
                uncaught.add(e);
            }
        }, "CSoft.main");
        main.start();
        // Waiting happens on the test thread, while main stays blocked inside the login until the
        // clicks below.
        Login login = waitFor(Login.class);
        // The error count is taken before the clicks, so only errors raised by this login are
        // compared.
        int errors = Gui.errors.size();
        boolean[] refused = {false};
        SwingUtilities.invokeAndWait(() -> {
            login.txUsr.setText("admin");
            if (wrongFirst) {
                login.txPass.setText("admin2");
                login.bOk.doClick();
                // The dialog still showing after the wrong password means the login was refused.
                refused[0] = login.isShowing();
            }
            login.txPass.setText("admin");
            login.bOk.doClick();
        });
        // main must return within 120 seconds after a successful login, which is asserted by
        // checking the thread has ended.
        main.join(120000);
        assertFalse(main.isAlive());
        if (wrongFirst) {
            assertTrue(refused[0]);
            // A wrong password must produce exactly one error, "Identificación incorrecta.".
            assertEquals(List.of("Identificación incorrecta."), Gui.errors.subList(errors, Gui.errors.size()));
        }
        assertEquals("admin", App.user.id);
        assertTrue(Gui.lastMessage().contains("Aplicación->Gestión de licencias"), "demo notice");
        assertTrue(App.frame.isShowing());
        return App.frame;
    }

    static Set<Window> showing() {
        Set<Window> s = new HashSet<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                s.add(w);
            }
        }
        return s;
    }

    /** Runs the action on the event thread, closes every window it opens and says what came. */
    static Result run(String name, Runnable action) throws Exception {
        // Baselines are taken first: visible windows, error count, uncaught count and an emptied
        // err buffer. Later growth in each is attributed to this action.
        Result r = new Result();
        r.name = name;
        Set<Window> before = showing();
        int e = Gui.errors.size();
        int u = uncaught.size();
        synchronized (err) {
            err.reset();
        }
        // invokeLater is used so a modal window opened by the action does not block this thread,
        // which keeps polling and hiding windows.
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } finally {
                r.done = true;
            }
        });
        // Up to 100 rounds of 300 ms, about 30 seconds. Each new window that holds no JOptionPane
        // is recorded and hidden, which lets a modal action return. The loop stops once the action
        // has finished and a round finds nothing new.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(300);
            boolean any = false;
            for (Window w : showing()) {
                if (!before.contains(w) && Gui.find(w, JOptionPane.class) == null) {
                    any = true;
                    r.opened.add(w.getClass().getSimpleName());
                    SwingUtilities.invokeLater(() -> w.setVisible(false));
                }
            }
            if (r.done && !any) {
                break;
            }
        }
        r.errors = new ArrayList<>(Gui.errors.subList(e, Gui.errors.size()));
        synchronized (err) {
            // stderr is kept only if it mentions "Exception", so harmless output printed during
            // the action does not fail the test.
            r.stderr = err.toString().contains("Exception") ? "\n" + err : "";
        }
        assertTrue(r.done, r.toString());
        assertEquals(u, uncaught.size(), r.toString());
        assertEquals("", r.stderr, r.toString());
        return r;
    }

    /** A screen opened and nothing went wrong. */
    static void opens(Result r) {
        assertFalse(r.opened.isEmpty(), r.toString());
        assertEquals(List.of(), r.errors, r.toString());
    }

    /**
     * Flattens a menu tree into keys such as "Menu/Submenu/Item"; an item with the same path and
     * text as an earlier one replaces it in the map.
     */
    static void items(JMenu menu, String path, Map<String, JMenuItem> out) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                items((JMenu) c, path + ((JMenu) c).getText() + "/", out);
            } else if (c instanceof JMenuItem) {
                out.put(path + ((JMenuItem) c).getText(), (JMenuItem) c);
            }
        }
    }

    static String tabTitle(JTabbedPane t) {
        return t.getTitleAt(t.getSelectedIndex());
    }

    @Test
    void programStartsAndEveryMenuReachesItsScreen() throws Exception {
        prepareWorkFolder();
        MainFrame f = start(true);
        assertTrue(f.panelOR.isShowing() && f.table.isShowing() && f.toolPanel.isShowing());

        // A LinkedHashMap keeps the menu order, so the items are exercised in the order they
        // appear on screen.
        Map<String, JMenuItem> menu = new LinkedHashMap<>();
        for (int i = 0; i < f.jMenuBar1.getMenuCount(); i++) {
            items(f.jMenuBar1.getMenu(i), f.jMenuBar1.getMenu(i).getText() + "/", menu);
        }
        // Maps a Base datos item's text to the outer and inner tab titles the Box must select, for
        // example "Bancos" to "Caja/Bancos".
        Map<String, String> boxTabs = Map.ofEntries(Map.entry("Clientes", "Clientes/Clientes"),
                Map.entry("Vehiculos", "Clientes/Vehículos"), Map.entry("Formas de pago", "Clientes/Formas Pago"),
                Map.entry("Familias de cliente", "Clientes/Familias"), Map.entry("Incidencias", "Clientes/Incidencias"),
                Map.entry("Descuentos", "Clientes/Descuentos"), Map.entry("Impuestos", "Clientes/Impuestos"),
                Map.entry("Tipos de efecto", "Caja/Tipos de efecto"), Map.entry("Bancos", "Caja/Bancos"),
                Map.entry("Operaciones", "Taller/Operaciones"), Map.entry("Secciones", "Taller/Secciones"),
                Map.entry("Categorías", "Taller/Categorías"), Map.entry("Recepcionistas", "Taller/Recepcionistas"),
                Map.entry("Grupos Contables", "Taller/Grupos contables"), Map.entry("Operarios", "Taller/Operarios"),
                Map.entry("Herramientas", "Taller/Herramientas"), Map.entry("Artículos", "Recambios/Recambios"),
                Map.entry("Almacén", "Recambios/Almacén"), Map.entry("Marcas", "Recambios/Marcas"),
                Map.entry("Familias artículo", "Recambios/Familias Art."),
                Map.entry("Proveedores", "Recambios/Proveedores"),
                Map.entry("Familias proveedor", "Recambios/Familia Prov."));
        List<String> noWindow = List.of("Taller/Nuevo documento", "Ayuda/Guia del usuario", "Ayuda/Ayuda Online");
        List<JMenuItem> demo = List.of(f.mContadores, f.mParam, f.mUser, f.mBono, f.mEmpresa, f.mPrintFormat);
        for (Map.Entry<String, JMenuItem> m : menu.entrySet()) {
            JMenuItem it = m.getValue();
            // Exit and Save session are left out of the walk, and the demo items are handled in
            // their own loop below.
            if (it == f.jMenuFileExit || it == f.mSaveSession || demo.contains(it)) {
                continue;
            }
            String[] tab = {null};
            Result r = run(m.getKey(), () -> {
                it.doClick();
                // The selected tabs are read inside the action, on the event thread, right after
                // the click and before run hides the Box.
                if (m.getKey().startsWith("Base datos/") && Box.theBox != null) {
                    BasicBox b = (BasicBox) Box.theBox.tab.getSelectedComponent();
                    tab[0] = tabTitle(Box.theBox.tab) + "/" + tabTitle(b.tab);
                }
            });
            if (it == f.mMarcajes) {
                // The time clock is off until Parámetros switches it on.
                assertTrue(r.errors.get(0).startsWith("Para trabajar con marcajes"), r.toString());
            } else if (noWindow.contains(m.getKey())) {
                assertEquals(List.of(), r.errors, r.toString());
            } else {
                opens(r);
            }
            // Mailing has no entry in boxTabs, so its tab check is skipped.
            if (tab[0] != null && !it.getText().equals("Mailing")) {
                assertEquals(boxTabs.get(it.getText()), tab[0], m.getKey());
            }
        }

        // Demo mode greys out these menus; behind the check their screens open.
        for (JMenuItem it : demo) {
            assertFalse(it.isEnabled(), it.getText());
            // The items are disabled, so a click would fire nothing; the first listener is called
            // directly to reach the screen behind the demo check.
            opens(run(it.getText() + " (behind the demo check)", () -> it.getActionListeners()[0].actionPerformed(null)));
        }
        // Parámetros switches the time clock on, and then Marcajes opens its screen.
        Gui.when(mauto.form.FormParametros.class, d -> {
            for (Component c : d.getContentPane().getComponents()) {
                if (c instanceof javax.swing.JCheckBox && "Marcajes".equals(((javax.swing.JCheckBox) c).getText())) {
                    ((javax.swing.JCheckBox) c).setSelected(true);
                }
            }
            Gui.click(d, "Ok");
        });
        // The handler closes the Parámetros dialog itself, so only run's own checks (action
        // finished, no exceptions) apply here.
        run("Parámetros: Marcajes", () -> f.mParam_actionPerformed(null));
        opens(run("Taller/Marcajes", f.mMarcajes::doClick));

        // Toolbar: each button shows its bar, whose buttons reach their screens.
        Map<JButton, KustomBar> bars = new LinkedHashMap<>();
        bars.put(f.bTaller, f.tbTaller);
        bars.put(f.bCaja, f.tbCaja);
        bars.put(f.bTool, f.tbTool);
        bars.put(f.bConfig, f.tbConfig);
        bars.put(f.bWeb, f.tbWeb);
        List<String> barNoWindow = List.of("NEWDOK", "HELP");
        // Seven bar actions are expected to end in one fixed error: four demo refusals and three
        // catalogue messages.
        Map<String, String> barErrors = Map.of("IDENT", DEMO, "CONT", DEMO, "USERS", DEMO, "PRINT", DEMO,
                "CATTEK", "Catálogo TecDoc no detectado", "CATVIV", "Catálogo Vivid no detectado",
                "CATGTE", "Enlace a Catálogo GT-Estimate no disponible actualmente");
        for (Map.Entry<JButton, KustomBar> b : bars.entrySet()) {
            KustomBar bar = b.getValue();
            Result r = run("button " + b.getKey().getText(), b.getKey()::doClick);
            if (b.getKey() == f.bWeb) {
                // The locator bar is refused in demo mode; behind the check it shows.
                assertEquals(List.of(DEMO), r.errors);
                // The bar is shown directly, bypassing the button that demo mode refuses.
                r = run("Localizador (behind the demo check)", () -> bar.setVisible(true));
            }
            assertEquals(List.of("KustomBar"), r.opened, r.toString());
            assertTrue(bar.getContentPane().getComponentCount() > 0, bar.getTitle());
            for (Component c : bar.getContentPane().getComponents()) {
                // Every component on a bar is expected to be a KustomButton; anything else fails
                // the test with a ClassCastException.
                KustomButton k = (KustomButton) c;
                r = run(bar.getTitle() + " " + k.aktion, k::doClick);
                // Removes one "KustomBar" entry, so the bar showing again after a button press is
                // not counted as the button's screen.
                r.opened.remove("KustomBar");
                if (barErrors.containsKey(k.aktion)) {
                    assertEquals(List.of(barErrors.get(k.aktion)), r.errors, r.toString());
                } else if (barNoWindow.contains(k.aktion)) {
                    assertEquals(List.of(), r.errors, r.toString());
                } else {
                    opens(r);
                }
            }
        }
        // The personal bar button is hidden and off, as MainFrame builds it.
        assertFalse(f.bKustom.isVisible() || f.bKustom.isEnabled());

        // Base datos: the Box, and every tab of it.
        opens(run("button Base datos", f.bDB::doClick));
        // The Box created by the Base datos button; its outer and inner tabs are walked one by one
        // below.
        Box box = Box.theBox;
        for (int x = 0; x < box.tab.getTabCount(); x++) {
            BasicBox inner = (BasicBox) box.tab.getComponentAt(x);
            for (int y = 0; y < inner.tab.getTabCount(); y++) {
                // Copies that the lambda can capture, since x and y change as the loops run.
                int xx = x;
                int yy = y;
                boolean[] shown = {false};
                run("Box " + x + "," + y, () -> {
                    Box.setTab(xx, yy);
                    // isShowing is read inside the action, before run hides the Box again.
                    shown[0] = inner.tab.getSelectedComponent().isShowing();
                });
                assertTrue(shown[0], box.tab.getTitleAt(x) + "/" + inner.tab.getTitleAt(y));
            }
        }
    }

    @Test
    void aboutBoxAndSessionStoredAndRestored() throws Exception {
        prepareWorkFolder();
        MainFrame f = start(false);

        String[] about = new String[2];
        // The handler copies the version and licence labels out through the array, then closes the
        // dialog with Ok.
        Gui.when(MainFrame_AboutBox.class, d -> {
            about[0] = d.lVersion.getText();
            about[1] = d.lLicencia.getText();
            d.bOk.doClick();
        });
        run("Acerca de", f.jMenuHelpAbout::doClick);
        assertEquals("Versión " + App.release, about[0]);
        assertEquals("Licencia: DEMO", about[1]);

        // Distinctive bounds, so the values read back below can only come from the saved session.
        Rectangle main = new Rectangle(11, 22, 801, 601);
        Rectangle boxAt = new Rectangle(33, 44, 401, 501);
        SwingUtilities.invokeAndWait(() -> {
            f.setBounds(main);
            f.bDB.doClick();
            f.bTaller.doClick();
        });
        // The one-second pauses give the Box and the Taller bar time to appear, and later to take
        // their new bounds, before the session is saved.
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> {
            f.boxDB.setBounds(boxAt);
            f.tbTaller.setLocation(55, 66);
        });
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(f.mSaveSession::doClick);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("mauto.properties")) {
            p.load(in);
        }
        // Save session must write the main frame bounds, the box flag "1" and the Box bounds in
        // this order of keys.
        assertEquals(List.of("11", "22", "801", "601", "1", "33", "44", "401", "501"),
                Stream.of("mainX", "mainY", "mainXs", "mainYs", "box", "boxX", "boxY", "boxXs", "boxYs")
                        .map(p::getProperty).toList());
        Properties bar = new Properties();
        try (InputStream in = new FileInputStream("C:/mauto/taller.bar")) {
            bar.load(in);
        }
        // The Taller bar's own file must record it as visible at left 55, top 66.
        assertEquals(List.of("true", "55", "66"), Stream.of("visible", "left", "top").map(bar::getProperty).toList());

        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        // A second start in the same folder must restore the frame, the Box and the Taller bar
        // where they were; Caja was never opened, so it stays hidden.
        MainFrame g = start(false);
        assertTrue(g != f);
        assertEquals(main, g.getBounds());
        assertTrue(g.boxDB.isShowing());
        assertEquals(boxAt, g.boxDB.getBounds());
        assertTrue(g.tbTaller.isShowing());
        assertEquals(new java.awt.Point(55, 66), g.tbTaller.getLocation());
        assertFalse(g.tbCaja.isShowing());
    }

    /** The files that the screens read ship with the program: drawing and marks, logos, catalogue bar. */
    @Test
    void theScreensFindTheShippedFiles() throws Exception {
        prepareWorkFolder();
        start(false);
        Gui.edt(() -> {
            mauto.form.FormValoracion v = new mauto.form.FormValoracion(); // the OR's Depósito tab
            // An exact width is checked rather than a non-null icon, so an image whose file failed
            // to load does not pass.
            assertEquals(496, ((JLabel) Gui.field(Gui.field(v, "formCoche"), "dibCoche")).getIcon().getIconWidth());
            // The five radio buttons rdIco1 to rdIco5 must each carry a 10-pixel-wide icon.
            for (int i = 1; i <= 5; i++) {
                assertEquals(10, ((JRadioButton) Gui.field(v, "rdIco" + i)).getIcon().getIconWidth());
            }
            assertTrue(Print.loadLogo(), "the default logos");
            KustomBar cata = new KustomBar(true);
            cata.load("cata"); // as the new-vehicle dialog does
            // The "cata" bar must come up with exactly two buttons once its file has been copied
            // in.
            assertEquals(2, cata.getContentPane().getComponentCount());
        });
    }
}
