package mauto.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Calendar;

import javax.swing.JComponent;

/**
 * Reloj de agujas que muestra una hora fija (no avanza solo): la hora de su creación hasta que
 * updateClock le da otra. Lo usa TxHoraDialog para enseñar la hora tecleada.
 */
public class Clock extends JComponent {

  private int hora;
  private int minuto;
  private int segundo;

  public Clock() {
    Calendar cal = Calendar.getInstance();
    hora = cal.get(Calendar.HOUR_OF_DAY);
    minuto = cal.get(Calendar.MINUTE);
    segundo = cal.get(Calendar.SECOND);
    setPreferredSize(new Dimension(150, 150));
    setMinimumSize(new Dimension(100, 100));
  }

  /**
   * Pone la hora que muestran las agujas y repinta.
   */
  public void updateClock(int h, int m, int s) {
    hora = h;
    minuto = m;
    segundo = s;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    // Works on a copy of the Graphics so the hints and strokes set here do not leak to the caller;
    // the copy is disposed on every return path.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // A 5 px margin is kept on each side, and below 20 px nothing is drawn. A 150x150 component
    // gives lado 140 and r 70.
    int lado = Math.min(getWidth(), getHeight()) - 10;
    if (lado < 20) {
      g2.dispose();
      return;
    }
    int r = lado / 2;
    int cx = getWidth() / 2;
    int cy = getHeight() / 2;

    // Esfera
    g2.setColor(Color.white);
    g2.fillOval(cx - r, cy - r, 2 * r, 2 * r);
    g2.setColor(Color.darkGray);
    g2.setStroke(new BasicStroke(2f));
    g2.drawOval(cx - r, cy - r, 2 * r, 2 * r);

    // Marcas: largas en las horas, cortas en los minutos
    for (int i = 0; i < 60; i++) {
      // Each tick is 6 degrees apart, and every fifth one (i % 5 == 0) is an hour mark that starts
      // further in, at 0.82r.
      double a = Math.toRadians(i * 6);
      double r1 = (i % 5 == 0) ? r * 0.82 : r * 0.92;
      g2.setStroke(new BasicStroke(i % 5 == 0 ? 2f : 1f));
      // Angles run clockwise from twelve o'clock, so x adds sin and y subtracts cos, because
      // screen y grows downward.
      g2.drawLine(cx + (int) Math.round(r1 * Math.sin(a)), cy - (int) Math.round(r1 * Math.cos(a)),
          cx + (int) Math.round(r * 0.97 * Math.sin(a)), cy - (int) Math.round(r * 0.97 * Math.cos(a)));
    }

    // Agujas: la horaria avanza con los minutos, el minutero con los segundos
    double aHora = Math.toRadians(((hora % 12) + minuto / 60.0) * 30);
    // Using hora % 12 above, 15:30 puts the hour hand at (3 + 0.5) * 30 = 105 degrees. With 30 min
    // 30 s the minute hand sits at (30 + 0.5) * 6 = 183 degrees.
    double aMin = Math.toRadians((minuto + segundo / 60.0) * 6);
    double aSeg = Math.toRadians(segundo * 6);
    aguja(g2, cx, cy, aHora, r * 0.5, 4f, Color.black);
    aguja(g2, cx, cy, aMin, r * 0.75, 3f, Color.black);
    aguja(g2, cx, cy, aSeg, r * 0.85, 1f, Color.red);
    g2.setColor(Color.black);
    // The centre cap is drawn last so it covers the roots of the three hands.
    g2.fillOval(cx - 3, cy - 3, 6, 6);
    g2.dispose();
  }

  private void aguja(Graphics2D g2, int cx, int cy, double angulo, double largo, float grueso,
      Color color) {
    g2.setColor(color);
    g2.setStroke(new BasicStroke(grueso, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g2.drawLine(cx, cy, cx + (int) Math.round(largo * Math.sin(angulo)),
        cy - (int) Math.round(largo * Math.cos(angulo)));
  }
}
