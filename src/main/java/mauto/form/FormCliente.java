/*
 * display copies the Cliente held in bo into three GridBag tab panels and picks create or edit
 * mode from isOk. A new client first takes the Omision defaults. bOk_actionPerformed stops on
 * field errors reported by Tx.hasErrors, copies every field back into the same object, requires a
 * name and calls guardar. Rows are built with addRow as a label, a field and an optional second
 * field on the same line, followed by addFiller.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.FamCliente;
import mauto.bo.FormaPago;
import mauto.bo.Impuesto;
import mauto.bo.Incidencia;
import mauto.bo.Omision;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.KomboLocale;
import mauto.ui.KomboPeriodoFac;
import mauto.ui.Tx;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;
import mauto.ui.TxText;

/**
 * Edit form for one client, the edit panel of FormClienteSearch: create when it is not yet
 * stored, update or delete otherwise. Finishing sends CANCEL, the Buscar button sends SEARCH.
 * The data are split in three tabs: identification and contact, commercial conditions, and the
 * direct-debit and accounting data.
 */
public class FormCliente extends FormFicha
{
  /**
   * Tab 0 is pDatos. display and a missing name both return to it.
   */
  JTabbedPane tabs = new JTabbedPane();
  JPanel pDatos = new JPanel();
  JPanel pCond = new JPanel();
  JPanel pCobro = new JPanel();

  // datos generales
  JLabel lbCod = new JLabel();
  /**
   * The code is shown as a label and is never read back by bOk_actionPerformed.
   */
  JLabel lbCodVal = new JLabel();
  JLabel lbNif = new JLabel();
  TxText txNif = new TxText(false, 20);
  JLabel lbNom = new JLabel();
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
  JLabel lbFax = new JLabel();
  TxText txFax = new TxText(false, 20);
  JLabel lbMov = new JLabel();
  TxText txMov = new TxText(false, 20);
  JLabel lbEml = new JLabel();
  TxText txEml = new TxText(false, 100);
  JLabel lbCum = new JLabel();
  TxDateBox txCum = new TxDateBox();
  JLabel lbObs = new JLabel();
  TxText txObs = new TxText(false, 255);

  // condiciones
  JLabel lbFpg = new JLabel();
  /**
   * Each Kombo lists the records of the object it is given. display reloads the lists before
   * setting keys.
   */
  Kombo kbFormaPago = new Kombo(new FormaPago());
  JLabel lbDia = new JLabel();
  TxInt txDia = new TxInt();
  JLabel lbDto = new JLabel();
  /**
   * Built with an extra "<sin asignar>" entry, as are Familia and Incidencia. A key that is not
   * found falls back to it through the empty key.
   */
  Kombo kbDescuento = new Kombo(new Descuento(), L.t("<sin asignar>"));
  JLabel lbIva = new JLabel();
  Kombo kbImpuesto = new Kombo(new Impuesto());
  JCheckBox chRE = new JCheckBox();
  JLabel lbFam = new JLabel();
  Kombo kbFamilia = new Kombo(new FamCliente(), L.t("<sin asignar>"));
  JLabel lbInc = new JLabel();
  Kombo kbIncidencia = new Kombo(new Incidencia(), L.t("<sin asignar>"));
  JLabel lbPfa = new JLabel();
  /**
   * Its keys are printed numbers. bOk_actionPerformed parses the key back to an int with 0 as the
   * default.
   */
  KomboPeriodoFac kbPeriodo = new KomboPeriodoFac();
  JLabel lbAgr = new JLabel();
  JCheckBox chAgr = new JCheckBox();
  JLabel lbSeg = new JLabel();
  JCheckBox chSeguro = new JCheckBox();
  JLabel lbCalb = new JLabel();
  TxInt txCalb = new TxInt();
  JLabel lbLim = new JLabel();
  TxDbl txLim = new TxDbl(false, 0.0);
  JLabel lbPto = new JLabel();
  TxInt txPto = new TxInt();

