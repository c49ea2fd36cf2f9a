/*
 * Builds a dialog for one labour (Mano de Obra) line of a document. The first tab holds a
 * FormOrOperacion; the second holds client and internal comment areas with Ok, Blanquear and
 * Cancelar buttons. The form is linked to this dialog, the document and the imputations through
 * addPadre, and most line work is delegated to it: newDok loads the document, updLinea and
 * newLinea pass straight through, and the Ok and clear buttons call back into it. lineaGt and
 * lineaVivid feed catalogue data in, and lineaVivid splits descriptions longer than 60 characters
 * at word boundaries over several lines.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mauto.bo.DocLineaOpe;
import mauto.bo.Documento;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.ui.BasicDialog;
import mauto.ui.TxArea;

public class FormGestionOperacion extends BasicDialog {

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Index 0 is the Mano de Obra tab and index 1 the Comentarios tab; setPanel and tabsP_Changed
     * rely on that order.
     */
    public JTabbedPane tabsP = new JTabbedPane();

    private JPanel JMO = new JPanel();
    private FormOrOperacion fope = new FormOrOperacion();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private JPanel JDesc = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private TxArea txObsInt = new TxArea(false, 250);
    private TxArea txObsExt = new TxArea(false, 250);
    private TitledBorder titledBorderI;
    private TitledBorder titledBorderE;
    private JPanel jPanel1 = new JPanel();
    private JButton bOk = new JButton();
    private JButton bDel = new JButton();
    private JButton bCancel = new JButton();
    DocLineaOpe laLinea;
    private JPanel JDescrip = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private JLabel txDesc = new JLabel();
    private JLabel jLabel2 = new JLabel();

    /**
     * addPadre links the operation form back to this dialog with the document and imputations. An
     * exception from jbInit skips addPadre, and every exception here is only printed.
     */
    public FormGestionOperacion(Documento unDoc, UImputaciones unasImp) {
        try {
            jbInit();
            fope.addPadre(this, unDoc, unasImp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        titledBorderI = new TitledBorder(BorderFactory.createEtchedBorder(Color.
                white, new Color(165, 163, 151)),
                                         L.t("Comentarios Internos"));
        titledBorderE = new TitledBorder(BorderFactory.createEtchedBorder(Color.
                white, new Color(165, 163, 151)),
                                         L.t("Comentarios para el Cliente"));
        this.getContentPane().setLayout(gridBagLayout1);
        JMO.setLayout(gridBagLayout6);
        tabsP.setPreferredSize(new Dimension(265, 400));
        fope.setMinimumSize(new Dimension(256, 300));
        fope.setPreferredSize(new Dimension(260, 300));
        JDesc.setLayout(gridBagLayout2);
        txObsInt.setColumns(45);
        txObsInt.setRows(5);
        txObsInt.setMaximumSize(new Dimension(560, 170));
        txObsInt.setMinimumSize(new Dimension(12, 170));
        txObsInt.setLineWrap(true);
        txObsInt.setTabSize(20);
        txObsExt.setColumns(45);
        txObsExt.setRows(5);
        txObsExt.setMaximumSize(new Dimension(560, 170));
        txObsExt.setMinimumSize(new Dimension(12, 170));
        txObsExt.setLineWrap(true);
        txObsExt.setTabSize(20);
        // The scroll panes are created with the vertical bar AS_NEEDED and then switched to
        // ALWAYS, so the bar is always shown. With no horizontal bar and line wrap on, long text
        // wraps instead of scrolling sideways.
        JScrollPane scrollPaneI = new JScrollPane(txObsInt,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneI.setVerticalScrollBarPolicy(JScrollPane.
                                               VERTICAL_SCROLLBAR_ALWAYS);
        scrollPaneI.setBorder(titledBorderI);
        scrollPaneI.setPreferredSize(new Dimension(100, 50));
        JScrollPane scrollPaneE = new JScrollPane(txObsExt,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneE.setVerticalScrollBarPolicy(JScrollPane.
                                               VERTICAL_SCROLLBAR_ALWAYS);
        scrollPaneE.setBorder(titledBorderE);
        bOk.setText(L.t("Ok"));
        bOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bOk_actionPerformed();
            }
        });
        bDel.setText(L.t("Blanquear"));
        bDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bDel_actionPerformed(e);
            }
        });
        bCancel.setText(L.t("Cancelar"));
        bCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        JDesc.setMinimumSize(new Dimension(256, 300));
        JDesc.setPreferredSize(new Dimension(256, 300));
        jPanel1.setPreferredSize(new Dimension(256, 37));
        JDescrip.setLayout(gridBagLayout3);
        jLabel2.setText(L.t("Descripción") + ":");
        // ipady 103 adds 103 pixels of height to the tab pane beyond its preferred 400.
        this.getContentPane().add(tabsP,
                                  new GridBagConstraints(0, 0, 1, 4, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 3, 0), 0, 103));
        tabsP.add(JMO, L.t("Mano de Obra"));
        JMO.add(fope,
                new GridBagConstraints(0, 18, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(1, 0, 1, 0), 0, 0));
        tabsP.add(JDesc, L.t("Comentarios"));
        // Client comments sit above internal comments in rows 2 and 3, below the description in
        // row 1 and above the buttons in row 4. ipadx 270 and ipady 75 enlarge each scroll pane
        // beyond its own preferred size.
        JDesc.add(scrollPaneE,
                  new GridBagConstraints(0, 2, 1, 1, 0.1, 0.1
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 25, 0, 25), 270, 75));
        JDesc.add(scrollPaneI,
                  new GridBagConstraints(0, 3, 1, 1, 0.1, 0.1
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 25, 5, 25), 270, 75));
        JDesc.add(jPanel1,
                  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.SOUTH,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 20, 0), 0, 0));
        jPanel1.add(bOk, null);
        jPanel1.add(bDel, null);
        jPanel1.add(bCancel, null);
        JDesc.add(JDescrip,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(15, 27, 0, 0), 0, 0));
        JDescrip.add(txDesc,
                     new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 0), 0, 0));
        JDescrip.add(jLabel2,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 5), 0, 0));
        tabsP.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabsP_Changed();
            }
        });
    }

    /**
     * Only 0 and 1 are valid, since there are two tabs; anything else makes setSelectedIndex throw
     * IndexOutOfBoundsException. Selecting a different tab also fires tabsP_Changed, which on tab
     * 1 refreshes the description label.
     */
    public void setPanel(int panel) {
        tabsP.setSelectedIndex(panel);
        if (panel == 0) {
            fope.entryOperacion.requestFocus();
        }
        else if (panel == 1) {
            txObsInt.requestFocus();
        }
    }

    /**
     * On the comments tab the description label is refreshed from the form each time it is
     * selected, so it reflects edits made on the first tab.
     */
    public void tabsP_Changed() {
        if (tabsP.getSelectedIndex() == 0) {
            fope.entryOperacion.requestFocus();
        }
        else if (tabsP.getSelectedIndex() == 1) {
            activaObs();
        }
    }

    public void doOperacion(Documento unDoc, UImputaciones unasImp) {
        this.newDok(unDoc, unasImp);
        // Queued so that this focus request runs after events already pending from newDok's own
        // requestFocus and resizing.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fope.requestFocus();
            }
        });
    }

    /**
     * The form is enabled and loaded before the size is fixed at 475 by 550 and the dialog is
     * centred. This method does not itself make the dialog visible.
     */
    public void newDok(Documento unDoc, UImputaciones unasImp) {
        this.setTitle(L.t("Gestión de Mano de Obra"));
        fope.setEnabled(true);
        fope.requestFocus();
        fope.doOperacion(unDoc, unasImp);
        this.setSize(475, 550);
        this.zenter();
    }

    /**
     * Switches to the first tab and focuses the form's txTxt field before delegating. The boolean
     * returned is the form's own result.
     */
    public boolean updLinea(DocLineaOpe laLinea) {
        tabsP.setSelectedIndex(0);
        fope.txTxt.requestFocus();
        return (fope.updLinea(laLinea));
    }

    public boolean newLinea(boolean vivid) {
        return (fope.newLinea(vivid));
    }

    /**
     * Opens a new line in the form before loading the catalogue data. kObs goes to the client
     * comment area, not the internal one.
     */
    public void lineaGt(String kOpe, String kDes, double kTiempo,
                        double kPrice, double kDto, String kObs, String kImp,
                        String kiva) {
        fope.newLinea(true);
        txObsExt.set(kObs);
        fope.lineaCatalogo(kOpe, kDes, kTiempo, kPrice, kDto, kImp,
                           kiva);
    }

    public void lineaVivid(String kOpe, String kDes, double kTiempo,
                           String kObs, double kPrice) {
        String kDesAct = kDes;
        String kOpeAct = "";
        double kTiempoAct = 0;
        double kPriceAct = 0;
        boolean primera = true;
        // Converts the total price into a price per unit of time, so a price of 120 over a time of
        // 2 gives 60. A zero or negative time leaves the price unchanged.
        if (kTiempo > 0) kPrice /= kTiempo;
        //si el texto es menor o igual de longitud que el espacio le metemos
        if (kDesAct.length() <= 60) {
            // A short description fills the form's current line directly, without calling
            // newLinea, using the given code, time and unit price with no discount.
            txObsExt.set(kObs);
            fope.lineaCatalogo(kOpe, kDes, kTiempo, kPrice, 0,
                               "",
                               "");
            return;
        }
        //si es mayor hay que añadir más líneas
        else {
            // Each pass cuts 60 characters and moves the part after the chunk's last space back
            // onto the remainder, so lines break between words. For example, 70 characters whose
            // first 60 have their last space at index 55 give a first line of characters 0 to 54
            // and a remainder of 4 + 10 = 14 characters, which ends the loop. The space itself is
            // dropped, and a chunk with no space is kept whole.
            while (kDes.length() > 60) {
                kDesAct = kDes.substring(0, 60);
                kDes = kDes.substring(60, kDes.length());
                kDes = equilibrar(kDesAct, false) + kDes;
                kDesAct = equilibrar(kDesAct, true);
                kOpeAct = "";
                kTiempoAct = 0;
                kPriceAct = 0;
                // Only the first line carries the operation code, time and unit price; each
                // continuation line gets an empty code and zero time and price.
                if (primera) {
                    kOpeAct = kOpe;
                    kTiempoAct = kTiempo;
                    kPriceAct = kPrice;
                    primera = false;
                }
                fope.newLinea(true);
                fope.lineaCatalogo(kOpeAct, kDesAct,
                                   kTiempoAct, kPriceAct, 0, "",
                                   "");

            }
            // The final remainder, at most 60 characters long, goes on its own new line, and kObs
            // is set only here, once the split is complete.
            fope.newLinea(true);
            txObsExt.set(kObs);
            fope.lineaCatalogo("", kDes, 0, 0, 0, "", "");
        }
    }

