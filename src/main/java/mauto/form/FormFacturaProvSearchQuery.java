/*
 * Builds a search form for supplier invoices and turns its filled-in fields into the text of a SQL
 * where clause. Pressing Buscar reads the fields in a fixed order and appends one condition for
 * each filled field, joined by "and". It then adds the date condition from dateSQL and an order
 * by, and passes the text to fireAktion with this form as source. The hidden Añadir button fires
 * "ADDNEW" instead. klear resets the fields to the empty markers that the search treats as unset,
 * including the epoch date that dateSQL reads as no date.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryProveedor;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

//------------------------------------------------------------------------------

// Query for FacProveedor (facturas de proveedor)

//------------------------------------------------------------------------------

public class FormFacturaProvSearchQuery extends BasicForm 
{

  /**
   * Type and status filters. Cargo and Abono both start selected, which adds no ABOSN condition;
   * Sólo pendientes also starts selected and adds FTRAS=''.
   */
  JCheckBox chCar = new JCheckBox();
  JCheckBox chAbo = new JCheckBox();
  JCheckBox chPdt = new JCheckBox();

  /**
   * Supplier entry. Its text is parsed into a numeric supplier id, and 0 means no PROV condition
   * is added.
   */
  EntryProveedor entryProveedor = new EntryProveedor( new Proveedor() );

  TxText  txSuf = new TxText( false, 100 );  // 0-100 caracter
  /**
   * Date range for FFAC. A value equal to new Date(0) counts as unset in dateSQL.
   */
  TxDateBox fDesde    = new TxDateBox();
  TxDateBox fHasta    = new TxDateBox();
  JPanel botones = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JButton bDoSearch = new JButton();
  JLabel jLabel10 = new JLabel();
  JButton bAdd = new JButton();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JPanel jPanel4 = new JPanel();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  /**
   * Text filters under C.Contable: vDesde is matched against MAY and vHasta against SUB, each as a
   * substring. In the layout vHasta sits to the left of vDesde.
   */
  TxText vDesde = new TxText();
  JLabel jLabel11 = new JLabel();
  TxText vHasta = new TxText();
  private JPanel jPanel5 = new JPanel();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  /**
   * Invoice number range: txCodD is the lower bound and txCodH the upper bound; the upper bound is
   * only used when it is nonzero.
   */
  private TxInt txCodH = new TxInt();
  private TxInt txCodD = new TxInt();
  private JLabel jLabel12 = new JLabel();

