package mauto.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JLabel;

/**
 * Etiqueta que se puede arrastrar y soltar sobre otra (mover). Las subclases (PlaningCell)
 * deciden con dragAllowed/dropAllowed si se puede arrastrar desde ella o soltar en ella, dan el
 * texto que viaja con getTransferable, lo reciben en set(String) al soltar, y se vacían con
 * klearDragged cuando su contenido se ha movido a otra.
 */
public class DnDLabel extends JLabel
    implements DragGestureListener, DragSourceListener, DropTargetListener {

  /**
   * True while this label is the source of a drag. drop() then rejects a drop onto itself;
   * otherwise dragDropEnd would clear the text that set() had just written.
   */
  private boolean arrastrando = false;

  public DnDLabel() {
    super();
    dndInit();
  }

  public DnDLabel(String text) {
    super(text);
    dndInit();
  }

  private void dndInit() {
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
        DnDConstants.ACTION_MOVE, this);
    // The drop target is active from the start, with the label as its listener.
    new DropTarget(this, DnDConstants.ACTION_MOVE, this, true);
  }

  /**
   * Lo que viaja al arrastrar: por defecto, el texto de la etiqueta.
   */
  public Transferable getTransferable() {
    return new StringTransferable(getText());
  }

  /**
   * Recibe el texto soltado sobre esta etiqueta.
   */
  public void set(String t) {
    setText(t);
  }

  /**
   * Se llama en la etiqueta de origen cuando su contenido se ha soltado en otra.
   */
  public void klearDragged() {
    setText("");
  }

  public boolean dropAllowed() {
    return true;
  }

  public boolean dragAllowed() {
    return true;
  }

  // Origen del arrastre ------------------------------------------------------------

  public void dragGestureRecognized(DragGestureEvent e) {
    if (!isEnabled() || !dragAllowed()) {
      return;
    }
    try {
      // The flag is raised before startDrag, so it is already set when this label receives drop
      // events for its own drag.
      arrastrando = true;
      e.startDrag(DragSource.DefaultMoveDrop, getTransferable(), this);
    }
    catch (InvalidDnDOperationException ex) {
      // The flag is reset so that later drops onto this label are accepted again.
      arrastrando = false;
      // Ya hay otro arrastre en curso.
    }
  }

  public void dragDropEnd(DragSourceDropEvent e) {
    arrastrando = false;
    // Only a successful move empties the source. A rejected or failed drop leaves its text in
    // place.
    if (e.getDropSuccess() && (e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
      klearDragged();
    }
  }

  public void dragEnter(DragSourceDragEvent e) {
  }

  public void dragOver(DragSourceDragEvent e) {
  }

  public void dropActionChanged(DragSourceDragEvent e) {
  }

  public void dragExit(DragSourceEvent e) {
  }

  // Destino del arrastre -----------------------------------------------------------

  private boolean acepta(DropTargetDragEvent e) {
    // Only string data is accepted, matching the stringFlavor that drop() reads.
    return isEnabled() && dropAllowed() && e.isDataFlavorSupported(DataFlavor.stringFlavor);
  }

  public void dragEnter(DropTargetDragEvent e) {
    if (acepta(e)) {
      e.acceptDrag(DnDConstants.ACTION_MOVE);
    }
    else {
      e.rejectDrag();
    }
  }

  public void dragOver(DropTargetDragEvent e) {
    // The check is repeated on every move, so the accept or reject answer follows changes in
    // enabled state or dropAllowed().
    dragEnter(e);
  }

  public void dropActionChanged(DropTargetDragEvent e) {
    dragEnter(e);
  }

  public void dragExit(DropTargetEvent e) {
  }

  public void drop(DropTargetDropEvent e) {
    if (arrastrando || !isEnabled() || !dropAllowed()
        || !e.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      e.rejectDrop();
      return;
    }
    try {
      e.acceptDrop(DnDConstants.ACTION_MOVE);
      // acceptDrop must come before getTransferData.
      String t = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
      set(t);
      e.dropComplete(true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // Reporting failure makes the source's dragDropEnd see no success, so the source keeps its
      // text.
      e.dropComplete(false);
    }
  }
}
