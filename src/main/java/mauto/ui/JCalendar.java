package mauto.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import mauto.lang.L;

/**
 * Calendario mensual modal para elegir una fecha (el botón de TxDateBox). pickDate lo abre en el
 * mes de la fecha dada y devuelve el día pulsado, o la fecha dada si se cancela (cerrar la
 * ventana, Escape o Cancelar). Hoy va en negrita. Los nombres de meses y días salen del Locale
 * en curso.
 */
public class JCalendar extends BasicDialog {

  private JButton bPrev = new JButton();
  private JButton bNext = new JButton();
  private JLabel lMes = new JLabel();
  private JPanel pDias = new JPanel();
  private JButton bCancel = new JButton();
  private JLabel[] lSemana = new JLabel[7];
  /**
   * 42 cells are six weeks of seven. The largest offset is 6, and 6 + 31 = 37 fits in them.
   */
  private JButton[] bDias = new JButton[42];

  /** Mes a la vista (día 1 a las 0:00). */
  private Calendar mes = Calendar.getInstance();
  /** Día marcado: la fecha con que se abrió (null si se abrió sin fecha). */
  private Calendar marcado;
  private Date resultado;
  private Color fondo;

  public JCalendar() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(new GridBagLayout());
    this.setModal(true);
    this.setResizable(false);
    bPrev.setText("<");
    bPrev.setMargin(new Insets(1, 4, 1, 4));
    bPrev.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mover(-1);
      }
    });
    bNext.setText(">");
    bNext.setMargin(new Insets(1, 4, 1, 4));
    bNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mover(1);
      }
    });
    lMes.setHorizontalAlignment(SwingConstants.CENTER);
    lMes.setPreferredSize(new Dimension(130, 20));

    // 7 rows: the weekday names, then six weeks.
    pDias.setLayout(new GridLayout(7, 7, 1, 1));
    for (int i = 0; i < 7; i++) {
      lSemana[i] = new JLabel("", SwingConstants.CENTER);
      pDias.add(lSemana[i]);
    }
    for (int i = 0; i < 42; i++) {
      final JButton b = new JButton();
      b.setMargin(new Insets(1, 1, 1, 1));
      b.setPreferredSize(new Dimension(32, 22));
      b.setFocusPainted(false);
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dia_actionPerformed(b);
        }
      });
      bDias[i] = b;
      pDias.add(b);
    }
    // This is the plain background, used to undo the orange of the marked day when the month
    // changes.
    fondo = bDias[0].getBackground();

    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // resultado is not touched, so Cancel returns the date pickDate was given.
        hide();
      }
    });
    // Escape cancela, igual que cerrar la ventana: resultado sigue siendo la fecha dada.
    this.getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    this.getContentPane().add(bPrev, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    this.getContentPane().add(lMes, new GridBagConstraints(1, 0, 2, 1, 0.1, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.getContentPane().add(bNext, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    this.getContentPane().add(pDias, new GridBagConstraints(0, 1, 4, 1, 0.1, 0.1
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    this.getContentPane().add(bCancel, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
  }

  /**
   * Abre el calendario en la posición de pantalla dada y espera a que se elija un día.
   * @param fecha IN: fecha de partida; la fecha vacía (Date(0)) o null abre en el mes de hoy
   * @param donde IN: posición en pantalla de la esquina superior izquierda
   * @return el día pulsado (a las 0:00), o la fecha de partida si se cancela
   */
  public Date pickDate(Date fecha, Point donde) {
    // Preset so that any close without a click returns the date given, or null.
    resultado = fecha;
    marcado = null;
    // Reset on every call, because the dialog is reused and the previous navigation would carry
    // over.
    mes = Calendar.getInstance();
    // Date(0) counts as no date: no day is marked and the view opens on today's month.
    if (fecha != null && fecha.getTime() != 0) {
      marcado = Calendar.getInstance();
      marcado.setTime(fecha);
      mes.setTime(fecha);
    }
    // Day 1 is needed by display, which reads the weekday of mes to place the first day. It also
    // keeps month steps from clamping the day.
    mes.set(Calendar.DAY_OF_MONTH, 1);
    limpiaHora(mes);

    setTitle(L.t("Calendario"));
    bCancel.setText(L.t("Cancelar"));
    // Filled before pack so the preferred size counts the month and day texts.
    display();
    pack();
    colocar(donde);
    // Modal: show returns only after hide, once resultado holds the answer.
    show();
    return resultado;
  }

  private void colocar(Point donde) {
    Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension tam = getSize();
    int x = donde == null ? 0 : donde.x;
    int y = donde == null ? 0 : donde.y;
    // Clamped to the screen. If the dialog is larger than the screen, the 0 edge wins.
    x = Math.max(0, Math.min(x, pantalla.width - tam.width));
    y = Math.max(0, Math.min(y, pantalla.height - tam.height));
    setLocation(x, y);
  }

  /**
   * Pinta el mes a la vista: cabecera de días de la semana (desde el primer día de la semana del
   * Locale) y los días del mes en su columna; las casillas fuera del mes no se ven.
   */
  private void display() {
    lMes.setText(new SimpleDateFormat("MMMM yyyy").format(mes.getTime()));
    String[] nombres = new DateFormatSymbols().getShortWeekdays();
    int primero = mes.getFirstDayOfWeek();
    for (int i = 0; i < 7; i++) {
      // getShortWeekdays is indexed 1 to 7 from Sunday, and index 0 is empty. With Monday first
      // (2): i=0 gives index 2, Monday, and i=6 gives (7 % 7) + 1 = 1, Sunday.
      String n = nombres[((primero - 1 + i) % 7) + 1];
      lSemana[i].setText(n.length() > 2 ? n.substring(0, 2) : n);
    }
    // These are the empty cells before day 1. A month starting on Wednesday (4) with Monday first
    // (2) gives (4 - 2 + 7) % 7 = 2, so day 1 falls in the third column.
    int hueco = (mes.get(Calendar.DAY_OF_WEEK) - primero + 7) % 7;
    int dias = mes.getActualMaximum(Calendar.DAY_OF_MONTH);
    Calendar hoy = Calendar.getInstance();
    for (int i = 0; i < 42; i++) {
      JButton b = bDias[i];
      int dia = i - hueco + 1;
      // Buttons are reused for every month, so colour and bold are reset before marking.
      b.setBackground(fondo);
      b.setFont(b.getFont().deriveFont(Font.PLAIN));
      // GridLayout keeps a slot for hidden buttons, so the days stay in their weekday column.
      if (dia < 1 || dia > dias) {
        b.setText("");
        b.setVisible(false);
        continue;
      }
      b.setText(Integer.toString(dia));
      b.setVisible(true);
      // The marked day shows only when the year and month shown match.
      if (esDia(marcado, dia)) {
        b.setBackground(Color.orange);
      }
      if (esDia(hoy, dia)) {
        b.setFont(b.getFont().deriveFont(Font.BOLD));
      }
    }
  }

  private boolean esDia(Calendar c, int dia) {
    return c != null && c.get(Calendar.YEAR) == mes.get(Calendar.YEAR)
        && c.get(Calendar.MONTH) == mes.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == dia;
  }

  private void mover(int meses) {
    // Calendar.add carries into the year: December plus 1 gives January of the next year.
    mes.add(Calendar.MONTH, meses);
    display();
  }

  private static void limpiaHora(Calendar c) {
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
  }

  void dia_actionPerformed(JButton b) {
    Calendar c = (Calendar) mes.clone();
    // Only visible buttons can be clicked, and they always hold a day number. mes is at 0:00, so
    // the result is too.
    c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(b.getText()));
    resultado = c.getTime();
    hide();
  }
}
