/*
 * Presents an invoice search form and turns its filter fields into the text of an SQL condition.
 * bDoSearch_actionPerformed checks the Cargo/Abono boxes, then appends one clause per filled
 * field, joined with " and ", and uses dateSQL for the date range. It always ends with a clause on
 * KFAC that depends on whether Ctrl was held. The finished text goes to fireAktion with this form
 * as source. klear puts every field back to the defaults jbInit sets, where a Date(0) in either
 * date box means no date filter.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Cliente;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.EntryCliente;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;
import mauto.ui.TxText;

public class FormFacSearchQuery extends BasicForm
  {

    /**
     * Cargo alone adds ABO='N', Abono alone adds ABO='S', and with both ticked no ABO clause is
     * written.
     */
    JCheckBox chCar=new JCheckBox();
    JCheckBox chAbo=new JCheckBox();
    /**
     * A value of 0 means no document-number filter, which is also what klear sets.
     */
    TxInt txDoc=new TxInt(false,false);
    /**
     * When ticked, the search adds IPAG<>ITOT, keeping rows whose paid amount differs from their
     * total.
     */
    JCheckBox chPdt=new JCheckBox();
    /**
     * Its text is parsed into a client code, and 0 means no client filter.
     */
    EntryCliente entryCliente=new EntryCliente(new Cliente());
    TxText txNom=new TxText(false,100);
    /**
     * Both date boxes use new Date(0) as their "unset" value, which dateSQL recognises.
     */
    TxDateBox fDesde=new TxDateBox();
    TxDateBox fHasta=new TxDateBox();
    JPanel botones = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JButton bDoSearch = new JButton();
    JLabel jLabel10 = new JLabel();
    JButton bAdd = new JButton();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JCheckBox chCopia = new JCheckBox();


    public FormFacSearchQuery()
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
     * Sets the translated captions, wires both buttons and places everything on the grid: title in
     * row 0, type 1, number 2, status 3, dates 4, client 5, name 6, format 8 and buttons 9, with
     * the inputs in column 2.
     */
    private void jbInit() throws Exception
      {
        this.setLayout(gridBagLayout1);
        jLabel1.setText(L.t("Nº documento"));
        jLabel2.setText(L.t("Cliente"));
        bDoSearch.setText("- "+L.t("Buscar")+" -");
        // The search reads the Ctrl state from the action's modifiers, so mouse and keyboard
        // activation both run the search.
        bDoSearch.addActionListener(
          new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
                {
                  bDoSearch_actionPerformed(e);
                }
            });
        jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        jLabel10.setText(L.t("Buscar facturas"));
        bAdd.setText(L.t("Añadir"));
        // The add button starts hidden, so ADDNEW can only be fired once something makes it
        // visible.
        bAdd.setVisible(false);
        bAdd.addActionListener(
          new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
                {
                  bAdd_actionPerformed(e);
                }
            });
        jLabel3.setText(L.t("Tipo"));
        chCar.setText(L.t("Cargo"));
        chAbo.setText(L.t("Abono"));
        jPanel1.setLayout(gridBagLayout2);
        jLabel4.setText(L.t("Situación"));
        jLabel5.setText(L.t("De fecha"));
        chPdt.setSelected(true);
        chPdt.setText(L.t("Sólo pendientes"));
        jPanel2.setLayout(gridBagLayout3);
        jPanel3.setLayout(gridBagLayout4);
        jLabel6.setText("a");
        jLabel7.setText(" ");
        jLabel9.setText(L.t(L.t("Nombre")));
        jLabel8.setText(L.t("Formato"));
        chCopia.setSelected(true);
        chCopia.setText(L.t("mostrar texto COPIA"));

        this.add(jLabel1, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txDoc, new GridBagConstraints(2, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));


        this.add(jLabel2, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(botones, new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        botones.add(bDoSearch, null);
        botones.add(bAdd, null);
        this.add(jLabel10, new GridBagConstraints(0, 0, 3, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 1, 0));
        this.add(jLabel3, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jPanel1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, -1));
        jPanel1.add(chCar, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        jPanel1.add(chAbo, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(jPanel2, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(chPdt, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jPanel3, new GridBagConstraints(2, 4, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        jPanel3.add(fDesde, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jPanel3.add(fHasta, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel7, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(entryCliente, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel9, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        this.add(txNom, new GridBagConstraints(2, 6, 1, 1, 0.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        this.add(jLabel8, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        this.add(chCopia, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        // All three boxes start ticked, the same state klear restores.
        chCar.setSelected(true);
        chAbo.setSelected(true);
        chPdt.setSelected(true);

      }

    /**
     * Restores the defaults: both types and "pending only" ticked, no number, empty client and
     * name, and both dates at Date(0) so dateSQL emits nothing.
     */
    public void klear()
      {
        chCar.setSelected(true);
        chAbo.setSelected(true);
        chPdt.setSelected(true);
        txDoc.set(0);
        entryCliente.setText("");
        txNom.setText("");
        fDesde.set(new Date(0));
        fHasta.set(new Date(0));
      }

    /**
     * Builds the condition clause by clause. For example, Cargo only, number 15 and pending ticked
     * give roughly ABO='N' and NFAC=15 and IPAG<>ITOT and NOT KFAC LIKE '-%'.
     */
    void bDoSearch_actionPerformed(ActionEvent e)
      {
        // Set once any clause has been written, so that each later clause is preceded by " and ".
        boolean and=false;
        String sql=new String();
        String tmp=new String();
        long tmpN=0;
        long cliente=0;

        // The starting value 0 is passed as the second argument, and a result of 0 adds no client
        // clause.
        cliente=L.parse(entryCliente.getText(),cliente);

        // With neither type ticked an error is shown and nothing is fired.
        if(!chCar.isSelected() && !chAbo.isSelected())
          {
            Alert.error(L.t("Selecciona al menos cargo o abono."));
            return;
          }
        else if(chCar.isSelected() && !chAbo.isSelected())
          {
            if(and)
              {
                sql+=" and ";
              }

            and=true;
            sql+=" ABO='N' ";
          }
        else if(!chCar.isSelected() && chAbo.isSelected())
          {
            if(and)
              {
                sql+=" and ";
              }

            and=true;
            sql+=" ABO='S' ";
          }

        // A document number of 0 is skipped, so invoice number 0 cannot be searched for.
        tmpN=txDoc.get();

        if(tmpN!=0)
          {
            if(and)
              {
                sql+=" and ";
              }

            sql+=" NFAC="+tmpN;
            and=true;
          }

        if(chPdt.isSelected())
          {
            if(and)
              {
                sql+=" and ";
              }

            and=true;
            sql+=" IPAG<>ITOT ";
          }

        if(cliente!=0)
          {
            if(and)
              {
                sql+=" and ";
              }

            sql+="(CLI="+cliente+")";
            and=true;
          }

        // The name is trimmed, so a name made only of spaces adds no clause.
        tmp=txNom.getText().trim();

        if(tmp.length()!=0)
          {
            if(and)
              {
                sql+=" and ";
              }

            // escape quotes so the name cannot break out of the literal
            sql+=" NOM like '%"+tmp.replace("'","''")+"%'";
            and=true;
          }

        // The column name is passed with a leading space, and an empty result means neither date
        // was set.
        tmp=dateSQL(fDesde.get(),fHasta.get()," FEC");

        if(tmp.length()!=0)
          {
            if(and)
              {
                sql+=" and ";
              }

            sql+=tmp;
            and=true;
          }

        // With no filters at all, the always-true 1<2 gives the KFAC clause below a left-hand side
        // for its "and".
        if(sql.length()==0)
          {
            sql=" 1<2 ";
          }

        if(sql.length()!=0)
          {
            // control-click searches only the invoices whose key starts with '-'
            if((e.getModifiers() & ActionEvent.CTRL_MASK) != 0)
              {
                sql+=" and KFAC LIKE '-%'";
              }
            else
              {
                sql+=" and NOT KFAC LIKE '-%'";
              }

            // The finished condition text is passed on with this form as the source.
            fireAktion(sql,this);
          }
      }


    /**
     * Builds a date condition on the column kampo. Both dates set gives "kampo between desde and
     * hasta". Only one set gives an equality on that single date. Neither set gives "".
     */
    public String dateSQL(Date desde, Date hasta, String kampo)
      {
        boolean hayDesde;
        boolean hayHasta;
        // The epoch date is the "no date" marker, matching what klear puts in the boxes.
        Date noDate=new Date(0);
        String sqlDesde;
        String sqlHasta;

        hayDesde=!desde.equals(noDate);
        hayHasta=!hasta.equals(noDate);
        // Both dates are formatted up front even when unset, but only the set ones are used.
        sqlDesde=S.print(desde);
        sqlHasta=S.print(hasta);

        if(hayDesde && hayHasta)
          {
            return(" "+kampo+" between "+sqlDesde+" and "+sqlHasta+" ");
          }
        else if(hayDesde)
          {
            // Only a start date matches that exact day, not an open range; for example, a start
            // date alone yields " FEC=<that date> ".
            return(" "+kampo+"="+sqlDesde+" ");
          }
        else if(hayHasta)
          {
            // An end date alone also gives an equality, not an upper bound.
            return(" "+kampo+"="+sqlHasta+" ");
          }

        return("");
      }

    @Override
    public JButton getDefaultButton()
      {
        return bDoSearch;
      }

    @Override
    public void setDefaultButton()
      {
        // getRootPane returns null until the form sits inside a window, so the resulting exception
        // is ignored and no default button is set.
        try
          {
            getRootPane().setDefaultButton(bDoSearch);
          }
        catch(Exception e){}
      }


    /**
     * Sends the ADDNEW command instead of a condition.
     */
    void bAdd_actionPerformed(ActionEvent e)
      {
        fireAktion("ADDNEW",this);
      }

  }
