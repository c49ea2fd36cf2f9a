/*
 * Shows a list of invoices in a table and lets the user mark, select, print or descontabilizar
 * them. setList loads the rows and resets the state. listaSel is a list of Boolean flags kept
 * parallel to lista, built lazily when the table model first reads a cell and set back to null
 * after loads and prints. Each row-selection change flips that row's flag and passes the row to
 * laFactura.klone. The buttons then fire SELEKT or REQUERY, print the flagged invoices split by
 * their agr flag, or clear their accounting date and store them with put().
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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mauto.bo.BizObjekt;
import mauto.bo.Cliente;
import mauto.bo.Factura;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintFacturaAgrupLis;
import mauto.ui.PrintFacturaLis;

public class FormFacSearchSelect extends BasicForm
  {
    FacTableModel model = new FacTableModel();
    FacTable table = new FacTable(model);
    JScrollPane scrollPane = new JScrollPane(table);
    /**
     * Both printers are created on first use and reused for later prints.
     */
    PrintFacturaLis printFactura;
    PrintFacturaAgrupLis printFacturaAgrup;
    /**
     * One Boolean per row of lista, with the same index; null means it must be rebuilt, and
     * selectNada rebuilds it with every flag false.
     */
    ArrayList listaSel;

    /**
     * Receives each chosen row through klone. While it is null, the table reports zero rows and
     * clicks enable nothing.
     */
    public Factura laFactura;
    public Factura unaFactura = new Factura();
    public ArrayList lista;

    JPanel botones = new JPanel();
    JButton bOk = new JButton();
    JButton bSearch = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton bPrint = new JButton();
    JButton bCont = new JButton();


    public FormFacSearchSelect()
      {
        try
          {
            jbInit();
          }

        catch(Exception e)
          {
            e.printStackTrace();
          }
      }

    /**
     * Keeps the given invoice as laFactura, so loadLineas and getRowCount have a non-null invoice
     * to work with.
     */
    public FormFacSearchSelect(Factura unaFac)
      {
        laFactura = unaFac;

        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }



    private void jbInit() throws Exception
      {
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.setLayout(borderLayout1);
        bOk.setText(L.t("Seleccionar"));
        bOk.addActionListener(
          new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
                {
                  bOk_actionPerformed(e);
                }
            });
        bSearch.setText(L.t("Otra búsqueda"));
        bSearch.addActionListener(
          new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
                {
                  bSearch_actionPerformed(e);
                }
            });
        bPrint.setText(L.t("Imprimir"));
        bPrint.addActionListener(new java.awt.event.ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
              {
                bPrint_actionPerformed(e);
              }
          });
        bCont.setText(L.t("Descontabilizar"));
        bCont.addActionListener(new java.awt.event.ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
              {
                bCont_actionPerformed(e);
              }
          });

        this.add(scrollPane, BorderLayout.CENTER);
        this.add(botones, BorderLayout.SOUTH);
        botones.add(bOk, null);
        botones.add(bPrint, null);
        botones.add(bCont, null);
        botones.add(bSearch, null);
        scrollPane.getViewport().setBackground(Color.white);

        // Only one row can be highlighted at a time, but each change flips a flag in listaSel, so
        // flags build up over successive clicks.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are ignored, so a flag is flipped once per
                // completed selection change.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    klikk(lsm.getMinSelectionIndex());
                }
            }
        });

        table.addMouseListener(
          new MouseAdapter()
            {
              @Override
              public void mouseClicked(MouseEvent e)
                {
                  table_mouseClicked(e);
                }
            });

        listaSel=null;
      }

    /**
     * Loads the list that laFactura.getList("") returns, with laFactura itself as the selected
     * object, and no series.
     */
    public void loadLineas()
      {
        if(laFactura!=null)
          {
            setList(laFactura.getList(""),laFactura,false);
          }
      }

    /**
     * haySerie only changes the caption of the search button. The flags are cleared and OK/Print
     * disabled until a row is chosen. theObject must be a Factura or the cast throws
     * ClassCastException.
     */
    public void setList(ArrayList theList, BizObjekt theObject, boolean haySerie)
      {
        if(!haySerie)
          {
            bSearch.setText(L.t("Otra búsqueda"));
          }
        else
          {
            bSearch.setText("- "+L.t("Otra búsqueda")+" -");
          }

        listaSel=null;
        bOk.setEnabled(false);
        bPrint.setEnabled(false);
        laFactura = (Factura)theObject;
        lista=theList;
        display();
      }

    void bOk_actionPerformed(ActionEvent e)
      {
        selectItem();
      }

    void selectItem()
      {
        fireAktion("SELEKT",this);
      }

    void bSearch_actionPerformed(ActionEvent e)
      {
        fireAktion("REQUERY",this);
      }

    @Override
    public JButton getDefaultButton()
      {
        return bOk;
      }

    @Override
    public void setDefaultButton()
      {
        getRootPane().setDefaultButton(bOk);
      }

    /**
     * Fills listaSel with one false per row of lista. It returns false in both branches, and with
     * an empty or null list it leaves listaSel as it was.
     */
    boolean selectNada()
      {
        if(lista!=null && lista.size()>0)
          {
            listaSel=new ArrayList();

            Iterator i = lista.iterator();
            while (i.hasNext())
              {
                i.next();
                listaSel.add(new Boolean(false));
              }
          }
        else
          {
            return(false);
          }
        return(false);
      }

    /**
     * True as soon as one flag is set. Otherwise, including when listaSel is null or empty, it
     * shows "Nada seleccionado" and returns false.
     */
    boolean isSelectionAvailable()
      {
        if(listaSel!=null && listaSel.size()>0)
          {
            for(int idx=0;idx<listaSel.size();idx++)
              {
                if(((Boolean)listaSel.get(idx)).booleanValue())
                  {
                    return(true);
                  }
              }
          }

        Alert.error(L.t("Nada seleccionado"));
        return(false);
      }

    /**
     * Flips the row's flag and passes that row to laFactura.klone. If listaSel is still null, get
     * throws and the catch below drops the click.
     */
    void klikk(int row)
      {
        try
          {
            Boolean b;

            b=(Boolean)listaSel.get(row);
            listaSel.set(row,new Boolean(!b.booleanValue()));

            if(laFactura!=null)
              {
                laFactura.klone((Factura)lista.get(row));
                bOk.setEnabled(true);
                bPrint.setEnabled(true);
              }
          }
        catch(Exception e){}
      }

    /**
     * Any click enables OK and Print, even without a row, and a double click fires SELEKT straight
     * away.
     */
    void table_mouseClicked(MouseEvent e)
      {
        bOk.setEnabled(true);
        bPrint.setEnabled(true);

        if(e.getClickCount()>1)
          {
            selectItem();
          }
      }

    /**
     * Only tells the table that all data changed; the rows themselves come from lista.
     */
    public boolean display()
      {
        return model.display();
      }


    /**
     * These widths are relative preferences for the ten columns that FacTableModel defines, in the
     * same order.
     */
    class FacTable extends JTable {
        public FacTable(TableModel dm) {
            super(dm);

            getColumnModel().getColumn(0).setPreferredWidth(5);
            getColumnModel().getColumn(1).setPreferredWidth(3);
            getColumnModel().getColumn(2).setPreferredWidth(15);
            getColumnModel().getColumn(3).setPreferredWidth(3);
            getColumnModel().getColumn(4).setPreferredWidth(40);
            getColumnModel().getColumn(5).setPreferredWidth(100);
            getColumnModel().getColumn(6).setPreferredWidth(30);
            getColumnModel().getColumn(7).setPreferredWidth(30);
            getColumnModel().getColumn(8).setPreferredWidth(3);
            getColumnModel().getColumn(9).setPreferredWidth(40);
        }
    }

    class FacTableModel extends AbstractTableModel
      {

        public FacTableModel()
          {}

        @Override
        public int getColumnCount()
          {
            return 10;
          }

        /**
         * The first cell read builds listaSel when it is null, so flags exist by the time the
         * table has painted.
         */
        @Override
        public Object getValueAt(int row, int column)
          {
            Factura f=(Factura)lista.get(row);

            if(listaSel==null)
              {
                selectNada();
              }

            switch(column)
              {
                case 0:
                  return (Boolean)listaSel.get(row);
                case 1:
                  return f.kFac;
                case 2:
                  return new Long(f.nFac);
                case 3:
                  return new Boolean(f.esAbono);
                case 4:
                  return L.print(f.fecha);
                case 5:
                  return f.nombre;
                case 6:
                  // Amounts are rounded half-up to L.digits decimals, and Pendiente is total minus
                  // paid; for example, total 100 and paid 40 show 60.
                  return BigDecimal.valueOf(f.iTotal).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
                case 7:
                  return BigDecimal.valueOf(f.iTotal - f.iPagado).setScale(L.digits, BigDecimal.ROUND_HALF_UP);
                case 8:
                  return new Boolean(f.agr);
                case 9:
                  return L.print(f.fechaContab);
              }

            return "?";
          }

        /**
         * The class is taken from the value in row 0, so every row must give the same type in a
         * given column.
         */
        @Override
        public Class getColumnClass(int i)
          {
            return getValueAt(0,i).getClass();
          }

        /**
         * Shows no rows unless both laFactura and lista are set.
         */
        @Override
        public int getRowCount() {
            if (laFactura != null && lista != null) return (lista.size());
            return 0;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return L.t("Sel");
                case 1:
                    return L.t("T");
                case 2:
                    return L.t("Nº");
                case 3:
                    return L.t("Ab.");
                case 4:
                    return L.t("Fecha");
                case 5:
                    return L.t("Cliente");
                case 6:
                    return L.t("Total");
                case 7:
                    return L.t("Pendiente");
                case 8:
                    return L.t("Agr.");
                case 9:
                    return L.t("F.Cont");
            }
            return "?";
        }

        public boolean display() {
            fireTableDataChanged();
            return true;
        }
    }

    /**
     * Splits the flagged invoices into grouped (agr) and single ones, prints the grouped list
     * first, then the single list.
     */
    void bPrint_actionPerformed(ActionEvent e)
      {
        new Cliente();
        int idx;
        Iterator i;
        Factura f;
        ArrayList listaFacturasPrint;
        ArrayList listaFacturasAgrPrint;

        if(!isSelectionAvailable())
           {
             return;
           }

        if(lista!=null && lista.size()>0)
          {
            idx=0;
            i=lista.iterator();
            listaFacturasPrint=new ArrayList();
            listaFacturasAgrPrint=new ArrayList();

            while(i.hasNext())
              {
                f=(Factura)i.next();
                if(((Boolean)listaSel.get(idx)).booleanValue())
                  {
                    if(!f.agr)
                      {
                        listaFacturasPrint.add(f);
                      }
                    else
                      {
                        listaFacturasAgrPrint.add(f);
                      }
                  }
                idx++;
              }
          }
        else
          {
            return;
          }

        if(listaFacturasAgrPrint.size()>0)
          {
            if(printFacturaAgrup==null)
              {
                printFacturaAgrup= new PrintFacturaAgrupLis();
              }

            // The output file is chosen from laFactura.esAbono, the invoice last passed to klone,
            // not from each printed invoice.
            if(!laFactura.esAbono)
              {
                printFacturaAgrup.outfile="spool/fac.pdf";
              }
            else
              {
                printFacturaAgrup.outfile="spool/abo.pdf";
              }

            System.out.println("-->>Imprimir lista de Facturas <<<-");
            printFacturaAgrup.print(listaFacturasAgrPrint);
          }

        if(listaFacturasPrint.size()>0)
          {
            if(printFactura==null)
              {
                printFactura= new PrintFacturaLis();
              }

            if(!laFactura.esAbono)
              {
                printFactura.outfile="spool/fac.pdf";
              }
            else
              {
                printFactura.outfile="spool/abo.pdf";
              }

            System.out.println("-->>Imprimir Factura <<<-");
            printFactura.print(listaFacturasPrint);
            System.out.println("-->>Salir Imprimir Factura <<<-");
          }

        // Setting listaSel to null makes the next cell read rebuild every flag as false.
        listaSel=null;
        return;
      }

    /**
     * For each flagged invoice, sets fechaContab to L.noDate and calls put(), then refreshes the
     * table. Unlike printing, the flags stay set.
     */
    void bCont_actionPerformed(ActionEvent e)
      {
        int idx;
        Iterator i;
        Factura f;

        if(!isSelectionAvailable())
           {
             return;
           }

        if(lista!=null && lista.size()>0)
          {
            idx=0;
            i=lista.iterator();
            while(i.hasNext())
              {
                f=(Factura)i.next();

                if(((Boolean)listaSel.get(idx)).booleanValue())
                  {
                    f.fechaContab=L.noDate;
                    f.put();
                  }

                idx++;
              }

            // Refreshes the table so the F.Cont column shows the cleared dates.
            display();

          }
        else
          {
            return;
          }
      }


  }
