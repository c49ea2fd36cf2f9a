// Stand-in for the TecDoc parts catalogue program, an absent host. mauto.ui.Tecdoc starts it with
// the command named on the first line of C:/mauto/catalogo/tecdoc.ok (for instance
// "java -cp target/classes catalogo.TecdocHost") and two more arguments: the order file and the
// answer file. It says what it was asked and writes a fixed answer: a vehicle for "[Vehiculo]",
// two parts for "[CestaCompra]" (quantity and price in hundredths), nothing for any other order.
package catalogo;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class TecdocHost {

    public static void main(String[] args) throws Exception {
        List<String> pet = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        String orden = pet.isEmpty() ? "" : pet.get(0).trim();
        System.out.println("TecDoc (stand-in): " + String.join(" ", pet));
        PrintWriter w;
        if (orden.equals("[Vehiculo]")) {
            w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(args[1]), StandardCharsets.UTF_8));
            w.println("V;17420;SEAT;IBIZA III (6L1);1.4 16V;2004");
            w.close();
        } else if (orden.equals("[CestaCompra]")) {
            w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(args[1]), StandardCharsets.UTF_8));
            w.println("A;0986452041;FILTRO DE ACEITE;100;895");
            w.println("A;0986494031;JUEGO DE PASTILLAS DE FRENO;100;4250");
            w.close();
        }
    }
}