  // domiciliacion y contabilidad
  JLabel lbDcNom = new JLabel();
  TxText txDcNom = new TxText(false, 100);
  JLabel lbDcDir = new JLabel();
  TxText txDcDir = new TxText(false, 100);
  JLabel lbDcPob = new JLabel();
  TxText txDcCP = new TxText(false, 10);
  TxText txDcPob = new TxText(false, 50);
  JLabel lbDcPro = new JLabel();
  TxText txDcPro = new TxText(false, 50);
  JLabel lbBan = new JLabel();
  /**
   * Bank and agency are two fields on one row.
   */
  TxText txBan = new TxText(false, 4);
  TxText txAge = new TxText(false, 4);
  JLabel lbCta = new JLabel();
  TxText txCta = new TxText(false, 12);
  JLabel lbMay = new JLabel();
  /**
   * Ledger account and sub-account share one row on the Domiciliación tab.
   */
  TxText txMay = new TxText(false, 10);
  TxText txSct = new TxText(false, 10);

  public FormCliente() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds all three tab panels and places the tabs in the center with FormFicha's buttons below
   * them.
   */
  private void jbInit() throws Exception {
    setLayout(new BorderLayout());
    pDatos.setLayout(new GridBagLayout());
    pCond.setLayout(new GridBagLayout());
    pCobro.setLayout(new GridBagLayout());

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
    lbTel.setText(L.t("Teléfono"));
    lbFax.setText(L.t("Fax"));
    lbMov.setText(L.t("Móvil"));
    lbEml.setText(L.t("e-mail"));
    lbCum.setText(L.t("Fecha nacimiento"));
    lbObs.setText(L.t("Observaciones"));

    lbFpg.setText(L.t("Forma de pago"));
    lbDia.setText(L.t("Día de pago"));
    lbDto.setText(L.t("Descuento"));
    lbIva.setText(L.t("Impuesto"));
    chRE.setText(L.t("Recargo de equivalencia"));
    lbFam.setText(L.t("Familia"));
    lbInc.setText(L.t("Incidencia"));
    lbPfa.setText(L.t("Periodo facturación"));
    lbAgr.setText(" ");
    chAgr.setText(L.t("Facturas agrupadas"));
    lbSeg.setText(" ");
    chSeguro.setText(L.t("Compañía de seguros"));
    lbCalb.setText(L.t("Copias albarán"));
    lbLim.setText(L.t("Límite de crédito"));
    lbPto.setText(L.t("Puntos"));

    lbDcNom.setText(L.t("Nombre"));
    lbDcDir.setText(L.t("Dirección"));
    lbDcPob.setText(L.t("C.P.") + " / " + L.t("Población"));
    lbDcPro.setText(L.t("Provincia"));
    lbBan.setText(L.t("Cod. banco/agencia"));
    lbCta.setText(L.t("DC+Cuenta"));
    lbMay.setText(L.t("Cuenta contable"));

    // datos generales
    addRow(pDatos, 0, lbCod, lbCodVal, null);
    // Rows with a null third argument hold a single field.
    addRow(pDatos, 1, lbNif, txNif, null);
    addRow(pDatos, 2, lbNom, txNom, null);
    addRow(pDatos, 3, lbDir, txDir, null);
    // Postcode and town share one row, as do the direct-debit postcode and town.
    addRow(pDatos, 4, lbPob, txCP, txPob);
    addRow(pDatos, 5, lbPro, txPro, null);
    addRow(pDatos, 6, lbPai, txPai, null);
    addRow(pDatos, 7, lbLoc, kbLocale, null);
    addRow(pDatos, 8, lbCon, txCon, null);
    addRow(pDatos, 9, lbTel, txTel, null);
    addRow(pDatos, 10, lbFax, txFax, null);
    addRow(pDatos, 11, lbMov, txMov, null);
    addRow(pDatos, 12, lbEml, txEml, null);
    addRow(pDatos, 13, lbCum, txCum, null);
    addRow(pDatos, 14, lbObs, txObs, null);
    addFiller(pDatos, 15);

    // condiciones
    addRow(pCond, 0, lbFpg, kbFormaPago, null);
    addRow(pCond, 1, lbDia, txDia, null);
    addRow(pCond, 2, lbDto, kbDescuento, null);
    // The equivalence surcharge box sits on the tax row.
    addRow(pCond, 3, lbIva, kbImpuesto, chRE);
    addRow(pCond, 4, lbFam, kbFamilia, null);
    addRow(pCond, 5, lbInc, kbIncidencia, null);
    addRow(pCond, 6, lbPfa, kbPeriodo, null);
    addRow(pCond, 7, lbAgr, chAgr, null);
    addRow(pCond, 8, lbSeg, chSeguro, null);
    addRow(pCond, 9, lbCalb, txCalb, null);
    addRow(pCond, 10, lbLim, txLim, null);
    addRow(pCond, 11, lbPto, txPto, null);
    addFiller(pCond, 12);

    // domiciliacion bancaria y contabilidad
    addRow(pCobro, 0, lbDcNom, txDcNom, null);
    addRow(pCobro, 1, lbDcDir, txDcDir, null);
    addRow(pCobro, 2, lbDcPob, txDcCP, txDcPob);
    addRow(pCobro, 3, lbDcPro, txDcPro, null);
    addRow(pCobro, 4, lbBan, txBan, txAge);
    addRow(pCobro, 5, lbCta, txCta, null);
    addRow(pCobro, 6, lbMay, txMay, txSct);
    addFiller(pCobro, 7);

    tabs.add(pDatos, L.t("Datos"));
    tabs.add(pCond, L.t("Condiciones"));
    tabs.add(pCobro, L.t("Domiciliación"));

    add(tabs, BorderLayout.CENTER);
    // botones holds the buttons supplied by the base form.
    add(botones, BorderLayout.SOUTH);
  }

