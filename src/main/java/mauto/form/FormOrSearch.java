/*
 * Search panel for OrCabeceraDoc headers that switches between a query card and a result-list card
 * in a CardLayout. The query card's action command is appended as an SQL fragment to a fixed join.
 * A single hit is copied into the shared OrCabeceraDoc and reported at once as SELEKTED, while
 * several hits go to the select card. The select card sends SELEKT to report its choice or REQUERY
 * to go back to the query.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.OrCabecera;
import mauto.bo.OrCabeceraDoc;

public class FormOrSearch extends BasicForm {
  /**
   * 0 before the first display, 1 for the query card and 2 for the select card; read by
   * setDefaultButton.
   */
  int page=0;
  /**
   * Shared with the caller and the query panel; doSearch and the select panel place the chosen
   * header in it.
   */
  OrCabeceraDoc orCabecera;
  ArrayList lasCabeceras;
  CardLayout cards=new CardLayout();

  FormOrSearchQuery queryPanel=new FormOrSearchQuery();
  FormOrSearchSelect selectPanel=new FormOrSearchSelect();

  public FormOrSearch() {
    orCabecera=new OrCabeceraDoc();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public FormOrSearch(OrCabeceraDoc unOrCabecera) {
    orCabecera=unOrCabecera;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    queryPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        queryPanelActions(e.getActionCommand());
      }
    });
    selectPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectPanelActions(e.getActionCommand());
      }
    });
    queryPanel.bo=orCabecera;
    setLayout(cards);
    add(queryPanel, "queryPanel");
    add(selectPanel, "selectPanel");
    page=0;
  }

  /**
   * The fragment follows "where orc.id=dok.id", so a non-empty fragment must begin with a
   * connector such as "and". Exactly one row skips the list; zero or several rows show it.
   */
  void doSearch(String sql) {
    lasCabeceras=orCabecera.getListSQL("select "+orCabecera.sqlFields()+" from "+orCabecera.sqlTable()+" where orc.id=dok.id "+" "+sql+" order by ORC.ID");
    if(lasCabeceras.size() == 1) {
      orCabecera.klone((OrCabecera)lasCabeceras.get(0));
      selectPanelActions("SELEKT");
    }
    else {
      selectPanel.setList(lasCabeceras, orCabecera);
      showSelectPanel();
    }
  }

  void queryPanelActions(String cmd) {
    doSearch(cmd);
  }
  void selectPanelActions(String kommand) {
    if(kommand.equalsIgnoreCase("SELEKT")) {
      fireAktion("SELEKTED", this);
    }
    else if(kommand.equalsIgnoreCase("REQUERY")) {
      showQueryPanel();
    }
  }
  /**
   * isLoaded makes the query card show only on the first call.
   */
  public void load() {
    if(!isLoaded) {
      isLoaded=true;
      showQueryPanel();
    }
  }
  void editPanelActions(String cmd) {
    if(cmd.equalsIgnoreCase("CANCEL")) {
      showQueryPanel();
    }
  }
  public JButton getDefaultButton() {
    return queryPanel.bDoSearch;
  }
  public void showQueryPanel() {
    // The query panel is cleared each time it is shown.
    queryPanel.klear();
    cards.show(this, "queryPanel");
    page=1;
    setDefaultButton();
  }
  public void showSelectPanel() {
    cards.show(this, "selectPanel");
    page=2;
    setDefaultButton();
  }
  public void setDefaultButton() {
    // Page 0 falls to the default and uses the query panel's button.
    switch(page) {
      case 1: queryPanel.setDefaultButton(); break;
      case 2: selectPanel.setDefaultButton(); break;
      default: queryPanel.setDefaultButton();
    }
  }
  public void setFilterEntradas(int tipo) {
    queryPanel.setFilterEntradas(tipo);
  }
}
