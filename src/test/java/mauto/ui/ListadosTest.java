/*
 * Builds records, either in the database or in memory, and asks each listing printer for its rows
 * (getObjetos) and for the cells of one row (rellenaLinea), checking them against the printer's
 * labels. The statistics case first goes through the form's Listado button, where the licence
 * check stops the PDF. It then calls print2 directly and reads the labels, headers and row strings
 * it prepared. The helpers linea and factor store the lines and factors of one analysis model, id
 * TG1 and model 1001.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.ContableBalance;
import mauto.bo.ContableBalanceLin;
import mauto.bo.Tempo;
import mauto.form.FormEstadisticaCte;
import mauto.form.TallerOr;

/**
 * What the listing printers put in their tables: the rows and cells that the licence check, in
 * demo mode, keeps from reaching a PDF.
 */
class ListadosTest {

    /**
     * Each test starts with the main window up, a spool folder for PDF output, no recorded
     * messages and Gui.answer set to true.
     */
    @BeforeEach
    void antes() throws Exception {
        TallerOr.mainFrame();
        new File("spool").mkdirs();
        Gui.messages.clear();
        Gui.answer = true;
    }

    @Test
    void listadoDeTablaDaLasCeldasEnElOrdenDeSusEtiquetas() {
        Cliente c = new Cliente();
        c.id = 910301;
        c.nombre = "TALLERES TGH";
        c.poblacion = "REUS";
        c.tel = "977000000";
        c.putNew();
        // The same where clause both filters getObjetos and goes to each printer's constructor.
        String where = " where cli=910301";
        // The search screen lists by name or by code: the first two columns follow.
        PrintCliente porNombre = new PrintCliente(where, true);
        List<?> filas = porNombre.getObjetos(where);
        assertEquals(1, filas.size());
        // Text cells come padded, so the name and town are trimmed before comparing, while the
        // code cell compares as is.
        ArrayList celdas = porNombre.rellenaLinea((Cliente) filas.get(0));
        assertEquals(porNombre.labels.size(), celdas.size());
        assertEquals("Nombre", porNombre.labels.get(0));
        assertEquals("TALLERES TGH", ((String) celdas.get(0)).trim());
        assertEquals("910301", celdas.get(1));
        assertEquals("REUS", ((String) celdas.get(4)).trim());
        PrintCliente porCodigo = new PrintCliente(where, false);
        assertEquals("Código", porCodigo.labels.get(0));
        assertEquals("910301", porCodigo.rellenaLinea((Cliente) filas.get(0)).get(0));
    }

    @Test
    void asientosGeneradosListaLasFilasDelTraspasoSinLaSeptima() {
        Tempo t = new Tempo();
        t.tx1 = "Factura";
        t.tx2 = "F26-7";
        t.tx3 = "910302";
        t.tx4 = "CLIENTE TGH";
        t.tx5 = "121.00";
        t.tx6 = "";
        t.tx7 = "no se lista";
        t.tx8 = "15";
        // The second, empty Tempo shows that getObjetos hands back the list it was given, with
        // both rows.
        ArrayList traspaso = new ArrayList(Arrays.asList(t, new Tempo()));
        PrintContablePGen p = new PrintContablePGen(traspaso);

        assertEquals(traspaso, p.getObjetos(""));
        ArrayList celdas = p.rellenaLinea(t);
        assertEquals(p.NCOLS, celdas.size());
        // The row has NCOLS cells. The six checked are tx1, tx2, tx3, tx5, tx6 and tx8, so tx7
        // does not appear among them, and cell 3 has a fixed width of 35 characters.
        assertEquals(Arrays.asList("Factura", "F26-7", "910302", "121.00", "", "15"),
                Arrays.asList(celdas.get(0), celdas.get(1), celdas.get(2), celdas.get(4), celdas.get(5), celdas.get(6)));
        assertEquals(35, ((String) celdas.get(3)).length());
    }

