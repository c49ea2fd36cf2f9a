/*
 * Builds a form that selects clock punches by a start date range and optional start-time bounds,
 * then, once the user confirms, passes each matching Reloj record to RelojFunciones.grabarTiempos
 * with false and shows how many were processed. jbInit lays out the fields and wires the three
 * buttons, and blanquear resets the fields to today with empty times and a zero count.
 * bOk_actionPerformed checks the input first. It then builds a SQL where clause that starts from
 * EST='T', adds the date range from dateSQL and any HINI bounds, and only after that queries and
 * loops. The Buscar button opens a separate marcajes selector that ignores this form's filters.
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

import mauto.bo.Reloj;
import mauto.bo.RelojFunciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxReloj;

public class FormMarcajesRetroceso extends BasicForm {
  boolean isAlta=false;
  String tmpKey="";
  String tmpKep="";

  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel4 = new JPanel();
  private JPanel JTotales=new JPanel();
  private JPanel JTextos = new JPanel();
  JPanel botones = new JPanel();
  JLabel lEmp = new JLabel();
  JLabel lFec = new JLabel();
  JButton bOk = new JButton();
  JButton bBuscar = new JButton();
  private JButton bCancel = new JButton();
  private JLabel lHora = new JLabel();
  private TxDateBox txFecH = new TxDateBox();
  private JPanel jPanel3 = new JPanel();
  private TxDateBox txFecD=new TxDateBox();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private JLabel la1 = new JLabel();
  private JLabel la2 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel txTit = new JLabel();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private JLabel jLabel3 = new JLabel();
  /**
   * Read-only counter of processed records; bOk resets it to 0 and adds one per record.
   */
  private TxInt txTrasp = new TxInt();
  private TxReloj entryHoraD = new TxReloj();
  private TxReloj entryHoraH = new TxReloj();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel tx1 = new JLabel();
  private JLabel tx2 = new JLabel();

  /**
   * Any exception from jbInit is only printed, so construction succeeds even if the form was left
   * partly built.
   */
  public FormMarcajesRetroceso(){
    try {
      jbInit();
    }
    catch (Exception e) {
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
        bOk_actionPerformed(e);
      }
    });

    lHora.setText(L.t("Hora Inicio"));
    lFec.setText(L.t("Fecha Inicio"));
    la1.setText("   "+L.t("a")+"   ");
    la2.setText("   "+L.t("a")+"   ");
    bBuscar.setText(L.t("Buscar"));
    bBuscar.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bBuscar_actionPerformed(e);
      }
    });

    txTit.setFont(new java.awt.Font("Dialog", 1, 14));
    txTit.setText(L.t("Retroceso de Marcajes y Tiempos"));
    JTotales.setLayout(gridBagLayout5);
    jLabel3.setFont(new java.awt.Font("Dialog", 1, 12));
    jLabel3.setText(L.t("Retrocedidos")+" : ");
    txTrasp.setEditable(false);
    setLayout(gridBagLayout6);
    JTextos.setLayout(gridBagLayout2);
    tx1.setFont(new java.awt.Font("Dialog", 1, 10));
    tx1.setText(L.t("Los marcajes quedaran en estado Proceso"));
    tx2.setFont(new java.awt.Font("Dialog", 1, 10));
    tx2.setText(L.t("Se restaran todos los tiempos") + " "+
                L.t("de los marcajes en las mano de obra correspondientes"));
    this.setMinimumSize(new Dimension(456, 262));
    this.setPreferredSize(new Dimension(460, 262));
    // The rows of pMov are: 0 the title, 1 the dates (from in column 1, the "a" label in column 2,
    // to in column 3), 3 the times in the same columns, 4 the counter, 5 the notes and 6 the
    // buttons. lFec and la1 each span two rows.
    pMov.add(jPanel4,
             new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 15, 10), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bBuscar, null);
    jPanel4.add(bCancel, null);
    pMov.add(la2, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(lFec, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 5, 0, 5), 0, 0));
    pMov.add(txFecD,
             new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 170, 0));
    pMov.add(la1, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(lHora, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 0, 5), 0, 0));
    this.setSize(new Dimension(480, 264));
    this.add(pMov,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(5, 4, 10, 4), 0, 0));
    pMov.add(JTotales,
             new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 0, 5, 10), 0, 0));
    pMov.add(JTextos,
             new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 0, 12, 10), 0, 0));
    JTextos.add(tx1,
                new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
    // tx2 sits in row 0, so it shows above tx1 even though it is added after it.
    JTextos.add(tx2,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    JTotales.add(jLabel3,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 0), 0, 0));
    JTotales.add(txTrasp,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 0), 50, 0));
    pMov.add(txTit, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                                          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 35, 0), 0, 0));
    pMov.add(entryHoraD,
             new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(entryHoraH,
             new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txFecH,
             new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 170, 0));
    // Runs last so the date boxes and the counter are filled only once every component exists.
    blanquear();
  }


  public void setAlta(boolean b){
    isAlta=b;
  }

  /**
   * Sets both dates to today, clears both times and zeroes the counter. It runs at startup and is
   * the only thing Cancelar does, so Cancelar resets the form rather than closing it.
   */
  void blanquear(){
    txFecD.set(new Date());
    txFecH.set(new Date());
    entryHoraD.clear();
    entryHoraH.clear();
    txTrasp.set((long)0);
    // Both the numeric value and the visible text are set, as bOk also does at the end when
    // nothing was processed.
    txTrasp.setText("0");
    txFecD.requestFocus();
   }


  void bCancel_actionPerformed(ActionEvent e) {
    blanquear();
  }

  /** Boton por defecto */
  public JButton getDefaultButton(){ return bOk;}

  /** Establecer Boton por defecto */
  public void setDefaultButton(){
    // getRootPane returns null until the form sits inside a window; the resulting exception is
    // swallowed, so calling this early simply has no effect.
    try{this.getRootPane().setDefaultButton(bOk);}catch(Exception ex){};
  }


  void bOk_actionPerformed(ActionEvent e) {
    Reloj rel=new Reloj();
    RelojFunciones relFunciones=new RelojFunciones();
    // Every query keeps only records with EST 'T', and each later filter is appended with "and".
    String sql= " where (EST='T') ";
    int sHoraI = 0;
    int sHoraF = 0;
    int sMinI = 0;
    int sMinF = 0;
    // Empty or unparsable hour and minute text leaves the value at 0, so an empty time and 00:00
    // look the same to the numeric checks below.
    try {
      sHoraI = Integer.parseInt(entryHoraD.getHora());
    }catch(NumberFormatException ee){}
    try {
      sHoraF = Integer.parseInt(entryHoraH.getHora());
    }catch(NumberFormatException ee){}
    try {
      sMinI = Integer.parseInt(entryHoraD.getMinuto());
    }catch(NumberFormatException ee){}
    try {
      sMinF = Integer.parseInt(entryHoraH.getMinuto());
    }catch(NumberFormatException ee){}
    // A Date at epoch 0 is how an empty date box is recognised. Both ends are required here, so
    // dateSQL below always yields its between form.
    if(txFecD.get().equals(new Date((long)0))){
      Alert.error("Se requiere Fecha Inicio");
      txFecD.requestFocus();
      return;
    }
    if(txFecH.get().equals(new Date((long)0))){
      Alert.error("Se requiere Fecha Fin");
      txFecH.requestFocus();
      return;
    }

    // For example, a range from D1 to D2 appends " FINI between <D1> and <D2> ", with each date
    // written by S.print.
    sql += " and " + dateSQL(txFecD.get(),txFecH.get(),"FINI");


    // A time must have both hour and minute or neither; filling only one of them is rejected.
    if((entryHoraD.getHora().length()==0 && entryHoraD.getMinuto().length()!=0) ||
       (entryHoraD.getHora().length()!=0 && entryHoraD.getMinuto().length()==0) ){
      Alert.error(L.t("Se requiere Hora Inicio")+" "+L.t("completa"));
      entryHoraD.requestFocus();
      return;
    }

    if((entryHoraH.getHora().length()==0 && entryHoraH.getMinuto().length()!=0) ||
       (entryHoraH.getHora().length()!=0 && entryHoraH.getMinuto().length()==0) ){
      Alert.error(L.t("Se requiere Hora Fin")+" "+L.t("completa"));
      entryHoraH.requestFocus();
      return;
    }
  	// A start date after the end date is rejected; a same-day range is checked on its times next.
  	if(txFecD.get().after(txFecH.get())){
    	Alert.error("Fecha Fin ha de ser posterior a Fecha Inicio");
    	txFecD.requestFocus();
    	return;
    }
    if(txFecD.get().equals(txFecH.get())){ // true cuando son iguales
    	if( (sHoraI>0 || sMinI>0 || sHoraF>0 || sMinF>0) ){ // Si ha introducido alguna Hora
    			// Example on one day: a start of 10:30 and an end of 10:15 fail because the hours
    			// tie and 30 >= 15, and equal times also fail. On different days no time order is
    			// enforced, so the HINI bounds apply regardless of the date.
    			if ((sHoraI > sHoraF) || ((sHoraI == sHoraF) && (sMinI >= sMinF))) {
    	      Alert.error("Hora Fin ha de ser posterior a Hora Inicio");
    	      entryHoraD.requestFocus();
    	      return;
    			}
    	  }
    }


    // Any nonzero hour or minute enables the HINI bounds. Each bound is added only when its hour
    // is filled, and it compares HINI against the hour and minute text joined together, e.g. "08"
    // and "30" give "0830".
    if(sHoraI>0 || sMinI >0 || sHoraF >0 || sMinF>0){
  		if(entryHoraD.getHora().length()!=0){
  			sql+=" and HINI>="+S.print(entryHoraD.getHora()+entryHoraD.getMinuto());
  		}
  		if(entryHoraH.getHora().length()!=0){
  			sql+=" and HINI<="+S.print(entryHoraH.getHora()+entryHoraH.getMinuto());
  		}
  	}

    // Nothing is queried or changed before the user confirms, and declining leaves the counter as
    // it was.
    if(!Alert.konfirma(L.t("Se va a realizar el Retroceso"), L.t("Atención"))){
        return;
    }
    txTrasp.set(0);
    // rel serves only to run the query; the variable is then reused for each returned record.
    ArrayList lista=rel.getList(sql);
    Iterator it=lista.iterator();
    while(it.hasNext()){
    	rel=(Reloj)it.next();
    	// The counter goes up after each call, so if a call throws, it shows how many records were
    	// passed before the failure.
    	relFunciones.grabarTiempos(rel, false);
    	txTrasp.set(txTrasp.get()+1);
    }
    // When no record matched, the text is rewritten to 0 as in blanquear, and the completion
    // message still appears.
    if(txTrasp.get()==0){txTrasp.setText("0");}
    Alert.info(L.t("Retroceso finalizado correctamente"), L.t("Atención"));

  }

  /** Funcion utilización para crear sql
   *  @param desde Date : Desde
   *  @param hasta Date : Hasta
   *  @param kampo String : Campo consultar
   */
  public String dateSQL(Date desde,Date hasta,String kampo ){
       // Epoch 0 means no date. Both dates give a between range, one date gives an equality test
       // on that date, and no date gives an empty string.
       Date noDate=new Date( (long) 0);
       boolean hayDesde=!desde.equals(noDate);
       boolean hayHasta=!hasta.equals(noDate);
       String sqlDesde = S.print(desde);
       String sqlHasta = S.print(hasta);
       if (hayDesde && hayHasta)
         return " "+kampo + " between " + sqlDesde+ " and " + sqlHasta+ " ";
       else if (hayDesde) return " "+kampo + "="+sqlDesde+ " ";
       else if (hayHasta) return " "+kampo + "="+sqlHasta+ " ";
       else return "";
  }

  /**
   * Opens the marcajes selector on a fresh Reloj, so nothing typed in this form affects that
   * search.
   */
  void bBuscar_actionPerformed(ActionEvent e) {
    SelectorMarcajes sm = new SelectorMarcajes(new Reloj());
    sm.search();
  }

}
