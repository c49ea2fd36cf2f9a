/*
 * Modal dialog for entering or editing one external-work line (DocLineaExt) of a Documento.
 * newLinea opens it blank with defaults and updLinea loads an existing line; before showing, both
 * refresh the imputation descriptions and closed flags from the OrCabecera that has the document's
 * id. On Ok, doUpdate checks the description and compares the chosen tax rates with those expected
 * for the line's imputation, asking for confirmation when they differ. It then copies the fields
 * into the line, runs kalk, assigns ids and stores the line with put. The fields linea, orCabecera
 * and impuesto are reused across calls, so each opening overwrites their state.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import mauto.bo.Cliente;
import mauto.bo.DocLineaExt;
import mauto.bo.Documento;
import mauto.bo.GrupoContable;
import mauto.bo.Impuesto;
import mauto.bo.Omision;
import mauto.bo.OrCabecera;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.Kombo;
import mauto.ui.Tx;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

public class FormOrExterno extends BasicDialog {
  /**
   * Value returned by newLinea and updLinea once the modal dialog closes; each of those methods
   * starts by setting it false.
   */
  boolean editOk;
  Documento documento;
  /**
   * Shared with the caller when passed to the constructor; checkImputaciones writes descriptions
   * and closed flags into it, and it is handed to the imputaciones panel.
   */
  UImputaciones lasImputaciones;
  FormImputaciones imputaciones=new FormImputaciones();
  /**
   * Working copy of the edited line: updLinea clones the caller's line into it, so edits and put
   * act on this copy.
   */
  DocLineaExt linea=new DocLineaExt();
  Impuesto impuesto=new Impuesto();
  /**
   * Header loaded by the document's id; read by checkImputaciones and checkImpuestos.
   */
  OrCabecera orCabecera=new OrCabecera();
  TxText txTxt=new TxText(true, 60);
  TxDbl txCan=new TxDbl(false, false);
  TxDbl txPre=new TxDbl(false, false);
  TxDbl txDto=new TxDbl(false, false);
  Kombo kGrupoCon=new Kombo(new GrupoContable());
  TxDbl txCos=new TxDbl(false, false);
  /**
   * Masked cost entry placed in the same grid cell as txCos; only one of the two is visible at a
   * time, and when this one is visible its text overrides the cost on save.
   */
  JTextField txCosPWD=new JPasswordField();
  Kombo kbImpuesto=new Kombo(new Impuesto());
  /**
   * Tax id expected for the current imputation, with its two percentages pIvai and pReqi, all
   * computed by checkImpuestos; the percentages stay 0.0 when the tax record cannot be loaded.
   */
  String linImpuesto=new String();
  double pIvai=0.0;
  double pReqi=0.0;
  JPanel jPanel1=new JPanel();
  JButton bOk=new JButton();
  JButton bDel=new JButton();
  JButton bCancel=new JButton();
  JLabel jLabel1=new JLabel();
  JLabel jLabel3=new JLabel();
  JLabel jLabel5=new JLabel();
  JLabel jLabel6=new JLabel();
  JLabel jLabel8=new JLabel();
  JLabel jLabel10=new JLabel();
  JLabel lblSpacer1=new JLabel();
  JLabel lblSpacer2=new JLabel();
  JLabel lblSpacer3=new JLabel();
  JLabel jLabel2=new JLabel();
  JLabel jLabel20=new JLabel();

  /**
   * Works on a new empty Documento and UImputaciones.
   */
  public FormOrExterno() {
    documento=new Documento();
    lasImputaciones=new UImputaciones();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the caller's document and imputations, so updates that checkImputaciones writes are seen
   * by the caller.
   */
  public FormOrExterno(Documento unDocumento, UImputaciones unasImputaciones) {
    documento=unDocumento;
    lasImputaciones=unasImputaciones;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a grid with rows 0 title, 2 description, 3 quantity, 4 price, 5 discount, 6 tax, 7
   * accounting group, 8 cost, 9 imputation panel, 10 filler and 11 buttons, then sizes the dialog
   * to 475x460.
   */
  private void jbInit() throws Exception {
    jLabel1.setText(L.t("Trabajo externo"));
    jLabel1.setFont(new Font("Dialog", 1, 16));
    setTitle(L.t("Mano de obra"));
    getContentPane().setLayout(new GridBagLayout());
    jLabel3.setText(L.t("Descripción"));
    jLabel5.setText(L.t("Precio"));
    jLabel6.setText(L.t("% Descuento"));
    jLabel20.setText(L.t("Impuesto"));
    jLabel8.setText(L.t("Precio coste"));
    lblSpacer1.setText(" ");
    lblSpacer2.setText(" ");
    jLabel10.setText(L.t("Grupo contable"));
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(null);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar")+"/"+L.t("Finalizar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    kbImpuesto.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kbImpuesto_actionPerformed(e);
      }
    });
    lblSpacer3.setText(" ");
    jLabel2.setText(L.t("Cantidad"));
    getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(jLabel5, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    getContentPane().add(jLabel6, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    getContentPane().add(jLabel20, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    getContentPane().add(txTxt, new GridBagConstraints(2, 2, 2, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txPre, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txDto, new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(jLabel8, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    getContentPane().add(lblSpacer1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(lblSpacer2, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jLabel10, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    getContentPane().add(kGrupoCon, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txCos, new GridBagConstraints(2, 8, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(txCosPWD, new GridBagConstraints(2, 8, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(jPanel1, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(kbImpuesto, new GridBagConstraints(3, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    // The masked cost field starts hidden, so the plain cost field is shown first.
    txCosPWD.setVisible(false);
    jPanel1.add(bOk, null);
    jPanel1.add(bDel, null);
    jPanel1.add(bCancel, null);
    // This spacer has the only nonzero vertical weight, so it takes any extra height and keeps the
    // button row at the bottom.
    getContentPane().add(lblSpacer3, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(imputaciones, new GridBagConstraints(0, 9, 4, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    getContentPane().add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(txCan, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    setSize(475, 460);
    zenter();
  }

  /**
   * Resets the form for a new line: quantity 1, empty text, zero price, discount and cost,
   * imputation C1, the default external accounting group from Omision, and the tax chosen by
   * checkImpuestos. The modal show() blocks until the dialog is hidden.
   */
  public boolean newLinea() {
    editOk=false;
    linea.clear();
    txCan.set(1.0);
    txTxt.set("");
    txPre.setCurrency(0.0);
    txDto.set(0.0);
    txCos.setCurrency(0.0);
    txCosPWD.setText(L.printCurrencyBl(txCos.get()));
    // Imputations are refreshed before they are handed to the panel, so the panel sees current
    // descriptions and closed flags.
    checkImputaciones();
    imputaciones.setImputaciones(lasImputaciones);
    imputaciones.setImputacion("C1");
    kGrupoCon.setKey(Omision.getDefaultInstance().idGcExternos);
    checkImpuestos();
    kbImpuesto.setKey(linImpuesto);
    // Delete is hidden because a new line has not been stored yet.
    bDel.setVisible(false);
    getRootPane().setDefaultButton(bOk);
    txTxt.requestFocus();
    doEnable(true);
    setModal(true);
    show();
    return editOk;
  }

  /**
   * Loads a copy of the given line into the form. A line with an empty tax id falls back to the
   * document's tax. For OR and presupuesto documents, a line whose imputation is closed gets all
   * inputs, Ok and Delete disabled (for example imputation "C2" with c2f true), so only Cancel
   * remains usable.
   */
  public boolean updLinea(DocLineaExt laLinea) {
    editOk=false;
    linea.klone(laLinea);
    Tx.reset(this);
    checkImputaciones();
    imputaciones.setImputaciones(lasImputaciones);
    txCan.set(linea.cantidad);
    txTxt.set(linea.txt);
    txPre.setCurrency(linea.precio);
    txDto.set(linea.dto);
    txCos.setCurrency(linea.coste);
    txCosPWD.setText(L.printCurrencyBl(txCos.get()));
    kGrupoCon.setKey(linea.idGrupoCon);
    imputaciones.setImputacion(linea.imputacion);
    if(linea.idImpuesto.equalsIgnoreCase("")) kbImpuesto.setKey(documento.idImpuesto);
    else kbImpuesto.setKey(linea.idImpuesto);
    bDel.setVisible(true);
    doEnable(true);
    if(documento.isOr() || documento.isPresupuesto()) {
      if(linea.imputacion.equalsIgnoreCase("C1") && lasImputaciones.c1f) doEnable(false);
      if(linea.imputacion.equalsIgnoreCase("C2") && lasImputaciones.c2f) doEnable(false);
      if(linea.imputacion.equalsIgnoreCase("C3") && lasImputaciones.c3f) doEnable(false);
      if(linea.imputacion.equalsIgnoreCase("G1") && lasImputaciones.g1f) doEnable(false);
      if(linea.imputacion.equalsIgnoreCase("I1") && lasImputaciones.i1f) doEnable(false);
    }
    getRootPane().setDefaultButton(bOk);
    setModal(true);
    show();
    return editOk;
  }

  /**
   * With Ctrl held, it switches between the plain and the masked cost field instead of saving,
   * hiding and reshowing the dialog around the swap. When switching to the masked field, its text
   * is refilled from txCos.
   */
  void bOk_actionPerformed(MouseEvent e) {
    if(e!=null && e.isControlDown()) {
      setVisible(false);
      txCosPWD.setVisible(!txCosPWD.isVisible());
      txCos.setVisible(!txCos.isVisible());
      if(txCosPWD.isVisible()) txCosPWD.setText(L.printCurrencyBl(txCos.get()));
      setVisible(true);
      return;
    }
    doUpdate();
  }

  private void doUpdate() {
    // An empty description stops here and nothing is stored.
    if(txTxt.get().length()==0) {
      Alert.error(L.t("Se requiere descripción."));
      return;
    }
    linea.imputacion=imputaciones.getImputacion();
    impuesto.id=kbImpuesto.getKey();
    // The selected tax's rates must be read before checkImpuestos, because checkImpuestos
    // reassigns impuesto.id to the expected tax.
    UImpuesto tipoImpuesto=impuesto.getImpuesto(documento.fecha);
    checkImpuestos();
    // Saves at once when both percentages match exactly; otherwise it asks first. For example, a
    // selected pct1 of 21 against an expected 10 shows both values and the imputation.
    if(tipoImpuesto.pct1 == pIvai && tipoImpuesto.pct2 == pReqi
    || Alert.konfirma(L.t("Iva Línea")+" : "+L.print(tipoImpuesto.pct1)+"% <> "+L.t("Iva Cliente")+" : "+L.print(pIvai)+" % ", L.t("En Imputación")+" : "+linea.imputacion)
    ) {
      linea.id=documento.id;
      linea.tipo="X";
      linea.txt=txTxt.get();
      linea.cantidad=txCan.get();
      linea.precio=txPre.get();
      linea.dto=txDto.get();
      linea.coste=txCos.get();
      // When the masked field is visible its value wins; text that Double.parseDouble rejects
      // leaves the cost taken from txCos.
      if(txCosPWD.isVisible()) {
        try {
          linea.coste=Double.parseDouble(txCosPWD.getText());
        }
        catch(NumberFormatException e) {}
      }
      linea.idGrupoCon=kGrupoCon.getKey();
      linea.idImpuesto=kbImpuesto.getKey();
      linea.pIVA=tipoImpuesto.pct1;
      linea.pRE=tipoImpuesto.pct2;
      // Only the five imputation codes are accepted. The check runs after the fields are copied
      // into linea, so a rejection leaves the copy changed but not stored.
      if(documento.isOr() || documento.isPresupuesto()) {
        if(!linea.imputacion.equalsIgnoreCase("C1") && !linea.imputacion.equalsIgnoreCase("C2") && !linea.imputacion.equalsIgnoreCase("C3") && !linea.imputacion.equalsIgnoreCase("G1") && !linea.imputacion.equalsIgnoreCase("I1")) {
          Alert.error(L.t("Imputación no válida"));
          return;
        }
      }
      // Applies only to OR documents, not presupuestos; checkImputaciones also forces c1f true
      // when the header has a nonzero idRel.
      if(documento.isOr() && linea.imputacion.equalsIgnoreCase("C1") && lasImputaciones.c1f) {
        // vogliono modificare la linea principale di un o.r. chiusa
        Alert.error(L.t("La imputación principal no puede modificarse"));
        return;
      }
      linea.kalk(documento.esAbono);
      // Only new lines get an idl from the "DOKL" sequence and a line number; existing lines keep
      // theirs, so editing does not renumber them.
      if(linea.idl==0)linea.idl=linea.next("DOKL");
      if(linea.nLin==0)linea.nLin=linea.numLinea();
      linea.put();
      editOk=true;
      // After a save the form is reset for another entry and the dialog stays open.
      newLinea();
    }
  }

  /**
   * Hiding the dialog ends the modal show in newLinea or updLinea, which then returns editOk.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    hide();
  }

  /**
   * Deletes only after confirmation. If deletion fails the dialog stays open; on success editOk is
   * false and the dialog closes.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if(Alert.konfirma(L.t("Suprimir registro"))) {
      if(!linea.del()) Alert.error(L.t("Imposible suprimir"));
      else {
        editOk=false;
        hide();
      }
    }
  }

  void kbImpuesto_actionPerformed(ActionEvent e) {
  }

  /**
   * Cancel, the quantity field and the imputation panel are not affected.
   */
  public void doEnable(boolean enabled) {
    txTxt.setEnabled(enabled);
    txPre.setEnabled(enabled);
    txDto.setEnabled(enabled);
    kGrupoCon.setEnabled(enabled);
    txCos.setEnabled(enabled);
    txCosPWD.setEnabled(enabled);
    bOk.setEnabled(enabled);
    bDel.setEnabled(enabled);
    kbImpuesto.setEnabled(enabled);
  }

  /**
   * If the header cannot be loaded, lasImputaciones is left untouched. For OR and presupuesto
   * documents, c1 comes from the document's client and the others from the header ids. A flag is
   * true when its close date differs from new Date(0). For other documents the descriptions are
   * nulled and the flags are kept.
   */
  void checkImputaciones() {
    Date noDate=new Date(0L);
    orCabecera.id=documento.id;
    if(!orCabecera.get()) return;
    if(documento.isOr() || documento.isPresupuesto()) {
      lasImputaciones.c1=getDesc(documento.idCliente);
      lasImputaciones.c2=getDesc(orCabecera.c2);
      lasImputaciones.c3=getDesc(orCabecera.c3);
      lasImputaciones.g1=getDesc(orCabecera.g1);
      lasImputaciones.i1=getDesc(orCabecera.i1);
      lasImputaciones.c1f=!orCabecera.c1Cierre.equals(noDate);
      lasImputaciones.c2f=!orCabecera.c2Cierre.equals(noDate);
      lasImputaciones.c3f=!orCabecera.c3Cierre.equals(noDate);
      lasImputaciones.g1f=!orCabecera.g1Cierre.equals(noDate);
      lasImputaciones.i1f=!orCabecera.i1Cierre.equals(noDate);
    }
    else {
      lasImputaciones.c1=null;
      lasImputaciones.c2=null;
      lasImputaciones.c3=null;
      lasImputaciones.g1=null;
      lasImputaciones.i1=null;
    }
    if(documento.isOr() && orCabecera.idRel!=0) {
      lasImputaciones.c1f=true;
    }
  }
  /**
   * Returns the client's name, or an empty string for id 0 or a client that cannot be loaded.
   */
  String getDesc(long idCl) {
    String desc="";
    if(idCl==0) return desc;
    Cliente cli=new Cliente();
    cli.id=idCl;
    if(cli.get()) desc=cli.nombre;
    return desc;
  }
  /**
   * C1 uses the document's tax, and C2, C3, G1 and I1 use the header's tax for that imputation
   * when the header loads. An empty result falls back to the document's tax; for example, G1 with
   * an empty g1Impuesto uses documento.idImpuesto. Rates are taken at the document date.
   */
  void checkImpuestos() {
    linImpuesto="";
    pIvai=0.0;
    pReqi=0.0;
    if(linea.imputacion.equalsIgnoreCase("C1")) linImpuesto=documento.idImpuesto;
    if(orCabecera.get()) {
      if(linea.imputacion.equalsIgnoreCase("C2")) linImpuesto=orCabecera.c2Impuesto;
      else if(linea.imputacion.equalsIgnoreCase("C3")) linImpuesto=orCabecera.c3Impuesto;
      else if(linea.imputacion.equalsIgnoreCase("G1")) linImpuesto=orCabecera.g1Impuesto;
      else if(linea.imputacion.equalsIgnoreCase("I1")) linImpuesto=orCabecera.i1Impuesto;
    }
    if(linImpuesto.equalsIgnoreCase("")) linImpuesto=documento.idImpuesto;
    impuesto.id=linImpuesto;
    if(impuesto.get()) {
      UImpuesto tipiImpuesto=impuesto.getImpuesto(documento.fecha);
      pIvai=tipiImpuesto.pct1;
      pReqi=tipiImpuesto.pct2;
    }
  }
}
