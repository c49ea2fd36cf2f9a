// Stand-in for opencard.core.service.CardRequest of the OpenCard Framework (smart-card readers),
// which is not served here; the reader is a device this machine does not have. Only the
// constructor mauto.form.Prueba and mauto.ui.Tarjeta call: what to wait for, on which terminal
// (null: any) and with which card service.
package opencard.core.service;

public class CardRequest {

    int waitBehavior;
    Object terminal;
    Class cardServiceClass;

    public CardRequest(int waitBehavior, Object terminal, Class cardServiceClass) {
        this.waitBehavior = waitBehavior;
        this.terminal = terminal;
        this.cardServiceClass = cardServiceClass;
    }
}
