// Stand-in for opencard.opt.iso.fs.CardFile of the OpenCard Framework (smart-card readers), which
// is not served here; the reader is a device this machine does not have. Only what
// mauto.form.Prueba and mauto.ui.Tarjeta call: a file of the card by path, its path and length.
// With no card there is no file.
package opencard.opt.iso.fs;

import java.io.FileNotFoundException;

import opencard.core.OpenCardException;

public class CardFile {

    String path;

    public CardFile(FileAccessCardService service) throws FileNotFoundException, OpenCardException {
        throw new OpenCardException("no card inserted");
    }

    public CardFile(CardFile parent, String path) throws FileNotFoundException, OpenCardException {
        throw new FileNotFoundException(path);
    }

    public String getPath() {
        return path;
    }

    public int getLength() {
        return 0;
    }
}
