// Stand-in for opencard.opt.iso.fs.FileAccessCardService of the OpenCard Framework (smart-card
// readers), which is not served here; the reader is a device this machine does not have. Only
// what mauto.form.Prueba and mauto.ui.Tarjeta call: with no card there is nothing to read.
package opencard.opt.iso.fs;

import opencard.core.OpenCardException;

public class FileAccessCardService {

    public byte[] read(String path, int offset, int length) throws OpenCardException {
        throw new OpenCardException("no card inserted");
    }
}
