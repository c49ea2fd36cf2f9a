/*
 * Edits the lines of one supplier invoice in a Swing panel: a table lists the lines stored for the
 * header loaded through setClave, and the fields below it edit the selected line or a new one.
 * Selecting a row copies that line into the shared business object, which display pushes into the
 * fields; "Siguiente" reads the fields back, stores the line and resets the form to a blank new
 * line. "Calcular Iva" rebuilds the tax lines from the base lines, and "Finalizar" hands control
 * back to the parent invoice form. The header, the line buffer and the row list are shared by all
 * these handlers.
 */
package mauto.form;

import java.awt.BorderLayout;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Caja;
import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.bo.FamContable;
import mauto.bo.Impuesto;
import mauto.bo.Omision;
import mauto.bo.TipoIva;
import mauto.bo.UImpuesto;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.Box;
import mauto.ui.Kombo;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormFPLinT
extends BasicForm{

  private boolean isLoaded=false;
  
  /**
   * Owning invoice form, used for totals, the amount check, effects and reactivating the header;
   * it is set only by the two-argument constructor.
   */
  FormFacturaProvLin parentForm;
  /**
   * Invoice header whose lines are shown; it stays null until setClave loads it, and until then
   * bLoad_actionPerformed loads nothing.
   */
  FacProveedor facCab; 
  FormCajaMov formCajaMov;
  Caja caja=new Caja();
  
	/**
	 * Line number of the line being edited; 0 is written into new lines and is shown with the
	 * "(Automático)" label.
	 */
	long cLin=0;

  JLabel lbLin=new JLabel(L.t("Nº Linea"));
  TxInt txLin=new TxInt(false);
  JLabel txAutomat=new JLabel();
  JLabel lbFamc=new JLabel(L.t("Fam Contable"));
  Kombo kbFamC=new Kombo(new FamContable());
  JLabel lbCan=new JLabel(L.t("Cantidad"));
  TxInt txCan=new TxInt(false);
  JLabel lbImp=new JLabel(L.t("Importe"));
  TxDbl txImp=new TxDbl(false,8);
  JLabel lbIva=new JLabel(L.t("Tipo IVA"));
  Kombo kbIva=new Kombo(new Impuesto());
  JLabel lbTipo=new JLabel(L.t("Tipo línea"));
  Kombo kbTipo=new Kombo(new TipoIva());
  JLabel lbDesc=new JLabel(L.t("Descripción"));
  TxText txDesc=new TxText(false,45);
  
  Omision omi=Omision.getDefaultInstance();
  
  JPanel  pBotones = new JPanel();
  JButton bNew = new JButton();
  JButton bDel = new JButton();
  JButton bUpd = new JButton();

  JPanel  listPanel = new JPanel();
  JPanel  dataPanel = new JPanel();
  SelectModel model = new SelectModel();
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  

  FacProveedorLin facLin=new FacProveedorLin();
  /**
   * Rows currently shown in the table, as returned by getList; the table model and klikk both
   * index into it by row.
   */
  ArrayList lista; // master
  
  /**
   * Filter used by the last loadList call, so that the no-argument loadList can repeat the query.
   */
  String lastFilter=new String("");
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton bFin = new JButton();
  private JButton bIva = new JButton();


  public FormFPLinT(){

    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * The line object becomes both facLin and the inherited bo, so copying a selected row into bo
   * also changes what display reads from facLin.
   */
  public FormFPLinT(FacProveedorLin unaLinea,FormFacturaProvLin unPadre){
    
    facLin=unaLinea;
    bo=unaLinea;
    parentForm=unPadre;
    
    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }  
  
  /**
   * Builds the layout with the table above the data fields and the buttons at the bottom, then
   * ends in the new-line state; the delete button stays hidden until a stored line is selected.
   */
  private void jbInit() throws Exception{
    
    this.setLayout(new BorderLayout());

    bUpd.setText(L.t("Siguiente"));
    bNew.setText(L.t("Cancelar"));
    bDel.setText(L.t("Suprimir"));
    bDel.addActionListener(new FormFPLinT_bDel_actionAdapter(this));
    dataPanel.setLayout(gridBagLayout1);
    txAutomat.setFont(new java.awt.Font("Dialog", 2, 12));
    txAutomat.setText(" ("+L.t("Automático")+") ");
    txLin.setEnabled(false);
    bFin.setActionCommand(L.t("Fin"));
    bFin.setText(L.t("Finalizar"));
    bFin.addActionListener(new FormFPLinT_bFin_actionAdapter(this));
    bIva.setText(L.t("Calcular Iva"));           
    bIva.addActionListener(new FormFPLinT_bIva_actionAdapter(this));
        
    pBotones.add(bUpd, null);
    pBotones.add(bNew, null);
    pBotones.add(bDel, null);
    pBotones.add(bIva, null);
    pBotones.add(bFin, null);
    this.add(listPanel, BorderLayout.CENTER);
    this.add(pBotones, BorderLayout.SOUTH);        

    bUpd.addActionListener(new FormFPLinT_bUpd_actionAdapter(this));
    bNew.addActionListener(new FormFPLinT_bNew_actionAdapter(this));
    
    listPanel.setLayout(new GridBagLayout());
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Only the final selection event is handled: a one-row selection copies that row into the edit
    // fields, and clearing the selection does nothing.
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (lsm.isSelectionEmpty()) {
        } else {
          int selectedRow = lsm.getMinSelectionIndex();
          klikk(selectedRow);
        }
      }
    });
    
    
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    this.add(listPanel, BorderLayout.CENTER);
    
    listPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
    ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
    listPanel.add(dataPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));    
    
    dataPanel.add(lbFamc,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(lbIva,     new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(lbTipo,   new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(lbDesc, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(txDesc, new GridBagConstraints(2, 6, 3, 1, 0.1, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));    
    dataPanel.add(lbCan, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(txCan, new GridBagConstraints(2, 4, 3, 1, 0.1, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 194), 0, 0));
    dataPanel.add(lbImp, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(txImp, new GridBagConstraints(2, 3, 3, 1, 0.1, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 194), 0, 0));
    dataPanel.add(lbLin,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    dataPanel.add(txLin,     new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 11), 0, 0));
    dataPanel.add(txAutomat,       new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 7, 2, 120), 0, 0));
    dataPanel.add(kbIva,   new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    dataPanel.add(kbTipo,        new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    dataPanel.add(kbFamC,        new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    bDel.setVisible(false);

    // Starts the form with the list loaded (if a header is set) and a blank line ready for input.
    bNew_actionPerformed();

  }

  /**
   * Resets to a blank new line: it reloads the list, clears the buffer, refreshes the parent
   * totals and shows the empty fields, then sets the default VAT and line-type keys and the
   * header's concept as the description.
   */
  void bNew_actionPerformed(){
        
    bLoad_actionPerformed();
    bo.clear();  
    doTotals();
    display();
    
    // Set after display, which copies the cleared line number into cLin, so a new line is always
    // saved with line number 0.
    cLin=0;
    txLin.set(cLin);
    kbIva.setKey("01010");
    kbTipo.setKey("00010");
      
    kbIva.setEnabled(true); 
    if (facCab!=null) txDesc.set(facCab.concepto);  
    txImp.requestFocus();
  }

  /**
   * Reloads the lines that belong to the current header, filtered by its KFAC and NUM.
   */
  void bLoad_actionPerformed() {
  
    if (facCab!=null)loadList(" where KFAC="+S.print(facCab.kFac)+" and NUM="+S.print(facCab.id));
    kbFamC.requestFocus();
    
  }  

  /**
   * Rejects a zero amount before saving, then refreshes the list once the save and the form reset
   * are done.
   */
  void bUpd_actionPerformed(ActionEvent e) {
  
    if (txImp.get()==0){
      Alert.error(L.t("Importe no puede ser 0"));
      txImp.requestFocus();
      return;
    }
  
    update();
    bLoad_actionPerformed();
  }


  /**
   * Copies the line at the selected row into the edit buffer and shows it; any error while doing
   * so is ignored, so a bad row leaves the form unchanged.
   */
  void klikk(int row){

    try{
      if (bo!=null){
        bo.klone((BizObjekt)lista.get(row));
        display();
        setDefaultButton();
      }
    }catch(Exception e){}
    
  }
  
  /**
   * A blank or null filter falls back to the line's own listExpr, and the filter actually used is
   * remembered; the buffer is cleared after loading, so the fields no longer match any row until
   * one is selected.
   */
  public void loadList(String filter) {

    lastFilter=filter;
    
    if (facLin!=null){

      // The current line number is copied into the buffer before listing, since listExpr may read
      // it when no filter is given.
      facLin.lin=cLin;
            
      String sqlExpr;
      if (filter!=null && filter.trim().length()>0){
        sqlExpr=filter;
      }else{
        sqlExpr=facLin.listExpr();
      }
      
      lastFilter=sqlExpr;

      lista=facLin.getList(sqlExpr);
      bo.clear();
      setList();
    }
  }
  
  public void loadList(){
    loadList(lastFilter);
  }

  /**
   * Refreshes the table and shows the save and cancel buttons with the data panel, and hides
   * delete.
   */
  public void setList(){
    model.display();
    jScrollPane1.repaint();

    bUpd.setVisible(true);
    bNew.setVisible(true);
    bDel.setVisible(false);
    dataPanel.setVisible(true);
  }

  /**
   * Replaces both the edit object and the row list from outside, then redraws the table without
   * changing the buttons.
   */
  public void setList(ArrayList theList, BizObjekt theObject){

    bo=theObject;
    lista=theList;
    model.display();
  }

  /**
   * Places a label in the given column and its field in the next column of the same row, with the
   * field taking the extra width.
   */
  void addField(int row,int col,JComponent label,JComponent field){
    this.dataPanel.add(label, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
    ,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.dataPanel.add(field, new GridBagConstraints(col+1, row, 1, 1, 1.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
  }
      
  
  void setButtonStatusNew(){
    bUpd.setVisible(true);
    bDel.setVisible(false);
  }

  void setButtonStatusEdit(){
    bUpd.setVisible(true);
    bNew.setVisible(true);
    bDel.setVisible(true);
  }

  /**
   * Saves the buffer as a new record or an update, then clears it in either case; only a
   * successful save resets the form through bNew_actionPerformed, which also reloads the list and
   * totals.
   */
  boolean doUpdate(boolean isAlta){

    boolean ok = isAlta ? bo.putNew() : bo.put();

    bo.clear();

    if (!ok){
      if (isAlta){
        Alert.error(L.t("Este registro ya existe"));
      }else{
        Alert.error(L.t("Imposible actualizar"));
      }
    }else{
      bNew_actionPerformed();
    }

    return ok;
  }

  /**
   * Copies the current line into the fields and picks the button set: a line with id 0 is treated
   * as new, and any other as stored, which shows delete.
   */
  void display(){

    cLin=facLin.lin;
    kbTipo.addActionListener(new ActionListener(){

      public void actionPerformed(ActionEvent e) {
        kbTipo_actionPerformed(e);
      }

    });
    
    
    txLin.set(cLin);
    
    kbFamC.setKey(facLin.idFamc);
    txCan.set(facLin.can);
    txImp.set(facLin.implinea);
    kbIva.setKey(facLin.idIva);
    kbTipo.setKey(facLin.idTipo);
    txDesc.set(facLin.txt);
    
    if (facLin.id==0){
      setButtonStatusNew();
      kbFamC.requestFocus();
    }else{
      setButtonStatusEdit();
      kbFamC.requestFocus();
    }
  }

  private void doTotals() {
    if (parentForm!=null) parentForm.doTotals();
  }

  /**
   * Moves the field values into the line, keying it to the current header and to cLin, then saves
   * it.
   */
  void update(){

    // Must be read before id is overwritten with the header number below, since the line's id
    // tells whether it was ever stored.
    boolean alta=facLin.id==0;

    facLin.kFac=facCab.kFac;
    facLin.id=facCab.id;
    facLin.lin=cLin;
    facLin.idFamc=kbFamC.getKey();
    facLin.can=txCan.get();
    facLin.implinea=txImp.get();
    facLin.idIva=kbIva.getKey();
    facLin.idTipo=kbTipo.getKey();
        
    facLin.txt=txDesc.get();
    
    // A quantity of 0 is saved as 1, so a line left with no quantity still counts once.
    if (facLin.can==0)facLin.can=1;
        
    doUpdate(alta);
  }

  /**
   * After confirmation deletes the record in the buffer, then reloads the header's lines and
   * resets to a new line; a failed delete only shows an error.
   */
  void bDel_actionPerformed(ActionEvent e) {

    if (Alert.konfirma(L.t("Suprimir registro"))){
      if (!bo.del()){
        Alert.error(L.t("Imposible suprimir"));
      }else{
        loadList(" where KFAC="+S.print(facCab.kFac)+" and NUM="+S.print(facCab.id));        
        bNew_actionPerformed();
      }
    }

  }

  public JButton getDefaultButton(){
    return bUpd;
  }

  public void setDefaultButton(){
    Box.setDefaultButton(bUpd);
  }

  /**
   * Entry point that loads the invoice header by series and number, creating the header object on
   * first use, then shows its concept and lines and refreshes the totals.
   */
  public void setClave(String k,long n){
    if (facCab==null) facCab=new FacProveedor();
    facCab.kFac=k;
    facCab.id=n;
    facCab.get();
    txDesc.set(facCab.concepto);
    loadList(" where KFAC="+S.print(facCab.kFac)+" and NUM="+S.print(facCab.id));
    doTotals();
  }


  /**
   * Table for the line list; the seven preferred widths follow the column order of SelectModel.
   */
  class Select
  extends JTable{
    public Select(TableModel dm){
      super(dm);

			getColumnModel().getColumn(0).setPreferredWidth(35);   
			getColumnModel().getColumn(1).setPreferredWidth(120);   
			getColumnModel().getColumn(2).setPreferredWidth(120);   
			getColumnModel().getColumn(3).setPreferredWidth(45);   
			getColumnModel().getColumn(4).setPreferredWidth(45);   
			getColumnModel().getColumn(5).setPreferredWidth(130);
			getColumnModel().getColumn(6).setPreferredWidth(160);
    }
  }


  /**
   * Table model that reads each cell straight from the line objects in lista, with seven fixed
   * columns.
   */
  class SelectModel
  extends AbstractTableModel{

    public SelectModel(){}

	  public int getColumnCount(){ return 7; }

    public Object getValueAt(int row, int column) {

      FacProveedorLin o = (FacProveedorLin)lista.get(row); 

      switch (column) {
        case 0: return new Long(o.lin);
        case 1: return (Object)o.getDescFam();
        case 2: return (Object)o.getDescTipo();        
        case 3: return new Long(o.can);
        case 4: return new Double(o.implinea);
        case 5: return (Object)o.getDescIva();
        case 6: return (Object)o.txt;

        default: return "?";
      }
    }

    public Class getColumnClass(int column){ return getValueAt(0, column).getClass(); }
	  /**
	   * No rows are shown while either the edit object or the list is missing.
	   */
	  public int getRowCount(){
	  	if (bo==null || lista==null) return 0;
	  	else return lista.size();
	  }

	  public String getColumnName(int column){
		    switch (column) {
		      case 0: return L.t("Línea");
		      case 1: return L.t("Familia");
		      case 2: return L.t("Tipo");         
		      case 3: return L.t("Ctdad");
		      case 4: return L.t("Importe");
          case 5: return L.t("Iva");                           
		      case 6: return L.t("Descripción");
		      default: return "?";
		    }

	  }
    public boolean display() {
      fireTableDataChanged();
      return true;
    }
  }
  

  /**
   * The VAT combo is disabled for the line type with key "00040" and enabled for every other type.
   */
  void kbTipo_actionPerformed(ActionEvent e) {
    if (kbTipo.getKey().equals("00040")){
      kbIva.setEnabled(false);
    }else{
      kbIva.setEnabled(true);
    }
      
    
  }

  /**
   * Only proceeds when the parent form accepts the amounts; otherwise focus goes back to the
   * amount field so it can be corrected.
   */
  void bFin_actionPerformed(ActionEvent e) {
    if (!parentForm.controlaImp()){
      txImp.requestFocus();
      return;
    }
    bNew_actionPerformed();

    // For a cash invoice not yet fully paid, and when the cash register check passes, a payment is
    // started, with the cash movement form created on first use.
    if (facCab.esContado() && facCab.imppag!=facCab.imptot && caja.ok())  {
      if (formCajaMov==null)formCajaMov=new FormCajaMov();                                                         
      formCajaMov.doPago(facCab.kFac,facCab.id);
    }
    // A non-cash invoice that is not fully paid goes on to the parent's effects handling instead.
    if (!facCab.esContado() && facCab.imppag!=facCab.imptot) parentForm.activaEfectos(facCab);

    parentForm.activaCab();
  }

  /**
   * Rebuilds the tax lines: it first deletes every line of the tax type for this invoice, then
   * adds one tax line for each base line and refreshes the list and totals.
   */
  void bIva_actionPerformed(ActionEvent e) {
    FacProveedorLin fplin=new FacProveedorLin();
    double pIVA=0, pRE=0;
 
    ArrayList listaLin=fplin.getList(" where KFAC="+S.print(facCab.kFac)+" and NUM="+ S.print(facCab.id)+" and TIPO="+S.print(fplin.getCodIva()));
    Iterator it=listaLin.iterator();
    while (it.hasNext()){
      fplin=(FacProveedorLin)it.next();
      fplin.del();
    }
 
    listaLin=fplin.getList(" where KFAC="+S.print(facCab.kFac)+" and NUM="+ S.print(facCab.id)+" and TIPO="+S.print(fplin.getCodBase()));
    it=listaLin.iterator();
 
    while (it.hasNext()){
      fplin=(FacProveedorLin)it.next();
      FacProveedorLin fplinIva=new FacProveedorLin();
      fplinIva.kFac=fplin.kFac; //factura
      fplinIva.id=fplin.id;     //num
      // Line number 0 is written for each new tax line, as for lines entered by hand.
      fplinIva.lin=0;          //lineas (id)
      fplinIva.idFamc=fplin.getFamIva();       //familia (contable)
        
      fplinIva.can=1;            //cantidad
      fplinIva.idIva=fplin.idIva;
      fplinIva.idTipo=fplin.getCodIva();
      fplinIva.txt=fplin.txt;           //desc

      // Looks up the line's tax code and takes the two rates valid today: pct1 as the VAT
      // percentage and pct2 as the surcharge percentage.
      Impuesto imp=new Impuesto();
      imp.id=fplin.idIva;
      if (imp.get()){
        UImpuesto tipoImpuesto=imp.getImpuesto(new Date());
        pIVA=tipoImpuesto.pct1;
        pRE=tipoImpuesto.pct2;
      }
      
      // Each part is rounded on its own and the two are added; with amount 100, quantity 2, VAT 21
      // and surcharge 5.2 this gives 42 plus 10.4 before rounding.
      fplinIva.implinea=L.round(fplin.implinea*fplin.can*(pIVA)/100);
      fplinIva.implinea+=L.round(fplin.implinea*fplin.can*(pRE)/100);
      fplinIva.putNew();          
    }
    bLoad_actionPerformed();
    doTotals(); 
  }
  
  void getCodigoIva(){
    TipoIva tiva=new TipoIva();
  }
}

/**
 * Each of these adapters forwards a button's action event to the matching handler method of the
 * form.
 */
class FormFPLinT_bFin_actionAdapter
implements java.awt.event.ActionListener{
  FormFPLinT adaptee;

  FormFPLinT_bFin_actionAdapter(FormFPLinT adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.bFin_actionPerformed(e);
  }

}

class FormFPLinT_bUpd_actionAdapter
implements java.awt.event.ActionListener{
  FormFPLinT adaptee;

  FormFPLinT_bUpd_actionAdapter(FormFPLinT adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.bUpd_actionPerformed(e);
  }

}

class FormFPLinT_bNew_actionAdapter
implements java.awt.event.ActionListener{
  FormFPLinT adaptee;

  FormFPLinT_bNew_actionAdapter(FormFPLinT adaptee){
    this.adaptee=adaptee;
  }
  public void actionPerformed(ActionEvent e){
    adaptee.bNew_actionPerformed();
  }

}

class FormFPLinT_bDel_actionAdapter
implements java.awt.event.ActionListener{
  FormFPLinT adaptee;

  FormFPLinT_bDel_actionAdapter(FormFPLinT adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.bDel_actionPerformed(e);
  }

}
class FormFPLinT_bIva_actionAdapter
implements java.awt.event.ActionListener{
  FormFPLinT adaptee;

  FormFPLinT_bIva_actionAdapter(FormFPLinT adaptee){
    this.adaptee=adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.bIva_actionPerformed(e);
  }

}
