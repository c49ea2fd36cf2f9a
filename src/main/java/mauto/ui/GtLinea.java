/*
 * One estimate row built by Gt; Gt.crearLinea fills these string fields by position.
 */
package mauto.ui;

public class GtLinea
{
	public String tipo;
	public String id;
	public String txt;
	public String ctd;
	public String pvp;
	public String dto;
	public String obs;
}
