package mauto.form;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

import mauto.bo.Vehiculo;
import mauto.lang.L;

/**
 * Form de búsqueda de vehiculos. Diferentes paneles: query(búsqueda), select(selección)
 * y edit (edición/alta)
 **/
public class FormVehiculoSearch extends BasicForm {

	boolean isEditable=false;				//si el form además de buscar va a modificar
	public boolean isBoxed=false;			//si se quiere añadir directamente (autoBoxed)
	int page=0;								//página visible (para setDefaultButton)

	Vehiculo vehiculo;						//bo contenedor que se pasa al constructor
	ArrayList losVehiculos;

    CardLayout cards = new CardLayout();

    FormVehiculoSearchQuery queryPanel = new FormVehiculoSearchQuery();
    FormVehiculoSearchSelect selectPanel = new FormVehiculoSearchSelect();
	FormVehiculo editPanel;


/**
 * Starts with an empty Vehiculo, so every panel reads and writes a bo owned by this form.
 */
public FormVehiculoSearch() {
	this.vehiculo = new Vehiculo();
	try {
		jbInit();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}


/**
 * The given Vehiculo is shared with the query and edit panels, and selection results are copied
 * into it, so the caller sees the chosen vehicle in this same object.
 */
public FormVehiculoSearch(Vehiculo unVehiculo) {
	this.vehiculo = unVehiculo;
	try {
		jbInit();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}


/**
 * editPanel is only created and added in setEditable(true); until then showEditPanel would fail on
 * a null panel.
 */
private void jbInit() throws Exception {
	queryPanel.addActionListener(new java.awt.event.ActionListener(){
	    public void actionPerformed(ActionEvent e){
            queryPanelActions(e.getActionCommand());
        }
    });
	selectPanel.addActionListener(new java.awt.event.ActionListener(){
	    public void actionPerformed(ActionEvent e){
            selectPanelActions(e.getActionCommand());
        }
    });
	queryPanel.bo=vehiculo;
	queryPanel.bAdd.setVisible(false);

	this.setLayout(cards);
	add(queryPanel,"queryPanel");
	add(selectPanel,"selectPanel");

	page=0;
}


/**
 * A single hit skips the select panel: it is copied into vehiculo and treated as a "SELEKT". Any
 * other count, zero included, shows the select list.
 */
void doSearch(String sql) {
	losVehiculos = vehiculo.getList(sql);
	if(losVehiculos.size()==1) {					//si sólo hay uno, se selecciona directamente
		vehiculo.klone((Vehiculo)losVehiculos.get(0));
		selectPanelActions("SELEKT");
	}
	else {
		selectPanel.setList(losVehiculos,vehiculo);
		showSelectPanel();
	}
}


/**
 * Any command other than "ADDNEW" is taken as the where clause built by the query panel, so that
 * panel must never fire another fixed command.
 */
void queryPanelActions(String cmd) {
	if(cmd.equalsIgnoreCase("ADDNEW")) {
		vehiculo.clear();
		showEditPanel();
	}
	else {			//search, cmd=sql
		doSearch(cmd);
	}
}


/**
 * "SELEKT" either opens the edit panel or, for plain search forms, fires "SELEKTED" to the owner
 * with vehiculo already holding the choice.
 */
void selectPanelActions(String kommand){
  	if(kommand.equalsIgnoreCase("SELEKT")){
		if(isEditable || isBoxed)
			showEditPanel();
		else
			fireAktion("SELEKTED",this);
	}
	if(kommand.equalsIgnoreCase("REQUERY")){
		showQueryPanel();
	}
}


/**
 * Llama al query o al edit dependiendo de isEditable...
 */

public void load() {
	// Runs only once per form; later calls do nothing, so a second setEditable(true) adds another
	// edit panel without reshowing it.
	if(!isLoaded) {
		isLoaded=true;
		if(isEditable || isBoxed) {
			vehiculo.clear();
			showEditPanel();
			}
		else
			showQueryPanel();
	}
}


/**
 * Si se establece que es editable, en el propio query tendremos la opción 'Nuevo'
 * @param editable	boolean
 */
public void setEditable(boolean editable) {
	// Must run before load() has been called by anything else, otherwise isLoaded is already true
	// and the edit panel is not shown. false does nothing and never undoes an earlier true.
	if(editable){
		isEditable=true;
		editPanel=new FormVehiculo();
		editPanel.bo=vehiculo;
		editPanel.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(ActionEvent e){
				editPanelActions(e.getActionCommand());
				}
			});
		add(editPanel,"editPanel");
		queryPanel.bAdd.setVisible(true);
        selectPanel.bOk.setText(L.t("Modificar"));
		load();
	}
}


/**
 * Editable and boxed forms have no search step to return to on cancel, so they restart with an
 * empty vehicle in the edit panel.
 */
void editPanelActions(String cmd){
	if(cmd.equalsIgnoreCase("CANCEL")) {
		if(isEditable || isBoxed) {
			vehiculo.clear();			//para editables, isBoxed, cancelan lo mismo, no hay
			showEditPanel();			//panel de búsqueda
			}
		else
			showQueryPanel();
	}
	if(cmd.equalsIgnoreCase("SEARCH")) {
		showQueryPanel();
	}
}


public JButton getDefaultButton() {
	return queryPanel.bDoSearch;
}


/**
 * The query fields are cleared every time this panel is shown, but the client selection in
 * entryCliente is kept.
 */
public void showQueryPanel(){
	queryPanel.klear();
	cards.show(this,"queryPanel");
	page=1;
	setDefaultButton();
}


public void showSelectPanel(){
	cards.show(this,"selectPanel");
	page=2;
	setDefaultButton();
}


public void showEditPanel(){
	cards.show(this,"editPanel");
	editPanel.display();
	page=3;
	setDefaultButton();
}


/**
 * page 0, before any panel is shown, falls back to the query panel's button.
 */
public void setDefaultButton() {
	switch(page) {
		case 1:	queryPanel.setDefaultButton();
				break;
		case 2:	selectPanel.setDefaultButton();
				break;
		case 3:	editPanel.setDefaultButton();
				break;
		default:queryPanel.setDefaultButton();
				break;
		}
}


}
