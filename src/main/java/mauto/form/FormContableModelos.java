package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.ContableBalance;
import mauto.bo.ContableBalanceLin;
import mauto.bo.ContableEmpresa;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.KomboEmpresa;
import mauto.ui.KomboModelos;
import mauto.ui.PrintContableModelo;
import mauto.ui.TxInt;
import mauto.ui.TxText;

 /**
  * Modal dialog that edits the lines of a model, each stored as a ContableBalance keyed by the
  * company key, the model key parsed as an int and the number typed in txLin. Each action builds a
  * fresh record from those three controls, so the current selection decides which row is read,
  * saved or deleted. For calculation lines, the table below lists the factor rows of that line.
  */
 public  class FormContableModelos extends BasicDialog {

	boolean editOk;

	JPanel jPanel1 = new JPanel();

	JButton bOk = new JButton();

	JButton bCancel = new JButton();

	JLabel lEmp = new JLabel();

    JLabel  lMod     = new JLabel();

    JLabel  lLin     = new JLabel();

	JLabel lTit = new JLabel();

	JLabel lTipo = new JLabel();

	private KomboEmpresa kbEmpresa = new KomboEmpresa();

    private TxInt  txLin   = new TxInt();
	
	private JLabel lValor = new JLabel();

	private JButton bDel = new JButton();

	JPanel pTipo = new JPanel();

	JRadioButton rdCal = new JRadioButton();

	JRadioButton rdTex = new JRadioButton();

	ButtonGroup bgTipo = new ButtonGroup();

	JLabel lDes = new JLabel();

	TxText txDes = new TxText(false, 90);

	JPanel pImprimir = new JPanel();

	JRadioButton rdFin = new JRadioButton();

	JRadioButton rdIni = new JRadioButton();

	JRadioButton rdSi = new JRadioButton();

	JRadioButton rdNo = new JRadioButton();

    JPanel       pValores = new JPanel();

    GridBagLayout  gridBagLayout1 = new GridBagLayout();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	GridBagLayout gridBagLayout3 = new GridBagLayout();

	ButtonGroup bgImprimir = new ButtonGroup();

	KomboModelos kbModelos = new KomboModelos();

	/**
	 * Created on first use, either by bAdd_actionPerformed with the no-argument constructor or by
	 * klikk with balanceLin; the form created first is reused by both.
	 */
	FormContableModelosLin formModelosLin;

	/**
	 * Shared buffer for factor rows: it runs the list queries, and klikk copies the clicked row
	 * into it before handing it to formModelosLin.
	 */
	ContableBalanceLin balanceLin = new ContableBalanceLin();

    /**
     * Backs the table model; loadList replaces it with a new list, while clearList empties it in
     * place.
     */
    ArrayList   lista      = new ArrayList();

	SelectModel model = new SelectModel();

	/**
	 * Declaration order matters here: the Select constructor sizes columns 0 to 4, so model must
	 * exist first and report five columns, and jScrollPane1 needs table to exist.
	 */
	Select table = new Select(model);

	private JScrollPane jScrollPane1 = new JScrollPane(table);

	private JLabel lFactores = new JLabel();

	JButton bAdd = new JButton();

	private JButton bPrint = new JButton();

	/**
	 * Any exception from jbInit is only printed, which leaves the dialog partly built.
	 */
	public FormContableModelos() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Sets the labels, listeners and grid layout, then makes the factor table respond to single
	 * clicks.
	 */
	private void jbInit() throws Exception {

		setTitle(L.t("Modelos de Análisis"));
		getContentPane().setLayout(new GridBagLayout());
		bOk.setText(L.t("Ok"));
		bOk.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bCancel_actionPerformed(true);
			}
		});
		lTit.setFont(new java.awt.Font("Dialog", 1, 12));
		lTit.setText(L.t("Alta de Lineas"));
		lEmp.setText(L.t("Empresa"));
		lMod.setText(L.t("Modelo"));
		lLin.setText(L.t("Linea"));
		lTipo.setText(L.t("Tipo linea"));
		lValor.setText(L.t("Imprimir linea"));
		bDel.setText(L.t("Eliminar linea"));
		bDel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bDel_actionPerformed();
			}
		});
		// Stays hidden until txLin_focusLost finds an existing line.
		bDel.setVisible(false);
		// Leaving the line number field looks up that line and fills the form from it.
		txLin.addFocusListener(new java.awt.event.FocusAdapter() {

			public void focusLost(FocusEvent e) {
				txLin_focusLost();
			}
		});
		rdCal.setText(L.t("C\u00e1lculo"));
		rdCal.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdCal_actionPerformed(e);
			}
		});
		// The form starts as a Text line, which matches bAdd being disabled after a reset.
		rdTex.setSelected(true);
		rdTex.setText(L.t("Texto"));
		rdTex.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				rdTex_actionPerformed(e);
			}
		});
		lDes.setText(L.t("Descripción"));
		rdFin.setText(L.t("Final"));
		rdIni.setText(L.t("Inicial"));
		rdSi.setText(L.t("Si"));
		// No is the default print option and is saved as tipo "N".
		rdNo.setSelected(true);
		rdNo.setText(L.t("No"));
		pValores.setLayout(gridBagLayout1);
		pTipo.setLayout(gridBagLayout2);
		pImprimir.setLayout(gridBagLayout3);
		// Picking another model reruns the lookup for the same line number under the new model.
		kbModelos.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				kbModelos_actionPerformed(e);
			}
		});
		
		lFactores.setFont(new java.awt.Font("Dialog", 1, 12));
		lFactores.setToolTipText("");
		lFactores.setText(L.t("Factores de Cálculo"));
		
		bAdd.setText("+");
		bAdd.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
			}
		});
		
		bPrint.setMaximumSize(new Dimension(81, 25));
		bPrint.setMinimumSize(new Dimension(81, 25));
		bPrint.setPreferredSize(new Dimension(81, 25));
		bPrint.setText(L.t("Imprimir"));
		bPrint.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bPrint_actionPerformed(e);
			}
		});
		
        getContentPane().add(lEmp, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        getContentPane().add(lMod, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        
        getContentPane().add(jPanel1, new GridBagConstraints(0, 9, 7, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		
        jPanel1.add(bOk, null);
		
		jPanel1.add(bDel, null);
		
		jPanel1.add(bCancel, null);
		
		getContentPane().add(lLin, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));

        getContentPane().add(lTit, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		
        getContentPane().add(lTipo, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		
        setSize(new Dimension(511, 431));
		zenter();
		
		getContentPane().add(kbEmpresa, new GridBagConstraints(4, 1, 2, 2, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
		
        getContentPane().add(txLin, new GridBagConstraints(4, 4, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 135), 0, 0));
		
        getContentPane().add(lValor, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		
        getContentPane().add(pTipo, new GridBagConstraints(4, 6, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        pTipo.add(rdTex, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        
        pTipo.add(rdCal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
        // Grouping makes Text and Calculation exclusive, so bOk_actionPerformed only has to test
        // rdTex.
        bgTipo.add(rdTex);
        
        bgTipo.add(rdCal);
        getContentPane().add(lDes, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
        
        getContentPane().add(txDes, new GridBagConstraints(4, 5, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 0, 0));
        getContentPane().add(pImprimir, new GridBagConstraints(4, 7, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pImprimir.add(rdNo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pImprimir.add(rdSi, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pImprimir.add(rdIni, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pImprimir.add(rdFin, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(pValores, new GridBagConstraints(0, 8, 6, 1, 1.0, 1.0, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(15, 5, 10, 5), 0, 0));
        getContentPane().add(kbModelos, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(bPrint, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        bgImprimir.add(rdNo);
        bgImprimir.add(rdSi);
        bgImprimir.add(rdIni);
        bgImprimir.add(rdFin);
        pValores.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pValores.add(lFactores, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pValores.add(bAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Adjusting events are ignored. Once a row is chosen it goes to klikk, and the selection
		// is then cleared so that clicking the same row again fires a new event.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting())
                    return;
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    klikk(lsm.getMinSelectionIndex());
                    lsm.clearSelection();
                }
            }
		});
	}
	
	/**
	 * Returns false without showing anything unless App.userLevel(2) passes. Otherwise it resets
	 * the form, then blocks in the modal show until the dialog closes and returns editOk.
	 */
	public boolean doEdit() {
		if (!App.userLevel(2)) return false;
		editOk = false;
		getRootPane().setDefaultButton(bOk);
		setModal(true);
		bCancel_actionPerformed(true);
		show();
		return editOk;
	}


	

	void bCancel_actionPerformed(boolean todo) {
		ContableEmpresa empresa = new ContableEmpresa();
		bDel.setVisible(false);
		if (todo){
			txLin.setText("");
		}
		txDes.set("");
		rdTex.setSelected(true);
		// A blank line is Text, so the + button is off as in rdTex_actionPerformed.
		bAdd.setEnabled(false);
		rdNo.setSelected(true);
		bDel.setVisible(false);
		clearList();
		if (todo) txLin.requestFocus();
	}

	/**
	 * Does nothing if no record matches the current company, model and line. Otherwise it asks for
	 * a confirmation whose text depends on whether the line has factors, then deletes the record
	 * and resets the form if that succeeds.
	 */
	void bDel_actionPerformed() {
		ContableBalance  balance    = new ContableBalance();
		balance.id       = kbEmpresa.getKey();
		// Integer.parseInt throws NumberFormatException if the model key is not an integer; the
		// same parse appears in every handler that builds a record.
		balance.modelo   = Integer.parseInt(kbModelos.getKey());
		balance.nlinea   =  (int) txLin.get();
		if (balance.get()) {
			if (balance.hayFactores() && !Alert.konfirma(L.t("La linea contiene factores que también se suprimirán"))) return;
			if (!balance.hayFactores() && !Alert.konfirma(L.t("Suprimir registro")) ) return;
				if (!balance.del()) Alert.error(L.t("Imposible suprimir"));
				else bCancel_actionPerformed(true);
		}
	}

	
	/**
	 * A line number of 0 is rejected and the focus goes back to the field. Otherwise the record is
	 * built from the controls, saved with put, and the form is reset for the next line.
	 */
	void bOk_actionPerformed(ActionEvent e) {
		if (txLin.get() == 0) {
			Alert.error(L.t("Se requiere linea"));
			txLin.requestFocus();
			return;
		}
		ContableBalance  balance    = new ContableBalance();
		balance.id       = kbEmpresa.getKey();
		balance.modelo   = Integer.parseInt(kbModelos.getKey());
		balance.nlinea   =  (int) txLin.get();
		balance.texto    = txDes.getNoTrim();
		// For example, with Calculation selected the stored tlinea is "C".
		balance.tlinea   = "C"; if (rdTex.isSelected()) balance.tlinea = "T";
		// For example, rdIni gives "I" and rdNo gives "N", since "N" is preset and none of the
		// three tests match.
		balance.tipo     = "N"; if (rdSi.isSelected()) balance.tipo = "S";
		else if (rdIni.isSelected()) balance.tipo = "I";
		else if (rdFin.isSelected()) balance.tipo = "F";
		balance.put();
		bCancel_actionPerformed(true);
	}

	void txLin_focusLost() {
		ContableBalance  balance    = new ContableBalance();
		balance.id       = kbEmpresa.getKey();
		balance.modelo   = Integer.parseInt(kbModelos.getKey());
		balance.nlinea   =  (int) txLin.get();
		if (balance.get()) {
			txDes.set(balance.texto);
			rdCal.setSelected(true);
			if (balance.tlinea.equalsIgnoreCase("T")) rdTex.setSelected(true);
			rdNo.setSelected(true);
			if (balance.tipo.equalsIgnoreCase("S")) rdSi.setSelected(true);
			else if (balance.tipo.equalsIgnoreCase("I")) rdIni.setSelected(true);
			else if (balance.tipo.equalsIgnoreCase("F")) rdFin.setSelected(true);
			// Adding factors is allowed only when the loaded line is a calculation line.
			bAdd.setEnabled(rdCal.isSelected());
			bDel.setVisible(true);
			txDes.requestFocus();
            
            // This must run after the radio buttons are set, because bLoad_actionPerformed reads
            // rdCal to decide whether to list factors.
            bLoad_actionPerformed();
		}
		else bCancel_actionPerformed(false);

	}
	void kbModelos_actionPerformed(ActionEvent e) {
		txLin_focusLost();
	}
    
    // ---------------------------------------------------------- lista
    // Loads the calculation factors of the current line (only for calculation lines)
    void bLoad_actionPerformed() {
        // Factor rows are those whose EMP, MOT and AGR match the company, the model and the
        // current line number, ordered by LIN. For any other line the table is emptied and
        // disabled.
        if (balanceLin != null && rdCal.isSelected())  {
            table.setEnabled(true);
            loadList(
                    new StringBuilder(" where EMP=") 
                        .append(S.print(kbEmpresa.getKey()))
                        .append(" and MOT=")
                        .append(S.print(Integer.parseInt(kbModelos.getKey())))
                        .append(" and AGR=")
                        .append(S.print(txLin.get()))
                        .append(" order by LIN")
                        .toString()
                    );
        } else clearList();
        // Both branches end with the focus on the description field.
        txDes.requestFocus();
    }
    
    /**
     * A null or blank filter falls back to balanceLin.listExpr(). The result replaces lista, and
     * the table is refreshed.
     */
    public void loadList(String filter) {
        if (balanceLin != null)  {
            String sqlExpr;
            if (filter != null && filter.trim().length() > 0) sqlExpr = filter;
            else sqlExpr = balanceLin.listExpr();
            lista = balanceLin.getList(sqlExpr);
            setList();
        }
    }

    /**
     * Disables clicks on the table, so klikk cannot be reached until a calculation line is loaded
     * again.
     */
    public void clearList() {
        table.setEnabled(false);
        lista.clear();
        setList();
    }

    /**
     * Tells the table that every row may have changed, so it rereads lista through SelectModel.
     */
    public void setList() {
        model.display();
        jScrollPane1.repaint();    
    }
    
    // Opens the clicked factor for editing when the line is a calculation line
    void klikk(int row) {
        try {
            if (balanceLin == null)  return;
            boolean isOper = bAdd.isEnabled();
            if (isOper) {
                if (formModelosLin == null) formModelosLin = new FormContableModelosLin(balanceLin);
                balanceLin.klone((BizObjekt)lista.get(row));
                formModelosLin.updLinea(balanceLin);
                bLoad_actionPerformed();
                display();
            }
       } catch (Exception e) {}
    }
    
    void display() {
    }
    
    /**
     * Column widths are relative preferred widths: four narrow columns of 15 and a factor column
     * of 80.
     */
    class Select extends JTable {
      public Select(TableModel tableModel) {
        super(tableModel);
        getColumnModel().getColumn(0).setPreferredWidth(15);
        getColumnModel().getColumn(1).setPreferredWidth(15);
        getColumnModel().getColumn(2).setPreferredWidth(15);
        getColumnModel().getColumn(3).setPreferredWidth(15);
        getColumnModel().getColumn(4).setPreferredWidth(80);
        
      }
    }
    
    /**
     * Reads lista directly on every call, so a change to lista shows only after display() fires.
     */
    class SelectModel extends AbstractTableModel {
      
      public SelectModel() {
      }
      
      public int getColumnCount() {
        return 5;
      }
      
      /**
       * The factor text defaults to ctMayor and ctSubcta joined by a space, with type Cuenta. If
       * toperac is "L", the factor becomes the printed glinea with type Linea. If it is "V", the
       * factor becomes the currency-formatted sbalvalor with type Valor. If it is "S", the account
       * text stays and the type becomes Saldo Ex.
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
        ContableBalanceLin linea = (ContableBalanceLin)lista.get(rowIndex);
        String  txFactor= linea.ctMayor
                +" "
                +linea.ctSubcta;
        String txTipo = L.t("Cuenta");
        if (linea.toperac.equalsIgnoreCase("L")) {
            txFactor = L.print(linea.glinea);
            txTipo = L.t("Linea");
        }
        else if (linea.toperac.equalsIgnoreCase("V")) {
            txFactor = L.printCurrency(linea.sbalvalor);
            txTipo = L.t("Valor");
        } else  if (linea.toperac.equalsIgnoreCase("S")) txTipo = L.t("Saldo Ex");
        
        switch (columnIndex) {
          case 0:
            return L.print(linea.slinea);
        case 1:
            return txTipo;
        case 2:
            // Because this column returns a Boolean, getColumnClass reports Boolean for it, and
            // JTable draws Boolean columns as check boxes.
            return new Boolean(linea.esSigno);
        case 3:
            return linea.operac;
        case 4:
            return txFactor;
                        
          default:
            return "?";
        }
      }
      
      /**
       * The class of each column is taken from the value in row 0.
       */
      public Class getColumnClass(int column) {
          return getValueAt(0,column).getClass();
      }
      
      /**
       * A null lista counts as zero rows.
       */
      public int getRowCount() {
        if (lista != null) return lista.size();
        return 0;
      }
      
      public String getColumnName(int column) {
        switch (column) {
          case 0:
            return L.t("Línea");
          case 1:
            return L.t("Tipo");
          case 2:
            return L.t("Inv. Sig");
          case 3:
              return L.t("Operación");
          case 4:
              return L.t("Factor");
          default:
            return "?";
        }
      }
      
      /**
       * Fires a full data-changed event and always returns true.
       */
      public boolean display() {
        fireTableDataChanged();
        return true;
      }
      
      }
    

	/**
	 * Switching to Text is refused when the stored record is a calculation line with factors:
	 * Calculation is reselected and bAdd stays enabled. Otherwise adding factors is disabled.
	 * Nothing is saved until Ok is pressed.
	 */
	void rdTex_actionPerformed(ActionEvent e) {
		ContableBalance  balance    = new ContableBalance();
		balance.id       = kbEmpresa.getKey();
		balance.modelo   = Integer.parseInt(kbModelos.getKey());
		balance.nlinea   =  (int) txLin.get();
		if (balance.get()) {
			if (balance.tlinea.equalsIgnoreCase("C") && balance.hayFactores()) {
				Alert.error(L.t("No se puede cambiar a Texto la linea porque contiene factores de cálculo"));
				rdCal.setSelected(true);
				return;
			}
		}
		bAdd.setEnabled(false);
	}

	/**
	 * Opens the factor form for a new factor of the current company, model and line, then reloads
	 * the table so the new row appears.
	 */
	void bAdd_actionPerformed(ActionEvent e) {
		if (formModelosLin == null) formModelosLin = new FormContableModelosLin();
		formModelosLin.newLinea(kbEmpresa.getKey(), kbModelos.getKey(), txLin.get());
        bLoad_actionPerformed();
	}

	/**
	 * Only enables adding factors; the choice is stored when Ok is pressed.
	 */
	void rdCal_actionPerformed(ActionEvent e) {
		bAdd.setEnabled(true);

	}

	/**
	 * After confirmation, prints the current model using the company key, the model key and the
	 * model's displayed text.
	 */
	void bPrint_actionPerformed(ActionEvent e) {
		if(Alert.konfirma(L.t("Impresión de Listado"))) {
        PrintContableModelo pModel = new PrintContableModelo(kbEmpresa.getKey(), kbModelos.getKey(), kbModelos.getText());
        pModel.print();
		}
	}

}
