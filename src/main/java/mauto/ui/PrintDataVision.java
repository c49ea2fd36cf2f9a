package mauto.ui;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jimm.datavision.DataVision;

import mauto.bo.Entrada;
import mauto.lang.L;

/**
 * Runs a DataVision report: report/<sub>/<report>.xml with the numbered parameters the report
 * screens collect (Entrada: clave is the parameter id, valor its value). The values are written
 * to the parameter file temp/<report>_param.xml and DataVision is started with "-g" and that
 * file, then the report file. Where an id comes more than once, the last value given wins.
 */
public class PrintDataVision {

    public PrintDataVision(String report, ArrayList params, String sub) {
        // sub names a folder under report, so the same report name can exist in several folders.
        String reportFile = "report/" + sub + "/" + report + ".xml";
        String paramFile = "temp/" + report + "_param.xml";

        // LinkedHashMap keeps ids in first-seen order, and a repeated put replaces only the value,
        // so the last value wins without moving the id.
        Map valores = new LinkedHashMap();
        for (Iterator i = params.iterator(); i.hasNext();) {
            Entrada e = (Entrada) i.next();
            valores.put(e.getClave(), e.getValor());
        }
        try {
            // UTF-8, to match the declaration written next.
            PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(paramFile), "UTF-8"));
            w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            w.println("<parameters>");
            for (Iterator i = valores.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                // A clave or valor that is not a String throws here and ends in the error path
                // below.
                w.println("  <parameter id=\"" + xml((String) e.getKey()) + "\"><value>"
                        + xml((String) e.getValue()) + "</value></parameter>");
            }
            w.println("</parameters>");
            // Closed before DataVision starts, so the file is complete when it is read.
            w.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Alert.error(L.t("Imposible escribir los parámetros del report") + " " + paramFile);
            // DataVision is not started when the parameter file could not be written.
            return;
        }
        // Same order as the class comment: -g, the parameter file, then the report file.
        String[] args = {"-g", paramFile, reportFile};
        DataVision.main(args);
    }

    private static String xml(String s) {
        if (s == null) {
            return "";
        }
        // The ampersand goes first so the entities added after it are not escaped again; a<b
        // becomes a&lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
