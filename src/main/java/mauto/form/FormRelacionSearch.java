/*
 * Searches Efecto records through a card layout that switches among a query panel, a result list
 * and, once made editable, an edit panel. The query panel sends either ADDNEW or a command string,
 * which doSearch passes to getList. Results are thinned by eliminaDuplicados; a single hit is
 * copied into efecto and selected at once, while any other count goes to the list. A selection
 * then opens the edit panel or fires SELEKTED. All three panels are handed the same efecto, so
 * each works on the record the others filled.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

import mauto.bo.Efecto;
import mauto.lang.L;

public class FormRelacionSearch extends BasicForm {
  boolean isEditable = false;
  /**
   * Current card: 0 before any is shown, 1 query, 2 list, 3 edit. setDefaultButton uses it to
   * choose whose button Enter triggers.
   */
  int page = 0;
  Efecto efecto = new Efecto();
  ArrayList lasRelaciones;
  CardLayout cards = new CardLayout();
  FormRelacionSearchQuery queryPanel = new FormRelacionSearchQuery();
  FormRelacionSearchSelect selectPanel = new FormRelacionSearchSelect();
  /**
   * Created only by setEditable, and null otherwise.
   */
  FormOperacion editPanel;
//---------------------------------------------------------------------------
  public FormRelacionSearch() {
    efecto = new Efecto();
    try  {
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }
  public FormRelacionSearch(Efecto unaEfecto) {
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
    // The command string from the query panel is used as the query given to getList.
    lasRelaciones = efecto.getList(sql);
    lasRelaciones = eliminaDuplicados(lasRelaciones);
    // One hit skips the list: three rows sharing bank and remesa collapse to one and are selected
    // directly. Zero or several hits show the list.
    if (lasRelaciones.size() == 1) {
      efecto.klone((Efecto) lasRelaciones.get(0));
      selectPanelActions("SELEKT");
    }
    else {
      selectPanel.setList(lasRelaciones, efecto);
      showSelectPanel();
    }
  }
////////////////////////////////////////////////////////////////////////////////////
  void queryPanelActions(String cmd) {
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
    // Only the first call shows a panel; later calls leave the current card in place.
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
    // Passing false does nothing. True adds the edit card, shows the add button, relabels the
    // select button and calls load, which opens a blank editor if the form has not loaded yet.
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
      // In editable mode, cancel starts a blank record instead of leaving the editor.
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
    Efecto ef = new Efecto();
    ArrayList nuevaLista = new ArrayList();

    Iterator it = lista.iterator();
    while (it.hasNext()) {
      ef = (Efecto) it.next();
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
