package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.ContablePlan;
import mauto.lang.L;

/**
 * Card container that switches between query, result list and, once editable, an edit form. All
 * panels share the one ContablePlan.
 */
public class FormContablePlanSearch
    extends BasicForm {

    /*
     * A t r i b u t o s     p a r a     o b j e t o s    */
  boolean                     isEditable=false;
  public boolean              hayUno=false;
  int                         page=0;
  ContablePlan             contableplan;
  ArrayList                   losContablePlan;

    /*
     *A t r i b u t o s     p a r a     l a         v i s u a l i za c i o n*/
  CardLayout                  cards    = new CardLayout();
  FormContablePlanSearchQuery queryPanel  = new FormContablePlanSearchQuery();
  FormContablePlanSearchSelect selectPanel = new FormContablePlanSearchSelect();
  FormContablePlan         editPanel;
  public FormContablePlanSearch() {
    contableplan=new ContablePlan();
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  public FormContablePlanSearch(ContablePlan unContablePlan)  {
    contableplan=unContablePlan;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    queryPanel.addActionListener(
      new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        queryPanelActions(e.getActionCommand());
      }}
    );
    selectPanel.addActionListener(
      new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectPanelActions(e.getActionCommand());
      }}
    );
    queryPanel.bo=contableplan;
    setLayout(cards);
    this.add(queryPanel,"queryPanel");
    this.add(selectPanel,"selectPanel");
    page=0;
  }
/*-
* Funciones de callback  *
* doSearch( s q l s t r i n g )
* Funcion llamada para hacer una busqueda.
* Esta función muestra la pantalla de seleccion. Si la busqueda da un unico resultado
* retorna con ese valor. - */
  void doSearch(String sql) {
    // A single hit is copied into the shared object and selected at once, without showing the
    // list.
    losContablePlan=contableplan.getList(sql);
    hayUno=false;
    if (losContablePlan.size()==1) // Se acertó a la primera
    {
      hayUno=true;
      contableplan.klone((ContablePlan)losContablePlan.get(0));
      // hayUno lets callers tell an automatic single match from a choice made in the list.
      selectPanelActions("SELEKT");
    } else {
      selectPanel.setList(losContablePlan,contableplan);
      showSelectPanel();
    }
  }
 void queryPanelActions(String cmd) {
    if ( cmd.equalsIgnoreCase("ADDNEW") ) {
      contableplan.clear();
      showEditPanel();
    } else {
      doSearch(cmd);
    }
  }
  /**
   * In editable mode a selection opens the edit card. Otherwise "SELEKTED" is fired to this form's
   * listeners.
   */
  void selectPanelActions(String kommand) {
    if (kommand.equalsIgnoreCase("SELEKT")) {
      if ( isEditable ) showEditPanel();
      else fireAktion("SELEKTED",this);
    } else if (kommand.equalsIgnoreCase("REQUERY")) {
      showQueryPanel("");
    }
  }
  /*
  * load implementa el contrato de BasicForm: solo es necesario cargar
  * los datos una vez, despues se retocan y se redibujan   */
  public
  void load()
  {
    // Runs only the first time. Later calls keep the current card and data.
    if (!isLoaded)
    {
      isLoaded=true;
      if (isEditable)
      {
        contableplan.clear();
        showEditPanel();
      }
      else
      {
        showQueryPanel("");
      }
    }
  }
  public
  void setEditable(boolean editable)
  {
    // Only switches editing on. Passing false changes nothing, and each true call builds a new
    // edit panel.
    if (editable)
    {
      isEditable=true;
      editPanel=new FormContablePlan();
      editPanel.bo=contableplan;
      editPanel.addActionListener(
        new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editPanelActions(e.getActionCommand());
        }});
      this.add(editPanel,"editPanel");
      queryPanel.bAdd.setVisible(true);
      selectPanel.bOk.setText(L.t("Modificar"));
      load();
    }
  }
  /*
  * Funciones de callback chequean un string conocido.  *
  */
  void editPanelActions(String cmd) {
    // In editable mode cancelling starts a fresh empty record instead of going back to the query.
    if ( cmd.equalsIgnoreCase("CANCEL") ) {
      if ( isEditable ) {
        contableplan.clear();
        showEditPanel();
      } else {
        showQueryPanel("");
      }
    }
    if ( cmd.equalsIgnoreCase("SEARCH") ) {
      showQueryPanel("");
    }
  }
  @Override
  public JButton getDefaultButton() {
      return queryPanel.bDoSearch;
    }
  /*
  * C o n j u n t o de métodos para activar paneles    */
  public
  void showQueryPanel(String label)
  {
    // A non-empty label is applied as a query immediately after the query card is shown.
    hayUno=false;
    queryPanel.klear(label);
    cards.show(this,"queryPanel");
    page=1;
    setDefaultButton();
    if (!label.equalsIgnoreCase("") ) queryPanel.aplicar();
  }
  public
  void showSelectPanel()
  {
    cards.show(this,"selectPanel");
    page=2;
    setDefaultButton();
  }
  public
  void showEditPanel()
  {
    cards.show(this,"editPanel");
    editPanel.display();
    page=3;
    setDefaultButton();
  }
  public
  void setDefaultButton()
  {
    // page holds the card shown: 1 query, 2 list, 3 edit. Before any card is shown it is 0 and
    // falls back to the query button.
    switch (page)
    {
      case 1:
        queryPanel.setDefaultButton();
        break;
      case 2:
        selectPanel.setDefaultButton();
        break;
      case 3:
        editPanel.setDefaultButton();
        break;
      default:
        queryPanel.setDefaultButton();
        break;
    }
  }
  public boolean hayUn()
  {
    return hayUno;
  }
}
