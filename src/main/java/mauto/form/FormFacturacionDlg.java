/*
 * Drives the invoicing run as a modal two-card dialog. doFacturacion presets the filter and blocks
 * in show until the dialog is hidden. The search builds one SQL query from the date range and
 * optional period, fetches the matching documents, and pairs each with the document whose number
 * it displays. The select panel then owns the run until it sends REQUERY, which brings the query
 * card back. Each card switch also moves the Enter default button to that card's main button.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Documento;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.KomboPeriodoFac;
import mauto.ui.TxDateBox;

/**
 * Modal dialog of the invoicing run: a query card picks the delivery notes and workshop delivery
 * notes (closed ORs) not yet invoiced, by date and by the customers' invoicing period, and
 * FormFacturacionSelect lists them, invoices the ticked ones (one by one or grouped, as each
 * customer says) and prints the invoices.
 */
public class FormFacturacionDlg extends BasicDialog {

  /**
   * Serves as the template for the SQL field list and for getListSQL, and is also passed to the
   * select panel.
   */
  Documento documento = new Documento();

  CardLayout cards = new CardLayout();
  JPanel queryPanel = new JPanel();
  FormFacturacionSelect selectPanel = new FormFacturacionSelect();

  JLabel lbTit = new JLabel();
  JLabel lbFecha = new JLabel();
  JLabel lbA = new JLabel();
  TxDateBox txFecD = new TxDateBox();
  TxDateBox txFecH = new TxDateBox(true);
  JLabel lbPeriodo = new JLabel();
  KomboPeriodoFac kbPeriodo = new KomboPeriodoFac();
  JCheckBox chTodos = new JCheckBox();
  JPanel jPanel1 = new JPanel();
  JButton bSearch = new JButton();
  JButton bCancel = new JButton();

  public FormFacturacionDlg() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Emisión de facturas"));
    this.getContentPane().setLayout(cards);
    queryPanel.setLayout(new GridBagLayout());
    lbTit.setFont(new java.awt.Font("Dialog", 1, 14));
    lbTit.setText(L.t("Albaranes pendientes de facturar"));
    lbFecha.setText(L.t("Fecha"));
    lbA.setText("   " + L.t("a") + "   ");
    lbPeriodo.setText(L.t("Periodo de facturación"));
    chTodos.setText(L.t("Todos"));
    chTodos.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kbPeriodo.setEnabled(!chTodos.isSelected());
      }
    });
    bSearch.setText(L.t("Buscar"));
    bSearch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bSearch_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hiding the modal dialog makes the blocking show in doFacturacion return.
        hide();
      }
    });
    selectPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectPanelActions(e.getActionCommand());
      }
    });

    queryPanel.add(lbTit, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 15, 0), 0, 0));
    queryPanel.add(lbFecha, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    queryPanel.add(txFecD, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 80, 0));
    queryPanel.add(lbA, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    queryPanel.add(txFecH, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 80, 0));
    queryPanel.add(lbPeriodo, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    queryPanel.add(kbPeriodo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    queryPanel.add(chTodos, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    jPanel1.add(bSearch, null);
    jPanel1.add(bCancel, null);
    queryPanel.add(jPanel1, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.1
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 10), 0, 0));

    this.getContentPane().add(queryPanel, "queryPanel");
    this.getContentPane().add(selectPanel, "selectPanel");
    this.setSize(700, 450);
    this.setModal(true);
    zenter();
  }

  /**
   * Opens on the query card with the dates of the current month up to today and every period;
   * returns when the dialog is closed.
   */
  public void doFacturacion() {
    Calendar cal = Calendar.getInstance();
    // The range runs from the first of the current month to today; run on the 17th, it covers the
    // 1st to the 17th.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    txFecD.set(cal.getTime());
    txFecH.set(new Date());
    chTodos.setSelected(true);
    kbPeriodo.setEnabled(false);
    showQueryPanel();
    this.show();
  }

  void showQueryPanel() {
    cards.show(this.getContentPane(), "queryPanel");
    // Enter on the query card runs the search.
    this.getRootPane().setDefaultButton(bSearch);
  }

  void showSelectPanel() {
    cards.show(this.getContentPane(), "selectPanel");
    // The select panel supplies its own default button for Enter.
    this.getRootPane().setDefaultButton(selectPanel.getDefaultButton());
  }

  /**
   * Only REQUERY is handled here; other commands from the select panel are ignored.
   */
  void selectPanelActions(String kommand) {
    if (kommand.equalsIgnoreCase("REQUERY")) {
      showQueryPanel();
    }
  }

  /**
   * Delivery notes (A) and workshop delivery notes (T) not invoiced, dated in the range, of the
   * customers with the chosen period. They come ordered by the fields the grouped invoicing
   * compares, so each customer's documents that can share an invoice are neighbours.
   */
  void bSearch_actionPerformed(ActionEvent e) {
    // The end date is required and the start date optional; an empty box reads as L.noDate.
    if (txFecH.get().equals(L.noDate)) {
      Alert.error(L.t("Se requiere fecha."));
      txFecH.requestFocus();
      return;
    }
    // Joining CLI lets the period filter apply to each document's customer; FAC false keeps only
    // documents not yet invoiced.
    String sql = "select " + documento.sqlFieldsQ() + " from DOK, CLI"
        + " where DOK.CLI=CLI.CLI and DOK.FAC=" + S.print(false)
        + " and (DOK.TDOK='A' or DOK.TDOK='T')"
        + " and DOK.FEC<=" + S.print(txFecH.get());
    if (!txFecD.get().equals(L.noDate)) {
      sql += " and DOK.FEC>=" + S.print(txFecD.get());
    }
    if (!chTodos.isSelected()) {
      sql += " and CLI.PFAC=" + S.print(L.parse(kbPeriodo.getKey(), 0));
    }
    // For example, two A notes of the same customer with equal series, credit flag, payment method
    // and discount end up adjacent, ordered by date and then number.
    sql += " order by DOK.CLI, DOK.TDOK, DOK.KDOK, DOK.ABO, DOK.FPG, DOK.DTO, DOK.FEC, DOK.NDOK";
    ArrayList lista = documento.getListSQL(sql);
    // With no matches an info message is shown and the query card stays up.
    if (lista == null || lista.size() == 0) {
      Alert.info(L.t("No hay albaranes pendientes de facturar"), L.t("Facturación"));
      return;
    }
    // For a workshop delivery note the OR document (its nDok) gives the number shown.
    ArrayList listaOr = new ArrayList();
    // listaOr stays index-aligned with lista; each workshop note costs one extra get, loading the
    // document whose id is its nDok.
    Iterator i = lista.iterator();
    while (i.hasNext()) {
      Documento dok = (Documento) i.next();
      if (dok.isAlbTaller()) {
        Documento dokOr = new Documento();
        dokOr.id = dok.nDok;
        dokOr.get();
        listaOr.add(dokOr);
      } else {
        listaOr.add(dok);
      }
    }
    // One flag per document, all false as Java initialises them, aligned by index with lista.
    boolean[] rejekted = new boolean[lista.size()];
    selectPanel.setList(lista, listaOr, rejekted, documento);
    showSelectPanel();
  }
}
