package mauto;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mauto.server.Server;

/**
 * Test helper: a fresh database in the working folder, and an answerer for the program's modal
 * dialogs, so that no test hangs on one.
 */
public final class Gui {

    /** The messages of the option panes answered so far. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    /** Those of the messages that were shown as errors (Alert.error). */
    public static final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    /** The answer given to the next option panes: true is Ok/Yes. */
    public static volatile boolean answer = true;
    /**
     * Pairs of window class and action; each pair is removed when it fires, so an action runs
     * once.
     */
    private static final List<Object[]> waiting = Collections.synchronizedList(new ArrayList<>());
    /**
     * Read and written only under the class lock of freshDb.
     */
    private static boolean started;

    private Gui() {
    }

    /**
     * Connects the data layer to a database created from the schema, once a run, and first puts
     * the files that mauto.sh ships for the screens (deposito/, install/) in the working folder.
     */
    public static synchronized void freshDb() {
        if (started) {
            return;
        }
        // Set before the work, so a failed setup is not retried and later calls return at once.
        started = true;
        // Removes the previous run's database folder and recreates it empty.
        deleteTree(new File("C:/mauto/db"));
        new File("C:/mauto/db").mkdirs();
        new File("temp").mkdirs();
        new File("log").mkdirs();
        try {
            copy("deposito", "deposito");
            copy("install", "C:/mauto");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // A failed connection stops the test here rather than in a later screen.
        if (!Server.konnektDb("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:mauto")) {
            throw new IllegalStateException("no database");
        }
        Thread t = new Thread(Gui::answerLoop, "dialog answerer");
        // A daemon thread, so the endless loop does not keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Copies the project's report/ folder into the working folder, as the start script does, once
     * a run (the tests run in target/testwork, two levels under the project).
     */
    public static synchronized void reports() throws IOException {
        // Files already in report/ are kept, so a repeat call copies only the missing ones.
        copy("report", "report");
    }

    /** Copies the project's folder into that of the working folder, where its files are missing. */
    static void copy(String dir, String into) throws IOException {
        // Relative to the working folder: two levels up is the project.
        Path from = Paths.get("../../" + dir).toAbsolutePath().normalize();
        Path to = Paths.get(into).toAbsolutePath();
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk gives each directory before its contents, so a folder exists before its
            // files are copied.
            for (Path p : (Iterable<Path>) s::iterator) {
                // Resolved from the relative path's text, so the result lies inside the target
                // folder.
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(q);
                } else if (!Files.exists(q)) {
                    // Existing files are kept, including any a test has changed.
                    Files.copy(p, q);
                }
            }
        }
    }

