/*
 * Loads one vehicle by its matricula and shows its document history in a modal dialog. doHistorico
 * fills the top labels from the vehicle and its client, loads the matching document headers into
 * the upper-left table, and opens the dialog. Selecting a header runs klikkCab, which loads it
 * into the shared cab record and calls showDetail. showDetail fills the lower table with that
 * header's lines, pairs each non-'O' line with a ComLinea found by idl, and sums the line amounts
 * into the right-hand totals panel. Both table models read the outer list fields directly, so each
 * list must be assigned before its model's display call.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.Cliente;
import mauto.bo.ComLinea;
import mauto.bo.DocLinea;
import mauto.bo.OrCabecera;
import mauto.bo.Vehiculo;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.BasicDialog;

//----------------------------------------------------------------------------------
public class FormHistorico extends BasicDialog {

	// Registros
	OrCabecera cab = new OrCabecera();
	/**
	 * Set only by klikkCab and cleared by doHistorico; showDetail fills and shows the totals panel
	 * only while it is true.
	 */
	private boolean cabSelekted;

	/**
	 * Used only to run the detail query in showDetail; its result list, not det itself, feeds the
	 * detail table.
	 */
	DocLinea det = new DocLinea();

	Vehiculo veh = new Vehiculo();
	Cliente cli = new Cliente();

	/**
	 * Reused lookup record: showDetail calls get on it once per non-'O' line, so each match is
	 * cloned into a fresh ComLinea before the next lookup reuses this object.
	 */
	ComLinea lineaCompras = new ComLinea();

	// Listas
	ArrayList listaCab;
	/**
	 * The model reads listaCab on every call, so that field must be assigned before modCab.display
	 * is called.
	 */
	TabCabModel modCab = new TabCabModel();
	TabCab tabCab = new TabCab(modCab);

	ArrayList listaFacturas;

	/**
	 * Detail rows for the selected header; listaDetCompras is kept parallel to it, with entry i
	 * holding the ComLinea for line i or null.
	 */
	ArrayList listaDet;
	ArrayList listaDetCompras;

	TabDetModel modDet = new TabDetModel();
	TabDet tabDet = new TabDet(modDet);

	// Componentes
	JSplitPane jSplitPane1 = new JSplitPane();
	JSplitPane jSplitPane2 = new JSplitPane();

	JScrollPane scrollCab = new JScrollPane(tabCab);
	JPanel pTotal = new JPanel();
	JScrollPane scrollDet = new JScrollPane(tabDet);
	JButton bOk = new JButton();
    /**
     * Created on the first "Ver Facturas" click and reused for later clicks.
     */
    FormHistoricoFacturas historicoFacturas;
	JPanel pVeh = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel zlbCli = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel zlbObs = new JLabel();
	JLabel lbUV = new JLabel();
	JLabel lbKm = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel zlbMot = new JLabel();
	JLabel lbMat = new JLabel();
	JLabel lbCli = new JLabel();
	JLabel lbMot = new JLabel();
	JLabel lbObs = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel zlbDok = new JLabel();
	JLabel lbDok = new JLabel();
	JLabel zlbStatus = new JLabel();
	JLabel lbStatus = new JLabel();
	JLabel zlbMO = new JLabel();
	JLabel zlbRE = new JLabel();
	JLabel zlbTT = new JLabel();
	JLabel zlbGar = new JLabel();
	JLabel zlbInt = new JLabel();
	JLabel lbGar = new JLabel();
	JLabel lbInt = new JLabel();
	JLabel lbMO = new JLabel();
	JLabel lbRE = new JLabel();
	JLabel lbTT = new JLabel();
	JLabel zlbEX = new JLabel();
	JLabel lbEX = new JLabel();
	JLabel jLabel8 = new JLabel();
	JButton bFac = new JButton();
	/**
	 * Suffix appended to the model line in doHistorico; reset to empty on each call so the
	 * fProxItv text of a previous vehicle is not carried over.
	 */
	String vItv = " ";

	//- Constructor ----------------------------------------------------------------
	public FormHistorico() {
		// Any exception while building the components is printed and swallowed, so the dialog
		// still exists but may be only partly laid out.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//------------------------------------------------------------------------------
	private void jbInit() throws Exception {
		// Dialogo
		setModal(true);
		setTitle(L.t("Histórico"));
		getContentPane().setLayout(new GridBagLayout());

		// Boton
		bOk.setText(L.t("Cancelar"));
		// "Cancelar" only hides the dialog; because it is also made the default button below,
		// pressing Enter hides the dialog as well.
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});

		// SplitPanes
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

		//------------- Panel Vehiculo
		pVeh.setLayout(gridBagLayout1);

		zlbCli.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbCli.setText(L.t("Cliente"));
		jLabel9.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel9.setText(L.t("Primera visita"));
		zlbObs.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbObs.setText(L.t("Observaciones"));
		lbUV.setText("<>");
		lbKm.setText("<>");
		jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel6.setText(L.t("Matricula"));
		jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel4.setText(L.t("Km"));
		zlbMot.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbMot.setText(L.t("Modelo/Tipo/año"));
		lbMat.setText("<>");
		lbCli.setText("<>");
		lbMot.setText("<>");
		lbObs.setText("<>");

		//-------------- Panel Total
		pTotal.setLayout(gridBagLayout2);

		zlbDok.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbDok.setText("<doc>");
		lbDok.setText("<>");
		zlbStatus.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbStatus.setText(L.t("Estado"));
		lbStatus.setText("<>");
		zlbMO.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbMO.setText(L.t("M.Obra"));
		zlbRE.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbRE.setText(L.t("Recambios"));
		zlbTT.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbTT.setText(L.t("Total"));
		zlbGar.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbGar.setText(L.t("Garantia"));
		zlbInt.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbInt.setText(L.t("Interna"));
		lbGar.setText("<>");
		lbInt.setText("<>");
		lbMO.setHorizontalAlignment(SwingConstants.RIGHT);
		lbMO.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbMO.setText("<>");
		lbRE.setHorizontalAlignment(SwingConstants.RIGHT);
		lbRE.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbRE.setText("<>");
		lbTT.setHorizontalAlignment(SwingConstants.RIGHT);
		lbTT.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbTT.setText("<>");
		zlbEX.setFont(new java.awt.Font("Dialog", 0, 12));
		zlbEX.setText(L.t("Externos"));
		lbEX.setHorizontalAlignment(SwingConstants.RIGHT);
		lbEX.setHorizontalTextPosition(SwingConstants.RIGHT);
		lbEX.setText("<>");

		jLabel8.setText(" ");
		bFac.setFont(new java.awt.Font("Dialog", 0, 12));
		bFac.setText(L.t("Ver Facturas"));
		// A mouse listener is used instead of an action listener so the handler gets the
		// MouseEvent and can read whether Ctrl was held; keyboard activation of the button does
		// not reach it.
		bFac.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				bFac_actionPerformed(e);
			}
		});
		// This is only the remembered previous position; the divider actually starts at 600 from
		// the later setDividerLocation call.
		jSplitPane2.setLastDividerLocation(500);

		//--------------------------------------------------------------------------
		getContentPane().add(bOk,
				new GridBagConstraints(0, 2,
						2, 1,
						0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE,
						new Insets(5, 0, 5, 0),
						0, 0));

		// pTotal rows, top to bottom, are 0 document, 1 Garantia, 2 Interna, 3 Estado, 4 M.Obra, 5
		// Recambios, 6 Externos, 7 Total, and 9 the invoice button; captions span columns 0–1, and
		// values sit in column 2, whose 0.1 weightx takes the spare width.
		pTotal.add(zlbDok, new GridBagConstraints(0, 0,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(10, 5, 0, 5),
				0, 0));
		pTotal.add(lbDok, new GridBagConstraints(2, 0,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 5),
				0, 0));
		pTotal.add(zlbStatus, new GridBagConstraints(0, 3,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 10, 5),
				0, 0));
		pTotal.add(lbStatus, new GridBagConstraints(2, 3,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 5),
				0, 0));
		pTotal.add(zlbMO, new GridBagConstraints(0, 4,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pTotal.add(zlbRE, new GridBagConstraints(0, 5,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pTotal.add(zlbTT, new GridBagConstraints(0, 7,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pTotal.add(zlbGar, new GridBagConstraints(0, 1,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pTotal.add(zlbInt, new GridBagConstraints(0, 2,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pTotal.add(lbGar, new GridBagConstraints(2, 1,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, 0));
		pTotal.add(lbInt, new GridBagConstraints(2, 2,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, 0));
		pTotal.add(lbMO, new GridBagConstraints(2, 4,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, 0));
		pTotal.add(lbRE, new GridBagConstraints(2, 5,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, 0));
		pTotal.add(lbTT, new GridBagConstraints(2, 7,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, 0));
		pTotal.add(zlbEX, new GridBagConstraints(0, 6,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pTotal.add(lbEX, new GridBagConstraints(2, 6,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5),
				0, 0));
		// This empty label in row 10 has the only vertical weight in pTotal, so it absorbs extra
		// height and keeps the rows above packed at the top.
		pTotal.add(jLabel8, new GridBagConstraints(0, 10,
				2, 1,
				0.0, 0.1,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0, 0));
		// The ipady of -6 makes the button 6 pixels shorter than its normal size, so it fits the
		// panel's compact rows.
		pTotal.add(bFac, new GridBagConstraints(1, 9,
				2, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0, -6));

		// Row 0 of the content pane holds the vehicle panel, row 1 holds the split panes with all
		// the weight, and row 2 holds the button.
		getContentPane().add(pVeh,
				new GridBagConstraints(0, 0,
						1, 1,
						0.1, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0),
						0, 0));

		// In the pVeh grid, columns 0 and 1 hold the captions and values for Matricula, Km and
		// Primera visita; columns 2 and 3 hold Cliente, Modelo/Tipo/año and Observaciones,
		// indented 15 pixels to separate the two groups.
		pVeh.add(lbKm, new GridBagConstraints(1, 1,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pVeh.add(jLabel6, new GridBagConstraints(0, 0,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5),
				0, 0));
		pVeh.add(jLabel4, new GridBagConstraints(0, 1,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pVeh.add(jLabel9, new GridBagConstraints(0, 2,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5),
				0, 0));
		pVeh.add(lbMat, new GridBagConstraints(1, 0,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pVeh.add(lbUV, new GridBagConstraints(1, 2,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5),
				0, 0));
		pVeh.add(zlbMot, new GridBagConstraints(2, 1,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 15, 0, 5),
				0, 0));
		pVeh.add(zlbObs, new GridBagConstraints(2, 2,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 15, 0, 5),
				0, 0));
		pVeh.add(zlbCli, new GridBagConstraints(2, 0,
				1, 1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 15, 0, 5),
				0, 0));
		pVeh.add(lbCli, new GridBagConstraints(3, 0,
				1, 1,
				0.1, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5),
				0, 0));
		pVeh.add(lbMot, new GridBagConstraints(3, 1,
				2, 1,
				0.1, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5),
				0, 0));
		pVeh.add(lbObs, new GridBagConstraints(3, 2,
				2, 1,
				0.1, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5),
				0, 0));

		// LISTAS
		jSplitPane2.add(scrollCab, JSplitPane.LEFT);
		// The upper split puts the header list on the left and the totals on the right; the
		// vertical split places it above the detail lines.
		jSplitPane2.add(pTotal, JSplitPane.RIGHT);
		jSplitPane1.add(scrollDet, JSplitPane.BOTTOM);
		jSplitPane1.add(jSplitPane2, JSplitPane.TOP);

		// The header list and totals get the top 200 pixels, and the header list gets the left 600
		// of the 780-pixel-wide dialog.
		jSplitPane1.setDividerLocation(200);
		jSplitPane2.setDividerLocation(600);

		getContentPane().add(jSplitPane1, new GridBagConstraints(0, 1,
				2, 1,
				1.0, 1.0,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0, 0));

		// Ventana
		setSize(780, 450);
		getRootPane().setDefaultButton(bOk); // hacer boton por defecto

		zenter();
		// ----------------------------
		// Listas (tablas)
		// ----------------------------

		// ListaCab
		tabCab.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Because selection is single and no row sorter is set, the selected view index is used
		// directly as an index into listaCab.
		ListSelectionModel rowSMCab = tabCab.getSelectionModel();
		rowSMCab.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while the selection is still moving, so klikkCab runs
				// once per final choice rather than for each row passed over.
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// An emptied selection, such as the one a full data-change refresh of the model
				// produces, is ignored.
				if (!lsm.isSelectionEmpty()) {
					klikkCab(lsm.getMinSelectionIndex());
				}
			}
		});
		// ListaDet
		tabDet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSMDet = tabDet.getSelectionModel();
		rowSMDet.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting())
					return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
				}
			}
		});

	}

	//------------------------------------------------------------------------------
	void klikkCab(int row) {
		try {
			if (cab != null) {
				// Fills the shared cab record from the chosen listaCab entry; showDetail, the
				// totals and bFac_actionPerformed all read cab, so they follow the last row
				// selected.
				cab.klone((OrCabecera) listaCab.get(row));
				// The flag must be set before showDetail runs, because showDetail shows totals
				// only when it is true.
				cabSelekted = true;
				showDetail();
			}
		} catch (Exception e) {
		}
		;
	}

	//------------------------------------------------------------------------------
	public void doHistorico(String matricula) {

		// veh.get runs after matricula is set, and cli.id is taken from the loaded vehicle, so
		// these steps must stay in this order.
		veh.matricula = matricula;

		veh.get();
		cli.id = veh.idCliente;
		cli.get();

		// Pintar veh
		lbMat.setText(L.print(veh.matricula));
		lbKm.setText(L.printBl(veh.km));
		lbUV.setText(L.print(veh.primeraVisita));
		lbCli.setText(L.print(cli.nombre));
		// With an empty fProxItv print, lbMot shows only marca, modelo, tipo and anyo separated by
		// spaces; with a value it also gains four spaces, "I.T.V.", "próxima", " : " and that
		// value.
		vItv = "";
		if (L.print(veh.fProxItv).length() != 0) {
			vItv = "    " + L.t("I.T.V.") + "  " + L.t("próxima") + " : " + L.print(veh.fProxItv);
		}
		lbMot.setText(L.print(veh.marca) + " "
				+ L.print(veh.modelo) + " "
				+ L.print(veh.tipo) + " "
				+ L.print(veh.anyo)
				+ vItv);
		lbObs.setText(L.print(veh.observaciones));

		// Cargar lista
		cabSelekted = false;
		// Reset before the new list loads, so no header chosen on a previous call leaves the flag
		// set or the invoice button visible.
		bFac.setVisible(false);
		// Selects 'O' documents, plus 'P' documents whose idrel is 0, for this matricula passed
		// through S.print, with the newest id first.
		listaCab = cab.getList(" where mat =" + S.print(matricula)
				+ " and (tDok='O' or (tDok='P' and idrel=0))" +		// Presupuestos nativos
				" order by id desc ");
		modCab.display();
		// Setting listaDet to null before modDet.display empties the detail table, because
		// getRowCount then returns 0 and no cell is read.
		listaDet = null;
		modDet.display();
		showTotalPanel(false);
		// Because setModal(true) was called in jbInit, show blocks here until the dialog is
		// hidden, for example by the Cancelar button.
		this.show();
	}


	//------------------------------------------------------------------------------
	public void showDetail() {
		// Loads every line whose id equals the selected header's id, sorted by tipo then idl, so
		// lines of one type are grouped together.
		listaDet = det.getList(" where id =" + S.print(cab.id)
				+ " order by tipo, idl ");
		// Rellenar lista de compras
		listaDetCompras = null;
		// listaDetCompras is rebuilt with exactly one entry per line, nulls included, so
		// TabDetModel can index both lists with the same row.
		if (listaDet != null) {
			listaDetCompras = new ArrayList();
			Iterator i = listaDet.iterator();
			while (i.hasNext()) {
				DocLinea linea = (DocLinea) i.next();
				ComLinea compras = null;
				// 'O' lines are never looked up; for the others, the boolean from get decides
				// whether a match exists. For example, lines of types O, R, R where only the
				// second R matches give the entries null, null, ComLinea.
				if (!linea.tipo.equalsIgnoreCase("O")
						&& lineaCompras.get(" idl=" + S.print(linea.idl))) {
					compras = new ComLinea();
					compras.klone(lineaCompras);
				}
				listaDetCompras.add(compras);
			}
		}
		// The refresh comes after both lists are ready, because getValueAt reads listaDet and
		// listaDetCompras at the same index.
		modDet.display();
		// totales
		if (cabSelekted && listaDet != null) {
			// Totals are summed as doubles, and every line counts toward tTT whatever its type.
			// For example, lines O 100, R 50 and X 20, plus one line of another type worth 5, give
			// M.Obra 100, Recambios 50, Externos 20 and Total 175.
			double tMO = 0;
			double tRE = 0;
			double tEX = 0;
			double tTT = 0;
			Iterator i = listaDet.iterator();
			while (i.hasNext()) {
				DocLinea linea = (DocLinea) i.next();
				if (linea.tipo.equalsIgnoreCase("O")) {
					tMO += linea.iNeto;
				} else if (linea.tipo.equalsIgnoreCase("R")) {
					tRE += linea.iNeto;
				} else if (linea.tipo.equalsIgnoreCase("X")) {
					tEX += linea.iNeto;
				}
				tTT += linea.iNeto;
			}
			// A tDok of 'O' gives "O.R."; any other value gives "Pres.". The value label shows
			// kDok and nDok separated by " / ".
			zlbDok.setText(cab.tDok.equalsIgnoreCase("O") ? L.t("O.R.") : L
					.t("Pres."));
			lbDok.setText(L.print(cab.kDok) + " / " + L.print(cab.nDok));
			// Any non-zero g1 or i1 reads as Si, and zero reads as No.
			lbGar.setText(cab.g1 != 0 ? L.print(L.t("Si")) : L.print(L.t("No")));
			lbInt.setText(cab.i1 != 0 ? L.print(L.t("Si")) : L.print(L.t("No")));
			// Status codes A, C and X map to fixed captions; any other code is shown exactly as
			// stored.
			if (cab.status.equalsIgnoreCase("A")) {
				lbStatus.setText(L.t("Abierto"));
			} else if (cab.status.equalsIgnoreCase("C")) {
				lbStatus.setText(L.t("Cerrado"));
			} else if (cab.status.equalsIgnoreCase("X")) {
				lbStatus.setText(L.t("C.Parcial"));
			} else {
				lbStatus.setText(L.print(cab.status));
			}
			lbMO.setText(L.printCurrency(tMO));
			lbRE.setText(L.printCurrency(tRE));
			lbEX.setText(L.printCurrency(tEX));
			lbTT.setText(L.printCurrency(tTT));
			showTotalPanel(true);
			bFac.setVisible(true);
		} else {
			// Without a selected header, or with a null list, the totals are hidden and so is the
			// invoice button, which depends on cab.id.
			showTotalPanel(false);
			bFac.setVisible(false);
		}
	}

	//------------------------------------------------------------------------------
	void showTotalPanel(boolean tf) {
		// Toggles pTotal's 8 captions and 8 values together; bFac and the filler label are not
		// included, so callers set bFac themselves.
		zlbDok.setVisible(tf);
		zlbGar.setVisible(tf);
		zlbInt.setVisible(tf);
		zlbStatus.setVisible(tf);
		zlbMO.setVisible(tf);
		zlbRE.setVisible(tf);
		zlbEX.setVisible(tf);
		zlbTT.setVisible(tf);
		lbDok.setVisible(tf);
		lbGar.setVisible(tf);
		lbInt.setVisible(tf);
		lbStatus.setVisible(tf);
		lbMO.setVisible(tf);
		lbRE.setVisible(tf);
		lbEX.setVisible(tf);
		lbTT.setVisible(tf);
	}

	//------------------------------------------------------------------------------
	void bOk_actionPerformed(ActionEvent e) {
		// Hides rather than disposes, so the same instance, with its tables and cached invoice
		// dialog, can be shown again by a later doHistorico call.
		this.hide();
	}

	//------------------------------------------------------------------------------
	class TabCab extends JTable {
		public TabCab(TableModel dm) {
			super(dm);
			// The widths are relative: they add up to 413, and sizeColumnsToFit(-1) spreads the
			// table width across them, so Incidencia, at 295, takes most of the space.
			getColumnModel().getColumn(0).setPreferredWidth(3);
			getColumnModel().getColumn(1).setPreferredWidth(15);
			getColumnModel().getColumn(2).setPreferredWidth(40);
			getColumnModel().getColumn(3).setPreferredWidth(40);
			getColumnModel().getColumn(4).setPreferredWidth(20);
			getColumnModel().getColumn(5).setPreferredWidth(295);

			this.sizeColumnsToFit(-1);
		}
	}

	//------------------------------------------------------------------------------
	class TabCabModel extends AbstractTableModel {
		public TabCabModel() {
		}

		public int getColumnCount() {
			// Must match the six widths set in TabCab and the cases in getValueAt and
			// getColumnName.
			return 6;
		}

		public Object getValueAt(int row, int column) {
			OrCabecera tmpOr;
			tmpOr = (OrCabecera) listaCab.get(row);
			switch (column) {
			case 0:
				// Only 'P' maps to "Pres."; every other tDok, including 'O', shows "O.R.".
				return (tmpOr.tDok.equalsIgnoreCase("P")) ? L.t("Pres.") : L.t("O.R.");
			case 1:
				// Boxing as Long makes getColumnClass report a Number type, so JTable uses its
				// number renderer for this column.
				return new Long(tmpOr.nDok);
			case 2:
				return L.print(tmpOr.fApertura);
			case 3:
				return L.print(tmpOr.fCierre);
			case 4:
				return new Long(tmpOr.km);
			case 5:
				return tmpOr.incidencia;
			default:
				return "?";
			}
		}

		public Class getColumnClass(int i) {
			// The column's class is taken from row 0's value, so each case of getValueAt must
			// return the same class for every row.
			return getValueAt(0, i).getClass();
		}

		public int getRowCount() {
			if (listaCab != null)
				return listaCab.size();
			else
				return 0;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return L.t("T");
			case 1:
				return L.t("Nº");
			case 2:
				return L.t("Apertura");
			case 3:
				return L.t("Cierre");
			case 4:
				return L.t("Km");
			case 5:
				return L.t("Incidencia");
			default:
				return "?";
			}
		}

		public boolean display() {
			// Full refresh: callers replace listaCab first, then call this so the table rereads
			// the row count and every cell.
			fireTableDataChanged();
			return true;
		}
	}

	//------------------------------------------------------------------------------
	class TabDet extends JTable {
		public TabDet(TableModel dm) {
			super(dm);
			// Ten preferred widths, one per TabDetModel column; with no sizeColumnsToFit call
			// here, JTable's default resize mode shares out the width.
			getColumnModel().getColumn(0).setPreferredWidth(3);
			getColumnModel().getColumn(1).setPreferredWidth(15);
			getColumnModel().getColumn(2).setPreferredWidth(150);
			getColumnModel().getColumn(3).setPreferredWidth(10);
			getColumnModel().getColumn(4).setPreferredWidth(50);
			getColumnModel().getColumn(5).setPreferredWidth(10);
			getColumnModel().getColumn(6).setPreferredWidth(50);
			getColumnModel().getColumn(7).setPreferredWidth(50);
			getColumnModel().getColumn(8).setPreferredWidth(35);
			getColumnModel().getColumn(9).setPreferredWidth(25);
		}
	}

	//------------------------------------------------------------------------------
	class TabDetModel extends AbstractTableModel {
		public TabDetModel() {
		}

		public int getColumnCount() {
			return 10;
		}

		public Object getValueAt(int row, int column) {
			DocLinea tmp;
			ComLinea cmp;
			tmp = (DocLinea) listaDet.get(row);
			// listaDetCompras is read at the same row as listaDet, which holds because showDetail
			// builds both lists in one pass.
			cmp = (ComLinea) listaDetCompras.get(row);
			switch (column) {
			case 0:
				// R gives "Rec.", O gives "M.O.", and every other type, including X, gives "Ext.".
				return (tmp.tipo.equalsIgnoreCase("R")) ? L.t("Rec.") : (tmp.tipo
						.equalsIgnoreCase("O")) ? L.t("M.O.") : L.t("Ext.");
			case 1:
				return L.print(tmp.codigo);
			case 2:
				return L.print(tmp.txt);
			case 3:
				// Values are converted from double to BigDecimal and rounded half up to L.digits
				// places, so each numeric column shows a fixed number of decimals.
				return new BigDecimal(tmp.cantidad).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 4:
				return new BigDecimal(tmp.precio).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 5:
				return new BigDecimal(tmp.dto).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 6:
				return new BigDecimal(tmp.iNeto).setScale(L.digits,
						BigDecimal.ROUND_HALF_UP);
			case 7:
				// Lines with no ComLinea, meaning every 'O' line and any line without a match,
				// show a single space in the three purchase columns.
				return (cmp == null) ? " " : L.print(cmp.fAlb);
			case 8:
				return (cmp == null) ? " " : L.print(cmp.nAlb);
			case 9:
				return (cmp == null) ? " " : L.print(cmp.idProveedor);
			default:
				return "?";
			}
		}

		public Class getColumnClass(int i) {
			return getValueAt(0, i).getClass();
		}

		public int getRowCount() {
			// After doHistorico sets listaDet to null, this returns 0 and the detail table stays
			// empty until a header is selected.
			if (listaDet != null)
				return listaDet.size();
			else
				return 0;
		}

		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return L.t("T");
			case 1:
				return L.t("Código");
			case 2:
				return L.t("Descripción");
			case 3:
				return L.t("Can");
			case 4:
				return L.t("Precio");
			case 5:
				return L.t("%Dto");
			case 6:
				return L.t("Importe");
			case 7:
				return L.t("F.Albarán");
			case 8:
				return L.t("NºAlbarán");
			case 9:
				return L.t("Proveedor");
			default:
				return "?";
			}
		}

		/**
		 * Called by doHistorico and showDetail after listaDet, and in showDetail also
		 * listaDetCompras, have been set.
		 */
		public boolean display() {
			fireTableDataChanged();
			return true;
		}
	}

    //--------------------------------------------------------------------------
    void bFac_actionPerformed(MouseEvent e) {
        boolean buscaSerie = false;
        // Holding Ctrl during the click passes true to showFacturas; a plain click passes false.
        if(e.isControlDown()) {
            buscaSerie = true;
        }
        if(historicoFacturas == null) {
            historicoFacturas = new FormHistoricoFacturas();
        }
        // Uses cab.id from the last selected header; the button is visible only after showDetail
        // has run with a header selected.
        historicoFacturas.showFacturas(cab.id, buscaSerie);
    }

}
