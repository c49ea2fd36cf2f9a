package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Documento;

/**
 * Search of delivery notes and cash sales (table DOK) for SelectorAlb: a query card and a result
 * card over one shared Documento. The chosen row is copied into that Documento and reported as
 * SELEKTED; the caller then loads it by its id.
 */
public class FormAlbSearch extends BasicForm {
    /**
     * 0 before the first load, 1 with the query card showing, 2 with the result card showing.
     */
    int page = 0;
    Documento documento;
    ArrayList losDocumentos;

    CardLayout cards = new CardLayout();
    FormAlbSearchQuery queryPanel = new FormAlbSearchQuery();
    FormAlbSearchSelect selectPanel = new FormAlbSearchSelect();

    public FormAlbSearch() {
        documento = new Documento();
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The given Documento is the shared object: the chosen row is cloned into it.
     */
    public FormAlbSearch(Documento unDok) {
        documento = unDok;
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    private void jbInit() throws Exception {
        queryPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { queryPanelActions(e.getActionCommand()); }
        });
        selectPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { selectPanelActions(e.getActionCommand()); }
        });
        // The query panel shares the same Documento as bo.
        queryPanel.bo = documento;
        setLayout(cards);
        add(queryPanel, "queryPanel");
        add(selectPanel, "selectPanel");
        // Page 0 lasts until load(). setDefaultButton treats it like the query card.
        page = 0;
    }

    /**
     * The command is the condition built by the query panel; newest first. A single match is
     * selected at once without showing the list.
     */
    void doSearch(String sql) {
        // sql comes from the query panel without "where" and without ordering.
        losDocumentos = documento.getList(" where " + sql + " order by FEC desc, NDOK desc");
        // A null result is treated as an empty list, so the empty result card is shown.
        if (losDocumentos == null) losDocumentos = new ArrayList();
        if (losDocumentos.size() == 1) {
            // For a single match the row is cloned and reported at once. The result card is never
            // shown and page stays 1.
            documento.klone((Documento) losDocumentos.get(0));
            selectPanelActions("SELEKT");
        } else {
            selectPanel.setList(losDocumentos, documento);
            showSelectPanel();
        }
    }

    void queryPanelActions(String cmd) {
        doSearch(cmd);
    }

    void selectPanelActions(String kommand) {
        if (kommand.equalsIgnoreCase("SELEKT")) {
            // Listeners receive this form. The chosen row is expected to be in documento already.
            fireAktion("SELEKTED", this);
        } else if (kommand.equalsIgnoreCase("REQUERY")) {
            // showQueryPanel also clears the fields, so the earlier criteria are lost.
            showQueryPanel();
        }
    }

    public void load() {
        if (!isLoaded) {
            isLoaded = true;
            showQueryPanel();
        }
    }

    public JButton getDefaultButton() {
        // setDefaultButton is redefined here and picks the button by page; this value serves
        // callers of getDefaultButton.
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
        switch (page) {
            case 2:
                selectPanel.setDefaultButton();
                break;
            // This also covers page 0, before the first load.
            default:
                queryPanel.setDefaultButton();
        }
    }
}