    static void deleteTree(File f) {
        // null for a plain file or a missing path, which then goes straight to delete.
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                deleteTree(k);
            }
        }
        // Children first, since a directory is deleted only once it is empty.
        f.delete();
    }

    /** Runs the action on the event thread when a window of that class shows. */
    public static <T extends Window> void when(Class<T> cls, Consumer<T> action) {
        // The action runs on the event thread about 100 ms after such a window shows.
        waiting.add(new Object[] {cls, action});
    }

    /** The last message answered, or null. */
    public static String lastMessage() {
        synchronized (messages) {
            // Locked on the list so isEmpty, size and get all see the same contents.
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static void answerLoop() {
        while (true) {
            try {
                // Polls every 100 ms.
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (!w.isShowing()) {
                        continue;
                    }
                    // Iterating a synchronized list needs its lock; the copy lets matched entries
                    // be removed inside the loop.
                    synchronized (waiting) {
                        for (Object[] wt : new ArrayList<>(waiting)) {
                            if (((Class<?>) wt[0]).isInstance(w)) {
                                waiting.remove(wt);
                                SwingUtilities.invokeLater(() -> ((Consumer<Window>) wt[1]).accept(w));
                            }
                        }
                    }
                    JOptionPane pane = find(w, JOptionPane.class);
                    // UNINITIALIZED_VALUE means no button has answered the pane yet.
                    if (w instanceof JDialog && pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        messages.add(String.valueOf(pane.getMessage()));
                        if (pane.getMessageType() == JOptionPane.ERROR_MESSAGE) {
                            errors.add(String.valueOf(pane.getMessage()));
                        }
                        // OK_OPTION also equals YES_OPTION; false gives CANCEL_OPTION for every
                        // kind of pane.
                        int v = answer ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
                        // Set on the event thread; a new value closes the pane's dialog as a
                        // button press would.
                        SwingUtilities.invokeLater(() -> pane.setValue(v));
                    }
                }
            } catch (Exception e) {
                // Any error is printed and the loop goes on, so one bad window does not stop the
                // answering.
                e.printStackTrace();
            }
        }
    }

    /** The first component of that class inside the container. */
    public static <T> T find(Container c, Class<T> cls) {
        // Depth first, each component before its children; null when nothing matches.
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k)) {
                return cls.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container) k, cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Every component of that class inside the container, in the order they were added. */
    public static <T> List<T> findAll(Container c, Class<T> cls) {
        List<T> all = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k)) {
                all.add(cls.cast(k));
            }
            if (k instanceof Container) {
                // Nested matches come right after the container that holds them.
                all.addAll(findAll((Container) k, cls));
            }
        }
        return all;
    }

    /**
     * Runs the action on the event thread and waits for it, so that no event of the window comes
     * between its steps (a button pressed off that thread may be disarmed before it fires).
     */
    public static void edt(Runnable action) {
        try {
            // invokeAndWait may not be called on the event thread itself, so there the action runs
            // directly.
            if (SwingUtilities.isEventDispatchThread()) {
                action.run();
            } else {
                SwingUtilities.invokeAndWait(action);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Errors and runtime exceptions are rethrown unchanged, so a failed assertion reports
            // as itself; checked causes are wrapped.
            Throwable c = e.getCause();
            if (c instanceof Error) {
                throw (Error) c;
            }
            throw c instanceof RuntimeException ? (RuntimeException) c : new IllegalStateException(c);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As edt, for an action that gives a value: a modal dialog opened through it runs its loop on
     * the event thread, as when a menu opens it.
     */
    public static <T> T edtValue(java.util.function.Supplier<T> action) {
        List<T> r = new ArrayList<>();
        // A list holds the result because the lambda cannot assign a local; a null result is kept.
        edt(() -> r.add(action.get()));
        return r.get(0);
    }

    /**
     * Types the text into the field as a user does: the field gains the focus, takes the text and
     * loses the focus, so that its focus listeners run as they do when the user tabs away.
     */
    public static void type(javax.swing.text.JTextComponent field, String text) {
        // The listeners are called directly; the real focus owner does not change.
        for (java.awt.event.FocusListener l : field.getFocusListeners()) {
            l.focusGained(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_GAINED));
        }
        field.setText(text);
        for (java.awt.event.FocusListener l : field.getFocusListeners()) {
            l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
        }
    }

    /** The value of a field of the object, declared in its class or a superclass, whatever its access. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        // From the object's class upwards, so a field of a subclass hides one of the same name
        // above it.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(o.getClass().getName() + " has no field " + name);
    }

    /** A mouse click on the component, for buttons that listen to the mouse, not to actions. */
    public static void mouseClick(Component c) {
        // Press, release and click at (1,1) with button 1, one click; dispatchEvent runs the
        // listeners at once on the calling thread.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false,
                    MouseEvent.BUTTON1));
        }
    }

    /** Clicks the button with that text inside the container. */
    public static void click(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                ((AbstractButton) k).doClick();
                // Without a matching button nothing happens and no error is raised.
                return;
            }
            if (k instanceof Container) {
                click((Container) k, text);
            }
        }
    }
}
