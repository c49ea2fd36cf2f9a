/*
 * Panel that lists the accounting entry lines of one ContableApunteCab in an eight-column table
 * and opens a FormApuntesLin editor to change or add them. loadLineas queries the lines of
 * documento, ordered by LIN, into lineas. display asks the owning FormApuntes to refresh and then
 * fires a structure change on the table model, which reads lineas directly. A row click goes
 * through klikk and the + button through startAddMode; both run the editor in a loop and then
 * reload. The enabled state of bAdd also decides whether row clicks do anything.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.ContableApunteCab;
import mauto.bo.ContableApunteLin;
import mauto.lang.L;

/**
 * Formulario de gestion de lineas apunte de un documento
 */
public class FormLineaApunte extends BasicForm {

    /**
     * The model reads the panel's lineas on every repaint, so replacing that list must be followed
     * by display.
     */
    DocLineaRecTableModel model = new DocLineaRecTableModel();
    DocLineaRecTable table = new DocLineaRecTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    JLabel jLabel1 = new JLabel();
    JButton bAdd = new JButton();

    /**
     * Owner form; display calls its refrescarDatos, so display needs the constructor that sets it.
     */
    FormApuntes formApuntes;
    ContableApunteCab documento;
    /**
     * Shared scratch object. klikk overwrites it with klone on each use, and
     * loadLineas uses it only to run getList.
     */
    ContableApunteLin linea = new ContableApunteLin();
    FormApuntesLin lineasEdit;
    /**
     * Rows currently shown, as returned by getList; null means an empty table.
     */
    public ArrayList lineas;

    public FormLineaApunte() {
        documento = new ContableApunteCab();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FormLineaApunte(FormApuntes fApuntes, ContableApunteCab unDok) {
        documento = unDok;
        formApuntes = fApuntes;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Poner formulario edicion activo
     */
    public void setActivo(boolean activar) {
        // The panel itself is disabled either way and only bAdd follows activar; since klikk
        // checks bAdd, activar also decides whether clicking a row opens the editor.
        this.setEnabled(false);
        bAdd.setEnabled(activar);
        loadLineas();
    }

    public boolean display() {
        formApuntes.refrescarDatos();
        return model.display();
    }

    /**
     * Disenyo de pantalla
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        jLabel1.setFont(new Font("Dialog", 1, 16));
        jLabel1.setText("Lineas");
        bAdd.setText("+");
        bAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                bAdd_actionPerformed(e);
            }
        });
        scrollPane.getViewport().setBackground(Color.white);
        table.setShowHorizontalLines(false);
        this.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(bAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing are skipped, so one click
                // triggers at most one edit.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    klikk(lsm.getMinSelectionIndex());
                    // Clearing lets a second click on the same row fire again; the event caused by
                    // clearing has an empty selection and is ignored above.
                    lsm.clearSelection();
                }
            }
        });
    }

    void doEnable(boolean tf) {
        table.setEnabled(tf);
        bAdd.setEnabled(tf);
    }

    void klikk(int row) {
        if (!bAdd.isEnabled()) return;
        if (lineasEdit == null) {
            lineasEdit = new FormApuntesLin(documento);
        }
        // The editor works on a copy made by klone, not on the object held in lineas.
        linea.klone(model.getObjekt(row));
        while (lineasEdit.updLinea(linea)) ;
        loadLineas();
    }

    void bAdd_actionPerformed(ActionEvent e) {
        startAddMode();
    }

    /**
     * Permite la entrada de una nueva linea
     */
    public void startAddMode() {
        if (lineasEdit == null) {
            lineasEdit = new FormApuntesLin(documento);
        }
        while (lineasEdit.newLinea()) ;
        loadLineas();
    }

    public void loadLineas() {
        lineas = linea.getList(" where " + documento.sqlWhere() + " order by LIN");
        display();
    }

    public void clearLineas() {
        lineas = null;
        display();
    }

    class DocLineaRecTable extends JTable {

        public DocLineaRecTable(TableModel dm) {
            super(dm);
            // The super constructor has already built the columns; turning auto-creation off keeps
            // them, and the widths set here, when display fires a structure change.
            autoCreateColumnsFromModel = false;
            this.getColumnModel().getColumn(0).setPreferredWidth(25);
            this.getColumnModel().getColumn(1).setPreferredWidth(80);
            this.getColumnModel().getColumn(2).setPreferredWidth(150);
            this.getColumnModel().getColumn(3).setPreferredWidth(15);
            this.getColumnModel().getColumn(4).setPreferredWidth(50);
            this.getColumnModel().getColumn(5).setPreferredWidth(110);
            this.getColumnModel().getColumn(6).setPreferredWidth(55);
            this.getColumnModel().getColumn(7).setPreferredWidth(40);
            // -1 spreads the width difference over all columns in proportion to the preferred
            // widths above.
            this.sizeColumnsToFit(-1);
        }
    }

    /**
     * Modelo de tabla
     */
    class DocLineaRecTableModel extends AbstractTableModel {

        public DocLineaRecTableModel() {
        }

        public int getColumnCount() {
            return 8;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            String txEst = L.t("Proceso");
            // Each cell read uses the row object from lineas directly, leaving the shared linea
            // untouched.
            ContableApunteLin linea = (ContableApunteLin) lineas.get(rowIndex);
            // T gives Traspasado and E gives Error, in either case; any other status stays
            // Proceso.
            if (linea.estado.equalsIgnoreCase("T")) {
                txEst = L.t("Traspasado");
            } else if (linea.estado.equalsIgnoreCase("E")) {
                txEst = L.t("Error");
            }
            switch (columnIndex) {
                case 0:
                    return L.print(linea.nLinea);
                case 1:
                    return linea.ctMay + " " + linea.ctSub;
                case 2:
                    return linea.txt;
                case 3:
                    return linea.dh;
                case 4:
                    // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, applied to the exact binary
                    // value of the double; with L.digits at 2, an importe of 7.125 shows as 7.13.
                    return new BigDecimal(linea.importe).setScale(L.digits, 4);
                case 5:
                    return linea.documento;
                case 6:
                    return L.print(linea.fValor);
                case 7:
                    return txEst;
                default:
                    return "?";
            }
        }

        public Class getColumnClass(int column) {
            // The column class comes from the value in row 0, so the table picks renderers by the
            // runtime types getValueAt returns.
            return getValueAt(0, column).getClass();
        }

        public int getRowCount() {
            if (documento == null || lineas == null) {
                return 0;
            }
            return lineas.size();
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return L.t("Linea");
                case 1:
                    return L.t("Cuenta");
                case 2:
                    return L.t("Concepto");
                case 3:
                    return L.t("D/H");
                case 4:
                    return L.t("Importe");
                case 5:
                    return L.t("Documento");
                case 6:
                    return L.t("Fecha Valor");
                case 7:
                    return L.t("Estado");
                default:
                    return "?";
            }
        }

        public boolean display() {
            // A structure change, not a data change, so the header and row count are read again;
            // the column widths survive because DocLineaRecTable turned off auto-creation.
            fireTableStructureChanged();
            return true;
        }

        public ContableApunteLin getObjekt(int row) {
            // Returns the list element itself; klikk copies it before editing.
            ContableApunteLin l = (ContableApunteLin) lineas.get(row);
            return l;
        }
    }
}
