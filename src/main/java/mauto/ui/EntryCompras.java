package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import mauto.bo.FacProveedor;
import mauto.bo.Omision;
import mauto.form.SelectorFacturaProv;

/**
 * Entry para facturas de proveedor (FacProveedor): ejercicio (dos cifras) y numero, con la
 * descripcion de la factura en la linea de abajo.
 * <p>
 * La clave de la factura es el contador de facturas de proveedor del ejercicio
 * (Omision.contadorFacPE) mas el numero. Como EntryFactura: changeValues() pasa los campos a la
 * factura y valueChanged() la carga tal como esta y la muestra, avisando CHANGEDOK o CHANGEDERR.
 */
public class EntryCompras extends AktionPanel {
  SelectorFacturaProv selektor;
  /**
   * Shared with the selector, which fills this same object on selection.
   */
  FacProveedor fp;
  /**
   * Modo consulta: la entry solo muestra la factura (campos no editables, sin busqueda).
   */
  private boolean modeCons = false;
  /**
   * Shared by both fields. Each focusGained overwrites it with the text of the field being
   * entered.
   */
  String tmpValue = new String();
  public JButton bFind = new JButton();
  TxText txEjer = new TxText(false, 2);
  TxInt txNum = new TxInt();
  public JLabel lbTxt = new JLabel();
  JLabel glue01 = new JLabel();

  public EntryCompras(FacProveedor unaFP) {
    fp = unaFP;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    txNum.setColumns(8);
    txEjer.setColumns(2);
    txEjer.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tx_focusGained(txEjer);
      }

      public void focusLost(FocusEvent e) {
        tx_focusLost(txEjer);
      }
    });
    txNum.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tx_focusGained(txNum);
      }

      public void focusLost(FocusEvent e) {
        tx_focusLost(txNum);
      }
    });
    this.setLayout(new GridBagLayout());
    bFind.setIcon(new ImageIcon(MainFrame.class.getResource("uiFind.gif")));
    bFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        search();
      }
    });
    // A single space keeps the label's line height while no invoice is shown. glue01 uses the same
    // trick.
    lbTxt.setText(" ");
    glue01.setText(" ");
    this.add(txEjer, new GridBagConstraints(0, 0, 1, 1, 0.05, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txNum, new GridBagConstraints(1, 0, 1, 1, 0.15, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(bFind, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -25, -6));
    // The empty glue takes half the spare width of the first row, so the year and number fields do
    // not stretch across it.
    this.add(glue01, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The description sits on its own row, spanning all four columns.
    this.add(lbTxt, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // A new panel proposes today's year.
    txEjer.set(Omision.getYear(new Date()));
  }

  void tx_focusGained(javax.swing.JTextField tx) {
    tmpValue = tx.getText();
  }

  /**
   * Leaving the year or the number with a changed text loads the invoice; a number of 0 (empty)
   * is no input and never triggers a lookup.
   */
  void tx_focusLost(javax.swing.JTextField tx) {
    // In consult mode no lookup is triggered, even if the text changes.
    if (!tmpValue.equals(tx.getText()) && txNum.get() != 0L && !modeCons)
      changeValues();
  }

  /**
   * In consult mode the entry only displays: its fields are read-only and the search button is
   * hidden.
   */
  public void setModeCons(boolean onoff) {
    modeCons = onoff;
    // setEditable rather than setEnabled, so the fields stay readable and focusable in consult
    // mode.
    txEjer.setEditable(!onoff);
    txNum.setEditable(!onoff);
    bFind.setVisible(!onoff);
  }

  /** Ejercicio tecleado (dos cifras), tal como entra en la clave del contador. */
  public String getEjer() {
    return txEjer.get();
  }

  /** Numero de factura tecleado, como texto (vacio para una factura nueva). */
  public String getNum() {
    return txNum.getText().trim();
  }

  /** Copies year and number into the invoice key without loading it. */
  public void assignValues() {
    // The invoice key is the counter built from the year, plus the number. Nothing is loaded here.
    fp.kFac = Omision.contadorFacPE(getEjer());
    fp.id = txNum.get();
  }

  void changeValues() {
    assignValues();
    valueChanged();
  }

  /**
   * Loads the invoice with the key it holds; on success the fields are rewritten from it and
   * CHANGEDOK is fired, otherwise CHANGEDERR.
   */
  public void valueChanged() {
    // Cleared before the lookup, so a failed load leaves the description blank.
    lbTxt.setText(" ");
    if (fp.get()) {
      displayFp();
      fireAktion("CHANGEDOK", this);
    }
    else {
      // On failure the fields keep the typed values while fp already holds that key.
      fireAktion("CHANGEDERR", this);
    }
  }

  /**
   * Same lookup as changeValues but fires no event, so callers can check the input silently.
   */
  public boolean validateValues() {
    // Unlike tx_focusLost, modeCons is not checked here.
    assignValues();
    lbTxt.setText(" ");
    if (fp.get()) {
      displayFp();
      return true;
    }
    return false;
  }

  /**
   * The selector is created once and bound to the invoice object, which it fills on selection.
   */
  public void search() {
    if (selektor == null) {
      selektor = new SelectorFacturaProv(fp);
      // Non-editable, so selection returns the chosen invoice into fp.
      selektor.setEditable(false);
    }
    if (selektor.search()) {
      displayFp();
      fireAktion("CHANGEDOK", this);
    }
    requestFocus();
  }

  /**
   * Shows the invoice held by the object. The year is the part of the key after the counter
   * prefix; a key without it takes the year of the invoice date.
   */
  public void displayFp() {
    String prefijo = Omision.contadorFacPE("");
    // With the counter for "" as the prefix, a key made of prefix plus "24" shows "24". A key that
    // is only the prefix falls back to the invoice date; a date equal to new Date(0) counts as
    // unset and leaves the year field unchanged.
    if (fp.kFac.length() > prefijo.length() && fp.kFac.startsWith(prefijo))
      txEjer.set(fp.kFac.substring(prefijo.length()));
    else if (!fp.fFactura.equals(new Date(0)))
      txEjer.set(Omision.getYear(fp.fFactura));
    txNum.set(fp.id);
    // Number 0 means no invoice, so only the placeholder space is shown.
    lbTxt.setText(fp.id == 0 ? " " : fp.listText());
  }

  /** Empties the number and the description and proposes the current year. */
  public void clear() {
    lbTxt.setText(" ");
    txNum.set(0);
    // Back to the new-invoice state: no number and today's year.
    txEjer.set(Omision.getYear(new Date()));
  }

  public void requestFocus() {
    // Focus goes to the number, the field usually typed first.
    txNum.requestFocus();
  }

  public void setEnabled(boolean enabled) {
    txEjer.setEnabled(enabled);
    txNum.setEnabled(enabled);
    bFind.setEnabled(enabled);
  }
}
