package mauto.ui;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import mauto.bo.Entrada;

/**
 * Propiedades (clave-valor, en filas Entrada) ordenadas por clave, para la estadística
 * (PropsSort): las claves se forman para que su orden sea el del listado, así que getLista y
 * store las dan siempre ordenadas.
 */
public class PropertiesSort {

  /** Una Entrada por clave, ordenadas por clave. */
  private TreeMap lista = new TreeMap();

  public PropertiesSort() {
  }

  public synchronized void clear() {
    lista.clear();
  }

  /**
   * Las filas (Entrada) ordenadas por clave, en una lista nueva.
   */
  public synchronized ArrayList getLista() {
    // A new list, so callers may change it without touching the map; the Entrada rows in it are
    // the same objects.
    return new ArrayList(lista.values());
  }

  /**
   * @return el valor de la clave, o null si no está
   */
  public synchronized String getProperty(String key) {
    Entrada e = (Entrada) lista.get(key);
    return e == null ? null : e.valor;
  }

  /**
   * @return la fila de la clave, o null si no está
   */
  public synchronized Entrada getProperty2(String key) {
    return (Entrada) lista.get(key);
  }

  /**
   * Quita la fila de la clave de par.
   */
  public synchronized void removeKey(Entrada par) {
    // Only par.clave is used; whatever row is stored under that key is removed, whatever par's
    // value.
    lista.remove(par.clave);
  }

  /**
   * Pone el valor de una clave.
   * @return el valor anterior de la clave, o null si no estaba
   */
  public synchronized Object setProperty(String key, String value) {
    // A new Entrada is always stored, so a row fetched earlier through getProperty2 is no longer
    // the one in the map.
    Entrada e = (Entrada) lista.put(key, new Entrada(key, value));
    return e == null ? null : e.valor;
  }

  /**
   * Escribe las filas ordenadas por clave, en el formato de java.util.Properties (ISO-8859-1,
   * "clave=valor"): un comentario si se da, la fecha, y una línea por fila.
   */
  public synchronized void store(OutputStream out, String comments) throws IOException {
    // ISO-8859-1 is the Properties file encoding; characters beyond it are escaped by escribe.
    BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
    if (comments != null) {
      w.write("#" + comments);
      w.newLine();
    }
    // The date line is always written, so two stores of the same rows never give identical files.
    w.write("#" + new Date().toString());
    w.newLine();
    for (Iterator i = lista.values().iterator(); i.hasNext();) {
      Entrada e = (Entrada) i.next();
      w.write(escribe(e.clave, true) + "=" + escribe(e.valor, false));
      w.newLine();
    }
    // Flushed but not closed: the stream stays open and belongs to the caller.
    w.flush();
  }

  /**
   * Escapa un texto como lo hace Properties: \, saltos de línea, =, :, # y ! , los espacios
   * iniciales (y todos los de la clave) y los caracteres fuera de ISO-8859-1 como \\uXXXX.
   */
  private static String escribe(String s, boolean esClave) {
    // A null key or value fails here with NullPointerException, leaving a partly written file.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\f': sb.append("\\f"); break;
        case '=': case ':': case '#': case '!':
          sb.append('\\').append(c);
          break;
        case ' ':
          // Every space of a key is escaped, but only a leading one of a value: key "a b" gives
          // "a\ b", value " x y" gives "\ x y".
          if (i == 0 || esClave) {
            sb.append('\\');
          }
          sb.append(c);
          break;
        default:
          if (c < 0x20 || c > 0xff) {
            sb.append(String.format("\\u%04X", (int) c));
          }
          else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }
}
