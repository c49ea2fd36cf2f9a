/*
 * Wraps one string as drag data offered in the single string flavor; a drop target lists the
 * flavors, checks support, then fetches the string kept since construction.
 */
package mauto.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Texto que viaja en un arrastrar y soltar (DnDLabel), como DataFlavor.stringFlavor.
 */
public class StringTransferable implements Transferable {

  private static final DataFlavor[] flavors = {DataFlavor.stringFlavor};
  private String txt;

  public StringTransferable(String txt) {
    this.txt = txt;
  }

  public DataFlavor[] getTransferDataFlavors() {
    // Returns a copy, so a caller editing the array cannot change the shared static one.
    return flavors.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return DataFlavor.stringFlavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return txt;
  }
}
