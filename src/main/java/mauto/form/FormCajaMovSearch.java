/*
 * Lets the user pick a cash movement of a given day from a modal table and print a receipt for it.
 * doSearch loads that day's movements into lista, refreshes the table and blocks on show().
 * Selecting a row copies that entry into elMov. The Select button or a double-click stores
 * elMov.id and closes the dialog, so doSearch returns that id, or 0 if the dialog is closed
 * without a selection. The print button works on whichever movement elMov currently holds.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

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

import mauto.bo.CajaMov;
import mauto.bo.Efecto;
import mauto.bo.Factura;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.PrintRecibo;
import mauto.ui.PrintReciboFac;

public class FormCajaMovSearch extends BasicDialog {

    /**
     * Id handed back by doSearch; 0 means nothing was chosen.
     */
    private long idMov=0;

    MovTableModel model = new MovTableModel();
    MovTable table = new MovTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    JPanel panel = new JPanel();

    /**
     * Working copy overwritten by klone on every row selection; selectItem and the print button
     * read its id.
     */
    public CajaMov elMov;
    /**
     * Rows of the last doSearch in ID order; the table model reads directly from this list.
     */
    public ArrayList lista;

    JPanel botones = new JPanel();
    JButton bOk = new JButton();
    JButton bPrint = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    private JLabel lbBlanco = new JLabel();

  public FormCajaMovSearch() {
      elMov = new CajaMov();
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public FormCajaMovSearch(CajaMov unMov) {
    elMov = unMov;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

/////////////////////////////////////////////////

  private void jbInit() throws Exception {
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    this.getContentPane().setLayout(borderLayout1);
    bOk.setText(L.t("Seleccionar"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    panel.setLayout(borderLayout2);
    this.setTitle(L.t("Combrobantes de caja")+" ...");
    bPrint.setText(L.t("Imprimir Recibo"));
    bPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bPrint_actionPerformed(e);
      }
    });
    lbBlanco.setText("          ");
    this.getContentPane().add(panel, BorderLayout.CENTER);
    panel.add(scrollPane, BorderLayout.CENTER);
    this.getContentPane().add(botones, BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(lbBlanco, null);
    botones.add(bPrint, null);
    scrollPane.getViewport().setBackground(Color.white);
    table.setShowHorizontalLines(false);
    // With single selection, the minimum selected index read by the listener is the one selected
    // row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        if (e.getValueIsAdjusting()) return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty()) {
          int selectedRow = lsm.getMinSelectionIndex();
          klikk(selectedRow);
        }
      }
    });

    table.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        table_mouseClicked(e);
      }
    });

    this.setModal(true);
    this.setSize(600,400);
    zenter();
  }

  public long doSearch(Date fecha){
      // Reset first so that a dialog closed without choosing returns 0, not an earlier pick.
      idMov = 0;
      // The date is formatted by S.print into the filter on FEC, and rows come back ordered by ID.
      lista = elMov.getList(" where FEC="+S.print(fecha)+" order by ID");
      display();
      // show() blocks because jbInit made the dialog modal, so idMov is read only after selectItem
      // or a close.
      show();
      return idMov;
  }

  void bOk_actionPerformed(ActionEvent e) {
      selectItem();
  }

  void selectItem(){
      // Takes the id from elMov, which holds the last row copied by klikk; before any selection it
      // is the id elMov was created with.
      idMov = elMov.id;
      this.hide();
  }

  public JButton getDefaultButton(){
      return bOk;
  }

  public void setDefaultButton() {
      this.getRootPane().setDefaultButton(bOk);
  }

  void klikk(int row) {
      try{
      if(elMov!=null){
          // Copies the row's data into the existing elMov rather than replacing the reference; any
          // exception here is swallowed and leaves the Select button as it was.
          elMov.klone((CajaMov)lista.get(row));
          bOk.setEnabled(true);
      }
      }catch(Exception e){}
  }

  void table_mouseClicked(MouseEvent e) {
      bOk.setEnabled(true);
      // By the time a double-click is seen, the selection listener has already copied the row, so
      // one gesture both selects and confirms.
      if (e.getClickCount() > 1) {
          selectItem();
      }
  }

    public boolean display(){
	return model.display();
    }

    class MovTable extends JTable	{
	public MovTable(TableModel dm){
	    super(dm);
	    // With automatic column creation off, fireTableStructureChanged in display() keeps these
	    // columns and widths instead of rebuilding them.
	    this.autoCreateColumnsFromModel =false;

	    this.getColumnModel().getColumn(0).setPreferredWidth(200);
	    this.getColumnModel().getColumn(1).setPreferredWidth(40);
	    this.getColumnModel().getColumn(2).setPreferredWidth(40);
	    this.getColumnModel().getColumn(3).setPreferredWidth(40);
	    this.getColumnModel().getColumn(4).setPreferredWidth(40);
	    // Scales the preferred widths (200 for the concept, 40 for each amount) to fit the table's
	    // actual width.
	    this.sizeColumnsToFit(-1);
	}
    }
    class MovTableModel extends AbstractTableModel {
	public MovTableModel(){
	}
	public int getColumnCount() {
	    return 5;
	}
	public Object getValueAt(int row, int column){
	    CajaMov m = (CajaMov)lista.get(row);
	    switch(column) {
	    case 0 : return m.txt;
	    // Each amount is converted from double and rounded half-up to L.digits places; with 2
	    // digits, 3.125 shows as 3.13.
	    case 1 : return new BigDecimal(m.iMetalico).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
            case 2 : return new BigDecimal(m.iTalon).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
            case 3 : return new BigDecimal(m.iTarjeta).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
            case 4 : return new BigDecimal(m.iTotal).setScale(L.digits,BigDecimal.ROUND_HALF_UP);
	    default: return "?";
	    }
	}

	public Class getColumnClass(int i){
	    // The column class comes from row 0's value, so amount columns are typed BigDecimal and
	    // the concept column is typed String.
	    return getValueAt(0,i).getClass();
	}

	public int getRowCount() {
	    // Zero rows until both elMov and lista exist, so the table is empty before the first
	    // doSearch.
	    if(elMov==null||lista==null) return 0;
	    return lista.size();
	}

	public String getColumnName(int column) {
	    switch(column) {
	    case 0:  return L.t("Concepto");
	    case 1: return L.t("Metálico");
            case 2: return L.t("Talón");
            case 3: return L.t("Tarjeta");
            case 4: return L.t("Total");
	    default: return "?";
	    }
	}
	public boolean display() {
	    this.fireTableStructureChanged();
	    return true;
	}
    }

    void bPrint_actionPerformed(ActionEvent e) {
        // The movement is reloaded by id into a new CajaMov, so printing uses the stored record,
        // not the table copy; if get() fails, an error is shown and nothing prints.
        CajaMov movPrint = new CajaMov();
        movPrint.id = elMov.id;
        if (!movPrint.get()) {
            Alert.error(L.t("Este movimiento no puede accederse."));
            return;
        }
        double precio = 0.0;
        // Only types R, r and C reach the printing branches; any other type, including lowercase
        // c, prints nothing. Both receipts use the movement's total as the amount.
        if(movPrint.tipo.equalsIgnoreCase("R") || movPrint.tipo.equals("C")) {
            precio = movPrint.iTotal;

            if(movPrint.tipo.equalsIgnoreCase("R")){
                // The Efecto is found by the movement's invoice key, number and sequence, then
                // printed as a receipt to spool/recibo.pdf.
                Efecto efecto = new Efecto();
                efecto.kFac = movPrint.kFac;
                efecto.nFac = movPrint.nFac;
                efecto.nSeq = movPrint.nSeq;
                efecto.get();

                PrintRecibo pr = new PrintRecibo();
                ArrayList listaEfecto = new ArrayList();
                listaEfecto.add(efecto);
                pr.outfile = "spool/recibo.pdf";
                pr.print(listaEfecto, precio, true);
            }

            if(movPrint.tipo.equalsIgnoreCase("C")){
                // The Factura is found by the movement's invoice key and number, then printed as
                // an invoice receipt to spool/reciboFac.pdf.
                Factura factura = new Factura();
                factura.kFac = movPrint.kFac;
                factura.nFac = movPrint.nFac;
                factura.get();

                PrintReciboFac prf = new PrintReciboFac();
                ArrayList listaFactura = new ArrayList();
                listaFactura.add(factura);
                prf.outfile = "spool/reciboFac.pdf";
                prf.print(listaFactura, precio);
            }
        }
    }
}
