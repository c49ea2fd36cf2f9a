/*
 * Two static methods over an AWT Container: hasErrors returns false for any pane and reset leaves
 * the pane as it is.
 */
package mauto.ui;

import java.awt.Container;

public class Tx {
  public static boolean hasErrors(Container pane)
  {
    return false;
  }
  public static void reset(Container pane)
  {
	  
  }
}