  /**
   * Copies the bound Cliente into the fields. A client not yet stored starts in create mode with
   * the workshop's default payment method, discount and tax (Omision).
   */
  public void display() {
    Cliente cliente = (Cliente) bo;
    // A client that isOk does not accept is treated as new, and create mode is set.
    setAlta(!cliente.isOk());
    if (isAlta) {
      Omision omi = Omision.getDefaultInstance();
      // Without a default Omision, the new client keeps its own payment method, discount and tax.
      if (omi != null) {
        cliente.idFormaPago = omi.idFormaPago;
        cliente.idDto = omi.idDto;
        cliente.idImpuesto = omi.idImpuesto;
      }
    }
    // The lists are reloaded so that entries added in the other tabs of the box appear.
    kbFormaPago.loadList();
    kbDescuento.loadList();
    kbImpuesto.loadList();
    kbFamilia.loadList();
    kbIncidencia.loadList();

    // A new client shows "(nuevo)" instead of a number.
    lbCodVal.setText(isAlta ? L.t("(nuevo)") : L.print(cliente.id));
    txNif.set(cliente.nif);
    txNom.set(cliente.nombre);
    txDir.set(cliente.direccion);
    txCP.set(cliente.cp);
    txPob.set(cliente.poblacion);
    txPro.set(cliente.provincia);
    txPai.set(cliente.pais);
    kbLocale.setKey(cliente.loc);
    txCon.set(cliente.contacto);
    txTel.set(cliente.tel);
    txFax.set(cliente.fax);
    txMov.set(cliente.movil);
    txEml.set(cliente.email);
    txCum.set(cliente.cumple);
    txObs.set(cliente.obs);

    // The payment method and tax lists have no blank entry, so their keys are set without a
    // fallback.
    kbFormaPago.setKey(cliente.idFormaPago);
    txDia.set(cliente.diaPago);
    // An unknown or empty key leaves the "<sin asignar>" entry selected.
    if (!kbDescuento.setKey(cliente.idDto)) kbDescuento.setKey("");
    kbImpuesto.setKey(cliente.idImpuesto);
    chRE.setSelected(cliente.recargoEq);
    if (!kbFamilia.setKey(cliente.idFamilia)) kbFamilia.setKey("");
    if (!kbIncidencia.setKey(cliente.idIncidencia)) kbIncidencia.setKey("");
    // Period 0 (never set) leaves the period list without a selection.
    kbPeriodo.kb.setSelectedIndex(-1);
    // Any positive period is printed as the key, so period 3 selects key "3".
    if (cliente.periodoFac > 0) kbPeriodo.setKey(L.print(cliente.periodoFac));
    chAgr.setSelected(cliente.agr);
    // Any nonzero esSeguro ticks the box. Saving writes back exactly 1 or 0.
    chSeguro.setSelected(cliente.esSeguro != 0);
    txCalb.set(cliente.copiasAlb);
    txLim.setCurrency(cliente.limiteCredito);
    txPto.set(cliente.puntos);

    txDcNom.set(cliente.dcNombre);
    txDcDir.set(cliente.dcDireccion);
    txDcCP.set(cliente.dcCp);
    txDcPob.set(cliente.dcPoblacion);
    txDcPro.set(cliente.dcProvincia);
    txBan.set(cliente.ccBanco);
    txAge.set(cliente.ccAgencia);
    txCta.set(cliente.ccCuenta);
    txMay.set(cliente.ctMayor);
    txSct.set(cliente.ctSubcta);

    // Each display opens on the first tab with focus on the name.
    tabs.setSelectedIndex(0);
    txNom.requestFocus();
  }

