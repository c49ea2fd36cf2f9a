/*
 * Test helpers that write master records straight to the database for the administration tests.
 * basicos stores a tax with a dated percentage, two VAT line types, an accounting family, an
 * effect type, and a payment method tied to that effect type. proveedor, cliente and banco each
 * store one party whose account fields are fixed or built from its id. Suppliers and clients point
 * to FPAGO, and clients also to IVA, so basicos has to run before them.
 */
package mauto.form;

import java.util.Date;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.FamContable;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.ImpuestoPct;
import mauto.bo.Proveedor;
import mauto.bo.TipoEfecto;
import mauto.bo.TipoIva;

/**
 * Master data the administration jobs need, as the master-data screens store it; codes start
 * with "te"/9 so that they do not meet other test classes' data.
 */
final class Datos {

    /** VAT code of the program's defaults (FormFPLinT proposes it), 21 %. */
    static final String IVA = "01010";
    /**
     * Stored by basicos with TIPO_EFECTO as its effect type, so the payment method's dues produce
     * effects of that type.
     */
    static final String FPAGO = "TE30";
    static final String TIPO_EFECTO = "TER";
    static final String FAMILIA = "TE600";

    /**
     * Private, because the class only holds static helpers.
     */
    private Datos() {
    }

    /** VAT 21 % since 2000, the line types of supplier invoices, a payment term, an effect type. */
    static void basicos() {
        Impuesto iva = new Impuesto();
        iva.id = IVA;
        iva.txt = "IVA 21";
        iva.put();
        ImpuestoPct pct = new ImpuestoPct();
        pct.id = IVA;
        // The date from which the 21 % applies, matching the "since 2000" of the method's comment.
        pct.fecha = new Date(946684800000L);
        pct.pct1 = 21;
        pct.put();
        tipoIva("00010", "Base");
        tipoIva("00020", "IVA");
        FamContable fam = new FamContable();
        fam.id = FAMILIA;
        fam.txt = "Compras TE";
        fam.ccMay = "6000";
        fam.ccSub = "0001";
        fam.put();
        TipoEfecto te = new TipoEfecto();
        te.id = TIPO_EFECTO;
        te.txt = "Recibo TE";
        te.put();
        FormaPago fp = new FormaPago();
        fp.id = FPAGO;
        fp.txt = "Recibo 30 días TE";
        // A single due, 30 days after the document.
        fp.nVto = 1;
        fp.vto1 = 30;
        fp.idEfecto = TIPO_EFECTO;
        fp.put();
    }

    private static void tipoIva(String id, String txt) {
        TipoIva t = new TipoIva();
        t.id = id;
        t.txt = txt;
        t.put();
    }

    static Proveedor proveedor(long id, String nombre) {
        Proveedor p = new Proveedor();
        p.id = id;
        p.nombre = nombre;
        // NIF, subaccount and email are built from the id: for example, id 92001 gives NIF
        // "B92001" and subaccount "92001", so each supplier gets its own values.
        p.nif = "B" + id;
        p.idFormaPago = FPAGO;
        p.ctMayor = "4000";
        p.ctSubcta = String.valueOf(id);
        p.email = "compras" + id + "@prv.example";
        p.put();
        return p;
    }

    static Cliente cliente(long id, String nombre) {
        Cliente c = new Cliente();
        c.id = id;
        c.nombre = nombre;
        // Same rule as for suppliers but with prefix "A"; the bank fields are the same for every
        // client.
        c.nif = "A" + id;
        c.idFormaPago = FPAGO;
        c.idImpuesto = IVA;
        c.ccBanco = "2100";
        c.ccAgencia = "0001";
        c.ccCuenta = "120123456789";
        c.ctMayor = "4300";
        c.ctSubcta = String.valueOf(id);
        c.put();
        return c;
    }

    static Banco banco(String id, String txt) {
        Banco b = new Banco();
        b.id = id;
        b.txt = txt;
        b.ccBan = "2100";
        b.ccAge = "0002";
        b.ccCta = "030200123456";
        b.ctMayor = "5720";
        b.ctSubcta = "0001";
        // Every field here is fixed, so calling banco twice gives two banks with the same account
        // and differing only in id and text.
        b.Ine = "B12345678-001";
        b.put();
        return b;
    }
}
