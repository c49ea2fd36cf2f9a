package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import mauto.bo.Cita;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.TxDateBox;

/**
 * Appointment board (table CIT): one week, Monday to Saturday, in half-hour slots. A click on a
 * free slot opens a new appointment there, a click on a taken slot opens that appointment, and an
 * appointment is moved by dragging it to a free slot. The same window is shown again on every
 * shou().
 */
public class Planing extends BasicDialog {

  /**
   * Number of slots of a day and their start times, "08:00" to "19:30". A Cita's planHora is the
   * slot number from 1 to horas (0 means none), the index PlaningPanel's combos use.
   */
  public static int horas = 24;
  public static String[] horasTxt = new String[horas];
  static {
    for (int h = 0; h < horas; h++) {
      // Slot h starts 30 minutes after the one before it. For example, h = 3 gives 480 + 90 = 570
      // minutes, "09:30", and h = 23 gives "19:30".
      int min = 8 * 60 + 30 * h;
      // Hours and minutes are padded to two digits.
      horasTxt[h] = (min / 60 < 10 ? "0" : "") + (min / 60) + ":" + (min % 60 < 10 ? "0" : "") + (min % 60);
    }
  }
  /**
   * Sunday has no column.
   */
  final static int dias = 6;
  final static String[] nombreDias = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado"};

  /** celdas[dia][planHora-1] */
  PlaningCell[][] celdas = new PlaningCell[dias][horas];
  JLabel[] lbDias = new JLabel[dias];
  /** Monday of the week shown; null until the first shou(). */
  Date lunes;
  /**
   * Holds Cita objects of the shown week. It is replaced on every cargar().
   */
  ArrayList citas = new ArrayList();
  /**
   * Days are compared as these strings, so the time of day of a date never matters.
   */
  SimpleDateFormat fmtDia = new SimpleDateFormat("yyyyMMdd");
  FichaCita ficha;

  JPanel pTop = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel pGrid = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JScrollPane spGrid = new JScrollPane();
  JPanel pBotones = new JPanel();
  JLabel jLabel1 = new JLabel();
  TxDateBox txFecha = new TxDateBox();
  JButton bPrev = new JButton();
  JButton bNext = new JButton();
  JButton bHoy = new JButton();
  JLabel lbSemana = new JLabel();
  JButton bClose = new JButton();

