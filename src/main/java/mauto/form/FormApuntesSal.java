/*
 * Shows the per-period balance lines of one account in a table, with debit and credit totals
 * underneath. getDatos stores the company, exercise, major account and subaccount, then reloads.
 * loadLineas keys a ContableMasas with those values and fetches it, passes its opening balance to
 * the linked FormApuntesCons, builds the lines with ContableSaldos.listaSaldos and sums them. The
 * result sits in the shared lineas list, which the inner table model reads on every repaint.
 * display rebuilds the table after each load or clear.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.ContableMasas;
import mauto.bo.ContableSaldos;
import mauto.lang.L;
import mauto.ui.TxDbl;

public class FormApuntesSal extends BasicForm
{

    /**
     * The model reads the outer lineas field directly, so replacing that list and calling display
     * is enough to refresh the table.
     */
    DocLineaRecTableModel model = new DocLineaRecTableModel();
    DocLineaRecTable table = new DocLineaRecTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    JLabel jLabel1 = new JLabel();
    ContableSaldos saldos = new ContableSaldos();
    /**
     * Receives the opening balance on each load. Only the one-argument constructor sets it, and
     * loadLineas dereferences it.
     */
    FormApuntesCons formConsulta;
    /**
     * Holds ContableSaldos rows. Null means no rows, because getRowCount returns 0 in that case.
     */
    public ArrayList lineas;

    String empresa = "";
    String ejercicio = "";
    String ctMay = "";
    String ctSub = "";
    /**
     * Reused for every load. loadLineas clears it before setting the new keys, so no field from
     * the previous account is left over.
     */
    ContableMasas masa = new ContableMasas();
    private TxDbl txSumD = new TxDbl();
    private TxDbl txSumH = new TxDbl();

    private JLabel lSumas = new JLabel();
    private JPanel JSumas = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public FormApuntesSal()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

        //*// Constructor que lo relaciona con el formconsulta
    public FormApuntesSal(FormApuntesCons fApuntes)
    {
        formConsulta = fApuntes;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //*//

        //*// Este metodo rellena los datos de las empresas que manejara el form
    public void getDatos(String emp,
            String ejer,
            String cMay,
            String cSub)
    {
        empresa = emp;
        ejercicio = ejer;
        ctMay = cMay;
        ctSub = cSub;
        // Totals are zeroed both as values and as shown text before loading, so the previous
        // account's sums are not left on screen.
        txSumD.set(0.0);
        txSumH.set(0.0);
        txSumD.setText("0.00");
        txSumH.setText("0.00");

        setActivo();
        loadLineas();
    }

    public void setActivo()
    {
        // JComponent.setEnabled does not reach child components, so this affects the panel itself
        // and not the table. doEnable switches the table.
        setEnabled(false);

        loadLineas();
    }

        public boolean display()
    {
        return model.display();
    }

    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 16));
        jLabel1.setText("Lineas");
        scrollPane.getViewport().setBackground(Color.white);
        table.setShowHorizontalLines(false);
        txSumH.setEditable(false);
        txSumH.setText("0.0");
        lSumas.setText(L.t("Sumas"));
        JSumas.setLayout(gridBagLayout1);
        txSumD.setEditable(false);
        txSumD.setText("0.0");


        // The scroll pane spans all three grid columns on row 1 and is the only component given
        // weight, so it takes all extra space. The title sits on row 0, column 1, and the totals
        // strip fills row 2.
        this.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(JSumas, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        JSumas.add(lSumas, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 10), 0, 0));
        // An ipadx of 80 widens each total field. The right insets of 45 and 145 set the gaps
        // after the debit and credit fields.
        JSumas.add(txSumD, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 45), 80, 0));
        JSumas.add(txSumH, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 2, 5, 145), 80, 0));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(
                new ListSelectionListener()
                {

                    public void valueChanged(ListSelectionEvent e)
                    {
                        //Ignore extra messages.
                        if (e.getValueIsAdjusting())
                        {
                            return;
                        }
                        ListSelectionModel lsm =
                                (ListSelectionModel) e.getSource();
                        if (lsm.isSelectionEmpty())
                        {
                        } //no rows are selected
                        else
                        {
                            // Passes the chosen row to klikk, then clears the selection so a
                            // second click on the same row fires a new event. The clearing itself
                            // fires an empty-selection event, which the empty branch above
                            // ignores.
                            klikk(lsm.getMinSelectionIndex());

                            lsm.clearSelection();
                        }
                    }
                });
    }


    void doEnable(boolean tf)
    {
        table.setEnabled(tf);
    }

        void klikk(int row)
    {
    }

        /**
         * Order matters. masa must be cleared and keyed before get, and get must run before
         * saldoini is read for setSaldo and listaSaldos. formConsulta must be set, which only the
         * FormApuntesCons constructor does.
         */
        public void loadLineas()
    {
        masa.clear();

        masa.id = empresa;
        masa.ejercicio = ejercicio;
        masa.ctMayor = ctMay;
        masa.ctSubcta = ctSub;

        masa.get();
        formConsulta.setSaldo(masa.saldoini);
        lineas = saldos.listaSaldos(masa,masa.saldoini);


        // Both totals come from the freshly built lineas, so they always match the rows about to
        // be shown.
        txSumD.set(saldos.sumaDebe(lineas));
        txSumH.set(saldos.sumaHaber(lineas));

        display();
    }

    public void clearLineas()
    {
        // With lineas null, getRowCount returns 0 and display leaves an empty table.
        lineas = null;
        display();
        txSumD.setText("0.00");
        txSumH.setText("0.00");
    }

    class DocLineaRecTable extends JTable
    {

        public DocLineaRecTable(TableModel dm)
        {
            super(dm);
            // Auto-creation is switched off only after super has built the six columns. The column
            // model, and the widths set below, then survive the structure change fired by display.
            autoCreateColumnsFromModel = false;

            getColumnModel().getColumn(0).setPreferredWidth(50);
            getColumnModel().getColumn(1).setPreferredWidth(50);
            getColumnModel().getColumn(2).setPreferredWidth(120);
            getColumnModel().getColumn(3).setPreferredWidth(120);
            getColumnModel().getColumn(4).setPreferredWidth(120);
            getColumnModel().getColumn(5).setPreferredWidth(120);

            // Passing -1 means no column is being dragged, so the table spreads any width
            // difference over the columns by its resize mode.
            sizeColumnsToFit(-1);
        }
    }

    class DocLineaRecTableModel extends AbstractTableModel
    {

        public DocLineaRecTableModel()
        {
        }

        public int getColumnCount()
        {
            // Fixed at 6 whatever the data, so the column model can be built before any line is
            // loaded.
            return 6;
        }

        public Object getValueAt(int row,
                int column)
        {
            ContableSaldos salAux = new  ContableSaldos();
            salAux = (ContableSaldos) lineas.get(row);

            switch (column)
            {
                case 0:
                    return L.print(salAux.ejercicio);
                case 1:
                    return L.print(salAux.periodo);
                case 2:
                    // Rounding mode 4 is half-up. With L.digits of 2, a value of 0.125 shows as
                    // 0.13.
                    return new BigDecimal(salAux.impDebe).setScale(L.digits, 4);
                case 3:
                    return new BigDecimal(salAux.impHaber).setScale(L.digits, 4);
                case 4:
                    return new BigDecimal(salAux.saldoPeriodo).setScale(L.digits, 4);
                case 5:
                    return new BigDecimal(salAux.saldoAcumulado).setScale(L.digits, 4);
                default:
                    return "?";
            }
        }

        public Class getColumnClass(int column)
        {
            // Takes each column's class from row 0's value, so it reads lineas.get(0) and needs at
            // least one loaded line when the table asks.
            return getValueAt(0, column).getClass();
        }

        public int getRowCount()
        {
            if (lineas != null)
            {
                return lineas.size();
            }
            return 0;
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0:
                    return L.t("Ejercicio");
                case 1:
                    return L.t("Periodo");
                case 2:
                    return L.t("Debe");
                case 3:
                    return L.t("Haber");
                case 4:
                    return L.t("Saldo Periodo");
                case 5:
                    return L.t("Saldo Acumulado");
                default:
                    return "?";
            }
        }

        public boolean display()
        {
            // Fires a structure change rather than a data change. Because auto-creation is off,
            // the columns are kept and only the rows and values are reread.
            fireTableStructureChanged();
            return true;
        }

        public ContableSaldos getObjekt(int row)
        {
            // Casts the element of lineas at that index. row must be below getRowCount, and lineas
            // must not be null.
            ContableSaldos cs = (ContableSaldos) lineas.get(row);
            return cs;
        }
    }
}
