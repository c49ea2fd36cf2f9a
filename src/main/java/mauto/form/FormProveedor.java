/*
 * Shows one Proveedor, held in the inherited bo field, in a grid of labelled text fields and combo
 * lists, and writes the edits back to it. display fills the widgets from the object and picks
 * create or update mode from whether the object reports itself ok. bOk_actionPerformed reads the
 * same nineteen editable fields back in the same order, checks them, then hands the object to the
 * inherited guardar. The two methods mirror each other, so a field added to one must be added to
 * the other. The code number is only shown, never written back.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.FamProveedor;
import mauto.bo.FormaPago;
import mauto.bo.Incidencia;
import mauto.bo.Omision;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.KomboLocale;
import mauto.ui.Tx;
import mauto.ui.TxText;

/**
 * Edit form for one supplier, the edit panel of FormProveedorSearch: create when it is not yet
 * stored, update or delete otherwise. Finishing sends CANCEL, the Buscar button sends SEARCH.
 */
public class FormProveedor extends FormFicha
{
  /**
   * Holds every input row; bOk_actionPerformed passes this panel to Tx.hasErrors, so any field
   * placed elsewhere would escape that check.
   */
  JPanel p1 = new JPanel();

  JLabel lbCod = new JLabel();
  JLabel lbCodVal = new JLabel();
  JLabel lbNif = new JLabel();
  TxText txNif = new TxText(false, 20);
  JLabel lbNom = new JLabel();
  /**
   * The name field is the only TxText built with true as its first argument; bOk_actionPerformed
   * also refuses an empty name on its own.
   */
  TxText txNom = new TxText(true, 100);
  JLabel lbDir = new JLabel();
  TxText txDir = new TxText(false, 100);
  JLabel lbPob = new JLabel();
  TxText txCP = new TxText(false, 10);
  TxText txPob = new TxText(false, 50);
  JLabel lbPro = new JLabel();
  TxText txPro = new TxText(false, 50);
  JLabel lbPai = new JLabel();
  TxText txPai = new TxText(false, 50);
  JLabel lbLoc = new JLabel();
  KomboLocale kbLocale = new KomboLocale();
  JLabel lbCon = new JLabel();
  TxText txCon = new TxText(false, 50);
  JLabel lbTel = new JLabel();
  TxText txTel = new TxText(false, 20);
  TxText txFax = new TxText(false, 20);
  JLabel lbMov = new JLabel();
  TxText txMov = new TxText(false, 20);
  JLabel lbEml = new JLabel();
  TxText txEml = new TxText(false, 100);
  JLabel lbFpg = new JLabel();
  Kombo kbFormaPago = new Kombo(new FormaPago());
  JLabel lbFam = new JLabel();
  Kombo kbFamilia = new Kombo(new FamProveedor(), L.t("<sin asignar>"));
  JLabel lbInc = new JLabel();
  Kombo kbIncidencia = new Kombo(new Incidencia(), L.t("<sin asignar>"));
  JLabel lbMay = new JLabel();
  TxText txMay = new TxText(false, 10);
  TxText txSct = new TxText(false, 10);
  JLabel lbObs = new JLabel();
  TxText txObs = new TxText(false, 255);

