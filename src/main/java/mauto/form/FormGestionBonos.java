package mauto.form;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mauto.bo.Bono;
import mauto.bo.Cliente;
import mauto.bo.DocLinea;
import mauto.bo.Observaciones;
import mauto.lang.L;
import mauto.ui.BasicDialog;

/**
 * Adds the voucher points of a closed OR: each voucher on its lines gets the points of its own
 * lines (net amount times the points per euro kept in Observaciones "BON"), the customer gets the
 * total, and a modal summary shows the result, marking the vouchers whose credit is reached.
 */
public class FormGestionBonos extends BasicDialog {

  JLabel lbTit = new JLabel();
  JTextArea txResumen = new JTextArea();
  JScrollPane scroll = new JScrollPane(txResumen);
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();

  public FormGestionBonos() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Control de Bonos"));
    this.getContentPane().setLayout(new BorderLayout());
    txResumen.setEditable(false);
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });
    jPanel1.add(bOk, null);
    this.getContentPane().add(lbTit, BorderLayout.NORTH);
    this.getContentPane().add(scroll, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    this.setSize(420, 250);
    this.setModal(true);
    zenter();
  }

  /**
   * puntos is the total the caller computed for the OR; lineas are its DocLinea lines. Lines
   * without a voucher add nothing. Returns when the summary is closed.
   */
  public void doPuntos(long idCliente, int puntos, ArrayList lineas) {
    // One point per euro unless a "BON" entry is stored.
    int euroApunto = 1;
    Observaciones obs = new Observaciones();
    obs.type = "BON";
    obs.key = "BON";
    obs.loc = "_";
    if (obs.get()) {
      euroApunto = L.parse(obs.txt.trim(), euroApunto);
    }

    // Points of each voucher, in the order the vouchers appear on the lines.
    LinkedHashMap porBono = new LinkedHashMap();
    Iterator i = lineas.iterator();
    while (i.hasNext()) {
      DocLinea lin = (DocLinea) i.next();
      String idBono = lin.idBono.trim();
      if (idBono.length() == 0) continue;
      // Points are rounded per line, e.g. a net of 37.40 at 2 points per euro gives 74.8, rounded
      // to 75.
      int p = (int) Math.round(lin.iNeto * euroApunto);
      Integer antes = (Integer) porBono.get(idBono);
      // A voucher on several lines adds up the points of all of them.
      porBono.put(idBono, Integer.valueOf(p + (antes == null ? 0 : antes.intValue())));
    }

    Cliente cli = new Cliente();
    cli.id = idCliente;
    String resumen = "";
    // An unknown customer gets no points and no customer part in the summary.
    if (cli.get()) {
      // The customer gets the caller's total, not the sum of the voucher points; the two can
      // differ.
      cli.puntos += puntos;
      cli.put();
      resumen += L.t("Cliente") + ": " + L.print(cli.id) + " " + cli.nombre + "\n"
          + L.t("Puntos") + ": +" + L.print(puntos) + "  (" + L.t("Total") + " "
          + L.print(cli.puntos) + ")\n\n";
    }

    Bono bono = new Bono();
    Iterator ib = porBono.entrySet().iterator();
    while (ib.hasNext()) {
      Map.Entry e = (Map.Entry) ib.next();
      // The one Bono object is reused, so it is cleared before each read.
      bono.clear();
      bono.id = (String) e.getKey();
      // A voucher id that is not stored is skipped: no points and no summary line.
      if (!bono.get()) continue;
      int p = ((Integer) e.getValue()).intValue();
      bono.puntos += p;
      bono.put();
      resumen += L.t("Bono") + " " + bono.id + " " + bono.txt + ": +" + L.print(p) + "  ("
          + L.print(bono.puntos) + " / " + L.print(bono.total) + ")";
      // A voucher with total 0 is never marked as reaching its credit.
      if (bono.total != 0 && bono.puntos >= bono.total) {
        resumen += "  " + L.t("Crédito alcanzado");
      }
      resumen += "\n";
    }

    lbTit.setText(" " + L.t("Puntos por bonos") + ": " + L.print(puntos));
    txResumen.setText(resumen);
    this.getRootPane().setDefaultButton(bOk);
    this.show();
  }
}