  /**
   * Copies every field back into the bound Cliente and saves it through guardar. No field is
   * copied while Tx.hasErrors reports an error.
   */
  void bOk_actionPerformed(ActionEvent e) {
    if (Tx.hasErrors(this)) return;
    Cliente cliente = (Cliente) bo;
    cliente.nif = txNif.get();
    cliente.nombre = txNom.get();
    cliente.direccion = txDir.get();
    cliente.cp = txCP.get();
    cliente.poblacion = txPob.get();
    cliente.provincia = txPro.get();
    cliente.pais = txPai.get();
    cliente.loc = kbLocale.getKey();
    cliente.contacto = txCon.get();
    cliente.tel = txTel.get();
    cliente.fax = txFax.get();
    cliente.movil = txMov.get();
    cliente.email = txEml.get();
    cliente.cumple = txCum.get();
    cliente.obs = txObs.get();

    cliente.idFormaPago = kbFormaPago.getKey();
    // The value txDia.get returns is narrowed to int with a cast, as are the album copies and the
    // points.
    cliente.diaPago = (int) txDia.get();
    cliente.idDto = kbDescuento.getKey();
    cliente.idImpuesto = kbImpuesto.getKey();
    cliente.recargoEq = chRE.isSelected();
    cliente.idFamilia = kbFamilia.getKey();
    cliente.idIncidencia = kbIncidencia.getKey();
    // With no period selected the key parses to 0, which display turns back into an empty
    // selection. Key "3" gives 3.
    cliente.periodoFac = L.parse(kbPeriodo.getKey(), 0);
    cliente.agr = chAgr.isSelected();
    // The box becomes 1 when ticked and 0 otherwise.
    cliente.esSeguro = chSeguro.isSelected() ? 1 : 0;
    cliente.copiasAlb = (int) txCalb.get();
    cliente.limiteCredito = txLim.get();
    cliente.puntos = (int) txPto.get();

    cliente.dcNombre = txDcNom.get();
    cliente.dcDireccion = txDcDir.get();
    cliente.dcCp = txDcCP.get();
    cliente.dcPoblacion = txDcPob.get();
    cliente.dcProvincia = txDcPro.get();
    cliente.ccBanco = txBan.get();
    cliente.ccAgencia = txAge.get();
    cliente.ccCuenta = txCta.get();
    cliente.ctMayor = txMay.get();
    cliente.ctSubcta = txSct.get();

    // The check runs after the fields are copied, so a refused save keeps the typed values.
    if (cliente.nombre.length() == 0) {
      // The first tab is selected so the name field is visible before it takes focus.
      tabs.setSelectedIndex(0);
      Alert.error(L.t("Se requiere nombre"));
      txNom.requestFocus();
      return;
    }
    // A new client takes its number from the CLIENTE counter inside putNew.
    guardar();
  }
}
