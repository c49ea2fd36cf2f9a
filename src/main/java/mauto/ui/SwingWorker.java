package mauto.ui;

import javax.swing.SwingUtilities;

/**
 * Trabajo en segundo plano: construct() corre en un hilo propio al llamar a start(); al terminar,
 * finished() corre en el hilo de eventos de Swing. get() espera el resultado de construct().
 * Uso: una subclase anónima que implementa construct(), y después start().
 */
public abstract class SwingWorker {

  private Object value;
  private Thread thread;

  /**
   * El trabajo que se hace en segundo plano; su resultado lo devuelve get().
   */
  public abstract Object construct();

  /**
   * Se llama en el hilo de eventos cuando construct() ha terminado. Por defecto no hace nada.
   */
  public void finished() {
  }

  /**
   * Espera a que construct() termine y devuelve su resultado; null si el hilo no ha empezado o
   * la espera se interrumpe.
   */
  public Object get() {
    Thread t = getThread();
    if (t != null) {
      try {
        t.join();
      }
      catch (InterruptedException e) {
        // The interrupt flag is restored for the caller, who gets null as if nothing had been
        // computed.
        Thread.currentThread().interrupt();
        return null;
      }
    }
    // Once construct has ended the thread is cleared, so later calls return at once.
    return getValue();
  }

  /**
   * Arranca el hilo de trabajo.
   */
  public void start() {
    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          setValue(construct());
        }
        finally {
          // Cleared even when construct throws; finished is then never called and the value keeps
          // its earlier content.
          clearThread();
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            finished();
          }
        });
      }
    });
    // Set before the thread starts, so a get called right after start waits for the work.
    setThread(t);
    t.start();
  }

  private synchronized Object getValue() {
    return value;
  }

  private synchronized void setValue(Object x) {
    value = x;
  }

  private synchronized Thread getThread() {
    return thread;
  }

  private synchronized void setThread(Thread t) {
    thread = t;
  }

  private synchronized void clearThread() {
    thread = null;
  }
}
