/*
 * Lets the user pick one of five charge codes, C1, C2, C3, G1 and I1, each shown as a radio
 * button. setImputaciones fills the button labels from a UImputaciones and hides those with no
 * text or whose flag is set. setImputacion and getImputacion then convert between a code string
 * and the selected button, and both fall back to C1. All five buttons share one ButtonGroup, so
 * selecting one clears the others.
 */
package mauto.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import mauto.bo.UImputaciones;
import mauto.lang.L;

public class FormImputaciones extends JPanel
{
  JRadioButton c1 = new JRadioButton();
  JRadioButton c2 = new JRadioButton();
  JRadioButton c3 = new JRadioButton();
  JRadioButton g1 = new JRadioButton();
  JRadioButton i1 = new JRadioButton();
  JLabel jLabel1 = new JLabel();
  ButtonGroup gImputaciones = new ButtonGroup();

  public FormImputaciones()
  {
    try
    {
      jbInit();
     }
    catch ( Exception e )
    {
      e.printStackTrace();
     }
   }

  private void jbInit() throws Exception
  {
    this.setLayout( new GridBagLayout() );
    
    // These placeholder labels stay until setImputaciones replaces them.
    c1.setText( "<>" );
    c2.setText( "<>" );
    c3.setText( "<>" );
    g1.setText( "<>" );
    i1.setText( "<>" );
    jLabel1.setText( L.t("Imputar a:") );
    
    // The heading takes row 0 and the buttons rows 1 to 5 in order; each button is indented 5
    // pixels and stretches horizontally.
    this.add( c1   , new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0) );
    this.add( c2   , new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0) );
    this.add( c3   , new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0) );
    this.add( g1   , new GridBagConstraints(0, 4, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0) );
    this.add( i1   , new GridBagConstraints(0, 5, 1, 1, 0.1, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0) );
    this.add( jLabel1   , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );

    // Grouping makes the choices mutually exclusive; the order in which they are added does not
    // decide which one is selected.
    gImputaciones.add( i1 );
    gImputaciones.add( g1 );
    gImputaciones.add( c3 );
    gImputaciones.add( c2 );
    gImputaciones.add( c1 );
  }

  public void setImputaciones( final UImputaciones imputaciones )
  {
    final String C1=imputaciones.c1;
    final String C2=imputaciones.c2;
    final String C3=imputaciones.c3;
    final String G1=imputaciones.g1;
    final String I1=imputaciones.i1;

    c1.setText(C1);
    c2.setText(C2);
    c3.setText(C3);
    g1.setText(G1);
    i1.setText(I1);

    // The heading's visibility follows c1 only: when c1 is hidden the heading is hidden too, even
    // if other buttons stay visible.
    if (C1 == null || C1.length() == 0 || imputaciones.c1f) { jLabel1.setVisible(false); c1.setVisible(false); }
    else                                     { jLabel1.setVisible(true);  c1.setVisible(true);  }
 
    if (C2 == null || C2.length() == 0 || imputaciones.c2f) { c2.setVisible(false); }
    else                                     {       c2.setVisible(true);  }
      
    if (C3 == null || C3.length() == 0 || imputaciones.c3f) { c3.setVisible(false); }
    else                                     { c3.setVisible(true);  }
    
    if (G1 == null || G1.length() == 0 || imputaciones.g1f) { g1.setVisible(false); }
    else                                     {   g1.setVisible(true);  }
    
    if (I1 == null || I1.length() == 0 || imputaciones.i1f) { i1.setVisible(false); }
    else                                     {  i1.setVisible(true);  }
  }

  public void setImputacion( final String laImputacion )
  {
    // Codes are compared ignoring case, so "g1" selects g1; any other text, including an empty
    // string, selects c1.
    if      ( laImputacion.equalsIgnoreCase( "C1" ) ) c1.setSelected( true );
    else if ( laImputacion.equalsIgnoreCase( "C2" ) ) c2.setSelected( true );
    else if ( laImputacion.equalsIgnoreCase( "C3" ) ) c3.setSelected( true );
    else if ( laImputacion.equalsIgnoreCase( "G1" ) ) g1.setSelected( true );
    else if ( laImputacion.equalsIgnoreCase( "I1" ) ) i1.setSelected( true );
    else c1.setSelected( true );//if no hay imputacion o valor mal, cogemos C1
  }
  
  public String getImputacion()
  {
    // Checks the buttons in the same order as setImputacion; with none selected it reports C1,
    // matching setImputacion's default.
    if      ( c1.isSelected() ) return "C1";
    else if ( c2.isSelected() ) return "C2";
    else if ( c3.isSelected() ) return "C3";
    else if ( g1.isSelected() ) return "G1";
    else if ( i1.isSelected() ) return "I1";
    else return "C1"; //por defecto
  }

}
