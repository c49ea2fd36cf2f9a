/*
 * Puts a test process into the state the screens are opened in: a fresh database, the working
 * folders, the language folder and an order-format page copied in when absent, default settings
 * and print settings, the es_ES locale, the company defaults and the admin user loaded into
 * App.user. The folder, copy and settings steps act only when their target is missing, so values
 * left by an earlier call are kept.
 */
package mauto.form;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import mauto.Gui;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.ui.App;
import mauto.ui.Props;
import mauto.ui.PropsPrint;

/**
 * What the program's start (App) leaves in place before a menu opens these screens: the fresh
 * database, the settings and print settings App sets and its locale, the company record (Omision)
 * and the administrator logged in; and the folders and files mauto.sh prepares.
 */
final class Start {

    private Start() {
    }

    static void asAdmin() {
        Gui.freshDb();
        new File("export").mkdirs();
        new File("spool").mkdirs();
        new File("log").mkdirs();
        try {
            // Guarded by exists because Files.copy without REPLACE_EXISTING throws
            // FileAlreadyExistsException when the target is already there.
            if (!new File("lang").exists()) {
                Files.copy(Paths.get("../../lang"), Paths.get("lang"));
            }
            new File("C:/mauto/export").mkdirs();
            if (!new File("C:/mauto/export/FormatoPedidos.htm").exists()) {
                Files.copy(Paths.get("../../install/export/FormatoPedidos.htm"),
                        Paths.get("C:/mauto/export/FormatoPedidos.htm"));
            }
        } catch (IOException e) {
            // Rethrown unchecked so asAdmin needs no throws clause; a failed copy ends the setup
            // here, before any setting is written.
            throw new UncheckedIOException(e);
        }
        if (Props.get("auditoria") == null) {
            Props.set("auditoria", "1");
        }
        if (Props.get("pmode") == null) {
            Props.set("pmode", "1");
        }
        // The whole page block depends on pagesize alone: once pagesize is stored, none of the
        // sizes, margins or positions below are written.
        if (PropsPrint.get("pagesize") == null) {
            PropsPrint.set("pagesize", "A4");
            PropsPrint.set("pagesizeX", "595.0");
            PropsPrint.set("pagesizeY", "842.0");
            PropsPrint.set("margintop", "5");
            PropsPrint.set("marginbottom", "5");
            PropsPrint.set("marginleft", "10");
            PropsPrint.set("marginright", "10");
            PropsPrint.set("windowX", "300");
            PropsPrint.set("windowY", "0");
            PropsPrint.set("detailY", "0");
            PropsPrint.set("totalY", "200");
            PropsPrint.set("ptitle", "1");
            PropsPrint.set("ptital", "1");
            PropsPrint.set("ptitfa", "1");
        }
        if (!"es_ES".equals(Locale.getDefault().toString())) {
            L.setLocale("es_ES");
        }
        new Omision();
        App.user.id = "admin";
        App.user.get();
    }
}
