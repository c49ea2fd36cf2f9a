/*
 * Drives the Aplicación screens through Gui. Each test first registers with Gui.when what to do on
 * a form class, then opens that form on the event thread with Gui.edt, and then checks the
 * database, property files or Gui.messages. The setup builds a fresh database and the start-up
 * defaults, logs in as admin at level 2, records the running release as the version, and fills
 * missing print settings. The version test serves the version file from a local HTTP server, and
 * the licence test checks that a bad key changes nothing.
 */
package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import mauto.Gui;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.server.Server;
import mauto.ui.App;
import mauto.ui.Props;
import mauto.ui.PropsPrint;
import mauto.ui.PropsTemp;

/**
 * Aplicación: company data, print formats, version control and licence management. Company data
 * and print formats are refused from the menu in demo mode; they are opened directly, behind the
 * check, which stays in force.
 */
class AplicacionTest {

    @BeforeAll
    static void db() {
        Gui.freshDb();
        new Omision(); // as the program's start does
        App.user.id = "admin"; // as the login does
        App.user.level = 2;
        PropsTemp.set("version", App.release);
        // the print settings the program's start gives before it loads impreso.properties
        String[][] print = {{"pagesize", "A4"}, {"pagesizeX", "595.0"}, {"pagesizeY", "842.0"},
            {"plogo", "c:\\mauto\\imagotipo.gif"}, {"plogoR", "c:\\mauto\\imagotipoR.gif"}, {"margintop", "5"},
            {"marginbottom", "5"}, {"marginleft", "10"}, {"marginright", "10"}, {"windowX", "300"},
            {"windowY", "0"}, {"detailY", "0"}, {"totalY", "200"}, {"ptitle", "1"}, {"ptital", "1"},
            {"ptitfa", "1"}};
        for (String[] p : print) {
            // Only settings that are missing are set, so values already loaded are kept.
            if (PropsPrint.get(p[0]) == null) {
                PropsPrint.set(p[0], p[1]);
            }
        }
    }

    @Test
    void theCompanysDataAreSaved() {
        Gui.when(FormEmpresa.class, d -> {
            d.txNif.set("B91801");
            d.txNom.set("Talleres TK");
            d.txPob.set("Villa TK");
            d.txFis.set("Persona TK");
            d.bOk.doClick();
        });
        Gui.edt(() -> new FormEmpresa().doEdit());
        // The company's NIF, name and town are stored in the OMI table, and the text entered in
        // txFis is stored apart, as an Observaciones row of type and key PFISIC with locale "_".
        String[] r = Server.getRekord("select NIF, NOM, POB from OMI");
        assertEquals("B91801", r[0]);
        assertEquals("Talleres TK", r[1]);
        assertEquals("Villa TK", r[2]);
        Observaciones o = new Observaciones();
        o.type = "PFISIC";
        o.key = "PFISIC";
        o.loc = "_";
        assertTrue(o.get());
        assertEquals("Persona TK", o.txt);
    }

    @Test
    void aPrintFormatIsStored() throws Exception {
        StringBuilder pie = new StringBuilder();
        // Chunks are 20 characters up to i = 9 and 21 after, so the loop stops at 305 characters
        // after fifteen chunks.
        for (int i = 0; pie.length() < 300; i++) {
            pie.append("Pie-de-factura-TK-").append(i).append('.'); // the store trims each chunk
        }
        Gui.when(FormPrintFormat.class, d -> {
            d.txMTop.setText("7");
            d.txOF.set(pie.toString());
            d.bOk.doClick();
        });
        Gui.edt(() -> new FormPrintFormat().doEdit());
        Properties p = new Properties();
        // The form writes impreso.properties in the working directory, and the margin is read back
        // from there.
        try (FileInputStream in = new FileInputStream("impreso.properties")) {
            p.load(in);
        }
        assertEquals("7", p.getProperty("margintop"));

        Gui.edt(() -> {
            FormPrintFormat again = new FormPrintFormat();
            again.display(); // as the screen shows it again
            // The footer is compared with its trimmed text, since trimming is all the store may
            // change.
            assertEquals(pie.toString().trim(), again.txOF.get(), "the long footer comes back as it was");
        });
    }

    @Test
    void theVersionCheckReadsTheVersionFromTheServer() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        String[] served = {"0.0.1"};
        // Port 0 lets the system pick a free loopback port. The handler records each requested
        // path and answers with the version, then a file name, one per line.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/tk", x -> {
            asked.add(x.getRequestURI().getPath());
            byte[] b = (served[0] + "\nmauto_tk.exe\n").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        http.start();
        String before = Props.get("swurl");
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/tk";
            Props.set("swurl", url);
            // Messages shown before this point are left out of the checks below.
            int seen = Gui.messages.size();
            Gui.when(FormVersion.class, d -> d.bOk.doClick());
            Gui.edt(() -> new FormVersion().doEdit());
            // A single request is expected, for version.txt under the configured URL.
            assertEquals(List.of("/tk/version.txt"), asked);
            // 0.0.1 is not newer than the running release, so no update is offered.
            assertEquals("No hay actualizaciones", Gui.messages.get(Gui.messages.size() - 1));

            served[0] = "99.0.0"; // a newer version: the download is offered, and refused here
            // With Gui.answer false, the download offer is refused, so nothing is fetched.
            Gui.answer = false;
            Gui.when(FormVersion.class, d -> d.bOk.doClick());
            Gui.edt(() -> new FormVersion().doEdit());
            assertTrue(Gui.messages.subList(seen, Gui.messages.size()).stream()
                    .anyMatch(m -> m.startsWith("Haga click en OK")), Gui.messages.toString());
        } finally {
            // Restores the default answer, stops the server and puts back the previous URL. When
            // none was set, the test URL stays.
            Gui.answer = true;
            http.stop(0);
            if (before != null) {
                Props.set("swurl", before);
            }
        }
    }

    @Test
    void aLicenceKeyIsRefused() {
        long before = App.license;
        int seen = Gui.messages.size();
        Gui.when(FormLicense.class, d -> {
            // An arbitrary key is entered and refused, and Cancel then closes the form.
            d.txKey.set(123456789);
            d.bOk.doClick();
            d.bCancel.doClick();
        });
        Gui.edt(() -> new FormLicense().doEdit());
        assertTrue(Gui.messages.subList(seen, Gui.messages.size()).contains("Clave inválida o expirada"));
        // The licence in memory and the stored licence property are both left as they were.
        assertEquals(before, App.license);
        assertTrue(!"123456789".equals(Props.get("license")));
    }
}
