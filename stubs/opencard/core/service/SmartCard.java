// Stand-in for opencard.core.service.SmartCard of the OpenCard Framework (smart-card readers),
// which is not served here; the reader is a device this machine does not have. Only what
// mauto.form.Prueba and mauto.ui.Tarjeta call. Starting the framework fails as it does with no
// card terminal configured, so no card is ever reached; shutdown has nothing to release.
package opencard.core.service;

import opencard.core.OpenCardException;

public class SmartCard {

    private SmartCard() {
    }

    public static void start() throws OpenCardException {
        throw new OpenCardException("no card terminal available");
    }

    public static void shutdown() throws OpenCardException {
    }

    /**
     * Fails at once, where OpenCard waits for a card as the request asks.
     */
    public static SmartCard waitForCard(CardRequest request) throws OpenCardException {
        throw new OpenCardException("no card terminal available");
    }

    public Object getCardService(Class serviceClass, boolean block) throws OpenCardException {
        throw new OpenCardException("no card inserted");
    }

    public void close() throws OpenCardException {
    }
}
