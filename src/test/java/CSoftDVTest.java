import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The report designer's start: CSoftDV hands DataVision an empty report, which opens the designer. */
class CSoftDVTest {

    @Test
    void arrancaElDisenadorDeDataVision() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Captures standard output as UTF-8, autoflushed, to read what main prints.
        System.setOut(new PrintStream(salida, true, "UTF-8"));
        try {
            CSoftDV.main(new String[0]);
        } finally {
            // Restored in finally, so later tests print normally even if main throws.
            System.setOut(out);
        }
        assertTrue(salida.toString("UTF-8").contains("DataVision (stand-in): designer asked for, no report given"));
    }
}
