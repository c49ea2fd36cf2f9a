/*
 * Plain holder of five public string fields with no behavior.
 */
package mauto.ui;

class Linea
{
	public String idTec;
	public String id;
	public String des;
	public String time;
	public String price;

}