//------------------------------------------------------------------------------

  public FormFacturaProvSearchQuery() 
    {
    // Any exception from building the layout is printed and swallowed, which leaves a partly built
    // panel.
    try  { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    jLabel1.setText(L.t("Nº Registro"));
    jLabel2.setText(L.t("Proveedor"));
    bDoSearch.setText(L.t("Buscar"));
    bDoSearch.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bDoSearch_actionPerformed(e); } });
    // Style 3 is Font.BOLD combined with Font.ITALIC.
    jLabel10.setFont(new Font("Dialog", 3, 12));
    jLabel10.setText(L.t("Buscar facturas de proveedor"));
    bAdd.setText(L.t("Añadir")); bAdd.setVisible(false);
    bAdd.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { bAdd_actionPerformed(e); } });
    jLabel3.setText(L.t("Tipo"));
    chCar.setText(L.t("Cargo"));
    chAbo.setText(L.t("Abono"));
    jPanel1.setLayout(gridBagLayout2);
    jLabel4.setText(L.t("Situación"));
    jLabel5.setText(L.t("De fecha"));
    chPdt.setSelected(true);
    chPdt.setText(L.t("Sólo pendientes"));
    jPanel2.setLayout(gridBagLayout3);
    jPanel3.setLayout(gridBagLayout4);
    jLabel6.setText(L.t("a"));
    jLabel7.setText(" ");
    jLabel9.setText(L.t("Su Factura"));
    jLabel8.setToolTipText("");
    jLabel8.setText(L.t("C.Contable"));
    jPanel4.setLayout(gridBagLayout5);
    jLabel11.setText("  ");
    jPanel5.setLayout(gridBagLayout6);
    jLabel12.setToolTipText("");
    jLabel12.setText("a");
    // Grid rows from top to bottom: title 0, type 1, number range 2, status 3, dates 4, account 5
    // to 6 (its label spans two rows), supplier 7, supplier invoice 8, spacer 9, buttons 10.
    this.setMinimumSize(new Dimension(212, 225));
    this.setPreferredSize(new Dimension(212, 225));
    this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(botones, new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    botones.add(bDoSearch, null);
    botones.add(bAdd, null);
    this.add(jLabel10, new GridBagConstraints(0, 0, 3, 1, 0.1, 0.1
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
    this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(jPanel1, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, -1));
    jPanel1.add(chCar, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    jPanel1.add(chAbo, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(jPanel2, new GridBagConstraints(1, 3, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(chPdt, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jPanel3, new GridBagConstraints(1, 4, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    jPanel3.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    jPanel3.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel7, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(entryProveedor, new GridBagConstraints(1, 7, 2, 1, 0.1, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel9, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    this.add(txSuf, new GridBagConstraints(1, 8, 2, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel8, new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    this.add(jPanel4, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    jPanel4.add(vDesde, new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    jPanel4.add(jLabel11, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    jPanel4.add(vHasta, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, -1, 0, 0), 0, 0));
    this.add(jPanel5, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(txCodH, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 3), 9, 0));
    jPanel5.add(txCodD, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(jLabel12, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    // Set after the layout so the form opens with both invoice types included, the same state
    // klear restores.
    chCar.setSelected(true);
    chAbo.setSelected(true);
    }

 
//------------------------------------------------------------------------------

public void klear() 
  {
  // Restores the values the search treats as empty. txCodH and chPdt keep whatever they currently
  // hold.
  chCar.setSelected(true);
  chAbo.setSelected(true);
  txCodD.setText("");
  entryProveedor.setText("");
  txSuf.setText("");
  
  // new Date(0) is the exact marker dateSQL compares against, so clearing must use this value for
  // the dates to count as unset.
  fDesde.set(new java.util.Date(0));
  fHasta.set(new java.util.Date(0));
  
  vDesde.setText(""); 
  
  vHasta.setText(""); 
  
  }



//------------------------------------------------------------------------------

  void bDoSearch_actionPerformed(ActionEvent e) 
  {
  boolean and = false; // si hay antes condiciones
  String sql = new String();
  String tmp = new String();
  long tmpN = 0;
  long proveedor = 0;
  
  // 0 is passed to L.parse as the second argument; a resulting 0 later skips the PROV condition.
  proveedor = L.parse( entryProveedor.getText(), proveedor );
   
  // The search refuses to run with neither type ticked and stops before any SQL text is built.
  if ( ! chCar.isSelected() && ! chAbo.isSelected() )
      {
      Alert.error(L.t("Selecciona al menos cargo o abono."));
      return;
      }
  // The lower number bound is appended unconditionally, so a zero value yields NUM>=0 and every
  // later condition is prefixed with and.
  tmpN = txCodD.get();
    if ( and ) sql += " and ";
    sql += " NUM>="+tmpN;
    and = true;

  tmpN = txCodH.get();
    if ( tmpN != 0 )
      {
      if ( and ) sql += " and ";
      sql += " NUM<="+tmpN;
      and = true;
      }


  // A filter is added only when exactly one type is ticked: Cargo alone gives ABOSN='N' and Abono
  // alone gives ABOSN='S'. Both ticked adds nothing.
  if ( chCar.isSelected() && !chAbo.isSelected() )
  {
    if ( and ) sql += " and ";
    and = true;
    sql += " ABOSN='N' ";
  }
  if ( !chCar.isSelected() && chAbo.isSelected() )
  {
    if ( and ) sql += " and ";
    and = true;
    sql += " ABOSN='S' ";
  }


  // single quotes in the typed text are doubled so they stay inside the SQL literal
  tmp = txSuf.getText();
  if ( tmp.length()!=0 ) { if ( and  ) sql += " and "; sql +=" SUF like '%"+tmp.replace("'", "''")+"%'"; and = true; }
  // Each non-empty text becomes a LIKE test on both sides of the text, e.g. typing 43 in vDesde
  // gives MAY like '%43%'.
  tmp = vDesde.getText();
  if ( tmp.length()!=0 ) { if ( and  ) sql += " and "; sql +=" MAY like '%"+tmp.replace("'", "''")+"%'"; and = true; }
  tmp = vHasta.getText();
  if ( tmp.length()!=0 ) { if ( and  ) sql += " and "; sql +=" SUB like '%"+tmp.replace("'", "''")+"%'"; and = true; }

    // Sólo pendientes keeps only rows whose FTRAS column equals the empty string.
    if ( chPdt.isSelected() )
      {
      if ( and ) sql += " and ";
      and = true;
      sql += " FTRAS='' ";
      }
  
  // A supplier is required to parse to a nonzero id before the PROV condition is added; it is
  // wrapped in parentheses.
  if  ( proveedor  !=0 )  
    { 
	if ( and ) sql += " and ";
    sql += "(PROV=" + proveedor  + ")"; 
    and = true; 
    }    
 
 
  // The leading space in the column name keeps it apart from the preceding and. An empty result
  // adds no date condition.
  tmp = dateSQL( fDesde.get(), fHasta.get(), " FFAC" );
  if ( tmp.length() != 0 ) { if ( and ) sql+=" and "; sql+=tmp; and = true;}

 
  if ( sql.length()==0 )
    Alert.error(L.t("Introduce algún valor de búsqueda"));
  else
    { 
    // Example: lower bound 0, Cargo only and pending ticked, other fields empty gives, spacing
    // aside, where NUM>=0 and ABOSN='N' and FTRAS='' order by KFAC desc, NUM desc.
    sql = " where "+sql;
    sql += " order by KFAC desc, NUM desc" ;
    fireAktion(sql,this);
    }//else
  }
  


//------------------------------------------------------------------------------
   
  public String dateSQL( Date desde, Date hasta, String kampo )
    {
   // Builds one date condition for kampo. Both dates must be non-null because equals is called on
   // them. Both set gives a between range; only one set gives equality with that date, e.g. only
   // hasta set yields " FFAC=" followed by S.print of hasta; neither set gives an empty string.
   java.util.Date noDate = new java.util.Date(0);

    boolean hayDesde = ! desde.equals( noDate );
    boolean hayHasta = ! hasta.equals( noDate );
  
  String sqlDesde = S.print(desde);
  String sqlHasta = S.print(hasta);

    String sql =  "";
    if ( hayDesde && hayHasta )
	sql = " " + kampo + " between "+sqlDesde+ " and "+sqlHasta+" ";
    else if ( hayDesde )
	sql = " " + kampo + "=" + sqlDesde+" ";
    else if ( hayHasta )
	sql = " " + kampo + "=" + sqlHasta+" ";
    else
	sql = "";
  return sql;
  
  }

//------------------------------------------------------------------------------
  
  public JButton getDefaultButton() { return this.bDoSearch; }
  public void setDefaultButton()
  {
  // getRootPane returns null until the panel sits inside a root pane. The resulting exception is
  // ignored, so the call does nothing then.
  try { this.getRootPane().setDefaultButton(bDoSearch); } catch ( Exception e ) {}
  
  }
  
//------------------------------------------------------------------------------

  void bAdd_actionPerformed(ActionEvent e)
  {
   // Fires ADDNEW instead of a where clause; bAdd starts hidden in jbInit.
   fireAktion("ADDNEW",this);
  }


}
