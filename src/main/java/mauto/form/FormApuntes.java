/*
 * A modal dialog for creating, editing, deleting and posting one accounting entry header
 * (ContableApunteCab), with its lines edited in an embedded FormLineaApunte. The header instance
 * is shared by this dialog, the number entry box and the lines panel, so each of them reads and
 * writes the same object. Ok either inserts a new header (number 0) or saves the loaded one.
 * Reloading by number shows the stored state and sets which buttons work through activarLineas.
 * States "P" (Proceso), "E" (Error) and "T" (Traspasado) decide what may change; Traspasar and
 * Retroceder move an entry between "P" and "T" through ContableFunciones.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.bo.ContableDiario;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContableFunciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryApuntes;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;

public class FormApuntes extends BasicDialog {

  /**
   * Single header object for the dialog's whole life; it is declared before formLineas and
   * kbApuntes so their initializers receive this instance rather than null, and it is cleared and
   * refilled rather than replaced.
   */
  private ContableApunteCab apunteCab = new ContableApunteCab();

  /**
   * True when Ok was pressed with register number 0, meaning the header is inserted with putNew
   * instead of updated with put.
   */
  boolean isAlta = false;
  /**
   * Passed to kbDiario, so it must be declared before that field.
   */
  ContableDiario diario = new ContableDiario();

  TxDateBox txFecha = new TxDateBox();
  Kombo kbDiario = new Kombo(diario);
  JButton bGo = new JButton();
  FormLineaApunte formLineas = new FormLineaApunte(this, apunteCab);
  FormApuntesDup formDuplicar = new FormApuntesDup();
  FormApunteFec formapuntefec = new FormApunteFec();
  JButton bCancelar = new JButton();
  JButton bDuplica = new JButton();

  JPanel pQuery = new JPanel();
  JPanel pBottom = new JPanel();
  JLabel txEmpresa = new JLabel();
  JLabel lbFecha = new JLabel();
  JLabel txBlan3 = new JLabel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  private JButton bBorrar = new JButton();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private EntryApuntes kbApuntes = new EntryApuntes(apunteCab);
  private JLabel txDiario = new JLabel();
  private JLabel txEstado = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private TxDbl txHab = new TxDbl(false, 0.0);
  private JLabel txHaber = new JLabel();
  private TxDbl txDeb = new TxDbl(false, 0.0);
  private JLabel txDebe = new JLabel();
  private JLabel txSaldo = new JLabel();
  private TxDbl txSal = new TxDbl(false, 0.0);
  private JLabel txAutom = new JLabel();
  private JTextField txEst = new JTextField();
  JButton bRetro = new JButton();
  JButton bTrasp = new JButton();
  JLabel lBlanca = new JLabel();
  JLabel jLabel1 = new JLabel();
  JButton bCambiar = new JButton();

  static SimpleDateFormat formatoFec = new SimpleDateFormat("dd/MM/yyyy");

  /**
   * Any failure while building the interface is only printed, so the dialog can still open with a
   * partial layout.
   */
  public FormApuntes() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the header panel (row 0), the lines panel (row 1, which takes the spare space) and the
   * bottom button bar (row 2). It ends by resetting to a blank entry so the dialog opens ready for
   * a new number.
   */
  private void jbInit() throws Exception {
    this.setModal(true);
    this.setTitle(L.t("Entrada Apuntes Contables"));
    this.getContentPane().setLayout(new GridBagLayout());

    setSize(750, 500);
    zenter();

    pQuery.setLayout(new GridBagLayout());
    txEmpresa.setText(L.t("Nº Registro"));

    bCancelar.setMaximumSize(new Dimension(105, 27));
    bCancelar.setMinimumSize(new Dimension(105, 27));
    bCancelar.setPreferredSize(new Dimension(105, 27));
    bCancelar.setText(L.t("Cancelar"));
    bCancelar.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bCancelar_actionPerformed();
      }
    });
    lbFecha.setText(L.t("Fecha"));
    txBlan3.setText(" ");
    bDuplica.setText(L.t("Duplicar Registros"));
    bDuplica.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bDuplica_actionPerformed(e);
      }
    });
    jPanel1.setLayout(new GridBagLayout());

    bGo.setMaximumSize(new Dimension(105, 27));
    bGo.setMinimumSize(new Dimension(105, 27));
    bGo.setPreferredSize(new Dimension(105, 27));
    bGo.setText(L.t("Ok"));
    bGo.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bGo_actionPerformed(e);
      }
    });
    bBorrar.setMaximumSize(new Dimension(105, 27));
    bBorrar.setMinimumSize(new Dimension(105, 27));
    bBorrar.setPreferredSize(new Dimension(105, 27));
    bBorrar.setActionCommand("Eliminar Registros");
    bBorrar.setText("Eliminar");
    bBorrar.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bBorrar_actionPerformed();
      }
    });
    jLabel12.setText("               ");
    jLabel10.setText("               ");
    jLabel14.setText("             ");
    txDiario.setText(L.t("Diario"));
    txEstado.setFont(new java.awt.Font("Dialog", 1, 12));
    txEstado.setText(L.t("Estado") + " ");
    jPanel3.setLayout(gridBagLayout1);
    txHab.setEditable(false);
    txHab.setText("0.00");
    txHaber.setFont(new java.awt.Font("Dialog", 1, 12));
    txHaber.setText(L.t("Haber") + ":");
    txDeb.setEditable(false);
    txDeb.setText("0.00");
    txDebe.setFont(new java.awt.Font("Dialog", 1, 12));
    txDebe.setText(L.t("Debe") + ":");
    txSaldo.setFont(new java.awt.Font("Dialog", 1, 12));
    txSaldo.setText(L.t("Saldo") + ":");
    txSal.setEditable(false);
    txSal.setText("0.00");
    // Called before the header is loaded, so it reads the state held by the freshly constructed
    // header.
    activarLineas(false);
    txAutom.setFont(new java.awt.Font("Dialog", 2, 12));
    txAutom.setText("(" + L.t("En blanco Automático") + ")");
    txEst.setFont(new java.awt.Font("SansSerif", 1, 12));
    txEst.setEditable(false);
    txEst.setText(L.t("Proceso"));
    txFecha.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        txFecha_actionPerformed();
      }
    });
    bRetro.setText(L.t("Retroceder"));
    bRetro.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bRetro_actionPerformed(e);
      }
    });
    bTrasp.setText(L.t("Traspasar"));
    bTrasp.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bTrasp_actionPerformed(e);
      }
    });
    lBlanca.setText("          ");
    jLabel1.setText("     ");
    bCambiar.setText("Cambiar fecha");
    bCambiar.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        bCambiar_actionPerformed(e);
      }
    });
    bCambiar.setActionCommand("Eliminar Registros");
    bCambiar.setPreferredSize(new Dimension(105, 27));
    bCambiar.setMinimumSize(new Dimension(105, 27));
    bCambiar.setMaximumSize(new Dimension(105, 27));

    this.getContentPane().add(pBottom, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    pBottom.add(bRetro, null);
    pBottom.add(jLabel1, null);
    pBottom.add(bTrasp, null);
    pBottom.add(lBlanca, null);
    pBottom.add(bDuplica, null);
    //lineas
    this.getContentPane().add(formLineas, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

//cabecera
    this.getContentPane().add(pQuery, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            , GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pQuery.add(txEmpresa, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));

    pQuery.add(txBlan3, new GridBagConstraints(2, 1, 4, 1, 0.4, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(-5, 0, -5, 0), 0, 0));
    pQuery.add(jPanel1, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pQuery.add(jPanel2, new GridBagConstraints(0, 5, 5, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 50, 5, 0), 0, 0));
    jPanel2.add(bGo, null);
    jPanel2.add(jLabel12, null);
    jPanel2.add(bCancelar, null);
    jPanel2.add(jLabel10, null);
    jPanel2.add(jLabel14, null);
    jPanel2.add(bBorrar, null);
    // A Swing component has only one parent, so the later add into pQuery moves bCambiar out of
    // jPanel2.
    jPanel2.add(bCambiar, null);
    pQuery.add(kbApuntes, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
    pQuery.add(lbFecha, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pQuery.add(txFecha, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 75, 0));
    pQuery.add(txDiario, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pQuery.add(kbDiario, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pQuery.add(txEstado, new GridBagConstraints(3, 3, 1, 2, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 2), 0, 0));
    pQuery.add(jPanel3, new GridBagConstraints(0, 6, 6, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 0, 4, 0), 0, 0));
    jPanel3.add(txHab, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 50, 0));
    jPanel3.add(txHaber, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 3), 0, 0));
    jPanel3.add(txDeb, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 50, 0));
    jPanel3.add(txDebe, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
    jPanel3.add(txSaldo, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 60, 0, 3), 0, 0));
    jPanel3.add(txSal, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 50, 0));
    pQuery.add(txEst, new GridBagConstraints(4, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 30, 0));
    pQuery.add(txAutom, new GridBagConstraints(3, 0, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    pQuery.add(bCambiar, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 13, 0));
    // Confirming a number in the entry box loads that entry; number 0 leaves the form as it is.
    kbApuntes.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        txNum_focusLost();
      }
    });

    // Fills today's date and the default journal, and disables the lines until an entry is opened
    // or created.
    bCancelar_actionPerformed();
    zenter();
    // Enter anywhere in the dialog triggers Ok.
    this.getRootPane().setDefaultButton(bGo);

  }

  /**
   * Switches between an open entry (lines editable, delete and change date on) and no entry (all
   * off). Traced: active and not "T" enables Traspasar only; active and "T" enables Retroceder
   * only; inactive disables both. The date field is editable only when inactive and the header is
   * not "T".
   */
  public void activarLineas(boolean activar) {
    formLineas.setActivo(activar);

    bBorrar.setEnabled(activar);
    bCambiar.setEnabled(activar);

    txFecha.setEnabled(!activar);

    // A posted entry never gets an editable date, even when the lines are off.
    if (activar || apunteCab.estado.equals("T")) {
      txFecha.setEnabled(false);
    }

    // These four conditional blocks, taken together, make Traspasar and Retroceder mutually
    // exclusive while active, chosen by whether the state is "T".
    if (!activar || !apunteCab.estado.equals("T")) {
      bTrasp.setEnabled(activar);
    }

    if ((!activar) || (apunteCab.estado.equals("T"))) {
      bRetro.setEnabled(activar);
    }

    if (activar && apunteCab.estado.equals("T")) {
      bTrasp.setEnabled(false);
    }

    if (activar && !apunteCab.estado.equals("T")) {
      bRetro.setEnabled(false);
    }
  }

  /**
   * Totals the stored lines of the current entry by debit/credit flag and shows debit, credit and
   * their difference. For an entry not yet posted it then writes the totals and a derived state
   * back to the header.
   */
  void refrescarDatos() {

    boolean hayError = false;
    ArrayList lista = new ArrayList();
    ContableApunteLin contableLinAux;
    ContableApunteLin o;
    double impD = 0;
    double impH = 0;

    contableLinAux = new ContableApunteLin();
    // Lines are selected by company, fiscal year and register number, so these three header fields
    // must already be set.
    lista = contableLinAux.getList(" where EMP='" + apunteCab.id + "' and EJE='" + apunteCab.
            ejercicio + "' and NRE=" + apunteCab.nRegistro + " order by LIN asc");

    if (lista != null) {
      for (Iterator iterator = lista.iterator(); iterator.hasNext();) {
        o = (ContableApunteLin) iterator.next();
        // A single line in state "E" is enough to mark the whole entry as erroneous below.
        if (o.estado.equalsIgnoreCase("E")) {
          hayError = true;
        }
        // Any flag other than "D" is counted as credit.
        if (o.dh.equalsIgnoreCase("D")) {
          impD += o.importe;
        } else {
          impH += o.importe;
        }
      }
    }

    txDeb.setText(L.print(L.round(impD)));
    txHab.setText(L.print(L.round(impH)));

    // Example: debit 100.00 and credit 60.00 give a balance of 40.00, which leads to the Error
    // branch below.
    double saldo = L.round(impD - impH);
    txSal.setText(L.print(saldo));

    // A posted entry keeps its stored totals and state; only the displayed totals are refreshed.
    if (apunteCab.estado.equalsIgnoreCase("T")) {
      return;
    }

    // Register 0 is the not-yet-created entry, so nothing is written for it.
    if (!(apunteCab.nRegistro == 0) && apunteCab.isOk()) {
      apunteCab.impDebe = L.round(impD);
      apunteCab.impHaber = L.round(impH);
      apunteCab.put();
    }

    // Balanced and error-free means state "P"; an imbalance or an erroneous line means "E".
    // Example: 100/100 with all lines fine gives "P".
    if ((saldo == 0) && !hayError) {
      txEst.setText(L.t("Proceso"));
      if (!(apunteCab.nRegistro == 0) && apunteCab.isOk()) {
        apunteCab.estado = "P";
        apunteCab.put();
      }
    } else {
      txEst.setText(L.t("Error"));
      if (!(apunteCab.nRegistro == 0) && apunteCab.isOk()) {
        apunteCab.estado = "E";
        apunteCab.put();
      }
    }
  }

  /**
   * Loads the header given by company, year and number, then stamps the new date on each of its
   * lines and finally on the header.
   */
  void actualizarFecha(Date nuevaFecha, String emp, String ejer, long num) {
    // The comparison is by Date object identity, not by value.
    if (nuevaFecha != txFecha.get()) {

      this.apunteCab.id = emp;
      this.apunteCab.ejercicio = ejer;
      this.apunteCab.nRegistro = num;

      // Replaces the shared header's contents with the stored record; the loop runs only if that
      // load succeeded.
      this.apunteCab.get();

      if (this.apunteCab.isOk()) {

        ContableApunteLin contableApunteLinAux2 = new ContableApunteLin();
        ArrayList lista = new ArrayList();
        lista = contableApunteLinAux2.getList(" where EMP='" + apunteCab.id + "' and EJE='" + apunteCab.ejercicio + "' and NRE=" + apunteCab.nRegistro + " order by LIN asc");
        if (lista != null) {
          ContableApunteLin o;
          for (Iterator iterator = lista.iterator(); iterator.hasNext();) {
            o = (ContableApunteLin) iterator.next();
            // Lines are updated before the header, so a failure partway leaves the header with its
            // old date.
            o.fMovimiento = nuevaFecha;
            o.put();
          }
        }
        apunteCab.fMovimiento = nuevaFecha;
        apunteCab.put();
      }
    }
  }

  void bContra_actionPerformed(ActionEvent e) {

  }

  /**
   * Duplication is handled by FormApuntesDup using the current header.
   */
  void bDuplica_actionPerformed(ActionEvent e) {
    formDuplicar.doDuplicar(this.apunteCab);
  }

  /**
   * After FormApunteFec applies its change, the header is reloaded so the date field shows the
   * stored date.
   */
  void bCambiar_actionPerformed(ActionEvent e) {
    this.formapuntefec.doCambiar(this.apunteCab);
    this.apunteCab.get();
    txFecha.set(this.apunteCab.fMovimiento);
    txFecha.requestFocus();
  }

  /**
   * Resets to a blank entry: clears the number, shows today's date, selects the company's default
   * journal and clears the shared header.
   */
  void bCancelar_actionPerformed() {
    ContableEmpresa emp = new ContableEmpresa();
    // The company code comes from getOmiEmpresa and its record supplies the default journal.
    emp.empresa = emp.getOmiEmpresa();
    emp.get();
    this.kbApuntes.clear();
    this.kbApuntes.requestFocus();
    txFecha.set(new Date());
    // Journal keys have the form company-hyphen-journal; bGo and txNum_focusLost extract the
    // journal back out of this same form.
    kbDiario.setKey(emp.empresa + "-" + emp.diario);
    txEst.setText(L.t("Proceso"));
    apunteCab.clear();
    activarLineas(false);
  }

  /**
   * Creates a new header when the number is 0, otherwise saves date, period and journal onto the
   * stored header. It then enables the lines on success.
   */
  void bGo_actionPerformed(ActionEvent e) {

    // Número de registro 0: alta de un apunte nuevo
    if (this.kbApuntes.getNum() == 0) {
      this.isAlta = true;
    } else {
      this.isAlta = false;
    }

    Calendar cal = Calendar.getInstance();
    // Uses the date field's year and month for the year check and the period.
    cal.setTime(this.txFecha.get());
    boolean error;
    this.apunteCab.id = this.kbApuntes.getEmp();
    this.apunteCab.nRegistro = this.kbApuntes.getNum();
    this.apunteCab.fMovimiento = txFecha.get();
    this.apunteCab.ejercicio = this.kbApuntes.getEjer();
    // The journal code is cut out of the combo key with L.substring2 at the fixed offset used
    // throughout this class.
    this.apunteCab.diario = L.substring2(kbDiario.getKey(), 4, 3);

    // The date's year must match the fiscal year text: a date of 15/03/2023 passes only when the
    // year is "2023".
    if (!L.print(cal.get(Calendar.YEAR)).equalsIgnoreCase(kbApuntes.getEjer())) {
      Alert.error(L.t("Ejercicio") + ": " + kbApuntes.getEjer() + " " + L.t("y año de fecha indicada") + ": " + L.print(cal.get(Calendar.YEAR)) + " " + L.t("no corresponden"));
      this.txFecha.requestFocus();
      return;
    }

    error = false;
    // A new entry starts in "P" with zero totals; the totals are filled later by refrescarDatos.
    if (this.isAlta) {
      this.apunteCab.estado = "P";
      this.apunteCab.impDebe = 0;
      this.apunteCab.impHaber = 0;
      // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, which is then passed through
      // L.printNN.
      this.apunteCab.periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));
      // putNew returning false is reported as an already existing code.
      if (!this.apunteCab.putNew()) {
        Alert.error(L.t("Este código de Apunte Contable ya existe"));
        error = true;
      } else {
        // Lets the number entry react to the new header; kbApuntes was built with this same header
        // object.
        this.kbApuntes.valueChanged();

        if (this.apunteCab.estado.equalsIgnoreCase("P")) {
          this.txEst.setText(L.t("Proceso"));
        } else if (this.apunteCab.estado.equalsIgnoreCase("E")) {
          this.txEst.setText(L.t("Error"));
        } else {
          this.txEst.setText(L.t("Traspasado"));
        }
        activarLineas(true);
      }

    } else {
      // Reloading replaces the header with stored values, and a posted entry is left untouched
      // with no message. If the load fails, the code still goes on to put.
      if (this.apunteCab.get()) {
        if (this.apunteCab.estado.equalsIgnoreCase("T")) {
          return;
        }
      }
      // Date, period and journal are set again because get() overwrote them with the stored
      // values.
      cal.setTime(this.txFecha.get());
      this.apunteCab.fMovimiento = txFecha.get();
      this.apunteCab.periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));
      this.apunteCab.diario = L.substring2(kbDiario.getKey(), 4, 3);
      if (!L.print(cal.get(Calendar.YEAR)).equalsIgnoreCase(kbApuntes.getEjer())) {
        Alert.error(L.t("Ejercicio") + ": " + kbApuntes.getEjer() + " " + L.t("y año de fecha indicada") + ": " + L.print(cal.get(Calendar.YEAR)) + " " + L.t("no corresponden"));
        this.txFecha.requestFocus();
        return;
      }
      // On success the lines open; a failed update leaves them in their previous state.
      if (!this.apunteCab.put()) {

        Alert.error(L.t("Imposible actualizar"));
        error = true;
      } else {
        activarLineas(true);
      }

    }

  }

  /**
   * The form is reset whether or not the deletion was confirmed or succeeded.
   */
  void bBorrar_actionPerformed() {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (!this.apunteCab.del()) {
        Alert.error(L.t("Imposible suprimir"));
      }
    }
    bCancelar_actionPerformed();
  }

  /**
   * Loads the entry chosen in the number box into the shared header and sets journal, date, status
   * text and buttons from it. Number 0 changes nothing.
   */
  void txNum_focusLost() {

    Calendar cal = Calendar.getInstance();
    cal.setTime(this.txFecha.get());
    // Number 0 means a new entry, so there is nothing to load.
    if (this.kbApuntes.getNum() == 0) {

      return;
    }

    // Clearing first makes sure no value from the previous entry survives a partial load.
    this.apunteCab.clear();
    this.apunteCab.id = this.kbApuntes.getEmp();
    this.apunteCab.ejercicio = this.kbApuntes.getEjer();
    this.apunteCab.nRegistro = this.kbApuntes.getNum();
    // If the entry does not exist, everything is disabled until Ok creates it.
    if (this.apunteCab.get()) {
      this.kbDiario.setKey(this.apunteCab.id + "-" + this.apunteCab.diario);
      this.txFecha.set(this.apunteCab.fMovimiento);

      if (this.apunteCab.estado.equalsIgnoreCase("P")) {
        this.txEst.setText(L.t("Proceso"));
      } else if (this.apunteCab.estado.equalsIgnoreCase("E")) {
        this.txEst.setText(L.t("Error"));
      } else {
        this.txEst.setText(L.t("Traspasado"));
      }

      // A posted entry is shown read-only, with only Retroceder left available.
      if (this.apunteCab.estado.equalsIgnoreCase("T")) {
        activarLineas(false);

        if (this.apunteCab.estado.equals("P")) {
          bTrasp.setEnabled(true);
        }
        // activarLineas(false) disabled Retroceder, so it is turned back on here for posted
        // entries.
        if (this.apunteCab.estado.equals("T")) {
          bRetro.setEnabled(true);
        }

      } else {
        activarLineas(true);
      }
    } else {
      activarLineas(false);
    }

  }

  /**
   * Pressing Enter in the date field reloads the entry by number, which replaces the typed date
   * with the stored one when the entry exists.
   */
  void txFecha_actionPerformed() {
    txNum_focusLost();
  }

  /**
   * Opens the dialog on a given entry: reset first, because the reset clears the number box, then
   * set the number, load it and show the modal dialog.
   */
  public void updAsiento(String emp, String ejer, long nReg) {

    this.bCancelar_actionPerformed();
    this.kbApuntes.setValores(emp, ejer, nReg);
    this.txNum_focusLost();
    this.show();

  }

  /**
   * Reverses the posting of a "T" entry: grabarMasas is called with false, the entry is marked
   * "P", and it is reloaded so the buttons match the new state.
   */
  void bRetro_actionPerformed(ActionEvent e) {

    if (!this.apunteCab.estado.equals("T")) {
      return;
    }

    ContableFunciones cf = new ContableFunciones();

    cf.grabarMasas(this.apunteCab, false);
    cf.marcarApunte(this.apunteCab, "P");

    this.txNum_focusLost();

  }

  /**
   * Posts an entry that is not yet "T" when comprobarApunte accepts it: grabarMasas is called with
   * true and the entry is marked "T". A rejected entry is saved as "E" and the user is told to
   * list the erroneous records.
   */
  void bTrasp_actionPerformed(ActionEvent e) {

    ContableFunciones cf = new ContableFunciones();

    if (this.apunteCab.estado.equals("T")) {
      return;
    }
    // The reload after marking picks up the new state and switches the buttons to the posted
    // layout.
    if (cf.comprobarApunte(this.apunteCab)) {
      cf.grabarMasas(this.apunteCab, true);
      cf.marcarApunte(this.apunteCab, "T");
      this.txNum_focusLost();
      return;
    } else {
      // The header is saved as "E" here without a reload, so the status text and buttons stay as
      // they were.
      this.apunteCab.estado = "E";
      this.apunteCab.put();
      Alert.info(L.t("Hay errores con el asiento indicado") + "\n" + L.t("Haga un listado de registros erroneos para comprobar el error"), L.t("Atención"));
    }
  }

}
