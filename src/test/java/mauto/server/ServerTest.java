/*
 * Tests two Server features on a freshly prepared database. The counter test checks that
 * Server.next hands out 1 and 2 for a new key, that a number returned with push is given out again
 * first, and that counting then continues at 3. The transaction test checks that a queued batch
 * commits all its statements together. It also checks that a batch with one failing statement
 * leaves the earlier update unapplied and makes doTransaktions return false.
 */
package mauto.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;

class ServerTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
    }

    @Test
    void countersAreConsecutiveAndReuseANumberHandedBack() {
        assertEquals(1, Server.next("TST"));
        assertEquals(2, Server.next("TST"));
        Server.push("TST", 1);
        assertEquals(1, Server.next("TST"));
        assertEquals(3, Server.next("TST"));
    }

    @Test
    void transactionsCommitAllOrNothing() {
        Server.addTransaktion("insert into KNT values('TRA', 7)");
        Server.addTransaktion("insert into KNT values('TRB', 8)");
        // Both inserts are queued first and only written by doTransaktions, which reports success
        // with true.
        assertTrue(Server.doTransaktions());
        assertEquals("8", Server.getRekord("select VAL from KNT where KNT='TRB'")[0]);

        Server.addTransaktion("update KNT set VAL=9 where KNT='TRA'");
        Server.addTransaktion("insert into NOSUCHTABLE values(1)");
        assertFalse(Server.doTransaktions());
        // TRA still holds 7 because the failing insert on a missing table undid the queued update
        // to 9; getRekord gives null when no row matches.
        assertEquals("7", Server.getRekord("select VAL from KNT where KNT='TRA'")[0]);
        assertNull(Server.getRekord("select VAL from KNT where KNT='NONE'"));
    }
}
