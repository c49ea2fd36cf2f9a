/*
 * Modal dialog for looking up, creating, editing and deleting a single Efecto. It alternates
 * between two modes. In lookup mode only entryEfe is enabled. Its action loads the record, and
 * display copies it into the widgets. In editing mode the detail fields are enabled. bOk checks
 * the client and the amounts, copies the fields back and numbers new records. It then inserts or
 * updates the record and resets the form with newDok. Amounts of an abono are negated on save and
 * negated back on load, so the widgets always show them as positive.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Efecto;
import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCliente;
import mauto.ui.EntryEfectoEfe;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * FormEfecto -- Editor de efectos
 */
public class FormEfecto extends BasicDialog {
  /**
   * cliente, efecto, banco and tipoEfecto are shared with the widgets built from them. bOk reads
   * cliente.id, nif and nombre from the shared object, not from the text field.
   */
  Cliente cliente = new Cliente();
  Efecto efecto = new Efecto();
  TipoEfecto tipoEfecto = new TipoEfecto();
  EntryEfectoEfe entryEfe = new EntryEfectoEfe(efecto);
  Banco banco = new Banco();
  private boolean editingMode=false;
  double iPendiente=0;
  TxDateBox   tbFecha = new TxDateBox();
  TxDateBox tbVto = new TxDateBox();
  JCheckBox chAbono = new JCheckBox();
  EntryCliente entryCliente = new EntryCliente(cliente);
  TxDbl txImp = new TxDbl(false, true);
  TxDbl txCob = new TxDbl(false, true);
  Kombo kBan = new Kombo(banco, L.t("<sin asignar>"));
  Kombo kTipo = new Kombo(tipoEfecto);
  /**
   * Remesa date and number are only shown; bOk never copies them back into efecto.
   */
  TxText txFRem = new TxText(false, 25);
  TxText txNRem = new TxText(false, 25);
  JButton bDel = new JButton();
  JButton bCancel = new JButton();
  JButton bOk = new JButton();
  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel z02 = new JLabel();
  JLabel lbTitle = new JLabel();
  JLabel jLabel10 = new JLabel();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JLabel lTitle = new JLabel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel lbDok = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel11 = new JLabel();
  JButton bNew = new JButton();
  JLabel lFCont = new JLabel();
  TxDateBox txFCont = new TxDateBox();

