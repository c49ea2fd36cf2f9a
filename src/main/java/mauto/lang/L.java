/*
 * Static helpers for translation, text and number formatting, date conversion and log writing.
 * setLocale sets the JVM default locale, saves the choice through Props and loads a key/value
 * dictionary that t looks up; addLog and other callers pass their labels through t. Paired parse
 * and print methods convert between strings and Date, long, int, double and boolean, with an
 * epoch-zero Date and zero numbers standing for no value. The date formats, the dictionary, the
 * locale flag and digits are static state shared by every caller.
 */
package mauto.lang;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;

import mauto.server.S;
import mauto.ui.App;
import mauto.ui.Props;

public class L {
    public static ArrayList locales = new ArrayList();
    /**
     * Reads the file "lang" as pairs of lines, a locale code then a text line, and keeps only the
     * code. A trailing unpaired line is ignored. Each call appends to locales, so a second call
     * lists every code twice. Any read error silently ends the loop with whatever was already
     * added.
     */
    public static void getLocales() {
        try {
            BufferedReader in
              = new BufferedReader(new FileReader("lang"));
            String loc = new String();
            String txt = new String();
            while ((loc = in.readLine()) != null && (txt = in.readLine()) != null) {
                locales.add(loc);
            }
        } catch (Exception e) {
        }
    }
    static SimpleDateFormat dateDMA = new SimpleDateFormat("ddMMyy");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
    /**
     * This is kept apart from dateFormat because checkDate makes it non-lenient, while parse uses
     * dateFormat leniently; day 31 of month 02 is rejected here but rolls into the next month
     * there.
     */
    static SimpleDateFormat dateCheckFormat = new SimpleDateFormat("dd/MM/yy");
    static SimpleDateFormat datePrintFormat = new SimpleDateFormat("dd/MM/yyyy");
    static SimpleDateFormat dateAMD = new SimpleDateFormat("yyyy/MM/dd");
    static SimpleDateFormat dateAAMD = new SimpleDateFormat("yyyyMMdd");
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("HH:mm:ss");
    static SimpleDateFormat dateTimeFormat3 = new SimpleDateFormat("HHmmss");

    /**
     * This is the "no date" value: the print methods return blank for any Date whose time is 0,
     * and the failed parse returns an equal Date(0).
     */
    public static Date noDate = new Date(0);
    /**
     * This sets the decimal places used by round and both printCurrency methods.
     */
    public static int digits = 2;
    static Properties dictionary = new Properties();
    static boolean isDefaultLocale = true;

