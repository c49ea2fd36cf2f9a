package mauto.util;

/**
 * Lectura del registro de Windows. Este programa corre sin registro de Windows, así que toda
 * lectura falla con una excepción y el llamante sigue con su valor de reserva (App, AppB: la
 * ruta del lector de PDF guardada en las propiedades).
 */
public class WinRegistry {

  /**
   * Private: no instances, only the static method is used.
   */
  private WinRegistry() {
  }

  /**
   * Lee un valor de texto del registro.
   * @param hkey IN: raíz del registro (HKEY_*)
   * @param key IN: ruta de la clave
   * @param valueName IN: nombre del valor ("" para el valor por defecto)
   * @return nunca devuelve: siempre lanza UnsupportedOperationException
   */
  public static String readString(int hkey, String key, String valueName) {
    // The key goes into the message so the log shows which read failed; callers catch it and use
    // their fallback value.
    throw new UnsupportedOperationException("Registro de Windows no disponible: " + key);
  }
}
