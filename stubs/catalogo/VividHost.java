// Stand-in for the Vivid workshop data program, an absent host. mauto.ui.Vivid starts it with the
// command named on the first line of C:/mauto/catalogo/vivid.ok (for instance
// "java -cp target/classes catalogo.VividHost") and two more arguments: the order file and the
// answer file. It says what it was asked and writes a fixed answer: the vehicle code (the one it
// was given, or a sample) and, for "[Open Repairtimes]" and "[Open Maintenance]", labour lines
// and a maintenance note.
package catalogo;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class VividHost {

    public static void main(String[] args) throws Exception {
        List<String> pet = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        String orden = pet.isEmpty() ? "" : pet.get(0).trim();
        String vehiculo = "";
        for (String l : pet) {
            if (l.startsWith("vehiculo=")) vehiculo = l.substring(9).trim();
        }
        if (vehiculo.length() == 0) vehiculo = "21345";
        System.out.println("Vivid (stand-in): " + String.join(" ", pet));
        PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(args[1]), StandardCharsets.UTF_8));
        w.println("V;" + vehiculo);
        if (orden.equals("[Open Repairtimes]")) {
            w.println("R;10400;PASTILLAS DE FRENO DELANTERAS - SUSTITUIR;0,8;");
            w.println("R;;Incluye desmontar y montar las ruedas;0,1;");
            w.println("R;10410;DISCOS DE FRENO DELANTEROS - SUSTITUIR;1,2;");
        } else if (orden.equals("[Open Maintenance]")) {
            w.println("M;Servicio de 30.000 km");
            w.println("R;20010;SERVICIO DE MANTENIMIENTO 30.000 KM;1,5;");
        }
        w.close();
    }
}
