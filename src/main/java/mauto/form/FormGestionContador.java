package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;

/**
 * Modal dialog of the document counters: for each kind of document the prefix kept in Omision
 * (OMI), the prefix of its credit notes (kept in Observaciones, as Omision reads it), whether the
 * two-digit year is appended, and the buttons of FormContadorDef2 that open the counter values.
 */
public class FormGestionContador extends BasicDialog {

  /**
   * Rows: label, Omision prefix column, year column, Observaciones key of the credit prefix and
   * the credit prefix Omision stores when that key is still empty.
   */
  static final String[][] FILAS = {
    {"Facturas", "KFAC", "YFAC", "FACA", "F"},
    {"Facturas imputación C", "KFACC", "YFACC", "FACCA", "FC"},
    {"Facturas imputación G", "KFACG", "YFACG", "FACGA", "FG"},
    {"Facturas imputación I", "KFACI", "YFACI", "FACIA", "FI"},
    {"Ventas al contado", "KCON", "YCON", "CONA", "C"},
    {"Albaranes", "KALB", "YALB", "", ""},
    {"Órdenes de reparación", "KOR", "YOR", "", ""},
    {"Presupuestos", "KPRE", "YPRE", "", ""},
    {"Efectos de cobro", "KEFE", "YEFE", "", ""},
    {"Efectos de pago", "KEFP", "YEFP", "", ""},
    {"Facturas de proveedor", "KFACP", "YFACP", "", ""},
  };

  Omision omi;
  /**
   * One FormContadorDef2 per row of FILAS, at the same index.
   */
  FormContadorDef2[] defs = new FormContadorDef2[FILAS.length];

  JPanel pFilas = new JPanel();
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JLabel lbPrefijo = new JLabel();
  JLabel lbAbono = new JLabel();

  public FormGestionContador() {
    // The new Omision is not kept; omi is read back from getDefaultInstance right after.
    if (Omision.getDefaultInstance() == null) {
      new Omision();
    }
    omi = Omision.getDefaultInstance();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle(L.t("Contadores"));
    this.getContentPane().setLayout(new GridBagLayout());
    pFilas.setLayout(new GridBagLayout());
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    lbPrefijo.setFont(new Font("Dialog", Font.BOLD, 12));
    lbPrefijo.setText(L.t("Prefijo"));
    lbAbono.setFont(new Font("Dialog", Font.BOLD, 12));
    lbAbono.setText(L.t("Prefijo abonos"));
    pFilas.add(lbPrefijo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    pFilas.add(lbAbono, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    for (int i = 0; i < FILAS.length; i++) {
      // Every row starts empty; doEdit fills it from OMI and Observaciones before each showing.
      defs[i] = new FormContadorDef2("", "", true, true);
      // Documents without credit notes of their own keep only the first prefix and button.
      if (FILAS[i][3].length() == 0) {
        defs[i].txId2.setVisible(false);
        defs[i].bEdit2.setVisible(false);
      }
      pFilas.add(new JLabel(L.t(FILAS[i][0])), new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
      pFilas.add(defs[i], new GridBagConstraints(1, i + 1, 3, 1, 0.1, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
    }
    this.getContentPane().add(pFilas, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    this.setSize(700, 420);
    this.setModal(true);
    zenter();
  }

  /**
   * Only an administrator (level 2) may open it. Shows the stored prefixes and returns when the
   * dialog is closed.
   */
  public boolean doEdit() {
    // A lower level gets false and no dialog.
    if (!App.userLevel(2)) {
      return false;
    }
    // Columns come in prefix/year pairs in FILAS order: row i reads index 2*i and 2*i+1. A row
    // added to FILAS needs its pair here at the same place, and in the omi assignments below.
    String[] r = Server.getRekord("select KFAC,YFAC,KFACC,YFACC,KFACG,YFACG,KFACI,YFACI,KCON,YCON,"
        + "KALB,YALB,KOR,YOR,KPRE,YPRE,KEFE,YEFE,KEFP,YEFP,KFACP,YFACP from OMI where "
        + omi.sqlWhere());
    for (int i = 0; i < FILAS.length; i++) {
      // Without an OMI row every prefix starts empty and the year is appended.
      String k = (r == null) ? "" : S.parse(r[2 * i], "");
      boolean y = (r == null) ? true : S.parse(r[2 * i + 1], true);
      defs[i].setText(k, FILAS[i][3].length() == 0 ? "" : getAbono(FILAS[i][3], FILAS[i][4]));
      defs[i].setYear(y);
    }
    this.getRootPane().setDefaultButton(bOk);
    this.show();
    return true;
  }

  String getAbono(String key, String omision) {
    Observaciones obs = new Observaciones();
    obs.type = key;
    obs.key = key;
    obs.loc = "_";
    obs.get();
    // An empty stored text gives the FILAS default, e.g. "F" for Facturas.
    return obs.txt.length() == 0 ? omision : obs.txt;
  }

  void bOk_actionPerformed(ActionEvent e) {
    for (int i = 0; i < FILAS.length; i++) {
      // Every prefix is required, and the credit prefix too for the rows that have one.
      if (defs[i].getText().length() == 0
          || (FILAS[i][3].length() > 0 && defs[i].getText2().length() == 0)) {
        Alert.error(L.t("Se requiere el prefijo") + ": " + L.t(FILAS[i][0]));
        return;
      }
    }
    // Only the counter columns of OMI are written, so the company data in the row stays as stored.
    String sql = "update OMI set ";
    for (int i = 0; i < FILAS.length; i++) {
      if (i > 0) {
        sql += ",";
      }
      // Row 0, for instance, adds the fragment KFAC=…,YFAC=… with the typed prefix and year flag.
      sql += FILAS[i][1] + "=" + S.print(defs[i].getText())
          + "," + FILAS[i][2] + "=" + S.print(defs[i].getYear());
    }
    // A refused update stops here, before any credit prefix or the shared instance is changed.
    if (!Server.exek(sql + " where " + omi.sqlWhere())) {
      Alert.error(L.t("Imposible actualizar"));
      return;
    }
    // The credit prefixes are written only after OMI was updated.
    for (int i = 0; i < FILAS.length; i++) {
      if (FILAS[i][3].length() > 0) {
        Observaciones obs = new Observaciones();
        obs.type = FILAS[i][3];
        obs.key = FILAS[i][3];
        obs.loc = "_";
        obs.get();
        obs.txt = defs[i].getText2();
        obs.put();
      }
    }
    // The shared instance is what Omision.contador* reads, so it takes the new values at once.
    omi.kFac = defs[0].getText();   omi.yFac = defs[0].getYear();
    omi.kFacC = defs[1].getText();  omi.yFacC = defs[1].getYear();
    omi.kFacG = defs[2].getText();  omi.yFacG = defs[2].getYear();
    omi.kFacI = defs[3].getText();  omi.yFacI = defs[3].getYear();
    omi.kCon = defs[4].getText();   omi.yCon = defs[4].getYear();
    omi.kAlb = defs[5].getText();   omi.yAlb = defs[5].getYear();
    omi.kOr = defs[6].getText();    omi.yOr = defs[6].getYear();
    omi.kPre = defs[7].getText();   omi.yPre = defs[7].getYear();
    omi.kEfe = defs[8].getText();   omi.yEfe = defs[8].getYear();
    omi.kEfp = defs[9].getText();   omi.yEfp = defs[9].getYear();
    omi.kFacP = defs[10].getText(); omi.yFacP = defs[10].getYear();
    this.hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    this.hide();
  }
}
