/*
 * Tests the vehicle search screen opened from the Base datos box, with its edit panel, on a fresh
 * database holding one owner client. The first test adds a vehicle for that owner, finds it by
 * plate prefix, changes its mileage and deletes it. The second stores a vehicle with no client
 * directly. It checks that the vehicle opens for editing and that the add dialog treats its plate
 * as existing. It also checks that no client link is created.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.Omision;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.Server;
import mauto.ui.Boxes;

/** Vehicles in the "Base datos" box (Box.setTab(0,1)): FormVehiculoSearch with its FormVehiculo. */
class FormVehiculoTest {

    /**
     * Shared by both tests; putNew in the setup gives it the id typed into the vehicle's client
     * field.
     */
    static Cliente owner = new Cliente();

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does (App.generaTempLog)
        owner.nombre = "TD Titular";
        owner.putNew();
    }

    @Test
    void addFindEditAndDeleteAVehicleOfAClient() {
        Gui.edt(() -> {
            FormVehiculoSearch s = (FormVehiculoSearch) Boxes.open(0, 1);
            // Page 3 is the edit page a search leaves the screen on, as asserted below; Cancel
            // brings it back to the query page before a new action.
            if (s.page == 3) {
                s.editPanel.bCancel.doClick();
            }
            s.queryPanel.bAdd.doClick();
            FormVehiculo f = s.editPanel;
            assertTrue(f.isAlta);
            Gui.type(f.txCod, "TD-1234-V");
            f.txMar.set("Seat");
            f.txMod.set("Ibiza");
            f.entryCliente.setText(L.print(owner.id));
            f.bOk.doClick();
            // One save writes both the vehicle row in veh and its client link in VEHC.
            assertArrayEquals(new String[] {"Seat", "Ibiza", L.print(owner.id)},
                    Server.getRekord("select MAR, MDL, CLI from veh where MAT='TD-1234-V'"));
            assertEquals(L.print(owner.id), Server.getRekord("select CLI from VEHC where MAT='TD-1234-V'")[0]);

            f.bCancel.doClick();
            // A search by plate prefix finds the one vehicle and opens it on page 3 in edit mode,
            // with one row in its table.
            s.queryPanel.txMat.setText("TD-1234");
            s.queryPanel.bDoSearch.doClick();
            assertEquals(3, s.page);
            assertFalse(f.isAlta);
            assertEquals("Ibiza", f.txMod.get());
            assertEquals(1, f.table.getRowCount());
            f.txKil.set(123456);
            f.bOk.doClick();
            assertEquals("123456", Server.getRekord("select KM from veh where MAT='TD-1234-V'")[0]);

            f.bCancel.doClick();
            s.queryPanel.txMat.setText("TD-1234");
            s.queryPanel.bDoSearch.doClick();
            // Set before Delete so the confirmation is answered yes.
            Gui.answer = true;
            f.bDel.doClick();
            // getRekord gives null when no row matches, which is how the deletion is proven.
            assertNull(Server.getRekord("select MAT from veh where MAT='TD-1234-V'"));
        });
    }

    @Test
    void aStoredVehicleWithoutClientsGetsNoLinkToClientZeroAndTakesClients() {
        Vehiculo v = new Vehiculo();
        v.matricula = "TD-5678-V";
        v.marca = "Renault";
        assertTrue(v.putNew());
        Gui.edt(() -> {
            FormVehiculoSearch s = (FormVehiculoSearch) Boxes.open(0, 1);
            if (s.page == 3) {
                s.editPanel.bCancel.doClick();
            }
            s.queryPanel.txMat.setText("TD-5678");
            s.queryPanel.bDoSearch.doClick();
            FormVehiculo f = s.editPanel;
            assertFalse(f.isAlta);
            assertTrue(f.bAdd.isEnabled());

            // A separate add dialog. Entering the stored plate and leaving the field switches it
            // out of new-vehicle mode.
            FormVehiculoAdd a = new FormVehiculoAdd(new Vehiculo());
            a.txCod.set("TD-5678-V");
            a.txCod_focusLost(null);
            assertFalse(a.isAlta);
        });
        // Neither opening the vehicle nor the add dialog created a VEHC link, not even to client
        // 0.
        assertNull(Server.getRekord("select CLI from VEHC where MAT='TD-5678-V'"));
    }
}
