/*
 * A point drawn as a GIF icon chosen by color code: "2" to "5" pick ico2 to ico5, and any other
 * code keeps ico1. pinta puts the icon's top-left corner at the point, while dibuja shifts it 5
 * pixels up and left.
 */
package mauto.form;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

class objetoPunto extends objetoGenerico {
	int xorigen = 0;
	int yorigen = 0;
	int radio	= 0;

	objetoPunto(int pXorigen, int pYorigen) {
		xorigen = pXorigen;
		yorigen = pYorigen;
	}

	public void pinta(Graphics pContexto, String color, ImageObserver io) {
		// Images load from paths relative to the working directory and may arrive asynchronously,
		// which is why io is passed to drawImage.
		Image dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico1.gif"));

		if (color.equals("2"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico2.gif"));
		else if (color.equals("3"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico3.gif"));
		else if (color.equals("4"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico4.gif"));
		else if (color.equals("5"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico5.gif"));

		pContexto.drawImage(dibujo, xorigen, yorigen, io);
	}

	public void dibuja(Graphics pContexto, String color, ImageObserver io) {
		Image dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico1.gif"));

		if (color.equals("2"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico2.gif"));
		else if (color.equals("3"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico3.gif"));
		else if (color.equals("4"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico4.gif"));
		else if (color.equals("5"))
			dibujo = (Toolkit.getDefaultToolkit().getImage("./deposito/ico5.gif"));

		// A point at (100, 40) is drawn at (95, 35).
		pContexto.drawImage(dibujo, xorigen - 5, yorigen - 5, io);
	}
}
