/*
 * Gathers the stock screens (stocks, receipts, differences, transfers, stock movements, inventory)
 * as tabs of one modal dialog. doSTOCK picks the starting tab and calls newDok, which applies the
 * size rule and then titles and shows the dialog. After that, each tab change runs tabsP_Changed.
 * The tab at index 4 gets a width of 785 pixels and every other tab 500, all 485 high.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.lang.L;
import mauto.ui.BasicDialog;

public class FormGestionStock extends BasicDialog {
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTabbedPane tabsP = new JTabbedPane();
  private JPanel JStocks = new JPanel();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private JLabel txTitle = new JLabel();
  private JPanel JEntradas = new JPanel();
  private JPanel JDiferencias = new JPanel();
  private JPanel JMovimientos = new JPanel();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  FormStocks fst = new FormStocks();
  FormEntrada fent = new FormEntrada();
  private FormStockDiferencia formStockDiferencia1 = new FormStockDiferencia();
  private JPanel JTraspasos = new JPanel();
  private FormStockTraspaso formStockTraspaso1 = new FormStockTraspaso();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout7 = new GridBagLayout();
  private FormStockMovimiento formStockMovimiento1 = new FormStockMovimiento();
  private JPanel JInventario = new JPanel();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private FormStocksInv formStocksInv1 = new FormStocksInv();

  public FormGestionStock() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setModal(true);
    this.getContentPane().setLayout(gridBagLayout1);
    JStocks.setLayout(gridBagLayout4);
    // Style 3 is bold plus italic.
    txTitle.setFont(new Font("Dialog", 3, 12));
    txTitle.setText(L.t("Escoja opción") + " " + "...");
    JEntradas.setLayout(gridBagLayout5);
    JDiferencias.setLayout(gridBagLayout6);
    JTraspasos.setLayout(gridBagLayout2);
    JMovimientos.setLayout(gridBagLayout7);
    JInventario.setLayout(gridBagLayout3);
    // The tab pane sits at grid row 1, below the title label at row 0; it spans two rows and fills
    // horizontally.
    this.getContentPane().add(tabsP, new GridBagConstraints(0, 1, 1, 2, 0.1, 0.0
       , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 0, 0), 0, 1));
    tabsP.add(JStocks,L.t("Stocks"));
    JStocks.add(fst,
     new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHEAST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(1, 0, 5, 2), 0, 133));
    tabsP.add(JEntradas,L.t("Entradas"));
    // The negative top inset pulls the receipts form 9 pixels up against the panel's top edge,
    // balanced by a 9-pixel bottom inset.
    JEntradas.add(fent,  new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets( -9, 0, 9, 0), 0, 0));
    tabsP.add(JDiferencias,L.t("Diferencias"));
    JDiferencias.add(formStockDiferencia1,
                     new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1
        ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH,
        new Insets(10, 1, 21, 0), 0, 0));
    tabsP.add(JTraspasos,L.t("Traspasos"));
    JTraspasos.add(formStockTraspaso1,             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
        new Insets(2, 0, 20, 0), 0, 0));
    this.getContentPane().add(txTitle,              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 11, 0), 0, 0));
    // This tab is added fifth, so it has index 4, the one tabsP_Changed widens; moving it changes
    // which tab gets the wide layout.
    tabsP.add(JMovimientos,L.t("Mov. Stocks"));
    JMovimientos.add(formStockMovimiento1,              new GridBagConstraints(0, 4, 1, 2, 0.1, 0.0
                                    ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
                                    new Insets( -5, 0, 0, 1), 0, 1));
    tabsP.add(JInventario,L.t("Inventario"));
    // With fill NONE, an ipadx of 92 and large right and bottom insets, the inventory form is
    // placed at a fixed size rather than stretched.
    JInventario.add(formStocksInv1,               new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
        ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
        new Insets(34, 14, 102, 109), 92, 0));
    tabsP.addChangeListener(new ChangeListener() {
       public void stateChanged(ChangeEvent p1){
            tabsP_Changed();
          }
        }
    );
  }
  /**
   * opcion is a tab index from 0 to 5. Focus on the stock form is queued with invokeLater so it
   * runs after the events pending when newDok returns.
   */
  public void doSTOCK(int opcion){
    tabsP.setSelectedIndex(opcion);
    newDok();
    SwingUtilities.invokeLater(new Runnable() {
     public void run() {
       fst.requestFocus();
     }
    });
  }
  public void newDok(){
    // Called directly because selecting the tab already shown fires no change event; this also
    // sets the size before the dialog becomes visible.
    this.tabsP_Changed();
    this.setTitle(L.t("Gestión de Stock"));
    this.setVisible(true);
    fst.setEnabled(true);
    fst.requestFocus();
  }
  public void tabsP_Changed(){
    // Only index 4 is widened and re-centered; the narrow size keeps the dialog's current
    // location.
    if (tabsP.getSelectedIndex()==4){
      setSize(785,485);
      zenter2();
      this.repaint();
    }
    else{
      setSize(500,485);
    }
  }
  /**
   * Centers horizontally on the current width and keeps y. Example: on a 1920-pixel screen, a
   * dialog 785 wide gets x = (1920 - 785) / 2 = 567 after integer division.
   */
  public void zenter2(){
   Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
   Dimension d = this.getSize();
   setLocation((s.width - d.width) / 2 , getY());
}
}
