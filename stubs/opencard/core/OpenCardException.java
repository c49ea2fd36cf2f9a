// Stand-in for opencard.core.OpenCardException of the OpenCard Framework (smart-card readers),
// which is not served here; the reader is a device this machine does not have. Only what
// mauto.form.Prueba and mauto.ui.Tarjeta use.
package opencard.core;

public class OpenCardException extends Exception {

    public OpenCardException(String message) {
        super(message);
    }
}
