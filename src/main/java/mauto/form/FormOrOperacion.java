/*
 * Provides the Swing panel that enters, edits and deletes one labour line (tipo "O") of a
 * Documento, shown inside the FormGestionOperacion held in formPadre. newLinea resets the fields
 * to Omision defaults and updLinea loads an existing DocLineaOpe. Both refresh the imputation
 * names and closed flags from the OrCabecera, push the document to the parent and show it. OK runs
 * doUpdate, which validates the input, checks the chosen tax against the imputation's tax and
 * writes the line plus its observations. A compound operation with a zero price is instead saved
 * as a header line followed by one labour line per component operation and one part line per
 * component part, and each part line also updates stock and writes a stock movement. addPadre must
 * run before newLinea, updLinea or doEnable, because all three use formPadre.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mauto.bo.Articulo;
import mauto.bo.Cliente;
import mauto.bo.DocLineaOpe;
import mauto.bo.DocLineaRec;
import mauto.bo.DocObs;
import mauto.bo.Documento;
import mauto.bo.GrupoContable;
import mauto.bo.Impuesto;
import mauto.bo.Observaciones;
import mauto.bo.Omision;
import mauto.bo.OpCompOperacion;
import mauto.bo.OpCompRecambio;
import mauto.bo.Operacion;
import mauto.bo.Operario;
import mauto.bo.OrCabecera;
import mauto.bo.Seccion;
import mauto.bo.StockMov;
import mauto.bo.Stocks;
import mauto.bo.UImpuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryOperacion;
import mauto.ui.Kombo;
import mauto.ui.Tx;
import mauto.ui.TxDbl;
import mauto.ui.TxText;

/**
 * The reusable business objects below are overwritten on every call rather than rebuilt, so their
 * state carries from one save to the next unless a method clears it.
 */
public class FormOrOperacion extends BasicForm {
  /**
   * When true, a successful save hides formPadre instead of resetting the form for another entry,
   * and newLinea neither focuses nor shows the parent.
   */
  boolean esVivid=false;
  /**
   * Both are replaced by addPadre and doOperacion and handed on to formPadre. The no-argument
   * constructor only creates empty ones.
   */
  Documento documento; UImputaciones lasImputaciones;
  
  Observaciones obs=new Observaciones(); Impuesto impuesto=new Impuesto();
  FormImputaciones imputaciones=new FormImputaciones();
  /**
   * linea is the line being edited. When a compound operation is expanded, it is also reused for
   * each component labour line.
   */
  DocLineaOpe linea=new DocLineaOpe();
  /**
   * Holds only the descriptive header line written when a zero-price compound operation is
   * expanded.
   */
  DocLineaOpe linea2=new DocLineaOpe();
  /**
   * Holds each component part line in turn during expansion.
   */
  DocLineaRec lineaR=new DocLineaRec();
  DocObs lineaObs=new DocObs();
  FormGestionOperacion formPadre; 
  Stocks stocks=new Stocks(); Articulo articulo=new Articulo(); StockMov stockmov=new StockMov();
  /**
   * orCabecera.id is set from documento.id in checkImputaciones, and checkImpuestos re-reads the
   * header through that id. ireg is incremented once per component part line and appended to the
   * stock movement hora.
   */
  OrCabecera orCabecera=new OrCabecera(); long ireg=2500L;
  
  Kombo kbImpuesto=new Kombo(new Impuesto()); String linImpuesto=new String();
  /**
   * pIvai and pReqi are the rates of the imputation's default tax, filled by checkImpuestos. pIvar
   * and pReqr are the rates of the tax picked in kbImpuesto, filled by doUpdate.
   */
  double pIvai=0,pReqi=0,pIvar=0,pReqr=0;
  /**
   * Set true after a save and false after a delete. newLinea and updLinea return it after calling
   * setModal(true) and show() on the parent.
   */
  boolean editOk;

   Operacion operacion=new Operacion();
   /**
    * The entry is bound to operacion, so after a code lookup its fields are what
    * entryOperacion_actionPerformed and doUpdate read.
    */
   EntryOperacion entryOperacion=new EntryOperacion(operacion);
   private OpCompOperacion opCompOperacion=new OpCompOperacion();
   private OpCompRecambio opCompRecambio=new OpCompRecambio();
   private Operacion compOpe=new Operacion(); private Articulo compRec=new Articulo();
   
   TxText txTxt=new TxText(true,60);
   TxDbl txCan=new TxDbl(false,true);
   TxDbl txCanR=new TxDbl();   
   TxDbl txPre=new TxDbl(false,false);
   TxDbl txDto=new TxDbl(false,false);
   
