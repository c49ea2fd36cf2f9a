/*
 * Abstract drawable that listaObjetos holds; subclasses implement pinta and dibuja, both given a
 * color code.
 */
package mauto.form;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.Serializable;

abstract class objetoGenerico implements Serializable {
	public abstract void pinta(Graphics pContexto, String color, ImageObserver io);

	public abstract void dibuja(Graphics pContexto, String color, ImageObserver io);
}
