// Stand-in for jimm.datavision.DataVision, the DataVision report engine and designer, which no
// registry serves; a report engine is not rebuilt here. Only main(String[]), as CSoftDV and
// mauto.ui.PrintDataVision call it: "-g FILE" names the parameter file, the last other argument
// the report file. It runs nothing; it says what it was asked to run.
package jimm.datavision;

public class DataVision {

    public static void main(String[] args) {
        String report = "";
        String params = "";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-g") && i + 1 < args.length) {
                params = args[++i];
            } else if (args[i].length() > 0) {
                report = args[i];
            }
        }
        if (report.length() == 0) {
            System.out.println("DataVision (stand-in): designer asked for, no report given");
        } else {
            // Prints instead of running the report, unlike DataVision; ReportesTest matches this
            // text.
            System.out.println("DataVision (stand-in): report " + report
                    + (params.length() > 0 ? ", parameter file " + params : ", no parameter file"));
        }
    }
}
