/*
 * Dialog that lists pending collection effects from a query and lets the user tick rows, assign a
 * bank to the ticked ones, print their receipts, issue a bank remittance, or reprint an existing
 * one. Filters from the query panel are turned into a SQL where clause by buildQuery (with dateSQL
 * for date ranges), and load fetches the matching effects into listaEfectos. A parallel list,
 * listaSel, holds one Boolean per row, and TableEfeModel shows both. Issuing a remittance numbers
 * every pending effect of the chosen bank, prints the listing, receipts and bank file, and writes
 * two accounting entries per effect.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.Banco;
import mauto.bo.Cliente;
import mauto.bo.Efecto;
import mauto.bo.TipoEfecto;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.EntryCliente;
import mauto.ui.ExportContable;
import mauto.ui.ExportRemesas;
import mauto.ui.Kombo;
import mauto.ui.PrintRecibo;
import mauto.ui.PrintRemesa;
import mauto.ui.Props;
import mauto.ui.TxDateBox;

/**
 *
 * Gestión de Remesas:
 * Emitir una nueva remesa en un banco especificado
 * Imprimir Recibos de los efectos seleccionados
 * Asignar Banco a los efectos seleccionados
 * Reimprimir una remesa existente
 */
public class FormRemesa extends BasicDialog {

	/**
	 * Created on first use by the banco, print and remesa actions, then reused so later dialogs
	 * start from the previous choices.
	 */
	FormRemesaParam formRemesaParam;
	/**
	 * Created on first use, in either the remesa or the reprint action.
	 */
	PrintRemesa printRemesa;
	PrintRecibo printRecibo = new PrintRecibo();
	ExportRemesas exportRemesas = new ExportRemesas();
	ExportContable export = new ExportContable();

	/**
	 * Used only to run queries, via get and getList; it does not stand for a displayed row.
	 */
	Efecto efecto = new Efecto();
	/**
	 * Parallel lists: listaSel holds one Boolean per entry of listaEfectos, at the same index, and
	 * every action that reads a selection relies on that pairing. Both are null before the first
	 * query, and listaSel is also null when the query returns nothing.
	 */
	ArrayList listaEfectos, listaSel;

	/**
	 * Bound to the "from" and "to" client entry boxes; buildQuery reads their text, not these
	 * objects.
	 */
	Cliente cliente = new Cliente();
	Cliente clienteH = new Cliente();
	EntryCliente entryCliente = new EntryCliente(cliente);
	EntryCliente entryClienteH = new EntryCliente(clienteH);
	TipoEfecto tipo = new TipoEfecto();
	Banco banco = new Banco();
	/**
	 * Date filters: issue date range (Fec) and due date range (Vto); an unset box is read as the
	 * epoch date by dateSQL.
	 */
	TxDateBox txFecD = new TxDateBox();
	TxDateBox txFecH = new TxDateBox();
	TxDateBox txVtoD = new TxDateBox();
	TxDateBox txVtoH = new TxDateBox();
	/**
	 * Bank filter; it applies only while chBan is unticked, and chBan_actionPerformed keeps it
	 * disabled while ticked.
	 */
	Kombo kBan = new Kombo(banco, L.t("<sin asignar>"));
	JCheckBox chBan = new JCheckBox();
	/**
	 * Effect type filter, paired with chTipo in the same way as kBan with chBan.
	 */
	Kombo kTipo = new Kombo(tipo);
	JCheckBox chTipo = new JCheckBox();
	JButton bGo = new JButton();
	JButton bAll = new JButton();
	JButton bNone = new JButton();
	/**
	 * The model reads listaEfectos and listaSel directly, so after replacing either list
	 * model.display() must be called to refresh the table.
	 */
	TableEfeModel model = new TableEfeModel();
	TableEfe table = new TableEfe(model);

	JScrollPane scroll = new JScrollPane(table);
	JButton bBanco = new JButton();
	JButton bRemesa = new JButton();
	JButton bPrint = new JButton();
	JPanel pQuery = new JPanel();
	JPanel pBottom = new JPanel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JPanel jPanel2 = new JPanel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel11 = new JLabel();
	private JButton bGo2 = new JButton();
	private JLabel jLabel12 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JLabel jLabel13 = new JLabel();
	private JLabel jLabel14 = new JLabel();

