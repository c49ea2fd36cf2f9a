/*
 * Drives a customer lookup as a card layout that switches between a query card, a result list card
 * and, only after setEditable(true), an edit card, all bound to one shared Cliente. Commands from
 * the query panel either open the edit card (ADDNEW) or are taken as a where clause for
 * Cliente.getList. A single match is copied into the shared Cliente and handled as an immediate
 * selection, while any other count goes to the select panel. The page field records the visible
 * card so setDefaultButton can route the default button to it. The edit card exists only once
 * setEditable(true) has run, so every path that shows it depends on that call.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Cliente;
import mauto.lang.L;

public class FormClienteSearch extends BasicForm
{

  //con editpanel: compleja
  //sin editpanel: presenta el query panel full-time
  boolean isEditable = false;
  //caja para edicion/seleccion unicamente
  //recina un ok, y no un guardar
  public boolean isBoxed = false;

  /**
   * True only when the last search returned exactly one customer; each new search and each
   * showQueryPanel call resets it.
   */
  public boolean hayUno = false;

  /**
   * Visible card: 1 query, 2 select, 3 edit. It is 0 until a card is shown, and setDefaultButton
   * treats 0 like the query card.
   */
  int page = 0;

  /**
   * The query and edit panels get this same object as their bo, and it is changed in place (clear,
   * klone) rather than replaced, so those panels keep seeing the current customer.
   */
  Cliente cliente;
  ArrayList losClientes;

  //subpaneles
  CardLayout cards = new CardLayout();
  FormClienteSearchQuery queryPanel = new FormClienteSearchQuery();
  FormClienteSearchSelect selectPanel = new FormClienteSearchSelect();
  /**
   * Stays null until setEditable(true) builds it; showEditPanel and page 3 of setDefaultButton use
   * it.
   */
  FormCliente editPanel;

  public FormClienteSearch() {
    cliente = new Cliente();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public FormClienteSearch(Cliente unCliente) {
    cliente = unCliente;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    //query panel
    queryPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        queryPanelActions(e.getActionCommand());
      }
    });
    queryPanel.bAdd.setVisible(false);
    // The query panel holds the same Cliente instance as this form.
    queryPanel.bo = cliente;

    //select panel
    selectPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectPanelActions(e.getActionCommand());
      }
    });
    setLayout(cards);
    add(queryPanel, "queryPanel");
    add(selectPanel, "selectPanel");
    page=0;
  }

  void queryPanelActions(String cmd) {
       //ADDNEW abre el panel de edicion; cualquier otro comando es la clausula de busqueda
       if (cmd.equalsIgnoreCase("ADDNEW")) {
         cliente.clear();
         showEditPanel();
       } else {
         doSearch(cmd);
       }
  }

  void doSearch(String sql) {
         // Example: if a code search returns one row, that row is copied into the shared cliente
         // and treated as picked, so the list is skipped. Zero or several rows go to the select
         // panel together with the shared cliente.
         losClientes = cliente.getList(sql);
         hayUno = false;
         if (losClientes.size() == 1) {
           hayUno = true;
           cliente.klone(((Cliente) losClientes.get(0)));
           selectPanelActions("SELEKT");
         }
         else {
           selectPanel.setList(losClientes, cliente);
           showSelectPanel();
         }
  }

  void selectPanelActions(String kommand) {
       //select, requery, ...
       if (kommand.equalsIgnoreCase("SELEKT")) {
         // Only a form that is both boxed and editable opens the edit card on selection. Every
         // other combination passes SELEKTED and this form to fireAktion.
         if (isEditable == true && isBoxed == true) { //encapsulada y complejo
           showEditPanel();
         }
         else {
           fireAktion("SELEKTED", this);
         }
       }
       else if (kommand.equalsIgnoreCase("REQUERY")) {
         showQueryPanel("");
       } else if (kommand.equalsIgnoreCase("ADDNEW")) {
         cliente.clear();
         showEditPanel();

       }
  }

  public void load() {
    // Runs once while isLoaded is false. A form that is neither editable nor boxed starts on an
    // empty query card; any other form clears the shared cliente and opens the edit card.
    if (!isLoaded) {
      isLoaded=true;
      if (isEditable == false && isBoxed == false) {
        showQueryPanel("");
      } else { //simple: panel de edicion primero
        cliente.clear();
        showEditPanel();
      }
    }
  }

  public void setEditable(boolean editable) {
    // Passing false does nothing. Passing true builds the edit card on the shared cliente, shows
    // the Add button, relabels the select panel's OK button and then calls load.
    if (editable == true) {
      isEditable = true;
      //panel de edicion
      editPanel = new FormCliente();
      editPanel.bo = cliente;
      editPanel.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editPanelActions(e.getActionCommand());
        }
      });
      add(editPanel, "editPanel");
      queryPanel.bAdd.setVisible(true);
      selectPanel.bOk.setText(L.t("Modificar"));
      load();
    }
  }

  void editPanelActions(String cmd) {
    // CANCEL returns to the same starting card that load chooses; SEARCH always goes back to an
    // empty query card.
    if (cmd.equalsIgnoreCase("CANCEL")) {
      if (isEditable == false && isBoxed == false) {
        showQueryPanel("");
      } else { //simple: panel de edicion primero
        cliente.clear();
        showEditPanel();
      }
    }
    if (cmd.equalsIgnoreCase("SEARCH")) {
      showQueryPanel("");
    }
  }

  public void showQueryPanel(String label) { //repinta los valores
    hayUno = false;
    // The label is put in the name field, and a non-empty label starts the search at once, so
    // showQueryPanel("ab") lists customers whose name contains ab.
    queryPanel.klear(label);
    cards.show(this, "queryPanel");
    page = 1;
    setDefaultButton();
    if (!label.equalsIgnoreCase("")) { //busqueda automatica
      queryPanel.aplicar();
    }
  }

  public void showSelectPanel() {
    cards.show(this, "selectPanel");
    page = 2;
    setDefaultButton();
  }

  public void showEditPanel() {
    cards.show(this, "editPanel");
    editPanel.display();
    page = 3;
    setDefaultButton();
  }

  public JButton getDefaultButton() {
    return queryPanel.bDoSearch;
  }

  public void setDefaultButton() {
    switch (page) {
      case 1:
        queryPanel.setDefaultButton();  break;
      case 2:
        selectPanel.setDefaultButton(); break;
      case 3:
        editPanel.setDefaultButton();   break;
      default:
        queryPanel.setDefaultButton();
    }
  }

  public boolean hayUn() {
    return hayUno;
  }
}
