/*
 * Supplies a text field whose document refuses text beyond a maximum length, with get() returning
 * the trimmed text.
 */
package mauto.ui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TxText extends JTextField {

  protected LimitedLengthDocument document;

  public TxText() {
    // Defaults to a 50-character limit.
    init(false, 50);
  }

  public TxText(boolean mandatory, int maxLength) {
    init(mandatory, maxLength);
  }


  void init(boolean mandatory, int maxLength) {
    document = new LimitedLengthDocument(maxLength);
    this.setDocument(document);
  }

  public void setMaxLength(int n) {
    // Changes the limit for later inserts only; text already present is not cut.
    document.setMaxLength(n);
  }

  public void setMandatory(boolean isMandatory) {
  }


  public void set(String strValue) {
    setText(strValue);
  }

  public String get() {
    // Trims, so callers that check lengths treat blank-only text as empty.
    return getText().trim();
  }

  public String getNoTrim() {
    return getText();
  }


  class LimitedLengthDocument extends PlainDocument {

    protected int maxLength;

    public LimitedLengthDocument(int m) {
      maxLength = m;
    }

    public int getMaxLength() {
      return maxLength;
    }

    public void setMaxLength(int n) {
      this.maxLength = n;
    }

    /**
     * Keeps only as many characters as still fit and beeps when cutting: with maxLength 2 and one
     * character present, inserting "45" stores "4".
     */
    public void insertString(int param, String str, AttributeSet attr) throws BadLocationException {
      // Null or empty inserts are ignored.
      if (str == null) return;
      int strLen = str.length();
      if (strLen == 0) return;

      // Comprobar si la cadena entera cabe en el documento
      int len = getLength();
      if (strLen + len > maxLength) {
        Toolkit.getDefaultToolkit().beep();
        str = str.substring(0, maxLength - len);

      }
      super.insertString(param, str, attr);
    }


  }
}
