package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.FacturaOr;
import mauto.lang.L;
import mauto.ui.BasicDialog;

//Form que se abre para mostrar las facturas de una Orden
public class FormHistoricoFacturas extends BasicDialog 
{
	/**
	 * Modal dialog listing the invoices of one order; rows come from lista, which showFacturas
	 * fills and the Ok button clears.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	FacTableModel model = new FacTableModel();
	FacTable table = new FacTable(model);
	public ArrayList lista;
	FacturaOr facOr = new FacturaOr();
	JScrollPane scrollPane = new JScrollPane(table);
	JButton bOk = new JButton();
  
  public FormHistoricoFacturas() 
  {
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    getContentPane().setLayout(gridBagLayout1);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.getViewport().setBackground(Color.white);
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    
    setTitle(L.t("Facturas de la OR"));
    getContentPane().add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(bOk, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        
    setModal(true);
    setSize(500, 160);
    getRootPane().setDefaultButton(bOk);
    zenter();
  }

  /**
   * Shows invoices of order idDok: with haySerie only those whose KFAC starts with "-", otherwise
   * only those that do not.
   */
  public void showFacturas(long idDok, boolean haySerie) 
  {
  	String sql = "";
  	String sqlAux = "";
  	
  	
	 	//Fijamos el filtro de la OR
  	facOr.id = idDok;
  	
  	//Actualizamos el literal del boton en funcion de si hay mas series
  	bOk.setText(L.t("Ok"));
  	
  	
  	//Si se ha solicitado la serie, listamos solo las que comienzan por -
  	if (haySerie) {
  		
  		//Formamos la consulta 
  		sql += " and FAC.KFAC LIKE '-%'";
  	}
  	
	 	//Si no lo ha solicitado, listamos las que no comiencen por -
	 	else {
	 		
	 		//Obtenemos las facturas con serie para mostrarlo al salir y obligar a listar estas tb
	 		sqlAux += " and FAC.KFAC LIKE '-%'";
	 		
	 		// The two filters are complementary, so calling once with false and once with true
	 		// covers every invoice of the order exactly once.
	 		sql += " and NOT FAC.KFAC LIKE '-%'";
	 		
	 		
	 		// Extra query run only to learn whether "-" invoices exist; its rows are discarded
	 		// after the size check.
	 		ArrayList listaAux = facOr.getList(" where " + facOr.sqlWhere(sqlAux));
	 		
	 	   // When "-" invoices exist the Ok label becomes " -Ok -" so the user sees more remain;
	 	   // it is reset to plain Ok at the start of every call.
	 	   if (listaAux.size() > 0) {
	 	   	
	 	   	//Actualizamos el literal del ok
	 	   	bOk.setText(" -" + L.t("Ok") + " -");
	 	   }
	 	   
		 	 listaAux = null;
	 	}
	 		
	 		//Obtenemos las facturas que cumplen la condicion 
    	lista = facOr.getList(" where " + facOr.sqlWhere(sql));
  	
    //Refrescamos la tabla
    model.display();

    //MUestra el formulario
    show();
  }

  /**
   * Clearing lista before hiding lets getRowCount report zero rows, so stale invoices are not
   * shown next time.
   */
  void bOk_actionPerformed(ActionEvent e) 
  {
    lista = null;
  	hide(); //Esconde el formulario de historico de facturas
  }
  
  
  //Tabla donde se muestran las facturas 
  class FacTable extends JTable 
  {
    public FacTable(TableModel dm) 
    {
      super(dm);
      // Widths follow the column order of FacTableModel; index 4 must exist, so the model needs at
      // least five columns.
      getColumnModel().getColumn(0).setPreferredWidth(1);
      getColumnModel().getColumn(1).setPreferredWidth(200);
      getColumnModel().getColumn(2).setPreferredWidth(30);
      getColumnModel().getColumn(3).setPreferredWidth(40);
      getColumnModel().getColumn(4).setPreferredWidth(40);
    }


  }
  
  
  //El Modelo de la tabla, aqui se especifican las columnas asi como cada campo se cargará 
  class FacTableModel extends AbstractTableModel 
  {
    public FacTableModel() 
    {
    }

    public int getColumnCount() 
    {
      return 5;
    }

    public Object getValueAt(int row, int column) 
    {
    	//Cogemos la factura correspondiente
  	  FacturaOr f = (FacturaOr)lista.get( row );
  	  
      switch( column ) 
      {
        case 0: return f.imputacion;
      
        case 1: return f.nombre;
      
        // Joins kFac and the printed nFac with a hyphen, e.g. kFac "A" and nFac 12 give "A-12".
        case 2: return "" + f.kFac + "-" + L.print(f.nFac); //exponemos la concatenacion de ambos campos de la factura
     
        case 3: return L.print(f.fecha);
      
        // Rounds the total half-up to L.digits decimals, e.g. 10.005 with 2 digits shows 10.01.
        case 4: return BigDecimal.valueOf(f.iTotal).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
 
        default:
            return "?";
      }
    }

    public Class getColumnClass(int column) 
    {
      // Takes the class from row 0, so it throws if lista is null or empty when the table asks; it
      // relies on the table not querying classes without rows.
      return getValueAt(0, column).getClass();
    }

    public int getRowCount()     //num filas de la table
    { 
      return (facOr!=null && lista!=null) ? lista.size() : 0;
    }

    public String getColumnName( int column ) 
    {
      switch( column ) 
      {
        case 0:
          return L.t("Imp");
        case 1:
          return L.t("Cliente");
        case 2:
          return L.t("NºFactura");
        case 3:
          return L.t("Fecha");
        case 4:
          return L.t("Total");
        default:
          return "?";
      }
    }

    public boolean display()
    {
      fireTableDataChanged();
      return true;
    }


  }
}
