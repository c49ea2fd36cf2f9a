/*
 * Switches a CardLayout between a query form and a result list to pick one accounting entry
 * header. The query panel fires either ADDNEW or a SQL where clause as its action command.
 * doSearch runs the clause through ContableApunteCab.getList and then either copies a single hit
 * straight into apunteCab or hands the list to the select panel. A choice is reported upward as
 * SELEKTED, while apunteCab, shared with both panels, holds the chosen record. page tracks the
 * visible card so setDefaultButton can give the Enter key to that card's button.
 */
package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.ContableApunteCab;

public class FormApuntesSearch extends BasicForm
{

    boolean isEditable = false;
    int page = 0;
    /**
     * Shared record: the query panel gets it as bo and the select panel receives it with each
     * list. The chosen header ends up here.
     */
    ContableApunteCab apunteCab = new ContableApunteCab();

    ArrayList losApu;
    CardLayout cards = new CardLayout();
    FormApuntesSearchQuery queryPanel = new FormApuntesSearchQuery();
    FormApuntesSearchSelect selectPanel = new FormApuntesSearchSelect();
    FormApuntes editPanel;

    public FormApuntesSearch()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public FormApuntesSearch(ContableApunteCab unApunte)
    {
        apunteCab = unApunte;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception
    {
        queryPanel.addActionListener(
                new java.awt.event.ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        queryPanelActions(e.getActionCommand());
                    }
                });


        selectPanel.addActionListener(
                new java.awt.event.ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        selectPanelActions(e.getActionCommand());
                    }
                });

        // The query panel is given this same header object, not a copy, so changes made on either
        // side are seen by both.
        queryPanel.bo = apunteCab;
        this.setLayout(cards);
        this.add(queryPanel, "queryPanel");
        this.add(selectPanel, "selectPanel");


        // Page 0 means no card has been shown through this class yet. setDefaultButton treats it
        // like the query page.
        page = 0;

    }

    void queryPanelActions(String cmd)
    {
        // Every command except ADDNEW is taken to be the where clause built by
        // FormApuntesSearchQuery and is passed on unchanged.
        if (cmd.equalsIgnoreCase("ADDNEW"))
        {
            apunteCab.clear();
            showEditPanel();
        } else
        {
            doSearch(cmd);
        }




    }

    //*// Busca los apuntes con la condicion SQL recibida; si solo hay uno lo selecciona directamente //*//

    void doSearch(String sql)
    {

        losApu = apunteCab.getList(sql);

        // Exactly one hit skips the list: its fields are copied into apunteCab and it is handled
        // as if the user had chosen it. Zero or several hits both go to the select panel.
        if (losApu.size() == 1)
        {
            apunteCab.klone(
                    (ContableApunteCab) losApu.get(0));
            selectPanelActions("SELEKT");

        } else
        {
            selectPanel.setList(losApu, apunteCab);
            showSelectPanel();

        }
    }

    void selectPanelActions(String kommand)
    {
        // SELEKT comes from the select panel or from doSearch's single-hit path. REQUERY returns
        // to a freshly cleared query form.
        if (kommand.equalsIgnoreCase("SELEKT"))
        {
            if (isEditable)
            {
                showEditPanel();
            } else
            {
                fireAktion("SELEKTED", this);
            }
        } else if (kommand.equalsIgnoreCase("REQUERY"))
        {
            showQueryPanel();
        }
    }

    public void load()
    {
        // Runs once per form: isLoaded is set before any card is shown, so later calls do nothing.
        if (!isLoaded)
        {
            isLoaded = true;
            if (isEditable)
            {
                apunteCab.clear();
                showEditPanel();
            } else
            {
                showQueryPanel();
            }
        }
    }

    public void setEditable(boolean editable)
    {
    }

    void editPanelActions(String cmd)
    {
        if (cmd.equalsIgnoreCase("CANCEL"))
        {
            if (isEditable)
            {
                this.apunteCab.clear();
                showEditPanel();
            } else
            {
                showQueryPanel();
            }
        }
        if (cmd.equalsIgnoreCase("SEARCH"))
        {
            showQueryPanel();
        }
    }

    public void showQueryPanel()
    {
        // The query form is reset to its defaults each time it is shown, so filters from the last
        // search do not carry over.
        queryPanel.klear();
        cards.show(this, "queryPanel");
        page = 1;
        setDefaultButton();
    }

    public void showSelectPanel()
    {
        cards.show(this, "selectPanel");
        page = 2;
        setDefaultButton();
    }

    public void showEditPanel()
    {
        cards.show(this, "editPanel");
        page = 3;
        setDefaultButton();
    }

    public JButton getDefaultButton()
    {
        // Always returns the query panel's search button, whichever card is showing.
        return queryPanel.bDoSearch;
    }

    public void setDefaultButton()
    {
        // Page 1 is query, 2 is select and 3 is edit. Page 3 leaves the default button as it is,
        // and any other value falls back to the query button.
        switch (page)
        {
            case 1:
                queryPanel.setDefaultButton();
                break;
            case 2:
                selectPanel.setDefaultButton();
                break;
            case 3:
                break;
            default:
                queryPanel.setDefaultButton();
                break;
        }
    }
}
