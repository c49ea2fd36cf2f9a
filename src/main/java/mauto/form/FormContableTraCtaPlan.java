/*
 * Builds a Swing form that copies ledger accounts named in other master tables into the accounting
 * plan of the company picked in kbEmpresa. Pressing OK runs one step for each checked box, in a
 * fixed order: cash, banks, sales account groups, VAT, customers, then suppliers. Each step reads
 * its source rows and keys the shared contableplan record by company, major account and
 * subaccount. It then calls get() to see whether that entry exists, fills defaults only for a new
 * entry, and calls put(). The status label txproceso is rewritten when each step starts and again
 * after the last one.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Banco;
import mauto.bo.Caja;
import mauto.bo.Cliente;
import mauto.bo.ContableEmpresa;
import mauto.bo.ContablePlan;
import mauto.bo.EnlaceVentas;
import mauto.bo.GrupoContable;
import mauto.bo.Impuesto;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.KomboEmpresa;
import mauto.ui.ProgressBar;
import mauto.ui.Props;

/**
 * The fields below are shared by every transfer step. The steps run one after another from the OK
 * handler and each resets what it uses, so they must not be run at the same time.
 */
public class FormContableTraCtaPlan extends BasicForm {
  /**
   * Scratch string, reset at the start of each step. It holds the SELECT prefix while a query is
   * built, and in GrupoContableQuery it holds the concatenated account pair that is tested for
   * emptiness.
   */
  String tmp = new String();
  JPanel p1 = new JPanel();
  JPanel botones = new JPanel();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  JLabel jLaempresa = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLacaja = new JLabel();
  JButton bOk = new JButton();
  private JLabel jLabancos = new JLabel();
  private JCheckBox chCaja = new JCheckBox();
  private JCheckBox chBanco = new JCheckBox();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLagructa = new JLabel();
  private JLabel jLacliente = new JLabel();
  private JLabel jLaprovee = new JLabel();
  private JCheckBox chGrCta = new JCheckBox();
  private JCheckBox chCliente = new JCheckBox();
  private JCheckBox chProvee = new JCheckBox();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  boolean and = false;
  /**
   * Holds the WHERE condition first and then the full statement passed to getListSQL; each step
   * resets it to empty before appending.
   */
  String sql = new String();
  private JLabel jLabel17 = new JLabel();
  /**
   * Status line spanning grid row 4, so progress text appears under the title and above the
   * checkbox rows.
   */
  private JLabel txproceso = new JLabel();
  /**
   * One record reused for every read and write of every step. Each loop re-keys it before get(),
   * and all steps except GrupoContableQuery call clear() first.
   */
  ContablePlan contableplan = new ContablePlan();
  ProgressBar pBar;
  private JLabel jLaIva = new JLabel();
  private JCheckBox chIva = new JCheckBox();
  private JLabel jLabel18 = new JLabel();

