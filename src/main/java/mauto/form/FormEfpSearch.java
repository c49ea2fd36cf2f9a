package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.EfectoPago;

//+info:panel de busqueda de efectos de pago
public class FormEfpSearch extends BasicForm {
    //+info:datos especificos de este formulario
    int page=0;
    /**
     * This is either a new instance or the caller's object. The query panel and single-hit results
     * work on this same instance.
     */
    EfectoPago efectoPago;
    ArrayList losEfectos;
    
    //+info:los paneles de trabajo
    CardLayout cards=new CardLayout();
    FormEfpSearchQuery queryPanel=new FormEfpSearchQuery();
    FormEfpSearchSelect selectPanel=new FormEfpSearchSelect();

    //+info:inicializacion del formulario
    public FormEfpSearch() {
        //+info:asignacion del obj. de trabajo
        efectoPago=new EfectoPago();
        // A failure while building the layout is only printed, and the form is still constructed.
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }
    public FormEfpSearch(EfectoPago unEfectoPago) {
        //+info:asignacion del obj. de trabajo
        efectoPago=unEfectoPago;
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }
    //+info:creacion del layout grafico
    private void jbInit() throws Exception
    {
        //+info:configuracion por defecto de los sub-paneles
        queryPanel.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                queryPanelActions(e.getActionCommand());
            }
        });
        selectPanel.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) { selectPanelActions(e.getActionCommand()); }
        });
        //+info:establecer el objeto de trabajo del panel de consulta
        queryPanel.bo=efectoPago;
        //+info: agrupacion de todos los paneles
        this.setLayout(cards);
        this.add(queryPanel,"queryPanel");
        this.add(selectPanel,"selectPanel");
        page=0;
    }
    //+info:metodos para cargar datos en los paneles
    void doSearch(String sql) {
        // sql is a WHERE fragment taken from the query panel's action command and inserted as-is.
        // Results are sorted with the newest KFAC and NFAC first.
        losEfectos=efectoPago.getListSQL("select "+efectoPago.sqlFields()+" from "+efectoPago.sqlTable()+
                " where "+" "+sql+" order by KFAC desc, NFAC desc");
        // A single hit is copied into efectoPago and selected at once, skipping the list. Zero or
        // several hits open the selection list.
        if( losEfectos.size()==1 ) {
            efectoPago.klone((EfectoPago)losEfectos.get(0));
            selectPanelActions("SELEKT");
        } else {
            selectPanel.setList(losEfectos,efectoPago);
            showSelectPanel();
        }
    }
    //+info:control de acciones generadas sobre los paneles
    void queryPanelActions(String cmd) { doSearch(cmd); }
    void selectPanelActions(String kommand) {
        if ( kommand.equalsIgnoreCase("SELEKT") ) {
            this.fireAktion("SELEKTED",this);
        } else if ( kommand.equalsIgnoreCase("REQUERY") ) {
            showQueryPanel();
        } else if ( kommand.equalsIgnoreCase("REQUERY2") ) {
            // Returns to the query panel and runs the search again.
            showQueryPanel(); queryPanel.bDoSearch_actionPerformed(null);
        }
    }
    //+info:metodo automatico de carga
    public void load() {
        // The query panel is shown only on the first load.
        if(!isLoaded)
        {
            isLoaded = true;
            showQueryPanel();
        }
    }
    void editPanelActions(String cmd) { if (cmd.equalsIgnoreCase("CANCEL")) showQueryPanel(); 	}
    //+info:gestion del boton por defecto
    public JButton getDefaultButton() {
        return queryPanel.bDoSearch;
    }
    //+info:activar los paneles
    public void showQueryPanel() {
        // Each return to the query panel clears the previous criteria.
        queryPanel.klear();
        cards.show(this,"queryPanel");
        page=1;
        setDefaultButton();
    }
    public void showSelectPanel() {
        cards.show(this,"selectPanel");
        page=2;
        setDefaultButton();
    }
    public void setDefaultButton() {
        // page 0 is the initial state, 1 is the query panel and 2 is the selection list. Any other
        // value falls back to the query panel.
        switch (page) {
        case 0:
            queryPanel.setDefaultButton();
            break;
        case 1:
            queryPanel.setDefaultButton();
            break;
        case 2:
            selectPanel.setDefaultButton();
            break;
        default:
            queryPanel.setDefaultButton();
            break;
        }
    }
}
