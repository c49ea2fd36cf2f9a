/*
 * Draws a composite status icon: a left column of three small stacked images, a middle image that
 * switches between two pictures, a right column of three small images, and three text strings
 * beside the right column. setImageState sets the flags that paint reads, and setText supplies the
 * strings and the tooltip. The size comes from static constants shared by all instances.
 */
package mauto.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * componente gráfico de 1 partido y 3 pequeños que da los estados propios del seguro (presupuestado/cobrado,reparado,
 * etc)
 */
public class SplitIcon extends JComponent {
	private String text1 = "";
	private String text2 = "";
	private String text3 = "";
	private String tip;

	/**
	 * All sizes derive from BIGX: SMALLY = SMALLX = 33 / 3 = 11, X = 33 + 2 * 11 = 55 and Y = 33.
	 */
	private static int BIGX = 33;
	private static int BIGY = BIGX;
	private static int SMALLY = BIGY / 3;
	private static int SMALLX = SMALLY;
	private static int X = BIGX + 2 * SMALLX;
	private static int Y = BIGY;

	/**
	 * The images are static, so they are loaded once from resources beside this class and shared
	 * by every instance.
	 */
	private static Image image00a = new ImageIcon(SplitIcon.class
			.getResource("p00a.gif")).getImage();
	private static Image image00b = new ImageIcon(SplitIcon.class
			.getResource("p00b.gif")).getImage();
	private static Image image11 = new ImageIcon(SplitIcon.class
			.getResource("p11.gif")).getImage();
	private static Image image12 = new ImageIcon(SplitIcon.class
			.getResource("p12.gif")).getImage();
	private static Image image13 = new ImageIcon(SplitIcon.class
			.getResource("p13.gif")).getImage();
	private static Image image31 = new ImageIcon(SplitIcon.class
			.getResource("p31.gif")).getImage();
	private static Image image32 = new ImageIcon(SplitIcon.class
			.getResource("p32.gif")).getImage();
	private static Image image33 = new ImageIcon(SplitIcon.class
			.getResource("p33.gif")).getImage();

	private boolean b00;
	private boolean b11;
	private boolean b12;
	private boolean b13;
	private boolean b31;
	private boolean b32;
	private boolean b33;

	public SplitIcon() {		
	}

	/**
	 * Only codes 0, 11, 12, 13, 31, 32 and 33 change a flag; any other code falls to default and
	 * does nothing.
	 */
	public void setImageState(int i, boolean state) {
		switch (i) {
		case 0:
			b00 = state;
			break;
		case 11:
			b11 = state;
			break;
		case 12:
			b12 = state;
			break;
		case 13:
			b13 = state;
			break;
		case 31:
			b31 = state;
			break;
		case 32:
			b32 = state;
			break;
		case 33:
			b33 = state;
			break;
		default:
			break;
		}
	}

	/**
	 * tip goes straight to the component tooltip; the tip field is left unchanged.
	 */
	public void setText(String text1, String text2, String text3, String tip) {
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.setToolTipText(tip);
	}

	@Override
	public void paint(Graphics g) {
		// The 5-pixel offset shifts the whole drawing; for example, the right column starts at 5 +
		// 55 - 11 = 49.
		int x = 5;
		int y = 5;
		// cara de estado principal
		if (b11)
			g.drawImage(image11, x + 0, y + 0, this);
		if (b12)
			g.drawImage(image12, x + 0, y + SMALLY, this);
		if (b13)
			g.drawImage(image13, x + 0, y + SMALLY * 2, this);
		// estado secundario
		if (b00)
			g.drawImage(image00a, x + SMALLX, y + 0, this);
		// One of the two middle images is always drawn, so that cell is never empty.
		if (!b00)
			g.drawImage(image00b, x + SMALLX, y + 0, this);
		// estados terciarios
		if (b31)
			g.drawImage(image31, x + X - SMALLX, y + 0, this);
		if (b32)
			g.drawImage(image32, x + X - SMALLX, y + SMALLY, this);
		if (b33)
			g.drawImage(image33, x + X - SMALLX, y + SMALLY * 2, this);
		// texto (siglas) al lado de cada estado terciario
		g.drawString(text1, x + X, y + SMALLY);
		// Text baselines fall at y + 11, 22 and 33, the bottom edge of each small row.
		g.drawString(text2, x + X, y + SMALLY * 2);
		g.drawString(text3, x + X, y + SMALLY * 3);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(X, Y);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(X, Y);
	}

	/**
	 * Tile size equals the preferred size, X by Y (55 by 33).
	 */
	public static int getTesselHeight() {
		return Y;
	}

	public static int getTesselWidth() {
		return X;
	}

}
