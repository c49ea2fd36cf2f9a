/*
 * Swing panel for entering, finding and deleting clock records (Reloj) that log an operator's time
 * against one labour line of a work order. The order picked in entryOr loads that order's lines
 * into the table through loadList. Clicking a row copies the line into orLin, which is the same
 * object as bo. Triggering an action on the start date or start time looks up an existing record
 * by operator, start date and start time; a match refills the end time, section, order and
 * selected line, and enables Delete. Ok checks the dates and times, writes a new record in state
 * "P", then resets the panel through bCancel_actionPerformed.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Contador;
import mauto.bo.DocLineaOpe;
import mauto.bo.Operario;
import mauto.bo.OrCabeceraDoc;
import mauto.bo.Reloj;
import mauto.bo.Seccion;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryOr;
import mauto.ui.Kombo;
import mauto.ui.TxDateBox;
import mauto.ui.TxReloj;

public class FormMarcajesEntrada extends BasicForm {
	/**
	 * Set to false by doMarcar and to true at the start of every Ok click, whether or not the
	 * checks that follow pass.
	 */
	boolean editOk;
	/**
	 * DocLineaOpe rows that SelectModel reads; loadList replaces it and clearList empties it, and
	 * the model reads it again when display fires a data change.
	 */
	ArrayList lista = new ArrayList();  
	
	JPanel jPanel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bCancel = new JButton();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel5 = new JLabel();
  /**
   * Order header shared with entryOr; entryHoraI_actionPerformed also sets its id from a found
   * record before loading it.
   */
  OrCabeceraDoc orDoc = new OrCabeceraDoc();
  /**
   * Currently selected labour line; jbInit assigns it to bo, so bo.clear and bo.klone act on this
   * same object.
   */
  DocLineaOpe orLin = new DocLineaOpe();
  
  SelectModel model = new SelectModel();
  /**
   * The Select constructor sets widths for columns 0 to 7, so the model must report at least eight
   * columns.
   */
  Select table = new Select(model);
  JScrollPane jScrollPane1 = new JScrollPane(table);
  private ButtonGroup bgTipo = new ButtonGroup();
  int nGen = 0;
  private JLabel lbAsien = new JLabel();  
  private Contador contador = new Contador();
  private JLabel txTit = new JLabel();
  private JLabel lMecanico = new JLabel();
  private Kombo kbMec = new Kombo(new Operario());
  private JLabel lFechaI = new JLabel();
  private TxDateBox txFechaI = new TxDateBox();
  private JLabel lHoraI = new JLabel();
  private JLabel lFechaF = new JLabel();
  private TxDateBox txFechaF = new TxDateBox();
  private JLabel lHoraF = new JLabel();
  private EntryOr entryOr = new EntryOr(orDoc);
  private JLabel lOR = new JLabel();
  private JLabel lSeccion = new JLabel();
  private Kombo kSeccion = new Kombo(new Seccion());
  private JButton bDel = new JButton();
  /**
   * Hour, minute and second parts of both time fields are joined into the six-character hInicio
   * and hFin strings of Reloj.
   */
  private TxReloj entryHoraF = new TxReloj();
  private TxReloj entryHoraI = new TxReloj();
  private JLabel lEst = new JLabel();
  private JButton bFind = new JButton();

  public FormMarcajesEntrada () {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * initializes panel
   * @throws Exception
   */
  private void jbInit() throws Exception {
	  // Must run before any list load or row click, because loadList, klikk and the table model
	  // all go through bo.
	  bo = orLin;
    this.setLayout(new GridBagLayout());

    bOk.setText("Ok");
    // Ok reacts to a mouse click, not an action event, and runs only while the button is enabled,
    // so activarCampos(false) blocks it.
    bOk.addMouseListener(new MouseAdapter() {
      @Override
	public void mouseClicked (MouseEvent e) {
        if (bOk.isEnabled()) bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new ActionListener() {
      @Override
	public void actionPerformed (ActionEvent e) {
        bCancel_actionPerformed(true);
      }
    });

    jLabel2.setText(" ");
    jLabel4.setText(" ");
    jLabel1.setText(" ");
    lbAsien.setText(L.t("Nº Asiento Inicial"));
    txTit.setFont(new Font("Dialog", 1, 14));
    txTit.setText(L.t("Entrada Marcajes"));
    lMecanico.setText(L.t("Operario"));
    lFechaI.setText(L.t("Fecha Inicio"));
    lHoraI.setText(L.t("Hora Inicio"));
    lFechaF.setText(L.t("Fecha Fin"));
    // Both dates default to today, so a record can be typed for the current day without touching
    // the date fields.
    txFechaI.set(new Date());
    txFechaF.set(new Date());
    lHoraF.setText(L.t("Hora Fin"));
    lOR.setText(L.t("O.R."));
    lSeccion.setText(L.t("Sección"));
    bDel.setText(L.t("Suprimir"));
    // Delete stays hidden until entryHoraI_actionPerformed finds an existing record;
    // bCancel_actionPerformed hides it again.
    bDel.setVisible(false);
    bDel.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			bDel_actionPerformed();
		}
  	});
    entryOr.setFilterEntradas(1);
    // Choosing an order reloads the table with that order's labour lines.
    entryOr.addActionListener (new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			entryOr_actionPerformed();
		}});
    // Confirming the start time runs the lookup of an existing record for operator, date and time.
    entryHoraI.addActionListener (new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			entryHoraI_actionPerformed();
		}
  	});
    lEst.setText(L.t("Estado")+": "+L.t("Proceso"));
    bFind.setText(L.t("Buscar"));
    bFind.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			bFind_actionPerformed(e);
		}});
    // Confirming the start date runs the same lookup as the start time field.
    txFechaI.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			txFechaI_actionPerformed(e);
		}
	});
    
    this.add(jPanel1, new GridBagConstraints(0, 12, 4, 1, 0.0, 0.05,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bFind, null);
    jPanel1.add(bCancel, null);
    jPanel1.add(bDel, null);

    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setShowHorizontalLines(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    ListSelectionModel rowSM = table.getSelectionModel();
    // The table allows a single selection, so the minimum selected index is the clicked row;
    // intermediate adjusting events are skipped so klikk runs once per click.
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;
            ListSelectionModel lsm =
                (ListSelectionModel)e.getSource();
            if (!lsm.isSelectionEmpty()) {
              klikk (lsm.getMinSelectionIndex());
            }
        }
    });
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    this.add(jLabel2, new GridBagConstraints(0, 2, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 10, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(3, 4, 1, 5, .2, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel5, new GridBagConstraints(1, 1, 2, 1, 0.0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    this.add(txTit, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5,15), 0, 0));
    this.add(lMecanico, new GridBagConstraints(1, 2, 1, 1, 0.0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(kbMec, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(lFechaI, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(txFechaI, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,100), 70, 0));
    this.add(lHoraI, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(lFechaF, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    this.add(txFechaF, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,100), 0, 0));
    this.add(lHoraF, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(entryOr, new GridBagConstraints(2, 9, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
    this.add(lOR, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    this.add(jScrollPane1, new GridBagConstraints(1, 10, 3, 1, .1, .1
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,0,0,3), 0, 0));
    this.add(lSeccion, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
    this.add(kSeccion, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
    this.add(entryHoraF, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,125), 0, 0));
    this.add(entryHoraI, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,125), 0, 0));
    this.add(lEst, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,0), 0, 0));
    this.setSize(new Dimension(412, 324));
    
    // Starts with an empty order entry and editOk reset to false.
    entryOr.desactivaPresupuesto();
    entryOr.clear();
    doMarcar();
  }
  
  void bLoad_actionPerformed () {
    // The filter text is built from the order id, for example id 57 gives " where ID=57 and
    // TIPO='O'"; if the order cannot be loaded, the table is emptied instead.
    if (orDoc!=null && orDoc.get()) { 
      loadList(" where ID="+orDoc.id+" and TIPO='O'");
    } else {
      clearList();
    }
    // Focus moves to the section combo, the next field to fill after the order.
    kSeccion.requestFocus();
  }

  
  public void loadList (String vExpr) {
    String vF;
    if (orLin != null) {
      // A null or blank expression falls back to orLin.listExpr().
      if (vExpr!=null && vExpr.trim().length()>0) {
        vF = vExpr;
      } else {
        vF = orLin.listExpr();
      }
      lista = orLin.getList (vF);

      // Clears the selected line because the list has been replaced, so an old row index no longer
      // refers to the same line.
      bo.clear();
      setList ();
    }
  }

  public void clearList () {
    lista.clear();
    setList ();
  }

  public void setList () {
  	model.display();
    jScrollPane1.repaint();
  }
  
  void klikk (int row) {
    try {
      if (bo!=null) {
        // Copies the clicked row into orLin through bo; any exception from the copy or the display
        // is swallowed.
        bo.klone((BizObjekt)lista.get(row));
        display();
        setDefaultButton(); 
      }
    } catch (Exception ex) {
    }
  }
  
  void display () {
    // Only the section combo follows the selected line; the other fields keep what the user typed.
    kSeccion.setKey (orLin.idSeccion);
  }

  
  /**
   * Resets editOk and always returns false.
   */
  public boolean doMarcar () {
  	editOk = false;
  	return editOk;
  }
  
  void bOk_actionPerformed(MouseEvent e) {
    editOk = true;
    // Parts that fail to parse stay 0, and so do the parts after the first failure; for example, a
    // blank seconds field compares as 0 seconds.
    int sHoraI = 0; int sHoraF = 0;
    int sMinI = 0; int sMinF = 0;
    int sSegI = 0; int sSegF = 0;
    try {
        sHoraI = Integer.parseInt(entryHoraI.getHora());
        sHoraF = Integer.parseInt(entryHoraF.getHora());
        sMinI = Integer.parseInt(entryHoraI.getMinuto());
        sMinF = Integer.parseInt(entryHoraF.getMinuto());
        sSegI = Integer.parseInt(entryHoraI.getSegundo());
        sSegF = Integer.parseInt(entryHoraF.getSegundo());
    } catch (NumberFormatException nf) {}
    // A date equal to the epoch, new Date(0L), is treated as not entered.
    if (txFechaI.get().equals(new Date(0L))) {
      Alert.error("Se requiere Fecha Inicio");
      txFechaI.requestFocus();
    } else if (txFechaF.get().equals(new Date(0L))) {
      Alert.error("Se requiere Fecha Fin");
      txFechaF.requestFocus();
    } else if (entryHoraI.getHora().length() == 0 || entryHoraI.getMinuto().length() == 0) {
        Alert.error(L.t("Se requiere Hora Inicio")); 
        entryHoraI.requestFocus(); 
    } else if (entryHoraF.getHora().length() == 0 || entryHoraF.getMinuto().length() == 0) {
        Alert.error(L.t("Se requiere Hora Fin")); 
        entryHoraF.requestFocus();
    } else if (txFechaI.get().after(txFechaF.get())) {
        Alert.error("Fecha Fin ha de ser posterior a Fecha Inicio");
        txFechaI.requestFocus();
    } else if (txFechaI.get().equals(txFechaF.get()) && 
    		(sHoraI > sHoraF 
    		|| (sHoraI == sHoraF && sMinI > sMinF)
    		|| (sHoraI == sHoraF && sMinI == sMinF && sSegI >= sSegF))) {
      Alert.error("Hora Fin ha de ser posterior a Hora Inicio");
      entryHoraI.requestFocus();
    } else if (orLin.id == 0) {
        entryOr.requestFocus();
        Alert.error("No ha seleccionado ninguna linea de Mano de Obra");
    } else {
    	// Builds a new record from the form: operator, order id, line number and section come from
    	// the widgets, and nLinRel is set to 0.
    	Reloj rel = new Reloj();
    	rel.idOperario = kbMec.getKey();
    	rel.nOr = orDoc.id;
      rel.nLinOr = orLin.nLin;
    	rel.nLinRel = 0;
    	rel.idSeccion = kSeccion.getKey();
    	rel.fInicio = txFechaI.get();
    	// The lookups read hInicio and hFin back as hhmmss by fixed positions 0-2, 2-4 and 4-6, so
    	// each part must be two characters; for example "08"+"05"+"00" gives "080500".
    	rel.hInicio = entryHoraI.getHora()+entryHoraI.getMinuto()+entryHoraI.getSegundo();
    	rel.fFin = txFechaF.get();
    	rel.hFin = entryHoraF.getHora()+entryHoraF.getMinuto()+entryHoraF.getSegundo();
      // New records carry no transfer date, state "P" and an empty error text, and are tied to the
      // order's document kind and number.
      rel.fTraspaso = L.noDate;
    	rel.estado = "P";
    	rel.error = "";
    	rel.kDoc = orDoc.kDok;
    	rel.nDoc = orDoc.nDok;
      rel.put();
      // After put the whole panel resets, time fields included.
      bCancel_actionPerformed(true);  	
    }
  }
  
  /**
   * Cancelar
   */
  void bCancel_actionPerformed (boolean todo) {
  	activarCampos(true);
    lEst.setText(L.t("Estado")+": "+L.t("Proceso"));
    bDel.setVisible(false);
  	bo.clear();
  	orDoc.clear();
  	orLin.clear();
    entryOr.clear();
    lista.clear();
  	clearList();
  	if (todo) {
      entryHoraI.clear();
      entryHoraF.clear();
      entryHoraI.requestFocus();
    }
  }



  /**
   * Table that sets preferred widths for the eight columns in the same order as
   * SelectModel.getColumnName.
   */
  class Select extends JTable {
  	public Select(TableModel dm) {
  		super(dm);
		getColumnModel().getColumn(0).setPreferredWidth(35);
		getColumnModel().getColumn(1).setPreferredWidth(55);
		getColumnModel().getColumn(2).setPreferredWidth(165);
		getColumnModel().getColumn(3).setPreferredWidth(45);
		getColumnModel().getColumn(4).setPreferredWidth(45);
		getColumnModel().getColumn(5).setPreferredWidth(95);
		getColumnModel().getColumn(6).setPreferredWidth(95);
		getColumnModel().getColumn(7).setPreferredWidth(20);
  	}
  }

  
  class SelectModel extends AbstractTableModel {
	  public SelectModel () {  }
	  public int getColumnCount() { return 8; }
	  /**
	   * Column 0 pads the line number to two characters, for example 7 becomes "07"; columns 5 and
	   * 6 look up the operator and section descriptions each time a cell is read.
	   */
	  public Object getValueAt(int row, int column) {
	    DocLineaOpe o = (DocLineaOpe)lista.get(row);
	    String nLinea = L.print(o.nLin);
	    if (nLinea.length()<2) nLinea = "0"+nLinea;
	    switch (column) {
	      case 0: return nLinea;
	      case 1: return o.codigo;
	      case 2: return o.txt;
	      case 3: return Double.valueOf(o.cantidad);
	      case 4: return Double.valueOf(o.cantidadReal);
	      case 5: return getDescOpe(o.idOperario); 
	      case 6: return getDescSec(o.idSeccion);
	      case 7: return o.imputacion;
	      default: return "?";
	    }
	  }
	  /**
	   * Takes each column's class from the row 0 value, so columns 3 and 4 are typed as Double.
	   */
	  public Class getColumnClass (int column) {
			  return getValueAt(0,column).getClass();
	  }
	  /**
	   * Reports no rows while bo is null.
	   */
	  public int getRowCount ()    { 
		  if (bo!=null && lista!=null)
			  return lista.size(); else return 0; 
	  }
	  public String getColumnName (int column) {
	    switch (column) {
	      case 0: return L.t("Línea");
	      case 1: return L.t("Código");
	      case 2: return L.t("Descripción");
	      case 3: return L.t("Horas");
	      case 4: return L.t("Reales");
	      case 5: return L.t("Op");
	      case 6: return L.t("Sec");
	      case 7: return L.t("Im");
	    }
	    return "?";
	  }
	  /**
	   * fireTableDataChanged makes the JTable ask again for the row count and every cell.
	   */
	  public boolean display () { fireTableDataChanged(); return true; }
  }  

	/**
	 * An empty id returns "" without a lookup; an id that cannot be loaded also returns "".
	 */
	public String getDescOpe(String id) {
		String txt = "";
		Operario ope = new Operario();
		if (!id.equals("")) {
			ope.id = id;
			if (ope.get()) txt = ope.txt;
		}
		return txt;
	}

	/**
	 * Same pattern as getDescOpe: "" for an empty id or a failed load, otherwise the section text.
	 */
	public String getDescSec(String id) {
		String txt = "";
		Seccion sec = new Seccion();
		if (!id.equals("")) {
			sec.id = id;
			if (sec.get()) txt = sec.txt;
		}
		return txt;
	}

	/**
	 * Called with false for transferred records, so they can be viewed but not edited or saved.
	 */
	void activarCampos(boolean activar) {
		kbMec.setEnabled(activar);
		txFechaI.setEnabled(activar);
		entryHoraI.setEnabled(activar);
		txFechaF.setEnabled(activar);
		entryHoraF.setEnabled(activar);
		entryOr.setEnabled(activar);	
		table.setEnabled(activar);
		kSeccion.setEnabled(activar);
	    bOk.setEnabled(activar);
	    bDel.setEnabled(activar);
	}


	/**
	 * Finds the record by operator, start date and start time, asks for confirmation, and refuses
	 * transferred records. A successful delete resets the whole form; a failed one leaves it as it
	 * is.
	 */
	void bDel_actionPerformed() {
		Reloj rel = new Reloj();
		rel.idOperario = kbMec.getKey();
		rel.fInicio = txFechaI.get();
		rel.hInicio = entryHoraI.getHora()+entryHoraI.getMinuto()+entryHoraI.getSegundo();
		if (rel.get()) {
			if (Alert.konfirma(L.t("Suprimir registro"))) {
		        if (rel.traspasado()) {
	    	        Alert.error(L.t("Atención, no se puede borrar un marcaje traspasado"));
	    	        return;
	    	    }
	    		if (!rel.del()) {
	    			Alert.error(L.t("Imposible suprimir"));
	    		} else {
	    			bCancel_actionPerformed(true);
	    		}
			}
		}
	}

	void entryOr_actionPerformed() {
		bLoad_actionPerformed();
	}

	void entryHoraI_actionPerformed() {
		// Uses the same key as bDel_actionPerformed: operator, start date and the six-character
		// start time.
		Reloj rel = new Reloj();
		rel.idOperario = kbMec.getKey();
		rel.fInicio = txFechaI.get();
		rel.hInicio = entryHoraI.getHora()+entryHoraI.getMinuto()+entryHoraI.getSegundo();
   	    // The state label is reset before the lookup, so a miss or an unloadable order shows
   	    // "Proceso".
   	    lEst.setText(L.t("Estado")+": "+L.t("Proceso"));
		if (rel.get()) {
			txFechaF.set(rel.fFin);
			if (rel.hFin.length()>0) {
				// hFin is split at fixed positions into hour, minute and second; an empty hFin
				// leaves the end time field unchanged.
				entryHoraF.setHora(Integer.parseInt(rel.hFin.substring(0, 2)));
				entryHoraF.setMinuto(Integer.parseInt(rel.hFin.substring(2, 4)));
				entryHoraF.setSegundo(Integer.parseInt(rel.hFin.substring(4, 6)));
			}
			kSeccion.setKey(rel.idSeccion);  
			// The found record's order id is loaded into orDoc; only when that order loads does
			// the form show the record's state, set the field enablement and fill the table.
			orDoc.id = rel.nOr;
			if (orDoc.get()) {
    	        lEst.setText(L.t("Estado")+": "+rel.getNomEstado());
		        
		        // Transferred records lock the fields; other records unlock them in case an
		        // earlier lookup locked them.
		        if (rel.traspasado()) {
		    	    activarCampos(false);
		        } else {
		        	activarCampos(true);
		        }

	        	entryOr.valueChanged();
	        	entryOr_actionPerformed(); //fill table
		  		// The row whose line number equals nLinOr is selected; selecting the row fires
		  		// klikk, which copies that line into orLin.
		  		for (int i = 0; i < lista.size(); i++) {
		  			// The row whose line number equals nLinOr is selected; selecting the row fires
		  			// klikk, which copies that line into orLin.
		  			if (((DocLineaOpe)lista.get(i)).nLin == rel.nLinOr) table.changeSelection(i, 1, false, false);
		  		}
			    // Set again because the row selection calls display, which puts the line's section
			    // into the combo in place of the record's.
			    kSeccion.setKey(rel.idSeccion);
	        }
	        // Delete is shown for every found record, even when its order could not be loaded.
	        bDel.setVisible(true);
		} else {
			// No match clears everything except the typed start and end times.
			bCancel_actionPerformed(false);
		}
	}

	/**
	 * SelectorMarcajes fills relBuscar; a non-empty hInicio means a record was picked. Its key
	 * then goes into the operator, date and start time fields, and the normal lookup runs with
	 * them.
	 */
	void bFind_actionPerformed(ActionEvent e) {
          Reloj relBuscar = new Reloj();
          SelectorMarcajes sm = new SelectorMarcajes(relBuscar);
          sm.search();
          if (relBuscar.hInicio.length()>0) {
            kbMec.setKey(relBuscar.idOperario);
            txFechaI.set(relBuscar.fInicio);
            entryHoraI.setHora(Integer.parseInt(relBuscar.hInicio.substring(0, 2)));
            entryHoraI.setMinuto(Integer.parseInt(relBuscar.hInicio.substring(2, 4)));
            entryHoraI.setSegundo(Integer.parseInt(relBuscar.hInicio.substring(4, 6)));
            entryHoraI_actionPerformed();
          }
	}

    /**
     * Changing the start date reruns the lookup with the operator and time already in the form.
     */
    void txFechaI_actionPerformed(ActionEvent e) {
    	entryHoraI_actionPerformed();
    }

}