  public FormProveedor() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure in jbInit is only printed, so the form can come up with some rows missing.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new BorderLayout());
    p1.setLayout(new GridBagLayout());

    lbCod.setText(L.t("Código"));
    lbCodVal.setText(" ");
    lbNif.setText(L.t("NIF"));
    lbNom.setText(L.t("Nombre"));
    lbDir.setText(L.t("Dirección"));
    lbPob.setText(L.t("C.P.") + " / " + L.t("Población"));
    lbPro.setText(L.t("Provincia"));
    lbPai.setText(L.t("País"));
    lbLoc.setText(L.t("Idioma"));
    lbCon.setText(L.t("Persona contacto"));
    lbTel.setText(L.t("Teléfono") + " / " + L.t("Fax"));
    lbMov.setText(L.t("Móvil"));
    lbEml.setText(L.t("e-mail"));
    lbFpg.setText(L.t("Forma de pago"));
    lbFam.setText(L.t("Familia"));
    lbInc.setText(L.t("Incidencia"));
    lbMay.setText(L.t("Cuenta contable"));
    lbObs.setText(L.t("Observaciones"));

    // Rows 0 to 16 are consecutive and the filler takes row 17, the first free one; a new row
    // needs the filler moved below it.
    addRow(p1, 0, lbCod, lbCodVal, null);
    addRow(p1, 1, lbNif, txNif, null);
    addRow(p1, 2, lbNom, txNom, null);
    addRow(p1, 3, lbDir, txDir, null);
    // Two fields share this row, so its label joins both captions with " / "; the same happens for
    // phone and fax and for the two account parts.
    addRow(p1, 4, lbPob, txCP, txPob);
    addRow(p1, 5, lbPro, txPro, null);
    addRow(p1, 6, lbPai, txPai, null);
    addRow(p1, 7, lbLoc, kbLocale, null);
    addRow(p1, 8, lbCon, txCon, null);
    addRow(p1, 9, lbTel, txTel, txFax);
    addRow(p1, 10, lbMov, txMov, null);
    addRow(p1, 11, lbEml, txEml, null);
    addRow(p1, 12, lbFpg, kbFormaPago, null);
    addRow(p1, 13, lbFam, kbFamilia, null);
    addRow(p1, 14, lbInc, kbIncidencia, null);
    addRow(p1, 15, lbMay, txMay, txSct);
    addRow(p1, 16, lbObs, txObs, null);
    addFiller(p1, 17);

    add(p1, BorderLayout.CENTER);
    add(botones, BorderLayout.SOUTH);
  }

  /**
   * Copies the bound Proveedor into the fields. A supplier not yet stored starts in create mode
   * with the workshop's default payment method (Omision).
   */
  public void display() {
    Proveedor proveedor = (Proveedor) bo;
    // isAlta, read just below, follows from this call: a supplier that is not ok is treated as
    // new.
    setAlta(!proveedor.isOk());
    if (isAlta) {
      Omision omi = Omision.getDefaultInstance();
      // The default payment method replaces the object's own value before kbFormaPago.setKey runs
      // further down, so a new supplier opens with it selected; with no default instance the
      // object's value stays.
      if (omi != null) proveedor.idFormaPago = omi.idFormaPago;
    }
    // The lists are reloaded so that entries added in the other tabs of the box appear.
    kbFormaPago.loadList();
    kbFamilia.loadList();
    kbIncidencia.loadList();

    // A stored supplier shows its id through L.print; a new one has no number yet.
    lbCodVal.setText(isAlta ? L.t("(nuevo)") : L.print(proveedor.id));
    txNif.set(proveedor.nif);
    txNom.set(proveedor.nombre);
    txDir.set(proveedor.direccion);
    txCP.set(proveedor.cp);
    txPob.set(proveedor.poblacion);
    txPro.set(proveedor.provincia);
    txPai.set(proveedor.pais);
    kbLocale.setKey(proveedor.loc);
    txCon.set(proveedor.contacto);
    txTel.set(proveedor.tel);
    txFax.set(proveedor.fax);
    txMov.set(proveedor.movil);
    txEml.set(proveedor.email);
    kbFormaPago.setKey(proveedor.idFormaPago);
    // An unknown or empty key leaves the "<sin asignar>" entry selected.
    if (!kbFamilia.setKey(proveedor.idFamilia)) kbFamilia.setKey("");
    if (!kbIncidencia.setKey(proveedor.idIncidencia)) kbIncidencia.setKey("");
    txMay.set(proveedor.ctMayor);
    txSct.set(proveedor.ctSubcta);
    txObs.set(proveedor.obs);
    // Focus goes to the name because it is the field that must not be empty.
    txNom.requestFocus();
  }

  void bOk_actionPerformed(ActionEvent e) {
    // On a field error nothing is copied, so the object keeps its previous values.
    if (Tx.hasErrors(p1)) return;
    Proveedor proveedor = (Proveedor) bo;
    proveedor.nif = txNif.get();
    proveedor.nombre = txNom.get();
    proveedor.direccion = txDir.get();
    proveedor.cp = txCP.get();
    proveedor.poblacion = txPob.get();
    proveedor.provincia = txPro.get();
    proveedor.pais = txPai.get();
    proveedor.loc = kbLocale.getKey();
    proveedor.contacto = txCon.get();
    proveedor.tel = txTel.get();
    proveedor.fax = txFax.get();
    proveedor.movil = txMov.get();
    proveedor.email = txEml.get();
    proveedor.idFormaPago = kbFormaPago.getKey();
    // Whatever key the combo holds is stored, including the key of the "<sin asignar>" entry when
    // that one is selected.
    proveedor.idFamilia = kbFamilia.getKey();
    proveedor.idIncidencia = kbIncidencia.getKey();
    proveedor.ctMayor = txMay.get();
    proveedor.ctSubcta = txSct.get();
    proveedor.obs = txObs.get();

    // The check runs after the fields are copied, so a refused save keeps the typed values.
    if (proveedor.nombre.length() == 0) {
      Alert.error(L.t("Se requiere nombre"));
      txNom.requestFocus();
      return;
    }
    // A new supplier takes its number from the PROVEEDOR counter inside putNew.
    guardar();
  }
}
