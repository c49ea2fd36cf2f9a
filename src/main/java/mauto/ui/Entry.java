package mauto.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import mauto.bo.BizObjekt;

/**
 * The Basic AktionPanel for all text-data entry.
 * <p>
 * Provides access to the key field through <b>txCod</b> and to its raw text
 * through the <b>getText()</b> method.
 * <p>
 * The search() and valueChanged() methods should be OVERRIDEN at each <b>Entry</b>:
 * the find button invokes <b>search()</b> and a changed value on focus loss
 * invokes <b>valueChanged()</b>.
 * <p>
 * @see Entry
 **/

public class Entry extends AktionPanel {

    // cockpits
    public BizObjekt bo;

    // control
    String tmpValue = new String();

    // tiperia
    public JTextField txCod = createKeyField();
    /**
     * Created as a field initializer, so createKeyField runs during superclass construction,
     * before subclass fields are initialized; overrides must not depend on their own fields.
     */
    public JLabel lbTxt = new JLabel();
    /**
     * Uses the non-traversable button class defined below.
     */
    JButtonNF bFind = new JButtonNF();

    /**
     * Null constructor.
     */
    public Entry() {
        try {
            // Exceptions while building are printed, not thrown, so the panel may be left partly
            // built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bo cockpit constructor.
     */
    public Entry(BizObjekt anObjekt) {
        bo = anObjekt;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tiperia Init.
     */
    private void jbInit() throws Exception {
        // The text is captured on focus gain and compared on focus loss, so valueChanged fires
        // only when the user actually altered the key.
        txCod.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txCod_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                txCod_focusLost(e);
            }
        });
        setLayout(new GridBagLayout());
        // The icon is resolved as a resource relative to MainFrame's package.
        bFind.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
        bFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bFind_actionPerformed(e);
            }
        });
        txCod.setColumns(4);
        // The key field takes 60 extra pixels of internal width; the negative padding on the
        // button shrinks it below its preferred size.
        this.add(txCod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 60, 0));
        // The negative padding shrinks the button below its preferred size so it sits compactly
        // beside the key field.
        this.add(bFind, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), -25, -6));
        // This call is virtual. An override runs before the subclass's own field initializers,
        // which is why Entry2 leaves txTxt without one.
        addDescripcion();
    }

    /**
     * Pone tras el boton el componente de la descripcion: aqui la etiqueta lbTxt. Entry2 pone en su
     * lugar un campo editable. Corre durante la construccion de Entry, como createKeyField.
     */
    protected void addDescripcion() {
        lbTxt.setMaximumSize(new Dimension(35, 0));
        lbTxt.setHorizontalTextPosition(SwingConstants.LEFT);
        // Only the label has a horizontal weight, so it takes all spare width.
        this.add(lbTxt, new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0));
    }

    /*
     * Control del estado de foco sobre el <<txCod>> field para detectar el
     * inicio-de-entrada focusGained().
     */
    void txCod_focusGained(FocusEvent e) {
        // Snapshot of the key text, compared against the field's text when it loses focus.
        tmpValue = txCod.getText();
    }

    /**
     * Control para la <i>recepcion</i> del fin de entrada focusLost().
     */
    void txCod_focusLost(FocusEvent e) {
        // tmpValue starts as an empty string, so a field preset by setText and never focused is
        // not compared against that text.
        if (!tmpValue.equals(txCod.getText())) {
            // Only focus loss leads here. setText never calls valueChanged.
            valueChanged();
        }
    }

    /** Pone el texto del campo clave. */
    public void setText(String text) {
        // No change event is fired. A preset text becomes the baseline once the field next gains
        // focus.
        txCod.setText(text);
    }

    /** Devuelve el texto del campo clave. */
    public String getText() {
        // The raw text, not trimmed. Each subclass decides whether to trim it before parsing.
        return txCod.getText();
    }

    /** Pone el texto descriptivo junto al campo clave. */
    public void setLabel(String text) {
        // Subclasses (EntryVehiculo, EntryOperacion, EntryCliente...) show the description of the
        // found record here, and FormOr/FormOrOperacion read it back through getLabel().
        lbTxt.setText(text);
    }

    /** Devuelve el texto descriptivo mostrado. */
    public String getLabel() {
        return lbTxt.getText();
    }

    /** control del botton [buscar/empezar] busqueda. */
    void bFind_actionPerformed(ActionEvent e) {
        search();
    }

    /** Invoked when the find button is pressed. */
    public void search() {
    }

    /** Invoked when txCod loses focus with a changed value. */
    public void valueChanged() {
    }

    /** OVERRIDE para pasar el foco al campo clave. */
    public void requestFocus() {
        // Sends focus to the key field instead of the panel.
        txCod.requestFocus();
    }

    /**
     * The find button is kept out of focus traversal, so tabbing moves between key fields and the
     * button does not trigger focus loss on txCod.
     */
    class JButtonNF extends JButton {
        public boolean isFocusTraversable() {
            return false;
        }
    }

    /**
     * factory:: easily override createKeyField() to alter key sub-component
     */
    protected JTextField createKeyField() {
        return new TxText();
    }

    /**
     * Only the key field and the button are toggled; the label and the panel itself keep their
     * state.
     */
    public void setEnabled(boolean enabled) {
        txCod.setEnabled(enabled);
        bFind.setEnabled(enabled);
    }
}
