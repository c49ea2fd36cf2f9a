/*
 * Modal dialog for entering, editing and deleting one line of an accounting entry
 * (ContableApunteLin) that belongs to the header ContableApunteCab given to the constructor.
 * Callers open it with newLinea for a blank line or updLinea for a stored one; both block on the
 * modal show and then return editOk. doUpdate validates the widgets, copies header keys and field
 * values into linea, saves it and keeps a reloaded copy in linea2. The Ok button saves and resets
 * the form for another line. The counter-entry button also writes a mirrored line from linea2 with
 * debit/credit and the two accounts swapped.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.bo.ContablePlan;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCuenta;
import mauto.ui.Tx;
import mauto.ui.TxDateBox;
import mauto.ui.TxDbl;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormApuntesLin extends BasicDialog {
    /**
     * Result reported to callers of newLinea and updLinea; doUpdate sets it true after a save,
     * while a successful delete or a fresh newLinea sets it back to false.
     */
    boolean editOk;
    boolean esEntrada = false;
	/**
	 * Header the line hangs off; doUpdate copies its id, ejercicio, nRegistro, periodo,
	 * fMovimiento and diario into the line on each save.
	 */
	ContableApunteCab documento;
	/**
	 * Line being edited; its nLinea, shown in txLin, decides in doUpdate whether the save inserts
	 * or updates.
	 */
	ContableApunteLin linea = new ContableApunteLin();
	/**
	 * Reloaded copy of the last saved line, kept so bContra can build the counter-entry from it
	 * after the form and linea are reset.
	 */
	ContableApunteLin linea2 = new ContableApunteLin();

	TxText txTxt = new TxText(true,45);
	TxDbl txImp = new TxDbl(false,false);
	TxText txDocum = new TxText(false,45);
	long ireg = 0;
	JPanel jPanel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bDel = new JButton();
	JButton bCancel = new JButton();
	ButtonGroup bgTipo = new ButtonGroup();

	JLabel jLabel1 = new JLabel();
	JLabel jLin = new JLabel();
	JLabel jTxt = new JLabel();
	JLabel jDH = new JLabel();
	JLabel jImp = new JLabel();
	JLabel jDocum = new JLabel();
	JLabel jFValor = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel jSpacer4 = new JLabel();
	JLabel jSpacer5 = new JLabel();
	JLabel jSpacer6 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jCuenta = new JLabel();
	JLabel jEst = new JLabel();

	/**
	 * Read-only line number; 0 marks a line not yet stored, which makes doUpdate call putNew.
	 */
	TxInt txLin=new TxInt();
	EntryCuenta entryCuenta1 = new EntryCuenta(new ContablePlan());
	EntryCuenta entryCuenta2 = new EntryCuenta(new ContablePlan());
	TxDateBox txFValor=new TxDateBox();
	JTextField txEst=new JTextField();
    private JButton bContra = new JButton();
    private JRadioButton chD = new JRadioButton();
    private JRadioButton chH = new JRadioButton();

	/**
	 * Without a header the dialog uses an empty ContableApunteCab, so saved lines take that
	 * object's key values.
	 */
	public FormApuntesLin() {
		documento=new ContableApunteCab();
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

	public FormApuntesLin( ContableApunteCab unDocumento) {
		documento=unDocumento;

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Builds the widgets on a GridBagLayout with one field per row: title and line number at the
     * top, then concept, account, D/H, amount, document, counter account, value date and state in
     * rows 5 to 12, a filler in row 13 and the buttons in row 14.
     */
    private void jbInit() throws Exception {
		jLabel1.setText(L.t("Lineas de Apuntes"));
		jLabel1.setFont(new Font("Dialog", 1, 16));
		setTitle(L.t("Lineas de Apuntes"));
		
		getContentPane().setLayout( new GridBagLayout() );
		jLin.setToolTipText("");
		jLin.setText(L.t("Nº Linea"));
		jTxt.setText(L.t("Concepto"));
		jDH.setText(L.t("D/H"));
		jImp.setText(L.t("Importe"));
		jDocum.setText(L.t("Documento"));
		jFValor.setText(L.t("Fecha Valor"));
		jSpacer4.setText("  ");
		jSpacer5.setText("  ");
		jSpacer6.setText("  ");
		jLabel10.setText(L.t("Cuenta Contrapartida"));

		bOk.setText(L.t("Ok"));
		bOk.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bOk_actionPerformed();
				}
			} );
		// Delete starts disabled and is enabled by updLinea, because a new line has no stored
		// record to delete.
		bDel.setEnabled(false);
		bDel.setText(L.t("Eliminar"));
		bDel.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bDel_actionPerformed(e);
				}
			} );
		bCancel.setActionCommand("Cancelar");
		bCancel.setText(L.t("Cancelar") + "/" + L.t("Finalizar"));
		bCancel.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bCancel_actionPerformed(e);
				}
			} );
		jLabel9.setText(" ");
		jCuenta.setToolTipText("");
		jCuenta.setText(L.t("Cuenta Contable"));
		jEst.setText(L.t("Estado"));
		txLin.setEnabled(false);
		txLin.setText("0");
        entryCuenta1.setLabel("");
        entryCuenta2.setLabel("");
        // Entering a counter account toggles the counter-entry button through
        // entryCuenta2_actionPerformed.
        entryCuenta2.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					entryCuenta2_actionPerformed(e);
				}
			} );
        txEst.setEditable(false);
		txEst.setText(L.t("Proceso"));
        bContra.setText(L.t("Generar Contrapunte"));
        bContra.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bContra_actionPerformed(e);
                    }
                } );
        chD.setSelected(true);
        chD.setText("D");
		chH.setText("H");
		this.getContentPane().add(jTxt, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jDH, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jImp, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jDocum, new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(txTxt, new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		this.getContentPane().add(txImp, new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		this.getContentPane().add(txDocum, new GridBagConstraints(3, 9, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		this.getContentPane().add(jFValor, new GridBagConstraints(0, 11, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jLabel10, new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jPanel1, new GridBagConstraints(0, 14, 5, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bContra, null);
		jPanel1.add(bCancel, null);
		jPanel1.add(bDel, null);
		// Row 13 is the only cell with vertical weight, so it absorbs extra height and keeps the
		// fields packed at the top.
		this.getContentPane().add(jLabel9, new GridBagConstraints(0, 13, 3, 1, 0.0, 0.1
			, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jCuenta, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jSpacer5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jLin, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.getContentPane().add(jSpacer6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jLabel1, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.getContentPane().add(jSpacer4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jEst, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(txLin, new GridBagConstraints(3, 3, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 50, 0));
		this.getContentPane().add(entryCuenta1, new GridBagConstraints(3, 6, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(entryCuenta2, new GridBagConstraints(3, 10, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(txFValor, new GridBagConstraints(3, 11, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 100, 0));
		this.getContentPane().add(txEst, new GridBagConstraints(3, 12, 2, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 60, 0));
		this.getContentPane().add(chD, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(chH, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        // Grouping makes D and H mutually exclusive, so the line is always either debit or credit.
        bgTipo.add(chD);
		bgTipo.add(chH);
        setSize(new Dimension(451, 400));
        zenter();
    }

	/**
	 * Prepares the form for a blank line and shows it modally; the returned editOk reflects what
	 * happened before the dialog was hidden.
	 */
	public boolean newLinea() {
		editOk = false;
		linea.clear();
		Tx.reset(this);
		doEnable(true);
		blanquear();
		// Must come after doEnable(true), which would otherwise re-enable delete for a line with
		// no stored record.
		bDel.setEnabled(false);

		this.getRootPane().setDefaultButton(bOk);
		this.setModal(true);
		this.show();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				txTxt.requestFocus();
			}
		}
		);
		return editOk;
	}

	//-----------------------------------------------
	public boolean updLinea(ContableApunteLin laLinea) {
		editOk = false;
		// After klone the widgets are filled from linea, not directly from laLinea.
		linea.klone(laLinea);

		txLin.set( linea.nLinea);
        entryCuenta1.setTextMay(linea.ctMay);
        entryCuenta1.setTextSub(linea.ctSub);
        entryCuenta1.valueChanged();
        txTxt.set(linea.txt);
        // Any dh value other than D, in either case, is shown as H.
        if (linea.dh.equalsIgnoreCase("D")) {
            chD.setSelected(true);
            chH.setSelected(false);
        }
        else {
            chD.setSelected(false);
            chH.setSelected(true);
        }
		txImp.setCurrency( linea.importe);
		txDocum.set( linea.documento);
        entryCuenta2.setTextMay(linea.contraMay);
        entryCuenta2.setTextSub(linea.contraSub);
        entryCuenta2.valueChanged();
		txFValor.set( linea.fValor);
		// State codes map to labels: P to Proceso, E to Error, and any other code to Traspasado.
		if ( linea.estado.equalsIgnoreCase("P"))
			txEst.setText(L.t("Proceso"));
		else if( linea.estado.equalsIgnoreCase("E"))
			txEst.setText(L.t("Error"));
		else
			txEst.setText(L.t("Traspasado"));

		txTxt.requestFocus();

		bDel.setEnabled(true);

		this.getRootPane().setDefaultButton(bOk);
		this.setModal(true);
		doEnable(true);
		this.show();

		return editOk;
	}
    //---------------------------------------------------------------------------------------------
     void bOk_actionPerformed() {
        if (doUpdate()) {
            if (!editOk)
                hide();
            else
                newLinea();
        }
        if (editOk)
            blanquear();

    }
	//---------------------------------------------------------------------------------------------
	public boolean doUpdate() {
		boolean hayError=false;
		String  txtError="";
		// Validate input data area.
		if (txTxt.get().length() == 0) {
			Alert.error(L.t("Se requiere concepto"));
			txTxt.requestFocus();
			return false;
		}
        if (!entryCuenta1.esImputable()) {
            Alert.error(L.t("La Cuenta Contable introducida no es imputable"));
            entryCuenta1.requestFocus();
            return false;
        }
        // The sign is dropped and carried by D/H instead: an entry of -150.00 becomes 150.00,
        // while 0 still fails the check below.
        txImp.set(Math.abs(txImp.get()));
		if (txImp.get() <= 0) {
			Alert.error(L.t("Se requiere el importe"));
			txImp.requestFocus();
			return false;
		}
		if (!entryCuenta2.esImputable()) {
			Alert.error(L.t("La Cuenta Contable Contrapartida introducida no es imputable"));
			entryCuenta2.requestFocus();
			return false;
		}
		// If both accounts are missing and both are accepted, txtError ends up holding the
		// counter-account message because it is assigned last.
		if (!entryCuenta1.esCorrecta()) {
            if (!Alert.konfirma(L.t("Cuenta Contable no existe"),L.t("Atención") )) {
                entryCuenta1.requestFocus();
                return false;
            } else {
                hayError=true;
                txtError = L.t("Cuenta no existe");
            }
		}
        // The counter account is optional: its existence is only checked when its major or sub
        // part has text.
        if (  (entryCuenta2.getTextMay().length()>0 ||  entryCuenta2.getTextSub().length()>0) &&
                !entryCuenta2.esCorrecta()) {
			if (!Alert.konfirma(L.t("Cuenta Contable Contrapartida no existe"),L.t("Atención") )) {
				entryCuenta2.requestFocus();
				return false;
			} else {
				hayError=true;
				txtError = L.t("Contrapartida no existe");
			}
		}
		// Header keys come from documento, so each line saved here belongs to the header the
		// dialog was built with.
		linea.id	= documento.id;
		linea.ejercicio = documento.ejercicio;
		linea.nRegistro = documento.nRegistro;
		linea.nLinea 	=txLin.get();
		linea.ctMay 	= entryCuenta1.getTextMay ();
        linea.ctSub     = entryCuenta1.getTextSub ();
 		linea.periodo 	= documento.periodo;
 		linea.fMovimiento= documento.fMovimiento;
 		linea.diario 	= documento.diario ;
		linea.txt 	= txTxt.get();
        if (chD.isSelected())
		    linea.dh 	= "D";    
        else
            linea.dh    ="H";
		linea.importe 	= txImp.get();
		linea.documento = txDocum.get();
		linea.contraMay = entryCuenta2.getTextMay();
        linea.contraSub = entryCuenta2.getTextSub();
		linea.fValor 	= txFValor.get();
 		linea.estado 	= "P";
 		linea.error 	= "";
		if (hayError) {
			linea.estado 	= "E";
			linea.error 	= txtError;
		}
        // Line number 0 means the line was never stored, so it is inserted; otherwise the existing
        // line is updated.
        if (txLin.get() == 0)
            linea.putNew();
        else
            linea.put();
        // Reloads the saved line, then keeps a second reloaded copy in linea2 for bContra, since
        // linea is cleared when the form is reset.
        linea.get();
		linea2.klone( linea);
		linea2.get();
		editOk = true;
		return true;
	}
	
	//---------------------------------------------------------------------------------------------
     void bCancel_actionPerformed(ActionEvent e) {
		// Closes without saving; editOk keeps whatever value the last save or delete left.
		hide();
	}
	//---------------------------------------------------------------------------------------------
     void bDel_actionPerformed(ActionEvent e) {
		
		// Deletes the loaded line after confirmation and closes only if del reports success, so
		// updLinea then returns false.
		if (Alert.konfirma(L.t("Suprimir registro"))) {
			if ( linea.del()) {
				editOk = false;
				hide();
			}
		}
	}
    //-----------------------------------------------------------------
    public void doEnable(boolean enabled){
        // Enabling also re-enables delete, which is why newLinea disables it again afterwards.
        entryCuenta1.setEnabled(enabled);
        txTxt.setEnabled(enabled);
        chD.setEnabled(enabled);
        chH.setEnabled(enabled);
		txImp.setEnabled(enabled);
        txDocum.setEnabled(enabled);
        entryCuenta2.setEnabled(enabled);
        txFValor.setEnabled(enabled);
		bOk.setEnabled(enabled);
		bDel.setEnabled(enabled);
	
	}

    //-----------------------------------------------------------------
	void blanquear() {
		// Resets the line number to 0 so the next save inserts, selects debit, zeroes the amount,
		// empties both accounts and sets the value date to Date(0), the epoch; concept and
		// document text are not cleared here.
		txLin.setText("0");
        chD.setSelected(true);
        chH.setSelected(false);
		txImp.setCurrency( 0);
		entryCuenta1.setTextMay( "");
        entryCuenta1.setTextSub( "");
        entryCuenta1.valueChanged();
		entryCuenta2.setTextMay( "");
        entryCuenta2.setTextSub( "");
        entryCuenta2.valueChanged();
        txFValor.set( new Date(0));
		txEst.setText(L.t("Proceso"));
		txTxt.requestFocus();
	}
    //-----------------------------------------------------------------
    void bContra_actionPerformed(ActionEvent e) {
        // Saves the current line, then writes its counter-entry from linea2 without running
        // doUpdate's checks on the mirrored line.
        String txMay="";
        String txSub="";
        String txMay2="";
        String txSub2="";

        if (doUpdate()) {
            if (!editOk)
                hide();
            else {
                newLinea();
                // nLinea 0 plus putNew stores the mirror as a new line rather than overwriting the
                // original.
                linea2.nLinea = 0;
                if (linea2.dh.equalsIgnoreCase("D"))
                    linea2.dh = "H";
                else
                    linea2.dh = "D";

                // Swaps account and counter account. Example: a D line on 4300/0001 with counter
                // 5720/0001 becomes an H line on 5720/0001 with counter 4300/0001, keeping the
                // same concept, amount and state.
                txMay=linea2.ctMay;
                txSub=linea2.ctSub;
                txMay2=linea2.contraMay;
                txSub2=linea2.contraSub;
                linea2.ctMay =  txMay2;
                linea2.ctSub = txSub2;
                linea2.contraMay=txMay;
                linea2.contraSub=txSub;
                linea2.putNew();
                linea2.clear();
            }
        }
        if (editOk)
            blanquear();

    }

    /**
     * bContra starts enabled; this handler is the only code that toggles it, disabling it while
     * both parts of the counter account are blank after trimming.
     */
    void entryCuenta2_actionPerformed(ActionEvent e) {
        if ( entryCuenta2.getTextMay().trim().equalsIgnoreCase("") &&
             entryCuenta2.getTextSub().trim().equalsIgnoreCase("")   )
             bContra.setEnabled(false);
        else
            bContra.setEnabled(true);
    }

}//fin clase