  public Planing() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Planing"));
    this.getContentPane().setLayout(new BorderLayout());
    pTop.setLayout(gridBagLayout1);
    pGrid.setLayout(gridBagLayout2);
    pGrid.setBackground(Color.white);
    jLabel1.setText(L.t("Semana del"));
    bPrev.setText("<");
    bPrev.setToolTipText(L.t("Semana anterior"));
    bPrev.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrev_actionPerformed(e);
      }
    });
    bNext.setText(">");
    bNext.setToolTipText(L.t("Semana siguiente"));
    bNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bNext_actionPerformed(e);
      }
    });
    bHoy.setText(L.t("Hoy"));
    bHoy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bHoy_actionPerformed(e);
      }
    });
    // The date box fires CHANGEDOK when it loses the focus: the week of the date typed is shown.
    txFecha.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("CHANGEDOK"))
          txFecha_changed();
      }
    });
    bClose.setText(L.t("Cerrar"));
    bClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });
    pTop.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    pTop.add(txFecha, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 0), 80, 0));
    pTop.add(bPrev, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, -6));
    pTop.add(bHoy, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 0), 0, -6));
    pTop.add(bNext, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 0), 0, -6));
    pTop.add(lbSemana, new GridBagConstraints(5, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));

    // Row 0 holds the day names, column 0 the slot times; cell (dia, h) sits at column dia+1,
    // row h+1.
    for (int d = 0; d < dias; d++) {
      lbDias[d] = new JLabel(L.t(nombreDias[d]), SwingConstants.CENTER);
      pGrid.add(lbDias[d], new GridBagConstraints(d + 1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 1), 0, 0));
    }
    for (int h = 0; h < horas; h++) {
      JLabel lbHora = new JLabel(horasTxt[h]);
      pGrid.add(lbHora, new GridBagConstraints(0, h + 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      for (int d = 0; d < dias; d++) {
        // The cell is given the slot number counted from 1, while celdas is indexed from 0.
        PlaningCell c = new PlaningCell(this, d, h + 1);
        c.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        c.setPreferredSize(new Dimension(150, 20));
        celdas[d][h] = c;
        pGrid.add(c, new GridBagConstraints(d + 1, h + 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      }
    }
    spGrid.getViewport().add(pGrid, null);
    pBotones.add(bClose, null);
    this.getContentPane().add(pTop, BorderLayout.NORTH);
    this.getContentPane().add(spGrid, BorderLayout.CENTER);
    this.getContentPane().add(pBotones, BorderLayout.SOUTH);
    this.setSize(1000, 620);
    this.zenter();
  }

  /**
   * Shows the board, at the current week the first time and at the week last shown afterwards,
   * reloaded from the database.
   */
  public void shou() {
    if (lunes == null)
      irA(new Date());
    else
      cargar();
    setVisible(true);
    toFront();
  }

  /** Shows the week (Monday to Saturday) that holds the date. */
  void irA(Date fecha) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(fecha);
    // Set to midnight so that lunes and every fecha(d) fall at the start of their day.
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    // Monday is day 0 of the board, Sunday belongs to the week that ends with it.
    int dia = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    cal.add(Calendar.DATE, -dia);
    lunes = cal.getTime();
    // The box keeps the date that was asked for, not the Monday.
    txFecha.set(fecha);
    cargar();
  }

  /**
   * The date dia days after lunes. lunes must already be set.
   */
  Date fecha(int dia) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(lunes);
    cal.add(Calendar.DATE, dia);
    return cal.getTime();
  }

  /** Day of the board (0 to dias-1) of an appointment, or -1 when it is not in the week shown. */
  int diaDe(Cita c) {
    String f = fmtDia.format(c.planFecha);
    for (int d = 0; d < dias; d++) {
      if (fmtDia.format(fecha(d)).equals(f))
        return d;
    }
    return -1;
  }

  /** Reads the week's appointments and draws them. */
  void cargar() {
    Cita cita = new Cita();
    // Appointments from Monday to Saturday of the shown week, with listExpr appended.
    ArrayList l = cita.getList(" where planfec>=" + S.print(lunes) + " and planfec<=" + S.print(fecha(dias - 1))
        + cita.listExpr());
    // A null result is treated as a week with no appointments.
    citas = (l == null) ? new ArrayList() : l;
    for (int d = 0; d < dias; d++)
      lbDias[d].setText(L.t(nombreDias[d]) + " " + L.print(fecha(d)));
    lbSemana.setText(L.print(lunes) + " - " + L.print(fecha(dias - 1)) + "   " + L.t("Citas") + ": " + citas.size());
    displayDuracion();
  }

  /**
   * Draws every appointment of the week over all the slots it takes: the first slot shows the
   * registration and contact, the second the subject. The cell type gives the icon: 1 the first
   * slot, 2 a middle slot, 3 the last one.
   */
  public void displayDuracion() {
    for (int d = 0; d < dias; d++)
      for (int h = 0; h < horas; h++)
        celdas[d][h].klear();
    for (Iterator i = citas.iterator(); i.hasNext();) {
      Cita c = (Cita) i.next();
      int d = diaDe(c);
      if (d < 0)
        continue;
      // A duration below 1 is drawn and checked as one slot.
      int dur = Math.max(1, c.planDuracion);
      for (int k = 0; k < dur; k++) {
        int h = c.planHora + k;
        // Slots outside 1 to horas are skipped, so an appointment running past the last slot is
        // drawn only up to it.
        if (h < 1 || h > horas)
          continue;
        // For example, 3 slots give types 1, 2, 3, and 2 slots give 1, 3. A single slot is type 1.
        int type = (k == 0) ? 1 : ((k == dur - 1) ? 3 : 2);
        String txt = "";
        if (k == 0)
          txt = (c.matricula + " " + c.nombre).trim();
        // When there is no registration or contact, the first slot shows the subject. The '|'
        // character and line breaks become spaces.
        if (k == 1 || (k == 0 && txt.length() == 0))
          txt = c.asunto.replace('|', ' ').replace('\n', ' ');
        // The cell is indexed by slot minus one.
        celdas[d][h - 1].set(c.id, dur, type, txt.replace('|', ' '));
      }
    }
    pGrid.repaint();
  }

  /**
   * True when the appointment's slots fit in the day and no other appointment of that day takes
   * any of them.
   */
  boolean libre(Cita c) {
    int dur = Math.max(1, c.planDuracion);
    // For example, slot 23 with a duration of 3 would end at 25, past the 24 slots, so it is not
    // free.
    if (c.planHora < 1 || c.planHora + dur - 1 > horas)
      return false;
    String f = fmtDia.format(c.planFecha);
    // Only the appointments loaded for the shown week are checked.
    for (Iterator i = citas.iterator(); i.hasNext();) {
      Cita o = (Cita) i.next();
      // The appointment itself is skipped, so moving or resizing it never collides with its own
      // old slots.
      if (o.id == c.id || !fmtDia.format(o.planFecha).equals(f))
        continue;
      int odur = Math.max(1, o.planDuracion);
      // Each appointment takes the slots from planHora to planHora + dur - 1. For example, slot 3
      // with duration 2 and another at slot 5 do not overlap.
      if (c.planHora < o.planHora + odur && o.planHora < c.planHora + dur)
        return false;
    }
    return true;
  }

  /** A click on a free slot: a new appointment of one slot there. */
  public void selektDok(int dia, int hora) {
    Cita c = new Cita();
    c.planFecha = fecha(dia);
    c.planHora = hora;
    c.planDuracion = 1;
    // The card is built on first use and reused afterwards.
    if (ficha == null)
      ficha = new FichaCita();
    if (ficha.editar(c, true) == FichaCita.OK) {
      if (!c.putNew())
        Alert.error(L.t("No se ha podido grabar la cita"));
    }
    cargar();
  }

  /** A click on a taken slot: edits or deletes that appointment. */
  public void editDok(int dia, int hora, long dok) {
    Cita c = new Cita();
    c.id = dok;
    // An appointment that is no longer in the database only causes a reload.
    if (!c.get()) {
      cargar();
      return;
    }
    if (ficha == null)
      ficha = new FichaCita();
    int r = ficha.editar(c, false);
    if (r == FichaCita.OK) {
      if (!c.put())
        Alert.error(L.t("No se ha podido grabar la cita"));
    } else if (r == FichaCita.DEL) {
      c.del();
    }
    cargar();
  }

  /**
   * An appointment dropped on a free slot. The move is done once the drag and drop has ended:
   * the appointment takes the new day and start slot when all its slots are free there, and the
   * board is drawn again from the database either way.
   */
  public void dokDragged(final int dia, final int hora, final long dok) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mover(dia, hora, dok);
      }
    });
  }

  void mover(int dia, int hora, long dok) {
    Cita c = new Cita();
    c.id = dok;
    // When the appointment is no longer found, nothing is changed and only the board is reloaded.
    if (c.get()) {
      c.planFecha = fecha(dia);
      c.planHora = hora;
      if (libre(c)) {
        if (!c.put())
          Alert.error(L.t("No se ha podido grabar la cita"));
      } else {
        Alert.error(L.t("El horario de la cita no está libre"));
      }
    }
    cargar();
  }

  void bPrev_actionPerformed(ActionEvent e) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(lunes);
    // Going back one week from its Monday, irA then finds the Monday before.
    cal.add(Calendar.DATE, -7);
    irA(cal.getTime());
  }

  void bNext_actionPerformed(ActionEvent e) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(lunes);
    cal.add(Calendar.DATE, 7);
    irA(cal.getTime());
  }

  void bHoy_actionPerformed(ActionEvent e) {
    irA(new Date());
  }

  void txFecha_changed() {
    Date d = txFecha.get();
    // A date of time 0 is ignored, and so is any change before the first shou().
    if (d.getTime() == 0L || lunes == null)
      return;
    // A date inside the week already shown does not reload the board.
    if (diaDeFecha(d) < 0)
      irA(d);
  }

  int diaDeFecha(Date d) {
    String f = fmtDia.format(d);
    // Seven days are checked here, so a Sunday counts as part of the shown week.
    for (int k = 0; k < 7; k++) {
      if (fmtDia.format(fecha(k)).equals(f))
        return k;
    }
    return -1;
  }

  /**
   * Modal card of one appointment on PlaningPanel: Ok keeps the changes when the slots are free,
   * Suprimir (only for a stored one) deletes it after confirming.
   */
  class FichaCita extends BasicDialog {
    final static int CANCEL = 0;
    final static int OK = 1;
    final static int DEL = 2;
    int resultado = CANCEL;
    Cita cita;
    PlaningPanel panel = new PlaningPanel();
    JPanel pBotones = new JPanel();
    JButton bOk = new JButton();
    JButton bDel = new JButton();
    JButton bCancel = new JButton();

    FichaCita() {
      try {
        jbInit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      this.setTitle(L.t("Cita"));
      this.getContentPane().setLayout(new BorderLayout());
      bOk.setText(L.t("Ok"));
      bOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bOk_actionPerformed(e);
        }
      });
      bDel.setText(L.t("Suprimir"));
      bDel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bDel_actionPerformed(e);
        }
      });
      bCancel.setText(L.t("Cancelar"));
      bCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          resultado = CANCEL;
          hide();
        }
      });
      pBotones.add(bOk, null);
      pBotones.add(bDel, null);
      pBotones.add(bCancel, null);
      this.getContentPane().add(panel, BorderLayout.CENTER);
      this.getContentPane().add(pBotones, BorderLayout.SOUTH);
      this.setModal(true);
      this.setSize(480, 330);
      this.zenter();
      this.getRootPane().setDefaultButton(bOk);
    }

    /** Shows the card and waits; returns CANCEL, OK or DEL. */
    int editar(Cita c, boolean nueva) {
      cita = c;
      // Reset on every call because the same card is reused.
      resultado = CANCEL;
      // Deleting is offered only for an appointment that is already stored.
      bDel.setVisible(!nueva);
      panel.setCita(c);
      panel.display();
      this.show();
      return resultado;
    }

    void bOk_actionPerformed(ActionEvent e) {
      // The edited values are taken from the panel before checking. When the slots are taken, the
      // card stays open.
      panel.assign();
      if (!libre(cita)) {
        Alert.error(L.t("El horario de la cita no está libre"));
        return;
      }
      // The card only reports the result. The caller writes or deletes the appointment.
      resultado = OK;
      hide();
    }

    void bDel_actionPerformed(ActionEvent e) {
      if (!Alert.konfirma(L.t("¿Suprimir la cita?")))
        return;
      resultado = DEL;
      hide();
    }
  }
}
