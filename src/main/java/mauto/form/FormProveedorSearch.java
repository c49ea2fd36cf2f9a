/*
 * Hosts a supplier search in a CardLayout with a query card, a result list card and, after
 * setEditable(true), an edit card. The query card fires either ADDNEW or a where clause as its
 * action command. doSearch runs that clause through getList on the shared proveedor, and a single
 * hit skips the list and goes straight to selection. Selection either opens the edit card or fires
 * SELEKTED to this form's own listeners. The page field records the visible card so
 * setDefaultButton can give Enter to that card's button.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Proveedor;
import mauto.lang.L;

public class FormProveedorSearch extends BasicForm
{
    boolean isEditable = false;
    /**
     * True only while the latest search returned exactly one supplier; each new search and each
     * showQueryPanel reset it.
     */
    public boolean hayUno = false;
    /**
     * Visible card: 0 before any card is shown, 1 query, 2 list, 3 edit.
     */
    int page = 0;
    /**
     * One instance shared with queryPanel, the list card and the edit card, so all of them work on
     * the same object.
     */
    Proveedor proveedor = new Proveedor();
    ArrayList losProveedores;
    CardLayout cards = new CardLayout();
    FormProveedorSearchQuery queryPanel = new FormProveedorSearchQuery();
    FormProveedorSearchSelect selectPanel = new FormProveedorSearchSelect();
    FormProveedor editPanel;

    public FormProveedorSearch()
    {
        try { jbInit(); }
        catch (Exception e) { e.printStackTrace(); }
    }

    public FormProveedorSearch(Proveedor unProveedor)
    {
        // The caller keeps a reference to the same object the panels work on.
        proveedor = unProveedor;
        try { jbInit(); }
        catch (Exception e) { e.printStackTrace(); }
    }

    private void jbInit() throws Exception
    {
        // ACTION LISTENERS
        queryPanel.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent e){queryPanelActions(e.getActionCommand());}});
        selectPanel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e){selectPanelActions(e.getActionCommand());}});
        queryPanel.bo = proveedor;
        setLayout(cards);
        add(queryPanel,"queryPanel");
        add(selectPanel,"selectPanel");
        page=0;
    }

    // queryPanel ------------------------------
    void queryPanelActions(String cmd)
    {
        if (cmd.equalsIgnoreCase("ADDNEW"))
        {
            proveedor.clear();
            showEditPanel();
        }
        else doSearch(cmd);
    }

    void doSearch(String sql)
    {
        // Any command other than ADDNEW arrives here as the where clause built by the query card.
        losProveedores = proveedor.getList(sql);
        hayUno = false;
        if (losProveedores.size()==1)
        {
            hayUno = true;
            proveedor.klone((Proveedor)losProveedores.get(0));
        	// Reuses the list card's selection path, so one hit behaves like pressing OK on a
        	// one-row list.
        	selectPanelActions("SELEKT");
        }
        else
        {
            selectPanel.setList(losProveedores,proveedor);
            showSelectPanel();
        }
    }

    // selectPanel ------------------------------
    void selectPanelActions(String kommand)
    {
        if (kommand.equalsIgnoreCase("SELEKT"))
        {
        	// Editable mode opens the edit card on proveedor; otherwise the owner learns of the
        	// choice through SELEKTED.
        	if (isEditable) showEditPanel();
        	else fireAktion("SELEKTED", this);
        }
        else if (kommand.equalsIgnoreCase("REQUERY")) showQueryPanel("");
    }

    // GENERIC ---------------------------------------------------
    public void load()
    {
        if (!isLoaded )
        {
            // only the first call loads; mark it as done
            isLoaded = true;

            if (isEditable)
            {
                proveedor.clear();
                showEditPanel();
            }
            else showQueryPanel("");
        }
    }

    public void setEditable(boolean editable)
    {
        if (editable)
        {
            isEditable = true;
            // The edit card exists only from this point on, and the add button that sends ADDNEW
            // is made visible in the same step.
            editPanel = new FormProveedor();
            editPanel.bo = proveedor;
            editPanel.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent e){editPanelActions(e.getActionCommand());}});
            add(editPanel,"editPanel");
            queryPanel.bAdd.setVisible(true);
            selectPanel.bOk.setText(L.t("Modificar"));
            // load does nothing if isLoaded is already set, so the edit card appears here only on
            // the first load.
            load();
        }
    }

    // editPanel ------------------------------
    void editPanelActions(String cmd)
    {
        if (cmd.equalsIgnoreCase("CANCEL"))
        {
            // In editable mode, cancel leaves a blank edit card instead of returning to the query.
            if (isEditable)
            {
                proveedor.clear();
                showEditPanel();
            }
            else showQueryPanel("");
        }
        if (cmd.equalsIgnoreCase("SEARCH"))  showQueryPanel("");
    }

    // COMMON PUBLIC METHODS ---------------------------------------
    public void showQueryPanel(String label)
    {
        hayUno = false;
        queryPanel.klear(label);
        cards.show(this,"queryPanel");
        page=1;
        setDefaultButton();
        // A non-empty label goes into the name field and is searched at once; for example, "ACME"
        // runs where NOM like '%ACME%'.
        if (!label.equalsIgnoreCase("")) queryPanel.aplicar();
    }

    public void showSelectPanel()
    {
        cards.show(this,"selectPanel");
        page=2;
        setDefaultButton();
    }

    public void showEditPanel()
    {
        cards.show(this,"editPanel");
        editPanel.display();
        page=3;
        setDefaultButton();
    }

    // DEFAULT BUTTON ------------------------------
    public JButton getDefaultButton()
    {
        // Always returns the query card's search button, whichever card is showing.
        return queryPanel.bDoSearch;
    }

    public void setDefaultButton()
    {
        // page 0 falls to the default, so before any card is shown the query card gets the default
        // button.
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
        }
    }

    public boolean hayUn()
    {
        return hayUno;
    }

}
