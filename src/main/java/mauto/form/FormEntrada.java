/*
 * Panel that starts a goods receipt by collecting a supplier, a delivery note number, a date and a
 * purchase order number. Ok checks the input, then requires an existing, unfinished order for that
 * supplier and passes everything to FormEntradaPedido. "Entrada sin pedido" checks the same input
 * and passes a cleared line to FormEntradaItem instead. Either path ends in doEntrada, which
 * resets the inputs. Choosing a supplier prefills the order number with one of its open orders.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.AlbAcuProveedor;
import mauto.bo.ComLinea;
import mauto.bo.ComPedido;
import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryProveedor;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormEntrada extends BasicForm {
	
	/**
	 * Set by validar and passed on by both button handlers. These are the delivery note number and
	 * date that were actually used.
	 */
	private String albaran = "";
	private Date fecha = new Date(0);

	ComPedido pedido = new ComPedido();
	ComLinea linea = new ComLinea();
	Proveedor proveedor = new Proveedor();
	EntryProveedor entryProveedor = new EntryProveedor(proveedor);
	TxInt txPed = new TxInt();
	TxDateBox txFec = new TxDateBox();
	TxText txAlb = new TxText();
	JButton bOk = new JButton();
	JButton bDirect = new JButton();
	FormEntradaPedido formEntradaPedido = new FormEntradaPedido();
  FormEntradaItem formEntradaItem = new FormEntradaItem();

	JPanel pVeh = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JPanel pBottom = new JPanel();
	JLabel jLabel1 = new JLabel();
	ButtonGroup tipoEnvio = new ButtonGroup();
	private JLabel jLabel7 = new JLabel();
	private JLabel titulo = new JLabel();	

	public FormEntrada() {
		
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 */
	private void jbInit() throws Exception {		

		setLayout(new GridBagLayout());
		// A later setSize(450, 250) at the end of jbInit replaces this size.
		this.setSize(750, 500);

		pVeh.setLayout(gridBagLayout1);
		jLabel9.setText(L.t("Pedido"));
		jLabel6.setText(L.t("Proveedor"));
		jLabel4.setText(L.t("Albarán"));
		txFec.set(new Date());
    bOk.setText(L.t("Ok"));
		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOk_actionPerformed(e);
			}
		});
		bDirect.setText(L.t("Entrada sin pedido"));
		bDirect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bDirect_actionPerformed(e);
			}
		});
		jLabel1.setText(L.t("Fecha"));
		entryProveedor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				entryProveedor_actionPerformed(e);
			}
		});
		jLabel7.setText("          ");
		titulo.setText(L.t("Entradas de material"));

		// Outer rows are 0 title, 1 spacer, 2 input panel and 3 buttons. Inside pVeh the rows are
		// Proveedor, Albarán, Fecha and Pedido.
		this.add(pVeh,     new GridBagConstraints(0, 2, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pVeh.add(jLabel6, 			new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 		  new Insets(0, 10, 0, 5), 0, 0));
		pVeh.add(jLabel4, 	  		new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 		  new Insets(0, 10, 0, 5), 0, 0));		
		pVeh.add(jLabel9, 			new GridBagConstraints(0, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 		  new Insets(0, 10, 0, 5), 0, 0));
		pVeh.add(jLabel1, 			new GridBagConstraints(0, 2, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 		  new Insets(0, 10, 0, 5), 0, 0));
		pVeh.add(entryProveedor, new GridBagConstraints(1, 0, 1, 1, 0.3, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 2, 0));
		pVeh.add(txAlb, 			new GridBagConstraints(1, 1, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txFec, 			new GridBagConstraints(1, 2, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		pVeh.add(txPed, 			new GridBagConstraints(1, 3, 1, 1, 0.1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		this.add(pBottom,  new GridBagConstraints(0, 3, 1, 1, 0.1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		pBottom.add(bOk, null);
		pBottom.add(bDirect, null);
		// An internal padding of 10 pixels on the blank label puts vertical space between the
		// title and the inputs.
		this.add(jLabel7, 		 new GridBagConstraints(0, 1, 1, 1, 0,   0,    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,   0, 0, 0),  3, 10));
		this.add(titulo, 		 	 new GridBagConstraints(0, 0, 1, 1, 0,   0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,   10, 0, 5),  0, 0));
		this.setSize(450, 250);
	}

	public void doEntrada() {
		
		proveedor.clear();
		// Shows the cleared supplier and lets the entry refresh its display through valueChanged.
		entryProveedor.setText(L.printBl(proveedor.id));
		entryProveedor.valueChanged();
		txAlb.set("");
		txFec.set(new Date());
		txPed.set(0);
		entryProveedor.requestFocus();
	}

	/**
	 *
	 * @param e ActionEvent
	 */
	void bOk_actionPerformed(ActionEvent e) {
		
		if (!validar()) {
			return;
		}
		pedido.idProveedor = proveedor.id;
		pedido.nPed = txPed.get();
		// The order is looked up by supplier id and order number. A missing order and a finished
		// order each stop the process with their own message.
		if (!pedido.get()) {
			Alert.error(L.t("Pedido inexistente"));
			return;
		}
		if (pedido.fin) {
			Alert.error(L.t("Pedido finalizado"));
			return;
		}
		formEntradaPedido.doEntrada(proveedor, pedido, albaran, fecha);
		doEntrada();
	}

	public void display() {}

	/**
	 *
	 * @param e ActionEvent
	 */
	void bDirect_actionPerformed(ActionEvent e) {
		
		if (!validar()) {
			return;
		}
		// Starts the direct receipt from an empty line. pedido still holds whatever it last
		// loaded, and it is passed along unchanged.
		linea.clear();
	  formEntradaItem.doEntrada(proveedor, pedido, linea, albaran, fecha, true);
		doEntrada();
	}

	/**
	 *
	 * @return boolean
	 */
	boolean validar() {
		
		AlbAcuProveedor acuProv = new AlbAcuProveedor();

		// Checks run in order: a supplier id is required, then the supplier must load, then the
		// delivery note number is checked for duplicates.
		if (proveedor.id == 0) {
			Alert.error(L.t("Se requiere proveedor"));
			return false;
		}
		if (!proveedor.get()) {
    	Alert.error(L.t("Proveedor inexistente"));
      return false;
		}
		// Searches earlier supplier delivery notes with this supplier and the typed number. It
		// uses the raw text, before the date substitution below.
		ArrayList listaAcu = acuProv.getList(" where PROV="+S.print(proveedor.id)+" and RDOC="+S.print(txAlb.get()));
		if (listaAcu.size() > 0) {
			// A duplicate is allowed only if the user confirms. Declining moves focus back to the
			// delivery note box and cancels.
			if (!Alert.konfirma(L.t("Albarán del proveedor ya existe")))  {
				txAlb.requestFocus();
				return false;
			}
		}
		albaran = txAlb.get();
    fecha = txFec.get();
    // With no number typed, the formatted receipt date is used as the delivery note number.
    if (albaran.length() == 0) {
    	albaran = L.print(fecha);
    }
    return true;
	}

	void entryProveedor_actionPerformed(ActionEvent e) {
		
		// Only the "CHANGEDOK" command (any case) is handled; other commands from the supplier
		// entry are ignored.
		if (e.getActionCommand().equalsIgnoreCase("CHANGEDOK")) {
			txPed.set(0);
			// Looks up this supplier's orders whose FIN is not 'S', ordered by FEC. If isOk
			// reports a hit, its number is prefilled; otherwise the field stays 0.
			pedido.get(" PRV="+S.print(proveedor.id)+" and FIN<>'S' order by FEC");
			if (pedido.isOk()) {
				txPed.set(pedido.nPed);
			}
		}
	}
}
