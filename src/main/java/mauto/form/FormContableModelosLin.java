/*
 * Swing dialog for adding, editing or deleting one factor line of an accounting balance model. A
 * caller opens it through newLinea for a new line or updLinea for an existing one. Both fill the
 * widgets, show the dialog modally and return editOk once it is hidden. The Ok, Delete and focus
 * handlers share the working record linea: they load it, copy the widgets into it, then save it
 * with put or remove it with del. A one-letter operation type (C, L, V, S) decides whether the row
 * at grid position (3,8) shows the numeric factor field or the account entry.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mauto.bo.ContableBalance;
import mauto.bo.ContableBalanceLin;
import mauto.bo.ContablePlan;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCuenta;
import mauto.ui.KomboEmpresa;
import mauto.ui.KomboFactorO;
import mauto.ui.KomboFactorT;
import mauto.ui.KomboModelos;
import mauto.ui.Tx;
import mauto.ui.TxInt;

public class FormContableModelosLin extends BasicDialog {

  /**
   * Result handed back by newLinea and updLinea. Both reset it to false, and only a successful
   * pass through bOk_actionPerformed sets it true, just before hide.
   */
  boolean editOk;
  /**
   * Working record shared by every handler. It is filled by klone in updLinea or by get on focus
   * loss, written from the widgets on Ok, and removed on delete.
   */
  ContableBalanceLin linea= new ContableBalanceLin();

  JPanel pBotones = new JPanel();
  JButton bOk = new JButton();
  JButton bDel = new JButton();
  JButton bCancel = new JButton();
  JLabel lTitulo = new JLabel();
  JLabel lEmp = new JLabel();
  JLabel lLinea = new JLabel();
  JLabel lOper = new JLabel();
  JLabel lTipo = new JLabel();
  JLabel lLinF = new JLabel();
  JLabel lModelo = new JLabel();
  KomboFactorT kbTipo = new KomboFactorT();
  KomboFactorO kbOper = new KomboFactorO();
  KomboEmpresa kbEmpresa = new KomboEmpresa();
  KomboModelos kbModelos = new KomboModelos();
  TxInt txLin = new TxInt();
  TxInt txLinF = new TxInt();
  JLabel lSigno = new JLabel();
  JCheckBox chSigno = new JCheckBox();
  JLabel lFactor = new JLabel();
  TxInt txFactor = new TxInt();
  EntryCuenta entryCuenta = new EntryCuenta(new ContablePlan());

  ContableBalanceLin balanceLin;
  private JLabel lBlanca = new JLabel();

  public FormContableModelosLin() {
    balanceLin = new ContableBalanceLin();
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Any exception from building the widgets is only printed, so the dialog is still constructed,
   * possibly incomplete.
   */
  public FormContableModelosLin(ContableBalanceLin cbl) {
    balanceLin= cbl;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out labels in column 0 and inputs in column 3, one row each, with the button panel in row
   * 11; this fixes the dialog size and centres it.
   */
  private void jbInit() throws Exception {
	lTitulo.setText(L.t("Factores"));
    lTitulo.setFont(new Font("Dialog", 1, 16));
    setTitle(L.t("Mantenimiento de Factores"));
    getContentPane().setLayout(new GridBagLayout());
    lEmp.setText(L.t("Empresa"));
    lLinea.setText(L.t("Linea"));
    lOper.setText(L.t("Operación"));
    lLinF.setText(L.t("Linea Factor"));
    lTipo.setText(L.t("Tipo Operación"));
    bOk.setText(L.t("Ok"));
    // Ok is bound with an action listener, so clicking, pressing Enter as the default button or
    // using the keyboard all trigger the save path.
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(null);
      }
    });
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bDel_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    lModelo.setText(L.t("Modelo"));
    // Company, model and line number are keys set by the caller, so the user cannot edit them.
    kbEmpresa.setEnabled(false);
    kbModelos.setEnabled(false);
    txLin.setEnabled(false);
    txLinF.setEnabled(false);
    // Leaving the Linea Factor field looks up whether that factor line already exists and, if so,
    // loads it.
    txLinF.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txLinF_focusLost();
      }
    });
    lSigno.setText(L.t("Invertir Signo"));
    chSigno.setText(" ");
    lFactor.setText(L.t("Cuenta"));
    // The numeric factor field starts hidden, so the account entry is what shows in row 8 until
    // the type says otherwise.
    txFactor.setText("0");
    txFactor.setVisible(false);
    lBlanca.setVisible(false);
    // Changing the operation type swaps between the factor field and the account entry.
    kbTipo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        kbTipo_actionPerformed(e);
      }
    });

    lBlanca.setText("  ");
    getContentPane().add(lTitulo,
        new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    getContentPane().add(lEmp,
        new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    getContentPane().add(lLinea,
        new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(lOper,
        new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(lLinF,
        new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(lTipo,
        new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
    getContentPane().add(kbTipo,
        new GridBagConstraints(3, 5, 1, 1, 0, 0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(10, 0, 0, 125), 0, 0));
    getContentPane().add(kbOper,
        new GridBagConstraints(3, 7, 1, 1, 0, 0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 125), 0, 0));
    getContentPane().add(pBotones,
        new GridBagConstraints(0, 11, 4, 1, 0, 0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    pBotones.add(bOk, null);
    pBotones.add(bDel, null);
    pBotones.add(bCancel, null);
    getContentPane().add(lModelo,
        new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(kbEmpresa,
        new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(10, 0, 0, 10), 0, 0));
    getContentPane().add(kbModelos,
        new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    getContentPane().add(txLin,
        new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 125), 0, 0));
    getContentPane().add(txLinF,
        new GridBagConstraints(3, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 125), 0, 0));
    getContentPane().add(lSigno,
        new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    getContentPane().add(chSigno,
        new GridBagConstraints(3, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(lFactor,
        new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // txFactor and entryCuenta occupy the same cell (3,8), so only one may be visible at a time.
    // kbTipo_actionPerformed, updLinea and txLinF_focusLost always toggle them as a pair.
    getContentPane().add(txFactor,
        new GridBagConstraints(3, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 125), 0, 0));
    getContentPane().add(entryCuenta,
        new GridBagConstraints(3, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // Spacer under the factor field; it is shown and hidden together with txFactor to keep the row
    // height.
    getContentPane().add(lBlanca,
            new GridBagConstraints(3, 9, 1, 1, 0, 0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));

    // prepara dialogo
    this.setSize(new Dimension(446, 325));
    zenter();
  }

  /**
   * Resets the form to new-line defaults: type Cuenta, operator "+", no sign inversion, empty
   * account and the delete button hidden.
   */
  public void blanquear(boolean todo) {
	editOk= false;
    linea.clear();
    chSigno.setSelected(false);
    txLinF.setText("");
    txFactor.setText("");
    // Combo keys are the translated labels, so defaults are set through L.t as well.
    kbTipo.setKey(L.t("Cuenta"));
    kbOper.setKey(L.t("+"));
    bDel.setVisible(false);
    entryCuenta.setTextMay("");
    entryCuenta.setTextSub("");
    // Called after both account parts are set, so the entry reacts to the cleared value as a
    // whole.
    entryCuenta.valueChanged();
  }


  /**
   * Opens the dialog for a new factor under the given company, model and line number, with the
   * Linea Factor field editable.
   */
  public boolean newLinea(String idEmpresa, String idModelo, long idLinea) {

    kbEmpresa.setKey(idEmpresa);
    kbModelos.setKey(idModelo);

    txLin.set(idLinea);
    blanquear(true);

    this.getRootPane().setDefaultButton(bOk);
    txLinF.requestFocus();

    doEnable(true);
    setModal(true);
    // The direct focus request can fail before the dialog is showing. The queued request runs from
    // the event queue, which keeps running while the modal dialog is open.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        txLinF.requestFocus();
      }
    });

    // Because the dialog is modal, show blocks here until a button calls hide, so editOk already
    // holds the outcome.
    show();
    return editOk;
  }

  /**
   * Opens the dialog for an existing line. It loads linea from laLinea and locks the Linea Factor
   * field, since that field identifies the record.
   */
  public boolean updLinea(ContableBalanceLin laLinea) {
    editOk= false;
    linea.klone(laLinea);

    Tx.reset(this);

    lFactor.setText(L.t("Cuenta"));
    entryCuenta.setVisible(true);
    txFactor.setVisible(false);
    lBlanca.setVisible(false);

    kbEmpresa.setKey(linea.id);
    // The model number is printed with L.print to match the combo's string key.
    kbModelos.setKey(L.print(linea.modelo));
    txLin.set(linea.nlinea);
    txLinF.set(linea.slinea);
    // The stored type letter is mapped to its translated label; a letter outside C, L, V and S
    // leaves the raw letter as the key.
    kbTipo.setKey(linea.toperac);
    if (linea.toperac.equalsIgnoreCase("C")) {
      kbTipo.setKey(L.t("Cuenta"));
    } else if (linea.toperac.equalsIgnoreCase("L")) {
      kbTipo.setKey(L.t("Linea"));
    } else if (linea.toperac.equalsIgnoreCase("V")) {
      kbTipo.setKey(L.t("Valor"));
    } else if (linea.toperac.equalsIgnoreCase("S")) {
      kbTipo.setKey(L.t("Saldo Ex"));
    }
    chSigno.setSelected(linea.esSigno);
    kbOper.setKey(linea.operac);
    // Type L shows the referenced line number glinea, and type V shows sbalvalor cast to int. Any
    // other type shows the account in the entry widget.
    if (linea.toperac.equalsIgnoreCase("L")) {
      lFactor.setText(L.t("Factor"));
      txFactor.setVisible(true);
      lBlanca.setVisible(true);
      entryCuenta.setVisible(false);
      txFactor.set(linea.glinea);
    } else if (linea.toperac.equalsIgnoreCase("V")) {
        lFactor.setText(L.t("Factor"));
        txFactor.setVisible(true);
        lBlanca.setVisible(true);
        entryCuenta.setVisible(false);
        txFactor.set((int) linea.sbalvalor);
    } else {
      entryCuenta.setTextMay(linea.ctMayor);
      entryCuenta.setTextSub(linea.ctSubcta);
      entryCuenta.valueChanged();
    }
    bDel.setVisible(true);
    // Only txLinF is locked, so focus loss on it cannot reload a different record while editing.
    doEnable(false);
    txFactor.requestFocus();

    getRootPane().setDefaultButton(bOk);
    setModal(true);
    show();
    return editOk;
  }

  /**
   * Checks run in order: factor line present, account existing when the entry is visible, and, for
   * type L, a factor line that is neither the current line nor missing. Only after all pass are
   * the widgets copied into linea and saved. The listener always passes null.
   */
  void bOk_actionPerformed(MouseEvent e) {

    if (txLinF.get() == 0) {
      Alert.error(L.t("Se requiere linea"));
      txLinF.requestFocus();
      return;
    }
    if (entryCuenta.isVisible() && !entryCuenta.esCorrecta()) {
      Alert.error(L.t("Cuenta Contable no existe"));
      entryCuenta.requestFocus();
      return;
    }

    //-- se valida que si la linea es factor de otra linea
    if (kbTipo.getKey().substring(0,1).equalsIgnoreCase("L")) {
       if (txLin.get() == txFactor.get()) {
         Alert.error(L.t("Linea factor no puede ser igual a linea actual"));
         if (txLinF.isEnabled()) txLinF.requestFocus();
         else txFactor.requestFocus();
         return;
       }
       // The referenced line must exist as a balance line of the same company and model, found by
       // get with nlinea set to the factor value.
       ContableBalance balanceAux= new ContableBalance();
       balanceAux.id= kbEmpresa.getKey();
       balanceAux.modelo= Integer.parseInt(kbModelos.getKey());
       balanceAux.nlinea= (int) txFactor.get();
       if (!balanceAux.get()) {
         Alert.error(L.t("Linea factor no existe"));
         txFactor.requestFocus();
         return;
       }
    }


    linea.id= kbEmpresa.getKey();
    linea.modelo= Integer.parseInt(kbModelos.getKey());
    linea.nlinea= (int) txLin.get();
    linea.slinea= (int) txLinF.get();
    linea.toperac= kbTipo.getKey().substring(0,1);
    linea.esSigno= chSigno.isSelected();
    linea.operac= kbOper.getKey();
    // Only the field matching the type is written (glinea for L, sbalvalor for V, account
    // otherwise); the others keep whatever linea already held.
    if (linea.toperac.equalsIgnoreCase("L")) linea.glinea= (int)txFactor.get();
    else if (linea.toperac.equalsIgnoreCase("V")) linea.sbalvalor= txFactor.get();
    else {
      linea.ctMayor= entryCuenta.getTextMay();
      linea.ctSubcta= entryCuenta.getTextSub();
    }

    linea.put();
    // editOk is set only after put, and hide then lets the blocked newLinea or updLinea return
    // true.
    editOk = true;
    hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    hide();
  }

  /**
   * A line that enUso reports as in use is not deleted; focus goes to the first editable or
   * visible input instead. Otherwise the user must confirm. The dialog closes only when del
   * succeeds, and editOk stays false.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (linea.enUso()) {
      Alert.error(L.t("Factor en uso, no se puede suprimir"));
      if (txLinF.isEnabled()) txLinF.requestFocus();
      else if (txFactor.isVisible()) txFactor.requestFocus();
      else if (entryCuenta.isVisible()) entryCuenta.requestFocus();

      return;
    }

    if (!Alert.konfirma(L.t("Suprimir registro"))) return;
    if (linea.del()) {
      editOk= false;
      hide();
    }
  }

  /**
   * Only the Linea Factor field changes; the other key fields stay disabled from jbInit.
   */
  public void doEnable(boolean enabled) {
	txLinF.setEnabled(enabled);
  }

  /**
   * Builds the full key from company, model, line and factor line and tries get. On a hit, the
   * widgets are filled as in updLinea, so a following Ok overwrites that record through put. On a
   * miss, the widgets keep what the user entered.
   */
  void txLinF_focusLost() {
    linea.id= kbEmpresa.getKey();
    linea.modelo= Integer.parseInt(kbModelos.getKey());
    linea.nlinea= (int) txLin.get();
    linea.slinea= (int) txLinF.get();

    if (linea.get()) {
      kbTipo.setKey(linea.toperac);
      if (linea.toperac.equalsIgnoreCase("C")) {
        kbTipo.setKey(L.t("Cuenta"));
      } else if (linea.toperac.equalsIgnoreCase("L")) {
        kbTipo.setKey(L.t("Linea"));
      } else if (linea.toperac.equalsIgnoreCase("V")) {
        kbTipo.setKey(L.t("Valor"));
      } else if (linea.toperac.equalsIgnoreCase("S")) {
        kbTipo.setKey(L.t("Saldo Ex"));
      }

      chSigno.setSelected(linea.esSigno);
      kbOper.setKey(linea.operac);
      txFactor.set(linea.glinea);
      if (linea.toperac.equalsIgnoreCase("L")) {
        lFactor.setText(L.t("Factor"));
        txFactor.setVisible(true);
        lBlanca.setVisible(true);
        entryCuenta.setVisible(false);
        txFactor.set(linea.glinea);
      }
      else if (linea.toperac.equalsIgnoreCase("V")) {
          lFactor.setText(L.t("Factor"));
          txFactor.setVisible(true);
          lBlanca.setVisible(true);
          entryCuenta.setVisible(false);
          txFactor.set((int) linea.sbalvalor);
      } else {
        entryCuenta.setTextMay(linea.ctMayor);
        entryCuenta.setTextSub(linea.ctSubcta);
        entryCuenta.valueChanged();
      }
    }
  }

  /**
   * The translated labels Linea and Valor need a number, so the account is cleared and the factor
   * field shown. Any other type shows the account entry and sets the factor to 0, so no stale
   * number is saved.
   */
  void kbTipo_actionPerformed(ActionEvent e) {
    if (kbTipo.getKey().equalsIgnoreCase(L.t("Linea")) ||
    		kbTipo.getKey().equalsIgnoreCase(L.t("Valor"))) {
      lFactor.setText(L.t("Factor"));
      txFactor.setVisible(true);
      lBlanca.setVisible(true);
      entryCuenta.setVisible(false);
      entryCuenta.setTextMay("");
      entryCuenta.setTextSub("");
      entryCuenta.valueChanged();
    } else {
      lFactor.setText(L.t("Cuenta"));
      entryCuenta.setVisible(true);
      txFactor.setVisible(false);
      lBlanca.setVisible(false);
      txFactor.set(0);
    }
  }

}
