/*
 * A text area whose document limits both the total number of characters and the number of lines.
 * Each insert first trims the text to the space left, with a beep. It then counts the line breaks
 * already present plus the implied wraps of long runs, and drops the insert if that count has
 * reached the line limit. The constructors set the character cap (250 by default) and, optionally,
 * explicit limits for lines and for characters per wrapped line.
 */
package mauto.ui;

import java.awt.Toolkit;

import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TxArea extends JTextArea {

	/**
	 * Kept so that setMaxLength can change the cap of the installed document later.
	 */
	protected LimitedLengthDocument document ;
	public TxArea() {
		init(false, 250);
	}
	public TxArea(boolean mandatory, int maxLength) {
		init(mandatory, maxLength);
	}
	public TxArea(boolean mandatory, int maxLength, int maxIntro, int maxCharSentence) {
		init(mandatory, maxLength, maxIntro, maxCharSentence);
	}
	void init( boolean mandatory, int maxLength) {
		document = new LimitedLengthDocument(maxLength);
		setDocument(document);
	}
	void init( boolean mandatory, int maxLength, int maxIntro, int maxCharSentence) {
		document = new LimitedLengthDocument(maxLength, maxIntro, maxCharSentence);
		setDocument(document);
	}

	public void setMaxLength(int n) {
		document.setMaxLength(n);
	}

	public void setMandatory(boolean isMandatory) {
	}
	public void set(String strValue) {
		setText(strValue);
	}
	public String get() {
		return getText().trim();
	}

	class LimitedLengthDocument extends PlainDocument {

		/**
		 * A zero maxIntro or maxCharSentence means insertString derives that limit itself.
		 */
		protected int           maxLength;
		protected int           maxIntro ;
		protected int           maxCharSentence ;
		public LimitedLengthDocument(int maxLength) {
			this.maxLength = maxLength;
			maxIntro = 0;
			maxCharSentence = 0;
		}
		public LimitedLengthDocument(int maxLength, int maxIntro, int maxCharSentence) {
			this.maxLength = maxLength;
			this.maxIntro  = maxIntro;
			this.maxCharSentence  = maxCharSentence;
		}
		public int getMaxLength() {
			return maxLength;
		}
		public void setMaxLength(int n) {
			maxLength = n;
		}
		public void insertString(int offset, String text, AttributeSet attrs)
			throws BadLocationException {
			// The number of characters without a newline that counts as one wrapped line: 50 when
			// the line limit is above 5, and 100 otherwise; both become maxCharSentence when that
			// is positive.
			int           maxCharsLong   = 50;
			int           maxCharsShort  = 100;
			int           strLen		 = 0;
			int           len            = 0;
			String        aux            = "";
			int           numIntros      = 0;
			int           numChars       = 0;
			int           numIntro       = 5;

			if (maxCharSentence > 0) maxCharsLong   = maxCharsShort   = maxCharSentence ;

			if (text == null) {
				return;
			}
			strLen = text.length();
			if (strLen == 0) {
				return;
			}
			len = getLength();
			// Example: with a cap of 250 and 245 characters present, a 10-character paste keeps
			// only its first 5.
			if (strLen + len > maxLength) {
				Toolkit.getDefaultToolkit().beep();
				text = text.substring(0, maxLength - len);
			}

			// The order matters because later checks override earlier ones: a cap of 500 first
			// gets 10, then 5; a cap of 2000 ends at 70; caps of 250 to 300 keep the default 5.
			if (maxLength < 249)           numIntro = 2;
			if (maxLength == 249)          numIntro = 3;
			if (maxLength > 300)           numIntro = 10;
			if (maxLength > 500)           numIntro = 20;
			if (maxLength == 500)          numIntro = 5;
			if (maxLength > 1000)          numIntro = 50;
			if (maxLength > 1500)          numIntro = 70;

			// An explicit positive maxIntro overrides the limit derived from the cap.
			if (maxIntro > 0)              numIntro = maxIntro;
			/***
			 comprobar Intros
			***/
			numIntros = 0;
			aux = getText(0,len);
			// Only the text already present is scanned. Every "\n" counts as one line and resets
			// the run, and every run of maxChars characters without a newline counts as one more
			// line.
			for ( int i = 0 ; i<aux.length(); i++){

				if (aux.substring(i,i+1).equals("\n")) {
					numIntros += 1;
					numChars  = 0;
				}
				else {
					numChars += 1;
					if (numChars>=maxCharsLong && numIntro > 5 ){
						numIntros += 1;
						numChars  = 0;
					}
					if (numChars>=maxCharsShort && numIntro <= 5 ){
						numIntros += 1;
						numChars  = 0;
					}
				}
			}
			// A newline typed on its own counts toward the limit; newlines inside longer pasted
			// text are not counted here.
			if (text.equals("\n")) numIntros += 1;

			// The drop is silent and applies to any text. Example: a cap of 100 gives a limit of
			// 2; with "a\nb" present the count is 1, so typing "c" is accepted but typing "\n"
			// (count 2) is refused.
			if (numIntros>=numIntro) return;

			super.insertString(offset, text, attrs);
		}

	}


}
