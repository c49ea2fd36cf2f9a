/*
 * Transfers clock punches read as Reloj records whose EST is P or E. Each punch that
 * RelojFunciones.comprobarMarcaje accepts has its times saved through grabarTiempos with the
 * transferred flag, and every other punch is counted as an error. The OK button runs traspaso with
 * an empty key, which validates the inputs and then builds the SQL filter from the operator combo,
 * the required date range on FINI and an optional HINI time range. A caller can instead pass a
 * KDOK/NDOK pair to process just that punch without reading the filter fields. Transferred and
 * failed counts appear in two read-only fields that blanquear and each run reset to zero.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Operario;
import mauto.bo.Reloj;
import mauto.bo.RelojFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxReloj;

public class FormMarcajesTraspaso extends BasicForm {
  boolean isAlta=false;
  String tmpKey="";
  String tmpKep="";
  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel4 = new JPanel();
  private JPanel JTotales = new JPanel();
  private JPanel JTextos = new JPanel();
  JPanel botones = new JPanel();
  JLabel lEmp = new JLabel();
  JLabel lFec = new JLabel();
  JLabel lOpe1 = new JLabel();
  JButton bOk = new JButton();
  JButton bBuscar = new JButton();
  private JButton bCancel = new JButton();
  private JLabel lHora = new JLabel();
  private TxDateBox txFecH = new TxDateBox();
  private TxDateBox txFecD = new TxDateBox();
  private JLabel la1 = new JLabel();
  private JLabel la2 = new JLabel();
  private JLabel txTit = new JLabel();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private JLabel lTrasp = new JLabel();
  private TxInt txTrasp = new TxInt();
  /**
   * An empty key in this combo makes traspaso skip the OPR condition, so punches of every operator
   * are included.
   */
  private Kombo kbMec = new Kombo(new Operario(),L.t("<todos>"));
  private TxReloj entryHoraD = new TxReloj();
  private TxReloj entryHoraH = new TxReloj();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel tx1 = new JLabel();
  private JLabel tx2 = new JLabel();
  JLabel lError= new JLabel();
  TxInt txError= new TxInt();
  /**
   * Only when directo is true are the components configured and placed; otherwise the form stays
   * empty. Any exception during setup is only printed.
   */
  public FormMarcajesTraspaso(boolean directo) {
    try {
      if(directo)  jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    pMov.setLayout(gridBagLayout1);
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The empty key puts traspaso in form-filter mode, so the date, hour and operator fields
        // are validated and used.
        traspaso("",0);
      }
    });
    lHora.setText(L.t("Hora Inicio"));
    lFec.setText(L.t("Fecha Inicio"));
    la1.setText("   "+L.t("a")+"   ");
    la2.setText("   "+L.t("a")+"   ");
    lOpe1.setText(L.t("Operario")+"   ");
    bBuscar.setText(L.t("Buscar"));
    bBuscar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bBuscar_actionPerformed(e);
      }
    });
    txTit.setFont(new Font("Dialog", 1, 14));
    txTit.setText(L.t("Traspaso de Marcajes y Tiempos"));
    JTotales.setLayout(gridBagLayout5);
    lTrasp.setFont(new Font("Dialog", 1, 12));
    lTrasp.setText(L.t("Traspasados")+" : ");
    // The counters are read-only because they are only written by traspaso and blanquear.
    txTrasp.setEditable(false);
    setLayout(gridBagLayout6);
    JTextos.setLayout(gridBagLayout2);
    tx1.setFont(new Font("Dialog", 1, 10));
    tx1.setText(L.t("Los marcajes quedaran en estado Traspasado"));
    tx2.setFont(new Font("Dialog", 1, 10));
    tx2.setText(L.t("Se sumaran todos los tiempos")+" "+L.t("de los marcajes en las mano de obra correspondientes"));
    lError.setFont(new Font("Dialog", 1, 12));
    lError.setText(L.t("Errores")+" : ");
    txError.setEditable(false);
    txError.setText("0");
    pMov.add(jPanel4,       new GridBagConstraints(0, 7, 5, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 15, 10), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bBuscar, null);
    jPanel4.add(bCancel, null);
    pMov.add(la2,     new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(lFec,     new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(txFecD,     new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(la1,     new GridBagConstraints(2, 2, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txFecH,     new GridBagConstraints(3, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 100, 0));
    pMov.add(lOpe1,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    pMov.add(lHora,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
  this.setSize(new Dimension(480, 255));
  this.add(pMov, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 4, 10, 4), 0, 0));
    pMov.add(JTotales,      new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
    pMov.add(JTextos,       new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 12, 10), 0, 0));
    JTextos.add(tx1, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JTextos.add(tx2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    JTotales.add(lTrasp, 				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    JTotales.add(txTrasp,  			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 50, 0));
    JTotales.add(lError,  		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    JTotales.add(txError,   			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 50, 0));
    pMov.add(txTit,                          new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 0), 0, 0));
    pMov.add(kbMec,     new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 48, 0));
    pMov.add(entryHoraD,  new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(entryHoraH,  new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    blanquear();

    // The empty key selects no operator filter, so a fresh form covers all operators for today's
    // date.
    kbMec.setKey("");
    txError.set(0);
  }

  public void setAlta(boolean alta){
    this.isAlta=alta;
  }

  /**
   * Puts today in both date fields, clears both times so no HINI range applies, and zeroes both
   * counters by value and by text before focusing the operator combo.
   */
  void blanquear(){
    txFecD.set(new Date());
    txFecH.set(new Date());
    entryHoraD.clear();
    entryHoraH.clear();
    txTrasp.set(0);
    txError.set(0);
    txTrasp.setText("0");
    txError.setText("0");
    kbMec.requestFocus();
  }

  /**
   * Cancel closes nothing; it only restores the default filter and counters.
   */
  void bCancel_actionPerformed(ActionEvent e) {
    blanquear();
  }
 //* botones *//
  /**
   * Obtiene bOk definido como defaultButton
   */
  public JButton getDefaultButton() {
    return bOk;
  }

  /**
   * Define bOk como defaultButton
   */
  public void setDefaultButton() {
    // getRootPane is null until the form sits inside a window, so the resulting exception is
    // swallowed and no default button is set.
    try {
      this.getRootPane().setDefaultButton(bOk);
    } catch (Exception e) {}
  }
  /**
   * Comprueba Marcajes correctos
   * y traspasa el tiempo
   * @param kDok String
   * @param nDok long
   */
  void traspaso(String kDok, long nDok) {
    // rel serves only as the query object; the loop below reuses the variable for each fetched
    // record.
    Reloj rel=new Reloj();
    RelojFunciones relFunciones =new RelojFunciones();
    // Only punches in state P or E are candidates; every branch below appends its conditions with
    // and.
    String sql=" where (EST='P' or EST='E') ";
    // An empty kDok means filter and validate from the form; otherwise only the KDOK/NDOK pair is
    // used and no form field is checked.
    if(kDok.length()==0){ //Hay que construir el filtro
      // Parts parse to 0 when empty or non-numeric, so an unset time counts as 0:00 in the
      // comparisons below.
      int sHoraI=0,sHoraF=0,sMinI=0,sMinF=0;
      sHoraI=parseParte(entryHoraD.getHora());
      sHoraF=parseParte(entryHoraH.getHora());
      sMinI=parseParte(entryHoraD.getMinuto());
      sMinF=parseParte(entryHoraH.getMinuto());
      if(!kbMec.getKey().equalsIgnoreCase("")){ // rango de Operarios
        sql+=" and OPR="+S.print(kbMec.getKey());
      }
      // new Date(0) is the empty value of the date boxes, the same value dateSQL checks for. Both
      // dates are required, so dateSQL always returns its between form here.
      if(txFecD.get().equals(new Date(0))){
        Alert.error("Se requiere Fecha Inicio");
        txFecD.requestFocus();
        return ;
      }
      if(txFecH.get().equals(new Date(0))){
        Alert.error("Se requiere Fecha Fin");
        txFecH.requestFocus();
        return ;
      }
      sql+=" and " + dateSQL(txFecD.get(),txFecH.get(),"FINI");
      // Hour and minute must be given together or both left empty; one without the other is
      // rejected.
      if((entryHoraD.getHora().length()==0 && entryHoraD.getMinuto().length()!=0) ||
         (entryHoraD.getHora().length()!=0 && entryHoraD.getMinuto().length()==0)){
         Alert.error(L.t("Se requiere Hora Inicio")+" "+L.t("completa"));
         entryHoraD.requestFocus();
         return ;
      }
      if((entryHoraH.getHora().length()==0 && entryHoraH.getMinuto().length()!=0) ||
         (entryHoraH.getHora().length()!=0 && entryHoraH.getMinuto().length()==0)){
         Alert.error(L.t("Se requiere Hora Fin")+" "+L.t("completa"));
         entryHoraH.requestFocus();
         return ;
      }
      if(txFecD.get().after(txFecH.get())){
         Alert.error("Fecha Fin ha de ser posterior a Fecha Inicio");
         txFecD.requestFocus();
         return ;
      }
      // Applies only within a single day with some time given, and start must be strictly before
      // end. Example: start 10:00 with end empty parses end as 0:00, 10 > 0, so it is rejected;
      // start empty with end 10:00 passes.
      if(txFecD.get().equals(txFecH.get()) &&
          (sHoraI>0 || sMinI>0 || sHoraF>0 || sMinF>0) &&
          (sHoraI>sHoraF || (sHoraI==sHoraF && sMinI>=sMinF))){
          Alert.error("Hora Fin ha de ser posterior a Hora Inicio");
          entryHoraD.requestFocus();
          return ;
      }
      // Bounds are added only if some part parses above zero, so 00:00 to 00:00 covers the whole
      // day. Each bound is the hour text followed by the minute text, e.g. "08" and "30" give
      // "0830", and is added only when its hour text is present.
      if(sHoraI>0 || sMinI>0 || sHoraF>0 || sMinF>0){ //Hay horas definidas menores que la totales del dia
          if(entryHoraD.getHora().length()!=0)
              sql+=" and HINI>="+S.print(entryHoraD.getHora()+""+entryHoraD.getMinuto());
          if(entryHoraH.getHora().length()!=0)
              sql+=" and HINI<="+S.print(entryHoraH.getHora()+""+entryHoraH.getMinuto());
      }

    } else { //Traspasar 1 marcaje
      // Single-punch mode: the punch must still be in state P or E to be found.
      sql+=" and KDOK="+S.print(kDok)+" and NDOK="+S.print(nDok);
    }
    // Counters restart on every run, so they always show the last run only.
    txTrasp.set(0);
    txError.set(0);

    ArrayList lista = rel.getList(sql);
    Iterator it = lista.iterator();
    while (it.hasNext()) {
      rel=(Reloj)it.next();
      //Comprobar marcaje correcto
      if(relFunciones.comprobarMarcaje(rel)){
        relFunciones.grabarTiempos(rel,true); //traspasado
        txTrasp.set(txTrasp.get()+1);
      } else {
        txError.set(txError.get()+1);
      }
    }
    // The summary message is shown only in form mode; a single-punch run just updates the
    // counters.
    if(txError.get()==0 && kDok.length()==0)
      Alert.info(L.t("Traspaso finalizado correctamente"),L.t("Ok"));
    else if(txError.get()>0 && kDok.length()==0)
      Alert.info(L.t("Traspaso finalizado con incidencias"),L.t("Atención"));
  }

  /**
   * Returns 0 instead of throwing, e.g. "" or "ab" both give 0.
   */
  private int parseParte(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Opens a punch selector over a new Reloj; nothing from it flows back into this form.
   */
  void bBuscar_actionPerformed(ActionEvent e) {
    SelectorMarcajes sm=new SelectorMarcajes(new Reloj());
    sm.search();
  }
  /**
   * Construye Filtro para campos fecha
   * @param desde Date
   * @param hasta Date
   * @param kampo String
   * @return String
   */
  public String dateSQL(Date desde,Date hasta,String kampo){
    // Date(0) marks a missing date. Both dates give "kampo between desde and hasta", a single date
    // gives equality with it, and neither gives an empty string. Dates are formatted through
    // S.print.
    Date noDate=new Date(0);
    boolean hayDesde=!desde.equals(noDate);
    boolean hayHasta=!hasta.equals(noDate);
    String sqlDesde=S.print(desde);
    String sqlHasta=S.print(hasta);
    if(hayDesde && hayHasta)
      return " "+kampo+" between "+sqlDesde+" and "+sqlHasta+" ";
    else if(hayDesde)
      return " "+kampo+"="+sqlDesde+" ";
    else if(hayHasta)
      return " "+kampo+"="+sqlHasta+" ";
    else
      return "";
  }
}