    @Test
    void modeloDeAnalisisDaCadaLineaYSusFactores() {
        linea(10, "T", "ACTIVO", "S");
        linea(20, "C", "TOTAL ACTIVO", "F");
        factor(20, 1, "L", 10, "", "");
        factor(20, 2, "S", 0, "430", "0001");
        PrintContableModelo p = new PrintContableModelo("TG1", "1001", "Balance");
        List<?> lineas = p.getObjetos(" where EMP='TG1' and MOT=1001 order by AGR ");
        assertEquals(2, lineas.size());

        // A text line is one row; a calculation line one more row per factor.
        ArrayList texto = p.rellenaLinea((ContableBalance) lineas.get(0));
        assertEquals(Arrays.asList("10", "Texto", "Si"), Arrays.asList(texto.get(0), texto.get(2), texto.get(3)));
        // Each listed row takes 7 cells. The calculation line adds one 7-cell row per factor: 7 +
        // 2 × 7 = 21. So cell 8 is cell 1 of factor 1 (7 + 1), cell 13 is its cell 6, and cells 15
        // and 20 are cells 1 and 6 of factor 2.
        assertEquals(7, texto.size());
        ArrayList calculo = p.rellenaLinea((ContableBalance) lineas.get(1));
        assertEquals(21, calculo.size());
        assertEquals(Arrays.asList("20", "Cálculo", "Final"), Arrays.asList(calculo.get(0), calculo.get(2), calculo.get(3)));
        assertEquals("   1  Linea", calculo.get(8));
        assertEquals("10", calculo.get(13));
        assertEquals("   2  Saldo Ex", calculo.get(15));
        assertEquals("430 0001", calculo.get(20));
    }

    @Test
    void estadisticaDeClientesLlegaAlImpresorConLasColumnasDeSusFilas() throws Exception {
        // Creates one order for customer 910303 with a single line of 120 income and 60 cost,
        // which the row check at the end reads back.
        long id = TallerOr.nuevaOr(910303, "TGH0303", "");
        TallerOr.linea(id, 1, "O", "TGHMO", 120, 60);
        Gui.edt(() -> {
            FormEstadisticaCte f = new FormEstadisticaCte();
            // "Listado" builds the statistics and hands them to PrintEstadistica, which the licence stops.
            Gui.click(f, "Listado");
        });
        // The second argument prints every recorded message if the licence notice is missing.
        assertTrue(Gui.messages.contains("La licencia es inválida o ha expirado"), Gui.messages.toString());
        assertFalse(new File("spool/estCte.pdf").exists());

        PrintEstadistica p = new PrintEstadistica("cte");
        // Even though the licence stops the PDF, print2 leaves labels, cabs and objaux filled,
        // which the rest of the test reads.
        assertTrue(Gui.edtValue(() -> p.print2(false, false))); // the licence notice is a modal dialog
        assertEquals(Arrays.asList("Cliente", "Nombre", "Año", "", "", "Garantías", "Ingresos", "Gastos", "Diferencia", "Margen"),
                p.labels);
        assertEquals("Estadísticas de Clientes", p.cabs.get(0));
        assertTrue(p.cabs.contains("Cliente : Todos"), p.cabs.toString());
        String fila = null;
        // Scans every prepared string. A data row for the customer starts with "1," and contains
        // its code; if several match, the last one wins.
        while (p.objaux.hasNext()) {
            String l = (String) p.objaux.next();
            if (l.startsWith("1,") && l.contains("910303")) {
                fila = l;
            }
        }
        // Difference 120 − 60 = 60; margin 60 / 120 × 100 = 50.00. The year cell is the current
        // calendar year.
        assertEquals(Arrays.asList("910303", "CLIENTE 910303", String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)),
                "", "", "0.00", "120.00", "60.00", "60.00", "50.00"), p.rellenaLinea(fila));
    }

    /**
     * Stores line n of model 1001 under id TG1, with its line kind, text and tipo.
     */
    private static void linea(int n, String tlinea, String texto, String tipo) {
        ContableBalance b = new ContableBalance();
        b.id = "TG1";
        b.modelo = 1001;
        b.nlinea = n;
        b.tlinea = tlinea;
        b.texto = texto;
        b.tipo = tipo;
        b.putNew();
    }

    /**
     * Stores factor s of line n, always with operation "+". glinea names the line it reads, and
     * mayor and subcta name the account.
     */
    private static void factor(int n, int s, String toperac, int glinea, String mayor, String subcta) {
        ContableBalanceLin f = new ContableBalanceLin();
        f.id = "TG1";
        f.modelo = 1001;
        f.nlinea = n;
        f.slinea = s;
        f.operac = "+";
        f.toperac = toperac;
        f.glinea = glinea;
        f.ctMayor = mayor;
        f.ctSubcta = subcta;
        f.putNew();
    }
}
