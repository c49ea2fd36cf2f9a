package mauto.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The cost rules that goods received rest on. */
class StCalculoTest {

    @Test
    void discountsAreChainedAndTheAverageCostStartsAgainWithoutStock() {
        assertEquals(85.5, StCalculo.getCoste(100, 10, 5, 0), 0.001);
        assertEquals(14.5, StCalculo.getDtos(10, 5, 0), 0.001);
        // 10 units at 6 and 5 received at 85.5 net.
        assertEquals(32.5, StCalculo.getPcpm(6, 10, 5, 100, 10, 5, 0), 0.001);
        // No stock, or stock in the red: the receipt's net cost is the new average.
        assertEquals(85.5, StCalculo.getPcpm(6, 0, 5, 100, 10, 5, 0), 0.001);
        assertEquals(85.5, StCalculo.getPcpm(6, -3, 5, 100, 10, 5, 0), 0.001);
    }
}