    /**
     * For "en_GB", language is "en" and country "GB". For a two-letter code such as "en",
     * substring(3) throws and the country stays empty. Only "es_ES", in any case, counts as the
     * default locale. For it the dictionary stays empty and t returns its input unchanged.
     */
    public static void setLocale(String loc) {
        try {
            String locLang = "";
            String locCountry = "";

            try {
                locLang = loc.substring(0, 2);
            } catch (Exception e) {}

            try {
                locCountry = loc.substring(3);
            } catch (Exception e) {}
            Locale.setDefault(new Locale(locLang, locCountry));
            isDefaultLocale = loc.equalsIgnoreCase("es_ES");
            Props.set("locale", loc);
            Props.store();

            // The dictionary is cleared before loading, so keys from the previous locale never
            // survive a switch. A missing lang_ file leaves it empty.
            dictionary.clear();
            if (!isDefaultLocale) {
                try {
                    InputStream in = new FileInputStream(App.getRootPath() + "lang_" + loc);
                    dictionary.load(in);
                    in.close();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A key that is absent or maps to an empty string falls back to the key itself, so
     * untranslated text still shows in the default language.
     */
    public static String t(String txt) {
        if (isDefaultLocale) {
            return txt;
        } else {
            String trans = dictionary.getProperty(txt);
            if (trans == null || trans.length() == 0) {
                return txt;
            } else {
                return trans;
            }
        }
    }

    public static void saveDictionary() {
        try {
            OutputStream out = new FileOutputStream("mauto.properties.store");
            dictionary.store(out, null);
            out.close();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The name resolves against the package of L. Any failure gives an empty icon instead of an
     * exception.
     */
    public static ImageIcon getImage(String imgName) {
        try {
            return new ImageIcon(L.class.getResource(imgName));
        } catch (Exception ex) {
            return new ImageIcon();
        }
    }

    public static boolean checkDate(String x) {
        return checkDate(x, false);
    }

    /**
     * Blank or null input passes unless mandatory. Otherwise only digits and '/' are allowed
     * before strict dd/MM/yy parsing.
     */
    public static boolean checkDate(String x, boolean mandatory) {
        if (x == null || x.trim().length() == 0) {
            if (mandatory) {
                return false;
            } else {
                return true;
            }
        }
        try {
            for (int i = 0; i < x.trim().length(); i++) {
                char c = x.charAt(i);
                if (!(Character.isDigit(c) || c == '/')) {
                    return false;
                }
            }
            dateCheckFormat.setLenient(false);
            dateCheckFormat.parse(x);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The Date argument only selects this overload. An unparseable or null string yields Date(0),
     * which the print methods show as blank.
     */
    public static Date parse(String x, Date type) {
        if (x != null) {
            try {
                return dateFormat.parse(x);
            } catch (Exception e) {
            }
        }
        return new Date(0);
    }

    public static String print(Date x) {
        if (x != null && x.getTime() != 0) {
            return datePrintFormat.format(x);
        } else {
            return "";
        }
    }

    public static String printDMA(Date x) {
        if (x != null && x.getTime() != 0) {
            return dateDMA.format(x);
        } else {
            return "";
        }
    }

    public static String printAMD(Date x) {
        if (x != null && x.getTime() != 0) {
            return dateAMD.format(x);
        } else {
            return "";
        }
    }

    public static String printAAMD(Date x) {
        if (x != null && x.getTime() != 0) {
            return dateAAMD.format(x);
        } else {
            return "";
        }
    }

    public static String printTime() {
        Date x = new Date();
        if (x != null && x.getTime() != 0) {
            return dateTimeFormat.format(x);
        } else {
            return "";
        }
    }

    public static String printTime2() {
        Date x = new Date();
        if (x != null && x.getTime() != 0) {
            return dateTimeFormat2.format(x);
        } else {
            return "";
        }
    }

    public static String printTime3() {
        Date x = new Date();
        if (x != null && x.getTime() != 0) {
            return dateTimeFormat3.format(x);
        } else {
            return "";
        }
    }

    /**
     * The printl variants return a single space for a missing value, where print returns an empty
     * string.
     */
    public static String printl(Date x) {
        if (x != null && x.getTime() != 0) {
            return dateFormat.format(x);
        } else {
            return " ";
        }
    }

    /**
     * A null string is returned as null, unlike print(String), which turns it into "".
     */
    public static String parse(String x, String type) {
        if (x != null) {
            return x.trim();
        }
        return x;
    }

    public static String print(String x) {
        if (x != null) {
            return x.trim();
        }
        return "";
    }

    public static String printNN(String x) {
        if (x.length() == 1) {
            x = "0" + x;
        }
        return x;
    }

    public static String printl(String x) {
        if (x != null) {
            return x.trim();
        } else {
            return " ";
        }
    }

    /**
     * Null or non-numeric input such as "12a" gives 0, so a bad value cannot be told apart from a
     * real zero.
     */
    public static long parse(String x, long type) {
        if (x != null) {
            try {
                return Long.parseLong(x);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static String print(long x) {
        return Long.toString(x);
    }

    /**
     * Zero prints as blank, so empty cells stay empty; 5 prints "5".
     */
    public static String printBl(long x) {
        String tmp = Long.toString(x);
        if (tmp.equals("0")) {
            return "";
        } else {
            return tmp;
        }
    }

    public static String printl(long x) {
        return Long.toString(x);
    }

    public static int parse(String x, int type) {
        if (x != null) {
            try {
                return Integer.parseInt(x);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static String print(int x) {
        return Integer.toString(x);
    }

    public static String printl(int x) {
        return Integer.toString(x);
    }

    /**
     * A decimal comma is turned into a point, so "3,5" gives 3.5. "1.234,5" becomes "1.234.5",
     * fails to parse and gives 0.
     */
    public static double parse(String x, double type) {
        if (x != null) {
            try {
                if (x.length() > 0) {
                    x = x.replace(',', '.');
                }
                return Double.parseDouble(x);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public static String print(double x) {
        return Double.toString(x);
    }

    public static String printl(double x) {
        return Double.toString(x);
    }

    public static String printBl(double x) {
        if (x != 0) {
            return print(x);
        } else {
            return "";
        }
    }

    /**
     * Only "S" or "Y", trimmed and in any case, are true. Null and anything else are false.
     * print(boolean) writes "S" or "N" back, so the values round-trip.
     */
    public static boolean parse(String x, boolean type) {
        try {
            if (x != null && (x != null) && (x.trim().equalsIgnoreCase("S") || x.trim().equalsIgnoreCase("Y"))) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static String print(boolean x) {
        if (x == true) {
            return "S";
        } else {
            return "N";
        }
    }

    public static String printl(boolean x) {
        if (x == true) {
            return "S";
        } else {
            return "N";
        }
    }

    public static double round(double x) {
        // The decimal value is taken to the 15 significant digits a double holds, so 1.005 and
        // 15.865 (16.7 less 5%) round half up to 1.01 and 15.87, not down by their binary tails.
        java.math.BigDecimal d = new java.math.BigDecimal(x, new java.math.MathContext(15));
        return d.setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The exact binary value of x is scaled without the 15-digit step that round uses, so a
     * halfway value can come out differently from round.
     */
    public static String printCurrency(double x) {
        return new BigDecimal(x).setScale(digits, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String printCurrencyBl(double x) {
        if (x != 0) {
            return new BigDecimal(x).setScale(digits, BigDecimal.ROUND_HALF_UP).toString();
        }
        return "";
    }
    static String filler = "                                                                                                                                                                                                                                                                                                                    ";
    static String fillerR = "0000000000000000000000000000000000000000000000000";
    /**
     * Pads on the right with spaces or cuts to the first n characters. ("AB", 5) gives "AB   " and
     * ("ABCDEF", 3) gives "ABC". Null counts as empty.
     */
    public static String FmtC(String s, int n) {
        if (s == null) {
            s = new String();
        }
        int dif = n - s.length();
        if (dif > 0) {
            return s + filler.substring(0, dif);
        } else {
            return s.substring(0, n);
        }
    }

    /**
     * Shorter input is left-padded with zeros to width n, so ("42", 5) gives "00042". A string
     * already n long is returned unchanged.
     */
    public static String FmtN(String s, int n) {
        if (s == null) {
            s = new String();
        }
        int dif = n - s.length();
        if (dif == 0) {
            return s;
        }
        if (dif > 0) {
            return fillerR.substring(0, dif) + s;
        } else {
            return s.substring(s.length() - 1 - n, (s.length()) - 1);
        }
    }

    /**
     * Works like FmtN but pads on the left with spaces, right-aligning text in a fixed-width
     * field.
     */
    public static String FmtN2(String s, int n) {
        if (s == null) {
            s = new String();
        }
        int dif = n - s.length();
        if (dif == 0) {
            return s;
        }
        if (dif > 0) {
            return filler.substring(0, dif) + s;
        } else {
            return s.substring(s.length() - 1 - n, (s.length()) - 1);
        }
    }

    /**
     * Copies one character at a time and stops at the end of dato, so asking past the end never
     * throws. ("ABCDE", 3, 10) gives "DE", and a start at or past the length gives "".
     */
    public static String substring2(String dato, int posini, int cantidad) {

        int i = 0, j = 0;
        String resultado = "";

        if (posini >= dato.length()) {
            return resultado;
        }
        for (i = posini, j = 0; i < dato.length() && j < cantidad; i++, j++) {
            resultado += dato.substring(i, i + 1);
        }
        return resultado;
    }

    /**
     * Expects yyyyMMdd. Characters five and six hold the month, and one is subtracted for
     * Calendar's zero-based months, so "03" becomes index 2. Only the date fields are set, so the
     * current time of day stays in the result. Short or non-numeric input returns noDate.
     */
    public static Date getFecha(String fecha) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.set(Integer.parseInt(fecha.substring(0, 4)), Integer.parseInt(fecha.substring(4, 6)) - 1, Integer.parseInt(fecha.substring(6, 8)));
            return cal.getTime();
        } catch (Exception ex) {
            return L.noDate;
        }
    }
    static String theLine = "----------------------------------------------------------------------------------------------------------------------";
    /**
     * Returns the first n dashes of theLine, for use as a separator rule in text output.
     */
    public static String line(int n) {
        return L.theLine.substring(0,n);
    }


    /**
     * The file name keeps the first four characters of S.print's date text after zero-padding it
     * to six. Every entry written on the same date thus goes to the same log file.
     */
    public static void addLog(int tipo, String texto) {
        String hora = L.printTime2();
        String fecfire = L.printAMD(new Date());
        String fecfich = S.print(new Date());
        String nomfich = "log/l" + L.FmtC(L.FmtN(fecfich, 6), 4) + ".txt";
        String tipoTXT;
        // Codes 1 to 11 and 99 have their own labels, and any other code is logged as "Defecto".
        // Each label goes through t, so the log follows the current language.
        switch (tipo) {
            case 1:
                tipoTXT = t("Entrada");
                break;
            case 2:
                tipoTXT = t("Base Datos");
                break;
            case 3:
                tipoTXT = t("Licencia");
                break;
            case 4:
                tipoTXT = t("Contraseña");
                break;
            case 5:
                tipoTXT = t("Versión");
                break;
            case 6:
                tipoTXT = t("Asiento Cliente");
                break;
            case 7:
                tipoTXT = t("Asiento Caja");
                break;
            case 8:
                tipoTXT = t("Asiento Remesa Cobro");
                break;
            case 9:
                tipoTXT = t("Asiento Remesa Pago");
                break;
            case 10:
                tipoTXT = t("Asiento Proveedor");
                break;
            case 11:
                tipoTXT = t("Soporte Banco") + " CSB";
                break;
            case 99:
                tipoTXT = t("Salida");
                break;
            default:
                tipoTXT = t("Defecto");
                break;
        }
        FileOutputStream outStream;
        try {
            // The second argument opens the file in append mode, so each call adds one line of the
            // form "date ; time ; type ; text" ending in CRLF. An open failure, such as a missing
            // log directory, only prints a message.
            outStream = new FileOutputStream(nomfich, true);
            PrintWriter pr = new PrintWriter(outStream);
            pr.print(fecfire + " ; ");
            pr.print(hora + " ; ");
            pr.print(tipoTXT + " ; ");
            pr.print(texto);
            pr.print("\r\n");
            pr.flush();
            pr.close();
        } catch (Exception ex) {
            System.out.println(L.t("Imposible generar el archivo LOG de salida"));
        }
    }

    /**
     * Removes every single character that equals car, ignoring case, so ("a-b-C", "c") gives
     * "a-b-". A car longer than one character never matches, so the text comes back unchanged.
     */
    public static String filtrar(String texto, String car) {
        String res = "";
        for (int i = 0; i < texto.length(); i++) {
            if (!(texto.substring(i,i + 1).equalsIgnoreCase(car))) {
                res += texto.substring(i,i + 1);
            }
        }
        return res;
    }
}
