/*
 * Searches EfectoPago records with one card layout holding a query panel, a result list and, after
 * setEditable(true), an edit panel. A query command from the query panel goes to getList. The
 * results lose adjacent bank/remesa repeats, and either the single remaining record is loaded into
 * efecto and selected or the list is shown. Selecting opens the editor or notifies listeners with
 * SELEKTED. The query panel, list and editor all receive the same efecto, which is how a chosen
 * record reaches the editor.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

import mauto.bo.EfectoPago;
import mauto.lang.L;

public class FormRelacionSearchFP extends BasicForm {
  boolean isEditable = false;
  /**
   * Tracks the visible card (1 query, 2 list, 3 edit, 0 before the first show) so the matching
   * default button can be installed.
   */
  int page = 0;
  EfectoPago efecto = new EfectoPago();
  ArrayList lasRelaciones;
  CardLayout cards = new CardLayout();
  FormRelacionSearchQueryFP queryPanel = new FormRelacionSearchQueryFP();
  FormRelacionSearchSelectFP selectPanel = new FormRelacionSearchSelectFP();
  /**
   * Stays null unless setEditable(true) has run.
   */
  FormOperacion editPanel;
//---------------------------------------------------------------------------
  public FormRelacionSearchFP() {
    efecto = new EfectoPago();
    try  {
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }
  public FormRelacionSearchFP(EfectoPago unaEfecto) {
    efecto = unaEfecto;
    try  {
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }
//---------------------------------------------------------------------------
  private void jbInit() throws Exception {
    queryPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        queryPanelActions(e.getActionCommand());
      }
    });
    selectPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectPanelActions(e.getActionCommand());
      }
    });
    queryPanel.bo = efecto;
    this.setLayout(cards);
    this.add(queryPanel, "queryPanel");
    this.add(selectPanel, "selectPanel");
    page = 0;
  }
////////////////////////////////////////////////////////////////////////////////////
  void doSearch(String sql) {
    // Any command other than ADDNEW is treated as the query text for getList.
    lasRelaciones = efecto.getList(sql);
    lasRelaciones = eliminaDuplicados(lasRelaciones);
    // A single remaining record bypasses the list. An empty result still shows the list, with no
    // rows.
    if (lasRelaciones.size() == 1) {
      efecto.klone((EfectoPago) lasRelaciones.get(0));
      selectPanelActions("SELEKT");
    }
    else {
      selectPanel.setList(lasRelaciones, efecto);
      showSelectPanel();
    }
  }
////////////////////////////////////////////////////////////////////////////////////
  void queryPanelActions(String cmd) {
    // Clears the shared record before opening the editor, so the editor starts empty.
    if(cmd.equalsIgnoreCase("ADDNEW")) {
      efecto.clear();
      showEditPanel();
    }
    else doSearch(cmd);
  }
  void selectPanelActions(String kommand) {
    if (kommand.equalsIgnoreCase("SELEKT")) {
      if(isEditable) showEditPanel();
      else fireAktion("SELEKTED", this);
    }
    else if(kommand.equalsIgnoreCase("REQUERY")) {
      showQueryPanel();
    }
  }
  public void load() {
    // The guard makes this run once, and setEditable calls it after adding the edit card.
    if (!isLoaded) {
      isLoaded = true;
      if (isEditable) {
        efecto.clear();
        showEditPanel();
      }
      else showQueryPanel();
    }
  }
  public void setEditable(boolean editable) {
    // Switching editability on also adds the edit card, shows the add button and renames the
    // select button. Calling with false has no effect.
    if(editable) {
      isEditable = true;
      editPanel = new FormOperacion();
      editPanel.bo = efecto;
      editPanel.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editPanelActions(e.getActionCommand());
        }
      });
      this.add(editPanel, "editPanel");
      queryPanel.bAdd.setVisible(true);
      selectPanel.bOk.setText(L.t("Modificar"));
      load();
    }
  }
  void editPanelActions(String cmd) {
    if(cmd.equalsIgnoreCase("CANCEL")) {
      // Cancel restarts with a blank record when editable, otherwise it returns to the query.
      if(isEditable) {
        efecto.clear();
        showEditPanel();
      }
      else showQueryPanel();
    }
    if(cmd.equalsIgnoreCase("SEARCH")) {
      showQueryPanel();
    }
  }
//---------------------------------------------------------------------------
  public JButton getDefaultButton() {
    return queryPanel.bDoSearch;
  }
  public void showQueryPanel() {
    // The query fields are cleared each time this card is shown.
    queryPanel.klear();
    cards.show(this, "queryPanel");
    page = 1;
    this.setDefaultButton();
  }
  public void showSelectPanel() {
    cards.show(this, "selectPanel");
    page = 2;
    this.setDefaultButton();
  }
  public void showEditPanel() {
    cards.show(this, "editPanel");
    editPanel.display();
    page = 3;
    this.setDefaultButton();
  }
  public void setDefaultButton() {
    switch(page) {
      case 1: queryPanel.setDefaultButton(); break;
      case 2: selectPanel.setDefaultButton(); break;
      case 3: editPanel.setDefaultButton(); break;
      default: queryPanel.setDefaultButton();
    }
  }
//****************************************************************************
  ArrayList eliminaDuplicados(ArrayList lista) {

    String idBanco = "";
    long numRel = 0;
    EfectoPago ef = new EfectoPago();
    ArrayList nuevaLista = new ArrayList();

    Iterator it = lista.iterator();
    while (it.hasNext()) {
      ef = (EfectoPago) it.next();
      if (ef.idBanco.equalsIgnoreCase(idBanco) &&
            ef.nRemesa == numRel)
        continue;
      nuevaLista.add(ef);
      idBanco = ef.idBanco;
      numRel = ef.nRemesa;
    }

    return nuevaLista;
  }
}
