package mauto.form;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import mauto.Gui;
import mauto.bo.Omision;
import mauto.ui.App;
import mauto.ui.Props;

/**
 * What the program's start (App) leaves in place before a menu opens these screens: the fresh
 * database, the settings App sets before loading mauto.properties, the company record (Omision)
 * and the administrator logged in; and the folders mauto.sh prepares.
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
            if (!new File("lang").exists()) {
                Files.copy(Paths.get("../../lang"), Paths.get("lang"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (Props.get("auditoria") == null) {
            Props.set("auditoria", "1");
            Props.set("pmode", "1");
            Props.set("locale", "es_ES");
        }
        new Omision();
        App.user.id = "admin";
        App.user.get();
    }
}
