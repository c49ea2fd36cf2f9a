package mauto.ui;

/**
 * Escribe un importe en letras, en castellano y en mayúsculas, para los recibos (PrintRecibo,
 * PrintReciboFac: "la cantidad de ... en el domicilio de pago siguiente").
 * Con moneda 0 (euros): 1234.56 da "MIL DOSCIENTOS TREINTA Y CUATRO EUROS CON CINCUENTA Y SEIS
 * CÉNTIMOS", 1 da "UN EURO", 21 da "VEINTIÚN EUROS", 1000000 da "UN MILLÓN DE EUROS".
 * Con otra moneda el número va sin nombre de moneda: "MIL DOSCIENTOS TREINTA Y CUATRO CON
 * CINCUENTA Y SEIS".
 */
public class N2t {

  /**
   * Up to 29 because Spanish writes 16 to 29 as one word. cientos uses this table for any
   * remainder below 30.
   */
  private static final String[] UNIDADES = {"", "UNO", "DOS", "TRES", "CUATRO", "CINCO", "SEIS",
      "SIETE", "OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISÉIS",
      "DIECISIETE", "DIECIOCHO", "DIECINUEVE", "VEINTE", "VEINTIUNO", "VEINTIDÓS", "VEINTITRÉS",
      "VEINTICUATRO", "VEINTICINCO", "VEINTISÉIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
  /**
   * Entries 0 to 2 are never read, since remainders below 30 come from UNIDADES.
   */
  private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA",
      "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
  private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS",
      "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

  /** 0 = euros y céntimos; cualquier otro valor, el número sin nombre de moneda. */
  private int moneda;

  public N2t(int moneda) {
    this.moneda = moneda;
  }

  /**
   * El importe en letras, redondeado a céntimos; los negativos empiezan por "MENOS".
   */
  public String convertirLetras(double importe) {
    // Rounded to cents before splitting. 1234.56 gives total 123456, entero 1234 and cent 56.
    long total = Math.round(Math.abs(importe) * 100);
    long entero = total / 100;
    int cent = (int) (total % 100);
    boolean euros = (moneda == 0);

    StringBuffer sb = new StringBuffer();
    // An amount that rounds to zero, such as -0.001, gets no "MENOS".
    if (importe < 0 && total != 0) {
      sb.append("MENOS ");
    }
    // With euros, zero reads "CERO EUROS", because only exactly 1 takes the singular.
    sb.append(entero == 0 ? "CERO" : numero(entero, euros));
    if (euros) {
      if (entero == 1) {
        sb.append(" EURO");
      }
      else {
        // Whole millions take "DE": 2000000 gives "DOS MILLONES DE EUROS". 2000001 does not.
        if (entero % 1000000 == 0 && entero != 0) {
          sb.append(" DE");
        }
        sb.append(" EUROS");
      }
    }
    if (cent != 0) {
      // Cents use the same apocope: 21 gives "VEINTIÚN CÉNTIMOS" and 1 gives "UN CÉNTIMO".
      sb.append(" CON ").append(numero(cent, euros));
      if (euros) {
        sb.append(cent == 1 ? " CÉNTIMO" : " CÉNTIMOS");
      }
    }
    return sb.toString();
  }

  /**
   * Un número mayor que cero. Con apocope, el "UNO" final pasa a "UN" (y "VEINTIUNO" a
   * "VEINTIÚN"), como cuando le sigue un nombre.
   */
  private String numero(long n, boolean apocope) {
    long millones = n / 1000000;
    long resto = n % 1000000;
    StringBuffer sb = new StringBuffer();
    if (millones == 1) {
      sb.append("UN MILLÓN");
    }
    else if (millones > 1) {
      // The count of millions always comes before a noun, so 21000000 gives "VEINTIÚN MILLONES".
      sb.append(miles(millones, true)).append(" MILLONES");
    }
    if (resto > 0) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      // Only the last group takes the caller's apocope.
      sb.append(miles(resto, apocope));
    }
    return sb.toString();
  }

  /** De 1 a 999999 (o más, para los miles de millones). */
  private String miles(long n, boolean apocope) {
    long m = n / 1000;
    int r = (int) (n % 1000);
    StringBuffer sb = new StringBuffer();
    if (m == 1) {
      sb.append("MIL");
    }
    else if (m > 1) {
      // The count of thousands is always apocopated: 21000 gives "VEINTIÚN MIL". Counts of 1000 or
      // more occur only from thousand millions, so 1000000000 gives "MIL MILLONES".
      sb.append(m < 1000 ? cientos((int) m, true) : miles(m, true)).append(" MIL");
    }
    if (r > 0) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(cientos(r, apocope));
    }
    return sb.toString();
  }

  /** De 1 a 999. */
  private String cientos(int n, boolean apocope) {
    int c = n / 100;
    int r = n % 100;
    StringBuffer sb = new StringBuffer();
    if (c > 0) {
      // "CIEN" only for exactly 100. 101 gives "CIENTO UNO".
      sb.append(c == 1 && r == 0 ? "CIEN" : CENTENAS[c]);
    }
    if (r > 0) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      String t;
      if (r < 30) {
        t = UNIDADES[r];
      }
      else {
        t = DECENAS[r / 10];
        if (r % 10 > 0) {
          t = t + " Y " + UNIDADES[r % 10];
        }
      }
      if (apocope) {
        // VEINTIUNO is tested first because it also ends in UNO. Dropping its last 3 letters and
        // adding "ÚN" gives "VEINTIÚN". "TREINTA Y UNO" becomes "TREINTA Y UN".
        if (t.endsWith("VEINTIUNO")) {
          t = t.substring(0, t.length() - 3) + "ÚN";
        }
        else if (t.endsWith("UNO")) {
          t = t.substring(0, t.length() - 1);
        }
      }
      sb.append(t);
    }
    return sb.toString();
  }
}
