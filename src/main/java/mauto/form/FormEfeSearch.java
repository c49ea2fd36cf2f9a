package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Efecto;

/**
 * Search of collection entries (table EFE) for SelectorEfe: a query card and a result card over
 * one shared Efecto. The chosen row is copied into that Efecto and reported as SELEKTED.
 */
public class FormEfeSearch extends BasicForm {
    /**
     * 0 before the first load, 1 with the query card showing, 2 with the result card showing.
     */
    int page = 0;
    Efecto efecto;
    ArrayList losEfectos;

    CardLayout cards = new CardLayout();
    FormEfeSearchQuery queryPanel = new FormEfeSearchQuery();
    FormEfeSearchSelect selectPanel = new FormEfeSearchSelect();

    public FormEfeSearch() {
        efecto = new Efecto();
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The given Efecto is the shared object: the chosen row is cloned into it.
     */
    public FormEfeSearch(Efecto unEfecto) {
        efecto = unEfecto;
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    private void jbInit() throws Exception {
        queryPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { queryPanelActions(e.getActionCommand()); }
        });
        selectPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { selectPanelActions(e.getActionCommand()); }
        });
        // The query panel shares the same Efecto.
        queryPanel.bo = efecto;
        setLayout(cards);
        add(queryPanel, "queryPanel");
        add(selectPanel, "selectPanel");
        page = 0;
    }

    /**
     * The command is the condition built by the query panel; newest documents first. A single
     * match is selected at once without showing the list.
     */
    void doSearch(String sql) {
        // sql is the bare condition from the query panel, placed after "where".
        losEfectos = efecto.getListSQL("select " + efecto.sqlFields() + " from " + efecto.sqlTable()
                + " where " + " " + sql + " order by KFAC desc, NFAC desc, NSEQ");
        // A null result counts as no match, so an empty result card is shown.
        if (losEfectos == null) losEfectos = new ArrayList();
        // With exactly one match the row is cloned into the shared Efecto and SELEKTED is fired
        // straight away. The page does not change.
        if (losEfectos.size() == 1) {
            efecto.klone((Efecto) losEfectos.get(0));
            selectPanelActions("SELEKT");
        } else {
            selectPanel.setList(losEfectos, efecto);
            showSelectPanel();
        }
    }

    void queryPanelActions(String cmd) {
        doSearch(cmd);
    }

    /**
     * SELEKT is passed on as SELEKTED, REQUERY goes back to an empty query, REQUERY2 (sent after
     * an entry was changed in the list) repeats the last search.
     */
    void selectPanelActions(String kommand) {
        if (kommand.equalsIgnoreCase("SELEKT")) {
            fireAktion("SELEKTED", this);
        } else if (kommand.equalsIgnoreCase("REQUERY")) {
            showQueryPanel();
        } else if (kommand.equalsIgnoreCase("REQUERY2")) {
            // The query card is shown without klear, so its fields still hold the last search.
            // Running that search again fires a new doSearch.
            cards.show(this, "queryPanel");
            page = 1;
            queryPanel.bDoSearch_actionPerformed(null);
        }
    }

    public void load() {
        // The first load only; later loads keep the card and fields as they are.
        if (!isLoaded) {
            isLoaded = true;
            showQueryPanel();
        }
    }

    public JButton getDefaultButton() {
        return queryPanel.bDoSearch;
    }

    public void showQueryPanel() {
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
        // Pages 0 and 1 both use the query panel's button.
        switch (page) {
            case 2:
                selectPanel.setDefaultButton();
                break;
            default:
                queryPanel.setDefaultButton();
        }
    }
}
