/*
 * Hosts a search flow for Reloj records in a CardLayout, switching between a query panel and a
 * result list. The query panel's action command is either ADDNEW or filter text handed straight to
 * Reloj.getList, and the result fills the select panel. From the list, SELEKT fires SELEKTED to
 * listeners when the form is not editable, and REQUERY returns to the query. page records which
 * card is showing (0 before any, 1 query, 2 list, 3 edit) so that setDefaultButton gives the
 * default button to the matching panel.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Reloj;

public class FormMarcajesSearch extends BasicForm {

    boolean isEditable = false;
    int page=0;
    Reloj rel = new Reloj();
    ArrayList losRel;

    CardLayout cards = new CardLayout();
    FormMarcajesSearchQuery queryPanel = new FormMarcajesSearchQuery();
    FormMarcajesSearchSelect selectPanel = new FormMarcajesSearchSelect();
    FormGestionMarcajes editPanel;


    public FormMarcajesSearch() {
      try {
        jbInit();
      }catch (Exception e) {
        e.printStackTrace();
      }
    }

    /** @param unReloj : objeto Reloj */
    public FormMarcajesSearch(Reloj unReloj) {
        // The given Reloj replaces the default one before jbInit runs, so the query panel receives
        // it as its bo.
        rel = unReloj;
        try {
            jbInit();
        } catch (Exception e) {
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

        queryPanel.bo = rel;
        this.setLayout(cards);
        this.add(queryPanel, "queryPanel");
        this.add(selectPanel, "selectPanel");
        page = 0;
    }

    void queryPanelActions(String cmd) {
        if (cmd.equalsIgnoreCase("ADDNEW")) {
            rel.clear();showEditPanel();
        } else {
            doSearch(cmd);
        }
    }

    /**
     * Keeps the last result in losRel and passes rel along with it to the select panel.
     */
    void doSearch(String sql) {
        losRel = rel.getList(sql);
        selectPanel.setList( losRel,rel);
        showSelectPanel();
    }

    void selectPanelActions(String kommand) {
        if (kommand.equalsIgnoreCase("SELEKT")) {
            if (isEditable) {
                showEditPanel();//Editar datos
            } else {
                fireAktion("SELEKTED", this);
            }
        } else if (kommand.equalsIgnoreCase("REQUERY"))
            showQueryPanel();
    }

    /**
     * Load data
     */
    public void load() {
        // isLoaded comes from BasicForm, so only the first call picks the starting card.
        if (!isLoaded) {
            isLoaded = true;
            if (isEditable) {
                rel.clear();showEditPanel();
            } else
                showQueryPanel();
        }
    }

    public void setEditable(boolean editable) {
    }

    void editPanelActions(String cmd) {
        if (cmd.equalsIgnoreCase("CANCEL")) {
            if (isEditable) {
                rel.clear(); showEditPanel();
            } else
                showQueryPanel();
        }
        if (cmd.equalsIgnoreCase("SEARCH")) {
            showQueryPanel();
        }
    }


    public void showQueryPanel() {
        // The query fields are cleared every time this card is shown, including on REQUERY.
        queryPanel.klear();
        cards.show(this, "queryPanel");
        page = 1;
        setDefaultButton();
    }

    public void showSelectPanel() {
        cards.show(this, "selectPanel");
        page = 2;
        setDefaultButton();
    }

    public void showEditPanel() {
        cards.show(this, "editPanel");
        page = 3;
        setDefaultButton();
    }

    public JButton getDefaultButton() {
        return queryPanel.bDoSearch;
    }

    public void setDefaultButton() {
        switch (page) {
        case 0:
        case 1:queryPanel.setDefaultButton();
            break;
        case 2:selectPanel.setDefaultButton();
            break;
        // The edit page gets no default button.
        case 3:break;
        default:queryPanel.setDefaultButton();
        }
    }

}