	//Construct the dialog
	public FormRemesa() {
		// Any setup failure is only printed, so the dialog may open partly built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		// Modal, so the show() call in doRemesa blocks until the dialog is closed.
		this.setModal(true);
		this.setTitle (L.t("Gestión de remesas y recibos"));
		this.getContentPane().setLayout(new GridBagLayout());
		this.setSize(750, 500);
		zenter();

		pQuery.setLayout(new GridBagLayout());
		jLabel9.setText(L.t("Tipo efecto"));
		jLabel6.setText(L.t("Cliente"));
		bBanco.setText(L.t("Asignar banco"));
		bBanco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bBanco_actionPerformed(e);
			}
		});
		bRemesa.setText( L.t("Emitir remesas") + " ...");
		bRemesa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bRemesa_actionPerformed(e);
			}
		});
		jLabel1.setText(L.t("Fecha"));
		jLabel2.setText(" ");
		bPrint.setText(L.t("Imprimir recibos"));
		bPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPrint_actionPerformed(e);
			}
		});
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		jLabel3.setText(L.t("Banco"));
		jPanel1.setLayout(new GridBagLayout());
		jLabel5.setText(L.t("Vencimiento"));
		bGo.setText(L.t("Mostrar no Emitidas"));
		bGo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bGo_actionPerformed(e);
			}
		});
		jLabel7.setText("               ");
		bAll.setText(L.t("Todos"));
		bAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAll_actionPerformed(e);
			}
		});
		bNone.setText(L.t("Ninguno"));
		bNone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bNone_actionPerformed(e);
			}
		});
		chBan.setText(L.t("Todos"));
		chBan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chBan_actionPerformed(e);
			}
		});
		chTipo.setText(L.t("Todos"));
		chTipo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chTipo_actionPerformed(e);
			}
		});
		jLabel4.setText("     "+L.t("Seleccionar") + ":");
		jLabel8.setText("               ");
		jLabel11.setText(L.t("Hasta cliente"));
		bGo2.setText(L.t("Reimprimir Remesas"));
		bGo2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				bGo2_actionPerformed(e);
			}
		});
		jLabel12.setText("               ");
		jLabel10.setText("               ");
		jLabel13.setText("               ");
		jLabel14.setText("             ");
		this.getContentPane().add(pBottom,
								  new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0
			  , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			  new Insets(5, 0, 5, 0), 0, 0));
		pBottom.add(jLabel4, null);
		pBottom.add(bAll, null);
		pBottom.add(bNone, null);
		pBottom.add(jLabel7, null);
		pBottom.add(bBanco, null);
		pBottom.add(jLabel8, null);
		pBottom.add(bPrint, null);
		this.getContentPane().add(scroll,
								  new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
			  , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			  new Insets(0, 5, 0, 5), 0, 0));
		this.getContentPane().add(pQuery,
								  new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
			  , GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
			  new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(jLabel6, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(10, 10, 0, 5), 0, 0));
		pQuery.add(jLabel9, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 0, 5), 0, 0));
		pQuery.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 0, 5), 0, 0));
		pQuery.add(entryCliente, new GridBagConstraints(1, 0, 3, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(10, 0, 0, 5), 2, 0));
		pQuery.add(txFecD, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(jLabel2, new GridBagConstraints(3, 2, 1, 1, 0.2, 0.0
			, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(jLabel3, new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 5, 0), 0, 0));
		pQuery.add(jPanel1, new GridBagConstraints(1, 5, 1, 1, 0.1, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(txFecH, new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(jLabel5, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 0, 5), 0, 0));
		pQuery.add(txVtoD, new GridBagConstraints(1, 3, 1, 1, 0.1, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(txVtoH, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(kTipo,
				   new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
										  , GridBagConstraints.WEST,
										  GridBagConstraints.HORIZONTAL,
										  new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(kBan,
				   new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
										  , GridBagConstraints.WEST,
										  GridBagConstraints.HORIZONTAL,
										  new Insets(0, 0, 0, 0), 0, 0));
		pQuery.add(jPanel2,
				   new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0
										  , GridBagConstraints.WEST,
										  GridBagConstraints.BOTH,
										  new Insets(5, 0, 5, 0), 0, 0));
		jPanel2.add(jLabel13, null);
		jPanel2.add(bGo, null);
		jPanel2.add(jLabel12, null);
		jPanel2.add(bRemesa, null);
		jPanel2.add(jLabel10, null);
		jPanel2.add(jLabel14, null);
		jPanel2.add(bGo2, null);
		pQuery.add(chBan,
				   new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
										  , GridBagConstraints.WEST,
										  GridBagConstraints.HORIZONTAL,
										  new Insets(0, 10, 0, 0), 0, -6));
		pQuery.add(chTipo,
				   new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
										  , GridBagConstraints.WEST,
										  GridBagConstraints.HORIZONTAL,
										  new Insets(0, 10, 0, 0), 0, -6));
		pQuery.add(jLabel11, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 10, 0, 5), 0, 0));
		pQuery.add(entryClienteH, new GridBagConstraints(1, 1, 3, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Single selection, so a mouse click toggles exactly one row's tick through klikkefecto.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Selección de efecto
		javax.swing.ListSelectionModel rowSMefecto = table.getSelectionModel();
		rowSMefecto.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) { return; }
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) {
				}
				else {
				}
			}
		});

		// Ticking is done by clicking anywhere on a row, which flips that row's Boolean and
		// repaints the table.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				klikkefecto(table.getSelectedRow());
				model.display();
			}
		});
		zenter();

		// Pressing Enter runs the "not issued" query.
		getRootPane().setDefaultButton(bGo);
	}

	/**
	 * Flips the tick of one row. Any exception is swallowed, so a click with no selected row (row
	 * -1) or before any query (listaSel null) leaves everything unchanged.
	 */
	void klikkefecto(int row) {
		try {
			Boolean b = (Boolean) listaSel.get(row);
			listaSel.set(row, new Boolean(!b.booleanValue()));
		}catch(Exception e){};
	}

	/**
	 * Entry point: needs user level 1, otherwise returns without showing. It clears any previous
	 * results and resets the filters to "no bank key, bank filter on, all types" before opening.
	 */
	public void doRemesa() {
		if(!App.userLevel(1)) return;
		listaEfectos = null;
		listaSel = null;
		kBan.setKey("");
		model.display();
		chBan.setSelected(false);
		kBan.setEnabled(true);
		chTipo.setSelected(true);
		kTipo.setEnabled(false);
		show();
	}

	/**
	 * Replaces the current list with the query result and ticks every row, so a fresh load always
	 * starts fully selected.
	 */
	private void load(String filter) {
		listaEfectos = efecto.getList(filter);
		selectAll(true);
		model.display();
	}

	/**
	 * Rebuilds listaSel with one entry per effect, all set to b, keeping the parallel-list rule;
	 * for an empty or null result listaSel stays null.
	 */
	private void selectAll(boolean b) {
		listaSel = null;
		if (listaEfectos != null && listaEfectos.size() > 0) {
			listaSel = new ArrayList();
			Iterator i = listaEfectos.iterator();
			while (i.hasNext()) {
				i.next();
				listaSel.add(new Boolean(b));
			}
		}
		model.display();
	}

	/**
	 * Comprueba que hay algún efecto seleccionado; si no, avisa al usuario
	 */
	boolean isSelectionAvailable() {
		// Comprobar que hay alguno seleccionado
		if( listaSel!=null && listaSel.size() > 0 ) {
			// Returns at the first ticked row; if the loop ends without one, or there are no rows,
			// the user is warned and false is returned.
			for( int i=0; i<listaSel.size(); i++ ) {
				if((Boolean) listaSel.get(i)) return true;
			}
		}
		Alert.error(L.t("Nada seleccionado") );
		return false;
	}

	/**
	 * Asks for a bank and, if confirmed, writes it into each ticked effect and saves each one with
	 * put(). The table is refreshed but not reloaded, so rows that no longer match the filters
	 * stay visible until the next query.
	 */
	void bBanco_actionPerformed(ActionEvent e)
	{
		// Previa comprobación de seleccionado
		if(!isSelectionAvailable())return;
		if( formRemesaParam == null) formRemesaParam = new FormRemesaParam();
		if(formRemesaParam.doGetBanco() && listaEfectos != null && listaEfectos.size() > 0) {
			int idx=0;
			Iterator i = listaEfectos.iterator();
			while (i.hasNext()) {
				Efecto efe = (Efecto) i.next();
				// idx walks alongside the iterator to read the tick for the same row in listaSel.
				if((Boolean) listaSel.get(idx) ) {
					efe.idBanco = formRemesaParam.elBanco;
					efe.put();
				}
				idx++;
			}
		}
		model.display();
	}

	/**
	 * Collects the ticked effects in table order and prints their receipts into the spool file;
	 * nothing is saved to the effects.
	 */
	void bPrint_actionPerformed(ActionEvent e)
	{
		// Previa comprobación de seleccionado
		if(!isSelectionAvailable())return;
		if( formRemesaParam == null) formRemesaParam = new FormRemesaParam();
		if(listaEfectos != null && listaEfectos.size() > 0) {
				Alert.info(L.t("Prepare el papel de recibos en la impresora"),L.t("Imprimir"));

				// Imprimir recibos seleccionados
				int idx=0;
				Iterator i = listaEfectos.iterator();
				ArrayList listaEfectosPrint = new ArrayList();
				while (i.hasNext()) {
						Efecto ef = (Efecto) i.next();
						if((Boolean) listaSel.get(idx) ) listaEfectosPrint.add(ef);
						idx++;
				}
				printRecibo.outfile = "spool/recibo.pdf";
				printRecibo.print(listaEfectosPrint, 0, false);
		}
	}

	/**
	 * Issues a remittance. Note that the where clause below selects every effect of the chosen
	 * bank that is unpaid, not a credit note and not yet remitted, regardless of the table's ticks
	 * or filters.
	 */
	void bRemesa_actionPerformed(ActionEvent e)
	{
		if( formRemesaParam == null) formRemesaParam = new FormRemesaParam();
		if(formRemesaParam.doRemesa()) {

			// Leer banco
			banco.id = formRemesaParam.elBanco;
			banco.get();
			Date fecha = formRemesaParam.laFecha;
			Date fCont = formRemesaParam.laContable;
			String auditoria = Props.get("auditoria");

			// Query para conseguir todo lo remesable
			String sqlWhere = new String(" BAN="+S.print(banco.id)+" and NREM=0 and ITOT>IPAG and ABO='N'");
			// Presence check only: if no row matches, the user is told and the method returns
			// without reloading the table.
			if( !efecto.get(sqlWhere) ) {
				Alert.error(L.t("Nada que remesar para este banco"));
				return;
			}

			// Buscar siguiente numero de remesa del banco
			long numRemesa = Server.next(banco.getContadorName());

			// Hacer el update con ese numero de remesa
			// y dar por hecho que se ha cobrado lo que era a pagar
			String sql = "update EFE set NREM=" + S.print(numRemesa)
						+" ,FREM="+S.print(fecha)
						+" ,FCONT="+S.print(fCont)
						+" ,IPAG=ITOT where "
						+ sqlWhere;
			// The update uses the same where clause, so exactly the rows just checked get the new
			// number, the remittance and accounting dates, and are marked fully paid (IPAG set to
			// ITOT).
			Server.exek(sql);

			// Listado de la remesa, solamente ese banco y ese num
			if(printRemesa == null) printRemesa = new PrintRemesa();
			printRemesa.print( banco.id, numRemesa);

			// Leer objetos de la nueva remesa:
			ArrayList losEfectos = efecto.getList(" where BAN="+S.print(banco.id)+" and NREM="+S.print(numRemesa)+" order by kfac,nfac,nseq");

			// Imprimir recibos si así lo requiere la remesa
			if(formRemesaParam.imprimirRecibos) {
				Alert.info(L.t("Prepare el papel de recibos en la impresora"),L.t("Imprimir"));
				// Imprimir recibos
				if(losEfectos != null && losEfectos.size() > 0) {
					Iterator i = losEfectos.iterator();
					ArrayList listaEfectosPrint = new ArrayList();
					while (i.hasNext()) {
							Efecto ef = (Efecto) i.next();
							listaEfectosPrint.add(ef);
					}
					printRecibo.outfile = "spool/recibo.pdf";
					printRecibo.print(listaEfectosPrint, 0, false);
				}
			}

			// Generar fichero 1980 o 5880 según el soporte de la remesa
			if( formRemesaParam.elSoporte.equalsIgnoreCase("2") ) {
				exportRemesas.export1980( banco.id, (int)numRemesa);
			}else if( formRemesaParam.elSoporte.equalsIgnoreCase("3") ) {
				exportRemesas.export5880( banco.id, (int)numRemesa);
			}

			// Generar asientos contables
			if(export.open(false, 0, false)) {
				// One Cliente is reused and reloaded for every effect.
				Cliente cli = new Cliente();
				if(losEfectos != null && losEfectos.size() > 0) {
					Iterator i = losEfectos.iterator();
					while (i.hasNext()) {
						Efecto ef = (Efecto) i.next();

						cli.id = ef.idCliente;
						cli.get();

						String D = "D";
						String H = "H";
						double importe = ef.iTotal;
						// Credit notes swap the sides and negate the amount: for iTotal 100 the
						// bank gets D 100 and the client H 100, while for a credit note the bank
						// gets H -100 and the client D -100.
						if( ef.esAbono ){
							D = "H";
							H = "D";
							importe *= -1;
						}

						// Apunte del banco
						export.newAsiento("R", fecha);
						export.mayor = banco.ctMayor;
						export.cuenta = banco.ctSubcta;
						export.dh = D;
						export.importe = importe;
						export.documento = ef.kFac+"/"+ef.nFac+"/"+ef.nSeq;
						export.vencimiento = ef.vto;
						export.concepto = new String( L.t("Remesa") + " " + numRemesa + " " + L.print(fecha) + " " + banco.txt );
						export.contraMayor = cli.ctMayor;
						export.contraCuenta = cli.ctSubcta;
						export.write();

						// Audit log lines are added only when the "auditoria" property equals "1",
						// ignoring case.
						if(auditoria.equalsIgnoreCase("1"))
						L.addLog(
							8,
							L.t("Banco")+" ; "+
							banco.ctMayor+" "+banco.ctSubcta+" ; "+
							D+" ; "+
							L.printBl(importe)+" ; "+
							ef.kFac+"/"+L.FmtN( L.print(ef.nFac), 6 )+"/"+ef.nSeq+" ; "+
							L.FmtN( L.printDMA(ef.vto), 6 ) +" ; "+
							L.t("Remesa")+" "+
							L.FmtN( L.print(numRemesa), 6 ) + " "+
							L.FmtN( L.printDMA(fecha), 6 ) + " " +
							banco.txt + " ; "+
							cli.ctMayor + " "+ cli.ctSubcta
						);

						// Apunte del cliente
						export.mayor = cli.ctMayor;
						export.cuenta = cli.ctSubcta;
						export.dh = H;
						export.importe = importe;
						export.documento = ef.kFac+"/"+ef.nFac+"/"+ef.nSeq;
						export.vencimiento = ef.vto;
						export.concepto = new String( L.t("Remesa") + " " + numRemesa + " " + L.print(fecha) + " " + banco.txt );
						export.contraMayor = banco.ctMayor;
						export.contraCuenta = banco.ctSubcta;
						export.write();

						if(auditoria.equalsIgnoreCase("1"))
						L.addLog(
							8,
							L.t("Cliente")+" ; "+
							cli.ctMayor+" "+cli.ctSubcta+" ; "+
							H+" ; "+
							L.printBl(importe)+" ; "+
							ef.kFac+"/"+L.FmtN( L.print(ef.nFac), 6 )+"/"+ef.nSeq+" ; "+
							L.FmtN( L.printDMA(ef.vto), 6 ) +" ; "+
							L.t("Remesa")+" "+
							L.FmtN( L.print(numRemesa), 6 ) + " "+
							L.FmtN( L.printDMA(fecha), 6 ) + " " +
							banco.txt + " ; "+
							banco.ctMayor + " "+ banco.ctSubcta
						);
					}
				}
				export.close();
			}
		}

		// Reloads the not-issued list, so the newly remitted effects drop out of the table.
		load(buildQuery(false, "", 0 ));
	}

	/**
	 * Sets preferred widths for the eleven columns; the indexes must stay in step with
	 * TableEfeModel.
	 */
	class TableEfe extends JTable
	{

		public TableEfe(TableModel dm)
		{
			super(dm);
			getColumnModel().getColumn(0).setPreferredWidth(25);
			getColumnModel().getColumn(1).setPreferredWidth(50);
			getColumnModel().getColumn(2).setPreferredWidth(50);
			getColumnModel().getColumn(3).setPreferredWidth(25);
			getColumnModel().getColumn(4).setPreferredWidth(80);
			getColumnModel().getColumn(5).setPreferredWidth(80);
			getColumnModel().getColumn(6).setPreferredWidth(60);
			getColumnModel().getColumn(7).setPreferredWidth(150);
			getColumnModel().getColumn(8).setPreferredWidth(70);
			getColumnModel().getColumn(9).setPreferredWidth(70);
			getColumnModel().getColumn(10).setPreferredWidth(50);
		}

	}

	class TableEfeModel extends AbstractTableModel {

		public TableEfeModel()  {}

		/**
		 * Eleven columns: the tick, then ten fields of the effect.
		 */
		public int getColumnCount() { return 11; }

		public Object getValueAt(int row, int column) {
			 Efecto e = (Efecto) listaEfectos.get(row);
			 switch (column) {
				// The tick comes from listaSel, not from the effect.
				case 0: return (Boolean) listaSel.get(row);

				case 1: return e.kFac;
				case 2: return new Long(e.nFac);
				case 3: return new Long(e.nSeq);
				case 4: return L.print(e.fecha);
				case 5: return L.print(e.vto);
				case 6: return new Long(e.idCliente);
				case 7: return e.nombre;
				// Amounts are converted from double and rounded half up to L.digits decimals; for
				// example 7.5 with zero digits shows as 8. Column 9 is the pending part, total
				// minus paid.
				case 8: return new BigDecimal(e.iTotal).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
				case 9: return new BigDecimal(e.iTotal-e.iPagado).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
				case 10: return e.idBanco;
			}
			 return "?";
		}

		/**
		 * The column class is taken from the first row's value, which lets the tick column be
		 * shown as a check box.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0,column).getClass();
		}

		/**
		 * No query yet means an empty table.
		 */
		public int getRowCount() {
			if (listaEfectos != null) return listaEfectos.size();
			return 0;
		}

		public String getColumnName(int column) {
			 switch (column) {
				 case 0: return L.t("Sel");
				 case 1: return L.t("Serie");
				 case 2: return L.t("Doc");
				 case 3: return L.t("Nº");
				 case 4: return L.t("Fecha");
				 case 5: return L.t("Vto.");
				 case 6: return L.t("Cliente");
				 case 7: return L.t("Nombre");
				 case 8: return L.t("Total");
				 case 9: return L.t("Pendiente");
				 case 10: return L.t("Banco");
			}
			 return "?";
		}

		/**
		 * Tells the table all data changed; it is the refresh hook used after every list change.
		 */
		public boolean display() {
			 fireTableDataChanged();
			 return true;
		 }
	}

	/**
	 * Re-enables the banco and remesa buttons that a reprint disables, then loads the not-issued
	 * effects.
	 */
	void bGo_actionPerformed(ActionEvent e) {
		bRemesa.setEnabled(true);
		bBanco.setEnabled(true);
		load(buildQuery(false, "", 0 ));
	}

	/**
	 * Builds a where clause, with leading " where " and trailing order by, for Efecto.getList.
	 * With emitidas false it selects unpaid, not-yet-remitted non-credit effects; with true it
	 * selects one remittance by number and bank. The base condition is always present, so each
	 * extra filter is joined with " and ".
	 */
	String buildQuery( boolean emitidas, String idBanco, long nRemesa) {
		boolean and = false;
		String sql = new String();
		String tmp = new String();
		long tmpN = 0;

		if( emitidas ) {
			sql = "ABO='N' and NREM="+L.print(nRemesa)+" and BAN="+S.print(idBanco);
		} else {
			sql = "ABO='N' and NREM=0 and ITOT>IPAG";
		}
		and = true;

		// CLI
		long cliente = 0;
		// An empty or unparsable client box leaves 0, which means no client filter.
		cliente = L.parse(entryCliente.getText(),cliente);

		long clienteH = 0;
		clienteH = L.parse(entryClienteH.getText(),clienteH);

		// Only "from" filled gives an exact client match; a "to" value gives a range from "from",
		// so with only "to" = 150 the clause is CLI between 0 and 150.
		if (cliente != 0 && clienteH==0) {
			if(and) sql += " and ";
			sql += "(CLI="+cliente+")";
			and = true;
		}

		if (clienteH != 0) {
			if(and) sql += " and ";
			sql += "(CLI between "+cliente+" and "+clienteH+")";
			and = true;
		}



		// FEC
		tmp = dateSQL(txFecD.get(),txFecH.get()," FEC");
		if( tmp.length() != 0 ) {
			if(and) sql += " and ";
			sql += tmp;
			and = true;
		}

		// VTO
		tmp = dateSQL(txVtoD.get(),txVtoH.get()," VTO");
		if( tmp.length() != 0 ) {
			if(and) sql += " and ";
			sql += tmp;
			and = true;
		}

		//TEF
		if(chTipo.isSelected()==false) {
			if(and) sql += " and ";
			sql += "TEF=" + S.print(kTipo.getKey());
			and = true;
		}

		// BAN
		if(chBan.isSelected()==false) {
			// With the bank filter on, non-issued mode always adds a BAN condition, even for an
			// empty key; in reprint mode an empty key adds nothing, since the bank is already
			// fixed by the base condition.
			if(!emitidas || (emitidas && !kBan.getKey().equals("") ) ) {
				if(and) sql += " and ";
				sql += "BAN=" + S.print(kBan.getKey());
				and = true;
			}
		}

		sql = " where " + sql;

		// Ordenar por serie, documento y número de efecto
		sql += " order by kFac,nFac,nSeq";
		return sql;
	}

	/**
	 * Turns two dates into a SQL condition on kampo, where the epoch date means "not set". Both
	 * set gives a between range; only one set gives equality with that single day, not an open
	 * range; neither gives an empty string, which buildQuery skips.
	 */
	public String dateSQL(Date desde, Date hasta, String kampo) {
		Date noDate = new Date(0);
		boolean hayDesde = desde.equals(noDate)==false;
		boolean hayHasta = hasta.equals(noDate)==false;
		String sqlDesde, sqlHasta;
		sqlDesde = S.print(desde);
		sqlHasta = S.print(hasta);

		if (hayDesde && hayHasta)
			return " " + kampo + " between " + sqlDesde + " and " +
				sqlHasta + " ";
		else if (hayDesde) return " " + kampo + "=" + sqlDesde + " ";
		else if (hayHasta) return " " + kampo + "=" + sqlHasta + " ";
		return "";
	}

	/**
	 * The combo is usable only when the "all" box is unticked, matching the rule buildQuery
	 * applies.
	 */
	void chTipo_actionPerformed(ActionEvent e) {
		kTipo.setEnabled(!chTipo.isSelected());
	}

	void chBan_actionPerformed(ActionEvent e) {
		kBan.setEnabled(!chBan.isSelected());
	}

	void bAll_actionPerformed(ActionEvent e) {
		selectAll(true);
	}

	void bNone_actionPerformed(ActionEvent e) {
		selectAll(false);
	}


	/**
	 * Reprints an existing remittance. The banco and remesa buttons are disabled so they can't act
	 * on an already-issued list, until bGo is used again.
	 */
	void bGo2_actionPerformed(ActionEvent e) {
		bRemesa.setEnabled(false);
		bBanco.setEnabled(false);
		Efecto efAux = new Efecto();
		SelectorRelacion sr = new SelectorRelacion(efAux);
		sr.search();
		// The selector fills efAux; a remittance number of 0 means nothing was chosen, and the
		// dialog is left as it was.
		if(efAux.nRemesa == 0)return;

		if(printRemesa == null) printRemesa = new PrintRemesa();
		printRemesa.print( efAux.idBanco, efAux.nRemesa);

		// Shows that remittance's effects, still narrowed by the other filters on screen.
		load(buildQuery(true, efAux.idBanco, efAux.nRemesa ));
	}
}
