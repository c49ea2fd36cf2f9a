package mauto.form;

import java.util.Date;

import mauto.Gui;
import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Documento;
import mauto.bo.OrCabecera;
import mauto.bo.Vehiculo;
import mauto.ui.App;
import mauto.ui.MainFrame;
import mauto.ui.Props;
import mauto.ui.PropsPrint;

/**
 * Test support for the tests of the OR panel: the program's main window (whose OR panel the
 * agenda loads documents into) and an OR of one client and vehicle with lines, stored as FormOr
 * stores them.
 */
public final class TallerOr {

    private TallerOr() {
    }

    /** The main window, made and shown once as App does after the login (user admin, level 2). */
    public static synchronized MainFrame mainFrame() throws Exception {
        // Runs on every call, before the window check, including when the window already exists.
        Gui.freshDb();
        // The window is made once and reused by every later caller.
        if (MainFrame.getInstance() == null) {
            // What App sets before the main window: the locale, the page of the printers and the
            // logged-in user.
            Props.set("locale", "es_ES");
            PropsPrint.set("pagesize", "A4");
            PropsPrint.set("ptitle", "1");
            PropsPrint.set("ptital", "1");
            PropsPrint.set("ptitfa", "1");
            App.user.id = "admin";
            App.user.get();
            Gui.edt(() -> {
                MainFrame m = new MainFrame();
                m.setSize(1200, 900);
                m.setVisible(true);
            });
        }
        MainFrame m = MainFrame.getInstance();
        if (!m.isShowing()) {
            // Another test's start may have closed it.
            Gui.edt(() -> m.setVisible(true));
        }
        return m;
    }

    /** The OR panel of the main window. */
    public static FormOr panel() throws Exception {
        return Gui.find(mainFrame().getContentPane(), FormOr.class);
    }

    /** Stores a client, its vehicle and an OR (DOK and ORC rows); returns the document id. */
    public static long nuevaOr(long cli, String mat, String email) {
        // Calls freshDb first, as mainFrame does.
        Gui.freshDb();
        Cliente c = new Cliente();
        c.id = cli;
        c.nombre = "CLIENTE " + cli;
        c.email = email;
        c.putNew();
        Vehiculo v = new Vehiculo();
        v.matricula = mat;
        v.marca = "SEAT";
        v.idCliente = cli;
        v.putNew();
        Documento d = new Documento();
        // The counter id serves as the document id, its number nDok and the ORC id, so the ORC row
        // pairs with its DOK row.
        d.id = d.next("DOK");
        d.fecha = new Date();
        d.idCliente = cli;
        d.nombre = c.nombre;
        d.tDok = "O";
        d.kDok = "OR";
        d.nDok = d.id;
        d.putNew();
        OrCabecera o = new OrCabecera();
        o.id = d.id;
        // Type and kind are copied from the document, so both rows agree.
        o.tDok = d.tDok;
        o.kDok = d.kDok;
        o.nDok = d.nDok;
        o.matricula = mat;
        o.fApertura = d.fecha;
        o.putNew();
        return d.id;
    }

    /** Stores a line of the OR charged to the client (imputación C1). */
    public static void linea(long id, int idl, String tipo, String codigo, double neto, double coste) {
        DocLinea l = new DocLinea();
        l.id = id;
        l.idl = idl;
        l.tipo = tipo;
        l.codigo = codigo;
        l.txt = codigo;
        // With a quantity of 1 the price equals the net amount.
        l.cantidad = 1;
        l.precio = neto;
        l.iNeto = neto;
        l.iCoste = coste;
        l.imputacion = "C1";
        l.fecha = new Date();
        l.putNew();
    }

    /** Loads the document into the OR panel, as the agenda does. */
    public static FormOr abrir(long id) throws Exception {
        FormOr f = panel();
        Gui.edt(() -> {
            try {
                f.loadDok(id, 1, false);
            } catch (Exception e) {
                // loadDok's checked exceptions are rethrown unchecked, since the Runnable cannot
                // throw them.
                throw new RuntimeException(e);
            }
        });
        return f;
    }
}
