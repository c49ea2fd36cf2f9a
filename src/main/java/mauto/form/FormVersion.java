/*
 * Modal dialog that shows the installed version and a provider URL, and offers three network
 * actions. Each action takes the URL field, puts in a built-in default when the field is blank,
 * saves it through Props, and then reads it back from Props to build the address. The update check
 * reads a remote version.txt and compares its first line with the local version. After
 * confirmation it hands the download address to the Windows shell and exits. The other two buttons
 * open a help download or a change-log address the same way, and every action closes the dialog
 * afterwards.
 */
package mauto.form;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.Props;
import mauto.ui.PropsTemp;

public class FormVersion extends BasicDialog {

    /**
     * Value returned by doEdit. It is reset to false each time the dialog opens.
     */
    boolean editOk;
    JPanel jPanel1 = new JPanel();
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
    JLabel jLabel4 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel10 = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbVersion = new JLabel();
    JLabel jLabel1 = new JLabel();
    JTextField txURL = new JTextField();
    private JButton bOkA = new JButton();
    private JLabel lbLabel = new JLabel();
    private JLabel lbLabel1 = new JLabel();
    private JButton bOkAc = new JButton();

    public FormVersion() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setTitle(L.t("Control de versión"));
        this.getContentPane().setLayout(new GridBagLayout());
        bOk.setText(L.t("Comprobar actualizaciones C|Soft en internet"));
        bOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed(e);
            }
        });
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        jLabel2.setText(" ");
        jLabel10.setText(L.t("Versión actual "));
        jLabel4.setText(" ");
        jPanel2.setLayout(gridBagLayout1);
        lbVersion.setForeground(Color.black);
        lbVersion.setText("<>");
        jLabel1.setText(L.t("URL Proveedor"));
        bOkA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bOkA_actionPerformed(e);
            }
        });
        bOkA.setText(L.t("Recuperar actualizaciones Ayuda en Internet"));
        lbLabel.setText("     ");
        lbLabel.setForeground(Color.black);
        lbLabel1.setForeground(Color.black);
        lbLabel1.setText("     ");
        bOkAc.setText(L.t("Cambios actualizaciones nueva versiones"));
        bOkAc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bOkAc_actionPerformed(e);
            }
        });
        // The grid runs over rows 0 to 8. The version is on row 1, the URL on row 3, the check and
        // cancel buttons on row 4, and the two extra actions on rows 6 and 8, with spacer labels
        // on the rows around them.
        this.getContentPane().add(jPanel1,  new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bCancel, null);
        this.getContentPane().add(jLabel2,      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
        this.getContentPane().add(jLabel4,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(jPanel2,      new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.getContentPane().add(lbVersion,      new GridBagConstraints(2, 1, 2, 1, .1, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.getContentPane().add(jLabel1,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(jLabel10,    new GridBagConstraints(1, 1, 1, 1, 0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        this.getContentPane().add(txURL,        new GridBagConstraints(2, 3, 2, 1, 0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        this.getContentPane().add(bOkA,             new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 0, 30), 0, 0));
        this.setSize(450,225);
        zenter();
        this.getContentPane().add(lbLabel,  new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(lbLabel1,  new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(bOkAc,             new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 28, 0, 30), 0, 0));
    }
    /**
     * Users who fail App.userLevel(2) get false and the dialog never opens. The version and the
     * URL are refreshed from the properties on each call. Because the dialog is modal, show()
     * blocks until a button hides it.
     */
    public boolean doEdit(){
        if(!App.userLevel(2))return false;
        lbVersion.setText(PropsTemp.get("version"));
        txURL.setText(Props.get("swurl"));
        editOk=false;
        getRootPane().setDefaultButton(bOk);
        setModal(true);
        this.show();
        return editOk;
    }
    void bOk_actionPerformed(ActionEvent e) {
        String swurl = txURL.getText().trim();
        // A blank field falls back to the built-in default address, which is then stored as the
        // setting.
        if (swurl.equalsIgnoreCase("")) {
            swurl = "http://vendor.example/mauto/windows/spain";
        }
        Props.set("swurl",swurl);
        Props.store();
        try{
            // The remote file is read as the latest version on its first line and the installer
            // file name on its second.
            URL url = new URL(Props.get("swurl")+"/version.txt");

            BufferedReader in =new BufferedReader(new InputStreamReader(url.openStream()));
            String s = new String();
            s = in.readLine();
            // Versions are compared as text, ignoring case, not as numbers. A local "1.4" against
            // a remote "1.5" gives a negative result and offers the update, while equal strings
            // report no updates. An empty file makes s null, the comparison throws, and control
            // goes to the error alert below.
            if(((PropsTemp.get("version")).compareToIgnoreCase(s))<0){
                String updateProg = new String();
                try{
                    // If reading the second line fails, the installer name falls back to
                    // mauto.exe.
                    updateProg=in.readLine();
                    in.close();
                }catch(Exception ex){
                    updateProg = "mauto.exe";
                }
                if(Alert.konfirma(L.t("Haga click en OK para finalizar la aplicación e iniciar la descarga."),L.t("Hay una nueva versión disponible"))){
                    L.addLog(5,L.t("Control de versión")+" -> "+s+" -> "+L.t("Descarga")+" -> "+swurl);
                    // rundll32 with url.dll's FileProtocolHandler asks Windows to open the address
                    // with its default handler, so the download runs outside this process.
                    // System.exit then ends the application.
                    String cmd = "rundll32 url.dll,FileProtocolHandler " + Props.get("swurl") + "/"+updateProg;
                    Runtime.getRuntime().exec(cmd);
                    System.exit(0);
                }
            }else{
                Alert.info(L.t("No hay actualizaciones"),L.t("Control de versión"));
            }
        }catch(Exception ex){
            Alert.error(L.t("No es posible comprobar las actualizaciones."),L.t("Control de versión"));
        }
        // Reached on every outcome except a confirmed download, which exits first.
        this.hide();
    }
    void bCancel_actionPerformed(ActionEvent e) {
        this.hide();
    }

    void bOkA_actionPerformed(ActionEvent e) {
        // Fixed help installer name that is appended to the stored URL.
        String swprog = "mauto_spain.exe";
        String swurl = txURL.getText().trim();
        if (swurl.equalsIgnoreCase("")) {
            swurl = "http://vendor.example/mauto/windows/spain";
        }
        Props.set("swurl",swurl);
        Props.store();
        try{
            String cmd = "rundll32 url.dll,FileProtocolHandler " + Props.get("swurl") +"/"+swprog;
            Runtime.getRuntime().exec(cmd);
        }catch(Exception ex){
            Alert.error(L.t("No es posible recuperar la ayuda por Internet"));
        }
        this.hide();
    }

    void bOkAc_actionPerformed(ActionEvent e) {
        String swprog = "";
        String swurl = txURL.getText().trim();
        if (swurl.equalsIgnoreCase("")) {
            swurl = "http://vendor.example/mauto/windows/spain";
        }
        Props.set("swurl",swurl);
        Props.store();
        try{
            // swprog is empty, so the address ends at the chandelog folder itself.
            String cmd = "rundll32 url.dll,FileProtocolHandler " + Props.get("swurl") +"/chandelog/"+swprog;
            Runtime.getRuntime().exec(cmd);
        }catch(Exception ex){
            Alert.error(L.t("No es posible leer las actualizaciones por Internet"));
        }
        this.hide();
    }
}
