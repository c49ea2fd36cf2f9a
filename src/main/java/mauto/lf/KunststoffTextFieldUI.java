/*
 * Paints a text field's normal background, then overlays a vertical gradient on the visible editor
 * area. The gradient runs from translucent dark green at the top to fully transparent.
 */
package mauto.lf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class KunststoffTextFieldUI extends BasicTextFieldUI
{
	private Color col1 = new Color(0, 50, 0,48);
	private Color col2 = new Color(0,50,0,0);
	JComponent myComponent;
  KunststoffTextFieldUI(JComponent c) {
		super();
		myComponent = c;
	}
	public static ComponentUI createUI(JComponent c) {
    return new KunststoffTextFieldUI(c);
  }
	  protected void paintBackground(Graphics g)
	  {
		  super.paintBackground(g);
		  Rectangle editorRect = getVisibleEditorRect();
		  Graphics2D g2D = (Graphics2D)g;
		  GradientPaint gradient =
			  new GradientPaint(0.0f,0.0f, col1,
			  		0.0f,myComponent.getHeight()*2.0f/3.0f,col2);
		  g2D.setPaint(gradient);
		  g2D.fill(editorRect);
	  }

}
