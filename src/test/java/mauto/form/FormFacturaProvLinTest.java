/*
 * Walks supplier invoice entry from header to lines to payment effect, checking the FPR, FPRL and
 * EFP tables by direct query. cabecera fills the header of the screen that doFP(0) opens. It
 * returns the invoice number, found again by the supplier's own invoice reference. The tests then
 * fill line fields, press the line form's buttons and compare sums. Each test opens its own
 * FormGestionPagos and disposes it at the end, while supplier 9101 and the basic data come from
 * the shared start.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mauto.Gui;
import mauto.bo.Impuesto;
import mauto.bo.ImpuestoPct;
import mauto.bo.Omision;
import mauto.server.Server;

class FormFacturaProvLinTest {

    @BeforeAll
    static void start() {
        Start.asAdmin();
        Datos.basicos();
        Datos.proveedor(9101, "Recambios TE");
    }

    /** Enters a supplier invoice header in "Entrada de Facturas" (doFP(0)) and returns its number. */
    static long cabecera(FormGestionPagos gp, long proveedor, String suFactura, double total) {
        FormFacturaProv cab = Gui.find(gp, FormFacturaProv.class);
        Gui.edt(() -> {
            cab.entryProveedor.setText(String.valueOf(proveedor));
            cab.entryProveedor.valueChanged();
            cab.txSufac.set(suFactura);
            cab.txImp.set(total);
            cab.bOk.doClick();
        });
        // The row is found by the supplier's reference, so each test uses a different one. Its
        // series must equal this date's supplier-invoice counter.
        String[] r = Server.getRekord("select NUM, KFAC from FPR where SUF='" + suFactura + "'");
        // On failure the assertion shows the screen messages gathered so far.
        assertNotNull(r, String.valueOf(Gui.messages));
        assertEquals(Omision.contadorFacP(new Date()), r[1]);
        return Long.parseLong(r[0]);
    }

    /**
     * Administración > Gestión Facturas Prov > Entrada de Facturas: a header of 242, two base
     * lines of 100 at 21 %, "Calcular Iva" adds their VAT, "Finalizar" checks the total and opens
     * the payment items prefilled, whose Ok creates the effect.
     */
    @Test
    void aSupplierInvoiceWithTwoLinesAndItsVatCreatesItsEffect() {
        FormGestionPagos gp = Gui.edtValue(FormGestionPagos::new);
        Gui.edt(() -> gp.doFP(0));
        long num = cabecera(gp, 9101, "TE-A77", 242.0);
        // The same series the header received, used below to pick out this invoice's lines.
        String kFac = Omision.contadorFacP(new Date());

        FormFacturaProvLin lin = Gui.find(gp, FormFacturaProvLin.class);
        FormFPLinT lineas = lin.formLineas;
        Gui.edt(() -> {
            // Two base lines of 100 each at the basic VAT, entered one after the other with the
            // same fields.
            for (String txt : new String[] {"Filtros", "Pastillas"}) {
                lineas.kbFamC.setKey(Datos.FAMILIA);
                lineas.kbTipo.setKey("00010");
                lineas.kbIva.setKey(Datos.IVA);
                lineas.txImp.set(100.0);
                lineas.txDesc.set(txt);
                lineas.bUpd.doClick();
            }
            Gui.click(lineas, "Calcular Iva");
        });
        String where = " from FPRL where KFAC='" + kFac + "' and NUM=" + num;
        // Four rows are expected: the two bases and two of type 00020 added by Calcular Iva. Their
        // amounts sum to 42, which is 21 % of 200.
        assertEquals("4", Server.getRekord("select count(*)" + where)[0]);
        assertEquals(42.0, Double.parseDouble(Server.getRekord("select sum(IMPLIN)" + where
                + " and TIPO='00020'")[0]), 0.001);
        // 200 of bases plus 42 of VAT matches the header's 242, which Finalizar then checks.
        assertEquals(242.0, lin.impLineas, 0.001);

        Gui.edt(() -> Gui.click(lineas, "Finalizar"));
        FormEfectoPago efp = Gui.find(gp, FormEfectoPago.class);
        // The payment form opens prefilled with the invoice total.
        assertEquals(242.0, efp.txImp.get(), 0.001);
        Gui.edt(() -> efp.bOk.doClick());
        String[] e = Server.getRekord("select ITOT, PRV, SUF from EFP where KFAC='" + kFac
                + "' and NFAC=" + num);
        assertNotNull(e, String.valueOf(Gui.messages));
        assertEquals(242.0, Double.parseDouble(e[0]), 0.001);
        // The effect carries the supplier and its invoice reference over from the header.
        assertEquals("9101", e[1]);
        assertEquals("TE-A77", e[2]);
        Gui.edt(gp::dispose);
    }

    @Test
    void finishingWithLinesThatDoNotAddUpToTheTotalIsRefused() {
        FormGestionPagos gp = Gui.edtValue(FormGestionPagos::new);
        Gui.edt(() -> gp.doFP(0));
        long num = cabecera(gp, 9101, "TE-B12", 50.0);
        FormFPLinT lineas = Gui.find(gp, FormFacturaProvLin.class).formLineas;
        Gui.edt(() -> {
            lineas.kbFamC.setKey(Datos.FAMILIA);
            // A single line of 40 against a header of 50, so the lines do not add up to the total.
            lineas.txImp.set(40.0);
            lineas.bUpd.doClick();
            Gui.click(lineas, "Finalizar");
        });
        assertTrue(Gui.lastMessage().contains("no coincide"), Gui.lastMessage());
        // The refusal creates no effect and keeps the one line entered.
        assertEquals(null, Server.getRekord("select NFAC from EFP where SUF='TE-B12'"));
        assertEquals("1", Server.getRekord("select count(*) from FPRL where NUM=" + num
                + " and KFAC='" + Omision.contadorFacP(new Date()) + "'")[0]);
        Gui.edt(gp::dispose);
    }

    /**
     * A base line of 2 x 100 at a VAT of 10 % with a surcharge (recargo) of 5 %: "Calcular Iva"
     * adds 20 of VAT and 10 of surcharge, both reckoned on the quantity.
     */
    @Test
    void theSurchargeOfALineIsReckonedOnItsQuantity() {
        // Tax 01099 with a VAT of 10 % in pct1 and a surcharge of 5 % in pct2, stored with a start
        // date so the rates apply.
        Impuesto re = new Impuesto();
        re.id = "01099";
        re.txt = "IVA 10 RE TE";
        assertTrue(re.put());
        ImpuestoPct pct = new ImpuestoPct();
        pct.id = re.id;
        pct.fecha = new Date(946684800000L);
        pct.pct1 = 10;
        pct.pct2 = 5;
        assertTrue(pct.put());
        FormGestionPagos gp = Gui.edtValue(FormGestionPagos::new);
        Gui.edt(() -> gp.doFP(0));
        long num = cabecera(gp, 9101, "TE-C05", 230.0);
        FormFPLinT lineas = Gui.find(gp, FormFacturaProvLin.class).formLineas;
        Gui.edt(() -> {
            lineas.kbFamC.setKey(Datos.FAMILIA);
            lineas.kbTipo.setKey("00010");
            lineas.kbIva.setKey(re.id);
            lineas.txImp.set(100.0);
            // Quantity 2 makes the base 200. At 10 % that gives 20 of VAT and at 5 % it gives 10
            // of surcharge, so the type 00020 rows sum to 30 and the header total of 230 matches.
            lineas.txCan.set(2);
            lineas.txDesc.set("Aceite");
            lineas.bUpd.doClick();
            Gui.click(lineas, "Calcular Iva");
        });
        assertEquals(30.0, Double.parseDouble(Server.getRekord("select sum(IMPLIN) from FPRL where KFAC='"
                + Omision.contadorFacP(new Date()) + "' and NUM=" + num + " and TIPO='00020'")[0]), 0.001);
        Gui.edt(gp::dispose);
    }
}
