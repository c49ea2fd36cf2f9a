/*
 * Keeps an ordered list of drawable objects, each paired with a color code, and draws them all
 * onto a Graphics context. The two vectors are parallel, so entry i of one matches entry i of the
 * other.
 */
package mauto.form;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Vector;

class listaObjetos implements Serializable {
	private Vector arrayObjetos = new Vector();
	private Vector arrayColores	= new Vector();

	public void inicia() {
		arrayObjetos.clear();
		arrayColores.clear();
	}

	/**
	 * Adding to both vectors together keeps them the same length, which the paint loops rely on.
	 */
	public void insertaElemento(objetoGenerico pElemento, String color) {
		arrayObjetos.add(pElemento);
		arrayColores.add(color);
	}

	/**
	 * Walks in insertion order, so later entries are drawn over earlier ones.
	 */
	public void pintaTodo(Graphics pContexto, ImageObserver io) {
		for (int i = 0; i < arrayObjetos.size(); i++) {
			objetoGenerico elemento = (objetoGenerico) arrayObjetos.get(i);
			elemento.pinta(pContexto, (String) arrayColores.get(i), io);
		}
	}

	/**
	 * Same order as pintaTodo, but calls dibuja, which for objetoPunto shifts the image 5 pixels
	 * up and left.
	 */
	public void dibujaTodo(Graphics pContexto, ImageObserver io) {
		for (int i = 0; i < arrayObjetos.size(); i++) {
			objetoGenerico elemento = (objetoGenerico) arrayObjetos.get(i);
			elemento.dibuja(pContexto, (String) arrayColores.get(i), io);
		}
	}
}
