/*
 * Search form for shopping-list lines built on a CardLayout with two cards: a query panel whose
 * action command is the filter text, and a selection panel listing the matching lines. load shows
 * the query card once. A query runs doSearch and switches to the list, and the list either reports
 * SELEKTED to this form's listeners or returns to the query card. page records the visible card so
 * setDefaultButton can hand the default button to the panel in view.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.ComLinea;

/**
 * Búsqueda de líneas de la lista de la compra.
 */
public class FormListaCompraSearch extends BasicForm {

    int page = 0;
    ComLinea linea;
    ArrayList lasLineas;
    CardLayout cards = new CardLayout();
    FormListaCompraSearchQuery queryPanel = new FormListaCompraSearchQuery();
    FormListaCompraSearchSelect selectPanel = new FormListaCompraSearchSelect();

    public FormListaCompraSearch() {
        linea = new ComLinea();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's ComLinea, which is shared with the query panel and the result list.
     */
    public FormListaCompraSearch(ComLinea unComLinea) {
        linea = unComLinea;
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

        queryPanel.bo = linea;
        this.setLayout(cards);
        this.add(queryPanel, "queryPanel");
        this.add(selectPanel, "selectPanel");
        page = 0;
    }

    void doSearch(String sql) {
        // The filter is appended after IDC<>0, so a non-empty filter has to continue that where
        // clause; an empty one lists every line with a non-zero IDC.
        lasLineas = linea.getList(" where IDC<>0 " + sql + " order by IDC");
        selectPanel.setList(lasLineas, linea);
        showSelectPanel();
    }

    void queryPanelActions(String cmd) {
        // La orden es el filtro de la búsqueda
        doSearch(cmd);
    }

    void selectPanelActions(String kommand) {
        // Las ordenes pueden ser
        // SELEKT o REQUERY
        if (kommand.equalsIgnoreCase("SELEKT")) {
            this.fireAktion("SELEKTED", this);
        } else if (kommand.equalsIgnoreCase("REQUERY")) {
            showQueryPanel();
        }
    }

    /**
     * The isLoaded guard makes the first call show the query card and later calls do nothing.
     */
    public void load() {
        if (!isLoaded) {
            isLoaded = true;
            showQueryPanel();
        }
    }

    void editPanelActions(String cmd) {
        if (cmd.equalsIgnoreCase("CANCEL")) {
            showQueryPanel();
        }
    }

    public JButton getDefaultButton() {
        return queryPanel.bDoSearch;
    }

    public void showQueryPanel() {
        // Clears the query fields each time the card is shown.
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

    public void setDefaultButton() {
        // page 0, before load, falls to the default branch and uses the query panel's button.
        switch (page) {
            case 1:
                queryPanel.setDefaultButton();
                break;
            case 2:
                selectPanel.setDefaultButton();
                break;
            default:
                queryPanel.setDefaultButton();
        }
    }
}
