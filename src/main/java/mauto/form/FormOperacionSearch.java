/*
 * Coordinates a three-card search flow over one shared Operacion: a query card builds a where
 * clause, a select card lists the matches, and an optional edit card opens the chosen record. The
 * child panels report back through action commands ("ADDNEW", a where clause, "SELEKT", "REQUERY",
 * "CANCEL", "SEARCH"), and the handlers here turn each command into a card switch. The same
 * Operacion instance is given to the query, select and edit cards, so a row picked or cloned in
 * one card is what the next card shows. The edit card exists only after setEditable(true), which
 * must run before any path that calls showEditPanel.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Operacion;
import mauto.lang.L;

/**
 * Un panel de 3 vista para buscar operaciones: Esta compuesto por
 * los views FormOperacionSearchXXX
 */

public class FormOperacionSearch extends BasicForm {
  boolean           isEditable = false;
  /**
   * Card currently shown: 0 before any card is shown, then 1 query, 2 select, 3 edit.
   * setDefaultButton switches on this value.
   */
  int               page = 0;
  Operacion           operacion = new Operacion();

  ArrayList   lasOperaciones;
  // layout and form components
  CardLayout   cards = new CardLayout();
  FormOperacionSearchQuery  queryPanel = new FormOperacionSearchQuery();
  FormOperacionSearchSelect  selectPanel = new FormOperacionSearchSelect();
  FormOperacion    editPanel;

  public FormOperacionSearch( ) {
          operacion = new Operacion();

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
  }

  public FormOperacionSearch( Operacion unaOperacion) {
          operacion = unaOperacion;

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
  }

  private void jbInit() throws Exception {
    queryPanel.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) { queryPanelActions(e.getActionCommand()); }});
    selectPanel.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) { selectPanelActions(e.getActionCommand()); }});

		queryPanel.bo = operacion;
		// The names given to add are the keys that cards.show uses later. The edit card is added
		// under "editPanel" only in setEditable.
		setLayout(cards);
		add(queryPanel, "queryPanel");
    add(selectPanel, "selectPanel");
    page = 0;
	}
    void doSearch( String sql) {
        lasOperaciones = operacion.getList( sql);
        // A single match skips the list: its data is cloned into the shared Operacion and handled
        // as if it had been selected. Any other count goes to the select card.
        if ( lasOperaciones.size() == 1) {
                operacion.klone( (Operacion) lasOperaciones.get( 0));
                selectPanelActions("SELEKT");
        } else {
                selectPanel.setList( lasOperaciones, operacion);
                showSelectPanel();
        }

    }
	void queryPanelActions( String cmd) {
        // Any command other than "ADDNEW" is the where clause built by the query card, so it goes
        // straight to doSearch.
        if ( cmd.equalsIgnoreCase( "ADDNEW")) {
            operacion.clear();
            showEditPanel();
        } else {
            doSearch( cmd);
        }
    }
    void selectPanelActions( String kommand) {
        if ( kommand.equalsIgnoreCase("SELEKT")) {
            // In editable mode a pick opens the edit card. Otherwise this panel's own listeners
            // get "SELEKTED", with this panel as the source.
            if ( isEditable) showEditPanel();
            else fireAktion( "SELEKTED", this);
        } else if ( kommand.equalsIgnoreCase("REQUERY")) {
            showQueryPanel();
        }
    }

    public void load() {
        // Runs only once, because later calls find isLoaded true. Editable mode starts on a blank
        // edit card and read-only mode on the query card.
        if ( !isLoaded) {
                isLoaded = true;
                if ( isEditable) {
                    operacion.clear();
                    showEditPanel();
                } else showQueryPanel();
        }
    }
    public void setEditable(boolean editable) {
        if ( editable) {
      isEditable = true;

      // Created on demand and bound to the shared Operacion, so editing changes the same object
      // that the search fills.
      editPanel=new FormOperacion();
      editPanel.bo=operacion;
      editPanel.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) { editPanelActions(e.getActionCommand()); }});
      add(editPanel, "editPanel");
      // Shows the query card's add button and relabels the select card's OK button, so a pick
      // leads to modification.
      queryPanel.bAdd.setVisible( true);
    selectPanel.bOk.setText(L.t("Modificar"));
                // If the panel has not been loaded yet, this opens it straight on a blank edit
                // card.
                load();
        }
    }
    void editPanelActions( String cmd) {
        if ( cmd.equalsIgnoreCase( "CANCEL")) {
            // In editable mode, cancel leaves a cleared record on screen for a new entry instead
            // of returning to the search.
            if ( isEditable) {
                operacion.clear();
                showEditPanel();
            } else showQueryPanel();
        }
        // This is a separate test, not else-if, but a command cannot equal both strings, so at
        // most one branch runs.
        if ( cmd.equalsIgnoreCase("SEARCH")) showQueryPanel();
    }
    public JButton getDefaultButton() {
        return queryPanel.bDoSearch;
    }
    public void showQueryPanel() {
		// The fields are emptied each time the query card is shown, so every new search starts
		// from blank criteria.
		queryPanel.klear();
        cards.show(this, "queryPanel");
        page = 1;
        setDefaultButton( );
    }
    public void showSelectPanel() {
        cards.show(this, "selectPanel");
        page = 2;
        setDefaultButton( );
    }
    public void showEditPanel() {
        cards.show(this, "editPanel");
        // display refills the edit card from the shared Operacion. It needs editPanel, which only
        // setEditable creates.
        editPanel.display();
        page = 3;
        setDefaultButton( );
    }
    public void setAllowMultiOps(boolean b) {
        queryPanel.allowMulti=b;
    }
    public void setDefaultButton() {
        switch ( page) {
        case 1: queryPanel.setDefaultButton();      break;
        case 2: selectPanel.setDefaultButton();     break;
        case 3: editPanel.setDefaultButton();       break;
        // Page 0, before any card has been shown, falls back to the query card's button.
        default:queryPanel.setDefaultButton();      break;
        }
    }
}
