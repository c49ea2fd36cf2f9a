package mauto.ui;

import opencard.core.service.CardRequest;
import opencard.core.service.SmartCard;
import opencard.opt.iso.fs.CardFile;
import opencard.opt.iso.fs.FileAccessCardService;

import mauto.lang.L;

/**
 * First step of App.main: reads the text stored in file :c009 of the smart card in the reader,
 * as mauto.form.Prueba does. Without a reader or a card it says so and the start goes on; the
 * text read is only shown and kept in dato, no licence depends on it.
 */
public class Tarjeta {

    /**
     * Stays empty whenever the card is not read.
     */
    public String dato = "";

    public Tarjeta() {
        try {
            SmartCard.start();
            CardRequest cr = new CardRequest(2, null, FileAccessCardService.class);
            SmartCard sc = SmartCard.waitForCard(cr);
            FileAccessCardService facs =
                (FileAccessCardService) sc.getCardService(FileAccessCardService.class, true);
            CardFile root = new CardFile(facs);
            CardFile file = new CardFile(root, ":c009");
            byte[] data = facs.read(file.getPath(), 0, file.getLength());
            sc.close();
            // Decoded with the platform's default charset; trim also drops trailing zero bytes and
            // blanks.
            dato = new String(data).trim();
            System.out.println(L.t("Tarjeta") + ": " + dato);
        } catch (Exception ex) {
            // Any failure, including no reader or no card, is only printed; dato stays empty and
            // startup goes on.
            System.out.println(L.t("Tarjeta no leída") + ": " + ex.getMessage());
        } finally {
            try {
                // Runs whether or not the read worked; a failure here is only printed.
                SmartCard.shutdown();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
    }
}
