/*
 * Builds a Swing form for FamContable entries: a scrollable three-column table fed from lista, a
 * data panel for one entry, and buttons to save, add, delete, reload and print. loadList fetches
 * rows through bo.getList, and a selected row is copied into bo by klikk before display runs.
 * doUpdate and bDel_actionPerformed write to or delete from bo and then reload the list. The list
 * is fetched automatically only on the first load call, and display, update and imprimir only show
 * an error unless a subclass overrides them.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.FamContable;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.Box;

public class BasicFormTableFCC extends BasicForm {

	/**
	 * Guards load so the list is fetched from bo only on the first call; later refreshes go
	 * through loadList.
	 */
	private boolean isLoaded = false;
	
	JPanel pBotones = new JPanel();
	JButton bNew = new JButton();
	JButton bDel = new JButton();
	JButton bLoad = new JButton();
	JButton bPrint = new JButton();
	JButton bUpd = new JButton();
	
	JPanel listPanel = new JPanel();
	JPanel dataPanel = new JPanel();	
	
	SelectModel model = new SelectModel();
	Select table = new Select( model );
	JScrollPane jScrollPane1 = new JScrollPane( table );	
	/**
	 * Raw list of the rows returned by bo.getList; the model casts each entry to FamContable.
	 */
	ArrayList lista;
	/**
	 * The expression last passed to bo.getList, reused by the Renovar button and after a
	 * successful save.
	 */
	String lastFilter = new String();

	/*
	 * -------------------- TABELL --------------------
	 */
	 
	class Select extends JTable {
	
		public Select( TableModel dm )
		{
			
			super( dm );
			
			// The widths 240, 50 and 80 act as proportions; sizeColumnsToFit(-1) then fits all
			// columns to the table width.
			getColumnModel().getColumn( 0 ).setPreferredWidth( 240 );
			getColumnModel().getColumn( 1 ).setPreferredWidth( 50 );
			getColumnModel().getColumn( 2 ).setPreferredWidth( 80 );
			sizeColumnsToFit( -1 );
		}
		
	}
	
	class SelectModel extends AbstractTableModel 
	{
					
		public SelectModel()
		{
		}
		
		public int getColumnCount( )
		{
			return 3;
		}
			
		public Object getValueAt( int rowIndex, int columnIndex )
		{	 	
			// Column 2 joins ccMay and ccSub with a space, so ccMay 43 with ccSub "0001" shows as
			// "43 0001".
			FamContable o = ( FamContable ) lista.get( rowIndex );	 
			switch (columnIndex)
			{			
				case 0:
					return o.listText();
				case 1:
					return o.listKey();
				case 2:
					return String.valueOf( o.ccMay ) + " " + o.ccSub;
				default:
					return "?";
			}
		}
		
		public Class getColumnClass( int column )
		{
			// The class comes from row 0's value, so at least one row must exist when the table
			// asks for it.
			return getValueAt( 0, column ).getClass();
		}
			
		public int getRowCount( ) 
		{
			// Zero rows until both bo and lista are set.
			return ( ( bo != null ) && ( lista != null ) ) ? lista.size() : 0;
		}
		
		public String getColumnName( int column )
		{
		
			switch (column)
			{
				case 0:
					return L.t("Descripci\u00f3n");
				case 1:
					return L.t("C\u00f3digo");
				case 2:
					return L.t("Cuenta Contable");
				default:
					return "?";
			}
		
		}

		public boolean display()
		{
			// Makes the table re-read every row from lista; the result is true in every case.
			fireTableDataChanged();
			return true;
		}
		
	}
	
	/*
	 * -------------------- BASICFORMTABLEFCC CONSTRUCTOR --------------------
	 */
	 
	public BasicFormTableFCC() {
		// Layout errors are printed and not rethrown, so the form may come back partly built.
		try {
			jbInit();
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
	
		this.setLayout( new BorderLayout() );
		
		
		bUpd.setText( L.t( "Aceptar" ) );				
		bNew.setText( L.t( "A\u00f1adir" ) );
		bPrint.setText( L.t( "Listado" ) );
		bDel.setText( L.t( "Suprimir" ) );
		// Suprimir goes to bDel_actionPerformed, which asks for confirmation before deleting
		// anything.
		bDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bDel_actionPerformed(e);
			}
		});		
		bLoad.setText( L.t( "Renovar" ) );


		
		dataPanel.setLayout( new GridBagLayout() );

		pBotones.add( bUpd, null );
		pBotones.add( bNew, null );
		pBotones.add( bDel, null );		
		pBotones.add( bLoad, null );
		pBotones.add( bPrint, null );

		this.add( listPanel, BorderLayout.CENTER );
		this.add( pBotones, BorderLayout.SOUTH );		
		
		bUpd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bUpd_actionPerformed(e);
			}
		});
		bNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bNew_actionPerformed(e);
			}
		});

		bPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPrint_actionPerformed(e);
			}
		});

		bLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bLoad_actionPerformed(e);
			}
		});

		listPanel.setLayout( new GridBagLayout() );

		table.setShowHorizontalLines( false );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener( new ListSelectionListener() {
		public void valueChanged( ListSelectionEvent e ) {
			//if there's no indication the changes are done
			if ( e.getValueIsAdjusting() ) return;
			// Adjusting events are skipped so a drag calls klikk once; under single selection the
			// minimum index is the chosen row.
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty()) {
				//select first selected
				int selectedRow = lsm.getMinSelectionIndex();
				klikk( selectedRow );
			}
		}
		} );

		jScrollPane1.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		jScrollPane1.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		this.add( listPanel, BorderLayout.CENTER );
		
		// The table in row 0 takes the spare height; dataPanel in row 1 has weighty 0.0 and keeps
		// its preferred height.
		listPanel.add( jScrollPane1, new GridBagConstraints( 0, 0, 2, 1, 0.1, 0.1
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		listPanel.add( dataPanel, new GridBagConstraints( 0, 1, 2, 1, 0.1, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );			
		
	}
	
	void bNew_actionPerformed( ActionEvent e ) 
	{
		// Clearing bo first makes display show empty fields for a new entry.
		bo.clear();
		display();
	}
	
	void bPrint_actionPerformed( ActionEvent e ) 
	{
		imprimir();	
	}
	
	void bLoad_actionPerformed( ActionEvent e ) 
	{
		loadList(); 
	}
	
	void bUpd_actionPerformed( ActionEvent e ) 
	{
		update();
	}
	
	void klikk( int row ) 
	{

		// Any exception, such as an index outside lista, is swallowed, leaving the form unchanged.
		try 
		{
			
			if ( bo != null )
			{
			
				// copy the selected list entry into the working object
				bo.klone((BizObjekt) lista.get(row));
			
				display();
				setDefaultButton();
				
			} 
			
		} 
		catch (Exception ex) 
		{
			return;
		}

	}

	/**
	 * Later calls do nothing, so reloading after the first call needs loadList or the Renovar
	 * button.
	 */
	public void load () 
	{		
		if ( !isLoaded )
		{
			isLoaded = true;
			loadList();
		}
	}
	
	public void loadList( String filter ) 
	{				
	
		String sqlExpr;
	
		lastFilter = filter;
		
		if ( bo != null ) 
		{		
	 		// A null or blank filter uses bo.listExpr(); either way the chosen expression is saved
	 		// in lastFilter for later reloads.
	 		if( ( filter != null ) && ( filter.trim().length() > 0 ) ) {
				sqlExpr = filter;
			} else {
				sqlExpr = bo.listExpr();
			}
		
			lastFilter = sqlExpr;
		
			if ( bo != null )
			{
				lista = bo.getList( sqlExpr );
			}
			
			// bo is cleared after the fetch, and setList then returns the form to list mode.
			bo.clear();
			
			setList();
			
		}	
	}
	
	public void loadList() 
	{	
		loadList( lastFilter );
	}
	
	/**
	 * List mode: rows are refreshed, bUpd and bDel are hidden, bNew is shown and dataPanel is
	 * hidden.
	 */
	public void setList()
	{
	
		model.display();
		jScrollPane1.repaint();
		
		bUpd.setVisible( false );
		bNew.setVisible( true );
		bDel.setVisible( false );
		
		dataPanel.setVisible( false );

	}
	/**
	 * Replaces bo and lista from outside and refreshes the rows, leaving the buttons and dataPanel
	 * untouched.
	 */
	public void setList( ArrayList theList, BizObjekt theObject ) 
	{
		bo = theObject;
		lista = theList;
		model.display();
	}		
	
	/**
	 * The label in column 0 keeps its width; the field spans columns 1 and 2 with weightx 1.0 and
	 * a 5-pixel left gap.
	 */
	void addField( int row, JComponent label, JComponent field ) 
	{
		
		dataPanel.add( label, new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		dataPanel.add( field, new GridBagConstraints( 1, row, 2, 1, 1.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		
	}
	
	/**
	 * Same placement as the two-argument addField, but with weightx 0.0, so the component does not
	 * itself ask for spare width.
	 */
	void addPanel( int row, JComponent label, JComponent field1 ) 
	{
		
		dataPanel.add( label, new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		dataPanel.add( field1, new GridBagConstraints( 1, row, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		
	}
	
	/**
	 * The two fields share columns 1 and 2 with weights 0.3 and 0.7, splitting spare width roughly
	 * 3 to 7.
	 */
	void addField( int row, JComponent label, JComponent field1, JComponent field2 ) 
	{
		
		dataPanel .add( label, new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		dataPanel.add( field1, new GridBagConstraints( 1, row, 1, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
		dataPanel.add( field2, new GridBagConstraints( 2, row, 1, 1, 0.7, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );	
	}
	
	/**
	 * Entry mode for a new record: only bUpd stays visible among the three.
	 */
	void setButtonStatusNew()
	{
	
		bUpd.setVisible( true );
		bNew.setVisible( false );
		bDel.setVisible( false );
		
	}
	
	/**
	 * Editing an existing entry shows bUpd, bNew and bDel together.
	 */
	void setButtonStatusEdit()
	{
	
		bUpd.setVisible( true );
		bNew.setVisible( true );
		bDel.setVisible( true );
		
	}
	
	/**
	 * isAlta picks putNew over put; bo is cleared either way, a failure shows a message for that
	 * mode, and a success reloads the list with lastFilter.
	 */
	boolean doUpdate( boolean isAlta ) 
	{
	
		boolean ok = (( isAlta ) ? bo.putNew() : bo.put() );
		
		bo.clear();
		
		if( ! ok ) 
		{
		
			if ( isAlta )
			{
				Alert.error( L.t("Este registro ya existe" ) );
			}
			else
			{				
				Alert.error( L.t( "Imposible actualizar" ) );
			}
			
		}
		else
		{
			loadList();
		}
		
		return ok;
	
	}

	/**
	 * imprimir, display and update only show an error here; a subclass supplies the real
	 * behaviour.
	 */
	void imprimir() 
	{
		Alert.error("must override imprimir!");
	}
	
	void display() 
	{
		Alert.error( "must override display!" );
	}
	
	void update() 
	{
		Alert.error( "must override update!" );
	}
	
	/**
	 * A confirmed, successful delete reloads with an empty filter, so the list returns to
	 * bo.listExpr() and lastFilter is reset to it.
	 */
	void bDel_actionPerformed( ActionEvent e ) 
	{
	
		if( Alert.konfirma( L.t( "Suprimir registro" ) ) ) 
		{
		
			if ( ! bo.del() ) 
			{
				Alert.error( L.t( "Imposible suprimir" ) );
			}
			else 
			{
				loadList( "" );
			}
			
		}
		
	}	
	
	/**
	 * bUpd is the form's default button, here and in setDefaultButton.
	 */
	public JButton getDefaultButton() 
	{	
		return bUpd;
	}
	
	public void setDefaultButton() 
	{	
		Box.setDefaultButton( bUpd );
	}
		
}