  public FormEfecto() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    pMov.setLayout(gridBagLayout1);
    jLabel1.setText(L.t("Importe nominal"));
    jLabel2.setText(L.t("Importe cobrado"));
    jLabel3.setText(" ");
    jLabel5.setText(L.t("Banco"));
    jLabel6.setToolTipText("");
    jLabel6.setText(L.t("Tipo"));
    z02.setText(" ");
    lbTitle.setFont(new java.awt.Font("Dialog", 1, 16));
    lbTitle.setText(" ");
    jLabel10.setText(" ");
    setModal(true);
    setTitle(L.t("Efectos de cobro"));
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
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    entryEfe.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        entryEfe_actionPerformed(e);
      }
    });
    lTitle.setFont(new java.awt.Font("Dialog", 1, 14));
    lTitle.setText(" ");
    jPanel1.setLayout(gridBagLayout3);
    lbDok.setText(L.t("Nº relación"));
    jLabel9.setText(L.t("Fecha remesa"));
    jLabel4.setText(L.t("Cliente"));
    entryCliente.setText("");
    jLabel8.setText(L.t("Fecha"));
    jLabel11.setText(L.t("Vencimiento"));
    chAbono.setText(L.t("Abono"));
    txFRem.setEnabled(false);
    txNRem.setEnabled(false);
    bNew.setText(L.t("Nuevo"));
    bNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bNew_actionPerformed(e);
      }
    });
    lFCont.setText(L.t("Fecha Contable"));
    this.getContentPane().add(pMov, java.awt.BorderLayout.CENTER);
    pMov.add(jLabel1,  new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    pMov.add(jLabel2,   new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(jLabel3, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(txCob,  new GridBagConstraints(1, 9, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(z02,   new GridBagConstraints(2, 6, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txImp, new GridBagConstraints(1, 8, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    pMov.add(lbTitle,       new GridBagConstraints(0, 0, 4, 1, 0.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    pMov.add(jLabel10, new GridBagConstraints(0, 14, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    pMov.add(jPanel4, new GridBagConstraints(0, 14, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 15, 10), 0, 0));
     pMov.add(jPanel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(lTitle, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    pMov.add(jLabel8, new GridBagConstraints(0, 4, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    pMov.add(entryEfe, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 20, 10), 0, 0));
    pMov.add(jLabel11, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    pMov.add(tbFecha, new GridBagConstraints(1, 4, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(tbVto, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jLabel5, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(jLabel9, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(lbDok, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(txFRem, new GridBagConstraints(1, 12, 1, 1, 0.2, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txNRem, new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(kTipo, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(chAbono, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(jLabel6,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    pMov.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    pMov.add(entryCliente, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 20), 0, 0));
    pMov.add(kBan, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(lFCont, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bNew, null);
    jPanel4.add(bDel, null);
    jPanel4.add(bCancel, null);
    pMov.add(txFCont, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // Enter in any field triggers Ok.
    getRootPane().setDefaultButton(bOk);
    setSize(550,400);
    zenter();
    // Dates start at today. setEditingMode(false) then leaves only entryEfe enabled, so the dialog
    // opens in lookup mode.
    txFCont.set(new Date());
    tbVto.set(new Date());
    tbFecha.set(new Date());
    entryEfe.setModeEfecto(true);
    setEditingMode(false);
  }

  public void doEfecto()
  {
    // Users below level 1 get no dialog at all.
    if (!App.userLevel(1)) return;
    newDok();
    show();
    SwingUtilities.invokeLater(new Runnable(){  public void run() {FormEfecto.this.entryEfe.requestFocus();}});
  }

  public void newDok()
  {
    efecto.clear();
    entryEfe.clear();
    // display first shows the cleared efecto. The dates are then set to today, so a new document
    // defaults to the current date rather than the cleared values.
    display();
    setEditingMode(true);
    tbVto.set(new Date());
    tbFecha.set(new Date());
    txFCont.set(new Date());
    entryEfe.setEnabled(true);
    entryEfe.requestFocus();
    // setEditingMode(true) has just shown Eliminar and Nuevo, but a blank document has nothing to
    // delete, so both are hidden again.
    bDel.setVisible(false);
    bNew.setVisible(false);
  }

  public void setEditingMode(boolean b)
  {
    editingMode=b;
    // The lookup entry and the detail fields exclude each other. Editing disables entryEfe; lookup
    // disables every detail field and hides Ok, Nuevo and Eliminar.
    entryEfe.setEnabled(!b);
    tbFecha.setEnabled(b);
    tbVto.setEnabled(b);
    txFCont.setEnabled(b);
    kTipo.setEnabled(b);
    chAbono.setEnabled(b);
    entryCliente.setEnabled(b);
    txImp.setEnabled(b);
    txCob.setEnabled(b);
    kBan.setEnabled(b);
    bDel.setVisible(b);
    bNew.setVisible(b);
    bOk.setVisible(b);
    if (b) entryCliente.requestFocus(); else entryEfe.requestFocus();
  }

  void bOk_actionPerformed(ActionEvent e)
  {
    // Each failed check shows an error, focuses the field and returns without saving. By then only
    // the two amounts may already have been copied into efecto.
    if (!cliente.isOk())
    {
      Alert.error(L.t("Cliente erróneo"));
      entryCliente.requestFocus();
      return;
    }
    efecto.iTotal = txImp.get();
    efecto.iPagado=  txCob.get();
    if (efecto.iTotal <=0)
    {
      Alert.error(L.t("Importe nominal erróneo"));
      txImp.requestFocus();
      return;
    }
    // The paid amount must lie between 0 and the total: with a total of 100, values 0 to 100 pass
    // and 120 is rejected.
    if (efecto.iPagado<0 || efecto.iPagado >efecto.iTotal)
    {
      Alert.error(L.t("Importe cobrado erróneo"));
      txCob.requestFocus();
      return;
    }
    entryEfe.assignValues();
    efecto.esAbono=chAbono.isSelected();
    efecto.fecha =tbFecha.get();
    efecto.vto =tbVto.get();
    efecto.fContable=txFCont.get();
    efecto.idCliente= cliente.id;
    efecto.nif= cliente.nif;
    efecto.nombre= cliente.nombre;
    efecto.idTipoEfecto= kTipo.getKey();
    efecto.idBanco= kBan.getKey();
    // An abono is stored with negative amounts: 150 nominal and 50 paid become -150 and -50.
    // entryEfe_actionPerformed reverses this on load.
    if (efecto.esAbono)
    {
      efecto.iTotal *=-1d;
      efecto.iPagado *=-1d;
    }
    // altaFac and altaSeq record which keys this call assigns, so a failed save zeroes exactly
    // those and a retry assigns them again.
    boolean altaFac=efecto.nFac==0;
    boolean altaSeq=efecto.nSeq==0;
    // A new document takes its number from efecto.next for its kFac. A new sequence comes from a
    // query for the highest nSeq within the same KFAC and NFAC.
    if (altaFac) efecto.nFac= efecto.next(efecto.kFac);
    if (altaSeq) efecto.nSeq= Server.popNextValue("select max(nSeq) from EFE where KFAC="+S.print(efecto.kFac)+" and NFAC ="+S.print(efecto.nFac));
    // Only a record whose two keys both existed already is updated; any key assigned here makes it
    // an insert.
    if (!altaFac && !altaSeq) efecto.put(); else efecto.putNew();
    // A false isOk after the write is treated as a failed save.
    if (!efecto.isOk())
    {
      Alert.error(L.t("Imposble añadir el documento.\nCompruebe el contador"));
      if (altaFac) efecto.nFac=0;
      if (altaSeq) efecto.nSeq=0;
      return;
    }
    double iPagado = efecto.iPagado;
    double iTotal = efecto.iTotal;
    // After a successful save the form is reset for the next document and stays in editing mode.
    newDok();
  }



  void bDel_actionPerformed(ActionEvent e)
  {
    // Deletion needs confirmation. On success the form is reset; on failure the loaded efecto
    // stays on screen.
    if (Alert.konfirma(L.t("Suprimir documento")))
    {
     if (!efecto.del()) Alert.error(L.t("Imposible suprimir")); else newDok();
    }
  }

  void bCancel_actionPerformed(ActionEvent e)
  {
    // hide keeps the dialog and its current efecto; doEfecto clears it through newDok the next
    // time it opens.
    hide();
  }

   void entryEfe_actionPerformed(ActionEvent e)
   {
     // A loaded abono holds negative amounts, so they are negated back for display, the inverse of
     // bOk: a stored -150 shows as 150.
     if (efecto.isOk())
     {
       if (efecto.esAbono)
       {
         efecto.iTotal *=-1;
         efecto.iPagado *=-1;
       }
     }
     display();
     // A loaded efecto with nRemesa 0 opens for editing, and one with a nonzero nRemesa is only
     // shown. When isOk is false, the form switches to entering a new document without the delete
     // button.
     if (efecto.isOk())
     {
       if (efecto.nRemesa==0) setEditingMode(true);
       else setEditingMode(false);
     }
     else
     {
       setEditingMode(true);
       bDel.setVisible(false);
     }
   }

   public void display()
   {
     // Copies every field shown from efecto into the widgets. It leaves the editing mode alone, so
     // each caller sets that itself.
     chAbono.setSelected(efecto.esAbono);
     // cliente.id is set before entryCliente is refreshed, so the shared cliente matches the id on
     // screen that bOk later saves.
     cliente.id=efecto.idCliente;
     entryCliente.setText(L.printBl(cliente.id));
     entryCliente.valueChanged();
     kTipo.setKey(efecto.idTipoEfecto);
     tbFecha.set(efecto.fecha);
     tbVto.set(efecto.vto);
     txFCont.set(efecto.fContable);
     txImp.setCurrency(efecto.iTotal);
     txCob.setCurrency(efecto.iPagado);
     kBan.setKey(efecto.idBanco);
     txFRem.set(L.print(efecto.fRemesa));
     txNRem.set(L.print(efecto.nRemesa));
   }

   void bNew_actionPerformed(ActionEvent e)
   {
    // The same reset that follows a successful save.
    newDok();
   }
}
