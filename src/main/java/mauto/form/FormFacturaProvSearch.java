package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.FacProveedor;

/**
 * Search of supplier invoices (table FPR) for SelectorFacturaProv: a query card and a result
 * card over one shared FacProveedor. The chosen row is copied into that object and reported as
 * SELEKTED.
 */
public class FormFacturaProvSearch extends BasicForm {
    /**
     * 0 before the first load, 1 with the query card showing, 2 with the result card showing.
     */
    int page = 0;
    /**
     * Set by setEditable; there is no edit card, so it only decides whether the query panel
     * offers Añadir, which is reported to the listener as ADDNEW.
     */
    boolean isEditable = false;
    FacProveedor facProveedor;
    ArrayList lasFacturas;
    /**
     * The last where/order clause, repeated on REQUERY2.
     */
    String lastSql = "";

    CardLayout cards = new CardLayout();
    FormFacturaProvSearchQuery queryPanel = new FormFacturaProvSearchQuery();
    FormFacturaProvSearchSelect selectPanel = new FormFacturaProvSearchSelect();

    public FormFacturaProvSearch() {
        facProveedor = new FacProveedor();
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The given invoice is the shared object: the chosen row is cloned into it.
     */
    public FormFacturaProvSearch(FacProveedor unFP) {
        facProveedor = unFP;
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    private void jbInit() throws Exception {
        queryPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { queryPanelActions(e.getActionCommand()); }
        });
        selectPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { selectPanelActions(e.getActionCommand()); }
        });
        // The query panel works on the same FacProveedor that results are cloned into.
        queryPanel.bo = facProveedor;
        setLayout(cards);
        add(queryPanel, "queryPanel");
        add(selectPanel, "selectPanel");
        page = 0;
    }

    /**
     * The command is the where/order clause built by the query panel. A single match is selected
     * at once without showing the list.
     */
    void doSearch(String sql) {
        lastSql = sql;
        lasFacturas = facProveedor.getList(sql);
        // A null result is treated as an empty list. So zero matches shows an empty result card,
        // and setList never receives null.
        if (lasFacturas == null) lasFacturas = new ArrayList();
        if (lasFacturas.size() == 1) {
            // The clone comes before SELEKT, so the listener already finds the single match in
            // facProveedor.
            facProveedor.klone((FacProveedor) lasFacturas.get(0));
            selectPanelActions("SELEKT");
        } else {
            selectPanel.setList(lasFacturas, facProveedor);
            showSelectPanel();
        }
    }

    void queryPanelActions(String cmd) {
        if (cmd.equalsIgnoreCase("ADDNEW")) {
            // The shared invoice is emptied first, so the listener of ADDNEW starts from a blank
            // FacProveedor.
            facProveedor.clear();
            fireAktion("ADDNEW", this);
        }
        else doSearch(cmd);
    }

    /**
     * SELEKT is passed on as SELEKTED, REQUERY goes back to an empty query, REQUERY2 (sent after
     * an invoice was changed in the list) repeats the last search.
     */
    void selectPanelActions(String kommand) {
        if (kommand.equalsIgnoreCase("SELEKT")) {
            fireAktion("SELEKTED", this);
        } else if (kommand.equalsIgnoreCase("REQUERY")) {
            showQueryPanel();
        } else if (kommand.equalsIgnoreCase("REQUERY2")) {
            // Reads again with lastSql so the changed invoice shows its stored values. The query
            // card is not shown again.
            lasFacturas = facProveedor.getList(lastSql);
            if (lasFacturas == null) lasFacturas = new ArrayList();
            selectPanel.setList(lasFacturas, facProveedor);
            showSelectPanel();
        }
    }

    public void load() {
        // Only the first load shows the query card. Later loads leave whatever card is showing.
        if (!isLoaded) {
            isLoaded = true;
            showQueryPanel();
        }
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        queryPanel.bAdd.setVisible(editable);
    }

    public JButton getDefaultButton() {
        return queryPanel.bDoSearch;
    }

    public void showQueryPanel() {
        // Cleared each time, so REQUERY returns to an empty query instead of the previous
        // criteria.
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
        // Pages 0 and 1 both use the query panel's default button.
        switch (page) {
            case 2:
                selectPanel.setDefaultButton();
                break;
            default:
                queryPanel.setDefaultButton();
        }
    }
}
