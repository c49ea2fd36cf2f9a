package mauto.form;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.TxDbl;

/**
 * Lines tab of a supplier invoice in FormGestionPagos: a header with the invoice key, its total,
 * the sum of its lines and the difference, over the line editor FormFPLinT, which calls back here
 * for the totals, the final check and the return to the header or to the payment items.
 */
public class FormFacturaProvLin extends BasicForm {

  /**
   * Null until addPadre is called. activaCab and activaEfectos do nothing while it is unset.
   */
  FormGestionPagos formPadre;
  FacProveedorLin facLin = new FacProveedorLin();
  /** Built in the constructor: its own constructor already calls doTotals back. */
  FormFPLinT formLineas;

  String kFac = "";
  long num = 0;
  double impFactura = 0;
  double impLineas = 0;

  JPanel pCab = new JPanel();
  JLabel lbFactura = new JLabel();
  JLabel txFactura = new JLabel();
  JLabel lbTotal = new JLabel();
  TxDbl txTotal = new TxDbl();
  JLabel lbLineas = new JLabel();
  TxDbl txLineas = new TxDbl();
  JLabel lbDif = new JLabel();
  TxDbl txDif = new TxDbl();

  public FormFacturaProvLin() {
    try {
      // Must exist before jbInit, which adds it to the panel. Its constructor calls doTotals back
      // while kFac is "" and num is 0, so that first pass shows 0 without a query.
      formLineas = new FormFPLinT(facLin, this);
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    pCab.setLayout(new GridBagLayout());
    lbFactura.setText(L.t("Factura"));
    txFactura.setFont(new Font("Dialog", Font.BOLD, 12));
    lbTotal.setText(L.t("Total factura"));
    lbLineas.setText(L.t("Total líneas"));
    lbDif.setText(L.t("Diferencia"));
    txTotal.setEditable(false);
    txLineas.setEditable(false);
    txDif.setEditable(false);
    pCab.add(lbFactura, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
    pCab.add(txFactura, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
    pCab.add(lbTotal, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 0, 0));
    pCab.add(txTotal, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 10), 40, 0));
    pCab.add(lbLineas, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    pCab.add(txLineas, new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 10), 40, 0));
    pCab.add(lbDif, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    pCab.add(txDif, new GridBagConstraints(5, 1, 1, 1, 0.1, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), 40, 0));
    this.add(pCab, BorderLayout.NORTH);
    this.add(formLineas, BorderLayout.CENTER);
  }

  void addPadre(FormGestionPagos fp) {
    formPadre = fp;
  }

  /**
   * Shows the lines of invoice kFac/num, whose total is imp.
   */
  public void setClave(String unKFac, long unNum, double imp) {
    kFac = unKFac;
    num = unNum;
    impFactura = imp;
    txFactura.setText(unKFac + " / " + L.print(unNum));
    txTotal.setCurrency(imp);
    formLineas.setClave(unKFac, unNum);
    doTotals();
  }

  /**
   * Sums the stored lines: discount lines subtract, every other type adds its quantity times its
   * amount.
   */
  public void doTotals() {
    double suma = 0;
    // With no invoice key yet, the sum stays 0 and no lines are read.
    if (kFac.length() > 0 || num != 0) {
      FacProveedorLin lin = new FacProveedorLin();
      ArrayList lista = lin.getList(" where KFAC=" + S.print(kFac) + " and NUM=" + S.print(num)
          + " order by LIN");
      if (lista != null) {
        Iterator i = lista.iterator();
        while (i.hasNext()) {
          lin = (FacProveedorLin) i.next();
          if (lin.esDto()) {
            suma -= lin.getImporte();
          } else {
            suma += lin.getImporte();
          }
        }
      }
    }
    impLineas = L.round(suma);
    txLineas.setCurrency(impLineas);
    // Magnitudes are compared so credit notes fit too. For example, a total of -120.00 and lines
    // of 100.00 give a difference of 20.00.
    txDif.setCurrency(L.round(Math.abs(impFactura) - Math.abs(impLineas)));
  }

  /**
   * True when the lines add up to the invoice total (credit notes are compared without sign).
   */
  public boolean controlaImp() {
    doTotals();
    // Both sides pass through L.round before the != test on doubles, so tiny floating remainders
    // of the summed lines do not fail the check.
    if (L.round(Math.abs(impFactura)) != L.round(Math.abs(impLineas))) {
      Alert.error(L.t("El total de las líneas no coincide con el total de la factura") + "\n"
          + L.t("Diferencia") + ": " + L.print(L.round(Math.abs(impFactura) - Math.abs(impLineas))));
      return false;
    }
    return true;
  }

  public void activaCab() {
    if (formPadre != null) formPadre.activaCab();
  }

  public void activaEfectos(FacProveedor fp) {
    if (formPadre != null) formPadre.activaEfectos(fp);
  }
}
