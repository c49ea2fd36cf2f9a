package mauto.form;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import mauto.bo.Observaciones;
import mauto.lang.L;
import mauto.ui.Alert;

/**
 * Panel con el dibujo del vehiculo sobre el que se marcan puntos con el raton
 */
public class FormCoche extends JPanel {

  // ------------ definables --------------------------
  
  /**
   * El color, por defecto "1"
   */
  public String color="1";
  
  public Vector vImagenes=new Vector();
  public Vector vImagenes2=new Vector();
    private listaObjetos nuestrosObjetos=new listaObjetos();
    private ButtonGroup bgTipo=new ButtonGroup();  
    int xIniTemp=0;
    int yIniTemp=0;
    int xFinTemp=0;
    int yFinTemp=0;

    // ------------ privates --------------------------

  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JPanel jPanel1=new JPanel();

  JLabel dibCoche=new JLabel(new ImageIcon("./deposito/vehiculo.gif"));



    public FormCoche() 
  {
    initComponents();
    try {
        jbInit();
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    }
    
    private void initComponents() 
    { //GEN-BEGIN:initComponents
      // Add a mouse listener
      addMouseListener(new java.awt.event.MouseAdapter() 
      {
        public void mousePressed(java.awt.event.MouseEvent evt) 
        {
          botonPulsado(evt);
        }
        public void mouseReleased(java.awt.event.MouseEvent evt) 
        {
          botonSoltado(evt);
        }
      }
      );
    } //GEN-END:initComponents
    
    private void botonSoltado(java.awt.event.MouseEvent evt) 
    {
    }
    
    
  public void setDibujo(String dibujo) {
   // Falls back to C:/mauto (App.getRootPath) when no SERV entry is stored.
   String path="C:/mauto", rutaImagen="";
   Observaciones obs=new Observaciones();
   obs.type="SERV";
   obs.key="SERV";
   obs.loc="_";
   if (obs.get())
      {
       path=obs.txt;
      }
   // The cycle through three spellings of the same folder makes three different paths per file
   // name: first "/./deposito", then "/deposito", then "/deposito/.", after which the name
   // leaves both vectors and the cycle starts again.
   if (!dibujo.equalsIgnoreCase("vehiculo.gif")) {
     // a different path each time so the icon is not taken from the image cache
     if (vImagenes2.contains(dibujo) ) {
        rutaImagen=path + "/deposito/./" + dibujo;
        vImagenes2.remove(dibujo);
     } else if (vImagenes.contains(dibujo)) {
        rutaImagen=path + "/deposito/" + dibujo;
        vImagenes.remove(dibujo);
        vImagenes2.add(dibujo);
     } else {
        rutaImagen=path + "/./deposito/" + dibujo;
        vImagenes.add(dibujo);
     }
   } else {
      // The default picture is loaded relative to the working directory, not the configured path.
      rutaImagen="./deposito/vehiculo.gif";
   }
   dibCoche.setIcon(new ImageIcon(rutaImagen));
   repaint();
  }
    
    public void setColor(String col) 
    {
      color=col;
    }
    
    
    
    private void botonPulsado(java.awt.event.MouseEvent evt) 
    {
      Point punto=evt.getPoint();
      xIniTemp=punto.x;
      yIniTemp=punto.y;

      objetoPunto nElemento=new objetoPunto(xIniTemp,yIniTemp);
      
      // Draws the mark right away on the screen; storing it in nuestrosObjetos makes paint redraw
      // it later.
      Graphics g =getGraphics();
      nElemento.pinta(g,color,this);
      g.dispose();
      nuestrosObjetos.insertaElemento(nElemento,color);
    }
    
    /**
     * Terminate by exit
     */
  private void exitForm(WindowEvent evt) 
    {
    System.exit(0);
    }
    
    /**
     * Pinta el panel y todos los objetos marcados
     */
  public void paint(Graphics pContexto) 
    {
      super.paint(pContexto);
      // Marks are painted after the children so they sit on top of the car picture.
      nuestrosObjetos.pintaTodo(pContexto,this);
    }

  private void jbInit() throws Exception
    {
    this.setLayout( gridBagLayout2 );
    this.add( jPanel1, new GridBagConstraints( 0, 0, 1, 1, 0.1, 0.1,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.NONE,
                                               new Insets( -5,0,-5, 0 ), 0, 0 ) );
    
    jPanel1.add(dibCoche, null);
    this.setSize(new Dimension(265, 425));
    }
    
   public void iniciarCambios() {
      nuestrosObjetos.inicia();
      repaint();
   }

   public void guardarCambios(String dibujo) {
      saveComponentAsJPEG(jPanel1,jPanel1.getParent(),dibujo);
   }   
   
/**
 * Creates a JPEG to represent the provided AWT component.
 *
 *@param  c         The AWT component to render into a JPEG
 *@param  w    The container that holds the component
 *@param  dibujo Name of the output file
 */
public void saveComponentAsJPEG(Component c, Container w, String dibujo)
{
   Rectangle d = c.getBounds();
   String ficheroGif, path="C:/mauto";
   Observaciones obs=new Observaciones();
   obs.type="SERV";
   obs.key="SERV";
   obs.loc="_";
   if (obs.get())
      {
       path=obs.txt;
      }
   ficheroGif=path + "/./deposito/" + dibujo;
   
   // A panel of 15 pixels or less, as before layout, is replaced by a fixed 506x329 area.
   if (d.width<=15 || d.height<=15) {
      d=new Rectangle(506,329);
   }
   // The image is 10 pixels smaller in each direction and painting is shifted by -5, trimming a 5
   // pixel border to match the negative insets in jbInit.
   BufferedImage bi =
      new BufferedImage(d.width - 10, d.height - 10,
      BufferedImage.TYPE_INT_RGB);
   Graphics2D g2d = bi.createGraphics();

   // Dibujamos el coche
   SwingUtilities.paintComponent(g2d,c,w,-5, -5, d.width-5,  d.height-5);

   // paintComponent takes the panel out of this container, put it back
   remove(jPanel1);
   // Remove and add followed by a visibility toggle makes the panel lay out and repaint again
   // inside this container.
   add(jPanel1);
   setVisible(false);
   setVisible(true);
   // Dibujamos todos los objetos
   nuestrosObjetos.dibujaTodo(g2d,this);
   // We only save to file if a file name was given
   if (dibujo.trim().length()!=0) {saveImageAsJPEG(bi,ficheroGif);}
}

/**
 * Salva un imagen a un fichero en formato JPEG
 *
 *@param  bi       BufferedImage containing the original image
 *@param  filename Name of the output file
 */
public void saveImageAsJPEG(BufferedImage bi, String filename) {
   try
   {
      // Encodes into memory first, so the file is opened only after encoding has worked.
      ByteArrayOutputStream boutstream = new ByteArrayOutputStream();
      JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(boutstream);
      // Encode the given image
      enc.encode(bi);
      FileOutputStream fimage = new FileOutputStream(new File(filename));
      boutstream.writeTo(fimage);
      fimage.close();
   } catch ( Exception e ) {
      System.out.println(e);
      Alert.error(L.t("Imposible actualizar") + " (" + filename + ")");
   }

}
}
