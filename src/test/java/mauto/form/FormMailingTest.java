package mauto.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import mauto.Gui;

/**
 * Base datos > Mailing: the model letters of report/word/mailing are listed, and Ok opens the one
 * chosen with the word processor named in the screen (here a script that notes what it got).
 */
class FormMailingTest {

    @Test
    void abreLaCartaModeloElegidaConElProcesadorDeTextos() throws Exception {
        Gui.freshDb();
        new File("report/word/mailing").mkdirs();
        // One byte, so the length check at the end proves this very file was the one reached.
        Files.write(Paths.get("report/word/mailing/Clientes.doc"), new byte[] {0});
        File nota = new File("temp/mailing.txt").getAbsoluteFile();
        nota.delete();
        File editor = new File("temp/editor.sh").getAbsoluteFile();
        // The script writes its first argument into the note. It needs /bin/sh.
        Files.write(editor.toPath(), ("#!/bin/sh\necho \"$1\" > " + nota + "\n").getBytes(StandardCharsets.UTF_8));
        editor.setExecutable(true);
        Gui.when(FormMailing.class, d -> {
            try {
                d.txWordR.set(editor.getPath());
                // Row 0 is the tree's root. The checks expect row 1 to be Clientes.doc.
                Gui.find(d, JTree.class).setSelectionRow(1);
                d.bOk.doClick();
            } finally {
                // The dialog is hidden even if a step fails, so that Gui.edt(FormMailing::new)
                // returns.
                d.setVisible(false);
            }
        });

        Gui.edt(FormMailing::new);

        String carta = new String(Files.readAllBytes(nota.toPath()), StandardCharsets.UTF_8).trim();
        // The path arrives with doubled separators. java.io.File still finds the file.
        assertEquals("report//word//mailing//Clientes.doc", carta);
        assertEquals(1, new File(carta).length());
    }
}
