/*
 * Panel for recording damage on a vehicle drawing held by an embedded FormCoche, with free-text
 * notes and a paper size choice for printing. Each of the five legend radio buttons sets a colour
 * code, "1" to "5", on FormCoche. cargarValoracion must run first: it stores the Documento and
 * loads the OrDeposito row with lin 0 into the notes and the drawing. Ok writes that row back with
 * a drawing name built from the document and has FormCoche save under the same name. Iniciar and
 * Imprimir both save through Ok, before resetting or printing respectively.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import mauto.bo.Documento;
import mauto.bo.OrDeposito;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintOrDeposito;
import mauto.ui.TxArea;

public class FormValoracion extends JPanel
{
  /**
   * Holds an empty document until cargarValoracion replaces it; Ok and Imprimir build keys and
   * file names from whatever is held here.
   */
  Documento documento = new Documento();
  private FormCoche formCoche = new FormCoche();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel jBotones = new JPanel();

  private JButton bOk = new JButton();
  private JPanel jLeyenda = new JPanel();
  /**
   * Icons are read from files under ./deposito, resolved against the working directory, not the
   * classpath.
   */
  private JRadioButton rdIco1 = new JRadioButton(new ImageIcon("./deposito/ico1.gif"));
  private JRadioButton rdIco2 = new JRadioButton(new ImageIcon("./deposito/ico2.gif"));
  private JRadioButton rdIco3 = new JRadioButton(new ImageIcon("./deposito/ico3.gif"));
  private JRadioButton rdIco4 = new JRadioButton(new ImageIcon("./deposito/ico4.gif"));
  private JRadioButton rdIco5 = new JRadioButton(new ImageIcon("./deposito/ico5.gif"));
  private ButtonGroup pMode = new ButtonGroup();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jDesperfectos = new JPanel();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JButton bInicializar = new JButton();
  private TitledBorder titledBorderI;
  private TxArea txCarroceria = new TxArea(false, 300);
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private JButton bPrint = new JButton();
  private JLabel lBlanca2 = new JLabel();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private JRadioButton rdA5 = new JRadioButton();
  private JRadioButton rdA4 = new JRadioButton();
  private ButtonGroup bgTipo = new ButtonGroup();
  /**
   * Created on the first print and reused by later ones.
   */
  private PrintOrDeposito printOrDeposito;


  public FormValoracion()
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

  private void jbInit() throws Exception
  {

    txCarroceria.setColumns(45);
    // Five rows of 45 columns, with both the maximum and minimum height fixed at 170 pixels;
    // wrapping is on, so long notes stay in view.
    txCarroceria.setRows(5);
    txCarroceria.setMaximumSize(new Dimension(560, 170));
    txCarroceria.setMinimumSize(new Dimension(12, 170));
    txCarroceria.setLineWrap(true);
    txCarroceria.setTabSize(20);

    // Horizontal scrolling is never offered, since the area wraps lines; the vertical bar is then
    // forced to show at all times.
    JScrollPane scrollPaneI = new JScrollPane(txCarroceria, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPaneI.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPaneI.setPreferredSize(new Dimension(100, 50));

    this.setLayout(gridBagLayout1);
    bOk.setMaximumSize(new Dimension(82, 27));
    bOk.setMinimumSize(new Dimension(82, 27));
    bOk.setPreferredSize(new Dimension(82, 27));
    bOk.setText("   " + L.t("Ok") + "   ");
    bOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bOk_actionPerformed();
      }
    });
    rdIco4.setFont(new Font("Dialog", 0, 9));
    rdIco4.setText(L.t("Decolorado"));
    rdIco4.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rdIco4_actionPerformed(e);
      }
    });
    rdIco3.setFont(new Font("Dialog", 0, 9));
    rdIco3.setText(L.t("Corrosi\u00f3n"));
    rdIco3.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rdIco3_actionPerformed(e);
      }
    });
    rdIco1.setFont(new Font("Dialog", 0, 9));
    // rdIco1 starts selected, but setColor is called only from the action handlers, so FormCoche
    // receives a code only once a button is clicked.
    rdIco1.setSelected(true);
    rdIco1.setText(L.t("Da\u00f1os Pintura"));
    rdIco1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rdIco1_actionPerformed(e);
      }
    });
    rdIco2.setFont(new Font("Dialog", 0, 9));
    rdIco2.setText(L.t("Da\u00f1os Chapa"));
    rdIco2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rdIco2_actionPerformed(e);
      }
    });
    rdIco5.setFont(new Font("Dialog", 0, 9));
    rdIco5.setText(L.t("Mal Pintado"));
    rdIco5.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rdIco5_actionPerformed(e);
      }
    });
    jDesperfectos.setLayout(gridBagLayout2);

    bInicializar.setMaximumSize(new Dimension(82, 27));
    bInicializar.setMinimumSize(new Dimension(82, 27));
    bInicializar.setPreferredSize(new Dimension(82, 27));
    bInicializar.setToolTipText("");
    bInicializar.setText(L.t("Iniciar"));
    bInicializar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bInicializar_actionPerformed(e);
      }
    });
    jBotones.setLayout(gridBagLayout3);
    bPrint.setMaximumSize(new Dimension(82, 27));
    bPrint.setMinimumSize(new Dimension(82, 27));
    bPrint.setPreferredSize(new Dimension(82, 27));
    bPrint.setText(L.t("Imprimir"));
    bPrint.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bPrint_actionPerformed();
      }
    });
    lBlanca2.setText("   ");
    jLeyenda.setFont(new Font("Dialog", 0, 10));
    jLeyenda.setLayout(gridBagLayout4);
    rdA5.setText(L.t("A5"));
    rdA4.setSelected(true);
    rdA4.setText(L.t("A4"));
    this.add(formCoche, new GridBagConstraints(0, 1, 1, 3, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jBotones, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(25, 0, 5, 5), 0, 0));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, which makes the button the last cell of
    // its row. Top to bottom, the column reads Ok, A4/A5, Imprimir, spacer, Iniciar.
    jBotones.add(bOk, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
    jBotones.add(bInicializar, new GridBagConstraints(0, 4, 0, 1, 0.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jBotones.add(bPrint, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    jBotones.add(lBlanca2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The negative left inset pulls A5 back toward A4 in the next column.
    jBotones.add(rdA5, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, -40, 0, 0), 0, 0));
    jBotones.add(rdA4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLeyenda, new GridBagConstraints(1, 2, 2, 1, 0.1, 0.0
                                              , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jLeyenda.add(rdIco1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    jLeyenda.add(rdIco2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    jLeyenda.add(rdIco3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    jLeyenda.add(rdIco4, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    jLeyenda.add(rdIco5, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    this.add(jTabbedPane1, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 0), 0, 0));
    jTabbedPane1.add(jDesperfectos, L.t("Desperfectos"));

    // Each group keeps one choice: one damage colour and one paper size.
    pMode.add(rdIco1);
    pMode.add(rdIco2);
    pMode.add(rdIco3);
    pMode.add(rdIco4);
    pMode.add(rdIco5);
    bgTipo.add(rdA4);
    bgTipo.add(rdA5);

    // Adds 250 by 100 pixels of internal padding to the scroll pane's size.
    jDesperfectos.add(scrollPaneI, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 250, 100));
    this.setSize( new Dimension( 509, 219));
    formCoche.guardarCambios("");
    this.setVisible( true );
  }

  public void cargarValoracion(Documento doc) {
    documento = doc;
    // The OrDeposito row with lin 0 for this document id holds the notes and drawing name;
    // bOk_actionPerformed writes the same key.
    OrDeposito orDep = new OrDeposito();
    orDep.id = documento.id;
    orDep.lin = 0;
    if (orDep.get()) {
      txCarroceria.setText(orDep.txt);
      // A blank stored name keeps whatever drawing FormCoche already shows, which may come from
      // the previously loaded document.
      if (orDep.dibujo.trim().length() != 0) {
        // iniciarCambios runs before each setDibujo here, the same order bInicializar uses.
        formCoche.iniciarCambios();
        formCoche.setDibujo(orDep.dibujo);
        this.repaint();
      }
    }
    else {
      // With no stored row, the notes are cleared and the plain vehicle.gif drawing is loaded.
      txCarroceria.setText("");
      formCoche.iniciarCambios();
      formCoche.setDibujo("vehiculo.gif");
      this.repaint();
    }
  }

  void bOk_actionPerformed()
  {
    // For a kDok of X and an nDok of 15 the name is X-15.gif, so each document gets its own
    // drawing name.
    String dibujo = documento.kDok + "-" + documento.nDok + ".gif";
    OrDeposito orDep = new OrDeposito();
    orDep.id = documento.id;
    orDep.lin = 0;
    // Writes the text area as it is, without trimming, together with the new drawing name under
    // lin 0.
    orDep.txt = txCarroceria.getText();
    orDep.dibujo = dibujo;
    orDep.put();
    // FormCoche saves under the same name just stored in the row, so the row and FormCoche use one
    // name.
    formCoche.guardarCambios(dibujo);

  }

  void rdIco1_actionPerformed(ActionEvent e)
  {
    // Each legend button passes its position, 1 to 5, as the colour code to FormCoche.
    formCoche.setColor("1");
  }

  void rdIco2_actionPerformed(ActionEvent e)
  {
    formCoche.setColor("2");
  }

  void rdIco3_actionPerformed(ActionEvent e)
  {
    formCoche.setColor("3");
  }

  void rdIco4_actionPerformed(ActionEvent e)
  {
    formCoche.setColor("4");
  }

  void rdIco5_actionPerformed(ActionEvent e)
  {
    formCoche.setColor("5");
  }

  void bInicializar_actionPerformed(ActionEvent e)
  {
    // After confirmation, the drawing is reset and saved at once through Ok, which overwrites the
    // stored drawing name and notes.
    if (Alert.konfirma(L.t("Inicializar dibujo")) ) {
      formCoche.iniciarCambios();
      formCoche.setDibujo("vehiculo.gif");
      bOk_actionPerformed();
    }
  }

  void bPrint_actionPerformed()
  {
    // Saves first, even when the check below then refuses to print, so the current notes and
    // drawing are stored every time.
    bOk_actionPerformed();
    // Printing goes ahead only when isOr or isPresupuesto is true; otherwise an error is shown and
    // nothing prints.
    if (!documento.isOr() && !documento.isPresupuesto()) {
      Alert.error( L.t("El resguardo de dep\u00f3sito son para las Ordenes y Presupuestos") );
    }
    else {
      if (printOrDeposito==null)
        printOrDeposito = new PrintOrDeposito();
      // Each document type prints to its own spool file; if both checks held, the second
      // assignment would win.
      if (documento.isOr()) printOrDeposito.outfile = "spool/ortDo.pdf";
      if (documento.isPresupuesto()) printOrDeposito.outfile = "spool/ortDp.pdf";
      // Passing true asks for A5 output; A4 is the default selection.
      printOrDeposito.print(documento, rdA5.isSelected() );
    }
  }

}
