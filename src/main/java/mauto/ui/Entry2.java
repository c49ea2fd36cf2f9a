package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;

import mauto.bo.BizObjekt;

/**
 * Entry con campo clave y un campo de descripcion editable.
 * <p>
 * Como Entry: el campo clave es <b>txCod</b>, el boton buscar invoca <b>search()</b> y un cambio
 * del campo clave al perder el foco invoca <b>valueChanged()</b>. La descripcion, en cambio, es
 * un campo de texto (<b>txTxt</b>): el usuario puede escribir en el parte del nombre y la
 * busqueda parte de ese texto (getLabel()).
 * <p>
 * search() y valueChanged() se sobreescriben en cada subclase (EntryProveedor).
 */
public class Entry2 extends AktionPanel {

    // cockpits
    public BizObjekt bo;

    // control
    String tmpValue = new String();

    // tiperia
    /**
     * Created as a field initializer, so createKeyField runs before subclass fields are
     * initialized; overrides must not depend on their own fields.
     */
    public JTextField txCod = createKeyField();
    public JTextField txTxt = new JTextField();
    JButtonNF bFind = new JButtonNF();

    public Entry2() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Entry2(BizObjekt anObjekt) {
        bo = anObjekt;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        txCod.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txCod_focusGained(e);
            }

            public void focusLost(FocusEvent e) {
                txCod_focusLost(e);
            }
        });
        setLayout(new GridBagLayout());
        bFind.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
        bFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bFind_actionPerformed(e);
            }
        });
        // Enter in the description field searches with its text (and does not reach the
        // dialog's default button).
        txTxt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
        txCod.setColumns(4);
        txTxt.setColumns(20);
        this.add(txCod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 60, 0));
        this.add(bFind, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), -25, -6));
        this.add(txTxt, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 0), 0, 0));
    }

    void txCod_focusGained(FocusEvent e) {
        tmpValue = txCod.getText();
    }

    void txCod_focusLost(FocusEvent e) {
        if (!tmpValue.equals(txCod.getText())) {
            valueChanged();
        }
    }

    /** Pone el texto del campo clave. */
    public void setText(String text) {
        txCod.setText(text);
    }

    /** Devuelve el texto del campo clave. */
    public String getText() {
        return txCod.getText();
    }

    /** Pone el texto del campo descripcion. */
    public void setLabel(String text) {
        txTxt.setText(text);
    }

    /** Devuelve el texto del campo descripcion (el mostrado o el tecleado por el usuario). */
    public String getLabel() {
        return txTxt.getText();
    }

    void bFind_actionPerformed(ActionEvent e) {
        search();
    }

    /** Invoked when the find button is pressed or Enter is typed in the description. */
    public void search() {
    }

    /** Invoked when txCod loses focus with a changed value. */
    public void valueChanged() {
    }

    /** El foco va al campo clave. */
    public void requestFocus() {
        txCod.requestFocus();
    }

    /** The find button stays out of focus traversal, as in Entry. */
    class JButtonNF extends JButton {
        public boolean isFocusTraversable() {
            return false;
        }
    }

    /**
     * factory:: override createKeyField() to alter the key sub-component
     */
    protected JTextField createKeyField() {
        return new TxText();
    }

    public void setEnabled(boolean enabled) {
        txCod.setEnabled(enabled);
        txTxt.setEnabled(enabled);
        bFind.setEnabled(enabled);
    }
}
