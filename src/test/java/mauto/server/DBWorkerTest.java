/*
 * Tests DBWorker.checkDatabase against the database level kept in the ZVC row whose ID is 'DB',
 * which is 32 in the shared database. The first test shows that level 32 passes without a message,
 * and that level 33 makes the check fail with a message containing "versión superior". The second
 * test sets the shared file aside and builds a level-31 database with one client under the same
 * connection. It runs the check and verifies the migrated rows, the counter and the single backup
 * file. Each test puts the level or the file back in a finally block, so later tests see the
 * database unchanged.
 */
package mauto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.ui.App;
import mauto.ui.FormDBWorker;

class DBWorkerTest {

    /**
     * The JDBC-ODBC bridge driver and data-source URL used to reconnect to the database after the
     * file is swapped.
     */
    private static final String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    private static final String URL = "jdbc:odbc:mauto";

    @BeforeAll
    static void db() {
        Gui.freshDb();
    }

    /** The check on the event thread, so that its dialogs run their loop there as at the start. */
    static boolean check() {
        // The lambda must return a value, so checked exceptions from checkDatabase are wrapped. A
        // failing check therefore surfaces as IllegalStateException, which is what the first test
        // expects.
        return Gui.edtValue(() -> {
            try {
                return new DBWorker().checkDatabase();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void acceptsTheCurrentVersionAndRefusesANewerOne() throws Exception {
        // The message count is taken before the check and compared after it, which proves the
        // current level shows no dialog at all.
        int shown = Gui.messages.size();
        assertFalse(new DBWorker().checkDatabase());
        assertEquals(shown, Gui.messages.size());

        Server.exek("update ZVC set LVL=33 where ID='DB'");
        try {
            assertThrows(IllegalStateException.class, DBWorkerTest::check);
            assertTrue(Gui.lastMessage().contains("versión superior"));
        } finally {
            // The level goes back to 32 even when an assertion fails, so the other tests still
            // pass the version check.
            Server.exek("update ZVC set LVL=32 where ID='DB'");
        }
    }

    /**
     * The shared database is set aside while an older one stands in its place under the same
     * name, and put back afterwards, so the other tests keep their rows and connection.
     */
    @Test
    void copiesTheRowsOfAnOlderDatabaseIntoANewFileAndKeepsTheOldOne() throws Exception {
        File dir = new File(App.getRootPath() + "db");
        File db = new File(dir, "mauto.mdb");
        File saved = new File(dir, "tacSaved.mdb");
        // The connection is closed before the rename, and the rename's result is asserted so the
        // test stops if the file could not be moved.
        Server.diskonnektDb();
        assertTrue(db.renameTo(saved));
        try {
            assertTrue(Server.konnektDb(DRIVER, URL));
            // This marks the database as level 31, one below the current 32, and the stored client
            // gives the migration a row to carry over.
            Server.exek("update ZVC set LVL=31 where ID='DB'");
            Cliente c = new Cliente();
            c.nombre = "TAC antiguo";
            assertTrue(c.put());
            // The connection is closed before the check; the test reconnects on its own afterwards
            // to read the results.
            Server.diskonnektDb();

            // Gui.answer is true during the check; with it the check returns true and the last
            // message reports "versión anterior".
            Gui.answer = true;
            assertTrue(check());
            assertTrue(Gui.lastMessage().contains("versión anterior"));
            // the progress dialog went through the tables to the last one and was hidden
            Gui.edt(() -> {
                // The last FormDBWorker in the list from Window.getWindows is taken; orElseThrow
                // fails the test if no progress dialog was ever created.
                FormDBWorker form = (FormDBWorker) Arrays.stream(Window.getWindows())
                        .filter(w -> w instanceof FormDBWorker).reduce((a, b) -> b).orElseThrow();
                assertFalse(form.isShowing());
                assertEquals("Procesando OR Observaciones Matricula", Gui.find(form, JLabel.class).getText());
                // Disposing the dialog keeps it out of the window lists that later tests scan.
                form.dispose();
            });

            assertTrue(Server.konnektDb(DRIVER, URL));
            // getRekord hands values back as strings, so level 32 is compared as "32".
            assertEquals("32", Server.getRekord("select LVL from ZVC where ID='DB'")[0]);
            assertEquals("TAC antiguo", Server.getRekord("select NOM from CLI where CLI=" + c.id)[0]);
            // The CLIENTE counter must equal the copied client's id, so new client numbers
            // continue after the migrated rows instead of reusing them.
            assertEquals(String.valueOf(c.id), Server.getRekord("select VAL from KNT where KNT='CLIENTE'")[0]);
            Server.diskonnektDb();
            assertFalse(new File(dir, "mautoEmpty.mdb").exists());
            // Exactly one backup named after level 31 must remain, and no mautoEmpty.mdb may be
            // left behind.
            assertEquals(1, backups(dir).length);
        } finally {
            // Cleanup order matters: disconnect, delete the backups and the migrated file, move
            // the saved file back, then reconnect so the other tests find their rows.
            Server.diskonnektDb();
            for (File f : backups(dir)) {
                f.delete();
            }
            db.delete();
            saved.renameTo(db);
            Server.konnektDb(DRIVER, URL);
        }
    }

    private static File[] backups(File dir) {
        // Matches backups named mauto31_ followed by one or more digits and .mdb, such as
        // mauto31_123.mdb.
        return dir.listFiles((d, n) -> n.matches("mauto31_\\d+\\.mdb"));
    }
}