// ***********************************************************
// Funciones de gestion de observaciones
// ***********************************************************

    void enableObs(boolean activar) {
        txObsInt.setEnabled(activar);
        txObsExt.setEnabled(activar);
    }

    void bOk_actionPerformed() {
        // Ok acts only when the form has a current line; with none, the click does nothing.
        if (fope.linea != null) {
            fope.bOk_actionPerformed(null);
        }
    }

    void setArea(int area, String texto) {
        // Area 0 is the internal comments; every other value means the client comments.
        if (area == 0)
            txObsInt.set(texto);
        else
            txObsExt.set(texto);
    }

    String getArea(int area) {
        if (area == 0)
            return txObsInt.get();
        else
            return txObsExt.get();
    }

    void bDel_actionPerformed(ActionEvent e) {
        // Clears both areas, then runs the form's own clear-comments action, and finally moves
        // focus to the client comments area.
        setArea(0, "");
        setArea(1, "");
        fope.bDelObs_actionPerformed(null);
        txObsExt.requestFocus();
    }

    void bCancel_actionPerformed(ActionEvent e) {
        this.hide();
    }

    void activaObs() {
        // Copies the text of the form's txTxt field into the label next to Descripción:.
        txDesc.setText(fope.txTxt.get());
    }

    String equilibrar(String cadena, boolean principio) {
        // Splits at the last space: principio true returns the text before it, false the text
        // after it. For example, 'ab cd' gives 'ab' and 'cd', and the space is in neither part.
        // With no space, true returns the whole string and false an empty one.
        int index = cadena.lastIndexOf(" ");
        if (index < 0) {
            if (principio)
                return (cadena);
            else
                return ("");
        }
        else {
            if (principio)
                return (cadena.substring(0, index));
            else {
                if (index == cadena.length()) {
                    return ("");
                }
                else {
                    return (cadena.substring(index + 1, cadena.length()));
                }
            }
        }
    }

}
