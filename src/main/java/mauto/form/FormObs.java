/*
 * Modal dialog that shows, read-only, the incident notes stored for a key made of a mat string and
 * a client number, with the client code, name, repair order number and date of the related
 * Documento. displayObs loads an OrObservaTipo by that key, then an OrObserva and a Documento
 * using its id, and opens the dialog only when a note text exists. The loaded OrObservaTipo stays
 * in a field so that the delete button can remove it after confirmation, and both buttons close
 * the dialog.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import mauto.bo.Documento;
import mauto.bo.OrObserva;
import mauto.bo.OrObservaTipo;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.TxArea;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormObs extends BasicDialog{
  FormObs formObs;
  boolean itemSelected=false;
  /**
   * Holds the record loaded by the last displayObs call; borrarObs deletes whatever this field
   * holds, so displayObs must run first.
   */
  OrObservaTipo orObsT=new OrObservaTipo();

  private TitledBorder titledBorderI;
  private JLabel obsCodCli = new JLabel();
  private JLabel obsOrdRep = new JLabel();
  private JLabel obsFecRep = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private JButton bBorr = new JButton();
  private JButton bAcep = new JButton();
  private TxArea txObs = new TxArea(false,250);
  private TxInt txCodCli=new TxInt();
  private TxText txNombre=new TxText(true,50);
  private TxInt txOrdRep = new TxInt();
  private TxDateBox txFecRep = new TxDateBox(false);
  private JLabel Sep01 = new JLabel();
  private JLabel Sep02 = new JLabel();
  JLabel Sep03 = new JLabel();
  JLabel Sep04 = new JLabel();
  JLabel Sep05 = new JLabel();
  JLabel Sep06 = new JLabel();

  public FormObs() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setResizable(false);
    this.setTitle(L.t("Observaciones"));
    this.getContentPane().setLayout(new GridBagLayout());
    bBorr.setMaximumSize(new Dimension(95, 23));
    bBorr.setMinimumSize(new Dimension(95, 23));
    bBorr.setPreferredSize(new Dimension(95, 23));
    bBorr.setText(L.t("Eliminar"));
    bBorr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bBorr_actionPerformed(e);
      }
    });
    bAcep.setMaximumSize(new Dimension(95, 23));
    bAcep.setMinimumSize(new Dimension(95, 23));
    bAcep.setPreferredSize(new Dimension(95, 23));
    bAcep.setText(L.t("Aceptar"));
    bAcep.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bAcep_actionPerformed(e);
      }
    });
    titledBorderI = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), L.t("Incidencias"));
    txObs.setColumns(10);
    txObs.setRows(10);
    txObs.setMaximumSize(new Dimension(560, 170));
    txObs.setMinimumSize(new Dimension(12, 170));
    txObs.setLineWrap(true);
    txObs.setTabSize(20);
    JScrollPane scrollPaneI = new JScrollPane(txObs,
                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPaneI.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPaneI.setBorder(titledBorderI);
    scrollPaneI.setPreferredSize(new Dimension(100, 50));
    // The notes are read-only, so the user can only delete the record or close the dialog.
    txObs.setEditable(false);
    obsCodCli.setText(L.t("Codigo de Cliente"));
    obsOrdRep.setText(L.t("Orden de Reparación"));
    obsFecRep.setText(L.t("Fecha de Reparación"));
    Sep01.setText(" ");
    Sep02.setText(" ");
    // The header fields stay enabled but not editable so their values read normally; displayObs
    // fills them.
    txNombre.setEnabled(true);
    txNombre.setEditable(false);
    txCodCli.setEnabled(true);
    txCodCli.setEditable(false);
    txOrdRep.setEnabled(true);
    txOrdRep.setEditable(false);
    txFecRep.setEnabled(true);
    txFecRep.setEnabled(false);
    Sep03.setText(" ");
    Sep04.setText(" ");
    Sep05.setText(" ");
    Sep06.setText(" ");
    jPanel1.add(bBorr, null);
    jPanel1.add(bAcep, null);
    this.getContentPane().add(obsCodCli,          new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(obsOrdRep,     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(obsFecRep,    new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(txNombre,   new GridBagConstraints(4, 1, 2, 1, 0.15, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 260, 0));
    this.getContentPane().add(txCodCli,       new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 30, 0));
    this.getContentPane().add(txOrdRep,         new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 30, 0));
    this.getContentPane().add(txFecRep,    new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 100, 0));
    // Blank rows 3 and 5 separate the header fields from the notes and the notes from the buttons.
    this.getContentPane().add(Sep01,   new GridBagConstraints(0, 3, 7, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(Sep02,  new GridBagConstraints(0, 5, 7, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.getContentPane().add(bBorr,      new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(bAcep,     new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(txObs, new GridBagConstraints(1, 4, 5, 1, 0.0, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Blank labels give the margins: Sep03 and Sep04 fill columns 0 and 6 over nine rows, while
    // Sep05 and Sep06 fill rows 0 and 7 across the width.
    this.getContentPane().add(Sep03,     new GridBagConstraints(0, 0, 1, 9, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 5, 0));
    this.getContentPane().add(Sep04,    new GridBagConstraints(6, 0, 2, 9, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.getContentPane().add(Sep05,    new GridBagConstraints(0, 0, 9, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(Sep06,   new GridBagConstraints(0, 7, 10, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    setSize(new Dimension(580, 300));
    this.zenter();
  }
  public void displayObs(String mat,long cli){
    OrObserva orObs = new OrObserva();
    Documento doc =new Documento();
    // Each call overwrites the shared orObsT key with cli and mat before get(), so the earlier
    // record is replaced.
    itemSelected=false;
    // Because the dialog is modal, show() below blocks until a button hides it.
    this.setModal(true);
    orObsT.cli=cli;
    orObsT.mat=mat;
    orObsT.get();
    // When nothing matches the key, no fields are filled and the dialog is not shown.
    if(orObsT.isOk()){
      // OrObserva and Documento are both read with the same id as the type record.
      orObs.id=orObsT.id;
      orObs.get();
      doc.id=orObsT.id;
      doc.get();
      txCodCli.set(doc.idCliente);
      txNombre.set(doc.nombre);
      txOrdRep.set(doc.nDok);
      txFecRep.set(doc.fecha);
      // Missing or empty note text leaves the dialog hidden, even though the header fields were
      // already filled.
      if(orObs.isOk() && orObs.txt.length() > 0){
        txObs.set(orObs.txt);
        show();
      }
    }
  }
  void bBorr_actionPerformed(ActionEvent e) {
    borrarObs();
  }

  void bAcep_actionPerformed(ActionEvent e) {
    aceptarObs();
  }

  void borrarObs(){
    // Deletes only a loaded record and only after the user confirms, and the dialog closes either
    // way.
    if(orObsT.isOk() && Alert.konfirma(L.t("Se va a proceder a eliminar el registro")))
      orObsT.del();
    hide();
  }

  void aceptarObs(){
    // Closes without saving anything, since the notes cannot be edited here.
    hide();
  }
}
