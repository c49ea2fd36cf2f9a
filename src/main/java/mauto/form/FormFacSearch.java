/*
 * Searches invoices with two cards in a CardLayout: the query card sends a SQL condition as its
 * action command, the results are loaded and passed to the select card, and choosing one is
 * reported as "SELEKTED". The page field records which card is showing so that the right default
 * button is set.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

import mauto.bo.Factura;
import mauto.ui.PropsPrint;

public class FormFacSearch 
extends BasicForm{

  int page=0;
  Factura factura;
  ArrayList losFacturas; 
  ArrayList losFacturasAux; 
  
  CardLayout cards=new CardLayout();
  FormFacSearchQuery queryPanel= new FormFacSearchQuery();          
  FormFacSearchSelect selectPanel= new FormFacSearchSelect();      

  public FormFacSearch() {
    factura=new Factura();
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  public FormFacSearch(Factura unaFac){
    factura=unaFac;
    try {
      jbInit();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    queryPanel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        queryPanelActions(e.getActionCommand());
      }
    });

    selectPanel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        selectPanelActions(e.getActionCommand());
      }
    });


    queryPanel.bo=factura;

    this.setLayout(cards);

    this.add(queryPanel,"queryPanel");
    this.add(selectPanel,"selectPanel");
    
    page=0;
  }

  /**
   * When the condition ends with the excluding clause on KFAC, the same query is run once with
   * that clause inverted, and any match sets haySerie for the select card; the 22 characters
   * removed are exactly that clause.
   */
  void doSearch(String sql){

    boolean haySerie=false;
    
    if (sql.endsWith("and NOT KFAC LIKE '-%'")){
      String sqlAux=sql.substring(0,sql.length()-22);
      sqlAux=sqlAux+" and KFAC LIKE '-%'";
      
      losFacturasAux=factura.getListSQL(
        "select "+factura.sqlFields()+" from "+factura.sqlTable()
        +" where "
        +" "+sqlAux+" order by KFAC desc, NFAC desc");

      if (losFacturasAux.size()> 0)haySerie=true;
      losFacturasAux=null;
    }
    
    
    losFacturas=factura.getListSQL(
      "select "+factura.sqlFields()+" from "+factura.sqlTable()
      +" where "
      +" "+sql+" order by KFAC desc, NFAC desc");

    // A condition that filters on IPAG<>ITOT also has its results checked in memory, keeping only
    // invoices whose total differs from the amount paid.
    if (sql.indexOf("IPAG<>ITOT")>0){
      losFacturas=comprobarFacts(losFacturas);
    } 

    // The copy checkbox is stored in the print properties as "s" or "n" before the results are
    // shown.
    if (queryPanel.chCopia.isSelected()){
      PropsPrint.set("escopia","s");
    }else{
      PropsPrint.set("escopia","n");
    }
          
    selectPanel.setList(losFacturas,factura,haySerie);
    showSelectPanel();
  }

  void queryPanelActions(String cmd){
    doSearch(cmd);
  }

  /**
   * From the select card, "SELEKT" passes the chosen invoice on to listeners, and "REQUERY" goes
   * back to an emptied query card.
   */
  void selectPanelActions(String kommand) {

    if (kommand.equalsIgnoreCase("SELEKT")){
      fireAktion("SELEKTED",this);
    }else if (kommand.equalsIgnoreCase("REQUERY")){
        showQueryPanel();
    }
  }

  
  /**
   * The query card is shown only on the first load, so later loads keep whichever card is showing.
   */
  public void load(){              

    if (!isLoaded){
      isLoaded=true;
      showQueryPanel();
    }
  }

  void editPanelActions(String cmd) {

    if (cmd.equalsIgnoreCase("CANCEL")){
      showQueryPanel();
    }

  }

  public JButton getDefaultButton(){
    return queryPanel.bDoSearch;
  }

  public void showQueryPanel(){
    queryPanel.klear();
    cards.show(this,"queryPanel");
    page=1;
    setDefaultButton();
  }

  public void showSelectPanel(){
    cards.show(this,"selectPanel");
    page=2;
    setDefaultButton();
  }

  public ArrayList comprobarFacts(ArrayList listaF){
  
    ArrayList listaOut=new ArrayList();
    Iterator it=listaF.iterator();
    Factura facAux=new Factura();
    
    while (it.hasNext()){
      facAux=(Factura)it.next();
      if (facAux.iTotal!=facAux.iPagado)listaOut.add(facAux);
    }
    
    return listaOut;
  }
    
  /**
   * Page 2 uses the select card's default button, and every other page uses the query card's.
   */
  public void setDefaultButton(){
    switch (page){
      case 1 : queryPanel.setDefaultButton();
               break;
      case 2 : selectPanel.setDefaultButton();
               break;
      default : queryPanel.setDefaultButton();
    }
  }
}
