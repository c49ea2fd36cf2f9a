/*
 * Minimal HTML viewer dialog: a read-only text pane inside a scroll pane loads a URL and follows
 * clicked links in the same pane. Load errors replace the content with the exception message,
 * except in checkPage, which reports success as a boolean.
 */
package mauto.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <p>Esta clase reproduce el comportamiento de un navegador</p>
 */
public class Browser extends JDialog implements HyperlinkListener {
  JTextPane tx = new JTextPane();
  JScrollPane jScrollPane1 = new JScrollPane(tx);

  public Browser() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Must stay read-only: a Swing text pane delivers hyperlink events only when it is not
    // editable.
    tx.setEditable(false);
    tx.addHyperlinkListener(this);
    tx.setText("");
    jScrollPane1.setViewportBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
   }

   public void setPage(String s) {
    try {
      tx.setPage(s);
    } catch (Exception e) {
      tx.setText(e.getMessage());
    }
  }

   /**
    * On success this also replaces the displayed page.
    */
   public boolean checkPage(String s) {
    try {
      tx.setPage(s);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  void zenter() {
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = getSize();
    // Uses the current size, so call it after sizing; an 800x600 dialog on a 1920x1080 screen
    // lands at (560,240).
    setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
  }

  public void hyperlinkUpdate(HyperlinkEvent hle) {
    if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
      jumpTo(hle.getURL().toString());
  }

  private void jumpTo(String url) {
    try {
      tx.setPage(url);
    } catch (Exception e) {
      tx.setText(e.getMessage());
    }
  }

}
