/*
 * Hosts the master-data screens in one non-modal dialog with four outer tabs (clients, workshop,
 * spare parts, cash), each a BasicBox with its own inner tabs of forms. The last Box built is kept
 * in the static theBox, which the static helpers use, and setTab builds it on first use. The
 * dialog's Enter-key button follows the user: switching outer tabs asks the selected box to choose
 * one, and action events from the boxes install the source form's button.
 */
package mauto.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.form.BasicForm;
import mauto.lang.L;

public class Box
    extends JDialog
{

  JPanel centerPanel = new JPanel();
  JTabbedPane tab = new JTabbedPane();
  BoxTaller taller = new BoxTaller();
  BoxClientes clientes = new BoxClientes();
  BoxRecambios recambios = new BoxRecambios();
  BoxCaja caja = new BoxCaja();
  /**
   * Every constructor overwrites this, so it holds the most recently built dialog; while it is
   * null, setDefaultButton fails inside its try and does nothing.
   */
  public static Box theBox;

  public static void setDefaultButton(JButton aButton)
  {
      try {
          theBox.getRootPane().setDefaultButton(aButton);
      }
      catch (Exception e) {}
  }

  public Box()
  {
      this(null,"",false);
  }

  public Box(Frame frame, String title, boolean modal)
  {
    super(frame,title,modal);
    theBox = this;
    try {
        jbInit();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
     Frame f = JOptionPane.getFrameForComponent(this);
     f.setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("mAuto16.gif")));

     centerPanel.setLayout(new BorderLayout());
     setDefaultCloseOperation(DISPOSE_ON_CLOSE);
     setTitle(L.t("Base de datos"));
     
     // Registered before the tabs are added, so adding the first tab, which selects it, already
     // runs tab_stateChanged for the clients box.
     tab.addChangeListener( new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tab_stateChanged(e);
            }
        });
     tab.setFont(new java.awt.Font("Dialog", 1, 14));
     tab.setForeground(new Color(50, 99, 0));
     centerPanel.setPreferredSize(new Dimension(491, 679));
     getContentPane().add(centerPanel);
     centerPanel.add(tab, BorderLayout.CENTER);
     // Box reaches BoxClientes.clientes directly, so that field must keep its name and package
     // visibility.
     clientes.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { handleAktion(e); } });
     clientes.clientes.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { handleAktion(e); } });
     taller.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { handleAktion(e); } });
     recambios.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { handleAktion(e); } });
     caja.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { handleAktion(e); } });
     
     // This order must match the indices in tab_stateChanged and the first argument of setTab: 0
     // clients, 1 workshop, 2 spare parts, 3 cash.
     tab.add(clientes, L.t("Clientes"));
     tab.add(taller, L.t("Taller"));
     tab.add(recambios, L.t("Recambios"));
     tab.add(caja,L.t("Caja"));

     // The second argument of L.parse is the current value; the size lines pass the location just
     // read rather than zero, so with boxX=100 and boxY=50 they receive 100 and 50.
     int x=0; x=L.parse(Props.get("boxX"),x);
     int y=0; y=L.parse(Props.get("boxY"),y);
     setLocation(x,y);
     x=L.parse(Props.get("boxXs"),x);
     y=L.parse(Props.get("boxYs"),y);
    setSize(x,y);
  }

  void handleAktion(ActionEvent e) {
    try {
        // Any event source that is not a BasicForm fails the cast and is ignored by the empty
        // catch.
        getRootPane().setDefaultButton(((BasicForm)e.getSource()).getDefaultButton());
    }
    catch (Exception e1) {}
  }

  void tab_stateChanged(ChangeEvent e) {
      try {
          // An index of -1 (no tab selected) falls to the default branch and is treated as the
          // clients tab.
          switch (tab.getSelectedIndex()) {
          case 0:
              clientes.setDefaultButton();
              break;
          case 1:
              taller.setDefaultButton();
              break;
          case 2:
              recambios.setDefaultButton();
              break;
          case 3:
              caja.setDefaultButton();
              break;
          default:
              clientes.setDefaultButton();
              break;
          }
      }
      catch (Exception e1) {}
  }

  /**
   * Shows the dialog, then selects outer tab x and inner tab y; a bad index, or a tab that is not
   * a BasicBox, stops silently.
   */
  static void setTab(int x, int y) {
      if (theBox==null) {
          theBox = new Box();
      }
      theBox.setVisible(true);
      try {
        theBox.tab.setSelectedIndex(x);
        ((BasicBox)theBox.tab.getComponentAt(x)).setTab(y);
      }
      catch (Exception e) {}
  }

  // Lleva la pantalla delante de las demás ventanas
  public void alFrente ()
  {
      // Jumps to outer tab 0, inner tab 1, which in BoxClientes is the vehicle search.
      if (!isVisible()) return;
      toFront();
      setTab(0,1);
      requestFocus();
  }

  public Box getInstance()
  {
      return theBox;
  }

  public static void main(String[] args)
  {
    Box x = new Box();
    x.setVisible(true);
  }

}
