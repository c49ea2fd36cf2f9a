package mauto.form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.BasicDialog;
import mauto.ui.TxFile;

//
// Permite al usuario elegir una carta modelo de mailing y abrirla con MS Word
//
public class FormMailing extends BasicDialog {    
   String            report = "";
   /**
    * Default Word path; the user can change it in txWordR before pressing Ok.
    */
   String rutaWord = "c:\\Archivos de Programa\\Microsoft Office\\Office10\\Winword.exe";
   JScrollPane treeView;

  JPanel pMov = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel z02 = new JLabel();
  JPanel jPanel2 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jPanel4 = new JPanel();
  JButton bCancel = new JButton();
  JButton bOk = new JButton();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  TxFile txWordR = new TxFile();
  private JLabel glue01 = new JLabel();
  private JTree tDatos = new JTree();
  private JLabel jLabel2 = new JLabel();
  private JButton bHelp = new JButton();

  public FormMailing() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
/**
   * Construccion del formulario
   * @throws Exception
   */
  private void jbInit() throws Exception {
    pMov.setLayout(gridBagLayout1);
    z02.setText(" ");
    jPanel2.setLayout(gridBagLayout2);
    this.setModal(true);
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    bOk.setText(L.t("Ok"));
    bOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bOk_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout3);
    glue01.setText(" ");
    this.setVisible(false);
    // Must run before the layout below, because it creates treeView, which is then added to pMov.
    gestionArbol();
    jLabel2.setText(L.t("MS Word"));
    bHelp.setText(L.t("Ayuda"));
    bHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bHelp_actionPerformed(e);
      }
    });

    pMov.add(z02,
             new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jPanel2,
             new GridBagConstraints(2, 4, 3, 1, 0.1, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(txWordR,
                 new GridBagConstraints(2, 5, 1, 1, 0.2, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(jPanel4,
             new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(15, 10, 15, 10), 0, 0));
    pMov.add(jPanel1,
             new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(glue01,
             new GridBagConstraints(4, 5, 1, 1, 0.2, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    pMov.add(treeView,
             new GridBagConstraints(0, 1, 4, 1, .1, 0.0
                                , GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(1, 10, 0, 0), 0, 0));
    pMov.add(jLabel2,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                , GridBagConstraints.CENTER,
                                GridBagConstraints.NONE,
                                new Insets(0, 10, 0, 2), 0, 0));
    jPanel4.add(bOk, null);
    jPanel4.add(bCancel, null);
    jPanel4.add(bHelp, null);

    this.getRootPane().setDefaultButton(bOk);
    this.setSize(550, 400);
    zenter();
    getContentPane().add(pMov, BorderLayout.CENTER);
    this.setTitle(L.t("Gesti\u00f3n de Mailing"));
    // Fills the path field after the layout so the default path is shown when the dialog opens.
    txWordR.set(rutaWord);
   
    // The dialog is modal, so this call blocks until it is hidden.
    this.setVisible(true);
  }
  /**
   * Este método crea los nodos. Toma los datos directamente de la ruta que indicamos
   * @param top . (bopjeto DefaultMutableTreeNode) Es el nodo principal del que cuelgan todos los demás.
   * Es el mismo en el que se almacenan todos los datos del árbol
   */
  private void creaNodos(DefaultMutableTreeNode top) {
	    DefaultMutableTreeNode nodo = null;
	    String subDirec = "word//mailing";
	    File path = new File("report/" + subDirec);
	    // list() returns null if the folder does not exist; the tree then keeps only its root.
	    String[] ficheros = path.list();
	    if (ficheros == null) return;
	    for (int i = 0; i < ficheros.length; i++) {
	        File fich = new File("report/" + subDirec + "/" + ficheros[i]);
	        // Only files become leaves; subfolders are skipped and the tree stays one level deep.
	        if (!fich.isDirectory()) { //Si no es un directorio
	            nodo = new DefaultMutableTreeNode(new BookInfo(ficheros[i], obtenDesc(ficheros[i])));
	            top.add(nodo);
	        }
	    }
	}
  /**
   * Este método, dado el nombre del fichero de la carta modelo, construye la descripción
   * que se muestra en el árbol
   */
  private String obtenDesc(String rep) {
	  String desc = rep;
	  // Only these two model names get a translated description; any other file is shown by its
	  // own name.
	  if (desc.equalsIgnoreCase("Clientes.doc"))
		  desc = L.t("Mailing de Clientes");
	  if (desc.equalsIgnoreCase("Proveedores.doc"))
		  desc = L.t("Mailing de Proveedores");
	return desc;
}
/**
   * Evento al presionar el botón de aceptar. En este caso se invoca al programa de editación
   * elegido con la ruta del informe elegido como parámetro
   */
  void bOk_actionPerformed(ActionEvent e) {
	  String ruta = "";
	  // report is empty until a node is chosen; the root node also holds an empty name, so
	  // choosing it has the same effect.
	  if (report.equalsIgnoreCase("")) {
		 Alert.error(L.t("No ha elegido ning\u00fan Mailing"));
	     treeView.requestFocus(); //Mandamos el foco al árbol
	  } else {
      try {
  	     ruta = "report//word//mailing//" + report;
		 // Passing an array keeps paths with spaces as single arguments. Word gets the model as a
		 // path relative to the working directory.
		 Process pp = Runtime.getRuntime().exec(new String[] {txWordR.get(), ruta});
	     // Waits until Word exits, so the dialog stays blocked while the letter is open.
	     pp.waitFor(); //Esperamos a que termine el programa    
      } catch (Exception ex) {
		   System.err.println(ex.getMessage());
		   // Any failure to start the program is reported as Word not being found at the given
		   // path.
		   Alert.error(L.t("MS Word no localizado en la ruta indicada"));
		   txWordR.requestFocus(); //Mandamos el foco al campo donde se escribe la ruta de MSWord
      }
   }
  }
  /**
   * Hay que salir de esta ventana
   */
  void bCancel_actionPerformed(ActionEvent e) {
    hide();
  }
  /**
   * Este método gestiona la estructura en árbol. Se encarga de su creación
   * y de recoger el elemento seleccionado
   */
  void gestionArbol() {
		// Both are rebuilt from scratch; gestionArbol replaces the tree created at field
		// initialisation.
		tDatos = null;
		treeView = null;
	    //Creamos los nodos del árbol, usando nuestro propio objeto
		DefaultMutableTreeNode top= new DefaultMutableTreeNode(new BookInfo("", L.t("Mailings Disponibles")));
		creaNodos(top);
		tDatos = new JTree(top);

	    tDatos.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);


	    //Icono para las hojas del árbol
	    DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
	    renderer.setLeafIcon(new ImageIcon("hoja.gif"));
	    tDatos.setCellRenderer(renderer);

	    
	    // Listen for when selection changes
	    tDatos.addTreeSelectionListener(new TreeSelectionListener() {
	        public void valueChanged(TreeSelectionEvent e) {
	            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
	                               e.getPath().getLastPathComponent();
	            Object nodeInfo = node.getUserObject();
	            try {
	              if (((BookInfo)nodeInfo).toString() != null);
	            } catch (Exception e1) {}
	            // Every selection, root included, overwrites report with the file name stored in
	            // its BookInfo.
	            report = ((BookInfo)nodeInfo).getXML();
	            if (node.isLeaf()) {                	
	            }
	        }
	    });

	    treeView= new JScrollPane(tDatos);
	    treeView.setPreferredSize(new java.awt.Dimension(100, 150));
	  }
  /**
   * Este objeto se encarga de mantener la relación entre el nombre del fichero y su descripción
   * dentro del árbol
   *
   */
  private class BookInfo {
	public String bookXml; //Nombre del fichero de la carta modelo
	public String bookValor; //Descripción

	/**
	 * The first argument is the file name and the second is the description shown in the tree.
	 */
	public BookInfo(String book, String file)
	{
	    bookXml = book;      
	    bookValor = file;
	}

	/**
	 * JTree shows a node through toString, so the description is what the user sees.
	 */
	public String toString() { return bookValor;}
    public String getXML() { return bookXml;}
  }
  /**
   * En este caso hay que cargar la ventana de ayuda
   */
  void bHelp_actionPerformed(ActionEvent e) {
	  String ayuda = "report//AyudaWordMailing.doc"; //La ruta donde debe estar la ayuda
	  try {
			 // The help document is opened with the same program path the user entered for Word.
			 Process pp = Runtime.getRuntime().exec(new String[] {txWordR.get(), ayuda});
		     pp.waitFor();
	      } catch (Exception ex) {
			   System.err.println(ex.getMessage());
	      }
  }
}
