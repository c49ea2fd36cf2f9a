/*
 * Checks that convertirLetras spells amounts in Spanish capitals: euros and céntimos, singular UN,
 * VEINTIÚN before a noun, MILLÓN DE EUROS for a round million, and, with N2t(1), a negative amount
 * without currency words.
 */
package mauto.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class N2tTest {

    @Test
    void amountsInWordsForReceipts() {
        N2t n = new N2t(0);
        assertEquals("MIL DOSCIENTOS TREINTA Y CUATRO EUROS CON CINCUENTA Y SEIS CÉNTIMOS",
                n.convertirLetras(1234.56));
        assertEquals("UN EURO", n.convertirLetras(1));
        assertEquals("VEINTIÚN MIL CIENTO UN EUROS CON VEINTIÚN CÉNTIMOS", n.convertirLetras(21101.21));
        assertEquals("CIEN EUROS", n.convertirLetras(100));
        assertEquals("UN MILLÓN DE EUROS", n.convertirLetras(1000000));
        assertEquals("DOS MILLONES QUINIENTOS MIL EUROS", n.convertirLetras(2500000));
        assertEquals("CERO EUROS CON UN CÉNTIMO", n.convertirLetras(0.01));
        assertEquals("MENOS SETENTA Y UNO CON CINCO", new N2t(1).convertirLetras(-71.05));
    }
}
