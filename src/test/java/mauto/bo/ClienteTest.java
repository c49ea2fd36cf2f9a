/*
 * Checks one client's whole round trip against a freshly built database. An insert gives the
 * client a positive id, and a get by that id reads the fields back. A where-clause list then finds
 * it, and after a delete the get fails.
 */
package mauto.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.server.S;

class ClienteTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
    }

    @Test
    void aClientIsStoredReadBackFoundAndDeleted() {
        Cliente c = new Cliente();
        c.nombre = "TAC Talleres Norte";
        c.poblacion = "Burgos";
        c.limiteCredito = 1500.5;
        c.recargoEq = true;
        assertTrue(c.putNew());
        assertTrue(c.id > 0);

        Cliente back = new Cliente();
        back.id = c.id;
        assertTrue(back.get());
        assertEquals("TAC Talleres Norte", back.nombre);
        assertEquals("Burgos", back.poblacion);
        assertEquals(1500.5, back.limiteCredito);
        assertTrue(back.recargoEq);
        // the NIF and the ledger subaccount default to the client number
        assertEquals(String.valueOf(c.id), back.nif);
        // The subaccount is the id padded to five digits, so id 37 would give 00037, while the NIF
        // is the plain number.
        assertEquals(String.format("%05d", c.id), back.ctSubcta);

        // The pattern is quoted through S.print. Exactly one match is expected, so no other stored
        // client may have a name starting with TAC Talleres.
        ArrayList found = new Cliente().getList(" where NOM like " + S.print("TAC Talleres%") + " order by NOM");
        assertEquals(1, found.size());
        assertEquals(c.id, ((Cliente) found.get(0)).id);

        assertTrue(back.del());
        assertFalse(back.get());
    }
}