  /**
   * omiEmpresa runs before jbInit, so the company combo already holds the default company when the
   * widgets are laid out. An exception from jbInit is only printed, which can leave the form
   * partly built.
   */
  public FormContableTraCtaPlan() {
    omiEmpresa();
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Grid rows of p1 are: 0 for the company combo, 2 for the red title, 3 for spacers and 4 for the
   * status line. Rows 5 to 10 hold the cash, banks, groups, VAT, customers and suppliers
   * checkboxes, with their source-table labels in later columns. The OK button sits alone in the
   * south panel.
   */
  private void jbInit() throws Exception {
    p1.setLayout(new GridBagLayout());

    jLaempresa.setText(L.t("Empresa"));
    jLabel3.setForeground(Color.red);

    jLabel3.setText(L
        .t("Traspasos Cuentas Contables al Plan Contable"));
    jLacaja.setText(L.t("Caja"));

    jLabancos.setText(L.t("Bancos"));

    this.setLayout(new BorderLayout());

    bOk.setText(L.t("OK"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });

    jLabel8.setText("          ");
    jLabel9.setText("          ");
    jLagructa.setText(L.t("Grupos Contables"));
    jLacliente.setToolTipText("     ");
    jLacliente.setText(L.t("Clientes"));
    jLaprovee.setText(L.t("Proveedores"));
    jLaprovee.setToolTipText(L.t("Grupos Contables"));
    jLabel10.setText(L.t("Maestro de Clientes"));
    jLabel11.setText(L.t("Maestro de Proveedores"));
    jLabel12.setToolTipText("");
    jLabel12.setText(L.t("Tabla Bancos Propios"));
    jLabel14.setText(L.t("Cuentas de Ventas"));
    jLabel14.setToolTipText("");
    jLabel13.setText(L.t("Parámetros"));
    jLabel13.setToolTipText("");
    jLabel17.setText("          ");
    txproceso.setText(" ");

    jLaIva.setText(L.t("Iva"));
    jLabel18.setToolTipText("");
    jLabel18.setText(L.t("Tabla de Iva"));
    // All six steps start checked, so pressing OK without changing anything runs the full
    // transfer.
    chCaja.setSelected(true);
    chBanco.setSelected(true);
    chGrCta.setSelected(true);
    chCliente.setSelected(true);
    chProvee.setSelected(true);
    chIva.setSelected(true);

    p1.add(jLaempresa, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 5), 0, 0));
    p1
        .add(jLabel3, new GridBagConstraints(0, 2, 7, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 40, 0, 0), 0, 0));

    p1.add(jLacaja, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 2), 0, 0));
    p1.add(jLabancos, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 2), 0, 0));
    this.add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    this.add(p1, BorderLayout.CENTER);

    p1.add(kbEmpresa, new GridBagConstraints(1, 0, 7, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
            0, 0), 0, 0));

    p1.add(chCaja, new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    p1.add(chBanco, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5), 0, 0));

    // The 45-pixel ipadx on this blank label widens column 6, which gives the title and status
    // line room to the right.
    p1.add(jLabel9, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 45, 0));
    p1.add(jLaprovee, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 2), 0, 0));

    p1.add(chProvee, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 0), 0, 0));
    p1.add(chGrCta, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLagructa, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 2), 0, 0));
    p1.add(jLacliente, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 2), 0, 0));
    p1.add(chCliente, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5), 0, 0));
    p1.add(jLabel10, new GridBagConstraints(2, 9, 4, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 5), 0, 0));
    p1.add(jLabel11, new GridBagConstraints(3, 10, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 5), 0, 0));
    p1.add(jLabel12, new GridBagConstraints(3, 6, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 5), 0, 0));
    p1.add(jLabel13, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 5), 0, 0));
    p1.add(jLabel14, new GridBagConstraints(3, 7, 3, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3,
            0, 7), 0, 0));
    p1.add(jLabel17, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
            0, 0), 0, 0));
    p1.add(jLabel8, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    p1.add(chIva, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    p1.add(jLaIva, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5,
            0, 2), 0, 0));
    p1.add(jLabel18, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3,
            0, 7), 0, 0));
    p1.add(txproceso, new GridBagConstraints(0, 4, 7, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 85,
            0, 0), 0, 0));

  }

  /**
   * Lets the hosting container find the button that should react to Enter.
   */
  public JButton getDefaultButton() {
    return bOk;
  }

  public void setDefaultButton() {
    try {
      // getRootPane() returns null while the form is not yet inside a window; the exception that
      // follows is swallowed, so an early call simply does nothing.
      this.getRootPane().setDefaultButton(bOk);
    } catch (Exception x) {
    }
  }

  /**
   * Steps run in source order and do not depend on each other. A step whose query returns null
   * ends quietly, and the finishing text is still set once the handler reaches its last line.
   */
  void bOk_actionPerformed(ActionEvent e) {
    if (chCaja.isSelected()) {
      CajaQuery();
    }

    if (chBanco.isSelected()) {
      BancoQuery();
    }

    if (chGrCta.isSelected()) {
      GrupoContableQuery();
    }

    if (chCliente.isSelected()) {
      ClienteQuery();
    }

    if (chProvee.isSelected()) {
      ProveedorQuery();
    }

    if (chIva.isSelected()) {
      IvaQuery();
    }

    txproceso.setText(" - " + L.t("PROCESO") + " " + L.t("FINALIZADO") + " - ");

  }

  /**
   * Reads a single Caja record. If it is found, its account is written with tipo A and the
   * translated text CAJA. An entry that already exists keeps the flags loaded by get(), but its
   * tipo and txt are overwritten.
   */
  void CajaQuery() {
    sql = "";
    tmp = "";
    txproceso.setText("");
    txproceso.setText(L.t("PROCESANDO") + " " + L.t("CAJA") + " - "
        + L.t("ESPERE") + " - ");

    Caja caja = new Caja();
    caja.id = "";
    caja.get();
    if (caja.isOk()) {
      contableplan.clear();
      contableplan.id = kbEmpresa.getKey();
      contableplan.ctMayor = caja.ctMayor;
      contableplan.ctSubcta = caja.ctSubcta;
      contableplan.get();
      // Defaults apply only when get() finds no entry: esCentra false, esImpu true, nivel 6.
      if (!contableplan.isOk()) {
        contableplan.esCentra = false;
        contableplan.esImpu = true;
        contableplan.nivel = 6;
      }
      contableplan.tipo = "A";
      contableplan.txt = L.t("CAJA");
      // put() runs only when the major account is not blank after trimming, so a source row with
      // no major account adds nothing.
      if (contableplan.ctMayor.trim().length() != 0
          && contableplan.ctMayor.trim().length() != 0) {
        contableplan.put();
      }
    }
  }

  /**
   * Every bank whose code sorts after a single space is written with tipo A and the bank's own
   * text as description, creating or updating its plan entry.
   */
  void BancoQuery() {

    sql = "";
    tmp = "";
    txproceso.setText("");
    txproceso.setText(L.t("PROCESANDO") + " " + L.t("BANCOS") + " - "
        + L.t("ESPERE") + " - ");

    ArrayList losMaestros = new ArrayList();
    Banco bancos = new Banco();
    String bancod = "' '";
    tmp = "select " + bancos.sqlFields() + " from " + bancos.sqlTable() + " where ";
    sql = sql + "BAN>" + bancod;
    // Gives "select <fields> from <table> where BAN>' ' order by BAN", which leaves out rows whose
    // code is empty or only a space.
    sql = tmp + sql + " order by BAN";
    losMaestros = bancos.getListSQL(sql);
    // A null list ends the step with nothing written. An empty list just skips the loop.
    if (losMaestros == null)
      return;
    Iterator i = losMaestros.iterator();
    while (i.hasNext()) {
      Banco lin = (Banco) i.next();
      contableplan.clear();
      contableplan.id = kbEmpresa.getKey();
      contableplan.ctMayor = lin.ctMayor;
      contableplan.ctSubcta = lin.ctSubcta;
      contableplan.get();
      if (!contableplan.isOk()) {
        contableplan.esCentra = false;
        contableplan.esImpu = true;
        contableplan.nivel = 6;
      }
      contableplan.tipo = "A";
      contableplan.txt = lin.txt;
      if (contableplan.ctMayor.trim().length() != 0
          && contableplan.ctMayor.trim().length() != 0) {
        contableplan.put();
      }
    }
  }

  /**
   * Each EnlaceVentas row can carry three account pairs: customer, guarantee and internal. Up to
   * three plan entries of tipo R are written per row, and each description is a translated label
   * followed by the group's text.
   */
  void GrupoContableQuery() {
    sql = "";
    tmp = "";
    txproceso.setText("");
    txproceso.setText(L.t("PROCESANDO") + " " + L.t("VENTAS") + " - "
        + L.t("ESPERE") + " - ");

    ArrayList losMaestros = new ArrayList();
    EnlaceVentas enlaceventas = new EnlaceVentas();
    GrupoContable grupocontable = new GrupoContable();
    String bancod = "' '";
    tmp = "select " + enlaceventas.sqlFields() + " from " + enlaceventas.sqlTable()
        + " where ";
    sql = sql + "GRC>" + bancod;
    sql = tmp + sql + " order by GRC";
    losMaestros = enlaceventas.getListSQL(sql);
    if (losMaestros == null)
      return;

    Iterator i = losMaestros.iterator();

    while (i.hasNext()) {
      EnlaceVentas lin = (EnlaceVentas) i.next();
      grupocontable.clear();
      grupocontable.id = lin.id;
      // The group description is loaded for the locale in Props, so the texts written to the plan
      // follow the user's language.
      grupocontable.loc = Props.get("locale");
      grupocontable.get();
      // cuenta de cliente
      tmp = lin.cMay.trim() + lin.cSct.trim();
      // The pair is skipped only when major and subaccount are both blank. For example, cMay "12"
      // with cSct "" gives "12" and is written. A blank major with a non-empty subaccount passes
      // here but is stopped by the check before put().
      if (tmp.length() != 0) {
        contableplan.id = kbEmpresa.getKey();
        contableplan.ctMayor = lin.cMay;
        contableplan.ctSubcta = lin.cSct;
        contableplan.get();
        if (!contableplan.isOk()) {
          // Unlike the other steps, new entries from sales groups get esCentra true.
          contableplan.esCentra = true;
          contableplan.esImpu = true;
          contableplan.nivel = 6;
        }
        contableplan.tipo = "R";
        // For group text "Motor" this gives the translated "Cliente" plus " Motor".
        contableplan.txt = L.t("Cliente") + " " + grupocontable.txt;
        if (contableplan.ctMayor.trim().length() != 0
            && contableplan.ctMayor.trim().length() != 0) {
          contableplan.put();
        }
      }

      // cuenta de garantía
      tmp = lin.gMay.trim() + lin.gSct.trim();
      if (tmp.length() != 0) {
        contableplan.id = kbEmpresa.getKey();
        contableplan.ctMayor = lin.gMay;
        contableplan.ctSubcta = lin.gSct;
        contableplan.get();
        if (!contableplan.isOk()) {
          contableplan.esCentra = true;
          contableplan.esImpu = true;
          contableplan.nivel = 6;
        }
        contableplan.tipo = "R";
        // The same pattern as the customer account, applied to the guarantee pair gMay/gSct with
        // the translated "Garantia" as prefix.
        contableplan.txt = L.t("Garantia") + " " + grupocontable.txt;
        if (contableplan.ctMayor.trim().length() != 0
            && contableplan.ctMayor.trim().length() != 0) {
          contableplan.put();
        }
      }
      // cuenta de interna
      tmp = lin.iMay.trim() + lin.iSct.trim();
      if (tmp.length() != 0) {
        contableplan.id = kbEmpresa.getKey();
        contableplan.ctMayor = lin.iMay;
        contableplan.ctSubcta = lin.iSct;
        contableplan.get();
        if (!contableplan.isOk()) {
          contableplan.esCentra = true;
          contableplan.esImpu = true;
          contableplan.nivel = 6;
        }
        contableplan.tipo = "R";
        // The third pair, iMay/iSct, is labelled with the translated "Interna".
        contableplan.txt = L.t("Interna") + " " + grupocontable.txt;
        if (contableplan.ctMayor.trim().length() != 0
            && contableplan.ctMayor.trim().length() != 0) {
          contableplan.put();
        }
      }

    }
  }

  /**
   * Every customer whose code is above zero is written with tipo T and the customer's name as
   * description; existing plan entries are updated as well.
   */
  void ClienteQuery() {
    sql = "";
    tmp = "";
    txproceso.setText("");
    txproceso.setText(L.t("PROCESANDO") + " " + L.t("CLIENTES") + " - "
        + L.t("ESPERE") + " - ");

    ArrayList losMaestros = new ArrayList();
    Cliente cliente = new Cliente();
    long clientd = 0;
    tmp = "select " + cliente.sqlFields() + " from " + cliente.sqlTable()
        + " where ";
    // clientd is a long, so the condition becomes CLI>0, a numeric test that leaves out zero and
    // negative codes.
    sql = sql + "CLI>" + clientd;
    sql = tmp + sql + " order by CLI";
    losMaestros = cliente.getListSQL(sql);
    if (losMaestros == null)
      return;
    Iterator i = losMaestros.iterator();
    while (i.hasNext()) {
      Cliente lin = (Cliente) i.next();
      contableplan.clear();
      contableplan.id = kbEmpresa.getKey();
      contableplan.ctMayor = lin.ctMayor;
      contableplan.ctSubcta = lin.ctSubcta;
      contableplan.get();
      if (!contableplan.isOk()) {
        contableplan.esCentra = false;
        contableplan.esImpu = true;
        contableplan.nivel = 6;
      }
      contableplan.tipo = "T";
      contableplan.txt = lin.nombre;
      if (contableplan.ctMayor.trim().length() != 0
          && contableplan.ctMayor.trim().length() != 0) {
        contableplan.put();
      }
    }
  }

  /**
   * Same flow as ClienteQuery, but over suppliers filtered by PRV>0, writing tipo T and the
   * supplier's name.
   */
  void ProveedorQuery() {
    sql = "";
    tmp = "";
    txproceso.setText("");
    txproceso.setText(L.t("PROCESANDO") + " " + L.t("PROVEEDORES") + " - "
        + L.t("ESPERE") + " - ");

    ArrayList losMaestros = new ArrayList();
    Proveedor proveedor = new Proveedor();
    long clientd = 0;
    tmp = "select " + proveedor.sqlFields() + " from " + proveedor.sqlTable()
        + " where ";
    sql = sql + "PRV>" + clientd;
    sql = tmp + sql + " order by PRV";
    losMaestros = proveedor.getListSQL(sql);
    if (losMaestros == null)
      return;
    Iterator i = losMaestros.iterator();
    while (i.hasNext()) {
      Proveedor lin = (Proveedor) i.next();
      contableplan.clear();
      contableplan.id = kbEmpresa.getKey();
      contableplan.ctMayor = lin.ctMayor;
      contableplan.ctSubcta = lin.ctSubcta;
      contableplan.get();
      if (!contableplan.isOk()) {
        contableplan.esCentra = false;
        contableplan.esImpu = true;
        contableplan.nivel = 6;
      }
      contableplan.tipo = "T";
      contableplan.txt = lin.nombre;
      if (contableplan.ctMayor.trim().length() != 0
          && contableplan.ctMayor.trim().length() != 0) {
        contableplan.put();
      }

    }
  }

  /**
   * Reads VAT rows and adds their accounts to the plan. Unlike the other steps, an account already
   * in the plan is left untouched: put() sits inside the not-found branch.
   */
  void IvaQuery() {
    sql = "";
    tmp = "";
    txproceso.setText("");
    txproceso.setText(L.t("PROCESANDO") + " " + L.t("IVA") + " - " + L.t("ESPERE")
        + " - ");

    ArrayList losMaestros = new ArrayList();
    Impuesto impuesto = new Impuesto();
    // The literal is quoted, so IVA is compared as a string character by character. '00010' itself
    // is left out, while '00011' or '1' would be included.
    String ivad = "'00010'";
    tmp = "select " + impuesto.sqlFields() + " from " + impuesto.sqlTable()
        + " where ";
    sql = sql + "IVA>" + ivad;
    sql = tmp + sql + " order by IVA";
    losMaestros = impuesto.getListSQL(sql);
    if (losMaestros == null)
      return;
    Iterator i = losMaestros.iterator();
    while (i.hasNext()) {
      Impuesto lin = (Impuesto) i.next();
      contableplan.clear();

      contableplan.id = kbEmpresa.getKey();
      contableplan.ctMayor = lin.ctMayor;
      contableplan.ctSubcta = lin.ctSubcta;
      contableplan.get();
      // only accounts not yet in the plan are added; type depends on the account prefix
      if (!contableplan.isOk()) {
        contableplan.esCentra = false;
        contableplan.esImpu = true;
        contableplan.nivel = 6;
        contableplan.txt = lin.txt;
        // Only the first three characters of the trimmed major account decide the type. A shorter
        // value is compared whole, so it matches neither prefix and falls through to type P.
        String Wtip3 = contableplan.ctMayor.trim();
        if (Wtip3.length() > 3) {
          Wtip3 = Wtip3.substring(0, 3);
        }
        // Each rule assigns only while tipo is still empty, so the first match wins. For example,
        // ctMayor " 4720 " trims to "4720", its first three characters are "472", and the entry
        // gets tipo A.
        if (Wtip3.equalsIgnoreCase("472") && contableplan.tipo.equalsIgnoreCase("")) {
          contableplan.tipo = "A";
        }
        if (Wtip3.equalsIgnoreCase("477") && contableplan.tipo.equalsIgnoreCase("")) {
          contableplan.tipo = "P";
        }
        if (contableplan.tipo.equalsIgnoreCase("")) {
          contableplan.tipo = "P";
        }

        if (contableplan.ctMayor.trim().length() != 0
            && contableplan.ctMayor.trim().length() != 0) {
          contableplan.put();
        }
      }
    }
  }

  /**
   * Loads the company record from ContableEmpresa after checkOmision() and puts its empresa value
   * into the combo. Every step then keys plan entries on that company unless the user picks
   * another one.
   */
  void omiEmpresa() {
    ContableEmpresa contablempresa = new ContableEmpresa();
    contablempresa.checkOmision();
    contablempresa.id = "";
    contablempresa.get();
    kbEmpresa.setKey(contablempresa.empresa);

  }

}