   Kombo kGrupoCon=new Kombo(new GrupoContable());
   Kombo kOperario=new Kombo(new Operario());
   Kombo kSeccion=new Kombo(new Seccion());
   
   TxDbl txCos=new TxDbl(false,false);
   //para pedir password en costes de mano de obra 
   JTextField txCosPWD=new JPasswordField();
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bDel = new JButton();
  JButton bCancel = new JButton();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel zz1 = new JLabel();
  JLabel zz2 = new JLabel();
  JLabel zz3 = new JLabel();
   
  JLabel jLabel9 = new JLabel(); //Operario 
  JLabel jLabel11 = new JLabel(); //Seccion
  JLabel jLabel17 = new JLabel(); //impuesto

  private JLabel lbMulti = new JLabel();
  private JLabel jLabel12 = new JLabel();

  /**
   * formPadre stays null until addPadre is called.
   */
  public FormOrOperacion() {lasImputaciones=new UImputaciones(); documento=new Documento();
	try {jbInit();} catch(Exception e) {e.printStackTrace();}
  }
  public FormOrOperacion(Documento unDocumento,UImputaciones unasImputaciones){
    documento=unDocumento; lasImputaciones=unasImputaciones;
	try {jbInit();} catch(Exception e) {e.printStackTrace();}
  }
  private void jbInit() throws Exception { jLabel1.setText(L.t("Mano de obra")); jLabel1.setFont(new Font("Dialog", 1, 16));
    setLayout(new GridBagLayout());
	
	jLabel2.setText(L.t("Cod. operación")); jLabel3.setText(L.t("Descripción"));
	jLabel4.setText(L.t("Horas")); jLabel5.setText(L.t("Importe"));
	jLabel6.setText(L.t("% Descuento"));  jLabel17.setText(L.t("Impuesto"));
	jLabel8.setText(L.t("Precio coste")); zz1.setText(" "); zz2.setText(" ");
	 
    jLabel10.setText(L.t("Grupo contable")); bOk.setText(L.t("Ok"));
    // The listener passes null, so a plain click on OK always goes straight to doUpdate. The
    // control-click toggle is reached only by a caller that passes a MouseEvent.
    bOk.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {bOk_actionPerformed(null);}});
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {bDel_actionPerformed(e);}});
    bCancel.setText(L.t("Cancelar")+"/"+L.t("Finalizar"));
    bCancel.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {bCancel_actionPerformed(e);}});
    zz3.setText(" ");
    kbImpuesto.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {kbImpuesto_actionPerformed(e);}
      });
    entryOperacion.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { entryOperacion_actionPerformed(e);}
      });
    	 
    jLabel9.setText(L.t("Operario"));
    jLabel11.setText(L.t("Sección"));
	txCanR.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {txCanR_focusLost(e);}
      });
    // The red marker is cleared by newLinea and updLinea and is filled by
    // entryOperacion_actionPerformed only for compound operations.
    lbMulti.setForeground(Color.red); lbMulti.setText("<>");
    jLabel12.setText(L.t("Horas reales")+" ");
    
    this.add(jLabel1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    this.add(entryOperacion, new GridBagConstraints(2, 1, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel6, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel17, new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    this.add(kbImpuesto, new GridBagConstraints(2, 10, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txTxt, new GridBagConstraints(2, 3, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txCan, new GridBagConstraints(2, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txPre, new GridBagConstraints(2, 8, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txDto, new GridBagConstraints(2, 9, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(jLabel8, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(zz1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(zz2, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel10, new GridBagConstraints(0, 11, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(kGrupoCon, new GridBagConstraints(2, 11, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(txCos, new GridBagConstraints(2, 12, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(txCosPWD, new GridBagConstraints(2, 12, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jPanel1, new GridBagConstraints(0, 15, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    txCosPWD.setVisible(false);
    jPanel1.add(bOk, null); jPanel1.add(bDel, null); jPanel1.add(bCancel, null);
    this.add(zz3, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	this.add(jLabel9, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
	           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	this.add(jLabel11, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
	           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	this.add(kOperario, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0
	           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
	this.add(kSeccion, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0
	           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
	this.add(imputaciones, new GridBagConstraints(0, 13, 5, 1, 0.1, 0.0
	           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
	this.add(lbMulti, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
	          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	this.add(jLabel12, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
	this.add(txCanR, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0
	          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
	  // Rows 0 to 15 form the grid: the code and description at the top, then hours, operator,
	  // section, amounts, tax, accounting group and cost, the imputation panel at row 13, and the
	  // buttons at row 15.
	  this.setSize(475, 485);
  }
  // kope codigo para disparar operacion, kDes, kTiempo, kPrecio
  public void lineaCatalogo(String kOpe,String kDes, double kTiempo, double kPrecio,double kDto,String imput, String kiva) {
	entryOperacion.setText(kOpe); entryOperacion.valueChanged(); 
	txTxt.set(kDes); txCan.set(kTiempo); txDto.set(kDto);
	if (!kiva.equalsIgnoreCase("")) kbImpuesto.setKey(kiva);
	if (kOpe.length()==0) txPre.set(0);
	if (kPrecio!=0) txPre.set(kPrecio);
	if (imput.trim().length()>0) imputaciones.setImputacion(imput);
	bOk_actionPerformed(null);
  }
  /**
   * Prepares a blank line and returns editOk without waiting when vivid is true. Otherwise it
   * shows the parent if it is hidden.
   */
  public boolean newLinea(boolean vivid) { txTxt.set(""); editOk=false; linea.clear(); Tx.reset(this);
    // checkImputaciones runs before setImputaciones so the panel gets the current names and closed
    // flags. New lines default to imputation "C1".
    esVivid=vivid; checkImputaciones(); imputaciones.setImputaciones(lasImputaciones); imputaciones.setImputacion("C1");
    kGrupoCon.setKey(Omision.getDefaultInstance().idGcOperaciones);
    lbMulti.setText(""); 
    // Hours, cost and price defaults come from the Omision default instance (dHora, pHora, vHora).
    // Real hours and discount start at zero.
    txCan.setCurrency(Omision.getDefaultInstance().dHora); txCanR.set(0); txDto.set(0);
    txCos.setCurrency(Omision.getDefaultInstance().pHora); txCosPWD.setText(L.printCurrencyBl(Omision.getDefaultInstance().pHora));
    txPre.setCurrency(Omision.getDefaultInstance().vHora);
    entryOperacion.setText(""); entryOperacion.setLabel("");  entryOperacion.requestFocus();
    // checkImpuestos works from linea.imputacion as left by linea.clear() and falls back to
    // documento.idImpuesto, so the tax combo starts on that result.
    bDel.setVisible(false); getRootPane().setDefaultButton(bOk); checkImpuestos(); kbImpuesto.setKey(linImpuesto);
    doEnable(true); // si no lo activamos desde fuera...
	formPadre.doOperacion(documento,lasImputaciones);
	// Both observation areas of the parent are emptied and its first panel is selected, so a
	// previous line's notes are not carried over.
	formPadre.setModal(true); formPadre.setArea(0,""); formPadre.setArea(1,""); formPadre.setPanel(0);
    if (!esVivid) {
    	// Focus is requested through invokeLater so that it lands after the parent becomes
    	// visible.
    	SwingUtilities.invokeLater(new Runnable() { public void run() { entryOperacion.requestFocus(); } });
    	if (!formPadre.isShowing()) formPadre.show();
    }
    return editOk;
  }
  /**
   * Loads laLinea into the form and shows the parent with the delete button available. The line is
   * locked if its imputation is closed.
   */
  public boolean updLinea(DocLineaOpe laLinea) {
	esVivid=false; checkImputaciones(); editOk=false; linea.klone(laLinea); imputaciones.setImputaciones(lasImputaciones);
    // The code lookup may fire CHANGEDOK and reset description, price, hours, group and section.
    // The stored values are therefore applied after it, so the saved data wins.
    entryOperacion.setText(laLinea.codigo); entryOperacion.valueChanged();              
    txTxt.set(linea.txt); txCan.set(linea.cantidad); txCanR.set(linea.cantidadReal); txPre.setCurrency(linea.precio); txDto.set(linea.dto);
    txCos.setCurrency(linea.coste); txCosPWD.setText(L.printCurrencyBl(linea.coste));
    kGrupoCon.setKey(linea.idGrupoCon); kOperario.setKey(linea.idOperario); kSeccion.setKey(linea.idSeccion);
    // A line with an empty idImpuesto shows the document's tax.
    imputaciones.setImputacion(linea.imputacion); if (linea.idImpuesto.equalsIgnoreCase("")) kbImpuesto.setKey(documento.idImpuesto); else kbImpuesto.setKey(linea.idImpuesto);
    txTxt.requestFocus(); bDel.setVisible(true); lbMulti.setText(""); doEnable(true);
    // On OR and presupuesto documents, a line whose imputation has its closed flag set (see
    // checkImputaciones) gets every control disabled, including OK and delete. Other document
    // types are never locked here.
    if( ( documento.isOr() || documento.isPresupuesto() ) ) {
	  if (linea.imputacion.equalsIgnoreCase("C1") && lasImputaciones.c1f) doEnable(false);
	  if (linea.imputacion.equalsIgnoreCase("C2") && lasImputaciones.c2f) doEnable(false);
	  if (linea.imputacion.equalsIgnoreCase("C3") && lasImputaciones.c3f) doEnable(false);
	  if (linea.imputacion.equalsIgnoreCase("G1") && lasImputaciones.g1f) doEnable(false);
	  if (linea.imputacion.equalsIgnoreCase("I1") && lasImputaciones.i1f) doEnable(false);
    }
    formPadre.doOperacion(documento,lasImputaciones);
    formPadre.setModal(true);
    // Observations are looked up by the line's id and idl and shown in the parent's two areas:
    // internal in area 0, external in area 1.
    lineaObs.id=linea.id; lineaObs.idl=linea.idl;lineaObs.get();
    formPadre.setArea(0,lineaObs.obsInt); formPadre.setArea(1,lineaObs.obsExt);
	SwingUtilities.invokeLater( new Runnable() {public void run() { txTxt.requestFocus(); }});
    formPadre.show();
    return editOk;
  }
  /**
   * A control-click swaps the plain cost field for the password field, copying the current cost
   * formatted into it, and returns without saving. Any other call saves through doUpdate.
   */
  void bOk_actionPerformed(MouseEvent e) {
	if (e!=null && e.isControlDown()) {
		txCosPWD.setVisible(!txCosPWD.isVisible()); txCos.setVisible(!txCos.isVisible());
		if (txCosPWD.isVisible()) txCosPWD.setText(L.printCurrencyBl(txCos.get()));
		updateUI();
		return;
	}
  	doUpdate();
  }
  /**
   * Validates the form and saves it. It returns early, writing nothing, when the description is
   * empty, the user rejects the tax warning, or the imputation is invalid or closed. On success it
   * either resets the form for the next line or hides the parent.
   */
  private void doUpdate() {
		  boolean hayMarcajes=false;
		  if(txTxt.get().length()==0) {
		      Alert.error(L.t("Se requiere descripción.")); formPadre.tabsP.setSelectedIndex(0); txTxt.requestFocus(); return;
		  } 
		  // The Observaciones record of type and key "MARCA" with txt "S" sets hayMarcajes. That
		  // stops real hours from defaulting to planned hours, the same rule as txCanR_focusLost.
		  obs.clear(); obs.type="MARCA";obs.key="MARCA";obs.loc="_"; 
		  if (obs.get() && obs.txt.equalsIgnoreCase("S")) {
		  	hayMarcajes=true;
		  }
		
	      linea.id=documento.id; linea.tipo="O"; linea.codigo=entryOperacion.getText(); linea.txt=txTxt.get(); 
	      linea.cantidad=txCan.get(); if (linea.cantidad==0 && linea.codigo.length()>0 ) linea.cantidad=1;
	      linea.cantidadReal=txCanR.get();
	      if (linea.cantidadReal==0 && !hayMarcajes) {
	    	  linea.cantidadReal=linea.cantidad;
	      }
	      linea.precio=txPre.get(); linea.dto=txDto.get(); linea.coste=txCos.get();
		  // When the password field is showing, its text overrides txCos. If the text does not
		  // parse, the txCos value is kept.
		  if (txCosPWD.isVisible()) {
		    try {linea.coste=Double.parseDouble(txCosPWD.getText()); } catch(NumberFormatException nf) {}
	      }
	      // A zero cost falls back to Omision pHora.
	      if (linea.coste==0) linea.coste=Omision.getDefaultInstance().pHora;
	      if (linea.cantidad==0) linea.dto=0;
	      linea.idGrupoCon=kGrupoCon.getKey(); linea.idOperario=kOperario.getKey();
		  linea.idSeccion=kSeccion.getKey(); linea.imputacion=imputaciones.getImputacion();        
		  // Rates are taken for documento.fecha, so the same tax code can give different
		  // percentages on different document dates.
		  impuesto.id=kbImpuesto.getKey(); UImpuesto tipoImpuesto=impuesto.getImpuesto(documento.fecha);
		  pIvar=tipoImpuesto.pct1; pReqr=tipoImpuesto.pct2; checkImpuestos();
		  // checkImpuestos has just set pIvai and pReqi from the imputation's own tax. If either
		  // rate differs from the chosen tax and the code is not "Franquicia", the user must
		  // confirm. Declining aborts the save.
		  if (!linea.codigo.equalsIgnoreCase("Franquicia") && (tipoImpuesto.pct1!=pIvai || tipoImpuesto.pct2!=pReqi)) {
		 		if (!Alert.konfirma(L.t("Iva Línea")+" : "+L.print(tipoImpuesto.pct1)+"% <> "+L.t("Iva Cliente")+" : "+L.print(pIvai)+" % ", L.t("En Imputación")+ " : " +linea.imputacion)) return;
		  }
		  linea.idImpuesto=kbImpuesto.getKey(); linea.pIVA=tipoImpuesto.pct1; linea.pRE=tipoImpuesto.pct2;
		  // Non-OR and non-presupuesto documents accept any imputation. OR and presupuesto
		  // documents accept only C1, C2, C3, G1 or I1. On an OR, a closed C1 also blocks the
		  // save.
		  if ( (!documento.isOr() && !documento.isPresupuesto()) ||
		    ( linea.imputacion.equalsIgnoreCase("C1") || linea.imputacion.equalsIgnoreCase("C2") ||
  	          linea.imputacion.equalsIgnoreCase("C3") || linea.imputacion.equalsIgnoreCase("G1") ||
  	          linea.imputacion.equalsIgnoreCase("I1") ) ){
			  if (documento.isOr() && linea.imputacion.equalsIgnoreCase("C1") && lasImputaciones.c1f) {
		        Alert.error(L.t("La imputación principal no puede modificarse")); return;
			  }
		  } else {Alert.error(L.t("Imputación no válida")); return;}
	      double totalCoste=0;
	      if (operacion.isOk() && operacion.multi) {
	    	  opCompOperacion.id=operacion.id; ArrayList listaOpe=opCompOperacion.getList(opCompOperacion.listExpr());
	    	  opCompRecambio.id=operacion.id; ArrayList listaRec=opCompRecambio.getList(opCompRecambio.listExpr());
	    	  // With a nonzero catalogue price, one line is saved whose cost is the sum of the
	    	  // component costs. For example, components costing 10 and 15 give a coste of 25. A
	    	  // sum of 0 falls back to pHora.
	    	  if (operacion.precio!=0) {
	    		  if (listaOpe!=null ) for (Iterator iterator = listaOpe.iterator(); iterator.hasNext();) {OpCompOperacion o = (OpCompOperacion) iterator.next(); totalCoste+=o.getCoste();}
	    		  if (listaRec!=null ) for (Iterator iterator = listaRec.iterator(); iterator.hasNext();) {OpCompRecambio r = (OpCompRecambio) iterator.next(); totalCoste+=r.getCoste();}
	    		  linea.coste=totalCoste; if (linea.coste==0) linea.coste=Omision.getDefaultInstance().pHora;
		  	      putLine(true);
	    	  } else {
		  	      // A zero-price compound operation is expanded. First a header line is written
		  	      // with the code, the description prefixed by a space, the imputation and the
		  	      // tax. No hours or price are set on it here. Observations are attached to this
		  	      // header.
		  	      linea2.id=documento.id; linea2.tipo="O"; linea2.codigo=entryOperacion.getText(); linea2.txt=" "+txTxt.get(); 
		  	      linea2.imputacion=imputaciones.getImputacion();
		  	      linea2.idImpuesto=kbImpuesto.getKey(); linea2.pIVA=pIvar; linea2.pRE=pReqr;
		  	      putLine2();
		  	      
		  	      // linea2 is cleared and its idl zeroed so the next expansion gets a fresh DOKL
		  	      // id.
		  	      linea2.clear(); linea2.idl=0;
		    	  // Captured before the loop because linea.cantidad is overwritten per component.
		    	  // For example, 2 hours with a component quantity of 1.5 gives 3 hours on that
		    	  // line.
		    	  double cantidadComp=linea.cantidad;
		    	  if (listaOpe!=null ) for (Iterator iterator = listaOpe.iterator(); iterator.hasNext();) {
			    	  OpCompOperacion o = (OpCompOperacion) iterator.next(); compOpe.id=o.key; compOpe.get();
			    	  linea.codigo=compOpe.id; linea.txt=compOpe.txt;
			    	  linea.cantidad=cantidadComp*o.cantidad; linea.cantidadReal=cantidadComp*o.cantidad;
			    	  linea.precio=o.getVenta(); linea.coste=o.getCoste();
			    	  linea.idGrupoCon=compOpe.idGrupoCon; linea.idSeccion=compOpe.idSeccion;
			    	  // idl and nLin are zeroed so each component line gets its own DOKL id and
			    	  // line number. Operator, discount, imputation and tax stay as the form set
			    	  // them.
			    	  putLine(false); linea.idl=0; linea.nLin=0;
		    	  }
		    	  if (listaRec!=null ) for (Iterator iterator = listaRec.iterator(); iterator.hasNext();) {
			    	  OpCompRecambio o = (OpCompRecambio) iterator.next(); compRec.id=o.key; compRec.get();
			    	  lineaR.id=linea.id; lineaR.idl=linea.idl; lineaR.imputacion=linea.imputacion;
		    		  lineaR.idImpuesto=linea.idImpuesto; lineaR.pIVA=linea.pIVA; lineaR.pRE=linea.pRE;
		    		  
	 		    	  lineaR.codigo=compRec.id; lineaR.txt=compRec.txt;
	 		    	  lineaR.cantidad=cantidadComp*o.cantidad; lineaR.cantidadReal=0;
	 		    	  lineaR.precio=o.getVenta(); lineaR.dto=o.dtoVenta;
	 		    	  // The part lines take the default warehouse from Omision alm as their
	 		    	  // section, or "01" when that value is blank.
	 		    	  lineaR.coste=o.getCoste(); lineaR.fecha=new Date(); lineaR.idGrupoCon=compRec.idGrupoCon; lineaR.idSeccion=Omision.getDefaultInstance().alm;
	 		    	  
		    		  if (lineaR.idSeccion.trim().length()==0) lineaR.idSeccion="01"; ireg++;	
					  // Ids are assigned before stockhistorico so the stock movement records this
					  // part line's idl and nLin. The movement's hora is then stored in kitid.
					  if (lineaR.idl==0) lineaR.idl=linea.next("DOKL"); if (lineaR.nLin==0) lineaR.nLin=lineaR.numLinea();
					  stockhistorico(); lineaR.kitid=stockmov.hora;    	  
					  putLineR(); lineaR.idl=0; lineaR.nLin=0;
		    	  }
		    	  // operacion is cleared once the expansion is saved.
		    	  operacion.clear();
	    	  }
	      } else {
	  	      putLine(true);
	      }   
	      // After a vivid edit the parent is hidden. Otherwise newLinea(false) prepares the next
	      // blank line and shows the parent if needed.
	      editOk=true;
	      if (esVivid) formPadre.hide();
	      else     newLinea(false);
  }
  /**
   * Saves the compound header line. Like putLine, it runs kalk with the document's esAbono flag,
   * takes a new DOKL id and line number only when they are zero, and writes the observations only
   * if either area is non-blank.
   */
  private boolean putLine2() {
    linea2.kalk(documento.esAbono);
    if (linea2.idl==0) linea2.idl=linea2.next("DOKL");
	if (linea2.nLin==0) linea2.nLin=linea2.numLinea();
    if (!linea2.put()) { Alert.error(L.t("Imposible actualizar la linea")); return false; }
	
    lineaObs.id=linea2.id; lineaObs.idl=linea2.idl; 
    lineaObs.obsInt=formPadre.getArea(0); lineaObs.obsExt=formPadre.getArea(1);
	
	// When both areas are blank, no observation record is written and the method still succeeds.
	if (lineaObs.obsInt.trim().equals("") && lineaObs.obsExt.trim().equals("") ) return true;
	else if ( !lineaObs.put() ) { Alert.error(L.t("Imposible actualizar la linea descriptiva")); return false; }
	else return true;
  }

  /**
   * guardaObs is false for component lines, so the parent's observations are attached only to the
   * main or header line.
   */
  private boolean putLine(boolean guardaObs) {
    linea.kalk(documento.esAbono);
    if (linea.idl==0) linea.idl=linea.next("DOKL");
	if (linea.nLin==0) linea.nLin=linea.numLinea();
    
    if (!linea.put()) { Alert.error(L.t("Imposible actualizar la linea")); return false; }
    if (guardaObs) {
	    lineaObs.id=linea.id; lineaObs.idl=linea.idl; 
	    lineaObs.obsInt=formPadre.getArea(0); lineaObs.obsExt=formPadre.getArea(1);
		
		if (lineaObs.obsInt.trim().equals("") && lineaObs.obsExt.trim().equals("") ) return true;
		else if ( !lineaObs.put() ) { Alert.error(L.t("Imposible actualizar la linea descriptiva")); return false; }
		else return true;
    } else return true;
  }

  /**
   * Saves a component part line. Its line number comes from lineaR itself, while its id comes from
   * the shared counter.
   */
  private boolean putLineR() {
    lineaR.kalk(documento.esAbono);
    if (lineaR.idl==0) lineaR.idl=linea.next("DOKL"); //mismo contador DOKL que la linea de operacion
	if (lineaR.nLin==0) lineaR.nLin=lineaR.numLinea();
    if (!lineaR.put()) { Alert.error(L.t("Imposible actualizar la linea")); return false; }
	return true;
  }
  
  /**
   * The CHANGEDOK command from a successful code lookup fills the description, price, hours, group
   * and section from operacion. Any other command resets the fields to the Omision defaults.
   */
  void entryOperacion_actionPerformed(ActionEvent e) {
	if(e.getActionCommand().equalsIgnoreCase("CHANGEDOK")) {
	    txTxt.setText(entryOperacion.getLabel());
	    // A simple operation with zero price gets the default hourly price. A compound one keeps
	    // its own price even when it is 0, the case doUpdate expands.
	    if (operacion.precio==0 && !operacion.multi) {
	    	txPre.setCurrency(Omision.getDefaultInstance().vHora);
	    } else {
	    	txPre.setCurrency(operacion.precio);
	    }
	    txCan.set(operacion.baremo);
	    kGrupoCon.setKey(operacion.idGrupoCon); kSeccion.setKey(operacion.idSeccion);
	    lbMulti.setText("");
	    if (operacion.multi) lbMulti.setText( L.t("Código de Operación")+"   "+L.t("COMPUESTA") );
	} else {
 	    lbMulti.setText(""); txTxt.set("");
	    txPre.setCurrency(Omision.getDefaultInstance().vHora); txCos.setCurrency(Omision.getDefaultInstance().pHora);
	    txCosPWD.setText(L.printCurrencyBl(Omision.getDefaultInstance().pHora));
	    txCan.setCurrency(Omision.getDefaultInstance().dHora);
	}
  }
  /**
   * Only hides the parent, so nothing typed is saved.
   */
  void bCancel_actionPerformed(ActionEvent e) { formPadre.hide(); }
  /**
   * Deletes the loaded line after confirmation, and deletes its observations only when that
   * succeeds. bDel is hidden for new lines in newLinea.
   */
  void bDel_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro"))) {
      if (!linea.del()) Alert.error(L.t("Imposible suprimir"));
      else { lineaObs.del(); editOk=false; formPadre.hide(); }
    }
  }
  /**
   * Deletes only the observation record of the current line, keeping the line itself.
   */
  void bDelObs_actionPerformed(ActionEvent e) {
    if (Alert.konfirma(L.t("Suprimir registro")+" "+L.t("Comentarios"))) {
      if (!lineaObs.del()) Alert.error(L.t("Imposible suprimir"));
      else {editOk=false; formPadre.hide();}
    }
  }
  void kbImpuesto_actionPerformed(ActionEvent e) { }
  /**
   * Turns every input and button on or off together, including the parent's observation areas.
   * formPadre must already be set.
   */
  public void doEnable(boolean enabled) {
    entryOperacion.setEnabled(enabled); txTxt.setEnabled(enabled);  txCan.setEnabled(enabled); txCanR.setEnabled(enabled); 
    txPre.setEnabled(enabled);
    txDto.setEnabled(enabled); kGrupoCon.setEnabled(enabled); kOperario.setEnabled(enabled); kSeccion.setEnabled(enabled); txCos.setEnabled(enabled);
    bOk.setEnabled(enabled); bDel.setEnabled(enabled); kbImpuesto.setEnabled(enabled);
	formPadre.enableObs(enabled);
  }
  /**
   * Fills real hours with planned hours when they are left at zero and the MARCA option is not
   * "S". For example, 1.5 planned and 0 real gives 1.5.
   */
  void txCanR_focusLost(FocusEvent e) {
	  boolean hayMarcajes=false;
	  obs.clear(); obs.type="MARCA";obs.key="MARCA";obs.loc="_"; 
	  if (obs.get() && obs.txt.equalsIgnoreCase("S")) {
	  	hayMarcajes=true;
	  }	
  	if (txCanR.get()==0 && !hayMarcajes) txCanR.set(txCan.get());
  }
  /**
   * Must be called before newLinea, updLinea or doEnable, since all three use formPadre.
   */
  void addPadre(FormGestionOperacion fope, Documento unDoc, UImputaciones unasImp) { formPadre=fope;documento=unDoc;lasImputaciones=unasImp; }
  void doOperacion(Documento unDoc, UImputaciones unasImp) { documento=unDoc; lasImputaciones=unasImp;}
  /**
   * Reloads the document's OrCabecera and refreshes the imputation names and closed flags in
   * lasImputaciones. If no header is found, it returns leaving lasImputaciones unchanged.
   */
  void checkImputaciones() { Date noDate=new Date(0);
    orCabecera.id=documento.id;  if (!orCabecera.get()) return;
    // C1 takes the document's client. The others take the client ids stored on the header. An
    // imputation counts as closed when its closing date differs from Date(0).
    if( (documento.isOr() || documento.isPresupuesto()) ) {  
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
    }  else {
	    // Other document types get null names and keep their previous closed flags.
	    lasImputaciones.c1=null; lasImputaciones.c2=null; lasImputaciones.c3=null; lasImputaciones.g1=null;lasImputaciones.i1=null;
    }
    // On an OR whose header has a nonzero idRel, C1 is always treated as closed.
    if( (documento.isOr()) && orCabecera.idRel!=0) lasImputaciones.c1f=true;
  }
  /**
   * Returns the client's nombre, or an empty string when idCl is 0 or no client is found.
   */
  String getDesc(long idCl) { String desc="";
  	if (idCl==0) return desc;
  	Cliente cli=new Cliente(); cli.id=idCl;
  	if  (cli.get()) desc=cli.nombre;
  	return desc;
  }
  /**
   * Sets linImpuesto to the tax that belongs to linea.imputacion, and pIvai and pReqi to its rates
   * for documento.fecha. C1 uses the document's tax and C2, C3, G1 and I1 use the header's. An
   * empty result falls back to documento.idImpuesto. If that tax is not found, both rates stay 0.
   */
  void checkImpuestos() {
      linImpuesto=""; pIvai=0; pReqi=0;
      if (linea.imputacion.equalsIgnoreCase("C1")) linImpuesto=documento.idImpuesto;
      if (orCabecera.get()) {
      	  if (linea.imputacion.equalsIgnoreCase("C2")) linImpuesto=orCabecera.c2Impuesto;
      	  else if (linea.imputacion.equalsIgnoreCase("C3")) linImpuesto=orCabecera.c3Impuesto;
      	  else if (linea.imputacion.equalsIgnoreCase("G1")) linImpuesto=orCabecera.g1Impuesto;
      	  else if (linea.imputacion.equalsIgnoreCase("I1")) linImpuesto=orCabecera.i1Impuesto;
      }
      if (linImpuesto.equalsIgnoreCase("")) linImpuesto=documento.idImpuesto;
      impuesto.id=linImpuesto; if (impuesto.get()) {UImpuesto tipiImpuesto=impuesto.getImpuesto(documento.fecha); pIvai=tipiImpuesto.pct1; pReqi=tipiImpuesto.pct2;}
  }          
  /*      Historico de stock                       */
  void stockhistorico() { 
  	    articulo.clear(); articulo.id=lineaR.codigo; articulo.get();
  	    if (articulo.isOk()) {
  		    stocks.clear(); stocks.idArticulo=lineaR.codigo; stocks.idAlmacen=lineaR.idSeccion; stocks.get();
  		    stocks.fdia=new Date();
  		    // A new stock record takes the line cost as its pcpm and zero uped.
  		    if (!stocks.isOk()) { stocks.pcpm=lineaR.coste; stocks.uped=0;} 	  
  		    // Normal documents reduce stock and abono documents increase it. For example, 3 units
  		    // on a normal document give ustk -3 and hcan -3, so the movement is labelled as an
  		    // exit ("Salida").
  		    if (documento.esAbono) stocks.ustk+=lineaR.cantidad; else stocks.ustk-=lineaR.cantidad;
  		    if (stocks.uprv<0) stocks.uprv=0;
  		    stocks.put();
  		    stockmov.clear(); stockmov.idArticulo=stocks.idArticulo;
  		    stockmov.idAlmacen=stocks.idAlmacen;
  		    if (lineaR.fecha!=null) stockmov.fecha=lineaR.fecha; else stockmov.fecha=documento.fecha;
  		    // hora combines the current time with the incremented ireg, so parts saved within the
  		    // same time reading still get distinct values.
  		    stockmov.hora=L.printTime3()+"-"+ireg; stockmov.htmov=2L;
  		    stockmov.htxt=lineaR.txt; stockmov.hrcp=documento.idCliente;
  	  	    if (documento.esAbono) stockmov.hcan=lineaR.cantidad; else stockmov.hcan=-lineaR.cantidad;
  		    stockmov.hventa=lineaR.precio; stockmov.hpcpm=stocks.pcpm; stockmov.hcoste=lineaR.coste; stockmov.hdto=lineaR.dto;
  		    stockmov.hid=lineaR.id; stockmov.hidl=lineaR.idl; stockmov.hubi=stocks.ubi; stockmov.hnfac=documento.nDok; stockmov.hkdok=documento.kDok+"-"+lineaR.idGrupoCon;
			// hkdok and hrdoc tie the movement back to the document's kind and number, the
			// imputation and the accounting group. hrdol stores the part's line number.
			stockmov.hrdoc=documento.tDok+" - "+lineaR.imputacion+" - "+documento.kDok+"-"+documento.nDok;
		    stockmov.hrdol=lineaR.nLin;
		    stockmov.hmat= orCabecera.matricula; 
		    if (stockmov.hcan>0) stockmov.hobs=L.t("Entrada documento")+"  "+L.t("Compuesto")+"  O.R.";
			else                 stockmov.hobs=L.t("Salida documento")+"  "+L.t("Compuesto")+"  O.R.";
		    stockmov.put();
	    }
  }            
}
