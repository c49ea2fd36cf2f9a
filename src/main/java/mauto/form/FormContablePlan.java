/*
 * Swing form that creates, edits and deletes one chart-of-accounts record (a ContablePlan), keyed
 * by company, major account and subaccount. The constructor presets the company combo and points
 * the inherited bo at the form's own ContablePlan, and the button and focus handlers all work on
 * that object. When the subaccount field loses focus after its key has changed, the record is
 * fetched with get() and painted by display(), whose isOk() test switches the form between
 * new-record and edit mode. Actualizar copies the fields into the record, fills in defaults for
 * new records from the major account's leading digits, validates and calls put(). Delete, cancel
 * and a successful save all end in blanquear(), which empties the record and the form.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.ContableEmpresa;
import mauto.bo.ContablePlan;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.KomboEmpresa;
import mauto.ui.TxDbl;

public
class FormContablePlan extends BasicForm
{

  /*
  * Atributos para los objetos  *
  */
  ContablePlan          contableplan=new ContablePlan();

  /**
   * True while the form is entering a new record; only setAlta changes it, and display() calls
   * setAlta.
   */
  boolean               isAlta=true;
  /**
   * Snapshot of the company key, major account and subaccount taken when the subaccount field
   * gains focus; txsub_focusLost compares against it to decide whether to reload.
   */
  String                tmpKe1="";
  String                tmpKe2="";
  String                tmpKe3="";
  /**
   * Scratch holder for trimmed field text in validation and for the search term.
   */
  String                tmp=new String();

  /*
  * Atributos para la visuali z a c i on  *
  */
  JPanel                p1=new JPanel();
  JPanel                botones=new JPanel();
  KomboEmpresa          kbEmpresa=new KomboEmpresa();
  TxDbl                 txmay=new TxDbl();
  JLabel                jLabel2=new JLabel();
  JLabel                jLabel3=new JLabel();
  JLabel                jLabel5=new JLabel();
  JButton               bOk=new JButton();
  JButton               bDel=new JButton();
 private JLabel  jLabel10=new JLabel();
 private JButton  bBuscar=new JButton();
 private JLabel  jLabel4=new JLabel();
 private JLabel  jLabel12=new JLabel();
 private TxDbl  txt=new TxDbl();
 private JLabel  jLabel13=new JLabel();
 private TxDbl  txsub=new TxDbl();
 private JLabel  jLabel14=new JLabel();
 private JLabel  jLabel7=new JLabel();
 private JLabel  jLabel16=new JLabel();
 private JLabel  jLabel17=new JLabel();
 private JLabel  jLabel18=new JLabel();
 private JCheckBox  chImpu=new JCheckBox();
 private JCheckBox  chCentra=new JCheckBox();
 private TxDbl  txtipo=new TxDbl();
 private JLabel  jLabel8=new JLabel();
 private JButton  bCancel=new JButton();
 private JLabel  jLabel9=new JLabel();
 private JLabel  txBlan=new JLabel();

  /**
   * omiEmpresa runs first so the company combo already holds a key before the layout is built; bo
   * is assigned before jbInit so the handlers that read bo act on the same object as display(). A
   * failure in jbInit is only printed, leaving a partly built form.
   */
  public
  FormContablePlan()
  {
    omiEmpresa();
    try
    {
      bo=contableplan;
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /*
  * El componente se inicializa con esta función  *
  */
  private
  void jbInit()
    throws Exception
  {
    // Grid rows are 0 company, 2 major, 3 subaccount, 4 description, 5 type with its legend, 6 the
    // second type legend, 7 imputation and 8 centralization; blank labels in row 1, column 2 and
    // column 5 only pad the layout.
    p1.setLayout(new GridBagLayout());
    jLabel2.setText(L.t("Empresa"));
    jLabel3.setText(L.t("Mayor"));
    jLabel5.setText(L.t("Imputación"));
 jLabel10.setText(L.t("Centralización"));
    setLayout(new BorderLayout());
    bOk.setText(L.t("Actualizar"));
 jLabel4.setText("  ");
 jLabel12.setText(L.t("Tipo"));
 txt.setMinimumSize(new Dimension(95, 21));
 jLabel13.setToolTipText("");
 jLabel13.setText(L.t("Descripción"));
 txsub.setMinimumSize(new Dimension(95, 21));
 jLabel14.setText("T = "+L.t("Terceros")+", E ="+L.t("Existencias"));
 jLabel7.setText(L.t("SubCuenta"));
    bOk.addActionListener(new java.awt.event.ActionListener()     {
                            public void actionPerformed(ActionEvent e)       {
                              bOk_actionPerformed(e);
                            }
                          }

                         );
    // Key reload is driven only by the subaccount field: editing the company or major account
    // alone loads nothing until txsub has gained and then lost focus.
    txsub.addFocusListener(new java.awt.event.FocusAdapter()     {
                             public void focusGained(FocusEvent e)       {
                               txsub_focusGained(e);
                             }

                             public void focusLost(FocusEvent e)       {
                               txsub_focusLost(e);
                             }
                           }

                          );
    bDel.setText(L.t("Eliminar"));
    bDel.addActionListener(new java.awt.event.ActionListener()     {
                             public void actionPerformed(ActionEvent e)       {
                               bDel_actionPerformed(e);
                             }
                           }

                          );
 bBuscar.setText(L.t("Buscar"));
 bBuscar.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
     bBuscar_actionPerformed(e);
   }
 });
 jLabel16.setText("A = "+L.t("Activo")+", P = "+L.t("Pasivo")+", R = "+L.t("Resultado"));
 jLabel17.setText(L.t("Admite Movimientos")+"             ");
 jLabel17.setToolTipText("");
 jLabel18.setToolTipText("");
 jLabel18.setText(L.t("Centralizar Movimientos")+"            ");
 jLabel8.setText("          ");
 bCancel.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
     bCancel_actionPerformed(e);
   }
 });
 bCancel.setText(L.t("Cancelar"));
 jLabel9.setText("          ");
 txtipo.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
     txtipo_actionPerformed(e);
   }
 });
 txBlan.setText("               ");
 p1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel5, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel10, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
    p1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    p1.add(jLabel12, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    add(botones,BorderLayout.SOUTH);
    botones.add(bOk, null);
    botones.add(bCancel, null);
    botones.add(bBuscar, null);
    botones.add(bDel, null);
    add(p1,BorderLayout.CENTER);
    p1.add(jLabel13, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    p1.add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
 p1.add(jLabel14, new GridBagConstraints(3, 6, 2, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-3, 0, 5, 0), 0, 0));
    p1.add(kbEmpresa, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    p1.add(txmay, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 70,0));
    p1.add(txsub, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),0 , 0));
    p1.add(txt, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
 p1.add(jLabel16, new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 p1.add(jLabel17, new GridBagConstraints(3, 7, 2, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 p1.add(jLabel18, new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 p1.add(chImpu, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 p1.add(chCentra, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
 p1.add(txtipo, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 15, 0));
 p1.add(jLabel8, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
 p1.add(jLabel9, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 45, 0));
 p1.add(txBlan, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0
         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Key fields are editable only for a new record, so an existing record's key cannot be changed
   * in place; delete is offered only for an existing record.
   */
  public
  void setAlta(boolean alta)
  {
    isAlta=alta;
    txmay.setEnabled(alta);
    txsub.setEnabled(alta);
    bDel.setVisible(!alta);
  }

  /*
  * S ubirutinas d e visualizacion
  */
  public
  void display()
  {
    // isOk() false puts the form in new-record mode, true in edit mode.
    setAlta(!contableplan.isOk());
    // In the not-found branch only non-key fields are reset; company, major and subaccount keep
    // their text, so a key just typed survives a lookup that found nothing.
    if (!contableplan.isOk())
    {
      txt.setText("");
      txtipo.setText("");
      chImpu.setSelected(false);
      chCentra.setSelected(false);
    }
    else
    {
      kbEmpresa.setKey(contableplan.id);
      txmay.setText(contableplan.ctMayor);
      txsub.setText(contableplan.ctSubcta);
      txt.setText(contableplan.txt);
      txtipo.setText(contableplan.tipo);
      chImpu.setSelected(contableplan.esImpu);
      chCentra.setSelected(contableplan.esCentra);
    }
  }

  /**
   * Empties the record and the form. The enable and visibility calls below are overridden by
   * display(), whose setAlta call sets the final state from isOk() after clear().
   */
  void blanquear()
  {
    contableplan.clear();
    txmay.setEnabled(true);
    txsub.setEnabled(true);
    bDel.setVisible(true);
    display();
    txmay.requestFocus();
  }

  /**
   * blanquear runs in every case: after a successful delete, after a failed one once the error is
   * shown, and when the user declines the confirmation.
   */
  void bDel_actionPerformed(ActionEvent e)
  {
    if (Alert.konfirma(L.t("Suprimir registro")))
    {
      if (!bo.del())
      {
        Alert.error(L.t("Imposible suprimir"));
      }
      else
      {
        ;int         i=0;
      }
    }
    blanquear();
  }

 void bCancel_actionPerformed(ActionEvent e) {
   blanquear();
 }


  public
  JButton getDefaultButton()
  {
    return bOk;
  }

  /**
   * Any exception is swallowed, for example when getRootPane() returns null because the form is
   * not yet inside a window.
   */
  public
  void setDefaultButton()
  {
    try
    {
      getRootPane().setDefaultButton(bOk);
    }
    catch (Exception ee) {;}
  }

  /**
   * Copies the fields into the record, derives defaults for a new record, validates in order, and
   * saves; each failed check shows an error, moves focus to the offending field and returns before
   * put().
   */
  void bOk_actionPerformed(ActionEvent e)
  {
    // Reads bo instead of the field; the constructor makes both refer to the same object.
    ContablePlan contableplan=(ContablePlan)bo;
    /*
  * P a s s a r     l o s     v a l o r e s     d e l a     Forma                  a   l a     Bo**  *
  */
    contableplan.id=kbEmpresa.getKey();
    contableplan.ctMayor=txmay.getText();
    contableplan.ctSubcta=txsub.getText();
    contableplan.txt=txt.getText();
    contableplan.tipo=txtipo.getText();
    contableplan.esImpu = chImpu.isSelected();
    contableplan.esCentra=chCentra.isSelected();

    // Defaults are derived only for a new record; an existing record keeps the values typed or
    // loaded.
    if (!contableplan.isOk())
    {
      // nivel is 6 whenever a subaccount is given, otherwise the trimmed major length; for example
      // major "4300" with no subaccount gives nivel 4.
      contableplan.nivel = 0;
      if (contableplan.ctSubcta.trim().length() != 0) {
          contableplan.nivel = 6;
      } else {
          contableplan.nivel = contableplan.ctMayor.trim().length();
      }
      // Overrides the imputation checkbox: only level-6 accounts accept entries.
      if (contableplan.nivel == 6) { contableplan.esImpu = true; }
      else                         { contableplan.esImpu = false; }
      // Determinar el tipo por defecto según el prefijo de la cuenta de mayor
     String Wtip = contableplan.ctMayor.trim().length() >= 1 ? contableplan.ctMayor.trim().substring(0,1) : "";
     if( Wtip.equalsIgnoreCase("1") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }
     if( Wtip.equalsIgnoreCase("2") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip.equalsIgnoreCase("3") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip.equalsIgnoreCase("6") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "R";  }
     if( Wtip.equalsIgnoreCase("7") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "R";  }

     String Wtip2 = contableplan.ctMayor.trim().length() >= 2 ? contableplan.ctMayor.trim().substring(0,2) : "";
     if( Wtip2.equalsIgnoreCase("40") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "T";  }
     if( Wtip2.equalsIgnoreCase("41") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "T";  }
     if( Wtip2.equalsIgnoreCase("43") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "T";  }
     if( Wtip2.equalsIgnoreCase("53") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip2.equalsIgnoreCase("54") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip2.equalsIgnoreCase("57") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     // Checked after the two-digit rules, so "5700" gets "A" from "57" and only other majors
     // starting with "5", such as "5200", fall back to "P".
     if( Wtip.equalsIgnoreCase("5") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }

     // Three-digit rules cover the "47x" group; for "4720" the two-digit prefix "47" matches
     // nothing and "472" gives "A". Majors such as "4800" match no rule and keep an empty type.
     String Wtip3 = contableplan.ctMayor.trim().length() >= 3 ? contableplan.ctMayor.trim().substring(0,3) : "";
     if( Wtip3.equalsIgnoreCase("470") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip3.equalsIgnoreCase("472") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip3.equalsIgnoreCase("473") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }
     if( Wtip3.equalsIgnoreCase("474") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "A";  }
     if( Wtip3.equalsIgnoreCase("475") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }
     if( Wtip3.equalsIgnoreCase("476") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }
     if( Wtip3.equalsIgnoreCase("477") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }
     if( Wtip3.equalsIgnoreCase("478") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }
     if( Wtip3.equalsIgnoreCase("479") && contableplan.tipo.equalsIgnoreCase("") )
       {   contableplan.tipo = "P";  }

     // A major starting with "7" forces centralization on; no rule ever turns it off.
     if( Wtip.equalsIgnoreCase("7") && contableplan.esCentra == false )
   { contableplan.esCentra = true; }

   }
   /*
           * V a l i d a s     y     r u t i n a s            d e            i n t e g r i d a d        r e f e r e n c i a l*  *
   */
    boolean error=false;
    // Validation reads the text fields, not the record, so blanks are caught even though the
    // record already holds them.
    tmp=txmay.getText().trim();
    if (tmp.length()==0)
    {
      Alert.error(L.t("Se requiere Cuenta de Mayor "));
      txmay.requestFocus();
      return;
    }
    tmp=txsub.getText().trim();
    // A subaccount needs a type after defaulting, so "4300" with subaccount "001" passes with "T",
    // while "4800" with a subaccount and no typed type is rejected.
    if (tmp.length()!=0 && contableplan.tipo.length()==0)
    {
      Alert.error(L.t("Se requiere tipo de Cuenta Contable"));
      txtipo.requestFocus();
      return;
    }
    // With no subaccount, a major of six or more characters is rejected: "430000" gives nivel 6
    // above. For an existing record this test uses the nivel the record already holds.
    if (tmp.length()==0 &&      contableplan.nivel>=6)
    {
      Alert.error(L.t("Demasiados dígitos en la Cuenta de Mayor"));
      txmay.requestFocus();
      return;
    }
    tmp=txt.getText().trim();
    if (tmp.length()==0)
    {
      Alert.error(L.t("Se requiere el nombre de la Cuenta Contable"));
      txt.requestFocus();
      return;
    }
    // The form is cleared only on a successful put(); on failure the entered values stay for
    // correction.
    if (!contableplan.put())
    {
      Alert.error(L.t("Imposible actualizar"));
      error=true;
    }
    boolean h=true;
   if (!error) blanquear();
  }

  /**
   * Stores the key as it stands on entering the subaccount field, for comparison on focus loss.
   */
  void txsub_focusGained(FocusEvent e)
  {
    tmpKe1=kbEmpresa.getKey();
    tmpKe2=txmay.getText();
    tmpKe3=txsub.getText();
  }

  void txsub_focusLost(FocusEvent e)
  {
    ContablePlan contableplan=(ContablePlan)bo;
   /*- Si hay cambios sobre la clave de la entidad principal se
   intenta cargar un registro con la clave nueva obtenida. *
   * Si no existe el siguiente sentenceia hara que todos los campos
    son de entrada para introducir un nuevo c l i e n t e
  * retornara true, de lo contrario se vicara y lo pintara.  *
  - */
    if (!Objects.equals(tmpKe1, kbEmpresa.getKey()) || !tmpKe2.equals(txmay.getText()) || !tmpKe3.equals(txsub.getText()))
    {
      contableplan.id=kbEmpresa.getKey();
      contableplan.ctMayor=txmay.getText();
      contableplan.ctSubcta=txsub.getText();
      // get() loads by the new key and display() then picks edit mode if isOk() is true, or
      // new-record mode keeping the typed key if it is false.
      contableplan.get();
      display();
    }
  }

 /**
  * Presets the company combo from a ContableEmpresa loaded after checkOmision() with its id
  * blanked; it takes the loaded empresa value, and the constructor calls it before bo is set.
  */
 void omiEmpresa()
 {
    ContableEmpresa contablempresa=new ContableEmpresa();
    contablempresa.checkOmision();
    contablempresa.id="";
    contablempresa.get();
    kbEmpresa.setKey(contablempresa.empresa);
 }

 /**
  * The selector receives the form's own record and searches with an empty term; afterwards the
  * record is either shown or, if isOk() is false, the form is cleared.
  */
 void bBuscar_actionPerformed(ActionEvent e)
 { SelectorContablePlan sr=new SelectorContablePlan(contableplan);
   tmp="";
   sr.search(tmp);
   if (!contableplan.isOk()) blanquear();
   else display();
   txmay.requestFocus();
   return;
 }

 void txtipo_actionPerformed(ActionEvent e) {

 }
}
